package oracle.javatools.db.ora;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.Table;

/**
 * ReferencePartitionHelper provides some helper methods for Reference Partition
 * 
 */
public class ReferencePartitionHelper {
    public final static String PARTITION = "PARTITION";
    public final static String SUBPARTITION = "SUBPARTITION";   

    /**
     * Returns the referenced constraint
     * 
     * @param oraclePartitions
     * @return referenced constraint, or null if it cannot be resolved
     */
    public static Constraint getReferencedConstraint(OracleTablePartitions oraclePartitions) {
        Constraint referencedConstraint = null;
        
        // Only reference-partitioned tables have a referenced constraint; any other type returns
        // null.
        if(oraclePartitions.getPartitionType() == OracleTablePartitions.PartitionType.REFERENCE) {
            Constraint refPartConstraint = resolveReferenceConstraintID(oraclePartitions);
            try {
                // The partitioning constraint must be a foreign key. Its referenced key
                // constraint, resolved through the reference ID, is what gets returned.
                if((refPartConstraint != null) 
                        && (refPartConstraint instanceof FKConstraint)) {
                    FKConstraint fkc = (FKConstraint)refPartConstraint;
                    DBObjectID referenceCID = fkc.getReferenceID();
                    if(referenceCID != null) {                        
                        referencedConstraint = (Constraint)referenceCID.resolveID();
                    }
                }
            } catch (DBException e) {
                // A resolution failure is logged and treated as unresolved, so callers see null
                // instead of an exception.
                DBLog.getLogger(ReferencePartitionHelper.class).warning(e.getMessage());
            }
        }
        return referencedConstraint;
    }

    /**
     * Return referenced Table
     * 
     * @param oraclePartitions
     * @return
     */
    public static Table getReferencedTable(OracleTablePartitions oraclePartitions) {
        Table referencedTable = null;        
        
        Constraint referencedConstraint = getReferencedConstraint(oraclePartitions);        
        if(referencedConstraint != null) {
            // The table is the parent of the referenced constraint; a parent that is not a Table
            // gives null.
            DBObject dbObject = referencedConstraint.getParent();        
            if(dbObject instanceof Table) {
                referencedTable = (Table)dbObject;
            }
        }
        return referencedTable;
    }        

    /**
     * Resolve referenceConstraintID
     * 
     * @param oraclePartitions
     * @return
     */
    public static Constraint resolveReferenceConstraintID(OracleTablePartitions oraclePartitions) {
        Constraint refConstraintID = null;        
        
        // Looks the constraint up among the objects owned by the partitioned table
        if(oraclePartitions.getPartitionType() == OracleTablePartitions.PartitionType.REFERENCE) {
            DBObjectID fkConstraintName = oraclePartitions.getReferenceConstraintID();
            // The parent of the partitions object is assumed to be a Table, and the constraint
            // name is searched among that table's owned objects.
            Table table = (Table)oraclePartitions.getParent();
            refConstraintID = (Constraint)table.findOwnedObject(fkConstraintName, true);
        }
        
        return refConstraintID;        
    }
    
    /**
     * Verify refConstraintID
     * 
     * @param oraclePartitions
     * @param lookupNameIfUnresolved
     * @return
     */
    public static boolean isValidReferenceConstraintID(OracleTablePartitions oraclePartitions, boolean lookupNameIfUnresolved) {
        boolean valid = false;
 
        if(oraclePartitions.getPartitionType() == OracleTablePartitions.PartitionType.REFERENCE) {
            Table refTable = getReferencedTable(oraclePartitions);
            // The referenced table could not be resolved. The reference is valid only if the
            // caller allows a name lookup and that lookup finds a foreign key on this table.
            if(refTable == null) {
                if(lookupNameIfUnresolved) {
                    Constraint refConst = resolveReferenceConstraintID(oraclePartitions);
                    if((refConst != null) && 
                            (refConst instanceof FKConstraint) ){
                        valid = true;
                    }
                }
            }
            else {
                // A resolved reference is valid only when it points to another table that is
                // itself partitioned; a self-reference is rejected.
                if((refTable != oraclePartitions.getParent()) &&
                        refTable.getProperty("PARTITIONED TABLE") != null) {
                    valid = true;
                }
            }
        }
        
        return valid;
    }    

    /**
     * Returns the number of partitions in refTable,
     * recursively descending into subpartitions.
     * 
     * @param refTable
     * @return
     */
    public static int getReferencedTablePartitionsCount(Table refTable) {
        OracleTablePartitions sysPart = (OracleTablePartitions) refTable.getProperty("OracleTablePartitions");
        return getReferencedTablePartitionsCount(sysPart);
    }
    
    /**
     * @param oraclePartitions the OracleTablePartitions that specify the partitions to count
     * @return the number of partitions, recursing into subpartitions.
     */
    public static int getReferencedTablePartitionsCount(OracleTablePartitions oraclePartitions) {
        int count = 0;
        
        if(oraclePartitions != null) {
            TablePartition[] partList = oraclePartitions.getPartitions();
            
            boolean composite = oraclePartitions.getSubpartitionModel() != null;
            // A hash-partitioned table with a quantity but no partition objects counts as that
            // quantity, for example a quantity of 4 gives a count of 4. A null or non-positive
            // quantity adds nothing.
            if(partList.length == 0) {
                // Hash partitions may have a quantity but do not generate individual partition objects
                if(oraclePartitions.getPartitionType() == OracleTablePartitions.PartitionType.HASH) {
                    final Integer hashQuantity = oraclePartitions.getHashQuantity();
                    if(hashQuantity != null && hashQuantity.intValue() > 0) {
                        count += hashQuantity;
                    }
                }
            }
            
            for(TablePartition part : partList) {
                // In a composite model each top-level partition contributes its subpartition count
                // instead of 1, for example 3 partitions of 4 subpartitions each count as 12.
                if(composite) {
                    count += getSubPartitionsCount(part);
                } else {
                    ++count;
                }
            }
            
            // Nothing was counted directly, so a reference-partitioned table takes its count from
            // the table it references, recursing until a table yields a nonzero count or no
            // referenced table resolves.
            if(count == 0) {
                Table refTable = null;
                if(((refTable = getReferencedTable(oraclePartitions)) != null) && 
                        oraclePartitions.getPartitionType() == OracleTablePartitions.PartitionType.REFERENCE 
                        )
                    count = getReferencedTablePartitionsCount(refTable);
            }
        }
        
        return count;
    }
    
    /**
     * Return the number of subpartitions in partition. Return 0 if partition
     * does not have any subpartitions.
     * 
     * @param partition
     * @return
     */
    public static int getSubPartitionsCount(TablePartition partition) {
        int count = 0;
        // Only top-level partitions carry subpartitions; any other object type counts as 0.
        if(partition.getObjectType() == OracleTablePartitions.ObjectType.PARTITION) {                
            OracleTablePartitions top = (OracleTablePartitions)partition.getParent();
                boolean composite = top.getSubpartitionModel() != null;
            
            OracleTablePartitions subPartsDesc = partition.getPartitionLevelSubpartitions();
            if(composite) {
                // Partitions without their own subpartition description use the table-level
                // subpartition model.
                if(subPartsDesc == null)
                    subPartsDesc = top.getSubpartitionModel();
        
                TablePartition[] subPartitions = subPartsDesc.getPartitions();
                // When no subpartitions are listed, the count falls back to the size of the
                // table-level template, with a floor of 1. A hash quantity overrides this, taken
                // from the partition-level model first and then from the template.
                if(subPartitions.length == 0) {
                    // Count it has 1 subpartition if not specified
                    int numTopSubPartitions = top.getSubpartitionModel().getPartitions().length;
                    if(numTopSubPartitions < 1)
                        numTopSubPartitions = 1;
                    
                    if(subPartsDesc.getPartitionType() == OracleTablePartitions.PartitionType.HASH) {
                        Integer quantity = subPartsDesc.getHashQuantity();
                        if(quantity == null) {
                            quantity = top.getSubpartitionModel().getHashQuantity();
                        }
                        if(quantity != null && quantity.intValue() > 0)
                            numTopSubPartitions = quantity;
                    }
                    count += numTopSubPartitions;
                } else {
                    count += subPartitions.length;
                }
            }
        }

        return count;
    }
    
    /**
     * <p>Returns a list of TablePartition objects corresponding to the top-level list
     * of partitions object in table.  In the case that table is partitioned by reference
     * and has no partitions of its own, the referenced table's partitions are returned.</p>
     * 
     * <p>For partitions, each object is a direct representation of the partition.</p>
     * 
     * <p>For subpartitions, each object is named
     * "partition_name_subpartition_name", or just the subpartition name for
     * partition-level subpartitions.</p>
     * 
     *  <p>For a hash partitioned table with a specified quantity but no partition objects,
     *  the returned partitions will have names in the format
     *  "PARTITION" followed by the 1-based position of the partition. </p>
     *  
     *  <p>Likewise, for a composite table with no explicitly named subpartitions,
     *  each subpartition is named "partition_name_SUBPARTITION" followed by the
     *  1-based position of the subpartition. </p>
     * 
     * @param rootTable
     * @param ensureNames whether existing partitions are copied instead of newly created
     * @return the list
     */
    public static Collection<TablePartition> getReferenceTablePartitions(Table rootTable, boolean ensureNames) {
        Collection<TablePartition> synPartitionList = new ArrayList<TablePartition>();
        Table refTable = rootTable;
        // A null table yields an immutable empty list rather than the mutable one created above.
        if(refTable == null)
            synPartitionList = Collections.emptyList();
        else {
            OracleTablePartitions oraclePart = (OracleTablePartitions) refTable
                            .getProperty("OracleTablePartitions");
                if(oraclePart != null) {
                TablePartition[] partitionList = oraclePart.getPartitions();
                
                boolean compositePartitioning = oraclePart.getSubpartitionModel() != null;
                //No explicitly-specified partitions, so check for counts otherwise
                if(partitionList.length == 0) {
                    if(oraclePart.getPartitionType() == OracleTablePartitions.PartitionType.HASH) {
                        if(oraclePart.getHashQuantity() != null && oraclePart.getHashQuantity().intValue() > 0) { 
                            final int hashQuantity = oraclePart.getHashQuantity().intValue();
                            for(int i = 1; i <= hashQuantity; ++i) {
                                final String name = PARTITION + i;
                                synPartitionList.add(createReferencePartition(null, name, ensureNames));
                            }
                        }
                    }
                }

                for(TablePartition topPart : partitionList) {
                if(compositePartitioning) {                    
                    final OracleTablePartitions subPartitionsModel = topPart.getPartitionLevelSubpartitions();
                        TablePartition[] subPartsList = (subPartitionsModel == null ?
                            oraclePart.getSubpartitionModel().getPartitions() :
                                subPartitionsModel.getPartitions());
                        
                        // Unnamed subpartitions are synthesized as "<partition>_SUBPARTITION<n>".
                        // The count comes from the template size with a floor of 1, or from a
                        // positive hash quantity when the effective model is hash.
                        if(subPartsList.length == 0) {
                            final OracleTablePartitions effectiveSubPartitionsModel =
                                    subPartitionsModel != null ? subPartitionsModel : oraclePart.getSubpartitionModel();
                            int subPartitionCount = oraclePart.getSubpartitionModel().getPartitions().length;
                            if(subPartitionCount < 1)
                                subPartitionCount = 1;
                            
                            if(effectiveSubPartitionsModel.getPartitionType() == OracleTablePartitions.PartitionType.HASH) {
                                Integer quantity = effectiveSubPartitionsModel.getHashQuantity();
                                // The template's hash quantity is consulted only when a
                                // partition-level model exists; otherwise the effective model
                                // already is the template.
                                if(quantity == null) {
                                    if(subPartitionsModel != null) {
                                        quantity = oraclePart.getSubpartitionModel().getHashQuantity();
                                    }
                                }
                                if(quantity != null && quantity.intValue() > 0)
                                    subPartitionCount = quantity.intValue();
                            }
                            
                            for(int i = 1; i <= subPartitionCount; ++i) {
                                final String name = topPart.getName() + "_" + SUBPARTITION + i;
                                synPartitionList.add(createReferencePartition(null, name, ensureNames));
                            }
                        }
                        
                    for(TablePartition part : subPartsList) {
                        // Template subpartitions are prefixed with their partition name, so the
                        // same subpartition name under different partitions stays unique.
                        final String name = topPart.getName() + "_" + part.getName();
                        
                        // Partition-level subpartitions keep their own name
                        if(part.getObjectType() == OracleTablePartitions.ObjectType.PARTITION_LEVEL_SUBPARTITION) {
                            synPartitionList.add(createReferencePartition(part, part.getName(), ensureNames));
                        } else {
                            synPartitionList.add(createReferencePartition(part, name, ensureNames));
                        }
                    }
                } else {
                        synPartitionList.add(createReferencePartition(topPart, topPart.getName(), ensureNames));
                    }
                }
                
                // A reference-partitioned table with no partitions of its own takes the referenced
                // table's partitions instead, discarding anything gathered above. The recursion
                // ends with an empty list when no referenced table resolves.
                if((partitionList == null || partitionList.length == 0)
                        && oraclePart.getPartitionType() == OracleTablePartitions.PartitionType.REFERENCE) {
                    
                    synPartitionList = getReferenceTablePartitions(getReferencedTable(oraclePart), ensureNames);
                }
            }
        }
        
        return synPartitionList;
    }
    
    /**
     *  <p>If ensureNames and a template is given, a copy of the template without values is
     *  returned, otherwise a new object; in both cases named name and of type PARTITION</p> 
     */
    public static TablePartition createReferencePartition(TablePartition template, String name, boolean ensureNames) {
        TablePartition refPartition;
        // Copying keeps the template's other attributes but clears its partition values. The
        // result is always renamed, retyped as a REFERENCE partition and detached from any parent.
        if(template != null && ensureNames) {
            refPartition = (TablePartition)template.copyTo(null);
            refPartition.setValues(new Object[0]);
        }
        else 
            refPartition = new TablePartition(name);            
        
        refPartition.setName(name);
        refPartition.setPartitionType(OracleTablePartitions.PartitionType.REFERENCE); 
        refPartition.setObjectType(OracleTablePartitions.ObjectType.PARTITION);
        refPartition.setParent(null);
        return refPartition;
    }
}
