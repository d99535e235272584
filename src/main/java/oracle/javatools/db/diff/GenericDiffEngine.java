package oracle.javatools.db.diff;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.property.Property;
import oracle.javatools.db.property.PropertyHelper;
import oracle.javatools.db.property.PropertyInfo;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.util.ModelUtil;

/**
 * Compares objects property by property, using the properties {@link PropertyHelper} lists for
 * their class (transient and derived properties are left out, but for the extra properties of the
 * columns a view (or materialized view) derives from its query) and their extra properties.
 * <ul>
 * <li>An object it owns (whose parent is the object holding it) is compared property by property
 * in turn; any other object, such as the schema of a table, is compared as a reference: by ID,
 * or when it has none by equality.</li>
 * <li>The elements of two arrays of objects are matched: by ID (for an engine that matches by
 * ID; a copy with a temporary ID matches the object it was copied from), then by name, then by
 * a comparator for their class (index expressions by {@link IndexObjectComparator}). Unmatched
 * elements are removed or added.</li>
 * <li>The elements of two arrays of values (such as the column IDs of a key) are matched by
 * value, so that a difference shows which values moved, came or went.</li>
 * <li>IDs are the same when they identify the same object (a temporary ID is the same as the ID
 * of its original); other values when they are equal.</li>
 * </ul>
 */
public class GenericDiffEngine extends DiffEngine
{
  /**
   * An engine keeps nothing but its flag, so one instance of each kind is shared by all callers.
   */
  private static final GenericDiffEngine s_byID = new GenericDiffEngine(true);

  private static final GenericDiffEngine s_byName = new GenericDiffEngine(false);

  private final boolean m_matchByID;

  /**
   * @param matchByID true to match the elements of arrays of objects by their IDs before their
   *          names; false to match them by name (for objects whose IDs are not related)
   */
  protected GenericDiffEngine(boolean matchByID)
  {
    m_matchByID = matchByID;
  }

  /**
   * @param matchByID true for the engine that matches objects by ID first, false for the one
   *          that matches by name
   * @return the shared engine
   */
  public static GenericDiffEngine getDiffEngine(boolean matchByID)
  {
    return matchByID ? s_byID : s_byName;
  }

  @Override
  public Difference difference(Object original, Object updated)
  {
    // Top-level arrays are compared by position, not matched. Element i is compared with element
    // i, and a missing element counts as null. Each element gets its own path.
    if (original instanceof Object[] && updated instanceof Object[])
    {
      Object[] o = (Object[]) original;
      Object[] u = (Object[]) updated;
      Difference root = new Difference(null, original, updated, false, true);
      // The result is the same only when the lengths are equal and every element is the same.
      boolean same = o.length == u.length;
      for (int i = 0; i < Math.max(o.length, u.length); i++)
      {
        Object oi = i < o.length ? o[i] : null;
        Object ui = i < u.length ? u[i] : null;
        Difference child = compare(elementName(oi, ui, i), oi, ui, null, null, new IdentityHashMap<Object, Boolean>());
        // -1 marks the side that has no element at this position.
        child.setIndexes(oi == null ? -1 : i, ui == null ? -1 : i);
        root.addChild(child);
        same &= child.isSame();
      }
      root.setSame(same);
      return root;
    }
    return compare(null, original, updated, null, null, new IdentityHashMap<Object, Boolean>());
  }

  /**
   * Compares two values of a property.
   *
   * @param name the property name
   * @param o the original value
   * @param u the updated value
   * @param owner the object holding the original value, null at the root
   * @param updOwner the object holding the updated value, null at the root
   * @param path the objects being compared on the way here
   */
  private Difference compare(String name, Object o, Object u, DBObject owner, DBObject updOwner,
                             Map<Object, Boolean> path)
  {
    if (o == null && u == null)
    {
      return new Difference(name, null, null, true, true);
    }
    // The non-null side decides how both values are compared; the other side may be null.
    Object sample = o != null ? o : u;
    // At the root (owner null), objects are always compared property by property.
    if (sample instanceof DBObject && (owner == null || isOwned((DBObject) sample, owner, updOwner, path)))
    {
      return compareObjects(name, (DBObject) o, (DBObject) u, path);
    }
    // An object that is not owned is compared only as a reference and gets no children.
    if (sample instanceof DBObject)
    {
      return new Difference(name, o, u, true, sameReference((DBObject) o, (DBObject) u));
    }
    if (sample instanceof Collection)
    {
      return compareArrays(name, o, u, toArray(o), toArray(u), owner, updOwner, path);
    }
    if (sample instanceof Object[])
    {
      return compareArrays(name, o, u, (Object[]) o, (Object[]) u, owner, updOwner, path);
    }
    if (sample instanceof Map)
    {
      return compareMaps(name, (Map<?, ?>) o, (Map<?, ?>) u, owner, updOwner, path);
    }
    // Leaf values are compared with valuesMatch, so IDs compare as the same object.
    return new Difference(name, o, u, true, valuesMatch(o, u));
  }

  /** True if the value is owned by the object holding it: an added value by the updated object. */
  private static boolean isOwned(DBObject value, DBObject owner, DBObject updOwner, Map<Object, Boolean> path)
  {
    // An object already on the path is treated as not owned and compared as a reference. This
    // stops the recursion on cycles, such as a child that refers back to its parent.
    if (path.containsKey(value))
    {
      return false;
    }
    DBObject parent = value.getParent();
    // An object without a parent counts as owned unless it is a SystemObject. A SystemObject
    // without a parent is a top-level object and is only referenced.
    return parent == owner || (parent != null && parent == updOwner)
        || (parent == null && !(value instanceof SystemObject));
  }

  private Difference compareObjects(String name, DBObject o, DBObject u, Map<Object, Boolean> path)
  {
    // One side missing means the object was added or removed: not the same, with no children.
    if (o == null || u == null)
    {
      return new Difference(name, o, u, false, false);
    }
    // Objects of different classes are not the same. Their properties are not compared because
    // their property lists differ.
    if (o.getClass() != u.getClass())
    {
      return new Difference(name, o, u, false, false);
    }
    Difference d = new Difference(name, o, u, false, true);
    // Both objects stay on the path only while their properties are compared; the finally block
    // takes them off again. The path therefore holds the current branch, not every object visited.
    path.put(o, Boolean.TRUE);
    path.put(u, Boolean.TRUE);
    try
    {
      boolean same = true;
      for (PropertyInfo info : PropertyHelper.getPropertyInfos(o.getClass(), null, (String) null).values())
      {
        // Extra properties are compared below as one map. Derived properties are skipped unless
        // their elements are columns.
        if (info.isExtra() || info.isTransient() || !info.isReadable() ||
            (info.isDerived() && !Column.class.isAssignableFrom(info.getElementClass())))
        {
          continue;
        }
        // Derived columns are compared only by their extra properties; any other property goes
        // through compare.
        Difference child = info.isDerived() ? compareDerivedColumns(info.getPropertyName(), read(info, o), read(info, u), path)
                                            : compare(info.getPropertyName(), read(info, o), read(info, u), o, u, path);
        d.addChild(child);
        same &= child.isSame();
      }
      Difference extras = compareMaps(Property.EXTRA_PROPERTIES, o.getProperties(), u.getProperties(), o, u, path);
      d.addChild(extras);
      same &= extras.isSame();
      d.setSame(same);
    }
    finally
    {
      path.remove(o);
      path.remove(u);
    }
    return d;
  }

  /**
   * Compares the columns a view (or materialized view) derives from its query: those matched, by their extra
   * properties (such as their comments), which are their own; what the query gives them is
   * compared with the query.
   */
  private Difference compareDerivedColumns(String name, Object o, Object u, Map<Object, Boolean> path)
  {
    // A value that is not an array counts as an empty array.
    Object[] oa = (o instanceof Object[]) ? (Object[]) o : new Object[0];
    Object[] ua = (u instanceof Object[]) ? (Object[]) u : new Object[0];
    Difference d = new Difference(name, o, u, false, true);
    int[] match = matchObjects(oa, ua);
    boolean same = true;
    // A column without a match on the other side adds no child and leaves the result the same,
    // because what the query gives it is compared with the query.
    for (int j = 0; j < ua.length; j++)
    {
      if (match[j] >= 0)
      {
        DBObject oc = (DBObject) oa[match[j]];
        DBObject uc = (DBObject) ua[j];
        Difference col = new Difference(elementName(oc, uc, j), oc, uc, false, true);
        Difference extras = compareMaps(Property.EXTRA_PROPERTIES, oc.getProperties(), uc.getProperties(), oc, uc, path);
        col.addChild(extras);
        col.setSame(extras.isSame());
        col.setIndexes(match[j], j);
        d.addChild(col);
        same &= col.isSame();
      }
    }
    d.setSame(same);
    return d;
  }

  /**
   * A property that cannot be read is logged at FINE and compared as null, so one failing getter
   * does not stop the whole comparison.
   */
  private static Object read(PropertyInfo info, DBObject obj)
  {
    try
    {
      return info.getPropertyValue(obj);
    }
    catch (RuntimeException e)
    {
      DBLog.getLogger(GenericDiffEngine.class).log(Level.FINE,
          "Cannot read " + info.getPropertyName() + " of " + obj + ": " + e.getMessage());
      return null;
    }
  }

  private Difference compareMaps(String name, Map<?, ?> o, Map<?, ?> u, DBObject owner, DBObject updOwner,
                                 Map<Object, Boolean> path)
  {
    // A null map counts as empty. Null against null or against an empty map goes on as a normal
    // comparison; null against a non-empty map is one difference with no children.
    if (o == null || u == null)
    {
      boolean empty = (o == null || o.isEmpty()) && (u == null || u.isEmpty());
      if (!empty)
      {
        return new Difference(name, o, u, false, false);
      }
    }
    Difference d = new Difference(name, o, u, false, true);
    // Keys come in order: the original keys first, then the keys that were added, each once.
    Set<Object> keys = new LinkedHashSet<Object>();
    if (o != null)
    {
      keys.addAll(o.keySet());
    }
    if (u != null)
    {
      keys.addAll(u.keySet());
    }
    boolean same = true;
    for (Object key : keys)
    {
      // A key present on one side only is compared with null.
      Object ov = o == null ? null : o.get(key);
      Object uv = u == null ? null : u.get(key);
      Difference child = compare(String.valueOf(key), ov, uv, owner, updOwner, path);
      d.addChild(child);
      same &= child.isSame();
    }
    d.setSame(same);
    return d;
  }

  private Difference compareArrays(String name, Object o, Object u, Object[] oa, Object[] ua, DBObject owner,
                                   DBObject updOwner, Map<Object, Boolean> path)
  {
    if (oa == null || ua == null)
    {
      return new Difference(name, o, u, false, false);
    }
    Difference d = new Difference(name, o, u, false, true);
    // Either array alone can make this an object comparison, so an added or removed element is
    // still recognised as an object.
    boolean objects = isObjectArray(oa) || isObjectArray(ua);
    int[] match = objects ? matchObjects(oa, ua) : matchValues(oa, ua);
    // The result is the same only if the lengths match and every element is the same at its old
    // index. For example, [A, B] to [B, A] gives indexes (1, 0) and (0, 1) and is not the same.
    boolean same = oa.length == ua.length;
    boolean[] used = new boolean[oa.length];
    for (int j = 0; j < ua.length; j++)
    {
      int i = match[j];
      Object oi = i >= 0 ? oa[i] : null;
      Difference child = objects ? compare(elementName(oi, ua[j], j), oi, ua[j], owner, updOwner, path)
                                 : new Difference(String.valueOf(j), oi, ua[j], true, i >= 0);
      child.setIndexes(i, j);
      d.addChild(child);
      same &= child.isSame() && i == j;
      if (i >= 0)
      {
        used[i] = true;
      }
    }
    // Originals left unmatched are reported as removed, with updated index -1.
    for (int i = 0; i < oa.length; i++)
    {
      if (!used[i])
      {
        Difference child = objects ? compare(elementName(oa[i], null, i), oa[i], null, owner, updOwner, path)
                                   : new Difference(String.valueOf(i), oa[i], null, true, false);
        child.setIndexes(i, -1);
        d.addChild(child);
        same = false;
      }
    }
    d.setSame(same);
    return d;
  }

  private static boolean isObjectArray(Object[] arr)
  {
    // The component type is checked first, so an array of a DBObject type that holds only nulls
    // still counts as objects.
    if (DBObject.class.isAssignableFrom(arr.getClass().getComponentType()))
    {
      return true;
    }
    // Otherwise the first non-null element decides. An array of nulls, or an empty one, counts as
    // values.
    for (Object e : arr)
    {
      if (e != null)
      {
        return e instanceof DBObject;
      }
    }
    return false;
  }

  private static String elementName(Object o, Object u, int index)
  {
    // The updated element's name is preferred; the index text is used when neither side has a
    // name.
    Object sample = u != null ? u : o;
    String n = sample instanceof DBObject ? ((DBObject) sample).getName() : null;
    return n != null ? n : String.valueOf(index);
  }

  /**
   * Matches each updated element to an original element.
   *
   * @return for each updated element the position of its original, or -1
   */
  private int[] matchObjects(Object[] oa, Object[] ua)
  {
    int[] match = new int[ua.length];
    Arrays.fill(match, -1);
    boolean[] used = new boolean[oa.length];
    // Each pass sees only the elements earlier passes left unmatched, so an ID match wins over a
    // name match, and so on. Each original is used at most once. Elements that are not DBObjects
    // are never matched, so they always show as added or removed.
    for (int pass = 0; pass < 4; pass++)
    {
      for (int j = 0; j < ua.length; j++)
      {
        if (match[j] >= 0 || !(ua[j] instanceof DBObject))
        {
          continue;
        }
        DBObject u = (DBObject) ua[j];
        for (int i = 0; i < oa.length; i++)
        {
          if (used[i] || !(oa[i] instanceof DBObject))
          {
            continue;
          }
          DBObject o = (DBObject) oa[i];
          if (matches(pass, o, u, i, j))
          {
            match[j] = i;
            used[i] = true;
            break;
          }
        }
      }
    }
    return match;
  }

  /**
   * The ways two elements match, tried in order: ID, name, comparator, unnamed at the same place.
   */
  private boolean matches(int pass, DBObject o, DBObject u, int i, int j)
  {
    switch (pass)
    {
      case 0:
        // This pass runs only for an engine that matches by ID. A copy whose temporary ID leads
        // back to the original object matches it even when the original has no ID.
        return m_matchByID && (TemporaryObjectID.findOriginalObject(u) == o
                               || (o.getID() != null && idsMatch(o.getID(), u.getID())));
      case 1:
        // Names are compared case-sensitively, and the classes must be equal too.
        return o.getName() != null && o.getName().equals(u.getName()) && o.getClass() == u.getClass();
      case 2:
        Comparator<Object> cmp = getComparator(o);
        // The comparator of the original's class is used only when both elements have that class.
        return cmp != null && o.getClass() == u.getClass() && cmp.compare(o, u) == 0;
      default:
        // This is the last resort: unnamed elements of one class at the same position.
        return i == j && o.getName() == null && u.getName() == null && o.getClass() == u.getClass();
    }
  }

  /**
   * @return the comparator that tells whether two elements of the object's class are the same
   *         element, or null
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  protected Comparator<Object> getComparator(DBObject obj)
  {
    if (obj instanceof IndexObject)
    {
      // A new comparator is made on each call. Subclasses may override this method to add
      // comparators for other classes.
      return (Comparator) new IndexObjectComparator();
    }
    return null;
  }

  /**
   * Matches each updated value to an equal original value, preferring one at the same place.
   */
  private static int[] matchValues(Object[] oa, Object[] ua)
  {
    int[] match = new int[ua.length];
    Arrays.fill(match, -1);
    boolean[] used = new boolean[oa.length];
    // Equal values at the same place are matched first, so only values that really moved get
    // another index. For example, [a, b, c] to [a, c] matches a to 0 and c to 2, and b is removed.
    for (int j = 0; j < ua.length && j < oa.length; j++)
    {
      if (valuesMatch(oa[j], ua[j]))
      {
        match[j] = j;
        used[j] = true;
      }
    }
    // With duplicates, each original is used once; surplus equal values in the update show as
    // added.
    for (int j = 0; j < ua.length; j++)
    {
      if (match[j] >= 0)
      {
        continue;
      }
      for (int i = 0; i < oa.length; i++)
      {
        if (!used[i] && valuesMatch(oa[i], ua[j]))
        {
          match[j] = i;
          used[i] = true;
          break;
        }
      }
    }
    return match;
  }

  private static Object[] toArray(Object value)
  {
    return value == null ? null : ((Collection<?>) value).toArray();
  }

  private static boolean sameReference(DBObject o, DBObject u)
  {
    if (o == u)
    {
      return true;
    }
    if (o == null || u == null)
    {
      return false;
    }
    // When both sides have IDs, only the IDs decide; otherwise equals decides.
    if (o.getID() != null && u.getID() != null)
    {
      return idsMatch(o.getID(), u.getID());
    }
    return o.equals(u);
  }

  /**
   * @return true if the values are equal; IDs when they identify the same object
   */
  static boolean valuesMatch(Object o, Object u)
  {
    if (o instanceof DBObjectID && u instanceof DBObjectID)
    {
      return idsMatch((DBObjectID) o, (DBObjectID) u);
    }
    // Arrays, including primitive arrays, are compared element by element, recursing into nested
    // arrays.
    if (o != null && u != null && o.getClass().isArray() && u.getClass().isArray())
    {
      int len = Array.getLength(o);
      if (len != Array.getLength(u))
      {
        return false;
      }
      for (int i = 0; i < len; i++)
      {
        if (!valuesMatch(Array.get(o, i), Array.get(u, i)))
        {
          return false;
        }
      }
      return true;
    }
    return ModelUtil.areEqual(o, u);
  }

  /**
   * @return true if the IDs identify the same object: they are equal, or a temporary ID leads back
   *         to the other ID (or both lead back to the same object)
   */
  static boolean idsMatch(DBObjectID a, DBObjectID b)
  {
    // Two null IDs match; a null ID never matches a non-null one.
    if (a == null || b == null)
    {
      return a == b;
    }
    if (a.equals(b))
    {
      return true;
    }
    // Temporary IDs are resolved to their originals, which may be null when there is none.
    DBObjectID ao = a instanceof TemporaryObjectID ? TemporaryObjectID.findOriginalID((TemporaryObjectID) a) : a;
    DBObjectID bo = b instanceof TemporaryObjectID ? TemporaryObjectID.findOriginalID((TemporaryObjectID) b) : b;
    if (ao != null && bo != null && ao.equals(bo))
    {
      return true;
    }
    if (a instanceof TemporaryObjectID && b instanceof TemporaryObjectID)
    {
      // a temporary ID without an original leads back to its own object
      DBObject x = TemporaryObjectID.findOriginalObject((TemporaryObjectID) a);
      DBObject y = TemporaryObjectID.findOriginalObject((TemporaryObjectID) b);
      x = (x == null) ? ((TemporaryObjectID) a).getDBObject() : x;
      return x != null && x == ((y == null) ? ((TemporaryObjectID) b).getDBObject() : y);
    }
    return false;
  }
}
