package oracle.javatools.db.redshift;

import java.sql.Connection;

import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.jdbc.JdbcDatabaseFactory;

/**
 * Creator of Amazon Redshift databases, for the connections the Redshift matcher accepts.
 */
public class RedshiftDatabaseCreator extends JdbcDatabaseFactory
{
  @Override
  protected Database createDatabaseImpl(String connectionName, String userName, Connection connection)
    throws DBException
  {
    return new RedshiftDatabaseImpl(connectionName, userName, connection);
  }
}
