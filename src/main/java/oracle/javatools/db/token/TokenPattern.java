package oracle.javatools.db.token;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A pattern of tokens, searched for in token lists made by a {@link Tokenizer}. White space and
 * comments between tokens are ignored. The pattern language:
 * <ul>
 * <li><code>WORD</code>, <code>,</code>, <code>(</code>, <code>:=</code>, <code>"Quoted"</code>
 * &ndash; a token with that text (words ignore case)</li>
 * <li><code>?</code> &ndash; any one token</li>
 * <li><code>?.</code> &ndash; a dotted name such as <code>a</code> or <code>s.t.c</code></li>
 * <li><code>?%</code> &ndash; a data type: a dotted name, then optionally <code>%</code> and a
 * word, then optionally a bracketed list, such as <code>NUMBER(10,2)</code> or
 * <code>emp.sal%TYPE</code></li>
 * <li><code>(...)</code> &ndash; a bracket and everything up to its matching bracket</li>
 * <li><code>&lt;name pattern&gt;</code> &ndash; a named match of the pattern, read back through
 * {@link PatternResult}</li>
 * <li><code>[pattern]</code> &ndash; optional</li>
 * <li><code>{a|b|c}</code> &ndash; the first alternative that leads to a match; also groups</li>
 * <li><code>{^pattern}</code> &ndash; any one token at which the pattern does not match</li>
 * <li><code>element...</code> &ndash; the element once or more, as many times as possible</li>
 * </ul>
 * For example <code>, CONSTRAINT &lt;name ?&gt; CHECK &lt;cond (...)&gt;</code> finds a named check
 * constraint, and <code>&lt;not [NOT]&gt; DEFERRABLE</code> has a <code>not</code> match only
 * when NOT is written.
 */
public class TokenPattern {

  private final String m_pattern;

  private final Element m_root;

  /**
   * Compiles a pattern.
   *
   * @param pattern the pattern text
   * @throws IllegalArgumentException if the pattern is malformed
   */
  public TokenPattern(String pattern) {
    m_pattern = pattern;
    Parser p = new Parser(lex(pattern));
    m_root = p.parseSeq();
    // Text left over after the top sequence, such as a stray ] or }, is an error rather than being
    // ignored. Outside a named match, > is a literal.
    if (p.pos < p.toks.size()) {
      throw new IllegalArgumentException("Unexpected \"" + p.toks.get(p.pos) + "\" in pattern: " + pattern);
    }
  }

  /**
   * Searches SQL text for the first match of the pattern.
   *
   * @param source the text, split with {@link Tokenizer#tokenize(String)}
   * @return the first match, or null
   */
  public PatternResult getResult(String source) {
    return getResult(Tokenizer.tokenize(source), false);
  }

  /**
   * Looks for the pattern from the given token on.
   *
   * @param start the token to start at
   * @param anchored true if the match must start at the first code token from <code>start</code>;
   *          false to search onwards for the first match
   * @return the match, or null
   */
  public PatternResult getResult(Token start, boolean anchored) {
    return find(start, null, anchored);
  }

  /**
   * Searches the tokens from <code>start</code> to <code>end</code> (both included) for the first
   * match lying wholly within them.
   *
   * @param start the first token to look at
   * @param end the last token a match may use; null for the end of the source
   * @return the match, or null
   */
  public PatternResult getResult(Token start, Token end) {
    return find(start, end, false);
  }

  private PatternResult find(Token start, Token end, boolean anchored) {
    if (start == null) {
      return null;
    }
    Matcher m = new Matcher(end);
    Token pos = m.code(start);
    // the opening end marker is not part of the text
    if (pos != null && pos.isEndMarker() && pos.getNextToken() != null) {
      pos = m.after(pos);
    }
    while (m.valid(pos)) {
      final Token first = pos;
      final Token[] last = new Token[1];
      // Cleared for each start position, so no capture leaks from a failed attempt.
      m.captures.clear();
      // The final continuation accepts only if at least one token was used, so a pattern that can
      // match nothing, e.g. [NOT], never gives a result.
      boolean found = m_root.match(pos, null, m, new Cont() {
        public boolean run(Token next, Token lastConsumed) {
          last[0] = lastConsumed;
          return lastConsumed != null;
        }
      });
      if (found) {
        // Copied so that the result keeps a map apart from the matcher's.
        return new PatternResult(first, last[0], new HashMap<String, Token[]>(m.captures));
      }
      // An anchored search tries the first code token only.
      if (anchored) {
        break;
      }
      pos = m.code(pos.getNextToken());
    }
    return null;
  }

  @Override
  public String toString() {
    return m_pattern;
  }

  /**
   * A match of a pattern: where it starts and ends and what its named parts matched.
   */
  public static class PatternResult {
    private final Token m_start;

    private final Token m_end;

    private final Map<String, Token[]> m_named;

    PatternResult(Token start, Token end, Map<String, Token[]> named) {
      m_start = start;
      m_end = end;
      m_named = named;
    }

    /**
     * @return the first token of the match
     */
    public Token getStartToken() {
      return m_start;
    }

    /**
     * @return the last token of the match
     */
    public Token getEndToken() {
      return m_end;
    }

    /**
     * @param name the name of a named part
     * @return its first token, or null if it matched nothing
     */
    public Token getNamedMatchStartToken(String name) {
      Token[] range = m_named.get(name);
      return range == null ? null : range[0];
    }

    /**
     * @param name the name of a named part
     * @return its last token, or null if it matched nothing
     */
    public Token getNamedMatchEndToken(String name) {
      Token[] range = m_named.get(name);
      return range == null ? null : range[1];
    }

    /**
     * @param name the name of a named part
     * @return the text it matched, as written, or null if it matched nothing
     */
    public String getNamedMatch(String name) {
      return getNamedMatch(name, false);
    }

    /**
     * @param name the name of a named part
     * @param normalise true for the normalised text (see {@link Token#getSource(boolean, Token)})
     * @return the text it matched, or null if it matched nothing
     */
    public String getNamedMatch(String name, boolean normalise) {
      Token[] range = m_named.get(name);
      return range == null ? null : range[0].getSource(normalise, range[1]);
    }
  }

  // ---------------------------------------------------------------- matching

  /** What to do after an element has matched. */
  private interface Cont {
    /**
     * @param next the next code token to match
     * @param lastConsumed the last token used so far, or null
     * @return true if the rest of the pattern matched
     */
    boolean run(Token next, Token lastConsumed);
  }

  /** The state of one attempt. */
  private static class Matcher {
    /**
     * The last token a match may use; null for no limit.
     */
    final Token limit;

    final Map<String, Token[]> captures = new HashMap<String, Token[]>();

    Matcher(Token limit) {
      this.limit = limit;
    }

    /** The first code token from t on (t included). */
    Token code(Token t) {
      while (t != null && !t.isCode()) {
        t = t.getNextToken();
      }
      return t;
    }

    /** Whether a token may be used by a match. */
    boolean valid(Token t) {
      if (t == null || t.isEndMarker()) {
        return false;
      }
      // Compared by start offset, so the limit token itself may be used.
      return limit == null || t.getStart() <= limit.getStart();
    }

    Token after(Token t) {
      return code(t.getNextToken());
    }
  }

  private abstract static class Element {
    abstract boolean match(Token pos, Token last, Matcher m, Cont k);
  }

  private static class Literal extends Element {
    final String text;

    Literal(String text) {
      this.text = text;
    }

    boolean match(Token pos, Token last, Matcher m, Cont k) {
      // Each element passes k the code token after it and itself as the last consumed. Returning
      // k's result lets a later failure backtrack into earlier choices.
      return m.valid(pos) && pos.matches(text) && k.run(m.after(pos), pos);
    }
  }

  private static class Any extends Element {
    boolean match(Token pos, Token last, Matcher m, Cont k) {
      return m.valid(pos) && k.run(m.after(pos), pos);
    }
  }

  /** A dotted name; with dataType also a %attribute and a bracketed list. */
  private static class Name extends Element {
    final boolean dataType;

    Name(boolean dataType) {
      this.dataType = dataType;
    }

    boolean match(Token pos, Token last, Matcher m, Cont k) {
      if (!m.valid(pos)) {
        return false;
      }
      Token end = pos;
      Token next = m.after(pos);
      // A dot is taken only when a usable token follows it. So s.t.c ends at c, and in a. the name
      // is a and the dot is left for the rest of the pattern.
      while (m.valid(next) && next.matches(".") && m.valid(m.after(next))) {
        end = m.after(next);
        next = m.after(end);
      }
      if (dataType) {
        // Any one token after % is taken as the attribute, e.g. TYPE in emp.sal%TYPE.
        if (m.valid(next) && next.matches("%") && m.valid(m.after(next))) {
          end = m.after(next);
          next = m.after(end);
        }
        // The bracketed list is taken only if its matching bracket is within the limit. An
        // unclosed ( is left unconsumed.
        if (m.valid(next) && next.matches("(") && m.valid(next.getMatchedToken())) {
          end = next.getMatchedToken();
          next = m.after(end);
        }
      }
      // Always takes the longest form and never retries a shorter one if the rest fails.
      return k.run(next, end);
    }
  }

  private static class Parens extends Element {
    boolean match(Token pos, Token last, Matcher m, Cont k) {
      if (m.valid(pos) && pos.matches("(")) {
        Token close = pos.getMatchedToken();
        // The whole bracketed range counts as one element, and matching resumes after the closing
        // bracket.
        return m.valid(close) && k.run(m.after(close), close);
      }
      return false;
    }
  }

  private static class Seq extends Element {
    final List<Element> items = new ArrayList<Element>();

    boolean match(Token pos, Token last, Matcher m, Cont k) {
      return matchFrom(0, pos, last, m, k);
    }

    /**
     * Each item's continuation matches the rest, so a failure late in the sequence retries the
     * other choices of earlier items.
     */
    private boolean matchFrom(final int i, Token pos, Token last, final Matcher m, final Cont k) {
      if (i == items.size()) {
        // An empty sequence passes pos and last on unchanged and uses no tokens.
        return k.run(pos, last);
      }
      return items.get(i).match(pos, last, m, new Cont() {
        public boolean run(Token next, Token lastConsumed) {
          return matchFrom(i + 1, next, lastConsumed, m, k);
        }
      });
    }
  }

  private static class Optional extends Element {
    final Element inner;

    Optional(Element inner) {
      this.inner = inner;
    }

    boolean match(Token pos, Token last, Matcher m, Cont k) {
      // The inner element is tried first, so the optional part is taken whenever the rest still
      // matches; otherwise it is skipped.
      return inner.match(pos, last, m, k) || k.run(pos, last);
    }
  }

  private static class Alternatives extends Element {
    final List<Element> choices = new ArrayList<Element>();

    boolean match(Token pos, Token last, Matcher m, Cont k) {
      for (Element e : choices) {
        // Order matters: the first alternative whose rest matches wins, not the longest.
        if (e.match(pos, last, m, k)) {
          return true;
        }
      }
      return false;
    }
  }

  private static class Not extends Element {
    final Element inner;

    Not(Element inner) {
      this.inner = inner;
    }

    boolean match(Token pos, Token last, Matcher m, Cont k) {
      if (!m.valid(pos)) {
        return false;
      }
      // Captures made while testing the inner pattern are discarded, so a negated part never
      // captures anything.
      Map<String, Token[]> saved = new HashMap<String, Token[]>(m.captures);
      // This continuation always accepts, so only whether the inner pattern matches here counts,
      // not what follows it.
      boolean innerMatches = inner.match(pos, last, m, new Cont() {
        public boolean run(Token next, Token lastConsumed) {
          return true;
        }
      });
      m.captures.clear();
      m.captures.putAll(saved);
      // On success exactly one token is used.
      return !innerMatches && k.run(m.after(pos), pos);
    }
  }

  private static class Repeat extends Element {
    final Element inner;

    Repeat(Element inner) {
      this.inner = inner;
    }

    /**
     * Greedy: after each repetition it tries another before the rest, and gives them back one at a
     * time if the rest fails.
     */
    boolean match(final Token pos, Token last, final Matcher m, final Cont k) {
      return inner.match(pos, last, m, new Cont() {
        public boolean run(Token next, Token lastConsumed) {
          // try one more repetition first; an empty repetition ends the loop
          if (next != pos && Repeat.this.match(next, lastConsumed, m, k)) {
            return true;
          }
          return k.run(next, lastConsumed);
        }
      });
    }
  }

  private static class Named extends Element {
    final String name;

    final Element inner;

    Named(String name, Element inner) {
      this.name = name;
      this.inner = inner;
    }

    boolean match(final Token pos, final Token last, final Matcher m, final Cont k) {
      return inner.match(pos, last, m, new Cont() {
        public boolean run(Token next, Token lastConsumed) {
          Token[] previous = m.captures.get(name);
          // A named part that used no tokens, e.g. <not [NOT]> without NOT, is removed so that
          // getNamedMatch gives null.
          if (lastConsumed != last) {
            m.captures.put(name, new Token[] { pos, lastConsumed });
          } else {
            m.captures.remove(name);
          }
          if (k.run(next, lastConsumed)) {
            return true;
          }
          // On failure the earlier capture is restored, so backtracking leaves no stale range.
          if (previous == null) {
            m.captures.remove(name);
          } else {
            m.captures.put(name, previous);
          }
          return false;
        }
      });
    }
  }

  // ---------------------------------------------------------------- compiling

  private static List<String> lex(String p) {
    List<String> toks = new ArrayList<String>();
    int len = p.length();
    int i = 0;
    while (i < len) {
      char c = p.charAt(i);
      if (Character.isWhitespace(c)) {
        i++;
      } else if (p.startsWith("...", i)) {
        toks.add("...");
        i += 3;
      } else if (p.startsWith("(...)", i)) {
        toks.add("(...)");
        i += 5;
      } else if (p.startsWith("<<", i) || p.startsWith(">>", i)) {
        // a label bracket, matched literally
        toks.add(p.substring(i, i + 2));
        i += 2;
      } else if (c == '<' && i + 1 < len && Character.isLetter(p.charAt(i + 1))) {
        int j = i + 1;
        while (j < len && isWordChar(p.charAt(j))) {
          j++;
        }
        toks.add(p.substring(i, j));
        i = j;
      } else if (c == '{' && i + 1 < len && p.charAt(i + 1) == '^') {
        toks.add("{^");
        i += 2;
      } else if (c == '?') {
        // "?..." is any token repeated, not a dotted name
        if (i + 1 < len && (p.charAt(i + 1) == '.' && !p.startsWith("...", i + 1) || p.charAt(i + 1) == '%')) {
          toks.add(p.substring(i, i + 2));
          i += 2;
        } else {
          toks.add("?");
          i++;
        }
      } else if (c == '\'' || c == '"') {
        // A quote runs to the next quote of the same kind, with no escapes. The token keeps its
        // quotes, so it matches only text quoted the same way.
        int j = p.indexOf(c, i + 1);
        if (j < 0) {
          throw new IllegalArgumentException("Unclosed quote in pattern: " + p);
        }
        toks.add(p.substring(i, j + 1));
        i = j + 1;
      } else if (isWordChar(c)) {
        int j = i;
        while (j < len && isWordChar(p.charAt(j))) {
          j++;
        }
        toks.add(p.substring(i, j));
        i = j;
      } else if (i + 1 < len && isOperator(p.substring(i, i + 2))) {
        toks.add(p.substring(i, i + 2));
        i += 2;
      } else {
        toks.add(String.valueOf(c));
        i++;
      }
    }
    return toks;
  }

  private static boolean isWordChar(char c) {
    // $ and # count as word characters, so names such as a$b stay one token.
    return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
  }

  private static boolean isOperator(String s) {
    return ":=".equals(s) || "=>".equals(s) || "<=".equals(s) || ">=".equals(s) || "<>".equals(s)
        || "!=".equals(s) || "**".equals(s) || "..".equals(s);
  }

  private static class Parser {
    final List<String> toks;

    int pos;

    int namedDepth;

    Parser(List<String> toks) {
      this.toks = toks;
    }

    private String peek() {
      return pos < toks.size() ? toks.get(pos) : null;
    }

    private boolean atSeqEnd() {
      String t = peek();
      // > ends a sequence only inside a named match; elsewhere it is a literal.
      return t == null || "]".equals(t) || "}".equals(t) || "|".equals(t)
          || (">".equals(t) && namedDepth > 0);
    }

    Seq parseSeq() {
      Seq seq = new Seq();
      while (!atSeqEnd()) {
        Element e = parseAtom();
        // ... applies to the atom just before it, and several in a row nest repeats.
        while ("...".equals(peek())) {
          pos++;
          e = new Repeat(e);
        }
        seq.items.add(e);
      }
      return seq;
    }

    private void expect(String t) {
      if (!t.equals(peek())) {
        throw new IllegalArgumentException("Expected \"" + t + "\" at element " + pos + " of pattern " + toks);
      }
      pos++;
    }

    private Element parseAtom() {
      // Called only when atSeqEnd is false, so a token is always there.
      String t = toks.get(pos++);
      if ("?".equals(t)) {
        return new Any();
      }
      if ("?.".equals(t)) {
        return new Name(false);
      }
      if ("?%".equals(t)) {
        return new Name(true);
      }
      if ("(...)".equals(t)) {
        return new Parens();
      }
      if ("[".equals(t)) {
        Seq inner = parseSeq();
        expect("]");
        return new Optional(inner);
      }
      if ("{".equals(t)) {
        Alternatives alt = new Alternatives();
        alt.choices.add(parseSeq());
        while ("|".equals(peek())) {
          pos++;
          alt.choices.add(parseSeq());
        }
        expect("}");
        // A group with one choice is just its sequence, with no alternatives wrapper.
        return alt.choices.size() == 1 ? alt.choices.get(0) : alt;
      }
      if ("{^".equals(t)) {
        Seq inner = parseSeq();
        expect("}");
        return new Not(inner);
      }
      // a named match; "<<", "<=" and "<>" are literals
      if (t.length() > 1 && t.charAt(0) == '<' && Character.isLetter(t.charAt(1))) {
        namedDepth++;
        Seq inner = parseSeq();
        expect(">");
        namedDepth--;
        // The name drops the leading <, so <cond is stored as cond.
        return new Named(t.substring(1), inner);
      }
      // A ... with nothing before it cannot start an element.
      if ("...".equals(t) || "]".equals(t) || "}".equals(t) || "|".equals(t)) {
        throw new IllegalArgumentException("Unexpected \"" + t + "\" in pattern " + toks);
      }
      return new Literal(t);
    }
  }
}
