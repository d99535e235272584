package oracle.javatools.db.ora;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.Relation;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Table;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.plsql.Type;
import oracle.javatools.util.ModelUtil;

/**
 * Builder class for OracleColumnproperties objects. Oracle is interesting
 * since there are several different classes of column properties, all of which
 * must be dealt with by the same builder; Oracle column properties exist for
 * LOB, VARRAY, nested table and XMLType columns.
 * <p>
 */
public class OracleColumnPropertiesBuilder extends OracleDBObjectBuilder<OracleColumnProperties>
{
	/**
	 * Constructor
	 *
	 * @param database
	 */
	public OracleColumnPropertiesBuilder(BaseOracleDatabase database)
	{
		super(database, "OracleColumnProperties");
	}

	protected boolean canBuildComponents()
	{
		return true;
	}

	/**
	 * Get existing OracleColumnProperties, or build a new one and cache it in the
	 * column.
	 *
	 * @param column
	 * @return
	 */
	private OracleColumnProperties getOrCreateProperties(Column column)
	{
		// The properties object is stored on the column under this key, so every builder below
		// shares one instance per column and later calls only fill in its children.
		OracleColumnProperties props = (OracleColumnProperties) column.getProperty("OracleColumnProperties");

		if(props == null)
		{
			props = new OracleColumnProperties();
			column.setProperty("OracleColumnProperties", props);
		}

		return props;
	}

	/**
	 * Get the parent column
	 *
	 * @param props
	 * @return
	 * @throws DBException
	 */
	private Column getColumn(OracleColumnProperties props) throws DBException
	{
		Column column = (Column) props.getParent();

		if(column == null)
		{
			// Every builder here needs the parent column and its relation; a detached properties
			// object cannot be built.
			throw new DBException(props, "OracleColumnProperties must have a parent Column.");
		}

		return column;
	}

	/**
	 * builds XMLTypeColumnProperties. For object columns of type XMLType, a
	 * child XMLTypeColumnProperties object may be built, which will contain,
	 * among other things, the XMLSchema and XMLSchemaElement which are in use for
	 * that column.
	 *
	 * @param props - OracleColumnProperties for column which may have an XMLType
	 * object
	 * @throws DBException
	 * @see XMLTypeColumnProperties
	 * @see XMLSchema
	 */
	@AbstractDBObjectBuilder.PropertyBuilder("XMLTypeColumnProperties")
	public void buildXMLProperties(OracleColumnProperties props) throws DBException
	{
		Column column = getColumn(props);
		DataType dataType = DataTypeHelper.getDataType(column.getDataTypeUsage(), false);

		// One XMLType column triggers a build of every XMLType column of the relation, since one
		// dictionary query returns them all.
		if((dataType != null) && XMLTypeColumnProperties.isXMLType(dataType))
		{
			Relation table = column.getRelation();

			if(table != null)
			{
				buildAllXMLColumns(table);
			}
		}
	}

	/**
	 * Build XMLType properties for all XMLType columns in a Relation
	 *
	 * @param table
	 * @throws DBException
	 */
	private void buildAllXMLColumns(final Relation table) throws DBException
	{
		final QueryWrapper wrap = getDatabase().newQueryWrapper(table,
				"SELECT /*OracleDictionaryQueries.ALL_XMLTYPE_COLUMN_PROPERTIES_QUERY*/ \n" +
				"       XTC.COLUMN_NAME, XTC.SCHEMA_OWNER, XTC.XMLSCHEMA, XTC.ELEMENT_NAME \n" +
				",      XTC.STORAGE_TYPE, XTC.ANYSCHEMA, XTC.NONSCHEMA \n" +
				"FROM   SYS.ALL_XML_TAB_COLS XTC \n" +
				"WHERE  XTC.OWNER = ? \n" +
				"AND    XTC.TABLE_NAME = ?", table.getSchema(), table);

		wrap.executeQuery(new QueryWrapper.QueryRunnable() {
			@Override
			public void processResultSet(ResultSet result) throws DBException
			{
				try
				{
					while(result.next())
					{
						// A fresh object per row; it is attached only when the named column is
						// found in the relation, otherwise it is dropped.
						XMLTypeColumnProperties xprops = 
								newObject(XMLTypeColumnProperties.class, null);
						Column column = null;
						String sval = result.getString("STORAGE_TYPE");
						XMLTypeColumnProperties.StoreAs store;

						// The dictionary spells two storage types differently from the enum names;
						// any other value must match an enum constant exactly or valueOf throws
						// IllegalArgumentException, and a null value throws NullPointerException.
						if("BINARY".equals(sval))
						{
							store = XMLTypeColumnProperties.StoreAs.BINARY_XML;
						}
						else if("OBJECT-RELATIONAL".equals(sval))
						{
							store = XMLTypeColumnProperties.StoreAs.OBJECT_RELATIONAL;
						}
						else
						{
							store = XMLTypeColumnProperties.StoreAs.valueOf(sval);
						}

						xprops.setStoreAs(store);

						sval = result.getString("ELEMENT_NAME");

						// The element ID is qualified by the XML schema's ID, so the XML schema
						// object must be found by the provider; a null lookup result fails here.
						if(ModelUtil.hasLength(sval))
						{
							String schemaName = result.getString("SCHEMA_OWNER");
							String xmlName = result.getString("XMLSCHEMA");
							XMLSchema xmlSchema = (XMLSchema) getProvider().getObject("XML SCHEMA",
									getSchema(schemaName), xmlName);
							xprops.setElementID(new NameBasedID("XMLSchemaElement", sval,
									xmlSchema.getID()));
						}
						else
						{
							xprops.setElementID(null);
						}

						xprops.setAllowAnySchema(isYes(result, "ANYSCHEMA"));
						xprops.setAllowNonSchema(isYes(result, "NONSCHEMA"));
						column = table.getColumn(result.getString("COLUMN_NAME"));

						if(column != null)
						{
							OracleColumnProperties props = getOrCreateProperties(column);
							props.setXMLTypeColumnProperties(xprops);
							// The ID is set after the object is attached so it can be derived from
							// the parent properties' ID.
							xprops.setID(new NameBasedID(xprops, props.getID()));
						}
					}
				}
				catch(SQLException se)
				{
					wrap.throwDBException(table, se);
				}
			}
		});
	}

	/**
	 * Build nestedTableProperties. For columns of type TABLE, a
	 * OracleNestedTableProperties object is built and is the only child of
	 * OracleColumnProperties.
	 *
	 * @param props - OracleColumnProperties for this column
	 * @throws DBException
	 */
	@AbstractDBObjectBuilder.PropertyBuilder("nestedTableProperties")
	public void buildNestedTableProperties(OracleColumnProperties props) throws DBException
	{
		Column column = getColumn(props);
		Relation table = column.getRelation();
		DataType dataType = DataTypeHelper.getDataType(column.getDataTypeUsage(), false);

		// test for valid column that is table type...
		if(table != null && isTableCollectionType(dataType))
		{
			QueryWrapper cuWrap = getDatabase().newQueryWrapper(table, "SELECT /*OracleDictionaryQueries.ALL_COLUMN_NESTED_TAB_QUERY*/\n" +
					"       ANT.TABLE_NAME NESTED_TABLE \n" +
					",      TRIM(ANT.RETURN_TYPE) \n" +
					"FROM   SYS.ALL_NESTED_TABLES ANT \n" +
					"WHERE  ANT.OWNER = ? \n" +
					"AND    ANT.PARENT_TABLE_NAME = ? \n" +
					"AND    ANT.PARENT_TABLE_COLUMN = ? \n", table.getSchema(), table, column);

			cuWrap.executeQuery(new QueryWrapper.QueryRunnable() {
				@Override
				public void processResultSet(ResultSet result) throws DBException
				{
					try
					{
						// At most one nested table exists per parent column, so only the first row
						// is read.
						if(result.next())
						{
							OracleNestedTableProperties ntProps =
									newObject(OracleNestedTableProperties.class, null);

							ntProps.setTableName(result.getString(1));

							String returnType = result.getString(2);

							// A null return type leaves the return mode unset; any value other
							// than LOCATOR is treated as VALUE.
							if(returnType != null)
							{
								if(returnType.equals(OracleNestedTableProperties.ReturnAs.LOCATOR.toString()))
								{
									ntProps.setReturnAs(OracleNestedTableProperties.ReturnAs.LOCATOR);
								}
								else
								{
									ntProps.setReturnAs(OracleNestedTableProperties.ReturnAs.VALUE);
								}
							}

							props.setNestedTableProperties(ntProps);
							ntProps.setID(new NameBasedID(ntProps, props.getID()));
						}
					}
					catch(SQLException se)
					{
						cuWrap.throwDBException(se);
					}
				}
			});
		}
	}

	/**
	 * @param props
	 * @throws DBException
	 */
	@AbstractDBObjectBuilder.PropertyBuilder({"LOBProperties", "VAProperties"})
	public void buildLOBProperties(OracleColumnProperties props) throws DBException
	{
		Column column = getColumn(props);
		DataType dataType = DataTypeHelper.getDataType(column.getDataTypeUsage(), false);
		Relation table = column.getRelation();

		// LOB and VARRAY columns share one query and one descriptor type; which child is set is
		// decided per column inside buildAllLOBColumns.
		if((table != null) && // column has a parent table
				((dataType != null) && LOBDescriptor.isLOBType(dataType))) // only build if column is LOB column
		{
			buildAllLOBColumns(table);
		}
		else if((table != null) && LOBDescriptor.isVARRAYType(dataType))
		{
			buildAllLOBColumns(table);
		}
	}

	/**
	 * Build LOB or VARRAY attributes for all such columns in a Relation.
	 *
	 * @param table
	 * @throws DBException
	 */
	private void buildAllLOBColumns(final Relation table) throws DBException
	{
		String query = getLOBParametersQuery();

		// A null query means the database is not Oracle Database, so nothing is built.
		if(query != null)
		{
			final Schema schema = table.getSchema();
			// Bind order follows the query: current user and table for the segment subquery, then
			// owner and table for ALL_LOBS.
			final QueryWrapper wrap = getDatabase().newQueryWrapper(table, query, getDatabase().getExternalName(schema.getName(), "SCHEMA"),
					table, schema, table);

			wrap.executeQuery(new QueryWrapper.QueryRunnable() {
				@Override
				public void processResultSet(ResultSet result) throws DBException
				{
					try
					{
						// build a new property for every LOB or VARRAY column,
						// getting the lob parameters for all columns with one query.
						while(result.next())
						{
							LOBDescriptor desc = newObject(LOBDescriptor.class, null);
							Column column;
							int value;

							value = result.getInt("CHUNK");
							// getInt returns 0 for SQL NULL, so wasNull distinguishes an absent
							// value from a real zero.
							desc.setChunk(result.wasNull() ? null : value);
							desc.setLOBSegName(result.getString("SEGMENT_NAME"));
							value = result.getInt("PCTVERSION");
							desc.setPctVersion(result.wasNull() ? null : value);
							desc.setStorageInRow(isYes(result, "IN_ROW"));

							// null means method not available...
							value = result.getInt("FREEPOOLS");
							desc.setFreepools(result.wasNull() ? null : value);

							// null means method not available...
							// note that if pctversion is set, retention cannot also be set.
							if(desc.getPctVersion() == null)
							{
								value = result.getInt("RETENTION");
								desc.setRetention(!result.wasNull());
							}

							String sval = result.getString("CACHE");

							if(!result.wasNull() && (sval != null))
							{
								OracleTableBuilder.setLOBCache(desc, sval);
							}

							OracleStorageProperties sprops = OracleTableBuilder.getStorageProperties(result);
							desc.setStorage(sprops);

							sval = result.getString("TABLESPACE_NAME");

							if(ModelUtil.hasLength(sval))
							{
								sprops.setTablespaceID(OracleTablespaceUtil.getTablespaceID(getDatabase(), sval));
							}

							OracleTableBuilder.setLogging(result, sprops);
							// Rows for columns not found in the relation are skipped, so their
							// descriptors are discarded.
							column = table.getColumn(result.getString("COLUMN_NAME"));

							if(column != null)
							{
								OracleColumnProperties props = getOrCreateProperties(column);

								if(LOBDescriptor.isLOBColumn(column))
								{
									props.setLOBProperties(desc);
								}
								else if(LOBDescriptor.isVARRAYColumn(column))
								{
									props.setVAProperties(desc);
								}

								desc.setID(new NameBasedID(desc, props.getID()));
							}
						}
					}
					catch(SQLException se)
					{
						wrap.throwDBException(table, se);
					}
				}
			});
		}
	}

	/**
	 * Get query to retrieve information about all LOB columns of a Relation.
	 * Partitioned tables return 0 rows, so no LOB properties are built for them.
	 * Returns null for databases that are not Oracle Database.
	 *
	 * @return
	 */
	private String getLOBParametersQuery()
	{
		String query = null;
		Database database = getDatabase();

		// this query is Oracle-specific so should not be used for other dbs.
		if("Oracle Database".equals(database.getDatabaseType()))
		{
			query = "SELECT /*OracleDictionaryQueries.ALL_TABLE_LOB_PARMATERS_QUERY*/ \n" +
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
					"AND   AL.SEGMENT_NAME = PS.SEGMENT_NAME (+)";

			// For version values up to 82 the FREEPOOLS and RETENTION columns are replaced by null
			// literals so the select list and column names stay the same.
			if(database.getDatabaseVersion() <= 82)
			{
				query = query
						.replaceFirst("AL.FREEPOOLS", "null FREEPOOLS")
						.replaceFirst("AL.RETENTION", "null RETENTION");
			}
		}

		return query;
	}

	/**
	 * @param result
	 * @param column
	 * @return
	 * @throws SQLException
	 */
	private boolean isYes(ResultSet result, String column) throws SQLException
	{
		// A null column value counts as not yes.
		return "YES".equalsIgnoreCase(result.getString(column));
	}

	/**
	 * Magic predicate to test whether a DataType is a table collection or not.
	 *
	 * @param dataType
	 * @return
	 */
	private static boolean isTableCollectionType(DataType dataType)
	{
		boolean result = false;

		if(dataType instanceof Type)
		{
			result = "TABLE".equals(((Type) dataType).getCollectionType());
		}

		return result;
	}

	/**
	 * Test if we need to build OracleColumnProperties objects for a column.
	 * All kinds of Oracle column properties are tested for at once so we don't
	 * need multiple flags.
	 *
	 * @param db - the database
	 * @param table - the parent table
	 * @param column - the column we're interested in
	 * @param dataType - datatype of the column. We are not checking the
	 * components of the column data type, so we are purposely not passing the
	 * DataTypeUsage which would contain more information useful if we were
	 * looking for something else.
	 * @return
	 */
	static boolean needColumnProperties(BaseOracleDatabase db, Table table, Column column, DataType dataType)
	{
		boolean result = false;
		String dbType = db.getDatabaseType();

		// Only objects of type TABLE get column properties; nested table types are checked for any
		// database type, the rest only for Oracle Database.
		if("TABLE".equals(table.getType()))
		{
			if(isTableCollectionType(dataType))
			{
				result = true;
			}

			if("Oracle Database".equals(dbType))
			{
				if(LOBDescriptor.isLOBType(dataType) ||
						LOBDescriptor.isVARRAYType(dataType))
				{
					result = true;
				}

				// XMLType properties are only needed from version 11 (110) on.
				else if((db.getDatabaseVersion() >= 110) && XMLTypeColumnProperties.isXMLType(dataType))
				{
					result = true;
				}
			}
		}

		return result;
	}
}
