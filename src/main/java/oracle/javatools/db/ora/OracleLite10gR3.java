package oracle.javatools.db.ora;

import java.sql.Connection;

/**
 * Oracle Lite 10g Release 3 (version 103). It reads its objects as the earlier Oracle Lite does;
 * its descriptor tells the version apart.
 */
public class OracleLite10gR3 extends OracleLite
{
  /**
   * @param url url of the database
   * @param uid user id
   * @param dbConnection connection to the database
   * @param version version number of the database for comparison
   */
  OracleLite10gR3(String url, String uid, Connection dbConnection, int version)
  {
    // This adds nothing to OracleLite; the version number given here is what marks this release.
    super(url, uid, dbConnection, version);
  }
}
