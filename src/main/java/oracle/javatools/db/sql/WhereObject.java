package oracle.javatools.db.sql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * A condition, such as a WHERE or HAVING clause: either a single condition, or conditions
 * combined with AND or OR.
 */
public class WhereObject extends AbstractSQLFragment
{
  /**
   * The operators that combine conditions.
   */
  public enum WhereOperator
  {
    AND,
    OR;
  }

  private List<SQLFragment> m_arguments = new ArrayList<SQLFragment>();
  private WhereOperator m_operator;

  public WhereObject()
  {
  }

  /**
   * Creates a single condition.
   * @param condition the condition
   */
  public WhereObject(SQLFragment condition)
  {
    // A null condition gives no arguments rather than a list holding null.
    setArguments(condition == null ? null : new SQLFragment[] { condition });
  }

  /**
   * Creates conditions combined with an operator.
   * @param arguments the conditions
   * @param operator the operator combining them
   */
  public WhereObject(SQLFragment[] arguments, WhereOperator operator)
  {
    setArguments(arguments);
    m_operator = operator;
  }

  /**
   * @return the conditions
   */
  public SQLFragment[] getArguments()
  {
    return m_arguments.toArray(new SQLFragment[m_arguments.size()]);
  }

  /**
   * Sets the conditions, which become owned by this object.
   * @param arguments the conditions; null for none
   */
  public void setArguments(SQLFragment[] arguments)
  {
    List<SQLFragment> args = new ArrayList<SQLFragment>();
    if (arguments != null)
    {
      args.addAll(Arrays.asList(arguments));
    }
    changeParents(m_arguments, args);
    m_arguments = args;
  }

  /**
   * @return the number of conditions
   */
  public int getArgumentCount()
  {
    return m_arguments.size();
  }

  /**
   * @return the operator combining the conditions, or null for a single condition
   */
  public WhereOperator getOperator()
  {
    return m_operator;
  }

  /**
   * @param operator the operator combining the conditions
   */
  public void setOperator(WhereOperator operator)
  {
    m_operator = operator;
  }

  /**
   * @return the SQL keyword of the operator, or null if there is none
   */
  public String getOperatorText()
  {
    return m_operator == null ? null : m_operator.name();
  }

  /**
   * Written as the conditions joined by the operator. A nested combination with a different
   * operator is put in parentheses, so that "a AND (b OR c)" keeps its meaning.
   */
  @Override
  public String getSQLText()
  {
    // A null operator joins with AND, so several conditions without an operator read as AND. A
    // single condition gets no separator at all.
    String separator = " " + (m_operator == null ? WhereOperator.AND.name() : m_operator.name()) + " ";
    StringBuilder sb = new StringBuilder();
    for (SQLFragment arg : m_arguments)
    {
      if (sb.length() > 0)
      {
        sb.append(separator);
      }
      // Parentheses are used only when both this and the nested condition combine more than one
      // argument with different operators. For example, AND of [a, OR(b, c)] gives "a AND (b OR
      // c)", and AND of [a, AND(b, c)] gives "a AND b AND c". A nested null operator counts as
      // different from AND, so it is parenthesized although it too is joined with AND.
      boolean nested = m_arguments.size() > 1 && arg instanceof WhereObject
        && ((WhereObject) arg).getArgumentCount() > 1
        && ((WhereObject) arg).getOperator() != m_operator;
      sb.append(nested ? "(" + textOf(arg) + ")" : expressionText(arg));
    }
    return sb.toString();
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    WhereObject copy = (WhereObject) target;
    copy.m_arguments = copyObjects(m_arguments, copy, policy);
    copy.m_operator = m_operator;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    WhereObject other = (WhereObject) object;
    // Argument order counts: "a AND b" is not equal to "b AND a".
    return super.equalsImpl(object)
      && m_arguments.equals(other.m_arguments)
      && ModelUtil.areEqual(m_operator, other.m_operator);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
  {
    super.getOwnedObjectsImpl(owned, types);
    // The arguments are passed as a read-only view, so includeOwnedObjects cannot change this
    // list.
    includeOwnedObjects(owned, Collections.unmodifiableList(m_arguments), types);
  }
}
