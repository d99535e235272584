package oracle.javatools.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.event.DBObjectProviderListener;
import oracle.javatools.db.property.PropertyManager;
import oracle.javatools.db.refactoring.DBObjectTransaction;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.MissingValidatorException;
import oracle.javatools.db.validators.ValidationContext;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;
import oracle.javatools.util.ModelUtil;

/**
 * The base of the providers: it keeps a cache of system objects (looked up by
 * type, schema and name, and by ID), the validators and builders registered
 * per object type, and the listeners told of changes. Changes are made through
 * {@link DBObjectTransaction}s: {@link #commitTransaction(DBObjectTransaction)}
 * runs the descriptor's update processors over a transaction, validates every
 * new and updated object, and only then hands the whole difference to
 * {@link #commitTransaction(DBObjectTransaction, Difference)}, which a
 * subclass implements to apply it (to a database, or to the cache).
 */
public abstract class AbstractDBObjectProvider implements DBObjectProvider {
  /** The cached system objects, in the order they were cached, keyed by type, schema and name. */
  private final Map<CacheKey, SystemObject> m_cache = new LinkedHashMap<CacheKey, SystemObject>();
  /** The cached system objects keyed by ID. */
  private final Map<DBObjectID, SystemObject> m_idCache = new HashMap<DBObjectID, SystemObject>();
  /** The validators, keyed by object type. */
  private final Map<String, DBObjectValidator> m_validators = new HashMap<String, DBObjectValidator>();
  /** The builders, keyed by object type. */
  private final Map<String, DBObjectBuilder> m_builders = new HashMap<String, DBObjectBuilder>();
  /**
   * The new and updated objects of the transaction this thread is validating, less the one
   * being validated: lookups see them as if they were cached, so that an object may name another
   * of its batch.
   */
  private final ThreadLocal<Collection<SystemObject>> m_uncommitted =
    ThreadLocal.withInitial(Collections::<SystemObject>emptyList);
  /** The object this thread is validating: lookups by ID find it. */
  private final ThreadLocal<SystemObject> m_validated = new ThreadLocal<SystemObject>();
  /** The listeners told of changes. */
  private final List<DBObjectProviderListener> m_listeners = new CopyOnWriteArrayList<DBObjectProviderListener>();
  /** The object factory, made when first asked for. */
  private DBObjectFactory m_factory;
  /** The cascade manager, made when first asked for. */
  private CascadeManager m_cascadeManager;
  /** The property manager, made when first asked for. */
  private PropertyManager m_propertyManager;
  /** The DDL generator, made when first asked for. */
  private DDLGenerator m_ddlGenerator;

  /**
   * @return the logger for this provider's messages
   */
  protected Logger getLogger() {
    return DBLog.getLogger(this);
  }

  // ------------------------------------------------------------ components

  @Override
  public synchronized DBObjectFactory getObjectFactory() {
    if (m_factory == null) {
      m_factory = createObjectFactory();
    }
    return m_factory;
  }

  /**
   * Creates the factory this provider makes new objects with.
   * @return the factory
   */
  protected DBObjectFactory createObjectFactory() {
    return new DBObjectFactory(this);
  }

  @Override
  public synchronized CascadeManager getCascadeManager() {
    if (m_cascadeManager == null) {
      m_cascadeManager = new CascadeManager(this);
    }
    return m_cascadeManager;
  }

  @Override
  public synchronized PropertyManager getPropertyManager() {
    if (m_propertyManager == null) {
      m_propertyManager = new PropertyManager(this);
    }
    return m_propertyManager;
  }

  @Override
  public synchronized DDLGenerator getDDLGenerator() {
    if (m_ddlGenerator == null) {
      m_ddlGenerator = getDescriptor().getDDLGenerator(this);
    }
    return m_ddlGenerator;
  }

  @Override
  public boolean supportsObjectType(String type) {
    for (String t : listObjectTypes()) {
      if (t.equals(type)) {
        return true;
      }
    }
    return false;
  }

  // ------------------------------------------------------------ names

  @Override
  public String getInternalName(String name) {
    return getDescriptor().getInternalName(name);
  }

  @Override
  public String getExternalName(String name) {
    return getDescriptor().getExternalName(name);
  }

  @Override
  public String getExternalName(String name, String type) {
    return getDescriptor().getExternalName(name, type);
  }

  @Override
  public void validateName(String type, String name) throws InvalidNameException {
    getDescriptor().validateName(type, name);
  }

  /**
   * @param type the object type
   * @param name a name as written in SQL
   * @return true if the name is a valid name of an object of the type
   */
  public boolean isValidName(String type, String name) {
    try {
      validateName(type, name);
      return true;
    } catch (InvalidNameException e) {
      return false;
    }
  }

  /**
   * The names in use are those of the objects of the type in the schema (or,
   * for a parent object given as the hint, the objects of the type it owns).
   */
  @Override
  public String getUniqueName(String type, DBObject ownerHint, String prefix) {
    Set<String> used = new HashSet<String>();
    // With no hint, cached objects of the type in every schema count as used; with a schema, only
    // those in that schema do. Only cached objects are consulted.
    if (ownerHint == null || ownerHint instanceof Schema) {
      String schemaName = (ownerHint == null) ? null : ownerHint.getName();
      for (SystemObject so : listCachedObjects()) {
        if (ModelUtil.areEqual(type, so.getType()) &&
            (schemaName == null || ModelUtil.areEqual(schemaName, getSchemaName(so)))) {
          used.add(so.getName());
        }
      }
    } else {
      for (DBObject child : ownerHint.getOwnedObjects(type)) {
        used.add(child.getName());
      }
    }
    return DBUtil.getUniqueName(used, prefix);
  }

  @Override
  public DataType getDataType(String name) {
    return getDescriptor().getDataType(name);
  }

  /**
   * Converts an object given as a query parameter to the value bound: a
   * database object becomes its name.
   * @param obj the object, may be null
   * @return the object's name, or null
   */
  public static String convertObject(DBObject obj) {
    return (obj == null) ? null : obj.getName();
  }

  // ------------------------------------------------------------ validators

  /**
   * Registers the validator for an object type, replacing any before.
   * @param type the object type
   * @param validator the validator; null removes the type's validator
   */
  public void registerValidator(String type, DBObjectValidator validator) {
    synchronized (m_validators) {
      if (validator == null) {
        m_validators.remove(type);
      } else {
        m_validators.put(type, validator);
      }
    }
  }

  /**
   * @param type an object type
   * @return the validator registered for the type, or null
   */
  public DBObjectValidator getValidatorForType(String type) {
    synchronized (m_validators) {
      return m_validators.get(type);
    }
  }

  /**
   * Validates the object of a context with the validator registered for its
   * type.
   * @param ctx the validation context
   * @throws MissingValidatorException if no validator is registered for the
   * object's type
   * @throws ValidationException if the object is not valid
   */
  @SuppressWarnings("unchecked")
  public void validate(ValidationContext ctx) throws ValidationException {
    DBObject obj = ctx.getUpdatedObject();
    // A context with no updated object validates nothing and does not throw.
    DBObjectValidator validator = (obj == null) ? null : getValidatorForType(obj.getType());
    if (validator != null) {
      validator.validate(ctx);
    } else if (obj != null) {
      throw new MissingValidatorException(obj);
    }
  }

  @Override
  public <T extends DBObject> void validateObject(T orig, T upd) throws ValidationException {
    validate(new ValidationContext<T>(orig, upd, ValidationLevel.FULL));
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends DBObject> void validateObject(T obj) throws ValidationException {
    DBObjectValidator validator = getValidatorForType(obj.getType());
    if (validator == null) {
      throw new MissingValidatorException(obj);
    }
    validator.validate(new ValidationContext<T>(null, obj, ValidationLevel.FULL));
  }

  @Override
  @SuppressWarnings("unchecked")
  public void validateObjectProperty(DBObject obj, String property) throws ValidationException {
    validate(new ValidationContext(null, obj, ValidationLevel.FULL, new String[] { property }));
  }

  // ------------------------------------------------------------ builders

  /**
   * Registers the builder that fills in lazily the objects of a type.
   * @param type the object type
   * @param builder the builder
   */
  protected void registerBuilder(String type, DBObjectBuilder builder) {
    synchronized (m_builders) {
      m_builders.put(type, builder);
    }
  }

  /**
   * @param type an object type
   * @return the builder registered for the type, or null
   */
  protected DBObjectBuilder getBuilderForType(String type) {
    synchronized (m_builders) {
      return m_builders.get(type);
    }
  }

  /**
   * Marks an object to be filled in by a builder when its properties are
   * first read.
   * @param obj the object
   * @param builder the builder that fills it in
   */
  protected <T extends AbstractBuildableObject> void markForLazyInit(T obj, DBObjectBuilder<? super T> builder) {
    obj.setBuilder(builder);
  }

  // ------------------------------------------------------------ listeners

  /**
   * Adds a listener that is told when objects are added, removed or updated.
   * @param l the listener
   */
  public void addProviderListener(DBObjectProviderListener l) {
    m_listeners.add(l);
  }

  /**
   * Removes a listener.
   * @param l the listener
   */
  public void removeProviderListener(DBObjectProviderListener l) {
    m_listeners.remove(l);
  }

  /**
   * Tells the listeners that objects were added.
   * @param objs the new objects
   */
  protected void fireObjectsAdded(Collection<? extends SystemObject> objs) {
    // An empty change notifies no one. Listeners get an unmodifiable copy, so they cannot alter
    // the caller's collection and later changes to it do not reach them.
    if (objs.isEmpty()) {
      return;
    }
    Collection<SystemObject> copy = Collections.unmodifiableList(new ArrayList<SystemObject>(objs));
    // The copy-on-write list lets a listener add or remove listeners while being notified. One
    // added during the loop is not told of this change.
    for (DBObjectProviderListener l : m_listeners) {
      l.objectsAdded(this, copy);
    }
  }

  /**
   * Tells the listeners that objects were removed.
   * @param objs the removed objects
   */
  protected void fireObjectsRemoved(Collection<? extends SystemObject> objs) {
    if (objs.isEmpty()) {
      return;
    }
    Collection<SystemObject> copy = Collections.unmodifiableList(new ArrayList<SystemObject>(objs));
    for (DBObjectProviderListener l : m_listeners) {
      l.objectsRemoved(this, copy);
    }
  }

  /**
   * Tells the listeners that an object was updated.
   * @param change how the object changed
   */
  protected void fireObjectUpdated(DBObjectChange change) {
    for (DBObjectProviderListener l : m_listeners) {
      l.objectUpdated(this, change);
    }
  }

  // ------------------------------------------------------------ cache

  /**
   * Puts an object in the cache, where lookups by type, schema and name and
   * by ID find it.
   * @param obj the object
   * @param update true if the object replaces a cached definition of itself,
   * which is uncached first (with what it owned)
   */
  protected void cacheObject(SystemObject obj, boolean update) {
    synchronized (m_cache) {
      if (update) {
        // Uncaching first matters on a rename: the old entry has another key and is found by
        // identity or ID. Without this, the old definition and what it owns stay cached beside the
        // new one.
        uncacheObject(obj);
      }
      SystemObject prev = m_cache.put(new CacheKey(obj), obj);
      // When a different object is replaced under the same key, its ID entry is dropped only if it
      // still maps to that object, so a mapping another object took over is kept.
      if (prev != null && prev != obj && prev.getID() != null && m_idCache.get(prev.getID()) == prev) {
        m_idCache.remove(prev.getID());
      }
      // Temporary IDs are never ID-cached; resolveID resolves them through the ID itself.
      if (obj.getID() != null && !(obj.getID() instanceof TemporaryObjectID)) {
        m_idCache.put(obj.getID(), obj);
      }
    }
  }

  /**
   * Removes an object from the cache, found by identity, by ID or by type,
   * schema and name, together with the cached objects it owns.
   * @param obj the object
   */
  protected void uncacheObject(SystemObject obj) {
    synchronized (m_cache) {
      CacheKey key = new CacheKey(obj);
      DBObjectID id = obj.getID();
      // An identity set is used so removal matches the very instances taken out, whatever equals
      // the objects define.
      Set<SystemObject> removed = Collections.newSetFromMap(new IdentityHashMap<SystemObject, Boolean>());
      for (Iterator<Map.Entry<CacheKey, SystemObject>> it = m_cache.entrySet().iterator(); it.hasNext(); ) {
        Map.Entry<CacheKey, SystemObject> ent = it.next();
        SystemObject so = ent.getValue();
        if (so == obj || ent.getKey().equals(key) || (id != null && id.equals(so.getID()))) {
          removed.add(so);
          it.remove();
        }
      }
      // and the objects they own that are cached on their own
      for (Iterator<SystemObject> it = m_cache.values().iterator(); it.hasNext(); ) {
        SystemObject so = it.next();
        for (DBObject p = so.getParent(); p != null; p = p.getParent()) {
          if (removed.contains(p)) {
            removed.add(so);
            it.remove();
            break;
          }
        }
      }
      // The ID cache is purged by identity after both passes, so it holds none of the removed
      // objects.
      for (Iterator<SystemObject> it = m_idCache.values().iterator(); it.hasNext(); ) {
        if (removed.contains(it.next())) {
          it.remove();
        }
      }
    }
  }

  /**
   * @return a snapshot of the cached system objects, in the order they were cached
   */
  protected Collection<SystemObject> listCachedObjects() {
    synchronized (m_cache) {
      // The snapshot is copied under the lock so callers can iterate without holding it.
      return new ArrayList<SystemObject>(m_cache.values());
    }
  }

  /**
   * Lists the cached objects that match a criteria: for a criteria naming an object, those
   * {@link #isRequestedObject} accepts. While this thread validates a transaction, its other new
   * and updated objects are listed after them, in place of cached objects of the same type,
   * schema and name.
   * @param crit the criteria
   * @return the matching objects, in the order they were cached
   */
  @SuppressWarnings("unchecked")
  protected <T extends SystemObject> Collection<T> listObjectsFromCache(DBObjectCriteria<T> crit) {
    Collection<SystemObject> uncommitted = m_uncommitted.get();
    Set<CacheKey> keys = new HashSet<CacheKey>();
    for (SystemObject so : uncommitted) {
      keys.add(new CacheKey(so));
    }
    List<SystemObject> objs = new ArrayList<SystemObject>(listCachedObjects());
    // An uncommitted object hides any cached object with the same type, schema and name, for
    // example the old definition of a table the batch replaces.
    objs.removeIf(so -> keys.contains(new CacheKey(so)));
    objs.addAll(uncommitted);
    Collection<T> ret = new ArrayList<T>();
    for (SystemObject so : objs) {
      // With no name the criteria alone decides; with a name a subclass may select through
      // isRequestedObject.
      if (crit.getName() == null ? crit.isAllowedObject(so) : isRequestedObject((T) so, crit)) {
        ret.add((T) so);
      }
    }
    return ret;
  }

  /**
   * Tells whether an object is the one a criteria asks for by name.
   * @param obj the object
   * @param crit the criteria, naming an object
   * @return true if the object is selected
   */
  protected <T extends SystemObject> boolean isRequestedObject(T obj, DBObjectCriteria<T> crit) {
    return crit.isAllowedObject(obj);
  }

  /**
   * Finds the object an ID identifies: an object of the transaction this
   * thread validates (the validated one included) or a cached object with
   * that ID, or an object owned by the object the ID's parent identifies.
   * @param id the ID
   * @return the object, or null
   * @throws DBException if a lookup fails
   */
  protected DBObject resolveID(DBObjectID id) throws DBException {
    if (id == null) {
      return null;
    }
    // A temporary ID resolves itself and is never looked up in the cache.
    if (id instanceof TemporaryObjectID) {
      return id.resolveID();
    }
    // Lookup order is: the other objects of the transaction, then the validated object, then the
    // cache. An uncommitted object therefore wins over the cached definition with the same ID.
    for (SystemObject obj : m_uncommitted.get()) {
      if (id.equals(obj.getID())) {
        return obj;
      }
    }
    SystemObject validated = m_validated.get();
    if (validated != null && id.equals(validated.getID())) {
      return validated;
    }
    SystemObject so;
    synchronized (m_cache) {
      // The lock is held only for the map read, not while resolving parents.
      so = m_idCache.get(id);
    }
    if (so != null) {
      return so;
    }
    DBObjectID parentID = id.getParent();
    // An object not cached on its own, such as a column, is found through its owner: the parent ID
    // is resolved recursively, then the owner is asked.
    if (parentID != null) {
      DBObject parent = resolveID(parentID);
      if (parent != null) {
        return parent.findOwnedObject(id);
      }
    }
    return null;
  }

  // ------------------------------------------------------------ listing and lookup

  @Override
  public <T extends SystemObject> Collection<T> listObjects(DBObjectCriteria<T> criteria) throws DBException {
    return listObjectsImpl(criteria);
  }

  /**
   * Lists the objects that match a criteria; by default those in the cache.
   * @param crit the criteria
   * @return the matching objects
   * @throws DBException if the objects cannot be listed
   */
  protected <T extends SystemObject> Collection<T> listObjectsImpl(DBObjectCriteria<T> crit) throws DBException {
    return listObjectsFromCache(crit);
  }

  @Override
  public List<String> listObjects(String type, Schema schema) throws DBException {
    return listObjects(type, schema, null);
  }

  @Override
  public List<String> listObjects(String type, Schema schema, String nameLike) throws DBException {
    DBObjectCriteria<SystemObject> crit = DBObjectCriteria.createCriteria(type, schema, null);
    crit.setNameLike(nameLike);
    List<String> names = new ArrayList<String>();
    for (SystemObject so : listObjects(crit)) {
      names.add(so.getName());
    }
    return names;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends SystemObject> T getObject(String type, Schema schema, String name) throws DBException {
    CacheKey key = new CacheKey(type, (schema == null) ? null : schema.getName(), name);
    SystemObject so = null;
    // The transaction's objects are checked first, so a validator finds a table created in the
    // same batch before it reaches the cache.
    for (SystemObject obj : m_uncommitted.get()) {
      if (key.equals(new CacheKey(obj))) {
        so = obj;
        break;
      }
    }
    if (so == null) {
      synchronized (m_cache) {
        so = m_cache.get(key);
      }
    }
    if (so == null) {
      DBObjectCriteria<SystemObject> crit = DBObjectCriteria.createCriteria(type, schema, null);
      crit.setName(name);
      // An object loaded here is returned but not put in the cache.
      so = loadObjectImpl(crit);
    }
    return (T) so;
  }

  /**
   * Finds the one object a criteria selects, when it is not cached; by
   * default the first object {@link #listObjectsImpl} lists.
   * @param crit the criteria
   * @return the object, or null
   * @throws DBException if the lookup fails
   */
  protected <T extends SystemObject> T loadObjectImpl(DBObjectCriteria<T> crit) throws DBException {
    Collection<T> objs = listObjectsImpl(crit);
    // When a criteria selects several objects, the first listed one is returned.
    return objs.isEmpty() ? null : objs.iterator().next();
  }

  @Override
  public Schema getSchema(String name) throws DBException {
    return (Schema) getObject("SCHEMA", null, name);
  }

  @Override
  public Schema[] listSchemas() throws DBException {
    return listSchemas(false);
  }

  @Override
  public Schema[] listSchemas(boolean userOnly) throws DBException {
    DBObjectCriteria<Schema> crit = new DBObjectCriteria<Schema>(Schema.class);
    crit.setUserOnly(userOnly);
    Collection<Schema> schemas = listObjects(crit);
    return schemas.toArray(new Schema[schemas.size()]);
  }

  // ------------------------------------------------------------ updates

  @Override
  public void createObject(SystemObject obj, boolean replace) throws DBException {
    createObjects(new SystemObject[] { obj }, replace);
  }

  @Override
  public void createObjects(SystemObject[] objs, boolean replace) throws DBException {
    DBObjectTransaction trans = new DBObjectTransaction(this, replace, false);
    for (SystemObject obj : objs) {
      trans.includeUpdate(null, obj);
    }
    commitTransaction(trans);
  }

  @Override
  public void updateObject(SystemObject orig, SystemObject upd) throws DBException {
    DBObjectTransaction trans = new DBObjectTransaction(this);
    trans.includeUpdate(orig, upd);
    commitTransaction(trans);
  }

  @Override
  public void deleteObject(SystemObject obj, boolean cascade) throws DBException {
    deleteObjects(new SystemObject[] { obj }, cascade);
  }

  @Override
  public void deleteObjects(SystemObject[] objs, boolean cascade) throws DBException {
    DBObjectTransaction trans = new DBObjectTransaction(this, false, cascade);
    for (SystemObject obj : objs) {
      trans.includeUpdate(obj, null);
    }
    commitTransaction(trans);
  }

  /**
   * Makes the updates a difference between system objects describes, as one
   * transaction: each child difference pairs an original object (null for a
   * new one) with an updated one (null for a deletion).
   * @param dif the difference
   * @param replace true if new objects replace existing objects of the same name
   * @param cascade true if deletions are carried to the objects that depend on
   * the deleted ones
   * @throws DBException if the transaction fails
   */
  public void updateObjects(Difference dif, boolean replace, boolean cascade) throws DBException {
    DBObjectTransaction trans = new DBObjectTransaction(this, replace, cascade);
    for (Difference d : dif.getChildren()) {
      SystemObject orig = (SystemObject) d.getOriginalObject();
      SystemObject upd = (SystemObject) d.getUpdatedObject();
      // Children that have neither an original nor an updated object are skipped.
      if (orig != null || upd != null) {
        trans.includeUpdate(orig, upd);
      }
    }
    commitTransaction(trans);
  }

  /**
   * Commits a transaction: the update processors of the descriptor see its
   * updates (and may add more), every new and updated object is validated,
   * and then the difference between all the originals and all the updated
   * objects is applied by {@link #commitTransaction(DBObjectTransaction, Difference)}.
   * While an object is validated, lookups made on this thread (getObject,
   * listObjects, resolving IDs) also find the transaction's other new and
   * updated objects, so that a view may name a table created or renamed with
   * it, and resolving IDs finds the object itself; they are cached only
   * once it is applied. Nothing is applied when a processor or a validation fails.
   * @param trans the transaction
   * @throws DBException if the transaction cannot be committed; a
   * ValidationException if an object is not valid
   */
  public void commitTransaction(DBObjectTransaction trans) throws DBException {
    // An empty transaction runs no processors and applies nothing.
    if (trans.isEmpty()) {
      return;
    }
    // Processors run before the arrays are taken, so the objects they add are validated and
    // applied too.
    trans.processUpdates(getDescriptor().getUpdateProcessors());
    SystemObject[] origs = trans.getOriginalObjects();
    SystemObject[] upds = trans.getUpdatedObjects();
    try {
      for (int i = 0; i < upds.length; i++) {
        if (upds[i] != null) {
          List<SystemObject> others = new ArrayList<SystemObject>();
          for (int j = 0; j < upds.length; j++) {
            if (j != i && upds[j] != null) {
              others.add(upds[j]);
            }
          }
          // The other new and updated objects exclude this one and the deletions; the object under
          // validation is found through m_validated instead, so resolveID still finds it.
          m_uncommitted.set(others);
          m_validated.set(upds[i]);
          validateObject(origs[i], upds[i]);
        }
      }
    } finally {
      // Both thread locals are cleared even when a validation throws. Later lookups on this thread
      // then see only the cache, and nothing is applied.
      m_uncommitted.remove();
      m_validated.remove();
    }
    // The difference is taken only after every object passed validation, over all originals and
    // updates at once.
    Difference dif = getDiffEngine().difference(origs, upds);
    commitTransaction(trans, dif);
  }

  /**
   * Applies the updates of a processed and validated transaction.
   * @param trans the transaction
   * @param dif the difference between the transaction's original objects and
   * its updated objects (both SystemObject arrays)
   * @return the changes made to existing objects
   * @throws DBException if the updates cannot be applied
   */
  protected abstract Collection<DBObjectChange> commitTransaction(DBObjectTransaction trans, Difference dif) throws DBException;

  /**
   * @return the schema name of a schema object, or null
   */
  private static String getSchemaName(SystemObject obj) {
    if (obj instanceof SchemaObject) {
      Schema s = ((SchemaObject) obj).getSchema();
      return (s == null) ? null : s.getName();
    }
    return null;
  }

  /**
   * The key of a cached object: its type, schema name and name.
   */
  private static final class CacheKey {
    private final String m_type;
    private final String m_schema;
    private final String m_name;

    CacheKey(SystemObject obj) {
      // Objects that are not schema objects have a null schema name, so they are keyed by type and
      // name only.
      this(obj.getType(), getSchemaName(obj), obj.getName());
    }

    CacheKey(String type, String schema, String name) {
      m_type = type;
      m_schema = schema;
      m_name = name;
    }

    @Override
    public boolean equals(Object o) {
      if (!(o instanceof CacheKey)) {
        return false;
      }
      CacheKey k = (CacheKey) o;
      return ModelUtil.areEqual(m_type, k.m_type) && ModelUtil.areEqual(m_schema, k.m_schema) &&
        ModelUtil.areEqual(m_name, k.m_name);
    }

    @Override
    public int hashCode() {
      // The fields are combined with the usual 31 multiplier, and a null field hashes as 0.
      int h = (m_type == null) ? 0 : m_type.hashCode();
      h = 31 * h + ((m_schema == null) ? 0 : m_schema.hashCode());
      return 31 * h + ((m_name == null) ? 0 : m_name.hashCode());
    }
  }
}
