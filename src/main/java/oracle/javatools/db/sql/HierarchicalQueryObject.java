package oracle.javatools.db.sql;

import java.util.Collection;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * The hierarchical query clause of a query: "START WITH condition CONNECT BY [NOCYCLE]
 * condition". It owns its conditions.
 */
public class HierarchicalQueryObject extends AbstractSQLFragment
{
  private SQLFragment m_startWith;
  private SQLFragment m_connectBy;
  private boolean m_noCycle;
  /**
   * START WITH is written first unless set otherwise, including for a clause built with no
   * arguments.
   */
  private boolean m_startWithFirst = true;

  public HierarchicalQueryObject()
  {
  }

  /**
   * @param startWith the condition of the root rows, or null
   * @param connectBy the condition relating parent and child rows
   * @param startWithFirst whether START WITH is written before CONNECT BY
   * @param noCycle true for NOCYCLE
   */
  public HierarchicalQueryObject(SQLFragment startWith, SQLFragment connectBy, boolean startWithFirst,
                                 boolean noCycle)
  {
    // The setters are used so the conditions become owned by this clause; the flags need no such
    // step.
    setStartWith(startWith);
    setConnectBy(connectBy);
    m_startWithFirst = startWithFirst;
    m_noCycle = noCycle;
  }

  /**
   * @return the condition of the root rows, or null
   */
  public SQLFragment getStartWith()
  {
    return m_startWith;
  }

  /**
   * @param startWith the condition of the root rows, owned by the clause
   */
  public void setStartWith(SQLFragment startWith)
  {
    changeParent(m_startWith, startWith);
    m_startWith = startWith;
  }

  /**
   * @return the condition relating parent and child rows
   */
  public SQLFragment getConnectBy()
  {
    return m_connectBy;
  }

  /**
   * @param connectBy the condition relating parent and child rows, owned by the clause
   */
  public void setConnectBy(SQLFragment connectBy)
  {
    changeParent(m_connectBy, connectBy);
    m_connectBy = connectBy;
  }

  /**
   * @return true if rows are returned even when the hierarchy has a loop (NOCYCLE)
   */
  public boolean isNoCycle()
  {
    return m_noCycle;
  }

  /**
   * @param noCycle true for NOCYCLE
   */
  public void setNoCycle(boolean noCycle)
  {
    m_noCycle = noCycle;
  }

  /**
   * @return true if START WITH is written before CONNECT BY
   */
  public boolean isStartWithFirst()
  {
    return m_startWithFirst;
  }

  /**
   * @param startWithFirst whether START WITH is written before CONNECT BY
   */
  public void setStartWithFirst(boolean startWithFirst)
  {
    m_startWithFirst = startWithFirst;
  }

  /**
   * Written as "[START WITH condition] CONNECT BY [NOCYCLE] condition", or with START WITH after
   * CONNECT BY when it was written so.
   */
  @Override
  public String getSQLText()
  {
    // NOCYCLE goes straight after CONNECT BY, before the condition.
    String connectBy = "CONNECT BY " + (m_noCycle ? "NOCYCLE " : "") + textOf(m_connectBy);
    // Without START WITH, only CONNECT BY is written, and the order flag has no effect.
    if (m_startWith == null)
    {
      return connectBy;
    }
    String startWith = "START WITH " + textOf(m_startWith);
    // The order is kept as it was written. For example, "START WITH MGR IS NULL CONNECT BY PRIOR
    // EMPNO = MGR" or "CONNECT BY PRIOR EMPNO = MGR START WITH MGR IS NULL".
    return m_startWithFirst ? startWith + " " + connectBy : connectBy + " " + startWith;
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    HierarchicalQueryObject copy = (HierarchicalQueryObject) target;
    copy.m_startWith = (SQLFragment) copyObject(m_startWith, copy, policy);
    copy.m_connectBy = (SQLFragment) copyObject(m_connectBy, copy, policy);
    copy.m_noCycle = m_noCycle;
    // The order flag is copied so the copy writes the same text.
    copy.m_startWithFirst = m_startWithFirst;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    HierarchicalQueryObject other = (HierarchicalQueryObject) object;
    // The order flag takes part in equality, so two clauses differing only in clause order are
    // unequal.
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_startWith, other.m_startWith) &&
      ModelUtil.areEqual(m_connectBy, other.m_connectBy) &&
      m_noCycle == other.m_noCycle &&
      m_startWithFirst == other.m_startWithFirst;
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
  {
    super.getOwnedObjectsImpl(owned, types);
    includeOwnedObject(owned, m_startWith, types);
    includeOwnedObject(owned, m_connectBy, types);
  }
}
