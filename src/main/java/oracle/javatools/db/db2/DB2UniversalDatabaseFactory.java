package oracle.javatools.db.db2;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.javatools.db.BaseDatabaseCreator;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseDescriptor;

/**
 * Creates the Database for the connections DBCoreImpl's DB2 matcher accepts, by the server's
 * major version: DB2v10UniversalDatabaseImpl from 10 on, DB2v9UniversalDatabaseImpl for 9,
 * DB2UniversalDatabaseImpl below. Makes the descriptor of each.
 */
public class DB2UniversalDatabaseFactory extends BaseDatabaseCreator
{
  @Override
  protected Database createDatabaseImpl(String connectionName, String userName,
                                        Connection connection) throws DBException
  {
    int major;
    try
    {
      // This is the major version of the database server that the connection reports, not the
      // driver's version.
      major = connection.getMetaData().getDatabaseMajorVersion();
    }
    catch (SQLException e)
    {
      throw new DBException(e);
    }
    // The checks run from the newest version down, so any version above 10 (e.g. 11) also gets the
    // v10 class. Versions 8 and below fall through to the base class.
    if (major >= 10)
    {
      return new DB2v10UniversalDatabaseImpl(connectionName, userName, connection);
    }
    if (major == 9)
    {
      return new DB2v9UniversalDatabaseImpl(connectionName, userName, connection);
    }
    return new DB2UniversalDatabaseImpl(connectionName, userName, connection);
  }

  /**
   * Version 9 classes (and their subclasses) get the v9 descriptor, other DB2 classes the DB2
   * descriptor.
   */
  @Override
  protected DatabaseDescriptor getDatabaseDescriptorImpl(Class<? extends Database> databaseClass)
  {
    // The v9 test must come first. The v9 classes are DB2UniversalDatabase too, so the next test
    // would give them the plain DB2 descriptor. Classes that are not DB2 get null.
    if (DB2v9UniversalDatabaseImpl.class.isAssignableFrom(databaseClass))
    {
      return new DB2v9DatabaseDescriptor(databaseClass.asSubclass(DB2v9UniversalDatabaseImpl.class));
    }
    if (DB2UniversalDatabase.class.isAssignableFrom(databaseClass))
    {
      return new DB2DatabaseDescriptor(databaseClass);
    }
    return null;
  }
}
