package oracle.javatools.db.sql;

import java.util.Arrays;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * A condition testing a value against a set of values: [NOT] IN (list or query), [NOT] BETWEEN a
 * low and a high value, or = ANY (list). The first argument is the tested value, the others the
 * set (for BETWEEN, the low and high values).
 */
public class SetOperation extends Operation
{
  /**
   * The set operators, with their SQL text.
   */
  public enum Operator
  {
    IN("IN"),
    NOT_IN("NOT IN"),
    BETWEEN("BETWEEN"),
    NOT_BETWEEN("NOT BETWEEN"),
    EQUALS_ANY("= ANY");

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

  public SetOperation()
  {
  }

  /**
   * @param operator the operator
   * @param arguments the tested value followed by the set, owned by the condition
   */
  public SetOperation(Operator operator, SQLFragment[] arguments)
  {
    m_operator = operator;
    setArguments(arguments);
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
   * Written as "A [NOT] BETWEEN B AND C", or "A OP (B, C, ...)", a single query as "A OP (query)".
   */
  @Override
  public String getSQLText()
  {
    SQLFragment[] args = getArguments();
    String tested = expressionText(args.length > 0 ? args[0] : null);
    // A null operator writes nothing between the operands.
    String op = m_operator == null ? "" : m_operator.m_text;
    if (m_operator == Operator.BETWEEN || m_operator == Operator.NOT_BETWEEN)
    {
      // Missing bounds are passed on as null instead of raising an index error. With arguments
      // SAL, 1000, 2000 this writes "SAL BETWEEN 1000 AND 2000".
      return tested + " " + op + " " + expressionText(args.length > 1 ? args[1] : null) + " AND " +
        expressionText(args.length > 2 ? args[2] : null);
    }
    // Every argument after the tested value belongs to the set. With one argument or none, the set
    // is empty and the text is "A IN ()".
    SQLFragment[] set = args.length > 1 ? Arrays.copyOfRange(args, 1, args.length) : new SQLFragment[0];
    // A lone subquery is written directly inside the parentheses. Arguments X, 1, 2 with IN write
    // "X IN (1, 2)".
    String list = set.length == 1 && set[0] instanceof SQLQuery ? textOf(set[0]) : join(Arrays.asList(set), ", ");
    return tested + " " + op + " (" + list + ")";
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    ((SetOperation) target).m_operator = m_operator;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    return super.equalsImpl(object) && ModelUtil.areEqual(m_operator, ((SetOperation) object).m_operator);
  }
}
