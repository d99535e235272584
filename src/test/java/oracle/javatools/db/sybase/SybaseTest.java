/*
 * Checks that DatabaseFactory builds the right Sybase database class from connection metadata, and
 * that the Enterprise and Anywhere descriptors validate names and types and write create and alter
 * DDL. Connections are dynamic proxies that answer a few calls by method name and throw
 * UnsupportedOperationException for any other. A test therefore fails if the factory needs more
 * than that. The modelling tests share one small schema from model(), built on a
 * DummyDBObjectProvider with the Enterprise 15 type and version, so no server is needed. Factories
 * are registered once, before any test runs.
 */
package oracle.javatools.db.sybase;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.Arrays;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBCoreImpl;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseDescriptor;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.DummyDBObjectProvider;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.Index;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.View;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.datatypes.DataTypeSynonym;
import oracle.javatools.db.ddl.DDL;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.ddl.DDLOptions;
import oracle.javatools.db.diff.GenericDiffEngine;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.sybase.anywhere.AdaptiveServerAnywhereDatabaseImpl;
import oracle.javatools.db.validators.ValidationException;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Sybase Adaptive Server Enterprise and Anywhere. No server runs here: the factory is given a
 * stand-in connection that answers only the metadata calls DatabaseFactory, the matcher and the
 * factory make, and the connection's catalog, which the databases ask for when they register
 * their builders; reading tables and views (the builders) is not run. Modelling and DDL run
 * offline on the registered descriptors.
 */
public class SybaseTest
{
  @BeforeClass
  public static void register()
  {
    // Registers the database factories, so that createDatabase and getDatabaseDescriptor can find
    // the Sybase implementations.
    DBCoreImpl.initFactories();
  }

  /** A connection answering only getMetaData (product, driver, major version, user) and getCatalog. */
  static Connection connection(final String product, final String driver, final int major)
  {
    // Each metadata call is dispatched on the method name alone, whatever its arguments. The major
    // version comes back boxed as an Integer, which the proxy unboxes for the int return type.
    final DatabaseMetaData md = (DatabaseMetaData) Proxy.newProxyInstance(
      SybaseTest.class.getClassLoader(), new Class<?>[] { DatabaseMetaData.class }, (p, m, a) -> {
        switch (m.getName())
        {
          case "getDatabaseProductName": return product;
          case "getDriverName": return driver;
          case "getDatabaseMajorVersion": return major;
          case "getUserName": return "dbo";
          // Any other metadata call fails loudly and names the method, which shows which extra
          // call the factory made.
          default: throw new UnsupportedOperationException(m.getName());
        }
      });
    // getMetaData returns the same metadata proxy every time, and getCatalog always returns
    // "master".
    return (Connection) Proxy.newProxyInstance(
      SybaseTest.class.getClassLoader(), new Class<?>[] { Connection.class }, (p, m, a) -> {
        switch (m.getName())
        {
          case "getMetaData": return md;
          case "getCatalog": return "master";
          default: throw new UnsupportedOperationException(m.getName());
        }
      });
  }

  @Test
  public void factoryMakesEnterpriseByVersionAndAnywhere() throws Exception
  {
    // Each row gives the product, driver, major version, expected class, database type and
    // database version. Major versions 15 and 16 both give the Enterprise 15 class at version 150,
    // while Anywhere reports version 0.
    Object[][] cases = {
      { "Adaptive Server Enterprise", "jConnect (TM) for JDBC (TM)", 12, AdaptiveServerEnterpriseDatabaseImpl.class, "Sybase", 120 },
      { "Adaptive Server Enterprise", "jConnect (TM) for JDBC (TM)", 15, AdaptiveServerEnterprise15DatabaseImpl.class, "Sybase", 150 },
      { "Adaptive Server Enterprise", "jConnect (TM) for JDBC (TM)", 16, AdaptiveServerEnterprise15DatabaseImpl.class, "Sybase", 150 },
      { "SQL Anywhere", "Sybase jConnect JDBC Driver", 11, AdaptiveServerAnywhereDatabaseImpl.class, "SybaseAnywhere", 0 } };
    for (Object[] c : cases)
    {
      Database db = DatabaseFactory.createDatabase("syb", connection((String) c[0], (String) c[1], (Integer) c[2]));
      assertEquals(c[3], db.getClass());
      assertEquals(c[4], db.getDatabaseType());
      assertEquals(c[5], db.getDatabaseVersion());
      // Every database made here lists the same three object types, in this order.
      assertEquals(Arrays.asList("SCHEMA", "TABLE", "VIEW"), Arrays.asList(db.listObjectTypes()));
    }
  }

  private static Column column(DummyDBObjectProvider pro, String name, String declaration, boolean notNull)
  {
    Column c = new Column(name);
    // The declaration is parsed against the provider with a null schema, so only the provider's
    // built-in types are used.
    c.setDataTypeUsage(DataTypeHelper.getDataTypeUsageForString(pro, null, declaration));
    c.setNotNull(notNull);
    return c;
  }

  /**
   * SYB_P(CODE varchar pk, NAME with a default), SYB_C(ID, PCODE nvarchar fk to SYB_P) with an
   * index on PCODE, and the view SYB_V, on the Enterprise 15 descriptor.
   */
  private static DummyDBObjectProvider model() throws Exception
  {
    // Type "Sybase" and version 150 match the Enterprise 15 row of the factory test, so the
    // Enterprise 15 descriptor's types and validators apply.
    DummyDBObjectProvider pro = new DummyDBObjectProvider("ase", "Sybase", 150);
    pro.createSchema(new Schema("dbo"), false);
    Schema dbo = pro.getSchema("dbo");
    Table p = new Table("SYB_P", dbo);
    Column code = column(pro, "CODE", "VARCHAR(10)", true);
    p.addColumn(code);
    Column name = column(pro, "NAME", "UNIVARCHAR(30)", false);
    name.setDefault("'none'");
    p.addColumn(name);
    PKConstraint pk = new PKConstraint("SYB_P_PK", p);
    pk.addColumn(code);
    // The key gets a temporary ID before creation, so the foreign key below can point at it while
    // both tables are still only in memory.
    pk.setID(TemporaryObjectID.createID(pk));
    p.addConstraint(pk);

    Table c = new Table("SYB_C", dbo);
    c.addColumn(column(pro, "ID", "INT", true));
    Column pcode = column(pro, "PCODE", "NVARCHAR(10)", false);
    c.addColumn(pcode);
    FKConstraint fk = new FKConstraint("SYB_C_FK", c);
    fk.addColumn(pcode);
    fk.setReferenceID(pk.getID());
    c.addConstraint(fk);
    Index ix = new Index("SYB_C_IX", c);
    // The index names its column by the column's ID, not by its name.
    ix.addColumnExpression(new IndexObject(new ColumnUsage(pcode.getID()), null));
    c.addIndex(ix);

    View v = new View("SYB_V", dbo);
    v.setSQLQuery(new SQLQuery("SELECT CODE, NAME FROM SYB_P"));
    // All three objects are created in one call. SYB_C's foreign key refers to a key in SYB_P,
    // which is created in the same batch.
    pro.createObjects(new SystemObject[] { p, c, v }, false);
    return pro;
  }

  @Test
  public void offlineModelOnTheEnterpriseDescriptorAndItsValidators() throws Exception
  {
    DummyDBObjectProvider pro = model();
    Schema dbo = pro.getSchema("dbo");
    Table c = (Table) pro.getObject("TABLE", dbo, "SYB_C");
    // The index found by type "INDEX" is the very object the table holds, not a copy.
    assertSame(c.getIndex("SYB_C_IX"), pro.getObject("INDEX", dbo, "SYB_C_IX"));
    assertNotNull(pro.getObject("VIEW", dbo, "SYB_V"));

    // a UNIVARCHAR column cannot reference a VARCHAR key
    Table upd = (Table) c.copyTo(null, true);
    upd.getColumn("PCODE").setDataTypeUsage(DataTypeHelper.getDataTypeUsageForString(pro, null, "UNIVARCHAR(10)"));
    try
    {
      // Changing PCODE to UNIVARCHAR makes the foreign key mix the UNICHAR group with the VARCHAR
      // key, so validation rejects the update.
      pro.updateObject(c, upd);
      fail("UNIVARCHAR and VARCHAR are not compatible");
    }
    catch (ValidationException e)
    {
      // After the failed update the provider still holds the original table object.
      assertSame(c, pro.getObject("TABLE", dbo, "SYB_C"));
    }
    // @@ starts global variables, not names
    Table global = new Table("@@SYB", dbo);
    global.addColumn(column(pro, "A", "INT", false));
    try
    {
      pro.createObject(global, false);
      fail("@@SYB");
    }
    catch (InvalidNameException e)
    {
      // The rejected table is not stored, and the list keeps creation order.
      assertEquals(Arrays.asList("SYB_P", "SYB_C"), pro.listObjects("TABLE", dbo));
    }
  }

  /** The Enterprise identifier rules: characters, @@ and # starts, temporary and quoted names. */
  @Test
  public void enterpriseNamesAndKeyTypes() throws Exception
  {
    DatabaseDescriptor desc = DatabaseFactory.getDatabaseDescriptor(AdaptiveServerEnterpriseDatabaseImpl.class);
    for (String ok : new String[] { "_x", "@v", "a$b#1", "yen\u00a5", "#tmp", "#abcdefghijkl", "\"odd name\"", "\"@@x\"" })
    {
      // These pass, among them "#abcdefghijkl" (13 characters) and a quoted "@@x". Quoting lifts
      // the @@ rule.
      desc.validateName("TABLE", ok);
    }
    // These fail: an unquoted @@ start, a lone #, "#abcdefghijklm" at 14 characters, a leading
    // digit, a hyphen, the reserved word TABLE, 31-character names quoted or not, and a quoted
    // name starting with #.
    for (String bad : new String[] { "@@x", "#", "#abcdefghijklm", "1a", "\"#x\"", "a-b", "TABLE",
                                     "abcdefghijabcdefghijabcdefghij1", "\"abcdefghijabcdefghijabcdefghi\"" })
    {
      try
      {
        desc.validateName("TABLE", bad);
        fail(bad);
      }
      catch (InvalidNameException e)
      {
        // expected
      }
    }
    // character types mix within their group only
    assertTrue(desc.isValidFKDataType(desc.getDataType("NCHAR"), desc.getDataType("VARCHAR")));
    // The UNICHAR types form a group of their own, apart from CHAR and VARCHAR.
    assertTrue(desc.isValidFKDataType(desc.getDataType("UNICHAR"), desc.getDataType("UNIVARCHAR")));
    assertFalse(desc.isValidFKDataType(desc.getDataType("CHAR"), desc.getDataType("UNICHAR")));
    // Integer types of different sizes are not accepted as a key pair either.
    assertFalse(desc.isValidFKDataType(desc.getDataType("INT"), desc.getDataType("SMALLINT")));
  }

  @Test
  public void ddlForTableAndView() throws Exception
  {
    DummyDBObjectProvider pro = model();
    Schema dbo = pro.getSchema("dbo");
    DDLGenerator gen = pro.getDDLGenerator();
    assertTrue(gen instanceof AdaptiveServerDDLGenerator);
    Table c = (Table) pro.getObject("TABLE", dbo, "SYB_C");
    // The objects are passed as two tables, then the index, then the view. The foreign key comes
    // out as a separate ALTER after the index.
    DDL<?> ddl = gen.getCreateDDL(new DDLOptions(false, false), pro.getObject("TABLE", dbo, "SYB_P"), c,
                                  c.getIndexes()[0], pro.getObject("VIEW", dbo, "SYB_V"));
    // nullable columns say NULL, the foreign key has no referential action
    assertEquals(Arrays.asList(
      "CREATE TABLE SYB_P (\n  CODE VARCHAR(10) NOT NULL,\n  NAME UNIVARCHAR(30) DEFAULT 'none' NULL,\n" +
      "  CONSTRAINT SYB_P_PK PRIMARY KEY (CODE)\n)",
      "CREATE TABLE SYB_C (\n  ID INT NOT NULL,\n  PCODE NVARCHAR(10) NULL\n)",
      "CREATE INDEX SYB_C_IX ON SYB_C (PCODE)",
      "ALTER TABLE SYB_C ADD CONSTRAINT SYB_C_FK FOREIGN KEY (PCODE) REFERENCES SYB_P (CODE)",
      "CREATE VIEW SYB_V AS\nSELECT CODE, NAME FROM SYB_P"), ddl.getStatements());
    // In script form each statement is followed by a "go" line, including the last one.
    assertTrue(ddl.toString(true).endsWith("FROM SYB_P\ngo"));

    // Anywhere writes the DDL of generic JDBC, with the Sybase types, its own and then the shared
    // Adaptive Server ones (its own INTEGER stays, not the shared synonym); VARCHAR2 is not Sybase's
    DummyDBObjectProvider any = new DummyDBObjectProvider("asa", "SybaseAnywhere", 0);
    any.createSchema(new Schema("DBA"), false);
    Table a = new Table("SYB_A", any.getSchema("DBA"));
    a.addColumn(column(any, "NOTE", "LONG VARCHAR", false));
    a.addColumn(column(any, "N", "UNSIGNED TINYINT", false));
    a.addColumn(column(any, "D", "DOUBLE", false));
    for (String t : new String[] { "DATETIME", "SMALLDATETIME", "BIT", "MONEY", "TEXT", "IMAGE", "NVARCHAR(10)" })
    {
      // Column names take the first three letters of each type. All seven prefixes differ, so the
      // names stay unique.
      a.addColumn(column(any, "C_" + t.substring(0, 3), t, false));
    }
    View av = new View("SYB_AV", any.getSchema("DBA"));
    av.setSQLQuery(new SQLQuery("SELECT NOTE FROM SYB_A"));
    any.createObjects(new SystemObject[] { a, av }, false);
    assertEquals(Arrays.asList("CREATE TABLE SYB_A (\n  NOTE LONG VARCHAR,\n  N UNSIGNED TINYINT,\n  D DOUBLE,\n" +
                               "  C_DAT DATETIME,\n  C_SMA SMALLDATETIME,\n  C_BIT BIT,\n  C_MON MONEY,\n  C_TEX TEXT,\n" +
                               "  C_IMA IMAGE,\n  C_NVA NVARCHAR(10)\n)",
                               "CREATE VIEW SYB_AV AS\nSELECT NOTE FROM SYB_A"),
                 any.getDDLGenerator().getCreateDDL(null, a, av).getStatements());
    // Anywhere's own INTEGER type is used, not the synonym shared with Enterprise.
    assertFalse(any.getDescriptor().getDataType("INTEGER") instanceof DataTypeSynonym);
    Table bad = new Table("SYB_BAD", any.getSchema("DBA"));
    bad.addColumn(column(any, "X", "VARCHAR2(10)", false));
    try
    {
      // VARCHAR2 is not a known Sybase type, so creating the table fails validation.
      any.createObject(bad, false);
      fail("VARCHAR2");
    }
    catch (ValidationException e)
    {
      // The table that failed validation was not stored.
      assertNull(any.getObject("TABLE", any.getSchema("DBA"), "SYB_BAD"));
    }
  }

  /** The Enterprise forms of altering columns and dropping an index. */
  @Test
  public void enterpriseAlterTemplates() throws Exception
  {
    DummyDBObjectProvider pro = model();
    Schema dbo = pro.getSchema("dbo");
    Table p = (Table) pro.getObject("TABLE", dbo, "SYB_P");
    Table upd = (Table) p.copyTo(null, true);
    // The column is renamed and its default removed in one change. The output must rename first,
    // because the REPLACE statement uses the new name TITLE.
    upd.getColumn("NAME").setName("TITLE");
    upd.getColumn("TITLE").setDefault(null);
    DDLGenerator gen = pro.getDDLGenerator();
    // A removed default is written as REPLACE ... DEFAULT NULL, not as a drop of the default.
    assertEquals(Arrays.asList("EXEC sp_rename 'SYB_P.NAME', 'TITLE'", "ALTER TABLE SYB_P REPLACE TITLE DEFAULT NULL"),
                 gen.getAlterDDL(null, GenericDiffEngine.getDiffEngine(true).difference(p, upd)).getStatements());

    Table c = (Table) pro.getObject("TABLE", dbo, "SYB_C");
    upd = (Table) c.copyTo(null, true);
    upd.removeColumn(upd.getColumn("ID"));
    upd.removeIndex(upd.getIndex("SYB_C_IX"));
    // The index on PCODE is dropped before the column ID. The index is named through its table, as
    // SYB_C.SYB_C_IX.
    assertEquals(Arrays.asList("DROP INDEX SYB_C.SYB_C_IX", "ALTER TABLE SYB_C DROP ID"),
                 gen.getAlterDDL(null, GenericDiffEngine.getDiffEngine(true).difference(c, upd)).getStatements());
  }
}
