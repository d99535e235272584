package oracle.javatools.db.property;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Schema;

/**
 * Describes one property of a class: a bean property (read and written through its getter and
 * setter) or an extra property (kept in a {@link DBObject}'s map of extra properties). It tells
 * the property's value class, whether it is transient (not stored), derived (built from other
 * properties), an owned child object or a reference to another object by ID, and gets and sets
 * its value on an object.
 */
public class PropertyInfo implements Comparable<PropertyInfo>
{
  private final Class<?> m_objectClass;
  private final String m_name;
  private final Class<?> m_propertyClass;
  private final Method m_getter;
  private final Method m_setter;
  private final PropertyDefinition m_definition;
  private final boolean m_getTransient;
  private final boolean m_setTransient;
  private final Nullable.NullBehaviour m_nullBehaviour;
  private final Reference m_reference;

  /**
   * Describes a bean property.
   */
  PropertyInfo(Class<?> objectClass, String name, Class<?> propertyClass, Method getter, Method setter)
  {
    m_objectClass = objectClass;
    m_name = name;
    m_propertyClass = propertyClass;
    m_getter = getter;
    m_setter = setter;
    m_definition = null;
    // Transient is only checked on a method that exists; a missing getter or setter still makes
    // the property transient through isTransient.
    m_getTransient = getter != null && PropertyHelper.isTransient(getter);
    m_setTransient = setter != null && PropertyHelper.isTransient(setter);
    // Null behaviour and reference are read from the getter's annotations only; annotations on the
    // setter are never consulted.
    Nullable n = (getter == null) ? null : PropertyHelper.findAnnotation(getter, Nullable.class);
    m_nullBehaviour = (n == null) ? null : n.value();
    m_reference = (getter == null) ? null : PropertyHelper.findAnnotation(getter, Reference.class);
  }

  /**
   * Describes an extra property.
   */
  PropertyInfo(Class<?> objectClass, PropertyDefinition def)
  {
    m_objectClass = objectClass;
    m_name = def.getName();
    // An extra property with no value class is typed Object, so it counts as a reference only
    // through its definition, and never as a child.
    m_propertyClass = (def.getValueClass() == null) ? Object.class : def.getValueClass();
    m_getter = null;
    m_setter = null;
    m_definition = def;
    m_getTransient = def.isTransient();
    m_setTransient = def.isTransient();
    m_nullBehaviour = def.getNullBehaviour();
    m_reference = null;
  }

  /**
   * Returns the class the property belongs to.
   */
  public Class<?> getObjectClass()
  {
    return m_objectClass;
  }

  public String getPropertyName()
  {
    return m_name;
  }

  /**
   * Returns the class of the property's values.
   */
  public Class<?> getPropertyClass()
  {
    return m_propertyClass;
  }

  /**
   * True for an extra property, false for a bean property.
   */
  public boolean isExtra()
  {
    return m_definition != null;
  }

  /**
   * True if the value can be read.
   */
  public boolean isReadable()
  {
    return m_definition != null || m_getter != null;
  }

  /**
   * True if the value can be written.
   */
  public boolean isWritable()
  {
    return m_definition != null || m_setter != null;
  }

  /**
   * True if the getter is marked {@link Transient}.
   */
  public boolean isGetTransient()
  {
    return m_getTransient;
  }

  /**
   * True if the setter is marked {@link Transient}.
   */
  public boolean isSetTransient()
  {
    return m_setTransient;
  }

  /**
   * True if the property is not part of the stored state: marked transient, or without a getter
   * or setter.
   */
  public boolean isTransient()
  {
    // A read-only or write-only property is transient even without any Transient marking.
    return m_getTransient || m_setTransient || !isReadable() || !isWritable();
  }

  /**
   * True if the property is built from other properties by a derived property builder.
   */
  public boolean isDerived()
  {
    return Metadata.getInstance().isDerivedProperty(m_objectClass, m_name);
  }

  /**
   * True if the property holds IDs of other objects (a reference, not an owned object).
   */
  public boolean isReference()
  {
    // Because getElementClass unwraps arrays, an array of IDs counts as a reference as well as a
    // single ID.
    return (m_definition != null && m_definition.isIDProperty()) ||
      DBObjectID.class.isAssignableFrom(getElementClass());
  }

  /**
   * True if the property holds owned child objects. A property holding a schema refers to it and
   * does not own it; a table's indexes, though system objects, are owned by the table.
   */
  public boolean isChild()
  {
    Class<?> cls = getElementClass();
    return DBObject.class.isAssignableFrom(cls) && !Schema.class.isAssignableFrom(cls);
  }

  /**
   * True if the property holds an array of values.
   */
  public boolean isArray()
  {
    return m_propertyClass.isArray();
  }

  /**
   * Returns the class of the values, or of the array elements for an array property.
   */
  public Class<?> getElementClass()
  {
    // Only one level is unwrapped: for an int[][] property the element class is int[].
    return m_propertyClass.isArray() ? m_propertyClass.getComponentType() : m_propertyClass;
  }

  /**
   * Returns the class of object this ID property refers to, or null if it is not known or the
   * property is not a reference.
   */
  public Class<? extends DBObject> getReferencedClass()
  {
    if (m_definition != null)
    {
      return m_definition.getReferencedClass();
    }
    return (m_reference == null) ? null : m_reference.value();
  }

  /**
   * True if this ID property refers to an object within the same top-level object.
   */
  public boolean isInternalReference()
  {
    if (m_definition != null)
    {
      return m_definition.isInternalReference();
    }
    return m_reference != null && m_reference.internal();
  }

  /**
   * Returns what an unset value means, or null if nothing is said.
   */
  public Nullable.NullBehaviour getNullBehaviour()
  {
    return m_nullBehaviour;
  }

  /**
   * Reads the property's value from the object.
   * @throws IllegalArgumentException if the value cannot be read
   */
  public Object getPropertyValue(Object obj)
  {
    // A null object reads as null for every property instead of throwing.
    if (obj == null)
    {
      return null;
    }
    if (m_definition != null)
    {
      // An extra property read from something other than a DBObject gives null rather than an
      // exception.
      return (obj instanceof DBObject) ? ((DBObject) obj).getProperty(m_name) : null;
    }
    if (m_getter == null)
    {
      throw new IllegalArgumentException("Property " + m_name + " of " + m_objectClass.getName() + " cannot be read");
    }
    try
    {
      return m_getter.invoke(obj);
    }
    catch (IllegalAccessException e)
    {
      throw new IllegalArgumentException(e);
    }
    catch (InvocationTargetException e)
    {
      // The getter's own exception is unwrapped so callers see the original failure, not the
      // reflection wrapper.
      throw rethrow(e);
    }
  }

  /**
   * Writes the property's value on the object. A null value for a primitive property is ignored.
   * @throws IllegalArgumentException if the value cannot be written
   */
  public void setPropertyValue(Object obj, Object value)
  {
    if (m_definition != null)
    {
      if (obj instanceof DBObject)
      {
        DBObject dbo = (DBObject) obj;
        if (value == null)
        {
          // A null value removes the entry from the map getProperties returns; setProperty is
          // never called with null.
          dbo.getProperties().remove(m_name);
        }
        else
        {
          dbo.setProperty(m_name, value);
        }
      }
      // An extra property written on something other than a DBObject is silently ignored.
      return;
    }
    if (m_setter == null)
    {
      throw new IllegalArgumentException("Property " + m_name + " of " + m_objectClass.getName() + " cannot be written");
    }
    // Invoking with null for a primitive parameter would fail, so the call is skipped and the
    // current value stays.
    if (value == null && m_setter.getParameterTypes()[0].isPrimitive())
    {
      return;
    }
    try
    {
      m_setter.invoke(obj, value);
    }
    catch (IllegalAccessException e)
    {
      throw new IllegalArgumentException(e);
    }
    catch (InvocationTargetException e)
    {
      throw rethrow(e);
    }
  }

  /**
   * Returns a runtime exception for the caller to throw, so call sites can write "throw
   * rethrow(e)". An Error is thrown here directly. A checked cause, or a null one, is wrapped in
   * an IllegalArgumentException.
   */
  private static RuntimeException rethrow(InvocationTargetException e)
  {
    Throwable t = e.getCause();
    if (t instanceof RuntimeException)
    {
      return (RuntimeException) t;
    }
    if (t instanceof Error)
    {
      throw (Error) t;
    }
    return new IllegalArgumentException(t);
  }

  /**
   * Orders by property name.
   */
  @Override
  public int compareTo(PropertyInfo o)
  {
    return m_name.compareTo(o.m_name);
  }

  @Override
  public boolean equals(Object o)
  {
    // Equal means the same name and the identical class object; property class, getter and setter
    // are not compared.
    return o instanceof PropertyInfo && ((PropertyInfo) o).m_name.equals(m_name) &&
      ((PropertyInfo) o).m_objectClass == m_objectClass;
  }

  @Override
  public int hashCode()
  {
    // Hashes the name only, which agrees with equals since equal infos always share a name.
    return m_name.hashCode();
  }

  @Override
  public String toString()
  {
    // Example: property "x" of class Foo holding String[] prints "Foo.x (String[])".
    return m_objectClass.getSimpleName() + "." + m_name + " (" + m_propertyClass.getSimpleName() + ")";
  }
}
