/*
 * Stand-in for the maker's XML parser class oracle.xml.parser.schema.XSDBuilder, which is not
 * available here. Only the member this library calls; the schema is compiled by the JDK's XML
 * Schema support (javax.xml.validation).
 */
package oracle.xml.parser.schema;

import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

/**
 * Builds an XML schema from an XSD document.
 */
public class XSDBuilder
{
  /**
   * Reads and compiles the XSD document at a URL, with the documents it includes or imports.
   * @param url the location of the XSD
   * @return the compiled schema
   * @throws SAXException if the XSD cannot be read or is not a valid schema
   */
  public XMLSchema build(URL url) throws SAXException
  {
    SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
    return new XMLSchema(factory.newSchema(url));
  }
}
