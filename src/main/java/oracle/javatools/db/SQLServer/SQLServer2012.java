package oracle.javatools.db.SQLServer;

import java.sql.Connection;

/**
 * A SQL Server 2012 (or later) database: read and described as SQL Server 2008, under the
 * version DBCoreImpl registers for 2012.
 */
public class SQLServer2012 extends SQLServer2008
{
  /** The version SQL Server 2012 is registered with in DBCoreImpl. */
  static final int VERSION = 110;

  /**
   * @param connectionName the name of the connection
   * @param userName the user the connection is logged in as
   * @param connection the connection
   */
  public SQLServer2012(String connectionName, String userName, Connection connection)
  {
    // Nothing differs from 2008 in reading; getDatabaseVersion tests this class first, so it
    // reports 110.
    super(connectionName, userName, connection);
  }
}
