package oracle.javatools.db.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.Column;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Relation;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Table;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.View;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeAttribute;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.datatypes.UserDataType;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.MultiMap;

/**
 * Builds the columns and constraints of a table or view from JDBC DatabaseMetaData; subclasses
 * adjust the metadata queries and add database-specific details through the protected hooks.
 */
public abstract class JdbcRelationBuilder<T extends Relation> extends DMDBuilder<T> {

    protected JdbcRelationBuilder(final JdbcDatabase db, final String id,
                                 final String type) {
        super(db, id, type);
    }

    @Deprecated
    protected T createRelation(final Schema schema,
                                          final String name) {
        return null;
    }
    
    @Override
    protected final boolean canBuildComponents() {
        return true;
    }

    /**
     * Instantiates Columns and adds them with DataTypes to Table
     * 
     * @param relation to process 
     * @throws DBException
     */
    @AbstractDBObjectBuilder.PropertyBuilder("columns") 
    public void fillInColumns(T relation) throws DBException {
        final Connection con = getConnection();
        ResultSet rs = null;
        try {
            rs = getColumnsMetadata(relation, con);
            buildColumns(rs, relation);
        } catch (SQLException e) {
            throw new DBException(e);
        } finally {
            close(rs);
        }
    }

    /**
     * Override this if you need different arguments to DatabaseMetaData.getColumns
     */
    protected ResultSet getColumnsMetadata(T relation, Connection con)
        throws SQLException {
        ResultSet rs;
        final DatabaseMetaData dmd = con.getMetaData();
        final String relationName = getNameForDriver(relation.getName());
        final String[] catalogAndSchemaName = getCatalogAndSchema(relation.getSchema());
        if( "EXCEL".equals(dmd.getDatabaseProductName()) ) {
            //For Excel no schema and no column pattern are passed to the driver.
            rs = dmd.getColumns(catalogAndSchemaName[0], null, relationName, null);                 
        } else {
            rs = dmd.getColumns(catalogAndSchemaName[0], catalogAndSchemaName[1], relationName, "%");            
        }
        return rs;
    }

    private void buildColumns(ResultSet rs, T relation) 
        throws SQLException, DBException {
        int colCount = 0;
        List<Column> columns = new ArrayList();
        String relationName = getNameForDriver(relation.getName());
        try {
            final JdbcDatabase db = getDatabase();
            while (rs.next()) {
                // Catalog   TABLE_CAT
                // Schema    TABLE_SCHEM
                // RelationName Table/View   TABLE_NAME
                // Column    COLUMN_NAME
                // Type      DATA_TYPE
                // TypeName  TYPE_NAME
                // Size      COLUMN_SIZE
                // ~length   BUFFER_LENGTH
                // Scale     DECIMAL_DIGITS
                // Radix     NUM_PREC_RADIX
                // Nullable  NULLABLE
                // Comment   REMARKS
                // Default   COLUMN_DEF
                // sqlType   SQL_DATA_TYPE
                // sub       SQL_DATETIME_SUB
                // octlen    CHAR_OCTET_LENGTH
                // r/ordpos  ORDINAL_POSITION
                // null      IS_NULLABLE

                // Without a name for the driver, skip rows that belong to other relations
                if (relationName == null && !rs.getString(3).equals(relation.getName())) {
                    continue;
                }
                colCount++;
                String columnName = rs.getString(4);
                Column column = newObject(Column.class, columnName);
                column.setID(new NameBasedID(column, relation.getID()));
                columns.add(column);
                column.setRelation(relation);
                
                String typeName = rs.getString(6);
                if ((typeName == null || typeName.length() == 0)) {
                    // Some drivers report an empty TYPE_NAME for one DATA_TYPE code; that code is
                    // mapped to the ROW type name so the type can still resolve. DATA_TYPE is read
                    // as a string, so a null there would throw here.
                    if (rs.getString(5).equals("4118")) {
                        typeName = "ROW";
                    }
                }
                String dataTypeName = db.normaliseDataTypeName(typeName);

                long size = rs.getLong(7);
                // wasNull must be checked right after the getLong it refers to; otherwise a SQL
                // NULL would read as 0 and give the type an explicit size of zero.
                Long columnSize = (rs.wasNull() ? null : new Long(size)); 
                
                long scale = rs.getLong(9);
                Long columnScale = (rs.wasNull() ? null : new Long(scale));
                
                //Resolve the type
                DataType dt = null;            
                DataTypeUsage dtu =  DataTypeHelper.getDataTypeUsageForString(getDatabase(), relation.getSchema(), dataTypeName);
                try {
                    // A type that can't be resolved leaves dt null; the column still gets the
                    // usage parsed from the name, but no attribute normalisation happens.
                    dt = DataTypeHelper.getDataType(dtu,false);
                } catch (DBException e) {
                    getLogger().warning(e.getMessage());
                }                    

                //Determine the type attributes.
                Map<String, Object> typeAttrs = createDataTypeAttributes(relation, column, dt, columnSize, columnScale, typeName);
                if( typeAttrs != null && !typeAttrs.isEmpty()) {
                    //Initialise the attribute values
                    if (dt != null && !(dt instanceof UserDataType)) {
                    	//Normalise the attribute values from the data type attributes
                    	typeAttrs = dt.createUsage(typeAttrs).getAttributeValues();
                    }  
                    Set<Map.Entry<String, Object>> entrySet = typeAttrs.entrySet();
                    for(Map.Entry<String, Object> entry : entrySet ) {
                        dtu.putAttributeValue(entry.getKey(), entry.getValue());
                    }                    
                }
                column.setDataTypeUsage(dtu);
                
                //Get the comment out of the result set.
                String comment = rs.getString(12);
                if( ModelUtil.hasLength(comment)) {
                    column.setProperty("Comment", comment);
                }

                //Set the default
                String def = rs.getString(13);
                if( ModelUtil.hasLength(def)) {
                    column.setDefault(db.normaliseDefaultValue(dt, def));
                }
                
                //IS_NULLABLE is not provided by every driver.
                try {
                    // Any value other than "NO" or "N", after trimming, counts as nullable; for
                    // example "YES", "" or "UNKNOWN" all give setNotNull(false).
                    String nullIs = rs.getString(18);
                  if (nullIs != null) {
                      column.setNotNull("NO".equals( nullIs.trim() ) || "N".equals( nullIs.trim() ) );
                    }
                } catch (SQLException e) {
                    //If we get here we can assume that the driver does not know about this
                }
                
                buildExtraColumnInformation(relation, column, rs); 
                
            } //End While
           
            getLogger().fine(">>fillInColumns : " + colCount + " columns returned for " + relation.getName());
            
            // Columns are set only after every row has been read, so a SQLException partway
            // through leaves the relation's earlier columns in place.
            relation.setColumns(columns.toArray(new Column[columns.size()]));
            addExtraColumnAttributes(relation);

        } catch (SQLException e) {
            //Check that this exception represents the driver not supporting the method and throw if it doesn't
            checkUnsupportedOperation(relation, e);
            //Builder leaves any columns already there
        }
    }
    /**
     * Hook method for subclasses
     * @param relation to process the extra info for 
     * @param column to process the extra info for 
     * @param rs set at current column
     * @throws SQLException
     */
    protected void buildExtraColumnInformation(T relation, Column column, ResultSet rs) throws SQLException {
    }
    /**
     * Hook method for subclasses
     * @param relation to process
     * @throws SQLException
     * @throws DBException
     */
    protected void addExtraColumnAttributes(T relation) throws SQLException, DBException {        
    }
    /**
     * @deprecated
     */
    @Deprecated
    protected DataTypeUsage getDataTypeUsage( final T relation, Column col, DataType dt, Long columnSize, Long columnScale, String typeName) {        

        DataTypeUsage du = null;
        Object[] attrValues  = null;      
        //Get the datatype attributes
        Map<String, Object> typeAttrs = createDataTypeAttributes(relation,col, dt, columnSize, columnScale, typeName);
        //Convert to datatype usage
        du = dt.createUsage(typeAttrs);
        return du;
    }
      
    /**
     * This is the recommended method for subclasses to override if they need to 
     * identify additional attributes for a datatypeusage
     * @param relation the column belongs to
     * @param col to create the attributes for 
     * @param dt datatype used by the col
     * @param columnSize if any 
     * @param columnScale if any
     * @param typeName the datatype name
     * @return Map containing the data type attributes
     */
    protected Map<String,Object> createDataTypeAttributes( final T relation, Column col, DataType dt, Long columnSize, Long columnScale, String typeName) {        
        Map<String,Object> datatypeAttrValues  = new HashMap<String,Object>();
        JdbcDatabase db = getDatabase();
        typeName = db.normaliseDataTypeName(typeName);
        DataTypeUsage tmpDtu =  DataTypeHelper.getDataTypeUsageForString(db,relation.getSchema(), typeName);
        if( dt != null ) {            
            datatypeAttrValues.put("name", dt.getName());
        }
        setAttributeValue("size", dt,columnSize,datatypeAttrValues,tmpDtu);
        setAttributeValue("precision", dt,columnSize,datatypeAttrValues,tmpDtu);
        setAttributeValue("scale", dt,columnScale,datatypeAttrValues,tmpDtu);

        addExtraDataTypeAttributeValues(datatypeAttrValues,col.getName(), relation);
        return datatypeAttrValues;
    }
    
    
    /**
     * Puts the value for the attribute into the map, converted by the data type,
     * unless the usage already holds one of the fixed domain values of that attribute.
     * @param attributeName to set the attributevalue for
     * @param dt to use to get the attribute by the name
     * @param value to set using the attribute's converter 
     * @param datatypeAttrValues to set the value in
     * @param newDtu DataTypeusage parsed from the type name
     */
    private void setAttributeValue(String attributeName,DataType dt,Long value, Map<String,Object> datatypeAttrValues,DataTypeUsage newDtu){
        Object attrValue = newDtu.getAttributeValue(attributeName);
        if( dt != null && attrValue != null ) {
            DataTypeAttribute indexAttr = dt.getDataTypeAttribute(attributeName);
            // value type 2: fixed domain of values
            if( indexAttr != null && indexAttr.getValueType() == 2 ) {
                String[] vals = indexAttr.getValues();
                if( vals != null && vals.length > 0) {
                    for(String val : vals ) {
                        if( val.equalsIgnoreCase((String)attrValue)){
                            return;
                        }
                    }
                } 
            }
        } 
        // This runs when dt is null too, so the helper must accept a null data type and a null
        // value.
        datatypeAttrValues.put(attributeName, DataTypeHelper.getAttributeValue(value, dt,attributeName));
    }

    
    /**
     * Hook method for subclasses to add information to the datatypeattributes for column.
     *  
     * @param datatypeAttrValues to set the values in
     * @param columnName to associate the attributes to 
     * @param relation to use
     */
    protected void addExtraDataTypeAttributeValues(Map<String,Object> datatypeAttrValues, String columnName, T relation){        
    }
    
    
    /**
     * Instantiates constraints and adds them with the Table
     * @param relation to process
     * @throws DBException
     */
    @AbstractDBObjectBuilder.PropertyBuilder(value="constraints", depends="columns") 
    public void fillInConstraints(T relation) throws DBException {
        // Clears earlier constraints first, so rebuilding does not pile up duplicates. The order
        // of the steps sets the order of the constraints on the relation.
        relation.setConstraints(new Constraint[] {});
        buildPK(relation);
        buildUKs(relation);
        buildCCs(relation);
        buildFKs(relation);
    }
    protected ResultSet getPrimaryKeysMetadata(T relation, Connection con) throws SQLException{                
        final DatabaseMetaData dmd = con.getMetaData();
        final String tn = getNameForDriver(relation.getName());
        final String[] catalogAndSchemaName = getCatalogAndSchema(relation.getSchema());
        return dmd.getPrimaryKeys(catalogAndSchemaName[0], catalogAndSchemaName[1], tn);
    }
    
    protected void buildPK(T relation) throws DBException{
        final String tn = getNameForDriver(relation.getName());
        ResultSet rs = null;
        try {
            rs = getPrimaryKeysMetadata(relation,getConnection());
            PKConstraint pk = null;
            // ConCol orders by KEY_SEQ, then by arrival order, so rows a driver returns out of
            // sequence still make up the key in declared order.
            Set<ConCol> cs = new TreeSet<ConCol>();
            int i = 0;
            // Catalog   TABLE_CAT
            // Schema    TABLE_SCHEM
            // RelationName Table/View   TABLE_NAME
            // Column    COLUMN_NAME
            // Sequence  KEY_SEQ
            // Name      PK_NAME
            while (rs.next()) {
                final String schemaName = rs.getString(2);
                final String relationName = rs.getString(3);
                // Without a name for the driver, skip rows that belong to other relations
                if ((tn == null) && !relationName.equals(relation.getName())) {
                    continue;
                }
                final String columnName = rs.getString(4);
                final short colSeq = rs.getShort(5);
                if (pk == null) {
                    String pkName = rs.getString(6);
                    // Without PK_NAME a synthetic name such as "HR#EMP#PK" is made.
                    // buildFKsFromMetadata uses the same scheme, so an unnamed FK can still refer
                    // to this PK.
                    pkName = ModelUtil.hasLength(pkName) ? pkName
                            : makePKName(schemaName, relationName);
                    pk = new PKConstraint(pkName, relation);
                    pk.setID(new NameBasedID("CONSTRAINT", pkName, relation.getID()));
                }
                cs.add(new ConCol(colSeq, i++, columnName));
            }
            if (pk != null) {
                for (final ConCol cc : cs) {
                    final Column col = relation.getColumn(cc.getColumnName());
                    if (col != null) {
                        // Primary key columns are always NOT NULL, whatever the columns metadata
                        // said.
                        col.setNotNull(true);
                        pk.addColumn(col);
                    }
                }
                // A PK whose columns all failed to match a built column is not added.
                if (pk.getColumnIDs().length > 0) {
                    relation.addConstraint(pk);
                } else
                    relation.removeConstraint(pk);
            }

        } catch (SQLException e) {
            checkUnsupportedOperation(relation, e);
        } finally {
            close(rs);
        }
    }

    protected void buildUKs(T relation) throws DBException {
    }

    protected void buildCCs(T relation) throws DBException {
    }

    protected void buildFKs(T relation) throws DBException {
        final String tn = getNameForDriver(relation.getName());
        ResultSet rs = null;
        try {
            rs = getForeignKeysMetadata(relation);
            buildFKsFromMetadata(rs, relation, tn);
        } catch (SQLException e) {
            //Errors from the driver are ignored for views
            if (!(relation instanceof View)) {
                checkUnsupportedOperation(relation, e);
            }
            //ok to not trace -- can't do FKs in this case
        } finally {
            close(rs);
        }
    }
    protected ResultSet getForeignKeysMetadata(T relation) throws SQLException{                
        final String tn = getNameForDriver(relation.getName());
        final DatabaseMetaData dmd = getConnection().getMetaData();
        final String[] catalogAndSchemaName = getCatalogAndSchema(relation.getSchema());
        return dmd.getImportedKeys(catalogAndSchemaName[0], catalogAndSchemaName[1], tn);
    }

    /**
     * Builds schema#relation#PK, or relation#PK when there is no schema; for example ("HR","EMP")
     * gives "HR#EMP#PK" and (null,"EMP") gives "EMP#PK".
     */
    protected String makePKName(final String schemaName, final String relationName) {
        StringBuffer buf = new StringBuffer();
        if( ModelUtil.hasLength(schemaName)) {
            buf.append(schemaName + "#");
        }
        buf.append(relationName + "#PK");
        return buf.toString();
    }

    protected void buildFKsFromMetadata(ResultSet rs,
                                        T relation,
                                        String tn) 
        throws DBException {        
        //defaultSchema is used when the driver returns no schema for the referenced relation
        final String defaultSchema = (isUseSchema() && relation.getSchema() != null) ? relation.getSchema().getName() : null;
        
        // Catalog      PKTABLE_CAT
        // Schema       PKTABLE_SCHEM
        // RelationName Table/View PKTABLE_NAME
        // Column       PKCOLUMN_NAME
        // Column       FKTABLE_CAT
        // Column       FKTABLE_SCHEM
        // RelationName Table/View FKTABLE_NAME
        // Column       FKCOLUMN_NAME
        // Sequence     KEY_SEQ
        // Integer      UPDATE_RULE
        // Integer      DELETE_RULE
        // FK_NAME
        // PK_NAME
        // DEFERRABILITY 
        //
        Map<String, FKConstraint> fks = new HashMap<String, FKConstraint>();
        // There is one ConCol set per FK group; TreeSet keeps each group sorted by KEY_SEQ and
        // then by arrival order.
        MultiMap<String, ConCol> cs = new MultiMap<String, ConCol>(TreeSet.class);
        int j = 0;
        boolean unordered = false;
        try {
            Collection<Short> foundCols = new TreeSet<Short>();
            while (rs.next()) {
                if ((tn == null) && !rs.getString(7).equals(relation.getName()))
                    continue;
                // Some databases treat the catalog as the schema, so the referenced schema comes
                // from PKTABLE_CAT there.
                String referencedSchemaName = getDatabase().catalogIsSchema() ? rs.getString(1) : rs.getString(2);
                //Take a default here.
                if( referencedSchemaName == null ) {
                    referencedSchemaName = defaultSchema;
                }
                final String pkRelationName = rs.getString(3);
                final String pkColumnName = rs.getString(4);

                final String fkRelationName = rs.getString(7);
                final String fkColumnName = rs.getString(8);
                
                final short keySeq = rs.getShort(9);
                // A null or repeated KEY_SEQ means the driver's sequence numbers can't order the
                // columns; the flag makes the later code reorder them against the referenced key.
                if (!rs.wasNull() && !foundCols.contains(keySeq)) {
                    foundCols.add(keySeq);
                } else {
                    unordered = true;
                }                
                
                final short onDelete = rs.getShort(11);
                
                String onFk = rs.getString(12);
                final String onPk = rs.getString(13);
                String pkName = onPk;
                if (rs.wasNull() || !ModelUtil.hasLength(pkName)) {
                    pkName = makePKName(referencedSchemaName, pkRelationName);
                }
                Table t = null;
                try {
                    getDatabase().getSchema(referencedSchemaName);
                } catch (DBException e) {
                }
                final short defState = rs.getShort(14);

                // Key that groups the rows of one foreign key
                String fkName;
                if (ModelUtil.hasLength(onFk)) {
                    fkName = onFk;
                } else {
                    fkName = pkRelationName + "." + pkName;
                }
                FKConstraint fk = fks.get(fkName);
                if (fk == null) {
                    fk = new FKConstraint(onFk, relation);
                    fk.setID(new NameBasedID(fk, relation.getID()));
                    NameBasedID pk = new NameBasedID("TABLE", referencedSchemaName, 
                                                     pkRelationName, (AbstractDBObjectProvider) getDatabase());
                    //Reference the constraint of the referenced table
                    fk.setReferenceID(new NameBasedID("CONSTRAINT", pkName, pk));
                    fks.put(fkName, fk);
                    fk.setOnDeleteAction(getFkOnDeleteAction(onDelete));
                    Constraint.DeferrableState defState2 = null;
                    if (defState == DatabaseMetaData.importedKeyInitiallyDeferred) {
                        defState2 = Constraint.DeferrableState.DEFER_INIT_DEFERRED;
                    } else if (defState == DatabaseMetaData.importedKeyInitiallyImmediate) {
                        defState2 = Constraint.DeferrableState.DEFER_INIT_IMMEDIATE;
                    }
                    fk.setDeferrableState(defState2);
                }
                // The FK columns are only collected here; they are resolved and added after all
                // rows are read, once their final order is known.
                cs.add(fkName, new ConCol(keySeq, j++, fkColumnName, pkColumnName));

            }
        } catch (SQLException e) {
            checkUnsupportedOperation(relation, e);
        }
        for (Map.Entry<String, FKConstraint> me : fks.entrySet()) {
            final FKConstraint fk = me.getValue();
            Collection<ConCol> constraints = cs.get(me.getKey());
            //Do we sort the collection based on the UKs sequence number
            //or leave it as it is by assuming that JDBC will order correctly
            if( !trustReferencedConstraintInfo() || (unordered && constraints.size() > 1)) {
                try {
                    //Resolve the reference UK so we can work with it to determine the columns and corresponding sequence numbers
                    DBObjectID refID = fk.getReferenceID();
                    Constraint c = (UniqueConstraint) refID.resolveID();
                    if (c == null) {
                        DBObjectID refParent = refID.getParent();
                        if (refParent != null) {
                            Table t = (Table) refParent.resolveID();
                            if (t != null) {
                                //Default to an implicit PK
                                c = PKConstraint.getPrimaryKey(t);
                            }
                        }
                    }
                    if (c == null) {
                        DBLog.getLogger(this).warning("Unable to recover unique key " + refID + 
                                                      " referenced by foreign key " + 
                                                      DBUtil.getFullyQualifiedName(fk));
                    } else {
                        UniqueConstraint uk = (UniqueConstraint) c;
                        DBObjectID[] oids = uk.getColumnIDs();
                        // With a count mismatch the columns can't be paired with the key's
                        // columns, so the driver order is kept.
                        if (oids.length != constraints.size()) {
                            DBLog.getLogger(this).warning("Unable to reference unique key " + refID + 
                                                          " from foreign key " + 
                                                          DBUtil.getFullyQualifiedName(fk) + 
                                                          " because their column lists are different sizes.");
                        } else {
                            //Sort the array based on the key seq in the UK.
                            Collection<ConCol> sortedSet = constraints;
                            constraints = new TreeSet<ConCol>();
                            int z = 0;
                            for (ConCol cc : sortedSet) {
                                String refCol = cc.getReferencedColumnName();
                                int seq = -1;
                                for (int x = 0; x < oids.length; ++x) {
                                    DBObjectID oid = oids[x];
                                    String s = DBUtil.getDBObjectName(oid);
                                    if (getDatabase().getDescriptor().areNamesEqual(refCol, s, "COLUMN",
                                                                                    false)) {
                                        seq = x;
                                        break;
                                    }
                                }
                                if (seq < 0) {
                                    //No match, something's wrong, assume it's best to not infer a reference.
                                    constraints = sortedSet;
                                    break;
                                }
                                // The new sequence is the position of the referenced column in the
                                // unique key. For example, key (B,A) with FK rows referencing A
                                // then B gives seqs 1,0, so the FK order becomes B-ref, A-ref.
                                constraints.add(new ConCol((short) seq, z++, cc.getColumnName(), refCol));
                            }
                        }
                    }
                } catch (DBException e) {
                    DBLog.getLogger(this).warning("Error checking " + fk.getName() + ": " + 
                                                  e.getMessage());
                }
            }
            for (ConCol cc : constraints) {
                fk.addColumn(relation.getColumn(cc.getColumnName()));
            }
            relation.addConstraint(fk);
        }
    }

    /**
     * Unknown delete rules give null, which means no action is set.
     */
    protected FKConstraint.ReferentialAction getFkOnDeleteAction(short deleteRule) {
        FKConstraint.ReferentialAction action = null;
        if (deleteRule == DatabaseMetaData.importedKeyRestrict) {
            action = FKConstraint.ReferentialAction.RESTRICT;
        } else if (deleteRule == DatabaseMetaData.importedKeyCascade) {
            action = FKConstraint.ReferentialAction.CASCADE;
        } else if (deleteRule == DatabaseMetaData.importedKeySetNull) {
            action = FKConstraint.ReferentialAction.SET_NULL;
        } else if (deleteRule == DatabaseMetaData.importedKeySetDefault) {
            action = FKConstraint.ReferentialAction.SET_DEFAULT;
        } else if (deleteRule == DatabaseMetaData.importedKeyNoAction) {
            action = FKConstraint.ReferentialAction.NO_ACTION;
        }
        return action;
    }

    /**
     * Returning false makes every FK reorder its columns to follow the referenced unique key.
     */
    protected boolean trustReferencedConstraintInfo() {
        return true;
    }
    /**
     * Supports sorting the columns in the proper sequence number
     */
    private static class ConCol implements Comparable {
        private final short m_seq;
        private final int m_iteration;
        private final String m_colName;
        private final String m_refColName;

        ConCol(short seq, int iteration, String colName) {
            this(seq, iteration, colName, null);
        }

        ConCol(short seq, int iteration, String colName, String refColName) {
            m_seq = seq;
            m_iteration = iteration;
            m_colName = colName;
            m_refColName = refColName;
        }

        public String getColumnName() {
            return m_colName;
        }

        public String getReferencedColumnName() {
            return m_refColName;
        }

        public int compareTo(Object o) {
            ConCol cc = (ConCol) o;
            //If the sequence numbers are the same, then
            //the order of addition is the criteria for the ordering,
            //otherwise the sequence number is
            int toRet;
            // Subtraction can't overflow here: seq is a short, and the iteration values are small,
            // non-negative counters.
            if (m_seq == cc.m_seq) {
                toRet = m_iteration - cc.m_iteration;
            } else {
                toRet = m_seq - cc.m_seq;
            }
            return toRet;
        }
    }
}
