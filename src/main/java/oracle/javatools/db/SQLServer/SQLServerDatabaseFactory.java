package oracle.javatools.db.SQLServer;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.javatools.db.BaseDatabaseCreator;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseDescriptor;

/**
 * Creates the Database for the connections DBCoreImpl's SQL Server matcher accepts (database
 * product name "Microsoft SQL Server"), by the server's major version: SQLServer2012 from 11 on,
 * SQLServer2008 for 10, SQLServer2005 for 9 and SQLServerDatabaseImpl (SQL Server 2000) below.
 * Makes the descriptor of all of them.
 */
public class SQLServerDatabaseFactory extends BaseDatabaseCreator
{
  @Override
  protected Database createDatabaseImpl(String connectionName, String userName,
                                        Connection connection) throws DBException
  {
    int major;
    try
    {
      // Only the major version decides the class; a server reporting 10 gets SQLServer2008
      // whatever its minor version.
      major = connection.getMetaData().getDatabaseMajorVersion();
    }
    catch (SQLException e)
    {
      // A metadata failure stops creation instead of falling back to the 2000 class.
      throw new DBException(e);
    }
    // Every major version from 11 up, newer servers included, gets SQLServer2012; anything below 9
    // gets the 2000 class.
    if (major >= 11)
    {
      return new SQLServer2012(connectionName, userName, connection);
    }
    if (major == 10)
    {
      return new SQLServer2008(connectionName, userName, connection);
    }
    if (major == 9)
    {
      return new SQLServer2005(connectionName, userName, connection);
    }
    return new SQLServerDatabaseImpl(connectionName, userName, connection);
  }

  @Override
  protected DatabaseDescriptor getDatabaseDescriptorImpl(Class<? extends Database> databaseClass)
  {
    // Null for any class outside SQLServerDatabase, so this factory describes only its own
    // databases.
    return SQLServerDatabase.class.isAssignableFrom(databaseClass) ?
      new SQLServerDatabaseDescriptor(databaseClass) : null;
  }
}
