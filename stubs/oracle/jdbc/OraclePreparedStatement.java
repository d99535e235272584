/*
 * Stand-in for the maker's JDBC driver class oracle.jdbc.OraclePreparedStatement, which is not
 * available here. Only the members this library calls.
 */
package oracle.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.jdbc.dcn.DatabaseChangeRegistration;

/**
 * A prepared statement of an Oracle connection, with binds by name and change notification.
 */
public interface OraclePreparedStatement extends PreparedStatement
{
  /**
   * Attaches the statement's queries to a change notification registration.
   * @param registration the registration
   * @throws SQLException if it cannot be attached
   */
  void setDatabaseChangeRegistration(DatabaseChangeRegistration registration) throws SQLException;

  /**
   * Binds SQL NULL to the named bind variable.
   * @param parameterName the bind variable name, without the colon
   * @param sqlType the SQL type, from java.sql.Types
   * @throws SQLException if there is no such bind variable
   */
  void setNullAtName(String parameterName, int sqlType) throws SQLException;
}
