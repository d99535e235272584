package oracle.javatools.db;

import java.util.Collection;

/**
 * Lists information about objects of a provider that match a criteria. A
 * descriptor hands out listers for the kinds of object a provider lists in a
 * way of its own (see DatabaseDescriptor.getTriggerLister).
 */
public abstract class DBObjectLister {
  /** The provider whose objects are listed. */
  private final DBObjectProvider m_provider;

  /**
   * Creates a lister for a provider.
   * @param provider the provider whose objects are listed
   */
  public DBObjectLister(DBObjectProvider provider) {
    // The provider is kept as given, null included; subclasses reach it through getProvider() to
    // do their listing.
    m_provider = provider;
  }

  /**
   * @return the provider whose objects are listed
   */
  public DBObjectProvider getProvider() {
    return m_provider;
  }

  /**
   * Lists information about the objects that match the criteria.
   * @param criteria the criteria
   * @return the information, never null
   * @throws DBException if the provider cannot list the objects
   */
  public abstract Collection<?> listObjects(DBObjectCriteria<?> criteria) throws DBException;
}
