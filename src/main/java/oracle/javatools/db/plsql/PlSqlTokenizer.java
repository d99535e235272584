package oracle.javatools.db.plsql;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import oracle.javatools.db.token.Token;
import oracle.javatools.db.token.Tokenizer;

/**
 * Splits PL/SQL text into a linked list of {@link PlSqlToken}s. The list starts and ends with an
 * {@link Token.Type#END_MARKER}; round brackets are linked to the bracket that matches them.
 * <p>
 * Besides the SQL tokens (white space, <code>--</code> and <code>/* *&#47;</code> comments,
 * quoted strings and identifiers, words and numbers) it reads the PL/SQL forms: alternative
 * quoting such as <code>q'[it's]'</code>, national strings such as <code>N'abc'</code>, label
 * brackets <code>&lt;&lt;</code> and <code>&gt;&gt;</code> and the other two character operators
 * of {@link #getTwoCharOperators()}.
 */
public final class PlSqlTokenizer
{
  /**
   * The set is unmodifiable, so getTwoCharOperators can hand it out without a copy.
   */
  private static final Set<String> s_twoCharOperators = Collections.unmodifiableSet(new HashSet<String>(
    Arrays.asList(":=", "=>", "<=", ">=", "<>", "!=", "~=", "^=", "||", "**", "..", "<<", ">>")));

  private static final String[] NO_OPERATORS = new String[0];

  private PlSqlTokenizer()
  {
  }

  /**
   * @return the operators of two characters that are read as one token
   */
  public static Set<String> getTwoCharOperators()
  {
    return s_twoCharOperators;
  }

  /**
   * Splits the text into tokens.
   *
   * @param source the PL/SQL text
   * @return the first token after the opening end marker (the closing end marker for empty text)
   */
  public static PlSqlToken tokenize(String source)
  {
    return tokenize(source, NO_OPERATORS);
  }

  /**
   * Splits the text into tokens, reading the given operators as single tokens as well.
   *
   * @param source the PL/SQL text
   * @param extraOperators further multi character operators to read as one token
   * @return the first token after the opening end marker (the closing end marker for empty text)
   */
  public static PlSqlToken tokenize(String source, String[] extraOperators)
  {
    // The factory keeps the source so that each token can give back its own text.
    return tokenize(source, extraOperators, Integer.MAX_VALUE, new PlainTokenFactory(source));
  }

  /**
   * Splits the beginning of the text into tokens; enough for looking at a header.
   *
   * @param reader the PL/SQL text
   * @param limit the number of code tokens to read; the list ends after them
   * @return the first token after the opening end marker (the closing end marker for empty text)
   */
  public static PlSqlToken tokenize(StringReader reader, Integer limit)
  {
    // The reader is read to its end first, so the limit applies to tokens and not to characters
    // read.
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[1024];
    try
    {
      for (int n = reader.read(buf); n >= 0; n = reader.read(buf))
      {
        sb.append(buf, 0, n);
      }
    }
    catch (IOException e)
    {
      // a StringReader only fails once closed; the text read so far is used
    }
    String source = sb.toString();
    // A null limit means no limit.
    return tokenize(source, NO_OPERATORS, limit == null ? Integer.MAX_VALUE : limit.intValue(),
      new PlainTokenFactory(source));
  }

  /**
   * Splits the text into tokens made by the given factory, which must make PlSqlTokens.
   *
   * @param source the PL/SQL text
   * @param factory makes the tokens
   * @return the first token after the opening end marker (the closing end marker for empty text)
   */
  public static PlSqlToken tokenize(String source, Tokenizer.TokenFactory factory)
  {
    return tokenize(source, NO_OPERATORS, Integer.MAX_VALUE, factory);
  }

  private static PlSqlToken tokenize(String src, String[] extraOperators, int limit,
                                     Tokenizer.TokenFactory factory)
  {
    final int len = src.length();
    // The opening marker has end -1, so it covers no text; because of it every real token has a
    // previous token.
    Token first = factory.createToken(Token.Type.END_MARKER, 0, null);
    factory.setEnd(first, -1);
    Token last = first;
    // This holds the unmatched '(' tokens, newest on top. A ')' pops the newest one, and a ')'
    // with none open gets a null match. A '(' that is never closed stays unlinked.
    Deque<Token> open = new ArrayDeque<Token>();
    int codeCount = 0;
    int i = 0;
    // Only tokens for which isCode is true count toward the limit. Once the limit is reached, the
    // rest of the text is dropped and the closing marker is placed at the stop point.
    while (i < len && codeCount < limit)
    {
      char c = src.charAt(i);
      int start = i;
      Token.Type type;
      Token matched = null;
      if (Character.isWhitespace(c))
      {
        while (i < len && Character.isWhitespace(src.charAt(i)))
        {
          i++;
        }
        type = Token.Type.WHITESPACE;
      }
      else if (src.startsWith("--", i))
      {
        while (i < len && src.charAt(i) != '\n' && src.charAt(i) != '\r')
        {
          i++;
        }
        type = Token.Type.SINGLE_LINE_COMMENT;
      }
      else if (src.startsWith("/*", i))
      {
        int close = src.indexOf("*/", i + 2);
        i = close < 0 ? len : close + 2;
        type = Token.Type.MULTI_LINE_COMMENT;
      }
      else if (isQuotePrefix(src, i))
      {
        // This must be tested before the word branch, or N'abc' would be read as the word N
        // followed by a string.
        i = endOfPrefixedString(src, i);
        type = Token.Type.SINGLE_QUOTED_STRING;
      }
      else if (c == '\'' || c == '"')
      {
        i = endOfQuoted(src, i, c);
        type = c == '\'' ? Token.Type.SINGLE_QUOTED_STRING : Token.Type.DOUBLE_QUOTED_STRING;
      }
      else if (isWordChar(c))
      {
        i = endOfWord(src, i);
        type = Token.Type.ALPHANUMERIC;
      }
      else
      {
        type = Token.Type.PUNCTUATION;
        // The length is at least 1, so the loop always moves on.
        i += operatorLength(src, i, extraOperators);
        // Only a ')' of one character closes a bracket; an extra operator that starts with ')'
        // does not.
        if (c == ')' && i == start + 1 && !open.isEmpty())
        {
          matched = open.pop();
        }
      }
      Token t = factory.createToken(type, start, matched);
      factory.setEnd(t, i - 1);
      // The '(' is pushed only after its token exists, so the matching ')' can link to it.
      if (type == Token.Type.PUNCTUATION && c == '(' && i == start + 1)
      {
        open.push(t);
      }
      if (t.isCode())
      {
        codeCount++;
      }
      last.setNextToken(t);
      t.setPrevToken(last);
      last = t;
    }
    // The closing marker starts at i and ends at i - 1, so it has no length. For empty text it
    // directly follows the opening marker and is the token returned.
    Token end = factory.createToken(Token.Type.END_MARKER, i, null);
    factory.setEnd(end, i - 1);
    last.setNextToken(end);
    end.setPrevToken(last);
    // The cast relies on the factory making PlSqlTokens.
    return (PlSqlToken) first.getNextToken();
  }

  /**
   * A word or a number; a number keeps its fraction and exponent (1.5, 2E10, 3.0e-4) but stops
   * before a range operator (1..10).
   */
  private static int endOfWord(String src, int i)
  {
    final int len = src.length();
    // Letters and digits are both word characters, so "2E10" is one word after the first loop. The
    // later steps only add a '.' fraction or an exponent sign.
    boolean number = Character.isDigit(src.charAt(i));
    while (i < len && isWordChar(src.charAt(i)))
    {
      i++;
    }
    // "1.5" takes the fraction because a digit follows the '.'. "1..10" stops before ".." and
    // gives "1", "..", "10".
    if (number && i + 1 < len && src.charAt(i) == '.' && Character.isDigit(src.charAt(i + 1)))
    {
      i++;
      while (i < len && isWordChar(src.charAt(i)))
      {
        i++;
      }
    }
    // "3.0e-4" gives "3", then ".0e", then "-4", because the sign is taken only after an 'e' and
    // before a digit. "1e-x" stops before the '-'.
    if (number && i + 1 < len && (src.charAt(i) == '-' || src.charAt(i) == '+') &&
        (src.charAt(i - 1) == 'e' || src.charAt(i - 1) == 'E') && Character.isDigit(src.charAt(i + 1)))
    {
      i++;
      while (i < len && Character.isDigit(src.charAt(i)))
      {
        i++;
      }
    }
    return i;
  }

  /**
   * True at the start of a prefixed string literal: N'..', Q'..' or NQ'..' (any case), when the
   * letters are not the end of a longer word.
   */
  private static boolean isQuotePrefix(String src, int i)
  {
    // Letters that continue a word are not a prefix.
    if (i > 0 && isWordChar(src.charAt(i - 1)))
    {
      return false;
    }
    int j = i;
    if (j < src.length() && (src.charAt(j) == 'n' || src.charAt(j) == 'N'))
    {
      j++;
    }
    if (j < src.length() && (src.charAt(j) == 'q' || src.charAt(j) == 'Q'))
    {
      j++;
    }
    // At least one letter must come right before the quote. N is tested before Q, so "nq'" is a
    // prefix and "qn'" is not.
    return j > i && j < src.length() && src.charAt(j) == '\'';
  }

  private static int endOfPrefixedString(String src, int i)
  {
    final int len = src.length();
    // isQuotePrefix guarantees that this quote exists and that a letter comes before it.
    int quote = src.indexOf('\'', i);
    // Only a q right before the quote means alternative quoting. N'..' uses ordinary quoting with
    // doubled quotes.
    boolean alternative = src.charAt(quote - 1) == 'q' || src.charAt(quote - 1) == 'Q';
    if (!alternative)
    {
      return endOfQuoted(src, quote, '\'');
    }
    // A "q'" at the very end of the text runs to the end.
    if (quote + 1 >= len)
    {
      return len;
    }
    // q'Xtext X' where the closing delimiter pairs with an opening bracket
    char delim = src.charAt(quote + 1);
    char close;
    switch (delim)
    {
      case '[': close = ']'; break;
      case '{': close = '}'; break;
      case '<': close = '>'; break;
      case '(': close = ')'; break;
      default: close = delim;
    }
    // For q'[it's]' at index 0: quote is 1, the search for "]'" starts at 3 and finds it at 7, and
    // 9 is returned. An unclosed string runs to the end.
    int end = src.indexOf(String.valueOf(close) + '\'', quote + 2);
    return end < 0 ? len : end + 2;
  }

  private static int endOfQuoted(String src, int i, char quote)
  {
    final int len = src.length();
    // The returned index is one past the closing quote, so 'it''s' is a single token.
    i++;
    while (i < len)
    {
      if (src.charAt(i) == quote)
      {
        // a doubled quote stands for one quote character inside the string
        if (i + 1 < len && src.charAt(i + 1) == quote)
        {
          i += 2;
          continue;
        }
        return i + 1;
      }
      i++;
    }
    return len;
  }

  private static int operatorLength(String src, int i, String[] extraOperators)
  {
    // The longest extra operator wins, and of equal lengths the first one listed wins. Extra
    // operators of one character or less never count.
    int best = 1;
    for (String op : extraOperators)
    {
      if (op.length() > best && src.startsWith(op, i))
      {
        best = op.length();
      }
    }
    // The built-in pairs are checked only when no longer extra operator matched.
    if (best == 1 && i + 1 < src.length() && s_twoCharOperators.contains(src.substring(i, i + 2)))
    {
      best = 2;
    }
    return best;
  }

  private static boolean isWordChar(char c)
  {
    // '$' and '#' count as word characters, so names such as a$b or x#1 stay one token.
    return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
  }

  /**
   * Makes PlSqlTokens that carry the text they were read from.
   */
  private static class PlainTokenFactory implements Tokenizer.TokenFactory
  {
    private final String m_source;

    PlainTokenFactory(String source)
    {
      m_source = source;
    }

    public Token createToken(Token.Type type, int start, Token matched)
    {
      return new PlSqlToken(type, start, (PlSqlToken) matched, m_source);
    }

    public void setEnd(Token token, int end)
    {
      // The end index is inclusive.
      token.setEnd(end);
    }
  }
}
