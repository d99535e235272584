package oracle.javatools.db.sql;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * A column-like keyword in a query that does not name a column of the model: "*" (all columns of
 * the FROM objects, or of one FROM object when qualified) or a pseudo-column such as ROWID. It is
 * written exactly as it is held.
 */
public class ColumnKeywordUsage extends AbstractFromObjectUsage
{
  private String m_columnName;

  public ColumnKeywordUsage()
  {
  }

  /**
   * @param columnName the keyword, e.g. "*"
   * @param fromObject the FROM object it applies to, or null for all
   */
  public ColumnKeywordUsage(String columnName, FromObject fromObject)
  {
    super(fromObject);
    m_columnName = columnName;
    // Qualified only when a FROM object is given, so an unqualified "*" stands for the columns of
    // all FROM objects.
    setQualified(fromObject != null);
  }

  @Override
  public String getColumnName()
  {
    return m_columnName;
  }

  /**
   * @param columnName the keyword
   */
  public void setColumnName(String columnName)
  {
    m_columnName = columnName;
  }

  @Override
  protected String getColumnSQLName()
  {
    // Written exactly as held, with no quoting and no provider naming, unlike a column name in
    // ColumnUsage.
    return m_columnName;
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    ((ColumnKeywordUsage) target).m_columnName = m_columnName;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    // Keywords are compared exactly as held, after the inherited state.
    return super.equalsImpl(object)
      && ModelUtil.areEqual(m_columnName, ((ColumnKeywordUsage) object).m_columnName);
  }
}
