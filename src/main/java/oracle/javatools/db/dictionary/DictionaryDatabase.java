package oracle.javatools.db.dictionary;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;

import oracle.javatools.db.AbstractBuildableObject;
import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectBuilder;
import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseDescriptor;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.DatabaseRegistry;
import oracle.javatools.db.IdentifierBasedID;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.NameInUseException;
import oracle.javatools.db.ReferenceID;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeCache;
import oracle.javatools.db.ddl.DDL;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.ddl.DDLOptions;
import oracle.javatools.db.diff.DiffEngine;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.diff.GenericDiffEngine;
import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.execute.ConnectionWrapper;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.execute.StatementWrapper;
import oracle.javatools.db.refactoring.DBObjectTransaction;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.util.ModelUtil;

/**
 * A live database: the provider of the objects of a database reached through a JDBC connection.
 * Objects are listed when asked for and cached; the builder registered for their type
 * ({@link #registerBuilders()}) fills in their properties when they are first used. Objects are
 * listed and looked up with the database's {@link DictionaryQueries}; databases without a
 * dictionary override the listing hooks ({@link #populateSchemas}, {@link #listObjectsOfType}).
 */
public abstract class DictionaryDatabase extends AbstractDBObjectProvider implements Database
{
  /** The provider type of live databases. */
  public static final String PROVIDER_TYPE = "DATABASE";

  /** The property holding the last DDL time of an object, in milliseconds. */
  protected static final String TIMESTAMP = "Timestamp";

  private final String m_connectionName;
  private final String m_loginUserName;
  private final Connection m_connection;
  private String m_databaseType;
  private int m_databaseVersion;
  private DatabaseDescriptor m_descriptor;
  private boolean m_buildersRegistered;
  /**
   * Guarded by its own lock, not by this object's; listObjectTypes copies it under that lock.
   */
  private final Set<String> m_builderTypes = new LinkedHashSet<String>();
  private final DataTypeCache m_createdTypes = new DataTypeCache(getClass());

  /**
   * Session values read lazily: null, or false for the catalog flag, means not read yet;
   * reconnected() puts them back to that state.
   */
  private String m_userName;
  private String m_currentSchemaName;
  private String m_catalog;
  private boolean m_catalogQueried;
  /**
   * Set once the schema query has run; checkCachedObject, getCreatedObject and clearAllCaches
   * reset it so the query runs again.
   */
  private boolean m_schemasListed;

  /**
   * Creates a database whose type and version are those of the descriptor of its class.
   * @param connectionName the name of the connection
   * @param userName the user the connection is logged in as, may be null
   * @param connection the connection
   */
  protected DictionaryDatabase(String connectionName, String userName, Connection connection)
  {
    // With a null type, getDatabaseType and getDatabaseVersion fall back to the descriptor of the
    // class; the -1 is never reported, as the version field is read only when a type was given.
    this(connectionName, userName, connection, null, -1);
  }

  /**
   * @param connectionName the name of the connection
   * @param userName the user the connection is logged in as, may be null
   * @param connection the connection
   * @param databaseType the registered type of the database, e.g. "Oracle Database"
   * @param databaseVersion the registered version of the database
   */
  protected DictionaryDatabase(String connectionName, String userName, Connection connection,
                               String databaseType, int databaseVersion)
  {
    m_connectionName = connectionName;
    m_loginUserName = userName;
    m_connection = connection;
    m_databaseType = databaseType;
    m_databaseVersion = databaseVersion;
  }

  /**
   * Sets the registered type and version of the database, for subclasses whose constructor is
   * given them.
   * @param databaseType the registered type
   * @param databaseVersion the registered version
   */
  protected final void setDatabaseType(String databaseType, int databaseVersion)
  {
    m_databaseType = databaseType;
    m_databaseVersion = databaseVersion;
    // Dropped so the next getDescriptor looks up the new type and version instead of keeping the
    // old descriptor.
    m_descriptor = null;
  }

  // ------------------------------------------------------------------ Database

  @Override
  public String getDatabaseType()
  {
    // The type and version fields are taken together: both are used only when a type was given.
    return (m_databaseType != null) ? m_databaseType : getDescriptor().getDatabaseType();
  }

  @Override
  public int getDatabaseVersion()
  {
    return (m_databaseType != null) ? m_databaseVersion : getDescriptor().getDatabaseVersion();
  }

  @Override
  public Connection getConnection()
  {
    return m_connection;
  }

  /**
   * @param check true to check first that the connection is alive
   * @return the JDBC connection to the database
   * @throws DBException if the connection is checked and is not alive
   */
  public Connection getConnection(boolean check) throws DBException
  {
    boolean alive;
    try
    {
      // With check false, nothing is sent to the database and the connection is returned as it is.
      alive = !check || isConnectionAliveImpl(m_connection);
    }
    catch (SQLException e)
    {
      throw new DBException(null, "The connection " + m_connectionName + " cannot be checked", e);
    }
    if (!alive)
    {
      throw new DBException(null, "The connection " + m_connectionName + " is closed");
    }
    return m_connection;
  }

  /**
   * @param connection a connection
   * @return true if the connection is open and answers within ten seconds
   * @throws SQLException if a subclass's check cannot ask the connection
   * @throws DBException if a subclass's check fails otherwise
   */
  protected boolean isConnectionAliveImpl(Connection connection) throws SQLException, DBException
  {
    try
    {
      // The timeout is in seconds; a driver error while checking counts as not alive, so this
      // never throws the error on.
      return connection.isValid(10);
    }
    catch (SQLException e)
    {
      getLogger().log(Level.FINE, "Connection check failed", e);
      return false;
    }
  }

  /**
   * Called when the database works on a connection again after it was lost. Drops what was read
   * from the session of the old connection (user, current schema, catalog), so it is read again;
   * subclasses set up the new session.
   * @param connection the connection the database works on now
   */
  protected void reconnected(Connection connection)
  {
    m_userName = null;
    m_currentSchemaName = null;
    // The catalog value is kept, but clearing the flag makes getCatalog read it again; cached
    // objects and the schema listing are not touched.
    m_catalogQueried = false;
  }

  /**
   * Opens a second connection to the database, at the URL the connection reports and as its user
   * (so only where the driver needs no password).
   * @return the new connection, or null if the driver refuses it (logged)
   */
  protected Connection createDuplicateConnection()
  {
    try
    {
      DatabaseMetaData md = m_connection.getMetaData();
      Properties props = new Properties();
      // Only the user is set, with no password; a driver that needs one refuses, and null is
      // returned.
      if (md.getUserName() != null)
      {
        props.setProperty("user", md.getUserName());
      }
      return DriverManager.getConnection(md.getURL(), props);
    }
    catch (SQLException e)
    {
      getLogger().log(Level.WARNING, "Cannot open another connection like " + m_connectionName, e);
      return null;
    }
  }

  @Override
  public String getConnectionName()
  {
    return m_connectionName;
  }

  /**
   * Returns the user the connection is logged in as, read once by
   * {@link #queryCurrentUserName()}; if that fails, the user name the database was made with.
   */
  @Override
  public String getUserName()
  {
    // A null answer is not remembered: if both the query and the login name give null, the next
    // call queries again.
    if (m_userName == null)
    {
      try
      {
        m_userName = queryCurrentUserName();
      }
      catch (DBException e)
      {
        getLogger().log(Level.WARNING, "Cannot read the user name of " + m_connectionName, e);
      }
      // A failed query and a null answer both fall back to the name given at construction.
      if (m_userName == null)
      {
        m_userName = m_loginUserName;
      }
    }
    return m_userName;
  }

  /**
   * Reads the name of the connected user: with the dictionary's user name query if there is one,
   * else the name the database was made with, else the name the connection's metadata reports.
   * @return the user name
   * @throws DBException if it cannot be read
   */
  protected String queryCurrentUserName() throws DBException
  {
    DictionaryQueries queries = getDictionaryQueries();
    // Order of sources: the dictionary's query, then a non-empty login name, then the connection's
    // metadata.
    String query = (queries == null) ? null : queries.getUserNameQuery();
    if (query != null)
    {
      return new QueryWrapper(this, queries.getQuery(query)).executeSingleCellQuery();
    }
    if (ModelUtil.hasLength(m_loginUserName))
    {
      return m_loginUserName;
    }
    ConnectionWrapper wrapper = new ConnectionWrapper(this, APIBundle.get("GET_USER_NAME"));
    return wrapper.call(wrapper.new SQLCallable<String>()
    {
      @Override
      public String call() throws SQLException
      {
        return getConnection().getMetaData().getUserName();
      }
    });
  }

  /**
   * @return the name of the schema the connection works in, read once by
   *         {@link #queryCurrentSchemaName()}; the user name if it cannot be read
   */
  public String getCurrentSchemaName()
  {
    if (m_currentSchemaName == null)
    {
      try
      {
        m_currentSchemaName = queryCurrentSchemaName();
      }
      catch (DBException e)
      {
        getLogger().log(Level.WARNING, "Cannot read the current schema of " + m_connectionName, e);
      }
      if (m_currentSchemaName == null)
      {
        // queryCurrentSchemaName already falls back to the user name; this covers the case where
        // it throws instead.
        m_currentSchemaName = getUserName();
      }
    }
    return m_currentSchemaName;
  }

  /**
   * Reads the name of the schema the connection works in from the connection; the user name if
   * the connection reports none.
   * @return the schema name
   * @throws DBException if it cannot be read
   */
  protected String queryCurrentSchemaName() throws DBException
  {
    ConnectionWrapper wrapper = new ConnectionWrapper(this, APIBundle.get("GET_CURR_SCHEMA"));
    String schema = wrapper.call(wrapper.new SQLCallable<String>()
    {
      @Override
      public String call() throws SQLException
      {
        return getConnection().getSchema();
      }
    });
    // Connection.getSchema may give null, e.g. where the driver has no notion of a current schema.
    return (schema != null) ? schema : getUserName();
  }

  /**
   * @return the catalog the connection works in, read once by {@link #queryCatalog()}
   */
  public String getCatalog()
  {
    if (!m_catalogQueried)
    {
      // A separate flag, because null is a valid catalog and must not make every call ask the
      // connection again.
      m_catalog = queryCatalog();
      m_catalogQueried = true;
    }
    return m_catalog;
  }

  /**
   * @return the catalog the connection reports, or null if it reports none or cannot tell
   */
  protected String queryCatalog()
  {
    try
    {
      return getConnection().getCatalog();
    }
    catch (SQLException e)
    {
      getLogger().log(Level.FINE, "Cannot read the catalog of " + m_connectionName, e);
      return null;
    }
  }

  /**
   * @return the queries on the database's data dictionary, or null if it has none
   */
  protected abstract DictionaryQueries getDictionaryQueries();

  // ------------------------------------------------------------------ provider

  @Override
  public String getProviderType()
  {
    return PROVIDER_TYPE;
  }

  @Override
  public Object getProviderIdentifier()
  {
    return m_connectionName;
  }

  @Override
  public String getName()
  {
    return m_connectionName;
  }

  /**
   * Returns the descriptor of the database: that of its registered type and version, or else
   * that of its class.
   */
  @Override
  public synchronized DatabaseDescriptor getDescriptor()
  {
    // An explicitly given type and version win over the class's descriptor; the class is tried
    // only if the registry has no descriptor for them.
    if (m_descriptor == null)
    {
      if (m_databaseType != null)
      {
        m_descriptor = DatabaseRegistry.getInstance().getDatabaseDescriptor(m_databaseType, m_databaseVersion);
      }
      if (m_descriptor == null)
      {
        m_descriptor = DatabaseFactory.getDatabaseDescriptor(getClass());
      }
      if (m_descriptor == null)
      {
        // Unchecked, so it reaches callers such as getDatabaseType that declare no exception.
        throw new IllegalStateException("No database descriptor is registered for " + getClass().getName());
      }
    }
    return m_descriptor;
  }

  @Override
  public DiffEngine getDiffEngine()
  {
    return GenericDiffEngine.getDiffEngine(true);
  }

  /**
   * Registers the builders of the object types the database lists, with
   * {@link #registerBuilder(String, DBObjectBuilder)}. Called once, after the descriptor's
   * validators are registered, when a builder, a validator or the list of types is first needed.
   */
  protected abstract void registerBuilders();

  private void ensureBuilders()
  {
    // The flag is set under the lock before any work, so registration happens once; calls made
    // from inside registerBuilders, e.g. through getBuilderForType, return here at once instead of
    // recursing.
    synchronized (this)
    {
      if (m_buildersRegistered)
      {
        return;
      }
      m_buildersRegistered = true;
    }
    // Validators go in first, so registerBuilders can rely on them being there.
    for (Map.Entry<String, DBObjectValidator> ent : getDescriptor().getValidators(this).entrySet())
    {
      registerValidator(ent.getKey(), ent.getValue());
    }
    registerBuilders();
  }

  /**
   * Returns the validator of a type, among the descriptor's validators.
   */
  @Override
  public DBObjectValidator getValidatorForType(String type)
  {
    ensureBuilders();
    return super.getValidatorForType(type);
  }

  @Override
  protected DBObjectBuilder getBuilderForType(String type)
  {
    ensureBuilders();
    return super.getBuilderForType(type);
  }

  /**
   * @return SCHEMA and the types that have a builder
   */
  @Override
  public String[] listObjectTypes()
  {
    ensureBuilders();
    // SCHEMA is always listed, even without a builder; the TreeSet sorts the types and drops a
    // duplicate SCHEMA.
    Set<String> types = new TreeSet<String>();
    types.add("SCHEMA");
    synchronized (m_builderTypes)
    {
      types.addAll(m_builderTypes);
    }
    return types.toArray(new String[types.size()]);
  }

  @Override
  protected void registerBuilder(String type, DBObjectBuilder builder)
  {
    super.registerBuilder(type, builder);
    synchronized (m_builderTypes)
    {
      m_builderTypes.add(type);
    }
  }

  /**
   * Returns the data type of a name: the descriptor's, or else one made for the name when it is
   * first asked for and kept by this database (drivers report types the descriptor does not
   * know).
   * @param typeName the data type name
   * @return the data type
   */
  public DataType getOrCreateDataType(String typeName)
  {
    DataType dt = getDataType(typeName);
    // A name the descriptor does not know is registered on first use; getDataType then finds it in
    // the created types.
    return (dt != null) ? dt : m_createdTypes.registerDataType(typeName);
  }

  /**
   * Registers a data type made by this database, e.g. a synonym of a descriptor type under a name
   * the driver reports; {@link #getDataType(String)} finds it by its name.
   * @return the type
   */
  protected DataType registerCreatedDataType(DataType dataType)
  {
    return m_createdTypes.registerDataType(dataType);
  }

  /**
   * Returns the descriptor's data type of a name, or the one made for it by
   * {@link #getOrCreateDataType(String)}.
   */
  @Override
  public DataType getDataType(String name)
  {
    // A descriptor type wins over a created type of the same name.
    DataType dt = super.getDataType(name);
    return (dt != null) ? dt : m_createdTypes.getDataType(name);
  }

  @Override
  public Schema getDefaultSchema() throws DBException
  {
    return getSchema(getCurrentSchemaName());
  }

  // ------------------------------------------------------------------ listing

  /**
   * Lists the objects that meet the criteria: schemas from {@link #populateSchemas}, other
   * objects by type from {@link #listObjectsOfType}.
   */
  @Override
  @SuppressWarnings("unchecked")
  protected <T extends SystemObject> Collection<T> listObjectsImpl(DBObjectCriteria<T> criteria) throws DBException
  {
    Collection<T> objects = new ArrayList<T>();
    String[] types = criteria.getTypes();
    DictionaryQueries queries = getDictionaryQueries();
    List<String> united = new ArrayList<String>();
    // Null types means every type listObjectTypes gives, SCHEMA included.
    for (String type : (types == null) ? listObjectTypes() : types)
    {
      // Schemas come from the schema listing, never from a builder's list query.
      if ("SCHEMA".equals(type))
      {
        for (Schema schema : listSchemasImpl())
        {
          if (criteria.isAllowedObject(schema))
          {
            objects.add((T) schema);
          }
        }
      }
      else if (getBuilderForType(type) != null && queries != null && queries.canUnionListQueries() &&
               criteria.getName() == null && !queries.isCustomListQuery(type, false, criteria))
      {
        united.add(type);
      }
      else if (getBuilderForType(type) != null)
      {
        objects.addAll(listObjectsOfType(type, criteria));
      }
    }
    // The union query runs once after the loop, so its objects come after those of the other
    // types.
    if (!united.isEmpty())
    {
      String[] unitedTypes = united.toArray(new String[united.size()]);
      objects.addAll(listObjects(queries.getStandardListQuery(unitedTypes), queries.getStandardListQueryParams(),
                                 criteria, unitedTypes));
    }
    return objects;
  }

  private Collection<Schema> listSchemasImpl() throws DBException
  {
    // Schemas are listed from the database once; later calls only read the cache until the flag is
    // reset.
    if (!m_schemasListed)
    {
      Map<String, Schema> schemas = new LinkedHashMap<String, Schema>();
      // The map only names the schemas: createSchema caches each one, and the answer is read from
      // the cache, not from the map.
      populateSchemas(schemas);
      String current = getCurrentSchemaName();
      // The current schema is listed even when the dictionary's query does not return it.
      if (current != null && !schemas.containsKey(current))
      {
        schemas.put(current, createSchema(current));
      }
      m_schemasListed = true;
    }
    DBObjectCriteria<Schema> crit = new DBObjectCriteria<Schema>(Schema.class);
    // The answer holds every cached schema, including ones cached earlier by findSchema.
    return listObjectsFromCache(crit);
  }

  /**
   * Fills a map, by name, with the schemas of the database, made by {@link #createSchema(String)}.
   * This implementation runs the dictionary's schema query, if there is one. The schema the
   * connection works in is added afterwards if it is missing.
   * @param schemas the map to fill
   * @throws DBException if the schemas cannot be read
   */
  protected void populateSchemas(final Map<String, Schema> schemas) throws DBException
  {
    DictionaryQueries queries = getDictionaryQueries();
    String query = (queries == null) ? null : queries.getSchemasQuery();
    if (query != null)
    {
      // The one value bound is "%", the SQL wildcard that matches every name.
      final QueryWrapper wrap = new QueryWrapper(this, queries.getQuery(query), "%");
      wrap.executeQuery(new QueryWrapper.QueryRunnable()
      {
        @Override
        public void processResultSet(ResultSet rs) throws DBException, SQLException
        {
          while (rs.next())
          {
            // The first column of the schema query holds the schema name.
            String name = rs.getString(1);
            schemas.put(name, createSchema(name));
          }
        }
      });
    }
  }

  /**
   * @param name a schema name, may be null
   * @return the schema of the name (see {@link #createSchema(String)}), or null for no name
   */
  protected Schema findSchema(String name)
  {
    // No query is run: a schema of any name is made and cached, whether or not the database has
    // it.
    return (name == null) ? null : createSchema(name);
  }

  /**
   * Finds the cached schema of a name, or makes and caches it.
   * @param name the schema name
   * @return the schema
   */
  protected Schema createSchema(String name)
  {
    // SCHEMA objects have no schema and no identifier, so they are identified by name.
    return (Schema) findOrCreateObject("SCHEMA", null, name, null);
  }

  /**
   * Lists the objects of a type that meet the criteria. This implementation runs the
   * dictionary's list query for the type: its custom list query, its standard list query for a
   * listing by name pattern, else its single object query.
   * @param type the object type, one with a builder
   * @param criteria the criteria
   * @return the objects, each made or found by {@link #findOrCreateObject}
   * @throws DBException if the objects cannot be listed
   */
  protected <T extends SystemObject> Collection<T> listObjectsOfType(final String type,
                                                                      final DBObjectCriteria<T> criteria) throws DBException
  {
    DictionaryQueries queries = getDictionaryQueries();
    // Without a dictionary nothing is listed; such databases override this method.
    if (queries == null)
    {
      return new ArrayList<T>();
    }
    boolean exact = criteria.getName() != null;
    boolean global = criteria.getSchema() == null;
    String[] types = { type };
    String query;
    DictionaryQueries.Params[] params;
    // Precedence: a custom query always wins; the standard query is used only for a pattern
    // listing; the single object query serves exact names and types without a standard query.
    if (queries.isCustomListQuery(type, exact, criteria))
    {
      query = queries.getCustomListQuery(type, global, criteria);
      params = queries.getCustomListQueryParams(type, global, criteria);
    }
    else if (!exact && queries.getStandardListQuery(types) != null)
    {
      query = queries.getStandardListQuery(types);
      params = queries.getStandardListQueryParams();
    }
    else
    {
      query = queries.getSingleObjectQuery(type, exact, criteria);
      params = queries.getSingleObjectQueryParams(type, exact, criteria);
    }
    return listObjects(query, params, criteria, types);
  }

  /**
   * Runs a list query of the dictionary for the criteria, on the criteria's database.
   * @param query the query, null for none
   * @param params what each marker of the query takes
   * @param criteria the criteria
   * @param types the types listed; with more than one, the type of each row is in its second
   *        column
   * @return the objects, each made or found by {@link #findOrCreateObject}
   * @throws DBException if the objects cannot be listed
   */
  @SuppressWarnings("unchecked")
  private <T extends SystemObject> Collection<T> listObjects(String query, DictionaryQueries.Params[] params,
                                                             final DBObjectCriteria<T> criteria,
                                                             final String... types) throws DBException
  {
    final Collection<T> objects = new ArrayList<T>();
    // A type with no query of the chosen kind lists nothing.
    if (query == null)
    {
      return objects;
    }
    boolean exact = criteria.getName() != null;
    boolean global = criteria.getSchema() == null;
    // A listing in no schema binds the current schema.
    final Schema schema = global ? getDefaultSchema() : criteria.getSchema();
    // Name value: the exact name, else the criteria's pattern, else "%" for every name.
    String name = exact ? criteria.getName() : (criteria.getNameLike() != null ? criteria.getNameLike() : "%");
    List<Object> values = getParameters(params, (schema == null) ? null : schema.getName(), name, null, types);
    // a query of a remote database is not adapted to this one's dictionary
    QueryWrapper wrap = newQueryWrapper(null, (criteria.getDatabaseName() == null)
                                              ? getDictionaryQueries().getQuery(query) : query, values);
    wrap.setDatabaseName(criteria.getDatabaseName());
    wrap.executeQuery(new QueryWrapper.QueryRunnable()
    {
      @Override
      public void processResultSet(ResultSet rs) throws DBException, SQLException
      {
        // Columns: 1 name, 2 type (read only when several types are listed), 3 identifier, 4 last
        // DDL time; the optional ones are read only when present, e.g. a two-column query gives
        // name based IDs and no times.
        int columns = rs.getMetaData().getColumnCount();
        while (rs.next())
        {
          String objectName = rs.getString(1);
          Object id = (columns >= 3) ? rs.getObject(3) : null;
          String type = (types.length == 1) ? types[0] : rs.getString(2);
          SystemObject obj = findOrCreateObject(type, criteria.getDatabaseName(), schema, objectName, id);
          if (columns >= 4)
          {
            // Stored as a Long of milliseconds, the only form getExistingTimestamp accepts.
            Timestamp time = rs.getTimestamp(4);
            if (time != null)
            {
              obj.getProperties().put(TIMESTAMP, time.getTime()); // setProperty would build the object
            }
          }
          // The filter runs after findOrCreateObject, so rows the criteria reject are still made
          // and cached.
          if (criteria.isAllowedObject(obj))
          {
            objects.add((T) obj);
          }
        }
      }
    });
    return objects;
  }

  /**
   * Makes a wrapper of a query on this database.
   * @param contextObject the object the query is about, may be null
   * @param statement the query
   * @param parameters the values of its markers
   * @return the wrapper
   */
  protected QueryWrapper newQueryWrapper(SystemObject contextObject, String statement, List parameters)
  {
    QueryWrapper wrapper = new QueryWrapper(this, statement, parameters);
    wrapper.setContextObject(contextObject);
    return wrapper;
  }

  /**
   * Makes the values of a dictionary query, marker by marker.
   * @param params what each marker takes
   * @param schemaName the schema name, for SCHEMA
   * @param name the object name or name pattern, for NAMEREF
   * @param identifier the object's identifier, for IDENTIFIER
   * @param types the object types, for ALL_TYPES (one value each)
   * @return the values, in order
   */
  protected List<Object> getParameters(DictionaryQueries.Params[] params, String schemaName, String name,
                                       Object identifier, String... types)
  {
    List<Object> values = new ArrayList<Object>();
    // One value per marker in the order of params, except ALL_TYPES, which adds one per type:
    // {SCHEMA, NAMEREF, ALL_TYPES} with TABLE and VIEW gives [schema, name, TABLE, VIEW].
    for (DictionaryQueries.Params p : params)
    {
      switch (p)
      {
        case SCHEMA:
          values.add(schemaName);
          break;
        case NAMEREF:
          values.add(name);
          break;
        case ALL_TYPES:
          values.addAll(Arrays.asList(types));
          break;
        case IDENTIFIER:
          values.add(identifier);
          break;
      }
    }
    return values;
  }

  /**
   * Finds the cached object of a type, schema and name, or makes it with the type's builder
   * (marked to be built when first used) and caches it.
   * @param type the object type
   * @param schema the schema of a schema object, else null
   * @param name the name
   * @param identifier the database's identifier of the object, or null to identify it by name
   * @return the object
   */
  protected SystemObject findOrCreateObject(String type, Schema schema, String name, Object identifier)
  {
    return findOrCreateObject(type, null, schema, name, identifier);
  }

  /**
   * Finds the cached object of a type, schema and name, or makes it with the type's builder
   * (marked to be built when first used) and caches it. An object of a remote database is made
   * afresh each time and not cached, as the cache holds the objects of this database.
   * @param type the object type
   * @param databaseName the database link to a remote database holding the object, or null
   * @param schema the schema of a schema object, else null
   * @param name the name
   * @param identifier the database's identifier of the object, or null to identify it by name
   * @return the object
   */
  protected SystemObject findOrCreateObject(String type, String databaseName, Schema schema, String name,
                                            Object identifier)
  {
    // A remote object is never looked up in the cache.
    SystemObject obj = (databaseName == null) ? findObject(type, schema, name) : null;
    if (obj == null)
    {
      DBObjectID id = createID(databaseName, schema, name, type, identifier);
      DBObjectBuilder builder = getBuilderForType(type);
      // A builder of the abstract kind makes the object; SCHEMA without one gets a plain Schema;
      // any other type without one is an error.
      if (builder instanceof AbstractDBObjectBuilder)
      {
        obj = (SystemObject) ((AbstractDBObjectBuilder) builder).createObject(name, schema, id);
      }
      else if ("SCHEMA".equals(type))
      {
        obj = new Schema(name);
        obj.setID(id);
      }
      else
      {
        throw new IllegalStateException("No builder for type " + type);
      }
      // Only objects of this database are cached; nothing of this type, schema and name was found
      // above, so nothing is replaced.
      if (databaseName == null)
      {
        cacheObject(obj, false);
      }
      // Marked after caching; the builder fills in the properties when the object is first used.
      if (builder instanceof AbstractDBObjectBuilder && obj instanceof AbstractBuildableObject)
      {
        markForLazyInit((AbstractBuildableObject) obj, builder);
      }
    }
    return obj;
  }

  /**
   * Makes the ID of an object of this database, or of a remote one.
   * @param databaseName the database link to a remote database holding the object, or null
   * @param schema the schema of a schema object, else null
   * @param name the name
   * @param type the object type
   * @param identifier the database's identifier of the object, or null to identify it by name
   * @return a reference through the link for a remote object, else an ID by identifier if there
   *         is one, else by name
   */
  public DBObjectID createID(String databaseName, Schema schema, String name, String type, Object identifier)
  {
    BaseObjectID id;
    // Precedence: a database link, then an identifier, then the name; a remote object's identifier
    // is not used.
    if (databaseName != null)
    {
      id = new ReferenceID(type, schema, name, databaseName);
      id.setProvider(this);
    }
    else if (identifier != null)
    {
      id = new IdentifierBasedID(type, identifier, this);
    }
    else
    {
      id = new NameBasedID(type, (schema == null) ? null : schema.getName(), name, this);
    }
    return id;
  }

  /**
   * Finds a cached object by its ID.
   * @param id the ID
   * @return the cached object with an equal ID, or null
   */
  protected SystemObject findObject(DBObjectID id)
  {
    // A linear scan of the whole cache, comparing IDs with equals.
    for (SystemObject obj : listCachedObjects())
    {
      if (id.equals(obj.getID()))
      {
        return obj;
      }
    }
    return null;
  }

  /**
   * Caches an object a builder has found, in place of any cached object of the same type, schema
   * and name.
   * @param obj the object
   */
  void registerObject(SystemObject obj)
  {
    cacheObject(obj, true);
  }

  /**
   * Finds a cached object.
   * @param type the object type
   * @param schema the schema of a schema object, else null
   * @param name the name
   * @return the cached object that {@link #isRequestedObject} accepts, or null
   */
  protected SystemObject findObject(String type, Schema schema, String name)
  {
    DBObjectCriteria<SystemObject> crit = DBObjectCriteria.createCriteria(type, schema, null);
    crit.setName(name);
    Collection<SystemObject> found = listObjectsFromCache(crit);
    // If several cached objects match, the first is returned.
    return found.isEmpty() ? null : found.iterator().next();
  }

  /**
   * Returns an object from the cache if it is still in the database ({@link #checkCachedObject}),
   * else reads it from the database.
   */
  @Override
  @SuppressWarnings("unchecked")
  public <T extends SystemObject> T getObject(String type, Schema schema, String name) throws DBException
  {
    SystemObject obj = findObject(type, schema, name);
    if (obj != null)
    {
      // Every hit is checked against the database, so each call that finds a cached object still
      // runs a query.
      obj = checkCachedObject(obj);
    }
    if (obj == null)
    {
      DBObjectCriteria<SystemObject> crit = DBObjectCriteria.createCriteria(type, schema, null);
      crit.setName(name);
      // A missing or stale object is read afresh.
      obj = loadObjectImpl(crit);
    }
    return (T) obj;
  }

  /**
   * Checks that a cached object is still what the database holds. An object whose type has
   * timestamps is current if its timestamp matches the database's; otherwise
   * {@link #isObjectInDatabase} tells whether it is still there. A stale object is dropped from
   * the cache.
   * @param obj the cached object
   * @return the object, or null if it is gone or out of date
   * @throws DBException if the database cannot be asked
   */
  protected <T extends SystemObject> T checkCachedObject(T obj) throws DBException
  {
    boolean current;
    // Current only if the refined database time equals the time the object was read with: e.g.
    // 1000 ms and 1000 ms keep it, 2000 ms drops it; an object read without a time, or gone from
    // the database, is never current.
    if (supportsTimestamps(obj.getType()))
    {
      Long existing = getExistingTimestamp(obj);
      Long external = getExternalTimestamp(obj);
      if (external != null)
      {
        external = getRefinedTimestamp(obj, external);
      }
      current = external != null && external.equals(existing);
    }
    else
    {
      current = isObjectInDatabase(obj);
    }
    if (!current)
    {
      uncacheObject(obj);
      // A dropped schema makes the next listing run the schema query again.
      if (obj instanceof Schema)
      {
        m_schemasListed = false;
      }
      return null;
    }
    return obj;
  }

  /**
   * Tells whether an object is still in the database, with the dictionary's exists query for its
   * type.
   * @param obj a cached object
   * @return false if the exists query finds no row; true if it finds one or there is no query
   * @throws DBException if the database cannot be asked
   */
  protected boolean isObjectInDatabase(SystemObject obj) throws DBException
  {
    DictionaryQueries queries = getDictionaryQueries();
    String query = (queries == null) ? null : queries.getExistsQuery(obj.getType());
    if (query == null)
    {
      // Without an exists query every cached object counts as present.
      return true;
    }
    List<Object> values = getParameters(queries.getExistsQueryParams(obj.getType()), DBUtil.getSchemaName(obj),
                                        obj.getName(), getIdentifier(obj), obj.getType());
    // An array so the anonymous runnable can set the answer.
    final boolean[] found = new boolean[1];
    new QueryWrapper(this, queries.getQuery(query), values).executeQuery(new QueryWrapper.QueryRunnable()
    {
      @Override
      public void processResultSet(ResultSet rs) throws SQLException
      {
        // Any row means present; its columns are not read.
        found[0] = rs.next();
      }
    });
    return found[0];
  }

  private static Object getIdentifier(DBObject obj)
  {
    DBObjectID id = obj.getID();
    return (id instanceof IdentifierBasedID) ? ((IdentifierBasedID) id).getIdentifier() : null;
  }

  /**
   * Finds the object an identifier based ID identifies, in the cache or with the dictionary's
   * query by identifier.
   */
  @Override
  protected DBObject resolveID(DBObjectID id) throws DBException
  {
    DBObject obj = super.resolveID(id);
    // Only top-level IDs by identifier are looked up by query; others are left to the superclass.
    if (obj == null && id instanceof IdentifierBasedID && id.getParent() == null)
    {
      final String type = id.getType();
      DictionaryQueries queries = getDictionaryQueries();
      String query = (queries == null) ? null : queries.getObjectQueryByID(type);
      if (query != null)
      {
        final String[] found = new String[2];
        List<Object> values = getParameters(queries.getObjectQueryByIDParams(type), null, null,
                                            ((IdentifierBasedID) id).getIdentifier(), type);
        new QueryWrapper(this, queries.getQuery(query), values).executeQuery(new QueryWrapper.QueryRunnable()
        {
          @Override
          public void processResultSet(ResultSet rs) throws SQLException
          {
            if (rs.next())
            {
              // Only the first row is used: column 1 the schema name, column 2 the object name.
              found[0] = rs.getString(1);
              found[1] = rs.getString(2);
            }
          }
        });
        // No row or no object name leaves the answer null.
        if (found[1] != null)
        {
          // getObject checks the cache before reading from the database.
          obj = getObject(type, getSchema(found[0]), found[1]);
        }
      }
    }
    return obj;
  }

  // ------------------------------------------------------------------ timestamps

  /**
   * @param type an object type
   * @return true if the dictionary tells the last DDL time of objects of the type
   */
  public boolean supportsTimestamps(String type)
  {
    DictionaryQueries queries = getDictionaryQueries();
    // Either query is enough; getExternalTimestamp uses the one by identifier only for objects
    // that have an identifier.
    return queries != null &&
      (queries.getTimestampQueryByName(type) != null || queries.getTimestampQueryByID(type) != null);
  }

  /**
   * @param obj an object
   * @return the last DDL time the object was read with, or null
   */
  protected Long getExistingTimestamp(SystemObject obj)
  {
    Object time = DBUtil.getFrozenProperties(obj).get(TIMESTAMP);
    // Anything other than a Long, including null, counts as no time.
    return (time instanceof Long) ? (Long) time : null;
  }

  /**
   * Reads the last DDL time of an object from the database, by its identifier if it has one,
   * else by its name.
   * @param obj the object
   * @return the time, or null if the object is not in the database or has no time
   * @throws DBException if the time cannot be read
   */
  protected Long getExternalTimestamp(SystemObject obj) throws DBException
  {
    Object identifier = getIdentifier(obj);
    DictionaryQueries queries = getDictionaryQueries();
    // The identifier query is used only when both the object has an identifier and the type has
    // such a query; otherwise the time is read by name.
    String query = (queries == null || identifier == null) ? null : queries.getTimestampQueryByID(obj.getType());
    if (query == null)
    {
      return getExternalTimestampByName(obj, obj.getType(), DBUtil.getSchema(obj), obj.getName());
    }
    return queryTimestamp(obj, queries.getQuery(query), Arrays.<Object>asList(identifier));
  }

  /**
   * Reads the last DDL time of an object from the database by its schema, name and type.
   * @param type the object type
   * @param schema the schema, or null
   * @param name the name
   * @return the time, or null if there is no such object or no timestamp query for the type
   * @throws DBException if the time cannot be read
   */
  protected Long getExternalTimestampByName(String type, Schema schema, String name) throws DBException
  {
    return getExternalTimestampByName(null, type, schema, name);
  }

  /** As {@link #getExternalTimestampByName(String, Schema, String)}, in a query about an object, or null. */
  private Long getExternalTimestampByName(SystemObject obj, String type, Schema schema, String name) throws DBException
  {
    DictionaryQueries queries = getDictionaryQueries();
    String query = (queries == null) ? null : queries.getTimestampQueryByName(type);
    if (query == null)
    {
      return null;
    }
    // The query's markers take schema name, object name and type, in that order; the schema name
    // is null for objects in no schema.
    return queryTimestamp(obj, queries.getQuery(query),
                          Arrays.<Object>asList((schema == null) ? null : schema.getName(), name, type));
  }

  private Long queryTimestamp(SystemObject obj, String query, List<Object> values) throws DBException
  {
    final Long[] time = new Long[1];
    newQueryWrapper(obj, query, values).executeQuery(new QueryWrapper.QueryRunnable()
    {
      @Override
      public void processResultSet(ResultSet rs) throws SQLException
      {
        // Only the first row counts; no row or a null time gives null.
        if (rs.next())
        {
          Timestamp ts = rs.getTimestamp(1);
          // Milliseconds since the epoch, the form TIMESTAMP holds.
          time[0] = (ts == null) ? null : ts.getTime();
        }
      }
    });
    return time[0];
  }

  /**
   * Adjusts the last DDL time the database reports for an object, for objects whose state
   * depends on other objects' DDL times. This implementation returns the time as it is.
   * @param obj the object
   * @param timestamp the time the database reports
   * @return the time to compare with the object's
   * @throws DBException if other times cannot be read
   */
  protected Long getRefinedTimestamp(SystemObject obj, Long timestamp) throws DBException
  {
    return timestamp;
  }

  // ------------------------------------------------------------------ caches

  /**
   * Drops every cached object, so everything is read from the database again.
   */
  public void clearAllCaches()
  {
    for (SystemObject obj : listCachedObjects())
    {
      uncacheObject(obj);
    }
    // The schema query runs again on the next listing; the session values (user, current schema,
    // catalog) are kept.
    m_schemasListed = false;
  }

  // ------------------------------------------------------------------ changes

  /**
   * @return true if objects of the type may be created here (see
   *         {@link #createObjectTypeDisabled}) and the user may change them (see
   *         {@link #hasSystemPrivilege})
   */
  @Override
  public boolean canCreate(SystemObject obj, boolean editing)
  {
    // Editing asks for MODIFY, creating for CREATE.
    return !createObjectTypeDisabled(obj.getType()) &&
      hasSystemPrivilege(obj.getType(), DBUtil.getSchema(obj), editing ? "MODIFY" : "CREATE");
  }

  /**
   * @param objectType an object type
   * @return true if objects of the type cannot be created in this database: it lists no objects
   *         of the type
   */
  public boolean createObjectTypeDisabled(String objectType)
  {
    return !supportsObjectType(objectType);
  }

  @Override
  public boolean canDelete(SystemObject obj, boolean sys)
  {
    return hasSystemPrivilege(obj.getType(), DBUtil.getSchema(obj), "DELETE");
  }

  @Override
  public boolean canDelete(Schema sch, boolean keepContent)
  {
    return hasSystemPrivilege("SCHEMA", null, "DELETE");
  }

  /**
   * Tells whether the connected user may create, modify or delete objects of a type in a schema.
   * This implementation knows no privileges: the user may if the connection is not read only.
   * @param objectType the object type
   * @param schema the schema, or null
   * @param privilege "CREATE", "MODIFY" or "DELETE"
   * @return true if the user may
   */
  public boolean hasSystemPrivilege(String objectType, Schema schema, String privilege)
  {
    try
    {
      // A read-only connection denies every privilege, and so does an error asking for it.
      return !getConnection().isReadOnly();
    }
    catch (SQLException e)
    {
      getLogger().log(Level.WARNING, "Cannot tell whether " + m_connectionName + " is read only", e);
      return false;
    }
  }

  @Override
  public void createSchema(Schema sch, boolean replace) throws DBException
  {
    createObject(sch, replace);
  }

  @Override
  public void updateSchema(Schema sch, Schema modSch) throws DBException
  {
    updateObject(sch, modSch);
  }

  @Override
  public void deleteSchema(Schema sch, boolean cascade) throws DBException
  {
    deleteObject(sch, cascade);
  }

  /**
   * Dropped objects cannot be restored.
   */
  @Override
  public void undeleteObject(SchemaObject obj) throws DBException
  {
    throw new UnsupportedOperationException("undelete not supported");
  }

  /**
   * Dropped objects cannot be restored.
   */
  @Override
  public void undeleteObjects(SchemaObject[] objs) throws DBException
  {
    throw new UnsupportedOperationException("undelete not supported");
  }

  /**
   * Commits changes by running, object by object, the DDL the database's generator makes to
   * drop it on the connection, then the DDL that creates the new objects and alters the changed
   * ones together, in the order the generator gives a batch (a created object that replaces none,
   * or a renamed one, must have a name {@link #validateUniqueName not in use}); then reads the
   * created and changed objects back from the database and tells the listeners.
   */
  @Override
  protected Collection<DBObjectChange> commitTransaction(DBObjectTransaction trans, Difference dif) throws DBException
  {
    DDLGenerator generator = getDDLGenerator();
    if (generator == null)
    {
      // Nothing is run if there is no generator.
      throw new DBException(null, "No DDL generator for " + getDatabaseType() + " databases");
    }
    DDLOptions options = new DDLOptions(trans.isReplace(), isSchemaNamedInDDL());
    List<SystemObject> created = new ArrayList<SystemObject>();
    List<SystemObject> dropped = new ArrayList<SystemObject>();
    List<Difference> altered = new ArrayList<Difference>();
    for (Difference d : dif.getChildren())
    {
      SystemObject orig = (SystemObject) d.getOriginalObject();
      SystemObject upd = (SystemObject) d.getUpdatedObject();
      // Unchanged objects, and differences with neither side, produce no DDL.
      if (d.isSame() || (orig == null && upd == null))
      {
        continue;
      }
      // The namespace checked for a clash: the schema of a schema object, else the parent, null
      // for a dropped object.
      DBObject context = (upd instanceof SchemaObject) ? ((SchemaObject) upd).getSchema()
                                                       : ((upd == null) ? null : upd.getParent());
      if (orig == null)
      {
        // With replace, a created object may take the name of an existing one, so it is not
        // checked.
        if (!trans.isReplace())
        {
          validateUniqueName(upd, context);
        }
        created.add(upd);
      }
      else if (upd == null)
      {
        // Drops run one by one at once, before any create or alter DDL; if processDeleteException
        // throws, the commit stops with earlier drops already run.
        try
        {
          runDDL(generator.getDropDDL(options, orig));
        }
        catch (DBException e)
        {
          processDeleteException(e, orig);
        }
        // If processDeleteException returns, the object is treated as dropped.
        dropped.add(orig);
      }
      else
      {
        // Only a rename is checked; an unchanged name belongs to the object itself.
        if (!ModelUtil.areEqual(orig.getName(), upd.getName()))
        {
          validateUniqueName(upd, context);
        }
        // renamed objects get IDs of their new names, so that the DDL names them so
        getObjectFactory().ensureIDs(Arrays.asList(upd), d);
        altered.add(d);
      }
    }
    // the new and changed objects' DDL runs as one, in the order of its kinds, as the generator
    // orders a batch
    DDL ddl = generator.getCreateDDL(options, created.toArray(new SystemObject[created.size()]));
    for (Difference d : altered)
    {
      ddl.append(generator.getAlterDDL(options, d));
    }
    // sort orders the whole batch, created and altered objects together, as the generator orders
    // it.
    ddl.sort();
    if (ddl.size() > 0)
    {
      try
      {
        runDDL(ddl);
      }
      catch (DBException e)
      {
        // The error is matched to the created object whose name appears in its message; if none
        // matches, the first created object is reported.
        if (isCauseNameInUse(e) && !created.isEmpty())
        {
          SystemObject inUse = created.get(0);
          for (SystemObject obj : created)
          {
            if (e.getMessage().contains(obj.getName()))
            {
              inUse = obj;
              break;
            }
          }
          throw new NameInUseException(inUse);
        }
        throw e;
      }
    }
    // Drops are reported only once the create and alter batch has run.
    finishDelete(dropped.toArray(new SystemObject[dropped.size()]));
    List<SystemObject> added = new ArrayList<SystemObject>();
    for (SystemObject obj : created)
    {
      // Created objects are read back from the database; one it does not have is left out of the
      // event.
      SystemObject read = getCreatedObject(obj.getType(), DBUtil.getSchema(obj), obj.getName());
      if (read != null)
      {
        added.add(read);
      }
    }
    fireObjectsAdded(added);
    Collection<DBObjectChange> changes = new ArrayList<DBObjectChange>();
    for (Difference d : altered)
    {
      SystemObject orig = (SystemObject) d.getOriginalObject();
      SystemObject upd = (SystemObject) d.getUpdatedObject();
      // The original is dropped from the cache first, so a renamed object does not stay cached
      // under its old name.
      uncacheObject(orig);
      SystemObject read = getCreatedObject(upd.getType(), DBUtil.getSchema(upd), upd.getName());
      // If the database does not give the object back, the event carries the updated object.
      DBObjectChange change = new DBObjectChange((read != null) ? read : upd);
      for (Difference p : d.getChildren())
      {
        // Only properties that changed are reported.
        if (!p.isSame())
        {
          change.addPropertyChange(p.getPropertyName(), p.getOriginalObject(), p.getUpdatedObject());
        }
      }
      changes.add(change);
      fireObjectUpdated(change);
    }
    return changes;
  }

  /**
   * @return true if the DDL run on the connection names each object's schema; false where the
   *         schema is only a label that the database's SQL does not know
   */
  protected boolean isSchemaNamedInDDL()
  {
    return true;
  }

  private void runDDL(DDL<?> ddl) throws DBException
  {
    List<String> statements = ddl.getStatements();
    // The statements run in the order the DDL lists them.
    new StatementWrapper(this, statements.toArray(new String[statements.size()])).execute();
  }

  /**
   * Drops deleted objects from the cache and tells the listeners.
   * @param objects the objects that were dropped from the database
   */
  protected void finishDelete(SystemObject[] objects)
  {
    for (SystemObject obj : objects)
    {
      uncacheObject(obj);
    }
    // Listeners are told once all the objects are out of the cache.
    fireObjectsRemoved(Arrays.asList(objects));
  }

  /**
   * @return the string that quotes identifiers in the database's SQL
   */
  public String getIdentifierQuoteString()
  {
    return getDescriptor().getIdentifierQuoteString();
  }

  /**
   * Reads an object that has just been created from the database, dropping any cached copy.
   * @param objectType the object type
   * @param schema the schema, or null
   * @param name the name
   * @return the object, or null if the database does not have it
   * @throws DBException if it cannot be read
   */
  protected SystemObject getCreatedObject(String objectType, Schema schema, String name) throws DBException
  {
    SystemObject cached = findObject(objectType, schema, name);
    if (cached != null)
    {
      // The cached copy is dropped so getObject reads the object from the database instead of
      // checking the old copy.
      uncacheObject(cached);
    }
    if ("SCHEMA".equals(objectType))
    {
      // The schema listing runs again, so a new schema is listed.
      m_schemasListed = false;
    }
    return getObject(objectType, schema, name);
  }

  // ------------------------------------------------------------------ errors

  /**
   * Tells whether an SQL error means that the driver does not support what it was asked, so
   * the object being built goes without that part rather than failing.
   * @param e the error
   * @return true for a SQLFeatureNotSupportedException or an SQL state of class 0A (feature not
   *         supported)
   */
  public boolean isUnsupportedOperation(SQLException e)
  {
    return e instanceof SQLFeatureNotSupportedException ||
      (e.getSQLState() != null && e.getSQLState().startsWith("0A"));
  }

  /**
   * Deals with the error of a statement that drops an object.
   * @param e the error
   * @param object the object being dropped
   * @throws DBException the error itself, unless the subclass knows it can be ignored
   */
  protected void processDeleteException(DBException e, SystemObject object) throws DBException
  {
    throw e;
  }

  /**
   * @param e the error of a statement that creates an object
   * @return true if the error says the name is already used; false here, where the errors of
   *         the database are not known
   */
  protected boolean isCauseNameInUse(DBException e)
  {
    return false;
  }

  /**
   * Tells whether an SQL error means the connection is closed.
   * @param e the error, may be null
   * @param connection the connection
   * @return true for a closed connection or an SQL state of class 08 (connection exception),
   *         null if it cannot tell
   */
  protected Boolean isConnectionClosedImpl(SQLException e, Connection connection)
  {
    try
    {
      if (connection.isClosed())
      {
        return Boolean.TRUE;
      }
    }
    catch (SQLException ex)
    {
      // An error while asking counts as closed.
      return Boolean.TRUE;
    }
    // SQL state class 08 is the standard class for connection exceptions.
    if (e != null && e.getSQLState() != null && e.getSQLState().startsWith("08"))
    {
      return Boolean.TRUE;
    }
    // Null means undecided, not open; the caller decides what to do.
    return null;
  }

  /**
   * Checks that no other object in the namespace of the context has an object's name.
   * @param object the object
   * @param contextObject the schema of a schema object, else the object's parent
   * @throws NameInUseException if the name is used
   */
  public void validateUniqueName(DBObject object, DBObject contextObject) throws NameInUseException
  {
    String name = object.getName();
    // Unnamed objects and objects without a namespace are not checked.
    if (!ModelUtil.hasLength(name) || contextObject == null)
    {
      return;
    }
    DBObject existing = null;
    if (contextObject instanceof Schema)
    {
      try
      {
        // In a schema the database is asked; a read error is logged and counts as no clash.
        existing = getObject(object.getType(), (Schema) contextObject, name);
      }
      catch (DBException e)
      {
        getLogger().log(Level.WARNING, APIBundle.format("UNIQUE_NAME_CHECK_ERR", new Object[] { e.getMessage() }));
      }
    }
    else
    {
      // Outside a schema only the objects the context owns in memory are searched, by exact name.
      for (DBObject child : contextObject.getOwnedObjects(object.getType()))
      {
        if (name.equals(child.getName()))
        {
          existing = child;
          break;
        }
      }
    }
    // The object itself, or an object with an equal ID, is no clash.
    if (existing != null && existing != object &&
        (object.getID() == null || !object.getID().equals(existing.getID())))
    {
      throw new NameInUseException(object, existing);
    }
  }

  /**
   * @param type an object type, maybe in lower case or with underscores
   * @return the type as object types are named, e.g. "MATERIALIZED VIEW"
   */
  protected String normaliseType(String type)
  {
    // E.g. " materialized_view" becomes "MATERIALIZED VIEW".
    return type.trim().replace('_', ' ').toUpperCase();
  }
}
