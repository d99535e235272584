/*
 * Stand-in for the maker's JDBC driver class oracle.jdbc.dcn.DatabaseChangeRegistration, which is not
 * available here. The library only passes registrations between the connection and statements.
 */
package oracle.jdbc.dcn;

/**
 * A registration for database change notification, made by an Oracle connection.
 */
public interface DatabaseChangeRegistration
{
}
