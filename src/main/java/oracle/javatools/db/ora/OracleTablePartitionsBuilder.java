/*
 * Builds the partition model of an Oracle table from the data dictionary views, one property at a
 * time, through annotated property builders. For a model, partitionColumns is filled before
 * partitions. The partitions are then either the table's partitions or, for a subpartition model,
 * its subpartition templates. Each partition object built here is handed an inner
 * TablePartitionBuilder. That builder later fills the partition's LOB descriptors and
 * per-partition subpartitions. When it does, it writes results onto every partition of the parent
 * model at once, matching dictionary rows to partitions by name. All queries bind the table's
 * schema first and the table second, in the order of their two placeholders.
 */
package oracle.javatools.db.ora;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.DatabaseDescriptor;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.Table;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.execute.QueryWrapper.QueryRunnable;
import oracle.javatools.db.ora.OracleTablePartitions.ObjectType;
import oracle.javatools.db.ora.OracleTablePartitions.PartitionType;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.MultiMap;

/**
 * Builds OracleTablePartitions objects.
 *
 * @see oracle.javatools.db.ora.OracleTablePartitions
 */
public class OracleTablePartitionsBuilder extends OracleDBObjectBuilder<OracleTablePartitions> {


    /**
     * Registers this builder with the superclass under the type string "PARTITION MODEL".
     */
    public OracleTablePartitionsBuilder(BaseOracleDatabase database) {
        super(database, "PARTITION MODEL");
    }

    /**
     * Returns the nearest enclosing Table of the given object. Every caller returns early, with
     * nothing filled in, when this is null.
     */
    private Table getTable(DBObject root) {
        return DBUtil.findParentOfType(root, Table.class);
    }

    @Override
    protected boolean canBuildComponents() {
        return true;
    }

    /**
     * Reads the subpartition key columns in key order and stores their IDs on the model. This runs
     * only for SUBPARTITION models; any other model keeps its partitionColumns unchanged.
     */
    @AbstractDBObjectBuilder.PropertyBuilder("partitionColumns")
    public void fillInPartitionColumns(OracleTablePartitions theRoot) throws DBException {
        if (theRoot.getObjectType() != ObjectType.SUBPARTITION) {
            return;
        }
        final Table table = getTable(theRoot);
        // A model not placed under a table has no owner or name to query with, so its property is
        // left unset.
        if (table == null) {
            return;
        }

        QueryWrapper query =
            getDatabase().newQueryWrapper(table, "select /*OracleDictionaryQueries.ALL_TABLE_SUBPARTITION_COLUMNS_QUERY*/\n" +
                "       COLUMN_NAME\n" +
                "from   SYS.ALL_SUBPART_KEY_COLUMNS\n" +
                "where  OWNER = ?\n" +
                "and    NAME  = ?\n" +
                "order by COLUMN_POSITION", table.getSchema(), table);
        // Column IDs are collected in COLUMN_POSITION order, so the array position matches the key
        // position.
        final List colIDs = new ArrayList();
        query.executeQuery(new QueryRunnable() {
                    public void processResultSet(ResultSet rset) throws DBException, SQLException {
                        while (rset.next()) {
                            Column col = table.getColumn(rset.getString(1));
                            // A dictionary name that matches no column of the in-memory table is
                            // dropped, which shortens the key array instead of leaving a null in
                            // it.
                            if (col != null) {
                                colIDs.add(col.getID());
                            }
                        }
                    }
                });
        // Set even when no row matched, giving an empty array rather than leaving the property
        // unset.
        theRoot.setPartitionColumns((DBObjectID[])colIDs.toArray(new DBObjectID[colIDs.size()]));
    }

    // The key columns are read first: the templates turn a subpartition model into a template one.
    @AbstractDBObjectBuilder.PropertyBuilder(value="partitions", depends="partitionColumns")
    public void fillInPartitions(OracleTablePartitions theRoot) throws DBException {
        // Without a table there is nothing to query, and partitions stays unset.
        Table table = getTable(theRoot);
        if (table == null) {
            return;
        }
        // The object type chooses the source: PARTITION reads real partitions and SUBPARTITION
        // reads templates. Any other type falls through with partitions left untouched.
        ObjectType otype = theRoot.getObjectType();
        if (otype == ObjectType.PARTITION) {
            fillInPartitions(table, theRoot);
        } else if (otype == ObjectType.SUBPARTITION) {
            fillInTemplates(table, theRoot);
        }
    }


    /**
     * Creates one TablePartition per dictionary row, in partition-position order. Each one copies
     * the model's object and partition types and gets a name-based ID under the model's ID. The
     * partitions are stored on the model as an array, which is empty when no rows come back.
     */
    private void fillInPartitions(final Table table, final OracleTablePartitions otp) throws DBException {
        final BaseOracleDatabase db = getDatabase();

        final List partitions = new ArrayList();
        // The query text depends on table type and database version. The second bind value comes
        // from OracleTableBuilder.getQueryObject rather than the table itself, unlike the other
        // queries here.
        QueryWrapper qw = db.newQueryWrapper(table, getTablePartitionsQuery(table), table.getSchema(), OracleTableBuilder.getQueryObject(table));
        qw.executeQuery(new QueryRunnable() {
                    public void processResultSet(ResultSet rset) throws DBException, SQLException {
                        // A single builder instance is shared by all partitions read in this pass.
                        TablePartitionBuilder tpb = new TablePartitionBuilder(db);
                        while (rset.next()) {
                            TablePartition tp =
                                newObject(TablePartition.class, rset.getString("PARTITION_NAME"));
                            // The types must be copied before initialisePartition, because it
                            // branches on the partition type.
                            tp.setObjectType(otp.getObjectType());
                            tp.setPartitionType(otp.getPartitionType());
                            // The ID is derived from the model's ID, so the model's own ID must
                            // already be set when this runs.
                            tp.setID(new NameBasedID(tp, otp.getID()));
                            partitions.add(tp);
                            initialisePartition(tp, rset);
                            // Marked once filled in, so filling it does not start its build
                            // before it is in its model.
                            db.setOracleBuilder(tp, tpb);
                        }
                    }
                });
        otp.setPartitions((TablePartition[])partitions.toArray(new TablePartition[partitions.size()]));
    }

    /**
     * Reads the table's subpartition templates and turns the model into a template model if any
     * exist. Each template gets type SUBPARTITION_TEMPLATE, the model's partition type, its
     * HIGH_BOUND text as values, and a tablespace from TABLESPACE_NAME.
     */
    private void fillInTemplates(Table table, final OracleTablePartitions otp) throws DBException {
        final List templates = new ArrayList();
        final BaseOracleDatabase db = getDatabase();
        QueryWrapper qw = db.newQueryWrapper(table, "select /*OracleDictionaryQueries.ALL_TABLE_SUBPARTITION_TEMPLATES_QUERY*/\n" +
            "       SUBPARTITION_NAME, TABLESPACE_NAME, HIGH_BOUND\n" +
            "from   SYS.ALL_SUBPARTITION_TEMPLATES\n" +
            "where  /**/USER_NAME  = ?\n" +
            "and    TABLE_NAME = ?\n" +
            "order by SUBPARTITION_POSITION", table.getSchema(), table);
        qw.executeQuery(new QueryRunnable() {
                    public void processResultSet(ResultSet rset) throws DBException, SQLException {
                        TablePartitionBuilder tpb = new TablePartitionBuilder(db);
                        while (rset.next()) {
                            String name = rset.getString("SUBPARTITION_NAME");
                            TablePartition tp = newObject(TablePartition.class, name);
                            tp.setObjectType(ObjectType.SUBPARTITION_TEMPLATE);
                            tp.setPartitionType(otp.getPartitionType());
                            tp.setID(new NameBasedID(tp, otp.getID()));
                            String values = rset.getString("HIGH_BOUND");
                            // A template with a null HIGH_BOUND keeps whatever values it was
                            // created with.
                            if (values != null && !rset.wasNull()) {
                                tp.setValues(values);
                            }
                            fillInTablespace(tp, rset);
                            // The builder is set only after the template's values and tablespace
                            // are filled in.
                            db.setOracleBuilder(tp,tpb);
                            templates.add(tp);
                        }
                    }
                });
        // With no templates, the model stays a SUBPARTITION model and its partitions stay unset.
        // With, for example, two template rows, both the type and the partitions change together.
        if (!templates.isEmpty()) {
            otp.setObjectType(ObjectType.SUBPARTITION_TEMPLATE);
            otp.setPartitions((TablePartition[])templates.toArray(new TablePartition[templates.size()]));
        }
    }


    /**
     * Runs one LOB query for the whole table and builds a LOBDescriptor for each row whose column
     * exists and whose NAME matches a partition of the model. The descriptors are grouped by
     * partition and written back at the end. Partitions that receive no rows keep their previous
     * LOB descriptors.
     */
    private void fillInPartitionLOBs(final Table table, final OracleTablePartitions otp, String query) throws DBException {
        // Grouped per partition object, with IdentityHashMap as the map class and an ArrayList per
        // key, so each partition's descriptors keep the query's row order.
        final MultiMap lobsPerPartition = new MultiMap(IdentityHashMap.class, ArrayList.class);
        QueryWrapper qw =
            getDatabase().newQueryWrapper(table, query, table.getSchema(), table);
        qw.executeQuery(new QueryRunnable() {
                    public void processResultSet(ResultSet rset) throws DBException, SQLException {
                        while (rset.next()) {
                            // Rows for columns unknown to the in-memory table are skipped
                            // entirely.
                            Column col = table.getColumn(rset.getString("COLUMN_NAME"));
                            if (col != null) {
                                // A row whose partition name matches no built partition gives null
                                // here; it belongs to another model and is skipped.
                                TablePartition tp = findTablePartition(rset.getString("NAME"), otp);
                                if (tp == null) {
                                    continue;
                                }
                                LOBDescriptor descriptor = new LOBDescriptor();
                                descriptor.addColumn(col.getID());
                                descriptor.setLOBSegName(rset.getString("LOB_SEGMENT_NAME"));
                                // The template view selects no CHUNK, PCTVERSION or storage
                                // columns, so this test also keeps those columns from being read
                                // for template rows.
                                if ((tp.getObjectType() != ObjectType.SUBPARTITION_TEMPLATE) && (tp.getPartitionType() !=
                                                PartitionType.HASH)) { // LOB descriptors of subtemplates can't have storage props. LOBS of hash partitions neither
                                    int chunk = rset.getInt("CHUNK");
                                    // getInt gives 0 for SQL NULL. The wasNull check turns that
                                    // case into null, so a NULL CHUNK is not recorded as a chunk
                                    // of 0.
                                    descriptor.setChunk(rset.wasNull() ? null : chunk);
                                    int pctversion = rset.getInt("PCTVERSION");
                                    descriptor.setPctVersion(rset.wasNull() ? null : pctversion);
                                    // A null or any other IN_ROW text counts as false; only YES in
                                    // any letter case counts as true.
                                    descriptor.setStorageInRow("YES".equalsIgnoreCase(rset.getString("IN_ROW")));
                                    OracleTableBuilder.setLOBCache(descriptor, rset.getString("CACHE"));
                                    OracleStorageProperties attrs = OracleTableBuilder.getStorageProperties(rset);
                                    OracleTableBuilder.setLogging(rset, attrs);
                                    descriptor.setStorage(attrs);
                                }
                                String tsName = rset.getString("TABLESPACE_NAME");
                                // A blank tablespace name stores a null tablespace ID rather than
                                // looking one up.
                                DBObjectID tsID = ModelUtil.hasLength(tsName) ? OracleTablespaceUtil.getTablespaceID(getDatabase(), tsName) : null;
                                // This runs for every row, including template and hash rows, so
                                // those descriptors still get a storage object that carries just
                                // the tablespace.
                                getOrCreateStorage(descriptor).setTablespaceID(tsID);
                                // The descriptor's ID hangs under the partition's ID, so two
                                // partitions can hold descriptors for the same column.
                                descriptor.setID(new NameBasedID(descriptor, tp.getID()));
                                lobsPerPartition.add(tp, descriptor);
                            }
                        }
                    }
                });
        // Only partitions that had at least one row are written to; an empty map changes nothing.
        for (Iterator it = lobsPerPartition.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry)it.next();
            Collection lobs = (Collection)entry.getValue();
            ((TablePartition)entry.getKey()).setLOBDescriptors((LOBDescriptor[])lobs.toArray(new LOBDescriptor[lobs.size()]));
        }
    }

    /**
     * Hash partitions carry no bound, so they get only a tablespace. Other partition types get the
     * HIGH_VALUE bound text and full segment attributes read from the same row. If assertions are
     * off and the type is null, both branches are skipped and only table properties are filled.
     */
    private void initialisePartition(TablePartition tp, ResultSet rset) throws SQLException {
        PartitionType pt = tp.getPartitionType();
        assert pt != null;
        if (tp.getPartitionType() == PartitionType.HASH) {
            fillInTablespace(tp, rset);
        } else if (pt != null) {
            tp.setValues(rset.getString("HIGH_VALUE"));
            tp.setSegmentAttributes(OracleTableBuilder.getSegmentAttributeProperties(rset, getDatabase()));
        }
        // This runs for every partition type, including hash.
        fillInPartitionTableProperties(tp, rset);
    }

    /**
     * Reads compression and in-memory settings from the current row. It only does so from version
     * 110 up, which is where the partition queries start selecting COMPRESSION and COMPRESS_FOR.
     */
    private void fillInPartitionTableProperties(TablePartition tp,
                                                ResultSet rset) throws SQLException {
        if (getDatabase().getDatabaseVersion() >= 110) {
            OracleTableProperties otp = OracleTableBuilder.getOracleTableProperties(tp,
                rset.getString("COMPRESSION"), rset.getString("COMPRESS_FOR"), null, null, getDatabase());
            // The compression properties are attached only when a compression setting was found.
            // Otherwise the partition gets no OracleTableProperties at all.
            if (otp.getTableCompression() != null) {
                tp.setProperty("OracleTableProperties", otp);
            }
            OracleTableBuilder.fillInMemoryProperties(tp, rset, getDatabase());//12c attributes
        }
    }

    /**
     * Reads every subpartition of the table in one query. The rows are grouped into a new
     * PARTITION_LEVEL_SUBPARTITION model per owning partition of theRoot, using the given
     * subpartition type. Each model is then attached to its partition. Rows naming no known
     * partition are ignored, and partitions with no rows keep their previous value.
     */
    private void fillInPartitionLevelSubpartitions(final Table table, final OracleTablePartitions theRoot,
                                                   final PartitionType subPartitionType) throws DBException {
        final Map partitionsToSubpartitions = new IdentityHashMap();

        QueryWrapper qw =
            getDatabase().newQueryWrapper(table, getTablePartitionLevelSubpartitionsQuery(), table.getSchema(), table);
        qw.executeQuery(new QueryRunnable() {
                    public void processResultSet(ResultSet rset) throws DBException, SQLException {
                        while (rset.next()) {
                            TablePartition tp =
                                findTablePartition(rset.getString("PARTITION_NAME"), theRoot);
                            if (tp != null) {
                                // The lookup is by partition identity, so each partition object
                                // maps to exactly one subpartition model.
                                OracleTablePartitions otp = (OracleTablePartitions)partitionsToSubpartitions.get(tp);
                                if (otp == null) {
                                    // one subpartition model per partition, created on its first row
                                    otp =
                                            new OracleTablePartitions(subPartitionType, ObjectType.PARTITION_LEVEL_SUBPARTITION);
                                    // The model's ID must exist before its subpartitions take IDs
                                    // under it.
                                    otp.setID(new NameBasedID(otp, tp.getID()));
                                    partitionsToSubpartitions.put(tp, otp);
                                }
                                TablePartition subpart =
                                    otp.createPartition(rset.getString("SUBPARTITION_NAME"));
                                subpart.setID(new NameBasedID(subpart, otp.getID()));
                                // The HIGH_VALUE text is stored unchanged, whether or not it is
                                // null.
                                subpart.setValues(rset.getString("HIGH_VALUE"));
                                fillInPartitionTableProperties(subpart, rset);
                                // Tablespace is applied after the table properties. It creates
                                // segment attributes only if none exist yet.
                                fillInTablespace(subpart, rset);
                            }
                        }
                    }
                });
        for (Iterator it = partitionsToSubpartitions.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry)it.next();
            ((TablePartition)entry.getKey()).setPartitionLevelSubpartitions((OracleTablePartitions)entry.getValue());
        }
    }

    /**
     * Sets the tablespace on the partition's segment attributes, creating empty attributes when
     * there are none. A null TABLESPACE_NAME leaves the partition as it was.
     */
    private void fillInTablespace(TablePartition tp, ResultSet rset) throws SQLException {
        String tsName = rset.getString("TABLESPACE_NAME");
        if (!(tsName == null || rset.wasNull())) {
            OracleStorageProperties atts = tp.getSegmentAttributes();
            if (atts == null) {
                atts = newObject(OracleStorageProperties.class, null);
                tp.setSegmentAttributes(atts);
            }
            atts.setTablespaceID(OracleTablespaceUtil.getTablespaceID(getDatabase(), tsName));
        }
    }

    /**
     * Returns the descriptor's storage, first attaching a new empty one if it has none, so the
     * caller can always set the tablespace.
     */
    private OracleStorageProperties getOrCreateStorage(LOBDescriptor descriptor) {
        OracleStorageProperties result = descriptor.getStorage();
        if (result == null) {
            result = newObject(OracleStorageProperties.class, null);
            descriptor.setStorage(result);
        }
        return result;
    }


    /**
     * Scans the model's partitions in order and returns the first whose name the database
     * descriptor judges equal under the "PARTITION" rules, or null if none matches.
     */
    private TablePartition findTablePartition(String name, OracleTablePartitions theRoot) {
        TablePartition result = null;
        DatabaseDescriptor dbd = getDatabase().getDescriptor();
        for (TablePartition tp : theRoot.getPartitions()) {
            if (dbd.areNamesEqual(tp.getName(), name, "PARTITION", false)) {
                result = tp;
                break;
            }
        }
        return result;
    }

    /**
     * Returns one of four queries. Each one selects the columns that initialisePartition and the
     * storage readers expect, and binds owner then name. Among non-index-organized tables, newer
     * versions add the compression and then the in-memory columns.
     */
    private String getTablePartitionsQuery(Table table) {
        String query;
        // Index-organized tables read partition storage from the index partition view, which lacks
        // PCT_USED, COMPRESS_FOR and INMEMORY, so those are selected as null.
        if (Table.TableType.INDEX_ORGANIZED == table.getProperty("TableType")) {
            // ALL_TAB_PARTITIONS does not contain properties of IOT partitions. Partitions appear in
            // ALL_IND_PARTITIONS along with partitioning info.
            query =
                    "select /*OracleDictionaryQueries.ALL_INDEX_PARTITIONS_QUERY*/\n" +
                    "       TABLESPACE_NAME, PCT_FREE, null PCT_USED, INI_TRANS, MAX_TRANS,\n" +
                    "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENT min_extents, MAX_EXTENT max_extents,\n" +
                    "       PCT_INCREASE, FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL,\n" +
                    "       COMPRESSION, null COMPRESS_FOR, null INMEMORY, PARTITION_NAME, HIGH_VALUE, PARAMETERS\n" +
                    "from   sys.all_ind_partitions aip\n" +
                    "where  aip.index_owner = ?\n" +
                    "and    aip.index_name  = ?\n" +
                    "order by aip.partition_position";
        } else {
        // At or above IN_MEMORY_VERSION the in-memory columns are added. From 110 up only the
        // compression columns are added, and below that neither is.
        int dbVer = getDatabase().getDatabaseVersion();
            if (dbVer >= OracleDatabaseDescriptor.IN_MEMORY_VERSION) {
                query =
                        "select /*OracleDictionaryQueries.ALL_TABLE_PARTITIONS_12c102_QUERY*/\n" +
                        "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
                        "       INITIAL_EXTENT, NEXT_EXTENT, min_extent MIN_EXTENTS, max_extent MAX_EXTENTS,\n" +
                        "       PCT_INCREASE, FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL,\n" +
                        "       PARTITION_NAME, HIGH_VALUE, COMPRESSION, COMPRESS_FOR, INMEMORY, \n" +
                        "       INMEMORY_COMPRESSION, INMEMORY_PRIORITY, INMEMORY_DISTRIBUTE, INMEMORY_DUPLICATE\n" +
                        "from   sys.all_tab_partitions atp\n" +
                                "where  atp.table_owner = ?\n" +
                        "and    atp.table_name  = ?\n" +
                        "order by atp.partition_position";
            } else if (dbVer >= 110) {
                query =
                        "select /*OracleDictionaryQueries.ALL_TABLE_PARTITIONS_11g_QUERY*/\n" +
                    "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
                    "       INITIAL_EXTENT, NEXT_EXTENT, min_extent MIN_EXTENTS, max_extent MAX_EXTENTS,\n" +
                    "       PCT_INCREASE, FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL,\n" +
                    "       PARTITION_NAME, HIGH_VALUE, COMPRESSION, COMPRESS_FOR \n" +
                    "from   sys.all_tab_partitions atp\n" +
                    "where  atp.table_owner = ?\n" +
                    "and    atp.table_name  = ?\n" +
                    "order by atp.partition_position";
            } else {
                query =
                        "select /*OracleDictionaryQueries.ALL_TABLE_PARTITIONS_QUERY*/\n" +
                    "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
                    "       INITIAL_EXTENT, NEXT_EXTENT, min_extent MIN_EXTENTS, max_extent MAX_EXTENTS,\n" +
                    "       PCT_INCREASE, FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL,\n" +
                    "       PARTITION_NAME, HIGH_VALUE\n" +
                    "from   sys.all_tab_partitions atp\n" +
                    "where  atp.table_owner = ?\n" +
                    "and    atp.table_name  = ?\n" +
                    "order by atp.partition_position";
            }
        }
        return query;
    }


    /**
     * Uses the same version thresholds as the partition query, so the compression and in-memory
     * columns read by fillInPartitionTableProperties exist exactly when that method reads them.
     * Rows are ordered by partition name, then subpartition position, which sets the order of
     * subpartitions inside each per-partition model.
     */
    private String getTablePartitionLevelSubpartitionsQuery() {
        String query;
        int dbVer = getDatabase().getDatabaseVersion();
        if (dbVer >= OracleDatabaseDescriptor.IN_MEMORY_VERSION) {
                query =
                        "select /*OracleDictionaryQueries.ALL_TABLE_PARTITION_LEVEL_SUBPARTITIONS_12C102_QUERY*/\n" +
                        "       PARTITION_NAME, SUBPARTITION_NAME, TABLESPACE_NAME, HIGH_VALUE, \n" +
                        "       COMPRESSION, COMPRESS_FOR, INMEMORY, INMEMORY_COMPRESSION, INMEMORY_PRIORITY, \n" +
                        "       INMEMORY_DUPLICATE, INMEMORY_DISTRIBUTE \n" +
                        "from   SYS.ALL_TAB_SUBPARTITIONS\n" +
                                "where  TABLE_OWNER = ?\n" +
                                "and    TABLE_NAME  = ?\n" +
                        "order by PARTITION_NAME, SUBPARTITION_POSITION";
            } else if (dbVer >= 110) {
            // Unlike the in-memory variant, this query selects only the two compression columns on
            // top of the base columns.
            query =
                    "select /*OracleDictionaryQueries.ALL_TABLE_PARTITION_LEVEL_SUBPARTITIONS_11g_QUERY*/\n" +
                "       PARTITION_NAME, SUBPARTITION_NAME, TABLESPACE_NAME, HIGH_VALUE, \n" +
                ""+
                "       COMPRESSION, COMPRESS_FOR \n" +
                "from   SYS.ALL_TAB_SUBPARTITIONS\n" +
                "where  TABLE_OWNER = ?\n" +
                "and    TABLE_NAME  = ?\n" +
                "order by PARTITION_NAME, SUBPARTITION_POSITION";
        } else {
            query =
                    "select /*OracleDictionaryQueries.ALL_TABLE_PARTITION_LEVEL_SUBPARTITIONS_QUERY*/\n" +
                "       PARTITION_NAME, SUBPARTITION_NAME, TABLESPACE_NAME, HIGH_VALUE\n" +
                "from   SYS.ALL_TAB_SUBPARTITIONS\n" +
                "where  TABLE_OWNER = ?\n" +
                "and    TABLE_NAME  = ?\n" +
                "order by PARTITION_NAME, SUBPARTITION_POSITION";
        }
        return query;
    }

    /**
     * Is attached to each partition built above and fills its remaining properties on demand. It
     * is an inner class so it can reach the enclosing builder's private query helpers through
     * OracleTablePartitionsBuilder.this.
     */
    public class TablePartitionBuilder extends OracleDBObjectBuilder<TablePartition> {

        TablePartitionBuilder(BaseOracleDatabase db) {
            super(db, "PARTITION");
        }

        protected boolean canBuildComponents() {
            return true;
        }

        /**
         * Returns the partition's parent model, or null when the parent is missing or is not a
         * partition model.
         */
        private OracleTablePartitions getOTP(DBObject tp) {
            DBObject tmp = tp.getParent();
            return tmp instanceof OracleTablePartitions ? (OracleTablePartitions)tmp : null;
        }

        @AbstractDBObjectBuilder.PropertyBuilder("LOBDescriptors")
        public void fillInLOBDescriptors(TablePartition theRoot) throws DBException {
            OracleTablePartitions otp = getOTP(theRoot);
            if (otp == null) {
                return;
            }
            ObjectType ot = otp.getObjectType();
            String query = null;
            if (ot == ObjectType.PARTITION) {
                query = "select /*OracleDictionaryQueries.ALL_TABLE_LOB_PARTITIONS_QUERY*/\n" +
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
            } else if (ot == ObjectType.SUBPARTITION || ot == ObjectType.SUBPARTITION_TEMPLATE) {
                // A SUBPARTITION model that fillInTemplates has turned into SUBPARTITION_TEMPLATE
                // also lands here. The distinct keyword merges rows that repeat the same template,
                // segment, tablespace and column.
                query = "select /*OracleDictionaryQueries.ALL_TABLE_LOB_TEMPLATES_QUERY*/\n" +
                    "       distinct SUBPARTITION_NAME NAME, LOB_SEGMENT_NAME, TABLESPACE_NAME, LOB_COL_NAME COLUMN_NAME\n" +
                    "from   SYS.ALL_LOB_TEMPLATES\n" +
                    "where  /**/USER_NAME  = ?\n" +
                    "and    TABLE_NAME = ?\n" +
                    "order by SUBPARTITION_NAME";
            } else if (ot == ObjectType.PARTITION_LEVEL_SUBPARTITION) {
                query = "select /*OracleDictionaryQueries.ALL_TABLE_LOB_SUBPARTITIONS_QUERY*/\n" +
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
            }
            // Object types with no LOB view get no LOB descriptors.
            if (query == null) {
                return;
            }
            // The table is looked up from the model, since the partition's own parent is the model
            // rather than the table.
            Table table = OracleTablePartitionsBuilder.this.getTable(otp);
            if (table == null) {
                return;
            }
            // The dictionary query is skipped entirely when no column of the table is a LOB
            // column.
            boolean hasLobCols = false;
            for (Column col : table.getColumns()) {
                if (LOBDescriptor.isLOBColumn(col)) {
                    hasLobCols = true;
                    break;
                }
            }
            if (hasLobCols) {
                fillInPartitionLOBs(table, otp, query);
            }
        }

        @AbstractDBObjectBuilder.PropertyBuilder("partitionLevelSubpartitions")
        public void fillInSubpartitions(TablePartition tp) throws DBException {
            if (tp.getObjectType() != ObjectType.PARTITION) {
                return;
            }
            PartitionType pt = tp.getPartitionType();
            if (!(pt == PartitionType.RANGE || pt == PartitionType.LIST)) {
                return;
            }
            OracleTablePartitions otp = getOTP(tp);
            if (otp == null) {
                return;
            }
            OracleTablePartitions subpModel = otp.getSubpartitionModel();
            if (subpModel == null) {
                return;
            }
            final Table table = OracleTablePartitionsBuilder.this.getTable(otp);
            if (table == null) {
                return;
            }
            fillInPartitionLevelSubpartitions(table, otp, subpModel.getPartitionType());
        }

    }
}
