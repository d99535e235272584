package oracle.javatools.db.ora;

import oracle.javatools.db.Database;

/**
 * A live Oracle database, of any version or edition. Its type ("Oracle Database" or "Oracle Lite")
 * and version tell which dictionary queries and features apply.
 */
public interface OracleDatabase extends Database
{
  /**
   * @return true if the database has the partitioning option, so tables and indexes can be
   *         partitioned
   */
  boolean supportsPartitioning();
}
