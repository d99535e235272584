package oracle.javatools.db.diff;

import java.util.Comparator;

/**
 * Orders values of any class: null first, then values of different classes by class name, values
 * of one comparable class in their natural order, and other values by their text.
 */
public class GenericComparator implements Comparator<Object>
{
  @Override
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public int compare(Object o1, Object o2)
  {
    if (o1 == o2)
    {
      return 0;
    }
    if (o1 == null)
    {
      return -1;
    }
    if (o2 == null)
    {
      return 1;
    }
    // Values of different classes are ordered by class name, so compareTo is only called on two
    // values of the same class.
    if (o1.getClass() != o2.getClass())
    {
      return o1.getClass().getName().compareTo(o2.getClass().getName());
    }
    if (o1 instanceof Comparable)
    {
      return ((Comparable) o1).compareTo(o2);
    }
    // Values that are not comparable fall back to their text, so two distinct objects with the
    // same text compare as 0.
    return String.valueOf(o1).compareTo(String.valueOf(o2));
  }
}
