package oracle.javatools.db.validators;

import oracle.javatools.db.DBObjectProvider;

/**
 * SchemaValidator describes the required behavior for schemas.
 * 
 * 
 */
public class SchemaValidator extends DBObjectValidator {


    /**
     * Construct a SchemaValidator
     * 
     * @param prov
     *          the dbobject provider
     */
    public SchemaValidator(final DBObjectProvider prov) {
        super(prov);
    }
    
  
    @Override
    public NamespaceType getNamespaceType() {
        // Schemas report the TYPE namespace, not SCHEMA.
        return NamespaceType.TYPE;
    }   
}
