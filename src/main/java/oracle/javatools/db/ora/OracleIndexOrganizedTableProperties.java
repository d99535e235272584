package oracle.javatools.db.ora;

import java.util.Collection;
import java.util.Map;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.db.Column;
import oracle.javatools.db.property.Reference;

/**
 * The properties of an index-organized table: the PCTTHRESHOLD of its index blocks, its key
 * compression, whether it has a mapping table, and its overflow segment (the column from which
 * columns go to the overflow, and the overflow's storage, which it owns). A table holds it in its
 * "OracleIndexOrganizedTableProperties" property.
 */
public class OracleIndexOrganizedTableProperties extends AbstractChildDBObject
{
  /** Type string for index-organized table properties. */
  public static final String TYPE = "IOT PROPERTIES";

  /**
   * Null means not given. The setter stores any value, so keeping it in the range 1 to 50 is left
   * to callers.
   */
  private Integer m_pctThreshold;
  /**
   * Null means no key compression; otherwise it is a count of leading primary key columns.
   */
  private Integer m_keyCompression;
  private boolean m_mapped;
  /**
   * This is kept apart from m_overflowProperties, so a table can have an overflow segment with no
   * storage given.
   */
  private boolean m_overflowable;
  /**
   * This is an internal reference to a column of the same table, not an owned object.
   */
  private DBObjectID m_includeColumn;
  private OracleStorageProperties m_overflowProperties;

  /**
   * Creates index-organized table properties with nothing given.
   */
  public OracleIndexOrganizedTableProperties()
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
    OracleIndexOrganizedTableProperties copy = (OracleIndexOrganizedTableProperties) target;
    copy.m_pctThreshold = m_pctThreshold;
    copy.m_keyCompression = m_keyCompression;
    copy.m_mapped = m_mapped;
    copy.m_overflowable = m_overflowable;
    // The include column is a reference, so its ID is copied as it is.
    copy.m_includeColumn = m_includeColumn;
    // The overflow storage is owned, so it is deep-copied with the copy as its parent.
    copy.m_overflowProperties =
      (OracleStorageProperties) copyObject(m_overflowProperties, copy, policy);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    OracleIndexOrganizedTableProperties other = (OracleIndexOrganizedTableProperties) object;
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_pctThreshold, other.m_pctThreshold) &&
      ModelUtil.areEqual(m_keyCompression, other.m_keyCompression) &&
      m_mapped == other.m_mapped &&
      m_overflowable == other.m_overflowable &&
      ModelUtil.areEqual(m_includeColumn, other.m_includeColumn) &&
      ModelUtil.areEqual(m_overflowProperties, other.m_overflowProperties);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> objects, String... types)
  {
    super.getOwnedObjectsImpl(objects, types);
    // Only the overflow storage is owned. The include column is reported by getReferenceIDsImpl
    // instead.
    includeOwnedObject(objects, m_overflowProperties, types);
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    super.getReferenceIDsImpl(ids);
    if (m_includeColumn != null)
    {
      ids.add(m_includeColumn);
    }
  }

  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> replacements)
  {
    boolean replaced = super.replaceReferenceIDs(replacements);
    // Only an ID that is a key of the map is swapped, and the superclass's result is kept so
    // either replacement is reported.
    if (m_includeColumn != null && replacements.containsKey(m_includeColumn))
    {
      m_includeColumn = replacements.get(m_includeColumn);
      replaced = true;
    }
    return replaced;
  }

  /**
   * @return the percentage of an index block a row may take before the rest of it goes to the
   *   overflow, or null
   */
  public Integer getPctThreshold()
  {
    checkInit();
    return m_pctThreshold;
  }

  /**
   * @param pctThreshold the PCTTHRESHOLD, 1 to 50
   */
  public void setPctThreshold(Integer pctThreshold)
  {
    checkInit();
    m_pctThreshold = pctThreshold;
  }

  /**
   * @return the number of leading primary key columns compressed, or null for no compression
   */
  public Integer getKeyCompression()
  {
    checkInit();
    return m_keyCompression;
  }

  /**
   * @param keyCompression the number of leading primary key columns compressed
   */
  public void setKeyCompression(Integer keyCompression)
  {
    checkInit();
    m_keyCompression = keyCompression;
  }

  /**
   * @return true if the table has a mapping table
   */
  public boolean isMapped()
  {
    checkInit();
    return m_mapped;
  }

  /**
   * @param mapped true if the table has a mapping table
   */
  public void setMapped(boolean mapped)
  {
    checkInit();
    m_mapped = mapped;
  }

  /**
   * @return true if the table has an overflow segment
   */
  public boolean isOverflowable()
  {
    checkInit();
    return m_overflowable;
  }

  /**
   * @param overflowable true if the table has an overflow segment
   */
  public void setOverflowable(boolean overflowable)
  {
    checkInit();
    m_overflowable = overflowable;
  }

  /**
   * @return the ID of the last column kept in the index; the columns after it go to the
   *   overflow. Null when not given.
   */
  @Reference(value = Column.class, internal = true)
  public DBObjectID getIncludeColumn()
  {
    checkInit();
    return m_includeColumn;
  }

  /**
   * @param includeColumn the ID of the last column kept in the index
   */
  public void setIncludeColumn(DBObjectID includeColumn)
  {
    checkInit();
    m_includeColumn = includeColumn;
  }

  /**
   * @return the storage of the overflow segment, or null
   */
  public OracleStorageProperties getOverflowProperties()
  {
    checkInit();
    return m_overflowProperties;
  }

  /**
   * @param props the storage of the overflow segment, owned by these properties; null for none
   */
  public void setOverflowProperties(OracleStorageProperties props)
  {
    checkInit();
    // changeParent detaches the old storage and makes these properties the parent of the new one.
    // This keeps the storage owned by one object.
    changeParent(m_overflowProperties, props);
    m_overflowProperties = props;
  }
}
