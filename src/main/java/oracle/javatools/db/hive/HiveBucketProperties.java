package oracle.javatools.db.hive;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.util.ModelUtil;

/**
 * The bucketing of a Hive table (CLUSTERED BY ... [SORTED BY ...] INTO n BUCKETS), held by the
 * table as its "HiveBucketProperties" property: the bucket columns, columns of the table referred
 * to by ID, the number of buckets and the sort columns, each an {@link IndexObject} whose
 * expression source names a column.
 */
public class HiveBucketProperties extends AbstractChildDBObject
{
  /** Type string, and the name of the table property holding these properties. */
  public static final String TYPE = "HiveBucketProperties";

  /** The property that holds the sort columns. */
  private static final String BUCKET_SORT_COLUMNS = "bucketSortColumns";

  /**
   * Loading this class registers the table properties, so a table can hold these before any other
   * Hive class is used. Calling it again does nothing.
   */
  static
  {
    HivePropertyMetadata.registerProperties();
  }

  private DBObjectID[] m_bucketColumns;
  private Integer m_numberOfBuckets;

  /**
   * Creates bucket properties, for a table to hold.
   */
  public HiveBucketProperties()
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
    HiveBucketProperties copy = (HiveBucketProperties) target;
    // The copy gets its own array because replaceReferenceIDs changes arrays in place. The IDs
    // themselves are shared.
    copy.m_bucketColumns = HivePropertyMetadata.copyIDs(m_bucketColumns);
    copy.m_numberOfBuckets = m_numberOfBuckets;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    HiveBucketProperties other = (HiveBucketProperties) object;
    // Arrays.equals compares the IDs in order, and a null array equals only a null array.
    return super.equalsImpl(other) &&
      Arrays.equals(m_bucketColumns, other.m_bucketColumns) &&
      ModelUtil.areEqual(m_numberOfBuckets, other.m_numberOfBuckets);
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    super.getReferenceIDsImpl(ids);
    // Only the bucket columns are references by ID. The sort columns are children.
    HivePropertyMetadata.addIDs(m_bucketColumns, ids);
  }

  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> replacements)
  {
    boolean replaced = super.replaceReferenceIDs(replacements);
    // The replacement here always runs, and the result is true if either this or the parent class
    // replaced an ID.
    return HivePropertyMetadata.replaceIDs(m_bucketColumns, replacements) | replaced;
  }

  /**
   * @return the IDs of the bucket columns, in order, or null when not given
   */
  public DBObjectID[] getBucketColumns()
  {
    checkInit();
    // Returns a copy: editing it changes nothing here, so use setBucketColumns.
    return HivePropertyMetadata.copyIDs(m_bucketColumns);
  }

  /**
   * @param bucketColumns the IDs of the bucket columns, in order
   */
  public void setBucketColumns(DBObjectID[] bucketColumns)
  {
    checkInit();
    // Stores a copy, so later edits to the caller's array do not reach these properties. Null
    // clears the columns.
    m_bucketColumns = HivePropertyMetadata.copyIDs(bucketColumns);
  }

  /**
   * @return the number of buckets, or null when not given
   */
  public Integer getNumberOfBuckets()
  {
    checkInit();
    return m_numberOfBuckets;
  }

  /**
   * @param numberOfBuckets the number of buckets
   */
  public void setNumberOfBuckets(Integer numberOfBuckets)
  {
    checkInit();
    m_numberOfBuckets = numberOfBuckets;
  }

  /**
   * @return the sort columns of each bucket, in order, never null
   */
  public IndexObject[] getBucketSortColumns()
  {
    checkInit();
    // The sort columns are held as child objects under their own property, not as IDs.
    return getChildSupport(BUCKET_SORT_COLUMNS).getChildArray(IndexObject.class);
  }

  /**
   * Replaces the sort columns; each becomes owned by these properties. Null removes them all.
   * @param bucketSortColumns the sort columns, in order
   */
  public void setBucketSortColumns(IndexObject[] bucketSortColumns)
  {
    checkInit();
    getChildSupport(BUCKET_SORT_COLUMNS).setChildArray(bucketSortColumns);
  }
}
