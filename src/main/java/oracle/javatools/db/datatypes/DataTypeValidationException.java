package oracle.javatools.db.datatypes;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.validators.ValidationException;

/**
 * Thrown when a use of a data type gives attribute values the type does not allow.
 */
public class DataTypeValidationException extends ValidationException
{
  /**
   * @param obj the object using the type
   * @param message the description of the fault
   */
  public DataTypeValidationException(DBObject obj, String message)
  {
    super(obj, message);
  }

  /**
   * @param obj the object using the type
   * @param property the path of the faulty property, e.g. "attributeValues/size"
   * @param message the description of the fault
   */
  public DataTypeValidationException(DBObject obj, String property, String message)
  {
    // The property is a path below obj, such as the "attributeValues/<name>" paths that
    // validateUsage builds.
    super(obj, property, message);
  }
}
