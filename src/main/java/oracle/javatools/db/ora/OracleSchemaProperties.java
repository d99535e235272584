package oracle.javatools.db.ora;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * The properties of a schema (a database user): the tablespaces its objects and its temporary
 * data go to when no other is given. A schema holds it in its "OracleSchemaProperties" property.
 */
public class OracleSchemaProperties extends AbstractChildDBObject
{
  /** Type string for schema properties. */
  public static final String TYPE = "OracleSchemaProperties";

  /**
   * Both tablespaces are held by name, not by ID, so they are not reported as reference IDs and
   * are not renamed by ID replacement.
   */
  private String m_defaultTablespace;
  private String m_temporaryTablespace;

  /**
   * Creates schema properties with nothing given.
   */
  public OracleSchemaProperties()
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
    // Strings cannot change, so the copy can share them.
    OracleSchemaProperties copy = (OracleSchemaProperties) target;
    copy.m_defaultTablespace = m_defaultTablespace;
    copy.m_temporaryTablespace = m_temporaryTablespace;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    OracleSchemaProperties other = (OracleSchemaProperties) object;
    // Any field added here must also be copied in copyToImpl, or a copy loses it while equality
    // still tells them apart.
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_defaultTablespace, other.m_defaultTablespace) &&
      ModelUtil.areEqual(m_temporaryTablespace, other.m_temporaryTablespace);
  }

  /**
   * @return the name of the schema's default tablespace, or null
   */
  public String getDefaultTablespace()
  {
    checkInit();
    return m_defaultTablespace;
  }

  /**
   * @param tablespace the name of the schema's default tablespace
   */
  public void setDefaultTablespace(String tablespace)
  {
    checkInit();
    m_defaultTablespace = tablespace;
  }

  /**
   * @return the name of the schema's temporary tablespace, or null
   */
  public String getTemporaryTablespace()
  {
    checkInit();
    return m_temporaryTablespace;
  }

  /**
   * @param tablespace the name of the schema's temporary tablespace
   */
  public void setTemporaryTablespace(String tablespace)
  {
    checkInit();
    m_temporaryTablespace = tablespace;
  }
}
