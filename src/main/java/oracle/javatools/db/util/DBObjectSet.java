package oracle.javatools.db.util;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.javatools.db.DBObject;

/**
 * A set of objects that tells them apart by identity, not by {@link Object#equals}: two equal
 * copies of an object are both kept, and an object changed after it was added is still found.
 * Iteration follows the order of adding.
 *
 * @param <T> the class of the objects
 */
public class DBObjectSet<T extends DBObject> extends AbstractSet<T>
{
  /** Wraps an object so that it is compared by identity. */
  private static final class Key
  {
    private final Object m_obj;

    Key(Object obj)
    {
      m_obj = obj;
    }

    @Override
    public boolean equals(Object o)
    {
      return o instanceof Key && ((Key) o).m_obj == m_obj;
    }

    @Override
    public int hashCode()
    {
      // Identity hash to match the identity equals, so an object changed after adding is still
      // found in its bucket.
      return System.identityHashCode(m_obj);
    }
  }

  private final Map<Key, T> m_map = new LinkedHashMap<Key, T>();

  /**
   * Creates an empty set.
   */
  public DBObjectSet()
  {
  }

  /**
   * Creates a set holding the given objects.
   */
  public DBObjectSet(Collection<? extends T> objs)
  {
    addAll(objs);
  }

  @Override
  public boolean add(T obj)
  {
    Key k = new Key(obj);
    // An object already held is left as it was and keeps its place in the order.
    if (m_map.containsKey(k))
    {
      return false;
    }
    m_map.put(k, obj);
    return true;
  }

  @Override
  public boolean remove(Object obj)
  {
    // A fresh Key finds the entry because Keys compare by the object they wrap, not by themselves.
    return m_map.remove(new Key(obj)) != null;
  }

  @Override
  public boolean contains(Object obj)
  {
    return m_map.containsKey(new Key(obj));
  }

  @Override
  public Iterator<T> iterator()
  {
    // Removing through this iterator removes the object from the set.
    return m_map.values().iterator();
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
}
