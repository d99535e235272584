package oracle.javatools.db.mysql;

import java.sql.Types;

import oracle.javatools.db.Database;
import oracle.javatools.db.datatypes.DataTypeAttribute;
import oracle.javatools.db.datatypes.DataTypeCache;
import oracle.javatools.db.datatypes.PredefinedDataType;
import oracle.javatools.db.jdbc.JdbcDatabaseDescriptor;

/**
 * Describes MySQL: its database type and version (40 or 50, by database class), names quoted
 * with backquotes and kept as written, and the MySQL data types. ENUM and SET carry their list of
 * values as the "value_list" attribute, which MySQLTableBuilder reads back from SHOW COLUMNS.
 */
public class MySQLDatabaseDescriptor extends JdbcDatabaseDescriptor
{
  /** The database type MySQL databases are registered under in DBCoreImpl. */
  public static final String DATABASE_TYPE = "MySQL";

  /** The longest name MySQL allows for tables, columns, indexes and constraints. */
  private static final int MAX_NAME_LENGTH = 64;

  /**
   * @param databaseClass the class of the described database
   */
  public MySQLDatabaseDescriptor(Class<? extends Database> databaseClass)
  {
    super(databaseClass);
  }

  @Override
  public String getDatabaseType()
  {
    return DATABASE_TYPE;
  }

  /**
   * @return 50 for MySQL5 and its subclasses, otherwise 40
   */
  @Override
  public int getDatabaseVersion()
  {
    // isAssignableFrom rather than equality, so a subclass of MySQL5 still reports 50.
    // MySQLDatabaseImpl and its other subclasses report 40.
    return MySQL5.class.isAssignableFrom(getDatabaseClass()) ? MySQL5.VERSION : MySQLDatabaseImpl.VERSION;
  }

  /**
   * MySQL keeps names as written; columns and indexes are found whatever the case.
   */
  @Override
  public int getCasePolicy()
  {
    return CASE_MIXED;
  }

  @Override
  public String getIdentifierQuoteString()
  {
    // A backquote, so a name such as order is written `order`.
    return "`";
  }

  @Override
  public int getMaxNameLength(String type)
  {
    // One limit for every kind of object; the type is not looked at.
    return MAX_NAME_LENGTH;
  }

  /**
   * Registers the MySQL data types on top of those of generic JDBC.
   */
  @Override
  protected void registerDataTypes(DataTypeCache cache)
  {
    // The generic JDBC types go in first, and the MySQL names are added on top of them.
    super.registerDataTypes(cache);
    cache.registerDataType("TINYINT");
    cache.registerDataType("MEDIUMINT");
    cache.registerDataType("INT");
    cache.registerDataType("DOUBLE");
    cache.registerDataType("BIT");
    cache.registerDataType("DATETIME");
    cache.registerDataType("YEAR");
    cache.registerDataType("TINYTEXT");
    cache.registerDataType("TEXT");
    cache.registerDataType("MEDIUMTEXT");
    cache.registerDataType("LONGTEXT");
    cache.registerDataType("TINYBLOB");
    cache.registerDataType("MEDIUMBLOB");
    cache.registerDataType("LONGBLOB");
    cache.registerDataType(valueListType("ENUM"));
    cache.registerDataType(valueListType("SET"));
  }

  /**
   * @return a type declared as its name and its quoted values in brackets, e.g. ENUM('a','b')
   */
  private static PredefinedDataType valueListType(String name)
  {
    // The attribute's name must match the <value_list> placeholder in the declaration below, and
    // the name MySQLTableBuilder reads back.
    DataTypeAttribute values = new DataTypeAttribute("value_list", null, null, null, false, true);
    PredefinedDataType dt = new PredefinedDataType(Types.CHAR, name, name + "(<value_list>)",
                                                   new DataTypeAttribute[] { values });
    // The CHAR value type makes MySQLDatabaseImpl.normaliseDefaultValue quote the defaults of ENUM
    // and SET columns as text literals.
    dt.setValueType(PredefinedDataType.ValueType.CHAR);
    return dt;
  }
}
