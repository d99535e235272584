package oracle.javatools.db.ora;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.Index;
import oracle.javatools.db.Table;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.util.ModelUtil;

/**
 * The partitioning of an index, which it owns the partitions of: global partitioning by range
 * or hash of its own columns, local partitioning that follows the partitions of the table, or
 * the subpartitions of one index partition. An index holds it in its "OracleIndexPartitions"
 * property.
 */
public class OracleIndexPartitions extends AbstractChildDBObject
{
  /** Type string for index partition models. */
  public static final String TYPE = "INDEX PARTITION MODEL";

  /** The property that holds the partitions. */
  private static final String PARTITIONS = "partitions";

  /**
   * How an index is partitioned.
   */
  public enum PartitionType
  {
    /** Global partitions by ranges of the partition columns. */
    GLOBAL_RANGE,
    /** Global partitions by a hash of the partition columns. */
    GLOBAL_HASH,
    /** Local partitions of a hash partitioned table. */
    LOCAL_HASH,
    /** Local partitions of a subpartitioned (composite partitioned) table. */
    LOCAL_COMP,
    /** Local partitions of a table partitioned another way. */
    LOCAL_OTHER,
    /** The subpartitions of one index partition. */
    SUBPARTITION
  }

  private PartitionType m_partitionType;
  /**
   * Starts empty rather than null; the setter turns null into an empty array, so the getter, copy,
   * equality and reference code never meet a null array.
   */
  private DBObjectID[] m_globalPartitionColumns = new DBObjectID[0];
  /**
   * Null means no quantity was given. The partitions may then be listed instead.
   */
  private Integer m_globalHashQuantity;
  /**
   * Compared by nothing in equalsImpl, because it is derived from the table rather than chosen.
   */
  private DBObjectID m_localTablePartitionModelID;

  /**
   * Creates an index partition model, for reflection.
   */
  public OracleIndexPartitions()
  {
  }

  /**
   * Creates an index partition model of the given kind.
   * @param partitionType how the index is partitioned
   */
  public OracleIndexPartitions(PartitionType partitionType)
  {
    m_partitionType = partitionType;
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  /**
   * Returns the columns a global partitioning of the index may use: the leading columns of the
   * index (its column expressions up to the first that is not a plain column), in order.
   * @param index the index
   * @return the columns, never null
   */
  public static Column[] getValidGlobalPartitionColumns(Index index)
  {
    // The list stops at the first expression that is not a column it can resolve. An index on (A,
    // UPPER(B), C) gives [A], even though C is a plain column.
    List<Column> columns = new ArrayList<Column>();
    Table table = index.getTable();
    for (IndexObject io : index.getColumnExpressions())
    {
      Column column = null;
      if (io.getExpression() instanceof ColumnUsage)
      {
        ColumnUsage usage = (ColumnUsage) io.getExpression();
        String name = usage.getColumnName();
        // With no table or no column name, the usage resolves the column itself. Otherwise the
        // name is looked up in the table, and a name the table lacks gives null, which ends the
        // list.
        column = (table == null || name == null) ? usage.resolveColumn() : table.getColumn(name);
      }
      if (column == null)
      {
        break;
      }
      columns.add(column);
    }
    return columns.toArray(new Column[columns.size()]);
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    OracleIndexPartitions copy = (OracleIndexPartitions) target;
    copy.m_partitionType = m_partitionType;
    // The array is cloned so the copy does not share it; replaceReferenceIDs writes into it in
    // place.
    copy.m_globalPartitionColumns = m_globalPartitionColumns.clone();
    copy.m_globalHashQuantity = m_globalHashQuantity;
    copy.m_localTablePartitionModelID = m_localTablePartitionModelID;
  }

  /**
   * The local table partition model ID is derived from the table, so it is not compared.
   */
  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    OracleIndexPartitions other = (OracleIndexPartitions) object;
    // Arrays.equals compares element by element, so the same columns in a different order are not
    // equal.
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_partitionType, other.m_partitionType) &&
      Arrays.equals(m_globalPartitionColumns, other.m_globalPartitionColumns) &&
      ModelUtil.areEqual(m_globalHashQuantity, other.m_globalHashQuantity);
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    super.getReferenceIDsImpl(ids);
    // Null entries in the column array are skipped rather than added as references.
    for (DBObjectID id : m_globalPartitionColumns)
    {
      if (id != null)
      {
        ids.add(id);
      }
    }
    if (m_localTablePartitionModelID != null)
    {
      ids.add(m_localTablePartitionModelID);
    }
  }

  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> replacements)
  {
    boolean replaced = super.replaceReferenceIDs(replacements);
    // Entries are replaced inside the existing array, which is why every getter and copy hands out
    // a clone.
    for (int i = 0; i < m_globalPartitionColumns.length; i++)
    {
      if (m_globalPartitionColumns[i] != null && replacements.containsKey(m_globalPartitionColumns[i]))
      {
        m_globalPartitionColumns[i] = replacements.get(m_globalPartitionColumns[i]);
        replaced = true;
      }
    }
    if (m_localTablePartitionModelID != null && replacements.containsKey(m_localTablePartitionModelID))
    {
      m_localTablePartitionModelID = replacements.get(m_localTablePartitionModelID);
      replaced = true;
    }
    return replaced;
  }

  /**
   * @return how the index is partitioned, or null
   */
  public PartitionType getPartitionType()
  {
    checkInit();
    return m_partitionType;
  }

  /**
   * @param partitionType how the index is partitioned
   */
  public void setPartitionType(PartitionType partitionType)
  {
    checkInit();
    m_partitionType = partitionType;
  }

  /**
   * @return the IDs of the columns of a global partitioning, in key order, never null
   */
  public DBObjectID[] getGlobalPartitionColumns()
  {
    checkInit();
    // Returns a clone, so a caller changing the result cannot change this model.
    return m_globalPartitionColumns.clone();
  }

  /**
   * @param columns the IDs of the columns of a global partitioning; null for none
   */
  public void setGlobalPartitionColumns(DBObjectID[] columns)
  {
    checkInit();
    // Null becomes an empty array, keeping the field non-null.
    m_globalPartitionColumns = (columns == null) ? new DBObjectID[0] : columns.clone();
  }

  /**
   * @return the number of global hash partitions given without listing them, or null
   */
  public Integer getGlobalHashQuantity()
  {
    checkInit();
    return m_globalHashQuantity;
  }

  /**
   * @param quantity the number of global hash partitions given without listing them
   */
  public void setGlobalHashQuantity(Integer quantity)
  {
    checkInit();
    m_globalHashQuantity = quantity;
  }

  /**
   * Returns, for a local partitioning, the ID of the partition model of the table, derived from
   * the table when a builder is set.
   * @return the table partition model's ID, or null
   */
  public DBObjectID getLocalTablePartitionModelID()
  {
    checkInit();
    // The value is derived, so the built state is checked before the field is read.
    checkBuilt("localTablePartitionModelID");
    return m_localTablePartitionModelID;
  }

  /**
   * @param id the ID of the partition model of the table of a local partitioning
   */
  public void setLocalTablePartitionModelID(DBObjectID id)
  {
    checkInit();
    m_localTablePartitionModelID = id;
  }

  /**
   * @return the partitions, in order, never null
   */
  public IndexPartition[] getPartitions()
  {
    checkInit();
    // The partitions are held in child support under PARTITIONS, not in a field of this class.
    return getChildSupport(PARTITIONS).getChildArray(IndexPartition.class);
  }

  /**
   * @param partitions the partitions, each owned by this model; null removes them all
   */
  public void setPartitions(IndexPartition[] partitions)
  {
    checkInit();
    getChildSupport(PARTITIONS).setChildArray(partitions);
  }

  /**
   * Adds a partition at the end; it becomes owned by this model.
   * @param partition the partition
   */
  public void addPartition(IndexPartition partition)
  {
    checkInit();
    getChildSupport(PARTITIONS).addChild(partition);
  }

  /**
   * Adds a partition at the given position; it becomes owned by this model.
   * @param index the position
   * @param partition the partition
   */
  public void addPartition(int index, IndexPartition partition)
  {
    checkInit();
    getChildSupport(PARTITIONS).addChild(index, partition);
  }

  /**
   * Removes the given partition from this model.
   * @param partition the partition
   */
  public void removePartition(IndexPartition partition)
  {
    checkInit();
    getChildSupport(PARTITIONS).removeChild(partition);
  }
}
