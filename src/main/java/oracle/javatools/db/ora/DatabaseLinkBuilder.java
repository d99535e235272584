/*
 * Fills in an Oracle database link's connect user, host, creation time, shared authentication user
 * and encrypted passwords. On Oracle10g these are read from DBMS_METADATA XML; otherwise those
 * three columns come back as NULL. When the main query fails with ORA-31603, a backup query that
 * does not call DBMS_METADATA runs instead, and the password and authentication columns stay null.
 * Both queries bind the link name and then the owner, and accept either the plain name or the name
 * followed by the global name's domain suffix.
 */
package oracle.javatools.db.ora;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Schema;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.util.ModelUtil;

class DatabaseLinkBuilder extends OracleDBObjectBuilder<DatabaseLink>
{
  DatabaseLinkBuilder( BaseOracleDatabase db )
  {
    super(db, "DATABASE LINK");
  }

  /** Set public flag on object */
  public DatabaseLink createObject( String name, Schema schem, DBObjectID id)
  {
    // The public flag set here comes from the database's isPublicSchema check. fillInObjectImpl
    // sets it again later from the schema name.
    DatabaseLink object = super.createObject( name, schem, id );
    object.setPublic(getDatabase().isPublicSchema(schem) );
    return object;
  }

  protected void fillInObject(final DatabaseLink dblink)
    throws DBException
  {
    final QueryWrapper wrap = getDatabase().newQueryWrapper(dblink, getQuery(), dblink, dblink.getSchema());
    try {
      fillInObjectImpl(wrap,dblink);
    }
    catch (DBException originalException){
      //ORA-31603: object "L..." of type DB_LINK not found in schema "X..."
      if(originalException.getMessage().contains("ORA-31603")){
        //add a user feedback for the original exception
        DBLog.getLogger(this).warning("Querying some database link properties with dbms_metadata failed permission check");
        final QueryWrapper backupwrap=getDatabase().newQueryWrapper(dblink, getBackupQuery(), dblink,dblink.getSchema());
        //we lost the password infos 
        fillInObjectImpl(backupwrap,dblink);
      }
      else throw originalException;
    }
  }
  private void fillInObjectImpl(final QueryWrapper wrap, final DatabaseLink dblink)
    throws DBException
  {
    wrap.executeQuery(new QueryWrapper.QueryRunnable()
    {
      public void processResultSet(ResultSet rs) throws DBException
      {
        try {
          // Only the first row is read. With no row, the link keeps whatever values it already
          // had, apart from the public flag.
          if ( rs.next() ) {
            String tstr = rs.getString(1);
            // CURRENT_USER marks a link that connects as the current user. An empty or null
            // username leaves the connect settings untouched.
            if ( "CURRENT_USER".equals(tstr) ) {
              dblink.setConnectToUser(true);
            } else if ( ModelUtil.hasLength(tstr) ) {
              dblink.setConnectToUser(false);
              dblink.setUsername(tstr);
              dblink.setPasswordX(null); //reset possible previously unciphred password
              dblink.setPasswordX(rs.getString(5));
            }
            tstr = rs.getString(2);
            dblink.setHost(tstr);
            tstr = rs.getString(3);
            dblink.setCreated(tstr);
            // Column 4 is AUTHUSR, which is null on non-Oracle10g databases and in the backup
            // query, so shared stays unset there.
            String authuser = rs.getString(4);
            //Shared is only there if authentication user is set
            if ( authuser != null ) {
              dblink.setShared(true);
              dblink.setAuthentificationUsername(authuser);
              dblink.setAuthentificationPassword(null); //reset possible previously unciphred password
              dblink.setAuthentificationPasswordX(rs.getString(6));
            }
          }
        } catch ( SQLException e ) {
          wrap.throwDBException(dblink, e);
        }
      }
    });
    // Public here means the owning schema is named exactly PUBLIC.
    dblink.setPublic("PUBLIC".equals(dblink.getSchema().getName()));
  }

  private String getQuery()
  {
    String ret = null;
    if ( getDatabase() instanceof Oracle10g ) {
      // GNAME is GLOBAL_NAME from its first dot onward. For ORCL.EXAMPLE.COM it is .EXAMPLE.COM,
      // so a link named L also matches L.EXAMPLE.COM. The regular expressions strip the XML tags
      // around AUTHUSR, PASSWORDX and AUTHPWDX.
      ret = "WITH API AS (SELECT ? NAME \n" +
            "             ,      (SELECT SUBSTR(GLOBAL_NAME,INSTR(GLOBAL_NAME,'.')) FROM GLOBAL_NAME) GNAME\n" +
            "             ,      DBL2.DB_LINK\n" +
            "             ,      DBL2.OWNER\n" +
            "             ,      TO_CHAR(DBMS_METADATA.GET_XML('DB_LINK',DBL2.DB_LINK,DBL2.OWNER)) XML\n" +
            "             FROM   SYS.ALL_DB_LINKS DBL2)\n" +
            "SELECT /*OracleDictionaryQueries.ALL_DATABASE_LINK_OBJECT_QUERY*/\n" +
            "       DBL.USERNAME, DBL.HOST, DBL.CREATED,\n" +
            "       REGEXP_REPLACE(REGEXP_SUBSTR(A.XML, '<AUTHUSR>.*AUTHUSR>',1,1,'n'),'<\\/*AUTHUSR>',null) AUTHUSR,\n" +
            "       REGEXP_REPLACE(REGEXP_SUBSTR(A.XML, '<PASSWORDX>.*PASSWORDX>',1,1,'n'),'<\\/*PASSWORDX>',null) PASSWORDX,\n" +
            "       REGEXP_REPLACE(REGEXP_SUBSTR(A.XML, '<AUTHPWDX>.*AUTHPWDX>',1,1,'n'),'<\\/*AUTHPWDX>',null) AUTHPWDX\n" +
            "FROM  API A\n" +
            ",     SYS.ALL_DB_LINKS DBL\n" +
            "WHERE DBL.OWNER = A.OWNER\n" +
            "AND   DBL.DB_LINK = A.DB_LINK\n" +
            "AND   DBL.OWNER = ?\n" +
            "AND   ( DBL.DB_LINK = A.NAME OR DBL.DB_LINK = A.NAME||A.GNAME )";
    } else {
      // Same match logic and column order as above, but AUTHUSR, PASSWORDX and AUTHPWDX are always
      // NULL.
      ret = "WITH API AS (SELECT ? NAME \n" +
            "             ,      (SELECT SUBSTR(GLOBAL_NAME,INSTR(GLOBAL_NAME,'.')) FROM GLOBAL_NAME) GNAME\n" +
            "             ,      DBL2.DB_LINK\n" +
            "             ,      DBL2.OWNER\n" +
            "             ,      TO_CHAR(DBMS_METADATA.GET_XML('DB_LINK',DBL2.DB_LINK,DBL2.OWNER)) XML\n" +
            "             FROM   SYS.ALL_DB_LINKS DBL2)\n" +
            "SELECT /*OracleDictionaryQueries.ALL_DATABASE_LINK_OBJECT_QUERY*/\n" +
            "       DBL.USERNAME, DBL.HOST, DBL.CREATED,\n" +
            "       NULL AUTHUSR,\n" +
            "       NULL PASSWORDX,\n" +
            "       NULL AUTHPWDX\n" +
            "FROM  API A\n" +
            ",     SYS.ALL_DB_LINKS DBL\n" +
            "WHERE DBL.OWNER = A.OWNER\n" +
            "AND   DBL.DB_LINK = A.DB_LINK\n" +
            "AND   DBL.OWNER = ?\n" +
            "AND   ( DBL.DB_LINK = A.NAME OR DBL.DB_LINK = A.NAME||A.GNAME )";
    }
    return ret;
  }

  private String getBackupQuery()
  {
    // Leaves out the DBMS_METADATA call whose failure led here. The column order is unchanged, so
    // fillInObjectImpl reads it the same way.
    return "WITH API AS (SELECT ? NAME \n" +
           "             ,      (SELECT SUBSTR(GLOBAL_NAME,INSTR(GLOBAL_NAME,'.')) FROM GLOBAL_NAME) GNAME\n" +
           "             ,      DBL2.DB_LINK\n" +
           "             ,      DBL2.OWNER\n" +
           "             FROM   SYS.ALL_DB_LINKS DBL2)\n" +
           "SELECT /*OracleDictionaryQueries.ALL_DATABASE_LINK_OBJECT_BACKUP_QUERY*/\n" +
           "       DBL.USERNAME, DBL.HOST, DBL.CREATED,\n" +
           "       null AUTHUSR,\n" +
           "       null PASSWORDX,\n" +
           "       null AUTHPWDX\n" +
           "FROM  API A\n" +
           ",     SYS.ALL_DB_LINKS DBL\n" +
           "WHERE DBL.OWNER = A.OWNER\n" +
           "AND   DBL.DB_LINK = A.DB_LINK\n" +
           "AND   DBL.OWNER = ?\n" +
           "AND   ( DBL.DB_LINK = A.NAME OR DBL.DB_LINK = A.NAME||A.GNAME )";
  }

}
