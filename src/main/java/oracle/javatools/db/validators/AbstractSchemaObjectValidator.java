package oracle.javatools.db.validators;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.SchemaObject;

/**
 * A validator of schema {@link SchemaObject}s.
 * @deprecated  Use {@link AbstractChildDBObjectValidator}.
 */
@Deprecated public abstract class AbstractSchemaObjectValidator<T extends SchemaObject> extends SchemaObjectValidator<T> {

  /**
   * Passes the provider straight to the schema object validator; kept only for existing
   * subclasses.
   */
  public AbstractSchemaObjectValidator(DBObjectProvider provider) {
    super(provider);
  }

}
