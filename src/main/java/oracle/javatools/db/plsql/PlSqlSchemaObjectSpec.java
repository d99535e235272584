package oracle.javatools.db.plsql;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * The specification of a package or object type; it knows the ID of its body.
 */
public abstract class PlSqlSchemaObjectSpec extends PlSqlSchemaObject
{
  private DBObjectID m_bodyID;

  protected PlSqlSchemaObjectSpec()
  {
  }

  /**
   * @return the ID of the body, or null
   */
  public DBObjectID getBodyID()
  {
    checkBuilt("source");
    return m_bodyID;
  }

  public void setBodyID(DBObjectID bodyID)
  {
    m_bodyID = bodyID;
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    // The body ID is given to the copy as it is, not remapped through the ID policy.
    super.copyToImpl(target, parent, policy);
    ((PlSqlSchemaObjectSpec) target).m_bodyID = m_bodyID;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject other)
  {
    // Specs with the same source but different body IDs are not equal.
    return super.equalsImpl(other) && ModelUtil.areEqual(m_bodyID, ((PlSqlSchemaObjectSpec) other).m_bodyID);
  }
}
