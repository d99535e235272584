package oracle.javatools.db.ora.owb;

import oracle.javatools.db.ora.OracleTablePartitions;
import oracle.javatools.db.ora.TablePartition;

/**
 * Maps the properties of a table partition to OMB properties: the values of a range or list
 * partition and its storage. A hash partition without storage gives no statement.
 */
class OMBTablePartitionDefPropsBuilder extends OMBStoragePropsBuilder<TablePartition>
{
    public OMBTablePartitionDefPropsBuilder(Object contextObject)
    {
        super((TablePartition)contextObject, "segmentAttributes");
        registerPropertyMappings();
        buildSetProperties();
    }

    public void registerPropertyMappings()
    {
        // Registered before the storage mappings so the values are written first. The path
        // "values" is not read, because the resolver takes the values from the partition itself.
        registerPropertyMapping("values", new OMBPartitionValuesPropResolver());
        super.registerPropertyMappings();
    }

    /**
     * Writes the values of a range partition as VALUES_LESS_THAN and of a list partition as
     * VALUE_LIST, as the builder writes an array (quotes doubled); other partitions have none.
     */
    final class OMBPartitionValuesPropResolver implements OMBSinglePropertyResolver
    {
        public String resolvePropertyValue()
        {
            TablePartition tp = getContextObject();
            OracleTablePartitions.PartitionType type = tp.getPartitionType();
            if (type != OracleTablePartitions.PartitionType.RANGE && type != OracleTablePartitions.PartitionType.LIST)
            {
                return null;
            }
            String text = toText(tp.getValues());
            // The builder does not double quotes in a resolver's value, so it is done here: 'A'
            // becomes ''A''.
            return (text == null) ? null : text.replace("'", "''");
        }

        public String resolvePropertyName()
        {
            // Asked for only when resolvePropertyValue gave a value, so the type here is RANGE or
            // LIST.
            return getContextObject().getPartitionType() == OracleTablePartitions.PartitionType.LIST
                   ? "VALUE_LIST" : "VALUES_LESS_THAN";
        }
    }
}
