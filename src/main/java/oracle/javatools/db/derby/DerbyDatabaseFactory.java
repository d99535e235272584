package oracle.javatools.db.derby;

import java.sql.Connection;

import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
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
}
