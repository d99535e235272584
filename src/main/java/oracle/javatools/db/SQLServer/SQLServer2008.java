package oracle.javatools.db.SQLServer;

import java.sql.Connection;

/**
 * A SQL Server 2008 (or later) database: read as SQL Server 2005; its descriptor adds the date
 * and time data types of 2008 (DATE, TIME, DATETIME2, DATETIMEOFFSET).
 */
public class SQLServer2008 extends SQLServer2005
{
  /** The version SQL Server 2008 is registered with in DBCoreImpl. */
  static final int VERSION = 100;

  /**
   * @param connectionName the name of the connection
   * @param userName the user the connection is logged in as
   * @param connection the connection
   */
  public SQLServer2008(String connectionName, String userName, Connection connection)
  {
    // Nothing is overridden, so reading is as for 2005; only the descriptor's registered types
    // differ, keyed by this class's VERSION.
    super(connectionName, userName, connection);
  }
}
