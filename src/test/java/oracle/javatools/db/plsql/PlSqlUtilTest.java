/*
 * Checks PlSqlUtil against sources parsed with each parser choice. It resolves a call to the
 * overload its arguments fit and resolves references in a body's statements to the stored table
 * and the called subprogram. It also builds a default body from a spec that reparses cleanly, and
 * carries table and procedure renames into stored sources. The parser is picked through a system
 * property that the first test sets for each pass, and tearDown restores its earlier value, so
 * later tests are not affected.
 */
package oracle.javatools.db.plsql;

import java.util.Arrays;
import java.util.Collections;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBCoreImpl;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DummyDBObjectProvider;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.jdbc.JdbcDatabaseDescriptor;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * PlSqlUtil on parsed sources, with each parser: overload resolution, reference resolution and
 * the default body of a spec.
 */
public class PlSqlUtilTest
{
  /**
   * System property read to pick the parser; the first test runs once with "legacy" and once with
   * the property cleared.
   */
  private static final String PARSER = "oracle.javatools.db.plsql.PlSqlParser";

  /**
   * The spec has two GET_SAL overloads: one takes a NUMBER id, the other a VARCHAR2 name and an
   * OUT number. HIRE has a defaulted parameter.
   */
  private static final String SPEC = "PACKAGE emp_api AS\n  g_count NUMBER;\n" +
    "  PROCEDURE hire(p_name VARCHAR2, p_sal NUMBER DEFAULT 0);\n" +
    "  FUNCTION get_sal(p_id NUMBER) RETURN NUMBER;\n  FUNCTION get_sal(p_name VARCHAR2, p_x OUT NUMBER) RETURN NUMBER;\nEND emp_api;";

  /**
   * hire's INSERT writes to EMP and calls get_sal(1), which gives one table reference and one
   * subprogram reference.
   */
  private static final String BODY = "PACKAGE BODY emp_api AS\n" +
    "  PROCEDURE hire(p_name VARCHAR2, p_sal NUMBER DEFAULT 0) IS BEGIN INSERT INTO emp (id) VALUES (get_sal(1)); END;\n" +
    "  FUNCTION get_sal(p_id NUMBER) RETURN NUMBER IS BEGIN RETURN 1; END;\n" +
    "  FUNCTION get_sal(p_name VARCHAR2, p_x OUT NUMBER) RETURN NUMBER IS BEGIN RETURN 2; END;\nEND emp_api;";

  /**
   * JUnit makes a new instance for each test, so this holds the property value from before that
   * test ran.
   */
  private final String m_saved = System.getProperty(PARSER);

  @After
  public void tearDown()
  {
    // System.setProperty rejects a null value, so an absent value is restored by clearing.
    if (m_saved == null)
    {
      System.clearProperty(PARSER);
    }
    else
    {
      System.setProperty(PARSER, m_saved);
    }
  }

  /**
   * The object comes from the provider's factory, gets the source, and gets a temporary ID; every
   * object made here is named EMP_API. The cast requires cls to be a PL/SQL source class.
   */
  private static <T extends DBObject> T source(DummyDBObjectProvider pro, Class<T> cls, Schema hr, String src)
  {
    T obj = pro.getObjectFactory().newObject(cls, hr, "EMP_API");
    ((PlSqlSourceObject) obj).setSource(src);
    obj.setID(TemporaryObjectID.createID(obj));
    return obj;
  }

  @Test
  public void resolvesCallsAndReferencesAndMakesBodies() throws Exception
  {
    // One pass per parser choice; null means the property is cleared rather than set.
    for (String parser : new String[] { "legacy", null })
    {
      if (parser == null)
      {
        System.clearProperty(PARSER);
      }
      else
      {
        System.setProperty(PARSER, parser);
      }
      // A new provider is made on each pass, so objects from the first pass do not leak into the
      // second.
      DummyDBObjectProvider pro = new DummyDBObjectProvider("PlSqlUtilTest", new JdbcDatabaseDescriptor(JdbcDatabase.class));
      pro.createSchema(new Schema("HR"), false);
      Schema hr = pro.getSchema("HR");
      Table emp = new Table("EMP", hr);
      Column id = new Column("ID");
      id.setDataTypeUsage(DataTypeHelper.getDataTypeUsageForString(pro, hr, "INTEGER"));
      emp.addColumn(id);
      pro.createObject(emp, false);
      // The table is read back so that later equality checks compare against the stored instance.
      emp = (Table) pro.getObject("TABLE", hr, "EMP");

      // a call resolves to the overload its arguments fit
      Package spec = source(pro, Package.class, hr, SPEC);
      PlSqlSubProgram[] subs = spec.getSubPrograms();
      // Indexed from the end so that any entries before the three declared subprograms do not
      // shift them: the last is the VARCHAR2 overload, the one before it the NUMBER one.
      PlSqlSubProgram byId = subs[subs.length - 2];
      PlSqlSubProgram byName = subs[subs.length - 1];
      // "(?)" is one argument of unknown kind and picks the one-parameter overload; "(P_NAME,P_X)"
      // picks by named arguments. The parser value is the failure message, so a failure shows
      // which pass broke.
      assertEquals(parser, byId, PlSqlUtil.findPlSqlSubProgram(Arrays.asList("GET_SAL", "(?)"), spec));
      assertEquals(byName, PlSqlUtil.findPlSqlSubProgram(Arrays.asList("GET_SAL", "(P_NAME,P_X)"), spec));
      assertEquals(byId, PlSqlUtil.findPlSqlSubProgram(Arrays.asList("GET_SAL", "(P_ID)"), spec));
      assertEquals(subs[subs.length - 3], PlSqlUtil.findPlSqlSubProgram(Arrays.asList("HIRE", "(?)"), spec));
      // A path starting with the package's own name finds nothing when searched within the spec.
      assertNull(PlSqlUtil.findPlSqlSubProgram(Arrays.asList("EMP_API", "HIRE", "(?)"), spec));

      // references of the body's code resolve to the table and to the subprogram called
      PackageBody body = source(pro, PackageBody.class, hr, BODY);
      PlSqlSubProgram hire = body.getSubPrograms()[0];
      PlSqlStatement insert = hire.getStatements()[0];
      // Depending on the parser, the INSERT is either hire's first statement or nested one level
      // below it; the inner one is taken when present.
      insert = insert.getStatements().length > 0 ? insert.getStatements()[0] : insert;
      assertEquals(emp, PlSqlUtil.findReferences(Arrays.asList("EMP"), pro, insert).get(0).resolveID());
      // The one-argument GET_SAL call resolves to the body's second subprogram, the get_sal(p_id)
      // implementation, as a single ID.
      assertEquals(Collections.singletonList(body.getSubPrograms()[1].getID()),
                   PlSqlUtil.findReferences(Arrays.asList("GET_SAL", "(?)"), pro, insert));

      // the default body of the spec implements each subprogram and parses as a body
      String dflt = PlSqlUtil.getDefaultBodyForSpec(spec, "EMP_API", pro);
      assertTrue(dflt, dflt.startsWith("CREATE OR REPLACE\nPACKAGE BODY EMP_API AS") && dflt.endsWith("END EMP_API;"));
      PackageBody made = source(pro, PackageBody.class, hr, dflt);
      // The generated body is parsed by the same parser and must give no issues.
      assertTrue(dflt, PlSqlUtil.findOrCreateParser(made, pro).getIssues().isEmpty());
      // Subprogram names carry their parameter list after "(", so splitting on it leaves the bare
      // name; the order follows the spec.
      assertEquals(Arrays.asList("HIRE", "GET_SAL", "GET_SAL"), Arrays.asList(made.getSubPrograms()[0].getName().split("\\(")[0],
        made.getSubPrograms()[1].getName().split("\\(")[0], made.getSubPrograms()[2].getName().split("\\(")[0]));
      // The third generated subprogram keeps both parameter names of the VARCHAR2 overload,
      // including the OUT one.
      assertEquals(Arrays.asList("P_NAME", "P_X"), Arrays.asList(made.getSubPrograms()[2].getParameters()[0].getName(),
                                                                 made.getSubPrograms()[2].getParameters()[1].getName()));
    }
  }

  /**
   * Renames by updating the held object with a same-ID copy under the new name, so the provider
   * sees one object renamed.
   */
  private static void rename(DummyDBObjectProvider pro, String type, Schema hr, String name, String newName) throws Exception
  {
    SystemObject held = pro.getObject(type, hr, name);
    SystemObject copy = (SystemObject) held.copyTo(null, IDPolicy.SAME_ID);
    copy.setName(newName);
    pro.updateObject(held, copy);
  }

  /**
   * The renames of a table are carried into the stored sources that name it, a procedure's own
   * rename into its own source.
   */
  @Test
  public void renamesAreCarriedIntoSources() throws Exception
  {
    // Factories are set up first; this provider is built from a name and number instead of a
    // descriptor.
    DBCoreImpl.initFactories();
    DummyDBObjectProvider pro = new DummyDBObjectProvider("PlSqlUtilTestRename", "Oracle Database", 1220);
    pro.createSchema(new Schema("HR"), false);
    Schema hr = pro.getSchema("HR");
    Table emp = pro.getObjectFactory().newObject(Table.class, hr, "O_EMP");
    Column id = new Column("ID");
    id.setDataTypeUsage(DataTypeHelper.getDataTypeUsageForString(pro, hr, "NUMBER"));
    emp.addColumn(id);
    // The ID is set before createObject, as the source helper does.
    emp.setID(TemporaryObjectID.createID(emp));
    pro.createObject(emp, false);
    Trigger trg = pro.getObjectFactory().newObject(Trigger.class, hr, "O_EMP_BI");
    trg.setSource("TRIGGER o_emp_bi BEFORE INSERT ON o_emp FOR EACH ROW BEGIN NULL; END;");
    trg.setID(TemporaryObjectID.createID(trg));
    pro.createObject(trg, false);
    Procedure cnt = pro.getObjectFactory().newObject(Procedure.class, hr, "O_CNT");
    cnt.setSource("PROCEDURE o_cnt(p o_emp.id%TYPE) IS n NUMBER; BEGIN SELECT COUNT(*) INTO n FROM o_emp; END;");
    cnt.setID(TemporaryObjectID.createID(cnt));
    pro.createObject(cnt, false);

    // Two renames in a row: the trigger must end up naming O_STAFF2, so the second rename has to
    // apply to the source the first one already changed.
    rename(pro, "TABLE", hr, "O_EMP", "O_STAFF");
    rename(pro, "TABLE", hr, "O_STAFF", "O_STAFF2");
    rename(pro, "PROCEDURE", hr, "O_CNT", "O_CNT2");
    // Only the table name is rewritten, kept in lower case as the source wrote it; the rest of the
    // trigger text is unchanged.
    assertEquals("TRIGGER o_emp_bi BEFORE INSERT ON o_staff2 FOR EACH ROW BEGIN NULL; END;",
                 ((Trigger) pro.getObject("TRIGGER", hr, "O_EMP_BI")).getSource());
    // The procedure's rename changes its own name, and the table renames change both the %TYPE
    // anchor and the FROM clause.
    assertEquals("PROCEDURE o_cnt2(p o_staff2.id%TYPE) IS n NUMBER; BEGIN SELECT COUNT(*) INTO n FROM o_staff2; END;",
                 ((Procedure) pro.getObject("PROCEDURE", hr, "O_CNT2")).getSource());
  }
}
