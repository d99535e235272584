package oracle.javatools.db.ora;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Map;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.db.Tablespace;
import oracle.javatools.db.property.Reference;

/**
 * The physical attributes and storage clause of a segment (a table, partition, index, LOB or
 * the overflow of an index-organized table): its tablespace, block usage, transaction entries,
 * extent sizes, free lists, buffer pool and logging. Null values are not given, and take the
 * database's defaults. A maximum extent count of zero means UNLIMITED.
 */
public class OracleStorageProperties extends AbstractChildDBObject
{
  /** Type string for storage properties. */
  public static final String TYPE = "OracleStorageProperties";

  /**
   * The buffer pools a segment's blocks can be cached in.
   */
  public enum BufferModes
  {
    /** The default buffer pool. */
    DEFAULT,
    /** The pool for blocks kept in memory. */
    KEEP,
    /** The pool for blocks removed from memory quickly. */
    RECYCLE
  }

  /**
   * This is the only reference this class holds, and it is the only field reported by
   * getReferenceIDsImpl and rewritten by replaceReferenceIDs.
   */
  private DBObjectID m_tablespaceID;
  private Integer m_percentFree;
  private Integer m_percentUsed;
  private Integer m_initrans;
  private Integer m_maxtrans;
  /**
   * Extent sizes and counts are BigInteger, so they never overflow an int or long.
   */
  private BigInteger m_initialExtent;
  private BigInteger m_nextExtent;
  private BigInteger m_minExtent;
  /**
   * Zero is a real value meaning UNLIMITED, while null means not given. Code reading this must not
   * treat zero as not given.
   */
  private BigInteger m_maxExtent;
  private Integer m_percentIncrease;
  private Integer m_freelists;
  private Integer m_freelistGroups;
  private BufferModes m_bufferMode;
  /**
   * Three states: true is LOGGING, false is NOLOGGING, and null is not given.
   */
  private Boolean m_logging;

  /**
   * Creates storage properties with nothing given.
   */
  public OracleStorageProperties()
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
    // Every field is either immutable or a plain ID, so a shallow copy of each is enough. A new
    // field must be added here and to equalsImpl, or copies silently drop it.
    OracleStorageProperties copy = (OracleStorageProperties) target;
    copy.m_tablespaceID = m_tablespaceID;
    copy.m_percentFree = m_percentFree;
    copy.m_percentUsed = m_percentUsed;
    copy.m_initrans = m_initrans;
    copy.m_maxtrans = m_maxtrans;
    copy.m_initialExtent = m_initialExtent;
    copy.m_nextExtent = m_nextExtent;
    copy.m_minExtent = m_minExtent;
    copy.m_maxExtent = m_maxExtent;
    copy.m_percentIncrease = m_percentIncrease;
    copy.m_freelists = m_freelists;
    copy.m_freelistGroups = m_freelistGroups;
    copy.m_bufferMode = m_bufferMode;
    copy.m_logging = m_logging;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    OracleStorageProperties other = (OracleStorageProperties) object;
    // Nulls count as values here, so a field that is not given differs from any given value,
    // including the database default.
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_tablespaceID, other.m_tablespaceID) &&
      ModelUtil.areEqual(m_percentFree, other.m_percentFree) &&
      ModelUtil.areEqual(m_percentUsed, other.m_percentUsed) &&
      ModelUtil.areEqual(m_initrans, other.m_initrans) &&
      ModelUtil.areEqual(m_maxtrans, other.m_maxtrans) &&
      ModelUtil.areEqual(m_initialExtent, other.m_initialExtent) &&
      ModelUtil.areEqual(m_nextExtent, other.m_nextExtent) &&
      ModelUtil.areEqual(m_minExtent, other.m_minExtent) &&
      ModelUtil.areEqual(m_maxExtent, other.m_maxExtent) &&
      ModelUtil.areEqual(m_percentIncrease, other.m_percentIncrease) &&
      ModelUtil.areEqual(m_freelists, other.m_freelists) &&
      ModelUtil.areEqual(m_freelistGroups, other.m_freelistGroups) &&
      ModelUtil.areEqual(m_bufferMode, other.m_bufferMode) &&
      ModelUtil.areEqual(m_logging, other.m_logging);
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    super.getReferenceIDsImpl(ids);
    if (m_tablespaceID != null)
    {
      ids.add(m_tablespaceID);
    }
  }

  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> replacements)
  {
    boolean replaced = super.replaceReferenceIDs(replacements);
    // Only an ID present as a key is replaced; a tablespace ID missing from the map is kept as it
    // is.
    if (m_tablespaceID != null && replacements.containsKey(m_tablespaceID))
    {
      m_tablespaceID = replacements.get(m_tablespaceID);
      replaced = true;
    }
    return replaced;
  }

  /**
   * @return the ID of the segment's tablespace, or null for the default tablespace
   */
  @Reference(Tablespace.class)
  public DBObjectID getTablespaceID()
  {
    checkInit();
    return m_tablespaceID;
  }

  /**
   * @param tablespaceID the ID of the segment's tablespace, null for the default
   */
  public void setTablespaceID(DBObjectID tablespaceID)
  {
    checkInit();
    m_tablespaceID = tablespaceID;
  }

  /**
   * @return PCTFREE, the percentage of each block kept free for updates, or null
   */
  public Integer getPercentFree()
  {
    checkInit();
    return m_percentFree;
  }

  /**
   * @param percentFree PCTFREE, the percentage of each block kept free for updates
   */
  public void setPercentFree(Integer percentFree)
  {
    checkInit();
    m_percentFree = percentFree;
  }

  /**
   * @return PCTUSED, the percentage of use below which a block takes new rows again, or null
   */
  public Integer getPercentUsed()
  {
    checkInit();
    return m_percentUsed;
  }

  /**
   * @param percentUsed PCTUSED, the percentage of use below which a block takes new rows again
   */
  public void setPercentUsed(Integer percentUsed)
  {
    checkInit();
    m_percentUsed = percentUsed;
  }

  /**
   * @return INITRANS, the number of transaction entries made in each block, or null
   */
  public Integer getInitrans()
  {
    checkInit();
    return m_initrans;
  }

  /**
   * @param initrans INITRANS, the number of transaction entries made in each block
   */
  public void setInitrans(Integer initrans)
  {
    checkInit();
    m_initrans = initrans;
  }

  /**
   * @return MAXTRANS, the most transaction entries of a block, or null
   */
  public Integer getMaxtrans()
  {
    checkInit();
    return m_maxtrans;
  }

  /**
   * @param maxtrans MAXTRANS, the most transaction entries of a block
   */
  public void setMaxtrans(Integer maxtrans)
  {
    checkInit();
    m_maxtrans = maxtrans;
  }

  /**
   * @return the size in bytes of the first extent, or null
   */
  public BigInteger getInitialExtent()
  {
    checkInit();
    return m_initialExtent;
  }

  /**
   * @param initialExtent the size in bytes of the first extent
   */
  public void setInitialExtent(BigInteger initialExtent)
  {
    checkInit();
    m_initialExtent = initialExtent;
  }

  /**
   * @return the size in bytes of the next extent, or null
   */
  public BigInteger getNextExtent()
  {
    checkInit();
    return m_nextExtent;
  }

  /**
   * @param nextExtent the size in bytes of the next extent
   */
  public void setNextExtent(BigInteger nextExtent)
  {
    checkInit();
    m_nextExtent = nextExtent;
  }

  /**
   * @return the number of extents made when the segment is created, or null
   */
  public BigInteger getMinExtent()
  {
    checkInit();
    return m_minExtent;
  }

  /**
   * @param minExtent the number of extents made when the segment is created
   */
  public void setMinExtent(BigInteger minExtent)
  {
    checkInit();
    m_minExtent = minExtent;
  }

  /**
   * @return the most extents of the segment, zero for UNLIMITED, or null
   */
  public BigInteger getMaxExtent()
  {
    checkInit();
    return m_maxExtent;
  }

  /**
   * @param maxExtent the most extents of the segment, zero for UNLIMITED
   */
  public void setMaxExtent(BigInteger maxExtent)
  {
    checkInit();
    m_maxExtent = maxExtent;
  }

  /**
   * @return PCTINCREASE, the percentage by which each extent grows over the last, or null
   */
  public Integer getPercentIncrease()
  {
    checkInit();
    return m_percentIncrease;
  }

  /**
   * @param percentIncrease PCTINCREASE, the percentage by which each extent grows over the last
   */
  public void setPercentIncrease(Integer percentIncrease)
  {
    checkInit();
    m_percentIncrease = percentIncrease;
  }

  /**
   * @return the number of free lists of each free list group, or null
   */
  public Integer getFreelists()
  {
    checkInit();
    return m_freelists;
  }

  /**
   * @param freelists the number of free lists of each free list group
   */
  public void setFreelists(Integer freelists)
  {
    checkInit();
    m_freelists = freelists;
  }

  /**
   * @return the number of free list groups, or null
   */
  public Integer getFreelistGroups()
  {
    checkInit();
    return m_freelistGroups;
  }

  /**
   * @param freelistGroups the number of free list groups
   */
  public void setFreelistGroups(Integer freelistGroups)
  {
    checkInit();
    m_freelistGroups = freelistGroups;
  }

  /**
   * @return the buffer pool the segment's blocks are cached in, or null
   */
  public BufferModes getBufferMode()
  {
    checkInit();
    return m_bufferMode;
  }

  /**
   * @param bufferMode the buffer pool the segment's blocks are cached in
   */
  public void setBufferMode(BufferModes bufferMode)
  {
    checkInit();
    m_bufferMode = bufferMode;
  }

  /**
   * @return true for LOGGING, false for NOLOGGING, null when not given
   */
  public Boolean getLogging()
  {
    checkInit();
    return m_logging;
  }

  /**
   * @param logging true for LOGGING, false for NOLOGGING, null for the default
   */
  public void setLogging(Boolean logging)
  {
    checkInit();
    m_logging = logging;
  }
}
