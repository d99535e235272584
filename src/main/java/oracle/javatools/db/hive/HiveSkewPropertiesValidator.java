/*
 * Validates a table's skew properties. Their name may be empty, and storedAsDirectories is never
 * checked. At full validation, each skewed column is checked for existence through the column
 * check in HiveBucketPropertiesValidator.
 */
package oracle.javatools.db.hive;

import java.util.Collection;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.validators.AbstractChildDBObjectValidator;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;

/**
 * Validator for {@link HiveSkewProperties}.
 */
public class HiveSkewPropertiesValidator extends AbstractChildDBObjectValidator<HiveSkewProperties> {

    /** Ctor. */
    public HiveSkewPropertiesValidator(DBObjectProvider provider) {
        super(provider);
    }

    
    @Override
    protected boolean canHaveEmptyName() {
        return true;
    }
    
    @Override
    protected Collection<String> listAlwaysValidProperties() {
        // Extends the inherited always-valid set instead of replacing it.
        Collection<String> almost = super.listAlwaysValidProperties();
    
        // Following properties are always valid
        almost.add("storedAsDirectories");
        return almost;
    }
    
    /**
     * Validates columns.
     *
     * @param component Skew component.
     * @param props SkewProperties to validate.
     * @throws ValidationException Column not found.
     */
    @DBObjectValidator.PropertyValidator(value = "skewedColumns", level = ValidationLevel.FULL)
    public void validateSkewedColumns(HiveSkewProperties component, HiveSkewProperties props) throws ValidationException {
        // Throws a ValidationException when a listed skewed column is not found.
        HiveBucketPropertiesValidator.validateColumnsExist(props.getSkewedColumns(), props);
    }
}
