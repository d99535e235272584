package oracle.javatools.db.ora;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.ora.OracleTablePartitions.ObjectType;
import oracle.javatools.db.ora.OracleTablePartitions.PartitionType;
import oracle.javatools.util.ModelUtil;

/**
 * One partition (or subpartition, or subpartition template) of a table, owned by its
 * {@link OracleTablePartitions}. Its values are the bounds of a range partition or the values of
 * a list partition: SQL literals as text, or the keywords {@link RangeValue#MAXVALUE},
 * {@link ListValue#DEFAULT} and {@link ListValue#NULL}.
 */
public class TablePartition extends AbstractChildDBObject
{
  /** Type string for partitions. */
  public static final String TYPE = "PARTITION";

  /** The property that holds the LOB descriptors. */
  private static final String LOB_DESCRIPTORS = "LOBDescriptors";

  /**
   * The keyword values of a range partition bound.
   */
  public enum RangeValue
  {
    /** Above every value. */
    MAXVALUE
  }

  /**
   * The keyword values of a list partition.
   */
  public enum ListValue
  {
    /** Every value not in another partition. */
    DEFAULT,
    /** The null value. */
    NULL
  }

  private PartitionType m_partitionType;
  private ObjectType m_objectType;
  /**
   * Starts empty and never becomes null. setValues passes through keywordValues, which turns null
   * into an empty array, and getValues and copyToImpl clone this array without a null check.
   */
  private Object[] m_values = new Object[0];
  private OracleTablePartitions m_partitionLevelSubpartitions;
  private OracleStorageProperties m_segmentAttributes;

  /**
   * Creates a partition without a name, for reflection.
   */
  public TablePartition()
  {
  }

  /**
   * Creates a partition with the given name.
   * @param name the partition name
   */
  public TablePartition(String name)
  {
    super(name);
  }

  /**
   * Creates a partition of the given kind and level with the given name.
   * @param name the partition name
   * @param partitionType how rows are split into the partitions of the partition's level
   * @param objectType the level of the partition
   */
  public TablePartition(String name, PartitionType partitionType, ObjectType objectType)
  {
    super(name);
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
    TablePartition copy = (TablePartition) target;
    copy.m_partitionType = m_partitionType;
    copy.m_objectType = m_objectType;
    // The array is cloned so the copy's values can change without changing this partition's; the
    // elements themselves are shared.
    copy.m_values = m_values.clone();
    // The owned children go through copyObject with the copy as their parent, while the elements
    // of the values are shared.
    copy.m_partitionLevelSubpartitions =
      (OracleTablePartitions) copyObject(m_partitionLevelSubpartitions, copy, policy);
    copy.m_segmentAttributes = (OracleStorageProperties) copyObject(m_segmentAttributes, copy, policy);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    TablePartition other = (TablePartition) object;
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_partitionType, other.m_partitionType) &&
      ModelUtil.areEqual(m_objectType, other.m_objectType) &&
      Arrays.equals(m_values, other.m_values) &&
      ModelUtil.areEqual(m_partitionLevelSubpartitions, other.m_partitionLevelSubpartitions) &&
      ModelUtil.areEqual(m_segmentAttributes, other.m_segmentAttributes);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> objects, String... types)
  {
    super.getOwnedObjectsImpl(objects, types);
    includeOwnedObject(objects, m_partitionLevelSubpartitions, types);
    includeOwnedObject(objects, m_segmentAttributes, types);
  }

  /**
   * @return how rows are split into the partitions of this partition's level, or null
   */
  public PartitionType getPartitionType()
  {
    checkInit();
    return m_partitionType;
  }

  /**
   * @param partitionType how rows are split into the partitions of this partition's level
   */
  public void setPartitionType(PartitionType partitionType)
  {
    checkInit();
    m_partitionType = partitionType;
  }

  /**
   * @return the level of the partition, or null
   */
  public ObjectType getObjectType()
  {
    checkInit();
    return m_objectType;
  }

  /**
   * @param objectType the level of the partition
   */
  public void setObjectType(ObjectType objectType)
  {
    checkInit();
    m_objectType = objectType;
  }

  /**
   * Returns the bound values of a range partition or the values of a list partition.
   * @return the values, never null
   */
  public Object[] getValues()
  {
    checkInit();
    // A copy, so callers cannot change the partition's values through the returned array.
    return m_values.clone();
  }

  /**
   * Sets the values; null clears them. The keywords MAXVALUE, DEFAULT and NULL given as text
   * become {@link RangeValue} and {@link ListValue} values.
   * @param values SQL literals as text, or keyword values
   */
  public void setValues(Object[] values)
  {
    checkInit();
    // keywordValues copies, so later changes to the caller's array do not reach the partition.
    m_values = keywordValues(values);
  }

  /**
   * Sets the values from their SQL text, a comma separated list such as
   * <code>TO_DATE('2020-01-01', 'YYYY-MM-DD'), MAXVALUE</code>. The keywords MAXVALUE, DEFAULT
   * and NULL become {@link RangeValue} and {@link ListValue} values; null clears the values.
   * @param values the SQL text of the values
   */
  public void setValues(String values)
  {
    setValues(readValues(values));
  }

  /**
   * Reads the SQL text of a list of values (see {@link #setValues(String)}).
   * @param values the SQL text, may be null
   * @return the values, empty for null
   */
  static Object[] readValues(String values)
  {
    // Example: "10, MAXVALUE" gives { "10", RangeValue.MAXVALUE }. Null gives an empty array
    // rather than reaching splitValues, which cannot take null.
    return (values == null) ? new Object[0] : keywordValues(splitValues(values).toArray());
  }

  /**
   * Copies values, giving the keywords MAXVALUE, DEFAULT and NULL given as text (in any case) as
   * their keyword values.
   * @param values the values, may be null
   * @return the copy, empty for null
   */
  static Object[] keywordValues(Object[] values)
  {
    // A null input gives length 0, so the loop never reads the null array.
    Object[] result = new Object[(values == null) ? 0 : values.length];
    for (int i = 0; i < result.length; i++)
    {
      Object value = values[i];
      // Values that are not text, such as keyword values already given, are kept as they are.
      if (value instanceof String)
      {
        String text = (String) value;
        // Only the bare word matches: the literal 'NULL' keeps its quotes, so it stays text and is
        // not the keyword.
        if (RangeValue.MAXVALUE.name().equalsIgnoreCase(text))
        {
          value = RangeValue.MAXVALUE;
        }
        else if (ListValue.DEFAULT.name().equalsIgnoreCase(text))
        {
          value = ListValue.DEFAULT;
        }
        else if (ListValue.NULL.name().equalsIgnoreCase(text))
        {
          value = ListValue.NULL;
        }
      }
      result[i] = value;
    }
    return result;
  }

  /**
   * Splits the SQL text of a list of values at the commas that are not inside parentheses or
   * quotes, and trims each value; empty values are dropped.
   * @param values the SQL text, e.g. <code>TO_DATE('1-1-2020', 'DD-MM-YYYY'), 'A,B'</code>
   * @return the values as text, in order
   */
  public static List<String> splitValues(String values)
  {
    List<String> result = new ArrayList<String>();
    int depth = 0;
    // 0 means outside quotes. Otherwise it holds the quote character that opened the text, and
    // only that same character closes it, so a double quote inside single quotes is plain text.
    char quote = 0;
    int start = 0;
    // values must not be null; readValues handles null before calling.
    for (int i = 0; i < values.length(); i++)
    {
      char c = values.charAt(i);
      if (quote != 0)
      {
        // a doubled quote character inside a quoted text is read as two quotes, which closes
        // and reopens the text: the effect is the same
        if (c == quote)
        {
          quote = 0;
        }
      }
      else if (c == '\'' || c == '"')
      {
        quote = c;
      }
      else if (c == '(')
      {
        depth++;
      }
      else if (c == ')')
      {
        depth--;
      }
      else if (c == ',' && depth == 0)
      {
        addValue(result, values.substring(start, i));
        start = i + 1;
      }
    }
    // The last value has no comma after it, so it is added after the loop. Text left inside an
    // unclosed quote or parenthesis becomes part of that last value.
    addValue(result, values.substring(start));
    return result;
  }

  private static void addValue(List<String> result, String value)
  {
    String trimmed = value.trim();
    // Empty or blank pieces are dropped, e.g. "1,,2 ," gives { "1", "2" }.
    if (trimmed.length() > 0)
    {
      result.add(trimmed);
    }
  }

  /**
   * Returns the subpartitions of this partition when they are given for it alone rather than
   * by the table's subpartition template.
   * @return the partition's own subpartition model, or null
   */
  public OracleTablePartitions getPartitionLevelSubpartitions()
  {
    checkInit();
    return m_partitionLevelSubpartitions;
  }

  /**
   * Sets the partition's own subpartitions; the model becomes owned by this partition.
   * @param subpartitions the subpartition model, null for none
   */
  public void setPartitionLevelSubpartitions(OracleTablePartitions subpartitions)
  {
    checkInit();
    // The field is replaced only after changeParent, so the call still receives the old child.
    changeParent(m_partitionLevelSubpartitions, subpartitions);
    m_partitionLevelSubpartitions = subpartitions;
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
    changeParent(m_segmentAttributes, attributes);
    m_segmentAttributes = attributes;
  }

  /**
   * @return the storage of the partition's LOB columns, never null
   */
  public LOBDescriptor[] getLOBDescriptors()
  {
    checkInit();
    return getChildSupport(LOB_DESCRIPTORS).getChildArray(LOBDescriptor.class);
  }

  /**
   * @param descriptors the storage of the partition's LOB columns, each owned by the partition;
   *   null for none
   */
  public void setLOBDescriptors(LOBDescriptor[] descriptors)
  {
    checkInit();
    getChildSupport(LOB_DESCRIPTORS).setChildArray(descriptors);
  }
}
