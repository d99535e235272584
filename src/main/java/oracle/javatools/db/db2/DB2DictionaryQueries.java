package oracle.javatools.db.db2;

import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.dictionary.DictionaryQueries;

/**
 * The queries DB2 9 and later run on the SYSCAT catalog views: the connected user, the schemas,
 * and the tables, views and aliases of a schema (all three are rows of SYSCAT.TABLES, told apart
 * by its TYPE code). The catalog may pad schema names with blanks, so they are compared stripped.
 */
public class DB2DictionaryQueries extends DictionaryQueries
{
  /** The user of the connection, as the catalog names the schemas it owns. */
  private static final String USER_QUERY = "SELECT strip(USER,T) FROM sysibm.sysdummy1";

  /** The schemas whose names match a LIKE pattern. */
  private static final String SCHEMAS_QUERY =
    "SELECT strip(schemaname,T) FROM syscat.schemata WHERE schemaname LIKE ? ORDER BY 1";

  /** Turns the TYPE code of SYSCAT.TABLES into the object type it stands for. */
  private static final String OBJECT_TYPE =
    "CASE type WHEN 'T' THEN 'TABLE' WHEN 'V' THEN 'VIEW' WHEN 'A' THEN 'ALIAS' END";

  /** The tables, views or aliases of a schema whose names match a LIKE pattern, by type. */
  private static final String LIST_QUERY =
    "SELECT tabname, " + OBJECT_TYPE + " FROM syscat.tables" +
    " WHERE strip(tabschema,T) = ? AND tabname LIKE ? AND " + OBJECT_TYPE + " = ? ORDER BY tabname";

  /** The table, view or alias of a schema with a name, by type. */
  private static final String EXACT_QUERY =
    "SELECT tabname, " + OBJECT_TYPE + " FROM syscat.tables" +
    " WHERE strip(tabschema,T) = ? AND tabname = ? AND " + OBJECT_TYPE + " = ?";

  /** A row if a schema of a name exists. */
  private static final String SCHEMA_EXISTS_QUERY =
    "SELECT 1 FROM syscat.schemata WHERE strip(schemaname,T) = ?";

  /** A row if a table, view or alias exists, by schema, name and type. */
  private static final String OBJECT_EXISTS_QUERY =
    "SELECT 1 FROM syscat.tables WHERE strip(tabschema,T) = ? AND tabname = ? AND " + OBJECT_TYPE + " = ?";

  /**
   * @param database the database whose catalog is queried; the queries are the same for every
   *        DB2 9 or later database
   */
  public DB2DictionaryQueries(DB2v9UniversalDatabaseImpl database)
  {
  }

  @Override
  public String getUserNameQuery()
  {
    // USER is stripped of trailing blanks so it equals the stripped schema names the other queries
    // compare with.
    return USER_QUERY;
  }

  @Override
  public String getSchemasQuery()
  {
    // The one parameter is a LIKE pattern. Names come back stripped and sorted.
    return SCHEMAS_QUERY;
  }

  /**
   * @return the query listing (or finding by exact name) tables, views or aliases; null for
   *         other types
   */
  @Override
  public String getSingleObjectQuery(String type, boolean exact, DBObjectCriteria criteria)
  {
    // Only tables, views and aliases are rows of SYSCAT.TABLES. Other types get no query from
    // here.
    if (!isCatalogTableType(type))
    {
      return null;
    }
    // Both queries take schema, name and type in that order. The name is a LIKE pattern only for
    // the list query.
    return exact ? EXACT_QUERY : LIST_QUERY;
  }

  /**
   * @return the query telling whether a schema, table, view or alias still exists; null for
   *         other types
   */
  @Override
  public String getExistsQuery(String type)
  {
    if ("SCHEMA".equals(type))
    {
      return SCHEMA_EXISTS_QUERY;
    }
    return isCatalogTableType(type) ? OBJECT_EXISTS_QUERY : null;
  }

  /**
   * @return the schema name for a schema; schema, name and type for the other types
   */
  @Override
  public Params[] getExistsQueryParams(String type)
  {
    if ("SCHEMA".equals(type))
    {
      return new Params[] { Params.SCHEMA };
    }
    // These three bind the three parameters of the object query in order. They are returned for
    // any non-schema type, even one whose exists query is null.
    return new Params[] { Params.SCHEMA, Params.NAMEREF, Params.ALL_TYPES };
  }

  /**
   * @param type an object type
   * @return true for the types that are rows of SYSCAT.TABLES
   */
  private static boolean isCatalogTableType(String type)
  {
    // A null type gives false.
    return "TABLE".equals(type) || "VIEW".equals(type) || "ALIAS".equals(type);
  }
}
