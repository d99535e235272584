package oracle.javatools.db.ora.owb;

import java.util.HashMap;
import java.util.Map;

import oracle.javatools.db.ora.IndexPartition;

/**
 * Maps the properties of an index partition to OMB properties: the upper bounds of a global
 * range partition, key compression and storage. A partition with none of them gives no
 * statement.
 */
class OMBIndexPartitionDefPropsBuilder extends OMBStoragePropsBuilder<IndexPartition>
{
    public OMBIndexPartitionDefPropsBuilder(Object contextObject)
    {
        // The storage properties are looked up under segmentAttributes of the partition. The
        // mappings are registered before the properties are built from them.
        super((IndexPartition)contextObject, "segmentAttributes");
        registerPropertyMappings();
        buildSetProperties();
    }

    public void registerPropertyMappings()
    {
        registerPropertyMapping("valuesLessThan", "VALUES_LESS_THAN");
        registerPropertyMapping("useKeyCompression", "KEYCOMPRESS");
        // Key compression is written as COMPRESS or NOCOMPRESS rather than true or false.
        Map<String, String> mappings = new HashMap<String, String>(2);
        mappings.put("true", "COMPRESS");
        mappings.put("false", "NOCOMPRESS");
        registerSubstitutionValues("KEYCOMPRESS", mappings);
        // This call adds the storage mappings of the base class as well; without it the storage
        // properties would not be mapped.
        super.registerPropertyMappings();
    }
}
