package oracle.javatools.db.derby;

import java.sql.Connection;

import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseDescriptor;
import oracle.javatools.db.jdbc.JdbcDatabaseDescriptor;
import oracle.javatools.db.jdbc.JdbcDatabaseFactory;

/**
 * Creator of Apache Derby databases, for the connections the Derby matcher accepts.
 */
public class DerbyDatabaseFactory extends JdbcDatabaseFactory
{
  @Override
  protected Database createDatabaseImpl(String connectionName, String userName, Connection connection)
    throws DBException
  {
    return new DerbyDatabaseImpl(connectionName, userName, connection);
  }

  /**
   * Describes the Derby database by its own type and version.
   */
  @Override
  protected DatabaseDescriptor getDatabaseDescriptorImpl(Class<? extends Database> databaseClass)
  {
    // A class that is neither DerbyDatabaseImpl nor a subclass of it gets null, not a descriptor;
    // subclasses are described with Derby's type and version.
    return DerbyDatabaseImpl.class.isAssignableFrom(databaseClass) ?
      new JdbcDatabaseDescriptor(databaseClass, DerbyDatabaseImpl.DATABASE_TYPE, DerbyDatabaseImpl.VERSION) : null;
  }
}
