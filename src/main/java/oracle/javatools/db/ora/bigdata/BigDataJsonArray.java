package oracle.javatools.db.ora.bigdata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.sql.AbstractSQLFragment;
import oracle.javatools.db.sql.SQLFragment;

/**
 * A JSON array in a big data access parameter value, such as ["C1","C2"]: its members (objects,
 * arrays or leaf values), which it owns.
 */
public class BigDataJsonArray extends AbstractSQLFragment
{
  /**
   * Members are of mixed kinds (objects, arrays and leaf values), so the list holds any fragment.
   */
  private List<SQLFragment> m_arguments = new ArrayList<SQLFragment>();

  public BigDataJsonArray()
  {
  }

  /**
   * @return the members, in order
   */
  public SQLFragment[] getArguments()
  {
    return m_arguments.toArray(new SQLFragment[m_arguments.size()]);
  }

  /**
   * Adds a member at the end; it becomes owned by this array.
   * @param argument the member
   */
  public void addArgument(SQLFragment argument)
  {
    // Nothing is released here: members are only ever added, never replaced.
    changeParent(null, argument);
    m_arguments.add(argument);
  }

  /**
   * Written as [member,...], each member as by {@link BigDataJsonObject#jsonText}.
   */
  @Override
  public String getSQLText()
  {
    StringBuilder sb = new StringBuilder("[");
    for (SQLFragment argument : m_arguments)
    {
      // Once the builder holds more than "[", a comma goes first. This works because jsonText
      // never returns empty text. Two leaves C1 and C2 give ["C1","C2"].
      sb.append(sb.length() > 1 ? "," : "").append(BigDataJsonObject.jsonText(argument));
    }
    return sb.append(']').toString();
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    ((BigDataJsonArray) target).m_arguments = copyObjects(m_arguments, target, policy);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    // Equal only with equal members in the same order.
    return super.equalsImpl(object) && m_arguments.equals(((BigDataJsonArray) object).m_arguments);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
  {
    super.getOwnedObjectsImpl(owned, types);
    // The view keeps the helper from changing the list.
    includeOwnedObjects(owned, Collections.unmodifiableList(m_arguments), types);
  }
}
