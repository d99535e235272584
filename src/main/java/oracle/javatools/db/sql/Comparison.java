package oracle.javatools.db.sql;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.property.Transient;
import oracle.javatools.util.ModelUtil;

/**
 * A comparison condition: two expressions compared (A = B, A LIKE B, A &gt; ANY (list)), a test of
 * one expression (A IS NULL, A IS JSON), EXISTS (subquery), or REGEXP_LIKE(arguments). In a
 * hierarchical query either side may carry the PRIOR operator.
 */
public class Comparison extends Operation
{
  /** How a comparator is written with its arguments. */
  private enum Form
  {
    /** left OP right */
    BINARY,
    /** left OP [argument] */
    POSTFIX,
    /** OP argument */
    PREFIX,
    /** OP(arguments) */
    CALL
  }

  /**
   * The comparators, with their SQL text.
   */
  public enum Comparator
  {
    EQUAL("="),
    NOT_EQUAL("<>"),
    LESS("<"),
    GREATER(">"),
    LESS_EQUAL("<="),
    GREATER_EQUAL(">="),
    EQUAL_ANY("= ANY"),
    EQUAL_SOME("= SOME"),
    EQUAL_ALL("= ALL"),
    NOT_EQUAL_ANY("<> ANY"),
    NOT_EQUAL_SOME("<> SOME"),
    NOT_EQUAL_ALL("<> ALL"),
    LESS_ANY("< ANY"),
    LESS_SOME("< SOME"),
    LESS_ALL("< ALL"),
    GREATER_ANY("> ANY"),
    GREATER_SOME("> SOME"),
    GREATER_ALL("> ALL"),
    LESS_EQUAL_ANY("<= ANY"),
    LESS_EQUAL_SOME("<= SOME"),
    LESS_EQUAL_ALL("<= ALL"),
    GREATER_EQUAL_ANY(">= ANY"),
    GREATER_EQUAL_SOME(">= SOME"),
    GREATER_EQUAL_ALL(">= ALL"),
    LIKE("LIKE"),
    NOT_LIKE("NOT LIKE"),
    NULL("IS NULL", Form.POSTFIX),
    NOT_NULL("IS NOT NULL", Form.POSTFIX),
    JSON("IS JSON", Form.POSTFIX),
    NOT_JSON("IS NOT JSON", Form.POSTFIX),
    EXISTS("EXISTS", Form.PREFIX),
    NOT_EXISTS("NOT EXISTS", Form.PREFIX),
    NOT("NOT", Form.PREFIX),
    REGEXP_LIKE("REGEXP_LIKE", Form.CALL);

    private final String m_text;
    private final Form m_form;

    private Comparator(String text)
    {
      this(text, Form.BINARY);
    }

    private Comparator(String text, Form form)
    {
      m_text = text;
      m_form = form;
    }

    /**
     * @return the comparator as written in SQL
     */
    public String getText()
    {
      return m_text;
    }
  }

  private Comparator m_comparator;
  private boolean m_priorOnLeft;
  private boolean m_priorOnRight;

  public Comparison()
  {
  }

  /**
   * Creates a comparison of one argument: EXISTS (query), or a test such as IS NULL.
   * @param argument the argument, owned by the comparison
   * @param comparator the comparator
   */
  public Comparison(SQLFragment argument, Comparator comparator)
  {
    this(argument, comparator, null);
  }

  /**
   * Creates a comparison of two arguments, or of one when the right argument is null.
   * @param left the left argument
   * @param comparator the comparator
   * @param right the right argument (for IS JSON, the JSON constraint), or null
   */
  public Comparison(SQLFragment left, Comparator comparator, SQLFragment right)
  {
    m_comparator = comparator;
    setArguments(right == null ? new SQLFragment[] { left } : new SQLFragment[] { left, right });
  }

  /**
   * Creates a comparison written as a call, such as REGEXP_LIKE(source, pattern).
   * @param comparator the comparator
   * @param arguments the arguments, owned by the comparison
   */
  public Comparison(Comparator comparator, SQLFragment[] arguments)
  {
    m_comparator = comparator;
    setArguments(arguments);
  }

  /**
   * Finds the comparator written as the given text, compared without case and spaces, so that
   * "&lt;=ANY" finds LESS_EQUAL_ANY.
   * @param text the comparator text
   * @return the comparator, or null if there is none
   */
  public static Comparator getComparator(String text)
  {
    if (text != null)
    {
      String squeezed = text.replace(" ", "").toUpperCase();
      for (Comparator c : Comparator.values())
      {
        if (c.m_text.replace(" ", "").equals(squeezed))
        {
          return c;
        }
      }
    }
    return null;
  }

  /**
   * @return the comparator
   */
  public Comparator getComparator()
  {
    return m_comparator;
  }

  /**
   * @param comparator the comparator
   */
  public void setComparator(Comparator comparator)
  {
    m_comparator = comparator;
  }

  /**
   * @return the comparator as written in SQL, or null
   */
  @Transient
  public String getOperatorText()
  {
    return m_comparator == null ? null : m_comparator.m_text;
  }

  /**
   * @return true if the left argument carries the PRIOR operator
   */
  public boolean isPriorOnLeft()
  {
    return m_priorOnLeft;
  }

  /**
   * @param priorOnLeft whether the left argument carries the PRIOR operator
   */
  public void setPriorOnLeft(boolean priorOnLeft)
  {
    m_priorOnLeft = priorOnLeft;
  }

  /**
   * @return true if the right argument carries the PRIOR operator
   */
  public boolean isPriorOnRight()
  {
    return m_priorOnRight;
  }

  /**
   * @param priorOnRight whether the right argument carries the PRIOR operator
   */
  public void setPriorOnRight(boolean priorOnRight)
  {
    m_priorOnRight = priorOnRight;
  }

  /**
   * Written as "[PRIOR ]left OP [PRIOR ]right", "left IS NULL", "left IS JSON [constraint]",
   * "EXISTS (query)", "NOT (condition)" or "REGEXP_LIKE(arguments)".
   */
  @Override
  public String getSQLText()
  {
    SQLFragment[] args = getArguments();
    Form form = m_comparator == null ? Form.CALL : m_comparator.m_form;
    String op = m_comparator == null ? "" : m_comparator.m_text;
    switch (form)
    {
      case CALL:
        return op + "(" + argumentsText(", ") + ")";
      case PREFIX:
        return op + " " + (args.length > 0 && !(args[0] instanceof SQLQuery) ? "(" + textOf(args[0]) + ")" : expressionText(args.length > 0 ? args[0] : null));
      case POSTFIX:
        StringBuilder sb = new StringBuilder(expressionText(args.length > 0 ? args[0] : null)).append(' ').append(op);
        for (int i = 1; i < args.length; i++)
        {
          sb.append(' ').append(textOf(args[i]));
        }
        return sb.toString();
      default:
        return (m_priorOnLeft ? "PRIOR " : "") + expressionText(args.length > 0 ? args[0] : null) + " " + op + " " +
          (m_priorOnRight ? "PRIOR " : "") + expressionText(args.length > 1 ? args[1] : null);
    }
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    Comparison copy = (Comparison) target;
    copy.m_comparator = m_comparator;
    copy.m_priorOnLeft = m_priorOnLeft;
    copy.m_priorOnRight = m_priorOnRight;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    Comparison other = (Comparison) object;
    return super.equalsImpl(object)
      && ModelUtil.areEqual(m_comparator, other.m_comparator)
      && m_priorOnLeft == other.m_priorOnLeft
      && m_priorOnRight == other.m_priorOnRight;
  }
}
