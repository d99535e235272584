/*
 * Exercises the PL/SQL tokenizer, the token-pattern searches that run over its token chain, and
 * two helpers built on them: reading the sequence assignments out of a trigger's tagged block, and
 * reading an object's kind and name from its header. Each test tokenizes or searches literal
 * source and checks both the values found and their character offsets. The text helper turns an
 * inclusive offset pair back into source text for those checks. DESC and TRIGGER are constants
 * shared by several tests and are only read.
 */
package oracle.javatools.db.plsql;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import oracle.javatools.db.ColumnSequenceProcessor;
import oracle.javatools.db.DatabaseDescriptor;
import oracle.javatools.db.DummyDBObjectProvider;
import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.jdbc.JdbcDatabaseDescriptor;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * PL/SQL tokens and searches, as the first commit's callers use them.
 */
public class PlSqlTokenizerTest {
  /**
   * Descriptor passed both to the dummy provider and to the header reader; one test passes null in
   * its place to show the trigger name is still read.
   */
  private static final DatabaseDescriptor DESC = new JdbcDatabaseDescriptor(JdbcDatabase.class);

  /**
   * Only the two assignments inside the COLUMN_SEQUENCES block are expected. The quoted 'END
   * COLUMN_SEQUENCES;' text inside the block and the LATE_SEQ assignment after the block's END are
   * not counted.
   */
  private static final String TRIGGER =
    "CREATE OR REPLACE TRIGGER EMP_TRG BEFORE INSERT ON EMP FOR EACH ROW\n" +
    "BEGIN\n" +
    "  <<COLUMN_SEQUENCES>>\n" +
    "  BEGIN\n" +
    "    IF INSERTING AND :NEW.EMPNO IS NULL THEN\n" +
    "      SELECT emp_seq.NEXTVAL INTO :NEW.EMPNO FROM SYS.DUAL;\n" +
    "    END IF;\n" +
    "    IF INSERTING THEN\n" +
    "      SELECT \"Hr\".DEPT_SEQ.nextval INTO :new.\"DeptNo\" FROM DUAL;\n" +
    "    END IF;\n" +
    "    SELECT 'END COLUMN_SEQUENCES;' INTO :NEW.NOTE FROM DUAL;\n" +
    "  END COLUMN_SEQUENCES;\n" +
    "  SELECT LATE_SEQ.NEXTVAL INTO :NEW.LATE FROM DUAL;\n" +
    "END;";

  /**
   * The end offsets under test are inclusive, hence end + 1; for example, a span of 0..1 over "IF
   * x" gives "IF".
   */
  private static String text(String src, int start, int end) {
    return src.substring(start, end + 1);
  }

  /** The column sequence processor reads the sequences a trigger's tagged block assigns. */
  @Test
  public void columnSequenceProcessorFindsTheSequencesOfATrigger() {
    List<ColumnSequenceProcessor.ColumnInfo> infos =
      ColumnSequenceProcessor.getColumnInfos(TRIGGER, new DummyDBObjectProvider("plsql", DESC));
    assertEquals(2, infos.size());
    ColumnSequenceProcessor.ColumnInfo empno = infos.get(0);
    assertEquals("EMPNO", empno.getColumnName());
    // An unqualified sequence has a null schema, and its name is upper-cased (emp_seq becomes
    // EMP_SEQ), while the sequence span keeps the source text as written.
    assertNull(empno.getSequenceSchemaName());
    assertEquals("EMP_SEQ", empno.getSequenceName());
    assertTrue(empno.isCheckForNull());
    assertEquals(":NEW.EMPNO IS NULL", text(TRIGGER, empno.getNullCheckStart(), empno.getNullCheckEnd()));
    // The column span is the INTO target, which is the last ":NEW.EMPNO" in the text, not the one
    // in the IF condition.
    assertEquals(":NEW.EMPNO", text(TRIGGER, TRIGGER.lastIndexOf(":NEW.EMPNO"), empno.getColumnEnd()));
    assertEquals(TRIGGER.lastIndexOf(":NEW.EMPNO"), empno.getColumnStart());
    assertEquals("emp_seq.NEXTVAL", text(TRIGGER, empno.getSequenceStart(), empno.getSequenceEnd()));

    ColumnSequenceProcessor.ColumnInfo dept = infos.get(1);
    // Quoted identifiers come back without quotes and with their case kept: "DeptNo" and "Hr".
    assertEquals("DeptNo", dept.getColumnName());
    assertEquals("Hr", dept.getSequenceSchemaName());
    assertEquals("DEPT_SEQ", dept.getSequenceName());
    // With no IS NULL test in the condition, isCheckForNull is false and the null-check span
    // covers only the IF keyword.
    assertFalse(dept.isCheckForNull());
    assertEquals("IF", text(TRIGGER, dept.getNullCheckStart(), dept.getNullCheckEnd()));

    // Source without the tagged block gives an empty list, even when the provider is null.
    assertTrue(ColumnSequenceProcessor.getColumnInfos("BEGIN NULL; END;", null).isEmpty());
  }

  /** PlSqlUtil reads the kind and name of a source from its header. */
  @Test
  public void plSqlUtilReadsTypeAndNameOfASource() {
    String src = "create or replace package body hr.\"Pkg\" as\n  x number;\nend;";
    PlSqlUtil.TypeAndNameInfo info = PlSqlUtil.getTypeAndNameFromSource(src, DESC);
    assertEquals("PACKAGE BODY", info.getType());
    // The type is normalized to upper case, but its span covers "package body" as written in the
    // source.
    assertEquals("package body", text(src, info.getTypeStart(), info.getTypeEnd()));
    assertEquals("Pkg", info.getName());
    // getName strips the quotes and the schema prefix, while the name span covers the whole
    // hr."Pkg" text.
    assertEquals("hr.\"Pkg\"", text(src, info.getNameStart(), info.getNameEnd()));
    assertEquals("EMP_TRG", PlSqlUtil.getTypeAndNameFromSource(TRIGGER, null).getName());
    assertEquals("TYPE", PlSqlUtil.getTypeAndNameFromSource("TYPE addr_t AS OBJECT (x NUMBER)", DESC).getType());
    // A source holding only a comment has no header, so the type is null.
    assertNull(PlSqlUtil.getTypeAndNameFromSource("-- nothing", DESC).getType());
  }

  @Test
  public void plSqlUtilSearchesReadDeclarations() {
    // SUBPROGRAM_SEARCH fills fname, fparams and datatype for a function, and pname and pparams
    // for a procedure.
    PlSqlSearch s = new PlSqlSearch(PlSqlUtil.SUBPROGRAM_SEARCH);
    assertTrue(s.matches("FUNCTION get_sal (p_id IN NUMBER, p_x OUT VARCHAR2) RETURN emp.sal%TYPE IS"));
    assertEquals("GET_SAL", s.getNamedMatch("fname"));
    // The one-argument form returns the match upper-cased (GET_SAL, EMP.SAL%TYPE); passing false
    // returns the parameter list exactly as written.
    assertEquals("(p_id IN NUMBER, p_x OUT VARCHAR2)", s.getNamedMatch("fparams", false));
    assertEquals("EMP.SAL%TYPE", s.getNamedMatch("datatype"));
    // After a function match, the procedure's name group is empty.
    assertNull(s.getNamedMatch("pname"));
    // The same search object is reused, and each new match replaces the groups of the last one; a
    // procedure with no parameter list leaves pparams without a start token.
    assertTrue(s.matches("procedure go;"));
    assertEquals("GO", s.getNamedMatch("pname"));
    assertNull(s.getNamedMatchStartToken("pparams"));

    s = new PlSqlSearch(PlSqlUtil.PARAMETER_SEARCH);
    // The mode group takes both words "IN OUT", the datatype keeps its parenthesised precision
    // with its space, and default is the expression after :=.
    assertTrue(s.matches("p_amt IN OUT NOCOPY NUMBER(10, 2) := 5"));
    assertEquals("IN OUT", s.getNamedMatch("mode"));
    assertEquals("NOCOPY", s.getNamedMatch("nocopy"));
    assertEquals("NUMBER(10, 2)", s.getNamedMatch("datatype"));
    assertEquals("5", s.getNamedMatch("default"));

    s = new PlSqlSearch(PlSqlUtil.METHOD_SEARCH);
    assertTrue(s.matches("NOT FINAL OVERRIDING MAP MEMBER FUNCTION area RETURN NUMBER DETERMINISTIC"));
    // methodType holds both MAP and MEMBER, and over holds OVERRIDING. The final group stays null
    // even though the text begins with NOT FINAL.
    assertEquals("MAP MEMBER", s.getNamedMatch("methodType"));
    assertEquals("OVERRIDING", s.getNamedMatch("over"));
    assertNull(s.getNamedMatch("final"));

    s = new PlSqlSearch(PlSqlUtil.INTO_SEARCH);
    // isWithin finds the pattern anywhere in the text, so the SELECT inside BEGIN ... END is
    // found. matches needs the pattern at the start, so the same shape fails below.
    assertTrue(s.isWithin("BEGIN SELECT a, f(b, c) INTO x, y FROM t; END;"));
    assertEquals("X, Y", s.getNamedMatch("intoClause"));
    assertFalse(s.matches("BEGIN SELECT a INTO x FROM t; END;"));
  }

  @Test
  public void searchesFindMatchesWithinRangesAndCountTokens() {
    // tokenize returns the first token of a linked chain, which the walks below follow.
    PlSqlToken first = PlSqlTokenizer.tokenize("a := 1; b := 2; c := 3;");
    // Each <name ?> captures one token under that name; with the literals ":=" and ";" the pattern
    // is four tokens long.
    PlSqlSearch assign = new PlSqlSearch("<var ?> := <val ?> ;");
    List<String> vars = new ArrayList<String>();
    // Each pass searches forward from t, then resumes at the code token after the match's last
    // token (its semicolon). The three assignments are found in order, and the loop stops when no
    // further match exists.
    for (PlSqlToken t = first; assign.isWithin(t); t = assign.getEndToken().getNextCodeToken()) {
      vars.add(assign.getNamedMatch("var") + "=" + assign.getNamedMatch("val"));
    }
    assertEquals("[A=1, B=2, C=3]", vars.toString());

    // getTokenAt takes a character offset: in "a := 1; b := 2; c := 3;" offset 14 is the second
    // semicolon.
    PlSqlToken secondSemi = first.getTokenAt(14);
    // The search starts at the first ":=" and finds "b := 2 ;" ending exactly on the range's last
    // token, so the range end is inclusive.
    assertTrue(assign.isWithin(first.getNextCodeToken(), secondSemi));
    assertEquals("B", assign.getNamedMatch("var"));
    // A one-token range cannot hold the four-token pattern.
    assertFalse(assign.isWithin(secondSemi, secondSemi));
    // The third code token after a is ";"; ending the range at the second ("1") leaves the
    // semicolon out, so only the longer range matches.
    assertFalse(assign.matches(first, first.getNextCodeToken(2)));
    assertTrue(assign.matches(first, first.getNextCodeToken(3)));
    // The four tokens are a, :=, 1 and ;.
    assertEquals(4, assign.getTokenCount());

    // a failed match counts the tokens of the longest leading part that did match
    PlSqlSearch call = new PlSqlSearch("XMLTABLE ( ? [ PASSING ?. ] <end {COLUMNS | )}>");
    assertTrue(call.matches(PlSqlTokenizer.tokenize("XMLTABLE ( '/r' PASSING t.doc COLUMNS")));
    assertEquals("COLUMNS", call.getNamedMatch("end"));
    assertFalse(call.matches(PlSqlTokenizer.tokenize("XMLTABLE ( '/r' PASSING t.doc WRONG")));
    // Seven tokens matched before WRONG: XMLTABLE, (, '/r', PASSING, t, . and doc, since t.doc is
    // three tokens.
    assertEquals(7, call.getTokenCount());
    assertFalse(call.matches(PlSqlTokenizer.tokenize("XMLTABLE [")));
    // Only XMLTABLE matched before "[" was met where "(" was needed.
    assertEquals(1, call.getTokenCount());
  }

  @Test
  public void tokenizerReadsPlSql() {
    // The source mixes a label, a range, q-quoted, nq-quoted, N-prefixed and doubled-quote
    // literals, and a trailing comment.
    String src = "<<outer>> FOR i IN 1..10 LOOP x := q'[it's]' || nq'{a}' || N'b' || 'c''d'; END LOOP outer; -- e";
    List<String> code = new ArrayList<String>();
    // Walking by getNextCodeToken skips whitespace and the trailing comment and stops at the end
    // marker.
    for (PlSqlToken t = PlSqlTokenizer.tokenize(src); !t.isEndMarker(); t = t.getNextCodeToken()) {
      code.add(t.getSource());
    }
    // Each literal form is one token, including the apostrophe inside q'[it's]', and <<, >>, ..,
    // :=, and || are each one token.
    assertEquals("[<<, outer, >>, FOR, i, IN, 1, .., 10, LOOP, x, :=, q'[it's]', ||, nq'{a}', ||, N'b', ||, " +
                 "'c''d', ;, END, LOOP, outer, ;]", code.toString());
    PlSqlToken first = PlSqlTokenizer.tokenize(src);
    assertEquals(PlSqlToken.Type.SINGLE_QUOTED_STRING, first.getTokenAt(src.indexOf("it's")).getType());
    // With argument true, isCode reports false for the q-quoted literal token.
    assertFalse(first.getTokenAt(src.indexOf("q'[")).isCode(true));
    assertEquals(PlSqlToken.Type.SINGLE_LINE_COMMENT, first.getTokenAt(src.length() - 1).getType());

    // The extra operator array makes "->" one token, so the third code token after f is the arrow
    // (f, (, a, ->).
    PlSqlToken arrow = PlSqlTokenizer.tokenize("f(a->b)", new String[] { "->" }).getNextCodeToken(3);
    assertEquals("->", arrow.getSource());
    // Two code tokens after the arrow is ")", whose matched token is the "(" two code tokens
    // before the arrow.
    assertSame(arrow.getPrevCodeToken().getPrevCodeToken(), arrow.getNextCodeToken(2).getMatchedToken());

    // The count argument stops reading after three code tokens (create, or, replace), so the
    // fourth code token is the end marker.
    PlSqlToken head = PlSqlTokenizer.tokenize(new StringReader("create or replace package p as x number; end;"), 3);
    assertEquals("replace", head.getNextCodeToken(2).getSource());
    assertTrue(head.getNextCodeToken(3).isEndMarker());
    // Empty input yields only the end marker.
    assertTrue(PlSqlTokenizer.tokenize("").isEndMarker());
    assertTrue(PlSqlToken.isReservedWord(PlSqlTokenizer.tokenize("begin")));
    // A quoted "BEGIN" is an identifier, not a reserved word.
    assertFalse(PlSqlToken.isReservedWord(PlSqlTokenizer.tokenize("\"BEGIN\"")));
  }
}
