package oracle.javatools.db.dictionary;

import oracle.javatools.db.DBObjectCriteria;

/**
 * The queries a {@link DictionaryDatabase} runs on the data dictionary of its database to list
 * and look up objects. Each query has "?" markers for its values; the matching Params method
 * says, marker by marker, which value the database binds there. A null query means the database
 * has no such query, and the database falls back to another way or goes without.
 */
public class DictionaryQueries
{
  /**
   * The values a dictionary query may take, one per "?" marker.
   */
  public enum Params
  {
    /** the name of the schema (owner) of the object(s) */
    SCHEMA,
    /** the name of the object, or a LIKE pattern for its name when listing */
    NAMEREF,
    /** the object type(s): one marker for each type asked for */
    ALL_TYPES,
    /** the database's own identifier of the object */
    IDENTIFIER
  }

  /** No values. */
  protected static final Params[] EMPTY_PARAMS = new Params[0];

  /**
   * Adapts a query before it is run, e.g. to read other dictionary views the user may see.
   * @param template the query
   * @return the query to run; by default the query itself
   */
  public String getQuery(String template)
  {
    // By default the query runs exactly as written; a subclass overrides this to rewrite every
    // query in one place.
    return template;
  }

  /**
   * @return the query of the name of the connected user (no values), or null to use the
   *         connection's metadata
   */
  public String getUserNameQuery()
  {
    return null;
  }

  /**
   * @return the query listing schemas, returning their names in the first column, with one
   *         NAMEREF value (a LIKE pattern); null if the database lists schemas otherwise
   */
  public String getSchemasQuery()
  {
    return null;
  }

  /**
   * Returns the query that lists the objects of a type in a schema, when the database's usual
   * list query does not serve that type or those criteria ({@link #isCustomListQuery}). Its rows
   * hold the name, then optionally the type, the identifier and the last DDL time.
   * @param type the object type
   * @param global true if the criteria name no schema (the objects of the connection's schema
   *        are listed)
   * @param criteria the criteria of the listing
   * @return the query, or null if the type cannot be listed
   */
  public String getCustomListQuery(String type, boolean global, DBObjectCriteria criteria)
  {
    return null;
  }

  /**
   * @param type the object type
   * @param global true if the criteria name no schema (the objects of the connection's schema
   *        are listed)
   * @param criteria the criteria of the listing
   * @return the values of {@link #getCustomListQuery}: schema and name pattern by default
   */
  public Params[] getCustomListQueryParams(String type, boolean global, DBObjectCriteria criteria)
  {
    // The array order is the marker order, so the default custom list query must have its schema
    // marker before its name marker.
    return new Params[] { Params.SCHEMA, Params.NAMEREF };
  }

  /**
   * Returns the usual query that lists objects of a type in a schema, or looks one up by name.
   * Its rows hold the name, then optionally the type, the identifier and the last DDL time.
   * @param type the object type
   * @param exact true if one object is looked up by its exact name
   * @param criteria the criteria of the listing
   * @return the query, or null if the type needs a custom query
   */
  public String getSingleObjectQuery(String type, boolean exact, DBObjectCriteria criteria)
  {
    return null;
  }

  /**
   * @param type the object type
   * @param exact true if one object is looked up by its exact name
   * @param criteria the criteria of the listing
   * @return the values of {@link #getSingleObjectQuery}: schema, name and type by default
   */
  public Params[] getSingleObjectQueryParams(String type, boolean exact, DBObjectCriteria criteria)
  {
    // ALL_TYPES stands for one marker per type asked for, so the number of markers here is not
    // fixed.
    return new Params[] { Params.SCHEMA, Params.NAMEREF, Params.ALL_TYPES };
  }

  /**
   * @param type the object type
   * @param exact true if one object is looked up by its exact name
   * @param criteria the criteria of the listing
   * @return true if objects of the type are listed by {@link #getCustomListQuery} rather than
   *         {@link #getSingleObjectQuery}; by default when there is no single object query
   */
  public boolean isCustomListQuery(String type, boolean exact, DBObjectCriteria criteria)
  {
    // A subclass that gives a single object query for a type also turns off custom listing for
    // that type, unless it overrides this method too.
    return getSingleObjectQuery(type, exact, criteria) == null;
  }

  /**
   * Returns the usual query that lists the objects of one or more types in a schema by a name
   * pattern. Its rows hold the name and the type, then optionally the identifier and the last
   * DDL time.
   * @param types the object types
   * @return the query, or null if objects are listed with {@link #getSingleObjectQuery}
   */
  public String getStandardListQuery(String[] types)
  {
    return null;
  }

  /**
   * @return the values of {@link #getStandardListQuery}: schema, name pattern and one value per
   *         type
   */
  public Params[] getStandardListQueryParams()
  {
    // The type markers come after the schema and name markers, one for each type in the array
    // given to getStandardListQuery.
    return new Params[] { Params.SCHEMA, Params.NAMEREF, Params.ALL_TYPES };
  }

  /**
   * @return true if the objects of several types may be listed with one
   *         {@link #getStandardListQuery}; false (the default) to list each type on its own
   */
  public boolean canUnionListQueries()
  {
    // While this is false, each type is listed with its own query, even if getStandardListQuery
    // could take several types.
    return false;
  }

  /**
   * @param type the object type
   * @return the query that returns a row if the object exists, or null to trust the cache
   */
  public String getExistsQuery(String type)
  {
    return null;
  }

  /**
   * @param type the object type
   * @return the values of {@link #getExistsQuery}: schema and name by default
   */
  public Params[] getExistsQueryParams(String type)
  {
    // Exists, namespace, validate and status queries all bind the schema and then the name by
    // default.
    return new Params[] { Params.SCHEMA, Params.NAMEREF };
  }

  /**
   * @param type the object type
   * @return the query returning the names in a schema's namespace of the type that match a LIKE
   *         pattern, used to choose unique names; null if there is none
   */
  public String getNamespaceQuery(String type)
  {
    return null;
  }

  /**
   * @param type the object type
   * @return the values of {@link #getNamespaceQuery}: schema and name pattern by default
   */
  public Params[] getNamespaceQueryParams(String type)
  {
    return new Params[] { Params.SCHEMA, Params.NAMEREF };
  }

  /**
   * @param type the object type
   * @return the query returning the name and type of an object in the type's namespace of a
   *         schema that has a given name, used to check a name is free; null if there is none
   */
  public String getValidateNamespaceQuery(String type)
  {
    return null;
  }

  /**
   * @param type the object type
   * @return the values of {@link #getValidateNamespaceQuery}: schema and name by default
   */
  public Params[] getValidateNamespaceQueryParams(String type)
  {
    return new Params[] { Params.SCHEMA, Params.NAMEREF };
  }

  /**
   * @param type the object type
   * @return the query returning the status of an object (e.g. VALID), or null if objects of the
   *         type have none
   */
  public String getObjectStatusQuery(String type)
  {
    return null;
  }

  /**
   * @param type the object type
   * @return the values of {@link #getObjectStatusQuery}: schema and name by default
   */
  public Params[] getObjectStatusQueryParams(String type)
  {
    return new Params[] { Params.SCHEMA, Params.NAMEREF };
  }

  /**
   * @param type the object type
   * @return the query returning the last DDL time of an object by schema, name and type, or
   *         null if objects of the type have no timestamp
   */
  public String getTimestampQueryByName(String type)
  {
    return null;
  }

  /**
   * @param type the object type
   * @return the query returning the last DDL time of an object by its identifier, or null if
   *         objects of the type have no timestamp
   */
  public String getTimestampQueryByID(String type)
  {
    return null;
  }

  /**
   * @param type the object type
   * @return the query returning the schema, name and last DDL time of an object by its
   *         identifier, or null if objects of the type cannot be found that way
   */
  public String getObjectQueryByID(String type)
  {
    return null;
  }

  /**
   * @param type the object type
   * @return the values of {@link #getObjectQueryByID}: the identifier by default
   */
  public Params[] getObjectQueryByIDParams(String type)
  {
    // Lookups by identifier take no schema or name, only the IDENTIFIER value.
    return new Params[] { Params.IDENTIFIER };
  }

  /**
   * Makes an SQL list of string literals, e.g. for an IN clause.
   * @param values the values
   * @return the quoted values separated by commas, e.g. <code>'TABLE', 'VIEW'</code>
   */
  protected static String convertArrayToQuotedList(String[] values)
  {
    StringBuilder sb = new StringBuilder();
    for (String v : values)
    {
      // The separator goes before every value but the first, so an empty array gives an empty
      // string.
      if (sb.length() > 0)
      {
        sb.append(", ");
      }
      // Single quotes are doubled so a value stays one literal, e.g. O'NEIL becomes 'O''NEIL'. A
      // null value throws NullPointerException.
      sb.append('\'').append(v.replace("'", "''")).append('\'');
    }
    return sb.toString();
  }
}
