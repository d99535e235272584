package oracle.javatools.db.ddl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Generated DDL: a sequence of statements, each with the kind of statement it is and the text
 * that terminates it in a script (e.g. ";", or "/" on a line of its own after a PL/SQL block).
 *
 * @param <T> the kind of the statements
 */
public class DDL<T>
{
  private final List<Statement<T>> m_statements = new ArrayList<Statement<T>>();

  /**
   * Adds a statement at the end.
   * @param text the statement, without its terminator
   * @param type the kind of statement
   * @param terminator the text that ends the statement in a script, e.g. ";"
   */
  public void addStatement(String text, T type, String terminator)
  {
    m_statements.add(new Statement<T>(text, type, terminator));
  }

  /**
   * Adds the statements of other DDL at the end.
   * @param ddl the DDL to add
   */
  public void append(DDL<T> ddl)
  {
    m_statements.addAll(ddl.m_statements);
  }

  /**
   * @return the number of statements
   */
  public int size()
  {
    return m_statements.size();
  }

  /**
   * @return the texts of the statements, without terminators, in order
   */
  public List<String> getStatements()
  {
    List<String> texts = new ArrayList<String>(m_statements.size());
    for (Statement<T> s : m_statements)
    {
      texts.add(s.m_text);
    }
    return Collections.unmodifiableList(texts);
  }

  /**
   * @param index the position of a statement, from 0
   * @return the kind of the statement
   */
  public T getStatementType(int index)
  {
    return m_statements.get(index).m_type;
  }

  /**
   * @return the statements without terminators, one after the other on separate lines
   */
  @Override
  public String toString()
  {
    return toString(false);
  }

  /**
   * @param includeTerminators true to end each statement with its terminator, as in a script
   * @return the statements one after the other on separate lines
   */
  public String toString(boolean includeTerminators)
  {
    StringBuilder sb = new StringBuilder();
    for (Statement<T> s : m_statements)
    {
      if (sb.length() > 0)
      {
        sb.append('\n');
      }
      sb.append(s.m_text);
      if (includeTerminators && s.m_terminator != null)
      {
        sb.append(s.m_terminator);
      }
    }
    return sb.toString();
  }

  private static final class Statement<T>
  {
    private final String m_text;
    private final T m_type;
    private final String m_terminator;

    Statement(String text, T type, String terminator)
    {
      m_text = text;
      m_type = type;
      m_terminator = terminator;
    }
  }
}
