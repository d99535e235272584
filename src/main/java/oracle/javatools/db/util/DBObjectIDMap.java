package oracle.javatools.db.util;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import oracle.javatools.db.DBObjectID;

/**
 * A map keyed by object IDs, compared by their {@link DBObjectID#equals}. A synchronized map can
 * be shared between threads, for example as a cache of facts about objects.
 *
 * @param <V> the class of the values
 */
public class DBObjectIDMap<V> extends AbstractMap<DBObjectID, V>
{
  private final Map<DBObjectID, V> m_map;

  /**
   * Creates an empty, unsynchronized map.
   */
  public DBObjectIDMap()
  {
    this(false);
  }

  /**
   * Creates an empty map.
   * @param synchronize true for a map whose operations are synchronized
   */
  public DBObjectIDMap(boolean synchronize)
  {
    Map<DBObjectID, V> map = new LinkedHashMap<DBObjectID, V>();
    // The synchronized wrapper locks each call on itself; the LinkedHashMap underneath keeps the
    // order in which keys were first put.
    m_map = synchronize ? Collections.synchronizedMap(map) : map;
  }

  @Override
  public V get(Object key)
  {
    return m_map.get(key);
  }

  @Override
  public V put(DBObjectID key, V value)
  {
    return m_map.put(key, value);
  }

  @Override
  public V remove(Object key)
  {
    return m_map.remove(key);
  }

  @Override
  public boolean containsKey(Object key)
  {
    return m_map.containsKey(key);
  }

  @Override
  public int size()
  {
    return m_map.size();
  }

  @Override
  public void clear()
  {
    m_map.clear();
  }

  @Override
  public Set<Map.Entry<DBObjectID, V>> entrySet()
  {
    // AbstractMap builds its other methods, such as containsValue and the key and value views, on
    // this entry set, which is backed by the map.
    return m_map.entrySet();
  }
}
