package oracle.javatools.db.diff;

import java.util.HashSet;
import java.util.Set;

/**
 * A filter that leaves out the differences of the properties it is given, by name or by path.
 */
public class DefaultResultSetFilter implements DifferenceFilter
{
  private final Set<String> m_props = new HashSet<String>();

  /**
   * Adds a property to leave out.
   *
   * @param prop a property name (leaves out that property wherever it is) or path
   */
  public void addFilteredProps(String prop)
  {
    m_props.add(prop);
  }

  @Override
  public boolean isFilteredProperty(Difference diff, String propName)
  {
    // A property is left out if its plain name matches anywhere in the tree or its full path
    // matches exactly.
    return m_props.contains(propName) || m_props.contains(diff.getPropertyPath());
  }
}
