package oracle.javatools.db.ora.bigdata;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What the big data access drivers of external tables accept as access parameters. The drivers'
 * own parameters are named "com.oracle.bigdata.*"; parameters with other names are configuration
 * properties the driver passes on to the big data system, and are not checked.
 */
public final class BigDataAccessParameterMetadata
{
  /** The prefix of the names of the drivers' own parameters. */
  private static final String PREFIX = "com.oracle.bigdata.";

  /** The parameters every big data driver takes. */
  private static final String[] COMMON = {
    "buffersize", "colmap", "datamode", "datemask", "erroropt", "log.exec", "log.qc", "maxlen",
    "overflow"
  };

  /** The allowed parameter names by driver. */
  private static final Map<String, Set<String>> ALLOWED = new HashMap<String, Set<String>>();

  /**
   * The map is filled only here, while the class is initialised, and is only read afterwards.
   */
  static
  {
    ALLOWED.put("ORACLE_HIVE", names("tablename"));
    ALLOWED.put("ORACLE_HDFS", names("fields", "fileformat", "rowformat", "tblproperties"));
  }

  private BigDataAccessParameterMetadata()
  {
  }

  /**
   * Each set holds the 9 common names plus the driver's own, all with the prefix: ORACLE_HIVE gets
   * 10 names, ORACLE_HDFS 13. The set is unmodifiable, so callers cannot change what a driver
   * allows.
   */
  private static Set<String> names(String... own)
  {
    Set<String> names = new HashSet<String>();
    for (String name : COMMON)
    {
      names.add(PREFIX + name);
    }
    for (String name : own)
    {
      names.add(PREFIX + name);
    }
    return Collections.unmodifiableSet(names);
  }

  /**
   * @param accessDriverType an access driver type, may be null
   * @return true for a big data access driver (ORACLE_HIVE or ORACLE_HDFS)
   */
  public static boolean isBigDataAccessDriver(String accessDriverType)
  {
    // Driver names match case-sensitively: "oracle_hive" is not a big data driver.
    return accessDriverType != null && ALLOWED.containsKey(accessDriverType);
  }

  /**
   * @param accessDriverType a big data access driver type
   * @return the names of the driver's own parameters; empty for another driver
   */
  public static Collection<String> getAllowedParameterNames(String accessDriverType)
  {
    // The set holds the common parameters as well as the driver's own, all with the prefix.
    Set<String> names = (accessDriverType == null) ? null : ALLOWED.get(accessDriverType);
    return (names == null) ? Collections.<String>emptySet() : names;
  }

  /**
   * @param name a parameter name, may be null
   * @return true for a configuration property passed on to the big data system, which is not one
   *   of the drivers' own parameters
   */
  public static boolean isAdditionalAccessParameter(String name)
  {
    // The prefix test is case-sensitive, so "COM.ORACLE.BIGDATA.X" counts as an additional
    // parameter.
    return name != null && !name.startsWith(PREFIX);
  }

  /**
   * Removes the line escapes of a value that goes on over several lines: a backslash that ends a
   * line is dropped, the line break stays.
   * @param value the text of a parameter value, may be null
   * @return the value without line escapes, or null for null
   */
  public static String stripLineEscapes(String value)
  {
    // Only a backslash directly before LF or CR LF goes. For example, "a\" followed by a line
    // break and "b" becomes "a", the line break and "b". Other backslashes stay.
    return value == null ? null : value.replaceAll("\\\\(?=\\r?\\n)", "");
  }
}
