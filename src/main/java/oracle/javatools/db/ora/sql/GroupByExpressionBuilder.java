/*
 * Turns GROUP BY parse nodes (a plain expression list, a ROLLUP or CUBE clause, or a GROUPING SETS
 * clause) into SQL fragments. The fragment kind is chosen from the node's rule, and its arguments
 * are then read from its grouping or expression list child through ExpressionContext.getArgList.
 * The new fragment is passed as the parent there, so getArgList can split a lone grouping-sets
 * list. A node of any other rule gives null.
 */
package oracle.javatools.db.ora.sql;

import java.util.List;

import oracle.dbtools.parser.ParseNode;
import oracle.javatools.db.sql.ExpressionList;
import oracle.javatools.db.sql.GroupByExpression;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryException;

public class GroupByExpressionBuilder extends ExpressionFactory
  {

    @Override
    public SQLFragment createFragment(ExpressionContext ctxt, 
        ParseNode expressionNode) throws SQLQueryException
      {
        SQLFragment f = null;
        OracleSQLQueryBuilderHelper helper = ctxt.getHelper();
        // A plain expression list becomes an empty ExpressionList, whose arguments are filled in
        // below.
        if (helper.isRule(expressionNode, "expression_list"))
          {
            f = new ExpressionList();
          }
        else 
          {
            if (helper.isRule(expressionNode, "rollup_cube_clause"))
              {
                GroupByExpression gbe = new GroupByExpression();
                f = gbe;
                List<ParseNode>rnodes = helper.getOrderedChildren(expressionNode);
                // The first ordered child is the ROLLUP or CUBE keyword; if it is neither, the
                // grouping type is left unset.
                if(helper.isKeyword(rnodes.get(0), "ROLLUP")){
                  gbe.setGroupByType(GroupByExpression.GroupingType.ROLLUP);
                } else if(helper.isKeyword(rnodes.get(0), "CUBE")){
                  gbe.setGroupByType(GroupByExpression.GroupingType.CUBE);
                }
              }
            else if (helper.isRule(expressionNode, "grouping_sets_clause"))
              {
                GroupByExpression gbe = new GroupByExpression();
                f = gbe;
                // The type must be set before getArgList runs, because getArgList checks for
                // GROUPING_SETS on its parent to split a single inner list.
                gbe.setGroupByType(GroupByExpression.GroupingType.GROUPING_SETS);
              }
          }
        if(f!=null){
          List<ParseNode> nodes = helper.getOrderedChildren(expressionNode);
          boolean isInParen = false;
          ParseNode pruleNode =
              helper.getRuleNode(nodes, "grouping_expression_list");
          
          if(pruleNode==null){
            // fall back to the expr_list node
            pruleNode =
                helper.getRuleNode(nodes, "\"expr_list\"");
          }
          if (pruleNode != null)
            {
              List<ParseNode> children = helper.getOrderedChildren(pruleNode);
              // Records whether the list begins with "(" so the bracketing can be kept on the
              // fragment.
              isInParen = helper.isKeyword(children.get(0), "(");
            }
          SQLFragment[] args = ctxt.getArgList(f, pruleNode);          
          // rollup(a, b, c) can come back as one ExpressionList argument; unwrapping it gives the
          // three arguments a, b and c.
          if (args.length == 1 && args[0] instanceof ExpressionList
              && helper.isRule(expressionNode, "rollup_cube_clause"))
            {
              // taking care of the comma separated group by elements e.g., group
              // by rollup(a, b, c)
              args = ((ExpressionList) args[0]).getArguments();
            }
          if(f instanceof GroupByExpression){
            if(isInParen) // as in grouping sets(a, (b)) it is important to capture the paranthesis
              {
                // Wraps all arguments in one ExpressionList so the parentheses, as in grouping
                // sets(a, (b)), survive in the fragment.
                args = new SQLFragment[] { new ExpressionList(args) };
              }
              ((GroupByExpression) f).setArguments(args);
          } else {
              // expression list
            ((ExpressionList) f).setArguments(args);
          }

        }
        return f;
      }
  }
