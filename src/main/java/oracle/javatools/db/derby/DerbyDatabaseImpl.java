package oracle.javatools.db.derby;

import java.sql.Connection;

import oracle.javatools.db.jdbc.JdbcDDLDatabase;

/**
 * An Apache Derby database, read and changed as a generic JDBC database.
 */
public class DerbyDatabaseImpl extends JdbcDDLDatabase
{
  /** The registered type of Derby databases. */
  public static final String DATABASE_TYPE = "Derby";

  /** The registered version of Derby databases. */
  public static final int VERSION = 1;

  /**
   * @param connectionName the name of the connection
   * @param userName the user the connection is logged in as
   * @param connection the connection
   */
  public DerbyDatabaseImpl(String connectionName, String userName, Connection connection)
  {
    // Uses the same constants the factory's descriptor is made with, so the database and its
    // descriptor name the same type and version.
    super(connectionName, userName, connection, DATABASE_TYPE, VERSION);
  }
}
