package oracle.javatools.db.ora;

import java.util.Collection;
import java.util.Map;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.AbstractSchemaObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * An object in the recycle bin: a dropped (or truncated) object that can still be restored or
 * purged. Its name is the name the recycle bin gave it; it keeps the name, type and tablespace
 * the object had.
 */
public class RecycledObject extends AbstractSchemaObject
{
  /** Type string for objects in the recycle bin. */
  public static final String TYPE = "RECYCLEBIN";

  /**
   * The operations that put objects in the recycle bin.
   */
  public enum Operation
  {
    /**
     * Only these two operations are modelled; when the operation is not known, the field is null.
     */
    DROP,
    TRUNCATE
  }
  /**
   * Each field below must be handled in copyToImpl and equalsImpl, and the three IDs also in
   * getReferenceIDsImpl and replaceReferenceIDs. A field left out is then missed by copies,
   * comparisons or ID rewrites.
   */
  private String m_originalName;
  private Operation m_operation;
  private String m_originalType;
  private String m_tablespaceName;
  /**
   * Times are kept as the dictionary text and never parsed, so equality compares that text
   * exactly.
   */
  private String m_createTime;
  private String m_dropTime;
  /**
   * A Long, so an unknown SCN stays null rather than reading as 0.
   */
  private Long m_dropSCN;
  private String m_partitionName;
  /**
   * Both flags are false until set, so an object never given them reads as neither restorable nor
   * purgeable.
   */
  private boolean m_canUndrop;
  private boolean m_canPurge;
  /**
   * 0 until set; there is no separate value for unknown.
   */
  private int m_space;
  private DBObjectID m_relatedObjectID;
  private DBObjectID m_baseObjectID;
  private DBObjectID m_purgeObjectID;

  /**
   * Creates a recycled object without a name, for reflection.
   */
  public RecycledObject()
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
    // The base class copies its state first; this method then adds only the fields declared here.
    super.copyToImpl(target, parent, policy);
    // A target of another class fails this cast with a ClassCastException.
    RecycledObject copy = (RecycledObject) target;
    copy.m_originalName = m_originalName;
    copy.m_operation = m_operation;
    copy.m_originalType = m_originalType;
    copy.m_tablespaceName = m_tablespaceName;
    copy.m_createTime = m_createTime;
    copy.m_dropTime = m_dropTime;
    copy.m_dropSCN = m_dropSCN;
    copy.m_partitionName = m_partitionName;
    copy.m_canUndrop = m_canUndrop;
    copy.m_canPurge = m_canPurge;
    copy.m_space = m_space;
    // The ID objects are shared, not copied: copy and original hold the same references.
    copy.m_relatedObjectID = m_relatedObjectID;
    copy.m_baseObjectID = m_baseObjectID;
    copy.m_purgeObjectID = m_purgeObjectID;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    // The same cast rule as in copyToImpl applies: an object of another class fails here.
    RecycledObject other = (RecycledObject) object;
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_originalName, other.m_originalName) &&
      ModelUtil.areEqual(m_operation, other.m_operation) &&
      ModelUtil.areEqual(m_originalType, other.m_originalType) &&
      ModelUtil.areEqual(m_tablespaceName, other.m_tablespaceName) &&
      ModelUtil.areEqual(m_createTime, other.m_createTime) &&
      ModelUtil.areEqual(m_dropTime, other.m_dropTime) &&
      ModelUtil.areEqual(m_dropSCN, other.m_dropSCN) &&
      ModelUtil.areEqual(m_partitionName, other.m_partitionName) &&
      m_canUndrop == other.m_canUndrop &&
      m_canPurge == other.m_canPurge &&
      m_space == other.m_space &&
      ModelUtil.areEqual(m_relatedObjectID, other.m_relatedObjectID) &&
      ModelUtil.areEqual(m_baseObjectID, other.m_baseObjectID) &&
      ModelUtil.areEqual(m_purgeObjectID, other.m_purgeObjectID);
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    super.getReferenceIDsImpl(ids);
    // Null IDs are skipped, so only references that are set are reported.
    for (DBObjectID id : new DBObjectID[] { m_relatedObjectID, m_baseObjectID, m_purgeObjectID })
    {
      if (id != null)
      {
        ids.add(id);
      }
    }
  }

  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> replacements)
  {
    boolean replaced = super.replaceReferenceIDs(replacements);
    // The null check keeps null out of containsKey, which some Map implementations reject with a
    // NullPointerException.
    if (m_relatedObjectID != null && replacements.containsKey(m_relatedObjectID))
    {
      // A key mapped to null clears the reference.
      m_relatedObjectID = replacements.get(m_relatedObjectID);
      // This counts as replaced even when the map gives back an equal ID.
      replaced = true;
    }
    if (m_baseObjectID != null && replacements.containsKey(m_baseObjectID))
    {
      m_baseObjectID = replacements.get(m_baseObjectID);
      replaced = true;
    }
    if (m_purgeObjectID != null && replacements.containsKey(m_purgeObjectID))
    {
      m_purgeObjectID = replacements.get(m_purgeObjectID);
      replaced = true;
    }
    // True if the base class or any of the three IDs replaced something.
    return replaced;
  }

  /**
   * @return the name the object had before it was dropped, or null
   */
  public String getOriginalName()
  {
    checkInit();
    return m_originalName;
  }

  /**
   * @param originalName the name the object had before it was dropped
   */
  public void setOriginalName(String originalName)
  {
    checkInit();
    m_originalName = originalName;
  }

  /**
   * @return the operation that put the object in the recycle bin, or null
   */
  public Operation getOperation()
  {
    checkInit();
    return m_operation;
  }

  /**
   * @param operation the operation that put the object in the recycle bin
   */
  public void setOperation(Operation operation)
  {
    checkInit();
    m_operation = operation;
  }

  /**
   * @return the type of the object, e.g. TABLE or INDEX, or null
   */
  public String getOriginalType()
  {
    checkInit();
    return m_originalType;
  }

  /**
   * @param originalType the type of the object, e.g. TABLE or INDEX
   */
  public void setOriginalType(String originalType)
  {
    checkInit();
    m_originalType = originalType;
  }

  /**
   * @return the name of the tablespace the object was in, or null
   */
  public String getTablespaceName()
  {
    checkInit();
    return m_tablespaceName;
  }

  /**
   * @param tablespaceName the name of the tablespace the object was in
   */
  public void setTablespaceName(String tablespaceName)
  {
    checkInit();
    m_tablespaceName = tablespaceName;
  }

  /**
   * @return when the object was created, as the dictionary gives it, or null
   */
  public String getCreateTime()
  {
    checkInit();
    return m_createTime;
  }

  /**
   * @param createTime when the object was created, as the dictionary gives it
   */
  public void setCreateTime(String createTime)
  {
    checkInit();
    m_createTime = createTime;
  }

  /**
   * @return when the object was dropped, as the dictionary gives it, or null
   */
  public String getDropTime()
  {
    checkInit();
    return m_dropTime;
  }

  /**
   * @param dropTime when the object was dropped, as the dictionary gives it
   */
  public void setDropTime(String dropTime)
  {
    checkInit();
    m_dropTime = dropTime;
  }

  /**
   * @return the system change number of the drop, or null
   */
  public Long getDropSCN()
  {
    checkInit();
    return m_dropSCN;
  }

  /**
   * @param dropSCN the system change number of the drop
   */
  public void setDropSCN(Long dropSCN)
  {
    checkInit();
    m_dropSCN = dropSCN;
  }

  /**
   * @return the name of the partition, for a dropped partition, or null
   */
  public String getPartitionName()
  {
    checkInit();
    return m_partitionName;
  }

  /**
   * @param partitionName the name of the partition, for a dropped partition
   */
  public void setPartitionName(String partitionName)
  {
    checkInit();
    m_partitionName = partitionName;
  }

  /**
   * @return true if the object can be restored (FLASHBACK ... TO BEFORE DROP)
   */
  public boolean isCanUndrop()
  {
    checkInit();
    return m_canUndrop;
  }

  /**
   * @param canUndrop true if the object can be restored (FLASHBACK ... TO BEFORE DROP)
   */
  public void setCanUndrop(boolean canUndrop)
  {
    checkInit();
    m_canUndrop = canUndrop;
  }

  /**
   * @return true if the object can be purged
   */
  public boolean isCanPurge()
  {
    checkInit();
    return m_canPurge;
  }

  /**
   * @param canPurge true if the object can be purged
   */
  public void setCanPurge(boolean canPurge)
  {
    checkInit();
    m_canPurge = canPurge;
  }

  /**
   * @return the number of blocks the object takes
   */
  public int getSpace()
  {
    checkInit();
    return m_space;
  }

  /**
   * @param space the number of blocks the object takes
   */
  public void setSpace(int space)
  {
    checkInit();
    m_space = space;
  }

  /**
   * @return the ID of the parent object of the dropped object, or null
   */
  public DBObjectID getRelatedObjectID()
  {
    checkInit();
    return m_relatedObjectID;
  }

  /**
   * @param relatedObjectID the ID of the parent object of the dropped object
   */
  public void setRelatedObjectID(DBObjectID relatedObjectID)
  {
    checkInit();
    m_relatedObjectID = relatedObjectID;
  }

  /**
   * @return the ID of the base object of the dropped object, or null
   */
  public DBObjectID getBaseObjectID()
  {
    checkInit();
    return m_baseObjectID;
  }

  /**
   * @param baseObjectID the ID of the base object of the dropped object
   */
  public void setBaseObjectID(DBObjectID baseObjectID)
  {
    checkInit();
    m_baseObjectID = baseObjectID;
  }

  /**
   * @return the ID of the object a purge removes, or null
   */
  public DBObjectID getPurgeObjectID()
  {
    checkInit();
    return m_purgeObjectID;
  }

  /**
   * @param purgeObjectID the ID of the object a purge removes
   */
  public void setPurgeObjectID(DBObjectID purgeObjectID)
  {
    checkInit();
    m_purgeObjectID = purgeObjectID;
  }
}
