package oracle.javatools.db.sql;

/**
 * Raised when the building of a query is cancelled, for instance because the building thread was
 * interrupted. Builders rethrow it at once rather than collecting it with other errors.
 */
public class SQLQueryCancelledException extends SQLQueryException
{
  private static final String MESSAGE = "The building of the query was cancelled.";

  /**
   * Creates the exception for a cancelled build.
   */
  public SQLQueryCancelledException()
  {
    // A cancelled build has no detail to report, so every instance carries the same fixed message.
    super(MESSAGE);
  }
}
