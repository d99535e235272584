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
 * The access parameters of an external table of a big data access driver, read from their text
 * into one {@link BigDataAccessParameter} each, which it owns.
 */
public class BigDataAccessParameters extends AbstractSQLFragment
{
  /**
   * Never null. A set replaces the list rather than changing it.
   */
  private List<BigDataAccessParameter> m_parameters = new ArrayList<BigDataAccessParameter>();

  public BigDataAccessParameters()
  {
  }

  /**
   * @return the parameters, in order
   */
  public BigDataAccessParameter[] getBigDataAccessParameters()
  {
    // This is a new array, so changing it leaves the parameters as they are.
    return m_parameters.toArray(new BigDataAccessParameter[m_parameters.size()]);
  }

  /**
   * @param parameters the parameters, in order, each owned by this object; null for none
   */
  public void setBigDataAccessParameters(BigDataAccessParameter[] parameters)
  {
    // A new list keeps the caller's array out of this object. A null array gives no parameters.
    List<BigDataAccessParameter> list = new ArrayList<BigDataAccessParameter>();
    if (parameters != null)
    {
      list.addAll(Arrays.asList(parameters));
    }
    // Ownership moves from the old parameters to the new ones while the old list is still at hand.
    changeParents(m_parameters, list);
    m_parameters = list;
  }

  /**
   * Written as the parameters, one a line.
   */
  @Override
  public String getSQLText()
  {
    return join(m_parameters, "\n");
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    // The copy gets its own copies of the parameters, owned by the target, not the same objects.
    super.copyToImpl(target, parent, policy);
    ((BigDataAccessParameters) target).m_parameters = copyObjects(m_parameters, target, policy);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    // Equal only with equal parameters in the same order.
    return super.equalsImpl(object) &&
      m_parameters.equals(((BigDataAccessParameters) object).m_parameters);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
  {
    super.getOwnedObjectsImpl(owned, types);
    // The view keeps the helper from changing the list.
    includeOwnedObjects(owned, Collections.unmodifiableList(m_parameters), types);
  }
}
