package oracle.javatools.db.property;

/**
 * An action on an object or one of its properties.
 */
public class PropertyAction
{
  /**
   * What is done to an object.
   */
  public enum Type
  {
    CREATE, ALTER, DELETE
  }

  /**
   * What is done to a child object (an element of an owned-object property) when its parent is
   * altered.
   */
  public enum ChildAction
  {
    ADD, UPDATE, REMOVE
  }

  private final Type m_type;
  private final String m_propertyPath;

  /**
   * Creates an action of the given type on the property at the given path (null for the object
   * itself).
   */
  public PropertyAction(Type type, String propertyPath)
  {
    // A null path means the action applies to the object itself.
    m_type = type;
    m_propertyPath = propertyPath;
  }

  public Type getType()
  {
    return m_type;
  }

  public String getPropertyPath()
  {
    return m_propertyPath;
  }

  @Override
  public String toString()
  {
    // For example "CREATE" for a whole object, or "ALTER columns" for a property.
    return m_type + ((m_propertyPath == null) ? "" : " " + m_propertyPath);
  }
}
