package oracle.javatools.db.property;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.ddl.TokenDDLGenerator;

/**
 * Answers questions about properties for one provider: which properties its objects have
 * (extra properties registered for the provider's class included), whether a property can be
 * set, which actions the provider supports for a type, and what an unset property means.
 */
public class PropertyManager
{
  private final DBObjectProvider m_provider;

  /**
   * Creates the property manager of a provider.
   */
  public PropertyManager(DBObjectProvider provider)
  {
    m_provider = provider;
  }

  public DBObjectProvider getProvider()
  {
    return m_provider;
  }

  /**
   * Finds the property at the given path from the given class, for this provider.
   * @return the property, or null if there is none
   */
  public PropertyInfo findPropertyInfo(Class<?> cls, String path)
  {
    return PropertyHelper.findPropertyInfo(cls, path, m_provider);
  }

  /**
   * True if objects like the given one can be given the property at the path: the property
   * exists for this provider and can be written.
   */
  public boolean canCreateProperty(DBObject obj, String path)
  {
    // A null object can take no property; no lookup is made.
    if (obj == null)
    {
      return false;
    }
    PropertyInfo info = findPropertyInfo(obj.getClass(), path);
    return info != null && info.isWritable();
  }

  /**
   * True if the provider supports the action for objects of the type: the provider must support
   * the type, and altering needs a DDL generator.
   */
  public boolean supportsAction(String type, PropertyAction.Type action)
  {
    if (!m_provider.supportsObjectType(type))
    {
      return false;
    }
    // Only altering depends on a DDL generator; every other action needs just support for the
    // type.
    if (action == PropertyAction.Type.ALTER)
    {
      return m_provider.getDDLGenerator() != null;
    }
    return true;
  }

  /**
   * Returns the values a property may take on an object: the answer of the provider's DDL
   * generator, or else those {@link #getAllowedPropertyValuesOfClass} gives.
   */
  public Collection<?> getAllowedPropertyValues(DBObject original, DBObject updated, String property)
  {
    DDLGenerator gen = m_provider.getDDLGenerator();
    // Only a TokenDDLGenerator is asked. Its answer is returned even when null, with no fallback
    // to the class-based list.
    return (gen instanceof TokenDDLGenerator) ?
      ((TokenDDLGenerator<?>) gen).getAllowedPropertyValues(original, updated, property) :
      getAllowedPropertyValuesOfClass(original, updated, property);
  }

  /**
   * Returns the values a property may take on an object: every constant of an enum-valued
   * property, TRUE and FALSE for a boolean one.
   * @param original the object before the change, may be null
   * @param updated the object being changed
   * @param property the property name or path
   * @return the allowed values, or null when they are not a known list
   */
  public Collection<?> getAllowedPropertyValuesOfClass(DBObject original, DBObject updated, String property)
  {
    // The updated object is preferred; the original is used only when there is no updated object.
    DBObject obj = (updated != null) ? updated : original;
    if (obj == null)
    {
      return null;
    }
    Class<?> cls = null;
    PropertyInfo info = findPropertyInfo(obj.getClass(), property);
    // Object says nothing about the values, so the class of the current value is used instead.
    if (info != null && info.getPropertyClass() != Object.class)
    {
      cls = info.getPropertyClass();
    }
    else
    {
      Object value = new PropertyHelper().getPropertyValue(obj, property);
      // When the updated object has no value, the original's value supplies the class.
      if (value == null && original != null && obj != original)
      {
        value = new PropertyHelper().getPropertyValue(original, property);
      }
      cls = (value == null) ? null : value.getClass();
    }
    // An enum constant with its own body has an anonymous subclass that is not itself an enum; its
    // superclass is the enum.
    if (cls != null && cls.getSuperclass() != null && cls.getSuperclass().isEnum())
    {
      cls = cls.getSuperclass();
    }
    if (cls != null && cls.isEnum())
    {
      return Collections.unmodifiableList(Arrays.asList(cls.getEnumConstants()));
    }
    // Both primitive and boxed boolean properties get the two values.
    if (cls == boolean.class || cls == Boolean.class)
    {
      return Collections.unmodifiableList(Arrays.asList(Boolean.TRUE, Boolean.FALSE));
    }
    return null;
  }

  /**
   * Returns the value a property of the object has when it has not been set: the answer of the
   * provider's DDL generator, or else the one {@link #getImplicitDefaultValueOfClass} gives.
   */
  public Object getImplicitDefaultValue(DBObject obj, String path)
  {
    DDLGenerator gen = m_provider.getDDLGenerator();
    Object value = (gen instanceof TokenDDLGenerator) ? ((TokenDDLGenerator<?>) gen).getImplicitDefaultValue(obj, path) : null;
    // A null from the generator falls back to the class-based default.
    return (value != null) ? value : getImplicitDefaultValueOfClass(obj, path);
  }

  /**
   * Returns the value a property of the object has when it has not been set: the value of the
   * property on a new object of the same class, or else the value its null behaviour gives.
   * @return the implicit value, or null if there is none
   */
  public Object getImplicitDefaultValueOfClass(DBObject obj, String path)
  {
    if (obj == null)
    {
      return null;
    }
    Object value = null;
    Class<?> cls = obj.getClass();
    // An abstract class cannot be instantiated, so only the null behaviour can supply a value.
    if (!Modifier.isAbstract(cls.getModifiers()))
    {
      try
      {
        Constructor<?> c = cls.getDeclaredConstructor();
        // Lets a private or package no-argument constructor be used.
        c.setAccessible(true);
        Object fresh = c.newInstance();
        value = new PropertyHelper().getPropertyValue(fresh, path);
      }
      catch (ReflectiveOperationException | RuntimeException e)
      {
        // A class without a usable no-argument constructor, or whose constructor or getter fails,
        // simply gives no value here.
        value = null;
      }
    }
    // Null from a new object also falls back to the null behaviour.
    if (value == null)
    {
      PropertyInfo info = findPropertyInfo(cls, path);
      if (info != null && info.getNullBehaviour() != null)
      {
        value = info.getNullBehaviour().getImplicitValue();
      }
    }
    return value;
  }
}
