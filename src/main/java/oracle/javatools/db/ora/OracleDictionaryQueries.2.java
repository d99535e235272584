package oracle.javatools.db.ora;
import oracle.javatools.db.dictionary.DictionaryQueries;

// SQL query string constants used to read table, partition, subpartition and LOB
// storage metadata from Oracle dictionary views.
class OracleDictionaryQueries extends DictionaryQueries
{

    /**
     * Reads per-column in-memory settings from V$IM_COLUMN_LEVEL, a V$ view rather than an ALL_
     * dictionary view. Binds are owner then table name.
     */
    static final String TABLE_IM_SELECTIVE_COLUMNS_QUERY =
            "SELECT /**OracleDictionaryQueries.TABLE_IM_SELECTIVE_COLUMNS_QUERY*/\n" +
            " COLUMN_NAME, INMEMORY_COMPRESSION \n" +
            "FROM V$IM_COLUMN_LEVEL \n" +
            "WHERE OWNER = ? AND TABLE_NAME = ?";

    /**
     * Outer-joins ALL_PART_TABLES so non-partitioned tables still return their row.
     * TABLESPACE_SET_NAME comes from the partition default tablespace only when SHARDED is 'Y' and
     * is null otherwise. Column order matches the 12c102 query, plus this one trailing column.
     */
    static final String TABLE_PROPERTIES_ORACLE12c201_QUERY = 
            "SELECT /*OracleDictionaryQueries.ALL_TABLE_PROPERTIES_QUERY(SYS.ALL_TABLES)*/\n" +
            "       A.TABLESPACE_NAME, A.PCT_FREE, A.PCT_USED, A.INI_TRANS, A.MAX_TRANS,\n" +
            "       A.INITIAL_EXTENT, A.NEXT_EXTENT, A.MIN_EXTENTS, A.MAX_EXTENTS, A.PCT_INCREASE,\n" +
            "       A.FREELISTS, A.FREELIST_GROUPS, A.LOGGING, A.BUFFER_POOL, A.COMPRESSION,\n" +
            "       A.COMPRESS_FOR, A.DEGREE, A.CACHE, A.INMEMORY, A.INMEMORY_COMPRESSION, \n" + 
            "       A.INMEMORY_PRIORITY, A.INMEMORY_DISTRIBUTE, A.INMEMORY_DUPLICATE, \n" + 
            "       CASE WHEN A.SHARDED='Y' THEN P.DEF_TABLESPACE_NAME ELSE NULL END AS TABLESPACE_SET_NAME \n" +
            "FROM  SYS.ALL_TABLES A, SYS.ALL_PART_TABLES P\n" +
            "WHERE A.TABLE_NAME = P.TABLE_NAME(+) AND A.OWNER = P.OWNER(+) AND A.OWNER = ? AND A.TABLE_NAME = ?";

    static final String TABLE_PROPERTIES_ORACLE12c102_QUERY =
            "SELECT /*OracleDictionaryQueries.ALL_TABLE_PROPERTIES_QUERY(SYS.ALL_TABLES)*/\n" +
            "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
            "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, PCT_INCREASE,\n" +
            "       FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL, COMPRESSION,\n" +
            "       COMPRESS_FOR, DEGREE, CACHE, INMEMORY, INMEMORY_COMPRESSION, \n" + 
            "       INMEMORY_PRIORITY, INMEMORY_DISTRIBUTE, INMEMORY_DUPLICATE \n" +
            "FROM  SYS.ALL_TABLES\n" +
            "WHERE OWNER = ? AND TABLE_NAME = ?";

    static final String TABLE_PROPERTIES_ORACLE11_QUERY =
            "SELECT /*OracleDictionaryQueries.ALL_TABLE_PROPERTIES_QUERY(SYS.ALL_TABLES)*/\n" +
            "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
            "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, PCT_INCREASE,\n" +
            "       FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL, COMPRESSION,\n" +
            "       COMPRESS_FOR, DEGREE, CACHE\n" +
            "FROM  SYS.ALL_TABLES\n" +
            "WHERE OWNER = ? AND TABLE_NAME = ?";

    /**
     * From this query down to OLITE, each older variant keeps all 18 columns in the same order and
     * selects null, or a constant, for columns that variant does not read. This lets one reader
     * work by position or by name across versions.
     */
    static final String TABLE_PROPERTIES_ORACLE10_QUERY =
            "SELECT /*OracleDictionaryQueries.ALL_TABLE_PROPERTIES_ORACLE10_QUERY(SYS.ALL_TABLES)*/\n" +
            "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
            "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, PCT_INCREASE,\n" +
            "       FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL, COMPRESSION,\n" +
            "       null COMPRESS_FOR, DEGREE, CACHE\n" +
            "FROM  SYS.ALL_TABLES\n" +
            "WHERE OWNER = ? AND TABLE_NAME = ?";

    static final String TABLE_PROPERTIES_ORACLE9_QUERY =
            "SELECT /*OracleDictionaryQueries.ALL_TABLE_PROPERTIES_ORACLE9_QUERY(SYS.ALL_TABLES)*/\n" +
            "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
            "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, PCT_INCREASE,\n" +
            "       FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL, null COMPRESSION,\n" +
            "       null COMPRESS_FOR, DEGREE, CACHE\n" +
            "FROM  SYS.ALL_TABLES\n" +
            "WHERE OWNER = ? AND TABLE_NAME = ?";

    static final String TABLE_PROPERTIES_ORACLE8_QUERY =
            "SELECT /*OracleDictionaryQueries.ALL_TABLE_PROPERTIES_ORACLE8_QUERY*/\n" +
            "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
            "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, PCT_INCREASE,\n" +
            "       FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL, null COMPRESSION,\n" +
            "       null COMPRESS_FOR, DEGREE, CACHE\n" +
            "FROM  SYS.ALL_TABLES\n" +
            "WHERE OWNER = ? AND TABLE_NAME = ?";

    /**
     * The placeholder column is aliased COMPRESSION_FOR, not COMPRESS_FOR as in the other
     * table-property queries, so a reader that fetches that column by name would not find it here.
     * DEGREE is the constant 1.
     */
    static final String TABLE_PROPERTIES_ORACLE7_QUERY =
            "SELECT /*OracleDictionaryQueries.ALL_TABLE_PROPERTIES_ORACLE7_QUERY*/\n" +
            "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
            "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, PCT_INCREASE,\n" +
            "       FREELISTS, FREELIST_GROUPS, null LOGGING, null BUFFER_POOL, null COMPRESSION,\n" +
            "       null COMPRESSION_FOR, 1 DEGREE, CACHE \n" +
            "FROM  SYS.ALL_TABLES\n" +
            "WHERE OWNER = ? AND TABLE_NAME = ?";

    static final String TABLE_PROPERTIES_OLITE_QUERY =
            "SELECT /*OracleDictionaryQueries.ALL_TABLE_PROPERTIES_OLITE_QUERY*/\n" +
            "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
            "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, PCT_INCREASE,\n" +
            "       null FREELISTS, null FREELIST_GROUPS, null LOGGING,\n" +
            "       null BUFFER_POOL, null COMPRESSION, null COMPRESS_FOR, null DEGREE, null CACHE \n" +
            "FROM  SYS.ALL_TABLES\n" +
            "WHERE OWNER = ? AND TABLE_NAME = ?";

    static final String TABLE_EXTERNAL_TAB_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_EXTERNAL_TAB_QUERY*/\n" +
        "       TYPE_NAME, REJECT_LIMIT, ACCESS_TYPE, ACCESS_PARAMETERS, PROPERTY, \n" +
        "       DEFAULT_DIRECTORY_OWNER, DEFAULT_DIRECTORY_NAME \n" +
        "from   SYS.ALL_EXTERNAL_TABLES \n" +
        "where  OWNER = ? \n" +
        "and    TABLE_NAME = ? \n";

    /**
     * Keeps the same seven-column layout as TABLE_EXTERNAL_TAB_QUERY, returning a null in the
     * PROPERTY position so rows can be read by position on either query.
     */
    static final String TABLE_EXTERNAL_TAB_ORACLE9i_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_EXTERNAL_TAB_ORACLE9i_QUERY*/\n" +
        "       TYPE_NAME, REJECT_LIMIT, ACCESS_TYPE, ACCESS_PARAMETERS, null, \n" +
        "       DEFAULT_DIRECTORY_OWNER, DEFAULT_DIRECTORY_NAME \n" +
        "from   SYS.ALL_EXTERNAL_TABLES \n" +
        "where  OWNER = ? \n" +
        "and    TABLE_NAME = ? \n";

    static final String TABLE_EXT_LOCATIONS_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_EXT_LOCATIONS_QUERY*/\n" +
        "       LOCATION, DIRECTORY_OWNER, DIRECTORY_NAME \n" +
        "from   SYS.ALL_EXTERNAL_LOCATIONS \n" +
        "where  OWNER = ?\n" +
        "and    TABLE_NAME = ?\n";

    /**
     * Reads an IOT's segment storage from its top-level index row, which is why PCT_USED is
     * returned as null to keep the column positions of the table queries. This field and the next
     * two are not final, so they can be reassigned at runtime.
     */
    static String TABLE_IOT_STORAGE_PROPERTIES_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_IOT_STORAGE_PROPERTIES_QUERY*/\n" +
        "       TABLESPACE_NAME, PCT_FREE, null PCT_USED, INI_TRANS, MAX_TRANS,\n" +
        "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, PCT_INCREASE,\n" +
        "       FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL, TEMPORARY, DURATION\n" +
        "from  SYS.ALL_INDEXES \n" +
        "where OWNER = ? AND TABLE_NAME = ? AND INDEX_TYPE = 'IOT - TOP'";

    static String TABLE_IOT_INDEX_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_IOT_INDEX_QUERY*/\n" +
        "       PCT_THRESHOLD, PREFIX_LENGTH, INCLUDE_COLUMN\n" +
        "from   SYS.ALL_INDEXES\n" +
        "where  OWNER = ?\n" +
        "and    INDEX_NAME = ?";

    /**
     * Returns the IOT's mapping and overflow segments, matched by IOT_NAME rather than TABLE_NAME.
     * The LIKE 'IOT_%' filter uses "_" as a single-character wildcard, so any IOT_TYPE of the form
     * IOT plus one character plus more text matches, not just a literal underscore.
     */
    static String TABLE_IOT_MAPPING_AND_OVERFLOW_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_IOT_MAPPING_AND_OVERFLOW_QUERY*/\n" +
        "       TABLE_NAME, IOT_TYPE, TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
        "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, PCT_INCREASE,\n" +
        "       FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL\n" +
        "from   SYS.ALL_TABLES\n" +
        "where  OWNER = ?\n" +
        "and    IOT_NAME = ?\n" +
        "and    IOT_TYPE like 'IOT_%'";

    /**
     * Returns a row of 1 for each column whose type is a collection type owned by the table's
     * owner; no row means none. Types in other schemas are not matched because of t.owner =
     * c.owner.
     */
    static final String TABLE_REFS_COLLECTION =
        "select /*OracleDictionaryQueries.ALL_TABLE_REFS_COLLECTION*/\n" +
        "       1\n" +
        "from sys.all_tab_columns c\n" +
        "where c.owner=?\n" +
        "and   c.table_name=?\n" +
        "and exists ( select 1 from sys.all_types t\n" +
        "             where  t.owner = c.owner\n" +
        "             and    t.type_name = c.data_type\n" +
        "             and    t.typecode like '%COLLECTION' )";

    /**
     * Produces one row per partition key column, ordered by position, with the partitioning types
     * repeated on every row. A table with no matching key-column rows returns nothing.
     */
    static final String TABLE_PARTITIONS_TYPE_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_PARTITIONS_TYPE_QUERY*/\n" +
        "       apt.partitioning_type, apt.subpartitioning_type, apkc.column_name\n" +
        "from   sys.all_part_tables apt, sys.all_part_key_columns apkc\n" +
        "where  apt.owner = ?\n" +
        "and    apt.table_name = ?\n" +
        "and    apkc.owner = apt.owner\n" +
        "and    apkc.name  = apt.table_name\n" +
        "and    apkc.object_type = 'TABLE'\n" +
        "order by apkc.column_position";

    /**
     * The 11g form adds ref_ptn_constraint_name as a fourth column; it reuses the same SQL comment
     * tag as the base query.
     */
    static final String TABLE_PARTITIONS_TYPE_11G_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_PARTITIONS_TYPE_QUERY*/\n" +
        "       apt.partitioning_type, apt.subpartitioning_type, apkc.column_name, apt.ref_ptn_constraint_name\n" +
        "from   sys.all_part_tables apt, sys.all_part_key_columns apkc\n" +
        "where  apt.owner = ?\n" +
        "and    apt.table_name = ?\n" +
        "and    apkc.owner = apt.owner\n" +
        "and    apkc.name  = apt.table_name\n" +
        "and    apkc.object_type = 'TABLE'\n" +
        "order by apkc.column_position";

    /**
     * Reads partition-level defaults from ALL_PART_TABLES and aliases them to the plain storage
     * column names so the same reader can handle them. The 'DEFAULT' text, 0 freelist counts and
     * 'NONE' logging all become null, so a value that was never set reads as absent rather than as
     * a literal.
     */
    static final String PARTITIONED_TABLE_DEFAULT_STORAGE_PROPERTIES_QUERY =
        "select /*OracleDictionaryQueries.ALL_PARTITIONED_TABLE_DEFAULT_STORAGE_PROPERTIES_QUERY*/\n" +
        "       def_tablespace_name TABLESPACE_NAME,\n" +
        "       def_pct_free PCT_FREE, def_pct_used PCT_USED,\n" +
        "       def_ini_trans INI_TRANS, def_max_trans MAX_TRANS,\n" +
        "       decode(def_initial_extent, 'DEFAULT', null, def_initial_extent) INITIAL_EXTENT,\n" +
        "       decode(def_next_extent, 'DEFAULT', null, def_next_extent) NEXT_EXTENT,\n" +
        "       decode(def_min_extents, 'DEFAULT', null, def_min_extents) MIN_EXTENTS,\n" +
        "       decode(def_max_extents, 'DEFAULT', null, def_max_extents) MAX_EXTENTS,\n" +
        "       decode(def_pct_increase, 'DEFAULT', null, def_pct_increase) PCT_INCREASE,\n" +
        "       decode(def_freelists, 0, null, def_freelists) FREELISTS,\n" +
        "       decode(def_freelist_groups, 0, null, def_freelist_groups) FREELIST_GROUPS,\n" +
        "       decode(def_logging, 'NONE', null, def_logging) LOGGING,\n" +
        "       def_buffer_pool BUFFER_POOL\n" +
        "from   sys.all_part_tables\n" +
        "where  owner = ?\n" +
        "and    table_name = ?\n" ;

    /**
     * Same shape and decoding as the partitioned-table defaults, but read from ALL_PART_INDEXES by
     * index name. PCT_USED is always null, matching the IOT storage query.
     */
    static final String PARTITIONED_IOT_DEFAULT_STORAGE_PROPERTIES_QUERY =
        "select /*OracleDictionaryQueries.ALL_PARTITIONED_IOT_DEFAULT_STORAGE_PROPERTIES_QUERY*/\n" +
        "       def_tablespace_name TABLESPACE_NAME,\n" +
        "       def_pct_free PCT_FREE, null PCT_USED,\n" +
        "       def_ini_trans INI_TRANS, def_max_trans MAX_TRANS,\n" +
        "       decode(def_initial_extent, 'DEFAULT', null, def_initial_extent) INITIAL_EXTENT,\n" +
        "       decode(def_next_extent, 'DEFAULT', null, def_next_extent) NEXT_EXTENT,\n" +
        "       decode(def_min_extents, 'DEFAULT', null, def_min_extents) MIN_EXTENTS,\n" +
        "       decode(def_max_extents, 'DEFAULT', null, def_max_extents) MAX_EXTENTS,\n" +
        "       decode(def_pct_increase, 'DEFAULT', null, def_pct_increase) PCT_INCREASE,\n" +
        "       decode(def_freelists, 0, null, def_freelists) FREELISTS,\n" +
        "       decode(def_freelist_groups, 0, null, def_freelist_groups) FREELIST_GROUPS,\n" +
        "       decode(def_logging, 'NONE', null, def_logging) LOGGING,\n" +
        "       def_buffer_pool BUFFER_POOL\n" +
        "from   sys.all_part_indexes\n" +
        "where  owner = ?\n" +
        "and    index_name = ?\n" ;

    /**
     * Partition rows come back in partition_position order, which is the order their HIGH_VALUE
     * bounds must keep. min_extent and max_extent are aliased to the plural names used by the
     * other storage queries.
     */
    static final String TABLE_PARTITIONS_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_PARTITIONS_QUERY*/\n" +
        "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
        "       INITIAL_EXTENT, NEXT_EXTENT, min_extent MIN_EXTENTS, max_extent MAX_EXTENTS,\n" +
        "       PCT_INCREASE, FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL,\n" +
        "       PARTITION_NAME, HIGH_VALUE\n" +
        "from   sys.all_tab_partitions atp\n" +
        "where  atp.table_owner = ?\n" +
        "and    atp.table_name  = ?\n" +
        "order by atp.partition_position";

    /**
     * Same as TABLE_PARTITIONS_QUERY with COMPRESSION and COMPRESS_FOR appended after HIGH_VALUE;
     * earlier column positions are unchanged.
     */
    static final String TABLE_PARTITIONS_11g_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_PARTITIONS_11g_QUERY*/\n" +
        "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
        "       INITIAL_EXTENT, NEXT_EXTENT, min_extent MIN_EXTENTS, max_extent MAX_EXTENTS,\n" +
        "       PCT_INCREASE, FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL,\n" +
        "       PARTITION_NAME, HIGH_VALUE, COMPRESSION, COMPRESS_FOR \n"+
        "from   sys.all_tab_partitions atp\n" +
        "where  atp.table_owner = ?\n" +
        "and    atp.table_name  = ?\n" +
        "order by atp.partition_position";

    /**
     * Extends the 11g partition query with five in-memory columns appended at the end.
     */
    static final String TABLE_PARTITIONS_12c102_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_PARTITIONS_12c102_QUERY*/\n" +
        "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
        "       INITIAL_EXTENT, NEXT_EXTENT, min_extent MIN_EXTENTS, max_extent MAX_EXTENTS,\n" +
        "       PCT_INCREASE, FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL,\n" +
        "       PARTITION_NAME, HIGH_VALUE, COMPRESSION, COMPRESS_FOR, INMEMORY, \n" +
        "       INMEMORY_COMPRESSION, INMEMORY_PRIORITY, INMEMORY_DISTRIBUTE, INMEMORY_DUPLICATE\n"+
        "from   sys.all_tab_partitions atp\n" +
        "where  atp.table_owner = ?\n" +
        "and    atp.table_name  = ?\n" +
        "order by atp.partition_position";

    /**
     * Ordered by partition, then column, so all LOB columns of one partition come together. Unlike
     * the partitioned-table defaults, FREELISTS here maps 'DEFAULT', not 0, to null.
     */
    static final String TABLE_LOB_PARTITIONS_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_LOB_PARTITIONS_QUERY*/\n" +
        "       COLUMN_NAME, PARTITION_NAME NAME, LOB_PARTITION_NAME LOB_SEGMENT_NAME, CHUNK,\n" +
        "       PCTVERSION, CACHE, IN_ROW, TABLESPACE_NAME, LOGGING, BUFFER_POOL,\n" +
        "       decode(INITIAL_EXTENT, 'DEFAULT', null, INITIAL_EXTENT) INITIAL_EXTENT,\n" +
        "       decode(NEXT_EXTENT, 'DEFAULT', null, NEXT_EXTENT) NEXT_EXTENT,\n" +
        "       decode(MIN_EXTENTS, 'DEFAULT', null, MIN_EXTENTS) MIN_EXTENTS,\n" +
        "       decode(MAX_EXTENTS, 'DEFAULT', null, MAX_EXTENTS) MAX_EXTENTS,\n" +
        "       decode(PCT_INCREASE, 'DEFAULT', null, PCT_INCREASE) PCT_INCREASE,\n" +
        "       decode(FREELISTS, 'DEFAULT', null, FREELISTS) FREELISTS,\n" +
        "       decode(FREELIST_GROUPS, 'DEFAULT', null, FREELIST_GROUPS) FREELIST_GROUPS\n" +
        "from   SYS.ALL_LOB_PARTITIONS\n" +
        "where  TABLE_OWNER = ?\n" +
        "and    TABLE_NAME  = ?\n" +
        "order by PARTITION_POSITION, COLUMN_NAME";

    /**
     * Mirrors the LOB partition query at subpartition level, with SUBPARTITION_NAME aliased to
     * NAME so both share one reader.
     */
    static final String TABLE_LOB_SUBPARTITIONS_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_LOB_SUBPARTITIONS_QUERY*/\n" +
        "       COLUMN_NAME, SUBPARTITION_NAME NAME, LOB_PARTITION_NAME LOB_SEGMENT_NAME, CHUNK,\n" +
        "       PCTVERSION, CACHE, IN_ROW, TABLESPACE_NAME, LOGGING, BUFFER_POOL,\n" +
        "       decode(INITIAL_EXTENT, 'DEFAULT', null, INITIAL_EXTENT) INITIAL_EXTENT,\n" +
        "       decode(NEXT_EXTENT, 'DEFAULT', null, NEXT_EXTENT) NEXT_EXTENT,\n" +
        "       decode(MIN_EXTENTS, 'DEFAULT', null, MIN_EXTENTS) MIN_EXTENTS,\n" +
        "       decode(MAX_EXTENTS, 'DEFAULT', null, MAX_EXTENTS) MAX_EXTENTS,\n" +
        "       decode(PCT_INCREASE, 'DEFAULT', null, PCT_INCREASE) PCT_INCREASE,\n" +
        "       decode(FREELISTS, 'DEFAULT', null, FREELISTS) FREELISTS,\n" +
        "       decode(FREELIST_GROUPS, 'DEFAULT', null, FREELIST_GROUPS) FREELIST_GROUPS\n" +
        "from   SYS.ALL_LOB_SUBPARTITIONS\n" +
        "where  TABLE_OWNER = ?\n" +
        "and    TABLE_NAME  = ?\n" +
        "order by SUBPARTITION_POSITION, COLUMN_NAME";

    /**
     * Uses DISTINCT to collapse duplicate template rows. Both this query and the
     * subpartition-template query filter on USER_NAME as the owner bind.
     */
    static final String TABLE_LOB_TEMPLATES_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_LOB_TEMPLATES_QUERY*/\n" +
        "       distinct SUBPARTITION_NAME NAME, LOB_SEGMENT_NAME, TABLESPACE_NAME, LOB_COL_NAME COLUMN_NAME\n" +
        "from   SYS.ALL_LOB_TEMPLATES\n" +
        "where  /**/USER_NAME  = ?\n" +
        "and    TABLE_NAME = ?\n" +
        "order by SUBPARTITION_NAME";

    static final String TABLE_SUBPARTITION_COLUMNS_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_SUBPARTITION_COLUMNS_QUERY*/\n" +
        "       COLUMN_NAME\n" +
        "from   SYS.ALL_SUBPART_KEY_COLUMNS\n" +
        "where  OWNER = ?\n" +
        "and    NAME  = ?\n" +
        "order by COLUMN_POSITION";

    static final String TABLE_SUBPARTITION_TEMPLATES_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_SUBPARTITION_TEMPLATES_QUERY*/\n" +
        "       SUBPARTITION_NAME, TABLESPACE_NAME, HIGH_BOUND\n" +
        "from   SYS.ALL_SUBPARTITION_TEMPLATES\n" +
        "where  /**/USER_NAME  = ?\n" +
        "and    TABLE_NAME = ?\n" +
        "order by SUBPARTITION_POSITION";

    /**
     * Ordered by partition name, not position, then by subpartition position within each
     * partition.
     */
    static final String TABLE_PARTITION_LEVEL_SUBPARTITIONS_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_PARTITION_LEVEL_SUBPARTITIONS_QUERY*/\n" +
        "       PARTITION_NAME, SUBPARTITION_NAME, TABLESPACE_NAME, HIGH_VALUE\n" +
        "from   SYS.ALL_TAB_SUBPARTITIONS\n" +
        "where  TABLE_OWNER = ?\n" +
        "and    TABLE_NAME  = ?\n" +
        "order by PARTITION_NAME, SUBPARTITION_POSITION";

}
