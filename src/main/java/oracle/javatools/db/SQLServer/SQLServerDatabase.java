package oracle.javatools.db.SQLServer;

import oracle.javatools.db.JdbcDatabase;

/**
 * A Microsoft SQL Server database, read through JDBC metadata and the SQL Server catalog views.
 * <p>
 * IMPLEMENTATION NOTE: Read-only implementor: oracle.javatools.db.SQLServer.SQLServerDatabaseImpl
 */
public interface SQLServerDatabase extends JdbcDatabase
{
  /**
   * The database type SQL Server is registered under.
   */
  public static final String SQLSERVER_DATABASE_TYPE = "SQLServer";
}
