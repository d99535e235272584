package oracle.javatools.db.sql;

import java.util.Collection;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * An item of an ORDER BY clause: an expression with an optional order ("ASC" or "DESC") and null
 * ordering ("NULLS FIRST" or "NULLS LAST"), both kept as written.
 */
public class OrderByObject extends AbstractSQLFragment
{
  private SQLFragment m_expression;
  private String m_order;
  private String m_nullOrdering;

  public OrderByObject()
  {
  }

  /**
   * @return the sort expression
   */
  public SQLFragment getExpression()
  {
    return m_expression;
  }

  /**
   * Sets the sort expression, which becomes owned by this item.
   */
  public void setExpression(SQLFragment expression)
  {
    // Both the old and the new expression are passed so ownership moves from one to the other.
    changeParent(m_expression, expression);
    m_expression = expression;
  }

  /**
   * @return "ASC", "DESC" or null when no order is given
   */
  public String getOrder()
  {
    return m_order;
  }

  /**
   * @param order "ASC", "DESC" or null
   */
  public void setOrder(String order)
  {
    m_order = order;
  }

  /**
   * @return "NULLS FIRST", "NULLS LAST" or null
   */
  public String getNullOrdering()
  {
    return m_nullOrdering;
  }

  /**
   * @param nullOrdering "NULLS FIRST", "NULLS LAST" or null
   */
  public void setNullOrdering(String nullOrdering)
  {
    m_nullOrdering = nullOrdering;
  }

  /**
   * Written as "expression [order] [null ordering]".
   */
  @Override
  public String getSQLText()
  {
    StringBuilder sb = new StringBuilder(expressionText(m_expression));
    // Each keyword is added with one leading space, and only when it has text, giving for example
    // "SAL DESC NULLS LAST".
    if (ModelUtil.hasLength(m_order))
    {
      sb.append(' ').append(m_order);
    }
    if (ModelUtil.hasLength(m_nullOrdering))
    {
      sb.append(' ').append(m_nullOrdering);
    }
    return sb.toString();
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    OrderByObject copy = (OrderByObject) target;
    // The expression is copied with the copy as its parent; the keyword strings are immutable and
    // are shared.
    copy.m_expression = (SQLFragment) copyObject(m_expression, copy, policy);
    copy.m_order = m_order;
    copy.m_nullOrdering = m_nullOrdering;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    OrderByObject other = (OrderByObject) object;
    // Keywords are compared as held, not by meaning, so an item with no order and one with "ASC"
    // are not equal.
    return super.equalsImpl(object)
      && ModelUtil.areEqual(m_expression, other.m_expression)
      && ModelUtil.areEqual(m_order, other.m_order)
      && ModelUtil.areEqual(m_nullOrdering, other.m_nullOrdering);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
  {
    super.getOwnedObjectsImpl(owned, types);
    // Only the expression is owned; the keywords are plain strings.
    includeOwnedObject(owned, m_expression, types);
  }
}
