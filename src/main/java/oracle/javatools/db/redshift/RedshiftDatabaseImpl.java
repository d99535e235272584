package oracle.javatools.db.redshift;

import java.sql.Connection;

import oracle.javatools.db.jdbc.JdbcDDLDatabase;

/**
 * An Amazon Redshift database, read and changed as a generic JDBC database.
 */
public class RedshiftDatabaseImpl extends JdbcDDLDatabase
{
  /** The registered type of Redshift databases. */
  public static final String DATABASE_TYPE = "Redshift";

  /** The registered version of Redshift databases. */
  public static final int VERSION = 80;

  /**
   * @param connectionName the name of the connection
   * @param userName the user the connection is logged in as
   * @param connection the connection
   */
  public RedshiftDatabaseImpl(String connectionName, String userName, Connection connection)
  {
    // Uses the same DATABASE_TYPE and VERSION that RedshiftDatabaseCreator puts in its descriptor,
    // so the database and its descriptor report the same type and version.
    super(connectionName, userName, connection, DATABASE_TYPE, VERSION);
  }
}
