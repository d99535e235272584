/*
 * Tests the Oracle query builder against a provider rebuilt before each test, with schema HR
 * holding tables EMP and DEPT, a synonym DEPT_SYN that refers to DEPT, and a view EMP_V over EMP.
 * Factory setup runs once for the class, then per-test setup creates the tables before the synonym
 * and view that depend on them. Tests parse through a fresh builder with the input text cleared
 * and check the resulting fragments and name resolution. They also check that written text
 * reparses to an equal query, that written text keeps operator precedence, that errors carry
 * offsets and names, and that view columns follow the view's query.
 */
package oracle.javatools.db.ora.sql;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.DBCoreImpl;
import oracle.javatools.db.DummyDBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Synonym;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.View;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.sql.AbstractSQLQueryBuilder;
import oracle.javatools.db.sql.ArithmeticOperation;
import oracle.javatools.db.sql.CaseStatement;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.Comparison;
import oracle.javatools.db.sql.ConnectByRoot;
import oracle.javatools.db.sql.DataMiningFunction;
import oracle.javatools.db.sql.ExpressionList;
import oracle.javatools.db.sql.FromObject;
import oracle.javatools.db.sql.Function;
import oracle.javatools.db.sql.GroupByExpression;
import oracle.javatools.db.sql.InvalidAliasException;
import oracle.javatools.db.sql.JoinObject;
import oracle.javatools.db.sql.ModelObject;
import oracle.javatools.db.sql.OnJoinCondition;
import oracle.javatools.db.sql.OrderByObject;
import oracle.javatools.db.sql.RelationUsage;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLParseException;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.sql.SQLQueryBuilderFactory;
import oracle.javatools.db.sql.SQLQueryException;
import oracle.javatools.db.sql.SelectObject;
import oracle.javatools.db.sql.SelectObjectUsage;
import oracle.javatools.db.sql.SetOperation;
import oracle.javatools.db.sql.SetOperator;
import oracle.javatools.db.sql.SynonymUsage;
import oracle.javatools.db.sql.UsingJoinCondition;
import oracle.javatools.db.sql.WhereObject;
import oracle.javatools.db.sql.WindowFunction;
import oracle.javatools.db.sql.WithClauseUsage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The Oracle query builder, as the descriptor of an Oracle 11gR2 offline provider hands it out:
 * queries parsed into the query model, written back and parsed again, errors, and the columns a
 * view gets from its query.
 */
public class OracleSQLQueryBuilderTest
{
  /**
   * Replaced before every test, so objects created by one test never reach another.
   */
  private DummyDBObjectProvider m_pro;
  private Schema m_hr;
  /**
   * Read back from the provider after creation, because the tests compare resolved columns by
   * identity with this table's columns.
   */
  private Table m_emp;
  private Table m_dept;

  @BeforeClass
  public static void register()
  {
    // Runs once, before the per-test setup makes any provider or asks the factory for a builder.
    DBCoreImpl.initFactories();
  }

  @Before
  public void provider() throws Exception
  {
    m_pro = new DummyDBObjectProvider("q10", "Oracle Database", 112);
    m_hr = new Schema("HR");
    m_pro.createSchema(m_hr, false);
    // EMP and DEPT share the column name DEPTNO, which the NATURAL JOIN and USING (deptno) queries
    // in the tests join on.
    Table emp = table("EMP", "EMPNO NUMBER", "ENAME VARCHAR2(20)", "SAL NUMBER", "COMM NUMBER", "DEPTNO NUMBER",
                      "MGR NUMBER", "HIREDATE DATE");
    Table dept = table("DEPT", "DEPTNO NUMBER", "DNAME VARCHAR2(20)");
    // Tables go in first: the synonym below needs DEPT's ID, read from the provider's copy, and
    // the view's query selects from EMP.
    m_pro.createObjects(new SystemObject[] { emp, dept }, false);
    m_emp = m_pro.getObject("TABLE", m_hr, "EMP");
    m_dept = m_pro.getObject("TABLE", m_hr, "DEPT");
    Synonym syn = new Synonym();
    syn.setName("DEPT_SYN");
    syn.setSchema(m_hr);
    syn.setReference(m_dept.getID());
    View view = new View("EMP_V", m_hr);
    // Gives the view two columns, ENAME and the computed ANNUAL, which viewColumnsFollowTheQuery
    // checks by name and type.
    view.setSQLQuery(new SQLQuery("SELECT ename, sal * 12 AS annual FROM emp"));
    m_pro.createObjects(new SystemObject[] { syn, view }, false);
  }

  /**
   * Each column spec is "NAME TYPE" split on single spaces, so a type must contain no space, and a
   * spec without a space fails at index 1. For "ENAME VARCHAR2(20)" the type is looked up as
   * VARCHAR2, with everything from the first parenthesis stripped, and the usage is made from the
   * full "VARCHAR2(20)". Columns are added in the order given.
   */
  private Table table(String name, String... columns)
  {
    Table t = new Table(name, m_hr);
    for (String c : columns)
    {
      String[] nameAndType = c.split(" ");
      Column col = new Column(nameAndType[0]);
      col.setDataTypeUsage(m_pro.getDataType(nameAndType[1].replaceAll("\\(.*", "")).createUsage(nameAndType[1]));
      t.addColumn(col);
    }
    return t;
  }

  private OracleSQLQueryBuilder builder()
  {
    // The factory builds against m_pro with HR as the current schema, so unqualified names such as
    // emp resolve in HR; the cast fails if the factory hands back any other builder type.
    return (OracleSQLQueryBuilder) SQLQueryBuilderFactory.createBuilder(m_pro, m_hr);
  }

  /**
   * Builder errors are not caught here, so reportsErrors can assert on the exceptions thrown from
   * this call.
   */
  private SQLQuery parse(String sql) throws SQLQueryException
  {
    OracleSQLQueryBuilder b = builder();
    b.buildQuery(sql);
    SQLQuery query = b.getSQLQuery();
    // Clears the text the query was built from, leaving only the parsed model.
    query.setQueryString(null);
    return query;
  }

  /** Collects the conditions that AND and OR combine, however they nest. */
  private static void conditions(SQLFragment fragment, List<SQLFragment> result)
  {
    // Recurses through WhereObject arguments only, and any other fragment, such as a Comparison or
    // SetOperation, is a leaf. For "A AND B AND C AND D" this yields A, B, C, D in argument order,
    // and the index-based checks that follow rely on that order.
    if (fragment instanceof WhereObject)
    {
      for (SQLFragment arg : ((WhereObject) fragment).getArguments())
      {
        conditions(arg, result);
      }
    }
    else
    {
      result.add(fragment);
    }
  }

  private static SQLFragment item(SQLQuery query, int index)
  {
    // Fails with an index error when the query has fewer select items than index + 1.
    return query.getSelectObjects()[index].getExpression();
  }

  /**
   * Each clause becomes its fragment, and each usage refers to the object it names: a column
   * usage to its table's column through the FROM object that provides it.
   */
  @Test
  public void parsesQueriesIntoTheModel() throws Exception
  {
    SQLQuery q = parse("SELECT e.ename, d.dname, CASE WHEN sal > 10 THEN 'hi' END, (sal + 1) * 2 FROM emp e " +
                       "LEFT OUTER JOIN dept d ON e.deptno = d.deptno WHERE e.deptno IN (10, 20) " +
                       "AND sal BETWEEN 1 AND 5 AND ename LIKE 'A%' AND NOT EXISTS (SELECT 1 FROM dept WHERE dname = ename)");
    // The ANSI join is one FROM entry whose expression holds both tables, with emp e on the left
    // and dept d on the right.
    JoinObject join = (JoinObject) q.getFromObjects()[0].getExpression();
    assertEquals("LEFT", join.getJoinType());
    assertTrue(join.getCondition() instanceof OnJoinCondition);
    ColumnUsage ename = (ColumnUsage) item(q, 0);
    assertSame(m_emp.getColumn("ENAME"), ename.resolveColumn());
    assertSame(join.getLeftExpression(), ename.resolveFromObject());
    assertSame(join.getRightExpression(), ((ColumnUsage) item(q, 1)).resolveFromObject());
    assertTrue(item(q, 2) instanceof CaseStatement);
    assertEquals(ArithmeticOperation.ArithmeticOperator.MULTIPLY, ((ArithmeticOperation) item(q, 3)).getArithmeticOperator());
    List<SQLFragment> where = new ArrayList<SQLFragment>();
    conditions(q.getWhereObject(), where);
    assertEquals(SetOperation.Operator.IN, ((SetOperation) where.get(0)).getOperator());
    assertEquals(SetOperation.Operator.BETWEEN, ((SetOperation) where.get(1)).getOperator());
    assertEquals(Comparison.Comparator.LIKE, ((Comparison) where.get(2)).getComparator());
    Comparison notExists = (Comparison) where.get(3);
    assertEquals(Comparison.Comparator.NOT_EXISTS, notExists.getComparator());
    // the subquery's unqualified ENAME is the outer query's column
    SQLQuery sub = (SQLQuery) notExists.getArguments()[0];
    // Inside the subquery, WHERE dname = ename is the first condition, and its second argument is
    // the unqualified ename.
    ColumnUsage outer = (ColumnUsage) ((Comparison) sub.getWhereObject().getArguments()[0]).getArguments()[1];
    assertSame(join.getLeftExpression(), outer.resolveFromObject());

    // Three comma-separated FROM entries, one each for the view, the synonym and the table. The
    // (+) marks s.deptno as the outer-joined side.
    q = parse("SELECT v.annual, s.dname FROM emp_v v, dept_syn s, emp e WHERE e.deptno = s.deptno(+) " +
              "UNION ALL SELECT ename, dname FROM emp NATURAL JOIN dept ORDER BY 1");
    // The first argument of the set operator holds the branch before UNION ALL, while ORDER BY 1
    // stays on the outer query.
    SQLQuery first = (SQLQuery) q.getSetOperator().getArguments()[0];
    assertEquals(SetOperator.Operator.UNION_ALL, q.getSetOperator().getOperator());
    assertEquals(1, q.getOrderByObjects().length);
    assertEquals("EMP_V", ((RelationUsage) first.getFromObjects()[0].getExpression()).getRelation().getName());
    assertTrue(first.getFromObjects()[1].getExpression() instanceof SynonymUsage);
    // s.dname resolves through the synonym to DEPT's own column object.
    assertSame(m_dept.getColumn("DNAME"), ((ColumnUsage) item(first, 1)).resolveColumn());
    assertTrue(((ColumnUsage) ((Comparison) first.getWhereObject().getArguments()[0]).getArguments()[1]).isOuterJoin());

    q = parse("WITH w AS (SELECT deptno, COUNT(*) c FROM emp GROUP BY ROLLUP(deptno) HAVING COUNT(*) > 1) " +
              "SELECT w.c, CONNECT_BY_ROOT ename, SUM(sal) OVER (PARTITION BY e.deptno ORDER BY sal ROWS UNBOUNDED PRECEDING) " +
              "FROM w JOIN emp e USING (deptno) START WITH mgr IS NULL CONNECT BY PRIOR empno = mgr");
    // The WITH query appears as the first FROM object of the main query, ahead of the join.
    FromObject with = q.getFromObjects()[0];
    assertTrue(with.isWith());
    SQLQuery withQuery = (SQLQuery) with.getExpression();
    assertEquals(GroupByExpression.GroupingType.ROLLUP,
                 ((GroupByExpression) withQuery.getGroupByObject().getExpressions()[0]).getGroupByType());
    // In HAVING COUNT(*) > 1 the comparison's first argument is COUNT(*), which is flagged as a
    // grouping function.
    assertTrue(((Function) ((Comparison) withQuery.getGroupByObject().getHaving().getArguments()[0]).getArguments()[0]).isGrouping());
    JoinObject using = (JoinObject) q.getFromObjects()[1].getExpression();
    // w on the left of the USING join is a usage that resolves back to the WITH FromObject itself.
    assertSame(with, ((WithClauseUsage) using.getLeftExpression().getExpression()).resolveFromObject());
    assertTrue(using.getCondition() instanceof UsingJoinCondition);
    // w.c resolves to select item 1 of the WITH query, which is COUNT(*) c, not to a table column.
    assertSame(withQuery.getSelectObjects()[1], ((SelectObjectUsage) item(q, 0)).resolveSelectObject());
    assertTrue(item(q, 1) instanceof ConnectByRoot);
    WindowFunction sum = (WindowFunction) item(q, 2);
    assertEquals(WindowFunction.ClauseType.ROWS, sum.getClauseType());
    assertEquals(1, sum.getPartitionBy().length);
    // In CONNECT BY PRIOR empno = mgr, PRIOR qualifies the left operand.
    assertTrue(((Comparison) q.getHierarchicalQueryObject().getConnectBy()).isPriorOnLeft());

    q = parse("SELECT deptno, sal, PREDICTION(hr.m1 COST MODEL USING *) FROM emp MODEL DIMENSION BY (deptno) " +
              "MEASURES (sal) RULES (sal[10] = sal[20] * 2)");
    assertEquals("PREDICTION", ((DataMiningFunction) item(q, 2)).getFunction());
    // The rules clause holds a single cell assignment, and its left-hand cell writes back as
    // "sal[10]", in the case it was given.
    ModelObject.ModelRulesCellAssignmentExpr rule = (ModelObject.ModelRulesCellAssignmentExpr)
      ((ExpressionList) q.getModelObject().getModelRulesClause().getCellAssignmentExprs()).getArguments()[0];
    assertEquals("sal[10]", rule.getModelRulesCellAssignment().getSQLText());
  }

  /**
   * A parsed query writes text that parses to an equal query; expressions parse on their own in
   * the context of a query.
   */
  @Test
  public void writesTextThatParsesToAnEqualQuery() throws Exception
  {
    // Each entry covers a different group of constructs: joins, subqueries, set operators,
    // hierarchical queries, grouping sets, window functions, operators and functions, WITH, MODEL,
    // and data mining functions.
    String[] queries = {
      "SELECT DISTINCT d.dname, COUNT(*) cnt FROM emp e INNER JOIN dept d ON e.deptno = d.deptno GROUP BY d.dname " +
        "HAVING COUNT(*) > 1 ORDER BY cnt DESC NULLS LAST",
      "SELECT ename FROM emp RIGHT JOIN dept USING (deptno) CROSS JOIN dept_syn",
      "SELECT x.ename, x.sal FROM (SELECT * FROM emp) x WHERE x.sal > (SELECT AVG(sal) FROM emp) OR x.sal IS NULL",
      "SELECT ename FROM emp UNION SELECT dname FROM dept INTERSECT SELECT dname FROM dept MINUS SELECT ename FROM emp",
      "SELECT ename, LEVEL FROM emp CONNECT BY NOCYCLE PRIOR empno = mgr START WITH mgr IS NULL ORDER SIBLINGS BY ename",
      "SELECT deptno, mgr, COUNT(DISTINCT ename) FROM emp GROUP BY CUBE(deptno, mgr) ORDER BY deptno NULLS FIRST, 2",
      "SELECT RANK() OVER (ORDER BY sal DESC), LAG(sal, 1) OVER (PARTITION BY deptno ORDER BY empno ROWS BETWEEN 2 " +
        "PRECEDING AND CURRENT ROW) FROM emp",
      "SELECT -(sal - comm), sal - (comm - 1), ename || 'x' || dname, UPPER(ename), NVL(comm, 0), CAST(sal AS " +
        "VARCHAR2(10)), TRIM(LEADING 'x' FROM ename), CASE deptno WHEN 10 THEN 1 ELSE 2 END FROM emp, dept",
      "SELECT ename FROM emp WHERE (sal > 1 OR comm > 1) AND deptno NOT IN (SELECT deptno FROM dept) AND sal > ANY (1, 2)",
      "WITH w AS (SELECT deptno FROM dept) SELECT ename FROM emp e, w WHERE e.deptno = w.deptno",
      "SELECT deptno, sal FROM emp MODEL RETURN UPDATED ROWS DIMENSION BY (deptno) MEASURES (sal) RULES UPSERT " +
        "AUTOMATIC ORDER (sal[10] = sal[20] * 2, sal[FOR deptno IN (30, 40)] = 0)",
      "SELECT PREDICTION_PROBABILITY(m1, 'Y' USING sal, comm), PREDICTION(m1 COST MODEL AUTO USING *) FROM emp",
    };
    for (String sql : queries)
    {
      SQLQuery query = parse(sql);
      String text = query.getSQLText();
      // Parsing the written text checks that the writer emits text this parser accepts.
      SQLQuery again = parse(text);
      // Compares the first and second written texts, with the source query as the message, so
      // writing must be stable after one round trip.
      assertEquals(sql, text, again.getSQLText());
      // Beyond equal text, the two parsed models must be equal too.
      assertEquals(sql, query, again);
    }

    OracleSQLQueryBuilder b = builder();
    b.buildQuery("SELECT e.ename FROM emp e JOIN dept d ON e.deptno = d.deptno");
    SQLQuery query = b.getSQLQuery();
    JoinObject join = (JoinObject) query.getFromObjects()[0].getExpression();
    // Drops the existing ON condition so the condition parsed next, in the context of this join,
    // stands alone.
    join.setCondition(null);
    OnJoinCondition on = b.parseOnExpression("d.dname = e.ename", join);
    // d in the parsed ON text resolves to the join's right side.
    assertSame(join.getRightExpression(), ((ColumnUsage) ((Comparison) on.getArguments()[0]).getArguments()[0]).resolveFromObject());
    WhereObject where = new WhereObject();
    // The WhereObject is new and not attached to the query, yet e still resolves, because the
    // builder keeps the context of the query it built.
    Comparison cond = (Comparison) b.parseWhereExpression("e.sal >= 10", where);
    assertEquals(Comparison.Comparator.GREATER_EQUAL, cond.getComparator());
    assertSame(m_emp.getColumn("SAL"), ((ColumnUsage) cond.getArguments()[0]).resolveColumn());
    // The parsed ORDER BY text comes back as an ExpressionList, and its first argument is the
    // OrderByObject for d.dname DESC.
    OrderByObject orderBy = (OrderByObject) ((ExpressionList) b.parseOrderByExpression("d.dname DESC", new OrderByObject())).getArguments()[0];
    assertEquals("DESC", orderBy.getOrder());
    assertSame(m_dept.getColumn("DNAME"), ((ColumnUsage) orderBy.getExpression()).resolveColumn());
  }

  /**
   * What binds tighter is written without parentheses, what binds less tightly with them, so the
   * written text keeps the meaning: AND before OR, NOT before AND, * before +, left to right.
   */
  @Test
  public void precedenceSurvivesWriting() throws Exception
  {
    // Each row holds a label, the input condition and the expected written text; the expected text
    // is in upper case and adds parentheses only where the grouping differs from the default
    // precedence.
    String[][] cases = {
      { "a OR b AND c", "SAL = 1 OR SAL = 2 AND SAL = 3", "SAL = 1 OR (SAL = 2 AND SAL = 3)" },
      { "(a OR b) AND c", "(SAL = 1 OR SAL = 2) AND SAL = 3", "(SAL = 1 OR SAL = 2) AND SAL = 3" },
      { "NOT x AND y", "NOT EXISTS (SELECT 1 FROM DEPT) AND SAL = 3", "NOT EXISTS (SELECT 1 FROM DEPT) AND SAL = 3" },
      { "NOT (a OR b) AND c", "NOT (SAL = 1 OR SAL = 2) AND SAL = 3", "NOT (SAL = 1 OR SAL = 2) AND SAL = 3" },
    };
    for (String[] c : cases)
    {
      // Only the WHERE fragment is written, so the expected text starts at the first condition.
      assertEquals(c[0], c[2], parse("SELECT 1 FROM emp WHERE " + c[1]).getWhereObject().getSQLText());
    }
    // sal - comm - 1 parses as (sal - comm) - 1, so it is written without parentheses; sal - (comm
    // - 1) and (sal + 1) * 2 need theirs to keep their meaning.
    SQLQuery q = parse("SELECT sal - comm - 1, sal - (comm - 1), (sal + 1) * 2, sal + 1 * 2, -(sal + 1), " +
                       "sal / (2 * comm) FROM emp");
    assertEquals("SELECT SAL - COMM - 1, SAL - (COMM - 1), (SAL + 1) * 2, SAL + 1 * 2, -(SAL + 1), SAL / (2 * COMM) FROM EMP",
                 q.getSQLText());
    ArithmeticOperation minus = (ArithmeticOperation) item(q, 0);
    // The left operand of the first item is the inner subtraction, which shows that subtraction
    // groups from the left.
    assertTrue(minus.getArguments()[0] instanceof ArithmeticOperation);
    // Operator lookup ignores case, and for the set operator also the extra space between the two
    // words.
    assertEquals(Comparison.Comparator.LESS_EQUAL_ANY, Comparison.getComparator("<= any"));
    assertEquals(SetOperator.Operator.UNION_ALL, SetOperator.getSetOperator("union  all"));
  }

  /**
   * Text that does not parse raises a parse error at its place; a name that names nothing raises
   * the builder's error, and an alias that is no valid name an InvalidAliasException.
   */
  @Test
  public void reportsErrors() throws Exception
  {
    // The offset is where parsing fails: the prefix is 34 characters long, so the offset is 34,
    // the position of the second ">".
    SQLParseException syntax = assertThrows(SQLParseException.class,
                                            () -> parse("SELECT ename FROM emp WHERE sal > > 1"));
    assertEquals("SELECT ename FROM emp WHERE sal > ".length(), syntax.getOffset());
    // Here the input ends where an operand is expected, so the offset is 6, the full length of
    // "sal = ".
    syntax = assertThrows(SQLParseException.class, () -> builder().parseWhereExpression("sal = ", new WhereObject()));
    assertEquals("sal = ".length(), syntax.getOffset());

    // An unknown alias, an unknown column and an unknown table each raise the builder's error, and
    // the message must contain the name. The table name is expected in upper case, while x and
    // salary keep the case they were written in.
    assertTrue(assertThrows(SQLQueryException.class, () -> parse("SELECT x.ename FROM emp e")).getMessage().contains("x"));
    assertTrue(assertThrows(SQLQueryException.class, () -> parse("SELECT salary FROM emp")).getMessage().contains("salary"));
    assertTrue(assertThrows(SQLQueryException.class, () -> parse("SELECT 1 FROM nosuch")).getMessage().contains("NOSUCH"));
    // The alias is 34 characters long, and the test expects InvalidAliasException rather than the
    // general query error.
    assertThrows(InvalidAliasException.class, () -> parse("SELECT ename AS abcdefghij_abcdefghij_abcdefghij_x FROM emp"));
  }

  /**
   * A view gets its columns, named and typed, from its query; a new query gives new columns.
   */
  @Test
  public void viewColumnsFollowTheQuery() throws Exception
  {
    View view = m_pro.getObject("VIEW", m_hr, "EMP_V");
    // View columns are derived, so they must be built before getColumns is read.
    DBUtil.ensureDerivedPropertiesBuilt(view, m_pro);
    Column[] cols = view.getColumns();
    assertEquals(2, cols.length);
    assertEquals("ENAME", cols[0].getName());
    // ENAME keeps its length from EMP's column, while the computed sal * 12 comes out as plain
    // NUMBER.
    assertEquals("VARCHAR2(20)", DataTypeHelper.getDDL(cols[0].getDataTypeUsage()));
    assertEquals("ANNUAL", cols[1].getName());
    assertEquals("NUMBER", DataTypeHelper.getDDL(cols[1].getDataTypeUsage()));
    // The column infos come from the builder the factory finds or creates for the view's query,
    // and each holds the select item's text as written, including its alias.
    List<AbstractSQLQueryBuilder.QueryColumnInfo> infos =
      ((AbstractSQLQueryBuilder) SQLQueryBuilderFactory.findOrCreateBuilder(view.getSQLQuery(), m_pro)).getQueryColumnInfos();
    assertEquals("ANNUAL", infos.get(1).getName());
    assertEquals("sal * 12 AS annual", infos.get(1).getExpression());

    // Edits go to a copy, so the view stored in the provider keeps its query.
    View edited = (View) view.copyTo(null);
    // The alias title becomes column TITLE, and hiredate comes from EMP through the USING join,
    // typed DATE.
    edited.setSQLQuery(new SQLQuery("SELECT d.dname title, hiredate FROM emp JOIN dept d USING (deptno)"));
    DBUtil.ensureDerivedPropertiesBuilt(edited, m_pro);
    cols = edited.getColumns();
    assertEquals("TITLE", cols[0].getName());
    assertEquals("DATE", DataTypeHelper.getDDL(cols[1].getDataTypeUsage()));
    assertFalse(view.getSQLQuery().isDeclarative());

    // a set operation's columns are those of its first query
    View union = (View) view.copyTo(null);
    // The column names and types come from the first branch, so the first column is N with ENAME's
    // VARCHAR2(20).
    union.setSQLQuery(new SQLQuery("SELECT ename n, sal FROM emp UNION SELECT dname, deptno FROM dept"));
    DBUtil.ensureDerivedPropertiesBuilt(union, m_pro);
    assertEquals("N", union.getColumns()[0].getName());
    assertEquals("VARCHAR2(20)", DataTypeHelper.getDDL(union.getColumns()[0].getDataTypeUsage()));
    View intersect = (View) view.copyTo(null);
    // The * over DEPT expands to DEPTNO and DNAME in table order, so column 1 is DNAME.
    intersect.setSQLQuery(new SQLQuery("SELECT * FROM dept INTERSECT SELECT deptno, dname FROM dept"));
    DBUtil.ensureDerivedPropertiesBuilt(intersect, m_pro);
    assertEquals("DNAME", intersect.getColumns()[1].getName());
  }
}
