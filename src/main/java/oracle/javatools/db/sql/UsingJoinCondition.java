package oracle.javatools.db.sql;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;

/**
 * The USING clause of a join: the columns, present on both sides of the join, whose values must
 * be equal. Each column is held as a usage of the column on the left side.
 */
public class UsingJoinCondition extends AbstractSQLFragment
{
  private List<FromObjectUsage> m_columns = new ArrayList<FromObjectUsage>();

  public UsingJoinCondition()
  {
  }

  /**
   * @return the usages of the join columns
   */
  public FromObjectUsage[] getColumns()
  {
    return m_columns.toArray(new FromObjectUsage[m_columns.size()]);
  }

  /**
   * Sets the usages of the join columns, which become owned by the clause.
   */
  public void setColumns(FromObjectUsage[] columns)
  {
    List<FromObjectUsage> list = new ArrayList<FromObjectUsage>();
    if (columns != null)
    {
      list.addAll(java.util.Arrays.asList(columns));
    }
    // A null array clears the columns. The parents change from the old list to the new one before
    // the field is replaced.
    changeParents(m_columns, list);
    m_columns = list;
  }

  /**
   * Adds a join column at the end of the list.
   * @param column the usage of the column, owned by the clause
   */
  public void addColumn(FromObjectUsage column)
  {
    // The column is adopted with no previous column to release; nothing in the list is replaced.
    changeParent(null, column);
    m_columns.add(column);
  }

  /**
   * Written as "USING (a, b)", the column names unqualified.
   */
  @Override
  public String getSQLText()
  {
    StringBuilder sb = new StringBuilder("USING (");
    for (int i = 0; i < m_columns.size(); i++)
    {
      FromObjectUsage usage = m_columns.get(i);
      if (i > 0)
      {
        sb.append(", ");
      }
      // Usages that know their column are written by the unqualified column name, e.g. "USING
      // (DEPTNO, JOB)"; any other usage is written as its full text. No columns gives "USING ()".
      sb.append(usage instanceof AbstractFromObjectUsage ?
                ((AbstractFromObjectUsage) usage).getColumnSQLName() : textOf(usage));
    }
    return sb.append(')').toString();
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    UsingJoinCondition copy = (UsingJoinCondition) target;
    // The copy gets copies of the column usages, owned by the copy rather than shared.
    copy.m_columns = copyObjects(m_columns, copy, policy);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    // Column order counts, so (A, B) and (B, A) are not equal.
    return super.equalsImpl(object) && m_columns.equals(((UsingJoinCondition) object).m_columns);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
  {
    super.getOwnedObjectsImpl(owned, types);
    includeOwnedObjects(owned, m_columns, types);
  }
}
