package oracle.javatools.db;

import java.util.Collection;

import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.util.ModelUtil;

/**
 * A check constraint: a condition every row of its relation must meet. The condition is held as
 * source text and as a fragment built from it.
 */
public class CheckConstraint extends Constraint
{
  /** Constraint type string for check constraints. */
  public static final String CONSTRAINT_TYPE = "CheckConstraint";

  /**
   * The text is what is compared; the fragment is built from it.
   */
  private String m_checkCondition;
  /** Built from m_checkCondition; not compared. */
  private SQLFragment m_checkConditionFragment;

  /**
   * Creates a check constraint without a name, for reflection.
   */
  public CheckConstraint()
  {
  }

  /**
   * Creates a check constraint with the given name.
   * @param name the constraint name
   */
  public CheckConstraint(String name)
  {
    super(name);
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
    CheckConstraint copy = (CheckConstraint) target;
    copy.m_checkCondition = m_checkCondition;
    // The fragment is copied with the new constraint as its parent, so the copy does not share its
    // fragment.
    copy.m_checkConditionFragment = (SQLFragment) copyObject(m_checkConditionFragment, copy, policy);
  }

  /**
   * The condition fragment is built from the condition text, so only the text is compared.
   */
  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    // Two constraints with the same text are equal even if their fragments differ.
    return super.equalsImpl(object) &&
      ModelUtil.areEqual(m_checkCondition, ((CheckConstraint) object).m_checkCondition);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> objects, String... types)
  {
    super.getOwnedObjectsImpl(objects, types);
    // The fragment is reported as owned, so searches over owned objects, such as reference
    // lookups, reach it.
    includeOwnedObject(objects, m_checkConditionFragment, types);
  }

  /**
   * @return the condition as SQL text, or null
   */
  public String getCheckCondition()
  {
    checkInit();
    return m_checkCondition;
  }

  /**
   * @param checkCondition the condition as SQL text
   */
  public void setCheckCondition(String checkCondition)
  {
    checkInit();
    // Setting the text leaves the fragment as it is.
    m_checkCondition = checkCondition;
  }

  /**
   * Returns the condition as a fragment, built from the condition text when a builder is set.
   * @return the condition fragment, or null
   */
  public SQLFragment getCheckConditionFragment()
  {
    checkInit();
    checkBuilt("checkConditionFragment");
    return m_checkConditionFragment;
  }

  /**
   * Sets the condition fragment; it becomes owned by this constraint.
   * @param fragment the condition fragment
   */
  public void setCheckConditionFragment(SQLFragment fragment)
  {
    checkInit();
    // This must run before the assignment, since it needs the old fragment to release it and to
    // take ownership of the new one.
    changeParent(m_checkConditionFragment, fragment);
    m_checkConditionFragment = fragment;
  }
}
