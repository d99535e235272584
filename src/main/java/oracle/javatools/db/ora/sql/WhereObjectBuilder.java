/*
 * Builds an AND or OR WhereObject from a node whose three children are a left term, an and/or leaf
 * and a right term. Both terms are built through the context with the same creating fragment and
 * query context. A left term that is already a WhereObject with the same operator is merged into
 * one flat operand list.
 */
package oracle.javatools.db.ora.sql;

import java.util.List;

import oracle.dbtools.parser.ParseNode;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryException;
import oracle.javatools.db.sql.WhereObject;

/**
 * Build a condition, splitting out and/or
 * 
 */
public class WhereObjectBuilder extends ExpressionFactory
{
    public WhereObjectBuilder()
    {
        super();
    }

    @Override
    public SQLFragment createFragment ( ExpressionContext context,
            ParseNode node ) throws SQLQueryException
    {
        WhereObject where = null;
        WhereObject.WhereOperator op = null;

        OracleSQLQueryBuilderHelper helper = context.getHelper();

        // We expect 3 elements, the first is a term, the second an
        // operator, the last a term.

        List<ParseNode> arrc = helper.getOrderedChildren(node);

        if (arrc.size() == 3)
        {
            // A non-leaf middle child, or a keyword other than and/or, leaves op null, and the
            // method returns null.
            if (helper.isLeaf(arrc.get(1)))
            {
                if (helper.isKeyword(arrc.get(1), "and"))
            {
                    op = WhereObject.WhereOperator.AND;
                }
                else if (helper.isKeyword(arrc.get(1), "or"))
                {
                    op = WhereObject.WhereOperator.OR;
                }
            } 
            if ( op != null)
            {
                SQLFragment con = context.getCreating();
                SQLFragment first, second;

                Object queryContext = context.getQueryContext();

                first = context.createFragment(arrc.get(0), con, queryContext);
                second = context.createFragment(arrc.get(2), con, queryContext);

                SQLFragment[] operands = null;
                // Need to create an array of components - if first has the same op, we can flatten it

                if ( (first instanceof WhereObject) && ((op == ((WhereObject)first).getOperator() )))
                {
                    // For (a AND b) AND c, first is AND [a, b], so the result is AND [a, b, c];
                    // only the left side is flattened, so a AND (b AND c) stays nested.
                    SQLFragment[] prevSQLFragments = ((WhereObject)first).getArguments();
                    operands = new SQLFragment[prevSQLFragments.length + 1];
                    for (int i = 0; i < prevSQLFragments.length; ++i)
                    {
                        operands[i] = prevSQLFragments[i];
                    }
                    operands[prevSQLFragments.length] = second;
                    }
                    else
                    {
                    // Different operators, or a left term that is not a WhereObject, keep both
                    // terms as two operands.
                    operands = new SQLFragment[] {first, second};
                    }
                where = new WhereObject(operands, op);
            }
        }
        return where;
    }
}
