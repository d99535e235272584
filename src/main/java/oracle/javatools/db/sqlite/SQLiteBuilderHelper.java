package oracle.javatools.db.sqlite;

import java.util.logging.Level;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.JdbcDatabase;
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
      sql = getSQL(type, name);
    }
    catch (DBException e)
    {
      DBLog.getLogger(this).log(Level.WARNING, "Cannot read the SQL of " + type + " " + name, e);
    }
    return sql == null ? null : Tokenizer.tokenize(sql);
  }
}
