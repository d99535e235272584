package oracle.javatools.db.ora;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.AbstractSchemaObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.db.Table;
import oracle.javatools.db.property.Reference;

/**
 * A materialized view log: the table that records the changes of a master table (or
 * materialized view) so that the materialized views based on it can be refreshed fast. It has
 * the name of its master table, and records what identifies the changed rows and the columns
 * whose values are logged. Its storage is held in its "OracleStorageProperties" property.
 */
public class MaterializedViewLog extends AbstractSchemaObject
{
  /** Type string for materialized view logs. */
  public static final String TYPE = "MATERIALIZED VIEW LOG";

  /**
   * The master table is held as an ID, not as the table object. getReferenceIDsImpl lists it and
   * replaceReferenceIDs rewrites it.
   */
  private DBObjectID m_masterTableID;
  private String m_logTable;
  private Boolean m_rowidLogged;
  private Boolean m_primaryKeyLogged;
  private Boolean m_objectIdLogged;
  private Boolean m_sequenceLogged;
  private Boolean m_newValues;
  private Boolean m_cache;
  private Integer m_parallelDegree;
  /**
   * This array is never null: it starts empty, and setColumnIDs turns null into an empty array.
   * Entries may still be null. Order counts, since equalsImpl uses Arrays.equals.
   */
  private DBObjectID[] m_columnIDs = new DBObjectID[0];

  /**
   * Creates a materialized view log without a name, for reflection.
   */
  public MaterializedViewLog()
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
    MaterializedViewLog copy = (MaterializedViewLog) target;
    // The IDs are shared with the copy, not copied.
    copy.m_masterTableID = m_masterTableID;
    copy.m_logTable = m_logTable;
    copy.m_rowidLogged = m_rowidLogged;
    copy.m_primaryKeyLogged = m_primaryKeyLogged;
    copy.m_objectIdLogged = m_objectIdLogged;
    copy.m_sequenceLogged = m_sequenceLogged;
    copy.m_newValues = m_newValues;
    copy.m_cache = m_cache;
    copy.m_parallelDegree = m_parallelDegree;
    // The array is cloned so the two logs never share one array, but the IDs inside it are shared.
    copy.m_columnIDs = m_columnIDs.clone();
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    MaterializedViewLog other = (MaterializedViewLog) object;
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_masterTableID, other.m_masterTableID) &&
      ModelUtil.areEqual(m_logTable, other.m_logTable) &&
      ModelUtil.areEqual(m_rowidLogged, other.m_rowidLogged) &&
      ModelUtil.areEqual(m_primaryKeyLogged, other.m_primaryKeyLogged) &&
      ModelUtil.areEqual(m_objectIdLogged, other.m_objectIdLogged) &&
      ModelUtil.areEqual(m_sequenceLogged, other.m_sequenceLogged) &&
      ModelUtil.areEqual(m_newValues, other.m_newValues) &&
      ModelUtil.areEqual(m_cache, other.m_cache) &&
      ModelUtil.areEqual(m_parallelDegree, other.m_parallelDegree) &&
      Arrays.equals(m_columnIDs, other.m_columnIDs);
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    // Only non-null IDs are reported. Null entries of the column array are skipped.
    super.getReferenceIDsImpl(ids);
    if (m_masterTableID != null)
    {
      ids.add(m_masterTableID);
    }
    for (DBObjectID id : m_columnIDs)
    {
      if (id != null)
      {
        ids.add(id);
      }
    }
  }

  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> replacements)
  {
    boolean replaced = super.replaceReferenceIDs(replacements);
    // The result is true if the base or any field here changed. Each column ID is replaced in
    // place, so it keeps its position. Nulls and IDs that have no replacement stay as they are.
    if (m_masterTableID != null && replacements.containsKey(m_masterTableID))
    {
      m_masterTableID = replacements.get(m_masterTableID);
      replaced = true;
    }
    for (int i = 0; i < m_columnIDs.length; i++)
    {
      if (m_columnIDs[i] != null && replacements.containsKey(m_columnIDs[i]))
      {
        m_columnIDs[i] = replacements.get(m_columnIDs[i]);
        replaced = true;
      }
    }
    return replaced;
  }

  /**
   * @return the ID of the master table (or materialized view) whose changes are logged, or null
   */
  @Reference(Table.class)
  public DBObjectID getMasterTableID()
  {
    checkInit();
    return m_masterTableID;
  }

  /**
   * @param masterTableID the ID of the master table (or materialized view) whose changes are logged
   */
  public void setMasterTableID(DBObjectID masterTableID)
  {
    checkInit();
    m_masterTableID = masterTableID;
  }

  /**
   * @return the name of the table the log is kept in, or null
   */
  public String getLogTable()
  {
    checkInit();
    return m_logTable;
  }

  /**
   * @param logTable the name of the table the log is kept in
   */
  public void setLogTable(String logTable)
  {
    checkInit();
    m_logTable = logTable;
  }

  /**
   * @return true if the rowids of changed rows are logged, or null when not given
   */
  public Boolean getRowidLogged()
  {
    checkInit();
    return m_rowidLogged;
  }

  /**
   * @param rowidLogged true if the rowids of changed rows are logged
   */
  public void setRowidLogged(Boolean rowidLogged)
  {
    checkInit();
    m_rowidLogged = rowidLogged;
  }

  /**
   * @return true if the primary keys of changed rows are logged, or null when not given
   */
  public Boolean getPrimaryKeyLogged()
  {
    checkInit();
    return m_primaryKeyLogged;
  }

  /**
   * @param primaryKeyLogged true if the primary keys of changed rows are logged
   */
  public void setPrimaryKeyLogged(Boolean primaryKeyLogged)
  {
    checkInit();
    m_primaryKeyLogged = primaryKeyLogged;
  }

  /**
   * @return true if the object identifiers of changed rows of an object table are logged, or null when not given
   */
  public Boolean getObjectIdLogged()
  {
    checkInit();
    return m_objectIdLogged;
  }

  /**
   * @param objectIdLogged true if the object identifiers of changed rows of an object table are logged
   */
  public void setObjectIdLogged(Boolean objectIdLogged)
  {
    checkInit();
    m_objectIdLogged = objectIdLogged;
  }

  /**
   * @return true if a sequence number is logged with each change, or null when not given
   */
  public Boolean getSequenceLogged()
  {
    checkInit();
    return m_sequenceLogged;
  }

  /**
   * @param sequenceLogged true if a sequence number is logged with each change
   */
  public void setSequenceLogged(Boolean sequenceLogged)
  {
    checkInit();
    m_sequenceLogged = sequenceLogged;
  }

  /**
   * @return true if new values are logged as well as old ones (INCLUDING NEW VALUES), or null when not given
   */
  public Boolean getNewValues()
  {
    checkInit();
    return m_newValues;
  }

  /**
   * @param newValues true if new values are logged as well as old ones (INCLUDING NEW VALUES)
   */
  public void setNewValues(Boolean newValues)
  {
    checkInit();
    m_newValues = newValues;
  }

  /**
   * @return true if the log table's blocks are cached, or null when not given
   */
  public Boolean getCache()
  {
    checkInit();
    return m_cache;
  }

  /**
   * @param cache true if the log table's blocks are cached
   */
  public void setCache(Boolean cache)
  {
    checkInit();
    m_cache = cache;
  }

  /**
   * @return the degree of parallelism, 0 for the default degree, or null when not given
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
    m_parallelDegree = parallelDegree;
  }

  /**
   * @return the IDs of the master table's columns whose values are logged, never null
   */
  public DBObjectID[] getColumnIDs()
  {
    checkInit();
    // A clone is returned, so changing the returned array leaves the log unchanged. A new list has
    // to go through setColumnIDs.
    return m_columnIDs.clone();
  }

  /**
   * @param columnIDs the IDs of the master table's columns whose values are logged; null for
   *   none
   */
  public void setColumnIDs(DBObjectID[] columnIDs)
  {
    checkInit();
    // Null becomes an empty array, which keeps m_columnIDs non-null. The input is cloned, so later
    // changes to the caller's array have no effect.
    m_columnIDs = (columnIDs == null) ? new DBObjectID[0] : columnIDs.clone();
  }
}
