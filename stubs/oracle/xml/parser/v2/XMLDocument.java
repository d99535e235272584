/*
 * Stand-in for the maker's XML parser class oracle.xml.parser.v2.XMLDocument, which is not available
 * here. Only the members this library calls: the root element and XPath selection, over a
 * document made by the JDK's XML parser or DOM. In the maker's parser's DOM every element is an
 * XMLElement; the JDK's elements are not, so the elements this document hands out are views of
 * the JDK's elements that are XMLElements, and so are the elements reached from them.
 */
package oracle.xml.parser.v2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A parsed or built XML document.
 */
public class XMLDocument
{
  private final Document m_document;

  /**
   * @param document the document the JDK's parser or DOM made
   */
  public XMLDocument(Document document)
  {
    m_document = document;
  }

  /**
   * @return the root element
   */
  public Element getDocumentElement()
  {
    return (Element) wrap(m_document.getDocumentElement());
  }

  /**
   * Selects the nodes an XPath expression finds from the document.
   * @param xpath the expression, e.g. "/ROWSET/ROW/NAME"
   * @return the nodes found, in document order
   * @throws XPathExpressionException if the expression is not valid XPath
   */
  public NodeList selectNodes(String xpath) throws XPathExpressionException
  {
    return new NodeListView((NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, m_document, XPathConstants.NODESET));
  }

  /**
   * Gives a JDK element as an XMLElement view of it; other nodes are given as they are.
   */
  private static Node wrap(Node node)
  {
    if (node instanceof Element && !(node instanceof XMLElement))
    {
      // Each call makes a new view, so two views of one element are never == in this stub, unlike
      // the maker's DOM, where a node is one object; equals and hashCode still reach the JDK
      // element.
      return (Node) Proxy.newProxyInstance(XMLElement.class.getClassLoader(), new Class<?>[] { XMLElement.class },
                                           new ElementView((Element) node));
    }
    return node;
  }

  /**
   * Gives a value a method of a JDK element returned, as the method declares it: a node list as
   * a list of views, a node as a view.
   */
  private static Object wrap(Object value, Class<?> declared)
  {
    if (value instanceof NodeList && declared == NodeList.class)
    {
      return new NodeListView((NodeList) value);
    }
    // A document or text node comes back as the JDK's own, so getOwnerDocument gives no
    // XMLDocument here, unlike the maker's DOM.
    if (value instanceof Node && Node.class.isAssignableFrom(declared))
    {
      return wrap((Node) value);
    }
    return value;
  }

  private static Object unwrap(Object value)
  {
    if (value != null && Proxy.isProxyClass(value.getClass()) &&
        Proxy.getInvocationHandler(value) instanceof ElementView)
    {
      return ((ElementView) Proxy.getInvocationHandler(value)).m_element;
    }
    return value;
  }

  /**
   * Passes each call on to the JDK element: element arguments are passed as the JDK's elements,
   * and the elements and node lists returned are given as views.
   */
  private static final class ElementView implements InvocationHandler
  {
    private final Element m_element;

    ElementView(Element element)
    {
      m_element = element;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
      if (args != null)
      {
        for (int i = 0; i < args.length; i++)
        {
          args[i] = unwrap(args[i]);
        }
      }
      try
      {
        return wrap(method.invoke(m_element, args), method.getReturnType());
      }
      catch (InvocationTargetException e)
      {
        throw e.getCause();
      }
    }
  }

  /**
   * A node list whose elements are XMLElement views.
   */
  private static final class NodeListView implements NodeList
  {
    private final NodeList m_list;

    NodeListView(NodeList list)
    {
      m_list = list;
    }

    @Override
    public Node item(int index)
    {
      return wrap(m_list.item(index));
    }

    @Override
    public int getLength()
    {
      return m_list.getLength();
    }
  }
}
