package oracle.javatools.db.SQLServer;

import oracle.javatools.db.jdbc.JdbcSynonymBuilder;

/*The SQL Server object builder for synonyms */
public class SQLServerSynonymBuilder extends JdbcSynonymBuilder {
    /**
     * @param database Database
     */
    public SQLServerSynonymBuilder(SQLServerDatabaseImpl database) {
        // Synonyms are resolved through a dictionary query instead of metadata; see the query
        // returned below.
        super(database,null,true);
    }

    /**
     * This returns the query used to find the destination for a synonym
     * @return the synonym reference query
     */
    @Override
    protected String getDictionaryQuery() {
        // The query binds schema name then synonym name and returns the object and schema parts of
        // the target.
        return SQLServerDictionaryQueries.SYNONYM_REF_QUERY;
    }
}
