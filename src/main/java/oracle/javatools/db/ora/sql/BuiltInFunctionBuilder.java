/*
 * Turns function-call parse nodes into function fragments, building nothing unless the leading
 * name resolves to a built-in in the provider's descriptor. XML function rules bracketed by
 * parentheses go to createXMLFunction, which splits the bracketed contents into arguments using
 * createXMLargs, hasExpr and createStringFragment. Function expressions and JSON conditions pass
 * through special handling for CAST, TRIM, DISTINCT/ALL and TRANSLATE ... USING before
 * ExpressionContext.createFunction builds the usage. createMultiset is shared by the MULTISET
 * operand of CAST.
 */
package oracle.javatools.db.ora.sql;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.parser.ParseNode;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.sql.BuiltInFunction;
import oracle.javatools.db.sql.Function;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryCancelledException;
import oracle.javatools.db.sql.SQLQueryException;
import oracle.javatools.db.sql.SimpleSQLFragment;
import oracle.javatools.db.sql.XMLFunctionUsage;

/**
 * Builds any kind of builtin function usage. It does not create the Function itself
 * (the ExpressionContext does that) but instead uses the function name to look up the
 * function in the DBObjectProvider's descriptor and has the ExpressionContext build its
 * argument list.
 * 
 */
public class BuiltInFunctionBuilder extends ExpressionFactory {

    @Override
    public SQLFragment createFragment(final ExpressionContext context, final ParseNode node) throws SQLQueryException {
        SQLFragment func = null;
        final OracleSQLQueryBuilderHelper helper = context.getHelper();
        final List<ParseNode> children = helper.getOrderedChildren(node);
        final DBObjectProvider objectProvider = context.getProvider();
        // The name comes from the first child, mapped through the provider's internal name, and
        // the first built-in the descriptor lists under it is used.
        String fname = objectProvider.getInternalName(helper.getContent(children.get(0)));
        BuiltInFunction bif = null;
        Iterator iterator = objectProvider.getDescriptor().listBuiltInFunctions(fname).iterator();
        if (iterator.hasNext()) {
            bif = (BuiltInFunction) iterator.next();
        }
        // do not attempt to create a function if the name is not in the db
	if (bif != null) {
	    // check for the XML builtin functions here
	    if (helper.isRule(node, "XML_function", "xmlexists", "xmltable", "xmlagg")
		&& helper.isKeyword(children.get(1), "(")
		&& helper.isKeyword(children.get(children.size() - 1), ")")) {
		func = createXMLFunction(context, children, fname, bif);
	    } else {
		// A leading leaf child is required; otherwise func stays null and null is returned.
		if ((helper.isRule(node, "function_expression") ||
		     helper.isRule(node, "JSON_exists_condition") ||
		     helper.isRule(node, "JSON_textcontains_condition")) &&
		    helper.isLeaf(children.get(0))) {
		    if (null == bif) {
			if (helper.isKeyword(children.get(0), "MULTISET")) {
			    func = createMultiset(children.get(2), context);
			}
		    } else {
			String analytic = null;
			boolean outer = false;
			// For CAST the third child is the operand, or, after a MULTISET keyword, the second
			// ordered child of the fourth child. The datatype child's raw text is kept as a plain
			// fragment, giving the arguments {operand, type}.
			if (helper.isRule(node, "cast")) {
			    final SQLFragment operand;
			    if (helper.isKeyword(children.get(2), "MULTISET")) {
				operand = createMultiset(helper.getOrderedChildren(children.get(3)).get(1), context);
				
			    } else {
				operand = context.createFragment(children.get(2), context.getCreating());
			    }
			    final String typeName = helper.getContent(helper.getRuleNode(children, "datatype"));
			    final SQLFragment typeFragment = new SimpleSQLFragment(typeName);
			    func = context.createFunction(fname, bif, null, false, 
				new SQLFragment[]{operand, typeFragment});
			} else {
			    // TRIM: LEADING switches to the first LTRIM built-in and TRAILING to the first
			    // RTRIM built-in. BOTH only renames. bif keeps its earlier value if the descriptor
			    // lists no replacement.
			    if (helper.isRule(node, "trim")) {
				if (helper.getKeywordIndex(children, new String[] {"LEADING"}) != -1) {
				    fname = "LEADING";
				    Iterator trimIterator = context.getProvider().getDescriptor().listBuiltInFunctions("LTRIM").iterator();
				    if (trimIterator.hasNext()) {
					bif = (BuiltInFunction) trimIterator.next();
				    }
				} else if (helper.getKeywordIndex(children, new String[] {"TRAILING"}) != -1) {
				    fname = "TRAILING";
				    Iterator trimIterator = context.getProvider().getDescriptor().listBuiltInFunctions("RTRIM").iterator();
				    if (trimIterator.hasNext()) {
					bif = (BuiltInFunction) trimIterator.next();
				    }
				} else if (helper.getKeywordIndex(children, new String[] {"BOTH"}) != -1) {
				    fname = "BOTH";
				}						
			    }
			    // The DISTINCT or ALL keyword text becomes the analytic qualifier, and outer is
			    // true only when DISTINCT appears among the children. For example, COUNT(DISTINCT
			    // x) gives "DISTINCT" and true, while COUNT(ALL x) gives "ALL" and false.
			    final int distinctionPosition = helper.
				getKeywordIndex(children, new String[]{"DISTINCT", "ALL"});
			    if (distinctionPosition != -1) {
				analytic = helper.getContent(children.get(
				    distinctionPosition));
				outer = helper.getKeywordIndex(children, 
				    new String[]{"DISTINCT"}) != -1;
			    }
			    final SQLFragment[] args;
			    // TRANSLATE ... USING takes the third child as the operand and the fifth child's
			    // text as the character set name.
			    if (helper.isRule(node, "translate_using")) {
				final SQLFragment operand = context.createFragment(children.get(2), context.getCreating());
				final String csName = helper.getContent(children.get(4));
				final SQLFragment csFragment = new SimpleSQLFragment(csName);
				args = new SQLFragment[]{operand, csFragment};
			    } else {
				// Every other function has its arguments built by the context from the built-in's
				// name and the whole node.
				args = context.getArgList(bif.getName(), node);
			    }
			    func = context.createFunction(fname, bif, analytic, outer, args);
			}
		    }
		}
	    }
	}
        return func;
    }

    /**
     * Wraps the operand in a MULTISET function and sets its return type.
     */
    private SQLFragment createMultiset(final ParseNode arg, final ExpressionContext context) throws SQLQueryException {
	final SQLFragment operand = context.createFragment(arg, context.getCreating(), context.getQueryContext());
	final Function mset = new Function("MULTISET", new SQLFragment[]{operand});
	// The query builder assigns the return type after the Function exists with its single operand.
	context.getQueryBuilder().setFunctionReturnTypeID(mset);
	return mset;
    }

    private SQLFragment createXMLFunction(final ExpressionContext context, final List<ParseNode> children,
					  String fname, final BuiltInFunction bif) throws SQLQueryException {
	// The sublist drops the name and opening bracket at indices 0 and 1, as well as the closing
	// bracket.
	final List<SQLFragment> args = createXMLargs(context, children.subList(2, children.size() - 1));
	final SQLFragment[] argArray = args.toArray(new SQLFragment[args.size()]);
	final XMLFunctionUsage xfu = new XMLFunctionUsage();
	// The object ID is looked up from the built-in's own name, not from fname.
	xfu.setObjectID(context.findIdForFunctionString(bif.getName()));
	xfu.setArguments(argArray);
	return xfu;
    }

    /**
     * plain text is just collected, and then when an expression is found (or at the end)
     * the collected text is emitted as one fragment.
     */
    private List<SQLFragment> createXMLargs(final ExpressionContext context, final List<ParseNode> orderedChildren) throws SQLQueryException {
	final List<SQLFragment> result = new ArrayList<SQLFragment>();
	List<ParseNode> buffer = new ArrayList<ParseNode>();
	final OracleSQLQueryBuilderHelper helper = context.getHelper();
	for (final ParseNode child : orderedChildren) {
	    helper.getContent(child);
	    // hasExpr searches the whole subtree, so a child counts as an expression even if its expr
	    // is nested deep inside.
	    if (hasExpr(child, context)) {
		if (buffer.size() > 0) {
		    result.add(createStringFragment(buffer, context));
		    buffer = new ArrayList<ParseNode>();
		}
		// A direct expr child is converted normally. If conversion fails, its raw text is kept as
		// a plain fragment instead, but cancellation is rethrown so that it still stops the build.
		if (helper.isRule(child, "expr")) {
		    try {
			result.add(context.createFragment(child, context.getCreating()));
		    } catch (SQLQueryCancelledException ex) {
			throw ex;
		    } catch (SQLQueryException ex) {
			result.add(new SimpleSQLFragment(helper.getContent(child)));
		    }

		} else {
		    // Non-expr children that contain an expr are flattened recursively, so their pieces
		    // join the same list in source order.
		    result.addAll(createXMLargs(context, helper.getOrderedChildren(child)));
		}
	    } else {
		// Text without an expr is buffered, so children A B expr C yield the fragments "A B", the
		// expr fragment and "C".
		buffer.add(child);
	    }
	}
	// Trailing text after the last expression is flushed as a final fragment.
	if (buffer.size() > 0) {
	    result.add(createStringFragment(buffer, context));
	}
	return result;
    }

    private SQLFragment createStringFragment(final List<ParseNode> orderedChildren, final ExpressionContext context) {
	final StringBuilder sb = new StringBuilder();
	final OracleSQLQueryBuilderHelper helper = context.getHelper();
	// Pieces are joined with single spaces, so the original spacing between tokens is not
	// preserved.
	for (int i = 0; i < orderedChildren.size(); i++) {
	    if (i > 0) {
		sb.append(" ");
	    }
	    sb.append(helper.getContent(orderedChildren.get(i)));
	}
	return new SimpleSQLFragment(sb.toString());
    }

    /**
     * Depth-first search that stops at the first expr found; a leaf counts only if it is itself an
     * expr.
     */
    private boolean hasExpr(final ParseNode node, final ExpressionContext context) {
	boolean hasIt = false;
	final OracleSQLQueryBuilderHelper helper = context.getHelper();
	if (helper.isRule(node, "expr")) {
	    hasIt = true;
	} else {
	    if (!helper.isLeaf(node)) {
		for (final ParseNode child : helper.getOrderedChildren(node)) {
		    if (hasExpr(child, context)) {
			hasIt = true;
			break;
		    }
		}
	    }
	}
	return hasIt;
    }
}
