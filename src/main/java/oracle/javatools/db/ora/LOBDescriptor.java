package oracle.javatools.db.ora;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.Relation;
import oracle.javatools.db.datatypes.ComplexType;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.plsql.Type;
import oracle.javatools.util.ModelUtil;

/**
 * The storage of the LOB (or VARRAY) columns of a table or partition: the LOB segment's name, its
 * storage attributes (which it owns), chunk size, versioning, caching and whether values are kept
 * in the row. Column properties hold the descriptor of their own column (which then needs no
 * column list); a partition holds one descriptor per group of LOB columns.
 */
public class LOBDescriptor extends AbstractChildDBObject
{
  /** Type string for LOB descriptors. */
  public static final String TYPE = "LOB DESCRIPTOR";

  /** The names of the data types stored in LOB segments. */
  private static final String[] LOB_TYPES = { "BLOB", "CLOB", "NCLOB" };

  /**
   * How LOB values are cached in the buffer cache.
   */
  public enum LOBCache
  {
    /** Cached for reads and writes. */
    CACHE,
    /** Not cached. */
    NOCACHE,
    /** Cached for reads only. */
    CACHE_READS
  }

  /**
   * Starts empty: setColumns turns null into an empty array, and addColumn always builds a new
   * array. Elements may still be null, and the reference methods skip them.
   */
  private DBObjectID[] m_columns = new DBObjectID[0];
  private String m_LOBSegName;
  private OracleStorageProperties m_storage;
  private Boolean m_storageInRow;
  private Integer m_chunk;
  private Integer m_pctVersion;
  private Integer m_freepools;
  /**
   * A primitive, so false stands both for PCTVERSION and for nothing given.
   */
  private boolean m_retention;
  /**
   * null when no caching is given; otherwise one of the three LOBCache values.
   */
  private LOBCache m_LOBCache;

  /**
   * Creates a LOB descriptor with nothing given.
   */
  public LOBDescriptor()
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
    LOBDescriptor copy = (LOBDescriptor) target;
    // The array is cloned, but the IDs in it are shared with this descriptor.
    copy.m_columns = m_columns.clone();
    copy.m_LOBSegName = m_LOBSegName;
    // The storage is owned, so it is copied with the copy as parent rather than shared.
    copy.m_storage = (OracleStorageProperties) copyObject(m_storage, copy, policy);
    copy.m_storageInRow = m_storageInRow;
    copy.m_chunk = m_chunk;
    copy.m_pctVersion = m_pctVersion;
    copy.m_freepools = m_freepools;
    copy.m_retention = m_retention;
    copy.m_LOBCache = m_LOBCache;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    LOBDescriptor other = (LOBDescriptor) object;
    return super.equalsImpl(other) &&
      Arrays.equals(m_columns, other.m_columns) &&
      ModelUtil.areEqual(m_LOBSegName, other.m_LOBSegName) &&
      ModelUtil.areEqual(m_storage, other.m_storage) &&
      ModelUtil.areEqual(m_storageInRow, other.m_storageInRow) &&
      ModelUtil.areEqual(m_chunk, other.m_chunk) &&
      ModelUtil.areEqual(m_pctVersion, other.m_pctVersion) &&
      ModelUtil.areEqual(m_freepools, other.m_freepools) &&
      m_retention == other.m_retention &&
      ModelUtil.areEqual(m_LOBCache, other.m_LOBCache);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> objects, String... types)
  {
    super.getOwnedObjectsImpl(objects, types);
    // Only the storage is owned. Columns are references, and getReferenceIDsImpl reports them
    // instead.
    includeOwnedObject(objects, m_storage, types);
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    super.getReferenceIDsImpl(ids);
    for (DBObjectID id : m_columns)
    {
      // Null IDs, which addColumn or setColumns can leave in the array, are not reported.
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
    for (int i = 0; i < m_columns.length; i++)
    {
      // Replacement works in place on this descriptor's array. A copy made earlier keeps the old
      // IDs, because its array is its own.
      if (m_columns[i] != null && replacements.containsKey(m_columns[i]))
      {
        // A key mapped to null writes null here, and later reference listings skip that entry.
        m_columns[i] = replacements.get(m_columns[i]);
        replaced = true;
      }
    }
    return replaced;
  }

  /**
   * Returns the IDs of the columns described; empty for the descriptor of a column's own
   * properties.
   * @return the column IDs, never null
   */
  public DBObjectID[] getColumns()
  {
    checkInit();
    // A clone, so callers cannot change the descriptor's columns through the returned array.
    return m_columns.clone();
  }

  /**
   * @param columns the IDs of the columns described; null for none
   */
  public void setColumns(DBObjectID[] columns)
  {
    checkInit();
    // The given array is cloned, so later changes the caller makes to it do not reach the
    // descriptor.
    m_columns = (columns == null) ? new DBObjectID[0] : columns.clone();
  }

  /**
   * Adds a column to the columns described.
   * @param column the column's ID
   */
  public void addColumn(DBObjectID column)
  {
    checkInit();
    // Grows by one on each call, and duplicates and nulls are not checked: adding the same ID
    // twice lists it twice.
    DBObjectID[] columns = Arrays.copyOf(m_columns, m_columns.length + 1);
    columns[m_columns.length] = column;
    m_columns = columns;
  }

  /**
   * @return the name of the LOB segment, or null for a name the database chooses
   */
  public String getLOBSegName()
  {
    checkInit();
    return m_LOBSegName;
  }

  /**
   * @param name the name of the LOB segment
   */
  public void setLOBSegName(String name)
  {
    checkInit();
    m_LOBSegName = name;
  }

  /**
   * @return the storage attributes of the LOB segment, or null
   */
  public OracleStorageProperties getStorage()
  {
    checkInit();
    return m_storage;
  }

  /**
   * Sets the storage attributes of the LOB segment; they become owned by this descriptor.
   * @param storage the storage attributes, null for none
   */
  public void setStorage(OracleStorageProperties storage)
  {
    checkInit();
    changeParent(m_storage, storage);
    m_storage = storage;
  }

  /**
   * @return true to keep small values in the row (ENABLE STORAGE IN ROW), false to keep them out
   *   of it, null when not given
   */
  public Boolean getStorageInRow()
  {
    checkInit();
    return m_storageInRow;
  }

  /**
   * @param storageInRow true to keep small values in the row
   */
  public void setStorageInRow(Boolean storageInRow)
  {
    checkInit();
    m_storageInRow = storageInRow;
  }

  /**
   * @return the number of bytes allotted to a LOB value at a time, or null
   */
  public Integer getChunk()
  {
    checkInit();
    return m_chunk;
  }

  /**
   * @param chunk the number of bytes allotted to a LOB value at a time
   */
  public void setChunk(Integer chunk)
  {
    checkInit();
    m_chunk = chunk;
  }

  /**
   * @return the percentage of the LOB storage kept for old versions, or null
   */
  public Integer getPctVersion()
  {
    checkInit();
    return m_pctVersion;
  }

  /**
   * @param pctVersion the percentage of the LOB storage kept for old versions
   */
  public void setPctVersion(Integer pctVersion)
  {
    checkInit();
    m_pctVersion = pctVersion;
  }

  /**
   * @return the number of free pools of the LOB segment, or null
   */
  public Integer getFreepools()
  {
    checkInit();
    return m_freepools;
  }

  /**
   * @param freepools the number of free pools of the LOB segment
   */
  public void setFreepools(Integer freepools)
  {
    checkInit();
    m_freepools = freepools;
  }

  /**
   * @return true if old versions are kept for the undo retention time (RETENTION) rather than
   *   by PCTVERSION
   */
  public boolean isRetention()
  {
    checkInit();
    return m_retention;
  }

  /**
   * @param retention true to keep old versions for the undo retention time
   */
  public void setRetention(boolean retention)
  {
    checkInit();
    m_retention = retention;
  }

  /**
   * @return how LOB values are cached, or null when not given
   */
  public LOBCache getLOBCache()
  {
    checkInit();
    return m_LOBCache;
  }

  /**
   * @param cache how LOB values are cached
   */
  public void setLOBCache(LOBCache cache)
  {
    checkInit();
    m_LOBCache = cache;
  }

  // ---------------------------------------------------------------- column kinds

  /**
   * @param dataType a data type, may be null
   * @return true for BLOB, CLOB and NCLOB
   */
  public static boolean isLOBType(DataType dataType)
  {
    // An exact, case-sensitive match on the name, so "blob" is not a LOB type here; a null name
    // gives false.
    return dataType != null && Arrays.asList(LOB_TYPES).contains(dataType.getName());
  }

  /**
   * @param dataType a data type, may be null
   * @return true for a VARRAY collection type
   */
  public static boolean isVARRAYType(DataType dataType)
  {
    // A ComplexType decides on its own. The PL/SQL Type is tried only when the data type does not
    // unwrap to a ComplexType.
    ComplexType ct = DataTypeHelper.unwrapDataType(dataType, ComplexType.class);
    if (ct != null)
    {
      return ComplexType.VARRAY_TYPE.equals(ct.getCollectionType());
    }
    Type t = DataTypeHelper.unwrapDataType(dataType, Type.class);
    // A data type that unwraps to neither kind gives false.
    return t != null && ComplexType.VARRAY_TYPE.equals(t.getCollectionType());
  }

  /**
   * @param column a column, may be null
   * @return true if the column's data type is a LOB type
   */
  public static boolean isLOBColumn(Column column)
  {
    return isLOBType(getDataType(column));
  }

  /**
   * @param column a column, may be null
   * @return true if the column's data type is a VARRAY type
   */
  public static boolean isVARRAYColumn(Column column)
  {
    return isVARRAYType(getDataType(column));
  }

  /**
   * Tells whether a column of the table a LOB descriptor belongs to is a LOB column.
   * @param columnID the column's ID
   * @param descriptor the descriptor, which leads to the table
   * @return true if the column is found and is a LOB column
   */
  public static boolean isLOBColumn(DBObjectID columnID, LOBDescriptor descriptor)
  {
    return isLOBColumn(findColumn(columnID, descriptor));
  }

  /**
   * Tells whether a column of a partitioned table is a LOB column.
   * @param columnID the column's ID
   * @param partitions the table's partition model
   * @return true if the column is found and is a LOB column
   */
  public static boolean isLOBColumn(DBObjectID columnID, OracleTablePartitions partitions)
  {
    return isLOBColumn(findColumn(columnID, partitions));
  }

  /**
   * Tells whether a column of the table a LOB descriptor belongs to is a VARRAY column.
   * @param columnID the column's ID
   * @param descriptor the descriptor, which leads to the table
   * @return true if the column is found and is a VARRAY column
   */
  public static boolean isVARRAYColumn(DBObjectID columnID, LOBDescriptor descriptor)
  {
    return isVARRAYColumn(findColumn(columnID, descriptor));
  }

  /**
   * Finds a column by ID in the relation the object belongs to, then by the name the ID gives,
   * and last by resolving the ID.
   */
  private static Column findColumn(DBObjectID columnID, DBObject inside)
  {
    // A null ID gives null, so the isLOBColumn and isVARRAYColumn overloads answer false.
    if (columnID == null)
    {
      return null;
    }
    // Looks for the relation above inside. For a descriptor held by a partition or by column
    // properties, that is the table.
    Relation relation = DBUtil.findParentOfType(inside, Relation.class);
    if (relation != null)
    {
      // When the ID does not match a column owned by the relation, the lookup falls through to the
      // name.
      DBObject found = relation.findOwnedObject(columnID, false);
      if (found instanceof Column)
      {
        return (Column) found;
      }
      // The name lookup covers IDs that match no owned column but carry a name the relation has.
      String name = DBUtil.getDBObjectName(columnID);
      Column byName = (name == null) ? null : relation.getColumn(name);
      if (byName != null)
      {
        return byName;
      }
    }
    try
    {
      // The last resort, also taken when inside has no Relation above it. A failed resolve, or a
      // result that is not a column, gives null rather than an exception.
      DBObject resolved = columnID.resolveID();
      return (resolved instanceof Column) ? (Column) resolved : null;
    }
    catch (DBException e)
    {
      return null;
    }
  }

  private static DataType getDataType(Column column)
  {
    if (column == null)
    {
      return null;
    }
    try
    {
      // A data type that cannot be read gives null, so the column counts as neither LOB nor VARRAY
      // instead of failing.
      return DataTypeHelper.getDataType(column.getDataTypeUsage());
    }
    catch (DBException e)
    {
      return null;
    }
  }
}
