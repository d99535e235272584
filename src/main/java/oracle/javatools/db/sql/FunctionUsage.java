package oracle.javatools.db.sql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.property.Transient;

/**
 * A call of a function that is a database object (a stored function, a function of a package or a
 * method of a type), held by the function's ID, with its arguments. It is written as the dotted
 * path of the function's name followed by the arguments in parentheses.
 */
public class FunctionUsage extends PlSqlUsage implements SQLFragmentWithDatatype
{
  private List<SQLFragment> m_arguments = new ArrayList<SQLFragment>();

  public FunctionUsage()
  {
  }

  /**
   * @param functionID the ID of the called function
   */
  public FunctionUsage(DBObjectID functionID)
  {
    super(functionID);
  }

  /**
   * @return the arguments, in order
   */
  public SQLFragment[] getArguments()
  {
    // A new array is returned each time, so changing it does not change the call's arguments.
    return m_arguments.toArray(new SQLFragment[m_arguments.size()]);
  }

  /**
   * Sets the arguments, which become owned by the call.
   * @param arguments the arguments; null for none
   */
  public void setArguments(SQLFragment[] arguments)
  {
    // A new list is built each time, so the caller's array is not kept, and null gives an empty
    // list.
    List<SQLFragment> args = new ArrayList<SQLFragment>();
    if (arguments != null)
    {
      args.addAll(Arrays.asList(arguments));
    }
    // The old list's arguments are released and the new ones adopted before the field is replaced.
    changeParents(m_arguments, args);
    m_arguments = args;
  }

  /**
   * @return the name of the called function
   */
  @Transient
  public String getFunction()
  {
    // The name is the called object's name, not a separate field.
    return getObjectName();
  }

  /**
   * @return the data type the function returns, when it resolves to a callable object
   */
  @Override
  @Transient
  public DBObjectID getDataTypeID()
  {
    // The type is looked up on each call and not stored. Without a resolvable callable object it
    // is null.
    DBObject function = resolveObject();
    return function instanceof SQLCallable ? ((SQLCallable) function).getReturnTypeID() : null;
  }

  /**
   * @return what is written between the arguments
   */
  protected String getArgumentSeparator()
  {
    return ", ";
  }

  /**
   * Written as "[SCHEMA.][PACKAGE.]NAME(arguments)".
   */
  @Override
  public String getSQLText()
  {
    // The dotted path comes from the superclass. With no arguments, the text ends in "()".
    return super.getSQLText() + "(" + join(m_arguments, getArgumentSeparator()) + ")";
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    FunctionUsage copy = (FunctionUsage) target;
    copy.m_arguments = copyObjects(m_arguments, copy, policy);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    // The argument lists must match element by element, in order.
    return super.equalsImpl(object) && m_arguments.equals(((FunctionUsage) object).m_arguments);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
  {
    super.getOwnedObjectsImpl(owned, types);
    includeOwnedObjects(owned, m_arguments, types);
  }
}
