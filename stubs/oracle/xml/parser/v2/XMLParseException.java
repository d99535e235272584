/*
 * Stand-in for the maker's XML parser class oracle.xml.parser.v2.XMLParseException, which is not
 * available here. The stand-in DOMParser throws it when the JDK's parser finds the text not to be
 * well-formed XML.
 */
package oracle.xml.parser.v2;

import org.xml.sax.SAXParseException;

/**
 * The text given to a {@link DOMParser} is not well-formed XML.
 */
public class XMLParseException extends SAXParseException
{
  /**
   * @param cause the JDK parser's error, giving the message and position
   */
  public XMLParseException(SAXParseException cause)
  {
    super(cause.getMessage(), cause.getPublicId(), cause.getSystemId(), cause.getLineNumber(),
          cause.getColumnNumber(), cause);
  }
}
