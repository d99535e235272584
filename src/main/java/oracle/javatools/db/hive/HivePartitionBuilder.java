package oracle.javatools.db.hive;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Table;
import oracle.javatools.util.ModelUtil;

/**
 * An implementation of a HivePartition builder that uses the "DESCRIBE FORMATTED ..."
 * statement.
 */
public class HivePartitionBuilder extends AbstractDBObjectBuilder<HivePartition> {

  public HivePartitionBuilder(HiveDatabaseImpl database) {
    super(database, "HivePartition");
  }

  /**
   * Partitions are built as components of their table, not looked up on their own.
   */
  protected boolean canBuildComponents() {
    return true;
  }

  @AbstractDBObjectBuilder.PropertyBuilder({"HiveStorageProperties",
      "HiveSkewProperties"})
  public void buildUsingDescribe(HivePartition obj) throws DBException {
    String partName = obj.getName();
    Table table = DBUtil.findParentOfType(obj, Table.class);
    // Nothing is built for a partition with no name or outside a table; both properties are then
    // left unset.
    if (table != null && ModelUtil.hasLength(partName)) {
      HiveDatabaseImpl database = (HiveDatabaseImpl)getProvider();
      HiveTableBuilder.DescribeBuilder describeBuilder =
        new HiveTableBuilder.DescribeBuilder(database);
      String name = DBUtil.getFullyQualifiedName(table, true);
      // The partition name is inserted as written inside partition(...), so it must already be a
      // valid Hive partition spec.
      describeBuilder.describe("describe formatted " + name +
                               " partition(" + partName + ")", table);
      // add storage properties and extract property values from DESCRIBE
      HiveStorageProperties props = new HiveStorageProperties();
      // The storage properties are attached before extraction, and extraction fills the same
      // instance.
      obj.setProperty("HiveStorageProperties", props);
      describeBuilder.extractProperties(HiveTableBuilder.s_propertyMap, props);
      // extract skewing information as a child object for the partition
      describeBuilder.extractSkew(obj);
    }
  }

}
