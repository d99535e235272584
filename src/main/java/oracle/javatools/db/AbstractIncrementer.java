package oracle.javatools.db;

import java.math.BigInteger;

import oracle.javatools.util.ModelUtil;

/**
 * The common state of the objects that generate numbers in sequence: sequences and the
 * properties of identity columns. A value that is not given is null; its effective value is
 * then the database's default.
 */
public abstract class AbstractIncrementer extends AbstractBuildableObject
{
  /**
   * All nine values may be null, meaning not given, in which case the database default applies.
   */
  private BigInteger m_startWith;
  private BigInteger m_incrementBy;
  private BigInteger m_minValue;
  private BigInteger m_maxValue;
  private BigInteger m_cacheSize;
  /**
   * The last number takes part in equality, so two incrementers that differ only in it are
   * unequal.
   */
  private BigInteger m_lastNumber;
  private Boolean m_cycleFlag;
  private Boolean m_orderFlag;
  /**
   * No setter checks one value against another (cache flag against cache size, minimum against
   * maximum) or rejects null.
   */
  private Boolean m_cacheFlag;

  /**
   * Creates an incrementer without a name, for reflection.
   */
  protected AbstractIncrementer()
  {
  }

  /**
   * Creates an incrementer with the given name.
   */
  protected AbstractIncrementer(String name)
  {
    super(name);
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    // BigInteger and Boolean are immutable, so the copy can share the same value objects.
    AbstractIncrementer copy = (AbstractIncrementer) target;
    copy.m_startWith = m_startWith;
    copy.m_incrementBy = m_incrementBy;
    copy.m_minValue = m_minValue;
    copy.m_maxValue = m_maxValue;
    copy.m_cacheSize = m_cacheSize;
    copy.m_lastNumber = m_lastNumber;
    copy.m_cycleFlag = m_cycleFlag;
    copy.m_orderFlag = m_orderFlag;
    copy.m_cacheFlag = m_cacheFlag;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    // The cast throws ClassCastException unless the object is an AbstractIncrementer.
    AbstractIncrementer other = (AbstractIncrementer) object;
    // Every field takes part, so a new field belongs both here and in copyToImpl.
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_startWith, other.m_startWith) &&
      ModelUtil.areEqual(m_incrementBy, other.m_incrementBy) &&
      ModelUtil.areEqual(m_minValue, other.m_minValue) &&
      ModelUtil.areEqual(m_maxValue, other.m_maxValue) &&
      ModelUtil.areEqual(m_cacheSize, other.m_cacheSize) &&
      ModelUtil.areEqual(m_lastNumber, other.m_lastNumber) &&
      ModelUtil.areEqual(m_cycleFlag, other.m_cycleFlag) &&
      ModelUtil.areEqual(m_orderFlag, other.m_orderFlag) &&
      ModelUtil.areEqual(m_cacheFlag, other.m_cacheFlag);
  }

  /**
   * @return the first value generated, or null when not given
   */
  public BigInteger getStartWith()
  {
    // Every accessor calls checkInit before touching its field; a new accessor should do the same.
    checkInit();
    return m_startWith;
  }

  /**
   * @param startWith the first value generated, null when not given
   */
  public void setStartWith(BigInteger startWith)
  {
    checkInit();
    m_startWith = startWith;
  }

  /**
   * @return the step between generated values (negative for a descending incrementer), or null
   *   when not given
   */
  public BigInteger getIncrementBy()
  {
    checkInit();
    return m_incrementBy;
  }

  /**
   * @param incrementBy the step between generated values, null when not given
   */
  public void setIncrementBy(BigInteger incrementBy)
  {
    checkInit();
    m_incrementBy = incrementBy;
  }

  /**
   * @return the lowest value generated, or null when not given
   */
  public BigInteger getMinValue()
  {
    checkInit();
    return m_minValue;
  }

  /**
   * @param minValue the lowest value generated, null when not given
   */
  public void setMinValue(BigInteger minValue)
  {
    checkInit();
    m_minValue = minValue;
  }

  /**
   * @return the highest value generated, or null when not given
   */
  public BigInteger getMaxValue()
  {
    checkInit();
    return m_maxValue;
  }

  /**
   * @param maxValue the highest value generated, null when not given
   */
  public void setMaxValue(BigInteger maxValue)
  {
    checkInit();
    m_maxValue = maxValue;
  }

  /**
   * @return how many values are generated ahead and kept in memory, or null when not given
   */
  public BigInteger getCacheSize()
  {
    checkInit();
    return m_cacheSize;
  }

  /**
   * @param cacheSize how many values are generated ahead and kept in memory, null when not
   *   given
   */
  public void setCacheSize(BigInteger cacheSize)
  {
    checkInit();
    m_cacheSize = cacheSize;
  }

  /**
   * @return the last value written to disk by the database, or null when not known
   */
  public BigInteger getLastNumber()
  {
    checkInit();
    return m_lastNumber;
  }

  /**
   * @param lastNumber the last value written to disk by the database
   */
  public void setLastNumber(BigInteger lastNumber)
  {
    checkInit();
    m_lastNumber = lastNumber;
  }

  /**
   * @return whether generation starts again at the other bound once a bound is passed, or null
   *   when not given
   */
  public Boolean getCycleFlag()
  {
    checkInit();
    return m_cycleFlag;
  }

  /**
   * @param cycleFlag whether generation starts again at the other bound once a bound is passed,
   *   null when not given
   */
  public void setCycleFlag(Boolean cycleFlag)
  {
    checkInit();
    m_cycleFlag = cycleFlag;
  }

  /**
   * @return whether values are generated in request order, or null when not given
   */
  public Boolean getOrderFlag()
  {
    checkInit();
    return m_orderFlag;
  }

  /**
   * @param orderFlag whether values are generated in request order, null when not given
   */
  public void setOrderFlag(Boolean orderFlag)
  {
    checkInit();
    m_orderFlag = orderFlag;
  }

  /**
   * @return whether values are generated ahead and kept in memory, or null when not given
   */
  public Boolean getCacheFlag()
  {
    checkInit();
    return m_cacheFlag;
  }

  /**
   * @param cacheFlag whether values are generated ahead and kept in memory, null when not given
   */
  public void setCacheFlag(Boolean cacheFlag)
  {
    checkInit();
    m_cacheFlag = cacheFlag;
  }
}
