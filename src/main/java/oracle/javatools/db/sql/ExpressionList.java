package oracle.javatools.db.sql;

import java.util.Arrays;

/**
 * A list of expressions in parentheses, such as the values of an IN condition, the columns of a
 * PARTITION BY clause or a parenthesised expression. Its arguments may be select items (an
 * expression with an alias) or ORDER BY items.
 */
public class ExpressionList extends Operation
{
  public ExpressionList()
  {
  }

  /**
   * @param arguments the expressions, owned by the list
   */
  public ExpressionList(SQLFragment[] arguments)
  {
    setArguments(arguments);
  }

  /**
   * Adds an expression at the end of the list.
   * @param argument the expression, owned by the list
   */
  public void addArgument(SQLFragment argument)
  {
    SQLFragment[] args = getArguments();
    // A new array one slot longer is passed to setArguments, so the added argument gets its owner
    // the same way as the others.
    SQLFragment[] more = Arrays.copyOf(args, args.length + 1);
    more[args.length] = argument;
    setArguments(more);
  }

  /**
   * Written as "(a, b, ...)"; a list of just one query is written as "(query)".
   */
  @Override
  public String getSQLText()
  {
    SQLFragment[] args = getArguments();
    if (args.length == 1 && args[0] instanceof SQLQuery)
    {
      // A lone query is written with textOf inside the list's own parentheses, rather than through
      // argumentsText.
      return "(" + textOf(args[0]) + ")";
    }
    return "(" + argumentsText(", ") + ")";
  }
}
