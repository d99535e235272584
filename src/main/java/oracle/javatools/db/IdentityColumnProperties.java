package oracle.javatools.db;

import oracle.javatools.db.property.Transient;
import oracle.javatools.util.ModelUtil;

/**
 * The number generation properties of an identity column, owned by the column.
 */
public class IdentityColumnProperties extends AbstractIncrementer implements ChildDBObject
{
  /** Type string for identity column properties. */
  public static final String TYPE = "IdentityColumnProperties";

  /**
   * When the generated value is used.
   */
  public enum GeneratedType
  {
    /** A value is always generated; none can be given. */
    ALWAYS,
    /** A value is generated when none is given. */
    BY_DEFAULT,
    /** A value is generated when none, or null, is given. */
    BY_DEFAULT_ON_NULL
  }

  /**
   * Null when not given.
   */
  private GeneratedType m_generated;

  /**
   * Creates identity properties, for a column to own.
   */
  public IdentityColumnProperties()
  {
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  @Override
  @Transient
  public void setParent(DBObject parent)
  {
    super.setParent(parent);
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    ((IdentityColumnProperties) target).m_generated = m_generated;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    // The superclass's number settings must match as well as the generated type.
    return super.equalsImpl(object) &&
      ModelUtil.areEqual(m_generated, ((IdentityColumnProperties) object).m_generated);
  }

  /**
   * @return when the generated value is used, or null when not given
   */
  public GeneratedType getGenerated()
  {
    checkInit();
    return m_generated;
  }

  /**
   * @param generated when the generated value is used
   */
  public void setGenerated(GeneratedType generated)
  {
    checkInit();
    m_generated = generated;
  }
}
