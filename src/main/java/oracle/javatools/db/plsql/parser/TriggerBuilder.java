/*
 * Fills in a Trigger's properties from the property nodes the parser found in its source: timing,
 * events, base object and columns, REFERENCING aliases, row or statement level, WHEN condition,
 * body code and enabled state. Each section looks up a named node, walks code tokens from the
 * node's start offset, and writes its result into the trigger through a setter. The base object is
 * resolved by provider lookup first, then through a temporary base ID, and otherwise becomes a
 * ReferenceID. Every ALTER TRIGGER ENABLE or DISABLE statement the parser collected is matched to
 * set the enabled flag.
 */
package oracle.javatools.db.plsql.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.CancelledException;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.ReferenceID;
import oracle.javatools.db.Relation;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Table;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.plsql.PlSqlSearch;
import oracle.javatools.db.plsql.PlSqlToken;
import oracle.javatools.db.plsql.Trigger;
import oracle.javatools.db.token.Token;
import oracle.javatools.util.Tuple;

/**
 * Builds {@link Trigger} objects from parsed trigger source.
 */
public class TriggerBuilder extends PlSqlSourceObjectBuilder<Trigger>
{
  /**
   * Correlation name for the old row. It is reset to "OLD" at the start of each REFERENCING
   * section and replaced by any OLD AS alias.
   */
  private String m_triggerNew;
  /**
   * Correlation name for the new row. It is reset to "NEW" in the same place and replaced by any
   * NEW AS alias.
   */
  private String m_triggerOld;

  /**
   * Basic constructor.
   * 
   * @param provider a DBProvider for the object
   */
  public TriggerBuilder(AbstractDBObjectProvider provider)
  {
    // The object type string "TRIGGER" is handed to the superclass.
    super(provider, "TRIGGER");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void buildObjectProperties(Trigger view, PlSqlParser parser) throws CancelledException
  {
    Object tree;
    PlSqlToken start;
    PlSqlToken token;
    PlSqlToken lastToken;
    int end;
    
    // get timing: BEFORE AFTER INSTEAD OF
    tree = parser.getPropertyNode(view, "timing");
    // With no timing node, or a first token that is none of the three keywords, the timing is left
    // unchanged.
    if(tree != null)
    {
      token = parser.getTokenAtOffset(parser.getStartOffset(tree));
      if(token.matches("before"))  {   view.setTiming(Trigger.Timing.BEFORE);  }
      else if(token.matches("after"))  {   view.setTiming(Trigger.Timing.AFTER);  }
      else if(token.matches("instead"))   {    view.setTiming(Trigger.Timing.INSTEAD_OF);  }
    }
    
    // get events: ALTER,..., UPDATE OF,...
    tree = parser.getPropertyNode(view, "events");
    if(tree != null)
    {
      List<String> eventList = new ArrayList<String>();
      end = parser.getEndOffset(tree);
      start = lastToken = token = parser.getTokenAtOffset(parser.getStartOffset(tree));
      // An event runs from start to the token before an "or", an "on", or the first token past the
      // node end. For "INSERT OR UPDATE OF sal ON emp", INSERT is closed by OR, then UPDATE ...
      // sal is closed by ON and cut back to "UPDATE".
      for(; (token != null) && (token.getType() != Token.Type.END_MARKER); token = token.getNextCodeToken())
      {
        // start is null only after an "or", so the next token opens a new event.
        if(start == null)  {  start = token;  }
        if(token.matches("or") || token.matches("on") || (token.getStart() > end))
        {
          // check for "update of": the event is reduced to the UPDATE keyword
          if(start.matches("UPDATE"))
          {
            PlSqlToken potentialOf = lastToken;
            // The event is reduced to the UPDATE keyword only when it spans more than one token
            // and the second is OF. The column names are read later from the columnIDs node.
            if( (potentialOf != start) && start.getNextCodeToken().matches("OF"))
            {  lastToken = start;  }
          }
          
          eventList.add(start.getSource(true, lastToken));
          // "on" or running past the node ends the list. An "or" keeps looping for the next event.
          if(token.matches("or"))  {  start = null;  }
          else   {  break;  }
        }
        lastToken = token;
      }
      view.setEvents(eventList.toArray(new String[eventList.size()]));
    }
    
    // get base object ID
    tree = parser.getPropertyNode(view, "baseObjectID");
    if(tree != null)
    {
      Schema schema = null;
      Relation baseRelation = null;
      DBObjectID baseID = null;
      DBObjectID columnID;
      List<DBObjectID> columnList = new ArrayList<DBObjectID>();
      Trigger.BaseType baseType;

      List<String> ids = new ArrayList<String>();
      {
        token = parser.getTokenAtOffset(parser.getStartOffset(tree));
        // The node may begin with the ON keyword, which is skipped so token lands on the object
        // name.
        if(token.matches("ON"))  {  token = token.getNextCodeToken();   }

        // Nested table stuff
        if(token.matches("NESTED"))
        {
          // The token two ahead of NESTED is read as the nested name, and the token two past that
          // becomes the object name parsed below.
          PlSqlToken nested = token.getNextCodeToken(2);
          getProvider().getInternalName(nested.getSource());
          token = nested.getNextCodeToken(2);
        }
        
        // A following "." marks a schema-qualified name. A schema that is not found, by returning
        // null or by throwing, is replaced by a new Schema that holds a ReferenceID to itself.
        if(token.getNextCodeToken() != null && token.getNextCodeToken().matches("."))
        {
          String schemaDot;
          schemaDot = getProvider().getInternalName(token.getSource());
          try
          {  schema = getProvider().getSchema(schemaDot);    }
          catch(DBException e)  {    /* AOK */   }
          if(schema == null)  {   schema = new Schema(schemaDot);  schema.setID(new ReferenceID(schema));  }
          ids.add(schema.getName());
          // Skips the schema name and the dot, landing on the object name.
          token = token.getNextCodeToken(2);
        }
        else
        {  schema = view.getSchema();  }

        if(token.matches("SCHEMA"))
        {
          baseType = Trigger.BaseType.SCHEMA;
          // For a schema-level trigger the base ID is the schema's ID, or null when there is no
          // schema. The reference is recorded at the SCHEMA keyword.
          baseID = (schema == null) ? null : schema.getID();
          buildReference(parser, view, ids, token.getStart(), token.getEnd(), true);
        }
        else if(token.matches("DATABASE"))
        {
          // For DATABASE, baseID stays null and no reference is built.
          baseType = Trigger.BaseType.DATABASE;
        }
        else
        {
          String schemaDot = getProvider().getInternalName(token.getSource());
          try 
          {
            // A table is tried before a view, and lookup errors count as not found.
            baseRelation = (Relation) getProvider().getObject("TABLE", schema, schemaDot);
            if(baseRelation == null)  {  baseRelation = (Relation) getProvider().getObject("VIEW", schema, schemaDot);  }
          }
          catch(DBException e) { /* AOK */ }

          // maybe the base object is a temp object
          if((baseRelation == null) && (view.getBaseObjectID() instanceof TemporaryObjectID))
          {
            DBObject result = null;
            try
            {
              result = ((TemporaryObjectID) view.getBaseObjectID()).resolveID();
              if((result != null) && result.getName().equals(schemaDot) && ("TABLE".equals(result.getType()) ||
                                                                            "VIEW".equals(result.getType())))
              {  baseRelation = (Relation) result;  }
            }
            catch(DBException e)  {  /* AOK */  }
          }

          // assign base relation now
          if(baseRelation == null)
          {
            String typeString;
            // An unresolved base becomes a VIEW reference for INSTEAD OF triggers and a TABLE
            // reference otherwise.
            if(view.getTiming() == Trigger.Timing.INSTEAD_OF)
            {  baseType = Trigger.BaseType.VIEW;   typeString = "VIEW";  }
            else  {  baseType = Trigger.BaseType.TABLE;   typeString = "TABLE";  }
            baseID = new ReferenceID(typeString, schema, schemaDot);
          }
          else
          {
            baseID = baseRelation.getID();
            if(baseRelation instanceof Table)
            {  baseType = Trigger.BaseType.TABLE;  }
            else   {  baseType = Trigger.BaseType.VIEW;  }
          }
          
          // ids now holds the optional schema name followed by the object name, for the reference
          // at the name token.
          ids.add(schemaDot);
          buildReference(parser, view, ids, token.getStart(), token.getEnd(), true);

          tree = parser.getPropertyNode(view, "columnIDs");
          if(tree != null)
          {
            String lastText = ",";
            token = parser.getTokenAtOffset(parser.getStartOffset(tree));
            end = parser.getEndOffset(tree);
            // lastText starts as "," so the first token counts as a column, and after that only a
            // token following a comma does. For "sal, comm", sal and comm are taken and the commas
            // are skipped.
            for(; token.getStart() <= end;  token = token.getNextCodeToken())
            {
              if(lastText.equals(","))
              {
                String columnName = getProvider().getInternalName(token.getSource());
                Column column;
                columnID = null;
                if(baseRelation != null)
                {
                  column = (Column) DBUtil.findChildByName(baseRelation, "columns", columnName, getProvider());
                  if(column != null)
                  {
                    columnID = column.getID();
                    // Column references use only the object name and column name, so the schema
                    // entry is dropped here.
                    ids.clear();
                    ids.add(schemaDot);
                    ids.add(column.getName());
                    buildReference(parser, view, ids, token.getStart(), token.getEnd(), true);
                  }
                }
                // A column that cannot be resolved gets a COLUMN ReferenceID whose parent is
                // baseID.
                if(columnID == null)  {  columnID = new ReferenceID("COLUMN", baseID, columnName, null, null);  }
                columnList.add(columnID);
              }
              lastText = token.getSource();
            }
          }
        }
      }
      view.setBaseType(baseType);
      view.setBaseObjectID(baseID);
      // The array is empty when the base is SCHEMA or DATABASE or when no column list was found.
      view.setColumnIDs(columnList.toArray(new DBObjectID[columnList.size()]));
    }
    
    // REFERENCING [OLD AS "old"] [NEW AS "new"]
    m_triggerOld = "OLD";
    m_triggerNew = "NEW";
    tree = parser.getPropertyNode(view, "referencingNewAs");
    if(tree != null)
    {
      end = parser.getEndOffset(tree);
      token = parser.getTokenAtOffset(parser.getStartOffset(tree));
      // The loop needs two tokens after the current one, for AS and the alias. "OLD AS o NEW AS n"
      // sets the aliases to o and n.
      for(; ((token.getStart() <= end) && (token.getNextCodeToken(2) != null)); token = token.getNextCodeToken())
      {
        if(token.matches("OLD") && token.getNextCodeToken().matches("AS"))
        {
          token = token.getNextCodeToken().getNextCodeToken();
          String oldVal = getProvider().getInternalName(token.getSource());
          view.setReferencingOldAs(oldVal);
          m_triggerOld = oldVal;
        }
        else if(token.matches("NEW") && token.getNextCodeToken().matches("AS"))
        {
          token = token.getNextCodeToken().getNextCodeToken();
          String newVal = getProvider().getInternalName(token.getSource());
          view.setReferencingNewAs(newVal);
          m_triggerNew = newVal;
        }
      }
    }

    // FOR EACH ROW
    boolean statementLevel = parser.getPropertyNode(view, "statementLevel") == null;
    view.setStatementLevel(statementLevel);
    
    // WHEN (...)
    tree = parser.getPropertyNode(view, "whenClause");
    if(tree != null)
    {
      start = parser.getTokenAtOffset(parser.getStartOffset(tree));
      if(start.matches("WHEN"))  {  start = start.getNextCodeToken();   }
      PlSqlToken temp = parser.getTokenAtOffset(parser.getEndOffset(tree));
      
      // For Oracle Database, outer parentheses are stripped only when something lies between them:
      // "(new.sal > 0)" gives "new.sal > 0", while "()" is kept as it is.
      if(getProvider().getDescriptor().getDatabaseType().equals("Oracle Database") && 
         start.matches("(") && temp.matches(")") && (start.getNextCodeToken() != temp))
      {
        start = start.getNextCodeToken();
        temp = temp.getPrevCodeToken();
      }
      view.setWhenClause(start.getSource(false, temp));
    }
    
    // code
    tree = parser.getPropertyNode(view, "code");
    if(tree != null)
    {
      // The code runs from the node's start to the end of the whole source, trimmed of surrounding
      // whitespace.
      String body = view.getSource().substring(parser.getStartOffset(tree));
      if(body != null)   {  body = body.trim();  }
      view.setCode(body);
    }
    
    // enabled state from ALTER TRIGGER ... ENABLE|DISABLE
    PlSqlSearch enabledSearch = new PlSqlSearch("alter trigger ?. <state {enable|disable}>");
    // Every matching ALTER statement is applied in turn, so the last one found decides the enabled
    // flag.
    for (Iterator iterator = parser.getAlterStatements().iterator(); iterator.hasNext();)
    {
      Tuple t = (Tuple) iterator.next();
      if (enabledSearch.matches((PlSqlToken) t.getFirst()))
      {
        PlSqlToken toks = enabledSearch.getNamedMatchStartToken("state");
        view.setEnabled(toks.matches("enable"));
      }
    }
  }
}
