/*
 * Builds a Comparison for an IS NULL or IS NOT NULL test from a relational properties node. The
 * node's three children are the operand, the IS keyword and either a single NULL leaf or a subtree
 * of NOT and NULL leaves. The comparator is picked from that last child, and the operand is built
 * through the context.
 */
package oracle.javatools.db.ora.sql;

import java.util.List;

import oracle.dbtools.parser.ParseNode;
import oracle.javatools.db.sql.Comparison;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryException;

/**
 * Build relational properties
 */
public class RelationalPropertiesBuilder extends ExpressionFactory
{
    public RelationalPropertiesBuilder()
    {
        super();
    }

    @Override
    public SQLFragment createFragment ( ExpressionContext context,
            ParseNode node ) throws SQLQueryException
    {
        SQLFragment relational = null;

        OracleSQLQueryBuilderHelper helper = context.getHelper();
        if (helper.isRule(node, ParserRules.RULE_RELATION_PROPERTIES))
        {
            Comparison.Comparator comparator = null;

            List<ParseNode> children = helper.getOrderedChildren(node);

            // For IS NULL, we should have the pattern (term) IS (NULL | NOT NULL)

            if (children.size() == 3)
            {
                if (helper.isKeyword(children.get(1), "is"))
            {
                    if (helper.isLeaf(children.get(2)))
                {
                        if (helper.isKeyword(children.get(2), "null"))
                    {
                            comparator = Comparison.Comparator.NULL;
                    }
                }
                else
                {
                        // A non-leaf third child must hold exactly two leaves, NOT then NULL, to
                        // give NOT_NULL.
                        List<ParseNode> notNull = helper.getOrderedChildren(children.get(2));
                         
                        // We should have (NOT, NULL)
                        if (notNull.size() == 2 && helper.isLeaf(notNull.get(0)) && helper.isLeaf(notNull.get(1)))
                            if ( helper.isKeyword(notNull.get(0), "not") && helper.isKeyword(notNull.get(1), "null"))
                            {
                            comparator = Comparison.Comparator.NOT_NULL;
                        }
                    }
                    
                }
                // Any other shape, such as IS followed by something other than NULL, leaves the
                // comparator null and the method returns null.
                if ( comparator != null )
                {
                    SQLFragment fragment = context.createFragment(children.get(0), context.getCreating(), context.getQueryContext());

                    // Only the left operand is set; the right side of a NULL test is null.
                    relational = new Comparison(fragment, comparator, null);
                }
            }
        }
        return relational;
    }
}
