package oracle.javatools.db.internal;

/**
 * Names a class that is loaded only when it is first needed. The class is looked up through the
 * given class loader (or the loader of this class) and must be of the expected type.
 *
 * @param <T> the type the class must extend or implement
 */
public class ClassThunk<T>
{
  private final String m_className;
  private final ClassLoader m_loader;
  private final Class<T> m_expectedType;

  /** The loaded class, set on first use. */
  private volatile Class<? extends T> m_class;

  /**
   * @param className the fully qualified name of the class
   * @param loader the class loader to load it with, null for the loader of this class
   * @param expectedType the type the class must extend or implement
   */
  public ClassThunk(String className, ClassLoader loader, Class<T> expectedType)
  {
    m_className = className;
    m_loader = loader;
    m_expectedType = expectedType;
  }

  /**
   * @return the name of the class
   */
  public String getClassName()
  {
    return m_className;
  }

  /**
   * @return true if the class has been loaded already
   */
  public boolean isLoaded()
  {
    return m_class != null;
  }

  /**
   * Loads the class if it has not been loaded yet.
   * @return the class
   * @throws ClassNotFoundException if there is no class of that name
   * @throws ClassCastException if the class is not of the expected type
   */
  public Class<? extends T> getLoadedClass() throws ClassNotFoundException
  {
    // The volatile field is read once. Two threads may both load at the same time, which is
    // harmless: the same loader gives back the same Class.
    Class<? extends T> cls = m_class;
    if (cls == null)
    {
      // With no loader given, the loader of ClassThunk itself is used, not the thread's context
      // loader.
      ClassLoader loader = (m_loader != null) ? m_loader : ClassThunk.class.getClassLoader();
      // The class is initialised as it loads, so a failing static initialiser comes out here as
      // ExceptionInInitializerError, not ClassNotFoundException.
      Class<?> loaded = Class.forName(m_className, true, loader);
      // asSubclass throws before m_class is set, so a class of the wrong type is never cached and
      // every later call fails the same way again.
      cls = loaded.asSubclass(m_expectedType);
      m_class = cls;
    }
    return cls;
  }

  /**
   * Creates an instance of the class with its public no-argument constructor, loading the class
   * first if needed.
   * @return the new instance
   * @throws ReflectiveOperationException if the class cannot be loaded or instantiated
   */
  public T newInstance() throws ReflectiveOperationException
  {
    // The class and its no-argument constructor must be public, or this fails with a
    // ReflectiveOperationException.
    return getLoadedClass().getConstructor().newInstance();
  }

  @Override
  public String toString()
  {
    return m_className;
  }
}
