package oracle.javatools.db.ora.owb;

import java.util.HashMap;
import java.util.Map;

import oracle.javatools.db.property.Property;

/**
 * Maps the storage properties (OracleStorageProperties) of a segment to OMB properties: those of
 * a table, index, partition or materialized view, found at a path from the object. A subclass
 * adds its own mappings after calling {@link #registerPropertyMappings} of this class.
 *
 * @param <T> the class of the object
 */
abstract class OMBStoragePropsBuilder<T> extends OMBPropsStatementBuilder<T>
{
    private final String m_storagePath;

    /**
     * @param contextObject the object
     * @param storagePath the path of its OracleStorageProperties, e.g.
     *   "properties/OracleStorageProperties" or "segmentAttributes"
     */
    protected OMBStoragePropsBuilder(T contextObject, String storagePath)
    {
        // Mappings are not registered here. The subclass constructor calls
        // registerPropertyMappings, so m_storagePath is already set when it is used.
        super(contextObject);
        m_storagePath = storagePath;
    }

    /**
     * Registers the storage mappings; a maximum extent count of 0 is written UNLIMITED and
     * logging as LOGGING or NOLOGGING.
     */
    public void registerPropertyMappings()
    {
        registerStorageMapping("tablespaceID", "TABLESPACE");
        registerStorageMapping("percentFree", "PCTFREE");
        registerStorageMapping("percentUsed", "PCTUSED");
        registerStorageMapping("initrans", "INITRANS");
        registerStorageMapping("maxtrans", "MAXTRANS");
        registerStorageMapping("initialExtent", "INITIAL");
        registerStorageMapping("nextExtent", "NEXT");
        registerStorageMapping("minExtent", "MINEXTENTS");
        registerStorageMapping("maxExtent", "MAXEXTENTS");
        Map<String, String> mappings = new HashMap<String, String>(1);
        // The count is compared as text, so only a count whose string form is "0" writes
        // UNLIMITED. Other counts are written as they are.
        mappings.put("0", "UNLIMITED");
        registerSubstitutionValues("MAXEXTENTS", mappings);
        registerStorageMapping("percentIncrease", "PCTINCREASE");
        registerStorageMapping("freelists", "FREELISTS");
        registerStorageMapping("freelistGroups", "FREELIST_GROUPS");
        registerStorageMapping("bufferMode", "BUFFER_POOL");
        registerStorageMapping("logging", "LOGGING_MODE");
        mappings = new HashMap<String, String>(2);
        mappings.put("true", "LOGGING");
        // Any text other than "true" or "false" is written as it is.
        mappings.put("false", "NOLOGGING");
        registerSubstitutionValues("LOGGING_MODE", mappings);
    }

    private void registerStorageMapping(String property, String ombName)
    {
        // Every storage property is read relative to the path given to the constructor, e.g.
        // percentFree under segmentAttributes.
        registerPropertyMapping(Property.createPath(m_storagePath, property), ombName);
    }
}
