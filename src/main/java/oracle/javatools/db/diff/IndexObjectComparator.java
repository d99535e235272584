/*
 * Tells whether two index entries match rather than ordering them: the result is 0 only when both
 * have the same sort direction and the same expression text once whitespace and letter case are
 * ignored, otherwise nonzero.
 */
package oracle.javatools.db.diff;

import java.util.Comparator;

import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.SQLFragment;

public class IndexObjectComparator implements Comparator {
  @Override
  public int compare(Object o1, Object o2) {
    if (o1 == null || o2 == null || !(o1 instanceof IndexObject) || !(o2 instanceof IndexObject)) {
      return -1;
    }

    IndexObject io1 = (IndexObject) o1;
    IndexObject io2 = (IndexObject) o2;

    // A null order type counts as ascending, so an entry with no order matches an explicit ASC.
    boolean io1IsAscending =
        io1.getOrderType() == null || io1.getOrderType().equals(IndexObject.OrderType.ASC);
    boolean io2IsAscending =
        io2.getOrderType() == null || io2.getOrderType().equals(IndexObject.OrderType.ASC);

    if (io1IsAscending != io2IsAscending) {
      return 1;
    }

    SQLFragment io1Fragment = io1.getExpression();
    SQLFragment io2Fragment = io2.getExpression();

    String io1Expression = io1Fragment == null ? null : io1Fragment.getSQLText();
    String io2Expression = io2Fragment == null ? null : io2Fragment.getSQLText();

    if (io1Expression == null || io2Expression == null) {
      // at least one expression is missing - we cannot compare so return not equal
      return -1;
    } else {
      // For example, "upper( name )" and "UPPER(NAME)" both reduce to "UPPER(NAME)" and give 0.
      if (io1Expression.replaceAll("\\s", "").toUpperCase()
          .equals(io2Expression.replaceAll("\\s", "").toUpperCase())) {
        return 0;
      } else {
        return 1;
      }
    }
  }
}
