/*
 * Builds compound_expression fragments in two cases: PRIOR followed by an operand, which is
 * accepted only with no enclosing fragment or inside a HierarchicalQueryObject and is built from
 * the operand alone, and a parenthesized expression, which is built as an expression list. Any
 * other node returns null.
 */
package oracle.javatools.db.ora.sql;

import java.util.List;

import oracle.dbtools.parser.ParseNode;
import oracle.javatools.db.sql.HierarchicalQueryObject;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryException;

/**
 * Manages constructs like PRIOR(xxx) and any parenthesized expressions.
 */
public class CompoundExpressionBuilder extends ExpressionFactory{

   public SQLFragment createFragment(ExpressionContext context, ParseNode node) throws SQLQueryException{
    SQLFragment fragment=null;
    OracleSQLQueryBuilderHelper helper=context.getHelper();
    if(helper.isRule(node,"compound_expression")){
      List oElems= helper.getOrderedChildren(node);
      SQLFragment creating=context.getCreating();
      if((creating instanceof HierarchicalQueryObject || creating==null) && oElems.size()==2 && helper.isKeyword((ParseNode)oElems.get(0), "PRIOR")){
        fragment=context.createFragment(((ParseNode) oElems.get(1)),creating,context.getQueryContext());
      }
      else if(helper.isKeyword((ParseNode)oElems.get(0), "(") && helper.isKeyword(((ParseNode)oElems.get(oElems.size()-1)),")")){
        //Here we have either "(" expr ")" or "(" ")". 
        if(oElems.size()==3)//Get rid of the parentheses
          node=(ParseNode) oElems.get(1);
        // With other than three children, the whole node is split by commas.
        fragment=context.createExpressionList(helper.getCommaSeparatedList(node),null);
      }
    }
    return fragment;
  }

}
