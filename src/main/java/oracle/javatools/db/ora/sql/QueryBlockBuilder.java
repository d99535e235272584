/*
 * Builds a nested SQLQuery from a select or subquery node by handing it to the context's query
 * builder; any other node, a missing builder or an unrecognized fragment gives null.
 */
package oracle.javatools.db.ora.sql;

import oracle.dbtools.parser.ParseNode;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.sql.SQLQueryException;

/**
 * Build query blocks
 */
public class QueryBlockBuilder extends ExpressionFactory
{
    public QueryBlockBuilder()
    {
        super();
    }

    @Override
    public SQLFragment createFragment ( ExpressionContext context,
            ParseNode node ) throws SQLQueryException
    {
        SQLQuery subQuery = null;

        // we may have a subquery/union

        if ( context.getHelper().isRule(node, ParserRules.RULE_SELECT, ParserRules.RULE_SUBQUERY))
        {
            try
            {
                OracleSQLQueryBuilder queryBuilder = context.getQueryBuilder();

            if ( queryBuilder != null )
            {
                SQLQuery query = new SQLQuery();

                    queryBuilder.buildSubQuery(node, query, null);
                    // Assigned only after buildSubQuery returns, so an
                    // UnrecognizedFragmentException leaves the result null instead of a partly
                    // filled query.
                    subQuery = query;
                }
            }
            catch (UnrecognizedFragmentException e)
            {
                // ignore
            }
        }
        return subQuery;
    }
}
