package oracle.javatools.db;

import oracle.javatools.db.plsql.PlSqlCompilerOptions;

/**
 * Settings that the host program sets once for the whole database object layer. There are none
 * until the host installs an instance with {@link #setInstance}; callers of {@link #getInstance}
 * then fall back to their own defaults.
 */
public class GlobalSettings
{
  /**
   * Volatile, so a settings object installed by one thread is seen by others that call getInstance
   * without locking.
   */
  private static volatile GlobalSettings s_instance;

  /** Whether newly generated PL/SQL source is written in lower case. */
  private boolean m_newPlSqlLowerCase;

  /** Whether default values of date and time columns are checked. */
  private boolean m_validateDateTime;

  /** The options used when PL/SQL is compiled. */
  private PlSqlCompilerOptions m_plSqlCompilerOptions;

  /**
   * @return the settings installed by the host, or null if there are none
   */
  public static GlobalSettings getInstance()
  {
    // Null until the host installs settings; every caller must check for it.
    return s_instance;
  }

  /**
   * Installs the settings used by the whole layer.
   * @param settings the settings, or null to remove them
   */
  public static void setInstance(GlobalSettings settings)
  {
    // Replacing the settings keeps nothing from the previous instance.
    s_instance = settings;
  }

  /**
   * @return true if newly generated PL/SQL source is written in lower case
   */
  public boolean isNewPlSqlLowerCase()
  {
    return m_newPlSqlLowerCase;
  }

  /**
   * @param lowerCase true to write newly generated PL/SQL source in lower case
   */
  public void setNewPlSqlLowerCase(boolean lowerCase)
  {
    m_newPlSqlLowerCase = lowerCase;
  }

  /**
   * @return true if default values of date and time columns are checked
   */
  public boolean isValidateDateTime()
  {
    return m_validateDateTime;
  }

  /**
   * @param validate true to check default values of date and time columns
   */
  public void setValidateDateTime(boolean validate)
  {
    m_validateDateTime = validate;
  }

  /**
   * @return the options used when PL/SQL is compiled, or null for the database's own defaults
   */
  public PlSqlCompilerOptions getPlSqlCompilerOptions()
  {
    return m_plSqlCompilerOptions;
  }

  /**
   * @param options the options used when PL/SQL is compiled
   */
  public void setPlSqlCompilerOptions(PlSqlCompilerOptions options)
  {
    m_plSqlCompilerOptions = options;
  }
}
