/*
 * Validates Oracle-specific table properties as a child object: a parallel degree that is set must
 * not be negative, tableCompression is added to the properties treated as always valid, and the
 * object may have an empty name.
 */
package oracle.javatools.db.ora.validators;

import java.util.Collection;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ora.OracleTableProperties;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.validators.AbstractChildDBObjectValidator;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;

/**
 * OracleTablePropertiesValidator is the validator for Oracle's
 * table-specific properties.
 */
public class OracleTablePropertiesValidator extends AbstractChildDBObjectValidator<OracleTableProperties>
{

    /**
     * Default constructor
     *
     * @param provider The provider
     */
    public OracleTablePropertiesValidator(DBObjectProvider provider)
    {
        super(provider);
    }

    @DBObjectValidator.PropertyValidator(value = "parallelDegree",
            level = ValidationLevel.FULL)
    public void validateParallelDegree(OracleTableProperties old,
                                       OracleTableProperties updated) throws ValidationException
    {
        // A null degree means none was set and passes; 0 passes, while -1 is rejected.
        if(updated.getParallelDegree() != null &&
           updated.getParallelDegree().intValue() < 0)
        {
            throw new ValidationException(updated,
                                          APIBundle.get("OTP_ERROR_INVALID_PARALLEL"));
        }
    }

    @Override
    protected Collection<String> listAlwaysValidProperties()
    {
        // Adding tableCompression to the inherited set exempts it from per-property validation.
        Collection<String> props = super.listAlwaysValidProperties();
        props.add("tableCompression");
        return props;
    }

    @Override
    protected boolean canHaveEmptyName()
    {
        // Returning true lets these properties pass validation without a name of their own.
        return true;
    }

}
