/*
 * Checks Directory objects on two properties: the path must not be empty, and once the inherited
 * schema checks pass, any schema that is set must be named SYS. Each failing check throws a
 * ValidationException that carries the object and a fixed message.
 */
package oracle.javatools.db.ora.validators;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.ora.Directory;
import oracle.javatools.db.validators.SchemaObjectValidator;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.util.ModelUtil;

/**
 * @see Directory
 */
public class DirectoryValidator extends SchemaObjectValidator<Directory> {

    public DirectoryValidator(DBObjectProvider provider) {
        super(provider);
    }

    @PropertyValidator("path")
    public void validatePath(Directory oldObject, Directory newObject) throws ValidationException {
        // an empty path is not a valid directory
        if (!ModelUtil.hasLength(newObject.getPath())) {
            throw new ValidationException(newObject, "Directory must have a valid path.");
        }
    }

    @SuppressWarnings("oracle.jdeveloper.java.insufficient-method-doc")
    @Override
    @PropertyValidator("schema")
    public void validateSchema(Directory oldObject, Directory newObject) throws ValidationException {
        // The inherited schema checks run first, so if they fail, that failure is reported before
        // the SYS rule is tried.
        super.validateSchema(oldObject, newObject);
        // Directories "belong" to SYS.
        Schema schema = newObject.getSchema();
        // A null schema skips this rule, and any schema whose name differs from SYS fails.
        if (schema != null && ModelUtil.areDifferent(schema.getName(), "SYS")) {
            throw new ValidationException(newObject, "Directory must be in SYS schema.");
        }
    }
}
