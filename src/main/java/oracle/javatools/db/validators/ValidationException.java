package oracle.javatools.db.validators;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;

/**
 * Thrown when an object is not valid. It names the invalid object and, where known, the path of
 * the invalid property; objects involved in the fault (such as the key a foreign key refers to)
 * can be attached as related objects. Several faults are chained with
 * {@link DBException#append}.
 */
public class ValidationException extends DBException
{
  private final String m_property;

  /**
   * Not final, so related objects can be attached after construction; null until then.
   */
  private DBObject[] m_relatedObjects;

  /**
   * @param obj the invalid object
   * @param message the description of the fault
   */
  public ValidationException(DBObject obj, String message)
  {
    this(obj, null, message);
  }

  /**
   * @param obj the invalid object
   * @param property the path of the invalid property, e.g. "name" or "attributeValues/size"
   * @param message the description of the fault
   */
  public ValidationException(DBObject obj, String property, String message)
  {
    super(obj, message);
    m_property = property;
  }

  /**
   * @return the path of the invalid property, or null if the fault is not tied to one
   */
  public String getProperty()
  {
    return m_property;
  }

  /**
   * @return the objects involved in the fault besides the invalid object; never null
   */
  public DBObject[] getRelatedObjects()
  {
    // An empty array stands in for null, and a copy keeps callers from changing the stored array.
    return m_relatedObjects == null ? new DBObject[0] : m_relatedObjects.clone();
  }

  /**
   * Attaches the objects involved in the fault besides the invalid object.
   */
  public void setRelatedObjects(DBObject[] relatedObjects)
  {
    // Copied on the way in; passing null clears objects attached before.
    m_relatedObjects = relatedObjects == null ? null : relatedObjects.clone();
  }
}
