/*
 * Stand-in for the host IDE's oracle.ide.util.Assert, which is not available here. Only the
 * member that this library calls.
 */
package oracle.ide.util;

public final class Assert {
  private Assert() {
  }

  /**
   * Prints the current stack trace to stderr, to show where an unexpected state was met.
   */
  public static void printStackTrace() {
    new Throwable("Assert.printStackTrace").printStackTrace();
  }
}
