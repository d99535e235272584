/*
 * Works out the constraint and table that a REFERENCE-partitioned table's partitions follow, and,
 * from a referenced table, how many partitions a child would inherit and what they would be.
 * Resolution goes from the partitions' reference constraint ID, looked up among the parent table's
 * owned objects, through the foreign key's reference ID to the referenced constraint and its
 * parent table. Counting and listing walk the referenced table's partitions and subpartitions and
 * make up entries where only a hash quantity is given. When the referenced table is itself
 * reference-partitioned and has no partitions of its own, both move on to the next table up the
 * chain.
 */
package oracle.javatools.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import oracle.javatools.db.ora.OracleTablePartitions;
import oracle.javatools.db.ora.OracleTablePartitions.ObjectType;
import oracle.javatools.db.ora.OracleTablePartitions.PartitionType;
import oracle.javatools.db.ora.TablePartition;

public class ReferencePartitionHelper
{
  /**
   * Prefixes for made-up partition names, giving names such as PARTITION3 for hash partitions or
   * P1_SUBPARTITION2 under a partition named P1.
   */
  public static final String PARTITION = "PARTITION";
  public static final String SUBPARTITION = "SUBPARTITION";

  /**
   * Returns referenced Constraint  by table partition.
   * @param otp - OracleTablePartitions
   * @return - Constraint
   */
  public static Constraint getReferencedConstraint(OracleTablePartitions otp) {
    Constraint referencedCon = null;
    // Any partitioning other than REFERENCE has no referenced constraint, so null is returned.
    if(otp.getPartitionType()  == PartitionType.REFERENCE) {
      Constraint refCon = resolveReferenceConstraintID(otp);
      try {
      // If the local constraint is missing or not a foreign key, the result stays null.
      if(refCon != null && refCon instanceof FKConstraint) {
        FKConstraint fk = (FKConstraint)refCon;
        DBObjectID referenceId = fk.getReferenceID();
        if(referenceId != null) {
          referencedCon = (Constraint)referenceId.resolveID();
        }
      }
      } 
      catch(DBException dbe) {
        // A failure to resolve the reference ID is only logged as a warning, and null is returned.
        DBLog.getLogger().warning(dbe.getMessage());
      }
    }
    return referencedCon;
  }
  
  /**
   * Returns referenced Table  by table partition.
   * @param otp - OracleTablePartitions
   * @return - Table
   */
  public static Table getReferencedTable(OracleTablePartitions otp) {
    Table referencedTable = null;
    Constraint referencedCon = ReferencePartitionHelper.getReferencedConstraint(otp);
    if(referencedCon != null) {
      DBObject parent = referencedCon.getParent();
      // Null is returned when the referenced constraint's parent is not a Table.
      if(parent instanceof Table) {
        referencedTable = (Table)parent;
      }
    }
    return referencedTable;
  }
  
  /**
   * Resolve referred constraint by partition
   * @param otp - OracleTablePartitions
   * @return - referred Constraint
   */
  public static Constraint resolveReferenceConstraintID(OracleTablePartitions otp) {
    Constraint referenceConstraint = null;
    if (otp.getPartitionType() == PartitionType.REFERENCE) {
      // Assumes the partitions object is owned by a Table; the reference constraint ID is looked
      // up among that table's owned objects.
      Table table = (Table) otp.getParent();
      referenceConstraint = (Constraint) table.findOwnedObject(otp.getReferenceConstraintID(), true);
    }
    return referenceConstraint;
  }
  
  /**
   * Checks whether the table have a valid set of REference Partitions
   * @param otp - partition
   * @return boolean flag
   */
  public static boolean isValidReferenceConstraintID(OracleTablePartitions otp) {
    boolean retval = false;
    if(otp.getPartitionType() == PartitionType.REFERENCE) {
      Table referenceTable = getReferencedTable(otp);
      // If the referenced table cannot be resolved, the setup still counts as valid when the local
      // reference constraint is a foreign key.
      if(referenceTable == null) {
        Constraint refCon = resolveReferenceConstraintID(otp);
        if(refCon != null && refCon instanceof FKConstraint) {
          retval = true;
        }
      } 
      else if(referenceTable != otp.getParent()) {
        if(((referenceTable.getProperty("PARTITIONED TABLE") != null))) {
          retval = true;
        }
      }
    }
    return retval;
  }

  
  /**
   * Returns partitions number
   * @param refTable ref table
   * @return  partitions count
   */
  
  public static int getReferencedTablePartitionsCount(Table refTable) {
    // When the table has no "OracleTablePartitions" property, the overload receives null and
    // returns 0.
    OracleTablePartitions refOtp = (OracleTablePartitions) refTable.getProperty("OracleTablePartitions");
    return getReferencedTablePartitionsCount(refOtp);
  }
  
  /**
   * Returns partitions number
   * @param refOtp ref tablepartitions
   * @return  partitions count
   */

  public static int getReferencedTablePartitionsCount(OracleTablePartitions refOtp) {
    int partitionsCount = 0;
    if (refOtp != null) {
      TablePartition[] refPartitions = refOtp.getPartitions();
      boolean hasSubParts = refOtp.getSubpartitionModel() != null;
      // A hash partitioning with only a quantity and no explicit partitions counts that quantity;
      // for example, a quantity of 4 gives 4.
      if(refPartitions.length == 0 && refOtp.getPartitionType() == PartitionType.HASH) {
        Integer hashQuantity = refOtp.getHashQuantity();
        if(hashQuantity != null && hashQuantity > 0) {
          partitionsCount += hashQuantity;
        }
      }
      for (TablePartition partition : refPartitions) {
        // With a subpartition model, each partition adds its subpartition count instead of 1; two
        // partitions with three subpartitions each give 6.
        if (hasSubParts) {
          partitionsCount += getSubPartitionsCount(partition);
        }
        else {
          ++partitionsCount;
        }
      }
      // Nothing counted on a reference-partitioned table means its partitions come from further
      // up, so the count is taken from the table it references.
      if(partitionsCount == 0) {
        Table refTable = getReferencedTable(refOtp);
        if(refTable != null) {
          if(refOtp.getPartitionType() == PartitionType.REFERENCE) {
            partitionsCount = getReferencedTablePartitionsCount(refTable);
          }
        }
      }
    }
    return partitionsCount;
  }
  
  /**
   * Gets top level partition's subpartitions number. Checks partition objectType property. If type is not PARTITION, returns 0.
   * @param partition
   * @return number of subpartitions of specified top level partition.
   */
  public static int getSubPartitionsCount(TablePartition partition) {
    int partitionsCount = 0;
    // Only top-level partitions have subpartitions to count; any other object type gives 0.
    if(partition.getObjectType() == ObjectType.PARTITION) {
      OracleTablePartitions parts = (OracleTablePartitions) partition.getParent();
      OracleTablePartitions subPartsModel = parts.getSubpartitionModel();
      boolean hasSubParts = subPartsModel != null;
      OracleTablePartitions subparts = partition.getPartitionLevelSubpartitions();
      if(hasSubParts) {
        // Subpartitions defined on the partition itself take precedence over the table-level
        // subpartition model.
        if (subparts == null) {
          subparts = subPartsModel;
        }
        TablePartition[] subpartitions = subparts.getPartitions();
        // With no explicit subpartitions, the model's partition count is used, with a minimum of
        // 1. A positive hash quantity overrides it, taken from the partition first and then from
        // the model. For example, a model with no partitions and a hash quantity of 8 gives 8.
        if(subpartitions.length == 0) {
          int numOfSubParts = subPartsModel.getPartitions().length;
          if (numOfSubParts < 1) { //at least one subpartition is counted
            numOfSubParts = 1;
          }
          if (subparts.getPartitionType() == PartitionType.HASH) {
            Integer hashQuantity = subparts.getHashQuantity();
            if (hashQuantity == null) {
              hashQuantity = subPartsModel.getHashQuantity();
            }
            if (hashQuantity != null && hashQuantity > 0) {
              numOfSubParts = hashQuantity;
            }
          }
          partitionsCount += numOfSubParts;
        }
        else {
          partitionsCount += subpartitions.length;
        }
      }
    }
    return partitionsCount;
  }
  
  /**
   * Returns reference partitions
   * @param referenceTable ref table
   * @return  collection of reference table partitions
   */
  public static Collection<TablePartition> getReferenceTablePartitions(Table referenceTable, boolean copyParentPartition) {
    // The null-table result is an immutable empty list, while other results are a mutable
    // ArrayList.
    Collection<TablePartition> referencePartitions = new ArrayList<TablePartition>();
    if(referenceTable == null) {
      referencePartitions = Collections.emptyList();
    } else {
      OracleTablePartitions refOtp = (OracleTablePartitions) referenceTable.getProperty("OracleTablePartitions");
      if (refOtp != null) {
        TablePartition[] refPartitions = refOtp.getPartitions();
        boolean hasSubParts = refOtp.getSubpartitionModel() != null;
        // Hash partitions given only by a quantity get made-up entries; a quantity of 3 yields
        // PARTITION1 through PARTITION3, with no source partition to copy.
        if(refPartitions.length == 0 && refOtp.getPartitionType() == PartitionType.HASH && refOtp.getHashQuantity() != null) {
          if(refOtp.getHashQuantity() > 0) {
            for(int i = 1; i <= refOtp.getHashQuantity(); i++) {
              String partitionName = PARTITION + i;
              referencePartitions.add(createReferencePartition(null, partitionName, copyParentPartition));
            }
          }
        }
        for (TablePartition partition : refPartitions) {
          if (hasSubParts) {
            OracleTablePartitions partLevelSubparts = partition.getPartitionLevelSubpartitions();
            OracleTablePartitions refSubsOtp = partLevelSubparts;
            if (refSubsOtp == null) {
              refSubsOtp = refOtp.getSubpartitionModel();
            }
             TablePartition[] subpartitions = refSubsOtp.getPartitions();
            // Subpartitions with no explicit entries are made up as partition name plus
            // SUBPARTITION and an index, using the same count rules as getSubPartitionsCount.
            if(subpartitions.length == 0) {
              int numOfSubParts = refOtp.getSubpartitionModel().getPartitions().length;
              if(numOfSubParts < 1) { //at least one subpartition is created
                numOfSubParts = 1;
              }
              
              if (refSubsOtp.getPartitionType() == PartitionType.HASH) {
                Integer hashQuantity = refSubsOtp.getHashQuantity();
                // The model's hash quantity is only consulted when partition-level subpartitions
                // were used, since otherwise refSubsOtp already is the model.
                if (hashQuantity == null && partLevelSubparts != null) {
                  hashQuantity = refOtp.getSubpartitionModel().getHashQuantity();
                }
                if (hashQuantity != null && hashQuantity > 0) {
                  numOfSubParts = hashQuantity;
                }
              }
              for(int i = 1; i <= numOfSubParts; i++) {
                String partitionName = partition.getName() + "_" + SUBPARTITION + i;
                referencePartitions.add(createReferencePartition(null, partitionName, copyParentPartition));
              }
            }
            // Explicit subpartitions are named after their parent partition plus their own name,
            // except partition-level subpartitions, which keep their own name.
            for (TablePartition subpartition : subpartitions) {
              String partitionName = partition.getName() + "_" + subpartition.getName();
              if(subpartition.getObjectType() == ObjectType.PARTITION_LEVEL_SUBPARTITION) {
                partitionName = subpartition.getName();
              }
              referencePartitions.add(createReferencePartition(subpartition, partitionName, copyParentPartition));
            }
          } else {
            referencePartitions.add(createReferencePartition(partition, partition.getName(), copyParentPartition));
          }
        }
        // Everything collected so far is replaced by the partitions of the table that the
        // referenced table itself references.
        if((refPartitions == null || refPartitions.length == 0) && refOtp.getPartitionType() == PartitionType.REFERENCE) {
          referenceTable = getReferencedTable(refOtp);
          referencePartitions = getReferenceTablePartitions(referenceTable, copyParentPartition);
        }    
      }
    }
    return referencePartitions;
  }

  /**
   * Creates new partition which respect his parent
   * @param partition partition to copy, may be null
   * @param name name of the new partition
   * @return the new reference partition
   */
  public static TablePartition createReferencePartition(TablePartition partition, String name, boolean copyParentPartition) {
    TablePartition tp;
    // A copied partition keeps the source's other attributes, but its values are cleared.
    if(partition != null && copyParentPartition) {
      tp = (TablePartition)partition.copyTo(null);
      tp.setValues(new Object[0]);
    } else {
      tp = new TablePartition(name);
    }
    // Name, type, object type and parent are always overwritten, so every result is a detached
    // top-level REFERENCE partition.
    tp.setName(name);
    tp.setPartitionType(PartitionType.REFERENCE);
    tp.setObjectType(ObjectType.PARTITION);
    tp.setParent(null);
    return tp;
  }
  
}
