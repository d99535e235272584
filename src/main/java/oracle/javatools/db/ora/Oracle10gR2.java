/*
 * Adds database change notification checks for Oracle JDBC connections. A query's compatibility is
 * tested by registering a temporary notification, running the query once with it attached, and
 * then removing the registration. Connections of other kinds fall back to the inherited check.
 */
package oracle.javatools.db.ora;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collection;
import java.util.Properties;

import oracle.javatools.db.DBException;
import oracle.javatools.db.sql.SQLFragmentUtils;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.dcn.DatabaseChangeRegistration;

/**
 * creates features and determines capabilities of database objects
 */
public class Oracle10gR2 extends Oracle10g {
  Oracle10gR2(String name, String connectionName, Connection connection,
    int version) {
    super(name, connectionName, connection, version);
  }

  /**
   * Support means the connection is an OracleConnection. A DBException while fetching it counts as
   * no support, so this method never throws.
   */
  @Override
  public boolean supportsDatabaseChangeNotification() {
    boolean result=false;
    try {
      result=(getConnection(false) instanceof OracleConnection);
    } catch(DBException e) {
      // no connection: not supported
    }
    return result;
  }

  /**
   * Returns true only when the query runs with the registration attached. Error 29983 gives false,
   * and any other SQL failure becomes a DBException.
   */
  @Override
  public boolean isDatabaseChangeNotificationCompatible(String sql,
    boolean supportQueryChangeNotificationMode, boolean supportBestEffortDCN)
    throws DBException {
    boolean result=false;
    Connection c=getConnection();
    if(c instanceof OracleConnection) {
      OracleConnection oc=(OracleConnection)c;

      // Each flag adds its notification option; with both flags false, the registration is made
      // without options.
      Properties p=new Properties();
      if(supportQueryChangeNotificationMode) {
        p.setProperty(OracleConnection.DCN_QUERY_CHANGE_NOTIFICATION, "true");
      }
      if(supportBestEffortDCN) {
        p.setProperty(OracleConnection.DCN_BEST_EFFORT, "true");
      }

      DatabaseChangeRegistration reg=null;
      try {
        reg=oc.registerDatabaseChangeNotification(p);
      } catch(SQLException e1) {
        throw new DBException(null, e1.getMessage(), e1);
      }

      if(reg!=null) {

        OraclePreparedStatement statement=null;
        try {
          try {
            statement=(OraclePreparedStatement)oc.prepareStatement(sql);
            statement.setDatabaseChangeRegistration(reg);

            // now set null values for all the bind variables
            Collection<String> binds=SQLFragmentUtils.listBindVariables(sql);
            // Every named bind variable is set to a VARCHAR null so the query can run without real
            // values.
            for(String bind:binds) {
              statement.setNullAtName(bind, Types.VARCHAR);
            }

            try {
              // The result set is closed at once, because only whether the query executes under
              // the registration matters.
              statement.executeQuery().close();
              result=true;
            } catch(SQLException e) {
              switch(e.getErrorCode()) {
              // query not supported for change notification
              case 29983: {
                result=false;
                break;
              }
              default: {
                throw new DBException(null, e.getMessage(), e);
              }
              }
            } finally {
              try {
                statement.close();
              } catch(Exception e) {
                // nothing to do
              }
            }
          } catch(SQLException e) {
            throw new DBException(null, e.getMessage(), e);
          }
        } finally {
          // The temporary registration is removed whatever happens, including thrown exceptions. A
          // failure here is only logged, so it does not hide the result.
          try {
            oc.unregisterDatabaseChangeNotification(reg);
          } catch(SQLException e) {
            getLogger().warning(
              "DCN deregistration failed: "+e.getMessage());
          }
        }
      }
    } else {
      result=super.isDatabaseChangeNotificationCompatible(sql,
        supportQueryChangeNotificationMode, supportBestEffortDCN);
    }
    return result;
  }
}
