package oracle.javatools.db.sql;

import java.util.logging.Level;

import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Relation;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.resource.APIBundle;

/**
 * Parses standalone SQL expressions that belong to a relation, such as index expressions, check
 * conditions, virtual column expressions and default values. The expression is parsed as part of
 * a query on the relation, so that its column names resolve to the relation's columns.
 */
public final class SQLFragmentExpressionBuilder
{
  /**
   * The kinds of expression.
   */
  public enum ExpressionType
  {
    /** A value expression, parsed as a select item. */
    ITEM,
    /** A condition, parsed as a WHERE condition. */
    CONDITION;
  }

  private SQLFragmentExpressionBuilder()
  {
  }

  /**
   * Parses an expression in the scope of a relation.
   * @param provider the provider the relation belongs to
   * @param scope the relation whose columns the expression may use
   * @param type the kind of expression
   * @param expression the expression text
   * @return the expression, or null if the provider's database has no parser for expressions
   * @throws SQLQueryException if the text is empty or is not a valid expression
   */
  public static SQLFragment getExpressionOrFail(DBObjectProvider provider, Relation scope, ExpressionType type,
                                                String expression)
    throws SQLQueryException
  {
    // Blank text fails before any builder is made.
    if (expression == null || expression.trim().length() == 0)
    {
      throw new SQLQueryException(APIBundle.get("SQL_EMPTY_EXP"));
    }
    // A builder for the relation's schema when it has one, else one for the provider alone.
    SQLQueryBuilder b = (scope != null && scope.getSchema() != null)
      ? SQLQueryBuilderFactory.createBuilder(provider, scope.getSchema())
      : SQLQueryBuilderFactory.createBuilder(provider);
    // Only this kind of builder offers the expression parsing used below; any other kind gives
    // null rather than an error.
    if (!(b instanceof AbstractSQLQueryBuilder))
    {
      return null;
    }
    AbstractSQLQueryBuilder builder = (AbstractSQLQueryBuilder) b;
    SQLQuery query = new SQLQuery();
    // Declarative, so the query is held as clauses that the parsed expression can be attached to.
    query.setDeclarative(true);
    if (scope != null)
    {
      // the scope itself, not an object its ID may resolve to (none for a new relation)
      RelationUsage usage = new RelationUsage(TemporaryObjectID.createID(scope));
      usage.setProvider(provider);
      FromObject from = new FromObject(usage, null);
      // The FROM object gets an ID now, as column usages refer to their FROM object by ID.
      AbstractSQLFragment.ensureID(from);
      query.addFromObject(from);
    }
    // The query is handed over only after the FROM object is added, so the relation is in scope
    // when the expression is parsed.
    builder.setSQLQuery(query);
    SQLFragment result;
    // A condition is parsed into a WHERE clause and any other type into a select item, so column
    // names resolve against the relation either way.
    if (type == ExpressionType.CONDITION)
    {
      WhereObject where = new WhereObject();
      query.setWhereObject(where);
      result = builder.parseWhereExpression(expression, where);
    }
    else
    {
      SelectObject item = new SelectObject();
      query.addSelectObject(item);
      result = builder.parseSelectExpression(expression, item);
    }
    return result;
  }

  /**
   * Parses an expression in the scope of a relation, as {@link #getExpressionOrFail} does, but
   * logs a failure instead of raising it.
   * @return the expression, or null if it cannot be parsed
   */
  public static SQLFragment getExpression(DBObjectProvider provider, Relation scope, ExpressionType type,
                                          String expression)
  {
    try
    {
      return getExpressionOrFail(provider, scope, type, expression);
    }
    catch (SQLQueryException e)
    {
      // Logged only at FINE; callers see nothing but the null.
      DBLog.getLogger(SQLFragmentExpressionBuilder.class).log(Level.FINE,
        "Cannot parse expression " + expression + ": " + e.getMessage());
      return null;
    }
  }
}
