package oracle.javatools.db;

import oracle.javatools.db.validators.ValidationException;

/**
 * Raised when a name is not valid for an object, e.g. it is too long, contains an illegal
 * character or is a reserved word.
 */
public class InvalidNameException extends ValidationException
{
  /**
   * @param obj the object whose name is invalid, may be null when only a name is checked
   * @param message the description of the fault
   */
  public InvalidNameException(DBObject obj, String message)
  {
    // The object may be null, as when a bare name is checked before any object carries it.
    super(obj, message);
  }
}
