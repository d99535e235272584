package oracle.javatools.db.event;

import java.util.Collection;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.SystemObject;

/**
 * Told by a provider when its objects are added, removed or updated (see
 * AbstractDBObjectProvider.addProviderListener).
 */
public interface DBObjectProviderListener {
  /**
   * Objects were added to the provider.
   * @param provider the provider
   * @param objs the new objects
   */
  void objectsAdded(DBObjectProvider provider, Collection<SystemObject> objs);

  /**
   * Objects were removed from the provider.
   * @param provider the provider
   * @param objs the removed objects
   */
  void objectsRemoved(DBObjectProvider provider, Collection<SystemObject> objs);

  /**
   * An object of the provider was updated.
   * @param provider the provider
   * @param change how the object changed
   */
  void objectUpdated(DBObjectProvider provider, DBObjectChange change);
}
