package oracle.javatools.db.plsql;

import java.util.Collection;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.property.Transient;
import oracle.javatools.util.ModelUtil;

/**
 * A procedure, function or cursor declared in PL/SQL, with its parameters and, for a function,
 * its return type.
 */
public class PlSqlSubProgram extends PlSqlBlock implements oracle.javatools.db.sql.SQLCallable
{
  /** Type string for this class */
  public static final String TYPE = "PlSqlSubProgram";

  /**
   * The return type reference is owned by the subprogram: it is copied with the copy as parent and
   * listed among the owned objects.
   */
  private PlSqlReference m_returnTypeReference;

  public PlSqlSubProgram()
  {
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  public PlSqlParameter[] getParameters()
  {
    checkBuilt("parameters");
    // "parameters" names both the built property that is checked and the child support; the
    // setters use the same name.
    return getChildSupport("parameters").getChildArray(PlSqlParameter.class);
  }

  public void setParameters(PlSqlParameter[] parameters)
  {
    setSourceProperty("parameters", () -> getChildSupport("parameters").setChildArray(parameters));
  }

  public void addParameter(PlSqlParameter parameter)
  {
    setSourceProperty("parameters", () -> getChildSupport("parameters").addChild(parameter));
  }

  /**
   * @param name a parameter name
   * @return the parameter of that name, or null
   */
  public PlSqlParameter getParameter(String name)
  {
    checkBuilt("parameters");
    return (PlSqlParameter) getChildSupport("parameters").findChild(name);
  }

  /**
   * @return the reference to the type a function returns, or null
   */
  public PlSqlReference getReturnTypeReference()
  {
    checkBuilt("source");
    return m_returnTypeReference;
  }

  /**
   * @return the ID of the type the subprogram returns: that of its declared data type usage, or
   *         else of the object its return type refers to; null for a procedure
   */
  @Override
  @oracle.javatools.db.property.Transient
  public oracle.javatools.db.DBObjectID getReturnTypeID()
  {
    PlSqlReference ref = getReturnTypeReference();
    if (ref == null)
    {
      return null;
    }
    oracle.javatools.db.datatypes.DataTypeUsage usage = ref.getDataTypeUsage();
    // A declared usage with a data type ID wins. A return type without a usage, or whose usage has
    // no ID, gives the reference's first object ID.
    return usage != null && usage.getDataTypeID() != null ? usage.getDataTypeID() : ref.getReferenceID();
  }

  /**
   * Sets the reference to the return type; the subprogram becomes its owner.
   */
  public void setReturnTypeReference(PlSqlReference returnTypeReference)
  {
    setSourceProperty("returnTypeReference", () -> {
      // changeParent is given the old reference before the field is overwritten.
      changeParent(m_returnTypeReference, returnTypeReference);
      m_returnTypeReference = returnTypeReference;
    });
  }

  /**
   * Gives the signature of the subprogram: its name with the name, mode and type of each
   * parameter, such as <code>F(A IN NUMBER, B OUT VARCHAR2(10))</code>, so that overloads
   * differ.
   *
   * @param withReturnType true to add the return type of a function, as in
   *          <code>... RETURN NUMBER</code>
   * @return the signature, or null for a subprogram without name
   */
  public String getSignature(boolean withReturnType)
  {
    String name = getName();
    if (name == null)
    {
      return null;
    }
    // Only the part before the first "(" or space is kept, so a name "F(A NUMBER)" gives "F".
    StringBuilder sb = new StringBuilder(name.split("[\\( ]")[0]);
    String sep = "(";
    for (PlSqlParameter p : getParameters())
    {
      // A parameter with no mode is written as IN, so it gives the same signature as an explicit
      // IN.
      PlSqlParameter.Mode mode = p.getMode() == null ? PlSqlParameter.Mode.IN : p.getMode();
      sb.append(sep).append(p.getName()).append(' ').append(mode).append(' ').append(typeText(p.getDataTypeReference()));
      sep = ", ";
    }
    // sep is still "(" only when no parameter was written, so a subprogram without parameters
    // gives "F", not "F(" or "F()".
    if (!"(".equals(sep))
    {
      sb.append(')');
    }
    PlSqlReference returnType = getReturnTypeReference();
    if (withReturnType && returnType != null)
    {
      sb.append(" RETURN ").append(typeText(returnType));
    }
    return sb.toString();
  }

  /**
   * @return the signature with the return type, see {@link #getSignature(boolean)}
   */
  @Transient
  public String getSignature()
  {
    return getSignature(true);
  }

  /**
   * The text of a data type as written, in normalised form.
   */
  private static String typeText(PlSqlReference ref)
  {
    if (ref == null)
    {
      // A parameter without a type reference gets an empty type, as in "A IN " in the signature.
      return "";
    }
    // The reference's own source comes first, then the data type text, then the name parts joined
    // with dots, such as "EMP.SAL".
    String text = ref.getSource();
    if (text == null)
    {
      text = ref.getDataTypeUsageSource();
    }
    if (text == null && ref.getReferenceNames() != null)
    {
      text = String.join(".", ref.getReferenceNames());
    }
    return text == null ? "" : PlSqlTokenizer.tokenize(text).getSource(true, null);
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    PlSqlSubProgram copy = (PlSqlSubProgram) target;
    copy.m_returnTypeReference = (PlSqlReference) copyObject(m_returnTypeReference, copy, policy);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject other)
  {
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_returnTypeReference, ((PlSqlSubProgram) other).m_returnTypeReference);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> objects, String... types)
  {
    super.getOwnedObjectsImpl(objects, types);
    includeOwnedObject(objects, m_returnTypeReference, types);
  }
}
