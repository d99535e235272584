/*
 * Tests the Oracle DDL generators against an offline provider that holds objects in memory.
 * Helpers build a provider with HR and SYS schemas and columns, objects and partition models that
 * carry temporary IDs, since the models refer to one another by ID. Most tests store their objects
 * through the provider and read them back, so the generator sees the copies the provider holds.
 * They then ask for create, drop or alter DDL and compare the statement text, the statement types,
 * or both. Alter DDL always comes from the diff engine's difference between a held object and a
 * changed result of its copyTo. The later tests run the column-sequence processing, in which
 * storing or updating a table also makes or rewrites a sequence and a trigger.
 */
package oracle.javatools.db.ora.ddl;

import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.AutoExtendProperties;
import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.Column;
import oracle.javatools.db.ColumnSequenceProcessor;
import oracle.javatools.db.DBCoreImpl;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DummyDBObjectProvider;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.FileSpecification;
import oracle.javatools.db.IdentityColumnProperties;
import oracle.javatools.db.Index;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.ReferenceID;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Sequence;
import oracle.javatools.db.Synonym;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.Tablespace;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.View;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.ddl.DDL;
import oracle.javatools.db.ddl.DDLOptions;
import oracle.javatools.db.ora.DatabaseLink;
import oracle.javatools.db.ora.Directory;
import oracle.javatools.db.ora.IndexPartition;
import oracle.javatools.db.ora.LOBDescriptor;
import oracle.javatools.db.ora.MaterializedView;
import oracle.javatools.db.ora.MaterializedViewLog;
import oracle.javatools.db.ora.Oracle11gR2;
import oracle.javatools.db.ora.Oracle11gR2XE;
import oracle.javatools.db.ora.Oracle12cR2;
import oracle.javatools.db.ora.OracleColumnProperties;
import oracle.javatools.db.ora.OracleExternalTableProperties;
import oracle.javatools.db.ora.OracleInMemoryColumnProperties;
import oracle.javatools.db.ora.OracleInMemoryProperties;
import oracle.javatools.db.ora.OracleIndexPartitions;
import oracle.javatools.db.ora.OracleLite;
import oracle.javatools.db.ora.OracleStorageProperties;
import oracle.javatools.db.ora.OracleTablePartitions;
import oracle.javatools.db.ora.OracleTableProperties;
import oracle.javatools.db.ora.OracleTablespaceProperties;
import oracle.javatools.db.ora.TablePartition;
import oracle.javatools.db.ora.ddlgen.OracleSourceDDLGenerator;
import oracle.javatools.db.plsql.Function;
import oracle.javatools.db.plsql.Package;
import oracle.javatools.db.plsql.PackageBody;
import oracle.javatools.db.plsql.PlSqlAttribute;
import oracle.javatools.db.plsql.PlSqlParameter;
import oracle.javatools.db.plsql.PlSqlReference;
import oracle.javatools.db.plsql.PlSqlUtil;
import oracle.javatools.db.plsql.Procedure;
import oracle.javatools.db.plsql.Trigger;
import oracle.javatools.db.plsql.Type;
import oracle.javatools.db.refactoring.DBObjectTransaction;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.validators.ValidationException;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * DDL of the Oracle generators, from the templates of the ora/ddl bundles, for objects held by an
 * offline provider: create, drop, alter, what each version's templates allow, and the triggers of
 * column sequences and default package bodies that are generated from them.
 */
public class OracleDDLTest
{
  /**
   * Builds a new provider for one database type and version number, named after the version, and
   * creates HR and SYS in it. The tests look objects up under HR and place directories under SYS,
   * so both schemas must exist before any object is created.
   */
  private static DummyDBObjectProvider provider(String type, int version) throws Exception
  {
    DBCoreImpl.initFactories();
    DummyDBObjectProvider pro = new DummyDBObjectProvider("oraddl" + version, type, version);
    pro.createSchema(new Schema("HR"), false);
    pro.createSchema(new Schema("SYS"), false);
    return pro;
  }

  /**
   * Builds a column whose data type is parsed from a declaration such as NUMBER(4) by the
   * provider's type helper. It gives the column a temporary ID at once, because keys, partition
   * models, index expressions and trigger column lists refer to columns by ID rather than by
   * object.
   */
  private static Column column(DummyDBObjectProvider pro, String name, String declaration)
  {
    Column c = new Column(name);
    c.setDataTypeUsage(DataTypeHelper.getDataTypeUsageForString(pro, null, declaration));
    c.setID(TemporaryObjectID.createID(c));
    return c;
  }

  /**
   * Gives an object a temporary ID and returns it with its own static type, so an object can be
   * built and given its ID in one expression. It is used for objects that others refer to by ID,
   * such as tablespaces, tables, keys and directories.
   */
  private static <T extends AbstractDBObject> T withID(T obj)
  {
    obj.setID(TemporaryObjectID.createID(obj));
    return obj;
  }

  /**
   * Makes a top-level partition model of the given type, keyed on one column by that column's ID,
   * and attaches it to the table. The table gets two properties: the flag marking it partitioned
   * and the model itself. The model is returned after it is attached, so callers add partitions, a
   * hash count or a subpartition model to the model the table already holds.
   */
  private static OracleTablePartitions partitions(Table t, OracleTablePartitions.PartitionType type, Column key)
  {
    OracleTablePartitions parts = new OracleTablePartitions(type, OracleTablePartitions.ObjectType.PARTITION);
    parts.setPartitionColumns(new DBObjectID[] { key.getID() });
    t.setProperty("PARTITIONED TABLE", Boolean.TRUE);
    t.setProperty("OracleTablePartitions", parts);
    return parts;
  }

  /**
   * In HR: tablespace HR_DATA; DEPT range partitioned and hash subpartitioned, with storage,
   * compression, a default, key, unique and check constraints and comments; EMP list partitioned,
   * with an identity column from 12c, a LOB, a foreign key to DEPT and a local index; LOGS hash
   * partitioned; a view, sequence, synonym, materialized view and its log, link, directory,
   * trigger (its source generated from its settings) and a package with its body.
   */
  private static SystemObject[] model(DummyDBObjectProvider pro, int version) throws Exception
  {
    Schema hr = pro.getSchema("HR");
    // The tablespace needs an ID because DEPT's storage and LOGS's STORE IN clause refer to it by
    // ID. Its single data file is written by joining directory and file name inside one quoted
    // path, followed by SIZE with the byte count unchanged.
    Tablespace ts = withID(new Tablespace());
    ts.setName("HR_DATA");
    ts.setProperty("TablespaceType", Tablespace.TablespaceType.PERMANENT);
    FileSpecification file = new FileSpecification();
    file.setName("hr_data01.dbf");
    file.setDirectory("/u01/oradata");
    file.setFileSize(BigInteger.valueOf(104857600));
    ts.setFileSpecifications(new FileSpecification[] { file });

    Table dept = withID(new Table("DEPT", hr));
    Column deptno = column(pro, "DEPTNO", "NUMBER(4)");
    deptno.setNotNull(true);
    // The apostrophe in this comment is doubled in the expected COMMENT ON COLUMN statement, so
    // the text survives as a quoted SQL literal.
    deptno.setProperty("Comment", "Department's number");
    dept.addColumn(deptno);
    Column dname = column(pro, "DNAME", "VARCHAR2(30)");
    // A default is held as SQL text, quotes included, and is written after the data type exactly
    // as given, as DEFAULT 'NEW'.
    dname.setDefault("'NEW'");
    dept.addColumn(dname);
    dept.addColumn(column(pro, "LOC", "VARCHAR2(13)"));
    // Keys get IDs because the foreign key below refers to DEPT_PK by ID. The key's own index is
    // not expected in the create script.
    PKConstraint deptPk = withID(new PKConstraint("DEPT_PK", dept));
    deptPk.addColumn(deptno);
    dept.addConstraint(deptPk);
    UniqueConstraint uk = withID(new UniqueConstraint("DEPT_UK", dept));
    uk.addColumn(dname);
    dept.addConstraint(uk);
    // The check constraint is added without an ID and is still written inline in CREATE TABLE,
    // after the primary and unique keys, in the order they were added.
    CheckConstraint ck = new CheckConstraint("DEPT_CK");
    ck.setCheckCondition("DEPTNO > 0");
    dept.addConstraint(ck);
    OracleStorageProperties storage = new OracleStorageProperties();
    // Storage refers to the tablespace only by ID. The create DDL resolves it to TABLESPACE
    // HR_DATA, written after PCTFREE and the STORAGE block and before COMPRESS.
    storage.setTablespaceID(ts.getID());
    storage.setPercentFree(10);
    storage.setInitialExtent(BigInteger.valueOf(65536));
    dept.setProperty("OracleStorageProperties", storage);
    // findOrCreateOracleTableProperties returns the table's properties object, creating and
    // attaching one when there is none, so the compression setting lands on the table.
    OracleTableProperties.findOrCreateOracleTableProperties(dept)
      .setTableCompression(OracleTableProperties.OracleTableCompression.COMPRESS);
    dept.setProperty("Comment", "Departments");
    // Range bounds are plain strings written inside VALUES LESS THAN (...). MAXVALUE is passed as
    // text in the same way, so partition P10 becomes VALUES LESS THAN (10) and PMAX becomes VALUES
    // LESS THAN (MAXVALUE).
    OracleTablePartitions range = partitions(dept, OracleTablePartitions.PartitionType.RANGE, deptno);
    range.createPartition("P10").setValues("10");
    range.createPartition("PMAX").setValues("MAXVALUE");
    // The subpartition model hangs off the range model rather than the table. The expected text
    // puts SUBPARTITION BY HASH (DNAME) and SUBPARTITIONS 2 between PARTITION BY RANGE and the
    // list of partitions.
    OracleTablePartitions sub = new OracleTablePartitions(OracleTablePartitions.PartitionType.HASH,
                                                          OracleTablePartitions.ObjectType.SUBPARTITION);
    sub.setPartitionColumns(new DBObjectID[] { dname.getID() });
    sub.setHashQuantity(2);
    range.setSubpartitionModel(sub);

    Table emp = withID(new Table("EMP", hr));
    Column empno = column(pro, "EMPNO", "NUMBER(6)");
    empno.setNotNull(true);
    // The identity clause is set only for version 120 and up. The create test expects GENERATED BY
    // DEFAULT AS IDENTITY START WITH 100 before NOT NULL only in that case.
    if (version >= 120)
    {
      IdentityColumnProperties identity = new IdentityColumnProperties();
      identity.setGenerated(IdentityColumnProperties.GeneratedType.BY_DEFAULT);
      identity.setStartWith(BigInteger.valueOf(100));
      empno.setIdentityProperties(identity);
    }
    emp.addColumn(empno);
    emp.addColumn(column(pro, "ENAME", "VARCHAR2(40)"));
    Column region = column(pro, "REGION", "CHAR(1)");
    emp.addColumn(region);
    // EMP's DEPTNO is a separate column with its own ID. The foreign key lists this column and
    // reaches DEPT's column only through the key it references.
    Column empDept = column(pro, "DEPTNO", "NUMBER(4)");
    emp.addColumn(empDept);
    Column resume = column(pro, "RESUME", "CLOB");
    OracleColumnProperties resumeProps = new OracleColumnProperties();
    // A LOB segment name, chunk size and storage in row turned off give LOB (RESUME) STORE AS
    // EMP_RESUME_LOB ( DISABLE STORAGE IN ROW CHUNK 8192 ), placed after the column list and
    // before the partition clause.
    LOBDescriptor lob = new LOBDescriptor();
    lob.setLOBSegName("EMP_RESUME_LOB");
    lob.setChunk(8192);
    lob.setStorageInRow(false);
    resumeProps.setLOBProperties(lob);
    resume.setProperty("OracleColumnProperties", resumeProps);
    emp.addColumn(resume);
    PKConstraint empPk = withID(new PKConstraint("EMP_PK", emp));
    empPk.addColumn(empno);
    emp.addConstraint(empPk);
    FKConstraint fk = withID(new FKConstraint("EMP_DEPT_FK", emp));
    fk.addColumn(empDept);
    // The foreign key references DEPT's primary key by ID, not the table. The expected REFERENCES
    // DEPT (DEPTNO) comes from that key's table and columns. The foreign key is written as a
    // separate ALTER TABLE after all tables and indexes are created, not inside CREATE TABLE EMP.
    fk.setReferenceID(deptPk.getID());
    fk.setOnDeleteAction(FKConstraint.ReferentialAction.CASCADE);
    emp.addConstraint(fk);
    // List values are SQL text as well, so 'N' keeps its quotes and DEFAULT is written bare inside
    // VALUES (...).
    OracleTablePartitions list = partitions(emp, OracleTablePartitions.PartitionType.LIST, region);
    list.createPartition("NORTH").setValues("'N'");
    list.createPartition("OTHERS").setValues("DEFAULT");
    Index empIx = withID(new Index("EMP_ENAME_IX", emp));
    // The index column is looked up on the table after it was added, and the expression holds only
    // that column's ID with ascending order. Ascending is written as a bare ENAME.
    empIx.addColumnExpression(new IndexObject(new ColumnUsage(emp.getColumn("ENAME").getID()), IndexObject.OrderType.ASC));
    // The local index partitions carry the same names as EMP's list partitions, and the expected
    // CREATE INDEX lists them under LOCAL in that order.
    OracleIndexPartitions local = new OracleIndexPartitions(OracleIndexPartitions.PartitionType.LOCAL_OTHER);
    local.addPartition(new IndexPartition("NORTH", local));
    local.addPartition(new IndexPartition("OTHERS", local));
    empIx.setProperty("OracleIndexPartitions", local);
    emp.addIndex(empIx);

    Table logs = withID(new Table("LOGS", hr));
    Column logId = column(pro, "ID", "NUMBER(10)");
    logs.addColumn(logId);
    OracleTablePartitions hash = partitions(logs, OracleTablePartitions.PartitionType.HASH, logId);
    // Four hash partitions stored in one tablespace give PARTITIONS 4 followed by STORE IN
    // (HR_DATA). No partitions are created one by one.
    hash.setHashQuantity(4);
    hash.setHashQuantityTablespaceIds(new DBObjectID[] { ts.getID() });

    View view = new View("EMP_V", hr);
    // The view, sequence and synonym get no ID here. The synonym points at EMP by EMP's ID and is
    // written as FOR EMP.
    view.setSQLQuery(new SQLQuery("SELECT EMPNO, ENAME FROM EMP"));
    Sequence seq = new Sequence("EMP_SEQ", hr);
    seq.setStartWith(BigInteger.ONE);
    // A cache flag of false is written as NOCACHE after START WITH 1.
    seq.setCacheFlag(Boolean.FALSE);
    Synonym syn = new Synonym();
    syn.setName("EMPLOYEES");
    syn.setSchema(hr);
    syn.setReference(emp.getID());

    MaterializedView mv = new MaterializedView();
    mv.setName("DEPT_MV");
    mv.setSchema(hr);
    mv.addColumn(column(pro, "DEPTNO", "NUMBER(4)"));
    mv.setBuildType(MaterializedView.BuildType.IMMEDIATE);
    mv.setRefreshMethod(MaterializedView.RefreshMethod.FAST);
    mv.setRefreshMode(MaterializedView.RefreshMode.COMMIT);
    mv.setSQLQuery(new SQLQuery("SELECT DEPTNO FROM DEPT"));
    MaterializedViewLog log = new MaterializedViewLog();
    // The log is named after its master table. Its DDL is ON DEPT in create and DROP MATERIALIZED
    // VIEW LOG ON HR.DEPT in the template drop.
    log.setName("DEPT");
    log.setSchema(hr);
    log.setMasterTableID(dept.getID());
    log.setPrimaryKeyLogged(true);
    log.setNewValues(true);

    DatabaseLink link = new DatabaseLink();
    link.setName("REMOTE");
    link.setSchema(hr);
    // No password is set for the link, so the expected CONNECT TO clause has a substitution
    // variable after IDENTIFIED BY. The host becomes the USING string.
    link.setConnectToUser(false);
    link.setUsername("scott");
    link.setHost("remotedb");
    Directory dir = new Directory();
    dir.setName("DATA_DIR");
    // The directory sits under SYS. The template drop writes it without a schema, while the simple
    // drop in dropAndSimpleDrop qualifies it as SYS.DATA_DIR.
    dir.setSchema(pro.getSchema("SYS"));
    dir.setPath("/u01/data");

    // A row-level (statement level false), BEFORE trigger on INSERT and UPDATE limited to ENAME is
    // expected as BEFORE INSERT OR UPDATE OF ENAME ON EMP followed by FOR EACH ROW and the code.
    // getDefaultSource is called only after every setting and the code are in place, since the
    // source is built from them.
    Trigger trg = withID(new Trigger());
    trg.setName("EMP_TRG");
    trg.setSchema(hr);
    trg.setBaseType(Trigger.BaseType.TABLE);
    trg.setBaseObjectID(emp.getID());
    trg.setTiming(Trigger.Timing.BEFORE);
    trg.setStatementLevel(false);
    trg.setEvents(new String[] { "INSERT", "UPDATE" });
    trg.setColumnIDs(new DBObjectID[] { emp.getColumn("ENAME").getID() });
    trg.setCode("BEGIN\n  :NEW.ENAME := UPPER(:NEW.ENAME);\nEND;");
    trg.setSource(PlSqlUtil.getDefaultSource(pro, trg));
    Package pkg = new Package();
    pkg.setName("EMP_API");
    pkg.setSchema(hr);
    // Package and body sources are given without CREATE. The create DDL prefixes it, and the
    // script version ends each PL/SQL unit with a slash line.
    pkg.setSource("PACKAGE EMP_API AS\n  PROCEDURE HIRE(P_NAME VARCHAR2);\nEND EMP_API;");
    PackageBody body = new PackageBody();
    body.setName("EMP_API");
    body.setSchema(hr);
    body.setSource("PACKAGE BODY EMP_API AS\n  PROCEDURE HIRE(P_NAME VARCHAR2) IS\n  BEGIN\n    NULL;\n  END;\nEND EMP_API;");

    // The order of this array is relied on by index throughout: 0 tablespace, 1 DEPT, 2 EMP, 3
    // LOGS, 4 view, 5 sequence, 6 synonym, 7 materialized view, 8 log, 9 link, 10 directory, 11
    // trigger, 12 package, 13 body.
    SystemObject[] objs = { ts, dept, emp, logs, view, seq, syn, mv, log, link, dir, trg, pkg, body };
    pro.createObjects(objs, false);
    List<SystemObject> created = new ArrayList<SystemObject>();
    for (SystemObject o : objs)
    {
      // Each object is read back by type, schema and name, with a null schema for objects that are
      // not schema objects such as the tablespace. The returned array therefore holds the
      // provider's stored objects, in the same order as the array that was created.
      created.add(pro.getObject(o.getType(), (o instanceof SchemaObject) ? ((SchemaObject) o).getSchema() : null, o.getName()));
    }
    return created.toArray(new SystemObject[0]);
  }

  /**
   * Lists each statement's type as a string, in statement order. An array is filled and wrapped by
   * Arrays.asList so the result compares equal to an expected Arrays.asList of names.
   */
  private static List<String> types(DDL<?> ddl)
  {
    String[] types = new String[ddl.size()];
    for (int i = 0; i < types.length; i++)
    {
      types[i] = ddl.getStatementType(i).toString();
    }
    return Arrays.asList(types);
  }

  /**
   * Alter DDL is always derived from the diff engine's difference of the two objects and never
   * from the update itself. An unchanged pair gives a DDL of size zero. In the drop tests, the
   * second options flag set gives schema-qualified names such as HR.EMP_V, and unset gives bare
   * names.
   */
  private static DDL<?> alter(DummyDBObjectProvider pro, SystemObject orig, SystemObject upd)
  {
    return pro.getDDLGenerator().getAlterDDL(new DDLOptions(false, false), pro.getDiffEngine().difference(orig, upd));
  }

  @Test
  public void createInStatementOrderOn11gR2And12c() throws Exception
  {
    for (int version : new int[] { 112, 120 })
    {
      DummyDBObjectProvider pro = provider("Oracle Database", version);
      List<SystemObject> objs = new ArrayList<SystemObject>(Arrays.asList(model(pro, version)));
      // The objects are handed over in reverse, so the statement order below is the generator's
      // own ordering by type. Within one type, the reversed input order is kept: LOGS, EMP, then
      // DEPT.
      Collections.reverse(objs);
      DDL<?> ddl = pro.getDDLGenerator().getCreateDDL(new DDLOptions(false, false), objs.toArray(new SystemObject[0]));
      // Positions used below: 0 tablespace, 2 link, 3 sequence, 4 to 6 the three tables, 7 the
      // only index, 8 EMP's foreign key, 9 the log, 11 the materialized view, 15 the trigger and
      // 17 the column comment. The table comment (CMT) comes before the column comment (CMC).
      assertEquals(Arrays.asList("TABLESPACE", "DIRECTORY", "DATABASE_LINK", "SEQUENCE", "TABLE", "TABLE", "TABLE",
                                 "INDEX", "CONSTRAINT", "MVLOG", "VIEW", "MATERIALIZED_VIEW", "SYNONYM", "PLSQL",
                                 "PLSQL_BODY", "TRIGGER", "CMT", "CMC"), types(ddl));
      List<String> s = ddl.getStatements();
      assertEquals("CREATE TABLESPACE HR_DATA\nDATAFILE '/u01/oradata/hr_data01.dbf' SIZE 104857600", s.get(0));
      assertEquals("CREATE DATABASE LINK REMOTE\nCONNECT TO scott IDENTIFIED BY &SCOTT_PASSWORD\nUSING 'remotedb'", s.get(2));
      assertEquals("CREATE SEQUENCE EMP_SEQ START WITH 1 NOCACHE", s.get(3));
      assertEquals("CREATE TABLE LOGS\n(\n  ID NUMBER(10)\n)\nPARTITION BY HASH (ID)\nPARTITIONS 4\nSTORE IN (HR_DATA)", s.get(4));
      // Only the primary key is inline in EMP. The foreign key to another table waits for
      // statement 8, and the identity clause appears only for 120.
      assertEquals("CREATE TABLE EMP\n(\n  EMPNO NUMBER(6)" +
                   (version >= 120 ? " GENERATED BY DEFAULT AS IDENTITY START WITH 100" : "") + " NOT NULL,\n" +
                   "  ENAME VARCHAR2(40),\n  REGION CHAR(1),\n  DEPTNO NUMBER(4),\n  RESUME CLOB,\n" +
                   "  CONSTRAINT EMP_PK PRIMARY KEY (EMPNO)\n)\n" +
                   "LOB (RESUME) STORE AS EMP_RESUME_LOB (\n  DISABLE STORAGE IN ROW\n  CHUNK 8192\n)\n" +
                   "PARTITION BY LIST (REGION)\n(\n  PARTITION NORTH VALUES ('N'),\n  PARTITION OTHERS VALUES (DEFAULT)\n)",
                   s.get(5));
      // the keys' own indexes are made by the keys, not created
      assertEquals("CREATE TABLE DEPT\n(\n  DEPTNO NUMBER(4) NOT NULL,\n  DNAME VARCHAR2(30) DEFAULT 'NEW',\n" +
                   "  LOC VARCHAR2(13),\n  CONSTRAINT DEPT_PK PRIMARY KEY (DEPTNO),\n  CONSTRAINT DEPT_UK UNIQUE (DNAME),\n" +
                   "  CONSTRAINT DEPT_CK CHECK (DEPTNO > 0)\n)\nPCTFREE 10\nSTORAGE\n(\n  INITIAL 65536\n)\n" +
                   "TABLESPACE HR_DATA\nCOMPRESS\nPARTITION BY RANGE (DEPTNO)\nSUBPARTITION BY HASH (DNAME)\n" +
                   "SUBPARTITIONS 2\n(\n  PARTITION P10 VALUES LESS THAN (10),\n  PARTITION PMAX VALUES LESS THAN (MAXVALUE)\n)",
                   s.get(6));
      // EMP_ENAME_IX is the only CREATE INDEX in the script, written with ENAME and its LOCAL
      // partition list.
      assertEquals("CREATE INDEX EMP_ENAME_IX ON EMP (ENAME)\nLOCAL\n(\n  PARTITION NORTH,\n  PARTITION OTHERS\n)", s.get(7));
      assertEquals("ALTER TABLE EMP ADD CONSTRAINT EMP_DEPT_FK FOREIGN KEY (DEPTNO) REFERENCES DEPT (DEPTNO) " +
                   "ON DELETE CASCADE", s.get(8));
      assertEquals("CREATE MATERIALIZED VIEW LOG ON DEPT\nWITH PRIMARY KEY\nINCLUDING NEW VALUES", s.get(9));
      // Only the head of the materialized view statement is compared, up to AS. The query text
      // that follows is not checked.
      assertTrue(s.get(11).startsWith("CREATE MATERIALIZED VIEW DEPT_MV\nBUILD IMMEDIATE\nREFRESH FAST ON COMMIT\nAS\n"));
      assertEquals("CREATE TRIGGER EMP_TRG \nBEFORE INSERT OR UPDATE OF ENAME ON EMP\nFOR EACH ROW\n" +
                   "BEGIN\n  :NEW.ENAME := UPPER(:NEW.ENAME);\nEND;", s.get(15));
      assertEquals("COMMENT ON COLUMN DEPT.DEPTNO IS 'Department''s number'", s.get(17));
      // SQL ends with a semicolon, PL/SQL with a slash line
      assertTrue(ddl.toString(true).contains("CREATE SYNONYM EMPLOYEES FOR EMP;\nCREATE PACKAGE EMP_API AS\n" +
                                             "  PROCEDURE HIRE(P_NAME VARCHAR2);\nEND EMP_API;\n/\nCREATE PACKAGE BODY"));
    }
  }

  @Test
  public void dropAndSimpleDrop() throws Exception
  {
    DummyDBObjectProvider pro = provider("Oracle Database", 112);
    SystemObject[] objs = model(pro, 112);
    // The template drops put objects that depend on tables first, then the log, then the tables
    // with CASCADE CONSTRAINTS, and the tablespace last, whatever the input order. The link,
    // directory and tablespace stay unqualified even though the second flag qualifies the rest.
    DDL<?> ddl = pro.getDDLGenerator().getDropDDL(new DDLOptions(false, true), objs);
    assertEquals(Arrays.asList(
      "DROP VIEW HR.EMP_V", "DROP SEQUENCE HR.EMP_SEQ", "DROP SYNONYM HR.EMPLOYEES", "DROP MATERIALIZED VIEW HR.DEPT_MV",
      "DROP DATABASE LINK REMOTE", "DROP DIRECTORY DATA_DIR", "DROP TRIGGER HR.EMP_TRG", "DROP PACKAGE HR.EMP_API",
      "DROP PACKAGE BODY HR.EMP_API", "DROP MATERIALIZED VIEW LOG ON HR.DEPT", "DROP TABLE HR.DEPT CASCADE CONSTRAINTS",
      "DROP TABLE HR.EMP CASCADE CONSTRAINTS", "DROP TABLE HR.LOGS CASCADE CONSTRAINTS", "DROP TABLESPACE HR_DATA"),
      ddl.getStatements());
    // Index 13 is the last statement, the tablespace drop, which has its own statement type.
    assertEquals("DROP_TABLESPACE", types(ddl).get(13));

    // the simplest drop, registered for every type in place of the templates' drops
    assertEquals("DROP ${type} ${qualifiedName}", OracleDDLSupport.getInstance().getSimpleDropDDL());
    // The anonymous subclass calls super.registerTokens first, so every template token exists, and
    // then replaces the drop of each listed type with the simple drop. This subclass is used only
    // for the second drop DDL below.
    OracleDDLGenerator simple = new OracleDDLGenerator(Oracle11gR2.class, pro)
    {
      @Override
      protected void registerTokens()
      {
        super.registerTokens();
        for (String type : new String[] { "TABLESPACE", "TABLE", "INDEX", "VIEW", "SYNONYM", "MATERIALIZED VIEW LOG",
                                          "DATABASE LINK", "DIRECTORY" })
        {
          registerSimpleDropDDL(type);
        }
      }
    };
    Table emp = (Table) objs[2];
    // The index is taken from the held EMP so it can be dropped on its own. EMP, LOGS, the
    // materialized view and the package body are left out, which leaves eleven objects.
    ddl = simple.getDropDDL(new DDLOptions(false, true), objs[0], objs[1], emp.getIndex("EMP_ENAME_IX"), objs[4],
                            objs[5], objs[6], objs[8], objs[9], objs[10], objs[11], objs[12]);
    // With simple drops the statements keep the input order. Tables lose CASCADE CONSTRAINTS, the
    // log is written as MATERIALIZED VIEW LOG HR.DEPT without ON, and the link and directory gain
    // their schemas. Each of the eleven statements has type DROP, as the next assertion checks.
    assertEquals(Arrays.asList(
      "DROP TABLESPACE HR_DATA", "DROP TABLE HR.DEPT", "DROP INDEX HR.EMP_ENAME_IX", "DROP VIEW HR.EMP_V",
      "DROP SEQUENCE HR.EMP_SEQ", "DROP SYNONYM HR.EMPLOYEES", "DROP MATERIALIZED VIEW LOG HR.DEPT",
      "DROP DATABASE LINK HR.REMOTE", "DROP DIRECTORY SYS.DATA_DIR", "DROP TRIGGER HR.EMP_TRG", "DROP PACKAGE HR.EMP_API"),
      ddl.getStatements());
    assertEquals(Collections.nCopies(11, "DROP"), types(ddl));
  }

  @Test
  public void alterFromDifference() throws Exception
  {
    DummyDBObjectProvider pro = provider("Oracle Database", 112);
    SystemObject[] objs = model(pro, 112);
    Table dept = (Table) objs[1];
    // Every change is made on the result of copyTo, and alter then compares the held DEPT with it.
    Table upd = (Table) dept.copyTo(null, true);
    upd.setName("DEPARTMENT");
    upd.removeColumn(upd.getColumn("LOC"));
    // NUMBER(10,2) is written back as NUMBER(10, 2), with a space after the comma, in the ADD
    // statement.
    upd.addColumn(column(pro, "BUDGET", "NUMBER(10,2)"));
    upd.getColumn("DNAME").setName("DEPT_NAME");
    // Removing the default is written as MODIFY with DEFAULT NULL, restating the column's type
    // VARCHAR2(30).
    upd.getColumn("DEPT_NAME").setDefault(null);
    upd.getColumn("DEPTNO").setDataTypeUsage(DataTypeHelper.getDataTypeUsageForString(pro, null, "NUMBER(6)"));
    upd.removeConstraint(upd.getConstraint("DEPT_CK"));
    CheckConstraint ck = new CheckConstraint("DEPT_CK2");
    ck.setCheckCondition("DEPTNO < 1000");
    upd.addConstraint(ck);
    ((OracleStorageProperties) upd.getProperty("OracleStorageProperties")).setPercentFree(20);
    ((OracleTablePartitions) upd.getProperty("OracleTablePartitions")).getPartitions()[0].setName("P_10");
    DDL<?> ddl = alter(pro, dept, upd);
    // Drops of the old check constraint and column come first and use the old table name. The
    // table rename follows, and every later statement uses DEPARTMENT and the column's new name
    // DEPT_NAME. New columns and constraints are added last.
    assertEquals(Arrays.asList(
      "ALTER TABLE DEPT DROP CONSTRAINT DEPT_CK",
      "ALTER TABLE DEPT DROP COLUMN LOC",
      "ALTER TABLE DEPT RENAME TO DEPARTMENT",
      "ALTER TABLE DEPARTMENT RENAME COLUMN DNAME TO DEPT_NAME",
      "ALTER TABLE DEPARTMENT MODIFY (DEPTNO NUMBER(6))",
      "ALTER TABLE DEPARTMENT MODIFY (DEPT_NAME VARCHAR2(30) DEFAULT NULL)",
      "ALTER TABLE DEPARTMENT PCTFREE 20",
      "ALTER TABLE DEPARTMENT RENAME PARTITION P10 TO P_10",
      "ALTER TABLE DEPARTMENT ADD (BUDGET NUMBER(10, 2))",
      "ALTER TABLE DEPARTMENT ADD CONSTRAINT DEPT_CK2 CHECK (DEPTNO < 1000)"), ddl.getStatements());

    // a new tablespace moves the table, after which its indexes are rebuilt; new compression
    // moves it too, its indexes made unusable first
    upd = (Table) dept.copyTo(null, true);
    ((OracleStorageProperties) upd.getProperty("OracleStorageProperties"))
      .setTablespaceID(new ReferenceID("TABLESPACE", (String) null, "USERS"));
    assertEquals(Arrays.asList(
      "ALTER TABLE DEPT MOVE\nPCTFREE 10\nSTORAGE\n(\n  INITIAL 65536\n)\nTABLESPACE USERS\nCOMPRESS",
      "ALTER INDEX DEPT_PK REBUILD", "ALTER INDEX DEPT_UK REBUILD"), alter(pro, dept, upd).getStatements());
    upd = (Table) dept.copyTo(null, true);
    ((OracleTableProperties) upd.getProperty("OracleTableProperties"))
      .setTableCompression(OracleTableProperties.OracleTableCompression.COMPRESS_FOR_OLTP);
    ddl = alter(pro, dept, upd);
    // For a compression change, the two key indexes are made unusable before the move and rebuilt
    // after it. The MOVE at position 2 writes only the new compression clause, unlike the
    // tablespace case, which restated every attribute.
    assertEquals(Arrays.asList("INDEX_UNUSABLE", "INDEX_UNUSABLE", "MOVE_TABLE", "INDEX_REBUILD", "INDEX_REBUILD"), types(ddl));
    assertEquals("ALTER TABLE DEPT MOVE COMPRESS FOR OLTP", ddl.getStatements().get(2));

    // partitions: new list values drop and add the partition, new attributes move it, a new one
    // is added and its local index partition renamed and given its attributes (unlimited extents as UNLIMITED)
    Table emp = (Table) objs[2];
    upd = (Table) emp.copyTo(null, true);
    OracleTablePartitions list = (OracleTablePartitions) upd.getProperty("OracleTablePartitions");
    // Changing NORTH's values is done by dropping NORTH and adding it again with the new list,
    // 'N', 'E'.
    list.getPartitions()[0].setValues("'N', 'E'");
    OracleStorageProperties moved = new OracleStorageProperties();
    moved.setTablespaceID(objs[0].getID());
    // OTHERS is given storage holding only a tablespace ID, so its MOVE PARTITION writes just
    // TABLESPACE HR_DATA and then UPDATE INDEXES.
    list.getPartitions()[1].setSegmentAttributes(moved);
    list.createPartition("SOUTH").setValues("'S'");
    OracleIndexPartitions local = (OracleIndexPartitions) upd.getIndex("EMP_ENAME_IX").getProperty("OracleIndexPartitions");
    // The new table partition SOUTH is expected to appear in the local index under its own name,
    // which is why the generator renames it from SOUTH to SOUTH_IX before modifying it.
    IndexPartition south = new IndexPartition("SOUTH_IX", local);
    OracleStorageProperties ipStorage = new OracleStorageProperties();
    ipStorage.setInitrans(4);
    ipStorage.setMaxExtent(BigInteger.ZERO);
    // The index partition's INITRANS and extent limit go into a MODIFY PARTITION statement. Its
    // tablespace cannot be set there and comes as a separate REBUILD PARTITION ... TABLESPACE
    // HR_DATA.
    ipStorage.setTablespaceID(objs[0].getID());
    south.setSegmentAttributes(ipStorage);
    local.addPartition(south);
    assertEquals(Arrays.asList(
      "ALTER TABLE EMP DROP PARTITION NORTH",
      "ALTER TABLE EMP ADD PARTITION NORTH VALUES ('N', 'E')",
      "ALTER TABLE EMP MOVE PARTITION OTHERS\nTABLESPACE HR_DATA\nUPDATE INDEXES",
      "ALTER TABLE EMP ADD PARTITION SOUTH VALUES ('S')",
      "ALTER INDEX EMP_ENAME_IX \nRENAME PARTITION SOUTH TO SOUTH_IX",
      "ALTER INDEX EMP_ENAME_IX MODIFY PARTITION SOUTH_IX\nINITRANS 4\nSTORAGE\n(\n  MAXEXTENTS UNLIMITED\n)",
      "ALTER INDEX EMP_ENAME_IX REBUILD PARTITION SOUTH_IX TABLESPACE HR_DATA"), alter(pro, emp, upd).getStatements());

    // a sequence given the maximum its version has when none is set is not altered
    for (String max : new String[] { "999999999999999999999999999", "9999999999999999999999999999" })
    {
      // The 27-digit limit is paired with version 102 and the 28-digit limit with version 112.
      // Setting each version's own limit as the maximum leaves nothing to alter, so the DDL size
      // is zero.
      pro = provider("Oracle Database", max.length() == 27 ? 102 : 112);
      Sequence seq = new Sequence("S", pro.getSchema("HR"));
      Sequence updSeq = (Sequence) seq.copyTo(null, true);
      updSeq.setMaxValue(new BigInteger(max));
      assertEquals(0, alter(pro, seq, updSeq).size());
    }
    // a descending sequence's limits are not those, so it is altered
    Sequence desc = new Sequence("D", pro.getSchema("HR"));
    desc.setIncrementBy(BigInteger.ONE.negate());
    Sequence updDesc = (Sequence) desc.copyTo(null, true);
    updDesc.setMinValue(BigInteger.ONE);
    assertEquals(1, alter(pro, desc, updDesc).size());
  }

  /** T(ID identity, NAME) with storage, compression, hash partitions and in-memory settings. */
  private static Table table(DummyDBObjectProvider pro) throws Exception
  {
    Table t = withID(new Table("T", pro.getSchema("HR")));
    Column id = column(pro, "ID", "NUMBER(6)");
    IdentityColumnProperties identity = new IdentityColumnProperties();
    identity.setGenerated(IdentityColumnProperties.GeneratedType.ALWAYS);
    id.setIdentityProperties(identity);
    t.addColumn(id);
    t.addColumn(column(pro, "NAME", "VARCHAR2(20)"));
    OracleStorageProperties storage = new OracleStorageProperties();
    storage.setPercentFree(5);
    t.setProperty("OracleStorageProperties", storage);
    OracleTableProperties.findOrCreateOracleTableProperties(t)
      .setTableCompression(OracleTableProperties.OracleTableCompression.COMPRESS);
    partitions(t, OracleTablePartitions.PartitionType.HASH, id).setHashQuantity(2);
    // A default in-memory properties object is enough for INMEMORY to be written. In the version
    // table below it appears only for 1210.
    t.setProperty("OracleInMemoryProperties", new OracleInMemoryProperties());
    return t;
  }

  @Test
  public void eachVersionWritesWhatItsTemplatesAllow() throws Exception
  {
    // The %s slot takes the identity clause or nothing. The partition clause, when a version
    // writes one, always comes last.
    String cols = "CREATE TABLE T\n(\n  ID NUMBER(6)%s,\n  NAME VARCHAR2(20)\n)";
    String parts = "\nPARTITION BY HASH (ID)\nPARTITIONS 2";
    // Each row holds a database type, a version number and the first statement expected for T.
    // From 92 COMPRESS is written, 101 writes no partition clause, from 120 the identity clause is
    // added, 1210 adds INMEMORY, 1221 writes identity and partitions but no PCTFREE or COMPRESS,
    // and Oracle Lite writes only the columns.
    Object[][] expected = {
      { "Oracle Database", 81, String.format(cols, "") + "\nPCTFREE 5" + parts },
      { "Oracle Database", 92, String.format(cols, "") + "\nPCTFREE 5\nCOMPRESS" + parts },
      { "Oracle Database", 101, String.format(cols, "") + "\nPCTFREE 5\nCOMPRESS" },
      { "Oracle Database", 112, String.format(cols, "") + "\nPCTFREE 5\nCOMPRESS" + parts },
      { "Oracle Database", 120, String.format(cols, " GENERATED ALWAYS AS IDENTITY") + "\nPCTFREE 5\nCOMPRESS" + parts },
      { "Oracle Database", 1210, String.format(cols, " GENERATED ALWAYS AS IDENTITY") + "\nPCTFREE 5\nCOMPRESS\nINMEMORY" + parts },
      { "Oracle Database", 1221, String.format(cols, " GENERATED ALWAYS AS IDENTITY") + parts },
      { "Oracle Lite", 101, String.format(cols, "") },
    };
    for (Object[] e : expected)
    {
      DummyDBObjectProvider pro = provider((String) e[0], (Integer) e[1]);
      DDL<?> ddl = pro.getDDLGenerator().getCreateDDL(new DDLOptions(false, false), table(pro));
      // The failure message names the database type and version, so a failing row can be found.
      assertEquals(e[0] + " " + e[1], e[2], ddl.getStatements().get(0));
    }
  }

  @Test
  public void liteTemplatesAndScriptOptions() throws Exception
  {
    // Oracle Lite: a key's index is not created; the script ends with a COMMIT
    DummyDBObjectProvider lite = provider("Oracle Lite", 101);
    Table t = withID(new Table("T", lite.getSchema("HR")));
    Column c = column(lite, "C", "NUMBER");
    t.addColumn(c);
    UniqueConstraint uk = withID(new UniqueConstraint("T_UK", t));
    uk.addColumn(c);
    t.addConstraint(uk);
    // T_UK matches the unique constraint in name and column and is unique and ascending. T_IX is a
    // normal descending index. In the expected script only T_IX is created, with C DESC, and the
    // constraint stays inline in the table.
    for (String name : new String[] { "T_UK", "T_IX" })
    {
      Index ix = withID(new Index(name, t));
      ix.setIndexType(name.equals("T_UK") ? Index.IndexType.UNIQUE : Index.IndexType.NORMAL);
      ix.addColumnExpression(new IndexObject(new ColumnUsage(c.getID()),
                                             name.equals("T_UK") ? IndexObject.OrderType.ASC : IndexObject.OrderType.DESC));
      t.addIndex(ix);
    }
    lite.createObject(t, false);
    // The table is read back so the create DDL is built from the provider's stored copy.
    t = (Table) lite.getObject("TABLE", lite.getSchema("HR"), "T");
    DDL<?> ddl = lite.getDDLGenerator().getCreateDDL(new DDLOptions(false, false), t);
    assertEquals("CREATE TABLE T\n(\n  C NUMBER,\n  CONSTRAINT T_UK UNIQUE (C)\n);\n" +
                 "CREATE INDEX T_IX ON T (C DESC);\nCOMMIT;", ddl.toString(true));
    // A null options object is accepted. The Lite drop writes CASCADE alone with a bare table
    // name.
    assertEquals("DROP TABLE T CASCADE", lite.getDDLGenerator().getDropDDL(null, t).getStatements().get(0));

    // a spool file puts SPOOL first and SPOOL OFF last; blank lines are allowed where comments
    // are written
    DummyDBObjectProvider pro = provider("Oracle Database", 112);
    // Index 1 of the model is DEPT, whose table and column comments give the CMT and CMC
    // statements.
    Table dept = (Table) model(pro, 112)[1];
    DDLOptions options = new DDLOptions(false, false);
    options.setSpoolFile("dept.log");
    options.setSqlBlankLines(true);
    List<String> types = types(pro.getDDLGenerator().getCreateDDL(options, dept));
    // SET SQLBLANKLINES ON is placed right after SPOOL and before the table, and SPOOL OFF closes
    // the script after the comments.
    assertEquals(Arrays.asList("SPOOLON", "SET_SQLBLANKLINES_ON", "TABLE", "CMT", "CMC", "SPOOLOFF"), types);
    ddl = pro.getDDLGenerator().getDropDDL(options, dept);
    // The same options object is used for the drop. DEPT's drop writes no comments and no SET
    // statement, only SPOOL, the terminated drop and SPOOL OFF.
    assertEquals("SPOOL dept.log\n\nDROP TABLE DEPT CASCADE CONSTRAINTS;\nSPOOL OFF", ddl.toString(true));
  }

  @Test
  public void laterVersionsAlterWhatEarlierOnesMakeAgain() throws Exception
  {
    // ALTER DATABASE LINK from 11g Release 2; before, the link is dropped and created; a global
    // name is written unquoted
    for (int version : new int[] { 110, 112 })
    {
      DummyDBObjectProvider pro = provider("Oracle Database", version);
      // Index 9 of the model is the link. It is copied and given a dotted global name, and that
      // copy stands as the original while a second copy gains a password, so the held link is
      // never altered.
      DatabaseLink link = (DatabaseLink) model(pro, version)[9].copyTo(null, true);
      link.setName("REMOTE.EXAMPLE.COM");
      DatabaseLink upd = (DatabaseLink) link.copyTo(null, true);
      upd.setPassword("tiger");
      // With a password set, IDENTIFIED BY writes it instead of the substitution variable. At 112
      // the ALTER has no USING clause, while at 110 the full CREATE with USING follows the drop.
      assertEquals(version == 112 ? Arrays.asList("ALTER DATABASE LINK REMOTE.EXAMPLE.COM\nCONNECT TO scott IDENTIFIED BY tiger")
                                  : Arrays.asList("DROP DATABASE LINK REMOTE.EXAMPLE.COM",
                                                  "CREATE DATABASE LINK REMOTE.EXAMPLE.COM\nCONNECT TO scott IDENTIFIED BY tiger\nUSING 'remotedb'"),
                   alter(pro, link, upd).getStatements());
    }
    // a data file is dropped from its tablespace from 10g Release 2 (and its Express Edition)
    for (int version : new int[] { 100, 101, 102 })
    {
      DummyDBObjectProvider pro = provider("Oracle Database", version);
      Tablespace ts = withID(new Tablespace());
      ts.setName("TS");
      FileSpecification[] files = { new FileSpecification(), new FileSpecification() };
      files[0].setName("ts1.dbf");
      files[1].setName("ts2.dbf");
      ts.setFileSpecifications(files);
      // The tablespace with two data files is stored and read back before it is copied.
      pro.createObject(ts, false);
      ts = (Tablespace) pro.getObject("TABLESPACE", null, "TS");
      Tablespace upd = (Tablespace) ts.copyTo(null, true);
      // The update keeps only the first file of its own copy. At 100 the whole tablespace is
      // dropped and created again, while 101 and 102 give a single DROP_FILE statement.
      upd.setFileSpecifications(new FileSpecification[] { upd.getFileSpecifications()[0] });
      assertEquals(version == 100 ? Arrays.asList("DROP_TABLESPACE", "TABLESPACE") : Arrays.asList("DROP_FILE"),
                   types(alter(pro, ts, upd)));
    }
  }

  /**
   * At 12.2, settings read from the dictionary are written and changed in place: sharded
   * and duplicated tables and a tablespace set (1), in-memory columns held by the table (2), a
   * partition's compression and in-memory settings (3), a LOB's logging (4), an external table's
   * projected columns (5), a local domain index's indextype owner and partition parameters (6).
   */
  @Test
  public void dictionarySettingsOfTablesAndIndexesAreWritten() throws Exception
  {
    DummyDBObjectProvider pro = provider("Oracle Database", 1220);
    Schema hr = pro.getSchema("HR");
    Tablespace ts = withID(new Tablespace());
    ts.setName("TS_SET1");
    OracleTablespaceProperties tsProps = new OracleTablespaceProperties();
    // A sharded tablespace is written as CREATE TABLESPACE SET with its segment management inside
    // USING TEMPLATE.
    tsProps.setShardedTablespace(true);
    tsProps.setSegmentManagement(OracleTablespaceProperties.SegmentManagement.AUTO);
    ts.setProperty("OracleTablespaceProperties", tsProps);
    Table cust = withID(new Table("O_CUST", hr));
    cust.addColumn(column(pro, "ID", "NUMBER"));
    cust.setProperty("TableType", Table.TableType.SHARDED);
    // The tablespace set is named by a string, not an ID. Consistent hash partitioning given no
    // partition count is written as PARTITIONS AUTO, followed by TABLESPACE SET.
    OracleTableProperties.findOrCreateOracleTableProperties(cust).setTablespaceSet("TS_SET1");
    partitions(cust, OracleTablePartitions.PartitionType.CONSISTENT_HASH, cust.getColumn("ID"));
    Table prod = withID(new Table("O_PROD", hr));
    prod.addColumn(column(pro, "ID", "NUMBER"));
    prod.setProperty("TableType", Table.TableType.DUPLICATED);
    Table im = withID(new Table("N_IM2", hr));
    im.addColumn(column(pro, "BIG", "VARCHAR2(4000)"));
    im.setProperty("OracleInMemoryProperties", new OracleInMemoryProperties());
    // A column-level entry switching BIG out of memory is held by the table as an array. It is
    // written as NO INMEMORY (BIG) after the table's own INMEMORY.
    OracleInMemoryColumnProperties big = new OracleInMemoryColumnProperties();
    big.setInMemory(false);
    big.setColumnIDs(new DBObjectID[] { im.getColumn("BIG").getID() });
    im.setProperty("OracleInMemoryColumnProperties", new OracleInMemoryColumnProperties[] { big });

    Table sales = withID(new Table("P_SALES", hr));
    sales.addColumn(column(pro, "YR", "NUMBER(4)"));
    Column note = column(pro, "NOTE", "CLOB");
    LOBDescriptor lob = new LOBDescriptor();
    lob.setLOBSegName("P_SALES_NOTE_SEG");
    lob.setLOBCache(LOBDescriptor.LOBCache.NOCACHE);
    lob.setStorage(new OracleStorageProperties());
    // LOB storage with logging off combines with NOCACHE as NOCACHE NOLOGGING inside the STORE AS
    // block.
    lob.getStorage().setLogging(false);
    OracleColumnProperties noteProps = new OracleColumnProperties();
    noteProps.setLOBProperties(lob);
    note.setProperty("OracleColumnProperties", noteProps);
    sales.addColumn(note);
    OracleTableProperties.findOrCreateOracleTableProperties(sales)
      .setTableCompression(OracleTableProperties.OracleTableCompression.NOCOMPRESS);
    OracleTablePartitions range = partitions(sales, OracleTablePartitions.PartitionType.RANGE, sales.getColumn("YR"));
    TablePartition p2019 = range.createPartition("P2019");
    p2019.setValues("2020");
    // Each partition can carry its own table or in-memory properties. They are written after that
    // partition's VALUES clause, COMPRESS for P2019 and INMEMORY PRIORITY HIGH for P2020, while
    // the table itself says NOCOMPRESS.
    OracleTableProperties compress = new OracleTableProperties();
    compress.setTableCompression(OracleTableProperties.OracleTableCompression.COMPRESS);
    p2019.setProperty("OracleTableProperties", compress);
    TablePartition p2020 = range.createPartition("P2020");
    p2020.setValues("MAXVALUE");
    OracleInMemoryProperties high = new OracleInMemoryProperties();
    high.setInMemoryPriority(OracleInMemoryProperties.InMemoryPriority.HIGH);
    p2020.setProperty("OracleInMemoryProperties", high);

    // The directory needs an ID because the external table's default directory refers to it by ID.
    Directory dir = withID(new Directory());
    dir.setName("DATA_DIR");
    dir.setSchema(pro.getSchema("SYS"));
    dir.setPath("/u01/data");
    Table ext = withID(new Table("P_EXT", hr));
    ext.addColumn(column(pro, "ID", "NUMBER"));
    ext.setProperty("TableType", Table.TableType.EXTERNAL);
    OracleExternalTableProperties extProps = new OracleExternalTableProperties();
    extProps.setAccessDriverType("ORACLE_LOADER");
    extProps.setDefaultDirectory(dir.getID());
    // The location has no directory of its own, so only the file name is written inside LOCATION.
    // The projected-column setting is not part of CREATE TABLE and comes as a separate ALTER TABLE
    // after the tables.
    extProps.addLocationSpecifier(null, "p_ext.csv");
    extProps.setProjectColumn(OracleExternalTableProperties.ProjectColumn.REFERENCED);
    ext.setProperty("OracleExternalTableProperties", extProps);

    Table docs = withID(new Table("P_DOCS", hr));
    docs.addColumn(column(pro, "ID", "NUMBER"));
    docs.addColumn(column(pro, "TXT", "VARCHAR2(4000)"));
    OracleTablePartitions docParts = partitions(docs, OracleTablePartitions.PartitionType.RANGE, docs.getColumn("ID"));
    Index tx = withID(new Index("P_DOCS_TX", docs));
    tx.setIndexType(Index.IndexType.DOMAIN);
    tx.addColumnExpression(new IndexObject(new ColumnUsage(docs.getColumn("TXT").getID()), IndexObject.OrderType.ASC));
    // The indextype reference gives the owner-qualified INDEXTYPE IS clause, and the index-wide
    // parameters are written after the local partition list.
    tx.setDomainIndextype(new ReferenceID("INDEXTYPE", "CTXSYS", "CONTEXT"));
    tx.setDomainIndextypeParameters("SYNC (ON COMMIT)");
    OracleIndexPartitions local = new OracleIndexPartitions(OracleIndexPartitions.PartitionType.LOCAL_OTHER);
    // Each triple is a partition name, its range bound and its domain parameters. The table
    // partition and the local index partition share the name, and each index partition is written
    // with PARAMETERS ('...').
    for (String[] p : new String[][] { { "P_DOCS_2019", "100", "MEMORY 20M" }, { "P_DOCS_2020", "MAXVALUE", "MEMORY 40M" } })
    {
      docParts.createPartition(p[0]).setValues(p[1]);
      IndexPartition ip = new IndexPartition(p[0], local);
      ip.setDomainParameters(p[2]);
      local.addPartition(ip);
    }
    tx.setProperty("OracleIndexPartitions", local);
    docs.addIndex(tx);
    SystemObject[] objs = { ts, cust, prod, im, sales, dir, ext, docs };
    pro.createObjects(objs, false);
    // The objects are replaced by the provider's stored copies, so the create and alter calls
    // below use held objects.
    for (int i = 0; i < objs.length; i++)
    {
      objs[i] = pro.getObject(objs[i].getType(), (objs[i] instanceof SchemaObject) ? ((SchemaObject) objs[i]).getSchema() : null,
                              objs[i].getName());
    }
    // The expected order is the tablespace set, the directory, the tables in input order, the
    // external table's ALTER, and the domain index last.
    assertEquals(Arrays.asList(
      "CREATE TABLESPACE SET TS_SET1\nUSING TEMPLATE\n(\nSEGMENT SPACE MANAGEMENT AUTO\n)",
      "CREATE DIRECTORY DATA_DIR AS '/u01/data'",
      "CREATE SHARDED TABLE O_CUST\n(\n  ID NUMBER\n)\nPARTITION BY CONSISTENT HASH (ID)\nPARTITIONS AUTO\nTABLESPACE SET TS_SET1",
      "CREATE DUPLICATED TABLE O_PROD\n(\n  ID NUMBER\n)",
      "CREATE TABLE N_IM2\n(\n  BIG VARCHAR2(4000)\n)\nINMEMORY\nNO INMEMORY (BIG)",
      "CREATE TABLE P_SALES\n(\n  YR NUMBER(4),\n  NOTE CLOB\n)\nNOCOMPRESS\nLOB (NOTE) STORE AS P_SALES_NOTE_SEG (\n  NOCACHE NOLOGGING\n)\n" +
        "PARTITION BY RANGE (YR)\n(\n  PARTITION P2019 VALUES LESS THAN (2020)\nCOMPRESS,\n" +
        "  PARTITION P2020 VALUES LESS THAN (MAXVALUE)\nINMEMORY PRIORITY HIGH\n)",
      "CREATE TABLE P_EXT\n(\n  ID NUMBER\n)\nORGANIZATION EXTERNAL\n(\n  TYPE ORACLE_LOADER\n  DEFAULT DIRECTORY DATA_DIR\n  LOCATION ('p_ext.csv')\n)",
      "CREATE TABLE P_DOCS\n(\n  ID NUMBER,\n  TXT VARCHAR2(4000)\n)\nPARTITION BY RANGE (ID)\n(\n" +
        "  PARTITION P_DOCS_2019 VALUES LESS THAN (100),\n  PARTITION P_DOCS_2020 VALUES LESS THAN (MAXVALUE)\n)",
      "ALTER TABLE P_EXT PROJECT COLUMN REFERENCED",
      "CREATE INDEX P_DOCS_TX ON P_DOCS (TXT)\nINDEXTYPE IS CTXSYS.CONTEXT\nLOCAL\n(\n  PARTITION P_DOCS_2019 PARAMETERS ('MEMORY 20M'),\n" +
        "  PARTITION P_DOCS_2020 PARAMETERS ('MEMORY 40M')\n) PARAMETERS ('SYNC (ON COMMIT)')"),
      pro.getDDLGenerator().getCreateDDL(new DDLOptions(false, false), objs).getStatements());

    // A change of segment management inside the set's template is done by dropping and creating
    // the set again.
    Tablespace updTs = (Tablespace) objs[0].copyTo(null, true);
    ((OracleTablespaceProperties) updTs.getProperty("OracleTablespaceProperties"))
      .setSegmentManagement(OracleTablespaceProperties.SegmentManagement.MANUAL);
    assertEquals(Arrays.asList("DROP TABLESPACE SET TS_SET1",
                               "CREATE TABLESPACE SET TS_SET1\nUSING TEMPLATE\n(\nSEGMENT SPACE MANAGEMENT MANUAL\n)"),
                 alter(pro, objs[0], updTs).getStatements());
    Table upd = (Table) objs[3].copyTo(null, true);
    OracleInMemoryColumnProperties updBig = ((OracleInMemoryColumnProperties[]) upd.getProperty("OracleInMemoryColumnProperties"))[0];
    // Turning BIG back into memory with a compression level gives one ALTER TABLE naming the
    // column in parentheses.
    updBig.setInMemory(true);
    updBig.setInMemoryCompression(OracleInMemoryProperties.InMemoryCompression.FOR_QUERY_HIGH);
    assertEquals(Arrays.asList("ALTER TABLE N_IM2 INMEMORY MEMCOMPRESS FOR QUERY HIGH (BIG)"), alter(pro, objs[3], upd).getStatements());
    upd = (Table) objs[4].copyTo(null, true);
    TablePartition[] updParts = ((OracleTablePartitions) upd.getProperty("OracleTablePartitions")).getPartitions();
    ((OracleTableProperties) updParts[0].getProperty("OracleTableProperties"))
      .setTableCompression(OracleTableProperties.OracleTableCompression.NOCOMPRESS);
    ((OracleInMemoryProperties) updParts[1].getProperty("OracleInMemoryProperties"))
      .setInMemoryPriority(OracleInMemoryProperties.InMemoryPriority.LOW);
    // A partition's compression change moves that partition, while its in-memory priority is
    // modified in place.
    assertEquals(Arrays.asList("ALTER TABLE P_SALES MOVE PARTITION P2019 NOCOMPRESS",
                               "ALTER TABLE P_SALES MODIFY PARTITION P2020\nINMEMORY PRIORITY LOW"),
                 alter(pro, objs[4], upd).getStatements());
    upd = (Table) objs[4].copyTo(null, true);
    ((OracleColumnProperties) upd.getColumn("NOTE").getProperty("OracleColumnProperties")).getLOBProperties().getStorage().setLogging(true);
    // A LOB logging change moves the whole table and restates the LOB clause, NOCACHE included.
    assertEquals(Arrays.asList("ALTER TABLE P_SALES MOVE\nLOB (NOTE) STORE AS P_SALES_NOTE_SEG (\n  NOCACHE LOGGING\n)"),
                 alter(pro, objs[4], upd).getStatements());
    upd = (Table) objs[6].copyTo(null, true);
    ((OracleExternalTableProperties) upd.getProperty("OracleExternalTableProperties"))
      .setProjectColumn(OracleExternalTableProperties.ProjectColumn.ALL);
    assertEquals(Arrays.asList("ALTER TABLE P_EXT PROJECT COLUMN ALL"), alter(pro, objs[6], upd).getStatements());
    upd = (Table) objs[7].copyTo(null, true);
    ((OracleIndexPartitions) upd.getIndex("P_DOCS_TX").getProperty("OracleIndexPartitions")).getPartitions()[0]
      .setDomainParameters("MEMORY 80M");
    // A changed domain parameter rebuilds only that index partition with its new PARAMETERS.
    assertEquals(Arrays.asList("ALTER INDEX P_DOCS_TX REBUILD PARTITION P_DOCS_2019 PARAMETERS ('MEMORY 80M')"),
                 alter(pro, objs[7], upd).getStatements());
  }

  /** What no template writes is dropped and created again: the templates' tokens do not take care of it. */
  @Test
  public void changesNoTemplateWritesDropAndCreate() throws Exception
  {
    DummyDBObjectProvider pro = provider("Oracle Database", 91);
    Table t = withID(new Table("T", pro.getSchema("HR")));
    t.addColumn(column(pro, "A", "NUMBER"));
    Table upd = (Table) t.copyTo(null, true);
    upd.getColumn("A").setName("B");
    // At version 91 a column rename is written as a drop of A and an add of B.
    assertEquals(Arrays.asList("ALTER TABLE T DROP COLUMN A", "ALTER TABLE T ADD (B NUMBER)"), alter(pro, t, upd).getStatements());

    pro = provider("Oracle Database", 112);
    View v = withID(new View("V", pro.getSchema("HR")));
    v.setSQLQuery(new SQLQuery("SELECT 1 X FROM DUAL"));
    View uv = (View) v.copyTo(null, true);
    uv.setName("V2");
    // At 112 a renamed view gives a DROP statement and a new VIEW statement rather than an ALTER.
    assertEquals(Arrays.asList("DROP", "VIEW"), types(alter(pro, v, uv)));
    t = withID(new Table("T", pro.getSchema("HR")));
    t.addColumn(column(pro, "A", "NUMBER"));
    t.getColumn("A").setVirtualExpressionSource("1");
    upd = (Table) t.copyTo(null, true);
    upd.getColumn("A").setVirtualExpressionSource("2");
    // A changed virtual expression drops the column and adds it again with GENERATED ALWAYS AS (2)
    // VIRTUAL.
    assertEquals(Arrays.asList("ALTER TABLE T DROP COLUMN A", "ALTER TABLE T ADD (A NUMBER GENERATED ALWAYS AS (2) VIRTUAL)"),
                 alter(pro, t, upd).getStatements());
  }

  /**
   * What a materialized view and its log, a tablespace, a view, a synonym over a link and an
   * object type hold is written, and a change to it altered alone; a view column's comment set on
   * a copy is stored and kept by the next copy; an object type read from the source written for
   * it keeps NOT INSTANTIABLE.
   */
  @Test
  public void settingsOfViewsLogsTablespacesSynonymsAndTypesAreWritten() throws Exception
  {
    DummyDBObjectProvider pro = provider("Oracle Database", 1220);
    Schema hr = pro.getSchema("HR");
    Tablespace idx = withID(new Tablespace());
    idx.setName("P_IDX_TS");
    Table emp = withID(new Table("P_EMP", hr));
    Column empno = column(pro, "EMPNO", "NUMBER(6)");
    empno.setNotNull(true);
    emp.addColumn(empno);
    PKConstraint pk = withID(new PKConstraint("P_EMP_PK", emp));
    pk.addColumn(empno);
    emp.addConstraint(pk);
    Table dept = withID(new Table("P_DEPT", hr));
    dept.addColumn(column(pro, "DEPTNO", "NUMBER(4)"));
    dept.addColumn(column(pro, "DNAME", "VARCHAR2(30)"));
    pro.createObjects(new SystemObject[] { idx, emp, dept }, false);

    // These objects are built by the provider's object factory with schema and name, then given
    // IDs.
    MaterializedView mv = withID(pro.getObjectFactory().newObject(MaterializedView.class, hr, "P_EMP_MV"));
    mv.setSQLQuery(new SQLQuery("SELECT empno FROM p_emp"));
    mv.setBuildType(MaterializedView.BuildType.IMMEDIATE);
    mv.setRefreshMethod(MaterializedView.RefreshMethod.FAST);
    mv.setRefreshMode(MaterializedView.RefreshMode.DEMAND);
    mv.setKeyType(MaterializedView.RefreshWith.PRIMARY_KEY);
    OracleTableProperties mvProps = OracleTableProperties.findOrCreateOracleTableProperties(mv);
    mvProps.setTableCompression(OracleTableProperties.OracleTableCompression.COMPRESS);
    mvProps.setParallelDegree(4);
    OracleInMemoryProperties im = new OracleInMemoryProperties();
    im.setInMemory(true);
    im.setInMemoryPriority(OracleInMemoryProperties.InMemoryPriority.HIGH);
    mv.setProperty("OracleInMemoryProperties", im);
    // Index storage stored under its own property name is written as USING INDEX with TABLESPACE
    // and PCTFREE, after BUILD IMMEDIATE and before the REFRESH clause.
    OracleStorageProperties mvIndex = new OracleStorageProperties();
    mvIndex.setTablespaceID(idx.getID());
    mvIndex.setPercentFree(5);
    mv.setProperty("MatViewIndexStorageProperties", mvIndex);
    // The log is named after its master table, P_EMP. Its storage is written as PCTFREE,
    // TABLESPACE and NOLOGGING before WITH PRIMARY KEY.
    MaterializedViewLog log = withID(pro.getObjectFactory().newObject(MaterializedViewLog.class, hr, "P_EMP"));
    log.setMasterTableID(emp.getID());
    log.setPrimaryKeyLogged(true);
    OracleStorageProperties logStorage = new OracleStorageProperties();
    logStorage.setTablespaceID(idx.getID());
    logStorage.setPercentFree(10);
    logStorage.setLogging(false);
    log.setProperty("OracleStorageProperties", logStorage);

    Tablespace imTs = withID(pro.getObjectFactory().newObject(Tablespace.class, null, "P_IM_DATA"));
    FileSpecification file = new FileSpecification();
    file.setName("/u01/p_im01.dbf");
    imTs.setFileSpecifications(new FileSpecification[] { file });
    OracleTablespaceProperties imProps = new OracleTablespaceProperties();
    OracleInMemoryProperties tsIm = new OracleInMemoryProperties();
    tsIm.setInMemory(true);
    tsIm.setInMemoryCompression(OracleInMemoryProperties.InMemoryCompression.FOR_DML);
    tsIm.setInMemoryPriority(OracleInMemoryProperties.InMemoryPriority.HIGH);
    // Default in-memory settings sit inside the tablespace properties under their own key and are
    // written as DEFAULT INMEMORY MEMCOMPRESS FOR DML PRIORITY HIGH.
    imProps.setProperty("OracleInMemoryProperties", tsIm);
    imTs.setProperty("OracleTablespaceProperties", imProps);
    Tablespace big = withID(pro.getObjectFactory().newObject(Tablespace.class, null, "P_BIG"));
    // A bigfile tablespace with no file specifications still gets a DATAFILE clause carrying only
    // the autoextend NEXT and MAXSIZE byte counts, written as given.
    big.setFileType(Tablespace.FileType.BIGFILE);
    OracleTablespaceProperties bigProps = new OracleTablespaceProperties();
    AutoExtendProperties autoExtend = new AutoExtendProperties();
    autoExtend.setAutoExtendOn(true);
    autoExtend.setNextSize(BigInteger.valueOf(268435456));
    autoExtend.setMaxSize(BigInteger.valueOf(34359738368L));
    bigProps.setAutoExtendProperties(autoExtend);
    big.setProperty("OracleTablespaceProperties", bigProps);

    View view = withID(pro.getObjectFactory().newObject(View.class, hr, "P_DEPT_V"));
    view.setSQLQuery(new SQLQuery("SELECT deptno, dname FROM p_dept"));
    // forceOnCreate makes the view CREATE FORCE VIEW. The disabled key on the view column is
    // written inline as DISABLE NOVALIDATE.
    view.setProperty("forceOnCreate", Boolean.TRUE);
    view.setProperty("Comment", "Departments");
    UniqueConstraint viewKey = withID(new UniqueConstraint("P_DEPT_V_UK", view));
    viewKey.addColumn(view.getColumn("DEPTNO"));
    viewKey.setEnabled(false);
    view.addConstraint(viewKey);
    Synonym syn = withID(pro.getObjectFactory().newObject(Synonym.class, hr, "P_EMP_R"));
    // A reference with a schema, a name and a link name is written as schema.name@link in CREATE
    // SYNONYM.
    syn.setReference(new ReferenceID("UNSPECIFIED_TYPE", new Schema("SCOTT"), "EMP", "P_REMOTE.EXAMPLE.COM"));
    Type type = withID(pro.getObjectFactory().newObject(Type.class, hr, "P_SHAPE_T"));
    type.setTypeCode("OBJECT");
    PlSqlAttribute name = new PlSqlAttribute();
    name.setName("NAME");
    PlSqlReference varchar = new PlSqlReference();
    varchar.setDataTypeUsage(DataTypeHelper.getDataTypeUsageForString(pro, null, "VARCHAR2(30)"));
    name.setDataTypeReference(varchar);
    type.addAttribute(name);
    // The OID string, the AUTHID setting and the NOT INSTANTIABLE and NOT FINAL flags all appear
    // in CREATE TYPE around the AS OBJECT attribute list.
    type.setOID("8A2B3C4D5E6F708192A3B4C5D6E7F809");
    type.setAuthidCurrentUser(true);
    type.setInstantiable(false);
    type.setFinal(false);
    SystemObject[] objs = { mv, log, imTs, big, view, syn, type };
    pro.createObjects(objs, false);

    // the view column's comment, set on a copy, is stored
    View heldView = (View) pro.getObject("VIEW", hr, "P_DEPT_V");
    View updView = (View) heldView.copyTo(null, true);
    updView.getColumn("DNAME").setProperty("Comment", "Name");
    // The column comment set on a copy reaches the held view through updateObject, so the create
    // DDL below includes COMMENT ON COLUMN P_DEPT_V.DNAME.
    pro.updateObject(heldView, updView);
    assertEquals("Name", ((View) pro.getObject("VIEW", hr, "P_DEPT_V")).getColumn("DNAME").getProperty("Comment"));

    List<String> created = new ArrayList<String>();
    List<String> altered = new ArrayList<String>();
    SystemObject[] held = new SystemObject[objs.length];
    SystemObject[] upd = new SystemObject[objs.length];
    for (int i = 0; i < objs.length; i++)
    {
      // Schema objects are looked up in HR and the tablespaces with a null schema. Each held
      // object gives its create statements, and its copy is kept for the changes below.
      held[i] = pro.getObject(objs[i].getType(), (objs[i] instanceof SchemaObject) ? hr : null, objs[i].getName());
      created.addAll(pro.getDDLGenerator().getCreateDDL(new DDLOptions(false, false), held[i]).getStatements());
      upd[i] = (SystemObject) held[i].copyTo(null, true);
    }
    // Every copy except the synonym's is changed in one way, so the altered list has six
    // statements, one per changed object, and none for the synonym.
    OracleTableProperties.findOrCreateOracleTableProperties((MaterializedView) upd[0]).setParallelDegree(8);
    ((OracleStorageProperties) upd[1].getProperty("OracleStorageProperties")).setPercentFree(20);
    ((OracleTablespaceProperties) upd[2].getProperty("OracleTablespaceProperties")).setProperty("OracleInMemoryProperties", null);
    ((OracleTablespaceProperties) upd[3].getProperty("OracleTablespaceProperties")).getAutoExtendProperties()
      .setNextSize(BigInteger.valueOf(536870912));
    ((View) upd[4]).removeConstraint(((View) upd[4]).getConstraint("P_DEPT_V_UK"));
    ((Type) upd[6]).setInstantiable(true);
    for (int i = 0; i < objs.length; i++)
    {
      altered.addAll(alter(pro, held[i], upd[i]).getStatements());
    }
    assertEquals(Arrays.asList(
      "CREATE MATERIALIZED VIEW P_EMP_MV\nCOMPRESS\nINMEMORY PRIORITY HIGH\nPARALLEL 4\nBUILD IMMEDIATE\nUSING INDEX\n" +
      "TABLESPACE P_IDX_TS\nPCTFREE 5\nREFRESH FAST ON DEMAND\nWITH PRIMARY KEY\nAS\nSELECT empno FROM p_emp",
      "CREATE MATERIALIZED VIEW LOG ON P_EMP\nPCTFREE 10\nTABLESPACE P_IDX_TS\nNOLOGGING\nWITH PRIMARY KEY",
      "CREATE TABLESPACE P_IM_DATA\nDATAFILE '/u01/p_im01.dbf'\nDEFAULT INMEMORY MEMCOMPRESS FOR DML PRIORITY HIGH",
      "CREATE BIGFILE TABLESPACE P_BIG\nDATAFILE AUTOEXTEND ON NEXT 268435456 MAXSIZE 34359738368",
      "CREATE FORCE VIEW P_DEPT_V ( DEPTNO\n, DNAME\n, CONSTRAINT P_DEPT_V_UK UNIQUE (DEPTNO) DISABLE NOVALIDATE\n)\n" +
      "AS\nSELECT deptno, dname FROM p_dept",
      "COMMENT ON TABLE P_DEPT_V IS 'Departments'", "COMMENT ON COLUMN P_DEPT_V.DNAME IS 'Name'",
      "CREATE SYNONYM P_EMP_R FOR SCOTT.EMP@P_REMOTE.EXAMPLE.COM",
      "CREATE TYPE P_SHAPE_T OID '8A2B3C4D5E6F708192A3B4C5D6E7F809' AUTHID CURRENT_USER\nAS OBJECT\n(\n  NAME VARCHAR2(30)\n)\n" +
      "NOT INSTANTIABLE\nNOT FINAL"), created);
    assertEquals(Arrays.asList("ALTER MATERIALIZED VIEW P_EMP_MV PARALLEL 8", "ALTER MATERIALIZED VIEW LOG ON P_EMP PCTFREE 20",
                               "ALTER TABLESPACE P_IM_DATA DEFAULT NO INMEMORY",
                               "ALTER TABLESPACE P_BIG AUTOEXTEND ON NEXT 536870912 MAXSIZE 34359738368",
                               "ALTER VIEW P_DEPT_V DROP CONSTRAINT P_DEPT_V_UK", "ALTER TYPE P_SHAPE_T INSTANTIABLE"), altered);
    // The new type's source is the last created statement, the type's own, with CREATE dropped and
    // the name changed. The type is read from that source, so it reports not instantiable.
    Type fromSource = withID(pro.getObjectFactory().newObject(Type.class, hr, "P_SHAPE2_T"));
    fromSource.setSource(created.get(created.size() - 1).replace("CREATE TYPE P_SHAPE_T", "TYPE P_SHAPE2_T"));
    assertFalse(fromSource.isInstantiable());
  }

  /** A PL/SQL object's changed source is compared, stored and written; what it declares is read from it alone. */
  @Test
  public void changedSourceIsUpdated() throws Exception
  {
    DummyDBObjectProvider pro = provider("Oracle Database", 1220);
    Schema hr = pro.getSchema("HR");
    Function f = withID(pro.getObjectFactory().newObject(Function.class, hr, "K_FEE"));
    f.setSource("FUNCTION k_fee(p_w NUMBER) RETURN NUMBER AS BEGIN RETURN p_w; END;");
    pro.createObject(f, false);
    Function held = (Function) pro.getObject("FUNCTION", hr, "K_FEE");
    // The held function's single parameter is read from its source.
    assertEquals(1, held.getParameters().length);
    Function upd = (Function) held.copyTo(null, true);
    upd.setSource("FUNCTION k_fee(p_d DATE, p_e DATE) RETURN DATE AS BEGIN RETURN p_d; END;");
    // Setting a new source on the copy gives two parameters at once, read from that source.
    assertEquals(2, upd.getParameters().length);
    // A changed function is dropped and created again. The name is written upper case with a space
    // before the parameter list, and the rest of the source is kept as typed.
    assertEquals(Arrays.asList("DROP FUNCTION K_FEE", "CREATE FUNCTION K_FEE (p_d DATE, p_e DATE) RETURN DATE AS BEGIN RETURN p_d; END;"),
                 alter(pro, held, upd).getStatements());
    pro.updateObject(held, upd);
    assertEquals(upd.getSource(), held.getSource());
    // After updateObject, the held function reports the two parameters of the new source.
    assertEquals(2, held.getParameters().length);
    // what was read from the old source is not kept beside what is read from the new one
    assertEquals(1, held.getStatements().length);
  }

  /**
   * A copy builds from its own source what its original reports; a property its source is written
   * from, set on the copy, is written into its source, so it is in the DDL and is stored.
   */
  @Test
  public void copySourceFollowsItsProperties() throws Exception
  {
    DummyDBObjectProvider pro = provider("Oracle Database", 1220);
    Schema hr = pro.getSchema("HR");
    Procedure p = withID(pro.getObjectFactory().newObject(Procedure.class, hr, "L_PAY"));
    p.setSource("PROCEDURE l_pay(p_w IN NUMBER) AS BEGIN NULL; END;");
    pro.createObject(p, false);
    Procedure held = (Procedure) pro.getObject("PROCEDURE", hr, "L_PAY");
    Procedure upd = (Procedure) held.copyTo(null, true);
    // Parameter names read from source come back upper case, so p_w is P_W.
    assertEquals("P_W", upd.getParameters()[0].getName());
    // A copy with no changes gives an empty alter.
    assertEquals(Arrays.asList(), alter(pro, held, upd).getStatements());
    upd.getParameters()[0].setMode(PlSqlParameter.Mode.OUT);
    // Changing a parameter's mode rewrites the source. The parameter list is regenerated from the
    // parameters, with the upper-case name and mode, and the text after it is kept.
    assertEquals("PROCEDURE l_pay (P_W OUT NUMBER) AS BEGIN NULL; END;", upd.getSource());
    pro.updateObject(held, upd);
    assertEquals(upd.getSource(), held.getSource());

    Table t = withID(new Table("L_EMP", hr));
    t.addColumn(column(pro, "ID", "NUMBER"));
    pro.createObject(t, false);
    Trigger trg = withID(pro.getObjectFactory().newObject(Trigger.class, hr, "L_EMP_BI"));
    trg.setSource("TRIGGER l_emp_bi BEFORE INSERT ON l_emp FOR EACH ROW BEGIN NULL; END;");
    pro.createObject(trg, false);
    Trigger heldTrg = (Trigger) pro.getObject("TRIGGER", hr, "L_EMP_BI");
    Trigger updTrg = (Trigger) heldTrg.copyTo(null, true);
    updTrg.setTiming(Trigger.Timing.AFTER);
    // The alter has at least two statements, and the second carries the new timing with the table
    // name upper case.
    assertTrue(alter(pro, heldTrg, updTrg).getStatements().get(1).contains("AFTER INSERT ON L_EMP"));
    pro.updateObject(heldTrg, updTrg);
    // After updateObject, the held trigger reports the new timing and its stored source contains
    // it.
    assertEquals(Trigger.Timing.AFTER, heldTrg.getTiming());
    assertTrue(heldTrg.getSource().contains("AFTER INSERT"));

    Function fn = withID(pro.getObjectFactory().newObject(Function.class, hr, "L_FEE"));
    fn.setSource("FUNCTION l_fee(p_w NUMBER) RETURN NUMBER AS BEGIN RETURN p_w; END;");
    pro.createObject(fn, false);
    Function updFn = (Function) pro.getObject("FUNCTION", hr, "L_FEE").copyTo(null, true);
    PlSqlReference ret = new PlSqlReference();
    ret.setDataTypeUsageSource("VARCHAR2");
    updFn.setReturnTypeReference(ret);
    // Setting the return type rewrites the source. The parameter list is regenerated with an
    // explicit IN, and RETURN takes the new type, VARCHAR2.
    assertEquals("FUNCTION l_fee (P_W IN NUMBER) RETURN VARCHAR2 AS BEGIN RETURN p_w; END;", updFn.getSource());
  }

  @Test
  public void columnSequenceTriggerAndDefaultPackageBody() throws Exception
  {
    // a column filled from a new sequence by a new trigger: the trigger's source is made from
    // the TRIGGER templates, and the sequence code is put into its body
    DummyDBObjectProvider pro = provider("Oracle Database", 112);
    // The processor's properties are registered for the provider class before any column is given
    // them.
    ColumnSequenceProcessor.registerProcessorProperties(DummyDBObjectProvider.class);
    Schema hr = pro.getSchema("HR");
    Table t = withID(new Table("T", hr));
    Column id = column(pro, "ID", "NUMBER(10)");
    id.setProperty(ColumnSequenceProcessor.AUTO_GENERATED_SEQUENCE, new ReferenceID("SEQUENCE", hr, "T_SEQ"));
    id.setProperty(ColumnSequenceProcessor.AUTO_GENERATED_SEQUENCE_TRIGGER, new ReferenceID("TRIGGER", hr, "T_TRG"));
    // With the null check on, the generated block tests IF INSERTING AND :NEW.ID IS NULL, so a
    // value supplied on insert is kept.
    id.setProperty(ColumnSequenceProcessor.TRIGGER_NULL_CHECK, Boolean.TRUE);
    t.addColumn(id);
    DBObjectTransaction tx = new DBObjectTransaction(pro);
    // A null original marks the table as new. Processing the update with the column-sequence
    // processor adds the sequence and trigger the column names, and the second updated object is
    // taken as the trigger.
    tx.includeUpdate(null, t);
    tx.processUpdates(Arrays.asList(new ColumnSequenceProcessor()));
    Trigger trg = (Trigger) tx.getUpdatedObjects()[1];
    assertEquals("CREATE OR REPLACE TRIGGER T_TRG\nBEFORE INSERT ON T\nFOR EACH ROW\nBEGIN\n" +
                 "  <<COLUMN_SEQUENCES>>\n  BEGIN\n    IF INSERTING AND :NEW.ID IS NULL THEN\n" +
                 "      SELECT T_SEQ.NEXTVAL INTO :NEW.ID FROM SYS.DUAL;\n    END IF;\n  END COLUMN_SEQUENCES;\nEND;",
                 trg.getSource());

    // a body with a stub of each subprogram of a package
    Package pkg = new Package();
    pkg.setName("EMP_API");
    pkg.setSchema(hr);
    pkg.setSource("PACKAGE EMP_API AS\n  FUNCTION COUNT_EMPS RETURN NUMBER;\nEND EMP_API;");
    pro.createObject(pkg, false);
    assertEquals("CREATE OR REPLACE\nPACKAGE BODY EMP_API AS\n\n  FUNCTION COUNT_EMPS RETURN NUMBER AS\n  BEGIN\n" +
                 "    /* TODO implementation required for FUNCTION EMP_API.COUNT_EMPS */\n    RETURN NULL;\n" +
                 "  END COUNT_EMPS;\n\nEND EMP_API;",
                 OracleSourceDDLGenerator.defaultBodyForSpec((Package) pro.getObject("PACKAGE", hr, "EMP_API"), "EMP_API").trim());
  }

  /**
   * Builds a NUMBER(10) column naming its sequence by schema and name, and the given trigger
   * reference. Callers pass either a new trigger's name or an existing trigger's ID.
   */
  private static Column seqColumn(DummyDBObjectProvider pro, String name, String seq, DBObjectID trg)
  {
    Column c = column(pro, name, "NUMBER(10)");
    c.setProperty(ColumnSequenceProcessor.AUTO_GENERATED_SEQUENCE, new ReferenceID("SEQUENCE", "HR", seq));
    c.setProperty(ColumnSequenceProcessor.AUTO_GENERATED_SEQUENCE_TRIGGER, trg);
    return c;
  }

  /** The COLUMN_SEQUENCES block of L_ORD_TRG filling each column from its sequence (pairs), or NULL; without. */
  private static String ordTrigger(String... seqAndColumn)
  {
    // The arguments must come in sequence and column pairs, since the loop reads index i and i +
    // 1. With no pairs the block holds NULL;. For example, ordTrigger("L_ORD_SEQ", "ID") gives one
    // IF INSERTING block selecting L_ORD_SEQ.NEXTVAL INTO :NEW.ID, with no null check. The CREATE
    // prefix is left to the caller.
    StringBuilder sb = new StringBuilder("TRIGGER L_ORD_TRG\nBEFORE INSERT ON L_ORD\nFOR EACH ROW\nBEGIN\n" +
                                         "  <<COLUMN_SEQUENCES>>\n  BEGIN\n" + (seqAndColumn.length == 0 ? "    NULL;\n" : ""));
    for (int i = 0; i < seqAndColumn.length; i += 2)
    {
      sb.append("    IF INSERTING THEN\n      SELECT " + seqAndColumn[i] + ".NEXTVAL INTO :NEW." + seqAndColumn[i + 1] +
                " FROM SYS.DUAL;\n    END IF;\n");
    }
    return sb.append("  END COLUMN_SEQUENCES;\nEND;").toString();
  }

  /**
   * The Oracle descriptors' processors make the sequence and trigger a new table's column names, write a
   * second column's line into the trigger and empty its block when no column uses it.
   */
  @Test
  public void oracleDescriptorsFillAColumnFromASequenceByATrigger() throws Exception
  {
    for (int version : new int[] { 112, 1220 })
    {
      DummyDBObjectProvider pro = provider("Oracle Database", version);
      Schema hr = pro.getSchema("HR");
      Table t = withID(new Table("L_ORD", hr));
      // The column names a sequence and a trigger that do not exist yet. Storing the table creates
      // both, which is why they can be read back below.
      t.addColumn(seqColumn(pro, "ID", "L_ORD_SEQ", new ReferenceID("TRIGGER", "HR", "L_ORD_TRG")));
      pro.createObjects(new SystemObject[] { t }, false);
      Table held = (Table) pro.getObject("TABLE", hr, "L_ORD");
      Sequence seq = (Sequence) pro.getObject("SEQUENCE", hr, "L_ORD_SEQ");
      Trigger trg = (Trigger) pro.getObject("TRIGGER", hr, "L_ORD_TRG");
      // After storing, the column's properties hold the IDs of the created sequence and trigger.
      assertEquals(seq.getID(), held.getColumn("ID").getProperty(ColumnSequenceProcessor.AUTO_GENERATED_SEQUENCE));
      assertEquals(trg.getID(), held.getColumn("ID").getProperty(ColumnSequenceProcessor.AUTO_GENERATED_SEQUENCE_TRIGGER));
      assertEquals("CREATE OR REPLACE " + ordTrigger("L_ORD_SEQ", "ID"), trg.getSource());
      // Given trigger, table and sequence in that order, the create DDL writes sequence, table,
      // trigger. The expected trigger header has a space before its first line break.
      assertEquals(Arrays.asList("CREATE SEQUENCE L_ORD_SEQ", "CREATE TABLE L_ORD\n(\n  ID NUMBER(10)\n)",
                                 "CREATE " + ordTrigger("L_ORD_SEQ", "ID").replaceFirst("\n", " \n")),
                   pro.getDDLGenerator().getCreateDDL(new DDLOptions(false, false), trg, held, seq).getStatements());

      Table upd = (Table) held.copyTo(null, true);
      // The second column reuses the stored trigger by ID with a sequence of its own. The update
      // adds that column's block after ID's and creates the new sequence.
      upd.addColumn(seqColumn(pro, "NO2", "L_ORD_NO2_SEQ", trg.getID()));
      pro.updateObject(held, upd);
      // The trigger read before the updates shows the new source, so the provider changes its held
      // trigger object in place.
      assertEquals("CREATE OR REPLACE " + ordTrigger("L_ORD_SEQ", "ID", "L_ORD_NO2_SEQ", "NO2"), trg.getSource());
      assertEquals(pro.getObject("SEQUENCE", hr, "L_ORD_NO2_SEQ").getID(),
                   held.getColumn("NO2").getProperty(ColumnSequenceProcessor.AUTO_GENERATED_SEQUENCE));
      upd = (Table) held.copyTo(null, true);
      ColumnSequenceProcessor.clearColumnSequenceProps(upd.getColumn("ID"));
      ColumnSequenceProcessor.clearColumnSequenceProps(upd.getColumn("NO2"));
      pro.updateObject(held, upd);
      // With both columns cleared the trigger remains, and its block holds only NULL;.
      assertEquals("CREATE OR REPLACE " + ordTrigger(), trg.getSource());

      // a column may only name a trigger on its own table
      Table other = withID(new Table("L_OTHER", hr));
      // The column names a trigger that belongs to L_ORD, so storing L_OTHER must fail validation
      // with this message, and fail() catches the case where no exception is thrown.
      other.addColumn(seqColumn(pro, "ID", "L_OTHER_SEQ", trg.getID()));
      try
      {
        pro.createObjects(new SystemObject[] { other }, false);
        fail();
      }
      catch (ValidationException e)
      {
        assertEquals("Trigger L_ORD_TRG for column ID is not defined on table L_OTHER", e.getMessage());
      }
    }
  }

  /** A trigger two columns share keeps the other column's line when one column stops using it. */
  @Test
  public void sharedColumnSequenceTriggerKeepsTheOtherColumn() throws Exception
  {
    DummyDBObjectProvider pro = provider("Oracle Database", 112);
    Schema hr = pro.getSchema("HR");
    Table t = withID(new Table("L_ORD", hr));
    t.addColumn(seqColumn(pro, "ID", "L_ORD_SEQ", new ReferenceID("TRIGGER", "HR", "L_ORD_TRG")));
    t.addColumn(seqColumn(pro, "NO2", "L_ORD_NO2_SEQ", new ReferenceID("TRIGGER", "HR", "L_ORD_TRG")));
    pro.createObjects(new SystemObject[] { t }, false);
    Table held = (Table) pro.getObject("TABLE", hr, "L_ORD");
    Table upd = (Table) held.copyTo(null, true);
    // Clearing only ID leaves the NO2 line, so the shared trigger keeps serving the other column.
    ColumnSequenceProcessor.clearColumnSequenceProps(upd.getColumn("ID"));
    pro.updateObject(held, upd);
    assertEquals("CREATE OR REPLACE " + ordTrigger("L_ORD_NO2_SEQ", "NO2"),
                 ((Trigger) pro.getObject("TRIGGER", hr, "L_ORD_TRG")).getSource());
  }

  /** A column given an existing trigger with code of its own gets its block before that trigger's last END. */
  @Test
  public void columnSequenceBlockGoesIntoAnExistingTrigger() throws Exception
  {
    DummyDBObjectProvider pro = provider("Oracle Database", 112);
    Schema hr = pro.getSchema("HR");
    Table t = withID(new Table("L_ORD", hr));
    Trigger trg = pro.getObjectFactory().newObject(Trigger.class, hr, "L_ORD_TRG");
    // The trigger is prepared for the table and then given its own code. The column's block is
    // expected after that code's line, inside the same BEGIN ... END.
    ColumnSequenceProcessor.initialiseTrigger(trg, pro, t, "L_ORD_TRG");
    trg.setSource("TRIGGER L_ORD_TRG\nBEFORE INSERT ON L_ORD\nFOR EACH ROW\nBEGIN\n  DBMS_OUTPUT.PUT_LINE(1);\nEND;");
    t.addColumn(seqColumn(pro, "ID", "L_ORD_SEQ", trg.getID()));
    pro.createObjects(new SystemObject[] { t, trg }, false);
    assertEquals(ordTrigger("L_ORD_SEQ", "ID").replace("BEGIN\n  <<", "BEGIN\n  DBMS_OUTPUT.PUT_LINE(1);\n  <<"),
                 ((Trigger) pro.getObject("TRIGGER", hr, "L_ORD_TRG")).getSource());
  }

  @Test
  public void bundlesTokensAndTheRulesOfTheGenerator() throws Exception
  {
    // each version loads the files before it in order; the Express Editions theirs last, Oracle
    // Lite only the common and Lite files
    OracleDDLSupport support = OracleDDLSupport.getInstance();
    String base = "/oracle/javatools/db/ora/ddl/";
    // For Oracle11gR2XE at 111, seven files load in order, the Express Edition file last. Oracle
    // Lite at 101 loads only two.
    assertArrayEquals(new String[] { base + "OracleCommonDDL.properties", base + "OracleBaseDDL.properties",
                                     base + "Oracle9iDDL.properties", base + "Oracle10gDDL.properties",
                                     base + "Oracle10gR2DDL.properties", base + "Oracle11gDDL.properties",
                                     base + "Oracle10gR2XEDDL.properties" },
                      support.getBundles(Oracle11gR2XE.class, 111));
    assertArrayEquals(new String[] { base + "OracleCommonDDL.properties", base + "OracleLiteDDL.properties" },
                      support.getBundles(OracleLite.class, 101));

    // every token generator is used by some template
    StringBuilder templates = new StringBuilder();
    // Properties files are read as ISO-8859-1, the encoding java.util.Properties uses, and all
    // files are joined into one text so one search covers them.
    for (String bundle : support.getBundles(Oracle12cR2.class, 1221))
    {
      try (InputStream in = OracleDDLSupport.class.getResourceAsStream(bundle))
      {
        templates.append(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
      }
    }
    try (InputStream in = OracleDDLSupport.class.getResourceAsStream(base + "OracleLiteDDL.properties"))
    {
      templates.append(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
    }
    for (String token : support.getGlobalTokenGenerators().keySet())
    {
      // A token counts as used when it appears as ${, optional ?, ! or * markers, any number of
      // ../ prefixes, the token name, then }, = or |. For example, ${type} in the simple drop
      // template matches the token type.
      assertTrue(token, templates.toString().matches("(?s).*\\$\\{[?!*]*(\\.\\./)*" + token + "[}=|].*"));
    }

    DummyDBObjectProvider pro = provider("Oracle Database", 112);
    SystemObject[] objs = model(pro, 112);
    // a log can be made to log more with ALTER, but not less (OracleDDLGenerator.canChangeWithAlter)
    MaterializedViewLog log = (MaterializedViewLog) objs[8];
    MaterializedViewLog upd = (MaterializedViewLog) log.copyTo(null, true);
    upd.setRowidLogged(true);
    // Adding rowid logging is a single ADD ROWID.
    assertEquals(Arrays.asList("ALTER MATERIALIZED VIEW LOG ON DEPT\nADD ROWID"), alter(pro, log, upd).getStatements());
    MaterializedViewLog unset = (MaterializedViewLog) upd.copyTo(null, true);
    unset.setNewValues(null);
    // Setting new values to null on top of that adds no statement, so null is not treated as
    // logging less.
    assertEquals(Arrays.asList("ALTER MATERIALIZED VIEW LOG ON DEPT\nADD ROWID"), alter(pro, log, unset).getStatements());
    upd.setPrimaryKeyLogged(false);
    // Turning off primary key logging logs less, so the log is dropped and created again.
    assertEquals(Arrays.asList("DROP_MVLOG", "MVLOG"), types(alter(pro, log, upd)));
    // what the database records of refreshes needs no DDL: its NOOP statements are taken out
    MaterializedView mv = (MaterializedView) objs[7];
    MaterializedView umv = (MaterializedView) mv.copyTo(null, true);
    umv.setStaleness(MaterializedView.Staleness.STALE);
    // A staleness change alone gives no statements at all.
    assertEquals(0, alter(pro, mv, umv).size());
    // a changed constraint state is altered; other changes have it dropped and added again
    Table emp = (Table) objs[2];
    Table uemp = (Table) emp.copyTo(null, true);
    uemp.getConstraint("EMP_DEPT_FK").setEnabled(false);
    // Only the enabled state changed, so the constraint is modified in place.
    assertEquals(Arrays.asList("ALTER TABLE EMP MODIFY CONSTRAINT EMP_DEPT_FK DISABLE"), alter(pro, emp, uemp).getStatements());
    ((FKConstraint) uemp.getConstraint("EMP_DEPT_FK")).setOnDeleteAction(null);
    // Clearing the delete action is another kind of change, so the constraint is dropped and added
    // again.
    assertEquals(Arrays.asList("DROP_CONSTRAINT", "CONSTRAINT"), types(alter(pro, emp, uemp)));
    // a subpartition's tablespace may be set on a table not yet partitioned
    assertTrue(new OracleDDLGenerator(Oracle11gR2.class, 112, null).canCreateProperty(new Table("T", pro.getSchema("HR")),
               "OracleTablePartitions/subpartitionModel/partitions/segmentAttributes/tablespaceID"));
  }
}
