package oracle.javatools.db.sql;

import java.util.Collection;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * A join of two FROM clause items, such as "EMP E INNER JOIN DEPT D ON E.DEPTNO = D.DEPTNO". It
 * owns the joined items and the join condition (an ON or USING clause, written with its keyword),
 * and is itself the expression of a FROM object.
 */
public class JoinObject extends AbstractSQLFragment
{
  private FromObject m_leftExpression;
  private FromObject m_rightExpression;
  private String m_joinType;
  private boolean m_natural;
  private SQLFragment m_condition;

  public JoinObject()
  {
  }

  /**
   * @return the item left of the join
   */
  public FromObject getLeftExpression()
  {
    return m_leftExpression;
  }

  /**
   * @param left the item left of the join, owned by the join
   */
  public void setLeftExpression(FromObject left)
  {
    changeParent(m_leftExpression, left);
    m_leftExpression = left;
  }

  /**
   * @return the item right of the join
   */
  public FromObject getRightExpression()
  {
    return m_rightExpression;
  }

  /**
   * @param right the item right of the join, owned by the join
   */
  public void setRightExpression(FromObject right)
  {
    changeParent(m_rightExpression, right);
    m_rightExpression = right;
  }

  /**
   * @return the kind of join as written before JOIN, e.g. "INNER" or "LEFT OUTER"; null for a
   *   plain JOIN
   */
  public String getJoinType()
  {
    return m_joinType;
  }

  /**
   * @param joinType the kind of join as written before JOIN
   */
  public void setJoinType(String joinType)
  {
    m_joinType = joinType;
  }

  /**
   * @return true for a NATURAL join
   */
  public boolean isNatural()
  {
    return m_natural;
  }

  /**
   * @param natural true for a NATURAL join
   */
  public void setNatural(boolean natural)
  {
    m_natural = natural;
  }

  /**
   * @return the join condition, or null
   */
  public SQLFragment getCondition()
  {
    return m_condition;
  }

  /**
   * @param condition the join condition, written with its ON or USING keyword; owned by the join
   */
  public void setCondition(SQLFragment condition)
  {
    changeParent(m_condition, condition);
    m_condition = condition;
  }

  /**
   * Written as "left [NATURAL] [type] JOIN right [condition]".
   */
  @Override
  public String getSQLText()
  {
    StringBuilder sb = new StringBuilder(textOf(m_leftExpression)).append(' ');
    if (m_natural)
    {
      sb.append("NATURAL ");
    }
    if (ModelUtil.hasLength(m_joinType))
    {
      sb.append(m_joinType).append(' ');
    }
    sb.append("JOIN ").append(textOf(m_rightExpression));
    if (m_condition != null)
    {
      sb.append(' ').append(textOf(m_condition));
    }
    return sb.toString();
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    JoinObject copy = (JoinObject) target;
    copy.m_leftExpression = (FromObject) copyObject(m_leftExpression, copy, policy);
    copy.m_rightExpression = (FromObject) copyObject(m_rightExpression, copy, policy);
    copy.m_joinType = m_joinType;
    copy.m_natural = m_natural;
    copy.m_condition = (SQLFragment) copyObject(m_condition, copy, policy);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    JoinObject other = (JoinObject) object;
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_leftExpression, other.m_leftExpression) &&
      ModelUtil.areEqual(m_rightExpression, other.m_rightExpression) &&
      ModelUtil.areEqual(m_joinType, other.m_joinType) &&
      m_natural == other.m_natural &&
      ModelUtil.areEqual(m_condition, other.m_condition);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
  {
    super.getOwnedObjectsImpl(owned, types);
    includeOwnedObject(owned, m_leftExpression, types);
    includeOwnedObject(owned, m_rightExpression, types);
    includeOwnedObject(owned, m_condition, types);
  }
}
