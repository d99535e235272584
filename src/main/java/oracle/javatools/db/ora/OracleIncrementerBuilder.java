package oracle.javatools.db.ora;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.AbstractIncrementer;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.execute.QueryWrapper;

/**
 * Base class for builders of AbstractIncrementers.
 */
public abstract class OracleIncrementerBuilder<T extends AbstractIncrementer> extends OracleDBObjectBuilder<T> {

	OracleIncrementerBuilder(BaseOracleDatabase database, String builtType) {
		super(database, builtType);
	}

	protected boolean canBuildComponents() {
		return true;
	}

	/**
	 * Fill in the properties that are applicable even for an auto increment field.
	 *
	 * @param incrementer
	 * @throws DBException
	 */
	@AbstractDBObjectBuilder.PropertyBuilder({
			"minValue", "maxValue", "incrementBy", "cacheFlag",
			"cacheSize", "cycleFlag", "orderFlag", "lastNumber"
	})
	public void fillInIncrementProperties(AbstractIncrementer incrementer) throws DBException {
		// rather than specifically testing for particular parents
		// we build from any SchemaObject, since it holds info about its schema
		if(DBUtil.getUppermostParent(incrementer) instanceof SchemaObject)	{
			SchemaObject so = (SchemaObject) DBUtil.getUppermostParent(incrementer);
			// Binds are schema and incrementer name, matching SEQUENCE_OWNER and SEQUENCE_NAME in
			// the query.
			final QueryWrapper wrap = getDatabase().newQueryWrapper(so, getSequenceQuery(), so.getSchema(), incrementer.getName());

			wrap.executeQuery(new QueryWrapper.QueryRunnable() {
				@Override
				public void processResultSet(ResultSet result) throws DBException {
					try {
						// With no matching sequence row, all properties stay as they were.
						if(result.next()) {
							BigDecimal minb = result.getBigDecimal(1); // sequence attribute is type NUMBER.
							BigDecimal maxb = result.getBigDecimal(2); // sequence attribute is type NUMBER.
							BigDecimal incb = result.getBigDecimal(3); // sequence attribute is type NUMBER.
							String cycleFlag = result.getString(4);
							String orderFlag = result.getString(5);
							BigDecimal cacheBig = result.getBigDecimal(6); // sequence attribute is type NUMBER.
							BigDecimal last = result.getBigDecimal(7); // sequence attribute is type NUMBER.
							// Values are read as BigDecimal because NUMBER sequence bounds can
							// exceed the long range, then truncated to BigInteger.
							BigInteger min = (minb == null) ? null : minb.toBigInteger();
							BigInteger max = (maxb == null) ? null : maxb.toBigInteger();
							BigInteger inc = (incb == null) ? null : incb.toBigInteger();
							BigInteger lastInt = (last == null) ? null : last.toBigInteger();
							BigInteger cache = null;

							// caching is on when CACHE_SIZE is present and non-zero.
							if((cacheBig != null) && (cacheBig.intValue() != 0)) {
								// cache flag is Y
								incrementer.setCacheFlag(true);
								cache = cacheBig.toBigInteger();
							}
							else {
								// cache flag is N
								incrementer.setCacheFlag(false);
							}

							incrementer.setMinValue(min);
							incrementer.setMaxValue(max);
							incrementer.setIncrementBy(inc);
							// A null flag, as returned by the Oracle Lite query, becomes false.
							incrementer.setCycleFlag("Y".equalsIgnoreCase(cycleFlag));
							incrementer.setOrderFlag("Y".equalsIgnoreCase(orderFlag));
							incrementer.setCacheSize(cache);
							incrementer.setLastNumber(lastInt);
						}
					}
					catch(SQLException se) {
						wrap.throwDBException(so, se);
					}
				}
			});
		}
	}

	/**
	 * Get appropriate query for getting sequence properties. Depends on db type, since
	 * the Oracle Lite query selects NULL for the flags, cache size and last number.
	 *
	 * @return
	 */
	private String getSequenceQuery() {
		String query;

		if("Oracle Lite".equals(getDatabase().getDatabaseType())) {
			// Oracle Lite query must respect db characteristics.
			query = "SELECT /*OracleDictionaryQueries.ALL_OLITE_SEQUENCE_QUERY*/\n" +
					"       MIN_VALUE, MAX_VALUE, INCREMENT_BY, NULL, NULL, NULL, NULL " +
					"FROM SYS.ALL_SEQUENCES S WHERE SEQUENCE_OWNER = ? AND SEQUENCE_NAME = ?";
		}
		else {
			query =
					"SELECT /*OracleDictionaryQueries.ALL_ORACLE_SEQUENCE_QUERY*/\n" +
					"       MIN_VALUE, MAX_VALUE, INCREMENT_BY, CYCLE_FLAG, ORDER_FLAG, CACHE_SIZE, LAST_NUMBER " +
					"FROM SYS.ALL_SEQUENCES S WHERE SEQUENCE_OWNER = ? AND SEQUENCE_NAME = ? ";
		}

		return query;
	}
}
