package oracle.javatools.db.diff;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.javatools.db.AbstractBuildableObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.property.DerivedPropertyBuilder;
import oracle.javatools.db.property.Property;
import oracle.javatools.util.Copyable;

/**
 * Applies a difference to its original object, so that the original becomes like the updated
 * object while keeping its identity: changed properties are set on it, owned objects that match
 * are changed in place (keeping their IDs), removed ones are dropped and added ones are copied in
 * (keeping the IDs the updated objects have). The changes made are recorded as
 * {@link DBObjectChange}s, one for each top level object changed.
 */
public class DifferenceApplier
{
  private final DBObjectProvider m_provider;

  private final List<DBObjectChange> m_events = new ArrayList<DBObjectChange>();

  /**
   * @param provider the provider whose objects are changed
   */
  public DifferenceApplier(DBObjectProvider provider)
  {
    m_provider = provider;
  }

  /**
   * @return the provider whose objects are changed
   */
  public DBObjectProvider getProvider()
  {
    return m_provider;
  }

  /**
   * Applies a difference between two objects, or between two arrays of objects (each child
   * difference that pairs two objects is applied).
   *
   * @param diff the difference
   */
  public void apply(Difference diff)
  {
    // A same difference makes no change and records no event.
    if (diff.isSame())
    {
      return;
    }
    Object orig = diff.getOriginalObject();
    // Only pairs of two objects are applied here. A top level object with one side null is
    // skipped.
    if (orig instanceof DBObject && diff.getUpdatedObject() instanceof DBObject)
    {
      DBObjectChange change = applyObject(diff, (DBObject) orig);
      if (change != null)
      {
        m_events.add(change);
        // the builder of the object's derived properties follows the changes (a PL/SQL source
        // refactors a rename)
        DerivedPropertyBuilder builder = (orig instanceof AbstractBuildableObject) ?
          ((AbstractBuildableObject) orig).getDerivedPropertyBuilder() : null;
        // The casts hold because the builder is non-null only for an AbstractBuildableObject.
        if (builder != null && builder.isClearDerivedPropertiesRequired((AbstractBuildableObject) orig, change, null))
        {
          builder.clearDerivedProperties((AbstractBuildableObject) orig, change);
        }
      }
    }
    else if (orig instanceof Object[])
    {
      // Each element pair is applied on its own, and each changed object gives its own event.
      for (Difference child : diff.getChildren())
      {
        apply(child);
      }
    }
  }

  /**
   * @return the changes made by the differences applied so far
   */
  public Collection<DBObjectChange> getEvents()
  {
    // The list is copied so that callers cannot change the recorded events.
    return new ArrayList<DBObjectChange>(m_events);
  }

  /**
   * Makes the target like the updated object of a difference between two objects.
   *
   * @return the change made, or null if there was none
   */
  private DBObjectChange applyObject(Difference diff, DBObject target)
  {
    DBObjectChange change = new DBObjectChange(target);
    // A difference between objects with no children gives no change, even if it is marked
    // different.
    if (diff.getChildren().isEmpty())
    {
      return null;
    }
    for (Difference child : diff.getChildren())
    {
      if (child.isSame())
      {
        continue;
      }
      // The "properties" node is unpacked so that each extra property is set under its own name.
      if (Property.EXTRA_PROPERTIES.equals(child.getPropertyName()) && !child.isLeaf())
      {
        for (Difference extra : child.getChildren())
        {
          if (!extra.isSame())
          {
            applyProperty(target, extra.getPropertyName(), extra, change);
          }
        }
      }
      else
      {
        applyProperty(target, child.getPropertyName(), child, change);
      }
    }
    return change.isEmpty() ? null : change;
  }

  private void applyProperty(DBObject target, String prop, Difference diff, DBObjectChange change)
  {
    Object o = diff.getOriginalObject();
    Object u = diff.getUpdatedObject();
    // The original owned instance is changed in place and keeps its identity, so the property
    // itself is not set again.
    if (o instanceof DBObject && u instanceof DBObject && !diff.isLeaf() && !diff.getChildren().isEmpty())
    {
      // an owned object changed in place
      DBObjectChange owned = applyObject(diff, (DBObject) o);
      if (owned != null)
      {
        change.addOwnedObjectUpdated(owned);
      }
      return;
    }
    if (u instanceof DBObject[] && o instanceof Object[] && !diff.isLeaf())
    {
      Object merged = mergeElements(target, diff, (DBObject[]) u, change);
      // The property gets a new array even when every element is an original instance. The old
      // array is recorded as the old value.
      target.setProperty(prop, merged);
      change.addPropertyChange(prop, o, merged);
      return;
    }
    // Values are copied so the target does not share mutable values with the updated object.
    Object value = copyValue(u, target);
    target.setProperty(prop, value);
    change.addPropertyChange(prop, o, value);
  }

  /**
   * Builds the new array of owned objects in the updated order: matching originals changed in
   * place, added objects copied.
   */
  private Object mergeElements(DBObject target, Difference diff, DBObject[] updated, DBObjectChange change)
  {
    // The result has the updated array's component type, length and order.
    Object result = Array.newInstance(updated.getClass().getComponentType(), updated.length);
    Map<Integer, Difference> byUpdated = new LinkedHashMap<Integer, Difference>();
    for (Difference child : diff.getChildren())
    {
      // Children with no updated position are removed originals, so they are left out of the
      // result.
      if (child.getIndexOfUpdatedObject() >= 0)
      {
        byUpdated.put(child.getIndexOfUpdatedObject(), child);
      }
    }
    for (int j = 0; j < updated.length; j++)
    {
      Difference child = byUpdated.get(j);
      Object element;
      if (child != null && child.getOriginalObject() instanceof DBObject && child.getUpdatedObject() instanceof DBObject
          && child.getOriginalObject().getClass() == child.getUpdatedObject().getClass())
      {
        DBObject orig = (DBObject) child.getOriginalObject();
        if (!child.isSame())
        {
          DBObjectChange owned = applyObject(child, orig);
          if (owned != null)
          {
            change.addOwnedObjectUpdated(owned);
          }
        }
        // The original instance is reused, so it keeps its ID.
        element = orig;
      }
      else
      {
        element = copyValue(updated[j], target);
      }
      Array.set(result, j, element);
    }
    return result;
  }

  /**
   * Copies an updated value for the target: owned objects (with their IDs) for the target as
   * parent, IDs and other copyable values, arrays and maps element by element.
   */
  private static Object copyValue(Object value, DBObject target)
  {
    if (value instanceof DBObject)
    {
      // SAME_ID keeps the updated object's ID, with the target as the new parent.
      return ((DBObject) value).copyTo(null, target, IDPolicy.SAME_ID);
    }
    if (value instanceof Copyable)
    {
      return ((Copyable) value).copyTo(null);
    }
    if (value instanceof Object[])
    {
      Object[] arr = (Object[]) value;
      Object copy = Array.newInstance(arr.getClass().getComponentType(), arr.length);
      for (int i = 0; i < arr.length; i++)
      {
        Array.set(copy, i, copyValue(arr[i], target));
      }
      return copy;
    }
    if (value instanceof Map)
    {
      // A LinkedHashMap keeps the key order. Keys are shared and only the values are copied.
      Map<Object, Object> copy = new LinkedHashMap<Object, Object>();
      for (Map.Entry<?, ?> ent : ((Map<?, ?>) value).entrySet())
      {
        copy.put(ent.getKey(), copyValue(ent.getValue(), target));
      }
      return copy;
    }
    // Any other value, null included, is returned as it is.
    return value;
  }
}
