package oracle.javatools.db.jdbc;

import java.util.Map;

import oracle.javatools.db.BaseDatabaseDescriptor;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.datatypes.DataTypeCache;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.dictionary.DictionaryQueries;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.ViewValidator;

/**
 * Describes a database reached through plain JDBC: the "Generic JDBC" type, version 0 (or a type
 * of its own served as generic JDBC, such as Derby), with the data types, names and reserved words
 * of standard SQL, and schemas, tables, views and indexes. Descriptors of databases that JDBC
 * serves without a dialect of their own extend it.
 */
public class JdbcDatabaseDescriptor extends BaseDatabaseDescriptor
{
  /** The database type of generic JDBC databases. */
  public static final String DATABASE_TYPE = "Generic JDBC";

  private final String m_databaseType;

  private final int m_databaseVersion;

  /**
   * @param databaseClass the class of the described database
   */
  public JdbcDatabaseDescriptor(Class<? extends Database> databaseClass)
  {
    // Generic JDBC has only version 0.
    this(databaseClass, DATABASE_TYPE, 0);
  }

  /**
   * Describes a database type of its own that JDBC serves as generic JDBC, e.g. Derby.
   * @param databaseClass the class of the described database
   * @param databaseType the registered type
   * @param databaseVersion the registered version
   */
  public JdbcDatabaseDescriptor(Class<? extends Database> databaseClass, String databaseType, int databaseVersion)
  {
    super(databaseClass);
    m_databaseType = databaseType;
    m_databaseVersion = databaseVersion;
  }

  /**
   * @return "Generic JDBC", or the type given at construction
   */
  @Override
  public String getDatabaseType()
  {
    return m_databaseType;
  }

  /**
   * @return 0, the only version of generic JDBC, or the version given at construction
   */
  @Override
  public int getDatabaseVersion()
  {
    return m_databaseVersion;
  }

  /**
   * Adds the view validator to the base validators.
   */
  @Override
  public Map<String, DBObjectValidator> getValidators(DBObjectProvider provider)
  {
    // This relies on the base map being modifiable. A base "VIEW" validator, if any, is replaced.
    Map<String, DBObjectValidator> validators = super.getValidators(provider);
    validators.put("VIEW", new ViewValidator(provider));
    return validators;
  }

  /**
   * @return a generator of the DDL of standard SQL, from the templates of {@link #getDDLBundles}
   */
  @Override
  public DDLGenerator getDDLGenerator(DBObjectProvider provider)
  {
    // Each call makes a new generator.
    return new JdbcDDLGenerator(provider, getDDLBundles());
  }

  /**
   * @return the resources of the DDL templates, in the order they are read: JdbcDDL.properties,
   *         then any whose templates replace those under the same keys
   */
  protected String[] getDDLBundles()
  {
    // Subclasses add their own bundles after this one, so their templates replace these under the
    // same keys. The leading "/" makes the path absolute.
    return new String[] { "/oracle/javatools/db/jdbc/JdbcDDL.properties" };
  }

  /**
   * @return the dictionary queries a {@link JdbcDDLDatabase} of this type lists objects with
   *         that the driver's table list does not report; none for generic JDBC
   */
  public DictionaryQueries getDictionaryQueries()
  {
    // With no queries, JdbcDDLDatabase lists every type through the driver's table list.
    return null;
  }

  /**
   * Registers the data types of standard SQL.
   */
  @Override
  protected void registerDataTypes(DataTypeCache cache)
  {
    // Driver type names are matched to these by JDBCType name. A JDBC type not registered here,
    // such as TINYINT, gives the driver's name a type of its own.
    cache.registerDataType("CHAR");
    cache.registerDataType("VARCHAR");
    cache.registerDataType("CLOB");
    cache.registerDataType("BINARY");
    cache.registerDataType("VARBINARY");
    cache.registerDataType("BLOB");
    cache.registerDataType("NUMERIC");
    cache.registerDataType("DECIMAL");
    cache.registerDataType("SMALLINT");
    cache.registerDataType("INTEGER");
    cache.registerDataType("BIGINT");
    cache.registerDataType("FLOAT");
    cache.registerDataType("REAL");
    // This must match the name JdbcDDLDatabase gives JDBC's DOUBLE; otherwise the driver's double
    // types get no synonym.
    cache.registerDataType("DOUBLE PRECISION");
    cache.registerDataType("BOOLEAN");
    cache.registerDataType("DATE");
    cache.registerDataType("TIME");
    cache.registerDataType("TIMESTAMP");

    // Each synonym names a type registered above.
    cache.registerDataTypeSynonym("CHARACTER", "CHAR");
    cache.registerDataTypeSynonym("CHARACTER VARYING", "VARCHAR");
    cache.registerDataTypeSynonym("DEC", "DECIMAL");
    cache.registerDataTypeSynonym("INT", "INTEGER");
  }
}
