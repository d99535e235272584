package oracle.javatools.db.plsql;

/**
 * A package specification.
 */
public class Package extends PlSqlSchemaObjectSpec
{
  /** Type string for this class */
  public static final String TYPE = "PACKAGE";

  public Package()
  {
  }

  @Override
  public String getType()
  {
    // This differs from PackageBody's "PACKAGE BODY", so spec and body are told apart by type.
    return TYPE;
  }
}
