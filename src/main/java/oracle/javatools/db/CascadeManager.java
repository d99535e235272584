package oracle.javatools.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Finds the top level objects of a provider (those no other object owns) that
 * depend on an object: those that refer to it, or to an object it owns, by ID
 * (from themselves or from any object they own), and, for a schema, the
 * objects in it. An object whose own parts refer to each other (a table whose
 * constraints name its columns) is one of its own referers.
 */
public class CascadeManager {
  /** The provider whose objects are searched. */
  private final AbstractDBObjectProvider m_provider;

  /**
   * Creates a manager for a provider.
   * @param provider the provider whose objects are searched
   */
  public CascadeManager(AbstractDBObjectProvider provider) {
    m_provider = provider;
  }

  /**
   * @return the provider whose objects are searched
   */
  public AbstractDBObjectProvider getProvider() {
    return m_provider;
  }

  /**
   * Lists the IDs of the system objects that depend on an object.
   * @param obj the object depended on
   * @param criteria restricts the referers listed; null for all
   * @return the IDs of the referers
   * @throws DBException if the provider's objects cannot be listed
   */
  public Collection<DBObjectID> listTopLevelReferers(SystemObject obj, LookupCriteria criteria) throws DBException {
    Collection<DBObjectID> ret = new ArrayList<DBObjectID>();
    for (SystemObject so : listTopLevelRefererObjects(obj, criteria)) {
      ret.add(so.getID());
    }
    return ret;
  }

  /**
   * Lists the system objects that depend on an object.
   * @param obj the object depended on
   * @param criteria restricts the referers listed; null for all
   * @return the referers, in the order the provider holds them
   * @throws DBException if the provider's objects cannot be listed
   */
  public Collection<SystemObject> listTopLevelRefererObjects(SystemObject obj, LookupCriteria criteria) throws DBException {
    Collection<SystemObject> ret = new ArrayList<SystemObject>();
    // A null object has no referers, so the list is empty.
    if (obj == null) {
      return ret;
    }
    Set<DBObjectID> ids = new HashSet<DBObjectID>();
    Set<String> names = new HashSet<String>();
    // The names include those of every owned object. They are used only to pick which unknown-type
    // references are worth resolving.
    collectIDs(obj, ids, names);
    // a reference may name the object (a body's spec ID) rather than carry its ID
    ids.add(new NameBasedID(obj, (DBObjectProvider) null));
    // Only the objects listCachedObjects returns are searched.
    for (SystemObject so : m_provider.listCachedObjects()) {
      // an owned object (an index cached with its table) counts through its owner
      if (so.getParent() != null || (criteria != null && !criteria.isAllowedType(so.getType()))) {
        continue;
      }
      try {
        // the references of a PL/SQL object are built from its source
        DBUtil.ensureDerivedPropertiesBuilt(so, m_provider);
      } catch (DBException e) {
        // the references that could be built are read
        DBLog.getLogger(CascadeManager.class).warning("Failed to build derived props: " + e.getMessage());
      }
      // For a schema, objects in it are listed by schema name match, whether or not they refer to
      // anything.
      if (obj instanceof Schema && so instanceof SchemaObject && isSameSchema((Schema) obj, ((SchemaObject) so).getSchema())) {
        ret.add(so);
      } else if (refersTo(so, ids, names)) {
        ret.add(so);
      }
    }
    return ret;
  }

  /**
   * Adds the IDs and names of an object and all the objects it owns, and for temporary
   * IDs the IDs of their originals.
   */
  private static void collectIDs(DBObject obj, Set<DBObjectID> ids, Set<String> names) {
    // A null name is added as well, since HashSet accepts null.
    names.add(obj.getName());
    DBObjectID id = obj.getID();
    if (id != null) {
      ids.add(id);
      // The original ID is added, so objects that still refer to the original are found.
      if (id instanceof TemporaryObjectID) {
        DBObjectID origID = TemporaryObjectID.findOriginalID((TemporaryObjectID) id);
        if (origID != null) {
          ids.add(origID);
        }
      }
    }
    for (DBObject owned : obj.getOwnedObjects()) {
      collectIDs(owned, ids, names);
    }
  }

  /**
   * Tells whether an object, or an object it owns, refers to one of the IDs.
   */
  private static boolean refersTo(DBObject obj, Set<DBObjectID> ids, Set<String> names) throws DBException {
    DBObjectID[] refs = obj.getReferenceIDs();
    if (refs != null) {
      for (DBObjectID ref : refs) {
        // a reference of unknown type (a name in PL/SQL source) with one of the names is resolved
        // through its provider
        DBObject resolved = (ref instanceof BaseObjectID && ReferenceID.UNSPECIFIED_TYPE.equals(ref.getType()) &&
          names.contains(((BaseObjectID) ref).getName())) ? ref.resolveID() : null;
        // A null reference is skipped. Matching uses BaseObjectID equality (class, type, schema
        // name, name and parent), not the provider.
        if (ref != null && (ids.contains(ref) || (resolved != null && ids.contains(resolved.getID())))) {
          return true;
        }
      }
    }
    // Owned objects are searched depth first, and the search stops at the first match.
    for (DBObject owned : obj.getOwnedObjects()) {
      if (refersTo(owned, ids, names)) {
        return true;
      }
    }
    return false;
  }

  private static boolean isSameSchema(Schema s1, Schema s2) {
    // Identity is checked first, so two null schemas match. A schema whose name is null matches
    // only itself.
    return s1 == s2 || (s2 != null && s1.getName() != null && s1.getName().equals(s2.getName()));
  }

  /**
   * Criteria that restrict the referers listed, by type.
   */
  public static class LookupCriteria {
    /** The allowed types, null for any. */
    private String[] m_types;

    /**
     * Sets the types of the referers listed.
     * @param types the types; null for any type
     */
    public void setTypes(String[] types) {
      // The array is cloned, so later changes by the caller have no effect on the criteria.
      m_types = (types == null) ? null : types.clone();
    }

    /**
     * @return the types of the referers listed, or null for any type
     */
    public String[] getTypes() {
      return (m_types == null) ? null : m_types.clone();
    }

    /**
     * @param type an object type
     * @return true if referers of the type are listed
     */
    public boolean isAllowedType(String type) {
      // A null list allows every type, while an empty array allows none.
      return m_types == null || Arrays.asList(m_types).contains(type);
    }
  }
}
