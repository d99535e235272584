package oracle.javatools.db.sql;

/**
 * An error that concerns one fragment (clause) of a query, which it keeps so that the caller can
 * tell where the error lies.
 */
public class SQLQueryClauseException extends SQLQueryException
{
  private final SQLFragment m_fragment;

  /**
   * @param fragment the fragment in error
   * @param message the error message
   */
  public SQLQueryClauseException(SQLFragment fragment, String message)
  {
    super(message);
    // The fragment is kept as given, with no null check, so callers of getFragment must allow for
    // null.
    m_fragment = fragment;
  }

  /**
   * @return the fragment in error
   */
  public SQLFragment getFragment()
  {
    return m_fragment;
  }
}
