package oracle.javatools.db.refactoring;

import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.CascadeRequiredException;
import oracle.javatools.db.DBException;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.validators.DBObjectValidator;

/**
 * Carries an update or deletion to the objects that depend on the changed
 * object. The provider's {@link oracle.javatools.db.CascadeManager} finds the
 * dependents (the changed object itself among them when its own parts refer to
 * each other); the validator registered for each dependent's type decides what
 * the change means for it ({@link DBObjectValidator#cascadeUpdate},
 * {@link DBObjectValidator#cascadeDelete}; for a type without a validator the
 * generic rules of DBObjectValidator itself) and changes a copy of it. A
 * dependent that needs an update is included in the transaction, one that must
 * go is deleted with the changed object.
 * <p>
 * A deletion that would make another object change fails with a
 * {@link CascadeRequiredException} unless the transaction cascades; dependents
 * that are dropped with the deleted object (such as its triggers) go either way.
 */
public class CascadeProcessor extends UpdateProcessor {

  @Override
  @SuppressWarnings("unchecked")
  public void processUpdate(DBObjectTransaction transaction, Difference item) throws DBException {
    if (!(item.getOriginalObject() instanceof SystemObject)) {
      // nothing can depend on an object that does not exist yet
      return;
    }
    SystemObject orig = (SystemObject) item.getOriginalObject();
    SystemObject upd = transaction.getDiffUpdatedObject(item);
    AbstractDBObjectProvider pro = transaction.getProvider();
    for (SystemObject referer : pro.getCascadeManager().listTopLevelRefererObjects(orig, null)) {
      // Skips a referer this transaction already deletes. When the original itself is being
      // deleted, also skips the original as its own referer: its self-references go with it.
      if (transaction.isDeleted(referer) || (upd == null && referer == orig)) {
        continue;
      }
      DBObjectValidator validator = pro.getValidatorForType(referer.getType());
      if (validator == null) {
        // the generic rules of the base validator
        validator = new DBObjectValidator(pro);
      }
      // Null when the transaction already deletes the referer. That deletion may have been added
      // by an earlier pass of this loop.
      SystemObject copy = transaction.getCopyForUpdate(referer);
      if (copy == null) {
        continue;
      }
      // A null updated object means the original is being deleted, so the validator judges a
      // deletion rather than an update.
      CascadeAction action = (upd == null) ?
        validator.cascadeDelete(orig, copy) : validator.cascadeUpdate(item, copy);
      if (action == CascadeAction.UPDATE) {
        // Only a deletion needs the cascade flag before it can change another object. An update
        // carried to a dependent is always included.
        if (upd == null && !transaction.isCascade()) {
          throw new CascadeRequiredException(orig, "Dropping " + orig.getType() + " " + orig.getName() +
                                             " requires a change to " + referer.getType() + " " + referer.getName());
        }
        transaction.includeUpdate(copy);
      } else if (action == CascadeAction.DELETE) {
        // Deletes the referer as it is in the provider. The copy taken above stays out of the
        // transaction.
        transaction.includeUpdate(referer, null);
      }
    }
  }
}
