package oracle.javatools.db.ora;

import java.sql.Connection;

/**
 * Features supported at the Oracle 11g Database Release 2 level
 */
public class Oracle11gR2 extends Oracle11g {
  /**
   * No overrides; every capability comes from the 11g class.
   */
  Oracle11gR2(String name, String connectionName, Connection connection,
    int version) {
    super(name, connectionName, connection, version);
  }
}
