/*
 * Fills in an Oracle trigger's properties from data-dictionary queries. fillInTrigger runs one
 * properties query: its first row supplies base type, timing, events, base object, referencing
 * names, WHEN clause, status and code, and all of its rows together list the trigger's columns.
 * Each static parse helper sets one group of properties on the Trigger. The helpers depend on each
 * other through the trigger, so base type must be parsed before timing and the base-object lookup,
 * and timing decides whether referencing names are read. A second query then assembles the source
 * text, which getSource places after a CREATE OR REPLACE line.
 */
package oracle.javatools.db.ora;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import oracle.ide.util.Assert;
import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.ddl.DDLOptions;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.plsql.Trigger;

public class OracleTriggerBuilder extends OracleDBObjectBuilder<Trigger> {
    OracleTriggerBuilder(BaseOracleDatabase database) {
        super(database,"TRIGGER");
    }
    
    @Override
    protected boolean canBuildComponents() {
        return true;
    }

    /**
     * The annotation names the properties this method fills. All of them come from one pass over
     * the properties query plus the source query at the end, both run against the trigger's
     * schema.
     */
    @AbstractDBObjectBuilder.PropertyBuilder({"baseObjectID", "baseType", "columnIDs", "code",
        "enabled", "events", "referencingNewAs", "referencingOldAs",
        "source", "statementLevel", "timing", "whenClause"})
    public void fillInTrigger(final Trigger trigger) throws DBException {
        QueryWrapper wrap = getDatabase().newQueryWrapper(trigger, getQueryString(), trigger.getSchema(), trigger);
        wrap.executeQuery(new QueryWrapper.QueryRunnable() {

            @Override
            public void processResultSet(ResultSet rs) throws DBException {
                try {
                    if(rs.next()) {
                        // The trigger code comes from column 8 of the first row.
                        trigger.setCode(rs.getString(8));
                        parseBaseType(rs.getString(1), trigger);
                        // Read back right after parseBaseType so the branch below uses the parsed
                        // enum. parseTriggerType and parseOwnerAndName also switch on it, so the
                        // base type must be set first.
                        Trigger.BaseType baseType = trigger.getBaseType();
                        parseTriggerType(rs.getString(2), trigger);
                        parseTriggeringEvent(rs.getString(3), trigger);
                        String owner = rs.getString(4);
                        // Columns 4 and 5 give the base object's owner and name, and a null owner
                        // leaves the lookup without a schema. This must run before the column
                        // loop, which builds column IDs relative to the base object ID set here.
                        parseOwnerAndName(owner != null ? getSchema(owner) : null, rs.getString(5), trigger, getDatabase());
                        // Referencing names are read only for view triggers and row-level table
                        // triggers. Statement-level table triggers and schema or database triggers
                        // leave those properties untouched.
                        if(baseType == Trigger.BaseType.VIEW || 
                           (baseType == Trigger.BaseType.TABLE && (!trigger.isStatementLevel()))) {
                                parseReferencingNames(rs.getString(6), trigger);                            
                        }
                        
                        trigger.setWhenClause(rs.getString(7));
                        // Any status other than DISABLED, including null, counts as enabled.
                        trigger.setEnabled(!"DISABLED".equals(rs.getString(9)));
                        List<DBObjectID> cols = new ArrayList<DBObjectID>();
                        // The loop starts from the current row and advances with each step, so the
                        // first row is included. It ends when rows run out or a row has a null
                        // column name. Only columns flagged Y or YES in column 11 are kept; for
                        // example, rows (A,Y), (B,N), (C,YES) give column IDs for A and C.
                        for (String columnName = rs.getString(10); columnName != null;
                                     columnName = rs.next() ? rs.getString(10) : null) {
                            String str = rs.getString(11);
                            if ("Y".equals(str) || "YES".equals(str))
                                cols.add(new NameBasedID("COLUMN",columnName, trigger.getBaseObjectID()));                            
                        }
                        
                        // When no column qualifies, the property gets an empty array rather than
                        // null.
                        trigger.setColumnIDs(cols.toArray(new DBObjectID[cols.size()]));                        
                    }                    
                } catch(SQLException ex) {
                    wrap.throwDBException(trigger, ex);
                }
            }                        
        });
        // Runs after the properties query has finished, and runs even when that query returned no
        // row.
        trigger.setSource(getSource(trigger)); 
    }
    
    protected String getQueryString() {
        // A database reporting a version below 82 gets the Oracle 8 form of the properties query,
        // and all others get the general form.
        if(getDatabase().getDatabaseVersion() < 82) {
            return OracleDictionaryQueries.TRIGGER_PROPS_ORACLE8_QUERY;
        } else {
            return OracleDictionaryQueries.ALL_TRIGGER_PROPS_QUERY;
        }
    }
    
    private static void parseBaseType(String baseType, Trigger trigger) {
        Trigger.BaseType val = null;
        if(baseType != null) {
            // valueOf needs the trimmed text to match a BaseType constant name exactly. Null text
            // leaves the base type null.
            val = Trigger.BaseType.valueOf(baseType.trim());
        }
        trigger.setBaseType(val);
    }
    
    private static void parseTriggerType(String type, Trigger trigger) {
        // Unrecognised type text leaves timing and statement level unchanged. For example, AFTER
        // EACH ROW on a table sets AFTER timing at row level.
        switch(trigger.getBaseType()) {
            case VIEW:
                if("INSTEAD OF".equals(type)) {
                    trigger.setTiming(Trigger.Timing.INSTEAD_OF);
                }
                break;
            case TABLE:
                if("BEFORE STATEMENT".equals(type)) {
                    trigger.setTiming(Trigger.Timing.BEFORE);
                    trigger.setStatementLevel(true);
                } else if("BEFORE EACH ROW".equals(type)) {
                    trigger.setTiming(Trigger.Timing.BEFORE);
                    trigger.setStatementLevel(false);
                } else if("AFTER STATEMENT".equals(type)) {
                    trigger.setTiming(Trigger.Timing.AFTER);
                    trigger.setStatementLevel(true);
                } else if("AFTER EACH ROW".equals(type)) {
                    trigger.setTiming(Trigger.Timing.AFTER);
                    trigger.setStatementLevel(false);
                }
                break;
            // Schema and database triggers share the event timing strings and get no
            // statement-level setting.
            case SCHEMA:
            case DATABASE:
                if("BEFORE EVENT".equals(type)) {
                    trigger.setTiming(Trigger.Timing.BEFORE);
                } else if("AFTER EVENT".equals(type)) {
                    trigger.setTiming(Trigger.Timing.AFTER);
                }
        }
    }
    
    private static void parseTriggeringEvent(String event, Trigger trigger) {
        List<String> events = new ArrayList<String>();
        if(event != null) {
            // Splits on spaces and drops OR in any letter case, so INSERT OR UPDATE gives the
            // events INSERT and UPDATE. Null text gives an empty array.
            StringTokenizer st = new StringTokenizer(event, " ");
            while(st.hasMoreTokens()) {
                String nextToken = st.nextToken();
                if("OR".equalsIgnoreCase(nextToken))
                    continue;
                events.add(nextToken);
            }
        }
        trigger.setEvents(events.toArray(new String[events.size()]));
    }
    
    private static void parseOwnerAndName(Schema owner, String name,
                                          Trigger trigger,
                                          DBObjectProvider provider) {
        Schema baseOwner = null;
        String baseType = "TABLE";
        // VIEW falls through into TABLE with the lookup type changed, so both look up the base
        // object by type, owner and name. SCHEMA uses the owner schema's own ID, and other base
        // types set nothing.
        switch(trigger.getBaseType()) {
        case VIEW:
            baseType = "VIEW";
        case TABLE:
            SchemaObject base;
            try {
                base = provider.getObject(baseType,owner,name);
            } catch (DBException e) {
                // A failed lookup is reported through Assert and leaves the base object ID unset
                // instead of failing the whole build.
                Assert.printStackTrace();
                return;
            }
            if(base != null) 
                trigger.setBaseObjectID(base.getID());
            break;
        case SCHEMA:
            trigger.setBaseObjectID(owner.getID());
            break;
        }
    }   
         
    
    private static void parseReferencingNames(String names, Trigger trigger) {
        if(names != null) {
            // Index 0 holds the OLD alias and index 1 the NEW alias. A token after AS is stored
            // only when the token before AS was OLD or NEW.
            String[] refNames = new String[2];
            boolean nextIsName = false;
            int type = -1; // 0: old 1: new
            StringTokenizer st = new StringTokenizer(names, " ");
            // Tracing REFERENCING NEW AS N OLD AS O: NEW sets type 1, AS marks the next token as a
            // name, N lands in slot 1, then OLD and AS lead to O landing in slot 0.
            while(st.hasMoreTokens()) {
                String next = st.nextToken();
                if(nextIsName) {
                    if(type != -1) {
                        refNames[type] = next;
                    }
                    type = -1;
                    nextIsName = false;
                } else if("AS".equals(next)) {
                    nextIsName = true;
                } else if("OLD".equals(next)) {
                    type = 0;
                } else if("NEW".equals(next)) {
                    type = 1;
                } else {
                    type = -1;
                }                
            }
            // An alias equal to its default keyword is not stored, so NEW AS NEW OLD AS OLD sets
            // neither property. An alias that never appeared passes null to its setter.
            if(!"OLD".equals(refNames[0])) {
                trigger.setReferencingOldAs(refNames[0]);
            }
            if(!"NEW".equals(refNames[1])) {
                trigger.setReferencingNewAs(refNames[1]);
            }
        }            
    }
    
    private final String getSource(final Trigger trg) throws DBException {
        String source = null;
        final StringBuffer buf = new StringBuffer();
        QueryWrapper wrap = getDatabase().newQueryWrapper (trg,OracleDictionaryQueries.ALL_TRIGGER_SOURCE_QUERY,trg.getSchema(),trg);
        wrap.executeQuery(new QueryWrapper.QueryRunnable() {
            public void processResultSet(ResultSet rs) throws DBException {
                try {
                    // Each source row is appended and given a trailing newline when it lacks one,
                    // and a null row becomes an empty line.
                    while (rs.next()) {
                        String text = rs.getString(1);                    
                        if (text != null) {
                            buf.append(text);
                            if (!text.endsWith("\n"))
                                buf.append('\n');
                        } else
                            buf.append('\n');
                    }
                } catch (SQLException e) {
                    wrap.throwDBException(trg, e);
                }
            }
        });
        if ( buf.length()>0)
            source = buf.toString();
        // When there are no source rows, create DDL is generated for the trigger from the
        // properties already filled in above, which is why the source is read last.
        if ( source == null) {
            source = getProvider().getDescriptor().getDDLGenerator(getProvider())
                                    .getCreateDDL(new DDLOptions(false, false), new DBObject[]{trg}).toString();
        }
        // Both the assembled and the generated text are trimmed and then placed after a CREATE OR
        // REPLACE line.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE OR REPLACE");
        builder.append('\n');
        builder.append(source.trim());
        return builder.toString();
    }
}
