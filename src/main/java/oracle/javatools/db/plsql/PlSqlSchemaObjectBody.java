/*
 * Keeps, for the body of a package or object type, the ID of its specification, and carries that
 * ID through copying, equality, the reference IDs the object reports and ID remapping. Each
 * override calls the superclass first and then adds the spec ID.
 */
package oracle.javatools.db.plsql;

import java.util.Collection;
import java.util.Map;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * The body of a package or object type; it refers to its specification.
 */
public abstract class PlSqlSchemaObjectBody extends PlSqlSchemaObject
{
  private DBObjectID m_specID;

  protected PlSqlSchemaObjectBody()
  {
  }

  /**
   * @return the ID of the specification, or null
   */
  public DBObjectID getSpecID()
  {
    checkBuilt("source");
    return m_specID;
  }

  public void setSpecID(DBObjectID specID)
  {
    m_specID = specID;
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    ((PlSqlSchemaObjectBody) target).m_specID = m_specID;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject other)
  {
    return super.equalsImpl(other) && ModelUtil.areEqual(m_specID, ((PlSqlSchemaObjectBody) other).m_specID);
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    super.getReferenceIDsImpl(ids);
    // Going through getSpecID runs the build check before the field is read; a null ID adds
    // nothing.
    if (getSpecID() != null)
    {
      ids.add(m_specID);
    }
  }

  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> replacements)
  {
    boolean replaced = super.replaceReferenceIDs(replacements);
    // Only a non-null ID that is a key of the map is replaced: with {A -> B} and spec ID A, it
    // becomes B and true is returned, or-ed with the superclass result.
    if (m_specID != null && replacements.containsKey(m_specID))
    {
      m_specID = replacements.get(m_specID);
      replaced = true;
    }
    return replaced;
  }
}
