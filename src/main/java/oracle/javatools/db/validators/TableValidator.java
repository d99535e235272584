package oracle.javatools.db.validators;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import oracle.javatools.db.Column;
import oracle.javatools.db.ColumnSequenceProcessor;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.Index;
import oracle.javatools.db.Table;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.property.PropertyInfo;
import oracle.javatools.db.refactoring.CascadeAction;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.SQLFragment;

/**
 * TableValidator validates tables. In addition to the relation validation it validates
 * the table type and cascades changes to indexes and referring FK constraints.
 * 
 * 
 * @param <T>
 *          - the type of DBObject to be validated
 */
public class TableValidator<T extends Table> extends RelationValidator<T> {

    /**
     * Construct a TableValidator
     *
     * @param provider
     *          the dbobject provider
     */
    public TableValidator(final DBObjectProvider provider) {
        super(provider);
    }

    /**
     * Validates table type
     * 
     * @param ctx
     *          the context for the validation
     * @throws ValidationException
     *           if validation does not pass, delivered with exception
     */
    @PropertyValidator("TableType")
    public void validateTableType(final ValidationContext<T> ctx) throws ValidationException {
        final T r = ctx.getUpdatedObject();
        Table.TableType type = (Table.TableType) r.getProperty("TableType");
        // A null type is not NORMAL, so it is rejected and shown as an empty string in the
        // message.
        if (type != Table.TableType.NORMAL) {
            boolean illegal = true;
            // Subclasses that allow other types still fail when the property manager gives no list
            // of allowed values.
            if (supportsOtherTableTypes()) {
                Collection<?> allowed = getProvider()
                    .getPropertyManager().getAllowedPropertyValues(ctx.getOriginalObject(), r,
                        "TableType");
                if (allowed != null) {
                    illegal = !allowed.contains(type);
                }
            }
            if (illegal) {
                throw new ValidationException(r, APIBundle.format("UNSUPPORTED_TABLE_TYPE",
                    new Object[] { type == null ? "" : type.toString() }));
            }
        }
    }

    /**
     * Validates the comment of a table. A comment is valid on any table; subclasses that know
     * kinds of table without comments mark this method as the validator of "Comment" and refuse
     * them.
     *
     * @param original
     *          the original table, null for a new one
     * @param updated
     *          the updated table
     * @throws ValidationException
     *           if the comment is not valid
     */
    public void validateComment(final T original, final T updated) throws ValidationException {
    }

    /**
     * @return true if other table types are supported by this validator.
     */
    protected boolean supportsOtherTableTypes() {
        return false;
    }

    @Override
    protected CascadeAction removeReference(final DBObjectID id, final DBObject source,
            final PropertyInfo property) throws DBException {
        CascadeAction rval = CascadeAction.NONE;
        String propname = property.getPropertyName();
        // A reference held in a column's sequence properties only clears those properties. The
        // column itself is kept.
        if ((source instanceof Column) && ColumnSequenceProcessor.isColumnSequenceProp(propname)) {
            // remove the sequence properties only
            rval = CascadeAction.UPDATE;
            ColumnSequenceProcessor.clearColumnSequenceProps((Column)source);
        } else {
            rval = super.removeReference(id, source, property);
        }
        return rval;
    }

    @Override
    public CascadeAction cascadeDelete(DBObject dbo, T revised) throws DBException {
        CascadeAction rval = CascadeAction.NONE;
        if (dbo instanceof Column) {
            for (Index index : revised.getIndexes()) {
                boolean changed = false;
                List<IndexObject> keepers = new ArrayList<IndexObject>();
                // keep the index expressions that don't use the deleted column
                for (IndexObject ex : index.getColumnExpressions()) {
                    if (DBUtil.findUsagesIn(dbo, ex).isEmpty()) {
                        keepers.add(ex);
                    } else {
                        changed = true;
                    }
                }

                if (changed) {
                    rval = CascadeAction.UPDATE;
                    if (keepers.isEmpty()) {
                        revised.removeIndex(index);
                    } else {
                        index.setColumnExpressions(keepers
                            .toArray(new IndexObject[keepers.size()]));
                    }
                }
            }
        }

        // The superclass also removes check constraints and virtual columns. The stronger action
        // is kept.
        CascadeAction sup = super.cascadeDelete(dbo, revised);
        if (sup.compareTo(rval) > 0) {
            rval = sup;
        }
        return rval;
    }

    /**
     * Overrides cascadePropertyChange to cascade column changes of a unique constraint to
     * the FK constraints referring to it.
     */
    @Override
    protected CascadeAction cascadePropertyChange(Difference diff, String propname, Object oldval,
            Object newval, T updated) throws DBException {
        CascadeAction rval = super.cascadePropertyChange(diff, propname, oldval, newval, updated);
        if ("columnIDs".equals(propname)) {
            DBObject orig = (DBObject)diff.getOriginalObject();

            // if a unique key's columns were deleted or moved we need to cascade
            // the deletion or move to all existing referring FK constraints,
            // retaining the order

            if (orig instanceof UniqueConstraint) {
                // columnIDs on a unique constraint was changed, so the child differences show each
                // column as kept, moved, inserted or deleted.
                Difference coldiff = diff.getChildDifference("columnIDs");
                if (coldiff == null) {
                    getLogger().warning("No difference found for columnIDs on updated UK");
                } else {
                    // we capture moves of columns originally present to other
                    // positions, removals, and insertions of columns originally
                    // not present. We assume all else is noise.

                    Collection<Integer> inserts = new TreeSet<Integer>();
                    Collection<Integer> deletes = new TreeSet<Integer>();
                    Map<Integer, Integer> mappings = new TreeMap<Integer, Integer>();
                    // new index, old index
                    DBObjectID[] newcols = (DBObjectID[])coldiff.getUpdatedObject();
                    for (Difference dif : (Collection<Difference>) (Collection) coldiff.getChildren()) {
                        int oldindex = dif.getIndexOfOriginalObject();
                        int newindex = dif.getIndexOfUpdatedObject();
                        // deletions have no new index; insertions have no old index
                        if (newindex < 0) {
                            deletes.add(oldindex);
                        } else if (oldindex < 0) {
                            inserts.add(newindex);
                        } else if (oldindex != newindex) {
                            mappings.put(newindex, oldindex);
                        }
                    }
                    // An index in both sets is a delete and insert at the same place and cancels
                    // out. Note that the second removeAll runs after the first, so it finds no
                    // overlap left.
                    deletes.removeAll(inserts);
                    inserts.removeAll(deletes);
                    // Referring foreign keys are rebuilt only for moves or deletes. Inserts alone
                    // leave them unchanged.
                    if (!(mappings.isEmpty() && deletes.isEmpty())) {
                        Collection<DBObject> usages =
                            (Collection<DBObject>) (Collection) DBUtil.findUsagesIn(orig, updated);
                        for (DBObject usage : usages) {
                            if (usage instanceof FKConstraint) {
                                FKConstraint fk = (FKConstraint) usage;
                                // now, for each column to map
                                DBObjectID[] colids = fk.getColumnIDs();
                                // The FK column list takes the new key length. Example: old key
                                // (A,B,C) with B deleted gives new key (A,C); the mapping 1 to 2
                                // makes the FK keep its 1st and 3rd columns.
                                DBObjectID[] fkdid = new DBObjectID[newcols.length];
                                for (int i = 0; i < newcols.length; i++) {
                                    int translate = i;
                                    if (mappings.containsKey(i)) {
                                        translate = mappings.get(i);
                                    } else if (inserts.contains(i)) {
                                        // An inserted key column has no matching FK column, so
                                        // that slot stays null.
                                        translate = -1;
                                    }
                                    // Old positions beyond the FK's own columns also leave the
                                    // slot null.
                                    if ((translate >= 0) && (translate < colids.length)) {
                                        fkdid[i] = colids[translate];
                                    }
                                }
                                fk.setColumnIDs(fkdid);
                                rval = CascadeAction.UPDATE;
                            }
                        }
                    }
                }
            }
        }
        return rval;
    }

    @Override
    protected boolean cascadeColumnRename(Column newcol, T relation) {
        boolean haschange = super.cascadeColumnRename(newcol, relation);

        // Index expressions are repaired in addition to the virtual expressions and check
        // conditions handled by the superclass.
        for (Index ix : relation.getIndexes()) {
            for (IndexObject io : ix.getColumnExpressions()) {
                SQLFragment frag = io.getExpression();
                if (!DBUtil.findUsagesIn(newcol, frag).isEmpty()) {
                    io.setExpressionSource(frag.getSQLText());
                    io.setExpression(frag);
                    haschange = true;
                }
            }
        }
        // TODO other table objects
        // log columns
        // lob columns
        return haschange;
    }

    /**
     * Adds columnIDs to the inherited cascade properties.
     */
    @Override
    public Set<String> getCascadeProperties() {
        Set<String> rval = super.getCascadeProperties();
        // Adding columnIDs makes unique-key column changes reach cascadePropertyChange.
        rval.add("columnIDs");
        return rval;
    }

}
