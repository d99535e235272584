package oracle.javatools.db.ora.bigdata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.sql.AbstractSQLFragment;

/**
 * The value of the TBLPROPERTIES access parameter (com.oracle.bigdata.tblproperties) read into
 * one {@link BigDataTableProperty} each, which it owns.
 */
public class BigDataTableProperties extends AbstractSQLFragment
{
  /**
   * Never null. Properties are only ever added to it.
   */
  private List<BigDataTableProperty> m_properties = new ArrayList<BigDataTableProperty>();

  public BigDataTableProperties()
  {
  }

  /**
   * @return the table properties, in order
   */
  public BigDataTableProperty[] getBigDataTableProperties()
  {
    // This is a new array, so changing it leaves the properties as they are.
    return m_properties.toArray(new BigDataTableProperty[m_properties.size()]);
  }

  /**
   * Adds a table property at the end; it becomes owned by this object.
   * @param property the table property
   */
  public void addBigDataTableProperty(BigDataTableProperty property)
  {
    // Nothing is released here: properties are only added, never replaced.
    changeParent(null, property);
    m_properties.add(property);
  }

  /**
   * Written as the table properties in parentheses, separated by commas.
   */
  @Override
  public String getSQLText()
  {
    // Properties are separated by a comma and a space: (skip.header.line.count=1, a="x y").
    return "(" + join(m_properties, ", ") + ")";
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    ((BigDataTableProperties) target).m_properties = copyObjects(m_properties, target, policy);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    // Equal only with equal properties in the same order.
    return super.equalsImpl(object) &&
      m_properties.equals(((BigDataTableProperties) object).m_properties);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
  {
    super.getOwnedObjectsImpl(owned, types);
    // The view keeps the helper from changing the list.
    includeOwnedObjects(owned, Collections.unmodifiableList(m_properties), types);
  }
}
