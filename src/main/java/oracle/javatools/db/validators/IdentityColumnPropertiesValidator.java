/*
 * Checks identity column properties. The generated setting must be set once the properties belong
 * to a parent. The increment, start, minimum, maximum and cache checks are done by the
 * AbstractIncrementerValidator methods. Each is overridden here only to attach this type's
 * PropertyValidator and PropertyDependency annotations, which tie every check to the properties it
 * reads. An empty name is allowed.
 */
package oracle.javatools.db.validators;

import java.text.MessageFormat;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.IdentityColumnProperties;
import oracle.javatools.db.resource.APIBundle;

/**
 * Validator for the <code>IdentityColumnProperties</code> object.
 */
public class IdentityColumnPropertiesValidator extends AbstractIncrementerValidator<IdentityColumnProperties>
{
  public IdentityColumnPropertiesValidator(DBObjectProvider provider)
  {
    super(provider);
  }

  @PropertyValidator(value="generated", level=ValidationLevel.FULL)
  public void validateGenerated(IdentityColumnProperties original, IdentityColumnProperties updated)
      throws ValidationException
  {
    // The parent test also guards the message, which reads the parent's name; properties with no
    // parent pass even when generated is null.
    if (updated.getGenerated() == null && updated.getParent() != null)
      throw new ValidationException(updated,
                                    MessageFormat.format(APIBundle.get("IDENTITY_COL_PROPS_GENERATED_NULL_ERROR"),
                                                         new Object[] {updated.getParent().getName()}));
  }

  /**
   * Declares minValue and maxValue as dependencies, because an increment is judged against the
   * range between them.
   */
  @Override
  @PropertyValidator(value="incrementBy",
                     level=ValidationLevel.FULL)
  @PropertyDependency({"minValue", "maxValue"})
  public void validateIncrement(IdentityColumnProperties original, IdentityColumnProperties updated)
    throws ValidationException
  {
    super.validateIncrement(original, updated);
  }

  /**
   * The start value is judged against the range, so it depends on both range bounds.
   */
  @Override
  @PropertyValidator(value="startWith",
                     level=ValidationLevel.FULL)
  @PropertyDependency({"minValue", "maxValue"})
  public void validateStartWith(IdentityColumnProperties original, IdentityColumnProperties updated)
    throws ValidationException
  {
    super.validateStartWith(original,updated);
  }

  /**
   * The minimum is compared with the start value and the maximum, so a change to either of them
   * brings this check in.
   */
  @Override
  @PropertyValidator(value="minValue",
                     level=ValidationLevel.FULL)
  @PropertyDependency({"startWith",
                       "maxValue"})
  public void validateMinValue(IdentityColumnProperties original, IdentityColumnProperties updated)
    throws ValidationException
  {
    super.validateMinValue(original,updated);
  }

  /**
   * This check has the widest dependency set: the maximum interacts with the minimum, start,
   * increment and cycle flag.
   */
  @Override
  @PropertyValidator(value="maxValue",
                     level=ValidationLevel.FULL)
  @PropertyDependency({"minValue",
                       "startWith",
                       "incrementBy",
                       "cycleFlag"})
  public void validateMaxValue(IdentityColumnProperties original, IdentityColumnProperties updated)
    throws ValidationException
  {
    super.validateMaxValue(original,updated);
  }

  /**
   * One method covers both cacheFlag and cacheSize, because the cache size is judged against the
   * range and step.
   */
  @Override
  @PropertyValidator(value={"cacheFlag",
                            "cacheSize"},
                     level=ValidationLevel.FULL)
  @PropertyDependency({"minValue",
                       "maxValue",
                       "startWith",
                       "incrementBy"})
  public void validateCache(IdentityColumnProperties original, IdentityColumnProperties updated)
      throws ValidationException
  {
    super.validateCache(original, updated);
  }
  
  @Override
  public NamespaceType getNamespaceType() {
    return super.getNamespaceType(); 
  }
  
  /**
   * Returning true allows identity properties to have an empty name.
   */
  @Override
  protected boolean canHaveEmptyName() {
    return true;
  }
}
