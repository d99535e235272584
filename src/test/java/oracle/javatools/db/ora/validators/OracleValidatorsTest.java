/*
 * Runs the Oracle validators through one shared provider built once for the class and checks that
 * each accepts a well-formed object and rejects a single broken setting. The helpers build an HR
 * table with a numeric key, a string and a LOB column. Each test changes one value at a time and
 * asserts that validateObject either returns or throws a ValidationException whose message
 * contains the resource-bundle text. The static provider and schema are shared, so setUp must run
 * before any helper. Version-dependent rules are checked with fresh providers given other version
 * numbers.
 */
package oracle.javatools.db.ora.validators;

import java.math.BigInteger;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBCoreImpl;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DummyDBObjectProvider;
import oracle.javatools.db.FileSpecification;
import oracle.javatools.db.Index;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Table;
import oracle.javatools.db.Tablespace;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.ora.DatabaseLink;
import oracle.javatools.db.ora.Directory;
import oracle.javatools.db.ora.IndexPartition;
import oracle.javatools.db.ora.LOBDescriptor;
import oracle.javatools.db.ora.MaterializedView;
import oracle.javatools.db.ora.MaterializedViewLog;
import oracle.javatools.db.ora.OracleColumnProperties;
import oracle.javatools.db.ora.OracleExternalTableProperties;
import oracle.javatools.db.ora.OracleInMemoryColumnProperties;
import oracle.javatools.db.ora.OracleInMemoryProperties;
import oracle.javatools.db.ora.OracleIndexOrganizedTableProperties;
import oracle.javatools.db.ora.OracleIndexPartitions;
import oracle.javatools.db.ora.OracleNestedTableProperties;
import oracle.javatools.db.ora.OracleStorageProperties;
import oracle.javatools.db.ora.OracleTablePartitions;
import oracle.javatools.db.ora.OracleTableProperties;
import oracle.javatools.db.ora.OracleTablespaceProperties;
import oracle.javatools.db.ora.TablePartition;
import oracle.javatools.db.ora.XMLTypeColumnProperties;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.FromObject;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.JoinObject;
import oracle.javatools.db.sql.RelationUsage;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.sql.SelectObject;
import oracle.javatools.db.validators.ValidationException;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The validators of ora/validators, each run by an offline provider on an Oracle descriptor (which
 * registers them by object type): one fault each validator's own code checks for is refused with
 * its message, and a good object passes.
 */
public class OracleValidatorsTest
{
  /**
   * Shared by every test that does not build its own provider; its version number is 1210.
   */
  private static DummyDBObjectProvider s_pro;
  /**
   * The HR schema as read back from the provider; every table made by table() belongs to it.
   */
  private static Schema s_hr;

  @BeforeClass
  public static void setUp() throws Exception
  {
    // Runs once for the whole class, ahead of the provider and any object the helpers create.
    DBCoreImpl.initFactories();
    // 12.1.0.2: the first version with every validator, in-memory ones included
    s_pro = new DummyDBObjectProvider("ora", "Oracle Database", 1210);
    s_pro.createSchema(new Schema("HR"), false);
    // Tables are attached to the schema object the provider hands back, not to the instance passed
    // to createSchema.
    s_hr = s_pro.getSchema("HR");
  }

  /**
   * Builds a detached column of the named provider data type. A non-null size becomes the NUMBER
   * precision, or the size attribute for any other type. For example, ("ID", "NUMBER", 10L) gives
   * precision 10, and ("NAME", "VARCHAR2", 20L) gives size 20. A null size leaves the type
   * unsized, as for CLOB.
   */
  static Column column(String name, String type, Long size)
  {
    Column c = new Column(name);
    DataTypeUsage dtu = new DataTypeUsage(s_pro.getDataType(type));
    if (size != null)
    {
      dtu.putAttributeValue(type.equals("NUMBER") ? "precision" : "size", size);
    }
    c.setDataTypeUsage(dtu);
    // A temporary ID lets keys, index expressions, partition columns and in-memory groups refer to
    // the column before it is stored anywhere.
    c.setID(TemporaryObjectID.createID(c));
    return c;
  }

  /** T(ID NUMBER(10) primary key, NAME VARCHAR2(20), DOC CLOB) in HR. */
  static Table table(String name)
  {
    Table t = new Table(name, s_hr);
    Column id = column("ID", "NUMBER", 10L);
    // The key column is made NOT NULL, matching its role in the primary key added below.
    id.setNotNull(true);
    t.addColumn(id);
    t.addColumn(column("NAME", "VARCHAR2", 20L));
    t.addColumn(column("DOC", "CLOB", null));
    // The key is named after the table, for example IOT1_PK or T2_PK; tests look it up by that
    // name to remove or change it.
    PKConstraint pk = new PKConstraint(name + "_PK", t);
    pk.addColumn(id);
    t.addConstraint(pk);
    return t;
  }

  /**
   * Success means only that validateObject returned; any ValidationException escapes and fails the
   * test.
   */
  static void passes(DBObject obj) throws Exception
  {
    s_pro.validateObject(obj);
  }

  /**
   * Shorthand that validates against the shared 1210 provider.
   */
  static void refuses(DBObject obj, String message)
  {
    refuses(s_pro, obj, message);
  }

  /**
   * fail throws an AssertionError rather than a ValidationException, so an object that is wrongly
   * accepted is not swallowed by the catch. The expected text only has to occur within the
   * message, and the actual message is shown if the assertion fails.
   */
  static void refuses(DummyDBObjectProvider pro, DBObject obj, String message)
  {
    try
    {
      pro.validateObject(obj);
      fail("refused: " + message);
    }
    catch (ValidationException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains(message));
    }
  }

  @Test
  public void tableAndItsProperties() throws Exception
  {
    // OracleTableValidator: an index-organized table needs a primary key
    Table iot = table("IOT1");
    // An index-organized table with its properties set passes while the primary key from table()
    // is still present.
    iot.setProperty("TableType", Table.TableType.INDEX_ORGANIZED);
    OracleIndexOrganizedTableProperties iotProps = new OracleIndexOrganizedTableProperties();
    iot.setProperty("OracleIndexOrganizedTableProperties", iotProps);
    passes(iot);
    // Dropping the only key, looked up by its generated name, is what makes the same table fail.
    iot.removeConstraint(iot.getConstraint("IOT1_PK"));
    refuses(iot, APIBundle.get("IOT_PROPERTY_ERROR_MISSING_PRIMARY_KEY"));

    // IOTPropertiesValidator: PCTTHRESHOLD lies between 1 and 50
    iotProps.setPctThreshold(50);
    passes(iotProps);
    iotProps.setPctThreshold(51);
    refuses(iotProps, APIBundle.get("IOT_PROPERTY_ERROR_PCT_THRESHOLD"));

    // OracleTablePropertiesValidator: the degree of parallelism is not negative
    Table t = table("T1");
    OracleTableProperties props = OracleTableProperties.findOrCreateOracleTableProperties(t);
    // A degree of 4 passes; -1 is refused.
    props.setParallelDegree(4);
    passes(props);
    props.setParallelDegree(-1);
    refuses(props, APIBundle.get("OTP_ERROR_INVALID_PARALLEL"));

    // StoragePropertiesValidator: PCTFREE + PCTUSED is at most 100
    OracleStorageProperties storage = new OracleStorageProperties();
    t.setProperty("OracleStorageProperties", storage);
    // 60 + 40 = 100 passes; after the change below, 60 + 41 = 101 exceeds the limit.
    storage.setPercentFree(60);
    storage.setPercentUsed(40);
    passes(storage);
    storage.setPercentUsed(41);
    refuses(storage, APIBundle.get("STORAGE_PROPERTY_ERROR_PCTFREE_PCTUSED_INVALID_VALUE"));

    // ExternalTablePropsValidator: the reject limit is a count or -1 for UNLIMITED
    OracleExternalTableProperties ext = new OracleExternalTableProperties();
    // Driver, default directory and one location are filled in, so the reject limit is the only
    // thing that differs between the two checks.
    ext.setAccessDriverType("ORACLE_LOADER");
    ext.setDefaultDirectory(new NameBasedID("DIRECTORY", "SYS", "DATA_DIR"));
    ext.addLocationSpecifier(null, "t1.csv");
    ext.setRejectLimit(-1);
    t.setProperty("OracleExternalTableProperties", ext);
    passes(ext);
    // -1 is accepted as UNLIMITED, but -2 is neither a count nor that marker.
    ext.setRejectLimit(-2);
    refuses(ext, APIBundle.get("EXTERNAL_TABLE_PROPERTY_INVALID_REJECT_LIMIT"));

    // InMemoryPropertiesValidator checks nothing of its own; InMemoryColumnPropertiesValidator:
    // no column is in two groups of a table
    OracleInMemoryProperties im = new OracleInMemoryProperties();
    t.setProperty("OracleInMemoryProperties", im);
    passes(im);
    OracleInMemoryColumnProperties a = new OracleInMemoryColumnProperties();
    a.setColumnIDs(new DBObjectID[] { t.getColumn("ID").getID() });
    OracleInMemoryColumnProperties b = new OracleInMemoryColumnProperties();
    b.setColumnIDs(new DBObjectID[] { t.getColumn("NAME").getID() });
    // Two groups are stored on the table, one holding ID and one holding NAME, so no column
    // appears twice.
    t.setProperty("OracleInMemoryColumnProperties", new OracleInMemoryColumnProperties[] { a, b });
    passes(a);
    // b now holds the same ID array as a, so ID is in both groups; the message is formatted with
    // that column name.
    b.setColumnIDs(a.getColumnIDs());
    refuses(a, APIBundle.format("IM_PROPERTY_COLUMNIDS_DUP", "ID"));
    // and so are the groups the in-memory properties own: each names a column
    OracleInMemoryProperties.InMemoryColumnProperties nested = new OracleInMemoryProperties.InMemoryColumnProperties();
    // A nested group with no column IDs is refused when the in-memory properties that own it are
    // validated.
    im.setInMemoryColumnProperties(new OracleInMemoryProperties.InMemoryColumnProperties[] { nested });
    refuses(im, APIBundle.get("IM_PROPERTY_COLUMNIDS"));
    nested.setColumnIDs(a.getColumnIDs());
    passes(im);
  }

  @Test
  public void columnsAndTheirProperties() throws Exception
  {
    Table t = table("T2");
    // OracleColumnValidator: ROWID is not a column name
    Column rowid = column("ROWID", "NUMBER", 10L);
    // The column is added to the table before validation; NAME validates as a control.
    t.addColumn(rowid);
    refuses(rowid, APIBundle.format("INVALID_IDENTIFIER_RESERVED_WORD", "ROWID"));
    passes(t.getColumn("NAME"));
    // ColumnValidator: a numeric default may be negative, and trailing zeros don't count in its scale
    Column amount = column("AMOUNT", "NUMBER", 5L);
    amount.getDataTypeUsage().putAttributeValue("scale", 2L);
    // The default 1.500 has three decimal digits, but without the trailing zero it is 1.50, which
    // fits scale 2 under precision 5.
    amount.setDefault("'1.500'");
    t.addColumn(amount);
    passes(amount);
    Column delta = column("DELTA", "NUMBER", null);
    // DELTA has no precision, so only the sign of the default is exercised here.
    delta.setDefault("'-1.5'");
    t.addColumn(delta);
    passes(delta);

    // OracleDataTypeUsageValidator: NUMBER precision is at most 38
    DataTypeUsage number = t.getColumn("ID").getDataTypeUsage();
    passes(number);
    // ID's usage had precision 10; 39 is one past the maximum, and the expected message is
    // formatted with the precision label and 38.
    number.putAttributeValue("precision", 39L);
    refuses(number, APIBundle.format("DATATYPE_ERROR_INVALID_NUMERIC_VALUE2",
                                     APIBundle.get("DATATYPE_ATTRIBUTE_LABEL_PRECISION"), 38));

    // OracleColumnPropertiesValidator checks nothing of its own; LOBDescriptorValidator: CHUNK is
    // 1 to 32768
    Column doc = t.getColumn("DOC");
    OracleColumnProperties colProps = new OracleColumnProperties();
    doc.setProperty("OracleColumnProperties", colProps);
    LOBDescriptor lob = new LOBDescriptor();
    colProps.setLOBProperties(lob);
    // Column properties with a default LOB descriptor pass before any chunk is set.
    passes(colProps);
    lob.setChunk(8192);
    passes(lob);
    // 8192 lies in range; 0 is below the minimum of 1.
    lob.setChunk(0);
    refuses(lob, APIBundle.get("TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_INVALID_CHUNK1"));
    // the objects a table owns are validated with it, down to the LOB of a column's properties
    refuses(t, APIBundle.get("TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_INVALID_CHUNK1"));

    // NestedTablePropertiesValidator: a nested table column names its storage table
    OracleNestedTableProperties nested = new OracleNestedTableProperties();
    colProps.setNestedTableProperties(nested);
    // Nested table properties without a storage table name are refused; naming T2_STORE makes them
    // pass.
    refuses(nested, APIBundle.get("NESTED_TABLE_PROPS_TABLE_NAME_MISSING_ERROR"));
    nested.setTableName("T2_STORE");
    passes(nested);

    // XMLTypeColumnPropertiesValidator: a schema element and ALLOW ANYSCHEMA exclude each other
    XMLTypeColumnProperties xml = new XMLTypeColumnProperties();
    colProps.setXMLTypeColumnProperties(xml);
    xml.setStoreAs(XMLTypeColumnProperties.StoreAs.BINARY_XML);
    // The element ID names element po inside the XML schema po.xsd owned by HR.
    xml.setElementID(new NameBasedID("XMLSchemaElement", "po",
                                     new NameBasedID("XML SCHEMA", "HR", "po.xsd")));
    passes(xml);
    xml.setAllowAnySchema(true);
    refuses(xml, APIBundle.get("XMLTYPE_COLPROPS_XMLSCHEMA_AND_ANY_SCHEMA_ERROR"));

    // OracleConstraintValidator: a LOB column can't be in a key
    PKConstraint pk = (PKConstraint) t.getConstraint("T2_PK");
    passes(pk);
    // The LOB column DOC is added to the key alongside ID, and the message names DOC.
    pk.addColumn(doc);
    refuses(pk, APIBundle.format("PK_ERROR_INVALID_COLUMN_TYPE", "DOC"));
    // and a key whose index is not among the table's is refused, unless its name is system-given
    PKConstraint key = (PKConstraint) table("T5").getConstraint("T5_PK");
    key.setIndexID(new NameBasedID(Index.TYPE, "HR", "T5_PK"));
    refuses(key, APIBundle.format("CONIDX_MISSING_INDEX_ERR", "T5_PK", "T5_PK"));
    // With a name in the SYS_C form and an index of the same name, the same missing index is let
    // through.
    key.setName("SYS_C0011");
    key.setIndexID(new NameBasedID(Index.TYPE, "HR", "SYS_C0011"));
    passes(key);
  }

  @Test
  public void indexesAndPartitions() throws Exception
  {
    Table t = table("T3");
    // OracleIndexValidator: key compression is not negative
    Index ix = new Index("T3_IX", t);
    // A single ascending index expression over NAME.
    ix.addColumnExpression(new IndexObject(new ColumnUsage(t.getColumn("NAME").getID()), IndexObject.OrderType.ASC));
    t.addIndex(ix);
    ix.setKeyCompression(1);
    passes(ix);
    ix.setKeyCompression(-1);
    refuses(ix, APIBundle.get("INDEX_ERROR_KEY_COMPRESSION_TOO_SMALL"));
    // Compression is cleared so the index carries no fault into the partition checks that follow.
    ix.setKeyCompression(null);

    // IndexPartitionsValidator: a global partitioning names its columns
    OracleIndexPartitions global = new OracleIndexPartitions(OracleIndexPartitions.PartitionType.GLOBAL_RANGE);
    ix.setProperty("OracleIndexPartitions", global);
    IndexPartition p1 = new IndexPartition("P1", global);
    // A lone MAXVALUE bound makes one bound for one column, once the columns are set.
    p1.setValuesLessThan("MAXVALUE");
    global.addPartition(p1);
    refuses(global, APIBundle.get("INDEX_PARTITION_ERROR_MISSING_GLOBAL_COLUMN"));
    // With NAME as the only global column, the partitioning passes.
    global.setGlobalPartitionColumns(new DBObjectID[] { t.getColumn("NAME").getID() });
    passes(global);

    // IndexPartitionValidator: one bound for each global partition column
    passes(p1);
    // Two bounds against one partition column breaks the count; a NULL bound is refused
    // separately.
    p1.setValuesLessThan("'M', MAXVALUE");
    refuses(p1, APIBundle.format("INDEX_PARTITION_ERROR_INVALID_VALUES_COUNT", "P1"));
    p1.setValuesLessThan("NULL");
    refuses(p1, APIBundle.format("INDEX_PARTITION_ERROR_INVALID_NULL_VALUE", "P1"));

    // TablePartitionsValidator: list partitioning has exactly one key column
    OracleTablePartitions parts = new OracleTablePartitions(OracleTablePartitions.PartitionType.LIST,
                                                            OracleTablePartitions.ObjectType.PARTITION);
    // The table is marked partitioned, and the list model is attached to it before validation.
    t.setProperty("PARTITIONED TABLE", Boolean.TRUE);
    t.setProperty("OracleTablePartitions", parts);
    parts.setPartitionColumns(new DBObjectID[] { t.getColumn("NAME").getID() });
    // One partition P_AB holding the values 'A' and 'B', keyed on NAME only.
    TablePartition list = parts.createPartition("P_AB");
    list.setValues("'A', 'B'");
    passes(parts);
    // Adding ID gives the list model two key columns, which is refused.
    parts.setPartitionColumns(new DBObjectID[] { t.getColumn("NAME").getID(),
                                                  t.getColumn("ID").getID() });
    refuses(parts, APIBundle.get("TABLE_LIST_PARTITION_ERROR_INVALID_COLUMN_COUNT"));

    // TablePartitionValidator: a hash partition has no values
    OracleTablePartitions hash = new OracleTablePartitions(OracleTablePartitions.PartitionType.HASH,
                                                           OracleTablePartitions.ObjectType.PARTITION);
    // A hash model replaces the list model on the table; H1 passes with no values and fails once
    // given "1".
    t.setProperty("OracleTablePartitions", hash);
    TablePartition h1 = hash.createPartition("H1");
    passes(h1);
    h1.setValues("1");
    refuses(h1, APIBundle.get("TABLE_HASH_PARTITION_INVALID_VALUES"));
  }

  /** The table types and subpartition types are those the version's DDL generator allows. */
  @Test
  public void tableTypesAndSubpartitionTypesOfTheVersion() throws Exception
  {
    Table t = table("TV");
    // Each pair gives a provider version that refuses the table type, and every type is then
    // accepted by a 1220 provider. The expected message is formatted with the type's toString.
    for (Object[] c : new Object[][] { { 102, Table.TableType.SHARDED }, { 112, Table.TableType.DUPLICATED },
                                       { 1221, Table.TableType.INDEX_ORGANIZED } })
    {
      t.setProperty("TableType", c[1]);
      // Fresh index-organized properties are set on each pass, so every type is checked with the
      // same companion property.
      t.setProperty("OracleIndexOrganizedTableProperties", new OracleIndexOrganizedTableProperties());
      refuses(new DummyDBObjectProvider("v", "Oracle Database", (Integer) c[0]), t,
              APIBundle.format("UNSUPPORTED_TABLE_TYPE", c[1].toString()));
      // Throwing here would fail the test, so this call is the positive check for each type.
      new DummyDBObjectProvider("v", "Oracle Database", 1220).validateObject(t);
    }
    // A fresh TV table drops the table type left over from the loop.
    t = table("TV");
    OracleTablePartitions range = new OracleTablePartitions(OracleTablePartitions.PartitionType.RANGE,
                                                            OracleTablePartitions.ObjectType.PARTITION);
    t.setProperty("PARTITIONED TABLE", Boolean.TRUE);
    t.setProperty("OracleTablePartitions", range);
    // Range partitioning on ID with one partition, PMAX, bounded by MAXVALUE.
    range.setPartitionColumns(new DBObjectID[] { t.getColumn("ID").getID() });
    range.createPartition("PMAX").setValues("MAXVALUE");
    OracleTablePartitions sub = new OracleTablePartitions(OracleTablePartitions.PartitionType.RANGE,
                                                          OracleTablePartitions.ObjectType.SUBPARTITION);
    sub.setPartitionColumns(new DBObjectID[] { t.getColumn("ID").getID() });
    // Range subpartitions under range partitions are refused at 102 and accepted at 112; the
    // message is formatted with RANGE.
    range.setSubpartitionModel(sub);
    refuses(new DummyDBObjectProvider("v", "Oracle Database", 102), range,
            APIBundle.format("TABLE_PARTITION_ERROR_INVALID_SUBPARTITIONS", "RANGE"));
    new DummyDBObjectProvider("v", "Oracle Database", 112).validateObject(range);
    // the names made from the subpartition model, PMAX_<subpartition>, fit the version's longest name
    sub.createPartition("SALES_REGION_NORTH_EAST_01").setValues("MAXVALUE");
    refuses(new DummyDBObjectProvider("v", "Oracle Database", 112), range,
            APIBundle.format("TABLE_SUBPARTITION_ERROR_NAME_TOO_LONG", "PMAX_SALES_REGION_NORTH_EAST_01", "PMAX",
                             "SALES_REGION_NORTH_EAST_01"));
    new DummyDBObjectProvider("v", "Oracle Database", 1220).validateObject(range);
    // a partition's own hash quantity is refused only beside a hash template with individual subpartitions
    OracleTablePartitions template = new OracleTablePartitions(OracleTablePartitions.PartitionType.HASH,
                                                               OracleTablePartitions.ObjectType.SUBPARTITION_TEMPLATE);
    template.setPartitionColumns(new DBObjectID[] { t.getColumn("ID").getID() });
    // A hash template with quantity 4 beside PMAX's own hash quantity of 2 is accepted at 1220.
    template.setHashQuantity(4);
    range.setSubpartitionModel(template);
    OracleTablePartitions own = new OracleTablePartitions(OracleTablePartitions.PartitionType.HASH,
                                                          OracleTablePartitions.ObjectType.PARTITION_LEVEL_SUBPARTITION);
    own.setHashQuantity(2);
    range.getPartitions()[0].setPartitionLevelSubpartitions(own);
    new DummyDBObjectProvider("v", "Oracle Database", 1220).validateObject(range);
    // Replacing the template's quantity with one individual subpartition, S1, makes PMAX's own
    // quantity of 2 refused.
    template.setHashQuantity(null);
    template.createPartition("S1");
    refuses(new DummyDBObjectProvider("v", "Oracle Database", 1220), range,
            APIBundle.get("TABLE_PARTITION_ERROR_INVALID_PLS_QUANTITY"));
  }

  @Test
  public void schemaObjects() throws Exception
  {
    Table emp = table("EMP");
    Table dept = table("DEPT");
    // Both tables are stored in the provider, so the query, join and log below refer to objects
    // the provider holds.
    s_pro.createObjects(new Table[] { emp, dept }, false);

    // MaterializedViewValidator: a ROWID materialized view selects from one table, not a join
    MaterializedView mv = new MaterializedView();
    mv.setName("EMP_MV");
    mv.setSchema(s_hr);
    mv.addColumn(column("ID", "NUMBER", 10L));
    // The ROWID key type is what ties this view to a single-table FROM clause.
    mv.setKeyType(MaterializedView.RefreshWith.ROWID);
    SQLQuery query = new SQLQuery();
    query.setDeclarative(true);
    // A declarative query selecting EMP.ID from EMP aliased E, which passes.
    query.setSelectObjects(new SelectObject[] { new SelectObject(new ColumnUsage(emp.getColumn("ID").getID()), null) });
    query.setFromObjects(new FromObject[] { new FromObject(new RelationUsage(emp.getID()), "E") });
    mv.setSQLQuery(query);
    passes(mv);
    JoinObject join = new JoinObject();
    join.setLeftExpression(new FromObject(new RelationUsage(emp.getID()), "E"));
    join.setRightExpression(new FromObject(new RelationUsage(dept.getID()), "D"));
    // The FROM clause is replaced by one entry wrapping a join of EMP and DEPT, which the ROWID
    // key refuses.
    query.setFromObjects(new FromObject[] { new FromObject(join, null) });
    refuses(mv, APIBundle.get("MVIEW_ERROR_INVALID_KEY_TYPE_ROWID"));

    // MaterializedViewLogValidator: a log has a master table
    MaterializedViewLog log = new MaterializedViewLog();
    log.setName("EMP");
    log.setSchema(s_hr);
    // The message is formatted with the log's name, EMP; setting EMP's ID as master table makes
    // the log pass.
    refuses(log, APIBundle.format("MVIEW_LOG_MISSING_MASTER", "EMP"));
    log.setMasterTableID(emp.getID());
    passes(log);

    // DatabaseLinkValidator: a link connecting as a given user names that user (a link may be
    // named with its global name)
    DatabaseLink link = new DatabaseLink();
    link.setName("REMOTE2.EXAMPLE.COM");
    link.setSchema(s_hr);
    link.setHost("remotedb");
    // Connecting as a given user without a username is refused; setting SCOTT satisfies it.
    link.setConnectToUser(false);
    refuses(link, APIBundle.get("DBLV_NO_USERNAME"));
    link.setUsername("SCOTT");
    passes(link);

    // DirectoryValidator: a directory has a path
    Directory dir = new Directory();
    dir.setName("DATA_DIR");
    // The expected text is a literal string here, not a bundle key.
    refuses(dir, "Directory must have a valid path.");
    dir.setPath("/data");
    passes(dir);

    // OracleTablespaceValidator: a bigfile tablespace has one file
    Tablespace ts = new Tablespace();
    ts.setName("USERS2");
    ts.setProperty("TablespaceType", Tablespace.TablespaceType.PERMANENT);
    // A bigfile tablespace with one file spec passes; adding a second file is refused.
    ts.setFileType(Tablespace.FileType.BIGFILE);
    FileSpecification f1 = new FileSpecification();
    f1.setName("users01.dbf");
    FileSpecification f2 = new FileSpecification();
    f2.setName("users02.dbf");
    ts.setFileSpecifications(new FileSpecification[] { f1 });
    passes(ts);
    ts.setFileSpecifications(new FileSpecification[] { f1, f2 });
    refuses(ts, APIBundle.get("TABLESPACE_ERROR_FILE_TYPE"));

    // OracleTablespacePropertiesValidator: only temporary tablespaces are in a tablespace group
    OracleTablespaceProperties tsProps = new OracleTablespaceProperties();
    ts.setProperty("OracleTablespaceProperties", tsProps);
    // Uniform size is 1048576 bytes, that is 1024 × 1024; the group TEMP_GRP is what is checked.
    tsProps.setUniformSize(BigInteger.valueOf(1048576));
    tsProps.setTablespaceGroup("TEMP_GRP");
    refuses(tsProps, APIBundle.get("TABLESPACE_ERROR_TBSP_GRP_NON_TEMP"));
    // The tablespace type is read from the owning tablespace, so switching it to TEMPORARY lets
    // the same properties pass.
    ts.setProperty("TablespaceType", Tablespace.TablespaceType.TEMPORARY);
    passes(tsProps);
  }
}
