package oracle.javatools.db.sql;

import java.util.Collection;
import java.util.Collections;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * One column expression of an index, with its ordering. The expression is held both as source
 * text and as a fragment: the fragment is a derived property built from the source text, and a
 * fragment set without source text gives the source text.
 */
public class IndexObject extends AbstractSQLFragment
{
  /**
   * The ordering of an index expression.
   */
  public enum OrderType
  {
    ASC,
    DESC;
  }

  /** The type of index objects. */
  public static final String TYPE = "IndexObject";

  private SQLFragment m_expression;
  private String m_expressionSource;
  private OrderType m_orderType;

  public IndexObject()
  {
  }

  /**
   * @param expression the index expression, typically a column usage
   * @param orderType the ordering, or null when not given
   */
  public IndexObject(SQLFragment expression, OrderType orderType)
  {
    setExpression(expression);
    m_orderType = orderType;
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  /**
   * Returns the index expression, building it from the source text first when the source text
   * has been set and the expression is a derived property that needs building.
   * @return the index expression, or null if there is none
   */
  public SQLFragment getExpression()
  {
    // This runs before the field is read, so an expression derived from source text is built
    // first.
    checkBuilt("expression");
    return m_expression;
  }

  /**
   * Sets the index expression, which becomes owned by this index object.
   */
  public void setExpression(SQLFragment expression)
  {
    changeParent(m_expression, expression);
    m_expression = expression;
  }

  /**
   * The expression is built only from source text that has been set: an expression set without
   * source text is not rebuilt from its own text.
   */
  @Override
  public boolean needsBuilding(String property)
  {
    // Without source text the expression is not derived, so it is never rebuilt from its own SQL
    // text.
    if ("expression".equals(property) && m_expressionSource == null)
    {
      return false;
    }
    return super.needsBuilding(property);
  }

  /**
   * Returns the source text of the expression: the text set with
   * {@link #setExpressionSource(String)}, or, when none is set, the SQL text of the expression.
   * @return the source text, or null if there is neither
   */
  public String getExpressionSource()
  {
    // Source text that has been set wins, even over an expression set afterwards, since
    // setExpression leaves the source text in place.
    if (m_expressionSource != null)
    {
      return m_expressionSource;
    }
    // Without source text, the expression's own SQL text serves as the source.
    return m_expression == null ? null : m_expression.getSQLText();
  }

  /**
   * Sets the source text of the expression. The expression, when it is derived, then needs
   * building again.
   * @param expressionSource the source text of the expression
   */
  public void setExpressionSource(String expressionSource)
  {
    m_expressionSource = expressionSource;
    // This makes the next getExpression rebuild from the new text. Setting null instead leaves the
    // current expression as it is, since needsBuilding then returns false.
    markUnbuilt(Collections.singleton("expression"));
  }

  /**
   * @return the ordering, or null when not given
   */
  public OrderType getOrderType()
  {
    return m_orderType;
  }

  /**
   * @param orderType the ordering, or null
   */
  public void setOrderType(OrderType orderType)
  {
    m_orderType = orderType;
  }

  /**
   * Written as "expression [ASC|DESC]".
   */
  @Override
  public String getSQLText()
  {
    String source = getExpressionSource();
    if (source == null)
    {
      // Neither source text nor an expression gives null text, not an ordering alone.
      return null;
    }
    // The constant's name is the SQL keyword; for example, source ENAME and DESC give "ENAME
    // DESC".
    return m_orderType == null ? source : source + " " + m_orderType.name();
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    IndexObject copy = (IndexObject) target;
    copy.m_expression = (SQLFragment) copyObject(m_expression, copy, policy);
    // Both the fragment and the source text are copied, so the copy neither rebuilds nor loses the
    // source text.
    copy.m_expressionSource = m_expressionSource;
    copy.m_orderType = m_orderType;
  }

  /**
   * Two index objects are equal when their source texts and orderings are; the expression
   * fragment is built from the source text.
   */
  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    IndexObject other = (IndexObject) object;
    // Comparing by getExpressionSource makes an object holding only an expression for EMPNO equal
    // to one holding only the source text "EMPNO".
    return super.equalsImpl(object)
      && ModelUtil.areEqual(getExpressionSource(), other.getExpressionSource())
      && ModelUtil.areEqual(m_orderType, other.m_orderType);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
  {
    super.getOwnedObjectsImpl(owned, types);
    // The field is read directly, so listing owned objects does not trigger building from the
    // source text.
    includeOwnedObject(owned, m_expression, types);
  }
}
