package oracle.javatools.db.sql;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.property.Transient;
import oracle.javatools.util.ModelUtil;

/**
 * A usage of a column, held by the column's ID. When qualified it is written with the alias of
 * the FROM object it comes through (or, outside a query, with the name of the column's relation).
 * The column name is written in the provider's external form, or always quoted when asked to,
 * followed by any attribute names (for a column of an object type) and the outer join marker.
 */
public class ColumnUsage extends AbstractFromObjectUsage implements SQLFragmentWithDatatype
{
  private DBObjectID m_objectID;
  private DBObjectProvider m_provider;
  private boolean m_alwaysQuote;
  private String[] m_attributes;
  private boolean m_outerJoin;

  public ColumnUsage()
  {
  }

  /**
   * @param columnID the ID of the used column
   */
  public ColumnUsage(DBObjectID columnID)
  {
    m_objectID = columnID;
  }

  /**
   * @return the ID of the used column
   */
  public DBObjectID getObjectID()
  {
    return m_objectID;
  }

  /**
   * @param columnID the ID of the used column
   */
  public void setObjectID(DBObjectID columnID)
  {
    m_objectID = columnID;
  }

  /**
   * @return the provider set on this usage, or null
   */
  @Transient
  public DBObjectProvider getProvider()
  {
    return m_provider;
  }

  /**
   * Sets the provider used to write the column name in its external form.
   */
  @Transient
  public void setProvider(DBObjectProvider provider)
  {
    m_provider = provider;
  }

  /**
   * @return true if the column name is always written in double quotes
   */
  public boolean isAlwaysQuote()
  {
    return m_alwaysQuote;
  }

  /**
   * @param alwaysQuote whether the column name is always written in double quotes, keeping its
   *   exact case whatever the provider's naming rules
   */
  public void setAlwaysQuote(boolean alwaysQuote)
  {
    m_alwaysQuote = alwaysQuote;
  }

  /**
   * @return the attribute names that follow the column name, or null
   */
  public String[] getAttributes()
  {
    // Returns a clone, so changing the returned array does not change this usage.
    return m_attributes == null ? null : m_attributes.clone();
  }

  /**
   * @param attributes the attribute names that follow the column name (for a column of an object
   *   type), as written in SQL
   */
  public void setAttributes(String[] attributes)
  {
    // Keeps a copy, so later changes to the caller's array do not reach this usage.
    m_attributes = attributes == null ? null : attributes.clone();
  }

  /**
   * @return true if the usage carries the outer join marker "(+)"
   */
  public boolean isOuterJoin()
  {
    return m_outerJoin;
  }

  /**
   * @param outerJoin whether the usage carries the outer join marker "(+)"
   */
  public void setOuterJoin(boolean outerJoin)
  {
    m_outerJoin = outerJoin;
  }

  /**
   * @return the (internal) name of the column, or null if not known
   */
  @Override
  public String getColumnName()
  {
    // The name comes from the ID, so it follows any ID replaced through replaceReferenceIDs.
    return m_objectID == null ? null : DBUtil.getDBObjectName(m_objectID);
  }

  /**
   * Resolves the column ID.
   * @return the column, or null if it cannot be found
   */
  public Column resolveColumn()
  {
    DBObject obj = null;
    if (m_objectID != null)
    {
      try
      {
        obj = m_objectID.resolveID();
      }
      catch (DBException e)
      {
        // A failed resolve is treated as not found rather than passed on.
        obj = null;
      }
    }
    // An ID that resolves to something other than a Column also gives null.
    return obj instanceof Column ? (Column) obj : null;
  }

  /**
   * @return the data type ID of the column's data type usage, or null
   */
  @Override
  @Transient
  public DBObjectID getDataTypeID()
  {
    Column col = resolveColumn();
    DataTypeUsage dtu = col == null ? null : col.getDataTypeUsage();
    return dtu == null ? null : dtu.getDataTypeID();
  }

  private DBObjectProvider findProvider()
  {
    DBObjectProvider provider = m_provider;
    // The provider set on the usage wins; otherwise only a BaseObjectID can supply one.
    if (provider == null && m_objectID instanceof BaseObjectID)
    {
      provider = ((BaseObjectID) m_objectID).getProvider();
    }
    return provider;
  }

  private String toSQLName(String name, boolean quote)
  {
    if (name == null)
    {
      return null;
    }
    if (quote)
    {
      // Embedded quotes are doubled, so a"b is written as "a""b"; the provider is not asked, so
      // the case is kept.
      return "\"" + name.replace("\"", "\"\"") + "\"";
    }
    DBObjectProvider provider = findProvider();
    // With no provider at all, the internal name is written unchanged.
    return provider == null ? name : provider.getExternalName(name);
  }

  @Override
  protected String getColumnSQLName()
  {
    return toSQLName(getColumnName(), m_alwaysQuote);
  }

  /**
   * Outside a query, a qualified column is qualified with the name of its relation.
   */
  @Override
  protected String getDefaultQualifier()
  {
    DBObjectID relID = m_objectID == null ? null : m_objectID.getParent();
    // The relation name follows the same quoting rule as the column, so both parts are quoted or
    // neither is.
    return relID == null ? null : toSQLName(DBUtil.getDBObjectName(relID), m_alwaysQuote);
  }

  @Override
  public String getSQLText()
  {
    // String.valueOf writes a null base text as "null" instead of throwing.
    StringBuilder sb = new StringBuilder(String.valueOf(super.getSQLText()));
    if (m_attributes != null)
    {
      for (String attribute : m_attributes)
      {
        // Attribute names are appended as given, with no quoting or provider naming.
        sb.append('.').append(attribute);
      }
    }
    if (m_outerJoin)
    {
      // The marker goes after the attributes, as in A.COL.ATTR(+).
      sb.append("(+)");
    }
    return sb.toString();
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    ColumnUsage copy = (ColumnUsage) target;
    // The ID is shared with the copy, while the attributes are cloned so the two never share one
    // array.
    copy.m_objectID = m_objectID;
    copy.m_provider = m_provider;
    copy.m_alwaysQuote = m_alwaysQuote;
    copy.m_attributes = m_attributes == null ? null : m_attributes.clone();
    copy.m_outerJoin = m_outerJoin;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    ColumnUsage other = (ColumnUsage) object;
    // The provider is not compared, so usages that differ only in provider are equal.
    return super.equalsImpl(object)
      && ModelUtil.areEqual(m_objectID, other.m_objectID)
      && m_alwaysQuote == other.m_alwaysQuote
      && Arrays.equals(m_attributes, other.m_attributes)
      && m_outerJoin == other.m_outerJoin;
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    super.getReferenceIDsImpl(ids);
    if (m_objectID != null)
    {
      ids.add(m_objectID);
    }
  }

  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> idMap)
  {
    boolean changed = super.replaceReferenceIDs(idMap);
    if (m_objectID != null && idMap.containsKey(m_objectID))
    {
      // A key mapped to null clears the ID; changed is true whenever the ID is a key, even if it
      // maps to itself.
      m_objectID = idMap.get(m_objectID);
      changed = true;
    }
    return changed;
  }
}
