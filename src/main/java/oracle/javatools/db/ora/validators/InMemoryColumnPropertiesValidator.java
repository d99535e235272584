package oracle.javatools.db.ora.validators;

import java.util.Collection;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Table;
import oracle.javatools.db.ora.OracleInMemoryColumnProperties;
import oracle.javatools.db.ora.OracleInMemoryProperties;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.validators.AbstractChildDBObjectValidator;
import oracle.javatools.db.validators.ValidationContext;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;

/**
 * Validates IM column properties.
 */
public class InMemoryColumnPropertiesValidator extends AbstractChildDBObjectValidator<OracleInMemoryColumnProperties> {

    /**
     * Validates in-memory column property groups of a table; these objects may be unnamed.
     */
    public InMemoryColumnPropertiesValidator(DBObjectProvider provider) {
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
        
        return validProps;
    }


    /**
     * Validates that at least one column is given and that no column is also
     * used by another IM column properties object of the table.
     * 
     * @param context Context
     * 
     * @throws ValidationException if no column is given or any column is not unique.
     */
    @PropertyValidator("columnIDs")
    public void validateColumnIDs(ValidationContext<OracleInMemoryColumnProperties> context) throws ValidationException {
        // The cross-check reads every sibling group on the table, so it runs only at FULL level.
        if (context.getLevel() != ValidationLevel.FULL) {
            return;
        }
       
        OracleInMemoryColumnProperties newObject = context.getUpdatedObject();        
        // At least one column is required
        DBObjectID[] ids = newObject.getColumnIDs();
        
        // An empty list fails as well as null, and the error is tied to the "columnIDs" property.
        if (ids == null || ids.length == 0)
            throw new ValidationException(newObject,"columnIDs", APIBundle.get("IM_PROPERTY_COLUMNIDS"));                    
        
        // The groups of the table, or those its in-memory properties own.
        DBObject owner = newObject.getParent();
        OracleInMemoryColumnProperties[] inMemoryCols = (owner instanceof Table) ?
          (OracleInMemoryColumnProperties[]) owner.getProperty("OracleInMemoryColumnProperties") :
          ((OracleInMemoryProperties) owner).getInMemoryColumnProperties();
        
        for (Object obj : inMemoryCols) {
            // The object under validation is skipped by identity, so an equal but distinct copy is
            // still compared.
            OracleInMemoryColumnProperties edited = (OracleInMemoryColumnProperties)obj;
            
            // skip refs to self
            if (edited == newObject)
                continue;
                            
            
            /* Extract some data from the child object being checked */
            DBObjectID[] ids2 = edited.getColumnIDs();
             
            /*
             * Compare the ID lists
             */
            if (ids2 != null)
                for (DBObjectID id2 : ids2) 
                    for (DBObjectID id : ids)
                        if (id != null && id.equals(id2, true))
                            throw new ValidationException(newObject, "columnIDs",
                                                          APIBundle.format("IM_PROPERTY_COLUMNIDS_DUP", new Object[]{DBUtil.getDBObjectName(id)}));            
        }
    }
}
