package oracle.javatools.db.ora;

/**
 * The container a session of a multitenant (12c or later) database works in, as the session
 * context reports it: its id (CON_ID) and name (CON_NAME).
 */
public class MultitenantContainerInfo
{
  /** CON_ID of the root container, CDB$ROOT; 0 stands for a database that is not multitenant. */
  private static final int ROOT_ID = 1;

  private final int m_id;
  private final String m_name;

  /**
   * @param id the container id
   * @param name the container name, e.g. CDB$ROOT or the name of a pluggable database
   */
  public MultitenantContainerInfo(int id, String name)
  {
    m_id = id;
    m_name = name;
  }

  /**
   * @return true if the session works in a pluggable database (the seed or a user one), not in
   *         the root or in a database that is not multitenant
   */
  public boolean isPluggableDatabase()
  {
    // CON_ID 0 (not multitenant) and 1 (the root) give false. Every id from 2 up gives true.
    return m_id > ROOT_ID;
  }

  @Override
  public String toString()
  {
    // The text is the name, then the id in brackets, e.g. "CDB$ROOT (1)".
    return m_name + " (" + m_id + ")";
  }
}
