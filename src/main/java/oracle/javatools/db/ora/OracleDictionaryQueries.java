package oracle.javatools.db.ora;
import oracle.javatools.db.dictionary.DictionaryQueries;

/**
 * <p>Oracle specific dictionary queries.
 */
class OracleDictionaryQueries extends DictionaryQueries
{
  /**
   * Returns a query that extracts information about a local transaction.
   */
  static final String LOCAL_TRANSACTION_QUERY =
    "SELECT /*OracleDictionaryQueries.LOCAL_TRANSACTION_QUERY*/ dbms_transaction.local_transaction_id FROM SYS.DUAL"; //$NON-NLS-1$ 

  /**
   * Returns a query that extracts information about the database compatibility level.
   */
  static final String COMPATIBILITY_QUERY =
    "SELECT /*OracleDictionaryQueries.COMPATIBILITY_QUERY*/ value FROM database_compatible_level"; //$NON-NLS-1$ 

  /**
   * Returns a query that extracts the id and name of the current container.
   */
  static final String CONTAINER_QUERY =
    "SELECT /*OracleDictionaryQueries.CONTAINER_QUERY*/ SYS_CONTEXT('USERENV','CON_ID') id,SYS_CONTEXT('USERENV','CON_NAME') name FROM SYS.DUAL"; //$NON-NLS-1$ 

  /**
   * Returns a query that extracts information about the cloud service id where we are
   */
  static final String CLOUD_SERVICE_QUERY =
    "SELECT /*OracleDictionaryQueries.CLOUD_SERVICE_QUERY*/ SYS_CONTEXT('USERENV', 'CLOUD_SERVICE') AS SERVICE_ID FROM DUAL";

  /**
   * Returns the permanent tablespaces.
   */
  static final String QUERY_TABLESPACES =
    "SELECT /*OracleDictionaryQueries.QUERY_TABLESPACES*/ TABLESPACE_NAME FROM SYS.USER_TABLESPACES WHERE CONTENTS = 'PERMANENT'";

  /**
   * Returns the global name of the Oracle database.
   */
  static final String QUERY_GLOBAL_NAME =
    "SELECT /*OracleDictionaryQueries.QUERY_GLOBAL_NAME*/ GLOBAL_NAME FROM GLOBAL_NAME "; //$NON-NLS-1$ 

  /**
   * Returns identity information about the current user
   */
  static final String CURR_USER_QUERY =
    "SELECT /*OracleDictionaryQueries.CURR_USER_QUERY*/ \n" + //$NON-NLS-1$
    "       USERNAME\n" + //$NON-NLS-1$
    ",      DEFAULT_TABLESPACE\n" + //$NON-NLS-1$
    ",      TEMPORARY_TABLESPACE\n" + //$NON-NLS-1$
    "FROM   SYS.USER_USERS\n" + //$NON-NLS-1$
    "UNION ALL\n" + //$NON-NLS-1$
    "SELECT USER, NULL, NULL\n" + //$NON-NLS-1$
    "FROM   SYS.DUAL\n"+ //$NON-NLS-1$
    "WHERE  NOT EXISTS (SELECT 1 FROM SYS.USER_USERS)"; //$NON-NLS-1$

  /**
   * Returns NLS session parameters about the database.
   */
  static final String NLS_SESSION_PARAMS_QUERY =
    "select /*OracleDictionaryQueries.NLS_SESSION_PARAMS_QUERY*/\n" + //$NON-NLS-1$
    "       s.parameter, s.value \n" + //$NON-NLS-1$
    "from  sys.nls_session_parameters s"; //$NON-NLS-1$

  /**
   * Returns NLS character set parameter about the database.
   */
  static final String NLS_CHARACTERSET_QUERY =
    "select /*OracleDictionaryQueries.NLS_CHARACTERSET_QUERY*/\n" + //$NON-NLS-1$
    "       d.parameter, d.value \n" + //$NON-NLS-1$
    "from  sys.nls_database_parameters d \n" + //$NON-NLS-1$
    "where d.parameter = 'NLS_CHARACTERSET'"; //$NON-NLS-1$
  
  /**
   * Returns NLS character set id about the database.
   */
  static final String NLS_CHARSET_ID_QUERY =
    "select /*OracleDictionaryQueries.NLS_CHARSET_ID_QUERY*/\n" + //$NON-NLS-1$
    "     'NLS_CHARSET_ID' parameter, to_char(/**/NLS_CHARSET_ID(charset.value)) value\n" + //$NON-NLS-1$
    "from (select value\n" + //$NON-NLS-1$
    "      from sys.nls_database_parameters\n" + //$NON-NLS-1$
    "      where parameter = 'NLS_CHARACTERSET') charset \n"; //$NON-NLS-1$

  /**
   * Returns NLS parameters about the database which are not NLS session parameters.
   * The character set parameter is left out.
   */
  static final String NLS_OTHER_DATABASE_PARAMS_QUERY =
    "select /*OracleDictionaryQueries.NLS_OTHER_DATABASE_PARAMS_QUERY*/\n" + //$NON-NLS-1$
    "       d.parameter, d.value \n" + //$NON-NLS-1$
    "from  sys.nls_database_parameters d \n" + //$NON-NLS-1$
    "where not exists (select 1 from sys.nls_session_parameters s2 \n" + //$NON-NLS-1$
    "                  where   s2.parameter = d.parameter) \n" + //$NON-NLS-1$
    "and   d.parameter != 'NLS_CHARACTERSET'"; //$NON-NLS-1$

  /**
   * Returns the DB_TIMEZONE DB parameter value
   */
	static final String DB_TIMEZONE_QUERY =
		    "select /*OracleDictionaryQueries.DB_TIMEZONE_QUERY*/\n" + //$NON-NLS-1$
		    "       'DB_TIMEZONE' parameter,  DBTIMEZONE value \n" + //$NON-NLS-1$
		    "from  sys.dual"; //$NON-NLS-1$
	
  /**
   * Returns the SESSION_TIMEZONE DB parameter value
   */
	static final String SESSION_TIMEZONE_QUERY =
		    "select /*OracleDictionaryQueries.SESSION_TIMEZONE_QUERY*/\n" + //$NON-NLS-1$
		    "       'SESSION_TIMEZONE' parameter,  SESSIONTIMEZONE value \n" + //$NON-NLS-1$
		    "from  sys.dual"; //$NON-NLS-1$

	/**
   * Returns the SESSION_TIMEZONE_OFFSET DB parameter value
   */
	static final String SESSION_TIMEZONE_OFFSET_QUERY =
		    "select /*OracleDictionaryQueries.SESSION_TIMEZONE_OFFSET_QUERY*/\n" + //$NON-NLS-1$
		    "       'SESSION_TIMEZONE_OFFSET' parameter,  TZ_OFFSET(SESSIONTIMEZONE) value \n" + //$NON-NLS-1$
		    "from  sys.dual"; //$NON-NLS-1$

  /**
   * Returns the default DBLINK schema.
   */
  static final String DEFAULT_DBLINK_SCHEMA_QUERY =
    "select /*OracleDictionaryQueries.DEFAULT_DBLINK_SCHEMA_QUERY*/\n" + //$NON-NLS-1$
    "       sys.dbms_utility.old_current_schema@<LINK> \n" + //$NON-NLS-1$
    "from   sys.dual";//$NON-NLS-1$

  /**
   * Returns the names of all existing tablespace sets
   */
  static final String TABLESPACE_SETS_QUERY =
    "select /*OracleDictionaryQueries.TABLESPACE_SETS_QUERY*/\n"+
    "       case when upper(tablespace_name) = tablespace_name " +
      "then tablespace_name "+
    "else '\"' || tablespace_name || '\"' end as tablespace_name "+
       "from dba_tablespaces where chunk_tablespace = 'Y'";
 
  /**
   * Looks up one object by exact owner, name and type, bound in that order as three parameters;
   * there is no <types> token to replace and no LIKE, so '%' and '_' in the name match only
   * themselves. None of the subobject, secondary, index, trigger or type checks of
   * ORACLE_OBJECT_QUERY apply, so a row may be returned here that the list query hides. It yields
   * the same four columns as the list queries: name, type, id, last DDL time. Unlike its
   * neighbours the field is not final.
   */
  private static String ORACLE_SINGLE_OBJECT_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_ORACLE_SINGLE_OBJECT_QUERY*/\n" + //$NON-NLS-1$ 
    "       O.OBJECT_NAME, O.OBJECT_TYPE, O.OBJECT_ID, O.LAST_DDL_TIME \n" + //$NON-NLS-1$ 
    "FROM   SYS.ALL_OBJECTS O\n" + //$NON-NLS-1$ 
    "WHERE  O.OWNER = ?\n" +//$NON-NLS-1$ 
    "AND    O.OBJECT_NAME = ?\n" +//$NON-NLS-1$ 
    "AND    O.OBJECT_TYPE = ?\n";//$NON-NLS-1$ 

  /**
   * Same filters, binds and <types> placeholder as ORACLE_OBJECT_QUERY, but without the queue
   * table exclusion at the end. Rows named AQ$... that belong to a queue table are therefore
   * returned here. The SQL tag in the hint comment is the same as the one in ORACLE_OBJECT_QUERY,
   * so the two cannot be told apart by that tag in a session or SQL listing. Like the other query,
   * it depends on the "\n" after each "--10g" line to end the line comment.
   */
  static final String ORACLE_OBJECT_QUERY_SAAS =
    "SELECT /*OracleDictionaryQueries.ALL_ORACLE_OBJECT_QUERY*/\n" + //$NON-NLS-1$ 
    "       O.OBJECT_NAME, O.OBJECT_TYPE, O.OBJECT_ID, O.LAST_DDL_TIME \n" + //$NON-NLS-1$ 
    "FROM   SYS.ALL_OBJECTS O\n" + //$NON-NLS-1$ 
    "WHERE  O.OWNER = ?\n" +//$NON-NLS-1$ 
    "AND    O.OBJECT_NAME LIKE ?\n" +//$NON-NLS-1$ 
    "AND    O.OBJECT_TYPE IN (<types>)\n" + //$NON-NLS-1$ 
    "AND    O.SUBOBJECT_NAME IS NULL\n" + //$NON-NLS-1$
    "AND    O.SECONDARY = 'N'\n" + //$NON-NLS-1$
    "AND    ( O.OBJECT_TYPE <> 'INDEX' OR\n" + //$NON-NLS-1$ 
    "         (\n" + //$NON-NLS-1$ 
    "          EXISTS (SELECT 1\n" + //$NON-NLS-1$
    "                  FROM   SYS.ALL_INDEXES I\n" + //$NON-NLS-1$
    "                  WHERE  I.OWNER = O.OWNER\n" + //$NON-NLS-1$
    "                  AND    I.INDEX_NAME = O.OBJECT_NAME\n" + //$NON-NLS-1$
    "--10g             AND    I.DROPPED = 'NO'\n" + //$NON-NLS-1$ 
    "                 )\n" + //$NON-NLS-1$
    "         )\n" + //$NON-NLS-1$
    "       )\n" + //$NON-NLS-1$ 
    "AND    ( O.OBJECT_TYPE <> 'TRIGGER' OR\n" + //$NON-NLS-1$ 
    "         (\n" + //$NON-NLS-1$ 
    "          EXISTS (SELECT 1\n" + //$NON-NLS-1$
    "                  FROM   SYS.ALL_TRIGGERS TR\n" + //$NON-NLS-1$
    "                  WHERE  TR.OWNER = O.OWNER\n" + //$NON-NLS-1$
    "                  AND    TR.TRIGGER_NAME = O.OBJECT_NAME\n" + //$NON-NLS-1$
    "                  AND   (   TR.BASE_OBJECT_TYPE <> 'TABLE'\n" + //$NON-NLS-1$ 
    "                         OR EXISTS ( SELECT 1 FROM SYS.ALL_TABLES T2\n" + //$NON-NLS-1$
    "                                     WHERE  T2.OWNER = TR.TABLE_OWNER\n" + //$NON-NLS-1$
    "                                     AND    T2.TABLE_NAME = TR.TABLE_NAME\n" + //$NON-NLS-1$
    "--10g                                AND    T2.DROPPED = 'NO'\n" + //$NON-NLS-1$
    "                                    )\n" + //$NON-NLS-1$
    "                        )\n" + //$NON-NLS-1$
    "                 )\n" + //$NON-NLS-1$ 
    "         )\n" + //$NON-NLS-1$ 
    "       )\n" + //$NON-NLS-1$ 
    "AND    ( O.OBJECT_TYPE <> 'TYPE' OR\n" + //$NON-NLS-1$ 
    "         EXISTS (SELECT 1\n" + //$NON-NLS-1$
    "                  FROM   SYS.ALL_TYPES T\n" + //$NON-NLS-1$
    "                  WHERE  T.OWNER = O.OWNER\n" + //$NON-NLS-1$
    "                  AND    T.TYPE_NAME = O.OBJECT_NAME)\n" + //$NON-NLS-1$
    "       )\n";

  static final String ORACLE_OBJECT_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_ORACLE_OBJECT_QUERY*/\n" + //$NON-NLS-1$ 
    "       O.OBJECT_NAME, O.OBJECT_TYPE, O.OBJECT_ID, O.LAST_DDL_TIME \n" + //$NON-NLS-1$ 
    "FROM   SYS.ALL_OBJECTS O\n" + //$NON-NLS-1$ 
    "WHERE  O.OWNER = ?\n" +//$NON-NLS-1$ 
    "AND    O.OBJECT_NAME LIKE ?\n" +//$NON-NLS-1$ 
    "AND    O.OBJECT_TYPE IN (<types>)\n" + //$NON-NLS-1$ 
    "AND    O.SUBOBJECT_NAME IS NULL\n" + //$NON-NLS-1$
    "AND    O.SECONDARY = 'N'\n" + //$NON-NLS-1$
    "AND    ( O.OBJECT_TYPE <> 'INDEX' OR\n" + //$NON-NLS-1$ 
    "         (\n" + //$NON-NLS-1$ 
    "          EXISTS (SELECT 1\n" + //$NON-NLS-1$
    "                  FROM   SYS.ALL_INDEXES I\n" + //$NON-NLS-1$
    "                  WHERE  I.OWNER = O.OWNER\n" + //$NON-NLS-1$
    "                  AND    I.INDEX_NAME = O.OBJECT_NAME\n" + //$NON-NLS-1$
    "--10g             AND    I.DROPPED = 'NO'\n" + //$NON-NLS-1$ 
    "                 )\n" + //$NON-NLS-1$
    "         )\n" + //$NON-NLS-1$
    "       )\n" + //$NON-NLS-1$ 
    "AND    ( O.OBJECT_TYPE <> 'TRIGGER' OR\n" + //$NON-NLS-1$ 
    "         (\n" + //$NON-NLS-1$ 
    "          EXISTS (SELECT 1\n" + //$NON-NLS-1$
    "                  FROM   SYS.ALL_TRIGGERS TR\n" + //$NON-NLS-1$
    "                  WHERE  TR.OWNER = O.OWNER\n" + //$NON-NLS-1$
    "                  AND    TR.TRIGGER_NAME = O.OBJECT_NAME\n" + //$NON-NLS-1$
    "                  AND   (   TR.BASE_OBJECT_TYPE <> 'TABLE'\n" + //$NON-NLS-1$ 
    "                         OR EXISTS ( SELECT 1 FROM SYS.ALL_TABLES T2\n" + //$NON-NLS-1$
    "                                     WHERE  T2.OWNER = TR.TABLE_OWNER\n" + //$NON-NLS-1$
    "                                     AND    T2.TABLE_NAME = TR.TABLE_NAME\n" + //$NON-NLS-1$
    "--10g                                AND    T2.DROPPED = 'NO'\n" + //$NON-NLS-1$
    "                                    )\n" + //$NON-NLS-1$
    "                        )\n" + //$NON-NLS-1$
    "                 )\n" + //$NON-NLS-1$ 
    "         )\n" + //$NON-NLS-1$ 
    "       )\n" + //$NON-NLS-1$ 
    "AND    ( O.OBJECT_TYPE <> 'TYPE' OR\n" + //$NON-NLS-1$ 
    "         EXISTS (SELECT 1\n" + //$NON-NLS-1$
    "                  FROM   SYS.ALL_TYPES T\n" + //$NON-NLS-1$
    "                  WHERE  T.OWNER = O.OWNER\n" + //$NON-NLS-1$
    "                  AND    T.TYPE_NAME = O.OBJECT_NAME)\n" + //$NON-NLS-1$
    "       )\n" + //$NON-NLS-1$
    "AND    ( O.OBJECT_NAME NOT LIKE 'AQ$%' OR \n" + //$NON-NLS-1$
    "         NOT EXISTS\n" + //$NON-NLS-1$
    "         ( SELECT 1\n" + //$NON-NLS-1$
    "           FROM   SYS.ALL_QUEUE_TABLES QT\n" + //$NON-NLS-1$
    "           WHERE  O.OWNER = QT.OWNER\n" + //$NON-NLS-1$
    "           AND    (   O.OBJECT_NAME = 'AQ$'||QT.queue_table \n" + //$NON-NLS-1$
    "                   OR O.OBJECT_NAME like 'AQ$'||QT.queue_table||'^_%' escape '^'\n" + //$NON-NLS-1$
    "                   OR O.OBJECT_NAME like 'AQ$^_'||QT.queue_table||'^_%' escape '^') \n" + //$NON-NLS-1$
    "          )\n" + //$NON-NLS-1$
    "       )\n";  //$NON-NLS-1$
    
  /**
   * Returns a query which returns all public synonyms.
   */
  static final String SYNONYM_PUBLIC_NON_XE_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_SYNONYM_PUBLIC_NON_XE_QUERY*/\n" + //$NON-NLS-1$ 
    "       O.OBJECT_NAME, O.OBJECT_TYPE, O.OBJECT_ID, O.LAST_DDL_TIME \n" + //$NON-NLS-1$ 
    "FROM   SYS.ALL_OBJECTS O\n" + //$NON-NLS-1$ 
    ",      SYS.ALL_SYNONYMS S\n" + //$NON-NLS-1$ 
    "WHERE  O.OWNER = 'PUBLIC'\n" + //$NON-NLS-1$ 
    "AND    S.OWNER = O.OWNER\n" + //$NON-NLS-1$ 
    "AND    S.SYNONYM_NAME = O.OBJECT_NAME\n" + //$NON-NLS-1$ 
    "AND    O.OBJECT_TYPE = 'SYNONYM'\n" + //$NON-NLS-1$ 
    "AND NOT EXISTS (SELECT 1\n" + //$NON-NLS-1$ 
    "                FROM   SYS.ALL_OBJECTS O2\n" + //$NON-NLS-1$ 
    "                WHERE  O2.OWNER = S.TABLE_OWNER\n" + //$NON-NLS-1$ 
    "                AND    O2.OBJECT_NAME = S.TABLE_NAME\n" + //$NON-NLS-1$ 
    "                AND    O2.OBJECT_TYPE = 'JAVA CLASS')"; //$NON-NLS-1$ 

  /**
   * Returns a query which returns all synonyms for a specific user.
   */
  static final String SYNONYM_OTHER_USER_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_SYNONYM_OTHER_USER_QUERY*/\n" + //$NON-NLS-1$ 
    "       SYNONYM_NAME, 'SYNONYM' OBJECT_TYPE, NULL OBJECT_ID, NULL LAST_DDL_TIME \n" + //$NON-NLS-1$ 
    "FROM   SYS.ALL_SYNONYMS \n" + //$NON-NLS-1$ 
    "WHERE  OWNER = ?\n" + //$NON-NLS-1$ 
    "AND    SYNONYM_NAME LIKE ?"; //$NON-NLS-1$ 

  /**
   * Structure information for a Tablespace
   */
  static final String TABLESPACE_QUERY =
    "SELECT /*OracleDictionaryQueries.USER_TABLESPACE_QUERY*/\n" + //$NON-NLS-1$ 
    "       TABLESPACE_NAME \n" + //$NON-NLS-1$ 
    ",      'TABLESPACE' OBJECT_TYPE \n" + //$NON-NLS-1$ 
    ",      NULL OBJECT_ID \n" + //$NON-NLS-1$ 
    ",      NULL LAST_DDL_TIME \n" + //$NON-NLS-1$ 
    "FROM   SYS.USER_TABLESPACES\n" + //$NON-NLS-1$ 
    "WHERE  TABLESPACE_NAME LIKE ?"; //$NON-NLS-1$
     
  /**
   * This is used to get the list of tables for Oracle.
   */
  static final String TABLE_ORACLE_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_TABLE_ORACLE_QUERY*/\n" + //$NON-NLS-1$ 
    "       X.TABLE_NAME\n" + //$NON-NLS-1$ 
    ",     'TABLE' OBJECT_TYPE\n" + //$NON-NLS-1$ 
    ",     (SELECT O.OBJECT_ID\n" + //$NON-NLS-1$ 
    "       FROM   SYS.ALL_OBJECTS O\n" + //$NON-NLS-1$ 
    "       WHERE  O.OWNER = X.OWNER\n" + //$NON-NLS-1$ 
    "       AND O.OBJECT_TYPE = 'TABLE'\n" + //$NON-NLS-1$ 
    "       AND O.OBJECT_NAME = X.TABLE_NAME) OBJECT_ID\n" + //$NON-NLS-1$ 
    ",      NULL LAST_DDL_TIME\n" + //$NON-NLS-1$ 
    "FROM (\n" + //$NON-NLS-1$ 
    "SELECT T.TABLE_NAME, T.OWNER\n" + //$NON-NLS-1$ 
    "FROM   SYS.ALL_TABLES T\n" + //$NON-NLS-1$ 
    "WHERE  T.OWNER = ?\n" + //$NON-NLS-1$ 
    "AND    T.NESTED = 'NO'\n" + //$NON-NLS-1$ 
    "AND    T.TABLE_NAME LIKE ?\n" + //$NON-NLS-1$ 
    "AND    T.IOT_NAME IS NULL\n" + //$NON-NLS-1$ 
    "AND    T.SECONDARY = 'N'\n" + //$NON-NLS-1$ 
    "--10g AND    T.DROPPED = 'NO'\n" + //$NON-NLS-1$ 
    "MINUS\n" + //$NON-NLS-1$ 
    "SELECT QT.QUEUE_TABLE, QT.OWNER\n" + //$NON-NLS-1$ 
    "FROM   SYS.ALL_QUEUE_TABLES QT\n" + //$NON-NLS-1$ 
    "WHERE  QT.OWNER = ?\n" + //$NON-NLS-1$ 
    "AND    QT.QUEUE_TABLE LIKE ?\n" + //$NON-NLS-1$ 
    "MINUS\n" + //$NON-NLS-1$ 
    "SELECT MV.MVIEW_NAME, MV.OWNER\n" + //$NON-NLS-1$ 
    "FROM   SYS.ALL_MVIEWS MV\n" + //$NON-NLS-1$ 
    "WHERE  MV.OWNER = ?\n" + //$NON-NLS-1$ 
    "AND    MV.MVIEW_NAME LIKE ?\n" + //$NON-NLS-1$ 
    "MINUS\n" + //$NON-NLS-1$ 
    "SELECT MVL.LOG_TABLE, MVL.LOG_OWNER\n" + //$NON-NLS-1$ 
    "FROM   SYS.ALL_SNAPSHOT_LOGS MVL\n" + //$NON-NLS-1$ 
    "WHERE  MVL.LOG_OWNER = ?\n" + //$NON-NLS-1$ 
    "AND    MVL.LOG_TABLE LIKE ?\n" + //$NON-NLS-1$ 
    "MINUS\n" + //$NON-NLS-1$ 
    "SELECT RU.TABLE_NAME, RU.OWNER\n" + //$NON-NLS-1$ 
    "FROM   SYS.ALL_TABLES RU\n" + //$NON-NLS-1$ 
    "WHERE  RU.TABLE_NAME LIKE 'RUPD%'\n" + //$NON-NLS-1$ 
    "AND    RU.TEMPORARY = 'Y'\n" + //$NON-NLS-1$ 
    "AND    RU.OWNER = ?\n" + //$NON-NLS-1$ 
    "AND    EXISTS (SELECT 1\n" + //$NON-NLS-1$ 
    "               FROM   SYS.ALL_TAB_COLUMNS ATC\n" + //$NON-NLS-1$ 
    "               WHERE  ATC.OWNER = RU.OWNER\n" + //$NON-NLS-1$ 
    "               AND    ATC.TABLE_NAME = RU.TABLE_NAME\n" + //$NON-NLS-1$ 
    "               AND    ATC.COLUMN_NAME = 'CHANGE_VECTOR$$')\n" + //$NON-NLS-1$ 
    ") X\n" + //$NON-NLS-1$ 
    "UNION ALL\n" + //$NON-NLS-1$ 
    "SELECT T.TABLE_NAME\n" + //$NON-NLS-1$ 
    ",     'TABLE' OBJECT_TYPE\n" + //$NON-NLS-1$ 
    ",     (SELECT O.OBJECT_ID\n" + //$NON-NLS-1$ 
    "       FROM   SYS.ALL_OBJECTS O\n" + //$NON-NLS-1$ 
    "       WHERE  O.OWNER = T.OWNER\n" + //$NON-NLS-1$ 
    "       AND O.OBJECT_TYPE = 'TABLE'\n" + //$NON-NLS-1$ 
    "       AND O.OBJECT_NAME = T.TABLE_NAME) OBJECT_ID\n" + //$NON-NLS-1$ 
    ",      NULL LAST_DDL_TIME\n" + //$NON-NLS-1$ 
    "FROM   SYS.ALL_OBJECT_TABLES T\n" + //$NON-NLS-1$ 
    "WHERE  T.OWNER = ?\n" + //$NON-NLS-1$ 
    "AND    T.TABLE_NAME LIKE ?\n" + //$NON-NLS-1$ 
    "AND    T.IOT_NAME IS NULL\n" + //$NON-NLS-1$ 
    "AND    T.NESTED = 'NO'\n" + //$NON-NLS-1$ 
    "AND    T.SECONDARY = 'N'\n" + //$NON-NLS-1$ 
    "--10g AND    T.DROPPED = 'NO'\n"; //$NON-NLS-1$ 

  /**
   * This is a simpler query. This is used to get the list of tables for SaaS.
   */
  static final String TABLE_ORACLE_QUERY_SAAS =
         "SELECT /*OracleDictionaryQueries.TABLE_ORACLE_QUERY_SAAS*/ \n" +
     "      T.TABLE_NAME\n" +
     ",     'TABLE' OBJECT_TYPE\n" +
     ",     (SELECT O.OBJECT_ID\n" +
     "       FROM   SYS.ALL_OBJECTS O\n" +
     "       WHERE  O.OWNER = T.OWNER\n" +
     "       AND O.OBJECT_TYPE = 'TABLE'\n" +
     "       AND O.OBJECT_NAME = T.TABLE_NAME) OBJECT_ID\n" +
     ",      NULL LAST_DDL_TIME\n" +
     "FROM   SYS.ALL_ALL_TABLES T\n" +
     "WHERE  T.OWNER = ?\n" +
     "AND    T.TABLE_NAME LIKE ?\n" +
     "AND    T.IOT_NAME IS NULL\n" +
     "AND    T.NESTED = 'NO'\n" +
     "AND    T.SECONDARY = 'N'\n" +
     "--10g AND    T.DROPPED = 'NO'\n";              
  
  /**
   * Determines the tablespace group for a tablespace.
   */
  static final String TABLESPACE_GROUP_QUERY =
    "SELECT /*OracleDictionaryQueries.DBA_TABLESPACE_GROUP_QUERY*/ \n"+
    "group_name FROM sys.dba_tablespace_groups WHERE tablespace_name = ?"; //$NON-NLS-1$ 

  /**
   * Tablespace properties. 
   */
  static final String TABLESPACE_PROPERTIES_12c102_QUERY =
    "SELECT UT.BIGFILE\n" + //$NON-NLS-1$ 
    ",      UT.CONTENTS\n" + //$NON-NLS-1$ 
    ",      UT.BLOCK_SIZE\n" + //$NON-NLS-1$ 
    ",      UT.MIN_EXTLEN\n" + //$NON-NLS-1$ 
    ",      UT.DEF_TAB_COMPRESSION\n" + //$NON-NLS-1$ 
    ",      UT.COMPRESS_FOR\n" + //$NON-NLS-1$ 
    ",      UT.SEGMENT_SPACE_MANAGEMENT\n" + //$NON-NLS-1$ 
    ",      UT.LOGGING\n" + //$NON-NLS-1$ 
    ",      UT.FORCE_LOGGING\n" + //$NON-NLS-1$ 
    ",      UT.STATUS\n" + //$NON-NLS-1$ 
    ",      UT.RETENTION" + //$NON-NLS-1$ 
    "/* Extent Management Properties */\n" + //$NON-NLS-1$ 
    ",      UT.EXTENT_MANAGEMENT\n" + //$NON-NLS-1$ 
    ",      UT.ALLOCATION_TYPE\n" + //$NON-NLS-1$ 
    "/* Storage Properties */\n" + //$NON-NLS-1$ 
    ",      UT.INITIAL_EXTENT\n" + //$NON-NLS-1$ 
    ",      UT.NEXT_EXTENT\n" + //$NON-NLS-1$ 
    ",      UT.MIN_EXTENTS\n" + //$NON-NLS-1$ 
    ",      UT.MAX_EXTENTS\n" + //$NON-NLS-1$ 
    ",      UT.PCT_INCREASE\n" + //$NON-NLS-1$ 
    "/* In-Memory Properties */\n" + //$NON-NLS-1$ 
    ",      UT.DEF_INMEMORY\n" + //$NON-NLS-1$ 
    ",      UT.DEF_INMEMORY_COMPRESSION\n" + //$NON-NLS-1$ 
    ",      UT.DEF_INMEMORY_PRIORITY\n" + //$NON-NLS-1$ 
    ",      UT.DEF_INMEMORY_DUPLICATE\n" + //$NON-NLS-1$ 
    ",      UT.DEF_INMEMORY_DISTRIBUTE\n" + //$NON-NLS-1$ 
    "FROM  SYS.USER_TABLESPACES UT \n" + //$NON-NLS-1$ 
    "WHERE   UT.TABLESPACE_NAME = ?"; //$NON-NLS-1$ 

  /**
   * The first 20 columns of TABLESPACE_PROPERTIES_12c102_QUERY without the five DEF_INMEMORY
   * columns, which the 12c variant appends at the end, so columns 1 to 20 line up in every
   * variant. "UT.RETENTION" has no trailing newline; the block comment that follows still
   * separates it from the next column, so text added between them must keep a separator. One bind:
   * the tablespace name.
   */
  static final String TABLESPACE_PROPERTIES_11g_QUERY =
    "SELECT UT.BIGFILE\n" + //$NON-NLS-1$ 
    ",      UT.CONTENTS\n" + //$NON-NLS-1$ 
    ",      UT.BLOCK_SIZE\n" + //$NON-NLS-1$ 
    ",      UT.MIN_EXTLEN\n" + //$NON-NLS-1$ 
    ",      UT.DEF_TAB_COMPRESSION\n" + //$NON-NLS-1$ 
    ",      UT.COMPRESS_FOR\n" + //$NON-NLS-1$ 
    ",      UT.SEGMENT_SPACE_MANAGEMENT\n" + //$NON-NLS-1$ 
    ",      UT.LOGGING\n" + //$NON-NLS-1$ 
    ",      UT.FORCE_LOGGING\n" + //$NON-NLS-1$ 
    ",      UT.STATUS\n" + //$NON-NLS-1$ 
    ",      UT.RETENTION" + //$NON-NLS-1$ 
    "/* Extent Management Properties */\n" + //$NON-NLS-1$ 
    ",      UT.EXTENT_MANAGEMENT\n" + //$NON-NLS-1$ 
    ",      UT.ALLOCATION_TYPE\n" + //$NON-NLS-1$ 
    "/* Storage Properties */\n" + //$NON-NLS-1$ 
    ",      UT.INITIAL_EXTENT\n" + //$NON-NLS-1$ 
    ",      UT.NEXT_EXTENT\n" + //$NON-NLS-1$ 
    ",      UT.MIN_EXTENTS\n" + //$NON-NLS-1$ 
    ",      UT.MAX_EXTENTS\n" + //$NON-NLS-1$ 
    ",      UT.PCT_INCREASE\n" + //$NON-NLS-1$ 
    "FROM  SYS.USER_TABLESPACES UT \n" + //$NON-NLS-1$ 
    "WHERE   UT.TABLESPACE_NAME = ?"; //$NON-NLS-1$ 
  
  /**
   * Same 20-column layout as the 11g variant; only COMPRESS_FOR (column 6) is replaced by NULL so
   * that SEGMENT_SPACE_MANAGEMENT and everything after it stay at the same positions. One bind:
   * the tablespace name.
   */
  static final String TABLESPACE_PROPERTIES_10g_QUERY =
    "SELECT UT.BIGFILE\n" + //$NON-NLS-1$ 
    ",      UT.CONTENTS\n" + //$NON-NLS-1$ 
    ",      UT.BLOCK_SIZE\n" + //$NON-NLS-1$ 
    ",      UT.MIN_EXTLEN\n" + //$NON-NLS-1$ 
    ",      UT.DEF_TAB_COMPRESSION\n" + //$NON-NLS-1$ 
    ",      NULL\n" + //$NON-NLS-1$ 
    ",      UT.SEGMENT_SPACE_MANAGEMENT\n" + //$NON-NLS-1$ 
    ",      UT.LOGGING\n" + //$NON-NLS-1$ 
    ",      UT.FORCE_LOGGING\n" + //$NON-NLS-1$ 
    ",      UT.STATUS\n" + //$NON-NLS-1$ 
    ",      UT.RETENTION\n" + //$NON-NLS-1$ 
    "/* Extent Management Properties */\n" + //$NON-NLS-1$ 
    ",      UT.EXTENT_MANAGEMENT\n" + //$NON-NLS-1$ 
    ",      UT.ALLOCATION_TYPE\n" + //$NON-NLS-1$ 
    "/* Storage Properties */\n" + //$NON-NLS-1$ 
    ",      UT.INITIAL_EXTENT\n" + //$NON-NLS-1$ 
    ",      UT.NEXT_EXTENT\n" + //$NON-NLS-1$ 
    ",      UT.MIN_EXTENTS\n" + //$NON-NLS-1$ 
    ",      UT.MAX_EXTENTS\n" + //$NON-NLS-1$ 
    ",      UT.PCT_INCREASE\n" + //$NON-NLS-1$ 
    "FROM  SYS.USER_TABLESPACES UT\n" + //$NON-NLS-1$ 
    "WHERE UT.TABLESPACE_NAME = ?"; //$NON-NLS-1$

  /**
   * Variant of the tablespace property query with the same 20 columns in the same order as
   * TABLESPACE_PROPERTIES_11g_QUERY. BIGFILE (column 1), COMPRESS_FOR (column 6) and RETENTION
   * (column 11) are selected as NULL so that every later column keeps its position. Any column
   * added to one variant needs a matching column, or NULL, at the same place in the others. One
   * bind: the tablespace name, matched exactly.
   */
  static final String TABLESPACE_PROPERTIES_ORACLE9_QUERY =
    "SELECT NULL\n" + //$NON-NLS-1$ 
    ",      UT.CONTENTS\n" + //$NON-NLS-1$ 
    ",      UT.BLOCK_SIZE\n" + //$NON-NLS-1$ 
    ",      UT.MIN_EXTLEN\n" + //$NON-NLS-1$ 
    ",      UT.DEF_TAB_COMPRESSION\n" + //$NON-NLS-1$ 
    ",      NULL\n" + //$NON-NLS-1$ 
    ",      UT.SEGMENT_SPACE_MANAGEMENT\n" + //$NON-NLS-1$ 
    ",      UT.LOGGING\n" + //$NON-NLS-1$ 
    ",      UT.FORCE_LOGGING\n" + //$NON-NLS-1$ 
    ",      UT.STATUS\n" + //$NON-NLS-1$ 
    ",      NULL\n" + //$NON-NLS-1$ 
    "/* Extent Management Properties */\n" + //$NON-NLS-1$ 
    ",      UT.EXTENT_MANAGEMENT\n" + //$NON-NLS-1$ 
    ",      UT.ALLOCATION_TYPE\n" + //$NON-NLS-1$ 
    "/* Storage Properties */\n" + //$NON-NLS-1$ 
    ",      UT.INITIAL_EXTENT\n" + //$NON-NLS-1$ 
    ",      UT.NEXT_EXTENT\n" + //$NON-NLS-1$ 
    ",      UT.MIN_EXTENTS\n" + //$NON-NLS-1$ 
    ",      UT.MAX_EXTENTS\n" + //$NON-NLS-1$ 
    ",      UT.PCT_INCREASE\n" + //$NON-NLS-1$ 
    "FROM  SYS.USER_TABLESPACES UT \n" + //$NON-NLS-1$ 
    "WHERE   UT.TABLESPACE_NAME = ?"; //$NON-NLS-1$ 

  /**
   * Datafiles for tablespaces.
   */
  static final String TABLESPACE_DATA_FILES_QUERY =
    "SELECT /*OracleDictionaryQueries.DBA_TABLESPACE_DATA_FILES_QUERY*/ \n" + //$NON-NLS-1$ 
    "       FILE_NAME,      BYTES\n" + //$NON-NLS-1$ 
    ",      MAXBYTES\n" + //$NON-NLS-1$ 
    ",      AUTOEXTENSIBLE\n" + //$NON-NLS-1$ 
    ",      INCREMENT_BY\n" + //$NON-NLS-1$ 
    ",      STATUS\n" + //$NON-NLS-1$ 
    "FROM   SYS.DBA_DATA_FILES\n" + //$NON-NLS-1$ 
    "WHERE  TABLESPACE_NAME = ?\n" + //$NON-NLS-1$ 
    "UNION\n" + //$NON-NLS-1$ 
    "SELECT FILE_NAME, BYTES\n" + //$NON-NLS-1$ 
    ",      MAXBYTES\n" + //$NON-NLS-1$ 
    ",      AUTOEXTENSIBLE\n" + //$NON-NLS-1$ 
    ",      INCREMENT_BY\n" + //$NON-NLS-1$ 
    ",      STATUS\n" + //$NON-NLS-1$ 
    "FROM   SYS.DBA_TEMP_FILES\n" + //$NON-NLS-1$ 
    "WHERE  TABLESPACE_NAME = ?"; //$NON-NLS-1$ 

  /**
   * Table type information for a table.
   */
  static final String TABLE_TYPE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_TABLE_TYPE_QUERY*/\n" + //$NON-NLS-1$ 
    " A.TEMPORARY, A.DURATION, A.IOT_TYPE, A.PARTITIONED, A.NESTED, \n" + //$NON-NLS-1$ 
    " ( SELECT 1 FROM SYS.ALL_EXTERNAL_TABLES E " +
      "   WHERE E.OWNER = A.OWNER AND E.TABLE_NAME = A.TABLE_NAME ) EXTERNAL_TAB,\n" + //$NON-NLS-1$ 
    " A.SHARDED, A.DUPLICATED \n" + //$NON-NLS-1$ 
    "FROM SYS.ALL_TABLES A \n" + //$NON-NLS-1$ 
    "WHERE A.OWNER = ? AND A.TABLE_NAME = ?"; //$NON-NLS-1$ 

  /**
   * Same columns and aliases as TABLE_TYPE_QUERY, but SHARDED and DUPLICATED are the literal 'N',
   * so every table reads as neither sharded nor duplicated. EXTERNAL_TAB is 1 when the table is in
   * SYS.ALL_EXTERNAL_TABLES and NULL otherwise. Two binds, owner then table name; no row comes
   * back when the table is not in SYS.ALL_TABLES.
   */
  static final String TABLE_TYPE_ORACLE11_QUERY = 
    "SELECT /*OracleDictionaryQueries.TABLE_TYPE_ORACLE11_QUERY*/\n" + //$NON-NLS-1$ 
    " A.TEMPORARY, A.DURATION, A.IOT_TYPE, A.PARTITIONED, A.NESTED,\n" + //$NON-NLS-1$ 
    " ( SELECT 1 FROM SYS.ALL_EXTERNAL_TABLES E " +
      "   WHERE E.OWNER = A.OWNER AND E.TABLE_NAME = A.TABLE_NAME ) EXTERNAL_TAB,\n" + //$NON-NLS-1$ 
    " 'N' SHARDED, 'N' DUPLICATED \n" + //$NON-NLS-1$ 
    "FROM SYS.ALL_TABLES A \n" + //$NON-NLS-1$ 
    "WHERE A.OWNER = ? AND A.TABLE_NAME = ?"; //$NON-NLS-1$ 

  /**
   * Same column aliases and order as TABLE_TYPE_QUERY. TEMPORARY, SHARDED and DUPLICATED are the
   * literal 'N', and DURATION and EXTERNAL_TAB are NULL, so a temporary or external table is
   * reported as a plain one. Two binds, owner then table name, as in the other table type queries.
   */
  static final String TABLE_TYPE_ORACLE8_QUERY =
    "SELECT /*OracleDictionaryQueries.TABLE_TYPE_ORACLE8_QUERY(SYS.ALL_TABLES)*/\n" + //$NON-NLS-1$ 
    " 'N' TEMPORARY, null DURATION, IOT_TYPE, PARTITIONED, NESTED, null EXTERNAL_TAB,\n" + //$NON-NLS-1$ 
    " 'N' SHARDED, 'N' DUPLICATED \n" + //$NON-NLS-1$ 
    "FROM SYS.ALL_TABLES\n" + //$NON-NLS-1$ 
    "WHERE OWNER = ? AND TABLE_NAME = ?"; //$NON-NLS-1$ 
}
