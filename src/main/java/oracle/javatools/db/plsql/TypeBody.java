package oracle.javatools.db.plsql;

/**
 * The body of an object type, implementing its methods.
 */
public class TypeBody extends PlSqlSchemaObjectBody
{
  /** Type string for this class */
  public static final String TYPE = "TYPE BODY";

  public TypeBody()
  {
  }

  @Override
  public String getType()
  {
    // Every instance reports the constant "TYPE BODY", never a per-object value.
    return TYPE;
  }
}
