package oracle.javatools.db.validators;

import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.Column;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Relation;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.View;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.refactoring.CascadeAction;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.util.ModelUtil;

/**
 * RelationValidator validates relations. This class registers constraints and columns under
 * the "constraints" and "columns" property respectively. A validateConstraints method is
 * included.
 * 
 * 
 * @param <T>
 *          - the type of DBObject to be validated
 */
public abstract class RelationValidator<T extends Relation> extends SchemaObjectValidator<T> {

    /**
     * Construct a RelationValidator
     *
     * @param provider
     *          the dbobject provider
     */
    public RelationValidator(final DBObjectProvider provider) {
        super(provider);
    }

    /**
     * Validates constraints on a relation
     * 
     * @param ctx
     *          the context for the validation
     * @throws ValidationException
     *           if validation does not pass, delivered with exception
     */
    @PropertyValidator("constraints")
    public void validateConstraints(final ValidationContext<T> ctx) throws ValidationException {
        T brandNewObject = ctx.getUpdatedObject();
        Constraint[] constraints = brandNewObject.getConstraints();
        // Checked first, so a second primary key fails before the constraints themselves are
        // validated.
        ConstraintValidator.validateOnePK(constraints);
        validateOwnedObjects(ctx.getLevel(), constraints);
    }

    /**
     * Validates columns on a relation
     * 
     * @param ctx
     *          the context for the validation
     * @throws ValidationException
     *           if validation does not pass, delivered with exception
     */
    @PropertyValidator("columns")
    public void validateColumns(final ValidationContext<T> ctx) throws ValidationException {
        // permit deleting columns unless none remain
        @SuppressWarnings("unchecked")
        T orig = ctx.getOriginalObject();
        final T r = ctx.getUpdatedObject();
        Column[] cols = r.getColumns();
        // An array that is empty or holds only nulls fails, except where enforceOneColumnExists
        // allows it, which for views is the default.
        if (!ModelUtil.hasNonNullElement(cols) && enforceOneColumnExists(ctx)) {
            throw new ValidationException(r, APIBundle.format("COLUMN_ERROR_NEED_COLUMN",
                new Object[] { r.getName() }));
        }
        // now validate columns
        validateOwnedObjects(ctx.getLevel(), cols);

        // TODO add property validators depending on RDBMS

    }

    /**
     * Return whether or not the relation must have at least one column. By default, yes,
     * unless the relation is a view. Override to change.
     * 
     * @param ctx
     *          the ValidationContext
     * @return whether or not the relation must have at least one column.
     */
    protected boolean enforceOneColumnExists(final ValidationContext<T> ctx) {
        // a table must have at least one column
        return !(ctx.getUpdatedObject() instanceof View);
    }

    /*
     * Overrides getNamespaceType to indicate the schema persuasion
     */
    @Override
    public NamespaceType getNamespaceType() {
        return NamespaceType.SCHEMA;
    }

    /*
     * Overrides cascadePropertyChange to handle column rename cascading
     */
    @Override
    protected CascadeAction cascadePropertyChange(Difference diff, String propname, Object oldval,
            Object newval, T updated) throws DBException {
        // The superclass result is kept. This override can only raise it to UPDATE.
        CascadeAction rval = super.cascadePropertyChange(diff, propname, oldval, newval, updated);
        Object orig = diff.getOriginalObject();
        Object newobj = diff.getUpdatedObject();

        if ("name".equals(propname) && (orig instanceof Column) && (newobj instanceof Column)) {
            // the renamed column belongs to this relation, either directly or through
            // the relation's original version
            Relation orel = ((Column)orig).getRelation();
            // Also matches when updated is a copy, found through its temporary ID, of the relation
            // that owned the column.
            if ((orel == updated) || (TemporaryObjectID.findOriginalObject(updated) == orel)) {
                // repair constraint and virtual column expressions
                if (cascadeColumnRename((Column)newobj, updated)) {
                    rval = CascadeAction.UPDATE;
                }
            }
        }
        return rval;
    }

    /**
     * Get whether we cascade column renames to virtual expressions when a source column is
     * renamed. Even when this answers false, expressions are still updated for a renamed
     * column that has no original object.
     * 
     * @return true to attempt to update virtual expressions on column renames.
     */
    protected boolean isColumnRenameCascadableToVirtualExpression() {
        return true;
    }

    /**
     * Correct this renamed column throughout this relation. Does not update other relations
     * it might appear that are not related to this object, ie for table validators.
     * 
     * @param newcol
     *          - the renamed column
     * @param relation
     *          - the relation that was cascaded to
     * @return true if anything in the relation was changed
     */
    protected boolean cascadeColumnRename(Column newcol, T relation) {
        SQLFragment frag;
        boolean haschange = false;
        // Virtual expressions are updated when the flag is set, or always when the renamed column
        // has no original object.
        if (isColumnRenameCascadableToVirtualExpression()
                || (TemporaryObjectID.findOriginalObject(newcol) == null)) {
            for (Column col : relation.getColumns()) {
                frag = col.getVirtualExpression();
                if (!DBUtil.findUsagesIn(newcol, frag).isEmpty()) {
                    // The fragment's SQL text is written back to the source text and then set
                    // again, so the stored source follows the new column name.
                    col.setVirtualExpressionSource(frag.getSQLText());
                    col.setVirtualExpression(frag);
                    haschange = true;
                }
            }
        }

        // Check conditions are always repaired, whatever
        // isColumnRenameCascadableToVirtualExpression returns.
        for (Constraint con : relation.getConstraints()) {
            if (con instanceof CheckConstraint) {
                frag = ((CheckConstraint)con).getCheckConditionFragment();
                if (!DBUtil.findUsagesIn(newcol, frag).isEmpty()) {
                    ((CheckConstraint)con).setCheckCondition(frag.getSQLText());
                    ((CheckConstraint)con).setCheckConditionFragment(frag);
                    haschange = true;
                }
            }
        }
        return haschange;
    }

    @Override
    public CascadeAction cascadeDelete(DBObject dbo, T updated) throws DBException {
        CascadeAction rval = CascadeAction.NONE;
        // On a column delete, check constraints and virtual columns that use it are removed, not
        // rewritten.
        if (dbo instanceof Column) {
            for (Constraint con : updated.getConstraints()) {
                if (con instanceof CheckConstraint) {
                    SQLFragment frag = ((CheckConstraint)con).getCheckConditionFragment();
                    if (frag != null) {
                        if (!DBUtil.findUsagesIn(dbo, frag).isEmpty()) {
                            updated.removeConstraint(con);
                            rval = CascadeAction.UPDATE;
                        }
                    }
                }
            }

            for (Column col : updated.getColumns()) {
                SQLFragment frag = col.getVirtualExpression();
                if (frag != null) {
                    if (!DBUtil.findUsagesIn(dbo, frag).isEmpty()) {
                        updated.removeColumn(col);
                        rval = CascadeAction.UPDATE;
                    }
                }
            }
        }

        CascadeAction sup = super.cascadeDelete(dbo, updated);
        // The stronger of the two actions wins, in CascadeAction order. For example, a superclass
        // DELETE replaces a local UPDATE.
        if (sup.compareTo(rval) > 0) {
            rval = sup;
        }
        return rval;
    }

}
