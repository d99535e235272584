package oracle.javatools.db.refactoring;

/**
 * The action a dependent object needs when an object it refers to is changed
 * or dropped. The constants are ordered from weakest to strongest, so
 * <code>compareTo</code> tells which of two actions wins: a DELETE beats an
 * UPDATE, which beats NONE.
 */
public enum CascadeAction {
  /** The dependent object is not affected. */
  NONE,
  /** The dependent object was changed and must be updated. */
  UPDATE,
  /** The dependent object must be dropped. */
  DELETE
}
