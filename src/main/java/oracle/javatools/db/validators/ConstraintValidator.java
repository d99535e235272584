/*
 * Validates constraints against their owning relation. Each method marked PropertyValidator checks
 * one or more constraint properties, and the costlier checks run only at ValidationLevel.FULL.
 * Column checks first resolve the constraint's column IDs against its relation through
 * getConstraintColumns. They then test for duplicates and data types, and finally check either
 * uniqueness against sibling unique constraints or, for foreign keys, type compatibility with the
 * referenced constraint's columns. Several checks gather per-item errors into one compound
 * ValidationException with DBException.append before throwing. The protected hooks
 * isValidConstraintDatatype, handleMissingConstraintIndex, checkIsUniqueDefinition and
 * getConstraintTypeDisplayName let subclasses change individual rules.
 */
package oracle.javatools.db.validators;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.Column;
import oracle.javatools.db.ColumnConstraint;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.ConstraintIndexHelper;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.Index;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.ReferenceID;
import oracle.javatools.db.Relation;
import oracle.javatools.db.Table;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.property.DisplayNames;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.ParserUtils;
import oracle.javatools.db.sql.SQLQueryException;
import oracle.javatools.db.sql.SQLQueryOwner;
import oracle.javatools.util.ModelUtil;

/**
 * Validate Constraint objects.
 *
 * @param <T> the type of constraint being validated
 */
public class ConstraintValidator<T extends Constraint> extends AbstractChildDBObjectValidator<T> {
    /**
     * @param provider factory creating objects associated with this database
     */
    public ConstraintValidator(DBObjectProvider provider) {
        super(provider);
    }

    @Override
    protected Collection<String> listAlwaysValidProperties() {
        // The superclass collection is changed in place and returned, so it must be modifiable;
        // this adds the deferrable state and the on-delete action to its property names.
        Collection<String> valid = super.listAlwaysValidProperties();
        valid.add("deferrableState");
        valid.add("onDeleteAction");
        return valid;
    }

    @DBObjectValidator.PropertyValidator(value = "enabled", level = ValidationLevel.FULL)
    public void validateEnabled(Constraint original, Constraint updated) throws ValidationException {
        // Only a primary key is restricted. If its relation's "TableType" property is
        // INDEX_ORGANIZED, it cannot be disabled; any other table type, or no TableType value,
        // passes.
        if (updated instanceof PKConstraint) {
            Relation relation = updated.getRelation();
            Table.TableType tableType = (Table.TableType) relation.getProperty("TableType");
            if (tableType == Table.TableType.INDEX_ORGANIZED && !updated.isEnabled()) {
                throw new ValidationException(updated, APIBundle.get("IOT_PROPERTY_ERROR_DISABLED_PRIMARY_KEY"));
            }
        }
    }

    @DBObjectValidator.PropertyValidator(value = "indexID", level = ValidationLevel.FULL)
    public void validateIndexID(Constraint original, Constraint updated) throws ValidationException {
        // Constraints that are not UniqueConstraint pass, as do unique constraints with no
        // relation or no index ID.
        if (updated instanceof UniqueConstraint)
        {
            UniqueConstraint ukc = (UniqueConstraint) updated;
            DBObjectID<Index> indexID = ukc.getIndexID();
            Relation relation = updated.getRelation();

            if (null != relation && indexID != null)
            {
                Index index = (Index) relation.findOwnedObject(indexID);

                if (null == index)
                {
                    // The return matters for overrides of handleMissingConstraintIndex that do not
                    // throw: it skips the compatibility check, which would otherwise run with a
                    // null index.
                    handleMissingConstraintIndex(updated, indexID);
                    return;
                }

                // Make sure the index and constraint are compatible
                ConstraintIndexHelper.validateIndexForConstraint(index, ukc, getProvider(), true);
            }
        }
    }

    /**
     * By default a missing backing index is an error naming both the index and the constraint.
     * Subclasses can override this to tolerate or report it differently.
     */
    protected void handleMissingConstraintIndex(Constraint constraint, DBObjectID<Index> indexID) throws ValidationException
    {
        throw new ValidationException(constraint , APIBundle.format("CONIDX_MISSING_INDEX_ERR",
                DBUtil.getDBObjectName(indexID), constraint.getName()));
    }

    /**
     * Validates the condition of a CheckConstraint.
     *
     * @param context Context containing the Constraint
     * @throws ValidationException validation error
     */
    @DBObjectValidator.PropertyValidator({"checkConditionFragment", "checkCondition"})
    public void validateCheckCondition(ValidationContext<Constraint> context) throws ValidationException {
        Constraint con = context.getUpdatedObject();

        // An empty or null condition fails at every level; parsing the condition and checking its
        // column names happen only at FULL level.
        if (con instanceof CheckConstraint) { // Other calls might throw exception
            Relation relation = (Relation) con.getParent();
            if (!ModelUtil.hasLength(((CheckConstraint) con).getCheckCondition())) {
                throw new ValidationException(con, APIBundle.format("CC_ERROR_NO_CONDITION", con.getName()));
            }
            if (context.getLevel() == ValidationLevel.FULL) {
                try {// Verify that all the column names are valid
                    // Make sure the fragment is in sync with the condition
                    getProvider().getObjectFactory().ensureDerivedPropertyBuilder(con);
                    DBUtil.ensureObjectBuilt(con, new String[]{"checkConditionFragment"});
                    // Each parsed entry is a String array whose first element is the column name
                    // as written. That name is converted to the provider's internal form before
                    // being looked up among the relation's "columns" children.
                    for (String[] cn : (Collection<String[]>) (Collection) ParserUtils.getColumnNames(((CheckConstraint) con).getCheckConditionFragment())) {
                        String internalColumn = getProvider().getInternalName((cn[0]));
                        if (null == DBUtil.findChildByName(relation, "columns", internalColumn, getProvider())) {
                            // The message uses the provider's external form of the name, not the
                            // internal one used for the lookup.
                            throw new SQLQueryException(APIBundle.format("CC_ERROR_INVALID_COLUMN", getProvider().getExternalName(internalColumn)));
                        }
                    }
                } catch (DBException ex) {
                    // A DBException from building the fragment or parsing it is reported against
                    // the "checkCondition" property, with the constraint name and the underlying
                    // message as detail.
                    throw new ValidationException(con, "checkCondition",
                            APIBundle.format("CC_ERROR_PARSING_CONDITION", con.getName(), ex.getMessage()));
                }
            }
        }
    }

    /**
     * Confirm that there is at least one column referenced. Also confirm that the column objects can be resolved
     *
     * @param context Context containing the Constraint
     * @throws ValidationException validation error
     */
    @DBObjectValidator.PropertyValidator({"columnIDs"})
    public void validateColumns(ValidationContext<Constraint> context) throws ValidationException {
        Constraint con = context.getUpdatedObject();

        if (con instanceof ColumnConstraint) { // Other calls might throw exception
            ColumnConstraint cc = (ColumnConstraint) con;
            DBObjectID<Column>[] columns = cc.getColumnIDs();
            //If no columns referenced
            if (null == columns || columns.length == 0) {
                throw new ValidationException(con,
                        APIBundle.get(con instanceof FKConstraint ? "FK_ERROR_NO_COLUMNS" : "PK_ERROR_NO_COLUMNS"));
            }
            if (context.getLevel() == ValidationLevel.FULL) {
                // This throws a compound exception if any ID is null or does not resolve, so the
                // array passed on never holds nulls.
                Column[] resolvedColumns = getConstraintColumns(cc);
                // Check the resolved columns
                validateConstraintColumns(cc, resolvedColumns);
                if (cc instanceof UniqueConstraint) {
                    checkIsUniqueDefinition(con);
                } else if (con instanceof FKConstraint) {
                    DBObjectID<Constraint> referID = ((FKConstraint) con).getReferenceID();
                    // Column types are compared only when the reference is a resolvable ID. A
                    // ReferenceID holds names only and is checked by name in validateReference.
                    if (null != referID && !(referID instanceof ReferenceID)) {
                        checkColumnsMatch((FKConstraint) cc);
                    }
                }
            }
        }
    }

    /**
     * Confirm that there is valid reference for the Constraint
     *
     * @param context Context containing the FKConstraint
     * @throws ValidationException validation error
     */
    @DBObjectValidator.PropertyValidator({"referenceID"})
    public void validateReference(ValidationContext<Constraint> context) throws ValidationException {
        Constraint con = context.getUpdatedObject();

        if (con instanceof FKConstraint) { // Other calls might throw exception
            FKConstraint fk = (FKConstraint) con;
            DBObjectID<Constraint> ref = fk.getReferenceID();
            if (null == ref)
                throw new ValidationException(con, APIBundle.get("FK_ERROR_NO_REF_CON"));
            // At FULL level a ReferenceID is checked by names alone. The provider validates the
            // constraint name, the schema and table names of its parent ID, and each referenced
            // column name.
            if (context.getLevel() == ValidationLevel.FULL && ref instanceof ReferenceID) {
                ReferenceID rid = (ReferenceID) ref;
                getProvider().validateName("CONSTRAINT", rid.getName());
                BaseObjectID tableID = (BaseObjectID) rid.getParent();
                if (null == tableID)
                    throw new ValidationException(con, APIBundle.get("FK_ERROR_NO_REF_CON"));
                getProvider().validateName("SCHEMA", tableID.getSchemaName());
                getProvider().validateName("TABLE", tableID.getName());
                String[] cids = rid.getChildObjectNames();
                DBObjectID<Column>[] columns = fk.getColumnIDs();

                // An empty list of referenced column names is accepted. Otherwise the counts must
                // agree: a foreign key on 2 columns whose reference names 3 columns fails with
                // counts 2 and 3.
                if (cids.length > 0 && cids.length != columns.length)
                    throw new ValidationException(fk, APIBundle.format("FK_ERROR_MISMATCHED_COLUMN_COUNT", columns.length, cids.length));
                for (String cid : cids) {
                    getProvider().validateName("COLUMN", cid);
                }
            }
        }
    }

    /**
     * Validates the columns referenced by a constraint.
     */
    protected void validateConstraintColumns(ColumnConstraint c, Column[] columns) throws ValidationException {
        // The checks run in a fixed order: empty list, then duplicates, then data types. The first
        // failure throws, and a constraint that is none of the three listed kinds gets no type
        // check.
        if (columns.length == 0)
            throw new ValidationException(c, APIBundle.get(c instanceof FKConstraint ? "FK_ERROR_NO_COLUMNS" : "PK_ERROR_NO_COLUMNS"));

        //If there are duplicate columns
        if (areDuplicateColumns(columns)) {
            throw new ValidationException(c, APIBundle.get("CONSTRAINT_ERROR_DUPLICATE_COLUMN"));
        }

        // Each constraint kind runs the same type check and differs only in the message key used
        // for a rejected column.
        if (c instanceof PKConstraint) {
            checkColumnDataType(c, columns, "PK_ERROR_INVALID_COLUMN_TYPE");
        } else if (c instanceof UniqueConstraint) {
            checkColumnDataType(c, columns, "UK_ERROR_INVALID_COLUMN_TYPE");
        } else if (c instanceof FKConstraint) {
            checkColumnDataType(c, columns, "FK_ERROR_INVALID_COLUMN_TYPE");
        }

    }

    /**
     * The provider's descriptor decides. checkColumnsMatch may pass null for either type when
     * looking it up failed, and the descriptor's answer then decides whether an error is raised.
     */
    public boolean isCompatibleDataTypes (DataType localType,
                                      DataType foreignType) {
        return getProvider().getDescriptor().isValidFKDataType(localType, foreignType);
    }

    /**
     * The default accepts every type. A subclass can override this to reject types that cannot be
     * used in a key on its database.
     */
    protected boolean isValidConstraintDatatype(String dataType, DataTypeUsage dataTypeUsage) {
        return true;
    }

    /**
     * Verify that the columns referenced by a foreign key constraint match the unique constraint columns, by data type.
     *
     * @param con The foreign key constraint
     * @throws ValidationException if columns don't match
     */
    private void checkColumnsMatch(FKConstraint con) throws ValidationException {
        DBObjectID<Column>[] local = con.getColumnIDs();
        DBObjectID<Constraint> refID = con.getReferenceID();
        UniqueConstraint refCon = null;
        try {
            // A reference that fails to resolve is logged at FINE and the whole comparison is
            // skipped, because refCon stays null.
            refCon = (UniqueConstraint) refID.resolveID();
        } catch (DBException ex) {
            logException(ex, Level.FINE); // There will be other invalid properties, this is a minor point
        }

        if (null != refCon && null != local) {
            // Resolve the columns of the referenced constraint
            Column[] foreignCols;
            try {
                // The referenced constraint's columns are resolved against its own relation, so
                // unresolved columns there raise a ValidationException here.
                foreignCols = getConstraintColumns(refCon);
            } catch (ValidationException ex) { // Wrap a vague message with some detail that helps the user fix the problem
                // The new exception names the referenced constraint and lists it as a related
                // object, so the problem points at the constraint that needs fixing.
                ValidationException best = new ValidationException(con,
                        APIBundle.format("FK_ERROR_INVALID_REF_CON", refCon.getName()));
                best.setRelatedObjects(new DBObject[]{refCon});
                throw best;
            }


            // There must be the same number of columns
            if (local.length != foreignCols.length)
                throw new ValidationException(con, APIBundle.format("FK_ERROR_MISMATCHED_COLUMN_COUNT", local.length, foreignCols.length));

            ValidationException compound = null;
            // Columns are paired by position. Each mismatch is appended rather than thrown, so
            // every bad pair is reported at once. For example, local (A NUMBER, B VARCHAR2)
            // against referenced (X NUMBER, Y DATE) gives a single error for B and Y.
            for (int ii = 0; ii < local.length; ii++) {
                Column fcol = foreignCols[ii];
                // Local columns are looked up by ID in the foreign key's own relation. The
                // referenced columns came from the referenced constraint's relation.
                Column lcol = (Column) con.getRelation().findOwnedObject(local[ii]);
                // Don't check if object is null - there will be other errors for that state. Just don't add another exception
                if (null != fcol && null != lcol) {
                    String foreignColName = fcol.getName();
                    DataType localType = null;
                    DataType fType = null;
                    try { // Confirm the data types are compatible
                        localType = DataTypeHelper.getDataType(lcol.getDataTypeUsage());
                        fType = DataTypeHelper.getDataType(fcol.getDataTypeUsage());
                    } catch (DBException ex) {
                        logException(ex, Level.FINE);
                    }
                    // If a type lookup threw, the failure was only logged and the type stays null.
                    // The message then shows null for that type's name.
                    if (!isCompatibleDataTypes(localType, fType)) {
                        ValidationException ex = new ValidationException(con, APIBundle.format("FK_ERROR_MISMATCHED_COLUMN_TYPES"
                               , lcol.getName(), null == localType ? null : localType.getName(), foreignColName, null == fType ? null : fType.getName()));
                        ex.setRelatedObjects(new DBObject[]{refCon}); // The related UK
                        compound = (ValidationException) DBException.append(compound, ex);
                    }
                }
            }
            if (compound != null) throw compound;
        }
    }

    /**
     * Columns are checked in order and the first failure throws; nothing is accumulated here.
     */
    private void checkColumnDataType(Constraint c, Column[] columns, String messageKey) throws ValidationException {
        for (int ii = 0; ii < columns.length; ii++) {
            Column col = columns[ii];
            if (null != col) { // column null check triggered elsewhere
                DBObject colOwner = col.getParent();
                // Columns whose parent is a SQLQueryOwner are skipped entirely, including the
                // missing-type check.
                if (colOwner instanceof SQLQueryOwner) continue; // Columns owned by SQL queries are not type checked
                DataType dt = null;
                try {
                    dt = DataTypeHelper.getDataType(col.getDataTypeUsage());
                } catch (DBException ex) {
                    logException(ex, Level.FINE);
                }
                // A type that could not be determined is reported as missing before the
                // type-validity hook is consulted, so isValidConstraintDatatype never sees a null
                // type.
                if (null == dt) {
                    throw new ValidationException(c, APIBundle.format("COLUMN_ERROR_MISSING_TYPE", col.getName()));
                }
                if (!isValidConstraintDatatype(dt.getName(),col.getDataTypeUsage())) {
                    throw new ValidationException(c, APIBundle.format(messageKey, col.getName()));
                }
            }
        }
    }

    /**
     * Each other unique constraint on the same relation is compared against this one. A sibling is
     * skipped when DBUtil.areNamesAndTypesEqual matches it to this constraint, which is how the
     * constraint avoids matching itself. Comparison is by column order, so (A, B) and (B, A) are
     * not duplicates.
     */
    protected void  checkIsUniqueDefinition(Constraint curConstraint) throws ValidationException {
        Relation relation = curConstraint.getRelation();
        DBObjectID[] curColumnIDs = ((UniqueConstraint) curConstraint).getColumnIDs();
        for (Constraint constraint : relation.getConstraints()) {
            if (constraint instanceof UniqueConstraint && !DBUtil.areNamesAndTypesEqual(constraint, curConstraint)) {
                DBObjectID[] columnIDs = ((UniqueConstraint) constraint).getColumnIDs();
                if (areIdenticalColumnLists(relation, curColumnIDs, columnIDs)) {
                    throw new ValidationException(curConstraint,
                            APIBundle.format("UK_ERROR_DUPLICATE_DEFINITION",


                                    getConstraintTypeDisplayName(curConstraint), curConstraint.getName(),
                                    getConstraintTypeDisplayName(constraint), constraint.getName()));
                }
            }
        }
    }

    /**
     * Lists of different lengths are never identical. Two empty lists count as identical, because
     * the loop never runs.
     */
    private boolean areIdenticalColumnLists(Relation relation, DBObjectID[] curColumnIDs, DBObjectID[] columnIDs) {
        //True if both lists name the same columns in the same order.
        boolean identical = false;
        if (curColumnIDs.length == columnIDs.length) {
            identical = true;
            for (int i = 0; i < curColumnIDs.length; i++) {
                String columnName = getColumnName(curColumnIDs[i],relation);
                String constraintColumnName = getColumnName(columnIDs[i],relation);
                if (ModelUtil.areDifferent(columnName, constraintColumnName)) {
                    identical = false;
                    break;
                }
            }
        }
        return identical;
    }

    /**
     * The name is taken from the object behind a TemporaryObjectID or from a NameBasedID. Other
     * IDs, or an empty name, fall back to scanning the relation's columns for an ID match. The
     * result is null if nothing matches.
     */
    private String getColumnName(DBObjectID objectID, Relation relation) {
        String columnName = null;
        if (objectID instanceof TemporaryObjectID) {
            columnName = ((TemporaryObjectID) objectID).getDBObject().getName();
        } else if (objectID instanceof NameBasedID) {
            columnName = ((NameBasedID) objectID).getName();
        }
        if (!ModelUtil.hasLength(columnName))
        {
            //Look the column up by its ID
            for (Column column : relation.getColumns()) {
                // The true argument is passed through to the ID's equals overload; the first
                // column whose ID matches supplies the name.
                if (column.getID().equals(objectID,true))
                {
                    return column.getName();
                }
            }
        }
        return columnName;
    }


    /**
     * This maps the constraint's type string to a readable name used in the duplicate-definition
     * message.
     */
    protected String getConstraintTypeDisplayName(Constraint curConstraint) {
        return DisplayNames.getTypeDisplayName(curConstraint.getConstraintType());
    }

    /**
     * Tests an array of columns to see if there is a duplicate.
     */
    private boolean areDuplicateColumns(Column[] columns) {
        boolean dupCol = false;
        // Each non-null column is compared with every later one, and the loop stops at the first
        // match. For example, [A, B, A] finds the duplicate when ii is 0 and jj is 2. A null entry
        // is never the left side of a comparison.
        for (int ii = 0; ii < columns.length - 1 && !dupCol; ii++) { // skip nulls, and don't bother searching the last column
            if (null != columns[ii])
                for (int jj = ii + 1; jj < columns.length; jj++) {
                    if (columns[ii].equals(columns[jj])) {
                        dupCol = true;
                        break;
                    }
                }
        }
        return dupCol;
    }

    /**
     * Primary keys are found by the type string "PKConstraint". The error is raised against the
     * second primary key found, and an array with no primary key passes.
     */
    public static void validateOnePK(Constraint[] constraints) throws ValidationException {
        boolean found = false;
        for (int ii = 0; ii < constraints.length; ++ii) {
            if ("PKConstraint".equals(constraints[ii].getConstraintType())) {
                if (found) {
                    throw new ValidationException(constraints[ii], APIBundle.get("CONSTRAINTS_INFO_ERROR_DUP_PK"));
                }
                found = true;
            }
        }
    }

    /**
     * Get the Columns of a constraint.
     */
    private Column[] getConstraintColumns(ColumnConstraint cc) throws ValidationException {
        // An orphaned constraint fails at once. A null ID is reported by its position and an
        // unresolved ID by its name, and all such errors are combined before throwing. On success
        // the result has the same length and order as the column IDs.
        List<Column> columns = new ArrayList<Column>();
        Relation parent = cc.getRelation();
        if (null == parent) throw new ValidationException(cc, APIBundle.format("CONSTRAINT_ERROR_ORPHANED_CONSTRAINT"));
        ValidationException compound = null;
        DBObjectID<Column>[] columnIDs = cc.getColumnIDs();
        for (int ii = 0; ii < columnIDs.length; ++ii) {
            if (columnIDs[ii] == null) {
                compound = (ValidationException) DBException.append(compound, new ValidationException(cc, APIBundle.format("CONSTRAINT_ERROR_MISSING_COLUMN_INDEX", ii)));
            } else {
                Column col = (Column) parent.findOwnedObject(columnIDs[ii]);
                if (col == null) {
                    compound = (ValidationException) DBException.append(compound, new ValidationException(cc, APIBundle.format("CONSTRAINT_ERROR_MISSING_COLUMN", DBUtil.getDBObjectName(columnIDs[ii]))));
                }
                columns.add(col);
            }
        }
        if (compound != null) {
            throw compound;
        }
        return columns.toArray(new Column[columns.size()]);
    }

    /**
     * Constraints are not initialized with a default name.
     */
    @Override
    public boolean initializeWithDefaultName() {
        return false;
    }

}
