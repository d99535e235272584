package oracle.javatools.db;

import java.sql.SQLException;

import oracle.javatools.db.datatypes.DataType;

/**
 * A database whose objects are read through standard JDBC metadata. The ANSI_ constants name the
 * ANSI SQL types that a database's own data types are registered as equivalent to.
 */
public interface JdbcDatabase extends Database
{
  /**
   * These strings are matched as written, with the single space in multiword names such as BIT
   * VARYING and DOUBLE PRECISION; interface fields are implicitly public static final.
   */
  String ANSI_BIGINT = "BIGINT";
  String ANSI_BIT = "BIT";
  String ANSI_BIT_VARYING = "BIT VARYING";
  String ANSI_CHARACTER = "CHARACTER";
  String ANSI_CHARACTER_VARYING = "CHARACTER VARYING";
  String ANSI_DECIMAL = "DECIMAL";
  String ANSI_DOUBLE_PRECISION = "DOUBLE PRECISION";
  /**
   * INT and INTEGER are distinct constants, so a mapping keyed on one spelling does not match the
   * other.
   */
  String ANSI_INT = "INT";
  String ANSI_INTEGER = "INTEGER";
  String ANSI_NUMERIC = "NUMERIC";
  String ANSI_SMALLINT = "SMALLINT";
  String ANSI_TIMESTAMP = "TIMESTAMP";
  String ANSI_VARCHAR = "VARCHAR";

  /**
   * Converts a type name as the JDBC driver reports it to the name the database's data types are
   * registered under.
   * @param typeName the name reported by the driver
   * @return the registered name
   */
  String normaliseDataTypeName(String typeName);

  /**
   * Converts a column default as the JDBC driver reports it to the expression to keep on the
   * column.
   * @param dataType the data type of the column
   * @param defaultValue the default reported by the driver
   * @return the default value expression
   */
  String normaliseDefaultValue(DataType dataType, String defaultValue);

  /**
   * Returns the data type of a name, creating and registering a data type for the name if the
   * database has none yet (drivers report types the database was not described with).
   * @param typeName the data type name
   * @return the data type
   */
  DataType getOrCreateDataType(String typeName);

  /**
   * Converts an object name to the form the JDBC driver's metadata calls expect.
   * @param name the object name
   * @return the name to pass to the driver
   */
  String getNameForDriver(String name);

  /**
   * @return true if the database's objects are grouped in schemas
   */
  boolean isUseSchema();

  /**
   * @return true if the driver reports the database's schemas as catalogs
   */
  boolean catalogIsSchema();

  /**
   * Tells whether an SQL error means that the driver does not support what it was asked, so the
   * object being built goes without that part rather than failing.
   * @param e the error
   * @return true if the operation is not supported by the driver
   */
  boolean isUnsupportedOperation(SQLException e);
}
