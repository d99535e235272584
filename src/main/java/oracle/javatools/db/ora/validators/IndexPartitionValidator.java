/*
 * Validates index partitions as children of an OracleIndexPartitions parent. Names may be empty,
 * and name clashes are checked only when the partition has no base table partition, because a
 * local index partition takes its name from the table partition. At FULL level, a partition under
 * global range partitioning must have one values-less-than entry per global partition column, and
 * no entry may read NULL.
 */
package oracle.javatools.db.ora.validators;

import java.util.Collection;

import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.NameInUseException;
import oracle.javatools.db.ora.IndexPartition;
import oracle.javatools.db.ora.LocalIndexPartitionHelper;
import oracle.javatools.db.ora.OracleIndexPartitions;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.validators.AbstractChildDBObjectValidator;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;
import oracle.javatools.util.ModelUtil;

/**
 * Validates changes to {@link IndexPartition}s.
 * 
 */
public class IndexPartitionValidator extends AbstractChildDBObjectValidator<IndexPartition> {

    public IndexPartitionValidator(DBObjectProvider provider) {
        super(provider);
    }

    @Override
    protected boolean canHaveEmptyName() {
        return true;
    }
    
    @Override
    protected Collection<String> listAlwaysValidProperties() {
        Collection<String> validProperties = super.listAlwaysValidProperties();
        
        validProperties.add("domainParameters");
        validProperties.add("useKeyCompression");
        validProperties.add("valuesLessThan");
        
        return validProperties;
    }
    
    @Override
    public NamespaceType getNamespaceType() {
        // Reports the parent as the namespace in which name clashes are judged.
        return NamespaceType.TYPE_PARENT;
    }
    
    @Override
    protected void validateNameInUse(IndexPartition newObject) throws NameInUseException {
        // Only validate the name if the index partition is on a
        // non-local index -- otherwise this comes from the base table partition
        if (LocalIndexPartitionHelper.getBaseTablePartition(newObject) == null) {
           // A local index partition, one that has a base table partition, skips this check.
           super.validateNameInUse(newObject); 
        }
    }
    
    @PropertyValidator(value="globalPartitionColumns",level=ValidationLevel.FULL)
    public void validateGlobalRangePartition(IndexPartition oldObject,IndexPartition newObject) throws ValidationException {
        
        OracleIndexPartitions parent = (OracleIndexPartitions)newObject.getParent();
        // If the parent is missing or uses any other partition type, every check below is skipped.
        if ( parent != null ) {
            if ( parent.getPartitionType() == OracleIndexPartitions.PartitionType.GLOBAL_RANGE ) {
                DBObjectID[] globalColumns = parent.getGlobalPartitionColumns();
                Object[] values = newObject.getValuesLessThan();
                
                // With two global columns and a values list of one entry, the counts differ and
                // the check throws. An empty partition name is replaced in the message by the
                // unnamed label.
                if ( globalColumns.length != values.length ) {
                    String name = newObject.getName();
                    throw new ValidationException(newObject, APIBundle.format("INDEX_PARTITION_ERROR_INVALID_VALUES_COUNT",
                                                                                new Object[]{ModelUtil.hasLength(name)?name:APIBundle.get("INDEX_PARTITION_VALUE_UNNAMED")}));     
                }
                // Validation for null values
                for ( Object obj : values ) {
                    // Each value's string form is compared ignoring case, so both null and NULL
                    // fail, and the first such value throws.
                    if ( "NULL".equalsIgnoreCase(obj.toString())) {
                        String name = newObject.getName();
                        throw new ValidationException(newObject, APIBundle.format("INDEX_PARTITION_ERROR_INVALID_NULL_VALUE",
                                                                                    new Object[]{ModelUtil.hasLength(name)?name:APIBundle.get("INDEX_PARTITION_VALUE_UNNAMED")}));     
                    }
                }
            }
        }
    }
}
