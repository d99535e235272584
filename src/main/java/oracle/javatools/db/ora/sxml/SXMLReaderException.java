package oracle.javatools.db.ora.sxml;

/**
 * An SXML document cannot be read into objects: a node the document must hold is missing or
 * holds the wrong kind of object, or an object for it cannot be made.
 */
public class SXMLReaderException extends Exception
{
  /**
   * @param message what is wrong with the document
   */
  public SXMLReaderException(String message)
  {
    // This exception is checked, so callers of the reader must handle an unreadable document.
    // UnsupportedTypeForSXMLException is unchecked.
    super(message);
  }

  /**
   * @param message what could not be done
   * @param cause the failure behind it
   */
  public SXMLReaderException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
