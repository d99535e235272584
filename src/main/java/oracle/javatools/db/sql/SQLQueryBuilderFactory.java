package oracle.javatools.db.sql;

import java.util.logging.Level;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.DatabaseDescriptor;
import oracle.javatools.db.Relation;
import oracle.javatools.db.Schema;
import oracle.javatools.db.plsql.PlSqlToken;
import oracle.javatools.db.plsql.PlSqlTokenizer;
import oracle.javatools.db.property.DerivedPropertyBuilder;
import oracle.javatools.db.token.Token;

/**
 * Creates the {@link SQLQueryBuilder}s of a kind of database; each database descriptor has one.
 * This base factory creates builders that cannot parse SQL: they keep query text as it is, work
 * on declarative queries, and recognise only plain column names as expressions. A database whose SQL can be parsed has a subclass that
 * creates its own builders in {@link #createBuilderImpl}.
 */
public class SQLQueryBuilderFactory
{
  /**
   * Creates a builder for the provider, using its default schema for unqualified names.
   * @param provider the provider
   * @return the builder, or null if the provider's database has no builder factory
   */
  public static SQLQueryBuilder createBuilder(DBObjectProvider provider)
  {
    SQLQueryBuilderFactory factory = getFactory(provider);
    return factory == null ? null : factory.createSQLQueryBuilder(provider);
  }

  /**
   * Creates a builder for the provider.
   * @param provider the provider
   * @param defaultSchema the schema of unqualified names
   * @return the builder, or null if the provider's database has no builder factory
   */
  public static SQLQueryBuilder createBuilder(DBObjectProvider provider, Schema defaultSchema)
  {
    SQLQueryBuilderFactory factory = getFactory(provider);
    return factory == null ? null : factory.createBuilderImpl(provider, defaultSchema);
  }

  /**
   * Returns a builder working on the given query: the query's own derived property builder if it
   * is a query builder of this provider working on that query, otherwise a new builder for the
   * provider (with the query's schema as default schema) set to work on the query.
   * @param query the query
   * @param provider the provider
   * @return the builder, or null if the provider's database has no builder factory
   */
  public static SQLQueryBuilder findOrCreateBuilder(SQLQuery query, DBObjectProvider provider)
  {
    // The query's own builder is reused only when it already works on this very query and this
    // provider. A builder of another provider would resolve names against the wrong objects.
    DerivedPropertyBuilder derived = query.getDerivedPropertyBuilder();
    if (derived instanceof AbstractSQLQueryBuilder)
    {
      AbstractSQLQueryBuilder found = (AbstractSQLQueryBuilder) derived;
      if (found.getSQLQuery() == query && found.getProvider() == provider)
      {
        return found;
      }
    }
    // A query with no schema gets the provider's default schema through createBuilder(provider).
    Schema schema = DBUtil.getSchema(query);
    SQLQueryBuilder builder = (schema == null) ? createBuilder(provider) : createBuilder(provider, schema);
    // Only an AbstractSQLQueryBuilder can be pointed at the query. A builder of any other kind is
    // returned as created.
    if (builder instanceof AbstractSQLQueryBuilder)
    {
      ((AbstractSQLQueryBuilder) builder).setSQLQuery(query);
    }
    return builder;
  }

  private static SQLQueryBuilderFactory getFactory(DBObjectProvider provider)
  {
    // A null provider or descriptor gives no factory, so the static create methods return null
    // rather than throwing.
    DatabaseDescriptor descriptor = provider == null ? null : provider.getDescriptor();
    return descriptor == null ? null : descriptor.getSQLQueryBuilderFactory();
  }

  /**
   * Creates a builder for the provider, using its default schema for unqualified names.
   * @param provider the provider
   * @return the builder
   */
  public SQLQueryBuilder createSQLQueryBuilder(DBObjectProvider provider)
  {
    Schema schema = null;
    try
    {
      // If the default schema cannot be got, the failure is logged at FINE only and the builder is
      // made with a null default schema.
      schema = provider.getDefaultSchema();
    }
    catch (DBException e)
    {
      DBLog.getLogger(this).log(Level.FINE, "No default schema for a query builder", e);
    }
    return createBuilderImpl(provider, schema);
  }

  /**
   * Creates a builder. The base creates a builder that does not parse SQL.
   * @param provider the provider
   * @param defaultSchema the schema of unqualified names, may be null
   * @return the builder
   */
  protected SQLQueryBuilder createBuilderImpl(DBObjectProvider provider, Schema defaultSchema)
  {
    return new QueryTextBuilder(provider, defaultSchema);
  }

  /**
   * The builder of databases without a SQL parser: building from text keeps the text as a
   * non-declarative query. Of expressions it recognises only a plain column name, as a usage of
   * that column of one of the query's relations.
   */
  private static final class QueryTextBuilder extends AbstractSQLQueryBuilder
  {
    QueryTextBuilder(DBObjectProvider provider, Schema defaultSchema)
    {
      super(provider, defaultSchema);
    }

    /**
     * This builder parses no dialect.
     */
    @Override
    public boolean matchesProvider()
    {
      return false;
    }

    @Override
    protected void buildQueryImpl(String queryText, SQLQuery query, SQLQueryOwner owner)
    {
      // The text is kept exactly as given and the owner is not used. Nothing is checked, so this
      // build never throws.
      query.setQueryString(queryText);
      query.setDeclarative(false);
    }

    /**
     * @return a usage of the named column when the text is just the name of a column of one of
     *   the query's relations, otherwise null
     */
    @Override
    protected SQLFragment parseSelectExpression(String fragment, SelectObject creating)
    {
      return findColumn(fragment);
    }

    /**
     * Conditions cannot be parsed without a parser.
     * @return null
     */
    @Override
    protected SQLFragment parseWhereExpression(String fragment, WhereObject where)
    {
      return null;
    }

    private ColumnUsage findColumn(String text)
    {
      // Leading non-code tokens are skipped, so the name is found after any whitespace or
      // comments.
      PlSqlToken tok = PlSqlTokenizer.tokenize(text);
      if (!tok.isCode())
      {
        tok = tok.getNextCodeToken();
      }
      // Only a plain or double-quoted identifier can name a column. Empty text or text with no
      // code tokens gives null.
      if (tok == null || tok.isEndMarker() || !(tok.getType() == Token.Type.ALPHANUMERIC || tok.getType() == Token.Type.DOUBLE_QUOTED_STRING))
      {
        return null;
      }
      // Any further code token means the text is more than one name, as in "T.COL" or "COL + 1",
      // so it is not recognised.
      PlSqlToken next = tok.getNextCodeToken();
      if (next != null && !next.isEndMarker())
      {
        return null;
      }
      // The name as written is converted to the provider's internal form before the relations'
      // columns are searched.
      String name = getProvider().getInternalName(tok.getSource());
      SQLQuery query = getSQLQuery();
      if (query != null)
      {
        // FROM objects are searched in order, and the first relation with a column of that name
        // wins. FROM expressions that are not relation usages are skipped.
        for (FromObject from : query.getFromObjects())
        {
          if (from.getExpression() instanceof RelationUsage)
          {
            Relation relation = ((RelationUsage) from.getExpression()).getRelation();
            Column col = relation == null ? null : relation.getColumn(name);
            if (col != null)
            {
              // The usage holds the column by ID, so the column is given one first.
              ColumnUsage usage = new ColumnUsage(ensureID(col));
              usage.setProvider(getProvider());
              return usage;
            }
          }
        }
      }
      return null;
    }
  }
}
