package oracle.javatools.db.sql;

import java.util.Collection;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * A set operator of a query and the query it combines the query with, e.g. "UNION ALL SELECT ...".
 * It owns that query, which may carry a set operator of its own.
 */
public class SetOperator extends AbstractSQLFragment
{
  /**
   * The set operators.
   */
  public enum Operator
  {
    UNION("UNION"),
    UNION_ALL("UNION ALL"),
    INTERSECT("INTERSECT"),
    MINUS("MINUS");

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
  private SQLQuery m_query;

  public SetOperator()
  {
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
   * @return the query combined with the query this operator belongs to
   */
  public SQLQuery getQuery()
  {
    return m_query;
  }

  /**
   * @param query the query combined with the query this operator belongs to, owned by the
   *   operator
   */
  public void setQuery(SQLQuery query)
  {
    changeParent(m_query, query);
    m_query = query;
  }

  /**
   * Written as "OPERATOR query".
   */
  @Override
  public String getSQLText()
  {
    return (m_operator == null ? "" : m_operator.getText() + " ") + textOf(m_query);
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    SetOperator copy = (SetOperator) target;
    copy.m_operator = m_operator;
    copy.m_query = (SQLQuery) copyObject(m_query, copy, policy);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    SetOperator other = (SetOperator) object;
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_operator, other.m_operator) &&
      ModelUtil.areEqual(m_query, other.m_query);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
  {
    super.getOwnedObjectsImpl(owned, types);
    includeOwnedObject(owned, m_query, types);
  }
}
