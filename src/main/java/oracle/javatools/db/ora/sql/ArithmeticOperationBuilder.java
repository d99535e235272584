/*
 * Turns expression parse nodes into arithmetic fragments by the shape of their ordered children.
 * Four children with two "|" keywords in the middle become a call to the descriptor's first CONCAT
 * built-in under the alias "||". Three children starting with "(" yield the inner expression's
 * fragment, and three children with a leaf in the middle become a binary ArithmeticOperation. Two
 * children led by a leaf become either a unary Comparison or a unary ArithmeticOperation. Operands
 * are built recursively through the ExpressionContext with the same parent fragment and query
 * context, and any other shape yields null.
 */
package oracle.javatools.db.ora.sql;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.parser.ParseNode;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.ArithmeticOperation;
import oracle.javatools.db.sql.BuiltInFunction;
import oracle.javatools.db.sql.Comparison;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryException;

/**
 * Builds {@link ArithmeticOperation ArithmeticOperations} from expression nodes. Binary operators,
 * bracketed expressions, the {@code ||} concatenation operator and unary operators are handled here.
 * A unary operator that is a comparator produces a {@code Comparison} instead; an unknown unary
 * operator is reported as an error.
 */
public class ArithmeticOperationBuilder extends ExpressionFactory {

    /** Builds an {@code ArithmeticOperation}
     * 
     * @param context defines the context involved in
     * creating this new fragment.
     * @param node The {@link ParseNode} node to process.
     * @throws SQLQueryException 
     */
    @Override
    public SQLFragment createFragment(ExpressionContext context, ParseNode node) throws SQLQueryException {
        final OracleSQLQueryBuilderHelper helper = context.getHelper();
        final SQLFragment result;
        final List<ParseNode> children = helper.getOrderedChildren(node);
        // Only expr or compound_expression rules, or two-child nodes whose first child is an
        // operation, are considered; every other node returns null.
        if (helper.isRule(node, 
            "expr", "compound_expression")
        ||
            (children.size() == 2 
                && helper.isOperation(children.get(0)))) {
            final SQLFragment parent = context.getCreating();
            final Object qc = context.getQueryContext();
            // Concatenation arrives as four children because the operator is split into two "|"
            // tokens, so a || b gives [a, |, |, b].
            if (children.size() == 4 
                && helper.isKeyword(children.get(1), "|") 
                && helper.isKeyword(children.get(2), "|")) {
                final SQLFragment arg1 = context.createFragment(children.get(0), parent, qc);
                final SQLFragment arg2 = context.createFragment(children.get(3), parent, qc);
                final SQLFragment[] args = new SQLFragment[]{arg1, arg2};
                final String alias = "||";
                BuiltInFunction f = null;
                // The first CONCAT built-in the provider's descriptor lists is used; if it lists
                // none, f stays null and createFunction receives a null built-in with the "||"
                // alias.
                Iterator iterator = context.getProvider().getDescriptor().
                    listBuiltInFunctions("CONCAT").iterator();
                if (iterator.hasNext()) {
                    f = (BuiltInFunction) iterator.next();
                }
                result = context.createFunction(alias, f, null, false, args);
            } else if (children.size() == 3) {
                if (helper.isKeyword(children.get(0), "(")) {
                    // For (x) the children are [(, x, )], so the middle child's fragment is
                    // returned directly and the brackets are not kept as a wrapper.
                    result = context.createFragment(children.get(1), parent, qc);
                } else {
                    if (helper.isLeaf(children.get(1))) {
                        final ParseNode mop = children.get(1);
                        if (helper.isLeaf(mop)) {
                            final SQLFragment left = context.createFragment(
                                children.get(0), parent, qc);
                            final SQLFragment right = context.createFragment(
                                children.get(2), parent, qc);
                            // The operator text is upper-cased and looked up with arity 2, so a +
                            // b finds the binary plus; unrecognised text makes the result null
                            // rather than raising an error.
                            final ArithmeticOperation.ArithmeticOperator aop = ArithmeticOperation.
                                getArithmeticOperator(helper.getContent(mop).toUpperCase(), 2);
                            if (aop != null) {
                                result = new ArithmeticOperation(aop, new SQLFragment[]{left, right});
                            } else {
                                result = null;
                            }
                        } else {
                            throw new SQLQueryException(context.getQueryBuilder().buildErrorMessage(
                                mop, APIBundle.get("SQL_RQB_OPERATOR_EXPECTED")));
                        }
                    } else {
                        result = null;
                    }
                }
            } else {
                // Unary form, for example -x giving children [-, x].
                if (children.size() == 2 && helper.isLeaf(children.get(0))) {
                    final ParseNode mop = children.get(0);
                    if (helper.isLeaf(mop)) {
                        // The operand is built before the operator is checked, so an error in the
                        // operand surfaces before an unrecognised-operator error.
                        final SQLFragment operand = context.createFragment(
                            children.get(1), parent, qc);
                        final String aops = helper.getContent(mop);
                        // The text is tried as a comparator first, giving a Comparison with a null
                        // right-hand side. Only if that fails is it looked up as a one-operand
                        // arithmetic operator, and if both fail an exception naming the operator
                        // text is thrown.
                        final Comparison.Comparator cmp = Comparison.getComparator(aops);
                        if (cmp != null) {
                            result = new Comparison(operand, cmp, null);
                        } else {
                            final ArithmeticOperation.ArithmeticOperator aop = ArithmeticOperation.
                                getArithmeticOperator(aops, 1);
                            if (aop != null) {
                                result = new ArithmeticOperation(aop, new SQLFragment[]{operand});
                            } else {
                                throw new SQLQueryException(APIBundle.format(
                                    "SQL_UNRECOGNISED_OPERATOR", new Object[]{aops}));
                            }
                        }
                    } else {
                        throw new SQLQueryException("Operator expected");
                    }
                } else {
                    result = null;
                }
            }
        } else {
            result = null;
        }
        return result;
    }

}
