package oracle.javatools.db.token;

/**
 * One token of a piece of source text. Tokens form a doubly linked list in source order that
 * starts and ends with an {@link Type#END_MARKER} token; each token knows its offsets in the full
 * source, its type and, for brackets, the bracket that matches it.
 * <p>
 * Offsets are character positions in the full source; the end offset is inclusive, so a token of
 * one character has equal start and end, and an end marker has an end one before its start.
 */
public class Token {

  /**
   * The kinds of token.
   */
  public enum Type {
    /** A run of white space. */
    WHITESPACE,
    /** A comment running to the end of the line, such as <code>-- text</code>. */
    SINGLE_LINE_COMMENT,
    /** A bracketed comment, such as <code>/* text *&#47;</code>. */
    MULTI_LINE_COMMENT,
    /** A word or a number. */
    ALPHANUMERIC,
    /** A double quoted (or back quoted) identifier. */
    DOUBLE_QUOTED_STRING,
    /** A single quoted string literal. */
    SINGLE_QUOTED_STRING,
    /** An operator or other punctuation, including brackets. */
    PUNCTUATION,
    /** The marker before the first and after the last token of a source. */
    END_MARKER,
    /** Anything else. */
    UNKNOWN
  }

  private final Type m_type;

  private final int m_start;

  private int m_end;

  private Token m_matched;

  private Token m_prev;

  private Token m_next;

  private String m_fullSource;

  /**
   * Creates a token. A token made this way has no source text of its own: a subclass supplies it
   * by overriding {@link #getFullSource()}.
   *
   * @param type the token type
   * @param start the offset of the token's first character
   * @param matched the token this one matches (the opening bracket for a closing one), or null
   */
  public Token(Type type, int start, Token matched) {
    this(type, start, matched, null);
  }

  /**
   * Creates a token of the given full source text.
   *
   * @param type the token type
   * @param start the offset of the token's first character
   * @param matched the token this one matches (the opening bracket for a closing one), or null
   * @param fullSource the whole text the token was read from
   */
  public Token(Type type, int start, Token matched, String fullSource) {
    m_type = type;
    m_start = start;
    // Empty until setEnd is called: the end is one before the start, so getSource gives no
    // characters.
    m_end = start - 1;
    m_fullSource = fullSource;
    if (matched != null) {
      m_matched = matched;
      // Links both ways, so either bracket finds the other without a search.
      matched.m_matched = this;
    }
  }

  /**
   * @return the whole source text this token belongs to
   */
  protected String getFullSource() {
    return m_fullSource;
  }

  /**
   * @return the token type
   */
  public Type getType() {
    return m_type;
  }

  /**
   * @return the offset of the first character
   */
  public int getStart() {
    return m_start;
  }

  /**
   * @return the offset of the last character (inclusive)
   */
  public int getEnd() {
    return m_end;
  }

  /**
   * Sets the offset of the last character (inclusive).
   */
  public void setEnd(int end) {
    m_end = end;
  }

  /**
   * @return the bracket matching this one, or null. Tokens made one by one, without the bracket
   *         they match (as a parser that makes tokens lazily does), find it by walking the list.
   */
  public Token getMatchedToken() {
    // Only round brackets are searched for. Other punctuation, and brackets already matched,
    // return m_matched as it is.
    if (m_matched == null && m_type == Type.PUNCTUATION && (matches("(") || matches(")"))) {
      boolean open = matches("(");
      int depth = 0;
      // Walks forward from an opening bracket and backward from a closing one, and stops at an end
      // marker. An unbalanced bracket therefore stays unmatched and null is returned.
      for (Token t = this; t != null && t.getType() != Type.END_MARKER; t = open ? t.getNextToken() : t.getPrevToken()) {
        if (t.getType() == Type.PUNCTUATION && (t.matches("(") || t.matches(")"))) {
          // Brackets facing the same way as this one deepen and the others close; this token
          // itself makes depth 1. E.g. in ( a ( b ) ) the outer ( goes 1, 2, 1, 0 and matches the
          // last ).
          depth += t.matches("(") == open ? 1 : -1;
          if (depth == 0) {
            m_matched = t;
            // Cached on both sides, so later calls on either bracket skip the walk.
            t.m_matched = this;
            break;
          }
        }
      }
    }
    return m_matched;
  }

  /**
   * @return the next token, or null after the closing end marker
   */
  public Token getNextToken() {
    return m_next;
  }

  /**
   * @return the previous token, or null before the opening end marker
   */
  public Token getPrevToken() {
    return m_prev;
  }

  public void setNextToken(Token next) {
    m_next = next;
  }

  public void setPrevToken(Token prev) {
    m_prev = prev;
  }

  /**
   * @return the next token that is code (not white space or a comment); an end marker counts as
   *         code, so a scan stops there. Null when there is none.
   */
  public Token getNextCodeToken() {
    Token t = getNextToken();
    while (t != null && !t.isCode()) {
      t = t.getNextToken();
    }
    return t;
  }

  /**
   * @param count how many code tokens to move forward
   * @return the code token <code>count</code> places after this one, or null
   */
  public Token getNextCodeToken(int count) {
    Token t = this;
    // A count of 0 or less returns this token itself. The loop gives null once the list runs out.
    for (int i = 0; i < count && t != null; i++) {
      t = t.getNextCodeToken();
    }
    return t;
  }

  /**
   * @return the previous code token (see {@link #getNextCodeToken()}), or null
   */
  public Token getPrevCodeToken() {
    Token t = getPrevToken();
    while (t != null && !t.isCode()) {
      t = t.getPrevToken();
    }
    return t;
  }

  /**
   * @return true unless this is white space or a comment
   */
  public boolean isCode() {
    return m_type != Type.WHITESPACE && !isComment();
  }

  /**
   * @return true for single and multi line comments
   */
  public boolean isComment() {
    return m_type == Type.SINGLE_LINE_COMMENT || m_type == Type.MULTI_LINE_COMMENT;
  }

  /**
   * @return true for the markers at either end of the token list
   */
  public boolean isEndMarker() {
    return m_type == Type.END_MARKER;
  }

  /**
   * @return the text of this token as written
   */
  public String getSource() {
    return getSource(false);
  }

  /**
   * @param normalise true to give words in upper case
   * @return the text of this token
   */
  public String getSource(boolean normalise) {
    // m_end + 1 because the end is inclusive. An end marker, whose end is start - 1, gives no
    // characters.
    String src = getFullSource().substring(m_start, m_end + 1);
    if (normalise && m_type == Type.ALPHANUMERIC) {
      src = src.toUpperCase();
    }
    return src;
  }

  /**
   * Gives the text from this token to the given end token, both included.
   *
   * @param normalise false for the text as written; true to give words in upper case, leave out
   *          comments and turn each run of white space into one space
   * @param end the last token to include; null to run to the end of the source
   * @return the text of the range
   */
  public String getSource(boolean normalise, Token end) {
    // An end before this token gives empty text rather than a failing substring.
    if (end != null && end.getEnd() < m_start) {
      return "";
    }
    if (!normalise) {
      String full = getFullSource();
      int last = end == null ? full.length() - 1 : end.getEnd();
      // Math.max guards an empty range, such as one starting at the closing end marker, where last
      // + 1 can fall below the start.
      return full.substring(m_start, Math.max(m_start, last + 1));
    }
    StringBuilder sb = new StringBuilder();
    boolean space = false;
    for (Token t = this; t != null; t = t.getNextToken()) {
      if (t.getType() == Type.WHITESPACE || t.isComment()) {
        space = sb.length() > 0;
      } else if (!t.isEndMarker()) {
        if (space) {
          sb.append(' ');
          space = false;
        }
        sb.append(t.getSource(true));
      }
      // The end token is tested after it is appended, so it is included. A null end runs to the
      // closing marker.
      if (t == end) {
        break;
      }
    }
    return sb.toString();
  }

  /**
   * Finds the token holding the given offset, looking forwards or backwards from this one.
   *
   * @param offset a character offset in the full source
   * @return the token whose range holds the offset, or null
   */
  public Token getTokenAt(int offset) {
    Token t = this;
    // Moves forward past tokens that end before the offset, but never past the closing end marker,
    // the one with no next token.
    while (t != null && offset > t.getEnd() && !(t.isEndMarker() && t.getNextToken() == null)) {
      t = t.getNextToken();
    }
    // Then moves back while the offset lies before the token, so the search works from a token on
    // either side.
    while (t != null && offset < t.getStart()) {
      t = t.getPrevToken();
    }
    // An offset outside the source, or on an end marker whose end lies before its start, gives
    // null.
    if (t != null && (offset < t.getStart() || offset > t.getEnd())) {
      t = null;
    }
    return t;
  }

  /**
   * Tests this token's text against the given text: words ignoring case, anything else exactly.
   *
   * @param text the text to compare with
   * @return true if the token is that text
   */
  public boolean matches(String text) {
    // End markers match no text, so a pattern cannot match beyond the source.
    if (text == null || m_type == Type.END_MARKER) {
      return false;
    }
    String src = getSource();
    // Words compare ignoring case, so select matches SELECT. Punctuation and quoted text must be
    // exact, quotes included.
    return m_type == Type.ALPHANUMERIC ? src.equalsIgnoreCase(text) : src.equals(text);
  }

  @Override
  public String toString() {
    return m_type + "[" + m_start + ".." + m_end + "]";
  }
}
