package oracle.javatools.db.ora;

import java.util.Collection;
import java.util.Date;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.Table;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.sql.SQLQueryOwner;
import oracle.javatools.util.ModelUtil;

/**
 * A materialized view: a table whose rows are the stored result of a query, which it owns, and
 * which is refreshed from that query. The enum values follow the values of the database
 * dictionary.
 */
public class MaterializedView extends Table implements SQLQueryOwner
{
  /** Type string for materialized views. */
  public static final String TYPE = "MATERIALIZED VIEW";

  /** How a refresh is done. */
  public enum RefreshMethod
  {
    /** The query is run again in full. */
    COMPLETE,
    /** Only the changes of the master tables are applied. */
    FAST,
    /** A fast refresh when possible, a complete one otherwise. */
    FORCE,
    /** The view is never refreshed. */
    NEVER,
    /** No refresh has been done. */
    NA
  }

  /** When a refresh is done. */
  public enum RefreshMode
  {
    /** When asked for. */
    DEMAND,
    /** When a transaction on a master table commits. */
    COMMIT,
    /** Never. */
    NEVER,
    /** At the times given by the first refresh and the interval. */
    SPECIFY
  }

  /** What the view's rows are identified by for a fast refresh. */
  public enum RefreshWith
  {
    /** The primary key of the master table. */
    PRIMARY_KEY,
    /** The rowid of the master table. */
    ROWID
  }

  /** Whether the view is built on an existing table. */
  public enum PrebuiltType
  {
    /** The view makes its own table. */
    NONE,
    /** The view uses an existing table, with no precision given. */
    UNSPECIFIED_PRECISION,
    /** The view uses an existing table whose columns may lose precision. */
    WITH_REDUCED_PRECISION,
    /** The view uses an existing table whose columns may not lose precision. */
    WITHOUT_REDUCED_PRECISION
  }

  /** How the view was first populated. */
  public enum BuildType
  {
    /** Populated when it was created. */
    IMMEDIATE,
    /** Populated at its first refresh. */
    DEFERRED,
    /** Built on an existing table. */
    PREBUILT
  }

  /** Which kinds of change a fast refresh can apply. */
  public enum FastRefreshable
  {
    /** Not fast refreshable. */
    NO,
    /** After direct loads. */
    DIRLOAD,
    /** After DML. */
    DML,
    /** After direct loads and DML. */
    DIRLOAD_DML,
    /** After direct loads and some DML. */
    DIRLOAD_LIMITEDDML
  }

  /** How far queries can be rewritten to use the view. */
  public enum RewriteCapability
  {
    /** Not at all. */
    NONE,
    /** Only queries whose text matches the view's query. */
    TEXTMATCH,
    /** In general. */
    GENERAL
  }

  /** The kind of rollback segment used for a refresh. */
  public enum RollbackSegmentType
  {
    /** A rollback segment of the view's site. */
    LOCAL,
    /** A rollback segment of the master site. */
    MASTER
  }

  /** Which constraints a refresh may rely on. */
  public enum UsingConstraints
  {
    /** Only constraints that are enforced. */
    ENFORCED,
    /** Constraints the user declares to be true, even if not enforced. */
    TRUSTED
  }

  /** How fresh the view's data is compared with its master tables. */
  public enum Staleness
  {
    /**
     * The names follow the dictionary's staleness values, as the other enums here follow theirs,
     * so renaming a constant breaks its match with the value it stands for.
     */
    FRESH,
    STALE,
    UNUSABLE,
    UNKNOWN,
    UNDEFINED,
    NEEDS_COMPILE,
    COMPILATION_ERROR,
    AUTHORIZATION_ERROR,
    IMPORT
  }

  /**
   * The view owns this query. It is changed only through setSQLQuery so its parent moves with it,
   * it is copied with the copy as parent, and it is listed among the owned objects.
   */
  private SQLQuery m_query;
  /**
   * This is a primitive, so it defaults to false and is never "not given". The Boolean fields
   * below use null for a value that is not given.
   */
  private boolean m_updatable;
  private Boolean m_queryRewrite;
  private RewriteCapability m_rewriteType;
  private RefreshMode m_refreshMode;
  private RefreshMethod m_refreshMethod;
  private FastRefreshable m_fastRefresh;
  /**
   * This reuses RefreshMethod, where NA stands for no refresh done yet.
   */
  private RefreshMethod m_lastRefreshType;
  /**
   * Date is mutable, so copyToImpl gives the copy its own instance. The setter and getter pass the
   * instance itself.
   */
  private Date m_lastRefreshDate;
  private Staleness m_staleness;
  private BuildType m_buildType;
  private PrebuiltType m_onPrebuilt;
  private Boolean m_defaultIndex;
  private String m_rollbackSegmentName;
  private RollbackSegmentType m_rollbackSegmentType;
  private UsingConstraints m_usingConstraints;
  /**
   * This says whether a fast refresh identifies rows by primary key or by rowid.
   */
  private RefreshWith m_keyType;
  private Date m_nextRefreshDate;
  /**
   * This is kept as the date expression text. Nothing in this class parses or evaluates it.
   */
  private String m_firstRefresh;
  /**
   * Like the first refresh, this is the date expression text, stored and compared as a plain
   * String.
   */
  private String m_interval;
  private Boolean m_cache;

  /**
   * Creates a materialized view without a name, for reflection.
   */
  public MaterializedView()
  {
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    // The Table state is copied first. The lines below copy only this class's fields.
    super.copyToImpl(target, parent, policy);
    MaterializedView copy = (MaterializedView) target;
    // The query is copied with the copy as its parent, so the copied view gets a query of its own
    // instead of pointing at the original's.
    copy.m_query = (SQLQuery) copyObject(m_query, copy, policy);
    copy.m_updatable = m_updatable;
    // Enums, Strings and Booleans are immutable, so the two views can share them.
    copy.m_queryRewrite = m_queryRewrite;
    copy.m_rewriteType = m_rewriteType;
    copy.m_refreshMode = m_refreshMode;
    copy.m_refreshMethod = m_refreshMethod;
    copy.m_fastRefresh = m_fastRefresh;
    copy.m_lastRefreshType = m_lastRefreshType;
    // A new Date with the same millisecond time is made, so a later setTime on one view's date
    // leaves the other alone. Null stays null.
    copy.m_lastRefreshDate = (m_lastRefreshDate == null) ? null : new Date(m_lastRefreshDate.getTime());
    copy.m_staleness = m_staleness;
    copy.m_buildType = m_buildType;
    copy.m_onPrebuilt = m_onPrebuilt;
    copy.m_defaultIndex = m_defaultIndex;
    copy.m_rollbackSegmentName = m_rollbackSegmentName;
    copy.m_rollbackSegmentType = m_rollbackSegmentType;
    copy.m_usingConstraints = m_usingConstraints;
    copy.m_keyType = m_keyType;
    copy.m_nextRefreshDate = (m_nextRefreshDate == null) ? null : new Date(m_nextRefreshDate.getTime());
    copy.m_firstRefresh = m_firstRefresh;
    copy.m_interval = m_interval;
    copy.m_cache = m_cache;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    MaterializedView other = (MaterializedView) object;
    // Every field is compared here and copied in copyToImpl. A field added to one method must be
    // added to the other, or a copy would not equal its source, or a difference would go unseen.
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_query, other.m_query) &&
      m_updatable == other.m_updatable &&
      ModelUtil.areEqual(m_queryRewrite, other.m_queryRewrite) &&
      ModelUtil.areEqual(m_rewriteType, other.m_rewriteType) &&
      ModelUtil.areEqual(m_refreshMode, other.m_refreshMode) &&
      ModelUtil.areEqual(m_refreshMethod, other.m_refreshMethod) &&
      ModelUtil.areEqual(m_fastRefresh, other.m_fastRefresh) &&
      ModelUtil.areEqual(m_lastRefreshType, other.m_lastRefreshType) &&
      ModelUtil.areEqual(m_lastRefreshDate, other.m_lastRefreshDate) &&
      ModelUtil.areEqual(m_staleness, other.m_staleness) &&
      ModelUtil.areEqual(m_buildType, other.m_buildType) &&
      ModelUtil.areEqual(m_onPrebuilt, other.m_onPrebuilt) &&
      ModelUtil.areEqual(m_defaultIndex, other.m_defaultIndex) &&
      ModelUtil.areEqual(m_rollbackSegmentName, other.m_rollbackSegmentName) &&
      ModelUtil.areEqual(m_rollbackSegmentType, other.m_rollbackSegmentType) &&
      ModelUtil.areEqual(m_usingConstraints, other.m_usingConstraints) &&
      ModelUtil.areEqual(m_keyType, other.m_keyType) &&
      ModelUtil.areEqual(m_nextRefreshDate, other.m_nextRefreshDate) &&
      ModelUtil.areEqual(m_firstRefresh, other.m_firstRefresh) &&
      ModelUtil.areEqual(m_interval, other.m_interval) &&
      ModelUtil.areEqual(m_cache, other.m_cache);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> objects, String... types)
  {
    // The table's own children come first. The query is then offered with the same type filter.
    super.getOwnedObjectsImpl(objects, types);
    includeOwnedObject(objects, m_query, types);
  }

  /**
   * @return the query of the view, or null
   */
  @Override
  public SQLQuery getSQLQuery()
  {
    checkInit();
    return m_query;
  }

  /**
   * Sets the query of the view; it becomes owned by the view.
   * @param query the query
   */
  @Override
  public void setSQLQuery(SQLQuery query)
  {
    checkInit();
    // This must run while m_query still holds the old query. Assigning first would hand the new
    // query to changeParent as both old and new.
    changeParent(m_query, query);
    m_query = query;
  }

  /**
   * @return true if the view can be changed directly
   */
  public boolean isUpdatable()
  {
    checkInit();
    return m_updatable;
  }

  /**
   * @param updatable true if the view can be changed directly
   */
  public void setUpdatable(boolean updatable)
  {
    checkInit();
    m_updatable = updatable;
  }

  /**
   * @return whether queries may be rewritten to use the view, or null when not given
   */
  public Boolean getQueryRewrite()
  {
    checkInit();
    return m_queryRewrite;
  }

  /**
   * @param queryRewrite whether queries may be rewritten to use the view
   */
  public void setQueryRewrite(Boolean queryRewrite)
  {
    checkInit();
    m_queryRewrite = queryRewrite;
  }

  /**
   * @return how far queries can be rewritten to use the view, or null
   */
  public RewriteCapability getRewriteType()
  {
    checkInit();
    return m_rewriteType;
  }

  /**
   * @param rewriteType how far queries can be rewritten to use the view
   */
  public void setRewriteType(RewriteCapability rewriteType)
  {
    checkInit();
    m_rewriteType = rewriteType;
  }

  /**
   * @return when the view is refreshed, or null
   */
  public RefreshMode getRefreshMode()
  {
    checkInit();
    return m_refreshMode;
  }

  /**
   * @param refreshMode when the view is refreshed
   */
  public void setRefreshMode(RefreshMode refreshMode)
  {
    checkInit();
    m_refreshMode = refreshMode;
  }

  /**
   * @return how the view is refreshed, or null
   */
  public RefreshMethod getRefreshMethod()
  {
    checkInit();
    return m_refreshMethod;
  }

  /**
   * @param refreshMethod how the view is refreshed
   */
  public void setRefreshMethod(RefreshMethod refreshMethod)
  {
    checkInit();
    m_refreshMethod = refreshMethod;
  }

  /**
   * @return which kinds of change a fast refresh can apply, or null
   */
  public FastRefreshable getFastRefresh()
  {
    checkInit();
    return m_fastRefresh;
  }

  /**
   * @param fastRefresh which kinds of change a fast refresh can apply
   */
  public void setFastRefresh(FastRefreshable fastRefresh)
  {
    checkInit();
    m_fastRefresh = fastRefresh;
  }

  /**
   * @return how the last refresh was done, or null
   */
  public RefreshMethod getLastRefreshType()
  {
    checkInit();
    return m_lastRefreshType;
  }

  /**
   * @param lastRefreshType how the last refresh was done
   */
  public void setLastRefreshType(RefreshMethod lastRefreshType)
  {
    checkInit();
    m_lastRefreshType = lastRefreshType;
  }

  /**
   * @return when the last refresh was done, or null
   */
  public Date getLastRefreshDate()
  {
    checkInit();
    return m_lastRefreshDate;
  }

  /**
   * @param lastRefreshDate when the last refresh was done
   */
  public void setLastRefreshDate(Date lastRefreshDate)
  {
    checkInit();
    m_lastRefreshDate = lastRefreshDate;
  }

  /**
   * @return how fresh the view's data is, or null
   */
  public Staleness getStaleness()
  {
    checkInit();
    return m_staleness;
  }

  /**
   * @param staleness how fresh the view's data is
   */
  public void setStaleness(Staleness staleness)
  {
    checkInit();
    m_staleness = staleness;
  }

  /**
   * @return how the view was first populated, or null
   */
  public BuildType getBuildType()
  {
    checkInit();
    return m_buildType;
  }

  /**
   * @param buildType how the view was first populated
   */
  public void setBuildType(BuildType buildType)
  {
    checkInit();
    m_buildType = buildType;
  }

  /**
   * @return whether the view is built on an existing table, or null
   */
  public PrebuiltType getOnPrebuilt()
  {
    checkInit();
    return m_onPrebuilt;
  }

  /**
   * @param onPrebuilt whether the view is built on an existing table
   */
  public void setOnPrebuilt(PrebuiltType onPrebuilt)
  {
    checkInit();
    m_onPrebuilt = onPrebuilt;
  }

  /**
   * @return whether the database makes the view's default index, or null when not given
   */
  public Boolean getDefaultIndex()
  {
    checkInit();
    return m_defaultIndex;
  }

  /**
   * @param defaultIndex whether the database makes the view's default index
   */
  public void setDefaultIndex(Boolean defaultIndex)
  {
    checkInit();
    m_defaultIndex = defaultIndex;
  }

  /**
   * @return the name of the rollback segment used for a refresh, or null for the default
   */
  public String getRollbackSegmentName()
  {
    checkInit();
    return m_rollbackSegmentName;
  }

  /**
   * @param name the name of the rollback segment used for a refresh, null for the default
   */
  public void setRollbackSegmentName(String name)
  {
    checkInit();
    m_rollbackSegmentName = name;
  }

  /**
   * @return the kind of rollback segment used for a refresh, or null
   */
  public RollbackSegmentType getRollbackSegmentType()
  {
    checkInit();
    return m_rollbackSegmentType;
  }

  /**
   * @param type the kind of rollback segment used for a refresh
   */
  public void setRollbackSegmentType(RollbackSegmentType type)
  {
    checkInit();
    m_rollbackSegmentType = type;
  }

  /**
   * @return which constraints a refresh may rely on, or null
   */
  public UsingConstraints getUsingConstraints()
  {
    checkInit();
    return m_usingConstraints;
  }

  /**
   * @param usingConstraints which constraints a refresh may rely on
   */
  public void setUsingConstraints(UsingConstraints usingConstraints)
  {
    checkInit();
    m_usingConstraints = usingConstraints;
  }

  /**
   * @return what the rows are identified by for a fast refresh, or null
   */
  public RefreshWith getKeyType()
  {
    checkInit();
    return m_keyType;
  }

  /**
   * @param keyType what the rows are identified by for a fast refresh
   */
  public void setKeyType(RefreshWith keyType)
  {
    checkInit();
    m_keyType = keyType;
  }

  /**
   * @return when the next refresh is due, or null
   */
  public Date getNextRefreshDate()
  {
    checkInit();
    return m_nextRefreshDate;
  }

  /**
   * @param nextRefreshDate when the next refresh is due
   */
  public void setNextRefreshDate(Date nextRefreshDate)
  {
    checkInit();
    m_nextRefreshDate = nextRefreshDate;
  }

  /**
   * @return the date expression of the first automatic refresh, or null
   */
  public String getFirstRefresh()
  {
    checkInit();
    return m_firstRefresh;
  }

  /**
   * @param firstRefresh the date expression of the first automatic refresh
   */
  public void setFirstRefresh(String firstRefresh)
  {
    checkInit();
    m_firstRefresh = firstRefresh;
  }

  /**
   * @return the date expression that gives the time of each next refresh, or null
   */
  public String getInterval()
  {
    checkInit();
    return m_interval;
  }

  /**
   * @param interval the date expression that gives the time of each next refresh
   */
  public void setInterval(String interval)
  {
    checkInit();
    m_interval = interval;
  }

  /**
   * @return whether read blocks are kept at the most recently used end of the cache, or null
   *   when not given
   */
  public Boolean getCache()
  {
    checkInit();
    return m_cache;
  }

  /**
   * @param cache whether read blocks are kept at the most recently used end of the cache
   */
  public void setCache(Boolean cache)
  {
    checkInit();
    m_cache = cache;
  }
}
