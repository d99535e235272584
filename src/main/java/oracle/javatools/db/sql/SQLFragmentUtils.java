package oracle.javatools.db.sql;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Relation;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.plsql.PlSqlToken;
import oracle.javatools.db.plsql.PlSqlTokenizer;
import oracle.javatools.db.token.Token;

/**
 * Helpers for working with SQL fragments and query text.
 */
public final class SQLFragmentUtils
{
  private SQLFragmentUtils()
  {
  }

  /**
   * Returns the select items that give a query's result columns: for a set operation, those of
   * its first query.
   * @param query the query, may be null
   * @return the select items; empty for no query
   */
  public static SelectObject[] getSelectObjects(SQLQuery query)
  {
    // Descends through nested set operations by their first argument, stopping when that argument
    // is not a query.
    while (query != null && query.getSetOperator() != null && query.getSetOperator().getArgumentCount() > 0 &&
           query.getSetOperator().getArguments()[0] instanceof SQLQuery)
    {
      query = (SQLQuery) query.getSetOperator().getArguments()[0];
    }
    return query == null ? new SelectObject[0] : query.getSelectObjects();
  }

  /**
   * Returns a query's select items with each "*" replaced by a select item for each column it
   * stands for: "T.*" by the columns of FROM object T, a plain "*" by the columns of every FROM
   * object in order. The columns of a relation (or of the relation a synonym leads to) become
   * column usages; the columns of a subquery become usages of its select items. Other select
   * items are returned as they are.
   * @param query the query
   * @return the select items, in order
   */
  public static List<SelectObject> expandStarColumns(SQLQuery query)
  {
    List<SelectObject> result = new ArrayList<SelectObject>();
    for (SelectObject so : getSelectObjects(query))
    {
      SQLFragment expr = so.getExpression();
      // Only a "*" column keyword is expanded; every other item is passed through unchanged.
      if (expr instanceof ColumnKeywordUsage && "*".equals(((ColumnKeywordUsage) expr).getColumnName()))
      {
        // A resolved FROM object stands for "T.*"; null stands for a plain "*".
        FromObject from = ((ColumnKeywordUsage) expr).resolveFromObject();
        if (from != null)
        {
          addColumnsOf(from, result);
        }
        else
        {
          // The item's parent is the query that holds it, which for a set operation is its first
          // query rather than the query passed in.
          for (FromObject fo : ((SQLQuery) so.getParent()).getFromObjects())
          {
            // WITH entries are not rows of the FROM clause, so their columns are left out.
            if (!fo.isWith())
            {
              addColumnsOf(fo, result);
            }
          }
        }
      }
      else
      {
        result.add(so);
      }
    }
    return result;
  }

  /**
   * Adds a select item for each column a FROM object yields.
   */
  private static void addColumnsOf(FromObject from, List<SelectObject> result)
  {
    SQLFragment expr = from.getExpression();
    if (expr instanceof SQLQuery)
    {
      // The subquery's own stars are expanded first, and each of its items becomes a usage tied to
      // this FROM object.
      for (SelectObject inner : expandStarColumns((SQLQuery) expr))
      {
        result.add(new SelectObject(new SelectObjectUsage(inner, from), null));
      }
      return;
    }
    Relation relation = null;
    DBObjectProvider provider = null;
    if (expr instanceof RelationUsage)
    {
      relation = ((RelationUsage) expr).getRelation();
      provider = ((RelationUsage) expr).findProvider();
    }
    else if (expr instanceof SynonymUsage)
    {
      SchemaObject target = ((SynonymUsage) expr).getReferencedObject();
      relation = target instanceof Relation ? (Relation) target : null;
      provider = ((SynonymUsage) expr).findProvider();
    }
    // Any other kind of expression, or a relation that cannot be found, adds no columns.
    if (relation != null)
    {
      if (provider != null && provider.getObjectFactory() != null)
      {
        // the columns of a view are derived from its query
        provider.getObjectFactory().ensureDerivedPropertyBuilder(relation, false);
      }
      for (Column col : relation.getColumns())
      {
        ColumnUsage usage = new ColumnUsage(col.getID());
        usage.setProvider(provider);
        // Each column is tied to the FROM object by ID, giving the FROM object one if it has none.
        usage.setFromObjectID(AbstractSQLFragment.ensureID(from));
        result.add(new SelectObject(usage, null));
      }
    }
  }

  /**
   * Lists the names of the bind variables (":name") in SQL text, each once, in order of first
   * use. String literals and comments are skipped.
   * @param sql the SQL text
   * @return the names, without the colon
   */
  public static Collection<String> listBindVariables(String sql)
  {
    // A LinkedHashSet keeps the first-use order and drops repeats, so ":a, :b, :a" gives a, b.
    Collection<String> binds = new LinkedHashSet<String>();
    if (sql != null)
    {
      // Working on tokens keeps colons inside string literals and comments from being read as
      // binds.
      for (PlSqlToken tok = PlSqlTokenizer.tokenize(sql); tok != null && !tok.isEndMarker(); tok = tok.getNextToken())
      {
        if (tok.matches(":"))
        {
          PlSqlToken next = tok.getNextToken();
          if (next != null && next.getType() == Token.Type.ALPHANUMERIC)
          {
            binds.add(next.getSource());
            // The name token is skipped so it is not examined again; a colon followed by any other
            // kind of token is ignored.
            tok = next;
          }
        }
      }
    }
    return binds;
  }
}
