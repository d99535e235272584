package oracle.javatools.db.hive;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.Table;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.Tuple;

/**
 * Hive Table builder.
 */
public class HiveTableBuilder extends AbstractDBObjectBuilder<Table> {

    /** Tag for no comment. */
    private static final String DEFAULT_COMMENT = "None";

    /** Table type property. */
    private static final String TABLE_TYPE_PROP = "Table Type:";

    /** Table type value. */
    private static final String TABLE_TYPE_EXTERNAL = "EXTERNAL_TABLE";

    /** Input format property. */
    private static final String INPUTFORMAT_PROP = "InputFormat:";

    /** Output format property. */
    private static final String OUTPUTFORMAT_PROP = "OutputFormat:";

    /** SerDe Library property. */
    private static final String SERDE_PROP = "SerDe Library:";

    /** Table location property.  */
    private static final String LOCATION_PROP = "Location:";

    /** Number of buckets property. */
    private static final String NUM_BUCKETS_PROP = "Num Buckets:";

    /** Bucket columns property. */
    private static final String BUCKET_COLS_PROP = "Bucket Columns:";

    /** Bucket sort columns property. */
    private static final String BUCKET_SORT_COLS_PROP = "Sort Columns:";

    /** Skew Columns. */
    private static final String SKEW_COLS_PROP = "Skewed Columns:";

    /** Skew Values. */
    private static final String SKEW_VALS_PROP = "Skewed Values:";

    /** Skew stored as subdirectories. */
    private static final String SKEW_STORED_AS_DIRS = "Stored As SubDirectories:";

    /** True value. */
    private static final String YES = "Yes";

    /** Table Parameters property. */
    private static final String TBLPROPERTIES_PROP = "Table Parameters:";

    /** Partition Parameters property. */
    private static final String PARTPROPS_PROP = "Partition Parameters:";

    /** Table Property comment. */
    private static final String TBLPROP_COMMENT = "comment";

    /** Table Property STORED BY'. */
    private static final String TBLPROP_STORAGE_HANDLER = "storage_handler";

    /** SerDe Parameters property. */
    private static final String SERDEPROPERTIES_PROP = "Storage Desc Params:";

    /** Sections with name/value pair listings. */
    private static final Collection<String> s_mapHeaders =
        Arrays.asList(TBLPROPERTIES_PROP, SERDEPROPERTIES_PROP, PARTPROPS_PROP);

    /** Describe properties to table model. */
    static final Map<String, String> s_propertyMap;

    static {
        // Maps "describe formatted" labels, including their trailing colon, to storage property
        // names.
        s_propertyMap = new HashMap<String, String>();
        s_propertyMap.put(LOCATION_PROP, "hdfsLocation");
        s_propertyMap.put(INPUTFORMAT_PROP, "inputFormatClass");
        s_propertyMap.put(OUTPUTFORMAT_PROP, "outputFormatClass");
        s_propertyMap.put(SERDE_PROP, "serDeClass");
    }

    /** Pattern for SORT_COLUMNS values. */
    private static Pattern s_orderPattern;

    /**
     * Ctor.
     * @param db Database implementation.
     */
    public HiveTableBuilder(HiveDatabaseImpl db) {
        super(db, "TABLE");
    }

    @Override
    protected boolean canBuildComponents() {
        return true;
    }

    @PropertyBuilder({
        "columns",
        "TableType",
        "Comment",
        "HivePartitionProperties",
        "HiveBucketProperties",
        "HiveStorageProperties",
        "HiveSkewProperties",
        "TBLPROPERTIES"
    })
    public void buildUsingDescribe(Table table) throws DBException {
        HiveDatabaseImpl db = (HiveDatabaseImpl)getProvider();
        DescribeBuilder descb = new DescribeBuilder(db);
        // A fully qualified name lets describe work whatever the connection's current database is.
        descb.describe("describe formatted " + DBUtil.getFullyQualifiedName(table, true), table);

        Map<String, Column> colMap = descb.getColumnMap();
        Map<String, String> metadata = descb.getMetadata();

        // Column order follows the describe output, because the column map is a LinkedHashMap.
        table.setColumns(colMap.values().toArray(new Column[colMap.size()]));

        Table.TableType tableType;
        // Any table type other than EXTERNAL_TABLE, including a missing one, is treated as a
        // normal table.
        if (TABLE_TYPE_EXTERNAL.equals(metadata.get(TABLE_TYPE_PROP))) {
            tableType = Table.TableType.EXTERNAL;
        } else {
            tableType = Table.TableType.NORMAL;
        }

        table.setProperty("TableType", tableType);

        HiveStorageProperties storage = new HiveStorageProperties();
        // Storage properties are always attached, even when describe reports none of their fields.
        table.setProperty(HiveStorageProperties.class.getSimpleName(), storage);
        descb.extractProperties(s_propertyMap, storage);

        HiveBucketProperties buckets = new HiveBucketProperties();
        // Bucket properties are attached only when at least one bucket column resolves; the count
        // and sort columns are read only in that case.
        if (descb.extractColumnList(BUCKET_COLS_PROP, buckets, "bucketColumns")) {
            descb.extractInteger(NUM_BUCKETS_PROP, buckets, "numberOfBuckets", false);
            descb.extractSortColList(BUCKET_SORT_COLS_PROP, buckets, "bucketSortColumns");
            table.setProperty(HiveBucketProperties.class.getSimpleName(), buckets);
        }

        // SKEW
        descb.extractSkew(table);

        // Partitions
        List<DBObjectID> partCols = descb.getPartitionColumns();
        // Partition values are not read here. The partitions builder loads them later and only on
        // demand, through a separate "show partitions" query.
        if (!partCols.isEmpty()) {
            HivePartitionProperties parts = new HivePartitionProperties();
            parts.setPartitionColumns(partCols.toArray(new DBObjectID[partCols.size()]));

            // Partition builder will be used for lazy-init of sub-properties
            db.setHiveBuilder(parts, new HivePartitionsBuilder(db));
            table.setProperty(HivePartitionProperties.class.getSimpleName(), parts);
        }

        Map<String, String> tblProps = descb.getPropertyMap(TBLPROPERTIES_PROP);
        if (tblProps != null) {
            // The comment is removed from the map, so it is not repeated among the table
            // properties built below.
            String comment = tblProps.remove(TBLPROP_COMMENT);
            if (ModelUtil.hasLength(comment)) {
                table.setProperty("Comment", comment);
                fixComment(table);
            }

            // Check STORED BY
            String storageHandler = tblProps.get(TBLPROP_STORAGE_HANDLER);
            // A storage_handler entry in the table parameters maps to the STORED BY handler class.
            // It stays in the property list as well.
            if (ModelUtil.hasLength(storageHandler)) {
                storage.setStorageHandlerClass(storageHandler);
            }

            // TBLPROPERTIES
            table.setProperty("TBLPROPERTIES", descb.createPropertiesModel(tblProps));
        }

        // SERDEPROERTIES
        Map<String, String> serdeProps = descb.getPropertyMap(SERDEPROPERTIES_PROP);
        if (serdeProps != null) {
            storage.setSerDeProperties(descb.createPropertiesModel(serdeProps));
        }
    }

    /**
     * Checks if one or more of a list of properties names exist for a child component.
     * @param comp Object to check.
     * @param names List of property names to check.
     * @return true if any property exists.
     */
    private boolean hasProperty(DBObject comp, String... names) {
        boolean result = false;
        for (String prop : names) {
            if (comp.getProperty(prop) != null) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Updates comment replacing literal '\\n' sequences with newlines.
     * @param obj DBObject holding comment.
     */
    private static void fixComment(DBObject obj) {
        String comment = (String)obj.getProperty("Comment");
        // Describe reports newlines as the two characters '\' and 'n'; they are turned back into
        // real newlines.
        if (comment != null && comment.contains("\\n")) {
            obj.setProperty("Comment", comment.replace("\\n", "\n"));
        }
    }

    /** Class to abstract DESCRIBE result retrieval. */
    static class DescribeBuilder {

        /** Database implementation. */
        private final HiveDatabaseImpl m_db;

        /** Columns by name. */
        private final Map<String, Column> m_colMap = new LinkedHashMap<String, Column>();

        /** Partitioning columns. */
        private final List<DBObjectID> m_partedCols = new ArrayList<DBObjectID>();

        /** Metadata properties. */
        private final Map<String, String> m_metadata = new HashMap<String, String>();

        /** Property name/value maps. */
        private final Map<String, Map<String, String>> m_propertyMaps = new HashMap<String, Map<String,String>>();

        /**
         * Ctor.
         * @param db Database implementation.
         */
        DescribeBuilder(HiveDatabaseImpl db) {
            m_db = db;
        }

        /** @return Logger */
        private Logger getLogger() {
            return DBLog.getLogger(this);
        }

        /** @return Column name/object map. */
        Map<String, Column> getColumnMap() {
            return m_colMap;
        }

        /** @return Partitioning columns. */
        List<DBObjectID> getPartitionColumns() {
            return m_partedCols;
        }

        /** @return Property name/value maps. */
        Map<String, String> getPropertyMap(String header) {
            return m_propertyMaps.get(header);
        }

        /** @return Describe formatted metadata name/value pairs. */
        Map<String, String> getMetadata() {
            return m_metadata;
        }

        /**
         * Executes a DESCRIBE statement populating output sections.
         * @param sqlText Describe statement.
         * @param table Table being described.
         * @throws DBException Unexpected exception.
         */
        public void describe(String sqlText, final Table table) throws DBException {
            final List<Tuple<Column,String>> colList = new ArrayList<Tuple<Column,String>>();
            QueryWrapper qw = new QueryWrapper(m_db, sqlText);
            qw.executeQuery(new QueryWrapper.QueryRunnable() {
                @Override
                public void processResultSet(ResultSet result) throws DBException, SQLException {
                    /**
                     * null:  before the first column header
                     * true:  metadata section
                     * false: column section
                     */
                    Boolean handlingComment = null;

                    /** Partition marker. */
                    boolean isPartition = false;

                    String currentHeader = null;
                    while (result.next()) {
                        String colName = getTrimmedString(result, 1);
                        if (colName != null && colName.equals("# col_name")) {
                            // A second "# col_name" header that follows a metadata section starts
                            // the partition column listing. Every column after it is recorded as a
                            // partition column.
                            if (Boolean.TRUE.equals(handlingComment)) {
                                isPartition = true;
                            }

                            handlingComment = false;
                            continue;
                        }

                        // Skip rows before the first column header
                        if (handlingComment == null) {
                            continue;
                        }

                        // Rows without a name in the first column
                        if (!ModelUtil.hasLength(colName)) {
                            // Check maps first
                            if (currentHeader != null) {
                                String key = getTrimmedString(result, 2);
                                if (ModelUtil.hasLength(key)) {
                                    // A parameters map is created only when the first entry under
                                    // that header arrives, so getPropertyMap returns null for a
                                    // section with no entries.
                                    Map<String, String> props = m_propertyMaps.get(currentHeader);
                                    if (props == null) {
                                        props = new LinkedHashMap<String, String>();
                                        m_propertyMaps.put(currentHeader, props);
                                    }

                                    props.put(key, getTrimmedString(result, 3));
                                }
                            } else if (handlingComment == Boolean.FALSE) {
                                // Continuation of the previous column's comment
                                if (!colList.isEmpty()) {
                                    String comment = result.getString(3);
                                    if (ModelUtil.hasLength(comment)) {
                                        Column last = colList.get(colList.size() - 1).object1();
                                        String existing = (String)last.getProperty("Comment");
                                        // Without an existing comment, the joined text starts with
                                        // "null".
                                        last.setProperty("Comment", existing + '\n' + comment);
                                    }
                                }
                            }

                            continue;
                        } else if (colName.startsWith("# ")) {
                            // Section header
                            handlingComment = Boolean.TRUE;
                            // A new section ends any parameters map that was being filled.
                            currentHeader = null;
                            continue;
                        }

                        if (handlingComment) {
                            // Check Maps
                            if (s_mapHeaders.contains(colName)) {
                                currentHeader = colName;
                                continue;
                            }
                            m_metadata.put(colName, getTrimmedString(result, 2));
                            continue;
                        }

                        // Columns
                        Column col = new Column(colName);
                        // The column ID is name based, so IDs resolved later by name match these
                        // columns.
                        col.setID(new NameBasedID("COLUMN", colName, table.getID()));

                        // Datatype
                        String type = getTrimmedString(result, 2);
                        colList.add(new Tuple<Column,String>(col, type));

                        // Comment
                        String comment = result.getString(3);
                        // "None" is how describe marks a column with no comment, so it is not
                        // stored.
                        if (!result.wasNull() && ModelUtil.hasLength(comment) && !DEFAULT_COMMENT.equals(comment)) {
                            col.setProperty("Comment", comment);
                        }

                        if (isPartition) {
                            m_partedCols.add(col.getID());
                        }
                    }
                }
            });

            // Now set resolved datatypes
            for (Tuple<Column,String> pair : colList) {
                Column col = pair.object1();
                String type = pair.object2();
                col.setDataTypeUsage(DataTypeHelper.getDataTypeUsageForString(m_db, table.getSchema(), type));
                fixComment(col);
                m_colMap.put(col.getName(), col);
            }
        }

        /**
         * Retrieves string column from ResultSet.
         * @param result Query result.
         * @param column Column to retrieve.
         * @return Trimmed input string.
         * @throws SQLException Error.
         */
        private String getTrimmedString(ResultSet result, int column) throws SQLException {
            String value = result.getString(column);
            return value == null ? null : value.trim();
        }

        /**
         * Populates sub-properties from Describe results.
         * @param propMap Property keys
         * @param provider Provider of properties
         */
        void extractProperties(Map<String, String> propMap, DBObject provider) {
            for (Map.Entry<String, String> entry : propMap.entrySet()) {
                String value = m_metadata.get(entry.getKey());
                if (value != null) {
                    provider.setProperty(entry.getValue(), value);
                }
            }
        }

        /**
         * Extracts integer as defined by describe.
         * @param descKey Describe metadata key.
         * @param dbObj db object.
         * @param propName property name.
         * @param allowNegative Set property even if value<0.
         */
        void extractInteger(String descKey, DBObject dbObj, String propName, boolean allowNegative) {
            Integer intvalue = null;
            String value = m_metadata.get(descKey);
            if (value != null) {
                value = value.trim();
                if (ModelUtil.hasLength(value)) {
                    try {
                        intvalue = Integer.parseInt(value);
                    } catch (NumberFormatException ex) {
                        getLogger().warning("Invalid number " + value + " for " + propName);
                    }
                }
            }

            if (intvalue != null && (allowNegative || intvalue >= 0)) {
                dbObj.setProperty(propName, intvalue);
            }
        }

        /**
         * Checks if metadata list is populated resolving column list.
         * @param mdKey Metadata key.
         * @param dbObj DBObject to update.
         * @param propName Property to update.
         * @return True if properties to be set are populated
         */
        boolean extractColumnList(String mdKey, DBObject dbObj, String propName) {
            boolean result = false;

            String value = m_metadata.get(mdKey);
            // Values arrive as "[a, b]". Names that do not resolve are logged and dropped, and the
            // method reports false when none resolve.
            if (ModelUtil.hasLength(value)) {
                String stripped = stripSquareBrackets(value);

                // Format should b: name [, name] ...
                String[] items = stripped.split(",");
                List<DBObjectID> colList = new ArrayList<DBObjectID>();
                for (String item : items) {
                    DBObjectID colID = getColumnID(item.trim());
                    if (colID != null) {
                        colList.add(colID);
                    }
                }

                if (!colList.isEmpty()) {
                    dbObj.setProperty(propName, colList.toArray(new DBObjectID[colList.size()]));
                    result = true;
                }
            }

            return result;
        }

        /**
         * Strips one set of square brackets from text.
         * @param text Text to strip.
         * @return Stripped text; actual string or truncated.
         */
        private String stripSquareBrackets(String text) {
            String result = text;
            int len = text.length();
            // The value must not be empty, because charAt(0) would throw; every caller checks its
            // length first.
            if (result.charAt(0) == '[' && result.charAt(len - 1) == ']') {
                result = result.substring(1, len - 1);
            }

            return result;
        }

        /**
         * Searches for column object by column name in builder map.
         * @param colName Column to resolve.
         * @return DBObjectID of null.
         */
        private DBObjectID getColumnID(String colName) {
            DBObjectID result = null;
            if (ModelUtil.hasLength(colName)) {
                Column col = m_colMap.get(colName);
                if (col == null) {
                    getLogger().warning("Column " + colName + " not found");
                } else {
                    result = col.getID();
                }
            }

            return result;
        }

        /**
         * Extracts sort column list from describe metadata.
         * <p>
         * The sort column metadata appears as:  Order(col:col2, order:1)
         * @param mdKey MetaData key.
         * @param dbObj DBObject to update.
         * @param propName Property to update.
         */
        void extractSortColList(String mdKey, DBObject dbObj, String propName) {
            List<IndexObject> cols = new ArrayList<IndexObject>();

            String value = m_metadata.get(mdKey);
            if (ModelUtil.hasLength(value)) {
                try {
                    Pattern p = s_orderPattern;
                    if (p == null) {
                        // The pattern is compiled on first use and cached in a static field. Order
                        // 0 means descending and 1 ascending, e.g. "Order(col:c2, order:0)"
                        // becomes c2 DESC.
                        s_orderPattern =
                            p = Pattern.compile("Order\\(col:(?<col>[^\\s,]+), order:(?<ord>[0|1])\\)");
                    }

                    Matcher m = p.matcher(value);
                    while (m.find()) {
                        String name = m.group("col");
                        String typestr = m.group("ord");

                        IndexObject io = m_db.getObjectFactory().newObject(IndexObject.class);
                        io.setExpressionSource(name);
                        DBObjectID id = getColumnID(name);
                        // A sort column that does not resolve keeps only its source text and has
                        // no column reference.
                        if (id != null) {
                            io.setExpression(new ColumnUsage(id));
                        }
                        io.setOrderType("0".equals(typestr) ? IndexObject.OrderType.DESC : IndexObject.OrderType.ASC);
                        cols.add(io);
                    }
                } catch (Exception ex) {
                    getLogger().log(DBLog.getExceptionLogLevel(), "Parsing Order list failed", ex);
                }
            }

            if (!cols.isEmpty()) {
                dbObj.setProperty(propName, cols.toArray(new IndexObject[cols.size()]));
            }
        }

        /**
         * Extracts skew properties from metadata.
         * @param dbObj DBObject to update.
         * <p>
         * <blockquote><pre>
         * SKEWED COLUMNS to list SkewProperties to Table.
         * SKEW VALUES list into list of HivePartition with values only and set as property to SkewProperties.
         * STORED AS DIR into SkewProperties.
         * </pre></blockquote>
         */
        void extractSkew(DBObject dbObj) {
            HiveSkewProperties skew = new HiveSkewProperties();
            // Skew values and the subdirectory flag are read only when at least one skewed column
            // resolves.
            if (extractColumnList(SKEW_COLS_PROP, skew, "skewedColumns")) {
                dbObj.setProperty(HiveSkewProperties.class.getSimpleName(), skew);
                extractSkewValues(SKEW_VALS_PROP, skew, "skewedValues");
                if (YES.equalsIgnoreCase(m_metadata.get(SKEW_STORED_AS_DIRS))) {
                    skew.setStoredAsDirectories(true);
                }
            }
        }

        /**
         * Builds skew values.
         * @param mdKey Metadata key.
         * @param dbObj DBObject to update.
         * @param propName Property name.
         */
        private void extractSkewValues(String mdKey, DBObject dbObj, String propName) {
            String value = m_metadata.get(mdKey);
            if (ModelUtil.hasLength(value)) {
                // The value is stripped twice to remove the outer list bracket and the first row's
                // bracket, e.g. "[[1, a], [2, b]]" becomes "1, a], [2, b".
                value = stripSquareBrackets(value);
                value = stripSquareBrackets(value);

                // Split on end/start of row
                Collection<HivePartition> valueList = new ArrayList<HivePartition>();
                // Splitting on "], [" gives one row per skewed value tuple, e.g. "1, a" and "2,
                // b". Each row is then split on ", " into its values.
                String[] rowArray = value.split(Pattern.quote("], ["));

                for (String row : rowArray) {
                    // Remaining chars should be values list.
                    HivePartition hp = new HivePartition(row.split(", "));
                    valueList.add(hp);
                }

                if (!valueList.isEmpty()) {
                    dbObj.setProperty(propName, valueList.toArray(new HivePartition[valueList.size()]));
                }
            }
        }

        /**
         * Populates TblProperty array.
         * @param propMap Name/value properties.
         * @return TblProperty array.
         * @throws DBException
         */
        TblProperty[] createPropertiesModel(Map<String, String> propMap) throws DBException {
            // The array follows the map's iteration order, which is describe order for maps built
            // in describe.
            TblProperty[] result = new TblProperty[propMap.size()];
            int index = 0;
            for (Map.Entry<String, String> entry : propMap.entrySet()) {
                result[index++] = new TblProperty(entry.getKey(), entry.getValue());
            }

            return result;
        }
    }
}
