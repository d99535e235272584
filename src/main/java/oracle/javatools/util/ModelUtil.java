package oracle.javatools.util;

/**
 * Null-safe comparisons and tests used throughout the model classes.
 */
public final class ModelUtil {
  private ModelUtil() {
  }

  /**
   * @return true if the string is non-null and has at least one character.
   */
  public static boolean hasLength(String s) {
    return s != null && s.length() > 0;
  }

  /**
   * @return true if both are null, or both are non-null and equal.
   */
  public static boolean areEqual(Object a, Object b) {
    // The == test covers two nulls and the same object; otherwise a's equals decides, so the
    // argument order matters when equals is not symmetric.
    return a == b || (a != null && a.equals(b));
  }

  public static boolean areDifferent(Object a, Object b) {
    return !areEqual(a, b);
  }

  /**
   * @return true if the array is non-null and holds at least one non-null element.
   */
  public static boolean hasNonNullElement(Object[] array) {
    if (array != null) {
      for (Object o : array) {
        // An array of only nulls counts as empty, like a null or zero-length array.
        if (o != null) {
          return true;
        }
      }
    }
    return false;
  }
}
