package oracle.javatools.db.ora;

import oracle.javatools.db.DatabaseRegistry;
import oracle.javatools.db.DatabaseRegistry.DatabaseVersion;
import oracle.javatools.db.extension.ConnectionMatcher;
import oracle.javatools.db.resource.APIBundle;

/**
 * Registers the Oracle database versions with the {@link DatabaseRegistry}. The versions are
 * registered by class name, under this class as their creator, so no Oracle class is loaded by
 * the registration.
 */
public class OracleDatabaseFactory
{
  /** The database type of the Oracle versions. */
  public static final String DATABASE_TYPE = "Oracle Database";

  /**
   * Registers every Oracle version, from Oracle8 (81) to Oracle12cR2 (1220), for connections
   * whose database product name is "Oracle".
   */
  public static void registerOracleDatabases()
  {
    DatabaseRegistry.getInstance().registerDatabases(DATABASE_TYPE,
        "oracle.javatools.db.ora.OracleDatabaseFactory",
        null,
        ConnectionMatcher.matchDatabaseProductName("Oracle"),
        new DatabaseVersion(81, APIBundle.get("DB_ORACLE_8"),
           "oracle.javatools.db.ora.Oracle8"),
        new DatabaseVersion(82, APIBundle.get("DB_ORACLE_8i"),
           "oracle.javatools.db.ora.Oracle8i"),
        new DatabaseVersion(91, APIBundle.get("DB_ORACLE_9i"),
           "oracle.javatools.db.ora.Oracle9i"),
        new DatabaseVersion(92, APIBundle.get("DB_ORACLE_9i2"),
           "oracle.javatools.db.ora.Oracle9iR2"),
        new DatabaseVersion(100, APIBundle.get("DB_ORACLE_10g"),
           "oracle.javatools.db.ora.Oracle10g"),
        new DatabaseVersion(101, APIBundle.get("DB_ORACLE_10gR2XE"),
           "oracle.javatools.db.ora.Oracle10gR2XE"),
        new DatabaseVersion(102, APIBundle.get("DB_ORACLE_10gR2"),
           "oracle.javatools.db.ora.Oracle10gR2"),
        new DatabaseVersion(110, APIBundle.get("DB_ORACLE_11g"),
           "oracle.javatools.db.ora.Oracle11g"),
        new DatabaseVersion(111, APIBundle.get("DB_ORACLE_11gR2XE"),
           "oracle.javatools.db.ora.Oracle11gR2XE"),
        new DatabaseVersion(112, APIBundle.get("DB_ORACLE_11gR2"),
           "oracle.javatools.db.ora.Oracle11gR2"),
        new DatabaseVersion(120, APIBundle.get("DB_ORACLE_12c"),
           "oracle.javatools.db.ora.Oracle12c"),
        new DatabaseVersion(1220, APIBundle.get("DB_ORACLE_12cR2"),
           "oracle.javatools.db.ora.Oracle12cR2")
    );
  }
}
