package oracle.javatools.db.sql;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Synonym;

/**
 * A usage of a synonym. Besides the synonym's ID it keeps the chain of objects the synonym leads
 * to (a derived property), so that the objects used through the synonym count as referenced.
 */
public class SynonymUsage extends AbstractSchemaObjectUsage
{
  private DBObjectID[] m_referenceChain;

  public SynonymUsage()
  {
  }

  /**
   * @param synonymID the ID of the used synonym
   */
  public SynonymUsage(DBObjectID synonymID)
  {
    super(synonymID);
  }

  /**
   * Returns the chain of objects the synonym leads to, building it first when it is a derived
   * property that needs building.
   * @return the IDs of the objects the synonym leads to, in order, or null if not known
   */
  public DBObjectID[] getReferenceChain()
  {
    // The chain is a derived property, so checkBuilt gets the chance to build it before the field
    // is read.
    checkBuilt("referenceChain");
    // A clone is returned so callers cannot change the stored array. The IDs in it are the same
    // objects.
    return m_referenceChain == null ? null : m_referenceChain.clone();
  }

  /**
   * @param referenceChain the IDs of the objects the synonym leads to, in order
   */
  public void setReferenceChain(DBObjectID[] referenceChain)
  {
    // The array is cloned so later changes to the caller's array do not reach the usage.
    m_referenceChain = referenceChain == null ? null : referenceChain.clone();
  }

  /**
   * Returns the object at the end of the synonym chain: the last object of the reference chain,
   * or, when the chain is not built, the last object the resolved synonym leads to.
   * @return the referenced object, or null if it cannot be found
   */
  public SchemaObject getReferencedObject()
  {
    DBObject target = null;
    DBObjectID[] chain = getReferenceChain();
    try
    {
      // An empty chain is treated like a missing one, and the code falls back to resolving the
      // synonym itself.
      if (chain != null && chain.length > 0)
      {
        // The last ID is the end of the chain: for [S2, T] the target is T.
        target = chain[chain.length - 1].resolveID();
      }
      else
      {
        DBObject syn = resolveObject();
        if (syn instanceof Synonym)
        {
          List<SchemaObject> objects = DBUtil.getSynonymReferenceChain((Synonym) syn);
          if (objects != null && !objects.isEmpty())
          {
            target = objects.get(objects.size() - 1);
          }
        }
      }
    }
    catch (DBException e)
    {
      // A failure while resolving gives null instead of an exception.
      target = null;
    }
    // A target that is not a SchemaObject, including null, gives null.
    return target instanceof SchemaObject ? (SchemaObject) target : null;
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    ((SynonymUsage) target).m_referenceChain = m_referenceChain == null ? null : m_referenceChain.clone();
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    super.getReferenceIDsImpl(ids);
    if (m_referenceChain != null)
    {
      for (DBObjectID id : m_referenceChain)
      {
        // Null entries in the chain are skipped, so no null is added to the IDs.
        if (id != null)
        {
          ids.add(id);
        }
      }
    }
  }

  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> idMap)
  {
    boolean changed = super.replaceReferenceIDs(idMap);
    if (m_referenceChain != null)
    {
      for (int i = 0; i < m_referenceChain.length; i++)
      {
        // Only IDs present in the map are replaced, in place in the usage's own array. Any
        // replacement reports a change, even one that maps an ID to an equal one.
        if (m_referenceChain[i] != null && idMap.containsKey(m_referenceChain[i]))
        {
          m_referenceChain[i] = idMap.get(m_referenceChain[i]);
          changed = true;
        }
      }
    }
    return changed;
  }
}
