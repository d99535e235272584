package oracle.javatools.db;

/**
 * The exception raised when an operation on database objects fails. It may name the object the
 * failure concerns, and exceptions may be chained with {@link #append} so that several faults are
 * reported together.
 */
public class DBException extends Exception
{
  /** The object the failure concerns, may be null. */
  private final transient DBObject m_object;

  /** The next exception in a chain built by append, may be null. */
  private DBException m_next;

  /**
   * Creates an exception that wraps another one and takes its message.
   * @param cause the underlying exception
   */
  public DBException(Throwable cause)
  {
    // A null cause gives a null message.
    this(null, cause == null ? null : cause.getMessage(), cause);
  }

  /**
   * Creates an exception about an object.
   * @param obj the object the failure concerns, may be null
   * @param message the description of the failure
   */
  public DBException(DBObject obj, String message)
  {
    this(obj, message, null);
  }

  /**
   * Creates an exception about an object that wraps another exception and takes its message.
   * @param obj the object the failure concerns, may be null
   * @param cause the underlying exception
   */
  public DBException(DBObject obj, Throwable cause)
  {
    this(obj, cause == null ? null : cause.getMessage(), cause);
  }

  /**
   * Creates an exception about an object that wraps another exception.
   * @param obj the object the failure concerns, may be null
   * @param message the description of the failure
   * @param cause the underlying exception, may be null
   */
  public DBException(DBObject obj, String message, Throwable cause)
  {
    super(message, cause);
    // The field is transient, so a deserialized exception has no object and getDBObject() returns
    // null.
    m_object = obj;
  }

  /**
   * @return the object the failure concerns, or null
   */
  public DBObject getDBObject()
  {
    return m_object;
  }

  /**
   * Chains an exception after this one, as {@link #append} does.
   * @param next the exception to chain, may be null
   */
  public void setNextException(DBException next)
  {
    // This is non-null, so append always returns this, and the result can be ignored.
    append(this, next);
  }

  /**
   * Returns this exception's message followed, one per line, by the messages of the exceptions
   * appended to it.
   */
  @Override
  public String getMessage()
  {
    String msg = super.getMessage();
    if (m_next != null)
    {
      StringBuilder sb = new StringBuilder();
      if (msg != null)
      {
        sb.append(msg);
      }
      // Each later exception gives only its own message. Calling getMessage() on it would repeat
      // its followers: for A→B→C, B would give "B\nC" and C would appear twice.
      for (DBException e = m_next; e != null; e = e.m_next)
      {
        String next = e.getLocalMessage();
        if (next != null)
        {
          // Null messages are skipped, and a newline only separates two messages.
          if (sb.length() > 0)
          {
            sb.append('\n');
          }
          sb.append(next);
        }
      }
      msg = sb.toString();
    }
    return msg;
  }

  /**
   * @return the message of this exception alone, without the appended ones
   */
  private String getLocalMessage()
  {
    return super.getMessage();
  }

  /**
   * Chains one exception after another, so that several faults travel as one exception.
   * @param first the exception to append to, may be null
   * @param next the exception to append, may be null
   * @return first with next appended at the end of its chain, or next if first is null
   */
  public static DBException append(DBException first, DBException next)
  {
    if (first == null)
    {
      return next;
    }
    // Appending an exception to itself is ignored; otherwise its m_next would point to itself and
    // the loops would never end.
    if (next != null && next != first)
    {
      DBException last = first;
      while (last.m_next != null)
      {
        last = last.m_next;
      }
      // Next keeps its own chain, so all of it follows the last exception of first.
      last.m_next = next;
    }
    return first;
  }
}
