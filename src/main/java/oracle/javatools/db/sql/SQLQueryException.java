package oracle.javatools.db.sql;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;

/**
 * Raised when a SQL query or expression cannot be built. Several errors found in one pass can be
 * chained with {@link #setNextException}; the message then lists all of them.
 */
public class SQLQueryException extends DBException
{
  /**
   * Creates an exception with the given (already translated) message.
   * @param message the error message
   */
  public SQLQueryException(String message)
  {
    // The cast selects the DBObject constructor. A query error is tied to no database object.
    super((DBObject) null, message);
  }

  /**
   * Chains another error at the end of this error's chain.
   * @param next the error to chain
   */
  public void setNextException(SQLQueryException next)
  {
    // The error goes after the last one already chained. Chaining b and then c onto a gives a, b,
    // c.
    DBException.append(this, next);
  }
}
