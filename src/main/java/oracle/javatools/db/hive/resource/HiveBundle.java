/*
 * Supplies the Hive integration's texts as a ListResourceBundle keyed by string, with static
 * helpers that need no instance. get and format both go through getBundle, so they look keys up in
 * the bundle chosen for the default locale, and format then fills the text's {0}-style
 * placeholders.
 */
package oracle.javatools.db.hive.resource;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * English texts of the Hive integration, the base bundle that HiveBundle_de and the other locale
 * classes translate. The static helpers read the bundle of the default locale.
 */
public class HiveBundle extends ListResourceBundle {
  @Override
  public Object[][] getContents() {
    // Returns the shared static array itself, which ListResourceBundle reads as key/text pairs.
    return contents;
  }

  /**
   * Texts holding {0} expect one argument when passed through format.
   */
  static final Object[][] contents = {{"EXTENSION_NAME", "Hive Database Integration"}
                                     ,{"EXTENSION_OWNER", "Oracle"}
                                     ,{"HIVE_DATABASE_12", "Hive Metastore 0.12"}
                                     ,{"HIVE_DATABASE_13", "Hive Metastore 0.13"}
                                     ,{"HIVE_DATABASE_14", "Hive Metastore 0.14"}
                                     ,{"HIVE_TAB_PROPS", "Hive Table Properties"}
                                     ,{"DTA_PRIMITIVE_TYPE", "Primitive Type"}
                                     ,{"DTA_DATATYPE", "Data Type"}
                                     ,{"DTA_DATATYPE_LIST", "Data Type List"}
                                     ,{"DTA_COLUMN_LIST", "Column List"}
                                     ,{"DTA_PRECISION", "Precision"}
                                     ,{"DTA_SCALE", "Scale"}
                                     ,{"DTA_SIZE", "Size"}
                                     ,{"INVALID_CLASS_NAME", "\"{0}\" is not a valid class name."}
                                     ,{"INVALID_COL", "Column \"{0}\" not found."}
                                     ,{"INVALID_BUCKET_SORT", "Invalid sort column \"{0}\"."}
                                     ,{"INVALID_BUCKET_NUM_MISSING", "Specify the number of buckets."}
                                     ,{"INVALID_PARTITION_VALUES_NUM", "The number of partition values must match the number of partition columns."}
                                     ,{"INVALID_SKEW_VALUES_NUM", "The number of skew values must match the number of skewed columns."}
                                     };

  /**
   * @return the bundle for the default locale.
   */
  public static ResourceBundle getBundle() {
    // The fully qualified class name is the base name, so locale classes are found by adding a
    // suffix to it; ResourceBundle caches the bundles it loads.
    return ResourceBundle.getBundle(HiveBundle.class.getName());
  }

  public static String get(String key) {
    // An unknown key makes getString throw MissingResourceException.
    return getBundle().getString(key);
  }

  public static String format(String key, Object... args) {
    // For example, format("INVALID_COL", "ID") gives Column "ID" not found. MessageFormat reads
    // single quotes as escapes.
    return MessageFormat.format(get(key), args);
  }
}
