package oracle.javatools.db.db2;

import java.sql.Connection;

import oracle.javatools.db.jdbc.JdbcDDLDatabase;

/**
 * A DB2 Universal Database 8: objects are listed through the driver's metadata, like any JDBC
 * database; tables and views are built by {@link DB2TableBuilder} and {@link DB2ViewBuilder},
 * which add what the SYSCAT views hold. Version 9 and later are DB2v9UniversalDatabaseImpl.
 */
public class DB2UniversalDatabaseImpl extends JdbcDDLDatabase implements DB2UniversalDatabase
{
  /**
   * @param connectionName the name of the connection
   * @param userName the user the connection is logged in as
   * @param connection the connection
   */
  protected DB2UniversalDatabaseImpl(String connectionName, String userName, Connection connection)
  {
    super(connectionName, userName, connection);
  }

  @Override
  protected void registerBuilders()
  {
    // Only TABLE and VIEW get DB2-specific builders here. Each is handed this database and its
    // catalog.
    registerBuilder("TABLE", new DB2TableBuilder(this, getCatalog()));
    registerBuilder("VIEW", new DB2ViewBuilder(this, getCatalog()));
  }
}
