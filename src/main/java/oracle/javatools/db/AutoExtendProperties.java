package oracle.javatools.db;

import java.math.BigInteger;

import oracle.javatools.util.ModelUtil;

/**
 * How a data file grows by itself when it is full, owned by the object that describes the file.
 */
public class AutoExtendProperties extends AbstractChildDBObject
{
  /** Type string for auto-extend properties. */
  public static final String TYPE = "AutoExtendProperties";

  /**
   * Each value is null when not given.
   */
  private Boolean m_autoExtendOn;
  private BigInteger m_nextSize;
  private BigInteger m_maxSize;

  /**
   * Creates auto-extend properties, for a file description to own.
   */
  public AutoExtendProperties()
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
    // BigInteger and Boolean are immutable, so the copy shares the value objects.
    AutoExtendProperties copy = (AutoExtendProperties) target;
    copy.m_autoExtendOn = m_autoExtendOn;
    copy.m_nextSize = m_nextSize;
    copy.m_maxSize = m_maxSize;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    AutoExtendProperties other = (AutoExtendProperties) object;
    // All three fields are compared, so a new field belongs both here and in copyToImpl.
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_autoExtendOn, other.m_autoExtendOn) &&
      ModelUtil.areEqual(m_nextSize, other.m_nextSize) &&
      ModelUtil.areEqual(m_maxSize, other.m_maxSize);
  }

  /**
   * @return whether the file grows by itself, or null when not given
   */
  public Boolean getAutoExtendOn()
  {
    // Every accessor calls checkInit before touching its field.
    checkInit();
    return m_autoExtendOn;
  }

  /**
   * @param autoExtendOn whether the file grows by itself
   */
  public void setAutoExtendOn(Boolean autoExtendOn)
  {
    checkInit();
    // Nothing ties the sizes to this flag: turning it off keeps the next and maximum sizes. No
    // check orders the next size against the maximum.
    m_autoExtendOn = autoExtendOn;
  }

  /**
   * @return the size in bytes the file grows by each time, or null when not given
   */
  public BigInteger getNextSize()
  {
    checkInit();
    return m_nextSize;
  }

  /**
   * @param nextSize the size in bytes the file grows by each time
   */
  public void setNextSize(BigInteger nextSize)
  {
    checkInit();
    m_nextSize = nextSize;
  }

  /**
   * @return the size in bytes the file may grow to, or null when not given
   */
  public BigInteger getMaxSize()
  {
    checkInit();
    return m_maxSize;
  }

  /**
   * @param maxSize the size in bytes the file may grow to
   */
  public void setMaxSize(BigInteger maxSize)
  {
    checkInit();
    m_maxSize = maxSize;
  }
}
