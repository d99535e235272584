/*
 * Runs every test twice through JUnit's Parameterized runner: once with the parser property set to
 * "legacy" and once with it cleared. setUp saves and sets the property, then builds a fresh
 * provider with validators for packages, package bodies and triggers, schema HR and table EMP(ID,
 * NAME, SAL). tearDown puts the property back. Tests make source objects through the provider's
 * factory, so they carry the descriptor's builder, and each object's source is read when the test
 * asks for subprograms, references, issues or derived properties. The tests check the model built
 * from those sources, the place and text of syntax issues, the properties read without a parser,
 * the cascade trigger lister and the validators run by createObject.
 */
package oracle.javatools.db.plsql.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.DummyDBObjectProvider;
import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.jdbc.JdbcDatabaseDescriptor;
import oracle.javatools.db.plsql.CascadeTriggerLister;
import oracle.javatools.db.plsql.Function;
import oracle.javatools.db.plsql.ObjectInfo;
import oracle.javatools.db.plsql.Package;
import oracle.javatools.db.plsql.PackageBody;
import oracle.javatools.db.plsql.PlSqlBlock;
import oracle.javatools.db.plsql.PlSqlDerivedPropertySupport;
import oracle.javatools.db.plsql.PlSqlReference;
import oracle.javatools.db.plsql.PlSqlSourceObject;
import oracle.javatools.db.plsql.PlSqlStatement;
import oracle.javatools.db.plsql.PlSqlSubProgram;
import oracle.javatools.db.plsql.PlSqlUtil;
import oracle.javatools.db.plsql.Procedure;
import oracle.javatools.db.plsql.Trigger;
import oracle.javatools.db.plsql.Type;
import oracle.javatools.db.plsql.TypeBody;
import oracle.javatools.db.validators.PackageValidator;
import oracle.javatools.db.validators.PlSqlValidator;
import oracle.javatools.db.validators.TriggerValidator;
import oracle.javatools.db.validators.ValidationException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The PL/SQL parsers, each picked by the factory from the system property, through a provider as
 * the program uses them: sources parsed into the model, syntax issues, derived properties and the
 * validators.
 */
@RunWith(Parameterized.class)
public class PlSqlParserTest
{
  /**
   * The run name is the parameter value, so a null parameter shows as "null".
   */
  @Parameterized.Parameters(name = "{0}")
  public static Collection<Object[]> parsers()
  {
    return Arrays.asList(new Object[][] { { "legacy" }, { null } });
  }

  /**
   * The spec is schema-qualified and holds a comment, a variable, a record type, HIRE and two
   * GET_SAL overloads.
   */
  static final String SPEC = "PACKAGE hr.emp_api AS\n  -- hires\n  g_count NUMBER := 0;\n" +
    "  TYPE rec_t IS RECORD (a NUMBER);\n  PROCEDURE hire(p_name IN VARCHAR2, p_sal NUMBER DEFAULT 0);\n" +
    "  FUNCTION get_sal(p_id NUMBER) RETURN NUMBER;\n  FUNCTION get_sal(p_name VARCHAR2) RETURN NUMBER;\nEND emp_api;";

  /**
   * The private LOG_IT comes first, so HIRE is subprogram 1. HIRE holds an IF/ELSE, a FOR loop, a
   * SELECT from EMP and a call to LOG_IT; the last function calls get_sal with a named argument.
   */
  static final String BODY = "CREATE OR REPLACE PACKAGE BODY emp_api AS\n" +
    "  PROCEDURE log_it(p_msg VARCHAR2) IS BEGIN INSERT INTO emp (name) VALUES (p_msg); END;\n" +
    "  PROCEDURE hire(p_name IN VARCHAR2, p_sal NUMBER DEFAULT 0) IS\n    v_id NUMBER;\n  BEGIN\n" +
    "    SELECT MAX(id) INTO v_id FROM emp;\n    IF p_sal > 10 THEN log_it(p_name); ELSE NULL; END IF;\n" +
    "    FOR i IN 1..2 LOOP g_count := g_count + i; END LOOP;\n" +
    "  EXCEPTION WHEN OTHERS THEN RAISE;\n  END hire;\n" +
    "  FUNCTION get_sal(p_id NUMBER) RETURN NUMBER IS BEGIN RETURN 1; END;\n" +
    "  FUNCTION get_sal(p_name VARCHAR2) RETURN NUMBER IS BEGIN RETURN get_sal(p_id => 1); END;\nEND emp_api;";

  /**
   * The trailing ALTER TRIGGER ... DISABLE lies after the object's end and leaves the trigger read
   * as disabled.
   */
  private static final String TRIGGER = "CREATE OR REPLACE TRIGGER emp_trg BEFORE INSERT OR UPDATE OF sal, name ON emp\n" +
    "REFERENCING NEW AS n FOR EACH ROW\nBEGIN\n  :n.id := 1;\nEND;\nALTER TRIGGER emp_trg DISABLE;";

  /**
   * Each timing-point section ends with its own END, and the object is followed by "/" and an
   * ALTER.
   */
  private static final String COMPOUND = "TRIGGER emp_ct FOR INSERT ON emp COMPOUND TRIGGER\n  g_n NUMBER;\n" +
    "  BEFORE STATEMENT IS BEGIN g_n := 0; END BEFORE STATEMENT;\n  AFTER EACH ROW IS BEGIN g_n := 1; END AFTER EACH ROW;\n" +
    "END emp_ct;\n/\nALTER TRIGGER emp_ct DISABLE;";

  /**
   * The ALTER TYPE after the type adds the CITY attribute read from this source.
   */
  private static final String TYPE = "TYPE addr_t AS OBJECT (street VARCHAR2(30), zip NUMBER,\n" +
    "  MEMBER FUNCTION label RETURN VARCHAR2, STATIC PROCEDURE reset(p NUMBER)) NOT FINAL;\n" +
    "ALTER TYPE addr_t ADD ATTRIBUTE city VARCHAR2(20) CASCADE;";

  private static final String TYPE_BODY = "TYPE BODY addr_t AS\n" +
    "  MEMBER FUNCTION label RETURN VARCHAR2 IS BEGIN RETURN street; END;\n" +
    "  STATIC PROCEDURE reset(p NUMBER) IS BEGIN NULL; END;\nEND;";

  /**
   * The parser property value for this run; null means the property is cleared.
   */
  private final String m_parser;

  private String m_saved;

  private DummyDBObjectProvider m_pro;

  private Schema m_hr;

  private Table m_emp;

  public PlSqlParserTest(String parser)
  {
    m_parser = parser;
  }

  @Before
  public void setUp() throws DBException
  {
    // Saved before any change so tearDown can restore it.
    m_saved = System.getProperty(PlSqlParserFactoryImpl.PARSER);
    if (m_parser == null)
    {
      System.clearProperty(PlSqlParserFactoryImpl.PARSER);
    }
    else
    {
      System.setProperty(PlSqlParserFactoryImpl.PARSER, m_parser);
    }
    m_pro = new DummyDBObjectProvider("PlSqlParserTest", new JdbcDatabaseDescriptor(JdbcDatabase.class));
    // Registered validators are run by createObject, which the validator test depends on.
    m_pro.registerValidator(Package.TYPE, new PackageValidator(m_pro));
    m_pro.registerValidator(PackageBody.TYPE, new PlSqlValidator(m_pro, true));
    m_pro.registerValidator(Trigger.TYPE, new TriggerValidator(m_pro));
    m_pro.createSchema(new Schema("HR"), false);
    m_hr = m_pro.getSchema("HR");
    // The stored EMP table that resolved references and trigger base IDs are compared with.
    m_emp = table(m_pro, m_hr, "EMP", "ID", "NAME", "SAL");
  }

  @After
  public void tearDown()
  {
    if (m_saved == null)
    {
      System.clearProperty(PlSqlParserFactoryImpl.PARSER);
    }
    else
    {
      System.setProperty(PlSqlParserFactoryImpl.PARSER, m_saved);
    }
  }

  /** A table of INTEGER columns, stored in the provider. */
  static Table table(DummyDBObjectProvider pro, Schema schema, String name, String... columns) throws DBException
  {
    Table t = new Table(name, schema);
    for (String c : columns)
    {
      Column col = new Column(c);
      col.setDataTypeUsage(DataTypeHelper.getDataTypeUsageForString(pro, schema, "INTEGER"));
      t.addColumn(col);
    }
    pro.createObject(t, false);
    // Returns the object as read back from the provider, not the local instance, so identity
    // checks match what resolution returns.
    return (Table) pro.getObject("TABLE", schema, name);
  }

  /** A source object made by the provider's factory, so it has the descriptor's builder. */
  static <T extends DBObject> T source(DummyDBObjectProvider pro, Class<T> cls, Schema schema, String name, String src)
  {
    T obj = pro.getObjectFactory().newObject(cls, schema, name);
    ((PlSqlSourceObject) obj).setSource(src);
    // a new object has a temporary ID until the provider stores it
    obj.setID(TemporaryObjectID.createID(obj));
    return obj;
  }

  static List<String> names(DBObject[] objs)
  {
    // Names are kept in array order.
    List<String> names = new ArrayList<String>();
    for (DBObject o : objs)
    {
      names.add(o.getName());
    }
    return names;
  }

  /** All statements below a block, depth first. */
  private static void statements(PlSqlStatement s, List<PlSqlStatement> all)
  {
    for (PlSqlStatement c : s.getStatements())
    {
      // Pre-order: a statement is added before the statements nested in it.
      all.add(c);
      statements(c, all);
    }
  }

  @Test
  public void parsesSourcesIntoTheModel() throws Exception
  {
    Package spec = source(m_pro, Package.class, m_hr, "EMP_API", SPEC);
    // Only the last three names are compared, since the list may hold more entries before them.
    // Names include parameter names and types, but not modes or defaults.
    assertEquals(Arrays.asList("HIRE(P_NAME VARCHAR2,P_SAL NUMBER)", "GET_SAL(P_ID NUMBER)", "GET_SAL(P_NAME VARCHAR2)"),
                 names(spec.getSubPrograms()).subList(names(spec.getSubPrograms()).size() - 3, spec.getSubPrograms().length));
    assertEquals(Arrays.asList("G_COUNT"), names(spec.getVariables()));
    assertEquals(Arrays.asList("REC_T"), names(spec.getDatatypes()));
    assertEquals("-- hires", spec.getComments()[0].getText().trim());
    // Non-ASCII characters in a literal come before the comment, which must still be found with
    // its text intact.
    Package umlauts = source(m_pro, Package.class, m_hr, "U", "PACKAGE u AS\n  g VARCHAR2(9) := '\u00e4\u00e4\u00e4\u00e4\u00e4\u00e4';\n  -- g\nEND;");
    assertEquals("-- g", umlauts.getComments()[0].getText().trim());
    PlSqlParser p = PlSqlUtil.findOrCreateParser(spec, m_pro);
    assertTrue(p.getTypeToken().matches("PACKAGE") && p.getNameToken().matches("emp_api") && p.getSchemaToken().matches("hr"));
    // The object spans from offset 0 to its final semicolon, SPEC.length() - 1, inclusive.
    assertEquals(0, p.getStartOffsetOfObject());
    assertEquals(SPEC.length() - 1, p.getEndOffsetOfObject());

    PackageBody body = source(m_pro, PackageBody.class, m_hr, "EMP_API", BODY);
    // Index 1 because LOG_IT is declared first.
    PlSqlSubProgram hire = body.getSubPrograms()[1];
    assertEquals(Arrays.asList("P_NAME", "P_SAL"), names(hire.getParameters()));
    assertEquals("0", hire.getParameters()[1].getDefaultValue());
    assertEquals(Arrays.asList("V_ID"), names(hire.getVariables()));
    List<PlSqlStatement> stmts = new ArrayList<PlSqlStatement>();
    statements(hire, stmts);
    List<PlSqlStatement.Type> kinds = new ArrayList<PlSqlStatement.Type>();
    List<DBObject> targets = new ArrayList<DBObject>();
    for (PlSqlStatement s : stmts)
    {
      kinds.add(s.getStatementType());
      for (PlSqlReference r : s.getReferences())
      {
        // An unresolved reference is recorded as null so it does not stop the walk.
        targets.add(r.getReferenceID() == null ? null : r.getReferenceID().resolveID());
      }
    }
    // containsAll is used because other statement kinds may also appear.
    assertTrue(kinds.toString(), kinds.containsAll(Arrays.asList(PlSqlStatement.Type.IF, PlSqlStatement.Type.ELSE,
                                                                 PlSqlStatement.Type.FOR_LOOP)));
    assertTrue(targets.contains(m_emp));
    // The call inside the IF resolves to LOG_IT, the body's first subprogram, and the SELECT's
    // FROM resolves to EMP.
    assertTrue(targets.contains(body.getSubPrograms()[0]));
    assertEquals("NUMBER", body.getSubPrograms()[2].getReturnTypeReference().getReferenceNames()[0]);

    Function f = source(m_pro, Function.class, m_hr, "GET_NAME", "FUNCTION get_name(p_id NUMBER) RETURN VARCHAR2 IS\n" +
      "  v VARCHAR2(10);\nBEGIN\n  SELECT name INTO v FROM emp WHERE id = p_id;\n  RETURN v;\nEND;");
    assertEquals(Arrays.asList("P_ID"), names(f.getParameters()));
    assertEquals("VARCHAR2", f.getReturnTypeReference().getReferenceNames()[0]);
    assertEquals(Arrays.asList("V"), names(f.getVariables()));
    // parameters read before the source was built are not added again by it
    assertEquals(Arrays.asList("P_ID"), names(f.getParameters()));
    // a column locked by FOR UPDATE OF is the table's column
    Procedure lock = source(m_pro, Procedure.class, m_hr, "LOCK_SAL", "PROCEDURE lock_sal IS\n  v NUMBER;\nBEGIN\n" +
      "  SELECT id INTO v FROM emp FOR UPDATE OF sal;\nEND;");
    stmts.clear();
    statements(lock, stmts);
    List<List<String>> locked = new ArrayList<List<String>>();
    for (PlSqlStatement s : stmts)
    {
      for (PlSqlReference r : s.getReferences())
      {
        locked.add(Arrays.asList(r.getReferenceNames()));
      }
    }
    // The FOR UPDATE OF column shows as the pair EMP, SAL.
    assertTrue(locked.toString(), locked.contains(Arrays.asList("EMP", "SAL")));
    // a spec cursor may have RETURN without a query; the legacy parser lists a cursor's parameters
    Package curs = source(m_pro, Package.class, m_hr, "CURS", "PACKAGE curs AS\n" +
      "  CURSOR c_open(p_since DATE, p_min NUMBER) IS SELECT 1 FROM dual;\n  CURSOR c(p NUMBER) RETURN emp%ROWTYPE;\nEND;");
    // Both cursor forms, with a query and with only RETURN, must parse with no issues.
    assertTrue(PlSqlUtil.findOrCreateParser(curs, m_pro).getIssues().isEmpty());
    // These checks run only when the property is cleared.
    if (m_parser != null)
    {
      assertEquals(Arrays.asList("P_SINCE", "P_MIN"), names(curs.getSubPrograms()[0].getParameters()));
      // a compound trigger ends at its last END, not at its first semicolon
      Trigger ct = source(m_pro, Trigger.class, m_hr, "EMP_CT", COMPOUND);
      // The end offset is the semicolon before the "/", not the first semicolon inside the
      // trigger.
      assertEquals(COMPOUND.indexOf(";\n/"), PlSqlUtil.findOrCreateParser(ct, m_pro).getEndOffsetOfObject());
    }

    Trigger trg = source(m_pro, Trigger.class, m_hr, "EMP_TRG", TRIGGER);
    assertEquals(Trigger.Timing.BEFORE, trg.getTiming());
    // UPDATE OF sal, name gives the events INSERT and UPDATE and column IDs in source order, SAL
    // then NAME. The alias n is read as "N".
    assertEquals(Arrays.asList("INSERT", "UPDATE"), Arrays.asList(trg.getEvents()));
    assertEquals(m_emp.getID(), trg.getBaseObjectID());
    assertEquals(Arrays.asList(m_emp.getColumn("SAL").getID(), m_emp.getColumn("NAME").getID()), Arrays.asList(trg.getColumnIDs()));
    assertEquals("N", trg.getReferencingNewAs());
    // FOR EACH ROW makes it row-level, and the trailing ALTER ... DISABLE makes it disabled.
    assertFalse(trg.isStatementLevel());
    assertFalse(trg.isEnabled());
    assertEquals(1, ((PlSqlBlock) trg.getStatements()[0]).getStatements().length);
    // The object ends at the semicolon just before the ALTER statement.
    assertEquals(TRIGGER.indexOf(";\nALTER"), PlSqlUtil.findOrCreateParser(trg, m_pro).getEndOffsetOfObject());
    Trigger onView = source(m_pro, Trigger.class, m_hr, "EMP_TRG", TRIGGER);
    // An explicit base type replaces the one read from the source.
    onView.setBaseType(Trigger.BaseType.VIEW);
    assertEquals(Trigger.BaseType.VIEW, onView.getBaseType());

    Type type = source(m_pro, Type.class, m_hr, "ADDR_T", TYPE);
    assertEquals(Arrays.asList("STREET", "ZIP", "CITY"), names(type.getAttributes()));
    // LABEL has no parameters, so its name carries no list; RESET's name includes "(P NUMBER)".
    assertEquals(Arrays.asList("LABEL", "RESET(P NUMBER)"), names(type.getMethods()));
    assertEquals("VARCHAR2", type.getMethods()[0].getReturnTypeReference().getReferenceNames()[0]);
    assertEquals(Arrays.asList("P"), names(type.getMethods()[1].getParameters()));
    assertFalse(type.isFinal());
    // The FORCE keyword before AS OBJECT still lets the attribute be read.
    assertEquals(Arrays.asList("A"), names(source(m_pro, Type.class, m_hr, "F_T", "TYPE f_t FORCE AS OBJECT (a NUMBER);").getAttributes()));
    TypeBody typeBody = source(m_pro, TypeBody.class, m_hr, "ADDR_T", TYPE_BODY);
    assertEquals(Arrays.asList("LABEL", "RESET(P NUMBER)"), names(typeBody.getSubPrograms()));
    assertEquals(Arrays.asList("P"), names(typeBody.getSubPrograms()[1].getParameters()));

    PackageBody wrapped = source(m_pro, PackageBody.class, m_hr, "SECRET", "PACKAGE BODY secret wrapped\na000000\n1f 2b\nabcd");
    // A wrapped body is reported as wrapped, and no subprograms are read from it.
    assertTrue(PlSqlUtil.findOrCreateParser(wrapped, m_pro).isWrapped());
    assertEquals(0, wrapped.getSubPrograms().length);
  }

  @Test
  public void syntaxErrorGivesIssuesAtItsPlaceAndTheModelKeepsWhatParsed() throws Exception
  {
    // Three procedures, the middle one missing the expression after :=.
    String src = "PACKAGE BODY emp_api AS\n  PROCEDURE ok_one IS BEGIN g_count := 1; END;\n" +
      "  PROCEDURE bad_one IS BEGIN g_count := ; END;\n  PROCEDURE ok_two(p NUMBER) IS BEGIN NULL; END;\nEND emp_api;";
    PackageBody body = source(m_pro, PackageBody.class, m_hr, "EMP_API", src);
    List<PlSqlParser.Issue> issues = PlSqlUtil.findOrCreateParser(body, m_pro).getIssues();
    assertEquals(1, issues.size());
    // The one error sits on the ";" right after ":=" in BAD_ONE.
    assertEquals(src.indexOf("; END;\n  PROCEDURE ok_two"), issues.get(0).getStartOffset());
    assertEquals(PlSqlParser.Severity.ERROR, issues.get(0).getSeverity());
    // All three procedures stay in the model, including the broken one and the one after it.
    assertEquals(Arrays.asList("OK_ONE", "BAD_ONE", "OK_TWO(P NUMBER)"), names(body.getSubPrograms()));
    List<PlSqlStatement> kept = new ArrayList<PlSqlStatement>();
    statements(body.getSubPrograms()[0], kept);
    assertTrue(kept.size() > 0);
    assertEquals(Arrays.asList("P"), names(body.getSubPrograms()[2].getParameters()));
    assertTrue(PlSqlUtil.findOrCreateParser(source(m_pro, PackageBody.class, m_hr, "EMP_API", BODY), m_pro).getIssues().isEmpty());
    // an IF without THEN gives its one syntax error
    String noThen = "PROCEDURE chk(p NUMBER) IS BEGIN IF p > 1 NULL; END IF; END;";
    issues = PlSqlUtil.findOrCreateParser(source(m_pro, Procedure.class, m_hr, "CHK", noThen), m_pro).getIssues();
    assertEquals(1, issues.size());
    // The error sits on NULL, where THEN was expected.
    assertEquals(noThen.indexOf("NULL"), issues.get(0).getStartOffset());
    // a source without CREATE is named by its own column; a spec's unclosed parameter list gives one error
    issues = PlSqlUtil.findOrCreateParser(source(m_pro, Procedure.class, m_hr, "K_L1", "PROCEDURE k_l1(p NUMBER IS BEGIN NULL; END;"), m_pro).getIssues();
    // Counting from 1, column 25 of "PROCEDURE k_l1(p NUMBER IS" is the IS, met where ")" was
    // expected.
    assertTrue(issues.get(0).getMessage(), issues.get(0).getMessage().contains("line 1, column 25:"));
    issues = PlSqlUtil.findOrCreateParser(source(m_pro, Package.class, m_hr, "K_Q", "PACKAGE k_q AS\n  PROCEDURE x(p NUMBER;\nEND;"), m_pro).getIssues();
    assertEquals(1, issues.size());
    // so does an IF without THEN in a package body's procedure, named at its line in the source
    issues = PlSqlUtil.findOrCreateParser(source(m_pro, PackageBody.class, m_hr, "K_B", "PACKAGE BODY k_b AS\n  PROCEDURE p IS\n  BEGIN\n    IF 1 = 1 NULL; END IF;\n  END;\nEND;"), m_pro).getIssues();
    assertEquals(1, issues.size());
    assertTrue(issues.get(0).getMessage(), issues.get(0).getMessage().contains("line 4, column 14:"));
  }

  @Test
  public void derivedPropertiesAndCascadeTriggerLister() throws Exception
  {
    // the builders that read the source without a parser
    Trigger trg = new Trigger();
    trg.setSchema(m_hr);
    trg.setSource(TRIGGER);
    trg.setDerivedPropertyBuilder(new PlSqlDerivedPropertySupport.PlSqlDerivedPropertyBuilder(m_pro, Trigger.TYPE));
    assertEquals(Arrays.asList("INSERT", "UPDATE"), Arrays.asList(trg.getEvents()));
    assertEquals(m_emp.getID(), trg.getBaseObjectID());
    assertEquals(Trigger.BaseType.TABLE, trg.getBaseType());
    Type type = new Type();
    type.setSchema(m_hr);
    type.setSource(TYPE);
    type.setDerivedPropertyBuilder(new PlSqlDerivedPropertySupport.PlSqlDerivedPropertyBuilder(m_pro, Type.TYPE));
    assertEquals(Arrays.asList("STREET", "ZIP", "CITY"), names(type.getAttributes()));
    assertEquals(Arrays.asList("LABEL", "RESET(P NUMBER)"), names(type.getMethods()));
    Package spec = new Package();
    spec.setSchema(m_hr);
    spec.setSource(SPEC);
    spec.setDerivedPropertyBuilder(new PlSqlDerivedPropertySupport.PlSqlDerivedPropertyBuilder(m_pro, Package.TYPE));
    assertEquals(Arrays.asList("REC_T"), names(spec.getDatatypes()));

    // a trigger on EMP, read by the parser, is listed for a change to EMP, not for another table
    m_pro.createObject(source(m_pro, Trigger.class, m_hr, "EMP_TRG", TRIGGER), false);
    table(m_pro, m_hr, "DEPT", "ID");
    Collection<ObjectInfo> infos = new CascadeTriggerLister(m_pro).listObjects(DBObjectCriteria.createCriteria("TABLE", m_hr, "EMP"));
    assertEquals(1, infos.size());
    // The lister returns the very ID object held by the stored trigger.
    assertSame(m_pro.getObject("TRIGGER", m_hr, "EMP_TRG").getID(), infos.iterator().next().getID());
    assertTrue(new CascadeTriggerLister(m_pro).listObjects(DBObjectCriteria.createCriteria("TABLE", m_hr, "DEPT")).isEmpty());
  }

  @Test
  public void validatorsRefuseWhatTheyCheckInParsedSources() throws Exception
  {
    Package bad = source(m_pro, Package.class, m_hr, "BAD", "PACKAGE bad AS\n  x NUMBER :=;\nEND;");
    ValidationException e = assertThrows(ValidationException.class, () -> m_pro.createObject(bad, false));
    assertTrue(e.getMessage(), e.getMessage().contains("Syntax error at line 2"));
    m_pro.createObject(source(m_pro, Package.class, m_hr, "EMP_API", SPEC), false);
    m_pro.createObject(source(m_pro, PackageBody.class, m_hr, "EMP_API", BODY), false);

    // the trigger's aliases come from its parsed REFERENCING clause
    Trigger same = source(m_pro, Trigger.class, m_hr, "SAME_TRG", "TRIGGER same_trg BEFORE INSERT ON emp " +
      "REFERENCING NEW AS x OLD AS x FOR EACH ROW BEGIN NULL; END;");
    // A trigger that gives NEW and OLD the same alias x is refused by createObject.
    assertThrows(ValidationException.class, () -> m_pro.createObject(same, false));
    m_pro.createObject(source(m_pro, Trigger.class, m_hr, "EMP_TRG", TRIGGER), false);
    assertEquals(Arrays.asList("EMP_API", "EMP_API", "EMP_TRG"),
                 Arrays.asList(((SchemaObject) m_pro.getObject("PACKAGE", m_hr, "EMP_API")).getName(),
                               m_pro.getObject("PACKAGE BODY", m_hr, "EMP_API").getName(),
                               m_pro.getObject("TRIGGER", m_hr, "EMP_TRG").getName()));
    // The refused package was never stored.
    assertNull(m_pro.getObject("PACKAGE", m_hr, "BAD"));
  }
}
