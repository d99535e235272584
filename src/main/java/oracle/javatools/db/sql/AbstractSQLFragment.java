package oracle.javatools.db.sql;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.property.Transient;

/**
 * The base class of the SQL fragments. A fragment is a child object: its parent is the fragment
 * (or query owner, index, column ...) that owns it. Subclasses keep their sub-fragments as owned
 * objects and build their SQL text from them.
 */
public abstract class AbstractSQLFragment extends AbstractChildDBObject implements SQLFragment
{
  /**
   * -1 means no offset was recorded.
   */
  private int m_startOffset = -1;

  protected AbstractSQLFragment()
  {
    super();
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  @Override
  public abstract String getSQLText();

  /**
   * {@inheritDoc}
   */
  @Override
  @Transient
  public int getStartOffset()
  {
    return m_startOffset;
  }

  /**
   * Records the offset of this fragment in the SQL text it was parsed from.
   * @param startOffset the offset, or -1 for none
   */
  @Transient
  public void setStartOffset(int startOffset)
  {
    m_startOffset = startOffset;
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    // The field is private, so the base copy cannot set it. The target must be an
    // AbstractSQLFragment.
    super.copyToImpl(target, parent, policy);
    ((AbstractSQLFragment) target).m_startOffset = m_startOffset;
  }

  /**
   * Returns the SQL text of the fragment, or the type and name when it has no text.
   */
  @Override
  public String toString()
  {
    String text = getSQLText();
    // A fragment with null text falls back to the inherited form.
    return text == null ? super.toString() : text;
  }

  /**
   * Returns the SQL text of a fragment, or "" for no fragment.
   */
  protected static String textOf(SQLFragment fragment)
  {
    String text = fragment == null ? null : fragment.getSQLText();
    return text == null ? "" : text;
  }

  /**
   * Returns the SQL text of a fragment used as an expression inside another fragment: a query is
   * put in parentheses, any other fragment is written as it is.
   */
  protected static String expressionText(SQLFragment fragment)
  {
    // The parentheses let a subquery stand as an operand, as in x IN (SELECT ...).
    return fragment instanceof SQLQuery ? "(" + textOf(fragment) + ")" : textOf(fragment);
  }

  /**
   * Joins the SQL texts of fragments, each written as by {@link #expressionText}, with a separator.
   */
  protected static String join(Collection<? extends SQLFragment> fragments, String separator)
  {
    StringBuilder sb = new StringBuilder();
    for (SQLFragment fragment : fragments)
    {
      // This tests the built length, not the position. So no separator is written after leading
      // fragments whose text is empty, and an empty collection gives "".
      if (sb.length() > 0)
      {
        sb.append(separator);
      }
      sb.append(expressionText(fragment));
    }
    return sb.toString();
  }

  /**
   * Makes this fragment the parent of each new child and releases each old child that is no
   * longer among them.
   */
  protected void changeParents(Collection<? extends DBObject> oldChildren,
                               Collection<? extends DBObject> newChildren)
  {
    // Old children are released before new ones are adopted. A child in both collections is not
    // released. Null entries are skipped.
    for (DBObject old : oldChildren)
    {
      if (old != null && !newChildren.contains(old))
      {
        changeParent(old, null);
      }
    }
    for (DBObject child : newChildren)
    {
      if (child != null)
      {
        changeParent(null, child);
      }
    }
  }

  /**
   * Copies owned children for a copy of this fragment, each copy getting the given parent.
   */
  @SuppressWarnings("unchecked")
  protected <T extends DBObject> List<T> copyObjects(List<T> children, DBObject parent,
                                                     IDPolicy policy)
  {
    List<T> copies = new ArrayList<T>(children.size());
    for (T child : children)
    {
      // The unchecked cast assumes copyObject returns an object of the child's own type.
      copies.add((T) copyObject(child, parent, policy));
    }
    return copies;
  }

  /**
   * Returns the nearest query that contains this fragment, or null.
   */
  protected SQLQuery findEnclosingQuery()
  {
    // The search starts at the parent, so a query never finds itself.
    for (DBObject parent = getParent(); parent != null; parent = parent.getParent())
    {
      if (parent instanceof SQLQuery)
      {
        return (SQLQuery) parent;
      }
    }
    return null;
  }

  /**
   * Gives an object a temporary ID if it has none, so that other fragments can refer to it.
   * @return the object's ID, or null for no object
   */
  protected static DBObjectID ensureID(DBObject obj)
  {
    if (obj == null)
    {
      return null;
    }
    // An existing ID is kept, so repeated calls return the same ID.
    if (obj.getID() == null)
    {
      obj.setID(TemporaryObjectID.createID(obj));
    }
    return obj.getID();
  }
}
