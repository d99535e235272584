package oracle.javatools.db.plsql;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import oracle.javatools.db.token.Token;
import oracle.javatools.db.token.TokenPattern;

/**
 * Searches PL/SQL tokens for a {@link PlSqlTokenPattern} and keeps the last match, so that its
 * extent and named parts can be read back. See {@link TokenPattern} for the pattern language; for
 * example <code>[create [or replace]] &lt;type {package [body]|type [body]|?}&gt; &lt;name
 * ?.&gt;</code> reads the type and name from the header of a source.
 * <p>
 * The <code>matches</code> methods need the pattern to start at the first code token given; the
 * <code>isWithin</code> methods look for it anywhere from there on.
 */
public class PlSqlSearch
{
  private final String m_search;

  private final PlSqlTokenPattern m_pattern;

  /**
   * The last match, or null after a failed attempt.
   */
  private TokenPattern.PatternResult m_result;

  /**
   * Where the last failed anchored attempt started, for {@link #getTokenCount()}.
   */
  private PlSqlToken m_failedStart;

  /**
   * The end limit of the last failed anchored attempt, or null when it had none. It is read only
   * while m_failedStart is set.
   */
  private PlSqlToken m_failedEnd;

  /**
   * Compiles the search.
   *
   * @param search the pattern
   * @throws IllegalArgumentException if the pattern is malformed
   */
  public PlSqlSearch(String search)
  {
    m_search = search;
    m_pattern = new PlSqlTokenPattern(search);
  }

  /**
   * Tests whether the pattern matches starting at the first code token from <code>token</code>.
   *
   * @param token where the match must start
   * @return true if it matches
   */
  public boolean matches(PlSqlToken token)
  {
    return matches(token, null);
  }

  /**
   * Tests whether the pattern matches starting at the first code token from <code>start</code>,
   * using no token after <code>end</code>.
   *
   * @param start where the match must start
   * @param end the last token the match may use; null for the end of the source
   * @return true if it matches
   */
  public boolean matches(PlSqlToken start, PlSqlToken end)
  {
    // Both are cleared first, so no earlier result or failure outlives this call, even when start
    // is null.
    m_result = null;
    m_failedStart = null;
    if (start != null)
    {
      TokenPattern.PatternResult r;
      if (end == null)
      {
        // With no end limit, getResult(start, true) is relied on to place the match at start. With
        // a limit, the start is checked below.
        r = m_pattern.getResult(start, true);
      }
      else
      {
        // the first match in the range is the one at its start, if there is one there
        r = m_pattern.getResult(start, end);
        // Comparing with firstCode(start) rather than start lets white space, comments and an
        // opening end marker come before the match.
        if (r != null && r.getStartToken() != firstCode(start))
        {
          r = null;
        }
      }
      m_result = r;
      if (r == null)
      {
        // This is recorded only for a non-null start, so getTokenCount gives 0 after
        // matches(null).
        m_failedStart = start;
        m_failedEnd = end;
      }
    }
    return m_result != null;
  }

  /**
   * Tests whether the pattern matches at the start of the given PL/SQL text.
   *
   * @param text the text
   * @return true if it matches
   */
  public boolean matches(String text)
  {
    return text != null && matches(PlSqlTokenizer.tokenize(text));
  }

  /**
   * Looks for the pattern anywhere from <code>token</code> on.
   *
   * @param token where to start looking
   * @return true if it was found
   */
  public boolean isWithin(PlSqlToken token)
  {
    return isWithin(token, null);
  }

  /**
   * Looks for the pattern wholly within the tokens from <code>start</code> to <code>end</code>.
   *
   * @param start where to start looking
   * @param end the last token a match may use; null for the end of the source
   * @return true if it was found
   */
  public boolean isWithin(PlSqlToken start, PlSqlToken end)
  {
    // A failed isWithin leaves m_failedStart null, so getTokenCount then gives 0.
    m_failedStart = null;
    m_result = start == null ? null : m_pattern.getResult(start, end);
    return m_result != null;
  }

  /**
   * Looks for the pattern anywhere in the given PL/SQL text.
   *
   * @param text the text
   * @return true if it was found
   */
  public boolean isWithin(String text)
  {
    return text != null && isWithin(PlSqlTokenizer.tokenize(text));
  }

  /**
   * @return the first token of the last match, or null
   */
  public PlSqlToken getStartToken()
  {
    return m_result == null ? null : (PlSqlToken) m_result.getStartToken();
  }

  /**
   * @return the last token of the last match, or null
   */
  public PlSqlToken getEndToken()
  {
    return m_result == null ? null : (PlSqlToken) m_result.getEndToken();
  }

  /**
   * Gives the normalised text of a named part of the last match: words in upper case, comments
   * left out and white space as single spaces, as PL/SQL keywords are compared in upper case.
   *
   * @param name the name of the part
   * @return its text, or null if it matched nothing
   */
  public String getNamedMatch(String name)
  {
    return getNamedMatch(name, true);
  }

  /**
   * @param name the name of a part of the last match
   * @param normalise true for the normalised text, false for the text as written
   * @return its text, or null if it matched nothing
   */
  public String getNamedMatch(String name, boolean normalise)
  {
    return m_result == null ? null : m_result.getNamedMatch(name, normalise);
  }

  /**
   * @param name the name of a part of the last match
   * @return its first token, or null if it matched nothing
   */
  public PlSqlToken getNamedMatchStartToken(String name)
  {
    return m_result == null ? null : (PlSqlToken) m_result.getNamedMatchStartToken(name);
  }

  /**
   * @param name the name of a part of the last match
   * @return its last token, or null if it matched nothing
   */
  public PlSqlToken getNamedMatchEndToken(String name)
  {
    return m_result == null ? null : (PlSqlToken) m_result.getNamedMatchEndToken(name);
  }

  /**
   * Gives how many code tokens the last attempt used. After a match that is the length of the
   * match; after a failed <code>matches</code> it is the length of the longest leading part of
   * the pattern that did match there, which locates the token where matching went wrong.
   *
   * @return the number of code tokens
   */
  public int getTokenCount()
  {
    if (m_result != null)
    {
      return countCodeTokens(m_result.getStartToken(), m_result.getEndToken());
    }
    int count = 0;
    if (m_failedStart != null)
    {
      // Each leading run of top-level elements, never the whole pattern, is tried anchored at the
      // failed start. For "a b c" against "a b x", "a " matches 1 token and "a b " matches 2, so
      // the count is 2 and x is the third code token.
      List<String> parts = splitTopLevel(m_search);
      StringBuilder prefix = new StringBuilder();
      for (int i = 0; i < parts.size() - 1; i++)
      {
        prefix.append(parts.get(i)).append(' ');
        try
        {
          TokenPattern.PatternResult r = new PlSqlTokenPattern(prefix.toString()).getResult(m_failedStart, true);
          // The loop stops at the first prefix that fails or reaches past the end limit, keeping
          // the count of the last prefix that fitted.
          if (r == null || (m_failedEnd != null && r.getEndToken().getStart() > m_failedEnd.getStart()))
          {
            break;
          }
          // Each prefix restarts at m_failedStart, so its count replaces the previous one rather
          // than adding to it.
          count = countCodeTokens(r.getStartToken(), r.getEndToken());
        }
        catch (IllegalArgumentException e)
        {
          // this prefix is no pattern on its own; the next, longer one may be
        }
      }
    }
    return count;
  }

  @Override
  public String toString()
  {
    return m_search;
  }

  private static Token firstCode(Token start)
  {
    Token t = start;
    while (t != null && !t.isCode())
    {
      t = t.getNextToken();
    }
    // the opening end marker is not part of the text
    if (t != null && t.isEndMarker() && t.getNextToken() != null)
    {
      // The marker is skipped only when a token follows it; a marker that ends the source is
      // returned itself.
      t = firstCode(t.getNextToken());
    }
    return t;
  }

  private static int countCodeTokens(Token first, Token last)
  {
    int count = 0;
    // This counts code tokens from first through last, first included. It stops early at an end
    // marker or at the end of the chain.
    for (Token t = first; t != null && !t.isEndMarker(); t = t.getNextCodeToken())
    {
      count++;
      if (t == last)
      {
        break;
      }
    }
    return count;
  }

  /**
   * Splits a pattern into its top level elements: the parts separated by white space outside any
   * bracket or named part, a following "..." staying with its element.
   */
  private static List<String> splitTopLevel(String pattern)
  {
    List<String> parts = new ArrayList<String>();
    Deque<Character> open = new ArrayDeque<Character>();
    StringBuilder current = new StringBuilder();
    final int len = pattern.length();
    for (int i = 0; i < len; i++)
    {
      char c = pattern.charAt(i);
      // Quoted text is copied whole, so spaces and brackets in it neither split the pattern nor
      // nest. An unclosed quote runs to the end of the pattern.
      if (c == '\'' || c == '"')
      {
        int close = pattern.indexOf(c, i + 1);
        int stop = close < 0 ? len - 1 : close;
        current.append(pattern, i, stop + 1);
        i = stop;
        continue;
      }
      if (Character.isWhitespace(c) && open.isEmpty())
      {
        if (current.length() > 0)
        {
          parts.add(current.toString());
          current.setLength(0);
        }
        continue;
      }
      // This applies only at top level, at the start of an element and after some earlier element:
      // "a b ..." splits into "a" and "b...".
      if (c == '.' && open.isEmpty() && current.length() == 0 && pattern.startsWith("...", i) && !parts.isEmpty())
      {
        // "element ..." repeats the element before
        current.append(parts.remove(parts.size() - 1));
      }
      if (c == '[' || c == '{')
      {
        open.push(c);
      }
      else if ((c == ']' || c == '}') && !open.isEmpty())
      {
        open.pop();
      }
      else if (c == '<' && i + 1 < len && Character.isLetter(pattern.charAt(i + 1)))
      {
        open.push('<');
      }
      else if (c == '>' && !open.isEmpty() && open.peek() == '<' && !pattern.startsWith(">=", i))
      {
        open.pop();
      }
      current.append(c);
    }
    // The last element has no white space after it to end it.
    if (current.length() > 0)
    {
      parts.add(current.toString());
    }
    return parts;
  }
}
