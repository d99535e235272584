package oracle.javatools.db.mysql;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.javatools.db.BaseDatabaseCreator;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseDescriptor;

/**
 * Creates the Database for the connections DBCoreImpl's MySQL matcher accepts (database product
 * name "MySQL"): a MySQL5 for a server of major version 5 or later, a MySQLDatabaseImpl for an
 * older one. Makes the descriptor of both.
 */
public class MySQLDatabaseFactory extends BaseDatabaseCreator
{
  @Override
  protected Database createDatabaseImpl(String connectionName, String userName,
                                        Connection connection) throws DBException
  {
    int major;
    try
    {
      // Only the major number is read. 5.0.x and 8.0.x both give a MySQL5, and 4.1.x gives a
      // MySQLDatabaseImpl.
      major = connection.getMetaData().getDatabaseMajorVersion();
    }
    catch (SQLException e)
    {
      // A failure to read the metadata is rethrown as DBException, and no database is created.
      throw new DBException(e);
    }
    return major >= 5 ? new MySQL5(connectionName, userName, connection) :
      new MySQLDatabaseImpl(connectionName, userName, connection);
  }

  @Override
  protected DatabaseDescriptor getDatabaseDescriptorImpl(Class<? extends Database> databaseClass)
  {
    // null for any class not derived from MySQLDatabaseImpl.
    return MySQLDatabaseImpl.class.isAssignableFrom(databaseClass) ?
      new MySQLDatabaseDescriptor(databaseClass) : null;
  }
}
