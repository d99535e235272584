package oracle.javatools.db.ora;

import java.sql.Connection;

/**
 * Features supported at the Release 2 level
 */
public class Oracle9iR2 extends Oracle9i
{
  Oracle9iR2(String name, String connectionName, Connection connection,
    int version)
  {
    super(name, connectionName, connection, version);
  }

  
  @Override
  protected void registerBuilders()
  {
    // XML SCHEMA is registered after the builders from earlier versions.
    super.registerBuilders();

    // XML Schema objects added with 9i Release 2
    registerBuilder("XML SCHEMA", new XMLSchemaBuilder(this));
  }
  
  /**
   * Debugging is reported as supported from this level onward.
   */
  @Override
  public boolean supportsDebugging()
  {
    return true;
  }
}
