package oracle.javatools.db.ora;

import java.util.Collection;
import java.util.Collections;
import oracle.javatools.db.dictionary.DictionaryQueries;
import oracle.javatools.db.extension.DBObjectRegistry;
import oracle.javatools.db.property.Metadata;
import oracle.javatools.db.validators.DBObjectValidator;

/**
 * Queries intended for generic use for any Oracle dictionary (including an OLite instance)
 */
class OracleDictionaryQueries extends DictionaryQueries
{
  /**
   * This value is compared with 100 to choose the version 10 queries, and it is also passed when
   * checking for extension types.
   */
  private final int m_version;
  private final BaseOracleDatabase m_db;
  /**
   * When this is true, dictionary queries read the per-type ALL_ views built by convertQuery
   * instead of ALL_OBJECTS.
   */
  private final boolean m_isOlite;

  /**
   * @see DictionaryQueries#getUserNameQuery()
   */
  @Override
  public String getUserNameQuery()
  { // not supported
    // Null is returned unconditionally, so callers must handle the absence of a user-name query.
    return null;
  }
  /**
   * @see DictionaryQueries#getSchemasQuery()
   */
  @Deprecated
  @Override
  public String getSchemasQuery()
  {
    return "SELECT /*OracleDictionaryQueries.ALL_USERS_QUERY*/ USERNAME, 'SCHEMA', NULL OBJECT_ID, NULL LAST_DDL_TIME FROM SYS.ALL_USERS WHERE USERNAME LIKE ? ";
  }
  
  /**
   * @see DictionaryQueries#getExistsQuery
   */
  @Override
  public String getExistsQuery(String type)
  {
    // OLite is checked before any type-specific branch, so every OLite type goes through
    // checkOLiteType first.
    if (m_isOlite) {
      checkOLiteType(type);
      return convertQuery("SELECT /*OracleDictionaryQueries.ALL_EXISTS_OLITE_QUERY*/\n       <type>_NAME FROM SYS.<table> WHERE  <owner> = ? AND <type>_NAME = ?",
                          type);
    } else if (type.equals("JAVA SOURCE") ||
        type.equals("JAVA CLASS") ||
        type.equals("JAVA RESOURCE")) {
      // The outer join keeps objects with no JAVASNM row, so NVL falls back to the short name when
      // no long name is mapped. The three binds are owner, name and type.
      return "SELECT /*OracleDictionaryQueries.ALL_EXISTS_JAVA_QUERY*/\n       OBJECT_NAME FROM JAVASNM, SYS.ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = SHORT(+) AND NVL(LONGNAME,OBJECT_NAME) = ? AND OBJECT_TYPE = ?";
    } else if (type.equals("XML SCHEMA")) {
      return "SELECT /*OracleDictionaryQueries.ALL_EXISTS_XML_SCHEMA_QUERY*/\n       1 FROM SYS.ALL_XML_SCHEMAS WHERE OWNER = ? AND SCHEMA_URL = ? ";
    } else if (type.equals("DATABASE LINK")) {
      // The link is matched either by its bare name or by that name followed by the database's
      // GLOBAL_NAME suffix from the first '.' on. For example, with GLOBAL_NAME
      // "ORCL.EXAMPLE.COM", "L1" also matches "L1.EXAMPLE.COM".
      return "SELECT /*OracleDictionaryQueries.ALL_EXISTS_DBLINK_QUERY*/\n       1 \nFROM   SYS.ALL_DB_LINKS \n,      (SELECT SUBSTR(GLOBAL_NAME,INSTR(GLOBAL_NAME,'.')) GNAME_SUFFIX\n       ,       ? NAME \n       FROM    GLOBAL_NAME) GNAME\nWHERE OWNER = ? \nAND   ( DB_LINK = GNAME.NAME OR DB_LINK = GNAME.NAME||GNAME.GNAME_SUFFIX )"; 
    } else if (type.equals("SCHEMA") || isExtensionType(type)){
        // no exists query for schemas or extension types
        return null; 
    } else if (type.equals("TABLESPACE")) {
        return "SELECT /*OracleDictionaryQueries.ALL_EXISTS_TABLESPACE_QUERY*/\n       1 FROM SYS.USER_TABLESPACES\nWHERE TABLESPACE_NAME = ? "; 
    } else {
      // The three binds are owner, name and type, matching the SCHEMA, NAMEREF and ALL_TYPES
      // parameters for this case.
      return "SELECT /*OracleDictionaryQueries.ALL_EXISTS_QUERY*/\n       OBJECT_NAME FROM SYS.ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?";
    }
  }
  /**
   * @see DictionaryQueries#getExistsQueryParams
   */
  @Override
  public Params[] getExistsQueryParams(String type)
  {
    // The OLite and XML schema queries take only owner and name, with no type bind.
    if (m_isOlite || type.equals("XML SCHEMA")) {
      return new Params[] { Params.SCHEMA, Params.NAMEREF };
    } else if (type.equals("DATABASE LINK")) {
      // The order is reversed here because the link query binds the name inside the inline view,
      // which comes before the OWNER predicate.
      return new Params[] { Params.NAMEREF, Params.SCHEMA };
    } else if (type.equals("TABLESPACE")) {
      // no schema for tablespace
      return new Params[] { Params.NAMEREF };
    } else {
      return new Params[] { Params.SCHEMA, Params.NAMEREF, Params.ALL_TYPES };
    }
  }
  
  /**
    Query template to list the objects in a schema whose names match an identifier.
    Input identifying parameters are given by {@link #getNamespaceQueryParams(String)}.
    @param type the desired object type
    @return the query necessary to get potential matches for an identifying string in an owner;
    may return null if this is not possible
    @see #getExistsQuery(String)
  */
  @Override
  public String getNamespaceQuery(String type)
  {
    // Indexes and triggers have their own namespace, so only their own type is searched.
    if ("INDEX".equals(type) || "TRIGGER".equals(type)) {
      return convertQuery(m_isOlite ? "SELECT /*OracleDictionaryQueries.ALL_OLITE_INDIVIDUAL_OBJECT_NAMESPACE_QUERY*/\n       <type>_NAME FROM SYS.<table> WHERE  <owner> = ? AND <type>_NAME LIKE ?"
                                    : "SELECT /*OracleDictionaryQueries.ALL_INDIVIDUAL_OBJECT_NAMESPACE_QUERY*/\n       OBJECT_NAME FROM SYS.ALL_OBJECTS WHERE  OWNER = ? AND OBJECT_NAME LIKE ? AND OBJECT_TYPE = '<type>'",
                          type);
    } else if ("MATERIALIZED VIEW".equals(type)) {
        // Tables, indexes and triggers are left out, presumably because the view's container table
        // shares its name.
        return "SELECT /*OracleDictionaryQueries.ALL_MVIEW_NAMESPACE_QUERY*/\n       OBJECT_NAME, OBJECT_TYPE FROM   SYS.ALL_OBJECTS WHERE  OWNER = ? AND    OBJECT_NAME LIKE ? AND    OBJECT_TYPE NOT IN ( 'TRIGGER', 'INDEX', 'TABLE' )";
    } else if ("CONSTRAINT".equals(type)) {
      return "SELECT /*OracleDictionaryQueries.ALL_CONSTRAINT_NAMESPACE_QUERY*/\n       CONSTRAINT_NAME FROM   SYS.ALL_CONSTRAINTS WHERE  OWNER = ? AND    CONSTRAINT_NAME LIKE ?";
    } else if ("XML SCHEMA".equals(type)) {
      return "SELECT /*OracleDictionaryQueries.ALL_XML_SCHEMA_NAMESPACE_QUERY*/\n       SCHEMA_URL FROM   SYS.ALL_XML_SCHEMAS WHERE  OWNER = ? AND    SCHEMA_URL LIKE ?";
    } else if ("DATABASE LINK".equals(type)) {
      return "SELECT /*OracleDictionaryQueries.ALL_DATABASE_LINK_NAMESPACE_QUERY*/\n       DB_LINK\nFROM   SYS.ALL_DB_LINKS\n,      (SELECT SUBSTR(GLOBAL_NAME,INSTR(GLOBAL_NAME,'.')) GNAME_SUFFIX\n       ,       ? NAME \n       FROM    GLOBAL_NAME) GNAME\nWHERE OWNER = ? \nAND   ( DB_LINK = GNAME.NAME OR DB_LINK = GNAME.NAME||GNAME.GNAME_SUFFIX )";
    } else if ("TABLESPACE".equals(type)) {
      return "SELECT /*OracleDictionaryQueries.ALL_TABLESPACE_NAMESPACE_QUERY*/\n       TABLESPACE_NAME FROM SYS.USER_TABLESPACES\nWHERE TABLESPACE_NAME LIKE ? ";
    } else if (m_isOlite) { 
      // type must be one of the OLite object ones
      checkOLiteType(type);
      return buildOLiteQuery("SELECT /*OracleDictionaryQueries.ALL_OLITE_MAIN_OBJECT_NAMESPACE_QUERY_TEMPLATE*/\n       <type>_NAME FROM SYS.<table> WHERE  <owner> = ? AND <type>_NAME LIKE ? ",
                             OracleLite.OLITE_SCHEMA_OBJECT_TYPES);
    } else {
        return updateQueryWithTypeList("SELECT /*OracleDictionaryQueries.ALL_MAIN_OBJECT_NAMESPACE_QUERY*/\n       OBJECT_NAME FROM SYS.ALL_OBJECTS WHERE OWNER = ? AND   OBJECT_NAME LIKE ? AND   OBJECT_TYPE IN ( <types> )",
                                       type);
    }
  }
  /**
    Return the set of input parameters for the result of {@link #getNamespaceQuery}
    @param type the desired object type
    @return the set of input parameters for the result of {@link #getNamespaceQuery}
  */
  @Override
  public Params[] getNamespaceQueryParams(String type)
  {
    if ("INDEX".equals(type) || "TRIGGER".equals(type) || "MATERIALIZED VIEW".equals(type) || "CONSTRAINT".equals(type) ||
        "XML SCHEMA".equals(type)) {
      return new Params[] { Params.SCHEMA, Params.NAMEREF };
    } else if ("DATABASE LINK".equals(type)) {
      // This matches the bind order of the link namespace query, where the name is bound before
      // the owner.
      return new Params[] { Params.NAMEREF, Params.SCHEMA };      
    } else if ("TABLESPACE".equals(type)) {
      return new Params[] { Params.NAMEREF };
    } else if (m_isOlite) {
      // type must be one of the OLite object ones
      checkOLiteType(type);
      // The OLite query is one UNION ALL branch per type, so it needs a SCHEMA, NAMEREF pair for
      // each branch.
      return getOLiteMainNamespaceParams();
    } else {
    // schema and nameref
    return new Params[] { Params.SCHEMA, Params.NAMEREF }; 
    }
    
  }
  /**
    Query template used to validate an identifier against the objects of an owner,
    returning the matching name and its type.
    @param type the desired object type
    @return the query necessary to get potential matches for an identifying string in an owner;
    may return null if this is not possible
    @see #getNamespaceQuery(String)
  */
  @Override
  public String getValidateNamespaceQuery(String type)
  {
    if ("INDEX".equals(type)) {
      return m_isOlite ? convertQuery("SELECT /*OracleDictionaryQueries.ALL_OLITE_VALIDATE_INDEX_NAMESPACE_QUERY*/\n       TABLE_NAME, 'TABLE' FROM SYS.ALL_INDEXES WHERE  OWNER = ? AND INDEX_NAME = ?",
                                      type)
                       : "SELECT /*OracleDictionaryQueries.ALL_VALIDATE_INDEX_NAMESPACE_QUERY*/\n       TABLE_NAME, 'TABLE' FROM SYS.ALL_INDEXES WHERE  OWNER = ? AND INDEX_NAME = ? ";
    } else if ("TRIGGER".equals(type)) {
      return m_isOlite ? convertQuery("SELECT /*OracleDictionaryQueries.ALL_OLITE_VALIDATE_TRIGGER_NAMESPACE_QUERY*/\n       TABLE_NAME, 'TABLE' FROM SYS.ALL_TRIGGERS WHERE  OWNER = ? AND TRIGGER_NAME = ? ",
                                      type)
                       : "SELECT /*OracleDictionaryQueries.ALL_VALIDATE_TRIGGER_NAMESPACE_QUERY*/\n       TABLE_NAME, 'TABLE' FROM SYS.ALL_TRIGGERS WHERE  OWNER = ? AND TRIGGER_NAME = ? ";
    } else if ("CONSTRAINT".equals(type)) {
      return "SELECT /*OracleDictionaryQueries.ALL_VALIDATE_CONSTRAINT_NAMESPACE_QUERY*/\n       T.TABLE_NAME, 'TABLE' FROM   SYS.ALL_CONSTRAINTS C, SYS.ALL_TABLES T WHERE  C.OWNER = T.OWNER AND    C.TABLE_NAME = T.TABLE_NAME AND    C.OWNER = ? AND    C.CONSTRAINT_NAME = ? UNION ALL SELECT V.VIEW_NAME, 'VIEW' FROM   SYS.ALL_CONSTRAINTS C, SYS.ALL_VIEWS V WHERE  C.OWNER = V.OWNER AND    C.TABLE_NAME = V.VIEW_NAME AND    C.OWNER = ? AND    C.CONSTRAINT_NAME = ?";
    } else if ("XML SCHEMA".equals(type)) {
      return "SELECT /*OracleDictionaryQueries.ALL_VALIDATE_XML_SCHEMA_NAMESPACE_QUERY*/\n       SCHEMA_URL, 'XML SCHEMA' FROM   SYS.ALL_XML_SCHEMAS WHERE  OWNER = ? AND    SCHEMA_URL = ?";
    } else if ("DATABASE LINK".equals(type)) {
      return "SELECT /*OracleDictionaryQueries.ALL_VALIDATE_DATABASE_LINK_NAMESPACE_QUERY*/\n       DB_LINK, 'DATABASE LINK' FROM   SYS.ALL_DB_LINKS WHERE  OWNER = ? AND    DB_LINK = ?";
    } else if ("TABLESPACE".equals(type)) {
      // Unlike the other validate queries, this one matches with LIKE.
      return "SELECT /*OracleDictionaryQueries.ALL_VALIDATE_TABLESPACE_NAMESPACE_QUERY*/\n       TABLESPACE_NAME, 'TABLESPACE' FROM SYS.USER_TABLESPACES WHERE TABLESPACE_NAME LIKE ? ";
    }  else if ("MATERIALIZED VIEW".equals(type)) {
      return "SELECT /*OracleDictionaryQueries.ALL_MVIEW_NAMESPACE_QUERY*/\n       OBJECT_NAME, OBJECT_TYPE FROM   SYS.ALL_OBJECTS WHERE  OWNER = ? AND    OBJECT_NAME LIKE ? AND    OBJECT_TYPE NOT IN ( 'TRIGGER', 'INDEX', 'TABLE' )";
    } else if (m_isOlite) {
      // type must be one of the OLite object ones
      checkOLiteType(type);
      return buildOLiteQuery("SELECT /*OracleDictionaryQueries.ALL_OLITE_VALIDATE_MAIN_OBJECT_NAMESPACE_QUERY_TEMPLATE*/\n       <type>_NAME, '<type>' FROM SYS.<table> WHERE  <owner> = ? AND <type>_NAME = ? ",
                             OracleLite.OLITE_SCHEMA_OBJECT_TYPES);
    } else {
      return updateQueryWithTypeList("SELECT /*OracleDictionaryQueries.ALL_VALIDATE_MAIN_OBJECT_NAMESPACE_QUERY*/\n       OBJECT_NAME, OBJECT_TYPE FROM   SYS.ALL_OBJECTS WHERE  OWNER = ? AND    OBJECT_NAME = ? AND    OBJECT_TYPE IN ( <types> )",
                                     type);
    }
  }
  /**
    Return the set of input parameters for the result of {@link #getValidateNamespaceQuery}
    @param type the desired object type
    @return the set of input parameters for the result of {@link #getValidateNamespaceQuery}
  */
  @Override
  public Params[] getValidateNamespaceQueryParams(String type)
  {
    if ("CONSTRAINT".equals(type)) {
      // The validation query is a UNION ALL of the table branch and the view branch, so schema and
      // name are bound twice, in order.
      return new Params[] { Params.SCHEMA, Params.NAMEREF, Params.SCHEMA, Params.NAMEREF };
    } else if ("INDEX".equals(type) || "TRIGGER".equals(type) || "DATABASE LINK".equals(type) || "XML SCHEMA".equals(type) || "MATERIALIZED VIEW".equals(type)) {
      return new Params[] { Params.SCHEMA, Params.NAMEREF };
    } else if ("TABLESPACE".equals(type)) {
      // no schema
      return new Params[] { Params.NAMEREF };
    } else if (m_isOlite) {
      // type must be one of the OLite object ones
      checkOLiteType(type);
      return getOLiteMainNamespaceParams();
     } else {
    // standard use of schema and nameref for undetermined type
    return new Params[] { Params.SCHEMA, Params.NAMEREF }; 
    }
  }

  /**
    Query template used to query the status of an object.
    @param type the desired object type
    @return the query for the status of an object; null for types without a status
  */
  @Override
  public String getObjectStatusQuery(String type)
  {
    // no status for non-schema objects, links, XML schemas, tablespaces and extension types
    if ("DATABASE LINK".equals(type)|| "XML SCHEMA".equals(type) ||
        "TABLESPACE".equals(type) || !Metadata.getInstance().isSchemaObject(type) || isExtensionType(type)) return null;
    // The OLite branch returns the template with <table>, <owner> and <type> still in place,
    // because convertQuery is not called here.
    return m_isOlite ? "SELECT /*OracleDictionaryQueries.ALL_OLITE_OBJECT_STATUS_QUERY*/\n       STATUS FROM SYS.<table> WHERE <owner> = ? AND <type>_NAME = ?"
                     : "SELECT /*OracleDictionaryQueries.ALL_OBJECT_STATUS_QUERY*/\n       STATUS FROM SYS.ALL_OBJECTS WHERE  OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?";
  }
  /**
    Return the set of input parameters for the result of {@link #getObjectStatusQuery}
    @param type the desired object type
    @return the set of input parameters for the result of {@link #getObjectStatusQuery}
  */
  @Override
  public Params[] getObjectStatusQueryParams(String type)    
  {
    // The OLite status query has no type bind because the type is fixed in its table name.
    return m_isOlite ? new Params[] {Params.SCHEMA, Params.NAMEREF }
                     : new Params[] { Params.SCHEMA, Params.NAMEREF, Params.ALL_TYPES };
  }
  
  /**
   * @see DictionaryQueries#getTimestampQueryByID(String)
   */
  @Override
  public String getTimestampQueryByID(String type) {
    if (m_isOlite || isExtensionType(type)) {
      return null;
    } else if ("MATERIALIZED VIEW".equals(type)) {
      // the later of the DDL times of the view and its container table
      return "SELECT /*OracleDictionaryQueries.ALL_TIMESTAMP_BY_ID_MVIEW_QUERY*/\n       GREATEST(T.LAST_DDL_TIME,MV.LAST_DDL_TIME) LAST_DDL_TIME FROM SYS.ALL_OBJECTS T ,    SYS.ALL_OBJECTS MV WHERE MV.OBJECT_ID = ? AND   T.OWNER = MV.OWNER AND   T.OBJECT_TYPE = 'TABLE' AND   T.OBJECT_NAME = MV.OBJECT_NAME";
    } else {
      // from version 10 on, objects in the recycle bin are left out
      return m_version < 100 ? "SELECT /*OracleDictionaryQueries.ALL_TIMESTAMP_BY_ID_QUERY*/\n       LAST_DDL_TIME FROM SYS.ALL_OBJECTS WHERE OBJECT_ID = ? "
                             : "SELECT /*OracleDictionaryQueries.ALL_TIMESTAMP_BY_ID_10g_QUERY*/\n       AO.LAST_DDL_TIME FROM SYS.ALL_OBJECTS AO WHERE AO.OBJECT_ID = ? AND NOT EXISTS ( SELECT 1 FROM RECYCLEBIN RB WHERE RB.PURGE_OBJECT = AO.OBJECT_ID)";
    }
  }

  public String getObjectQueryByID(String type) {
    if ("JAVA SOURCE".equals(type) || "JAVA CLASS".equals(type) || "JAVA RESOURCE".equals(type)) {
      // Java objects may have a long name mapped from the short object name
      return "SELECT /*OracleDictionaryQueries.ALL_JAVA_BY_ID_QUERY*/\n       O.OWNER, NVL(J.LONGNAME,O.OBJECT_NAME), O.LAST_DDL_TIME  FROM SYS.ALL_OBJECTS O, SYS.JAVASNM J  WHERE O.OBJECT_ID = ? AND O.OBJECT_NAME = J.SHORT(+)";
    } else if ("XML SCHEMA".equals(type)) {
      // Only objects owned by XDB are joined, matched through the schema's internal object name.
      return "SELECT /*OracleDictionaryQueries.ALL_XML_SCHEMA_BY_ID_QUERY*/\n       X.OWNER, X.SCHEMA_URL, O.LAST_DDL_TIME FROM SYS.ALL_XML_SCHEMAS X, SYS.ALL_OBJECTS O WHERE O.OBJECT_ID = ? AND O.OWNER='XDB' AND O.OBJECT_NAME = X.INT_OBJNAME ";
    } else if (isExtensionType(type)) {
      return null;
    } else if (m_version < 100) {
      return "SELECT /*OracleDictionaryQueries.ALL_ORACLE_ID_QUERY*/\n       OWNER, OBJECT_NAME, LAST_DDL_TIME FROM SYS.ALL_OBJECTS WHERE OBJECT_ID = ? AND OBJECT_TYPE = ?";
    } else {
      return "SELECT /*OracleDictionaryQueries.ALL_ORACLE_ID_10G_QUERY*/\n       AO.OWNER, AO.OBJECT_NAME, AO.LAST_DDL_TIME FROM   SYS.ALL_OBJECTS AO WHERE  AO.OBJECT_ID = ? AND OBJECT_TYPE = ? AND NOT EXISTS \n   ( SELECT 1 FROM RECYCLEBIN RB \n     WHERE RB.PURGE_OBJECT = AO.OBJECT_ID)";
    }
  }

  @Override
  public DictionaryQueries.Params[] getObjectQueryByIDParams(String type) {
    boolean javaOrXmlSchema = "JAVA SOURCE".equals(type) || "JAVA CLASS".equals(type) ||
        "JAVA RESOURCE".equals(type) || "XML SCHEMA".equals(type);
    // Java and XML schema lookups have a single bind, the id, so they use the inherited
    // parameters. Other lookups bind the id and then the object type.
    return javaOrXmlSchema ? super.getObjectQueryByIDParams(type)
        : new DictionaryQueries.Params[] { Params.IDENTIFIER, Params.ALL_TYPES };
  }

  private Params[] getOLiteMainNamespaceParams() {
    // Two binds per type must line up with the UNION ALL built by buildOLiteQuery. That query only
    // includes types for which OracleLite.isOLiteType holds, so both depend on the same
    // OLITE_SCHEMA_OBJECT_TYPES array.
    Params[] params = new Params[2*OracleLite.OLITE_SCHEMA_OBJECT_TYPES.length];
    // The loop steps i by two per pass, filling SCHEMA then NAMEREF. For 3 types the array holds 6
    // entries: SCHEMA, NAMEREF, SCHEMA, NAMEREF, SCHEMA, NAMEREF.
    for (int i = 0; i < 2*OracleLite.OLITE_SCHEMA_OBJECT_TYPES.length;) {
      params[i++] = Params.SCHEMA;
      params[i++] = Params.NAMEREF;
    }
    return params;
  }

  /**
   * Expands the template once for each type and joins the copies with UNION ALL, so each branch
   * carries its own pair of bind markers.
   */
  private String buildOLiteQuery(String query, String[] types) {
    String buffer = "";
    for (int i = 0; i < types.length; i++) {
      // skip types that OLite does not support
      if (OracleLite.isOLiteType(types[i])) {
        // The separator goes only between branches, so a single supported type gives one plain
        // SELECT. If no type is supported, the result is an empty string rather than null.
        if (buffer.length() > 0) buffer += " UNION ALL ";
        buffer += convertQuery(query, types[i]);
      }
    }
    return buffer;
  }
  /**
    Modify the supplied query to include the relevant type.
    @param template the query with &lt;type&gt;, &lt;table&gt; or &lt;owner&gt; placeholders
    @param type the object type
    @return the converted query
  */
  private String convertQuery(String template, String type) {
    // Each placeholder is replaced everywhere it appears. The table name is built by pluralising
    // the type: "INDEX" becomes ALL_INDEXES and "VIEW" becomes ALL_VIEWS. The type is also passed
    // to replaceAll as regex replacement text, so a '$' or '\' in it would be read as a group
    // reference or escape.
    return template.
            replaceAll("<type>",type).
            // following only applies for OLite queries, hopefully harmless if used elsewhere
            replaceAll("<table>","ALL_"+type+(type.equals("INDEX")?"ES":"S")).
            replaceAll("<owner>",type.equals("SEQUENCE")?"SEQUENCE_OWNER":"OWNER");
  }
    
  /**
   * Extension types have no exists, status, timestamp or by-id query here; those methods return
   * null for them.
   */
  private boolean isExtensionType(String type) {
    return DBObjectRegistry.isExtensionType(type, "Oracle Database", m_version);
  }
  
  /**
   * Narrows the IN list to the single type only when its validator reports a namespace of its own.
   * Otherwise every type sharing the schema namespace is listed, so a name clash with any of them
   * is still found.
   */
  private String updateQueryWithTypeList(String baseQuery, String type) {
    Collection<String> typeNames;
    // A null type skips the validator lookup and falls through to the full list of schema
    // namespace types.
    DBObjectValidator validator = (type == null) ? null :
        ( (DBObjectValidator)m_db.getDescriptor().
            getValidators(m_db).get(type));
    // We have a type, and it maps to one namespace: use that.
    if (validator != null && validator.getNamespaceType() == DBObjectValidator.NamespaceType.TYPE)
      typeNames = Collections.singleton(type);
    else // no type, no validator, or a type sharing the schema namespace
      typeNames = m_db.getDescriptor().listSchemaNamespaceTypes(m_db);
    
    // The <types> list is inlined as literals, so the query itself has only the owner and name
    // binds, matching getNamespaceQueryParams and getValidateNamespaceQueryParams.
    return baseQuery.replace("<types>", convertArrayToQuotedList(
        typeNames.toArray(new String[typeNames.size()])));
  }

  /**
   * Determines if this dictionary instance exposes SaaS semantics.
   * @return true if this dictionary instance exposes SaaS semantics.
   */
  static boolean isSaaS() {
    // Reads a JVM system property; the result is false when the property is unset.
    return Boolean.getBoolean("oracle.javatools.db.cloud.saas"); //$NON-NLS-1$
  }
}
