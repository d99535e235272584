package oracle.javatools.db;

import oracle.javatools.db.property.Transient;
import oracle.javatools.util.ModelUtil;

/**
 * A constraint of a relation. Its kind is given by its class and named by
 * {@link #getConstraintType()}.
 */
public abstract class Constraint extends AbstractChildDBObject
{
  /** Type string for constraints of every kind. */
  public static final String TYPE = "CONSTRAINT";

  /**
   * When a deferrable constraint is checked; a constraint that is not deferrable has no
   * deferrable state.
   */
  public enum DeferrableState
  {
    /** Deferrable, checked at commit unless set otherwise. */
    DEFER_INIT_DEFERRED,
    /** Deferrable, checked after each statement unless set otherwise. */
    DEFER_INIT_IMMEDIATE
  }

  /** New constraints are enabled. */
  private boolean m_enabled = true;
  /**
   * Null means the constraint is not deferrable.
   */
  private DeferrableState m_deferrableState;

  /**
   * Creates a constraint without a name, for reflection.
   */
  protected Constraint()
  {
  }

  /**
   * Creates a constraint with the given name.
   */
  protected Constraint(String name)
  {
    super(name);
  }

  /**
   * Creates a constraint with the given name whose parent is the given relation. The constraint
   * is not added to the relation's constraints.
   */
  protected Constraint(String name, Relation relation)
  {
    super(name);
    // Only the parent link is set. The relation's list of constraints is left alone.
    setParent(relation);
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  /**
   * Returns the kind of the constraint, e.g. "PKConstraint".
   */
  @Transient
  public abstract String getConstraintType();

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    // The subclass fields are copied after super, into the same target.
    Constraint copy = (Constraint) target;
    copy.m_enabled = m_enabled;
    // The enum constant is shared, as enum values are singletons.
    copy.m_deferrableState = m_deferrableState;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    Constraint other = (Constraint) object;
    // Two constraints differ if one is disabled or their deferrable states differ, including null
    // against a state.
    return super.equalsImpl(other) &&
      m_enabled == other.m_enabled &&
      ModelUtil.areEqual(m_deferrableState, other.m_deferrableState);
  }

  /**
   * Returns the relation that owns this constraint.
   * @return the parent relation, or null if the constraint has none
   */
  @Transient
  public Relation getRelation()
  {
    DBObject parent = getParent();
    // A parent that is not a Relation gives null here.
    return (parent instanceof Relation) ? (Relation) parent : null;
  }

  /**
   * Sets the relation that owns this constraint. This does not add the constraint to the
   * relation's constraints.
   * @param relation the parent relation
   */
  @Transient
  public void setRelation(Relation relation)
  {
    setParent(relation);
  }

  /**
   * @return true if the constraint is enforced
   */
  public boolean isEnabled()
  {
    checkInit();
    return m_enabled;
  }

  /**
   * @param enabled true if the constraint is enforced
   */
  public void setEnabled(boolean enabled)
  {
    checkInit();
    m_enabled = enabled;
  }

  /**
   * Returns when a deferrable constraint is checked.
   * @return the deferrable state, or null if the constraint is not deferrable
   */
  public DeferrableState getDeferrableState()
  {
    checkInit();
    return m_deferrableState;
  }

  /**
   * Sets when the constraint is checked; null makes it not deferrable.
   * @param deferrableState the deferrable state
   */
  public void setDeferrableState(DeferrableState deferrableState)
  {
    checkInit();
    m_deferrableState = deferrableState;
  }
}
