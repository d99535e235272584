package oracle.javatools.db.datatypes;

import oracle.javatools.db.DBObject;

/**
 * Thrown when a default value does not fit the data type usage it is given for.
 */
public class DefaultValueValidationException extends DataTypeValidationException
{
  /**
   * @param obj the object the default value belongs to
   * @param message the description of the fault
   */
  public DefaultValueValidationException(DBObject obj, String message)
  {
    // Every default-value fault is reported against the "default" property.
    super(obj, "default", message);
  }
}
