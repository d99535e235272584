package oracle.javatools.db.ora.sql;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.sql.SQLQueryBuilder;
import oracle.javatools.db.sql.SQLQueryBuilderFactory;

/**
 * The builder factory used to create query builders for Oracle syntax
 */
public class OracleSQLQueryBuilderFactory extends SQLQueryBuilderFactory
{

    /**
     * Every builder made by this factory parses Oracle syntax against the given provider and
     * default schema.
     */
    @Override
    protected SQLQueryBuilder createBuilderImpl( DBObjectProvider provider, Schema defaultSchema )
    {
        return new OracleSQLQueryBuilder( provider, defaultSchema );
    }

}
