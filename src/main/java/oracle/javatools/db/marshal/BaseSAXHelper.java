package oracle.javatools.db.marshal;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.util.ModelUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX parser helper class holding object stack
 * and character data buffer.
 * Abstract class.
 *
 *@param <T> The type of object in the parse stack
 */
abstract class BaseSAXHelper<T> extends DefaultHandler
{
  /** Internal Stack */
  private List<T> m_stack;
  /** Buffered Characters */
  private StringBuilder m_chars;
  /** Provider */
  private DBObjectProvider m_pro;
  /** Namespace */
  private final String m_namespace;
  /** Class Loader */
  private ClassLoader m_clzLoader;

  /**
   * Creates BaseSAXHelper.
   * @param ns the namespace
   */
  BaseSAXHelper(final String ns)
  {
    super();
    // A null or empty namespace turns off checkNamespace, so any namespace is accepted.
    m_namespace = ns;
  }

  /** Sets provider for new objects */
  void setProvider(DBObjectProvider provider)
  {
    m_pro = provider;
  }
  
  /**
   * @return Provider
   */
  protected DBObjectProvider getProvider()
  {
    return m_pro;
  }
  
  /**
   * Utility method to push an object onto the stack.
   *@param obj the object to push
   *@param name the name of the element corresponding to obj
   */
  protected final void push(T obj,
                            final String name)
  {
    // The element name is not stored; the stack holds objects only.
    m_stack.add(obj);
  }

  /**
   * Utility method to pop an object from the stack.
   *@param name the name of the element corresponding to the object to pop
   */
  protected final T pop(final String name)
  {
    final T ret;
    // Popping an empty stack returns null instead of throwing.
    if (m_stack.size() > 0)
    {
      ret = m_stack.remove(m_stack.size() - 1);
    }
    else
    {
      ret = null;
    }

    return ret;
  }

  /**
   * Retrieves the top of the stack.
   * @return the object on top of the stack
   */
  protected final T getCurrentObject()
  {
    // Throws on an empty stack; getCurrentParent needs at least two entries.
    return m_stack.get(m_stack.size() - 1);
  }

  /**
   * Retrieves the next to the top of the stack.
   * @return the parent object for the current object
   */
  protected final T getCurrentParent()
  {
    return m_stack.get(m_stack.size() - 2);
  }

  /**
   * Returns the size of the internal stack. 
   * 
   * @return size of the stack
   */
  protected final int getStackSize()
  {
    return m_stack.size();
  }

  /**
   * Retrieves the stack element at the given index.
   * @param idx the position of the element
   * @return the stack element
   */
  protected final T getObject(int idx)
  {
    return m_stack.get(idx);
  }

  @Override
  public void startDocument() throws SAXException
  {
    // All stack methods need startDocument to have run first; each document starts with an empty
    // stack.
    m_stack = new ArrayList<T>();
  }

  @Override
  public void characters(char[] chars,
                         int start,
                         int length)
                  throws SAXException
  {
    // SAX may split one text node over several calls, so text is appended; the lazy buffer lets
    // hasChars tell "no text since the last clear" apart from empty text.
    if (m_chars == null)
    {
      m_chars = new StringBuilder();
    }
    m_chars.append(chars, start, length);
  }

  /**
   * Clears the character data buffer.
   */
  protected final void clearChars()
  {
    // Set to null, not emptied, so hasChars is false until characters runs again.
    m_chars = null;
  }

  /**
   * Determines whether the character data buffer is in use.
   *@return true if the character data buffer contains data
   */
  protected final boolean hasChars()
  {
    return m_chars != null;
  }

  /**
   * Accesses the character data buffer.
   * @return the character data
   */
  protected final String getChars()
  {
    // Only valid when hasChars is true.
    return m_chars.toString();
  }

  /**
   * Verifies that the given namespace matches the one assigned to this instance.
   * @param ns the namespace to test
   * @throws InvalidNamespaceException if the given namespace is different from m_namespace
   */
  protected final void checkNamespace(String ns) throws InvalidNamespaceException
  {
    // Only checked when this helper has a namespace.
    if (ModelUtil.hasLength(m_namespace) )
    {
      if(ModelUtil.areDifferent(m_namespace,ns))
      {
        throw new InvalidNamespaceException(ns, m_namespace);
      }
    }
  }

  /**
   * Retrieves the class attribute for an element.
   * @param attrs the element attributes
   * @return the class attribute for the element, or null if none
   * @throws org.xml.sax.SAXNotRecognizedException if the class attribute can't be converted to a Class instance
   */
  protected final Class getAttributeClass(Attributes attrs) throws SAXNotRecognizedException
  {
    final String clzName = attrs.getValue(DBObject2XML.CLASS);

    if (ModelUtil.hasLength(clzName) )
    {
      try
      {
        // Loads and initializes the class through the namespace's class loader; a missing or empty
        // attribute gives null.
        return Class.forName(clzName, true, findClassLoader());
      }
      catch (ClassNotFoundException ex)
      {
        // Only the message of the ClassNotFoundException is carried over.
        throw new SAXNotRecognizedException(ex.getMessage());
      }
    }

    return null;
  }
  
  /**
   * Searches for a loader that can load classes according to the given namespace.
   * @return the classloader
   */
  protected final ClassLoader findClassLoader()
  {
    if (m_clzLoader==null)
    {
      // Looked up once and cached; m_namespace is final, so the cached loader stays right for this
      // helper.
      m_clzLoader = DBObjectXMLSupport.getInstance().getClassLoader(m_namespace);
    }

    return m_clzLoader;
  }

  protected final Logger getLogger()
  {
    return DBLog.getLogger(this);
  }
}
