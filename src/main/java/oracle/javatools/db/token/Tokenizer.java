package oracle.javatools.db.token;

/**
 * Splits source text into a linked list of {@link Token}s. The list starts and ends with an
 * {@link Token.Type#END_MARKER} token; brackets are linked to the bracket that matches them.
 * <p>
 * {@link #getInstance()} gives the tokenizer for SQL text: white space, <code>--</code> and
 * <code>/* *&#47;</code> comments, single quoted strings, double (and back) quoted identifiers,
 * words and numbers, two character operators (<code>:= =&gt; &lt;= &gt;= &lt;&gt; != || **
 * ..</code>) and single character punctuation.
 */
public interface Tokenizer {

  /**
   * Makes the tokens a tokenizer reads, so that callers can have tokens of their own class.
   */
  interface TokenFactory {
    /**
     * Creates a token.
     *
     * @param type the token type
     * @param start the offset of its first character
     * @param matched the opening bracket matched by a closing one, or null
     * @return the new token
     */
    Token createToken(Token.Type type, int start, Token matched);

    /**
     * Sets the offset of a token's last character (inclusive).
     */
    void setEnd(Token token, int end);
  }

  /**
   * Splits the source into tokens made by the factory.
   *
   * @param source the text to split
   * @param factory makes the tokens
   * @return the opening end marker of the token list
   */
  Token tokenize(String source, TokenFactory factory);

  /**
   * @return the SQL tokenizer
   */
  static Tokenizer getInstance() {
    // The method reference is the whole tokenizer; all state lives in locals of tokenizeSQL, so
    // one instance serves every call.
    return Tokenizer::tokenizeSQL;
  }

  /**
   * Splits SQL text into plain tokens that carry the text.
   *
   * @param source the text to split
   * @return the opening end marker of the token list
   */
  static Token tokenize(final String source) {
    // Each token is given the source text along with its offsets.
    return getInstance().tokenize(source, new TokenFactory() {
      public Token createToken(Token.Type type, int start, Token matched) {
        return new Token(type, start, matched, source);
      }

      public void setEnd(Token token, int end) {
        token.setEnd(end);
      }
    });
  }

  private static Token tokenizeSQL(String src, TokenFactory factory) {
    final int len = src.length();
    // The opening marker covers no text (start 0, end -1), so even empty source gives a list of
    // two end markers.
    Token first = factory.createToken(Token.Type.END_MARKER, 0, null);
    factory.setEnd(first, -1);
    Token last = first;
    // Open '(' tokens, innermost on top; a ')' takes the innermost as its match, and a ')' with
    // none open gets null.
    java.util.Deque<Token> open = new java.util.ArrayDeque<Token>();
    int i = 0;
    while (i < len) {
      char c = src.charAt(i);
      int start = i;
      Token.Type type;
      Token matched = null;
      if (Character.isWhitespace(c)) {
        while (i < len && Character.isWhitespace(src.charAt(i))) {
          i++;
        }
        type = Token.Type.WHITESPACE;
      } else if (c == '-' && i + 1 < len && src.charAt(i + 1) == '-') {
        // The comment stops before the line break, which then starts a white space token.
        while (i < len && src.charAt(i) != '\n' && src.charAt(i) != '\r') {
          i++;
        }
        type = Token.Type.SINGLE_LINE_COMMENT;
      } else if (c == '/' && i + 1 < len && src.charAt(i + 1) == '*') {
        int close = src.indexOf("*/", i + 2);
        // An unclosed comment runs to the end of the text; a closed one includes its closing star
        // and slash.
        i = close < 0 ? len : close + 2;
        type = Token.Type.MULTI_LINE_COMMENT;
      } else if (c == '\'' || c == '"' || c == '`') {
        i = endOfQuoted(src, i, c);
        // A back quoted identifier is typed like a double quoted one.
        type = c == '\'' ? Token.Type.SINGLE_QUOTED_STRING : Token.Type.DOUBLE_QUOTED_STRING;
      } else if (isWordChar(c)) {
        boolean number = Character.isDigit(c);
        while (i < len && isWordChar(src.charAt(i))) {
          i++;
        }
        // a number keeps its fraction and exponent: 1.5, 2E10, 3.0e-4
        if (number && i + 1 < len && src.charAt(i) == '.' && Character.isDigit(src.charAt(i + 1))) {
          i++;
          while (i < len && isWordChar(src.charAt(i))) {
            i++;
          }
        }
        // The sign is taken only right after e or E and before a digit: in 3.0e-4 the fraction
        // step stops at '-' and this takes -4, while 3-4 stays three tokens.
        if (number && i + 1 < len && (src.charAt(i) == '-' || src.charAt(i) == '+')
            && (src.charAt(i - 1) == 'e' || src.charAt(i - 1) == 'E')
            && Character.isDigit(src.charAt(i + 1))) {
          i++;
          while (i < len && Character.isDigit(src.charAt(i))) {
            i++;
          }
        }
        type = Token.Type.ALPHANUMERIC;
      } else {
        type = Token.Type.PUNCTUATION;
        // Two characters are taken only when they form a listed operator, so <= is one token and
        // <( is two.
        i += (i + 1 < len && isTwoCharOperator(src.substring(i, i + 2))) ? 2 : 1;
        if (c == ')' && !open.isEmpty()) {
          matched = open.pop();
        }
      }
      Token t = factory.createToken(type, start, matched);
      factory.setEnd(t, i - 1);
      // The '(' is pushed after its token exists, so the ')' that closes it gets that very token.
      if (type == Token.Type.PUNCTUATION && c == '(') {
        open.push(t);
      }
      last.setNextToken(t);
      t.setPrevToken(last);
      last = t;
    }
    Token end = factory.createToken(Token.Type.END_MARKER, len, null);
    // The closing marker starts at the text length and ends just before it, covering nothing.
    factory.setEnd(end, len - 1);
    last.setNextToken(end);
    end.setPrevToken(last);
    return first;
  }

  private static int endOfQuoted(String src, int i, char quote) {
    int len = src.length();
    i++;
    while (i < len) {
      if (src.charAt(i) == quote) {
        // a doubled quote stands for one quote character inside the string
        if (i + 1 < len && src.charAt(i + 1) == quote) {
          i += 2;
          continue;
        }
        // The offset just after the closing quote; an unclosed string runs to the end of the text.
        return i + 1;
      }
      i++;
    }
    return len;
  }

  private static boolean isWordChar(char c) {
    // $ and # count as word characters, so A$B or X#1 stays one token.
    return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
  }

  private static boolean isTwoCharOperator(String op) {
    switch (op) {
      case ":=":
      case "=>":
      case "<=":
      case ">=":
      case "<>":
      case "!=":
      case "||":
      case "**":
      case "..":
        return true;
      default:
        return false;
    }
  }
}
