package oracle.javatools.db.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.DBException;
import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.View;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.token.TokenPattern;

/**
 * Builds views.
 * 
 * <p>JdbcView builders should extend this class.
 */
public class JdbcViewBuilder
  extends JdbcRelationBuilder<View>
{
  /** Default Search String */
  protected static final String            DEFAULT_SEARCH_STRING =
    "CREATE VIEW <name ?.> [(<cols {^)}...>)] AS <select {^{WITH CHECK OPTION|WITH READ ONLY}}...> <check [WITH CHECK OPTION]> <readOnly [WITH READ ONLY]>";

  /**
   * Compiled on first use from getQuerySearchString and reused; a later change to the search
   * string is not picked up.
   */
  private TokenPattern m_viewSearch;

  /**
   * @param database database
   * @param type type
   */
  public JdbcViewBuilder(JdbcDatabase database, String type)
  {
    super(database, type, "VIEW");
  }
  
  /**
   * @param view View
   * @throws DBException Upon error
   */
  @AbstractDBObjectBuilder.PropertyBuilder(value= { "SQLQuery", "restriction" })
  public void buildQuery(final View view) throws DBException
  {
    String query = getDictionaryQuery();

    // Without a dictionary query only a warning is logged; the query and restriction stay unbuilt.
    if (query == null)
    {
      getLogger().warning(APIBundle.format("VIEW_BUILD_SQL_ERR",
                                            new Object[] { view.getName() }));
    }
    else
    {
        
      // Parameters default to the view's schema and the view itself.
      final QueryWrapper wrap = new QueryWrapper(getDatabase(), query, getDictionaryQueryParams(view));
      
      final QueryWrapper.QueryRunnable qr = new QueryWrapper.QueryRunnable()
      {
        @Override
        public void processResultSet(ResultSet rs) throws DBException
        {
          try
          {
            // Only the first row is used; no row leaves the view unchanged.
            if (rs.next())
            {
                String sql     = rs.getString(1);
                decodeQueryString(sql, view);
                
                // The optional second column overrides any restriction decodeQueryString took from
                // the text, even when decodeRestriction returns null as it does in this class.
                if (rs.getMetaData().getColumnCount() > 1)
                {
                  String         restr = rs.getString(2);
                  View.Restriction rest  = decodeRestriction(restr);

                  view.setRestriction(rest);
                }
            }
          }
          catch (SQLException ex)
          {
            wrap.throwDBException(ex);
          }
        }
      };

      wrap.executeQuery(qr);
    }
  }

  /**
   * @return whether this builder can build the object for generating edit DDL
   */
  public boolean canBuildEditableObject()
  {
    // Edit DDL needs the dictionary query, so subclasses enable this by overriding
    // getDictionaryQuery.
    return (null != getDictionaryQuery());
  }

  /**
   * Returns the dictionary query that is used for building the queries.
   * <strong>If this returns null, result sets can not be fetched.</strong>
   * @return SQL query
   */
  protected String getDictionaryQuery()
  {
    return null;
  }

  /**
   * Returns the query parameters for the dictionary query.
   * @param view View
   * @return Array of parameters
   */
  protected Object[] getDictionaryQueryParams(View view)
  {
    return new Object[] {view.getSchema(), view};
  }

  /**
   * This is a DEPRECATED method; it is not used when building the view query.
   * @param queryString None
   * @return query
   * @deprecated Use {@link #decodeQueryString(String, View)} instead 
   */
  @Deprecated
  protected SQLQuery decodeQueryString(String queryString)
  {
    return null;
  }
  
  /**
   * Sets the queries for the view. This default implementation uses the search
   * string from getQuerySearchString(), if any; override that if the order or
   * type of elements is different. 
   * @param sql SQL query
   * @param view View
   */
  protected void decodeQueryString(String sql, View view)
  {
    String searchString = getQuerySearchString();
    if (searchString != null)
    {
      if (m_viewSearch == null)
      {
        m_viewSearch = new TokenPattern(searchString);
      }
      TokenPattern.PatternResult result = m_viewSearch.getResult(sql);
      // With no match the whole text becomes the query string unchanged.
      if (result != null)
      {
        // Keeps only the tokens matched as "select"; with DEFAULT_SEARCH_STRING that drops the
        // CREATE VIEW header and the trailing WITH options.
        sql = result.getNamedMatchStartToken("select")
                    .getSource(false, result.getNamedMatchEndToken("select"));
        if (result.getNamedMatchStartToken("check") != null)
        {
          view.setRestriction(View.Restriction.CHECK_OPTION);
        }
        if (result.getNamedMatchStartToken("readOnly") != null)
        {
          // If both options matched, READ_ONLY is set last and wins.
          view.setRestriction(View.Restriction.READ_ONLY);
        }
      }
    }
    // Runs with or without a search string or match, so the view always gets a new query object.
    SQLQuery newQuery = newObject(SQLQuery.class, null);
    newQuery.setQueryString(sql);
    view.setSQLQuery(newQuery);
  }

  /**
   * Returns the search string for the select part of the view definition. Returns
   * NULL by default, override this method when the methods taking a string
   * for the return value are used.
   * @return None
   */
  protected String getQuerySearchString()
  {
    return null;
  }
  
  /**
   * Returns the restriction for the view given the corresponding string.
   * If the decoding string is not recognized this method may return OPEN.
   * 
   * @param restClause restriction
   * @return restrction
   */
  protected View.Restriction decodeRestriction(String restClause)
  {
    return null;
  }
}
