/*
 * Builds Oracle views. fillInQueryText reads a view's defining text from the data dictionary,
 * moves a trailing restriction clause into the view's restriction property, and stores the
 * remaining text as a SQLQuery. The constraints override only attaches the property annotation to
 * the inherited constraint loading.
 */
package oracle.javatools.db.ora;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.DBException;
import oracle.javatools.db.View;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.SQLQuery;

public class OracleViewBuilder extends OracleRelationBuilder<View> {
    protected OracleViewBuilder(BaseOracleDatabase database) {
        super(database,"VIEW");
    }
    
    @AbstractDBObjectBuilder.PropertyBuilder({"SQLQuery", "restriction"})
    public void fillInQueryText(final View view)  throws DBException {
       QueryWrapper wrap = getDatabase().newQueryWrapper (view,OracleDictionaryQueries.ALL_VIEW_TEXT_QUERY,view.getSchema(),view);
       wrap.executeQuery(
           new QueryWrapper.QueryRunnable () {
               public void processResultSet (ResultSet rs) throws DBException {
                   try {
                       if ( rs.next()) {
                           // Column 1 holds the text length. A definition longer than 32767 fails
                           // with a DBException and is not read.
                           if (rs.getInt(1)  > 32767) {
                               throw new DBException(view, APIBundle.format("VIEW_SOURCE_LIMIT_ERROR", new Object[]{"VIEW"}));
                           }
                           String text = rs.getString(2);
                           if ( text != null){
                               String sql = text.trim();
                               // The test runs on the upper-cased, trimmed text, so the clause is
                               // found in any letter case. The query is then cut just before the
                               // last WITH, also dropping the one character before it, which
                               // removes the clause and its leading space.
                               if ( sql.toUpperCase().trim().endsWith(
                                   View.Restriction.CHECK_OPTION.toString())){
                                   view.setRestriction(View.Restriction.CHECK_OPTION);
                                   sql = sql.substring(0,sql.toUpperCase().lastIndexOf("WITH") -1);
                               } else if( sql.toUpperCase().trim().endsWith(
                                   View.Restriction.READ_ONLY.toString())){
                                   view.setRestriction(View.Restriction.READ_ONLY);
                                   sql = sql.substring(0,sql.toUpperCase().lastIndexOf("WITH") -1);
                               }
                           
                               // A null text, or no row at all, leaves both the SQL query and the
                               // restriction unset.
                               SQLQuery query = newObject(SQLQuery.class, null);
                               query.setQueryString(sql);
                               view.setSQLQuery(query);
                           }
                       }
                   } catch (SQLException e){
                       wrap.throwDBException(view,e);
                   }             
                   
               }
        });
    }
    
    @Override
    @AbstractDBObjectBuilder.PropertyBuilder("constraints")
    public void fillInConstraints(View relation) throws DBException{
        super.fillInConstraints(relation);
    }
    
    @Override
    protected boolean canBuildComponents() {
        return true;
    }
}
