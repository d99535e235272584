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
 * A usage of a select item by its alias: a column of a subquery in the FROM clause (used through
 * that FROM object), or a select item of the same query named in its ORDER BY clause. The select
 * item is held by ID.
 */
public class SelectObjectUsage extends FromObjectUsage
{
  private DBObjectID m_selectObjectID;

  public SelectObjectUsage()
  {
  }

  /**
   * @param selectObject the used select item; it is given an ID if it has none
   * @param fromObject the FROM object whose subquery holds the select item, or null for a select
   *   item of the usage's own query
   */
  public SelectObjectUsage(SelectObject selectObject, FromObject fromObject)
  {
    super(fromObject);
    m_selectObjectID = ensureID(selectObject);
    // Only a usage made through a FROM object is qualified. An ORDER BY usage of the item's own
    // query is written bare.
    setQualified(fromObject != null);
  }

  /**
   * @return the ID of the used select item
   */
  public DBObjectID getSelectObjectID()
  {
    return m_selectObjectID;
  }

  /**
   * @param selectObjectID the ID of the used select item
   */
  public void setSelectObjectID(DBObjectID selectObjectID)
  {
    m_selectObjectID = selectObjectID;
  }

  /**
   * Finds the used select item: in the subquery of the FROM object when there is one, else among
   * the select items of the queries that contain this usage, else by resolving the ID.
   * @return the select item, or null if it cannot be found
   */
  public SelectObject resolveSelectObject()
  {
    // Without an ID there is nothing to match. This check also keeps find() from failing on a null
    // ID.
    if (m_selectObjectID == null)
    {
      return null;
    }
    // The FROM object's subquery is searched first, matching by ID.
    FromObject from = resolveFromObject();
    if (from != null && from.getExpression() instanceof SQLQuery)
    {
      SelectObject found = find(((SQLQuery) from.getExpression()).getSelectObjects());
      if (found != null)
      {
        return found;
      }
    }
    // The search then goes outward through the enclosing queries, so the innermost query holding
    // the ID wins.
    for (SQLQuery query = findEnclosingQuery(); query != null; query = query.findEnclosingQuery())
    {
      SelectObject found = find(query.getSelectObjects());
      if (found != null)
      {
        return found;
      }
    }
    // Resolving the ID is the last resort. Failure, or a resolved object that is not a select
    // item, gives null instead of an exception.
    try
    {
      DBObject obj = m_selectObjectID.resolveID();
      return obj instanceof SelectObject ? (SelectObject) obj : null;
    }
    catch (DBException e)
    {
      return null;
    }
  }

  private SelectObject find(SelectObject[] selectObjects)
  {
    for (SelectObject so : selectObjects)
    {
      if (m_selectObjectID.equals(so.getID()))
      {
        return so;
      }
    }
    return null;
  }

  /**
   * Written as the select item's alias, qualified when the usage is qualified.
   */
  @Override
  public String getSQLText()
  {
    SelectObject so = resolveSelectObject();
    // An unresolved item passes null to qualify.
    return qualify(so == null ? null : so.getUsableAlias());
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    ((SelectObjectUsage) target).m_selectObjectID = m_selectObjectID;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    SelectObjectUsage other = (SelectObjectUsage) object;
    // IDs differ between queries built separately, so matching written text also counts as the
    // same item.
    return super.equalsImpl(object)
      && (ModelUtil.areEqual(m_selectObjectID, other.m_selectObjectID) || sameSelectObject(other));
  }

  /**
   * Usages in two queries built apart refer to their select items by different temporary IDs;
   * they use the same item when the items they resolve to are written alike.
   */
  private boolean sameSelectObject(SelectObjectUsage other)
  {
    SelectObject mine = resolveSelectObject();
    SelectObject theirs = other.resolveSelectObject();
    return mine != null && theirs != null && ModelUtil.areEqual(mine.getSQLText(), theirs.getSQLText());
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    super.getReferenceIDsImpl(ids);
    if (m_selectObjectID != null)
    {
      ids.add(m_selectObjectID);
    }
  }

  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> idMap)
  {
    boolean changed = super.replaceReferenceIDs(idMap);
    // Only the select item's ID is mapped here. The FROM object reference is handled by super.
    if (m_selectObjectID != null && idMap.containsKey(m_selectObjectID))
    {
      m_selectObjectID = idMap.get(m_selectObjectID);
      changed = true;
    }
    return changed;
  }
}
