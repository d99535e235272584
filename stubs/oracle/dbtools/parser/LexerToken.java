/*
 * Stand-in for the lexer of an outside SQL and PL/SQL parser library, which is not available
 * here. Only the members this library calls, and what makes them work.
 */
package oracle.dbtools.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * A token of SQL or PL/SQL text: its text, its kind and where it lies in the text.
 */
public class LexerToken
{
  /** The text of the token. */
  public String content;

  /** The offset of the first character. */
  public int begin;

  /** The offset after the last character. */
  public int end;

  /** The kind of token. */
  public Token type;

  /**
   * @param content the text of the token
   * @param begin the offset of its first character
   * @param end the offset after its last character
   * @param type its kind
   */
  public LexerToken(CharSequence content, int begin, int end, Token type)
  {
    this.content = content.toString();
    this.begin = begin;
    this.end = end;
    this.type = type;
  }

  /**
   * Splits a text into tokens, leaving out blanks and comments. Words and numbers are read as the
   * PL/SQL tokenizer of this library reads them; every other character is a token of its own.
   *
   * @param input the text
   * @return the code tokens in text order; the list may be changed
   */
  public static List<LexerToken> parse(String input)
  {
    List<LexerToken> result = new ArrayList<LexerToken>();
    int len = input.length();
    int i = 0;
    while (i < len)
    {
      char c = input.charAt(i);
      int start = i;
      Token type;
      if (Character.isWhitespace(c))
      {
        while (i < len && Character.isWhitespace(input.charAt(i)))
        {
          i++;
        }
        type = Token.WS;
      }
      else if (input.startsWith("--", i))
      {
        while (i < len && input.charAt(i) != '\n' && input.charAt(i) != '\r')
        {
          i++;
        }
        type = Token.LINE_COMMENT;
      }
      else if (input.startsWith("/*", i))
      {
        int close = input.indexOf("*/", i + 2);
        i = close < 0 ? len : close + 2;
        type = Token.COMMENT;
      }
      else if (isQuotePrefix(input, i))
      {
        i = endOfPrefixedString(input, i);
        type = Token.QUOTED_STRING;
      }
      else if (c == '\'' || c == '"')
      {
        i = endOfQuoted(input, i, c);
        type = c == '\'' ? Token.QUOTED_STRING : Token.DQUOTED_STRING;
      }
      else if (isWordChar(c))
      {
        boolean number = Character.isDigit(c);
        i = endOfWord(input, i, number);
        type = number ? Token.DIGITS : Token.IDENTIFIER;
      }
      else
      {
        i++;
        type = Token.OPERATION;
      }
      if (type != Token.WS && type != Token.COMMENT && type != Token.LINE_COMMENT)
      {
        result.add(new LexerToken(input.substring(start, i), start, i, type));
      }
    }
    return result;
  }

  /**
   * Maps a character offset to a token index.
   *
   * @param tokens the tokens of a text
   * @param offset a character offset in the text
   * @return the index of the last token starting at or before the offset; 0 before the first
   */
  public static int scanner2parserOffset(List<LexerToken> tokens, int offset)
  {
    int result = 0;
    for (int i = 0; i < tokens.size() && tokens.get(i).begin <= offset; i++)
    {
      result = i;
    }
    return result;
  }

  private static boolean isWordChar(char c)
  {
    return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
  }

  /** A word, or a number with its fraction and exponent (1.5, 2E10, 3.0e-4) but not a range (1..10). */
  private static int endOfWord(String src, int i, boolean number)
  {
    int len = src.length();
    while (i < len && isWordChar(src.charAt(i)))
    {
      i++;
    }
    if (number && i + 1 < len && src.charAt(i) == '.' && Character.isDigit(src.charAt(i + 1)))
    {
      i++;
      while (i < len && isWordChar(src.charAt(i)))
      {
        i++;
      }
    }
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

  /** N'..', Q'..' or NQ'..' not at the end of a longer word. */
  private static boolean isQuotePrefix(String src, int i)
  {
    if (i > 0 && isWordChar(src.charAt(i - 1)))
    {
      return false;
    }
    int j = i;
    if (j < src.length() && Character.toUpperCase(src.charAt(j)) == 'N')
    {
      j++;
    }
    if (j < src.length() && Character.toUpperCase(src.charAt(j)) == 'Q')
    {
      j++;
    }
    return j > i && j < src.length() && src.charAt(j) == '\'';
  }

  private static int endOfPrefixedString(String src, int i)
  {
    int len = src.length();
    int quote = src.indexOf('\'', i);
    if (Character.toUpperCase(src.charAt(quote - 1)) != 'Q')
    {
      return endOfQuoted(src, quote, '\'');
    }
    if (quote + 1 >= len)
    {
      return len;
    }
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
    int end = src.indexOf(String.valueOf(close) + '\'', quote + 2);
    return end < 0 ? len : end + 2;
  }

  private static int endOfQuoted(String src, int i, char quote)
  {
    int len = src.length();
    i++;
    while (i < len)
    {
      if (src.charAt(i) == quote)
      {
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
}
