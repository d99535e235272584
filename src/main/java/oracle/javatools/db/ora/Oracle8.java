/*
 * Extends the base Oracle database with builders for object types, type bodies and directories,
 * registered after the inherited builders.
 */
package oracle.javatools.db.ora;

import java.sql.Connection;

/**
 * creates features and determines capabilities of database objects
 */
public class Oracle8 extends OracleDatabaseImpl
{
  Oracle8(String name, String connectionName, Connection connection,
    int version)
  {
    super(name, connectionName, connection, version);
  }

  @Override
  protected void registerBuilders()
  {
    super.registerBuilders();

    registerBuilder("TYPE", new OracleObjectTypeBuilder(this));
    // Type bodies reuse the generic PL/SQL source builder, given the same TYPE BODY name.
    registerBuilder("TYPE BODY", new PlSqlSourceBuilder<>(this, "TYPE BODY"));
    registerBuilder("DIRECTORY", new DirectoryBuilder(this));

  }
}
