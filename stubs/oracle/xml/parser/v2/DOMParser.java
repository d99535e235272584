/*
 * Stand-in for the maker's XML parser class oracle.xml.parser.v2.DOMParser, which is not available
 * here. Only the members this library calls; the parsing is handed to the JDK's XML parser
 * (namespace aware, no validation).
 */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses XML text into a document, kept until the next parse.
 */
public class DOMParser
{
  private XMLDocument m_document;

  /**
   * Parses XML text.
   * @param reader the text
   * @throws XMLParseException if the text is not well-formed XML
   * @throws SAXException if the parser fails otherwise
   * @throws IOException if the text cannot be read
   */
  public void parse(Reader reader) throws XMLParseException, SAXException, IOException
  {
    parse(new InputSource(reader));
  }

  /**
   * Parses the XML document at a URL.
   * @param url the location of the document
   * @throws XMLParseException if the document is not well-formed XML
   * @throws SAXException if the parser fails otherwise
   * @throws IOException if the document cannot be read
   */
  public void parse(URL url) throws XMLParseException, SAXException, IOException
  {
    try (InputStream in = url.openStream())
    {
      InputSource source = new InputSource(in);
      source.setSystemId(url.toExternalForm());
      parse(source);
    }
  }

  /**
   * @return the document of the last successful parse, or null
   */
  public XMLDocument getDocument()
  {
    return m_document;
  }

  private void parse(InputSource source) throws XMLParseException, SAXException, IOException
  {
    m_document = null;
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      // fatal errors are thrown, not printed
      builder.setErrorHandler(new DefaultHandler());
      m_document = new XMLDocument(builder.parse(source));
    }
    catch (SAXParseException e)
    {
      throw new XMLParseException(e);
    }
    catch (ParserConfigurationException e)
    {
      throw new SAXException(e);
    }
  }
}
