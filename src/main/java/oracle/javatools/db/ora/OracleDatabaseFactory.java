package oracle.javatools.db.ora;

import oracle.javatools.db.DatabaseRegistry;
import oracle.javatools.db.DatabaseRegistry.DatabaseVersion;
import oracle.javatools.db.extension.ConnectionMatcher;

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
        new DatabaseVersion(81, "Oracle8 Database",
           "oracle.javatools.db.ora.Oracle8"),
        new DatabaseVersion(82, "Oracle8i Database Release 3",
           "oracle.javatools.db.ora.Oracle8i"),
        new DatabaseVersion(91, "Oracle9i Database Release 1",
           "oracle.javatools.db.ora.Oracle9i"),
        new DatabaseVersion(92, "Oracle9i Database Release 2",
           "oracle.javatools.db.ora.Oracle9iR2"),
        new DatabaseVersion(100, "Oracle10g Database Release 1",
           "oracle.javatools.db.ora.Oracle10g"),
        new DatabaseVersion(101, "Oracle10g Express Edition Release 2",
           "oracle.javatools.db.ora.Oracle10gR2XE"),
        new DatabaseVersion(102, "Oracle10g Database Release 2",
           "oracle.javatools.db.ora.Oracle10gR2"),
        new DatabaseVersion(110, "Oracle11g Database Release 1",
           "oracle.javatools.db.ora.Oracle11g"),
        new DatabaseVersion(111, "Oracle11g Express Edition Release 2",
           "oracle.javatools.db.ora.Oracle11gR2XE"),
        new DatabaseVersion(112, "Oracle11g Database Release 2",
           "oracle.javatools.db.ora.Oracle11gR2"),
        new DatabaseVersion(120, "Oracle12c Database Release 1",
           "oracle.javatools.db.ora.Oracle12c"),
        new DatabaseVersion(1220, "Oracle12c Database Release 2",
           "oracle.javatools.db.ora.Oracle12cR2")
    );
  }
}
