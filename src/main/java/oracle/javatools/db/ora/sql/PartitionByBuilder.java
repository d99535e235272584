/*
 * Turns a partition clause node, or a model column clauses node, into an ExpressionList of its
 * partition terms. createFragment checks the rule and passes the node to
 * processQueryPartitionClause, together with the current query context, which is kept only when it
 * is a FromObject. That method splits the children into term groups and has the context build the
 * list.
 */
package oracle.javatools.db.ora.sql;

import java.util.List;

import oracle.dbtools.parser.ParseNode;
import oracle.javatools.db.sql.ExpressionList;
import oracle.javatools.db.sql.FromObject;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryException;

/**
 * Help with partition by
 *
 */
public class PartitionByBuilder extends ExpressionFactory
{
    public PartitionByBuilder()
    {
        super();
    }

    @Override
    public SQLFragment createFragment ( ExpressionContext context,
            ParseNode node ) throws SQLQueryException
    {
        ExpressionList partitionBy = null;

        // Any other rule returns null.
        if ( context.getHelper().isRule(node,
                ParserRules.RULE_QUERY_PARTITION_CLAUSE, ParserRules.RULE_MODEL_COLUMN_CLAUSES))
        {
            Object o = context.getQueryContext();

            partitionBy = processQueryPartitionClause(node,
                     (o instanceof FromObject)?(FromObject)o:null, context);

        }
        return partitionBy;
    }
    
    private ExpressionList processQueryPartitionClause(ParseNode node,FromObject o, ExpressionContext context) throws SQLQueryException

    {
        ExpressionList partitionBy = null;

        OracleSQLQueryBuilderHelper helper = context.getHelper();
        // The first two children are skipped and the terms start at index 2, so the node needs at
        // least three children.
        List<ParseNode> terms = helper.getOrderedChildren(node);
        
        List<List<ParseNode>> partitionTerms = null;
        
        // see if we have a single compound expression
        if ( terms.size() == 3 && helper.isRule(terms.get(2), ParserRules.RULE_COMPOUND_EXPRESSION))
        {
            partitionTerms = context.getCompoundExpression(terms, 2);
        }
        else
        {
            int startIndex = 2;
            int endIndex = terms.size();

            // We may have parens surrounding the expression list
            if ( helper.isKeyword(terms.get(2), "(") && helper.isKeyword(terms.get(endIndex - 1) , ")"))
            {
                // Drop the enclosing parentheses: for children [x0, x1, (, a, ',', b, )] the
                // sublist runs from 3 to 6 and gives [a, ',', b], which is then split at the
                // commas.
                ++startIndex;
                --endIndex;
            }
            partitionTerms = helper.getCommaSeparatedList(terms.subList(startIndex, endIndex));
        }

        partitionBy = context.createExpressionList(partitionTerms, o);
        
        return partitionBy;
    }

}
