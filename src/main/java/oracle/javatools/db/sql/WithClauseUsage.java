package oracle.javatools.db.sql;

/**
 * A use, in a FROM clause, of a query named in the WITH clause. It refers to the WITH clause's
 * FROM object and is written as that object's name.
 */
public class WithClauseUsage extends FromObjectUsage
{
  public WithClauseUsage()
  {
  }

  /**
   * Written as the name of the WITH clause entry.
   */
  @Override
  public String getSQLText()
  {
    FromObject with = resolveFromObject();
    // The usage is written as the alias of the WITH clause entry. It gives null when that entry
    // cannot be resolved.
    return with == null ? null : with.getAlias();
  }
}
