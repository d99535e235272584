package oracle.javatools.db.hive;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.IDPolicy;

/**
 * The partitioning of a Hive table (PARTITIONED BY), held by the table as its
 * "HivePartitionProperties" property: the partition columns, which are columns of the table
 * referred to by ID, and the table's partitions.
 */
public class HivePartitionProperties extends AbstractChildDBObject
{
  /** Type string, and the name of the table property holding these properties. */
  public static final String TYPE = "HivePartitionProperties";

  /** The property that holds the partitions. */
  private static final String PARTITIONS = "partitions";

  /**
   * Loading this class registers the table properties, so a table can hold these before any other
   * Hive class is used.
   */
  static
  {
    HivePropertyMetadata.registerProperties();
  }

  private DBObjectID[] m_partitionColumns;

  /**
   * Creates partition properties, for a table to hold.
   */
  public HivePartitionProperties()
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
    ((HivePartitionProperties) target).m_partitionColumns = HivePropertyMetadata.copyIDs(m_partitionColumns);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    return super.equalsImpl(object) &&
      Arrays.equals(m_partitionColumns, ((HivePartitionProperties) object).m_partitionColumns);
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    super.getReferenceIDsImpl(ids);
    // Only the partition columns are references by ID. The partitions are children.
    HivePropertyMetadata.addIDs(m_partitionColumns, ids);
  }

  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> replacements)
  {
    boolean replaced = super.replaceReferenceIDs(replacements);
    // The replacement here always runs, and the result is true if either this or the parent class
    // replaced an ID.
    return HivePropertyMetadata.replaceIDs(m_partitionColumns, replacements) | replaced;
  }

  /**
   * @return the IDs of the partition columns, in order, or null when not given
   */
  public DBObjectID[] getPartitionColumns()
  {
    checkInit();
    return HivePropertyMetadata.copyIDs(m_partitionColumns);
  }

  /**
   * Sets the partition columns; a partition these properties hold that was made from its values
   * is then named by its spec, as when the properties take it.
   * @param partitionColumns the IDs of the partition columns, in order
   */
  public void setPartitionColumns(DBObjectID[] partitionColumns)
  {
    checkInit();
    // Must be stored before the loop, because setParent reads the columns back through
    // getPartitionColumns.
    m_partitionColumns = HivePropertyMetadata.copyIDs(partitionColumns);
    for (HivePartition partition : getPartitions())
    {
      // Handing each partition to this object again makes it apply its naming rule with the new
      // columns. Partitions added before the columns were set get their spec names here.
      partition.setParent(this);
    }
  }

  /**
   * @return the partitions, never null
   */
  public HivePartition[] getPartitions()
  {
    checkInit();
    return getChildSupport(PARTITIONS).getChildArray(HivePartition.class);
  }

  /**
   * Replaces the partitions; each becomes owned by these properties. Null removes them all.
   * @param partitions the partitions
   */
  public void setPartitions(HivePartition[] partitions)
  {
    checkInit();
    // Null removes all the partitions.
    getChildSupport(PARTITIONS).setChildArray(partitions);
  }
}
