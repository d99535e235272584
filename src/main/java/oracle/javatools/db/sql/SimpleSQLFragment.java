package oracle.javatools.db.sql;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * A fragment held as plain SQL text, such as a literal, a keyword constant or a bind variable.
 */
public class SimpleSQLFragment extends AbstractSQLFragment
{
  /**
   * The text is kept exactly as given. When it is null, getSQLText returns null.
   */
  private String m_sqlText;

  /**
   * Creates an empty fragment.
   */
  public SimpleSQLFragment()
  {
  }

  /**
   * Creates a fragment with the given text.
   * @param sqlText the SQL text
   */
  public SimpleSQLFragment(String sqlText)
  {
    m_sqlText = sqlText;
  }

  @Override
  public String getSQLText()
  {
    return m_sqlText;
  }

  /**
   * @param sqlText the SQL text of this fragment
   */
  public void setSQLText(String sqlText)
  {
    m_sqlText = sqlText;
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    // The String is shared with the copy, which is enough because Java strings cannot be changed.
    super.copyToImpl(target, parent, policy);
    ((SimpleSQLFragment) target).m_sqlText = m_sqlText;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    return super.equalsImpl(object)
      && ModelUtil.areEqual(m_sqlText, ((SimpleSQLFragment) object).m_sqlText);
  }
}
