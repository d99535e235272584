package oracle.javatools.db.ddl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Generated DDL: a sequence of statements, each with the kind of statement it is. The kind gives
 * the text that terminates the statement in a script (e.g. ";").
 *
 * @param <T> the kind of the statements
 */
public class DDL<T extends DDLType<T>>
{
  private final List<Statement<T>> m_statements = new ArrayList<Statement<T>>();

  /**
   * Adds a statement at the end.
   * @param type the kind of statement
   * @param text the statement, without its terminator
   */
  public void append(T type, String text)
  {
    m_statements.add(new Statement<T>(text, type));
  }

  /**
   * Adds the statements of other DDL at the end.
   * @param ddl the DDL to add
   */
  public void append(DDL<T> ddl)
  {
    // The other DDL's Statement objects are shared, not copied. They cannot change, and later
    // appends to either list do not reach the other.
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
    // This is a fresh read-only copy on each call, so statements appended afterwards do not show
    // in it.
    return Collections.unmodifiableList(texts);
  }

  /**
   * @param index the position of a statement, from 0
   * @return the kind of the statement
   */
  public T getStatementType(int index)
  {
    // An index outside 0 to size()-1 throws IndexOutOfBoundsException.
    return m_statements.get(index).m_type;
  }

  /**
   * @param type a kind of statement
   * @return the texts of the statements of that kind (kinds that compare as equal), in order
   */
  public List<String> get(T type)
  {
    List<String> texts = new ArrayList<String>();
    for (Statement<T> s : m_statements)
    {
      // Kinds match by compareTo, not equals, so distinct kind objects that compare as equal
      // select the same statements.
      if (s.m_type.compareTo(type) == 0)
      {
        texts.add(s.m_text);
      }
    }
    return texts;
  }

  /**
   * Removes the statements of a kind (kinds that compare as equal).
   * @param type the kind of statement
   */
  public void remove(T type)
  {
    for (Iterator<Statement<T>> it = m_statements.iterator(); it.hasNext(); )
    {
      if (it.next().m_type.compareTo(type) == 0)
      {
        it.remove();
      }
    }
  }

  /**
   * Puts the statements in the order of their kinds; statements of the same kind keep their
   * order.
   */
  public void sort()
  {
    // Collections.sort is stable, which keeps statements of the same kind in the order they were
    // appended, as DDLType requires.
    Collections.sort(m_statements, (a, b) -> a.m_type.compareTo(b.m_type));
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
   * @param includeTerminators true to end each statement with its kind's terminator, as in a
   *   script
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
      // A kind whose terminator is null ends its statements with nothing, even in a script.
      if (includeTerminators && s.m_type.getTerminator() != null)
      {
        sb.append(s.m_type.getTerminator());
      }
    }
    return sb.toString();
  }

  private static final class Statement<T>
  {
    private final String m_text;
    private final T m_type;

    Statement(String text, T type)
    {
      m_text = text;
      m_type = type;
    }
  }
}
