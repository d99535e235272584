/*
 * Builds a FunctionUsage from a function call node. The name parts before the opening parenthesis
 * are joined with dots, mapped through the provider's external names and looked up as an object
 * id, and the arguments come from the context's arg list.
 */
package oracle.javatools.db.ora.sql;

import java.util.List;

import oracle.dbtools.parser.ParseNode;
import oracle.javatools.db.sql.FunctionUsage;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryException;

/**
 * Build a user function (also covers some built-in functions like SUM)
 * 
 */
public class UserFunctionBuilder extends ExpressionFactory
{
    public UserFunctionBuilder()
    {
        super();
    }

    @Override
    public SQLFragment createFragment ( ExpressionContext context,
            ParseNode node ) throws SQLQueryException
    {
        FunctionUsage function = null;

        OracleSQLQueryBuilderHelper helper = context.getHelper();
        // Plain and aggregate function rules are taken here only when the query builder's
        // matchesProvider returns false.
        if (helper.isRule(node, ParserRules.RULE_OBJECT_ACCESS_EXPRESSION,
                ParserRules.RULE_USER_DEFINED_FUNCTION)
                || (!context.getQueryBuilder().matchesProvider() && helper
                                .isRule(node, ParserRules.RULE_FUNCTION,
                                        ParserRules.RULE_AGGREGATE_FUNCTION)))
        {
            List<ParseNode> arrc = helper.getOrderedChildren(node);

            int terms = helper.getKeywordIndex(arrc, new String[] {"("});

            // The parenthesis must have at least one name part before it; an index of 0 or -1
            // returns null.
            if (terms > 0)
            {
                // Build the dotted function name; unquoted parts are upper-cased
                List<ParseNode> prev = helper.getDotSeparatedList(arrc
                        .subList(0, terms));

                StringBuilder sb = new StringBuilder();
                for (ParseNode pn:prev)
                {
                    if (sb.length() > 0)
                        sb.append(".");

                    String s = helper.getContent(pn);

                    // Each part must be non-empty; a part starting with a double quote keeps its
                    // case, so abc."Fn" becomes ABC and "Fn" before mapping.
                    if(s.charAt(0) != '"')
                        s = s.toUpperCase();

                    sb.append(context.getProvider().getExternalName(s, "SQLFragment"));
                }

                // Arguments are read while function is still null, before the FunctionUsage is
                // created.
                SQLFragment[] args = context.getArgList(function, node);

                function = new FunctionUsage();

                function.setObjectID(context.findIdForFunctionString(sb.toString()));
                function.setArguments(args);
            }
        }
        return function;
    }
}
