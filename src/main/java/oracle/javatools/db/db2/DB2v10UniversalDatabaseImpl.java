package oracle.javatools.db.db2;

import java.sql.Connection;

/**
 * The DB2 Universal Database implementation class for v10.
 * Largely the same as v9.
 *
 */
public class DB2v10UniversalDatabaseImpl extends DB2v9UniversalDatabaseImpl {
  /**
   * Adds nothing to v9. All dictionary queries, builders and connection checks are inherited.
   */
  protected DB2v10UniversalDatabaseImpl(String url, String userName, Connection connection) {
    super(url, userName, connection);
  }
}
