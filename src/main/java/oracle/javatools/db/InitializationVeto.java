package oracle.javatools.db;

/**
 * Thrown by a property initializer to say that a property of a new object
 * must be left as it is, rather than set to an initial value.
 */
public class InitializationVeto extends Exception {
  /**
   * Creates a veto.
   */
  public InitializationVeto() {
    // Carries no message or cause; the exception type alone is the signal.
    super();
  }
}
