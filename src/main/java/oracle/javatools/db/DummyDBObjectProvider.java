package oracle.javatools.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;

import oracle.javatools.db.diff.DiffEngine;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.diff.DifferenceApplier;
import oracle.javatools.db.diff.GenericDiffEngine;
import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.plsql.CascadeTriggerLister;
import oracle.javatools.db.property.Metadata;
import oracle.javatools.db.refactoring.CascadeProcessor;
import oracle.javatools.db.refactoring.DBObjectTransaction;
import oracle.javatools.db.refactoring.UpdateProcessor;
import oracle.javatools.db.util.DBObjectIDSet;
import oracle.javatools.db.util.DBObjectSet;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.util.ModelUtil;

/**
 * Cache based provider that does not require a connection to a database.
 * The database descriptor given should be the database you're intending
 * to represent.  The built in schemas and objects of the descriptor are
 * created in the cache when the provider is constructed; built in schemas
 * are left out when only user objects are listed.
 */
public final class DummyDBObjectProvider extends AbstractDBObjectProvider {
  /** The type of this provider. */
  public static final String          PROVIDER_TYPE = "dummy";
  /** The unique name that identifies this provider's instance. */
  private final String                m_name;
  /** The database descriptor to base future descriptions off of. */
  private final DatabaseDescriptor    m_desc;
  /** True if IdentifierBasedIDs should be used. */
  private final boolean               m_useIdentifierBasedIDs;
  /** The static list of known types. */
  private final String[]              m_types;
  /** The default schema. */
  private String                      m_defSchema;
  /** The templates, keyed by type. */
  private Map<String, DBObject>       m_templates;
  /** The list of built in schemas this provider has. */
  private Collection<String> m_builtInSchemaNames;
  /** If querying for objects should sleep. */
  private boolean                     m_sleepOnList = false;
  
  /** 
   * Create a new provider with a given unique name that uses a predetermined
   * database descriptor.  By default ID's created by this service are based
   * on identifiers.
   * @param name Unique name for this provider.
   * @param desc The database descriptor.
   */
  public DummyDBObjectProvider(String name, DatabaseDescriptor desc) {
    this(name, desc, true);
  }

  /**
   * Creates a new provider with a given unique name for a give database version.
   * By default ID's created by this service are based on identifiers.
   * @param name Unique name for this provider.
   * @param vendor The vendor to use when getting the descriptor, e.g.
   * DatabaseRegistry.VENDOR_ORACLE
   * @param version The version to use when getting the descriptor, e.g.
   * DatabaseRegistry.ORACLE_11GR1.
   */
  public DummyDBObjectProvider(String name, String vendor, int version) {
    this(name, DatabaseRegistry.getInstance().getDatabaseDescriptor( vendor, version ), true);
  }

  /** 
   * Create a new provider with a given unique name that uses a predetermined
   * database descriptor.
   * @param name Unique name for this provider.
   * @param desc The database descriptor.
   * @param useIds True to use object identifiers for reference IDs, false to use names.
   */
  public DummyDBObjectProvider(String name, DatabaseDescriptor desc, boolean useIds) {
    m_name = name;
    // The caller's descriptor is wrapped so that update processors gain a cascade processor and
    // triggers are listed through a cascade lister.
    m_desc = new DummyDescriptor(desc);
    m_useIdentifierBasedIDs = useIds;
    // register the validators and collect the system object types
    Collection<String> types = new TreeSet<String>();
    // Every validator is registered, but only keys that Metadata reports as SystemObject types
    // become listable types.
    for (Map.Entry<String, DBObjectValidator> ent : m_desc.getValidators(this).entrySet()){
      String key = ent.getKey();
      registerValidator(key, ent.getValue());
      if (Metadata.getInstance().isTypeOf(SystemObject.class, key)){
        types.add(key);
      }
    }
    // The TreeSet gives a sorted list of type names with no duplicates.
    m_types = types.toArray(new String[types.size()]);
    // create any required built in objects
    m_builtInSchemaNames = new ArrayList<String>();
    Collection<? extends Schema> schemas = m_desc.listBuiltInObjects(new DBObjectCriteria<Schema>(Schema.class));
    for (Schema s : schemas) {
      try {
        // Built-in schemas and their objects are copied before caching, so the cache never shares
        // instances with the descriptor.
        Schema nSchema = (Schema)s.copyTo(null, false);
        // createSchema removes the name from m_builtInSchemaNames, so the name is added only after
        // everything in the schema has been committed.
        createSchema(nSchema, false);
        Collection<SystemObject> objs = m_desc.listBuiltInObjects(DBObjectCriteria.createCriteria("TYPE", nSchema, null));
        DBObjectTransaction trans = new DBObjectTransaction(this);
        for (SystemObject o : objs) {
          SystemObject nObj = (SystemObject)o.copyTo(null, false);
          trans.includeUpdate(null, nObj);
        }
        commitTransaction(trans);
        // A schema whose setup throws is logged and never recorded as built in, so user-only
        // listings do not hide it.
        m_builtInSchemaNames.add(nSchema.getName());
      } catch (DBException de) {
        DBLog.getLogger(this).log(Level.WARNING, "Couldn't setup built in objects", de);
      }
    }
  }

  @Override
  public String getProviderType() {
    return PROVIDER_TYPE;
  }

  @Override
  public Object getProviderIdentifier() {
    return getName();
  }

  @Override
  public String getName() {
    return m_name;
  }

  @Override
  public DatabaseDescriptor getDescriptor() {
    return m_desc;
  }

  @Override
  public DiffEngine getDiffEngine() {
    // A single shared diff engine serves every provider instance.
    return GenericDiffEngine.getDiffEngine(true);
  }

  @Override
  public String[] listObjectTypes() {
    // A copy is returned so callers cannot change the provider's type list.
    return Arrays.copyOf(m_types, m_types.length);
  }

  @Override
  public boolean canCreate(SystemObject obj, boolean editing) {
    // When editing, the object is expected to exist already, so only new objects are checked for a
    // name clash.
    if (!editing) {
      try {
        final DBObject existing = DBUtil.getProviderDefinition(obj,this);
        if (existing!=null)
          return false;
      } catch (DBException ex) {
        getLogger().log(Level.WARNING, "Couldn't check create permissions:  "+ex.getMessage());
        // A failed lookup is logged and creation is still allowed.
        return true;
      }
    }
    return true;
  }
  
  @Override
  public void createObjects(SystemObject[] objs, boolean runt) throws DBException {    
    // Pairing an all-null original array with the new objects makes every child difference an
    // addition.
    Difference dif = getDiffEngine().difference(new SystemObject[objs.length], objs);
    updateObjects(dif, runt, false);
  }  
  
  /**
   * Recursively replace IDs.
   * @param obj The object.
   * @param mapping The current mapping.
   */
  @SuppressWarnings("Unchecked")
  private void replaceReferenceIDs(DBObject obj, Map<DBObjectID, DBObjectID> mapping) {
    // The given mapping is applied first, then any temporary IDs that remain are resolved one at a
    // time and added to the mapping for later objects.
    obj.replaceReferenceIDs(mapping);
    for (DBObjectID id : obj.getReferenceIDs()) {
      if (id instanceof TemporaryObjectID) {
        // search backwards to find any pass throughs
        DBObjectID tid = TemporaryObjectID.findOriginalID((TemporaryObjectID)id);
        if (tid == null) {
          try {
            DBObject refObj = id.resolveID();
            // find the definition
            if (refObj != null) {
              DBObject def = DBUtil.getProviderDefinition(refObj, this);  
              if (def != null) {
                tid = def.getID();
              }
            }
          } catch (DBException e) {
            getLogger().warning("Couldn't lookup original object: "+e.getMessage());
          }                  
        }
        // If no original or provider definition can be found, the temporary ID is left in place.
        if (tid != null) {
          Map<DBObjectID, DBObjectID> nMapping = Collections.singletonMap(id, tid);
          obj.replaceReferenceIDs(nMapping);          
          mapping.put(id, tid);
        }
      }
    }
    // and all owned objects
    for (DBObject o : obj.getOwnedObjects()) {
      replaceReferenceIDs(o, mapping);
    }       
  }


  @Override
  @SuppressWarnings("unchecked")
  protected <T extends SystemObject> Collection<T> listObjectsImpl(DBObjectCriteria<T> crit) throws DBException {
    DBObjectSet set = new DBObjectSet();
    // The return value of getTypes is not used.
    crit.getTypes();
    sleepForList();
    // if only user objects are requested, leave out the built in schemas
    boolean ignoreSchemas = crit.isUserOnly() && crit.isAllowedType("SCHEMA");
    // add any matching objects
    for (SystemObject so : listObjectsFromCache(crit)) {
      // stop if requested
      CancelledException.checkInterrupt();
      if (ignoreSchemas && (so instanceof Schema) && m_builtInSchemaNames.contains(so.getName())) {
        continue;
      }
      set.add(so);
    }
    return (Collection<T>) set;
  }

  @Override
  public void deleteObjects(SystemObject[] objs, boolean runt) throws DBException {
    // Pairing the objects with an all-null updated array makes every child difference a removal.
    Difference dif = getDiffEngine().difference(objs, new SystemObject[objs.length]);
    // Unlike createObjects, the runt flag is passed as the third argument here and the second is
    // always false.
    updateObjects(dif, false, runt);
  }

  @Override
  public void undeleteObject(SchemaObject obj) throws DBException {
    throw new UnsupportedOperationException("undelete not supported");
  }

  @Override
  public void undeleteObjects(SchemaObject[] objs) throws DBException {
    throw new UnsupportedOperationException("undelete not supported");
  }

  @Override
  public boolean canDelete(SystemObject obj, boolean sys) {
    return true;
  }

  @Override
  public boolean canDelete(Schema sch, boolean keepContent) {
    return true;
  }

  @Override
  protected Collection<DBObjectChange> commitTransaction(DBObjectTransaction trans, Difference dif)  throws DBException {
    Collection<DBObjectChange> changes = new ArrayList<DBObjectChange>();
    // Only differences between SystemObject arrays are applied; any other difference returns an
    // empty change list.
    if (dif.getOriginalObject() instanceof SystemObject[]){
      DBObjectSet<SystemObject> cacheSet = new DBObjectSet<SystemObject>();
      DBObjectSet<SystemObject> added = new DBObjectSet<SystemObject>();
      DBObjectSet<SystemObject> removed = new DBObjectSet<SystemObject>();
      // This set is created and never used.
      new DBObjectIDSet(true);
      Collection<Difference> updates = new ArrayList<Difference>();

      for (Difference d : dif.getChildren()) {

        SystemObject origObj = (SystemObject)d.getOriginalObject();
        SystemObject updObj = (SystemObject)d.getUpdatedObject();
        if (updObj==null){
          if (origObj!=null){
            removed.add(origObj);
          }
        } else if (origObj==null){
          // find if any existing definition
          SystemObject existingDef = (SystemObject)DBUtil.getProviderDefinition(updObj,this);
          if (existingDef != null){
            // A name clash fails unless the transaction is a replace, which drops the existing
            // definition from the cache.
            if (!trans.isReplace())
              throw new NameInUseException(updObj);
            // proceed, avoiding name collision checks
            uncacheObject(existingDef);
          }            
          if (updObj instanceof SchemaObject) {
            Schema refSch = ((SchemaObject)updObj).getSchema();
            final Schema realSch = (refSch == null) ? null : getSchema(refSch.getName());            
            // This condition can never be true, because refSch is null whenever it is tested.
            if (refSch == null && (refSch instanceof SchemaObject))
              throw new oracle.javatools.db.validators.ValidationException(updObj, "Object must have a Schema");
            if (refSch != null && realSch == null) 
              throw new oracle.javatools.db.validators.ValidationException(updObj, "Schema does not exist");
          }
          cacheSet.add(updObj);
          added.add(updObj);
        } else {
          updates.add(d);
        }
      }
      
      // Removals are uncached before updates and additions, so a replacement object with the same
      // name does not collide with the one it replaces.
      for (SystemObject obj : removed) {
        uncacheObject(obj);
      }
      for (Difference d : updates) {
        SystemObject origObj = (SystemObject)d.getOriginalObject();
        // remove the cached object to prevent unwanted interactions
        uncacheObject(origObj);
        // perform the actual difference
        DifferenceApplier applier = new DifferenceApplier(this);
        applier.apply(d);
        cacheSet.add(origObj);
        // collect any changes
        for (DBObjectChange ch : applier.getEvents()) {
          changes.add(ch);
        }
      }
      // create any temporary IDs
      getObjectFactory().ensureIDs(cacheSet, dif);
      
      // cache all new and updated objects
      for (SystemObject obj : cacheSet) {
        cacheObject(obj, false);
      }
      // Additions are announced before updates; update events fire only once the whole batch is
      // cached, so listeners see a consistent cache.
      fireObjectsAdded(added);
      
      // fire the notification after all objects have been cached
      for (DBObjectChange ch : changes) {
        fireObjectUpdated(ch);
      }
    }
    return changes;
  }

  @Override
  protected void cacheObject(SystemObject obj, boolean update) {
    super.cacheObject(obj, update);
    // treat indexes as special items: they must be cached along with their parent
    if (obj instanceof Table && supportsObjectType("INDEX")) {
      for (Index i : ((Table)obj).getIndexes()) {
        super.cacheObject(i, update);
      }
    }
  }

  @Override
  public Schema getDefaultSchema() throws DBException {    
    Schema schema = null;
    if (ModelUtil.hasLength(m_defSchema)) {
      // look for specified
      schema = getSchema(m_defSchema);
    }
    if (schema == null) {
      // fall back to the first listed schema
      Schema [] schs = listSchemas(false);
      // With no valid configured name, the first listed schema is used, or null when there are no
      // schemas.
      if (schs!=null && schs.length>0)
        schema = schs[0];
    }    
    return schema;
  }
  
  /**
   * Set the name of the default schema the provider should list.  Note that
   * this should physically exist.  If no schema exists with a given name,
   * the first listed schema is used.
   * @param sch The name of the default schema.
   */
  public void setDefaultSchema(String sch) {
    m_defSchema = sch;
  }
  
  @Override
  public void createSchema(Schema obj, boolean editTime) throws DBException {
    createObject(obj, editTime);    
    // indicate now a custom schema
    if (m_builtInSchemaNames.contains(obj.getName()))
      m_builtInSchemaNames.remove(obj.getName());
    // notify
    fireObjectsAdded(Collections.singleton((SystemObject)obj));
  }

  @Override
  public void updateSchema(Schema sch, Schema modSch) throws DBException {
    // locate the original
    String name = modSch.getName();
    Schema orig = getSchema(name);
    if (orig == null) {
      throw new DBException(modSch, "Schema " + name + " doesn't exist to update.");
    }
    Difference d = getDiffEngine().difference(orig, modSch);
    // An identical schema produces no events.
    if (!d.isSame()) {
      // apply the difference
      DifferenceApplier applier = new DifferenceApplier(this);
      applier.apply(d);
      // fire any additional events (not the schema update)
      for (DBObjectChange ch : applier.getEvents()) {
        fireObjectUpdated(ch);
      }
    }
  }

  @Override
  public void deleteSchema(Schema obj, boolean editTime) throws DBException {
    String name = obj.getName();
    Schema old = getSchema(name);
    if (old == null) {
      throw new DBException(obj, "Schema " + name + " doesn't exist to delete.");
    }
    // delete regardless of contents
    deleteObject(obj, editTime);
    // notify
    fireObjectsRemoved(Collections.singleton((SystemObject)obj));
  } 

  /**
   * Also resolves name based IDs by lookup, and index IDs through their parent.
   */
  @Override
  protected DBObject resolveID(DBObjectID id) throws DBException {
    DBObject o = super.resolveID(id);
    if (o == null) {
      if (id instanceof NameBasedID){
        // A lookup miss on a name-based ID falls back to searching the cache by type, schema name
        // and name.
        o = getObject(((NameBasedID)id).getType(),new Schema(((NameBasedID)id).getSchemaName()), ((NameBasedID)id).getName());
      } else if (id instanceof IdentifierBasedID && "INDEX".equals(id.getType())) {
        // this a tricky internal case: indexes normally are *creating in
        // my cache* for performance reasons, but I can also resolve an
        // index from its table, if the table is cached.
        o = ((IdentifierBasedID)id).resolveFromParent();
      }
    }
    return o;      
  }

  /**
   * Sets the template to use for a given type.  The template must be
   * an instance of the type's object class; a null template removes
   * the template for the type.
   * @param golden The golden name.
   * @param def The template to use.
   */
  public void setDefaultTemplateForType(String golden, DBObject def) {
    if (def == null) {
      if (m_templates != null) {
        m_templates.remove(golden);
      }
    } else {
      Class c = Metadata.getInstance().getObjectClass(golden);
      // The template class must match or extend the object class of the type; an unknown type or a
      // mismatch is rejected.
      if (c != null && c.isAssignableFrom(def.getClass())) {
        if (m_templates == null) {
          m_templates = new TreeMap<String, DBObject>();
        }
        m_templates.put(golden, def);
      } else {
        throw new IllegalArgumentException("Invalid template for type "+golden);
      }
    }
  }

  /**
   * Returns the template defined for the given type.
   * @param type The golden or dealisaed type of the object.
   * @return The template, may be null.
   */
  public DBObject getDefaultTemplateForType(String type) {
    return (m_templates == null) ? 
      null : 
      m_templates.get(type);
  }


  @Override
  protected DBObjectFactory createObjectFactory() {
    return new DummyObjectFactory(this);
  }
  
  /**
   * Specifies if the list operator should sleep.
   * @param b True to sleep.
   */
  public void setSleepOnList(boolean b) {
    m_sleepOnList = b;
  }
  
  /** 
   * If the sleep on list operator is in effect, sleep.   
   */
  private void sleepForList() throws CancelledException { 
    if (m_sleepOnList) {
      try {
        // The fixed five-second delay is there to exercise cancellation during listing.
        Thread.sleep(5000);
      } catch (InterruptedException e) {
        // The interrupt flag is set again before the cancellation is reported, so callers can
        // still see the interrupt.
        Thread.currentThread().interrupt();
        throw new CancelledException();
      }
    }
  }

  /**
   * Simple subclass to based against simple identifiers vs. complicated
   * application based names.
   */
  private class DummyObjectFactory extends DBObjectFactory {
    /** 
     * Creates a new factory associated with a provider.
     * @param parent The owning provider.
     */
    DummyObjectFactory(DummyDBObjectProvider parent) {
      super(parent);
    }
    
    @Override
    protected boolean useIdentifierBasedIDs(DBObject obj) {
      // The same ID strategy, fixed at construction, applies to every object.
      return m_useIdentifierBasedIDs;
    }
  }
  
  /**
   * Very simple subclass that defers to the base descriptor.
   */
  private class DummyDescriptor extends DatabaseDescriptor {
    /** 
     * Creates a new query descriptor based off another descriptor.
     * @param parent The parent.
     */
    public DummyDescriptor(DatabaseDescriptor parent) {
      super(parent);
    }

    /**
     * Validates the name.
     * @param type The type of the object.
     * @param name Name of the name.
     */
    public void validateName(String type, String name) throws InvalidNameException {
      getBaseDescriptor().validateName(type, name);
    }

    /** 
     * Returns the validators for a given provider
     * @param provider The provider requesting the descriptor.
     * @return The validators.
     */
    public Map getValidators(DBObjectProvider provider) {
      return getBaseDescriptor().getValidators(provider);
    }

    /** 
     * Returns the maximum length of a name, in bytes.
     * @param type The type of the object, e.g. TABLE.
     * @return The length in bytes.
     */
    public int getMaxNameLength(String type) {
      return getBaseDescriptor().getMaxNameLength(type);
    }

    /**
     * Returns the identifier quote character.  ANSI
     * specifies ", but not all databases follow this.
     * @return The quote character.
     */
    public String getIdentifierQuoteString() {
      return getBaseDescriptor().getIdentifierQuoteString();
    }

    /** 
     * Returns the version of the database, as returned by the
     * registry.
     * @return The version, e.g. DatabaseRegistry.ORACLE_11GR1
     */
    public int getDatabaseVersion() {
      return getBaseDescriptor().getDatabaseVersion();
    }

    /** 
     * Returns the type of the database.
     * @return The type, e.g. DatabaseRegistry.VENDOR_ORACLE
     */
    public String getDatabaseType() {
      return getBaseDescriptor().getDatabaseType();
    }

    /**
     * Returns the system's casing policy.
     * @return The casing policy.
     */
    public int getCasePolicy() {
      return getBaseDescriptor().getCasePolicy();
    }

    /**
     * Returns a set of known reserved words.
     * @return The reserved words.
     */
    public Collection<String> getReservedWords() {
      return getBaseDescriptor().getReservedWords();
    }

    /**
     * Return any update processors associated with the object, with a
     * cascade processor added.
     * @return The update processors.
     */
    public List<UpdateProcessor> getUpdateProcessors() {
      List<UpdateProcessor> procs = getBaseDescriptor().getUpdateProcessors();
      // The base descriptor's list is changed in place, so each call appends one more
      // CascadeProcessor to whatever that list holds.
      procs.add(new CascadeProcessor());
      return procs;
    }

    /**
     * Returns the lister to be used for listing triggers.
     * @param parent The owning provider making requests.
     * @return The lister to be used, or null if triggers are not supported.
     */
    public DBObjectLister getTriggerLister(DBObjectProvider parent) {
      // Triggers are listed only when the provider supports TRIGGER; otherwise null means no
      // trigger lister.
      return parent.supportsObjectType("TRIGGER") ? new CascadeTriggerLister(parent) : null;
    }
  }  
}
