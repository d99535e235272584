package oracle.javatools.db.marshal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps, per XML namespace, the class loader that loads the classes named in documents of that
 * namespace (the "class" attributes). Documents of a namespace without a loader of its own load
 * their classes through the loader of this library.
 */
public class DBObjectXMLSupport
{
  private static final DBObjectXMLSupport s_instance = new DBObjectXMLSupport();

  private final Map<String, ClassLoader> m_loaders = new ConcurrentHashMap<String, ClassLoader>();

  private DBObjectXMLSupport()
  {
  }

  /**
   * @return the shared instance
   */
  public static DBObjectXMLSupport getInstance()
  {
    return s_instance;
  }

  /**
   * Registers the class loader for the classes of a namespace's documents.
   * @param namespace the namespace
   * @param loader the loader; null removes the namespace's loader
   */
  public void registerClassLoader(String namespace, ClassLoader loader)
  {
    if (loader == null)
    {
      m_loaders.remove(namespace);
    }
    else
    {
      m_loaders.put(namespace, loader);
    }
  }

  /**
   * Returns the class loader for the classes of a namespace's documents.
   * @param namespace the namespace, may be null
   * @return the loader registered for the namespace, or the loader of this library
   */
  public ClassLoader getClassLoader(String namespace)
  {
    ClassLoader loader = (namespace == null) ? null : m_loaders.get(namespace);
    return (loader != null) ? loader : DBObjectXMLSupport.class.getClassLoader();
  }
}
