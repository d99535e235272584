package oracle.javatools.db;

/**
 * Raised when an operation stops because the user or the calling thread cancelled it, for example
 * by interrupting the thread that runs it.
 */
public class CancelledException extends DBException
{
  private static final String MESSAGE = "The operation was cancelled.";

  /**
   * Creates the exception for a cancelled operation.
   */
  public CancelledException()
  {
    // The cast selects the constructor taking a DBObject for the null argument.
    super((DBObject) null, MESSAGE);
  }

  /**
   * Creates the exception for an operation whose cancellation showed up as another exception,
   * such as a cancelled JDBC statement.
   * @param cause the exception that reported the cancellation
   */
  public CancelledException(Throwable cause)
  {
    super(null, MESSAGE, cause);
  }

  /**
   * Throws a CancelledException if the current thread has been interrupted. The interrupt flag is
   * left set, so callers further up still see the interrupt.
   * @throws CancelledException if the current thread is interrupted
   */
  public static void checkInterrupt() throws CancelledException
  {
    // Thread.interrupted() would clear the flag; isInterrupted() leaves it set.
    if (Thread.currentThread().isInterrupted())
    {
      throw new CancelledException();
    }
  }
}
