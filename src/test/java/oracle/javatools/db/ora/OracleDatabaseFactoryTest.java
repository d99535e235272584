package oracle.javatools.db.ora;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import oracle.javatools.db.DBCoreImpl;
import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.ddl.DDLOptions;
import oracle.javatools.db.jdbc.JdbcDDLDatabase;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The Oracle factory through DBCoreImpl's registrations. No Oracle server runs here, so each
 * connection is a stand-in answering what DatabaseFactory, the registered matchers and the
 * Oracle factory ask: product and driver name, product version (the server banner), major and
 * minor version, user name; and for 12.2 and later the cloud service query, answered with the
 * given service or refused. The database constructors query nothing (their session set-up only
 * runs on a real oracle.jdbc.OracleConnection). Dictionary SQL gets the rows the test gives, by
 * a text the SQL holds, or none. Any other call fails.
 */
public class OracleDatabaseFactoryTest
{
  @BeforeClass
  public static void register()
  {
    DBCoreImpl.initFactories();
  }

  private static Connection connection(String product, int major, int minor, String banner, String cloudService)
  {
    Map<String, Object[][]> answers = new HashMap<>();
    answers.put("CLOUD_SERVICE", (cloudService == null) ? null : new Object[][] { { "SERVICE_ID" }, { cloudService } });
    return connection(product, major, minor, banner, answers, new ArrayList<>());
  }

  /**
   * A connection whose SQL is answered by the rows (column names first) under the first key the
   * SQL holds, or refused for null rows; other SQL gets no rows. The SQL run is logged.
   */
  private static Connection connection(String product, int major, int minor, String banner,
                                       Map<String, Object[][]> answers, List<String> log)
  {
    DatabaseMetaData md = proxy(DatabaseMetaData.class, (p, m, args) ->
      {
        switch (m.getName())
        {
          case "getDatabaseProductName": return product;
          case "getDriverName": return "test JDBC driver";
          case "getDatabaseProductVersion": return banner;
          case "getDatabaseMajorVersion": return major;
          case "getDatabaseMinorVersion": return minor;
          case "getUserName": return "HR";
          default: throw new UnsupportedOperationException(m.getName());
        }
      });
    return proxy(Connection.class, (p, m, args) ->
      {
        switch (m.getName())
        {
          case "getMetaData": return md;
          case "getSchema": return "HR";
          case "prepareStatement":
            String sql = (String) args[0];
            log.add(sql);
            Object[][] rows = answers.entrySet().stream().filter(e -> sql.contains(e.getKey()))
              .map(e -> (e.getValue() == null) ? new Object[0][] : e.getValue()).findFirst().orElse(new Object[][] { {} });
            if (rows.length == 0)
            {
              throw new SQLException("ORA-02003: invalid USERENV parameter");
            }
            List<Object> binds = new ArrayList<>();
            return proxy(PreparedStatement.class, (pp, pm, pargs) ->
              {
                if (pm.getName().startsWith("set") && pargs.length == 2)
                {
                  binds.add(pargs[1]);
                }
                return pm.getName().equals("executeQuery") ? rows(rows, binds) : null;
              });
          default: throw new UnsupportedOperationException(m.getName());
        }
      });
  }

  /**
   * A result set over rows whose first row names the columns; of rows with an OBJECT_TYPE, those
   * of the types bound.
   */
  private static ResultSet rows(Object[][] all, List<Object> binds)
  {
    int type = Arrays.asList(all[0]).indexOf("OBJECT_TYPE");
    Object[][] rows = Arrays.stream(all).filter(r -> r == all[0] || type < 0 || binds.contains(r[type]))
      .toArray(Object[][]::new);
    int[] row = { 0 };
    Object[] last = { null };
    ResultSetMetaData md = proxy(ResultSetMetaData.class, (p, m, args) -> rows[0].length);
    return proxy(ResultSet.class, (p, m, args) ->
      {
        switch (m.getName())
        {
          case "next": return ++row[0] < rows.length;
          case "getMetaData": return md;
          case "wasNull": return last[0] == null;
          case "close": return null;
          default:
            int col = (args[0] instanceof Integer) ? (Integer) args[0] - 1
                                                  : Arrays.asList(rows[0]).indexOf(((String) args[0]).toUpperCase());
            Object v = last[0] = (col < 0 || col >= rows[row[0]].length) ? null : rows[row[0]][col];
            Class<?> t = m.getReturnType();
            if (t == String.class)
            {
              return (v == null) ? null : v.toString();
            }
            Number n = (v instanceof Number) ? (Number) v : 0;
            return (t == int.class) ? (Object) n.intValue() : (t == long.class) ? (Object) n.longValue() : v;
        }
      });
  }

  @SuppressWarnings("unchecked")
  private static <T> T proxy(Class<T> cls, InvocationHandler answer)
  {
    return (T) Proxy.newProxyInstance(OracleDatabaseFactoryTest.class.getClassLoader(), new Class<?>[] { cls }, answer);
  }

  private static void check(Class<?> expected, int version, String product, int major, int minor, String banner,
                            String cloudService) throws Exception
  {
    Database db = DatabaseFactory.createDatabase("conn", connection(product, major, minor, banner, cloudService));
    assertSame(banner, expected, db.getClass());
    assertEquals(banner, version, db.getDatabaseVersion());
  }

  /**
   * Each version's class and number from the metadata: XE and the 12.1 patch level from the
   * banner, DWCS from the session's cloud service, later releases on the 12.2 class, Lite by
   * product name; a server before Oracle8 is left to the generic JDBC database.
   */
  @Test
  public void versionFromMetadata() throws Exception
  {
    check(Oracle8.class, 81, "Oracle", 8, 0, "Oracle8 Release 8.0.6.0.0", null);
    check(Oracle8i.class, 82, "Oracle", 8, 1, "Oracle8i Release 8.1.7.0.0", null);
    check(Oracle9i.class, 91, "Oracle", 9, 0, "Oracle9i Release 9.0.1.0.0", null);
    check(Oracle9iR2.class, 92, "Oracle", 9, 2, "Oracle9i Release 9.2.0.1.0", null);
    check(Oracle10g.class, 100, "Oracle", 10, 1, "Oracle Database 10g Release 10.1.0.2.0", null);
    check(Oracle10gR2.class, 102, "Oracle", 10, 2, "Oracle Database 10g Enterprise Edition Release 10.2.0.1.0", null);
    check(Oracle10gR2XE.class, 101, "Oracle", 10, 2, "Oracle Database 10g Express Edition Release 10.2.0.1.0", null);
    check(Oracle11g.class, 110, "Oracle", 11, 1, "Oracle Database 11g Enterprise Edition Release 11.1.0.6.0", null);
    check(Oracle11gR2.class, 112, "Oracle", 11, 2, "Oracle Database 11g Enterprise Edition Release 11.2.0.4.0", null);
    check(Oracle11gR2XE.class, 111, "Oracle", 11, 2, "Oracle Database 11g Express Edition Release 11.2.0.2.0", null);
    check(Oracle12c.class, 120, "Oracle", 12, 1, "Oracle Database 12c Enterprise Edition Release 12.1.0.1.0", null);
    check(Oracle12c.class, 1210, "Oracle", 12, 1, "Oracle Database 12c Enterprise Edition Release 12.1.0.2.0", null);
    check(Oracle12cR2.class, 1220, "Oracle", 12, 2, "Oracle Database 12c Enterprise Edition Release 12.2.0.1.0", null);
    check(Oracle12cR2.class, 1900, "Oracle", 19, 0, "Oracle Database 19c Enterprise Edition Release 19.0.0.0.0", "OLTP");
    check(Oracle12cDWCS.class, 1221, "Oracle", 19, 0, "Oracle Database 19c Enterprise Edition Release 19.0.0.0.0", "DWCS");
    check(OracleLite.class, 101, "Oracle Lite", 10, 0, "10.0.0.0.0", null);
    check(OracleLite10gR3.class, 103, "Oracle Lite", 10, 3, "10.3.0.2.0", null);
    check(JdbcDDLDatabase.class, 0, "Oracle", 7, 3, "Oracle7 Server Release 7.3.4.0.0", null);
  }

  /**
   * A database made for a version between or after the registered ones is described at its own
   * version, with the descriptor of its class: names grow to 128 characters from 12.2.
   */
  @Test
  public void descriptorFollowsTheDatabase() throws Exception
  {
    Database db = DatabaseFactory.createDatabase("conn", connection("Oracle", 12, 1,
      "Oracle Database 12c Enterprise Edition Release 12.1.0.2.0", null));
    OracleDatabaseDescriptor desc = (OracleDatabaseDescriptor) db.getDescriptor();
    assertEquals(1210, desc.getDatabaseVersion());
    assertSame(Oracle12c.class, desc.getDatabaseClass());
    assertEquals(30, desc.getMaxNameLength("TABLE"));

    db = DatabaseFactory.createDatabase("conn", connection("Oracle", 19, 0,
      "Oracle Database 19c Enterprise Edition Release 19.0.0.0.0", null));
    desc = (OracleDatabaseDescriptor) db.getDescriptor();
    assertSame(Oracle122DatabaseDescriptor.class, desc.getClass());
    assertEquals(1900, desc.getDatabaseVersion());
    assertEquals(128, desc.getMaxNameLength("TABLE"));
    assertEquals(30, desc.getMaxNameLength("TABLESPACE"));
  }

  /**
   * Reading from the dictionary of an 11gR2 and a 12c server: each type the standard list query
   * serves is listed by name pattern (sequences from 12c by their own query); a range-partitioned
   * table comes with its partitions and their LOB descriptors, and with its indexes, a domain
   * index on an expression too; a listing for a remote database reads the SYS views over its link.
   */
  @Test
  public void readsTheDictionary() throws Exception
  {
    String[] types = { "VIEW", "PACKAGE", "PROCEDURE", "FUNCTION", "TRIGGER", "INDEX", "TYPE BODY", "SEQUENCE" };
    Object[][] objects = new Object[types.length + 1][];
    objects[0] = new Object[] { "OBJECT_NAME", "OBJECT_TYPE" };
    for (int i = 0; i < types.length; i++)
    {
      objects[i + 1] = new Object[] { "O" + i, types[i] };
    }
    Map<String, Object[][]> answers = new LinkedHashMap<>();
    answers.put("ALL_SEQUENCES_QUERY", new Object[][] { { "OBJECT_NAME" }, { "O7" } });
    answers.put("O.OBJECT_TYPE IN (", objects);
    answers.put("ALL_TABLE_ORACLE_QUERY", new Object[][] { { "TABLE_NAME" }, { "SALES" } });
    answers.put("A.PARTITIONED", new Object[][] { { "TEMPORARY" }, { "N", null, null, "YES", "NO" } });
    answers.put("C.COLUMN_NAME, C.DATA_TYPE", new Object[][] { { "COLUMN_NAME" },
      { "AMOUNT", "NUMBER", null, 22, null, null, "Y" }, { "DOC", "CLOB", null, 4000, null, null, "Y" } });
    answers.put("ALL_TABLE_PARTITIONS_TYPE_QUERY", new Object[][] { { "PARTITIONING_TYPE" }, { "RANGE", "NONE", "AMOUNT" } });
    answers.put("all_tab_partitions", new Object[][] { { "PARTITION_NAME", "HIGH_VALUE" }, { "P50", "50" }, { "PMAX", "MAXVALUE" } });
    answers.put("ALL_LOB_PARTITIONS", new Object[][] { { "COLUMN_NAME", "NAME", "CACHE" }, { "DOC", "P50", "NO" }, { "DOC", "PMAX", "NO" } });
    answers.put("ALL_INDEX_PER_TAB_QUERY", new Object[][] { { "INDEX_NAME" }, { "DOC_IX", "HR", null, "NONUNIQUE", "FUNCTION-BASED DOMAIN" } });
    for (String banner : new String[] { "Oracle Database 11g Enterprise Edition Release 11.2.0.4.0",
                                        "Oracle Database 12c Enterprise Edition Release 12.1.0.2.0" })
    {
      List<String> log = new ArrayList<>();
      Database db = DatabaseFactory.createDatabase("conn", connection("Oracle", banner.contains("11g") ? 11 : 12,
        banner.contains("11g") ? 2 : 1, banner, answers, log));
      Schema hr = db.getSchema("HR");
      DBObjectCriteria<SystemObject> crit = null;
      for (int i = 0; i < types.length; i++)
      {
        crit = new DBObjectCriteria<>(SystemObject.class, new String[] { types[i] });
        crit.setSchema(hr);
        assertEquals(banner, "[" + types[i] + " O" + i + "]", listed(db, crit));
      }

      Table table = db.getObject("TABLE", hr, "SALES");
      StringBuilder parts = new StringBuilder();
      for (TablePartition part : ((OracleTablePartitions) table.getProperty("OracleTablePartitions")).getPartitions())
      {
        parts.append(part.getName()).append(Arrays.toString(part.getValues())).append(part.getLOBDescriptors().length).append(' ');
      }
      assertEquals(banner, "P50[50]1 PMAX[MAXVALUE]1 ", parts.toString());
      assertEquals(banner, "DOC_IX", table.getIndexes()[0].getName());

      log.clear();
      crit.setDatabaseName("REMOTE");
      assertEquals(banner, "[SEQUENCE O7]", listed(db, crit));
      assertTrue(log.get(0), log.get(0).contains("SYS.ALL_OBJECTS@REMOTE") &&
                             !log.get(0).replaceAll("SYS\\.\\w+@REMOTE", "").contains("SYS."));
    }
  }

  /**
   * A listing builds none of the objects it lists, though their rows give a last DDL time: one
   * statement each. An object listed over a database link is then read over that link, whatever
   * the case of the SYS views its queries name; a SYS function it calls is not.
   */
  @Test
  public void listsWithoutBuildingAndReadsRemoteObjectsOverTheirLink() throws Exception
  {
    Timestamp t = new Timestamp(0);
    Map<String, Object[][]> answers = new LinkedHashMap<>();
    answers.put("ALL_SEQUENCES_QUERY", new Object[][] { { "OBJECT_NAME" }, { "S1" } });
    answers.put("O.OBJECT_TYPE IN (", new Object[][] { { "OBJECT_NAME", "OBJECT_TYPE", "OBJECT_ID", "LAST_DDL_TIME" },
      { "E1", "INDEX", 1, t }, { "E2", "INDEX", 2, t }, { "EMP_V", "VIEW", 3, t }, { "S1", "SEQUENCE", 4, t } });
    answers.put("ALL_TABLE_ORACLE_QUERY", new Object[][] { { "TABLE_NAME" }, { "SALES" } });
    answers.put("A.PARTITIONED", new Object[][] { { "TEMPORARY" }, { "N", null, null, "YES", "NO" } });
    answers.put("C.COLUMN_NAME, C.DATA_TYPE", new Object[][] { { "COLUMN_NAME" }, { "AMOUNT", "NUMBER", null, 22, null, null, "Y" } });
    answers.put("ALL_TABLE_PARTITIONS_TYPE_QUERY", new Object[][] { { "PARTITIONING_TYPE" }, { "RANGE", "NONE", "AMOUNT" } });
    answers.put("all_tab_partitions", new Object[][] { { "PARTITION_NAME", "HIGH_VALUE" }, { "P50", "50" } });
    answers.put("ALL_XML_SCHEMA_QUERY", new Object[][] { { "OBJECT_NAME" }, { "s.xsd", "XML SCHEMA" } });
    answers.put("ALL_XML_SCHEMA_OBJECT_QUERY", new Object[][] { { "SCHEMA" }, { "<schema/>" } });
    for (int minor : new int[] { 2, 1 })
    {
      List<String> log = new ArrayList<>();
      String banner = (minor == 2) ? "Oracle Database 11g Release 11.2.0.4.0" : "Oracle Database 12c Release 12.1.0.2.0";
      Database db = DatabaseFactory.createDatabase("conn", connection("Oracle", 13 - minor, minor, banner, answers, log));
      DBObjectCriteria<SystemObject> crit = new DBObjectCriteria<>(SystemObject.class, new String[] { "VIEW" });
      crit.setSchema(db.getSchema("HR"));
      assertEquals(banner, "[VIEW EMP_V]", listed(db, crit));
      log.clear();
      crit.setTypes(new String[] { "INDEX" });
      crit.setNameLike("E%");
      assertEquals(banner, "[INDEX E1, INDEX E2]", listed(db, crit));
      assertEquals(banner, 1, log.size());

      crit.setNameLike(null);
      crit.setDatabaseName("REMOTE");
      log.clear();
      for (String type : new String[] { "VIEW", "SEQUENCE", "TABLE" })
      {
        crit.setTypes(new String[] { type });
        for (SystemObject o : db.listObjects(crit))
        {
          Object parts = o.getProperty(o instanceof Table ? "OracleTablePartitions" : "comment");
          assertEquals(o instanceof Table ? 1 : 0, (parts instanceof OracleTablePartitions) ? ((OracleTablePartitions) parts).getPartitions().length : 0);
        }
      }
      crit.setTypes(new String[] { "XML SCHEMA" });
      assertEquals("<schema/>", ((XMLSchema) db.listObjects(crit).iterator().next()).getSource());
      String sql = String.join("\n", log);
      assertTrue(sql, sql.contains("SYS.ALL_VIEWS@REMOTE") && sql.contains("SYS.ALL_SEQUENCES@REMOTE") &&
                      sql.contains("sys.all_tab_partitions@REMOTE") && sql.contains("sys.xmltype.getClobVal(SCHEMA)") &&
                      !sql.replaceAll("(?i)(SYS\\.|V\\$)\\w+@REMOTE|sys.xmltype.getClobVal\\(", "").matches("(?is).*(SYS\\.|V\\$).*"));
    }
  }

  /**
   * A table range partitioned with a list subpartition template, read from the dictionary of an
   * 11gR2 and a 12c server, keeps its subpartition key columns, whichever property its builder
   * fills in first, and the LOB storage of its template; its MAX_EXTENTS of UNLIMITED is written
   * as UNLIMITED.
   */
  @Test
  public void readsCompositePartitionsAndUnlimitedExtents() throws Exception
  {
    Map<String, Object[][]> answers = new LinkedHashMap<>();
    answers.put("ALL_TABLE_ORACLE_QUERY", new Object[][] { { "TABLE_NAME" }, { "SALES" } });
    answers.put("A.PARTITIONED", new Object[][] { { "TEMPORARY" }, { "N", null, null, "YES", "NO" } });
    answers.put("C.COLUMN_NAME, C.DATA_TYPE", new Object[][] { { "COLUMN_NAME" },
      { "AMOUNT", "NUMBER", null, 22, null, null, "Y" }, { "REGION", "CHAR", null, 1, null, null, "Y" },
      { "DOC", "CLOB", null, 4000, null, null, "Y" } });
    answers.put("ALL_LOB_TEMPLATES", new Object[][] { { "NAME", "LOB_SEGMENT_NAME", "COLUMN_NAME" }, { "SN", "SN_DOC", "DOC" } });
    answers.put("ALL_TABLE_PARTITIONS_TYPE_QUERY", new Object[][] { { "PARTITIONING_TYPE" }, { "RANGE", "LIST", "AMOUNT" } });
    answers.put("ALL_SUBPART_KEY_COLUMNS", new Object[][] { { "COLUMN_NAME" }, { "REGION" } });
    answers.put("ALL_SUBPARTITION_TEMPLATES", new Object[][] { { "SUBPARTITION_NAME", "HIGH_BOUND" }, { "SN", "'N'" } });
    answers.put("all_tab_partitions", new Object[][] { { "PARTITION_NAME", "HIGH_VALUE" }, { "PMAX", "MAXVALUE" } });
    Object[][] storage = { { "MAX_EXTENTS" }, { new BigDecimal("2147483645") } };
    answers.put("ALL_TABLE_PROPERTIES_QUERY", storage);
    answers.put("def_max_extents", storage);
    for (String banner : new String[] { "Oracle Database 11g Enterprise Edition Release 11.2.0.4.0",
                                        "Oracle Database 12c Enterprise Edition Release 12.1.0.2.0" })
    {
      Database db = DatabaseFactory.createDatabase("conn", connection("Oracle", banner.contains("11g") ? 11 : 12,
        banner.contains("11g") ? 2 : 1, banner, answers, new ArrayList<>()));
      Table table = db.getObject("TABLE", db.getSchema("HR"), "SALES");
      String ddl = db.getDDLGenerator().getCreateDDL(new DDLOptions(false, false), table).getStatements().get(0);
      assertTrue(ddl, ddl.contains("STORAGE\n(\n  MAXEXTENTS UNLIMITED\n)") &&
                      ddl.contains("PARTITION BY RANGE (AMOUNT)\nSUBPARTITION BY LIST (REGION)\nSUBPARTITION TEMPLATE") &&
                      ddl.contains("SUBPARTITION SN VALUES ('N')\n  LOB (DOC) STORE AS SN_DOC"));
    }
    // a 9.2 table keeps both its INITRANS and its MAXTRANS
    answers.put("A.PARTITIONED", new Object[][] { { "TEMPORARY" }, { "N", null, null, "NO", "NO" } });
    answers.put("ALL_TABLE_PROPERTIES_ORACLE9_QUERY", new Object[][] { { "INI_TRANS", "MAX_TRANS" }, { 2, 255 } });
    Database db = DatabaseFactory.createDatabase("conn", connection("Oracle", 9, 2, "Oracle9i Release 9.2.0.1.0", answers, new ArrayList<>()));
    String ddl = db.getDDLGenerator().getCreateDDL(new DDLOptions(false, false), db.getObject("TABLE", db.getSchema("HR"), "SALES")).getStatements().get(0);
    assertTrue(ddl, ddl.contains("INITRANS 2\nMAXTRANS 255"));
  }

  /**
   * A 12.2 table's column in-memory settings, read from V$IM_COLUMN_LEVEL, are written in its
   * CREATE DDL.
   */
  @Test
  public void writesTheInMemoryColumnSettingsItReads() throws Exception
  {
    Map<String, Object[][]> answers = new LinkedHashMap<>();
    answers.put("ALL_TABLE_ORACLE_QUERY", new Object[][] { { "TABLE_NAME" }, { "SALES" } });
    answers.put("A.PARTITIONED", new Object[][] { { "TEMPORARY" }, { "N", null, null, "NO", "NO" } });
    answers.put("ALL_TABLE_PROPERTIES_QUERY", new Object[][] { { "INMEMORY" }, { "ENABLED" } });
    answers.put("C.COLUMN_NAME, C.DATA_TYPE", new Object[][] { { "COLUMN_NAME" },
      { "AMOUNT", "NUMBER", null, 22, null, null, "Y" }, { "DOC", "CLOB", null, 4000, null, null, "Y" } });
    answers.put("V$IM_COLUMN_LEVEL", new Object[][] { { "COLUMN_NAME", "INMEMORY_COMPRESSION" },
      { "AMOUNT", "FOR QUERY HIGH" }, { "DOC", "NO INMEMORY" } });
    Database db = DatabaseFactory.createDatabase("conn", connection("Oracle", 12, 2,
      "Oracle Database 12c Enterprise Edition Release 12.2.0.1.0", answers, new ArrayList<>()));
    Table table = db.getObject("TABLE", db.getSchema("HR"), "SALES");
    String ddl = db.getDDLGenerator().getCreateDDL(new DDLOptions(false, false), table).getStatements().get(0);
    assertTrue(ddl, ddl.endsWith("\nINMEMORY\nINMEMORY MEMCOMPRESS FOR QUERY HIGH (AMOUNT)\nNO INMEMORY (DOC)"));
  }

  private static String listed(Database db, DBObjectCriteria<SystemObject> crit) throws Exception
  {
    return db.listObjects(crit).stream().map(o -> o.getType() + " " + o.getName()).collect(Collectors.toList()).toString();
  }
}
