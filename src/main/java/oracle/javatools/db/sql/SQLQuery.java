package oracle.javatools.db.sql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * A SQL query. A query is either held only as text (its query string), or is declarative: held
 * as its select list, FROM objects, WHERE condition, GROUP BY clause and ORDER BY items, from
 * which its SQL text is written. A declarative query may also keep a query string, which is then
 * its SQL text until it is dropped.
 */
public class SQLQuery extends AbstractSQLFragment
{
  /**
   * When not null this text is the SQL text, even for a declarative query, and the clauses are not
   * written.
   */
  private String m_queryString;
  private boolean m_declarative;
  private boolean m_distinct;
  private String m_distinctSource;
  private List<SelectObject> m_selectObjects = new ArrayList<SelectObject>();
  /**
   * Also holds the WITH entries, told apart by isWith and split out when the text is written.
   */
  private List<FromObject> m_fromObjects = new ArrayList<FromObject>();
  private WhereObject m_whereObject;
  private HierarchicalQueryObject m_hierarchicalQueryObject;
  private GroupByObject m_groupByObject;
  private ModelObject m_modelObject;
  private SetOperator m_setOperator;
  private List<OrderByObject> m_orderByObjects = new ArrayList<OrderByObject>();
  private boolean m_orderSiblings;

  public SQLQuery()
  {
  }

  /**
   * Creates a query held as text.
   * @param queryString the SQL text
   */
  public SQLQuery(String queryString)
  {
    m_queryString = queryString;
  }

  /**
   * @return the query string, or null if none is held
   */
  public String getQueryString()
  {
    return m_queryString;
  }

  /**
   * @param queryString the SQL text of the query; null to drop it
   */
  public void setQueryString(String queryString)
  {
    m_queryString = queryString;
  }

  /**
   * @return true if the query is held as its clauses rather than only as text
   */
  public boolean isDeclarative()
  {
    return m_declarative;
  }

  /**
   * @param declarative whether the query is held as its clauses rather than only as text
   */
  public void setDeclarative(boolean declarative)
  {
    m_declarative = declarative;
  }

  /**
   * @return true if the query selects distinct rows
   */
  public boolean isDistinct()
  {
    return m_distinct;
  }

  /**
   * @param distinct whether the query selects distinct rows
   */
  public void setDistinct(boolean distinct)
  {
    m_distinct = distinct;
  }

  /**
   * @return the keyword written for the distinct setting ("DISTINCT", "UNIQUE" or "ALL") as it
   *   was given, or null
   */
  public String getDistinctSource()
  {
    return m_distinctSource;
  }

  /**
   * @param distinctSource the keyword written for the distinct setting, as it was given
   */
  public void setDistinctSource(String distinctSource)
  {
    m_distinctSource = distinctSource;
  }

  /**
   * @return the select list
   */
  public SelectObject[] getSelectObjects()
  {
    return m_selectObjects.toArray(new SelectObject[m_selectObjects.size()]);
  }

  /**
   * Sets the select list, whose items become owned by this query.
   * @param selectObjects the items; null for none
   */
  public void setSelectObjects(SelectObject[] selectObjects)
  {
    // replace moves ownership from the old items to the new ones.
    m_selectObjects = replace(m_selectObjects, selectObjects);
  }

  /**
   * Adds an item at the end of the select list.
   */
  public void addSelectObject(SelectObject selectObject)
  {
    // Unlike the setters, there is no previous item to release; only the added item is taken over.
    changeParent(null, selectObject);
    m_selectObjects.add(selectObject);
  }

  /**
   * Removes an item from the select list.
   */
  public void removeSelectObject(SelectObject selectObject)
  {
    // The parent is cleared only when an item was actually removed from the list.
    if (m_selectObjects.remove(selectObject))
    {
      changeParent(selectObject, null);
    }
  }

  /**
   * @return the FROM objects, including the entries of the WITH clause
   */
  public FromObject[] getFromObjects()
  {
    return m_fromObjects.toArray(new FromObject[m_fromObjects.size()]);
  }

  /**
   * Sets the FROM objects, which become owned by this query.
   * @param fromObjects the FROM objects; null for none
   */
  public void setFromObjects(FromObject[] fromObjects)
  {
    m_fromObjects = replace(m_fromObjects, fromObjects);
  }

  /**
   * Adds a FROM object at the end of the FROM clause (or of the WITH clause if it is marked so).
   */
  public void addFromObject(FromObject fromObject)
  {
    changeParent(null, fromObject);
    m_fromObjects.add(fromObject);
  }

  /**
   * @return the WHERE condition, or null
   */
  public WhereObject getWhereObject()
  {
    return m_whereObject;
  }

  /**
   * Sets the WHERE condition, which becomes owned by this query.
   */
  public void setWhereObject(WhereObject whereObject)
  {
    changeParent(m_whereObject, whereObject);
    m_whereObject = whereObject;
  }

  /**
   * @return the hierarchical query clause (START WITH ... CONNECT BY ...), or null
   */
  public HierarchicalQueryObject getHierarchicalQueryObject()
  {
    return m_hierarchicalQueryObject;
  }

  /**
   * Sets the hierarchical query clause, which becomes owned by this query.
   */
  public void setHierarchicalQueryObject(HierarchicalQueryObject hierarchicalQueryObject)
  {
    changeParent(m_hierarchicalQueryObject, hierarchicalQueryObject);
    m_hierarchicalQueryObject = hierarchicalQueryObject;
  }

  /**
   * @return the GROUP BY clause (with its HAVING condition), or null
   */
  public GroupByObject getGroupByObject()
  {
    return m_groupByObject;
  }

  /**
   * Sets the GROUP BY clause, which becomes owned by this query.
   */
  public void setGroupByObject(GroupByObject groupByObject)
  {
    changeParent(m_groupByObject, groupByObject);
    m_groupByObject = groupByObject;
  }

  /**
   * @return the MODEL clause, or null
   */
  public ModelObject getModelObject()
  {
    return m_modelObject;
  }

  /**
   * Sets the MODEL clause, which becomes owned by this query.
   */
  public void setModelObject(ModelObject modelObject)
  {
    changeParent(m_modelObject, modelObject);
    m_modelObject = modelObject;
  }

  /**
   * @return the set operation (UNION ... ) whose rows this query returns, or null
   */
  public SetOperator getSetOperator()
  {
    return m_setOperator;
  }

  /**
   * Sets the set operation whose rows this query returns, in place of a select list and FROM
   * clause of its own; it becomes owned by this query.
   */
  public void setSetOperator(SetOperator setOperator)
  {
    changeParent(m_setOperator, setOperator);
    m_setOperator = setOperator;
  }

  /**
   * @return the ORDER BY items; empty when there is no ORDER BY clause
   */
  public OrderByObject[] getOrderByObjects()
  {
    return m_orderByObjects.toArray(new OrderByObject[m_orderByObjects.size()]);
  }

  /**
   * Sets the ORDER BY items, which become owned by this query.
   * @param orderByObjects the items; null for none
   */
  public void setOrderByObjects(OrderByObject[] orderByObjects)
  {
    m_orderByObjects = replace(m_orderByObjects, orderByObjects);
  }

  /**
   * @return true if the ORDER BY clause is ORDER SIBLINGS BY
   */
  public boolean isOrderSiblings()
  {
    return m_orderSiblings;
  }

  /**
   * @param orderSiblings whether the ORDER BY clause is ORDER SIBLINGS BY
   */
  public void setOrderSiblings(boolean orderSiblings)
  {
    m_orderSiblings = orderSiblings;
  }

  /**
   * Builds a new list, so the caller's array is not kept and null gives an empty list; both lists
   * are passed so ownership moves from the old to the new.
   */
  private <T extends SQLFragment> List<T> replace(List<T> old, T[] items)
  {
    List<T> list = new ArrayList<T>();
    if (items != null)
    {
      list.addAll(Arrays.asList(items));
    }
    changeParents(old, list);
    return list;
  }

  /**
   * Returns the SQL text of the query: its query string when it holds one, else, for a
   * declarative query, the text written from its clauses.
   * @return the SQL text, or null for a query that is neither declarative nor has a query string
   */
  @Override
  public String getSQLText()
  {
    // A held query string wins over the clauses, so clause edits show in the text only after the
    // string is set to null.
    if (m_queryString != null)
    {
      return m_queryString;
    }
    return m_declarative ? buildSQLText() : null;
  }

  /**
   * Writes "[WITH ...] SELECT [DISTINCT] items FROM objects [WHERE condition] [START WITH ...
   * CONNECT BY ...] [GROUP BY ... [HAVING ...]] [MODEL ...] [ORDER [SIBLINGS] BY items]" from the
   * clauses; a query of a set operation writes "[WITH ...] query OPERATOR query [ORDER BY ...]".
   */
  private String buildSQLText()
  {
    // WITH entries are split from FROM entries, keeping their order within each, so the WITH
    // clause can be written first.
    List<FromObject> with = new ArrayList<FromObject>();
    List<FromObject> from = new ArrayList<FromObject>();
    for (FromObject fo : m_fromObjects)
    {
      (fo.isWith() ? with : from).add(fo);
    }
    StringBuilder sb = new StringBuilder();
    if (!with.isEmpty())
    {
      sb.append("WITH ").append(join(with, ", ")).append(' ');
    }
    // A set operation takes the place of the select list and its clauses; only WITH and ORDER BY
    // are written around it.
    if (m_setOperator != null)
    {
      sb.append(textOf(m_setOperator));
      appendOrderBy(sb);
      return sb.toString();
    }
    sb.append("SELECT ");
    if (m_distinct)
    {
      // DISTINCT and UNIQUE are written as given, case included, so source "unique" writes
      // "unique"; any other source, null included, is written as DISTINCT because the flag
      // decides.
      boolean keep = "DISTINCT".equalsIgnoreCase(m_distinctSource) || "UNIQUE".equalsIgnoreCase(m_distinctSource);
      sb.append(keep ? m_distinctSource : "DISTINCT").append(' ');
    }
    else if ("ALL".equalsIgnoreCase(m_distinctSource))
    {
      // ALL is written only when the query is not distinct and ALL was given.
      sb.append(m_distinctSource).append(' ');
    }
    sb.append(join(m_selectObjects, ", "));
    // With no FROM objects, or only WITH entries, the FROM keyword is left out.
    if (!from.isEmpty())
    {
      sb.append(" FROM ").append(join(from, ", "));
    }
    // A WHERE object with no arguments writes no WHERE keyword.
    if (m_whereObject != null && m_whereObject.getArgumentCount() > 0)
    {
      sb.append(" WHERE ").append(textOf(m_whereObject));
    }
    if (m_hierarchicalQueryObject != null)
    {
      sb.append(' ').append(textOf(m_hierarchicalQueryObject));
    }
    if (m_groupByObject != null)
    {
      sb.append(' ').append(textOf(m_groupByObject));
    }
    if (m_modelObject != null)
    {
      sb.append(' ').append(textOf(m_modelObject));
    }
    appendOrderBy(sb);
    return sb.toString();
  }

  private void appendOrderBy(StringBuilder sb)
  {
    // ORDER BY always comes last, after a set operation too.
    if (!m_orderByObjects.isEmpty())
    {
      sb.append(m_orderSiblings ? " ORDER SIBLINGS BY " : " ORDER BY ").append(join(m_orderByObjects, ", "));
    }
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    // Lists and clauses are copied with the copy as their parent; strings and flags are shared.
    super.copyToImpl(target, parent, policy);
    SQLQuery copy = (SQLQuery) target;
    copy.m_queryString = m_queryString;
    copy.m_declarative = m_declarative;
    copy.m_distinct = m_distinct;
    copy.m_distinctSource = m_distinctSource;
    copy.m_selectObjects = copyObjects(m_selectObjects, copy, policy);
    copy.m_fromObjects = copyObjects(m_fromObjects, copy, policy);
    copy.m_whereObject = (WhereObject) copyObject(m_whereObject, copy, policy);
    copy.m_hierarchicalQueryObject =
      (HierarchicalQueryObject) copyObject(m_hierarchicalQueryObject, copy, policy);
    copy.m_groupByObject = (GroupByObject) copyObject(m_groupByObject, copy, policy);
    copy.m_modelObject = (ModelObject) copyObject(m_modelObject, copy, policy);
    copy.m_setOperator = (SetOperator) copyObject(m_setOperator, copy, policy);
    copy.m_orderByObjects = copyObjects(m_orderByObjects, copy, policy);
    copy.m_orderSiblings = m_orderSiblings;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    SQLQuery other = (SQLQuery) object;
    // Every field counts, including the query string and the distinct keyword as written, so two
    // queries with the same text can still differ.
    return super.equalsImpl(object)
      && ModelUtil.areEqual(m_queryString, other.m_queryString)
      && m_declarative == other.m_declarative
      && m_distinct == other.m_distinct
      && ModelUtil.areEqual(m_distinctSource, other.m_distinctSource)
      && m_selectObjects.equals(other.m_selectObjects)
      && m_fromObjects.equals(other.m_fromObjects)
      && ModelUtil.areEqual(m_whereObject, other.m_whereObject)
      && ModelUtil.areEqual(m_hierarchicalQueryObject, other.m_hierarchicalQueryObject)
      && ModelUtil.areEqual(m_groupByObject, other.m_groupByObject)
      && ModelUtil.areEqual(m_modelObject, other.m_modelObject)
      && ModelUtil.areEqual(m_setOperator, other.m_setOperator)
      && m_orderByObjects.equals(other.m_orderByObjects)
      && m_orderSiblings == other.m_orderSiblings;
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... types)
  {
    super.getOwnedObjectsImpl(owned, types);
    // Owned objects are listed in clause order, select items first; the query string owns nothing.
    includeOwnedObjects(owned, m_selectObjects, types);
    includeOwnedObjects(owned, m_fromObjects, types);
    includeOwnedObject(owned, m_whereObject, types);
    includeOwnedObject(owned, m_hierarchicalQueryObject, types);
    includeOwnedObject(owned, m_groupByObject, types);
    includeOwnedObject(owned, m_modelObject, types);
    includeOwnedObject(owned, m_setOperator, types);
    includeOwnedObjects(owned, m_orderByObjects, types);
  }
}
