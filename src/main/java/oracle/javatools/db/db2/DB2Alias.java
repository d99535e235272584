package oracle.javatools.db.db2;

import oracle.javatools.db.Synonym;

/**
 * A DB2 alias: another name for a table, view or alias, which it refers to as a synonym does. It
 * is an object of type ALIAS, the type DB2 databases list aliases under.
 */
public class DB2Alias extends Synonym
{
  /** Type string for aliases. */
  public static final String TYPE = "ALIAS";

  /**
   * Creates an alias without a name, for reflection.
   */
  public DB2Alias()
  {
  }

  /**
   * Aliases report ALIAS, the name the dictionary queries give catalog rows of type 'A'.
   */
  @Override
  public String getType()
  {
    return TYPE;
  }
}
