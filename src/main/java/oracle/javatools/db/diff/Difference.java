package oracle.javatools.db.diff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import oracle.javatools.db.property.Property;

/**
 * The difference between an original and an updated value, as a tree. The difference of two
 * objects has a child for each compared property; the difference of two arrays of objects a
 * child for each pair of matching elements (an element only in the original is removed, one only
 * in the updated array is added); the difference of two maps a child for each key. The extra
 * properties of an object are compared as the map of its "properties" child, whose children are
 * named after the extra properties. A leaf compares two plain values.
 * <p>
 * A difference is the same when its values are equal: for a leaf when the values are equal, for
 * anything else when it pairs two values and all its children are the same.
 */
public class Difference
{
  private final String m_propertyName;

  private final Object m_original;

  private final Object m_updated;

  private final boolean m_leaf;

  private final List<Difference> m_children = new ArrayList<Difference>();

  private Difference m_parent;

  /**
   * -1 means the value has no position in an array. This is always so for non-elements and for an
   * added or removed side.
   */
  private int m_indexOfOriginal = -1;

  private int m_indexOfUpdated = -1;

  /**
   * This flag is not final because setSame and filter overwrite it.
   */
  private boolean m_same;

  /**
   * @param propertyName the name of the compared property (for an array element, the element's
   *          name); null for the root
   * @param original the original value, may be null
   * @param updated the updated value, may be null
   * @param leaf true if the values are plain values compared as a whole
   * @param same true if the values are the same
   */
  public Difference(String propertyName, Object original, Object updated, boolean leaf, boolean same)
  {
    m_propertyName = propertyName;
    m_original = original;
    m_updated = updated;
    m_leaf = leaf;
    m_same = same;
  }

  /**
   * @return the original value, null for an addition
   */
  public Object getOriginalObject()
  {
    return m_original;
  }

  /**
   * @return the updated value, null for a removal
   */
  public Object getUpdatedObject()
  {
    return m_updated;
  }

  /**
   * @return the name of the compared property (for an array element, the element's name or its
   *         position); null for the root
   */
  public String getPropertyName()
  {
    return m_propertyName;
  }

  /**
   * @return the path of the compared property from the root's objects, e.g.
   *         "columns/EMPNO/notNull"; extra properties are named without the "properties" step
   */
  public String getPropertyPath()
  {
    LinkedList<String> names = new LinkedList<String>();
    // The loop stops before the root, because the root's null name is not part of the path.
    for (Difference d = this; d != null && d.m_parent != null; d = d.m_parent)
    {
      // The map node of extra properties is skipped, so extras read like direct properties. A leaf
      // that happens to have that name is kept.
      if (!(Property.EXTRA_PROPERTIES.equals(d.m_propertyName) && !d.m_leaf))
      {
        names.addFirst(d.m_propertyName);
      }
    }
    return Property.createPath(names.toArray(new String[names.size()]));
  }

  /**
   * @return the difference this one is a child of, or null for the root
   */
  public Difference getParent()
  {
    return m_parent;
  }

  /**
   * @return the child differences, in order
   */
  public List<Difference> getChildren()
  {
    return Collections.unmodifiableList(m_children);
  }

  /**
   * @return true if this compares two plain values as a whole
   */
  public boolean isLeaf()
  {
    return m_leaf;
  }

  /**
   * @return true if the original and updated values are the same
   */
  public boolean isSame()
  {
    return m_same;
  }

  /**
   * Marks the difference as same or not, for example so that a change is treated as none.
   */
  public void setSame(boolean same)
  {
    m_same = same;
  }

  /**
   * @return the position of the original element in its array, -1 if there is none
   */
  public int getIndexOfOriginalObject()
  {
    return m_indexOfOriginal;
  }

  /**
   * @return the position of the updated element in its array, -1 if there is none
   */
  public int getIndexOfUpdatedObject()
  {
    return m_indexOfUpdated;
  }

  /**
   * Finds the child difference of a property, same or not; an extra property is also found by
   * its own name.
   *
   * @param name the property name
   * @return the child, or null
   */
  public Difference getChildDifference(String name)
  {
    return getChildDifference(name, false);
  }

  /**
   * Finds the child difference of a property; an extra property is also found by its own name.
   *
   * @param name the property name
   * @param differentOnly true to give null when the child is the same
   * @return the child, or null
   */
  public Difference getChildDifference(String name, boolean differentOnly)
  {
    Difference found = null;
    Difference extras = null;
    for (Difference d : m_children)
    {
      // A direct child with the name wins; the extra properties are only searched when none is
      // found.
      if (name.equals(d.m_propertyName))
      {
        found = d;
        break;
      }
      if (Property.EXTRA_PROPERTIES.equals(d.m_propertyName) && !d.m_leaf)
      {
        extras = d;
      }
    }
    if (found == null && extras != null)
    {
      for (Difference d : extras.m_children)
      {
        if (name.equals(d.m_propertyName))
        {
          found = d;
          break;
        }
      }
    }
    // With differentOnly set, null means either that there is no such child or that it is
    // unchanged.
    if (found != null && differentOnly && found.isSame())
    {
      return null;
    }
    return found;
  }

  /**
   * Gives a copy of this difference without the children (at any depth) that a filter filters
   * out; whether each copied difference is the same is worked out again from what is left.
   *
   * @param filters the filters
   * @return the filtered copy
   */
  public Difference getFilteredDifference(DifferenceFilter... filters)
  {
    return filter(filters);
  }

  private Difference filter(DifferenceFilter[] filters)
  {
    Difference copy = new Difference(m_propertyName, m_original, m_updated, m_leaf, m_same);
    // The positions are copied so that isMoved still gives the same answer on the filtered copy.
    copy.m_indexOfOriginal = m_indexOfOriginal;
    copy.m_indexOfUpdated = m_indexOfUpdated;
    // Leaves and childless differences keep their own flag, because there is nothing left to work
    // out again.
    if (m_leaf || m_children.isEmpty())
    {
      return copy;
    }
    // An added or removed value stays different even when all of its children are filtered out.
    boolean same = (m_original == null) == (m_updated == null);
    boolean elements = isArrayOfElements();
    for (Difference child : m_children)
    {
      if (isFiltered(child, filters))
      {
        continue;
      }
      Difference c = child.filter(filters);
      copy.addChild(c);
      // In an array, a moved element makes the parent different even if the element itself is
      // unchanged, because order counts.
      same &= c.isSame() && !(elements && c.isMoved());
    }
    copy.m_same = same;
    return copy;
  }

  private static boolean isFiltered(Difference child, DifferenceFilter[] filters)
  {
    if (filters != null)
    {
      for (DifferenceFilter f : filters)
      {
        if (f != null && f.isFilteredProperty(child, child.getPropertyName()))
        {
          return true;
        }
      }
    }
    return false;
  }

  /** True if this is an element that has another position in the updated array. */
  boolean isMoved()
  {
    // Both positions must exist, so an added or removed element never counts as moved.
    return m_indexOfOriginal >= 0 && m_indexOfUpdated >= 0 && m_indexOfOriginal != m_indexOfUpdated;
  }

  /** True if the children of this difference are the elements of two arrays. */
  boolean isArrayOfElements()
  {
    // Either side is enough, because the other side may be null for an added or removed array.
    return m_original instanceof Object[] || m_updated instanceof Object[];
  }

  /**
   * Adds a child difference.
   */
  void addChild(Difference child)
  {
    // The parent link is what getPropertyPath walks up. A child added to a second parent keeps
    // only the last one.
    child.m_parent = this;
    m_children.add(child);
  }

  /**
   * Sets the positions of the compared elements in their arrays.
   */
  void setIndexes(int indexOfOriginal, int indexOfUpdated)
  {
    m_indexOfOriginal = indexOfOriginal;
    m_indexOfUpdated = indexOfUpdated;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    toString(sb, 0);
    return sb.toString();
  }

  private void toString(StringBuilder sb, int depth)
  {
    for (int i = 0; i < depth; i++)
    {
      sb.append("  ");
    }
    sb.append(m_propertyName == null ? "<root>" : m_propertyName);
    // Whether a value was added or removed is decided by the nulls before the same flag is looked
    // at.
    if (m_original == null && m_updated != null)
    {
      sb.append(" added");
    }
    else if (m_original != null && m_updated == null)
    {
      sb.append(" removed");
    }
    else if (!m_same)
    {
      sb.append(m_leaf ? " changed: " + m_original + " -> " + m_updated : " changed");
    }
    sb.append('\n');
    for (Difference c : m_children)
    {
      // Unchanged subtrees are left out, so the text shows only what differs.
      if (!c.isSame())
      {
        c.toString(sb, depth + 1);
      }
    }
  }
}
