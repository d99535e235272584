package oracle.javatools.db.plsql;

/**
 * Options for the default source generated for new PL/SQL objects: whether it starts with CREATE
 * OR REPLACE, whether statements end with their terminators and whether new triggers are
 * generated enabled. Terminators are off unless set otherwise (a PL/SQL statement's terminator,
 * the slash line of a script, is no part of its source); the other two are on.
 */
public class DefaultSourceOptions
{
  /**
   * When false the source starts with plain CREATE, which fails for an object that already exists.
   */
  private boolean m_useCreateOrReplace = true;

  private boolean m_includeTerminators = false;

  private boolean m_enableTriggers = true;

  /**
   * @return true if the source starts with CREATE OR REPLACE rather than CREATE
   */
  public boolean isUseCreateOrReplace()
  {
    return m_useCreateOrReplace;
  }

  public void setUseCreateOrReplace(boolean useCreateOrReplace)
  {
    m_useCreateOrReplace = useCreateOrReplace;
  }

  /**
   * @return true if the statements of the source end with their terminators
   */
  public boolean isIncludeTerminators()
  {
    return m_includeTerminators;
  }

  public void setIncludeTerminators(boolean includeTerminators)
  {
    m_includeTerminators = includeTerminators;
  }

  /**
   * @return true if the source of a trigger makes it enabled, whatever the trigger's own state
   */
  public boolean isEnableTriggers()
  {
    return m_enableTriggers;
  }

  /**
   * This overrides the trigger's own enabled state in the generated source.
   */
  public void setEnableTriggers(boolean enableTriggers)
  {
    m_enableTriggers = enableTriggers;
  }
}
