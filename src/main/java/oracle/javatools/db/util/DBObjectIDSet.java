package oracle.javatools.db.util;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import oracle.javatools.db.DBObjectID;

/**
 * A set of object IDs, compared by their {@link DBObjectID#equals} (so two IDs for the same object
 * made separately are the same element). Iteration follows the order of adding. A synchronized
 * set can be shared between threads; iterate it while holding its lock.
 */
public class DBObjectIDSet extends AbstractSet<DBObjectID>
{
  private final Set<DBObjectID> m_set;

  /**
   * Creates an empty, unsynchronized set.
   */
  public DBObjectIDSet()
  {
    this(false);
  }

  /**
   * Creates an empty set.
   * @param synchronize true for a set whose operations are synchronized
   */
  public DBObjectIDSet(boolean synchronize)
  {
    Set<DBObjectID> set = new LinkedHashSet<DBObjectID>();
    // The LinkedHashSet keeps the order of first adding; adding an equal ID again changes neither
    // the order nor the held element.
    m_set = synchronize ? Collections.synchronizedSet(set) : set;
  }

  /**
   * Creates an unsynchronized set holding the given IDs.
   */
  public DBObjectIDSet(Collection<? extends DBObjectID> ids)
  {
    this(false);
    // addAll goes through add one ID at a time, so duplicates in the collection are kept once.
    addAll(ids);
  }

  @Override
  public synchronized boolean add(DBObjectID id)
  {
    return m_set.add(id);
  }

  @Override
  public synchronized boolean remove(Object id)
  {
    return m_set.remove(id);
  }

  @Override
  public synchronized boolean contains(Object id)
  {
    return m_set.contains(id);
  }

  @Override
  public Iterator<DBObjectID> iterator()
  {
    // The iterator takes no lock; removing through it removes from the set.
    return m_set.iterator();
  }

  @Override
  public synchronized int size()
  {
    return m_set.size();
  }

  @Override
  public synchronized void clear()
  {
    m_set.clear();
  }
}
