package oracle.javatools.db.property;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and takes apart property paths. A path names a property of an object and, step by step,
 * properties of the values it leads to, separated by {@link #SEPARATOR}: for example
 * "columns/notNull" or "properties/OracleStorageProperties/initialExtent". The step
 * {@link #EXTRA_PROPERTIES} leads into an object's extra properties.
 */
public final class Property
{
  /** Separates the steps of a property path. */
  public static final String SEPARATOR = "/";

  /** The step that leads into an object's map of extra properties. */
  public static final String EXTRA_PROPERTIES = "properties";

  private Property()
  {
  }

  /**
   * Joins property names into a path.
   */
  public static String createPath(String... properties)
  {
    StringBuilder sb = new StringBuilder();
    for (String p : properties)
    {
      // Null and empty names are skipped: ("a", null, "b") gives "a/b", and no names give "".
      if (p == null || p.isEmpty())
      {
        continue;
      }
      if (sb.length() > 0)
      {
        sb.append(SEPARATOR);
      }
      sb.append(p);
    }
    return sb.toString();
  }

  /**
   * Splits a path into its property names; a null or empty path gives none.
   */
  public static String[] getProperties(String path)
  {
    List<String> parts = new ArrayList<String>();
    if (path != null)
    {
      // Empty parts from leading, trailing or doubled separators are dropped: "/a//b/" gives {"a",
      // "b"}.
      for (String p : path.split(SEPARATOR))
      {
        if (!p.isEmpty())
        {
          parts.add(p);
        }
      }
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Returns the last property name of a path, or null for an empty path.
   */
  public static String getLastProperty(String path)
  {
    String[] parts = getProperties(path);
    return (parts.length == 0) ? null : parts[parts.length - 1];
  }

  /**
   * Returns the first property name of a path, or null for an empty path.
   */
  public static String getFirstProperty(String path)
  {
    String[] parts = getProperties(path);
    return (parts.length == 0) ? null : parts[0];
  }

  /**
   * Removes the {@link #EXTRA_PROPERTIES} steps from a path, so that
   * "properties/OracleStorageProperties" becomes "OracleStorageProperties".
   */
  public static String stripProperties(String path)
  {
    List<String> kept = new ArrayList<String>();
    for (String p : getProperties(path))
    {
      // Every "properties" step is removed, at any depth, not only the first.
      if (!EXTRA_PROPERTIES.equals(p))
      {
        kept.add(p);
      }
    }
    return createPath(kept.toArray(new String[kept.size()]));
  }
}
