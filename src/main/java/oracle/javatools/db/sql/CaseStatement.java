/*
 * Models a CASE expression as a tree of owned fragments: an optional operand, an ordered list of
 * WhenThen pairs, and an optional ELSE result, with each pair holding its own WHEN and THEN
 * fragments. Each setter passes the old and new child to changeParent or changeParents before
 * storing the new value. getSQLText joins the operand, each pair's text and the ELSE part.
 * copyToImpl deep-copies every child under the new copy, equalsImpl compares them field by field,
 * and getOwnedObjectsImpl lists them as owned objects.
 */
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
 * A CASE expression: simple (CASE operand WHEN value THEN result ... END) when it has an operand,
 * searched (CASE WHEN condition THEN result ... END) otherwise, with an optional ELSE result.
 */
public class CaseStatement extends AbstractSQLFragment
{
  /**
   * One WHEN ... THEN ... pair of a CASE expression.
   */
  public static class WhenThen extends AbstractSQLFragment
  {
    private SQLFragment m_whenExpression;
    private SQLFragment m_thenExpression;

    public WhenThen()
    {
    }

    /**
     * @param whenExpression the value (simple case) or condition (searched case)
     * @param thenExpression the result
     */
    public WhenThen(SQLFragment whenExpression, SQLFragment thenExpression)
    {
      setWhenExpression(whenExpression);
      setThenExpression(thenExpression);
    }

    public SQLFragment getWhenExpression()
    {
      return m_whenExpression;
    }

    public void setWhenExpression(SQLFragment whenExpression)
    {
      // The old value must still be in the field when changeParent sees it; assigning first would
      // lose the fragment being replaced.
      changeParent(m_whenExpression, whenExpression);
      m_whenExpression = whenExpression;
    }

    public SQLFragment getThenExpression()
    {
      return m_thenExpression;
    }

    public void setThenExpression(SQLFragment thenExpression)
    {
      changeParent(m_thenExpression, thenExpression);
      m_thenExpression = thenExpression;
    }

    /**
     * Written as "WHEN value THEN result".
     */
    @Override
    public String getSQLText()
    {
      // A null WHEN or THEN fragment is passed straight to expressionText, so whatever that gives
      // for null appears in the text.
      return "WHEN " + expressionText(m_whenExpression) + " THEN " + expressionText(m_thenExpression);
    }

    @Override
    protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
    {
      super.copyToImpl(target, parent, policy);
      WhenThen copy = (WhenThen) target;
      // The copy, not this pair, is passed as parent, so copied expressions belong to the new
      // pair.
      copy.m_whenExpression = (SQLFragment) copyObject(m_whenExpression, copy, policy);
      copy.m_thenExpression = (SQLFragment) copyObject(m_thenExpression, copy, policy);
    }

    @Override
    protected boolean equalsImpl(AbstractDBObject object)
    {
      WhenThen other = (WhenThen) object;
      return super.equalsImpl(object)
        && ModelUtil.areEqual(m_whenExpression, other.m_whenExpression)
        && ModelUtil.areEqual(m_thenExpression, other.m_thenExpression);
    }

    @Override
    protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
    {
      super.getOwnedObjectsImpl(owned, types);
      includeOwnedObject(owned, m_whenExpression, types);
      includeOwnedObject(owned, m_thenExpression, types);
    }
  }

  private SQLFragment m_operand;
  private List<WhenThen> m_whenThens = new ArrayList<WhenThen>();
  private SQLFragment m_elseExpression;

  public CaseStatement()
  {
  }

  /**
   * @param operand the operand of a simple case, or null for a searched case
   * @param whenThens the WHEN ... THEN ... pairs
   * @param elseExpression the ELSE result, or null
   */
  public CaseStatement(SQLFragment operand, WhenThen[] whenThens, SQLFragment elseExpression)
  {
    setOperand(operand);
    setWhenThens(whenThens);
    setElseExpression(elseExpression);
  }

  public SQLFragment getOperand()
  {
    return m_operand;
  }

  public void setOperand(SQLFragment operand)
  {
    changeParent(m_operand, operand);
    m_operand = operand;
  }

  public WhenThen[] getWhenThens()
  {
    // A new array is returned each time, so changing it leaves the pairs untouched; pairs are
    // replaced only through setWhenThens.
    return m_whenThens.toArray(new WhenThen[m_whenThens.size()]);
  }

  public void setWhenThens(WhenThen[] whenThens)
  {
    // A null array becomes an empty list, so a case with no operand, no pairs and no ELSE is
    // written as "CASE END".
    List<WhenThen> list = new ArrayList<WhenThen>();
    if (whenThens != null)
    {
      list.addAll(Arrays.asList(whenThens));
    }
    // Both the current and the new list go to changeParents before the field is replaced, so the
    // parents of removed and added pairs can both be updated.
    changeParents(m_whenThens, list);
    m_whenThens = list;
  }

  public SQLFragment getElseExpression()
  {
    return m_elseExpression;
  }

  public void setElseExpression(SQLFragment elseExpression)
  {
    changeParent(m_elseExpression, elseExpression);
    m_elseExpression = elseExpression;
  }

  /**
   * Written as "CASE [operand] WHEN ... THEN ... [ELSE result] END".
   */
  @Override
  public String getSQLText()
  {
    StringBuilder sb = new StringBuilder("CASE");
    if (m_operand != null)
    {
      sb.append(' ').append(expressionText(m_operand));
    }
    for (WhenThen wt : m_whenThens)
    {
      // For example, operand X, one pair (1, 'A') and ELSE 'B' give "CASE X WHEN 1 THEN 'A' ELSE
      // 'B' END".
      sb.append(' ').append(textOf(wt));
    }
    if (m_elseExpression != null)
    {
      sb.append(" ELSE ").append(expressionText(m_elseExpression));
    }
    return sb.append(" END").toString();
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    CaseStatement copy = (CaseStatement) target;
    copy.m_operand = (SQLFragment) copyObject(m_operand, copy, policy);
    // The pairs are copied in order, each parented to the new case expression.
    copy.m_whenThens = copyObjects(m_whenThens, copy, policy);
    copy.m_elseExpression = (SQLFragment) copyObject(m_elseExpression, copy, policy);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    CaseStatement other = (CaseStatement) object;
    return super.equalsImpl(object)
      && ModelUtil.areEqual(m_operand, other.m_operand)
      && m_whenThens.equals(other.m_whenThens)
      && ModelUtil.areEqual(m_elseExpression, other.m_elseExpression);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
  {
    super.getOwnedObjectsImpl(owned, types);
    includeOwnedObject(owned, m_operand, types);
    // The pairs are listed in their WHEN order, between the operand and the ELSE result.
    includeOwnedObjects(owned, m_whenThens, types);
    includeOwnedObject(owned, m_elseExpression, types);
  }
}
