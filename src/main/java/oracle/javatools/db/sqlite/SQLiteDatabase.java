package oracle.javatools.db.sqlite;

import oracle.javatools.db.JdbcDatabase;

/**
 * A SQLite database, read through the SQLite JDBC driver and the SQL text SQLite stores for each
 * object in SQLITE_MASTER.
 * <p>
 * IMPLEMENTATION NOTE: Read-only implementor: oracle.javatools.db.sqlite.SQLiteDatabaseImpl
 */
public interface SQLiteDatabase extends JdbcDatabase
{
  /**
   * The database type SQLite is registered under.
   */
  public static final String SQLITE_DATABASE_TYPE = "SQLite";
}
