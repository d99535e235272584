package oracle.javatools.db.marshal;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the handlers that write objects as XML documents of a namespace and read them back with
 * a SAX handler.
 */
public abstract class DBObjectXMLHandler extends DBObjectHandler
{
  private final String m_namespace;

  /**
   * @param namespace the namespace of the documents; null or empty for documents without one,
   *        and then documents of any namespace are read
   */
  protected DBObjectXMLHandler(String namespace)
  {
    m_namespace = namespace;
  }

  /**
   * @return the namespace of the documents, may be null
   */
  public String getNamespace()
  {
    return m_namespace;
  }

  /**
   * Parses a document with the given SAX handler, using the JDK's namespace-aware parser.
   * @param reader where to read the document from
   * @param handler the handler that builds the result
   * @param parseInfoOnly true when the handler reads only the information of the document's
   *        object; the handler skips the rest itself
   * @throws IOException if reading fails; a document the handler refuses, or that is not
   *         well-formed XML, gives an IOException whose cause is the SAXException
   */
  protected void read(Reader reader, DefaultHandler handler, boolean parseInfoOnly) throws IOException
  {
    try
    {
      // A new factory and parser for each read, so no parser state is shared between reads.
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // Needed so the handler receives the namespace URI and local name it checks and matches on.
      factory.setNamespaceAware(true);
      XMLReader xr = factory.newSAXParser().getXMLReader();
      xr.setContentHandler(handler);
      // DefaultHandler ignores recoverable errors and rethrows fatal ones, so a document that is
      // not well-formed stops the parse.
      xr.setErrorHandler(handler);
      xr.parse(new InputSource(reader));
    }
    catch (SAXException e)
    {
      // The cause is kept so callers can reach a wrapped PartialParseUnsupportedException or an
      // InvalidNamespaceException.
      throw new IOException(e.getMessage(), e);
    }
    catch (ParserConfigurationException e)
    {
      throw new IOException(e.getMessage(), e);
    }
  }
}
