package oracle.javatools.db.ora;

import oracle.javatools.db.dictionary.DictionaryQueries;

/*
 * SQL query string constants for reading Oracle data dictionary information
 * about tables, columns, constraints, comments, and nested or object-related
 * column details.
 */
class OracleDictionaryQueries extends DictionaryQueries
{
  /**
   * Both subpartition queries return rows grouped by partition and in position order inside each
   * partition. The 12c form adds five INMEMORY columns after the shared leading six.
   */
  static final String TABLE_PARTITION_LEVEL_SUBPARTITIONS_11g_QUERY = 
    "select /*OracleDictionaryQueries.ALL_TABLE_PARTITION_LEVEL_SUBPARTITIONS_11g_QUERY*/\n" +
    "       PARTITION_NAME, SUBPARTITION_NAME, TABLESPACE_NAME, HIGH_VALUE, \n" +
    "       COMPRESSION, COMPRESS_FOR \n" +
    "from   SYS.ALL_TAB_SUBPARTITIONS\n" +
    "where  TABLE_OWNER = ?\n" +
    "and    TABLE_NAME  = ?\n" +
    "order by PARTITION_NAME, SUBPARTITION_POSITION";

  static final String TABLE_PARTITION_LEVEL_SUBPARTITIONS_12c102_QUERY = 
    "select /*OracleDictionaryQueries.ALL_TABLE_PARTITION_LEVEL_SUBPARTITIONS_12C102_QUERY*/\n" +
    "       PARTITION_NAME, SUBPARTITION_NAME, TABLESPACE_NAME, HIGH_VALUE, \n" +
    "       COMPRESSION, COMPRESS_FOR, INMEMORY, INMEMORY_COMPRESSION, INMEMORY_PRIORITY, \n" +
    "       INMEMORY_DUPLICATE, INMEMORY_DISTRIBUTE \n" +
    "from   SYS.ALL_TAB_SUBPARTITIONS\n" +
    "where  TABLE_OWNER = ?\n" +
    "and    TABLE_NAME  = ?\n" +
    "order by PARTITION_NAME, SUBPARTITION_POSITION";

  /**
   * Returns one row per LOB column, but only for tables where PARTITIONED = 'NO'. Storage comes
   * from the current user's segments, so the third and fourth binds are owner and table, while the
   * first two are the user value and table name for the inner select. The outer join (+) still
   * returns LOB rows when no matching segment is visible, with null storage fields. The subquery's
   * US.PARTITION_NAME IS NULL filter keeps only non-partitioned LOB segments.
   */
  static final String TABLE_LOB_PARMATERS_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_TABLE_LOB_PARMATERS_QUERY*/ \n" +
    "       AL.COLUMN_NAME\n" +
    ",      AL.SEGMENT_NAME\n" +
    ",      AL.PCTVERSION\n" +
    ",      AL.IN_ROW\n" +
    ",      AL.CHUNK\n" +
    ",      AL.FREEPOOLS\n" +
    ",      AL.RETENTION\n" +
    ",      PS.TABLESPACE_NAME\n" +
    ",      AL.CACHE\n" +
    ",      AL.LOGGING\n" +
    ",      PS.INITIAL_EXTENT\n" +
    ",      PS.NEXT_EXTENT\n" +
    ",      PS.MIN_EXTENTS\n" +
    ",      PS.MAX_EXTENTS\n" +
    ",      PS.PCT_INCREASE\n" +
    ",      PS.FREELISTS\n" +
    ",      PS.FREELIST_GROUPS\n" +
    ",      PS.BUFFER_POOL\n" +
    "FROM   SYS.ALL_LOBS AL\n" +
    ",      SYS.ALL_TABLES T\n" +
    ",     (SELECT US.SEGMENT_NAME\n" +
    "       ,      US.TABLESPACE_NAME\n" +
    "       ,      US.INITIAL_EXTENT\n" +
    "       ,      US.NEXT_EXTENT\n" +
    "       ,      US.MIN_EXTENTS\n" +
    "       ,      US.MAX_EXTENTS\n" +
    "       ,      US.PCT_INCREASE\n" +
    "       ,      US.FREELISTS\n" +
    "       ,      US.FREELIST_GROUPS\n" +
    "       ,      US.BUFFER_POOL\n" +
    "       ,      US.PARTITION_NAME\n" +
    "       FROM   SYS.USER_SEGMENTS US\n" +
    "       ,      SYS.USER_LOBS UL\n" +
    "       WHERE  US.SEGMENT_NAME = UL.SEGMENT_NAME\n" +
    "       AND    US.PARTITION_NAME IS NULL\n" +
    "       AND    US.SEGMENT_TYPE = 'LOBSEGMENT'\n" +
    "       AND    USER = ?\n" +
    "       AND    UL.TABLE_NAME = ?\n" +
    "      ) PS\n" +
    "WHERE AL.OWNER = ?\n" +
    "AND   AL.TABLE_NAME = ?\n" +
    "AND   AL.OWNER = T.OWNER\n" +
    "AND   AL.TABLE_NAME = T.TABLE_NAME\n" +
    "AND   T.PARTITIONED = 'NO'\n" +
    "AND   AL.SEGMENT_NAME = PS.SEGMENT_NAME (+)" ;



  // -----------------------------------------------------------------------
  // ----- Column query strings for different versions of the database -----
  // -----------------------------------------------------------------------
  static final String COLUMN_ORACLE12c_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_COLUMN_ORACLE12c_QUERY*/\n" +
    "       C.COLUMN_NAME, C.DATA_TYPE, C.DATA_TYPE_OWNER,\n" +
    "       C.DATA_LENGTH, C.DATA_PRECISION, C.DATA_SCALE, C.NULLABLE,\n" +
    "       C.DEFAULT_LENGTH, C.CHAR_LENGTH, C.DATA_DEFAULT,\n" +
    "       CMT.COMMENTS\n" +
    "    , decode(C.CHAR_USED, 'B', 'BYTE', 'C', 'CHAR', null)\n" +
    "    , C.DATA_TYPE_MOD, C.VIRTUAL_COLUMN, C.IDENTITY_COLUMN, C.DEFAULT_ON_NULL\n" +
    "FROM\n" +
    "    sys.all_tab_cols c\n" + 
    "    LEFT JOIN SYS.ALL_COL_COMMENTS cmt ON c.owner = cmt.owner\n" +
    "                                AND c.table_name = cmt.table_name\n" +
    "                                    AND c.column_name = cmt.column_name\n" +
    "WHERE C.OWNER = :1  \n" +
    "AND C.TABLE_NAME = :2  \n" +
    "AND C.HIDDEN_COLUMN = 'NO'\n" +
    "ORDER BY C.COLUMN_ID\n";
    
  /**
   * Reads the comment through a scalar subquery, so a column with no comment row still appears,
   * with a null comment. The last two slots, for identity and default-on-null, are always null.
   */
  static final String COLUMN_ORACLE11g_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_COLUMN_ORACLE11g_QUERY*/\n" +
    "       C.COLUMN_NAME, C.DATA_TYPE, C.DATA_TYPE_OWNER, \n" +
    "       C.DATA_LENGTH, C.DATA_PRECISION, C.DATA_SCALE, C.NULLABLE, \n" +
    "       C.DEFAULT_LENGTH, C.CHAR_LENGTH, C.DATA_DEFAULT, \n" +
    "    ( SELECT CMT.COMMENTS FROM SYS.ALL_COL_COMMENTS CMT \n" +
    "      WHERE C.OWNER = CMT.OWNER \n" +
    "        AND C.TABLE_NAME = CMT.TABLE_NAME \n" +
    "        AND C.COLUMN_NAME = CMT.COLUMN_NAME) COMMENTS \n" +
    "    , decode(C.CHAR_USED, 'B', 'BYTE', 'C', 'CHAR', null) \n" +
    "    , C.DATA_TYPE_MOD, C.VIRTUAL_COLUMN, null, null \n" +
    "FROM SYS.ALL_TAB_COLS C \n" +
    "WHERE C.OWNER = ? AND C.TABLE_NAME = ? \n" +
    "AND   C.HIDDEN_COLUMN = 'NO' \n" +
    "ORDER BY C.COLUMN_ID\n";

  /**
   * Unlike the 11g and 12c forms, this uses an inner join to ALL_COL_COMMENTS, so a column with no
   * comment row is dropped.
   */
  static final String COLUMN_ORACLE9i_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_COLUMN_ORACLE9i_QUERY*/\n" +
    "       C.COLUMN_NAME, C.DATA_TYPE, C.DATA_TYPE_OWNER, \n" +
    "       C.DATA_LENGTH, C.DATA_PRECISION, C.DATA_SCALE, C.NULLABLE, \n" +
    "       C.DEFAULT_LENGTH, C.CHAR_LENGTH, C.DATA_DEFAULT, CMT.COMMENTS \n" +
    "    , decode(C.CHAR_USED, 'B', 'BYTE', 'C', 'CHAR', null) \n" +
    "    , C.DATA_TYPE_MOD, null, null, null \n" +
    "FROM SYS.ALL_TAB_COLS C, SYS.ALL_COL_COMMENTS CMT \n" +
    "WHERE C.OWNER = ? AND C.TABLE_NAME = ? \n" +
    "AND   C.OWNER = CMT.OWNER \n" +
    "AND   C.TABLE_NAME = CMT.TABLE_NAME \n" +
    "AND   C.COLUMN_NAME = CMT.COLUMN_NAME \n" +
    "AND   C.HIDDEN_COLUMN = 'NO' \n" +
    "ORDER BY C.COLUMN_ID\n";

  /**
   * Reads ALL_TAB_COLUMNS, which has no HIDDEN_COLUMN filter here. CHAR_COL_DECL_LENGTH fills the
   * char-length slot, and the char-used slot is always null.
   */
  static final String COLUMN_ORACLE8i_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_COLUMN_ORACLE8i_QUERY*/\n" + 
    "       C.COLUMN_NAME, DATA_TYPE, DATA_TYPE_OWNER, \n" +
    "       DATA_LENGTH, DATA_PRECISION, DATA_SCALE, NULLABLE, \n" +
    "       DEFAULT_LENGTH, CHAR_COL_DECL_LENGTH, DATA_DEFAULT, COMMENTS, null \n" +
    "       , null, null, null, null \n" +
    "FROM SYS.ALL_TAB_COLUMNS C, SYS.ALL_COL_COMMENTS CMT \n" +
    "WHERE C.OWNER = ? AND C.TABLE_NAME = ? \n" +
    "AND   C.OWNER = CMT.OWNER \n" +
    "AND   C.TABLE_NAME = CMT.TABLE_NAME \n" +
    "AND   C.COLUMN_NAME = CMT.COLUMN_NAME \n" +
    "ORDER BY COLUMN_ID \n";

  /**
   * DATA_LENGTH is selected twice, the second time filling the char-length slot.
   */
  static final String COLUMN_ORACLE8_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_COLUMN_ORACLE8_QUERY*/\n" +
    "       C.COLUMN_NAME, DATA_TYPE, DATA_TYPE_OWNER, \n" +
    "       DATA_LENGTH, DATA_PRECISION, DATA_SCALE, NULLABLE, \n" +
    "       DEFAULT_LENGTH, DATA_LENGTH, DATA_DEFAULT, COMMENTS, null \n" +
    "       , null, null, null, null \n" +
    "FROM SYS.ALL_TAB_COLUMNS C, SYS.ALL_COL_COMMENTS CMT \n" +
    "WHERE C.OWNER = ? \n" +
    "AND   C.TABLE_NAME = ? \n" +
    "AND   C.OWNER = CMT.OWNER \n" +
    "AND   C.TABLE_NAME = CMT.TABLE_NAME \n" +
    "AND   C.COLUMN_NAME = CMT.COLUMN_NAME \n" +
    "ORDER BY COLUMN_ID \n";

  /**
   * Also puts null in the DATA_TYPE_OWNER slot. Only the first and last of its lines end in a
   * newline, so the select list reaches the database on one line.
   */
  static final String COLUMN_ORACLE7_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_COLUMN_ORACLE7_QUERY*/\n" +
    "       C.COLUMN_NAME, DATA_TYPE, null, " +
    "       DATA_LENGTH, DATA_PRECISION, DATA_SCALE, NULLABLE, " +
    "       DEFAULT_LENGTH, DATA_LENGTH, DATA_DEFAULT, COMMENTS, null " +
    "       , null, null, null, null \n" +
    "FROM SYS.ALL_TAB_COLUMNS C, SYS.ALL_COL_COMMENTS CMT \n" +
    "WHERE C.OWNER = ? \n" +
    "AND   C.TABLE_NAME = ? \n" +
    "AND   C.OWNER = CMT.OWNER \n" +
    "AND   C.TABLE_NAME = CMT.TABLE_NAME \n" +
    "AND   C.COLUMN_NAME = CMT.COLUMN_NAME \n" +
    "ORDER BY COLUMN_ID \n";

  /**
   * Uses outer joins (+) on the comment table, so columns without a comment row are still
   * returned.
   */
  static final String COLUMN_OLITE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_COLUMN_OLITE_QUERY*/\n" + 
    "       C.COLUMN_NAME, DATA_TYPE, null, \n" +
    "       DATA_LENGTH, DATA_PRECISION, DATA_SCALE, NULLABLE, \n" +
    "       DEFAULT_LENGTH, DATA_LENGTH, DATA_DEFAULT, COMMENTS, null \n" +
    "       , null, null, null, null \n" +
    "FROM SYS.ALL_TAB_COLUMNS C, SYS.ALL_COL_COMMENTS CMT \n" +
    "WHERE C.OWNER = ? \n" +
    "AND   C.TABLE_NAME = ? \n" +
    "AND   C.OWNER = CMT.OWNER(+) \n" +
    "AND   C.TABLE_NAME = CMT.TABLE_NAME(+) \n" +
    "AND   C.COLUMN_NAME = CMT.COLUMN_NAME(+) \n" +
    "ORDER BY COLUMN_ID \n";
    
  // -----------------------------------------------------------------------------------------
  // ----- Constraint query strings for different versions of the database -----
  // -----------------------------------------------------------------------------------------
  static final String CONSTRAINT_ENTERPRISE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_CONSTRAINT_ENTERPRISE_QUERY*/\n" +
    "  A.CONSTRAINT_NAME, A.CONSTRAINT_TYPE, A.SEARCH_CONDITION, A.R_OWNER,  \n" +
    "  A.R_CONSTRAINT_NAME, A.DELETE_RULE, A.STATUS, A.GENERATED, \n" +
    "  NVL( A.INDEX_OWNER, A.OWNER ) INDEX_OWNER, A.INDEX_NAME, \n" +
    "  DECODE( A.INDEX_NAME, NULL, NULL, \n" +
    "    ( SELECT OBJECT_ID FROM SYS.ALL_OBJECTS AO \n" +
    "      WHERE AO.OBJECT_TYPE = 'INDEX' \n" +
    "        AND AO.OBJECT_NAME = A.INDEX_NAME \n" +
    "        AND AO.OWNER = NVL( A.INDEX_OWNER, A.OWNER ) ) ) INDEX_OBJECT_ID, \n" +
    "  DECODE( A.R_CONSTRAINT_NAME, NULL, NULL, \n" +
    "    ( SELECT ( SELECT BB.OBJECT_TYPE || BB.OBJECT_ID \n" +
    "               FROM SYS.ALL_OBJECTS BB \n" +
    "               WHERE AA.OWNER = BB.OWNER \n" +
    "               AND   AA.TABLE_NAME = BB.OBJECT_NAME \n" +
    "               AND   BB.OBJECT_TYPE IN ('TABLE', 'VIEW') ) \n" +
    "        || '#' || AA.TABLE_NAME \n" +
    "      FROM SYS.ALL_CONSTRAINTS AA \n" +
    "      WHERE AA.OWNER = A.R_OWNER \n" +
    "        AND AA.CONSTRAINT_TYPE IN ( 'P', 'U' ) \n" +
    "        AND AA.CONSTRAINT_NAME = A.R_CONSTRAINT_NAME ) ) ref_relation_info, \n" +
    "  B.COLUMN_NAME, A.DEFERRABLE, A.DEFERRED \n" +
    "FROM SYS.USER_CONSTRAINTS A, SYS.USER_CONS_COLUMNS B \n" +
    "WHERE A.OWNER = ? \n" +
    "AND A.TABLE_NAME = ? \n" +
    "AND A.CONSTRAINT_TYPE IN ( 'P', 'U', 'R', 'C' ) \n" +
    "AND A.CONSTRAINT_NAME = B.CONSTRAINT_NAME(+) \n" +
    "AND A.OWNER = B.OWNER(+) \n" +
    "ORDER BY B.POSITION";

  /**
   * Packs all key columns into one row per constraint instead of one row per column, so no ORDER
   * BY on position is needed. Each ';' inside a column name is doubled before joining with ';', so
   * a reader can split on single ';' and turn ';;' back into ';'. For example, columns A;B and C
   * join to "A;;B;C".
   */
  static final String CONSTRAINT_ENTERPRISE_QUERY_11g2 = 
    "SELECT /*OracleDictionaryQueries.ALL_CONSTRAINT_ENTERPRISE_QUERY*/\n" +
    "  A.CONSTRAINT_NAME, A.CONSTRAINT_TYPE, A.SEARCH_CONDITION, A.R_OWNER,  \n" +
    "  A.R_CONSTRAINT_NAME, A.DELETE_RULE, A.STATUS, A.GENERATED, \n" +
    "  NVL( A.INDEX_OWNER, A.OWNER ) INDEX_OWNER, A.INDEX_NAME, \n" +
    "  DECODE( A.INDEX_NAME, NULL, NULL, \n" +
    "    ( SELECT OBJECT_ID FROM SYS.ALL_OBJECTS AO \n" +
    "      WHERE AO.OBJECT_TYPE = 'INDEX' \n" +
    "        AND AO.OBJECT_NAME = A.INDEX_NAME \n" +
    "        AND AO.OWNER = NVL( A.INDEX_OWNER, A.OWNER ) ) ) INDEX_OBJECT_ID, \n" +
    "  DECODE( A.R_CONSTRAINT_NAME, NULL, NULL, \n" +
    "    ( SELECT ( SELECT BB.OBJECT_TYPE || BB.OBJECT_ID \n" +
    "               FROM SYS.ALL_OBJECTS BB \n" +
    "               WHERE AA.OWNER = BB.OWNER \n" +
    "               AND   AA.TABLE_NAME = BB.OBJECT_NAME \n" +
    "               AND   BB.OBJECT_TYPE IN ('TABLE', 'VIEW') ) \n" +
    "        || '#' || AA.TABLE_NAME \n" +
    "      FROM SYS.ALL_CONSTRAINTS AA \n" +
    "      WHERE AA.OWNER = A.R_OWNER \n" +
    "        AND AA.CONSTRAINT_TYPE IN ( 'P', 'U' ) \n" +
    "        AND AA.CONSTRAINT_NAME = A.R_CONSTRAINT_NAME ) ) ref_relation_info, \n" +
    "  ( SELECT LISTAGG( REPLACE( B.COLUMN_NAME, ';', ';;' ), ';' ) \n" +
    "               WITHIN GROUP (ORDER BY B.POSITION) \n" +
    "      FROM SYS.USER_CONS_COLUMNS B \n" +
    "      WHERE A.CONSTRAINT_NAME = B.CONSTRAINT_NAME \n" +
    "        AND A.OWNER = B.OWNER ) concatcols, \n" +
    "  A.DEFERRABLE, A.DEFERRED \n" +
    "FROM SYS.USER_CONSTRAINTS A \n" +
    "WHERE A.OWNER = ? \n" +
    "AND A.TABLE_NAME = ? \n" +
    "AND A.CONSTRAINT_TYPE IN ( 'P', 'U', 'R', 'C' ) \n";

  /**
   * Same as the 11g2 form, except that SYS_HASHVAL is left out of the joined column list. The
   * select list keeps the same order and count, so the same reader code can use either query.
   */
  static final String CONSTRAINT_ENTERPRISE_QUERY_12c2 = 
    "SELECT /*OracleDictionaryQueries.ALL_CONSTRAINT_ENTERPRISE_QUERY*/ \n" +
    "  A.CONSTRAINT_NAME, A.CONSTRAINT_TYPE, A.SEARCH_CONDITION, A.R_OWNER,  \n" +
    "  A.R_CONSTRAINT_NAME, A.DELETE_RULE, A.STATUS, A.GENERATED, \n" +
    "  NVL( A.INDEX_OWNER, A.OWNER ) INDEX_OWNER, A.INDEX_NAME, \n" +
    "  DECODE( A.INDEX_NAME, NULL, NULL, \n" +
    "    ( SELECT OBJECT_ID FROM SYS.ALL_OBJECTS AO \n" +
    "      WHERE AO.OBJECT_TYPE = 'INDEX' \n" +
    "        AND AO.OBJECT_NAME = A.INDEX_NAME \n" +
    "        AND AO.OWNER = NVL( A.INDEX_OWNER, A.OWNER ) ) ) INDEX_OBJECT_ID, \n" +
    "  DECODE( A.R_CONSTRAINT_NAME, NULL, NULL, \n" +
    "    ( SELECT ( SELECT BB.OBJECT_TYPE || BB.OBJECT_ID \n" +
    "               FROM SYS.ALL_OBJECTS BB \n" +
    "               WHERE AA.OWNER = BB.OWNER \n" +
    "               AND   AA.TABLE_NAME = BB.OBJECT_NAME \n" +
    "               AND   BB.OBJECT_TYPE IN ('TABLE', 'VIEW') ) \n" +
    "        || '#' || AA.TABLE_NAME \n" +
    "      FROM SYS.ALL_CONSTRAINTS AA \n" +
    "      WHERE AA.OWNER = A.R_OWNER \n" +
    "        AND AA.CONSTRAINT_TYPE IN ( 'P', 'U' ) \n" +
    "        AND AA.CONSTRAINT_NAME = A.R_CONSTRAINT_NAME ) ) ref_relation_info, \n" +
    "  ( SELECT LISTAGG( REPLACE( B.COLUMN_NAME, ';', ';;' ), ';' ) \n" +
    "               WITHIN GROUP (ORDER BY B.POSITION) \n" +
    "      FROM SYS.USER_CONS_COLUMNS B \n" +
    "      WHERE A.CONSTRAINT_NAME = B.CONSTRAINT_NAME \n" +
    "        AND A.OWNER = B.OWNER and B.COLUMN_NAME != 'SYS_HASHVAL' ) concatcols, \n" +
    "  A.DEFERRABLE, A.DEFERRED \n" +
    "FROM SYS.USER_CONSTRAINTS A \n" +
    "WHERE A.OWNER = ? \n" +
    "AND A.TABLE_NAME = ? \n" +
    "AND A.CONSTRAINT_TYPE IN ( 'P', 'U', 'R', 'C' ) \n";

  /**
   * Keeps the enterprise select list, filling values it does not read with constants or nulls.
   * GENERATED is always 'GENERATED NAME', and the index fields, DEFERRABLE and DEFERRED are always
   * null. The inner join to ALL_CONS_COLUMNS drops constraints that have no column rows.
   */
  static final String CONSTRAINT_OLITE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_CONSTRAINT_OLITE_QUERY*/\n" +
    "        A.CONSTRAINT_NAME, A.CONSTRAINT_TYPE, A.SEARCH_CONDITION, A.R_OWNER, \n" +
    "        A.R_CONSTRAINT_NAME, A.DELETE_RULE, A.STATUS, 'GENERATED NAME' GENERATED, \n" +
    "        NULL INDEX_OWNER, NULL INDEX_NAME, NULL INDEX_OBJECT_ID, \n" +
    "        ( SELECT 'TABLE#' || AA.TABLE_NAME \n" +
    "          FROM SYS.ALL_CONSTRAINTS AA \n" +
    "             , SYS.ALL_TABLES      BB \n" +
    "          WHERE AA.OWNER = A.R_OWNER  \n" +
    "          AND   AA.CONSTRAINT_NAME = A.R_CONSTRAINT_NAME \n" +
    "          AND   AA.OWNER = BB.OWNER  \n" +
    "          AND   AA.TABLE_NAME = BB.TABLE_NAME \n" +
    "         UNION\n" +
    "          SELECT 'VIEW#' || AA.TABLE_NAME \n" +
    "          FROM SYS.ALL_CONSTRAINTS AA \n" +
    "             , SYS.ALL_VIEWS       BB \n" +
    "          WHERE AA.OWNER = A.R_OWNER  \n" +
    "          AND   AA.CONSTRAINT_NAME = A.R_CONSTRAINT_NAME \n" +
    "          AND   AA.OWNER = BB.OWNER  \n" +
    "          AND   AA.TABLE_NAME = BB.VIEW_NAME           ) ref_relation_info,\n" +
    "        B.COLUMN_NAME, null DEFERRABLE, null DEFERRED \n" +
    "FROM SYS.ALL_CONSTRAINTS  A,  \n" +
    "     SYS.ALL_CONS_COLUMNS B  \n" +
    "WHERE A.OWNER           = ?  \n" +
    "AND   A.TABLE_NAME      = ?  \n" +
    "AND   A.OWNER           = B.OWNER  \n" +
    "AND   A.CONSTRAINT_NAME = B.CONSTRAINT_NAME  \n" +
    "ORDER BY B.POSITION \n";
    
  /**
   * The third bind filters on TABLE_TYPE, so one query serves every object type listed in
   * ALL_TAB_COMMENTS.
   */
  static final String TABLE_COMMENT_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_TABLE_COMMENT_QUERY*/\n" +
    "       COMMENTS FROM SYS.ALL_TAB_COMMENTS WHERE OWNER = ? AND TABLE_NAME = ? AND TABLE_TYPE = ?";

  /**
   * Reads from ALL_MVIEW_COMMENTS, taking only owner and view name, with no type bind.
   */
  static final String MVIEW_COMMENT_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_MVIEW_COMMENT_QUERY*/\n" +
    "       COMMENTS FROM SYS.ALL_MVIEW_COMMENTS WHERE OWNER = ? AND MVIEW_NAME = ?";

  /**
   * Needs owner, parent table and parent column, and returns no row when the column has no nested
   * table. RETURN_TYPE is trimmed before it is returned.
   */
  static final String COLUMN_NESTED_TAB_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_COLUMN_NESTED_TAB_QUERY*/\n" +
    "       ANT.TABLE_NAME NESTED_TABLE \n" +
    ",      TRIM(ANT.RETURN_TYPE) \n" +
    "FROM   SYS.ALL_NESTED_TABLES ANT \n" +
    "WHERE  ANT.OWNER = ? \n" +
    "AND    ANT.PARENT_TABLE_NAME = ? \n" +
    "AND    ANT.PARENT_TABLE_COLUMN = ? \n" ;

  /**
   * The outer joins keep the column row when it has no LOB storage, so SEGMENT_NAME is null there
   * rather than the row being missing.
   */
  static final String COLUMN_VARRAY_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_COLUMN_VARRAY_QUERY*/\n" +
    "       AL.SEGMENT_NAME \n" +
    "FROM   SYS.ALL_TAB_COLUMNS ATC \n" +
    ",      SYS.ALL_LOBS AL \n" +
    "WHERE  ATC.OWNER = ? \n" +
    "AND    ATC.TABLE_NAME = ? \n" +
    "AND    ATC.COLUMN_NAME = ? \n" +
    "AND    AL.OWNER(+) = ATC.OWNER \n" +
    "AND    AL.TABLE_NAME(+) = ATC.TABLE_NAME \n" +
    "AND    AL.COLUMN_NAME(+) = ATC.COLUMN_NAME \n";

  /**
   * Returns no row when the REF column has no scope table, because null scope names are filtered
   * out.
   */
  static final String REF_COLUMN_SCOPE = 
    "SELECT /*OracleDictionaryQueries.ALL_REF_COLUMN_SCOPE*/\n" +
    "       SCOPE_TABLE_OWNER\n" +
    ",      SCOPE_TABLE_NAME\n" +
    "FROM   SYS.ALL_REFS\n" +
    "WHERE  OWNER = ?\n" +
    "AND    TABLE_NAME = ?\n" +
    "AND    COLUMN_NAME = ?\n" +
    "AND    SCOPE_TABLE_NAME IS NOT NULL\n";

}
