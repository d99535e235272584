package oracle.javatools.db.ora.owb;

import oracle.javatools.db.Index;

/**
 * Maps the partitioning (OracleIndexPartitions) of an index to OMB properties: partition type,
 * the key columns and hash partition count of a global partitioning.
 */
class OMBIndexPartitioningPropsBuilder extends OMBPropsStatementBuilder<Index>
{
    private static final String PROPS = "properties/OracleIndexPartitions/";

    public OMBIndexPartitioningPropsBuilder(Object contextObject)
    {
        super((Index)contextObject);
        // Mappings must be registered before the clause is built, since buildSetProperties reads
        // only what is registered by then.
        registerPropertyMappings();
        buildSetProperties();
    }

    public void registerPropertyMappings()
    {
        registerPropertyMapping(PROPS + "partitionType", "PARTITION_TYPE");
        // An array of column IDs is written as their names joined by ", ", e.g. "C1, C2".
        registerPropertyMapping(PROPS + "globalPartitionColumns", "PARTITION_KEY");
        registerPropertyMapping(PROPS + "globalHashQuantity", "HASH_QUANTITY");
    }
}
