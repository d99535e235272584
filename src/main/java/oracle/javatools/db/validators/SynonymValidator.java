package oracle.javatools.db.validators;

import java.util.Collection;

import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Synonym;
import oracle.javatools.db.resource.APIBundle;

/**
 * SynonymValidator describes the required behavior and provides validation logic for
 * synonyms.
 * 
 * 
 */
public class SynonymValidator extends SchemaObjectValidator<Synonym> {


    /**
     * Construct a SynonymValidator
     * 
     * @param prov
     *          the dbobject provider
     */
    public SynonymValidator(final DBObjectProvider prov) {
        super(prov);
    }

    /*
     * Overrides listAlwaysValidProperties to add "public".
     * 
     * @see oracle.javatools.db.validators.SchemaObjectValidator#listAlwaysValidProperties()
     */
    @Override
    protected Collection<String> listAlwaysValidProperties() {
        Collection<String> rval = super.listAlwaysValidProperties();
        // The list returned by the superclass is extended in place.
        rval.add("public");
        return rval;
    }

    /**
     * Validates the reference of the synonym
     * 
     * @param object
     *          the original object
     * @param update
     *          the updated copy of the object
     * @throws ValidationException
     *           if validation fails
     */
    @PropertyValidator("reference")
    public void validateReference(Synonym object, Synonym update) throws ValidationException {
        DBObjectID refid = update.getReference();
        // The message gets "" + refid, so a null reference shows as the text "null".
        if (refid == null) {
            throw new ValidationException(update, APIBundle.format("SYNONYM_ERROR_BAD_REF",
                new Object[] { update.getName(), "" + refid }));
        }
        // A synonym that refers to its own ID would loop. The false argument gives the loosened
        // form of equals.
        if (refid.equals(update.getID(), false)) {
            throw new ValidationException(update, APIBundle.get("SYNONYM_ERROR_LOOP"));
        }
    }

    /*
     * Overrides getNamespaceType to indicate the schema persuasion
     */
    @Override
    public NamespaceType getNamespaceType() {
        return NamespaceType.SCHEMA;
    }
}
