package oracle.javatools.db.event;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;

/**
 * Describes how one object changed in an update: the old and new value of each
 * changed property, and the changes of the objects it owns, keyed by their IDs.
 * A provider hands these to its listeners once an update is committed.
 */
public class DBObjectChange {
  /** The object that changed. */
  private final DBObject m_obj;
  /** The property changes, in the order they were added, keyed by property name. */
  private final Map<String, PropertyChangeEvent> m_propChanges =
    new LinkedHashMap<String, PropertyChangeEvent>();
  /** The changes of owned objects, keyed by the owned object's ID. */
  private final Map<DBObjectID, DBObjectChange> m_ownedUpdated =
    new LinkedHashMap<DBObjectID, DBObjectChange>();

  /**
   * Creates an empty change for an object.
   * @param obj the object that changed
   */
  public DBObjectChange(DBObject obj) {
    m_obj = obj;
  }

  /**
   * @return the object that changed
   */
  public DBObject getDBObject() {
    return m_obj;
  }

  /**
   * Records that a property of the object changed. A second change of the same
   * property keeps the first old value and takes the new value.
   * @param propName the property name
   * @param oldValue the value before the change
   * @param newValue the value after the change
   */
  public void addPropertyChange(String propName, Object oldValue, Object newValue) {
    // A repeated change keeps the first old value, so A to B followed by B to C is recorded as A
    // to C. A put on an existing key keeps its place in the order.
    PropertyChangeEvent prev = m_propChanges.get(propName);
    if (prev != null) {
      oldValue = prev.getOldValue();
    }
    m_propChanges.put(propName, new PropertyChangeEvent(m_obj, propName, oldValue, newValue));
  }

  /**
   * Returns the change of the given property.
   * @param propName the property name
   * @return the change, or null if the property did not change
   */
  public PropertyChangeEvent getPropertyChange(String propName) {
    return m_propChanges.get(propName);
  }

  /**
   * @return the names of all the changed properties of the object, in the order
   * the changes were recorded
   */
  public Collection<String> getAllChangedProperties() {
    // This is a copy, so changing it does not touch the recorded changes.
    return new ArrayList<String>(m_propChanges.keySet());
  }

  /**
   * Records the change of an object owned by this change's object.
   * @param ownedChange the change of the owned object
   */
  public void addOwnedObjectUpdated(DBObjectChange ownedChange) {
    // Keyed by the owned object's ID: a second change for the same ID replaces the first rather
    // than merging with it.
    m_ownedUpdated.put(ownedChange.getDBObject().getID(), ownedChange);
  }

  /**
   * @return the changes of the owned objects, keyed by their IDs; never null
   */
  public Map<DBObjectID, DBObjectChange> getOwnedObjectsUpdated() {
    // This is a read-only view, so it shows changes added later.
    return Collections.unmodifiableMap(m_ownedUpdated);
  }

  /**
   * @return true if neither a property nor an owned object changed
   */
  public boolean isEmpty() {
    return m_propChanges.isEmpty() && m_ownedUpdated.isEmpty();
  }

  @Override
  public String toString() {
    return "DBObjectChange[" + m_obj + ": " + m_propChanges.keySet() +
      (m_ownedUpdated.isEmpty() ? "" : " owned " + m_ownedUpdated.values()) + "]";
  }
}
