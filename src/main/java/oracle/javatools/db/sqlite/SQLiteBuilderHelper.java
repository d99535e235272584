package oracle.javatools.db.sqlite;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.Schema;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.token.Token;
import oracle.javatools.db.token.Tokenizer;

/**
 * Reads the CREATE statement SQLite stores for an object in SQLITE_MASTER, for the builders
 * that take an object's details from its source text.
 */
class SQLiteBuilderHelper
{
  /**
   * The stored SQL of one object; the type and the name are compared ignoring case.
   */
  private static final String SQL_QUERY =
    "SELECT SQL FROM SQLITE_MASTER WHERE UPPER(TYPE) = UPPER(?) AND UPPER(NAME) = UPPER(?)";

  /**
   * The declared type of a column, as written in its table's CREATE TABLE (e.g. "varchar(20)").
   */
  private static final String TYPE_QUERY = "SELECT TYPE FROM PRAGMA_TABLE_INFO(?) WHERE NAME = ?";

  /**
   * The primary key columns of a table, in key order.
   */
  private static final String PK_QUERY = "SELECT NAME FROM PRAGMA_TABLE_INFO(?) WHERE PK > 0 ORDER BY PK";

  private final JdbcDatabase m_database;

  /**
   * @param database the SQLite database the objects are read from
   */
  SQLiteBuilderHelper(JdbcDatabase database)
  {
    m_database = database;
  }

  /**
   * Returns the CREATE statement stored for an object.
   * @param type the object type, e.g. "TABLE" or "TRIGGER"
   * @param name the object name
   * @return the statement, or null if there is no such object
   * @throws DBException if the query fails
   */
  String getSQL(String type, String name) throws DBException
  {
    // The values bind to the placeholders in order, type then name. Both sides are upper-cased, so
    // "table" and "emp" find TABLE EMP.
    return new QueryWrapper(m_database, SQL_QUERY, type, name).executeSingleCellQuery();
  }

  /**
   * Returns the stored CREATE statement of an object split into tokens.
   * @param type the object type, e.g. "TABLE"
   * @param name the object name
   * @return the first token (the opening end marker) of the statement, or null if there is no
   * such object or its statement cannot be read
   */
  Token getSQLFirstToken(String type, String name)
  {
    String sql = null;
    try
    {
      // A failed query is logged and treated like a missing object, so callers only ever see null.
      sql = getSQL(type, name);
    }
    catch (DBException e)
    {
      DBLog.getLogger(this).log(Level.WARNING, "Cannot read the SQL of " + type + " " + name, e);
    }
    // Tokenizing only happens when stored text was found. An object without stored SQL gives null.
    return sql == null ? null : Tokenizer.tokenize(sql);
  }

  /**
   * Returns the data type attributes written in a column's declared type, such as the size of
   * VARCHAR(20); the driver reports the type name without them.
   * @param schema the schema of the table
   * @param table the table name
   * @param column the column name
   * @return the attribute values by name, or null if the declared type cannot be read or parsed
   */
  Map<String, Object> getDeclaredTypeAttributes(Schema schema, String table, String column)
  {
    try
    {
      // The values bind in order: table, then column. The column name is compared with a plain
      // "=", unlike the UPPER comparisons of SQL_QUERY.
      String declared = new QueryWrapper(m_database, TYPE_QUERY, table, column).executeSingleCellQuery();
      // The declared text, e.g. "varchar(20)", is parsed into a usage whose attributes carry the
      // size.
      DataTypeUsage usage = DataTypeHelper.getDataTypeUsageForString(m_database, schema, declared);
      return usage == null ? null : usage.getAttributeValues();
    }
    catch (DBException e)
    {
      DBLog.getLogger(this).log(Level.WARNING, "Cannot read the type of " + table + "." + column, e);
      return null;
    }
  }

  /**
   * Returns the primary key columns of a table, whether or not the key is written with a name.
   * @param table the table name
   * @return the column names in key order; empty if the table has no primary key or they cannot
   * be read
   */
  List<String> getPrimaryKeyColumns(String table)
  {
    // The list is final so the anonymous QueryRunnable can fill it.
    final List<String> cols = new ArrayList<String>();
    try
    {
      new QueryWrapper(m_database, PK_QUERY, table).executeQuery(new QueryWrapper.QueryRunnable()
      {
        @Override
        public void processResultSet(ResultSet rs) throws SQLException
        {
          // Rows arrive in key position order, and columns with PK 0 are not part of the key. For
          // PRIMARY KEY (B, A) this gives [B, A].
          while (rs.next())
          {
            cols.add(rs.getString(1));
          }
        }
      });
    }
    catch (DBException e)
    {
      // If reading fails partway, the columns read before the failure stay in the list.
      DBLog.getLogger(this).log(Level.WARNING, "Cannot read the primary key of " + table, e);
    }
    // The result is never null, only empty.
    return cols;
  }
}
