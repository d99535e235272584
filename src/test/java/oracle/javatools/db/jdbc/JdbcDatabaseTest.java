/*
 * Checks the generic JDBC database against the local PostgreSQL server, with each Database made by
 * DatabaseFactory.createDatabase on one shared connection. setUp creates a fixed set of tables, an
 * index and a view with plain SQL. The tests read those objects through the model, then create,
 * alter and drop tables through it, confirming each result both through the model and with direct
 * SQL. Proxy connections that report only a product name show which Database class and descriptor
 * the factory chooses. The tests share the fixture tables, and some also create, drop or recreate
 * their own tables, so each one first clears anything it makes.
 */
package oracle.javatools.db.jdbc;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBCoreImpl;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.Index;
import oracle.javatools.db.NameInUseException;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.View;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.derby.DerbyDatabaseImpl;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.IndexObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The generic JDBC database on the local PostgreSQL, obtained as a caller gets it.
 */
public class JdbcDatabaseTest
{
  /**
   * Opened once for the class and shared by every test, both for raw SQL and as the connection
   * each Database is built on; tearDown closes it.
   */
  private static Connection s_conn;

  @BeforeClass
  public static void setUp() throws SQLException
  {
    s_conn = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/test", "postgres", "");
    // Drops run first, the view before the tables and children before their parents, so a rerun
    // starts from the same objects. jdt_new and jdt_anon are cleared too because tests create
    // them.
    sql("DROP VIEW IF EXISTS jdt_view", "DROP TABLE IF EXISTS jdt_child, jdt_parent, jdt_new, jdt_anon",
        "CREATE TABLE jdt_parent (id integer PRIMARY KEY, code varchar(10) NOT NULL," +
        " CONSTRAINT jdt_parent_code_uk UNIQUE (code))",
        "CREATE TABLE jdt_child (id integer, parent_id integer NOT NULL, name varchar(40) DEFAULT 'x'," +
        " amount numeric(8,2), CONSTRAINT jdt_child_pk PRIMARY KEY (id)," +
        " CONSTRAINT jdt_child_fk FOREIGN KEY (parent_id) REFERENCES jdt_parent (id) ON DELETE CASCADE)",
        "CREATE INDEX jdt_child_name_ix ON jdt_child (name)",
        "CREATE VIEW jdt_view AS SELECT id, name FROM jdt_child");
    // Runs once, after the fixture SQL and before any test asks DatabaseFactory for a database.
    DBCoreImpl.initFactories();
  }

  @AfterClass
  public static void tearDown() throws SQLException
  {
    s_conn.close();
  }

  /**
   * Runs the statements in order on one Statement, which is closed afterwards. The first statement
   * that fails throws SQLException, and the rest are skipped.
   */
  private static void sql(String... statements) throws SQLException
  {
    try (Statement st = s_conn.createStatement())
    {
      for (String s : statements)
      {
        st.execute(s);
      }
    }
  }

  /** A new Database for the connection, as the host gets it. */
  private static Database database() throws Exception
  {
    // Each call builds a new Database, so a test can check the server's state without relying on
    // an earlier instance's cached objects.
    return DatabaseFactory.createDatabase("pg", s_conn);
  }

  @Test
  public void readsSchemasTablesAndViews() throws Exception
  {
    Database db = database();
    assertSame(JdbcDDLDatabase.class, db.getClass());
    assertEquals("Generic JDBC", db.getDatabaseType());
    Schema pub = db.getSchema("public");
    assertTrue(Arrays.asList(db.listSchemas()).contains(pub));
    List<String> tables = db.listObjects("TABLE", pub);
    assertTrue(tables.containsAll(Arrays.asList("jdt_child", "jdt_parent")));
    // The third argument filters names with a LIKE-style pattern; jdt% matches only the fixture's
    // view.
    assertEquals(Arrays.asList("jdt_view"), db.listObjects("VIEW", pub, "jdt%"));

    Table child = (Table) db.getObject("TABLE", pub, "jdt_child");
    Column name = child.getColumn("name");
    assertEquals("VARCHAR(40)", name.getDataTypeUsage().toString());
    // The default is returned as PostgreSQL stores it, with its cast, not as the plain 'x' written
    // in setUp.
    assertEquals("'x'::character varying", name.getDefault());
    assertEquals(false, name.isNotNull());
    assertEquals("NUMERIC(8, 2)", child.getColumn("amount").getDataTypeUsage().toString());
    assertEquals(true, child.getColumn("parent_id").isNotNull());

    PKConstraint pk = PKConstraint.getPrimaryKey(child);
    assertEquals("jdt_child_pk", pk.getName());
    assertEquals("id", pk.getColumns()[0].getName());
    FKConstraint fk = (FKConstraint) child.getConstraint("jdt_child_fk");
    assertEquals(FKConstraint.ReferentialAction.CASCADE, fk.getOnDeleteAction());
    assertEquals("parent_id", fk.getColumns()[0].getName());
    // The parent's primary key was declared without a name, so the reference resolves to the name
    // PostgreSQL gave it: the table name plus _pkey.
    assertEquals("jdt_parent_pkey", DBUtil.getDBObjectName(fk.getReferenceID()));
    Index ix = child.getIndex("jdt_child_name_ix");
    assertEquals(Index.IndexType.NORMAL, ix.getIndexType());
    // The child's primary key has an index of its own on the server, yet only the named index is
    // listed.
    assertEquals(1, child.getIndexes().length);

    Table parent = (Table) db.getObject("TABLE", pub, "jdt_parent");
    UniqueConstraint uk = (UniqueConstraint) parent.getConstraint("jdt_parent_code_uk");
    assertEquals("code", uk.getColumns()[0].getName());
    // the key's own index is not listed again
    assertEquals(0, parent.getIndexes().length);

    View view = (View) db.getObject("VIEW", pub, "jdt_view");
    assertEquals(2, view.getColumns().length);
    // (?s) lets .* span line breaks in the query text the database returns for the view.
    assertTrue(view.getSQLQuery().getQueryString().matches("(?s)SELECT .* FROM jdt_child"));

    // queries combined into one each bind their own values
    List<String> rows = new ArrayList<String>();
    // Each wrapper keeps its own argument, so the combined query returns a and b.
    QueryWrapper.union(new QueryWrapper(db, "SELECT ''{0}''", "a"), new QueryWrapper(db, "SELECT ''{0}''", "b"))
      .executeQuery(rs -> { while (rs.next()) rows.add(rs.getString(1)); });
    assertEquals(Arrays.asList("a", "b"), rows);
  }

  @Test
  public void providerCreatesAltersAndDropsTable() throws Exception
  {
    Database db = database();
    Schema pub = db.getSchema("public");
    Table table = new Table("jdt_new", pub);
    Column id = column(db, pub, "id", "INTEGER");
    id.setNotNull(true);
    table.addColumn(id);
    PKConstraint pk = new PKConstraint("jdt_new_pk", table);
    pk.addColumn(id);
    table.addConstraint(pk);
    Index ix = new Index("jdt_new_ix", table);
    ColumnUsage usage = new ColumnUsage(id.getID());
    // The index names its column only by ID, and the usage is given the database as its provider.
    usage.setProvider(db);
    ix.addColumnExpression(new IndexObject(usage, null));
    table.addIndex(ix);
    // an INTEGER column may reference the driver's int4: they are one type
    Column parentId = column(db, pub, "parent_id", "INTEGER");
    table.addColumn(parentId);
    FKConstraint fk = new FKConstraint("jdt_new_fk", table);
    fk.addColumn(parentId);
    // The referenced key is taken from the table read from the database, so the foreign key points
    // at an object that already exists there.
    fk.setReferenceID(PKConstraint.getPrimaryKey((Table) db.getObject("TABLE", pub, "jdt_parent")).getID());
    table.addConstraint(fk);
    db.createObject(table, false);
    // a name in use is refused as such, before the database is asked
    Table again = new Table("jdt_new", pub);
    again.addColumn(column(db, pub, "id", "INTEGER"));
    assertThrows(NameInUseException.class, () -> db.createObject(again, false));

    Table read = (Table) db.getObject("TABLE", pub, "jdt_new");
    assertEquals("jdt_new_pk", PKConstraint.getPrimaryKey(read).getName());
    // the table is created with its index
    assertNotNull(read.getIndex("jdt_new_ix"));
    // The column was declared INTEGER but reads back under the driver's name for that type, int4,
    // and the foreign key to an integer key was still accepted.
    assertEquals("int4", read.getColumn("parent_id").getDataTypeUsage().toString());
    assertNotNull(read.getConstraint("jdt_new_fk"));
    Table altered = (Table) read.copyTo(null, true);
    altered.addColumn(column(db, pub, "note", "VARCHAR(100)"));
    // updateObject takes the object as read and its changed copy; the note column then reads back
    // with its declared type.
    db.updateObject(read, altered);
    assertEquals("VARCHAR(100)", ((Table) db.getObject("TABLE", pub, "jdt_new")).getColumn("note")
                                    .getDataTypeUsage().toString());

    db.deleteObject(db.getObject("TABLE", pub, "jdt_new"), false);
    assertNull(db.getObject("TABLE", pub, "jdt_new"));
    // A fresh Database has none of this one's cache, so null here shows the table is gone from
    // PostgreSQL itself.
    assertNull(database().getObject("TABLE", pub, "jdt_new"));
  }

  /**
   * A batch is created in the order the generator gives it, the table a foreign key references
   * first; a renamed table keeps its rows, and an index changed with a column renamed names it
   * by its new name.
   */
  @Test
  public void batchCreatedInOrderAndRenamesKeepRowsAndNames() throws Exception
  {
    // Tables left by an earlier run are cleared, including a_par2, which the rename below creates.
    sql("DROP TABLE IF EXISTS a_child, a_par, a_par2");
    Database db = database();
    Schema pub = db.getSchema("public");
    Table par = new Table("a_par", pub);
    Column id = column(db, pub, "id", "INTEGER");
    id.setNotNull(true);
    par.addColumn(id);
    PKConstraint pk = new PKConstraint("a_par_pk", par);
    pk.addColumn(id);
    // A temporary ID lets the child's foreign key reference this key before a_par exists in the
    // database.
    pk.setID(TemporaryObjectID.createID(pk));
    par.addConstraint(pk);
    Table child = new Table("a_child", pub);
    Column parId = column(db, pub, "par_id", "INTEGER");
    child.addColumn(parId);
    FKConstraint fk = new FKConstraint("a_child_fk", child);
    fk.addColumn(parId);
    fk.setReferenceID(pk.getID());
    child.addConstraint(fk);
    // The child is passed first; the call succeeds only if the parent table is created before it.
    db.createObjects(new SystemObject[] { child, par }, false);
    assertNotNull(((Table) db.getObject("TABLE", pub, "a_child")).getConstraint("a_child_fk"));

    // The index and the row are added with raw SQL, outside the model, so the update below must
    // keep them rather than recreate the table.
    sql("CREATE INDEX a_par_ix ON a_par (id)", "INSERT INTO a_par VALUES (1)");
    Table read = (Table) db.getObject("TABLE", pub, "a_par");
    Table upd = (Table) read.copyTo(null, true);
    upd.setName("a_par2");
    upd.getColumn("id").setName("par_no");
    upd.getIndex("a_par_ix").setIndexType(Index.IndexType.UNIQUE);
    // One update renames the table, renames the column, and makes the index unique.
    db.updateObject(read, upd);
    try (Statement st = s_conn.createStatement();
         ResultSet rs = st.executeQuery("SELECT (SELECT count(*) FROM a_par2 WHERE par_no = 1)," +
                                        " (SELECT indexdef FROM pg_indexes WHERE indexname = 'a_par_ix')"))
    {
      assertTrue(rs.next());
      assertEquals(1, rs.getInt(1));
      // The index definition must show UNIQUE, the new table name and the new column name
      // together.
      assertEquals("CREATE UNIQUE INDEX a_par_ix ON public.a_par2 USING btree (par_no)", rs.getString(2));
    }
  }

  /**
   * Parses the declaration against the live database and the given schema, so driver type names
   * resolve.
   */
  private static Column column(Database db, Schema schema, String name, String type)
  {
    Column c = new Column(name);
    c.setDataTypeUsage(DataTypeHelper.getDataTypeUsageForString(db, schema, type));
    return c;
  }

  /** The database type comes from the matcher that accepts the connection; without one, generic. */
  @Test
  public void connectionMatching() throws Exception
  {
    // Only the product name tells the factory which database this is; here it picks the Derby
    // implementation.
    Connection derby = connectionReporting("Apache Derby");
    Database db = DatabaseFactory.createDatabase("derby", derby);
    assertSame(DerbyDatabaseImpl.class, db.getClass());
    assertEquals("Derby", db.getDatabaseType());
    // Derby and Redshift are types of their own, described as such
    assertEquals("Derby 1", db.getDescriptor().getDatabaseType() + " " + db.getDescriptor().getDatabaseVersion());
    db = DatabaseFactory.createDatabase("redshift", connectionReporting("Redshift"));
    // Redshift gets a descriptor of its own, reported as version 80, even though its Database
    // class is not checked.
    assertEquals("Redshift 80", db.getDescriptor().getDatabaseType() + " " + db.getDescriptor().getDatabaseVersion());
    // A product name that no matcher accepts falls back to the generic JDBC database.
    assertSame(JdbcDDLDatabase.class, DatabaseFactory.createDatabase("other", connectionReporting("Other")).getClass());
  }

  /** A connection whose metadata reports only a product name, and the driver of that name. */
  private static Connection connectionReporting(final String product)
  {
    // Besides the product and driver names, every metadata call returns null, as does every
    // connection call other than getMetaData.
    final DatabaseMetaData md = (DatabaseMetaData) Proxy.newProxyInstance(
        JdbcDatabaseTest.class.getClassLoader(), new Class<?>[] { DatabaseMetaData.class },
        (proxy, m, args) -> "getDatabaseProductName".equals(m.getName()) ? product
                          : "getDriverName".equals(m.getName()) ? product + " driver" : null);
    return (Connection) Proxy.newProxyInstance(
        JdbcDatabaseTest.class.getClassLoader(), new Class<?>[] { Connection.class },
        (proxy, m, args) -> "getMetaData".equals(m.getName()) ? md : null);
  }

  /** A missing table is not found, and a cached table dropped in the database is no longer returned. */
  @Test
  public void missingTable() throws Exception
  {
    Database db = database();
    Schema pub = db.getSchema("public");
    // A table that never existed reads as null.
    assertNull(db.getObject("TABLE", pub, "jdt_nosuch"));
    sql("CREATE TABLE jdt_anon (id integer PRIMARY KEY, parent_id integer REFERENCES jdt_parent)");
    assertNotNull(db.getObject("TABLE", pub, "jdt_anon"));
    sql("DROP TABLE jdt_anon");
    // The same Database instance that found jdt_anon returns null once the table is dropped on the
    // server.
    assertNull(db.getObject("TABLE", pub, "jdt_anon"));
  }

  /** Constraints written without a name get the names the database gave them. */
  @Test
  public void unnamedConstraints() throws Exception
  {
    // Both constraints are left unnamed so that PostgreSQL names them, for example jdt_anon_pkey
    // and jdt_anon_parent_id_fkey.
    sql("DROP TABLE IF EXISTS jdt_anon",
        "CREATE TABLE jdt_anon (id integer PRIMARY KEY, parent_id integer REFERENCES jdt_parent ON DELETE SET NULL)");
    Database db = database();
    Table anon = (Table) db.getObject("TABLE", db.getSchema("public"), "jdt_anon");
    assertEquals("jdt_anon_pkey", PKConstraint.getPrimaryKey(anon).getName());
    FKConstraint fk = (FKConstraint) anon.getConstraint("jdt_anon_parent_id_fkey");
    assertEquals(FKConstraint.ReferentialAction.SET_NULL, fk.getOnDeleteAction());
    assertEquals("jdt_parent_pkey", DBUtil.getDBObjectName(fk.getReferenceID()));
  }
}
