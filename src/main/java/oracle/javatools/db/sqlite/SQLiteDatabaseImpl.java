/*
 * Describes an SQLite file as a JDBC DDL database. It takes its user name from the file name in
 * the connection URL, and that name also serves as the catalog and as the schema name, so no
 * schema list is loaded. It registers the table, view and trigger builders, and it compares names
 * without regard to case unless a name is quoted. It also treats the SQLite driver's "not yet
 * implemented" metadata errors as unsupported operations.
 */
package oracle.javatools.db.sqlite;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Map;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.execute.ConnectionWrapper;
import oracle.javatools.db.jdbc.JdbcDDLDatabase;
import oracle.javatools.db.plsql.Trigger;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.util.ModelUtil;

/**
 * SQLite database implementation.
 */
public class SQLiteDatabaseImpl extends JdbcDDLDatabase implements SQLiteDatabase
{
    /**
     * With NYI, this lets isUnsupportedOperation recognise an SQLException thrown from inside the
     * SQLite driver's metadata class.
     */
    private static final String METADATA_CLASSNAME = "org.sqlite.MetaData";
    private static final String NYI = "not yet implemented";

    /**
     * Type names as SQLite DDL may spell them, visible to the rest of the package.
     */
    static final String SQLITE_BLOB = "BLOB";
    static final String SQLITE_BFILE = "BFILE";
    static final String SQLITE_BINARY_DOUBLE = "BINARY_DOUBLE";
    static final String SQLITE_BINARY_FLOAT = "BINARY_FLOAT";
    static final String SQLITE_CHAR = "CHAR";
    static final String SQLITE_CHAR_VARYING = "CHAR VARYING";
    static final String SQLITE_CHARACTER = "CHARACTER";
    static final String SQLITE_CHARACTER_VARYING = "CHARACTER VARYING";
    static final String SQLITE_CLOB = "CLOB";
    static final String SQLITE_DATE = "DATE";
    static final String SQLITE_DEC = "DEC";
    static final String SQLITE_DECIMAL = "DECIMAL";
    static final String SQLITE_DOUBLE_PRECISION = "DOUBLE PRECISION";
    static final String SQLITE_FLOAT = "FLOAT";
    static final String SQLITE_INT = "INT";
    static final String SQLITE_INTEGER = "INTEGER";
    static final String SQLITE_LONG = "LONG";
    static final String SQLITE_LONG_RAW = "LONG RAW";
    static final String SQLITE_LONG_VARCHAR = "LONG VARCHAR";
    static final String SQLITE_NATIONAL_CHAR = "NATIONAL CHAR";
    static final String SQLITE_NATIONAL_CHAR_VARYING = "NATIONAL CHAR VARYING";
    static final String SQLITE_NATIONAL_CHARACTER = "NATIONAL CHARACTER";
    static final String SQLITE_NATIONAL_CHARACTER_VARYING = "NATIONAL CHARACTER VARYING";
    static final String SQLITE_NCHAR = "NCHAR";
    static final String SQLITE_NCHAR_VARYING = "NCHAR VARYING";
    static final String SQLITE_NCLOB = "NCLOB";
    static final String SQLITE_NUMBER = "NUMBER";
    static final String SQLITE_NUMERIC = "NUMERIC";
    static final String SQLITE_NVARCHAR2 = "NVARCHAR2";
    static final String SQLITE_RAW = "RAW";
    static final String SQLITE_REAL = "REAL";
    static final String SQLITE_ROWID = "ROWID";
    static final String SQLITE_SMALLINT = "SMALLINT";
    static final String SQLITE_TIMESTAMP = "TIMESTAMP";
    static final String SQLITE_UROWID = "UROWID";
    static final String SQLITE_VARCHAR = "VARCHAR";
    static final String SQLITE_VARCHAR2 = "VARCHAR2";

    public SQLiteDatabaseImpl(String name,String user,Connection connection)
    {
        super(name,user,connection);
    }

    /**
     * Called with a failure from deleting an object; it either swallows the failure or rethrows
     * it.
     */
    protected void processDeleteException(DBException e, SystemObject object) throws DBException {
        // ignore errors on a trigger that mention the trigger's name
        if ((object instanceof Trigger) && e.getMessage().contains(object.getName())) {
            return;
        }

        // Any other failure, or a trigger error that does not name the trigger, reaches the caller
        // unchanged.
        throw e;

    }   // end processDeleteException

    /**
     * Adds no entries to the map: the single schema name comes from queryCurrentSchemaName
     * instead.
     */
    @Override
    protected void populateSchemas(Map<String, Schema> schemaMap_) throws DBException
    {
        /* no-op */
    }

    protected String queryCurrentUserName() throws DBException
    {
        // The lookup runs as a callable through a ConnectionWrapper on this database, labelled
        // with the GET_USER_NAME bundle text.
        ConnectionWrapper localWrapper = new ConnectionWrapper(this, APIBundle.get("GET_USER_NAME"));
        String rawUserName = localWrapper.call(localWrapper.new SQLCallable<String>() {
            @Override
            public String call() throws SQLException
            {
                // Stays null when there is no metadata or no URL, which sends the caller to the
                // vendor-name fallback.
                String databaseDirName = null;
                Connection conn = getConnection();
                DatabaseMetaData dbmd = conn.getMetaData();
                if (dbmd != null)
                {
                    // Splitting on '\', '/' and ':' leaves the file name as the last token. For
                    // example, jdbc:sqlite:/data/shop.db gives shop.db, then shop, then SHOP;
                    // jdbc:sqlite::memory: gives MEMORY, because split drops the trailing empty
                    // token.
                    final String connectUrl = conn.getMetaData().getURL();
                    if (connectUrl != null) {
                        /*  Retrieve the <file_name> substring from these patterns
                         *      jdbc:sqlite:<file_name>
                         *      jdbc:sqlite:/<absolute_file_name>
                         *      jdbc:sqlite:../<relative_file_name>
                         *      jdbc:sqlite:c:\<absolute_file_name>
                         */
                        final String[] names = connectUrl.split("[\\\\/:]");
                        
                        /*  The last token in the split can be the <file_name> */

                        String name = names[names.length - 1];

                        /*  Drop everything from the first dot in the file name on */
                        int period = name.contains(".") ? name.indexOf(".") : name.length();

                        /*  Return the name of the file */
                        databaseDirName = name.substring(0, period);
                        // Upper case matches the way getUpperName folds unquoted names for
                        // comparison.
                        databaseDirName = databaseDirName.toUpperCase();
                    }
                }
                return databaseDirName;
            }
        });

        /*  This is the fallback return case:  vendor name */
        if (rawUserName == null || rawUserName.length() == 0) {
            // Reached when the lookup returns null, or when the file name starts with a dot, as in
            // .db, which leaves an empty string; the result is then SQLITE.
            rawUserName = "SQLite".toUpperCase();
        }

        return rawUserName;
    }

    /**
     * The catalog, the schema and the user are all the same file-derived name.
     */
    protected String queryCatalog()
    {
        return getUserName();
    }

    @Override
    protected String queryCurrentSchemaName() throws DBException
    {
        return getUserName();
    }

    /**
     * The schema is only a label made from the file name, so the DDL run on the file does not
     * name it.
     */
    @Override
    protected boolean isSchemaNamedInDDL()
    {
        return false;
    }

    /**
     * The catalog is read once and handed to the table and view builders; the trigger builder does
     * not take one.
     */
    @Override
    protected void registerBuilders()
    {
        String catalog = getCatalog();
        registerBuilder("TABLE",new SQLiteTableBuilder(this,catalog));
        registerBuilder("VIEW",new SQLiteViewBuilder(this,catalog));
        registerBuilder("TRIGGER",new SQLiteTriggerBuilder(this));          
    }

    /**
     * Both names are folded first, so orders and ORDERS match, while a quoted "orders" keeps its
     * case.
     */
    @Override
    protected boolean tableMatches(String name, String otherName) {
        return super.tableMatches(getUpperName(name),getUpperName(otherName));
    }

    /**
     * An object qualifies when its type is allowed and its name equals the criteria name after
     * both are folded by getUpperName.
     */
    protected <T extends SystemObject> boolean isRequestedObject(T obj, DBObjectCriteria<T> cri)
    {
        return cri.isAllowedType(obj.getType())
            && ModelUtil.areEqual(getUpperName(obj.getName()),getUpperName(cri.getName()));
    }

    /**
     * Returns null as is and leaves quoted names alone; any other name is upper-cased, so Emp
     * becomes EMP but "Emp" stays "Emp".
     */
    private String getUpperName(String name)
    {
        return name == null || name.startsWith("\"") ? name : name.toUpperCase();
    }   // end getUpperName

    /**
     * Also counts as unsupported an exception whose top stack frame is in org.sqlite.MetaData and
     * whose message is exactly NYI.
     */
    @Override
    public boolean isUnsupportedOperation(SQLException ex) {
        return super.isUnsupportedOperation(ex)
            || (METADATA_CLASSNAME.equals(ex.getStackTrace()[0].getClassName())
                && NYI.equals(ex.getMessage()));
    }
}   // end SQLiteDatabaseImpl
