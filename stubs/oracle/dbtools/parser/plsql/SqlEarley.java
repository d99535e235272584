/*
 * Stand-in for the SQL and PL/SQL parser of an outside parser library, which is not available
 * here. Only the members this library calls, and what makes them work.
 */
package oracle.dbtools.parser.plsql;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import oracle.dbtools.parser.Earley;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Token;

/**
 * The Earley parser over the SQL and PL/SQL grammar ({@link SqlGrammar}).
 */
public class SqlEarley extends Earley
{
  /** Words that are never names. */
  private static final Set<String> RESERVED = new HashSet<String>(Arrays.asList(
    "ALL", "ALTER", "AND", "ANY", "AS", "ASC", "BEGIN", "BETWEEN", "BY", "CASE", "CHECK", "CONNECT",
    "CREATE", "CURSOR", "DECLARE", "DEFAULT", "DELETE", "DESC", "DISTINCT", "DROP", "ELSE", "ELSIF",
    "END", "EXCEPTION", "EXISTS", "FOR", "FROM", "FUNCTION", "GOTO", "GRANT", "GROUP", "HAVING", "IF",
    "IN", "INSERT", "INTERSECT", "INTO", "IS", "LIKE", "LOOP", "MINUS", "NOT", "NULL", "OF", "ON", "OR",
    "ORDER", "PROCEDURE", "RETURN", "SELECT", "SET", "START", "TABLE", "THEN", "TO", "UNION", "UNIQUE",
    "UPDATE", "VALUES", "WHEN", "WHERE", "WHILE", "WITH"));

  private static SqlEarley s_instance;

  private SqlEarley()
  {
    super(SqlGrammar.RULES, SqlGrammar.START_SYMBOLS, tokenClasses());
  }

  /**
   * @return the shared parser; it keeps no state of a parse, which lives in a Matrix
   */
  public static synchronized SqlEarley getInstance()
  {
    if (s_instance == null)
    {
      s_instance = new SqlEarley();
    }
    return s_instance;
  }

  private static Map<String, Predicate<LexerToken>> tokenClasses()
  {
    Map<String, Predicate<LexerToken>> classes = new HashMap<String, Predicate<LexerToken>>();
    classes.put("identifier", t -> t.type == Token.DQUOTED_STRING ||
                                   t.type == Token.IDENTIFIER && !RESERVED.contains(t.content.toUpperCase()));
    classes.put("digits", t -> t.type == Token.DIGITS);
    classes.put("string_literal", t -> t.type == Token.QUOTED_STRING);
    return classes;
  }
}
