package oracle.javatools.db.refactoring;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.diff.Difference;

/**
 * A set of updates to the system objects of a provider that are committed
 * together. Each update pairs the object as it is in the provider (the
 * original, null for a new object) with the object as it is to become (the
 * updated object, null for a deleted one). Before the updates are applied the
 * update processors of the provider's descriptor may add further updates; to
 * change an object they ask for a copy with {@link #getCopyForUpdate}, change
 * it and include it with {@link #includeUpdate(SystemObject)}.
 */
public class DBObjectTransaction {
  /** The provider the updates are for. */
  private final AbstractDBObjectProvider m_provider;
  /** True if new objects replace existing objects of the same name. */
  private final boolean m_replace;
  /** True if deletions are carried to the objects that depend on the deleted ones. */
  private final boolean m_cascade;
  /** The updates, in the order they were first included. */
  private final List<Update> m_updates = new ArrayList<Update>();
  /** The updates keyed by their original objects. */
  private final Map<SystemObject, Update> m_byOriginal = new IdentityHashMap<SystemObject, Update>();
  /** The updates keyed by their updated objects. */
  private final Map<SystemObject, Update> m_byUpdated = new IdentityHashMap<SystemObject, Update>();
  /** Copies handed out by getCopyForUpdate that are not (yet) included, keyed by their originals. */
  private final Map<SystemObject, SystemObject> m_copies = new IdentityHashMap<SystemObject, SystemObject>();
  /** True while the update processors run, so included updates are secondary. */
  private boolean m_processing;

  /**
   * Creates an empty transaction that neither replaces existing objects nor
   * cascades deletions.
   * @param provider the provider the updates are for
   */
  public DBObjectTransaction(AbstractDBObjectProvider provider) {
    this(provider, false, false);
  }

  /**
   * Creates an empty transaction.
   * @param provider the provider the updates are for
   * @param replace true if new objects replace existing objects of the same name
   * @param cascade true if deletions are carried to the objects that depend
   * on the deleted ones
   */
  public DBObjectTransaction(AbstractDBObjectProvider provider, boolean replace, boolean cascade) {
    m_provider = provider;
    m_replace = replace;
    m_cascade = cascade;
  }

  /**
   * @return the provider the updates are for
   */
  public AbstractDBObjectProvider getProvider() {
    return m_provider;
  }

  /**
   * @return true if new objects replace existing objects of the same name
   */
  public boolean isReplace() {
    return m_replace;
  }

  /**
   * @return true if deletions are carried to the objects that depend on the
   * deleted ones
   */
  public boolean isCascade() {
    return m_cascade;
  }

  /**
   * Includes an update. An update of an original that is already in the
   * transaction replaces the updated object of that update.
   * @param original the object as it is in the provider, null for a new object
   * @param updated the object as it is to become, null to delete the original
   */
  public void includeUpdate(SystemObject original, SystemObject updated) {
    if (original == null && updated == null) {
      throw new IllegalArgumentException("An update needs an original or an updated object");
    }
    // A new object has no original, so its update is found by its updated object; an existing
    // object's update is found by its original. The maps compare by identity, so an equal but
    // distinct object counts as a different update.
    Update up = (original == null) ? m_byUpdated.get(updated) : m_byOriginal.get(original);
    if (up == null) {
      // An update included while the processors run is secondary, so processors that only want
      // primary updates never see it.
      up = new Update(original, updated, !m_processing);
      m_updates.add(up);
      if (original != null) {
        m_byOriginal.put(original, up);
        // The original now has an update, so getCopyForUpdate finds it through m_byOriginal
        // instead of handing out the pending copy.
        m_copies.remove(original);
      }
    } else if (up.m_updated != updated) {
      // Unmaps the old updated object so it no longer leads to this update. Passing null turns the
      // update into a deletion.
      if (up.m_updated != null) {
        m_byUpdated.remove(up.m_updated);
      }
      up.m_updated = updated;
    }
    if (updated != null) {
      m_byUpdated.put(updated, up);
    }
  }

  /**
   * Includes an updated object. Its original is found from its temporary ID
   * (as given to copies by {@link #getCopyForUpdate}); an object without one
   * is a new object. An object that is already the updated object of an
   * update stays as it is.
   * @param updated the object as it is to become
   */
  public void includeUpdate(SystemObject updated) {
    // Without this check, an object that is already an updated object would be looked up again by
    // its temporary ID and could end up as a second update.
    if (m_byUpdated.containsKey(updated)) {
      return;
    }
    SystemObject original = null;
    // Only a copy made by getCopyForUpdate leads back to a SystemObject. Any other object is
    // included as a new object with a null original.
    DBObject orig = TemporaryObjectID.getOriginalObject(updated);
    if (orig instanceof SystemObject) {
      original = (SystemObject) orig;
    }
    includeUpdate(original, updated);
  }

  /**
   * Returns a copy of an object to change in this transaction. An object
   * that is already updated in the transaction gives its updated object, so
   * that changes add up; a deleted one gives null. Any other object gives a
   * copy with temporary IDs that lead back to the object; the copy takes part
   * in the transaction once it is included with {@link #includeUpdate(SystemObject)}.
   * @param obj the object as it is in the provider, or an updated object of
   * this transaction
   * @return the object to change, or null
   */
  public SystemObject getCopyForUpdate(SystemObject obj) {
    if (obj == null) {
      return null;
    }
    // The object is already an updated object of this transaction. Handing it back lets successive
    // changes add up on the same object.
    if (m_byUpdated.containsKey(obj)) {
      return obj;
    }
    Update up = m_byOriginal.get(obj);
    if (up != null) {
      // Null when the transaction deletes the object, so callers must handle a null result.
      return up.m_updated;
    }
    SystemObject copy = m_copies.get(obj);
    if (copy == null) {
      // One copy per original, reused until it is included. If two callers ask before the copy is
      // included, both change the same copy.
      copy = (SystemObject) obj.copyTo(null, null, IDPolicy.TEMPORARY_ID);
      m_copies.put(obj, copy);
    }
    return copy;
  }

  /**
   * Returns the object a difference's original becomes in this transaction:
   * the updated object of its update, which processors may have replaced since
   * the difference was made, or else the difference's own updated object.
   * @param item a difference between an original and an updated object
   * @return the updated object, null if the original is deleted
   */
  public SystemObject getDiffUpdatedObject(Difference item) {
    Object orig = item.getOriginalObject();
    if (orig instanceof SystemObject) {
      // The original is looked up first because a processor may have replaced its updated object
      // after this difference was made.
      Update up = m_byOriginal.get(orig);
      if (up != null) {
        return up.m_updated;
      }
    }
    Object upd = item.getUpdatedObject();
    if (upd instanceof SystemObject) {
      // A new object has no original, so its update is found by its updated object. If it has no
      // update, the difference's own object is returned.
      Update up = m_byUpdated.get(upd);
      return (up != null) ? up.m_updated : (SystemObject) upd;
    }
    // Reached when the difference has no SystemObject on the updated side and no update for its
    // original, for example a deletion that is not in this transaction.
    return null;
  }

  /**
   * Tells whether an object is the original of an update that deletes it.
   * @param obj an object
   * @return true if the transaction deletes the object
   */
  public boolean isDeleted(SystemObject obj) {
    Update up = m_byOriginal.get(obj);
    return up != null && up.m_updated == null;
  }

  /**
   * @return the original objects of the updates, in the order the updates
   * were included; an entry is null for a new object
   */
  public SystemObject[] getOriginalObjects() {
    // Index i of this array and of getUpdatedObjects describe the same update.
    SystemObject[] ret = new SystemObject[m_updates.size()];
    for (int i = 0; i < ret.length; i++) {
      ret[i] = m_updates.get(i).m_original;
    }
    return ret;
  }

  /**
   * @return the updated objects of the updates, in the same order as
   * {@link #getOriginalObjects}; an entry is null for a deleted object
   */
  public SystemObject[] getUpdatedObjects() {
    SystemObject[] ret = new SystemObject[m_updates.size()];
    for (int i = 0; i < ret.length; i++) {
      ret[i] = m_updates.get(i).m_updated;
    }
    return ret;
  }

  /**
   * @return true if the transaction holds no update
   */
  public boolean isEmpty() {
    return m_updates.isEmpty();
  }

  /**
   * Runs the update processors over the updates until every update has been
   * seen once by every processor that wants it; updates the processors include
   * are seen as well.
   * @param processors the processors, in the order they run
   * @throws DBException if a processor fails
   */
  public void processUpdates(Collection<? extends UpdateProcessor> processors) throws DBException {
    // While this flag is set, includeUpdate marks new updates as secondary. The finally block
    // clears it even when a processor throws, so updates included afterwards are primary again.
    m_processing = true;
    try {
      boolean pending = true;
      // Whole passes repeat until a pass hands no update to any processor, because a later
      // processor can add updates that an earlier one has not seen yet. Example: processors A then
      // B; B adds U in pass 1; A sees U in pass 2; pass 3 finds nothing and stops. The loop ends
      // only once processors stop adding new updates.
      while (pending) {
        pending = false;
        for (UpdateProcessor proc : processors) {
          // the list may grow while the processor runs
          for (int i = 0; i < m_updates.size(); i++) {
            // Reading by index instead of with an iterator lets updates added inside processUpdate
            // be reached in this same pass, without a ConcurrentModificationException.
            Update up = m_updates.get(i);
            if (up.m_processedBy.contains(proc) || (!up.m_primary && proc.onlyProcessesPrimaryUpdates())) {
              continue;
            }
            // The update is marked before the call. A processor therefore sees each update only
            // once, even if its updated object is replaced later.
            up.m_processedBy.add(proc);
            // The difference is rebuilt from the current updated object, so a processor sees the
            // changes earlier processors made.
            Difference diff = getProvider().getDiffEngine().difference(up.m_original, up.m_updated);
            proc.processUpdate(this, diff);
            pending = true;
          }
        }
      }
    } finally {
      m_processing = false;
    }
  }

  /**
   * One update: an original and the object it becomes.
   */
  private static class Update {
    /** The object as it is in the provider, null for a new object. */
    private final SystemObject m_original;
    /** The object as it is to become, null for a deletion. */
    private SystemObject m_updated;
    /** True if the caller included the update, false if a processor did. */
    private final boolean m_primary;
    /** The processors that have seen the update. */
    private final Set<UpdateProcessor> m_processedBy = new HashSet<UpdateProcessor>();

    Update(SystemObject original, SystemObject updated, boolean primary) {
      m_original = original;
      m_updated = updated;
      m_primary = primary;
    }
  }
}
