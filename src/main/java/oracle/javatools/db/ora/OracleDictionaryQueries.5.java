package oracle.javatools.db.ora;
import oracle.javatools.db.dictionary.DictionaryQueries;

/** Oracle specifc queries */
class OracleDictionaryQueries extends DictionaryQueries
{
  /**
   * Matches a link by its bare name or by the name with the database's global-name suffix
   * appended. GNAME is everything from the first dot of GLOBAL_NAME, so for a global name of
   * ORCL.EXAMPLE.COM a bind of LINK1 also finds LINK1.EXAMPLE.COM. Binds: link name, then owner.
   * The credential columns are always NULL, and the GET_XML column in API is never selected by the
   * outer query.
   */
  static final String DATABASE_LINK_OBJECT_9i_QUERY =
    "WITH API AS (SELECT ? NAME \n" +
    "             ,      (SELECT SUBSTR(GLOBAL_NAME,INSTR(GLOBAL_NAME,'.')) FROM GLOBAL_NAME) GNAME\n" +
    "             ,      DBL2.DB_LINK\n" +
    "             ,      DBL2.OWNER\n" +
    "             ,      TO_CHAR(DBMS_METADATA.GET_XML('DB_LINK',DBL2.DB_LINK,DBL2.OWNER)) XML\n" +
    "             FROM   SYS.ALL_DB_LINKS DBL2)\n" +
    "SELECT /*OracleDictionaryQueries.ALL_DATABASE_LINK_OBJECT_QUERY*/\n"+
    "       DBL.USERNAME, DBL.HOST, DBL.CREATED,\n" +
    "       NULL AUTHUSR,\n" +
    "       NULL PASSWORDX,\n" +
    "       NULL AUTHPWDX\n" +
    "FROM  API A\n" +
    ",     SYS.ALL_DB_LINKS DBL\n" +
    "WHERE DBL.OWNER = A.OWNER\n" +
    "AND   DBL.DB_LINK = A.DB_LINK\n" +
    "AND   DBL.OWNER = ?\n" +
    "AND   ( DBL.DB_LINK = A.NAME OR DBL.DB_LINK = A.NAME||A.GNAME )";

  /**
   * Same result shape and binds as DATABASE_LINK_OBJECT_9i_QUERY, but without the DBMS_METADATA
   * call in the WITH clause, so it does not depend on that package.
   */
  static final String DATABASE_LINK_OBJECT_BACKUP_QUERY =
    "WITH API AS (SELECT ? NAME \n" +
    "             ,      (SELECT SUBSTR(GLOBAL_NAME,INSTR(GLOBAL_NAME,'.')) FROM GLOBAL_NAME) GNAME\n" +
    "             ,      DBL2.DB_LINK\n" +
    "             ,      DBL2.OWNER\n" +
    "             FROM   SYS.ALL_DB_LINKS DBL2)\n" +
    "SELECT /*OracleDictionaryQueries.ALL_DATABASE_LINK_OBJECT_BACKUP_QUERY*/\n"+
    "       DBL.USERNAME, DBL.HOST, DBL.CREATED,\n" +
    "       null AUTHUSR,\n" +
    "       null PASSWORDX,\n" +
    "       null AUTHPWDX\n" +
    "FROM  API A\n" +
    ",     SYS.ALL_DB_LINKS DBL\n" +
    "WHERE DBL.OWNER = A.OWNER\n" +
    "AND   DBL.DB_LINK = A.DB_LINK\n" +
    "AND   DBL.OWNER = ?\n" +
    "AND   ( DBL.DB_LINK = A.NAME OR DBL.DB_LINK = A.NAME||A.GNAME )";

  static final String INDEX_TAB_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_INDEX_TAB_QUERY*/\n"+
    "       TABLE_NAME, TABLE_OWNER, TABLE_TYPE FROM SYS.ALL_INDEXES WHERE OWNER = ? AND INDEX_NAME = ?";

  static final String INDEX_OLITE_TAB_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_INDEX_TAB_QUERY*/\n"+
    "       TABLE_NAME, TABLE_OWNER, TABLE_TYPE FROM SYS.ALL_INDEXES WHERE OWNER = ? AND INDEX_NAME = ?";

  /**
   * Rows for LOB indexes are excluded. Binds: table owner, table type, table name.
   */
  static final String INDEX_PER_TAB_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_INDEX_PER_TAB_QUERY*/\n"+
    "       i.INDEX_NAME, i.OWNER, " +
       "      (select object_id from sys.all_objects where object_name = i.index_name and owner = i.owner and object_type = 'INDEX') OBJECT_ID, " +
    "      i.UNIQUENESS, i.INDEX_TYPE, i.ITYP_OWNER, i.ITYP_NAME, i.PARAMETERS, i.DOMIDX_OPSTATUS, i.DEGREE, i.PREFIX_LENGTH, " +
    "       i.TABLESPACE_NAME, i.PCT_FREE, null PCT_USED, i.INI_TRANS, i.MAX_TRANS,\n" +
    "       i.INITIAL_EXTENT, i.NEXT_EXTENT, i.MIN_EXTENTS, i.MAX_EXTENTS, i.PCT_INCREASE,\n" +
    "       i.FREELISTS, i.FREELIST_GROUPS, i.LOGGING, i.BUFFER_POOL\n" +
    "FROM SYS.ALL_INDEXES i WHERE TABLE_OWNER = ? AND TABLE_TYPE = ? AND TABLE_NAME = ? AND INDEX_TYPE != 'LOB'";

  /**
   * Returns the same column count and order as INDEX_PER_TAB_QUERY, with constants or nulls for
   * the values not read here, so both can be read by the same positional code.
   */
  static final String INDEX_OLITE_PER_TAB_QUERY =
    " SELECT /*OracleDictionaryQueries.ALL_INDEX_OLITE_PER_TAB_QUERY*/\n" +
    "       i.INDEX_NAME, i.OWNER, null OBJECT_ID, " +
    "      i.UNIQUENESS, 'NORMAL', null, null, null, null, null, null, " +
    "       null TABLESPACE_NAME, null PCT_FREE, null PCT_USED, null INI_TRANS, null MAX_TRANS,\n" +
    "       null INITIAL_EXTENT, null NEXT_EXTENT, null MIN_EXTENTS, null MAX_EXTENTS, null PCT_INCREASE,\n" +
    "       null FREELISTS, null FREELIST_GROUPS, null LOGGING, null BUFFER_POOL\n" +
    " FROM SYS.ALL_INDEXES i " +
    " WHERE TABLE_OWNER = ? AND TABLE_TYPE = ? AND TABLE_NAME = ?";

  /**
   * col_expr_exists is 1 when the column position belongs to an expression in the index, otherwise
   * null. Rows are ordered by index name, then column position.
   */
  static final String INDEX_COLUMN_PER_TAB_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_INDEX_COLUMN_PER_TAB_QUERY*/\n" +
    "       c.index_name, c.column_name, c.column_position, c.descend,  "+
    " ( SELECT 1 " +
    "    FROM   sys.all_ind_expressions e " +
    "    WHERE  e.index_name  = c.index_name " +
    "    AND    e.index_owner = c.index_owner " +
    "    AND    e.column_position = c.column_position " +
  ") col_expr_exists " +
    "FROM sys.all_ind_columns c " +
    " WHERE c.table_owner = ? AND c.table_name  = ? ORDER BY c.index_name, c.column_position ";

  static final String INDEX_EXPRESSION_PER_TAB_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_INDEX_EXPRESSION_PER_TAB_QUERY*/\n" +
    "       index_name, column_position, column_expression " +
    " FROM sys.all_ind_expressions WHERE table_owner = ? AND table_name = ? ";

  /**
   * Same column count as INDEX_COLUMN_PER_TAB_QUERY: descend is NULL and col_expr_exists is 0.
   */
  static final String INDEX_OLITE_COLUMN_PER_TAB_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_INDEX_OLITE_COLUMN_PER_TAB_QUERY*/\n" +
    "       INDEX_NAME, COLUMN_NAME, COLUMN_POSITION, NULL, 0 FROM SYS.ALL_IND_COLUMNS WHERE TABLE_OWNER = ? AND TABLE_NAME = ? ORDER BY INDEX_NAME, COLUMN_POSITION";

  static final String INDEX_PARTITION_TYPE_QUERY =
    "select /*OracleDictionaryQueries.ALL_INDEX_PARTITION_TYPE_QUERY*/\n" +
    "       partitioning_type, subpartitioning_type, locality, partition_count\n" +
    "from   sys.all_part_indexes api\n" +
    "where  api.owner = ?\n" +
    "and    api.index_name = ?\n";

  static final String INDEX_PARTITION_COLUMNS_QUERY =
    "select /*OracleDictionaryQueries.ALL_INDEX_PARTITION_COLUMNS_QUERY*/\n" +
    "       column_name\n" +
    "from   sys.all_part_key_columns apk1\n" +
    "where  apk1.owner = ?\n" +
    "and    apk1.name = ?\n" +
    "and    apk1.object_type = 'INDEX'\n" +
    "order by apk1.column_position";

  /**
   * MIN_EXTENT and MAX_EXTENT are aliased to the plural names used by INDEX_PER_TAB_QUERY. Rows
   * are ordered by partition position.
   */
  static final String INDEX_PARTITIONS_QUERY =
    "select /*OracleDictionaryQueries.ALL_INDEX_PARTITIONS_QUERY*/\n" +
    "       TABLESPACE_NAME, PCT_FREE, null PCT_USED, INI_TRANS, MAX_TRANS,\n" +
    "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENT min_extents, MAX_EXTENT max_extents,\n" +
    "       PCT_INCREASE, FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL,\n" +
    "       COMPRESSION, PARTITION_NAME, HIGH_VALUE, PARAMETERS\n" +
    "from   sys.all_ind_partitions aip\n" +
    "where  aip.index_owner = ?\n" +
    "and    aip.index_name  = ?\n" +
    "order by aip.partition_position";

  static final String INDEX_SUBPARTITIONS_QUERY =
    "select /*OracleDictionaryQueries.ALL_INDEX_SUBPARTITIONS_QUERY*/\n" +
    "       PARTITION_NAME, SUBPARTITION_NAME, TABLESPACE_NAME, HIGH_VALUE\n" +
    "from   SYS.ALL_IND_SUBPARTITIONS\n" +
    "where  INDEX_OWNER = ?\n" +
    "and    INDEX_NAME  = ?\n" +
    "order by PARTITION_NAME, SUBPARTITION_POSITION";

  static final String DIRECTORY_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_DIRECTORY_QUERY*/\n"+
    "       DIRECTORY_PATH FROM SYS.ALL_DIRECTORIES WHERE OWNER = ? AND DIRECTORY_NAME = ? ";

  /**
   * Packs the XDB object id and its DDL time into one string, "id_julianSeconds", so a single
   * scalar subquery returns both. The outer query splits it at the first underscore and parses
   * each half back, the date with the same 'JSSSSS' mask used to format it. Binds: owner, then a
   * LIKE pattern on the schema URL.
   */
  static final String XML_SCHEMA_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_XML_SCHEMA_QUERY*/\n"
  + "   a.SCHEMA_URL OBJECT_NAME\n"
  + ",  'XML SCHEMA' OBJECT_TYPE\n"
  + ",  to_number(SUBSTR(a.ID_TIME, 1, INSTR(a.ID_TIME,'_')-1)) OBJECT_ID\n"
  + ",  to_date(SUBSTR(a.ID_TIME, INSTR(a.ID_TIME,'_')+1), 'JSSSSS') LAST_DDL_TIME\n"
  + "FROM ( SELECT X.SCHEMA_URL\n"
  + "       ,   ( SELECT O.OBJECT_ID||'_'||to_char(O.LAST_DDL_TIME,'JSSSSS')\n"
  + "             FROM SYS.ALL_OBJECTS O \n"
  + "             WHERE O.OWNER = 'XDB' \n"
  + "             AND   O.OBJECT_NAME = X.INT_OBJNAME ) ID_TIME\n"
  + "       FROM SYS.ALL_XML_SCHEMAS X \n"
  + "       WHERE X.OWNER = ? AND X.SCHEMA_URL LIKE ? ) a "
  ;

  static final String XML_SCHEMA_BY_ID_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_XML_SCHEMA_BY_ID_QUERY*/\n"
  + "       X.OWNER, X.SCHEMA_URL, O.LAST_DDL_TIME FROM SYS.ALL_XML_SCHEMAS X, SYS.ALL_OBJECTS O WHERE O.OBJECT_ID = ? AND O.OWNER='XDB' AND O.OBJECT_NAME = X.INT_OBJNAME "
  ;

  static final String XMLTYPE_COLUMN_PROPERTIES_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_XMLTYPE_COLUMN_PROPERTIES_QUERY*/ \n"
  + "       XTC.COLUMN_NAME, XTC.SCHEMA_OWNER, XTC.XMLSCHEMA, XTC.ELEMENT_NAME \n"
  + ",      XTC.STORAGE_TYPE, XTC.ANYSCHEMA, XTC.NONSCHEMA \n"
  + "FROM   SYS.ALL_XML_TAB_COLS XTC \n"
  + "WHERE  XTC.OWNER = ? \n"
  + "AND    XTC.TABLE_NAME = ?"
  ;

  static final String IDENTITY_COLUMN_PROPERTIES_QUERY =
          "SELECT /*OracleDictionaryQueries.ALL_IDENTITY_COLUMN_PROPERTIES_QUERY*/ \n"
          + "       GENERATION_TYPE FROM SYS.ALL_TAB_IDENTITY_COLS \n"
          + "WHERE  OWNER = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?"
          ;

  /**
   * Returns, ordered by name and line, the source text of row-level INSERT triggers on one table
   * that contain the marker text <<COLUMN_SEQUENCES>> anywhere in their source. Binds: owner, then
   * table name. The table name is tied to the trigger owner through T.TABLE_OWNER = S.OWNER.
   */
  static final String TABLE_COLSEQ_TRIGGERS_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_TABLE_COLSEQ_TRIGGERS_QUERY*/\n" +
    "       S.NAME, S.TEXT\n"+
    "FROM   SYS.ALL_SOURCE S\n"+
    "WHERE  S.OWNER = ? \n"+
    "AND    S.TYPE = 'TRIGGER'\n"+
    "AND EXISTS (SELECT 1\n"+
    "            FROM   SYS.ALL_TRIGGERS T\n"+
    "            WHERE  T.OWNER = S.OWNER\n"+
    "            AND    T.TABLE_NAME = ? \n"+
    "            AND    T.TRIGGER_NAME = S.NAME\n"+
    "            AND    T.TABLE_OWNER = S.OWNER\n"+
    "            AND    T.BASE_OBJECT_TYPE = 'TABLE'\n"+
    "            AND    T.TRIGGER_TYPE LIKE '%EACH ROW'\n"+
    "            AND    T.TRIGGERING_EVENT LIKE '%INSERT%'\n"+
    "            AND EXISTS (SELECT 1\n"+
    "                        FROM   SYS.ALL_SOURCE S2\n"+
    "                        WHERE  S2.OWNER = S.OWNER\n"+
    "                        AND    S2.NAME = S.NAME\n"+
    "                        AND    S2.TYPE = S2.TYPE\n"+
    "                        AND    S2.TEXT LIKE '%<<COLUMN_SEQUENCES>>%'\n"+
    "                        )\n" +
    "             )\n"+
    "ORDER BY S.NAME, S.LINE";

  /**
   * Binds: base object type, table owner, table-name LIKE pattern. TABLE and VIEW triggers are
   * filtered by name; SCHEMA and DATABASE triggers need a null table name. DATABASE triggers
   * ignore the owner bind.
   */
  static final String TRIGGERS_FOR_BASE_OBJECT_QUERY =
    "SELECT  /*OracleDictionaryQueries.ALL_TRIGGERS_FOR_BASE_OBJECT_QUERY*/\n"
  + "       O.OBJECT_TYPE, T.OWNER, T.TRIGGER_NAME, O.OBJECT_ID\n"
  + "FROM   SYS.ALL_TRIGGERS T\n"
  + ",      SYS.ALL_OBJECTS O\n"
  + "WHERE  T.BASE_OBJECT_TYPE = ?\n"
  + "AND    ( T.TABLE_OWNER = ? OR T.BASE_OBJECT_TYPE = 'DATABASE' )\n"
  + "AND    ( ( T.BASE_OBJECT_TYPE IN ( 'TABLE','VIEW') AND T.TABLE_NAME LIKE ? ) OR\n"
  + "         ( T.BASE_OBJECT_TYPE IN ( 'SCHEMA','DATABASE') AND T.TABLE_NAME IS NULL ) \n"
  + "       )\n"
  + "AND    O.OBJECT_TYPE = 'TRIGGER'\n"
  + "AND    O.OWNER = T.OWNER\n"
  + "AND    O.OBJECT_NAME = T.TRIGGER_NAME"
  ;

  static final String XML_SCHEMA_OBJECT_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_XML_SCHEMA_OBJECT_QUERY*/\n" +
    "       sys.xmltype.getClobVal(SCHEMA), INT_OBJNAME, LOCAL, QUAL_SCHEMA_URL FROM SYS.ALL_XML_SCHEMAS WHERE OWNER = ? AND SCHEMA_URL = ? "
  ;

  /**
   * Template text; <type>, <table> and <owner> must be replaced before the statement is prepared.
   * The remaining binds are owner, then a name LIKE pattern.
   */
  static final String OLITE_OBJECT_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_OLITE_OBJECT_QUERY*/\n" +
    "       <type>_NAME, '<type>', NULL OBJECT_ID, NULL LAST_DDL_TIME \n"+
    "FROM SYS.<table> \n" +
    "WHERE <owner> = ? AND <type>_NAME LIKE ?";

  static final String TIMESTAMP_BY_NAME_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_TIMESTAMP_BY_NAME_QUERY*/\n"+
    "       LAST_DDL_TIME FROM SYS.ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ? ";

  static final String TIMESTAMP_BY_ID_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_TIMESTAMP_BY_ID_QUERY*/\n"+
    "       LAST_DDL_TIME FROM SYS.ALL_OBJECTS WHERE OBJECT_ID = ? ";

  /**
   * Takes the later DDL time of the materialized view and the same-named table in its schema, so a
   * change to either counts. Binds: the materialized view's object id.
   */
  static final String TIMESTAMP_BY_ID_MVIEW_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_TIMESTAMP_BY_ID_MVIEW_QUERY*/\n"+
    "       GREATEST(T.LAST_DDL_TIME,MV.LAST_DDL_TIME) LAST_DDL_TIME FROM SYS.ALL_OBJECTS T ,   "+
    " SYS.ALL_OBJECTS MV WHERE MV.OBJECT_ID = ? AND   T.OWNER = MV.OWNER "+
    "AND   T.OBJECT_TYPE = 'TABLE' AND   T.OBJECT_NAME = MV.OBJECT_NAME";

  /**
   * Excludes objects whose id appears as PURGE_OBJECT in RECYCLEBIN, so a dropped object still in
   * the recycle bin yields no row and no timestamp. Binds: object id.
   */
  static final String TIMESTAMP_BY_ID_10g_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_TIMESTAMP_BY_ID_10g_QUERY*/\n"+
    "       AO.LAST_DDL_TIME FROM SYS.ALL_OBJECTS AO WHERE AO.OBJECT_ID = ? AND NOT EXISTS ( SELECT 1 FROM RECYCLEBIN RB WHERE RB.PURGE_OBJECT = AO.OBJECT_ID)";

  /**
   * The last bind must equal 'MATERIALIZED VIEW LOG' for any row to come back. This keeps the bind
   * order owner, name, type, the same as TIMESTAMP_BY_NAME_QUERY, while the lookup is by master
   * table name.
   */
  static final String TIMESTAMP_BY_NAME_QUERY_MATERIALIZED_VIEW_LOG =
    "SELECT /*OracleDictionaryQueries.ALL_TIMESTAMP_BY_NAME_QUERY_MATERIALIZED_VIEW_LOG*/\n"+
    "       SAO.LAST_DDL_TIME FROM SYS.ALL_OBJECTS SAO " +
    "    ,SYS.ALL_SNAPSHOT_LOGS MVL\n" +
    "WHERE SAO.OWNER = MVL.LOG_OWNER AND SAO.OBJECT_NAME = MVL.LOG_TABLE AND SAO.OBJECT_TYPE = 'TABLE' AND MVL.LOG_OWNER = ? AND MVL.MASTER = ? AND 'MATERIALIZED VIEW LOG' = ? ";

  /**
   * By-name form of TIMESTAMP_BY_ID_MVIEW_QUERY. Binds: owner, name, type.
   */
  static final String TIMESTAMP_BY_NAME_MVIEW_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_TIMESTAMP_BY_ID_MVIEW_QUERY*/\n"+
    "       GREATEST(T.LAST_DDL_TIME,MV.LAST_DDL_TIME) LAST_DDL_TIME FROM SYS.ALL_OBJECTS T ,   "+
    " SYS.ALL_OBJECTS MV WHERE MV.OWNER = ? AND   MV.OBJECT_NAME = ? AND   MV.OBJECT_TYPE = ? "+
    "AND   T.OWNER = MV.OWNER AND   T.OBJECT_TYPE = 'TABLE' AND   T.OBJECT_NAME = MV.OBJECT_NAME";

  static final String INDEX_METADATA_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_INDEX_METADATA_QUERY*/\n" +
    "       SYS.DBMS_METADATA.GET_XML('INDEX', ?, ?) XML\n" +
    "FROM   SYS.DUAL";

  private static final String USERS_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_USERS_QUERY*/ USERNAME, 'SCHEMA', NULL OBJECT_ID, NULL LAST_DDL_TIME FROM SYS.ALL_USERS WHERE USERNAME LIKE ? ";

  /**
   * The UNION always adds the current user, even with no received grants and whatever the LIKE
   * pattern is. UNION also removes a duplicate when the current user already matches.
   */
  private static final String VISIBLE_USERS_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_VISIBLE_USERS_QUERY*/ \n"+
    "U.USERNAME, 'SCHEMA', NULL OBJECT_ID, NULL LAST_DDL_TIME \n" +
    "FROM SYS.ALL_USERS U \n" +
    "WHERE EXISTS ( SELECT 1 \n" +
    "               FROM   SYS.ALL_TAB_PRIVS_RECD TPR \n" +
    "               WHERE  TPR.OWNER = U.USERNAME ) \n" +
    "AND U.USERNAME LIKE ? \n" +
    "UNION \n" +
    "SELECT USER, 'SCHEMA', NULL OBJECT_ID, NULL LAST_DDL_TIME FROM SYS.DUAL ";

  /**
   * Same as VISIBLE_USERS_QUERY, except the always-included row comes from
   * DBMS_UTILITY.OLD_CURRENT_USER instead of USER.
   */
  private static final String VISIBLE_DBLINK_USERS_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_VISIBLE_DBLINK_USERS_QUERY*/ \n" +
    "U.USERNAME, 'SCHEMA', NULL OBJECT_ID, NULL LAST_DDL_TIME \n"+
    "FROM SYS.ALL_USERS U \n" +
    "WHERE EXISTS ( SELECT 1 \n" +
    "               FROM   SYS.ALL_TAB_PRIVS_RECD TPR \n" +
    "               WHERE  TPR.OWNER = U.USERNAME ) \n" +
    "AND U.USERNAME LIKE ? \n" +
    "UNION \n" +
    "SELECT SYS.DBMS_UTILITY.OLD_CURRENT_USER, 'SCHEMA', NULL OBJECT_ID, \n" +
    "NULL LAST_DDL_TIME FROM SYS.DUAL " ;

  private static final String VISIBLE_DIRECTORIES_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_VISIBLE_DIRECTORIES_QUERY*/"+
    "        O.OBJECT_NAME, O.OBJECT_TYPE, O.OBJECT_ID, O.LAST_DDL_TIME "+
    "FROM  SYS.ALL_OBJECTS O "+
    "WHERE O.OWNER = ? AND O.OBJECT_TYPE = 'DIRECTORY' "+
    "AND O.OBJECT_NAME LIKE ? "+
    "AND EXISTS (SELECT 1 "+
    "            FROM   SYS.ALL_TAB_PRIVS TP "+
    "            WHERE  TP.TABLE_NAME = O.OBJECT_NAME "+
    "            AND    TP.TABLE_SCHEMA = O.OWNER "+
    "            AND    TP.GRANTEE = USER) ";

  /**
   * Sequences whose names begin with ISEQ$$_ are left out.
   */
  private static final String SEQUENCE_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_SEQUENCES_QUERY*/"+
    "        OBJECT_NAME, OBJECT_TYPE, OBJECT_ID, LAST_DDL_TIME "+
    "FROM  SYS.ALL_OBJECTS WHERE OWNER = ? AND OBJECT_TYPE = 'SEQUENCE' "+
    "AND OBJECT_NAME LIKE ? AND OBJECT_NAME NOT LIKE 'ISEQ$$_%' ";

  static final String PRIVS_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_PRIVS_QUERY*/\n"+
    "       PRIVILEGE FROM SYS.SESSION_PRIVS";

  static final String ROLES_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_ROLES_QUERY*/\n"+
    "       ROLE FROM SYS.SESSION_ROLES";

  /**
   * The parameter name is matched with exact case.
   */
  static final String PARTITIONING_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_PARTITIONING_QUERY*/\n"+
    "       VALUE FROM V$OPTION WHERE PARAMETER='Partitioning'";

  /**
   * Checks grants made to the current user, to PUBLIC, or to any role enabled in the session.
   * Binds: schema, object name.
   */
  static final String OBJECT_PRIV_CHECK =
    "SELECT /*OracleDictionaryQueries.OBJECT_ALTER_CHECK*/ \n"
  + "       PRIVILEGE \n"
  + "FROM SYS.ALL_TAB_PRIVS\n"
  + "WHERE TABLE_SCHEMA = ?\n"
  + "AND TABLE_NAME = ?\n"
  + "AND GRANTEE IN (SELECT USER FROM SYS.DUAL\n"
  + "                UNION ALL\n"
  + "                SELECT 'PUBLIC' FROM SYS.DUAL\n"
  + "                UNION ALL\n"
  + "                SELECT ROLE FROM SYS.SESSION_ROLES)";

  static final String SHARDED_USER_12c2_QUERY =
    "SELECT /*OracleDictionaryQueries.SHARDED_USER_12c2_QUERY*/\n"
  + "      ALL_SHARD \n"
  + "FROM  USER_USERS";

}
