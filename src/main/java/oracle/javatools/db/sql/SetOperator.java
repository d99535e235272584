package oracle.javatools.db.sql;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * A set operation combining queries, e.g. "SELECT ... UNION ALL SELECT ...": the operator and the
 * queries it combines, which it owns. A query whose rows come from a set operation holds it as its
 * set operator instead of a select list and FROM clause of its own.
 */
public class SetOperator extends Operation
{
  /**
   * The set operators.
   */
  public enum Operator
  {
    UNION("UNION"),
    UNION_ALL("UNION ALL"),
    INTERSECT("INTERSECT"),
    MINUS("MINUS");

    private final String m_text;

    private Operator(String text)
    {
      m_text = text;
    }

    /**
     * @return the operator as written in SQL
     */
    public String getText()
    {
      return m_text;
    }
  }

  private Operator m_operator;

  public SetOperator()
  {
  }

  /**
   * @param operator the operator
   * @param queries the combined queries, in order, owned by the set operation
   */
  public SetOperator(Operator operator, SQLFragment[] queries)
  {
    m_operator = operator;
    // The queries are held as the operation's arguments, in order; getSQLText joins them in that
    // order.
    setArguments(queries);
  }

  /**
   * Finds the operator written as the given text, compared without case.
   * @param text the operator text, e.g. "UNION" or "union all"
   * @return the operator, or null if there is none
   */
  public static Operator getSetOperator(String text)
  {
    if (text != null)
    {
      // Ends are trimmed and runs of whitespace become one space before comparing. For example, "
      // union   all " becomes "union all" and matches UNION_ALL.
      String normal = text.trim().replaceAll("\\s+", " ");
      for (Operator op : Operator.values())
      {
        if (op.m_text.equalsIgnoreCase(normal))
        {
          return op;
        }
      }
    }
    return null;
  }

  /**
   * @return the operator
   */
  public Operator getOperator()
  {
    return m_operator;
  }

  /**
   * @param operator the operator
   */
  public void setOperator(Operator operator)
  {
    m_operator = operator;
  }

  /**
   * Written as the queries joined by the operator: "query OPERATOR query".
   */
  @Override
  public String getSQLText()
  {
    StringBuilder sb = new StringBuilder();
    for (SQLFragment query : getArguments())
    {
      if (sb.length() > 0)
      {
        // The operator is written only between queries, never before the first: [A, B, C] gives "A
        // UNION B UNION C". With a null operator the queries are separated by two spaces.
        sb.append(' ').append(m_operator == null ? "" : m_operator.m_text).append(' ');
      }
      sb.append(textOf(query));
    }
    return sb.toString();
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    // Only the operator is copied here; the rest of the state, including the queries, is left to
    // super.
    super.copyToImpl(target, parent, policy);
    ((SetOperator) target).m_operator = m_operator;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    // Two set operations are equal only when the base state matches and the operators match as
    // well.
    return super.equalsImpl(object) && ModelUtil.areEqual(m_operator, ((SetOperator) object).m_operator);
  }
}
