/*
 * Validates Oracle column property child objects.
 */
package oracle.javatools.db.ora.validators;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ora.OracleColumnProperties;
import oracle.javatools.db.validators.AbstractChildDBObjectValidator;

public class OracleColumnPropertiesValidator extends
        AbstractChildDBObjectValidator<OracleColumnProperties>
{
    public OracleColumnPropertiesValidator(DBObjectProvider provider)
    {
        super(provider);
    }

    /**
     * Returning true is the only change from the inherited child validation.
     */
    @Override
    protected boolean canHaveEmptyName()
    {
        return true;
    }

}
