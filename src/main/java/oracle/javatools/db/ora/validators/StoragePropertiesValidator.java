/*
 * Range-checks the numeric storage-clause settings of an Oracle object, one method per property.
 * Each method ignores a null value, throws ValidationException with the property's name and bounds
 * when the value is out of range, and then defers to the base non-nullable check. PCTFREE and
 * PCTUSED are also checked together by a shared helper, and each declares the other as a
 * dependency, so a change to either is validated against the current value of the other.
 */
package oracle.javatools.db.ora.validators;

import java.math.BigInteger;
import java.util.Collection;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ora.OracleStorageProperties;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.validators.AbstractChildDBObjectValidator;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;

/**
 * Validator for OracleStorageProperties
 */
public class StoragePropertiesValidator extends AbstractChildDBObjectValidator<OracleStorageProperties>
{
  public StoragePropertiesValidator(DBObjectProvider dbObjectProvider)
  {
    super(dbObjectProvider);
  }

  /**
   * Returning true lets these storage properties pass the base validator without a name.
   */
  protected boolean canHaveEmptyName()
  {
    return true;
  }

  @Override
  protected Collection<String> listAlwaysValidProperties()
  {
    // The base collection is extended, so the properties it already lists stay always valid;
    // "tablespaceID" is added alongside the two unvalidated ones.
    Collection<String> list=super.listAlwaysValidProperties();
    list.add("tablespaceID");
    list.add("tablespaceSet"); // No validation for this property
    list.add("logging"); // No validation for this property
    return list;
  }

  @PropertyValidator(value = "percentFree", level = ValidationLevel.FULL)
  @PropertyDependency("percentUsed")
  public void validatePercentFree(OracleStorageProperties oldStorageProperties, OracleStorageProperties newStorageProperties) throws ValidationException
  {
    Integer percentFree = newStorageProperties.getPercentFree();
    // The range is inclusive: 0 and 99 pass, while -1 or 100 fail.
    if (percentFree != null && (percentFree < 0 || percentFree > 99))
    {
      // The valid range for PCTFREE is 0  to  99.
      throw new ValidationException(newStorageProperties, APIBundle.format("STORAGE_PROPERTY_ERROR_INVALID_RANGE_VALUE", "PCTFREE", 0, 99));
    }
    // The sum check follows the range check, so an out-of-range value reports the range error
    // instead of the sum error.
    validateSumOfPctFreeAndPctUsed(newStorageProperties);
    validateNonNullableProperty(oldStorageProperties, newStorageProperties, "percentFree");
  }

  @PropertyValidator(value = "percentUsed", level = ValidationLevel.FULL)
  @PropertyDependency("percentFree")
  public void validatePercentUsed(OracleStorageProperties oldStorageProperties, OracleStorageProperties newStorageProperties) throws ValidationException
  {
    Integer percentUsed = newStorageProperties.getPercentUsed();
    // This is the same inclusive 0 to 99 range as PCTFREE, with the same order of checks after it.
    if (percentUsed != null && (percentUsed < 0 || percentUsed > 99))
    {
      // The valid range for PCTUSED is 0  to  99.
      throw new ValidationException(newStorageProperties, APIBundle.format("STORAGE_PROPERTY_ERROR_INVALID_RANGE_VALUE", "PCTUSED", 0, 99));
    }
    validateSumOfPctFreeAndPctUsed(newStorageProperties);
    validateNonNullableProperty(oldStorageProperties, newStorageProperties, "percentUsed");
  }

  @PropertyValidator(value = "initrans", level = ValidationLevel.FULL)
  public void validateInitrans(OracleStorageProperties oldStorageProperties, OracleStorageProperties newStorageProperties) throws ValidationException
  {
    Integer initrans = newStorageProperties.getInitrans();
    // For example, 0 or 256 fails, while 1 and 255 pass.
    if (initrans != null && (initrans < 1 || initrans > 255))
    {
      // The valid range for INITRANS is 1 to 255.
      throw new ValidationException(newStorageProperties, APIBundle.format("STORAGE_PROPERTY_ERROR_INVALID_RANGE_VALUE", "INITRANS", 1, 255));
    }
    validateNonNullableProperty(oldStorageProperties, newStorageProperties, "initrans");
  }

  @PropertyValidator(value = "maxtrans", level = ValidationLevel.FULL)
  public void validateMaxtrans(OracleStorageProperties oldStorageProperties, OracleStorageProperties newStorageProperties) throws ValidationException
  {
    Integer maxtrans = newStorageProperties.getMaxtrans();
    // The same inclusive 1 to 255 range applies as for INITRANS, checked on its own.
    if (maxtrans != null && (maxtrans < 1 || maxtrans > 255))
    {
      // The valid range for MAXTRANS is 1 to 255.
      throw new ValidationException(newStorageProperties, APIBundle.format("STORAGE_PROPERTY_ERROR_INVALID_RANGE_VALUE", "MAXTRANS", 1, 255));
    }
    validateNonNullableProperty(oldStorageProperties, newStorageProperties, "maxtrans");
  }

  @PropertyValidator(value = "initialExtent", level = ValidationLevel.FULL)
  public void validateInitialExtent(OracleStorageProperties oldStorageProperties, OracleStorageProperties newStorageProperties) throws ValidationException
  {
    BigInteger initialExtent = newStorageProperties.getInitialExtent();
    // compareTo below ONE rejects zero and negative sizes, so 0 fails and 1 passes.
    if (initialExtent != null && initialExtent.compareTo(BigInteger.ONE) < 0)
    {
      // INITIAL size '  lower bound is  '
      throw new ValidationException(newStorageProperties, APIBundle.format("STORAGE_PROPERTY_ERROR_TOO_SMALL", "INITIAL", 1));
    }
    validateNonNullableProperty(oldStorageProperties, newStorageProperties, "initialExtent");
  }

  @PropertyValidator(value = "nextExtent", level = ValidationLevel.FULL)
  public void validateNextExtent(OracleStorageProperties oldStorageProperties, OracleStorageProperties newStorageProperties) throws ValidationException
  {
    BigInteger nextExtent = newStorageProperties.getNextExtent();
    // This is the same BigInteger test as INITIAL, so 0 fails and 1 passes.
    if (nextExtent != null && nextExtent.compareTo(BigInteger.ONE) < 0)
    {
      // NEXT size '  lower bound is  '
      throw new ValidationException(newStorageProperties, APIBundle.format("STORAGE_PROPERTY_ERROR_TOO_SMALL", "NEXT", 1));
    }
    validateNonNullableProperty(oldStorageProperties, newStorageProperties, "nextExtent");
  }

  @PropertyValidator(value = "minExtent", level = ValidationLevel.FULL)
  public void validateMinExtent(OracleStorageProperties oldStorageProperties, OracleStorageProperties newStorageProperties) throws ValidationException
  {
    BigInteger minExtent = newStorageProperties.getMinExtent();
    // Here the value is a BigInteger, and the lower bound is 1.
    if (minExtent != null && minExtent.compareTo(BigInteger.ONE) < 0)
    {
      // MINEXTENT size '  lower bound is  '
      throw new ValidationException(newStorageProperties, APIBundle.format("STORAGE_PROPERTY_ERROR_TOO_SMALL", "MINEXTENT", 1));
    }
    validateNonNullableProperty(oldStorageProperties, newStorageProperties, "minExtent");
  }

  @PropertyValidator(value = "maxExtent", level = ValidationLevel.FULL)
  public void validateMaxExtent(OracleStorageProperties oldStorageProperties, OracleStorageProperties newStorageProperties) throws ValidationException
  {
    BigInteger maxExtent = newStorageProperties.getMaxExtent();
    // Unlike the other extent sizes, the bound here is ZERO, so 0 passes and only negative values
    // fail.
    if (maxExtent != null && maxExtent.compareTo(BigInteger.ZERO) < 0)
    {
      // MAXEXTENT size '  lower bound is  '
      throw new ValidationException(newStorageProperties, APIBundle.format("STORAGE_PROPERTY_ERROR_TOO_SMALL", "MAXEXTENT", 0));
    }
    validateNonNullableProperty(oldStorageProperties, newStorageProperties, "maxExtent");
  }

  @PropertyValidator(value = "percentIncrease", level = ValidationLevel.FULL)
  public void validatePercentIncrease(OracleStorageProperties oldStorageProperties, OracleStorageProperties newStorageProperties) throws ValidationException
  {
    Integer percentIncrease = newStorageProperties.getPercentIncrease();
    // Zero is accepted and there is no upper bound, so only negative percentages fail.
    if (percentIncrease != null && percentIncrease < 0)
    {
      // PCTINCREASE size '  lower bound is  '
      throw new ValidationException(newStorageProperties, APIBundle.format("STORAGE_PROPERTY_ERROR_TOO_SMALL", "PCTINCREASE", 0));
    }
    validateNonNullableProperty(oldStorageProperties, newStorageProperties, "percentIncrease");
  }

  @PropertyValidator(value = "freelistGroups", level = ValidationLevel.FULL)
  public void validateFreelistGroups(OracleStorageProperties oldStorageProperties, OracleStorageProperties newStorageProperties) throws ValidationException
  {
    Integer freelistGroups = newStorageProperties.getFreelistGroups();
    // Zero or negative group counts fail; 1 is the smallest accepted value.
    if (freelistGroups != null && freelistGroups < 1)
    {
      // FREELIST_GROUPS size '  lower bound is  '
      throw new ValidationException(newStorageProperties, APIBundle.format("STORAGE_PROPERTY_ERROR_TOO_SMALL", "FREELIST_GROUPS", 1));
    }
    validateNonNullableProperty(oldStorageProperties, newStorageProperties, "freelistGroups");
  }

  @PropertyValidator(value = "freelists", level = ValidationLevel.FULL)
  public void validateFreelists(OracleStorageProperties oldStorageProperties, OracleStorageProperties newStorageProperties) throws ValidationException
  {
    Integer freelists = newStorageProperties.getFreelists();
    // The lower bound of 1 matches FREELIST_GROUPS.
    if (freelists != null && freelists < 1)
    {
      // FREELISTS size '  lower bound is  '
      throw new ValidationException(newStorageProperties, APIBundle.format("STORAGE_PROPERTY_ERROR_TOO_SMALL", "FREELISTS", 1));
    }
    validateNonNullableProperty(oldStorageProperties, newStorageProperties, "freelists");
  }

  @PropertyValidator(value = "bufferMode", level = ValidationLevel.FULL)
  public void validateBufferMode(OracleStorageProperties oldStorageProperties, OracleStorageProperties newStorageProperties) throws ValidationException
  {
  }

  /**
   * The helper is shared by both percentage validators and does nothing unless both values are
   * set.
   */
  private void validateSumOfPctFreeAndPctUsed(OracleStorageProperties newStorageProperties) throws ValidationException
  {
    Integer percentFree = newStorageProperties.getPercentFree();
    Integer percentUsed = newStorageProperties.getPercentUsed();
    // For example, 60 and 40 give exactly 100 and pass, while 60 and 50 give 110 and fail.
    if (percentFree != null && percentUsed != null && percentFree + percentUsed > 100)
      // The sum of PCTFREE and PCTUSED must be less than or equal to 100.
      throw new ValidationException(newStorageProperties, APIBundle.get("STORAGE_PROPERTY_ERROR_PCTFREE_PCTUSED_INVALID_VALUE"));

  }
}
