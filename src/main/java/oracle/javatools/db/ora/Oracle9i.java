package oracle.javatools.db.ora;

import java.sql.Connection;

/**
 * creates features and determines capabilities of database objects
 */
public class Oracle9i extends Oracle8i
{
  /**
   * Adds nothing to 8i; it only passes the constructor arguments on.
   */
  Oracle9i(String name, String connectionName, Connection connection,
    int version)
  {
    super(name, connectionName, connection, version);
  }
}
