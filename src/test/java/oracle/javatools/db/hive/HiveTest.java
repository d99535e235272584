/*
 * Exercises the Hive support without a server. A proxied JDBC connection feeds the database
 * factory and HiveDatabaseCreator, while the other tests work on an offline provider whose
 * sales_db schema holds the sales table built in setUp. Tests read the stored table, take a
 * detached copy and edit it. They then either pass the copy to updateObject to see a validator
 * refuse it, or give the stored and edited versions to the diff engine and DDL generator and check
 * the statements. Because setUp runs before every test, each test starts from a new provider, so
 * one test's updates never reach another.
 */
package oracle.javatools.db.hive;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBCoreImpl;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.DummyDBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.ddl.DDL;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.diff.GenericDiffEngine;
import oracle.javatools.db.hive.HiveStorageProperties.PredefinedFileFormat;
import oracle.javatools.db.hive.resource.HiveBundle;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.validators.ValidationException;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Hive: the factory DBCoreImpl registers, offline modelling on the Hive descriptor with the Hive
 * validators, and the DDL of HiveDDLGenerator from HiveDDL.properties.
 */
public class HiveTest
{
  /**
   * Provider for Hive 13 made in setUp; table() and copy() read from it, so an accepted
   * updateObject changes what later calls in the same test see.
   */
  private DummyDBObjectProvider m_pro;
  /**
   * The sales_db schema of m_pro, owner of every table the tests build on m_pro.
   */
  private Schema m_schema;

  /**
   * No Hive server runs here: the connection is a stand-in (a Proxy) that only answers the
   * metadata calls the factory, the matchers and the database make (product and driver name,
   * versions, user, URL); any other call fails.
   */
  private static Connection connection(final int major, final int minor, final String product, final String url)
  {
    // Answers by method name alone and ignores arguments; the int versions are boxed by the proxy
    // and unboxed again by the interface's int return types.
    final DatabaseMetaData md = (DatabaseMetaData) Proxy.newProxyInstance(HiveTest.class.getClassLoader(),
      new Class<?>[] { DatabaseMetaData.class }, (proxy, method, args) -> {
        switch (method.getName())
        {
          case "getDatabaseProductName": return product;
          case "getDriverName": return "Hive JDBC";
          case "getDatabaseMajorVersion": return major;
          case "getDatabaseMinorVersion": return minor;
          case "getUserName": return "hive";
          case "getURL": return url;
          default: throw new UnsupportedOperationException(method.getName());
        }
      });
    // Only getMetaData is answered, so any other Connection call made by the code under test
    // throws UnsupportedOperationException and fails the test.
    return (Connection) Proxy.newProxyInstance(HiveTest.class.getClassLoader(), new Class<?>[] { Connection.class },
      (proxy, method, args) -> {
        if ("getMetaData".equals(method.getName()))
        {
          return md;
        }
        throw new UnsupportedOperationException(method.getName());
      });
  }

  private Column column(String name, String type)
  {
    Column c = new Column(name);
    // Types are parsed against m_pro, so m_pro and m_schema must be set before any column is made,
    // which is why setUp assigns both before calling sales().
    c.setDataTypeUsage(DataTypeHelper.getDataTypeUsageForString(m_pro, m_schema, type));
    // An ID is given at once so the partition, bucket and skew properties can hold it before the
    // table reaches the provider.
    c.setID(TemporaryObjectID.createID(c));
    return c;
  }

  /**
   * SALES(ID INT, AMOUNT DECIMAL(10,2), REGION STRING, DS STRING): partitioned by DS with one
   * partition, bucketed by ID sorted descending, skewed on REGION, stored as ORC at a location,
   * with a table property.
   */
  private Table sales()
  {
    // Names stay lower case, and the expected DDL repeats them exactly as given.
    Table t = new Table("sales", m_schema);
    // Written out as the COMMENT 'daily sales' clause after the column list.
    t.setProperty("Comment", "daily sales");
    Column id = column("id", "INT");
    t.addColumn(id);
    t.addColumn(column("amount", "DECIMAL(10,2)"));
    Column region = column("region", "STRING");
    region.setProperty("Comment", "sales region");
    t.addColumn(region);
    Column ds = column("ds", "STRING");
    t.addColumn(ds);

    HivePartitionProperties parts = new HivePartitionProperties();
    // a partition made from its values is named by its spec once the columns are set
    parts.setPartitions(new HivePartition[] { new HivePartition(new String[] { "2015-01-01" }) });
    // ds stays an ordinary column of the table, yet the expected CREATE statement leaves it out of
    // the column list and writes it only in PARTITIONED BY (ds STRING).
    parts.setPartitionColumns(new DBObjectID[] { ds.getID() });
    t.setProperty(HivePartitionProperties.TYPE, parts);

    HiveBucketProperties buckets = new HiveBucketProperties();
    buckets.setBucketColumns(new DBObjectID[] { id.getID() });
    buckets.setNumberOfBuckets(4);
    // No SQL fragment, only the source text set below, with DESC giving SORTED BY (id DESC).
    IndexObject sort = new IndexObject(null, IndexObject.OrderType.DESC);
    sort.setExpressionSource("id");
    buckets.setBucketSortColumns(new IndexObject[] { sort });
    t.setProperty(HiveBucketProperties.TYPE, buckets);

    HiveSkewProperties skew = new HiveSkewProperties();
    skew.setSkewedColumns(new DBObjectID[] { region.getID() });
    skew.setSkewedValues(new HivePartition[] { new HivePartition(new String[] { "east" }) });
    // Gives the STORED AS DIRECTORIES clause; the ALTER test turns it off to get a plain SKEWED BY
    // statement.
    skew.setStoredAsDirectories(true);
    t.setProperty(HiveSkewProperties.TYPE, skew);

    HiveStorageProperties storage = new HiveStorageProperties();
    storage.setPredefinedFileFormat(PredefinedFileFormat.ORC);
    storage.setHdfsLocation("/data/sales");
    t.setProperty(HiveStorageProperties.TYPE, storage);
    // Table properties are name and value pairs, written as ('orc.compress'='ZLIB').
    t.setProperty("TBLPROPERTIES", new TblProperty[] { new TblProperty("orc.compress", "ZLIB") });
    return t;
  }

  private DummyDBObjectProvider provider(int version) throws Exception
  {
    DBCoreImpl.initFactories();
    // Each call makes a separate provider with its own sales_db schema, so the providers for 12
    // and 14 built in the DDL test hold no sales table.
    DummyDBObjectProvider pro = new DummyDBObjectProvider("hive" + version, "Hive", version);
    pro.createSchema(new Schema("sales_db"), false);
    return pro;
  }

  @Before
  public void setUp() throws Exception
  {
    m_pro = provider(13);
    m_schema = m_pro.getSchema("sales_db");
    // Stores sales so that every test starts with it in the provider.
    m_pro.createObjects(new SystemObject[] { sales() }, false);
  }

  private Table table() throws Exception
  {
    // Looked up again on each call, so after an accepted updateObject it returns the updated
    // table.
    return (Table) m_pro.getObject("TABLE", m_schema, "sales");
  }

  private Table copy() throws Exception
  {
    // A separate copy to edit; its changes reach the provider only through updateObject, and
    // alter() compares it with the stored table.
    return (Table) table().copyTo(null, true);
  }

  private static <T> T prop(Table t, String name)
  {
    // T is inferred from the assignment target, so a wrong target type fails with
    // ClassCastException at the caller's assignment.
    @SuppressWarnings("unchecked")
    T value = (T) t.getProperty(name);
    return value;
  }

  /** Refuses an update of the table with the given message. */
  private void assertRefused(Table upd, String message) throws Exception
  {
    try
    {
      m_pro.updateObject(table(), upd);
      // fail throws an AssertionError, which the ValidationException catch below does not take, so
      // an accepted update fails the test.
      fail("accepted: " + message);
    }
    catch (ValidationException e)
    {
      // Checked with contains, so the expected message may be a fragment such as a table type
      // name.
      assertTrue(e.getMessage(), e.getMessage().contains(message));
    }
  }

  private DDL<?> alter(Table upd) throws Exception
  {
    // Differences from the stored table to the edited one, with null options, are turned into
    // ALTER statements by the provider's generator.
    return m_pro.getDDLGenerator().getAlterDDL(null, GenericDiffEngine.getDiffEngine(true).difference(table(), upd));
  }

  @Test
  public void factoryCreatesHiveDatabaseForEachVersion() throws Exception
  {
    DBCoreImpl.initFactories();
    // The major version is 0 and the loop value the minor one, so 0.12, 0.13 and 0.14 give
    // versions 12, 13 and 14.
    for (int version : new int[] { 12, 13, 14 })
    {
      Database db = DatabaseFactory.createDatabase("hive", connection(0, version, "Apache Hive",
                                                                      "jdbc:hive2://h:10000/sales_db"));
      assertSame(HiveDatabaseImpl.class, db.getClass());
      assertEquals(version, db.getDatabaseVersion());
      assertEquals("Hive", db.getDescriptor().getDatabaseType());
      assertEquals(version, db.getDescriptor().getDatabaseVersion());
      // The current schema is the database named at the end of the URL.
      assertEquals("sales_db", ((HiveDatabaseImpl) db).getCurrentSchemaName());
    }
  }

  /** Versions up to 0.12 are 12, 0.13 is 13, later ones 14; a URL without a database names "default". */
  @Test
  public void creatorFoldsVersionsAndReadsDatabaseFromUrl() throws Exception
  {
    HiveDatabaseCreator creator = new HiveDatabaseCreator();
    // Minor 11 with major 0 is folded up to 12.
    assertEquals(12, creator.createDatabaseImpl("h", "u", connection(0, 11, "Apache Hive", "")).getDatabaseVersion());
    HiveDatabaseImpl db = (HiveDatabaseImpl) creator.createDatabaseImpl("h", "u",
                                                 connection(1, 2, "Apache Hive", "jdbc:hive2://h:10000"));
    assertEquals(14, db.getDatabaseVersion());
    assertEquals("default", db.getCurrentSchemaName());
    // The name is taken from the path and stops before the semicolon, so the principal part is
    // ignored.
    assertEquals("sales_db", HiveDatabaseImpl.getDatabaseName("jdbc:hive2://h:10000/sales_db;principal=hive/h@EXAMPLE.COM"));
    // A product other than Hive gives no database.
    assertNull(creator.createDatabaseImpl("h", "u", connection(9, 0, "MySQL", "")));
  }

  @Test
  public void offlineProviderTakesHiveTableAndValidatorsRefuse() throws Exception
  {
    Table t = table();
    HivePartitionProperties parts = prop(t, HivePartitionProperties.TYPE);
    // resolveID gives the very column object in the stored table, so the partition column ID
    // survived storing.
    assertSame(t.getColumn("ds"), parts.getPartitionColumns()[0].resolveID());
    // Partition names carry the column name, as ds='2015-01-01'; the skew value below carries only
    // the quoted value.
    assertEquals("ds='2015-01-01'", parts.getPartitions()[0].getName());
    HiveSkewProperties skew = prop(t, HiveSkewProperties.TYPE);
    assertEquals("'east'", skew.getSkewedValues()[0].getName());

    Table upd = copy();
    HiveBucketProperties buckets = prop(upd, HiveBucketProperties.TYPE);
    // Zero buckets is refused while bucket columns remain set.
    buckets.setNumberOfBuckets(0);
    assertRefused(upd, HiveBundle.get("INVALID_BUCKET_NUM_MISSING"));

    upd = copy();
    HivePartitionProperties updParts = prop(upd, HivePartitionProperties.TYPE);
    // Two values for one partition column.
    updParts.getPartitions()[0].setValues(new String[] { "2015-01-01", "east" });
    assertRefused(upd, HiveBundle.get("INVALID_PARTITION_VALUES_NUM"));

    upd = copy();
    HiveSkewProperties updSkew = prop(upd, HiveSkewProperties.TYPE);
    // The new column's ID belongs to no column of the table.
    updSkew.setSkewedColumns(new DBObjectID[] { column("nowhere", "INT").getID() });
    assertRefused(upd, HiveBundle.format("INVALID_COL", "nowhere"));

    upd = copy();
    HiveStorageProperties storage = prop(upd, HiveStorageProperties.TYPE);
    // The space makes the class name invalid, and the message repeats the name.
    storage.setSerDeClass("org.apache.Serde Class");
    assertRefused(upd, HiveBundle.format("INVALID_CLASS_NAME", "org.apache.Serde Class"));
  }

  /**
   * The table validator: only normal and external tables; the skewed values and bucket sort
   * columns are checked too; bucket properties without columns need no number.
   */
  @Test
  public void tableValidatorChecksTypeSkewValuesAndSortColumns() throws Exception
  {
    Table upd = copy();
    upd.setProperty(Table.TABLE_TYPE, Table.TableType.INDEX_ORGANIZED);
    // The refusal message names the table type.
    assertRefused(upd, "INDEX_ORGANIZED");

    upd = copy();
    HiveSkewProperties skew = prop(upd, HiveSkewProperties.TYPE);
    // Two skew values for one skewed column.
    skew.setSkewedValues(new HivePartition[] { new HivePartition(new String[] { "east", "1" }) });
    assertRefused(upd, HiveBundle.get("INVALID_SKEW_VALUES_NUM"));

    upd = copy();
    HiveBucketProperties buckets = prop(upd, HiveBucketProperties.TYPE);
    // An empty sort expression is reported with the empty text.
    buckets.getBucketSortColumns()[0].setExpressionSource("");
    assertRefused(upd, HiveBundle.format("INVALID_BUCKET_SORT", ""));

    upd = copy();
    upd.setProperty(Table.TABLE_TYPE, Table.TableType.EXTERNAL);
    buckets = prop(upd, HiveBucketProperties.TYPE);
    buckets.setBucketColumns(null);
    // With its columns gone, the bucket property needs no number, so this update is accepted.
    buckets.setNumberOfBuckets(null);
    buckets.setBucketSortColumns(null);
    m_pro.updateObject(table(), upd);
    assertEquals(Table.TableType.EXTERNAL, table().getProperty(Table.TABLE_TYPE));
  }

  @Test
  public void createTableWithPartitionsBucketsSkewStorageAndVersionGates() throws Exception
  {
    // The generator of the version 13 provider.
    DDLGenerator gen = m_pro.getDDLGenerator();
    assertEquals(Arrays.asList(
      "CREATE TABLE sales (\n  id INT,\n  amount DECIMAL(10, 2),\n  region STRING COMMENT 'sales region'\n)" +
      "\nCOMMENT 'daily sales'" +
      "\nPARTITIONED BY (ds STRING)" +
      "\nCLUSTERED BY (id) SORTED BY (id DESC) INTO 4 BUCKETS" +
      "\nSKEWED BY (region) ON (('east')) STORED AS DIRECTORIES" +
      "\nSTORED AS ORC" +
      "\nLOCATION '/data/sales'" +
      "\nTBLPROPERTIES ('orc.compress'='ZLIB')"), gen.getCreateDDL(null, table()).getStatements());

    HiveDDLGenerator v12 = (HiveDDLGenerator) provider(12).getDDLGenerator();
    HiveDDLGenerator v13 = (HiveDDLGenerator) gen;
    HiveDDLGenerator v14 = (HiveDDLGenerator) provider(14).getDDLGenerator();
    // nullFormat is supported only from version 13, while fieldDelim is already in 12.
    assertFalse(v12.supportsProperty(HiveStorageProperties.class, "nullFormat"));
    assertTrue(v13.supportsProperty(HiveStorageProperties.class, "nullFormat"));
    assertTrue(v12.supportsProperty(HiveStorageProperties.class, "fieldDelim"));
    HiveStorageProperties storage = prop(table(), HiveStorageProperties.TYPE);
    // AVRO is offered as a file format only from version 14.
    assertFalse(v13.getAllowedPropertyValues(null, storage, "predefinedFileFormat").contains(PredefinedFileFormat.AVRO));
    assertTrue(v14.getAllowedPropertyValues(null, storage, "predefinedFileFormat").contains(PredefinedFileFormat.AVRO));

    // a table with a storage handler is dropped and created again for a change of its columns
    Table handled = copy();
    HiveStorageProperties updStorage = prop(handled, HiveStorageProperties.TYPE);
    updStorage.setStorageHandlerClass("org.apache.hadoop.hive.hbase.HBaseStorageHandler");
    // The handler is stored first, so the later difference sees it in the stored table rather than
    // as a change.
    m_pro.updateObject(table(), handled);
    Table upd = copy();
    upd.addColumn(column("units", "INT"));
    DDL<?> ddl = alter(upd);
    // Adding a column to a handled table gives two statements, drop and create, not an ALTER.
    assertEquals(2, ddl.size());
    assertEquals("DROP TABLE sales", ddl.getStatements().get(0));
    assertTrue(ddl.getStatements().get(1), ddl.getStatements().get(1).contains(
      "\nSTORED BY 'org.apache.hadoop.hive.hbase.HBaseStorageHandler'\nLOCATION"));
  }

  /**
   * The ALTER, ADD and REMOVE templates: one statement per change, in the order of their kinds;
   * the three file format properties give one statement.
   */
  @Test
  public void altersColumnsStorageBucketsSkewAndPartitions() throws Exception
  {
    Table upd = copy();
    // A renamed column is written as REPLACE COLUMNS with the full column list.
    upd.getColumn("amount").setName("total");
    HiveStorageProperties storage = prop(upd, HiveStorageProperties.TYPE);
    // Clearing the predefined format and setting both format classes yields one SET FILEFORMAT
    // statement, while the field delimiter gives its own SERDEPROPERTIES one.
    storage.setPredefinedFileFormat(null);
    storage.setInputFormatClass("org.apache.hadoop.mapred.TextInputFormat");
    storage.setOutputFormatClass("org.apache.hadoop.hive.ql.io.HiveIgnoreKeyTextOutputFormat");
    storage.setFieldDelim(",");
    // Removing the bucket property gives NOT CLUSTERED.
    upd.setProperty(HiveBucketProperties.TYPE, null);
    HiveSkewProperties skew = prop(upd, HiveSkewProperties.TYPE);
    skew.setStoredAsDirectories(false);
    HivePartitionProperties parts = prop(upd, HivePartitionProperties.TYPE);
    // a partition made from its values is named by its spec
    parts.setPartitions(new HivePartition[] { new HivePartition(new String[] { "2015-01-02" }) });
    assertEquals(Arrays.asList(
      "ALTER TABLE sales REPLACE COLUMNS (id INT, total DECIMAL(10, 2), region STRING COMMENT 'sales region')",
      "ALTER TABLE sales SET SERDEPROPERTIES ('field.delim'=',')",
      "ALTER TABLE sales SET FILEFORMAT INPUTFORMAT 'org.apache.hadoop.mapred.TextInputFormat'" +
      " OUTPUTFORMAT 'org.apache.hadoop.hive.ql.io.HiveIgnoreKeyTextOutputFormat'",
      "ALTER TABLE sales NOT CLUSTERED",
      "ALTER TABLE sales SKEWED BY (region) ON (('east'))",
      "ALTER TABLE sales ADD PARTITION (ds='2015-01-02')",
      "ALTER TABLE sales DROP PARTITION (ds='2015-01-01')"), alter(upd).getStatements());

    upd = copy();
    // A rename alone yields a single RENAME TO statement.
    upd.setName("sales2");
    assertEquals(Arrays.asList("ALTER TABLE sales RENAME TO sales2"), alter(upd).getStatements());
  }

  /**
   * The complex types keep their element types, so a column's DDL is the type it was read as;
   * their attributes, and DECIMAL's, are labelled from the Hive bundle of the default locale.
   */
  @Test
  public void complexTypesKeepTheirElementTypes() throws Exception
  {
    Table t = new Table("nested", m_schema);
    // Element types are given in lower case, and the DDL keeps them so while upper-casing the
    // outer type name.
    String[] types = { "array<string>", "map<string,decimal(10,2)>", "struct<a:int,b:array<string>>",
                       "uniontype<int,string>" };
    for (int i = 0; i < types.length; i++)
    {
      t.addColumn(column("c" + i, types[i]));
    }
    // The table is stored, but the DDL below is made from t itself.
    m_pro.createObject(t, false);
    assertEquals(Arrays.asList("CREATE TABLE nested (\n  c0 ARRAY<string>,\n  c1 MAP<string,decimal(10,2)>,\n" +
                               "  c2 STRUCT<a:int,b:array<string>>,\n  c3 UNIONTYPE<int,string>\n)"),
                 m_pro.getDDLGenerator().getCreateDDL(null, t).getStatements());
    // The map's value type is kept as its text, as parsed.
    assertEquals("decimal(10,2)", t.getColumn("c1").getDataTypeUsage().getAttributeValue("datatype"));
    assertEquals(HiveBundle.get("DTA_PRIMITIVE_TYPE"),
                 m_pro.getDataType("MAP").getDataTypeAttribute("primitive_type").getNLSLabel());

    Locale locale = Locale.getDefault();
    // The default locale is changed for the label lookup and restored in finally, so later tests
    // keep the original locale.
    Locale.setDefault(Locale.GERMAN);
    try
    {
      // The descriptor is built after the locale change, so its attribute labels come from the
      // German bundle.
      assertEquals("Gesamtstellenzahl",
                   new HiveDatabaseDescriptor(13).getDataType("DECIMAL").getDataTypeAttribute("precision").getNLSLabel());
    }
    finally
    {
      Locale.setDefault(locale);
    }
  }

  /** ROW FORMAT: a SerDe with its properties, else the delimiters (NULL DEFINED AS among them). */
  @Test
  public void rowFormatIsSerDeElseDelimited() throws Exception
  {
    Table t = copy();
    HiveStorageProperties storage = prop(t, HiveStorageProperties.TYPE);
    // In Java these literals are backslash-t and two backslashes, which the DDL writes as given
    // inside quotes.
    storage.setFieldDelim("\\t");
    storage.setEscapeDelim("\\\\");
    storage.setNullFormat("NA");
    String ddl = m_pro.getDDLGenerator().getCreateDDL(null, t).getStatements().get(0);
    assertTrue(ddl, ddl.contains("\nROW FORMAT DELIMITED FIELDS TERMINATED BY '\\t' ESCAPED BY '\\\\'" +
                                 " NULL DEFINED AS 'NA'\nSTORED AS ORC\n"));

    // Once a SerDe class is set, the delimiters set above no longer appear and the SERDE clause is
    // written instead.
    storage.setSerDeClass("org.apache.hadoop.hive.serde2.OpenCSVSerde");
    storage.setSerDeProperties(new TblProperty[] { new TblProperty("separatorChar", ",") });
    ddl = m_pro.getDDLGenerator().getCreateDDL(null, t).getStatements().get(0);
    assertTrue(ddl, ddl.contains("\nROW FORMAT SERDE 'org.apache.hadoop.hive.serde2.OpenCSVSerde'" +
                                 "\nWITH SERDEPROPERTIES ('separatorChar'=',')\nSTORED AS ORC\n"));
    assertFalse(ddl, ddl.contains("DELIMITED"));
    // Dropping the table with its schema gives a DROP DATABASE after the DROP TABLE.
    List<String> drop = m_pro.getDDLGenerator().getDropDDL(null, t, m_schema).getStatements();
    assertEquals(Arrays.asList("DROP TABLE sales", "DROP DATABASE sales_db"), drop);
  }
}
