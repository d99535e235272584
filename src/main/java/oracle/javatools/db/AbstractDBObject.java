package oracle.javatools.db;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.javatools.db.property.PropertyHelper;
import oracle.javatools.db.property.PropertyInfo;
import oracle.javatools.db.property.Transient;
import oracle.javatools.util.Copyable;
import oracle.javatools.util.ModelUtil;

/**
 * Base implementation of {@link DBObject}. It keeps the name, ID and parent, the extra
 * properties (those that are not bean properties of the class) and the groups of owned children
 * handed out by {@link #getChildSupport(String)}.
 * <p>
 * Subclasses that add state override {@link #copyToImpl}, {@link #equalsImpl},
 * {@link #getOwnedObjectsImpl} and {@link #getReferenceIDsImpl} (and
 * {@link #replaceReferenceIDs}), calling the superclass first.
 */
public abstract class AbstractDBObject implements DBObject
{
  private String m_name;
  private DBObjectID m_id;
  private DBObject m_parent;
  /** Extra properties, sorted by name; created on first use. */
  private Map<String, Object> m_properties;
  /** The groups of owned children, in creation order; created on first use. */
  private Map<String, ChildSupport> m_children;
  /** Names of bean properties being read or written through getProperty/setProperty. */
  private transient Set<String> m_beanAccess;

  /**
   * Creates an object without a name.
   */
  protected AbstractDBObject()
  {
  }

  /**
   * Creates an object with the given name.
   */
  protected AbstractDBObject(String name)
  {
    m_name = name;
  }

  @Override
  public String getName()
  {
    return m_name;
  }

  @Override
  public void setName(String name)
  {
    m_name = name;
  }

  @Override
  @Transient
  public abstract String getType();

  @Override
  @Transient
  public DBObjectID getID()
  {
    return m_id;
  }

  @Override
  @Transient
  public void setID(DBObjectID id)
  {
    m_id = id;
  }

  @Override
  @Transient
  public DBObject getParent()
  {
    return m_parent;
  }

  /**
   * Sets the object that owns this one.
   */
  @Transient
  protected void setParent(DBObject parent)
  {
    m_parent = parent;
  }

  /**
   * Sets the parent of the given object to the given parent, when the object keeps a parent.
   */
  static void setParentOf(DBObject child, DBObject parent)
  {
    // AbstractDBObject is tested first so its protected setter is used even for objects that do
    // not implement ChildDBObject. Any other object keeps its parent unchanged.
    if (child instanceof AbstractDBObject)
    {
      ((AbstractDBObject) child).setParent(parent);
    }
    else if (child instanceof ChildDBObject)
    {
      ((ChildDBObject) child).setParent(parent);
    }
  }

  /**
   * Makes this object the parent of the new child, and clears the parent of the old child if it
   * was this object. Used when an owned object held in a field is replaced.
   * @param oldChild the child being replaced, may be null
   * @param newChild the new child, may be null
   */
  protected void changeParent(DBObject oldChild, DBObject newChild)
  {
    // The old child's parent is cleared only if it still points here. A child already moved to
    // another owner keeps its new parent, and re-setting the same child keeps this parent.
    if (oldChild != null && oldChild != newChild && oldChild.getParent() == this)
    {
      setParentOf(oldChild, null);
    }
    if (newChild != null)
    {
      setParentOf(newChild, this);
    }
  }

  // ------------------------------------------------------------------ owned objects

  @Override
  @Transient
  public DBObject[] getOwnedObjects(String... types)
  {
    List<DBObject> owned = new ArrayList<DBObject>();
    getOwnedObjectsImpl(owned, types);
    return owned.toArray(new DBObject[owned.size()]);
  }

  /**
   * Adds the objects this object owns directly to the collection. The base adds the children of
   * every child group and the objects held in extra properties.
   * @param objects the collection to add to
   * @param types the types to include; none includes every type
   */
  protected void getOwnedObjectsImpl(Collection<DBObject> objects, String... types)
  {
    // Child groups come before extra properties. This order decides which match findOwnedObject
    // returns first and how collectIDMapping pairs source and copy.
    if (m_children != null)
    {
      for (ChildSupport cs : m_children.values())
      {
        for (DBObject child : cs.m_list)
        {
          includeOwnedObject(objects, child, types);
        }
      }
    }
    if (m_properties != null)
    {
      for (Object value : m_properties.values())
      {
        if (value instanceof DBObject)
        {
          includeOwnedObject(objects, (DBObject) value, types);
        }
        else if (value instanceof DBObject[])
        {
          includeOwnedObjects(objects, (DBObject[]) value, types);
        }
      }
    }
  }

  /**
   * Adds the object to the collection if it is not null and its type is one of the given types
   * (or no types are given).
   */
  protected void includeOwnedObject(Collection<DBObject> objects, DBObject obj, String... types)
  {
    if (obj != null && isOfType(obj, types))
    {
      objects.add(obj);
    }
  }

  /**
   * Adds each object of the array as {@link #includeOwnedObject} does.
   */
  protected void includeOwnedObjects(Collection<DBObject> objects, DBObject[] objs, String... types)
  {
    if (objs != null)
    {
      for (DBObject obj : objs)
      {
        includeOwnedObject(objects, obj, types);
      }
    }
  }

  /**
   * Adds each object of the collection as {@link #includeOwnedObject} does.
   */
  protected void includeOwnedObjects(Collection<DBObject> objects, Collection<? extends DBObject> objs,
                                     String... types)
  {
    if (objs != null)
    {
      for (DBObject obj : objs)
      {
        includeOwnedObject(objects, obj, types);
      }
    }
  }

  private static boolean isOfType(DBObject obj, String... types)
  {
    // Null or no types means every type matches.
    if (types == null || types.length == 0)
    {
      return true;
    }
    String type = obj.getType();
    for (String t : types)
    {
      if (ModelUtil.areEqual(t, type))
      {
        return true;
      }
    }
    return false;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends DBObject> T findOwnedObject(DBObjectID id)
  {
    return (T) findOwnedObject(id, true);
  }

  @Override
  public DBObject findOwnedObject(DBObjectID id, boolean deep)
  {
    if (id == null)
    {
      return null;
    }
    DBObject[] owned = getOwnedObjects();
    for (DBObject child : owned)
    {
      if (id.equals(child.getID()))
      {
        return child;
      }
    }
    // All direct children are checked before any deeper search, so a direct child wins over a
    // deeper object with the same ID.
    if (deep)
    {
      for (DBObject child : owned)
      {
        DBObject found = child.findOwnedObject(id, true);
        if (found != null)
        {
          return found;
        }
      }
    }
    return null;
  }

  @Override
  public DBObject findOwnedObject(String name, boolean deep)
  {
    if (name == null)
    {
      return null;
    }
    DBObject[] owned = getOwnedObjects();
    for (DBObject child : owned)
    {
      if (name.equals(child.getName()))
      {
        return child;
      }
    }
    if (deep)
    {
      for (DBObject child : owned)
      {
        DBObject found = child.findOwnedObject(name, true);
        if (found != null)
        {
          return found;
        }
      }
    }
    return null;
  }

  // ------------------------------------------------------------------ child groups

  /**
   * Returns the group of owned children kept under the given property name, creating it on first
   * use. A bean property of a subclass can keep its children in such a group; the children are
   * then owned, copied and compared by this class.
   */
  protected ChildSupport getChildSupport(String propertyName)
  {
    if (m_children == null)
    {
      // LinkedHashMap keeps groups in creation order. Copies create their groups in the same
      // order, which keeps owned objects listed in matching positions.
      m_children = new LinkedHashMap<String, ChildSupport>();
    }
    ChildSupport cs = m_children.get(propertyName);
    if (cs == null)
    {
      cs = new ChildSupport(propertyName);
      m_children.put(propertyName, cs);
    }
    return cs;
  }

  /**
   * An ordered group of owned children of an object, kept under a property name. Adding a child
   * makes the object its parent; removing it clears its parent.
   */
  public final class ChildSupport
  {
    private final String m_propertyName;
    private final List<DBObject> m_list = new ArrayList<DBObject>();

    private ChildSupport(String propertyName)
    {
      m_propertyName = propertyName;
    }

    /**
     * Returns the property name the children are kept under.
     */
    public String getPropertyName()
    {
      return m_propertyName;
    }

    /**
     * Replaces all children by the given ones; null clears them.
     */
    public void setChildArray(DBObject[] children)
    {
      clearChildren();
      if (children != null)
      {
        for (DBObject child : children)
        {
          addChild(child);
        }
      }
    }

    /**
     * Returns the children as an array of the given class.
     */
    @SuppressWarnings("unchecked")
    public <T> T[] getChildArray(Class<T> cls)
    {
      // The array is created with the given component class, so a child that is not a cls makes
      // toArray throw ArrayStoreException.
      T[] arr = (T[]) Array.newInstance(cls, m_list.size());
      return m_list.toArray(arr);
    }

    /**
     * Returns a copy of the list of children.
     */
    public List<DBObject> getChildren()
    {
      // A copy is returned so callers cannot change the list without the parent bookkeeping of
      // addChild and removeChild.
      return new ArrayList<DBObject>(m_list);
    }

    /**
     * Returns the number of children.
     */
    public int size()
    {
      return m_list.size();
    }

    /**
     * Adds a child at the end; null is ignored.
     */
    public void addChild(DBObject child)
    {
      if (child != null)
      {
        // Duplicates are not checked: adding the same child twice lists it twice. A child taken
        // from another group is not removed from that group.
        m_list.add(child);
        setParentOf(child, AbstractDBObject.this);
      }
    }

    /**
     * Adds a child at the given position; null is ignored.
     */
    public void addChild(int index, DBObject child)
    {
      if (child != null)
      {
        m_list.add(index, child);
        setParentOf(child, AbstractDBObject.this);
      }
    }

    /**
     * Returns the first child with the given name, or null.
     */
    public DBObject findChild(String name)
    {
      for (DBObject child : m_list)
      {
        if (ModelUtil.areEqual(name, child.getName()))
        {
          return child;
        }
      }
      return null;
    }

    /**
     * Removes the given child (the same instance).
     * @return true if it was a child of this group
     */
    public boolean removeChild(DBObject child)
    {
      for (int i = 0; i < m_list.size(); i++)
      {
        // Matched by identity, not equals, because equals compares state and would confuse two
        // equal but distinct children.
        if (m_list.get(i) == child)
        {
          m_list.remove(i);
          // The parent is cleared only if it still points to this object, as in changeParent.
          if (child.getParent() == AbstractDBObject.this)
          {
            setParentOf(child, null);
          }
          return true;
        }
      }
      return false;
    }

    /**
     * Removes every child.
     */
    public void clearChildren()
    {
      for (DBObject child : m_list)
      {
        if (child.getParent() == AbstractDBObject.this)
        {
          setParentOf(child, null);
        }
      }
      m_list.clear();
    }
  }

  // ------------------------------------------------------------------ references

  @Override
  @Transient
  public DBObjectID[] getReferenceIDs()
  {
    List<DBObjectID> ids = new ArrayList<DBObjectID>();
    getReferenceIDsImpl(ids);
    return ids.toArray(new DBObjectID[ids.size()]);
  }

  /**
   * Adds the IDs this object refers to to the collection. The base adds the IDs held in extra
   * properties.
   */
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    if (m_properties != null)
    {
      for (Object value : m_properties.values())
      {
        if (value instanceof DBObjectID)
        {
          ids.add((DBObjectID) value);
        }
        else if (value instanceof DBObjectID[])
        {
          addIDs(ids, (DBObjectID[]) value);
        }
      }
    }
  }

  /**
   * Adds the IDs of an array that are not null to the collection.
   */
  protected static void addIDs(Collection<DBObjectID> ids, DBObjectID[] arr)
  {
    // arr must not be null; null elements are skipped.
    for (DBObjectID id : arr)
    {
      if (id != null)
      {
        ids.add(id);
      }
    }
  }

  /**
   * Replaces the IDs held in extra properties. Subclasses that hold IDs in fields replace them
   * too.
   */
  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> replacements)
  {
    boolean replaced = false;
    if (m_properties != null && replacements != null && !replacements.isEmpty())
    {
      for (Map.Entry<String, Object> ent : m_properties.entrySet())
      {
        Object value = ent.getValue();
        // A key mapped to null stores null in the entry rather than removing the property.
        if (value instanceof DBObjectID && replacements.containsKey(value))
        {
          ent.setValue(replacements.get(value));
          replaced = true;
        }
        else if (value instanceof DBObjectID[] && replaceIDs((DBObjectID[]) value, replacements))
        {
          replaced = true;
        }
      }
    }
    return replaced;
  }

  /**
   * Replaces in place the IDs of an array that have replacements.
   * @return true if an ID was replaced
   */
  protected static boolean replaceIDs(DBObjectID[] arr, Map<? extends DBObjectID, ? extends DBObjectID> replacements)
  {
    boolean replaced = false;
    for (int i = 0; i < arr.length; i++)
    {
      if (arr[i] != null && replacements.containsKey(arr[i]))
      {
        arr[i] = replacements.get(arr[i]);
        replaced = true;
      }
    }
    return replaced;
  }

  // ------------------------------------------------------------------ properties

  /**
   * Returns a bean property's value through its getter, otherwise the extra property of that
   * name. A getter that itself calls getProperty for its own name reads the extra property.
   */
  @Override
  public Object getProperty(String name)
  {
    PropertyInfo info = findBeanProperty(name, false);
    // enterBeanAccess fails when this name is already being read. A getter that calls getProperty
    // for its own name then falls through to the extra map instead of recursing forever.
    if (info != null && enterBeanAccess(name))
    {
      try
      {
        return info.getPropertyValue(this);
      }
      finally
      {
        // The name is released even if the getter throws. Otherwise later calls for this name
        // would bypass the getter.
        exitBeanAccess(name);
      }
    }
    return (m_properties == null) ? null : m_properties.get(name);
  }

  /**
   * Sets a bean property's value through its setter, otherwise the extra property of that name
   * (null removes it). An owned object set as an extra property gets this object as its parent.
   * A setter that itself calls setProperty for its own name sets the extra property.
   */
  @Override
  public void setProperty(String name, Object value)
  {
    PropertyInfo info = findBeanProperty(name, true);
    if (info != null && enterBeanAccess(name))
    {
      try
      {
        info.setPropertyValue(this, value);
      }
      finally
      {
        exitBeanAccess(name);
      }
      return;
    }
    // The old value is released before the new one is stored. Because old != value is checked,
    // setting the same object again keeps its parent.
    Object old = (m_properties == null) ? null : m_properties.get(name);
    releaseOwned(old, value);
    if (value == null)
    {
      if (m_properties != null)
      {
        m_properties.remove(name);
      }
    }
    else
    {
      // setProperty never stores null; a null value removes the entry instead.
      getProperties().put(name, value);
      adoptOwned(value);
    }
  }

  /**
   * Returns the live map of extra properties.
   */
  @Override
  @Transient
  public Map<String, Object> getProperties()
  {
    if (m_properties == null)
    {
      m_properties = new TreeMap<String, Object>();
    }
    return m_properties;
  }

  private PropertyInfo findBeanProperty(String name, boolean write)
  {
    if (name == null)
    {
      return null;
    }
    PropertyInfo info = PropertyHelper.findPropertyInfo(getClass(), name, null);
    // Properties marked extra, or declared for a class this object is not an instance of, are kept
    // in the extra map.
    if (info == null || info.isExtra() || !info.getObjectClass().isInstance(this))
    {
      return null;
    }
    // A bean property without a setter is written to the extra map, and one without a getter is
    // read from it.
    return (write ? info.isWritable() : info.isReadable()) ? info : null;
  }

  private boolean enterBeanAccess(String name)
  {
    if (m_beanAccess == null)
    {
      m_beanAccess = new HashSet<String>();
    }
    return m_beanAccess.add(name);
  }

  private void exitBeanAccess(String name)
  {
    m_beanAccess.remove(name);
  }

  private void adoptOwned(Object value)
  {
    if (value instanceof DBObject)
    {
      setParentOf((DBObject) value, this);
    }
    else if (value instanceof DBObject[])
    {
      for (DBObject o : (DBObject[]) value)
      {
        if (o != null)
        {
          setParentOf(o, this);
        }
      }
    }
  }

  private void releaseOwned(Object old, Object value)
  {
    if (old instanceof DBObject && old != value && ((DBObject) old).getParent() == this)
    {
      setParentOf((DBObject) old, null);
    }
    else if (old instanceof DBObject[] && old != value)
    {
      for (DBObject o : (DBObject[]) old)
      {
        if (o != null && o.getParent() == this)
        {
          setParentOf(o, null);
        }
      }
    }
  }

  // ------------------------------------------------------------------ copying

  /**
   * Copies into the target (a new object when null), keeping the IDs. The copy's parent is the
   * target's own parent, or for a new copy the parent of this object.
   */
  @Override
  public Object copyTo(Object target)
  {
    DBObject t = (DBObject) target;
    return copyTo(t, (t == null) ? getParent() : t.getParent(), IDPolicy.SAME_ID);
  }

  @Override
  public DBObject copyTo(DBObject target, boolean copyIDs)
  {
    return copyTo(target, (target == null) ? getParent() : target.getParent(),
                  copyIDs ? IDPolicy.SAME_ID : IDPolicy.NO_ID);
  }

  @Override
  public DBObject copyTo(DBObject target, IDPolicy policy)
  {
    return copyTo(target, (target == null) ? getParent() : target.getParent(), policy);
  }

  /**
   * Copies into the target (a new object when null). When the policy gives the copies new IDs,
   * references inside the copied tree to objects of the tree are changed to the copies' IDs.
   */
  @Override
  public DBObject copyTo(DBObject target, DBObject parent, IDPolicy policy)
  {
    // A null policy means SAME_ID.
    if (policy == null)
    {
      policy = IDPolicy.SAME_ID;
    }
    AbstractDBObject copy = copyInternal(target, parent, policy);
    // With SAME_ID no IDs change, so references already point at the right objects. Other policies
    // need old IDs mapped to new ones across the copied tree.
    if (policy != IDPolicy.SAME_ID)
    {
      Map<DBObjectID, DBObjectID> idMap = new java.util.HashMap<DBObjectID, DBObjectID>();
      // The identity map of visited objects stops a cycle or an object owned twice from being
      // processed again.
      collectIDMapping(this, copy, idMap, new IdentityHashMap<DBObject, Boolean>());
      if (!idMap.isEmpty())
      {
        replaceAllReferenceIDs(copy, idMap, new IdentityHashMap<DBObject, Boolean>());
      }
    }
    return copy;
  }

  private AbstractDBObject copyInternal(DBObject target, DBObject parent, IDPolicy policy)
  {
    // A given target must be an AbstractDBObject, or the cast throws ClassCastException.
    AbstractDBObject copy = (target == null) ? newInstance() : (AbstractDBObject) target;
    // The parent is set before the state is copied so subclass copy code can see it. The ID is
    // assigned last, once the copy is filled in.
    copy.m_parent = parent;
    copyToImpl(copy, parent, policy);
    copy.m_id = policy.getCopyID(this, copy);
    return copy;
  }

  private static void collectIDMapping(DBObject source, DBObject copy, Map<DBObjectID, DBObjectID> idMap,
                                       Map<DBObject, Boolean> seen)
  {
    if (source == null || copy == null || seen.put(source, Boolean.TRUE) != null)
    {
      return;
    }
    DBObjectID oldID = source.getID();
    DBObjectID newID = copy.getID();
    // Only IDs that actually changed are mapped; a null ID on either side is skipped.
    if (oldID != null && newID != null && !oldID.equals(newID))
    {
      idMap.put(oldID, newID);
    }
    DBObject[] srcKids = source.getOwnedObjects();
    DBObject[] copyKids = copy.getOwnedObjects();
    // Source and copy are paired by position, which relies on the copy listing its owned objects
    // in the same order. Extra objects on either side are ignored.
    for (int i = 0; i < srcKids.length && i < copyKids.length; i++)
    {
      collectIDMapping(srcKids[i], copyKids[i], idMap, seen);
    }
  }

  private static void replaceAllReferenceIDs(DBObject obj, Map<DBObjectID, DBObjectID> idMap,
                                             Map<DBObject, Boolean> seen)
  {
    if (seen.put(obj, Boolean.TRUE) != null)
    {
      return;
    }
    obj.replaceReferenceIDs(idMap);
    for (DBObject kid : obj.getOwnedObjects())
    {
      replaceAllReferenceIDs(kid, idMap, seen);
    }
  }

  /**
   * Creates a new, empty instance of this object's class through its no-argument constructor.
   */
  protected AbstractDBObject newInstance()
  {
    try
    {
      // setAccessible lets a protected or private no-argument constructor be used. A class without
      // one fails with IllegalStateException.
      Constructor<? extends AbstractDBObject> c = getClass().getDeclaredConstructor();
      c.setAccessible(true);
      return c.newInstance();
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException("Cannot create a copy of " + getClass().getName(), e);
    }
  }

  /**
   * Copies this object's state into the target. The base copies the name, the extra properties
   * and the child groups; owned objects are copied with the target as their parent. Subclasses
   * call the superclass first, then copy their own state.
   * @param target the object being filled in
   * @param parent the parent of the copy
   * @param policy decides the IDs of copied owned objects
   */
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    target.m_name = m_name;
    // The target's groups are emptied first, so copying into an existing object replaces its
    // children instead of adding to them. The emptied groups stay, which equality ignores.
    if (target.m_children != null)
    {
      for (ChildSupport cs : target.m_children.values())
      {
        cs.clearChildren();
      }
    }
    if (m_children != null)
    {
      for (ChildSupport cs : m_children.values())
      {
        ChildSupport tcs = target.getChildSupport(cs.m_propertyName);
        for (DBObject child : cs.m_list)
        {
          // Each child is copied with the target as its parent and is then adopted by the target's
          // group.
          tcs.addChild(copyObject(child, target, policy));
        }
      }
    }
    if (target.m_properties != null)
    {
      target.m_properties.clear();
    }
    if (m_properties != null)
    {
      Map<String, Object> props = target.getProperties();
      for (Map.Entry<String, Object> ent : m_properties.entrySet())
      {
        props.put(ent.getKey(), copyValue(ent.getValue(), target, policy));
      }
    }
  }

  /**
   * Copies an owned object for the copy of its parent.
   * @param obj the owned object, may be null
   * @param newParent the parent of the copy
   * @param policy decides the IDs of the copy and its owned objects
   * @return the copy, or null for a null object
   */
  protected DBObject copyObject(DBObject obj, DBObject newParent, IDPolicy policy)
  {
    if (obj == null)
    {
      return null;
    }
    if (obj instanceof AbstractDBObject)
    {
      // copyInternal rather than copyTo, so ID remapping runs once for the whole tree from the
      // top-level copyTo, not once per child.
      return ((AbstractDBObject) obj).copyInternal(null, newParent, policy);
    }
    return obj.copyTo(null, newParent, policy);
  }

  /**
   * Copies an array of owned objects for the copy of their parent; the array keeps its
   * component type.
   */
  @SuppressWarnings("unchecked")
  protected <T extends DBObject> T[] copyObjects(T[] objs, DBObject newParent, IDPolicy policy)
  {
    if (objs == null)
    {
      return null;
    }
    T[] copies = (T[]) Array.newInstance(objs.getClass().getComponentType(), objs.length);
    for (int i = 0; i < objs.length; i++)
    {
      copies[i] = (T) copyObject(objs[i], newParent, policy);
    }
    return copies;
  }

  /**
   * Copies a property value: owned objects are copied for the new parent, IDs and other copyable
   * values are copied, arrays element by element; other values are kept as they are.
   */
  private Object copyValue(Object value, DBObject newParent, IDPolicy policy)
  {
    // Owned objects are tested before Copyable so they are copied with the new parent and the ID
    // policy.
    if (value instanceof DBObject)
    {
      return copyObject((DBObject) value, newParent, policy);
    }
    if (value instanceof Copyable)
    {
      return ((Copyable) value).copyTo(null);
    }
    // Object arrays are copied element by element through copyValue, so owned objects inside get
    // copied too. Primitive arrays are copied as a flat block.
    if (value != null && value.getClass().isArray() && !value.getClass().getComponentType().isPrimitive())
    {
      int len = Array.getLength(value);
      Object arr = Array.newInstance(value.getClass().getComponentType(), len);
      for (int i = 0; i < len; i++)
      {
        Array.set(arr, i, copyValue(Array.get(value, i), newParent, policy));
      }
      return arr;
    }
    if (value != null && value.getClass().isArray())
    {
      int len = Array.getLength(value);
      Object arr = Array.newInstance(value.getClass().getComponentType(), len);
      System.arraycopy(value, 0, arr, 0, len);
      return arr;
    }
    return value;
  }

  // ------------------------------------------------------------------ equality

  /**
   * Two objects are equal when they are of the same class and {@link #equalsImpl} finds their
   * state equal. IDs and parents are not compared.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (obj == this)
    {
      return true;
    }
    // Classes must match exactly, so an instance of a subclass never equals an instance of its
    // base class.
    if (obj == null || obj.getClass() != getClass())
    {
      return false;
    }
    return equalsImpl((AbstractDBObject) obj);
  }

  @Override
  public int hashCode()
  {
    // Only class and name are hashed, which equal objects always share. Renaming an object changes
    // its hash while it sits in a hash set or map.
    return getClass().hashCode() * 31 + ((m_name == null) ? 0 : m_name.hashCode());
  }

  /**
   * Compares the state of this object with another of the same class. The base compares the
   * name, the extra properties and the child groups. Subclasses call the superclass first, then
   * compare their own state.
   */
  protected boolean equalsImpl(AbstractDBObject other)
  {
    return ModelUtil.areEqual(m_name, other.m_name) &&
      valuesEqual(nonEmpty(m_properties), nonEmpty(other.m_properties)) &&
      childrenEqual(other);
  }

  /**
   * A null map and an empty map compare equal.
   */
  private static Map<String, Object> nonEmpty(Map<String, Object> map)
  {
    return (map == null || map.isEmpty()) ? null : map;
  }

  private boolean childrenEqual(AbstractDBObject other)
  {
    Map<String, List<DBObject>> mine = childLists();
    Map<String, List<DBObject>> theirs = other.childLists();
    return mine.equals(theirs);
  }

  private Map<String, List<DBObject>> childLists()
  {
    // Groups are sorted by property name, so creation order does not matter, and empty groups are
    // skipped. Each list is compared in order, child by child, through equals.
    Map<String, List<DBObject>> lists = new TreeMap<String, List<DBObject>>();
    if (m_children != null)
    {
      for (ChildSupport cs : m_children.values())
      {
        if (!cs.m_list.isEmpty())
        {
          lists.put(cs.m_propertyName, cs.m_list);
        }
      }
    }
    return lists;
  }

  /**
   * Compares two values, arrays and maps element by element.
   */
  private static boolean valuesEqual(Object a, Object b)
  {
    if (a == b)
    {
      return true;
    }
    if (a == null || b == null)
    {
      return false;
    }
    // Object arrays are compared element by element through valuesEqual, so nested arrays and maps
    // use the same rules.
    if (a instanceof Object[] && b instanceof Object[])
    {
      Object[] aa = (Object[]) a;
      Object[] ba = (Object[]) b;
      if (aa.length != ba.length)
      {
        return false;
      }
      for (int i = 0; i < aa.length; i++)
      {
        if (!valuesEqual(aa[i], ba[i]))
        {
          return false;
        }
      }
      return true;
    }
    if (a.getClass().isArray() && b.getClass().isArray())
    {
      // Wrapping each array lets Arrays.deepEquals compare primitive arrays by content. Arrays of
      // different primitive types are never equal.
      return Arrays.deepEquals(new Object[] { a }, new Object[] { b });
    }
    if (a instanceof Map && b instanceof Map)
    {
      Map<?, ?> am = (Map<?, ?>) a;
      Map<?, ?> bm = (Map<?, ?>) b;
      if (am.size() != bm.size())
      {
        return false;
      }
      for (Map.Entry<?, ?> ent : am.entrySet())
      {
        // containsKey tells a missing key apart from a key mapped to null.
        if (!bm.containsKey(ent.getKey()) || !valuesEqual(ent.getValue(), bm.get(ent.getKey())))
        {
          return false;
        }
      }
      return true;
    }
    return a.equals(b);
  }

  @Override
  public String toString()
  {
    return getType() + " " + m_name;
  }
}
