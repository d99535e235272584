package oracle.javatools.db.ora.bigdata;

import java.util.Collection;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.sql.AbstractSQLFragment;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.util.ModelUtil;

/**
 * One access parameter of an external table of a big data access driver, such as
 * "com.oracle.bigdata.tablename=sales": its name and the text of its value, and the value read
 * into a fragment (the derived property "parameterValueFragment", built from the text by
 * {@link BigDataAccessParameterBuilder}), which it owns.
 */
public class BigDataAccessParameter extends AbstractSQLFragment
{
  /** Type string for big data access parameters. */
  public static final String TYPE = "BigDataAccessParameter";

  private String m_parameterValue;
  /**
   * Derived from m_parameterValue by the builder; setParameterValue only stores the text and
   * neither clears nor rebuilds this.
   */
  private SQLFragment m_parameterValueFragment;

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
   * Returns the value read into a fragment, built from its text when a builder is set: a
   * {@link BigDataFields}, a {@link BigDataTableProperties} or a JSON structure.
   * @return the fragment, or null for a parameter whose value is not read into one
   */
  public SQLFragment getParameterValueFragment()
  {
    checkBuilt("parameterValueFragment");
    return m_parameterValueFragment;
  }

  /**
   * @param fragment the value read into a fragment, owned by this parameter; null for none
   */
  public void setParameterValueFragment(SQLFragment fragment)
  {
    // The field is replaced only after changeParent, so the call still receives the old fragment.
    changeParent(m_parameterValueFragment, fragment);
    m_parameterValueFragment = fragment;
  }

  /**
   * Written as "name=value", or the name alone for a parameter without a value.
   */
  @Override
  public String getSQLText()
  {
    // Example: the name "com.oracle.bigdata.tablename" with the value "sales" gives
    // "com.oracle.bigdata.tablename=sales". An empty value gives the name followed by "=". The
    // fragment is never written.
    return m_parameterValue == null ? getName() : getName() + "=" + m_parameterValue;
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    BigDataAccessParameter copy = (BigDataAccessParameter) target;
    copy.m_parameterValue = m_parameterValue;
    // The fragment goes through copyObject with the copy as its parent.
    copy.m_parameterValueFragment = (SQLFragment) copyObject(m_parameterValueFragment, copy, policy);
  }

  /**
   * The value fragment is built from the value's text, so only the text is compared.
   */
  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    return super.equalsImpl(object) &&
      ModelUtil.areEqual(m_parameterValue, ((BigDataAccessParameter) object).m_parameterValue);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
  {
    super.getOwnedObjectsImpl(owned, types);
    // Reported as owned so walks reach the fragment, even though equality ignores it.
    includeOwnedObject(owned, m_parameterValueFragment, types);
  }
}
