/*
 * Builds a schema's USER_PRIVS and USER_ROLES properties from the session privilege and role
 * views, but only when the database is an OracleDatabaseImpl and the schema name equals the
 * connected user name. Other schemas get no query and no property. Each builder collects rows into
 * a sorted, duplicate-free set and logs most load failures instead of raising them. It stores
 * whatever was read, possibly an empty array. Component builds also log an illegal-state message
 * when the connection lock is already held.
 */
package oracle.javatools.db.ora;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.CancelledException;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.Schema;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.util.ModelUtil;

/**
 * Oracle-specific builder for building a Schema
 */
public class OracleSchemaBuilder extends OracleDBObjectBuilder<Schema>
{

  public OracleSchemaBuilder(BaseOracleDatabase database)
  {
    super(database, "SCHEMA");
  }
  
  /**
   * The name is compared with getUserName() through ModelUtil.areEqual.
   */
  private boolean shouldBuild(Schema schema){
    return getDatabase() instanceof OracleDatabaseImpl && 
      ModelUtil.areEqual(schema.getName(),getDatabase().getUserName()); 
  }
  
  @Override
  protected boolean fillInObjectComponentImpl(Schema object, String comp)
                                       throws DBException
  {
    /*
     * Holding the connection lock before the schema property lock risks a deadlock.
     */
    if(shouldBuild(object) && Thread.holdsLock((getDatabase()).getConnection()))
      DBLog.logIllegalState("Deadlock risk: Connection locked before Schema property lock");
    
    // The lock-order check only logs; the build goes on whatever the lock order.
    return(super.fillInObjectComponentImpl(object, comp));
  }

  /**
   * Requesting OracleSchemaProperties runs no query and sets nothing.
   */
  @AbstractDBObjectBuilder.PropertyBuilder(value="OracleSchemaProperties")
  public void fillInSchemaProperties(
                                     Schema schema) throws DBException
  {
  }
  
  /**
   * Create roles and privs properties for this schema. Roles and user privs
   * are common to all schemas for a given database, but properties are 
   * part of a particular schema, even though only the active user's schema's
   * properties will be filled.
   * @param schema
   */
  @AbstractDBObjectBuilder.PropertyBuilder(value = "USER_PRIVS")
  public void fillInPrivs(Schema schema) throws DBException
  {
    if(shouldBuild(schema)){
      // The TreeSet sorts the privilege names and drops duplicates, so the stored array is in
      // ascending order.
      final Set<String>  privs = new TreeSet<String>();
      final QueryWrapper privsWrap = new QueryWrapper(getDatabase(),
          "SELECT /*OracleDictionaryQueries.ALL_PRIVS_QUERY*/\n       PRIVILEGE FROM SYS.SESSION_PRIVS");
      QueryWrapper.QueryRunnable runnable = new QueryWrapper.QueryRunnable(){
        @Override
        public void processResultSet(ResultSet rs) throws DBException {
          try {
            while (rs.next()) {
              privs.add(rs.getString(1));
            }
          } 
          catch (SQLException badRs) {
            privsWrap.throwDBException(badRs);
          }
        }};
      // Every DBException, including one raised through throwDBException inside the runnable, is
      // logged as a warning here. The property is then still set, from a partial or empty set.
      try {
        privsWrap.executeQuery(runnable);
      } catch(DBException e) {
        getLogger().warning(
          APIBundle.format("PRIVS_LOAD_ERR",new Object[]{getDatabase().getConnectionName(),e.getMessage()}));
      }
      schema.setProperty("USER_PRIVS",privs.toArray(new String[privs.size()]));
    }
  }

  @AbstractDBObjectBuilder.PropertyBuilder(value = "USER_ROLES")
  public void fillInRoles(Schema schema) throws DBException
  {
    // Same qualifying rule as fillInPrivs; any other schema leaves USER_ROLES unset.
    if(shouldBuild(schema)){
      final Collection<String> roles = new TreeSet<String>();
      final QueryWrapper rolesWrap = new QueryWrapper(getDatabase(),
          "SELECT /*OracleDictionaryQueries.ALL_ROLES_QUERY*/\n       ROLE FROM SYS.SESSION_ROLES");
      QueryWrapper.QueryRunnable runnable = new QueryWrapper.QueryRunnable(){
        @Override
        public void processResultSet(ResultSet rs) throws DBException {
          try {
            while (rs.next()) {
              roles.add(rs.getString(1));
            }
          } 
          catch (SQLException badRs) {
            // shared SaaS session model requires controlled access to SYS.SESSION_* views
            if ( !( OracleDictionaryQueries.isSaaS() &&
                    badRs.getErrorCode() == 942 ) ) // ORA-00942: table or view does not exist
            {
              // Under SaaS an ORA-00942 on SYS.SESSION_ROLES is swallowed, so only the roles read
              // before the error, often none, are stored.
              rolesWrap.throwDBException(badRs);
            }
          }
        }};
      try{
        rolesWrap.executeQuery(runnable);
      } catch(CancelledException e) {
        // A cancellation propagates and USER_ROLES is left unset; other failures are logged with
        // their cause and the property is still stored.
        throw e;
      } catch(DBException e) {
        getLogger().log(DBLog.getExceptionLogLevel(),
          "Could not load roles for database " + 
          getDatabase().getConnectionName(),
          e.getCause() == null ? e : e.getCause());
      }
      schema.setProperty("USER_ROLES",roles.toArray(new String[roles.size()]));
    }
  }

  protected boolean canBuildComponents()
  {
    return true;
  }
}
