package oracle.javatools.db.sql;

import java.util.Collection;
import java.util.Map;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * Describes one form (overload) of a function built into a database's SQL, as listed by the
 * database descriptor: its name, how many arguments it takes, whether it is an aggregate, and its
 * return type, either fixed or taken from one of its arguments.
 */
public class BuiltInFunction extends AbstractDBObject
{
  /** The type of built-in functions. */
  public static final String TYPE = "BuiltInFunction";

  private int m_minArgs;
  /**
   * Together with m_minArgs, this gives the range of argument counts for this overload.
   */
  private int m_maxArgs;
  private boolean m_aggregate;
  private DBObjectID m_returnTypeID;
  /**
   * An Integer rather than an int, so that null can mean a fixed return type. Positions count from
   * 1.
   */
  private Integer m_argumentDefiningReturnType;

  public BuiltInFunction()
  {
  }

  /**
   * @param name the function name
   */
  public BuiltInFunction(String name)
  {
    super(name);
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  /**
   * @return the least number of arguments the function takes
   */
  public int getMinArgs()
  {
    return m_minArgs;
  }

  public void setMinArgs(int minArgs)
  {
    m_minArgs = minArgs;
  }

  /**
   * @return the greatest number of arguments the function takes
   */
  public int getMaxArgs()
  {
    return m_maxArgs;
  }

  public void setMaxArgs(int maxArgs)
  {
    m_maxArgs = maxArgs;
  }

  /**
   * @return true if the function is an aggregate function
   */
  public boolean isAggregate()
  {
    return m_aggregate;
  }

  public void setAggregate(boolean aggregate)
  {
    m_aggregate = aggregate;
  }

  /**
   * @return the ID of the data type the function returns, or null when it is taken from an
   *   argument
   */
  public DBObjectID getReturnTypeID()
  {
    return m_returnTypeID;
  }

  public void setReturnTypeID(DBObjectID returnTypeID)
  {
    m_returnTypeID = returnTypeID;
  }

  /**
   * @return the position (counting from 1) of the argument whose data type the function returns,
   *   or null when the return type is fixed
   */
  public Integer getArgumentDefiningReturnType()
  {
    return m_argumentDefiningReturnType;
  }

  public void setArgumentDefiningReturnType(Integer argumentDefiningReturnType)
  {
    m_argumentDefiningReturnType = argumentDefiningReturnType;
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    BuiltInFunction copy = (BuiltInFunction) target;
    copy.m_minArgs = m_minArgs;
    copy.m_maxArgs = m_maxArgs;
    copy.m_aggregate = m_aggregate;
    // The ID is shared with the copy, not cloned.
    copy.m_returnTypeID = m_returnTypeID;
    copy.m_argumentDefiningReturnType = m_argumentDefiningReturnType;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    BuiltInFunction other = (BuiltInFunction) object;
    return super.equalsImpl(object)
      && m_minArgs == other.m_minArgs
      && m_maxArgs == other.m_maxArgs
      && m_aggregate == other.m_aggregate
      && ModelUtil.areEqual(m_returnTypeID, other.m_returnTypeID)
      && ModelUtil.areEqual(m_argumentDefiningReturnType, other.m_argumentDefiningReturnType);
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    super.getReferenceIDsImpl(ids);
    // Only the return type refers to another object; the argument position is a plain number.
    if (m_returnTypeID != null)
    {
      ids.add(m_returnTypeID);
    }
  }

  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> idMap)
  {
    boolean changed = super.replaceReferenceIDs(idMap);
    // A key mapped to null leaves the return type null, and the change is still reported.
    if (m_returnTypeID != null && idMap.containsKey(m_returnTypeID))
    {
      m_returnTypeID = idMap.get(m_returnTypeID);
      changed = true;
    }
    return changed;
  }
}
