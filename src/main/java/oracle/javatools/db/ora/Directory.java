package oracle.javatools.db.ora;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.AbstractSchemaObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * A directory: a name for a path of the server's file system, used by external tables and
 * BFILEs. Directories belong to the SYS schema.
 */
public class Directory extends AbstractSchemaObject
{
  /** Type string for directories. */
  public static final String TYPE = "DIRECTORY";

  /**
   * null when the path is not known; its form is never checked.
   */
  private String m_path;

  /**
   * Creates a directory without a name, for reflection.
   */
  public Directory()
  {
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    ((Directory) target).m_path = m_path;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    // Two directories with the same name but different paths are not equal.
    return super.equalsImpl(object) && ModelUtil.areEqual(m_path, ((Directory) object).m_path);
  }

  /**
   * @return the path on the server, or null
   */
  public String getPath()
  {
    checkInit();
    return m_path;
  }

  /**
   * @param path the path on the server
   */
  public void setPath(String path)
  {
    checkInit();
    m_path = path;
  }
}
