package oracle.javatools.db.property;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.diff.Difference;

/**
 * Lists the properties of a class (bean properties found from its getters and setters, plus the
 * extra properties registered with {@link Metadata}), and gets and sets property values by name or
 * by path (see {@link Property}).
 * <p>
 * In a path, a step into an array or collection of objects either names one of the elements
 * (for example "columns/EMPNO/notNull"), or applies the rest of the path to every element, giving
 * an array of values ("columns/notNull"). The step "properties" leads into an object's map of
 * extra properties, whose next step is the extra property's name.
 */
public class PropertyHelper
{
  /** Bean properties per class, by name. */
  private static final Map<Class<?>, Map<String, PropertyInfo>> s_beanInfos =
    new ConcurrentHashMap<Class<?>, Map<String, PropertyInfo>>();

  public PropertyHelper()
  {
  }

  // ------------------------------------------------------------------ metadata

  /**
   * Finds the property at the given path from the given class.
   * @param cls the class the path starts from
   * @param path a property name or path
   * @param provider the provider whose extra properties count, null for any provider
   * @return the property at the end of the path, or null if there is none
   */
  public static PropertyInfo findPropertyInfo(Class<?> cls, String path, DBObjectProvider provider)
  {
    // Extra properties are matched against the provider's runtime class.
    return findPropertyInfo(cls, path, (provider == null) ? null : provider.getClass());
  }

  private static PropertyInfo findPropertyInfo(Class<?> cls, String path, Class<?> providerClass)
  {
    if (cls == null || path == null)
    {
      return null;
    }
    // An empty path runs no steps and gives null.
    String[] steps = Property.getProperties(path);
    Class<?> current = cls;
    PropertyInfo info = null;
    for (int i = 0; i < steps.length; i++)
    {
      if (current == null)
      {
        return null;
      }
      String step = steps[i];
      // "properties" uses up the next step as an extra property name. As the last step, or on a
      // class that is not a DBObject, it is looked up like any other name.
      if (Property.EXTRA_PROPERTIES.equals(step) && i + 1 < steps.length && DBObject.class.isAssignableFrom(current))
      {
        i++;
        info = findExtraInfo(current, steps[i], providerClass);
        // An unregistered extra property still resolves here, so the path does not fail at this
        // step.
        if (info == null)
        {
          // an extra property that is not registered holds values of any class
          info = new PropertyInfo(current, new PropertyDefinition(steps[i], Object.class, null, new Class<?>[] { current }));
        }
      }
      else
      {
        // Lookup order: bean property, then a registered extra property of the same name, then the
        // bean properties of registered subclasses.
        info = getBeanInfos(current).get(step);
        if (info == null)
        {
          info = findExtraInfo(current, step, providerClass);
        }
        if (info == null && DBObject.class.isAssignableFrom(current))
        {
          // a property that only some subclasses of the value class have
          for (Class<?> sub : Metadata.getInstance().getObjectClasses(current))
          {
            info = getBeanInfos(sub).get(step);
            if (info != null)
            {
              break;
            }
          }
        }
      }
      if (info == null)
      {
        return null;
      }
      // The next step is looked up on this property's element class. Null stops the walk with
      // null.
      current = info.getElementClass();
    }
    return info;
  }

  private static PropertyInfo findExtraInfo(Class<?> cls, String name, Class<?> providerClass)
  {
    for (PropertyDefinition def : Metadata.getInstance().getPropertyDefinitions(cls, providerClass))
    {
      if (def.getName().equals(name))
      {
        return new PropertyInfo(cls, def);
      }
    }
    return null;
  }

  /**
   * Lists the properties of a class that the criteria accepts, by name.
   * @param cls the class
   * @param dbClass the provider or database class whose extra properties count, null for any
   * @param crit the criteria, null to list every property
   */
  public static Map<String, PropertyInfo> getPropertyInfos(Class<?> cls, Class<?> dbClass, PropertyCriteria crit)
  {
    // A TreeMap, so properties come sorted by name.
    Map<String, PropertyInfo> infos = new TreeMap<String, PropertyInfo>();
    for (PropertyInfo info : getBeanInfos(cls).values())
    {
      if (crit == null || crit.accept(info))
      {
        infos.put(info.getPropertyName(), info);
      }
    }
    if (crit == null || crit.isIncludeExtra())
    {
      for (PropertyDefinition def : Metadata.getInstance().getPropertyDefinitions(cls, dbClass))
      {
        // A bean property takes precedence over an extra property of the same name.
        if (!infos.containsKey(def.getName()))
        {
          PropertyInfo info = new PropertyInfo(cls, def);
          if (crit == null || crit.accept(info))
          {
            infos.put(info.getPropertyName(), info);
          }
        }
      }
    }
    return infos;
  }

  /**
   * Lists, by name, the properties of the class that the path leads to from the given class, or
   * with a null path the properties of the class itself.
   * @param cls the class
   * @param dbClass the provider or database class whose extra properties count, null for any
   * @param path a property path, may be null
   * @return the properties; empty if the path leads nowhere
   */
  public static Map<String, PropertyInfo> getPropertyInfos(Class<?> cls, Class<?> dbClass, String path)
  {
    Class<?> target = cls;
    // A path made only of separators counts as no path.
    if (path != null && Property.getProperties(path).length > 0)
    {
      PropertyInfo info = findPropertyInfo(cls, path, dbClass);
      if (info == null)
      {
        return new TreeMap<String, PropertyInfo>();
      }
      target = info.getElementClass();
    }
    return getPropertyInfos(target, dbClass, (PropertyCriteria) null);
  }

  /**
   * Returns the bean properties of a class by name: those with a public getter, setter or both.
   */
  static Map<String, PropertyInfo> getBeanInfos(Class<?> cls)
  {
    // Two threads may both introspect the same class. The maps they build are equal, and the last
    // one stored stays.
    Map<String, PropertyInfo> infos = s_beanInfos.get(cls);
    if (infos == null)
    {
      infos = Collections.unmodifiableMap(introspect(cls));
      s_beanInfos.put(cls, infos);
    }
    return infos;
  }

  private static Map<String, PropertyInfo> introspect(Class<?> cls)
  {
    Map<String, Method> getters = new HashMap<String, Method>();
    Map<String, List<Method>> setters = new HashMap<String, List<Method>>();
    for (Method m : cls.getMethods())
    {
      // Bridge and synthetic methods are skipped so that covariant overrides do not add a second
      // getter. Object's methods are skipped so that getClass gives no "class" property.
      if (Modifier.isStatic(m.getModifiers()) || m.isBridge() || m.isSynthetic() ||
          m.getDeclaringClass() == Object.class)
      {
        continue;
      }
      String name = m.getName();
      int params = m.getParameterCount();
      Class<?> ret = m.getReturnType();
      String prop = null;
      if (params == 0 && ret != void.class)
      {
        // A method named just "get" or "is" gives no property.
        if (name.startsWith("get") && name.length() > 3)
        {
          prop = decapitalize(name.substring(3));
        }
        else if (name.startsWith("is") && name.length() > 2 && ret == boolean.class)
        {
          prop = decapitalize(name.substring(2));
        }
        if (prop != null)
        {
          Method old = getters.get(prop);
          // prefer "is" over "get" for booleans and the most specific return type
          if (old == null || old.getReturnType().isAssignableFrom(ret) && old.getReturnType() != ret ||
              (ret == boolean.class && name.startsWith("is")))
          {
            getters.put(prop, m);
          }
        }
      }
      else if (params == 1 && ret == void.class && name.startsWith("set") && name.length() > 3)
      {
        prop = decapitalize(name.substring(3));
        List<Method> list = setters.get(prop);
        if (list == null)
        {
          list = new ArrayList<Method>();
          setters.put(prop, list);
        }
        list.add(m);
      }
    }
    Map<String, PropertyInfo> infos = new TreeMap<String, PropertyInfo>();
    for (Map.Entry<String, Method> ent : getters.entrySet())
    {
      Method getter = ent.getValue();
      // Removed here, so the setters left over afterwards are the write-only properties.
      Method setter = pickSetter(setters.remove(ent.getKey()), getter.getReturnType());
      infos.put(ent.getKey(), new PropertyInfo(cls, ent.getKey(), getter.getReturnType(), getter, setter));
    }
    for (Map.Entry<String, List<Method>> ent : setters.entrySet())
    {
      // With several overloads and no getter, the first one from getMethods is used. That order is
      // not specified.
      Method setter = ent.getValue().get(0);
      infos.put(ent.getKey(), new PropertyInfo(cls, ent.getKey(), setter.getParameterTypes()[0], null, setter));
    }
    return infos;
  }

  private static Method pickSetter(List<Method> candidates, Class<?> type)
  {
    if (candidates == null)
    {
      return null;
    }
    // An exact parameter type is tried first, then any type that accepts the getter's type. If
    // none fits, the property is read-only even though setters exist.
    for (Method m : candidates)
    {
      if (m.getParameterTypes()[0] == type)
      {
        return m;
      }
    }
    for (Method m : candidates)
    {
      if (m.getParameterTypes()[0].isAssignableFrom(type))
      {
        return m;
      }
    }
    return null;
  }

  private static String decapitalize(String name)
  {
    // As in the JavaBeans rule, two leading capitals keep the name: "getURL" gives "URL",
    // "getName" gives "name".
    if (name.length() > 1 && Character.isUpperCase(name.charAt(0)) && Character.isUpperCase(name.charAt(1)))
    {
      return name;
    }
    return Character.toLowerCase(name.charAt(0)) + name.substring(1);
  }

  /**
   * True if the method, or else the nearest method it overrides or implements that is marked
   * {@link Transient}, is marked transient.
   */
  static boolean isTransient(Method m)
  {
    Transient t = findAnnotation(m, Transient.class);
    // The nearest annotation found decides, so @Transient(false) on an override outweighs a true
    // further up.
    return t != null && t.value();
  }

  /**
   * Finds an annotation on the method or on a method it overrides or implements.
   */
  static <A extends Annotation> A findAnnotation(Method m, Class<A> annotation)
  {
    A a = m.getAnnotation(annotation);
    if (a != null)
    {
      return a;
    }
    return findInHierarchy(m.getDeclaringClass(), m, annotation);
  }

  private static <A extends Annotation> A findInHierarchy(Class<?> cls, Method m, Class<A> annotation)
  {
    if (cls == null)
    {
      return null;
    }
    // The superclass is searched, with its whole ancestry, before the declaring class's
    // interfaces.
    List<Class<?>> supers = new ArrayList<Class<?>>();
    if (cls.getSuperclass() != null)
    {
      supers.add(cls.getSuperclass());
    }
    Collections.addAll(supers, cls.getInterfaces());
    for (Class<?> s : supers)
    {
      try
      {
        // Only methods with the same name and exact parameter types match, at any access level.
        Method sm = s.getDeclaredMethod(m.getName(), m.getParameterTypes());
        A a = sm.getAnnotation(annotation);
        if (a != null)
        {
          return a;
        }
      }
      catch (NoSuchMethodException e)
      {
        // not declared here, look further up
      }
      A a = findInHierarchy(s, m, annotation);
      if (a != null)
      {
        return a;
      }
    }
    return null;
  }

  // ------------------------------------------------------------------ values

  /**
   * Returns the value at the given path from the object.
   * @param obj the object the path starts from
   * @param path a property name or path
   * @return the value, null if a step on the way is null, or an array of values when a step
   *   goes through every element of an array or collection
   * @throws MissingPropertyException if a step names a property the value's class does not have
   */
  public Object getPropertyValue(Object obj, String path)
  {
    // A null or empty path gives the object itself.
    return getValue(obj, Property.getProperties(path), 0);
  }

  private Object getValue(Object obj, String[] steps, int start)
  {
    Object current = obj;
    for (int i = start; i < steps.length; i++)
    {
      if (current == null)
      {
        return null;
      }
      String step = steps[i];
      // At an array or collection, the step is first tried as an element's name. Otherwise the
      // rest of the path, this step included, is applied to every element.
      Object[] elements = asElements(current);
      if (elements != null)
      {
        // An element whose name equals the step wins over a property of that name. For example, a
        // column named "notNull" is picked instead of reading notNull on every column.
        DBObject named = findNamed(elements, step);
        if (named != null)
        {
          current = named;
          continue;
        }
        Object[] values = new Object[elements.length];
        for (int e = 0; e < elements.length; e++)
        {
          // Starting again at i, so each element reads this same step. "columns/notNull" gives one
          // value per column, and a deeper collection gives nested arrays.
          values[e] = getValue(elements[e], steps, i);
        }
        return values;
      }
      current = getStepValue(current, step);
    }
    return current;
  }

  private static Object getStepValue(Object current, String step)
  {
    // A step on a map reads that key, and a missing key gives null rather than an exception.
    if (current instanceof Map)
    {
      return ((Map<?, ?>) current).get(step);
    }
    if (current instanceof DBObject)
    {
      DBObject dbo = (DBObject) current;
      if (Property.EXTRA_PROPERTIES.equals(step))
      {
        return dbo.getProperties();
      }
      // Only a bean property that has no getter fails. Any other name is passed to getProperty.
      PropertyInfo info = getBeanInfos(current.getClass()).get(step);
      if (info != null && !info.isReadable())
      {
        throw new MissingPropertyException(current.getClass(), step);
      }
      return dbo.getProperty(step);
    }
    // Any other object must have a readable bean property of that name.
    PropertyInfo info = getBeanInfos(current.getClass()).get(step);
    if (info == null || !info.isReadable())
    {
      throw new MissingPropertyException(current.getClass(), step);
    }
    return info.getPropertyValue(current);
  }

  /**
   * Sets the value at the given path from the object: the steps before the last lead to the
   * object whose property is set.
   * @throws MissingPropertyException if a step names a property that is not there
   * @throws IllegalArgumentException if the path leads to no single object to set the value on
   */
  public void setPropertyValue(Object obj, String path, Object value)
  {
    String[] steps = Property.getProperties(path);
    if (steps.length == 0)
    {
      throw new IllegalArgumentException("Empty property path");
    }
    Object target = obj;
    if (steps.length > 1)
    {
      String[] head = new String[steps.length - 1];
      System.arraycopy(steps, 0, head, 0, head.length);
      // The head may fan out into an array or end in null. Both then fail below as having no
      // single object to set.
      target = getValue(obj, head, 0);
    }
    String last = steps[steps.length - 1];
    if (target instanceof Map)
    {
      @SuppressWarnings("unchecked")
      Map<String, Object> map = (Map<String, Object>) target;
      // Null removes the key instead of storing a null value.
      if (value == null)
      {
        map.remove(last);
      }
      else
      {
        map.put(last, value);
      }
    }
    else if (target instanceof DBObject)
    {
      PropertyInfo info = getBeanInfos(target.getClass()).get(last);
      // As on reading, only a known property without a setter fails. Unknown names go to
      // setProperty.
      if (info != null && !info.isWritable())
      {
        throw new MissingPropertyException(target.getClass(), path);
      }
      ((DBObject) target).setProperty(last, value);
    }
    else if (target != null && !target.getClass().isArray())
    {
      PropertyInfo info = getBeanInfos(target.getClass()).get(last);
      if (info == null || !info.isWritable())
      {
        throw new MissingPropertyException(target.getClass(), path);
      }
      info.setPropertyValue(target, value);
    }
    else
    {
      throw new IllegalArgumentException("No object at " + path + " to set the value on");
    }
  }

  private static Object[] asElements(Object value)
  {
    // Object arrays are returned as they are, and collections are copied. Primitive arrays are
    // boxed one element at a time.
    if (value instanceof Object[])
    {
      return (Object[]) value;
    }
    if (value instanceof Collection)
    {
      return ((Collection<?>) value).toArray();
    }
    if (value != null && value.getClass().isArray())
    {
      Object[] arr = new Object[Array.getLength(value)];
      for (int i = 0; i < arr.length; i++)
      {
        arr[i] = Array.get(value, i);
      }
      return arr;
    }
    return null;
  }

  private static DBObject findNamed(Object[] elements, String name)
  {
    for (Object e : elements)
    {
      // An element with a null name never matches.
      if (e instanceof DBObject && name.equals(((DBObject) e).getName()))
      {
        return (DBObject) e;
      }
    }
    return null;
  }

  // ------------------------------------------------------------------ differences

  /**
   * Returns the part of a difference for the property at the given path, following the
   * difference's children step by step ("properties" steps are skipped: extra properties are
   * children under their own names).
   * @param dif the difference of two objects
   * @param path the property path
   * @param flag passed on to {@link Difference#getChildDifference(String, boolean)} at each step
   * @return the child difference, or null if there is none
   * @throws MissingPropertyException if the compared objects have no property at that path
   */
  public Difference getChildDifference(Difference dif, String path, boolean flag)
  {
    Object orig = dif.getOriginalObject();
    Object upd = dif.getUpdatedObject();
    // The updated object is checked first. The difference fails only when neither object has the
    // property, and not at all when both are null.
    Object sample = (upd != null) ? upd : orig;
    if (sample != null && !hasProperty(sample, path) && (orig == null || !hasProperty(orig, path)))
    {
      throw new MissingPropertyException(sample.getClass(), path);
    }
    Difference d = dif;
    // "properties/Foo/bar" is followed as children "Foo" then "bar".
    for (String step : Property.getProperties(Property.stripProperties(path)))
    {
      d = d.getChildDifference(step, flag);
      if (d == null)
      {
        return null;
      }
    }
    return d;
  }

  private static boolean hasProperty(Object obj, String path)
  {
    // A null provider class lets extra properties of any provider count.
    if (findPropertyInfo(obj.getClass(), path, (Class<?>) null) != null)
    {
      return true;
    }
    // an unregistered extra property that the object has
    if (obj instanceof DBObject)
    {
      // Only the first step is checked against the object's own map: "properties/Foo/bar" passes
      // if the map holds "Foo".
      String first = Property.getFirstProperty(Property.stripProperties(path));
      return first != null && ((DBObject) obj).getProperties().containsKey(first);
    }
    return false;
  }
}
