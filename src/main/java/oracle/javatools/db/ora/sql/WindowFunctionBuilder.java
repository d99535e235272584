/*
 * Builds a WindowFunction fragment from an "analytic_function" parse node, and returns null for
 * any other node or when no built-in function has the parsed name. createFragment resolves the
 * name against the provider's built-in functions and reads a DISTINCT or ALL keyword. It then
 * finds the WITHIN, FROM, NULLS and OVER keywords and any over_clause node among the children, and
 * passes each to a helper that sets further properties on the same WindowFunction. The OVER
 * helpers pick out the partition, order-by and windowing clauses, and buildBounds walks the
 * windowing clause token by token to make one or two bounds.
 */
package oracle.javatools.db.ora.sql;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.parser.ParseNode;
import oracle.javatools.db.sql.BuiltInFunction;
import oracle.javatools.db.sql.ExpressionList;
import oracle.javatools.db.sql.OrderByObject;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryException;
import oracle.javatools.db.sql.WindowFunction;
import oracle.javatools.db.sql.WindowFunction.BoundType;
import oracle.javatools.db.sql.WindowFunction.ClauseType;
import oracle.javatools.db.sql.WindowFunction.FromPolicy;
import oracle.javatools.db.sql.WindowFunction.NullPolicy;
import oracle.javatools.db.sql.WindowFunction.WindowFunctionBound;

public class WindowFunctionBuilder extends ExpressionFactory
{

	@Override
	public SQLFragment createFragment( ExpressionContext context, ParseNode cc ) throws SQLQueryException
	{
		SQLFragment result = null;
		OracleSQLQueryBuilderHelper helper = context.getHelper();

		// Any other rule leaves result null, so this factory produces no fragment for the node.
		if ( helper.isRule( cc, "analytic_function" ) )
		{
			List<ParseNode> children = helper.getOrderedChildren( cc );
			// For count, the argument list is taken from the count node itself
			// and its nested children replace the top level children.
			ParseNode arglist = cc;
			String fname = helper.getContent( children.get( 0 ) ).toUpperCase();
			if ( helper.isRule( children.get( 0 ), "count" ) )
			{
				arglist = children.get( 0 );

				// Collapse anything inside count to get arg list
				List<ParseNode> toIterate = new ArrayList<>( children );
				List<ParseNode> replacementChildren = new ArrayList<>();

				// Each node taken from toIterate contributes its own ordered children, and those
				// children are not queued again, so exactly one level is flattened. For example,
				// [count, OVER-node] becomes count's children followed by the OVER node's
				// children.
				while ( !toIterate.isEmpty() )
				{
					ParseNode current = toIterate.remove( 0 );
					replacementChildren.addAll( helper.getOrderedChildren( current ) );
				}
				children.clear();
				children.addAll( replacementChildren );

				// The name is read again because the first child is now the first token inside the
				// count node.
				fname = helper.getContent( children.get( 0 ) ).toUpperCase();
			}

			boolean anyAggregate = false;
			BuiltInFunction bfi = null;
			// Every overload of the name is scanned: the first one supplies the function name, and
			// the grouping flag is set when any overload is aggregate.
			List<BuiltInFunction> overloads = (List<BuiltInFunction>) (List) context.getProvider().getDescriptor().listBuiltInFunctions( fname );
			for ( BuiltInFunction overload : overloads )
			{
				if ( bfi == null )
				{
					bfi = overload;
				}
				if ( overload.isAggregate() )
				{
					anyAggregate = true;
				}
			}
			// With no built-in function of this name, result stays null even though the rule
			// matched.
			if ( bfi != null )
			{
				WindowFunction wf = new WindowFunction();
				wf.setFunction( bfi.getName() );
				wf.setGrouping( anyAggregate );
				// At least three children are required here. A DISTINCT or ALL keyword in the
				// third child forces grouping on, and its text is kept exactly as written.
				if ( helper.isKeyword( children.get( 2 ), "DISTINCT" ) )
				{
					wf.setGrouping( true );
					wf.setDistinct( true );
					wf.setDistinctSource( helper.getContent( children.get( 2 ) ) );
				}
				else
				{
					if ( helper.isKeyword( children.get( 2 ), "ALL" ) )
					{
						wf.setGrouping( true );
						wf.setDistinct( false );
						wf.setDistinctSource( helper.getContent( children.get( 2 ) ) );
					}
				}
				wf.setArguments( context.getArgList( wf, arglist ) );

				// capture within group before nulls
				int withingroupIndex = helper.getKeywordIndex( children, "WITHIN" );
				if ( withingroupIndex >= 0 )
				{
					processWithinGroup( children, withingroupIndex, wf, context );
				}

				int fromIndex = helper.getKeywordIndex( children, "FROM" );
				if ( fromIndex >= 0 )
				{
					processFrom( children, fromIndex, wf, context );
				}
				int nullsIndex = helper.getKeywordIndex( children, "NULLS" );
				if ( nullsIndex >= 0 )
				{
					// RESPECT or IGNORE stands one position before NULLS, so the index is moved
					// back by one.
					processNulls( children, nullsIndex - 1, wf, context );
				}
				int overIndex = helper.getKeywordIndex( children, "OVER" );
				if ( overIndex >= 0 )
				{
					// Start two positions after OVER, skipping OVER and the token that follows it.
					processOver( children, overIndex + 2, wf, context );
				}
				// This handles the form where OVER is wrapped in its own over_clause node, whose
				// children are parsed from index 2 in the same way.
				int overIndex2 = helper.getRuleIndex( children, "over_clause" );
				if ( overIndex2 >= 0 )
				{
					processOver( children.get( overIndex2 ), wf, context );
				}
				result = wf;
			}
		}
		return result;
	}

	private void processOver( ParseNode pn, WindowFunction wf, ExpressionContext context ) throws SQLQueryException
	{
		List<ParseNode> children = context.getHelper().getOrderedChildren( pn );
		processOver( children, 2, wf, context );
	}

	/**
	 * start must point at the first clause inside the OVER. If that child is not an
	 * analytic_clause or query_partition_clause node, nothing is set.
	 */
	private void processOver( List<ParseNode> children, int start, WindowFunction wf, ExpressionContext context )
		throws SQLQueryException
	{
		ParseNode windowingClause = null;
		int index = start;
		OracleSQLQueryBuilderHelper helper = context.getHelper();
		if ( helper.isRule( children.get( index ), "analytic_clause", "query_partition_clause" ) )
		{
			ParseNode aggregateClause = null;
			ParseNode orderBy = null;

			if ( helper.isRule( children.get( index ), "query_partition_clause" ) )
			{
				aggregateClause = children.get( index );
			}
			else
			if ( helper.isRule( children.get( index ), "order_by_clause" ) )
			{
				orderBy = children.get( index );
			}
			else
			if ( helper.isRule( children.get( index ), "windowing_clause" ) )
			{
				windowingClause = children.get( index );
			}
			else
			{
				// An analytic_clause is searched one level down. If a clause kind appears more
				// than once, the last one wins.
				List<ParseNode> ig = helper.getOrderedChildren( children.get( index ) );
				for ( ParseNode child : ig )
				{
					if ( helper.isRule( child, "query_partition_clause" ) )
					{
						aggregateClause = child;
					}
					else if ( helper.isRule( child, "order_by_clause" ) )
					{
						orderBy = child;
					}
					else if ( helper.isRule( child, "windowing_clause" ) )
					{
						windowingClause = child;
					}
				}
			}
			if ( aggregateClause != null )
			{
				processQueryPartitionClause( wf, aggregateClause, context );
			}

			if ( orderBy != null )
			{
				processOrderBy( wf, orderBy, context );
			}
			index++;
		}
		if ( windowingClause != null )
		{
			buildBounds( windowingClause, wf, context );
		}
	}


	private void processQueryPartitionClause( WindowFunction wf, ParseNode pn, ExpressionContext context )
		throws SQLQueryException
	{
		// The context is expected to build an ExpressionList for the clause, and its arguments
		// become the partition expressions.
		ExpressionList el = (ExpressionList) context.createFragment( pn, wf );
		wf.setPartitionBy( el.getArguments() );
	}

	private void processOrderBy( WindowFunction wf, ParseNode pn, ExpressionContext context )
		throws SQLQueryException
	{
		ExpressionList el = (ExpressionList) context.createFragment( pn, wf );
		SQLFragment[] args = el.getArguments();
		OrderByObject[] obar = new OrderByObject[args.length];
		for ( int i=0; i < args.length; i++)
		{
			// Each order-by argument is cast, so every element must already be an OrderByObject.
			obar[i] = (OrderByObject) args[i];
		}
		wf.setOrderBy( obar );
	}


	/**
	 * Example, ROWS BETWEEN UNBOUNDED PRECEDING AND CURRENT ROW: child 0 sets ROWS, child 1
	 * BETWEEN gives two bounds, the first bound is UNBOUNDED PRECEDING and index goes to 4, "and"
	 * moves it to 5, and the second bound is CURRENT ROW with index at 7.
	 */
	private void buildBounds( ParseNode pn, WindowFunction wf, ExpressionContext context ) throws SQLQueryException
	{
		WindowFunctionBound[] bounds = null;
		OracleSQLQueryBuilderHelper helper = context.getHelper();
		List<ParseNode> children = helper.getOrderedChildren( pn );
		int index = 0;
		if ( helper.isKeyword( children.get( index ), "ROWS" ) )
		{
			wf.setClauseType( ClauseType.ROWS );
		}
		else
		if ( helper.isKeyword( children.get( index ), "RANGE" ) )
		{
			wf.setClauseType( ClauseType.RANGE );
		}
		// The first token is skipped even when it is neither ROWS nor RANGE, and in that case the
		// clause type is left unchanged.
		index++;
		int boundcount = 1;
		if ( helper.isKeyword( children.get( index ), "BETWEEN" ) )
		{
			boundcount = 2;
			index++;
		}
		bounds = new WindowFunctionBound[ boundcount ];
		for ( int j=0; j < boundcount; j++ )
		{
			bounds[j] = new WindowFunctionBound();
			if ( helper.isKeyword( children.get( index ), "UNBOUNDED" ) &&
				helper.isKeyword( children.get( index+1 ), "PRECEDING" ) )
			{
				index = index + 2;
				bounds[j].setBoundType( BoundType.PRECEDING );
			}
			else
			if ( helper.isKeyword( children.get( index ), "UNBOUNDED" ) &&
				helper.isKeyword( children.get( index+1 ), "FOLLOWING" ) )
			{
				index = index + 2;
				bounds[j].setBoundType( BoundType.FOLLOWING );
			}
			else
			if ( helper.isKeyword( children.get( index ), "CURRENT" ) &&
				helper.isKeyword( children.get( index+1 ), "ROW" ) )
			{
				index = index + 2;
				bounds[j].setBoundType( BoundType.CURRENT_ROW );
			}
			else
			{
				// For an expression bound such as 3 PRECEDING, the expression becomes a fragment
				// and the following keyword sets the direction. Both tokens are consumed even if
				// the keyword matches neither direction.
				SQLFragment expr = context.createFragment( children.get( index ), wf );
				bounds[j].setBoundExpr( new SQLFragment[] { expr } );
				index++;

				if ( helper.isKeyword( children.get( index ), "PRECEDING" ) )
				{
					bounds[j].setBoundType( BoundType.PRECEDING );
				}
				else if ( helper.isKeyword( children.get( index ), "FOLLOWING" ) )
				{
					bounds[j].setBoundType( BoundType.FOLLOWING );
				}
				index++;
			}
			// The size check is needed because the last bound may end the clause, with no "and"
			// after it.
			if ( index < children.size() )
			{
				if ( helper.isKeyword( children.get( index ), "and" ) )
				{
					index++;
				}
			}
		}
		wf.setBounds( bounds );
	}

	private void processWithinGroup( List<ParseNode> children, int withingroupIndex, WindowFunction wf, ExpressionContext context )
		throws SQLQueryException
	{
		// The order-by node is three positions after WITHIN, past WITHIN, GROUP and one more
		// token.
		processOrderBy( wf, children.get( withingroupIndex + 3 ), context );
	}

	private void processNulls( List<ParseNode> children, int nullsIndex, WindowFunction wf, ExpressionContext context )
	{
		OracleSQLQueryBuilderHelper helper = context.getHelper();
		if ( helper.isKeyword( children.get( nullsIndex ), "RESPECT" ) )
		{
			wf.setNullPolicy( NullPolicy.RESPECT );
		}
		else if ( helper.isKeyword( children.get( nullsIndex ), "IGNORE" ) )
		{
			wf.setNullPolicy( NullPolicy.IGNORE );
		}
	}

	private void processFrom( List<ParseNode> children, int fromIndex, WindowFunction wf, ExpressionContext context )
	{
		OracleSQLQueryBuilderHelper helper = context.getHelper();
		// fromIndex points to FROM. There should be either FIRST or LAST next.
		if ( helper.isKeyword( children.get( fromIndex + 1 ), "FIRST" ) )
		{
			wf.setFromPolicy( FromPolicy.FIRST );
		}
		else if ( helper.isKeyword( children.get( fromIndex + 1 ), "LAST" ) )
		{
			wf.setFromPolicy( FromPolicy.LAST );
		}
	}



}
