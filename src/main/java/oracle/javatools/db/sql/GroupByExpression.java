package oracle.javatools.db.sql;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * A grouping extension of a GROUP BY clause: ROLLUP (a, b), CUBE (a, b) or GROUPING SETS (...).
 */
public class GroupByExpression extends Operation
{
  /**
   * The kinds of grouping extension, with their SQL text.
   */
  public enum GroupingType
  {
    ROLLUP("ROLLUP"),
    CUBE("CUBE"),
    /**
     * Use getText for SQL, since the constant's name GROUPING_SETS differs from the keywords
     * "GROUPING SETS".
     */
    GROUPING_SETS("GROUPING SETS");

    private final String m_text;

    private GroupingType(String text)
    {
      m_text = text;
    }

    /**
     * @return the keyword(s) as written in SQL
     */
    public String getText()
    {
      return m_text;
    }
  }

  private GroupingType m_groupByType;

  public GroupByExpression()
  {
  }

  /**
   * @return the kind of grouping extension
   */
  public GroupingType getGroupByType()
  {
    return m_groupByType;
  }

  /**
   * @param groupByType the kind of grouping extension
   */
  public void setGroupByType(GroupingType groupByType)
  {
    m_groupByType = groupByType;
  }

  /**
   * Written as "ROLLUP(a, b)", "CUBE(a, b)" or "GROUPING SETS(a, (b, c))".
   */
  @Override
  public String getSQLText()
  {
    // Without a kind, only the parenthesised arguments are written, such as "(a, b)".
    return (m_groupByType == null ? "" : m_groupByType.m_text) + "(" + argumentsText(", ") + ")";
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    // The arguments are copied by the superclass; only the kind is added here.
    super.copyToImpl(target, parent, policy);
    ((GroupByExpression) target).m_groupByType = m_groupByType;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    return super.equalsImpl(object) && ModelUtil.areEqual(m_groupByType, ((GroupByExpression) object).m_groupByType);
  }
}
