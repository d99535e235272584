/*
 * Exercises the SQL Server support without a live server, using java.lang.reflect.Proxy to build
 * JDBC Connection, DatabaseMetaData, PreparedStatement and ResultSet objects that answer only the
 * calls these tests need. DatabaseFactory picks the version class from the reported major version
 * and lists synonyms from scripted rows that the proxies return. The model helper builds one table
 * with a key, a unique constraint and an index, plus a view, inside a DummyDBObjectProvider. The
 * validation and DDL tests then read and change that model. The class-level register step runs
 * before any test, so the factories exist before a database or provider is made.
 */
package oracle.javatools.db.SQLServer;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.javatools.db.CascadeRequiredException;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBCoreImpl;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.DummyDBObjectProvider;
import oracle.javatools.db.Index;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.View;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.ddl.DDLOptions;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.validators.ValidationException;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * SQL Server. No server runs here: the factory is given a stand-in connection that answers only
 * the metadata calls DatabaseFactory, the matcher and the factory make; reading tables and views
 * (the builders) is not run. Modelling and DDL run offline on the registered descriptors.
 */
public class SQLServerTest
{
  @BeforeClass
  public static void register()
  {
    // Fills the registries that DatabaseFactory.createDatabase and DummyDBObjectProvider look up
    // by the "mssql" and "SQLServer" names; without it no creator or descriptor would be found for
    // them.
    DBCoreImpl.initFactories();
  }

  /**
   * A connection whose metadata gives the product name, driver name, major version and user
   * name; anything else (a query included) fails, so the databases are made without querying.
   */
  static Connection connection(final String product, final String driver, final int major)
  {
    // Methods are dispatched by name only, so every overload of a name gets the same answer; the
    // major version is returned boxed and the proxy unboxes it for the int return type.
    final DatabaseMetaData md = (DatabaseMetaData) Proxy.newProxyInstance(
      SQLServerTest.class.getClassLoader(), new Class<?>[] { DatabaseMetaData.class }, (p, m, a) -> {
        switch (m.getName())
        {
          case "getDatabaseProductName": return product;
          case "getDriverName": return driver;
          case "getDatabaseMajorVersion": return major;
          case "getUserName": return "dbo";
          // Throwing for every unlisted method makes an unexpected metadata call fail the test at
          // once instead of quietly returning null.
          default: throw new UnsupportedOperationException(m.getName());
        }
      });
    return (Connection) Proxy.newProxyInstance(
      SQLServerTest.class.getClassLoader(), new Class<?>[] { Connection.class }, (p, m, a) -> {
        // Only getMetaData is answered; prepareStatement, createStatement and every other
        // connection call throw, so a database made on this connection cannot run SQL.
        if ("getMetaData".equals(m.getName()))
        {
          return md;
        }
        throw new UnsupportedOperationException(m.getName());
      });
  }

  /** Rows of texts as a result set. */
  private static ResultSet rows(final String[]... rows)
  {
    // A one-element array holds the cursor so the lambda can change it; it starts at -1, before
    // the first row, as a JDBC result set does.
    final int[] row = { -1 };
    // next advances the cursor and reports whether a row remains; getString reads the 1-based
    // column from the current row, so getString(3) on {"db","dbo","S1"} gives "S1"; every other
    // method returns null.
    return (ResultSet) Proxy.newProxyInstance(SQLServerTest.class.getClassLoader(), new Class<?>[] { ResultSet.class },
      (p, m, a) -> "next".equals(m.getName()) ? ++row[0] < rows.length :
                   "getString".equals(m.getName()) ? rows[row[0]][(Integer) a[0] - 1] : null);
  }

  /** The synonyms S1, S_2 and SX2 of dbo that a LIKE pattern selects, as the driver or the query lists them. */
  private static ResultSet synonyms(Object pattern, boolean driver)
  {
    List<String[]> found = new ArrayList<String[]>();
    for (String name : new String[] { "S1", "S_2", "SX2" })
    {
      // The LIKE pattern becomes a regular expression by mapping % to .* and _ to any one
      // character, so "S_2" selects both S_2 and SX2, and a null pattern selects nothing.
      if (pattern != null && name.matches(((String) pattern).replace("%", ".*").replace("_", ".")))
      {
        // Driver rows follow the getTables layout, with catalog, schema and then the name in the
        // third column; rows for the dictionary query hold only the name in the first column.
        found.add(driver ? new String[] { "db", "dbo", name } : new String[] { name });
      }
    }
    return rows(found.toArray(new String[0][]));
  }

  /**
   * A connection whose dictionary holds the synonyms S1, S_2 and SX2 of dbo: the synonym query answers
   * by its LIKE pattern; the driver's table list gives them too when listsSynonyms.
   */
  private static Connection dictionary(final boolean listsSynonyms)
  {
    // The base connection supplies the product, driver and version answers; the metadata below
    // delegates to it for everything except schemas and tables.
    final Connection md = connection("Microsoft SQL Server", "Microsoft JDBC Driver 12.4 for SQL Server", 11);
    final DatabaseMetaData meta = (DatabaseMetaData) Proxy.newProxyInstance(SQLServerTest.class.getClassLoader(),
      new Class<?>[] { DatabaseMetaData.class }, (p, m, a) -> {
        switch (m.getName())
        {
          case "getSchemas": return rows(new String[] { "dbo" });
          case "getTables":
            // a[3] is the table-types array given to getTables and a[2] its name pattern; synonyms
            // are reported only when listsSynonyms is set and SYNONYM is the first type asked for,
            // and otherwise no tables are listed.
            boolean synonyms = listsSynonyms && "SYNONYM".equals(((String[]) a[3])[0]);
            return synonyms ? synonyms(a[2], true) : rows();
          // Other calls are re-invoked on the base metadata, so a call it does not answer still
          // fails.
          default: return m.invoke(md.getMetaData(), a);
        }
      });
    return (Connection) Proxy.newProxyInstance(SQLServerTest.class.getClassLoader(), new Class<?>[] { Connection.class },
      (p, m, a) -> {
        // Apart from getMetaData, every non-prepareStatement connection call returns null, so
        // calls such as close complete without effect.
        if (!"prepareStatement".equals(m.getName()))
        {
          return "getMetaData".equals(m.getName()) ? meta : null;
        }
        // Each prepared statement keeps the value bound to parameter 2, which the synonym query
        // uses for its LIKE pattern; setNull clears it, and the query then selects nothing.
        final Object[] pattern = new Object[1];
        return Proxy.newProxyInstance(SQLServerTest.class.getClassLoader(), new Class<?>[] { PreparedStatement.class },
          (ps, pm, pa) -> {
            if (pm.getName().startsWith("set") && Integer.valueOf(2).equals(pa[0]))
            {
              pattern[0] = "setNull".equals(pm.getName()) ? null : pa[1];
            }
            // executeQuery picks its answer from the SQL text given to prepareStatement: a query
            // containing "sy.name LIKE" gets the filtered synonyms, and any other query gets the
            // single row dbo; other statement calls return null.
            return !"executeQuery".equals(pm.getName()) ? null : ((String) a[0]).contains("sy.name LIKE") ?
              synonyms(pattern[0], false) : rows(new String[] { "dbo" });
          });
      });
  }

  /** Synonyms come from the dictionary: all of them without a pattern, each once; an exact name only its own. */
  @Test
  public void synonymsAreListedOnceEach() throws Exception
  {
    // Both settings must give the same lists, so when the driver also reports synonyms, names from
    // the two sources must not appear twice.
    for (boolean listsSynonyms : new boolean[] { false, true })
    {
      Database db = DatabaseFactory.createDatabase("mssql", dictionary(listsSynonyms));
      Schema dbo = db.getSchema("dbo");
      // Without a name, all three synonyms are expected, in the order the dictionary lists them.
      assertEquals(Arrays.asList("S1", "S_2", "SX2"), db.listObjects("SYNONYM", dbo));
      // Given as a pattern, the underscore in S_2 matches any one character, so SX2 is returned
      // too; the criteria form on the next line expects exactly one object for that name.
      assertEquals(Arrays.asList("S_2", "SX2"), db.listObjects("SYNONYM", dbo, "S_2"));
      assertEquals(1, db.listObjects(DBObjectCriteria.createCriteria("SYNONYM", dbo, "S_2")).size());
    }
  }

  @Test
  public void factoryMakesEachVersionWithItsBuilders() throws Exception
  {
    // Each row gives the reported major version, the expected class and the version number; 15 is
    // newer than any class here and is expected to map to SQLServer2012 with 110.
    Object[][] cases = {
      { 8, SQLServerDatabaseImpl.class, 80 }, { 9, SQLServer2005.class, 90 },
      { 10, SQLServer2008.class, 100 }, { 11, SQLServer2012.class, 110 }, { 15, SQLServer2012.class, 110 } };
    for (Object[] c : cases)
    {
      Database db = DatabaseFactory.createDatabase("mssql",
        connection("Microsoft SQL Server", "Microsoft JDBC Driver 12.4 for SQL Server", (Integer) c[0]));
      assertEquals(c[1], db.getClass());
      assertEquals("SQLServer", db.getDatabaseType());
      assertEquals(c[2], db.getDatabaseVersion());
      // the builders SQLServerDatabaseImpl registers
      assertEquals(Arrays.asList("SCHEMA", "SYNONYM", "TABLE", "VIEW"), Arrays.asList(db.listObjectTypes()));
    }
  }

  private static Column column(DummyDBObjectProvider pro, String name, String declaration)
  {
    Column c = new Column(name);
    // Parses the declaration with the provider's data types and no schema.
    c.setDataTypeUsage(DataTypeHelper.getDataTypeUsageForString(pro, null, declaration));
    return c;
  }

  /** MSS_T(ID int pk, CODE nvarchar unique, TS datetime2(3)) with an index on TS, and the view MSS_V. */
  private static DummyDBObjectProvider model(int version) throws Exception
  {
    // The version chooses the SQL Server descriptor and with it the data types and validators; at
    // 90 the DATETIME2 column is refused, as the validator test shows.
    DummyDBObjectProvider pro = new DummyDBObjectProvider("mssql", "SQLServer", version);
    pro.createSchema(new Schema("dbo"), false);
    Schema dbo = pro.getSchema("dbo");
    Table t = new Table("MSS_T", dbo);
    Column id = column(pro, "ID", "INT");
    id.setNotNull(true);
    t.addColumn(id);
    Column code = column(pro, "CODE", "NVARCHAR(30)");
    code.setDefault("N'x'");
    t.addColumn(code);
    Column ts = column(pro, "TS", "DATETIME2(3)");
    t.addColumn(ts);
    // The index below refers to TS through a ColumnUsage built from its ID, so TS needs an ID
    // before that index is made.
    ts.setID(TemporaryObjectID.createID(ts));
    PKConstraint pk = new PKConstraint("MSS_T_PK", t);
    pk.addColumn(id);
    pk.setID(TemporaryObjectID.createID(pk));
    t.addConstraint(pk);
    UniqueConstraint uk = new UniqueConstraint("MSS_T_UK", t);
    uk.addColumn(code);
    t.addConstraint(uk);
    Index ix = new Index("MSS_T_IX", t);
    // The index holds a column expression with descending order rather than a plain column, which
    // the DDL writes as (TS DESC).
    ix.addColumnExpression(new IndexObject(new ColumnUsage(ts.getID()), IndexObject.OrderType.DESC));
    t.addIndex(ix);
    View v = new View("MSS_V", dbo);
    v.setSQLQuery(new SQLQuery("SELECT ID, CODE FROM MSS_T"));
    // A ValidationException raised while building the model reaches model's caller; the 2005 check
    // relies on this and expects the message to name MSS_T.TS.
    pro.createObjects(new SystemObject[] { t, v }, false);
    return pro;
  }

  @Test
  public void offlineModelOnTheDescriptorAndItsValidators() throws Exception
  {
    // Version 100 includes DATETIME2, so this model is valid.
    DummyDBObjectProvider pro = model(100);
    Schema dbo = pro.getSchema("dbo");
    Table t = (Table) pro.getObject("TABLE", dbo, "MSS_T");
    // An index is reachable both through its table and as a schema object of type INDEX, and both
    // routes give the same instance.
    assertSame(t.getIndex("MSS_T_IX"), pro.getObject("INDEX", dbo, "MSS_T_IX"));
    assertNotNull(pro.getObject("VIEW", dbo, "MSS_V"));

    // copyTo(null, true) gives a separate copy to edit, so the stored table stays as it is unless
    // updateObject accepts the change.
    Table bad = (Table) t.copyTo(null, true);
    bad.getColumn("ID").setNotNull(false);
    try
    {
      pro.updateObject(t, bad);
      fail("a primary key column is not null");
    }
    catch (ValidationException e)
    {
      // A refused update leaves the original table registered under its name.
      assertSame(t, pro.getObject("TABLE", dbo, "MSS_T"));
    }
    bad = (Table) t.copyTo(null, true);
    // Precision 8 is one digit more than the 7 the expected failure allows.
    bad.getColumn("TS").setDataTypeUsage(DataTypeHelper.getDataTypeUsageForString(pro, null, "DATETIME2(8)"));
    try
    {
      pro.updateObject(t, bad);
      fail("fractional seconds have at most 7 digits");
    }
    catch (ValidationException e)
    {
      // The stored column keeps DATETIME2(3) after the refusal.
      assertEquals("DATETIME2(3)", t.getColumn("TS").getDataTypeUsage().toString());
    }
    // DATETIME2 came with SQL Server 2008: a 2005 model refuses the column
    try
    {
      model(90);
      fail("no DATETIME2 in 2005");
    }
    catch (ValidationException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("MSS_T.TS"));
    }
  }

  @Test
  public void ddlForTableAndView() throws Exception
  {
    // At version 110 the constraints are written inside CREATE TABLE, and the index and the view
    // follow as separate statements, in the order the objects are passed.
    DummyDBObjectProvider pro = model(110);
    Schema dbo = pro.getSchema("dbo");
    Table t = (Table) pro.getObject("TABLE", dbo, "MSS_T");
    assertEquals(Arrays.asList(
      "CREATE TABLE MSS_T (\n  ID INT NOT NULL,\n  CODE NVARCHAR(30) DEFAULT N'x',\n  TS DATETIME2(3),\n" +
      "  CONSTRAINT MSS_T_PK PRIMARY KEY (ID),\n  CONSTRAINT MSS_T_UK UNIQUE (CODE)\n)",
      "CREATE INDEX MSS_T_IX ON MSS_T (TS DESC)",
      "CREATE VIEW MSS_V AS\nSELECT ID, CODE FROM MSS_T"),
      pro.getDDLGenerator().getCreateDDL(new DDLOptions(false, false), t, t.getIndexes()[0],
                                         pro.getObject("VIEW", dbo, "MSS_V")).getStatements());
  }

  /**
   * What the database does to what the driver reports, and to a failed drop: error 3726 (the
   * object is referenced) asks for a cascade, other errors are thrown as they are.
   */
  @Test
  public void normalisingAndDropErrors() throws Exception
  {
    // Built directly as the version 10 class, so no creator is asked; the proxy connection serves
    // only metadata.
    SQLServerDatabaseImpl db = new SQLServer2008("mssql", "dbo", connection("Microsoft SQL Server", "d", 10));
    // Surrounding blanks, lower case and the identity suffix are normalised, so " int identity() "
    // becomes INT; the doubled parentheses around a default are removed, so ((0)) becomes 0.
    assertEquals("INT", db.normaliseDataTypeName(" int identity() "));
    assertEquals("0", db.normaliseDefaultValue(null, "((0))"));

    Table t = new Table("MSS_T", new Schema("dbo"));
    // The SQLException with vendor code 3726 is wrapped in a DBException, the form in which
    // processDeleteException receives a failed drop.
    DBException referenced = new DBException(new SQLException("referenced by a foreign key", "23000", 3726));
    try
    {
      db.processDeleteException(referenced, t);
      fail("3726 needs a cascade");
    }
    catch (CascadeRequiredException e)
    {
      // expected
    }
    // Vendor code 3701 is not the referenced case, so the same exception object must come back
    // unchanged.
    DBException other = new DBException(new SQLException("no such table", "42S02", 3701));
    try
    {
      db.processDeleteException(other, t);
      fail("thrown as it is");
    }
    catch (DBException e)
    {
      assertSame(other, e);
    }
  }
}
