package oracle.javatools.db;

import oracle.javatools.db.plsql.PlSqlInterrogator;
import oracle.javatools.util.ModelUtil;

/**
 * PL/SQL specification holding attributes, methods and the body source.
 */

@Deprecated
public abstract class SpecPlSql extends PlSql  
{

  private String     m_body;
  /**
   * Cache derived from m_body. It must be cleared whenever m_body changes, and it is neither
   * copied nor compared.
   */
  private PlSqlInterrogator m_bodyInterrogator;

  /**
   * Constructor usable with reflective construction for persistence
   */
  protected
  SpecPlSql()
  {
    super();
  }

  /**
   * Constructor with a name and schema.
   */
  protected
  SpecPlSql(String name, Schema schema)
  {
    super(name, schema);
  }

  @Override
  protected void copyToImpl(AbstractDBObject clientObject, DBObject source, IDPolicy policy)
  {
    super.copyToImpl(clientObject,source, policy);
    SpecPlSql client = (SpecPlSql)clientObject;
    // Only the body text is copied; the interrogator is a cache, not model state.
    client.m_body = m_body;
    client.m_bodyInterrogator = null;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    SpecPlSql other = (SpecPlSql)object;

    // The cached interrogator takes no part in equality.
    return super.equalsImpl(other) && ModelUtil.areEqual(m_body,other.m_body);
  }

  /**
   * Set the attributes for this SpecPlSql
   * @param attributes array of PlSqlAttributes
   */
  public void setAttributes(PlSqlAttribute[] attributes)
  {
    getChildSupport("attributes").setChildArray(attributes);
  }

  /**
   * Get the attributes for this SpecPlSql
   * @return array of PlSqlAttributes
   */
  public PlSqlAttribute[] getAttributes()
  {
    return getChildSupport("attributes").getChildArray(PlSqlAttribute.class);
  }

  /**
   * Add attribute to this SpecPlSql
   * @param attribute to add
   */
  public void addAttribute(PlSqlAttribute attribute)
  {
    getChildSupport("attributes").addChild(attribute);
  }

  /**
   * Add attribute to this SpecPlSql
   * @param index new placement
   * @param attribute to add
   */
  public void addAttribute(int index, PlSqlAttribute attribute)
  {
    getChildSupport("attributes").addChild(index,attribute);
  }

  /**
   * Get named attribute
   * @param name name of attribute
   * @return null if attribute doesn't exist
   */
  public PlSqlAttribute getAttribute(String name)
  {
    // Looks up the child in the "attributes" group by name; returns null when absent.
    return (PlSqlAttribute)getChildSupport("attributes").findChild(name);
  }

  /**
   * Remove attribute from this SpecPlSql
   * @param attribute attribute to remove
   */
  public void removeAttribute(PlSqlAttribute attribute)
  {
    getChildSupport("attributes").removeChild(attribute);
  }

  /**
   * Set methods for this SpecPlSql
   * @param methods array of PlSqlMethods
   */
  public void setMethods(PlSqlMethod[] methods)
  {
    getChildSupport("methods").setChildArray(methods);
  }

  /**
   * Get methods for this SpecPlSql
   * @return array of PlSqlMethods
   */
  public PlSqlMethod[] getMethods()
  {
    return getChildSupport("methods").getChildArray(PlSqlMethod.class);
  }

  /**
   * Add method to this SpecPlSql
   * @param method to add
   */
  public void addMethod(PlSqlMethod method)
  {
    getChildSupport("methods").addChild(method);
  }

  /**
   * Add method to this SpecPlSql
   * @param index new placement
   * @param method to add
   */
  public void addMethod(int index, PlSqlMethod method)
  {
    getChildSupport("methods").addChild(index,method);
  }

  /**
   * Get named method
   * @param signature signature of method
   * @return null if method doesn't exist
   */
  public PlSqlMethod getMethod(String signature)
  {
    // The signature string is used as the child lookup key in the "methods" group.
    return (PlSqlMethod)getChildSupport("methods").findChild(signature);
  }

  /**
   * Remove method from this SpecPlSql
   * @param method to remove
   */
  public void removeMethod(PlSqlMethod method)
  {
    getChildSupport("methods").removeChild(method);
  }

  /**
   * Get body source for this SpecPlSql
   * @return body source
   */
  public String getBodySource()
  {
    // checkInit runs before every read or write of the body and its interrogator.
    checkInit();
    return  m_body;
  }
  /**
   * Set body source to be stored for this SpecPlSql
   * @param body source definition
   */
  public void setBodySource(String body)
  {
    checkInit();
    m_body = body;
    // Drops the cache so the next getBodySourceInterrogator call works on the new body, not the
    // old one.
    m_bodyInterrogator = null;
  }

  /**
   * Get interrogator for this SpecPlSql, created lazily from the body source
   * @return PlSqlInterrogator
   */
  public PlSqlInterrogator getBodySourceInterrogator()
  {
    checkInit();
    if (m_bodyInterrogator == null)
    {
      // Built on first request from the current body and reused until setBodySource clears it.
      m_bodyInterrogator = PlSqlInterrogator.findOrCreate(m_body);
    }
    return  m_bodyInterrogator;
  }

}
