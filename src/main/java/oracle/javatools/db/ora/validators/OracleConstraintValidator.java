/*
 * Oracle constraint rules: this validator decides which column types may take part in a
 * constraint, lets SYS_-named constraints lack an index, and reports NamespaceType.TYPE as its
 * namespace type.
 */
package oracle.javatools.db.ora.validators;

import java.util.Arrays;
import java.util.Collection;

import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.validators.ConstraintValidator;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.ValidationException;

public class OracleConstraintValidator extends ConstraintValidator {

    public OracleConstraintValidator(DBObjectProvider objectProvider) {
        super(objectProvider);
    }

    /**
     * Type names are matched as exact strings, so they must appear in this upper-case form.
     */
    private static final Collection<String> INVALID_CONSTRAINT_DATATYPES;

    static {
        INVALID_CONSTRAINT_DATATYPES = Arrays.asList("BFILE", "BLOB",
                        "CLOB", "LONG", "LONG RAW", "NCLOB", "LOB", "VARRAY",
                        "NESTED TABLE", "OBJECT", "REF");
    }

    protected boolean isValidConstraintDatatype(String typeName,
                                                DataTypeUsage usage) {
        // A type is valid if its name is not listed and the usage's type ID is not of kind TYPE; a
        // null usage skips the kind test. TIMESTAMP passes unless its time_zone attribute is TIME
        // ZONE.
        boolean validDatatype =
            !INVALID_CONSTRAINT_DATATYPES.contains(typeName)
                && (usage == null || !"TYPE".equals(usage.getDataTypeID().getType()));

        // TIMESTAMP WITH TIME ZONE is not allowed in a constraint
        if (usage != null && typeName.equals("TIMESTAMP")) {
            String timeZone = (String)usage.getAttributeValue("time_zone");
            if (timeZone != null && timeZone.equals("TIME ZONE")) {
                validDatatype = false;
            }
        }
        return validDatatype;
    }

    protected void handleMissingConstraintIndex(Constraint c,
                                                DBObjectID indexID) throws ValidationException {
        // silently allow missing ids only if it's a system-generated constraint
        if (!c.getName().startsWith("SYS_")) {
            super.handleMissingConstraintIndex(c, indexID);
        }
    }

    public DBObjectValidator.NamespaceType getNamespaceType() {
        return DBObjectValidator.NamespaceType.TYPE;
    }

}
