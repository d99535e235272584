package oracle.javatools.db.sybase;

/**
 * Interface for a Sybase Adaptive Server Anywhere database.
 * <p>
 * IMPLEMENTATION NOTE: Read-only implementor: oracle.javatools.db.sybase.AdaptiveServerAnywhereDatabaseImpl
 */
public interface AdaptiveServerAnywhereDatabase extends AdaptiveServerDatabase {
  /**
   * Sybase Anywhere database type
   */
  public static final String SYBASE_ANYWHERE_DATABASE_TYPE = "SybaseAnywhere";
}
