package oracle.javatools.db.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseDescriptor;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.View;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeSynonym;
import oracle.javatools.db.dictionary.DictionaryQueries;
import oracle.javatools.db.execute.ConnectionWrapper;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.util.ModelUtil;

/**
 * A database read through standard JDBC DatabaseMetaData: schemas come from the driver's
 * schema (or catalog) list, tables and views from its table list, and their columns, keys and
 * indexes from the metadata calls of {@link JdbcTableBuilder} and {@link JdbcViewBuilder}.
 * Changes are made with the DDL of the descriptor's generator. This is the generic JDBC
 * database, used for any connection no other registered database type recognises; databases
 * with a dialect of their own extend it.
 */
public class JdbcDDLDatabase extends JdbcDictionaryDatabase
{
  /** Reads the unique keys of a table from the SQL standard information schema. */
  private static final String UNIQUE_KEYS_QUERY =
    "SELECT TC.CONSTRAINT_NAME, KCU.COLUMN_NAME\n" +
    "FROM   INFORMATION_SCHEMA.TABLE_CONSTRAINTS TC\n" +
    "JOIN   INFORMATION_SCHEMA.KEY_COLUMN_USAGE KCU\n" +
    "ON     KCU.CONSTRAINT_SCHEMA = TC.CONSTRAINT_SCHEMA\n" +
    "AND    KCU.CONSTRAINT_NAME = TC.CONSTRAINT_NAME\n" +
    "AND    KCU.TABLE_SCHEMA = TC.TABLE_SCHEMA\n" +
    "AND    KCU.TABLE_NAME = TC.TABLE_NAME\n" +
    "WHERE  TC.CONSTRAINT_TYPE = 'UNIQUE'\n" +
    "AND    TC.TABLE_SCHEMA = ?\n" +
    "AND    TC.TABLE_NAME = ?\n" +
    "ORDER BY TC.CONSTRAINT_NAME, KCU.ORDINAL_POSITION";

  /** Reads the query of a view from the SQL standard information schema. */
  private static final String VIEW_QUERY =
    "SELECT VIEW_DEFINITION FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?";

  /**
   * This is null until first asked, then cached, false included, for the life of this object. A
   * schema created later is not noticed.
   */
  private Boolean m_informationSchema;

  private Map<String, String> m_driverTypes;

  /**
   * Creates a generic JDBC database.
   * @param connectionName the name of the connection
   * @param userName the user the connection is logged in as
   * @param connection the connection
   */
  public JdbcDDLDatabase(String connectionName, String userName, Connection connection)
  {
    super(connectionName, userName, connection);
  }

  /**
   * Creates a database of a registered type and version.
   * @param connectionName the name of the connection
   * @param userName the user the connection is logged in as
   * @param connection the connection
   * @param databaseType the registered type, e.g. "Hive"
   * @param databaseVersion the registered version
   */
  public JdbcDDLDatabase(String connectionName, String userName, Connection connection, String databaseType,
                         int databaseVersion)
  {
    super(connectionName, userName, connection);
    setDatabaseType(databaseType, databaseVersion);
  }


  /**
   * Registers the builders of tables and views, reading from the connection's catalog; where the
   * database has the SQL standard information schema, they read unique keys and view queries
   * from it, which the JDBC metadata does not give.
   */
  @Override
  protected void registerBuilders()
  {
    String catalog = getCatalog();
    // The keys "TABLE" and "VIEW" are also the table types passed to getTables. Only types with a
    // builder are checked by isObjectInDatabase.
    registerBuilder("TABLE", new GenericTableBuilder(this, catalog));
    registerBuilder("VIEW", new GenericViewBuilder(this, catalog));
  }

  /**
   * Adds to a table its unique keys, read by a query that takes the table's schema and table and
   * returns a row per key column: the key's name and the column's name, in key and column order.
   * @throws DBException if the query fails
   */
  public static void buildUniqueKeys(Database database, String query, final Table table) throws DBException
  {
    // The map keeps the keys in the order of their first row, which the query sorts by constraint
    // name.
    final Map<String, UniqueConstraint> keys = new LinkedHashMap<String, UniqueConstraint>();
    new QueryWrapper(database, query, table.getSchema(), table).executeQuery(new QueryWrapper.QueryRunnable()
    {
      @Override
      public void processResultSet(ResultSet rs) throws SQLException
      {
        while (rs.next())
        {
          String name = rs.getString(1);
          UniqueConstraint uk = keys.get(name);
          if (uk == null)
          {
            uk = new UniqueConstraint(name, table);
            uk.setID(new NameBasedID(uk, table.getID()));
            keys.put(name, uk);
          }
          // Columns the table does not have are skipped.
          Column col = table.getColumn(rs.getString(2));
          if (col != null)
          {
            uk.addColumn(col);
          }
        }
      }
    });
    // Keys are added to the table only after the query has run.
    for (UniqueConstraint uk : keys.values())
    {
      table.addConstraint(uk);
    }
  }

  /**
   * @return true if the database has a schema named INFORMATION_SCHEMA, in any case
   * @throws DBException if the schemas cannot be listed
   */
  private boolean hasInformationSchema() throws DBException
  {
    if (m_informationSchema == null)
    {
      boolean found = false;
      for (Schema schema : listSchemas())
      {
        // The name is compared without case, since databases store it in different cases.
        found |= "INFORMATION_SCHEMA".equalsIgnoreCase(schema.getName());
      }
      m_informationSchema = found;
    }
    return m_informationSchema;
  }

  /**
   * Builds tables from the JDBC metadata, and their unique keys from the information schema.
   */
  private static class GenericTableBuilder extends JdbcTableBuilder<Table>
  {
    GenericTableBuilder(JdbcDDLDatabase database, String catalog)
    {
      super(database, catalog);
    }

    @Override
    protected void buildUKs(final Table table) throws DBException
    {
      // Without an information schema the query cannot run, so tables get no unique keys from
      // here.
      if (!((JdbcDDLDatabase) getDatabase()).hasInformationSchema())
      {
        return;
      }
      buildUniqueKeys(getDatabase(), UNIQUE_KEYS_QUERY, table);
    }
  }

  /**
   * Builds views from the JDBC metadata, and their queries from the information schema.
   */
  private static class GenericViewBuilder extends JdbcViewBuilder
  {
    GenericViewBuilder(JdbcDDLDatabase database, String catalog)
    {
      super(database, catalog);
    }

    /**
     * @return the information schema query of a view's text, or null if the database has no
     *         information schema
     */
    @Override
    protected String getDictionaryQuery()
    {
      try
      {
        // A failure to list the schemas is logged, and the view is then built without a dictionary
        // query.
        return ((JdbcDDLDatabase) getDatabase()).hasInformationSchema() ? VIEW_QUERY : null;
      }
      catch (DBException e)
      {
        getLogger().log(Level.WARNING, "Cannot list the schemas of " + getDatabase().getConnectionName(), e);
        return null;
      }
    }

    /**
     * Keeps the query without the statement terminator some databases store with it.
     */
    @Override
    protected void decodeQueryString(String sql, View view)
    {
      String query = (sql == null) ? null : sql.trim();
      if (query != null && query.endsWith(";"))
      {
        // Only one trailing ";" is removed, along with the space around it. For example, " SELECT
        // 1 ;\n" becomes "SELECT 1".
        query = query.substring(0, query.length() - 1).trim();
      }
      super.decodeQueryString(query, view);
    }
  }

  /**
   * Lists the schemas the driver reports: its catalogs if it reports schemas as catalogs, else
   * its schemas; none for a database without schemas.
   */
  @Override
  protected void populateSchemas(final Map<String, Schema> schemas) throws DBException
  {
    // No schemas are added, so objects fall to the default schema in listObjectsOfType.
    if (!isUseSchema())
    {
      return;
    }
    ConnectionWrapper wrapper = new ConnectionWrapper(this, APIBundle.get("GET_SCHEMAS"));
    Collection<String> names = wrapper.call(wrapper.new SQLCallable<Collection<String>>()
    {
      @Override
      public Collection<String> call() throws SQLException
      {
        Collection<String> list = new ArrayList<String>();
        DatabaseMetaData md = getConnection().getMetaData();
        // Column 1 is TABLE_CAT from getCatalogs or TABLE_SCHEM from getSchemas. The result set is
        // closed even if reading a row fails.
        try (ResultSet rs = catalogIsSchema() ? md.getCatalogs() : md.getSchemas())
        {
          while (rs.next())
          {
            list.add(rs.getString(1));
          }
        }
        return list;
      }
    });
    for (String name : names)
    {
      schemas.put(name, createSchema(name));
    }
  }

  /**
   * @return the dictionary queries of the descriptor, if it is a {@link JdbcDatabaseDescriptor}
   */
  @Override
  protected DictionaryQueries getDictionaryQueries()
  {
    DatabaseDescriptor descriptor = getDescriptor();
    return (descriptor instanceof JdbcDatabaseDescriptor) ?
      ((JdbcDatabaseDescriptor) descriptor).getDictionaryQueries() : null;
  }

  /**
   * Lists the objects of a type with the dictionary's custom list query for the type, if it has
   * one; else from the driver's table list, asking for the table type of the same name (TABLE,
   * VIEW, ...) in the schema of the criteria, or in every schema. An exact name is matched with
   * {@link #tableMatches}.
   */
  @Override
  @SuppressWarnings("unchecked")
  protected <T extends SystemObject> Collection<T> listObjectsOfType(final String type,
                                                                      final DBObjectCriteria<T> criteria) throws DBException
  {
    DictionaryQueries queries = getDictionaryQueries();
    // When the dictionary has its own list query for the type, the superclass lists through it
    // instead of the driver's table list.
    if (queries != null && queries.getCustomListQuery(type, criteria.getSchema() == null, criteria) != null)
    {
      return super.listObjectsOfType(type, criteria);
    }
    final Schema schema = criteria.getSchema();
    final String schemaName = (schema == null) ? null : getNameForDriver(schema.getName());
    final String exactName = criteria.getName();
    // An exact name is also passed as a pattern, so "_" and "%" in it still act as wildcards in
    // getTables. That is why the rows are filtered with tableMatches below.
    final String pattern = (exactName != null) ? getNameForDriver(exactName)
                         : (criteria.getNameLike() != null ? criteria.getNameLike() : "%");
    ConnectionWrapper wrapper = new ConnectionWrapper(this, APIBundle.format("LIST_OBJECTS", new Object[] { type }));
    Collection<String[]> rows = wrapper.call(wrapper.new SQLCallable<Collection<String[]>>()
    {
      @Override
      public Collection<String[]> call() throws SQLException
      {
        Collection<String[]> list = new ArrayList<String[]>();
        DatabaseMetaData md = getConnection().getMetaData();
        String catalog = catalogIsSchema() ? schemaName : getCatalog();
        // This is the same rule as DMDBuilder.getCatalogAndSchema: the schema goes in the catalog
        // slot, or is left out when schemas are not used.
        String schemaPattern = (catalogIsSchema() || !isUseSchema()) ? null : schemaName;
        try (ResultSet rs = md.getTables(catalog, schemaPattern, pattern, new String[] { type }))
        {
          while (rs.next())
          {
            String name = rs.getString(3);
            if (exactName == null || tableMatches(name, exactName))
            {
              // Columns 1, 2 and 3 of getTables are TABLE_CAT, TABLE_SCHEM and TABLE_NAME. The
              // owner is taken from the catalog column when catalogs stand for schemas.
              list.add(new String[] { catalogIsSchema() ? rs.getString(1) : rs.getString(2), name });
            }
          }
        }
        return list;
      }
    });
    Collection<T> objects = new ArrayList<T>();
    for (String[] row : rows)
    {
      Schema owner;
      // A row with no schema, or a database without schemas, gives the criteria's schema or else
      // the default schema.
      if (!isUseSchema() || row[0] == null)
      {
        owner = (schema != null) ? schema : getDefaultSchema();
      }
      else
      {
        owner = createSchema(row[0]);
      }
      // The unchecked cast relies on findOrCreateObject making objects of the class for this type.
      objects.add((T) findOrCreateObject(type, owner, row[1], null));
    }
    return objects;
  }

  /**
   * Registers a type name the driver reports that the descriptor does not know as a data type of
   * this database (see {@link #getOrCreateDataType(String)}), so columns of the driver's own
   * types get built-in types rather than references to user types. A name the driver lists as a
   * signed standard JDBC type that the descriptor has without attributes (int4 as INTEGER) is
   * registered as a synonym of that type.
   * @return the registered name of the type
   */
  @Override
  public String normaliseDataTypeName(String typeName)
  {
    // Only names the descriptor does not know are looked at. For example, a driver type "int4"
    // with INTEGER's type number and no unsigned flag becomes a synonym of INTEGER.
    if (ModelUtil.hasLength(typeName) && getDataType(typeName) == null)
    {
      DataType standard = getDataType(getDriverTypes().get(typeName.toUpperCase()));
      // A standard type with attributes, such as a length, is not used as a synonym target. The
      // driver's name is then created as a type of its own below.
      if (standard != null && standard.getDataTypeAttributes().length == 0)
      {
        registerCreatedDataType(new DataTypeSynonym(typeName, standard));
      }
    }
    // A null or empty name is returned unchanged.
    return ModelUtil.hasLength(typeName) ? getOrCreateDataType(typeName).getName() : typeName;
  }

  /**
   * @return the standard type name of each signed type the driver lists (JDBC's DOUBLE as the
   *         SQL DOUBLE PRECISION), by the driver's name in upper case; empty if the driver's
   *         types cannot be read
   */
  private synchronized Map<String, String> getDriverTypes()
  {
    // The method is synchronized so the type list is read only once.
    if (m_driverTypes == null)
    {
      ConnectionWrapper wrapper = new ConnectionWrapper(this, APIBundle.get("GET_TYPE_INFO"));
      try
      {
        m_driverTypes = wrapper.call(wrapper.new SQLCallable<Map<String, String>>()
        {
          @Override
          public Map<String, String> call() throws SQLException
          {
            Map<String, String> types = new HashMap<String, String>();
            try (ResultSet rs = getConnection().getMetaData().getTypeInfo())
            {
              while (rs.next())
              {
                for (JDBCType type : JDBCType.values())
                {
                  // Column 2 of getTypeInfo is DATA_TYPE and column 10 is UNSIGNED_ATTRIBUTE, so
                  // unsigned types are skipped.
                  if (type.getVendorTypeNumber() == rs.getInt(2) && !rs.getBoolean(10))
                  {
                    // Names are upper-cased so the lookup in normaliseDataTypeName ignores case.
                    // DOUBLE is mapped to DOUBLE PRECISION, the name the descriptor registers.
                    types.put(rs.getString(1).toUpperCase(),
                              type == JDBCType.DOUBLE ? "DOUBLE PRECISION" : type.getName());
                  }
                }
              }
            }
            return types;
          }
        });
      }
      catch (DBException e)
      {
        getLogger().log(Level.WARNING, "Cannot read the data types of " + getConnectionName(), e);
        // An empty map is cached, so a driver that fails is not asked again, and its type names
        // are then created as they are.
        m_driverTypes = new HashMap<String, String>();
      }
    }
    return m_driverTypes;
  }

  /**
   * Tells whether an object is still in the database: whether the driver still lists it.
   */
  @Override
  protected boolean isObjectInDatabase(SystemObject obj) throws DBException
  {
    // Schemas, and types with no builder, count as present without asking the driver.
    if (obj instanceof Schema || getBuilderForType(obj.getType()) == null)
    {
      return true;
    }
    DBObjectCriteria<SystemObject> crit = DBObjectCriteria.createCriteria(obj.getType(), DBUtil.getSchema(obj), null);
    crit.setName(obj.getName());
    return !listObjectsOfType(obj.getType(), crit).isEmpty();
  }

  /**
   * @param name the name of a table the driver lists
   * @param otherName the name asked for
   * @return true if the names are the same
   */
  protected boolean tableMatches(String name, String otherName)
  {
    // Subclasses override this to compare names differently.
    return ModelUtil.areEqual(name, otherName);
  }
}
