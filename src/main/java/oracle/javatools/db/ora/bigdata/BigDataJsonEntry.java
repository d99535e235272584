package oracle.javatools.db.ora.bigdata;

import java.util.Collection;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.sql.AbstractSQLFragment;
import oracle.javatools.db.sql.SQLFragment;

/**
 * One member of a JSON object in a big data access parameter value, such as "col":"C1": its
 * name (the property name) and its value, a fragment it owns.
 */
public class BigDataJsonEntry extends AbstractSQLFragment
{
  /**
   * Null until a value is set. It is then written as null.
   */
  private SQLFragment m_valueFragment;

  public BigDataJsonEntry()
  {
  }

  /**
   * @return the value: a {@link BigDataJsonObject}, a {@link BigDataJsonArray} or a leaf value;
   *   null before it is read
   */
  public SQLFragment getValueFragment()
  {
    return m_valueFragment;
  }

  /**
   * @param value the value, owned by this entry
   */
  public void setValueFragment(SQLFragment value)
  {
    // The old value is released and the new one taken over.
    changeParent(m_valueFragment, value);
    m_valueFragment = value;
  }

  /**
   * Written as "name":value, the value as by {@link BigDataJsonObject#jsonText}.
   */
  @Override
  public String getSQLText()
  {
    // The name is escaped like any JSON string. Name col with leaf value C1 gives "col":"C1"; a
    // missing name is written as "null".
    return BigDataJsonObject.quote(getName()) + ":" + BigDataJsonObject.jsonText(m_valueFragment);
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    BigDataJsonEntry copy = (BigDataJsonEntry) target;
    // The copy owns its own copy of the value, not this entry's.
    copy.m_valueFragment = (SQLFragment) copyObject(m_valueFragment, copy, policy);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    // Two entries without values are equal; a missing value never equals a present one.
    SQLFragment other = ((BigDataJsonEntry) object).m_valueFragment;
    return super.equalsImpl(object) &&
      (m_valueFragment == null ? other == null : m_valueFragment.equals(other));
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
  {
    super.getOwnedObjectsImpl(owned, types);
    // The value is the only owned object.
    includeOwnedObject(owned, m_valueFragment, types);
  }
}
