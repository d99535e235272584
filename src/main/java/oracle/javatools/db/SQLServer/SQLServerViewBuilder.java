/*
 * Supplies the SQL Server details for reading views: the INFORMATION_SCHEMA query returning
 * definition and check option, the mapping of that option, and the pattern used to parse CREATE
 * VIEW text.
 */
package oracle.javatools.db.SQLServer;

import oracle.javatools.db.View;
import oracle.javatools.db.jdbc.JdbcViewBuilder;

public class SQLServerViewBuilder extends JdbcViewBuilder {
     /**
     * Create a view builder
     * @param database Database
     */
    public SQLServerViewBuilder(SQLServerDatabaseImpl database) {
        super(database, null);
    }

     /**
     * 
     * @return SELECT view_definition, check_option FROM INFORMATION_SCHEMA.VIEWS WHERE table_schema = ? AND table_name = ?
     */
    @Override
    protected String getDictionaryQuery() {
        return "SELECT view_definition, check_option FROM INFORMATION_SCHEMA.VIEWS WHERE table_schema = ? AND table_name = ? ";
    }

    @Override
    protected View.Restriction decodeRestriction(String s) {
        // Only "CASCADE" maps to a check option; any other value, null included, yields null
        // without throwing.
        if("CASCADE".equals(s)) {
            return View.Restriction.CHECK_OPTION;
        }
        return null;
    }

    @Override
    protected String getQuerySearchString() {
        return "CREATE VIEW <name ?.> [(<cols {^)}...>)] AS <select {^{WITH CHECK OPTION|WITH READ ONLY}}...>" +
            " <check [WITH CHECK OPTION]> <readOnly [WITH READ ONLY]>";
    }
}
