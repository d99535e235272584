/*
 * Builds a MultiColumnForLoop from a multi_column_for_loop node, taking the dimension columns from
 * the arg list of the whole node. The values after IN become either a list of parenthesised
 * literal groups or a single query fragment. Any other node yields null.
 */
package oracle.javatools.db.ora.sql;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.parser.ParseNode;
import oracle.javatools.db.sql.ExpressionList;
import oracle.javatools.db.sql.ModelObject.MultiColumnForLoop;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryException;

public class MultiColumnForLoopBuilder extends ExpressionFactory
{
    @Override
    public SQLFragment createFragment( ExpressionContext creationContext, ParseNode forNode ) throws SQLQueryException
    {
        MultiColumnForLoop forLoop = null;
        OracleSQLQueryBuilderHelper helper = creationContext.getHelper();
        if (helper.isRule( forNode, "multi_column_for_loop" ))
        {
            forLoop = new MultiColumnForLoop();
            List<ParseNode> children = helper.getOrderedChildren( forNode );
            SQLFragment [] dimensionColumns = creationContext.getArgList( null, forNode );
            forLoop.setDimensionColumns( new ExpressionList(dimensionColumns) );
            int index = helper.getKeywordIndex( children, "IN" );
            // The branch depends on the child two after IN. Example: in ( d1 , d2 ) IN ( ( 1 , 2 )
            // , ( 3 , 4 ) ), IN is followed by '(' and then '(', so groups are read. Any other
            // token in that position is built as a query with the current creating object.
            if (helper.isKeyword( children.get( index+2 ), "(" ))
            {
                // "dimension_column IN ( literal, literal, ... )" or "( dimension_column, dimension_column, ... ) IN ( (literal, literal ), (literal, literal), ...)"
                // use index to determine where you are
                boolean foundEndOfSubQuery = true;
                List<ExpressionList> literal = new ArrayList<ExpressionList>();
                // Each pass reads one parenthesised group ending at the next ")"; the loop
                // continues only while the node two after that ")" is "(", so a single-column list
                // yields one group.
                while (foundEndOfSubQuery)
                {
                    int startIndex = index+2;
                    int endIndex = helper.getKeywordIndex( children, startIndex, ")" );
                    index = endIndex;
                    // Two past each ')' is where the next group's '(' sits after a ','. The size
                    // check ends the loop at the last child instead of reading past the end.
                    foundEndOfSubQuery = index+2 < children.size() && helper.isKeyword( children.get( index+2 ), "(" ); 
                    ExpressionList expressionFragments = new ExpressionList( creationContext.getArgList( null, children, startIndex, endIndex ) );
                    literal.add( expressionFragments );
                }
                // Each group becomes its own ExpressionList, so the literals are a list of lists;
                // the query case holds one fragment.
                forLoop.setLiterals( new ExpressionList( literal.toArray( new ExpressionList[literal.size()] ) ) );
            }
            else
            {
                // a query
                SQLFragment queryFragment = creationContext.createFragment( children.get( index+2 ), creationContext.getCreating() );
                forLoop.setLiterals( new ExpressionList( new SQLFragment[]{ queryFragment } ) );
            }
        }
                
        return forLoop;
    }

}
