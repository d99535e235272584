package oracle.javatools.db;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.property.DerivedPropertyBuilder;
import oracle.javatools.db.property.PropertyInitializer;

/**
 * Creates new objects for a provider and gives objects their lasting IDs.
 * A new object gets its parent (or schema) and name, the initial values of the
 * descriptor's property initializers (such as a unique default name), and the
 * builder of its derived properties.
 */
public class DBObjectFactory {
  /** The provider the objects are for. */
  private final AbstractDBObjectProvider m_provider;
  /** The last identifier handed out for an identifier based ID. */
  private final AtomicLong m_lastIdentifier = new AtomicLong();

  /**
   * Creates a factory for a provider.
   * @param provider the provider the objects are for
   */
  public DBObjectFactory(AbstractDBObjectProvider provider) {
    m_provider = provider;
  }

  /**
   * @return the provider the objects are for
   */
  public AbstractDBObjectProvider getProvider() {
    return m_provider;
  }

  /**
   * Creates a new object of a class, with no parent and no name (unless an
   * initializer gives it one).
   * @param cls the class of the object
   * @return the new object
   */
  public <T extends DBObject> T newObject(Class<T> cls) {
    return newObject(cls, null, null);
  }

  /**
   * Creates a new object of a class for a parent.
   * @param cls the class of the object
   * @param parent the schema of a schema object, or the parent of a child object
   * @return the new object
   */
  public <T extends DBObject> T newObject(Class<T> cls, DBObject parent) {
    return newObject(cls, parent, null);
  }

  /**
   * Creates a new object of a class for a parent, with a name. The object is
   * not added to the parent's children.
   * @param cls the class of the object
   * @param parent the schema of a schema object, the table of an index, or
   * the parent of a child object; may be null
   * @param name the name; null lets the property initializers choose one
   * @return the new object
   */
  public <T extends DBObject> T newObject(Class<T> cls, DBObject parent, String name) {
    T obj = createInstance(cls);
    if (parent != null) {
      // The checks run in this order, so an object that is both a schema object and a child object
      // takes a schema parent as its schema. A parent that fits none of the cases is ignored
      // without error.
      if (obj instanceof SchemaObject && parent instanceof Schema) {
        ((SchemaObject) obj).setSchema((Schema) parent);
      } else if (obj instanceof Index && parent instanceof Table) {
        ((Index) obj).setTable((Table) parent);
      } else if (obj instanceof ChildDBObject) {
        ((ChildDBObject) obj).setParent(parent);
      }
    }
    // The parent and name are set before the initializers run, so they can use them; an
    // initializer that gives a non-null value for a property overwrites what was set here.
    if (name != null) {
      obj.setName(name);
    }
    initializeProperties(obj);
    // Only this object gets a builder here, not the objects it owns.
    ensureDerivedPropertyBuilder(obj, false);
    return obj;
  }

  /**
   * Creates an empty instance of a class through its no-argument constructor.
   * @param cls the class
   * @return the instance
   */
  protected <T extends DBObject> T createInstance(Class<T> cls) {
    try {
      // Declared constructors include private and protected ones, hence setAccessible. A class
      // with no no-argument constructor, or an abstract class, ends in IllegalArgumentException.
      Constructor<T> c = cls.getDeclaredConstructor();
      c.setAccessible(true);
      return c.newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("Cannot create an object of " + cls.getName(), e);
    }
  }

  /**
   * Sets the initial values the descriptor's property initializers give a
   * new object. A property whose initializer vetoes, or gives null, is left
   * as it is.
   * @param obj the new object
   */
  protected void initializeProperties(DBObject obj) {
    DatabaseDescriptor desc = m_provider.getDescriptor();
    if (desc == null) {
      return;
    }
    for (PropertyInitializer init : desc.getPropertyInitializers(m_provider)) {
      // An initializer names the properties it sets for each class; null means it has none for
      // this class.
      String[] names = init.getPropertyNames(obj.getClass());
      if (names == null) {
        continue;
      }
      for (String name : names) {
        try {
          // A veto skips only this property; the other names and initializers still run.
          Object value = init.getPropertyInitialValue(obj, name);
          if (value != null) {
            obj.setProperty(name, value);
          }
        } catch (InitializationVeto veto) {
          // the property keeps its value
        }
      }
    }
  }

  /**
   * Makes sure an object, and every object it owns, has the builder of its
   * derived properties that the descriptor gives for its class.
   * @param obj the object
   * @return the object's builder, or null if it has none
   */
  public DerivedPropertyBuilder ensureDerivedPropertyBuilder(DBObject obj) {
    return ensureDerivedPropertyBuilder(obj, true);
  }

  /**
   * Makes sure an object has the builder of its derived properties that the
   * descriptor gives for its class; a builder it already has is kept.
   * @param obj the object
   * @param deep true to do the same for every object it owns
   * @return the object's builder, or null if it has none
   */
  public DerivedPropertyBuilder ensureDerivedPropertyBuilder(DBObject obj, boolean deep) {
    DerivedPropertyBuilder ret = null;
    if (obj instanceof AbstractBuildableObject) {
      AbstractBuildableObject abo = (AbstractBuildableObject) obj;
      ret = abo.getDerivedPropertyBuilder();
      // A builder the object already has is never replaced; without a descriptor no builder is
      // given.
      if (ret == null && m_provider.getDescriptor() != null) {
        ret = m_provider.getDescriptor().getDerivedPropertyBuilder(abo.getClass(), m_provider);
        if (ret != null) {
          // The class's derived properties are registered with the builder before the object takes
          // it.
          ret.registerDerivedProperties(abo.getClass());
          abo.setDerivedPropertyBuilder(ret);
        }
      }
    }
    // Owned objects are visited even when this object is not buildable; a null object gives null
    // and visits nothing.
    if (deep && obj != null) {
      for (DBObject owned : obj.getOwnedObjects()) {
        ensureDerivedPropertyBuilder(owned, true);
      }
    }
    return ret;
  }

  /**
   * Tells whether the lasting IDs of an object are identifier based (a
   * number the provider hands out) rather than name based.
   * @param obj the object
   * @return true for identifier based IDs; false (the default) for name based ones
   */
  protected boolean useIdentifierBasedIDs(DBObject obj) {
    return false;
  }

  /**
   * Gives lasting IDs to the objects being committed and to the objects they
   * own, where they have none or a temporary one, and makes the references to
   * the replaced IDs point at the new ones, in these objects and in every
   * object the provider holds that has been read (one still to be read is not
   * read for it). An object the difference pairs with an original
   * (an updated copy) takes the original's ID; any other object gets a new ID.
   * A reference to a temporary ID of an object outside the commit is made to
   * point at the object that ID's object stands in for. A name based ID is
   * made anew when its object (or its parent) has been renamed.
   * @param objs the objects being committed
   * @param dif the difference being committed, pairing originals with their
   * updated objects; may be null
   */
  public void ensureIDs(Collection<? extends SystemObject> objs, Difference dif) {
    // The steps keep this order: diff pairings first, so updated copies take their originals' IDs;
    // then every ID in the commit is assigned before any reference is replaced, because an object
    // can refer to one later in the list.
    Map<DBObjectID, DBObjectID> mapping = new HashMap<DBObjectID, DBObjectID>();
    if (dif != null) {
      collectDiffMapping(dif, mapping, new IdentityHashMap<Object, Boolean>());
    }
    for (SystemObject obj : objs) {
      assignIDs(obj, null, mapping);
    }
    for (SystemObject obj : objs) {
      replaceReferences(obj, mapping);
    }
    if (!mapping.isEmpty()) {
      for (SystemObject obj : m_provider.listCachedObjects()) {
        // an object not yet read is read with the names it has then
        if (!(obj instanceof AbstractBuildableObject) || ((AbstractBuildableObject) obj).isInitialized()) {
          replaceReferences(obj, mapping);
        }
      }
    }
  }

  /**
   * Maps the temporary ID of each updated object in the difference to the ID
   * of the original it is paired with.
   */
  private static void collectDiffMapping(Difference dif, Map<DBObjectID, DBObjectID> mapping,
                                         Map<Object, Boolean> seen) {
    // A difference reached twice is walked only once, which also ends cycles.
    if (seen.put(dif, Boolean.TRUE) != null) {
      return;
    }
    Object orig = dif.getOriginalObject();
    Object upd = dif.getUpdatedObject();
    if (orig instanceof DBObject && upd instanceof DBObject && orig != upd) {
      DBObjectID origID = ((DBObject) orig).getID();
      DBObjectID updID = ((DBObject) upd).getID();
      // Only a temporary ID paired with a lasting one is mapped; an original with a null or
      // temporary ID maps nothing, so its copy gets a new ID.
      if (updID instanceof TemporaryObjectID && origID != null && !(origID instanceof TemporaryObjectID)) {
        mapping.put(updID, origID);
      }
    }
    for (Object child : dif.getChildren()) {
      collectDiffMapping((Difference) child, mapping, seen);
    }
  }

  /**
   * Gives an object and what it owns lasting IDs.
   */
  private void assignIDs(DBObject obj, DBObjectID parentID, Map<DBObjectID, DBObjectID> mapping) {
    DBObjectID id = obj.getID();
    DBObjectID newID = null;
    if (id == null || id instanceof TemporaryObjectID) {
      // A null ID gets a new ID but adds no mapping, since nothing can refer to it.
      newID = (id == null) ? null : mapping.get(id);
      if (newID == null) {
        newID = createID(obj, parentID);
      }
    } else if (id instanceof NameBasedID && !useIdentifierBasedIDs(obj) && isRenamed((NameBasedID) id, obj, parentID)) {
      newID = createID(obj, parentID);
    }
    if (newID != null) {
      if (id != null) {
        mapping.put(id, newID);
      }
      obj.setID(newID);
      // Owned objects then build their IDs on the new parent ID.
      id = newID;
    }
    // Owned objects are always visited, even when this ID is kept, because a child can be new or
    // renamed.
    for (DBObject owned : obj.getOwnedObjects()) {
      assignIDs(owned, id, mapping);
    }
  }

  /**
   * Tells whether a name based ID no longer names its object: the object or
   * its parent was renamed, or it moved to another schema.
   */
  private static boolean isRenamed(NameBasedID id, DBObject obj, DBObjectID parentID) {
    // A null name never counts as a rename.
    if (obj.getName() != null && !obj.getName().equals(id.getName())) {
      return true;
    }
    // A null parentID (a top-level object) skips the parent comparison.
    if (parentID != null && !parentID.equals(id.getParent())) {
      return true;
    }
    // The schema is compared only for IDs without a parent; a missing schema name never counts as
    // a move.
    if (id.getParent() == null && obj instanceof SchemaObject) {
      Schema s = ((SchemaObject) obj).getSchema();
      String sn = (s == null) ? null : s.getName();
      return sn != null && !sn.equals(id.getSchemaName());
    }
    return false;
  }

  /**
   * Creates a lasting ID for an object.
   * @param obj the object
   * @param parentID the ID of the object's parent, null for a system object
   * that is not owned
   * @return the ID
   */
  protected DBObjectID createID(DBObject obj, DBObjectID parentID) {
    if (useIdentifierBasedIDs(obj)) {
      // The first number is 1; the atomic counter keeps concurrent commits from sharing a number
      // within this factory.
      Long ident = Long.valueOf(m_lastIdentifier.incrementAndGet());
      return (parentID == null) ?
        new IdentifierBasedID(obj.getType(), ident, m_provider) :
        new IdentifierBasedID(obj.getType(), ident, parentID);
    }
    return (parentID == null) ? new NameBasedID(obj, m_provider) : new NameBasedID(obj, parentID);
  }

  /**
   * Replaces the references of an object and what it owns: by the mapping,
   * then any temporary ID left by the lasting ID of the object it stands in for.
   */
  private static void replaceReferences(DBObject obj, Map<DBObjectID, DBObjectID> mapping) {
    // The mapping goes first; the pass below only handles temporary IDs it left, of objects
    // outside the commit.
    if (!mapping.isEmpty()) {
      obj.replaceReferenceIDs(mapping);
    }
    DBObjectID[] refs = obj.getReferenceIDs();
    if (refs != null) {
      Map<DBObjectID, DBObjectID> left = new HashMap<DBObjectID, DBObjectID>();
      for (DBObjectID ref : refs) {
        if (ref instanceof TemporaryObjectID) {
          DBObjectID orig = TemporaryObjectID.findOriginalID((TemporaryObjectID) ref);
          // A temporary ID whose original cannot be found is left as it is.
          if (orig != null) {
            left.put(ref, orig);
          }
        }
      }
      if (!left.isEmpty()) {
        obj.replaceReferenceIDs(left);
      }
    }
    for (DBObject owned : obj.getOwnedObjects()) {
      replaceReferences(owned, mapping);
    }
  }
}
