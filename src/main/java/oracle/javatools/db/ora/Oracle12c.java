/*
 * Adds multitenant awareness: the session's container id and name are read once from SYS_CONTEXT
 * and cached in a field that the result-set handler fills. Change notification is reported
 * unsupported inside a pluggable database.
 */
package oracle.javatools.db.ora;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.javatools.db.DBException;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.resource.APIBundle;

/**
 * This <code>OracleDatabase</code> subclass describes the capabilities of 12c databases
 */
public class Oracle12c extends Oracle11gR2 {
  /**
   * Stays null until a query returns a row, so a failed or empty query leaves it null and the next
   * call queries again.
   */
  private MultitenantContainerInfo m_containerInfo;

  Oracle12c(String name, String connectionName, Connection connection,
      int version) {
    super(name, connectionName, connection, version);
  }

  /**
   * Gets multitenant information for this database
   * @return the container information or null
   */
  @Override
  public MultitenantContainerInfo getMultitenantContainerInfo() {
    if(m_containerInfo==null) {
      QueryWrapper qw=newQueryWrapper(null,
          "SELECT /*OracleDictionaryQueries.CONTAINER_QUERY*/ SYS_CONTEXT('USERENV','CON_ID') id,SYS_CONTEXT('USERENV','CON_NAME') name FROM SYS.DUAL");

      try {
        // The handler stores the first row in m_containerInfo; a DBException is logged and the
        // cached value, possibly null, is returned.
        qw.executeQuery(this::processContainerResultSet);
      } catch(DBException e) {
        getLogger().warning(APIBundle.format("MT_CONTAINER_ERR",
            getConnectionName(), e.getMessage()));
      }
    }
    return m_containerInfo;
  }

  private void processContainerResultSet(ResultSet rs)
      throws DBException, SQLException {
    if(rs.next()) {
      m_containerInfo=
          new MultitenantContainerInfo(rs.getInt(1), rs.getString(2));
    }
  }

  @Override
  public boolean supportsDatabaseChangeNotification() {
    final boolean supportsDatabaseChangeNotification=
        super.supportsDatabaseChangeNotification();
    boolean result=supportsDatabaseChangeNotification;
    // Without container information the inherited answer stands; when the container is a pluggable
    // database, the answer becomes false.
    if(supportsDatabaseChangeNotification) {
      MultitenantContainerInfo mti=getMultitenantContainerInfo();
      if(mti!=null){
        result=!mti.isPluggableDatabase();
      }
    }
    return result;
  }

}
