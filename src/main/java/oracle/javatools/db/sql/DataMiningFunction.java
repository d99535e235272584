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
 * A data mining function applied with a mining model, such as
 * PREDICTION(SCHEMA.MODEL COST MODEL USING *) or PREDICTION_PROBABILITY(MODEL, 'yes' USING A, B).
 * Its arguments are those after the model name; it also holds the model name, the cost matrix
 * and the mining attributes of the USING clause.
 */
public class DataMiningFunction extends Operation
{
  /**
   * One row of values of a cost matrix: the class values, or the costs of one class.
   */
  public static class DataMiningCostValues extends ExpressionList
  {
    public DataMiningCostValues()
    {
    }

    /**
     * @param values the values, owned by the row
     */
    public DataMiningCostValues(SQLFragment[] values)
    {
      super(values);
    }
  }

  private String m_function;
  private SQLFragment m_model;
  /**
   * These lists are never null; a null array given to a setter becomes an empty list.
   */
  private List<SQLFragment> m_cost = new ArrayList<SQLFragment>();
  private List<SQLFragment> m_miningAttributes = new ArrayList<SQLFragment>();

  public DataMiningFunction()
  {
  }

  /**
   * @param function the function name, e.g. PREDICTION
   * @param model the (optionally schema qualified) model name
   * @param cost the cost matrix: MODEL or AUTO (for COST MODEL [AUTO]), or the class values
   *   followed by the cost rows; null for none
   * @param arguments the arguments after the model name
   * @param miningAttributes the mining attributes of the USING clause
   */
  public DataMiningFunction(String function, SQLFragment model, SQLFragment[] cost, SQLFragment[] arguments,
                            SQLFragment[] miningAttributes)
  {
    m_function = function;
    setModel(model);
    setCost(cost);
    setArguments(arguments);
    setMiningAttributes(miningAttributes);
  }

  public String getFunction()
  {
    return m_function;
  }

  public void setFunction(String function)
  {
    m_function = function;
  }

  /**
   * @return the model name
   */
  public SQLFragment getModel()
  {
    return m_model;
  }

  public void setModel(SQLFragment model)
  {
    changeParent(m_model, model);
    m_model = model;
  }

  /**
   * @return the cost matrix: MODEL or AUTO, or the class values followed by the cost rows
   */
  public SQLFragment[] getCost()
  {
    // Returns a new array, so changing it does not change the function.
    return m_cost.toArray(new SQLFragment[m_cost.size()]);
  }

  public void setCost(SQLFragment[] cost)
  {
    m_cost = replace(m_cost, cost);
  }

  /**
   * @return the mining attributes of the USING clause
   */
  public SQLFragment[] getMiningAttributes()
  {
    return m_miningAttributes.toArray(new SQLFragment[m_miningAttributes.size()]);
  }

  public void setMiningAttributes(SQLFragment[] miningAttributes)
  {
    m_miningAttributes = replace(m_miningAttributes, miningAttributes);
  }

  private List<SQLFragment> replace(List<SQLFragment> old, SQLFragment[] items)
  {
    // A fresh list replaces the old one, so the caller's array is never held.
    List<SQLFragment> list = new ArrayList<SQLFragment>();
    if (items != null)
    {
      list.addAll(Arrays.asList(items));
    }
    // changeParents gets both the old and the new list, so ownership follows the replacement.
    changeParents(old, list);
    return list;
  }

  /**
   * Written as "NAME(model[, arguments] [COST ...] USING attributes)".
   */
  @Override
  public String getSQLText()
  {
    // String.valueOf writes a null function name as "null".
    StringBuilder sb = new StringBuilder(String.valueOf(m_function)).append('(').append(textOf(m_model));
    for (SQLFragment arg : getArguments())
    {
      sb.append(", ").append(expressionText(arg));
    }
    // A single MODEL entry, compared without case, is written as " COST MODEL", and a single AUTO
    // entry as " COST MODEL AUTO".
    if (m_cost.size() == 1 && "MODEL".equalsIgnoreCase(textOf(m_cost.get(0))))
    {
      sb.append(" COST MODEL");
    }
    else if (m_cost.size() == 1 && "AUTO".equalsIgnoreCase(textOf(m_cost.get(0))))
    {
      sb.append(" COST MODEL AUTO");
    }
    else if (!m_cost.isEmpty())
    {
      // Otherwise the first entry holds the class values and the rest hold the cost rows: [('a',
      // 'b'), (0, 1), (1, 0)] gives " COST ('a', 'b') VALUES ((0, 1), (1, 0))". A single other
      // entry gives "VALUES ()".
      sb.append(" COST ").append(textOf(m_cost.get(0))).append(" VALUES (");
      sb.append(join(m_cost.subList(1, m_cost.size()), ", ")).append(')');
    }
    if (!m_miningAttributes.isEmpty())
    {
      // With no mining attributes the USING clause is left out.
      sb.append(" USING ").append(join(m_miningAttributes, ", "));
    }
    return sb.append(')').toString();
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    DataMiningFunction copy = (DataMiningFunction) target;
    copy.m_function = m_function;
    copy.m_model = (SQLFragment) copyObject(m_model, copy, policy);
    copy.m_cost = copyObjects(m_cost, copy, policy);
    copy.m_miningAttributes = copyObjects(m_miningAttributes, copy, policy);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    DataMiningFunction other = (DataMiningFunction) object;
    return super.equalsImpl(object)
      && ModelUtil.areEqual(m_function, other.m_function)
      && ModelUtil.areEqual(m_model, other.m_model)
      && m_cost.equals(other.m_cost)
      && m_miningAttributes.equals(other.m_miningAttributes);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
  {
    super.getOwnedObjectsImpl(owned, types);
    includeOwnedObject(owned, m_model, types);
    includeOwnedObjects(owned, m_cost, types);
    includeOwnedObjects(owned, m_miningAttributes, types);
  }
}
