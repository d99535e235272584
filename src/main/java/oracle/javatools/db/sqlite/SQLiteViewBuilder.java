/*
 * Builds SQLite view objects through the JDBC view builder. It reads a view's SQL from
 * sqlite_master by name, ignoring case, and gives the search pattern that the base builder uses to
 * split that SQL into the name and the query.
 */
package oracle.javatools.db.sqlite;

import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.View;
import oracle.javatools.db.jdbc.JdbcViewBuilder;

/**
 * A ViewBuilder for SQLite Database
 */
public class SQLiteViewBuilder extends JdbcViewBuilder
{

    public SQLiteViewBuilder(JdbcDatabase database_,String catalog_)
    {
        super(database_,catalog_);
    }   // end constructor

    @Override
    protected String getDictionaryQuery()
    {
        // CHK is an empty constant column; both sides of the name test are upper-cased, so a view
        // created as Sales is found as SALES.
        return "SELECT SQL, '' CHK FROM SQLITE_MASTER WHERE TYPE = 'view' AND UPPER(NAME) = UPPER(?)";
    }   // end getDictionaryQuery

    @Override
    protected Object[] getDictionaryQueryParams(View view_)
    {
        // The view itself is the only value, for the single ? placeholder.
        return new Object[] {view_} ;
    }   // end getDictionaryQueryParams

    @Override
    protected String getQuerySearchString()
    {
        // Allows TEMP or TEMPORARY and IF NOT EXISTS before the name, and captures everything
        // after AS as the select text.
        return "CREATE [{TEMP|TEMPORARY}] VIEW [IF NOT EXISTS] <name ?.> AS <select {?}...> ";
    }   // end getQuerySearchString
    
}   // end SQLiteViewBuilder
