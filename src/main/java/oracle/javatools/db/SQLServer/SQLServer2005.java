package oracle.javatools.db.SQLServer;

import java.sql.Connection;

import oracle.javatools.db.DBException;
import oracle.javatools.db.execute.QueryWrapper;

/**
 * A SQL Server 2005 (or later) database. From 2005 on a database user has a default schema of
 * its own, read from the sys catalog views; the current user is the database user, not the
 * login.
 */
public class SQLServer2005 extends SQLServerDatabaseImpl
{
  /** The version SQL Server 2005 is registered with in DBCoreImpl. */
  static final int VERSION = 90;

  /**
   * @param connectionName the name of the connection
   * @param userName the user the connection is logged in as
   * @param connection the connection
   */
  public SQLServer2005(String connectionName, String userName, Connection connection)
  {
    super(connectionName, userName, connection);
  }

  /**
   * @return the database user of the connection
   */
  @Override
  protected String queryCurrentUserName() throws DBException
  {
    // This is the database user, not the login the connection was opened with.
    return new QueryWrapper(this, SQLServerDictionaryQueries.CURRENT_USER_QUERY).executeSingleCellQuery();
  }

  /**
   * @return the default schema of the database user, or as for other databases if it has none
   */
  @Override
  protected String queryCurrentSchemaName() throws DBException
  {
    String schema = new QueryWrapper(this, SQLServerDictionaryQueries.CURRENT_SCHEMA_QUERY).executeSingleCellQuery();
    // A user with no default schema gives null here, so the superclass's way of finding the schema
    // is used instead.
    return (schema != null) ? schema : super.queryCurrentSchemaName();
  }
}
