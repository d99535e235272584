/*
 * Reads a materialized view log's properties from the Oracle data dictionary into a
 * MaterializedViewLog model. fillInBaseProperties runs first, joining ALL_SNAPSHOT_LOGS with
 * ALL_TABLES to find the master object, the log table, the logging flags, the cache setting and
 * the parallel degree. The depends entries make fillInOSP wait for the log table name and
 * fillInColumns wait for both the master ID and the log table. fillInOSP reuses the table
 * builder's query to load the log table's storage, and fillInColumns lists the logged columns as
 * IDs under the master. A static query lists the tables in a schema that could still receive a
 * log.
 */
package oracle.javatools.db.ora;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.util.Assert;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.execute.QueryWrapper.QueryRunnable;

public class MaterializedViewLogBuilder extends OracleDBObjectBuilder<MaterializedViewLog>
{

  MaterializedViewLogBuilder(BaseOracleDatabase database)
  {
    super(database, "MATERIALIZED VIEW LOG");
  }

  @Override
  protected boolean canBuildComponents()
  {
    return true;
  }

  /**
   * Reads only the first matching row; when there is no row, nothing is set.
   */
  @PropertyBuilder({"masterTableID",
                    "logTable",
                    "rowidLogged",
                    "primaryKeyLogged",   
                    "objectIdLogged",     
                    "sequenceLogged",         
                    "newValues",          
                    "cache",
                    "parallelDegree"
                   })
    public void fillInBaseProperties( final MaterializedViewLog log )
    throws DBException
  {
    // The log is matched by L.MASTER, so its name is its master's name. The schema and the log
    // fill the {0} and {1} markers inside the doubled quotes, in that order.
    QueryWrapper wrap =
      getDatabase().newQueryWrapper( log,
                                "SELECT /*OracleDictionaryQueries.ALL_MVIEW_LOG_OBJECT_QUERY*/\n"
                              + "       L.MASTER, L.LOG_TABLE, L.ROWIDS, L.PRIMARY_KEY, \n"
                              + "       L.OBJECT_ID, L.SEQUENCE, L.INCLUDE_NEW_VALUES, \n"
                              + "       T.CACHE, T.DEGREE \n"
                              + "FROM SYS.ALL_SNAPSHOT_LOGS L, \n"
                              + "     SYS.ALL_TABLES T \n"
                              + "WHERE T.TABLE_NAME = L.LOG_TABLE \n"
                              + "AND   T.OWNER = L.LOG_OWNER \n"
                              + "AND   L.LOG_OWNER = ''{0}'' AND L.MASTER = ''{1}''",
                             log.getSchema(), log );
    QueryRunnable r =
      new QueryRunnable()
      {
        public void processResultSet( ResultSet set )
          throws DBException
        {
          try
          {
            if (set.next())
            {
              int c = 1;

              String masterTableName = null;
              SchemaObject master = null;

              masterTableName = set.getString( c++ );
              
              try {
                // A log may sit on a table or on a materialized view, so the name is tried as a
                // TABLE first and as a MATERIALIZED VIEW only when that returns null. If either
                // lookup throws, the stack trace is printed and the method returns, leaving this
                // property and every later one unset.
                master = getDatabase().getObject("TABLE", log.getSchema(), masterTableName);
              } catch (DBException ex) {
                Assert.printStackTrace();
                return;
              }

              if(master==null)
              {
                try {
                  master = getDatabase().getObject("MATERIALIZED VIEW", log.getSchema(), masterTableName);
                } catch (DBException ex) {
                  Assert.printStackTrace();
                  return;
                }
              }
              
              // When neither lookup finds the object, masterTableID stays unset, but the remaining
              // columns are still read.
              if(master!=null)
              {
                log.setMasterTableID( master.getID() );
              }
              
              log.setLogTable(set.getString( c++ ));
              // The flag columns follow in SELECT order and use the local parser, so any value
              // other than Y or YES becomes false.
              log.setRowidLogged(parseBoolean(set.getString( c++ )));
              
              log.setPrimaryKeyLogged(parseBoolean(set.getString( c++ )));
              
              log.setObjectIdLogged(parseBoolean(set.getString( c++ )));
              
              log.setSequenceLogged(parseBoolean(set.getString( c++ )));
              log.setNewValues(parseBoolean(set.getString( c++ )));
              log.setCache(parseBoolean(set.getString( c++ )));
              // DEGREE is trimmed first; "DEFAULT" maps to 0, and other text is parsed as a
              // number, e.g. "    4" gives 4.
              String degreeString = set.getString( c++ ).trim();
              if("DEFAULT".equals(degreeString))
              {
                log.setParallelDegree(0);
              }
              else
              {
                log.setParallelDegree(Integer.valueOf(degreeString));
              }
            }
          }
          catch (SQLException s)
          {
            wrap.throwDBException( s );
          }
        }
      };
    wrap.executeQuery( r );
  }
  
  @PropertyBuilder(value = "OracleStorageProperties",
                   depends = "logTable"
                  )
  public void fillInOSP( final MaterializedViewLog log )
    throws DBException
  {
    // The schema and the log table name from fillInBaseProperties feed the shared table query, so
    // storage is read for the log's own table, not for the master.
    QueryWrapper wrap =
      getDatabase().newQueryWrapper(log, getTableQuery(), log.getSchema(), log.getLogTable() );
    QueryRunnable r =
      new QueryRunnable()
      {
        public void processResultSet( ResultSet set )
          throws DBException
        {
          try
          {
            if (set.next())
            {
              OracleStorageProperties storage =
                OracleTableBuilder.getSegmentAttributeProperties(set, getDatabase());
                  
              log.setProperty("OracleStorageProperties", storage);
            }
          }
          catch (SQLException s)
          {
            wrap.throwDBException(log, s);
          }
        }
      };
    wrap.executeQuery(r);
  }
  
  @PropertyBuilder(value="columnIDs",
                        depends={"masterTableID","logTable"})
  public void fillInColumns( final MaterializedViewLog log )
    throws DBException
  {
    // Selects the log table's columns whose names also exist on the master (named like the log)
    // but are not in the master's primary key, ordered by their position in the log table. The
    // four values bind to the schema, the log table, the master name for ALL_TAB_COLS and the
    // master name for ALL_CONS_COLUMNS. For example, a master with columns ID (the primary key), A
    // and B, whose log table holds A, yields only A.
    QueryWrapper colsWrap=
      getDatabase().newQueryWrapper( log, "SELECT /*OracleDictionaryQueries.ALL_MVIEW_LOG_COLUMNS_QUERY*/\n"
                                        + "     TC.COLUMN_NAME \n"
                                        + "FROM SYS.ALL_TAB_COLS TC\n"
                                        + "WHERE TC.OWNER = ?\n"
                                        + "  AND TC.TABLE_NAME = ?\n"
                                        + "  AND TC.COLUMN_NAME IN \n" 
                                        + "  ( SELECT TC2.COLUMN_NAME \n"
                                        + "    FROM SYS.ALL_TAB_COLS TC2\n"
                                        + "    WHERE TC2.OWNER = TC.OWNER\n" 
                                        + "      AND TC2.TABLE_NAME = ?\n" 
                                        + "    MINUS \n" 
                                        + "    SELECT ACC.COLUMN_NAME \n"
                                        + "    FROM SYS.ALL_CONS_COLUMNS ACC \n" 
                                        + "    WHERE ACC.OWNER = TC.OWNER \n" 
                                        + "      AND ACC.TABLE_NAME = ? \n"
                                        + "      AND ACC.CONSTRAINT_NAME = \n"
                                        + "    ( SELECT C.CONSTRAINT_NAME FROM SYS.ALL_CONSTRAINTS C \n"
                                        + "      WHERE C.CONSTRAINT_TYPE = 'P' AND C.TABLE_NAME = ACC.TABLE_NAME \n"
                                        + "        AND C.OWNER = TC.OWNER ) ) \n"
                                        + "ORDER BY TC.COLUMN_ID", 
                                        log.getSchema(),log.getLogTable(),log,log);
    QueryRunnable r=new QueryRunnable()
      {
        public void processResultSet( ResultSet set ) throws DBException
        {
            try
            {
              // Each name becomes a COLUMN ID under the master's ID, so the IDs refer to master
              // columns rather than the log table's; no rows gives an empty array, not null.
              DBObjectID masterTable=log.getMasterTableID();
              List<DBObjectID> ids=new ArrayList<DBObjectID>();
              while(set.next())
              {
                  String column=set.getString(1);
                  ids.add(new NameBasedID("COLUMN",column,masterTable));
              }
              log.setColumnIDs(ids.toArray(new DBObjectID[ids.size()]));
            }
            catch (SQLException s)
            {
              colsWrap.throwDBException( s );
            }
          }
      };
      colsWrap.executeQuery(r);
    }
    
  private String getTableQuery()
  {
    return OracleTableBuilder.getTableQuery(getDatabase());
  }


  /*
  * Query for retrieving list of candidate tables in a schema
  * Excludes nested, temporary, external and already logged tables
  */
  public static String getCandidateTablesQuery()
  {
    // Takes the owner as its single ? value. The outer join to ALL_MVIEWS labels each row TABLE or
    // MATERIALIZED VIEW and uses that label to look up the OBJECT_ID in ALL_OBJECTS. It also skips
    // tables with IOT_NAME set, secondary tables, and any table that is already a log's master or
    // is itself a log table. Rows are ordered by table name.
    String query = "SELECT /*OracleDictionaryQueries.ALL_MVIEW_LOG_CANDIDATE_TABLES_QUERY*/\n"
                                                  + "       T.TABLE_NAME \n"
                                                  + ",      DECODE(MV.MVIEW_NAME,null,'TABLE','MATERIALIZED VIEW') OBJECT_TYPE\n"
                                                  + ",     (SELECT O.OBJECT_ID\n"
                                                  + "       FROM   SYS.ALL_OBJECTS O \n"
                                                  + "       WHERE  O.OWNER = T.OWNER \n"
                                                  + "       AND    O.OBJECT_TYPE = DECODE(MV.MVIEW_NAME,null,'TABLE','MATERIALIZED VIEW') \n"
                                                  + "       AND    O.OBJECT_NAME = T.TABLE_NAME) OBJECT_ID \n"
                                                  + "FROM   SYS.ALL_TABLES T \n"
                                                  + ",      SYS.ALL_MVIEWS MV\n"
                                                  + "WHERE  T.OWNER = ? \n"
                                                  + "AND    T.TEMPORARY = 'N' \n"
                                                  + "AND    T.NESTED = 'NO' \n"
                                                  + "AND    T.IOT_NAME IS NULL \n"
                                                  + "AND    T.SECONDARY = 'N'\n"
                                                  + "AND    MV.MVIEW_NAME (+) = T.TABLE_NAME\n"
                                                  + "AND    MV.OWNER (+) = T.OWNER\n"
                                                  + "AND    NOT EXISTS (SELECT 1 \n"
                                                  + "                   FROM   SYS.ALL_SNAPSHOT_LOGS L   \n"
                                                  + "                   WHERE  (L.MASTER = T.TABLE_NAME OR \n"
                                                  + "                           L.LOG_TABLE = T.TABLE_NAME) \n"
                                                  + "                   AND    L.LOG_OWNER = T.OWNER) \n"
                                                  + "AND    NOT EXISTS (SELECT 1 \n"
                                                  + "                   FROM   SYS.ALL_EXTERNAL_TABLES E \n"
                                                  + "                   WHERE  E.TABLE_NAME = T.TABLE_NAME \n"
                                                  + "                   AND    E.OWNER = T.OWNER)\n"
                                                  + "ORDER BY 1";
    return query;
  }
  
  /**
   * English-friendly Boolean parser, assumes false if not readable
   * @param s input value
   * @return <code>true</code> only if the string is <code>Y</code>
   *  or <code>YES</code>, false otherwise
   */
  private static Boolean parseBoolean( String s )
  {
    // Never returns null. The input is trimmed, so it must be non-null, and the match is
    // case-sensitive, so " yes" gives false.
    if (("Y").equals(s.trim()) || ("YES").equals(s.trim()))
      return Boolean.TRUE;
    else
      return Boolean.FALSE;
  }
}
