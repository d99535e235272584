package oracle.javatools.db.sqlite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.ChildDBObject;
import oracle.javatools.db.Column;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.Constraint.DeferrableState;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.FKConstraint.ReferentialAction;
import oracle.javatools.db.Index;
import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Table;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.jdbc.JdbcTableBuilder;
import oracle.javatools.db.token.Token;
import oracle.javatools.db.token.TokenPattern;
import oracle.javatools.db.token.TokenPattern.PatternResult;

public class SQLiteTableBuilder extends JdbcTableBuilder<Table>
{
    /**
     * Marker at the start of a block comment right after the opening parenthesis of CREATE TABLE;
     * its length, 11 characters, is cut off when reading the comment.
     */
    private static final String COMMENT_HEADER = "/*COMMENT=\n";

    private final SQLiteBuilderHelper   m_helper;

    /**
     * Only named table-level constraints are found; each pattern starts at the comma before
     * CONSTRAINT, so a constraint written first in the list is not matched.
     */
    private final TokenPattern  m_pkUkSearch = new TokenPattern(
        ", CONSTRAINT <name ?> <type {PRIMARY KEY | UNIQUE}>"
    );
    private final TokenPattern  m_fkSearch = new TokenPattern(
        ", CONSTRAINT <name ?> FOREIGN KEY (...)" +
        " REFERENCES <refTable ?.> [<refCols (...)>]"
    );
    private final TokenPattern  m_fkDelSearch = new TokenPattern(
        "ON DELETE <action {SET NULL|SET DEFAULT|CASCADE|RESTRICT|NO ACTION}>"
    );
    private final TokenPattern  m_fkDefSearch = new TokenPattern(
        "<not [NOT]> DEFERRABLE [INITIALLY <initially {IMMEDIATE|DEFERRED}>]"
    );
    private final TokenPattern  m_ccSearch = new TokenPattern(
        ", CONSTRAINT <name ?> CHECK <cond (...)>"
    );
    /**
     * Splits one column definition into its name and an optional DEFAULT value, which is either a
     * parenthesised expression or a single token.
     */
    private final TokenPattern  m_colDefSearch = new TokenPattern(
        "<name ?> {^DEFAULT}... {DEFAULT <defVal {(...)|?}>}"
    );

    public SQLiteTableBuilder(JdbcDatabase database, String catalog)
    {
        super(database,catalog);
        m_helper = new SQLiteBuilderHelper(database);
    }   // end constructor

    @Override
    protected Map<String,Object> createDataTypeAttributes(Table tab_, Column col_,
        DataType type_, Long length_, Long precision_, String units_)
    {
        // The attributes are those written in the declared type, e.g. the size of VARCHAR(20).
        return m_helper.getDeclaredTypeAttributes(tab_.getSchema(),tab_.getName(),col_.getName());
    }   // end createDataTypeAttributes

    @Override
    protected void buildPK(Table tab_) throws DBException
    {
        buildPKUKs(tab_,true);
    }   // end buildPK

    @Override
    protected void buildUKs(Table tab_) throws DBException
    {
        buildPKUKs(tab_,false);
    }   // end buildUKs

    /**
     * Create the constraints for the primary and unique keys
     * @param tab_ The table to build constraints for
     * @param isPk_ true for primary keys, false for unique keys
     */
    private void buildPKUKs(Table tab_,boolean isPk_)
    {
        // Primary keys are built only from PRIMARY KEY entries and unique keys only from UNIQUE
        // ones.
        Map<String,List<String>> cons = getPKUKColumns(tab_.getName(),isPk_,!isPk_);
        for (Entry<String, List<String>> pkuk : cons.entrySet())
        {
            String name = pkuk.getKey();
            List<String> cols = pkuk.getValue();
            // A constraint with no parsed columns is not added.
            if (cols.size() > 0)
            {
                Constraint cn = isPk_ ?
                    new PKConstraint(name,tab_) :
                    new UniqueConstraint(name,tab_);
                setID(cn);
                for (String col : cols)
                    ((UniqueConstraint)cn).addColumn(tab_.getColumn(col));
                tab_.addConstraint(cn);
            }   // end if
        }   // end for 
    }   // end buildPKUKs

    @Override
    protected void buildFKs(Table tab_) throws DBException
    {
        // Foreign keys are parsed from the stored CREATE TABLE text, not from JDBC metadata.
        Token t = m_helper.getSQLFirstToken("TABLE",tab_.getName());
        String schema = tab_.getSchema().getName();
        PatternResult r;
        while ((r = m_fkSearch.getResult(t,false)) != null)
        {
            Token pStart = r.getStartToken();
            // this constraint's clauses end before the next "," or the ")" closing the list
            Token pEnd = r.getEndToken();
            while (!pEnd.getNextCodeToken().matches(",") && !pEnd.getNextCodeToken().matches(")"))
                pEnd = pEnd.getNextCodeToken();
            // Reads the column list of the first parenthesis after the match start, which is the
            // FOREIGN KEY list.
            List<String> ourCols = getFKColumnList(pStart);
            Token refColsToken = r.getNamedMatchStartToken("refCols");
            // Without a REFERENCES column list the referenced table's primary key is assumed.
            List<String> refCols = refColsToken == null ?
                new ArrayList<String>() :
                getFKColumnList(refColsToken);
            // A foreign key with no parsed local columns is skipped.
            if (ourCols.size() > 0)
            {
                FKConstraint con = new FKConstraint(
                    unquote(r.getNamedMatch("name")),tab_);
                setID(con);
                for (String col : ourCols) con.addColumn(tab_.getColumn(col));
                con.setReferenceID(getRefConstraintID(
                    unquote(r.getNamedMatch("refTable")),schema,ourCols,refCols));

                // process the ON DELETE clause
                PatternResult r2 = m_fkDelSearch.getResult(pStart,pEnd);
                if (r2 != null)
                {
                    Token t2 = r2.getNamedMatchStartToken("action");
                    // RESTRICT is the default if the action token matches none of the cases.
                    ReferentialAction action = ReferentialAction.RESTRICT;
                    if (t2.matches("RESTRICT"))
                        action = ReferentialAction.RESTRICT;
                    else if (t2.matches("CASCADE"))
                        action = ReferentialAction.CASCADE;
                    else if (t2.matches("NO") && t2.getNextCodeToken().matches("ACTION"))
                        action = ReferentialAction.NO_ACTION;
                    else if (t2.matches("SET") && t2.getNextCodeToken().matches("NULL"))
                        action = ReferentialAction.SET_NULL;
                    else if (t2.matches("SET") && t2.getNextCodeToken().matches("DEFAULT"))
                        action = ReferentialAction.SET_DEFAULT;
                    con.setOnDeleteAction(action);
                }   // end if

                // process the DEFERRABLE/NOT DEFERRABLE and INITIALLY clause
                r2 = m_fkDefSearch.getResult(pStart,pEnd);
                if (r2 != null)
                {
                    Token notToken = r2.getNamedMatchStartToken("not");
                    Token initiallyToken = r2.getNamedMatchStartToken("initially");
                    DeferrableState defState = null;
                    // NOT DEFERRABLE leaves the state null; DEFERRABLE without INITIALLY DEFERRED
                    // counts as initially immediate.
                    if (notToken == null)
                    {
                        if (initiallyToken != null && initiallyToken.matches("DEFERRED"))
                            defState = DeferrableState.DEFER_INIT_DEFERRED;
                        else
                            defState = DeferrableState.DEFER_INIT_IMMEDIATE;
                    }
                    con.setDeferrableState(defState);
                }   // end if

                tab_.addConstraint(con);
            }   // end if
            // Continue after this match so each constraint is read once.
            t = r.getEndToken();
        }   // end while
    }   // end buildFKs

    @Override
    protected void buildCCs(Table tab_) throws DBException
    {
        Token t = m_helper.getSQLFirstToken("TABLE",tab_.getName());
        PatternResult r;
        while ((r = m_ccSearch.getResult(t,false)) != null)
        {
            Token pStart = r.getStartToken();
            Token cond = r.getNamedMatchStartToken("cond");
            Token condEnd = r.getNamedMatchEndToken("cond");
            CheckConstraint cc = newObject(CheckConstraint.class,
                unquote(r.getNamedMatch("name")));
            cc.setRelation(tab_);
            setID(cc);
            // The condition text excludes the outer parentheses: it runs from the token after "("
            // to the one before ")".
            cc.setCheckCondition(cond.getNextCodeToken().getSource(true,condEnd.getPrevToken()));
            tab_.addConstraint(cc);
            t = r.getEndToken();
        }   // end while
    }   // end buildCCs

    /**
     * Returns a Map of PK/UK names to lists of columns
     * @param tabName_ The name of the table to check
     * @param pks_ true to retrieves PK names and columns
     * @param uks_ true to retrieves UK names and columns
     * @return A Map of PK/UK names to lists of columns
     */
    private Map<String,List<String>> getPKUKColumns(String tabName_,boolean pks_,
        boolean uks_)
    {
        // Keyed by constraint name, so a repeated name keeps only the last column list.
        Map<String,List<String>> cons = new HashMap<String,List<String>>();
        Token t = m_helper.getSQLFirstToken("TABLE",tabName_);
        boolean hasPK = false;
        PatternResult r;
        while ((r = m_pkUkSearch.getResult(t,false)) != null)
        {
            Token type = r.getNamedMatchStartToken("type");
            hasPK |= type.matches("PRIMARY");
            if ((pks_ && type.matches("PRIMARY")) ||
                (uks_ && type.matches("UNIQUE")))
            {
                // Reads the parenthesised list following PRIMARY KEY or UNIQUE.
                List<String> cols = getFKColumnList(type);
                cons.put(unquote(r.getNamedMatch("name")),cols);
            }   // end if
            t = r.getEndToken();
        }   // end while
        // a primary key without a name, e.g. "id INTEGER PRIMARY KEY", is named as
        // JdbcRelationBuilder names one
        List<String> pkCols = pks_ && !hasPK ? m_helper.getPrimaryKeyColumns(tabName_) : null;
        if (pkCols != null && pkCols.size() > 0)
            cons.put(makePKName(null,tabName_),pkCols);
        return cons;
    }   // end getPKUKColumns

    /**
     * Returns the list of columns after the given token
     * @param start_ The token to start from
     * @return A list of columns
     */
    private List<String> getFKColumnList(Token start_)
    {
        Token t = start_;
        List<String> cols = new ArrayList<String>();

        while (t.isCode() && !t.matches("("))
            t = t.getNextCodeToken();
        while (t.matches("(") || t.matches(","))
        {
            t = t.getNextCodeToken();
            cols.add(unquote(t.getSource()));
            t = t.getNextCodeToken();
        }   // end while   

        return cols;
    }   // end getFKColumnList

    
    /**
     * Splits the top-level CREATE TABLE list on commas at depth zero, so "a INT DEFAULT (1,2)"
     * stays one entry.
     */
    private List<String> getColumnList(Token start_)
    {
        Token t = start_;
        List<String> cols = new ArrayList<String>();

        while (t.isCode() && !t.matches("("))
            t = t.getNextCodeToken();
        while (t.matches("(") || t.matches(","))
        {
            t = t.getNextCodeToken();
            Token pd = t;
            int depth = 0;

            // scan until we find a "," or ")" of the same depth
            while (depth >= 0 && (depth != 0 || (!t.matches(",")
                && !t.matches(")"))))
            {
                if (t.matches("(")) depth++;
                else if (t.matches(")")) depth--;
                t = t.getNextCodeToken();
            }   // end while
            // Each entry runs up to the token before the terminating comma or closing parenthesis.
            cols.add(pd.getSource(false,t.getPrevCodeToken()));
        }   // end while   

        return cols;
    }   // end getColumnList
    
    /**
     * Returns a name as written in the stored SQL without the double quotes it is in when quoted,
     * as in the DDL the library writes
     * @param name_ The name as written
     * @return The name
     */
    private String unquote(String name_)
    {
        return name_ != null && name_.startsWith("\"") ?
            getDatabase().getDescriptor().getInternalName(name_) : name_;
    }   // end unquote

    /**
     * Returns the ConstraintID of a referenced PK/UK
     * @param refTable_ The name of the referenced table
     * @param schema_ The name of the current schema
     * @param localCols_ The names of FK columns in the local table
     * @param remoteCols_ The names of the referenced columns in the referenced table
     * @return The constraint identifier of the matching constraint, null if
     * a match can't be found
     * @throws DBException If an object model error occurs
     */
    private DBObjectID getRefConstraintID(String refTable_,String schema_,
        List<String> localCols_, List<String> remoteCols_) throws DBException
    {
        // With no referenced columns only primary keys qualify; with as many referenced as local
        // columns, primary and unique keys qualify; any other count never matches and null is
        // returned.
        int n0 = localCols_.size();
        int nR = remoteCols_.size();

        NameBasedID tabID = new NameBasedID("TABLE",schema_,refTable_);
        tabID.setProvider(getDatabase());

        Map<String,List<String>> cons;
        if (nR == 0)
            cons = getPKUKColumns(refTable_,true,false);
        else if (nR == n0)
            cons = getPKUKColumns(refTable_,true,true);
        else
            cons = new HashMap<String,List<String>>();

        for (Entry<String, List<String>> e : cons.entrySet())
        {
            String consName = e.getKey();
            List<String> cols = e.getValue();
            // Constraints are matched first by column count; column order is not compared, only
            // membership.
            if (cols.size() == localCols_.size())
            {
                if (nR == 0)
                {
                    // no remote columns listed means the primary key is
                    // referenced:  if sizes match we've found our constraint
                    NameBasedID conID = new NameBasedID("CONSTRAINT",
                        consName,tabID);
                    conID.setProvider(getDatabase());
                    return conID;
                }   // end if
                // else compare the columns
                boolean colsMatch = true;
                for (String remoteCol : remoteCols_)
                    if (!cols.contains(remoteCol))
                    {
                        colsMatch = false;
                        break;
                    }   // end if
                if (colsMatch)
                {
                    NameBasedID conID = new NameBasedID("CONSTRAINT",
                        consName,tabID);
                    conID.setProvider(getDatabase());
                    return conID;
                }   // end if
            }   // end if
        }   // end for

        return null;    // no matching constraint found
    }   // end getRefConstraintID

    @Override
    protected void loadAndBuildIndexes(Table tab_) throws DBException
    {
        // Indexes SQLite creates itself are removed after loading so only user-declared indexes
        // remain; names are collected first because the index list cannot be changed while
        // iterating it.
        super.loadAndBuildIndexes(tab_);
        List<String> drop = new ArrayList<String>();
        for (Index ind : tab_.getIndexes())
        {
            String indName = ind.getName();
            if (indName != null && indName.startsWith("sqlite_autoindex_"))
                drop.add(indName);
        }   // end for
        // remove the indexes SQLite created automatically
        for (String indName : drop)
            tab_.removeIndex(tab_.getIndex(indName));
    }   // end loadAndBuildIndexes

    /**
     * Set the ID of the given object from its name and parent
     * @param obj_ The object to set the ID on
     */
    private void setID(ChildDBObject obj_)
    {
        // The ID depends on the name and parent, so the object must already have both set.
        obj_.setID(new NameBasedID(obj_.getType(),obj_.getName(),
            obj_.getParent().getID()));
    }   // end setID

    @Override
    protected void addExtraColumnAttributes(Table tab_)
    {
        // Defaults are taken from the column definitions in the stored CREATE TABLE text; entries
        // without DEFAULT are left alone.
        Token t = m_helper.getSQLFirstToken("TABLE",tab_.getName());
        for (String col : getColumnList(t))
        {
            PatternResult r = m_colDefSearch.getResult(col);
            if (r != null)
            {
                Column c = (Column)DBUtil.findChildByName(tab_,"columns",
                    unquote(r.getNamedMatch("name")),getProvider());
                // The default stays as written in the source, e.g. "(0)" or "'x'".
                c.setDefault(r.getNamedMatch("defVal"));
            }   // end if
        }   // end for
    }   // end addExtraColumnAttributes

    @AbstractDBObjectBuilder.PropertyBuilder("Comment")
    public void fillInComment(Table tab_) throws DBException
    {
        Token pDef = m_helper.getSQLFirstToken("TABLE",tab_.getName());
        // Advances to the first opening parenthesis of the CREATE TABLE statement.
        while (!pDef.isCode() || !pDef.matches("("))
            pDef = pDef.getNextCodeToken();
        if (pDef.matches("("))
        {
            // Whitespace is skipped but any other token means no comment is read.
            Token t = pDef.getNextToken();
            while (t.getType() == Token.Type.WHITESPACE)
                t = t.getNextToken();
            if (t.getType() == Token.Type.MULTI_LINE_COMMENT)
            {
                String src = t.getSource();
                if (src.startsWith(COMMENT_HEADER))
                {
                    String c = src.substring(COMMENT_HEADER.length(),
                        src.length()-3);
                    tab_.setProperty("Comment",c);
                }   // end if
            }   // end if
        }   // end if
    }   // end fillInComment
}
