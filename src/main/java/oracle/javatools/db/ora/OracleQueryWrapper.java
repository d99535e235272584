package oracle.javatools.db.ora;

import java.sql.SQLException;
import java.util.List;

import oracle.javatools.db.DBException;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.util.Holder;

/**
 * Query wrapper that adapts its dictionary queries to the Oracle database
 * before they are run.
 */
class OracleQueryWrapper extends QueryWrapper 
{
  /**
   * The holder doubles as the lock object, so the statements are rewritten at most once even with
   * concurrent callers.
   */
  private final Holder<Boolean> m_queryChecked=new Holder<Boolean>(false);
  
  public OracleQueryWrapper(BaseOracleDatabase database, String statements, Object... params) {
    super(database, statements, params);
  }

  public OracleQueryWrapper(BaseOracleDatabase database, String query,
      List params) {
    super(database,query,params);
  }
  
  @Override
  public void executeQuery(int queryID,QueryRunnable runnable) throws DBException 
  {
    // Ensure query is checked
    getQuery();
    super.executeQuery(queryID, runnable);
  }

  @Override
  protected String getQuery() {
    synchronized(m_queryChecked){
      // Rewriting twice would append the database name a second time, so the flag guards against
      // repeated qualification.
      if(!m_queryChecked.get()){
        String[] queries = getStatementStrings();
        for(int i=0;i<queries.length;i++){
          queries[i]=checkQuery(queries[i]);
        }
        setStatement(queries);
        m_queryChecked.set(true);
      }
    }
    return super.getQuery();
  }

  private String checkQuery(String query)
  {
    OracleDictionaryQueries queries = ((BaseOracleDatabase) getDatabase()).getDictionaryQueries();
    String queryRepStr = query;
    // With a database name, every SYS view, in either case, and every V$ view gets "@name" appended, e.g.
    // SYS.ALL_TYPES becomes SYS.ALL_TYPES@name; otherwise the dictionary queries may substitute their own version of the
    // statement.
    if(getDatabaseName() != null){
      // Qualify every SYS. view and V$ reference with the database name
      queryRepStr = queryRepStr.replaceAll("(?i)(SYS\\.[A-Z0-9_.]*+(?!\\s*\\()|\\bV\\$[A-Z0-9_]*)", "$1@"+getDatabaseName());
    }else{
      queryRepStr = queries.getQuery(queryRepStr);
    }
    return queryRepStr;
  }

  /**
   * Also treats ORA-01013 (user requested cancel of current operation)
   * as a cancellation.
   *
   * @param e
   * @return True if cancelled has been requested, no further queries should be executed
   */
  @Override
  protected boolean hasCancelled(SQLException e)
  {
    // Error code 1013 is ORA-01013, the user-requested cancel.
    return super.hasCancelled(e) || e.getErrorCode() == 1013;
  }
}
