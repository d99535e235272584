package oracle.javatools.db.property;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InitializationVeto;

/**
 * Gives initial values to properties of new objects made for a provider.
 */
public abstract class PropertyInitializer
{
  /**
   * The provider is fixed for the initializer's lifetime; subclasses see it only through
   * getProvider.
   */
  private final DBObjectProvider m_provider;

  /**
   * Creates an initializer for objects of the given provider.
   */
  protected PropertyInitializer(DBObjectProvider provider)
  {
    m_provider = provider;
  }

  /**
   * Returns the provider the objects are made for.
   */
  public DBObjectProvider getProvider()
  {
    // Never null unless a subclass passed null to the constructor.
    return m_provider;
  }

  /**
   * Returns the names of the properties this initializer gives values to for objects of the
   * given class.
   */
  public abstract String[] getPropertyNames(Class<? extends DBObject> dbObjectClass);

  /**
   * Returns the initial value of a property of a new object.
   * @throws InitializationVeto if the property must keep the value it has
   */
  public abstract Object getPropertyInitialValue(DBObject obj, String name) throws InitializationVeto;
}
