package oracle.javatools.db.db2;

import oracle.javatools.db.JdbcDatabase;

/**
 * A DB2 Universal Database, read through the DB2 JDBC driver and the SYSCAT catalog views.
 * <p>
 * IMPLEMENTATION NOTE: implementors: DB2UniversalDatabaseImpl (version 8),
 * DB2v9UniversalDatabaseImpl and its subclass DB2v10UniversalDatabaseImpl.
 */
public interface DB2UniversalDatabase extends JdbcDatabase
{
  /**
   * The database type DB2 is registered under in DBCoreImpl.
   */
  public static final String DB2_DATABASE_TYPE = "DB2";
}
