/*
 * Stand-in for the syntax check of an outside SQL and PL/SQL parser library, which is not
 * available here. Only the members this library calls, and what makes them work.
 */
package oracle.dbtools.parser.plsql;

import java.util.List;

import oracle.dbtools.parser.Earley;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;

/**
 * Where a text stops following the grammar, and what the grammar would have taken there.
 */
public class SyntaxError
{
  /** The line of the error in the text, from 0. */
  public int line;

  /** The column of the error in its line, from 0. */
  public int offset;

  /** The offset of the error in the text: the first token the grammar could not take, or the end. */
  public int end;

  private final String m_message;

  private final String[] m_suggestions;

  private SyntaxError(String text, int position, String found, List<String> expected)
  {
    end = position;
    int lineStart = 0;
    for (int i = 0; i < position && i < text.length(); i++)
    {
      if (text.charAt(i) == '\n')
      {
        line++;
        lineStart = i + 1;
      }
    }
    offset = position - lineStart;
    m_suggestions = expected.toArray(new String[expected.size()]);
    m_message = "Syntax error at line " + (line + 1) + ", column " + (offset + 1) +
      (found == null ? ": unexpected end of text" : ": unexpected \"" + found + "\"") +
      (expected.isEmpty() ? "" : "; expected " + String.join(", ", expected));
  }

  /**
   * Checks a parsed text against symbols it should be.
   *
   * @param text the text
   * @param symbols the symbols of which one should derive the whole text
   * @param tokens the tokens of the text, as given to the parser; their offsets may be those of
   *        a larger text the text was cut from
   * @param earley the parser
   * @param matrix the chart the parser filled from the tokens
   * @return the error, or null if one of the symbols derives all the tokens
   */
  public static SyntaxError checkSyntax(String text, String[] symbols, List<LexerToken> tokens, Earley earley,
                                        Matrix matrix)
  {
    int n = tokens.size();
    for (String symbol : symbols)
    {
      if (n > 0 && earley.completed(matrix, earley.symbol(symbol), 0, n))
      {
        return null;
      }
    }
    int shift = shift(text, tokens);
    int position = earley.furthest(matrix);
    if (position >= n)
    {
      int at = n == 0 ? 0 : tokens.get(n - 1).end - shift;
      return new SyntaxError(text, Math.max(0, Math.min(at, text.length())), null, earley.expected(matrix, position));
    }
    LexerToken bad = tokens.get(position);
    return new SyntaxError(text, Math.max(0, Math.min(bad.begin - shift, text.length())), bad.content,
                           earley.expected(matrix, position));
  }

  /**
   * Checks a query on its own.
   *
   * @param source the text of the query
   * @return the error, or null if the text is a query
   */
  public static SyntaxError checkSQLQuerySyntax(String source)
  {
    SqlEarley earley = SqlEarley.getInstance();
    Matrix matrix = new Matrix(earley);
    List<LexerToken> tokens = LexerToken.parse(source);
    earley.parseAny(tokens, matrix);
    return checkSyntax(source, new String[] { SqlGrammar.QUERY_SYMBOL }, tokens, earley, matrix);
  }

  public String getMessage()
  {
    return m_message;
  }

  /**
   * @return the terminals the grammar would have taken at the error
   */
  public String[] getSuggestions()
  {
    return m_suggestions.clone();
  }

  /** Offset of the text in the text the token offsets are of: that of its first real token. */
  private static int shift(String text, List<LexerToken> tokens)
  {
    for (LexerToken t : tokens)
    {
      if (t.end > t.begin)
      {
        List<LexerToken> own = LexerToken.parse(text);
        return own.isEmpty() ? 0 : t.begin - own.get(0).begin;
      }
    }
    return 0;
  }
}
