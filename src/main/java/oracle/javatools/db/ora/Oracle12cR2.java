/*
 * Adds sharding and tablespace-set queries for 12c Release 2. Each check runs one dictionary query
 * through a QueryWrapper and copies the first row into a one-element array written by the
 * anonymous result-set handler. If the query fails, the error is logged and the default false is
 * returned. The shard DDL and sharding catalog checks choose their query by database version and
 * run no query below version 1220.
 */
package oracle.javatools.db.ora;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.javatools.db.DBException;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.resource.APIBundle;

/**
 * Features supported at the Oracle 122 Database Release 2 level
 */
public class Oracle12cR2 extends Oracle12c {
  Oracle12cR2(String name, String connectionName, Connection connection,
    int version) {
    super(name, connectionName, connection, version);
  }
  public boolean isShardedUser(){
    // A one-element array is used because the anonymous handler can only capture effectively final
    // locals; it stays false when no row comes back.
    final boolean[] isShardedUser = {false};
    String query="SELECT "+
            "/*OracleDictionaryQueries.SHARDED_USER_12c2_QUERY*/" +"\n"+
            "      ALL_SHARD \n"+
            "FROM  USER_USERS";
    try {
      final QueryWrapper wrap = newQueryWrapper(null, query, Collections.EMPTY_LIST);
      wrap.executeQuery(new QueryWrapper.QueryRunnable() {
        @Override
        public void processResultSet(ResultSet rs) throws DBException {
          try {
            if(rs.next()){
              // ALL_SHARD must equal YES exactly; any other value leaves the user non-sharded.
              isShardedUser[0] = rs.getString(1).equals("YES");
            }
          } catch (SQLException sqlException) {
             // The SQLException is turned into a DBException, which reaches the catch below and is
             // logged.
             wrap.throwDBException(null, sqlException);
          }
        }
    });
    } catch (DBException e) {
      Logger.getLogger(OracleTablespaceBuilder.class.getName()).log(Level.WARNING, "error check shard ddl enabled", (Throwable)e);
    }
    return isShardedUser[0];
  }

  public boolean isShardDDLEnabled(){
    final boolean[] isShardDDLEnabled = {false};
    String query=null;
    // Versions above 1220 also require a catalog row flagged C, 1220 reads the session status
    // alone, and a lower version such as 1210 leaves query null, so false is returned without
    // querying.
    int version=getDatabaseVersion();
    if(version > 1220)
      query="SELECT "+
            "/*OracleDictionaryQueries.SHARD_DDL_ENABLED_12c202_QUERY*/" +"\n"+
            "      S.SHARD_DDL_STATUS \n"+
            "FROM  V$SESSION S, \n"+
            "      GSMADMIN_INTERNAL.CLOUD C\n"+
            "WHERE S.AUDSID=USERENV('sessionid') AND C.DATABASE_FLAGS = 'C'";
    else if(version == 1220)
      query="SELECT "+
            "/*OracleDictionaryQueries.SHARD_DDL_ENABLED_12c2_QUERY*/" +"\n"+
            "      S.SHARD_DDL_STATUS \n"+
            "FROM  V$SESSION S \n"+
            "WHERE S.AUDSID=USERENV('sessionid')";
    if(query!=null){
      try {
        final QueryWrapper wrap = newQueryWrapper(null, query, Collections.EMPTY_LIST);
        wrap.executeQuery(new QueryWrapper.QueryRunnable() {
          @Override
          public void processResultSet(ResultSet rs) throws DBException {
            try {
              if(rs.next()){
                // Only the exact status ENABLED counts.
                isShardDDLEnabled[0] = rs.getString(1).equals("ENABLED");
              }
            } catch (SQLException sqlException) {
               wrap.throwDBException(null, sqlException);
            }
          }
        });
      } catch (DBException e) {
        Logger.getLogger(OracleTablespaceBuilder.class.getName()).log(Level.WARNING, "error check shard ddl enabled", (Throwable)e);
      }
    }
    return isShardDDLEnabled[0];
  }

public boolean isShardingCatalog(){
  final boolean[] shardingCatalog = {false};
  String query=null;
  int version=getDatabaseVersion();
  // Versions above 1220 count only catalog rows flagged C, 1220 counts every row, and lower
  // versions return false without querying.
  if(version > 1220)
  query="SELECT " +
          "/*OracleDictionaryQueries.SHARDING_CATALOG_12c202_QUERY*/" +"\n"+
          "       COUNT(*) C from GSMADMIN_INTERNAL.CLOUD WHERE DATABASE_FLAGS = 'C'";
  else if(version == 1220)
    query="SELECT " +
          "/*OracleDictionaryQueries.SHARDING_CATALOG_12c2_QUERY*/" +"\n"+
          "       COUNT(*) C from GSMADMIN_INTERNAL.CLOUD";
    if(query!=null){
    try {
      final QueryWrapper wrap = newQueryWrapper(null, query, Collections.EMPTY_LIST);
      wrap.executeQuery(new QueryWrapper.QueryRunnable() {
        @Override
        public void processResultSet(ResultSet rs) throws DBException {
          try {
            if(rs.next()){
              // Any count above zero marks a sharding catalog; a count of 0 gives false.
              shardingCatalog[0] = rs.getInt(1) > 0;
            }
          } catch (SQLException sqlException) {
             wrap.throwDBException(null, sqlException);
          }
        }
      });
    } catch (DBException e) {
      Logger.getLogger(OracleTablespaceBuilder.class.getName()).log(Level.WARNING, "error check shard ddl enabled", e);
    }}
  return shardingCatalog[0];
}
  /**
   * Lists chunk tablespaces, wrapping names that are not all upper case in double quotes, so ts1
   * comes back quoted while TS1 stays bare. A failed query is logged, and the rows read so far are
   * returned.
   */
  public List<String> getTablespaceSets() {
    List<String> tablespaces=new ArrayList<String>();
    QueryWrapper qw=newQueryWrapper(null,
                                    "select /*OracleDictionaryQueries.TABLESPACE_SETS_QUERY*/\n"+
                                    "       case when upper(tablespace_name) = tablespace_name then tablespace_name else '\"' || tablespace_name || '\"' end as tablespace_name from dba_tablespaces where chunk_tablespace = 'Y'");

    try {
      qw.executeQuery(rs -> processTablespaceSetsResultSet(rs, tablespaces));
    } catch(DBException e) {
      getLogger().warning(APIBundle.format("MT_CONTAINER_ERR",
                                           getConnectionName(), e.getMessage()));
    }
    return tablespaces;
  }

  private void processTablespaceSetsResultSet(ResultSet rs, List<String> tablespaces)
  throws DBException, SQLException {
    while(rs.next()) {
      tablespaces.add(rs.getString(1));
    }
  }
}
