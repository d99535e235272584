package oracle.javatools.util;

/**
 * A mutable box for one value, for handing results out of inner classes and callbacks.
 */
public class Holder<T> {
  /**
   * Public, so callers may read and write the field directly; get and set do the same.
   */
  public T value;

  public Holder() {
  }

  public Holder(T value) {
    this.value = value;
  }

  public T get() {
    return value;
  }

  public void set(T value) {
    this.value = value;
  }
}
