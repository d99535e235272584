package oracle.javatools.db.sybase;

import java.sql.Connection;

/**
 * A Sybase Adaptive Server Enterprise 15 (or later) database: read as Enterprise 12, and
 * described under version 150.
 */
public class AdaptiveServerEnterprise15DatabaseImpl extends AdaptiveServerEnterpriseDatabaseImpl
{
  /**
   * @param connectionName the name of the connection
   * @param userName the user the connection is logged in as
   * @param connection the connection
   */
  public AdaptiveServerEnterprise15DatabaseImpl(String connectionName, String userName, Connection connection)
  {
    // No builders of its own: it inherits the Enterprise 12 table and view builders, and only its
    // class differs for the descriptor.
    super(connectionName, userName, connection);
  }
}
