package oracle.javatools.db.sql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * The GROUP BY clause of a query: the grouping expressions and an optional HAVING condition.
 */
public class GroupByObject extends AbstractSQLFragment
{
  private List<SQLFragment> m_expressions = new ArrayList<SQLFragment>();
  private WhereObject m_having;

  public GroupByObject()
  {
  }

  /**
   * @return the grouping expressions
   */
  public SQLFragment[] getExpressions()
  {
    return m_expressions.toArray(new SQLFragment[m_expressions.size()]);
  }

  /**
   * Sets the grouping expressions, which become owned by this clause.
   * @param expressions the expressions; null for none
   */
  public void setExpressions(SQLFragment[] expressions)
  {
    // A new list is built each time, so the caller's array is not kept, and null gives an empty
    // list.
    List<SQLFragment> exprs = new ArrayList<SQLFragment>();
    if (expressions != null)
    {
      exprs.addAll(Arrays.asList(expressions));
    }
    // The old expressions are released and the new ones adopted before the field is replaced.
    changeParents(m_expressions, exprs);
    m_expressions = exprs;
  }

  /**
   * @return the HAVING condition, or null
   */
  public WhereObject getHaving()
  {
    return m_having;
  }

  /**
   * Sets the HAVING condition, which becomes owned by this clause.
   */
  public void setHaving(WhereObject having)
  {
    // The HAVING condition belongs to this clause, so it is written, copied, compared and owned
    // with it.
    changeParent(m_having, having);
    m_having = having;
  }

  /**
   * Written as "GROUP BY expressions [HAVING condition]".
   */
  @Override
  public String getSQLText()
  {
    StringBuilder sb = new StringBuilder("GROUP BY ");
    sb.append(join(m_expressions, ", "));
    if (m_having != null)
    {
      sb.append(" HAVING ").append(textOf(m_having));
    }
    return sb.toString();
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    GroupByObject copy = (GroupByObject) target;
    copy.m_expressions = copyObjects(m_expressions, copy, policy);
    // The copied condition is parented to the copy.
    copy.m_having = (WhereObject) copyObject(m_having, copy, policy);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    GroupByObject other = (GroupByObject) object;
    return super.equalsImpl(object)
      && m_expressions.equals(other.m_expressions)
      && ModelUtil.areEqual(m_having, other.m_having);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
  {
    super.getOwnedObjectsImpl(owned, types);
    includeOwnedObjects(owned, m_expressions, types);
    includeOwnedObject(owned, m_having, types);
  }
}
