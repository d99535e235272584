package oracle.javatools.db.hive;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Table;
import oracle.javatools.db.hive.resource.HiveBundle;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.validators.AbstractChildDBObjectValidator;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;
import oracle.javatools.util.ModelUtil;

/**
 * Validator for HiveBucketProperties.
 */
public class HiveBucketPropertiesValidator extends
    AbstractChildDBObjectValidator<HiveBucketProperties> {


  /**
   * Constructor.
   *
   * @param provider the DBObjectProvider for this validator.
   */
  public HiveBucketPropertiesValidator(DBObjectProvider provider) {
    super(provider);
  }

  /**
   * Bucket properties are a child object with no name of their own, so an empty name must pass
   * validation.
   */
  @Override
  protected boolean canHaveEmptyName() {
    return true;
  }

  /**
   * Validates the 'bucketColumns' property.
   *
   * @param oldProperties old properties object. Corresponds to the previous
   * state of the object being validated, if any.
   * @param properties properties object. Corresponds to the current state of
   * the object being validated.
   * @throw ValidationException if there's a problem with the current state of
   * the correspond property
   */
  @DBObjectValidator.PropertyValidator(value = "bucketColumns", level =
                     ValidationLevel.FULL)
  public void validateBucketColumns(HiveBucketProperties oldProperties,
                                   HiveBucketProperties properties) throws
      ValidationException {
    // Only existence in the owning table is checked here; a missing or empty bucket column list is
    // accepted.
    validateColumnsExist(properties.getBucketColumns(), properties);
  }

  /**
   * Validates the 'numberOfBuckets' property.
   *
   * @param oldProperties old properties object. Corresponds to the previous
   * state of the object being validated, if any.
   * @param properties properties object. Corresponds to the current state of
   * the object being validated.
   * @throw ValidationException if there's a problem with the current state of
   * the correspond property
   */
  @DBObjectValidator.PropertyValidator(value = "numberOfBuckets", level =
      ValidationLevel.FULL)
  @DBObjectValidator.PropertyDependency("bucketColumns")
  public void validateBucketNum(HiveBucketProperties oldProperties,
      HiveBucketProperties properties) throws ValidationException {
    DBObjectID[] cols = properties.getBucketColumns();
    // A bucket count only matters once bucket columns are set, so with no columns any count, even
    // null, is accepted.
    if (cols == null || cols.length <= 0) {
      return;
    }
    Integer num = properties.getNumberOfBuckets();
    // With columns set, the count must be present and at least 1; zero or negative is reported as
    // missing.
    if (num == null || num.intValue() <= 0) {
      throw new ValidationException(properties,
          HiveBundle.get("INVALID_BUCKET_NUM_MISSING"));
    }
  }

  /**
   * Validates the 'bucketSortColumns' property.
   *
   * @param oldProperties old properties object. Corresponds to the previous
   * state of the object being validated, if any.
   * @param properties properties object. Corresponds to the current state of
   * the object being validated.
   * @throw ValidationException if there's a problem with the current state of
   * the correspond property
   */
  @DBObjectValidator.PropertyValidator(value = "bucketSortColumns", level =
      ValidationLevel.FULL)
  public void validateBucketSortColumns(HiveBucketProperties oldProperties,
      HiveBucketProperties properties) throws ValidationException {
    // Each sort entry must carry a non-empty expression that builds without error; the first bad
    // entry stops validation.
    for (IndexObject indexObj : properties.getBucketSortColumns()) {
      String str = indexObj.getExpressionSource();
      boolean ok = false;
      if (ModelUtil.hasLength(str)) {
        // The derived-property builder has to be in place before the expression can be built from
        // its source text.
        try {
          // validate the sort expression by eagerly building it
          getProvider().getObjectFactory().ensureDerivedPropertyBuilder(indexObj);
          DBUtil.ensureObjectBuilt(indexObj, "expression");
          ok = true;
        } catch (DBException ignore) {
          // the expression could not be built; reported below
        }
      }
      // A blank expression and one that fails to build give the same message, with str possibly
      // null or empty.
      if (!ok) {
        throw new ValidationException(properties,
          HiveBundle.format("INVALID_BUCKET_SORT", str));
      }
    }
  }

  /**
   * Validates that the given columns exist in the table owning the object.
   *
   * @param cols the IDs of the columns to check
   * @param parent the object being validated
   */
  static void validateColumnsExist(DBObjectID[] cols,
                                   DBObject parent) throws
      ValidationException {
    // A null or empty list passes, and so does an object with no owning Table, since there is
    // nothing to check against.
    if (cols != null && cols.length > 0) {
      Table table = DBUtil.findParentOfType(parent, Table.class);
      if (table != null) {    
        for (DBObjectID colId : cols) {
          Column col = table.findOwnedObject(colId);
          if (col == null) {
            // The message uses the name held in the ID, because the column itself could not be
            // found.
            throw new ValidationException(parent,
                HiveBundle.format("INVALID_COL",
                                  DBUtil.getDBObjectName(colId)));
          }    
        }
      }
    }
  }
}
