package oracle.javatools.db.ora;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * The storage of a nested table column: the name of the table its rows are stored in, and
 * whether queries return the nested table as a locator or as a value.
 */
public class OracleNestedTableProperties extends AbstractChildDBObject
{
  /** Type string for nested table properties. */
  public static final String TYPE = "OracleNestedTableProperties";

  /**
   * What a query of the column returns.
   */
  public enum ReturnAs
  {
    /** A locator of the nested table. */
    LOCATOR,
    /** A copy of the nested table. */
    VALUE
  }

  /**
   * Null means no storage table name is given.
   */
  private String m_tableName;
  /**
   * Null means neither LOCATOR nor VALUE is given, which is distinct from either choice.
   */
  private ReturnAs m_returnAs;

  /**
   * Creates nested table properties with nothing given.
   */
  public OracleNestedTableProperties()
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
    // Both fields are a String and an enum, which cannot change, so sharing them with the copy is
    // enough.
    OracleNestedTableProperties copy = (OracleNestedTableProperties) target;
    copy.m_tableName = m_tableName;
    copy.m_returnAs = m_returnAs;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    OracleNestedTableProperties other = (OracleNestedTableProperties) object;
    // Any field added to this class must also be copied in copyToImpl and compared here, or copies
    // drop it and equality ignores it.
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_tableName, other.m_tableName) &&
      ModelUtil.areEqual(m_returnAs, other.m_returnAs);
  }

  /**
   * @return the name of the storage table, or null
   */
  public String getTableName()
  {
    checkInit();
    return m_tableName;
  }

  /**
   * @param tableName the name of the storage table
   */
  public void setTableName(String tableName)
  {
    checkInit();
    m_tableName = tableName;
  }

  /**
   * @return what a query of the column returns, or null when not given
   */
  public ReturnAs getReturnAs()
  {
    checkInit();
    return m_returnAs;
  }

  /**
   * @param returnAs what a query of the column returns
   */
  public void setReturnAs(ReturnAs returnAs)
  {
    checkInit();
    m_returnAs = returnAs;
  }
}
