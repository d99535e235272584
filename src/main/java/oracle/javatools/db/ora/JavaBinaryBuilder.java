/*
 * Reads the stored binary content of a Java class or Java resource from an Oracle database into a
 * BinaryObject. fillInObject picks one of two anonymous PL/SQL blocks by the builder's object type
 * and binds the object name and schema name. The exported content comes back as a temporary BLOB
 * out parameter, and its bytes are copied into the object. The temporary LOB is then freed by a
 * second call on the same connection, and any SQLException is wrapped in a DBException.
 */
package oracle.javatools.db.ora;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import oracle.javatools.db.AbstractBuildableObject;
import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.BinaryObject;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Schema;
import oracle.jdbc.OracleCallableStatement;

/**
 * Class to read the binary content of Java classes and resources from the Dictionary.
 */
final class JavaBinaryBuilder extends OracleDBObjectBuilder {
   
   /**
    * Parameter 1 is the long class name, converted to its short dictionary name; parameter 2 is
    * the schema; parameter 3 returns a session-duration temporary BLOB that export_class fills.
    */
   private static final String CLASS_QUERY=
            "declare " +
            "  v_shortname varchar2(30); " +
            "  lob BLOB; " +
            "begin " +
            "  v_shortname := dbms_java.shortname( ? ); " +  // class name
            "  dbms_lob.createtemporary(lob, true, dbms_lob.SESSION); " +
            "  dbms_java.export_class(v_shortname, ?, lob); " +  // schema name
            "  ? := lob; " +
            "end; ";
        
   /**
    * Same shape and bind order as CLASS_QUERY but exports a resource, so fillInObject binds either
    * block the same way.
    */
   private static final String RESOURCE_QUERY=
            "declare " +
            "  v_shortname varchar2(30); " +
            "  lob BLOB; " +
            "begin " +
            "  v_shortname := dbms_java.shortname( ? ); " + // resource name
            "  dbms_lob.createtemporary(lob, true, dbms_lob.SESSION); " +
            "  dbms_java.export_resource(v_shortname, ?, lob); " + // schema name
            "  ? := lob; " +
            "end; ";
        
   /**
    * Releases the temporary LOB created by either block; it must run only after the bytes have
    * been copied out.
    */
   private static final String FREE_BLOB = "call dbms_lob.freetemporary(?)";
   
   
   JavaBinaryBuilder(BaseOracleDatabase db, String type) {
      super(db, type);
   }

   /**
    * Fill in the actual object's properties
    *
    * @param dbObject a new, not yet set up object
    * @throws DBException
    */
   protected void fillInObject(AbstractBuildableObject dbObject)
         throws DBException {
      BinaryObject javaBinary = (BinaryObject) dbObject;
      Schema jsn = javaBinary.getSchema();
      String jbn = javaBinary.getName();
      Connection lConn = getConnection();
      OracleCallableStatement lStmt = null;
      try {
         String lSN = AbstractDBObjectProvider.convertObject(jsn);
         // _getSQL chooses the class or resource block from this builder's object type.
         lStmt = (OracleCallableStatement) lConn.prepareCall(_getSQL());
         lStmt.setString(1, jbn);
         lStmt.setString(2, lSN);
         lStmt.registerOutParameter(3, Types.BLOB);
         lStmt.execute();
         Blob lResult = lStmt.getBlob(3);
         // Reads from position 1, since JDBC LOB positions start at 1, for the whole BLOB length,
         // so the full exported content lands in one array.
         byte[] ldata = lResult.getBytes(1, new byte[(int) lResult.length()].length);
         javaBinary.setBytes(ldata);
         // The export statement is closed before lStmt is reused for the free call, so the finally
         // block only has to close the last statement.
         lStmt.close();
         lStmt = (OracleCallableStatement) lConn.prepareCall(FREE_BLOB);
         lStmt.setBlob(1, lResult);
         lStmt.execute();
      } catch (SQLException e) {
         throw new DBException(e);
      } finally {
         if (lStmt != null) {
            try {
               lStmt.close();
            } catch (Exception et) {
               // do nothing
            }
         }
      }

   }
  
   /**
    * Any object type other than "JAVA CLASS" gets the resource block.
    */
   private String _getSQL() {
      String lSQL=null;
      if ("JAVA CLASS".equals(getObjectType())){
        lSQL=CLASS_QUERY;
      }else{
        lSQL=RESOURCE_QUERY;
      }
      return lSQL;
   }
}
