package oracle.javatools.db.sql;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.property.DerivedPropertyBuilder;
import oracle.javatools.util.Tuple;

/**
 * The base of query builders. A builder works on one query at a time ({@link #getSQLQuery()}):
 * it builds it from text ({@link #buildQueryImpl}, which subclasses implement with their
 * database's parser), parses expressions in the context of the query's FROM objects, and works out
 * the columns the query yields. It is also the derived property builder of queries.
 */
public abstract class AbstractSQLQueryBuilder extends DerivedPropertyBuilder<SQLQuery> implements SQLQueryBuilder
{
  /**
   * The name and expression of one column of a query's result, as written in the query.
   */
  public static class QueryColumnInfo
  {
    private final String m_name;
    private final String m_expression;

    /**
     * @param name the (internal) column name, or null when the select item gives no name
     * @param expression the SQL text of the select item's expression
     */
    public QueryColumnInfo(String name, String expression)
    {
      m_name = name;
      m_expression = expression;
    }

    /**
     * @return the (internal) column name, or null when the select item gives no name
     */
    public String getName()
    {
      return m_name;
    }

    /**
     * @return the SQL text of the select item's expression
     */
    public String getExpression()
    {
      return m_expression;
    }
  }

  private final Schema m_defaultSchema;
  private SQLQuery m_query;
  /** Column names and types read from the database for the query, shared by the column builders. */
  private final List<Tuple<String, DataTypeUsage>> m_resultColumnInfos = new ArrayList<Tuple<String, DataTypeUsage>>();

  /**
   * @param provider the provider whose objects the query's names resolve to
   * @param defaultSchema the schema of unqualified names, may be null
   */
  protected AbstractSQLQueryBuilder(DBObjectProvider provider, Schema defaultSchema)
  {
    super((AbstractDBObjectProvider) provider, SQLFragment.TYPE);
    m_defaultSchema = defaultSchema;
  }

  /**
   * @return the schema of unqualified names, may be null
   */
  public Schema getDefaultSchema()
  {
    return m_defaultSchema;
  }

  @Override
  public SQLQuery getSQLQuery()
  {
    return m_query;
  }

  /**
   * Sets the query this builder works on.
   */
  protected void setSQLQuery(SQLQuery query)
  {
    if (query != m_query)
    {
      m_resultColumnInfos.clear();
    }
    m_query = query;
  }

  /**
   * Builds a new query from the text. The new query keeps the text as its query string and is
   * filled in by {@link #buildQueryImpl}.
   */
  @Override
  public void buildQuery(String sql) throws SQLQueryException
  {
    SQLQuery query = new SQLQuery(sql);
    setSQLQuery(query);
    buildQueryImpl(sql, query, null);
  }

  /**
   * Builds a new query from the given query's SQL text, with the given query's owner as owner.
   */
  @Override
  public void buildQuery(SQLQuery query) throws SQLQueryException
  {
    String sql = query.getSQLText();
    SQLQuery built = new SQLQuery(sql);
    setSQLQuery(built);
    SQLQueryOwner owner = query.getParent() instanceof SQLQueryOwner ? (SQLQueryOwner) query.getParent() : null;
    buildQueryImpl(sql, built, owner);
  }

  /**
   * Fills in a query from SQL text.
   * @param queryText the SQL text
   * @param query the query to fill in
   * @param owner the object that will own the query, or null
   * @throws SQLQueryException if the text cannot be built into a query
   */
  protected abstract void buildQueryImpl(String queryText, SQLQuery query, SQLQueryOwner owner)
    throws SQLQueryException;

  /**
   * Parses an expression as a select item of the current query, so that its names resolve to the
   * query's FROM objects.
   * @param fragment the expression text
   * @param creating the select item the expression is for
   * @return the expression, or null if this builder cannot parse expressions
   * @throws SQLQueryException if the text is not a valid expression
   */
  protected abstract SQLFragment parseSelectExpression(String fragment, SelectObject creating)
    throws SQLQueryException;

  /**
   * Parses a condition as the WHERE condition of the current query, so that its names resolve to
   * the query's FROM objects.
   * @param fragment the condition text
   * @param where the condition object the expression is for
   * @return the condition, or null if this builder cannot parse conditions
   * @throws SQLQueryException if the text is not a valid condition
   */
  protected abstract SQLFragment parseWhereExpression(String fragment, WhereObject where)
    throws SQLQueryException;

  /**
   * Makes a declarative query non-declarative: its current SQL text becomes its query string.
   */
  @Override
  public void ensureQueryNonDeclarative(SQLQueryOwner owner)
  {
    SQLQuery query = owner.getSQLQuery();
    if (query != null && query.isDeclarative())
    {
      query.setQueryString(query.getSQLText());
      query.setDeclarative(false);
    }
  }

  /**
   * Throws if the building thread has been interrupted.
   * @throws SQLQueryCancelledException if the thread is interrupted
   */
  protected void checkCancelled() throws SQLQueryCancelledException
  {
    if (Thread.currentThread().isInterrupted())
    {
      throw new SQLQueryCancelledException();
    }
  }

  /**
   * Returns the columns the current query yields. For a declarative query there is a column for
   * each select item (each column of a "*" counted), named by the item's alias or column name
   * (null for an unnamed expression), whose data type is built by {@link #getDTUBuilder(int)}.
   * For a query held as text, the columns come from the database when the provider is one,
   * otherwise from {@link #getQueryColumnInfos()}.
   * @return the columns, not owned by any relation yet
   * @throws SQLQueryException if the query cannot be read
   * @throws DBException if the database cannot describe the query's result
   */
  public Column[] getColumns() throws DBException
  {
    SQLQuery query = getSQLQuery();
    List<Column> columns = new ArrayList<Column>();
    if (query != null)
    {
      checkCancelled();
      if (query.isDeclarative())
      {
        List<SelectObject> selectObjects = SQLFragmentUtils.expandStarColumns(query);
        for (int i = 0; i < selectObjects.size(); i++)
        {
          checkCancelled();
          String alias = selectObjects.get(i).getUsableAlias();
          Column col = new Column(alias == null ? null : getProvider().getInternalName(alias));
          DerivedPropertyBuilder dtuBuilder = getDTUBuilder(i);
          col.setDerivedPropertyBuilder(dtuBuilder);
          columns.add(col);
        }
      }
      else if (getProvider() instanceof Database)
      {
        return getColumnsFromResultSet();
      }
      else
      {
        for (QueryColumnInfo info : getQueryColumnInfos())
        {
          columns.add(new Column(info.getName()));
        }
      }
    }
    return columns.toArray(new Column[columns.size()]);
  }

  /**
   * Returns the builder of the data type of the query's column at the given index (counted over
   * the select items with "*" expanded).
   * @param columnIndex the column index
   * @return the builder of the column's "dataTypeUsage"
   */
  protected DerivedPropertyBuilder getDTUBuilder(int columnIndex)
  {
    return new SQLDerivedPropertySupport.SQLQueryViewColumnDTUBuilder(getProvider(), getSQLQuery(), columnIndex,
                                                                      m_resultColumnInfos);
  }

  /**
   * Returns the columns of the current query's result, with their data types, as the database
   * describes them.
   * @throws DBException if the query cannot be run
   */
  protected Column[] getColumnsFromResultSet() throws DBException
  {
    List<Tuple<String, DataTypeUsage>> infos =
      SQLDerivedPropertySupport.SQLQueryViewColumnDTUBuilder.getColumnInfo((Database) getProvider(),
                                                                           getSQLQuery().getSQLText());
    Column[] columns = new Column[infos.size()];
    for (int i = 0; i < columns.length; i++)
    {
      columns[i] = new Column(infos.get(i).getFirst());
      columns[i].setDataTypeUsage(infos.get(i).getSecond());
    }
    return columns;
  }

  /**
   * Returns the name and expression of each select item of the current query. The base works
   * from the clauses of a declarative query; for a query held only as text it knows no items.
   * @return the infos, in select list order
   * @throws SQLQueryException if the query cannot be read
   */
  public List<QueryColumnInfo> getQueryColumnInfos() throws SQLQueryException
  {
    List<QueryColumnInfo> infos = new ArrayList<QueryColumnInfo>();
    SQLQuery query = getSQLQuery();
    if (query != null && query.isDeclarative())
    {
      for (SelectObject so : SQLFragmentUtils.getSelectObjects(query))
      {
        checkCancelled();
        String alias = so.getUsableAlias();
        infos.add(new QueryColumnInfo(alias == null ? null : getProvider().getInternalName(alias),
                                      AbstractSQLFragment.textOf(so.getExpression())));
      }
    }
    return infos;
  }
}
