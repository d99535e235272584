package oracle.javatools.db.sql;

import java.util.Collection;
import java.util.Map;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * A fragment that uses something provided by a FROM object of its query, such as a column of the
 * FROM object's relation. It refers to the FROM object by ID; when the usage is qualified, its
 * SQL text is prefixed with the FROM object's alias (or, without an alias, its expression).
 */
public abstract class FromObjectUsage extends AbstractSQLFragment
{
  private DBObjectID m_fromObjectID;
  private boolean m_qualified;

  protected FromObjectUsage()
  {
  }

  /**
   * @param fromObject the FROM object used, or null; it is given an ID if it has none
   */
  protected FromObjectUsage(FromObject fromObject)
  {
    // The ID is taken at construction, so the FROM object keeps the same ID for as long as this
    // usage refers to it.
    m_fromObjectID = ensureID(fromObject);
  }

  /**
   * @return the ID of the FROM object used, or null
   */
  public DBObjectID getFromObjectID()
  {
    return m_fromObjectID;
  }

  /**
   * @param fromObjectID the ID of the FROM object used
   */
  public void setFromObjectID(DBObjectID fromObjectID)
  {
    m_fromObjectID = fromObjectID;
  }

  /**
   * @return true if the usage is written with its FROM object's alias or name
   */
  public boolean isQualified()
  {
    return m_qualified;
  }

  /**
   * @param qualified whether the usage is written with its FROM object's alias or name
   */
  public void setQualified(boolean qualified)
  {
    m_qualified = qualified;
  }

  /**
   * Finds the FROM object this usage refers to: first among the FROM objects of the queries that
   * contain this usage, from the nearest outwards, then by resolving the ID.
   * @return the FROM object, or null if there is none or it cannot be found
   */
  public FromObject resolveFromObject()
  {
    // Without an ID there is nothing to match, so no query is searched.
    if (m_fromObjectID == null)
    {
      return null;
    }
    // Searching from the nearest query outwards lets a usage inside a subquery find a FROM object
    // of an enclosing query.
    for (SQLQuery query = findEnclosingQuery(); query != null; query = query.findEnclosingQuery())
    {
      for (FromObject from : query.getFromObjects())
      {
        if (m_fromObjectID.equals(from.getID()))
        {
          return from;
        }
      }
    }
    try
    {
      // This falls back to the ID alone when no enclosing query holds the FROM object, such as for
      // a usage not yet placed in a query.
      DBObject obj = m_fromObjectID.resolveID();
      // An ID that resolves to something other than a FROM object counts as not found.
      return obj instanceof FromObject ? (FromObject) obj : null;
    }
    catch (DBException e)
    {
      // A failed resolution also counts as not found, so callers see null rather than an
      // exception.
      return null;
    }
  }

  /**
   * Returns the qualifier written before the usage: the FROM object's alias, or its expression
   * when it has no alias, or {@link #getDefaultQualifier()} when the FROM object is not known.
   * @return the qualifier, or null if the usage is not qualified or no qualifier is known
   */
  protected String getQualifier()
  {
    String qualifier = null;
    if (m_qualified)
    {
      FromObject from = resolveFromObject();
      if (from != null)
      {
        // The alias is preferred. Without one, the expression text is the qualifier; for example,
        // expression EMP and name ENAME give "EMP.ENAME".
        qualifier = ModelUtil.hasLength(from.getAlias()) ? from.getAlias() : textOf(from.getExpression());
      }
      else
      {
        qualifier = getDefaultQualifier();
      }
    }
    // An empty qualifier counts as none, so qualify never writes a bare ".NAME".
    return ModelUtil.hasLength(qualifier) ? qualifier : null;
  }

  /**
   * The qualifier used when the usage is qualified but its FROM object is not known.
   * @return null here; subclasses may know better
   */
  protected String getDefaultQualifier()
  {
    return null;
  }

  /**
   * Prefixes a name with the qualifier, if there is one.
   */
  protected String qualify(String name)
  {
    String qualifier = getQualifier();
    return qualifier == null ? name : qualifier + "." + name;
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    FromObjectUsage copy = (FromObjectUsage) target;
    // The ID is copied as is; replaceReferenceIDs can map it to the copied FROM object afterwards.
    copy.m_fromObjectID = m_fromObjectID;
    copy.m_qualified = m_qualified;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    FromObjectUsage other = (FromObjectUsage) object;
    return super.equalsImpl(object)
      && (ModelUtil.areEqual(m_fromObjectID, other.m_fromObjectID) || sameFromObject(other))
      && m_qualified == other.m_qualified;
  }

  /**
   * Usages in two queries built apart refer to their FROM objects by different temporary IDs;
   * they use the same FROM object when the objects they resolve to are written alike.
   */
  private boolean sameFromObject(FromObjectUsage other)
  {
    FromObject mine = resolveFromObject();
    FromObject theirs = other.resolveFromObject();
    // Both must resolve. Two usages that cannot find their FROM objects are unequal unless their
    // IDs match.
    return mine != null && theirs != null && ModelUtil.areEqual(mine.getSQLText(), theirs.getSQLText());
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    super.getReferenceIDsImpl(ids);
    if (m_fromObjectID != null)
    {
      ids.add(m_fromObjectID);
    }
  }

  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> idMap)
  {
    boolean changed = super.replaceReferenceIDs(idMap);
    // Only an ID that is a key of the map is replaced; any other ID is left unchanged and not
    // reported as a change.
    if (m_fromObjectID != null && idMap.containsKey(m_fromObjectID))
    {
      m_fromObjectID = idMap.get(m_fromObjectID);
      changed = true;
    }
    return changed;
  }
}
