/*
 * Builds PL/SQL source objects by reusing the generic source builder, swapping in the PL/SQL
 * source query and placing a CREATE OR REPLACE line ahead of the inherited source text.
 */
package oracle.javatools.db.ora;

import oracle.javatools.db.AbstractBuildableObject;
import oracle.javatools.db.DBException;
import oracle.javatools.db.SourceObject;
import oracle.javatools.db.plsql.PlSqlSourceObject;
import oracle.javatools.db.property.Metadata;

public class PlSqlSourceBuilder<T extends AbstractBuildableObject> extends OracleSourceBuilder<T> {    
    /**
     * Any type name that the metadata does not register as a PlSqlSourceObject type is rejected at
     * construction with an IllegalArgumentException.
     */
    PlSqlSourceBuilder(BaseOracleDatabase database, String type) {
        super(database,type);
        if(! Metadata.getInstance().isTypeOf(PlSqlSourceObject.class, type)) 
             throw new IllegalArgumentException("Invalid PlSqlSourceObject type: "+type);                
    }
    
    @Override
    protected String getQuery() {
        return OracleDictionaryQueries.ALL_PL_SQL_SOURCE_QUERY;
    }
    
    @Override
    protected String getSource(SourceObject obj) throws DBException {
        StringBuilder sb = new StringBuilder();
        // The inherited text is appended unchanged after this line, without trimming.
        sb.append("CREATE OR REPLACE").append('\n');
        sb.append(super.getSource(obj));
        return sb.toString();
    }   
}
