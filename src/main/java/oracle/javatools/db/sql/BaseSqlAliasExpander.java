package oracle.javatools.db.sql;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Relation;
import oracle.javatools.db.Schema;
import oracle.javatools.db.plsql.PlSqlToken;
import oracle.javatools.db.token.Token;

/**
 * An alias expander that reads a statement's tokens. It finds the table references of the
 * statement (after FROM, JOIN, UPDATE, INSERT INTO and MERGE INTO) and their aliases, and reports
 * every other name used: a name starting with a table alias has the alias replaced by the table's
 * name parts; a single name that is a column of exactly one of the statement's tables is prefixed
 * with that table's name. Tables are looked up in the provider, unqualified ones in the given
 * schema. Bind variables, select item aliases and the targets of a SELECT ... INTO are not
 * reported; ":NEW.x" and ":OLD.x" are.
 */
public class BaseSqlAliasExpander implements SqlAliasExpander
{
  /** SQL words that are not PL/SQL reserved words but never name an object in a statement. */
  private static final Set<String> SQL_WORDS = new HashSet<String>(Arrays.asList(
    "JOIN", "INNER", "LEFT", "RIGHT", "FULL", "OUTER", "CROSS", "NATURAL", "USING", "EXISTS",
    "NULLS", "FIRST", "LAST", "OVER", "PARTITION", "ROWS", "RANGE", "PRECEDING", "FOLLOWING",
    "UNBOUNDED", "CURRENT", "ROW", "PRIOR", "NOCYCLE", "SIBLINGS", "ESCAPE", "SET", "RETURNING",
    "RETURN", "MERGE", "MATCHED", "DELETE", "LEVEL", "ROWNUM", "ROWID", "SYSDATE", "USER", "TRUE",
    "FALSE", "INTERVAL", "DAY", "MONTH", "YEAR", "HOUR", "MINUTE", "SECOND", "COLLECT", "BULK",
    "LIMIT", "SAMPLE", "SEED", "NOWAIT", "WAIT", "SKIP", "LOCKED"));

  /** Words that end a FROM clause. */
  private static final Set<String> FROM_ENDERS = new HashSet<String>(Arrays.asList(
    "WHERE", "GROUP", "ORDER", "HAVING", "CONNECT", "START", "UNION", "INTERSECT", "MINUS", "SET",
    "VALUES", "RETURNING", "RETURN", "MODEL", "FOR", "WHEN", "SELECT"));

  /**
   * SKIP marks a name that is read but not reported.
   */
  private enum Role { USAGE, TABLE, ALIAS, SKIP }

  /** A dotted name read from the statement. */
  private static final class Chain
  {
    final List<String> m_names = new ArrayList<String>();
    PlSqlToken m_first;
    /**
     * The usage span runs from the start of m_first to the end of m_last.
     */
    PlSqlToken m_last;
    Role m_role = Role.USAGE;
    /** For an alias, the table it stands for; null for the alias of a subquery. */
    Chain m_table;
  }

  private final DBObjectProvider m_provider;
  private final Schema m_schema;

  /**
   * @param provider the provider whose tables the statement uses; gives the internal form of
   *   names
   * @param schema the schema of unqualified table names, may be null
   */
  public BaseSqlAliasExpander(DBObjectProvider provider, Schema schema)
  {
    m_provider = provider;
    m_schema = schema;
  }

  @Override
  public Collection<Usage> getUsages(PlSqlToken start, PlSqlToken end)
  {
    // All aliases and tables are gathered before any usage is resolved, because a usage can come
    // before the alias it uses, as in SELECT e.SAL FROM EMP e.
    List<Chain> chains = readChains(start, end);
    Map<String, Chain> aliases = new HashMap<String, Chain>();
    List<Chain> tables = new ArrayList<Chain>();
    for (Chain chain : chains)
    {
      if (chain.m_role == Role.ALIAS)
      {
        // When the same alias appears twice, the later one wins. A subquery alias maps to null.
        aliases.put(chain.m_names.get(0), chain.m_table);
      }
      else if (chain.m_role == Role.TABLE)
      {
        tables.add(chain);
      }
    }
    Map<Chain, Relation> relations = new HashMap<Chain, Relation>();
    List<Usage> usages = new ArrayList<Usage>();
    for (Chain chain : chains)
    {
      List<String> names = null;
      if (chain.m_role == Role.TABLE)
      {
        names = chain.m_names;
      }
      else if (chain.m_role == Role.USAGE)
      {
        String first = chain.m_names.get(0);
        // A dotted name whose first part is a subquery alias is not reported at all, because names
        // stays null.
        if (chain.m_names.size() > 1 && aliases.containsKey(first))
        {
          Chain table = aliases.get(first);
          if (table != null)
          {
            // For example, with e an alias of HR.EMP, e.SAL is reported as [HR, EMP, SAL].
            names = new ArrayList<String>(table.m_names);
            names.addAll(chain.m_names.subList(1, chain.m_names.size()));
          }
        }
        else if (chain.m_names.size() == 1 && !aliases.containsKey(first))
        {
          names = qualifyColumn(first, tables, relations);
        }
        else
        {
          // This covers a bare alias and a dotted name that does not start with an alias; both are
          // reported as written.
          names = chain.m_names;
        }
      }
      if (names != null)
      {
        usages.add(new Usage(names, chain.m_first.getStart(), chain.m_last.getEnd()));
      }
    }
    return usages;
  }

  /**
   * Prefixes a single name with the name of the one table of the statement that has a column of
   * that name; leaves it as it is when no table, or more than one, has such a column.
   */
  private List<String> qualifyColumn(String name, List<Chain> tables, Map<Chain, Relation> relations)
  {
    Chain owner = null;
    for (Chain table : tables)
    {
      // A failed lookup is cached as null too, so each table reference is looked up at most once
      // per call.
      if (!relations.containsKey(table))
      {
        relations.put(table, findRelation(table.m_names));
      }
      Relation rel = relations.get(table);
      if (rel != null && rel.getColumn(name) != null)
      {
        // The same table named twice, as in a self-join, still counts as one owner. Two different
        // tables with the column make the name ambiguous, and it is left unqualified.
        if (owner != null && !owner.m_names.equals(table.m_names))
        {
          owner = null;
          break;
        }
        owner = table;
      }
    }
    List<String> names = new ArrayList<String>();
    if (owner != null)
    {
      names.addAll(owner.m_names);
    }
    names.add(name);
    return names;
  }

  /**
   * Looks up a table or view by its name parts (name, or schema and name).
   * @return the relation, or null if it cannot be found
   */
  private Relation findRelation(List<String> names)
  {
    // Only names of one or two parts can be looked up.
    if (m_provider == null || names.size() > 2)
    {
      return null;
    }
    try
    {
      Schema schema = names.size() == 2 ? m_provider.getSchema(names.get(0)) : m_schema;
      String name = names.get(names.size() - 1);
      // Tables are tried before views, so a table wins over a view of the same name. Object types
      // the provider does not support are skipped.
      for (String type : new String[] { "TABLE", "VIEW" })
      {
        if (m_provider.supportsObjectType(type))
        {
          DBObject obj = m_provider.getObject(type, schema, name);
          if (obj instanceof Relation)
          {
            return (Relation) obj;
          }
        }
      }
    }
    catch (DBException e)
    {
      // A failed lookup counts as not found, and the name is left unqualified.
      return null;
    }
    return null;
  }

  /**
   * Reads the dotted names of the statement and decides what each one is.
   */
  private List<Chain> readChains(PlSqlToken start, PlSqlToken end)
  {
    List<Chain> chains = new ArrayList<Chain>();
    // Each "(" saves the FROM state and each ")" restores it, so a subquery's FROM clause does not
    // carry over to the enclosing query.
    Deque<Boolean> fromStack = new ArrayDeque<Boolean>();
    boolean inFrom = false;
    boolean expectTable = false;
    boolean skipInto = false;
    Chain lastChain = null;
    PlSqlToken prev = null;
    PlSqlToken tok = start.isCode() ? start : start.getNextCodeToken();
    while (tok != null && !tok.isEndMarker() && tok.getStart() <= end.getEnd())
    {
      if (isName(tok))
      {
        Chain chain = readChain(tok, end);
        decideRole(chain, prev, lastChain, expectTable, skipInto, inFrom);
        expectTable = false;
        chains.add(chain);
        lastChain = chain;
        prev = chain.m_last;
        tok = chain.m_last.getNextCodeToken();
        // skip a trailing ".*"
        if (tok != null && tok.matches(".") && tok.getNextCodeToken() != null && tok.getNextCodeToken().matches("*"))
        {
          prev = tok.getNextCodeToken();
          tok = prev.getNextCodeToken();
        }
        continue;
      }
      String word = tok.getType() == Token.Type.ALPHANUMERIC ? tok.getSource(true) : null;
      if (tok.matches("("))
      {
        fromStack.push(inFrom);
        inFrom = false;
        expectTable = false;
      }
      else if (tok.matches(")"))
      {
        // An unmatched ")" ends any FROM clause rather than failing.
        inFrom = fromStack.isEmpty() ? false : fromStack.pop();
      }
      else if (tok.matches(",") && inFrom)
      {
        expectTable = true;
      }
      else if (word != null)
      {
        if ("FROM".equals(word))
        {
          inFrom = true;
          expectTable = true;
          skipInto = false;
        }
        else if ("JOIN".equals(word) || ("UPDATE".equals(word) && (prev == null || !prev.matches("FOR"))))
        {
          expectTable = true;
          inFrom = inFrom || "UPDATE".equals(word);
        }
        else if ("INTO".equals(word))
        {
          if (prev != null && (prev.matches("INSERT") || prev.matches("MERGE")))
          {
            expectTable = true;
            inFrom = true;
          }
          else
          {
            // Any other INTO, such as SELECT ... INTO, skips names until the next FROM.
            skipInto = true;
          }
        }
        else if (FROM_ENDERS.contains(word))
        {
          inFrom = false;
          expectTable = false;
        }
      }
      prev = tok;
      tok = tok.getNextCodeToken();
    }
    return chains;
  }

  /**
   * Decides whether a name is a table reference, a table or select item alias, a usage, or to be
   * skipped.
   */
  private void decideRole(Chain chain, PlSqlToken prev, Chain lastChain, boolean expectTable, boolean skipInto,
                          boolean inFrom)
  {
    // Bind variables are checked first, so ":x" is never taken as a table or an alias.
    if (prev != null && prev.matches(":"))
    {
      // a bind variable, unless it is :NEW.x or :OLD.x
      chain.m_role = chain.m_names.size() > 1 ? Role.USAGE : Role.SKIP;
    }
    else if (skipInto)
    {
      chain.m_role = Role.SKIP;
    }
    else if (expectTable)
    {
      chain.m_role = Role.TABLE;
    }
    else if (prev != null && (prev.matches("AS") || isName(prev) || prev.matches(")")))
    {
      // A dotted name after AS, after a name or after ")" is still a usage; only a single name can
      // be an alias.
      chain.m_role = chain.m_names.size() == 1 ? Role.ALIAS : Role.USAGE;
      if (chain.m_role == Role.ALIAS)
      {
        PlSqlToken before = prev.matches("AS") ? prev.getPrevCodeToken() : prev;
        // A table alias must directly follow its table reference in a FROM clause, with AS or
        // without it.
        if (inFrom && lastChain != null && lastChain.m_role == Role.TABLE && before == lastChain.m_last)
        {
          chain.m_table = lastChain;
        }
        else if (!(inFrom && before != null && before.matches(")")))
        {
          // a select item or column alias: neither a usage nor a table alias
          chain.m_role = Role.SKIP;
        }
      }
    }
  }

  /**
   * Reads a dotted name starting at the given token.
   */
  private Chain readChain(PlSqlToken tok, PlSqlToken end)
  {
    Chain chain = new Chain();
    chain.m_first = tok;
    chain.m_last = tok;
    chain.m_names.add(internalName(tok));
    PlSqlToken dot = tok.getNextCodeToken();
    // The chain stops at a dot that is not followed by a name part, as in "t.*", or that lies
    // beyond end.
    while (dot != null && dot.matches(".") && dot.getStart() <= end.getEnd())
    {
      PlSqlToken next = dot.getNextCodeToken();
      if (next == null || next.getStart() > end.getEnd() || !isNamePart(next))
      {
        break;
      }
      chain.m_names.add(internalName(next));
      chain.m_last = next;
      dot = next.getNextCodeToken();
    }
    return chain;
  }

  /**
   * True for a token that can start a name: an identifier that is not a number, a PL/SQL
   * reserved word or a SQL keyword, or a quoted identifier.
   */
  private static boolean isName(PlSqlToken tok)
  {
    if (tok.getType() == Token.Type.DOUBLE_QUOTED_STRING)
    {
      return true;
    }
    if (tok.getType() != Token.Type.ALPHANUMERIC)
    {
      return false;
    }
    String src = tok.getSource(true);
    return !Character.isDigit(src.charAt(0)) && !PlSqlToken.isReservedWord(tok) && !SQL_WORDS.contains(src);
  }

  /**
   * True for a token that can follow a dot in a name.
   */
  private static boolean isNamePart(PlSqlToken tok)
  {
    // Unlike isName, this accepts reserved words, so "t.DATE" reads as one name.
    return tok.getType() == Token.Type.DOUBLE_QUOTED_STRING ||
      (tok.getType() == Token.Type.ALPHANUMERIC && !Character.isDigit(tok.getSource().charAt(0)));
  }

  private String internalName(PlSqlToken tok)
  {
    String src = tok.getSource();
    if (m_provider != null)
    {
      // Without a provider, a quoted name loses its quotes and keeps its case, and any other name
      // is upper-cased: "Emp" stays Emp, while emp becomes EMP.
      return m_provider.getInternalName(src);
    }
    if (tok.getType() == Token.Type.DOUBLE_QUOTED_STRING)
    {
      return src.substring(1, src.length() - 1);
    }
    return src.toUpperCase();
  }
}
