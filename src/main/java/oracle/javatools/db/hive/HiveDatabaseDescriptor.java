/*
 * Describes Hive to the generic database layer: case and quoting rules, name limits, the default
 * schema, data types, validators and the DDL generator. The version is fixed at construction and
 * chooses which data types get registered.
 */
package oracle.javatools.db.hive;

import java.util.Map;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeCache;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.hive.resource.HiveBundle;
import oracle.javatools.db.jdbc.JdbcDatabaseDescriptor;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.validators.DBObjectValidator;

/**
 * HiveDatabaseDescriptor contains specific information about the Hive database.
 */
public class HiveDatabaseDescriptor extends JdbcDatabaseDescriptor {

  /**
   * HiveDatabaseCreator produces 12, 13 or 14 here from the server metadata; the type-name lookup
   * passes its version through unchanged.
   */
  private final int m_version;

  /**
   * Constructor.
   *
   * @param version the database version
   */
  HiveDatabaseDescriptor(int version) {
    super(HiveDatabaseImpl.class);
    m_version = version;
  }

  @Override
  public String getDatabaseType() {
    return "Hive";
  }

  @Override
  public int getDatabaseVersion() {
    return m_version;
  }

  @Override
  public int getCasePolicy() {
    return CASE_LOWER;
  }

  @Override
  public String getIdentifierQuoteString() {
    // try using backtick instead of quotes "schema.table"."col"
    return "`";
  }

  @Override
  public int getMaxNameLength(String type) {
    // Names of any object type get no length limit.
    return Integer.MAX_VALUE;
  }

  public String getDefaultSchemaName() {
    // This is the same value HiveDatabaseImpl falls back to when a JDBC URL names no database.
    return "default";
  }

  public String getSchemaDisplayName() {
      return APIBundle.get("DATABASE");
  }

  @Override
  protected void registerDataTypes(DataTypeCache cache) {
    cache.setResourceBundle(HiveBundle.getBundle());
    // data types for version 12
    if (m_version == 12) {
      cache.registerDataType("TINYINT"); // n/a arity
      cache.registerDataType("SMALLINT"); // n/a
      cache.registerDataType("INT"); // n/a
      cache.registerDataType("BIGINT"); // n/a
      cache.registerDataType("BOOLEAN"); // n/a
      cache.registerDataType("FLOAT"); // n/a
      cache.registerDataType("DOUBLE"); // n/a
      cache.registerDataType("STRING"); // n/a
      cache.registerDataType("BINARY"); // n/a
      cache.registerDataType("DATE"); // n/a
      cache.registerDataType("TIMESTAMP"); // n/a
      cache.registerDataType("DECIMAL"); // scale & precision
      cache.registerDataType("VARCHAR"); // precision
      cache.registerDataType("ARRAY");
      cache.registerDataType("MAP");
      cache.registerDataType("STRUCT");
      cache.registerDataType("UNIONTYPE");
    } else if (m_version == 13) {
      cache.registerDataType("CHAR");
      cache.registerDataType("DECIMAL");
    }
  }

  @Override
  public void validateName(String objectType, String name) throws
      InvalidNameException {
    if ("HivePartition".equals(objectType)) {
      // skip validation for the name of a HivePartition, as it can have
      // an arbitrary form
    } else {
      super.validateName(objectType, name);
    }
  }

  @Override
  public DataTypeUsage createDefaultTypeUsage() {
    // use STRING as the default data type
    DataType dataType = getDataType("STRING");
    // The assert fires only when assertions are enabled; otherwise a missing STRING type falls
    // back to the base default usage.
    assert dataType != null; // sanity check
    DataTypeUsage dtu;
    if (dataType == null) {
      dtu = super.createDefaultTypeUsage();
    } else {
      dtu = dataType.createDefaultUsage();
    }
    return dtu;
  }

  @Override
  public Map<String, DBObjectValidator> getValidators(DBObjectProvider p) {
    // Hive validators are keyed by object type name. TABLE overrides any base entry, and VIEW is
    // removed, so the map holds no validator for views.
    Map<String, DBObjectValidator> map = super.getValidators(p);
    map.put("HiveStorageProperties", new HiveStoragePropertiesValidator(p));
    map.put("HiveBucketProperties", new HiveBucketPropertiesValidator(p));
    map.put("HivePartitionProperties", new HivePartitionPropertiesValidator(p));
    map.put("HiveSkewProperties", new HiveSkewPropertiesValidator(p));
    map.put("HivePartition", new HivePartitionValidator(p));
    map.put("TABLE", new HiveTableValidator(p));
    map.remove("VIEW");
    return map;
  }

  @Override
  public DDLGenerator getDDLGenerator(DBObjectProvider p) {
    // Each call creates a new generator bound to the given provider.
    return new HiveDDLGenerator(p);
  }
}
