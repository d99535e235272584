package oracle.javatools.db.sqlite;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.Column;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBCoreImpl;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.Index;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Table;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.View;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.ddl.DDLOptions;
import oracle.javatools.db.plsql.Trigger;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.validators.ValidationContext;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * SQLite through DBCoreImpl's registrations: SQLiteDatabaseImpl on a database file made here, its
 * table builder reading keys, checks and defaults from the stored CREATE TABLE text, its view and
 * trigger builders and its trigger validator.
 */
public class SQLiteDatabaseTest
{
  /**
   * Each test gets a new directory, so a database file never holds tables made by another test.
   */
  @Rule
  public TemporaryFolder m_tmp = new TemporaryFolder();

  /**
   * Every connection that open makes is kept here so that close shuts it after the test. The
   * returned Database keeps using it, so open cannot close it.
   */
  private final List<Connection> m_conns = new ArrayList<Connection>();

  @After
  public void close() throws Exception
  {
    for (Connection c : m_conns)
    {
      c.close();
    }
  }

  /** Makes the database file, runs the statements on it and gets its Database from the factory. */
  private Database open(String fileName, String... statements) throws Exception
  {
    // The file name sets the user and schema name: shop.db gives SHOP.
    Connection conn = DriverManager.getConnection("jdbc:sqlite:" + new File(m_tmp.getRoot(), fileName));
    m_conns.add(conn);
    try (Statement s = conn.createStatement())
    {
      for (String sql : statements)
      {
        s.execute(sql);
      }
    }
    // Registers the factories in which createDatabase looks up "sqlite". It runs on every open, so
    // each test stands alone.
    DBCoreImpl.initFactories();
    return DatabaseFactory.createDatabase("sqlite", conn);
  }

  private static Table table(Database db, String name) throws Exception
  {
    return (Table) db.getObject("TABLE", db.getDefaultSchema(), name);
  }

  private static String names(DBObjectID[] ids) throws Exception
  {
    StringBuilder sb = new StringBuilder();
    for (DBObjectID id : ids)
    {
      // Names are joined with commas in array order, so each assertion checks order as well. An
      // empty array gives an empty string.
      sb.append(sb.length() == 0 ? "" : ",").append(id.resolveID().getName());
    }
    return sb.toString();
  }

  private static String names(Object[] objs)
  {
    StringBuilder sb = new StringBuilder();
    for (Object o : objs)
    {
      sb.append(sb.length() == 0 ? "" : ",").append(((DBObject) o).getName());
    }
    return sb.toString();
  }

  @Test
  public void buildsTablesViewsAndTriggersOfADatabaseFile() throws Exception
  {
    // This CREATE TABLE text is kept by SQLite, and the table builder reads defaults, checks and
    // keys from it.
    Database db = open("shop.db",
      "CREATE TABLE dept (id INTEGER, name VARCHAR(20) DEFAULT 'none'," +
      " CONSTRAINT dept_pk PRIMARY KEY (id), CONSTRAINT dept_uk UNIQUE (name))",
      "CREATE TABLE emp (id INTEGER NOT NULL, dept_id INTEGER DEFAULT (1), sal NUMERIC(8,2)," +
      " CONSTRAINT emp_pk PRIMARY KEY (id)," +
      " CONSTRAINT emp_fk FOREIGN KEY (dept_id) REFERENCES dept (id) ON DELETE CASCADE" +
      " DEFERRABLE INITIALLY DEFERRED, CONSTRAINT emp_ck CHECK (sal > 0))",
      "CREATE INDEX emp_ix ON emp (sal)",
      "CREATE VIEW emp_v AS SELECT id, sal FROM emp",
      "CREATE TRIGGER emp_trg AFTER INSERT ON emp BEGIN UPDATE emp SET sal = 1 WHERE id = new.id; END");

    assertTrue(db instanceof SQLiteDatabaseImpl);
    assertEquals("SHOP", db.getUserName());
    Schema schema = db.getDefaultSchema();
    assertEquals("SHOP", schema.getName());

    Table emp = table(db, "EMP");
    assertEquals("id,dept_id,sal", names(emp.getColumns()));
    assertTrue(emp.getColumn("id").isNotNull());
    // The default comes back as written, parentheses included.
    assertEquals("(1)", emp.getColumn("dept_id").getDefault());
    // The primary key comes first, then the check, then the foreign key, though emp_fk is declared
    // before emp_ck.
    assertEquals("emp_pk,emp_ck,emp_fk", names(emp.getConstraints()));
    assertEquals("id", names(((UniqueConstraint) emp.getConstraint("emp_pk")).getColumnIDs()));
    FKConstraint fk = (FKConstraint) emp.getConstraint("emp_fk");
    assertEquals("dept_id", names(fk.getColumnIDs()));
    Constraint ref = (Constraint) fk.getReferenceID().resolveID();
    // The foreign key lists dept (id), the primary key column, so it resolves to dept_pk.
    assertEquals("dept.dept_pk", ref.getParent().getName() + "." + ref.getName());
    assertEquals(FKConstraint.ReferentialAction.CASCADE, fk.getOnDeleteAction());
    assertEquals(Constraint.DeferrableState.DEFER_INIT_DEFERRED, fk.getDeferrableState());
    // The condition comes back upper-cased: sal > 0 is read as SAL > 0.
    assertEquals("SAL > 0", ((CheckConstraint) emp.getConstraint("emp_ck")).getCheckCondition());
    assertEquals("emp_ix", names(emp.getIndexes()));

    // This is looked up in lower case, and EMP above in upper case; both find the table.
    Table dept = table(db, "dept");
    assertEquals("'none'", dept.getColumn("name").getDefault());
    assertEquals("name", names(((UniqueConstraint) dept.getConstraint("dept_uk")).getColumnIDs()));
    // the index SQLite made for the unique key is not listed
    assertEquals("", names(dept.getIndexes()));

    View view = (View) db.getObject("VIEW", schema, "emp_v");
    assertEquals("SELECT id, sal FROM emp", view.getSQLQuery().getQueryString());

    // triggers, which the driver does not list, are listed from SQLITE_MASTER
    assertEquals(Arrays.asList("emp_trg"), db.listObjects("TRIGGER", schema));
    Trigger trg = (Trigger) db.getObject("TRIGGER", schema, "emp_trg");
    assertEquals("CREATE TRIGGER emp_trg AFTER INSERT ON emp BEGIN UPDATE emp SET sal = 1 WHERE id = new.id; END",
                 trg.getSource());
    // the trigger validator of SQLite allows one event only
    AbstractDBObjectProvider provider = (AbstractDBObjectProvider) db;
    trg.setEvents(new String[] { "INSERT" });
    // One event passes: no exception.
    provider.validate(new ValidationContext<Trigger>(null, trg, ValidationLevel.FULL, new String[] { "events" }));
    trg.setEvents(new String[] { "INSERT", "UPDATE" });
    try
    {
      provider.validate(new ValidationContext<Trigger>(null, trg, ValidationLevel.FULL, new String[] { "events" }));
      fail("two events");
    }
    catch (ValidationException e)
    {
      // Compared with the bundle text, not a literal, so this holds in any locale.
      assertEquals(APIBundle.get("SQLITE_VAL_TRIGGER_EVENTS"), e.getMessage());
    }
  }

  @Test
  public void readsNamedTableLevelConstraintsAndUnnamedPrimaryKeys() throws Exception
  {
    Database db = open("rules.db",
      "CREATE TABLE cr_parent (id INTEGER PRIMARY KEY, code TEXT UNIQUE, alt INTEGER," +
      " CONSTRAINT cr_parent_uk UNIQUE (alt))",
      "CREATE TABLE cr_child (a INTEGER, b INTEGER, c INTEGER CHECK (c > 0), d VARCHAR(20), e ARRAY," +
      " PRIMARY KEY (a), UNIQUE (b), CHECK (a < 10), FOREIGN KEY (b) REFERENCES cr_parent (alt)," +
      " CONSTRAINT cr_fk1 FOREIGN KEY (b) REFERENCES cr_parent (alt)," +
      " CONSTRAINT cr_fk2 FOREIGN KEY (c) REFERENCES cr_parent ON DELETE SET NULL NOT DEFERRABLE," +
      " CONSTRAINT cr_fk3 FOREIGN KEY (d) REFERENCES cr_gone (x) DEFERRABLE INITIALLY IMMEDIATE)",
      "CREATE TABLE cr_def (a INTEGER, CONSTRAINT cr_fk4 FOREIGN KEY (a) REFERENCES cr_parent (id) DEFERRABLE)");

    // other column-level and unnamed table-level constraints are not read, but primary keys are
    assertEquals("cr_parent#PK,cr_parent_uk", names(table(db, "cr_parent").getConstraints()));
    Table child = table(db, "cr_child");
    // The unnamed FOREIGN KEY (b) is left out, though cr_fk1 declares the same key. Named
    // constraints follow in declaration order.
    assertEquals("cr_child#PK,cr_fk1,cr_fk2,cr_fk3", names(child.getConstraints()));

    // a column list naming a unique key references that key; each constraint's clauses are its own
    FKConstraint fk1 = (FKConstraint) child.getConstraint("cr_fk1");
    // (alt) matches cr_parent_uk's column, so that key is referenced. With no ON DELETE or
    // DEFERRABLE clause, both read as null.
    assertEquals("cr_parent_uk", fk1.getReferenceID().resolveID().getName());
    assertNull(fk1.getOnDeleteAction());
    assertNull(fk1.getDeferrableState());

    // without a column list the primary key is referenced, though cr_parent's is not named
    FKConstraint fk2 = (FKConstraint) child.getConstraint("cr_fk2");
    // An unnamed primary key is read with the name table#PK.
    assertEquals("cr_parent#PK", fk2.getReferenceID().resolveID().getName());
    assertEquals(FKConstraint.ReferentialAction.SET_NULL, fk2.getOnDeleteAction());
    // NOT DEFERRABLE reads as null, the same as no clause.
    assertNull(fk2.getDeferrableState());

    // a referenced table that is missing gives no reference
    FKConstraint fk3 = (FKConstraint) child.getConstraint("cr_fk3");
    // cr_gone does not exist, so no reference ID is made; the deferrable clause is still read.
    assertNull(fk3.getReferenceID());
    assertEquals(Constraint.DeferrableState.DEFER_INIT_IMMEDIATE, fk3.getDeferrableState());
    // DEFERRABLE alone is initially immediate
    assertEquals(Constraint.DeferrableState.DEFER_INIT_IMMEDIATE,
                 ((FKConstraint) table(db, "cr_def").getConstraint("cr_fk4")).getDeferrableState());

    // the DDL keeps declared sizes and types (ARRAY is not Hive's) and has the foreign keys in
    // CREATE TABLE (SQLite cannot add them later), leaving out the one whose referenced key is unknown;
    // it names no schema though the options ask for it, as the schema is only the file name's label
    assertEquals(Arrays.asList(
      "CREATE TABLE \"cr_child\" (\n  \"a\" INTEGER,\n  \"b\" INTEGER,\n  \"c\" INTEGER,\n  \"d\" VARCHAR(20),\n" +
      "  \"e\" ARRAY,\n" +
      "  CONSTRAINT \"cr_child#PK\" PRIMARY KEY (\"a\"),\n" +
      "  CONSTRAINT \"cr_fk1\" FOREIGN KEY (\"b\") REFERENCES \"cr_parent\" (\"alt\"),\n" +
      "  CONSTRAINT \"cr_fk2\" FOREIGN KEY (\"c\") REFERENCES \"cr_parent\" (\"id\") ON DELETE SET NULL\n)"),
      db.getDescriptor().getDDLGenerator(db).getCreateDDL(new DDLOptions(false, true), child).getStatements());

    // a table that is missing is not found
    assertNull(table(db, "cr_gone"));
  }

  private static Column column(Database db, String name, String type) throws Exception
  {
    Column c = new Column(name);
    c.setDataTypeUsage(DataTypeHelper.getDataTypeUsageForString(db, db.getDefaultSchema(), type));
    c.setID(TemporaryObjectID.createID(c));
    return c;
  }

  /**
   * Through the provider, without the schema label in the DDL: a table is created with its foreign
   * key and index, altered and dropped; a trigger is created from its source, fires, is made again
   * from a changed source, and is dropped.
   */
  @Test
  public void providerChangesTheFile() throws Exception
  {
    // w_dept's primary key is unnamed, so it is found through getPrimaryKey and read back later as
    // w_dept#PK.
    Database db = open("work.db", "CREATE TABLE w_dept (id INTEGER PRIMARY KEY)");
    Schema schema = db.getDefaultSchema();
    Table proj = new Table("w_proj", schema);
    Column id = column(db, "id", "INTEGER");
    id.setNotNull(true);
    proj.addColumn(id);
    Column dept = column(db, "dept_id", "INTEGER");
    proj.addColumn(dept);
    PKConstraint pk = new PKConstraint("w_proj_pk", proj);
    pk.addColumn(id);
    proj.addConstraint(pk);
    FKConstraint fk = new FKConstraint("w_proj_fk", proj);
    fk.addColumn(dept);
    fk.setReferenceID(PKConstraint.getPrimaryKey(table(db, "w_dept")).getID());
    proj.addConstraint(fk);
    Index ix = new Index("w_proj_ix", proj);
    ColumnUsage usage = new ColumnUsage(dept.getID());
    usage.setProvider(db);
    ix.addColumnExpression(new IndexObject(usage, null));
    proj.addIndex(ix);
    db.createObject(proj, false);

    Table read = table(db, "w_proj");
    assertEquals("id", names(((UniqueConstraint) read.getConstraint("w_proj_pk")).getColumnIDs()));
    FKConstraint readFk = (FKConstraint) read.getConstraint("w_proj_fk");
    assertEquals("dept_id", names(readFk.getColumnIDs()));
    assertEquals("w_dept#PK", readFk.getReferenceID().resolveID().getName());
    assertEquals("w_proj_ix", names(read.getIndexes()));
    // updateObject gets the stored table and an edited copy of it as the new state.
    Table upd = (Table) read.copyTo(null, true);
    upd.addColumn(column(db, "note", "VARCHAR(10)"));
    db.updateObject(read, upd);
    assertEquals("id,dept_id,note", names(table(db, "w_proj").getColumns()));

    Trigger trg = new Trigger();
    trg.setName("w_trg");
    trg.setSchema(schema);
    trg.setID(TemporaryObjectID.createID(trg));
    trg.setBaseType(Trigger.BaseType.TABLE);
    trg.setBaseObjectID(read.getID());
    trg.setTiming(Trigger.Timing.AFTER);
    trg.setEvents(new String[] { "INSERT" });
    trg.setSource("CREATE TRIGGER w_trg AFTER INSERT ON w_proj BEGIN UPDATE w_proj SET note = 'fired' WHERE id = new.id; END");
    db.createObject(trg, false);
    // Index 0 is the one connection this test opened, the same one db works on.
    try (Statement s = m_conns.get(0).createStatement())
    {
      // The insert leaves note null; only the trigger can set it to fired.
      s.execute("INSERT INTO w_proj (id) VALUES (1)");
      try (ResultSet rs = s.executeQuery("SELECT note FROM w_proj"))
      {
        assertTrue(rs.next());
        assertEquals("fired", rs.getString(1));
      }
    }
    // a changed source drops and creates the trigger
    Trigger held = (Trigger) db.getObject("TRIGGER", schema, "w_trg");
    Trigger changed = (Trigger) held.copyTo(null, true);
    changed.setSource("CREATE TRIGGER w_trg AFTER INSERT ON w_proj BEGIN UPDATE w_proj SET note = 'new' WHERE id = new.id; END");
    db.updateObject(held, changed);
    try (Statement s = m_conns.get(0).createStatement();
         ResultSet rs = s.executeQuery("SELECT sql FROM sqlite_master WHERE name = 'w_trg'"))
    {
      assertTrue(rs.next());
      // The stored source is exactly the changed one, so the trigger was made again from it.
      assertEquals(changed.getSource(), rs.getString(1));
    }
    db.deleteObject(db.getObject("TRIGGER", schema, "w_trg"), false);
    // With no triggers, the result is an empty list.
    assertEquals(Arrays.asList(), db.listObjects("TRIGGER", schema));
    // a renamed table keeps its rows, though a table listed before was dropped elsewhere since
    try (Statement s = m_conns.get(0).createStatement())
    {
      s.execute("CREATE TABLE w_gone (x)");
      db.listObjects("TABLE", schema);
      s.execute("DROP TABLE w_gone");
      read = table(db, "w_proj");
      upd = (Table) read.copyTo(null, true);
      upd.setName("w_proj2");
      db.updateObject(read, upd);
      try (ResultSet rs = s.executeQuery("SELECT count(*) FROM w_proj2"))
      {
        // One row: the one inserted above, kept through the rename.
        assertEquals(1, rs.getInt(1));
      }
    }
    db.deleteObject(table(db, "w_proj2"), false);
    // After the drop, the lookup gives null, not an exception.
    assertNull(table(db, "w_proj2"));
  }

  @Test
  public void userNameFallsBackToTheVendorName() throws Exception
  {
    // the file name is cut at its first dot, leaving nothing
    assertEquals("SQLITE", open(".hidden.db").getUserName());
  }
}
