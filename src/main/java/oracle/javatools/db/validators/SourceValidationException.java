package oracle.javatools.db.validators;

import oracle.javatools.db.DBObject;

/**
 * A fault in the source text of an object, located by its start and end offsets in the source.
 */
public class SourceValidationException extends ValidationException
{
  /**
   * The kinds of source fault.
   */
  public enum ErrorType
  {
    /** The source does not parse. */
    SYNTAX,
    /** Generated column sequence code does not match the columns it serves. */
    COLSEQ
  }

  private final ErrorType m_errorType;

  /**
   * Stored as given; nothing here checks that start is not after end or that either offset lies
   * within the source.
   */
  private final int m_startOffset;

  private final int m_endOffset;

  /**
   * @param obj the object whose source is at fault
   * @param type the kind of fault
   * @param start the offset in the source where the fault starts
   * @param end the offset in the source where the fault ends
   * @param message the description of the fault
   */
  public SourceValidationException(DBObject obj, ErrorType type, int start, int end, String message)
  {
    // The property path is always "source", so callers locate the fault by the offsets rather than
    // by a property.
    super(obj, "source", message);
    m_errorType = type;
    m_startOffset = start;
    m_endOffset = end;
  }

  public ErrorType getErrorType()
  {
    return m_errorType;
  }

  public int getStartOffset()
  {
    return m_startOffset;
  }

  public int getEndOffset()
  {
    return m_endOffset;
  }
}
