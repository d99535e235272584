package oracle.javatools.db.ora;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.Table;
import oracle.javatools.util.ModelUtil;

/**
 * The table level properties of a table, materialized view or partition that are not storage
 * attributes: its compression, its degree of parallelism and, for a sharded table, its tablespace
 * set. A table holds it in its "OracleTableProperties" property.
 */
public class OracleTableProperties extends AbstractChildDBObject
{
  /** Type string for table properties. */
  public static final String TYPE = "OracleTableProperties";

  /** The property of a table that holds its table properties. */
  public static final String PROPERTY = "OracleTableProperties";

  /**
   * The kinds of table compression; each stands for the clause its name spells, e.g.
   * COMPRESS FOR QUERY LOW.
   */
  public enum OracleTableCompression
  {
    NOCOMPRESS,
    COMPRESS,
    COMPRESS_FOR_DIRECT_LOAD_OPERATIONS,
    COMPRESS_FOR_ALL_OPERATIONS,
    COMPRESS_FOR_OLTP,
    ROW_STORE_COMPRESS_ADVANCED,
    COMPRESS_FOR_QUERY_LOW,
    COMPRESS_FOR_QUERY_HIGH,
    COMPRESS_FOR_ARCHIVE_LOW,
    COMPRESS_FOR_ARCHIVE_HIGH,
    COLUMN_STORE_COMPRESS_ROW_LEVEL_LOCKING,
    COLUMN_STORE_COMPRESS_FOR_QUERY_LOW_ROW_LEVEL_LOCKING,
    COLUMN_STORE_COMPRESS_FOR_QUERY_HIGH_ROW_LEVEL_LOCKING,
    COLUMN_STORE_COMPRESS_FOR_ARCHIVE_LOW_ROW_LEVEL_LOCKING,
    COLUMN_STORE_COMPRESS_FOR_ARCHIVE_HIGH_ROW_LEVEL_LOCKING;

    /**
     * Gives the compression for the plain compressed flag older models kept.
     * @param compressed the old flag
     * @return COMPRESS for true, NOCOMPRESS for false
     */
    public static OracleTableCompression migrateFrom(boolean compressed)
    {
      // Only COMPRESS and NOCOMPRESS come out of the old flag; the finer kinds cannot be recovered
      // from it.
      return compressed ? COMPRESS : NOCOMPRESS;
    }

    /**
     * Gives the plain compressed flag older models kept for a compression, the reverse of
     * {@link #migrateFrom(boolean)}.
     * @param compression the compression, may be null
     * @return false for NOCOMPRESS, true for any other compression, null for null
     */
    public static Boolean convertToBoolean(OracleTableCompression compression)
    {
      // Null stays null rather than becoming false, so an unset compression stays unset in the old
      // flag. Every kind but NOCOMPRESS, including the column store ones, gives true, so
      // converting back through migrateFrom yields plain COMPRESS and the kind is lost.
      return (compression == null) ? null : compression != NOCOMPRESS;
    }
  }

  private OracleTableCompression m_tableCompression;
  private Integer m_parallelDegree;
  private String m_tablespaceSet;

  /**
   * Creates table properties with nothing given.
   */
  public OracleTableProperties()
  {
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  /**
   * Returns the table properties of a table, creating and setting empty ones if it has none.
   * @param table the table
   * @return its table properties
   */
  public static OracleTableProperties findOrCreateOracleTableProperties(Table table)
  {
    // A property of another type under this name fails the cast. When the property is missing, the
    // new instance is stored on the table, so later calls return and change that same instance.
    OracleTableProperties props = (OracleTableProperties) table.getProperty(PROPERTY);
    if (props == null)
    {
      props = new OracleTableProperties();
      table.setProperty(PROPERTY, props);
    }
    return props;
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    OracleTableProperties copy = (OracleTableProperties) target;
    // The three fields are an enum, an Integer and a String, all immutable, so the copy can share
    // them. A field added to this class must also be added here and in equalsImpl, or copies and
    // comparisons will silently ignore it.
    copy.m_tableCompression = m_tableCompression;
    copy.m_parallelDegree = m_parallelDegree;
    copy.m_tablespaceSet = m_tablespaceSet;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    OracleTableProperties other = (OracleTableProperties) object;
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_tableCompression, other.m_tableCompression) &&
      ModelUtil.areEqual(m_parallelDegree, other.m_parallelDegree) &&
      ModelUtil.areEqual(m_tablespaceSet, other.m_tablespaceSet);
  }

  /**
   * @return the table compression, or null when not given
   */
  public OracleTableCompression getTableCompression()
  {
    checkInit();
    return m_tableCompression;
  }

  /**
   * @param tableCompression the table compression, null for the default
   */
  public void setTableCompression(OracleTableCompression tableCompression)
  {
    checkInit();
    m_tableCompression = tableCompression;
  }

  /**
   * @return the degree of parallelism, 0 for PARALLEL with the default degree, or null when not
   *   given
   */
  public Integer getParallelDegree()
  {
    checkInit();
    return m_parallelDegree;
  }

  /**
   * @param parallelDegree the degree of parallelism, 0 for the default degree
   */
  public void setParallelDegree(Integer parallelDegree)
  {
    checkInit();
    // The degree is kept as given, with no range check; 0 stands for the default degree and null
    // leaves parallelism unset.
    m_parallelDegree = parallelDegree;
  }

  /**
   * @return the name of the tablespace set of a sharded table, or null
   */
  public String getTablespaceSet()
  {
    checkInit();
    return m_tablespaceSet;
  }

  /**
   * @param tablespaceSet the name of the tablespace set of a sharded table
   */
  public void setTablespaceSet(String tablespaceSet)
  {
    checkInit();
    m_tablespaceSet = tablespaceSet;
  }
}
