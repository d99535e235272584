/*
 * Builds the SQL text that a dictionary reader runs against an Oracle database, or an OLite one,
 * to list, find, validate, time-stamp and describe schema objects. Most of the class is string
 * constants, often kept as version variants whose columns line up by position, with columns a
 * dictionary lacks selected as NULL or a literal. The methods choose among these texts by object
 * type, by the version read once at construction, by whether the database is OLite, by the SaaS
 * system property and by whether the session may read the DBA_ views. Each query method has a
 * companion that returns the Params for its '?' markers in bind order, so the two must change
 * together. Placeholders such as <types>, <type>, <table>, <owner> and <SCHEMA> are filled by
 * string replacement before the text is returned.
 */
package oracle.javatools.db.ora;

import java.util.Collection;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.dictionary.DictionaryQueries;
import oracle.javatools.db.extension.DBObjectRegistry;
import oracle.javatools.db.ora.lite.OracleDatabaseLite;
import oracle.javatools.db.property.Metadata;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.util.ModelUtil;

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
   * Matches owner, name and type exactly, so it binds SCHEMA, NAMEREF and one type, the order
   * getSingleObjectQueryParams returns; getSingleObjectQuery hands this text out for every type it
   * does not exclude.
   */
  private static String ORACLE_SINGLE_OBJECT_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_ORACLE_SINGLE_OBJECT_QUERY*/\n" + //$NON-NLS-1$ 
    "       O.OBJECT_NAME, O.OBJECT_TYPE, O.OBJECT_ID, O.LAST_DDL_TIME \n" + //$NON-NLS-1$ 
    "FROM   SYS.ALL_OBJECTS O\n" + //$NON-NLS-1$ 
    "WHERE  O.OWNER = ?\n" +//$NON-NLS-1$ 
    "AND    O.OBJECT_NAME = ?\n" +//$NON-NLS-1$ 
    "AND    O.OBJECT_TYPE = ?\n";//$NON-NLS-1$ 

  /**
   * Same filters as ORACLE_OBJECT_QUERY without its last clause, the one that hides queue objects
   * named AQ$. An INDEX, TRIGGER or TYPE row is kept only when the matching ALL_INDEXES,
   * ALL_TRIGGERS or ALL_TYPES row exists, and a trigger on a table only when that table is in
   * ALL_TABLES. The <types> marker needs one bind per type, and the --10g lines stay SQL line
   * comments until that prefix is stripped.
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

  /**
   * The last clause drops objects named AQ$ plus a queue table name, that name followed by _ and
   * more, or AQ$_ plus the queue table name followed by _ and more; '^' is the LIKE escape, so
   * '^_' is a literal underscore rather than any one character. Example: for queue table
   * ORDERS_QT, AQ$ORDERS_QT and AQ$_ORDERS_QT_E are hidden. Names not starting with AQ$ pass the
   * first test and skip the subquery.
   */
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
   * Selects NULL in place of COMPRESS_FOR, the sixth column, so the eighteen positions of the
   * later variants are kept.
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
   * NULL stands in for BIGFILE, the first column, COMPRESS_FOR, the sixth, and RETENTION, the
   * eleventh, so the eighteen positions still line up with the 10g and later variants.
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
   * The same eight columns as TABLE_TYPE_QUERY, with SHARDED and DUPLICATED fixed at 'N'.
   * EXTERNAL_TAB is 1 when ALL_EXTERNAL_TABLES has the table and NULL otherwise; binds owner, then
   * table name.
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
   * Reads ALL_TABLES alone: TEMPORARY, SHARDED and DUPLICATED are fixed at 'N' and DURATION and
   * EXTERNAL_TAB are NULL, keeping the eight-column shape of the later variants.
   */
  static final String TABLE_TYPE_ORACLE8_QUERY =
    "SELECT /*OracleDictionaryQueries.TABLE_TYPE_ORACLE8_QUERY(SYS.ALL_TABLES)*/\n" + //$NON-NLS-1$ 
    " 'N' TEMPORARY, null DURATION, IOT_TYPE, PARTITIONED, NESTED, null EXTERNAL_TAB,\n" + //$NON-NLS-1$ 
    " 'N' SHARDED, 'N' DUPLICATED \n" + //$NON-NLS-1$ 
    "FROM SYS.ALL_TABLES\n" + //$NON-NLS-1$ 
    "WHERE OWNER = ? AND TABLE_NAME = ?"; //$NON-NLS-1$

  // SQL query string constants used to read table, partition, subpartition and LOB
  // storage metadata from Oracle dictionary views.


    static final String TABLE_IM_SELECTIVE_COLUMNS_QUERY =
            "SELECT /**OracleDictionaryQueries.TABLE_IM_SELECTIVE_COLUMNS_QUERY*/\n" +
            " COLUMN_NAME, INMEMORY_COMPRESSION \n" +
            "FROM V$IM_COLUMN_LEVEL \n" +
            "WHERE OWNER = ? AND TABLE_NAME = ?";

    /**
     * Outer-joins ALL_PART_TABLES with (+), so an unpartitioned table still returns its one row.
     * Columns carry the A. prefix because OWNER and TABLE_NAME exist in both views. The extra
     * twenty-fourth column, TABLESPACE_SET_NAME, is the partition default tablespace for sharded
     * tables and NULL for every other table.
     */
    static final String TABLE_PROPERTIES_ORACLE12c201_QUERY = 
            "SELECT /*OracleDictionaryQueries.ALL_TABLE_PROPERTIES_QUERY(SYS.ALL_TABLES)*/\n" +
            "       A.TABLESPACE_NAME, A.PCT_FREE, A.PCT_USED, A.INI_TRANS, A.MAX_TRANS,\n" +
            "       A.INITIAL_EXTENT, A.NEXT_EXTENT, A.MIN_EXTENTS, A.MAX_EXTENTS, A.PCT_INCREASE,\n" +
            "       A.FREELISTS, A.FREELIST_GROUPS, A.LOGGING, A.BUFFER_POOL, A.COMPRESSION,\n" +
            "       A.COMPRESS_FOR, A.DEGREE, A.CACHE, A.INMEMORY, A.INMEMORY_COMPRESSION, \n" + 
            "       A.INMEMORY_PRIORITY, A.INMEMORY_DISTRIBUTE, A.INMEMORY_DUPLICATE, \n" + 
            "       CASE WHEN A.SHARDED='Y' THEN P.DEF_TABLESPACE_NAME ELSE NULL END AS TABLESPACE_SET_NAME \n" +
            "FROM  SYS.ALL_TABLES A, SYS.ALL_PART_TABLES P\n" +
            "WHERE A.TABLE_NAME = P.TABLE_NAME(+) AND A.OWNER = P.OWNER(+) AND A.OWNER = ? AND A.TABLE_NAME = ?";

    /**
     * Twenty-three columns: the eighteen of the 11 variant followed by INMEMORY,
     * INMEMORY_COMPRESSION, INMEMORY_PRIORITY, INMEMORY_DISTRIBUTE and INMEMORY_DUPLICATE.
     */
    static final String TABLE_PROPERTIES_ORACLE12c102_QUERY =
            "SELECT /*OracleDictionaryQueries.ALL_TABLE_PROPERTIES_QUERY(SYS.ALL_TABLES)*/\n" +
            "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
            "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, PCT_INCREASE,\n" +
            "       FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL, COMPRESSION,\n" +
            "       COMPRESS_FOR, DEGREE, CACHE, INMEMORY, INMEMORY_COMPRESSION, \n" + 
            "       INMEMORY_PRIORITY, INMEMORY_DISTRIBUTE, INMEMORY_DUPLICATE \n" +
            "FROM  SYS.ALL_TABLES\n" +
            "WHERE OWNER = ? AND TABLE_NAME = ?";

    /**
     * Eighteen columns ending with COMPRESS_FOR, DEGREE and CACHE; the older variants below put
     * NULL or a literal in the positions their dictionary lacks.
     */
    static final String TABLE_PROPERTIES_ORACLE11_QUERY =
            "SELECT /*OracleDictionaryQueries.ALL_TABLE_PROPERTIES_QUERY(SYS.ALL_TABLES)*/\n" +
            "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
            "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, PCT_INCREASE,\n" +
            "       FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL, COMPRESSION,\n" +
            "       COMPRESS_FOR, DEGREE, CACHE\n" +
            "FROM  SYS.ALL_TABLES\n" +
            "WHERE OWNER = ? AND TABLE_NAME = ?";

    /**
     * COMPRESS_FOR is selected as NULL, which keeps DEGREE and CACHE at positions seventeen and
     * eighteen.
     */
    static final String TABLE_PROPERTIES_ORACLE10_QUERY =
            "SELECT /*OracleDictionaryQueries.ALL_TABLE_PROPERTIES_ORACLE10_QUERY(SYS.ALL_TABLES)*/\n" +
            "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
            "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, PCT_INCREASE,\n" +
            "       FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL, COMPRESSION,\n" +
            "       null COMPRESS_FOR, DEGREE, CACHE\n" +
            "FROM  SYS.ALL_TABLES\n" +
            "WHERE OWNER = ? AND TABLE_NAME = ?";

    /**
     * COMPRESSION and COMPRESS_FOR are both NULL; apart from the hint, the text is the same as the
     * ORACLE8 variant.
     */
    static final String TABLE_PROPERTIES_ORACLE9_QUERY =
            "SELECT /*OracleDictionaryQueries.ALL_TABLE_PROPERTIES_ORACLE9_QUERY(SYS.ALL_TABLES)*/\n" +
            "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
            "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, PCT_INCREASE,\n" +
            "       FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL, null COMPRESSION,\n" +
            "       null COMPRESS_FOR, DEGREE, CACHE\n" +
            "FROM  SYS.ALL_TABLES\n" +
            "WHERE OWNER = ? AND TABLE_NAME = ?";

    static final String TABLE_PROPERTIES_ORACLE8_QUERY =
            "SELECT /*OracleDictionaryQueries.ALL_TABLE_PROPERTIES_ORACLE8_QUERY*/\n" +
            "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
            "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, PCT_INCREASE,\n" +
            "       FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL, null COMPRESSION,\n" +
            "       null COMPRESS_FOR, DEGREE, CACHE\n" +
            "FROM  SYS.ALL_TABLES\n" +
            "WHERE OWNER = ? AND TABLE_NAME = ?";

    /**
     * LOGGING, BUFFER_POOL, COMPRESSION and the sixteenth column are NULL, and DEGREE is the
     * literal 1, so the eighteen positions remain.
     */
    static final String TABLE_PROPERTIES_ORACLE7_QUERY =
            "SELECT /*OracleDictionaryQueries.ALL_TABLE_PROPERTIES_ORACLE7_QUERY*/\n" +
            "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
            "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, PCT_INCREASE,\n" +
            "       FREELISTS, FREELIST_GROUPS, null LOGGING, null BUFFER_POOL, null COMPRESSION,\n" +
            "       null COMPRESSION_FOR, 1 DEGREE, CACHE \n" +
            "FROM  SYS.ALL_TABLES\n" +
            "WHERE OWNER = ? AND TABLE_NAME = ?";

    /**
     * Keeps the first ten storage columns from ALL_TABLES and selects NULL for the other eight, so
     * the result still has eighteen columns.
     */
    static final String TABLE_PROPERTIES_OLITE_QUERY =
            "SELECT /*OracleDictionaryQueries.ALL_TABLE_PROPERTIES_OLITE_QUERY*/\n" +
            "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
            "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, PCT_INCREASE,\n" +
            "       null FREELISTS, null FREELIST_GROUPS, null LOGGING,\n" +
            "       null BUFFER_POOL, null COMPRESSION, null COMPRESS_FOR, null DEGREE, null CACHE \n" +
            "FROM  SYS.ALL_TABLES\n" +
            "WHERE OWNER = ? AND TABLE_NAME = ?";

    /**
     * Seven columns; binds owner, then table name. PROPERTY is the fifth column, the one the 9i
     * variant replaces with NULL.
     */
    static final String TABLE_EXTERNAL_TAB_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_EXTERNAL_TAB_QUERY*/\n" +
        "       TYPE_NAME, REJECT_LIMIT, ACCESS_TYPE, ACCESS_PARAMETERS, PROPERTY, \n" +
        "       DEFAULT_DIRECTORY_OWNER, DEFAULT_DIRECTORY_NAME \n" +
        "from   SYS.ALL_EXTERNAL_TABLES \n" +
        "where  OWNER = ? \n" +
        "and    TABLE_NAME = ? \n";

    /**
     * Same seven positions as TABLE_EXTERNAL_TAB_QUERY, with NULL in place of PROPERTY.
     */
    static final String TABLE_EXTERNAL_TAB_ORACLE9i_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_EXTERNAL_TAB_ORACLE9i_QUERY*/\n" +
        "       TYPE_NAME, REJECT_LIMIT, ACCESS_TYPE, ACCESS_PARAMETERS, null, \n" +
        "       DEFAULT_DIRECTORY_OWNER, DEFAULT_DIRECTORY_NAME \n" +
        "from   SYS.ALL_EXTERNAL_TABLES \n" +
        "where  OWNER = ? \n" +
        "and    TABLE_NAME = ? \n";

    /**
     * One row for each location of the external table, with the directory owner and name that row
     * uses; binds owner, then table name.
     */
    static final String TABLE_EXT_LOCATIONS_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_EXT_LOCATIONS_QUERY*/\n" +
        "       LOCATION, DIRECTORY_OWNER, DIRECTORY_NAME \n" +
        "from   SYS.ALL_EXTERNAL_LOCATIONS \n" +
        "where  OWNER = ?\n" +
        "and    TABLE_NAME = ?\n";

    /**
     * Storage of an index-organized table is read from its top index, the ALL_INDEXES row whose
     * INDEX_TYPE is 'IOT - TOP'. PCT_USED is NULL because ALL_INDEXES has no such column, keeping
     * the positions of the table property queries, and TEMPORARY and DURATION follow at the end.
     */
    static String TABLE_IOT_STORAGE_PROPERTIES_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_IOT_STORAGE_PROPERTIES_QUERY*/\n" +
        "       TABLESPACE_NAME, PCT_FREE, null PCT_USED, INI_TRANS, MAX_TRANS,\n" +
        "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, PCT_INCREASE,\n" +
        "       FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL, TEMPORARY, DURATION\n" +
        "from  SYS.ALL_INDEXES \n" +
        "where OWNER = ? AND TABLE_NAME = ? AND INDEX_TYPE = 'IOT - TOP'";

    /**
     * Binds owner and an index name, not a table name, and returns PCT_THRESHOLD, PREFIX_LENGTH
     * and INCLUDE_COLUMN for that index.
     */
    static String TABLE_IOT_INDEX_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_IOT_INDEX_QUERY*/\n" +
        "       PCT_THRESHOLD, PREFIX_LENGTH, INCLUDE_COLUMN\n" +
        "from   SYS.ALL_INDEXES\n" +
        "where  OWNER = ?\n" +
        "and    INDEX_NAME = ?";

    /**
     * Finds the tables tied to an IOT through IOT_NAME. In 'IOT_%' the underscore is a LIKE
     * wildcard, so any IOT_TYPE of at least four characters starting with IOT matches, such as
     * IOT_OVERFLOW and IOT_MAPPING, while the three-character value IOT does not.
     */
    static String TABLE_IOT_MAPPING_AND_OVERFLOW_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_IOT_MAPPING_AND_OVERFLOW_QUERY*/\n" +
        "       TABLE_NAME, IOT_TYPE, TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
        "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS, PCT_INCREASE,\n" +
        "       FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL\n" +
        "from   SYS.ALL_TABLES\n" +
        "where  OWNER = ?\n" +
        "and    IOT_NAME = ?\n" +
        "and    IOT_TYPE like 'IOT_%'";

    /**
     * Returns a row for each column whose data type is a type of the same owner with a TYPECODE
     * ending in COLLECTION, so an empty result means the table has no such column; binds owner,
     * then table name.
     */
    static final String TABLE_REFS_COLLECTION =
        "select /*OracleDictionaryQueries.ALL_TABLE_REFS_COLLECTION*/\n" +
        "       1\n" +
        "from sys.all_tab_columns c\n" +
        "where c.owner=?\n" +
        "and   c.table_name=?\n" +
        "and exists ( select 1 from sys.all_types t\n" +
        "             where  t.owner = c.owner\n" +
        "             and    t.type_name = c.data_type\n" +
        "             and    t.typecode like '%COLLECTION' )";

    /**
     * One row per partition key column in column_position order, each repeating the partitioning
     * and subpartitioning types; an unpartitioned table returns no rows.
     */
    static final String TABLE_PARTITIONS_TYPE_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_PARTITIONS_TYPE_QUERY*/\n" +
        "       apt.partitioning_type, apt.subpartitioning_type, apkc.column_name\n" +
        "from   sys.all_part_tables apt, sys.all_part_key_columns apkc\n" +
        "where  apt.owner = ?\n" +
        "and    apt.table_name = ?\n" +
        "and    apkc.owner = apt.owner\n" +
        "and    apkc.name  = apt.table_name\n" +
        "and    apkc.object_type = 'TABLE'\n" +
        "order by apkc.column_position";

    /**
     * Same rows as TABLE_PARTITIONS_TYPE_QUERY with ref_ptn_constraint_name added as a fourth
     * column.
     */
    static final String TABLE_PARTITIONS_TYPE_11G_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_PARTITIONS_TYPE_QUERY*/\n" +
        "       apt.partitioning_type, apt.subpartitioning_type, apkc.column_name, apt.ref_ptn_constraint_name\n" +
        "from   sys.all_part_tables apt, sys.all_part_key_columns apkc\n" +
        "where  apt.owner = ?\n" +
        "and    apt.table_name = ?\n" +
        "and    apkc.owner = apt.owner\n" +
        "and    apkc.name  = apt.table_name\n" +
        "and    apkc.object_type = 'TABLE'\n" +
        "order by apkc.column_position";

    /**
     * DECODE maps the 'DEFAULT' marker in the extent columns, 0 in the freelist columns and 'NONE'
     * in logging to NULL, so an unset default reads as absent. Example: def_initial_extent
     * 'DEFAULT' gives NULL, while '65536' passes through. Aliases reuse the column names of the
     * plain table property queries.
     */
    static final String PARTITIONED_TABLE_DEFAULT_STORAGE_PROPERTIES_QUERY =
        "select /*OracleDictionaryQueries.ALL_PARTITIONED_TABLE_DEFAULT_STORAGE_PROPERTIES_QUERY*/\n" +
        "       def_tablespace_name TABLESPACE_NAME,\n" +
        "       def_pct_free PCT_FREE, def_pct_used PCT_USED,\n" +
        "       def_ini_trans INI_TRANS, def_max_trans MAX_TRANS,\n" +
        "       decode(def_initial_extent, 'DEFAULT', null, def_initial_extent) INITIAL_EXTENT,\n" +
        "       decode(def_next_extent, 'DEFAULT', null, def_next_extent) NEXT_EXTENT,\n" +
        "       decode(def_min_extents, 'DEFAULT', null, def_min_extents) MIN_EXTENTS,\n" +
        "       decode(def_max_extents, 'DEFAULT', null, def_max_extents) MAX_EXTENTS,\n" +
        "       decode(def_pct_increase, 'DEFAULT', null, def_pct_increase) PCT_INCREASE,\n" +
        "       decode(def_freelists, 0, null, def_freelists) FREELISTS,\n" +
        "       decode(def_freelist_groups, 0, null, def_freelist_groups) FREELIST_GROUPS,\n" +
        "       decode(def_logging, 'NONE', null, def_logging) LOGGING,\n" +
        "       def_buffer_pool BUFFER_POOL\n" +
        "from   sys.all_part_tables\n" +
        "where  owner = ?\n" +
        "and    table_name = ?\n" ;

    /**
     * Same fourteen columns as the partitioned table defaults but read from ALL_PART_INDEXES by
     * index name, with PCT_USED NULL because an index has none.
     */
    static final String PARTITIONED_IOT_DEFAULT_STORAGE_PROPERTIES_QUERY =
        "select /*OracleDictionaryQueries.ALL_PARTITIONED_IOT_DEFAULT_STORAGE_PROPERTIES_QUERY*/\n" +
        "       def_tablespace_name TABLESPACE_NAME,\n" +
        "       def_pct_free PCT_FREE, null PCT_USED,\n" +
        "       def_ini_trans INI_TRANS, def_max_trans MAX_TRANS,\n" +
        "       decode(def_initial_extent, 'DEFAULT', null, def_initial_extent) INITIAL_EXTENT,\n" +
        "       decode(def_next_extent, 'DEFAULT', null, def_next_extent) NEXT_EXTENT,\n" +
        "       decode(def_min_extents, 'DEFAULT', null, def_min_extents) MIN_EXTENTS,\n" +
        "       decode(def_max_extents, 'DEFAULT', null, def_max_extents) MAX_EXTENTS,\n" +
        "       decode(def_pct_increase, 'DEFAULT', null, def_pct_increase) PCT_INCREASE,\n" +
        "       decode(def_freelists, 0, null, def_freelists) FREELISTS,\n" +
        "       decode(def_freelist_groups, 0, null, def_freelist_groups) FREELIST_GROUPS,\n" +
        "       decode(def_logging, 'NONE', null, def_logging) LOGGING,\n" +
        "       def_buffer_pool BUFFER_POOL\n" +
        "from   sys.all_part_indexes\n" +
        "where  owner = ?\n" +
        "and    index_name = ?\n" ;

    /**
     * One row per partition in partition_position order. min_extent and max_extent are aliased to
     * MIN_EXTENTS and MAX_EXTENTS, the names the non-partition queries use, and PARTITION_NAME and
     * HIGH_VALUE come fifteenth and sixteenth.
     */
    static final String TABLE_PARTITIONS_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_PARTITIONS_QUERY*/\n" +
        "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
        "       INITIAL_EXTENT, NEXT_EXTENT, min_extent MIN_EXTENTS, max_extent MAX_EXTENTS,\n" +
        "       PCT_INCREASE, FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL,\n" +
        "       PARTITION_NAME, HIGH_VALUE\n" +
        "from   sys.all_tab_partitions atp\n" +
        "where  atp.table_owner = ?\n" +
        "and    atp.table_name  = ?\n" +
        "order by atp.partition_position";

    /**
     * The sixteen columns of TABLE_PARTITIONS_QUERY, with COMPRESSION and COMPRESS_FOR as columns
     * seventeen and eighteen.
     */
    static final String TABLE_PARTITIONS_11g_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_PARTITIONS_11g_QUERY*/\n" +
        "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
        "       INITIAL_EXTENT, NEXT_EXTENT, min_extent MIN_EXTENTS, max_extent MAX_EXTENTS,\n" +
        "       PCT_INCREASE, FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL,\n" +
        "       PARTITION_NAME, HIGH_VALUE, COMPRESSION, COMPRESS_FOR \n"+
        "from   sys.all_tab_partitions atp\n" +
        "where  atp.table_owner = ?\n" +
        "and    atp.table_name  = ?\n" +
        "order by atp.partition_position";

    /**
     * Adds five in-memory columns after COMPRESS_FOR, in the order INMEMORY, INMEMORY_COMPRESSION,
     * INMEMORY_PRIORITY, INMEMORY_DISTRIBUTE, INMEMORY_DUPLICATE.
     */
    static final String TABLE_PARTITIONS_12c102_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_PARTITIONS_12c102_QUERY*/\n" +
        "       TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,\n" +
        "       INITIAL_EXTENT, NEXT_EXTENT, min_extent MIN_EXTENTS, max_extent MAX_EXTENTS,\n" +
        "       PCT_INCREASE, FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL,\n" +
        "       PARTITION_NAME, HIGH_VALUE, COMPRESSION, COMPRESS_FOR, INMEMORY, \n" +
        "       INMEMORY_COMPRESSION, INMEMORY_PRIORITY, INMEMORY_DISTRIBUTE, INMEMORY_DUPLICATE\n"+
        "from   sys.all_tab_partitions atp\n" +
        "where  atp.table_owner = ?\n" +
        "and    atp.table_name  = ?\n" +
        "order by atp.partition_position";

    /**
     * One row per LOB column and table partition, ordered by partition position, then column name.
     * PARTITION_NAME is aliased NAME and LOB_PARTITION_NAME LOB_SEGMENT_NAME, the names the
     * subpartition query also returns, and each extent and freelist column turns 'DEFAULT' into
     * NULL.
     */
    static final String TABLE_LOB_PARTITIONS_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_LOB_PARTITIONS_QUERY*/\n" +
        "       COLUMN_NAME, PARTITION_NAME NAME, LOB_PARTITION_NAME LOB_SEGMENT_NAME, CHUNK,\n" +
        "       PCTVERSION, CACHE, IN_ROW, TABLESPACE_NAME, LOGGING, BUFFER_POOL,\n" +
        "       decode(INITIAL_EXTENT, 'DEFAULT', null, INITIAL_EXTENT) INITIAL_EXTENT,\n" +
        "       decode(NEXT_EXTENT, 'DEFAULT', null, NEXT_EXTENT) NEXT_EXTENT,\n" +
        "       decode(MIN_EXTENTS, 'DEFAULT', null, MIN_EXTENTS) MIN_EXTENTS,\n" +
        "       decode(MAX_EXTENTS, 'DEFAULT', null, MAX_EXTENTS) MAX_EXTENTS,\n" +
        "       decode(PCT_INCREASE, 'DEFAULT', null, PCT_INCREASE) PCT_INCREASE,\n" +
        "       decode(FREELISTS, 'DEFAULT', null, FREELISTS) FREELISTS,\n" +
        "       decode(FREELIST_GROUPS, 'DEFAULT', null, FREELIST_GROUPS) FREELIST_GROUPS\n" +
        "from   SYS.ALL_LOB_PARTITIONS\n" +
        "where  TABLE_OWNER = ?\n" +
        "and    TABLE_NAME  = ?\n" +
        "order by PARTITION_POSITION, COLUMN_NAME";

    /**
     * Same shape as TABLE_LOB_PARTITIONS_QUERY, with the subpartition name as NAME and rows
     * ordered by subpartition position, then column name.
     */
    static final String TABLE_LOB_SUBPARTITIONS_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_LOB_SUBPARTITIONS_QUERY*/\n" +
        "       COLUMN_NAME, SUBPARTITION_NAME NAME, LOB_PARTITION_NAME LOB_SEGMENT_NAME, CHUNK,\n" +
        "       PCTVERSION, CACHE, IN_ROW, TABLESPACE_NAME, LOGGING, BUFFER_POOL,\n" +
        "       decode(INITIAL_EXTENT, 'DEFAULT', null, INITIAL_EXTENT) INITIAL_EXTENT,\n" +
        "       decode(NEXT_EXTENT, 'DEFAULT', null, NEXT_EXTENT) NEXT_EXTENT,\n" +
        "       decode(MIN_EXTENTS, 'DEFAULT', null, MIN_EXTENTS) MIN_EXTENTS,\n" +
        "       decode(MAX_EXTENTS, 'DEFAULT', null, MAX_EXTENTS) MAX_EXTENTS,\n" +
        "       decode(PCT_INCREASE, 'DEFAULT', null, PCT_INCREASE) PCT_INCREASE,\n" +
        "       decode(FREELISTS, 'DEFAULT', null, FREELISTS) FREELISTS,\n" +
        "       decode(FREELIST_GROUPS, 'DEFAULT', null, FREELIST_GROUPS) FREELIST_GROUPS\n" +
        "from   SYS.ALL_LOB_SUBPARTITIONS\n" +
        "where  TABLE_OWNER = ?\n" +
        "and    TABLE_NAME  = ?\n" +
        "order by SUBPARTITION_POSITION, COLUMN_NAME";

    /**
     * DISTINCT drops repeated combinations of template name, segment, tablespace and column. The
     * view is filtered on USER_NAME, which takes the first bind, and on TABLE_NAME.
     */
    static final String TABLE_LOB_TEMPLATES_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_LOB_TEMPLATES_QUERY*/\n" +
        "       distinct SUBPARTITION_NAME NAME, LOB_SEGMENT_NAME, TABLESPACE_NAME, LOB_COL_NAME COLUMN_NAME\n" +
        "from   SYS.ALL_LOB_TEMPLATES\n" +
        "where  /**/USER_NAME  = ?\n" +
        "and    TABLE_NAME = ?\n" +
        "order by SUBPARTITION_NAME";

    /**
     * Subpartition key columns of one table in COLUMN_POSITION order; binds owner, then table
     * name.
     */
    static final String TABLE_SUBPARTITION_COLUMNS_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_SUBPARTITION_COLUMNS_QUERY*/\n" +
        "       COLUMN_NAME\n" +
        "from   SYS.ALL_SUBPART_KEY_COLUMNS\n" +
        "where  OWNER = ?\n" +
        "and    NAME  = ?\n" +
        "order by COLUMN_POSITION";

    /**
     * Subpartition template names, tablespaces and high bounds in SUBPARTITION_POSITION order;
     * binds the USER_NAME value, then table name.
     */
    static final String TABLE_SUBPARTITION_TEMPLATES_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_SUBPARTITION_TEMPLATES_QUERY*/\n" +
        "       SUBPARTITION_NAME, TABLESPACE_NAME, HIGH_BOUND\n" +
        "from   SYS.ALL_SUBPARTITION_TEMPLATES\n" +
        "where  /**/USER_NAME  = ?\n" +
        "and    TABLE_NAME = ?\n" +
        "order by SUBPARTITION_POSITION";

    /**
     * Every subpartition of the table, grouped by partition name and ordered by position inside
     * each partition.
     */
    static final String TABLE_PARTITION_LEVEL_SUBPARTITIONS_QUERY =
        "select /*OracleDictionaryQueries.ALL_TABLE_PARTITION_LEVEL_SUBPARTITIONS_QUERY*/\n" +
        "       PARTITION_NAME, SUBPARTITION_NAME, TABLESPACE_NAME, HIGH_VALUE\n" +
        "from   SYS.ALL_TAB_SUBPARTITIONS\n" +
        "where  TABLE_OWNER = ?\n" +
        "and    TABLE_NAME  = ?\n" +
        "order by PARTITION_NAME, SUBPARTITION_POSITION";

  // SQL query string constants for reading Oracle data dictionary information
  // about tables, columns, constraints, comments, and nested or object-related
  // column details.

  static final String TABLE_PARTITION_LEVEL_SUBPARTITIONS_11g_QUERY = 
    "select /*OracleDictionaryQueries.ALL_TABLE_PARTITION_LEVEL_SUBPARTITIONS_11g_QUERY*/\n" +
    "       PARTITION_NAME, SUBPARTITION_NAME, TABLESPACE_NAME, HIGH_VALUE, \n" +
    "       COMPRESSION, COMPRESS_FOR \n" +
    "from   SYS.ALL_TAB_SUBPARTITIONS\n" +
    "where  TABLE_OWNER = ?\n" +
    "and    TABLE_NAME  = ?\n" +
    "order by PARTITION_NAME, SUBPARTITION_POSITION";

  /**
   * Adds in-memory columns to the 11g variant; here INMEMORY_DUPLICATE comes before
   * INMEMORY_DISTRIBUTE, the reverse of TABLE_PARTITIONS_12c102_QUERY, so a reader cannot share
   * column indexes between the two.
   */
  static final String TABLE_PARTITION_LEVEL_SUBPARTITIONS_12c102_QUERY = 
    "select /*OracleDictionaryQueries.ALL_TABLE_PARTITION_LEVEL_SUBPARTITIONS_12C102_QUERY*/\n" +
    "       PARTITION_NAME, SUBPARTITION_NAME, TABLESPACE_NAME, HIGH_VALUE, \n" +
    "       COMPRESSION, COMPRESS_FOR, INMEMORY, INMEMORY_COMPRESSION, INMEMORY_PRIORITY, \n" +
    "       INMEMORY_DUPLICATE, INMEMORY_DISTRIBUTE \n" +
    "from   SYS.ALL_TAB_SUBPARTITIONS\n" +
    "where  TABLE_OWNER = ?\n" +
    "and    TABLE_NAME  = ?\n" +
    "order by PARTITION_NAME, SUBPARTITION_POSITION";

  /**
   * Non-partitioned tables only. PS holds the current user's LOB segments from USER_SEGMENTS and
   * USER_LOBS and is outer-joined by segment name, so every LOB column still returns a row, with
   * NULL storage columns where PS has no match. Four binds: a value compared with USER, the table
   * name for USER_LOBS, then owner and table name for ALL_LOBS; if the first bind is not the
   * connected user, PS is empty.
   */
  static final String TABLE_LOB_PARMATERS_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_TABLE_LOB_PARMATERS_QUERY*/ \n" +
    "       AL.COLUMN_NAME\n" +
    ",      AL.SEGMENT_NAME\n" +
    ",      AL.PCTVERSION\n" +
    ",      AL.IN_ROW\n" +
    ",      AL.CHUNK\n" +
    ",      AL.FREEPOOLS\n" +
    ",      AL.RETENTION\n" +
    ",      PS.TABLESPACE_NAME\n" +
    ",      AL.CACHE\n" +
    ",      AL.LOGGING\n" +
    ",      PS.INITIAL_EXTENT\n" +
    ",      PS.NEXT_EXTENT\n" +
    ",      PS.MIN_EXTENTS\n" +
    ",      PS.MAX_EXTENTS\n" +
    ",      PS.PCT_INCREASE\n" +
    ",      PS.FREELISTS\n" +
    ",      PS.FREELIST_GROUPS\n" +
    ",      PS.BUFFER_POOL\n" +
    "FROM   SYS.ALL_LOBS AL\n" +
    ",      SYS.ALL_TABLES T\n" +
    ",     (SELECT US.SEGMENT_NAME\n" +
    "       ,      US.TABLESPACE_NAME\n" +
    "       ,      US.INITIAL_EXTENT\n" +
    "       ,      US.NEXT_EXTENT\n" +
    "       ,      US.MIN_EXTENTS\n" +
    "       ,      US.MAX_EXTENTS\n" +
    "       ,      US.PCT_INCREASE\n" +
    "       ,      US.FREELISTS\n" +
    "       ,      US.FREELIST_GROUPS\n" +
    "       ,      US.BUFFER_POOL\n" +
    "       ,      US.PARTITION_NAME\n" +
    "       FROM   SYS.USER_SEGMENTS US\n" +
    "       ,      SYS.USER_LOBS UL\n" +
    "       WHERE  US.SEGMENT_NAME = UL.SEGMENT_NAME\n" +
    "       AND    US.PARTITION_NAME IS NULL\n" +
    "       AND    US.SEGMENT_TYPE = 'LOBSEGMENT'\n" +
    "       AND    USER = ?\n" +
    "       AND    UL.TABLE_NAME = ?\n" +
    "      ) PS\n" +
    "WHERE AL.OWNER = ?\n" +
    "AND   AL.TABLE_NAME = ?\n" +
    "AND   AL.OWNER = T.OWNER\n" +
    "AND   AL.TABLE_NAME = T.TABLE_NAME\n" +
    "AND   T.PARTITIONED = 'NO'\n" +
    "AND   AL.SEGMENT_NAME = PS.SEGMENT_NAME (+)" ;



  // -----------------------------------------------------------------------
  // ----- Column query strings for different versions of the database -----
  // -----------------------------------------------------------------------
  static final String COLUMN_ORACLE12c_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_COLUMN_ORACLE12c_QUERY*/\n" +
    "       C.COLUMN_NAME, C.DATA_TYPE, C.DATA_TYPE_OWNER,\n" +
    "       C.DATA_LENGTH, C.DATA_PRECISION, C.DATA_SCALE, C.NULLABLE,\n" +
    "       C.DEFAULT_LENGTH, C.CHAR_LENGTH, C.DATA_DEFAULT,\n" +
    "       CMT.COMMENTS\n" +
    "    , decode(C.CHAR_USED, 'B', 'BYTE', 'C', 'CHAR', null)\n" +
    "    , C.DATA_TYPE_MOD, C.VIRTUAL_COLUMN, C.IDENTITY_COLUMN, C.DEFAULT_ON_NULL\n" +
    "FROM\n" +
    "    sys.all_tab_cols c\n" + 
    "    LEFT JOIN SYS.ALL_COL_COMMENTS cmt ON c.owner = cmt.owner\n" +
    "                                AND c.table_name = cmt.table_name\n" +
    "                                    AND c.column_name = cmt.column_name\n" +
    "WHERE C.OWNER = :1  \n" +
    "AND C.TABLE_NAME = :2  \n" +
    "AND C.HIDDEN_COLUMN = 'NO'\n" +
    "ORDER BY C.COLUMN_ID\n";
    
  /**
   * The same sixteen columns as the 12c variant. The comment comes from a scalar subquery, so a
   * column with no comment row is still returned, and IDENTITY_COLUMN and DEFAULT_ON_NULL are
   * NULL. Hidden columns are left out and rows follow COLUMN_ID.
   */
  static final String COLUMN_ORACLE11g_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_COLUMN_ORACLE11g_QUERY*/\n" +
    "       C.COLUMN_NAME, C.DATA_TYPE, C.DATA_TYPE_OWNER, \n" +
    "       C.DATA_LENGTH, C.DATA_PRECISION, C.DATA_SCALE, C.NULLABLE, \n" +
    "       C.DEFAULT_LENGTH, C.CHAR_LENGTH, C.DATA_DEFAULT, \n" +
    "    ( SELECT CMT.COMMENTS FROM SYS.ALL_COL_COMMENTS CMT \n" +
    "      WHERE C.OWNER = CMT.OWNER \n" +
    "        AND C.TABLE_NAME = CMT.TABLE_NAME \n" +
    "        AND C.COLUMN_NAME = CMT.COLUMN_NAME) COMMENTS \n" +
    "    , decode(C.CHAR_USED, 'B', 'BYTE', 'C', 'CHAR', null) \n" +
    "    , C.DATA_TYPE_MOD, C.VIRTUAL_COLUMN, null, null \n" +
    "FROM SYS.ALL_TAB_COLS C \n" +
    "WHERE C.OWNER = ? AND C.TABLE_NAME = ? \n" +
    "AND   C.HIDDEN_COLUMN = 'NO' \n" +
    "ORDER BY C.COLUMN_ID\n";

  /**
   * Joins ALL_COL_COMMENTS as an inner join, so only columns that have a comment row are returned;
   * VIRTUAL_COLUMN and the two identity positions are NULL.
   */
  static final String COLUMN_ORACLE9i_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_COLUMN_ORACLE9i_QUERY*/\n" +
    "       C.COLUMN_NAME, C.DATA_TYPE, C.DATA_TYPE_OWNER, \n" +
    "       C.DATA_LENGTH, C.DATA_PRECISION, C.DATA_SCALE, C.NULLABLE, \n" +
    "       C.DEFAULT_LENGTH, C.CHAR_LENGTH, C.DATA_DEFAULT, CMT.COMMENTS \n" +
    "    , decode(C.CHAR_USED, 'B', 'BYTE', 'C', 'CHAR', null) \n" +
    "    , C.DATA_TYPE_MOD, null, null, null \n" +
    "FROM SYS.ALL_TAB_COLS C, SYS.ALL_COL_COMMENTS CMT \n" +
    "WHERE C.OWNER = ? AND C.TABLE_NAME = ? \n" +
    "AND   C.OWNER = CMT.OWNER \n" +
    "AND   C.TABLE_NAME = CMT.TABLE_NAME \n" +
    "AND   C.COLUMN_NAME = CMT.COLUMN_NAME \n" +
    "AND   C.HIDDEN_COLUMN = 'NO' \n" +
    "ORDER BY C.COLUMN_ID\n";

  /**
   * Reads ALL_TAB_COLUMNS, puts CHAR_COL_DECL_LENGTH in the character-length slot and selects NULL
   * for positions twelve to sixteen.
   */
  static final String COLUMN_ORACLE8i_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_COLUMN_ORACLE8i_QUERY*/\n" + 
    "       C.COLUMN_NAME, DATA_TYPE, DATA_TYPE_OWNER, \n" +
    "       DATA_LENGTH, DATA_PRECISION, DATA_SCALE, NULLABLE, \n" +
    "       DEFAULT_LENGTH, CHAR_COL_DECL_LENGTH, DATA_DEFAULT, COMMENTS, null \n" +
    "       , null, null, null, null \n" +
    "FROM SYS.ALL_TAB_COLUMNS C, SYS.ALL_COL_COMMENTS CMT \n" +
    "WHERE C.OWNER = ? AND C.TABLE_NAME = ? \n" +
    "AND   C.OWNER = CMT.OWNER \n" +
    "AND   C.TABLE_NAME = CMT.TABLE_NAME \n" +
    "AND   C.COLUMN_NAME = CMT.COLUMN_NAME \n" +
    "ORDER BY COLUMN_ID \n";

  /**
   * DATA_LENGTH is selected a second time as the ninth column, in place of a character length.
   */
  static final String COLUMN_ORACLE8_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_COLUMN_ORACLE8_QUERY*/\n" +
    "       C.COLUMN_NAME, DATA_TYPE, DATA_TYPE_OWNER, \n" +
    "       DATA_LENGTH, DATA_PRECISION, DATA_SCALE, NULLABLE, \n" +
    "       DEFAULT_LENGTH, DATA_LENGTH, DATA_DEFAULT, COMMENTS, null \n" +
    "       , null, null, null, null \n" +
    "FROM SYS.ALL_TAB_COLUMNS C, SYS.ALL_COL_COMMENTS CMT \n" +
    "WHERE C.OWNER = ? \n" +
    "AND   C.TABLE_NAME = ? \n" +
    "AND   C.OWNER = CMT.OWNER \n" +
    "AND   C.TABLE_NAME = CMT.TABLE_NAME \n" +
    "AND   C.COLUMN_NAME = CMT.COLUMN_NAME \n" +
    "ORDER BY COLUMN_ID \n";

  /**
   * Like the 8 variant, but DATA_TYPE_OWNER is NULL as well.
   */
  static final String COLUMN_ORACLE7_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_COLUMN_ORACLE7_QUERY*/\n" +
    "       C.COLUMN_NAME, DATA_TYPE, null, " +
    "       DATA_LENGTH, DATA_PRECISION, DATA_SCALE, NULLABLE, " +
    "       DEFAULT_LENGTH, DATA_LENGTH, DATA_DEFAULT, COMMENTS, null " +
    "       , null, null, null, null \n" +
    "FROM SYS.ALL_TAB_COLUMNS C, SYS.ALL_COL_COMMENTS CMT \n" +
    "WHERE C.OWNER = ? \n" +
    "AND   C.TABLE_NAME = ? \n" +
    "AND   C.OWNER = CMT.OWNER \n" +
    "AND   C.TABLE_NAME = CMT.TABLE_NAME \n" +
    "AND   C.COLUMN_NAME = CMT.COLUMN_NAME \n" +
    "ORDER BY COLUMN_ID \n";

  /**
   * Same positions as the 7 variant, but the comment view is outer-joined with (+), so columns
   * without a comment row are still listed.
   */
  static final String COLUMN_OLITE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_COLUMN_OLITE_QUERY*/\n" + 
    "       C.COLUMN_NAME, DATA_TYPE, null, \n" +
    "       DATA_LENGTH, DATA_PRECISION, DATA_SCALE, NULLABLE, \n" +
    "       DEFAULT_LENGTH, DATA_LENGTH, DATA_DEFAULT, COMMENTS, null \n" +
    "       , null, null, null, null \n" +
    "FROM SYS.ALL_TAB_COLUMNS C, SYS.ALL_COL_COMMENTS CMT \n" +
    "WHERE C.OWNER = ? \n" +
    "AND   C.TABLE_NAME = ? \n" +
    "AND   C.OWNER = CMT.OWNER(+) \n" +
    "AND   C.TABLE_NAME = CMT.TABLE_NAME(+) \n" +
    "AND   C.COLUMN_NAME = CMT.COLUMN_NAME(+) \n" +
    "ORDER BY COLUMN_ID \n";
    
  // -----------------------------------------------------------------------------------------
  // ----- Constraint query strings for different versions of the database -----
  // -----------------------------------------------------------------------------------------
  static final String CONSTRAINT_ENTERPRISE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_CONSTRAINT_ENTERPRISE_QUERY*/\n" +
    "  A.CONSTRAINT_NAME, A.CONSTRAINT_TYPE, A.SEARCH_CONDITION, A.R_OWNER,  \n" +
    "  A.R_CONSTRAINT_NAME, A.DELETE_RULE, A.STATUS, A.GENERATED, \n" +
    "  NVL( A.INDEX_OWNER, A.OWNER ) INDEX_OWNER, A.INDEX_NAME, \n" +
    "  DECODE( A.INDEX_NAME, NULL, NULL, \n" +
    "    ( SELECT OBJECT_ID FROM SYS.ALL_OBJECTS AO \n" +
    "      WHERE AO.OBJECT_TYPE = 'INDEX' \n" +
    "        AND AO.OBJECT_NAME = A.INDEX_NAME \n" +
    "        AND AO.OWNER = NVL( A.INDEX_OWNER, A.OWNER ) ) ) INDEX_OBJECT_ID, \n" +
    "  DECODE( A.R_CONSTRAINT_NAME, NULL, NULL, \n" +
    "    ( SELECT ( SELECT BB.OBJECT_TYPE || BB.OBJECT_ID \n" +
    "               FROM SYS.ALL_OBJECTS BB \n" +
    "               WHERE AA.OWNER = BB.OWNER \n" +
    "               AND   AA.TABLE_NAME = BB.OBJECT_NAME \n" +
    "               AND   BB.OBJECT_TYPE IN ('TABLE', 'VIEW') ) \n" +
    "        || '#' || AA.TABLE_NAME \n" +
    "      FROM SYS.ALL_CONSTRAINTS AA \n" +
    "      WHERE AA.OWNER = A.R_OWNER \n" +
    "        AND AA.CONSTRAINT_TYPE IN ( 'P', 'U' ) \n" +
    "        AND AA.CONSTRAINT_NAME = A.R_CONSTRAINT_NAME ) ) ref_relation_info, \n" +
    "  B.COLUMN_NAME, A.DEFERRABLE, A.DEFERRED \n" +
    "FROM SYS.USER_CONSTRAINTS A, SYS.USER_CONS_COLUMNS B \n" +
    "WHERE A.OWNER = ? \n" +
    "AND A.TABLE_NAME = ? \n" +
    "AND A.CONSTRAINT_TYPE IN ( 'P', 'U', 'R', 'C' ) \n" +
    "AND A.CONSTRAINT_NAME = B.CONSTRAINT_NAME(+) \n" +
    "AND A.OWNER = B.OWNER(+) \n" +
    "ORDER BY B.POSITION";

  /**
   * Returns one row per constraint rather than one per column: LISTAGG joins the column names in
   * POSITION order with ';', after doubling any ';' inside a name; example: columns ID and A;B
   * give 'ID;A;;B'. ref_relation_info is the referenced table's object type and id, then '#', then
   * its name, such as TABLE74512#DEPT.
   */
  static final String CONSTRAINT_ENTERPRISE_QUERY_11g2 = 
    "SELECT /*OracleDictionaryQueries.ALL_CONSTRAINT_ENTERPRISE_QUERY*/\n" +
    "  A.CONSTRAINT_NAME, A.CONSTRAINT_TYPE, A.SEARCH_CONDITION, A.R_OWNER,  \n" +
    "  A.R_CONSTRAINT_NAME, A.DELETE_RULE, A.STATUS, A.GENERATED, \n" +
    "  NVL( A.INDEX_OWNER, A.OWNER ) INDEX_OWNER, A.INDEX_NAME, \n" +
    "  DECODE( A.INDEX_NAME, NULL, NULL, \n" +
    "    ( SELECT OBJECT_ID FROM SYS.ALL_OBJECTS AO \n" +
    "      WHERE AO.OBJECT_TYPE = 'INDEX' \n" +
    "        AND AO.OBJECT_NAME = A.INDEX_NAME \n" +
    "        AND AO.OWNER = NVL( A.INDEX_OWNER, A.OWNER ) ) ) INDEX_OBJECT_ID, \n" +
    "  DECODE( A.R_CONSTRAINT_NAME, NULL, NULL, \n" +
    "    ( SELECT ( SELECT BB.OBJECT_TYPE || BB.OBJECT_ID \n" +
    "               FROM SYS.ALL_OBJECTS BB \n" +
    "               WHERE AA.OWNER = BB.OWNER \n" +
    "               AND   AA.TABLE_NAME = BB.OBJECT_NAME \n" +
    "               AND   BB.OBJECT_TYPE IN ('TABLE', 'VIEW') ) \n" +
    "        || '#' || AA.TABLE_NAME \n" +
    "      FROM SYS.ALL_CONSTRAINTS AA \n" +
    "      WHERE AA.OWNER = A.R_OWNER \n" +
    "        AND AA.CONSTRAINT_TYPE IN ( 'P', 'U' ) \n" +
    "        AND AA.CONSTRAINT_NAME = A.R_CONSTRAINT_NAME ) ) ref_relation_info, \n" +
    "  ( SELECT LISTAGG( REPLACE( B.COLUMN_NAME, ';', ';;' ), ';' ) \n" +
    "               WITHIN GROUP (ORDER BY B.POSITION) \n" +
    "      FROM SYS.USER_CONS_COLUMNS B \n" +
    "      WHERE A.CONSTRAINT_NAME = B.CONSTRAINT_NAME \n" +
    "        AND A.OWNER = B.OWNER ) concatcols, \n" +
    "  A.DEFERRABLE, A.DEFERRED \n" +
    "FROM SYS.USER_CONSTRAINTS A \n" +
    "WHERE A.OWNER = ? \n" +
    "AND A.TABLE_NAME = ? \n" +
    "AND A.CONSTRAINT_TYPE IN ( 'P', 'U', 'R', 'C' ) \n";

  /**
   * Same as the 11g2 variant except that a SYS_HASHVAL column is left out of the joined column
   * list.
   */
  static final String CONSTRAINT_ENTERPRISE_QUERY_12c2 = 
    "SELECT /*OracleDictionaryQueries.ALL_CONSTRAINT_ENTERPRISE_QUERY*/ \n" +
    "  A.CONSTRAINT_NAME, A.CONSTRAINT_TYPE, A.SEARCH_CONDITION, A.R_OWNER,  \n" +
    "  A.R_CONSTRAINT_NAME, A.DELETE_RULE, A.STATUS, A.GENERATED, \n" +
    "  NVL( A.INDEX_OWNER, A.OWNER ) INDEX_OWNER, A.INDEX_NAME, \n" +
    "  DECODE( A.INDEX_NAME, NULL, NULL, \n" +
    "    ( SELECT OBJECT_ID FROM SYS.ALL_OBJECTS AO \n" +
    "      WHERE AO.OBJECT_TYPE = 'INDEX' \n" +
    "        AND AO.OBJECT_NAME = A.INDEX_NAME \n" +
    "        AND AO.OWNER = NVL( A.INDEX_OWNER, A.OWNER ) ) ) INDEX_OBJECT_ID, \n" +
    "  DECODE( A.R_CONSTRAINT_NAME, NULL, NULL, \n" +
    "    ( SELECT ( SELECT BB.OBJECT_TYPE || BB.OBJECT_ID \n" +
    "               FROM SYS.ALL_OBJECTS BB \n" +
    "               WHERE AA.OWNER = BB.OWNER \n" +
    "               AND   AA.TABLE_NAME = BB.OBJECT_NAME \n" +
    "               AND   BB.OBJECT_TYPE IN ('TABLE', 'VIEW') ) \n" +
    "        || '#' || AA.TABLE_NAME \n" +
    "      FROM SYS.ALL_CONSTRAINTS AA \n" +
    "      WHERE AA.OWNER = A.R_OWNER \n" +
    "        AND AA.CONSTRAINT_TYPE IN ( 'P', 'U' ) \n" +
    "        AND AA.CONSTRAINT_NAME = A.R_CONSTRAINT_NAME ) ) ref_relation_info, \n" +
    "  ( SELECT LISTAGG( REPLACE( B.COLUMN_NAME, ';', ';;' ), ';' ) \n" +
    "               WITHIN GROUP (ORDER BY B.POSITION) \n" +
    "      FROM SYS.USER_CONS_COLUMNS B \n" +
    "      WHERE A.CONSTRAINT_NAME = B.CONSTRAINT_NAME \n" +
    "        AND A.OWNER = B.OWNER and B.COLUMN_NAME != 'SYS_HASHVAL' ) concatcols, \n" +
    "  A.DEFERRABLE, A.DEFERRED \n" +
    "FROM SYS.USER_CONSTRAINTS A \n" +
    "WHERE A.OWNER = ? \n" +
    "AND A.TABLE_NAME = ? \n" +
    "AND A.CONSTRAINT_TYPE IN ( 'P', 'U', 'R', 'C' ) \n";

  /**
   * Reads the ALL_ views. GENERATED is fixed at 'GENERATED NAME' and the index columns are NULL,
   * and ref_relation_info is 'TABLE#' or 'VIEW#' plus the name, found through a UNION over tables
   * and views, with no object id. One row per constraint column, ordered by position.
   */
  static final String CONSTRAINT_OLITE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_CONSTRAINT_OLITE_QUERY*/\n" +
    "        A.CONSTRAINT_NAME, A.CONSTRAINT_TYPE, A.SEARCH_CONDITION, A.R_OWNER, \n" +
    "        A.R_CONSTRAINT_NAME, A.DELETE_RULE, A.STATUS, 'GENERATED NAME' GENERATED, \n" +
    "        NULL INDEX_OWNER, NULL INDEX_NAME, NULL INDEX_OBJECT_ID, \n" +
    "        ( SELECT 'TABLE#' || AA.TABLE_NAME \n" +
    "          FROM SYS.ALL_CONSTRAINTS AA \n" +
    "             , SYS.ALL_TABLES      BB \n" +
    "          WHERE AA.OWNER = A.R_OWNER  \n" +
    "          AND   AA.CONSTRAINT_NAME = A.R_CONSTRAINT_NAME \n" +
    "          AND   AA.OWNER = BB.OWNER  \n" +
    "          AND   AA.TABLE_NAME = BB.TABLE_NAME \n" +
    "         UNION\n" +
    "          SELECT 'VIEW#' || AA.TABLE_NAME \n" +
    "          FROM SYS.ALL_CONSTRAINTS AA \n" +
    "             , SYS.ALL_VIEWS       BB \n" +
    "          WHERE AA.OWNER = A.R_OWNER  \n" +
    "          AND   AA.CONSTRAINT_NAME = A.R_CONSTRAINT_NAME \n" +
    "          AND   AA.OWNER = BB.OWNER  \n" +
    "          AND   AA.TABLE_NAME = BB.VIEW_NAME           ) ref_relation_info,\n" +
    "        B.COLUMN_NAME, null DEFERRABLE, null DEFERRED \n" +
    "FROM SYS.ALL_CONSTRAINTS  A,  \n" +
    "     SYS.ALL_CONS_COLUMNS B  \n" +
    "WHERE A.OWNER           = ?  \n" +
    "AND   A.TABLE_NAME      = ?  \n" +
    "AND   A.OWNER           = B.OWNER  \n" +
    "AND   A.CONSTRAINT_NAME = B.CONSTRAINT_NAME  \n" +
    "ORDER BY B.POSITION \n";
    
  /**
   * The third bind is TABLE_TYPE, so a table and a view of the same name are told apart.
   */
  static final String TABLE_COMMENT_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_TABLE_COMMENT_QUERY*/\n" +
    "       COMMENTS FROM SYS.ALL_TAB_COMMENTS WHERE OWNER = ? AND TABLE_NAME = ? AND TABLE_TYPE = ?";

  /**
   * Comment of one materialized view; binds owner, then name.
   */
  static final String MVIEW_COMMENT_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_MVIEW_COMMENT_QUERY*/\n" +
    "       COMMENTS FROM SYS.ALL_MVIEW_COMMENTS WHERE OWNER = ? AND MVIEW_NAME = ?";

  /**
   * Three binds: owner, parent table and parent column. Returns the nested table's name and its
   * return type with the padding trimmed.
   */
  static final String COLUMN_NESTED_TAB_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_COLUMN_NESTED_TAB_QUERY*/\n" +
    "       ANT.TABLE_NAME NESTED_TABLE \n" +
    ",      TRIM(ANT.RETURN_TYPE) \n" +
    "FROM   SYS.ALL_NESTED_TABLES ANT \n" +
    "WHERE  ANT.OWNER = ? \n" +
    "AND    ANT.PARENT_TABLE_NAME = ? \n" +
    "AND    ANT.PARENT_TABLE_COLUMN = ? \n" ;

  /**
   * The (+) marks on the ALL_LOBS side keep the column row even when no LOB is stored for it, and
   * SEGMENT_NAME is then NULL; an empty result means the column itself was not found.
   */
  static final String COLUMN_VARRAY_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_COLUMN_VARRAY_QUERY*/\n" +
    "       AL.SEGMENT_NAME \n" +
    "FROM   SYS.ALL_TAB_COLUMNS ATC \n" +
    ",      SYS.ALL_LOBS AL \n" +
    "WHERE  ATC.OWNER = ? \n" +
    "AND    ATC.TABLE_NAME = ? \n" +
    "AND    ATC.COLUMN_NAME = ? \n" +
    "AND    AL.OWNER(+) = ATC.OWNER \n" +
    "AND    AL.TABLE_NAME(+) = ATC.TABLE_NAME \n" +
    "AND    AL.COLUMN_NAME(+) = ATC.COLUMN_NAME \n";

  /**
   * Scope table owner and name of a REF column, only when a scope is set; binds owner, table and
   * column.
   */
  static final String REF_COLUMN_SCOPE = 
    "SELECT /*OracleDictionaryQueries.ALL_REF_COLUMN_SCOPE*/\n" +
    "       SCOPE_TABLE_OWNER\n" +
    ",      SCOPE_TABLE_NAME\n" +
    "FROM   SYS.ALL_REFS\n" +
    "WHERE  OWNER = ?\n" +
    "AND    TABLE_NAME = ?\n" +
    "AND    COLUMN_NAME = ?\n" +
    "AND    SCOPE_TABLE_NAME IS NOT NULL\n";


  // Select certain columns from ALL_MVIEWS
  // parameters(1) = owner
  // parameters(2) = object name
  static final String MVIEW_PROPERTIES_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_MVIEW_PROPERTIES_QUERY*/\n" +
    "  A.UPDATABLE, A.REWRITE_ENABLED, A.REWRITE_CAPABILITY, \n" +
    "  A.REFRESH_MODE, A.REFRESH_METHOD, A.FAST_REFRESHABLE, \n" +
    "  A.LAST_REFRESH_TYPE, A.LAST_REFRESH_DATE, A.STALENESS, A.BUILD_MODE, \n" +
    "  A.UNKNOWN_PREBUILT, A.USE_NO_INDEX, A.MASTER_ROLLBACK_SEG, %1$S, \n" +
    "  ( SELECT E.REFRESH_METHOD FROM SYS.ALL_SNAPSHOTS E \n" +
    "    WHERE A.OWNER = E.OWNER AND A.MVIEW_NAME = E.NAME ) KEY_TYPE, \n" +
    "  ( SELECT D.NEXT_DATE FROM SYS.ALL_REFRESH D \n" +
    "    WHERE A.OWNER = D.ROWNER AND A.MVIEW_NAME = D.RNAME ) NEXT_DATE, \n" +
    "  ( SELECT D.INTERVAL FROM SYS.ALL_REFRESH D \n" +
    "    WHERE A.OWNER = D.ROWNER AND A.MVIEW_NAME = D.RNAME ) INTERVAL \n" +
    "FROM SYS.ALL_MVIEWS A \n" +
    "WHERE A.OWNER = ? AND A.MVIEW_NAME = ? \n";

  // Retrieve the materialized view query
  // parameters(1) = owner
  // parameters(2) = object name
  static final String MVIEW_QUERY_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_MVIEW_QUERY_QUERY*/\n" +
    "       A.QUERY_LEN, A.QUERY\n" +
    "FROM SYS.ALL_MVIEWS A\n" +
    "WHERE A.OWNER = ? AND A.MVIEW_NAME = ? \n";

  // Materialized view index query
  // parameters(1) = object name
  // parameters(2) = owner
  static final String MVIEW_INDEX_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_MVIEW_INDEX_QUERY*/\n" +
    "       I.INDEX_NAME \n" +
    ",      I.TABLESPACE_NAME \n" +
    ",      I.PCT_FREE \n" +
    ",      NULL PCT_USED \n" +
    ",      I.INI_TRANS \n" +
    ",      I.MAX_TRANS \n" +
    ",      I.INITIAL_EXTENT \n" +
    ",      I.NEXT_EXTENT \n" +
    ",      I.MIN_EXTENTS \n" +
    ",      I.MAX_EXTENTS \n" +
    ",      I.PCT_INCREASE \n" +
    ",      I.FREELISTS \n" +
    ",      I.FREELIST_GROUPS \n" +
    ",      I.LOGGING \n" +
    ",      I.BUFFER_POOL \n" +
    "FROM  SYS.ALL_INDEXES I \n" +
    "WHERE I.TABLE_NAME = ? \n AND I.OWNER = ? \n " +
    "AND I.INDEX_NAME = \n " +
    "( SELECT C.INDEX_NAME FROM SYS.ALL_CONSTRAINTS C \n " +
    "  WHERE C.TABLE_NAME = I.TABLE_NAME \n     AND C.CONSTRAINT_TYPE = 'P' \n " +
    "    AND I.OWNER = NVL( C.INDEX_OWNER, C.OWNER ) ) ";

  // Mview oracle 8i mview query
  // parameters(1) = owner
  // parameters(2) = object
  static final String MVIEW_ORACLE8i_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_MVIEW_ORACLE8i_QUERY*/\n" +
    "       MV.MVIEW_NAME, 'MATERIALIZED VIEW', O.OBJECT_ID, O.LAST_DDL_TIME " +
    " " +
    "FROM  SYS.ALL_MVIEWS MV, SYS.ALL_OBJECTS O " +
    "WHERE MV.OWNER = ? AND   MV.MVIEW_NAME LIKE ? AND   MV.OWNER = O.OWNER "+
    "AND   MV.MVIEW_NAME = O.OBJECT_NAME AND   O.OBJECT_TYPE = 'UNDEFINED'";

  // Component of a query to obtain information on materialized view
  // parameters(1) = owner
  // parameters(2) = object
  private static final String MVIEW_OTHER_USER_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_MVIEW_OTHER_USER_QUERY*/" +
    "   MVIEW_NAME OBJECT_NAME, 'MATERIALIZED VIEW' OBJECT_TYPE, " +
    "   NULL OBJECT_ID, NULL LAST_DDL_TIME FROM SYS.ALL_MVIEWS " +
    "WHERE OWNER = ? AND MVIEW_NAME LIKE ?";


  // Components of a materialized view log
  // parameter 1 = owner
  // parameter 2 = object
  static final String MVIEW_LOG_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_MVIEW_LOG_QUERY*/\n" +
    "       L.MASTER, 'MATERIALIZED VIEW LOG',        NULL OBJECT_ID, NULL LAST_DDL_TIME \n" +
    "FROM SYS.ALL_MVIEW_LOGS L\n" +
    "WHERE L.LOG_OWNER = ? AND L.MASTER LIKE ?\n";

  /**
   * Same rows as MVIEW_LOG_QUERY, read from ALL_SNAPSHOT_LOGS; getCustomListQuery uses this text
   * when m_version is 82 or below.
   */
  static final String MVIEW_LOG_817_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_MVIEW_LOG_817_QUERY*/\n" +
    "       L.MASTER, 'MATERIALIZED VIEW LOG',        NULL OBJECT_ID, NULL LAST_DDL_TIME \n" +
    "FROM SYS.ALL_SNAPSHOT_LOGS L\n" +
    "WHERE L.LOG_OWNER = ? AND L.MASTER LIKE ?\n";

  /**
   * ALL_TYPES drives the list; the id comes from the ALL_OBJECTS row of type TYPE that has no
   * SUBOBJECT_NAME, and LAST_DDL_TIME is NULL.
   */
  static final String TYPE_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_TYPE_QUERY*/\n" +
    "T.TYPE_NAME, 'TYPE' OBJECT_TYPE,\n" +
    "( SELECT O.OBJECT_ID FROM SYS.ALL_OBJECTS O \n" +
    "  WHERE O.OBJECT_TYPE = 'TYPE' AND O.OBJECT_NAME =  T.TYPE_NAME AND O.OWNER = T.OWNER AND   O.SUBOBJECT_NAME IS NULL ) OBJECT_ID, NULL LAST_DDL_TIME \n" +
    "                  FROM   SYS.ALL_TYPES T\n" +
    "                  WHERE  T.OWNER = ? " +
    "                 AND T.TYPE_NAME LIKE ?";

  // Contents of a materialized view log
  // ** use for message formatting
  // parameters(0) = owner
  // parameters(1) = master name
  static final String MVIEW_LOG_OBJECT_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_MVIEW_LOG_OBJECT_QUERY*/\n" +
    "       L.MASTER, L.LOG_TABLE, L.ROWIDS, L.PRIMARY_KEY, \n" +
    "       L.OBJECT_ID, L.SEQUENCE, L.INCLUDE_NEW_VALUES, \n" +
    "       T.CACHE, T.DEGREE \n" +
    "FROM SYS.ALL_SNAPSHOT_LOGS L, \n" +
    "     SYS.ALL_TABLES T \n" +
    "WHERE T.TABLE_NAME = L.LOG_TABLE \n" +
    "AND   T.OWNER = L.LOG_OWNER \n" +
    "AND   L.LOG_OWNER = ''{0}'' AND L.MASTER = ''{1}''";

  // Columns of a table outside its primary key, for a materialized view log
  // parameters(1) = owner
  // parameters(2) = object
  // parameters(3) = object
  // parameters(4) = object
  static final String MVIEW_LOG_COLUMNS_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_MVIEW_LOG_COLUMNS_QUERY*/\n" +
    "     TC.COLUMN_NAME \n" +
    "FROM SYS.ALL_TAB_COLS TC\n" +
    "WHERE TC.OWNER = ?\n" +
    "  AND TC.TABLE_NAME = ?\n" +
    "  AND TC.COLUMN_NAME IN \n" +
    "  ( SELECT TC2.COLUMN_NAME \n" +
    "    FROM SYS.ALL_TAB_COLS TC2\n" +
    "    WHERE TC2.OWNER = TC.OWNER\n" +
    "      AND TC2.TABLE_NAME = ?\n" +
    "    MINUS \n" +
    "    SELECT ACC.COLUMN_NAME \n" +
    "    FROM SYS.ALL_CONS_COLUMNS ACC \n" +
    "    WHERE ACC.OWNER = TC.OWNER \n" +
    "      AND ACC.TABLE_NAME = ? \n" +
    "      AND ACC.CONSTRAINT_NAME = \n" +
    "    ( SELECT C.CONSTRAINT_NAME FROM SYS.ALL_CONSTRAINTS C \n" +
    "      WHERE C.CONSTRAINT_TYPE = 'P' AND C.TABLE_NAME = ACC.TABLE_NAME \n" +
    "        AND C.OWNER = TC.OWNER ) ) \n" +
    "ORDER BY TC.COLUMN_ID";

  // Tables and materialized views that have no materialized view log yet
  // parameters(1) = owner
  static final String MVIEW_LOG_CANDIDATE_TABLES_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_MVIEW_LOG_CANDIDATE_TABLES_QUERY*/\n" +
    "       T.TABLE_NAME \n" +
    ",      DECODE(MV.MVIEW_NAME,null,'TABLE','MATERIALIZED VIEW') OBJECT_TYPE\n" +
    ",     (SELECT O.OBJECT_ID\n" +
    "       FROM   SYS.ALL_OBJECTS O \n" +
    "       WHERE  O.OWNER = T.OWNER \n" +
    "       AND    O.OBJECT_TYPE = DECODE(MV.MVIEW_NAME,null,'TABLE','MATERIALIZED VIEW') \n" +
    "       AND    O.OBJECT_NAME = T.TABLE_NAME) OBJECT_ID \n" +
    "FROM   SYS.ALL_TABLES T \n" +
    ",      SYS.ALL_MVIEWS MV\n" +
    "WHERE  T.OWNER = ? \n" +
    "AND    T.TEMPORARY = 'N' \n" +
    "AND    T.NESTED = 'NO' \n" +
    "AND    T.IOT_NAME IS NULL \n" +
    "AND    T.SECONDARY = 'N'\n" +
    "AND    MV.MVIEW_NAME (+) = T.TABLE_NAME\n" +
    "AND    MV.OWNER (+) = T.OWNER\n" +
    "AND    NOT EXISTS (SELECT 1 \n" +
    "                   FROM   SYS.ALL_SNAPSHOT_LOGS L   \n" +
    "                   WHERE  (L.MASTER = T.TABLE_NAME OR \n" +
    "                           L.LOG_TABLE = T.TABLE_NAME) \n" +
    "                   AND    L.LOG_OWNER = T.OWNER) \n" +
    "AND    NOT EXISTS (SELECT 1 \n" +
    "                   FROM   SYS.ALL_EXTERNAL_TABLES E \n" +
    "                   WHERE  E.TABLE_NAME = T.TABLE_NAME \n" +
    "                   AND    E.OWNER = T.OWNER)\n" +
    "ORDER BY 1";

  /**
   * JAVASNM maps short object names to long Java names. The (+) outer join keeps objects that have
   * no long name, and NVL then falls back to OBJECT_NAME, so both the match and the output use the
   * long name when one exists. Binds owner, name pattern and object type.
   */
  static final String JAVA_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_JAVA_QUERY*/\n" +
    "   NVL(LONGNAME,OBJECT_NAME), OBJECT_TYPE, OBJECT_ID, LAST_DDL_TIME " +
    "FROM SYS.ALL_OBJECTS, JAVASNM " +
    "WHERE OWNER = ? AND NVL(LONGNAME,OBJECT_NAME) LIKE ? AND OBJECT_TYPE = ? AND OBJECT_NAME = SHORT(+)";

  /**
   * Bind order differs from most queries here: the source type first, then owner, then the long
   * name, matched exactly; lines come back in LINE order.
   */
  static final String JAVA_SOURCE_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_JAVA_SOURCE_QUERY*/\n" +
    "       TEXT FROM SYS.ALL_SOURCE, JAVASNM WHERE TYPE = ? AND OWNER = ? AND NAME = SHORT(+) AND NVL(LONGNAME,NAME) = ? ORDER BY LINE";

  /**
   * Binds type, owner and name, in that order, and returns the source text line by line.
   */
  static final String ALL_PL_SQL_SOURCE_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_PL_SQL_SOURCE_QUERY*/\n" +
    "       TEXT FROM SYS.ALL_SOURCE WHERE TYPE = ? AND OWNER = ? AND NAME = ? ORDER BY LINE";

  // parameters(1) = owner
  // parameters(2) = object
  static final String OBJECT_TYPE_ORACLE8_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_OBJECT_TYPE_ORACLE8_QUERY*/\n" +
    "       T.TYPECODE " +
    ",      (SELECT CT.COLL_TYPE " +
    "        FROM SYS.ALL_COLL_TYPES CT " +
    "        WHERE CT.OWNER = T.OWNER " +
    "        AND CT.TYPE_NAME = T.TYPE_NAME) COLLTYPE " +
    "FROM   SYS.ALL_TYPES T " +
    "WHERE  T.OWNER = ? AND T.TYPE_NAME = ? ";

  // Trigger properties query
  // parameters(1) = owner
  // parameters(2) = name
  static final String ALL_TRIGGER_PROPS_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_TRIGGER_PROPS_QUERY*/\n" +
    "       A.BASE_OBJECT_TYPE, A.TRIGGER_TYPE, A.TRIGGERING_EVENT, A.TABLE_OWNER, A.TABLE_NAME, A.REFERENCING_NAMES, A.WHEN_CLAUSE, A.TRIGGER_BODY, A.STATUS, B.COLUMN_NAME, B.COLUMN_LIST FROM SYS.ALL_TRIGGERS A, SYS.ALL_TRIGGER_COLS B WHERE A.OWNER = B.TRIGGER_OWNER(+) AND A.TRIGGER_NAME = B.TRIGGER_NAME(+) AND A.OWNER = ? AND A.TRIGGER_NAME = ?";

  /**
   * The type is fixed to TRIGGER, so only owner and name are bound.
   */
  static final String ALL_TRIGGER_SOURCE_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_TRIGGER_SOURCE_QUERY*/\n" +
    "       TEXT FROM SYS.ALL_SOURCE WHERE TYPE = 'TRIGGER' AND OWNER = ? AND NAME = ? ORDER BY LINE";

  /**
   * replaceFirst takes a regex, hence the escaped dot. It swaps only the first A.BASE_OBJECT_TYPE,
   * the first column of the select list, for the literal 'TABLE' and leaves the rest of the text
   * as it is.
   */
  static final String TRIGGER_PROPS_ORACLE8_QUERY =
    ALL_TRIGGER_PROPS_QUERY.replaceFirst("A\\.BASE_OBJECT_TYPE", "'TABLE'");

  // parameters(1) = owner
  // parameters(2) = name
  static final String ALL_VIEW_TEXT_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_VIEW_TEXT_QUERY*/\n" +
    "       TEXT_LENGTH, TEXT FROM SYS.ALL_VIEWS WHERE OWNER = ? AND VIEW_NAME = ?";

  // parameter (1) = object id
  // parameter (2) = object type
  static final String ORACLE_ID_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_ORACLE_ID_QUERY*/\n" +
    "       OWNER, OBJECT_NAME, LAST_DDL_TIME FROM SYS.ALL_OBJECTS WHERE OBJECT_ID = ? AND OBJECT_TYPE = ?";

  /**
   * Leaves out any object whose id appears as PURGE_OBJECT in RECYCLEBIN; binds the id, then the
   * type.
   */
  static final String ORACLE_ID_10g_QUERY = // Oracle 10g recyclebin capable query
    "SELECT /*OracleDictionaryQueries.ALL_ORACLE_ID_10G_QUERY*/\n" +
    "       AO.OWNER, AO.OBJECT_NAME, AO.LAST_DDL_TIME FROM   SYS.ALL_OBJECTS AO WHERE  AO.OBJECT_ID = ? AND OBJECT_TYPE = ? AND NOT EXISTS \n   " +
    "( SELECT 1 FROM RECYCLEBIN RB \n     WHERE RB.PURGE_OBJECT = AO.OBJECT_ID)";

  /**
   * Binds only the object id; the outer join to SYS.JAVASNM yields the long Java name when one
   * exists, and the short name otherwise.
   */
  static final String JAVA_BY_ID_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_JAVA_BY_ID_QUERY*/\n" +
    "       O.OWNER, NVL(J.LONGNAME,O.OBJECT_NAME), O.LAST_DDL_TIME " +
    " FROM SYS.ALL_OBJECTS O, SYS.JAVASNM J " +
    " WHERE O.OBJECT_ID = ? AND O.OBJECT_NAME = J.SHORT(+)";
  
  // parameters(1) = owner
  // parameters(2) = name
  static final String SYNONYM_REF_OBJECT_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_SYNONYM_REF_OBJECT_QUERY*/\n" +
    "    S.TABLE_OWNER, S.TABLE_NAME, S.DB_LINK,\n" +
    "    DECODE( S.DB_LINK, NULL, ( SELECT OBJECT_ID || '_' || OBJECT_TYPE \n" +
    "       FROM SYS.ALL_OBJECTS REF \n" +
    "       WHERE REF.OWNER = S.TABLE_OWNER \n" +
    "         AND REF.OBJECT_NAME = S.TABLE_NAME \n" +
    "         AND OBJECT_TYPE NOT LIKE '% BODY' ), NULL) REF_ID_TYPE \n" +
    " FROM  SYS.ALL_SYNONYMS S " +
    " WHERE S.OWNER        = ? " +
    " AND   S.SYNONYM_NAME = ? ";

  // parameters(1) = owner
  // parameters(2) = name
  // parameters(3) = owner
  // parameters(4) = name
  static final String SYNONYM_REF_OBJECT_OLITE_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_SYNONYM_REF_OBJECT_OLITE_QUERY*/\n" +
    "       S.TABLE_OWNER, S.TABLE_NAME, S.DB_LINK, '0_TABLE' " +
    " FROM  SYS.ALL_TABLES REF, SYS.ALL_SYNONYMS S " +
    " WHERE S.OWNER        = ? " +
    " AND   S.SYNONYM_NAME = ? " +
    " AND   S.TABLE_OWNER  = REF.OWNER " +
    "AND   S.TABLE_NAME   = REF.TABLE_NAME " +
    "UNION ALL\n " +
    "SELECT S.TABLE_OWNER, S.TABLE_NAME, S.DB_LINK, '0_VIEW' " +
    " FROM  SYS.ALL_VIEWS REF, SYS.ALL_SYNONYMS S " +
    " WHERE S.OWNER        = ? " +
    " AND   S.SYNONYM_NAME = ? " +
    " AND   S.TABLE_OWNER  = REF.OWNER " +
    "AND   S.TABLE_NAME   = REF.VIEW_NAME";

  // parameters(1) = owner
  // parameters(2) = name
  static final String ORACLE_SEQUENCE_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_ORACLE_SEQUENCE_QUERY*/\n" +
    "       MIN_VALUE, MAX_VALUE, INCREMENT_BY, CYCLE_FLAG, ORDER_FLAG, CACHE_SIZE, LAST_NUMBER FROM SYS.ALL_SEQUENCES S WHERE SEQUENCE_OWNER = ? AND SEQUENCE_NAME = ? ";

  // parameters(1) = owner
  // parameters(2) = name
  static final String OLITE_SEQUENCE_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_OLITE_SEQUENCE_QUERY*/\n" +
    "       MIN_VALUE, MAX_VALUE, INCREMENT_BY, NULL, NULL, NULL, NULL FROM SYS.ALL_SEQUENCES S WHERE SEQUENCE_OWNER = ? AND SEQUENCE_NAME = ?";

  // parameters(1) = owner
  // parameters(2) = name
  static final String MVIEW_LOG_DEF_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_MVIEW_LOG_DEF_QUERY*/\n" +
    "       UNIQUE MASTER, ROWIDS, PRIMARY_KEY, FILTER_COLUMNS FROM SYS.ALL_SNAPSHOT_LOGS WHERE LOG_OWNER = ? AND LOG_TABLE = ?";

  // parameters(1) = mangled object name
  static final String RECYCLED_OBJECT_QUERY =
    "SELECT /*OracleDictionaryQueries.RECYCLED_OBJECT_QUERY*/\n" +
    "       ORIGINAL_NAME, OPERATION, TYPE, TS_NAME, CREATETIME, DROPTIME, " +
    " DROPSCN, PARTITION_NAME, CAN_UNDROP, CAN_PURGE, SPACE, RELATED, " +
    "BASE_OBJECT, PURGE_OBJECT FROM RECYCLEBIN WHERE OBJECT_NAME = ? AND NOT(CAN_PURGE = 'NO' AND CAN_UNDROP = 'NO')";

  // parameters(1) = mangled object name
  // parameters(2) = owner
  static final String DBA_RECYCLED_OBJECT_QUERY =
    "SELECT /*OracleDictionaryQueries.DBA_RECYCLED_OBJECT_QUERY*/\n" +
    "       ORIGINAL_NAME, OPERATION, TYPE, TS_NAME, CREATETIME, DROPTIME, " +
    " DROPSCN, PARTITION_NAME, CAN_UNDROP, CAN_PURGE, SPACE, RELATED, " +
    "BASE_OBJECT, PURGE_OBJECT FROM SYS.DBA_RECYCLEBIN WHERE OBJECT_NAME = ? AND OWNER = ? AND NOT(CAN_PURGE = 'NO' AND CAN_UNDROP = 'NO')";

  // parameters(1) = current_schema
  // parameters(2) = name
  static final String RECYCLEBIN_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_RECYCLEBIN_QUERY*/\n" +
    "       OBJECT_NAME, 'RECYCLEBIN',        NULL OBJECT_ID, NULL LAST_DDL_TIME FROM RECYCLEBIN WHERE '<SCHEMA>' = ? AND OBJECT_NAME LIKE ? AND NOT(CAN_PURGE = 'NO' AND CAN_UNDROP = 'NO')";

  // parameters(1) = schema name
  // parameters(2) = name
  static final String DBA_RECYCLEBIN_QUERY =
    "SELECT /*OracleDictionaryQueries.DBA_RECYCLEBIN_QUERY*/\n" +
    "       OBJECT_NAME, 'RECYCLEBIN',        NULL OBJECT_ID, NULL LAST_DDL_TIME FROM SYS.DBA_RECYCLEBIN WHERE OWNER = ? AND OBJECT_NAME LIKE ? AND NOT(CAN_PURGE = 'NO' AND CAN_UNDROP = 'NO')";

  // parameters(1) = name
  // parameters(2) = schema
  static final String DATABASE_LINK_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_DATABASE_LINK_QUERY*/ DB_LINK\n" +
      ",      ' DATABASE LINK '\n" +
      ",      NULL OBJECT_ID \n" +
      ",      NULL LAST_DDL_TIME \n" +
      "FROM   SYS.ALL_DB_LINKS \n" +
      ",      (SELECT SUBSTR(GLOBAL_NAME,INSTR(GLOBAL_NAME,'.')) GNAME_SUFFIX\n" +
      "       ,       ? NAME \n" +
      "       FROM    GLOBAL_NAME) GNAME\n" +
      "WHERE  OWNER = ? \n" +
      "AND   ( DB_LINK LIKE GNAME.NAME " +
      "OR DB_LINK LIKE GNAME.NAME||GNAME.GNAME_SUFFIX )";

  // parameters(1) = name
  // parameters(2) = schema
  static final String DATABASE_LINK_OBJECT_QUERY =
    "WITH API AS (SELECT ? NAME \n" +
    "             ,      (SELECT SUBSTR(GLOBAL_NAME,INSTR(GLOBAL_NAME,'.')) FROM GLOBAL_NAME) GNAME\n" +
    "             ,      DBL2.DB_LINK\n" +
    "             ,      DBL2.OWNER\n" +
    "             ,      TO_CHAR(DBMS_METADATA.GET_XML('DB_LINK',DBL2.DB_LINK,DBL2.OWNER)) XML\n" +
    "             FROM   SYS.ALL_DB_LINKS DBL2)\n" +
    "SELECT /*OracleDictionaryQueries.ALL_DATABASE_LINK_OBJECT_QUERY*/\n" +
    "       DBL.USERNAME, DBL.HOST, DBL.CREATED,\n" +
    "       REGEXP_REPLACE(REGEXP_SUBSTR(A.XML, '<AUTHUSR>.*AUTHUSR>',1,1,'n'),'<\\/*AUTHUSR>',null) AUTHUSR,\n" +
    "       REGEXP_REPLACE(REGEXP_SUBSTR(A.XML, '<PASSWORDX>.*PASSWORDX>',1,1,'n'),'<\\/*PASSWORDX>',null) PASSWORDX,\n" +
    "       REGEXP_REPLACE(REGEXP_SUBSTR(A.XML, '<AUTHPWDX>.*AUTHPWDX>',1,1,'n'),'<\\/*AUTHPWDX>',null) AUTHPWDX\n" +
    "FROM  API A\n" +
    ",     SYS.ALL_DB_LINKS DBL\n" +
    "WHERE DBL.OWNER = A.OWNER\n" +
    "AND   DBL.DB_LINK = A.DB_LINK\n" +
    "AND   DBL.OWNER = ?\n" +
    "AND   ( DBL.DB_LINK = A.NAME OR DBL.DB_LINK = A.NAME||A.GNAME )";

  // Oracle specifc queries */

  static final String DATABASE_LINK_OBJECT_9i_QUERY =
    "WITH API AS (SELECT ? NAME \n" +
    "             ,      (SELECT SUBSTR(GLOBAL_NAME,INSTR(GLOBAL_NAME,'.')) FROM GLOBAL_NAME) GNAME\n" +
    "             ,      DBL2.DB_LINK\n" +
    "             ,      DBL2.OWNER\n" +
    "             ,      TO_CHAR(DBMS_METADATA.GET_XML('DB_LINK',DBL2.DB_LINK,DBL2.OWNER)) XML\n" +
    "             FROM   SYS.ALL_DB_LINKS DBL2)\n" +
    "SELECT /*OracleDictionaryQueries.ALL_DATABASE_LINK_OBJECT_QUERY*/\n"+
    "       DBL.USERNAME, DBL.HOST, DBL.CREATED,\n" +
    "       NULL AUTHUSR,\n" +
    "       NULL PASSWORDX,\n" +
    "       NULL AUTHPWDX\n" +
    "FROM  API A\n" +
    ",     SYS.ALL_DB_LINKS DBL\n" +
    "WHERE DBL.OWNER = A.OWNER\n" +
    "AND   DBL.DB_LINK = A.DB_LINK\n" +
    "AND   DBL.OWNER = ?\n" +
    "AND   ( DBL.DB_LINK = A.NAME OR DBL.DB_LINK = A.NAME||A.GNAME )";

  /**
   * Same columns and binds as DATABASE_LINK_OBJECT_QUERY, name first and owner second, but without
   * the DBMS_METADATA.GET_XML call; AUTHUSR, PASSWORDX and AUTHPWDX are NULL.
   */
  static final String DATABASE_LINK_OBJECT_BACKUP_QUERY =
    "WITH API AS (SELECT ? NAME \n" +
    "             ,      (SELECT SUBSTR(GLOBAL_NAME,INSTR(GLOBAL_NAME,'.')) FROM GLOBAL_NAME) GNAME\n" +
    "             ,      DBL2.DB_LINK\n" +
    "             ,      DBL2.OWNER\n" +
    "             FROM   SYS.ALL_DB_LINKS DBL2)\n" +
    "SELECT /*OracleDictionaryQueries.ALL_DATABASE_LINK_OBJECT_BACKUP_QUERY*/\n"+
    "       DBL.USERNAME, DBL.HOST, DBL.CREATED,\n" +
    "       null AUTHUSR,\n" +
    "       null PASSWORDX,\n" +
    "       null AUTHPWDX\n" +
    "FROM  API A\n" +
    ",     SYS.ALL_DB_LINKS DBL\n" +
    "WHERE DBL.OWNER = A.OWNER\n" +
    "AND   DBL.DB_LINK = A.DB_LINK\n" +
    "AND   DBL.OWNER = ?\n" +
    "AND   ( DBL.DB_LINK = A.NAME OR DBL.DB_LINK = A.NAME||A.GNAME )";

  /**
   * Resolves an index to the object it is built on, through TABLE_NAME, TABLE_OWNER and
   * TABLE_TYPE; binds owner, then index name.
   */
  static final String INDEX_TAB_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_INDEX_TAB_QUERY*/\n"+
    "       TABLE_NAME, TABLE_OWNER, TABLE_TYPE FROM SYS.ALL_INDEXES WHERE OWNER = ? AND INDEX_NAME = ?";

  /**
   * The same text as INDEX_TAB_QUERY, hint included.
   */
  static final String INDEX_OLITE_TAB_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_INDEX_TAB_QUERY*/\n"+
    "       TABLE_NAME, TABLE_OWNER, TABLE_TYPE FROM SYS.ALL_INDEXES WHERE OWNER = ? AND INDEX_NAME = ?";

  /**
   * Twenty-five columns for each index of one table, LOB indexes excluded; binds table owner,
   * table type and table name, in that order. The id comes from ALL_OBJECTS through a scalar
   * subquery, and PCT_USED is NULL to keep the storage column positions.
   */
  static final String INDEX_PER_TAB_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_INDEX_PER_TAB_QUERY*/\n"+
    "       i.INDEX_NAME, i.OWNER, " +
       "      (select object_id from sys.all_objects where object_name = i.index_name and owner = i.owner and object_type = 'INDEX') OBJECT_ID, " +
    "      i.UNIQUENESS, i.INDEX_TYPE, i.ITYP_OWNER, i.ITYP_NAME, i.PARAMETERS, i.DOMIDX_OPSTATUS, i.DEGREE, i.PREFIX_LENGTH, " +
    "       i.TABLESPACE_NAME, i.PCT_FREE, null PCT_USED, i.INI_TRANS, i.MAX_TRANS,\n" +
    "       i.INITIAL_EXTENT, i.NEXT_EXTENT, i.MIN_EXTENTS, i.MAX_EXTENTS, i.PCT_INCREASE,\n" +
    "       i.FREELISTS, i.FREELIST_GROUPS, i.LOGGING, i.BUFFER_POOL\n" +
    "FROM SYS.ALL_INDEXES i WHERE TABLE_OWNER = ? AND TABLE_TYPE = ? AND TABLE_NAME = ? AND INDEX_TYPE != 'LOB'";

  /**
   * Keeps the twenty-five positions of INDEX_PER_TAB_QUERY: INDEX_TYPE is the literal 'NORMAL' and
   * every column past UNIQUENESS other than that is NULL. LOB indexes are not filtered out here.
   */
  static final String INDEX_OLITE_PER_TAB_QUERY =
    " SELECT /*OracleDictionaryQueries.ALL_INDEX_OLITE_PER_TAB_QUERY*/\n" +
    "       i.INDEX_NAME, i.OWNER, null OBJECT_ID, " +
    "      i.UNIQUENESS, 'NORMAL', null, null, null, null, null, null, " +
    "       null TABLESPACE_NAME, null PCT_FREE, null PCT_USED, null INI_TRANS, null MAX_TRANS,\n" +
    "       null INITIAL_EXTENT, null NEXT_EXTENT, null MIN_EXTENTS, null MAX_EXTENTS, null PCT_INCREASE,\n" +
    "       null FREELISTS, null FREELIST_GROUPS, null LOGGING, null BUFFER_POOL\n" +
    " FROM SYS.ALL_INDEXES i " +
    " WHERE TABLE_OWNER = ? AND TABLE_TYPE = ? AND TABLE_NAME = ?";

  /**
   * col_expr_exists is 1 when ALL_IND_EXPRESSIONS has an expression at that index and position,
   * and NULL otherwise. Rows come ordered by index, then position; binds table owner, then table
   * name.
   */
  static final String INDEX_COLUMN_PER_TAB_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_INDEX_COLUMN_PER_TAB_QUERY*/\n" +
    "       c.index_name, c.column_name, c.column_position, c.descend,  "+
    " ( SELECT 1 " +
    "    FROM   sys.all_ind_expressions e " +
    "    WHERE  e.index_name  = c.index_name " +
    "    AND    e.index_owner = c.index_owner " +
    "    AND    e.column_position = c.column_position " +
  ") col_expr_exists " +
    "FROM sys.all_ind_columns c " +
    " WHERE c.table_owner = ? AND c.table_name  = ? ORDER BY c.index_name, c.column_position ";

  /**
   * Expression text for positions of function-based indexes, keyed by index name and column
   * position, the same keys INDEX_COLUMN_PER_TAB_QUERY returns.
   */
  static final String INDEX_EXPRESSION_PER_TAB_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_INDEX_EXPRESSION_PER_TAB_QUERY*/\n" +
    "       index_name, column_position, column_expression " +
    " FROM sys.all_ind_expressions WHERE table_owner = ? AND table_name = ? ";

  /**
   * Same five positions as INDEX_COLUMN_PER_TAB_QUERY, with DESCEND NULL and the expression flag
   * fixed at 0.
   */
  static final String INDEX_OLITE_COLUMN_PER_TAB_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_INDEX_OLITE_COLUMN_PER_TAB_QUERY*/\n" +
    "       INDEX_NAME, COLUMN_NAME, COLUMN_POSITION, NULL, 0 FROM SYS.ALL_IND_COLUMNS WHERE TABLE_OWNER = ? AND TABLE_NAME = ? ORDER BY INDEX_NAME, COLUMN_POSITION";

  /**
   * At most one row for an index: partitioning and subpartitioning types, locality and partition
   * count; an index that is not partitioned returns none.
   */
  static final String INDEX_PARTITION_TYPE_QUERY =
    "select /*OracleDictionaryQueries.ALL_INDEX_PARTITION_TYPE_QUERY*/\n" +
    "       partitioning_type, subpartitioning_type, locality, partition_count\n" +
    "from   sys.all_part_indexes api\n" +
    "where  api.owner = ?\n" +
    "and    api.index_name = ?\n";

  /**
   * Restricting object_type to 'INDEX' keeps a table's key columns, stored under the same name
   * column, out of the index key list.
   */
  static final String INDEX_PARTITION_COLUMNS_QUERY =
    "select /*OracleDictionaryQueries.ALL_INDEX_PARTITION_COLUMNS_QUERY*/\n" +
    "       column_name\n" +
    "from   sys.all_part_key_columns apk1\n" +
    "where  apk1.owner = ?\n" +
    "and    apk1.name = ?\n" +
    "and    apk1.object_type = 'INDEX'\n" +
    "order by apk1.column_position";

  /**
   * Eighteen columns per index partition in partition_position order: PCT_USED is NULL, MIN_EXTENT
   * and MAX_EXTENT take the plural aliases, and COMPRESSION, PARTITION_NAME, HIGH_VALUE and
   * PARAMETERS come last.
   */
  static final String INDEX_PARTITIONS_QUERY =
    "select /*OracleDictionaryQueries.ALL_INDEX_PARTITIONS_QUERY*/\n" +
    "       TABLESPACE_NAME, PCT_FREE, null PCT_USED, INI_TRANS, MAX_TRANS,\n" +
    "       INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENT min_extents, MAX_EXTENT max_extents,\n" +
    "       PCT_INCREASE, FREELISTS, FREELIST_GROUPS, LOGGING, BUFFER_POOL,\n" +
    "       COMPRESSION, PARTITION_NAME, HIGH_VALUE, PARAMETERS\n" +
    "from   sys.all_ind_partitions aip\n" +
    "where  aip.index_owner = ?\n" +
    "and    aip.index_name  = ?\n" +
    "order by aip.partition_position";

  /**
   * Index subpartitions, ordered by partition name, then by position inside each partition.
   */
  static final String INDEX_SUBPARTITIONS_QUERY =
    "select /*OracleDictionaryQueries.ALL_INDEX_SUBPARTITIONS_QUERY*/\n" +
    "       PARTITION_NAME, SUBPARTITION_NAME, TABLESPACE_NAME, HIGH_VALUE\n" +
    "from   SYS.ALL_IND_SUBPARTITIONS\n" +
    "where  INDEX_OWNER = ?\n" +
    "and    INDEX_NAME  = ?\n" +
    "order by PARTITION_NAME, SUBPARTITION_POSITION";

  /**
   * Path of one directory object; binds owner, then directory name.
   */
  static final String DIRECTORY_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_DIRECTORY_QUERY*/\n"+
    "       DIRECTORY_PATH FROM SYS.ALL_DIRECTORIES WHERE OWNER = ? AND DIRECTORY_NAME = ? ";

  /**
   * ID_TIME packs the XDB object's id and DDL time as id_JSSSSS, and the outer select splits it at
   * '_'. Example: '74321_245900003600' gives id 74321 and the date of Julian day 2459000 at 3600
   * seconds after midnight.
   */
  static final String XML_SCHEMA_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_XML_SCHEMA_QUERY*/\n"
  + "   a.SCHEMA_URL OBJECT_NAME\n"
  + ",  'XML SCHEMA' OBJECT_TYPE\n"
  + ",  to_number(SUBSTR(a.ID_TIME, 1, INSTR(a.ID_TIME,'_')-1)) OBJECT_ID\n"
  + ",  to_date(SUBSTR(a.ID_TIME, INSTR(a.ID_TIME,'_')+1), 'JSSSSS') LAST_DDL_TIME\n"
  + "FROM ( SELECT X.SCHEMA_URL\n"
  + "       ,   ( SELECT O.OBJECT_ID||'_'||to_char(O.LAST_DDL_TIME,'JSSSSS')\n"
  + "             FROM SYS.ALL_OBJECTS O \n"
  + "             WHERE O.OWNER = 'XDB' \n"
  + "             AND   O.OBJECT_NAME = X.INT_OBJNAME ) ID_TIME\n"
  + "       FROM SYS.ALL_XML_SCHEMAS X \n"
  + "       WHERE X.OWNER = ? AND X.SCHEMA_URL LIKE ? ) a "
  ;

  /**
   * Binds only an object id, that of the internal XDB object, and maps it back through INT_OBJNAME
   * to the schema's owner and URL.
   */
  static final String XML_SCHEMA_BY_ID_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_XML_SCHEMA_BY_ID_QUERY*/\n"
  + "       X.OWNER, X.SCHEMA_URL, O.LAST_DDL_TIME FROM SYS.ALL_XML_SCHEMAS X, SYS.ALL_OBJECTS O WHERE O.OBJECT_ID = ? AND O.OWNER='XDB' AND O.OBJECT_NAME = X.INT_OBJNAME "
  ;

  /**
   * One row per XMLType column of the table, with the schema owner, schema URL, element and
   * storage type plus the ANYSCHEMA and NONSCHEMA flags; binds owner, then table name.
   */
  static final String XMLTYPE_COLUMN_PROPERTIES_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_XMLTYPE_COLUMN_PROPERTIES_QUERY*/ \n"
  + "       XTC.COLUMN_NAME, XTC.SCHEMA_OWNER, XTC.XMLSCHEMA, XTC.ELEMENT_NAME \n"
  + ",      XTC.STORAGE_TYPE, XTC.ANYSCHEMA, XTC.NONSCHEMA \n"
  + "FROM   SYS.ALL_XML_TAB_COLS XTC \n"
  + "WHERE  XTC.OWNER = ? \n"
  + "AND    XTC.TABLE_NAME = ?"
  ;

  /**
   * GENERATION_TYPE of one identity column; binds owner, table and column.
   */
  static final String IDENTITY_COLUMN_PROPERTIES_QUERY =
          "SELECT /*OracleDictionaryQueries.ALL_IDENTITY_COLUMN_PROPERTIES_QUERY*/ \n"
          + "       GENERATION_TYPE FROM SYS.ALL_TAB_IDENTITY_COLS \n"
          + "WHERE  OWNER = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?"
          ;

  /**
   * Returns the source lines, ordered by trigger name and line, of the owner's row-level INSERT
   * triggers on the given table whose source somewhere contains the text <<COLUMN_SEQUENCES>>.
   * Binds owner, then table name.
   */
  static final String TABLE_COLSEQ_TRIGGERS_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_TABLE_COLSEQ_TRIGGERS_QUERY*/\n" +
    "       S.NAME, S.TEXT\n"+
    "FROM   SYS.ALL_SOURCE S\n"+
    "WHERE  S.OWNER = ? \n"+
    "AND    S.TYPE = 'TRIGGER'\n"+
    "AND EXISTS (SELECT 1\n"+
    "            FROM   SYS.ALL_TRIGGERS T\n"+
    "            WHERE  T.OWNER = S.OWNER\n"+
    "            AND    T.TABLE_NAME = ? \n"+
    "            AND    T.TRIGGER_NAME = S.NAME\n"+
    "            AND    T.TABLE_OWNER = S.OWNER\n"+
    "            AND    T.BASE_OBJECT_TYPE = 'TABLE'\n"+
    "            AND    T.TRIGGER_TYPE LIKE '%EACH ROW'\n"+
    "            AND    T.TRIGGERING_EVENT LIKE '%INSERT%'\n"+
    "            AND EXISTS (SELECT 1\n"+
    "                        FROM   SYS.ALL_SOURCE S2\n"+
    "                        WHERE  S2.OWNER = S.OWNER\n"+
    "                        AND    S2.NAME = S.NAME\n"+
    "                        AND    S2.TYPE = S2.TYPE\n"+
    "                        AND    S2.TEXT LIKE '%<<COLUMN_SEQUENCES>>%'\n"+
    "                        )\n" +
    "             )\n"+
    "ORDER BY S.NAME, S.LINE";

  /**
   * The first bind is BASE_OBJECT_TYPE. The owner bind is skipped for DATABASE triggers, and the
   * third bind is a LIKE pattern on TABLE_NAME for TABLE and VIEW triggers only; SCHEMA and
   * DATABASE triggers need a NULL TABLE_NAME instead.
   */
  static final String TRIGGERS_FOR_BASE_OBJECT_QUERY =
    "SELECT  /*OracleDictionaryQueries.ALL_TRIGGERS_FOR_BASE_OBJECT_QUERY*/\n"
  + "       O.OBJECT_TYPE, T.OWNER, T.TRIGGER_NAME, O.OBJECT_ID\n"
  + "FROM   SYS.ALL_TRIGGERS T\n"
  + ",      SYS.ALL_OBJECTS O\n"
  + "WHERE  T.BASE_OBJECT_TYPE = ?\n"
  + "AND    ( T.TABLE_OWNER = ? OR T.BASE_OBJECT_TYPE = 'DATABASE' )\n"
  + "AND    ( ( T.BASE_OBJECT_TYPE IN ( 'TABLE','VIEW') AND T.TABLE_NAME LIKE ? ) OR\n"
  + "         ( T.BASE_OBJECT_TYPE IN ( 'SCHEMA','DATABASE') AND T.TABLE_NAME IS NULL ) \n"
  + "       )\n"
  + "AND    O.OBJECT_TYPE = 'TRIGGER'\n"
  + "AND    O.OWNER = T.OWNER\n"
  + "AND    O.OBJECT_NAME = T.TRIGGER_NAME"
  ;

  /**
   * Returns the schema document as a CLOB through xmltype.getClobVal, plus INT_OBJNAME, LOCAL and
   * QUAL_SCHEMA_URL; binds owner, then the exact URL.
   */
  static final String XML_SCHEMA_OBJECT_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_XML_SCHEMA_OBJECT_QUERY*/\n" +
    "       sys.xmltype.getClobVal(SCHEMA), INT_OBJNAME, LOCAL, QUAL_SCHEMA_URL FROM SYS.ALL_XML_SCHEMAS WHERE OWNER = ? AND SCHEMA_URL = ? "
  ;

  /**
   * Template for convertQuery; for TABLE it becomes SELECT TABLE_NAME, 'TABLE', NULL OBJECT_ID,
   * NULL LAST_DDL_TIME FROM SYS.ALL_TABLES WHERE OWNER = ? AND TABLE_NAME LIKE ?.
   */
  static final String OLITE_OBJECT_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_OLITE_OBJECT_QUERY*/\n" +
    "       <type>_NAME, '<type>', NULL OBJECT_ID, NULL LAST_DDL_TIME \n"+
    "FROM SYS.<table> \n" +
    "WHERE <owner> = ? AND <type>_NAME LIKE ?";

  /**
   * Binds owner, name and type, so one text serves every type whose DDL time is in ALL_OBJECTS.
   */
  static final String TIMESTAMP_BY_NAME_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_TIMESTAMP_BY_NAME_QUERY*/\n"+
    "       LAST_DDL_TIME FROM SYS.ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ? ";

  /**
   * Binds only the object id, with no recycle bin filter.
   */
  static final String TIMESTAMP_BY_ID_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_TIMESTAMP_BY_ID_QUERY*/\n"+
    "       LAST_DDL_TIME FROM SYS.ALL_OBJECTS WHERE OBJECT_ID = ? ";

  /**
   * The later of the materialized view's own DDL time and that of the TABLE object with the same
   * owner and name; if no such table exists, the join returns no row.
   */
  static final String TIMESTAMP_BY_ID_MVIEW_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_TIMESTAMP_BY_ID_MVIEW_QUERY*/\n"+
    "       GREATEST(T.LAST_DDL_TIME,MV.LAST_DDL_TIME) LAST_DDL_TIME FROM SYS.ALL_OBJECTS T ,   "+
    " SYS.ALL_OBJECTS MV WHERE MV.OBJECT_ID = ? AND   T.OWNER = MV.OWNER "+
    "AND   T.OBJECT_TYPE = 'TABLE' AND   T.OBJECT_NAME = MV.OBJECT_NAME";

  /**
   * Same as TIMESTAMP_BY_ID_QUERY but returns nothing for an id that is still in RECYCLEBIN as a
   * PURGE_OBJECT.
   */
  static final String TIMESTAMP_BY_ID_10g_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_TIMESTAMP_BY_ID_10g_QUERY*/\n"+
    "       AO.LAST_DDL_TIME FROM SYS.ALL_OBJECTS AO WHERE AO.OBJECT_ID = ? AND NOT EXISTS ( SELECT 1 FROM RECYCLEBIN RB WHERE RB.PURGE_OBJECT = AO.OBJECT_ID)";

  /**
   * The third bind is compared with the literal 'MATERIALIZED VIEW LOG', so the owner, name, type
   * bind pattern of the other timestamp queries still fits.
   */
  static final String TIMESTAMP_BY_NAME_QUERY_MATERIALIZED_VIEW_LOG =
    "SELECT /*OracleDictionaryQueries.ALL_TIMESTAMP_BY_NAME_QUERY_MATERIALIZED_VIEW_LOG*/\n"+
    "       SAO.LAST_DDL_TIME FROM SYS.ALL_OBJECTS SAO " +
    "    ,SYS.ALL_SNAPSHOT_LOGS MVL\n" +
    "WHERE SAO.OWNER = MVL.LOG_OWNER AND SAO.OBJECT_NAME = MVL.LOG_TABLE AND SAO.OBJECT_TYPE = 'TABLE' AND MVL.LOG_OWNER = ? AND MVL.MASTER = ? AND 'MATERIALIZED VIEW LOG' = ? ";

  /**
   * Name-based form of the materialized view timestamp: owner, name and type are bound, and the
   * container table is found by the same name.
   */
  static final String TIMESTAMP_BY_NAME_MVIEW_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_TIMESTAMP_BY_ID_MVIEW_QUERY*/\n"+
    "       GREATEST(T.LAST_DDL_TIME,MV.LAST_DDL_TIME) LAST_DDL_TIME FROM SYS.ALL_OBJECTS T ,   "+
    " SYS.ALL_OBJECTS MV WHERE MV.OWNER = ? AND   MV.OBJECT_NAME = ? AND   MV.OBJECT_TYPE = ? "+
    "AND   T.OWNER = MV.OWNER AND   T.OBJECT_TYPE = 'TABLE' AND   T.OBJECT_NAME = MV.OBJECT_NAME";

  /**
   * DBMS_METADATA.GET_XML takes object type, name and schema, so the binds are the index name,
   * then its owner.
   */
  static final String INDEX_METADATA_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_INDEX_METADATA_QUERY*/\n" +
    "       SYS.DBMS_METADATA.GET_XML('INDEX', ?, ?) XML\n" +
    "FROM   SYS.DUAL";

  /**
   * All users whose names match the one pattern bind.
   */
  private static final String USERS_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_USERS_QUERY*/ USERNAME, 'SCHEMA', NULL OBJECT_ID, NULL LAST_DDL_TIME FROM SYS.ALL_USERS WHERE USERNAME LIKE ? ";

  /**
   * Users who own an object granted to the session, plus the session user through the UNION, which
   * also removes a repeated row; one pattern bind.
   */
  private static final String VISIBLE_USERS_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_VISIBLE_USERS_QUERY*/ \n"+
    "U.USERNAME, 'SCHEMA', NULL OBJECT_ID, NULL LAST_DDL_TIME \n" +
    "FROM SYS.ALL_USERS U \n" +
    "WHERE EXISTS ( SELECT 1 \n" +
    "               FROM   SYS.ALL_TAB_PRIVS_RECD TPR \n" +
    "               WHERE  TPR.OWNER = U.USERNAME ) \n" +
    "AND U.USERNAME LIKE ? \n" +
    "UNION \n" +
    "SELECT USER, 'SCHEMA', NULL OBJECT_ID, NULL LAST_DDL_TIME FROM SYS.DUAL ";

  /**
   * Same as VISIBLE_USERS_QUERY except that the session user's row comes from
   * DBMS_UTILITY.OLD_CURRENT_USER rather than USER.
   */
  private static final String VISIBLE_DBLINK_USERS_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_VISIBLE_DBLINK_USERS_QUERY*/ \n" +
    "U.USERNAME, 'SCHEMA', NULL OBJECT_ID, NULL LAST_DDL_TIME \n"+
    "FROM SYS.ALL_USERS U \n" +
    "WHERE EXISTS ( SELECT 1 \n" +
    "               FROM   SYS.ALL_TAB_PRIVS_RECD TPR \n" +
    "               WHERE  TPR.OWNER = U.USERNAME ) \n" +
    "AND U.USERNAME LIKE ? \n" +
    "UNION \n" +
    "SELECT SYS.DBMS_UTILITY.OLD_CURRENT_USER, 'SCHEMA', NULL OBJECT_ID, \n" +
    "NULL LAST_DDL_TIME FROM SYS.DUAL " ;

  /**
   * Directory objects of the owner, matching the pattern, that have an ALL_TAB_PRIVS row whose
   * GRANTEE is the session user.
   */
  private static final String VISIBLE_DIRECTORIES_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_VISIBLE_DIRECTORIES_QUERY*/"+
    "        O.OBJECT_NAME, O.OBJECT_TYPE, O.OBJECT_ID, O.LAST_DDL_TIME "+
    "FROM  SYS.ALL_OBJECTS O "+
    "WHERE O.OWNER = ? AND O.OBJECT_TYPE = 'DIRECTORY' "+
    "AND O.OBJECT_NAME LIKE ? "+
    "AND EXISTS (SELECT 1 "+
    "            FROM   SYS.ALL_TAB_PRIVS TP "+
    "            WHERE  TP.TABLE_NAME = O.OBJECT_NAME "+
    "            AND    TP.TABLE_SCHEMA = O.OWNER "+
    "            AND    TP.GRANTEE = USER) ";

  /**
   * Sequences from ALL_OBJECTS whose names do not start with ISEQ$$; binds owner, then pattern.
   */
  private static final String SEQUENCE_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_SEQUENCES_QUERY*/"+
    "        OBJECT_NAME, OBJECT_TYPE, OBJECT_ID, LAST_DDL_TIME "+
    "FROM  SYS.ALL_OBJECTS WHERE OWNER = ? AND OBJECT_TYPE = 'SEQUENCE' "+
    "AND OBJECT_NAME LIKE ? AND OBJECT_NAME NOT LIKE 'ISEQ$$_%' ";

  /**
   * Privileges enabled in the current session, one per row.
   */
  static final String PRIVS_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_PRIVS_QUERY*/\n"+
    "       PRIVILEGE FROM SYS.SESSION_PRIVS";

  /**
   * Roles enabled in the current session, one per row.
   */
  static final String ROLES_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_ROLES_QUERY*/\n"+
    "       ROLE FROM SYS.SESSION_ROLES";

  /**
   * One VALUE, TRUE or FALSE, from the Partitioning row of V$OPTION.
   */
  static final String PARTITIONING_QUERY =
    "SELECT /*OracleDictionaryQueries.ALL_PARTITIONING_QUERY*/\n"+
    "       VALUE FROM V$OPTION WHERE PARAMETER='Partitioning'";

  /**
   * Privileges on one object granted to the session user, to PUBLIC or to any role enabled in
   * SESSION_ROLES; binds schema, then object name.
   */
  static final String OBJECT_PRIV_CHECK =
    "SELECT /*OracleDictionaryQueries.OBJECT_ALTER_CHECK*/ \n"
  + "       PRIVILEGE \n"
  + "FROM SYS.ALL_TAB_PRIVS\n"
  + "WHERE TABLE_SCHEMA = ?\n"
  + "AND TABLE_NAME = ?\n"
  + "AND GRANTEE IN (SELECT USER FROM SYS.DUAL\n"
  + "                UNION ALL\n"
  + "                SELECT 'PUBLIC' FROM SYS.DUAL\n"
  + "                UNION ALL\n"
  + "                SELECT ROLE FROM SYS.SESSION_ROLES)";

  /**
   * Reads the ALL_SHARD column of USER_USERS for the connected user.
   */
  static final String SHARDED_USER_12c2_QUERY =
    "SELECT /*OracleDictionaryQueries.SHARDED_USER_12c2_QUERY*/\n"
  + "      ALL_SHARD \n"
  + "FROM  USER_USERS";

  // Supplies dictionary lookup queries for Oracle via an
  // {@link oracle.javatools.db.ora.OracleDatabaseImpl} or
  // {@link oracle.javatools.db.ora.lite.OracleDatabaseLite}.
  // <p>
  // This class supplies basic implementations that will work on OLite.
  // </p>


  /**
   * Returns the shard DDL status of the current session, provided the
   * GSMADMIN_INTERNAL.CLOUD table has a row flagged as catalog ('C').
   */
  static final String SHARD_DDL_ENABLED_12c202_QUERY = 
    "SELECT /*OracleDictionaryQueries.SHARD_DDL_ENABLED_12c202_QUERY*/\n" + 
    "      S.SHARD_DDL_STATUS \n" +
    "FROM  V$SESSION S, \n" +
    "      GSMADMIN_INTERNAL.CLOUD C\n" +
    "WHERE S.AUDSID=USERENV('sessionid') AND C.DATABASE_FLAGS = 'C'";


  /**
   * Returns the shard DDL status of the current session.
   */
  static final String SHARD_DDL_ENABLED_12c2_QUERY = 
    "SELECT /*OracleDictionaryQueries.SHARD_DDL_ENABLED_12c2_QUERY*/\n" + 
    "      S.SHARD_DDL_STATUS \n" +
    "FROM  V$SESSION S \n" +
    "WHERE S.AUDSID=USERENV('sessionid')";

  /**
   * Counts the rows of GSMADMIN_INTERNAL.CLOUD flagged as catalog ('C'),
   * to see if the connection is a shard catalog.
   */
  static final String SHARDING_CATALOG_12c202_QUERY = 
    "SELECT /*OracleDictionaryQueries.SHARDING_CATALOG_12c202_QUERY*/\n" + 
    "       COUNT(*) C from GSMADMIN_INTERNAL.CLOUD WHERE DATABASE_FLAGS = 'C'";


  /**
   * Counts every row of GSMADMIN_INTERNAL.CLOUD, without the catalog flag test of the 12c202
   * variant; the count comes back under alias C.
   */
  static final String SHARDING_CATALOG_12c2_QUERY = 
    "SELECT /*OracleDictionaryQueries.SHARDING_CATALOG_12c2_QUERY*/\n" + 
    "       COUNT(*) C from GSMADMIN_INTERNAL.CLOUD";

  /**
   * Returns the name when an object with that owner, name and type exists, and no row otherwise.
   */
  private static final String EXISTS_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_EXISTS_QUERY*/\n" + 
    "       OBJECT_NAME FROM SYS.ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?";

  /**
   * Binds owner, the long Java name and the type; JAVASNM maps the long name back to the short
   * OBJECT_NAME.
   */
  private static final String EXISTS_JAVA_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_EXISTS_JAVA_QUERY*/\n" + 
    "       OBJECT_NAME FROM JAVASNM, SYS.ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = SHORT(+) AND NVL(LONGNAME,OBJECT_NAME) = ? AND OBJECT_TYPE = ?";

  /**
   * Exact URL match for an XML schema of one owner; binds owner, then URL.
   */
  private static final String EXISTS_XML_SCHEMA_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_EXISTS_XML_SCHEMA_QUERY*/\n" + 
    "       1 FROM SYS.ALL_XML_SCHEMAS WHERE OWNER = ? AND SCHEMA_URL = ? ";


  /**
   * Matches the link name with =, bare or followed by the global-name suffix; binds the name
   * first, then the owner.
   */
  private static final String EXISTS_DBLINK_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_EXISTS_DBLINK_QUERY*/\n" + 
    "       1 \n" +
    "FROM   SYS.ALL_DB_LINKS \n" +
    ",      (SELECT SUBSTR(GLOBAL_NAME,INSTR(GLOBAL_NAME,'.')) GNAME_SUFFIX\n" + 
    "       ,       ? NAME \n" +
    "       FROM    GLOBAL_NAME) GNAME\n" + 
    "WHERE OWNER = ? \n" + 
    "AND   ( DB_LINK = GNAME.NAME OR DB_LINK = GNAME.NAME||GNAME.GNAME_SUFFIX )";

  /**
   * Exact tablespace name in USER_TABLESPACES; there is no owner bind.
   */
  private static final String EXISTS_TABLESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_EXISTS_TABLESPACE_QUERY*/\n" + 
    "       1 FROM SYS.USER_TABLESPACES\n" + 
    "WHERE TABLESPACE_NAME = ? ";

  /**
   * <types> is replaced by updateQueryWithTypeList; getNamespaceQuery returns this text inline.
   */
  private static final String MAIN_OBJECT_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_MAIN_OBJECT_NAMESPACE_QUERY*/\n" + 
    "       OBJECT_NAME FROM SYS.ALL_OBJECTS WHERE OWNER = ? AND   OBJECT_NAME LIKE ? AND   OBJECT_TYPE IN ( <types> )";

  /**
   * convertQuery writes INDEX or TRIGGER into '<type>', so OBJECT_TYPE is a literal rather than a
   * bind.
   */
  private static final String INDIVIDUAL_OBJECT_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_INDIVIDUAL_OBJECT_NAMESPACE_QUERY*/\n" + 
    "       OBJECT_NAME FROM SYS.ALL_OBJECTS WHERE  OWNER = ? AND OBJECT_NAME LIKE ? AND OBJECT_TYPE = '<type>'";

  /**
   * Constraint names of one owner that match the pattern; binds owner, then pattern.
   */
  private static final String CONSTRAINT_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_CONSTRAINT_NAMESPACE_QUERY*/\n" + 
    "       CONSTRAINT_NAME FROM   SYS.ALL_CONSTRAINTS WHERE  OWNER = ? AND    CONSTRAINT_NAME LIKE ?";

  /**
   * Despite the namespace role, the link name is matched with =, bare or with the global-name
   * suffix; binds name, then owner.
   */
  private static final String DATABASE_LINK_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_DATABASE_LINK_NAMESPACE_QUERY*/\n" + 
    "       DB_LINK\n" + 
    "FROM   SYS.ALL_DB_LINKS\n" + 
    ",      (SELECT SUBSTR(GLOBAL_NAME,INSTR(GLOBAL_NAME,'.')) GNAME_SUFFIX\n" + 
    "       ,       ? NAME \n" +
    "       FROM    GLOBAL_NAME) GNAME\n" + 
    "WHERE OWNER = ? \n" + 
    "AND   ( DB_LINK = GNAME.NAME OR DB_LINK = GNAME.NAME||GNAME.GNAME_SUFFIX )";

  /**
   * XML schema URLs of one owner that match the pattern.
   */
  private static final String XML_SCHEMA_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_XML_SCHEMA_NAMESPACE_QUERY*/\n" + 
    "       SCHEMA_URL FROM   SYS.ALL_XML_SCHEMAS WHERE  OWNER = ? AND    SCHEMA_URL LIKE ?";

  /**
   * Tablespace names matching the pattern; there is no owner.
   */
  private static final String TABLESPACE_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_TABLESPACE_NAMESPACE_QUERY*/\n" + 
    "       TABLESPACE_NAME FROM SYS.USER_TABLESPACES\n" + 
    "WHERE TABLESPACE_NAME LIKE ? ";

  /**
   * Objects of the owner matching the pattern, except triggers, indexes and tables, returned with
   * their type.
   */
  private static final String MVIEW_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_MVIEW_NAMESPACE_QUERY*/\n" + 
    "       OBJECT_NAME, OBJECT_TYPE FROM   SYS.ALL_OBJECTS WHERE  OWNER = ? AND    OBJECT_NAME LIKE ? AND    OBJECT_TYPE NOT IN ( 'TRIGGER', 'INDEX', 'TABLE' )";

  /**
   * Exact-name form of the main namespace query, with OBJECT_TYPE in the result; <types> is filled
   * the same way.
   */
  private static final String VALIDATE_MAIN_OBJECT_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_VALIDATE_MAIN_OBJECT_NAMESPACE_QUERY*/\n" + 
    "       OBJECT_NAME, OBJECT_TYPE FROM   SYS.ALL_OBJECTS WHERE  OWNER = ? AND    OBJECT_NAME = ? AND    OBJECT_TYPE IN ( <types> )";

  /**
   * UNION ALL of constraints on tables and on views, each returning the parent and its kind, so
   * owner and constraint name are bound twice.
   */
  private static final String VALIDATE_CONSTRAINT_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_VALIDATE_CONSTRAINT_NAMESPACE_QUERY*/\n" + 
    "       T.TABLE_NAME, 'TABLE' FROM   SYS.ALL_CONSTRAINTS C, SYS.ALL_TABLES T WHERE  C.OWNER = T.OWNER AND    C.TABLE_NAME = T.TABLE_NAME AND    C.OWNER = ? AND    C.CONSTRAINT_NAME = ? UNION ALL SELECT V.VIEW_NAME, 'VIEW' FROM   SYS.ALL_CONSTRAINTS C, SYS.ALL_VIEWS V WHERE  C.OWNER = V.OWNER AND    C.TABLE_NAME = V.VIEW_NAME AND    C.OWNER = ? AND    C.CONSTRAINT_NAME = ?";

  /**
   * Exact index name; returns its table, labelled 'TABLE'.
   */
  private static final String VALIDATE_INDEX_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_VALIDATE_INDEX_NAMESPACE_QUERY*/\n" + 
    "       TABLE_NAME, 'TABLE' FROM SYS.ALL_INDEXES WHERE  OWNER = ? AND INDEX_NAME = ? ";

  /**
   * Matches the tablespace name with LIKE, unlike the other validate queries.
   */
  private static final String VALIDATE_TABLESPACE_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_VALIDATE_TABLESPACE_NAMESPACE_QUERY*/\n" + 
    "       TABLESPACE_NAME, 'TABLESPACE' FROM SYS.USER_TABLESPACES WHERE TABLESPACE_NAME LIKE ? ";

  /**
   * Exact trigger name; returns TABLE_NAME, labelled 'TABLE'.
   */
  private static final String VALIDATE_TRIGGER_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_VALIDATE_TRIGGER_NAMESPACE_QUERY*/\n" + 
    "       TABLE_NAME, 'TABLE' FROM SYS.ALL_TRIGGERS WHERE  OWNER = ? AND TRIGGER_NAME = ? ";

  /**
   * Exact DB_LINK match with no global-name suffix.
   */
  private static final String VALIDATE_DATABASE_LINK_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_VALIDATE_DATABASE_LINK_NAMESPACE_QUERY*/\n" + 
    "       DB_LINK, 'DATABASE LINK' FROM   SYS.ALL_DB_LINKS WHERE  OWNER = ? AND    DB_LINK = ?";

  /**
   * Exact URL match returning the URL and the literal 'XML SCHEMA'.
   */
  private static final String VALIDATE_XML_SCHEMA_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_VALIDATE_XML_SCHEMA_NAMESPACE_QUERY*/\n" + 
    "       SCHEMA_URL, 'XML SCHEMA' FROM   SYS.ALL_XML_SCHEMAS WHERE  OWNER = ? AND    SCHEMA_URL = ?";

  /**
   * STATUS of one object; binds owner, name and type.
   */
  private static final String OBJECT_STATUS_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_OBJECT_STATUS_QUERY*/\n" + 
    "       STATUS FROM SYS.ALL_OBJECTS WHERE  OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?";

  /**
   * OLite template; convertQuery fills in the view, the owner column and the name column for one
   * type.
   */
  private static final String EXISTS_OLITE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_EXISTS_OLITE_QUERY*/\n" + 
    "       <type>_NAME FROM SYS.<table> WHERE  <owner> = ? AND <type>_NAME = ?";

  /**
   * OLite template used once per supported type and joined with UNION ALL by buildOLiteQuery.
   */
  private static final String OLITE_MAIN_OBJECT_NAMESPACE_QUERY_TEMPLATE = 
    "SELECT /*OracleDictionaryQueries.ALL_OLITE_MAIN_OBJECT_NAMESPACE_QUERY_TEMPLATE*/\n" + 
    "       <type>_NAME FROM SYS.<table> WHERE  <owner> = ? AND <type>_NAME LIKE ? ";

  /**
   * OLite per-type namespace template; LIKE on the name, owner and name bound.
   */
  private static final String OLITE_INDIVIDUAL_OBJECT_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_OLITE_INDIVIDUAL_OBJECT_NAMESPACE_QUERY*/\n" + 
    "       <type>_NAME FROM SYS.<table> WHERE  <owner> = ? AND <type>_NAME LIKE ?";

  /**
   * OLite template returning the name and its type literal for an exact name.
   */
  private static final String OLITE_VALIDATE_MAIN_OBJECT_NAMESPACE_QUERY_TEMPLATE = 
    "SELECT /*OracleDictionaryQueries.ALL_OLITE_VALIDATE_MAIN_OBJECT_NAMESPACE_QUERY_TEMPLATE*/\n" + 
    "       <type>_NAME, '<type>' FROM SYS.<table> WHERE  <owner> = ? AND <type>_NAME = ? ";

  /**
   * Has no placeholders, so convertQuery returns it unchanged.
   */
  private static final String OLITE_VALIDATE_INDEX_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_OLITE_VALIDATE_INDEX_NAMESPACE_QUERY*/\n" + 
    "       TABLE_NAME, 'TABLE' FROM SYS.ALL_INDEXES WHERE  OWNER = ? AND INDEX_NAME = ?";

  /**
   * Has no placeholders, so convertQuery returns it unchanged.
   */
  private static final String OLITE_VALIDATE_TRIGGER_NAMESPACE_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_OLITE_VALIDATE_TRIGGER_NAMESPACE_QUERY*/\n" + 
    "       TABLE_NAME, 'TABLE' FROM SYS.ALL_TRIGGERS WHERE  OWNER = ? AND TRIGGER_NAME = ? ";

  /**
   * OLite status template; the type is written into the view and column names, so only owner and
   * name are bound.
   */
  private static final String OLITE_OBJECT_STATUS_QUERY = 
    "SELECT /*OracleDictionaryQueries.ALL_OLITE_OBJECT_STATUS_QUERY*/\n" + 
    "       STATUS FROM SYS.<table> WHERE <owner> = ? AND <type>_NAME = ?";

  /**
  * Returns a query that should always return a row when the database is available
  */
  private static final String IS_ALIVE_STATEMENT = 
    "/** TESTING CONNECTION IS ALIVE */ SELECT 1 FROM SYS.DUAL";

  /**
  * The Oracle DB version
  */
  private final int m_version;

  /**
  * The database for this query object
  */
  private final BaseOracleDatabase m_db;

  /**
   * Selects the OLite branches, which read one dictionary view per object type instead of
   * ALL_OBJECTS and check types with checkOLiteType.
   */
  private final boolean m_isOlite;

  /**
   * Once set by disableDBAViews it stays true, and useDBAViews then returns false, so getQuery and
   * the RECYCLEBIN and DIRECTORY branches keep the ALL_ or user views.
   */
  private boolean m_disableDBAViews = false;

  /**
   * @param db DB to query
   */
  protected OracleDictionaryQueries( BaseOracleDatabase db )
  {
    // Kept for getQuery, useDBAViews, the SCHEMA and RECYCLEBIN branches of getCustomListQuery and
    // updateQueryWithTypeList, which ask it for roles, privileges, the user name and the
    // descriptor.
    m_db = db;
    // Read once here, so every later choice between version variants uses this snapshot; the
    // comparisons in this class test values such as 82, 91, 100 and 120.
    m_version = m_db.getDatabaseVersion();
    // Fixed at construction; when true, several methods build text from the <type>, <table> and
    // <owner> templates or return null instead of reading ALL_OBJECTS.
    m_isOlite = m_db instanceof OracleDatabaseLite;
  }

  /**
   * One-way switch: no method clears the flag again.
   */
  protected void disableDBAViews() {
    m_disableDBAViews = true;
  }
  
  /**
   * True only for m_version 101 or 111. isCustomListQuery, getCustomListQuery and
   * getCustomListQueryParams all handle PUBLIC synonyms differently when it holds.
   */
  protected boolean isXE() {
    return m_version == 101 || m_version == 111;    
  }
  
  /**
   * Guards the OLite paths of the exists, namespace and validate methods; for a non-OLite database
   * it does nothing, so any type passes.
   */
  private void checkOLiteType( String type )
  {
    if ( m_isOlite && !OracleLite.isOLiteType( type ) )
    {
      // Thrown before any query text is built, so the caller gets an unchecked exception rather
      // than a statement for a type outside OracleLite.isOLiteType.
      throw new IllegalArgumentException( "Invalid OLITE type " + type );
    }
  }

  /**
   * Turns one of this class's templates into the text to run; only the SYS.ALL_ prefix is touched,
   * so SYS.USER_ views, RECYCLEBIN, GLOBAL_NAME and hint comments such as
   * OracleDictionaryQueries.ALL_ stay as written.
   */
  public String getQuery( String template )
  {
    // switch the ALL_ views to the DBA_ views where the user may read them
    String q = template;
    // Only an OracleDatabaseImpl can report roles, so any other database, OLite included, gets the
    // template back unchanged.
    if ( !m_disableDBAViews && m_db instanceof OracleDatabaseImpl ) {
      // Compiled on every call. CASE_INSENSITIVE lets lower-case text such as
      // sys.all_tab_partitions match as well; the replacement then writes SYS.DBA_ in upper case,
      // which Oracle reads the same for unquoted names.
      Pattern pattern = Pattern.compile( "SYS\\.ALL_",Pattern.CASE_INSENSITIVE );
      Matcher matcher = pattern.matcher(template);
      // find() runs first, so the role check in useDBAViews is skipped for templates without an
      // ALL_ view. Example: 'FROM SYS.ALL_ALL_TABLES T' becomes 'FROM SYS.DBA_ALL_TABLES T', since
      // only the leading SYS.ALL_ matches.
      if ( matcher.find() && useDBAViews() ) {
        // replaceAll resets the matcher before it scans, so the earlier find() does not cause the
        // first occurrence to be skipped.
        q = matcher.replaceAll( "SYS.DBA_" );
      }
    }    
    return q;
  }

  /**
   * Recomputed on every call through hasRole, so it follows whatever roles the database object
   * reports at that moment; getSingleObjectQuery and getCustomListQuery call it as well.
   */
  boolean useDBAViews()
  {
    boolean useDBA = false;
    if (!m_disableDBAViews && m_db instanceof OracleDatabaseImpl ) {
            
        // Either role is enough: SELECT_CATALOG_ROLE grants read access to the DBA_ dictionary
        // views, and the DBA role includes it.
        useDBA = ((OracleDatabaseImpl)m_db).hasRole( "SELECT_CATALOG_ROLE" ) || ((OracleDatabaseImpl)m_db).hasRole( "DBA" ); 
    }
    return useDBA;
  }

  /**
  * Returns a query that should always return a row when the database is available
  *
  * @return String a query that should always return a row
  */
  public String getAliveTestStatement()
  {
    // A fixed single-row statement on SYS.DUAL with no binds.
    return IS_ALIVE_STATEMENT;
  }

  /**
  * Returns a parametrized list query for 1-n object types for OBJECT table queries.
  * <p>
  * Params are the schema, the name pattern and one bind per type,
  * for use in PreparedStatements
  *
  * @param type the object types, each getting one bind in the query
  * @return String the SQL query
  * @see #getStandardListQueryParams
  */
  public String getStandardListQuery( String[] type )
  {
    // Chooses between inline texts that are the same as ORACLE_OBJECT_QUERY_SAAS and
    // ORACLE_OBJECT_QUERY; the SaaS one lacks the AQ$ queue filter. Editing those constants does
    // not change what this method returns.
    String sql = isSaaS() ?
      "SELECT /*OracleDictionaryQueries.ALL_ORACLE_OBJECT_QUERY*/\n" + 
      "       O.OBJECT_NAME, O.OBJECT_TYPE, O.OBJECT_ID, O.LAST_DDL_TIME \n" +
      "FROM   SYS.ALL_OBJECTS O\n" + 
      "WHERE  O.OWNER = ?\n" + 
      "AND    O.OBJECT_NAME LIKE ?\n" + 
      "AND    O.OBJECT_TYPE IN (<types>)\n" + 
      "AND    O.SUBOBJECT_NAME IS NULL\n" + 
      "AND    O.SECONDARY = 'N'\n" + 
      "AND    ( O.OBJECT_TYPE <> 'INDEX' OR\n" + 
      "         (\n" + 
      "          EXISTS (SELECT 1\n" + 
      "                  FROM   SYS.ALL_INDEXES I\n" + 
      "                  WHERE  I.OWNER = O.OWNER\n" + 
      "                  AND    I.INDEX_NAME = O.OBJECT_NAME\n" + 
      "--10g             AND    I.DROPPED = 'NO'\n" +
      "                 )\n" + 
      "         )\n" + 
      "       )\n" + 
      "AND    ( O.OBJECT_TYPE <> 'TRIGGER' OR\n" + 
      "         (\n" + 
      "          EXISTS (SELECT 1\n" + 
      "                  FROM   SYS.ALL_TRIGGERS TR\n" + 
      "                  WHERE  TR.OWNER = O.OWNER\n" + 
      "                  AND    TR.TRIGGER_NAME = O.OBJECT_NAME\n" + 
      "                  AND   (   TR.BASE_OBJECT_TYPE <> 'TABLE'\n" + 
      "                         OR EXISTS ( SELECT 1 FROM SYS.ALL_TABLES T2\n" + 
      "                                     WHERE  T2.OWNER = TR.TABLE_OWNER\n" + 
      "                                     AND    T2.TABLE_NAME = TR.TABLE_NAME\n" + 
      "--10g                                AND    T2.DROPPED = 'NO'\n" + 
      "                                    )\n" + 
      "                        )\n" + 
      "                 )\n" + 
      "         )\n" + 
      "       )\n" + 
      "AND    ( O.OBJECT_TYPE <> 'TYPE' OR\n" + 
      "         EXISTS (SELECT 1\n" + 
      "                  FROM   SYS.ALL_TYPES T\n" + 
      "                  WHERE  T.OWNER = O.OWNER\n" + 
      "                  AND    T.TYPE_NAME = O.OBJECT_NAME)\n" + 
      "       )\n"
      :
      "SELECT /*OracleDictionaryQueries.ALL_ORACLE_OBJECT_QUERY*/\n" + 
      "       O.OBJECT_NAME, O.OBJECT_TYPE, O.OBJECT_ID, O.LAST_DDL_TIME \n" +
      "FROM   SYS.ALL_OBJECTS O\n" + 
      "WHERE  O.OWNER = ?\n" + 
      "AND    O.OBJECT_NAME LIKE ?\n" + 
      "AND    O.OBJECT_TYPE IN (<types>)\n" + 
      "AND    O.SUBOBJECT_NAME IS NULL\n" + 
      "AND    O.SECONDARY = 'N'\n" + 
      "AND    ( O.OBJECT_TYPE <> 'INDEX' OR\n" + 
      "         (\n" + 
      "          EXISTS (SELECT 1\n" + 
      "                  FROM   SYS.ALL_INDEXES I\n" + 
      "                  WHERE  I.OWNER = O.OWNER\n" + 
      "                  AND    I.INDEX_NAME = O.OBJECT_NAME\n" + 
      "--10g             AND    I.DROPPED = 'NO'\n" +
      "                 )\n" + 
      "         )\n" + 
      "       )\n" + 
      "AND    ( O.OBJECT_TYPE <> 'TRIGGER' OR\n" + 
      "         (\n" + 
      "          EXISTS (SELECT 1\n" + 
      "                  FROM   SYS.ALL_TRIGGERS TR\n" + 
      "                  WHERE  TR.OWNER = O.OWNER\n" + 
      "                  AND    TR.TRIGGER_NAME = O.OBJECT_NAME\n" + 
      "                  AND   (   TR.BASE_OBJECT_TYPE <> 'TABLE'\n" + 
      "                         OR EXISTS ( SELECT 1 FROM SYS.ALL_TABLES T2\n" + 
      "                                     WHERE  T2.OWNER = TR.TABLE_OWNER\n" + 
      "                                     AND    T2.TABLE_NAME = TR.TABLE_NAME\n" + 
      "--10g                                AND    T2.DROPPED = 'NO'\n" + 
      "                                    )\n" + 
      "                        )\n" + 
      "                 )\n" + 
      "         )\n" + 
      "       )\n" + 
      "AND    ( O.OBJECT_TYPE <> 'TYPE' OR\n" + 
      "         EXISTS (SELECT 1\n" + 
      "                  FROM   SYS.ALL_TYPES T\n" + 
      "                  WHERE  T.OWNER = O.OWNER\n" + 
      "                  AND    T.TYPE_NAME = O.OBJECT_NAME)\n" + 
      "       )\n" +
      "AND    ( O.OBJECT_NAME NOT LIKE 'AQ$%' OR \n" +
      "         NOT EXISTS\n" + 
      "         ( SELECT 1\n" + 
      "           FROM   SYS.ALL_QUEUE_TABLES QT\n" + 
      "           WHERE  O.OWNER = QT.OWNER\n" + 
      "           AND    (   O.OBJECT_NAME = 'AQ$'||QT.queue_table \n" + 
      "                   OR O.OBJECT_NAME like 'AQ$'||QT.queue_table||'^_%' escape '^'\n" + 
      "                   OR O.OBJECT_NAME like 'AQ$^_'||QT.queue_table||'^_%' escape '^') \n" + 
      "          )\n" + 
      "       )\n";
    // From m_version 100 on, deleting the --10g markers turns the two DROPPED = 'NO' lines from
    // SQL comments into live conditions; only the marker goes, and the spaces after it remain.
    if ( m_version >= 100 )
    {
      // enable the DROPPED checks
      sql = sql.replaceAll( "--10g", "" );
    }
    // One bind per type, standing for the ALL_TYPES entry that closes getStandardListQueryParams.
    return addTypeBinds( sql, type.length );
  }

  /**
   * Example: len 3 gives '?, ?, ?' in place of <types> and changes the hint to
   * ALL_ORACLE_OBJECT_QUERY(3). With len 0 the list is empty and the SQL reads IN (), so callers
   * need at least one type.
   */
  private String addTypeBinds( String template, int len )
  {
    StringBuffer buf = new StringBuffer();
    for ( int i = 0; i < len; i++ )
    {
      buf.append( "?" );
      // The separator goes only between marks, so the list never ends with a comma.
      if ( i + 1 < len )
      {
        buf.append( ", " );
      }
    }
    // replace is literal, not regex, so the parentheses and dots in the hint need no escaping; a
    // template without that hint only gets the <types> substitution.
    return template.replace( "<types>", buf.toString() ).
        replace( "/*OracleDictionaryQueries.ALL_ORACLE_OBJECT_QUERY*/", "/*OracleDictionaryQueries.ALL_ORACLE_OBJECT_QUERY(" + Integer.toString( len ) + ")*/" );
  }

  /**
   * Order follows the markers of the list query: owner, name pattern, then the types.
   */
  public DictionaryQueries.Params[] getStandardListQueryParams()
  {
    return new DictionaryQueries.Params[]
    { DictionaryQueries.Params.SCHEMA, DictionaryQueries.Params.NAMEREF, DictionaryQueries.Params.ALL_TYPES };
  }

  public String getSingleObjectQuery( String type, boolean exact, DBObjectCriteria criteria )
  {
    // OLite and these nine types get null, which isCustomListQuery takes as a request to use
    // getCustomListQuery.
    if ( m_isOlite || "TABLESPACE".equals( type ) || "SCHEMA".equals( type ) ||
           "RECYCLEBIN".equals( type ) || "DATABASE LINK".equals( type ) ||
           "XML SCHEMA".equals( type ) ||
           "MATERIALIZED VIEW LOG".equals( type ) ||
           "JAVA RESOURCE".equals( type ) ||
           "JAVA CLASS".equals( type ) || "JAVA SOURCE".equals( type ) )
    {
      return null;
    }
    else if (("MATERIALIZED VIEW".equals( type ) && (!exact || m_version < 91)) ) {
      // materialized views only for exact lookups from version 91 on
      return null; 
    }
    else if ( "SYNONYM".equals(type) && !(exact) && !("PUBLIC".equals(criteria.getSchemaName())) && !useDBAViews() ) {
      // without the DBA views, synonym lists outside PUBLIC use no single object query
      return null; 
    }
    // Same text for every remaining type; owner, name and type are matched with =, so the name
    // bind is not a pattern here. criteria is read only on the non-exact SYNONYM path above, so a
    // null criteria is accepted for other calls.
    return ORACLE_SINGLE_OBJECT_QUERY;
  }

  /**
   * Ignores its arguments and returns the three Params that match the three markers of
   * ORACLE_SINGLE_OBJECT_QUERY.
   */
  public DictionaryQueries.Params[] getSingleObjectQueryParams( String type,
                                                                boolean exact,
                                                                DBObjectCriteria criteria )
  {
    return new DictionaryQueries.Params[]
    { DictionaryQueries.Params.SCHEMA, DictionaryQueries.Params.NAMEREF, DictionaryQueries.Params.ALL_TYPES };
  }

  /**
   * A type can have a single-object query and still be routed to a custom list. Example: SEQUENCE
   * with m_version 121 gets a non-null single query but ends with isCustom true, so the custom
   * SEQUENCE query is used; with 112 it stays false.
   */
  public boolean isCustomListQuery( String type, boolean exact, DBObjectCriteria criteria )
  {
    // return true if caller should call custom methods
    boolean isCustom = getSingleObjectQuery( type, exact, criteria ) == null;
    if ( !isCustom )
    {
      // Unfiltered, non-exact PUBLIC synonym lists on non-XE databases go custom, to the query
      // that joins ALL_SYNONYMS and drops synonyms for Java classes; a name filter or an exact
      // lookup keeps the single-object path.
      if ( "SYNONYM".equals( type ) )
      {
        // unfiltered lists of public synonyms, except on XE
        isCustom =
            "PUBLIC".equals( criteria.getSchemaName() ) && !ModelUtil.hasLength( criteria.getNameLike() ) &&
                !exact && !isXE();
      }
      else if ( "SEQUENCE".equals( type ) )
      {
        // From m_version 120 on, sequences always list through the custom query, which leaves out
        // names starting ISEQ$$.
        isCustom = m_version >= 120;
      }
      else if ( "DIRECTORY".equals( type ) )
      {
        // For user-only criteria the custom DIRECTORY query keeps only directories granted to the
        // session user.
        isCustom = criteria.isUserOnly();
      }
      else if ( "TABLE".equals( type ) || "TYPE".equals( type ) )
      {
        // TABLE and TYPE always list through getCustomListQuery, whose queries remove queue,
        // materialized view and log tables or read ALL_TYPES directly.
        isCustom = true;
      }
    }
    return isCustom;
  }


    /**
      Returns the query required to select all objects of the given type within this Oracle schema.
      Broken out because queries differ for different server versions and types.
      Prepared statement should bind 1 schema name(uppercase),1 object name(uppercase).
     */
    public String getCustomListQuery( String objectType, boolean global, DBObjectCriteria criteria ) throws IllegalStateException
    {
        // Stays null only in the SaaS MATERIALIZED VIEW and MATERIALIZED VIEW LOG branches; every
        // other path either assigns a query or throws IllegalStateException.
        String query = null;
        // On OLite only SCHEMA and OLite object types are served, the latter through convertQuery.
        if(m_isOlite) {
	    	if (objectType.equals("SCHEMA")) {
				if (criteria.isUserOnly()) {
	        		// Text of VISIBLE_USERS_QUERY; it has no <type>, <table> or <owner> markers,
	        		// so convertQuery returns it unchanged, and only the name pattern is bound.
	        		query = convertQuery("SELECT /*OracleDictionaryQueries.ALL_VISIBLE_USERS_QUERY*/ \n" +
	        				"U.USERNAME, 'SCHEMA', NULL OBJECT_ID, NULL LAST_DDL_TIME \n" +
	        				"FROM SYS.ALL_USERS U \n" +
	        				"WHERE EXISTS ( SELECT 1 \n" +
	        				"               FROM   SYS.ALL_TAB_PRIVS_RECD TPR \n" +
	        				"               WHERE  TPR.OWNER = U.USERNAME ) \n" +
	        				"AND U.USERNAME LIKE ? \n" +
	        				"UNION \n" +
	        				"SELECT USER, 'SCHEMA', NULL OBJECT_ID, NULL LAST_DDL_TIME FROM SYS.DUAL ",
	        				objectType);
				}
				else {
					// Text of USERS_QUERY, unchanged by convertQuery; only the name pattern is
					// bound.
					query = convertQuery("SELECT /*OracleDictionaryQueries.ALL_USERS_QUERY*/ USERNAME, 'SCHEMA', NULL OBJECT_ID, NULL LAST_DDL_TIME FROM SYS.ALL_USERS WHERE USERNAME LIKE ? ",
							objectType);
				}
	    	}
			else if (OracleLite.isOLiteType(objectType)) {

	    		// Use generic object type/ownership information.
	    		query =	convertQuery("SELECT /*OracleDictionaryQueries.ALL_OLITE_OBJECT_QUERY*/\n" +
				"       <type>_NAME, '<type>', NULL OBJECT_ID, NULL LAST_DDL_TIME \n" +
				"FROM SYS.<table> \n" +
				"WHERE <owner> = ? AND <type>_NAME LIKE ?",
				objectType);
			}
			else {

				// Reached by any OLite type other than SCHEMA that OracleLite.isOLiteType rejects.
				throw new IllegalStateException("OLite custom query requested for unsupported type : "+objectType);
			}
        }
        else {
	        	// Non-OLite types are matched one by one with equals, so spelling and case must be
	        	// exact; an unlisted type, or SYNONYM with global set, reaches the
	        	// IllegalStateException at the end.
	        	if (objectType.equals("TABLE")) {
	        		// The non-SaaS text, the same as TABLE_ORACLE_QUERY, removes from ALL_TABLES
	        		// by MINUS the queue tables, materialized view containers, materialized view
	        		// log tables and temporary RUPD tables that have a CHANGE_VECTOR$$ column,
	        		// then adds object tables with UNION ALL; its eleven markers match the TABLE
	        		// entry of getCustomListQueryParams. The SaaS text reads ALL_ALL_TABLES with
	        		// owner and pattern only.
	        		query = 
	        			(
	        			isSaaS() ? 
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
            			"--10g AND    T.DROPPED = 'NO'\n"
	        			:				
		        			"SELECT /*OracleDictionaryQueries.ALL_TABLE_ORACLE_QUERY*/\n" +
		                    "       X.TABLE_NAME\n" +
		                    ",     'TABLE' OBJECT_TYPE\n" +
		                    ",     (SELECT O.OBJECT_ID\n" +
		    				"       FROM   SYS.ALL_OBJECTS O\n" +
		    				"       WHERE  O.OWNER = X.OWNER\n" +
		    				"       AND O.OBJECT_TYPE = 'TABLE'\n" +
		    				"       AND O.OBJECT_NAME = X.TABLE_NAME) OBJECT_ID\n" +
		                    ",      NULL LAST_DDL_TIME\n" +
		                    "FROM (\n" +
		                    "SELECT T.TABLE_NAME, T.OWNER\n" +
		                    "FROM   SYS.ALL_TABLES T\n" +
		                    "WHERE  T.OWNER = ?\n" +
		                    "AND    T.NESTED = 'NO'\n" +
		                    "AND    T.TABLE_NAME LIKE ?\n" +
		                    "AND    T.IOT_NAME IS NULL\n" +
		                    "AND    T.SECONDARY = 'N'\n" +
		                    "--10g AND    T.DROPPED = 'NO'\n" +
		                    "MINUS\n" +
		                    "SELECT QT.QUEUE_TABLE, QT.OWNER\n" +
		                    "FROM   SYS.ALL_QUEUE_TABLES QT\n" +
		                    "WHERE  QT.OWNER = ?\n" +
		                    "AND    QT.QUEUE_TABLE LIKE ?\n" +
		                    "MINUS\n" +
		                    "SELECT MV.MVIEW_NAME, MV.OWNER\n" +
		                    "FROM   SYS.ALL_MVIEWS MV\n" +
		                    "WHERE  MV.OWNER = ?\n" +
		                    "AND    MV.MVIEW_NAME LIKE ?\n" +
		                    "MINUS\n" +
		                    "SELECT MVL.LOG_TABLE, MVL.LOG_OWNER\n" +
		                    "FROM   SYS.ALL_SNAPSHOT_LOGS MVL\n" +
		                    "WHERE  MVL.LOG_OWNER = ?\n" +
		                    "AND    MVL.LOG_TABLE LIKE ?\n" +
		                    "MINUS\n" +
		                    "SELECT RU.TABLE_NAME, RU.OWNER\n" +
		                    "FROM   SYS.ALL_TABLES RU\n" +
		                    "WHERE  RU.TABLE_NAME LIKE 'RUPD%'\n" +
		                    "AND    RU.TEMPORARY = 'Y'\n" +
		                    "AND    RU.OWNER = ?\n" +
		                    "AND    EXISTS (SELECT 1\n" +
		                    "               FROM   SYS.ALL_TAB_COLUMNS ATC\n" +
		                    "               WHERE  ATC.OWNER = RU.OWNER\n" +
		                    "               AND    ATC.TABLE_NAME = RU.TABLE_NAME\n" +
		                    "               AND    ATC.COLUMN_NAME = 'CHANGE_VECTOR$$')\n" +
		                    ") X\n" +
		                    "UNION ALL\n" +
		                    "SELECT T.TABLE_NAME\n" +
		                    ",     'TABLE' OBJECT_TYPE\n" +
		                    ",     (SELECT O.OBJECT_ID\n" +
		    				"       FROM   SYS.ALL_OBJECTS O\n" +
		    				"       WHERE  O.OWNER = T.OWNER\n" +
		    				"       AND O.OBJECT_TYPE = 'TABLE'\n" +
		    				"       AND O.OBJECT_NAME = T.TABLE_NAME) OBJECT_ID\n" +
		                    ",      NULL LAST_DDL_TIME\n" +
		                    "FROM   SYS.ALL_OBJECT_TABLES T\n" +
		                    "WHERE  T.OWNER = ?\n" +
		                    "AND    T.TABLE_NAME LIKE ?\n" +
		                    "AND    T.IOT_NAME IS NULL\n" +
		                    "AND    T.NESTED = 'NO'\n" +
		                    "AND    T.SECONDARY = 'N'\n" +
		                    "--10g AND    T.DROPPED = 'NO'\n"
	        			);
		        		// Here the marker and its trailing space are removed, while
		        		// getStandardListQuery strips only the marker; in both, the DROPPED
		        		// condition becomes live from m_version 100.
		        		if(m_version >= 100)
		        			query = query.replaceAll("--10g ", "");
	        	}
	        	else if ("SYNONYM".equals(objectType) && !global)
	            {
	                // On non-XE the PUBLIC query has the owner as the literal 'PUBLIC' and no
	                // markers at all; getCustomListQueryParams returns EMPTY_PARAMS for the same
	                // case.
	                if ("PUBLIC".equals(criteria.getSchemaName()) && ! isXE() )
	                {
	                    // For Non-XE DBs, PUBLIC.SYNONYMS support the full syntax.
	                    // However, we eliminate any SYNONYMS that principally reference
	                    // a JAVA CLASS (since we already consider them JAVA CLASSes).
	                    query = "SELECT /*OracleDictionaryQueries.ALL_SYNONYM_PUBLIC_NON_XE_QUERY*/\n" +
	                           "       O.OBJECT_NAME, O.OBJECT_TYPE, O.OBJECT_ID, O.LAST_DDL_TIME \n" +
	                           "FROM   SYS.ALL_OBJECTS O\n" +
	                           ",      SYS.ALL_SYNONYMS S\n"+
	                           	"WHERE  O.OWNER = 'PUBLIC'\n"+
	                           "AND    S.OWNER = O.OWNER\n" +
	                           "AND    S.SYNONYM_NAME = O.OBJECT_NAME\n" + 
	                           "AND    O.OBJECT_TYPE = 'SYNONYM'\n" +
	                           "AND NOT EXISTS (SELECT 1\n" +
	                           	"                FROM   SYS.ALL_OBJECTS O2\n" +
	                           "                WHERE  O2.OWNER = S.TABLE_OWNER\n" +
	                           "                AND    O2.OBJECT_NAME = S.TABLE_NAME\n" +
	                           "                AND    O2.OBJECT_TYPE = 'JAVA CLASS')";
	                }
	                else 
	                {
	                	// For other username (and for XE) we can use the ALL_SYNONYMS view 
	                	// (vs. joining ALL_OBJECTS with ALL_SYNONYMS).
	                    query = "SELECT /*OracleDictionaryQueries.ALL_SYNONYM_OTHER_USER_QUERY*/\n" +
	                            "       SYNONYM_NAME, 'SYNONYM' OBJECT_TYPE, NULL OBJECT_ID, NULL LAST_DDL_TIME \n" +
	                            "FROM   SYS.ALL_SYNONYMS \n" +
	                            "WHERE  OWNER = ?\n" +
	                            "AND    SYNONYM_NAME LIKE ?";
	                }
	            }
	        	else if ( "MATERIALIZED VIEW LOG".equals(objectType)) 
	            {

	                // SaaS gets null for materialized view logs, so callers must accept a null
	                // query.
	                if ( isSaaS() ) {
		        		query = null;
		        	}
	                else if ( m_version <= 82 ) {
		                // m_version 82 and below read ALL_SNAPSHOT_LOGS and higher versions read
		                // ALL_MVIEW_LOGS; both return the master table name as the object name.
		                query = "SELECT /*OracleDictionaryQueries.ALL_MVIEW_LOG_817_QUERY*/\n" +
						"       L.MASTER, 'MATERIALIZED VIEW LOG',        NULL OBJECT_ID, NULL LAST_DDL_TIME \n" +
						"FROM SYS.ALL_SNAPSHOT_LOGS L\n" +
						"WHERE L.LOG_OWNER = ? AND L.MASTER LIKE ?\n";
	                }
	                else {
	                	query = "SELECT /*OracleDictionaryQueries.ALL_MVIEW_LOG_QUERY*/\n"+
						"       L.MASTER, 'MATERIALIZED VIEW LOG',        NULL OBJECT_ID, NULL LAST_DDL_TIME \n" +
						"FROM SYS.ALL_MVIEW_LOGS L\n" +
						"WHERE L.LOG_OWNER = ? AND L.MASTER LIKE ?\n";
	                }

		        }
	        	else if ( "MATERIALIZED VIEW".equals(objectType)) {
	        		// SaaS again gets null; otherwise the global flag chooses between the two
	        		// queries below.
	        		if ( isSaaS() ) {
		        		query = null;
		        	}
	        		else if( !global ) {
	        		// Non-global lists read ALL_MVIEWS alone and return a NULL id and time.
	        		query = 
	        		"SELECT /*OracleDictionaryQueries.ALL_MVIEW_OTHER_USER_QUERY*/ "+
					"  MVIEW_NAME OBJECT_NAME, 'MATERIALIZED VIEW' OBJECT_TYPE, "+
	        			"   NULL OBJECT_ID, NULL LAST_DDL_TIME"+
					" FROM SYS.ALL_MVIEWS"+
					" WHERE OWNER = ? AND MVIEW_NAME LIKE ?";
	        		}
	        		else {
	            		// Global lists join ALL_OBJECTS for the id and DDL time, taking the row of
	            		// type 'UNDEFINED' under the materialized view's name.
	            		query = 
	            			"SELECT /*OracleDictionaryQueries.ALL_MVIEW_ORACLE8i_QUERY*/\n" +
	            			"       MV.MVIEW_NAME, 'MATERIALIZED VIEW', O.OBJECT_ID, O.LAST_DDL_TIME "+
	            			" FROM  SYS.ALL_MVIEWS MV, SYS.ALL_OBJECTS O WHERE MV.OWNER = ? AND "+
	            			"  MV.MVIEW_NAME LIKE ? AND   MV.OWNER = O.OWNER AND"+
	            			"   MV.MVIEW_NAME = O.OBJECT_NAME AND   O.OBJECT_TYPE = 'UNDEFINED'";
	        		}
	            }
	        	// Java related types
	        	else if ( "JAVA SOURCE".equals(objectType) || "JAVA CLASS".equals(objectType) ||
	        			"JAVA RESOURCE".equals(objectType) ) {

	        		// Three markers, owner, name pattern matched against the long Java name when
	        		// JAVASNM has one, and the object type, as getCustomListQueryParams lists
	        		// them.
	        		query = "SELECT /*OracleDictionaryQueries.ALL_JAVA_QUERY*/\n" +
	        				"   NVL(LONGNAME,OBJECT_NAME), OBJECT_TYPE, OBJECT_ID, LAST_DDL_TIME FROM SYS.ALL_OBJECTS, JAVASNM WHERE OWNER = ? AND "+
	        				"NVL(LONGNAME,OBJECT_NAME) LIKE ? AND OBJECT_TYPE = ? AND OBJECT_NAME = SHORT(+)";
	        	}
	        	else if ( "DATABASE LINK".equals( objectType )) {

	        		// The name marker comes first because it sits in the inline view over
	        		// GLOBAL_NAME; GNAME_SUFFIX is the global name from its first dot on. Example:
	        		// global name ORCL.EXAMPLE.COM and name MYLINK match DB_LINK LIKE 'MYLINK' or
	        		// LIKE 'MYLINK.EXAMPLE.COM'. With no dot, INSTR gives 0, which SUBSTR treats
	        		// as 1, so the suffix is the whole global name.
	        		query = "SELECT /*OracleDictionaryQueries.ALL_DATABASE_LINK_QUERY*/ DB_LINK\n" +
	        		",      ' DATABASE LINK '\n" +
	        		",      NULL OBJECT_ID \n" +
	        		",      NULL LAST_DDL_TIME \n" +
	        		"FROM   SYS.ALL_DB_LINKS \n" +
	        		",      (SELECT SUBSTR(GLOBAL_NAME,INSTR(GLOBAL_NAME,'.')) GNAME_SUFFIX\n" +
	        		"       ,       ? NAME \n" +
	        		"       FROM    GLOBAL_NAME) GNAME\n" +
	        		"WHERE  OWNER = ? \n" +
	        		"AND   ( DB_LINK LIKE GNAME.NAME OR DB_LINK LIKE GNAME.NAME||GNAME.GNAME_SUFFIX )";
	            }
	        	else if ( "RECYCLEBIN".equals( objectType )) {
		        	// With DBA views the owner bind filters SYS.DBA_RECYCLEBIN; otherwise the
		        	// user's own RECYCLEBIN is read, and that view has no owner column.
		        	if(useDBAViews()) {
		        		// Binds owner, then pattern; NOT(CAN_PURGE = 'NO' AND CAN_UNDROP = 'NO')
		        		// keeps entries that can still be purged or undropped.
		        		query = "SELECT /*OracleDictionaryQueries.DBA_RECYCLEBIN_QUERY*/\n" +
						"       OBJECT_NAME, 'RECYCLEBIN',        NULL OBJECT_ID, NULL LAST_DDL_TIME "+
						"FROM SYS.DBA_RECYCLEBIN WHERE OWNER = ? AND OBJECT_NAME LIKE ? AND "+
						"NOT(CAN_PURGE = 'NO' AND CAN_UNDROP = 'NO')";
		        	}
		        	else {

		        		query = "SELECT /*OracleDictionaryQueries.ALL_RECYCLEBIN_QUERY*/\n" +
						"       OBJECT_NAME, 'RECYCLEBIN',        NULL OBJECT_ID, NULL LAST_DDL_TIME "+
						"FROM RECYCLEBIN WHERE '<SCHEMA>' = ? AND OBJECT_NAME LIKE ? AND "+
						"NOT(CAN_PURGE = 'NO' AND CAN_UNDROP = 'NO')";
		        		// Writes the connected user's name into the literal, so with user SCOTT
		        		// the test is 'SCOTT' = ?, true only when the bound schema is SCOTT; for
		        		// any other schema the query returns no rows rather than SCOTT's bin.
		        		query = query.replace("<SCHEMA>",m_db.getUserName());
		        	}
	            }
	        	else if ( "XML SCHEMA".equals( objectType )) {

	        		// Text of XML_SCHEMA_QUERY: the id and the JSSSSS-formatted DDL time of the
	        		// XDB object travel joined by '_' and are split apart again in the outer
	        		// select.
	        		query = "SELECT /*OracleDictionaryQueries.ALL_XML_SCHEMA_QUERY*/\n" +
	        		"   a.SCHEMA_URL OBJECT_NAME\n" +
	        		",  'XML SCHEMA' OBJECT_TYPE\n" +
	        		",  to_number(SUBSTR(a.ID_TIME, 1, INSTR(a.ID_TIME,'_')-1)) OBJECT_ID\n" +
	        		",  to_date(SUBSTR(a.ID_TIME, INSTR(a.ID_TIME,'_')+1), 'JSSSSS') LAST_DDL_TIME\n" +
	        		"FROM ( SELECT X.SCHEMA_URL\n" +
	        		"       ,   ( SELECT O.OBJECT_ID||'_'||to_char(O.LAST_DDL_TIME,'JSSSSS')\n" +
	        		"             FROM SYS.ALL_OBJECTS O \n" +
	        		"             WHERE O.OWNER = 'XDB' \n" +
	        		"             AND   O.OBJECT_NAME = X.INT_OBJNAME ) ID_TIME\n" +
	        		"       FROM SYS.ALL_XML_SCHEMAS X \n" +
	        		"       WHERE X.OWNER = ? AND X.SCHEMA_URL LIKE ? ) a ";
	            }
	        	else if ( "SCHEMA".equals( objectType )) {

	                // A database name in the criteria selects this variant, where
	                // DBMS_UTILITY.OLD_CURRENT_USER, rather than USER, supplies the session user's
	                // own row.
	                if ( criteria.isUserOnly() && (criteria.getDatabaseName()!=null)) {

	                	// Remote user, we are at the mercy of grants
		        		query = "SELECT /*OracleDictionaryQueries.ALL_VISIBLE_DBLINK_USERS_QUERY*/ \n"+
		        				"U.USERNAME, 'SCHEMA', NULL OBJECT_ID, NULL LAST_DDL_TIME \n"+
		        				"FROM SYS.ALL_USERS U \n"+
		        				"WHERE EXISTS ( SELECT 1 \n"+
		        				"               FROM   SYS.ALL_TAB_PRIVS_RECD TPR \n"+
		        				"               WHERE  TPR.OWNER = U.USERNAME ) \n"+
		        				"AND U.USERNAME LIKE ? \n"+
		        				"UNION \n"+
		        				"SELECT SYS.DBMS_UTILITY.OLD_CURRENT_USER, 'SCHEMA', NULL OBJECT_ID, \n"+
		        				"NULL LAST_DDL_TIME FROM SYS.DUAL ";
	                }
	                else if ( criteria.isUserOnly() && !((OracleDatabaseImpl) m_db).hasRole("DBA") &&  !((OracleDatabaseImpl) m_db).hasPrivilege("SELECT ANY TABLE") ) {
		        		// Reached for user-only criteria with no database name when the session
		        		// has neither the DBA role nor SELECT ANY TABLE; it lists owners of
		        		// objects granted to the session, plus the session user.
		        		query = "SELECT /*OracleDictionaryQueries.ALL_VISIBLE_USERS_QUERY*/ \n" +
		        				"U.USERNAME, 'SCHEMA', NULL OBJECT_ID, NULL LAST_DDL_TIME \n" +
		        				"FROM SYS.ALL_USERS U \n" +
		        				"WHERE EXISTS ( SELECT 1 \n" +
		        				"               FROM   SYS.ALL_TAB_PRIVS_RECD TPR \n" +
		        				"               WHERE  TPR.OWNER = U.USERNAME ) \n" +
		        				"AND U.USERNAME LIKE ? \n" +
		        				"UNION \n" +
		        				"SELECT USER, 'SCHEMA', NULL OBJECT_ID, NULL LAST_DDL_TIME FROM SYS.DUAL ";
		        	}
		        	else {
		        		// Every other case lists all users in ALL_USERS that match the pattern.
		        		query = "SELECT /*OracleDictionaryQueries.ALL_USERS_QUERY*/ USERNAME, 'SCHEMA', NULL OBJECT_ID, NULL LAST_DDL_TIME FROM SYS.ALL_USERS WHERE USERNAME LIKE ? ";
		        	}

        		} else if ("DIRECTORY".equals( objectType )) {
            		// Built in two pieces; the EXISTS subquery appended next keeps only
            		// directories with a grant whose GRANTEE is the session user.
            		query = "SELECT /*OracleDictionaryQueries.ALL_VISIBLE_DIRECTORIES_QUERY*/        O.OBJECT_NAME, O.OBJECT_TYPE, O.OBJECT_ID, O.LAST_DDL_TIME "
                    		+ "FROM  SYS.ALL_OBJECTS O "+
                    		"WHERE O.OWNER = ? AND O.OBJECT_TYPE = 'DIRECTORY' "+
                    		"AND O.OBJECT_NAME LIKE ? "+
                    		"AND EXISTS ";
            		query += "(SELECT 1 "+
            				"             FROM   SYS.ALL_TAB_PRIVS TP "+
                    		"             WHERE  TP.TABLE_NAME = O.OBJECT_NAME "+
                    		"             AND    TP.TABLE_SCHEMA = O.OWNER "+
                    		"             AND    TP.GRANTEE = USER) ";
		        	// DBA_TAB_PRIVS names the schema column OWNER where ALL_TAB_PRIVS uses
		        	// TABLE_SCHEMA, so the column is renamed to fit the SYS.DBA_ view that
		        	// getQuery swaps in under the same condition.
		        	if (useDBAViews()) {
		        		query = query.replace("TP.TABLE_SCHEMA", "TP.OWNER");
		        	}
		        // Returns list of tablespaces from the user view
            } else if ("TABLESPACE".equals( objectType )) {
            	
	        	// USER_TABLESPACES has no owner, so getCustomListQueryParams binds only the name
	        	// pattern for TABLESPACE.
	        	query = "SELECT /*OracleDictionaryQueries.USER_TABLESPACE_QUERY*/\n" +
	                    "       TABLESPACE_NAME \n" +
	                    ",      'TABLESPACE' OBJECT_TYPE \n" +
	                    ",      NULL OBJECT_ID \n" +
	                    ",      NULL LAST_DDL_TIME \n" +
	                    "FROM   SYS.USER_TABLESPACES\n" +
	                    "WHERE  TABLESPACE_NAME LIKE ?";

            } else if ("TYPE".equals( objectType )) {
                // ALL_TYPES drives the list; the id comes from the ALL_OBJECTS row of type TYPE
                // with no SUBOBJECT_NAME, and LAST_DDL_TIME is NULL.
                query = "SELECT /*OracleDictionaryQueries.ALL_TYPE_QUERY*/\n" +
                "T.TYPE_NAME, 'TYPE' OBJECT_TYPE,\n" +
                "( SELECT O.OBJECT_ID FROM SYS.ALL_OBJECTS O \n" +
                "  WHERE O.OBJECT_TYPE = 'TYPE' AND O.OBJECT_NAME =  T.TYPE_NAME AND O.OWNER = T.OWNER AND " +
                "  O.SUBOBJECT_NAME IS NULL ) OBJECT_ID, NULL LAST_DDL_TIME \n" +
                "                  FROM   SYS.ALL_TYPES T\n" +
                "                  WHERE  T.OWNER = ?" + 
                "                  AND T.TYPE_NAME LIKE ?";
            } else if ("SEQUENCE".equals( objectType )) {
            	// Exclude internal sequences named ISEQ$$_
        		query = "SELECT /*OracleDictionaryQueries.ALL_SEQUENCES_QUERY*/        OBJECT_NAME, OBJECT_TYPE, OBJECT_ID, LAST_DDL_TIME FROM  SYS.ALL_OBJECTS WHERE OWNER = ? AND OBJECT_TYPE = 'SEQUENCE' AND OBJECT_NAME LIKE ? AND OBJECT_NAME NOT LIKE 'ISEQ$$_%' ";        		
        	} else {
                // Types without a branch end here, SYNONYM with global set among them.
                throw new IllegalStateException("Custom query requested for unsupported type : "+objectType);
            }
        }

        return query;
    }

    /**
      Returns the query that provides a java.util.Date value for the selected object type, if available.
      Prepared statement should bind 1 schema name(uppercase),1 object name(uppercase).
     */
    public String getTimestampQueryByName( String objectType )
    {
        // Any type outside the three branches leaves this null, which means no name-based
        // timestamp query is offered.
        String query = null;
        if ("TABLE".equals( objectType ) ||
        "VIEW".equals( objectType ) ||
        "PACKAGE".equals( objectType ) ||
        "FUNCTION".equals( objectType ) ||
        "PROCEDURE".equals( objectType ) ||
        "TYPE".equals( objectType ) ||
        "TRIGGER".equals( objectType ) ||
        "JAVA SOURCE".equals( objectType ) ||
        "PACKAGE BODY".equals( objectType ) ||
        "TYPE BODY".equals( objectType )  ||
        "INDEX".equals( objectType ) )
        {
            // Three binds, owner, name and type; binding the type lets one statement serve every
            // type in the list.
            query = "SELECT /*OracleDictionaryQueries.ALL_TIMESTAMP_BY_NAME_QUERY*/\n"+
            "       LAST_DDL_TIME FROM SYS.ALL_OBJECTS WHERE "+
            "OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ? ";
        }

        // For Materialized Views, as they are usually based on tables, we take the greatest last_ddl_time from object and associated table
        else if ( "MATERIALIZED VIEW".equals( objectType )) {

            // Takes the later of the view's own DDL time and that of the TABLE object with the
            // same owner and name; if there is no such table, no row comes back.
            query = "SELECT /*OracleDictionaryQueries.ALL_TIMESTAMP_BY_ID_MVIEW_QUERY*/\n" +
                            "       GREATEST(T.LAST_DDL_TIME,MV.LAST_DDL_TIME) LAST_DDL_TIME "+
                            "FROM SYS.ALL_OBJECTS T , "+
                            "   SYS.ALL_OBJECTS MV "+
                            "WHERE MV.OWNER = ? AND "+
                            "  MV.OBJECT_NAME = ? AND "+
                            "  MV.OBJECT_TYPE = ? AND "+
                            "  T.OWNER = MV.OWNER AND "+
                            "  T.OBJECT_TYPE = 'TABLE' AND "+
                            "  T.OBJECT_NAME = MV.OBJECT_NAME";
        } else if ( "MATERIALIZED VIEW LOG".equals(objectType)) {
	            // Finds the log table of the master named by the second bind and returns that
	            // table's DDL time. The third bind is compared with the literal 'MATERIALIZED VIEW
	            // LOG', so callers can bind owner, name and type as for the other types.
	            query = "SELECT /*OracleDictionaryQueries.ALL_TIMESTAMP_BY_NAME_QUERY_MATERIALIZED_VIEW_LOG*/\n" +
	     			   "       SAO.LAST_DDL_TIME"+
				" FROM SYS.ALL_OBJECTS SAO "+
				"    ,SYS.ALL_SNAPSHOT_LOGS MVL\n"+
				"WHERE SAO.OWNER = MVL.LOG_OWNER AND "+
				"SAO.OBJECT_NAME = MVL.LOG_TABLE AND "+
				"SAO.OBJECT_TYPE = 'TABLE' AND "+
				"MVL.LOG_OWNER = ? AND MVL.MASTER = ? AND "+
				"'MATERIALIZED VIEW LOG' = ? ";
        }
        
        return query;
    }

    /**
     * Must mirror the markers of the text getCustomListQuery returns for the same arguments; the
     * tests run in order, so the Java types and PUBLIC synonyms are settled before the general
     * cases.
     */
    public Params[] getCustomListQueryParams( String objectType, boolean global, DBObjectCriteria criteria ) 
    { 
        final Params [] params;

        if ("JAVA SOURCE".equals( objectType ) || "JAVA CLASS".equals( objectType ) ||
              		"JAVA RESOURCE".equals( objectType )) {

            // Owner, long-name pattern, then the type, matching the three markers of the Java list
            // query.
            params = new Params [] { Params.SCHEMA, Params.NAMEREF, Params.ALL_TYPES }; 
        }
        else if ( "PUBLIC".equals(criteria.getSchemaName()) && "SYNONYM".equals(objectType) && !global && ! isXE()&& !m_isOlite) {
        	// The PUBLIC non-XE synonym query has its owner as a literal and no markers. On OLite
        	// this test fails and the default two Params apply, matching the converted OLite
        	// template.
        	params= EMPTY_PARAMS; 
        } 
        else if ( "DATABASE LINK".equals( objectType )) {
            // Name before schema, because the name marker sits in the inline view ahead of the
            // OWNER test.
            params = new Params [] { Params.NAMEREF, Params.SCHEMA };
        } 
        else if ( "TABLE".equals( objectType ) && !m_isOlite && !isSaaS() ) {
        	// Eleven Params for the eleven markers of the non-SaaS TABLE query: owner and pattern
        	// for ALL_TABLES, queue tables, materialized views and log tables, owner alone for the
        	// RUPD check, then owner and pattern for ALL_OBJECT_TABLES.
        	params = new Params[] {Params.SCHEMA, Params.NAMEREF, Params.SCHEMA, Params.NAMEREF, Params.SCHEMA, 
        			Params.NAMEREF, Params.SCHEMA, Params.NAMEREF, Params.SCHEMA, Params.SCHEMA, Params.NAMEREF };
        	
        } else if ("SCHEMA".equals( objectType ) || "TABLESPACE".equals( objectType )) {
            // The user and tablespace queries bind only the name pattern.
            params = new Params [] {  Params.NAMEREF }; 
        } else {
            // Owner, then name pattern, which fits the remaining queries, the OLite templates and
            // the SaaS TABLE query among them.
            params = new Params [] {  Params.SCHEMA, Params.NAMEREF }; 
        }

        return params;
    }


    /**
     * Always true; the list queries here share the four-column shape name, type, id, DDL time,
     * which a UNION of them needs.
     */
    public boolean canUnionListQueries()
    {
        return true;
    }

    public boolean useMessageFormat() {
    	return false;
    }

  // Queries intended for generic use for any Oracle dictionary (including an OLite instance)

  /**
   * @see DictionaryQueries#getUserNameQuery()
   */
  @Override
  public String getUserNameQuery()
  { // not supported
    // Returns null, so this class offers no user-name query.
    return null;
  }
  /**
   * @see DictionaryQueries#getSchemasQuery()
   */
  @Deprecated
  @Override
  public String getSchemasQuery()
  {
    // Text of USERS_QUERY, with one name-pattern bind.
    return "SELECT /*OracleDictionaryQueries.ALL_USERS_QUERY*/ USERNAME, 'SCHEMA', NULL OBJECT_ID, NULL LAST_DDL_TIME FROM SYS.ALL_USERS WHERE USERNAME LIKE ? ";
  }
  
  /**
   * @see DictionaryQueries#getExistsQuery
   */
  @Override
  public String getExistsQuery(String type)
  {
    // OLite is tested first, so on OLite even the Java, XML SCHEMA and DATABASE LINK types go
    // through checkOLiteType and the per-type template.
    if (m_isOlite) {
      checkOLiteType(type);
      // For TABLE this becomes SELECT TABLE_NAME FROM SYS.ALL_TABLES WHERE OWNER = ? AND
      // TABLE_NAME = ?.
      return convertQuery("SELECT /*OracleDictionaryQueries.ALL_EXISTS_OLITE_QUERY*/\n       <type>_NAME FROM SYS.<table> WHERE  <owner> = ? AND <type>_NAME = ?",
                          type);
    } else if (type.equals("JAVA SOURCE") ||
        type.equals("JAVA CLASS") ||
        type.equals("JAVA RESOURCE")) {
      // Owner, long Java name and type, resolved through the JAVASNM outer join.
      return "SELECT /*OracleDictionaryQueries.ALL_EXISTS_JAVA_QUERY*/\n       OBJECT_NAME FROM JAVASNM, SYS.ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = SHORT(+) AND NVL(LONGNAME,OBJECT_NAME) = ? AND OBJECT_TYPE = ?";
    } else if (type.equals("XML SCHEMA")) {
      return "SELECT /*OracleDictionaryQueries.ALL_EXISTS_XML_SCHEMA_QUERY*/\n       1 FROM SYS.ALL_XML_SCHEMAS WHERE OWNER = ? AND SCHEMA_URL = ? ";
    } else if (type.equals("DATABASE LINK")) {
      // Exact name, or name plus the global-name suffix; binds name first, then owner, as
      // getExistsQueryParams states.
      return "SELECT /*OracleDictionaryQueries.ALL_EXISTS_DBLINK_QUERY*/\n       1 \nFROM   SYS.ALL_DB_LINKS \n,      (SELECT SUBSTR(GLOBAL_NAME,INSTR(GLOBAL_NAME,'.')) GNAME_SUFFIX\n       ,       ? NAME \n       FROM    GLOBAL_NAME) GNAME\nWHERE OWNER = ? \nAND   ( DB_LINK = GNAME.NAME OR DB_LINK = GNAME.NAME||GNAME.GNAME_SUFFIX )"; 
    } else if (type.equals("SCHEMA") || isExtensionType(type)){
        // no exists query for schemas or extension types
        return null; 
    } else if (type.equals("TABLESPACE")) {
        // Tablespaces have no owner, so the exact name is the only bind.
        return "SELECT /*OracleDictionaryQueries.ALL_EXISTS_TABLESPACE_QUERY*/\n       1 FROM SYS.USER_TABLESPACES\nWHERE TABLESPACE_NAME = ? "; 
    } else {
      // All other types: exact owner, name and type in ALL_OBJECTS.
      return "SELECT /*OracleDictionaryQueries.ALL_EXISTS_QUERY*/\n       OBJECT_NAME FROM SYS.ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?";
    }
  }
  /**
   * @see DictionaryQueries#getExistsQueryParams
   */
  @Override
  public Params[] getExistsQueryParams(String type)
  {
    // XML SCHEMA shares the two-Param case with OLite because its exists query binds owner and URL
    // without a type.
    if (m_isOlite || type.equals("XML SCHEMA")) {
      return new Params[] { Params.SCHEMA, Params.NAMEREF };
    } else if (type.equals("DATABASE LINK")) {
      // Name before owner, as in the database link exists text.
      return new Params[] { Params.NAMEREF, Params.SCHEMA };
    } else if (type.equals("TABLESPACE")) {
      // no schema for tablespace
      return new Params[] { Params.NAMEREF };
    } else {
      // Owner, name and type, for the ALL_OBJECTS and Java exists queries.
      return new Params[] { Params.SCHEMA, Params.NAMEREF, Params.ALL_TYPES };
    }
  }
  
  /**
    Query template to list the objects in a schema whose names match an identifier.
    Input identifying parameters are given by {@link #getNamespaceQueryParams(String)}.
    @param type the desired object type
    @return the query necessary to get potential matches for an identifying string in an owner;
    may return null if this is not possible
    @see #getExistsQuery(String)
  */
  @Override
  public String getNamespaceQuery(String type)
  {
    // INDEX and TRIGGER get per-type queries; convertQuery fills '<type>' in the ALL_OBJECTS text,
    // and on OLite the view and owner column as well.
    if ("INDEX".equals(type) || "TRIGGER".equals(type)) {
      return convertQuery(m_isOlite ? "SELECT /*OracleDictionaryQueries.ALL_OLITE_INDIVIDUAL_OBJECT_NAMESPACE_QUERY*/\n       <type>_NAME FROM SYS.<table> WHERE  <owner> = ? AND <type>_NAME LIKE ?"
                                    : "SELECT /*OracleDictionaryQueries.ALL_INDIVIDUAL_OBJECT_NAMESPACE_QUERY*/\n       OBJECT_NAME FROM SYS.ALL_OBJECTS WHERE  OWNER = ? AND OBJECT_NAME LIKE ? AND OBJECT_TYPE = '<type>'",
                          type);
    } else if ("MATERIALIZED VIEW".equals(type)) {
        // For MATERIALIZED VIEW, any object of the owner with a matching name counts except
        // triggers, indexes and tables, and OBJECT_TYPE is returned with it.
        return "SELECT /*OracleDictionaryQueries.ALL_MVIEW_NAMESPACE_QUERY*/\n       OBJECT_NAME, OBJECT_TYPE FROM   SYS.ALL_OBJECTS WHERE  OWNER = ? AND    OBJECT_NAME LIKE ? AND    OBJECT_TYPE NOT IN ( 'TRIGGER', 'INDEX', 'TABLE' )";
    } else if ("CONSTRAINT".equals(type)) {
      return "SELECT /*OracleDictionaryQueries.ALL_CONSTRAINT_NAMESPACE_QUERY*/\n       CONSTRAINT_NAME FROM   SYS.ALL_CONSTRAINTS WHERE  OWNER = ? AND    CONSTRAINT_NAME LIKE ?";
    } else if ("XML SCHEMA".equals(type)) {
      return "SELECT /*OracleDictionaryQueries.ALL_XML_SCHEMA_NAMESPACE_QUERY*/\n       SCHEMA_URL FROM   SYS.ALL_XML_SCHEMAS WHERE  OWNER = ? AND    SCHEMA_URL LIKE ?";
    } else if ("DATABASE LINK".equals(type)) {
      // Matches the link name with =, not LIKE, bare or with the global-name suffix; binds name,
      // then owner.
      return "SELECT /*OracleDictionaryQueries.ALL_DATABASE_LINK_NAMESPACE_QUERY*/\n       DB_LINK\nFROM   SYS.ALL_DB_LINKS\n,      (SELECT SUBSTR(GLOBAL_NAME,INSTR(GLOBAL_NAME,'.')) GNAME_SUFFIX\n       ,       ? NAME \n       FROM    GLOBAL_NAME) GNAME\nWHERE OWNER = ? \nAND   ( DB_LINK = GNAME.NAME OR DB_LINK = GNAME.NAME||GNAME.GNAME_SUFFIX )";
    } else if ("TABLESPACE".equals(type)) {
      // USER_TABLESPACES has no owner, so only the name pattern is bound.
      return "SELECT /*OracleDictionaryQueries.ALL_TABLESPACE_NAMESPACE_QUERY*/\n       TABLESPACE_NAME FROM SYS.USER_TABLESPACES\nWHERE TABLESPACE_NAME LIKE ? ";
    } else if (m_isOlite) { 
      // type must be one of the OLite object ones
      checkOLiteType(type);
      // Checks the type, then builds one SELECT per supported entry of OLITE_SCHEMA_OBJECT_TYPES
      // joined by UNION ALL; the type passed in only gates the check and does not narrow the list.
      return buildOLiteQuery("SELECT /*OracleDictionaryQueries.ALL_OLITE_MAIN_OBJECT_NAMESPACE_QUERY_TEMPLATE*/\n       <type>_NAME FROM SYS.<table> WHERE  <owner> = ? AND <type>_NAME LIKE ? ",
                             OracleLite.OLITE_SCHEMA_OBJECT_TYPES);
    } else {
        // Replaces <types> with the single type when its validator has its own namespace, and
        // otherwise with every type sharing the schema namespace.
        return updateQueryWithTypeList("SELECT /*OracleDictionaryQueries.ALL_MAIN_OBJECT_NAMESPACE_QUERY*/\n       OBJECT_NAME FROM SYS.ALL_OBJECTS WHERE OWNER = ? AND   OBJECT_NAME LIKE ? AND   OBJECT_TYPE IN ( <types> )",
                                       type);
    }
  }
  /**
    Return the set of input parameters for the result of {@link #getNamespaceQuery}
    @param type the desired object type
    @return the set of input parameters for the result of {@link #getNamespaceQuery}
  */
  @Override
  public Params[] getNamespaceQueryParams(String type)
  {
    // These five types bind owner, then name; DATABASE LINK reverses that order.
    if ("INDEX".equals(type) || "TRIGGER".equals(type) || "MATERIALIZED VIEW".equals(type) || "CONSTRAINT".equals(type) ||
        "XML SCHEMA".equals(type)) {
      return new Params[] { Params.SCHEMA, Params.NAMEREF };
    } else if ("DATABASE LINK".equals(type)) {
      return new Params[] { Params.NAMEREF, Params.SCHEMA };      
    } else if ("TABLESPACE".equals(type)) {
      return new Params[] { Params.NAMEREF };
    } else if (m_isOlite) {
      // type must be one of the OLite object ones
      checkOLiteType(type);
      // Two Params per OLite object type, one pair for each UNION ALL branch.
      return getOLiteMainNamespaceParams();
    } else {
    // schema and nameref
    return new Params[] { Params.SCHEMA, Params.NAMEREF }; 
    }
    
  }
  /**
    Query template used to validate an identifier against the objects of an owner,
    returning the matching name and its type.
    @param type the desired object type
    @return the query necessary to get potential matches for an identifying string in an owner;
    may return null if this is not possible
    @see #getNamespaceQuery(String)
  */
  @Override
  public String getValidateNamespaceQuery(String type)
  {
    // Index and trigger validation return the table the name belongs to, labelled 'TABLE'; on
    // OLite convertQuery leaves these texts unchanged because they have no placeholders.
    if ("INDEX".equals(type)) {
      return m_isOlite ? convertQuery("SELECT /*OracleDictionaryQueries.ALL_OLITE_VALIDATE_INDEX_NAMESPACE_QUERY*/\n       TABLE_NAME, 'TABLE' FROM SYS.ALL_INDEXES WHERE  OWNER = ? AND INDEX_NAME = ?",
                                      type)
                       : "SELECT /*OracleDictionaryQueries.ALL_VALIDATE_INDEX_NAMESPACE_QUERY*/\n       TABLE_NAME, 'TABLE' FROM SYS.ALL_INDEXES WHERE  OWNER = ? AND INDEX_NAME = ? ";
    } else if ("TRIGGER".equals(type)) {
      return m_isOlite ? convertQuery("SELECT /*OracleDictionaryQueries.ALL_OLITE_VALIDATE_TRIGGER_NAMESPACE_QUERY*/\n       TABLE_NAME, 'TABLE' FROM SYS.ALL_TRIGGERS WHERE  OWNER = ? AND TRIGGER_NAME = ? ",
                                      type)
                       : "SELECT /*OracleDictionaryQueries.ALL_VALIDATE_TRIGGER_NAMESPACE_QUERY*/\n       TABLE_NAME, 'TABLE' FROM SYS.ALL_TRIGGERS WHERE  OWNER = ? AND TRIGGER_NAME = ? ";
    } else if ("CONSTRAINT".equals(type)) {
      // UNION ALL of constraints on tables and on views, each returning the parent and its kind;
      // owner and constraint name are bound twice, hence four Params.
      return "SELECT /*OracleDictionaryQueries.ALL_VALIDATE_CONSTRAINT_NAMESPACE_QUERY*/\n       T.TABLE_NAME, 'TABLE' FROM   SYS.ALL_CONSTRAINTS C, SYS.ALL_TABLES T WHERE  C.OWNER = T.OWNER AND    C.TABLE_NAME = T.TABLE_NAME AND    C.OWNER = ? AND    C.CONSTRAINT_NAME = ? UNION ALL SELECT V.VIEW_NAME, 'VIEW' FROM   SYS.ALL_CONSTRAINTS C, SYS.ALL_VIEWS V WHERE  C.OWNER = V.OWNER AND    C.TABLE_NAME = V.VIEW_NAME AND    C.OWNER = ? AND    C.CONSTRAINT_NAME = ?";
    } else if ("XML SCHEMA".equals(type)) {
      return "SELECT /*OracleDictionaryQueries.ALL_VALIDATE_XML_SCHEMA_NAMESPACE_QUERY*/\n       SCHEMA_URL, 'XML SCHEMA' FROM   SYS.ALL_XML_SCHEMAS WHERE  OWNER = ? AND    SCHEMA_URL = ?";
    } else if ("DATABASE LINK".equals(type)) {
      // Exact DB_LINK match without the global-name suffix that the exists and namespace queries
      // allow.
      return "SELECT /*OracleDictionaryQueries.ALL_VALIDATE_DATABASE_LINK_NAMESPACE_QUERY*/\n       DB_LINK, 'DATABASE LINK' FROM   SYS.ALL_DB_LINKS WHERE  OWNER = ? AND    DB_LINK = ?";
    } else if ("TABLESPACE".equals(type)) {
      // Unlike the other validate queries, TABLESPACE matches with LIKE, so % or _ in the bound
      // name acts as a wildcard.
      return "SELECT /*OracleDictionaryQueries.ALL_VALIDATE_TABLESPACE_NAMESPACE_QUERY*/\n       TABLESPACE_NAME, 'TABLESPACE' FROM SYS.USER_TABLESPACES WHERE TABLESPACE_NAME LIKE ? ";
    }  else if ("MATERIALIZED VIEW".equals(type)) {
      // Same text as the MATERIALIZED VIEW namespace query, so this name is matched with LIKE too.
      return "SELECT /*OracleDictionaryQueries.ALL_MVIEW_NAMESPACE_QUERY*/\n       OBJECT_NAME, OBJECT_TYPE FROM   SYS.ALL_OBJECTS WHERE  OWNER = ? AND    OBJECT_NAME LIKE ? AND    OBJECT_TYPE NOT IN ( 'TRIGGER', 'INDEX', 'TABLE' )";
    } else if (m_isOlite) {
      // type must be one of the OLite object ones
      checkOLiteType(type);
      // Exact-match form of the OLite union; each branch returns the name and its type literal.
      return buildOLiteQuery("SELECT /*OracleDictionaryQueries.ALL_OLITE_VALIDATE_MAIN_OBJECT_NAMESPACE_QUERY_TEMPLATE*/\n       <type>_NAME, '<type>' FROM SYS.<table> WHERE  <owner> = ? AND <type>_NAME = ? ",
                             OracleLite.OLITE_SCHEMA_OBJECT_TYPES);
    } else {
      // Same type-list rule as getNamespaceQuery, with an exact name match and OBJECT_TYPE in the
      // result.
      return updateQueryWithTypeList("SELECT /*OracleDictionaryQueries.ALL_VALIDATE_MAIN_OBJECT_NAMESPACE_QUERY*/\n       OBJECT_NAME, OBJECT_TYPE FROM   SYS.ALL_OBJECTS WHERE  OWNER = ? AND    OBJECT_NAME = ? AND    OBJECT_TYPE IN ( <types> )",
                                     type);
    }
  }
  /**
    Return the set of input parameters for the result of {@link #getValidateNamespaceQuery}
    @param type the desired object type
    @return the set of input parameters for the result of {@link #getValidateNamespaceQuery}
  */
  @Override
  public Params[] getValidateNamespaceQueryParams(String type)
  {
    // Four Params for the two halves of the CONSTRAINT union.
    if ("CONSTRAINT".equals(type)) {
      return new Params[] { Params.SCHEMA, Params.NAMEREF, Params.SCHEMA, Params.NAMEREF };
    } else if ("INDEX".equals(type) || "TRIGGER".equals(type) || "DATABASE LINK".equals(type) || "XML SCHEMA".equals(type) || "MATERIALIZED VIEW".equals(type)) {
      return new Params[] { Params.SCHEMA, Params.NAMEREF };
    } else if ("TABLESPACE".equals(type)) {
      // no schema
      return new Params[] { Params.NAMEREF };
    } else if (m_isOlite) {
      // type must be one of the OLite object ones
      checkOLiteType(type);
      return getOLiteMainNamespaceParams();
     } else {
    // standard use of schema and nameref for undetermined type
    return new Params[] { Params.SCHEMA, Params.NAMEREF }; 
    }
  }

  /**
    Query template used to query the status of an object.
    @param type the desired object type
    @return the query for the status of an object; null for types without a status
  */
  @Override
  public String getObjectStatusQuery(String type)
  {
    // no status for non-schema objects, links, XML schemas, tablespaces and extension types
    if ("DATABASE LINK".equals(type)|| "XML SCHEMA".equals(type) ||
        "TABLESPACE".equals(type) || !Metadata.getInstance().isSchemaObject(type) || isExtensionType(type)) return null;
    // The OLite branch has <table>, <owner> and <type> filled in by convertQuery for the given
    // type.
    return m_isOlite ? convertQuery("SELECT /*OracleDictionaryQueries.ALL_OLITE_OBJECT_STATUS_QUERY*/\n       STATUS FROM SYS.<table> WHERE <owner> = ? AND <type>_NAME = ?", type)
                     : "SELECT /*OracleDictionaryQueries.ALL_OBJECT_STATUS_QUERY*/\n       STATUS FROM SYS.ALL_OBJECTS WHERE  OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?";
  }
  /**
    Return the set of input parameters for the result of {@link #getObjectStatusQuery}
    @param type the desired object type
    @return the set of input parameters for the result of {@link #getObjectStatusQuery}
  */
  @Override
  public Params[] getObjectStatusQueryParams(String type)    
  {
    // Two Params on OLite, where the type is written into the view name, and three elsewhere,
    // where OBJECT_TYPE is a bind.
    return m_isOlite ? new Params[] {Params.SCHEMA, Params.NAMEREF }
                     : new Params[] { Params.SCHEMA, Params.NAMEREF, Params.ALL_TYPES };
  }
  
  /**
   * @see DictionaryQueries#getTimestampQueryByID(String)
   */
  @Override
  public String getTimestampQueryByID(String type) {
    // OLite and extension types get no id-based timestamp query.
    if (m_isOlite || isExtensionType(type)) {
      return null;
    } else if ("MATERIALIZED VIEW".equals(type)) {
      // the later of the DDL times of the view and its container table
      return "SELECT /*OracleDictionaryQueries.ALL_TIMESTAMP_BY_ID_MVIEW_QUERY*/\n       GREATEST(T.LAST_DDL_TIME,MV.LAST_DDL_TIME) LAST_DDL_TIME FROM SYS.ALL_OBJECTS T ,    SYS.ALL_OBJECTS MV WHERE MV.OBJECT_ID = ? AND   T.OWNER = MV.OWNER AND   T.OBJECT_TYPE = 'TABLE' AND   T.OBJECT_NAME = MV.OBJECT_NAME";
    } else {
      // from version 10 on, objects in the recycle bin are left out
      return m_version < 100 ? "SELECT /*OracleDictionaryQueries.ALL_TIMESTAMP_BY_ID_QUERY*/\n       LAST_DDL_TIME FROM SYS.ALL_OBJECTS WHERE OBJECT_ID = ? "
                             : "SELECT /*OracleDictionaryQueries.ALL_TIMESTAMP_BY_ID_10g_QUERY*/\n       AO.LAST_DDL_TIME FROM SYS.ALL_OBJECTS AO WHERE AO.OBJECT_ID = ? AND NOT EXISTS ( SELECT 1 FROM RECYCLEBIN RB WHERE RB.PURGE_OBJECT = AO.OBJECT_ID)";
    }
  }

  /**
   * Each result selects owner, name and DDL time for one object id.
   */
  public String getObjectQueryByID(String type) {
    if ("JAVA SOURCE".equals(type) || "JAVA CLASS".equals(type) || "JAVA RESOURCE".equals(type)) {
      // Java objects may have a long name mapped from the short object name
      return "SELECT /*OracleDictionaryQueries.ALL_JAVA_BY_ID_QUERY*/\n       O.OWNER, NVL(J.LONGNAME,O.OBJECT_NAME), O.LAST_DDL_TIME  FROM SYS.ALL_OBJECTS O, SYS.JAVASNM J  WHERE O.OBJECT_ID = ? AND O.OBJECT_NAME = J.SHORT(+)";
    } else if ("XML SCHEMA".equals(type)) {
      // XML schemas are found through the id of their internal XDB object, mapped back by
      // INT_OBJNAME to the schema URL and owner.
      return "SELECT /*OracleDictionaryQueries.ALL_XML_SCHEMA_BY_ID_QUERY*/\n       X.OWNER, X.SCHEMA_URL, O.LAST_DDL_TIME FROM SYS.ALL_XML_SCHEMAS X, SYS.ALL_OBJECTS O WHERE O.OBJECT_ID = ? AND O.OWNER='XDB' AND O.OBJECT_NAME = X.INT_OBJNAME ";
    } else if (isExtensionType(type)) {
      return null;
    } else if (m_version < 100) {
      // Below m_version 100 the plain lookup is used; from 100 on, ids of objects still in the
      // recycle bin are left out. Both bind the id, then the type.
      return "SELECT /*OracleDictionaryQueries.ALL_ORACLE_ID_QUERY*/\n       OWNER, OBJECT_NAME, LAST_DDL_TIME FROM SYS.ALL_OBJECTS WHERE OBJECT_ID = ? AND OBJECT_TYPE = ?";
    } else {
      return "SELECT /*OracleDictionaryQueries.ALL_ORACLE_ID_10G_QUERY*/\n       AO.OWNER, AO.OBJECT_NAME, AO.LAST_DDL_TIME FROM   SYS.ALL_OBJECTS AO WHERE  AO.OBJECT_ID = ? AND OBJECT_TYPE = ? AND NOT EXISTS \n   ( SELECT 1 FROM RECYCLEBIN RB \n     WHERE RB.PURGE_OBJECT = AO.OBJECT_ID)";
    }
  }

  /**
   * The Java and XML schema queries bind only the id and take their Params from the superclass;
   * all others bind the id, then the type.
   */
  @Override
  public DictionaryQueries.Params[] getObjectQueryByIDParams(String type) {
    boolean javaOrXmlSchema = "JAVA SOURCE".equals(type) || "JAVA CLASS".equals(type) ||
        "JAVA RESOURCE".equals(type) || "XML SCHEMA".equals(type);
    return javaOrXmlSchema ? super.getObjectQueryByIDParams(type)
        : new DictionaryQueries.Params[] { Params.IDENTIFIER, Params.ALL_TYPES };
  }

  /**
   * Example: three OLite schema object types give SCHEMA, NAMEREF, SCHEMA, NAMEREF, SCHEMA,
   * NAMEREF, one pair per UNION ALL branch.
   */
  private Params[] getOLiteMainNamespaceParams() {
    // Sized at two slots for every entry of OLITE_SCHEMA_OBJECT_TYPES.
    Params[] params = new Params[2*OracleLite.OLITE_SCHEMA_OBJECT_TYPES.length];
    // The loop header has no update; the two i++ in the body step it by two, so the even bound is
    // hit exactly and every slot is filled.
    for (int i = 0; i < 2*OracleLite.OLITE_SCHEMA_OBJECT_TYPES.length;) {
      params[i++] = Params.SCHEMA;
      params[i++] = Params.NAMEREF;
    }
    return params;
  }

  /**
   * Example: with TABLE and VIEW both supported, the result is the TABLE SELECT, then ' UNION ALL
   * ', then the VIEW SELECT; when no type is supported it returns the empty string.
   */
  private String buildOLiteQuery(String query, String[] types) {
    String buffer = "";
    for (int i = 0; i < types.length; i++) {
      // skip types that OLite does not support
      if (OracleLite.isOLiteType(types[i])) {
        // The separator goes only between branches, so the first one has no leading UNION ALL.
        if (buffer.length() > 0) buffer += " UNION ALL ";
        buffer += convertQuery(query, types[i]);
      }
    }
    return buffer;
  }
  /**
    Modify the supplied query to include the relevant type.
    @param template the query with &lt;type&gt;, &lt;table&gt; or &lt;owner&gt; placeholders
    @param type the object type
    @return the converted query
  */
  private String convertQuery(String template, String type) {
    // replaceAll treats the type as a replacement string, so a type containing $ or \ would not be
    // copied literally. Example: SEQUENCE gives ALL_SEQUENCES and SEQUENCE_OWNER, INDEX gives
    // ALL_INDEXES and OWNER, TABLE gives ALL_TABLES. Templates without these markers come back
    // unchanged.
    return template.
            replaceAll("<type>",type).
            // following only applies for OLite queries, hopefully harmless if used elsewhere
            replaceAll("<table>","ALL_"+type+(type.equals("INDEX")?"ES":"S")).
            replaceAll("<owner>",type.equals("SEQUENCE")?"SEQUENCE_OWNER":"OWNER");
  }
    
  /**
   * Consults DBObjectRegistry under 'Oracle Database' and m_version; a true answer makes the
   * exists, status, id-timestamp and by-id query methods return null.
   */
  private boolean isExtensionType(String type) {
    return DBObjectRegistry.isExtensionType(type, "Oracle Database", m_version);
  }
  
  /**
   * Example: a null type, a type without a validator, or one whose validator is not
   * NamespaceType.TYPE puts every schema-namespace type into <types>, so the query reports a clash
   * with any of them.
   */
  private String updateQueryWithTypeList(String baseQuery, String type) {
    Collection<String> typeNames;
    // A null type skips the descriptor lookup; getValidators is keyed by type name.
    DBObjectValidator validator = (type == null) ? null :
        m_db.getDescriptor().
            getValidators(m_db).get(type);
    // We have a type, and it maps to one namespace: use that.
    if (validator != null && validator.getNamespaceType() == DBObjectValidator.NamespaceType.TYPE)
      typeNames = Collections.singleton(type);
    else // no type, no validator, or a type sharing the schema namespace
      typeNames = m_db.getDescriptor().listSchemaNamespaceTypes(m_db);
    
    // The array is sized from the collection, and convertArrayToQuotedList, from the superclass,
    // builds the text that replaces <types>.
    return baseQuery.replace("<types>", convertArrayToQuotedList(
        typeNames.toArray(new String[typeNames.size()])));
  }

  /**
   * Determines if this dictionary instance exposes SaaS semantics.
   * @return true if this dictionary instance exposes SaaS semantics.
   */
  static boolean isSaaS() {
    // Boolean.getBoolean reads the system property on every call and is true only when its value
    // equals true, ignoring case; nothing caches it, so changing the property changes later
    // queries, including those of instances already built.
    return Boolean.getBoolean("oracle.javatools.db.cloud.saas"); //$NON-NLS-1$
  }
}
