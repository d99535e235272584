/*
 * Stand-in for the maker's JDBC driver class oracle.jdbc.OracleConnection, which is not available here.
 * Only the members this library calls; a connection of a driver without them never is one.
 */
package oracle.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdbc.dcn.DatabaseChangeRegistration;

/**
 * A JDBC connection to an Oracle database, with the Oracle extensions the library uses.
 */
public interface OracleConnection extends Connection
{
  /** Registration property: notify changes of query results rather than of whole objects. */
  String DCN_QUERY_CHANGE_NOTIFICATION = "DCN_QUERY_CHANGE_NOTIFICATION";

  /** Registration property: notify on a best-effort basis, allowing false positives. */
  String DCN_BEST_EFFORT = "DCN_BEST_EFFORT";

  /**
   * @return the schema the session works in
   * @throws SQLException if it cannot be read
   */
  String getCurrentSchema() throws SQLException;

  /**
   * @return the properties the connection was made with, e.g. "database" and "user"
   */
  Properties getProperties();

  /**
   * @return the time zone of the session, or null if none has been set
   */
  String getSessionTimeZone();

  /**
   * @param regionName a time zone region or offset, e.g. "Europe/Paris" or "+01:00"
   * @throws SQLException if the session rejects it
   */
  void setSessionTimeZone(String regionName) throws SQLException;

  /**
   * @return 0 if the server answers, another value otherwise
   * @throws SQLException if the server cannot be reached
   */
  int pingDatabase() throws SQLException;

  /**
   * Registers for change notification.
   * @param options the registration properties, e.g. {@link #DCN_BEST_EFFORT}
   * @return the registration, to attach to statements
   * @throws SQLException if the registration is refused
   */
  DatabaseChangeRegistration registerDatabaseChangeNotification(Properties options) throws SQLException;

  /**
   * @param registration a registration made by {@link #registerDatabaseChangeNotification}
   * @throws SQLException if it cannot be removed
   */
  void unregisterDatabaseChangeNotification(DatabaseChangeRegistration registration) throws SQLException;
}
