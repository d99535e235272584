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
 * An analytic (window) function: a function call with an OVER clause of PARTITION BY expressions,
 * ORDER BY items and a window of ROWS or RANGE bounds, such as
 * SUM(SAL) OVER (PARTITION BY DEPTNO ORDER BY HIREDATE ROWS UNBOUNDED PRECEDING).
 */
public class WindowFunction extends Function
{
  /** Whether the window counts rows or a range of ORDER BY values. */
  public enum ClauseType
  {
    ROWS,
    RANGE
  }

  /** The kinds of window bound. */
  public enum BoundType
  {
    PRECEDING,
    FOLLOWING,
    CURRENT_ROW
  }

  /** RESPECT NULLS or IGNORE NULLS. */
  public enum NullPolicy
  {
    RESPECT,
    IGNORE
  }

  /** FROM FIRST or FROM LAST. */
  public enum FromPolicy
  {
    FIRST,
    LAST
  }

  /**
   * One bound of a window: UNBOUNDED PRECEDING or FOLLOWING (no expression), CURRENT ROW, or an
   * expression PRECEDING or FOLLOWING.
   */
  public static class WindowFunctionBound extends AbstractSQLFragment
  {
    private BoundType m_boundType;
    /**
     * The list holds one expression at most. It is empty for UNBOUNDED and CURRENT ROW.
     */
    private List<SQLFragment> m_boundExpr = new ArrayList<SQLFragment>();

    public WindowFunctionBound()
    {
    }

    public BoundType getBoundType()
    {
      return m_boundType;
    }

    public void setBoundType(BoundType boundType)
    {
      m_boundType = boundType;
    }

    /**
     * @return the bound's expression (one at most); empty for UNBOUNDED and CURRENT ROW
     */
    public SQLFragment[] getBoundExpr()
    {
      return m_boundExpr.toArray(new SQLFragment[m_boundExpr.size()]);
    }

    /**
     * @param boundExpr the bound's expression, owned by the bound; null or empty for none
     */
    public void setBoundExpr(SQLFragment[] boundExpr)
    {
      List<SQLFragment> list = new ArrayList<SQLFragment>();
      if (boundExpr != null)
      {
        list.addAll(Arrays.asList(boundExpr));
      }
      changeParents(m_boundExpr, list);
      m_boundExpr = list;
    }

    /**
     * Written as "UNBOUNDED PRECEDING", "CURRENT ROW" or "expression FOLLOWING".
     */
    @Override
    public String getSQLText()
    {
      // CURRENT ROW is written without any expression that may be set.
      if (m_boundType == BoundType.CURRENT_ROW)
      {
        return "CURRENT ROW";
      }
      // No expression means UNBOUNDED. For example, empty with PRECEDING gives "UNBOUNDED
      // PRECEDING", and [3] with FOLLOWING gives "3 FOLLOWING". A null bound type leaves a
      // trailing space.
      String expr = m_boundExpr.isEmpty() ? "UNBOUNDED" : join(m_boundExpr, " ");
      return expr + " " + (m_boundType == null ? "" : m_boundType.name());
    }

    @Override
    protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
    {
      super.copyToImpl(target, parent, policy);
      WindowFunctionBound copy = (WindowFunctionBound) target;
      copy.m_boundType = m_boundType;
      // The copy gets its own copies of the expression, owned by the copy.
      copy.m_boundExpr = copyObjects(m_boundExpr, copy, policy);
    }

    @Override
    protected boolean equalsImpl(AbstractDBObject object)
    {
      WindowFunctionBound other = (WindowFunctionBound) object;
      return super.equalsImpl(object)
        && ModelUtil.areEqual(m_boundType, other.m_boundType)
        && m_boundExpr.equals(other.m_boundExpr);
    }

    @Override
    protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
    {
      super.getOwnedObjectsImpl(owned, types);
      includeOwnedObjects(owned, m_boundExpr, types);
    }
  }

  private List<SQLFragment> m_partitionBy = new ArrayList<SQLFragment>();
  /**
   * The ORDER BY items of the OVER clause, kept separate from any ORDER BY of the query.
   */
  private List<OrderByObject> m_orderBy = new ArrayList<OrderByObject>();
  private ClauseType m_clauseType;
  private List<SQLFragment> m_bounds = new ArrayList<SQLFragment>();
  private NullPolicy m_nullPolicy;
  private FromPolicy m_fromPolicy;

  public WindowFunction()
  {
  }

  /**
   * @return the PARTITION BY expressions
   */
  public SQLFragment[] getPartitionBy()
  {
    return m_partitionBy.toArray(new SQLFragment[m_partitionBy.size()]);
  }

  /**
   * @param partitionBy the PARTITION BY expressions, owned by the function; null for none
   */
  public void setPartitionBy(SQLFragment[] partitionBy)
  {
    m_partitionBy = replace(m_partitionBy, partitionBy);
  }

  /**
   * @return the ORDER BY items of the OVER clause
   */
  public OrderByObject[] getOrderBy()
  {
    return m_orderBy.toArray(new OrderByObject[m_orderBy.size()]);
  }

  /**
   * @param orderBy the ORDER BY items, owned by the function; null for none
   */
  public void setOrderBy(OrderByObject[] orderBy)
  {
    m_orderBy = replace(m_orderBy, orderBy);
  }

  /**
   * @return ROWS or RANGE, or null when there is no window
   */
  public ClauseType getClauseType()
  {
    return m_clauseType;
  }

  public void setClauseType(ClauseType clauseType)
  {
    m_clauseType = clauseType;
  }

  /**
   * @return the window bounds: one (a start), or two (BETWEEN start AND end)
   */
  public SQLFragment[] getBounds()
  {
    return m_bounds.toArray(new SQLFragment[m_bounds.size()]);
  }

  /**
   * @param bounds the window bounds, owned by the function; null for none
   */
  public void setBounds(SQLFragment[] bounds)
  {
    m_bounds = replace(m_bounds, bounds);
  }

  public NullPolicy getNullPolicy()
  {
    return m_nullPolicy;
  }

  public void setNullPolicy(NullPolicy nullPolicy)
  {
    m_nullPolicy = nullPolicy;
  }

  public FromPolicy getFromPolicy()
  {
    return m_fromPolicy;
  }

  public void setFromPolicy(FromPolicy fromPolicy)
  {
    m_fromPolicy = fromPolicy;
  }

  /**
   * Null gives an empty list. changeParents moves ownership from the old items to the new ones.
   * The caller must store the returned list, since the old one is left as it was.
   */
  private <T extends SQLFragment> List<T> replace(List<T> old, T[] items)
  {
    List<T> list = new ArrayList<T>();
    if (items != null)
    {
      list.addAll(Arrays.asList(items));
    }
    changeParents(old, list);
    return list;
  }

  /**
   * Written as the call, then [FROM FIRST|LAST] [RESPECT|IGNORE NULLS], then
   * "OVER ([PARTITION BY ...] [ORDER BY ... [ROWS|RANGE [BETWEEN] bound [AND bound]]])".
   */
  @Override
  public String getSQLText()
  {
    // The order is FROM FIRST|LAST before RESPECT|IGNORE NULLS, then OVER, e.g. "NTH_VALUE(SAL, 2)
    // FROM LAST IGNORE NULLS OVER (...)".
    StringBuilder sb = new StringBuilder(super.getSQLText());
    if (m_fromPolicy != null)
    {
      sb.append(" FROM ").append(m_fromPolicy.name());
    }
    if (m_nullPolicy != null)
    {
      sb.append(' ').append(m_nullPolicy.name()).append(" NULLS");
    }
    StringBuilder over = new StringBuilder();
    if (!m_partitionBy.isEmpty())
    {
      over.append("PARTITION BY ").append(join(m_partitionBy, ", "));
    }
    if (!m_orderBy.isEmpty())
    {
      // A space is written only when an earlier part of the OVER clause is present.
      over.append(over.length() > 0 ? " " : "").append("ORDER BY ").append(join(m_orderBy, ", "));
    }
    // The window is written only when both the clause type and the bounds are set; either one
    // alone is dropped.
    if (m_clauseType != null && !m_bounds.isEmpty())
    {
      over.append(over.length() > 0 ? " " : "").append(m_clauseType.name()).append(' ');
      // Two bounds give "ROWS BETWEEN UNBOUNDED PRECEDING AND CURRENT ROW", and one gives "ROWS
      // UNBOUNDED PRECEDING". More than two are all joined by AND after BETWEEN.
      over.append(m_bounds.size() > 1 ? "BETWEEN " + join(m_bounds, " AND ") : join(m_bounds, " "));
    }
    // OVER is always written, even when empty: "SUM(SAL) OVER ()".
    return sb.append(" OVER (").append(over).append(')').toString();
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    WindowFunction copy = (WindowFunction) target;
    // Each list is copied into objects owned by the copy. The enum values are shared.
    copy.m_partitionBy = copyObjects(m_partitionBy, copy, policy);
    copy.m_orderBy = copyObjects(m_orderBy, copy, policy);
    copy.m_clauseType = m_clauseType;
    copy.m_bounds = copyObjects(m_bounds, copy, policy);
    copy.m_nullPolicy = m_nullPolicy;
    copy.m_fromPolicy = m_fromPolicy;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    WindowFunction other = (WindowFunction) object;
    // List order counts for PARTITION BY, ORDER BY and the bounds.
    return super.equalsImpl(object)
      && m_partitionBy.equals(other.m_partitionBy)
      && m_orderBy.equals(other.m_orderBy)
      && ModelUtil.areEqual(m_clauseType, other.m_clauseType)
      && m_bounds.equals(other.m_bounds)
      && ModelUtil.areEqual(m_nullPolicy, other.m_nullPolicy)
      && ModelUtil.areEqual(m_fromPolicy, other.m_fromPolicy);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
  {
    super.getOwnedObjectsImpl(owned, types);
    includeOwnedObjects(owned, m_partitionBy, types);
    includeOwnedObjects(owned, m_orderBy, types);
    includeOwnedObjects(owned, m_bounds, types);
  }
}
