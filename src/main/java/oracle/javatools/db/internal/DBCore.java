package oracle.javatools.db.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import oracle.javatools.db.DBLog;

/**
 * The shared core of the database object layer. It keeps one shared instance per class (see
 * {@link #get} and {@link #put}) and, per factory type, a map from keys to the classes that
 * implement that type. Factory classes are named by string and are loaded only when a factory is
 * first asked for.
 */
public final class DBCore
{
  private static final DBCore s_instance = new DBCore();

  /** Shared instances, keyed by their class. */
  private final Map<Class<?>, Object> m_instances = new ConcurrentHashMap<Class<?>, Object>();

  /** Factory maps, keyed by the factory type. */
  private final Map<Class<?>, Map<String, ClassThunk>> m_factories =
      new ConcurrentHashMap<Class<?>, Map<String, ClassThunk>>();

  private DBCore()
  {
  }

  /**
   * @return the shared core
   */
  public static DBCore getInstance()
  {
    return s_instance;
  }

  /**
   * Returns the shared instance of a class, if one has been put.
   * @param cls the class
   * @return the instance, or null if none has been put
   */
  public <T> T get(Class<T> cls)
  {
    return cls.cast(m_instances.get(cls));
  }

  /**
   * Keeps an instance as the shared instance of its class, replacing any earlier one.
   * @param instance the instance
   */
  public void put(Object instance)
  {
    // The key is the runtime class. An instance of a subclass is therefore not found by get with
    // its supertype, and a null instance throws NullPointerException.
    m_instances.put(instance.getClass(), instance);
  }

  /**
   * Registers factories of a type by key. The keys are added to those registered before for the
   * type; a key registered again is replaced. No class is loaded here.
   * @param type the factory type, e.g. DBObjectHandler.class
   * @param factories the classes that implement the type, by key
   */
  public void registerFactoryMap(Class<?> type, Map<String, ClassThunk> factories)
  {
    // Registration copies the map, merges into the copy and swaps it in. The lock keeps two
    // registrations for one type from losing each other's keys. Readers take no lock and see
    // either the old or the new map, and that map is never changed in place.
    synchronized (m_factories)
    {
      Map<String, ClassThunk> map = m_factories.get(type);
      Map<String, ClassThunk> merged = (map == null) ? new LinkedHashMap<String, ClassThunk>() :
          new LinkedHashMap<String, ClassThunk>(map);
      // A key registered again gets the new class but keeps its first place in the order.
      merged.putAll(factories);
      m_factories.put(type, Collections.unmodifiableMap(merged));
    }
  }

  /**
   * @param type the factory type
   * @return the keys registered for the type, in registration order
   */
  public Set<String> getFactoryKeys(Class<?> type)
  {
    Map<String, ClassThunk> map = m_factories.get(type);
    return (map == null) ? Collections.<String>emptySet() : map.keySet();
  }

  /**
   * @param type the factory type
   * @param key the key the factory was registered under
   * @return the thunk naming the factory class, or null if there is none for the key
   */
  public ClassThunk getFactoryClass(Class<?> type, String key)
  {
    Map<String, ClassThunk> map = m_factories.get(type);
    return (map == null) ? null : map.get(key);
  }

  /**
   * Creates a new instance of the factory registered for a type under a key. Its class is loaded
   * on the first request.
   * @param type the factory type
   * @param key the key the factory was registered under
   * @return the new factory, or null if there is none for the key or its class cannot be loaded
   *         or instantiated (the reason is logged)
   */
  public <T> T getFactory(Class<T> type, String key)
  {
    ClassThunk thunk = getFactoryClass(type, key);
    return (thunk == null) ? null : instantiate(type, thunk);
  }

  /**
   * Adds a new instance of every factory registered for a type to a list, in registration order.
   * Factories whose class cannot be loaded or instantiated are left out (the reason is logged).
   * @param type the factory type
   * @param list the list to add to
   */
  public <T> void populateFactoryList(Class<T> type, List<? super T> list)
  {
    Map<String, ClassThunk> map = m_factories.get(type);
    if (map != null)
    {
      // Every call makes new instances. Only the loaded classes are kept between calls.
      for (ClassThunk thunk : new ArrayList<ClassThunk>(map.values()))
      {
        T factory = instantiate(type, thunk);
        if (factory != null)
        {
          list.add(factory);
        }
      }
    }
  }

  private <T> T instantiate(Class<T> type, ClassThunk thunk)
  {
    try
    {
      // The thunk is not typed, so the cast checks the class against the type asked for. A
      // mismatch is logged and gives null.
      return type.cast(thunk.newInstance());
    }
    catch (ReflectiveOperationException | ClassCastException | LinkageError e)
    {
      DBLog.getLogger(this).log(Level.WARNING, "Cannot create " + type.getName() + " " + thunk, e);
      return null;
    }
  }
}
