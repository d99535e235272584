package oracle.javatools.db;

import java.util.Collection;
import java.util.Map;

import oracle.javatools.util.ModelUtil;

/**
 * A unique key: the values of its columns are unique in the relation. It may name the index of
 * its table that enforces it.
 */
public class UniqueConstraint extends ColumnConstraint
{
  /** Constraint type string for unique keys. */
  public static final String CONSTRAINT_TYPE = "UniqueConstraint";

  /**
   * An ID rather than the index, so replaceReferenceIDs can point it at a copied index, as
   * template expansion does.
   */
  private DBObjectID m_indexID;

  /**
   * Creates a unique key without a name, for reflection.
   */
  public UniqueConstraint()
  {
  }

  /**
   * Creates a unique key with the given name.
   * @param name the constraint name
   */
  public UniqueConstraint(String name)
  {
    super(name);
  }

  /**
   * Creates a unique key with the given name whose parent is the given relation. The
   * constraint is not added to the relation's constraints.
   * @param name the constraint name
   * @param relation the relation of the constraint
   */
  public UniqueConstraint(String name, Relation relation)
  {
    super(name, relation);
  }

  @Override
  public String getConstraintType()
  {
    return CONSTRAINT_TYPE;
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    // The copy names the same index ID; redirecting it to a copied index is left to
    // replaceReferenceIDs.
    super.copyToImpl(target, parent, policy);
    ((UniqueConstraint) target).m_indexID = m_indexID;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    return super.equalsImpl(object) &&
      ModelUtil.areEqual(m_indexID, ((UniqueConstraint) object).m_indexID);
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    super.getReferenceIDsImpl(ids);
    // A key with no index reports no reference.
    if (m_indexID != null)
    {
      ids.add(m_indexID);
    }
  }

  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> replacements)
  {
    boolean replaced = super.replaceReferenceIDs(replacements);
    if (m_indexID != null && replacements.containsKey(m_indexID))
    {
      m_indexID = replacements.get(m_indexID);
      replaced = true;
    }
    return replaced;
  }

  /**
   * Returns the ID of the index that enforces this key.
   * @return the index ID, or null when none is named
   */
  public DBObjectID getIndexID()
  {
    checkInit();
    return m_indexID;
  }

  /**
   * Sets the ID of the index that enforces this key; null for none.
   * @param indexID the index ID
   */
  public void setIndexID(DBObjectID indexID)
  {
    checkInit();
    m_indexID = indexID;
  }
}
