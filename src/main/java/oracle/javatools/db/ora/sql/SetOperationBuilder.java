/*
 * Builds a three-operand SetOperation for a BETWEEN condition: the tested expression plus the
 * lower and upper bounds, each built through the context inside the fragment currently being
 * created.
 */
package oracle.javatools.db.ora.sql;

import java.util.List;

import oracle.dbtools.parser.ParseNode;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryException;
import oracle.javatools.db.sql.SetOperation;

/**
 * Build set operations
 *
 */
public class SetOperationBuilder extends ExpressionFactory
{
    public SetOperationBuilder()
    {
        super();
    }

    @Override
    public SQLFragment createFragment ( ExpressionContext context,
            ParseNode node ) throws SQLQueryException
    {
        SetOperation setOperation = null;
        OracleSQLQueryBuilderHelper helper = context.getHelper();
        if (helper.isRule(node, ParserRules.RULE_BETWEEN_CONDITION))
        {
            List<ParseNode> children = helper.getOrderedChildren(node);

            // expr [NOT] BETWEEN expr AND expr

            SetOperation.Operator oper;
            SQLFragment f;
            SQLFragment f1;
            SQLFragment f2;

            SQLFragment withinFrom = context.getCreating();

            f = context.createFragment(children.get(0), withinFrom);

            // Child positions depend on NOT: in [e, BETWEEN, lo, AND, hi] the bounds are at 2 and
            // 4, and in [e, NOT, BETWEEN, lo, AND, hi] they shift to 3 and 5.
            if (helper.getKeywordIndex(children, new String[] {"not"}) == -1)
            {
                oper = SetOperation.Operator.BETWEEN;

                f1 = context.createFragment(children.get(2), withinFrom);
                f2 = context.createFragment(children.get(4), withinFrom);
            }
            else
            {
                oper = SetOperation.Operator.NOT_BETWEEN;

                f1 = context.createFragment(children.get(3), withinFrom);
                f2 = context.createFragment(children.get(5), withinFrom);
            }

            // Operand order is tested expression, lower bound, upper bound.
            SQLFragment[] operands = new SQLFragment[] { f, f1, f2};

            setOperation = new SetOperation(oper, operands);
        }
        return setOperation;
    }
}
