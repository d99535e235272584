package oracle.javatools.db.ora.validators;

import java.util.Collection;
import java.util.logging.Level;

import oracle.javatools.db.Column;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Table;
import oracle.javatools.db.ora.OracleIndexOrganizedTableProperties;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.validators.AbstractChildDBObjectValidator;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;
import oracle.javatools.util.ModelUtil;

/**
 * Validator for IOT properties with the complementing table.
 */
public class IOTPropertiesValidator extends AbstractChildDBObjectValidator<OracleIndexOrganizedTableProperties> {

    /**
     * Validates index-organized table properties against the parent table's primary key and
     * columns.
     */
    public IOTPropertiesValidator(DBObjectProvider provider) {
        super(provider);
    }
    
    @Override
    protected boolean canHaveEmptyName() {
        return true;
    }


    @Override
    protected Collection<String> listAlwaysValidProperties() {
        Collection<String> validProps = super.listAlwaysValidProperties();
        
        validProps.add("overflowable");
        validProps.add("mapped");
        
        return validProps;
    }

    /**
     * Null leaves the threshold unset; 1 and 50 are both accepted, 0 and 51 fail.
     */
    @PropertyValidator(value="pctThreshold", level=ValidationLevel.FULL)
    public void validatePctThreshold(OracleIndexOrganizedTableProperties oldObject, 
    OracleIndexOrganizedTableProperties newObject) throws ValidationException {
        Integer threshold = newObject.getPctThreshold();
        // the threshold must lie between 1 and 50
        if (threshold != null && (threshold.intValue() < 1 || threshold.intValue() > 50)) {
            throw new ValidationException(newObject, APIBundle.get("IOT_PROPERTY_ERROR_PCT_THRESHOLD"));
        }
    }
    
    /**
     * Validates the key compression against the primary key of the parent table:
     * a table whose primary key has only one column cannot be compressed, and the
     * compressed key length must be non-negative and less than the primary key 
     * column count.
     * 
     * @param oldObject
     * @param newObject
     * @throws ValidationException
     */
    @PropertyValidator(value="keyCompression", level=ValidationLevel.FULL)
    public void validateKeyCompression(OracleIndexOrganizedTableProperties oldObject, 
    OracleIndexOrganizedTableProperties newObject) throws ValidationException {
        // Assumes the parent is a Table; a different parent would fail the cast.
        Integer i = newObject.getKeyCompression();
        if (i != null) {
            // snag primary key from table parent
            PKConstraint pk = PKConstraint.getPrimaryKey((Table)newObject.getParent());
            // Holds the primary key column count, or null when the table has no primary key.
            Integer c = pk != null ? new Integer(pk.getColumns().length) : null; 
            // If the IOT has a primary key <b>with only one column</b> then IOT cannot be compressed.
            if (c != null && c.intValue() == 1) {
                throw new ValidationException(newObject, APIBundle.get("IOT_PROPERTY_ERROR_KEY_COMPRESSION_INVALID_VALUE1"));
            }

            // reject negative values, a missing primary key and values not less than the primary key column count
            if ((i != null && i.intValue()<0) || c == null || i.compareTo(c)>=0) {
                // With a 3-column key, values 0, 1 and 2 pass and 3 fails; without a primary key,
                // any value fails.
                throw new ValidationException(newObject, APIBundle.get("IOT_PROPERTY_ERROR_KEY_COMPRESSION_INVALID_VALUE2"));
            }
        }
    }

    /**
     * Retrieves the table, and the column you want to set as "including column" 
     * on the table. The including column <i>must belong to the table</i> and, if it
     * is part of the PK, <i>it must be the last PK column</i>.
     */
    @PropertyValidator(value="includeColumn", level=ValidationLevel.FULL)
    public void  validateIncludeColumn(OracleIndexOrganizedTableProperties oldObj,
                                       OracleIndexOrganizedTableProperties newObj) throws ValidationException {
                                           
        // The column is checked by resolving its ID; an ID that fails to resolve is logged and
        // skipped, not reported.
        DBObjectID id = newObj.getIncludeColumn();
        Column including = null;
        
        if (id != null) {
            try {
                Object o = id != null ? id.resolveID() : null;
                including = o!=null ? (Column)o : null;
            } catch (DBException dbe) {
                logException(dbe, Level.FINE); 
            }
        }
        
        // nothing to validate without a resolved column
        if (including == null)
            return;
        
        String column_name = including.getName();
            
        // The match below is by name against the parent's columns, so a resolved column from
        // another table with the same name still passes.
        Table tbl = (Table)newObj.getParent();
        
        // Here we validate that the column name refers to an existing table column
        Column I = null;
        if (ModelUtil.hasLength(column_name) && tbl != null) {
            for(Column c: tbl.getColumns()) {
                if (column_name.equals(c.getName())) {
                    I = c;
                    break;
                }
            }
        }
            
        if (I == null) {
            throw new ValidationException(newObj, APIBundle.get("IOT_PROPERTY_ERROR_INVALID_INCLUDING_COLUMN2"));
        }
        
        /* Now that we have a column, we need to find the PKConstraint of the parent table
         * and validate that the column is last and not in the middle.
         */
        Constraint[] constraints = tbl == null?null:tbl.getConstraints();
        
        // Takes the first constraint whose type string matches the PKConstraint simple name.
        PKConstraint pk = null;
        if (constraints != null && constraints.length > 0) {
            int C = constraints.length;

            for(int c=0;c<C;c++) {
                if (constraints[c].getConstraintType().equals(PKConstraint.class.getSimpleName()) ) {
                    pk = (PKConstraint)constraints[c];
                    break;
                }
            }
        }
        
        // Without a primary key, any existing table column is allowed as the including column.
        Column[] constraint_cols = pk!=null ? pk.getColumns() : null;
        
        // if constraint is not there, of course including col  it can't be a PK col...
        if (constraint_cols != null && constraint_cols.length > 0) {
            // the including column may only be the last column of the PK
            if (!I.getName().equals(constraint_cols[constraint_cols.length-1].getName())) {
                // if the column is one of the PK cols, but not the last,
                // this is not permitted by Oracle
                for(int c=0;c<constraint_cols.length-1;c++) {
                     // For primary key (A, B, C), including C passes, A or B fails, and a non-key
                     // column D passes.
                     if (I.getName().equals(constraint_cols[c].getName())) 
                         throw new ValidationException(newObj, APIBundle.get("IOT_PROPERTY_ERROR_INVALID_INCLUDING_COLUMN2"));
                }
            }
        }              
    }
}
