package oracle.javatools.db.validators;

import oracle.javatools.db.DBObject;

/**
 * Thrown when an object is to be validated but the provider has no validator for its type, which
 * means the provider does not support that kind of object.
 */
public class MissingValidatorException extends ValidationException
{
  /**
   * @param obj the object that has no validator
   */
  public MissingValidatorException(DBObject obj)
  {
    // A null object still yields a message, ending in "type null", rather than failing while it is
    // built.
    super(obj, "No validator for objects of type " + (obj == null ? null : obj.getType()));
  }
}
