package oracle.javatools.db.sql;

/**
 * A usage of a column (or column-like keyword such as "*" or ROWID) of a FROM object. It is
 * written as the column's name, qualified when the usage is qualified.
 */
public abstract class AbstractFromObjectUsage extends FromObjectUsage
{
  protected AbstractFromObjectUsage()
  {
  }

  protected AbstractFromObjectUsage(FromObject fromObject)
  {
    super(fromObject);
  }

  /**
   * @return the name of the used column
   */
  public abstract String getColumnName();

  /**
   * @return the column name as it is written in SQL
   */
  protected abstract String getColumnSQLName();

  @Override
  public String getSQLText()
  {
    // Writes the SQL form of the column name, not getColumnName, and leaves qualification to
    // qualify.
    return qualify(getColumnSQLName());
  }
}
