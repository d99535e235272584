package oracle.javatools.db.compilation;

/**
 * One error or warning reported by the database when it compiled a source.
 */
public class CompilationErrorInfo
{
  /**
   * All fields are final, so an instance never changes after construction.
   */
  private final int m_line;
  private final int m_column;
  private final String m_text;
  private final boolean m_warning;

  /**
   * Creates an error.
   * @param line the line of the source, from 1
   * @param column the column in the line, from 1
   * @param text the message
   */
  public CompilationErrorInfo(int line, int column, String text)
  {
    // Everything built this way is an error, never a warning.
    this(line, column, text, false);
  }

  /**
   * @param line the line of the source, from 1
   * @param column the column in the line, from 1
   * @param text the message
   * @param warning true for a warning, false for an error
   */
  public CompilationErrorInfo(int line, int column, String text, boolean warning)
  {
    m_line = line;
    m_column = column;
    m_text = text;
    m_warning = warning;
  }

  /** @return the line of the source, from 1 */
  public int getLine()
  {
    return m_line;
  }

  /** @return the column in the line, from 1 */
  public int getColumn()
  {
    return m_column;
  }

  /** @return the message */
  public String getText()
  {
    return m_text;
  }

  /** @return true for a warning, false for an error */
  public boolean isWarning()
  {
    return m_warning;
  }

  @Override
  public String toString()
  {
    // Prints as line/column, kind and message, e.g. 12/5 error: missing semicolon.
    return m_line + "/" + m_column + (m_warning ? " warning: " : " error: ") + m_text;
  }
}
