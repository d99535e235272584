package oracle.javatools.db.ora;

import java.math.BigInteger;
import java.util.Collection;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.AutoExtendProperties;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.ora.OracleTableProperties.OracleTableCompression;
import oracle.javatools.util.ModelUtil;

/**
 * The properties of a tablespace: its block size, logging, default compression, status, extent
 * and segment space management, group, undo retention and the automatic extension of a bigfile
 * tablespace's file (which it owns). A tablespace holds it in its "OracleTablespaceProperties"
 * property; the default storage and in-memory settings of the tablespace are held in its own
 * "OracleStorageProperties" and "OracleInMemoryProperties" properties.
 */
public class OracleTablespaceProperties extends AbstractChildDBObject
{
  /** Type string for tablespace properties. */
  public static final String TYPE = "OracleTablespaceProperties";

  /** The default logging of objects made in the tablespace. */
  public enum LoggingType
  {
    LOGGING,
    NOLOGGING
  }

  /** Whether the tablespace can be used. */
  public enum OnlineStatus
  {
    /**
     * OracleTablespaceBuilder only ever sets ONLINE or OFFLINE; the finer OFFLINE kinds come only
     * from callers.
     */
    ONLINE,
    OFFLINE,
    OFFLINE_NORMAL,
    OFFLINE_TEMPORARY,
    OFFLINE_IMMEDIATE
  }

  /** How the extents of the tablespace are managed. */
  public enum ExtentManagementType
  {
    /** By bitmaps in the tablespace. */
    LOCAL,
    /** By the data dictionary. */
    DICTIONARY
  }

  /** How the free space of segments is managed. */
  public enum SegmentManagement
  {
    /** By bitmaps. */
    AUTO,
    /** By free lists. */
    MANUAL
  }

  /** Whether unexpired undo data is kept even when space runs out. */
  public enum RetentionType
  {
    GUARANTEE,
    NOGUARANTEE
  }

  /**
   * Null means the database's default block size.
   */
  private Integer m_blockSize;
  private LoggingType m_logging;
  /**
   * The three boolean fields default to false and, unlike the other fields, cannot express "not
   * given".
   */
  private boolean m_forceLogging;
  private OracleTableCompression m_defaultTableCompression;
  private OnlineStatus m_onlineStatus;
  /**
   * Set only for temporary tablespaces; others keep null.
   */
  private String m_tablespaceGroup;
  private ExtentManagementType m_extentManagementType;
  private boolean m_autoAllocate;
  /**
   * The uniform size is in bytes and held as a BigInteger, while the minimum extent is an Integer.
   */
  private BigInteger m_uniformSize;
  private Integer m_minExtent;
  private SegmentManagement m_segmentManagement;
  /**
   * Null for tablespaces where retention does not apply.
   */
  private RetentionType m_retention;
  private boolean m_shardedTablespace;
  private AutoExtendProperties m_autoExtendProperties;

  /**
   * Creates tablespace properties with nothing given.
   */
  public OracleTablespaceProperties()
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
    OracleTablespaceProperties copy = (OracleTablespaceProperties) target;
    copy.m_blockSize = m_blockSize;
    copy.m_logging = m_logging;
    copy.m_forceLogging = m_forceLogging;
    copy.m_defaultTableCompression = m_defaultTableCompression;
    copy.m_onlineStatus = m_onlineStatus;
    copy.m_tablespaceGroup = m_tablespaceGroup;
    copy.m_extentManagementType = m_extentManagementType;
    copy.m_autoAllocate = m_autoAllocate;
    copy.m_uniformSize = m_uniformSize;
    copy.m_minExtent = m_minExtent;
    copy.m_segmentManagement = m_segmentManagement;
    copy.m_retention = m_retention;
    copy.m_shardedTablespace = m_shardedTablespace;
    // The autoextend settings are the only owned object, so they go through copyObject with the
    // copy as parent instead of being shared. Every other field is an immutable value or a
    // primitive and can be shared.
    copy.m_autoExtendProperties =
      (AutoExtendProperties) copyObject(m_autoExtendProperties, copy, policy);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    OracleTablespaceProperties other = (OracleTablespaceProperties) object;
    // The autoextend settings are compared by equality, not identity, so a copy compares equal. A
    // field added to this class must be added both here and in copyToImpl.
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_blockSize, other.m_blockSize) &&
      ModelUtil.areEqual(m_logging, other.m_logging) &&
      m_forceLogging == other.m_forceLogging &&
      ModelUtil.areEqual(m_defaultTableCompression, other.m_defaultTableCompression) &&
      ModelUtil.areEqual(m_onlineStatus, other.m_onlineStatus) &&
      ModelUtil.areEqual(m_tablespaceGroup, other.m_tablespaceGroup) &&
      ModelUtil.areEqual(m_extentManagementType, other.m_extentManagementType) &&
      m_autoAllocate == other.m_autoAllocate &&
      ModelUtil.areEqual(m_uniformSize, other.m_uniformSize) &&
      ModelUtil.areEqual(m_minExtent, other.m_minExtent) &&
      ModelUtil.areEqual(m_segmentManagement, other.m_segmentManagement) &&
      ModelUtil.areEqual(m_retention, other.m_retention) &&
      m_shardedTablespace == other.m_shardedTablespace &&
      ModelUtil.areEqual(m_autoExtendProperties, other.m_autoExtendProperties);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> objects, String... types)
  {
    super.getOwnedObjectsImpl(objects, types);
    // The autoextend settings must be listed here so that walks over owned objects reach them.
    includeOwnedObject(objects, m_autoExtendProperties, types);
  }

  /**
   * @return the block size in bytes, or null for the database's
   */
  public Integer getBlockSize()
  {
    checkInit();
    return m_blockSize;
  }

  /**
   * @param blockSize the block size in bytes
   */
  public void setBlockSize(Integer blockSize)
  {
    checkInit();
    m_blockSize = blockSize;
  }

  /**
   * @return the default logging of objects, or null when not given
   */
  public LoggingType getLogging()
  {
    checkInit();
    return m_logging;
  }

  /**
   * @param logging the default logging of objects
   */
  public void setLogging(LoggingType logging)
  {
    checkInit();
    m_logging = logging;
  }

  /**
   * @return true if every change is logged whatever the objects' logging (FORCE LOGGING)
   */
  public boolean isForceLogging()
  {
    checkInit();
    return m_forceLogging;
  }

  /**
   * @param forceLogging true for FORCE LOGGING
   */
  public void setForceLogging(boolean forceLogging)
  {
    checkInit();
    m_forceLogging = forceLogging;
  }

  /**
   * @return the default compression of tables made in the tablespace, or null
   */
  public OracleTableCompression getDefaultTableCompression()
  {
    checkInit();
    return m_defaultTableCompression;
  }

  /**
   * @param compression the default compression of tables made in the tablespace
   */
  public void setDefaultTableCompression(OracleTableCompression compression)
  {
    checkInit();
    m_defaultTableCompression = compression;
  }

  /**
   * @return whether the tablespace can be used, or null when not given
   */
  public OnlineStatus getOnlineStatus()
  {
    checkInit();
    return m_onlineStatus;
  }

  /**
   * @param onlineStatus whether the tablespace can be used
   */
  public void setOnlineStatus(OnlineStatus onlineStatus)
  {
    checkInit();
    m_onlineStatus = onlineStatus;
  }

  /**
   * @return the name of the tablespace group of a temporary tablespace, or null
   */
  public String getTablespaceGroup()
  {
    checkInit();
    return m_tablespaceGroup;
  }

  /**
   * @param group the name of the tablespace group of a temporary tablespace
   */
  public void setTablespaceGroup(String group)
  {
    checkInit();
    m_tablespaceGroup = group;
  }

  /**
   * @return how extents are managed, or null when not given
   */
  public ExtentManagementType getExtentManagementType()
  {
    checkInit();
    return m_extentManagementType;
  }

  /**
   * @param type how extents are managed
   */
  public void setExtentManagementType(ExtentManagementType type)
  {
    checkInit();
    m_extentManagementType = type;
  }

  /**
   * @return true if the database sizes the extents of a locally managed tablespace
   *   (AUTOALLOCATE)
   */
  public boolean isAutoAllocate()
  {
    checkInit();
    return m_autoAllocate;
  }

  /**
   * @param autoAllocate true for AUTOALLOCATE
   */
  public void setAutoAllocate(boolean autoAllocate)
  {
    checkInit();
    m_autoAllocate = autoAllocate;
  }

  /**
   * @return the size in bytes of every extent of a locally managed tablespace (UNIFORM SIZE), or
   *   null
   */
  public BigInteger getUniformSize()
  {
    checkInit();
    return m_uniformSize;
  }

  /**
   * @param uniformSize the size in bytes of every extent
   */
  public void setUniformSize(BigInteger uniformSize)
  {
    checkInit();
    m_uniformSize = uniformSize;
  }

  /**
   * @return the smallest extent size of a dictionary managed tablespace (MINIMUM EXTENT), or
   *   null
   */
  public Integer getMinExtent()
  {
    checkInit();
    return m_minExtent;
  }

  /**
   * @param minExtent the smallest extent size
   */
  public void setMinExtent(Integer minExtent)
  {
    checkInit();
    m_minExtent = minExtent;
  }

  /**
   * @return how the free space of segments is managed, or null when not given
   */
  public SegmentManagement getSegmentManagement()
  {
    checkInit();
    return m_segmentManagement;
  }

  /**
   * @param segmentManagement how the free space of segments is managed
   */
  public void setSegmentManagement(SegmentManagement segmentManagement)
  {
    checkInit();
    m_segmentManagement = segmentManagement;
  }

  /**
   * @return the undo retention of an undo tablespace, or null
   */
  public RetentionType getRetention()
  {
    checkInit();
    return m_retention;
  }

  /**
   * @param retention the undo retention of an undo tablespace
   */
  public void setRetention(RetentionType retention)
  {
    checkInit();
    m_retention = retention;
  }

  /**
   * @return true for a tablespace of a sharded database (a tablespace set)
   */
  public boolean isShardedTablespace()
  {
    checkInit();
    return m_shardedTablespace;
  }

  /**
   * @param sharded true for a tablespace of a sharded database
   */
  public void setShardedTablespace(boolean sharded)
  {
    checkInit();
    m_shardedTablespace = sharded;
  }

  /**
   * @return the automatic extension of a bigfile tablespace's file, or null
   */
  public AutoExtendProperties getAutoExtendProperties()
  {
    checkInit();
    return m_autoExtendProperties;
  }

  /**
   * @param props the automatic extension of a bigfile tablespace's file, owned by these
   *   properties; null for none
   */
  public void setAutoExtendProperties(AutoExtendProperties props)
  {
    checkInit();
    // The old settings must be released and the new ones adopted before the field changes, since
    // changeParent needs the old reference. Assigning the field directly would leave the parent
    // link wrong.
    changeParent(m_autoExtendProperties, props);
    m_autoExtendProperties = props;
  }
}
