/*
 * Reads an Oracle data dictionary to fill in the comment, columns and constraints of a table-like
 * relation, each through a method registered with a property-builder annotation. Column and
 * constraint queries are chosen by database type and version number, and each result row becomes
 * Column or Constraint objects that are set on the relation as one array. The constraint pass
 * looks columns up by name, so columns must be filled first, as the annotation's depends value
 * declares. Constraint rows are collected into a ConstraintData record per constraint name before
 * any constraint object is built. An inner builder fills in the generation type of identity
 * columns from its own dictionary query.
 */
package oracle.javatools.db.ora;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.Column;
import oracle.javatools.db.ColumnConstraint;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.IdentityColumnProperties;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Relation;
import oracle.javatools.db.Schema;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.util.ModelUtil;

/**
 * Builder class for common Oracle relational database object
 * attributes (Tables, etc).
 */
public abstract class OracleRelationBuilder<T extends Relation> extends OracleDBObjectBuilder<T> {

    /**
     * Format string for a NOT NULL check constraint condition for
     * an Oracle8i database dictionary.
     */
    private static final String ORACLE8i_NOT_NULL_COND = "\"{0}\" IS NOT NULL";
    
    /**
     * Format string for a NOT NULL check constraint condition.
     */
    private static final String ORACLE7_NOT_NULL_COND =  "{0} IS NOT NULL";
    
    /**
     * Primary key constraint type value in user_constraints table
     * for Oracle databases.
     */
    private static final char PK_TYPE = 'P';
    
    /**
     * Foreign key constraint type value in user_constraints table
     * for Oracle databases.
     */
    private static final char FK_TYPE = 'R';
    
    /**
     * Unique constraint type value in user_constraints table for 
     * Oracle databases.
     */
    private static final char UNIQUE_TYPE = 'U';
    
    /**
     * Check constraint type value in user_constraints table for
     * Oracle databases.
     */
    private static final char CHECK_TYPE = 'C';    
    
    /**
     * Constructor.
     * @param db the database for which the builder is to be configured
     * @param type the type for which the builder is to be configured
     */
    protected OracleRelationBuilder(BaseOracleDatabase db, String type) {
        super(db, type);
    }
    
    /**
     * Populate the Comment property.
     * 
     * @param rel DB object whose properties are to be populated.
     * @throws DBException If there is an error retrieving comment property
     */
    @AbstractDBObjectBuilder.PropertyBuilder("Comment")
    public void fillInComment(final T rel) throws DBException {
        // The query depends on the kind of relation. A materialized view on an Oracle10g provider
        // reads the materialized-view comment view. Any other materialized view reads table
        // comments filtered to TABLE_TYPE 'TABLE'. Every other relation filters by this builder's
        // object type. Each variant binds the owner from the relation's schema, then the
        // relation's name.
        final QueryWrapper wrap;
        //handle special case for Oracle 10g implementation of MaterializedView
        if( rel instanceof MaterializedView
            && getProvider() instanceof Oracle10g  ) {
            wrap = getDatabase().newQueryWrapper( rel, "SELECT /*OracleDictionaryQueries.ALL_MVIEW_COMMENT_QUERY*/\n       COMMENTS FROM SYS.ALL_MVIEW_COMMENTS WHERE OWNER = ? AND MVIEW_NAME = ?"
                                                 , rel.getSchema(), rel );
        } else if( rel instanceof MaterializedView  ) {
            wrap = getDatabase().newQueryWrapper( rel, "SELECT /*OracleDictionaryQueries.ALL_TABLE_COMMENT_QUERY*/\n       COMMENTS FROM SYS.ALL_TAB_COMMENTS WHERE OWNER = ? AND TABLE_NAME = ? AND TABLE_TYPE = ?"
                                                , rel.getSchema(), rel, "TABLE" );
        } else {
            wrap = getDatabase().newQueryWrapper( rel, "SELECT /*OracleDictionaryQueries.ALL_TABLE_COMMENT_QUERY*/\n       COMMENTS FROM SYS.ALL_TAB_COMMENTS WHERE OWNER = ? AND TABLE_NAME = ? AND TABLE_TYPE = ?"
                                                , rel.getSchema(), rel, getObjectType() );
        }

        // Only the first row is read. With no row the Comment property is left as it was, and an
        // empty or null comment is stored as null, so blank and missing comments look the same.
        wrap.executeQuery( new QueryWrapper.QueryRunnable() {
            @Override
            public void processResultSet( ResultSet rs ) throws DBException {
                try {
                    if (rs.next()) {
                        String comment = rs.getString(1);
                        if (!ModelUtil.hasLength(comment)) {
                            comment = null;
                        }
                        rel.setProperty("Comment", comment);
                    }
                } catch (SQLException se) {
                    // SQL errors raised inside the row callback are passed to the wrapper's
                    // throwDBException together with the relation being filled.
                    wrap.throwDBException( rel, se );
                }
            }
        });
    }
    
    /**
     * Populate the array of Column objects for the relation.
     * 
     * @param relation DB object whose properties are to be populated.
     * @throws DBException If there is an error retrieving columns property
     */
    @AbstractDBObjectBuilder.PropertyBuilder("columns")
    public void fillInColumns( final T relation ) throws DBException {
        String colsQuery;
        final BaseOracleDatabase db = getDatabase();
        // Each query text from getColumnQuery returns the same sixteen positional columns, using
        // null placeholders where an older dictionary lacks a field, so the reads by index below
        // work for all of them.
        colsQuery = getColumnQuery(db);        
        final List<Column> cols = new ArrayList<Column>();
        // Columns whose type name holds a dot are parked here with their full type string and
        // resolved after the column query has been read. Such a name is an owner-qualified user
        // type, optionally prefixed by a modifier such as REF.
        final Map<Column,String> complexCols = new HashMap<Column,String>();
        final QueryWrapper wrap = db.newQueryWrapper( relation, colsQuery, relation.getSchema(), relation );

        // Rows are ordered by COLUMN_ID, so the cols list keeps the table's column order, and that
        // order is what is later set on the relation.
        wrap.executeQuery( 100, new QueryWrapper.QueryRunnable(){
            @Override
            public void processResultSet( ResultSet rset ) throws DBException {
                try {
                    while( rset.next() ) {
                        String colName = rset.getString(1);
                        final Column col = newObject( Column.class, colName );
                        cols.add( col );
                        
                        String typeName = rset.getString(2);
                        // wasNull reports on the getter called just before it, so this check must
                        // stay directly after reading column 3. When an owner is present the name
                        // is qualified, e.g. owner OWN and type ADDR_T give OWN.ADDR_T.
                        String typeOwner = rset.getString(3);
                        if( !rset.wasNull() ) {
                            typeName = typeOwner + "." + typeName;
                        }                    
                        String isNullable = rset.getString(7);
                        col.setNotNull( isNullable.equals("N") );//NOTE: set the "not null" before setting default
                        // Column 10 is DATA_DEFAULT. It is trimmed so that surrounding whitespace
                        // from the dictionary does not end up in the default, the identity
                        // sequence text or the virtual expression.
                        String def = rset.getString(10);
                        if (null != def) {
                            def = def.trim();
                        }
                        //the default is an identity sequence, a virtual expression or a plain default
                        if( null != def ) {
                            // Only the 12c query fills columns 15 and 16, and column 14 comes only
                            // from the 11g and 12c queries. Older queries return null there, so
                            // their defaults always take the plain-default branch.
                            String identityColumn = rset.getString(15);
                            String virtualColumn = rset.getString(14);
                            String defaultOnNullValue = rset.getString(16);
                            
                            if( "YES".equals(identityColumn)) {
                                // An identity default is a three-part dotted sequence reference,
                                // and the middle part is taken as the sequence name, e.g.
                                // "OWN"."SEQ1".nextval splits into three tokens and yields "SEQ1"
                                // before getInternalName converts it. Any other token count leaves
                                // the column with neither identity properties nor a default.
                                String[] tokens = def.split("\\.");
                                if( tokens.length == 3 ) {
                                    String name = tokens[1];
                                    name = db.getInternalName(name);
                                    IdentityColumnProperties identityProperties = new IdentityColumnProperties();
                                    identityProperties.setName(name);
                                    // Registers the nested builder on this properties object, so
                                    // its generated property can be filled from
                                    // ALL_TAB_IDENTITY_COLS by fillInGenerated. When
                                    // DEFAULT_ON_NULL is YES the generation type is already known
                                    // from this row and is set directly.
                                    db.setOracleBuilder(identityProperties, new IdentityColumnPropertiesBuilder(db));
                                    if("YES".equals(defaultOnNullValue)) {
                                        identityProperties.setGenerated(IdentityColumnProperties.GeneratedType.BY_DEFAULT_ON_NULL);
                                    }

                                    col.setIdentityProperties(identityProperties);
                                }
                            }
                            else if( "YES".equals(virtualColumn)) {
                                col.setVirtualExpressionSource(def);
                            }
                            else {
                                col.setDefault(def);
                            }
                        }
                        // The column comment is stored exactly as read, unlike fillInComment,
                        // which turns an empty comment into null. The column's ID is a name-based
                        // ID under the relation's ID.
                        col.setProperty("Comment", rset.getString(11));
                        col.setID(new NameBasedID(col, relation.getID()));
                                
                        // Column 13 is DATA_TYPE_MOD, selected only from the 9i query on. A
                        // modifier is placed in front of the name, so modifier REF with OWN.ADDR_T
                        // gives REF OWN.ADDR_T, which still contains a dot.
                        String typeMod = rset.getString(13);
                        if (!rset.wasNull()) {
                            typeName = typeMod + " " + typeName;
                        }
                        
                        // An owner-qualified type skips the built-in path. Its usage and its
                        // setupOracleColumnProperties call are made later in
                        // populateComplexColumnTypes.
                        if (typeName != null && typeName.indexOf('.') >= 0) {
                            //this is a reference to a user-defined type 
                            complexCols.put(col, typeName);
                            continue;
                        }
                        
                        // A name the database does not list as a data type is parsed as a usage
                        // string against the relation's schema. This path takes no size, precision
                        // or scale from the row and does not call setupOracleColumnProperties.
                        DataType dtype = db.getDataType(typeName);
                        if (dtype == null) {
                            DataTypeUsage dtu = DataTypeHelper.getDataTypeUsageForString(
                                db, relation.getSchema(), typeName);
                            col.setDataTypeUsage(dtu);
                            continue;
                        }
                        
                        // getLong returns 0 for SQL NULL, so each wasNull check must directly
                        // follow its getLong. The check turns an absent precision, length or scale
                        // into a null Long rather than 0.
                        long precL = rset.getLong(5);//DATA_PRECISION
                        Long precision = rset.wasNull() ? null : new Long(precL);
                        // For CHAR, NCHAR, VARCHAR2 and NVARCHAR2 the size comes from column 9.
                        // That column is CHAR_LENGTH in the 9i and later queries, but DATA_LENGTH
                        // or CHAR_COL_DECL_LENGTH in older ones. Every other type uses column 4,
                        // DATA_LENGTH.
                        long lengthL = isCharType(typeName) ? rset.getLong(9) : rset.getLong(4);//CHAR_LENGTH for char type, DATA_LENGTH for others
                        Long length = rset.wasNull() ? null : new Long(lengthL);
                        
                        long scalL = rset.getLong(6);
                        Long scale = rset.wasNull() ? null : new Long(scalL);

                        //set up a Map for the data type usage object
                        Map<String, Object> attrs = new HashMap<String, Object>();
                        //set up a DataTypeUsage for this column
                        attrs.put("name", typeName);
                        //add attribute values to usage object, using helper method 
                        //so that the values will have compatible types with the data
                        //type supported attributes (independent of their physical type)
                        //this is especially important for the size property when it is
                        //respecified for char and nchar data types
                        attrs.put("size", DataTypeHelper.getAttributeValue(length, dtype, "size"));//DATA_LENGTH or CHAR_LENGTH
                        attrs.put("precision", DataTypeHelper.getAttributeValue(precision, dtype, "precision"));
                        attrs.put("scale", DataTypeHelper.getAttributeValue(scale, dtype, "scale"));
                        // Column 12 is BYTE or CHAR decoded from CHAR_USED in the 9i and later
                        // queries and null otherwise. It records the length semantics that go with
                        // size.
                        attrs.put("unit", rset.getString(12));
                        // The data type builds its usage from the name and attribute map. The
                        // converted values let a type accept the same number whether the driver
                        // delivered it as a long or another numeric type.
                        DataTypeUsage usage = dtype.createUsage(attrs);
                        col.setDataTypeUsage( usage );
                        // The hook runs after the data type usage is set, so subclasses can read
                        // it while adding Oracle-specific properties.
                        setupOracleColumnProperties(relation, col, dtype);
                    }
                } catch( SQLException se ){
                    wrap.throwDBException( relation, se );
                }
            }
        });
        
        // The array is set only after the whole result set has been read. User-defined types are
        // resolved afterwards, so any REF scope query runs only once the column query has
        // finished.
        Column[] colsArr = new Column[cols.size()];
        colsArr = cols.toArray( colsArr );
        relation.setColumns( colsArr );
        if (complexCols.size() > 0) {
            populateComplexColumnTypes(relation, complexCols);
        }
    }
    
    /**
     * Create the DataTypeUsage objects for the supplied columns.
     * 
     * @param relation
     * @param colTypeNames Map of Column to usages strings that
     * reference UDT or "REF UDT".
     * @throws DBException 
     */
    private void populateComplexColumnTypes(final T relation, Map<Column, String> colTypeNames) throws DBException {
        // Turns each parked type string into a DataTypeUsage that refers to the type by ID. For a
        // REF, the prefix is removed and a ref flag is added, plus a ref_scope ID when ALL_REFS
        // names a scope table for the column. A plain user type carries only the data type ID.
        BaseOracleDatabase db = getDatabase();
        for (Map.Entry<Column,String> entry : colTypeNames.entrySet()) {
            Column col = entry.getKey();
            String typeName = entry.getValue();
            boolean isRef = false;
            // Only the exact prefix "REF " with one space is recognised, which matches how
            // fillInColumns joins the modifier and the name.
            if (typeName.startsWith("REF ")) {
                 isRef = true;
                 typeName = typeName.substring("REF ".length());
            }
            
            //resolve schema for user type
            StringBuilder resName = new StringBuilder();
            // Each dotted part is converted with getExternalName and the parts are rejoined with
            // dots, e.g. OWN.ADDR_T becomes the external forms of OWN and ADDR_T. The result is
            // resolved against the relation's schema by createReferenceIDForTypeString.
            for (String token : typeName.split("\\.")) {
                if (resName.length() > 0) {
                    resName.append(".");
                }
                String name = token;
                name = db.getExternalName(name);
                resName.append(name);
            }
            DBObjectID udtID = DataTypeHelper.createReferenceIDForTypeString(
                db, relation.getSchema(), resName.toString());
            //set up the usage
            DataTypeUsage dtu = new DataTypeUsage();
            dtu.setDataTypeID(udtID);
            if (isRef) {
                //this is a REF to a user-defined type
                final Map<String, Object> attrs = new HashMap<String, Object>();
                attrs.put("ref", Boolean.TRUE);
                //get the ID of the scope table (if any), add to attrs
                final QueryWrapper scopeWrap = getDatabase()
                    .newQueryWrapper(relation,
                    "SELECT /*OracleDictionaryQueries.ALL_REF_COLUMN_SCOPE*/\n       SCOPE_TABLE_OWNER\n,      SCOPE_TABLE_NAME\nFROM   SYS.ALL_REFS\nWHERE  OWNER = ?\nAND    TABLE_NAME = ?\nAND    COLUMN_NAME = ?\nAND    SCOPE_TABLE_NAME IS NOT NULL\n",
                    relation.getSchema(), relation, col);
                // At most the first scope row is read. The query already excludes rows without a
                // scope table, so an unscoped REF ends up with only ref set to true.
                scopeWrap.executeQuery(new QueryWrapper.QueryRunnable() {
                    @Override
                    public void processResultSet(ResultSet rset) throws DBException {
                        try {
                            if (rset.next()) {
                                // The scope table is identified by a TABLE name-based ID built
                                // from SCOPE_TABLE_OWNER and SCOPE_TABLE_NAME.
                                NameBasedID id = new NameBasedID("TABLE",
                                    rset.getString(1), rset.getString(2));
                                attrs.put("ref_scope", id);
                            }
                        } catch (SQLException se) {
                            scopeWrap.throwDBException(se);
                        }
                    }
                });
                dtu.setAttributeValues(attrs);
            }
            col.setDataTypeUsage(dtu);
            // dtype is passed as null here, which tells the hook that the column has a
            // user-defined type.
            setupOracleColumnProperties(relation, col, null);
        }
    }
    
    /**
     * Provides an opportunity for subclasses to populate Column item properties based 
     * on the more specific Oracle dictionary query results.
     * 
     * @param relation
     * @param col
     * @param dtype the column's data type, or null for user-defined types
     */
    protected void setupOracleColumnProperties(T relation, Column col, DataType dtype) {
    }
    
    /**
     * Whether the type name is one of the character types whose size
     * is taken from CHAR_LENGTH.
     * 
     * @param typeName
     * @return true for CHAR, NCHAR, VARCHAR2 and NVARCHAR2
     */
    private boolean isCharType(String typeName) {        
        // An exact, case-sensitive match against the dictionary spelling. Any qualified or
        // modified name, such as REF OWN.T, returns false.
        return typeName.equals("CHAR") || typeName.equals("NCHAR")
            || typeName.equals("VARCHAR2") || typeName.equals("NVARCHAR2");
    }
    
    /**
     * Populate the array of Constraint objects for the relation.
     * 
     * @param relation Referenced DB object.
     * @throws DBException If there is an error retrieving the property
     */
    @AbstractDBObjectBuilder.PropertyBuilder( value="constraints", depends="columns" )
    public void fillInConstraints( final T relation ) throws DBException {
        // The NOT NULL filter and setConstraintColumns look Column objects up by name, which is
        // why the annotation makes this depend on columns. Oracle Lite and versions below 112
        // return one row per constraint column, ordered by position. Newer versions return one row
        // per constraint, with the column names folded into one LISTAGG string. useStringAgg
        // records which shape must be parsed.
        String consQuery;
    
        final BaseOracleDatabase db = getDatabase();    
        final boolean useStringAgg;
        Schema schem = relation.getSchema();
            
        if( "Oracle Lite".equals( db.getDatabaseType() ) ) {
            // The Lite query reports every constraint as having a generated name and returns no
            // deferrable data. It builds ref_relation_info as TYPE#NAME, with no object id.
            consQuery = "SELECT /*OracleDictionaryQueries.ALL_CONSTRAINT_OLITE_QUERY*/\n        A.CONSTRAINT_NAME, A.CONSTRAINT_TYPE, A.SEARCH_CONDITION, A.R_OWNER, \n        A.R_CONSTRAINT_NAME, A.DELETE_RULE, A.STATUS, 'GENERATED NAME' GENERATED, \n        NULL INDEX_OWNER, NULL INDEX_NAME, NULL INDEX_OBJECT_ID, \n        ( SELECT 'TABLE#' || AA.TABLE_NAME \n          FROM SYS.ALL_CONSTRAINTS AA \n             , SYS.ALL_TABLES      BB \n          WHERE AA.OWNER = A.R_OWNER  \n          AND   AA.CONSTRAINT_NAME = A.R_CONSTRAINT_NAME \n          AND   AA.OWNER = BB.OWNER  \n          AND   AA.TABLE_NAME = BB.TABLE_NAME \n         UNION\n          SELECT 'VIEW#' || AA.TABLE_NAME \n          FROM SYS.ALL_CONSTRAINTS AA \n             , SYS.ALL_VIEWS       BB \n          WHERE AA.OWNER = A.R_OWNER  \n          AND   AA.CONSTRAINT_NAME = A.R_CONSTRAINT_NAME \n          AND   AA.OWNER = BB.OWNER  \n          AND   AA.TABLE_NAME = BB.VIEW_NAME           ) ref_relation_info,\n        B.COLUMN_NAME, null DEFERRABLE, null DEFERRED \nFROM SYS.ALL_CONSTRAINTS  A,  \n     SYS.ALL_CONS_COLUMNS B  \nWHERE A.OWNER           = ?  \nAND   A.TABLE_NAME      = ?  \nAND   A.OWNER           = B.OWNER  \nAND   A.CONSTRAINT_NAME = B.CONSTRAINT_NAME  \nORDER BY B.POSITION \n";
            useStringAgg = false;
        } else {       
            if( 112 > db.getDatabaseVersion() ) {        
                consQuery = "SELECT /*OracleDictionaryQueries.ALL_CONSTRAINT_ENTERPRISE_QUERY*/\n  A.CONSTRAINT_NAME, A.CONSTRAINT_TYPE, A.SEARCH_CONDITION, A.R_OWNER,  \n  A.R_CONSTRAINT_NAME, A.DELETE_RULE, A.STATUS, A.GENERATED, \n  NVL( A.INDEX_OWNER, A.OWNER ) INDEX_OWNER, A.INDEX_NAME, \n  DECODE( A.INDEX_NAME, NULL, NULL, \n    ( SELECT OBJECT_ID FROM SYS.ALL_OBJECTS AO \n      WHERE AO.OBJECT_TYPE = 'INDEX' \n        AND AO.OBJECT_NAME = A.INDEX_NAME \n        AND AO.OWNER = NVL( A.INDEX_OWNER, A.OWNER ) ) ) INDEX_OBJECT_ID, \n  DECODE( A.R_CONSTRAINT_NAME, NULL, NULL, \n    ( SELECT ( SELECT BB.OBJECT_TYPE || BB.OBJECT_ID \n               FROM SYS.ALL_OBJECTS BB \n               WHERE AA.OWNER = BB.OWNER \n               AND   AA.TABLE_NAME = BB.OBJECT_NAME \n               AND   BB.OBJECT_TYPE IN ('TABLE', 'VIEW') ) \n        || '#' || AA.TABLE_NAME \n      FROM SYS.ALL_CONSTRAINTS AA \n      WHERE AA.OWNER = A.R_OWNER \n        AND AA.CONSTRAINT_TYPE IN ( 'P', 'U' ) \n        AND AA.CONSTRAINT_NAME = A.R_CONSTRAINT_NAME ) ) ref_relation_info, \n  B.COLUMN_NAME, A.DEFERRABLE, A.DEFERRED \nFROM SYS.USER_CONSTRAINTS A, SYS.USER_CONS_COLUMNS B \nWHERE A.OWNER = ? \nAND A.TABLE_NAME = ? \nAND A.CONSTRAINT_TYPE IN ( 'P', 'U', 'R', 'C' ) \nAND A.CONSTRAINT_NAME = B.CONSTRAINT_NAME(+) \nAND A.OWNER = B.OWNER(+) \nORDER BY B.POSITION";
                        
                useStringAgg = false;
            } else if( 1220 > db.getDatabaseVersion() ) {        
                consQuery = "SELECT /*OracleDictionaryQueries.ALL_CONSTRAINT_ENTERPRISE_QUERY*/\n  A.CONSTRAINT_NAME, A.CONSTRAINT_TYPE, A.SEARCH_CONDITION, A.R_OWNER,  \n  A.R_CONSTRAINT_NAME, A.DELETE_RULE, A.STATUS, A.GENERATED, \n  NVL( A.INDEX_OWNER, A.OWNER ) INDEX_OWNER, A.INDEX_NAME, \n  DECODE( A.INDEX_NAME, NULL, NULL, \n    ( SELECT OBJECT_ID FROM SYS.ALL_OBJECTS AO \n      WHERE AO.OBJECT_TYPE = 'INDEX' \n        AND AO.OBJECT_NAME = A.INDEX_NAME \n        AND AO.OWNER = NVL( A.INDEX_OWNER, A.OWNER ) ) ) INDEX_OBJECT_ID, \n  DECODE( A.R_CONSTRAINT_NAME, NULL, NULL, \n    ( SELECT ( SELECT BB.OBJECT_TYPE || BB.OBJECT_ID \n               FROM SYS.ALL_OBJECTS BB \n               WHERE AA.OWNER = BB.OWNER \n               AND   AA.TABLE_NAME = BB.OBJECT_NAME \n               AND   BB.OBJECT_TYPE IN ('TABLE', 'VIEW') ) \n        || '#' || AA.TABLE_NAME \n      FROM SYS.ALL_CONSTRAINTS AA \n      WHERE AA.OWNER = A.R_OWNER \n        AND AA.CONSTRAINT_TYPE IN ( 'P', 'U' ) \n        AND AA.CONSTRAINT_NAME = A.R_CONSTRAINT_NAME ) ) ref_relation_info, \n  ( SELECT LISTAGG( REPLACE( B.COLUMN_NAME, ';', ';;' ), ';' ) \n               WITHIN GROUP (ORDER BY B.POSITION) \n      FROM SYS.USER_CONS_COLUMNS B \n      WHERE A.CONSTRAINT_NAME = B.CONSTRAINT_NAME \n        AND A.OWNER = B.OWNER ) concatcols, \n  A.DEFERRABLE, A.DEFERRED \nFROM SYS.USER_CONSTRAINTS A \nWHERE A.OWNER = ? \nAND A.TABLE_NAME = ? \nAND A.CONSTRAINT_TYPE IN ( 'P', 'U', 'R', 'C' ) \n";
        
                
                useStringAgg = true;
            } else {
                // From 1220 on, the aggregated list leaves out any column named SYS_HASHVAL;
                // otherwise the query matches the previous one.
                consQuery = "SELECT /*OracleDictionaryQueries.ALL_CONSTRAINT_ENTERPRISE_QUERY*/ \n  A.CONSTRAINT_NAME, A.CONSTRAINT_TYPE, A.SEARCH_CONDITION, A.R_OWNER,  \n  A.R_CONSTRAINT_NAME, A.DELETE_RULE, A.STATUS, A.GENERATED, \n  NVL( A.INDEX_OWNER, A.OWNER ) INDEX_OWNER, A.INDEX_NAME, \n  DECODE( A.INDEX_NAME, NULL, NULL, \n    ( SELECT OBJECT_ID FROM SYS.ALL_OBJECTS AO \n      WHERE AO.OBJECT_TYPE = 'INDEX' \n        AND AO.OBJECT_NAME = A.INDEX_NAME \n        AND AO.OWNER = NVL( A.INDEX_OWNER, A.OWNER ) ) ) INDEX_OBJECT_ID, \n  DECODE( A.R_CONSTRAINT_NAME, NULL, NULL, \n    ( SELECT ( SELECT BB.OBJECT_TYPE || BB.OBJECT_ID \n               FROM SYS.ALL_OBJECTS BB \n               WHERE AA.OWNER = BB.OWNER \n               AND   AA.TABLE_NAME = BB.OBJECT_NAME \n               AND   BB.OBJECT_TYPE IN ('TABLE', 'VIEW') ) \n        || '#' || AA.TABLE_NAME \n      FROM SYS.ALL_CONSTRAINTS AA \n      WHERE AA.OWNER = A.R_OWNER \n        AND AA.CONSTRAINT_TYPE IN ( 'P', 'U' ) \n        AND AA.CONSTRAINT_NAME = A.R_CONSTRAINT_NAME ) ) ref_relation_info, \n  ( SELECT LISTAGG( REPLACE( B.COLUMN_NAME, ';', ';;' ), ';' ) \n               WITHIN GROUP (ORDER BY B.POSITION) \n      FROM SYS.USER_CONS_COLUMNS B \n      WHERE A.CONSTRAINT_NAME = B.CONSTRAINT_NAME \n        AND A.OWNER = B.OWNER and B.COLUMN_NAME != 'SYS_HASHVAL' ) concatcols, \n  A.DEFERRABLE, A.DEFERRED \nFROM SYS.USER_CONSTRAINTS A \nWHERE A.OWNER = ? \nAND A.TABLE_NAME = ? \nAND A.CONSTRAINT_TYPE IN ( 'P', 'U', 'R', 'C' ) \n";
            
                
                useStringAgg = true;
            }
        
            // USER_ dictionary views list only the connected user's objects, so for any other
            // schema the view names are rewritten to their ALL_ forms. The case-insensitive
            // replacement keeps the SYS. prefix, e.g. SYS.USER_CONS_COLUMNS becomes
            // SYS.ALL_CONS_COLUMNS, while the OWNER filter stays bound to the relation's schema.
            if( !DBUtil.areNamesAndTypesEqual( db.getDefaultSchema(), schem ) ) {
                final Pattern usrConstraintsPattern = Pattern.compile( "USER_CONSTRAINTS", Pattern.CASE_INSENSITIVE );
                final Matcher usrConstraintsMatcher = usrConstraintsPattern.matcher( consQuery );
                consQuery = usrConstraintsMatcher.replaceAll( "ALL_CONSTRAINTS" );
            
                final Pattern usrConsColumnsPattern = Pattern.compile( "USER_CONS_COLUMNS", Pattern.CASE_INSENSITIVE );
                final Matcher usrConsColumnsMatcher = usrConsColumnsPattern.matcher( consQuery );
                consQuery = usrConsColumnsMatcher.replaceAll( "ALL_CONS_COLUMNS" );
            }
        }
    
        // Records are keyed by constraint name, so the repeated rows of one constraint (one per
        // column in the per-row shape) feed the same record. Because this is a HashMap, the final
        // constraint order does not follow the query order.
        final Map<String,ConstraintData> conDataByName = new HashMap<String,ConstraintData>();
        final QueryWrapper wrap = getDatabase().newQueryWrapper( relation, consQuery, schem, relation );
        wrap.executeQuery( new QueryWrapper.QueryRunnable() {
            @Override
            public void processResultSet( ResultSet rset ) throws DBException {
                try {
                    while( rset.next() ) {
                        //Retrieve constraint information one constraint at a time.
                        //The first resultset row for a constraint should
                        //establish enough information to create the constraint object. If it is a
                        //reference to a table that is not visible, a flag will be set to 
                        //indicate that there should not be a constraint object instantiated.
                        String constraintName = rset.getString( "CONSTRAINT_NAME" );
                        // Type, condition, reference, index, status and deferrable data come only
                        // from the first row seen for a name. Later rows for that constraint
                        // contribute only column names.
                        ConstraintData conData = conDataByName.get( constraintName );
                        if( null == conData ) { // Create the Constraint data structure, but don't construct a 
                                                // constraint here b/c there may be information in a subsequent 
                                                // row of the resultset; the Constraint shall be created when 
                                                // the function completes.
                            conData = new ConstraintData( constraintName, rset );
                            conDataByName.put( constraintName, conData );
                        }
                    
                        // A foreign key whose referenced relation could not be resolved is flagged
                        // so that no constraint is built for it. The test uses fields set from the
                        // first row, so it gives the same answer on every row.
                        if( conData.isInvisibleFK() ) {
                            conData.m_ignore = true;
                        }
                    
                        if( useStringAgg ) {
                            //the columns come as one ';'-separated list, with any ';'
                            //inside a column name doubled
                            String concatCols = rset.getString( "concatcols" );
                            
                            // A null or empty aggregate means the constraint has no listed
                            // columns. The record is still kept, for example for a check
                            // constraint.
                            if( !rset.wasNull() && ModelUtil.hasLength( concatCols ) ) {
                                // In the escaped list a single ';' separates names and ';;' stands
                                // for a literal ';'. A ';' only marks a separator as pending, and
                                // the next character decides what it was: another ';' is appended
                                // as text, while anything else first closes the current name. For
                                // example, A;;B;C yields A;B and then C.
                                StringBuilder colName = new StringBuilder();
                                boolean addChar=true;
                                boolean waitForSecondChar=false;
                                
                                for( int i = 0; i < concatCols.length(); i++ ) {
                                    char nextChar = concatCols.charAt(i);                                                                      
                                    
                                    if( nextChar == ';' ) {
                                        if( waitForSecondChar ) {
                                            addChar=true;
                                            waitForSecondChar=false;
                                        } else {                                                                  
                                            waitForSecondChar=true;
                                            addChar=false;
                                        }
                                    } else if( waitForSecondChar ) { 
                                        addChar=true;
                                        waitForSecondChar=false;                                                                  
                                        
                                        conData.addColumn( colName.toString() );
                                        colName = new StringBuilder();
                                    }
                                    
                                    if( addChar ) {
                                        colName.append( nextChar );
                                    }
                                }
                                // The last name has no separator after it, so it is added once the
                                // loop ends.
                                conData.addColumn( colName.toString() );
                            }
                        } else {         
                            String colName = rset.getString( "COLUMN_NAME" );
                            
                            // With the outer join in the enterprise query, a constraint with no
                            // column rows still yields one row with a null COLUMN_NAME. That row
                            // creates the record but adds no column.
                            if( !rset.wasNull() ) {
                                //only bother adding this column if one was defined for the 
                                //constraint
                                conData.addColumn( colName );
                            }
                        }
                    }
                } catch( SQLException se ){
                    wrap.throwDBException( relation, se );
                }
            }
        });

        // Records flagged m_ignore are skipped, whether for an invisible FK, a SYS_NC column or a
        // compound column name. Records for which createConstraint returns null are left out too:
        // unknown types, null check conditions and filtered NOT NULL checks.
        List<Constraint> cons = new ArrayList<Constraint>(conDataByName.size());
        for (ConstraintData conData : conDataByName.values()) {
            if (!conData.m_ignore) {
                Constraint con = conData.createConstraint(relation);
                if (con != null) {
                    cons.add(con);
                }
            }
        }
        // Replaces the relation's constraints as a whole, so a relation with no constraints
        // receives an empty array.
        relation.setConstraints( cons.toArray(new Constraint[cons.size()]) );
    }

    /**
     * Translate delete rule
     *
     * @param rule Delete rule string.
     * @return Delete rule enum.
     */
    private static FKConstraint.ReferentialAction translateDeleteAction( String rule ) {        
        // Anything other than CASCADE or SET NULL maps to NO_ACTION, including null and the
        // dictionary's NO ACTION.
        FKConstraint.ReferentialAction rA = FKConstraint.ReferentialAction.NO_ACTION;
        if( "CASCADE".equals( rule ) ) {
            rA = FKConstraint.ReferentialAction.CASCADE;
        } else if( "SET NULL".equals( rule ) ) {
            rA = FKConstraint.ReferentialAction.SET_NULL;
        }
        
        return rA;
    }
    
    /**
     * Get query to retrieve a list of columns.
     * @param db database
     * @return get column query
     */
    private static String getColumnQuery(final BaseOracleDatabase db) {
        // Oracle Lite is tested before the version number. Versions are then matched as exactly 0,
        // 81 or 82, then as above 82 and below 110, 110 up to 119, and 120 or above. Each text
        // binds the owner first and the table name second.
        String query = null;

        if ("Oracle Lite".equals(db.getDatabaseType())) {
            query = "SELECT /*OracleDictionaryQueries.ALL_COLUMN_OLITE_QUERY*/\n       C.COLUMN_NAME, DATA_TYPE, null, \n       DATA_LENGTH, DATA_PRECISION, DATA_SCALE, NULLABLE, \n       DEFAULT_LENGTH, DATA_LENGTH, DATA_DEFAULT, COMMENTS, null \n       , null, null, null, null \nFROM SYS.ALL_TAB_COLUMNS C, SYS.ALL_COL_COMMENTS CMT \nWHERE C.OWNER = ? \nAND   C.TABLE_NAME = ? \nAND   C.OWNER = CMT.OWNER(+) \nAND   C.TABLE_NAME = CMT.TABLE_NAME(+) \nAND   C.COLUMN_NAME = CMT.COLUMN_NAME(+) \nORDER BY COLUMN_ID \n";
        } else {
            int version = db.getDatabaseVersion();
            if (version == 0) {//oracle 7
                query = "SELECT /*OracleDictionaryQueries.ALL_COLUMN_ORACLE7_QUERY*/\n       C.COLUMN_NAME, DATA_TYPE, null,        DATA_LENGTH, DATA_PRECISION, DATA_SCALE, NULLABLE,        DEFAULT_LENGTH, DATA_LENGTH, DATA_DEFAULT, COMMENTS, null        , null, null, null, null \nFROM SYS.ALL_TAB_COLUMNS C, SYS.ALL_COL_COMMENTS CMT \nWHERE C.OWNER = ? \nAND   C.TABLE_NAME = ? \nAND   C.OWNER = CMT.OWNER \nAND   C.TABLE_NAME = CMT.TABLE_NAME \nAND   C.COLUMN_NAME = CMT.COLUMN_NAME \nORDER BY COLUMN_ID \n";
            } else if (version == 81) {//oracle 8
                query = "SELECT /*OracleDictionaryQueries.ALL_COLUMN_ORACLE8_QUERY*/\n       C.COLUMN_NAME, DATA_TYPE, DATA_TYPE_OWNER, \n       DATA_LENGTH, DATA_PRECISION, DATA_SCALE, NULLABLE, \n       DEFAULT_LENGTH, DATA_LENGTH, DATA_DEFAULT, COMMENTS, null \n       , null, null, null, null \nFROM SYS.ALL_TAB_COLUMNS C, SYS.ALL_COL_COMMENTS CMT \nWHERE C.OWNER = ? \nAND   C.TABLE_NAME = ? \nAND   C.OWNER = CMT.OWNER \nAND   C.TABLE_NAME = CMT.TABLE_NAME \nAND   C.COLUMN_NAME = CMT.COLUMN_NAME \nORDER BY COLUMN_ID \n";
            } else if (version == 82) {//oracle 8i
                query = "SELECT /*OracleDictionaryQueries.ALL_COLUMN_ORACLE8i_QUERY*/\n       C.COLUMN_NAME, DATA_TYPE, DATA_TYPE_OWNER, \n       DATA_LENGTH, DATA_PRECISION, DATA_SCALE, NULLABLE, \n       DEFAULT_LENGTH, CHAR_COL_DECL_LENGTH, DATA_DEFAULT, COMMENTS, null \n       , null, null, null, null \nFROM SYS.ALL_TAB_COLUMNS C, SYS.ALL_COL_COMMENTS CMT \nWHERE C.OWNER = ? AND C.TABLE_NAME = ? \nAND   C.OWNER = CMT.OWNER \nAND   C.TABLE_NAME = CMT.TABLE_NAME \nAND   C.COLUMN_NAME = CMT.COLUMN_NAME \nORDER BY COLUMN_ID \n";
            } else if ((version > 82) && (version < 110)) {//versions between 9i and 10g
                // From this query on, columns come from ALL_TAB_COLS with hidden columns filtered
                // out, and the character length and its BYTE or CHAR unit are selected.
                query = "SELECT /*OracleDictionaryQueries.ALL_COLUMN_ORACLE9i_QUERY*/\n       C.COLUMN_NAME, C.DATA_TYPE, C.DATA_TYPE_OWNER, \n       C.DATA_LENGTH, C.DATA_PRECISION, C.DATA_SCALE, C.NULLABLE, \n       C.DEFAULT_LENGTH, C.CHAR_LENGTH, C.DATA_DEFAULT, CMT.COMMENTS \n    , decode(C.CHAR_USED, 'B', 'BYTE', 'C', 'CHAR', null) \n    , C.DATA_TYPE_MOD, null, null, null \nFROM SYS.ALL_TAB_COLS C, SYS.ALL_COL_COMMENTS CMT \nWHERE C.OWNER = ? AND C.TABLE_NAME = ? \nAND   C.OWNER = CMT.OWNER \nAND   C.TABLE_NAME = CMT.TABLE_NAME \nAND   C.COLUMN_NAME = CMT.COLUMN_NAME \nAND   C.HIDDEN_COLUMN = 'NO' \nORDER BY C.COLUMN_ID\n";
            } else if ((version >= 110) && (version < 120)) {// 11gr1 and 11gr2
                query = "SELECT /*OracleDictionaryQueries.ALL_COLUMN_ORACLE11g_QUERY*/\n       C.COLUMN_NAME, C.DATA_TYPE, C.DATA_TYPE_OWNER, \n       C.DATA_LENGTH, C.DATA_PRECISION, C.DATA_SCALE, C.NULLABLE, \n       C.DEFAULT_LENGTH, C.CHAR_LENGTH, C.DATA_DEFAULT, \n    ( SELECT CMT.COMMENTS FROM SYS.ALL_COL_COMMENTS CMT \n      WHERE C.OWNER = CMT.OWNER \n        AND C.TABLE_NAME = CMT.TABLE_NAME \n        AND C.COLUMN_NAME = CMT.COLUMN_NAME) COMMENTS \n    , decode(C.CHAR_USED, 'B', 'BYTE', 'C', 'CHAR', null) \n    , C.DATA_TYPE_MOD, C.VIRTUAL_COLUMN, null, null \nFROM SYS.ALL_TAB_COLS C \nWHERE C.OWNER = ? AND C.TABLE_NAME = ? \nAND   C.HIDDEN_COLUMN = 'NO' \nORDER BY C.COLUMN_ID\n";
            } else if (version >= 120) {//12c and higher
                // Only this query fills IDENTITY_COLUMN and DEFAULT_ON_NULL. It left-joins the
                // comments, so a column is returned even without a comment row.
                query = "SELECT /*OracleDictionaryQueries.ALL_COLUMN_ORACLE12c_QUERY*/\n       C.COLUMN_NAME, C.DATA_TYPE, C.DATA_TYPE_OWNER,\n       C.DATA_LENGTH, C.DATA_PRECISION, C.DATA_SCALE, C.NULLABLE,\n       C.DEFAULT_LENGTH, C.CHAR_LENGTH, C.DATA_DEFAULT,\n       CMT.COMMENTS\n    , decode(C.CHAR_USED, 'B', 'BYTE', 'C', 'CHAR', null)\n    , C.DATA_TYPE_MOD, C.VIRTUAL_COLUMN, C.IDENTITY_COLUMN, C.DEFAULT_ON_NULL\nFROM\n    sys.all_tab_cols c\n    LEFT JOIN SYS.ALL_COL_COMMENTS cmt ON c.owner = cmt.owner\n                                AND c.table_name = cmt.table_name\n                                    AND c.column_name = cmt.column_name\nWHERE C.OWNER = :1  \nAND C.TABLE_NAME = :2  \nAND C.HIDDEN_COLUMN = 'NO'\nORDER BY C.COLUMN_ID\n";
            }
        }

        return query;
    }

    /**
     * Oracle databases vary on the representation of "NOT NULL" 
     * depending on the version of the database.
     * @return get "not null" text format
     */
    private static String getNotNullText(BaseOracleDatabase db) {
        String nullText = null;

        // Lite and versions up to 81 produce unquoted conditions such as EMP_ID IS NOT NULL, while
        // later versions quote the name, giving "EMP_ID" IS NOT NULL. The returned text is a
        // MessageFormat pattern whose {0} is replaced by the column name.
        if ("Oracle Lite".equals(db.getDatabaseType()) || db.getDatabaseVersion() <= 81) {
            //the Oracle 7 style syntax is also used for Oracle Lite databases
            nullText = ORACLE7_NOT_NULL_COND;
        } else {//for oracle 8i databases and later, the "column_name" is quoted
            nullText = ORACLE8i_NOT_NULL_COND;
        }
        return nullText;
    }

    /**
     * Support class to define basic constraint data
     */
    private class ConstraintData {

        /**
         * Constraint name, used both as the map key in fillInConstraints and as the name of the
         * built object.
         */
        private String m_cName;
        /**
         * First character of CONSTRAINT_TYPE, matched against the P, R, U and C constants. It is 0
         * for anything else, and a 0 type builds no constraint.
         */
        private char m_cType;
        /**
         * SEARCH_CONDITION, set only for check constraints.
         */
        private String m_cond;
        /**
         * The referenced owner, relation name and relation type must all be non-null for the
         * foreign key to count as visible.
         */
        private String m_rSchemaName;
        private String m_rConstraintName;
        private String m_rRelationType;
        private String m_rRelationName;
        /**
         * Object id of the referenced relation, parsed from ref_relation_info. It stays null when
         * that text holds no digits or the digits fail to parse.
         */
        private Object m_rRelationObjectID;
        private FKConstraint.ReferentialAction m_dRule;
        /**
         * True only when STATUS is exactly ENABLED.
         */
        private boolean m_status;
        /**
         * True when GENERATED reads GENERATED NAME. Only such check constraints are candidates for
         * the NOT NULL filter.
         */
        private boolean m_generated;
        /**
         * Null for constraints that are not deferrable.
         */
        private Constraint.DeferrableState m_deferredState;
        /**
         * Column names in the order added: POSITION order in the per-row query, and the order of
         * the aggregated string in the LISTAGG queries.
         */
        private List<String> m_cols = new ArrayList<String>();
        /**
         * Set by fillInConstraints for an invisible FK and by addColumn for unusable column names;
         * a flagged record builds no constraint.
         */
        private boolean m_ignore = false;
        private String m_indexOwner;
        private String m_indexName;
        /**
         * Object id of the backing index, null when the constraint has no index.
         */
        private BigDecimal m_indexObjectID;
        
        /**
         * Constructor to encapsulate constraint data.
         * @param conString constraint name
         * @param rset constraint definition query results, positioned at current row
         */
        ConstraintData(String conString, ResultSet rset) throws SQLException {
            // Reads only the current row. Anything other than column names must be the same on
            // every row of a constraint, because later rows are not consulted for these fields.
            m_cName = conString;

            String cType = rset.getString( "CONSTRAINT_TYPE" );
            // A null or empty type becomes 0, and a type outside the four constants is reset to 0
            // by the default case.
            m_cType = ModelUtil.hasLength( cType ) ? cType.charAt(0) : 0;

            switch( m_cType ) {    
                case CHECK_TYPE: {
                    m_cond = rset.getString( "SEARCH_CONDITION" );                   
                    break;
                }
                case FK_TYPE: {                 
                    m_rSchemaName = rset.getString( "R_OWNER" );
                    m_rConstraintName = rset.getString( "R_CONSTRAINT_NAME" );
                    // The enterprise queries produce OBJECT_TYPE, OBJECT_ID, '#', TABLE_NAME, so
                    // TABLE12345#EMP yields type TABLE, id 12345 and name EMP. The Lite query
                    // produces TABLE#EMP, so the id part is empty and stays null. A null value
                    // leaves the whole reference unresolved.
                    String refRelInfo = rset.getString( "ref_relation_info" );
                    if( null != refRelInfo ) {                       
                        String refInfo = "";                        
                        
                        if( refRelInfo.startsWith( "TABLE" ) ) {
                            m_rRelationType = "TABLE";
                            refInfo = refRelInfo.substring( "TABLE".length() );
                        } else if( refRelInfo.startsWith( "VIEW" ) ) {
                            m_rRelationType = "VIEW";
                            refInfo = refRelInfo.substring( "VIEW".length() );
                        }
                        
                        // If the text starts with neither TABLE nor VIEW, refInfo stays empty and
                        // no '#' is found. The details are then logged, and name and type stay
                        // null, which makes the FK invisible.
                        int split = refInfo.indexOf('#');
                            
                        if( -1 == split ) {
                            getLogger().severe( "Invalid ref details: " + refRelInfo );
                        } else {
                            String objectIDStr = refInfo.substring( 0, split ); 
                            
                            if( objectIDStr.length() > 0 ) {
                                try {
                                    long value = Long.parseLong( objectIDStr );
                                    m_rRelationObjectID = BigDecimal.valueOf( value );
                                } catch( NumberFormatException nfe ) {
                                    String log = nfe.getMessage();
                                    getLogger().severe( log );
                                }
                            }
                            m_rRelationName = refInfo.substring( split+1 );                               
                        }
                    }
                    
                    String dRule = rset.getString( "DELETE_RULE" );                    
                    m_dRule = translateDeleteAction( dRule );
                    break;
                } case UNIQUE_TYPE:
                case PK_TYPE: {
                    m_indexOwner = rset.getString( "INDEX_OWNER" );
                    m_indexName = rset.getString( "INDEX_NAME" );
                    // The query yields a null INDEX_OBJECT_ID when INDEX_NAME is null, and the
                    // Lite query always does. wasNull then leaves the index object id unset.
                    BigDecimal bd = rset.getBigDecimal( "INDEX_OBJECT_ID" );
                    m_indexObjectID = !rset.wasNull() ? bd: null;
                    
                    break;
                } default: {
                    m_cType = 0;
                }
            }
            // Status, name origin and deferrable state are read for every constraint, including
            // types reset to 0.
            String status = rset.getString( "STATUS" );
            m_status = "ENABLED".equals( status );
                    
            String generatedStr = rset.getString( "GENERATED" );
            m_generated = "GENERATED NAME".equals( generatedStr );
                
            String deferrable = rset.getString( "DEFERRABLE" );
            String deferred = rset.getString( "DEFERRED" );          
                
            // The Lite query returns a null DEFERRABLE, which gives no deferrable state. A
            // deferrable constraint is initially deferred only when DEFERRED reads DEFERRED;
            // otherwise it is initially immediate.
            if( null == deferrable || deferrable.equals( "NOT DEFERRABLE" ) ) {
                m_deferredState = null;
            } else {
                if( deferred.equals( "DEFERRED" ) ) {                    
                    m_deferredState = Constraint.DeferrableState.DEFER_INIT_DEFERRED;
                } else {                    
                    m_deferredState = Constraint.DeferrableState.DEFER_INIT_IMMEDIATE;
                }
            }
        }
        
        /**
         * Identify constraint type (foreign key) and whether the
         * reference is presently visible in this db connection
         * or not.
         * 
         * @return "Invisible FK" status.
         */
        private boolean isInvisibleFK() {
            // Only foreign keys can be invisible, so every other type returns false.
            return m_cType == FK_TYPE && !isVisibleFK();
        }
        
        /**
         * Identify whether the definition for the references in
         * a foreign key constraint are resolved or not.
         * 
         * @return "Visible FK" status.
         */
        private boolean isVisibleFK() {
            return m_rSchemaName != null
                && m_rRelationName != null
                && m_rRelationType != null;
        }

        /**
         * Identify the tracking information for the columns
         * in the constraint.
         * 
         * @param column Column name
         */
        private void addColumn( String column ) {
            // Null or empty names are skipped without effect. A name starting with SYS_NC, or a
            // compound name (checked with the database's identifier quote string, and logged),
            // marks the whole constraint to be ignored and is not added.
            if( ModelUtil.hasLength( column ) ) {
                //ignore constraint defined with a physical column (SYS_NCnnnnnn)
                if( column.startsWith( "SYS_NC" ) ) {
                    m_ignore = true;
                } else if( DBUtil.isCompoundName( column, getDatabase().getIdentifierQuoteString() ) ) {
                    //log warning for use of a compound column name and ignore
                    getLogger().warning( "Constraint " + m_cName + " ignored; compound column name " + column + " not supported." );
                    m_ignore = true;
                } else {        
                    m_cols.add( column );
                }
            }
        }
        
        /**
         * Create an Oracle specific Constraint object.
         * 
         * @param relation
         * @return Constraint object. 
         * @throws DBException 
         */
        private Constraint createConstraint(T relation) throws DBException {    
            // Dispatches on the type code, and type 0 yields null. Every constraint built here
            // gets a name-based ID under the relation's ID, plus the enabled flag and deferrable
            // state taken from its first row.
            Constraint con = null;
        
            switch( m_cType ) {
                case CHECK_TYPE:
                    con = createCheckConstraint(relation);
                    break;
                case PK_TYPE:
                case UNIQUE_TYPE:
                    con = createUniqueConstraint(relation);
                    break;
                case FK_TYPE:
                    con = createFK(relation);
                    break;
                default:
                    break;
            }
    
            if( null != con ) {
                con.setID(new NameBasedID(con, relation.getID()));                    
                con.setEnabled( m_status );
                con.setDeferrableState( m_deferredState );
            }
            return con;
        }
        
        /**
         * Create an Oracle specific Check Constraint object.
         * 
         * @return CheckConstraint data object.
         */        
        private CheckConstraint createCheckConstraint(T relation) {
            // A null condition builds nothing. The condition is trimmed before it is compared and
            // stored. The filter needs an exact text match with the version's NOT NULL pattern.
            // For example, on a version above 81, generated check "EMP_ID" IS NOT NULL on a NOT
            // NULL column EMP_ID returns null, while EMP_ID IS NOT NULL without quotes is kept as
            // a check constraint.
            CheckConstraint cc = null;
            if (m_cond != null) {
                m_cond = m_cond.trim();
                //Remove the NOT NULL constraint
                //NOTE: This could potentially remove a user-specified not null
                //check clause - but it is not likely that someone would do this.
                //There could be more complex situations, such as case-agnostic
                //not null constraints, but we'll look for the simplest case.
                if (m_generated && m_cols.size() == 1) {
                    String colName = m_cols.get(0);
                    Column col = relation.getColumn(colName);
                    if (col != null && col.isNotNull()) {
                        String notNull = getNotNullText(getDatabase());
                        if (MessageFormat.format(notNull, new Object[]{colName}).equals(m_cond)) {
                            return null;
                        }
                    }
                }
                // Check constraints get no column list; only the relation and the trimmed
                // condition are set.
                cc = newObject(CheckConstraint.class, m_cName);
                cc.setRelation(relation);
                cc.setCheckCondition( m_cond );
            }
            return cc;
        }
    
        /**
         * Set constraint columns
         * 
         * @param con 
         */
        private void setConstraintColumns( ColumnConstraint con, T relation ) {            
            // Without a relation ID, live Column objects are looked up by name and names with no
            // match are dropped. For example, A, B, C with B missing fills [A, C, null], reaches
            // evalIdx 2, and shrinks to [A, C]. With an ID, one COLUMN name-based ID is built per
            // name under it, without checking that the column exists.
            DBObjectID id = relation.getID();
            if (id == null) {
                String[] colNames = m_cols.toArray(new String[m_cols.size()]);
    
                int evalIdx = 0;
                Column[] columns = new Column[colNames.length];
                for (int ii=0; ii < colNames.length; ii++) {
                    Column col = relation.getColumn(colNames[ii]);
                    if (col != null) {
                        columns[evalIdx++] = col;
                    }
                }

                if (evalIdx < columns.length) {
                    //shrink array for non-null columns
                    Column[] temp = columns;
                    columns = new Column[evalIdx];
                    System.arraycopy(temp, 0, columns, 0, evalIdx);
                }
                con.setColumns(columns);
            } else {
                DBObjectID[] colIDs = new DBObjectID[m_cols.size()];
                for (int ii = 0; ii < colIDs.length; ii++) {
                    colIDs[ii] = new NameBasedID("COLUMN", m_cols.get(ii), id);    
                }
                con.setColumnIDs(colIDs);
            } 
        }
    
        /**
         * Create an Oracle specific Unique or Primary Key constraint object.
         * 
         * @param relation
         * @return UniqueConstraint data object.
         * @throws DBException 
         */
        private UniqueConstraint createUniqueConstraint( T relation ) throws DBException {
            // P builds a PKConstraint and U a plain UniqueConstraint. Both then get the same
            // column and index handling.
            Class<? extends UniqueConstraint> type = (m_cType == PK_TYPE)
                ? PKConstraint.class : UniqueConstraint.class;
            UniqueConstraint uc = newObject(type, m_cName);
            uc.setRelation(relation);
            setConstraintColumns(uc, relation);

            // The index schema falls back to the relation's schema when INDEX_OWNER is empty or
            // getSchema finds nothing for it. The index ID carries m_indexObjectID, which may be
            // null.
            if (m_indexName != null) {
                BaseOracleDatabase db = getDatabase();
                Schema indexSchem = null;
                if (ModelUtil.hasLength(m_indexOwner)) {
                    indexSchem = db.getSchema(m_indexOwner);
                }
                if (indexSchem == null) {//index schema can be null
                    indexSchem = relation.getSchema();
                }                
                DBObjectID idxID = db.createID(null, indexSchem, 
                    m_indexName, "INDEX", m_indexObjectID);
                uc.setIndexID(idxID);
            }
            return uc;
        }
    
        /**
         * Create an Oracle specific Foreign Key constraint object.
         * 
         * @param relation
         * @return FKConstraint object.
         * @throws DBException 
         */
        private FKConstraint createFK(T relation) throws DBException {
            // The delete rule is always set. The reference is a CONSTRAINT name-based ID for the
            // referenced key, parented by an ID for the referenced table or view built from the
            // owner schema, name, type and object id. It is set only when owner, name and type are
            // all known.
            FKConstraint fk = newObject(FKConstraint.class, m_cName);
            fk.setRelation(relation);
            setConstraintColumns(fk, relation);
            fk.setOnDeleteAction(m_dRule);
        
            if (isVisibleFK()) { 
                Schema schem = getSchema(m_rSchemaName);
                BaseOracleDatabase db = getDatabase();
                DBObjectID relID = db.createID(null, schem, m_rRelationName, m_rRelationType, m_rRelationObjectID);
                DBObjectID ref = new NameBasedID("CONSTRAINT", 
                    m_rConstraintName, relID);
                fk.setReferenceID(ref);
            }
            return fk;
        }
    }
    
    
    /**
     * Builder attached in fillInColumns to the IdentityColumnProperties of identity columns. It
     * fills the generated property from the identity column's generation type in the dictionary.
     */
    public class IdentityColumnPropertiesBuilder extends OracleIncrementerBuilder<IdentityColumnProperties> {
        /**
         * Supported construction.
         * @param db
         */
        IdentityColumnPropertiesBuilder(BaseOracleDatabase db) {
            super(db, "IdentityColumnProperties");

        }

        @Override
        public IdentityColumnProperties createObject(String name, Schema schema, DBObjectID id) {
            return null;
        }
        
        @AbstractDBObjectBuilder.PropertyBuilder("generated")
        public void fillInGenerated(final IdentityColumnProperties props) throws DBException {
            // The properties must belong to a Column that has a Relation. Without one, the owner,
            // table and column binds cannot be formed, so a DBException is thrown.
            Column item = (Column) props.getParent();
            Relation relation = (item == null) ? null : item.getRelation();

            if( relation == null ) {
                throw new DBException( props, "IdentityColumnProperties instance has no parent Relation" );
            }

            final QueryWrapper wrap = getDatabase().newQueryWrapper(relation, 
                "SELECT /*OracleDictionaryQueries.ALL_IDENTITY_COLUMN_PROPERTIES_QUERY*/ \n       GENERATION_TYPE FROM SYS.ALL_TAB_IDENTITY_COLS \nWHERE  OWNER = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?",
                relation.getSchema(), relation, item);
            wrap.executeQuery( new QueryWrapper.QueryRunnable() {
                @Override
                public void processResultSet( ResultSet rset) throws DBException {
                    try {
                        // With no row, generated is left untouched. Spaces in the dictionary text
                        // are replaced by underscores and the result is looked up by enum constant
                        // name. An unmatched or null value is logged as a warning and generated is
                        // set to null.
                        if( rset.next() ) {
                            String strGenerated = rset.getString(1);
                            IdentityColumnProperties.GeneratedType generated = null;
                            try {
                                generated = IdentityColumnProperties.GeneratedType.valueOf( strGenerated.replaceAll(" ", "_"));
                            } catch( Exception e ) {
                                DBLog.getLogger(this).warning( e.getMessage());
                            }
                            props.setGenerated(generated );
                        }
                    } catch( SQLException e ) {
                        wrap.throwDBException( e );
                    }
                }

            });
        }
    }

}
