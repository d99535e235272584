package oracle.javatools.db.marshal;

/**
 * Gives the class loader that loads the classes named in documents (the "class" attributes):
 * the loader of this library, whatever the document's namespace.
 */
public class DBObjectXMLSupport
{
  /**
   * Created eagerly; it holds no state.
   */
  private static final DBObjectXMLSupport s_instance = new DBObjectXMLSupport();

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
   * Returns the class loader for the classes of a namespace's documents.
   * @param namespace the namespace, may be null; no namespace has a loader of its own
   * @return the loader of this library
   */
  public ClassLoader getClassLoader(String namespace)
  {
    // The namespace is not consulted, so every class named in any document must be visible to this
    // library's loader.
    return DBObjectXMLSupport.class.getClassLoader();
  }
}
