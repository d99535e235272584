package oracle.javatools.db.sql;

/**
 * Raised when SQL text cannot be parsed. It holds one or more {@link ParseError}s, each with the
 * offset in the source text where the parser stopped.
 */
public class SQLParseException extends SQLQueryException
{
  /**
   * One syntax error: where it lies, what is wrong and what the parser expected instead.
   */
  public static class ParseError
  {
    /**
     * Not final, because adjustOffset shifts it after construction.
     */
    private int m_offset;
    private final String m_message;
    private final String m_suggestions;

    /**
     * @param offset the offset of the error in the parsed text
     * @param message the error message
     * @param suggestions what the parser expected, comma separated; may be empty
     */
    public ParseError(int offset, String message, String suggestions)
    {
      m_offset = offset;
      m_message = message;
      m_suggestions = suggestions;
    }

    public int getOffset()
    {
      return m_offset;
    }

    public String getMessage()
    {
      return m_message;
    }

    public String getSuggestions()
    {
      return m_suggestions;
    }
  }

  private final ParseError[] m_errors;
  private final String m_source;

  /**
   * @param errors the syntax errors found, at least one
   * @param source the parsed text
   */
  public SQLParseException(ParseError[] errors, String source)
  {
    // The message joins the error messages one per line; no errors gives an empty message.
    super(buildMessage(errors));
    // Cloned so later changes to the caller's array do not reach this exception; null becomes no
    // errors.
    m_errors = errors == null ? new ParseError[0] : errors.clone();
    m_source = source;
  }

  private static String buildMessage(ParseError[] errors)
  {
    StringBuilder sb = new StringBuilder();
    if (errors != null)
    {
      for (ParseError error : errors)
      {
        if (sb.length() > 0)
        {
          sb.append('\n');
        }
        sb.append(error.getMessage());
      }
    }
    return sb.toString();
  }

  /**
   * @return the syntax errors
   */
  public ParseError[] getErrors()
  {
    // The array is cloned, but the ParseError objects are shared, and adjustOffset changes them in
    // place.
    return m_errors.clone();
  }

  /**
   * @return the parsed text
   */
  public String getSource()
  {
    return m_source;
  }

  /**
   * @return the offset of the first error, or -1 if there is none
   */
  public int getOffset()
  {
    return m_errors.length == 0 ? -1 : m_errors[0].getOffset();
  }

  /**
   * Moves the offsets of all errors back by the given amount. A builder that wraps a fragment in
   * a prefix before parsing it uses this so that the offsets count from the start of the
   * fragment.
   * @param delta the number of characters to take off each offset
   */
  public void adjustOffset(int delta)
  {
    for (ParseError error : m_errors)
    {
      // There is no lower bound: with a 20-character prefix an offset of 27 becomes 7, and an
      // error inside the prefix goes negative.
      error.m_offset -= delta;
    }
  }
}
