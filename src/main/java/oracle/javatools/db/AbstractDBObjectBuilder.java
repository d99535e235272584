package oracle.javatools.db;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import oracle.javatools.db.property.Metadata;

/**
 * The base of the builders that fill in objects of one type for a provider.
 * A builder either fills in a whole object in {@link #fillInObject}, or builds
 * it property by property ("components") through its methods annotated with
 * {@link PropertyBuilder}: each such public method takes the object and builds
 * the properties the annotation names, after the properties it depends on.
 *
 * @param <T> the class of the objects built
 */
public abstract class AbstractDBObjectBuilder<T extends DBObject> implements DBObjectBuilder<T> {

  /**
   * Marks a public builder method that takes the object being built and
   * builds the properties named by {@link #value}. The method returns nothing,
   * or a boolean that tells whether it built the properties.
   */
  @Documented
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.METHOD)
  public @interface PropertyBuilder {
    /**
     * @return the properties the method builds; with {@link #derived} the
     * property the built properties are derived from
     */
    String[] value();

    /**
     * @return the properties that must be built before the method runs
     */
    String[] depends() default {};

    /**
     * @return true if the method builds the properties derived from the one
     * named by {@link #value}, rather than that property itself
     */
    boolean derived() default false;
  }

  /** The provider the objects are built for. */
  private final AbstractDBObjectProvider m_provider;
  /** The type of the objects built. */
  private final String m_type;
  /** The builder methods keyed by the properties they build, found when first needed. */
  private Map<String, Method> m_methods;

  /**
   * Creates a builder.
   * @param provider the provider the objects are built for
   * @param type the type of the objects built
   */
  public AbstractDBObjectBuilder(AbstractDBObjectProvider provider, String type) {
    m_provider = provider;
    m_type = type;
  }

  /**
   * @return the provider the objects are built for
   */
  public AbstractDBObjectProvider getProvider() {
    return m_provider;
  }

  @Override
  public String getObjectType() {
    return m_type;
  }

  /**
   * @return the logger for this builder's messages
   */
  protected Logger getLogger() {
    return DBLog.getLogger(this);
  }

  /**
   * Tells whether this builder builds single properties of an object (with
   * its {@link PropertyBuilder} methods) without filling in the whole object.
   * @return true if properties can be built one by one; false (the default)
   * if the object is always filled in whole
   */
  protected boolean canBuildComponents() {
    return false;
  }

  @Override
  public void buildObject(T obj) throws DBException {
    // The interrupt check comes before any work, so a cancelled thread never starts to fill in an
    // object.
    checkInterruptOrCancel(obj);
    fillInObject(obj);
  }

  /**
   * Fills in the whole state of an object. By default every
   * {@link PropertyBuilder} method runs once, each after those that build
   * the properties it depends on.
   * @param obj the object
   * @throws DBException if the state cannot be read
   */
  protected void fillInObject(T obj) throws DBException {
    Set<Method> done = new HashSet<Method>();
    // The done set is shared across all keys, so a method that names several properties, or that
    // others depend on, runs only once here. Derived keys are iterated too, and they find their
    // method directly under the prefixed key.
    for (String prop : getBuilderMethods().keySet()) {
      buildComponent(obj, prop, done);
    }
  }

  /**
   * Builds one property of an object: by its {@link PropertyBuilder} method
   * when this builder builds components, else by filling in the whole object.
   * @param obj the object
   * @param component the property
   * @return true if the property was built
   * @throws DBException if the property cannot be read
   */
  public boolean fillInObjectComponent(T obj, String component) throws DBException {
    checkInterruptOrCancel(obj);
    if (canBuildComponents()) {
      return fillInObjectComponentImpl(obj, component);
    }
    // A builder that does not build components fills in everything and reports the property as
    // built.
    fillInObject(obj);
    return true;
  }

  /**
   * Builds one property of an object with its {@link PropertyBuilder}
   * method, after the properties that method depends on.
   * @param obj the object
   * @param component the property
   * @return true if a method built the property
   * @throws DBException if the property cannot be read
   */
  protected boolean fillInObjectComponentImpl(T obj, String component) throws DBException {
    return buildComponent(obj, component, new HashSet<Method>());
  }

  /**
   * Runs the method that builds a property, once, after the methods for the
   * properties it depends on.
   */
  private boolean buildComponent(T obj, String prop, Set<Method> done) throws DBException {
    Method m = getBuilderMethods().get(prop);
    if (m == null) {
      // A property with no direct builder falls back to the method that builds it as derived from
      // another, so the direct builder wins when both exist.
      m = getBuilderMethods().get("derived:" + prop);
    }
    if (m == null) {
      return false;
    }
    // A method already in the set is not run again and counts as built, even if its first run
    // returned false. This also ends a cycle of depends, leaving the method on the cycle built
    // without that dependency.
    if (!done.add(m)) {
      return true;
    }
    // Dependencies run before the method and their results are ignored; a dependency no method
    // builds is skipped.
    for (String dep : m.getAnnotation(PropertyBuilder.class).depends()) {
      buildComponent(obj, dep, done);
    }
    try {
      Object ret = m.invoke(this, obj);
      // A method that returns nothing gives null here and counts as built; only a Boolean false
      // means not built.
      return !(ret instanceof Boolean) || ((Boolean) ret).booleanValue();
    } catch (InvocationTargetException e) {
      // The reflective wrapper is removed so callers see the builder method's own exception. Only
      // checked exceptions other than DBException are wrapped.
      Throwable cause = e.getCause();
      if (cause instanceof DBException) {
        throw (DBException) cause;
      }
      if (cause instanceof RuntimeException) {
        throw (RuntimeException) cause;
      }
      if (cause instanceof Error) {
        throw (Error) cause;
      }
      throw new DBException(obj, cause.getMessage(), cause);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException("Cannot call builder method " + m, e);
    }
  }

  /**
   * @return the {@link PropertyBuilder} methods of this builder's class, keyed
   * by the properties they build
   */
  private synchronized Map<String, Method> getBuilderMethods() {
    if (m_methods == null) {
      Map<String, Method> methods = new LinkedHashMap<String, Method>();
      // getMethods lists only public methods, inherited ones included. When several methods name
      // the same key, the first one listed keeps it.
      for (Method m : getClass().getMethods()) {
        PropertyBuilder pb = m.getAnnotation(PropertyBuilder.class);
        if (pb != null && m.getParameterTypes().length == 1) {
          for (String prop : pb.value()) {
            // The prefix keeps a derived builder apart from a direct builder of the same property
            // name.
            String key = pb.derived() ? "derived:" + prop : prop;
            if (!methods.containsKey(key)) {
              methods.put(key, m);
            }
          }
        }
      }
      m_methods = methods;
    }
    return m_methods;
  }

  /**
   * Stops a build when the thread was interrupted.
   * @param obj the object being built
   * @throws CancelledException if the thread was interrupted
   */
  protected void checkInterruptOrCancel(T obj) throws CancelledException {
    CancelledException.checkInterrupt();
  }

  /**
   * Creates a child object while building.
   * @param cls the class of the child
   * @param name the name, may be null
   * @return the new object
   */
  protected <C extends DBObject> C newObject(Class<C> cls, String name) {
    return newObject(cls, null, name);
  }

  /**
   * Creates an object while building: an empty instance with the given parent
   * (or schema) and name, and the builder of its derived properties.
   * @param cls the class of the object
   * @param parent the parent of a child object, or the schema of a schema
   * object; may be null
   * @param name the name, may be null
   * @return the new object
   */
  protected <C extends DBObject> C newObject(Class<C> cls, DBObject parent, String name) {
    DBObjectFactory factory = getProvider().getObjectFactory();
    C obj = factory.createInstance(cls);
    if (parent != null) {
      // The parent becomes the schema only for a schema object given a Schema; otherwise it is set
      // only on a child object, and is dropped for any other object.
      if (obj instanceof SchemaObject && parent instanceof Schema) {
        ((SchemaObject) obj).setSchema((Schema) parent);
      } else if (obj instanceof ChildDBObject) {
        ((ChildDBObject) obj).setParent(parent);
      }
    }
    if (name != null) {
      obj.setName(name);
    }
    // The derived property builder is attached after the parent and name are set.
    factory.ensureDerivedPropertyBuilder(obj, false);
    return obj;
  }

  /**
   * Creates an object of this builder's type that the provider holds, with
   * its name, schema and ID. The caller marks it to be filled in by this
   * builder when its state is first needed, once a subclass has set what it
   * sets here and the object is cached.
   * @param name the object name
   * @param schema the schema, for a schema object
   * @param id the ID
   * @return the object
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public T createObject(String name, Schema schema, DBObjectID id) {
    Class<? extends DBObject> cls = Metadata.getInstance().getObjectClass(getObjectType());
    if (cls == null) {
      // A type with no registered class cannot be created at all, so this fails fast rather than
      // returning null.
      throw new IllegalStateException("No object class for type " + getObjectType());
    }
    // This cast is unchecked: it relies on the class registered for this builder's type being a T.
    T obj = (T) getProvider().getObjectFactory().createInstance(cls);
    obj.setName(name);
    // The schema is ignored for objects that are not schema objects.
    if (schema != null && obj instanceof SchemaObject) {
      ((SchemaObject) obj).setSchema(schema);
    }
    obj.setID(id);
    return obj;
  }
}
