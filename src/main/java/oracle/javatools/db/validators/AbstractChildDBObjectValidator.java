package oracle.javatools.db.validators;

import oracle.javatools.db.ChildDBObject;
import oracle.javatools.db.DBObjectProvider;

/**
 * A validator of child objects.  This is a convenient facility for most validators that do not need a 
 * {@link #getNamespaceType()} other than {@link NamespaceType#TYPE_PARENT}, however
 * some must use {@link NamespaceType#NONE} instead.
 *
 */
public abstract class AbstractChildDBObjectValidator<T extends ChildDBObject> extends DBObjectValidator<T> {

  public AbstractChildDBObjectValidator(DBObjectProvider provider) {
    super(provider);
  }

  /**
   * Determines the {@link NamespaceType} of this validator.
   * @return the namespace type
   */
  @Override
  public NamespaceType getNamespaceType() {
    // A validator whose objects may have an empty name cannot place them in the parent's
    // namespace, so it opts out with NONE.
    return canHaveEmptyName()?NamespaceType.NONE :
                              NamespaceType.TYPE_PARENT;
  }
}
