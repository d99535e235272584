package oracle.javatools.db.plsql;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import oracle.javatools.db.token.Token;

/**
 * A token of PL/SQL source text, as made by {@link PlSqlTokenizer} or by a parser. The
 * navigation methods of {@link Token} are narrowed to return PlSqlTokens.
 */
public class PlSqlToken extends Token
{
  /**
   * The PL/SQL reserved words: they can never be used as plain identifiers.
   */
  private static final Set<String> s_reservedWords = new HashSet<String>(Arrays.asList(
    "ALL", "ALTER", "AND", "ANY", "AS", "ASC", "AT", "BEGIN", "BETWEEN", "BY", "CASE", "CHECK",
    "CLUSTER", "CLUSTERS", "COLAUTH", "COLUMNS", "COMPRESS", "CONNECT", "CRASH", "CREATE",
    "CURSOR", "DECLARE", "DEFAULT", "DESC", "DISTINCT", "DROP", "ELSE", "END", "EXCEPTION",
    "EXCLUSIVE", "FETCH", "FOR", "FROM", "FUNCTION", "GOTO", "GRANT", "GROUP", "HAVING",
    "IDENTIFIED", "IF", "IN", "INDEX", "INDEXES", "INSERT", "INTERSECT", "INTO", "IS", "LIKE",
    "LOCK", "MINUS", "MODE", "NOCOMPRESS", "NOT", "NOWAIT", "NULL", "OF", "ON", "OPTION", "OR",
    "ORDER", "OVERLAPS", "PROCEDURE", "PUBLIC", "RESOURCE", "REVOKE", "SELECT", "SHARE", "SIZE",
    "SQL", "START", "SUBTYPE", "TABAUTH", "TABLE", "THEN", "TO", "TYPE", "UNION", "UNIQUE",
    "UPDATE", "VALUES", "VIEW", "VIEWS", "WHEN", "WHERE", "WITH"));

  /**
   * Further PL/SQL keywords that may still be used as identifiers.
   */
  private static final Set<String> s_keyWords = new HashSet<String>(Arrays.asList(
    "AFTER", "AUTHID", "BEFORE", "BODY", "BULK", "CALL", "CHAR", "CLOSE", "COLLECT", "COMMIT",
    "CONSTANT", "CONSTRUCTOR", "CONTINUE", "CURRENT_USER", "DATABASE", "DEFINER", "DELETE",
    "DETERMINISTIC", "EACH", "ELSIF", "EXECUTE", "EXISTS", "EXIT", "EXTERNAL", "FINAL", "FORALL",
    "INSTANTIABLE", "INSTEAD", "LANGUAGE", "LIBRARY", "LIMIT", "LOOP", "MAP", "MEMBER", "MERGE",
    "NEW", "NOCOPY", "OBJECT", "OLD", "OPEN", "OTHERS", "OUT", "OVERRIDING", "PACKAGE",
    "PARALLEL_ENABLE", "PIPELINED", "PRAGMA", "RAISE", "RECORD", "REF", "REFERENCING", "REPLACE",
    "RESULT", "RESULT_CACHE", "RETURN", "RETURNING", "REVERSE", "ROLLBACK", "ROW", "ROWTYPE",
    "SAVEPOINT", "SCHEMA", "SELF", "STATIC", "TRIGGER", "UNDER", "USING", "VARRAY", "VARYING",
    "WHILE", "WRAPPED"));

  /**
   * Creates a token whose text comes from {@link #getFullSource()}, as overridden by a
   * subclass.
   *
   * @param type the token type
   * @param start the offset of the first character
   * @param matched the opening bracket matched by a closing one, or null
   */
  public PlSqlToken(Type type, int start, PlSqlToken matched)
  {
    super(type, start, matched);
  }

  /**
   * Creates a token of the given source text.
   *
   * @param type the token type
   * @param start the offset of the first character
   * @param matched the opening bracket matched by a closing one, or null
   * @param fullSource the whole text the token was read from
   */
  public PlSqlToken(Type type, int start, PlSqlToken matched, String fullSource)
  {
    super(type, start, matched, fullSource);
  }

  @Override
  public PlSqlToken getNextToken()
  {
    // This cast holds only while every linked token is a PlSqlToken; a plain Token in the chain
    // gives a ClassCastException.
    return (PlSqlToken) super.getNextToken();
  }

  @Override
  public PlSqlToken getPrevToken()
  {
    return (PlSqlToken) super.getPrevToken();
  }

  @Override
  public PlSqlToken getNextCodeToken()
  {
    return (PlSqlToken) super.getNextCodeToken();
  }

  @Override
  public PlSqlToken getNextCodeToken(int count)
  {
    return (PlSqlToken) super.getNextCodeToken(count);
  }

  @Override
  public PlSqlToken getPrevCodeToken()
  {
    return (PlSqlToken) super.getPrevCodeToken();
  }

  @Override
  public PlSqlToken getTokenAt(int offset)
  {
    return (PlSqlToken) super.getTokenAt(offset);
  }

  /**
   * Tests whether this token is code.
   *
   * @param excludeLiterals true to count string literals as text rather than code, so that for
   *          example a change of letter case can leave them alone
   * @return true for code tokens, less string literals when asked
   */
  public boolean isCode(boolean excludeLiterals)
  {
    // Only single-quoted strings are left out; a token of any other type keeps the answer of
    // isCode().
    return isCode() && !(excludeLiterals && getType() == Type.SINGLE_QUOTED_STRING);
  }

  /**
   * @param word a word, in any case
   * @return true if the word is a PL/SQL keyword (reserved or not)
   */
  public static boolean isKeyWord(String word)
  {
    if (word == null)
    {
      return false;
    }
    // Locale.ENGLISH keeps upper-casing independent of the default locale. Under a Turkish locale
    // "if" would become "İF" and miss the set.
    String upper = word.toUpperCase(Locale.ENGLISH);
    // Both sets hold upper-case words only, so a word is found in whatever case it was written.
    return s_reservedWords.contains(upper) || s_keyWords.contains(upper);
  }

  /**
   * @param token a token, or null
   * @return true if the token is an unquoted PL/SQL reserved word
   */
  public static boolean isReservedWord(PlSqlToken token)
  {
    // Only ALPHANUMERIC tokens can qualify, so a token of any other type is never reserved,
    // whatever its text.
    return token != null && token.getType() == Type.ALPHANUMERIC &&
      s_reservedWords.contains(token.getSource().toUpperCase(Locale.ENGLISH));
  }
}
