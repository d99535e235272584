/*
 * Validates table partition definitions: names, partition and object types, partition-level
 * subpartitions and partition bound values. Value checks depend on the partition type. For RANGE
 * and LIST partitions, the partition column is copied from the enclosing relation into a
 * standalone Column, and each value is set as that column's default. The provider then validates
 * the default, so partition values follow the same rules as column defaults. Failures are reported
 * against the partition's "values" property. Partition columns come from the parent partitions
 * model, or, for partition-level subpartitions, from the subpartition model three levels up.
 */
package oracle.javatools.db.ora.validators;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.Relation;
import oracle.javatools.db.ora.OracleTablePartitions;
import oracle.javatools.db.ora.TablePartition;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.validators.AbstractChildDBObjectValidator;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;

public class TablePartitionValidator extends AbstractChildDBObjectValidator<TablePartition> {

  public TablePartitionValidator(DBObjectProvider provider) {
    super(provider);
  }
 
  @Override
  protected boolean canHaveEmptyName() {
    return true;
  }
    
  @Override
  public DBObjectValidator.NamespaceType getNamespaceType() {
    return DBObjectValidator.NamespaceType.TYPE_PARENT;
  }
  
  @Override
  protected void validateName(TablePartition obj) throws InvalidNameException {
    String name = obj.getName();
    OracleTablePartitions.ObjectType objectType = obj.getObjectType();
    // Only subpartition templates fail here for a null name; every other object type goes straight
    // on to the base check.
    if (name == null && objectType == OracleTablePartitions.ObjectType.SUBPARTITION_TEMPLATE) {
      throw new InvalidNameException(obj,
          APIBundle.get("TABLE_SUBPARTITION_TEMPLATE_ERROR_MISSING_NAME"));
    }
    super.validateName(obj);
  }

  @DBObjectValidator.PropertyValidator(value = "values", level = ValidationLevel.FULL)
  public void validateValues(TablePartition o, TablePartition changed) throws ValidationException {
    // The type is read from the changed object; a null or any other type gets no value check.
    OracleTablePartitions.PartitionType partType = changed.getPartitionType();
    if (partType == OracleTablePartitions.PartitionType.RANGE) {
      validateRangeValues(changed);
    } else if (partType == OracleTablePartitions.PartitionType.LIST) {
      validateListValues(changed);
    } else if(partType == OracleTablePartitions.PartitionType.HASH) {
      // HASH partitions are placed by hashing, so any explicit value is an error.
      if(changed.getValues().length > 0) {
        throw new ValidationException(changed,
          APIBundle.get("TABLE_HASH_PARTITION_INVALID_VALUES"));
      }
    }
  }

  @DBObjectValidator.PropertyValidator(value = "partitionLevelSubpartitions", level = ValidationLevel.FULL)
  public void validatePartitionLevelSubpartitions(TablePartition o, TablePartition changed)
      throws ValidationException {
    OracleTablePartitions sp = changed.getPartitionLevelSubpartitions();
    if (sp != null) {
      // Any non-RANGE partition carrying subpartitions fails unless it is LIST and the database
      // allows it. For example, HASH with subpartitions always fails, and LIST fails when the
      // version is below 110.
      if (changed.getPartitionType() != OracleTablePartitions.PartitionType.RANGE) {
        // LIST partitions may only carry subpartitions where sub-partitioned lists are allowed
        if(!allowSubPartitionedLists() || changed.getPartitionType() != OracleTablePartitions.PartitionType.LIST) {
          throw new ValidationException(changed,
            APIBundle.get("TABLE_RANGE_PARTITION_ERROR_INVALID_PARTITION_LEVEL_SUBPARTITION"));
        }
      }
      // The subpartition model is validated in full as an object owned by this partition.
      validateOwnedObjects(ValidationLevel.FULL, new DBObject[]{sp});
    }
  }

  @DBObjectValidator.PropertyValidator("partitionType")
  public void validatePartitionType(TablePartition base, TablePartition changed)
      throws ValidationException {
    if (changed.getPartitionType() == null) {
      throw new ValidationException(changed,
          APIBundle.get("TABLE_PARTITION_ERROR_MISSING_PARTITION_TYPE"));
    }
  }

  @DBObjectValidator.PropertyValidator("objectType")
  public void validateObjectType(TablePartition base, TablePartition changed)
      throws ValidationException {
    if (changed.getObjectType() == null) {
      throw new ValidationException(changed,
          APIBundle.get("TABLE_PARTITION_ERROR_MISSING_OBJECT_TYPE"));
    }
  }

  // private methods //////////////
  private void validateRangeValues(TablePartition changed) throws ValidationException {
    Object[] values = changed.getValues();
    // Without a resolvable model there are no partition columns, so no value check is done.
    OracleTablePartitions model = getOracleTablePartitions(changed);
    if (model != null) {
      DBObjectID[] cols = model.getPartitionColumns();
      List<Object> valuesScratch = new ArrayList<Object>();
      // we got some values, need to validate them against partition columns
      for (Object v: values) {
        // A String entry may hold several bounds, so it is expanded with splitValues before
        // counting; other entries count as one item.
        if (v instanceof String) {
          valuesScratch.addAll(TablePartition.splitValues((String)v));
        } else {
          valuesScratch.add(v);
        }
      }
      // For example, two partition columns with one bound item fail here.
      if (cols.length != valuesScratch.size()) {
        // fail fast as we have to have the same number of high value items as
        // partition columns
        throw new ValidationException(changed, APIBundle.get("TABLE_RANGE_PARTITION_ERROR_MISSING_RANGE_VALUES"));
      }
      // MAXVALUE needs no check against the column type
      for (int i = 0; i < cols.length; i++) {
        Object v = valuesScratch.get(i);
        // Compared by identity against the MAXVALUE marker.
        if (TablePartition.RangeValue.MAXVALUE != v) {
          Column simulate = createDummyColumn(changed, cols[i]);
          // If the column is not found in the relation, that value goes unchecked.
          if (simulate != null) {
            validationPartitionValue(changed, simulate, valuesScratch.get(i));
          }  
        }
      }
    }
  }

  private void validateListValues(TablePartition changed) throws ValidationException {
    Object[] values = changed.getValues();
    // A LIST partition needs at least one value, even if it is only DEFAULT.
    if (values.length < 1) {
      throw new ValidationException(changed, APIBundle
          .get("TABLE_LIST_PARTITION_ERROR_MISSING_LIST_VALUES"));
    } else {
      OracleTablePartitions model = getOracleTablePartitions(changed);
      if (model != null) {
        DBObjectID[] cols = model.getPartitionColumns();
        // The loop below only runs for exactly one known partition column.
        if (cols == null || cols.length != 1) {
          // skip validation when column is not provided
          // also we only support one column for list partitions
        } else {
          // we got some values, need to validate them against partition columns
          Column simulate = createDummyColumn(changed, cols[0]);
          if (simulate != null) {
          for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            // DEFAULT must stand alone; for example, {DEFAULT, 'A'} fails, while {DEFAULT} passes.
            if (v != null && v == TablePartition.ListValue.DEFAULT && values.length > 1) {
              throw new ValidationException(changed, APIBundle
                  .get("TABLE_PARTITION_ERROR_INVALID_LIST_VALUES_LIST"));
            }
            // The DEFAULT and NULL markers are not literals of the column type, so only other
            // values are checked.
            if (v != null && v != TablePartition.ListValue.DEFAULT && v != TablePartition.ListValue.NULL)
              validationPartitionValue(changed, simulate, v);
            }
            }
        }
      }
    }
  }
  private OracleTablePartitions getOracleTablePartitions(TablePartition changed) {
    // find the partitions model that defines the partition columns
    OracleTablePartitions.ObjectType type = changed.getObjectType();
    DBObject parent = null;
    OracleTablePartitions model = null;
    // Partitions and subpartition templates sit directly under the partitions model that lists
    // their columns.
    if (type == OracleTablePartitions.ObjectType.PARTITION || type == OracleTablePartitions.ObjectType.SUBPARTITION_TEMPLATE) {
     parent = changed.getParent();
      model = (OracleTablePartitions) parent;
    } else if (type == OracleTablePartitions.ObjectType.PARTITION_LEVEL_SUBPARTITION) {
      // A partition-level subpartition must reach a partitions model three levels up; its
      // subpartition model supplies the columns.
      parent = changed.getParent();
      DBObject gParent = parent == null ? null : parent.getParent();
      DBObject ggParent = gParent == null ? null: gParent.getParent();
      if (parent != null && gParent != null && ggParent instanceof OracleTablePartitions) {
        model = ((OracleTablePartitions) ggParent).getSubpartitionModel();
      } else {
        // Only logged; the method returns null, so the caller skips value checks.
        getLogger().warning(APIBundle.get("TABLE_PARTITION_ERROR_INVALID_MODEL"));
      }
    }
    // Object types other than the three above also yield null.
    return model;
  }
  
  private Column createDummyColumn(TablePartition self, DBObjectID cColid) {
    // The partition column is looked up by ID in the nearest Relation ancestor.
    Relation table = DBUtil.findParentOfType(self, Relation.class);
    Column c = null;
    if (table != null) {
      c = (Column) table.findOwnedObject(cColid);
    }
    Column simulate = null;
    if (c != null) {
      // A fresh copy is used so that setting its default below never touches the table's real
      // column.
      simulate = new Column();
      c.copyTo(simulate, true);
    }
    return simulate;
  }
   
  private void validationPartitionValue(TablePartition changed,
        Column simulate, Object valuesScratch)
      throws ValidationException {
    // The candidate value is placed as the copied column's default, so the provider can check it
    // against the column's type.
    simulate.setDefault(valuesScratch);
    
    try {
      // A failure is rethrown against the partition's "values" property, keeping the original
      // message.
      getProvider().validateObjectProperty(simulate, "default");
    } catch (ValidationException e) {
      // report the failure against the partition's values property
      throw new ValidationException(changed, "values", e.getMessage());
    }
  }
  
  /**
   * @return true if LIST partitions may have partition-level subpartitions
   */
  private boolean allowSubPartitionedLists() {
    return is11g();
  }
  
  private boolean is11g() {
    // True only for the "Oracle Database" type at version 110 or above; for example, 102 gives
    // false and 121 gives true.
    if(!"Oracle Database".equals(getProvider().getDescriptor().getDatabaseType()) ||
       getProvider().getDescriptor().getDatabaseVersion() < 110) {
      return false;
    } else {
       return true;
    }
  }
}
