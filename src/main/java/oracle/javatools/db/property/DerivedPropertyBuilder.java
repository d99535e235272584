package oracle.javatools.db.property;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.logging.Level;

import oracle.javatools.db.AbstractBuildableObject;
import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.event.DBObjectChange;

/**
 * Builds derived properties of objects: properties computed from other properties of the same
 * object, such as a parsed expression from its source text, built when a getter asks for them
 * (see {@code AbstractBuildableObject.checkBuilt}).
 * <p>
 * Each public method of a subclass marked with {@link AbstractDBObjectBuilder.PropertyBuilder}
 * takes the object and builds the properties its annotation names; "depends" names the
 * properties they are built from (those are built first), and a change to one of those clears
 * them. A method marked "derived" instead builds every property derived from the properties it
 * names (for example everything parsed from "source"): it builds any property asked for that no
 * other method builds, and a change to its source clears every property of the builder. A
 * method that returns false could not build its properties; they stay to be built.
 * <p>
 * A build that fails is remembered, with a value describing its inputs
 * ({@link #getFailureCacheValue}), so it is not tried again until that value changes or its
 * properties are cleared.
 *
 * @param <T> the class of object whose properties are built
 */
public class DerivedPropertyBuilder<T extends AbstractBuildableObject> extends AbstractDBObjectBuilder<T>
{
  /** A builder method and what it builds. */
  private static final class BuildMethod
  {
    final String[] m_built;
    final String[] m_depends;
    final boolean m_derived;

    BuildMethod(String[] built, String[] depends, boolean derived)
    {
      m_built = built;
      m_depends = depends;
      m_derived = derived;
    }

    /** The key a build by this method is recorded under. */
    String getKey()
    {
      // Derive-all builds share one key: for example, built {"source", "ddl"} gives "#source,ddl".
      // Any other method records under its first built name.
      return m_derived ? "#" + String.join(",", m_built) : m_built[0];
    }
  }

  /** Built property name to the method that builds it. */
  private final Map<String, BuildMethod> m_methods = new LinkedHashMap<String, BuildMethod>();
  /** The method that builds every property derived from its source, or null. */
  private BuildMethod m_deriveAll;
  /** The classes whose derived properties are recorded in the metadata. */
  private final Set<Class<?>> m_registered = java.util.Collections.synchronizedSet(new java.util.HashSet<Class<?>>());
  /** The type of the objects whose properties are built. */
  private final String m_objectType;
  /** Failure values per object and build key, for builds that failed. */
  private final Map<DBObject, Map<String, Object>> m_failures = new WeakHashMap<DBObject, Map<String, Object>>();

  /**
   * Creates a builder of derived properties.
   * @param provider the provider the objects belong to
   * @param objectType the type of the objects, e.g. "COLUMN"
   */
  public DerivedPropertyBuilder(AbstractDBObjectProvider provider, String objectType)
  {
    super(provider, objectType);
    // getMethods gives only public methods, inherited ones included, in no set order. So it is not
    // fixed which of two methods claiming a property, or which of two derive-all methods, wins.
    for (Method m : getClass().getMethods())
    {
      AbstractDBObjectBuilder.PropertyBuilder pb = m.getAnnotation(AbstractDBObjectBuilder.PropertyBuilder.class);
      // Methods that do not take exactly one parameter, or that name no built property, are
      // skipped.
      if (pb != null && m.getParameterCount() == 1 && pb.value().length > 0)
      {
        BuildMethod bm = new BuildMethod(pb.value(), pb.depends(), pb.derived());
        if (bm.m_derived)
        {
          // Only one derive-all method is kept; later ones are ignored.
          if (m_deriveAll == null)
          {
            m_deriveAll = bm;
          }
        }
        else
        {
          for (String p : pb.value())
          {
            // The first method to claim a property keeps it.
            if (!m_methods.containsKey(p))
            {
              m_methods.put(p, bm);
            }
          }
        }
      }
    }
    m_objectType = objectType;
  }

  /**
   * Records the properties this builder builds by name as derived properties, in the metadata,
   * of the class of its object type and of the given class. The object factory calls this for
   * the builder the descriptor gives a class of objects; a builder set on single objects (such
   * as that of the data type of a view's column) leaves the metadata of their class as it is.
   * @param objectClass the class of the objects the builder is given to
   */
  public void registerDerivedProperties(Class<?> objectClass)
  {
    registerDerived(Metadata.getInstance().getObjectClass(m_objectType));
    registerDerived(objectClass);
  }

  /**
   * Records the properties built by name as derived properties of the class in the metadata.
   */
  private void registerDerived(Class<?> cls)
  {
    // Each class is recorded once, since the synchronized set makes add atomic. A null class, or a
    // builder with no by-name properties, records nothing.
    if (cls != null && !m_methods.isEmpty() && m_registered.add(cls))
    {
      Metadata.getInstance().registerDerivedProperties(cls, m_methods.keySet());
    }
  }

  /**
   * Derived properties are built one by one.
   */
  @Override
  protected boolean canBuildComponents()
  {
    return true;
  }

  private BuildMethod findMethod(String property)
  {
    BuildMethod bm = m_methods.get(property);
    // the method that builds everything derived from a source is also asked for by that source's
    // name (a getter calls checkBuilt("source")), but not by the names it depends on
    if (bm == null && m_deriveAll != null && property != null &&
        (contains(m_deriveAll.m_built, property) || !isSourceOf(m_deriveAll, property)))
    {
      // So any name not built by name, even one nothing builds, maps to the derive-all method.
      // Only names it merely depends on get null.
      bm = m_deriveAll;
    }
    return bm;
  }

  private static boolean isSourceOf(BuildMethod bm, String property)
  {
    return contains(bm.m_built, property) || contains(bm.m_depends, property);
  }

  /**
   * Returns the properties this builder builds by name (not counting those built as everything
   * derived from a source).
   */
  public Collection<String> getBuiltProperties()
  {
    // A read-only view of the live key set.
    return Collections.unmodifiableSet(m_methods.keySet());
  }

  /**
   * Returns the key under which a build of the property is recorded on an object: properties
   * built by the same method share a key.
   * @return the key, or null if this builder does not build the property
   */
  public String getBuildKey(String property)
  {
    BuildMethod bm = findMethod(property);
    return (bm == null) ? null : bm.getKey();
  }

  /**
   * Returns the properties this builder builds directly from the given property: those whose
   * builder method depends on it.
   */
  public String[] getBuiltProperties(String property)
  {
    Set<String> built = new LinkedHashSet<String>();
    for (Map.Entry<String, BuildMethod> ent : m_methods.entrySet())
    {
      // Skipping the property itself keeps a method from deriving a property from itself. The
      // derive-all method is not counted here.
      if (contains(ent.getValue().m_depends, property) && !ent.getKey().equals(property))
      {
        built.add(ent.getKey());
      }
    }
    return built.toArray(new String[built.size()]);
  }

  /**
   * Returns every property that is built, directly or through other built properties, from the
   * given property. For the source of a method that builds everything derived from it, that is
   * every property this builder builds by name.
   */
  public Collection<String> getDerivedProperties(String property)
  {
    Set<String> derived = new LinkedHashSet<String>();
    List<String> todo = new ArrayList<String>();
    todo.add(property);
    // Walks a stack. derived.add refuses names already seen, so cycles end, and the starting
    // property is never in the result.
    while (!todo.isEmpty())
    {
      String p = todo.remove(todo.size() - 1);
      Collection<String> next = Arrays.asList(getBuiltProperties(p));
      // Changing a derive-all source clears everything, so every by-name property counts as
      // derived from it.
      if (m_deriveAll != null && isSourceOf(m_deriveAll, p))
      {
        // Arrays.asList is fixed-size, so it is copied before adding.
        next = new ArrayList<String>(next);
        next.addAll(m_methods.keySet());
      }
      for (String b : next)
      {
        if (!b.equals(property) && derived.add(b))
        {
          todo.add(b);
        }
      }
    }
    return derived;
  }

  private static boolean contains(String[] arr, String s)
  {
    for (String a : arr)
    {
      if (a.equals(s))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Builds the property of the object by running the builder method that builds it (after those
   * it depends on), unless its last build failed with the same failure value.
   * @return the build keys recorded as built (see {@link #getBuildKey}), empty if nothing was
   *   built
   */
  @SuppressWarnings("unchecked")
  public Collection<String> buildProperty(AbstractBuildableObject obj, String property)
  {
    final BuildMethod bm = findMethod(property);
    if (bm == null)
    {
      return Collections.emptyList();
    }
    final T target = (T) obj;
    final String key = bm.getKey();
    // Taken before the build, so a failure is recorded against the inputs the build started from.
    Object failureValue = getFailureCacheValue(target, property);
    synchronized (m_failures)
    {
      Map<String, Object> failed = m_failures.get(obj);
      // The build is skipped only if failures may be cached and the failure recorded under this
      // key had an equal failure value. Objects.equals also matches two nulls.
      if (canCacheBuildFailure(target, property) && failed != null && failed.containsKey(key) &&
          Objects.equals(failed.get(key), failureValue))
      {
        return Collections.emptyList();
      }
    }
    // One-element arrays let the lambda hand its results back. They are read right after execute
    // returns, so the executor must run the task before returning, as the default does. Otherwise
    // ok stays false and nothing counts as built.
    final boolean[] ok = new boolean[1];
    final Exception[] failure = new Exception[1];
    getPropertyExecutor(target).execute(() -> {
      try
      {
        ok[0] = fillInObjectComponent(target, bm.m_derived ? "derived:" + bm.m_built[0] : bm.m_built[0]);
      }
      catch (DBException | RuntimeException e)
      {
        failure[0] = e;
      }
    });
    synchronized (m_failures)
    {
      Map<String, Object> failed = m_failures.get(obj);
      // Success, or a false result, removes the recorded failure. A false result is never cached,
      // so it is tried again on the next request.
      if (failure[0] == null)
      {
        if (failed != null)
        {
          failed.remove(key);
        }
      }
      else
      {
        DBLog.getLogger(this).log(Level.FINE, "Cannot build " + property + " of " + obj.getName(), failure[0]);
        if (failed == null)
        {
          failed = new HashMap<String, Object>();
          m_failures.put(obj, failed);
        }
        failed.put(key, failureValue);
      }
    }
    // Failed builds and builds that returned false both report nothing built.
    if (failure[0] != null || !ok[0])
    {
      return Collections.emptyList();
    }
    List<String> keys = new ArrayList<String>();
    // A derive-all build reports its one shared key. A by-name build reports every property its
    // method built.
    if (bm.m_derived)
    {
      keys.add(key);
    }
    else
    {
      Collections.addAll(keys, bm.m_built);
    }
    return keys;
  }

  /**
   * True if the last build of the object's property failed (rather than finding nothing to build
   * from).
   */
  public boolean isBuildFailed(AbstractBuildableObject obj, String property)
  {
    synchronized (m_failures)
    {
      Map<String, Object> failed = m_failures.get(obj);
      // A property no method builds has a null key, which is never stored, so the answer is false.
      return failed != null && failed.containsKey(getBuildKey(property));
    }
  }

  /**
   * True if a failed build of the property is not tried again with the same failure value. By
   * default no failure is tried again.
   */
  protected boolean canCacheBuildFailure(T obj, String propertyName)
  {
    return true;
  }

  /**
   * Returns a value describing the inputs of the build of the property: a failed build is tried
   * again only once this value changes. By default it is a string of the values of the
   * properties the build depends on.
   */
  protected Object getFailureCacheValue(T obj, String propertyName)
  {
    StringBuilder sb = new StringBuilder();
    BuildMethod bm = findMethod(propertyName);
    if (bm != null)
    {
      // A derive-all method also reads its own built names, which are its sources, so they are
      // added to the copy.
      List<String> inputs = new ArrayList<String>(Arrays.asList(bm.m_depends));
      if (bm.m_derived)
      {
        inputs.addAll(Arrays.asList(bm.m_built));
      }
      for (String dep : inputs)
      {
        Object v = obj.getProperty(dep);
        // Arrays print element by element, so equal contents give equal strings. For example,
        // depends {"source"} with source "x" gives "source=x;". A property with no method gives
        // the empty string.
        sb.append(dep).append('=').append(v instanceof Object[] ? Arrays.deepToString((Object[]) v) : v).append(';');
      }
    }
    return sb.toString();
  }

  /**
   * Returns the executor that runs the builds of the object's derived properties. By default
   * builds run at once in the calling thread, one at a time per object.
   */
  protected Executor getPropertyExecutor(T obj)
  {
    return getPropertyExecutorForObject(obj);
  }

  /**
   * Returns an executor that runs tasks at once in the calling thread while holding the given
   * object's lock, so that builds for that object (and for objects that use its executor) do not
   * run at the same time.
   */
  protected Executor getPropertyExecutorForObject(final AbstractBuildableObject obj)
  {
    // Java monitors are reentrant, so a build that asks for another property of the same object in
    // the same thread does not deadlock.
    return task -> {
      synchronized (obj)
      {
        task.run();
      }
    };
  }

  /**
   * True if the two objects have equal values for the given property that derived properties
   * are built from. By default the values are compared with equals, arrays element by element.
   */
  protected boolean isSourcePropertyValueEqual(T current, T other, String propertyName)
  {
    Object a = current.getProperty(propertyName);
    Object b = other.getProperty(propertyName);
    // deepEquals is used only when both values are arrays; an array against a non-array falls
    // through to equals.
    if (a instanceof Object[] && b instanceof Object[])
    {
      return Arrays.deepEquals((Object[]) a, (Object[]) b);
    }
    return Objects.equals(a, b);
  }

  /**
   * True if the two objects have equal values for every property this builder builds
   * properties from, so the derived properties built for one hold for the other.
   */
  public boolean isSourceEqual(T current, T other)
  {
    // With no source properties, two objects always count as equal.
    for (String source : getSourceProperties())
    {
      if (!isSourcePropertyValueEqual(current, other, source))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns the properties that built properties are built from and are not built themselves.
   */
  private Set<String> getSourceProperties()
  {
    Set<String> sources = new LinkedHashSet<String>();
    List<BuildMethod> all = new ArrayList<BuildMethod>(m_methods.values());
    if (m_deriveAll != null)
    {
      all.add(m_deriveAll);
      // Derive-all's built names are inputs too (for example "source"), so they count as sources.
      Collections.addAll(sources, m_deriveAll.m_built);
    }
    for (BuildMethod bm : all)
    {
      for (String dep : bm.m_depends)
      {
        // A dependency built by name is itself derived, so it is left out.
        if (!m_methods.containsKey(dep))
        {
          sources.add(dep);
        }
      }
    }
    return sources;
  }

  /**
   * Tells whether a change to the object makes derived properties out of date: true if a changed
   * property is one that built properties are built from. Those properties are added to
   * keysAffectingClear when it is given.
   */
  public boolean isClearDerivedPropertiesRequired(T obj, DBObjectChange change, Collection<String> keysAffectingClear)
  {
    boolean required = false;
    for (String prop : change.getAllChangedProperties())
    {
      // The second test catches a derive-all source even when nothing is built by name, in which
      // case getDerivedProperties returns empty.
      if (!getDerivedProperties(prop).isEmpty() || (m_deriveAll != null && isSourceOf(m_deriveAll, prop)))
      {
        required = true;
        if (keysAffectingClear != null)
        {
          keysAffectingClear.add(prop);
        }
      }
    }
    return required;
  }

  /**
   * Clears the derived properties built from every property the change changed.
   * @return the derived properties that were cleared
   */
  public Collection<String> clearDerivedProperties(T obj, DBObjectChange change)
  {
    Set<String> cleared = new LinkedHashSet<String>();
    for (String prop : change.getAllChangedProperties())
    {
      cleared.addAll(clearDerivedProperties(obj, prop, change));
    }
    return cleared;
  }

  /**
   * Called when a property of the object changed: the properties built from it need building
   * again, and failed builds of them may now succeed.
   * @param obj the object
   * @param property the property that changed
   * @param change the change, may be null
   * @return the derived properties that were cleared
   */
  public Collection<String> clearDerivedProperties(T obj, String property, DBObjectChange change)
  {
    Collection<String> cleared = getDerivedProperties(property);
    Set<String> keys = new LinkedHashSet<String>();
    for (String p : cleared)
    {
      keys.add(getBuildKey(p));
    }
    // The derive-all key is cleared whenever one of its own names or dependencies changes.
    if (m_deriveAll != null && isSourceOf(m_deriveAll, property))
    {
      keys.add(m_deriveAll.getKey());
    }
    // Null keys are dropped so markUnbuilt and the failure map get only real keys.
    keys.remove(null);
    // A null object still has its failures cleared below; WeakHashMap accepts a null key.
    if (obj != null)
    {
      obj.markUnbuilt(keys);
    }
    synchronized (m_failures)
    {
      Map<String, Object> failed = m_failures.get(obj);
      if (failed != null)
      {
        // Forgetting failures lets the next request build again, even with an unchanged failure
        // value.
        failed.keySet().removeAll(keys);
      }
    }
    return cleared;
  }
}
