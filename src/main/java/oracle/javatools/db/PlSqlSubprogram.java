package oracle.javatools.db;

import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.property.Transient;

/**
 * Superclass for any declarative routine in a cataloged namespace.
 */
@Deprecated
public abstract class PlSqlSubprogram extends PlSql implements DeclarativePlSql
{
  /**
   * Create a null routine. Intended for reflection use only, not a functioning
   * subroutine until filled in.
   * @deprecated this class is no longer supported
   */
  @Deprecated
  public PlSqlSubprogram()
  {
    // Leaves both name and schema null until filled in.
    this( null, null );    
  }
  
  /**
   * Create a routine in a given schema.
   * @param name Subroutine name
   * @param schema Schema in which routine is to be found
   * @deprecated this class is no longer supported
   */
  @Deprecated
  public PlSqlSubprogram( String name, Schema schema )
  {
    super(name, schema);
  }

  @Deprecated
  @Transient
  public DataType getReturnType()
  {
    // Always null; the return type is reachable only as an ID through getReturnTypeID.
    return null;
  }

  @Deprecated
  @Transient
  public void setReturnType(DataType type)
  {
  }

  @Deprecated
  @Override
  public DBObjectID getReturnTypeID()
  {
    // Stored under the generic "returnTypeID" property, the same key PlSqlMethod uses.
    return (DBObjectID)getProperty("returnTypeID");
  }

  @Deprecated
  @Override
  public void setReturnTypeID(DBObjectID id)
  {
    setProperty("returnTypeID",id);
  }

  @Deprecated
  @Override
  public void setParameters(PlSqlParameter[] parameters)
  {
    // The only way to change the "parameters" group; the add and remove overloads below do
    // nothing.
    getChildSupport("parameters").setChildArray(parameters);
  }

  @Deprecated
  @Override
  public PlSqlParameter[] getParameters()
  {
    return getChildSupport("parameters").getChildArray(PlSqlParameter.class);
  }

  @Deprecated
  @Override
  public void addParameter(PlSqlParameter parameter)
  {
  }

  @Deprecated
  @Override
  public void addParameter(int index, PlSqlParameter parameter)
  {
  }

  @Deprecated
  @Override
  public PlSqlParameter getParameter(String name)
  {
    // Returns null even if getParameters holds a match.
    return null;
  }

  @Deprecated
  @Override
  public void removeParameter(PlSqlParameter parameter)
  {
  }

  /**
   * Always returns null.
   * @deprecated this class is no longer supported
   */
  @Deprecated
  @Transient
  @Override
  public String getBody()
  {
    return null;
  }

  @Deprecated
  @Transient
  @Override
  public void setBody(String body)
  {
  }

  @Transient
  @Override
  public String getSignature()
  {
    return null;
  }
}
