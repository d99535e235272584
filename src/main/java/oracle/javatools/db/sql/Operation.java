package oracle.javatools.db.sql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;

/**
 * An expression made of an operator or function applied to argument expressions, which it owns.
 * Subclasses write the SQL text of their kind of operation from the arguments.
 */
public abstract class Operation extends AbstractSQLFragment
{
  private List<SQLFragment> m_arguments = new ArrayList<SQLFragment>();

  protected Operation()
  {
  }

  /**
   * @return the arguments, in order
   */
  public SQLFragment[] getArguments()
  {
    // Each call returns a new array, so changing it does not change the argument list.
    return m_arguments.toArray(new SQLFragment[m_arguments.size()]);
  }

  /**
   * Sets the arguments, which become owned by this operation.
   * @param arguments the arguments, in order; null for none
   */
  public void setArguments(SQLFragment[] arguments)
  {
    // A fresh list keeps the caller's array out of the model, and a null array gives no arguments.
    List<SQLFragment> args = new ArrayList<SQLFragment>();
    if (arguments != null)
    {
      args.addAll(Arrays.asList(arguments));
    }
    // Both lists are passed while the old one is still held, so ownership moves from the previous
    // arguments to the new ones.
    changeParents(m_arguments, args);
    m_arguments = args;
  }

  /**
   * Joins the SQL texts of the arguments with a separator, as by {@link #join}.
   */
  protected String argumentsText(String separator)
  {
    return join(m_arguments, separator);
  }

  /**
   * @return the number of arguments
   */
  public int getArgumentCount()
  {
    return m_arguments.size();
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    ((Operation) target).m_arguments = copyObjects(m_arguments, target, policy);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    return super.equalsImpl(object) && m_arguments.equals(((Operation) object).m_arguments);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
  {
    super.getOwnedObjectsImpl(owned, types);
    // Wrapped read-only so the list handed on cannot alter the arguments.
    includeOwnedObjects(owned, Collections.unmodifiableList(m_arguments), types);
  }
}
