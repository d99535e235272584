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
 * The skew of a Hive table or partition (SKEWED BY ... ON ... [STORED AS DIRECTORIES]), held as
 * its "HiveSkewProperties" property: the skewed columns, columns of the table referred to by ID,
 * the skewed values, each a {@link HivePartition} holding one value per skewed column, and
 * whether the skewed values are stored in directories of their own.
 */
public class HiveSkewProperties extends AbstractChildDBObject
{
  /** Type string, and the name of the property holding these properties. */
  public static final String TYPE = "HiveSkewProperties";

  /** The property that holds the skewed values. */
  private static final String SKEWED_VALUES = "skewedValues";

  /**
   * Runs the shared Hive property registration as soon as this class is loaded, before any
   * instance is created or read.
   */
  static
  {
    HivePropertyMetadata.registerProperties();
  }

  /**
   * Null means no skewed columns were given. Each ID refers to a column of the owning table, and
   * the order matches the order of the values in each skewed value.
   */
  private DBObjectID[] m_skewedColumns;
  private boolean m_storedAsDirectories;

  /**
   * Creates skew properties, for a table or partition to hold.
   */
  public HiveSkewProperties()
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
    // The skewed values are children kept under SKEWED_VALUES, not in a field, so only the two
    // fields are set here.
    super.copyToImpl(target, parent, policy);
    HiveSkewProperties copy = (HiveSkewProperties) target;
    copy.m_skewedColumns = HivePropertyMetadata.copyIDs(m_skewedColumns);
    copy.m_storedAsDirectories = m_storedAsDirectories;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    HiveSkewProperties other = (HiveSkewProperties) object;
    // Arrays.equals compares the IDs one by one and in order. Two null arrays are equal, but a
    // null array and an empty one are not.
    return super.equalsImpl(other) &&
      Arrays.equals(m_skewedColumns, other.m_skewedColumns) &&
      m_storedAsDirectories == other.m_storedAsDirectories;
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    super.getReferenceIDsImpl(ids);
    HivePropertyMetadata.addIDs(m_skewedColumns, ids);
  }

  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> replacements)
  {
    boolean replaced = super.replaceReferenceIDs(replacements);
    // The non-short-circuit | makes sure the skewed column IDs are replaced even when the base
    // class has already replaced something.
    return HivePropertyMetadata.replaceIDs(m_skewedColumns, replacements) | replaced;
  }

  /**
   * @return the IDs of the skewed columns, in order, or null when not given
   */
  public DBObjectID[] getSkewedColumns()
  {
    checkInit();
    return HivePropertyMetadata.copyIDs(m_skewedColumns);
  }

  /**
   * @param skewedColumns the IDs of the skewed columns, in order
   */
  public void setSkewedColumns(DBObjectID[] skewedColumns)
  {
    checkInit();
    m_skewedColumns = HivePropertyMetadata.copyIDs(skewedColumns);
  }

  /**
   * @return the skewed values, never null
   */
  public HivePartition[] getSkewedValues()
  {
    checkInit();
    // Read from the children under SKEWED_VALUES. HiveTableValidator walks these to validate each
    // skewed value.
    return getChildSupport(SKEWED_VALUES).getChildArray(HivePartition.class);
  }

  /**
   * Replaces the skewed values; each becomes owned by these properties. Null removes them all.
   * @param skewedValues the skewed values
   */
  public void setSkewedValues(HivePartition[] skewedValues)
  {
    checkInit();
    getChildSupport(SKEWED_VALUES).setChildArray(skewedValues);
  }

  /**
   * @return true if the skewed values are stored in directories of their own
   */
  public boolean isStoredAsDirectories()
  {
    checkInit();
    return m_storedAsDirectories;
  }

  /**
   * @param storedAsDirectories true to store the skewed values in directories of their own
   */
  public void setStoredAsDirectories(boolean storedAsDirectories)
  {
    checkInit();
    m_storedAsDirectories = storedAsDirectories;
  }
}
