package oracle.javatools.db.marshal;

/**
 * Thrown when a handler cannot read only the information of a document's object (see
 * {@link DBObjectHandler#readInfo}); the document must then be read in full.
 */
public class PartialParseUnsupportedException extends Exception
{
  /**
   * @param message why the partial read is refused
   */
  public PartialParseUnsupportedException(String message)
  {
    // Checked, so every caller of readInfo must handle it, for instance by reading the document in
    // full.
    super(message);
  }
}
