package oracle.javatools.db.ora;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.ora.OracleInMemoryProperties.InMemoryCompression;
import oracle.javatools.util.ModelUtil;

/**
 * The in-memory setting of some columns of a table: whether they are left out of the in-memory
 * column store (NO INMEMORY) or, if not, their in-memory compression. A table holds an array of
 * them in its "OracleInMemoryColumnProperties" property; no column may be in two of them.
 */
public class OracleInMemoryColumnProperties extends AbstractChildDBObject
{
  /** Type string for in-memory column properties. */
  public static final String TYPE = "OracleInMemoryColumnProperties";

  /**
   * This is never null: the setter turns null into an empty array.
   */
  private DBObjectID[] m_columnIDs = new DBObjectID[0];
  /** Columns are in memory unless they are set NO INMEMORY. */
  private boolean m_inMemory = true;
  /**
   * Null means the columns take the compression of the table.
   */
  private InMemoryCompression m_inMemoryCompression;

  /**
   * Creates in-memory column properties for no columns.
   */
  public OracleInMemoryColumnProperties()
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
    OracleInMemoryColumnProperties copy = (OracleInMemoryColumnProperties) target;
    // The array is cloned, not shared. replaceIDs changes elements in place, so a shared array
    // would let a replacement on one object alter the other.
    copy.m_columnIDs = m_columnIDs.clone();
    copy.m_inMemory = m_inMemory;
    copy.m_inMemoryCompression = m_inMemoryCompression;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    OracleInMemoryColumnProperties other = (OracleInMemoryColumnProperties) object;
    // Arrays.equals depends on order, so the same columns listed in another order are not equal.
    return super.equalsImpl(other) &&
      Arrays.equals(m_columnIDs, other.m_columnIDs) &&
      m_inMemory == other.m_inMemory &&
      ModelUtil.areEqual(m_inMemoryCompression, other.m_inMemoryCompression);
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    super.getReferenceIDsImpl(ids);
    addIDs(ids, m_columnIDs);
  }

  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> replacements)
  {
    boolean replaced = super.replaceReferenceIDs(replacements);
    // replaceIDs is on the left of the || so it always runs. Swapping the operands would skip the
    // replacement whenever the superclass already replaced something.
    return replaceIDs(m_columnIDs, replacements) || replaced;
  }

  /**
   * @return the IDs of the columns, never null
   */
  public DBObjectID[] getColumnIDs()
  {
    checkInit();
    // A clone is returned so callers cannot change the IDs in place.
    return m_columnIDs.clone();
  }

  /**
   * @param columnIDs the IDs of the columns; null for none
   */
  public void setColumnIDs(DBObjectID[] columnIDs)
  {
    checkInit();
    // Null becomes an empty array, and the argument is cloned so later changes by the caller do
    // not reach this object.
    m_columnIDs = (columnIDs == null) ? new DBObjectID[0] : columnIDs.clone();
  }

  /**
   * @return false if the columns are NO INMEMORY
   */
  public boolean isInMemory()
  {
    checkInit();
    return m_inMemory;
  }

  /**
   * @param inMemory false to leave the columns out of the in-memory column store
   */
  public void setInMemory(boolean inMemory)
  {
    checkInit();
    m_inMemory = inMemory;
  }

  /**
   * @return the in-memory compression of the columns, or null for the table's
   */
  public InMemoryCompression getInMemoryCompression()
  {
    checkInit();
    return m_inMemoryCompression;
  }

  /**
   * @param compression the in-memory compression of the columns
   */
  public void setInMemoryCompression(InMemoryCompression compression)
  {
    checkInit();
    m_inMemoryCompression = compression;
  }
}
