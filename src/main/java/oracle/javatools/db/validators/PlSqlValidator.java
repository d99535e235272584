package oracle.javatools.db.validators;

import java.util.Collection;
import java.util.List;

import oracle.javatools.db.CancelledException;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.plsql.PlSqlSourceObject;
import oracle.javatools.db.plsql.PlSqlUtil;
import oracle.javatools.db.plsql.PlSqlUtilCore;
import oracle.javatools.db.plsql.parser.PlSqlParser;
import oracle.javatools.db.refactoring.CascadeAction;
import oracle.javatools.util.ModelUtil;

/**
 * A base class for PlSql validations.
 *
 * @param <T>
 *          - the type of PL/SQL source object to be validated
 */
public class PlSqlValidator<T extends PlSqlSourceObject> extends SchemaObjectValidator<T> {
    /**
     * Chooses the namespace reported by getNamespaceType: a body reports NONE, anything else
     * reports SCHEMA.
     */
    private boolean           m_isBody;

    /**
     * Constructor
     * 
     * @param provider
     *          the DBOject provider
     */
    public PlSqlValidator(final DBObjectProvider provider) {
        this(provider, false);
    }

    /**
     * Constructor
     * 
     * @param provider
     *          the DBOject provider
     * @param isBody
     *          true if this validator is for a body
     */
    public PlSqlValidator(final DBObjectProvider provider, final boolean isBody) {
        super(provider);
        m_isBody = isBody;
    }

    /**
     * Validates an object's source text. Looks for parser issues provided by the parser.
     * Conditionally (depending on the return value of {@link #isCheckPlSqlSyntax()},
     * inspects the objects source for syntactic validity.
     * 
     * @param orig
     *          the original object
     * @param updated
     *          the updated object
     * @throws ValidationException
     *           if there are issues during validation
     * @see PlSqlParser.Issue
     */
    @PropertyValidator(value = "source", level = ValidationLevel.FULL)
    public void validateSource(final T orig, final T updated) throws ValidationException {
        // Issues are gathered into one exception so that every syntax issue is reported together,
        // not just the first.
        ValidationException ve = null;

        // Check the syntax of the parsed source

        if (isCheckPlSqlSyntax() && (updated != null) && (updated.getSource() != null)) {
            DBObjectProvider prov = getProvider();
            List<PlSqlParser.Issue> issues = null;
            try {
                PlSqlParser parser = PlSqlUtil.findOrCreateParser(updated, prov);
                // With no parser, issues stays null and the source is treated as having no syntax
                // issues.
                if (parser != null) {
                    issues = parser.getIssues();
                }
            } catch (CancelledException e) {
                // Cancelling the parse is turned into a validation cancellation rather than
                // reported as a syntax issue.
                throw new ValidationCancelledException();
            }
            if (issues != null) {
                for (PlSqlParser.Issue issue : issues) {
                    ve =
                        addException(ve, updated, SourceValidationException.ErrorType.SYNTAX,
                            issue.getStartOffset(), issue.getEndOffset(), issue.getMessage());
                }
            }
        }

        // Thrown only after the loop, so one exception carries every issue with its start and end
        // offsets.
        if (ve != null) {
            throw ve;
        }
    }

    /**
     * @return true to parse incoming source to trap syntax errors.
     */
    protected boolean isCheckPlSqlSyntax() {
        return true;
    }

    /**
     * Returns true if the source parsed obtained from the provided object has no syntactic
     * errors detected.
     * 
     * @param obj
     *          the object
     * @return true if there appear to be no syntax errors
     */
    protected boolean isSyntaxOK(final T obj) {
        boolean ok = true;
        try {
            // A null original is passed because only the updated object's source is checked. Any
            // ValidationException, not only a syntax one, makes the result false.
            validateSource(null, obj);
        } catch (ValidationException e) {
            ok = false;
        }
        return ok;
    }

    /**
     * Adds a new exception to a ValidationException. Creates the ValidationException if one
     * does not exist.
     * 
     * @param ve
     *          the existing validation exception or null.
     * @param obj
     *          the object to which the exception applies.
     * @param type
     *          the type of the exception.
     * @param start
     *          the object start location (an offset into the object source text) to which
     *          the exception applies.
     * @param end
     *          the object end location (an offset into the object source text) to which
     *          the exception applies.
     * @param message
     *          a message describing the exception.
     * @return the provided validation exception or a new ValidationException.
     * @see ValidationException#append
     */
    protected final ValidationException addException(final ValidationException ve, final T obj,
            final SourceValidationException.ErrorType type, final int start, final int end,
            final String message) {
        // append creates the exception when ve is null, so callers can start from null and keep
        // the returned value.
        ValidationException newve =
            (ValidationException) ValidationException.append(ve, new SourceValidationException(obj, type, start, end,
                message));
        return newve;
    }

    // Overrides

    /**
     * If a procedure is deleted, so is its body. Also cascades schema deletion.
     * 
     * @see DBObjectValidator#cascadeDelete(DBObject, DBObject)
     */
    @Override
    public CascadeAction cascadeDelete(final DBObject dbo, final T updated) throws DBException {
        CascadeAction rval = CascadeAction.NONE;
        // A delete cascades when dbo is the body of the updated object or when the schema holding
        // it is deleted.
        if (PlSqlUtil.isBodyOf(dbo, updated) || checkSchemaDelete(dbo, updated)) {
            rval = CascadeAction.DELETE;
        }
        return rval;
    }

    /*
     * Overrides cascadePropertyChange to update our source property with the changes in a
     * proc being refactored.
     */
    @Override
    protected CascadeAction cascadePropertyChange(final Difference diff, final String propname,
            final Object oldval, final Object newval, final T updated) throws DBException {
        CascadeAction rval = CascadeAction.NONE;
        // Only renames and schema moves can change the name written inside the PL/SQL source, so
        // other properties are ignored.
        if ("name".equals(propname) || "schema".equals(propname)) {
            DBObject orig = (DBObject)diff.getOriginalObject();
            // Skipped when updated is the system object for the renamed one. The source is then
            // rewritten only in objects that depend on it.
            if (updated != DBUtil.getSystemObject(orig)) {
                // if our schema object was src-based and updated directly, update
                // source to match the change
                if (!(((DBObject)diff.getUpdatedObject()).getID() instanceof TemporaryObjectID)) {
                    // Only logged; the source update below still runs.
                    DBLog.getLogger(PlSqlUtil.class).warning(
                        "Cascading a rename but the new object doesn't have a temp id");
                }
                // always update source and fix it up afterwards if necessary
                boolean changed =
                    PlSqlUtil.updateSourceForRefactor(updated, getProvider(), orig, propname,
                        orig.getProperty(propname), newval);
                // The |= makes sure checkSchemaRename always runs, even when the source was
                // already changed.
                changed |= checkSchemaRename(diff, propname, updated);
                if (changed) {
                    rval = CascadeAction.UPDATE;
                    // renaming may have changed the name in the source, so re-read it
                    String src = updated.getSource();
                    if (src != null) {
                        // The object name is taken from the rewritten source so that name and
                        // source stay in step. An empty result leaves the name as it was.
                        String name = PlSqlUtilCore.getNameFromSource(src);
                        if (ModelUtil.hasLength(name)) {
                            updated.setName(getProvider().getInternalName(name));
                        }
                    }
                }
            }
        }
        return rval;
    }

    /*
     * Overrides listAlwaysValidProperties to add returnTypeReference.
     */
    @Override
    public Collection<String> listAlwaysValidProperties() {
        Collection<String> rval = super.listAlwaysValidProperties();
        // The list returned by the superclass is changed in place before it is returned.
        rval.add("returnTypeReference");
        return rval;
    }

    /*
     * Overrides getNamespaceType to indicate the right persuasion depending on whether this
     * is for a procedure or a procedure body
     */
    @Override
    public NamespaceType getNamespaceType() {
        return m_isBody ? NamespaceType.NONE : NamespaceType.SCHEMA;
    }
}
