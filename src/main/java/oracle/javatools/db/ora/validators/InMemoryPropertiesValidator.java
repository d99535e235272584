/*
 * Marks the in-memory settings of a table as needing no per-property checks: inMemory,
 * compression, distribute, duplicate and priority join the inherited always-valid set. The object
 * may have an empty name, and the class adds no validator methods of its own.
 */
package oracle.javatools.db.ora.validators;

import java.util.Collection;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ora.OracleInMemoryProperties;
import oracle.javatools.db.validators.AbstractChildDBObjectValidator;

/**
 * Validates IM properties.
 * 
 */
public class InMemoryPropertiesValidator extends AbstractChildDBObjectValidator<OracleInMemoryProperties> {

   public InMemoryPropertiesValidator(DBObjectProvider provider) {
        super(provider);
    }
    
    @Override
    protected boolean canHaveEmptyName() {
        return true;
    }

    @Override
    protected Collection<String> listAlwaysValidProperties() {
        Collection<String> validProps = super.listAlwaysValidProperties();
        
        validProps.add("inMemory");
        validProps.add("inMemoryCompression");
        validProps.add("inMemoryDistribute");
        validProps.add("inMemoryDuplicate");
        validProps.add("inMemoryPriority");
        
        return validProps;
    }

}
