/*
 * Stand-in for the maker's JDBC driver class oracle.jdbc.OracleCallableStatement, which is not
 * available here. The library calls only members it inherits from CallableStatement.
 */
package oracle.jdbc;

import java.sql.CallableStatement;

/**
 * A callable statement of an Oracle connection.
 */
public interface OracleCallableStatement extends CallableStatement
{
}
