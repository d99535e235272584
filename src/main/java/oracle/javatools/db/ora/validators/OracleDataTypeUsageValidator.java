/*
 * Validates attribute values of a data type usage when the type is an Oracle NUMBER, and hands
 * every other type to the inherited check. For NUMBER, precision must be blank, an asterisk or a
 * whole number from 1 to 38, and a non-null scale must lie between -84 and 127. Failures are
 * reported through throwAttributeValueInvalid with a message built from the resource bundle.
 */
package oracle.javatools.db.ora.validators;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeAttribute;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.ora.OracleNumberDataType;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.validators.DataTypeUsageValidator;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.util.ModelUtil;

/**
 * A custom DataTypeUsage Validator for Oracle.
 */
public class OracleDataTypeUsageValidator extends DataTypeUsageValidator
{


    /**
     * Constructs an Oracle usage validator.
     */
    public OracleDataTypeUsageValidator(DBObjectProvider provider)
    {
        super(provider);
    }

    /**
     * {@inheritDoc}
     * <p>The Oracle type <ul>
     * <li>for NUMBER type requires that the scale and precision are within
     * certain limits.
     * </ul>
     */
    @Override
    protected void validateAttributeUsage(DataTypeAttribute attribute,
                                          Object value,
                                          DataType type,
                                          DataTypeUsage usage) throws ValidationException
    {
        // For NUMBER only the precision and scale attributes are checked here and the superclass
        // check is not run, so any other attribute of a NUMBER passes without a check.
        if (DataTypeHelper.isTypeOf(type, OracleNumberDataType.class))
        {
            // LENGTH is not for Oracle's NUMBER
            if ("precision".equals(attribute.getName()))
            {
                // for precision in Oracle can be used asterisk
                String textVal = DataTypeHelper.toString(value);
                // An empty value or "*" leaves precision unchecked; spaces around the asterisk are
                // trimmed before the comparison.
                if(ModelUtil.hasLength(textVal) && !textVal.trim().equals("*"))
                {
                    int intPrec = 0;
                    try
                    {
                        // Text such as "12" parses to 12, while text such as "abc" throws
                        // NumberFormatException and is reported as an invalid Oracle precision.
                        intPrec = Long.valueOf(textVal).intValue();
                    }
                    catch(NumberFormatException ex_)
                    {
                        throwAttributeValueInvalid(usage, attribute, APIBundle.get("DATATYPE_ERROR_INVALID_ORACLE_PRECISION"));
                    }
                    // Precision must lie in 1..38: 0 fails here, 39 fails the next check, and 38
                    // passes both.
                    if (intPrec < 1)
                    {
                        throwAttributeValueInvalid(usage, attribute, APIBundle.format("DATATYPE_ERROR_INVALID_NUMERIC_VALUE1", new Object[]{APIBundle.get("DATATYPE_ATTRIBUTE_LABEL_PRECISION"),1}));
                    }
                    if (intPrec > 38)
                    {
                        throwAttributeValueInvalid(usage, attribute, APIBundle.format("DATATYPE_ERROR_INVALID_NUMERIC_VALUE2", new Object[]{APIBundle.get("DATATYPE_ATTRIBUTE_LABEL_PRECISION"),38}));
                    }
                }

            }
            else if ("scale".equals(attribute.getName()))
            {
                // The scale is read as a Long; a null result means no scale was given, and nothing
                // is checked.
                Long longScale= DataTypeHelper.toLong(value);
                if (longScale != null)
                {
                    // Scale range is -84..127: -85 is rejected here and 128 below, while -84 and
                    // 127 are both accepted.
                    if (longScale.compareTo(-84L) < 0)
                    {
                        throwAttributeValueInvalid(usage, attribute, APIBundle.format("DATATYPE_ERROR_INVALID_NUMERIC_VALUE1", new Object[]{APIBundle.get("DATATYPE_ATTRIBUTE_LABEL_SCALE"),-84}));
                    }
                    if (longScale.compareTo(127L) > 0)
                    {
                        throwAttributeValueInvalid(usage, attribute, APIBundle.format("DATATYPE_ERROR_INVALID_NUMERIC_VALUE2", new Object[]{APIBundle.get("DATATYPE_ATTRIBUTE_LABEL_SCALE"),127}));
                    }

                }
            }
        }
        else
        {
            super.validateAttributeUsage(attribute, value, type, usage);
        }
    }

}
