/*
 * Builds a DataMiningFunction from a data_mining_function parse node by walking its ordered
 * children with one cursor. The walk reads, in order, the function name, an optionally
 * dot-qualified model name, a run of arguments, an optional cost matrix clause and an optional
 * mining attribute clause. A cost clause becomes either a single MODEL or AUTO marker or a list of
 * DataMiningCostValues rows, and mining attribute arguments come from the context's getArgList.
 * Nodes of any other rule yield null.
 */
package oracle.javatools.db.ora.sql;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.parser.ParseNode;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.DataMiningFunction;
import oracle.javatools.db.sql.DataMiningFunction.DataMiningCostValues;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryException;
import oracle.javatools.db.sql.SimpleSQLFragment;

public class DataMiningFunctionBuilder extends ExpressionFactory
{
  @Override
  public SQLFragment createFragment(
    ExpressionContext parsingContext,
    ParseNode node) throws SQLQueryException
  {
    DataMiningFunction exp = null;
    OracleSQLQueryBuilderHelper helper = parsingContext.getHelper();
    if(helper.isRule(node, "data_mining_function"))
    {
      List<ParseNode> children = helper.getOrderedChildren(node);
      
      String funcName = null;
      
      // The function name is taken only when the first child is a leaf.
      if(helper.isLeaf(children.get(0)))
        funcName = helper.getContent(children.get(0));

      if (funcName == null)
        parsingContext.getQueryBuilder().throwException(
            new SQLQueryException(APIBundle.format("SQL_UNKNOWN_FUNC", funcName)));
      
      String function = funcName.toUpperCase();
      String name = null;
      
      // The cursor starts at 2, past the name at 0 and the child at 1.
      int cursor = 2;
      
      if(helper.isLeaf(children.get(cursor)))
      {
        // optionally dot-qualified name
        name     = helper.getContent(children.get(cursor)); cursor++;
        if(helper.isKeyword(children.get(cursor), "."))
        {
          cursor++;
          if(helper.isLeaf(children.get(cursor)))
          {
            // A following "." and leaf extend the name, so children "s", ".", "m" give "s.m".
            name += "." + helper.getContent(children.get(cursor)); cursor++;
          }
        }
      }
      // The loop below ends only on reaching one of the two clauses, so the node must contain at
      // least one of them after the arguments.
      List<SQLFragment> miningAttr = new ArrayList<SQLFragment>();
      // collect arguments up to the cost matrix or mining attribute clause
      while(  !helper.isRule(children.get(cursor), "cost_matrix_clause")
           && !helper.isRule(children.get(cursor), "mining_attribute_clause"))
      {
        if(helper.isKeyword(children.get(cursor), ","))
        {
          // separator don't do anything with this just skip to next item
          cursor++;
          continue;
        }
        
        SQLFragment atr;
        // Leaf arguments are kept as raw text; any other subtree is built through the context.
        if( helper.isLeaf(children.get(cursor)) )
        {
          String attr = helper.getContent(children.get(cursor));
          atr = new SimpleSQLFragment(attr);
        }
        else
        {
          atr = parsingContext.createFragment(children.get(cursor), parsingContext.getCreating());
        }
        miningAttr.add(atr);
        cursor++;
      }
      SQLFragment[] cost = null;
      // The cost clause, if present, must come before the mining attribute clause; each is
      // consumed at most once.
      if(helper.isRule(children.get(cursor), "cost_matrix_clause"))
      {
        cost = getCost(children.get(cursor), parsingContext);
        cursor++;
      }
      SQLFragment[] keyValue = null;
      if(helper.isRule(children.get(cursor), "mining_attribute_clause"))
      {
        keyValue = getMiningAttributes(function, children.get(cursor), parsingContext);
        cursor++;
      }
      exp = new DataMiningFunction(function, new SimpleSQLFragment(name), cost, miningAttr.toArray(new SQLFragment[miningAttr.size()]), keyValue);
    }
    return exp;
  }

  private SQLFragment[] getCost(ParseNode costNode, ExpressionContext parsingContext)
             throws SQLQueryException
  {
    SQLFragment[] costs = null;
    OracleSQLQueryBuilderHelper helper = parsingContext.getHelper();
    List<ParseNode> children = helper.getOrderedChildren(costNode);
    int cursor = 1;
    // Two children [keyword, MODEL] give a single "MODEL" marker; three ending in MODEL AUTO give
    // "AUTO".
    if(children.size() == 2 && helper.isKeyword(children.get(cursor), "MODEL"))
    {
      costs = new SQLFragment[1];
      costs[0] = new SimpleSQLFragment("MODEL");
    }
    else if(children.size() == 3 && helper.isKeyword(children.get(cursor), "MODEL")
                                 && helper.isKeyword(children.get(cursor + 1), "AUTO"))
    {
      costs = new SQLFragment[1];
      costs[0] = new SimpleSQLFragment("AUTO");
    }
    else
    {
      // The first row holds the values from child 2 up to the first ")".
      SQLFragment[] vals = parsingContext.getArgList(null, children, cursor+1, helper.getKeywordIndex(children, new String[]{")"}));
      DataMiningCostValues mcost = new DataMiningCostValues(vals);
      List<DataMiningCostValues> matrix = new ArrayList<DataMiningCostValues>();
      matrix.add(mcost);
      // Adding 2 skips VALUES and the child after it. Each pass reads one row from the child after
      // start up to the next ")", then looks for the next "(" after that row; the loop ends when
      // the search returns -1.
      int start = helper.getKeywordIndex(children, new String[]{"VALUES"}) + 2;
      int end = -1;
      while(start != -1)
      {
        end = helper.getKeywordIndex(children, start, new String[]{")"});
        vals = parsingContext.getArgList(null, children, (start=start+1), end);
        mcost = new DataMiningCostValues(vals);
        matrix.add(mcost);
        start = helper.getKeywordIndex(children, end, new String[]{"("});
      }
      // Rows are returned as a DataMiningCostValues array through the SQLFragment[] return type.
      costs = matrix.toArray(new DataMiningCostValues[matrix.size()]);
    }
    return costs;
  }
  
  private SQLFragment[] getMiningAttributes(Object functionName, ParseNode keyValue, ExpressionContext parsingContext) throws SQLQueryException
  {
    // skip the leading keyword
    List<ParseNode> children = parsingContext.getHelper().getOrderedChildren(keyValue);
    // The upper-cased function name is passed as getArgList's first argument, where getCost passes
    // null.
    return parsingContext.getArgList(functionName, children, 1, children.size());
  }
  
}
