/*
 * Builds a CellAssignment from a cell_assignment or model_expression node written as a measure
 * column followed by a bracketed index list; any other node yields null.
 */
package oracle.javatools.db.ora.sql;

import java.util.List;

import oracle.dbtools.parser.ParseNode;
import oracle.javatools.db.sql.ModelObject.CellAssignment;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryException;

public class ModelExpressionBuilder extends ExpressionFactory
{
    @Override
    public SQLFragment createFragment( ExpressionContext creationContext, ParseNode expressionNode ) throws SQLQueryException
    {
        CellAssignment cellAssignment = null;
        OracleSQLQueryBuilderHelper helper = creationContext.getHelper();
        if (helper.isRule( expressionNode, "cell_assignment", "model_expression" ))
        {
            List<ParseNode> children = helper.getOrderedChildren( expressionNode );
            
            // Only the bracketed form is built. Example: for m [ d1 , d2 ], m is at 0, '[' at 1
            // and the first ']' at 5, so the arg list covers children 2 to 5.
            if (helper.isKeyword( children.get( 1 ), "[" ))
            {
                cellAssignment = new CellAssignment();
                // "measure_column [ cv(d) ]" or "measure_column [ cell_assignment ]" or "measure_column [ single_column_for_loop ]" 
                String measureColumn = helper.getContent( children.get( 0 ) );
                cellAssignment.setMeasureColumn( measureColumn );
                
                cellAssignment.setCellAssignment( creationContext.getArgList( null, children, 2, helper.getKeywordIndex( children, "]" ) ) );
            }
        }
        return cellAssignment;
    }
}
