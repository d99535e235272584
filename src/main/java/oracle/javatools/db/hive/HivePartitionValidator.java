package oracle.javatools.db.hive;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.hive.resource.HiveBundle;
import oracle.javatools.db.validators.AbstractChildDBObjectValidator;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;

/**
 * Validator for HivePartition.
 */
public class HivePartitionValidator extends AbstractChildDBObjectValidator<HivePartition> {


  /**
   * HivePartitionValidator constructor.
   *
   * @param p the object provider for this validator.
   */
  public HivePartitionValidator(DBObjectProvider p) {
    super(p);
  }


  /**
   * Validates the 'values' property.
   *
   * @param oldObj - old DBObject corresponding to the previous state of
   * the object being validated, if any.
   * @param dbObj DBOBject corresponding to the current (possibly invalid)
   * state of the object being validated.
   * @throw ValidationException if there's a problem with the current state of
   * the correspond property
   */
  @DBObjectValidator.PropertyValidator(value = "values", level =
                     ValidationLevel.FULL)
  public void validateValues(HivePartition oldObj,
                                   HivePartition dbObj) throws
      ValidationException {
    DBObjectID[] cols = null;
    DBObject parent = dbObj.getParent();
    // A HivePartition can sit under partition properties or under skew properties; each supplies
    // its own column list.
    if (parent instanceof HivePartitionProperties) {
      cols = ((HivePartitionProperties)parent).getPartitionColumns();
    } else if (parent instanceof HiveSkewProperties) {
      cols = ((HiveSkewProperties)parent).getSkewedColumns();
    }
    // Under any other parent, or with no columns set, the values are not checked.
    if (cols != null) {
      String[] values = dbObj.getValues();
      int numValues = (values == null) ? 0 : values.length;
      // There must be exactly one value per column; null values count as zero, so one column with
      // no values fails.
      if (cols.length != numValues) {
        // The message key depends on the parent: partition properties get the partition message,
        // and everything else gets the skew message.
        String who = (parent instanceof HivePartitionProperties) ?
              "INVALID_PARTITION_VALUES_NUM" : "INVALID_SKEW_VALUES_NUM";
        throw new ValidationException(dbObj, "values",
            HiveBundle.get(who));
      }
    }
  }
}
