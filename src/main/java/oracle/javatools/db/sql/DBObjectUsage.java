package oracle.javatools.db.sql;

import java.util.Collection;
import java.util.Map;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.property.Transient;
import oracle.javatools.util.ModelUtil;

/**
 * A fragment that refers to a database object by its ID. The provider, when set, gives the
 * external (SQL) form of the object's name.
 */
public abstract class DBObjectUsage extends AbstractSQLFragment
{
  private DBObjectID m_objectID;
  private DBObjectProvider m_provider;

  protected DBObjectUsage()
  {
  }

  /**
   * @param objectID the ID of the used object
   */
  protected DBObjectUsage(DBObjectID objectID)
  {
    m_objectID = objectID;
  }

  /**
   * @return the ID of the used object
   */
  public DBObjectID getObjectID()
  {
    return m_objectID;
  }

  /**
   * @param objectID the ID of the used object
   */
  public void setObjectID(DBObjectID objectID)
  {
    m_objectID = objectID;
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
   * Sets the provider used to write the object's name in its external form.
   */
  @Transient
  public void setProvider(DBObjectProvider provider)
  {
    m_provider = provider;
  }

  /**
   * Returns the provider set on this usage, or else the provider of the object ID.
   */
  protected DBObjectProvider findProvider()
  {
    DBObjectProvider provider = m_provider;
    // The provider set on the usage wins; otherwise only a BaseObjectID can supply one.
    if (provider == null && m_objectID instanceof BaseObjectID)
    {
      provider = ((BaseObjectID) m_objectID).getProvider();
    }
    return provider;
  }

  /**
   * Resolves the object ID.
   * @return the used object, or null if there is no ID or it does not resolve
   */
  public DBObject resolveObject()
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
        // A failed resolve is treated the same as having no ID.
        obj = null;
      }
    }
    return obj;
  }

  /**
   * @return the (internal) name of the used object, or null if it is not known
   */
  protected String getObjectName()
  {
    return m_objectID == null ? null : DBUtil.getDBObjectName(m_objectID);
  }

  /**
   * Returns the external form of an internal name, as the provider writes it in SQL.
   */
  protected String toExternalName(String name)
  {
    DBObjectProvider provider = findProvider();
    // With no name or no provider, the name is returned unchanged.
    return (name == null || provider == null) ? name : provider.getExternalName(name);
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    DBObjectUsage copy = (DBObjectUsage) target;
    // The ID and the provider are shared with the copy, not duplicated.
    copy.m_objectID = m_objectID;
    copy.m_provider = m_provider;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    // The provider is not compared, so usages of the same ID are equal whatever their providers.
    return super.equalsImpl(object)
      && ModelUtil.areEqual(m_objectID, ((DBObjectUsage) object).m_objectID);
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
