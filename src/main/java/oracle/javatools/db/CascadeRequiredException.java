package oracle.javatools.db;

/**
 * Raised when an object cannot be dropped or changed on its own because other objects depend on
 * it, so the operation has to be cascaded to them.
 */
public class CascadeRequiredException extends DBException
{
  /**
   * @param obj the object that needs the cascade
   * @param message the description of the failure
   */
  public CascadeRequiredException(SystemObject obj, String message)
  {
    // The object is passed on so the caller can tell what needs the cascade.
    super(obj, message);
  }
}
