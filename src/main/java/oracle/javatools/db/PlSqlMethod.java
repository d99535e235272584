package oracle.javatools.db;

import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.property.Transient;
import oracle.javatools.util.ModelUtil;

/**
 * A PL/SQL Method Object Model
*/

@Deprecated
public class PlSqlMethod extends AbstractChildDBObject implements DeclarativePlSql
{
  
  /**
   * MethodType enumeration
   * @deprecated this class is no longer supported
   */
  @Deprecated
  public enum MethodType { STATIC, MEMBER, CONSTRUCTOR, MAP_MEMBER, ORDER_MEMBER }
  
  /**
   * CallSpecLanguage enumeration
   * @deprecated this class is no longer supported
   */
  @Deprecated
  public enum CallSpecLanguage { JAVA, C }
  
  
  /**
   * Only m_instantiable defaults to true; the other flags start false and the rest start null.
   */
  private MethodType  m_methodType  = null;  
  private boolean     m_final       = false;
  private boolean     m_overriding  = false;
  private boolean     m_instantiable = true;
  private CallSpecLanguage m_callSpecLanguage = null;
  private String      m_callSpecName = null;
  private String      m_callSpecLibName   = null;
  private boolean     m_callSpecWithContext = false;  
  private String      m_sqljSigName = null;
  private String      m_sqljSigVarName = null;
  
  /** Type string for this class */
  public static final String TYPE = "TypeMethod";
  
  /**
   * Create a PlSqlMethod for reflection
   */
  public PlSqlMethod()
  {
    // Chains to the named constructor with a null name.
    this(null);    
  }
  
  /**
   * Create a PlSqlMethod with the given name
   * @param name
   */
  public PlSqlMethod(String name)
  {
    super(name);  
  }
  
  @Override
  protected void copyToImpl(AbstractDBObject clientObject, DBObject source, IDPolicy policy)
  {
    // Copies every field. A new field must be added here and in equalsImpl, or copies will not
    // compare equal to their source.
    super.copyToImpl(clientObject,source, policy);
    PlSqlMethod client = (PlSqlMethod)clientObject;
    client.m_final = m_final;
    client.m_instantiable = m_instantiable;
    client.m_overriding = m_overriding;
    client.m_methodType = m_methodType; 
    client.m_callSpecLanguage = m_callSpecLanguage;
    client.m_callSpecName = m_callSpecName;
    client.m_callSpecLibName = m_callSpecLibName; 
    client.m_callSpecWithContext = m_callSpecWithContext;
    client.m_sqljSigName = m_sqljSigName;
    client.m_sqljSigVarName = m_sqljSigVarName;
  }
  
  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    PlSqlMethod other = (PlSqlMethod)object;
    // Compares the same fields copyToImpl copies. The return type ID and parameters are not
    // fields, so they are left to the superclass.
    return super.equalsImpl(other) && 
         other.m_final == m_final && other.m_instantiable == m_instantiable
      && other.m_overriding == m_overriding && other.m_callSpecWithContext == m_callSpecWithContext
      && ModelUtil.areEqual(other.m_methodType, m_methodType) 
      && ModelUtil.areEqual(other.m_callSpecLanguage, m_callSpecLanguage)
      && ModelUtil.areEqual(other.m_callSpecName, m_callSpecName)
      && ModelUtil.areEqual(other.m_callSpecLibName, m_callSpecLibName)
      && ModelUtil.areEqual(other.m_sqljSigName, m_sqljSigName)
      && ModelUtil.areEqual(other.m_sqljSigVarName, m_sqljSigVarName);
  }

  /**
   * Set this PlSqlMethod's method type
   * @param methodType
   */
  public void setMethodType(MethodType methodType)
  {
    m_methodType = methodType;
  }
  
  /**
   * Get this PlSqlMethod's method type
   * @return methodType
   */
  public MethodType getMethodType()
  {
    return m_methodType;
  }

  /**
   * Set this PlSqlMethod as final or not
   * @param isFinal
   */
  public void setFinal(boolean isFinal)
  {
    m_final = isFinal;
  }
  
  /**
   * Test if this PlSqlMethod is final
   * @return if final
   */
  public boolean isFinal()
  {
    return m_final;
  }
  
  /**
   * Set this PlSqlMethod as overriding or not
   * @param isOverriding
   */
  public void setOverriding(boolean isOverriding)
  {
    m_overriding = isOverriding;
  }
  
  /**
   * Test if this PlSqlMethod is overriding
   * @return if overriding
   */
  public boolean isOverriding()
  {
    return m_overriding;
  }
  
  /**
   * Set this PlSqlMethod as instantiable or not
   * @param isInstantiable
   */
  public void setInstantiable(boolean isInstantiable)
  {
    m_instantiable = isInstantiable;
  } 
  
  /**
   * Test if this PlSqlMethod is instantiable
   * @return if instantiable
   */
  public boolean isInstantiable()
  {
    return m_instantiable;
  }

  /**
   * Set call spec language
   * @param language
   */
  public void setCallSpecLanguage(CallSpecLanguage language)
  {
    m_callSpecLanguage = language;
  }
  
  /**
   * Get call spec language
   * @return call spec language
   */
  public CallSpecLanguage getCallSpecLanguage()
  {
    return m_callSpecLanguage;
  }

  /**
   * Set call spec name
   * @param name
   */
  public void setCallSpecName(String name)
  {
    m_callSpecName = name;
  }
  
  /**
   * Get call spec name
   * @return call spec name
   */
  public String getCallSpecName()
  {
    return m_callSpecName;
  }
  
  /**
   * Set call spec library name
   * @param libName
   */
  public void setCallSpecLibName(String libName)
  {
    m_callSpecLibName = libName;
  }
  
  /**
   * Get call spec library name
   * @return call spec library name
   */
  public String getCallSpecLibName()
  {
    return m_callSpecLibName;
  }
  
  /**
   * Set call spec with context
   * @param callSpecWithContext call spec with context if true
   */
  public void setCallSpecWithContext(boolean callSpecWithContext)
  {
    m_callSpecWithContext = callSpecWithContext;
  }
  
  /**
   * Get call spec with context
   * @return call spec with context if true
   */
  public boolean isCallSpecWithContext()
  {
    return m_callSpecWithContext;
  }

  /**
   * Returns null.
   * @deprecated Returns null.
   */
  @Deprecated
  @Transient
  public DataType getReturnType() 
  {
    // Always null, whatever is stored under "returnTypeID"; use getReturnTypeID for the stored
    // value.
    return null;
  }

  /**
   * Empty implementation to fill build contract.
   * @deprecated Empty implementation to fill build contract.
   */
  @Deprecated
  @Transient
  public void setReturnType(DataType type) 
  {
  }

  /**
   * Returns the stored return type ID property.
   * @deprecated this class is no longer supported
   */
  @Deprecated
  @Override
  public DBObjectID getReturnTypeID() 
  {
    // The return type is kept as a generic property, not a field. Throws ClassCastException if
    // that property holds some other type.
    return (DBObjectID)getProperty("returnTypeID");
  }

  /**
   * Stores the return type ID property.
   * @deprecated this class is no longer supported
   */
  @Deprecated
  @Override
  public void setReturnTypeID(DBObjectID id) 
  {
    setProperty("returnTypeID",id);
  }

  @Override
  /** Sets the parameters.
   * @deprecated this class is no longer supported
   */
  @Deprecated
  public void setParameters(PlSqlParameter[] parameters) 
  {
    // Parameters live in the "parameters" child group. The add and remove overloads below do
    // nothing, so this is the only way to change the list.
    getChildSupport("parameters").setChildArray(parameters);
  }

  /**
   * Returns the parameters.
   * @deprecated this class is no longer supported
   */
  @Deprecated
  @Override
  public PlSqlParameter[] getParameters() 
  {
    return getChildSupport("parameters").getChildArray(PlSqlParameter.class);
  }

  /**
   * Does nothing.
   * @deprecated Does nothing.
   */
  @Deprecated
  @Override
  public void addParameter(PlSqlParameter parameter) 
  {
  }

  /**
   * Does nothing.
   * @deprecated Does nothing.
   */
  @Deprecated
  @Override
  public void addParameter(int index, PlSqlParameter parameter) 
  {
  }

  /**
   * Always returns null.
   * @deprecated Always returns null.
   */
  @Deprecated
  @Override
  public PlSqlParameter getParameter(String name) 
  {
    // Returns null even when getParameters holds a parameter of that name.
    return null;
  }

  /**
   * Does nothing.
   * @deprecated Does nothing.
   */
  @Deprecated
  @Override
  public void removeParameter(PlSqlParameter parameter) 
  {
  }

  /**
   * Always returns null.
   * @deprecated Always returns null.
   */
  @Deprecated
  @Transient
  @Override
  public String getBody() 
  {
    return null;
  }

  /**
   * Empty implementation to fulfill build contract.
   * @deprecated Empty implementation to fulfill build contract.
   */
  @Deprecated
  @Transient
  @Override
  public void setBody(String body) 
  {
  }

  /**
   * Always returns null.
   * @deprecated Always returns null.
   */
  @Deprecated
  @Transient
  @Override
  public String getSignature() 
  {
    // No signature is built; callers always get null.
    return null;
  }

  @Transient
  public SpecPlSql getSpecPlSql()
  {
    // Throws ClassCastException if the parent is set but is not a SpecPlSql.
    return (SpecPlSql)getParent();
  }
  
  @Transient
  public void setSpecPlSql(SpecPlSql specPlSql)
  {
    setParent(specPlSql);
  }    

  @Override
  public String getType()
  {
    return TYPE;
  }
  
  /**
   * Set the SQLJ signature name for this PL/SQL method
   * @param sqljSigName
   */
  public void setSqljSigName(String sqljSigName)
  {
    m_sqljSigName = sqljSigName;
  }
  
  /**
   * Get the SQLJ signature name for this PL/SQL method
   * @return sqljSigName
   */
  public String getSqljSigName()
  {
    return m_sqljSigName;
  }
  
  /**
   * Set the SQLJ signature variable name for this PL/SQL method
   * @param sqljSigVarName
   */
  public void setSqljSigVarName(String sqljSigVarName)
  {
    m_sqljSigVarName = sqljSigVarName;
  }
  
  /**
   * Get the SQLJ signature variable name for this PL/SQL method
   * @return sqljSigVarName
   */
  public String getSqljSigVarName()
  {
    return m_sqljSigVarName;
  }

}
