package oracle.javatools.db.SQLServer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import oracle.javatools.db.CascadeRequiredException;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectBuilder;
import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.jdbc.JdbcDDLDatabase;

/**
 * SQL Server database implementation.
 */
public class SQLServerDatabaseImpl extends JdbcDDLDatabase implements SQLServerDatabase{
    /**
     * Create a new instance
     * @param connection Database connection
     */
    public SQLServerDatabaseImpl(String dbid, String vendor, Connection connection) {
        super(dbid, vendor, connection);
    }

    @Override
    public boolean catalogIsSchema() {
        // SQL Server catalogs are databases that contain schemas, so a catalog name is never
        // treated as a schema name here.
        return false;
    }

    /**
     * @see oracle.javatools.db.jdbc.JdbcDatabase#registerBuilders()
     */
    @Override
    protected void registerBuilders() {
        // Only these three object types get SQL Server specific builders; all other types fall
        // back to whatever the base class registers.
        registerBuilder("SYNONYM",new SQLServerSynonymBuilder(this));
        registerBuilder("TABLE",new SQLServerTableBuilder(this));
        registerBuilder("VIEW",new SQLServerViewBuilder(this));

    }

    /**
     * @see oracle.javatools.db.jdbc.JdbcDatabase#normaliseDataTypeName(java.lang.String)
     */
    @Override
    public String normaliseDataTypeName(String typeName) {
        // Example: " int identity() " becomes "INT", since the identity marker goes first and the
        // empty parentheses left after it go next.
        return typeName.trim().toUpperCase().replaceAll(" IDENTITY", "").
        		replaceAll("\\(\\)", ""); // remove empty size specification
    }

    /**
     * SQL Server reports defaults wrapped in parentheses, so "((0))" becomes "0"; every
     * parenthesis is removed, including any inside a function call default.
     */
    @Override
    public String normaliseDefaultValue(DataType dt,String value) {
	// remove parenthesis around default values
	return value.replaceAll("\\(", "").replaceAll("\\)","");
    }

    /**
     * Error code 3726 is turned into a CascadeRequiredException so callers can retry with cascade;
     * any other cause, or a cause that is not an SQLException, rethrows the original exception
     * unchanged.
     */
    protected void processDeleteException(DBException de,SystemObject obj)
    throws DBException {
        Throwable cause = de.getCause();
        if(cause instanceof SQLException) {
            int errorCode = ((SQLException)cause).getErrorCode();
            if(errorCode==3726) {
                throw new CascadeRequiredException(obj,((SQLException)cause).getMessage());
            }
        }
	// in all other cases finish with throwing original exception
        throw de;
    }

    /**
     * @see oracle.javatools.db.jdbc.JdbcDatabase#listObjectsImpl(oracle.javatools.db.DBObjectCriteria)
     */
    @Override
    protected <T extends SystemObject> Collection<T> listObjectsImpl(DBObjectCriteria<T> criteria) throws DBException {
        // Synonyms are listed by a separate dictionary query and appended to the objects the base
        // class already found for this criteria, unless it found them too.
        Collection retval = super.listObjectsImpl(criteria);
        if(criteria.isAllowedType("SYNONYM")) {
            DBObjectBuilder builder = getBuilderForType("SYNONYM");
            final Schema schema = findSchema(criteria.getSchemaName());
            // With no synonym builder registered, no synonyms are added even if the criteria
            // allows them.
            if(builder!=null) {
                final QueryWrapper wrap = new QueryWrapper(this,
                    SQLServerDictionaryQueries.SYNONYM_LIST_QUERY,
                    new Object[] {schema,criteria.getName()!=null ? criteria.getName() :
                        (criteria.getNameLike()!=null ? criteria.getNameLike() : "%")});
                wrap.executeQuery(new QueryWrapper.QueryRunnable() {
                    @Override
                    public void processResultSet(ResultSet rs) throws DBException {
                        try {
                            while(rs.next()) {
                                String name = rs.getString(1);
                                // Each row yields a synonym found or created by name in the
                                // requested schema, so repeated listings reuse the same object
                                // (the one the base class listed too, if it did); an exact name,
                                // bound to LIKE, keeps only its own synonym.
                                SystemObject obj = findOrCreateObject("SYNONYM",null,schema,name,null);
                                if((criteria.getName()==null || tableMatches(name,criteria.getName()))
                                   && retval.stream().noneMatch(o -> o==obj)) {
                                    retval.add(obj);
                                }
                            }
                        } catch (SQLException e) {
                            wrap.throwDBException(e);
                        }
                    }
                });
            }
        }
        return retval;
    }


}
