/*
 * Checks that Tokenizer turns SQL text into a linked chain of tokens and that TokenPattern finds
 * named pieces in that chain. The static patterns are run over CREATE_TABLE in loops where each
 * match's end token becomes the start of the next search, so the constraints are found in text
 * order until getResult returns null. Other tests cover alternatives, repetition, dotted names and
 * data types, anchoring and range bounds, and malformed patterns throwing
 * IllegalArgumentException.
 */
package oracle.javatools.db.token;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.db.token.TokenPattern.PatternResult;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The tokenizer and the token pattern language.
 */
public class TokenPatternTest {
  /** The patterns of the first commit's SQLite table builder (sqlite/SQLiteTableBuilder.java). */
  private static final TokenPattern PK_UK = new TokenPattern(", CONSTRAINT <name ?> <type {PRIMARY KEY | UNIQUE}>");
  /**
   * (...) skips the local column list, ?. takes a possibly dotted table name, and the bracketed
   * refCols is optional, so it is null when the reference names no columns.
   */
  private static final TokenPattern FK = new TokenPattern(
      ", CONSTRAINT <name ?> FOREIGN KEY (...)" + " REFERENCES <refTable ?.> [<refCols (...)>]");
  private static final TokenPattern FK_DELETE = new TokenPattern(
      "ON DELETE <action {SET NULL|SET DEFAULT|CASCADE|RESTRICT|NO ACTION}>");
  private static final TokenPattern FK_DEFERRABLE = new TokenPattern(
      "<not [NOT]> DEFERRABLE [INITIALLY <initially {IMMEDIATE|DEFERRED}>]");
  private static final TokenPattern CHECK = new TokenPattern(", CONSTRAINT <name ?> CHECK <cond (...)>");
  /**
   * Takes tokens up to DEFAULT and then either a parenthesized value or one token; text with no
   * DEFAULT gives no match.
   */
  private static final TokenPattern COLUMN_DEFAULT = new TokenPattern("<name ?> {^DEFAULT}... {DEFAULT <defVal {(...)|?}>}");

  /**
   * Lower-case keywords and a comment inside "foreign key" show that words match in any case and
   * that comments are skipped.
   */
  private static final String CREATE_TABLE =
    "CREATE TABLE emp (\n" +
    "  id INTEGER NOT NULL, -- the key\n" +
    "  name TEXT,\n" +
    "  dept INTEGER,\n" +
    "  mgr INTEGER,\n" +
    "  CONSTRAINT emp_pk PRIMARY KEY (id),\n" +
    "  CONSTRAINT emp_name_uk unique (name),\n" +
    "  CONSTRAINT emp_dept_fk FOREIGN KEY (dept) REFERENCES main.dept (id) ON DELETE SET NULL NOT DEFERRABLE,\n" +
    "  CONSTRAINT emp_mgr_fk foreign /* self */ key (mgr) REFERENCES emp DEFERRABLE INITIALLY IMMEDIATE,\n" +
    "  CONSTRAINT emp_ck CHECK (length(name) > 0 AND (dept <> 3))\n" +
    ")";

  /** Reads the constraints of a CREATE TABLE text the way the SQLite table builder does. */
  @Test
  public void findsTheSqliteTableBuilderPatterns() {
    Token t = Tokenizer.tokenize(CREATE_TABLE);
    List<String> found = new ArrayList<String>();
    PatternResult r;
    while ((r = FK.getResult(t, false)) != null) {
      // Both clauses are searched unanchored from the key's start and are not bounded by the next
      // constraint; every foreign key here has a DEFERRABLE clause, which is why def is used
      // without a null check.
      PatternResult del = FK_DELETE.getResult(r.getStartToken(), false);
      PatternResult def = FK_DEFERRABLE.getResult(r.getStartToken(), false);
      found.add(r.getNamedMatch("name") + " -> " + r.getNamedMatch("refTable") + " " + r.getNamedMatch("refCols") +
                " delete " + (del == null ? null : del.getNamedMatch("action")) +
                " not " + def.getNamedMatch("not") + " initially " + def.getNamedMatch("initially"));
      t = r.getEndToken();
    }
    // First key: ON DELETE SET NULL and NOT DEFERRABLE followed by a comma, so initially is null.
    // Second key: no ON DELETE follows, the optional NOT is absent, and INITIALLY IMMEDIATE is
    // present.
    assertEquals("[emp_dept_fk -> main.dept (id) delete SET NULL not NOT initially null, " +
                 "emp_mgr_fk -> emp null delete null not null initially IMMEDIATE]", found.toString());

    List<String> keys = new ArrayList<String>();
    for (t = Tokenizer.tokenize(CREATE_TABLE); (r = PK_UK.getResult(t, false)) != null; t = r.getEndToken()) {
      // With true the match comes back upper-cased, so the source's "unique" reads UNIQUE, while
      // the name keeps its case.
      keys.add(r.getNamedMatch("name") + " " + r.getNamedMatch("type", true));
    }
    assertEquals("[emp_pk PRIMARY KEY, emp_name_uk UNIQUE]", keys.toString());

    r = CHECK.getResult(CREATE_TABLE);
    assertEquals("emp_ck", r.getNamedMatch("name"));
    Token cond = r.getNamedMatchStartToken("cond");
    // The named end of cond is the closing parenthesis, linked to the opening one.
    assertSame(cond, r.getNamedMatchEndToken("cond").getMatchedToken());
    // Source from the token after "(" to the token before ")", upper-cased, gives the bare
    // condition.
    assertEquals("LENGTH(NAME) > 0 AND (DEPT <> 3)",
                 cond.getNextCodeToken().getSource(true, r.getNamedMatchEndToken("cond").getPrevToken()));

    assertEquals("(1 + 2)", COLUMN_DEFAULT.getResult("dept INTEGER DEFAULT (1 + 2)").getNamedMatch("defVal"));
    // The doubled quote stays inside one string token, and NOT NULL falls outside the match.
    PatternResult text = COLUMN_DEFAULT.getResult("name VARCHAR(10) DEFAULT 'it''s' NOT NULL");
    assertEquals("name", text.getNamedMatch("name"));
    assertEquals("'it''s'", text.getNamedMatch("defVal"));
    assertNull(COLUMN_DEFAULT.getResult("mgr INTEGER REFERENCES emp"));
  }

  @Test
  public void patternElementsMatchAsDocumented() {
    // alternatives are tried in turn, backing out of one that leads nowhere
    PatternResult r = new TokenPattern("<kind {A|A B}> C").getResult("x A B C");
    assertEquals("A B", r.getNamedMatch("kind"));
    // repetition takes as much as still lets the rest match; {^...} stops before its pattern
    assertEquals("x END y", new TokenPattern("<body ?...> END").getResult("x END y END").getNamedMatch("body"));
    assertEquals("x", new TokenPattern("<body {^END}...> END").getResult("x END y END").getNamedMatch("body"));
    // names and data types
    assertEquals("s.t.c", new TokenPattern("<n ?.>").getResult("s.t.c + 1").getNamedMatch("n"));
    assertEquals("emp.sal%TYPE", new TokenPattern("<d ?%>").getResult("emp.sal%TYPE;").getNamedMatch("d"));
    assertEquals("NUMBER(10, 2)", new TokenPattern("x <d ?%>").getResult("x NUMBER(10, 2) y").getNamedMatch("d"));
    // quoted text is matched exactly, words in any case
    assertNotNull(new TokenPattern("select \"Emp\"").getResult("SELECT \"Emp\""));
    // Quoted names must match exactly, so "EMP" does not match "Emp".
    assertNull(new TokenPattern("select \"Emp\"").getResult("SELECT \"EMP\""));

    // anchored matches start at the first code token; a range bounds the match
    Token start = Tokenizer.tokenize("  /* c */ a b c");
    TokenPattern bc = new TokenPattern("b c");
    // Anchored at the first code token, a, so "b c" cannot match there.
    assertNull(bc.getResult(start, true));
    assertEquals("b", bc.getResult(start, false).getStartToken().getSource());
    Token b = bc.getResult(start, false).getStartToken();
    // The match may not run past the bound: ending at b cuts off c, ending at c admits it.
    assertNull(bc.getResult(start, b));
    assertNotNull(bc.getResult(start, b.getNextCodeToken()));

    // An unclosed bracket, brace, angle or quote, or a stray ], must each be refused.
    for (String bad : new String[] { "[A", "{A|B", "<name A", "A ]", "'open" }) {
      try {
        new TokenPattern(bad);
        fail(bad);
      } catch (IllegalArgumentException e) {
        // expected
      }
    }
  }

  @Test
  public void tokenizerSplitsSql() {
    String sql = "x:='it''s'||\"a\"\"b\" -- note\n/* c */ 1.5e-3 <> f(a.b)";
    List<String> code = new ArrayList<String>();
    // The first token is an end marker, so the walk starts at the next code token and stops at the
    // closing end marker, passing over comments and whitespace.
    for (Token t = Tokenizer.tokenize(sql).getNextCodeToken(); !t.isEndMarker(); t = t.getNextCodeToken()) {
      code.add(t.getType() + " " + t.getSource());
    }
    assertEquals("[ALPHANUMERIC x, PUNCTUATION :=, SINGLE_QUOTED_STRING 'it''s', PUNCTUATION ||, " +
                 "DOUBLE_QUOTED_STRING \"a\"\"b\", ALPHANUMERIC 1.5e-3, PUNCTUATION <>, ALPHANUMERIC f, " +
                 "PUNCTUATION (, ALPHANUMERIC a, PUNCTUATION ., ALPHANUMERIC b, PUNCTUATION )]", code.toString());

    Token first = Tokenizer.tokenize(sql);
    assertTrue(first.isEndMarker());
    // getTokenAt finds the token at a character offset; the parentheses point to each other.
    Token open = first.getTokenAt(sql.indexOf('('));
    assertSame(first.getTokenAt(sql.length() - 1), open.getMatchedToken());
    assertSame(open, open.getMatchedToken().getMatchedToken());
    assertEquals(Token.Type.SINGLE_LINE_COMMENT, first.getTokenAt(sql.indexOf("note")).getType());
    // Comments drop out and text outside quotes is upper-cased, e.g. 1.5e-3 becomes 1.5E-3, while
    // quoted text keeps its case.
    assertEquals("X:='it''s'||\"a\"\"b\" 1.5E-3 <> F(A.B)", first.getNextToken().getSource(true, null));
    // An unterminated string still becomes one token running to the end of the text.
    assertEquals("'unclosed", Tokenizer.tokenize("a 'unclosed").getNextCodeToken().getNextCodeToken().getSource());
  }
}
