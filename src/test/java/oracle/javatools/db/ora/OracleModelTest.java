/*
 * Builds an Oracle object model on offline providers and checks what the validators accept by
 * database version, along with smaller rules of the model that the validators rely on. The static
 * helpers column, primaryKey and partitions build the pieces that model combines into one array of
 * eleven objects. offlineModelOn11gR2And12c passes that array to createObjects on versions 112 and
 * 120, removing each property a version refuses before trying again. The other tests build their
 * own providers, and each test calls DBCoreImpl.initFactories before constructing any provider.
 */
package oracle.javatools.db.ora;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;

import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBCoreImpl;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DummyDBObjectProvider;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.FileSpecification;
import oracle.javatools.db.IdentityColumnProperties;
import oracle.javatools.db.Index;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Synonym;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.Tablespace;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.View;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.marshal.DBObject2XML;
import oracle.javatools.db.plsql.PackageBody;
import oracle.javatools.db.plsql.PlSqlSourceObject;
import oracle.javatools.db.plsql.Type;
import oracle.javatools.db.plsql.TypeBody;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.FromObject;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.RelationUsage;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.sql.SQLQueryBuilder;
import oracle.javatools.db.sql.SQLQueryBuilderFactory;
import oracle.javatools.db.sql.SelectObject;
import oracle.javatools.db.sql.SimpleSQLFragment;
import oracle.javatools.db.validators.MissingValidatorException;
import oracle.javatools.db.validators.ValidationException;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The ora object model in an offline provider on the Oracle 11gR2 and 12c descriptors, and the
 * rules of the model the validators rest on.
 */
public class OracleModelTest
{
  /**
   * Takes the data type from the provider by name. A size goes to precision for NUMBER and to size
   * for any other type, and a null size sets neither, as for CLOB, BLOB or XMLTYPE. The temporary
   * ID is assigned at once, so partition keys, index expressions and query usages can refer to the
   * column before it is created.
   */
  static Column column(DummyDBObjectProvider pro, String name, String type, Long size)
  {
    Column c = new Column(name);
    DataTypeUsage dtu = new DataTypeUsage(pro.getDataType(type));
    if (size != null)
    {
      dtu.putAttributeValue(type.equals("NUMBER") ? "precision" : "size", size);
    }
    c.setDataTypeUsage(dtu);
    c.setID(TemporaryObjectID.createID(c));
    return c;
  }

  /**
   * Sets the column NOT NULL, then adds to the table a one-column key named after the table plus
   * _PK. The key gets a temporary ID so a foreign key can reference it, as EMP_DEPT_FK does with
   * DEPT_PK.
   */
  static PKConstraint primaryKey(Table t, Column c)
  {
    c.setNotNull(true);
    PKConstraint pk = new PKConstraint(t.getName() + "_PK", t);
    pk.addColumn(c);
    pk.setID(TemporaryObjectID.createID(pk));
    t.addConstraint(pk);
    return pk;
  }

  /**
   * Sets both the PARTITIONED TABLE flag and the OracleTablePartitions property on the table. A
   * null key leaves the partition columns unset; EMP passes null because its partitioning is tied
   * to a foreign key through setReferenceConstraintID instead.
   */
  static OracleTablePartitions partitions(Table t, OracleTablePartitions.PartitionType type, Column key)
  {
    OracleTablePartitions parts = new OracleTablePartitions(type, OracleTablePartitions.ObjectType.PARTITION);
    if (key != null)
    {
      parts.setPartitionColumns(new DBObjectID[] { key.getID() });
    }
    t.setProperty("PARTITIONED TABLE", Boolean.TRUE);
    t.setProperty("OracleTablePartitions", parts);
    return parts;
  }

  /**
   * Builds, in HR, a tablespace, a directory, a range partitioned DEPT with storage, compression
   * and a local partitioned index, an EMP reference partitioned through its foreign key to DEPT
   * with an identity column, a hash partitioned DOCS with LOB, XMLType and nested table columns
   * and in-memory settings, an index-organized and an external table, a materialized view of DEPT
   * with a log on DEPT, a database link and a synonym.
   */
  static SystemObject[] model(DummyDBObjectProvider pro, Schema hr, Schema sys)
  {
    // The tablespace has no schema, and the test reads it back with a null schema.
    Tablespace ts = new Tablespace();
    ts.setName("HR_DATA");
    ts.setProperty("TablespaceType", Tablespace.TablespaceType.PERMANENT);
    FileSpecification file = new FileSpecification();
    file.setName("hr_data01.dbf");
    ts.setFileSpecifications(new FileSpecification[] { file });
    OracleTablespaceProperties tsProps = new OracleTablespaceProperties();
    tsProps.setExtentManagementType(OracleTablespaceProperties.ExtentManagementType.LOCAL);
    tsProps.setUniformSize(BigInteger.valueOf(1048576));
    tsProps.setSegmentManagement(OracleTablespaceProperties.SegmentManagement.AUTO);
    ts.setProperty("OracleTablespaceProperties", tsProps);

    // The directory lives in SYS, not HR, and the test looks it up there.
    Directory dir = new Directory();
    dir.setName("DATA_DIR");
    dir.setSchema(sys);
    dir.setPath("/u01/data");

    // NUM_LIST only types the TAGS column and is not among the returned objects.
    Type numList = new Type();
    numList.setName("NUM_LIST");
    numList.setSchema(hr);
    numList.setTypeCode("COLLECTION");
    numList.setCollectionType("TABLE");
    numList.setID(TemporaryObjectID.createID(numList));

    Table dept = new Table("DEPT", hr);
    // DEPT gets its ID before anything else so that the storage owner, the materialized view
    // query, the log's master table and the synonym can all point at it.
    dept.setID(TemporaryObjectID.createID(dept));
    Column deptno = column(pro, "DEPTNO", "NUMBER", 4L);
    dept.addColumn(deptno);
    dept.addColumn(column(pro, "DNAME", "VARCHAR2", 30L));
    PKConstraint deptPk = primaryKey(dept, deptno);
    OracleStorageProperties storage = new OracleStorageProperties();
    // The storage refers to the tablespace by a temporary ID made from the tablespace object.
    storage.setTablespaceID(TemporaryObjectID.createID(ts));
    storage.setPercentFree(10);
    storage.setInitialExtent(BigInteger.valueOf(65536));
    dept.setProperty("OracleStorageProperties", storage);
    // The test later checks this compression on the created DEPT's OracleTableProperties property.
    OracleTableProperties.findOrCreateOracleTableProperties(dept)
      .setTableCompression(OracleTableProperties.OracleTableCompression.COMPRESS_FOR_OLTP);
    OracleTablePartitions range = partitions(dept, OracleTablePartitions.PartitionType.RANGE, deptno);
    range.createPartition("P10").setValues("10");
    // The text MAXVALUE is read into the shared keyword value, which the test later compares by
    // identity.
    range.createPartition("PMAX").setValues("MAXVALUE");
    Index deptIx = new Index("DEPT_IX", dept);
    deptIx.addColumnExpression(new IndexObject(new ColumnUsage(dept.getColumn("DNAME").getID()), IndexObject.OrderType.ASC));
    // The local index gets partitions named P10 and PMAX, one for each table partition, so
    // areTableAndIndexPartitionsSameShape can accept it.
    OracleIndexPartitions local = new OracleIndexPartitions(OracleIndexPartitions.PartitionType.LOCAL_OTHER);
    local.addPartition(new IndexPartition("P10", local));
    local.addPartition(new IndexPartition("PMAX", local));
    deptIx.setProperty("OracleIndexPartitions", local);
    dept.addIndex(deptIx);

    Table emp = new Table("EMP", hr);
    Column empno = column(pro, "EMPNO", "NUMBER", 6L);
    // Identity columns are refused before 12c, so this setting is what the 112 pass first fails
    // on.
    IdentityColumnProperties identity = new IdentityColumnProperties();
    identity.setGenerated(IdentityColumnProperties.GeneratedType.ALWAYS);
    empno.setIdentityProperties(identity);
    emp.addColumn(empno);
    Column empDept = column(pro, "DEPTNO", "NUMBER", 4L);
    empDept.setNotNull(true);
    emp.addColumn(empDept);
    primaryKey(emp, empno);
    FKConstraint fk = new FKConstraint("EMP_DEPT_FK", emp);
    fk.addColumn(empDept);
    // The foreign key points at DEPT's primary key by that key's temporary ID.
    fk.setReferenceID(deptPk.getID());
    fk.setID(TemporaryObjectID.createID(fk));
    emp.addConstraint(fk);
    // Reference partitioning names the foreign key instead of partition columns.
    partitions(emp, OracleTablePartitions.PartitionType.REFERENCE, null).setReferenceConstraintID(fk.getID());

    Table docs = new Table("DOCS", hr);
    Column docId = column(pro, "ID", "NUMBER", 10L);
    docs.addColumn(docId);
    primaryKey(docs, docId);
    Column body = column(pro, "BODY", "CLOB", null);
    docs.addColumn(body);
    OracleColumnProperties bodyProps = new OracleColumnProperties();
    LOBDescriptor lob = new LOBDescriptor();
    lob.setChunk(8192);
    lob.setRetention(true);
    lob.setStorageInRow(true);
    bodyProps.setLOBProperties(lob);
    body.setProperty("OracleColumnProperties", bodyProps);
    Column xml = column(pro, "XML", "XMLTYPE", null);
    docs.addColumn(xml);
    OracleColumnProperties xmlProps = new OracleColumnProperties();
    XMLTypeColumnProperties xmlStorage = new XMLTypeColumnProperties();
    // The XMLType column is stored as CLOB.
    xmlStorage.setStoreAs(XMLTypeColumnProperties.StoreAs.CLOB);
    xmlProps.setXMLTypeColumnProperties(xmlStorage);
    xml.setProperty("OracleColumnProperties", xmlProps);
    // Built without the column helper, because its type is the NUM_LIST object rather than a type
    // the provider finds by name; it also gets no temporary ID.
    Column tags = new Column("TAGS");
    tags.setDataTypeUsage(new DataTypeUsage(numList));
    docs.addColumn(tags);
    OracleColumnProperties tagProps = new OracleColumnProperties();
    OracleNestedTableProperties nested = new OracleNestedTableProperties();
    nested.setTableName("DOCS_TAGS");
    tagProps.setNestedTableProperties(nested);
    tags.setProperty("OracleColumnProperties", tagProps);
    // Four hash partitions, keyed on ID.
    partitions(docs, OracleTablePartitions.PartitionType.HASH, docId).setHashQuantity(4);
    // The test refuses these in-memory settings on both versions and then clears them before the
    // model can be created.
    OracleInMemoryProperties im = new OracleInMemoryProperties();
    im.setInMemoryCompression(OracleInMemoryProperties.InMemoryCompression.FOR_QUERY_LOW);
    docs.setProperty("OracleInMemoryProperties", im);

    Table iot = new Table("IOT_T", hr);
    Column code = column(pro, "CODE", "VARCHAR2", 10L);
    iot.addColumn(code);
    iot.addColumn(column(pro, "TEXT", "VARCHAR2", 200L));
    primaryKey(iot, code);
    iot.setProperty("TableType", Table.TableType.INDEX_ORGANIZED);
    OracleIndexOrganizedTableProperties iotProps = new OracleIndexOrganizedTableProperties();
    iotProps.setPctThreshold(20);
    iotProps.setOverflowable(true);
    // The include column is referenced by the ID that the column helper assigned.
    iotProps.setIncludeColumn(code.getID());
    iot.setProperty("OracleIndexOrganizedTableProperties", iotProps);

    Table ext = new Table("EXT_T", hr);
    ext.addColumn(column(pro, "LINE", "VARCHAR2", 400L));
    ext.setProperty("TableType", Table.TableType.EXTERNAL);
    OracleExternalTableProperties extProps = new OracleExternalTableProperties();
    // ORACLE_LOADER is accepted on both versions, unlike ORACLE_HDFS later in the test.
    extProps.setAccessDriverType("ORACLE_LOADER");
    extProps.setDefaultDirectory(TemporaryObjectID.createID(dir));
    // The location has no directory of its own, only a file name.
    extProps.addLocationSpecifier(null, "lines.txt");
    ext.setProperty("OracleExternalTableProperties", extProps);

    MaterializedView mv = new MaterializedView();
    mv.setName("DEPT_MV");
    mv.setSchema(hr);
    mv.addColumn(column(pro, "DEPTNO", "NUMBER", 4L));
    mv.setKeyType(MaterializedView.RefreshWith.PRIMARY_KEY);
    mv.setRefreshMethod(MaterializedView.RefreshMethod.FAST);
    mv.setOnPrebuilt(MaterializedView.PrebuiltType.NONE);
    SQLQuery query = new SQLQuery();
    query.setDeclarative(true);
    // The query SELECT DEPTNO FROM DEPT is built declaratively from usages of the column and table
    // IDs, not parsed from text.
    query.setSelectObjects(new SelectObject[] { new SelectObject(new ColumnUsage(deptno.getID()), null) });
    query.setFromObjects(new FromObject[] { new FromObject(new RelationUsage(dept.getID()), null) });
    mv.setSQLQuery(query);
    MaterializedViewLog log = new MaterializedViewLog();
    // The log has the same name as its master table; the test reads it back as a MATERIALIZED VIEW
    // LOG named DEPT.
    log.setName("DEPT");
    log.setSchema(hr);
    log.setMasterTableID(dept.getID());
    log.setPrimaryKeyLogged(true);

    DatabaseLink link = new DatabaseLink();
    link.setName("REMOTE");
    link.setSchema(hr);
    link.setHost("remotedb");
    link.setConnectToUser(true);
    Synonym syn = new Synonym();
    syn.setName("DEPARTMENTS");
    syn.setSchema(hr);
    syn.setReference(dept.getID());

    // The order matters: the test takes EMP from index 3 and DOCS from index 4.
    return new SystemObject[] { ts, dir, dept, emp, docs, iot, ext, mv, log, link, syn };
  }

  @Test
  public void offlineModelOn11gR2And12c() throws Exception
  {
    DBCoreImpl.initFactories();
    for (int version : new int[] { 112, 120 })
    {
      DummyDBObjectProvider pro = new DummyDBObjectProvider("ora" + version, "Oracle Database", version);
      pro.createSchema(new Schema("SYS"), false);
      pro.createSchema(new Schema("HR"), false);
      Schema hr = pro.getSchema("HR");
      SystemObject[] objects = model(pro, hr, pro.getSchema("SYS"));
      Column empno = ((Table) objects[3]).getColumn("EMPNO");
      // On 112 the first attempt must fail on the identity properties. The exception carries that
      // exact object, and removing it lets the next attempt reach the in-memory check.
      if (version == 112)
      {
        // identity columns come with 12c: before, their properties have no validator
        try
        {
          pro.createObjects(objects, false);
          fail("identity column before 12c");
        }
        catch (MissingValidatorException e)
        {
          assertSame(empno.getIdentityProperties(), e.getDBObject());
        }
        empno.setIdentityProperties(null);
      }
      // in-memory settings come with 12.1.0.2: before, a table's are refused
      OracleInMemoryProperties im = (OracleInMemoryProperties) objects[4].getProperty("OracleInMemoryProperties");
      try
      {
        pro.createObjects(objects, false);
        fail("in-memory settings before 12.1.0.2");
      }
      catch (MissingValidatorException e)
      {
        assertSame(im, e.getDBObject());
      }
      objects[4].setProperty("OracleInMemoryProperties", null);
      pro.createObjects(objects, false);

      Table dept = (Table) pro.getObject("TABLE", hr, "DEPT");
      assertEquals(OracleTableProperties.OracleTableCompression.COMPRESS_FOR_OLTP,
                   ((OracleTableProperties) dept.getProperty("OracleTableProperties")).getTableCompression());
      OracleTablePartitions range = (OracleTablePartitions) dept.getProperty("OracleTablePartitions");
      // The second partition's only value is the shared MAXVALUE constant, not the string.
      assertSame(TablePartition.RangeValue.MAXVALUE, range.getPartitions()[1].getValues()[0]);
      OracleIndexPartitions local = (OracleIndexPartitions) dept.getIndex("DEPT_IX").getProperty("OracleIndexPartitions");
      assertTrue(LocalIndexPartitionHelper.areTableAndIndexPartitionsSameShape(range, local));
      // The local index partitions also pass validation on their own.
      pro.validateObject(local);

      Table emp = (Table) pro.getObject("TABLE", hr, "EMP");
      OracleTablePartitions ref = (OracleTablePartitions) emp.getProperty("OracleTablePartitions");
      // The reference partitions' constraint ID resolves to the EMP_DEPT_FK of the created EMP.
      assertSame(emp.getConstraint("EMP_DEPT_FK"), ReferencePartitionHelper.resolveReferenceConstraintID(ref));
      // The derived property builder is ensured before the reference partition model ID is read;
      // that ID is the ID of DEPT's range partitions.
      pro.getObjectFactory().ensureDerivedPropertyBuilder(emp);
      assertEquals(range.getID(), ref.getReferencePartitionModelID());
      // Identity survives only on 120, because it was removed on the 112 pass.
      assertEquals(version == 120, emp.getColumn("EMPNO").getIdentityProperties() != null);

      Table docs = (Table) pro.getObject("TABLE", hr, "DOCS");
      LOBDescriptor lob = ((OracleColumnProperties) docs.getColumn("BODY").getProperty("OracleColumnProperties")).getLOBProperties();
      assertEquals(Integer.valueOf(8192), lob.getChunk());
      // The parent chain runs from the LOB descriptor to the column properties, then the column,
      // then DOCS.
      assertSame(docs, lob.getParent().getParent().getParent());
      assertNotNull(pro.getObject("MATERIALIZED VIEW", hr, "DEPT_MV"));
      assertNotNull(pro.getObject("MATERIALIZED VIEW LOG", hr, "DEPT"));
      assertNotNull(pro.getObject("DIRECTORY", pro.getSchema("SYS"), "DATA_DIR"));
      assertNotNull(pro.getObject("TABLESPACE", null, "HR_DATA"));

      // version gate: before 12c an external table takes only the ORACLE_LOADER and
      // ORACLE_DATAPUMP access drivers
      Table hdfs = new Table("HDFS_T", hr);
      hdfs.addColumn(column(pro, "LINE", "VARCHAR2", 400L));
      hdfs.setProperty("TableType", Table.TableType.EXTERNAL);
      OracleExternalTableProperties hdfsProps = new OracleExternalTableProperties();
      hdfsProps.setAccessDriverType("ORACLE_HDFS");
      hdfs.setProperty("OracleExternalTableProperties", hdfsProps);
      // The same table succeeds on 120 and fails on 112 with the invalid access driver message, so
      // each branch asserts the version it expects.
      try
      {
        pro.createObject(hdfs, false);
        assertEquals(120, version);
      }
      catch (ValidationException e)
      {
        assertEquals(112, version);
        assertEquals(APIBundle.get("EXTERNAL_TABLE_PROPERTY_INVALID_ACCESS_DRIVER_TYPE"), e.getMessage());
      }
    }
  }

  /**
   * A check is parsed against its own table, also a new one or a column added with it; a batch's
   * validation sees its updated objects, and by ID the object itself.
   */
  @Test
  public void checksAndBatchesSeeTheObjectsBeingCommitted() throws Exception
  {
    DBCoreImpl.initFactories();
    DummyDBObjectProvider pro = new DummyDBObjectProvider("ora", "Oracle Database", 120);
    pro.createSchema(new Schema("HR"), false);
    Schema hr = pro.getSchema("HR");
    // Only ID and AMT go into the new table; SAL arrives with the update.
    Column[] cols = { new Column("ID"), new Column("AMT"), new Column("SAL") };
    for (Column c : cols)
    {
      c.setDataTypeUsage(new DataTypeUsage(pro.getDataType("NUMBER")));
    }
    Table t = new Table("B_DIV", hr);
    t.addColumn(cols[0]);
    t.addColumn(cols[1]);
    CheckConstraint check = new CheckConstraint("B_DIV_CK");
    // The check is parsed against B_DIV while that table is still being created.
    check.setCheckCondition("AMT > 0");
    t.addConstraint(check);
    pro.createObject(t, false);
    t = (Table) pro.getObject("TABLE", hr, "B_DIV");
    SQLQueryBuilder builder = SQLQueryBuilderFactory.createBuilder(pro, hr);
    // The view selects from B_DIV, so renaming the table has to carry through to the view's SQL.
    builder.buildQuery("SELECT ID FROM B_DIV");
    View view = new View("B_V", hr);
    view.setSQLQuery(builder.getSQLQuery());
    pro.createObject(view, false);

    // The update copies the stored table, renames it, and adds SAL with a check that refers to
    // SAL. Validation therefore has to see the updated table, not the stored one.
    Table upd = (Table) t.copyTo(null, true);
    upd.setName("B_DIVISION");
    upd.addColumn(cols[2]);
    CheckConstraint salCheck = new CheckConstraint("B_SAL_CK");
    salCheck.setCheckCondition("SAL > AMT");
    upd.addConstraint(salCheck);
    pro.updateObject(t, upd);
    // Renaming the table rewrote the view's query text to the new name.
    assertEquals("SELECT ID FROM B_DIVISION", ((View) pro.getObject("VIEW", hr, "B_V")).getSQLQuery().getSQLText());

    // read back, the table's checks resolve its columns by their IDs
    DBObject2XML xml = new DBObject2XML();
    StringWriter w = new StringWriter();
    // Round trip: the updated table is written as XML and read into a second provider. Its checks
    // must resolve columns by ID for the create to succeed there.
    xml.write(java.util.Arrays.asList(pro.getObject("TABLE", hr, "B_DIVISION")), w);
    DummyDBObjectProvider other = new DummyDBObjectProvider("ora2", "Oracle Database", 120);
    other.createSchema(new Schema("HR"), false);
    other.createObjects(xml.read(new StringReader(w.toString()), other, null).toArray(new SystemObject[0]), false);
    assertNotNull(other.getObject("TABLE", other.getSchema("HR"), "B_DIVISION"));
  }

  /**
   * Deleting a package or type deletes its body, which names it by a name based spec ID, also
   * without cascade.
   */
  @Test
  public void deletingASpecDeletesItsBody() throws Exception
  {
    DBCoreImpl.initFactories();
    DummyDBObjectProvider pro = new DummyDBObjectProvider("ora", "Oracle Database", 1220);
    // Classes and sources are paired by index; the first two are named L_PKG and the last two L_T.
    Class<?>[] classes = { oracle.javatools.db.plsql.Package.class, PackageBody.class, Type.class, TypeBody.class };
    String[] sources = { "PACKAGE l_pkg AS PROCEDURE p; END;", "PACKAGE BODY l_pkg AS PROCEDURE p IS BEGIN NULL; END; END;",
      "TYPE l_t AS OBJECT (n NUMBER, MEMBER FUNCTION f RETURN NUMBER);",
      "TYPE BODY l_t AS MEMBER FUNCTION f RETURN NUMBER IS BEGIN RETURN n; END; END;" };
    // Runs with cascade and then without. The second pass recreates all four objects, since the
    // first pass deleted them.
    for (boolean cascade : new boolean[] { true, false })
    {
      for (int i = 0; i < 4; i++)
      {
        // Created with a null schema, which the lookups and listings below also use.
        PlSqlSourceObject o =
          pro.getObjectFactory().newObject(classes[i].asSubclass(PlSqlSourceObject.class), null, i < 2 ? "L_PKG" : "L_T");
        o.setSource(sources[i]);
        o.setID(TemporaryObjectID.createID(o));
        pro.createObject(o, false);
      }
      pro.deleteObject(pro.getObject("PACKAGE", null, "L_PKG"), cascade);
      pro.deleteObject(pro.getObject("TYPE", null, "L_T"), cascade);
      // Each empty listing prints as [], so both body lists being empty gives [][].
      assertEquals("[][]", pro.listObjects("PACKAGE BODY", null) + "" + pro.listObjects("TYPE BODY", null));
    }
  }

  @Test
  public void valuesAndColumnKindsTheValidatorsReadFromTheModel() throws Exception
  {
    // values of range and list partitions are read from SQL text: commas inside quotes and
    // parentheses don't split, the keywords become the shared keyword values
    TablePartition p = new TablePartition("P1");
    // Three values: the comma inside the TO_DATE parentheses and the one inside 'A,B' do not
    // split, and lower-case maxvalue still becomes the keyword.
    p.setValues("TO_DATE('1-1-2020', 'DD-MM-YYYY'), 'A,B', maxvalue");
    assertArrayEquals(new Object[] { "TO_DATE('1-1-2020', 'DD-MM-YYYY')", "'A,B'", TablePartition.RangeValue.MAXVALUE },
                      p.getValues());
    IndexPartition ip = new IndexPartition();
    // NULL becomes the shared list keyword value, beside MAXVALUE from the range values.
    ip.setValuesLessThan("MAXVALUE, NULL");
    assertArrayEquals(new Object[] { TablePartition.RangeValue.MAXVALUE, TablePartition.ListValue.NULL },
                      ip.getValuesLessThan());

    // a LOB descriptor finds its columns in the table it belongs to, by ID or by name
    DBCoreImpl.initFactories();
    DummyDBObjectProvider pro = new DummyDBObjectProvider("ora", "Oracle Database", 112);
    // The table has no schema, since nothing here is created in the provider.
    Table t = new Table("T", null);
    Column id = column(pro, "ID", "NUMBER", 10L);
    Column doc = column(pro, "DOC", "BLOB", null);
    t.addColumn(id);
    t.addColumn(doc);
    OracleTablePartitions parts = partitions(t, OracleTablePartitions.PartitionType.HASH, id);
    LOBDescriptor lob = new LOBDescriptor();
    // The LOB descriptor sits on a hash partition, and isLOBColumn finds DOC through the table
    // that owns that partition.
    parts.createPartition("H1").setLOBDescriptors(new LOBDescriptor[] { lob });
    assertTrue(LOBDescriptor.isLOBColumn(doc.getID(), lob));
    assertTrue(LOBDescriptor.isLOBColumn(new NameBasedID("COLUMN", "DOC", (DBObjectID) null), lob));
    // Checked against the partitions model rather than a LOB descriptor, ID is not found as a LOB
    // column.
    assertFalse(LOBDescriptor.isLOBColumn(id.getID(), parts));
    assertFalse(LOBDescriptor.isVARRAYColumn(doc.getID(), lob));

    // the columns a global index partitioning may use are the leading plain columns of the index
    Index ix = new Index("T_IX", t);
    ix.addColumnExpression(new IndexObject(new ColumnUsage(id.getID()), IndexObject.OrderType.ASC));
    ix.addColumnExpression(new IndexObject(new SimpleSQLFragment("UPPER(DOC)"), IndexObject.OrderType.ASC));
    ix.addColumnExpression(new IndexObject(new ColumnUsage(doc.getID()), IndexObject.OrderType.ASC));
    // Only the leading run of plain column usages counts. The UPPER(DOC) expression ends the run,
    // so the later DOC usage is left out, giving only ID.
    assertArrayEquals(new Column[] { id }, OracleIndexPartitions.getValidGlobalPartitionColumns(ix));

    // copies own their storage and LOB descriptors, and compare equal
    TablePartition copy = (TablePartition) parts.getPartitions()[0].copyTo(null);
    assertNotSame(lob, copy.getLOBDescriptors()[0]);
    assertSame(copy, copy.getLOBDescriptors()[0].getParent());
    assertEquals(parts.getPartitions()[0], copy);
    // Changing the original's chunk makes the partitions unequal, which shows the copy did not
    // share the descriptor.
    lob.setChunk(4096);
    assertFalse(parts.getPartitions()[0].equals(copy));
  }
}
