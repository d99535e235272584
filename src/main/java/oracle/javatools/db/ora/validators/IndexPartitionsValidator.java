/*
 * Checks the partitioning settings of an OracleIndexPartitions object against its partition type
 * and, at FULL level, against the index and table that own it. Each public validator is bound by
 * annotation to one property: global partition columns, global hash quantity (with a dependency on
 * "partitions"), and the partition list. The columns and hash checks read the partition type from
 * the updated object and skip rules that do not apply to it. The partition-list check first
 * validates each IndexPartition, then runs the index-specific checks in validatePartitionExtras,
 * and reports any failures from both steps as one combined exception.
 */
package oracle.javatools.db.ora.validators;

import java.util.logging.Level;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Index;
import oracle.javatools.db.Table;
import oracle.javatools.db.ora.IndexPartition;
import oracle.javatools.db.ora.LocalIndexPartitionHelper;
import oracle.javatools.db.ora.OracleIndexPartitions;
import oracle.javatools.db.ora.OracleTablePartitions;
import oracle.javatools.db.ora.TablePartition;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.validators.AbstractChildDBObjectValidator;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.ValidationContext;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;

/**
 * IndexPartitionsValidator
 * Validator for OracleIndexPartitions object.
 */
public class IndexPartitionsValidator extends AbstractChildDBObjectValidator<OracleIndexPartitions>
{   
    public IndexPartitionsValidator( DBObjectProvider provider)
    {
        super(provider);
    }

    @Override
    protected boolean canHaveEmptyName()
    {
        // Returning true marks these partition objects as allowed to have an empty name.
        return true;  
    }

    /**
     * Validate review of 'globalPartitionColumns' property.
     * @param context - validation context
     * @throws ValidationException - validation exceptio if any.
     */
    @DBObjectValidator.PropertyValidator( value = "globalPartitionColumns")
    public void validateGlobalPartitionColumns(ValidationContext<OracleIndexPartitions> context)
        throws ValidationException
    {
        OracleIndexPartitions updated = context.getUpdatedObject();
        // Only GLOBAL_HASH and GLOBAL_RANGE need partition columns; any other partition type
        // passes this validator unchanged.
        OracleIndexPartitions.PartitionType partitionType = updated.getPartitionType();
        //  Column must be specified for HASH and RANGE global indexes. 
        if (   (partitionType == OracleIndexPartitions.PartitionType.GLOBAL_HASH)
            || (partitionType == OracleIndexPartitions.PartitionType.GLOBAL_RANGE)
        )
        {
            DBObjectID[] globalColumnIDs = updated.getGlobalPartitionColumns();
            
            //  Partitioned global index is specified without columns
            if( globalColumnIDs.length == 0)
            {
                throw new ValidationException( updated,
                                APIBundle.get("INDEX_PARTITION_ERROR_MISSING_GLOBAL_COLUMN")
                );
            }
            
            //  Validate global partition columns in case of FULL validation level 
            if( context.getLevel() == ValidationLevel.FULL) 
            {
                // Searches up the parent chain for the owning Index; without one, index and table
                // become null and the per-column checks are skipped.
                Index index = DBUtil.findParentOfType(updated, Index.class);
                Table table = (index instanceof Index) ? index.getTable() : null; 
                if( table != null)
                {
                    // The configured columns are compared by position with this list of valid
                    // columns taken from the index, so order matters and not just membership.
                    Column[] globalColumns = OracleIndexPartitions.getValidGlobalPartitionColumns( index);
                    for( int idx = 0 ; idx < globalColumnIDs.length ; idx++)
                    {
                        // The table's own columns are tried first; resolveID is only the fallback
                        // when the ID is not owned by the table.
                        Column globalColumn = (Column) table.findOwnedObject(globalColumnIDs[idx]);
                        if( globalColumn == null)
                        {
                            try
                            {
                                globalColumn = (Column) globalColumnIDs[idx].resolveID();
                            }
                            catch( DBException e)
                            {
                                // A resolution failure is only logged, so globalColumn stays null
                                // and that ID is silently skipped by the check below.
                                logException(e, Level.FINE);
                            }
                        }
                        // Example: with valid columns [A, B], IDs [A, C] fail at index 1 because C
                        // differs from B, and IDs [A, B, C] fail at index 2 because 2 >= 2; either
                        // error names C.
                        if(    (globalColumn != null) 
                            && (   (   (idx >= globalColumns.length) 
                                    || (globalColumns.length < 1)
                                )
                                || (!globalColumn.getName().equals(globalColumns[idx].getName()))
                               )
                           )
                        {
                            throw new ValidationException( updated,
                                            APIBundle.format("INDEX_PARTITION_ERROR_INVALID_GLOBAL_COLUMN",
                                                       new Object[] {globalColumn.getName()})
                            );
                        }
                    }
                }
            } // FULL global column validation level check
        }
    }

    /**
     * Validate review of 'globalHashQuantity' property.
     * @param context - validation context
     * @throws ValidationException - validation exceptio if any.
     */
    @DBObjectValidator.PropertyValidator( value = "globalHashQuantity")
    @DBObjectValidator.PropertyDependency( "partitions")    
    public void validateGlobalHashPartitions(ValidationContext<OracleIndexPartitions> context)
        throws ValidationException
    {
        OracleIndexPartitions updated = context.getUpdatedObject();
       //  Hash quantity or at least one partition must be specified for HASH global indexes. 
        OracleIndexPartitions.PartitionType partitionType = updated.getPartitionType();
        if (partitionType == OracleIndexPartitions.PartitionType.GLOBAL_HASH)
        {
            Integer hashQuantity = updated.getGlobalHashQuantity();
            IndexPartition[] partitions = updated.getPartitions();
            // For GLOBAL_HASH, either a positive or negative hash quantity or at least one
            // explicit partition is enough; a null or zero quantity with an empty partition list
            // is rejected.
            if( (hashQuantity == null || hashQuantity == 0) && partitions.length == 0)
            {
                throw new ValidationException( updated,
                                APIBundle.get("INDEX_PARTITION_ERROR_MISSING_GLOBAL_HASH_PARTITIONS")
                );
            }
        }
        //  Cannot specify global index for BITMAP index
        if( context.getLevel() == ValidationLevel.FULL)
        {
            // Unlike the column check, only the direct parent is examined here, so a BITMAP index
            // that is not the immediate parent is not caught.
            DBObject parent = updated.getParent();
            if(   (parent instanceof Index) 
               && (((Index) parent).getIndexType() == Index.IndexType.BITMAP)
              )
            {
                // BITMAP indexes may still be locally partitioned; only the two global types are
                // refused.
                if(   (partitionType == OracleIndexPartitions.PartitionType.GLOBAL_HASH)
                   || (partitionType == OracleIndexPartitions.PartitionType.GLOBAL_RANGE)
                  )
                {
                    throw new ValidationException( updated,
                                    APIBundle.get("ORACLE_INDEX_ERROR_BITMAP_WITH_GLOBAL_PARTN")
                    );
                }
            }
        }
    }

    /**
     * Validate review of 'partitions' property.
     * @param originalPartitions - original object.
     * @param updatedPartitions  - updated object
     * @throws ValidationException - validation exceptio if any.
     */
    @DBObjectValidator.PropertyValidator( value = "partitions", level = ValidationLevel.FULL)
    public void validatePartitions(OracleIndexPartitions originalPartitions, OracleIndexPartitions updatedPartitions)
        throws ValidationException
    {
        // Failures are collected rather than thrown at once, so one ValidationException can report
        // both the per-partition problems and the index-level problems.
        ValidationException problems = null;
        IndexPartition[] partitions = updatedPartitions.getPartitions();
        try
        {
            // Each IndexPartition is validated at FULL level regardless of the level that
            // triggered this validator, which is itself registered only for FULL.
            validateOwnedObjects(ValidationLevel.FULL, partitions);
        }
        catch( ValidationException e)
        {
            // append is given null on the first failure, and its result is cast back to
            // ValidationException, which is what gets thrown at the end.
            problems = (ValidationException) DBException.append(problems, e);
        }
        // validatePartitionExtras casts the parent to Index, so it is called only when the direct
        // parent really is one.
        if( updatedPartitions.getParent() instanceof Index )
        {
            try
            {
                validatePartitionExtras(updatedPartitions);
            }
            catch( ValidationException e)
            {
                problems = (ValidationException) DBException.append(problems, e);
            }
        }
        if( problems != null)
        {
            throw problems;
        }
    }

    /**
     * Perform validation of properties from DB object specific for OracleIndexPartition.
     * Objects are both validated for Index in case of FULL level of validation.
     * 
     * @param partitions - OracleIndexPartitions to validate.
     * @throws ValidationException if any.
     */
    private void validatePartitionExtras(OracleIndexPartitions partitions)
        throws ValidationException
    {        
        IndexPartition[] indexPartitions = partitions.getPartitions();
        OracleIndexPartitions.PartitionType partitionType = partitions.getPartitionType();
        // The cast relies on the caller's instanceof check; idx is never null when reached from
        // validatePartitions.
        Index idx = (Index) partitions.getParent();
        // GLOBAL_RANGE needs a final catch-all partition; the local types need partitions matching
        // the table; other types get no extra checks here.
        if( partitionType == OracleIndexPartitions.PartitionType.GLOBAL_RANGE)
        {
            //  Validate bounds of the last partition are MaxValue 
            if( indexPartitions.length == 0)
            {                
                throw new ValidationException( partitions,
                                APIBundle.get("INDEX_PARTITION_ERROR_MISSING_GLOBAL_RANGE_PARTITIONS")
                );
            }
            // Partition order is taken as given, so the last array element is treated as the
            // highest range.
            IndexPartition lastPartition = indexPartitions[indexPartitions.length-1];
            for( Object bound : lastPartition.getValuesLessThan())
            {
                // Bounds are compared by identity with the MAXVALUE constant. Example: a last
                // partition bounded by (MAXVALUE, 10) fails on the second value, while an empty
                // bound list passes because the loop never runs.
                if( (bound == null) || (bound != TablePartition.RangeValue.MAXVALUE))
                {
                    throw new ValidationException( partitions,
                                    APIBundle.get("INDEX_PARTITION_ERROR_INVALID_LAST_PARTITION_VALUES")
                    );
                }
            }
        }
        else if( (idx != null)
                && (   (partitionType == OracleIndexPartitions.PartitionType.LOCAL_COMP) 
                    || (partitionType == OracleIndexPartitions.PartitionType.LOCAL_HASH) 
                    || (partitionType == OracleIndexPartitions.PartitionType.LOCAL_OTHER)
                   )
               )
        {            
            //  Partitions of the table the local index belongs to
            Table idxTable = idx.getTable();
            // Null when the index has no table or the table has no OracleTablePartitions property;
            // a DOMAIN index then skips the eligibility check.
            OracleTablePartitions tablePartitions = (idxTable != null) ? (OracleTablePartitions) idxTable.getProperty("OracleTablePartitions") : null;
            
            //  Domain indexes ineligible for local index partitions
            if(    (idx.getIndexType() == Index.IndexType.DOMAIN)
                && (tablePartitions != null)
                && (   (tablePartitions.getPartitionType() == OracleTablePartitions.PartitionType.HASH)
                    || (tablePartitions.getPartitionType() == OracleTablePartitions.PartitionType.LIST)
                    || (tablePartitions.getSubpartitionModel() != null)
                   )
              )
            {
                // The error message names the table partition type, followed by "-" and the
                // subpartition model's type when one is present.
                String tablePartitionType = tablePartitions.getPartitionType().toString();
                if( tablePartitions.getSubpartitionModel() != null)
                {   
                    tablePartitionType += "-" + tablePartitions.getSubpartitionModel().getPartitionType().toString();
                }
                throw new ValidationException( partitions,
                                APIBundle.format("INDEX_PARTITION_ERROR_INELIGIBLE_DOMAIN_INDEX",
                                                 new Object[] {tablePartitionType})
                );
            }
            else if( indexPartitions.length > 0)
            {
                // Reached only when the index lists its own partitions; a local index with no
                // explicit partitions gets no shape check and no error.
                if( tablePartitions != null)
                {
                    if(   (tablePartitions.getPartitions().length == 0)
                       && (tablePartitions.getPartitionType() == OracleTablePartitions.PartitionType.HASH)
                      )
                    {
                        //  Table has default partitions
                        Integer hashPartitionQuantity = tablePartitions.getHashQuantity();
                        int tablePartitionQuantity = (hashPartitionQuantity == null) ? 1 : hashPartitionQuantity;
                    }
                    //  Index and table must have same partition structure
                    if( !LocalIndexPartitionHelper.areTableAndIndexPartitionsSameShape( tablePartitions, partitions))
                    {
                        throw new ValidationException( partitions,
                                        APIBundle.get("INDEX_PARTITION_ERROR_INVALID_LOCAL_PARTITIONS_COUNT")
                        );
                    }
                }
                else
                {
                    //  Table has no partitions.
                    throw new ValidationException( partitions,
                                    APIBundle.get("INDEX_PARTITION_ERROR_NO_TABLE_PARTITIONS")
                    );                    
                }
            }
        }
    }
    
}
