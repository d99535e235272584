package oracle.javatools.db.sql;

import java.util.Collection;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.property.Transient;
import oracle.javatools.util.ModelUtil;

/**
 * An item of a query's select list: an expression with an optional alias. The alias is the
 * select item's name.
 */
public class SelectObject extends AbstractSQLFragment implements AliasFragment
{
  private SQLFragment m_expression;
  private boolean m_useAs;

  public SelectObject()
  {
  }

  /**
   * @param expression the selected expression
   * @param alias the alias, or null
   */
  public SelectObject(SQLFragment expression, String alias)
  {
    setExpression(expression);
    setAlias(alias);
  }

  /**
   * @return the selected expression
   */
  public SQLFragment getExpression()
  {
    return m_expression;
  }

  /**
   * Sets the selected expression, which becomes owned by this select item.
   */
  public void setExpression(SQLFragment expression)
  {
    // Ownership passes from the old expression to the new one before the field is replaced.
    changeParent(m_expression, expression);
    m_expression = expression;
  }

  /**
   * @return true if the alias is written after the keyword AS
   */
  public boolean isUseAs()
  {
    return m_useAs;
  }

  /**
   * @param useAs whether the alias is written after the keyword AS
   */
  public void setUseAs(boolean useAs)
  {
    m_useAs = useAs;
  }

  /**
   * Returns the name the select item's column is known by, as written in SQL: the alias when
   * there is one, otherwise the name of a selected column (or column keyword such as "*"), or the
   * alias of a selected subquery item.
   * @return the name, or null if the item has no name of its own (an unaliased expression)
   */
  @Transient
  public String getUsableAlias()
  {
    String alias = getAlias();
    // An empty alias counts as no alias.
    if (ModelUtil.hasLength(alias))
    {
      return alias;
    }
    if (m_expression instanceof AbstractFromObjectUsage)
    {
      // An unaliased column usage is known by its column's name.
      return ((AbstractFromObjectUsage) m_expression).getColumnSQLName();
    }
    if (m_expression instanceof SelectObjectUsage)
    {
      // A usage of a subquery item takes that item's name, resolved again the same way. It is null
      // if the item cannot be found.
      SelectObject so = ((SelectObjectUsage) m_expression).resolveSelectObject();
      return so == null ? null : so.getUsableAlias();
    }
    return null;
  }

  @Override
  public String getSQLText()
  {
    StringBuilder sb = new StringBuilder(expressionText(m_expression));
    String alias = getAlias();
    if (ModelUtil.hasLength(alias))
    {
      // With alias ANNUAL on SAL*12 this writes "SAL*12 AS ANNUAL", or "SAL*12 ANNUAL" without AS.
      sb.append(m_useAs ? " AS " : " ").append(alias);
    }
    return sb.toString();
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    SelectObject copy = (SelectObject) target;
    // The expression is copied deeply, with the copy as its parent, so the two items own separate
    // expressions.
    copy.m_expression = (SQLFragment) copyObject(m_expression, copy, policy);
    copy.m_useAs = m_useAs;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    SelectObject other = (SelectObject) object;
    return super.equalsImpl(object)
      && ModelUtil.areEqual(m_expression, other.m_expression)
      && m_useAs == other.m_useAs;
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
  {
    super.getOwnedObjectsImpl(owned, types);
    includeOwnedObject(owned, m_expression, types);
  }
}
