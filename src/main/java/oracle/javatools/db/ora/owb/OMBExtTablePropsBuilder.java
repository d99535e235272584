package oracle.javatools.db.ora.owb;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Table;
import oracle.javatools.db.ora.OracleExternalTableProperties;

/**
 * Maps the external table properties (OracleExternalTableProperties) of a table to OMB
 * properties: access driver, default directory, access parameters, reject limit, projected
 * columns, locations and comment.
 */
class OMBExtTablePropsBuilder extends OMBPropsStatementBuilder<Table>
{
    /** The table property that holds the external table properties. */
    private static final String EXTERNAL = "OracleExternalTableProperties";

    /**
     * A path prefix for the members of the external table properties, e.g.
     * properties/OracleExternalTableProperties/rejectLimit.
     */
    private static final String PROPS = "properties/" + EXTERNAL + "/";

    public OMBExtTablePropsBuilder(Object contextObject)
    {
        // A context object that is not a Table throws ClassCastException. The mappings are
        // registered before the properties are built from them.
        super((Table)contextObject);
        registerPropertyMappings();
        buildSetProperties();
    }

    public void registerPropertyMappings()
    {
        registerPropertyMapping(PROPS + "accessDriverType", "ACCESS_DRIVER");
        registerPropertyMapping(PROPS + "defaultDirectory", "DEFAULT_DIRECTORY");
        registerPropertyMapping(PROPS + "accessParameters", "ACCESS_PARAMETERS");
        registerPropertyMapping(PROPS + "rejectLimit", "REJECT_LIMIT");
        registerPropertyMapping(PROPS + "projectColumn", "PROJECT_COLUMN");
        // The locations need formatting, so they get a resolver rather than a plain property name.
        registerPropertyMapping(PROPS + "locationSpecifiers", new OMBLocationPropResolver());
        registerPropertyMapping("properties/Comment", "DESCRIPTION");
    }

    /**
     * Writes the locations as in the LOCATION clause, e.g. DATA_DIR:'a.txt', 'b.txt' (quotes
     * doubled); a location without directory is in the default directory.
     */
    final class OMBLocationPropResolver implements OMBSinglePropertyResolver
    {
        public String resolvePropertyValue()
        {
            // A table without external table properties gives no LOCATION.
            Object props = getContextObject().getProperty(EXTERNAL);
            if (!(props instanceof OracleExternalTableProperties))
            {
                return null;
            }
            List<String> locations = new ArrayList<String>();
            for (OracleExternalTableProperties.LocationSpecifier ls :
                 ((OracleExternalTableProperties)props).getLocationSpecifiers())
            {
                String location = "'" + ls.getSpecifier() + "'";
                // A location without a directory is written without the directory and colon.
                if (ls.getDirectory() != null)
                {
                    location = DBUtil.getDBObjectName(ls.getDirectory()) + ":" + location;
                }
                locations.add(location);
            }
            // No locations gives null, not an empty value. Every single quote is doubled at the
            // end, both those added here and any in a specifier. DATA_DIR:'a.txt', 'b.txt' becomes
            // DATA_DIR:''a.txt'', ''b.txt''.
            return locations.isEmpty() ? null : String.join(", ", locations).replace("'", "''");
        }

        public String resolvePropertyName()
        {
            return "LOCATION";
        }
    }
}
