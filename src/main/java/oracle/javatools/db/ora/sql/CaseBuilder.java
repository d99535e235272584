/*
 * Builds a CaseStatement from a case_expression node and returns null for any other node. The
 * second child holds the simple or searched body, which is read by an advancing offset: first an
 * optional operand, then consecutive WHEN/THEN pairs. The ELSE expression comes from a separate
 * else_clause child of the case_expression.
 */
package oracle.javatools.db.ora.sql;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.parser.ParseNode;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.CaseStatement;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryException;

/**
 * A factory to produce CASE statements in expressions.
 */
public class CaseBuilder extends ExpressionFactory {

    @Override
    public SQLFragment createFragment(final ExpressionContext context,
            final ParseNode node) throws SQLQueryException {
        final OracleSQLQueryBuilderHelper helper = context.getHelper();
        CaseStatement caseStatement = null;
        if (helper.isRule(node, new String[]{"case_expression"})) {
            final List<ParseNode> children = helper.getOrderedChildren(node);
            final SQLFragment creating = context.getCreating();
            final Object queryContext = context.getQueryContext();
            SQLFragment operand = null;
            // the simple or searched case is offered as a child of case_expression,
            // so look at the second child always
            final List<ParseNode> caseChildren = helper.getOrderedChildren(children.get(1));
            int offset = 0;
            // Could be a simple_case_expression which offers an operand
            if (helper.isRule(children.get(1), "simple_case_expression")) {
                // A simple case compares an operand, as in CASE x WHEN 1 THEN 'a', so the body's
                // first child is consumed before the pairs.
                operand = context.createFragment(caseChildren.get(offset), creating, queryContext);
                offset++;
            }
            // The clauses will be the remainder of the caseChildren list
            final List<CaseStatement.WhenThen> whenThenPairs = new ArrayList<CaseStatement.WhenThen>();
            // Each pass consumes four children: WHEN, condition, THEN and result. The loop stops
            // at the first non-WHEN child or at the end of the list.
            while (offset < caseChildren.size()
                    && helper.isKeyword(caseChildren.get(offset), "WHEN")) {
                offset++;
                final SQLFragment when = context.createFragment(caseChildren.get(offset), creating, queryContext);
                offset++;
                // A missing THEN raises an error positioned at the node found in its place.
                if (!helper.isKeyword(caseChildren.get(offset), "THEN")) {
                    throw new SQLQueryException(context.getQueryBuilder().buildErrorMessage(caseChildren.get(offset), APIBundle.get("SQL_RQB_THEN_EXPECTED")));
                }
                offset++;
                final SQLFragment then = context.createFragment(caseChildren.get(offset), creating, queryContext);
                offset++;
                whenThenPairs.add(new CaseStatement.WhenThen(when, then));
            }
            final SQLFragment elseStatement;
            // ELSE is read only when there are more than three children and the third is an
            // else_clause, as in [CASE, body, else_clause, END]; its second child is the
            // expression.
            if (children.size() > 3 && helper.isRule(children.get(2), "else_clause")) {
                // skip the ELSE keyword and take the expression that follows it
                final List<ParseNode> elseChildren = helper.getOrderedChildren(children.get(2));
                elseStatement = context.createFragment(elseChildren.get(1), creating, queryContext);
                offset++;
            } else {
                elseStatement = null;
            }
            // operand stays null for a searched case, and elseStatement stays null when there is
            // no ELSE.
            caseStatement = new CaseStatement(operand, whenThenPairs.toArray(new CaseStatement.WhenThen[whenThenPairs.size()]), elseStatement);
        }
        return caseStatement;
    }
}
