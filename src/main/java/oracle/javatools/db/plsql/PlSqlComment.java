package oracle.javatools.db.plsql;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * A comment of a PL/SQL source (or a run of single line comments on consecutive lines), with its
 * text.
 */
public class PlSqlComment extends DBObjectPlSqlFragment
{
  /** Type string for this class */
  public static final String TYPE = "PlSqlComment";

  private String m_text;

  public PlSqlComment()
  {
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  /**
   * @return the text of the comment, including its comment markers
   */
  public String getText()
  {
    return m_text;
  }

  public void setText(String text)
  {
    m_text = text;
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    // The base class copies the rest first; the text is then set on the copy directly.
    super.copyToImpl(target, parent, policy);
    ((PlSqlComment) target).m_text = m_text;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject other)
  {
    // Two comments are equal only if the base class finds them equal and their texts match.
    return super.equalsImpl(other) && ModelUtil.areEqual(m_text, ((PlSqlComment) other).m_text);
  }
}
