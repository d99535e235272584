package oracle.javatools.db.ora.bigdata;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.sql.AbstractSQLFragment;
import oracle.javatools.util.ModelUtil;

/**
 * One table property of the TBLPROPERTIES access parameter (com.oracle.bigdata.tblproperties),
 * such as "skip.header.line.count=1": its name and value.
 */
public class BigDataTableProperty extends AbstractSQLFragment
{
  private String m_tablePropertyValue;

  public BigDataTableProperty()
  {
  }

  /**
   * @return the value, without the double quotes it may have been written in, or null
   */
  public String getTablePropertyValue()
  {
    return m_tablePropertyValue;
  }

  /**
   * @param value the value
   */
  public void setTablePropertyValue(String value)
  {
    m_tablePropertyValue = value;
  }

  /**
   * Written as "name=value", the value in double quotes when it holds white space, a comma or an
   * equals sign; the name alone for a property without a value.
   */
  @Override
  public String getSQLText()
  {
    // No value writes the name alone, which keeps it apart from an empty value.
    if (m_tablePropertyValue == null)
    {
      return getName();
    }
    // An empty value is quoted as "" so that it is still written with an equals sign. (?s) lets
    // the pattern look past line breaks. For example, 1 stays bare and "a b" is quoted.
    boolean quote = m_tablePropertyValue.isEmpty() || m_tablePropertyValue.matches("(?s).*[\\s,=].*");
    return getName() + "=" + (quote ? "\"" + m_tablePropertyValue + "\"" : m_tablePropertyValue);
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    ((BigDataTableProperty) target).m_tablePropertyValue = m_tablePropertyValue;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    // The value counts for equality, so the same name with another value is a different property.
    return super.equalsImpl(object) &&
      ModelUtil.areEqual(m_tablePropertyValue, ((BigDataTableProperty) object).m_tablePropertyValue);
  }
}
