package oracle.javatools.db.ora;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * The in-memory column store settings of a table, partition, materialized view or tablespace
 * default: whether its data is kept in memory (INMEMORY or NO INMEMORY) and, if so, with what
 * compression, priority, distribution and duplication, and the settings of single columns (which
 * it owns). An object holds it in its "OracleInMemoryProperties" property. The values of the
 * enums print as the words of their clauses, e.g. "FOR QUERY LOW".
 */
public class OracleInMemoryProperties extends AbstractChildDBObject
{
  /** Type string for in-memory properties. */
  public static final String TYPE = "OracleInMemoryProperties";

  /** The property that holds the column settings. */
  private static final String COLUMN_PROPERTIES = "inMemoryColumnProperties";

  /** The compression of data in the in-memory column store (MEMCOMPRESS). */
  public enum InMemoryCompression
  {
    /**
     * toString turns the underscores into spaces for the clause text, e.g. FOR_CAPACITY_HIGH
     * prints as "FOR CAPACITY HIGH" and NO_MEMCOMPRESS as "NO MEMCOMPRESS".
     */
    NO_MEMCOMPRESS, FOR_DML, FOR_QUERY_LOW, FOR_QUERY_HIGH, FOR_CAPACITY_LOW, FOR_CAPACITY_HIGH;

    @Override
    public String toString()
    {
      return name().replace('_', ' ');
    }
  }

  /** How soon data is put in the in-memory column store. */
  public enum InMemoryPriority
  {
    /**
     * These names have no underscores, so the default toString already gives the clause word.
     */
    NONE, LOW, MEDIUM, HIGH, CRITICAL;
  }

  /** How data is spread over the instances of a cluster. */
  public enum InMemoryDistribute
  {
    /**
     * BY_ROWID_RANGE prints as "BY ROWID RANGE". Renaming a constant changes the printed text.
     */
    AUTO, BY_ROWID_RANGE, BY_PARTITION, BY_SUBPARTITION;

    @Override
    public String toString()
    {
      return name().replace('_', ' ');
    }
  }

  /** How data is copied over the instances of a cluster. */
  public enum InMemoryDuplicate
  {
    /**
     * DUPLICATE_ALL prints as "DUPLICATE ALL" and NO_DUPLICATE as "NO DUPLICATE".
     */
    NO_DUPLICATE, DUPLICATE, DUPLICATE_ALL;

    @Override
    public String toString()
    {
      return name().replace('_', ' ');
    }
  }

  /**
   * The in-memory setting of some columns, held by the in-memory properties of their table.
   */
  public static class InMemoryColumnProperties extends OracleInMemoryColumnProperties
  {
    /** Type string for the column settings of in-memory properties. */
    public static final String TYPE = "InMemoryColumnProperties";

    /**
     * Creates column settings for no columns.
     */
    public InMemoryColumnProperties()
    {
    }

    /**
     * A TYPE of its own tells column settings owned by in-memory properties apart from
     * OracleInMemoryColumnProperties held directly by a table.
     */
    @Override
    public String getType()
    {
      return TYPE;
    }
  }

  /** Objects that have in-memory properties are INMEMORY unless they are set NO INMEMORY. */
  private boolean m_inMemory = true;
  /**
   * A null in any of these enum fields means the clause was not given. They only apply when
   * m_inMemory is true.
   */
  private InMemoryCompression m_inMemoryCompression;
  private InMemoryPriority m_inMemoryPriority;
  private InMemoryDistribute m_inMemoryDistribute;
  private InMemoryDuplicate m_inMemoryDuplicate;

  /**
   * Creates in-memory properties for INMEMORY with nothing else given.
   */
  public OracleInMemoryProperties()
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
    super.copyToImpl(target, parent, policy);
    OracleInMemoryProperties copy = (OracleInMemoryProperties) target;
    // The enum values are immutable, so they are shared. The column settings are children under
    // COLUMN_PROPERTIES and are not handled in this method.
    copy.m_inMemory = m_inMemory;
    copy.m_inMemoryCompression = m_inMemoryCompression;
    copy.m_inMemoryPriority = m_inMemoryPriority;
    copy.m_inMemoryDistribute = m_inMemoryDistribute;
    copy.m_inMemoryDuplicate = m_inMemoryDuplicate;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    OracleInMemoryProperties other = (OracleInMemoryProperties) object;
    return super.equalsImpl(other) &&
      m_inMemory == other.m_inMemory &&
      ModelUtil.areEqual(m_inMemoryCompression, other.m_inMemoryCompression) &&
      ModelUtil.areEqual(m_inMemoryPriority, other.m_inMemoryPriority) &&
      ModelUtil.areEqual(m_inMemoryDistribute, other.m_inMemoryDistribute) &&
      ModelUtil.areEqual(m_inMemoryDuplicate, other.m_inMemoryDuplicate);
  }

  /**
   * @return true for INMEMORY, false for NO INMEMORY
   */
  public boolean isInMemory()
  {
    checkInit();
    return m_inMemory;
  }

  /**
   * @param inMemory true for INMEMORY, false for NO INMEMORY
   */
  public void setInMemory(boolean inMemory)
  {
    checkInit();
    m_inMemory = inMemory;
  }

  /**
   * @return the in-memory compression, or null when not given
   */
  public InMemoryCompression getInMemoryCompression()
  {
    checkInit();
    return m_inMemoryCompression;
  }

  /**
   * @param compression the in-memory compression
   */
  public void setInMemoryCompression(InMemoryCompression compression)
  {
    checkInit();
    m_inMemoryCompression = compression;
  }

  /**
   * @return the priority, or null when not given
   */
  public InMemoryPriority getInMemoryPriority()
  {
    checkInit();
    return m_inMemoryPriority;
  }

  /**
   * @param priority the priority
   */
  public void setInMemoryPriority(InMemoryPriority priority)
  {
    checkInit();
    m_inMemoryPriority = priority;
  }

  /**
   * @return the distribution, or null when not given
   */
  public InMemoryDistribute getInMemoryDistribute()
  {
    checkInit();
    return m_inMemoryDistribute;
  }

  /**
   * @param distribute the distribution
   */
  public void setInMemoryDistribute(InMemoryDistribute distribute)
  {
    checkInit();
    m_inMemoryDistribute = distribute;
  }

  /**
   * @return the duplication, or null when not given
   */
  public InMemoryDuplicate getInMemoryDuplicate()
  {
    checkInit();
    return m_inMemoryDuplicate;
  }

  /**
   * @param duplicate the duplication
   */
  public void setInMemoryDuplicate(InMemoryDuplicate duplicate)
  {
    checkInit();
    m_inMemoryDuplicate = duplicate;
  }

  /**
   * @return the settings of single columns, never null
   */
  public InMemoryColumnProperties[] getInMemoryColumnProperties()
  {
    checkInit();
    // The column settings are children, so they are owned by these properties and kept in order.
    return getChildSupport(COLUMN_PROPERTIES).getChildArray(InMemoryColumnProperties.class);
  }

  /**
   * @param props the settings of single columns, each owned by these properties; null for none
   */
  public void setInMemoryColumnProperties(InMemoryColumnProperties[] props)
  {
    checkInit();
    // This replaces every column setting at once; null leaves none.
    getChildSupport(COLUMN_PROPERTIES).setChildArray(props);
  }
}
