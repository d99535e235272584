package oracle.javatools.db.sql;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Relation;

/**
 * Questions asked of parsed SQL expressions: which columns they use, whether they are constants,
 * and whether they are built only from allowed functions.
 */
public final class ParserUtils
{
  private ParserUtils()
  {
  }

  /**
   * Lists the columns an expression uses: for each column usage in the expression (at any
   * depth), the column name as written in SQL followed by any attribute names.
   * @param fragment the expression, may be null
   * @return the name arrays, in order of use; empty for no expression
   */
  public static Collection<String[]> getColumnNames(SQLFragment fragment)
  {
    List<String[]> names = new ArrayList<String[]>();
    collectColumnNames(fragment, names);
    return names;
  }

  /**
   * Walks the whole ownership tree depth first, so names come out in the order the usages are
   * found.
   */
  private static void collectColumnNames(DBObject obj, List<String[]> names)
  {
    if (obj instanceof ColumnUsage)
    {
      ColumnUsage usage = (ColumnUsage) obj;
      String[] attributes = usage.getAttributes();
      // Null attributes count as none, which gives a one-element array.
      int count = attributes == null ? 0 : attributes.length;
      // The column name comes first and the attributes follow, so column C with attributes A and B
      // gives {C, A, B}.
      String[] name = new String[count + 1];
      name[0] = usage.getColumnSQLName();
      if (count > 0)
      {
        System.arraycopy(attributes, 0, name, 1, count);
      }
      names.add(name);
    }
    // The children of every object are searched, a column usage's own included, so usages nested
    // in calls or subqueries are found too.
    if (obj != null)
    {
      for (DBObject child : obj.getOwnedObjects())
      {
        collectColumnNames(child, names);
      }
    }
  }

  /**
   * Parses an expression in the scope of a relation and lists the columns it uses, as
   * {@link #getColumnNames(SQLFragment)} does.
   * @param expression the expression text
   * @param type the kind of expression
   * @param provider the provider the relation belongs to
   * @param relation the relation whose columns the expression may use
   * @return the name arrays; empty if the provider's database cannot parse expressions
   * @throws SQLQueryException if the expression cannot be parsed
   */
  public static Collection<String[]> getColumnNames(String expression, SQLFragmentExpressionBuilder.ExpressionType type,
                                                    DBObjectProvider provider, Relation relation)
    throws SQLQueryException
  {
    // A provider with no expression parser yields a null fragment, which gives an empty list.
    return getColumnNames(SQLFragmentExpressionBuilder.getExpressionOrFail(provider, relation, type, expression));
  }

  /**
   * Tells whether an expression is a literal: a quoted string or a number.
   * @param fragment the expression, may be null
   * @return true for a literal
   */
  public static boolean isConstant(SQLFragment fragment)
  {
    // Only simple fragments can be literals; any composite fragment, such as a function call, is
    // not.
    if (fragment instanceof SimpleSQLFragment)
    {
      String text = fragment.getSQLText();
      // The text is trimmed first, so " 5 " counts as a number.
      return text != null && (isQuoted(text.trim()) || isNumber(text.trim()));
    }
    return false;
  }

  private static boolean isQuoted(String text)
  {
    // At least two characters are needed, because a lone quote both starts and ends with a quote.
    return text.length() > 1 && text.startsWith("'") && text.endsWith("'");
  }

  private static boolean isNumber(String text)
  {
    try
    {
      // BigDecimal accepts signed, decimal and exponent forms such as "-1.5E3"; "NaN" does not
      // parse.
      new BigDecimal(text);
      return true;
    }
    catch (NumberFormatException e)
    {
      return false;
    }
  }

  /**
   * Returns the text of a literal, a quoted string keeping its quotes.
   * @param fragment the expression, may be null
   * @return the literal's text, or null if the expression is not a literal
   */
  public static String getConstant(SQLFragment fragment)
  {
    // isConstant has already rejected null, so getSQLText is never called on a missing fragment
    // here.
    return isConstant(fragment) ? fragment.getSQLText().trim() : null;
  }

  /**
   * Returns the text of a string literal, keeping its quotes.
   * @param fragment the expression, may be null
   * @return the literal's text, or null if the expression is not a quoted string
   */
  public static String getString(SQLFragment fragment)
  {
    String constant = getConstant(fragment);
    // A number is a constant but not a quoted string, so it gives null.
    return constant != null && isQuoted(constant) ? constant : null;
  }

  /**
   * Returns the string literal a call of HEXTORAW converts, keeping its quotes.
   * @param fragment the expression, may be null
   * @return the literal's text, or null if the expression is not a HEXTORAW call of a quoted
   *   string
   */
  public static String getHexToRawString(SQLFragment fragment)
  {
    // The function name matches in any case, and a call with any other number of arguments is not
    // accepted.
    if (fragment instanceof Function && "HEXTORAW".equalsIgnoreCase(((Function) fragment).getFunction())
        && ((Function) fragment).getArgumentCount() == 1)
    {
      return getString(((Function) fragment).getArguments()[0]);
    }
    return null;
  }

  /**
   * Tells whether an expression is made only of literals, allowed names and calls of allowed
   * functions or operators. A plain word (such as SYSDATE) must be one of the allowed names; a
   * fragment made of other fragments (a function call or an operation) must have as its own text,
   * once the texts of its parts are taken out, an allowed function name or operator, and each of
   * its parts must be allowed in turn. Column usages and queries are never allowed.
   * @param fragment the expression, may be null
   * @param allowed the allowed function names and operators, in upper case
   * @return true if the expression is allowed; false for no expression
   */
  public static boolean isAllowedExpression(SQLFragment fragment, Collection<String> allowed)
  {
    // A query or FROM object usage anywhere in the tree rejects the whole expression.
    if (fragment == null || fragment instanceof FromObjectUsage || fragment instanceof SQLQuery)
    {
      return false;
    }
    String text = fragment.getSQLText();
    if (text == null)
    {
      return false;
    }
    if (fragment instanceof SimpleSQLFragment)
    {
      // A simple fragment is a leaf: it must be a literal or an allowed bare word, compared in
      // upper case.
      return isConstant(fragment) || allowed.contains(text.trim().toUpperCase());
    }
    List<SQLFragment> parts = new ArrayList<SQLFragment>();
    for (DBObject child : fragment.getOwnedObjects())
    {
      if (child instanceof SQLFragment)
      {
        parts.add((SQLFragment) child);
      }
    }
    // A composite fragment with no fragment parts is judged by its whole text.
    if (parts.isEmpty())
    {
      return allowed.contains(text.trim().toUpperCase());
    }
    String own = text;
    for (SQLFragment part : parts)
    {
      String partText = part.getSQLText();
      // Each part's text is cut out once, at its first occurrence, and replaced by a space so the
      // words on either side stay apart; for "NVL(A, 0)" this leaves "NVL( ,  )".
      int at = partText == null || partText.length() == 0 ? -1 : own.indexOf(partText);
      if (at >= 0)
      {
        own = own.substring(0, at) + " " + own.substring(at + partText.length());
      }
      // Every part must pass in turn, and one part that fails rejects the whole expression.
      if (!isAllowedExpression(part, allowed))
      {
        return false;
      }
    }
    // Parentheses and commas become spaces, and what remains must be exactly one allowed name or
    // operator: "A + B" leaves "+". Nothing left at all gives false.
    own = own.replaceAll("[(),]", " ").trim().toUpperCase();
    return own.length() > 0 && allowed.contains(own);
  }
}
