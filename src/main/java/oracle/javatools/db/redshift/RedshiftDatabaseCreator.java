package oracle.javatools.db.redshift;

import java.sql.Connection;

import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseDescriptor;
import oracle.javatools.db.jdbc.JdbcDatabaseDescriptor;
import oracle.javatools.db.jdbc.JdbcDatabaseFactory;

/**
 * Creator of Amazon Redshift databases, for the connections the Redshift matcher accepts.
 */
public class RedshiftDatabaseCreator extends JdbcDatabaseFactory
{
  /**
   * Builds the Redshift database for a connection, passing the connection name, user name and
   * connection through unchanged.
   */
  @Override
  protected Database createDatabaseImpl(String connectionName, String userName, Connection connection)
    throws DBException
  {
    return new RedshiftDatabaseImpl(connectionName, userName, connection);
  }

  /**
   * Describes the Redshift database by its own type and version.
   */
  @Override
  protected DatabaseDescriptor getDatabaseDescriptorImpl(Class<? extends Database> databaseClass)
  {
    // Only RedshiftDatabaseImpl or a subclass of it gets a descriptor. Any other class, such as a
    // generic JDBC database class, gets null.
    return RedshiftDatabaseImpl.class.isAssignableFrom(databaseClass) ?
      new JdbcDatabaseDescriptor(databaseClass, RedshiftDatabaseImpl.DATABASE_TYPE, RedshiftDatabaseImpl.VERSION) : null;
  }
}
