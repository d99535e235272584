/*
 * Turns type names written in capitals with underscores or spaces, or in camel case, into
 * space-separated words, each with its first letter upper-cased and the rest lower-cased.
 */
package oracle.javatools.db.property;

import java.util.Locale;

/**
 * Readable names for object types and properties.
 */
public final class DisplayNames
{
  private DisplayNames()
  {
  }

  /**
   * Returns a readable name for an object type: "PRIMARY_KEY" or "PRIMARY KEY" gives
   * "Primary Key", "DataTypeUsage" gives "Data Type Usage".
   */
  public static String getTypeDisplayName(String type)
  {
    if (type == null)
    {
      return null;
    }
    return toWords(type);
  }

  private static String toWords(String s)
  {
    StringBuilder words = new StringBuilder();
    // An all-uppercase name turns off camel splitting, so "PRIMARY_KEY" splits only at the
    // underscore instead of before each capital.
    boolean upperRun = s.equals(s.toUpperCase(Locale.ENGLISH));
    StringBuilder word = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      boolean split = c == '_' || c == ' ';
      // Breaks before a capital that follows a lower-case letter or starts a lower-case run, so
      // "XMLSchema" gives "Xml Schema".
      boolean camel = !upperRun && Character.isUpperCase(c) && i > 0 &&
        (Character.isLowerCase(s.charAt(i - 1)) ||
         (i + 1 < s.length() && Character.isLowerCase(s.charAt(i + 1))));
      if (split || camel)
      {
        appendWord(words, word);
        word.setLength(0);
        if (split)
        {
          // Separators are dropped; two in a row leave an empty word, which appendWord skips.
          continue;
        }
      }
      word.append(c);
    }
    // Flushes the last word, which has no separator after it.
    appendWord(words, word);
    return words.toString();
  }

  private static void appendWord(StringBuilder words, StringBuilder word)
  {
    if (word.length() == 0)
    {
      return;
    }
    if (words.length() > 0)
    {
      words.append(' ');
    }
    words.append(Character.toUpperCase(word.charAt(0)));
    words.append(word.substring(1).toLowerCase(Locale.ENGLISH));
  }
}
