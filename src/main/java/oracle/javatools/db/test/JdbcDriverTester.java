package oracle.javatools.db.test;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * Utility for testing capabilities of a JDBC driver. Invoke JdbcDriverTester with the
 * path to a properties file containing the required connection properties; 
 * JdbcDriverTester will attempt to connect to the database and perform a number of 
 * JDBC calls, printing the results to stdout.
 * <p>
 * JdbcDriverTester supports a limited set of properties:
 * <ul>
 * <li><strong>driver</strong>: The class name of the JDBC driver to use.</li>
 * <li><strong>url</strong>: The JDBC URL for the connection.</li>
 * <li><strong>owner_schema</strong>: The schema for which to fetch tables. If this property is 
 *     not specified and the driver supports schemas, JdbcDriverTester will attempt
 *     to fetch the current user name via {@link DatabaseMetaData#getUserName()}.</li>
 * </ul>
 * Other properties will be passed to JDBC to be used as connection properties. 
 * Consult your JDBC driver's documentation for more information about connection properties 
 * that might be supported by your driver.
 * </p>
 * 
 * At least the <strong>driver</strong> and <strong>url</strong> properties must be specified.
 * <p>
 * The test performed is roughly as follows:
 * <ul>
 * <li>{@link Connection#getCatalog()}</li>
 * <li>{@link DatabaseMetaData#getDriverName()}</li>
 * <li>{@link DatabaseMetaData#getDriverVersion()}</li>
 * <li>{@link DatabaseMetaData#getSchemas()}</li>
 * <li>{@link DatabaseMetaData#getUserName()}, if the driver supports schemas and
 * no owner_schema property was specified in the properties file</li>
 * <li>{@link DatabaseMetaData#getTableTypes()}</li>
 * <li>{@link DatabaseMetaData#getTables(String, String, String, String[])} with no table name 
 * filter and an object type filter specifying a single type (i.e. a table type returned in the 
 * previous call)</li>
 * <li>{@link DatabaseMetaData#getColumns(String, String, String, String)} with no column name
 * filter, called for the tables returned in the previous call</li>
 * </ul>
 * </p>
 *
 */
public final class JdbcDriverTester {
    
    private static final String URL_KEY = "url";
    private static final String DRIVER_KEY = "driver";
    private static final String SCHEMA_KEY ="owner_schema";
    
    private String _url;
    private Driver _driver;
    private Properties _props;
    private String _schema;
    private Connection _conn;
    private DatabaseMetaData _dmd;
    
    
    /**
     * Prints usage text.
     */
    private static void printUsage() {
        
        System.err.println("JdbcDriverTester will attempt to connect to a database");
        System.err.println("and execute a number of JDBC calls. The output of these");
        System.err.println("calls will provide details about the JDBC implementation");
        System.err.println("of the specified driver.");
        System.err.println();
        System.err.println("To invoke JdbcDriverTester, specify the path to a properties");
        System.err.println("file containing the connection information. The following");
        System.err.println("properties are supported:");
        System.err.println("  user - indicates the username used for the connection");
        System.err.println("  password - indicates the password used for the connection");
        System.err.println("  driver - indicates the JDBC driver class used for the connection.");
        System.err.println("           This class must be available on the classpath.");
        System.err.println("  url - the URL used for the connection");
        System.err.println("  owner_schema - indicates the schema to use when querying for");
        System.err.println("                 tables and views");
        System.err.println();
        System.err.println("JdbcDriverTester requires that the driver and url be specified; the");
        System.err.println("driver class determines whether the user and password are required.");
        System.err.println("Any additional properties specified in the file will be passed to");
        System.err.println("the driver when the connection is created.");
        
    }
    
    
    /**
     * Prints a usage error message to stderr, then the usage text, and then exits.
     * @param msg a usage error message
     */
    private static void handleUsageError(String msg) {
        
        System.err.println("Usage error: " + msg);
        System.err.println();
        printUsage();
        // The exit status is -1 for every usage error, including failures that happen while
        // running the test itself.
        System.exit(-1);
    }
    
    
    /**
     * Prints information about a SQLException.
     * @param call identifies the call that caused the exception
     * @param ex SQLException thrown by a call
     */
    private static void printError(String call, SQLException ex) {
        
        System.err.println("SQLException encountered when calling " + call + ":");
        System.err.println("  " + ex.getLocalizedMessage());
    }
    
    
    /**
     * Fetches properties from a properties file.
     * @param fName path to properties file
     * @return properties from file
     * @throws IOException if properties file could not be read
     */
    private static Properties loadPropertiesFromFile(String fName) throws IOException {
        
        Properties props = new Properties();
        // The stream is closed in finally, so a malformed file does not leak the file handle
        // before the IOException propagates.
        InputStream is = new FileInputStream(fName);
        try {
            props.load(is);
        }
        finally {
            is.close();
        }
        
        return props;
    }
    
    
    private static String quoteValue(String value) {
    
        // Quoting distinguishes an empty or space-padded string from a null value in the output.
        // For example, an empty value prints as "" and a null prints as null.
        return value != null ? ("\"" + value + "\"") : "null";
    }
    
    
    /**
     * Entry point.
     * @param args Command line arguments. A single argument is required, indicating
     *   the path to a properties file specifying connection properties for JdbcDriverTester.
     *   The following properties are supported by JdbcDriverTester:
     *   <ul>
     *   <li><strong>user</strong>: indicates the user name for the connection</li>
     *   <li><strong>password</strong>: indicates the password for the connection</li>
     *   <li><strong>driver</strong>: indicates the JDBC driver to use for the connection. This 
     *       method will attempt to instantiate an instance of the class pointed to by the value
     *       of this property, so the specified class must be available on the classpath when 
     *       invoking JdbcDriverTester. This property is required.</li>
     *   <li><strong>url</strong>: indicates the URL to use for the connection. This property
     *       is required.</li>
     *   </ul>
     *   Other properties in the properties file will be passed to the driver as connection
     *   properties. For more information about other properties that might be supported
     *   for the connection, examine JDBC driver documentation.
     */
    public static void main(String[] args) {
        
        // print usage if number of arguments isn't as expected
        if (args.length != 1) {
            // handleUsageError() calls System.exit(), so execution never reaches args[0] with the
            // wrong argument count.
            handleUsageError("Properties file not specified");
        }
        
        try {
            // load properties file
            Properties propFile = loadPropertiesFromFile(args[0]);
            
            // build connection information
            Properties connProps = new Properties();
            String url = null;
            Driver driver = null;
            String schema = null;
            
            // Keys are visited in hash order, not file order. Since each of driver, url and
            // owner_schema is kept in its own variable, the order does not matter. Duplicate keys
            // in the file are already collapsed by Properties.load, and the last one wins.
            Enumeration e = propFile.keys();
            while (e.hasMoreElements()) {
                String key = (String)e.nextElement();
                String value = propFile.getProperty(key);
                
                // Look for url, driver and schema. Everything else gets put in 
                // connection properties.
                if (DRIVER_KEY.equals(key)) {
                    // The driver class must be on the classpath and have a public no-argument
                    // constructor. A failure here is caught below and reported as a usage error.
                    Class c = Class.forName(value);
                    driver = (Driver) c.newInstance();
                }
                else if (URL_KEY.equals(key)) {
                    url = value;
                }
                else if (SCHEMA_KEY.equals(key)) {
                    schema = value;
                }
                else {
                    connProps.setProperty(key, value);
                }
            }
            
            // construct tester and test database
            JdbcDriverTester tester =
                new JdbcDriverTester(url, driver, connProps, schema);
            tester.test();
            tester.close();
        }
        catch (Exception ex) {
            // Any number of exceptions, for example IOException or ClassNotFoundException,
            // could occur during the above operations. Regardless, it is handled as a usage 
            // error.
            handleUsageError(ex.getLocalizedMessage());
        }
        
    }
    
    private JdbcDriverTester(String url, Driver driver, Properties props,
        String schema) throws SQLException {
        
        // An empty url is rejected like a missing one. These IllegalArgumentExceptions reach
        // main()'s catch and are printed as usage errors.
        if (url == null || url.length() == 0) {
            throw new IllegalArgumentException("URL must be specified");
        }
        if (driver == null) {
            throw new IllegalArgumentException("JDBC driver class must be specified");
        }
        _url = url;
        _driver = driver;
        _props = props;
        _schema = schema;
        // The constructor opens the connection immediately, so a bad url or bad credentials
        // surface as a SQLException from construction. main() reports this as a usage error.
        resetConnection();
    }
    
    private void test() throws SQLException {
        
        String catalog = fetchCatalog();
        fetchDriverInfo();
        
        Set schemas = fetchSchemas();
        // A null set means getSchemas() failed, and an empty set means the driver answered with no
        // schemas. Only a non-empty result enables the getUserName() fallback, so a driver without
        // schema support is queried with a null schema pattern.
        boolean useSchemas = schemas != null && !schemas.isEmpty();
        // If the schema is not specified as a property in the properties file, it will be
        // queried from the database using getUserName(). This only applies if the database
        // supports schemas.
        if (useSchemas && _schema == null) {
            try {
                _schema = _dmd.getUserName();
            }
            catch(SQLException ex) {
                printError("getUserName()", ex);
                // The same connection is used by every later step, so a failed call is followed by
                // a fresh connection rather than reusing one that may be in an error state.
                resetConnection();
            }
        }
        Set types = fetchTableTypes();
        
        // If getTableTypes() failed, the set is empty rather than null, so no tables are fetched
        // and the test ends quietly.
        Iterator iter = types.iterator();
        while (iter.hasNext()) {
            String type = (String)iter.next();
            
            // A null schema from the properties file, or from getUserName(), is passed straight to
            // getTables(). Under JDBC rules, a null schema pattern means schema is not used to
            // narrow the search.
            fetchTables(catalog, type, _schema);
            
            // Try stripping out white space to compensate for a potential table
            // type mismatch.
            if (!type.trim().equals(type)) {
                fetchTables(catalog, type.trim(), _schema);
            }
        }
    }
    
    private void close() {
        
        if (_conn != null) {
            try {
                // Errors from close() are ignored, so resetConnection() can always go on to open a
                // new connection.
                _conn.close();
            }
            catch (Exception ex) {}
            
            // Clearing the field makes close() idempotent. Because of this, it is safe for
            // resetConnection() and main() to both call it.
            _conn = null;
        }
    }
    
    
    private void resetConnection() throws SQLException {
        
        close();
        // Connecting through the Driver instance directly, rather than DriverManager, means the
        // driver class never has to register itself. The properties passed here exclude driver,
        // url and owner_schema, which main() strips out.
        _conn = _driver.connect(_url, _props);
        _dmd = _conn.getMetaData();
    }
    
    
    private String fetchCatalog() throws SQLException {
        
        String catalog = null;
        try {
            System.out.println("Fetching catalog...");
            // getCatalog() may return null when the driver has no catalog concept. The null is
            // still passed to getTables() later, where it means the catalog is not used to narrow
            // the search.
            catalog = _conn.getCatalog();
            System.out.print("  Connection.getCatalog() returned ");
            System.out.println(quoteValue(catalog));
        }
        catch(SQLException ex) {
            printError("getCatalog()", ex);
            resetConnection();
            // Reset the connection so that it can be reused for the
            // following steps.
        }
        
        return catalog;
    }
    
    
    private void fetchDriverInfo() throws SQLException {
        
        // cmd is updated before each metadata call so that the error message names the call that
        // failed. If getDriverName() throws, the version is not fetched.
        String cmd = null;
        try {
            cmd = "getDriverName()";
            System.out.println("Fetching driver name...");
            String value = _dmd.getDriverName();
            System.out.println("  " + cmd + " returned " + value);
            
            cmd = "getDriverVersion()";
            System.out.println("Fetching driver version...");
            value = _dmd.getDriverVersion();
            System.out.println("  " + cmd + " returned " + value);
        }
        catch(SQLException ex) {
            printError(cmd, ex);
            resetConnection();
        }
    }
    
    
    private Set fetchSchemas() throws SQLException {
        
        ResultSet rs = null;
        Set schemas = null;
        try {
            System.out.println("Fetching schema list...");
            rs = _dmd.getSchemas();
            // The set is created only after getSchemas() succeeds. This is what lets a null return
            // signal failure to test().
            schemas = new HashSet();
            while (rs.next()) {
                // Column 1 of the getSchemas() result set is TABLE_SCHEM.
                String schema = rs.getString(1);
                System.out.println("  Found schema " + quoteValue(schema));
                schemas.add(schema);
            }
        }
        catch(SQLException ex) {
            printError("getSchemas()", ex);
            resetConnection();
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch(Exception ex)	{}
            }
        }
        
        return schemas;
    }
    
    
    private Set fetchTableTypes() throws SQLException {
        
        ResultSet rs = null;
        Set result = new HashSet();
        try {
            System.out.println("Fetching Table Types...");
            rs = _dmd.getTableTypes();

            while (rs.next()) {
                // Column 1 of the getTableTypes() result set is TABLE_TYPE. Values are kept
                // exactly as returned, including padding, so test() can try both forms.
                String type = rs.getString(1);
                System.out.println("  Found table type " + quoteValue(type));
                result.add(type);
            }
        }
        catch(SQLException ex) {
            printError("getTableTypes()", ex);
            resetConnection();
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch(Exception ex)	{}
            }
        }
        
        return result;
    }
    
    private void fetchTables(String catalog, String tableType, String schema) throws SQLException {
        
        ResultSet rs = null;
        String cmd = null;
        try {
            Set tables = new HashSet();
            cmd = "getTables()";
            System.out.println("Fetching tables of type " + quoteValue(tableType) +
                               " for schema " + quoteValue(schema) +
                               " using catalog " + quoteValue(catalog));
            // The pattern "%" matches every table name. Only one type is passed at a time, so each
            // type's output is printed as its own block.
            rs = _dmd.getTables(catalog, schema, "%",
                                new String[] { tableType });

            while (rs.next()) {
                // Result set columns 1 to 3 are TABLE_CAT, TABLE_SCHEM and TABLE_NAME, as defined
                // by getTables(). They are kept so getColumns() can be called with the exact
                // catalog and schema the driver reported.
                tables.add(new Table(rs.getString(1), rs.getString(2), rs.getString(3)));
            }
        
            // The table result set is closed before getColumns() is called, because rs is reused
            // for each column query, and some drivers allow only one open result set per
            // connection.
            rs.close();
        
            // cmd records the call in progress so that printError() names the call that actually
            // threw.
            cmd = "getColumns";
            Iterator iter = tables.iterator();
            while (iter.hasNext()) {
                Table tbl = (Table)iter.next();
                System.out.println("Fetching table data for " + tbl);
                rs = _dmd.getColumns(tbl._cat, tbl._schema, tbl._name, "%");
                while (rs.next()) {
                    // Column 4 of the getColumns() result set is COLUMN_NAME.
                    System.out.println("  Found column " + rs.getString(4));
                }
                rs.close();
            }
        }
        catch(SQLException ex) {
            // An exception while reading columns ends all remaining tables of this type. The
            // connection is then reset, so the next type starts with a fresh one.
            printError(cmd, ex);
            resetConnection();
        }
        finally {
            // This final close covers the case where an exception left a result set open partway
            // through.
            if (rs != null) {
                try {
                    rs.close();
                }
                catch(Exception ex)	{}
            }
        }
    }
    
    /**
     * Table holds one getTables() row, which is later used to query its columns. toString() prints
     * catalog:schema:name with each part quoted.
     */
    private final static class Table {
        
        String _cat;
        String _schema;
        String _name;
        
        Table(String cat, String schema, String name) {
            _cat = cat;
            _schema = schema;
            _name = name;
        }
        
        @Override
        public String toString() {
            return quoteValue(_cat) + ":"
                + quoteValue(_schema) + ":" 
                + quoteValue(_name);
        }
    }
}
