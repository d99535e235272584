package oracle.javatools.db;

import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.property.Transient;

/**
 * A procedure in the database. A procedure has no return type.
 */

@Deprecated
public class Procedure extends PlSqlSubprogram  
{
  /** Type string for this class */
  public static final String TYPE = "PROCEDURE";
  
  
  /**
   * Create a Procedure for reflection
   */
  public Procedure()
  {
    super();    
  }
  
  /**
   * Create a Procedure with the given name within the schema provided
   * @param name
   * @param namespace schema
   */
  public Procedure(String name, Schema namespace)
  {
    super(name, namespace);  
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  @Override
  @Transient
  @Deprecated
  public DataType getReturnType()
  {
    return null;
  }

  @Override
  @Transient
  @Deprecated
  public DBObjectID getReturnTypeID()
  {
    // Always null, so a procedure never reports a return type.
    return null;
  }

  @Override
  @Transient
  @Deprecated
  public void setReturnType(DataType type)
  {
  }

  /**
   * Ignores the ID, so the inherited "returnTypeID" property is never set through a procedure.
   */
  @Override
  @Transient
  @Deprecated
  public void setReturnTypeID(DBObjectID id)
  {
  }
}
