package oracle.javatools.db.sql;

/**
 * The ON clause of a join: a condition, written after the keyword ON.
 */
public class OnJoinCondition extends WhereObject
{
  public OnJoinCondition()
  {
  }

  /**
   * @param condition the join condition, owned by the clause
   */
  public OnJoinCondition(SQLFragment condition)
  {
    super(condition);
  }

  /**
   * Written as "ON condition".
   */
  @Override
  public String getSQLText()
  {
    // The condition's text comes from WhereObject; only the ON keyword is added in front of it.
    return "ON " + super.getSQLText();
  }
}
