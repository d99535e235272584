/*
 * Validates nested-table property child objects: an empty name is allowed, "returnAs" needs no
 * checks, and at FULL level the tableName property must be set and must pass the provider's TABLE
 * naming rules.
 */
package oracle.javatools.db.ora.validators;

import java.util.Collection;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.ora.OracleNestedTableProperties;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.validators.AbstractChildDBObjectValidator;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;

public class NestedTablePropertiesValidator extends AbstractChildDBObjectValidator<OracleNestedTableProperties> {

	public NestedTablePropertiesValidator(DBObjectProvider provider) {
		super(provider);
	}
	
    @Override
    protected boolean canHaveEmptyName()
    {
        return true;
    }

	@Override
	protected Collection<String> listAlwaysValidProperties() {
		// Adds to the inherited list instead of replacing it, so properties the superclass already
		// exempts stay exempt.
		Collection<String> validProperties = super.listAlwaysValidProperties();
		validProperties.add("returnAs");
		return validProperties;
	}

	@DBObjectValidator.PropertyValidator(value="tableName", level=ValidationLevel.FULL)
	public void validateTableName(OracleNestedTableProperties oldInstance, OracleNestedTableProperties newInstance) throws ValidationException {

		// A null new instance skips every check.
		if (null != newInstance) {
			if (null == newInstance.getTableName()) {
				throw new ValidationException(newInstance, 
						"tableName", 
						APIBundle.get("NESTED_TABLE_PROPS_TABLE_NAME_MISSING_ERROR"));
			} else {
				// Naming failures from the provider are turned into a ValidationException tied to
				// tableName, and the provider's message is kept inside the localized text.
				try {
					getProvider().validateName("TABLE", newInstance.getTableName());
				} catch (InvalidNameException e) {
					throw new ValidationException(newInstance, 
							"tableName", 
							APIBundle.format("NESTED_TABLE_PROPS_TABLE_NAME_INVALID_ERROR", e.getMessage()));
				}         
			}
		}
	}
}
