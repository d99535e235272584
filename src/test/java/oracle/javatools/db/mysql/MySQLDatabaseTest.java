/*
 * Reads a MySQL-compatible server's catalog through the library over one connection shared by the
 * whole class. setUp drops and recreates the mysqltest tables and views, and tearDown closes the
 * connection. Both tests build a Database over that connection and check the columns, keys,
 * indexes, comments and views it reads back. The first test also renames a column on the server,
 * and only the next run's setUp restores it.
 */
package oracle.javatools.db.mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import oracle.javatools.db.Column;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBCoreImpl;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.Index;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Table;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.View;
import oracle.javatools.db.sql.IndexObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * MySQL on the local MariaDB through the MySQL JDBC driver: the factory DBCoreImpl registers
 * gives the MySQL database, whose builders read tables and views.
 */
public class MySQLDatabaseTest
{
  /**
   * Opened once in setUp and used by every test.
   */
  private static Connection s_conn;

  @BeforeClass
  public static void setUp() throws Exception
  {
    s_conn = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
    try (Statement st = s_conn.createStatement())
    {
      // Dropping everything first lets each run start from the same objects.
      st.execute("drop view if exists mysqltest_v, mysqltest_lv");
      st.execute("drop table if exists mysqltest_t, mysqltest_p, `mysqltest ``odd'name`");
      // mysqltest_p is created before mysqltest_t, whose foreign key references it.
      st.execute("create table mysqltest_p (id int primary key)");
      // Gives five columns, a primary key, a two-column unique key, one normal index with a
      // descending first column, an ON DELETE CASCADE foreign key and a comment holding a doubled
      // quote.
      st.execute("create table mysqltest_t (id int not null, code varchar(20) not null," +
                 " kind enum('a','b') default 'a', price decimal(8,2), parent_id int," +
                 " constraint primary key (id), constraint mysqltest_t_uk unique (code, kind)," +
                 " index mysqltest_t_ix (price desc, id)," +
                 " constraint mysqltest_t_fk foreign key (parent_id) references mysqltest_p (id) on delete cascade)" +
                 " engine=InnoDB comment='it''s a table'");
      st.execute("create view mysqltest_v as select id, code from mysqltest_t where id > 0 with cascaded check option");
      st.execute("create view mysqltest_lv as select id from mysqltest_t with local check option");
      // The table name and one column name each hold a backquote, doubled inside backquotes, and a
      // quote.
      st.execute("create table `mysqltest ``odd'name` (id int primary key, `s``e't` set('x','y')," +
                 " constraint odd_uk unique (`s``e't`)) comment='odd ''one'''");
    }
  }

  @AfterClass
  public static void tearDown() throws Exception
  {
    s_conn.close();
  }

  @Test
  public void factoryGivesMySQLDatabaseThatBuildsTableAndView() throws Exception
  {
    // With the factories registered, createDatabase over this connection yields MySQL5 at version
    // 50.
    DBCoreImpl.initFactories();
    Database db = DatabaseFactory.createDatabase("mysql", s_conn);
    assertEquals(MySQL5.class, db.getClass());
    assertEquals(50, db.getDatabaseVersion());
    Schema schema = db.getDefaultSchema();
    assertEquals("test", schema.getName());

    Table t = (Table) db.getObject("TABLE", schema, "mysqltest_t");
    Column[] cols = t.getColumns();
    assertEquals(5, cols.length);
    assertEquals("VARCHAR(20)", cols[1].getDataTypeUsage().toString());
    assertTrue(cols[1].isNotNull());
    assertEquals("'a','b'", cols[2].getDataTypeUsage().getAttributeValue("value_list"));
    assertEquals("'a'", cols[2].getDefault());
    assertEquals("DECIMAL(8, 2)", cols[3].getDataTypeUsage().toString());

    Constraint[] cons = t.getConstraints();
    // Three constraints: PRIMARY, the unique key and the foreign key.
    assertEquals(3, cons.length);
    assertEquals("PRIMARY", PKConstraint.getPrimaryKey(t).getName());
    assertEquals(1, PKConstraint.getPrimaryKey(t).getColumnIDs().length);
    // a key of two columns is read without the table being read again while it is built
    assertEquals(2, ((UniqueConstraint) t.getConstraint("mysqltest_t_uk")).getColumnIDs().length);
    FKConstraint fk = (FKConstraint) t.getConstraint("mysqltest_t_fk");
    assertEquals(FKConstraint.ReferentialAction.CASCADE, fk.getOnDeleteAction());
    // the indexes backing the keys are not listed as indexes
    Index[] idx = t.getIndexes();
    // The only index listed is mysqltest_t_ix, and its first column keeps the DESC order it was
    // declared with.
    assertEquals(1, idx.length);
    assertEquals("mysqltest_t_ix", idx[0].getName());
    assertEquals(Index.IndexType.NORMAL, idx[0].getIndexType());
    IndexObject[] exprs = idx[0].getColumnExpressions();
    assertEquals(2, exprs.length);
    assertEquals(IndexObject.OrderType.DESC, exprs[0].getOrderType());
    assertEquals("it's a table", t.getProperty("Comment"));

    View v = (View) db.getObject("VIEW", schema, "mysqltest_v");
    // The expected text has backquoted, schema-qualified names because it is the view text as the
    // server returns it, not the text given in setUp.
    assertTrue(v.getSQLQuery().getQueryString().contains("where `test`.`mysqltest_t`.`id` > 0"));
    assertEquals(View.Restriction.CHECK_OPTION, v.getRestriction());
    // The LOCAL check option reads back as the same CHECK_OPTION restriction as CASCADED.
    v = (View) db.getObject("VIEW", schema, "mysqltest_lv");
    assertEquals(View.Restriction.CHECK_OPTION, v.getRestriction());
    // a column an index holds is renamed: the index is matched with its copy by ID
    Table renamed = (Table) t.copyTo(null, true);
    // This rename changes the table on the server, so later runs rely on setUp recreating it.
    renamed.getColumn("price").setName("cost");
    db.updateObject(t, renamed);
    assertNotNull(((Table) db.getObject("TABLE", schema, "mysqltest_t")).getColumn("cost"));
  }

  /**
   * MySQL 4 has no information_schema: the comment is read from SHOW CREATE TABLE and the primary
   * key from the driver, and unique keys are left as unique indexes. Names holding quotes and
   * backquotes are quoted in the SHOW statements. A missing table is not found.
   */
  @Test
  public void mysql4ReadsCommentFromCreateTableAndKeepsUniqueKeysAsIndexes() throws Exception
  {
    DBCoreImpl.initFactories();
    // A MySQLDatabaseImpl is built directly rather than through the factory, and it reports
    // version 40.
    Database db = new MySQLDatabaseImpl("mysql4", "root", s_conn);
    assertEquals(40, db.getDatabaseVersion());
    Schema schema = db.getSchema("test");
    // The view that exists on the server gives null at this version, as does a table that is not
    // there.
    assertNull(db.getObject("VIEW", schema, "mysqltest_v"));
    assertNull(db.getObject("TABLE", schema, "mysqltest_missing"));

    // The odd name is passed unquoted, so the quoting is left to the database.
    Table t = (Table) db.getObject("TABLE", schema, "mysqltest `odd'name");
    assertEquals("'x','y'", t.getColumn("s`e't").getDataTypeUsage().getAttributeValue("value_list"));
    assertEquals("odd 'one'", t.getProperty("Comment"));
    Constraint[] cons = t.getConstraints();
    // The unique key odd_uk is not a constraint here, which leaves PRIMARY as the only one.
    assertEquals(1, cons.length);
    assertEquals("PRIMARY", cons[0].getName());
    Index[] idx = t.getIndexes();
    assertEquals(1, idx.length);
    assertEquals("odd_uk", idx[0].getName());
    assertEquals(Index.IndexType.UNIQUE, idx[0].getIndexType());
  }
}
