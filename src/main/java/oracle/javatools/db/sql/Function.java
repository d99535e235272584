package oracle.javatools.db.sql;

import java.util.Arrays;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * A call of a function built into SQL, such as UPPER(ENAME) or COUNT(DISTINCT DEPTNO). An
 * aggregate that groups rows (such as COUNT or SUM) is a grouping function.
 */
public class Function extends Operation
{
  private String m_function;
  private boolean m_distinct;
  private boolean m_grouping;

  public Function()
  {
  }

  /**
   * @return the function name
   */
  public String getFunction()
  {
    return m_function;
  }

  /**
   * @param function the function name
   */
  public void setFunction(String function)
  {
    m_function = function;
  }

  /**
   * @return true if the call works on distinct argument values (DISTINCT)
   */
  public boolean isDistinct()
  {
    return m_distinct;
  }

  /**
   * @param distinct true for a call on distinct argument values
   */
  public void setDistinct(boolean distinct)
  {
    m_distinct = distinct;
  }

  /**
   * @return true for an aggregate function, which groups rows
   */
  public boolean isGrouping()
  {
    return m_grouping;
  }

  /**
   * @param grouping true for an aggregate function
   */
  public void setGrouping(boolean grouping)
  {
    m_grouping = grouping;
  }

  /**
   * Written as "NAME(args)", with DISTINCT before the arguments of a distinct call.
   */
  @Override
  public String getSQLText()
  {
    return m_function + "(" + (m_distinct ? "DISTINCT " : "") +
      join(Arrays.asList(getArguments()), ", ") + ")";
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    Function copy = (Function) target;
    copy.m_function = m_function;
    copy.m_distinct = m_distinct;
    copy.m_grouping = m_grouping;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    Function other = (Function) object;
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_function, other.m_function) &&
      m_distinct == other.m_distinct &&
      m_grouping == other.m_grouping;
  }
}
