package oracle.javatools.db.ora.sxml;

/**
 * An object, SQL fragment or SXML element is of a type that SXML is not written or read for.
 */
public class UnsupportedTypeForSXMLException extends RuntimeException
{
  /**
   * @param type the unsupported type, or a message naming it
   */
  public UnsupportedTypeForSXMLException(String type)
  {
    // This exception is unchecked, so it passes up through the fragment generators to the caller.
    super(type);
  }
}
