/*
 * Validates external table properties, where most rules depend on whether the access driver type
 * is null, ORACLE_LOADER or ORACLE_DATAPUMP. For those types a default directory name and at least
 * one location specifier are required, and for other types both checks are skipped. Below database
 * version 120, other types are rejected outright. Access parameters must be non-empty when read
 * using a CLOB, and at FULL level the parameters of a big data driver are checked by name against
 * that driver's allowed set.
 */
package oracle.javatools.db.ora.validators;

import java.util.ArrayList;
import java.util.Collection;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.ora.OracleExternalTableProperties;
import oracle.javatools.db.ora.bigdata.BigDataAccessParameter;
import oracle.javatools.db.ora.bigdata.BigDataAccessParameterMetadata;
import oracle.javatools.db.ora.bigdata.BigDataAccessParameters;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.validators.AbstractChildDBObjectValidator;
import oracle.javatools.db.validators.ValidationContext;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;
import oracle.javatools.util.ModelUtil;

public class ExternalTablePropsValidator extends AbstractChildDBObjectValidator<OracleExternalTableProperties> {

    public ExternalTablePropsValidator(DBObjectProvider provider) {
        super(provider);
    }
    
    @Override
    protected boolean canHaveEmptyName() {
        // Returning true means an empty name on these properties is not reported as an error.
        return true;
    }


    @Override
    protected Collection<String> listAlwaysValidProperties() {
        // projectColumn and accessUsingClob join the inherited always-valid set, but
        // accessUsingClob is still read by the access parameters check through its dependency.
        Collection<String> validProps = super.listAlwaysValidProperties();

        validProps.add("projectColumn");
        validProps.add("accessUsingClob");

        return validProps;
    }

    @PropertyValidator("defaultDirectory")
    public void validateDefaultDirectory(OracleExternalTableProperties oldObject, OracleExternalTableProperties newObject)
            throws ValidationException {
        if (isKnownAccessDriverType(newObject)) {
            // required when access driver type is ORACLE_LOADER or ORACLE_DATAPUMP
            if (!ModelUtil.hasLength(DBUtil.getDBObjectName(newObject.getDefaultDirectory()))) {
                throw new ValidationException(newObject, APIBundle.get("EXTERNAL_TABLE_PROPERTY_MISSING_DEFAULT_DIR"));
            }
        }
    }

    @PropertyValidator("locationSpecifiers")
    public void validateLocationSpecifiers(OracleExternalTableProperties oldObject, OracleExternalTableProperties newObject)
            throws ValidationException {
        // An empty specifier array fails only for the known types, so a driver type such as
        // ORACLE_HIVE with no locations passes this check.
        if (isKnownAccessDriverType(newObject) && newObject.getLocationSpecifiers().length == 0) {
            throw new ValidationException(newObject, APIBundle.get("EXTERNAL_TABLE_PROPERTY_MISSING_LOCATION"));
        }
    }

    @PropertyValidator(value = "accessDriverType", level = ValidationLevel.FULL)
    public void validateAccessDriverType(OracleExternalTableProperties oldObject, OracleExternalTableProperties newObject)
            throws ValidationException {
        DBObjectProvider provider = getProvider();

        // from version 12 on, any access driver type is accepted
        if (provider != null && provider.getDescriptor().getDatabaseVersion() >= 120) {
            return;
        }

       if (!isKnownAccessDriverType(newObject)) {
            throw new ValidationException(newObject, APIBundle.get("EXTERNAL_TABLE_PROPERTY_INVALID_ACCESS_DRIVER_TYPE"));
        }
    }

    private boolean isKnownAccessDriverType( OracleExternalTableProperties properties){
        // Null counts as known, so an unset driver type gets the same directory and location
        // requirements as the two named drivers. The comparison is case-sensitive, so
        // oracle_loader in lower case is not known.
        String type = properties.getAccessDriverType();
        return
            type == null ||
            type.equals("ORACLE_LOADER") ||
            type.equals("ORACLE_DATAPUMP");
    }

    @PropertyValidator(value = "accessParameters")
    @PropertyDependency({"accessUsingClob", 
                         "accessDriverType"})
    public void validateAccessParameters(ValidationContext<OracleExternalTableProperties> context) throws ValidationException {
        OracleExternalTableProperties newObject = context.getUpdatedObject();
        // Empty access parameters fail only when they are read using a CLOB, while non-empty ones
        // go on to the structural checks.
        if (!ModelUtil.hasLength(newObject.getAccessParameters())) {
            // access parameters can be empty only when they are not read using a CLOB
            if (newObject.isAccessUsingClob()) {
                throw new ValidationException(newObject, APIBundle.get("EXTERNAL_TABLE_PROPERTY_MUST_BE_SUBQUERY"));
            }
        } else {
            // only do structural validation if we have to
            if (context.getLevel() != ValidationLevel.FULL) {
                // Below FULL level, non-empty parameters are accepted without any parsing.
                return;
            }

            // Make sure structural validation of big data access parameters is done
            // For this we need to establish the access driver and the access parameters
            // (in derived property fragment form)

            final String accessDriverType = newObject.getAccessDriverType();
            
            // if it is not a big data property then skip out early.
            if (!BigDataAccessParameterMetadata.isBigDataAccessDriver(accessDriverType))
                return;

            // make sure the derived access parameter fragments are available
            getProvider().getObjectFactory().ensureDerivedPropertyBuilder(newObject);

            // The fragment is read only after the derived property builder has been ensured above.
            // If a big data driver's parameters did not parse into BigDataAccessParameters,
            // validation fails and the message names the driver type.
            SQLFragment accessParameterFragment = newObject.getAccessParametersFragment();

            if (!(accessParameterFragment instanceof BigDataAccessParameters)) {
                throw new ValidationException(newObject,
                                              APIBundle.format("EXTERNAL_TABLE_PROPERTY_INVALID_PARAM_FORMAT",
                                                               new Object[]{accessDriverType}));
            }

            Collection<String> invalidParams = new ArrayList<String>();
            // The set of allowed names depends on the driver type, so the same parameter can pass
            // for one big data driver and fail for another.
            Collection<String> validParams = BigDataAccessParameterMetadata.getAllowedParameterNames(accessDriverType);

            for (BigDataAccessParameter parameter : ((BigDataAccessParameters)accessParameterFragment).getBigDataAccessParameters()) {
                // A name passes if it is in the driver's allowed set or is an additional access
                // parameter. Every failing name is collected, so a single exception reports all of
                // them, and a repeated unknown name is listed each time it occurs.
                if (!validParams.contains(parameter.getName()) &&
                    !BigDataAccessParameterMetadata.isAdditionalAccessParameter(parameter.getName()))
                    invalidParams.add(parameter.getName());
            }

            if (!invalidParams.isEmpty())
                throw new ValidationException(newObject,
                                              APIBundle.format("EXTERNAL_TABLE_PROPERTY_INVALID_PARAMS",
                                                               new Object[]{accessDriverType,
                                                               invalidParams}));
        }
    }
    
    @PropertyValidator(value = "rejectLimit", level = ValidationLevel.FULL)
    public void validateRejectLimit(OracleExternalTableProperties oldObject, OracleExternalTableProperties newObject)
            throws ValidationException {
        Integer rejectLimit = newObject.getRejectLimit();
        // A null limit passes. Zero, positive values and -1 also pass, while a value such as -5
        // fails.
        if (rejectLimit != null) {
            // -1 stands for an unlimited reject limit
            if (rejectLimit < 0 && rejectLimit != -1) {
                throw new ValidationException(newObject, APIBundle.get("EXTERNAL_TABLE_PROPERTY_INVALID_REJECT_LIMIT"));
            }
        }
    }
}
