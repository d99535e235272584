/*
 * A 12c Release 2 variant that reports tablespace creation as disabled and leaves every other
 * object type to the inherited rule.
 */
package oracle.javatools.db.ora;

import java.sql.Connection;

/**
 * Oracle 12c Release 2 variant that does not allow creating tablespaces
 */
class Oracle12cDWCS extends Oracle12cR2 {

  Oracle12cDWCS(String name, String connectionName, Connection connection,
      int version) {
    super(name, connectionName, connection, version);
  }

  @Override
  public boolean createObjectTypeDisabled(String objectType){
    if("TABLESPACE".equals(objectType)){
      return true;
    }else{
      return super.createObjectTypeDisabled(objectType);
    }
  }
}
