package oracle.javatools.db.sql;

/**
 * Builds a {@link SQLQuery} from SQL text, and checks queries by building them. A builder works
 * for one provider, whose objects the query's names resolve to.
 */
public interface SQLQueryBuilder
{
  /**
   * Builds a new query from SQL text; it is then returned by {@link #getSQLQuery()}.
   * @param sql the SQL text of the query
   * @throws SQLQueryException if the text cannot be built into a query
   */
  void buildQuery(String sql) throws SQLQueryException;

  /**
   * Builds the given query again from its SQL text, so checking that the text is a valid query
   * for the provider. The built query is then returned by {@link #getSQLQuery()}; the given query
   * is not changed.
   * @param query the query to build
   * @throws SQLQueryException if the query cannot be built
   */
  void buildQuery(SQLQuery query) throws SQLQueryException;

  /**
   * @return the query this builder works on, or null
   */
  SQLQuery getSQLQuery();

  /**
   * Makes the owner's query non-declarative, keeping its SQL text as the query string.
   * @param owner the query owner
   */
  void ensureQueryNonDeclarative(SQLQueryOwner owner);

  /**
   * @return true if this builder parses the SQL dialect of its provider's database
   */
  boolean matchesProvider();
}
