package oracle.javatools.db.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.ReferenceID;
import oracle.javatools.db.Synonym;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.util.ModelUtil;

/**
 * Generic builder for Aliases/Synonyms.
 * <p>
 * Subclasses usually just have to implement
 * {@link #getDictionaryQuery()} unless more type-specific processing is
 * necessary.
 */
public class JdbcSynonymBuilder extends DMDBuilder<Synonym> {

    private boolean m_synonymNotAlias;
    /**
     * Creates a new JdbcSynonymBuilder
     * 
     * @param db database
     * @param synonymNotAlias <code>true</code> for "synonym", <code>false</code> for "alias"
     */
    public JdbcSynonymBuilder(final JdbcDatabase db, final String name, final boolean synonymNotAlias) {
        super(db, name, synonymNotAlias ? "SYNONYM" : "ALIAS");
        m_synonymNotAlias = synonymNotAlias;
    }

    /**
     * 
     * @return <code>true</code> for "synonym", <code>false</code> for "alias"
     */
    protected final boolean isSynonymNotAlias(){
        return m_synonymNotAlias;
    }
    /**
     * Determines and sets the reference of <code>syn</code> using the query
     * returned by {@link #getDictionaryQuery()}. Logs a warning if there is
     * no such query.
     * 
     * @param syn synonym
     */
    @AbstractDBObjectBuilder.PropertyBuilder("reference")
    public void buildReference(final Synonym syn) throws DBException {
        String sql = getDictionaryQuery();
        if (sql == null) {
            getLogger().warning(APIBundle.format("SYNONYM_BUILD_REF_ERR", new Object[] { syn.getName() }));
        } else {
            final QueryWrapper wrap = new QueryWrapper(getDatabase(), sql, getDictionaryQueryParams(syn));
            // Only the first row is used. With no rows the reference stays unchanged.
            wrap.executeQuery(new QueryWrapper.QueryRunnable() { 
                @Override
                public void processResultSet(final ResultSet rs) throws DBException {
                    try {
                        if (rs.next()) {
                            // A null id (no object name) still goes to setReference.
                            final DBObjectID referenceID = decodeReferenceID(rs, syn);
                            syn.setReference(referenceID);
                        }
                    } catch (SQLException e) {
                        wrap.throwDBException(e);
                    }
                }});
        }
    }

    /**
     * Gets the query which provides the reference of a synonym.
     * The parameters of that query are supplied by
     * {@link #getDictionaryQueryParams(Synonym)}.
     * The first column of the ResultSet holds the reference name; an optional
     * second column holds the schema name. Without the second column the first
     * one may hold a qualified reference name.
     * @return <code>null</code> if references can't be built
     */
    protected String getDictionaryQuery() {
        return null;
    }

    /**
     * Provides parameters for the dictionary query. By default, this returns
     * the schema of the synonym and the synonym itself.
     * Subclasses requiring other parameters for the dictionary query should override
     * this method.
     * 
     * @param syn synonym
     * @return the query parameters
     */
    protected Object[] getDictionaryQueryParams(final Synonym syn) {
        return new Object[] { syn.getSchema(), syn };
    }

    /**
     * Extracts the reference to the target object from the JDBC {@link ResultSet}.
     * If the ResultSet has more than one column, the first column holds the object
     * name and the second the schema name. Otherwise the first column may hold
     * <code><i>schema</i>.<i>name</i></code>, split at the last dot.
     * Without a schema name the schema of the synonym is used.
     * @param rs result set
     * @param syn parent synonym
     * @return decoded reference
     */
    protected DBObjectID decodeReferenceID(final ResultSet rs, final Synonym syn) throws SQLException {
        String referencedObjName = rs.getString(1);
        String referencedSchemaName = null;
        // With two columns the schema is trimmed, since dictionary columns may be padded. This
        // assumes the second column is not null.
        if (rs.getMetaData().getColumnCount() > 1) {
            referencedSchemaName = rs.getString(2).trim();
        } else if( referencedObjName.contains(".")) {
            // The split is at the last dot, so "A.B.C" gives schema "A.B" and name "C".
            int ix = referencedObjName.lastIndexOf(".");
            referencedSchemaName = referencedObjName.substring(0,ix);
            referencedObjName = referencedObjName.substring(ix+1);
        }
        ReferenceID refIdentifier = null;
        if (ModelUtil.hasLength(referencedObjName)) {
            if( needsNamesConverting() ) {
                referencedObjName = getProvider().getInternalName(referencedObjName);
            }
            if( !ModelUtil.hasLength(referencedSchemaName)) {            
                // An unqualified reference is taken to be in the synonym's own schema.
                referencedSchemaName = syn.getSchema().getName();
            } else if( needsNamesConverting() ) {
                referencedSchemaName = getProvider().getInternalName(referencedSchemaName);
            }
            // The type of the target is unknown here, so the reference stays unresolved by type.
            refIdentifier = new ReferenceID("UNSPECIFIED_TYPE", referencedSchemaName, referencedObjName);
            refIdentifier.setProvider(getProvider());
        }
        return refIdentifier;
    }

    protected boolean needsNamesConverting() {
        return false;
    }

    public boolean canBuildEditableObject() {
        // Without a dictionary query the reference can't be rebuilt, so the object is not offered
        // as editable.
        return getDictionaryQuery() != null;
    }
    
    protected boolean canBuildComponents() {
        return true;
    }
}
