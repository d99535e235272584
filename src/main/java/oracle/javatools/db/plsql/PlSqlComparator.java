package oracle.javatools.db.plsql;

import java.util.Comparator;

/**
 * Compares PL/SQL or SQL texts by their code: white space and comments are ignored, words are
 * compared without regard to case and everything else, such as quoted identifiers and string
 * literals, exactly. Texts that differ only in layout, comments or the case of keywords and
 * unquoted names compare as equal.
 */
public class PlSqlComparator implements Comparator<String>
{
  /**
   * Compares two texts code token by code token; null comes before any text.
   *
   * @return a negative number, zero or a positive number as the first text is less than, equal
   *         to or greater than the second
   */
  @Override
  public int compare(String first, String second)
  {
    if (first == null || second == null)
    {
      // Both null give 0, only the first null gives -1 and only the second null gives 1.
      return first == null ? (second == null ? 0 : -1) : 1;
    }
    // The tokenizer gives the first token of the text, which may be white space or a comment, so
    // it is moved on to the first code token.
    PlSqlToken a = firstCode(PlSqlTokenizer.tokenize(first));
    PlSqlToken b = firstCode(PlSqlTokenizer.tokenize(second));
    while (!a.isEndMarker() && !b.isEndMarker())
    {
      // The form from getSource(true) is what makes words compare without regard to case. Every
      // other difference shows up here as a non-zero result.
      int diff = a.getSource(true).compareTo(b.getSource(true));
      if (diff != 0)
      {
        return diff;
      }
      a = a.getNextCodeToken();
      b = b.getNextCodeToken();
    }
    // the text that still has code left is the greater
    return (a.isEndMarker() ? 0 : 1) - (b.isEndMarker() ? 0 : 1);
  }

  private static PlSqlToken firstCode(PlSqlToken token)
  {
    // The text's first token itself when it is code, else the code token after it.
    return token.isCode() ? token : token.getNextCodeToken();
  }
}
