/*
 * Builds an ExpressionList of OrderByObject entries from an order_by_clause node, and returns null
 * for any other node. It steps past the leading keywords and splits the rest at commas. The first
 * node of each item becomes the sort expression, and later ASC, DESC, NULLS, FIRST and LAST
 * keywords set that item's order.
 */
package oracle.javatools.db.ora.sql;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.parser.ParseNode;
import oracle.javatools.db.sql.ExpressionList;
import oracle.javatools.db.sql.OrderByObject;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryException;
import oracle.javatools.util.ModelUtil;

public class OrderByBuilder extends ExpressionFactory {

    @Override
    public SQLFragment createFragment(ExpressionContext expressionContext, ParseNode entryNode) throws SQLQueryException {
        SQLFragment frag = null;
        OracleSQLQueryBuilderHelper helper = expressionContext.getHelper();
        if (helper.isRule(entryNode, "order_by_clause")) {
            // From the clause we'll get the sorted list.
            ExpressionList orderByFragment = new ExpressionList();
            int idx = 0;
            String siblings = null;
            String order = null;
            // Children are in source order, and kids.get(1) is read without a size check, so the
            // clause needs at least two children.
            List<ParseNode> kids = helper.getOrderedChildren(entryNode);
            String orderBy = helper.getContent(kids.get(idx));
            idx++;
            // SIBLINGS is optional, so idx moves past it only when it is present.
            if (helper.isKeyword(kids.get(idx), "SIBLINGS")) {
                siblings = helper.getContent(kids.get(idx));
                idx++;
            }
            orderBy = helper.getContent(kids.get(idx));
            idx++;
            // Each inner list holds the nodes of one sort item, for example [b, DESC] for "b
            // DESC".
            List<List<ParseNode>> orderParmeters = helper.getCommaSeparatedList(kids.subList(idx, kids.size()));
            for ( Iterator<List<ParseNode>>kddList = orderParmeters.iterator(); kddList.hasNext(); ) {
                List<ParseNode> nodes = kddList.next();
                OrderByObject orderByObject = new OrderByObject();
                orderByObject.setExpression(expressionContext.createFragment(nodes.get(0), orderByObject, expressionContext.getQueryContext()));
                // Reset for each item, so one item's ASC or DESC does not carry over to the next.
                order = null;
                String nullOrder = null;
                String nullFirstLast = null;
                for(int i = 1; i < nodes.size(); i++) {
                    if (helper.isKeyword(nodes.get(i), "ASC"))
                        order = helper.getContent(nodes.get(i));
                    else if (helper.isKeyword(nodes.get(i), "DESC"))
                        order = helper.getContent(nodes.get(i));
                    else if (helper.isKeyword(nodes.get(i), "NULLS"))
                        nullOrder = helper.getContent(nodes.get(i));
                    else if (helper.isKeyword(nodes.get(i), "FIRST"))
                        nullFirstLast = helper.getContent(nodes.get(i));
                    else if (helper.isKeyword(nodes.get(i), "LAST"))
                        nullFirstLast = helper.getContent(nodes.get(i));
                }
                if (ModelUtil.hasLength(order))
                    orderByObject.setOrder(order);
                // Set only when FIRST or LAST was seen, joined to the NULLS text; NULLS and LAST
                // give "NULLS LAST".
                if (ModelUtil.hasLength(nullFirstLast))
                    orderByObject.setNullOrdering(nullOrder + " " + nullFirstLast);
                orderByFragment.addArgument(orderByObject);
            }
                frag = orderByFragment;
        }
        return frag;
    }
}
