/*
 * Builds a HiveDatabaseImpl from a live JDBC connection and supplies HiveDatabaseDescriptor
 * instances for a database class, for a type name with a version, or for an existing database.
 * Each method returns null when its input is not Hive.
 */
package oracle.javatools.db.hive;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import oracle.javatools.db.BaseDatabaseCreator;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseDescriptor;

/**
 * Creator for Hive databases.
 */
public class HiveDatabaseCreator extends BaseDatabaseCreator {

  protected Database createDatabaseImpl(String databaseName,
                                        String vendor,
                                        Connection connection) throws
      DBException {
    HiveDatabaseImpl hiveDatabase = null;
    // A null connection, a product name not starting with Apache Hive, or an SQLException (logged
    // at fine level) all give null.
    if (connection != null) {
      try {
        DatabaseMetaData metaData = connection.getMetaData();
        if (metaData.getDatabaseProductName().startsWith("Apache Hive")) {
          int major = metaData.getDatabaseMajorVersion();
          int minor = metaData.getDatabaseMinorVersion();
          int version;
          // Versions collapse to three levels: 0.12 and earlier map to 12, 0.13 to 13, and
          // anything else, such as 0.14 or 1.2, maps to 14.
          if (major == 0 && minor <= 12) {
            version = 12;
          } else if (major == 0 && minor == 13) {
            version = 13;
          } else {
            version = 14;
          }
          hiveDatabase =
              new HiveDatabaseImpl(databaseName, vendor, connection, version);
        }
      } catch (SQLException e) {
        DBLog.getLogger(this).fine(e.getMessage());
      }
    }
    return hiveDatabase;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected DatabaseDescriptor getDatabaseDescriptorImpl(Class databaseClass) {
    HiveDatabaseDescriptor descriptor = null;
    if (HiveDatabaseImpl.class.isAssignableFrom(databaseClass)) {
      // A lookup by class has no version to use, so it assumes 12, the lowest level.
      descriptor = new HiveDatabaseDescriptor(12);
    }
    return descriptor;
  }

  protected DatabaseDescriptor getDatabaseDescriptorImpl(String databaseType,
                                                         int version) {
    DatabaseDescriptor descriptor = null;
    // Only the exact type name Hive, the value getDatabaseType returns, is matched.
    if ("Hive".equals(databaseType)) {
      descriptor = new HiveDatabaseDescriptor(version);
    }
    return descriptor;
  }

  @Override
  protected DatabaseDescriptor getDatabaseDescriptorImpl(Database database) {
    DatabaseDescriptor descriptor = null;
    if (database instanceof HiveDatabase) {
      descriptor =
          new HiveDatabaseDescriptor(database.getDatabaseVersion());
    }
    return descriptor;
  }
}
