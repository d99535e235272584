/*
 * Declares a deprecated DBObject contract for a PL/SQL object described by an ordered parameter
 * list, a return type id and a signature, rather than by body text.
 */
package oracle.javatools.db;

/**
 * An interface defining a PLSQL Object which is generated declaratively rather than 
 * procedurally. 
 */
@Deprecated
public interface DeclarativePlSql extends DBObject {
  public void setParameters(PlSqlParameter[] parameters);
  public PlSqlParameter[] getParameters();
  public void addParameter(PlSqlParameter parameter);
  public void addParameter(int idx, PlSqlParameter parameter);
  public PlSqlParameter getParameter(String name);
  public void removeParameter(PlSqlParameter parameter);
  public DBObjectID getReturnTypeID();
  /**
   * The return type is held as a DBObjectID reference, not as a type name string.
   */
  public void setReturnTypeID(DBObjectID returnTypeID); 
  public String getSignature();
  @Deprecated
  public String getBody(); 
  @Deprecated
  public void setBody(String body);
}
