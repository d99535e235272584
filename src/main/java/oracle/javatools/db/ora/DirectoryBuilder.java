/*
 * Fills in an Oracle directory object's file system path from SYS.ALL_DIRECTORIES.
 */
package oracle.javatools.db.ora;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.javatools.db.DBException;
import oracle.javatools.db.execute.QueryWrapper;

class DirectoryBuilder extends OracleDBObjectBuilder<Directory>
{
  DirectoryBuilder( Oracle8 db )
  {
    super(db, "DIRECTORY");
  }

  protected void fillInObject(final Directory dir)
    throws DBException
  {
    // The bind order is owner, taken from the schema, and then the directory name.
    final QueryWrapper wrap =
      getDatabase().newQueryWrapper(dir,
        "SELECT /*OracleDictionaryQueries.ALL_DIRECTORY_QUERY*/\n" +
        "       DIRECTORY_PATH FROM SYS.ALL_DIRECTORIES WHERE OWNER = ? AND DIRECTORY_NAME = ? ",
        dir.getSchema(), dir);
    wrap.executeQuery(new QueryWrapper.QueryRunnable()
    {
      public void processResultSet(ResultSet rs) throws DBException
      {
        try {
          // When no row matches, the path is left as it was.
          if ( rs.next() ) {
            String tstr = rs.getString(1);
            dir.setPath(tstr);
          }
        } catch ( SQLException e ) {
          wrap.throwDBException(dir, e);
        }
      }
    });
  }

}
