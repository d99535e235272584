package oracle.javatools.db.ora;

import java.util.Arrays;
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
import oracle.javatools.db.Constraint;

/**
 * The partitioning of a table: how rows are split into partitions (by range, list, hash, or as
 * the partitions of the table a foreign key refers to), the partition key columns, and the
 * partitions themselves, which it owns. The same object describes the subpartitioning of a
 * table (its subpartition model) and the subpartitions of a single partition.
 */
public class OracleTablePartitions extends AbstractChildDBObject
{
  /** Type string for partition models. */
  public static final String TYPE = "PARTITION MODEL";

  /** The property that holds the partitions. */
  private static final String PARTITIONS = "partitions";

  /**
   * How rows are split into partitions.
   */
  public enum PartitionType
  {
    /** By ranges of the key values. */
    RANGE,
    /** By lists of key values. */
    LIST,
    /** By a hash of the key values. */
    HASH,
    /** As the partitions of the table a foreign key refers to. */
    REFERENCE,
    /** By a consistent hash of the key values, for sharded tables. */
    CONSISTENT_HASH
  }

  /**
   * The level a partition model, and its partitions, belong to.
   */
  public enum ObjectType
  {
    /** The partitions of a table. */
    PARTITION,
    /** The subpartitioning of a table. */
    SUBPARTITION,
    /** The subpartitions of a single partition. */
    PARTITION_LEVEL_SUBPARTITION,
    /** The subpartition template of a table. */
    SUBPARTITION_TEMPLATE,
    /** The subpartition template of a partition set. */
    PARTITIONSET_LEVEL_SUBPARTITION_TEMPLATE
  }

  private PartitionType m_partitionType;
  private ObjectType m_objectType;
  /**
   * Both ID arrays start empty, and their setters turn null into an empty array, so neither field
   * is ever null.
   */
  private DBObjectID[] m_partitionColumns = new DBObjectID[0];
  private Integer m_hashQuantity;
  private DBObjectID[] m_hashQuantityTablespaceIds = new DBObjectID[0];
  private DBObjectID m_referenceConstraintID;
  private DBObjectID m_referencePartitionModelID;
  /**
   * The subpartition model and the partition set model are owned children. They are deep-copied,
   * compared and listed as owned objects, not kept as references.
   */
  private OracleTablePartitions m_subpartitionModel;
  private OracleTablePartitions m_partitionSetModel;

  /**
   * Creates a partition model, for reflection.
   */
  public OracleTablePartitions()
  {
  }

  /**
   * Creates a partition model of the given kind and level.
   * @param partitionType how rows are split into partitions
   * @param objectType the level the model belongs to
   */
  public OracleTablePartitions(PartitionType partitionType, ObjectType objectType)
  {
    m_partitionType = partitionType;
    m_objectType = objectType;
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
    OracleTablePartitions copy = (OracleTablePartitions) target;
    copy.m_partitionType = m_partitionType;
    copy.m_objectType = m_objectType;
    // The arrays are cloned so the copy and this model never share one.
    copy.m_partitionColumns = m_partitionColumns.clone();
    copy.m_hashQuantity = m_hashQuantity;
    copy.m_hashQuantityTablespaceIds = m_hashQuantityTablespaceIds.clone();
    copy.m_referenceConstraintID = m_referenceConstraintID;
    copy.m_referencePartitionModelID = m_referencePartitionModelID;
    // The nested models are copied with the copy as their parent, so they belong to the new model
    // rather than to this one.
    copy.m_subpartitionModel = (OracleTablePartitions) copyObject(m_subpartitionModel, copy, policy);
    copy.m_partitionSetModel = (OracleTablePartitions) copyObject(m_partitionSetModel, copy, policy);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    OracleTablePartitions other = (OracleTablePartitions) object;
    // The nested models are compared too, so two models with the same top level but different
    // subpartitioning are not equal.
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_partitionType, other.m_partitionType) &&
      ModelUtil.areEqual(m_objectType, other.m_objectType) &&
      Arrays.equals(m_partitionColumns, other.m_partitionColumns) &&
      ModelUtil.areEqual(m_hashQuantity, other.m_hashQuantity) &&
      Arrays.equals(m_hashQuantityTablespaceIds, other.m_hashQuantityTablespaceIds) &&
      ModelUtil.areEqual(m_referenceConstraintID, other.m_referenceConstraintID) &&
      ModelUtil.areEqual(m_referencePartitionModelID, other.m_referencePartitionModelID) &&
      ModelUtil.areEqual(m_subpartitionModel, other.m_subpartitionModel) &&
      ModelUtil.areEqual(m_partitionSetModel, other.m_partitionSetModel);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> objects, String... types)
  {
    super.getOwnedObjectsImpl(objects, types);
    // Without these calls, searches through owned objects would never reach the subpartition or
    // partition set models.
    includeOwnedObject(objects, m_subpartitionModel, types);
    includeOwnedObject(objects, m_partitionSetModel, types);
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    super.getReferenceIDsImpl(ids);
    addIDs(ids, m_partitionColumns);
    addIDs(ids, m_hashQuantityTablespaceIds);
    if (m_referenceConstraintID != null)
    {
      ids.add(m_referenceConstraintID);
    }
    if (m_referencePartitionModelID != null)
    {
      ids.add(m_referencePartitionModelID);
    }
  }

  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> replacements)
  {
    boolean replaced = super.replaceReferenceIDs(replacements);
    // Using |= runs every replacement even after one has succeeded; a short-circuit || would skip
    // the later arrays and IDs.
    replaced |= replaceIDs(m_partitionColumns, replacements);
    replaced |= replaceIDs(m_hashQuantityTablespaceIds, replacements);
    // Only IDs present as keys are replaced; others are kept.
    if (m_referenceConstraintID != null && replacements.containsKey(m_referenceConstraintID))
    {
      m_referenceConstraintID = replacements.get(m_referenceConstraintID);
      replaced = true;
    }
    if (m_referencePartitionModelID != null && replacements.containsKey(m_referencePartitionModelID))
    {
      m_referencePartitionModelID = replacements.get(m_referencePartitionModelID);
      replaced = true;
    }
    return replaced;
  }

  /**
   * @return how rows are split into partitions, or null
   */
  public PartitionType getPartitionType()
  {
    checkInit();
    return m_partitionType;
  }

  /**
   * @param partitionType how rows are split into partitions
   */
  public void setPartitionType(PartitionType partitionType)
  {
    checkInit();
    m_partitionType = partitionType;
  }

  /**
   * @return the level the model belongs to, or null
   */
  public ObjectType getObjectType()
  {
    checkInit();
    return m_objectType;
  }

  /**
   * @param objectType the level the model belongs to
   */
  public void setObjectType(ObjectType objectType)
  {
    checkInit();
    m_objectType = objectType;
  }

  /**
   * Returns the IDs of the partition key columns, in key order.
   * @return the column IDs, never null
   */
  @Reference(value = Column.class, internal = true)
  public DBObjectID[] getPartitionColumns()
  {
    checkInit();
    return m_partitionColumns.clone();
  }

  /**
   * @param columnIDs the IDs of the partition key columns, in key order; null for none
   */
  public void setPartitionColumns(DBObjectID[] columnIDs)
  {
    m_partitionColumns = (columnIDs == null) ? new DBObjectID[0] : columnIDs.clone();
  }

  /**
   * Returns the partitions, in order.
   * @return the partitions, never null
   */
  public TablePartition[] getPartitions()
  {
    checkInit();
    return getChildSupport(PARTITIONS).getChildArray(TablePartition.class);
  }

  /**
   * Replaces the partitions; each becomes owned by this model. Null removes them all.
   * @param partitions the partitions, in order
   */
  public void setPartitions(TablePartition[] partitions)
  {
    checkInit();
    getChildSupport(PARTITIONS).setChildArray(partitions);
  }

  /**
   * Adds a partition at the end; it becomes owned by this model.
   * @param partition the partition to add
   */
  public void addPartition(TablePartition partition)
  {
    checkInit();
    getChildSupport(PARTITIONS).addChild(partition);
  }

  /**
   * Adds a partition at the given position; it becomes owned by this model.
   * @param index the position
   * @param partition the partition to add
   */
  public void addPartition(int index, TablePartition partition)
  {
    checkInit();
    getChildSupport(PARTITIONS).addChild(index, partition);
  }

  /**
   * Removes the given partition from this model.
   * @param partition the partition to remove
   */
  public void removePartition(TablePartition partition)
  {
    checkInit();
    getChildSupport(PARTITIONS).removeChild(partition);
  }

  /**
   * Creates a partition of this model's level and kind with the given name, and adds it at the
   * end.
   * @param name the partition name
   * @return the new partition
   */
  public TablePartition createPartition(String name)
  {
    // The new partition takes this model's level and kind as they stand at this moment.
    TablePartition partition = new TablePartition(name);
    partition.setObjectType(getObjectType());
    partition.setPartitionType(getPartitionType());
    // Added at the end, after the existing partitions.
    addPartition(partition);
    return partition;
  }

  /**
   * Returns the number of hash partitions given without listing them.
   * @return the quantity, or null when not given
   */
  public Integer getHashQuantity()
  {
    checkInit();
    return m_hashQuantity;
  }

  /**
   * @param hashQuantity the number of hash partitions given without listing them
   */
  public void setHashQuantity(Integer hashQuantity)
  {
    checkInit();
    m_hashQuantity = hashQuantity;
  }

  /**
   * Returns the IDs of the tablespaces the quantity of hash partitions are stored in.
   * @return the tablespace IDs, never null
   */
  public DBObjectID[] getHashQuantityTablespaceIds()
  {
    checkInit();
    return m_hashQuantityTablespaceIds.clone();
  }

  /**
   * @param ids the IDs of the tablespaces the quantity of hash partitions are stored in; null
   *   for none
   */
  public void setHashQuantityTablespaceIds(DBObjectID[] ids)
  {
    checkInit();
    // Null becomes an empty array, keeping the field non-null.
    m_hashQuantityTablespaceIds = (ids == null) ? new DBObjectID[0] : ids.clone();
  }

  /**
   * Returns, for reference partitioning, the ID of the table's foreign key whose referenced
   * table gives the partitions.
   * @return the foreign key's ID, or null
   */
  @Reference(value = Constraint.class, internal = true)
  public DBObjectID getReferenceConstraintID()
  {
    checkInit();
    return m_referenceConstraintID;
  }

  /**
   * @param id the ID of the foreign key that reference partitioning follows
   */
  public void setReferenceConstraintID(DBObjectID id)
  {
    m_referenceConstraintID = id;
  }

  /**
   * Returns, for reference partitioning, the ID of the partition model of the referenced table.
   * @return the partition model's ID, or null
   */
  public DBObjectID getReferencePartitionModelID()
  {
    checkInit();
    // The value is derived, so the built state is checked before the field is read.
    checkBuilt("referencePartitionModelID");
    return m_referencePartitionModelID;
  }

  /**
   * @param id the ID of the partition model of the referenced table
   */
  public void setReferencePartitionModelID(DBObjectID id)
  {
    checkInit();
    m_referencePartitionModelID = id;
  }

  /**
   * Returns the subpartitioning of the partitions of this model.
   * @return the subpartition model, or null when the partitions are not subpartitioned
   */
  public OracleTablePartitions getSubpartitionModel()
  {
    checkInit();
    return m_subpartitionModel;
  }

  /**
   * Sets the subpartitioning of the partitions; it becomes owned by this model.
   * @param model the subpartition model, null for none
   */
  public void setSubpartitionModel(OracleTablePartitions model)
  {
    // The parent is changed before the field is assigned, so ownership moves from the old model to
    // the new one. Passing null only releases the old model.
    changeParent(m_subpartitionModel, model);
    m_subpartitionModel = model;
  }

  /**
   * Returns the partitioning into partition sets that this model's partitions are grouped by.
   * @return the partition set model, or null
   */
  public OracleTablePartitions getPartitionSetModel()
  {
    checkInit();
    return m_partitionSetModel;
  }

  /**
   * Sets the partition set model; it becomes owned by this model.
   * @param model the partition set model, null for none
   */
  public void setPartitionSetModel(OracleTablePartitions model)
  {
    checkInit();
    // As with the subpartition model, ownership moves to the new model before it is stored.
    changeParent(m_partitionSetModel, model);
    m_partitionSetModel = model;
  }
}
