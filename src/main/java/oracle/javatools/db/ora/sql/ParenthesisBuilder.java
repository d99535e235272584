/*
 * Unwraps a parenthesized_condition, or a compound_condition that starts with "(", by building a
 * fragment from its second ordered child, the node inside the parentheses. Any other node gives
 * null.
 */
package oracle.javatools.db.ora.sql;

import java.util.List;

import oracle.dbtools.parser.ParseNode;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryException;

public class ParenthesisBuilder extends ExpressionFactory {

    @Override
    public SQLFragment createFragment(ExpressionContext expressionContext, ParseNode entryNode) throws SQLQueryException {
        SQLFragment frag = null;
        OracleSQLQueryBuilderHelper helper = expressionContext.getHelper();
        List<ParseNode> kids = helper.getOrderedChildren(entryNode);
        // && binds tighter than ||, so the "(" check applies only to compound_condition.
        if (helper.isRule(entryNode, "parenthesized_condition") || helper.isRule(entryNode, "compound_condition")  && helper.isKeyword(kids.get(0), "(")) {
                frag = expressionContext.createFragment(kids.get(1), expressionContext.getCreating(), expressionContext.getQueryContext());
        }
        return frag;
    }

}
