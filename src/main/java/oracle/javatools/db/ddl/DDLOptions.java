package oracle.javatools.db.ddl;

/**
 * Options for generating DDL.
 */
public class DDLOptions
{
  /**
   * These two options are fixed once made. The spool file and blank-line setting can change
   * afterwards, so an options object shared between generations may differ from one generation to
   * the next.
   */
  private final boolean m_replace;
  private final boolean m_prefixSchemaName;
  private String m_spoolFile;
  /**
   * Until it is set, no blank lines are allowed and the spool file is null.
   */
  private boolean m_sqlBlankLines;

  /**
   * @param replace true to generate CREATE OR REPLACE where the database allows it
   * @param prefixSchemaName true to qualify object names with their schema name
   */
  public DDLOptions(boolean replace, boolean prefixSchemaName)
  {
    m_replace = replace;
    m_prefixSchemaName = prefixSchemaName;
  }

  /** @return true to generate CREATE OR REPLACE where the database allows it */
  public boolean isReplace()
  {
    return m_replace;
  }

  /** @return true to qualify object names with their schema name */
  public boolean isPrefixSchemaName()
  {
    return m_prefixSchemaName;
  }

  /** @return the file a generated script spools its output to, or null for no spooling */
  public String getSpoolFile()
  {
    return m_spoolFile;
  }

  /** @param spoolFile the file a generated script spools its output to, null for no spooling */
  public void setSpoolFile(String spoolFile)
  {
    m_spoolFile = spoolFile;
  }

  /** @return true if a generated script allows blank lines inside SQL statements */
  public boolean isSqlBlankLines()
  {
    return m_sqlBlankLines;
  }

  /** @param sqlBlankLines true to allow blank lines inside SQL statements of a generated script */
  public void setSqlBlankLines(boolean sqlBlankLines)
  {
    m_sqlBlankLines = sqlBlankLines;
  }
}
