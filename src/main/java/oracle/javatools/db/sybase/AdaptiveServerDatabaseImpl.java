package oracle.javatools.db.sybase;

import java.sql.Connection;

import oracle.javatools.db.jdbc.JdbcDDLDatabase;

/**
 * Base of the Sybase Adaptive Server databases, read through JDBC metadata as a generic JDBC
 * database is. Its type and version are those of the descriptor of the registered subclass.
 */
public abstract class AdaptiveServerDatabaseImpl extends JdbcDDLDatabase implements AdaptiveServerDatabase
{
  /**
   * @param connectionName the name of the connection
   * @param userName the user the connection is logged in as
   * @param connection the connection
   */
  protected AdaptiveServerDatabaseImpl(String connectionName, String userName, Connection connection)
  {
    // Nothing Adaptive Server specific is set up here. Subclasses such as the Enterprise database
    // register their own builders.
    super(connectionName, userName, connection);
  }
}
