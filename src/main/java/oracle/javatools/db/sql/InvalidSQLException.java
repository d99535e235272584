package oracle.javatools.db.sql;

/**
 * Raised when a database refuses a SQL statement. It keeps the statement and the position of the
 * error within it, as reported by the database.
 */
public class InvalidSQLException extends SQLQueryException
{
  private final String m_sql;
  /**
   * Stored as reported, with no range check; whether counting starts at zero or one depends on the
   * caller.
   */
  private final int m_position;

  /**
   * @param sql the refused statement
   * @param message the database's error message
   * @param position the position of the error in the statement
   */
  public InvalidSQLException(String sql, String message, int position)
  {
    super(message);
    m_sql = sql;
    m_position = position;
  }

  /**
   * @return the refused statement
   */
  public String getSQL()
  {
    return m_sql;
  }

  /**
   * @return the position of the error in the statement
   */
  public int getPosition()
  {
    return m_position;
  }
}
