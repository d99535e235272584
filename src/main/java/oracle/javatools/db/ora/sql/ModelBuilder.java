/*
 * Turns a parsed MODEL clause into a ModelObject by walking each parse node's ordered children
 * with a running index. createFragment passes each child to a helper chosen by rule name.
 * addMainModel then reads, in a fixed order, an optional MAIN name, the column clauses, optional
 * cell reference options and the rules clause. Each step moves the shared index past what it
 * consumed. Sub-expressions are built by the ExpressionContext, often with the ModelObject or the
 * current cell assignment passed as the creating object.
 */
package oracle.javatools.db.ora.sql;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.parser.ParseNode;
import oracle.javatools.db.sql.ExpressionList;
import oracle.javatools.db.sql.ModelObject;
import oracle.javatools.db.sql.ModelObject.CellReferenceOptions;
import oracle.javatools.db.sql.ModelObject.ModelColumnClauses;
import oracle.javatools.db.sql.ModelObject.ModelRulesCellAssignmentExpr;
import oracle.javatools.db.sql.ModelObject.ModelRulesClause;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryException;

public class ModelBuilder extends ExpressionFactory
{
    /**
     * Returns null unless the node is a model_clause rule. Any exception from a helper propagates,
     * so no partial model is returned.
     */
    @Override
    public SQLFragment createFragment( ExpressionContext creationContext, ParseNode updateNode ) throws SQLQueryException
    {
        ModelObject model = null;
        OracleSQLQueryBuilderHelper helper = creationContext.getHelper();
        if (helper.isRule( updateNode, "model_clause" ))
        {
            model = new ModelObject();
            List<ParseNode> updateNodes = helper.getOrderedChildren( updateNode );
            // Starts at 1, so the first child is never inspected. Children that match none of the
            // four rule names are passed over.
            for (int i = 1; i < updateNodes.size(); i++)
            {
                ParseNode nextNode = updateNodes.get( i );
                if (helper.isRule( nextNode, "cell_reference_options" ))
                {
                    model.setCellReferenceOptions( buildCellReferenceOptions( nextNode, creationContext ) );
                }
                else if (helper.isRule( nextNode, "return_rows_clause" ))
                {
                    addReturnRowsClause( model, nextNode, creationContext );
                }
                else if (helper.isRule( nextNode, "reference_model" ))
                {
                    // addReferenceModel always throws, so any clause that has a reference model
                    // before its main model fails as a whole.
                    addReferenceModel( model, nextNode, creationContext );
                }
                else if (helper.isRule( nextNode, "main_model" ))
                {
                    addMainModel( model, nextNode, creationContext );
                    // Any children after the main model are ignored.
                    break;
                }
            }
        }

        return model;
    }

    /**
     * Scans every child and sets one flag for each of the four keywords found, in any order. Other
     * tokens are skipped, and a flag whose keyword is absent is left as the new object holds it.
     */
    private CellReferenceOptions buildCellReferenceOptions( ParseNode node,
        ExpressionContext creationContext )
    {
        CellReferenceOptions options = new CellReferenceOptions();
        OracleSQLQueryBuilderHelper helper = creationContext.getHelper();
        List<ParseNode> nodes = helper.getOrderedChildren( node );
        for (ParseNode parseNode : nodes)
        {
            if (helper.isKeyword( parseNode, "IGNORE" ))
            {
                options.setIgnoreNav( true );
            }
            else if (helper.isKeyword( parseNode, "KEEP" ))
            {
                options.setKeepNav( true );
            }
            else if (helper.isKeyword( parseNode, "DIMENSION" ))
            {
                options.setUniqueDimension( true );
            }
            else if (helper.isKeyword( parseNode, "SINGLE" ))
            {
                options.setUniqueSingleReference( true );
            }
        }
        return options;
    }

    /**
     * Only the second child is tested, so the node needs at least two children or get throws
     * IndexOutOfBoundsException. If that child is neither UPDATED nor ALL, the model is unchanged.
     */
    private void addReturnRowsClause(ModelObject model, ParseNode node, ExpressionContext creationContext)
    {
        OracleSQLQueryBuilderHelper helper = creationContext.getHelper();
        List<ParseNode> children = helper.getOrderedChildren( node );
        // Skip the leading keyword
        if (helper.isKeyword( children.get( 1 ), "UPDATED" ))
        {
            model.setReturnUpdatedRows( true );
        }
        else if (helper.isKeyword( children.get( 1 ), "ALL" ))
        {
            model.setReturnAllRows( true );
        }
    }

    private void addReferenceModel( ModelObject model, ParseNode node , ExpressionContext creationContext) throws SQLQueryException
    {
        throw new SQLQueryException( "Cannot handle reference_model clause" );
    }

    /**
     * Example: for MAIN m, column clauses and rules, the name is child 1, the column clauses child
     * 2 and, with no cell reference options, the rules clause child 3. Without MAIN, every
     * position shifts down by two.
     */
    private void addMainModel( ModelObject model, ParseNode node , ExpressionContext creationContext) throws SQLQueryException
    {
        OracleSQLQueryBuilderHelper helper = creationContext.getHelper();
        List<ParseNode> modelChildren = helper.getOrderedChildren( node );
        int index = 0;
        if (helper.isKeyword( modelChildren.get( index ), "MAIN" ))
        {
            model.setMainModelName( helper.getContent( modelChildren.get( index+1 ) ) );
            index += 2; // MAIN model name
        }
        
        addModelColumnClauses(model, modelChildren.get(index), creationContext);
        index++; //model_column_clauses
        // The index advances only when the options are present, which keeps the rules clause
        // lookup on the right child.
        if (helper.isRule( modelChildren.get( index ), "cell_reference_options" ))
        {
            CellReferenceOptions refOptions = buildCellReferenceOptions( modelChildren.get( index ), creationContext );
            index++; //cell_reference_options
            model.setMainModelCellReferenceOptions( refOptions );
        }
        
        addModelRulesClause(model, modelChildren.get(index), creationContext);
    }

    /**
     * The partition list is the single child two after PARTITION, built with the model as the
     * creating object. The dimension and measures lists are cut out of the flat child list between
     * parentheses.
     */
    private void addModelColumnClauses( ModelObject model, ParseNode parseNode, ExpressionContext creationContext) throws SQLQueryException
    {
        ModelColumnClauses modelColumns = new ModelColumnClauses();
        OracleSQLQueryBuilderHelper helper = creationContext.getHelper();
        // find the model column clauses fields: 
        //   model column clauses  ::= partition by expression list
        //                             dimension by expression list
        //                             measures expression list
        List<ParseNode> children = helper.getOrderedChildren( parseNode );
        if ( helper.isKeyword( children.get( 0 ), "PARTITION" ) )
        {
            // create an argument list from the parsenode for the partition by expression list
            SQLFragment partitionByExpressionList = creationContext.createFragment( children.get( 2 ), model );
            modelColumns.setPartitionByExpressionList( partitionByExpressionList );
        }
        // getKeywordIndex finds DIMENSION wherever a PARTITION part puts it. Example: for
        // DIMENSION BY ( d1 , d2 ) MEASURES ( m ), DIMENSION is at 0, so index 2 points at the '('
        // that buildExpressionList skips, and MEASURES at 7 gives 8.
        int index = helper.getKeywordIndex( children, "DIMENSION") + 2; // 2 for "DIMENSION" "BY"
        modelColumns.setDimensionByExpressionList( buildExpressionList(children, index, creationContext) );
        index = helper.getKeywordIndex( children, "MEASURES") + 1/* "MEASURES" */;  
        modelColumns.setMeasuresExpressionList( buildExpressionList(children, index, creationContext) );
        model.setModelColumnClauses( modelColumns );
    }

    /**
     * index must point at the opening parenthesis. The list ends at the first ')' found from
     * index, and the children strictly between are split on commas. Example: '(' at 2 and ')' at 6
     * give subList(3, 6), which is d1 , d2.
     */
    private SQLFragment buildExpressionList( List<ParseNode> children, int index, ExpressionContext creationContext) throws SQLQueryException
    {
        OracleSQLQueryBuilderHelper helper = creationContext.getHelper();
        int endIndex = helper.getKeywordIndex( children, index, ")" );
        // +1 to skip leading "("
        return creationContext.createExpressionList( helper.getCommaSeparatedList( children.subList( index+1, endIndex ) ), null );
    }

    /**
     * Reads the optional RULES header, then reads rules until the closing ')', collecting one
     * ModelRulesCellAssignmentExpr per rule. Every get uses the running index, so a child list
     * that ends before a ')' throws IndexOutOfBoundsException.
     */
    private void addModelRulesClause( ModelObject model, ParseNode parseNode, ExpressionContext creationContext ) throws SQLQueryException
    {
        OracleSQLQueryBuilderHelper helper = creationContext.getHelper();
        List<ParseNode> rulesNodes = helper.getOrderedChildren( parseNode );
        ModelRulesClause rulesClause = new ModelRulesClause();
        int index = 0;
        // model_rules_clause  ::=  [ RULES
        //                            [  UPDATE | UPSERT [ ALL ]  ]
        //                            [  AUTOMATIC ORDER | SEQUENTIAL ORDER  ]
        //                            [  model_iterate_clause ]  ] ( model_rules_element )*
        if (helper.isKeyword( rulesNodes.get( index ), "RULES" ))
        {
            index++;
            rulesClause.setRulesPresent( true );
            if (helper.isKeyword( rulesNodes.get( index ), "UPDATE" ))
            {
                index++;
                rulesClause.setRulesUpdate( true );
            }
            else if (helper.isKeyword( rulesNodes.get( index ), "UPSERT" ))
            {
                index++;
                rulesClause.setRulesUpsert( true );
                if (helper.isKeyword( rulesNodes.get( index ), "ALL" ))
                {
                    index++;
                    rulesClause.setRulesAll( true );
                }
            }
            if (helper.isKeyword( rulesNodes.get( index ), "AUTOMATIC" ))
            {
                // AUTOMATIC and SEQUENTIAL each also set the order flag, and each steps over the
                // following ORDER without checking it.
                index+=2; //AUTOMATIC ORDER
                rulesClause.setAutomatic( true );
                rulesClause.setOrder( true );
            }
            else if (helper.isKeyword( rulesNodes.get( index ), "SEQUENTIAL" ))
            {
                index+=2; //SEQUENTIAL ORDER
                rulesClause.setSequential( true );
                rulesClause.setOrder( true );
            }
            
            //  model_iterate_clause  ::=  ITERATE ( number ) [ UNTIL ( condition ) ]
            if (helper.isRule( rulesNodes.get( index ), "model_iterate_clause" ))
            {
                List<ParseNode> modelIterateNodes = helper.getOrderedChildren( rulesNodes.get( index ) );
                index++;
                // Positions follow ITERATE ( number ) UNTIL ( condition ): ITERATE is 0, the
                // number 2, UNTIL 4 and the condition 6. The number is stored as the node's text.
                rulesClause.setIterateNumber( helper.getContent( modelIterateNodes.get(2) ) );
                // More than five children means something follows ITERATE ( number ). Only an
                // UNTIL there gives a condition, built with the model as the creating object.
                if (modelIterateNodes.size() > 5)
                {
                    if (helper.isKeyword( modelIterateNodes.get(4), "UNTIL" ))
                    {
                        // 6 is the node in the until clause of the model_iterate_clause
                        rulesClause.setUntilCondition( creationContext.createFragment( modelIterateNodes.get(6), model ) );
                    }
                }
            }
        }
        //  model_rules_element  ::= "(" [ UPDATE | UPSERT [ ALL ] ] cell_assignment [ order_by_clause ] = expr ")"
        List<SQLFragment> expressionExprs = new ArrayList<SQLFragment>();
        // Rules are opened by '(', separated by ',' and closed by ')'. Example: ( c[1] = e1 , c[2]
        // = e2 ) reads '(' at 0, cell 1, '=' 2, expr 3, ',' 4, the second rule through 7, then
        // stops at ')' at 8 with two entries.
        while (!helper.isKeyword(rulesNodes.get(index), ")"))
        {
            if (!helper.isKeyword(rulesNodes.get(index), "(", ","))
                throw new SQLQueryException( "Failed to find expected '(' or ',' in model_rules_clause" );
            index++;
            ModelRulesCellAssignmentExpr cellAssignmentExpr = new ModelRulesCellAssignmentExpr(); 
            if (helper.isKeyword( rulesNodes.get( index ), "UPDATE" ))
            {
                index++;
                cellAssignmentExpr.setUpdate( true );
            }
            else if (helper.isKeyword( rulesNodes.get( index ), "UPSERT" ))
            {
                index++;
                cellAssignmentExpr.setUpsert( true );
                if (helper.isKeyword( rulesNodes.get( index ), "ALL" ))
                {
                    index++;
                    cellAssignmentExpr.setAll( true );
                }
            }
            // The cell assignment gets no creating object, unlike the order by and the expr, which
            // receive cellAssignmentExpr.
            SQLFragment modelRulesCellAssignment = creationContext.createFragment( rulesNodes.get( index ), null );            
            index++;
            cellAssignmentExpr.setModelRulesCellAssignment( modelRulesCellAssignment );
            // Any token other than '=' is taken as an order by clause. The '=' assumed to follow
            // it is skipped without checking.
            if (helper.isKeyword(rulesNodes.get( index ), "="))
            {
                index++;
            }
            else
            {
                // it's an order_by_clause
                SQLFragment order_by_clause = creationContext.createFragment( rulesNodes.get( index ), cellAssignmentExpr );
                if (null == order_by_clause)
                    throw new SQLQueryException( "Failed to find expected order_by_clause in model_rules_clause" );
                cellAssignmentExpr.setOrderBy( order_by_clause );
                index+=2; //order_by_clause =
            }
            SQLFragment expr = creationContext.createFragment( rulesNodes.get( index ), cellAssignmentExpr );
            if (null==expr) 
                throw new SQLQueryException( "Failed to find expected expr in model_rules_clause" );
            index++;  // expr
            cellAssignmentExpr.setExpr( expr );

            expressionExprs.add( cellAssignmentExpr );
        }
        // If ')' comes straight after the header, the clause still gets an empty ExpressionList.
        rulesClause.setCellAssignmentExprs( 
            new ExpressionList( expressionExprs.toArray( new SQLFragment[expressionExprs.size()] ) ) );
        model.setModelRulesClause( rulesClause );
    }
}
