package oracle.javatools.db.ora;

import java.util.Arrays;
import java.util.Collection;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * One partition (or subpartition) of an index, owned by its {@link OracleIndexPartitions}. A
 * partition of a global range partitioned index has the bounds of its range (VALUES LESS THAN:
 * SQL literals as text, or {@link TablePartition.RangeValue#MAXVALUE}); a partition of a local
 * composite partitioned index owns its subpartitions.
 */
public class IndexPartition extends AbstractChildDBObject
{
  /** Type string for index partitions. */
  public static final String TYPE = "INDEX PARTITION";

  /**
   * Starts empty rather than null. The getter hands out clones, so a caller changing the returned
   * array leaves the partition as it was.
   */
  private Object[] m_valuesLessThan = new Object[0];
  private OracleStorageProperties m_segmentAttributes;
  private OracleIndexPartitions m_subpartitions;
  private Boolean m_useKeyCompression;
  private String m_domainParameters;

  /**
   * Creates an index partition without a name.
   */
  public IndexPartition()
  {
  }

  /**
   * Creates an index partition of the given model; the model becomes its parent, but the
   * partition is not added to the model's partitions.
   * @param name the partition name
   * @param partitions the index partition model
   */
  public IndexPartition(String name, OracleIndexPartitions partitions)
  {
    super(name);
    // Only the parent is set. The caller must add the partition to the model for it to appear
    // among the model's partitions.
    setParent(partitions);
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
    IndexPartition copy = (IndexPartition) target;
    // clone is shallow: the copy gets its own array but shares the same bound objects.
    copy.m_valuesLessThan = m_valuesLessThan.clone();
    // Storage and subpartitions are owned, so they go through copyObject with the copy as parent
    // instead of being assigned.
    copy.m_segmentAttributes = (OracleStorageProperties) copyObject(m_segmentAttributes, copy, policy);
    copy.m_subpartitions = (OracleIndexPartitions) copyObject(m_subpartitions, copy, policy);
    copy.m_useKeyCompression = m_useKeyCompression;
    copy.m_domainParameters = m_domainParameters;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    IndexPartition other = (IndexPartition) object;
    return super.equalsImpl(other) &&
      Arrays.equals(m_valuesLessThan, other.m_valuesLessThan) &&
      ModelUtil.areEqual(m_segmentAttributes, other.m_segmentAttributes) &&
      ModelUtil.areEqual(m_subpartitions, other.m_subpartitions) &&
      ModelUtil.areEqual(m_useKeyCompression, other.m_useKeyCompression) &&
      ModelUtil.areEqual(m_domainParameters, other.m_domainParameters);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> objects, String... types)
  {
    super.getOwnedObjectsImpl(objects, types);
    // Must list the same owned objects that copyToImpl copies with copyObject. The bounds are
    // values, not owned objects, so they are not listed.
    includeOwnedObject(objects, m_segmentAttributes, types);
    includeOwnedObject(objects, m_subpartitions, types);
  }

  /**
   * @return the upper bounds of a global range partition, never null
   */
  public Object[] getValuesLessThan()
  {
    checkInit();
    // A clone, so changes to the returned array do not reach the partition.
    return m_valuesLessThan.clone();
  }

  /**
   * @param values the upper bounds: SQL literals as text, or MAXVALUE (as a keyword value or as
   *   text); null clears them
   */
  public void setValuesLessThan(Object[] values)
  {
    checkInit();
    // Goes through TablePartition.keywordValues, so index and table partitions hold their bounds
    // the same way.
    m_valuesLessThan = TablePartition.keywordValues(values);
  }

  /**
   * Sets the upper bounds from their SQL text, read as {@link TablePartition#setValues(String)}
   * reads partition values.
   * @param values the SQL text of the bounds, null to clear them
   */
  public void setValuesLessThan(String values)
  {
    // No checkInit here: the Object[] overload makes the check.
    setValuesLessThan(TablePartition.readValues(values));
  }

  /**
   * @return the storage of the partition, or null
   */
  public OracleStorageProperties getSegmentAttributes()
  {
    checkInit();
    return m_segmentAttributes;
  }

  /**
   * @param attributes the storage of the partition, owned by it; null for none
   */
  public void setSegmentAttributes(OracleStorageProperties attributes)
  {
    checkInit();
    // Moves ownership from the old attributes to the new ones. This is done before the field is
    // overwritten, while the old value is still at hand.
    changeParent(m_segmentAttributes, attributes);
    m_segmentAttributes = attributes;
  }

  /**
   * @return the subpartitions of the partition, or null
   */
  public OracleIndexPartitions getSubpartitions()
  {
    checkInit();
    return m_subpartitions;
  }

  /**
   * @param subpartitions the subpartitions of the partition, owned by it; null for none
   */
  public void setSubpartitions(OracleIndexPartitions subpartitions)
  {
    checkInit();
    // The same ownership hand-over as for the segment attributes.
    changeParent(m_subpartitions, subpartitions);
    m_subpartitions = subpartitions;
  }

  /**
   * @return true if the partition's keys are compressed, false if not, null when not given
   */
  public Boolean getUseKeyCompression()
  {
    checkInit();
    return m_useKeyCompression;
  }

  /**
   * @param useKeyCompression true to compress the partition's keys
   */
  public void setUseKeyCompression(Boolean useKeyCompression)
  {
    checkInit();
    m_useKeyCompression = useKeyCompression;
  }

  /**
   * @return the parameters of a partition of a domain index, or null
   */
  public String getDomainParameters()
  {
    checkInit();
    return m_domainParameters;
  }

  /**
   * @param parameters the parameters of a partition of a domain index
   */
  public void setDomainParameters(String parameters)
  {
    checkInit();
    m_domainParameters = parameters;
  }
}
