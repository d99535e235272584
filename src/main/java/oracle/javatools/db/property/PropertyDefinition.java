package oracle.javatools.db.property;

import java.util.Arrays;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;

/**
 * Defines an extra property: a property that is not a bean property of the object classes it
 * applies to, but is stored in their map of extra properties and is known to the metadata.
 */
public class PropertyDefinition
{
  private final String m_name;
  private final Class<?> m_valueClass;
  private final Class<?> m_providerClass;
  private final Class<?>[] m_objectClasses;
  /**
   * Null until set. Nothing in this class reads it.
   */
  private Nullable.NullBehaviour m_nullBehaviour;
  private Class<? extends DBObject> m_referencedClass;
  private Class<? extends DBObject> m_referencedParentClass;
  private boolean m_internalReference;
  private boolean m_transient;

  /**
   * Defines an extra property.
   * @param name the property name
   * @param valueClass the class of its values
   * @param providerClass the class of provider (or database) the property applies to; null for
   *   every provider
   * @param objectClasses the object classes that have the property (subclasses included)
   */
  public PropertyDefinition(String name, Class<?> valueClass, Class<?> providerClass,
                            Class<?>[] objectClasses)
  {
    m_name = name;
    m_valueClass = valueClass;
    m_providerClass = providerClass;
    // Copied, so later changes to the caller's array do not change the definition. Null gives an
    // empty array, which applies to no class.
    m_objectClasses = (objectClasses == null) ? new Class<?>[0] : objectClasses.clone();
  }

  public String getName()
  {
    return m_name;
  }

  public Class<?> getValueClass()
  {
    return m_valueClass;
  }

  public Class<?> getProviderClass()
  {
    return m_providerClass;
  }

  public Class<?>[] getObjectClasses()
  {
    // A copy on each call, so callers cannot change the definition through it.
    return m_objectClasses.clone();
  }

  public Nullable.NullBehaviour getNullBehaviour()
  {
    return m_nullBehaviour;
  }

  /**
   * Sets what an unset value of the property means.
   */
  public void setNullBehaviour(Nullable.NullBehaviour nullBehaviour)
  {
    m_nullBehaviour = nullBehaviour;
  }

  /**
   * Returns the class of object the property refers to by ID, or null if it is not an ID
   * property.
   */
  public Class<? extends DBObject> getReferencedClass()
  {
    return m_referencedClass;
  }

  public void setReferencedClass(Class<? extends DBObject> referencedClass)
  {
    m_referencedClass = referencedClass;
  }

  /**
   * Returns the class of the parent of the referenced object, or null for a top-level one.
   */
  public Class<? extends DBObject> getReferencedParentClass()
  {
    return m_referencedParentClass;
  }

  public void setReferencedParentClass(Class<? extends DBObject> parentClass)
  {
    m_referencedParentClass = parentClass;
  }

  /**
   * True if the referenced object is part of the same top-level object as the referring one.
   */
  public boolean isInternalReference()
  {
    return m_internalReference;
  }

  public void setInternalReference(boolean internal)
  {
    m_internalReference = internal;
  }

  /**
   * True if the property is not part of the stored state.
   */
  public boolean isTransient()
  {
    return m_transient;
  }

  public void setTransient(boolean isTransient)
  {
    m_transient = isTransient;
  }

  /**
   * True if the property applies to the given object class for the given provider class. A
   * definition without a provider class applies to every provider; a null provider class asks
   * about any provider.
   */
  public boolean appliesTo(Class<?> objectClass, Class<?> providerClass)
  {
    // A provider class passes only if it is the definition's class or a subclass of it. A null on
    // either side skips the check.
    if (providerClass != null && m_providerClass != null && !m_providerClass.isAssignableFrom(providerClass))
    {
      return false;
    }
    // True if the class is, or extends or implements, any listed object class. An empty list never
    // matches.
    for (Class<?> c : m_objectClasses)
    {
      if (c.isAssignableFrom(objectClass))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * True if the property holds IDs of other objects.
   */
  public boolean isIDProperty()
  {
    // A property counts as an ID property if a referenced class is set, if its value class is
    // DBObjectID or a subtype, or if it is an array of those.
    return m_referencedClass != null || (m_valueClass != null &&
      (DBObjectID.class.isAssignableFrom(m_valueClass) ||
       (m_valueClass.isArray() && DBObjectID.class.isAssignableFrom(m_valueClass.getComponentType()))));
  }

  @Override
  public String toString()
  {
    return m_name + " " + Arrays.toString(m_objectClasses);
  }
}
