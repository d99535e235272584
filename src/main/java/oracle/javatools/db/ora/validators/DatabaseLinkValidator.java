package oracle.javatools.db.ora.validators;

import java.util.Collection;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.ora.DatabaseLink;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.validators.SchemaObjectValidator;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;
import oracle.javatools.util.ModelUtil;

/**
 * Validator for instances of {@link DatabaseLink}.
 */
public class DatabaseLinkValidator extends SchemaObjectValidator<DatabaseLink> {

    public DatabaseLinkValidator(DBObjectProvider provider) {
        super(provider);
    }

    /**
     * Properties listed here pass without any per-property check; the link's credential rules hang
     * on "shared" and "connectToUser", which stay free themselves but drive the username and
     * password checks through their dependencies.
     */
    @Override
    protected Collection<String> listAlwaysValidProperties() {
        Collection<String> validProps = super.listAlwaysValidProperties();

        validProps.add("host");

        validProps.add("shared");
        validProps.add("public");

        validProps.add("connectToUser");

        return validProps;
    }

    /**
     * Runs only at FULL level and again when "connectToUser" changes. A null connectToUser is
     * treated like true, so no username is required.
     */
    @PropertyValidator(value = "username", level = ValidationLevel.FULL)
    @PropertyDependency("connectToUser")
    public void validateUsername(DatabaseLink currentDbLink, DatabaseLink updatedDbLink) throws ValidationException {
        // if the "connect to current user" label is set to false (user defined credentials)
        // then it can't be skipped and the user defined credentials became mandatory.
        if (Boolean.FALSE.equals(updatedDbLink.getConnectToUser()))
        {
            // make sure the user set a username for the link
            if (!ModelUtil.hasLength(updatedDbLink.getUsername())) {
                throw new ValidationException(updatedDbLink, APIBundle.get("DBLV_NO_USERNAME"));
            }
        }
    }

    /**
     * Required only when connectToUser is explicitly false and the provider is a live Database; in
     * any other provider the password is never checked.
     */
    @PropertyValidator(value = "password", level = ValidationLevel.FULL)
    @PropertyDependency("connectToUser")
    public void validatePassword(DatabaseLink currentDbLink, DatabaseLink updatedDbLink) throws ValidationException {
        // if the "connect to current user" label is set to false (user defined credentials)
        // then it can't be skipped and the user defined credentials became mandatory
        // This password is checked only when being in a real database context
        if (Boolean.FALSE.equals(updatedDbLink.getConnectToUser()) && getProvider() instanceof Database) {
            // fail validation if both password and passwordX are empty
            String password = updatedDbLink.getPassword();
            // Either the plain or the X form of the password satisfies the rule; only both being
            // empty fails.
            String passwordX = updatedDbLink.getPasswordX();

            if (!ModelUtil.hasLength(password) && !ModelUtil.hasLength(passwordX)) {
                throw new ValidationException(updatedDbLink, APIBundle.get("DBLV_NO_PASSWORD"));
            }
        }
    }

    /**
     * A shared link needs an authentication password in a live Database context; as with the link
     * password, the plain or the X form is enough.
     */
    @PropertyValidator(value = "authentificationPassword", level = ValidationLevel.FULL)
    @PropertyDependency("shared")
    public void validateAuthentificationPassword(DatabaseLink currentDbLink, DatabaseLink updatedDbLink) throws ValidationException {
        // This password is checked only when being in a real database context
        if (updatedDbLink.isShared() && getProvider() instanceof Database) {    
             String authentificationPassword = updatedDbLink.getAuthentificationPassword();
            String authentificationPasswordX = updatedDbLink.getAuthentificationPasswordX();

            if (!ModelUtil.hasLength(authentificationPassword) && !ModelUtil.hasLength(authentificationPasswordX)) {
                throw new ValidationException(updatedDbLink, APIBundle.get("DBLV_NO_AUTHENTIFICATION_PASSWORD"));
            }
        }
    }

    /**
     * Unlike the authentication password, this username is required for every shared link whatever
     * the provider is.
     */
    @PropertyValidator(value = "authentificationUsername", level = ValidationLevel.FULL)
    @PropertyDependency("shared")
    public void validateAuthentificationUsername(DatabaseLink currentDbLink, DatabaseLink updatedDbLink) throws ValidationException {        
         // make sure the user set a username for the link when the link is shared       
        if (updatedDbLink.isShared() && !ModelUtil.hasLength(updatedDbLink.getAuthentificationUsername())) {                
                throw new ValidationException(updatedDbLink, APIBundle.get("DBLV_NO_AUTHENTIFICATION_USERNAME"));
        }        
    }
}
