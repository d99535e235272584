/*
 * Builds, once in the constructor, a fixed registry that pairs SXML element paths with property
 * paths on the database model objects, grouped under type keys such as "TABLE", "COLUMN" or "LOB
 * DESCRIPTOR". A mapping may carry a value converter that turns a model value into XML text
 * (getXMLValue) and XML text back into a model value (getBeanValue), and many converters look at
 * the parent object to decide whether to write anything at all. Next to the mappings it keeps
 * ordered lists of fragment generator classes per key, XSD file names per type, a node-name rename
 * table and a set of enum classes to be written with toString. Callers read the mappings with
 * getMappings and the generators with getGenerators, which also merges generators supplied through
 * DBCore factories, and load schemas with getXSD.
 */
package oracle.javatools.db.ora.sxml;

import java.math.BigInteger;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.Column;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.FileSpecification;
import oracle.javatools.db.Index;
import oracle.javatools.db.Index.IndexType;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Table;
import oracle.javatools.db.Table.TableType;
import oracle.javatools.db.Tablespace;
import oracle.javatools.db.Tablespace.FileType;
import oracle.javatools.db.View;
import oracle.javatools.db.internal.DBCore;
import oracle.javatools.db.ora.LOBDescriptor.LOBCache;
import oracle.javatools.db.ora.MaterializedView;
import oracle.javatools.db.ora.MaterializedView.PrebuiltType;
import oracle.javatools.db.ora.MaterializedView.RefreshMethod;
import oracle.javatools.db.ora.MaterializedView.RefreshMode;
import oracle.javatools.db.ora.MaterializedView.RefreshWith;
import oracle.javatools.db.ora.OracleInMemoryProperties;
import oracle.javatools.db.ora.OracleIndexOrganizedTableProperties;
import oracle.javatools.db.ora.OracleTableBuilder;
import oracle.javatools.db.ora.OracleTableProperties;
import oracle.javatools.db.ora.OracleTableProperties.OracleTableCompression;
import oracle.javatools.db.ora.OracleTablespaceProperties;
import oracle.javatools.db.ora.TablePartition;
import oracle.javatools.db.ora.XMLTypeColumnProperties;
import oracle.javatools.db.plsql.PlSqlParameter;
import oracle.javatools.db.plsql.PlSqlToken;
import oracle.javatools.db.plsql.PlSqlTokenizer;
import oracle.javatools.db.plsql.Type;
import oracle.javatools.db.plsql.Type.SQLJUsingType;
import oracle.javatools.db.property.Property;
import oracle.javatools.db.token.Token;
import oracle.javatools.util.ModelUtil;
import oracle.xml.parser.schema.XMLSchema;
import oracle.xml.parser.schema.XSDBuilder;

/*
 * Contains all cached mappings, converters as well as the list of
 * built in and custom generators.
 */
class SXMLMappings {

  /**
   * The mappings between element and property paths in the current
   * release of SXML. 
   */
  private final Map<String, List<Mapping>> m_mappings;

  /**
   * Renamed ODBs.
   */
  private final Map<String, String> m_nameMap;

  /**
   * The registered generators.
   */
  private final Map<String, List<Class<? extends SXMLFragmentGenerator>>> m_genMap;

  /**
   * The reference XSDs to validate against
   */
  private final Map<String, String> m_xsdMap = new HashMap<String, String>();

  /**
   * Enum classes whose values are written into XML with toString; filled by registerEnumAsToString
   * and queried through useToString.
   */
  private final Set<Class<? extends Enum>> m_toStringEnums;

  /**
   * Every mapping, generator and XSD is registered here, so the tables stay as they are after
   * construction unless cache or uncache is called later. Each key holds an ArrayList, so mappings
   * come back in the order they were registered. That order matters where one element path feeds
   * two properties, such as SEQUENCE CACHE, which goes first to cacheFlag and then to cacheSize.
   */
  SXMLMappings() {
    m_mappings = new HashMap<String, List<Mapping>>();
    m_nameMap = new HashMap<String, String>();
    // Only TYPE is renamed, so getNodeName("TYPE") gives "TYPE_SPEC" instead of the default form
    // with spaces replaced by underscores.
    m_nameMap.put("TYPE", "TYPE_SPEC");
    m_genMap = new HashMap<String, List<Class<? extends SXMLFragmentGenerator>>>();
    m_toStringEnums = new HashSet<Class<? extends Enum>>();
    // These converter instances are reused by several mappings below; their fields do not change
    // after construction, so one instance can serve every mapping that uses it.
    YNBooleanConverter conYN = new YNBooleanConverter();
    InverseBooleanConverter conInverse = new InverseBooleanConverter();

    // Shared by the PARTITION, PARTITION_SUB and INDEX PARTITION value lists, which are arrays on
    // the model side and comma-separated text in XML.
    CommaSeperatingStringArrayConverter conCommaSep = new CommaSeperatingStringArrayConverter();

    // Type names are paired with bare file names; getXSD resolves a name under the package's xsd
    // resource folder, and a type with no entry here gets null from getXSD.
    registerXSD("TABLE", "kustable.xsd");
    registerXSD("MATERIALIZED VIEW", "kusmv.xsd");
    registerXSD("MATERIALIZED VIEW LOG", "kusmvl.xsd");
    registerXSD("SEQUENCE", "kusseq.xsd");
    registerXSD("SYNONYM", "kussyn.xsd");
    registerXSD("TRIGGER", "kustrig.xsd");
    registerXSD("INDEX", "kusindex.xsd");
    registerXSD("VIEW", "kusview.xsd");
    registerXSD("TYPE", "kustype.xsd");
    registerXSD("TYPE BODY", "kustypb.xsd");
    registerXSD("TABLESPACE", "kustbls.xsd");
    registerXSD("COMPOSITE", "kuscomp.xsd");

    /*
     * Table
     */

    cache("TABLE", "GLOBAL_TEMPORARY", "TableType", new ValueCheckingConverter(Table.TableType.TRANSACTION_TEMP, Table.TableType.SESSION_TEMP));
    // The varargs overload joins the parts with Property.createPath, so SCHEMA maps to the name of
    // the table's schema object rather than to a property named schema.
    cache("TABLE", "SCHEMA", "schema", "name");
    cache("TABLE", "NAME", "name");
    // Pairs the repeated item element under COL_LIST with the table's columns property; each item
    // is then handled under the COLUMN key and its generators.
    cache("TABLE", "RELATIONAL_TABLE/COL_LIST//COL_LIST_ITEM", "columns");
    // Shares the TableType property with GLOBAL_TEMPORARY. On write, TempTableTypeConverter gives
    // DELETE for a transaction temporary table and PRESERVE for a session temporary table; its
    // read side throws, so this element is never read back through this mapping.
    cache("TABLE", "RELATIONAL_TABLE/ON_COMMIT", "TableType", new TempTableTypeConverter());
    // Generators for one key run from a list kept in registration order; TABLE ends up with the
    // physical-properties, column, constraint and partition generators, in that order.
    registerGen("TABLE", PhysicalPropsSXMLGenerator.class);
    registerGen("TABLE", ColumnSXMLGenerator.class);
    // A converter can only be attached through the four-argument overload, which takes one
    // ready-made path, so the parts are joined here with Property.createPath.
    cache("TABLE", "RELATIONAL_TABLE/TABLE_PROPERTIES/PARALLEL", Property.createPath("OracleTableProperties", "parallelDegree"), new ParallelConverter());
    cache("TABLE", "CUSTOMER_AREA/ODB_PROPERTY_LIST/COMMENT", "Comment");

    cache("COLUMN", "NAME", "name");
    cache("COLUMN", "VIRTUAL", "virtualExpressionSource");
    cache("COLUMN", "DEFAULT", "default");
    cache("COLUMN", "IDENTITY_COLUMN", "identityProperties");
    // ColumnNotNullConverter always writes false for a column whose relation is a view; when read,
    // the element's presence always means notNull is true.
    cache("COLUMN", "NOT_NULL", "notNull", new ColumnNotNullConverter());
    cache("COLUMN", "CUSTOMER_AREA/ODB_PROPERTY_LIST/COMMENT", "Comment");
    registerGen("COLUMN", DataTypeSXMLGenerator.class);
    registerGen("COLUMN", ColumnSequenceSXMLGenerator.class);

    /* Constraint */
    registerGen("TABLE", ConstraintSXMLGenerator.class);
    cache("CONSTRAINT", "NAME", "name");
    cache("CONSTRAINT", "COL_LIST//COL_LIST_ITEM/NAME", "columnIDs");
    // The inverse boolean maps enabled false to a DISABLE value of true and enabled true to false;
    // reading the element always sets enabled to false.
    cache("CONSTRAINT", "DISABLE", "enabled", conInverse);
    
    /* Table Partitioning */
    registerGen("TABLE", PartitionSXMLGenerator.class);
    // PartitionSXMLGenerator is registered under TABLE, MATERIALIZED VIEW, PARTITION MODEL and
    // PARTITION, so it handles partitioning wherever any of these objects is generated.
    registerGen("MATERIALIZED VIEW", PartitionSXMLGenerator.class);
    registerGen("PARTITION MODEL", PartitionSXMLGenerator.class);
    cache("PARTITION MODEL", "COL_LIST//COL_LIST_ITEM/NAME", "partitionColumns");
    cache("PARTITION MODEL", "CONSTRAINT", "referenceConstraintID");
    cache("PARTITION MODEL", "PARTITION_LIST//PARTITION_LIST_ITEM", "partitions");
    cache("PARTITION", "NAME", "name");
    // Partition values are an array on the model side; conCommaSep joins them with ", " on write
    // and splits at top-level commas on read.
    cache("PARTITION", "VALUES", "values", conCommaSep);
    cache("PARTITION", "PHYSICAL_PROPERTIES/INMEMORY", "OracleInMemoryProperties");
    cache("PARTITION", "PHYSICAL_PROPERTIES/HEAP_TABLE/SEGMENT_ATTRIBUTES", "segmentAttributes");
    cache("PARTITION", "PHYSICAL_PROPERTIES/HEAP_TABLE/COMPRESS", 
          Property.createPath("OracleTableProperties", "tableCompression"), 
          new TableCompressionConverter());
    registerGen("PARTITION", PartitionSXMLGenerator.class);
    registerGen("PARTITION", ColumnSXMLGenerator.class);

    cache("PARTITION_HASH", "NAME", "name");
    // Hash partitions map only the tablespace within segmentAttributes, through the two-part path
    // segmentAttributes then tablespaceID.
    cache("PARTITION_HASH", "SEGMENT_ATTRIBUTES/TABLESPACE", "segmentAttributes", "tablespaceID");
    cache("PARTITION_HASH", "COMPRESS", 
          Property.createPath("OracleTableProperties", "tableCompression"), 
          new TableCompressionConverter());
    cache("PARTITION_HASH", "INMEMORY", "OracleInMemoryProperties");
    registerGen("PARTITION_HASH", ColumnSXMLGenerator.class);
      
    cache("PARTITION_SUB", "NAME", "name");
    cache("PARTITION_SUB", "VALUES", "values", conCommaSep);
    cache("PARTITION_SUB", "INMEMORY", "OracleInMemoryProperties");
    cache("PARTITION_SUB", "TABLESPACE", "segmentAttributes", "tablespaceID");
    cache("PARTITION_SUB", "COMPRESS", 
          Property.createPath("OracleTableProperties", "tableCompression"), 
          new TableCompressionConverter());
    // COMPRESS and COMPRESS_LEVEL both target tableCompression. When read, COMPRESS sets the
    // family (QUERY gives COMPRESS_FOR_QUERY_HIGH), and CompressionLevelConverter starts from the
    // compression already on the parent and lowers it to the LOW variant when the level reads LOW.
    cache("PARTITION_SUB", "COMPRESS_LEVEL", 
          Property.createPath("OracleTableProperties", "tableCompression"), 
          new CompressionLevelConverter());
    registerGen("PARTITION_SUB", ColumnSXMLGenerator.class);

    /* Here we start the shared properties */
    cache("OracleStorageProperties", "PCTFREE", "percentFree");
    cache("OracleStorageProperties", "PCTUSED", "percentUsed");
    cache("OracleStorageProperties", "INITRANS", "initrans");
    cache("OracleStorageProperties", "STORAGE/INITIAL", "initialExtent");
    cache("OracleStorageProperties", "STORAGE/NEXT", "nextExtent");
    cache("OracleStorageProperties", "STORAGE/MINEXTENTS", "minExtent");
    // MaxExtentConverter caps the value at OracleTableBuilder.MAXEXTENTS_UNLIMITED in both
    // directions, so a larger number never reaches the XML or the model.
    cache("OracleStorageProperties", "STORAGE/MAXEXTENTS", "maxExtent", new MaxExtentConverter());
    cache("OracleStorageProperties", "STORAGE/PCTINCREASE", "percentIncrease");
    cache("OracleStorageProperties", "STORAGE/FREELISTS", "freelists");
    cache("OracleStorageProperties", "STORAGE/FREELIST_GROUPS", "freelistGroups");
    cache("OracleStorageProperties", "STORAGE/BUFFER_POOL", "bufferMode");
    cache("OracleStorageProperties", "TABLESPACE", "tablespaceID");
    // LOGGING is Y/N text in XML and a Boolean in the model, converted by the shared conYN.
    cache("OracleStorageProperties", "LOGGING", "logging", conYN);

    cache("OracleColumnProperties", "LOB_PROPERTIES/STORAGE_TABLE", "LOBProperties");
    // Both mappings fill VAProperties: STORE_AS writes "LOB" whenever VAProperties is set and
    // reads back true when the element is present, while the nested STORAGE_TABLE path carries the
    // LOB storage details.
    cache("OracleColumnProperties", "VARRAY_PROPERTIES/STORE_AS", "VAProperties", new VAAsLOBConverter());
    cache("OracleColumnProperties", "VARRAY_PROPERTIES/LOB_PROPERTIES/STORAGE_TABLE", "VAProperties");
    cache("OracleColumnProperties", "NESTED_TABLE_PROPERTIES", "nestedTableProperties");
    cache("OracleColumnProperties", "XMLTYPE_PROPERTIES", "XMLTypeColumnProperties");
    
    cache("OracleNestedTableProperties", "STORAGE_TABLE/SCHEMA", "!schema");
    cache("OracleNestedTableProperties", "STORAGE_TABLE/NAME", "tableName");
    cache("OracleNestedTableProperties", "RETURN_AS", "returnAs");
    
    // When writing, inMemory true becomes ENABLE and false becomes DISABLE. When reading, the map
    // is searched by value, so ENABLE gives true, DISABLE gives false, and any other text passes
    // through unchanged.
    Map<Boolean, String> inMemoryMap = new HashMap<Boolean, String>();
    inMemoryMap.put(true, "ENABLE");
    inMemoryMap.put(false, "DISABLE");
    cache("OracleInMemoryProperties", "STATE", "inMemory", new ValueMappingConverter(inMemoryMap));
    cache("OracleInMemoryProperties", "PRIORITY", "inMemoryPriority");
    cache("OracleInMemoryProperties", "COMPRESSION", "inMemoryCompression");
    cache("OracleInMemoryProperties", "DISTRIBUTE", "inMemoryDistribute");
    cache("OracleInMemoryProperties", "DUPLICATE", "inMemoryDuplicate");
    // These four enum classes are recorded so that useToString returns true for them.
    registerEnumAsToString(OracleInMemoryProperties.InMemoryCompression.class);
    registerEnumAsToString(OracleInMemoryProperties.InMemoryPriority.class);
    registerEnumAsToString(OracleInMemoryProperties.InMemoryDuplicate.class);
    registerEnumAsToString(OracleInMemoryProperties.InMemoryDistribute.class);
    // The in-memory properties have both element mappings and a generator under the same key.
    registerGen("OracleInMemoryProperties", InMemorySXMLGenerator.class);
    
    /* LOB properties */
    cache("LOB DESCRIPTOR", "SCHEMA", "!schema");
    cache("LOB DESCRIPTOR", "NAME", "LOBSegName");
    // The LOB tablespace and storage clauses live in the nested storage object, so these paths
    // start with storage.
    cache("LOB DESCRIPTOR", "TABLESPACE", "storage", "tablespaceID");
    cache("LOB DESCRIPTOR", "STORAGE_IN_ROW", "storageInRow");
    cache("LOB DESCRIPTOR", "STORAGE/INITIAL", "storage", "initialExtent");
    cache("LOB DESCRIPTOR", "STORAGE/NEXT", "storage", "nextExtent");
    cache("LOB DESCRIPTOR", "STORAGE/MINEXTENTS", "storage", "minExtent");
    cache("LOB DESCRIPTOR", "STORAGE/MAXEXTENTS", 
          Property.createPath("storage", "maxExtent"), 
          new MaxExtentConverter());
    cache("LOB DESCRIPTOR", "STORAGE/PCTINCREASE", "storage", "percentIncrease");
    // LOBRetentionConverter writes AUTO when retention is true and nothing when it is false; any
    // value read back, whatever its text, sets retention to true.
    cache("LOB DESCRIPTOR", "STORAGE/LOBRETENTION", "retention", new LOBRetentionConverter());
    cache("LOB DESCRIPTOR", "STORAGE/FREELISTS", "storage", "freelists");
    cache("LOB DESCRIPTOR", "STORAGE/FREELIST_GROUPS", "storage", "freelistGroups");
    cache("LOB DESCRIPTOR", "STORAGE/BUFFER_POOL", "storage", "bufferMode");
    cache("LOB DESCRIPTOR", "CHUNK", "chunk");
    cache("LOB DESCRIPTOR", "PCTVERSION", "pctVersion");
    // Y, N and READS correspond to LOBCache CACHE, NOCACHE and CACHE_READS in both directions; any
    // other value maps to null.
    cache("LOB DESCRIPTOR", "CACHE", "LOBCache", new LOBCacheConverter());
    cache("LOB DESCRIPTOR", "LOGGING", Property.createPath("storage", "logging"), conYN);

    /* XMLType columns */
    cache("XMLTypeColumnProperties", "XMLTYPE_STORAGE/STORE_AS", "storeAs", new XMLTypeColumnStoreAsConverter());
    // XMLSCHEMA is the name of the parent of the object that elementID refers to, reached through
    // the three-part path.
    cache("XMLTypeColumnProperties", "XMLSCHEMA", "elementID", "parent", "name");
    cache("XMLTypeColumnProperties", "ELEMENT", "elementID");
    cache("XMLTypeColumnProperties", "ALLOW_ANYSCHEMA", "allowAnySchema");
    // The inverse boolean writes true when allowNonSchema is false; reading the element sets
    // allowNonSchema to false.
    cache("XMLTypeColumnProperties", "DISALLOW_NONSCHEMA", "allowNonSchema", conInverse);
    /* owner of the XML schema of an XMLType column, kept in the column's ODB property list */
     cache("COLUMN", "CUSTOMER_AREA/ODB_PROPERTY_LIST/XMLTYPE_COLUMN_XMLSCHEMA_OWNER", "OracleColumnProperties", "XMLTypeColumnProperties", "elementID", "parent", "schemaName");

    cache("IOT PROPERTIES", "MAPPING_TABLE", "mapped");
    cache("IOT PROPERTIES", "PCTTHRESHOLD", "pctThreshold");
    // With retainZero false, a zero key compression on an index-organized table is replaced on
    // write by a count worked out from the primary key's index.
    cache("IOT PROPERTIES", "KEYCOMPRESS", "keyCompression", new KeyCompressionConverter(false));
    // INCLUDING holds the name of the column object stored in includeColumn.
    cache("IOT PROPERTIES", "OVERFLOW/INCLUDING", "includeColumn", "name");
    cache("IOT PROPERTIES", "OVERFLOW/SEGMENT_ATTRIBUTES", "overflowProperties");

    cache("EXTERNAL TABLE PROPERTIES", "ACCESS_DRIVER_TYPE", "accessDriverType");
    cache("EXTERNAL TABLE PROPERTIES", "DEFAULT_DIRECTORY", "defaultDirectory", "name");
    cache("EXTERNAL TABLE PROPERTIES", "ACCESS_PARAMETERS", "accessParameters");
    cache("EXTERNAL TABLE PROPERTIES", "LOCATION//LOCATION_ITEM", "locationSpecifiers");
    // A reject limit of -1 is written as UNLIMITED, and UNLIMITED reads back as -1; every other
    // value passes through unchanged.
    cache("EXTERNAL TABLE PROPERTIES", "REJECT_LIMIT", "rejectLimit", new ValueMappingConverter(Collections.singletonMap(-1, "UNLIMITED")));

    cache("LOCATION_SPECIFIER", "DIRECTORY", "directory", "name");
    cache("LOCATION_SPECIFIER", "NAME", "specifier");
   
    /* index */
    cache("INDEX", "UNIQUE", "indexType", new ValueCheckingConverter(Index.IndexType.UNIQUE));
    // UNIQUE and BITMAP both target indexType; each ValueCheckingConverter writes true only for
    // its own type and sets that type when its element is read as anything but Boolean false.
    cache("INDEX", "BITMAP", "indexType", new ValueCheckingConverter(Index.IndexType.BITMAP));
    cache("INDEX", "SCHEMA", "schema", "name");
    cache("INDEX", "NAME", "name");
    cache("INDEX", "TABLE_INDEX/ON_TABLE/SCHEMA", "table", "schema", "name");
    cache("INDEX", "TABLE_INDEX/ON_TABLE/NAME", "table", "name");
    // The storage attributes are left out for an index on a session or transaction temporary
    // table, because the converter returns null for such an index.
    cache("INDEX", "TABLE_INDEX/INDEX_ATTRIBUTES", "OracleStorageProperties", new TempTableIndexCheckerConverter());
    cache("INDEX", "TABLE_INDEX/INDEX_ATTRIBUTES/KEYCOMPRESS", "keyCompression", new KeyCompressionConverter(false));
    // Two KEYCOMPRESS paths: the one under INDEX_ATTRIBUTES turns zero into a count worked out
    // from the index type, while this one keeps zero as it is.
    cache("INDEX", "CUSTOMER_AREA/ODB_PROPERTY_LIST/KEYCOMPRESS", "keyCompression", new KeyCompressionConverter(true));
    // PARALLEL is mapped at two paths with different owner contexts; ParallelConverter writes the
    // INDEX path only for indexes without a domain indextype and the DOMAIN_INDEX path only for
    // indexes with one, so one value never appears at both.
    cache("INDEX", "TABLE_INDEX/INDEX_ATTRIBUTES/PARALLEL", "parallelDegree", new ParallelConverter(ParallelConverter.OwnerType.INDEX));
    // One SCHEMA element fills both schemaName and the name of the schema object on
    // domainIndextype.
    cache("INDEX", "TABLE_INDEX/DOMAIN_INDEX_PROPERTIES/INDEXTYPE/SCHEMA", "domainIndextype", "schemaName");
    cache("INDEX", "TABLE_INDEX/DOMAIN_INDEX_PROPERTIES/INDEXTYPE/SCHEMA", "domainIndextype", "schema", "name");
    cache("INDEX", "TABLE_INDEX/DOMAIN_INDEX_PROPERTIES/INDEXTYPE/NAME", "domainIndextype", "name");
    cache("INDEX", "TABLE_INDEX/DOMAIN_INDEX_PROPERTIES/PARALLEL", "parallelDegree", new ParallelConverter(ParallelConverter.OwnerType.DOMAIN_INDEX));
    cache("INDEX", "TABLE_INDEX/DOMAIN_INDEX_PROPERTIES/PARAMETERS", "domainIndextypeParameters");
    // A separate default YNBooleanConverter; it converts the same way as the shared conYN.
    cache("INDEX", "CUSTOMER_AREA/ODB_PROPERTY_LIST/SYSTEM_GENERATED", "systemGenerated", new YNBooleanConverter());
    cache("INDEX", "TABLE_INDEX/INDEX_ATTRIBUTES/REVERSE", "reverse");
    registerGen("INDEX", IndexPartitionSXMLGenerator.class);
    registerGen("INDEX PARTITION", IndexPartitionSXMLGenerator.class);
    // The index partition list is handled under its own key and paired with
    // IndexPartitionSXMLGenerator, which is registered for INDEX and INDEX PARTITION.
    cache("INDEX PARTITION MODEL", "PARTITION_LIST//PARTITION_LIST_ITEM", "partitions");
    cache("INDEX PARTITION", "NAME", "name");
    cache("INDEX PARTITION", "VALUES", "valuesLessThan", conCommaSep);
    cache("INDEX PARTITION", "SEGMENT_ATTRIBUTES", "segmentAttributes");
    // For index partitions KEYCOMPRESS is a plain Y/N flag in useKeyCompression, unlike the count
    // handled by KeyCompressionConverter for indexes.
    cache("INDEX PARTITION", "KEYCOMPRESS", "useKeyCompression", conYN);
    cache("INDEX PARTITION", "PARAMETERS", "domainParameters");

    /* view */
    cache("VIEW", "SCHEMA", "schema", "name");
    cache("VIEW", "NAME", "name");
    // READ_ONLY and CHECK_OPTION both target restriction; each is written true only when
    // restriction equals its own value, and reading either one sets that value.
    cache("VIEW", "READ_ONLY", "restriction", new ValueCheckingConverter(View.Restriction.READ_ONLY));
    cache("VIEW", "COL_LIST//COL_LIST_ITEM", "columns");
    cache("VIEW", "CUSTOMER_AREA/ODB_PROPERTY_LIST/FORCE_ON_CREATE", "forceOnCreate");
    cache("VIEW", "CUSTOMER_AREA/ODB_PROPERTY_LIST/CHECK_OPTION", "restriction", new ValueCheckingConverter(View.Restriction.CHECK_OPTION));
    cache("VIEW", "CUSTOMER_AREA/ODB_PROPERTY_LIST/COMMENT", "Comment");

    /* sequence */
    cache("SEQUENCE", "SCHEMA", "schema", "name");
    cache("SEQUENCE", "NAME", "name");
    cache("SEQUENCE", "START_WITH", "startWith");
    cache("SEQUENCE", "INCREMENT", "incrementBy");
    cache("SEQUENCE", "MINVALUE", "minValue");
    cache("SEQUENCE", "MAXVALUE", "maxValue");
    cache("SEQUENCE", "CYCLE", "cycleFlag");
    // The CACHE element feeds two properties: cacheFlag through CacheFlagConverter, and cacheSize
    // with the raw value.
    cache("SEQUENCE", "CACHE", "cacheFlag", new CacheFlagConverter());
    cache("SEQUENCE", "CACHE", "cacheSize");
    cache("SEQUENCE", "ORDER", "orderFlag");

    /* trigger */
    cache("TRIGGER", "SCHEMA", "schema", "name");
    cache("TRIGGER", "NAME", "name");
    cache("TRIGGER", "TRIGGER_TYPE", "timing");
    cache("TRIGGER", "WHEN_CONDITION", "whenClause");
    cache("TRIGGER", "PLSQL_BLOCK", "code");
    cache("TRIGGER", "DISABLE", "enabled", conInverse);
    registerGen("TRIGGER", TriggerSXMLGenerator.class);

    /* materialized view */
    cache("MATERIALIZED VIEW", "SCHEMA", "schema", "name");
    cache("MATERIALIZED VIEW", "NAME", "name");
    // The cast to String[] selects the varargs overload with a null array, which cache turns into
    // a null property path, rather than an array that holds one null part.
    cache("MATERIALIZED VIEW", "PHYSICAL_PROPERTIES/HEAP_TABLE", (String[]) null);
    cache("MATERIALIZED VIEW", "PHYSICAL_PROPERTIES/HEAP_TABLE/SEGMENT_ATTRIBUTES", "OracleStorageProperties");
    cache("MATERIALIZED VIEW", "PHYSICAL_PROPERTIES/HEAP_TABLE/COMPRESS", 
          Property.createPath("OracleTableProperties", "tableCompression"), 
          new TableCompressionConverter());
    cache("MATERIALIZED VIEW", "PHYSICAL_PROPERTIES/INMEMORY", "OracleInMemoryProperties");
    cache("MATERIALIZED VIEW", "CACHE", "cache");
    cache("MATERIALIZED VIEW", "PARALLEL", Property.createPath("OracleTableProperties", "parallelDegree"), new ParallelConverter(ParallelConverter.OwnerType.MATERIALIZED_VIEW));
    cache("MATERIALIZED VIEW", "BUILD", "buildType");
    cache("MATERIALIZED VIEW", "ON_PREBUILT_TABLE", "onPrebuilt", new ValueCheckingConverter(PrebuiltType.UNSPECIFIED_PRECISION));
    // ON_PREBUILT_TABLE alone sets UNSPECIFIED_PRECISION; the nested REDUCED_PRECISION Y/N then
    // maps to WITH_REDUCED_PRECISION or WITHOUT_REDUCED_PRECISION.
    cache("MATERIALIZED VIEW", "ON_PREBUILT_TABLE/REDUCED_PRECISION", "onPrebuilt", new YNBooleanConverter(PrebuiltType.WITH_REDUCED_PRECISION, PrebuiltType.WITHOUT_REDUCED_PRECISION));
    // With FALSE as its null value, the converter writes FALSE when defaultIndex is unset, true
    // when defaultIndex is false, and false when it is true; reading always sets defaultIndex to
    // false.
    cache("MATERIALIZED VIEW", "USING_NO_INDEX", "defaultIndex", new InverseBooleanConverter(Boolean.FALSE));
    cache("MATERIALIZED VIEW", "INDEX_ATTRIBUTES", "MatViewIndexStorageProperties");
    // NEVER_REFRESH writes true only when refreshMode is NEVER.
    cache("MATERIALIZED VIEW", "NEVER_REFRESH", "refreshMode", new ValueCheckingConverter(RefreshMode.NEVER));
    // REFRESH writes true for every mode other than NEVER, including null. On read, a Boolean true
    // or a non-null non-Boolean value gives null, while Boolean false or null gives NEVER.
    cache("MATERIALIZED VIEW", "REFRESH", "refreshMode", new InverseValueCheckingConverter(RefreshMode.NEVER));
    // The MVRefresh converters write false for every refresh sub-element when the view's refresh
    // mode is NEVER, whatever the property holds.
    cache("MATERIALIZED VIEW", "REFRESH/FAST", "refreshMethod", new MVRefreshValueCheckingConverter(RefreshMethod.FAST));
    cache("MATERIALIZED VIEW", "REFRESH/ON_COMMIT", "refreshMode", new ValueCheckingConverter(RefreshMode.COMMIT));
    cache("MATERIALIZED VIEW", "REFRESH/COMPLETE", "refreshMethod", new MVRefreshValueCheckingConverter(RefreshMethod.COMPLETE));
    // The start date is written inside a GREATEST(SYSDATE, TO_DATE(...)) expression by
    // MVRefreshStartWithConverter.
    cache("MATERIALIZED VIEW", "REFRESH/START_WITH", "nextRefreshDate", new MVRefreshStartWithConverter());
    // MVRefreshConverter passes the interval through unchanged, except that it writes false when
    // refresh mode is NEVER.
    cache("MATERIALIZED VIEW", "REFRESH/NEXT", "interval", new MVRefreshConverter());
    cache("MATERIALIZED VIEW", "REFRESH/WITH_PRIMARY_KEY", "keyType", new MVRefreshValueCheckingConverter(RefreshWith.PRIMARY_KEY));
    cache("MATERIALIZED VIEW", "REFRESH/WITH_ROWID", "keyType", new MVRefreshValueCheckingConverter(RefreshWith.ROWID));
    cache("MATERIALIZED VIEW", "REFRESH/CONSTRAINTS", "usingConstraints", new MVRefreshConverter());
    cache("MATERIALIZED VIEW", "QUERY_REWRITE", "queryRewrite");
    cache("MATERIALIZED VIEW", "CUSTOMER_AREA/ODB_PROPERTY_LIST/COMMENT", "Comment");
    registerGen("MATERIALIZED VIEW", MatViewSXMLGenerator.class);

    /* materialized view log */
    cache("MATERIALIZED VIEW LOG", "ON_TABLE/SCHEMA", "schema", "name");
    // The master table's name maps to masterTableID as a whole, and its schema to the log's own
    // schema name.
    cache("MATERIALIZED VIEW LOG", "ON_TABLE/NAME", "masterTableID");
    cache("MATERIALIZED VIEW LOG", "SEGMENT_ATTRIBUTES", "OracleStorageProperties");
    cache("MATERIALIZED VIEW LOG", "CACHE", "cache");
    cache("MATERIALIZED VIEW LOG", "PARALLEL", "parallelDegree", new ParallelConverter(ParallelConverter.OwnerType.MATERIALIZED_VIEW));
    cache("MATERIALIZED VIEW LOG", "RECORDS/OBJECT_ID", "objectIdLogged");
    cache("MATERIALIZED VIEW LOG", "RECORDS/PRIMARY_KEY", "primaryKeyLogged");
    cache("MATERIALIZED VIEW LOG", "RECORDS/ROWID", "rowidLogged");
    cache("MATERIALIZED VIEW LOG", "RECORDS/SEQUENCE", "sequenceLogged");
    cache("MATERIALIZED VIEW LOG", "INCLUDING_NEW_VALUES", "newValues");
    registerGen("MATERIALIZED VIEW LOG", MatViewLogSXMLGenerator.class);

    /* synonym */
    cache("SYNONYM", "SCHEMA", "schema", "name");
    cache("SYNONYM", "NAME", "name");
    // One OBJECT_SCHEMA element fills both the schema object's name and schemaName on the
    // synonym's reference.
    cache("SYNONYM", "OBJECT_SCHEMA", "reference", "schema", "name");
    cache("SYNONYM", "OBJECT_SCHEMA", "reference", "schemaName");
    cache("SYNONYM", "OBJECT_NAME", "reference", "name");
    cache("SYNONYM", "DB_LINK", "reference", "databaseName");

    /* type */
    registerGen("TYPE", DataTypeSXMLGenerator.class);
    cache("TYPE", "SCHEMA", "schema", "name");
    cache("TYPE", "NAME", "name");
    cache("TYPE", "OID", "OID");
    // ValueCheckingConverter with the string OBJECT writes true only for that type code and sets
    // it when the element is read.
    cache("TYPE", "OBJECT", "typeCode", new ValueCheckingConverter("OBJECT"));
    // AUTHID_CURRENT_USER is written only for OBJECT types whose flag is TRUE; on read, OBJECT
    // types get TRUE and any other type gets FALSE.
    cache("TYPE", "OBJECT/AUTHID_CURRENT_USER", "authidCurrentUser", new ComplexTypeObjectConverter(Boolean.TRUE));
    cache("TYPE", "OBJECT/SQLJ_OBJECT_TYPE/NAME", "sqljExternalName");
    cache("TYPE", "OBJECT/SQLJ_OBJECT_TYPE/SQLDATA", "sqljUsing", new ValueCheckingConverter(SQLJUsingType.SQLData));
    cache("TYPE", "OBJECT/SQLJ_OBJECT_TYPE/CUSTOMDATUM", "sqljUsing", new ValueCheckingConverter(SQLJUsingType.CustomDatum));
    cache("TYPE", "OBJECT/SQLJ_OBJECT_TYPE/ORADATA", "sqljUsing", new ValueCheckingConverter(SQLJUsingType.OraData));
    cache("TYPE", "OBJECT/UNDER/SCHEMA", "underTypeReference", "schema", "name");
    cache("TYPE", "OBJECT/UNDER/NAME", "underTypeReference", "name");
    cache("TYPE", "OBJECT/ATTRIBUTE_LIST//ATTRIBUTE_LIST_ITEM", "attributes");
    cache("TYPE", "OBJECT/ELEMENT_LIST//ELEMENT_LIST_ITEM", "methods");
    // With FALSE, NOT_FINAL is written true only when final is false on an OBJECT type; reading
    // sets final to false for OBJECT types and to true otherwise.
    cache("TYPE", "OBJECT/NOT_FINAL", "final", new ComplexTypeObjectConverter(Boolean.FALSE));
    cache("TYPE", "OBJECT/NOT_INSTANTIABLE", "instantiable", new ComplexTypeObjectConverter(Boolean.FALSE));
    // VARRAY and NESTED_TABLE each set collectionType to their own text, VARYING ARRAY or TABLE.
    cache("TYPE", "VARRAY", "collectionType", new ValueCheckingConverter("VARYING ARRAY"));
    cache("TYPE", "NESTED_TABLE", "collectionType", new ValueCheckingConverter("TABLE"));
    cache("TYPE", "CUSTOMER_AREA/ODB_PROPERTY_LIST/PLSQL_BLOCK", "source");

    /* type body */
    cache("TYPE BODY", "SCHEMA", "schema", "name");
    cache("TYPE BODY", "NAME", "name");
    cache("TYPE BODY", "PLSQL_BLOCK", "source");

    /* type attribute */
    registerGen("TypeAttribute", DataTypeSXMLGenerator.class);
    cache("TypeAttribute", "NAME", "name");
    cache("TypeAttribute", "EXTERNAL_NAME", "sqljExternalName");

    /* type method */
    registerGen("TypeMethod", PlSqlMethodGenerator.class);
    cache("TypeMethod", "OVERRIDING", "overriding");
    cache("TypeMethod", "FINAL", "final");
    // Here a plain InverseBooleanConverter is used, so reading NOT_INSTANTIABLE sets instantiable
    // to false whatever the owner is.
    cache("TypeMethod", "NOT_INSTANTIABLE", "instantiable", new InverseBooleanConverter());

    /* arguments */
    registerGen("PlSqlParameter", DataTypeSXMLGenerator.class);
    cache("PlSqlParameter", "NAME", "name");
    // OUT and IN_OUT each set mode to their own constant; a parameter with neither element keeps
    // whatever mode it already had.
    cache("PlSqlParameter", "OUT", "mode", new ValueCheckingConverter(PlSqlParameter.Mode.OUT));
    cache("PlSqlParameter", "IN_OUT", "mode", new ValueCheckingConverter(PlSqlParameter.Mode.INOUT));
    cache("PlSqlParameter", "NO_COPY", "noCopy");

    // SQL fragment generation is added after the other generators for these keys, so it comes last
    // in their lists.
    registerGen("VIEW", SQLFragmentSXMLGenerator.class);
    registerGen("MATERIALIZED VIEW", SQLFragmentSXMLGenerator.class);
    registerGen("INDEX", SQLFragmentSXMLGenerator.class);
    registerGen("CONSTRAINT", SQLFragmentSXMLGenerator.class);
    
    // SCHEMA is the name of the schema of the parent of the identity properties' parent, reached
    // through four path parts.
    cache("IdentityColumnProperties", "SCHEMA", "parent", "parent", "schema", "name");
    cache("IdentityColumnProperties", "START_WITH", "startWith");
    cache("IdentityColumnProperties", "INCREMENT", "incrementBy");
    cache("IdentityColumnProperties", "MINVALUE", "minValue");
    cache("IdentityColumnProperties", "MAXVALUE", "maxValue");
    cache("IdentityColumnProperties", "CYCLE", "cycleFlag");
    // Identity column options use the same mappings and converters as SEQUENCE.
    cache("IdentityColumnProperties", "CACHE", "cacheFlag", new CacheFlagConverter());
    cache("IdentityColumnProperties", "CACHE", "cacheSize");
    cache("IdentityColumnProperties", "ORDER", "orderFlag");
    
    // BIGFILE writes true only for FileType.BIGFILE and sets it when read.
    cache("TABLESPACE", "BIGFILE", "fileType", new ValueCheckingConverter(FileType.BIGFILE));
    cache("TABLESPACE", "TYPE", "TablespaceType");
    cache("TABLESPACE", "NAME", "name");
    cache("TABLESPACE", "DATAFILE_LIST//DATAFILE_LIST_ITEM", "fileSpecifications");
    registerGen("TABLESPACE", OracleTablespacePropsSXMLGenerator.class);

    cache("TABLESPACE", "BLOCKSIZE", "OracleTablespaceProperties", "blockSize");
    // LOGGING Y/N maps to LoggingType LOGGING or NOLOGGING instead of a Boolean, so values that
    // are neither are written as null.
    cache("TABLESPACE", "LOGGING", Property.createPath("OracleTablespaceProperties", "logging"), 
          new YNBooleanConverter(OracleTablespaceProperties.LoggingType.LOGGING, OracleTablespaceProperties.LoggingType.NOLOGGING));
    cache("TABLESPACE", "FORCE_LOGGING", "OracleTablespaceProperties", "forceLogging");
    cache("TABLESPACE", "DEFAULT/COMPRESS", Property.createPath("OracleTablespaceProperties", "defaultTableCompression"), new TableCompressionConverter());
    // Uses the same compress-then-level pairing as partitions, here on defaultTableCompression.
    cache("TABLESPACE", "DEFAULT/COMPRESS_LEVEL", Property.createPath("OracleTablespaceProperties", "defaultTableCompression"), new CompressionLevelConverter());
    cache("TABLESPACE", "DEFAULT/STORAGE/INITIAL", "OracleTablespaceProperties", "OracleStorageProperties", "initialExtent");
    cache("TABLESPACE", "DEFAULT/STORAGE/NEXT", "OracleTablespaceProperties", "OracleStorageProperties", "nextExtent");
    cache("TABLESPACE", "DEFAULT/STORAGE/MINEXTENTS", "OracleTablespaceProperties", "OracleStorageProperties", "minExtent");
    cache("TABLESPACE", "DEFAULT/STORAGE/MAXEXTENTS", Property.createPath("OracleTablespaceProperties", "OracleStorageProperties", "maxExtent"),
    		new MaxExtentConverter());
    cache("TABLESPACE", "DEFAULT/STORAGE/PCTINCREASE", "OracleTablespaceProperties", "OracleStorageProperties", "percentIncrease");
    cache("TABLESPACE", "DEFAULT/INMEMORY", "OracleTablespaceProperties", "OracleInMemoryProperties");
    // Any of the four offline statuses writes OFFLINE as true; reading the element always sets the
    // first one, OFFLINE, because ValueCheckingConverter returns its first valid value.
    cache("TABLESPACE", "OFFLINE", Property.createPath("OracleTablespaceProperties", "onlineStatus"),
    		new ValueCheckingConverter(
    				OracleTablespaceProperties.OnlineStatus.OFFLINE,
    				OracleTablespaceProperties.OnlineStatus.OFFLINE_NORMAL,
    				OracleTablespaceProperties.OnlineStatus.OFFLINE_TEMPORARY,
    				OracleTablespaceProperties.OnlineStatus.OFFLINE_IMMEDIATE));
    cache("TABLESPACE", "TABLESPACE_GROUP", "OracleTablespaceProperties", "tablespaceGroup");
    cache("TABLESPACE", "EXTENT_MANAGEMENT/TYPE", "OracleTablespaceProperties", "extentManagementType");
    // AutoAllocateConverter writes AUTOALLOCATE or UNIFORM only when the tablespace properties
    // have an extent management type.
    cache("TABLESPACE", "EXTENT_MANAGEMENT/ALLOCATION_TYPE", 
    		Property.createPath("OracleTablespaceProperties", "autoAllocate"),
    		new AutoAllocateConverter());
    cache("TABLESPACE", "EXTENT_MANAGEMENT/SIZE", "OracleTablespaceProperties", "uniformSize");
    cache("TABLESPACE", "SEGMENT_SPACE_MANAGEMENT", "OracleTablespaceProperties", "segmentManagement");
    cache("TABLESPACE", "RETENTION_GUARANTEE", 
    		Property.createPath("OracleTablespaceProperties", "retention"),
    		new ValueCheckingConverter(OracleTablespaceProperties.RetentionType.GUARANTEE));

    // One NAME element feeds two properties: the directory mapping uses the text before the last
    // path separator, and the name mapping uses the text after it.
    cache("FILE_SPECIFICATION", "NAME", "directory", new FileNameConverter(true));
    cache("FILE_SPECIFICATION", "NAME", "name", new FileNameConverter(false));
    cache("FILE_SPECIFICATION", "SIZE", "fileSize");
    cache("FILE_SPECIFICATION", "REUSE", "reuse");
    cache("FILE_SPECIFICATION", "AUTOEXTEND/NEXT", Property.createPath("autoExtendProperties", "nextSize"));
    // The autoextend maximum size is capped at MAXEXTENTS_UNLIMITED, just like the storage maximum
    // extents.
    cache("FILE_SPECIFICATION", "AUTOEXTEND/MAXSIZE", Property.createPath("autoExtendProperties", "maxSize"), new MaxExtentConverter());
  }

  /**
   * Gives the XML node name for a type key: "MATERIALIZED VIEW LOG" gives "MATERIALIZED_VIEW_LOG",
   * while "TYPE" is overridden to "TYPE_SPEC".
   */
  String getNodeName(String key) {
    if (m_nameMap.containsKey(key)) {
      return m_nameMap.get(key);
    }

    return key.replaceAll(" ", "_");
  }

  /**
   * True for any key that has ever been passed to cache, even if uncache has since emptied its
   * list; keys that only have generators give false.
   */
  boolean hasMappings(String generationTypeKey) {
    return m_mappings.containsKey(generationTypeKey);
  }

  /**
   * @param generationTypeKey e.g TABLE, or COLUMN for Constraint Generation
   *                          must be the same key registered to a SXMLFragmentGenerator
   *                          if that exists
   * @return the mappings registered for the key
   */
  Iterator<Mapping> getMappings(String generationTypeKey) {
    // A key with generators but no mappings gets an empty iterator, and a key with neither throws
    // UnsupportedTypeForSXMLException. Factory-supplied generators are not checked here, so a key
    // known only through them also throws.
    if (!m_mappings.containsKey(generationTypeKey)) {
      if (m_genMap.containsKey(generationTypeKey)) {
        return new ArrayList<Mapping>().iterator();
      }
      throw new UnsupportedTypeForSXMLException(generationTypeKey);
    }

    return m_mappings.get(generationTypeKey).iterator();
  }

  /**
   * @return the registered and additional generators for the key, or null if there are none
   */
  Iterator<Class<? extends SXMLFragmentGenerator>> getGenerators(String gkey) {
    // Built-in generators come first, then factory-supplied ones. No duplicates are removed, so a
    // class registered both ways appears twice.
    List<Class<? extends SXMLFragmentGenerator>> nGens = new ArrayList<Class<? extends SXMLFragmentGenerator>>();
    if (m_genMap.containsKey(gkey)) {
      nGens.addAll(m_genMap.get(gkey));
    }
    
    nGens.addAll(getAdditionalGenerators(gkey));
    
    // Returns null instead of an empty iterator, so callers must test for null before iterating.
    if (nGens.size() > 0) {
      return nGens.iterator();
    }
    return null;
  }

  /**
   * Asks DBCore to fill a list with one instance of every SXMLFragmentGenerator factory, then
   * keeps the classes of those whose supportsType accepts the key. This runs afresh on every
   * getGenerators call.
   */
  private List<Class<? extends SXMLFragmentGenerator>> getAdditionalGenerators(String gkey) {
    List<SXMLFragmentGenerator> allGens = new ArrayList<SXMLFragmentGenerator>();
    DBCore.getInstance().populateFactoryList(SXMLFragmentGenerator.class, allGens);
    List<Class<? extends SXMLFragmentGenerator>> output = new ArrayList<Class<? extends SXMLFragmentGenerator>>();
    
    for (SXMLFragmentGenerator g : allGens) {
      if (g.supportsType(gkey)) {
        output.add(g.getClass());
      }
    }
    
    return output;
  }

  /**
   * Lists only keys registered through registerGen; generators supplied by factories add no keys
   * here.
   */
  Iterator<String> getGeneratorTypes() {
    return m_genMap.keySet().iterator();
  }

  private void registerXSD(String typeName, String xsdName) {
    m_xsdMap.put(typeName, xsdName);
  }

  /**
   * Builds a class-loader resource path from this package, so package a.b.c and "kustable.xsd"
   * give "a/b/c/xsd/kustable.xsd", then parses it with a new XSDBuilder. The schema is parsed
   * again on every call, and any exception is logged and turned into null.
   */
  XMLSchema getXSD(String typeName) {
    String rest = m_xsdMap.get(typeName);

    if (rest != null) {
      String packageName = this.getClass().getPackage().getName();
      // replaceAll takes a regular expression, so the dot has to be escaped to match a literal
      // dot.
      packageName = packageName.replaceAll("\\.", "/"); // no dots!
      String resourcePath = packageName + "/xsd/" + rest;
      ClassLoader cl = this.getClass().getClassLoader();
      URL homeURL = cl.getResource(resourcePath);
      try {
        XSDBuilder xbuilder = new XSDBuilder();
        return xbuilder.build(homeURL);
      }
      catch (Exception e) {
        // A parse or load failure is logged rather than thrown; callers see only a null schema.
        DBLog.logStackTrace(e);
        return null;
      }
    }
    return null;
  }

  private void registerEnumAsToString(Class<? extends Enum> enm) {
    m_toStringEnums.add(enm);
  }
  
  boolean useToString(Class<? extends Enum> enm) {
    return m_toStringEnums.contains(enm);
  }

  /**
   * Registers a class that will generate an entire substree of XML fragments
   * supporting the suppied gkey.
   */
  void registerGen(String gkey, Class<? extends SXMLFragmentGenerator> clLoad) {
    // Appends to the key's list, creating it on first use; the same class can be added more than
    // once, and order is kept.
    List<Class<? extends SXMLFragmentGenerator>> oldC = m_genMap.get(gkey);
    if (oldC == null) {
      oldC = new ArrayList<Class<? extends SXMLFragmentGenerator>>();
      m_genMap.put(gkey, oldC);
    }
    oldC.add(clLoad);
  }

  /**
   * Registers a path mapping.
   * The first part of the path is the element path, the end of the path
   * is the property path.
   * For example: TABLE/NAME Table.getName()
   */
  protected void cache(String typeKey, String sxmlPath, String... cjPath) {
    // A null varargs array gives a null property path; otherwise the parts are joined with
    // Property.createPath. No converter is attached.
    cache(typeKey, sxmlPath, cjPath == null ? null : Property.createPath(cjPath), null);
  }

  protected void cache(String typeKey, String sxmlPath, String cjProp, SXMLValueConverter gvc) {

    List<Mapping> mappings = m_mappings.get(typeKey);
    if (mappings == null) {
      mappings = new ArrayList<Mapping>();
      m_mappings.put(typeKey, mappings);
    }
    // Appends without checking for duplicates, so one element path may map to several properties;
    // they stay in registration order.
    mappings.add(new Mapping(sxmlPath, cjProp, gvc));

  }
  
  /**
   * Removes the first mapping under the key whose element path and property path both match. A
   * null or empty cjPath matches only a mapping with a null property path, and an unknown key does
   * nothing.
   */
  protected void uncache(String typeKey, String sxmlPath, String... cjPath) {
    String cjProp = null;
    if (cjPath != null && cjPath.length != 0) {
      cjProp = Property.createPath(cjPath);
    }

    List<Mapping> mappings = m_mappings.get(typeKey);
    if (mappings == null) {
      return;
    }
    for (int i = 0; i < mappings.size(); i++) {
      Mapping m = mappings.get(i);
      // ModelUtil.areEqual is used for the property path so that a null path can match a null
      // path.
      if (m.getElementPath().equals(sxmlPath) && ModelUtil.areEqual(m.getPropertyPath(), cjProp)) {
        mappings.remove(m);
        // Stops after the first match, so a mapping registered twice needs two calls to remove
        // both copies.
        break;
      }
    }
  }

  /**
   * Finds a provider in this order: the object's own BaseObjectID, then up the parent chain while
   * checkParent is true, and at the topmost object its owned objects depth-first.
   */
  static DBObjectProvider getProvider(DBObject root, boolean checkParent) {
    if (root.getID() instanceof BaseObjectID && ((BaseObjectID) root.getID()).getProvider() != null) {
      return ((BaseObjectID) root.getID()).getProvider();
    }
    // Returns the parent's result directly, so an object's children are searched only at the top
    // of the parent chain.
    if (checkParent && root.getParent() != null) {
      return getProvider(root.getParent(), true);
    }

    // Children are searched with checkParent false, so the recursion never climbs back to the
    // object it came from.
    DBObject[] children = root.getOwnedObjects();
    for (int i = 0; i < children.length; i++) {
      DBObjectProvider cpr = getProvider(children[i], false);
      if (cpr != null) {
        return cpr;
      }
    }
    return null;
  }
  
  /**
   * Holds one element path, one property path and an optional converter; the fields are set only
   * in the constructor.
   */
  static class Mapping {
    /**
     * Element path
     * 
     * SXMLXPathBuilder.parse(...)
     */
    private String m_elemPath;

    /**
     * Property path
     * Property.createPath(pathparts...)
     */
    private String m_propPath;

    /**
     * Value convert between this mapping.
     */
    private SXMLValueConverter m_con;

    /**
     * The property path may be null, as for the materialized view HEAP_TABLE element, and the
     * converter is null for mappings registered without one.
     */
    Mapping(String elemPath, String propPath, SXMLValueConverter con) {
      m_elemPath = elemPath;
      m_propPath = propPath;
      m_con = con;
    }

    /**
     * Get the path for an element.
     * 
     * 
     * @return path for identifying DOM Node
     */
    String getElementPath() {
      return m_elemPath;
    }

    /**
     * Gets the property path for accessing the SXML data through a Property
     * path.
     * <p>
     * The path should be first escaped using
     * {@link Property#createPathPart(String)}
     * 
     * @return path for accessing the value
     */
    String getPropertyPath() {
      return m_propPath;
    }

    /**
     * Null means the value is copied between XML and the model without conversion.
     */
    SXMLValueConverter getConverter() {
      return m_con;
    }
  }
  
  /**
   * Writes the negation of a Boolean property; the read side always returns FALSE, so the mere
   * presence of an element such as DISABLE sets the property to false.
   */
  static class InverseBooleanConverter implements SXMLValueConverter {
    private final Boolean m_nullValue;

    InverseBooleanConverter() {
      this(null);
    }
    
    /**
     * The value written when the model value is null; the no-argument constructor leaves it null,
     * so nothing is written.
     */
    InverseBooleanConverter(Boolean nullValue) {
      m_nullValue = nullValue;
    }
    
    public Object getXMLValue(Object xmlObject, Object cjValue) {
      if (cjValue == null) {
        return m_nullValue;
      }
      // Only Boolean.FALSE gives true; TRUE, or any non-Boolean value, gives false.
      return Boolean.FALSE.equals(cjValue);
    }

    public Object getBeanValue(Object cjObject, Object value) {
      return Boolean.FALSE;
    }
  }

  /**
   * Works in one of two modes. With yes/no objects it turns those objects into Y/N and back; with
   * no objects it turns Booleans into Y/N and back. A null yes object selects the Boolean mode.
   */
  static class YNBooleanConverter implements SXMLValueConverter {
    private Object m_yes;
    private Object m_no;
    
    public YNBooleanConverter() { }

    public YNBooleanConverter(Object yes, Object no) {
      m_yes = yes;
      m_no = no;
    }

    /**
     * In object mode, for example with LOGGING and NOLOGGING, LOGGING writes Y, NOLOGGING writes
     * N, and anything else writes null.
     */
    public Object getXMLValue(Object xmlObject, Object cjValue) {
      if (m_yes != null) {
        if (ModelUtil.areEqual(m_yes, cjValue)) {
          return "Y";
        }
        if (ModelUtil.areEqual(m_no, cjValue)) {
          return "N";
        }
        return null;
      }
      
      // In Boolean mode a null value is written as nothing; any non-null value must be a Boolean
      // for the cast below.
      if (cjValue == null) {
        return null;
      }
      return ((Boolean) cjValue) ? "Y" : "N";
    }

    public Object getBeanValue(Object cjObject, Object value) {
      if (value == null) {
        return null;
      }

      // In object mode only the exact strings Y and N are recognised; any other text gives null.
      if (m_yes != null) {
        if (ModelUtil.areEqual("Y", value)) {
          return m_yes;
        }
        if (ModelUtil.areEqual("N", value)) {
          return m_no;
        }
        return null;
      }
      
      // Already-typed Booleans pass through, so a value converted earlier is accepted as it is.
      if (value instanceof Boolean) {
        return value;
      }

      if (ModelUtil.areEqual("Y", value)) {
        return true;
      } else if (ModelUtil.areEqual("N", value)) {
        return false;
      }
      
      return null;
    }
  }
  
  /**
   * Maps the three LOBCache constants to Y, N and READS, with null for anything else in both
   * directions.
   */
  static class LOBCacheConverter implements SXMLValueConverter {
    public Object getXMLValue(Object parent, Object cjValue) {
      if (ModelUtil.areEqual(LOBCache.CACHE, cjValue)) {
        return "Y";
      }
      if (ModelUtil.areEqual(LOBCache.NOCACHE, cjValue)) {
        return "N";
      }
      if (ModelUtil.areEqual(LOBCache.CACHE_READS, cjValue)) {
        return "READS";
      }
      return null;
    }

    public Object getBeanValue(Object parent, Object value) {
      if (ModelUtil.areEqual("Y", value)) {
        return LOBCache.CACHE;
      }
      if (ModelUtil.areEqual("N", value)) {
        return LOBCache.NOCACHE;
      }
      if (ModelUtil.areEqual("READS", value)) {
        return LOBCache.CACHE_READS;
      }
      return null;
    }
  }

  /**
   * Writes AUTO for true and nothing for false; a null value cannot be unboxed here, so callers
   * pass a Boolean.
   */
  static class LOBRetentionConverter implements SXMLValueConverter {
    public Object getXMLValue(Object parent, Object cjValue) {
      if ((Boolean) cjValue) {
        return "AUTO";
      }
      return null;
    }
    /**
     * Any XML value present, whatever its text, reads back as true; an absent value reads back as
     * false.
     */
    public Object getBeanValue(Object parent, Object value) {
      return (value != null);
    }
  }

  /**
   * Any non-null VAProperties writes LOB; reading gives true when the element is present and false
   * otherwise.
   */
  static class VAAsLOBConverter implements SXMLValueConverter {
    public Object getXMLValue(Object parent, Object cjValue) {
      if (cjValue != null) {
        return "LOB";
      }
      return null;
    }

    public Object getBeanValue(Object parent, Object value) {
      return (value != null);
    }
  }

  /**
   * An inner class whose list of accepted values stands for one property state; it writes true
   * when the model value equals any of them and false otherwise.
   */
  class ValueCheckingConverter implements SXMLValueConverter {
    private Object[] m_validVals;

    ValueCheckingConverter(Object... validVals) {
      m_validVals = validVals;
    }

    public Object getXMLValue(Object parent, Object cjValue) {
      for (Object val : m_validVals) {
        if (ModelUtil.areEqual(cjValue, val)) {
          return true;
        }
      }
      return false;
    }

    /**
     * A Boolean true or any non-Boolean value, null included, gives the first accepted value; only
     * Boolean false gives null. For OFFLINE this always yields OfflineStatus.OFFLINE.
     */
    public Object getBeanValue(Object parent, Object value) {
      if (value instanceof Boolean) {
        return ((Boolean) value) ? m_validVals[0] : null;
      }
      return m_validVals[0];
    }
  }

  /**
   * The opposite of ValueCheckingConverter for a single value: it writes true for every model
   * value except the given one.
   */
  class InverseValueCheckingConverter implements SXMLValueConverter {
    private Object m_validVal;

    InverseValueCheckingConverter(Object val) {
      m_validVal = val;
    }

    public Object getXMLValue(Object parent, Object cjValue) {
      return !ModelUtil.areEqual(cjValue, m_validVal);
    }

    /**
     * A Boolean true gives null and false gives the value. For anything else, null gives the value
     * and a non-null value gives null.
     */
    public Object getBeanValue(Object parent, Object value) {
      if (value instanceof Boolean) {
        return ((Boolean) value) ? null : m_validVal;
      }
      return (value == null) ? m_validVal : null;
    }
  }

  /**
   * Joins array elements with ", " using each element's toString; for example {"1", "'A'"} becomes
   * "1, 'A'". A null or empty array writes nothing.
   */
  static class CommaSeperatingStringArrayConverter implements SXMLValueConverter {
    public Object getXMLValue(Object parent, Object cjValue) {
      StringBuffer sb = new StringBuffer();
      if (cjValue != null) {
        Object[] vals = (Object[]) cjValue;
        for (int i = 0; i < vals.length; i++) {
          if (sb.length() > 0) {
            sb.append(", ");
          }
          sb.append(vals[i]);
        }
      }
      // Returns null rather than an empty string, so an empty array writes no element.
      return sb.length() > 0 ? sb.toString() : null;
    }

    /**
     * Splits text into a String array at commas outside parentheses, using the PL/SQL tokenizer so
     * that nested expressions stay whole. Any non-String value gives null.
     */
    public Object getBeanValue(Object parent, Object value) {
      if (value instanceof String) {
        // The tokens are walked from the first one; retTok marks the start of the piece being
        // collected.
        PlSqlToken tok = PlSqlTokenizer.tokenize((String) value);
        PlSqlToken retTok = tok;
        ArrayList<String> pieces = new ArrayList<String>();
        boolean wDone = false;
        int pCount = 0;
        // split on top-level commas only, ignoring those inside parentheses
        while (true) {
          // The end marker also closes the last piece; wDone is set before the checks below so
          // that the final piece is added on this pass.
          if (tok.getType() == Token.Type.END_MARKER) {
            wDone = true;
          }
          // pCount counts open parentheses; a comma counts as a separator only at depth zero.
          if (tok.matches("(")) {
            pCount++;
          }
          else if (tok.matches(")")) {
            pCount--;
          }
          else if (wDone || (tok.matches(",") && pCount == 0)) {
            // For "10, (1,2), 'a'" the first comma ends "10", the comma inside (1,2) is skipped at
            // depth 1, the next comma ends "(1,2)", and the end marker ends "'a'".
            String piece = retTok.getSource(false, tok.getPrevToken());
            pieces.add(piece);
            retTok = tok.getNextToken();
          }
          if (wDone) {
            break;
          }
          tok = tok.getNextToken();
        }
        // Pieces are trimmed because the source between separators can keep the space that follows
        // a comma.
        String[] array = new String[pieces.size()];
        for (int i = 0; i < pieces.size(); i++) {
          array[i] = pieces.get(i).trim();
        }
        return array;
      }
      return null;
    }
  }

  /**
   * Turns a degree of 0 into AUTOMATIC and back. For index contexts it also checks that the
   * index's kind matches the mapping, so a degree is written at only one of the two index paths.
   */
  static class ParallelConverter implements SXMLValueConverter {
    enum OwnerType {
      TABLE, MATERIALIZED_VIEW, INDEX, DOMAIN_INDEX
    }
    
    /**
     * TABLE and MATERIALIZED_VIEW convert the same way; only the two index contexts add checks.
     */
    private OwnerType m_ownerTypeContext;
    
    ParallelConverter() {
      m_ownerTypeContext = OwnerType.TABLE;
    }
    
    ParallelConverter(OwnerType otype) {
      m_ownerTypeContext = otype;
    }
    
    public Object getXMLValue(Object parent, Object cjValue) {
      if (cjValue == null) {
        return null;
      }
      
      // Index contexts need an Index parent: a DOMAIN_INDEX mapping writes only when a domain
      // indextype is set, and an INDEX mapping only when none is set.
      if (m_ownerTypeContext == OwnerType.INDEX || m_ownerTypeContext == OwnerType.DOMAIN_INDEX) {
        Index ind = (parent instanceof Index) ? ((Index)parent) : null;
        if (ind == null) {
          return null;
        }
        if (m_ownerTypeContext == OwnerType.DOMAIN_INDEX && ind.getDomainIndextype() == null) {
          return null;
        }
        if (m_ownerTypeContext == OwnerType.INDEX && ind.getDomainIndextype() != null) {
          return null;
        }
      }
      
      Integer val = (Integer) cjValue;
      // The model value must be an Integer; 0 writes AUTOMATIC and any other degree, such as 4, is
      // written as the number.
      return (val == 0) ? "AUTOMATIC" : val;
    }

    /**
     * AUTOMATIC reads back as 0; any other value, text included, is returned as it came.
     */
    public Object getBeanValue(Object parent, Object value) {
      return ("AUTOMATIC".equals(value)) ? 0 : value;
    }
  }
  
  /**
   * Turns model values into XML values through a fixed map and back by searching the map's values,
   * for example -1 and UNLIMITED.
   */
  static class ValueMappingConverter implements SXMLValueConverter {
    private final Map<?, ?> m_map;

    public ValueMappingConverter(Map<?, ?> map) {
      m_map = map;
    }

    public Object getXMLValue(Object parent, Object cjValue) {
      // Values missing from the map are written unchanged.
      return (m_map.containsKey(cjValue)) ? m_map.get(cjValue) : cjValue;
    }

    /**
     * Walks the entries and returns the key of the first one whose value matches; with no match
     * the XML value is returned unchanged.
     */
    public Object getBeanValue(Object parent, Object value) {
      Object newVal = value;
      for (Entry<?, ?> ent : m_map.entrySet()) {
        if (ModelUtil.areEqual(ent.getValue(), value)) {
          newVal = ent.getKey();
          break;
        }
      }
      return newVal;
    }
  }
  
  /**
   * Writes 0 only when cacheFlag is false; null or true writes nothing, so the CACHE element is
   * left to the cacheSize mapping.
   */
  static class CacheFlagConverter implements SXMLValueConverter {
    public Object getXMLValue(Object parent, Object cjValue) {
      if (cjValue == null || (Boolean)cjValue == true) {
        return null;
      }
      return 0;
    }

    /**
     * The string "0" reads back as false, any other value present as true, and a missing value as
     * false.
     */
    public Object getBeanValue(Object parent, Object value) {
      if (value != null && value.equals("0")) {
        return false;
      }
      else {
        return (value != null);
      }
    }
  }
  
  /**
   * DELETE and PRESERVE are chosen by identity comparison against the two temporary TableType
   * constants; any other table type writes nothing.
   */
  static class TempTableTypeConverter implements SXMLValueConverter {
    public Object getXMLValue(Object parent, Object cjValue) {
      if (cjValue == TableType.TRANSACTION_TEMP) {
        return "DELETE";
      }
      else if (cjValue == TableType.SESSION_TEMP) {
        return "PRESERVE";
      }
      return null;
    }
    
    /**
     * Reading is not done through this converter; the exception names where it happens.
     */
    public Object getBeanValue(Object parent, Object value) {
      throw new UnsupportedOperationException("Done be PhysicalPropsSXMLGenerator.readNode()");
    }
  }
  
  static class ColumnNotNullConverter implements SXMLValueConverter {
    public Object getXMLValue(Object parent, Object cjValue) {
      // Columns of a view always write false, so views never carry NOT_NULL as true; other columns
      // write the model value as it is.
      if (parent != null && parent instanceof Column && ((Column) parent).getRelation() instanceof View) {
        return false;
      }
      return cjValue;
    }
    /**
     * The element's presence alone marks the column not null, so any value read gives true.
     */
    public Object getBeanValue(Object parent, Object value) {
      return true;
    }
  }
  
  /**
   * Adds the never-refresh check in front of the value checks of ValueCheckingConverter.
   */
  class MVRefreshValueCheckingConverter extends ValueCheckingConverter {
    MVRefreshValueCheckingConverter(Object... validVals) {
      super(validVals);
    }

    /* (non-Javadoc)
     * @see oracle.javatools.db.ora.sxml.SXMLMappings.ValueCheckingConverter#getXMLValue(java.lang.Object, java.lang.Object)
     */
    @Override
    public Object getXMLValue(Object parent, Object cjValue) {
      // With refresh mode NEVER every refresh sub-element is written false, so FAST, COMPLETE and
      // WITH_* never appear.
      if (parent instanceof MaterializedView && ((MaterializedView) parent).getRefreshMode() == RefreshMode.NEVER) {
        return false;
      }
      return super.getXMLValue(parent, cjValue);
    }
  }
  
  /**
   * Passes values through in both directions, except that writing gives false when the
   * materialized view never refreshes.
   */
  static class MVRefreshConverter implements SXMLValueConverter {
    public Object getXMLValue(Object parent, Object cjValue) {
      if (parent instanceof MaterializedView && ((MaterializedView) parent).getRefreshMode() == RefreshMode.NEVER) {
        return false;
      }
      return cjValue;
    }
    
    public Object getBeanValue(Object parent, Object cjValue) {
      return cjValue;
    }
  }
  
  /**
   * Wraps a Date in a GREATEST(SYSDATE, TO_DATE(...)) expression on write and unwraps it on read.
   */
  static class MVRefreshStartWithConverter implements SXMLValueConverter {
    private static final String PREFIX = "GREATEST(SYSDATE,TO_DATE('"; 
    private static final String SUFFIX = "','YYYY.MM.DD.HH24.MI.SS'))";
    /**
     * HH in SimpleDateFormat is the 0–23 hour, matching HH24 in the SQL mask in SUFFIX, so a
     * written value parses back to the same time.
     */
    private static final String FORMAT_MASK = "yyyy.MM.dd.HH.mm.ss";
    
    /**
     * Only Date values are written; anything else, null included, writes nothing. A new formatter
     * is created on every call.
     */
    public Object getXMLValue(Object parent, Object cjValue) {
      Object retObject = null;
      if (cjValue instanceof Date) {
        StringBuilder retVal = new StringBuilder();
        Date cjDate = (Date) cjValue;
        SimpleDateFormat dtFormat = new SimpleDateFormat(FORMAT_MASK);
        retVal.append(PREFIX);
        retVal.append(dtFormat.format(cjDate));
        retVal.append(SUFFIX);
        retObject = retVal.toString();
      }
      return retObject;
    }

    /**
     * Non-String values read back as null, and a string that fails to parse also gives null
     * instead of an exception.
     */
    public Object getBeanValue(Object parent, Object value) {
      Object retObj = null;
      
      if (value instanceof String) {
        String nVal = (String)value;
        String mask = "EEE MMM dd HH:mm:ss zzz yyyy"; // Wed Dec 31 16:00:00 PST 1969
        // Text in the wrapped form is stripped of PREFIX and SUFFIX and parsed with FORMAT_MASK;
        // any other text is parsed in the Date.toString format.
        if (nVal.startsWith(PREFIX) && nVal.endsWith(SUFFIX)) {
          nVal = nVal.substring(PREFIX.length(), nVal.length() - SUFFIX.length());
          mask = FORMAT_MASK;
        }
        
        SimpleDateFormat dtFormat = new SimpleDateFormat(mask);
        try {
          retObj = dtFormat.parse(nVal);
        }
        catch (ParseException e) {
          retObj = null;
        }
      }
      
      return retObj;
    }
  }
  
  /**
   * Writes compression families only; the HIGH and LOW variants of ARCHIVE and QUERY give the same
   * text, and the level is written separately by CompressionLevelConverter.
   */
  static class TableCompressionConverter implements SXMLValueConverter {
    public Object getXMLValue(Object parent, Object cjValue) {
      // Compares by identity with the enum constants; a null value still writes N for a
      // TablePartition, while other owners write nothing.
      if (cjValue == null) {
        /* partitions without a compression value are written as N */
        return (parent instanceof TablePartition) ? "N" : null;
      }
      if (cjValue == OracleTableCompression.COMPRESS_FOR_ARCHIVE_HIGH
          || cjValue == OracleTableCompression.COMPRESS_FOR_ARCHIVE_LOW) {
        return "ARCHIVE";
      }
      else if (cjValue == OracleTableCompression.COMPRESS_FOR_QUERY_HIGH
          || cjValue == OracleTableCompression.COMPRESS_FOR_QUERY_LOW) {
        return "QUERY";
      }
      else if (cjValue == OracleTableCompression.COMPRESS_FOR_OLTP) {
        return "OLTP";
      }
      else if (cjValue == OracleTableCompression.COMPRESS) {
        return "BASIC";
      }
      else if (cjValue == OracleTableCompression.COMPRESS_FOR_ALL_OPERATIONS) {
        return "ALL";
      }
      else if (cjValue == OracleTableCompression.COMPRESS_FOR_DIRECT_LOAD_OPERATIONS) {
        return "DIRECT_LOAD";
      }
      else {
        // Any constant not matched above, NOCOMPRESS included, writes N.
        return "N";
      }
    }

    /**
     * A missing value on a TablePartition gives NOCOMPRESS text; on any other owner it gives null.
     */
    public Object getBeanValue(Object parent, Object value) {
      if (value == null) {
        return (parent instanceof TablePartition) ? "NOCOMPRESS" : null;
      }
      
      // ARCHIVE and QUERY read back as their HIGH variants; a COMPRESS_LEVEL of LOW read through
      // CompressionLevelConverter lowers them afterwards.
      return ("N".equals(value)) ? OracleTableCompression.NOCOMPRESS :
              "OLTP".equals(value) ? OracleTableCompression.COMPRESS_FOR_OLTP : 
              "ALL".equals(value) ? OracleTableCompression.COMPRESS_FOR_ALL_OPERATIONS :
              "OLTP".equals(value) ? OracleTableCompression.COMPRESS_FOR_OLTP :
              "ARCHIVE".equals(value) ? OracleTableCompression.COMPRESS_FOR_ARCHIVE_HIGH :
              "QUERY".equals(value) ? OracleTableCompression.COMPRESS_FOR_QUERY_HIGH :
              "COMPRESS";
    }
  }
  
  /**
   * Writes an index key-compression prefix length. With retainZero false, a stored zero is
   * replaced by a count worked out from the index's column count and type.
   */
  static class KeyCompressionConverter implements SXMLValueConverter {
    /**
     * True keeps a zero as zero; false replaces it with the computed count when that count is
     * positive.
     */
    private boolean m_retainZero;

    public KeyCompressionConverter(boolean retainZero) {
      m_retainZero = retainZero;
    }

    /**
     * nVal stays -1 unless a replacement is computed, and then the original value is written;
     * non-Integer values write nothing.
     */
    public Object getXMLValue(Object parent, Object cjValue) {
      int nVal = -1;
      if (cjValue instanceof Integer) {
        /* By default if the value is zero, don't write it out */
        if (!m_retainZero && Integer.valueOf(0).equals(cjValue)) {
          Index defIndex = null;
          // For index-organized table properties the index comes from the parent table's first
          // primary key constraint; if resolving its index fails, the search stops with no index.
          if (parent instanceof OracleIndexOrganizedTableProperties) {
            OracleIndexOrganizedTableProperties iotProp = (OracleIndexOrganizedTableProperties) parent;
            DBObject parObj = iotProp.getParent();
            if (parObj instanceof Table) {
              Table cjTab = (Table) parObj;
              for (Constraint cnst : cjTab.getConstraints()) {
                if (cnst instanceof PKConstraint) {
                  PKConstraint pk = (PKConstraint) cnst;
                  DBObjectID id = pk.getIndexID();
                  try {
                    // Only the first PKConstraint is considered, whether or not its index ID
                    // resolves.
                    defIndex = (Index) id.resolveID();
                    break;
                  }
                  catch (DBException e) {
                    break;
                  }
                }
              }
            }
          }
          else if (parent instanceof Index) {
            defIndex = (Index) parent;
          }

          if (defIndex != null) {
            IndexType type = defIndex.getIndexType();
            int colxSize = defIndex.getColumnExpressions().length;
            int defVal;
            // The default prefix is 0 for NORMAL indexes, 1 for UNIQUE, and the full column count
            // for other types.
            if (IndexType.NORMAL.equals(type)) {
              defVal = 0;
            }
            else if (IndexType.UNIQUE.equals(type)) {
              defVal = 1;
            }
            else {
              defVal = colxSize;
            }
            // For example, a UNIQUE index on 3 columns gives 3 - 1 = 2 and a NORMAL index on 2
            // columns gives 2, while a BITMAP index gives 0, so the stored zero is kept.
            if (colxSize - defVal > 0) {
              nVal = colxSize - defVal;
            }
          }
        }
        
        // Non-zero model values, and zeros whose computed count is not positive, are written as
        // they stand.
        return (nVal > -1) ? nVal : cjValue;
      }
      return null;
    }

    /**
     * Y reads as 0, N as null, and any other string, such as a prefix length, is returned as it
     * is; non-strings give null.
     */
    public Object getBeanValue(Object parent, Object value) {
      if (value instanceof String) {
        if ("Y".equals(value)) {
          return 0;
        }
        if ("N".equals(value)) {
          return null;
        }
        return value;
      }
      return null;
    }
  }
  
  /**
   * Writes a flag for object types only, and on read gives the configured value for object types
   * and its opposite for everything else.
   */
  static class ComplexTypeObjectConverter implements SXMLValueConverter {
    private Boolean m_val;
    
    public ComplexTypeObjectConverter(Boolean val) {
      m_val = val;
    }

    public Object getXMLValue(Object parent, Object cjValue) {
      // The element is written true only when the owner is an OBJECT type and the model value
      // equals the configured Boolean; every other case writes nothing.
      if (parent instanceof Type && cjValue instanceof Boolean && m_val.equals(cjValue) && "OBJECT".equals(((Type) parent).getTypeCode())) {
        return true;
      }
      return null;
    }
    /**
     * The element's presence on an OBJECT type sets the configured value; on any other type the
     * property is set to its opposite.
     */
    public Object getBeanValue(Object parent, Object value) {
      if (parent instanceof Type && "OBJECT".equals(((Type) parent).getTypeCode())) {
        return m_val;
      }
      return !m_val;
    }
  }
  
  /**
   * Three-way mapping between StoreAs constants and XML text, with OBJECT_RELATIONAL as the
   * fallback in both directions.
   */
  static class XMLTypeColumnStoreAsConverter implements SXMLValueConverter {
    public Object getXMLValue(Object parent, Object cjValue) {
      return (XMLTypeColumnProperties.StoreAs.CLOB.equals(cjValue)) ? "LOB" :
              (XMLTypeColumnProperties.StoreAs.BINARY_XML.equals(cjValue)) ? "BINARY_XML" :
                "OBJECT_RELATIONAL";
    }
    public Object getBeanValue(Object parent, Object value) {
      return ("LOB".equals(value)) ? XMLTypeColumnProperties.StoreAs.CLOB :
              ("BINARY_XML".equals(value)) ? XMLTypeColumnProperties.StoreAs.BINARY_XML :
                XMLTypeColumnProperties.StoreAs.OBJECT_RELATIONAL;
    }
  }
  
  /**
   * Drops the value for an index whose table is a session or transaction temporary table, and
   * passes it through otherwise; reading always passes the value through.
   */
  static class TempTableIndexCheckerConverter implements SXMLValueConverter {
    public Object getXMLValue(Object parent, Object cjValue) {
      if (parent instanceof Index && ((Index) parent).getTable() != null) {
        Index ind = (Index) parent;
        // The table type is read from the table's TableType property, the same property the TABLE
        // mappings fill.
        TableType temp = (TableType) ind.getTable().getProperty("TableType");
        if (temp == TableType.SESSION_TEMP || temp == TableType.TRANSACTION_TEMP) {
          return null;  
        }
      }
      return cjValue;
    }
    public Object getBeanValue(Object parent, Object value) {
      return value;
    }
  }
  
  /**
   * Caps BigInteger extents at MAXEXTENTS_UNLIMITED; values of other types are written unchanged.
   */
  static class MaxExtentConverter implements SXMLValueConverter {
    public Object getXMLValue(Object parent, Object cjValue) {
      if (cjValue instanceof BigInteger) {
        BigInteger val = (BigInteger) cjValue;
        // min keeps the smaller of the two, so a value above the limit is written as the limit
        // itself.
        return val.min(OracleTableBuilder.MAXEXTENTS_UNLIMITED);
      }
      else {
        return cjValue;
      }
    }

    /**
     * Accepts either a BigInteger or a numeric string, and caps the result just as the write side
     * does.
     */
    public Object getBeanValue(Object parent, Object value) {
      BigInteger newval = null;
      if (value instanceof BigInteger) {
        newval = (BigInteger) value;
      }
      else if (value instanceof String) {
        try {
          newval = new BigInteger((String) value);
        }
        catch (NumberFormatException e) {
          newval = null;
        }
      }
      
      if (newval != null) {
        return newval.min(OracleTableBuilder.MAXEXTENTS_UNLIMITED);
      }
      // A string that is not a number, or a value of any other type, is returned unchanged.
      return value;
    }
  }
  
  /**
   * Splits a file path into directory and name on read and joins them with '/' on write; each
   * instance handles one of the two halves.
   */
  private static class FileNameConverter implements SXMLValueConverter {
    private boolean m_isDirectory;

    public FileNameConverter(boolean isDirectory) {
      m_isDirectory = isDirectory;
    }

    public Object getXMLValue(Object parent, Object cjValue) {
      
      // The directory half, a parent that is not a FileSpecification, or an empty directory all
      // give the model value as it is.
      if (m_isDirectory || !(parent instanceof FileSpecification) || !ModelUtil.hasLength(((FileSpecification) parent).getDirectory())) {
        return (cjValue == null) ? null : cjValue;
      }
      
      // For example, directory "/u01/data" and name "a.dbf" are written as "/u01/data/a.dbf".
      return ((FileSpecification) parent).getDirectory() + "/" + cjValue;
    }
    
    /**
     * Splits at the last separator: "/u01/data/a.dbf" gives directory "/u01/data" and name
     * "a.dbf". Non-String values give null.
     */
    public Object getBeanValue(Object parent, Object value) {
      String toModify = null;
      int slashChar = '/';
    
      if (value instanceof String) {
        toModify = (String)value;
      }

      if (toModify != null) {
        // '/' is used if it appears anywhere in the text; otherwise '\\' is the separator, so only
        // one kind is considered per path.
        if (toModify.indexOf(slashChar) == -1) { // assumes only one kind of path separator
          slashChar = '\\';
        }
        
        // For the directory half, a path with no separator gives null, since it names only a file.
        if (m_isDirectory) {
          if (toModify.indexOf(slashChar) != -1) {
            toModify = toModify.substring(0, toModify.lastIndexOf(slashChar));
          }
          else {
            toModify = null;
          }
        }
        else {
          // For the name half, a path with no separator is returned whole, since it is already a
          // bare file name.
          if (toModify.indexOf(slashChar) != -1) {
            toModify = toModify.substring(toModify.lastIndexOf(slashChar) + 1, toModify.length());
          }
        }
      }
      return toModify;
    }
  }

  /**
   * Writes AUTOALLOCATE for true and UNIFORM otherwise, but only for a tablespace whose properties
   * have an extent management type; reading maps only the exact text AUTOALLOCATE to TRUE.
   */
  private static class AutoAllocateConverter implements SXMLValueConverter {
    public Object getXMLValue(Object parent, Object cjValue) {
      if (parent instanceof Tablespace) {
        // The tablespace properties are fetched by property name and cast; a tablespace without
        // them writes nothing.
        OracleTablespaceProperties props = (OracleTablespaceProperties) ((Tablespace) parent).getProperty("OracleTablespaceProperties");
        if (props != null && props.getExtentManagementType() != null) {
          return Boolean.TRUE.equals(cjValue) ? "AUTOALLOCATE" : "UNIFORM";
        }
      }
      return null;
    }
    public Object getBeanValue(Object parent, Object value) {
      return value.equals("AUTOALLOCATE") ? Boolean.TRUE : Boolean.FALSE;
    }
  }

  /**
   * Holds only the LOW level of ARCHIVE and QUERY compression; writing gives LOW for the two LOW
   * variants and nothing otherwise.
   */
  private static class CompressionLevelConverter implements SXMLValueConverter {
    private static final String LOW = "LOW";

    public Object getXMLValue(Object parent, Object cjValue) {
      return (cjValue == OracleTableCompression.COMPRESS_FOR_ARCHIVE_LOW ||
              cjValue == OracleTableCompression.COMPRESS_FOR_QUERY_LOW) ? LOW : null;
    }
    
    /**
     * Starts from the compression already on the parent, so the COMPRESS mapping has to be read
     * first; any other parent type gives null.
     */
    public Object getBeanValue(Object parent, Object value) {
      OracleTableCompression cur = null;
      if (parent instanceof OracleTablespaceProperties) {
        cur = ((OracleTablespaceProperties) parent).getDefaultTableCompression();
      }
      else if (parent instanceof OracleTableProperties) {
        cur = ((OracleTableProperties) parent).getTableCompression();
      }
      // LOW lowers QUERY_HIGH or ARCHIVE_HIGH to its LOW variant; any other level, or any other
      // current value, returns the current compression unchanged.
      if (LOW.equals(value)) {
        if (cur == OracleTableCompression.COMPRESS_FOR_QUERY_HIGH) {
          cur = OracleTableCompression.COMPRESS_FOR_QUERY_LOW;
        }
        else if (cur == OracleTableCompression.COMPRESS_FOR_ARCHIVE_HIGH) {
          cur = OracleTableCompression.COMPRESS_FOR_ARCHIVE_LOW;
        }
      }
      return cur;
    }
  }
}
