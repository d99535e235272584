package oracle.javatools.db.plsql;

/**
 * A package body.
 */
public class PackageBody extends PlSqlSchemaObjectBody
{
  /** Type string for this class */
  public static final String TYPE = "PACKAGE BODY";

  public PackageBody()
  {
  }

  @Override
  public String getType()
  {
    // The type string holds a space, as the SQL object type does.
    return TYPE;
  }
}
