/*
 * Stand-in for the Oracle XML parser's oracle.xml.parser.v2.XMLDocument, which is not available
 * here. Only the members this library calls: the root element and XPath selection, over a
 * document parsed by the JDK's XML parser.
 */
package oracle.xml.parser.v2;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A parsed XML document.
 */
public class XMLDocument
{
  private final Document m_document;

  /**
   * @param document the document the JDK's parser made
   */
  XMLDocument(Document document)
  {
    m_document = document;
  }

  /**
   * @return the root element
   */
  public Element getDocumentElement()
  {
    return m_document.getDocumentElement();
  }

  /**
   * Selects the nodes an XPath expression finds from the document.
   * @param xpath the expression, e.g. "/ROWSET/ROW/NAME"
   * @return the nodes found, in document order
   * @throws XPathExpressionException if the expression is not valid XPath
   */
  public NodeList selectNodes(String xpath) throws XPathExpressionException
  {
    return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, m_document, XPathConstants.NODESET);
  }
}
