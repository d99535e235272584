package oracle.javatools.db.validators;

/**
 * Thrown when a validation stops because it was cancelled (its thread was interrupted) before it
 * could decide whether the object is valid.
 */
public class ValidationCancelledException extends ValidationException
{
  public ValidationCancelledException()
  {
    // No invalid object is named, because validation stopped before it reached a verdict on one.
    super(null, "Validation cancelled");
  }
}
