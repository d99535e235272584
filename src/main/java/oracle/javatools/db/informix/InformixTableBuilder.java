package oracle.javatools.db.informix;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.Table;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.jdbc.JdbcTableBuilder;
import oracle.javatools.util.ModelUtil;

/**
 * Reads Informix column metadata through JDBC and corrects the sizes, scales and defaults the
 * driver reports.
 */
public class InformixTableBuilder extends JdbcTableBuilder<Table>
{
	public InformixTableBuilder(JdbcDatabase database, String name)
	{
		super(database, name);
	}

	/**
	 * Informix has extra type attributes that we want to handle.
	 *
	 * @see oracle.javatools.db.jdbc.JdbcTableBuilder#createDataTypeAttributes(oracle.javatools.db.DBObject, oracle.javatools.db.Column, oracle.javatools.db.datatypes.DataType, java.lang.Long, java.lang.Long, java.lang.String)
	 */
	protected Map<String, Object> createDataTypeAttributes(Table parent, Column probableColumn, DataType dataType, Long columnSize, Long decimalDigits, String remarks)
	{
		Map<String, Object> result = super.createDataTypeAttributes(parent, probableColumn, dataType, columnSize, decimalDigits, remarks);
		if (dataType != null)
		{
			String name = dataType.getName();
			if ("VARCHAR".equals(name) || "NVARCHAR".equals(name))
			{
				if (columnSize != null)
				{
				  // Data returned for columnSize seems to be incorrect in cases where size > 255. Seems that the driver treats the maximum allowed length as a signed int16.
				  // It seems that some of the 16 bits are reused to provide extra size information. Pulling off the 8 high bits that are used to reserve information on the byte needed to
				  // store the size.

				  long sizeResult = columnSize < 0 ? columnSize + 65536 : columnSize;

				  // The high byte becomes "reserve" and the low byte "size". For example, 2600
				  // gives reserve 10 and size 40, and -1 is first shifted to 65535, giving reserve
				  // 255 and size 255.
				  long reserveValue = sizeResult / 256;

				  long remainingSize = sizeResult - reserveValue * 256;

				  result.put("size", remainingSize);
				  result.put("reserve", reserveValue);
				}
			}
			else if ("INTERVAL".equals(name) || "DATETIME".equals(name))
			{
				// Data returned for decimal digits seems to be incorrect, using column size. Seems that things like data type lengths are encoded into the temporal datatype length.
				// 8 bits set aside for extra functionality, 4 bits reserved for a start and and end time type and a bit reserved for seeing if there is an extra scale & precision.
				// actual decimal returned for size seems to be 0x<1 byte extra><1 byte storage><1 byte indicator><1 byte start -- 4 bits, end 4 bits>

				// Comment: 4 bit seems to be set aside for type information
				if (columnSize != null)
				{
					// Everything above the low byte is the precision. The low byte splits into a
					// start nibble and an end nibble. For example, 4111 gives precision 16, start
					// 0 and end 15, so the scale is 5.
					int storageVal = columnSize.intValue() / 256;
					int startVal = (columnSize.intValue() - storageVal * 256) / 16;
					int endVal = (columnSize.intValue() - storageVal * 256 - startVal * 16);

					result.put("from", getTimeTypeName(startVal));
					result.put("to", getTimeTypeName(endVal));
					result.put("precision", storageVal);

					// An end value of 10 or less means no fractional part, so any scale set by the
					// superclass is dropped.
					if (endVal > 10)
					{
						result.put("scale", endVal - 10);
					}
					else
					{
						result.remove("scale");
					}
				}
			}
			else if ("DECIMAL".equals(name))
			{
				// A reported scale of 255 is treated as unset rather than as a real scale.
				if (decimalDigits != null && decimalDigits.equals(255L))
				{
					// Decimal digits seems to not be specified for decimals, but a value of 255 seems to be returned. Arbitrarily removing this.
					result.remove("scale");
				}
			}
		}
		return result;
	}

	/**
	 * Helper function to turn a byte returned for a time field in to the type.
	 *
	 * @param time Byte representing a time.
	 * @return Name of the time type.
	 */
	public static String getTimeTypeName(int time)
	{
		String name;
		// Expects a value from 0 to 15. Values 0 to 10 map pairwise onto units 0 to 5 (for example
		// 10 gives 5), and anything above 10 gives unit 6.
		if (time > 10)
		{
			name = InformixDataTypeUsageValidator.TIME_UNITS[6];
		}
		else
		{
			name = InformixDataTypeUsageValidator.TIME_UNITS[time / 2];
		}
		return name;
	}


	/**
	 * The oracle.javatools driver doesnt syntatically import default values, so we need to grid these attributes manually.
	 * @param table
	 */
	@Override
	protected void addExtraColumnAttributes(Table table)
	{
		// If the catalog query fails this map is empty, and every column is left as the driver
		// built it.
		Map<String, ColumnAttributes> colAttributes = getColAttributes(table.getName());
		for (Column column : table.getColumns())
		{
			ColumnAttributes attributes = colAttributes.get(column.getName());
			if (attributes != null)
			{
				if (ModelUtil.hasLength(attributes.getDefault()))
				{
					column.setDefault(attributes.getDefault());
				}
				// isNull() returns the not-null flag, so this can only set not-null and never
				// clears it.
				if (attributes.isNull())
				{
					column.setNotNull(attributes.isNull());
				}
				DataTypeUsage dataTypeUsage = attributes.getDataTypeUsage();
				if(dataTypeUsage != null)
				{
					column.setDataTypeUsage(dataTypeUsage);
				}
			}
		}
	}

	/**
	 * Maps the delete rule returned by the driver: 0 means cascade, anything else means no action.
	 * @param deleteRule
	 * @return the referential action for the delete rule
	 */
	@Override
	protected FKConstraint.ReferentialAction getFkOnDeleteAction(short deleteRule)
	{
		FKConstraint.ReferentialAction action;
		if (deleteRule == 0)
		{
			action = FKConstraint.ReferentialAction.CASCADE;
		}
		else
		{
			action = FKConstraint.ReferentialAction.NO_ACTION;
		}
		return action;
	}


	/**
	 * This attempts to extract column properties on a table by table basis, whether the column can be null and what its default value is. This will only
	 * be called after a table object has been validated/created, so we can grab table properties.
	 * @param tableName Name of the table.
	 * @return Column attributes for each column found in the table.
	 */
	private Map<String, ColumnAttributes> getColAttributes(String tableName)
	{
		final Map<String, ColumnAttributes> m_colAttribs = new HashMap<String, ColumnAttributes>();
		final JdbcDatabase db = getDatabase();
		// The left outer join keeps columns that have no sysdefaults row; their default comes back
		// null.
		final QueryWrapper wrap = new QueryWrapper(db, "SELECT     sc.colname, coltype, sd.default FROM (syscolumns sc LEFT OUTER JOIN sysdefaults sd on (sd.tabid = sc.tabid and sc.colno = sd.colno)) join systables st on (st.tabid = sc.tabid) where st.tabname = ?", new Object[] { tableName });
		QueryWrapper.QueryRunnable runnable = new QueryWrapper.QueryRunnable()
		{
			@Override
			public void processResultSet(ResultSet resultSet) throws DBException
			{
				try
				{
					while (resultSet.next())
					{
						final ColumnAttributes attributes = new ColumnAttributes();
						final String colName = resultSet.getString(1);
						if (ModelUtil.hasLength(colName))
						{
							attributes.setName(colName);
						}
						final String colTypeNum = resultSet.getString(2);
						if (ModelUtil.hasLength(colTypeNum))
						{
							final Integer intVal = new Integer(colTypeNum);
							// Only codes of 0x100 or above can mark a column not null or give it a ROW
							// type. 0xC2E and 0x80D are excluded from not-null.
							if (intVal >= 0x100)
							{
								if (intVal != 0xC2E && intVal != 0x80D)
								{
									attributes.setNotNull(true);
								}
								if (intVal == 0x1016)
								{
									final String rowT = db.normaliseDataTypeName("ROW");
									final DataType dt = db.getOrCreateDataType(rowT);
									if (dt != null)
									{
										final DataTypeUsage typeUsage = dt.createUsage(Collections.singletonMap("name", rowT));
										attributes.setDataTypeUsage(typeUsage);
									}
								}
							}
						}
						final String column_default = resultSet.getString(3);
						if (ModelUtil.hasLength(column_default))
						{
							attributes.setDefault(column_default);
						}
						// A repeated column name replaces the earlier entry.
						m_colAttribs.put(colName, attributes);
					}
				}
				catch (SQLException sqle)
				{
					wrap.throwDBException(sqle);
				}
			}
		};

		try
		{
			wrap.executeQuery(runnable);
		}
		catch (DBException dbe)
		{
			// Failures are logged, not thrown, and whatever rows were read before the failure are
			// still returned.
			getLogger().log(Level.WARNING, "Couldn't build extra column attributes for {0}: {1}", new String[] { tableName, dbe.getMessage() });
		}

		return m_colAttribs;
	}

	/**
	 * Controller class for attributes that potentially appear on column objects.
	 */
	private class ColumnAttributes
	{
		private String m_name;
		private String m_default;
		private boolean m_notNull;
		private DataTypeUsage m_dtu;

		public void setName(String name)
		{
			m_name = name;
		}

		public String getName()
		{
			return m_name;
		}

		/**
		 * The caller must pass non-null text; it only calls this with text that has length.
		 */
		public void setDefault(String s)
		{
			// grid rid of prefixed "default" text and null characters.
			boolean hasNul = false;
			for (int i = 0; i < s.length(); i++)
			{
				if (s.charAt(i) == 0x0)
				{
					hasNul = true;
					break;
				}
			}
			if (!hasNul)
			{
				if (s.indexOf(' ') != -1)
				{
					// Keeps the text after the first space and drops its final character.
					s = s.substring(s.indexOf(' ') + 1, s.length() - 1);
				}
				// Don't wrap number values with quotes default values
				try
				{
					// The parsed value is discarded; parsing only decides whether the default
					// stays bare or gets quoted.
					BigDecimal num = new BigDecimal(s.trim());
				}
				catch (NumberFormatException nfe)
				{
					s = "'" + s.trim() + "'";
				}
			}
			else
			{
				// Text containing a NUL is quoted whole. The trims remove NULs only at the ends.
				s = "'" + s.trim() + "'";
			}
			m_default = s.trim();
		}

		public String getDefault()
		{
			return m_default;
		}

		public void setNotNull(boolean val)
		{
			m_notNull = val;
		}

		public boolean isNull()
		{
			return m_notNull;
		}

		public void setDataTypeUsage(DataTypeUsage dtu)
		{
			m_dtu = dtu;
		}

		public DataTypeUsage getDataTypeUsage()
		{
			return m_dtu;
		}
	}

}
