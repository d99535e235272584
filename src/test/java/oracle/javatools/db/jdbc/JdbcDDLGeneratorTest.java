/*
 * Checks the DDL that the generic JDBC descriptor's generator writes for tables, keys, an index
 * and a view held in an offline provider. setUp rebuilds the same two tables and view before every
 * test, and each test reads them back by name through get. The create test also runs its
 * statements on the local PostgreSQL server, so it needs that server to be reachable. The alter
 * tests build a changed copy, diff it against the original with GenericDiffEngine, and check which
 * statements come out and in what order, including where the generator drops and recreates an
 * object instead of altering it.
 */
package oracle.javatools.db.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.Column;
import oracle.javatools.db.Database;
import oracle.javatools.db.DummyDBObjectProvider;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.Index;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Sequence;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.View;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.ddl.DDL;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.ddl.DDLOptions;
import oracle.javatools.db.diff.GenericDiffEngine;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.SQLQuery;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * DDL of the generic JDBC descriptor, from the templates of JdbcDDL.properties, for objects held
 * by an offline provider.
 */
public class JdbcDDLGeneratorTest
{
  /**
   * setUp reassigns all three fields before each test, so a change one test makes to the provider
   * never reaches another test.
   */
  private DummyDBObjectProvider m_pro;
  private Schema m_schema;
  private DDLGenerator m_gen;

  /**
   * Parses a declaration such as NUMERIC(10,2) against the provider, with no schema; the generator
   * writes it back normalised, as NUMERIC(10, 2).
   */
  private Column column(String name, String declaration)
  {
    Column c = new Column(name);
    c.setDataTypeUsage(DataTypeHelper.getDataTypeUsageForString(m_pro, null, declaration));
    return c;
  }

  /** DDLGEN_DEPT(DEPTNO pk, DNAME unique with a default, BUDGET checked), DDLGEN_EMP(EMPNO, DEPTNO fk) with an index, a view. */
  @Before
  public void setUp() throws Exception
  {
    m_pro = new DummyDBObjectProvider("ddlgen", new JdbcDatabaseDescriptor(Database.class));
    m_pro.createSchema(new Schema("PUBLIC"), false);
    m_schema = m_pro.getSchema("PUBLIC");
    Table dept = new Table("DDLGEN_DEPT", m_schema);
    Column deptno = column("DEPTNO", "INTEGER");
    deptno.setNotNull(true);
    dept.addColumn(deptno);
    Column dname = column("DNAME", "VARCHAR(30)");
    dname.setDefault("'none'");
    dept.addColumn(dname);
    dept.addColumn(column("BUDGET", "NUMERIC(10,2)"));
    PKConstraint pk = new PKConstraint("DDLGEN_DEPT_PK", dept);
    pk.addColumn(deptno);
    // The key gets a temporary ID so the foreign key in DDLGEN_EMP can reference it before either
    // table has been added to the provider.
    pk.setID(TemporaryObjectID.createID(pk));
    dept.addConstraint(pk);
    UniqueConstraint uk = new UniqueConstraint("DDLGEN_DEPT_UK", dept);
    uk.addColumn(dname);
    dept.addConstraint(uk);
    CheckConstraint ck = new CheckConstraint("DDLGEN_DEPT_CK");
    ck.setCheckCondition("BUDGET > 0");
    dept.addConstraint(ck);

    Table emp = new Table("DDLGEN_EMP", m_schema);
    emp.addColumn(column("EMPNO", "INTEGER"));
    Column empDept = column("DEPTNO", "INTEGER");
    emp.addColumn(empDept);
    FKConstraint fk = new FKConstraint("DDLGEN_EMP_FK", emp);
    fk.addColumn(empDept);
    fk.setReferenceID(pk.getID());
    // This action comes out as ON DELETE SET NULL in the created DDL, so the create test checks
    // it.
    fk.setOnDeleteAction(FKConstraint.ReferentialAction.SET_NULL);
    emp.addConstraint(fk);
    Index ix = new Index("DDLGEN_EMP_IX", emp);
    ix.addColumnExpression(new IndexObject(new ColumnUsage(empDept.getID()), null));
    emp.addIndex(ix);

    View view = new View("DDLGEN_V", m_schema);
    view.setSQLQuery(new SQLQuery("SELECT DEPTNO, DNAME FROM DDLGEN_DEPT"));
    // All three objects are added in one call; the tests then work on the copies the provider
    // holds, fetched with get, not on these local objects.
    m_pro.createObjects(new SystemObject[] { dept, emp, view }, false);
    m_gen = m_pro.getDDLGenerator();
  }

  private SystemObject get(String type, String name) throws Exception
  {
    return m_pro.getObject(type, m_schema, name);
  }

  /**
   * Lists each statement's type in statement order, for example TABLE, TABLE, INDEX, CONSTRAINT,
   * VIEW, so ordering can be checked without the full SQL text.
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

  @Test
  public void createAndDropInTypeOrderRunOnPostgres() throws Exception
  {
    Table emp = (Table) get("TABLE", "DDLGEN_EMP");
    // given dependants first, the statements still come out in their types' order; the table's
    // index, given too, is created once
    DDL<?> ddl = m_gen.getCreateDDL(new DDLOptions(false, false), get("VIEW", "DDLGEN_V"), emp.getIndexes()[0], emp,
                                    get("TABLE", "DDLGEN_DEPT"));
    assertEquals(Arrays.asList("TABLE", "TABLE", "INDEX", "CONSTRAINT", "VIEW"), types(ddl));
    // The foreign key is written as a separate ALTER TABLE after both tables, so DDLGEN_DEPT
    // exists when it is referenced even though DDLGEN_EMP is created first.
    assertEquals(Arrays.asList(
      "CREATE TABLE DDLGEN_EMP (\n  EMPNO INTEGER,\n  DEPTNO INTEGER\n)",
      "CREATE TABLE DDLGEN_DEPT (\n  DEPTNO INTEGER NOT NULL,\n  DNAME VARCHAR(30) DEFAULT 'none',\n" +
      "  BUDGET NUMERIC(10, 2),\n  CONSTRAINT DDLGEN_DEPT_PK PRIMARY KEY (DEPTNO),\n" +
      "  CONSTRAINT DDLGEN_DEPT_UK UNIQUE (DNAME),\n  CONSTRAINT DDLGEN_DEPT_CK CHECK (BUDGET > 0)\n)",
      "CREATE INDEX DDLGEN_EMP_IX ON DDLGEN_EMP (DEPTNO)",
      "ALTER TABLE DDLGEN_EMP ADD CONSTRAINT DDLGEN_EMP_FK FOREIGN KEY (DEPTNO) REFERENCES DDLGEN_DEPT (DEPTNO)" +
      " ON DELETE SET NULL",
      "CREATE VIEW DDLGEN_V AS\nSELECT DEPTNO, DNAME FROM DDLGEN_DEPT"), ddl.getStatements());
    // toString(true) ends every statement with a semicolon, the last one included, and separates
    // them with line breaks.
    assertTrue(ddl.toString(true).endsWith("ON DELETE SET NULL;\nCREATE VIEW DDLGEN_V AS\nSELECT DEPTNO, DNAME FROM DDLGEN_DEPT;"));

    // The same statements are then run on the local PostgreSQL server to show that it accepts them
    // exactly as generated.
    try (Connection conn = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/test", "postgres", "");
         Statement st = conn.createStatement())
    {
      // Objects left by an earlier run are removed first; CASCADE also drops anything that still
      // depends on the two tables.
      st.execute("DROP VIEW IF EXISTS ddlgen_v");
      st.execute("DROP TABLE IF EXISTS ddlgen_emp, ddlgen_dept CASCADE");
      for (String sql : ddl.getStatements())
      {
        st.execute(sql);
      }
      // drops come out views and indexes first, names qualified as the options ask
      DDL<?> drop = m_gen.getDropDDL(new DDLOptions(false, true), emp, get("TABLE", "DDLGEN_DEPT"),
                                     get("VIEW", "DDLGEN_V"), emp.getIndexes()[0]);
      assertEquals(Arrays.asList("DROP VIEW PUBLIC.DDLGEN_V", "DROP INDEX PUBLIC.DDLGEN_EMP_IX",
                                 "DROP TABLE PUBLIC.DDLGEN_EMP", "DROP TABLE PUBLIC.DDLGEN_DEPT"), drop.getStatements());
      // Run in this order, each drop removes an object before anything it depends on, so none of
      // them fails on a dependency.
      for (String sql : drop.getStatements())
      {
        st.execute(sql);
      }
    }
  }

  @Test
  public void alterFromDifference() throws Exception
  {
    Table dept = (Table) get("TABLE", "DDLGEN_DEPT");
    Table upd = (Table) dept.copyTo(null, true);
    upd.removeColumn(upd.getColumn("BUDGET"));
    upd.removeConstraint(upd.getConstraint("DDLGEN_DEPT_CK"));
    upd.getColumn("DNAME").setName("DEPT_NAME");
    upd.getColumn("DEPT_NAME").setDefault(null);
    upd.addColumn(column("LOC", "VARCHAR(20)"));
    CheckConstraint ck = new CheckConstraint("DDLGEN_DEPT_CK2");
    ck.setCheckCondition("DEPTNO > 0");
    upd.addConstraint(ck);
    // The expected order drops the check constraint before the BUDGET column it reads, and renames
    // DNAME before the default change that names it DEPT_NAME. The new column and the new
    // constraint come last.
    DDL<?> ddl = m_gen.getAlterDDL(new DDLOptions(false, false),
                                   GenericDiffEngine.getDiffEngine(true).difference(dept, upd));
    assertEquals(Arrays.asList(
      "ALTER TABLE DDLGEN_DEPT DROP CONSTRAINT DDLGEN_DEPT_CK",
      "ALTER TABLE DDLGEN_DEPT DROP COLUMN BUDGET",
      "ALTER TABLE DDLGEN_DEPT RENAME COLUMN DNAME TO DEPT_NAME",
      "ALTER TABLE DDLGEN_DEPT ALTER COLUMN DEPT_NAME DROP DEFAULT",
      "ALTER TABLE DDLGEN_DEPT ADD LOC VARCHAR(20)",
      "ALTER TABLE DDLGEN_DEPT ADD CONSTRAINT DDLGEN_DEPT_CK2 CHECK (DEPTNO > 0)"), ddl.getStatements());

    // a difference of object arrays: an added object is created, a removed one dropped
    Table emp = (Table) get("TABLE", "DDLGEN_EMP");
    // Each array keeps the view and the table in their own slot, with null where an object is
    // absent. The result drops the view, then creates the table along with its index and foreign
    // key.
    ddl = m_gen.getAlterDDL(null, GenericDiffEngine.getDiffEngine(true).difference(
      new SystemObject[] { get("VIEW", "DDLGEN_V"), null }, new SystemObject[] { null, emp }));
    assertEquals(Arrays.asList("DROP_VIEW", "TABLE", "INDEX", "CONSTRAINT"), types(ddl));
  }

  @Test
  public void changesTheTemplatesCannotAlterRecreate() throws Exception
  {
    Table emp = (Table) get("TABLE", "DDLGEN_EMP");
    // The generic templates cannot write a reverse index or an ON DELETE action on a check
    // constraint, but they can write foreign key actions and column defaults.
    assertFalse(m_gen.supportsProperty(Index.class, "reverse"));
    assertFalse(m_gen.canCreateProperty(emp.getIndexes()[0], "reverse"));
    assertFalse(m_gen.supportsProperty(CheckConstraint.class, "onDeleteAction"));
    assertTrue(m_gen.supportsProperty(FKConstraint.class, "onDeleteAction"));
    assertTrue(m_gen.supportsProperty(Column.class, "default"));

    // nullability has no ALTER template: the column is dropped and added; an unsupported index
    // property gets the index dropped and created
    Table upd = (Table) emp.copyTo(null, true);
    upd.getColumn("EMPNO").setNotNull(true);
    upd.getIndexes()[0].setReverse(Boolean.TRUE);
    // Only EMPNO's nullability and the index's reverse flag changed. The index on DEPTNO is still
    // dropped first and created last, around EMPNO being dropped and added.
    DDL<?> ddl = m_gen.getAlterDDL(null, GenericDiffEngine.getDiffEngine(true).difference(emp, upd));
    assertEquals(Arrays.asList(
      "DROP INDEX DDLGEN_EMP_IX",
      "ALTER TABLE DDLGEN_EMP DROP COLUMN EMPNO",
      "ALTER TABLE DDLGEN_EMP ADD EMPNO INTEGER NOT NULL",
      "CREATE INDEX DDLGEN_EMP_IX ON DDLGEN_EMP (DEPTNO)"), ddl.getStatements());

    // a change to the table itself that nothing alters, as its comment: it is dropped and created
    // again; a renamed table is renamed, keeping its rows
    upd = (Table) emp.copyTo(null, true);
    upd.setProperty("Comment", "employees");
    ddl = m_gen.getAlterDDL(null, GenericDiffEngine.getDiffEngine(true).difference(emp, upd));
    assertEquals(Arrays.asList("DROP_TABLE", "TABLE", "INDEX", "CONSTRAINT"), types(ddl));
    upd = (Table) emp.copyTo(null, true);
    upd.setName("DDLGEN_EMP2");
    ddl = m_gen.getAlterDDL(null, GenericDiffEngine.getDiffEngine(true).difference(emp, upd));
    // A pure rename gives a single RENAME statement, with no drop and no create.
    assertEquals(Arrays.asList("ALTER TABLE DDLGEN_EMP RENAME TO DDLGEN_EMP2"), ddl.getStatements());

    Sequence seq = new Sequence("DDLGEN_SEQ", m_schema);
    // The descriptor has no syntax for sequences, so asking for their DDL must throw
    // IllegalArgumentException; if it returns at all, fail ends the test.
    try
    {
      m_gen.getCreateDDL(null, seq);
      fail("no syntax for sequences");
    }
    catch (IllegalArgumentException e)
    {
      // expected
    }
  }
}
