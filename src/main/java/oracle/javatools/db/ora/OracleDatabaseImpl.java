package oracle.javatools.db.ora;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import oracle.javatools.db.CancelledException;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.GlobalSettings;
import oracle.javatools.db.ReferenceID;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.compilation.CompilationErrorInfo;
import oracle.javatools.db.compilation.CompilationResults;
import oracle.javatools.db.execute.ConnectionWrapper;
import oracle.javatools.db.execute.PlSqlWrapper;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.execute.StatementWrapper;
import oracle.javatools.db.plsql.PlSqlCompilerOptions;
import oracle.javatools.db.plsql.PlSqlIdentifier;
import oracle.javatools.db.plsql.PlSqlToken;
import oracle.javatools.db.plsql.parser.PlSqlParser;
import oracle.javatools.db.plsql.parser.PlSqlParserFactory;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.InvalidSQLException;
import oracle.javatools.db.util.DBObjectIDMap;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.MultiMap;
import oracle.jdbc.OracleConnection;

/**
 * <p>
 * The implementation for the dictionary access for Oracle. This uses the JDBC connection to retrieve
 * information directly from the Oracle data dictionary.
 * </p>
 */
public class OracleDatabaseImpl extends BaseOracleDatabase {

  OracleDatabaseImpl(String connName, String user, Connection connection, int version) {
    super(connName, user, connection, "Oracle Database", version);
  }

  // Connection pool interfaces are identified by name so that the pool classes
  // do not need to be present.
  @Override
  protected Boolean isConnectionClosedImpl(SQLException sqlException, Connection connection) {
    // Checks run in a fixed order: UCP first, then a plain Oracle connection that is not a
    // WebLogic one. Anything else goes to the base class.
    final Boolean result;
    if (implementsInterface(connection, "oracle.ucp.jdbc.ValidConnection")) {
      // oracle specific check for UCP connections
      // We are successful if ORA-31 is found in the stack of sqlExceptions for the conn
      result = sqlException != null && sqlException.getErrorCode() == 31;
    } else if (connection instanceof OracleConnection &&
               !implementsInterface(connection, "weblogic.jdbc.extensions.WLConnection")) {
      if (sqlException == null) {
        // No exception, then the connection is not broken!
        result = false;
      } else {
        // This could be a list of errorcodes.
        // ORA-17008 = closed connection
        // ORA-2396 = The login has timed out
        // ORA-2399 = A forced logoff occurred
        // ORA-1012 = not logged on
        int errCode = sqlException.getErrorCode();
        // The connection counts as closed for these four codes only; all other codes leave it
        // open.
        result =
            (errCode == 17008 || errCode == 2396 || errCode == 2399 || errCode == 1012) ? true :
            false;
      }
    } else {
      // use the base class check/default implementation
      result = super.isConnectionClosedImpl(sqlException, connection);
    }
    return result;
  }

  /**
   * Use reflection to check if connection implements particular interface
   * 
   * @param c
   * @param interfaceName
   * @return
   */
  private boolean implementsInterface(Connection c, String interfaceName) {
    boolean found = false;
    Class clazz = c.getClass();
    while (clazz != null && !found) {
      for (Class nextInterface : clazz.getInterfaces()) {
        if (nextInterface.getName().equals(interfaceName)) {
          found = true;
          break;
        }
      }
      clazz = clazz.getSuperclass();
    }

    return found;
  }

  @Override
  public void clearAllCaches() {
    super.clearAllCaches();
    // Nulling these forces the partitioning option and the debug setting to be queried or
    // reapplied on next use.
    m_partitioning = null;
    m_debugInfo = null;
  }

  @Override
  protected void reconnected(Connection reconnected) {
    super.reconnected(reconnected);
    // Set MSTR if required
    setSQLTraceOnIfReqd(reconnected);
  }

  public boolean supportsJava() {
    return false;
  }

  /**
   * Cache of user actual privileges, maps an object to collection of the actual granted
   * privileges on the object.
   */
  private final Map<DBObjectID, Collection<String>> m_objPrivMap =
    new DBObjectIDMap<Collection<String>>(true);

  /**
   * <p>
   * Returns true if the current user has an actual privilege on the database object; either via
   * explicit grant on the object or via a privilege granted to PUBLIC or to one of the current
   * roles, or a system privilege e.g. ANY privilege.
   * <p>
   * This method caches the result for subsequent calls on the same database object for efficiency.
   * Hence, it does not reflect dynamic changes to privileges made during a session.
   * </p>
   */
  public boolean hasObjectPrivilege(SystemObject dbObject, String priv) {
    if (dbObject == null || priv == null) {
      return false;
    }
    String owner;
    Schema schema = null;
    if (dbObject instanceof SchemaObject) {
      SchemaObject schemaObj = (SchemaObject) dbObject;
      schema = schemaObj.getSchema();
      owner = schema == null ? null : schema.getName();
    } else {
      // System object
      owner = "SYS"; // NON-NLS-1$
    }
    // A matching system privilege short-circuits, and the per-object query is then never run.
    if (hasSystemPrivilege(dbObject.getType(), schema, priv)) {
      return true;
    } else {
      // Check for actual granted priv on this object
      Collection<String> privs = m_objPrivMap.get(dbObject.getID());
      if (privs == null) {
        // The list is put in the cache before the query fills it, so a failed query leaves an
        // empty entry rather than a retry.
        privs = new ArrayList<String>();
        m_objPrivMap.put(dbObject.getID(), privs);
        final Collection<String> grantedPrivs = privs;
        final QueryWrapper privsWrap =
          newQueryWrapper(dbObject,
                          "SELECT /*OracleDictionaryQueries.OBJECT_ALTER_CHECK*/ \n" + "       PRIVILEGE \n" +
                          "FROM SYS.ALL_TAB_PRIVS\n" + "WHERE TABLE_SCHEMA = ?\n" + "AND TABLE_NAME = ?\n" +
                          "AND GRANTEE IN (SELECT USER FROM SYS.DUAL\n" + "                UNION ALL\n" +
                          "                SELECT 'PUBLIC' FROM SYS.DUAL\n" + "                UNION ALL\n" +
                          "                SELECT ROLE FROM SYS.SESSION_ROLES)", // NO18N
                          owner, dbObject.getName());
        try {
          privsWrap.executeQuery(new QueryWrapper.QueryRunnable() {
            @Override
            public void processResultSet(ResultSet resultSet) throws DBException {
              try {
                while (resultSet.next()) {
                  grantedPrivs.add(resultSet.getString(1));
                }
              } catch (SQLException err) {
                privsWrap.throwDBException(err);
              }
            }
          });
        } catch (DBException e) {
          getLogger().warning(APIBundle.format("PRIVS_LOAD_ERR", getConnectionName(), e.getMessage())); // NO18N
        }
      }
      String actualPriv;
      // A MODIFY request is answered by looking for an ALTER grant.
      if ("MODIFY".equals(priv)) {
        // Pretend it's like Oracle 11g where ALTER overloads MODIFY
        actualPriv = "ALTER";
      } else {
        actualPriv = priv;
      }
      return privs.contains(actualPriv);
    }
  }

  private String m_compatibleLevel;

  /**
   * Return true if the database supports partitioning
   */
  @Override
  public boolean supportsPartitioning() {
    if (m_partitioning == null) {
      QueryWrapper wrapper =
        newQueryWrapper(null,
                        "SELECT /*OracleDictionaryQueries.ALL_PARTITIONING_QUERY*/\n" +
                        "       VALUE FROM V$OPTION WHERE PARAMETER='Partitioning'"); // NO18N
      try {
        // Boolean.valueOf gives true only for the text "TRUE", ignoring case. Any other value,
        // including null, gives false.
        m_partitioning = Boolean.valueOf(wrapper.executeSingleCellQuery());
      } catch (DBException e) {
        getLogger().warning(APIBundle.format("PARTITION_CHECK_ERR", getConnectionName(), e.getMessage())); // NO18N
        // A cancelled query leaves m_partitioning null, so a later call asks again. Other errors
        // cache false.
        if (e instanceof CancelledException) {
          // Do not condemn future attempts if the user cancels this query
          return false;
        }
        m_partitioning = Boolean.FALSE;
      }
    }
    return m_partitioning;
  }

  /**
   * Get the configured compatible level of this Oracle database.
   * 
   * @return The configured compatible level.
   */
  public String getCompatibleLevel() {
    if (m_compatibleLevel == null) {
      // Obtain compatible level
      QueryWrapper wrapper =
        newQueryWrapper(null,
                        "SELECT /*OracleDictionaryQueries.COMPATIBILITY_QUERY*/ value FROM database_compatible_level");
      try {
        m_compatibleLevel = wrapper.executeSingleCellQuery();
      } catch (DBException e) {
        getLogger().warning(APIBundle.format("COMPATIBLE_LEVEL_ERR", getConnectionName(), e.getMessage())); // NO18N
        // As with partitioning, a cancel leaves the value null for a retry. Other errors cache ""
        // so the query is not repeated.
        if (!(e instanceof CancelledException)) {
          m_compatibleLevel = ""; // NO18N
        }
      }
    }
    return m_compatibleLevel;
  }

  @Deprecated
  public final String getNLSSessionValue(String nlsParameter) {
    return getSessionParameterValue(nlsParameter);
  }

  @Override
  protected void registerBuilders() {
    super.registerBuilders();
    registerBuilder("TRIGGER", new OracleTriggerBuilder(this));
    registerBuilder("FUNCTION", new PlSqlSourceBuilder<>(this, "FUNCTION"));
    registerBuilder("PROCEDURE", new PlSqlSourceBuilder<>(this, "PROCEDURE"));
    registerBuilder("PACKAGE", new PlSqlSourceBuilder<>(this, "PACKAGE"));
    registerBuilder("PACKAGE BODY", new PlSqlSourceBuilder<>(this, "PACKAGE BODY"));
    registerBuilder("INDEXTYPE", new IndextypeBuilder(this));
  }

  /**
   * Returns true if the specified role is currently enabled and/or set either by being granted
   * explicitly, indirectly through another role, or directly via a system privilege.
   */
  protected boolean hasRole(String roleName) {
    if (roleName != null) {
      try {
        // Must use the current user; if logged in a proxy session, may be using
        // different privileges that the proxy user
        Schema curSchema = getSchema(getUserName());
        if (curSchema != null) {
          String[] roleNames = (String[]) curSchema.getProperty("USER_ROLES"); // NO18N
          if (roleNames != null) {
            for (String nextRole : roleNames) {
              if (roleName.equals(nextRole)) {
                return true;
              }
            }
          }
        }
      } catch (DBException e) {
        getLogger().warning(APIBundle.format("PRIVS_LOAD_ERR", getConnectionName(), e.getMessage())); // NO18N
        // Cancelled; continue
      }
    }
    return false;
  }

  /**
   * Returns true if the connection has been granted the specified SYS privilege, either directly
   * via a grant or indirectly via a role.
   */
  protected boolean hasPrivilege(String privName) {
    if (privName != null) {
      try {
        // Must use the current user; if logged in a proxy session, may be using
        // different privileges that the proxy user
        Schema curSchema = getSchema(getUserName());
        if (curSchema != null) {
          String[] privNames = (String[]) curSchema.getProperty("USER_PRIVS"); // NO18N
          if (privNames != null) {
            for (String nextPriv : privNames) {
              if (privName.equals(nextPriv)) {
                return true;
              }
            }
          }
        }
      } catch (DBException e) {
        getLogger().warning(APIBundle.format("PRIVS_LOAD_ERR", getConnectionName(), e.getMessage())); // NO18N
        // Cancelled; continue
      }
    }
    return false;
  }

  //
  //
  // [Start]-Check/Enable MSTR
  //
  //
  private static final String TRACE_SYS_USERNAME = "SYS"; // NON-NLS
  protected static final String CTXSYS = "CTXSYS"; // NON-NLS
  protected static final String EFXSYS = "EFXSYS"; // NON-NLS
  protected static final String MDSYS = "MDSYS"; // NON-NLS
  protected static final String ORDSYS = "ORDSYS"; // NON-NLS
  protected static final String SYS = "SYS"; // NON-NLS
  protected static final String XDB = "XDB"; // NON-NLS
  private Boolean m_partitioning;
  private Boolean m_debugInfo;

  static private final Map<String, MultiMap<String, Indextype>> s_builtinIndextypes =
    new HashMap<String, MultiMap<String, Indextype>>();

  private static final String ERRORS_QUERY =
    "SELECT /*OracleDatabaseImpl.ALL_ERRORS_QUERY*/\n" +
    "       A.OWNER, A.TYPE, A.NAME,        A.LINE, A.POSITION, REPLACE(A.TEXT, CHR(10), ' ') TEXT, 'ERROR' ATTRIBUTE FROM SYS.ALL_ERRORS A WHERE A.NAME = ? AND A.TYPE = ? AND A.OWNER = ? ";

  private static final String ERRORS_QUERY_10G =
    "SELECT /*OracleDatabaseImpl.ALL_ERRORS_QUERY_10G*/\n" +
    "       A.OWNER, A.TYPE, A.NAME,        A.LINE, A.POSITION, REPLACE(A.TEXT, CHR(10), ' ') TEXT, A.ATTRIBUTE FROM SYS.ALL_ERRORS A WHERE A.NAME = ? AND A.TYPE = ? AND A.OWNER = ? ";

  private static final String SET_WARNINGS_FLAG =
    "BEGIN "+"/*OracleDatabaseImpl.ALL_SET_WARNINGS_FLAG*/\n"+
    "       DBMS_WARNING.ADD_WARNING_SETTING_CAT( ?, ? , ? ); END;"; // NON-NLS

  private static final String ENABLE_DEBUG = "ALTER /*OracleDatabaseImpl.ALL_ENABLE_DEBUG*/\n" + "       SESSION SET PLSQL_DEBUG = TRUE";
  private static final String DISABLE_DEBUG = "ALTER /*OracleDatabaseImpl.ALL_DISABLE_DEBUG*/\n" + "       SESSION SET PLSQL_DEBUG = FALSE";

  private static String s_api_version = null;

  /**
   * This code finds out the API version ID that uniquely identifies an API release. <br>
   * The variable is a static variable stored in the JVM<br>
   * The implementation is as follows: <br>
   * It looks for the internal .vmd file in ADE_VIEW_ROOT. It then looks for a line starting with
   * VIEW_LABEL. This line uniquely identifies the API release.<br>
   * Then also looks for a line starting with VIEW_TRANS_NAME of the same .vmd file. This makes sure
   * that the same API kits built from different view labels do not have the same version
   * string.<br>
   * It appends those two strings with a / as delimiter and returns it.
   */
  public static String getAPIVersionForSQLTrace() {
    // The value is computed once per JVM and shared by all instances. A missing file returns null
    // and leaves it unset, so the read is tried again on the next call.
    if (s_api_version == null) {
      // create the string
      final String ADE_ROOT = "ADE_VIEW_ROOT"; // NON-NLS
      String branch_name = System.getenv(ADE_ROOT);
      if (ModelUtil.hasLength(branch_name)) {
        FileReader file;
        try {
          file = new FileReader(branch_name + "/ade_info.vmd"); // NON-NLS
        } catch (FileNotFoundException e) {
          return null;
        }

        BufferedReader reader = new BufferedReader(file);
        final String VIEW_LABEL = "VIEW_LABEL"; // NON-NLS
        final String VIEW_NAME = "VIEW_TRANS_NAME"; // NON-NLS
        String line = null;
        try {
          while ((line = reader.readLine()) != null) {
            if (line.startsWith(VIEW_LABEL)) {
              // A line without a space makes indexOf return -1, and substring then throws. Only
              // the text after the first space is kept.
              s_api_version = line.substring(line.indexOf(" ")).trim();
            }
            // Reading stops at VIEW_TRANS_NAME, so a VIEW_LABEL found later in the file is
            // ignored. A name of "NONE" adds nothing. If no VIEW_LABEL came before it, the result
            // starts with "null/".
            if (line.startsWith(VIEW_NAME)) {
              String label_name = line.substring(line.indexOf(" ")).trim();
              if (ModelUtil.areDifferent(label_name, "NONE")) {
                s_api_version += "/" + label_name;
              }
              break;
            }
          }
        } catch (IOException ex) {
          // nothing to do..return what has been read so far.
        } finally {
          try {
            reader.close();
          } catch (IOException e) {
            // nothing to do..
          }
        }
      }
    }
    return s_api_version;
  }

  /**
   * This method sets the pre-created API version for SQL tracing, which is used in the MSTR
   * String for all the queries traced on the connection.
   * @param apiVersion
   */
  public static void setAPIVersionForSQLTrace(String apiVersion) {
    s_api_version = apiVersion;
  }

  /**
   * Reads the db-sqltrace system property as comma-separated entries. An entry is split on ':'
   * with the first field taken as the trace label, and the later fields as database, user and an
   * extra field in that order. Tracing is switched on for the first entry whose non-empty fields
   * all match this connection.
   */
  private void setSQLTraceOnIfReqd(Connection reconnected) {
    String sqlDbTraceOptionString = System.getProperty("db-sqltrace"); // NON-NLS

    if (!ModelUtil.hasLength(sqlDbTraceOptionString)) {
      // trace is turned off at install level so just return
      return;
    } else {
      // else proceed to check if user or db need SQL trace turning on
      String[] connArr = new String[0];
      // check format, should be db:user
      if (reconnected instanceof OracleConnection) {
        OracleConnection oraCon = (OracleConnection) reconnected;
        Properties connProperties = oraCon.getProperties();
        String databaseStr = (String) connProperties.get("database");
        String userStr = (String) connProperties.get("user");
        // The connection side becomes [database, user in lower case]. Only these two positions are
        // ever compared, because the loop stops at connArr's length.
        String connectStr = databaseStr + ":" + userStr.toLowerCase();
        connArr = connectStr.split(":");
      }
      // split based on ","
      String[] sqlTraceForArr = sqlDbTraceOptionString.split(",");
      boolean sqlTraceReqd = false;
      String sqlTraceString = "";
      // now iterate
      final int DB_NAME_POS = 0;
      final int SQLTRACE_STR_POS = 3;
      for (int pos = 0; pos < sqlTraceForArr.length && sqlTraceReqd == false; pos++) {
        String sqlTraceForStr = sqlTraceForArr[pos];
        String dbUserArr[] = sqlTraceForStr.split(":");
        sqlTraceString = dbUserArr[DB_NAME_POS];
        String[] dbUserStrArr = { "", "", "", "" };
        // The fields after the label are shifted into dbUserStrArr. Positions the entry does not
        // supply become "", which matches anything.
        for (int dbUserArrPos = 0; dbUserArrPos < dbUserArr.length - 1 && dbUserArrPos < dbUserStrArr.length; dbUserArrPos++)
          dbUserStrArr[dbUserArrPos] = dbUserArr[dbUserArrPos + 1];
        for (int filler = dbUserArr.length - 1; filler < dbUserStrArr.length; filler++)
          dbUserStrArr[filler] = "";

        // Even if the user puts his userName in uppercase, we should trace
        // trace it
        dbUserStrArr[SQLTRACE_STR_POS] = dbUserStrArr[SQLTRACE_STR_POS].toLowerCase();

        // Assume true always, since empty "" param should mean all database or
        // users
        sqlTraceReqd = true;

        // check all values in the string against the same values in the
        // connenction string. There should be a match for all dbName, userName
        // and sqlDbTraceOptionString broken into a string[]
        int checkPos = 0;
        // proceed if there are elements to compare, i.e we should not access
        // array out of bounds, since we deem only the lesser length values, and
        // not the extra lines with no values
        while (checkPos < connArr.length && checkPos < dbUserStrArr.length) {
          if (!dbUserStrArr[checkPos].equals("")) {
            if (checkPos == DB_NAME_POS) {
              // if there was an entry for DB NAME in the SQLtrace file,
              // a short name such as "sales" should also match a qualified
              // one such as "sales.db.example"
              String longerStr =
                (dbUserStrArr[checkPos].length() > connArr[checkPos].length()) ?
                connArr[checkPos] : dbUserStrArr[checkPos];
              String shorterString =
                (dbUserStrArr[checkPos].length() > connArr[checkPos].length()) ?
                dbUserStrArr[checkPos] : connArr[checkPos];
              longerStr += ".";
              shorterString += ".";
              if (!shorterString.startsWith(longerStr)) {
                sqlTraceReqd = false;
                break;
              }

            } else {
              // For all other entries, match the entry exactly or with ""
              // (all entries)
              if (!dbUserStrArr[checkPos].equals(connArr[checkPos])) {
                sqlTraceReqd = false;
                break;
              }
            }
          }
          checkPos++;
        }
      }

      // The trace is switched on first, then a tagged SELECT against DUAL writes the user, the
      // label and the API version into the trace. Errors from both statements are ignored.
      if (sqlTraceReqd) {
        StatementWrapper autoCommitTrue =
          new StatementWrapper(this, "ALTER SESSION SET SQL_TRACE=TRUE"); // NON-NLS
        try {
          autoCommitTrue.execute();
        } catch (DBException e) {
          // nothing to do..swallow it
        }
        // Now set the MSTR for PAL tagging
        String sqlTraceStr =
          "SELECT /* :DB-API:" + getUserName() + ":" + sqlTraceString + ":" + OracleDatabaseImpl.getAPIVersionForSQLTrace() +
          ": */ 1 FROM " + TRACE_SYS_USERNAME + ".DUAL"; // NON-NLS
        QueryWrapper wrapper = new QueryWrapper(this, sqlTraceStr);
        try {
          wrapper.executeQuery(new QueryWrapper.QueryRunnable() {
            @Override
            public void processResultSet(final ResultSet rs) throws DBException {
            }
          });
        } catch (DBException ex) {
          // swallow the exception
        }
      }
    }
  }

  //
  //
  // [End]-Check/Enable MSTR
  //
  //

  // Checks if the connection is alive. Oracle connections are checked with
  // pingDatabase unless the default alive check has been requested.
  private static class AliveCheckOption {
    // The oracle.dbtools.jdbc.defaultalivecheck system property switches to the
    // default alive check of the base class instead of pingDatabase.
    private static final boolean USE_DEFAULT_ALIVE_CHECK =
      Boolean.getBoolean("oracle.dbtools.jdbc.defaultalivecheck");
  }

  private java.util.concurrent.atomic.AtomicLong aliveLastChecked =
    new java.util.concurrent.atomic.AtomicLong(0L);

  private static final long ALIVE_INTERVAL = 60 * 1000L;

  @Override
  protected boolean isConnectionAliveImpl(final Connection connection) throws SQLException,
                                                                              DBException {
    
    long currentTime = System.currentTimeMillis();
    // The time is recorded only when a real check is made, so skipped calls do not push the
    // window forward.
    long lastTime = aliveLastChecked.get();
    // Within 60 s (ALIVE_INTERVAL) of the previous check the connection is assumed alive without a
    // round trip.
    if(currentTime - lastTime <= ALIVE_INTERVAL) {
      getLogger().fine("isAlive ping skipped");
      return true;
    }
    aliveLastChecked.set(currentTime);
    
    OracleConnection oraclecon = getOracleConnection(connection);
    boolean alive = false;
    if (!AliveCheckOption.USE_DEFAULT_ALIVE_CHECK && oraclecon != null) {
      // If connection is not alive, a SQLException will be thrown.
      try {
        // pingDatabase returns 0 when the server answers. Any other value, or an exception, counts
        // as not alive.
        alive = oraclecon.pingDatabase() == 0;
      } catch (SQLException e) {
        alive = false;
      }
    } else {
      alive = super.isConnectionAliveImpl(connection);
    }
    return alive;
  }

  /**
   * @param connection
   * @return the OracleConnection obtained from the connection
   */
  private OracleConnection getOracleConnection(Connection connection) {
    OracleConnection oraclecon = null;
    if (connection instanceof OracleConnection) {
      oraclecon = (OracleConnection) connection;
    } else {
      try {
        // We also check if the connection is Oracle connection using JRE 6.
        // specific features.
        if (connection.isWrapperFor(OracleConnection.class)) {
          oraclecon = connection.unwrap(OracleConnection.class);
        }
      } catch (Throwable e) {
        // Wrapper isn't implemented..do nothing
        oraclecon = null;
      }

    }
    return oraclecon;
  }

  public CompilationResults submitDatabaseSource(String schema, String source) {
    List<String> sources = new ArrayList<String>();
    sources.add(source);
    List<CompilationResults> compilationResult = submitDatabaseSources(schema, sources);
    return compilationResult.get(0);
  }


  /**
   * Each source is submitted on its own, and a submit failure is kept per index so one bad source
   * does not stop the rest. The returned list has one result per input source, in input order.
   * Failed positions are filled from submitFailedResults; the others come from the ALL_ERRORS
   * lookup.
   */
  public List<CompilationResults> submitDatabaseSources(String schema, List<String> sources) {
    List<String> changedSources = new ArrayList<String>();
    List<PlSqlIdentifier> submittedObjectIds = new ArrayList<PlSqlIdentifier>();
    CompilationResults[] submitFailedResults = new CompilationResults[sources.size()];

    setCompilerOptions();
    PlSqlParserFactory pfactory = getDescriptor().getPlSqlParserFactory(this);
    String currSchema = getUserName();
    if (ModelUtil.hasLength(schema)) {
      currSchema = schema;
    }

    for (int i = 0; i < sources.size(); i++) {
      try {
        CancelledException.checkInterrupt();
        String source = sources.get(i);
        PlSqlParser parser = pfactory.createParser(source);
        PlSqlToken nameToken = parser.getNameToken();
        String objectName = nameToken == null ? null : getInternalName(nameToken.getSource());
        PlSqlToken schemaToken = parser.getSchemaToken();
        String sourceSchema = schemaToken == null ? null : getInternalName(schemaToken.getSource());
        // The object name is requalified when the source names a schema other than the target, or
        // names none while the target differs from the login user. This makes CREATE land in
        // currSchema rather than in the session's default schema.
        if ((ModelUtil.hasLength(sourceSchema) && ModelUtil.areDifferent(currSchema, sourceSchema)) ||
            (!ModelUtil.hasLength(sourceSchema) && ModelUtil.areDifferent(currSchema, getUserName()))) {
          // The replaced span runs from the schema token (or the name token when there is no
          // schema) through the end of the name token. The end offset is inclusive, hence the +1
          // below.
          int startIndex = schemaToken == null ? nameToken.getStart() : schemaToken.getStart();
          int endIndex = nameToken.getEnd();
          StringBuilder sb = new StringBuilder(source);
          sb.replace(startIndex, endIndex + 1, getExternalName(currSchema) + "." + getExternalName(objectName));
          source = sb.toString();
          // The text was edited, so it is parsed again to get fresh object offsets for the
          // substring that follows.
          parser = pfactory.createParser(source);
        }
        // Only the object body between the parser's offsets is kept, with CREATE OR REPLACE in
        // front. Any leading text in the source is therefore dropped.
        source =
            "CREATE OR REPLACE\n" + 
            source.substring(parser.getStartOffsetOfObject(),parser.getEndOffsetOfObject()+1);
        // The identifier is recorded only after execute succeeds. A compile that creates the object
        // with errors still has its ALL_ERRORS rows looked up.
        StatementWrapper sw = new StatementWrapper(this, source);
        sw.execute();
        submittedObjectIds.add(PlSqlIdentifier.getPlSqlIdentifier(source, 
                                                                  currSchema, true));
      } catch (DBException err) {
        CompilationResults cResult = new CompilationResults();
        cResult.setSubmitFailed(true);
        cResult.addError(new CompilationErrorInfo(1, 1, err.getMessage()));
        submitFailedResults[i] = cResult;
      }
    }
    // getCompilationResults returns one entry per submitted identifier in submit order. Inserting
    // each failed result at its original index restores the alignment, e.g. failures at 1 of
    // sources [0,1,2] give [r0, fail1, r2].
    List<CompilationResults> compilationResults = getCompilationResults(submittedObjectIds);
    // Insert the submitFailed results at the position of their sources
    for (int i = 0; i < sources.size(); i++) {
      if (submitFailedResults[i] != null) {
        compilationResults.add(i, submitFailedResults[i]);
      }
    }
    return compilationResults;
  }


  /**
   * Sets all the compiler settings that might be necessary
   * for a compilation to get the best results. This method
   * assumes that the options are configured globally in the
   * app/ide and reads them from there then sets them in the db.
   */
  public void setCompilerOptions() {
    GlobalSettings settings = GlobalSettings.getInstance();
    PlSqlCompilerOptions options =
      settings == null ? null : settings.getPlSqlCompilerOptions();
    Boolean generateDebug = options == null ? Boolean.FALSE : options.isGeneratePlSqlDebugInfo();
    // The session debug flag is only reissued when the setting changes. Warning flags are sent on
    // every call.
    if (ModelUtil.areDifferent(m_debugInfo, generateDebug)) {
      // Setting has changed
      m_debugInfo = generateDebug;
      generateDebugInfo();
    }
    setWarningFlags(options);
  }

  /**
   * Turns the generation of PL/SQL debug information for the session on or off.
   */
  private void generateDebugInfo() {
    try {
      StatementWrapper stmt =
        new StatementWrapper(this,
                             m_debugInfo == Boolean.TRUE ? ENABLE_DEBUG : DISABLE_DEBUG);
      stmt.execute();
    } catch (DBException e) {
      getLogger().warning(e.getMessage());
    }
  }

  private void setWarningFlags(PlSqlCompilerOptions options) {
    int databaseVersion = getDatabaseVersion();
    // DBMS_WARNING is only used when the database version number is at least 100. Categories with
    // no configured value are skipped.
    if (databaseVersion >= 100  && options != null) {
      for(PlSqlCompilerOptions.WarningCategory w: PlSqlCompilerOptions.WarningCategory.values()) {
        PlSqlCompilerOptions.WarningValue flagValue = options.getWarningValue(w);
        if(flagValue == null) {continue;}
        try {
          PlSqlWrapper stmt =
            new PlSqlWrapper(this, SET_WARNINGS_FLAG,w.name(),flagValue.name(),"SESSION");
          stmt.executePlSql(new PlSqlWrapper.PlSqlRunnable() {});
        }catch (DBException e) {
            getLogger().warning(e.getMessage());        
        }
      }
      
    }
  }

  /**
   * Returns the errors query statement that can be used for PL/SQL source objects. The query
   * requires the name, type, and owner bind parameters to work. This is dependent on the version
   * of Oracle being used.
   */
  private String getErrorQuery() {
    final String errors_sql_10g = ERRORS_QUERY_10G;
    final String errors_sql_9_0 = ERRORS_QUERY;
    String errors_sql = errors_sql_9_0;
    // Version numbers use the same scale as in setWarningFlags. At 100 or above the query reads
    // ALL_ERRORS.ATTRIBUTE; below that every row is labelled ERROR.
    final int DB_10g = 100;
    if(getDatabaseVersion() >= DB_10g) {
      errors_sql = errors_sql_10g;
    }
    return errors_sql;
  }

  /**
   * The statement is parsed and described only, never run. On failure the out parameters carry the
   * error position and message, and a positive position is reported as InvalidSQLException.
   */
  public void testSQLStatement(final String sql) throws DBException {
    PlSqlWrapper wrapper = new PlSqlWrapper(this,
                                            "declare "+
                                            "cols integer; "+
                                            "cid  integer; "+
                                            "tab dbms_sql.desc_tab;"+
                                            "begin "+
                                            "cid := dbms_sql.open_cursor; "+
                                            "dbms_sql.parse(cid,?,dbms_sql.native); "+
                                            "dbms_sql.describe_columns(cid,cols,tab); "+
                                            "dbms_sql.close_cursor(cid);"+
                                            "exception when others then "+
                                            "? := dbms_sql.last_error_position; "+
                                            "? := sqlerrm; "+
                                            "dbms_sql.close_cursor(cid);"+
                                            "end;",sql);
    wrapper.executePlSql(new PlSqlWrapper.PlSqlRunnable() {
      public void prepareCall(CallableStatement call) throws SQLException, DBException {
        // Bind 1 is the SQL text passed to the constructor; binds 2 and 3 are the outputs.
        call.registerOutParameter(2,Types.INTEGER);
        call.registerOutParameter(3,Types.VARCHAR);
      }
      public void processCall(CallableStatement call) throws SQLException, DBException {
        int pos = call.getInt(2);
        String msg = call.getString(3);
        if(pos > 0) {
          throw new InvalidSQLException(sql,msg,pos);
        }
      }
    });
  }

  /**
   * Every identifier gets an empty result up front, so objects that compiled cleanly still have an
   * entry. All lookups run as one UNION query.
   */
  public List<CompilationResults> getCompilationResults(List<PlSqlIdentifier> identifiers) {
    List<CompilationResults> compilationResults = new ArrayList<CompilationResults>();
    final Map<PlSqlIdentifier, CompilationResults> results = new HashMap<PlSqlIdentifier, CompilationResults>();
    List<QueryWrapper> queries = new ArrayList<QueryWrapper>();
    for (PlSqlIdentifier identifier : identifiers) {
      QueryWrapper query =
        new QueryWrapper(this, getErrorQuery(), identifier.getName(),
                         identifier.getPlsqlType() == null ? null :
                         identifier.getPlsqlType().toString(),
                         identifier.getSchemaName());
      queries.add(query);
      results.put(identifier, new CompilationResults());
    }
    try {
      CancelledException.checkInterrupt();
      if (queries.size() > 0) {
        final QueryWrapper wrap = QueryWrapper.union(queries.toArray(new QueryWrapper[queries.size()]));
        wrap.executeQuery(new QueryWrapper.QueryRunnable() {
          @Override
          public void processResultSet(ResultSet resultSet) throws DBException {
            try {
              while (resultSet.next()) {
                String schema = resultSet.getString("OWNER");
                String type = resultSet.getString("TYPE");
                String name = resultSet.getString("NAME");
                // Dictionary types such as "PACKAGE BODY" map to enum names with underscores, e.g.
                // PACKAGE_BODY. The lookup relies on PlSqlIdentifier equality matching the key
                // created above.
                PlSqlIdentifier ident = new PlSqlIdentifier(name, schema,
                                                            PlSqlIdentifier.PlSqlType.valueOf(type.replaceAll(" ", "_"))); // NON-NLS
                CompilationResults result = results.get(ident);
                CompilationErrorInfo ctx_error = new CompilationErrorInfo(resultSet.getInt("LINE"), resultSet.getInt("POSITION"),
                                                                          resultSet.getString("TEXT"),
                                                                          "WARNING".equals(resultSet.getString("ATTRIBUTE")) ? true : false); // NON-NLS
                result.addError(ctx_error);
              }
            } catch (SQLException e) {
              wrap.throwDBException(e);
            }
          }
        });
        // Results are added in the order of the identifiers passed in, not in the order rows were
        // returned.
        for (PlSqlIdentifier ident : identifiers) {
          compilationResults.add(results.get(ident));          
        }
      }
    } catch (DBException err) {
      for (PlSqlIdentifier identifier : identifiers) {
        CompilationResults cResult = new CompilationResults(identifier.getName(), identifier.getPlsqlType().toString());
        cResult.setSubmitFailed(true);
        cResult.addError(new CompilationErrorInfo(1, 1, err.getMessage()));
        compilationResults.add(cResult);
      }
    }

    return compilationResults;
  }


  protected String queryCurrentSchemaName() throws DBException {
    String currentSchema = null;
    Connection conn = getConnection();
    if (conn instanceof OracleConnection) {
      ConnectionWrapper wrap;
      wrap = new ConnectionWrapper(this, APIBundle.get("GET_CURR_SCHEMA"));
      currentSchema =
          wrap.call(wrap.new SQLCallable<String>() {
          @Override
          public String call() throws SQLException {
            return ((OracleConnection) getConnection()).getCurrentSchema();
          }
        });
    }
    return currentSchema;
  }
  

  /**
   * The new database runs on a duplicate connection whose current_schema is set to the given
   * schema. The result is null if the schema is null, no duplicate can be made, or the ALTER does
   * not report success.
   */
  public Database createStandaloneDatabase(Schema schema) throws DBException {
    Database standalone = null;
    if (schema != null) {
      Connection duplicate = createDuplicateConnection();
      if (duplicate != null) {
        StatementWrapper wrapper =
          new StatementWrapper(getConnectionName(), duplicate, "ALTER SESSION SET current_schema = " + getExternalName(schema.getName(), "SCHEMA"));
        if (wrapper.execute()) {
          standalone = DatabaseFactory.createStandaloneDatabase(getConnectionName(), duplicate);
        }
      }
    }
    return standalone;
  }

  /**
   * List Back the indextypes accross the schema hierarchy of the class. Note: if an indextype name
   * is used at multiple levels of the hierarchy, the leaf is kept.
   * 
   * @param clazz
   * @param indextypeName
   * @return
   */
  static Collection<Indextype> listBuiltInIndextypes(Class clazz, final String indextypeName) {
    Collection<Indextype> builtins = null;
    // The walk goes from the class up to Object. A match at a higher level overwrites one found
    // lower down, so the entry from the topmost class wins.
    while (clazz != null && !clazz.equals(Object.class)) {
      MultiMap<String, Indextype> schemaMap = s_builtinIndextypes.get(clazz.getName());
      if (schemaMap != null) {
        Collection<Indextype> cindextypes = schemaMap.get(indextypeName);
        if (cindextypes != null) {
          builtins = cindextypes;
        }
      }
      clazz = clazz.getSuperclass();
    }
    if (builtins == null) {
      // avoid null logic problems
      builtins = Collections.emptyList();
    }
    return builtins;
  }

  /**
   * List the schemas that have built-in indextypes accross the schema hierarchy of the class. Note:
   * if an indextype name is used at multiple levels of the hierarchy, the leaf is kept.
   * 
   * @param clazz
   * @return
   */
  static Collection<String> listBuiltInIndextypeSchemas(Class clazz) {
    Collection<String> builtinIndextypeSchemas = new HashSet<String>();
    while (clazz != null && !clazz.equals(Object.class)) {
      MultiMap<String, Indextype> schemaMap = s_builtinIndextypes.get(clazz.getName());
      if (schemaMap != null) {
        builtinIndextypeSchemas.addAll(schemaMap.keySet());
      }
      clazz = clazz.getSuperclass();
    }
    return builtinIndextypeSchemas;
  }


  /**
   * Register built-in indextypes. All indextypes registered to a schema for a particular class is
   * considered to be built-in.
   * 
   * @param clazz
   * @param schemaName
   * @param indextypeNames
   */
  static void registerBuiltInIndextypes(final Class clazz, final String schemaName,
                                        final String... indextypeNames) {
    // Entries are kept per class name and schema. Registering again adds more indextypes and does
    // not replace the existing ones.
    if (indextypeNames != null) {
      MultiMap<String, Indextype> schemaMap = s_builtinIndextypes.get(clazz.getName());
      if (schemaMap == null) {
        schemaMap = new MultiMap<String, Indextype>();
        s_builtinIndextypes.put(clazz.getName(), schemaMap);
      }
      final Schema schema = new Schema(schemaName);
      for (int i = 0; i < indextypeNames.length; i++) {
        final Indextype indextype = new Indextype(indextypeNames[i], schema);
        indextype.setID(new ReferenceID(indextype));
        schemaMap.add(schemaName, indextype);
      }
    }
  }

}
