package oracle.javatools.db.hive;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.validators.AbstractChildDBObjectValidator;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;

/**
 * Validator for HivePartitionProperties.
 */
public class HivePartitionPropertiesValidator extends AbstractChildDBObjectValidator<HivePartitionProperties> {

  /**
   * HivePartitionPropertiesValidator constructor.
   *
   * @param p the object provider for this validator.
   */
  public HivePartitionPropertiesValidator(DBObjectProvider p) {
    super(p);
  }

  @Override
  protected boolean canHaveEmptyName() {
    // Partition properties are an unnamed child object, so an empty name is allowed.
    return true;
  }

  /**
   * Validates the 'partitionColumns' property.
   *
   * @param oldDBObject old DBObject corresponding to the previous state of
   * the object being validated, if any.
   * @param dbObject DBOBject corresponding to the current (possibly invalid)
   * state of the object being validated.
   * @throw ValidationException if there's a problem with the current state of
   * the correspond property
   */
  @DBObjectValidator.PropertyValidator(value = "partitionColumns", level =
                     ValidationLevel.FULL)
  public void validateBucketColumns(HivePartitionProperties oldDBObject,
                                   HivePartitionProperties dbObject) throws
      ValidationException {
    // This uses the same rule as bucket columns: every partition column ID must resolve to a
    // column of the owning table.
    HiveBucketPropertiesValidator.validateColumnsExist(dbObject.getPartitionColumns(), dbObject);
  }
}
