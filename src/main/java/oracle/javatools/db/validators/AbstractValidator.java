package oracle.javatools.db.validators;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;

/**
 * A validator of {@link DBObject}s.
 * 
 * @deprecated  Use {@link AbstractChildDBObjectValidator}.
 */
@Deprecated public abstract class AbstractValidator <T extends DBObject> extends  DBObjectValidator<T>{

  /**
   * Passes the provider straight to the DB object validator; kept only for existing subclasses.
   */
  public AbstractValidator(DBObjectProvider provider) {
    super(provider);
  }
  
}
