/*
 * An immutable pair of two values, either of which may be null, whose equality and hash both come
 * from the two values together.
 */
package oracle.javatools.util;

/**
 * An immutable pair of values.
 */
public class Tuple<A, B> {
  private final A m_first;
  private final B m_second;

  public Tuple(A first, B second) {
    m_first = first;
    m_second = second;
  }

  public A getFirst() {
    return m_first;
  }

  public B getSecond() {
    return m_second;
  }

  /**
   * object1 and object2 return the same values as getFirst and getSecond.
   */
  public A object1() {
    return m_first;
  }

  public B object2() {
    return m_second;
  }

  @Override
  public boolean equals(Object o) {
    // Each value is compared null-safely, and an instance of any Tuple subclass can be equal.
    return o instanceof Tuple && ModelUtil.areEqual(m_first, ((Tuple<?, ?>) o).m_first) &&
      ModelUtil.areEqual(m_second, ((Tuple<?, ?>) o).m_second);
  }

  @Override
  public int hashCode() {
    // A null value counts as 0: (a, b) hashes to a.hashCode() * 31 + b.hashCode(), so (null, b)
    // gives just b.hashCode().
    return (m_first == null ? 0 : m_first.hashCode()) * 31 + (m_second == null ? 0 : m_second.hashCode());
  }

  @Override
  public String toString() {
    return "(" + m_first + ", " + m_second + ")";
  }
}
