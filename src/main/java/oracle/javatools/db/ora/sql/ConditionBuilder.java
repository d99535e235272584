/*
 * Turns a parsed condition node into a SQL fragment. createFragment checks which condition rule
 * the node matches (null, JSON, REGEXP_LIKE, LIKE, comparison, IN, EXISTS or a bare NOT) and
 * builds a Comparison or SetOperation from the node's ordered children, handing operand subtrees
 * back to the expression context to be built. Operator text is joined from separate child tokens
 * and resolved by getOperation, which falls back to a static table of alternate spellings. NOT
 * EXISTS is passed between recursive calls as the query context value "not". A node that is not a
 * condition, or whose shape matches no branch, yields null.
 */
package oracle.javatools.db.ora.sql;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.parser.ParseNode;
import oracle.javatools.db.sql.Comparison;
import oracle.javatools.db.sql.ExpressionList;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryException;
import oracle.javatools.db.sql.SetOperation;
import oracle.javatools.db.sql.SimpleSQLFragment;

/**
 * Creates SQL fragments for condition parse nodes.
 */
public class ConditionBuilder extends ExpressionFactory
{
  /**
   * Keys are upper-case operator text with an optional ANY, ALL or SOME suffix, such as "<>ANY".
   * The table is read only after Comparison.getComparator has returned null for the same text.
   */
  private static Map<String, Comparison.Comparator> s_op_map = new HashMap<String, Comparison.Comparator>();
  
  static
  {
    s_op_map.put("!=",   Comparison.Comparator.NOT_EQUAL);
    s_op_map.put("^=",   Comparison.Comparator.NOT_EQUAL);
    s_op_map.put("<>",   Comparison.Comparator.NOT_EQUAL);
    s_op_map.put("!=ANY",   Comparison.Comparator.NOT_EQUAL_ANY);
    s_op_map.put("^=ANY",   Comparison.Comparator.NOT_EQUAL_ANY);
    s_op_map.put("<>ANY",   Comparison.Comparator.NOT_EQUAL_ANY);
    s_op_map.put("!=ALL",   Comparison.Comparator.NOT_EQUAL_ALL);
    s_op_map.put("^=ALL",   Comparison.Comparator.NOT_EQUAL_ALL);
    s_op_map.put("<>ALL",   Comparison.Comparator.NOT_EQUAL_ALL);
    s_op_map.put("!=SOME",   Comparison.Comparator.NOT_EQUAL_SOME);
    s_op_map.put("^=SOME",   Comparison.Comparator.NOT_EQUAL_SOME);
    s_op_map.put("<>SOME",   Comparison.Comparator.NOT_EQUAL_SOME);
  }
  
  @Override
  public SQLFragment createFragment(
    ExpressionContext parsingContext,
    ParseNode node) throws SQLQueryException
  {
    OracleSQLQueryBuilderHelper helper = parsingContext.getHelper();
    // Nodes of any other rule produce no fragment.
    if(!helper.isRule(node, "condition"))
      return null;
    
    SQLFragment exp = null;
    
    List<ParseNode> children = helper.getOrderedChildren(node);
    SQLFragment creating = parsingContext.getCreating();
    // The query context is forwarded when some operands are built, and the EXISTS branch reads it
    // to detect negation.
    Object queryContext = parsingContext.getQueryContext();
    
    if(helper.isRule(node, "null_condition")) {
      Comparison.Comparator c;
      // A "not" keyword anywhere among the children selects IS NOT NULL; the operand is always the
      // first child.
      int i = helper.getKeywordIndex(children, new String[]{"not"});
      if(i == -1)
        c = Comparison.Comparator.NULL;
      else
        c = Comparison.Comparator.NOT_NULL;
      SQLFragment left = parsingContext.createFragment(children.get(0), creating, queryContext);
      exp = new Comparison(left, c, null);
    }
    else if(helper.isRule(node, "is_JSON_condition")) {
      Comparison.Comparator c;
      // nextIndex is the last child before any trailing constraint tokens; a NOT child shifts it
      // by one. For example, four children [x, IS, NOT, JSON] leave nothing after index 3, so no
      // constraint is built.
      int nextIndex = 2;
      int i = helper.getKeywordIndex(children, new String[]{"not"});
      if (i == -1) {
        c = Comparison.Comparator.JSON;
        nextIndex = 2;
      }
      else {
        c = Comparison.Comparator.NOT_JSON;
        nextIndex = 3;
      }
      SQLFragment left = parsingContext.createFragment(children.get(0), creating, queryContext);
      SimpleSQLFragment jsonConstraint = null;
      // Every non-null child after nextIndex is joined with single spaces into raw text. For [x,
      // IS, JSON, STRICT] this gives "STRICT"; if the text is empty, the constraint stays null.
      if (children.size() > nextIndex + 1) {
        StringBuilder sb = new StringBuilder();
        for (int index = nextIndex + 1; index < children.size(); index++) {
          ParseNode currentNode = children.get(index);
          if (currentNode != null) {
            if (sb.length() > 0) {
              sb.append(' ');
            }
            sb.append(helper.getContent(currentNode));
          }
        }
        if (sb.length() > 0) {
          jsonConstraint = new SimpleSQLFragment(sb.toString());
        }
      }
      exp = new Comparison(left, c, jsonConstraint);
    }
    else if(helper.isRule(node, "regexp_like_condition")) {
      SQLFragment[] args = parsingContext.getArgList(exp, node);
      // REGEXP_LIKE takes its whole argument array rather than a left and right operand.
      exp = new Comparison(Comparison.Comparator.REGEXP_LIKE, args);
    }
    else if(helper.isRule(node, "like_condition")) {
      SQLFragment left = parsingContext.createFragment(children.get(0), creating, queryContext);
      // The pattern is taken as the last child, or as the child just before ESCAPE when that
      // clause is present.
      int escapeIndex = children.size()-2;
      // For [name, LIKE, pat], child 1 is not ESCAPE, so the pattern is child 2. For [name, NOT,
      // LIKE, pat, ESCAPE, c], child 4 is ESCAPE, so the pattern is child 3.
      int matchIndex = helper.isKeyword(children.get(escapeIndex), "ESCAPE") ? escapeIndex-1 : children.size()-1;
      SQLFragment match = parsingContext.createFragment(children.get(matchIndex), creating, queryContext);
      Comparison.Comparator c;
      int i = helper.getKeywordIndex(children, new String[]{"not"});
      if(i == -1)
        c = Comparison.Comparator.LIKE;
      else
        c = Comparison.Comparator.NOT_LIKE;
      exp = new Comparison(left, c, match);
    }
    else if(helper.isRule(node, "comparison_condition", "simple_comparison_condition")) {
      // Six children join tokens 1 and 2 (for example "=" and "ANY" into "=ANY") and read the list
      // from child 4. A seventh child also appends token 3 and moves the list to child 5.
      if(helper.isRule(node, "group_comparison_condition") && (children.size() == 6 || children.size() ==7))
      {
        String opStr = helper.getContent(children.get(1)) + helper.getContent(children.get(2));
        int cursor = 4;
        if(children.size() == 7)
        {
          opStr += helper.getContent(children.get(3));
          cursor += 1;
        }
        Comparison.Comparator op = getOperation(opStr);
        // If the operator is unrecognised, exp stays null.
        if(op != null)
        {
          SQLFragment left = parsingContext.createFragment(children.get(0), creating);
          List<SQLFragment> rightSide = getExpressionList(children.get(cursor), parsingContext);
          ExpressionList right = new ExpressionList(rightSide.toArray(new SQLFragment[rightSide.size()]));
          exp = new Comparison(left, op, right);
        }
      }
      else if(helper.isRule(node, "comparison_condition", "simple_comparison_condition")
              && (children.size() == 4 || children.size()==3))
      {
        SQLFragment left = parsingContext.createFragment(children.get(0), creating);
        // PRIOR is recorded for each side separately so the comparison keeps the marker on the
        // right operand.
        boolean leftHasPrior = hasPrior(children.get(0), parsingContext);
        String opStr = helper.getContent(children.get(1));
        int cursor = 2;
        // Three children are [left, op, right]. With four, the operator spans two tokens, such as
        // "<" and "=" giving "<=", and the right operand moves to child 3.
        if(children.size() == 4)
        {
          opStr += helper.getContent(children.get(2));
          cursor += 1;
        }
        SQLFragment right = parsingContext.createFragment(children.get(cursor), creating);
        boolean rightHasPrior = hasPrior(children.get(cursor), parsingContext);
        Comparison.Comparator op = getOperation(opStr);
        if(op != null)
        {
          exp = new Comparison(left, op, right);
          ((Comparison)exp).setPriorOnLeft(leftHasPrior);
          ((Comparison)exp).setPriorOnRight(rightHasPrior);
        }
      }
    }
    else if(helper.isRule(node, "condition")) {
      if(helper.isRule(node, "in_condition")) {
        ExpressionList right = null;
        SQLFragment left;
        // The left side is either a single expression or a parenthesised list ending at the first
        // ")".
        if(!helper.isKeyword(children.get(0), "(")) {
          left = parsingContext.createFragment(children.get(0), creating);
        }
        else {
          SQLFragment[] leftSide = getExpressionList(children, 0, helper.getKeywordIndex(children, new String[]{")"}), parsingContext);
          left = new ExpressionList(leftSide);
        }
        boolean not = helper.getKeywordIndex(children, new String[]{"not"}) != -1;
        // The right side spans from the IN keyword to the last child, both excluded.
        SQLFragment[] rightSide = getExpressionList(children, helper.getKeywordIndex(children, new String[]{"IN"}) + 1, children.size() -1, parsingContext);
        // A single list is unwrapped so the set operation gets each value as its own argument, not
        // one nested list.
        if(rightSide.length == 1 && rightSide[0] instanceof ExpressionList) {
          rightSide = ((ExpressionList)rightSide[0]).getArguments();
        }
        // args holds the left operand first and then each right-hand value. For example, x IN (1,
        // 2) becomes [x, 1, 2] after unwrapping.
        SQLFragment[] args = new SQLFragment[1 + rightSide.length];
        args[0] = left;
        for(int x=0;x<rightSide.length;x++) {
          args[x+1] = rightSide[x];
        }
        SetOperation.Operator op = not ? SetOperation.Operator.NOT_IN : SetOperation.Operator.IN;
        exp = new SetOperation(op, args);
      }
      else if (helper.isRule(node, "exists_condition")) {
        // NOT EXISTS is signalled by the "not" query context that the bare NOT branch below passes
        // to an EXISTS condition, not by a child of this node.
        boolean not = "not".equals(parsingContext.getQueryContext());
        // Adding 2 skips the EXISTS keyword and the child after it, landing on the subquery.
        int start = helper.getKeywordIndex(children, new String[]{"EXISTS"}) + 2;
        SQLFragment right = parsingContext.createFragment(children.get(start), creating);
        Comparison.Comparator op = not ? Comparison.Comparator.NOT_EXISTS : Comparison.Comparator.EXISTS;
        exp = new Comparison(right, op);
      }
      else if(children.size() == 2 && helper.isKeyword(children.get(0), "not")) {
        // EXISTS takes the negation itself; any other condition is negated as a whole.
        boolean exists = helper.isRule(children.get(1), "exists_condition");
        // Passing "not" as the query context makes the EXISTS branch build NOT_EXISTS directly.
        // Any other child is wrapped in a one-operand NOT comparison instead.
        exp = parsingContext.createFragment(children.get(1), creating, exists ? "not" : queryContext);
        if(!exists) {
          exp = new Comparison(exp, Comparison.Comparator.NOT);
        }
      }
    }
    return exp;
  }

  /**
   * Returns true only for a compound_expression with exactly two children whose first is the PRIOR
   * keyword.
   */
  private boolean hasPrior(ParseNode child, ExpressionContext parsingContext) {
    boolean hasPrior = false;
    OracleSQLQueryBuilderHelper helper = parsingContext.getHelper();
    List<ParseNode> grandChildren = helper.getOrderedChildren(child);
    if(
        helper.isRule(child, "compound_expression") 
        && grandChildren.size() == 2 
        && helper.isKeyword(grandChildren.get(0), "PRIOR")
        )
    {
      hasPrior = true;
    }
    return hasPrior;
  }

  private Comparison.Comparator getOperation(String opStr) {
    // Upper-casing lets lower-case input such as "<>any" match the table's upper-case keys.
    opStr = opStr.toUpperCase();
    Comparison.Comparator op = Comparison.getComparator(opStr);
    if(op == null) {
      op = s_op_map.get(opStr);
    }
    return op;
  }

  /**
   * start and end are exclusive bounds. If exactly one child lies between them and it is an
   * expr_list, that child is flattened into the result. Otherwise each non-comma child becomes its
   * own ExpressionList, so [(, a, ",", b, )] with start 0 and end 4 yields two one-item lists.
   */
  private SQLFragment[] getExpressionList(List<ParseNode> children, int start, int end, ExpressionContext parsingContext) throws SQLQueryException {
    OracleSQLQueryBuilderHelper helper = parsingContext.getHelper();
    List<SQLFragment> exp = new ArrayList<SQLFragment>();
    SQLFragment item = null;
    if(end == (start + 2) && helper.isRule(children.get(start+1), "\"expr_list\"")) {
      exp = getExpressionList(children.get(start + 1), parsingContext);
    }
    else {
      for(int x=start+1;x<end;x++) {
        if(!helper.isKeyword(children.get(x), ",")) {
          List<SQLFragment> leftSide = getExpressionList(children.get(x), parsingContext);
          item = new ExpressionList(leftSide.toArray(new SQLFragment[leftSide.size()]));
          exp.add(item);
        }
      }
    }
    return exp.toArray(new SQLFragment[exp.size()]);
  }
  
  /**
   * Flattens recursively: an expr or query_block becomes one fragment, list rules recurse into
   * every child, and any other node contributes nothing.
   */
  private List<SQLFragment> getExpressionList(ParseNode exprListNode, ExpressionContext parsingContext) throws SQLQueryException {
    List<SQLFragment> vals = new ArrayList<SQLFragment>();
    OracleSQLQueryBuilderHelper helper = parsingContext.getHelper();
    if(helper.isRule(exprListNode, "expr", "query_block")) {
      vals.add(parsingContext.createFragment(exprListNode, parsingContext.getCreating()));
    }
    else if(helper.isRule(exprListNode, "expression_list", "\"expr_list\"")) {
      List<ParseNode> children = helper.getOrderedChildren(exprListNode);
      for(ParseNode child: children) {
        vals.addAll(getExpressionList(child, parsingContext));
      }
    }
    return vals;
  }

}
