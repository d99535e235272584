package oracle.javatools.db.jdbc;

import java.sql.Connection;

import oracle.javatools.db.BaseDatabaseCreator;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseDescriptor;

/**
 * Creator of generic JDBC databases. Registered without a connection matcher, it is asked last
 * and makes a {@link JdbcDDLDatabase} for any connection.
 */
public class JdbcDatabaseFactory extends BaseDatabaseCreator
{
  @Override
  protected Database createDatabaseImpl(String connectionName, String userName, Connection connection)
    throws DBException
  {
    // Accepts any connection without checking it, since this creator is the fallback asked after
    // all the others.
    return new JdbcDDLDatabase(connectionName, userName, connection);
  }

  /**
   * Describes the generic JDBC database and its subclasses.
   */
  @Override
  protected DatabaseDescriptor getDatabaseDescriptorImpl(Class<? extends Database> databaseClass)
  {
    // Null for any class outside the JdbcDDLDatabase hierarchy, including Database itself.
    return JdbcDDLDatabase.class.isAssignableFrom(databaseClass) ? new JdbcDatabaseDescriptor(databaseClass) : null;
  }
}
