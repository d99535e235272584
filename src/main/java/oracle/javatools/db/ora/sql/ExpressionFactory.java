package oracle.javatools.db.ora.sql;

import oracle.dbtools.parser.ParseNode;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryException;

/**
 * Subclasses turn one kind of parse rule into a fragment and return null for rules they do not
 * handle, so the caller can try another factory.
 */
public abstract class ExpressionFactory implements Keywords, ParserRules
  {
    /**
     * Convert a parse node into an SQL fragment. <CODE>ctxt</CODE> provides
     * the scope used when parsing the contents of the fragment.
     * 
     * @param expressionNode the parse node representing the expression
     * @param ctxt provided context
     * @return a perhaps new fragment for <CODE>expressionNode</CODE> (will be
     * <CODE>null</CODE> if this factory cannot parse the rule)
     */
    public abstract SQLFragment createFragment(ExpressionContext ctxt, ParseNode expressionNode)
          throws SQLQueryException;
  }
