package oracle.javatools.util;

/**
 * An object that can copy its state onto another instance, or into a new one when the target
 * is null.
 */
public interface Copyable {
  /**
   * Copies this object's state into the target and returns it; a null target makes a new copy.
   */
  Object copyTo(Object target);
}
