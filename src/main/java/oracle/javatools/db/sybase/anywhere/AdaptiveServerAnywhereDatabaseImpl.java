/*
 * Gives the Anywhere variant its concrete database class, which only adds a constructor and takes
 * the Anywhere type-name constants from its interface.
 */
package oracle.javatools.db.sybase.anywhere;

import java.sql.Connection;

import oracle.javatools.db.sybase.AdaptiveServerDatabaseImpl;

/**
 * Implementation of {@link AdaptiveServerAnywhereDatabase}.
 */
public class AdaptiveServerAnywhereDatabaseImpl extends AdaptiveServerDatabaseImpl implements AdaptiveServerAnywhereDatabase {
  /**
   * Passes the service URL, user and JDBC connection straight to the superclass; this class
   * declares no fields of its own.
   */
  public AdaptiveServerAnywhereDatabaseImpl(String serviceURL, String serviceUser, Connection conn) {
    super(serviceURL, serviceUser, conn);
  }    
}
