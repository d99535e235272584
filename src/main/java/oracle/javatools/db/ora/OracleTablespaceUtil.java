package oracle.javatools.db.ora;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Tablespace.TablespaceType;
import oracle.javatools.db.property.Property;

/**
 * Helpers for the tablespaces of Oracle databases: the IDs objects refer to them by, and the
 * tablespace properties that only one kind of tablespace has.
 */
public class OracleTablespaceUtil
{
  /**
   * The tablespace properties that only one kind of tablespace has, by path from the tablespace:
   * default storage, default table compression and force logging are for permanent tablespaces,
   * the tablespace group for temporary ones, undo retention for undo ones.
   */
  private static final Map<String, TablespaceType> TYPE_SPECIFIC_PROPERTIES;
  static
  {
    // A LinkedHashMap keeps the order of the puts, so callers iterate the permanent properties
    // first, then the temporary one, then the undo one.
    Map<String, TablespaceType> props = new LinkedHashMap<String, TablespaceType>();
    props.put(path(OracleStorageProperties.TYPE), TablespaceType.PERMANENT);
    props.put(path("defaultTableCompression"), TablespaceType.PERMANENT);
    props.put(path("forceLogging"), TablespaceType.PERMANENT);
    props.put(path("tablespaceGroup"), TablespaceType.TEMPORARY);
    props.put(path("retention"), TablespaceType.UNDO);
    // Every caller of getTypeSpecificProperties gets this same map, so it is wrapped to make put
    // and remove throw.
    TYPE_SPECIFIC_PROPERTIES = Collections.unmodifiableMap(props);
  }

  private OracleTablespaceUtil()
  {
  }

  /**
   * @param db the database of the tablespace
   * @param tablespaceName the tablespace name
   * @return the ID, by name, of the database's tablespace of that name
   */
  static DBObjectID getTablespaceID(BaseOracleDatabase db, String tablespaceName)
  {
    return db.createID(null, null, tablespaceName, "TABLESPACE", null);
  }

  /**
   * @return the tablespace properties that only one kind of tablespace has, as paths from the
   *         tablespace (e.g. "OracleTablespaceProperties/retention"), with the kind
   */
  public static Map<String, TablespaceType> getTypeSpecificProperties()
  {
    return TYPE_SPECIFIC_PROPERTIES;
  }

  /**
   * Builds the path from the tablespace through its OracleTablespaceProperties child, which is the
   * form every key of the map takes.
   */
  private static String path(String property)
  {
    return Property.createPath(new String[] { OracleTablespaceProperties.TYPE, property });
  }
}
