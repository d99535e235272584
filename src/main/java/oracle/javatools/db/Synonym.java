package oracle.javatools.db;

import java.util.Collection;
import java.util.Map;

import oracle.javatools.db.property.Reference;
import oracle.javatools.util.ModelUtil;

/**
 * A synonym: an alternative name for another object, which it refers to by ID.
 */
public class Synonym extends AbstractSchemaObject
{
  /** Type string for synonyms. */
  public static final String TYPE = "SYNONYM";

  /**
   * Held as an ID rather than the object, so replaceReferenceIDs can point it at another object
   * when IDs are remapped.
   */
  private DBObjectID m_reference;
  private boolean m_public;

  /**
   * Creates a synonym without a name, for reflection.
   */
  public Synonym()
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
    Synonym copy = (Synonym) target;
    // The copy keeps the same ID, so it stands for the same object as the original synonym.
    copy.m_reference = m_reference;
    copy.m_public = m_public;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    Synonym other = (Synonym) object;
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_reference, other.m_reference) &&
      m_public == other.m_public;
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    super.getReferenceIDsImpl(ids);
    // A synonym with no target adds nothing, so no null ID reaches the collection.
    if (m_reference != null)
    {
      ids.add(m_reference);
    }
  }

  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> replacements)
  {
    boolean replaced = super.replaceReferenceIDs(replacements);
    // Only a reference found in the map changes; the result is also true if the superclass
    // replaced any of its own.
    if (m_reference != null && replacements.containsKey(m_reference))
    {
      m_reference = replacements.get(m_reference);
      replaced = true;
    }
    return replaced;
  }

  /**
   * @return the ID of the object the synonym stands for, or null
   */
  @Reference(SystemObject.class)
  public DBObjectID getReference()
  {
    checkInit();
    return m_reference;
  }

  /**
   * @param reference the ID of the object the synonym stands for
   */
  public void setReference(DBObjectID reference)
  {
    checkInit();
    m_reference = reference;
  }

  /**
   * @return true if the synonym is usable by every user rather than owned by a schema
   */
  public boolean isPublic()
  {
    checkInit();
    return m_public;
  }

  /**
   * @param isPublic true if the synonym is usable by every user
   */
  public void setPublic(boolean isPublic)
  {
    checkInit();
    m_public = isPublic;
  }
}
