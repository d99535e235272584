package oracle.javatools.db.plsql;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.property.Transient;
import oracle.javatools.util.ModelUtil;

/**
 * A method of an object type: a member, static or constructor subprogram, with its modifiers
 * and, when it is implemented outside PL/SQL, its call specification.
 */
public class PlSqlMethod extends PlSqlSubProgram
{
  /** Type string for this class */
  public static final String TYPE = "TypeMethod";

  /**
   * The kinds of method.
   */
  public enum MethodType
  {
    STATIC, MEMBER, CONSTRUCTOR, MAP_MEMBER, ORDER_MEMBER
  }

  /**
   * The languages a method can be implemented in outside PL/SQL.
   */
  public enum CallSpecLanguage
  {
    JAVA, C
  }

  private MethodType m_methodType;

  private boolean m_final;

  private boolean m_overriding;

  /**
   * Starts true, so a new method counts as instantiable unless it is set to false for NOT
   * INSTANTIABLE.
   */
  private boolean m_instantiable = true;

  /**
   * Null means the method is written in PL/SQL. The call spec name, library and context fields
   * only matter when this is set, and the library and context only for C.
   */
  private CallSpecLanguage m_callSpecLanguage;

  private String m_callSpecName;

  private String m_callSpecLibName;

  private boolean m_callSpecWithContext;

  private String m_sqljSigName;

  private String m_sqljSigVarName;

  public PlSqlMethod()
  {
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  public MethodType getMethodType()
  {
    return m_methodType;
  }

  public void setMethodType(MethodType methodType)
  {
    m_methodType = methodType;
  }

  public boolean isFinal()
  {
    return m_final;
  }

  public void setFinal(boolean isFinal)
  {
    m_final = isFinal;
  }

  public boolean isOverriding()
  {
    return m_overriding;
  }

  public void setOverriding(boolean overriding)
  {
    m_overriding = overriding;
  }

  /**
   * @return false for a NOT INSTANTIABLE method, which has no implementation
   */
  public boolean isInstantiable()
  {
    return m_instantiable;
  }

  public void setInstantiable(boolean instantiable)
  {
    m_instantiable = instantiable;
  }

  /**
   * @return the language of the call specification, or null for a method in PL/SQL
   */
  public CallSpecLanguage getCallSpecLanguage()
  {
    return m_callSpecLanguage;
  }

  public void setCallSpecLanguage(CallSpecLanguage language)
  {
    m_callSpecLanguage = language;
  }

  /**
   * @return the name of the Java method or C function called
   */
  public String getCallSpecName()
  {
    return m_callSpecName;
  }

  public void setCallSpecName(String name)
  {
    m_callSpecName = name;
  }

  /**
   * @return the library of a C function
   */
  public String getCallSpecLibName()
  {
    return m_callSpecLibName;
  }

  public void setCallSpecLibName(String libName)
  {
    m_callSpecLibName = libName;
  }

  /**
   * @return true if a C function is passed the context (WITH CONTEXT)
   */
  public boolean isCallSpecWithContext()
  {
    return m_callSpecWithContext;
  }

  public void setCallSpecWithContext(boolean withContext)
  {
    m_callSpecWithContext = withContext;
  }

  /**
   * @return the SQLJ external name (EXTERNAL NAME) of the method, or null
   */
  public String getSqljSigName()
  {
    return m_sqljSigName;
  }

  public void setSqljSigName(String sqljSigName)
  {
    m_sqljSigName = sqljSigName;
  }

  /**
   * @return the SQLJ external variable name (EXTERNAL VARIABLE NAME) of the method, or null
   */
  public String getSqljSigVarName()
  {
    return m_sqljSigVarName;
  }

  public void setSqljSigVarName(String sqljSigVarName)
  {
    m_sqljSigVarName = sqljSigVarName;
  }

  /**
   * @return the ID of the type the method returns: that of its declared data type usage, or
   *         else of the object its return type refers to; null for a procedure
   */
  @Transient
  public DBObjectID getReturnTypeID()
  {
    PlSqlReference ref = getReturnTypeReference();
    if (ref == null)
    {
      return null;
    }
    DataTypeUsage usage = ref.getDataTypeUsage();
    // A data type usage without a data type ID falls back to the reference's own ID, so a usage
    // that names no data type still yields an ID.
    return usage != null && usage.getDataTypeID() != null ? usage.getDataTypeID() : ref.getReferenceID();
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    // Each field is copied after the superclass copy. A new field must be added both here and in
    // equalsImpl, or copies will lose it and still compare equal.
    PlSqlMethod copy = (PlSqlMethod) target;
    copy.m_methodType = m_methodType;
    copy.m_final = m_final;
    copy.m_overriding = m_overriding;
    copy.m_instantiable = m_instantiable;
    copy.m_callSpecLanguage = m_callSpecLanguage;
    copy.m_callSpecName = m_callSpecName;
    copy.m_callSpecLibName = m_callSpecLibName;
    copy.m_callSpecWithContext = m_callSpecWithContext;
    copy.m_sqljSigName = m_sqljSigName;
    copy.m_sqljSigVarName = m_sqljSigVarName;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject other)
  {
    // other must be a PlSqlMethod, or this cast throws ClassCastException.
    PlSqlMethod o = (PlSqlMethod) other;
    // Enum and boolean fields compare with ==. Strings go through ModelUtil.areEqual rather than
    // ==.
    return super.equalsImpl(other) && m_methodType == o.m_methodType && m_final == o.m_final &&
      m_overriding == o.m_overriding && m_instantiable == o.m_instantiable &&
      m_callSpecLanguage == o.m_callSpecLanguage && m_callSpecWithContext == o.m_callSpecWithContext &&
      ModelUtil.areEqual(m_callSpecName, o.m_callSpecName) && ModelUtil.areEqual(m_callSpecLibName, o.m_callSpecLibName) &&
      ModelUtil.areEqual(m_sqljSigName, o.m_sqljSigName) && ModelUtil.areEqual(m_sqljSigVarName, o.m_sqljSigVarName);
  }
}
