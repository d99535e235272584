package oracle.javatools.db.hive;

import java.util.Arrays;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.property.Transient;

/**
 * A partition of a Hive table, owned by its {@link HivePartitionProperties} ("partitions"), or a
 * tuple of skewed values, owned by {@link HiveSkewProperties} ("skewedValues"). Its values line
 * up with the partition (or skewed) columns of its parent, one value per column.
 * <p>
 * The name is the text that stands for the partition or tuple in SQL: for a partition its spec,
 * e.g. <code>ds='2008-04-08',hr='11'</code>; for a tuple its values as string literals, e.g.
 * <code>'1','a'</code>, the name a tuple made from its values gets (a partition made from its values
 * gets its spec when partition properties naming its columns take it). A partition may hold
 * storage ("HiveStorageProperties") and skew ("HiveSkewProperties") of its own as extra
 * properties.
 */
public class HivePartition extends AbstractChildDBObject
{
  /** Type string for partitions. */
  public static final String TYPE = "HivePartition";

  /**
   * Loading this class registers the Hive properties, so a partition can hold its own storage and
   * skew properties.
   */
  static
  {
    HivePropertyMetadata.registerProperties();
  }

  private String[] m_values;

  /**
   * Creates a partition without a name or values.
   */
  public HivePartition()
  {
  }

  /**
   * Creates a tuple of values, named by its values as string literals.
   * @param values the values, one per column
   */
  public HivePartition(String[] values)
  {
    // values and every value must be non-null, or building the name throws NullPointerException.
    // For example, {"1","a"} is named '1','a'.
    super(toLiterals(values));
    m_values = values.clone();
  }

  /**
   * @return the values as SQL string literals separated by commas, e.g. 'a','it\'s'
   */
  private static String toLiterals(String[] values)
  {
    StringBuilder sb = new StringBuilder();
    for (String value : values)
    {
      if (sb.length() > 0)
      {
        sb.append(',');
      }
      // Backslashes are doubled before quotes are escaped. The other way round would double the
      // backslash that escapes a quote. For example, it's becomes 'it\'s' and a\b becomes 'a\\b'.
      sb.append('\'').append(value.replace("\\", "\\\\").replace("'", "\\'")).append('\'');
    }
    return sb.toString();
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  /**
   * Names a partition made from its values by its spec, e.g. yr='2025', when the partition
   * properties it is given to name the partition columns.
   */
  @Override
  @Transient
  public void setParent(DBObject parent)
  {
    super.setParent(parent);
    // Renames only while the name is still the literal form of the values. A partition named
    // otherwise keeps its name, and once named by its spec it is not renamed again.
    if (m_values != null && toLiterals(m_values).equals(getName()) && parent instanceof HivePartitionProperties)
    {
      DBObjectID[] cols = ((HivePartitionProperties) parent).getPartitionColumns();
      // Without columns, or when the column count differs from the value count, the name stays the
      // literal list.
      if (cols != null && cols.length == m_values.length)
      {
        StringBuilder spec = new StringBuilder();
        for (int i = 0; i < cols.length; i++)
        {
          // With columns ds and hr and values 2008-04-08 and 11, this gives
          // ds='2008-04-08',hr='11'.
          spec.append(i > 0 ? "," : "").append(DBUtil.getDBObjectName(cols[i])).append('=')
            .append(toLiterals(new String[] { m_values[i] }));
        }
        setName(spec.toString());
      }
    }
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    ((HivePartition) target).m_values = (m_values == null) ? null : m_values.clone();
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    return super.equalsImpl(object) && Arrays.equals(m_values, ((HivePartition) object).m_values);
  }

  /**
   * @return the values, one per partition (or skewed) column, or null when not given
   */
  public String[] getValues()
  {
    checkInit();
    // Returns a copy, so edits do not reach the partition.
    return (m_values == null) ? null : m_values.clone();
  }

  /**
   * @param values the values, one per partition (or skewed) column
   */
  public void setValues(String[] values)
  {
    checkInit();
    m_values = (values == null) ? null : values.clone();
  }
}
