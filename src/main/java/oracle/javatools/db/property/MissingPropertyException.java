package oracle.javatools.db.property;

/**
 * Thrown when a property path names a property that an object's class does not have.
 */
public class MissingPropertyException extends RuntimeException
{
  private final Class<?> m_objectClass;
  private final String m_path;

  public MissingPropertyException(Class<?> objectClass, String path)
  {
    // A null class reads as "null" in the message instead of failing.
    super("No property " + path + " on " + ((objectClass == null) ? null : objectClass.getName()));
    m_objectClass = objectClass;
    m_path = path;
  }

  public Class<?> getObjectClass()
  {
    return m_objectClass;
  }

  public String getPath()
  {
    return m_path;
  }
}
