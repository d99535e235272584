package oracle.javatools.db.hive;

import oracle.javatools.db.JdbcDatabase;

/**
 * An Apache Hive database (a Hive metastore reached through the Hive JDBC driver), registered as
 * the "Hive" database type in versions 12, 13 and 14.
 * <p>
 * IMPLEMENTATION NOTE: implementor: oracle.javatools.db.hive.HiveDatabaseImpl
 */
public interface HiveDatabase extends JdbcDatabase
{
}
