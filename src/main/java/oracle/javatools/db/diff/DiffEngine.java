package oracle.javatools.db.diff;

/**
 * Compares an original and an updated value (objects, arrays of objects such as the
 * SystemObject arrays of a transaction, or plain values) and describes the result as a tree of
 * {@link Difference}s.
 */
public abstract class DiffEngine
{
  /**
   * Compares two values. Two arrays given here are compared element by element in order, so the
   * original and updated objects of each pair are at the same position (null for an added or
   * removed object).
   *
   * @param original the original value, may be null
   * @param updated the updated value, may be null
   * @return the difference
   */
  public abstract Difference difference(Object original, Object updated);
}
