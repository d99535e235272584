package oracle.javatools.db.ora.bigdata;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.sql.AbstractSQLFragment;
import oracle.javatools.util.ModelUtil;

/**
 * One field of the FIELDS access parameter (com.oracle.bigdata.fields), such as
 * "c1 int COMMENT 'first'": its name, the text of its data type, and its comment (with its
 * quotes) in the "Comment" property.
 */
public class BigDataField extends AbstractSQLFragment
{
  /**
   * The type is kept as text, unparsed, so nested types such as map<string,int> need no model of
   * their own.
   */
  private String m_fieldDataType;

  public BigDataField()
  {
  }

  /**
   * @return the text of the data type, e.g. "map&lt;string,int&gt;", or null
   */
  public String getFieldDataType()
  {
    return m_fieldDataType;
  }

  /**
   * @param dataType the text of the data type
   */
  public void setFieldDataType(String dataType)
  {
    m_fieldDataType = dataType;
  }

  /**
   * Written as "name type", followed by "COMMENT comment" when there is a comment.
   */
  @Override
  public String getSQLText()
  {
    // With no name, the text starts at the type: " int".
    StringBuilder sb = new StringBuilder(getName() == null ? "" : getName());
    if (m_fieldDataType != null)
    {
      sb.append(' ').append(m_fieldDataType);
    }
    // The comment is written as stored, so it must keep its quotes: 'first' gives "c1 int COMMENT
    // 'first'".
    Object comment = getProperty("Comment");
    if (comment != null)
    {
      sb.append(" COMMENT ").append(comment);
    }
    return sb.toString();
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    ((BigDataField) target).m_fieldDataType = m_fieldDataType;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    // The data type counts for equality, so the same field name with another type is a different
    // field.
    return super.equalsImpl(object) &&
      ModelUtil.areEqual(m_fieldDataType, ((BigDataField) object).m_fieldDataType);
  }
}
