package oracle.javatools.db.sybase;

/**
 * A Sybase Adaptive Server Enterprise database.
 * <p>
 * IMPLEMENTATION NOTE: Read-only implementor: oracle.javatools.db.sybase.AdaptiveServerEnterpriseDatabaseImpl
 */
public interface AdaptiveServerEnterpriseDatabase extends AdaptiveServerDatabase
{
}
