package oracle.javatools.db.validators;

import oracle.javatools.db.DBObject;

/**
 * What one validation works on: the object as it was (null for a new object), the object as it
 * is to become, the level of the checks and, optionally, the properties to check. Without a list
 * of properties, a new object has every property checked and an updated one those that changed.
 *
 * @param <T> the type of the validated object
 */
public class ValidationContext<T extends DBObject>
{
  private final T m_original;

  private final T m_updated;

  private final ValidationLevel m_level;

  /**
   * Null means the properties follow from the change; an empty array is kept as given and not
   * treated as null.
   */
  private final String[] m_properties;

  /**
   * @param original the object before the change, null for a new object
   * @param updated the object after the change
   * @param level the level of the checks
   */
  public ValidationContext(T original, T updated, ValidationLevel level)
  {
    this(original, updated, level, null);
  }

  /**
   * @param original the object before the change, null for a new object
   * @param updated the object after the change
   * @param level the level of the checks
   * @param properties the property paths to check; null to decide from the change
   */
  public ValidationContext(T original, T updated, ValidationLevel level, String[] properties)
  {
    m_original = original;
    m_updated = updated;
    // A null level runs every check, since FULL includes every level.
    m_level = level == null ? ValidationLevel.FULL : level;
    // Copied, so the caller changing its array afterwards does not change which properties are
    // checked.
    m_properties = properties == null ? null : properties.clone();
  }

  /**
   * @return the object before the change, null for a new object
   */
  public T getOriginalObject()
  {
    return m_original;
  }

  /**
   * @return the object after the change
   */
  public T getUpdatedObject()
  {
    return m_updated;
  }

  /**
   * @return the level of the checks
   */
  public ValidationLevel getLevel()
  {
    return m_level;
  }

  /**
   * @return the property paths to check, or null if they follow from the change
   */
  public String[] getProperties()
  {
    // A fresh copy on each call, so callers cannot change the context's list.
    return m_properties == null ? null : m_properties.clone();
  }
}
