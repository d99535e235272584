package oracle.javatools.db.sql;

import java.util.Collection;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * An item of a query's FROM clause: an expression (a relation or synonym usage, a subquery, a
 * join ...) with an optional alias, which is the FROM object's name. A FROM object marked as
 * "with" is an entry of the query's WITH clause instead, its alias naming the subquery.
 */
public class FromObject extends AbstractSQLFragment implements AliasFragment
{
  private SQLFragment m_expression;
  private SimpleSQLFragment m_pivotExpression;
  private boolean m_with;

  public FromObject()
  {
  }

  /**
   * @param expression the FROM expression
   * @param alias the alias, or null
   */
  public FromObject(SQLFragment expression, String alias)
  {
    setExpression(expression);
    setAlias(alias);
  }

  /**
   * @return the FROM expression
   */
  public SQLFragment getExpression()
  {
    return m_expression;
  }

  /**
   * Sets the FROM expression, which becomes owned by this FROM object.
   */
  public void setExpression(SQLFragment expression)
  {
    // This runs before the field is overwritten, while the old expression is still at hand, so the
    // old expression is released and the new one adopted by this FROM object.
    changeParent(m_expression, expression);
    m_expression = expression;
  }

  /**
   * @return the PIVOT or UNPIVOT clause applied to the expression, held as text, or null
   */
  public SimpleSQLFragment getPivotExpression()
  {
    return m_pivotExpression;
  }

  /**
   * @param pivotExpression the PIVOT or UNPIVOT clause applied to the expression, or null
   */
  public void setPivotExpression(SimpleSQLFragment pivotExpression)
  {
    changeParent(m_pivotExpression, pivotExpression);
    m_pivotExpression = pivotExpression;
  }

  /**
   * @return true if this is an entry of the WITH clause rather than of the FROM clause
   */
  public boolean isWith()
  {
    return m_with;
  }

  /**
   * @param with whether this is an entry of the WITH clause rather than of the FROM clause
   */
  public void setWith(boolean with)
  {
    m_with = with;
  }

  /**
   * Written as "expression [pivot] [alias]", a subquery in parentheses; a WITH entry is written
   * as "alias AS (subquery)".
   */
  @Override
  public String getSQLText()
  {
    String alias = getAlias();
    // A WITH entry is written without its pivot clause.
    if (m_with)
    {
      return alias + " AS (" + textOf(m_expression) + ")";
    }
    // expressionText is what puts a subquery in parentheses; a WITH entry's subquery gets the
    // parentheses written around it instead.
    StringBuilder sb = new StringBuilder(expressionText(m_expression));
    if (m_pivotExpression != null)
    {
      sb.append(' ').append(textOf(m_pivotExpression));
    }
    // An empty alias is left out, so the text has no trailing space.
    if (ModelUtil.hasLength(alias))
    {
      sb.append(' ').append(alias);
    }
    return sb.toString();
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    FromObject copy = (FromObject) target;
    // Copies are parented to the copy, not to this object, and get IDs by the given policy.
    copy.m_expression = (SQLFragment) copyObject(m_expression, copy, policy);
    copy.m_pivotExpression = (SimpleSQLFragment) copyObject(m_pivotExpression, copy, policy);
    copy.m_with = m_with;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    FromObject other = (FromObject) object;
    return super.equalsImpl(object)
      && ModelUtil.areEqual(m_expression, other.m_expression)
      && ModelUtil.areEqual(m_pivotExpression, other.m_pivotExpression)
      && m_with == other.m_with;
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
  {
    super.getOwnedObjectsImpl(owned, types);
    // Only the expression and the pivot clause are owned; the WITH flag is plain state.
    includeOwnedObject(owned, m_expression, types);
    includeOwnedObject(owned, m_pivotExpression, types);
  }
}
