package oracle.javatools.db.plsql;

import oracle.javatools.db.datatypes.DataTypeReference;

/**
 * A stored function: a procedure that returns a value.
 */
public class Function extends Procedure
{
  /** Type string for this class */
  public static final String TYPE = "FUNCTION";

  public Function()
  {
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  /**
   * Sets the reference to the return type, which must be a {@link PlSqlReference}.
   */
  public void setReturnTypeReference(DataTypeReference returnTypeReference)
  {
    // Any other DataTypeReference throws ClassCastException here, while null passes the cast.
    setReturnTypeReference((PlSqlReference) returnTypeReference);
  }
}
