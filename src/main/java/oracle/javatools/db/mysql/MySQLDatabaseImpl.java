package oracle.javatools.db.mysql;

import java.sql.Connection;

import oracle.javatools.db.DBException;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.datatypes.PredefinedDataType;
import oracle.javatools.db.jdbc.JdbcDDLDatabase;

/**
 * A MySQL 4 database. The driver reports MySQL databases as catalogs, so they are this
 * database's schemas, and the connection's current database is its current schema. Tables are
 * built by {@link MySQLTableBuilder}; MySQL 4 has no views.
 */
public class MySQLDatabaseImpl extends JdbcDDLDatabase
{
  /** The version MySQL 4 is registered with in DBCoreImpl. */
  static final int VERSION = 40;

  /**
   * @param connectionName the name of the connection
   * @param userName the user the connection is logged in as
   * @param connection the connection
   */
  public MySQLDatabaseImpl(String connectionName, String userName, Connection connection)
  {
    // Registers as version 40; MySQL5 passes its own version through the protected constructor.
    this(connectionName, userName, connection, VERSION);
  }

  /**
   * @param connectionName the name of the connection
   * @param userName the user the connection is logged in as
   * @param connection the connection
   * @param version the version the database is registered with
   */
  protected MySQLDatabaseImpl(String connectionName, String userName, Connection connection, int version)
  {
    super(connectionName, userName, connection, MySQLDatabaseDescriptor.DATABASE_TYPE, version);
  }

  @Override
  protected void registerBuilders()
  {
    // super.registerBuilders() is not called, so the builders are exactly those registered here
    // and by subclasses.
    registerBuilder("TABLE", new MySQLTableBuilder(this, getCatalog()));
  }

  /**
   * @return true: the driver lists MySQL databases as catalogs
   */
  @Override
  public boolean catalogIsSchema()
  {
    return true;
  }

  /**
   * The driver reports the default of a character column (ENUM and SET too) as its plain text, so
   * it is made the literal it stands for: a becomes 'a' and it's becomes 'it''s'. Other defaults,
   * numbers and expressions such as current_timestamp(), are kept as reported.
   */
  @Override
  public String normaliseDefaultValue(DataType dataType, String defaultValue)
  {
    PredefinedDataType type = DataTypeHelper.unwrapDataType(dataType, PredefinedDataType.class);
    // Only types whose value type is CHAR are quoted. A type that does not unwrap to a
    // PredefinedDataType keeps its default as reported.
    if (type != null && type.getValueType() == PredefinedDataType.ValueType.CHAR)
    {
      // The input must be the driver's unquoted text: a default that is already quoted, such as
      // 'a', would become '''a'''.
      return "'" + defaultValue.replace("'", "''") + "'";
    }
    return defaultValue;
  }

  /**
   * @return the connection's current database, or as for other databases if none is selected
   */
  @Override
  protected String queryCurrentSchemaName() throws DBException
  {
    String catalog = getCatalog();
    // getCatalog gives the database selected for the connection, and null when none is selected.
    return (catalog != null) ? catalog : super.queryCurrentSchemaName();
  }
}
