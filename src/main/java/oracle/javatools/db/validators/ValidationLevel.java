package oracle.javatools.db.validators;

/**
 * How thoroughly an object is validated. A {@link DBObjectValidator.PropertyValidator} runs only
 * when the level of the validation reaches the level it is declared for.
 */
public enum ValidationLevel
{
  /** The quick checks, for example while an object is being edited. */
  BASIC,
  /** Every check, including those that parse text or look up other objects. */
  FULL;

  /**
   * @param required the level a check is declared for
   * @return true if validation at this level runs checks of the required level
   */
  public boolean includes(ValidationLevel required)
  {
    // A null requirement always counts as met. The test relies on declaration order: FULL includes
    // BASIC, not the reverse, so reordering the constants changes every check.
    return required == null || compareTo(required) >= 0;
  }
}
