/*
 * Fills in the typeCode and collectionType properties of a PL/SQL type. It runs one dictionary
 * query bound to the type's schema and the type itself, then copies the first row into the type.
 */
package oracle.javatools.db.ora;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.DBException;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.plsql.Type;

/**
 * An Oracle-specific implementation of the {@link Type} builder.
 */
public class OracleObjectTypeBuilder extends PlSqlSourceBuilder<Type> {

	// Result set column indexes of the type info query
	private static final int TQ_SELECT_TYPECODE = 1;
	/**
	 * This column comes from a scalar subquery on ALL_COLL_TYPES, so it is null for a type that is
	 * not a collection.
	 */
	private static final int TQ_SELECT_COLLTYPE = 2;

	public OracleObjectTypeBuilder(BaseOracleDatabase database) {
		super(database, "TYPE");
	}

	@AbstractDBObjectBuilder.PropertyBuilder(value={"collectionType","typeCode"})
	public void fillInTypeInfo(final Type type) throws DBException {
		 final QueryWrapper wrap = getDatabase().newQueryWrapper(type,
				 "SELECT /*OracleDictionaryQueries.ALL_OBJECT_TYPE_ORACLE8_QUERY*/\n       T.TYPECODE ,      (SELECT CT.COLL_TYPE         FROM SYS.ALL_COLL_TYPES CT         WHERE CT.OWNER = T.OWNER         AND CT.TYPE_NAME = T.TYPE_NAME) COLLTYPE FROM   SYS.ALL_TYPES T WHERE  T.OWNER = ? AND T.TYPE_NAME = ? ",
				 type.getSchema(),type);
		 wrap.executeQuery(new QueryWrapper.QueryRunnable(){
			@Override
			public void processResultSet(ResultSet set) throws DBException {
				try {
					// Only the first row is read; if the type is missing, neither setter runs and
					// both properties keep their earlier values.
					if(set.next()){
						String typeCode = set.getString(TQ_SELECT_TYPECODE);
						type.setTypeCode(typeCode);
						String collectionType = set.getString(TQ_SELECT_COLLTYPE);
						type.setCollectionType(collectionType);
					}
				} catch (SQLException e) {
					wrap.throwDBException(type,e);
				}
			}});
			
	}
	
}
