package oracle.javatools.db.sybase;

import oracle.javatools.db.JdbcDatabase;

/**
 * A Sybase Adaptive Server database: Adaptive Server Enterprise or Adaptive Server Anywhere.
 * <p>
 * IMPLEMENTATION NOTE: Read-only implementor: oracle.javatools.db.sybase.AdaptiveServerDatabaseImpl
 */
public interface AdaptiveServerDatabase extends JdbcDatabase
{
}
