package oracle.javatools.db.plsql;

/**
 * A variable, constant or exception declared in a PL/SQL block.
 */
public class PlSqlVariable extends PlSqlDatum
{
  /** Type string for this class */
  public static final String TYPE = "PlSqlVariable";

  /**
   * All properties are set after construction.
   */
  public PlSqlVariable()
  {
  }

  @Override
  public String getType()
  {
    return TYPE;
  }
}
