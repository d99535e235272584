package oracle.javatools.db;

import java.util.Collection;

import oracle.javatools.db.property.Transient;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.sql.SQLQueryOwner;
import oracle.javatools.util.ModelUtil;

/**
 * A database view: a relation defined by a query, which it owns. Its columns can be derived from
 * the query.
 */
public class View extends Relation implements SQLQueryOwner
{
  /** Type string for views. */
  public static final String TYPE = "VIEW";

  /**
   * The restriction on changes made through the view.
   */
  public enum Restriction
  {
    /** No changes can be made through the view. */
    READ_ONLY,
    /** Changed rows must still be selected by the view's query. */
    CHECK_OPTION
  }

  /**
   * The query is owned: it is copied, listed as owned and reparented; the restriction is a plain
   * value.
   */
  private SQLQuery m_query;
  private Restriction m_restriction;

  /**
   * Creates a view without a name, for reflection.
   */
  public View()
  {
  }

  /**
   * Creates a view with the given name in the given schema.
   * @param name the view name
   * @param schema the schema of the view
   */
  public View(String name, Schema schema)
  {
    super(name, schema);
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
    View copy = (View) target;
    // Copied with the view copy as its parent, so the two views never share one query.
    copy.m_query = (SQLQuery) copyObject(m_query, copy, policy);
    copy.m_restriction = m_restriction;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    View other = (View) object;
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_query, other.m_query) &&
      ModelUtil.areEqual(m_restriction, other.m_restriction);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> objects, String... types)
  {
    super.getOwnedObjectsImpl(objects, types);
    // Listing the query lets walks over owned objects, such as ID mapping and reference
    // replacement, reach its contents.
    includeOwnedObject(objects, m_query, types);
  }

  /**
   * @return the query that defines the view, or null
   */
  @Override
  public SQLQuery getSQLQuery()
  {
    checkInit();
    return m_query;
  }

  /**
   * Sets the query that defines the view; it becomes owned by the view.
   * @param query the query
   */
  @Override
  public void setSQLQuery(SQLQuery query)
  {
    checkInit();
    // The old and new query go through changeParent before the field is set, so the view owns the
    // new one.
    changeParent(m_query, query);
    m_query = query;
  }

  /**
   * @return the restriction on changes made through the view, or null for none
   */
  public Restriction getRestriction()
  {
    checkInit();
    return m_restriction;
  }

  /**
   * @param restriction the restriction on changes made through the view, null for none
   */
  public void setRestriction(Restriction restriction)
  {
    checkInit();
    m_restriction = restriction;
  }

  /**
   * @return true if the view's query is held as its clauses rather than only as text
   */
  @Transient
  public boolean isDeclarative()
  {
    // A view with no query is not declarative; the getter is used so checkInit runs.
    SQLQuery query = getSQLQuery();
    return query != null && query.isDeclarative();
  }
}
