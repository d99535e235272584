package oracle.javatools.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map from each key to a collection of values. The map and collection classes can be chosen,
 * for example a TreeSet to keep each key's values sorted, or an IdentityHashMap to key by
 * identity.
 */
public class MultiMap<K, V> {
  private final Map<K, Collection<V>> m_map;
  private final Class<?> m_collectionClass;

  public MultiMap() {
    // Keys keep insertion order; each key's values keep their order and duplicates.
    this(LinkedHashMap.class, ArrayList.class);
  }

  public MultiMap(Class<?> collectionClass) {
    this(LinkedHashMap.class, collectionClass);
  }

  @SuppressWarnings("unchecked")
  public MultiMap(Class<?> mapClass, Class<?> collectionClass) {
    m_map = (Map<K, Collection<V>>) newInstance(mapClass);
    // The collection class is first instantiated in add, so an unusable class fails there and not
    // here.
    m_collectionClass = collectionClass;
  }

  private static Object newInstance(Class<?> c) {
    try {
      // Needs an accessible no-argument constructor; any reflective failure comes out as
      // IllegalArgumentException naming the class.
      return c.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException(c.getName(), e);
    }
  }

  /**
   * Adds a value to the key's collection, creating the collection on first use.
   */
  @SuppressWarnings("unchecked")
  public void add(K key, V value) {
    Collection<V> values = m_map.get(key);
    if (values == null) {
      values = (Collection<V>) newInstance(m_collectionClass);
      // A key is stored only together with a value, so get returns null, never an empty
      // collection, for a key never added.
      m_map.put(key, values);
    }
    values.add(value);
  }

  /**
   * @return the key's values, or null if none were added for it.
   */
  public Collection<V> get(K key) {
    // The stored collection itself; adding to it changes the map.
    return m_map.get(key);
  }

  public Set<K> keySet() {
    return m_map.keySet();
  }

  public Set<Map.Entry<K, Collection<V>>> entrySet() {
    return m_map.entrySet();
  }
}
