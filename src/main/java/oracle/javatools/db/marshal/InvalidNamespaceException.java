package oracle.javatools.db.marshal;

import org.xml.sax.SAXException;

/**
 * Thrown while reading a document whose elements are in another namespace than the one the
 * handler reads.
 */
public class InvalidNamespaceException extends SAXException
{
  /**
   * @param namespace the namespace found in the document
   * @param expected the namespace the handler reads
   */
  public InvalidNamespaceException(String namespace, String expected)
  {
    // A null namespace appears in the message as null in quotes.
    super("Invalid namespace \"" + namespace + "\", expected \"" + expected + "\"");
  }
}
