package oracle.javatools.db.ora.bigdata;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.sql.AbstractSQLFragment;
import oracle.javatools.util.ModelUtil;

/**
 * One access parameter of an external table of a big data access driver, such as
 * "com.oracle.bigdata.tablename=sales": its name and the text of its value.
 */
public class BigDataAccessParameter extends AbstractSQLFragment
{
  /** Type string for big data access parameters. */
  public static final String TYPE = "BigDataAccessParameter";

  private String m_parameterValue;

  public BigDataAccessParameter()
  {
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  /**
   * @return the text of the value, or null
   */
  public String getParameterValue()
  {
    return m_parameterValue;
  }

  /**
   * @param value the text of the value
   */
  public void setParameterValue(String value)
  {
    m_parameterValue = value;
  }

  /**
   * Written as "name=value", or the name alone for a parameter without a value.
   */
  @Override
  public String getSQLText()
  {
    return m_parameterValue == null ? getName() : getName() + "=" + m_parameterValue;
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    ((BigDataAccessParameter) target).m_parameterValue = m_parameterValue;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    return super.equalsImpl(object) &&
      ModelUtil.areEqual(m_parameterValue, ((BigDataAccessParameter) object).m_parameterValue);
  }
}
