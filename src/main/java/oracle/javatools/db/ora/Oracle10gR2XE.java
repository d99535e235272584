/*
 * Describes the 10g Release 2 XE variant: it keeps every inherited capability except Java support.
 */
package oracle.javatools.db.ora;

import java.sql.Connection;

public class Oracle10gR2XE extends Oracle10gR2 implements OracleDatabaseXE {

  Oracle10gR2XE(String name, String connectionName, Connection connection,
    int version) {
    super(name, connectionName, connection, version);
  }

  @Override
  public boolean supportsJava() {
    return false;
  }

}
