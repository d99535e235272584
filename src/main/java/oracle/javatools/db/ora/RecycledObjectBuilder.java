/*
 * Fills in a recycle bin entry from one dictionary row. getQueryWrapper chooses between the DBA
 * form and the ordinary form of the query. The fourteen columns of the first row map in order onto
 * the entry's properties, and any further rows are ignored.
 */
package oracle.javatools.db.ora;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.javatools.db.DBException;
import oracle.javatools.db.IdentifierBasedID;
import oracle.javatools.db.execute.QueryWrapper;

/**
 * A builder for recycled objects
 */
class RecycledObjectBuilder extends OracleDBObjectBuilder<RecycledObject> {
    /**
     * The flag value checked in the undrop and purge columns. Any other text, including null,
     * means false.
     */
    public static final String YES = "YES";
    private Boolean m_sysDBA;

    public RecycledObjectBuilder(BaseOracleDatabase database) {
        super(database, "RECYCLEBIN");
    }

    /**
     * When the query returns no row, the entry is left as it was.
     */
    protected void fillInObject(final RecycledObject recycled) throws DBException {
        QueryWrapper wrap = getQueryWrapper(recycled);
        wrap.executeQuery(new QueryWrapper.QueryRunnable() {
            public void processResultSet(ResultSet rs) throws DBException {
                try {
                    if ( rs.next()) {
                        String originalName = rs.getString(1);
                        recycled.setOriginalName(originalName);
                        String operation = rs.getString(2);
                        // Enum.valueOf needs the operation text to match a constant name exactly.
                        // Null or unknown text throws an exception instead of setting a value.
                        recycled.setOperation(RecycledObject.Operation.valueOf(operation));
                        String originalType = rs.getString(3);
                        recycled.setOriginalType(originalType);
                        String tablespaceName = rs.getString(4);
                        recycled.setTablespaceName(tablespaceName);
                        String createTime = rs.getString(5);
                        recycled.setCreateTime(createTime);
                        String dropTime = rs.getString(6);
                        recycled.setDropTime(dropTime);
                        // JDBC getLong returns 0 for SQL NULL, so a missing SCN is stored as 0,
                        // not null.
                        Long dropScn = rs.getLong(7);
                        recycled.setDropSCN(dropScn);
                        String partitionName = rs.getString(8);
                        recycled.setPartitionName(partitionName);
                        String canUndrop = rs.getString(9);
                        recycled.setCanUndrop(YES.equals(canUndrop));
                        String canPurge = rs.getString(10);
                        recycled.setCanPurge(YES.equals(canPurge));
                        int space = rs.getInt(11);
                        recycled.setSpace(space);
                        int relatedId = rs.getInt(12);
                        // The related, base and purge IDs are all typed with the original type and
                        // bound to this database. getInt yields 0 for a null column, so a missing
                        // ID becomes ID 0 rather than no ID.
                        recycled.setRelatedObjectID(new IdentifierBasedID(originalType, relatedId, getDatabase()));
                        int baseId = rs.getInt(13);
                        recycled.setBaseObjectID(new IdentifierBasedID(originalType, baseId, getDatabase()));
                        int purgeId = rs.getInt(14);
                        recycled.setPurgeObjectID(new IdentifierBasedID(originalType, purgeId, getDatabase()));
                    }
                } catch (SQLException e) {
                    wrap.throwDBException(recycled,e);
                }
            }
        });
    }
    
    private QueryWrapper getQueryWrapper(RecycledObject object) {
        BaseOracleDatabase db = getDatabase();
        // The DBA query is given the object's schema as an extra argument. The ordinary query
        // receives only the object.
        if (db.getDictionaryQueries().useDBAViews()) {
            return db.newQueryWrapper(object, OracleDictionaryQueries.DBA_RECYCLED_OBJECT_QUERY, object, object.getSchema());
        }
        else {
            return db.newQueryWrapper(object, OracleDictionaryQueries.RECYCLED_OBJECT_QUERY, object);
        }
    }
}
