package oracle.javatools.db.marshal;

import org.xml.sax.SAXException;

/**
 * Thrown while reading a document whose elements are in another namespace than the one the
 * handler reads.
 */
public class InvalidNamespaceException extends SAXException
{
  private final String m_namespace;
  private final String m_expected;

  /**
   * @param namespace the namespace found in the document
   * @param expected the namespace the handler reads
   */
  public InvalidNamespaceException(String namespace, String expected)
  {
    super("Invalid namespace \"" + namespace + "\", expected \"" + expected + "\"");
    m_namespace = namespace;
    m_expected = expected;
  }

  /**
   * @return the namespace found in the document
   */
  public String getNamespace()
  {
    return m_namespace;
  }

  /**
   * @return the namespace the handler reads
   */
  public String getExpectedNamespace()
  {
    return m_expected;
  }
}
