package oracle.javatools.db.sql;

/**
 * A call of one of the SQL/XML functions (XMLELEMENT, XMLTABLE, XMLAGG ...), whose arguments mix
 * expressions with keywords and clauses kept as text; the arguments are written one after the
 * other, separated by spaces.
 */
public class XMLFunctionUsage extends FunctionUsage
{
  public XMLFunctionUsage()
  {
  }

  @Override
  protected String getArgumentSeparator()
  {
    // Arguments are separated by a space instead of a comma, so keywords and clauses kept as text
    // sit next to their expressions as written SQL.
    return " ";
  }
}
