package oracle.javatools.db;

/**
 * Raised when an object's name is already used by another object in the same namespace.
 */
public class NameInUseException extends InvalidNameException
{
  /**
   * Reports that the name of an object is already in use.
   * @param obj the object whose name clashes
   */
  public NameInUseException(SystemObject obj)
  {
    // This message names only the clashing object; the other constructors also name the holder of
    // the name.
    super(obj, DBArb.format(DBArb.DBOV_NAME_EXISTS, obj.getName()));
  }

  /**
   * Reports that the name of an object is already in use, with the given message.
   * @param obj the object whose name clashes
   * @param message the description of the clash
   */
  public NameInUseException(DBObject obj, String message)
  {
    super(obj, message);
  }

  /**
   * Reports that the name of an object is already used by another object.
   * @param obj the object whose name clashes
   * @param existing the object that already has the name
   */
  public NameInUseException(DBObject obj, DBObject existing)
  {
    // The message arguments are in the order name, type, existing name.
    super(obj, DBArb.format(DBArb.DBOV_NAME_EXISTS2, obj.getName(), existing.getType(),
                            existing.getName()));
  }

  /**
   * Reports that the name of an object is already used by an object known only by name and type.
   * @param obj the object whose name clashes
   * @param existingName the name of the object that already has the name
   * @param existingType the type of that object, e.g. DATABASE LINK
   */
  public NameInUseException(DBObject obj, String existingName, String existingType)
  {
    // The parameters arrive as name then type, but the message takes type then name, so they are
    // swapped here.
    super(obj, DBArb.format(DBArb.DBOV_NAME_EXISTS2, obj.getName(), existingType, existingName));
  }
}
