package oracle.javatools.db.validators;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ora.XMLSchema;

/**
 * Validator for XML schemas.
 */

public class XMLSchemaValidator
extends SchemaObjectValidator<XMLSchema> {

  /**
   * Constructs an XML schema validator instance.
   * @param provider
   *   the provider the validated XML schemas belong to
   */
  public XMLSchemaValidator(final DBObjectProvider provider) {
    // All XML schema checks are inherited from the schema object validator.
    super(provider);
  }

}
