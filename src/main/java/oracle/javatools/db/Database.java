package oracle.javatools.db;

import java.sql.Connection;

/**
 * A provider of the objects of a live database, reached through a JDBC connection. Databases are
 * made by {@link DatabaseFactory} from a connection, by the creator registered for the kind of
 * database the connection is to.
 */
public interface Database extends DBObjectProvider
{
  /**
   * @return the type of the database, as registered with the {@link DatabaseRegistry}, e.g.
   *         "Oracle Database"
   */
  String getDatabaseType();

  /**
   * @return the version of the database, as registered with the {@link DatabaseRegistry}, e.g.
   *         50 for MySQL 5
   */
  int getDatabaseVersion();

  /**
   * @return the JDBC connection to the database
   */
  Connection getConnection();

  /**
   * @return the name of the connection, used to tell databases apart in messages
   */
  String getConnectionName();

  /**
   * @return the user the connection is logged in as
   * @throws DBException if the user name cannot be read from the database
   */
  String getUserName() throws DBException;
}
