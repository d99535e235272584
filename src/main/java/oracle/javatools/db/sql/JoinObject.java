package oracle.javatools.db.sql;

import java.util.Collection;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.property.Transient;
import oracle.javatools.util.ModelUtil;

/**
 * A join of two FROM clause items, such as "EMP E INNER JOIN DEPT D ON E.DEPTNO = D.DEPTNO". It
 * owns the joined items and the join condition (an ON or USING clause, written with its keyword),
 * and is itself the expression of a FROM object.
 */
public class JoinObject extends AbstractSQLFragment
{
  /**
   * Every fragment field here is owned: it is set through changeParent, copied with the copy as
   * parent and listed in getOwnedObjectsImpl. The plain values are only copied and compared.
   */
  private FromObject m_leftExpression;
  private FromObject m_rightExpression;
  private String m_joinType;
  private boolean m_natural;
  private SQLFragment m_condition;
  private boolean m_includeJoinKeyword;
  private ExpressionList m_leftPartitionBy;
  private ExpressionList m_rightPartitionBy;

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
    // changeParent gets the old child, so it has to run before the field is overwritten.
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
   * @return true for a LEFT, RIGHT or FULL outer join
   */
  @Transient
  public boolean isOuterJoin()
  {
    // Compares the whole type, case ignored; a type stored as "LEFT OUTER" gives false here and is
    // written verbatim by getSQLText.
    return "LEFT".equalsIgnoreCase(m_joinType) || "RIGHT".equalsIgnoreCase(m_joinType) ||
      "FULL".equalsIgnoreCase(m_joinType);
  }

  /**
   * @return true if the optional keyword of the join type is written: INNER before JOIN of an
   *   inner join, OUTER after the type of an outer join
   */
  public boolean isIncludeJoinKeyword()
  {
    return m_includeJoinKeyword;
  }

  /**
   * @param includeJoinKeyword whether the optional INNER or OUTER keyword is written
   */
  public void setIncludeJoinKeyword(boolean includeJoinKeyword)
  {
    m_includeJoinKeyword = includeJoinKeyword;
  }

  /**
   * @return the PARTITION BY expressions of the left item of a partitioned outer join, or null
   */
  public ExpressionList getLeftPartitionBy()
  {
    return m_leftPartitionBy;
  }

  /**
   * @param partitionBy the PARTITION BY expressions of the left item, owned by the join
   */
  public void setLeftPartitionBy(ExpressionList partitionBy)
  {
    changeParent(m_leftPartitionBy, partitionBy);
    m_leftPartitionBy = partitionBy;
  }

  /**
   * @return the PARTITION BY expressions of the right item of a partitioned outer join, or null
   */
  public ExpressionList getRightPartitionBy()
  {
    return m_rightPartitionBy;
  }

  /**
   * @param partitionBy the PARTITION BY expressions of the right item, owned by the join
   */
  public void setRightPartitionBy(ExpressionList partitionBy)
  {
    changeParent(m_rightPartitionBy, partitionBy);
    m_rightPartitionBy = partitionBy;
  }

  /**
   * Written as "left [PARTITION BY (...)] [NATURAL] type JOIN right [PARTITION BY (...)]
   * [condition]", the type being [INNER], CROSS or LEFT|RIGHT|FULL [OUTER]; a join on the right is
   * put in parentheses.
   */
  @Override
  public String getSQLText()
  {
    StringBuilder sb = new StringBuilder(textOf(m_leftExpression)).append(' ');
    if (m_leftPartitionBy != null)
    {
      sb.append("PARTITION BY ").append(textOf(m_leftPartitionBy)).append(' ');
    }
    if (m_natural)
    {
      sb.append("NATURAL ");
    }
    if (isOuterJoin())
    {
      // The type keeps its stored case: "left" with the keyword set gives "left OUTER JOIN".
      sb.append(m_joinType).append(m_includeJoinKeyword ? " OUTER " : " ");
    }
    else if ("INNER".equalsIgnoreCase(m_joinType))
    {
      // INNER without the keyword writes nothing, leaving a plain "JOIN".
      sb.append(m_includeJoinKeyword ? "INNER " : "");
    }
    else if (ModelUtil.hasLength(m_joinType))
    {
      // Any other non-empty type, such as CROSS, is written verbatim; null or "" writes nothing.
      sb.append(m_joinType).append(' ');
    }
    sb.append("JOIN ");
    // A join on the right is put in parentheses to keep its grouping, as in "A JOIN (B JOIN C ON
    // x) ON y". A join on the left needs none, since joins are read left to right.
    boolean nested = m_rightExpression != null && m_rightExpression.getExpression() instanceof JoinObject;
    sb.append(nested ? "(" + textOf(m_rightExpression) + ")" : textOf(m_rightExpression));
    if (m_rightPartitionBy != null)
    {
      sb.append(" PARTITION BY ").append(textOf(m_rightPartitionBy));
    }
    if (m_condition != null)
    {
      // The condition's text carries its own ON or USING keyword, so only a space goes before it.
      sb.append(' ').append(textOf(m_condition));
    }
    return sb.toString();
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    JoinObject copy = (JoinObject) target;
    // Children are copied with the copy as parent and stored directly, bypassing the setters'
    // changeParent.
    copy.m_leftExpression = (FromObject) copyObject(m_leftExpression, copy, policy);
    copy.m_rightExpression = (FromObject) copyObject(m_rightExpression, copy, policy);
    copy.m_joinType = m_joinType;
    copy.m_natural = m_natural;
    copy.m_condition = (SQLFragment) copyObject(m_condition, copy, policy);
    copy.m_includeJoinKeyword = m_includeJoinKeyword;
    copy.m_leftPartitionBy = (ExpressionList) copyObject(m_leftPartitionBy, copy, policy);
    copy.m_rightPartitionBy = (ExpressionList) copyObject(m_rightPartitionBy, copy, policy);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    JoinObject other = (JoinObject) object;
    // Compares the written flags too, so "INNER JOIN" and "JOIN" of the same items are unequal.
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_leftExpression, other.m_leftExpression) &&
      ModelUtil.areEqual(m_rightExpression, other.m_rightExpression) &&
      ModelUtil.areEqual(m_joinType, other.m_joinType) &&
      m_natural == other.m_natural &&
      ModelUtil.areEqual(m_condition, other.m_condition) &&
      m_includeJoinKeyword == other.m_includeJoinKeyword &&
      ModelUtil.areEqual(m_leftPartitionBy, other.m_leftPartitionBy) &&
      ModelUtil.areEqual(m_rightPartitionBy, other.m_rightPartitionBy);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
  {
    super.getOwnedObjectsImpl(owned, types);
    // Must list the same fragment fields as copyToImpl and equalsImpl; a child left out here is
    // missed by owned-object lookups.
    includeOwnedObject(owned, m_leftExpression, types);
    includeOwnedObject(owned, m_rightExpression, types);
    includeOwnedObject(owned, m_condition, types);
    includeOwnedObject(owned, m_leftPartitionBy, types);
    includeOwnedObject(owned, m_rightPartitionBy, types);
  }
}
