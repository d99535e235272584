package oracle.javatools.db.ora;

import oracle.javatools.db.dictionary.DictionaryQueries;

/**
 * Holds the SQL text for reading the Oracle data dictionary. Most strings use JDBC "?"
 * placeholders, bound in the order given in the comment above each one. Two strings are templates
 * instead. MVIEW_PROPERTIES_QUERY has a String.format slot "%1$S", and the uppercase S converts
 * the argument to upper case. MVIEW_LOG_OBJECT_QUERY is a MessageFormat pattern, so its doubled
 * quotes ''{0}'' become single quotes around each value. The listing queries all return the same
 * four columns: name, type, object id and last DDL time. Callers can therefore read them alike, so
 * keep that column order when adding one.
 */
class OracleDictionaryQueries extends DictionaryQueries
{
  // Select certain columns from ALL_MVIEWS
  // parameters(1) = owner
  // parameters(2) = object name
  static final String MVIEW_PROPERTIES_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_MVIEW_PROPERTIES_QUERY*/\n" +
    "  A.UPDATABLE, A.REWRITE_ENABLED, A.REWRITE_CAPABILITY, \n" +
    "  A.REFRESH_MODE, A.REFRESH_METHOD, A.FAST_REFRESHABLE, \n" +
    "  A.LAST_REFRESH_TYPE, A.LAST_REFRESH_DATE, A.STALENESS, A.BUILD_MODE, \n" +
    "  A.UNKNOWN_PREBUILT, A.USE_NO_INDEX, A.MASTER_ROLLBACK_SEG, %1$S, \n" +
    "  ( SELECT E.REFRESH_METHOD FROM SYS.ALL_SNAPSHOTS E \n" +
    "    WHERE A.OWNER = E.OWNER AND A.MVIEW_NAME = E.NAME ) KEY_TYPE, \n" +
    "  ( SELECT D.NEXT_DATE FROM SYS.ALL_REFRESH D \n" +
    "    WHERE A.OWNER = D.ROWNER AND A.MVIEW_NAME = D.RNAME ) NEXT_DATE, \n" +
    "  ( SELECT D.INTERVAL FROM SYS.ALL_REFRESH D \n" +
    "    WHERE A.OWNER = D.ROWNER AND A.MVIEW_NAME = D.RNAME ) INTERVAL \n" +
    "FROM SYS.ALL_MVIEWS A \n" +
    "WHERE A.OWNER = ? AND A.MVIEW_NAME = ? \n";

  // Retrieve the materialized view query
  // parameters(1) = owner
  // parameters(2) = object name
  static final String MVIEW_QUERY_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_MVIEW_QUERY_QUERY*/\n" +
    "       A.QUERY_LEN, A.QUERY\n" +
    "FROM SYS.ALL_MVIEWS A\n" +
    "WHERE A.OWNER = ? AND A.MVIEW_NAME = ? \n";

  // Materialized view index query
  // parameters(1) = object name
  // parameters(2) = owner
  static final String MVIEW_INDEX_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_MVIEW_INDEX_QUERY*/\n" +
    "       I.INDEX_NAME \n" +
    ",      I.TABLESPACE_NAME \n" +
    ",      I.PCT_FREE \n" +
    ",      NULL PCT_USED \n" +
    ",      I.INI_TRANS \n" +
    ",      I.MAX_TRANS \n" +
    ",      I.INITIAL_EXTENT \n" +
    ",      I.NEXT_EXTENT \n" +
    ",      I.MIN_EXTENTS \n" +
    ",      I.MAX_EXTENTS \n" +
    ",      I.PCT_INCREASE \n" +
    ",      I.FREELISTS \n" +
    ",      I.FREELIST_GROUPS \n" +
    ",      I.LOGGING \n" +
    ",      I.BUFFER_POOL \n" +
    "FROM  SYS.ALL_INDEXES I \n" +
    "WHERE I.TABLE_NAME = ? \n AND I.OWNER = ? \n " +
    "AND I.INDEX_NAME = \n " +
    "( SELECT C.INDEX_NAME FROM SYS.ALL_CONSTRAINTS C \n " +
    "  WHERE C.TABLE_NAME = I.TABLE_NAME \n     AND C.CONSTRAINT_TYPE = 'P' \n " +
    "    AND I.OWNER = NVL( C.INDEX_OWNER, C.OWNER ) ) ";

  // Mview oracle 8i mview query
  // parameters(1) = owner
  // parameters(2) = object
  static final String MVIEW_ORACLE8i_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_MVIEW_ORACLE8i_QUERY*/\n" +
    "       MV.MVIEW_NAME, 'MATERIALIZED VIEW', O.OBJECT_ID, O.LAST_DDL_TIME " +
    " " +
    "FROM  SYS.ALL_MVIEWS MV, SYS.ALL_OBJECTS O " +
    "WHERE MV.OWNER = ? AND   MV.MVIEW_NAME LIKE ? AND   MV.OWNER = O.OWNER "+
    "AND   MV.MVIEW_NAME = O.OBJECT_NAME AND   O.OBJECT_TYPE = 'UNDEFINED'";

  // Component of a query to obtain information on materialized view
  // parameters(1) = owner
  // parameters(2) = object
  private static final String MVIEW_OTHER_USER_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_MVIEW_OTHER_USER_QUERY*/" +
    "   MVIEW_NAME OBJECT_NAME, 'MATERIALIZED VIEW' OBJECT_TYPE, " +
    "   NULL OBJECT_ID, NULL LAST_DDL_TIME FROM SYS.ALL_MVIEWS " +
    "WHERE OWNER = ? AND MVIEW_NAME LIKE ?";


  // Components of a materialized view log
  // parameter 1 = owner
  // parameter 2 = object
  static final String MVIEW_LOG_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_MVIEW_LOG_QUERY*/\n" +
    "       L.MASTER, 'MATERIALIZED VIEW LOG',        NULL OBJECT_ID, NULL LAST_DDL_TIME \n" +
    "FROM SYS.ALL_MVIEW_LOGS L\n" +
    "WHERE L.LOG_OWNER = ? AND L.MASTER LIKE ?\n";

  /**
   * Returns the same four columns as MVIEW_LOG_QUERY but reads SYS.ALL_SNAPSHOT_LOGS instead of
   * SYS.ALL_MVIEW_LOGS. Parameter 1 is the log owner and parameter 2 is a LIKE pattern on the
   * master name.
   */
  static final String MVIEW_LOG_817_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_MVIEW_LOG_817_QUERY*/\n" +
    "       L.MASTER, 'MATERIALIZED VIEW LOG',        NULL OBJECT_ID, NULL LAST_DDL_TIME \n" +
    "FROM SYS.ALL_SNAPSHOT_LOGS L\n" +
    "WHERE L.LOG_OWNER = ? AND L.MASTER LIKE ?\n";

  /**
   * Parameter 1 is the owner and parameter 2 is a LIKE pattern on the type name. The OBJECT_ID
   * subquery is a scalar subquery, so it must yield at most one row. The SUBOBJECT_NAME IS NULL
   * filter keeps it to the single top-level TYPE object.
   */
  static final String TYPE_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_TYPE_QUERY*/\n" +
    "T.TYPE_NAME, 'TYPE' OBJECT_TYPE,\n" +
    "( SELECT O.OBJECT_ID FROM SYS.ALL_OBJECTS O \n" +
    "  WHERE O.OBJECT_TYPE = 'TYPE' AND O.OBJECT_NAME =  T.TYPE_NAME AND O.OWNER = T.OWNER AND   O.SUBOBJECT_NAME IS NULL ) OBJECT_ID, NULL LAST_DDL_TIME \n" +
    "                  FROM   SYS.ALL_TYPES T\n" +
    "                  WHERE  T.OWNER = ? " +
    "                 AND T.TYPE_NAME LIKE ?";

  // Contents of a materialized view log
  // ** use for message formatting
  // parameters(0) = owner
  // parameters(1) = master name
  static final String MVIEW_LOG_OBJECT_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_MVIEW_LOG_OBJECT_QUERY*/\n" +
    "       L.MASTER, L.LOG_TABLE, L.ROWIDS, L.PRIMARY_KEY, \n" +
    "       L.OBJECT_ID, L.SEQUENCE, L.INCLUDE_NEW_VALUES, \n" +
    "       T.CACHE, T.DEGREE \n" +
    "FROM SYS.ALL_SNAPSHOT_LOGS L, \n" +
    "     SYS.ALL_TABLES T \n" +
    "WHERE T.TABLE_NAME = L.LOG_TABLE \n" +
    "AND   T.OWNER = L.LOG_OWNER \n" +
    "AND   L.LOG_OWNER = ''{0}'' AND L.MASTER = ''{1}''";

  // Columns of a table outside its primary key, for a materialized view log
  // parameters(1) = owner
  // parameters(2) = object
  // parameters(3) = object
  // parameters(4) = object
  static final String MVIEW_LOG_COLUMNS_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_MVIEW_LOG_COLUMNS_QUERY*/\n" +
    "     TC.COLUMN_NAME \n" +
    "FROM SYS.ALL_TAB_COLS TC\n" +
    "WHERE TC.OWNER = ?\n" +
    "  AND TC.TABLE_NAME = ?\n" +
    "  AND TC.COLUMN_NAME IN \n" +
    "  ( SELECT TC2.COLUMN_NAME \n" +
    "    FROM SYS.ALL_TAB_COLS TC2\n" +
    "    WHERE TC2.OWNER = TC.OWNER\n" +
    "      AND TC2.TABLE_NAME = ?\n" +
    "    MINUS \n" +
    "    SELECT ACC.COLUMN_NAME \n" +
    "    FROM SYS.ALL_CONS_COLUMNS ACC \n" +
    "    WHERE ACC.OWNER = TC.OWNER \n" +
    "      AND ACC.TABLE_NAME = ? \n" +
    "      AND ACC.CONSTRAINT_NAME = \n" +
    "    ( SELECT C.CONSTRAINT_NAME FROM SYS.ALL_CONSTRAINTS C \n" +
    "      WHERE C.CONSTRAINT_TYPE = 'P' AND C.TABLE_NAME = ACC.TABLE_NAME \n" +
    "        AND C.OWNER = TC.OWNER ) ) \n" +
    "ORDER BY TC.COLUMN_ID";

  // Tables and materialized views that have no materialized view log yet
  // parameters(1) = owner
  static final String MVIEW_LOG_CANDIDATE_TABLES_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_MVIEW_LOG_CANDIDATE_TABLES_QUERY*/\n" +
    "       T.TABLE_NAME \n" +
    ",      DECODE(MV.MVIEW_NAME,null,'TABLE','MATERIALIZED VIEW') OBJECT_TYPE\n" +
    ",     (SELECT O.OBJECT_ID\n" +
    "       FROM   SYS.ALL_OBJECTS O \n" +
    "       WHERE  O.OWNER = T.OWNER \n" +
    "       AND    O.OBJECT_TYPE = DECODE(MV.MVIEW_NAME,null,'TABLE','MATERIALIZED VIEW') \n" +
    "       AND    O.OBJECT_NAME = T.TABLE_NAME) OBJECT_ID \n" +
    "FROM   SYS.ALL_TABLES T \n" +
    ",      SYS.ALL_MVIEWS MV\n" +
    "WHERE  T.OWNER = ? \n" +
    "AND    T.TEMPORARY = 'N' \n" +
    "AND    T.NESTED = 'NO' \n" +
    "AND    T.IOT_NAME IS NULL \n" +
    "AND    T.SECONDARY = 'N'\n" +
    "AND    MV.MVIEW_NAME (+) = T.TABLE_NAME\n" +
    "AND    MV.OWNER (+) = T.OWNER\n" +
    "AND    NOT EXISTS (SELECT 1 \n" +
    "                   FROM   SYS.ALL_SNAPSHOT_LOGS L   \n" +
    "                   WHERE  (L.MASTER = T.TABLE_NAME OR \n" +
    "                           L.LOG_TABLE = T.TABLE_NAME) \n" +
    "                   AND    L.LOG_OWNER = T.OWNER) \n" +
    "AND    NOT EXISTS (SELECT 1 \n" +
    "                   FROM   SYS.ALL_EXTERNAL_TABLES E \n" +
    "                   WHERE  E.TABLE_NAME = T.TABLE_NAME \n" +
    "                   AND    E.OWNER = T.OWNER)\n" +
    "ORDER BY 1";

  /**
   * Parameter 1 is the owner, parameter 2 a LIKE pattern and parameter 3 the object type. The
   * outer join on SHORT(+) keeps objects that have no JAVASNM entry. NVL then reports the long
   * name when one exists and the dictionary name otherwise, and the LIKE filter applies to that
   * same chosen name.
   */
  static final String JAVA_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_JAVA_QUERY*/\n" +
    "   NVL(LONGNAME,OBJECT_NAME), OBJECT_TYPE, OBJECT_ID, LAST_DDL_TIME " +
    "FROM SYS.ALL_OBJECTS, JAVASNM " +
    "WHERE OWNER = ? AND NVL(LONGNAME,OBJECT_NAME) LIKE ? AND OBJECT_TYPE = ? AND OBJECT_NAME = SHORT(+)";

  /**
   * Parameter 1 is the source type, parameter 2 the owner and parameter 3 the full (long) name.
   * The match uses NVL(LONGNAME,NAME) for the same reason as JAVA_QUERY. ORDER BY LINE is needed
   * to put the rows of text back together in source order.
   */
  static final String JAVA_SOURCE_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_JAVA_SOURCE_QUERY*/\n" +
    "       TEXT FROM SYS.ALL_SOURCE, JAVASNM WHERE TYPE = ? AND OWNER = ? AND NAME = SHORT(+) AND NVL(LONGNAME,NAME) = ? ORDER BY LINE";

  /**
   * Parameter 1 is the source type, parameter 2 the owner and parameter 3 the name. Each row is
   * one line of source, so ORDER BY LINE is what lets the caller join the rows back into the
   * original text.
   */
  static final String PL_SQL_SOURCE_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_PL_SQL_SOURCE_QUERY*/\n" +
    "       TEXT FROM SYS.ALL_SOURCE WHERE TYPE = ? AND OWNER = ? AND NAME = ? ORDER BY LINE";

  // parameters(1) = owner
  // parameters(2) = object
  static final String OBJECT_TYPE_ORACLE8_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_OBJECT_TYPE_ORACLE8_QUERY*/\n" +
    "       T.TYPECODE " +
    ",      (SELECT CT.COLL_TYPE " +
    "        FROM SYS.ALL_COLL_TYPES CT " +
    "        WHERE CT.OWNER = T.OWNER " +
    "        AND CT.TYPE_NAME = T.TYPE_NAME) COLLTYPE " +
    "FROM   SYS.ALL_TYPES T " +
    "WHERE  T.OWNER = ? AND T.TYPE_NAME = ? ";

  // Trigger properties query
  // parameters(1) = owner
  // parameters(2) = name
  static final String TRIGGER_PROPS_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_TRIGGER_PROPS_QUERY*/\n" +
    "       A.BASE_OBJECT_TYPE, A.TRIGGER_TYPE, A.TRIGGERING_EVENT, A.TABLE_OWNER, A.TABLE_NAME, A.REFERENCING_NAMES, A.WHEN_CLAUSE, A.TRIGGER_BODY, A.STATUS, B.COLUMN_NAME, B.COLUMN_LIST FROM SYS.ALL_TRIGGERS A, SYS.ALL_TRIGGER_COLS B WHERE A.OWNER = B.TRIGGER_OWNER(+) AND A.TRIGGER_NAME = B.TRIGGER_NAME(+) AND A.OWNER = ? AND A.TRIGGER_NAME = ?";

  /**
   * Parameter 1 is the owner and parameter 2 the trigger name. The source type is fixed to
   * 'TRIGGER', and the rows come back in line order.
   */
  static final String TRIGGER_SOURCE_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_TRIGGER_SOURCE_QUERY*/\n" +
    "       TEXT FROM SYS.ALL_SOURCE WHERE TYPE = 'TRIGGER' AND OWNER = ? AND NAME = ? ORDER BY LINE";

  static final String TRIGGER_PROPS_ORACLE8_QUERY =
    TRIGGER_SOURCE_QUERY.replaceFirst("A /*OracleDictionaryQueries.ALL_TRIGGER_PROPS_ORACLE8_QUERY*/\n      .BASE_OBJECT_TYPE", "'TABLE'");

  // parameters(1) = owner
  // parameters(2) = name
  static final String VIEW_TEXT_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_VIEW_TEXT_QUERY*/\n" +
    "       TEXT_LENGTH, TEXT FROM SYS.ALL_VIEWS WHERE OWNER = ? AND VIEW_NAME = ?";

  // parameter (1) = object id
  // parameter (2) = object type
  static final String ORACLE_ID_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_ORACLE_ID_QUERY*/\n" +
    "       OWNER, OBJECT_NAME, LAST_DDL_TIME FROM SYS.ALL_OBJECTS WHERE OBJECT_ID = ? AND OBJECT_TYPE = ?";

  /**
   * Takes the same two parameters as ORACLE_ID_QUERY: object id, then object type. It also drops
   * any object whose id appears as a PURGE_OBJECT in the recycle bin, so a dropped object is not
   * reported as live. RECYCLEBIN is not qualified with a schema, so it reads the recycle bin as
   * the connected user sees it.
   */
  static final String ORACLE_ID_10g_QUERY = // Oracle 10g recyclebin capable query
    "SELECT /*OracleDictionaryQueries.ALL_ORACLE_ID_10G_QUERY*/\n" +
    "       AO.OWNER, AO.OBJECT_NAME, AO.LAST_DDL_TIME FROM   SYS.ALL_OBJECTS AO WHERE  AO.OBJECT_ID = ? AND OBJECT_TYPE = ? AND NOT EXISTS \n   " +
    "( SELECT 1 FROM RECYCLEBIN RB \n     WHERE RB.PURGE_OBJECT = AO.OBJECT_ID)";

  /**
   * Parameter 1 is the object id. The outer join on J.SHORT(+) keeps objects with no entry in
   * SYS.JAVASNM, and for those NVL falls back to OBJECT_NAME.
   */
  static final String JAVA_BY_ID_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_JAVA_BY_ID_QUERY*/\n" +
    "       O.OWNER, NVL(J.LONGNAME,O.OBJECT_NAME), O.LAST_DDL_TIME " +
    " FROM SYS.ALL_OBJECTS O, SYS.JAVASNM J " +
    " WHERE O.OBJECT_ID = ? AND O.OBJECT_NAME = J.SHORT(+)";
  
  // parameters(1) = owner
  // parameters(2) = name
  static final String SYNONYM_REF_OBJECT_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_SYNONYM_REF_OBJECT_QUERY*/\n" +
    "    S.TABLE_OWNER, S.TABLE_NAME, S.DB_LINK,\n" +
    "    DECODE( S.DB_LINK, NULL, ( SELECT OBJECT_ID || '_' || OBJECT_TYPE \n" +
    "       FROM SYS.ALL_OBJECTS REF \n" +
    "       WHERE REF.OWNER = S.TABLE_OWNER \n" +
    "         AND REF.OBJECT_NAME = S.TABLE_NAME \n" +
    "         AND OBJECT_TYPE NOT LIKE '% BODY' ), NULL) REF_ID_TYPE \n" +
    " FROM  SYS.ALL_SYNONYMS S " +
    " WHERE S.OWNER        = ? " +
    " AND   S.SYNONYM_NAME = ? ";

  // parameters(1) = owner
  // parameters(2) = name
  // parameters(3) = owner
  // parameters(4) = name
  static final String SYNONYM_REF_OBJECT_OLITE_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_SYNONYM_REF_OBJECT_OLITE_QUERY*/\n" +
    "       S.TABLE_OWNER, S.TABLE_NAME, S.DB_LINK, '0_TABLE' " +
    " FROM  SYS.ALL_TABLES REF, SYS.ALL_SYNONYMS S " +
    " WHERE S.OWNER        = ? " +
    " AND   S.SYNONYM_NAME = ? " +
    " AND   S.TABLE_OWNER  = REF.OWNER " +
    "AND   S.TABLE_NAME   = REF.TABLE_NAME " +
    "UNION ALL\n " +
    "SELECT S.TABLE_OWNER, S.TABLE_NAME, S.DB_LINK, '0_VIEW' " +
    " FROM  SYS.ALL_VIEWS REF, SYS.ALL_SYNONYMS S " +
    " WHERE S.OWNER        = ? " +
    " AND   S.SYNONYM_NAME = ? " +
    " AND   S.TABLE_OWNER  = REF.OWNER " +
    "AND   S.TABLE_NAME   = REF.VIEW_NAME";

  // parameters(1) = owner
  // parameters(2) = name
  static final String ORACLE_SEQUENCE_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_ORACLE_SEQUENCE_QUERY*/\n" +
    "       MIN_VALUE, MAX_VALUE, INCREMENT_BY, CYCLE_FLAG, ORDER_FLAG, CACHE_SIZE, LAST_NUMBER FROM SYS.ALL_SEQUENCES S WHERE SEQUENCE_OWNER = ? AND SEQUENCE_NAME = ? ";

  // parameters(1) = owner
  // parameters(2) = name
  static final String OLITE_SEQUENCE_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_OLITE_SEQUENCE_QUERY*/\n" +
    "       MIN_VALUE, MAX_VALUE, INCREMENT_BY, NULL, NULL, NULL, NULL FROM SYS.ALL_SEQUENCES S WHERE SEQUENCE_OWNER = ? AND SEQUENCE_NAME = ?";

  // parameters(1) = owner
  // parameters(2) = name
  static final String MVIEW_LOG_DEF_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_MVIEW_LOG_DEF_QUERY*/\n" +
    "       UNIQUE MASTER, ROWIDS, PRIMARY_KEY, FILTER_COLUMNS FROM SYS.ALL_SNAPSHOT_LOGS WHERE LOG_OWNER = ? AND LOG_TABLE = ?";

  // parameters(1) = mangled object name
  static final String RECYCLED_OBJECT_QUERY =
    "SELECT /*OracleDictionaryQueries.RECYCLED_OBJECT_QUERY*/\n" +
    "       ORIGINAL_NAME, OPERATION, TYPE, TS_NAME, CREATETIME, DROPTIME, " +
    " DROPSCN, PARTITION_NAME, CAN_UNDROP, CAN_PURGE, SPACE, RELATED, " +
    "BASE_OBJECT, PURGE_OBJECT FROM RECYCLEBIN WHERE OBJECT_NAME = ? AND NOT(CAN_PURGE = 'NO' AND CAN_UNDROP = 'NO')";

  // parameters(1) = mangled object name
  // parameters(2) = owner
  static final String DBA_RECYCLED_OBJECT_QUERY =
    "SELECT /*OracleDictionaryQueries.DBA_RECYCLED_OBJECT_QUERY*/\n" +
    "       ORIGINAL_NAME, OPERATION, TYPE, TS_NAME, CREATETIME, DROPTIME, " +
    " DROPSCN, PARTITION_NAME, CAN_UNDROP, CAN_PURGE, SPACE, RELATED, " +
    "BASE_OBJECT, PURGE_OBJECT FROM SYS.DBA_RECYCLEBIN WHERE OBJECT_NAME = ? AND OWNER = ? AND NOT(CAN_PURGE = 'NO' AND CAN_UNDROP = 'NO')";

  // parameters(1) = current_schema
  // parameters(2) = name
  static final String RECYCLEBIN_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_RECYCLEBIN_QUERY*/\n" +
    "       OBJECT_NAME, 'RECYCLEBIN',        NULL OBJECT_ID, NULL LAST_DDL_TIME FROM RECYCLEBIN WHERE '<SCHEMA>' = ? AND OBJECT_NAME LIKE ? AND NOT(CAN_PURGE = 'NO' AND CAN_UNDROP = 'NO')";

  // parameters(1) = schema name
  // parameters(2) = name
  static final String DBA_RECYCLEBIN_QUERY =
    "SELECT /*OracleDictionaryQueries.DBA_RECYCLEBIN_QUERY*/\n" +
    "       OBJECT_NAME, 'RECYCLEBIN',        NULL OBJECT_ID, NULL LAST_DDL_TIME FROM SYS.DBA_RECYCLEBIN WHERE OWNER = ? AND OBJECT_NAME LIKE ? AND NOT(CAN_PURGE = 'NO' AND CAN_UNDROP = 'NO')";

  // parameters(1) = name
  // parameters(2) = schema
  static final String DATABASE_LINK_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_DATABASE_LINK_QUERY*/ DB_LINK\n" +
      ",      ' DATABASE LINK '\n" +
      ",      NULL OBJECT_ID \n" +
      ",      NULL LAST_DDL_TIME \n" +
      "FROM   SYS.ALL_DB_LINKS \n" +
      ",      (SELECT SUBSTR(GLOBAL_NAME,INSTR(GLOBAL_NAME,'.')) GNAME_SUFFIX\n" +
      "       ,       ? NAME \n" +
      "       FROM    GLOBAL_NAME) GNAME\n" +
      "WHERE  OWNER = ? \n" +
      "AND   ( DB_LINK LIKE GNAME.NAME " +
      "OR DB_LINK LIKE GNAME.NAME||GNAME.GNAME_SUFFIX )";

  // parameters(1) = name
  // parameters(2) = schema
  static final String DATABASE_LINK_OBJECT_QUERY =
    "WITH API AS (SELECT ? NAME \n" +
    "             ,      (SELECT SUBSTR(GLOBAL_NAME,INSTR(GLOBAL_NAME,'.')) FROM GLOBAL_NAME) GNAME\n" +
    "             ,      DBL2.DB_LINK\n" +
    "             ,      DBL2.OWNER\n" +
    "             ,      TO_CHAR(DBMS_METADATA.GET_XML('DB_LINK',DBL2.DB_LINK,DBL2.OWNER)) XML\n" +
    "             FROM   SYS.ALL_DB_LINKS DBL2)\n" +
    "SELECT /*OracleDictionaryQueries.ALL_DATABASE_LINK_OBJECT_QUERY*/\n" +
    "       DBL.USERNAME, DBL.HOST, DBL.CREATED,\n" +
    "       REGEXP_REPLACE(REGEXP_SUBSTR(A.XML, '<AUTHUSR>.*AUTHUSR>',1,1,'n'),'<\\/*AUTHUSR>',null) AUTHUSR,\n" +
    "       REGEXP_REPLACE(REGEXP_SUBSTR(A.XML, '<PASSWORDX>.*PASSWORDX>',1,1,'n'),'<\\/*PASSWORDX>',null) PASSWORDX,\n" +
    "       REGEXP_REPLACE(REGEXP_SUBSTR(A.XML, '<AUTHPWDX>.*AUTHPWDX>',1,1,'n'),'<\\/*AUTHPWDX>',null) AUTHPWDX\n" +
    "FROM  API A\n" +
    ",     SYS.ALL_DB_LINKS DBL\n" +
    "WHERE DBL.OWNER = A.OWNER\n" +
    "AND   DBL.DB_LINK = A.DB_LINK\n" +
    "AND   DBL.OWNER = ?\n" +
    "AND   ( DBL.DB_LINK = A.NAME OR DBL.DB_LINK = A.NAME||A.GNAME )";
}
