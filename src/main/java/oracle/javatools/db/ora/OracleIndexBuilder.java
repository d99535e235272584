/*
 * Builds Index objects for an Oracle-style provider by querying the data dictionary, and fills in
 * index properties on demand through the PropertyBuilder-annotated methods. Each property builder
 * first resolves the index's parent table through checkParentAndCacheIndex, which may query the
 * index's owning table and register the index in the provider cache. Most index properties are not
 * loaded one index at a time: fillInIndexesImpl reads every index of a table in one query, creates
 * or reuses cached Index objects, adds their column expressions, drops internal indexes, and sets
 * the result on the table. Partition data is loaded in a fixed order: partition type, then global
 * key columns, then subpartitions for composite local indexes, then the partitions themselves.
 */
package oracle.javatools.db.ora;

import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.Column;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.ConstraintIndexHelper;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.IdentifierBasedID;
import oracle.javatools.db.Index;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.ReferenceID;
import oracle.javatools.db.Relation;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.plsql.Type;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLFragmentExpressionBuilder;
import oracle.javatools.util.Holder;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.MultiMap;
import oracle.xml.parser.v2.DOMParser;

import org.w3c.dom.NodeList;

/**
 * Builder for the "INDEX" object type; the anonymous query callbacks below write into final locals
 * or captured collections, because they can't assign the enclosing method's variables.
 */
public class OracleIndexBuilder extends OracleDBObjectBuilder<Index> {

  public OracleIndexBuilder(BaseOracleDatabase database) {
    super(database, "INDEX");
  }

  @Override
  protected boolean canBuildComponents() {
    return true;
  }

  /**
   * Ensure the table is filled in
   *
   * @param index
   * @throws DBException
   */
  @AbstractDBObjectBuilder.PropertyBuilder("table")
  public void fillInTable(Index index) throws DBException {
    // Passes true so the parent is looked up even when one is already set; this re-resolves the
    // table and also registers the index in the provider cache.
    checkParentAndCacheIndex(index, true);
  }

  /**
   * Ensure that the table (parent) is known. A flag of true can be passed
   * in to force a lookup.
   *
   * When looking up, this also checks whether the index is known at the provider level. If not - we add it so that
   * later calls that do NOT know the owner/type / but rather the name can find it
   *
   * @param index the index to check
   * @param lookupTable whether or not this call should force a lookup of the table
   * @return the table of the index
   * @throws DBException
   */
  private Table checkParentAndCacheIndex(Index index, boolean lookupTable) throws DBException {
    // Stays null when no lookup finds a Table and the existing parent is not a Table.
    Table result = null;
    DBObject parent = index.getParent();

    // The dictionary is queried only when there is no parent or a lookup is forced; otherwise an
    // existing Table parent is returned unchanged and nothing is cached.
    if(parent == null || lookupTable) {
      SchemaObject cachedParent = getParent(index);
      // also - if we are going to look up index, we might as well register it for later
      BaseOracleDatabase db = getDatabase();
      // Looks the index up by schema and name, so that later lookups that know only the name find
      // this instance.
      Index other = (Index) findObjectInProviderCache("INDEX",
                                                      index.getSchema(),
                                                      index.getName());
      // Identity comparison: cacheObject runs whenever the cached instance is not this one, both
      // when none is cached and when another one is (after the warning).
      if(other != index) {
        if(other != null) {
          getLogger().log(Level.WARNING, "build requested on index {0} but provider has a different version cached.",
                          index.getName());
        }
        db.cacheObject(index, false);
      }
      // A null or non-Table result leaves both the return value and the index's table untouched;
      // if an existing parent differs from the resolved one, a warning is logged and the resolved
      // table is used.
      if(cachedParent instanceof Table) {
        if(parent != null && parent != cachedParent) {
          getLogger().log(Level.WARNING, "build requested on index {0} but its parent doesn't match the provider cache.",
                          index.getName());
        }
        result = (Table) cachedParent;
        index.setTable(result);
      }
    }
    else if(parent instanceof Table) {
      result = (Table) parent;
    }
    return result;
  }


  /**
   * Determine the parent object of an index by querying it. Note the parent may be a materialized view (table) or
   * a table.
   *
   * @param index the index whose parent we seek
   * @return parent object, which may be null
   */
  private SchemaObject getParent(Index index) throws DBException {
    // Slots are table name, owner and type; all stay null if the query returns no row.
    final String[] details = new String[3];
    // The two bind values fill the OWNER and INDEX_NAME placeholders of the index-table query, in
    // that order.
    QueryWrapper wrap = getDatabase().newQueryWrapper(index, getIndexTabQuery(),
      index.getSchema(), index);

    wrap.executeQuery(new QueryWrapper.QueryRunnable() {
      @Override
      public void processResultSet(ResultSet set) throws DBException {
        try {
          // Only the first row is read; any further rows are ignored.
          if(set.next()) {
            details[0] = set.getString(1);
            details[1] = set.getString(2);
            details[2] = set.getString(3);
          }
        } catch (SQLException e) {
          wrap.throwDBException(index, e);
        }
      }
    });

    String tableName = details[0];
    String tableOwner = details[1];
    String tableType = details[2];

    SchemaObject result = null;
    // If any of the three values is null or empty, no lookup is made and null is returned.
    if(ModelUtil.hasLength(tableOwner) && ModelUtil.hasLength(tableName) && ModelUtil.hasLength(tableType)) {
      DBObjectProvider db = getDatabase();
      Schema parentSchema = getSchema(tableOwner);
      if(parentSchema != null) {
        // The dictionary TABLE_TYPE is used directly as the provider object type.
        result = db.getObject(tableType, parentSchema, tableName);
        // A TABLE row that the provider doesn't resolve as a table is retried as a materialized
        // view with the same schema and name.
        if(result == null && "TABLE".equals(tableType)) {
          result = db.getObject("MATERIALIZED VIEW", parentSchema, tableName);
        }
      }
    }
    return result;
  }

  /**
   * Ensure system generated field is filled in
   *
   * @param index the index to fill in
   * @throws DBException
   */
  @AbstractDBObjectBuilder.PropertyBuilder(value = "systemGenerated", depends = { "table", "columnExpressions" })
  public void fillInSystemGenerated(Index index) throws DBException {
    // first - the table
    Table table = checkParentAndCacheIndex(index, false);
    // Carries the XML string out of the query callback.
    final Holder res = new Holder();

    boolean result = false;
    // Only an index that ConstraintIndexHelper links to a unique constraint gets the metadata
    // check.
    UniqueConstraint uc = ConstraintIndexHelper.forConstraint(index);
    if(uc != null) {
      // First guess: the index counts as system generated when its name equals the constraint's
      // name. This guess is kept if the XML below cannot be fetched or parsed.
      result = uc.getName().equals(index.getName());

      // DBMS_METADATA.GET_XML takes the object type, then name, then schema; the bind values are
      // the index and then the table's schema.
      QueryWrapper wrap = getDatabase().newQueryWrapper(table,
        "SELECT /*OracleDictionaryQueries.ALL_INDEX_METADATA_QUERY*/\n" +
        "       SYS.DBMS_METADATA.GET_XML('INDEX', ?, ?) XML\n" +
        "FROM   SYS.DUAL", index, table.getSchema());
      wrap.executeQuery(new QueryWrapper.QueryRunnable()
      {
        @Override
        public void processResultSet(ResultSet set) throws DBException {
          try
          {
            if(set.next())
            {
              res.set(set.getString(1));
            }
          }
          catch (SQLException e)
          {
            wrap.throwDBException(e);
          }
        }
      });

      try
      {
        // An empty result is thrown here so that the catch below logs it, and the name-based guess
        // stays in place.
        if(!ModelUtil.hasLength((String)res.get()))
        {
          throw new RuntimeException("Nothing returned from dbms_metadat.get_xml");
        }
        DOMParser parser = new DOMParser();
        parser.parse(new StringReader((String)res.get()));
        // Exactly one PROPERTY node is accepted; zero or several throw and fall back to the
        // name-based guess.
        NodeList nl = parser.getDocument().selectNodes("/ROWSET/ROW/INDEX_T/PROPERTY");
        if(nl.getLength() != 1)
        {
          throw new RuntimeException("1 node expected at /ROWSET/ROW/INDEX_T/PROPERTY - got "
            + nl.getLength());
        }
        // Parsed as a decimal integer; a NumberFormatException is also caught below.
        int property = Integer.valueOf(nl.item(0).getTextContent());
        // Overrides the name-based guess with a single bit test. For example, 4098 has bit 4096
        // set, so the result is true; 2 does not, so the result is false.
        result = (property & 4096) == 0x1000;
      }
      catch (Exception e)
      {
        // Failures are only logged, never rethrown, so a build still completes with the earlier
        // guess.
        getLogger().log(Level.WARNING, "Failed to find the property of index " + index.getName(), e);
      }
    }
    else if(uc == null && getDatabase() instanceof OracleLite) {
      Constraint c = table.getConstraint(index.getName());
      if(c instanceof UniqueConstraint &&
         ConstraintIndexHelper.indexValidForConstraint(index, (UniqueConstraint)c, getDatabase())) {
        result = true;
      }
    }

    // Always set; false when neither path proved the index system generated.
    index.setSystemGenerated(result);
  }

  /**
   * Call back to get a bunch of useful properties filled in
   *
   * @param index the index to fill in
   * @throws DBException
   */
  @AbstractDBObjectBuilder.PropertyBuilder(value = { "indexType",
                             "domainIndextype",
                             "domainIndextypeOpStatus",
                             "domainIndextypeParameters",
                             "OracleStorageProperties",
                             "parallelDegree",
                             "keyCompression",
                             "reverse",
                             "columnExpressions"
                           }, depends = "table")
  public void fillInBaseProperties(Index index) throws DBException {
    // No lookup is forced; the "table" dependency means the parent should already be resolved.
    Table table = checkParentAndCacheIndex(index, false);
    // Without a known table, none of the listed properties are filled.
    if(table != null) {
      // All listed properties are filled for every index of the table in one pass by the table
      // builder, rather than for this index alone.
      OracleTableBuilder tb = (OracleTableBuilder) getDatabase().getBuilderForType("TABLE");
      tb.fillInIndexes(table);
    }
  }

  /**
   * The second argument is passed on as the name of one index to leave out of the view's index
   * list.
   */
  void fillInIndexes(final MaterializedView view, String columnName) throws DBException {
    fillInIndexesImpl(view, columnName);
  }


  void fillInIndexes(final Table table) throws DBException {
    // Null means no index is excluded by name.
    fillInIndexesImpl(table, null);
  }

  private void fillInIndexesImpl(final Table parent, String mviewIndexName) throws DBException {
    // TreeMap keys by index name, so the table's final index array is in name order; a repeated
    // name replaces the earlier entry.
    final Map<String,Index> byName = new TreeMap<String, Index>();
    String sql = getTableIndexesQuery();
    String type = parent.getType();
    if(parent instanceof MaterializedView) {
      // Indexes on a materialized view are queried with TABLE_TYPE 'TABLE'.
      type = "TABLE";
    }
    // Bind values fill the placeholders TABLE_OWNER, TABLE_TYPE and TABLE_NAME in that order.
    QueryWrapper wrap = getDatabase().newQueryWrapper(parent, sql,
      parent.getSchema(), type, parent);
    wrap.executeQuery(new QueryWrapper.QueryRunnable() {
      @Override
      public void processResultSet(ResultSet set) throws DBException {
        try {
          while(set.next()) {
            String indexName = set.getString(1);
            String schemaName = set.getString(2);
            BigDecimal objectID = set.getBigDecimal(3);
            // A SQL NULL object ID is kept as null, so the cache lookup falls back to schema and
            // name.
            if(set.wasNull()) {
              objectID = null;
            }
            String uniqueness = set.getString(4);
            String indexType = set.getString(5);
            String itypOwner = set.getString(6);
            String itypName = set.getString(7);
            String parameters = set.getString(8);
            String domIdxOpStatus = set.getString(9);
            String degree = set.getString(10);
            String prefixLength = set.getString(11);

            Schema schema = getSchema(schemaName);

            BaseOracleDatabase db = getDatabase();
            Index index = null;
            // An existing object is looked up by dictionary object ID first, then by schema and
            // name.
            if(objectID != null) {
              index = (Index) findObjectInProviderCache(new IdentifierBasedID(
                "INDEX", objectID));
            }
            if(index == null) {
              index = (Index) findObjectInProviderCache("INDEX", schema, indexName);
            }
            if(index != null) {
              DBObjectID id = index.getID();
              if(id != null) {
                // A cached index whose ID no longer resolves is dropped and replaced by a new one
                // below.
                if(id.resolveID() == null) {
                  index = null;
                }
              }
            }

            if(index == null) {
              // A new index gets an ID built from its schema, name and object ID, is cached, and
              // is bound to this builder so its later properties are built here.
              DBObjectID id = db.createID(null, schema, indexName, "INDEX", objectID);
              index = createObject(indexName, schema, id);
              db.cacheObject(index, true);
              db.setOracleBuilder(index, OracleIndexBuilder.this);
            }
            if(index != null) {
              if(parent != null) {
                // normal case - the id is probably unresolved and perhaps unparented -
                // we take care of that here
                final DBObjectID parentID = parent.getID();
                DBObjectID indexID = index.getID();
                if(indexID instanceof BaseObjectID) {
                  // The ID is re-parented only when its parent differs from the table's ID; setID
                  // is called again so the index takes the changed ID.
                  if(parentID != null && !parentID.equals(indexID.getParent(), true)) {
                    ((BaseObjectID) indexID).setParent(parentID);
                    index.setID(indexID);
                  }
                }
              }

              Index.IndexType idxType = null;
              ReferenceID domainIndextype = null;
              String domainIndextypeParameters = null;
              String domainIndextypeOpStatus = null;
              // UNIQUE uniqueness takes precedence over INDEX_TYPE, so a unique index is typed
              // UNIQUE whatever its INDEX_TYPE, and its domain fields stay null.
              if(Index.IndexType.UNIQUE.toString().equals(uniqueness)) {
                idxType = Index.IndexType.UNIQUE;
              }
              else if (indexType != null) {
                // NORMAL and BITMAP match by substring, so any INDEX_TYPE containing the
                // constant's text qualifies; DOMAIN must match exactly, and anything else gives a
                // null type.
                if(indexType.contains(Index.IndexType.NORMAL.toString())){
                  idxType = Index.IndexType.NORMAL;
                }
                else if(indexType.contains(Index.IndexType.BITMAP.toString())) {
                  idxType = Index.IndexType.BITMAP;
                }
                else if(indexType.equals(Index.IndexType.DOMAIN.toString())) {
                  idxType = Index.IndexType.DOMAIN;
                }
                else {
                  idxType = null;
                }

                // Domain details are set only for DOMAIN indexes; for others they are cleared to
                // null by the setters below.
                if(Index.IndexType.DOMAIN.equals(idxType)) {
                  domainIndextype = new ReferenceID("INDEXTYPE", itypOwner, itypName);
                  domainIndextypeParameters = parameters;
                  domainIndextypeOpStatus = domIdxOpStatus;
                }
              }
              // With INDEX_TYPE "NORMAL/REV" reverse is true; with a NORMAL or UNIQUE type and no
              // "/REV" it is false; otherwise it is null. A null INDEX_TYPE leaves reverse
              // unchanged.
              if(indexType != null) {
                if(indexType.endsWith("/REV")) {
                  index.setReverse(true);
                }
                else if(Index.IndexType.NORMAL.equals(idxType) || Index.IndexType.UNIQUE.equals(idxType)){
                  index.setReverse(false);
                }
                else {
                  index.setReverse(null);
                }
              }
              // These setters always run, so values from an earlier build are replaced even when
              // they are now null.
              index.setIndexType(idxType);
              index.setDomainIndextype(domainIndextype);
              index.setDomainIndextypeParameters(domainIndextypeParameters);
              index.setDomainIndextypeOpStatus(domainIndextypeOpStatus);

              Integer pDegree = null;
              if(ModelUtil.hasLength(degree)) {
                // "DEFAULT" gives 0 and "4" gives 4; a null or empty degree gives null.
                pDegree = "DEFAULT".equals(degree) ? 0 : Integer.decode(degree);
              }
              index.setParallelDegree(pDegree);

              if(ModelUtil.hasLength(prefixLength)) {
                // PREFIX_LENGTH becomes the key compression value, for example "2" gives 2; an
                // empty or null value clears it.
                index.setKeyCompression(Integer.valueOf(prefixLength));
              } else {
                index.setKeyCompression(null);
              }

              boolean tempTable;
              // Only parents of type TABLE are checked; session and transaction temporary tables
              // get null storage properties.
              if("TABLE".equals(parent.getType())) {
                Table.TableType tt = (Table.TableType) parent.getProperty("TableType");
                tempTable = tt == Table.TableType.SESSION_TEMP || tt == Table.TableType.TRANSACTION_TEMP;
              }
              else {
                tempTable = false;
              }

              // Reads the segment attribute columns of the current row, which both per-table index
              // queries supply under the same names.
              final OracleStorageProperties osp = tempTable ? null : OracleTableBuilder.getSegmentAttributeProperties(set,
                                                                                                                             db);
              index.setProperty("OracleStorageProperties", osp);

              // The table is set even on reused cached indexes, so each index points at this
              // parent.
              index.setTable(parent);

              // Only indexes stored here get column expressions, appear on the table, and are
              // registered.
              byName.put(indexName, index);
            }
          }
        } catch (SQLException ex) {
          wrap.throwDBException(parent, ex);
        }
      }
    });

    // fill in the column expressions of the indexes found
    fillInExpressionsForTable(parent, byName);

    // only keep valid ones
    Collection<Index> values = new ArrayList<Index>(byName.values());
    // Removal works on a copy, so byName still holds every index read.
    removeSystemIndexes(parent, values, mviewIndexName);
    // The array keeps byName's name order, minus the removed indexes.
    parent.setIndexes(values.toArray(new Index[values.size()]));
    for(Index index: byName.values()) {
      // Every index read is registered, including any that removeSystemIndexes left off the table.
      registerObject(index);
    }
  }

  /**
   * Get partition properties for an index.
   *
   * @param index the index whose partition info we seek
   */
  @AbstractDBObjectBuilder.PropertyBuilder(value = "OracleIndexPartitions", depends = {"table", "columnExpressions"})
  public void fillInPartitions(final Index index) throws DBException {
    BaseOracleDatabase db = getDatabase();
    // When partitioning isn't supported, the property is left unset.
    if (db.supportsPartitioning()) {
      final Table table = this.checkParentAndCacheIndex(index, false);
      final String indexName = index.getName();
      final Schema indexOwner = index.getSchema();

      // quick check
      final String sql = "select /*OracleDictionaryQueries.ALL_INDEX_PARTITION_TYPE_QUERY*/\n" +
        "       partitioning_type, subpartitioning_type, locality, partition_count\n" +
        "from   sys.all_part_indexes api\n"+
        "where  api.owner = ?\n" +
        "and    api.index_name = ?\n";

      // Bind values fill the owner and index name placeholders in that order.
      QueryWrapper qWrapper = this.getDatabase().newQueryWrapper(index, sql, indexOwner, indexName);
      qWrapper.executeQuery(new QueryWrapper.QueryRunnable() {
        public void processResultSet(ResultSet resultSet) throws DBException {
          try {
            // Only partitioned indexes have an ALL_PART_INDEXES row.
            if (!resultSet.next()) {
              return; // no partitions
            }
            String partType = resultSet.getString("PARTITIONING_TYPE");
            String subPartType = resultSet.getString("SUBPARTITIONING_TYPE");
            String partitionLocality = resultSet.getString("LOCALITY");
            String partitionCount = resultSet.getString("PARTITION_COUNT");
            int r;
            // SYSTEM partitioning ends here without setting the property.
            if("SYSTEM".equals(partType)) {
              return;
            }
            {
              // LOCAL, GLOBAL, but we've found a partition so parse it accordingly
              OracleIndexPartitions oip =
                OracleIndexBuilder.this.newObject(OracleIndexPartitions.class, null);
              // The property is set before the partitions are built because fillInIndexPartitions
              // reads it back from the index.
              index.setProperty("OracleIndexPartitions", oip);

              DBObjectID partitionsID = new NameBasedID(oip, index.getID());
              oip.setID(partitionsID);
              // GLOBAL builds the constant name from locality and type, for example "GLOBAL" and
              // "RANGE" give GLOBAL_RANGE. Local indexes give LOCAL_HASH for HASH, LOCAL_OTHER
              // when the subpartition type is "NONE", and LOCAL_COMP otherwise.
              OracleIndexPartitions.PartitionType pt = "GLOBAL".equals(partitionLocality) ?
                                                       OracleIndexPartitions.PartitionType.valueOf(partitionLocality + '_' + partType) : // this is an enum value
                                                       "HASH".equals(partType) ?
                                                       OracleIndexPartitions.PartitionType.LOCAL_HASH : "NONE".equals(subPartType) ?
                                                       OracleIndexPartitions.PartitionType.LOCAL_OTHER : OracleIndexPartitions.PartitionType.LOCAL_COMP;
              oip.setPartitionType(pt);

              if("GLOBAL".equals(partitionLocality)) {
                // Only global indexes have partition key columns of their own; local ones follow
                // their table's partitioning.
                DBObjectID[] globalColumns = OracleIndexBuilder.this.getGlobalPartitionColumns(index);
                oip.setGlobalPartitionColumns(globalColumns);
                // If the count does not parse, the NumberFormatException is swallowed below, and
                // fillInIndexPartitions is then never called.
                r = (partitionCount == null && partitionCount == "") ? 0 : Integer.decode(partitionCount).intValue();
                // The hash partition quantity is recorded only for hash partitioning with a
                // positive count on an index whose name starts with "SYS_P".
                if ("HASH".equals(partType) && r > 0 && index.getName().startsWith("SYS_P")){
                   oip.setGlobalHashQuantity(r);
                }
              }
              // Runs only after the partition type has been set, which it reads to decide which
              // columns to use.
              OracleIndexBuilder.this.fillInIndexPartitions(index);
            }
          }
          catch (SQLException e)
          {
            qWrapper.throwDBException(table, e);
          }
          catch(NumberFormatException e) {
            // an unparsable partition count is ignored
          }
        }
      });
    }
  }

  private DBObjectID [] getGlobalPartitionColumns(Index index) throws DBException
  {
    final List<DBObjectID> columnIDs = new ArrayList<DBObjectID>();
    // The index's table must already be set; the "table" dependency of fillInPartitions provides
    // this.
    final Table table = index.getTable();
    // Rows come back in column_position order, so the returned IDs follow the partition key order;
    // no rows give an empty array.
    String sql = "select /*OracleDictionaryQueries.ALL_INDEX_PARTITION_COLUMNS_QUERY*/\n" +
      "       column_name\n" +
      "from   sys.all_part_key_columns apk1\n" +
      "where  apk1.owner = ?\n" +
      "and    apk1.name = ?\n" +
      "and    apk1.object_type = 'INDEX'\n" +
      "order by apk1.column_position";
    final QueryWrapper wrap = getDatabase().
      newQueryWrapper(index, sql, index.getSchema(), index);
    wrap.executeQuery(new QueryWrapper.QueryRunnable() {
        public void processResultSet(ResultSet resultSet) throws DBException {
          try {
            while (resultSet.next()) {
              String columnName = resultSet.getString(1);
              // Each column is identified by name under the table's ID; nothing is resolved here.
              NameBasedID ID = new NameBasedID("COLUMN", columnName, table.getID());
              columnIDs.add(ID);
            }
          } catch (SQLException e) {
            wrap.throwDBException(table, e);
          }
        }
      });
    return columnIDs.toArray(new DBObjectID[columnIDs.size()]);
  }

  private void fillInIndexPartitions(final Index index) throws DBException {
    final OracleIndexPartitions oip = (OracleIndexPartitions) index.getProperty("OracleIndexPartitions");
    OracleIndexPartitions.PartitionType pt = oip.getPartitionType();
    // Subpartitions are fetched in a separate query before the partition loop, and only for
    // composite local partitioning; other types get null.
    final Map<String, OracleIndexPartitions> subpartitionsMap =
      pt == OracleIndexPartitions.PartitionType.LOCAL_COMP ? getSubpartitions(index) : null;

    // Columns are aliased to the names in the per-table index query, since the same segment
    // attribute reader is applied to these rows.
    String sql = "select /*OracleDictionaryQueries.ALL_INDEX_PARTITIONS_QUERY*/\n" +
      "       TABLESPACE_NAME, PCT_FREE, null PCT_USED, INI_TRANS, MAX_TRANS,\n" +
      "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENT min_extents, MAX_EXTENT max_extents,\n" +
      "       PCT_INCREASE, FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL,\n" +
      "       COMPRESSION, PARTITION_NAME, HIGH_VALUE, PARAMETERS\n" +
      "from   sys.all_ind_partitions aip\n"+
      "where  aip.index_owner = ?\n" +
      "and    aip.index_name  = ?\n" +
      "order by aip.partition_position";
    // Bind values fill the owner and index name placeholders; partitions are added in
    // partition_position order.
    QueryWrapper wrap = this.getDatabase().
      newQueryWrapper(index, sql, index.getSchema(), index);
    wrap.executeQuery(new QueryWrapper.QueryRunnable() {
      public void processResultSet(ResultSet resultSet) throws DBException {
        try {
          while (resultSet.next()) {
            String partitionName = resultSet.getString("PARTITION_NAME");
            IndexPartition part = new IndexPartition(partitionName, oip);
            oip.addPartition(part);

            DBObjectID partitionID = new NameBasedID(part, oip.getID());
            part.setID(partitionID);

            // Compression is read only for local composite and local other partitioning: "ENABLED"
            // gives TRUE, any other non-empty value gives FALSE, and null or empty gives null.
            if(pt == OracleIndexPartitions.PartitionType.LOCAL_COMP
               || pt == OracleIndexPartitions.PartitionType.LOCAL_OTHER) {
              String pc = resultSet.getString("COMPRESSION");
              Boolean compression = resultSet.wasNull() || !ModelUtil.hasLength(pc) ? null :
                    Boolean.valueOf("ENABLED".equals(pc));
              part.setUseKeyCompression(compression);
            }
            // The HIGH_VALUE bound is kept only for global range partitions.
            if(pt == OracleIndexPartitions.PartitionType.GLOBAL_RANGE) {
              part.setValuesLessThan(resultSet.getString("HIGH_VALUE"));
            }
            // Hash partitions get only a tablespace (none if the name is empty); domain indexes
            // get their PARAMETERS text; all others get full segment attributes from the row.
            if (pt == OracleIndexPartitions.PartitionType.GLOBAL_HASH
                || pt == OracleIndexPartitions.PartitionType.LOCAL_HASH)
            {
              String partitionTBS = resultSet.getString("TABLESPACE_NAME");
              if (ModelUtil.hasLength(partitionTBS)) {
                OracleStorageProperties segAttr = new OracleStorageProperties();
                part.setSegmentAttributes(segAttr);

                DBObjectID tsID =
                  OracleTablespaceUtil.getTablespaceID(getDatabase(), partitionTBS);
                segAttr.setTablespaceID(tsID);
              }
            }
            else if (index.getIndexType() == Index.IndexType.DOMAIN) {
              part.setDomainParameters(resultSet.getString("PARAMETERS"));
            }
            else {
              part.setSegmentAttributes(
                OracleTableBuilder.getSegmentAttributeProperties(resultSet, getDatabase()));
            }

            // The partition's ID is set above, before this step, because setSubpartitionIDs builds
            // the subpartition IDs under it.
            if(subpartitionsMap != null && subpartitionsMap.containsKey(partitionName)) {
              part.setSubpartitions(subpartitionsMap.get(partitionName));
              setSubpartitionIDs(part);
            }
          }
        }
        catch (SQLException e) {
          wrap.throwDBException(index, e);
        }
      }
    });
  }

  /**
   * Groups subpartitions into one SUBPARTITION container per parent partition name; their IDs are
   * assigned later by setSubpartitionIDs.
   */
  private Map<String, OracleIndexPartitions> getSubpartitions(final Index index) throws DBException {
    final Map<String,OracleIndexPartitions> subMap = new HashMap<String, OracleIndexPartitions>();
    String sql = "select /*OracleDictionaryQueries.ALL_INDEX_SUBPARTITIONS_QUERY*/\n" +
      "       PARTITION_NAME, SUBPARTITION_NAME, TABLESPACE_NAME, HIGH_VALUE\n" +
      "from   SYS.ALL_IND_SUBPARTITIONS\n" +
      "where  INDEX_OWNER = ?\n" +
      "and    INDEX_NAME  = ?\n" +
      "order by PARTITION_NAME, SUBPARTITION_POSITION";

    QueryWrapper qWrapper = getDatabase().
      newQueryWrapper(index, sql, index.getSchema(), index);
    qWrapper.executeQuery(new QueryWrapper.QueryRunnable() {
        public void processResultSet(ResultSet resultSet) throws DBException {
          String lastPartitionName = null;
          OracleIndexPartitions lastPartitions = null;
          try {
            while (resultSet.next()) {
              String partitionName = resultSet.getString("PARTITION_NAME");
              // Relies on the ORDER BY: rows of one partition arrive together, so a change of name
              // starts a new container, for example rows P1,P1,P2 give two containers of two and
              // one.
              if(!partitionName.equals(lastPartitionName)) {
                OracleIndexPartitions partitions =
                  new OracleIndexPartitions(OracleIndexPartitions.PartitionType.SUBPARTITION);
                lastPartitionName = partitionName;
                lastPartitions = partitions;
                subMap.put(partitionName, partitions);
              }
              IndexPartition part = new IndexPartition(resultSet.getString("SUBPARTITION_NAME"),
                                                       lastPartitions);
              lastPartitions.addPartition(part);

              String partitionTBS = resultSet.getString("TABLESPACE_NAME");
              if (ModelUtil.hasLength(partitionTBS)) {
                OracleStorageProperties segAttr = new OracleStorageProperties();
                part.setSegmentAttributes(segAttr);

                DBObjectID tsID =
                  OracleTablespaceUtil.getTablespaceID(getDatabase(), partitionTBS);
                segAttr.setTablespaceID(tsID);
              }
            }
          }
          catch (SQLException e) {
            qWrapper.throwDBException(index, e);
          }
        }
      });
    // Keyed by partition name; fillInIndexPartitions matches each partition by that name.
    return subMap;
  }

  /**
   * Builds IDs down a chain: partition ID, then the subpartition container's ID, then each
   * subpartition's ID. Does nothing when there are no subpartitions.
   */
  private void setSubpartitionIDs(IndexPartition ip) {
    OracleIndexPartitions subParts = ip.getSubpartitions();
    if(subParts != null) {
      DBObjectID partID = ip.getID();
      NameBasedID subPartsID = new NameBasedID(subParts, partID);
      subParts.setID(subPartsID);

      for(IndexPartition subPart: subParts.getPartitions()) {
        subPart.setID(new NameBasedID(subPart, subPartsID));
      }
    }
  }

  private void fillInExpressionsForTable(final Table parent, final Map<String,Index> byName) throws DBException {
    // Groups the column rows by index name; rows are added in the query's index-name and
    // column-position order.
    final MultiMap<String, IndexColumnQueryResult> tab_cols = new MultiMap<String, IndexColumnQueryResult>();
    String sql = getIndexColumnQuery();

    QueryWrapper wrap = getDatabase().newQueryWrapper(parent, sql,
      parent.getSchema(), parent);
    wrap.executeQuery(new QueryWrapper.QueryRunnable() {
      @Override
      public void processResultSet(ResultSet set) throws DBException {
        try {
          while (set.next()) {
            IndexColumnQueryResult icqr = new IndexColumnQueryResult(set);
            tab_cols.add(icqr.idxName, icqr);
          }
        } catch (SQLException ex) {
          wrap.throwDBException(parent, ex);
        }
      }
    });

    // The expression query runs lazily, at most once per table, and only when some column is
    // expression-based.
    Map<String, Map<Long,String>> idxExpressions = null;
    for(Map.Entry<String, Collection<IndexColumnQueryResult>> entry: tab_cols.entrySet()) {
      String indexName = entry.getKey();
      // Rows for indexes not in byName are skipped, for example indexes that the per-table index
      // query excluded.
      Index index = byName.get(indexName);
      if(index != null) {
        Collection<IndexColumnQueryResult> columns = entry.getValue();
        IndexObject[] expressions = new IndexObject[columns.size()];
        int i = 0;
        for(IndexColumnQueryResult column: columns) {
          String colIndexName =  column.idxName;
          String colExpression = column.colName;
          Long colPosition = column.colPosn;
          String colSort = column.colDesc;
          String expr = null;
          // The flag is 1 only when the expression subquery found a row; the Lite column query
          // always supplies 0.
          if(column.isAllIndExp == 1) {
            if(idxExpressions == null){
              idxExpressions = this.getIndexExpressionsForTable(parent);
            }

            Map<Long,String> posToExpressionMap = idxExpressions.get(colIndexName);
            if(posToExpressionMap != null && posToExpressionMap.containsKey(colPosition))
            {
              // When the expression is missing, expr stays null, but an entry is still added so
              // the array keeps one slot per column.
              expr = posToExpressionMap.get(colPosition);
            }
            else {
              // the expression was reported as existing but could not be found
              this.getLogger().warning("Missing column expression");
            }
          }
          else {
            // Plain column names are converted to their external form by the provider.
            expr = this.getDatabase().getExternalName(colExpression);

          }
          // Sort order is ignored for domain indexes.
          if(index.getIndexType()==Index.IndexType.DOMAIN) {
            colSort = null;
          }
          IndexObject.OrderType sort = null;
          if(colSort != null) {
            // The DESCEND text must match an OrderType constant name; null, as on Lite, gives no
            // order.
            sort = IndexObject.OrderType.valueOf(colSort);
          }

          IndexObject object = newObject(IndexObject.class, null);
          object.setExpressionSource(expr);
          object.setOrderType(sort);
          expressions[i++] = object;
        }
        index.setColumnExpressions(expressions);
      }
    }
  }

  /**
   * Returns index name mapped to column position mapped to expression text, for every index on the
   * table.
   */
  private Map<String, Map<Long,String>> getIndexExpressionsForTable(SchemaObject parent)throws DBException {
    final Map<String,Map<Long,String>> idxExpressions = new HashMap<String,Map<Long,String>>();
    String sql = "SELECT /*OracleDictionaryQueries.ALL_INDEX_EXPRESSION_PER_TAB_QUERY*/\n" +
      "       index_name, column_position, column_expression " +
      " FROM sys.all_ind_expressions WHERE table_owner = ? AND table_name = ? ";

    QueryWrapper wrap = getDatabase().newQueryWrapper(parent, sql, parent.getSchema(), parent);
    wrap.executeQuery(new QueryWrapper.QueryRunnable() {
      @Override
      public void processResultSet(ResultSet set) throws DBException {
        try {
          while (set.next()) {
            String indexName = set.getString(1);
            // The position is boxed to Long to match the colPosn keys used for lookup.
            Long colposn = new Long(set.getInt(2));
            String expression = set.getString(3);

            Map<Long, String> posToExpr =
              idxExpressions.get(indexName);
            if(posToExpr == null) {
              posToExpr = new HashMap<Long, String>();
              idxExpressions.put(indexName, posToExpr);
            }
            posToExpr.put(colposn, expression);
          }
        } catch (SQLException e) {
          wrap.throwDBException(parent, e);
        }
      }
    });
    return idxExpressions;
  }

  /**
   * Parses expression text as an ITEM expression against the index's relation.
   */
  public static SQLFragment createExpression(String exprString, Relation indexRelation,
    DBObjectProvider provider) {

    return SQLFragmentExpressionBuilder.getExpression(provider, indexRelation,
      SQLFragmentExpressionBuilder.ExpressionType.ITEM, exprString);
  }

  private String getIndexTabQuery() {
    // Both branches return a query whose placeholders are OWNER then INDEX_NAME, matching
    // getParent's bind order.
    if("Oracle Lite".equals(this.getDatabase().getDatabaseType())) {
      return "SELECT /*OracleDictionaryQueries.ALL_INDEX_TAB_QUERY*/\n" +
        "       TABLE_NAME, TABLE_OWNER, TABLE_TYPE FROM SYS.ALL_INDEXES WHERE OWNER = ? AND INDEX_NAME = ?";
    }
    else {
      return "SELECT /*OracleDictionaryQueries.ALL_INDEX_TAB_QUERY*/\n" +
        "       TABLE_NAME, TABLE_OWNER, TABLE_TYPE FROM SYS.ALL_INDEXES WHERE OWNER = ? AND INDEX_NAME = ?";
    }
  }

  /**
   * Returns five columns read by position in IndexColumnQueryResult: index name, column name,
   * position, sort direction and expression flag. Both queries order by index name and position.
   */
  private String getIndexColumnQuery() {
    if("Oracle Lite".equals(this.getDatabase().getDatabaseType())) {
      return "SELECT /*OracleDictionaryQueries.ALL_INDEX_OLITE_COLUMN_PER_TAB_QUERY*/\n" +
        "       INDEX_NAME, COLUMN_NAME, COLUMN_POSITION, NULL, 0 FROM SYS.ALL_IND_COLUMNS WHERE TABLE_OWNER = ? AND TABLE_NAME = ? ORDER BY INDEX_NAME, COLUMN_POSITION";
    }
    else {
      // The correlated subquery gives 1 when the column position has a stored expression and NULL
      // otherwise.
      return "SELECT /*OracleDictionaryQueries.ALL_INDEX_COLUMN_PER_TAB_QUERY*/\n" +
        "       c.index_name, c.column_name, c.column_position, c.descend, "+
        "  ( SELECT 1     FROM   sys.all_ind_expressions e     WHERE  e.index_name  = c.index_name     AND    e.index_owner = c.index_owner     AND    e.column_position = c.column_position ) col_expr_exists "+
        "FROM sys.all_ind_columns c  WHERE c.table_owner = ? AND c.table_name  = ? ORDER BY c.index_name, c.column_position ";

    }
  }

  /**
   * Column positions 1 to 11 must match the reads in fillInIndexesImpl, followed by the segment
   * attribute columns. Lite supplies only name, owner, uniqueness and a fixed 'NORMAL' type, with
   * nulls elsewhere; the other query leaves out LOB indexes.
   */
  private String getTableIndexesQuery() {
    if("Oracle Lite".equals(this.getDatabase().getDatabaseType())) {
      return " SELECT /*OracleDictionaryQueries.ALL_INDEX_OLITE_PER_TAB_QUERY*/\n" +
      "       i.INDEX_NAME, i.OWNER, null OBJECT_ID, "+
      "      i.UNIQUENESS, 'NORMAL', null, null, null, null, null, null, "+
      "       null TABLESPACE_NAME, null PCT_FREE, null PCT_USED, null INI_TRANS, null MAX_TRANS,\n" +
      "       null INITIAL_EXTENT, null NEXT_EXTENT, null MIN_EXTENTS, null MAX_EXTENTS, null PCT_INCREASE,\n" +
      "       null FREELISTS, null FREELIST_GROUPS, null LOGGING, null BUFFER_POOL\n" +
      " FROM SYS.ALL_INDEXES i  WHERE TABLE_OWNER = ? AND TABLE_TYPE = ? AND TABLE_NAME = ?";
    }
    else {
      // subquery to fetch the right object_id value
      return "SELECT /*OracleDictionaryQueries.ALL_INDEX_PER_TAB_QUERY*/\n" +
      "       i.INDEX_NAME, i.OWNER, "+
      "      (select object_id from sys.all_objects where object_name = i.index_name and owner = i.owner and object_type = 'INDEX') OBJECT_ID, "+
      "      i.UNIQUENESS, i.INDEX_TYPE, i.ITYP_OWNER, i.ITYP_NAME, i.PARAMETERS, i.DOMIDX_OPSTATUS, i.DEGREE, i.PREFIX_LENGTH, "+
      "       i.TABLESPACE_NAME, i.PCT_FREE, null PCT_USED, i.INI_TRANS, i.MAX_TRANS,\n" +
      "       i.INITIAL_EXTENT, i.NEXT_EXTENT, i.MIN_EXTENTS, i.MAX_EXTENTS, i.PCT_INCREASE,\n" +
      "       i.FREELISTS, i.FREELIST_GROUPS, i.LOGGING, i.BUFFER_POOL\n" +
      "FROM SYS.ALL_INDEXES i WHERE TABLE_OWNER = ? AND TABLE_TYPE = ? AND TABLE_NAME = ? AND INDEX_TYPE != 'LOB'";
    }
  }

  /**
   * Removes internal indexes: the materialized view's own index and
   * system-named indexes on a single user-defined-type column.
   */
  private void removeSystemIndexes(Relation relation, Collection<Index> values, String mviewIndexName) throws DBException {
    Iterator<Index> it = values.iterator();
    while(it.hasNext()) {
      Index index = it.next();
      // The materialized view's own index is removed by exact name match.
      if(relation instanceof MaterializedView && mviewIndexName != null && index.getName().equals(mviewIndexName)) {
        it.remove();
        continue;
      }
      // Only names starting with "SYS_C" are candidates; all other indexes are kept.
      if(index.getName().startsWith("SYS_C")) {
        boolean skipIt = false;
        // see if a single column and a UDT (func-index type)
        IndexObject[] spec = index.getColumnExpressions();
        // A single-expression index is removed when its column's data type resolves to a PL/SQL
        // Type; a resolution failure is logged and the index is kept.
        if(spec.length==1) {
          String exp = spec[0].getExpressionSource();
          Column c = relation.getColumn(exp);
          if(c!=null) {
            if(c.getDataTypeUsage() != null && c.getDataTypeUsage().getDataTypeID()!=null) {
              try {
                if(c.getDataTypeUsage().getDataTypeID().resolveID() instanceof Type) {
                  skipIt = true;
                }
              }
              catch (DBException ex) {
                getLogger().warning(ex.getMessage());
              }
            }
          }
          else if(getDatabase().getDatabaseVersion()<=92) {
            if(exp.startsWith("SYS_NC")) {
              skipIt = true;
            }
          }
        }
        if(skipIt) {
          it.remove();
        }
        else {
          // Kept system-named indexes are logged at fine level only.
          this.getLogger().fine("Keeping index " + index.getName() + " on " + relation.getName());
        }
      }
    }
  }

  /**
   * Holds one row of the index column query, read by position, so the column order of both column
   * queries must stay the same.
   */
  private class IndexColumnQueryResult {
    private IndexColumnQueryResult(ResultSet set) throws SQLException {
      idxName = set.getString(1);
      colName = set.getString(2);
      // Boxed to Long so it can be used as a key into the per-index expression maps.
      colPosn = new Long(set.getInt(3));
      colDesc = set.getString(4);
      // getInt returns 0 for SQL NULL, so the flag is 1 only where the expression subquery
      // matched.
      isAllIndExp = set.getInt(5);
    }

    public String toString()
    {
      return "\n"+idxName+" "+colName+" "+colPosn+" "+colDesc+" "+isAllIndExp+"\n";
    }

    String idxName, colName;
    Long colPosn;
    String colDesc;
    int isAllIndExp;
  }
}
