/*
 * Loads the Oracle-specific properties of a materialized view from the data dictionary into a
 * MaterializedView model, on top of what the inherited table builder already reads. Each
 * PropertyBuilder method runs one query through a QueryWrapper. The wrapper's anonymous
 * QueryRunnable reads at most the first row and copies converted values into the model. The main
 * properties query is picked by database version, and its columns are read by a running position
 * counter, so the SELECT list and the sequence of setters must stay aligned. Small private parsers
 * turn dictionary strings into the model's enums and booleans, mapping empty or unrecognized
 * values to null or to a default.
 */
package oracle.javatools.db.ora;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.execute.QueryWrapper.QueryRunnable;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.util.Holder;
import oracle.javatools.util.ModelUtil;

/**
 * Reuses the table builder's storage, table and in-memory loading for the view and adds the
 * view-only queries; the type name passed to the parent constructor is "MATERIALIZED VIEW".
 */
public class MaterializedViewBuilder extends OracleTableBuilder<MaterializedView>
{  
  
  /*
   * On newer database versions the UNKNOWN_TRUSTED_FD
   * column is present in ALL_MVIEWS
   */
  private static String TENG_REPLACE_COL = "A.UNKNOWN_TRUSTED_FD";
  /*
   * This column does not exist on older
   * versions.  Therefore, we provide
   * a String literal to replace it in the 
   * SELECT statement.
  */
  private static String NON_TENG_REPLACE_COL = "'NULL'";

  MaterializedViewBuilder(BaseOracleDatabase database)
  {
    super(database, "MATERIALIZED VIEW");
  }

  /**
   * Overridden as a no-op, so the table builder's constraint loading does not run for a
   * materialized view.
   */
  @Override
  public void fillInConstraints(MaterializedView o)
    throws DBException
  {
  }

  /**
   * Also a no-op, so the inherited column-sequence lookup is not run for materialized views.
   */
  @Override
  public void fillInColumnSequenceColumns(MaterializedView o)
    throws DBException
  {
  }

  /**
   * Loads the eighteen listed properties with one query against ALL_MVIEWS plus scalar subqueries
   * on ALL_SNAPSHOTS and ALL_REFRESH. If no row matches, every property keeps its current value.
   */
  @PropertyBuilder({"updatable",
                    "queryRewrite",
                    "rewriteType",
                    "refreshMode",
                    "refreshMethod",
                    "fastRefresh",
                    "lastRefreshType",
                    "lastRefreshDate",
                    "staleness",
                    "buildType",
                    "onPrebuilt",
                    "defaultIndex",
                    "rollbackSegmentName",
                    "rollbackSegmentType",
                    "usingConstraints",
                    "keyType",
                    "nextRefreshDate",
                    "interval",
                   })
  public void fillInMViewProperties( final MaterializedView mview )
    throws DBException
  {
    
    // The version decides whether the fourteenth selected column is the real trust column or a
    // constant; see getQuery.
    String queryString = getQuery(getDatabase().getDatabaseVersion());    
                                  
    // The schema and then the view itself fill the two ? placeholders, matching A.OWNER and then
    // A.MVIEW_NAME.
    QueryWrapper wrap = getDatabase().newQueryWrapper(mview, queryString, mview.getSchema(), mview);
    
    QueryRunnable r =
      new QueryRunnable()
      {
        public void processResultSet( ResultSet set )
          throws DBException
        {
          try
          {
            if (set.next())
            {
              // Position counter: each read takes the next column, so the reads below must follow
              // the SELECT list in getQuery exactly (17 columns). Inserting a column there shifts
              // every later value.
              int c = 1;
              mview.setUpdatable(parseYNBoolean(set.getString(c++)));
              mview.setQueryRewrite(parseYNBoolean(set.getString(c++)));
              mview.setRewriteType(parseRewriteCapability(set.getString(c++)));
              mview.setRefreshMode(parseRefreshMode(set.getString(c++)));
              mview.setRefreshMethod(parseRefreshMethod(set.getString(c++)));
              mview.setFastRefresh(parseFastRefreshable(set.getString(c++)));
              // LAST_REFRESH_TYPE goes through the same parser as REFRESH_METHOD, so NEVER and NA
              // become null here too.
              mview.setLastRefreshType(parseRefreshMethod(set.getString(c++)));
              // The JDBC Timestamp is narrowed to a plain Date holding the same millisecond value;
              // a SQL NULL stays null.
              Timestamp t = set.getTimestamp(c++);
              Date ldate = (t == null) ? null : new Date(t.getTime());
              mview.setLastRefreshDate(ldate);
              mview.setStaleness(parseStaleness(set.getString(c++)));
              mview.setBuildType(parseBuildType(set.getString(c++)));
              mview.setOnPrebuilt(parsePrebuilt(set.getString(c++)));
              // USE_NO_INDEX is inverted: 'Y' means the view has no default index, so defaultIndex
              // becomes false, while 'N' gives true.
              mview.setDefaultIndex(!parseYNBoolean(set.getString(c++)));
              mview.setRollbackSegmentName(set.getString(c++));
              // A non-empty MASTER_ROLLBACK_SEG marks a MASTER segment. Otherwise the type is
              // LOCAL and the name is reset to null, so an empty string is never kept as a name.
              if (ModelUtil.hasLength(mview.getRollbackSegmentName()))
                mview.setRollbackSegmentType(MaterializedView.RollbackSegmentType.MASTER);
              else
              {
                mview.setRollbackSegmentType(MaterializedView.RollbackSegmentType.LOCAL);
                mview.setRollbackSegmentName(null);
              }
              // Column 14 is UNKNOWN_TRUSTED_FD on newer versions or the literal 'NULL' on older
              // ones; the literal maps to null, so usingConstraints is null there.
              mview.setUsingConstraints(parseUsingConstraints(set.getString(c++)));
              mview.setKeyType(parseKeyType(set.getString(c++)));
              
              t = set.getTimestamp(c++);
              ldate = (t == null) ? null : new Date(t.getTime());
              mview.setNextRefreshDate(ldate);
              mview.setInterval(set.getString(c++));
              // Update refresh mode to specify if interval is specified
              if(ModelUtil.hasLength(mview.getInterval()))
              {
                // This must run after refreshMode was set from column 4: any non-empty ALL_REFRESH
                // interval replaces whatever REFRESH_MODE returned with SPECIFY.
                mview.setRefreshMode(MaterializedView.RefreshMode.SPECIFY);
              }
            }
          }
          catch (SQLException s)
          {
            // Turns the JDBC failure into a DBException tied to this view.
            wrap.throwDBException(mview, s);
          }
        }
      };
      
    // The runnable is invoked with the result set during this call, so all the setters above have
    // run by the time it returns.
    wrap.executeQuery(r);
  }
      
  /*
   * Since mviews are essentially tables, we can 
   * use the base table builder to get all of table's properties
   * and then set them in the mview.
   */
  @Override
  @PropertyBuilder(value={"OracleStorageProperties", "OracleTableProperties",
                          "OracleInMemoryProperties", "cache"},
                   depends={"TableType", "PARTITIONED TABLE"})
  public void fillInBaseProperties( MaterializedView table )
    throws DBException
  {
    super.fillInBaseProperties(table);
  }
  
  /*
   * Translate the base properties from a ResultSet
   * set in the mapped table.
   */
  @Override
  protected void setBasePropertiesFromRS( MaterializedView table, ResultSet set )
      throws SQLException, DBException
  {
    // The inherited translation runs first. Then the CACHE column of the same row, read by name,
    // gives the cache flag: 'Y' is true and anything else is false.
    super.setBasePropertiesFromRS( table, set );
    table.setCache( parseYNBoolean(set.getString("CACHE")) );
  }


  /*
   * Retrieve SQLQuery associated with this mview and use
   * properties to store in db model
   */
  @PropertyBuilder("SQLQuery")
  public void fillInQuery( final MaterializedView mview )
    throws DBException
  {
    // QUERY_LEN is selected beside the text so the length can be checked before the text is used.
    final String queryString = "SELECT /*OracleDictionaryQueries.ALL_MVIEW_QUERY_QUERY*/\n"
                             + "       A.QUERY_LEN, A.QUERY\n"
                             + "FROM SYS.ALL_MVIEWS A\n"
                             + "WHERE A.OWNER = ? AND A.MVIEW_NAME = ? \n";
    QueryWrapper wrap =
      getDatabase().newQueryWrapper(mview, queryString, mview.getSchema(), mview);
    
    QueryRunnable r =
      new QueryRunnable()
      {
        public void processResultSet( ResultSet set )
          throws DBException
        {
          try
          {
            if (set.next())
            {
              int len = set.getInt(1);
              // A length above 32767 is refused. For example, a QUERY_LEN of 40000 throws a
              // DBException with the VIEW_SOURCE_LIMIT_ERROR message naming MATERIALIZED VIEW, and
              // no SQLQuery is set.
              if (len > 32767)
              {
                throw new DBException(mview,
                                      APIBundle.format("VIEW_SOURCE_LIMIT_ERROR",
                                      new Object[]{"MATERIALIZED VIEW"}));
              }
              else
              {
                // A fresh SQLQuery is made through newObject, filled with the QUERY text from
                // column 2 and attached to the view.
                SQLQuery query =
                            newObject(SQLQuery.class, null);
                query.setQueryString( set.getString( 2 ) );
                mview.setSQLQuery(query);
              }
            }
          }
          catch (SQLException s)
          {
            wrap.throwDBException(s);
          }
        }
      };
    
    wrap.executeQuery(r);
  }
  
   /*
   *
    * Creates the index storage properties, and also adds the
    * index associated with this mview
    * 
   */
  @Override
  @PropertyBuilder(value={"indexes", "MatViewIndexStorageProperties"}, depends="columns")
  public void fillInIndexes( final MaterializedView mview )
    throws DBException
  {
    // The Holder carries the index name out of the anonymous runnable, which cannot assign a local
    // variable; it stays empty if the query returns no row.
    final Holder usingIndexName = new Holder();
    
    // Finds the index that backs the primary key constraint on the view's table, together with
    // that index's segment attributes; PCT_USED is returned as a constant NULL.
    String query = "SELECT /*OracleDictionaryQueries.ALL_MVIEW_INDEX_QUERY*/\n"
                 + "       I.INDEX_NAME \n"
                 + ",      I.TABLESPACE_NAME \n"
                 + ",      I.PCT_FREE \n"
                 + ",      NULL PCT_USED \n"
                 + ",      I.INI_TRANS \n"
                 + ",      I.MAX_TRANS \n"
                 + ",      I.INITIAL_EXTENT \n"
                 + ",      I.NEXT_EXTENT \n"
                 + ",      I.MIN_EXTENTS \n"
                 + ",      I.MAX_EXTENTS \n"
                 + ",      I.PCT_INCREASE \n"
                 + ",      I.FREELISTS \n"
                 + ",      I.FREELIST_GROUPS \n"
                 + ",      I.LOGGING \n"
                 + ",      I.BUFFER_POOL \n"
                 + "FROM  SYS.ALL_INDEXES I \n"
                 + "WHERE I.TABLE_NAME = ? \n"
                 + " AND I.OWNER = ? \n"
                 + " AND I.INDEX_NAME = \n"
                 + " ( SELECT C.INDEX_NAME FROM SYS.ALL_CONSTRAINTS C \n"
                 + "   WHERE C.TABLE_NAME = I.TABLE_NAME \n"
                 + "     AND C.CONSTRAINT_TYPE = 'P' \n" 
                 + "     AND I.OWNER = NVL( C.INDEX_OWNER, C.OWNER ) ) ";
                 
    // Here the view fills the first ? (I.TABLE_NAME) and the schema fills the second (I.OWNER),
    // the reverse of the order used in fillInMViewProperties.
    QueryWrapper wrap = getDatabase().newQueryWrapper(mview, query, mview, mview.getSchema());
    
    QueryRunnable theRunnable =
      new QueryRunnable()
      {
        public void processResultSet( ResultSet set )
          throws DBException
        {
          try
          {
            if (set.next())
            {
              // Column 1 is the index name; the following columns are read as storage attributes
              // and stored under the MatViewIndexStorageProperties key.
              usingIndexName.set(set.getString(1));
              OracleStorageProperties storage =
                getSegmentAttributeProperties(set, getDatabase());
              mview.setProperty("MatViewIndexStorageProperties", storage);
            }
          }
          catch (SQLException s)
          {
            wrap.throwDBException(mview, s);
          }
        }
      };
    // This must finish before the index builder call below, which reads the name captured in the
    // Holder. When no primary-key index was found, that call receives null.
    wrap.executeQuery(theRunnable);
    
    
    // Add actual index to collection of indexes for this mview
    ((OracleIndexBuilder)getDatabase().getBuilderForType("INDEX")).fillInIndexes(mview,(String)(usingIndexName.get()));
    
    updateTimestamp(mview,true);
  }
   
  
  /**
   * Builds the ALL_MVIEWS properties query; the two branches differ only in the text put in place
   * of %1$S. With a version of 100 or more it is the real A.UNKNOWN_TRUSTED_FD column, otherwise
   * the quoted literal 'NULL', so both forms give the same 17 columns. The %S conversion
   * upper-cases its argument, which leaves both values unchanged.
   */
  private String getQuery(int version)
  {
    String queryString;
    
    if (version >= 100)
    {
      queryString = String.format("SELECT /*OracleDictionaryQueries.ALL_MVIEW_PROPERTIES_QUERY*/\n"
                                 + "  A.UPDATABLE, A.REWRITE_ENABLED, A.REWRITE_CAPABILITY, \n" 
                                 + "  A.REFRESH_MODE, A.REFRESH_METHOD, A.FAST_REFRESHABLE, \n"
                                 + "  A.LAST_REFRESH_TYPE, A.LAST_REFRESH_DATE, A.STALENESS, A.BUILD_MODE, \n"
                                 + "  A.UNKNOWN_PREBUILT, A.USE_NO_INDEX, A.MASTER_ROLLBACK_SEG, %1$S, \n"
                                 + "  ( SELECT E.REFRESH_METHOD FROM SYS.ALL_SNAPSHOTS E \n"
                                 + "    WHERE A.OWNER = E.OWNER AND A.MVIEW_NAME = E.NAME ) KEY_TYPE, \n" 
                                 + "  ( SELECT D.NEXT_DATE FROM SYS.ALL_REFRESH D \n"
                                 + "    WHERE A.OWNER = D.ROWNER AND A.MVIEW_NAME = D.RNAME ) NEXT_DATE, \n"
                                 + "  ( SELECT D.INTERVAL FROM SYS.ALL_REFRESH D \n"
                                 + "    WHERE A.OWNER = D.ROWNER AND A.MVIEW_NAME = D.RNAME ) INTERVAL \n"
                                 + "FROM SYS.ALL_MVIEWS A \n"
                                 + "WHERE A.OWNER = ? AND A.MVIEW_NAME = ? \n",
                                 TENG_REPLACE_COL); 
                                 
    }
    else
    {
      queryString = String.format("SELECT /*OracleDictionaryQueries.ALL_MVIEW_PROPERTIES_QUERY*/\n"
                              + "  A.UPDATABLE, A.REWRITE_ENABLED, A.REWRITE_CAPABILITY, \n" 
                              + "  A.REFRESH_MODE, A.REFRESH_METHOD, A.FAST_REFRESHABLE, \n"
                              + "  A.LAST_REFRESH_TYPE, A.LAST_REFRESH_DATE, A.STALENESS, A.BUILD_MODE, \n"
                              + "  A.UNKNOWN_PREBUILT, A.USE_NO_INDEX, A.MASTER_ROLLBACK_SEG, %1$S, \n"
                              + "  ( SELECT E.REFRESH_METHOD FROM SYS.ALL_SNAPSHOTS E \n"
                              + "    WHERE A.OWNER = E.OWNER AND A.MVIEW_NAME = E.NAME ) KEY_TYPE, \n" 
                              + "  ( SELECT D.NEXT_DATE FROM SYS.ALL_REFRESH D \n"
                              + "    WHERE A.OWNER = D.ROWNER AND A.MVIEW_NAME = D.RNAME ) NEXT_DATE, \n"
                              + "  ( SELECT D.INTERVAL FROM SYS.ALL_REFRESH D \n"
                              + "    WHERE A.OWNER = D.ROWNER AND A.MVIEW_NAME = D.RNAME ) INTERVAL \n"
                              + "FROM SYS.ALL_MVIEWS A \n"
                              + "WHERE A.OWNER = ? AND A.MVIEW_NAME = ? \n",
                              NON_TENG_REPLACE_COL);
    }
    return queryString;
  }

  
  
  /**
   * Plain Y/N flag: true only for "Y" after trimming, so "N", "YES" or any other text gives false.
   * The input must be non-null.
   */
  private boolean parseYNBoolean(String s)
  {
    return "Y".equals(s.trim());
  }

  /**
   * Three-way mapping: Y or YES gives TRUSTED, N or NO gives ENFORCED, and anything else, such as
   * the 'NULL' literal, gives null.
   */
  private MaterializedView.UsingConstraints parseUsingConstraints(String s)
  {
    Boolean uconB = parseYNNullBoolean(s);
    MaterializedView.UsingConstraints scon;
    if (uconB != null)
    {
      scon = uconB.booleanValue() ? MaterializedView.UsingConstraints.TRUSTED :
                                   MaterializedView.UsingConstraints.ENFORCED;
    }
    else     
      scon = null; 
    return scon;
  }
  
  /**
   * Normalizes the ALL_SNAPSHOTS refresh method text to an enum constant name by trimming it and
   * turning spaces into underscores, so "A B " becomes "A_B". Null input, or text with no matching
   * constant, yields null instead of an exception.
   */
  private MaterializedView.RefreshWith parseKeyType(String s)
  {
    MaterializedView.RefreshWith keyType=null;
    
    if (s!=null)
    {
      String preprocessString = s.trim();
      preprocessString = preprocessString.replace(" ","_");
      try
      {
        keyType = MaterializedView.RefreshWith.valueOf(preprocessString);
      }
      catch (IllegalArgumentException e)
      {
        keyType = null;
      }
    }
    return keyType;
  }
  
  /**
   * Accepts both the short and long forms after trimming: " YES" gives TRUE, "NO" gives FALSE, and
   * any other text gives null rather than false.
   */
  private Boolean parseYNNullBoolean(String s)
  {
    String s2 = s.trim();
    if ("Y".equals(s2) || "YES".equals(s2))
      return Boolean.TRUE;
    if ("N".equals(s2) || "NO".equals(s2))
      return Boolean.FALSE;
    return null;
  }
  
  /**
   * Parses a trimmed integer and returns 0 when the text is not a number, e.g. " 4 " gives 4 and
   * "DEFAULT" gives 0.
   */
  private int parseParallel(String s)
  {
    int d = 0;
    try
    {
      d = Integer.parseInt(s.trim());
    }
    catch (NumberFormatException n)
    {
    }
    return d;
  }
  
  /*
   * Translate from database value to our enum type
   * Check if value is deprecated, in which case we don't want
   * to set the type.
   */
  private MaterializedView.RewriteCapability parseRewriteCapability(String s)
  {
    // Empty or null text gives null; otherwise the text must be an exact constant name, as
    // Enum.valueOf requires.
    if (ModelUtil.hasLength(s))
    {
      MaterializedView.RewriteCapability rct = MaterializedView.RewriteCapability.valueOf(s);
      if (!DBUtil.isDeprecated(rct))
        return rct;
    }
    return null;
  }
    
  private MaterializedView.RefreshMode parseRefreshMode(String s)
  {
    // Empty or null gives null; otherwise the dictionary text is used directly as the constant
    // name.
    return ModelUtil.hasLength(s) ? MaterializedView.RefreshMode.valueOf(s) : null;
  }
  
  
  private MaterializedView.RefreshMethod parseRefreshMethod(String s)
  {
    // NEVER and NA are both turned into null, so the model only holds methods that describe an
    // actual refresh.
    MaterializedView.RefreshMethod method = ModelUtil.hasLength(s) ? MaterializedView.RefreshMethod.valueOf(s) : null;
    if (method == MaterializedView.RefreshMethod.NEVER) 
      method = null;
    else if(method == MaterializedView.RefreshMethod.NA)
      method = null;
      
    return method;
  }
  
  private MaterializedView.FastRefreshable parseFastRefreshable(String s)
  {
    return ModelUtil.hasLength(s) ? MaterializedView.FastRefreshable.valueOf(s) : null;
  } 
  
  /*
   * ALL_MVIEWS stores 'Y' if the prebuilt type is one of the
   * precision types.  Therefore, NONE and UNSPECIFIED_PRECISION
   * are the only prebuilt types that can be returned here.
   */
  
  private MaterializedView.PrebuiltType parsePrebuilt( String value )
  {
    MaterializedView.PrebuiltType pt = MaterializedView.PrebuiltType.NONE;
    
    // Compared without trimming and tolerant of null: only exactly "Y" switches away from NONE,
    // while null, "N" or " Y" all stay NONE.
    if ("Y".equals(value))
    {
      pt = MaterializedView.PrebuiltType.UNSPECIFIED_PRECISION;
    }
    
    return pt;
  }
  

  
  
  private MaterializedView.Staleness parseStaleness(String s)
  {
    // Same rule as parseRefreshMode: empty gives null, and other text must be an exact constant
    // name.
    return ModelUtil.hasLength(s) ? MaterializedView.Staleness.valueOf(s) : null;
  } 
  
  
  private MaterializedView.BuildType parseBuildType(String s)
  {
    return ModelUtil.hasLength(s) ? MaterializedView.BuildType.valueOf(s) : null;
  } 
  
  /*
   * Return name of the master table, qualified with the
   * schema when both are given.
   */
  private String parseMasterName(String schema, String name)
  {
    // For example, ("S", "T") gives "S.T", (null, "T") gives "T", ("S", null) gives "S", and two
    // empty values give an empty string; the dot is added only when both parts are present.
    StringBuffer sb = new StringBuffer(64);
    if (ModelUtil.hasLength(schema))
      sb.append(schema);
    if (ModelUtil.hasLength(name))
    {
      if (sb.length() > 0)
        sb.append('.');
      sb.append(name);
    }
    return sb.toString();
  }
  
}
