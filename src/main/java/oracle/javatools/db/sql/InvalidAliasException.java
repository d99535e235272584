package oracle.javatools.db.sql;

/**
 * Raised when an alias given to a select item or FROM object is not valid.
 */
public class InvalidAliasException extends SQLQueryException
{
  /**
   * Held apart from the message and stored unchecked, so it may be null.
   */
  private final String m_alias;

  /**
   * @param alias the invalid alias
   * @param message the error message
   */
  public InvalidAliasException(String alias, String message)
  {
    super(message);
    m_alias = alias;
  }

  /**
   * @return the invalid alias
   */
  public String getAlias()
  {
    return m_alias;
  }
}
