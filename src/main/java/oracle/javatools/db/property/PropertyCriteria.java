package oracle.javatools.db.property;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Chooses which properties {@link PropertyHelper#getPropertyInfos(Class, Class, PropertyCriteria)}
 * lists: every predicate added must accept a property, and extra properties are listed only when
 * they are included (the default).
 */
public class PropertyCriteria
{
  private final List<Predicate<PropertyInfo>> m_predicates = new ArrayList<Predicate<PropertyInfo>>();
  private boolean m_includeExtra = true;

  /**
   * Creates a criteria that accepts every property, extra properties included.
   */
  public PropertyCriteria()
  {
  }

  /**
   * Returns a new criteria that accepts every property, extra properties included.
   */
  public static PropertyCriteria createEmptyCriteria()
  {
    return new PropertyCriteria();
  }

  /**
   * Adds a test that every listed property must pass.
   */
  public void addPredicate(Predicate<PropertyInfo> predicate)
  {
    m_predicates.add(predicate);
  }

  /**
   * Sets whether extra properties are listed.
   */
  public void setIncludeExtra(boolean includeExtra)
  {
    m_includeExtra = includeExtra;
  }

  public boolean isIncludeExtra()
  {
    return m_includeExtra;
  }

  /**
   * True if the property passes every test, and is not an extra property unless those are
   * included.
   */
  public boolean accept(PropertyInfo info)
  {
    // Checked before the predicates, so predicates never see an extra property that is left out.
    if (info.isExtra() && !m_includeExtra)
    {
      return false;
    }
    // Predicates run in the order they were added and stop at the first rejection. With none
    // added, every property passes.
    for (Predicate<PropertyInfo> p : m_predicates)
    {
      if (!p.test(info))
      {
        return false;
      }
    }
    return true;
  }
}
