/*
 * Builds a SimpleSQLFragment holding the source text of literal-like parse nodes: literal rules,
 * leaf keywords such as ROWNUM or SYSDATE, some leaf identifiers, quoted or numeric leaf tokens,
 * and bind variables. Any other node gives null, so another factory can handle it. A bind variable
 * in a query whose parent is a Relation also records a clause exception on the query builder, but
 * its fragment is still returned.
 */
package oracle.javatools.db.ora.sql;

import java.util.List;

import oracle.dbtools.parser.ParseNode;
import oracle.javatools.db.Relation;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryClauseException;
import oracle.javatools.db.sql.SQLQueryException;
import oracle.javatools.db.sql.SimpleSQLFragment;

public class LiteralBuilder extends ExpressionFactory
  {

    @Override
    public SQLFragment createFragment(ExpressionContext ctxt, 
        ParseNode expressionNode) throws SQLQueryException
      {
        SimpleSQLFragment f = null;
        OracleSQLQueryBuilderHelper helper = ctxt.getHelper();
      if (helper.isRule(expressionNode, "literal"))
        {
          // Some literal from a query.
          String text = helper.getContent(expressionNode);
          // Text of a literal rule is kept exactly as written.
          f = new SimpleSQLFragment(text);
        }
      else if (helper.isLeaf(expressionNode))
        {
          if (helper.isKeyword(expressionNode, "ROWNUM", "ROWID", "USER",
              "LEVEL", "SYSDATE", "CURRENT_DATE", "CURRENT_TIMESTAMP",
              "LOCALTIMESTAMP", "SYSTIMESTAMP", "BINARY_FLOAT_NAN",
              "BINARY_FLOAT_INFINITY", "BINARY_DOUBLE_NAN",
              "BINARY_DOUBLE_INFINITY", "null"))
            {
              // Upper-casing normalises these pseudo-columns and constants, so "sysdate" becomes
              // "SYSDATE" and "null" becomes "NULL".
              String text = helper.getContent(expressionNode).toUpperCase();
              f = new SimpleSQLFragment(text);
            }
          else if ((helper.isRule(expressionNode, "identifier") && !helper.isRule(expressionNode, "column")) ||
              (helper.isRule(expressionNode, "identifier") && helper.isRule(expressionNode, "column")
                    && ctxt.getQueryContext() instanceof String && "MAKE_REF"
                        .equalsIgnoreCase((String) ctxt.getQueryContext())))
            {
              // This is a literal of some kind. Just add it and return.
              String text = helper.getContent(expressionNode);
              // Reached for identifiers that are not columns, or for column identifiers when the
              // query context is the string MAKE_REF in any case. Other column identifiers fall to
              // the next branch.
              f = new SimpleSQLFragment(text);
            }
          else
            {
              String text = helper.getContent(expressionNode);
              // Only text that starts with a quote or a digit, such as 'abc' or 42, is taken as a
              // literal; any other leaf gives null.
              if (text != null && (text.startsWith("'") || Character
                  .isDigit(text.charAt(0))))
                {
                  f = new SimpleSQLFragment(text);
                }
            }
        }
      else if (helper.isRule(expressionNode, "bind_var"))
        {
          // Some host/bind variable.
          List<ParseNode> nodes =
              helper.getOrderedChildren(expressionNode);
          // Only the exact shape ":" followed by an identifier, such as :empno, is accepted; any
          // other bind_var shape gives null.
          if (nodes.size() == 2 && helper.isKeyword(nodes.get(0), ":")
              && helper.isRule(nodes.get(1), "identifier"))
            {
              String text = helper.getContent(expressionNode);
              f = new SimpleSQLFragment(text);
              if (ctxt.getQuery().getParent() instanceof Relation && text.startsWith(
                  ":"))
                {
                  // The problem is reported through the builder instead of being thrown, so
                  // parsing continues.
                  ctxt.getQueryBuilder().addClauseException(
                      new SQLQueryClauseException(f, APIBundle.format(
                          "SQL_BIND_VAR", new Object[]
                            { text })));
                }

            }

        }
      // A null return means this factory does not handle the node.
      return f;
      }
  }
