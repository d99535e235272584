package oracle.javatools.db.informix;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.View;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.jdbc.JdbcViewBuilder;

public class InformixViewBuilder extends JdbcViewBuilder
{

	/**
	 * View text is stored across several rows, so seqno ordering is what keeps the concatenated
	 * text in sequence.
	 */
	private static final String VIEW_TEXT_QUERY =
					" select" +
					" v.viewtext " +
					" from sysviews v join systables t on ( t.tabid = v.tabid ) " +
					" where t.tabname = ? and t.owner = ? " +
					" order by v.seqno ";

	public InformixViewBuilder(InformixDatabaseImpl informixDatabase, String name)
	{
		super(informixDatabase, name);
	}

	@Override
	@AbstractDBObjectBuilder.PropertyBuilder("SQLQuery")
	public void buildQuery(final View view) throws DBException
	{
		final StringBuffer buffer = new StringBuffer();
		final QueryWrapper wrap = new QueryWrapper(getDatabase(),VIEW_TEXT_QUERY,new Object[] {view,view.getSchema()});
		wrap.executeQuery(new QueryWrapper.QueryRunnable() {
			@Override
			public void processResultSet(ResultSet rs) throws DBException
			{
				try
				{
					while (rs.next())
					{
						buffer.append(rs.getString(1));
					}
				}
				catch (SQLException sqle)
				{
					wrap.throwDBException(view,sqle);
				}
			}
		});
		// Trimming first lets a semicolon followed by whitespace still be stripped before parsing.
		// No rows gives an empty query string.
		String queryString = buffer.toString().trim();
		if (queryString.endsWith(";"))
		{
			queryString = queryString.substring(0,queryString.length()-1);
		}
		decodeQueryString(queryString,view);
	}

	@Override
	protected Map<String, Object> createDataTypeAttributes(View parent, Column probableColumn, DataType dataType, Long columnSize, Long decimalDigits, String remarks)
	{
		// Applies the same corrections as InformixTableBuilder, so a view column reports the same
		// size, reserve, from, to, precision and scale as the table column behind it.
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
					int storageVal = columnSize.intValue() / 256;
					int startVal = (columnSize.intValue() - storageVal * 256) / 16;
					int endVal = (columnSize.intValue() - storageVal * 256 - startVal * 16);

					result.put("from", InformixTableBuilder.getTimeTypeName(startVal));
					result.put("to", InformixTableBuilder.getTimeTypeName(endVal));
					result.put("precision", storageVal);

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
	 * Pattern used to split CREATE VIEW text into name, column list, select body and the optional
	 * check and read-only clauses.
	 */
	@Override
	protected String getQuerySearchString() {
		return "CREATE VIEW <name ?.> [(<cols {^)}...>)] AS <select {^{WITH CHECK OPTION|WITH READ ONLY}}...> <check [WITH CHECK OPTION]> <readOnly [WITH READ ONLY]>";
	}

	@Override
	public boolean canBuildEditableObject() {
		return true;
	}
}
