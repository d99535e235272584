package oracle.javatools.db.hive;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Table;
import oracle.javatools.db.property.Metadata;
import oracle.javatools.db.property.PropertyDefinition;

/**
 * What the model knows of the Hive properties: the extra properties by which tables and
 * partitions hold their Hive property objects, registered with the {@link Metadata} when a
 * class of those objects is first used, and the properties of the delimited row format. It also
 * handles the arrays of column IDs those objects hold.
 */
final class HivePropertyMetadata
{
  /** The properties of {@link HiveStorageProperties} that ROW FORMAT DELIMITED sets. */
  private static final Collection<String> DELIMITED_PROPERTIES = Collections.unmodifiableList(
    Arrays.asList("fieldDelim", "escapeDelim", "collectionDelim", "mapKeyDelim", "lineDelim", "nullFormat"));

  /**
   * Read and written only inside the synchronized registerProperties, so the class lock guards it.
   */
  private static boolean s_registered;

  private HivePropertyMetadata()
  {
  }

  /**
   * @return the names of the properties of {@link HiveStorageProperties} that ROW FORMAT
   *         DELIMITED sets
   */
  static Collection<String> getDelimitedProperties()
  {
    // The list is unmodifiable; callers cannot change it.
    return DELIMITED_PROPERTIES;
  }

  /**
   * Registers, once, the extra properties that hold the Hive property objects: on tables
   * HivePartitionProperties, HiveBucketProperties, HiveSkewProperties, HiveStorageProperties
   * and TBLPROPERTIES (an array of {@link TblProperty}); on partitions their own
   * HiveSkewProperties and HiveStorageProperties. They apply to every provider, so that an
   * offline provider on a Hive descriptor knows them too.
   */
  static synchronized void registerProperties()
  {
    if (!s_registered)
    {
      // Set before registering, so a reentrant call on the same thread during registration returns
      // at once instead of registering twice.
      s_registered = true;
      Class<?>[] tables = { Table.class };
      // Skew and storage may sit on a partition as well as on a table. Partitioning and bucketing
      // sit only on tables.
      Class<?>[] tablesAndPartitions = { Table.class, HivePartition.class };
      register(HivePartitionProperties.TYPE, HivePartitionProperties.class, tables);
      register(HiveBucketProperties.TYPE, HiveBucketProperties.class, tables);
      register(HiveSkewProperties.TYPE, HiveSkewProperties.class, tablesAndPartitions);
      register(HiveStorageProperties.TYPE, HiveStorageProperties.class, tablesAndPartitions);
      // Table properties are registered as an array type, on tables only.
      register("TBLPROPERTIES", TblProperty[].class, tables);
    }
  }

  private static void register(String name, Class<?> valueClass, Class<?>[] objectClasses)
  {
    Metadata.getInstance().registerProperty(new PropertyDefinition(name, valueClass, null, objectClasses));
  }

  /**
   * @return a copy of an array of IDs, null for null
   */
  static DBObjectID[] copyIDs(DBObjectID[] ids)
  {
    // A shallow copy: the array is new, but the IDs are shared.
    return (ids == null) ? null : ids.clone();
  }

  /**
   * Adds the IDs of an array that are not null to a collection.
   * @param ids the IDs, may be null
   * @param to the collection
   */
  static void addIDs(DBObjectID[] ids, Collection<DBObjectID> to)
  {
    if (ids != null)
    {
      for (DBObjectID id : ids)
      {
        // Null entries are skipped, so a column array that is not fully set still works.
        if (id != null)
        {
          to.add(id);
        }
      }
    }
  }

  /**
   * Replaces in place the IDs of an array that have replacements.
   * @param ids the IDs, may be null
   * @param replacements the replacements by the IDs they replace
   * @return true if an ID was replaced
   */
  static boolean replaceIDs(DBObjectID[] ids, Map<? extends DBObjectID, ? extends DBObjectID> replacements)
  {
    boolean replaced = false;
    if (ids != null)
    {
      for (int i = 0; i < ids.length; i++)
      {
        // Checks containsKey, so a key mapped to null writes null into the array. addIDs later
        // skips that entry.
        if (ids[i] != null && replacements.containsKey(ids[i]))
        {
          // Changes the caller's array itself. The callers pass their own field arrays.
          ids[i] = replacements.get(ids[i]);
          replaced = true;
        }
      }
    }
    return replaced;
  }
}
