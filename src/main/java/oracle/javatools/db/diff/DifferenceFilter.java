package oracle.javatools.db.diff;

/**
 * Decides which parts of a difference to leave out of a filtered difference (see
 * {@link Difference#getFilteredDifference(DifferenceFilter...)}).
 */
public interface DifferenceFilter
{
  /**
   * @param diff a child difference
   * @param propName the name of its property
   * @return true to leave the difference out
   */
  boolean isFilteredProperty(Difference diff, String propName);
}
