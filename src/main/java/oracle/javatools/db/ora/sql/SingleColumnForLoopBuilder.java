/*
 * Builds a ModelObject.SingleColumnForLoop from a single column for loop node by reading its
 * children at fixed positions. The dimension column comes second, followed either by an IN list or
 * by an optional LIKE pattern, then FROM, TO and a step literal.
 */
package oracle.javatools.db.ora.sql;

import java.util.List;

import oracle.dbtools.parser.ParseNode;
import oracle.javatools.db.sql.ExpressionList;
import oracle.javatools.db.sql.ModelObject;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryException;

/**
 * Build model loops
 *
 */
public class SingleColumnForLoopBuilder extends ExpressionFactory
{
    public SingleColumnForLoopBuilder()
    {
        super();
    }

    @Override
    public SQLFragment createFragment ( ExpressionContext context,
            ParseNode node ) throws SQLQueryException
    {
        ModelObject.SingleColumnForLoop loop = null;

        OracleSQLQueryBuilderHelper helper = context.getHelper();
        if (helper.isRule(node, ParserRules.RULE_SINGLE_COLUMN_FOR_LOOP))
        {
            loop = new ModelObject.SingleColumnForLoop();

            List<ParseNode> children = helper.getOrderedChildren(node);

            // First leaf should be FOR
            helper.getContent(children.get(0));

            // Next leaf should be dimension column
            loop.setDimensionColumn(helper.getContent(children.get(1)));

            // Either IN or LIKE/FROM/TO
            if (helper.isKeyword(children.get(2), "IN"))
            {
                // The IN list is read from the whole node with no function, not from the children
                // after IN.
                SQLFragment[] expressions = context.getArgList( null, node);

                loop.setInExpressionList(new ExpressionList(expressions));
            }
            else
            {
                // Without LIKE, children [FOR, d, FROM, a, TO, b, INCREMENT, n] give from a at 3,
                // to b at 5, the keyword at 6 and the step n at 7; with LIKE p, index becomes 4
                // and each position moves by two.
                int index = 2;
                if (helper.isKeyword(children.get(index), "LIKE"))
                {
                    String like = helper.getContent(children.get(index + 1));
                    index += 2;

                    loop.setLikePattern(like);
                }

                // From
                loop.setFromLiteral(helper.getContent(children.get(index + 1)));

                // To
                loop.setToLiteral(helper.getContent(children.get(index + 3)));

                // Now a literal, but could be incr/decr

                String literal = helper.getContent(children.get(index + 5));


                // Any step keyword other than INCREMENT is stored as a decrement.
                if (helper.isKeyword(children.get(index + 4), "INCREMENT"))
                    loop.setIncrementLiteral(literal);
                else
                    loop.setDecrementLiteral(literal);
            }
        }
        return loop;
    }
}
