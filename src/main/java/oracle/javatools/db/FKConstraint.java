package oracle.javatools.db;

import java.util.Collection;
import java.util.Map;

import oracle.javatools.util.ModelUtil;

/**
 * A foreign key: its columns refer to the columns of a unique or primary key, which it names by
 * ID. The on-delete action says what happens to referring rows when a referenced row is deleted.
 */
public class FKConstraint extends ColumnConstraint
{
  /** Constraint type string for foreign keys. */
  public static final String CONSTRAINT_TYPE = "FKConstraint";

  /**
   * What happens to the referring rows when a referenced row is deleted.
   */
  public enum ReferentialAction
  {
    /** The delete fails while referring rows exist, checked at the end of the statement. */
    NO_ACTION,
    /** The referring rows are deleted too. */
    CASCADE,
    /** The foreign key columns of the referring rows are set to null. */
    SET_NULL,
    /** The delete fails while referring rows exist, checked at once. */
    RESTRICT,
    /** The foreign key columns of the referring rows are set to their defaults. */
    SET_DEFAULT
  }

  /**
   * The referenced key is held by ID, not by object, so getReferenceIDsImpl reports it and
   * replaceReferenceIDs can rewrite it.
   */
  private DBObjectID m_referenceID;
  /**
   * Null means no on-delete action was given.
   */
  private ReferentialAction m_onDeleteAction;

  /**
   * Creates a foreign key without a name, for reflection.
   */
  public FKConstraint()
  {
  }

  /**
   * Creates a foreign key with the given name.
   * @param name the constraint name
   */
  public FKConstraint(String name)
  {
    super(name);
  }

  /**
   * Creates a foreign key with the given name whose parent is the given relation. The
   * constraint is not added to the relation's constraints.
   * @param name the constraint name
   * @param relation the relation of the constraint
   */
  public FKConstraint(String name, Relation relation)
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
    super.copyToImpl(target, parent, policy);
    FKConstraint copy = (FKConstraint) target;
    // The copy shares the reference ID as it stands; the ID policy is not applied, so the copy
    // still refers to the same key.
    copy.m_referenceID = m_referenceID;
    copy.m_onDeleteAction = m_onDeleteAction;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    // The cast assumes only another FKConstraint is passed; any other class throws
    // ClassCastException.
    FKConstraint other = (FKConstraint) object;
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_referenceID, other.m_referenceID) &&
      ModelUtil.areEqual(m_onDeleteAction, other.m_onDeleteAction);
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    super.getReferenceIDsImpl(ids);
    // Without a reference there is nothing to report, and no null is added to the IDs.
    if (m_referenceID != null)
    {
      ids.add(m_referenceID);
    }
  }

  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> replacements)
  {
    // The superclass goes first, so the result is true when either part changed an ID.
    boolean replaced = super.replaceReferenceIDs(replacements);
    // Only IDs present as keys are replaced; a key mapped to null sets the reference to null.
    if (m_referenceID != null && replacements.containsKey(m_referenceID))
    {
      m_referenceID = replacements.get(m_referenceID);
      replaced = true;
    }
    return replaced;
  }

  /**
   * Returns the ID of the referenced unique or primary key.
   * @return the referenced constraint's ID, or null
   */
  public DBObjectID getReferenceID()
  {
    checkInit();
    return m_referenceID;
  }

  /**
   * Sets the ID of the referenced unique or primary key.
   * @param referenceID the referenced constraint's ID
   */
  public void setReferenceID(DBObjectID referenceID)
  {
    checkInit();
    m_referenceID = referenceID;
  }

  /**
   * @return the action on delete of a referenced row, or null when not given
   */
  public ReferentialAction getOnDeleteAction()
  {
    checkInit();
    return m_onDeleteAction;
  }

  /**
   * @param onDeleteAction the action on delete of a referenced row, null when not given
   */
  public void setOnDeleteAction(ReferentialAction onDeleteAction)
  {
    checkInit();
    m_onDeleteAction = onDeleteAction;
  }
}
