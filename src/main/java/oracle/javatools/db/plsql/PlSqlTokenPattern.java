package oracle.javatools.db.plsql;

import oracle.javatools.db.token.TokenPattern;

/**
 * A {@link TokenPattern} for PL/SQL text: text given as a string is split with the
 * {@link PlSqlTokenizer}, so that PL/SQL quoting, labels and operators are read as PL/SQL reads
 * them.
 */
public class PlSqlTokenPattern extends TokenPattern
{
  /**
   * Compiles a pattern.
   *
   * @param pattern the pattern text
   * @throws IllegalArgumentException if the pattern is malformed
   */
  public PlSqlTokenPattern(String pattern)
  {
    super(pattern);
  }

  /**
   * Searches PL/SQL text for the first match of the pattern.
   *
   * @param source the text
   * @return the first match, or null
   */
  @Override
  public PatternResult getResult(String source)
  {
    // The whole text is tokenized with the PL/SQL rules, with no token limit and no extra
    // operators, before the search starts.
    return getResult(PlSqlTokenizer.tokenize(source), false);
  }
}
