/*
 * Generates Oracle DDL and decides which object properties the generator accepts, with most
 * answers keyed to the database version held in m_version and to the object's table, index,
 * tablespace or partition type. Construction picks the version-specific resource bundles and then
 * registers DROP token generators, global token generators and index child tokens. When a script
 * is assembled, finish drops NOOP statements and may add SPOOL and SET SQLBLANKLINES statements
 * before the superclass completes it. The property checks (supportsProperty, canCreate,
 * canCreateProperty, canChangeWithAlter) start from the superclass answer and narrow or widen it.
 * getAllowedPropertyValues, getRestrictingProperties, getImplicitDefaultValue and getNullBehaviour
 * give a caller the value lists, governing properties, defaults and null handling for the same
 * properties.
 */
package oracle.javatools.db.ora.ddl;

import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import oracle.javatools.db.AbstractIncrementer;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.Index;
import oracle.javatools.db.Relation;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.Table.TableType;
import oracle.javatools.db.Tablespace;
import oracle.javatools.db.Tablespace.TablespaceType;
import oracle.javatools.db.ddl.BundleDDLGenerator;
import oracle.javatools.db.ddl.DDL;
import oracle.javatools.db.ddl.DDLOptions;
import oracle.javatools.db.ddl.TokenGenerator;
import oracle.javatools.db.ora.LOBDescriptor.LOBCache;
import oracle.javatools.db.ora.MaterializedView;
import oracle.javatools.db.ora.MaterializedViewLog;
import oracle.javatools.db.ora.Oracle12cR2;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.javatools.db.ora.OracleDatabaseDescriptor;
import oracle.javatools.db.ora.OracleTablePartitions;
import oracle.javatools.db.ora.OracleTablePartitions.PartitionType;
import oracle.javatools.db.ora.OracleTableProperties.OracleTableCompression;
import oracle.javatools.db.ora.OracleTablespaceProperties;
import oracle.javatools.db.ora.OracleTablespaceProperties.ExtentManagementType;
import oracle.javatools.db.ora.OracleTablespaceProperties.OnlineStatus;
import oracle.javatools.db.ora.OracleTablespaceUtil;
import oracle.javatools.db.property.Nullable.NullBehaviour;
import oracle.javatools.db.property.Property;
import oracle.javatools.db.property.PropertyInfo;
import oracle.javatools.util.ModelUtil;

/**
 * A DDL generator for Oracle database objects.
 */
public class OracleDDLGenerator extends BundleDDLGenerator<OracleDDLType>
{
  /** database version */
  private final int m_version;

  /**
   * Constructs an 'OracleDDLGenerator'.
   * @param databaseClass class that implements {@link OracleDatabase}
   */
  public OracleDDLGenerator(Class<? extends OracleDatabase> databaseClass,
  		DBObjectProvider provider) {
    // The version is looked up from the database class through OracleDatabaseDescriptor, so this
    // constructor and the explicit-version one give the same result when the versions match.
    this(databaseClass, OracleDatabaseDescriptor.getDatabaseVersion(databaseClass), provider);
  }
  
  /**
   * Constructs an 'OracleDDLGenerator'.
   * @param databaseClass class that implements {@link OracleDatabase}
   * @param databaseVersion version of database
   */
  public OracleDDLGenerator(Class<? extends OracleDatabase> databaseClass, int databaseVersion, DBObjectProvider provider) {
  	// The DDL bundles are chosen by both class and version, so two generators for one class but
  	// different versions can load different bundles.
  	super(databaseClass, provider, OracleDDLSupport.getInstance().getBundles(databaseClass, databaseVersion));
  	// m_version must be assigned before registerTokens runs, because that method reads it to
  	// decide which tokens to register.
  	m_version = databaseVersion;
    registerTokens();
  }

  @Override
  protected OracleDDLType getDDLType(String name) {
    // Resolves a DDL type by name through OracleDDLType's lookup, so statement names given in
    // bundles map onto the Oracle DDL type set.
    return OracleDDLType.getDDLType(name);
  }

  /**
   * Returns database version.
   * @return database version
   */
  private int getDatabaseVersion()
  {
    // Holds the version fixed at construction; every version check in this class reads it either
    // here or through m_version directly.
    return m_version;
  }

  /**
   * Registration happens once, from the constructor; the drop tokens, the global generators and
   * the index children registered here are what the generator can later emit.
   */
  protected void registerTokens()
  {

    // DROP TOKENS

    // Function
    registerSimpleDropDDL("FUNCTION");

    // Sequence
    registerSimpleDropDDL("SEQUENCE");

    // Materialized view
    if (m_version != 1221) {
    	// When the version is exactly 1221 no MATERIALIZED VIEW drop token is registered; the
    	// index children further down are skipped under the same test.
    	registerSimpleDropDDL("MATERIALIZED VIEW");
    }

    // Procedure
    registerSimpleDropDDL("PROCEDURE");

    // Trigger
    registerSimpleDropDDL("TRIGGER");

    // Package
    registerSimpleDropDDL("PACKAGE");

    // Package Body
    registerSimpleDropDDL("PACKAGE BODY");

    // Type Body
    registerSimpleDropDDL("TYPE BODY");

    // global token generators
    for (Map.Entry<String, TokenGenerator> e : OracleDDLSupport.getInstance().getGlobalTokenGenerators().entrySet()) {
    	// Every global generator from OracleDDLSupport is registered under its map key, after the
    	// simple drop tokens, so these generators are in place whatever the version.
    	registerTokenGenerator(e.getKey(), e.getValue());
    }

    if (m_version != 1221) {
    	// Registers the indexes child of TABLE and of MATERIALIZED VIEW under the INDEX token; for
    	// version 1221 neither registration happens.
    	registerTopLevelChild("TABLE", "indexes", "INDEX");
    	registerTopLevelChild("MATERIALIZED VIEW", "indexes", "INDEX");
    }
  }

  /**
   * Registers simple DROP token generator i.e. use
   * {@link OracleDDLSupport#getSimpleDropDDL()}
   * @param token
   */
  protected final void registerSimpleDropDDL(String token) {
  	// Each simple drop token shares the single drop generator from OracleDDLSupport and is filed
  	// under the DROP statement type.
  	registerDropDDL(token, OracleDDLSupport.getInstance().getSimpleDropDDL(), OracleDDLType.getDDLType(OracleStatementType.DROP));
  }

  @Override
  /**
   * Finish constructing the DDL.
   * @return completed DDL
   */
  protected DDL<OracleDDLType> finish(DDLOptions options, DDL<OracleDDLType> ddl) {
   // NOOP statements are removed before any other step, so they never reach the superclass finish.
   if (ddl != null) {
  		ddl.remove(OracleDDLType.getDDLType(OracleStatementType.NOOP));
  	}

    // options is used before any null check, so it must be non-null even when ddl is null.
    String spoolFile = options.getSpoolFile();
    // SPOOL lines are added only when a spool file name has length, ddl exists and holds no
    // SPOOLON statement yet, so a second call does not add a second pair. For spool file out.sql
    // the SPOOLON text is "SPOOL out.sql" followed by a newline.
    if (ModelUtil.hasLength(spoolFile) && (ddl != null) && ddl.get(OracleDDLType.getDDLType(OracleStatementType.SPOOLON)).isEmpty()) {
    	ddl.append(OracleDDLType.getDDLType(OracleStatementType.SPOOLON), MessageFormat.format("SPOOL {0}\n", new Object[]{spoolFile}));
    	ddl.append(OracleDDLType.getDDLType(OracleStatementType.SPOOLOFF), "SPOOL OFF");
    }

    // SET SQLBLANKLINES ON is added only when the option is on and the script holds at least one
    // CMT or CMC statement; an empty script, or one without those types, gets nothing.
    if (options.isSqlBlankLines() && (ddl != null) && ((!ddl.get(OracleDDLType.getDDLType(OracleStatementType.CMT)).isEmpty())
    	|| (!ddl.get(OracleDDLType.getDDLType(OracleStatementType.CMC)).isEmpty()))) {
    	ddl.append(OracleDDLType.getDDLType(OracleStatementType.SET_SQLBLANKLINES_ON), "SET SQLBLANKLINES ON");  
    }
    
    // The superclass finish runs last, on the script already changed here, and its result is
    // returned.
    return super.finish(options, ddl);
  }

  @Override
  public boolean supportsProperty(Class<? extends DBObject> objectClass, String property) {
  	// Starts from the superclass answer; only the table case below can replace it.
  	boolean support = super.supportsProperty(objectClass, property);
  	if (Table.class.isAssignableFrom(objectClass)) {
  		// For a table, the PARTITIONED TABLE property is treated as supported exactly when
  		// OracleTablePartitions is supported, and the superclass answer for it is discarded.
  		if ("PARTITIONED TABLE".equals(Property.stripProperties(property))) {
  			support = supportsProperty(objectClass, "OracleTablePartitions");
  		}
  	}
  	return support;
  }

  @Override
	public boolean canCreateProperty(SystemObject object, String property) {
		// Restrictions are checked only when the superclass allows the property; a superclass
		// refusal goes to the PARTITIONED TABLE fallback at the end and otherwise stands.
		boolean ok = super.canCreateProperty(object, property);
		if(ok) {
			String propName = Property.stripProperties(property);
			if(object instanceof Tablespace) {
				Tablespace ts = (Tablespace)object;
				// A missing TablespaceType yields null here, and the equals test below then fails
				// for any type-specific property.
				TablespaceType owningTablespaceType = (TablespaceType) ts.getProperty("TablespaceType");
				// The map from OracleTablespaceUtil links a property name to the one tablespace
				// type it belongs to; a property not in the map gets null and falls through to the
				// checks that follow.
				TablespaceType tsType = OracleTablespaceUtil.getTypeSpecificProperties().get(propName);
				// Is this tablespace-type specific and if so, does the owning tablespace match the required type for this property
				if(tsType != null) {
					ok = tsType.equals(owningTablespaceType);
					// storage properties depend on extent management not being local
					if(ok && Property.createPath(new String[]{"OracleTablespaceProperties", "OracleStorageProperties"}).equals(propName)) {
						OracleTablespaceProperties props = (OracleTablespaceProperties) ts.getProperty("OracleTablespaceProperties");
						// allowed if there are no tablespace properties or extent management is not local
						ok = (props == null) || (props.getExtentManagementType() != ExtentManagementType.LOCAL);
					}
				}
				else if(Property.createPath(new String[]{"OracleTablespaceProperties", "autoAllocate"}).equals(propName) ||
						Property.createPath(new String[]{"OracleTablespaceProperties", "uniformSize"}).equals(propName)) {
					// autoalloc and uniformsize depend on ext mgmt being local
					OracleTablespaceProperties props = (OracleTablespaceProperties) ts.getProperty("OracleTablespaceProperties");
					// only allowed if extent mgmt is local
					ok = ((props != null) && (props.getExtentManagementType() == ExtentManagementType.LOCAL));
				} else if (Property.createPath(new String[]{"OracleTablespaceProperties", "shardedTablespace"}).equals(propName)) {
						// available for catalog database in Oracle 12cR2
					if (getProvider() instanceof Oracle12cR2) {
						// Sharded tablespaces are allowed only when the provider is an Oracle12cR2
						// that reports itself as a sharding catalog; any other provider refuses
						// them.
						Oracle12cR2 db = (Oracle12cR2) getProvider();
						ok = db.isShardingCatalog();
					} else {
						ok = false;
					}
 				}
			} else if(object instanceof Table) {
				// property  does not apply to table types
				Table table = (Table) object;
				// The table's type drives most decisions below; a null type fails every equality
				// test against a TableType constant.
				TableType tableType = (TableType) table.getProperty("TableType");
				// At version 1221 all in-memory, storage and table properties are refused before
				// the per-type checks, and the checks below then see ok already false.
				if (m_version == 1221) {
					if (propName.contains("OracleInMemoryProperties")
							|| propName.contains("OracleInMemoryColumnProperties")) {
						ok = false;
					}
					else if (propName.startsWith("OracleStorageProperties")
							|| propName.startsWith("OracleTableProperties")) {
						ok = false;
					}
				}
				// The branches below are tried in order and only the first match applies, so a
				// broad prefix test earlier in the chain hides any narrower one that follows it.
				if (ok) {
					if (propName.contains("OracleInMemoryProperties")
							|| propName.contains("OracleInMemoryColumnProperties")) {
						// not valid for external, iot etc
						ok = tableType == TableType.NORMAL;
					}
					else if (propName.endsWith("virtualExpressionSource")) {
						// Compares tableType with ==, like the sibling branches, so a table whose
						// TableType property is null gets false.
						ok = tableType == TableType.NORMAL;
					} else if (propName.equals(Property.createPath("OracleTableProperties", "tableCompression"))) {
						// Table compression is offered only on normal tables.
						ok = tableType == TableType.NORMAL;
					}
					else if (propName.startsWith("OracleExternalTableProperties")) {
						 // External-table properties need an EXTERNAL table, and index-organized
						 // properties need an INDEX_ORGANIZED one.
						 ok = tableType == TableType.EXTERNAL;
					}
					else if (propName.startsWith("OracleIndexOrganizedTableProperties")){
						 ok = tableType == TableType.INDEX_ORGANIZED;
					}
					else if (propName.startsWith(Property.createPath("OracleTablePartitions"))) {
						// The parent partition type is read from the table's own
						// OracleTablePartitions; with no partitions compound it is null, which
						// decides several branches below.
						OracleTablePartitions compoundParts = (OracleTablePartitions) object.getProperty("OracleTablePartitions");
						PartitionType parentType = (compoundParts == null) ? null : compoundParts.getPartitionType();
						// This test is checked first, so on a non-sharded table with a
						// consistent-hash parent every child property under OracleTablePartitions
						// is refused, whatever branch it would otherwise reach; the compound
						// itself is left alone.
						if (!propName.equals("OracleTablePartitions") && (propName.startsWith("OracleTablePartitions"))
								&& (tableType != TableType.SHARDED) && (parentType == PartitionType.CONSISTENT_HASH)) {
							// consistent hash partitions can only be configured on sharded tables
							ok = false;
						} else if (propName.startsWith(Property.createPath("OracleTablePartitions", "referenceConstraintID"))) {
							// A reference constraint makes sense only under REFERENCE
							// partitioning; a null parent type refuses it.
							ok = parentType == PartitionType.REFERENCE;
						} else if (propName.startsWith(Property.createPath("OracleTablePartitions", "partitionsMappingType"))) {
							// only valid for consistent hash
							ok = parentType == PartitionType.CONSISTENT_HASH;
						} else if (propName.startsWith(Property.createPath("OracleTablePartitions", "partitionColumns"))) {
							// only valid when the parent type is set and is not reference
							ok = (parentType != null) && (parentType != PartitionType.REFERENCE) ;
						} else if (propName.startsWith(Property.createPath(new String[]{"OracleTablePartitions",
								"partitionSetModel", "partitionColumns"}))) {
							// do not allow columns to be at the partitions compound level
							ok = false;
							// but check for partition set parent
							OracleTablePartitions compoundPart = (OracleTablePartitions) object.getProperty("OracleTablePartitions");
							// The partition set's columns are allowed only when the partition set
							// model exists and has a type; otherwise ok stays false.
							if (compoundPart != null) {
								OracleTablePartitions partitionsSet = compoundPart.getPartitionSetModel();
								if (partitionsSet != null) {
									ok = partitionsSet.getPartitionType() != null;
								}
							}
						} else if (propName.startsWith(Property.createPath(new String[]{"OracleTablePartitions",
								"subpartitionModel", "partitionType"})) ||
								propName.startsWith(Property.createPath(new String[]{"OracleTablePartitions",
								"subpartitionModel", "partitionColumns"}))) {
							// need a sub-partition parent
							ok = (parentType != null) && (parentType != PartitionType.REFERENCE) ;
						} else if (propName.startsWith(Property.createPath(new String[]{"OracleTablePartitions",
								"partitions", "values"})) ||
								propName.startsWith(Property.createPath(new String[]{"OracleTablePartitions",
								"partitions", "valuesLessThan"}))) {
							// not valid for reference partitions
							ok = parentType != PartitionType.REFERENCE;
						} else if (propName.startsWith(Property.createPath(new String[]{"OracleTablePartitions",
								"partitions", "segmentAttributes"}))) {
							// hash partitions can only reference the table space
							ok = ((parentType != PartitionType.HASH) || (propName.endsWith("tablespaceID") || (propName.endsWith("segmentAttributes"))));
						} else if (propName.startsWith(Property.createPath(new String[]{"OracleTablePartitions",
								"subpartitionModel", "partitions", "segmentAttributes"}))) {
							// subpartitions can only reference the table space, or the tablespace set when sharded
							OracleTablePartitions subPar = (compoundParts == null) ? null : compoundParts.getSubpartitionModel();
							// With no subpartition model nothing is refused. Otherwise a
							// non-sharded table gets only tablespaceID, a sharded table only
							// tablespaceSet, and the segmentAttributes compound itself is always
							// allowed.
							ok = (subPar == null) || ((((tableType != TableType.SHARDED) && (propName.endsWith("tablespaceID")))
									|| ((tableType == TableType.SHARDED) && (propName.endsWith("tablespaceSet"))) || (propName.endsWith("segmentAttributes"))));
						}	
					}
					else {
						// This branch takes every table property not matched above; tablespaceSet
						// needs a SHARDED table whatever the table type.
						if (propName.equals(Property.createPath("OracleTableProperties", "tablespaceSet"))) {
							// tablespace set only available for sharded tables
							ok = (tableType == TableType.SHARDED);
						}
						else if (tableType == TableType.SHARDED) {
							// does not allow setting tablespace ID
							if (propName.equals(Property.createPath(new String[] {"OracleStorageProperties", "tablespaceID"}))) {
								// Sharded tables refuse only the storage tablespaceID here; their
								// other storage properties keep the earlier answer.
								ok = false;
							}
						}
						else if (tableType == TableType.EXTERNAL) {
							// external tables do not support constraints, indexes, partitions, storage or comments
							if (propName.startsWith("constraints") ||
								 propName.startsWith("indexes") ||
								 propName.startsWith("OracleTablePartitions") ||
								 propName.startsWith("OracleStorageProperties") ||
								 propName.equals("Comment") ||
								 propName.equals(Property.createPath("columns", "notNull")) ||
								 propName.equals(Property.createPath("columns", "default")) ||
								 propName.equals(Property.createPath("columns", "Comment"))
								) {
								// An external table refuses any property that starts with
								// constraints, indexes, partitions or storage, and also the table
								// comment and the column notNull, default and Comment paths.
								ok = false;
							}
						}
						else if (tableType == TableType.SESSION_TEMP || tableType == TableType.TRANSACTION_TEMP) {
							// Temporary tables, session or transaction, never take partitions.
							if (propName.startsWith("OracleTablePartitions")) {
								ok = false;
							} else if (propName.startsWith("OracleStorageProperties")) {
								// for 11g only name and tablespace
								if (getDatabaseVersion() >= 110) {
									// At version 110 or later, temporary table storage is limited
									// to the storage compound and its tablespaceID; below 110
									// every storage property is refused.
									ok = (propName.equals("OracleStorageProperties") ||
													propName.equals(Property.createPath("OracleStorageProperties", "tablespaceID")));
								} else {
									ok = false;
								}
							}
						}
					}
				}
				
			} else if(object instanceof Index) {
				// A null index type matches none of the constants below, so reverse and domain
				// properties are refused for it while keyCompression is allowed.
				Index index = (Index) object;
				Index.IndexType type = index.getIndexType();
				if (propName.equals("reverse")) {
					Table parent = index.getTable();
					// A reverse index is refused on an index-organized parent table; with no
					// parent table the test passes on to the index type check.
					if((parent != null) && (parent.getProperty("TableType") == TableType.INDEX_ORGANIZED)) {
						ok = false;
					}
					else {
						// must be unique or non-unique
						ok = (type == Index.IndexType.NORMAL || type == Index.IndexType.UNIQUE);
					}
				} else if (propName.equals("domainIndextype") || propName.equals("domainIndextypeParameters")) {
					// The domain index type and its parameters belong only to DOMAIN indexes.
					ok = (type == Index.IndexType.DOMAIN);
				}
				else if(propName.equals("keyCompression")) {
					// not supported on domain or bitmap
					ok = (type != Index.IndexType.DOMAIN) && (type != Index.IndexType.BITMAP);
				} else if (propName.startsWith(Property.createPath("OracleIndexPartitions", "partitions", 
						"subpartitions", "partitions", "segmentAttributes"))) {
					// only applies to table space id
					ok = (propName.endsWith("segmentAttributes") || propName.endsWith("tablespaceID"));
						}
				}
	  	}
		else if (object instanceof Table && "PARTITIONED TABLE".equals(property))
    {
      // This fallback runs only when the superclass refused and the unstripped property is exactly
      // PARTITIONED TABLE on a table; the answer is then that for OracleTablePartitions.
      ok = canCreateProperty(object, "OracleTablePartitions");
    }
  	// Objects other than tablespaces, tables and indexes keep the superclass answer.
  	return ok;
  }

  @Override
  public Collection getAllowedPropertyValues(DBObject source, DBObject propertyOwner, String propertyName) {
    // A null result at the end means no branch here applied, and the superclass list is used
    // instead; an empty list is returned as it is and stops that fallback.
    Collection allowedValues = null;

    // The version is read once and used by the version-dependent branches below.
    int version = getDatabaseVersion();
  	
  	// Subpartition types are offered only when the owner already has a partitions compound;
  	// without one an empty list is returned, so nothing can be chosen.
  	if ((propertyOwner instanceof Relation && propertyName.equals(Property.createPath("OracleTablePartitions", "subpartitionModel", "partitionType")))) {
  		OracleTablePartitions table = (OracleTablePartitions) propertyOwner.getProperty("OracleTablePartitions");
  		if (table != null) {
  			allowedValues = getSubPartitionTypes();
  		} else {
  			allowedValues = Collections.emptyList();
  		}
  	} else if ((propertyOwner instanceof Relation) && propertyName.equals(Property.createPath("OracleTablePartitions", "partitionSetModel", "partitionType"))) {
  		OracleTablePartitions partitionsSet = (OracleTablePartitions) propertyOwner.getProperty("OracleTablePartitions");
  		if (partitionsSet != null) {
  			// A partition set offers RANGE and LIST, again only when the partitions compound
  			// exists.
  			allowedValues = getPartitionSetTypes();
  		} else {
  			allowedValues = Collections.emptyList();
  		}
  	} else if ((propertyOwner instanceof Relation) && (propertyName.equals(Property.createPath("OracleTablePartitions", "partitionType")))) {
  		// partitions have different types allowed
  		DBObject parent = propertyOwner.getParent();
  		// When the owner sits inside another partitions compound it is a subpartition level, so
  		// the narrower subpartition list applies.
  		if (parent instanceof OracleTablePartitions) {
  			allowedValues = getSubPartitionTypes();
  		} else {
  			// value based on table type
  			Collection types = new ArrayList();
  			
  			// The list is built in steps. A non-sharded, non-IOT table that is not a materialized
  			// view gets HASH, LIST, RANGE and REFERENCE at version 110 or later; a sharded table
  			// gets REFERENCE and CONSISTENT_HASH under the same version test.
  			if (propertyOwner.getProperty("TableType") != TableType.SHARDED) {
  				types.add(PartitionType.HASH);
  				types.add(PartitionType.LIST);
  				types.add(PartitionType.RANGE);
  			}
  			if ((version >= 110)&& (!(propertyOwner instanceof MaterializedView)) &&
  					propertyOwner.getProperty("TableType") != TableType.INDEX_ORGANIZED) {
  				// REFERENCE is left out for materialized views, for index-organized tables and
  				// below version 110.
  				types.add(PartitionType.REFERENCE);
  			}
  			if (propertyOwner.getProperty("TableType") == TableType.SHARDED) {
  				types.add(PartitionType.CONSISTENT_HASH);
  			}
  			allowedValues = types;
  		}
  	}
  	// Check this is a known property
    else if(propertyName.equals("LOBCache")) {
    	// The owning table is found by walking up the parents; only an index-organized table
    	// limits LOB caching to NOCACHE and CACHE_READS, and any other case falls back to the
    	// superclass.
    	Table table = DBUtil.findParentOfType(propertyOwner, Table.class);
  		if ((table != null) && ( table.getProperty("TableType") == TableType.INDEX_ORGANIZED)) {
  			allowedValues = Arrays.asList(new Object[]{LOBCache.NOCACHE, LOBCache.CACHE_READS});
  		}
    }
    else if (propertyName.equals("onDeleteAction")) {
      // The delete action list is fixed and does not depend on version or owner.
      allowedValues = Arrays.asList(new Object[]{FKConstraint.ReferentialAction.NO_ACTION, FKConstraint.ReferentialAction.CASCADE, FKConstraint.ReferentialAction.SET_NULL});
    } else if (((propertyOwner instanceof Tablespace) || (propertyOwner instanceof OracleTablespaceProperties)) && 
    		(source == null)  && (Property.getLastProperty(propertyName).equals("onlineStatus"))) {
    	Collection values = new ArrayList();
    	values.add(null);
    	values.add(OnlineStatus.ONLINE);
    	values.add(OnlineStatus.OFFLINE);
    	allowedValues = values;
  	} 
    else if ("tableCompression".equals(Property.getLastProperty(propertyName)) ||
    		("defaultTableCompression".equals(Property.getLastProperty(propertyName)))) {
    	// depends on version
     	Collection values = new ArrayList();
    	// A null entry for the default appears first, and only when there is no source object.
    	if (source == null) {
    		// default value 
    		values.add(null);
    	}
    	values.add(OracleTableCompression.NOCOMPRESS);
    	values.add(OracleTableCompression.COMPRESS);
    	// Versions 110 and 112 have their own lists, and 120 or later shares one list; any other
    	// version, 111 for instance, gets only NOCOMPRESS and COMPRESS, plus null when source is
    	// null.
    	if (version == 110) {
    		values.add(OracleTableCompression.COMPRESS_FOR_ALL_OPERATIONS);
	    	values.add(OracleTableCompression.COMPRESS_FOR_DIRECT_LOAD_OPERATIONS);
    	} else if (version == 112) {
	    	values.add(OracleTableCompression.COMPRESS_FOR_OLTP);
	    	values.add(OracleTableCompression.COMPRESS_FOR_QUERY_LOW);
	    	values.add(OracleTableCompression.COMPRESS_FOR_QUERY_HIGH);
	    	values.add(OracleTableCompression.COMPRESS_FOR_ARCHIVE_LOW);
	    	values.add(OracleTableCompression.COMPRESS_FOR_ARCHIVE_HIGH);
    	} else if (version >= 120) {
      	values.add(OracleTableCompression.ROW_STORE_COMPRESS_ADVANCED);
        values.add(OracleTableCompression.COLUMN_STORE_COMPRESS_ROW_LEVEL_LOCKING);
        values.add(OracleTableCompression.COMPRESS_FOR_QUERY_LOW);
        values.add(OracleTableCompression.COLUMN_STORE_COMPRESS_FOR_QUERY_LOW_ROW_LEVEL_LOCKING);
        values.add(OracleTableCompression.COMPRESS_FOR_QUERY_HIGH);
        values.add(OracleTableCompression.COLUMN_STORE_COMPRESS_FOR_QUERY_HIGH_ROW_LEVEL_LOCKING);
        values.add(OracleTableCompression.COMPRESS_FOR_ARCHIVE_LOW);
        values.add(OracleTableCompression.COLUMN_STORE_COMPRESS_FOR_ARCHIVE_LOW_ROW_LEVEL_LOCKING);
        values.add(OracleTableCompression.COMPRESS_FOR_ARCHIVE_HIGH);
        values.add(OracleTableCompression.COLUMN_STORE_COMPRESS_FOR_ARCHIVE_HIGH_ROW_LEVEL_LOCKING);
      }
    	allowedValues = values;	
    }
    else if("accessDriverType".equals(Property.getLastProperty(propertyName))) {
      // depends on version
       Collection values = new ArrayList();
       values.add("ORACLE_LOADER");
       values.add("ORACLE_DATAPUMP");
       // Versions 1210 and later add three access drivers to the two base ones.
       if (version >= 1210) {
           values.add("ORACLE_BIGDATA");
           values.add("ORACLE_HIVE");
           values.add("ORACLE_HDFS");
       }
       allowedValues = values;
    }
    // Check this is a known property
    else if("TableType".equals(Property.getLastProperty(propertyName))) {
      // depends on Oracle version; sharded users rely on the default values
      if (version == 1221) {
      	Collection values = new ArrayList();
	      values.add(TableType.NORMAL);
	      values.add(TableType.TRANSACTION_TEMP);
	      values.add(TableType.SESSION_TEMP);
        allowedValues = values;
      } else if ((version < 1220) || ((getProvider() instanceof Oracle12cR2) && !((Oracle12cR2)getProvider()).isShardedUser())) {
      	Collection values = new ArrayList();
	      values.add(TableType.NORMAL);
	      values.add(TableType.TRANSACTION_TEMP);
	      values.add(TableType.SESSION_TEMP);
	      values.add(TableType.INDEX_ORGANIZED);
	      values.add(TableType.EXTERNAL);
        allowedValues = values;
      }
     }  else if("constraintType".equals(Property.getLastProperty(propertyName))) {
    		// The owning relation is found by walking up the parents; with none, the table type is
    		// null and the constraint is not treated as belonging to a temporary table.
    		DBObject owningTable = DBUtil.findParentOfType(propertyOwner, Relation.class);
        Object tableType = (owningTable == null) ? null : owningTable.getProperty("TableType");
        boolean tmpTable = (tableType == TableType.TRANSACTION_TEMP) || (tableType == TableType.SESSION_TEMP);
      	
      	Collection values = new ArrayList();
        // Version 1221 offers only check constraints; other versions offer primary key, unique and
        // check, and add foreign key unless the table is temporary.
        if (version == 1221) {
        	values.add("CheckConstraint");
        } else {
        	values.add("PKConstraint");
        	values.add("UniqueConstraint");
        	values.add("CheckConstraint");
        	if (!tmpTable) {
        		values.add("FKConstraint");
        	}
        }
       allowedValues = values;
      }

  	
  	// rely on default
  	if (allowedValues == null) {
  		// Reached whenever no branch above set a value, including the LOBCache and TableType cases
  		// that leave it null.
  		allowedValues = super.getAllowedPropertyValues(source, propertyOwner, propertyName);
  	}
  	return allowedValues;
  }
  
  public Collection<String> getRestrictingProperties(Class<? extends SystemObject> objectType, String propertyName)
  {
    // The result names the properties whose values govern whether propertyName can be set,
    // matching the checks in canCreateProperty; it is empty when none apply.
    Collection<String> settings = new ArrayList();

    if (Table.class.isAssignableFrom(objectType)) {
      // Only the exact Table class, and not a subclass, takes the type-dependent comment, storage,
      // table-property and access-parameter rules; partition rules apply to any Table subclass.
      boolean isOraTable = objectType.equals(Table.class);
      if (isOraTable && (propertyName.equals("Comment") || propertyName.startsWith("OracleStorageProperties") || propertyName.startsWith("OracleTableProperties"))) {
        settings.add("TableType");
      }
      else if (isOraTable && propertyName.equals(Property.createPath("OracleExternalTableProperties", "accessParameters"))) {
        // external table
        settings.add(Property.createPath("OracleExternalTableProperties", "accessDriverType"));
      }
      else if (propertyName.equals(Property.createPath("OracleTablePartitions", "partitionColumns"))
      		|| propertyName.equals(Property.createPath("OracleTablePartitions", "referenceConstraintID")) 
      		|| (propertyName.equals(Property.createPath("OracleTablePartitions", "partitionsMappingType"))) 
      		|| (propertyName.equals(Property.createPath("OracleTablePartitions", "partitionColumns")))
      		|| (propertyName.equals(Property.createPath("OracleTablePartitions", "subpartitionModel", "partitionType")))
      		|| (propertyName.equals(Property.createPath("OracleTablePartitions", "subpartitionModel", "partitionColumns")))
      		) {
        // Each partition-level setting listed is governed by the partition type.
        settings.add(Property.createPath("OracleTablePartitions", "partitionType"));
      } else if (propertyName.equals(Property.createPath("OracleTablePartitions", "partitionSetModel", "partitionColumns"))) {
      	settings.add(Property.createPath("OracleTablePartitions", "partitionSetModel", "partitionType"));
      }
    }
    else if (objectType.equals(Index.class)) {
      if (propertyName.equals("reverse") || propertyName.equals("keyCompression") || 
      		(propertyName.equals("domainIndextype")) || (propertyName.equals("domainIndextypeParameters"))) {
        // These index properties depend on the index type, and global partition columns depend on
        // the column expressions.
        settings.add("indexType");
      } else if (propertyName.equals( Property.createPath("OracleIndexPartitions", "globalPartitionColumns"))) {
      	settings.add("columnExpressions");
      }
    }
    else if (objectType.equals(Tablespace.class)) {
      // does it only apply to one type ?
      if (OracleTablespaceUtil.getTypeSpecificProperties().containsKey(propertyName)) {
      	// Both tests are independent, so one tablespace property can report both TablespaceType
      	// and the extent management type.
      	settings.add("TablespaceType");
      }
      // storage, autoalloc and uniformsize depend on the extent management type
      if (propertyName.equals(Property.createPath("OracleTablespaceProperties", "OracleStorageProperties")) ||
      		propertyName.equals(Property.createPath("OracleTablespaceProperties", "autoAllocate")) ||
      		(propertyName.equals(Property.createPath("OracleTablespaceProperties", "uniformSize")))) {
      	settings.add(Property.createPath("OracleTablespaceProperties", "extentManagementType"));
      }
    }

    return settings;
  }

  /**
   * Returns the sub-partitioning types support for the current database version.
   * @return sub-partitioning types
   */
  private Collection<PartitionType> getSubPartitionTypes()
  {
    // HASH and LIST are always offered; RANGE is added only at version 110 or later.
    Collection types = new ArrayList();
    int version = getDatabaseVersion();

    types.add(PartitionType.HASH);
    types.add(PartitionType.LIST);
    if (version >= 110) {
    	types.add(PartitionType.RANGE);
    }
    
    return types;
  }


	/**
	 * Returns the allowed partition set types.
	 * @return partition types
	 */
	private Collection<PartitionType> getPartitionSetTypes() {
		// A new list is built on each call, so a caller may change it without affecting later
		// results.
		Collection types = new ArrayList();

		types.add(PartitionType.RANGE);	
		types.add(PartitionType.LIST);
	  
		return types;
	}
	@Override
	protected boolean canCreate(Class<? extends SystemObject> objectClass, String property) {
		// The superclass answer is widened, never narrowed; extra checks run only when it refused.
		boolean ok = super.canCreate(objectClass, property);
		if (!ok) {
			if (Table.class.isAssignableFrom(objectClass) && Property.stripProperties(property).equals("PARTITIONED TABLE")) {
				// PARTITIONED TABLE on any Table subclass is creatable exactly when
				// OracleTablePartitions is.
				ok = canCreate(objectClass, "OracleTablePartitions");
			}
			else if (Table.class.equals(objectClass)) {
				// Only the exact Table class accepts the column sequence properties found directly
				// under columns.
				ok = isSupportedColumnSequenceProperty(property, "columns");
			}
		}
		return ok;
	}

	@Override
	protected boolean canChangeWithAlter(SystemObject objectToModify, SystemObject objectToAdd, String property)
	  {
	    // Only an ALTER the superclass already allows is checked further.
	    boolean isOK = super.canChangeWithAlter(objectToModify, objectToAdd, property);
	    if(isOK) {
	    	if (objectToAdd instanceof MaterializedViewLog) {
	    		MaterializedViewLog mView = (MaterializedViewLog) objectToAdd;
	    		// For a materialized view log, changing objectIdLogged, primaryKeyLogged,
	    		// rowidLogged or sequenceLogged to FALSE gives false, so that change is not made
	    		// with ALTER; setting TRUE, or a null value, keeps the superclass answer.
	    		if (("objectIdLogged".equals(property) &&  Boolean.FALSE.equals(mView.getObjectIdLogged())) || 
	    				("primaryKeyLogged".equals(property) && Boolean.FALSE.equals(mView.getPrimaryKeyLogged())) ||
	    				("rowidLogged".equals(property) && Boolean.FALSE.equals(mView.getRowidLogged())) ||
	    				("sequenceLogged".equals(property) && Boolean.FALSE.equals(mView.getSequenceLogged()))) {
	    			isOK = false;
	    		}
	    	}
	    }
	  return isOK;
	  }
	
	/**
	 * Determines if the property is a valid column sequence related 
	 * property. 
	 * 
	 * @param property The property being updated
	 * @param columnsPath The relative path to the columns collection
	 * @return True if the property is supported, false otherwise
	 */
	private boolean isSupportedColumnSequenceProperty(String property, String columnsPath) {
	  boolean isTrue = false;
	  String trailing = null;
	  // A null columnsPath compares the whole property name; otherwise the name must split into
	  // exactly two parts whose first is columnsPath, so a deeper path never matches.
	  if(columnsPath == null) {
		  trailing = property;
	  } else if(columnsPath != null) {
	    String[] props = Property.getProperties(property);
	    // The property must sit directly below the columns path, e.g. columns.AUTO_GENERATED_SEQUENCE
	    if(props.length == 2) {
	      if(columnsPath.equals(props[0])) {
	        // For columns with columnsPath columns, the trailing AUTO_GENERATED_SEQUENCE is what
	        // is compared below.
	        trailing = props[1];
	      }
	    }
	  }
   if(trailing != null) {
  	// Only these three names count as column sequence properties; any other trailing part, or
  	// none, returns false.
  	if("AUTO_GENERATED_SEQUENCE".equals(trailing) ||
  	    "AUTO_GENERATED_SEQUENCE_TRIGGER".equals(trailing) ||
  	    "ColumnSequenceExpander.TriggerNullCheck".equals(trailing)) {
  	  isTrue = true;
  	}
  }
	  return isTrue;
	}
	
	@Override
	public Object getImplicitDefaultValue(DBObject owner, String property) {
	  Object defaultValue = null;
	  String propertyName = Property.stripProperties(property);
	  // The materialized view comment default is built from the view's fully qualified name, and
	  // the property is matched after stripping.
	  if(owner instanceof MaterializedView && "Comment".equals(propertyName)) {
	  	defaultValue = "snapshot table for snapshot " + DBUtil.getFullyQualifiedName(owner, true);
	  } else if(owner instanceof AbstractIncrementer && (((AbstractIncrementer) owner).getIncrementBy() == null ||
	      ((AbstractIncrementer) owner).getIncrementBy().signum() > 0)) {
	    // These are an ascending sequence's limits; a descending one's differ, so it gets none.
	    // Compares the unstripped property, so a path-qualified maxValue or minValue gets no
	    // implicit default.
	    if ("maxValue".equals(property)) {
	    	// Version 111 or later gets the larger maximum constant, and earlier versions the
	    	// shorter one.
	    	if (getDatabaseVersion() >= 111) {
	    			defaultValue = new BigInteger("9999999999999999999999999999");
	    	} else {
	    		defaultValue = new BigInteger("999999999999999999999999999");	    			
	    	}
	    } else if ("minValue".equals(property)) {
	    	// The minimum default is one for an ascending or unset increment.
	    	defaultValue = BigInteger.ONE;
	    }
	  }
	  // Null means no implicit default, which is what any other owner or property gets.
	  return defaultValue;
	}

	@Override
	protected NullBehaviour getNullBehaviour(PropertyInfo info, boolean checkDDLType) {
		NullBehaviour behaviour = null;
		String propertyName = info.getPropertyName();
		// Matched against the bare property name from the PropertyInfo.
		if ("startWith".equals(propertyName)) {
				// start should revert to default value if unspecified
				behaviour = NullBehaviour.NULL_MEANS_NOT_SPECIFIED_AND_IGNORE;
		}
		else if(isSupportedColumnSequenceProperty(propertyName, null)) {
			// The null columnsPath makes the whole property name be compared with the column
			// sequence names, so these properties also ignore null.
			behaviour = NullBehaviour.NULL_MEANS_NOT_SPECIFIED_AND_IGNORE;
		}
		else {
			// fall back to default behaviour
			behaviour = super.getNullBehaviour(info, checkDDLType);
		}
	// Each branch sets behaviour, so a null here can only come from the superclass.
	return behaviour;
	}
}
