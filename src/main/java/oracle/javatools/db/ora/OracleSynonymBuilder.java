/*
 * Builds synonyms and resolves the object each one points to. createObject and fillInObject mark a
 * synonym public when the database treats its schema as public. fillInObject picks a dictionary
 * query by database kind and reads the first row's owner, name, database link and id-type string.
 * populateSynonym turns these into the DBObjectID stored as the synonym's reference.
 */
package oracle.javatools.db.ora;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.ReferenceID;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Synonym;
import oracle.javatools.db.execute.QueryWrapper;

/**
 * A synonym builder. Whether a synonym is public is decided by the database
 * based on the synonym's schema.
 */
public class OracleSynonymBuilder
  extends OracleDBObjectBuilder<Synonym>
{

  OracleSynonymBuilder(BaseOracleDatabase database)
  {
    super(database, "SYNONYM");
  }

  protected boolean canBuildComponents()
  {
    return true;
  }



  @Override
  public Synonym createObject(String name, Schema schema, DBObjectID id)
  {
    // Mark synonyms in the public schema as public
    Synonym syn = super.createObject(name, schema, id);
    syn.setPublic(getDatabase().isPublicSchema(schema));
    return syn;
  }

  @Override
  @AbstractDBObjectBuilder.PropertyBuilder(value = "reference")
  public void fillInObject(Synonym synonym) throws DBException
  {
    // Ensure synonym parent is initialized since
    // the query could have been unqualified and its
    // parent needs setting.
    if (synonym.getSchema() != null)
      synonym.setPublic(getDatabase().isPublicSchema(synonym.getSchema()));
       
    QueryWrapper wrap = getQueryWrapper(synonym);
    wrap.executeQuery(new QueryWrapper.QueryRunnable() {

      @Override
      public void processResultSet(ResultSet rs) throws DBException 
      {
        try {
          if (rs.next()) {
            String tableOwner = rs.getString(1);
            String tableName = rs.getString(2);
            String dbLink = rs.getString(3);
            String refIdType = rs.getString(4);
            String type = null;
            BigDecimal objectId = null;
            //Reference string will consist of OBJECT_ID "_" OBJECT_TYPE
            if (refIdType != null) {
              // The string has the form id, underscore, type; "1234_TABLE" splits at the first
              // underscore into id 1234 and type TABLE. A string with no underscore, or starting
              // with one, is logged and leaves both values null.
              int splitIndex = refIdType.indexOf('_');
              if (splitIndex > 0) {
                try {
                  objectId = new BigDecimal(refIdType.substring(0, splitIndex));
                  // The Oracle Lite query always returns "0_TABLE" or "0_VIEW", so those synonyms
                  // get a type but a null id and resolve through a ReferenceID.
                  if (BigDecimal.ZERO.equals(objectId)) //A zero id is left unresolved
                    objectId = null;
                  type = refIdType.substring(splitIndex + 1);
                }
                catch (NumberFormatException nfe) {
                  // A non-numeric id is logged and leaves both the id and the type null, since the
                  // type is assigned only after parsing succeeds.
                  getLogger().severe(nfe.getMessage());
                }
              }
              else {
                getLogger().severe("Invalid ref details: " + refIdType);
              }
            }
            // Also reached when the fourth column is null, for example when the synonym uses a
            // database link (the DECODE yields null) or no matching object exists.
            populateSynonym(synonym, tableOwner, tableName, dbLink, type,
                            objectId);
          }
        } catch (SQLException e) {
          wrap.throwDBException(synonym,e);
        }
      }
    });
    
  }

  private void populateSynonym(Synonym syn, String tableOwner, String tableName,
                               String dbLink, String tableRefType, Object objectID
                               ) throws DBException
  {
    BaseOracleDatabase db = getDatabase();
    
    // With no owner the target has no schema. With a database link the owner becomes a new Schema
    // object rather than one looked up through getSchema.
    Schema schema = tableOwner == null ? null : ( dbLink == null ? getSchema( tableOwner ) : new Schema(tableOwner) );
    DBObjectID targetID;
    // Without an id the reference keeps only schema, name and link under UNSPECIFIED_TYPE, with
    // this database as provider. With an id the database creates a typed ID from the type and id.
    if(objectID == null){
      targetID = new ReferenceID("UNSPECIFIED_TYPE",schema,tableName,dbLink);
      ((ReferenceID)targetID).setProvider( db );
    }else{
      targetID = db.createID(null,schema,tableName,tableRefType,objectID); 
    }
    syn.setReference(targetID);
  }
  
  private QueryWrapper getQueryWrapper(Synonym syn)
  {
    // The Oracle Lite query is a UNION ALL over tables and views, so schema and synonym are bound
    // twice, once for each half.
    if(getDatabase() instanceof OracleLite){
      String query = "SELECT /*OracleDictionaryQueries.ALL_SYNONYM_REF_OBJECT_OLITE_QUERY*/\n       S.TABLE_OWNER, S.TABLE_NAME, S.DB_LINK, '0_TABLE'  FROM  SYS.ALL_TABLES REF, SYS.ALL_SYNONYMS S  WHERE S.OWNER        = ?  AND   S.SYNONYM_NAME = ?  AND   S.TABLE_OWNER  = REF.OWNER AND   S.TABLE_NAME   = REF.TABLE_NAME UNION ALL\n SELECT S.TABLE_OWNER, S.TABLE_NAME, S.DB_LINK, '0_VIEW'  FROM  SYS.ALL_VIEWS REF, SYS.ALL_SYNONYMS S  WHERE S.OWNER        = ?  AND   S.SYNONYM_NAME = ?  AND   S.TABLE_OWNER  = REF.OWNER AND   S.TABLE_NAME   = REF.VIEW_NAME";
      return getDatabase().newQueryWrapper(syn,query,syn.getSchema(),syn,
                                           syn.getSchema(),syn);
                
    }
    
    // Objects whose type ends in " BODY" are excluded, so a package or type name maps to its
    // specification rather than its body.
    String query = "SELECT /*OracleDictionaryQueries.ALL_SYNONYM_REF_OBJECT_QUERY*/\n    S.TABLE_OWNER, S.TABLE_NAME, S.DB_LINK,\n    DECODE( S.DB_LINK, NULL, ( SELECT OBJECT_ID || '_' || OBJECT_TYPE \n       FROM SYS.ALL_OBJECTS REF \n       WHERE REF.OWNER = S.TABLE_OWNER \n         AND REF.OBJECT_NAME = S.TABLE_NAME \n         AND OBJECT_TYPE NOT LIKE '% BODY' ), NULL) REF_ID_TYPE \n FROM  SYS.ALL_SYNONYMS S  WHERE S.OWNER        = ?  AND   S.SYNONYM_NAME = ? ";
    return getDatabase().newQueryWrapper(syn,query,syn.getSchema(),syn);
            
  }

}
