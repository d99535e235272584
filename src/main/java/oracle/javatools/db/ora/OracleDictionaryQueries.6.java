package oracle.javatools.db.ora;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.dictionary.DictionaryQueries;
import oracle.javatools.db.ora.lite.OracleDatabaseLite;
import oracle.javatools.util.ModelUtil;

/**
 * Supplies dictionary lookup queries for Oracle via an
 * {@link oracle.javatools.db.ora.OracleDatabaseImpl} or 
 * {@link oracle.javatools.db.ora.lite.OracleDatabaseLite}. 
 * <p>
 * This class supplies basic implementations that will work on OLite. 
 * </p>
 */
class OracleDictionaryQueries extends DictionaryQueries {

  /**
   * Returns the shard DDL status of the current session, provided the
   * GSMADMIN_INTERNAL.CLOUD table has a row flagged as catalog ('C').
   */
  static final String SHARD_DDL_ENABLED_12c202_QUERY = 
    "SELECT /*OracleDictionaryQueries.SHARD_DDL_ENABLED_12c202_QUERY*/\n" + 
    "      S.SHARD_DDL_STATUS \n" +
    "FROM  V$SESSION S, \n" +
    "      GSMADMIN_INTERNAL.CLOUD C\n" +
    "WHERE S.AUDSID=USERENV('sessionid') AND C.DATABASE_FLAGS = 'C'";


  /**
   * Returns the shard DDL status of the current session.
   */
  static final String SHARD_DDL_ENABLED_12c2_QUERY = 
    "SELECT /*OracleDictionaryQueries.SHARD_DDL_ENABLED_12c2_QUERY*/\n" + 
    "      S.SHARD_DDL_STATUS \n" +
    "FROM  V$SESSION S \n" +
    "WHERE S.AUDSID=USERENV('sessionid')";

  /**
   * Counts the rows of GSMADMIN_INTERNAL.CLOUD flagged as catalog ('C'),
   * to see if the connection is a shard catalog.
   */
  static final String SHARDING_CATALOG_12c202_QUERY = 
    "SELECT /*OracleDictionaryQueries.SHARDING_CATALOG_12c202_QUERY*/\n" + 
    "       COUNT(*) C from GSMADMIN_INTERNAL.CLOUD WHERE DATABASE_FLAGS = 'C'";


  /**
   * Unlike the 12c202 variant, this counts every row of GSMADMIN_INTERNAL.CLOUD without the
   * catalog flag filter.
   */
  static final String SHARDING_CATALOG_12c2_QUERY = 
    "SELECT /*OracleDictionaryQueries.SHARDING_CATALOG_12c2_QUERY*/\n" + 
    "       COUNT(*) C from GSMADMIN_INTERNAL.CLOUD";

  private static final String EXISTS_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_EXISTS_QUERY*/\n" + 
    "       OBJECT_NAME FROM SYS.ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?";

  private static final String EXISTS_JAVA_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_EXISTS_JAVA_QUERY*/\n" + 
    "       OBJECT_NAME FROM JAVASNM, SYS.ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = SHORT(+) AND NVL(LONGNAME,OBJECT_NAME) = ? AND OBJECT_TYPE = ?";

  private static final String EXISTS_XML_SCHEMA_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_EXISTS_XML_SCHEMA_QUERY*/\n" + 
    "       1 FROM SYS.ALL_XML_SCHEMAS WHERE OWNER = ? AND SCHEMA_URL = ? ";


  /**
   * The name is bound as a column of the inline view so a link matches either the bare name or the
   * name plus the global name's domain suffix, starting at its first '.'. Note the bind order:
   * name first, then owner.
   */
  private static final String EXISTS_DBLINK_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_EXISTS_DBLINK_QUERY*/\n" + 
    "       1 \n" +
    "FROM   SYS.ALL_DB_LINKS \n" +
    ",      (SELECT SUBSTR(GLOBAL_NAME,INSTR(GLOBAL_NAME,'.')) GNAME_SUFFIX\n" + 
    "       ,       ? NAME \n" +
    "       FROM    GLOBAL_NAME) GNAME\n" + 
    "WHERE OWNER = ? \n" + 
    "AND   ( DB_LINK = GNAME.NAME OR DB_LINK = GNAME.NAME||GNAME.GNAME_SUFFIX )";

  private static final String EXISTS_TABLESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_EXISTS_TABLESPACE_QUERY*/\n" + 
    "       1 FROM SYS.USER_TABLESPACES\n" + 
    "WHERE TABLESPACE_NAME = ? ";

  private static final String MAIN_OBJECT_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_MAIN_OBJECT_NAMESPACE_QUERY*/\n" + 
    "       OBJECT_NAME FROM SYS.ALL_OBJECTS WHERE OWNER = ? AND   OBJECT_NAME LIKE ? AND   OBJECT_TYPE IN ( <types> )";

  private static final String INDIVIDUAL_OBJECT_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_INDIVIDUAL_OBJECT_NAMESPACE_QUERY*/\n" + 
    "       OBJECT_NAME FROM SYS.ALL_OBJECTS WHERE  OWNER = ? AND OBJECT_NAME LIKE ? AND OBJECT_TYPE = '<type>'";

  private static final String CONSTRAINT_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_CONSTRAINT_NAMESPACE_QUERY*/\n" + 
    "       CONSTRAINT_NAME FROM   SYS.ALL_CONSTRAINTS WHERE  OWNER = ? AND    CONSTRAINT_NAME LIKE ?";

  /**
   * The same matching as EXISTS_DBLINK_QUERY, so the binds are again name, then owner.
   */
  private static final String DATABASE_LINK_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_DATABASE_LINK_NAMESPACE_QUERY*/\n" + 
    "       DB_LINK\n" + 
    "FROM   SYS.ALL_DB_LINKS\n" + 
    ",      (SELECT SUBSTR(GLOBAL_NAME,INSTR(GLOBAL_NAME,'.')) GNAME_SUFFIX\n" + 
    "       ,       ? NAME \n" +
    "       FROM    GLOBAL_NAME) GNAME\n" + 
    "WHERE OWNER = ? \n" + 
    "AND   ( DB_LINK = GNAME.NAME OR DB_LINK = GNAME.NAME||GNAME.GNAME_SUFFIX )";

  private static final String XML_SCHEMA_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_XML_SCHEMA_NAMESPACE_QUERY*/\n" + 
    "       SCHEMA_URL FROM   SYS.ALL_XML_SCHEMAS WHERE  OWNER = ? AND    SCHEMA_URL LIKE ?";

  private static final String TABLESPACE_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_TABLESPACE_NAMESPACE_QUERY*/\n" + 
    "       TABLESPACE_NAME FROM SYS.USER_TABLESPACES\n" + 
    "WHERE TABLESPACE_NAME LIKE ? ";

  private static final String MVIEW_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_MVIEW_NAMESPACE_QUERY*/\n" + 
    "       OBJECT_NAME, OBJECT_TYPE FROM   SYS.ALL_OBJECTS WHERE  OWNER = ? AND    OBJECT_NAME LIKE ? AND    OBJECT_TYPE NOT IN ( 'TRIGGER', 'INDEX', 'TABLE' )";

  private static final String VALIDATE_MAIN_OBJECT_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_VALIDATE_MAIN_OBJECT_NAMESPACE_QUERY*/\n" + 
    "       OBJECT_NAME, OBJECT_TYPE FROM   SYS.ALL_OBJECTS WHERE  OWNER = ? AND    OBJECT_NAME = ? AND    OBJECT_TYPE IN ( <types> )";

  /**
   * Owner and constraint name are bound twice, once for each half of the UNION ALL.
   */
  private static final String VALIDATE_CONSTRAINT_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_VALIDATE_CONSTRAINT_NAMESPACE_QUERY*/\n" + 
    "       T.TABLE_NAME, 'TABLE' FROM   SYS.ALL_CONSTRAINTS C, SYS.ALL_TABLES T WHERE  C.OWNER = T.OWNER AND    C.TABLE_NAME = T.TABLE_NAME AND    C.OWNER = ? AND    C.CONSTRAINT_NAME = ? UNION ALL SELECT V.VIEW_NAME, 'VIEW' FROM   SYS.ALL_CONSTRAINTS C, SYS.ALL_VIEWS V WHERE  C.OWNER = V.OWNER AND    C.TABLE_NAME = V.VIEW_NAME AND    C.OWNER = ? AND    C.CONSTRAINT_NAME = ?";

  private static final String VALIDATE_INDEX_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_VALIDATE_INDEX_NAMESPACE_QUERY*/\n" + 
    "       TABLE_NAME, 'TABLE' FROM SYS.ALL_INDEXES WHERE  OWNER = ? AND INDEX_NAME = ? ";

  private static final String VALIDATE_TABLESPACE_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_VALIDATE_TABLESPACE_NAMESPACE_QUERY*/\n" + 
    "       TABLESPACE_NAME, 'TABLESPACE' FROM SYS.USER_TABLESPACES WHERE TABLESPACE_NAME LIKE ? ";

  private static final String VALIDATE_TRIGGER_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_VALIDATE_TRIGGER_NAMESPACE_QUERY*/\n" + 
    "       TABLE_NAME, 'TABLE' FROM SYS.ALL_TRIGGERS WHERE  OWNER = ? AND TRIGGER_NAME = ? ";

  private static final String VALIDATE_DATABASE_LINK_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_VALIDATE_DATABASE_LINK_NAMESPACE_QUERY*/\n" + 
    "       DB_LINK, 'DATABASE LINK' FROM   SYS.ALL_DB_LINKS WHERE  OWNER = ? AND    DB_LINK = ?";

  private static final String VALIDATE_XML_SCHEMA_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_VALIDATE_XML_SCHEMA_NAMESPACE_QUERY*/\n" + 
    "       SCHEMA_URL, 'XML SCHEMA' FROM   SYS.ALL_XML_SCHEMAS WHERE  OWNER = ? AND    SCHEMA_URL = ?";

  private static final String OBJECT_STATUS_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_OBJECT_STATUS_QUERY*/\n" + 
    "       STATUS FROM SYS.ALL_OBJECTS WHERE  OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?";

  /**
   * The <type>, <table> and <owner> placeholders must be filled in before use; the OLite catalog
   * tables take the column names from them.
   */
  private static final String EXISTS_OLITE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_EXISTS_OLITE_QUERY*/\n" + 
    "       <type>_NAME FROM SYS.<table> WHERE  <owner> = ? AND <type>_NAME = ?";

  private static final String OLITE_MAIN_OBJECT_NAMESPACE_QUERY_TEMPLATE = 
    "SELECT /*OracleDictionaryQueries.ALL_OLITE_MAIN_OBJECT_NAMESPACE_QUERY_TEMPLATE*/\n" + 
    "       <type>_NAME FROM SYS.<table> WHERE  <owner> = ? AND <type>_NAME LIKE ? ";

  private static final String OLITE_INDIVIDUAL_OBJECT_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_OLITE_INDIVIDUAL_OBJECT_NAMESPACE_QUERY*/\n" + 
    "       <type>_NAME FROM SYS.<table> WHERE  <owner> = ? AND <type>_NAME LIKE ?";

  private static final String OLITE_VALIDATE_MAIN_OBJECT_NAMESPACE_QUERY_TEMPLATE = 
    "SELECT /*OracleDictionaryQueries.ALL_OLITE_VALIDATE_MAIN_OBJECT_NAMESPACE_QUERY_TEMPLATE*/\n" + 
    "       <type>_NAME, '<type>' FROM SYS.<table> WHERE  <owner> = ? AND <type>_NAME = ? ";

  private static final String OLITE_VALIDATE_INDEX_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_OLITE_VALIDATE_INDEX_NAMESPACE_QUERY*/\n" + 
    "       TABLE_NAME, 'TABLE' FROM SYS.ALL_INDEXES WHERE  OWNER = ? AND INDEX_NAME = ?";

  private static final String OLITE_VALIDATE_TRIGGER_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_OLITE_VALIDATE_TRIGGER_NAMESPACE_QUERY*/\n" + 
    "       TABLE_NAME, 'TABLE' FROM SYS.ALL_TRIGGERS WHERE  OWNER = ? AND TRIGGER_NAME = ? ";

  private static final String OLITE_OBJECT_STATUS_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_OLITE_OBJECT_STATUS_QUERY*/\n" + 
    "       STATUS FROM SYS.<table> WHERE <owner> = ? AND <type>_NAME = ?";

  /**
  * Returns a query that should always return a row when the database is available
  */
  private static final String IS_ALIVE_STATEMENT = 
    "/** TESTING CONNECTION IS ALIVE */ SELECT 1 FROM SYS.DUAL";

  /**
  * The Oracle DB version
  */
  private final int m_version;

  /**
  * The database for this query object
  */
  private final BaseOracleDatabase m_db;

  private final boolean m_isOlite;

  private boolean m_disableDBAViews = false;

  /**
   * @param db DB to query
   */
  protected OracleDictionaryQueries( BaseOracleDatabase db )
  {
    m_db = db;
    // The version is read once at construction, so all later version checks use this value.
    m_version = m_db.getDatabaseVersion();
    // OLite mode is fixed at construction from the runtime class of db.
    m_isOlite = m_db instanceof OracleDatabaseLite;
  }

  protected void disableDBAViews() {
    m_disableDBAViews = true;
  }
  
  protected boolean isXE() {
    // Versions 101 and 111 are the ones treated as XE here; isCustomListQuery relies on this for
    // public synonym listings.
    return m_version == 101 || m_version == 111;    
  }
  
  private void checkOLiteType( String type )
  {
    // On OLite only types accepted by OracleLite.isOLiteType are allowed; elsewhere any type
    // passes.
    if ( m_isOlite && !OracleLite.isOLiteType( type ) )
    {
      throw new IllegalArgumentException( "Invalid OLITE type " + type );
    }
  }

  public String getQuery( String template )
  {
    // switch the ALL_ views to the DBA_ views where the user may read them
    String q = template;
    // The rewrite applies only to OracleDatabaseImpl connections that have not called
    // disableDBAViews, and only when the session holds the needed role. Matching is
    // case-insensitive but the replacement is always upper-case "SYS.DBA_", so a template written
    // as "sys.all_objects" becomes "SYS.DBA_objects".
    if ( !m_disableDBAViews && m_db instanceof OracleDatabaseImpl ) {
      Pattern pattern = Pattern.compile( "SYS\\.ALL_",Pattern.CASE_INSENSITIVE );
      Matcher matcher = pattern.matcher(template);
      // find() runs first so that useDBAViews, which asks the database for roles, is skipped for
      // templates that use no ALL_ view.
      if ( matcher.find() && useDBAViews() ) {
        q = matcher.replaceAll( "SYS.DBA_" );
      }
    }    
    return q;
  }

  boolean useDBAViews()
  {
    boolean useDBA = false;
    if (!m_disableDBAViews && m_db instanceof OracleDatabaseImpl ) {
            
        // SELECT_CATALOG_ROLE or DBA is taken as the condition for reading DBA_ views; without
        // either, the ALL_ views stay in place and results are limited to objects the user can
        // access.
        useDBA = ((OracleDatabaseImpl)m_db).hasRole( "SELECT_CATALOG_ROLE" ) || ((OracleDatabaseImpl)m_db).hasRole( "DBA" ); 
    }
    return useDBA;
  }

  /**
  * Returns a query that should always return a row when the database is available
  *
  * @return String a query that should always return a row
  */
  public String getAliveTestStatement()
  {
    return IS_ALIVE_STATEMENT;
  }

  /**
  * Returns a parametrized list query for 1-n object types for OBJECT table queries.
  * <p>
  * Params are the schema, the name pattern and one bind per type,
  * for use in PreparedStatements
  *
  * @param type the object types, each getting one bind in the query
  * @return String the SQL query
  * @see #getStandardListQueryParams
  */
  public String getStandardListQuery( String[] type )
  {
    // The two variants differ only in the last block: the non-SaaS text also hides AQ$ objects
    // that belong to a queue table. In the LIKE patterns, ^ escapes the underscore so it matches a
    // literal '_' rather than any character.
    String sql = isSaaS() ?
      "SELECT /*OracleDictionaryQueries.ALL_ORACLE_OBJECT_QUERY*/\n" + 
      "       O.OBJECT_NAME, O.OBJECT_TYPE, O.OBJECT_ID, O.LAST_DDL_TIME \n" +
      "FROM   SYS.ALL_OBJECTS O\n" + 
      "WHERE  O.OWNER = ?\n" + 
      "AND    O.OBJECT_NAME LIKE ?\n" + 
      "AND    O.OBJECT_TYPE IN (<types>)\n" + 
      "AND    O.SUBOBJECT_NAME IS NULL\n" + 
      "AND    O.SECONDARY = 'N'\n" + 
      "AND    ( O.OBJECT_TYPE <> 'INDEX' OR\n" + 
      "         (\n" + 
      "          EXISTS (SELECT 1\n" + 
      "                  FROM   SYS.ALL_INDEXES I\n" + 
      "                  WHERE  I.OWNER = O.OWNER\n" + 
      "                  AND    I.INDEX_NAME = O.OBJECT_NAME\n" + 
      "--10g             AND    I.DROPPED = 'NO'\n" +
      "                 )\n" + 
      "         )\n" + 
      "       )\n" + 
      "AND    ( O.OBJECT_TYPE <> 'TRIGGER' OR\n" + 
      "         (\n" + 
      "          EXISTS (SELECT 1\n" + 
      "                  FROM   SYS.ALL_TRIGGERS TR\n" + 
      "                  WHERE  TR.OWNER = O.OWNER\n" + 
      "                  AND    TR.TRIGGER_NAME = O.OBJECT_NAME\n" + 
      "                  AND   (   TR.BASE_OBJECT_TYPE <> 'TABLE'\n" + 
      "                         OR EXISTS ( SELECT 1 FROM SYS.ALL_TABLES T2\n" + 
      "                                     WHERE  T2.OWNER = TR.TABLE_OWNER\n" + 
      "                                     AND    T2.TABLE_NAME = TR.TABLE_NAME\n" + 
      "--10g                                AND    T2.DROPPED = 'NO'\n" + 
      "                                    )\n" + 
      "                        )\n" + 
      "                 )\n" + 
      "         )\n" + 
      "       )\n" + 
      "AND    ( O.OBJECT_TYPE <> 'TYPE' OR\n" + 
      "         EXISTS (SELECT 1\n" + 
      "                  FROM   SYS.ALL_TYPES T\n" + 
      "                  WHERE  T.OWNER = O.OWNER\n" + 
      "                  AND    T.TYPE_NAME = O.OBJECT_NAME)\n" + 
      "       )\n"
      :
      "SELECT /*OracleDictionaryQueries.ALL_ORACLE_OBJECT_QUERY*/\n" + 
      "       O.OBJECT_NAME, O.OBJECT_TYPE, O.OBJECT_ID, O.LAST_DDL_TIME \n" +
      "FROM   SYS.ALL_OBJECTS O\n" + 
      "WHERE  O.OWNER = ?\n" + 
      "AND    O.OBJECT_NAME LIKE ?\n" + 
      "AND    O.OBJECT_TYPE IN (<types>)\n" + 
      "AND    O.SUBOBJECT_NAME IS NULL\n" + 
      "AND    O.SECONDARY = 'N'\n" + 
      "AND    ( O.OBJECT_TYPE <> 'INDEX' OR\n" + 
      "         (\n" + 
      "          EXISTS (SELECT 1\n" + 
      "                  FROM   SYS.ALL_INDEXES I\n" + 
      "                  WHERE  I.OWNER = O.OWNER\n" + 
      "                  AND    I.INDEX_NAME = O.OBJECT_NAME\n" + 
      "--10g             AND    I.DROPPED = 'NO'\n" +
      "                 )\n" + 
      "         )\n" + 
      "       )\n" + 
      "AND    ( O.OBJECT_TYPE <> 'TRIGGER' OR\n" + 
      "         (\n" + 
      "          EXISTS (SELECT 1\n" + 
      "                  FROM   SYS.ALL_TRIGGERS TR\n" + 
      "                  WHERE  TR.OWNER = O.OWNER\n" + 
      "                  AND    TR.TRIGGER_NAME = O.OBJECT_NAME\n" + 
      "                  AND   (   TR.BASE_OBJECT_TYPE <> 'TABLE'\n" + 
      "                         OR EXISTS ( SELECT 1 FROM SYS.ALL_TABLES T2\n" + 
      "                                     WHERE  T2.OWNER = TR.TABLE_OWNER\n" + 
      "                                     AND    T2.TABLE_NAME = TR.TABLE_NAME\n" + 
      "--10g                                AND    T2.DROPPED = 'NO'\n" + 
      "                                    )\n" + 
      "                        )\n" + 
      "                 )\n" + 
      "         )\n" + 
      "       )\n" + 
      "AND    ( O.OBJECT_TYPE <> 'TYPE' OR\n" + 
      "         EXISTS (SELECT 1\n" + 
      "                  FROM   SYS.ALL_TYPES T\n" + 
      "                  WHERE  T.OWNER = O.OWNER\n" + 
      "                  AND    T.TYPE_NAME = O.OBJECT_NAME)\n" + 
      "       )\n" +
      "AND    ( O.OBJECT_NAME NOT LIKE 'AQ$%' OR \n" +
      "         NOT EXISTS\n" + 
      "         ( SELECT 1\n" + 
      "           FROM   SYS.ALL_QUEUE_TABLES QT\n" + 
      "           WHERE  O.OWNER = QT.OWNER\n" + 
      "           AND    (   O.OBJECT_NAME = 'AQ$'||QT.queue_table \n" + 
      "                   OR O.OBJECT_NAME like 'AQ$'||QT.queue_table||'^_%' escape '^'\n" + 
      "                   OR O.OBJECT_NAME like 'AQ$^_'||QT.queue_table||'^_%' escape '^') \n" + 
      "          )\n" + 
      "       )\n";
    // The query text carries "--10g" SQL line comments on the DROPPED filters; stripping the
    // marker turns those lines into live conditions, so from version 100 on dropped indexes and
    // tables are excluded. Below 100 they stay commented out, since the column is not queried
    // there.
    if ( m_version >= 100 )
    {
      // enable the DROPPED checks
      sql = sql.replaceAll( "--10g", "" );
    }
    // Binds follow the order of getStandardListQueryParams: schema, name pattern, then one per
    // type.
    return addTypeBinds( sql, type.length );
  }

  private String addTypeBinds( String template, int len )
  {
    StringBuffer buf = new StringBuffer();
    // With len of zero the buffer stays empty and the query gets "IN ()", which is not valid SQL,
    // so callers must pass at least one type.
    for ( int i = 0; i < len; i++ )
    {
      buf.append( "?" );
      if ( i + 1 < len )
      {
        buf.append( ", " );
      }
    }
    // Each template must contain the literal "<types>" and, for the list query, the exact hint
    // comment; if either text changes, the replace silently does nothing. The bind count is
    // written into the hint, so three types give "?, ?, ?" and "ALL_ORACLE_OBJECT_QUERY(3)", which
    // keeps statements with different bind counts distinguishable.
    return template.replace( "<types>", buf.toString() ).
        replace( "/*OracleDictionaryQueries.ALL_ORACLE_OBJECT_QUERY*/", "/*OracleDictionaryQueries.ALL_ORACLE_OBJECT_QUERY(" + Integer.toString( len ) + ")*/" );
  }

  public DictionaryQueries.Params[] getStandardListQueryParams()
  {
    return new DictionaryQueries.Params[]
    { DictionaryQueries.Params.SCHEMA, DictionaryQueries.Params.NAMEREF, DictionaryQueries.Params.ALL_TYPES };
  }

  public String getSingleObjectQuery( String type, boolean exact, DBObjectCriteria criteria )
  {
    // These types, and every type on OLite, have no single object query; a null return makes
    // isCustomListQuery report true so the caller uses its custom methods instead.
    if ( m_isOlite || "TABLESPACE".equals( type ) || "SCHEMA".equals( type ) ||
           "RECYCLEBIN".equals( type ) || "DATABASE LINK".equals( type ) ||
           "XML SCHEMA".equals( type ) ||
           "MATERIALIZED VIEW LOG".equals( type ) ||
           "JAVA RESOURCE".equals( type ) ||
           "JAVA CLASS".equals( type ) || "JAVA SOURCE".equals( type ) )
    {
      return null;
    }
    else if (("MATERIALIZED VIEW".equals( type ) && (!exact || m_version < 91)) ) {
      // materialized views only for exact lookups from version 91 on
      return null; 
    }
    else if ( "SYNONYM".equals(type) && !(exact) && !("PUBLIC".equals(criteria.getSchemaName())) && !useDBAViews() ) {
      // without the DBA views, synonym lists outside PUBLIC use no single object query
      return null; 
    }
    return ORACLE_SINGLE_OBJECT_QUERY;
  }

  public DictionaryQueries.Params[] getSingleObjectQueryParams( String type,
                                                                boolean exact,
                                                                DBObjectCriteria criteria )
  {
    return new DictionaryQueries.Params[]
    { DictionaryQueries.Params.SCHEMA, DictionaryQueries.Params.NAMEREF, DictionaryQueries.Params.ALL_TYPES };
  }

  public boolean isCustomListQuery( String type, boolean exact, DBObjectCriteria criteria )
  {
    // return true if caller should call custom methods
    boolean isCustom = getSingleObjectQuery( type, exact, criteria ) == null;
    if ( !isCustom )
    {
      if ( "SYNONYM".equals( type ) )
      {
        // unfiltered lists of public synonyms, except on XE
        isCustom =
            "PUBLIC".equals( criteria.getSchemaName() ) && !ModelUtil.hasLength( criteria.getNameLike() ) &&
                !exact && !isXE();
      }
      else if ( "SEQUENCE".equals( type ) )
      {
        // Sequences switch to the custom path from version 120 on.
        isCustom = m_version >= 120;
      }
      else if ( "DIRECTORY".equals( type ) )
      {
        // Directories are custom only when the criteria ask for the user's own objects.
        isCustom = criteria.isUserOnly();
      }
      else if ( "TABLE".equals( type ) || "TYPE".equals( type ) )
      {
        isCustom = true;
      }
    }
    return isCustom;
  }
}
