package oracle.javatools.db.ora.bigdata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.sql.AbstractSQLFragment;

/**
 * The value of the FIELDS access parameter (com.oracle.bigdata.fields) read into one
 * {@link BigDataField} each, which it owns.
 */
public class BigDataFields extends AbstractSQLFragment
{
  /**
   * Never null. A set replaces the list rather than changing it.
   */
  private List<BigDataField> m_fields = new ArrayList<BigDataField>();

  public BigDataFields()
  {
  }

  /**
   * @return the fields, in order
   */
  public BigDataField[] getBigDataFields()
  {
    // This is a new array, so changing it leaves the fields as they are.
    return m_fields.toArray(new BigDataField[m_fields.size()]);
  }

  /**
   * @param fields the fields, in order, each owned by this object; null for none
   */
  public void setBigDataFields(BigDataField[] fields)
  {
    // A new list keeps the caller's array out of this object. A null array gives no fields.
    List<BigDataField> list = new ArrayList<BigDataField>();
    if (fields != null)
    {
      list.addAll(Arrays.asList(fields));
    }
    // Ownership moves from the old fields to the new ones while the old list is still at hand.
    changeParents(m_fields, list);
    m_fields = list;
  }

  /**
   * Written as the fields in parentheses, separated by commas.
   */
  @Override
  public String getSQLText()
  {
    return "(" + join(m_fields, ", ") + ")";
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    ((BigDataFields) target).m_fields = copyObjects(m_fields, target, policy);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    // Equal only with equal fields in the same order.
    return super.equalsImpl(object) && m_fields.equals(((BigDataFields) object).m_fields);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
  {
    super.getOwnedObjectsImpl(owned, types);
    // The view keeps the helper from changing the list.
    includeOwnedObjects(owned, Collections.unmodifiableList(m_fields), types);
  }
}
