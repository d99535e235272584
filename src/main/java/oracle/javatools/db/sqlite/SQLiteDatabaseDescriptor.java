package oracle.javatools.db.sqlite;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.datatypes.DataTypeCache;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.ddl.TokenContext;
import oracle.javatools.db.ddl.TokenDDLGenerator;
import oracle.javatools.db.ddl.TokenGenerator;
import oracle.javatools.db.dictionary.DictionaryQueries;
import oracle.javatools.db.jdbc.JdbcDatabaseDescriptor;
import oracle.javatools.db.validators.DBObjectValidator;

/**
 * Describes SQLite: its database type and version, the data type names it is registered with, its
 * trigger validator, the listing of its triggers and its DDL naming no schema; everything else is as
 * for generic JDBC.
 */
public class SQLiteDatabaseDescriptor extends JdbcDatabaseDescriptor
{
  /** The SQLite version the descriptor describes, as registered by DBCoreImpl. */
  static final int SQLITE_VERSION = 30620;

  /**
   * Lists the triggers, which the driver's table list does not report, from SQLITE_MASTER: the
   * values are the object type and the name or name pattern.
   */
  private static final DictionaryQueries QUERIES = new DictionaryQueries()
  {
    @Override
    public String getCustomListQuery(String type, boolean global, DBObjectCriteria criteria)
    {
      // Only TRIGGER gets a custom list query; every other type returns null. Only the TYPE column
      // is upper-cased, so the type value bound to the first placeholder must already be upper
      // case to match. NAME uses LIKE, so the second value can be a pattern.
      return "TRIGGER".equals(type) ?
        "SELECT NAME FROM SQLITE_MASTER WHERE UPPER(TYPE) = ? AND NAME LIKE ?" : null;
    }

    @Override
    public Params[] getCustomListQueryParams(String type, boolean global, DBObjectCriteria criteria)
    {
      // The parameters are the same for every type, and their order must match the placeholders:
      // the object type first, then the name or name pattern.
      return new Params[] { Params.ALL_TYPES, Params.NAMEREF };
    }
  };

  /**
   * @param databaseClass the class of the described database
   */
  public SQLiteDatabaseDescriptor(Class<? extends Database> databaseClass)
  {
    super(databaseClass);
  }

  @Override
  public String getDatabaseType()
  {
    return SQLiteDatabase.SQLITE_DATABASE_TYPE;
  }

  @Override
  public int getDatabaseVersion()
  {
    // The value is the fixed SQLITE_VERSION, not one read from the connected database.
    return SQLITE_VERSION;
  }

  /**
   * Triggers are checked by the SQLite trigger validator.
   */
  @Override
  public Map<String, DBObjectValidator> getValidators(DBObjectProvider provider)
  {
    // This adds to the map from super. An entry super made for "TRIGGER" is replaced by the SQLite
    // validator.
    Map<String, DBObjectValidator> validators = super.getValidators(provider);
    validators.put("TRIGGER", new SQLiteTriggerValidator(provider));
    return validators;
  }

  /**
   * @return the generic templates, then those SQLite writes otherwise (SQLiteDDL.properties)
   */
  @Override
  protected String[] getDDLBundles()
  {
    // Keep this order: the generic templates come first, and the SQLite file after them holds the
    // templates SQLite writes differently.
    return new String[] { "/oracle/javatools/db/jdbc/JdbcDDL.properties",
                          "/oracle/javatools/db/sqlite/SQLiteDDL.properties" };
  }

  /**
   * @return the generator of the templates of {@link #getDDLBundles}, whose names carry no schema
   *         whatever the options ask: the schema is only a label made from the file name
   */
  @Override
  public DDLGenerator getDDLGenerator(DBObjectProvider provider)
  {
    // The cast assumes super returns a TokenDDLGenerator. Any other generator fails here with a
    // ClassCastException.
    DDLGenerator gen = super.getDDLGenerator(provider);
    ((TokenDDLGenerator<?>) gen).registerTokenGenerator("qualifiedName", new TokenGenerator()
    {
      @Override
      public void generateToken(TokenContext context)
      {
        // Only the object's own name is written, passed through getExternalName. A table EMP comes
        // out as EMP, never as schema.EMP, whatever the options ask, because the schema is only a
        // label made from the file name.
        context.append(context.getExternalName(((DBObject) context.getObject()).getName()));
      }

      @Override
      public Object evaluateToken(TokenContext context)
      {
        // The evaluated value is the plain name, without the external-name conversion that
        // generateToken applies.
        return ((DBObject) context.getObject()).getName();
      }

      @Override
      public Collection<String> getPropertiesProcessed(String objectType, DBObjectProvider provider)
      {
        // "schema" is listed as processed together with "name", although the generator never
        // writes it.
        return Arrays.asList("name", "schema");
      }
    });
    return gen;
  }

  /**
   * @return the queries that list the triggers
   */
  @Override
  public DictionaryQueries getDictionaryQueries()
  {
    // One static instance is returned for every descriptor; it holds no state of its own.
    return QUERIES;
  }

  /**
   * Registers the SQLite data type names on top of those of generic JDBC.
   */
  @Override
  protected void registerDataTypes(DataTypeCache cache)
  {
    // The generic JDBC names are registered first and the SQLite names on top of them.
    super.registerDataTypes(cache);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_BLOB);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_BFILE);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_BINARY_DOUBLE);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_BINARY_FLOAT);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_CHAR);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_CHAR_VARYING);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_CHARACTER);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_CHARACTER_VARYING);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_CLOB);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_DATE);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_DEC);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_DECIMAL);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_DOUBLE_PRECISION);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_FLOAT);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_INT);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_INTEGER);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_LONG);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_LONG_RAW);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_LONG_VARCHAR);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_NATIONAL_CHAR);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_NATIONAL_CHAR_VARYING);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_NATIONAL_CHARACTER);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_NATIONAL_CHARACTER_VARYING);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_NCHAR);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_NCHAR_VARYING);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_NCLOB);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_NUMBER);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_NUMERIC);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_NVARCHAR2);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_RAW);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_REAL);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_ROWID);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_SMALLINT);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_TIMESTAMP);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_UROWID);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_VARCHAR);
    cache.registerDataType(SQLiteDatabaseImpl.SQLITE_VARCHAR2);
  }
}
