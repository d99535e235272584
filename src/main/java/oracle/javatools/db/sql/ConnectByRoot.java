package oracle.javatools.db.sql;

import java.util.Collection;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * The CONNECT_BY_ROOT operator of a hierarchical query applied to an expression: the value of the
 * expression for the root row of the current row's hierarchy.
 */
public class ConnectByRoot extends AbstractSQLFragment
{
  private SQLFragment m_expression;

  public ConnectByRoot()
  {
  }

  /**
   * @param expression the expression, owned by the operator
   */
  public ConnectByRoot(SQLFragment expression)
  {
    setExpression(expression);
  }

  /**
   * @return the expression evaluated for the root row
   */
  public SQLFragment getExpression()
  {
    return m_expression;
  }

  /**
   * @param expression the expression evaluated for the root row, owned by the operator
   */
  public void setExpression(SQLFragment expression)
  {
    // Goes through changeParent with both the old and the new expression, so ownership follows the
    // replacement.
    changeParent(m_expression, expression);
    m_expression = expression;
  }

  /**
   * Written as "CONNECT_BY_ROOT expression".
   */
  @Override
  public String getSQLText()
  {
    return "CONNECT_BY_ROOT " + expressionText(m_expression);
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    ConnectByRoot copy = (ConnectByRoot) target;
    // The expression is copied with the copy as its parent, so the two operators never share it.
    copy.m_expression = (SQLFragment) copyObject(m_expression, copy, policy);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    return super.equalsImpl(object) && ModelUtil.areEqual(m_expression, ((ConnectByRoot) object).m_expression);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
  {
    super.getOwnedObjectsImpl(owned, types);
    // Reports the expression so that walks over owned objects reach it.
    includeOwnedObject(owned, m_expression, types);
  }
}
