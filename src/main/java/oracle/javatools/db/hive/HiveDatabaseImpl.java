package oracle.javatools.db.hive;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.javatools.db.AbstractBuildableObject;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectBuilder;
import oracle.javatools.db.execute.ConnectionWrapper;
import oracle.javatools.db.jdbc.JdbcDDLDatabase;
import oracle.javatools.db.resource.APIBundle;

/**
 * An implementation of a database.
 */
public class HiveDatabaseImpl extends JdbcDDLDatabase implements HiveDatabase {

  /** The default database name. */
  private static final String DEFAULT = "default";

  /**
   * HiveDatabaseImpl constructor.
   *
   * @param databaseName the name of the database
   * @param databaseProduct the product for the database
   * @param connection the underlying database connection
   * @param version the version of the database
   */
  public HiveDatabaseImpl(String databaseName, String databaseProduct, Connection connection, int version) {
    // The Hive type name and version go to the base class and are used for descriptor lookup.
    super(databaseName, databaseProduct, connection, "Hive", version);
  }

  @Override
  protected void registerBuilders() {
    registerBuilder("TABLE", new HiveTableBuilder(this));
  }

  @Override
  public boolean catalogIsSchema() {
    // Hive databases act as schemas, not as catalogs.
    return false;
  }


  @Override
  protected String queryCurrentSchemaName() throws DBException {
    ConnectionWrapper wrapper = new ConnectionWrapper(this, APIBundle.get("GET_CURR_SCHEMA"));
    String database;
    try {
      database = wrapper.call(wrapper.new SQLCallable<String>() {

        @Override
        public String call() throws SQLException {
          String url = getConnection().getMetaData().getURL();
          return getDatabaseName(url);
        }
      });
    } catch (DBException e) {
      // If reading the URL fails, the base way of finding the current schema is used instead.
      database = super.queryCurrentSchemaName();
    }
    return database;
  }

  /**
   * Mark an object for later lazy build.
   *
   * @param obj the object needing building
   * @param builder the associated builder
   */
  <T extends AbstractBuildableObject> void setHiveBuilder(T obj, DBObjectBuilder<T> builder) {
    markForLazyInit(obj, builder);
  }

  /**
   * Extract the database name from a JDBC URL.
   *
   * @param url the JDBC URL
   * @return the database name or 'default' if not found.
   */
  static String getDatabaseName(String url) {
    String database = DEFAULT;
    Matcher matcher = Pattern.compile("jdbc:hive[2]*://[^\\s/]*/([^;\\s]+).*").matcher(url);
    if (matcher.find()) {
      database = matcher.group(1);
    }
    return database;
  }
}
