package oracle.javatools.db.refactoring;

import oracle.javatools.db.DBException;
import oracle.javatools.db.diff.Difference;

/**
 * Takes part in committing a transaction: before the updates of a
 * {@link DBObjectTransaction} are applied, each processor of the provider's
 * descriptor sees the difference of every update and may add further updates
 * to the transaction (for example to carry a change to dependent objects).
 */
public abstract class UpdateProcessor {

  /**
   * Processes one update of a transaction.
   * @param transaction the transaction being committed
   * @param item the difference between the object as it is in the provider
   * (the original, null for a new object) and as it is to become (the updated
   * object, null for a deleted one)
   * @throws DBException if the update cannot be processed; the transaction is
   * then not committed
   */
  public abstract void processUpdate(DBObjectTransaction transaction, Difference item) throws DBException;

  /**
   * Tells whether this processor only sees the updates the caller put in the
   * transaction, and not those added by processors.
   * @return true for primary updates only; false (the default) for all
   */
  public boolean onlyProcessesPrimaryUpdates() {
    // By default a processor also sees updates added by other processors. This lets a change
    // carried to one dependent be carried on to that dependent's own dependents.
    return false;
  }
}
