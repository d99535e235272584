/*
 * Round-trips objects of an offline provider built on the Oracle 12c descriptor through SXML.
 * SXMLGenerator writes a DOM, the JAXP transformer turns it into text, DOMParser parses that text,
 * and SXMLReader rebuilds the object against the same provider. Objects are then compared with
 * equals. setUp makes a new provider with an HR schema before every test, and the helpers read
 * that shared state to build typed columns and indexes. Other tests check the SXML text itself,
 * keys read by another provider, unsupported types, and broken composite documents, whose errors
 * SXMLReader logs instead of throwing.
 */
package oracle.javatools.db.ora.sxml;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.Column;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBCoreImpl;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.DatabaseRegistry;
import oracle.javatools.db.DummyDBObjectProvider;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.FileSpecification;
import oracle.javatools.db.IdentityColumnProperties;
import oracle.javatools.db.Index;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.ReferenceID;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Sequence;
import oracle.javatools.db.Synonym;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.Tablespace;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.View;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.ora.DatabaseLink;
import oracle.javatools.db.ora.LOBDescriptor;
import oracle.javatools.db.ora.MaterializedView;
import oracle.javatools.db.ora.MaterializedViewLog;
import oracle.javatools.db.ora.OracleColumnProperties;
import oracle.javatools.db.ora.OracleInMemoryColumnProperties;
import oracle.javatools.db.ora.OracleInMemoryProperties;
import oracle.javatools.db.ora.OracleIndexPartitions;
import oracle.javatools.db.ora.OracleStorageProperties;
import oracle.javatools.db.ora.OracleTablePartitions;
import oracle.javatools.db.ora.OracleTableProperties;
import oracle.javatools.db.ora.OracleTablespaceProperties;
import oracle.javatools.db.ora.TablePartition;
import oracle.javatools.db.plsql.Trigger;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.sql.SQLQueryBuilder;
import oracle.javatools.db.sql.SQLQueryBuilderFactory;
import oracle.xml.parser.v2.DOMParser;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Objects of an offline provider on the Oracle 12c descriptor written as SXML text by
 * SXMLGenerator, parsed, and read back by SXMLReader.
 */
public class SXMLTest
{
  /**
   * Replaced before every test by setUp, so objects created in one test never reach another.
   */
  private DummyDBObjectProvider m_pro;
  private Schema m_hr;

  @Before
  public void setUp() throws Exception
  {
    DBCoreImpl.initFactories();
    // The descriptor is looked up in the registry, unlike the second provider in
    // primaryKeyIndexReadBackIsCreated, which is made from a database name and number.
    m_pro = new DummyDBObjectProvider("sxml", DatabaseRegistry.getInstance().getDatabaseDescriptor("Oracle Database", 1210), false);
    m_pro.createSchema(new Schema("HR"), false);
    m_hr = m_pro.getSchema("HR");
  }

  /**
   * parsedSQL turns on setBuildParsedSQL, which adds a query's SQL fragments next to its text. The
   * identity transform writes only the document element, yet the text still starts with the XML
   * declaration, as tableRoundTrip asserts.
   */
  private String write(SystemObject obj, boolean parsedSQL) throws Exception
  {
    SXMLGenerator generator = new SXMLGenerator();
    generator.setBuildParsedSQL(parsedSQL);
    StringWriter text = new StringWriter();
    TransformerFactory.newInstance().newTransformer()
      .transform(new DOMSource(generator.getSXML(obj).getDocumentElement()), new StreamResult(text));
    return text.toString();
  }

  /**
   * The reader is bound to m_pro, so names in the document resolve against objects this test
   * created. It can return null for a broken document.
   */
  private SystemObject read(String sxml) throws Exception
  {
    DOMParser parser = new DOMParser();
    parser.parse(new StringReader(sxml));
    return new SXMLReader(m_pro).getObject(parser.getDocument());
  }

  /**
   * Written without the parsed SQL, so a query comes back as text only.
   */
  private SystemObject roundTrip(SystemObject obj) throws Exception
  {
    return read(write(obj, false));
  }

  /**
   * Attributes are given as name/value pairs, e.g. ("size", 30L, "unit", "CHAR"). An odd count
   * runs past the array end, and each name must be a String.
   */
  private Column column(String name, String type, Object... attributes)
  {
    Column c = new Column(name);
    DataTypeUsage dtu = new DataTypeUsage(m_pro.getDataType(type));
    for (int i = 0; i < attributes.length; i += 2)
    {
      dtu.putAttributeValue((String) attributes[i], attributes[i + 1]);
    }
    c.setDataTypeUsage(dtu);
    c.setID(TemporaryObjectID.createID(c));
    return c;
  }

  /**
   * Gives the index an ID, so a key can name it through setIndexID, and a single expression with
   * the given order. It also adds the index to the table.
   */
  private static Index index(String name, Table table, String expression, IndexObject.OrderType order)
  {
    Index ix = new Index(name, table);
    ix.setID(TemporaryObjectID.createID(ix));
    ix.setReverse(false);
    IndexObject io = new IndexObject();
    io.setExpressionSource(expression);
    io.setOrderType(order);
    ix.addColumnExpression(io);
    table.addIndex(ix);
    return ix;
  }

  /**
   * Creates HR.DEPT (DEPTNO NUMBER(4) primary key, DNAME VARCHAR2(30)) in the provider.
   */
  private Table createDept() throws Exception
  {
    Table t = new Table("DEPT", m_hr);
    t.setID(TemporaryObjectID.createID(t));
    Column deptno = column("DEPTNO", "NUMBER", "precision", 4L);
    deptno.setNotNull(true);
    t.addColumn(deptno);
    t.addColumn(column("DNAME", "VARCHAR2", "size", 30L));
    PKConstraint pk = new PKConstraint("DEPT_PK", t);
    pk.addColumn(deptno);
    t.addConstraint(pk);
    t.setProperty("TableType", Table.TableType.NORMAL);
    // The table is created in the provider and fetched back, so callers work with the provider's
    // copy.
    m_pro.createObjects(new SystemObject[] { t }, false);
    return (Table) m_pro.getObject("TABLE", m_hr, "DEPT");
  }

  /**
   * Gives each partition an explicit NOCOMPRESS. With no partitions it does nothing.
   */
  private static void noCompression(TablePartition... partitions)
  {
    for (TablePartition p : partitions)
    {
      OracleTableProperties props = new OracleTableProperties();
      props.setTableCompression(OracleTableProperties.OracleTableCompression.NOCOMPRESS);
      p.setProperty(OracleTableProperties.PROPERTY, props);
    }
  }

  /**
   * A table with its indexes (written as a composite): data types, an identity column, LOB
   * storage, check, primary and deferrable unique keys, storage, range partitions with a hash
   * subpartition template, and in-memory settings for the table and a column. A foreign key comes
   * back as a reference by the referenced table and columns. SXML records an index expression's
   * order only when descending and a partition's compression always, so the originals give an
   * ascending order as none and each partition its compression.
   */
  @Test
  public void tableRoundTrip() throws Exception
  {
    Table t = new Table("DEPT", m_hr);
    t.setID(TemporaryObjectID.createID(t));
    Column deptno = column("DEPTNO", "NUMBER", "precision", 4L);
    deptno.setNotNull(true);
    // An identity generated BY DEFAULT ON NULL starting at 10, with the cache, order and cycle
    // flags all set explicitly to false.
    IdentityColumnProperties identity = new IdentityColumnProperties();
    identity.setGenerated(IdentityColumnProperties.GeneratedType.BY_DEFAULT_ON_NULL);
    identity.setStartWith(BigInteger.TEN);
    identity.setCacheFlag(false);
    identity.setOrderFlag(false);
    identity.setCycleFlag(false);
    deptno.setIdentityProperties(identity);
    // The "unit" attribute gives DNAME character-length semantics, VARCHAR2(30 CHAR).
    Column dname = column("DNAME", "VARCHAR2", "size", 30L, "unit", "CHAR");
    Column created = column("CREATED", "TIMESTAMP", "scale", 3L);
    created.setDefault("SYSTIMESTAMP");
    Column logo = column("LOGO", "BLOB");
    LOBDescriptor lob = new LOBDescriptor();
    lob.setChunk(8192);
    lob.setLOBCache(LOBDescriptor.LOBCache.CACHE);
    OracleColumnProperties lobProps = new OracleColumnProperties();
    lobProps.setLOBProperties(lob);
    logo.setProperty("OracleColumnProperties", lobProps);
    for (Column c : new Column[] { deptno, dname, created, logo })
    {
      t.addColumn(c);
    }
    // The key indexes are given no order, and so come back unchanged. The third is descending and
    // has a quoted column name.
    Index pkIndex = index("DEPT_PK_IX", t, "DEPTNO", null);
    Index ukIndex = index("DEPT_UK_IX", t, "DNAME", null);
    index("DEPT_CREATED_IX", t, "\"CREATED\"", IndexObject.OrderType.DESC);
    // the reader lists check, primary, unique and foreign keys in that order
    CheckConstraint check = new CheckConstraint("DEPT_CK");
    check.setCheckCondition("DEPTNO > 0");
    t.addConstraint(check);
    PKConstraint pk = new PKConstraint("DEPT_PK", t);
    pk.addColumn(deptno);
    // Each key is tied to its index by the index's ID.
    pk.setIndexID(pkIndex.getID());
    t.addConstraint(pk);
    UniqueConstraint uk = new UniqueConstraint("DEPT_UK", t);
    uk.addColumn(dname);
    uk.setIndexID(ukIndex.getID());
    uk.setDeferrableState(Constraint.DeferrableState.DEFER_INIT_DEFERRED);
    t.addConstraint(uk);
    t.setProperty("TableType", Table.TableType.NORMAL);
    OracleStorageProperties storage = new OracleStorageProperties();
    // The tablespace is named by a NameBasedID with no schema, because tablespaces belong to no
    // schema.
    storage.setTablespaceID(new NameBasedID("TABLESPACE", null, "USERS"));
    storage.setPercentFree(10);
    storage.setInitialExtent(BigInteger.valueOf(65536));
    t.setProperty("OracleStorageProperties", storage);
    OracleTablePartitions range =
      new OracleTablePartitions(OracleTablePartitions.PartitionType.RANGE, OracleTablePartitions.ObjectType.PARTITION);
    range.setPartitionColumns(new DBObjectID[] { deptno.getID() });
    TablePartition p10 = range.createPartition("P10");
    p10.setValues("10");
    TablePartition pmax = range.createPartition("PMAX");
    pmax.setValues("MAXVALUE");
    noCompression(p10, pmax);
    // P10 carries its own hash subpartition with a query-low compression. The range also has a
    // template of four hash subpartitions on DNAME, which covers PMAX.
    OracleTablePartitions p10Subs = new OracleTablePartitions(OracleTablePartitions.PartitionType.HASH,
                                                              OracleTablePartitions.ObjectType.PARTITION_LEVEL_SUBPARTITION);
    OracleTableProperties low = new OracleTableProperties();
    low.setTableCompression(OracleTableProperties.OracleTableCompression.COMPRESS_FOR_QUERY_LOW);
    p10Subs.createPartition("P10_S1").setProperty(OracleTableProperties.PROPERTY, low);
    p10.setPartitionLevelSubpartitions(p10Subs);
    OracleTablePartitions hash =
      new OracleTablePartitions(OracleTablePartitions.PartitionType.HASH, OracleTablePartitions.ObjectType.SUBPARTITION_TEMPLATE);
    hash.setPartitionColumns(new DBObjectID[] { dname.getID() });
    hash.setHashQuantity(4);
    range.setSubpartitionModel(hash);
    t.setProperty("PARTITIONED TABLE", Boolean.TRUE);
    t.setProperty("OracleTablePartitions", range);
    OracleInMemoryProperties inMemory = new OracleInMemoryProperties();
    inMemory.setInMemory(true);
    inMemory.setInMemoryCompression(OracleInMemoryProperties.InMemoryCompression.FOR_QUERY_LOW);
    inMemory.setInMemoryPriority(OracleInMemoryProperties.InMemoryPriority.HIGH);
    t.setProperty("OracleInMemoryProperties", inMemory);
    // The column in-memory properties are stored as an array. This entry takes LOGO out of memory
    // while the table itself is in memory.
    OracleInMemoryColumnProperties noLogo = new OracleInMemoryColumnProperties();
    noLogo.setColumnIDs(new DBObjectID[] { logo.getID() });
    noLogo.setInMemory(false);
    t.setProperty("OracleInMemoryColumnProperties", new OracleInMemoryColumnProperties[] { noLogo });
    // DEPT is created before EMP, because EMP's foreign key refers to DEPT_PK.
    m_pro.createObjects(new SystemObject[] { t }, false);

    Table emp = new Table("EMP", m_hr);
    emp.setID(TemporaryObjectID.createID(emp));
    Column empDept = column("DEPTNO", "NUMBER", "precision", 4L);
    emp.addColumn(empDept);
    FKConstraint fk = new FKConstraint("EMP_DEPT_FK", emp);
    fk.addColumn(empDept);
    fk.setReferenceID(pk.getID());
    fk.setOnDeleteAction(FKConstraint.ReferentialAction.CASCADE);
    emp.addConstraint(fk);
    Column twice = column("TWICE", "NUMBER");
    // TWICE is a virtual column, which the logging check below reads back without a log message.
    twice.setVirtualExpressionSource("DEPTNO * 2");
    emp.addColumn(twice);
    m_pro.createObjects(new SystemObject[] { emp }, false);

    Table dept = (Table) m_pro.getObject("TABLE", m_hr, "DEPT");
    // A table is written as a COMPOSITE document, which holds the table and its indexes.
    assertTrue(write(dept, false).startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><COMPOSITE"));
    // reading a table, with a virtual column or without, logs nothing
    final List<String> logged = new ArrayList<String>();
    // Collects the message of every record SXMLReader logs while both tables are read back. It is
    // removed before the list is checked.
    Handler handler = new StreamHandler()
    {
      @Override
      public void publish(LogRecord record)
      {
        logged.add(record.getMessage());
      }
    };
    Logger logger = Logger.getLogger(SXMLReader.class.getName());
    logger.addHandler(handler);
    assertEquals(dept, roundTrip(dept));

    emp = (Table) m_pro.getObject("TABLE", m_hr, "EMP");
    Table empBack = (Table) roundTrip(emp);
    logger.removeHandler(handler);
    assertEquals(new ArrayList<String>(), logged);
    FKConstraint fkBack = (FKConstraint) empBack.getConstraint("EMP_DEPT_FK");
    // The key comes back as a ReferenceID made of the referenced table's name and its key columns,
    // not the key's own ID. Putting the original reference back lets equals compare the rest of
    // EMP.
    assertEquals(new ReferenceID("CONSTRAINT", new NameBasedID("TABLE", "HR", "DEPT"), null, "FKConstraint",
                                 new String[] { "DEPTNO" }), fkBack.getReferenceID());
    fkBack.setReferenceID(((FKConstraint) emp.getConstraint("EMP_DEPT_FK")).getReferenceID());
    assertEquals(emp, empBack);

    // another database's NCHAR VARYING is written as its Oracle type
    Column note = new Column("NOTE");
    // The column takes its type from another database's provider. The generator maps it to the
    // matching Oracle type.
    note.setDataTypeUsage(new DataTypeUsage(new DummyDBObjectProvider("ase", "Sybase", 150).getDataType("NCHAR VARYING")));
    Table notes = new Table("NOTES", m_hr);
    notes.addColumn(note);
    assertTrue(write(notes, false).contains("<DATATYPE>NVARCHAR2</DATATYPE>"));
  }

  /**
   * A table with a primary key, read back, names the key's index as the key does, under the
   * table, so another provider creates it.
   */
  @Test
  public void primaryKeyIndexReadBackIsCreated() throws Exception
  {
    // The text is written from m_pro and read into a second provider that has its own HR schema
    // and no DEPT.
    String sxml = write(createDept(), false);
    DummyDBObjectProvider other = new DummyDBObjectProvider("sxml2", "Oracle Database", 120);
    other.createSchema(new Schema("HR"), false);
    DOMParser parser = new DOMParser();
    parser.parse(new StringReader(sxml));
    Table back = (Table) new SXMLReader(other).getObject(parser.getDocument());
    other.createObjects(new SystemObject[] { back }, false);
    Table dept = (Table) other.getObject("TABLE", other.getSchema("HR"), "DEPT");
    // The key's index is named after the key and placed under the table. Once created, it is the
    // table's first index and resolves to it.
    assertEquals(new NameBasedID("INDEX", "DEPT_PK", new NameBasedID("TABLE", "HR", "DEPT")),
                 ((PKConstraint) dept.getConstraint("DEPT_PK")).getIndexID());
    assertEquals(dept.getIndexes()[0].getID(), ((PKConstraint) dept.getConstraint("DEPT_PK")).getIndexID());
    assertEquals(dept.getIndexes()[0], ((PKConstraint) dept.getConstraint("DEPT_PK")).getIndexID().resolveID());
  }

  /**
   * A globally partitioned function-based index, a sequence, a tablespace, a row trigger, a
   * materialized view log, a materialized view and a synonym over a database link.
   */
  @Test
  public void schemaObjectsRoundTrip() throws Exception
  {
    Table dept = createDept();
    Sequence seq = new Sequence("DEPT_SEQ", m_hr);
    seq.setStartWith(BigInteger.TEN);
    seq.setIncrementBy(BigInteger.TEN);
    seq.setMaxValue(BigInteger.valueOf(9990));
    seq.setCacheFlag(true);
    seq.setCacheSize(BigInteger.valueOf(20));
    seq.setOrderFlag(true);
    seq.setCycleFlag(false);

    Tablespace ts = new Tablespace();
    ts.setName("HR_DATA");
    ts.setFileType(Tablespace.FileType.SMALLFILE);
    ts.setProperty("TablespaceType", Tablespace.TablespaceType.PERMANENT);
    FileSpecification file = new FileSpecification();
    file.setDirectory("/u01/data");
    file.setName("hr_data01.dbf");
    file.setFileSize(BigInteger.valueOf(104857600));
    ts.setFileSpecifications(new FileSpecification[] { file });
    OracleTablespaceProperties tsProps = new OracleTablespaceProperties();
    tsProps.setExtentManagementType(OracleTablespaceProperties.ExtentManagementType.LOCAL);
    tsProps.setAutoAllocate(false);
    tsProps.setUniformSize(BigInteger.valueOf(1048576));
    tsProps.setOnlineStatus(OracleTablespaceProperties.OnlineStatus.ONLINE);
    ts.setProperty("OracleTablespaceProperties", tsProps);
    // The undo tablespace starts as a copy of HR_DATA. Then auto-allocation replaces the uniform
    // size, and a retention setting is added.
    Tablespace undo = (Tablespace) ts.copyTo(null);
    undo.setName("HR_UNDO");
    undo.setProperty("TablespaceType", Tablespace.TablespaceType.UNDO);
    OracleTablespaceProperties undoProps = (OracleTablespaceProperties) undo.getProperty("OracleTablespaceProperties");
    undoProps.setAutoAllocate(true);
    undoProps.setUniformSize(null);
    undoProps.setRetention(OracleTablespaceProperties.RetentionType.NOGUARANTEE);

    // DEPT already exists from createDept, so these name-based IDs give the trigger, the log and
    // the index's partition key real targets.
    NameBasedID deptID = new NameBasedID("TABLE", "HR", "DEPT");
    NameBasedID dnameID = new NameBasedID("COLUMN", "DNAME", deptID);
    Trigger trigger = new Trigger();
    trigger.setName("DEPT_TRG");
    trigger.setSchema(m_hr);
    trigger.setBaseType(Trigger.BaseType.TABLE);
    trigger.setBaseObjectID(deptID);
    trigger.setTiming(Trigger.Timing.BEFORE);
    trigger.setEvents(new String[] { "INSERT", "UPDATE" });
    trigger.setColumnIDs(new DBObjectID[] { dnameID });
    trigger.setStatementLevel(false);
    trigger.setReferencingNewAs("N");
    trigger.setWhenClause("N.DEPTNO > 0");
    trigger.setCode("BEGIN :N.DNAME := UPPER(:N.DNAME); END;");
    trigger.setEnabled(false);

    MaterializedViewLog log = new MaterializedViewLog();
    log.setName("DEPT");
    log.setSchema(m_hr);
    log.setMasterTableID(deptID);
    log.setPrimaryKeyLogged(true);
    log.setRowidLogged(false);
    log.setObjectIdLogged(false);
    log.setSequenceLogged(true);
    log.setNewValues(true);
    log.setCache(false);
    log.setColumnIDs(new DBObjectID[] { dnameID });
    Synonym syn = new Synonym();
    syn.setName("EMP_R");
    syn.setSchema(m_hr);
    // The synonym points at an object of no stated type in another schema, reached over a database
    // link.
    syn.setReference(new ReferenceID("UNSPECIFIED_TYPE", new Schema("SCOTT"), "EMP", "REMOTE.EXAMPLE.COM"));
    m_pro.createObjects(new SystemObject[] { seq, ts, undo, trigger, log, syn }, false);

    // The index and the materialized view are never created in the provider. They are
    // round-tripped as built, while the other objects are fetched back first.
    Index ix = new Index("DEPT_DNAME_IX", dept);
    ix.setReverse(false);
    IndexObject upper = new IndexObject();
    upper.setExpressionSource("UPPER(\"DNAME\")");
    ix.addColumnExpression(upper);
    ix.setParallelDegree(4);
    OracleIndexPartitions global = new OracleIndexPartitions(OracleIndexPartitions.PartitionType.GLOBAL_HASH);
    global.setGlobalPartitionColumns(new DBObjectID[] { dnameID });
    global.setGlobalHashQuantity(4);
    ix.setProperty("OracleIndexPartitions", global);

    // a materialized view's columns come from its query, which SXML holds as text
    MaterializedView mv = new MaterializedView();
    mv.setName("DEPT_MV");
    mv.setSchema(m_hr);
    mv.setRefreshMethod(MaterializedView.RefreshMethod.FAST);
    mv.setRefreshMode(MaterializedView.RefreshMode.DEMAND);
    mv.setKeyType(MaterializedView.RefreshWith.PRIMARY_KEY);
    mv.setBuildType(MaterializedView.BuildType.IMMEDIATE);
    mv.setCache(false);
    mv.setDefaultIndex(true);
    mv.setOnPrebuilt(MaterializedView.PrebuiltType.NONE);
    mv.setQueryRewrite(true);
    // The query is given only as text, the form SXML keeps it in, so it compares equal after
    // reading.
    mv.setSQLQuery(new SQLQuery("SELECT DEPTNO, DNAME FROM HR.DEPT"));

    for (SystemObject obj : new SystemObject[] { ix, m_pro.getObject("SEQUENCE", m_hr, "DEPT_SEQ"),
                                                 m_pro.getObject("TABLESPACE", null, "HR_DATA"),
                                                 m_pro.getObject("TABLESPACE", null, "HR_UNDO"),
                                                 m_pro.getObject("TRIGGER", m_hr, "DEPT_TRG"),
                                                 m_pro.getObject("MATERIALIZED VIEW LOG", m_hr, "DEPT"), mv,
                                                 m_pro.getObject("SYNONYM", m_hr, "EMP_R") })
    {
      assertEquals(obj, roundTrip(obj));
    }
  }

  /**
   * A view whose query the provider's SQL builder parsed is written with the query's SQL
   * fragments besides its text; read back, its text builds the same query. An index expression
   * with no parsed form is written as text in its TABLE_INDEX, which keeps its table.
   */
  @Test
  public void viewRoundTrip() throws Exception
  {
    Table dept = createDept();
    // The index is built on a copy of DEPT. Reading it back shows that the TABLE_INDEX document
    // keeps the table's name, and that the expression text gains quoted identifiers.
    Index ix = index("DEPT_HI_IX", (Table) dept.copyTo(null), "CASE WHEN DEPTNO > 50 THEN 1 ELSE 0 END", null);
    // Builds the derived properties, which include the index's expression. With parsedSQL true it
    // has no parsed form, so it is written as text.
    DBUtil.ensureDerivedPropertiesBuilt(ix, m_pro);
    Index ixBack = (Index) read(write(ix, true));
    assertEquals("DEPT", ixBack.getParent().getName());
    assertEquals("CASE WHEN \"DEPTNO\" > 50 THEN 1 ELSE 0 END", ixBack.getColumnExpressions()[0].getExpressionSource());
    SQLQueryBuilder builder = SQLQueryBuilderFactory.createBuilder(m_pro, m_hr);
    builder.buildQuery("SELECT D.DEPTNO, UPPER(D.DNAME) NAME FROM DEPT D WHERE D.DEPTNO > 10");
    View view = new View("DEPT_V", m_hr);
    view.setSQLQuery(builder.getSQLQuery());
    view.setRestriction(View.Restriction.READ_ONLY);
    m_pro.createObjects(new SystemObject[] { view }, false);
    view = (View) m_pro.getObject("VIEW", m_hr, "DEPT_V");

    String sxml = write(view, true);
    // Removing whitespace between tags makes the search independent of indentation. The select
    // item shows UPPER applied to a column reference, followed by its alias.
    assertTrue(sxml, sxml.replaceAll(">\\s+<", "><").contains(
      "<SELECT_LIST_ITEM><UPPER><COLUMN_REF><TABLE>DEPT</TABLE><COLUMN>DNAME</COLUMN></COLUMN_REF></UPPER>" +
      "<COLUMN_ALIAS>NAME</COLUMN_ALIAS></SELECT_LIST_ITEM>"));
    View back = (View) read(sxml);
    // The reader gives the query as text, so it is parsed again with the same builder before the
    // views are compared.
    builder.buildQuery(back.getSQLQuery());
    back.setSQLQuery(builder.getSQLQuery());
    assertEquals(view, back);
  }

  /**
   * SXML is neither written nor read for a type it has no mappings for.
   */
  @Test
  public void unsupportedType() throws Exception
  {
    DatabaseLink link = new DatabaseLink();
    link.setName("REMOTE");
    link.setSchema(m_hr);
    try
    {
      // The exception's message is the object's type name. For a database link that is "DATABASE
      // LINK".
      new SXMLGenerator().getSXML(link);
      fail("no SXML for a database link");
    }
    catch (UnsupportedTypeForSXMLException e)
    {
      assertEquals("DATABASE LINK", e.getMessage());
    }
    try
    {
      // The reader rejects the unknown root element with its element name as the message.
      read("<DB_LINK xmlns=\"http://xmlns.oracle.com/ku\"><NAME>REMOTE</NAME></DB_LINK>");
      fail("no object for a DB_LINK document");
    }
    catch (UnsupportedTypeForSXMLException e)
    {
      assertEquals("DB_LINK", e.getMessage());
    }
  }

  /**
   * A composite document without its base object, or with something other than an index in its
   * index list, is reported as an SXMLReaderException and reads as no object.
   */
  @Test
  public void brokenDocument() throws Exception
  {
    final List<Throwable> thrown = new ArrayList<Throwable>();
    // Records the exception attached to each logged record. Both reads return null, so the errors
    // appear only in these records.
    Handler handler = new Handler()
    {
      @Override
      public void publish(LogRecord record)
      {
        thrown.add(record.getThrown());
      }

      @Override
      public void flush()
      {
      }

      @Override
      public void close()
      {
      }
    };
    Logger logger = Logger.getLogger(SXMLReader.class.getName());
    logger.addHandler(handler);
    try
    {
      // A composite with no BASE_OBJECT is logged with the message "Base object node was not
      // found".
      assertNull(read("<COMPOSITE xmlns=\"http://xmlns.oracle.com/ku\"><INDEX_LIST/></COMPOSITE>"));
      // A SEQUENCE inside INDEX_LIST is logged as "Index expected but SEQUENCE found".
      assertNull(read("<COMPOSITE xmlns=\"http://xmlns.oracle.com/ku\"><BASE_OBJECT><TABLE><SCHEMA>HR</SCHEMA><NAME>T</NAME></TABLE></BASE_OBJECT>" +
                      "<INDEX_LIST><SEQUENCE><NAME>S</NAME></SEQUENCE></INDEX_LIST></COMPOSITE>"));
    }
    finally
    {
      logger.removeHandler(handler);
    }
    assertEquals(2, thrown.size());
    assertEquals("Base object node was not found", thrown.get(0).getMessage());
    assertEquals("Index expected but SEQUENCE found", thrown.get(1).getMessage());
    assertTrue(thrown.get(1) instanceof SXMLReaderException);
  }
}
