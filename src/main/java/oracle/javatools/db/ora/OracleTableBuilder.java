/*
 * Reads a table's definition from the Oracle data dictionary views and stores each part as a named
 * property on the Table model object. Each @PropertyBuilder method fills in the properties it
 * names and declares the properties it depends on. fillInTableType sets TableType and the NESTED,
 * PARTITIONED and OBJECT TABLE flags, and later builders read those values to choose their queries
 * and branches. Queries are chosen by database type and by the integer version from
 * getDatabaseVersion (thresholds such as 81, 92, 110, 1210 and 1220). Results are read inside
 * QueryRunnable callbacks that write into Holders, maps or lists captured from the enclosing
 * method. Some properties are not queried immediately; instead a builder is attached to them
 * through setOracleBuilder.
 */
package oracle.javatools.db.ora;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.javatools.db.AbstractDBObjectBuilder.PropertyBuilder;
import oracle.javatools.db.Column;
import oracle.javatools.db.ColumnSequenceProcessor;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.ReferenceID;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Table;
import oracle.javatools.db.Table.TableType;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.execute.QueryWrapper.QueryRunnable;
import oracle.javatools.db.ora.LOBDescriptor.LOBCache;
import oracle.javatools.db.ora.OracleInMemoryProperties.InMemoryCompression;
import oracle.javatools.db.ora.OracleInMemoryProperties.InMemoryDistribute;
import oracle.javatools.db.ora.OracleInMemoryProperties.InMemoryDuplicate;
import oracle.javatools.db.ora.OracleInMemoryProperties.InMemoryPriority;
import oracle.javatools.db.ora.OracleTablePartitions.PartitionType;
import oracle.javatools.db.ora.OracleTableProperties.OracleTableCompression;
import oracle.javatools.util.Holder;
import oracle.javatools.util.ModelUtil;

/**
 * Builds Oracle table object
 */
public class OracleTableBuilder<T extends Table> extends OracleRelationBuilder<T>  {

    /**
     * MAX_EXTENTS value that populateStorageProperties stores as zero instead of as itself; any
     * other value is kept as read.
     */
    public static final BigInteger MAXEXTENTS_UNLIMITED =
        BigInteger.valueOf(2147483645L);

    /**
     * Compared with the COMPRESSION column in getOracleTableProperties and with the INMEMORY
     * column in fillInMemoryProperties; any other text, such as a disabled value, counts as off.
     */
    private static final String ENABLED = "ENABLED";
    /**
     * The COMPRESS_FOR strings here and below are matched exactly and case-sensitively in
     * getOracleTableProperties; a string that matches none of them falls back to plain COMPRESS.
     */
    private static final String DIRECT_LOAD_OPERATIONS = "DIRECT LOAD ONLY";
    private static final String ALL_OPERATIONS = "FOR ALL OPERATIONS";

    private static final String OLTP = "OLTP";
    private static final String BASIC = "BASIC";
    private static final String ADVANCED = "ADVANCED";
    private static final String QUERY_LOW = "QUERY LOW";
    private static final String QUERY_HIGH = "QUERY HIGH";
    private static final String ARCHIVE_LOW = "ARCHIVE LOW";
    private static final String ARCHIVE_HIGH = "ARCHIVE HIGH";
    private static final String ROW_LEVEL_LOCKING = "ROW LEVEL LOCKING";

    /**
     * The combined row-level-locking variants are checked only after the plain QUERY and ARCHIVE
     * strings, but equals() is exact, so the order of the checks never makes one string shadow
     * another.
     */
    private static final String QUERY_LOW_ROW_LEVEL_LOCKING = "QUERY LOW ROW LEVEL LOCKING";
    private static final String QUERY_HIGH_ROW_LEVEL_LOCKING = "QUERY HIGH ROW LEVEL LOCKING";
    private static final String ARCHIVE_LOW_ROW_LEVEL_LOCKING = "ARCHIVE LOW ROW LEVEL LOCKING";
    private static final String ARCHIVE_HIGH_ROW_LEVEL_LOCKING = "ARCHIVE HIGH ROW LEVEL LOCKING";


    /** Constructs a table builder */
    protected OracleTableBuilder(BaseOracleDatabase database) {
        // Uses "TABLE" as the object type string passed up to the relation builder.
        this(database, "TABLE");
    }
    
    /** Constructs a table builder for the given type */
    protected OracleTableBuilder(BaseOracleDatabase database, String type) {
        // The type string goes to the superclass unchanged, so a subclass can reuse this builder's
        // queries for another object type.
        super(database, type);
    }
    
    /** This builder builds component objects */
    protected boolean canBuildComponents() {
        return true;
    }
    
    /**
     * Fills in the indexes of the table
     * @param object Table for which properties are being populated
     * @throws oracle.javatools.db.DBException
     */
    @PropertyBuilder(value="indexes", depends={"TableType", "constraints"})
    public void fillInIndexes(final T object) throws DBException {
        ((OracleIndexBuilder) getDatabase().getBuilderForType("INDEX")).fillInIndexes(object);
        // The table's indexes are filled in by the builder registered for "INDEX", which the
        // previous line casts to OracleIndexBuilder. Only after that is the table's timestamp
        // updated.
        updateTimestamp(object, true);
    }

    /**
        * Determines if this table is an object table, nested table, and/or 
        * an partitioned table
     * @param object Table for which properties are being populated
     * @throws oracle.javatools.db.DBException
     */
    @SuppressWarnings("unchecked")
    @PropertyBuilder({"TableType", "NESTED TABLE", "OBJECT TABLE", "PARTITIONED TABLE"})
    public void fillInTableType(final T object) throws DBException {
            // Null means Oracle Lite or a version below 81. Both cases end with a NORMAL table and
            // all three flags cleared, without querying.
            final String tableTypeQuery = getTableTypeQuery();
        if (tableTypeQuery == null) {//Olite
            object.setProperty("TableType", Table.TableType.NORMAL);
            object.setProperty("NESTED TABLE", null);
            object.setProperty("PARTITIONED TABLE", null);
            object.setProperty("OBJECT TABLE", null);
        } else {
            // Starts as TRUE. The first callback sets it to FALSE when ALL_TABLES has a row for
            // the table, and only a TRUE value leads to the second lookup in the object-table
            // view.
            final Holder<Boolean> tryObjectQuery = new Holder<>(Boolean.TRUE);
            // The two bind values fill the OWNER and TABLE_NAME placeholders of the type query, in
            // that order.
            final QueryWrapper wrap = getDatabase().newQueryWrapper(object, tableTypeQuery, new Object[]{object.getSchema(), object});
            wrap.executeQuery(new QueryRunnable()
            {
                @Override
                public void processResultSet(ResultSet rs)
                  throws DBException {
                    try
                    {
                        if (rs.next())
                        {
                            // A row in ALL_TABLES means the table is relational, so OBJECT TABLE
                            // is cleared and the fallback query below is skipped.
                            tryObjectQuery.set(Boolean.FALSE);
                            object.setProperty("OBJECT TABLE", null);
                            setTableType(object, rs);
                        }
                    }
                    catch (SQLException e)
                    {
                        wrap.throwDBException(object, e);
                    }
                }
            });
            // No row came back from ALL_TABLES. convertToObjectQuery rewrites every ALL_TABLES
            // reference to ALL_OBJECT_TABLES, but only for versions above 81; the column list
            // stays the same, so setTableType can read both result sets.
            if (tryObjectQuery.get()) {
                final String objectTableQuery = convertToObjectQuery(tableTypeQuery);
                QueryWrapper wrap2 = getDatabase().newQueryWrapper(object, objectTableQuery, new Object[]{object.getSchema(), object});
                wrap2.executeQuery(new QueryRunnable()
                {
                    @Override
                    public void processResultSet(ResultSet rs)
                    throws DBException {
                        try
                        {
                            if (rs.next())
                            {
                                // If the object-table view has no row either, TableType and the
                                // flags are not set by this method at all.
                                object.setProperty("OBJECT TABLE", Boolean.TRUE);
                                setTableType(object, rs);
                            }
                        }
                        catch (SQLException e)
                        {
                            wrap.throwDBException(object, e);
                        }
                    }
                });
            }
        }
    }
    
    /**
     * Reads by position the select list of getTableTypeQuery: 1 TEMPORARY, 2 DURATION, 3 IOT_TYPE,
     * 4 PARTITIONED, 5 NESTED, 6 EXTERNAL_TAB, 7 SHARDED, 8 DUPLICATED. Any query passed in must
     * keep that order.
     */
    private void setTableType(Table table, ResultSet rs) throws SQLException {
        boolean nested = "YES".equals(rs.getString(5));
        boolean partitioned = "YES".equals(rs.getString(4));
        Table.TableType tableType = TableType.NORMAL;
        // The checks run in order of precedence, and only the first match counts. For example,
        // IOT_TYPE 'IOT' together with TEMPORARY 'Y' gives INDEX_ORGANIZED, and a temporary table
        // is never classed as external or sharded.
        if ("IOT".equals(rs.getString(3)))
        {
            tableType = TableType.INDEX_ORGANIZED;
        }
        else if ("Y".equals(rs.getString(1)))
        {
            // A temporary table whose duration is neither of the two values below keeps the NORMAL
            // type.
            String duration = rs.getString(2);
            if ("SYS$SESSION".equals(duration))
            {
                tableType = TableType.SESSION_TEMP;
            }
            else if ("SYS$TRANSACTION".equals(duration))
            {
                tableType = TableType.TRANSACTION_TEMP;
            }
        }
        else if (!nested && "1".equals(rs.getString(6)))
        {
            // EXTERNAL_TAB is 1 only when the correlated subquery finds the table in
            // ALL_EXTERNAL_TABLES and is null otherwise; nested tables are never marked external.
            tableType = TableType.EXTERNAL;
        }
        else if ("Y".equals(rs.getString(7)))
        {
            // The queries for versions up to 1210 select the literal 'N' for SHARDED and
            // DUPLICATED, so these two types can only come from the newest query.
            tableType = TableType.SHARDED;
        }
        else if ("Y".equals(rs.getString(8)))
        {
            tableType = TableType.DUPLICATED;
        }
        table.setProperty("TableType", tableType);
        // The flags are stored as TRUE or null, never FALSE, which is why readers test them with
        // Boolean.TRUE.equals.
        table.setProperty("NESTED TABLE", nested ? Boolean.TRUE : null);
        table.setProperty("PARTITIONED TABLE", partitioned ? Boolean.TRUE : null);
    }
    
    /**
     * Looks up storage, external table, table and in-memory properties
     * @param object Table for which properties are being populated
     * @throws DBException
     */
    @SuppressWarnings("unchecked")
    @PropertyBuilder(value={"OracleStorageProperties", "OracleExternalTableProperties", "OracleTableProperties", "OracleInMemoryProperties"}, 
        depends={"TableType", "OBJECT TABLE", "NESTED TABLE", "PARTITIONED TABLE"})
    public void fillInBaseProperties(final T object) throws DBException {
        // The OBJECT TABLE flag set by fillInTableType decides whether the properties query is
        // rewritten to read ALL_OBJECT_TABLES instead of ALL_TABLES.
        final boolean isObjectTable = Boolean.TRUE.equals(object.getProperty("OBJECT TABLE"));
        String tableQuery = getTableQuery();
        if (isObjectTable) {
            tableQuery = convertToObjectQuery(tableQuery);
        }
        // Binds owner and table name. For an object table, the rewritten query keeps the same
        // column layout.
        final QueryWrapper wrap = getDatabase().newQueryWrapper(object, tableQuery, new Object[]{object.getSchema(), object});
        wrap.executeQuery(new QueryRunnable()
        {
            @Override
            public void processResultSet(ResultSet rs)
              throws DBException
            {
                try
                {
                    if (rs.next())
                    {
                        // Only the first row is used; if there is no row, none of the four
                        // properties is set.
                        setBasePropertiesFromRS(object, rs);
                    }
                }
                catch (SQLException e)
                {
                    wrap.throwDBException(object, e);
                }
            }
        });
    }
    
    @SuppressWarnings("unchecked")
    protected void setBasePropertiesFromRS(T table, ResultSet rs) throws SQLException, DBException {
        // The numeric positions below follow the select list of getTableQuery: 15 COMPRESSION, 16
        // COMPRESS_FOR, 17 DEGREE. An overriding getTableQuery must keep that layout.
        boolean isPartitioned = Boolean.TRUE.equals(table.getProperty("PARTITIONED TABLE"));
        TableType tableType = (TableType)table.getProperty("TableType");
        String parallelDegreeText = rs.getString(17);
        String tableCompressionText = rs.getString(15);
        String tableCompressionTypeText = rs.getString(16);
        BaseOracleDatabase db = getDatabase();
        int dbVersion = db.getDatabaseVersion();
        String tablespaceSetName = null;
        // TABLESPACE_SET_NAME is selected only by the 1220-and-later query, so asking for it by
        // name on older versions would raise an SQLException.
        if (dbVersion >= 1220) {
            tablespaceSetName = rs.getString("TABLESPACE_SET_NAME");
        }
        OracleTableProperties oracleTableProperties = getOracleTableProperties(table, tableCompressionText, tableCompressionTypeText, parallelDegreeText, tablespaceSetName, db);
        // For a NORMAL table the compression is always set (NOCOMPRESS at least), so the property
        // is always stored. For other table types it is stored only when a degree was parsed.
        if (oracleTableProperties.getParallelDegree()!=null || oracleTableProperties.getTableCompression() != null) {
            table.setProperty("OracleTableProperties", oracleTableProperties);
        }
        // The storage source depends on the type. A partitioned IOT reads the index defaults, a
        // plain IOT reads the IOT storage query, an external table gets external properties and no
        // storage, other partitioned tables read the table defaults, and all remaining tables read
        // the current row.
        if (tableType == TableType.INDEX_ORGANIZED)
        {
            if (isPartitioned)
            {
                // For an IOT the segment belongs to its index. getQueryObject returns the primary
                // key constraint, whose name is bound to index_name; without a primary key, the
                // table's own name is bound instead. No query runs here, because a builder holding
                // the query is attached to the result.
                table.setProperty("OracleStorageProperties", getSegmentAttributeProperties("select /*OracleDictionaryQueries.ALL_PARTITIONED_IOT_DEFAULT_STORAGE_PROPERTIES_QUERY*/\n" +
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
                       "and    index_name = ?\n", table, getQueryObject(table).getName()));
            }
            else
            {
                // Binds the table name rather than the query object; the statement itself lives in
                // OracleDictionaryQueries.
                table.setProperty("OracleStorageProperties",
                  getSegmentAttributeProperties(
                  OracleDictionaryQueries.TABLE_IOT_STORAGE_PROPERTIES_QUERY, table,
                  table.getName()));
            }
        }
        else if (tableType == TableType.EXTERNAL)
        {
            // External tables get only external properties and never OracleStorageProperties from
            // this method.
            table.setProperty("OracleExternalTableProperties", getExternalTableProperties(table));
        }
        else
        {
            if (isPartitioned)
            {
                // For a partitioned table the DEF_ columns give partition defaults, and the
                // DECODEs turn 'DEFAULT', 0 and 'NONE' into null. They are aliased to the plain
                // column names so that populateSegmentAttributes can read them by name.
                table.setProperty("OracleStorageProperties", getSegmentAttributeProperties("select /*OracleDictionaryQueries.ALL_PARTITIONED_TABLE_DEFAULT_STORAGE_PROPERTIES_QUERY*/\n" +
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
                       "and    table_name = ?\n", table, table.getName()));
            }
            else
            {
                // A plain table's storage is read straight from the current row, because the
                // properties query selects every column that populateSegmentAttributes reads by
                // name.
                table.setProperty("OracleStorageProperties", getSegmentAttributeProperties(rs, db));
            }
        }
        // Runs for every table type. It reads the INMEMORY columns from the same row, and only on
        // versions that select them.
        fillInMemoryProperties(table, rs, db);
    }
    
    /**
     * Looks up in-memory column properties
     * @param table Table for which properties are being populated
     * @throws DBException
     */
    @SuppressWarnings("unchecked")
    @PropertyBuilder(value="OracleInMemoryColumnProperties", depends={"columns", "OracleInMemoryProperties"})
    public void buildInMemoryColumnProperties(final T table) throws DBException {
        // Stays false below the in-memory version, so nothing is queried or set there.
        boolean hasColumns = false;
        final BaseOracleDatabase db = getDatabase();
        if (db.getDatabaseVersion() >= OracleDatabaseDescriptor.IN_MEMORY_VERSION) {
            OracleInMemoryProperties properties = (OracleInMemoryProperties)table.getProperty("OracleInMemoryProperties");
            // Column settings are queried when the table has no in-memory properties, or when it
            // is in memory. A table stored with in-memory explicitly off is skipped.
            hasColumns = properties == null || properties.isInMemory();
        }
        if (hasColumns) {
            final Map<String, String> inMemoryColumnProperties = new HashMap<>();
            String query = "SELECT /**OracleDictionaryQueries.TABLE_IM_SELECTIVE_COLUMNS_QUERY*/\n" +
                    " COLUMN_NAME, INMEMORY_COMPRESSION \n" +
                    "FROM V$IM_COLUMN_LEVEL \n" + 
                    "WHERE OWNER = ? AND TABLE_NAME = ?";
            // Binds the schema found by DBUtil and the table to the OWNER and TABLE_NAME
            // placeholders.
            final QueryWrapper wrapper = db.newQueryWrapper(table, query, DBUtil.getSchema(table), table);
            try {
                wrapper.executeQuery(new QueryRunnable()
                {
                    /**
                     * Collects the non-default in-memory compression of each column
                     * @param rs
                     * @throws DBException
                     * @throws SQLException
                     */
                    @Override
                    public void processResultSet(ResultSet rs)
                      throws DBException, SQLException
                    {
                        while (rs.next()) {
                            String compression = rs.getString("INMEMORY_COMPRESSION");
                            // Skips null compression values and DEFAULT ones, so only columns with
                            // an explicit setting reach the map. If the same column name comes
                            // back twice, the later row wins.
                            if (!rs.wasNull() && compression != null) {
                                if (!"DEFAULT".equals(compression)) {
                                    String columnName = rs.getString("COLUMN_NAME");
                                    if (!rs.wasNull()) {
                                        inMemoryColumnProperties.put(columnName, compression);
                                    }
                                }                                
                            }
                        }
                    }
                });
            } catch (DBException dbe) {
                // A missing view produces ORA-00942; that failure is logged at fine and leaves the
                // map empty, while any other failure is rethrown.
                Throwable cause = dbe.getCause();
                // ORA-00942: table or view does not exist
                if (cause instanceof SQLException && ((SQLException)cause).getErrorCode() == 942) {
                    getLogger().fine("Could not build inMemoryColumnProperties");
                } else {
                    throw dbe;
                }
            }
            // With an empty map the property is left unset, not set to an empty array.
            if (!inMemoryColumnProperties.isEmpty()) {
                List<OracleInMemoryColumnProperties> propertyList = new ArrayList<>();
                // Goes over the table's own columns, so the result follows the table's column
                // order. Dictionary entries whose names match no column are dropped.
                for (Column column : table.getColumns()) {
                    String columnName = column.getName();
                    String compressionName = inMemoryColumnProperties.get(columnName);
                    if (compressionName != null) {
                        OracleInMemoryColumnProperties nextColumn = newObject(OracleInMemoryColumnProperties.class, null);
                        // "NO INMEMORY" only clears the in-memory flag. Any other text is matched
                        // to an InMemoryCompression constant through DBUtil.findEnumFromString.
                        if (compressionName.equals("NO INMEMORY")) {
                            nextColumn.setInMemory(false);
                        } else {
                            OracleInMemoryProperties.InMemoryCompression compression = 
                                DBUtil.findEnumFromString(compressionName, OracleInMemoryProperties.InMemoryCompression.class);
                            nextColumn.setInMemoryCompression(compression);
                        }
                        // Each entry refers to exactly one column, through that column's ID.
                        DBObjectID oracleColumnID =  column.getID();
                        nextColumn.setColumnIDs(new DBObjectID[]{oracleColumnID});
                        // The ID is keyed by column name under the table's ID, so each column has
                        // at most one entry per table.
                        NameBasedID nextID = new NameBasedID("OracleInMemoryColumnProperties", columnName, table.getID());
                        nextColumn.setID(nextID);
                        propertyList.add(nextColumn);
                    }
                }                
                table.setProperty("OracleInMemoryColumnProperties", propertyList.toArray(new OracleInMemoryColumnProperties[propertyList.size()]));
            }
        }
    }
    
    /**
     * Creates properties given a query result, which includes buffer pool,
     * silly freelists and freelist groups, and the extent properties
     * @param rs
     * @throws SQLException
     */
    static OracleStorageProperties getStorageProperties(ResultSet rs) throws SQLException
    {
        // Creates fresh properties and fills only the extent, freelist and buffer pool fields;
        // segment fields such as PCT_FREE are left unset.
        OracleStorageProperties result = new OracleStorageProperties();
        populateStorageProperties(result, rs);
        return result;
    }


    /**
     * Populates the passed properties given a query result, which includes buffer 
     * pool, silly freelists and freelist groups, and the extent properties
     * @param rs
     * @throws SQLException
     */
    static void populateStorageProperties(OracleStorageProperties result, ResultSet rs) throws SQLException
    {
        // Each numeric column is read as BigDecimal, and wasNull turns SQL NULL into null.
        // toBigInteger drops any fraction; for example, 65536.0 becomes 65536.
        BigDecimal num = rs.getBigDecimal("INITIAL_EXTENT");
        result.setInitialExtent(rs.wasNull() ? null : num.toBigInteger());

        num = rs.getBigDecimal("NEXT_EXTENT");
        result.setNextExtent(rs.wasNull() ? null : num.toBigInteger());

        num = rs.getBigDecimal("MIN_EXTENTS");
        result.setMinExtent(rs.wasNull() ? null : num.toBigInteger());

        num = rs.getBigDecimal("MAX_EXTENTS");
        BigInteger maxExtent = rs.wasNull() ? null : num.toBigInteger();
        // A value equal to MAXEXTENTS_UNLIMITED is stored as zero; for example, 2147483645 read
        // from the row gives BigInteger.ZERO.
        if (maxExtent != null && maxExtent.equals(MAXEXTENTS_UNLIMITED)) {
            maxExtent = BigInteger.ZERO;
        }
        result.setMaxExtent(maxExtent);
        // getInt returns 0 for SQL NULL, so wasNull is what tells an unset value apart from a real
        // zero.
        int i = rs.getInt("PCT_INCREASE");
        result.setPercentIncrease(rs.wasNull() ? null : Integer.valueOf(i));
        i = rs.getInt("FREELISTS");
        result.setFreelists(rs.wasNull() ? null :  Integer.valueOf(i));
        i = rs.getInt("FREELIST_GROUPS");
        result.setFreelistGroups(rs.wasNull() ? null : Integer.valueOf(i));
        String bufferMode = rs.getString("BUFFER_POOL");
        // A non-empty buffer pool name must match a BufferModes constant exactly, or Enum.valueOf
        // throws IllegalArgumentException; a null or empty name gives null.
        result.setBufferMode(ModelUtil
          .hasLength(bufferMode)
          ? OracleStorageProperties.BufferModes.valueOf(bufferMode) : null);
    }
    
    /**
     * Does not run the query. It returns empty properties with an OracleStoragePropertiesBuilder
     * attached, holding the query, the table's schema and the name that will be bound to the
     * query.
     */
    private OracleStorageProperties getSegmentAttributeProperties(String query, T table,
      String tableName) throws DBException
    {
        OracleStorageProperties result = new OracleStorageProperties();
        OracleStoragePropertiesBuilder builder = new OracleStoragePropertiesBuilder(
          getDatabase(), query, table.getSchema(), tableName);
        getDatabase().setOracleBuilder(result, builder);
        return result;
    }

    /**
     * Creates storage properties from the standard segment attributes
     * @param rs
     * @param db
     * @return the storage properties
     * @throws java.sql.SQLException
     */
    public static OracleStorageProperties getSegmentAttributeProperties(ResultSet rs, BaseOracleDatabase db) throws SQLException {
        // Public entry that reads every segment attribute from the current row of rs; the caller
        // positions the cursor.
        OracleStorageProperties result = new OracleStorageProperties();
        populateSegmentAttributes(result, rs, db);
        return result;
    }

    /**
     * Populates the properties from the standard segment attributes
     * @param rs
     * @param db
     * @throws java.sql.SQLException
     */
    static void populateSegmentAttributes(OracleStorageProperties result, ResultSet rs, BaseOracleDatabase db) throws SQLException {
        // The extent and freelist fields are read first, then the percent, transaction, tablespace
        // and logging fields from the same row.
        populateStorageProperties(result, rs);

        int i = rs.getInt("PCT_FREE");
        result.setPercentFree(rs.wasNull() ? null : Integer.valueOf(i));

        i = rs.getInt("PCT_USED");
        result.setPercentUsed(rs.wasNull() ? null : Integer.valueOf(i));

        
        i = rs.getInt("INI_TRANS");
        // An INI_TRANS of zero is treated like null and leaves the value unset.
        result.setInitrans(rs.wasNull() || (i == 0) ? null : Integer.valueOf(i));

        // MAX_TRANS is read only when the version is exactly 92; on every other version maxtrans
        // stays unset.
        if (db.getDatabaseVersion() == 92)
        {
            i = rs.getInt("MAX_TRANS");
            result.setMaxtrans(rs.wasNull() || (i == 0) ? null : Integer.valueOf(i));
        }
        String tsName = rs.getString("TABLESPACE_NAME");
        if (ModelUtil.hasLength(tsName))
        {
            // The tablespace ID is looked up only for a non-empty name; otherwise it stays unset.
            result.setTablespaceID(OracleTablespaceUtil.getTablespaceID(db, tsName));    
        }        
        setLogging(rs, result);
    }

    /**
     * Sets whether the object has been built with LOGGING or NOLOGGING
     * @param rs
     * @param result
     * @throws SQLException
     */
    @SuppressWarnings("resource")
    static void setLogging(ResultSet rs, OracleStorageProperties result) throws SQLException {
        // Null or "NONE" leaves logging unset. "YES" in any case gives TRUE, and any other text,
        // such as "NO", gives FALSE.
        String s = rs.getString("LOGGING");
        if (!rs.wasNull() && s != null && !s.equalsIgnoreCase("NONE")) {
            result.setLogging("YES".equalsIgnoreCase(s) ? Boolean.TRUE : Boolean.FALSE);
        }
    }
    
    /**
     * Fills in the IOT properties
     * @param object Table for which properties are being populated
     * @throws oracle.javatools.db.DBException
     */
    @SuppressWarnings("unchecked")
    @PropertyBuilder(value="OracleIndexOrganizedTableProperties", depends={"columns", "constraints", "TableType"})
     public void fillInIOTProperties(final T object) throws DBException {
         // Only index-organized tables get IOT properties; for other types the property is never
         // set here.
         if (object.getProperty("TableType") == TableType.INDEX_ORGANIZED) {
             object.setProperty("OracleIndexOrganizedTableProperties", getIotProperties(object));
         }
     }

    /**
     * Fills in the table paritions
     * @param object Table for which properties are being populated
     * @throws oracle.javatools.db.DBException
     */
    @SuppressWarnings("unchecked")
    @PropertyBuilder(value="OracleTablePartitions", depends={"columns", "constraints", "TableType", "PARTITIONED TABLE"})
    public void fillInTablePartitions(final T object) throws DBException
    {
        // External tables are skipped even when flagged as partitioned.
        boolean isExternal = object.getProperty("TableType") == TableType.EXTERNAL;
        // Runs only when fillInTableType stored TRUE for PARTITIONED TABLE.
        if (Boolean.TRUE.equals(object.getProperty("PARTITIONED TABLE")) && !isExternal) {
            object.setProperty("OracleTablePartitions", getOracleTablePartitions(object));
        }
    }
    
    /**
     * Given an object containing the column, creates Oracle-specific column
     * attributes, if not null
     * 
     * @param object Table for which properties are being populated
     * @param column Column for which properties should be set up
     * @param type DataType query result
     */
    @Override
    protected void setupOracleColumnProperties(T object, Column column, DataType type)
    {
        // With a null type, the properties are always created; otherwise only when
        // OracleColumnPropertiesBuilder.needColumnProperties says they are needed.
        BaseOracleDatabase db = getDatabase();
        if (type == null || OracleColumnPropertiesBuilder.needColumnProperties(db, object, column, type))
        {
            //Allocate properties
            OracleColumnProperties oc = newObject(OracleColumnProperties.class, null);
            //If the object is not synchronized directly, get its properties set up when we read in this column
            db.setOracleBuilder(oc, new OracleColumnPropertiesBuilder(db));
            // The properties are attached to the column before their ID is set; the ID is derived
            // from the column's ID.
            column.setProperty("OracleColumnProperties", oc);
            oc.setID(new NameBasedID(oc, column.getID()));
        }
    }

    /**
     * Returns the table partitions
     * @param object
     * @return the table partitions
     */
    protected OracleTablePartitions getOracleTablePartitions(T object) throws DBException {
        // One row comes back per partition key column, in column_position order. The first row
        // whose partitioning type is recognized creates the model in the holder, and each row then
        // adds its column ID, or the reference constraint for reference partitioning.
        final Holder<OracleTablePartitions> partitionsHolder = new Holder<>();
        final List<DBObjectID> colIDs = new ArrayList<>();
        final BaseOracleDatabase db = getDatabase();
        db.newQueryWrapper(object, getTablePartitionsTypeQuery(getDatabase()), new Object[]{object.getSchema(), object}).executeQuery(new QueryRunnable()
        {
            @Override
            public void processResultSet(ResultSet rs)
              throws DBException, SQLException {
                while (rs.next()) {
                    OracleTablePartitions parts = partitionsHolder.get();
                    PartitionType partType = null;
                    PartitionType subpartitionType = null;
                    if (parts == null) {
                        // Column 1 is the partitioning type and column 2 the subpartitioning type;
                        // getPartitionType returns null for a name that matches no PartitionType
                        // constant.
                        partType = getPartitionType(rs.getString(1));
                        subpartitionType = getPartitionType(rs.getString(2));
                        if (partType != null) {
                            OracleTablePartitionsBuilder builder = new OracleTablePartitionsBuilder(db);
                            parts = new OracleTablePartitions(partType, OracleTablePartitions.ObjectType.PARTITION);
                            db.setOracleBuilder(parts, builder);
                            partitionsHolder.set(parts);
                            NameBasedID id = new NameBasedID(parts, object.getID());                            
                            parts.setID(id);
                            // Only HASH, LIST and RANGE subpartitioning gets a subpartition model;
                            // it shares the partitions' builder and has an ID nested under the
                            // partition ID.
                            if (subpartitionType != null && (PartitionType.HASH == subpartitionType || 
                                                                PartitionType.LIST == subpartitionType ||
                                                                    PartitionType.RANGE == subpartitionType)) {
                                OracleTablePartitions subpartitions = new OracleTablePartitions(subpartitionType, OracleTablePartitions.ObjectType.SUBPARTITION);
                                subpartitions.setID(new NameBasedID(subpartitions, id));
                                parts.setSubpartitionModel(subpartitions);
                                db.setOracleBuilder(subpartitions, builder);
                            }
                        }
                    }
                    if (parts != null) {
                        if (PartitionType.REFERENCE == partType) {
                            // Column 4, the reference constraint name, is selected only by the
                            // query for versions 110 and later.
                            FKConstraint refConstraint = (FKConstraint)object.getConstraint(rs.getString(4));
                            if (refConstraint != null) {
                                parts.setReferenceConstraintID(refConstraint.getID());
                            }
                        } else {
                            // Key columns not found on the table are skipped without error.
                            Column column = object.getColumn(rs.getString(3));
                            if (column != null) {
                                colIDs.add(column.getID());
                            }
                        }
                    }
                }
            }
        });
        OracleTablePartitions tablePartitions = partitionsHolder.get();
        // Column IDs are added only after the model exists, so a non-empty list means the holder
        // is set. If no row matched, the method returns null.
        if (!colIDs.isEmpty()) {
            tablePartitions.setPartitionColumns(colIDs.toArray(new DBObjectID[colIDs.size()]));
        }
        return tablePartitions;
        
    }
    
    /**
     * The ID is set first; then index attributes and mapping and overflow attributes are read by
     * two separate queries, in that order.
     */
    private OracleIndexOrganizedTableProperties getIotProperties(T object) throws DBException {
        final OracleIndexOrganizedTableProperties result = new OracleIndexOrganizedTableProperties();
        result.setID(new NameBasedID(result, object.getID()));
        populateIotPropsFromAllIndexes(object, result);            
        populateIotPropsFromAllTables(object, result);
        return result;
    }
    
    @SuppressWarnings("resource")
    private void populateIotPropsFromAllIndexes(final T object, final OracleIndexOrganizedTableProperties result) throws DBException {
        // Binds the schema and the query object, which for an IOT is its primary key constraint,
        // so the query can look up the IOT's index.
        QueryWrapper wrap = getDatabase().newQueryWrapper(object, OracleDictionaryQueries.TABLE_IOT_INDEX_QUERY, new Object[]{object.getSchema(), getQueryObject(object)});
        wrap.executeQuery(new QueryRunnable()
        {
            @Override
            public void processResultSet(ResultSet rs)
              throws DBException
            {
                try
                {
                    if (rs.next())
                    {
                        // Columns: 1 percent threshold, 2 key compression, 3 a 1-based position of
                        // the include column. For example, 3 selects cols[2]; a null value, 0 or a
                        // position past the last column sets no include column.
                        int i = rs.getInt(1);
                        result.setPctThreshold(rs.wasNull() ? null : Integer.valueOf(i));
                        i = rs.getInt(2);
                        result.setKeyCompression(rs.wasNull() ? null : Integer.valueOf(i));
                        i = rs.getInt(3);
                        Column c = null;
                        if (!rs.wasNull())
                        {
                            Column[] cols = object.getColumns();
                            c = i > 0 && i <= cols.length ? cols[i - 1] : null;
                        }
                        if (c != null)
                        {
                            result.setIncludeColumn(c.getID());
                        }
                    }
                }
                catch (SQLException e)
                {
                    wrap.throwDBException(e);
                }
            }
        });
    }


    @SuppressWarnings("resource")
    private void populateIotPropsFromAllTables(final T object, final OracleIndexOrganizedTableProperties result)
        throws DBException
    {
        // Each row describes one secondary segment of the IOT, told apart by IOT_TYPE.
        QueryWrapper wrap = getDatabase().newQueryWrapper(object, OracleDictionaryQueries.TABLE_IOT_MAPPING_AND_OVERFLOW_QUERY, new Object[]{object.getSchema(), object});
        wrap.executeQuery(new QueryRunnable()
        {
            @Override
            public void processResultSet(ResultSet rs)
              throws DBException
            {
                try
                {
                    while (rs.next())
                    {
                        String type = rs.getString("IOT_TYPE");
                        // An IOT_OVERFLOW row marks the table overflowable and supplies overflow
                        // storage; a row of any other type only marks the table as mapped.
                        if (type.equals("IOT_OVERFLOW"))
                        {
                            result.setOverflowable(true);
                            if (Boolean.TRUE.equals(object.getProperty("PARTITIONED TABLE")))
                            {
                                // For a partitioned IOT the overflow defaults come from
                                // ALL_PART_TABLES under the overflow segment's own table name.
                                // That lookup is attached to the result rather than run now.
                                String overflowTableName = rs.getString("TABLE_NAME");
                                OracleStorageProperties storageProps = getSegmentAttributeProperties("select /*OracleDictionaryQueries.ALL_PARTITIONED_TABLE_DEFAULT_STORAGE_PROPERTIES_QUERY*/\n" +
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
                                       "and    table_name = ?\n", object, overflowTableName);
                                result.setOverflowProperties(storageProps);
                            }
                            else
                            {
                                // For a non-partitioned IOT the overflow storage is read from the
                                // same row by column name.
                                result.setOverflowProperties(getSegmentAttributeProperties(rs, getDatabase()));
                            }
                        }
                        else
                        {
                            result.setMapped(true);
                        }
                    }
                }
                catch (SQLException e)
                {
                    wrap.throwDBException(object, e);
                }
            }
        });
    }
    
    @SuppressWarnings("resource")
    private OracleExternalTableProperties getExternalTableProperties(final T object) throws DBException
    {
        // Stays empty when no external query applies or no row is found, so the method then
        // returns null.
        final Holder<OracleExternalTableProperties> propsHolder = new Holder<>();

        // Null for Oracle Lite and for versions up to 82.
        String query = getExternalTableQuery(getDatabase());
        if (query != null) {
            QueryWrapper wrap = getDatabase().newQueryWrapper(object, query, new Object[]{object.getSchema(), object});
            wrap.executeQuery(new QueryRunnable()
            {
                @Override
                public void processResultSet(ResultSet rs)
                throws DBException
                {
                    try
                    {
                        if (rs.next())
                        {
                            // Columns: 1 access driver type, 2 reject limit, 3 access type (not
                            // read), 4 access parameters, 5 project column (a literal null before
                            // version 93), 6 and 7 default directory owner and name.
                            OracleExternalTableProperties result =
                                newObject(OracleExternalTableProperties.class, null);
                            result.setAccessDriverType(rs.getString(1));
                            String rejectLimitText = rs.getString(2);
                            Integer rejectLimit = null;
                            if ("UNLIMITED".equals(rejectLimitText))
                            {
                               rejectLimit = -1; // Magic number:  unlimited
                            }
                            else
                            {
                                try
                                {
                                    // Numeric text such as "50" becomes 50. Text that is not a
                                    // number is logged as severe and leaves the limit null, as
                                    // does a null value.
                                    rejectLimit = Integer.valueOf(rejectLimitText);
                                }
                                catch (NumberFormatException nfe)
                                {
                                    getLogger().severe("rejectLimit " + nfe.getMessage());
                                }
                            }
                            result.setRejectLimit(rejectLimit);
                            if (rs.getString(4) != null)
                            {
                                // Access parameters are trimmed of surrounding whitespace; null
                                // leaves them unset.
                                result.setAccessParameters(rs.getString(4).trim());
                            }
                            String projectColumnText = rs.getString(5);
                            // Both SQL NULL and the literal text "null" leave the project column
                            // unset. Any other value must match a ProjectColumn constant exactly,
                            // or valueOf throws.
                            if (projectColumnText != null && !projectColumnText.equals("null"))
                            {
                                result.setProjectColumn(OracleExternalTableProperties.ProjectColumn.valueOf(projectColumnText));
                            }
                            // getDirectory returns null when the directory name is empty, so no
                            // default directory is recorded.
                            result.setDefaultDirectory(getDirectory(rs.getString(6), rs
                                    .getString(7)));
                            propsHolder.set(result);
                        }
                    }
                    catch (SQLException e)
                    {
                        wrap.throwDBException(object, e);
                    }
                }
            });
            OracleExternalTableProperties props = propsHolder.get();
            // Locations are looked up only when the main row was found.
            if (props != null)
            {
                populateLocAndDir(object, props);
            }
        }
        return propsHolder.get();
    }
    
    private void populateLocAndDir(T object, final OracleExternalTableProperties props) throws DBException
    {
        // Each location row adds one specifier, pairing its directory reference (columns 2 and 3)
        // with the location text in column 1.
        QueryWrapper wrap = getDatabase().newQueryWrapper(object, 
          "select /*OracleDictionaryQueries.ALL_TABLE_EXT_LOCATIONS_QUERY*/\n" +
          "       LOCATION, DIRECTORY_OWNER, DIRECTORY_NAME \n" +
          "from   SYS.ALL_EXTERNAL_LOCATIONS \n" +
          "where  OWNER = ?\n" +
          "and    TABLE_NAME = ?\n", object.getSchema(), object);
        wrap.executeQuery(new QueryRunnable()
        {

            @Override
            public void processResultSet(ResultSet rs)
              throws DBException
            {
                try
                {
                    while (rs.next())
                    {
                        props.addLocationSpecifier(
                          getDirectory(rs.getString(2), rs.getString(3)),
                          rs.getString(1));
                    }
                }
                catch (SQLException e)
                {
                    wrap.throwDBException(object, e);
                }
            }
        });
    }
    
    private DBObjectID getDirectory(String ownerName, String name)
    {
        // Builds a reference by type, owner and name without checking whether the directory
        // exists; a null or empty name gives null.
        return ModelUtil.hasLength(name) ? new ReferenceID("DIRECTORY", ownerName, name) : null;
    }
    

    /**
     * @param object
     * @throws DBException
     */
    @PropertyBuilder("AUTO_GENERATED_SEQUENCE_TRIGGER")
    public void fillInColumnSequenceColumns(final T object)
    throws DBException
    {
        BaseOracleDatabase db = getDatabase();
        // Null for Oracle Lite, in which case no column gets sequence or trigger properties.
        String query = getColSeqTriggerQuery(db);
        if (query != null)
        {
            // Maps each trigger name to its full source. The rows are ordered by name and then
            // line, so appending in arrival order rebuilds each trigger's text.
            final Map<String, StringBuilder> trigMap = new HashMap<>();
            QueryWrapper wrap = db.newQueryWrapper(object, query, new Object[]{object.getSchema(), object});
            wrap.executeQuery(new QueryRunnable()
            {
                @Override
                public void processResultSet(ResultSet rs)
                throws DBException
                {
                    try
                    {
                        while (rs.next())
                        {
                            //Join the names to the source lines
                            String name = rs.getString(1);
                            //assume not null
                            String srcLine = rs.getString(2);
                            // A new builder is made the first time a trigger name appears, and
                            // every later line of that trigger is appended to it.
                            StringBuilder builder = trigMap.get(name);
                            if (builder == null)
                            {
                                builder = new StringBuilder();
                                trigMap.put(name, builder);
                            }
                            builder.append(srcLine);
                        }
                    }
                    catch (SQLException e)
                    {
                        wrap.throwDBException(e);
                    }
                }
            });
            // HashMap iteration order is unspecified; if two triggers name the same column,
            // whichever is processed last sets that column's properties.
            for (Map.Entry<String, StringBuilder> entry : trigMap.entrySet())
            {
                String trigName = entry.getKey();
                // ColumnSequenceProcessor parses each trigger's text into column and sequence
                // pairs. Names that match no column of the table are skipped below.
                ColumnSequenceProcessor.ColumnInfo[] colInfos = ColumnSequenceProcessor.getColumnInfos(entry
                  .getValue().toString(), db).toArray(new ColumnSequenceProcessor.ColumnInfo[0]);
                for (ColumnSequenceProcessor.ColumnInfo columnInfo : colInfos)
                {
                    Column c = object.getColumn(columnInfo.getColumnName());
                    if (c != null)
                    {
                        Schema seqSchema = null;
                        // A sequence named with a schema is looked up in that schema; otherwise it
                        // is looked up in the table's own schema.
                        if (columnInfo.getSequenceSchemaName() != null)
                        {
                            seqSchema = db.getSchema(columnInfo.getSequenceSchemaName());
                        }
                        else
                        {
                            seqSchema = object.getSchema();
                        }
                        // getColSeqID returns null when the object is not found, so the column
                        // properties can be set to null IDs.
                        DBObjectID seqID = getColSeqID("SEQUENCE", seqSchema, columnInfo
                          .getSequenceName());
                        DBObjectID trigID = getColSeqID("TRIGGER", object.getSchema(), trigName);
                        c.setProperty("AUTO_GENERATED_SEQUENCE", seqID);
                        c.setProperty("AUTO_GENERATED_SEQUENCE_TRIGGER", trigID);
                        // Besides the two IDs, the column records whether the trigger checks for
                        // null, as reported by ColumnSequenceProcessor.
                        c.setProperty("ColumnSequenceExpander.TriggerNullCheck", columnInfo.isCheckForNull());                    }
                }
            }
        }
    }
    
    private DBObjectID getColSeqID(String type, Schema schema, String name) throws DBException 
    {
        DBObjectID id = null;
        // Looks up the object by type, schema and name, and returns its ID or null if it is not
        // found.
        DBObject seq = getDatabase().getObject(type, schema, name);
        if (seq != null)
        {
            id = seq.getID();
        }
        return id;
    }
    
    /**Gets the table type query if applicable on this platform, or null*/
    private String getTableTypeQuery()
    {
        // Versions 81 and 82 use a query with constant temporary, sharded and duplicated values.
        // Versions 83 to 1210 add an external-table subquery, and later versions read the SHARDED
        // and DUPLICATED columns. For example, 1220 gets the last query, and 80 gets null.
        String query = null;
        BaseOracleDatabase db = getDatabase();
        String type = db.getDatabaseType();
        int version = db.getDatabaseVersion();
        if (!"Oracle Lite".equals(type) && version >= 81)
        {
            if  (version <= 82)
            {
                query = "SELECT /*OracleDictionaryQueries.TABLE_TYPE_ORACLE8_QUERY(SYS.ALL_TABLES)*/\n" +
                        " 'N' TEMPORARY, null DURATION, IOT_TYPE, PARTITIONED, NESTED, null EXTERNAL_TAB,\n" +
                        " 'N' SHARDED, 'N' DUPLICATED \n" +
                        "FROM SYS.ALL_TABLES\n" +
                        "WHERE OWNER = ? AND TABLE_NAME = ?";
            }
            else if (version <= 1210)
            {   
                query = "SELECT /*OracleDictionaryQueries.TABLE_TYPE_ORACLE11_QUERY*/\n" +
                        " A.TEMPORARY, A.DURATION, A.IOT_TYPE, A.PARTITIONED, A.NESTED,\n" +
                        " ( SELECT 1 FROM SYS.ALL_EXTERNAL_TABLES E " +
                        "   WHERE E.OWNER = A.OWNER AND E.TABLE_NAME = A.TABLE_NAME ) EXTERNAL_TAB,\n" +
                        " 'N' SHARDED, 'N' DUPLICATED \n" +
                        "FROM SYS.ALL_TABLES A \n" +
                        "WHERE A.OWNER = ? AND A.TABLE_NAME = ?";
            } else {
                query = "SELECT /*OracleDictionaryQueries.ALL_TABLE_TYPE_QUERY*/\n" +
                        " A.TEMPORARY, A.DURATION, A.IOT_TYPE, A.PARTITIONED, A.NESTED, \n" +
                        " ( SELECT 1 FROM SYS.ALL_EXTERNAL_TABLES E " +
                        "   WHERE E.OWNER = A.OWNER AND E.TABLE_NAME = A.TABLE_NAME ) EXTERNAL_TAB,\n" +
                        " A.SHARDED, A.DUPLICATED \n" +
                        "FROM SYS.ALL_TABLES A \n" +
                        "WHERE A.OWNER = ? AND A.TABLE_NAME = ?";
            }
        }
        
        return query;
    }
    
    
    private static String getExternalTableQuery(BaseOracleDatabase db)
    {
        // Versions 83 to 92 get a query whose fifth column is a literal null; 93 and later read
        // PROPERTY in that position.
        String result;
        String type = db.getDatabaseType();
        int version = db.getDatabaseVersion();
        if ("Oracle Lite".equals(type) || version <= 82)
        {
            result = null; //no external tables before 9i
        }
        else if (version <= 92)
        {
            result = "select /*OracleDictionaryQueries.ALL_TABLE_EXTERNAL_TAB_ORACLE9i_QUERY*/\n" +
                     "       TYPE_NAME, REJECT_LIMIT, ACCESS_TYPE, ACCESS_PARAMETERS, null, \n" +
                     "       DEFAULT_DIRECTORY_OWNER, DEFAULT_DIRECTORY_NAME \n" +
                     "from   SYS.ALL_EXTERNAL_TABLES \n" +
                     "where  OWNER = ? \n" +
                     "and    TABLE_NAME = ? \n";
        }
        else
        {
            result = "select /*OracleDictionaryQueries.ALL_TABLE_EXTERNAL_TAB_QUERY*/\n" +
                     "       TYPE_NAME, REJECT_LIMIT, ACCESS_TYPE, ACCESS_PARAMETERS, PROPERTY, \n" +
                     "       DEFAULT_DIRECTORY_OWNER, DEFAULT_DIRECTORY_NAME \n" +
                     "from   SYS.ALL_EXTERNAL_TABLES \n" +
                     "where  OWNER = ? \n" +
                     "and    TABLE_NAME = ? \n";
        }
        return result;
    }


    /**
     * Returns the table properties query for this builder's database
     * 
     * @return the table query
     */
    protected String getTableQuery()
    {
        // Delegates to the static version using this builder's database.
        return getTableQuery(getDatabase());
    }

    private String convertToObjectQuery(String query)
    {
        // Stays null for versions 81 and below, so callers on those versions get no object-table
        // query.
        String objectTypeQuery = null;
        BaseOracleDatabase db = getDatabase();
        int version = db.getDatabaseVersion();
        if (version > 81)
        {
            // A case-insensitive match replaces every ALL_TABLES occurrence, including the one
            // inside the leading SQL comment. Names such as ALL_EXTERNAL_TABLES and
            // ALL_PART_TABLES do not contain that text and are left unchanged.
            Pattern pattern = Pattern.compile("ALL_TABLES", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(query);
            objectTypeQuery = matcher.replaceAll("ALL_OBJECT_TABLES");
        }
        return objectTypeQuery;
    }

    private String getColSeqTriggerQuery(BaseOracleDatabase db)
    {
        // Finds row-level INSERT triggers on the table whose source contains the
        // <<COLUMN_SEQUENCES>> marker, and returns every source line of each one, ordered by
        // trigger name and then line. Null for Oracle Lite.
        String query = null;
        String type = db.getDatabaseType();
        if (!"Oracle Lite".equals(type))
        {

            query = "SELECT /*OracleDictionaryQueries.ALL_TABLE_COLSEQ_TRIGGERS_QUERY*/\n" +
                    "       S.NAME, S.TEXT\n" +
                    "FROM   SYS.ALL_SOURCE S\n" +
                    "WHERE  S.OWNER = ? \n" +
                    "AND    S.TYPE = 'TRIGGER'\n" +
                    "AND EXISTS (SELECT 1\n" +
                    "            FROM   SYS.ALL_TRIGGERS T\n" +
                    "            WHERE  T.OWNER = S.OWNER\n" +
                    "            AND    T.TABLE_NAME = ? \n" +
                    "            AND    T.TRIGGER_NAME = S.NAME\n" +
                    "            AND    T.TABLE_OWNER = S.OWNER\n" +
                    "            AND    T.BASE_OBJECT_TYPE = 'TABLE'\n" +
                    "            AND    T.TRIGGER_TYPE LIKE '%EACH ROW'\n" +
                    "            AND    T.TRIGGERING_EVENT LIKE '%INSERT%'\n" +
                    "            AND EXISTS (SELECT 1\n" +
                    "                        FROM   SYS.ALL_SOURCE S2\n" +
                    "                        WHERE  S2.OWNER = S.OWNER\n" +
                    "                        AND    S2.NAME = S.NAME\n" +
                    "                        AND    S2.TYPE = S2.TYPE\n" +
                    "                        AND    S2.TEXT LIKE '%<<COLUMN_SEQUENCES>>%'\n" +
                    "                        )\n" +
                    "             )\n" +
                    "ORDER BY S.NAME, S.LINE";
        }
        return query;
    }
    
    static void setLOBCache(LOBDescriptor lobd, String flagValue)
    {
        // "YES", "NO" and "CACHEREADS" map to the three cache modes, and any other text sets null.
        // flagValue must not be null, because equals is called on it.
        lobd.setLOBCache(flagValue.equals("YES") ? LOBCache.CACHE
          : (flagValue.equals("NO") ? LOBCache.NOCACHE : (flagValue
          .equals("CACHEREADS") ? LOBCache.CACHE_READS : null)));
    }

    /**
     * Constructs a set of OracleTableProperties based on the passed table
     * parameters
     * @param object
     * @param compressionsEnabledText
     * @param tableCompressionType
     * @param parallelDegreeText
     * @param tablespaceSetName
     * @param database
     * @return set of OracleTableProperties based on the passed table
     */
    static OracleTableProperties getOracleTableProperties(DBObject object, String compressionsEnabledText, String tableCompressionType, String parallelDegreeText, String tablespaceSetName, 
        BaseOracleDatabase database) {
        // Compression is decided only for materialized views, table partitions and NORMAL tables;
        // for other objects it is never set. Null compression text keeps NOCOMPRESS.
        OracleTableProperties result = new OracleTableProperties();
        OracleTableCompression tableCompression = OracleTableCompression.NOCOMPRESS;
        if (object instanceof MaterializedView || object instanceof TablePartition || 
                (object instanceof Table && ((TableType)object.getProperty("TableType")) == TableType.NORMAL)) {
            if (compressionsEnabledText != null) {
                // When compression is enabled, a null or BASIC type gives COMPRESS, a known type
                // gives its constant, and an unknown type also gives COMPRESS. Any other status,
                // such as a disabled one, gives NOCOMPRESS. For example, ENABLED with "QUERY HIGH"
                // gives COMPRESS_FOR_QUERY_HIGH.
                if (compressionsEnabledText.equals(ENABLED)) {
                    if (tableCompressionType != null && !tableCompressionType.equals(BASIC)) {
                        if (tableCompressionType.equals(DIRECT_LOAD_OPERATIONS)) {
                            tableCompression = OracleTableCompression.COMPRESS_FOR_DIRECT_LOAD_OPERATIONS;
                        } else if (tableCompressionType.equals(ALL_OPERATIONS)) {
                            tableCompression = OracleTableCompression.COMPRESS_FOR_ALL_OPERATIONS;
                        } else if (tableCompressionType.equals(ADVANCED)) {
                            tableCompression = OracleTableCompression.ROW_STORE_COMPRESS_ADVANCED;
                        } else if (tableCompressionType.equals(OLTP)) {
                            tableCompression = OracleTableCompression.COMPRESS_FOR_OLTP;
                        } else if (tableCompressionType.equals(ROW_LEVEL_LOCKING)) {
                            tableCompression = OracleTableCompression.COLUMN_STORE_COMPRESS_ROW_LEVEL_LOCKING;
                        } else if (tableCompressionType.equals(QUERY_LOW)) {
                            tableCompression = OracleTableCompression.COMPRESS_FOR_QUERY_LOW;
                        } else if (tableCompressionType.equals(QUERY_HIGH)) {
                            tableCompression = OracleTableCompression.COMPRESS_FOR_QUERY_HIGH;
                        } else if (tableCompressionType.equals(ARCHIVE_LOW)) {
                            tableCompression = OracleTableCompression.COMPRESS_FOR_ARCHIVE_LOW;
                        } else if (tableCompressionType.equals(ARCHIVE_HIGH)) {
                            tableCompression = OracleTableCompression.COMPRESS_FOR_ARCHIVE_HIGH;
                        } else if (tableCompressionType.equals(QUERY_LOW_ROW_LEVEL_LOCKING)) {
                            tableCompression = OracleTableCompression.COLUMN_STORE_COMPRESS_FOR_QUERY_LOW_ROW_LEVEL_LOCKING;
                        } else if (tableCompressionType.equals(QUERY_HIGH_ROW_LEVEL_LOCKING)) {
                            tableCompression = OracleTableCompression.COLUMN_STORE_COMPRESS_FOR_QUERY_HIGH_ROW_LEVEL_LOCKING;
                        } else if (tableCompressionType.equals(ARCHIVE_LOW_ROW_LEVEL_LOCKING)) {
                            tableCompression = OracleTableCompression.COLUMN_STORE_COMPRESS_FOR_ARCHIVE_LOW_ROW_LEVEL_LOCKING;
                        } else if (tableCompressionType.equals(ARCHIVE_HIGH_ROW_LEVEL_LOCKING)) {
                            tableCompression = OracleTableCompression.COLUMN_STORE_COMPRESS_FOR_ARCHIVE_HIGH_ROW_LEVEL_LOCKING;
                        } else {
                            tableCompression = OracleTableCompression.COMPRESS;
                        }
                    } else {
                        tableCompression = OracleTableCompression.COMPRESS;
                    }
                } else {
                    tableCompression = OracleTableCompression.NOCOMPRESS;
                }
            }
            result.setTableCompression(tableCompression);
        }    
        if (parallelDegreeText != null) {
            // The degree is trimmed first; for example, "    4" becomes 4, and "DEFAULT" becomes
            // 0. Text that cannot be parsed logs a warning and stores a null degree.
            parallelDegreeText = parallelDegreeText.trim();
            Integer degree = null;
            if (parallelDegreeText.equals("DEFAULT")) {
                degree = 0;
            } else {
                try {
                    degree = Integer.parseInt(parallelDegreeText);
                } catch (NumberFormatException e) {
                    DBLog.getLogger(OracleTableBuilder.class).warning(e.getMessage());
                }
            }
            result.setParallelDegree(degree);
        }
        // The tablespace set is set only when the name is non-null, which for tables means a
        // sharded table read by the 1220 query.
        if (tablespaceSetName != null) {
            result.setTablespaceSet(tablespaceSetName);
        }
        return result;
    }
    
    /**
     * All of these queries just have the OwnerName,TableName parameters, except for the IOT ones
     * which also have an Owner,IndexName. If it's an IOT, return the PK constraint 
     * for querying, otherwise return the table
     * @param table
     * @return query object
     */
    static DBObject getQueryObject(Table table) {
        // Returns the first primary key constraint of an index-organized table. An IOT without
        // one, or any other table type, returns the table itself.
        if (TableType.INDEX_ORGANIZED == table.getProperty("TableType")) {
            for (Constraint constraint : table.getConstraints()) {
                if (constraint instanceof PKConstraint) {
                    return (PKConstraint)constraint;
                }
            }
        }
        return table;
    }
    
    /**
     * Returns the table properties query for the given database.
     * Different queries are needed for Oracle 7, 8, 8i, 9i, 10g...
     * 
     * @param db the Oracle Database
     * @return a query string
     */
    static String getTableQuery(OracleDatabase db)
    {
        // Every branch selects the same first eighteen columns in the same order, because
        // setBasePropertiesFromRS reads positions 15 to 17. Oracle Lite and Oracle 7 fill missing
        // columns with null or constants.
        String query = null;
        String type = db.getDatabaseType();
        // Oracle Lite lacks most of the storage columns
        if ("Oracle Lite".equals(type))
            query = 
                "SELECT /*OracleDictionaryQueries.ALL_TABLE_PROPERTIES_OLITE_QUERY*/\n" +
                "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
                "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, PCT_INCREASE,\n" +
                "       null FREELISTS, null FREELIST_GROUPS, null LOGGING,\n" +
                "       null BUFFER_POOL, null COMPRESSION, null COMPRESS_FOR, null DEGREE, null CACHE \n" +
                "FROM  SYS.ALL_TABLES\n" +
                "WHERE OWNER = ? AND TABLE_NAME = ?";
        else
        {
            int version = db.getDatabaseVersion();
            // The 1220 query outer-joins ALL_PART_TABLES so that a sharded table gets its default
            // tablespace as TABLESPACE_SET_NAME, while other tables still return a row with null
            // there.
            if (version >= 1220) // 12.2
            {
                query = "SELECT /*OracleDictionaryQueries.ALL_TABLE_PROPERTIES_QUERY(SYS.ALL_TABLES)*/\n" +
                "       A.TABLESPACE_NAME, A.PCT_FREE, A.PCT_USED, A.INI_TRANS, A.MAX_TRANS,\n" +
                "       A.INITIAL_EXTENT, A.NEXT_EXTENT, A.MIN_EXTENTS, A.MAX_EXTENTS, A.PCT_INCREASE,\n" +
                "       A.FREELISTS, A.FREELIST_GROUPS, A.LOGGING, A.BUFFER_POOL, A.COMPRESSION,\n" +
                "       A.COMPRESS_FOR, A.DEGREE, A.CACHE, A.INMEMORY, A.INMEMORY_COMPRESSION, \n" +
                "       A.INMEMORY_PRIORITY, A.INMEMORY_DISTRIBUTE, A.INMEMORY_DUPLICATE, \n" + 
                "       CASE WHEN A.SHARDED='Y' THEN P.DEF_TABLESPACE_NAME ELSE NULL END AS TABLESPACE_SET_NAME \n" +
                "FROM  SYS.ALL_TABLES A, SYS.ALL_PART_TABLES P\n" +
                "WHERE A.TABLE_NAME = P.TABLE_NAME(+) AND A.OWNER = P.OWNER(+) AND A.OWNER = ? AND A.TABLE_NAME = ?"; 
            } else if (version >= OracleDatabaseDescriptor.IN_MEMORY_VERSION) // 12.1
            {
                // From the in-memory version on, the five INMEMORY columns are added after CACHE;
                // fillInMemoryProperties reads them by name.
                query = "SELECT /*OracleDictionaryQueries.ALL_TABLE_PROPERTIES_QUERY(SYS.ALL_TABLES)*/\n" +
                "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
                "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, PCT_INCREASE,\n" +
                "       FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL, COMPRESSION,\n" +
                "       COMPRESS_FOR, DEGREE, CACHE, INMEMORY, INMEMORY_COMPRESSION, \n" +
                "       INMEMORY_PRIORITY, INMEMORY_DISTRIBUTE, INMEMORY_DUPLICATE \n" + 
                "FROM  SYS.ALL_TABLES\n" +
                "WHERE OWNER = ? AND TABLE_NAME = ?"; 
            } else if (version >= 110) // 11g
            {
                query = "SELECT /*OracleDictionaryQueries.ALL_TABLE_PROPERTIES_QUERY(SYS.ALL_TABLES)*/\n" +
                        "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
                        "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, PCT_INCREASE,\n" +
                        "       FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL, COMPRESSION,\n" +
                        "       COMPRESS_FOR, DEGREE, CACHE\n" +
                        "FROM  SYS.ALL_TABLES\n" +
                        "WHERE OWNER = ? AND TABLE_NAME = ?";
            } // 10g
            else if (version >= 100)
            {
                query = "SELECT /*OracleDictionaryQueries.ALL_TABLE_PROPERTIES_ORACLE10_QUERY(SYS.ALL_TABLES)*/\n" +
                        "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
                        "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, PCT_INCREASE,\n" +
                        "       FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL, COMPRESSION,\n" +
                        "       null COMPRESS_FOR, DEGREE, CACHE\n" +
                        "FROM  SYS.ALL_TABLES\n" +
                        "WHERE OWNER = ? AND TABLE_NAME = ?";
            } // 9i
            else if (version >= 91)
            {
                query = "SELECT /*OracleDictionaryQueries.ALL_TABLE_PROPERTIES_ORACLE9_QUERY(SYS.ALL_TABLES)*/\n" +
                        "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
                        "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, PCT_INCREASE,\n" +
                        "       FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL, null COMPRESSION,\n" +
                        "       null COMPRESS_FOR, DEGREE, CACHE\n" +
                        "FROM  SYS.ALL_TABLES\n" +
                        "WHERE OWNER = ? AND TABLE_NAME = ?";
            } // 8i
            else if (version >= 81)
            {
                query = "SELECT /*OracleDictionaryQueries.ALL_TABLE_PROPERTIES_ORACLE8_QUERY*/\n" +
                        "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
                        "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, PCT_INCREASE,\n" +
                        "       FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL, null COMPRESSION,\n" +
                        "       null COMPRESS_FOR, DEGREE, CACHE\n" +
                        "FROM  SYS.ALL_TABLES\n" +
                        "WHERE OWNER = ? AND TABLE_NAME = ?";
            } // Oracle 7 (no logging, partitions)
            else
            {
                // In this branch the sixteenth column is aliased COMPRESSION_FOR and DEGREE is the
                // constant 1. Readers use positions 16 and 17, so the alias does not matter there.
                query = "SELECT /*OracleDictionaryQueries.ALL_TABLE_PROPERTIES_ORACLE7_QUERY*/\n" +
                        "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
                        "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, PCT_INCREASE,\n" +
                        "       FREELISTS, FREELIST_GROUPS, null LOGGING, null BUFFER_POOL, null COMPRESSION,\n" +
                        "       null COMPRESSION_FOR, 1 DEGREE, CACHE \n" +
                        "FROM  SYS.ALL_TABLES\n" +
                        "WHERE OWNER = ? AND TABLE_NAME = ?";
            }
        }
        return query;
    }
    
    private static String getTablePartitionsTypeQuery(OracleDatabase db) {
        String query = null;
        int version = db.getDatabaseVersion();
        // From version 110 on, a fourth column gives the reference partitioning constraint name.
        // Both queries return one row per key column, ordered by its position.
        if (version >= 110) {
            query = "select /*OracleDictionaryQueries.ALL_TABLE_PARTITIONS_TYPE_QUERY*/\n" +
                    "       apt.partitioning_type, apt.subpartitioning_type, apkc.column_name, apt.ref_ptn_constraint_name\n" +
                    "from   sys.all_part_tables apt, sys.all_part_key_columns apkc\n" +
                    "where  apt.owner = ?\n" +
                    "and    apt.table_name = ?\n" +
                    "and    apkc.owner = apt.owner\n" +
                    "and    apkc.name  = apt.table_name\n" +
                    "and    apkc.object_type = 'TABLE'\n" +
                    "order by apkc.column_position" ;
        } else {
            query = "select /*OracleDictionaryQueries.ALL_TABLE_PARTITIONS_TYPE_QUERY*/\n" +
                    "       apt.partitioning_type, apt.subpartitioning_type, apkc.column_name\n" +
                    "from   sys.all_part_tables apt, sys.all_part_key_columns apkc\n" +
                    "where  apt.owner = ?\n" +
                    "and    apt.table_name = ?\n" +
                    "and    apkc.owner = apt.owner\n" +
                    "and    apkc.name  = apt.table_name\n" +
                    "and    apkc.object_type = 'TABLE'\n" +
                    "order by apkc.column_position" ;
        }
        return query;
    }
    
    @SuppressWarnings("resource")
    static void fillInMemoryProperties(DBObject object, ResultSet rs, BaseOracleDatabase db) throws SQLException {
        // Below the in-memory version nothing is read, and the property is left unset.
        if (db.getDatabaseVersion() >= OracleDatabaseDescriptor.IN_MEMORY_VERSION) { // 12.1
            String inMemory = rs.getString(getInMemoryColumnName(null, object));
            // A null INMEMORY value leaves the property unset. ENABLED sets in-memory on and
            // parses the four settings; any other value stores properties with in-memory off.
            if (!rs.wasNull()) {
                OracleInMemoryProperties tableProperties = new OracleInMemoryProperties();
                if (ENABLED.equals(inMemory)) {
                    tableProperties.setInMemory(true);
                    InMemoryCompression compression = parseEnumFromRS(rs, getInMemoryColumnName("COMPRESSION", object), InMemoryCompression.class);
                    tableProperties.setInMemoryCompression(compression);
                    InMemoryPriority priority = parseEnumFromRS(rs, getInMemoryColumnName("PRIORITY", object), InMemoryPriority.class);
                    tableProperties.setInMemoryPriority(priority);
                    InMemoryDuplicate duplicate = parseEnumFromRS(rs, getInMemoryColumnName("DUPLICATE", object), InMemoryDuplicate.class);
                    tableProperties.setInMemoryDuplicate(duplicate);
                    InMemoryDistribute distribute = parseEnumFromRS(rs, getInMemoryColumnName("DISTRIBUTE", object), InMemoryDistribute.class);
                    tableProperties.setInMemoryDistribute(distribute);
                } else {
                    tableProperties.setInMemory(false);
                }                        
                object.setProperty("OracleInMemoryProperties",tableProperties);
            }
        }
    }
    
    private static String getInMemoryColumnName(String suffix, DBObject obj) {
        // For OracleTablespaceProperties the names get a DEF_ prefix. For example, "COMPRESSION"
        // gives INMEMORY_COMPRESSION for a table and DEF_INMEMORY_COMPRESSION for tablespace
        // properties; a null suffix gives INMEMORY.
        StringBuilder sb = new StringBuilder();
        if (obj instanceof OracleTablespaceProperties) {
            sb.append("DEF_");
        }
        sb.append("INMEMORY");
        if (suffix != null) {
            sb.append("_").append(suffix);
        }
        return sb.toString();
    }
    
    private static <T extends Enum> T parseEnumFromRS(ResultSet rs, String name, Class<? extends Enum> enumClass) throws SQLException {
        // A null column value gives null; otherwise the text is matched to a constant of enumClass
        // by DBUtil.findEnumFromString.
        T result = null;
        String value = rs.getString(name);
        if (!rs.wasNull()) {
            result = (T)DBUtil.findEnumFromString(value, enumClass);
        }
        return result;
    }
    
    private PartitionType getPartitionType(String name) {
        PartitionType result = null;
        // A name that matches no PartitionType constant makes valueOf throw
        // IllegalArgumentException, which is caught here and turned into null.
        try {
            result = PartitionType.valueOf(name);
        } catch (IllegalArgumentException e) {
            result = null;
        }
        return result;
    }   
}
