package oracle.javatools.db;

import java.util.Collection;
import java.util.Map;

import oracle.javatools.db.property.Transient;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.db.ora.Indextype;
import oracle.javatools.db.property.Reference;

/**
 * An index of a table. The table owns the index; the index owns its column expressions, each an
 * {@link IndexObject} holding an expression (typically a column) and an ordering.
 */
public class Index extends AbstractSchemaObject
{
  /** Type string for indexes. */
  public static final String TYPE = "INDEX";

  /** The property that holds the column expressions. */
  private static final String COLUMN_EXPRESSIONS = "columnExpressions";

  /**
   * The kinds of index.
   */
  public enum IndexType
  {
    /** An ordinary index, whose keys need not be unique. */
    NORMAL,
    /** An index whose keys are unique. */
    UNIQUE,
    /** A bitmap index. */
    BITMAP,
    /** A domain index, maintained by an index type. */
    DOMAIN
  }

  /** New indexes are normal indexes. */
  private IndexType m_indexType = IndexType.NORMAL;
  /**
   * These fields are null when not given.
   */
  private Boolean m_systemGenerated;
  private Boolean m_reverse;
  private Integer m_keyCompression;
  private Integer m_parallelDegree;
  /**
   * Held by ID; it is not cleared when the index type changes from DOMAIN.
   */
  private DBObjectID m_domainIndextype;
  private String m_domainIndextypeOpStatus;
  private String m_domainIndextypeParameters;

  /**
   * Creates an index without a name, for reflection.
   */
  public Index()
  {
  }

  /**
   * Creates an index with the given name on the given table. The table becomes the index's
   * parent; the index is not added to the table's indexes.
   * @param name the index name
   * @param table the indexed table
   */
  public Index(String name, Table table)
  {
    // No schema is passed; getSchema falls back to the table's schema.
    super(name, null);
    // The table becomes the parent only; the table's own indexes are not changed.
    setParent(table);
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
    Index copy = (Index) target;
    // Enum, Boolean, Integer and String values are immutable, so the copy shares them with the
    // source.
    copy.m_indexType = m_indexType;
    copy.m_systemGenerated = m_systemGenerated;
    copy.m_reverse = m_reverse;
    copy.m_keyCompression = m_keyCompression;
    copy.m_parallelDegree = m_parallelDegree;
    // The index type ID is shared as it stands; the ID policy is not applied to it.
    copy.m_domainIndextype = m_domainIndextype;
    copy.m_domainIndextypeOpStatus = m_domainIndextypeOpStatus;
    copy.m_domainIndextypeParameters = m_domainIndextypeParameters;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    Index other = (Index) object;
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_indexType, other.m_indexType) &&
      ModelUtil.areEqual(m_systemGenerated, other.m_systemGenerated) &&
      ModelUtil.areEqual(m_reverse, other.m_reverse) &&
      ModelUtil.areEqual(m_keyCompression, other.m_keyCompression) &&
      ModelUtil.areEqual(m_parallelDegree, other.m_parallelDegree) &&
      ModelUtil.areEqual(m_domainIndextype, other.m_domainIndextype) &&
      ModelUtil.areEqual(m_domainIndextypeOpStatus, other.m_domainIndextypeOpStatus) &&
      ModelUtil.areEqual(m_domainIndextypeParameters, other.m_domainIndextypeParameters);
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    super.getReferenceIDsImpl(ids);
    // Without a domain index type there is nothing to report, and no null is added to the IDs.
    if (m_domainIndextype != null)
    {
      ids.add(m_domainIndextype);
    }
  }

  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> replacements)
  {
    // The superclass goes first, so the result is true when either part changed an ID.
    boolean replaced = super.replaceReferenceIDs(replacements);
    // Only IDs present as keys are replaced; a key mapped to null sets the index type to null.
    if (m_domainIndextype != null && replacements.containsKey(m_domainIndextype))
    {
      m_domainIndextype = replacements.get(m_domainIndextype);
      replaced = true;
    }
    return replaced;
  }

  /**
   * Returns the schema of the index; an index without a schema of its own is in its table's
   * schema.
   */
  @Override
  public Schema getSchema()
  {
    Schema schema = super.getSchema();
    if (schema == null)
    {
      // An index with neither its own schema nor a table parent has no schema and returns null.
      Table table = getTable();
      if (table != null)
      {
        schema = table.getSchema();
      }
    }
    return schema;
  }

  /**
   * Returns the indexed table, which is the parent of the index.
   * @return the table, or null if the index has none
   */
  @Transient
  public Table getTable()
  {
    DBObject parent = getParent();
    // A parent that is not a Table gives null, even though the index has a parent.
    return (parent instanceof Table) ? (Table) parent : null;
  }

  /**
   * Sets the indexed table as the parent of the index. This does not add the index to the
   * table's indexes.
   * @param table the table
   */
  @Transient
  public void setTable(Table table)
  {
    setParent(table);
  }

  /**
   * Returns the column expressions of the index, in order.
   * @return the column expressions, never null
   */
  public IndexObject[] getColumnExpressions()
  {
    checkInit();
    // The order is the order the expressions were set or added in.
    return getChildSupport(COLUMN_EXPRESSIONS).getChildArray(IndexObject.class);
  }

  /**
   * Replaces the column expressions of the index; each becomes owned by the index. Null removes
   * them all.
   * @param expressions the column expressions, in order
   */
  public void setColumnExpressions(IndexObject[] expressions)
  {
    checkInit();
    getChildSupport(COLUMN_EXPRESSIONS).setChildArray(expressions);
  }

  /**
   * Adds a column expression at the end; it becomes owned by the index.
   * @param expression the column expression
   */
  public void addColumnExpression(IndexObject expression)
  {
    checkInit();
    // Appended after the existing expressions, so call order sets key column order.
    getChildSupport(COLUMN_EXPRESSIONS).addChild(expression);
  }

  /**
   * @return the kind of index
   */
  public IndexType getIndexType()
  {
    checkInit();
    return m_indexType;
  }

  /**
   * @param indexType the kind of index
   */
  public void setIndexType(IndexType indexType)
  {
    checkInit();
    // Null is accepted and then returned, even though new indexes start as NORMAL.
    m_indexType = indexType;
  }

  /**
   * Returns whether the index was made by the database for a constraint.
   * @return the flag, or null when not known
   */
  public Boolean getSystemGenerated()
  {
    checkInit();
    return m_systemGenerated;
  }

  /**
   * @param systemGenerated whether the index was made by the database for a constraint, null
   *   when not known
   */
  public void setSystemGenerated(Boolean systemGenerated)
  {
    checkInit();
    m_systemGenerated = systemGenerated;
  }

  /**
   * Returns whether the index stores its keys byte-reversed.
   * @return the flag, or null when not given
   */
  public Boolean getReverse()
  {
    checkInit();
    return m_reverse;
  }

  /**
   * @param reverse whether the index stores its keys byte-reversed, null when not given
   */
  public void setReverse(Boolean reverse)
  {
    checkInit();
    m_reverse = reverse;
  }

  /**
   * Returns the number of leading key columns that are compressed.
   * @return the prefix length, or null for no compression
   */
  public Integer getKeyCompression()
  {
    checkInit();
    return m_keyCompression;
  }

  /**
   * @param keyCompression the number of leading key columns to compress, null for none
   */
  public void setKeyCompression(Integer keyCompression)
  {
    checkInit();
    // No range is checked; any value, including zero or a negative one, is stored.
    m_keyCompression = keyCompression;
  }

  /**
   * @return the degree of parallelism, or null when not given
   */
  public Integer getParallelDegree()
  {
    checkInit();
    return m_parallelDegree;
  }

  /**
   * @param parallelDegree the degree of parallelism, null when not given
   */
  public void setParallelDegree(Integer parallelDegree)
  {
    checkInit();
    // No range is checked; any value is stored.
    m_parallelDegree = parallelDegree;
  }

  /**
   * Returns the ID of the index type of a domain index.
   * @return the index type ID, or null
   */
  @Reference(Indextype.class)
  public DBObjectID getDomainIndextype()
  {
    checkInit();
    return m_domainIndextype;
  }

  /**
   * @param domainIndextype the ID of the index type of a domain index
   */
  public void setDomainIndextype(DBObjectID domainIndextype)
  {
    checkInit();
    m_domainIndextype = domainIndextype;
  }

  /**
   * @return the status of the operation on a domain index, or null
   */
  public String getDomainIndextypeOpStatus()
  {
    checkInit();
    return m_domainIndextypeOpStatus;
  }

  /**
   * @param opStatus the status of the operation on a domain index
   */
  public void setDomainIndextypeOpStatus(String opStatus)
  {
    checkInit();
    m_domainIndextypeOpStatus = opStatus;
  }

  /**
   * @return the parameters of a domain index, or null
   */
  public String getDomainIndextypeParameters()
  {
    checkInit();
    return m_domainIndextypeParameters;
  }

  /**
   * @param parameters the parameters of a domain index
   */
  public void setDomainIndextypeParameters(String parameters)
  {
    checkInit();
    m_domainIndextypeParameters = parameters;
  }
}
