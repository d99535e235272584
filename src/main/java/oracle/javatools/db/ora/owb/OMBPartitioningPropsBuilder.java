package oracle.javatools.db.ora.owb;

import oracle.javatools.db.Table;

/**
 * Maps the partitioning (OracleTablePartitions) of a table to OMB properties: partition type,
 * key columns, hash partition count and the foreign key of reference partitioning. A table that
 * is not partitioned gives no statement.
 */
class OMBPartitioningPropsBuilder extends OMBPropsStatementBuilder<Table>
{
    private static final String PROPS = "properties/OracleTablePartitions/";

    public OMBPartitioningPropsBuilder(Object contextObject)
    {
        super((Table)contextObject);
        registerPropertyMappings();
        buildSetProperties();
    }

    public void registerPropertyMappings()
    {
        registerPropertyMapping(PROPS + "partitionType", "PARTITION_TYPE");
        // An array of column IDs is written as their names joined, e.g. "C1, C2".
        registerPropertyMapping(PROPS + "partitionColumns", "PARTITION_KEY");
        registerPropertyMapping(PROPS + "hashQuantity", "HASH_QUANTITY");
        // An ID is written as the name of the constraint it refers to. A null ID leaves
        // REFERENCE_CONSTRAINT out.
        registerPropertyMapping(PROPS + "referenceConstraintID", "REFERENCE_CONSTRAINT");
    }
}
