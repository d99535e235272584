/*
 * Derives a trigger's properties by parsing its source: the PL/SQL interrogator's fragment tree is
 * flattened in pre-order, then scanned for timing, events, referencing aliases, row level, WHEN
 * clause and body code, which are written onto the trigger before the superclass builds
 * references. Reference extraction runs first. It resolves the base table, view or schema and the
 * listed columns into object IDs, and falls back to ReferenceID placeholders when a lookup fails.
 * The two static sets group the derived property names, and the trigger set contains the reference
 * set.
 */
package oracle.javatools.db.plsql;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import oracle.javatools.db.CancelledException;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.ReferenceID;
import oracle.javatools.db.Relation;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Table;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.validators.ValidationException;

/**
 * The TriggerDerivedPropertyBuilder extends the generic
 * PlSqlDerivedPropertyBuilderImpl and builds properties specific to Trigger.
 */
class TriggerDerivedPropertyBuilder extends PlSqlDerivedPropertyBuilderImpl
{
  /**
   * Names of the derived properties that hold references to other objects; all of them are also
   * copied into s_triggerProps.
   */
  static final Collection<String> s_refProps;
  /**
   * Every derived property name for a trigger: the three reference names plus the seven
   * trigger-specific names, ten distinct entries in all.
   */
  static final Collection<String> s_triggerProps;

  static
  {
    s_refProps = new HashSet<String>();

    // reference properties
    s_refProps.add("baseType");
    s_refProps.add("baseObjectID");
    s_refProps.add("columnIDs");

    s_triggerProps = new HashSet<String>();
    s_triggerProps.addAll(s_refProps);

    // trigger properties
    s_triggerProps.add("code");
    s_triggerProps.add("statementLevel");
    s_triggerProps.add("events");
    s_triggerProps.add("timing");
    s_triggerProps.add("referencingNewAs");
    s_triggerProps.add("referencingOldAs");
    s_triggerProps.add("whenClause");
  }

  /**
   * Protected constructor for use only by a factory.
   */
  protected TriggerDerivedPropertyBuilder(PlSqlSourceObject sourceObject,
    DBObjectProvider provider)
  {
    super(sourceObject, provider);
  }

  /**
   * Build Trigger-specific properties. Uses the PlSqlInterrogator class to get
   * a tokenized version of the trigger and builds an abstract syntax tree.
   * Navigate the tree to discover all of the triggers' interesting properties.
   */
  @Override
  protected void buildTypeSpecificProps() throws CancelledException
  {
    // The cast assumes this builder is only created for a Trigger source object.
    Trigger trigger = (Trigger) getPlSqlSourceObject();
    String code = null;
    ArrayList<String> events = new ArrayList<String>();
    String refOldAs = null;
    String refNewAs = null;
    Trigger.Timing timing = null;
    String whenClause = null;
    // Defaults to statement level; only a TRIGGER_ROW_LEVEL fragment switches it to false.
    boolean statementLevel = true;

    PlSqlInterrogator pi = PlSqlInterrogatorFactory.getInterrogator(trigger);
    try
    {
      // Runs before the fragment scan and sets base type, base object and column IDs. A
      // ValidationException is ignored so the remaining properties are still derived, but a
      // CancelledException propagates.
      extractReferences(trigger);
    }
    catch (ValidationException e)
    {
      // no-op
    }
    // discover derived properties
    ArrayList frags = getFragList(pi.getRoot());
    // Fragments come in pre-order, so if a type occurs twice, the later fragment's value
    // overwrites the earlier one.
    for (int i = 0; i < frags.size(); i++)
    {
      PlSqlFragment frag = (PlSqlFragment) frags.get(i);
      PlSqlToken tk;

      switch (frag.getFragmentType())
      {
        case TRIGGER_TIMING:
          // If the first token is none of these keywords, timing stays null.
          if (frag.getFirstToken().matches("BEFORE"))
            timing = Trigger.Timing.BEFORE;
          else if (frag.getFirstToken().matches("AFTER"))
            timing = Trigger.Timing.AFTER;
          else if (frag.getFirstToken().matches("INSTEAD"))
            timing = Trigger.Timing.INSTEAD_OF;
          break;

        case TRIGGER_EVENTS:
          tk = frag.getFirstToken();
          String eventName = "";

          // Walks code tokens up to the fragment's last token, stopping early at an END_MARKER.
          for (; tk != null && tk.getType() != PlSqlToken.Type.END_MARKER &&
            tk.getStart() <= frag.getLastToken().getStart();
            tk = tk.getNextCodeToken())
          {
            // For "UPDATE OF a, b OR DELETE" only "UPDATE" is recorded. The inner loop skips the
            // column list and stops on the token before OR (or on the last token), so the outer
            // step lands on OR, which the final branch ignores. The columns are picked up from the
            // TRIGGER_COLUMNS fragment in extractReferences.
            if (tk.matches("UPDATE") && tk.getNextCodeToken().matches("OF"))
            {
              eventName = tk.getSource().toUpperCase();
              events.add(eventName);
              eventName = "";
              for (; tk != frag.getLastToken() &&
                !tk.getNextCodeToken().matches("OR"); tk = tk.getNextCodeToken())
              {
                ;
              }
            }
            else
              if (tk == frag.getLastToken() || tk.getNextCodeToken().matches("OR"))
              {
                // Tokens are upper-cased and joined with single spaces until an OR or the fragment
                // end closes the event, so "insert or delete" yields "INSERT" and "DELETE".
                eventName = eventName + tk.getSource().toUpperCase();
                events.add(eventName);
                eventName = "";
              }
              else
                if (!tk.matches("OR"))
                {
                  eventName = eventName + tk.getSource().toUpperCase() + " ";
                }
          }
          break;

        case TRIGGER_REFERENCING:
          tk = frag.getFirstToken();
          // Requires two further code tokens so that the alias after "AS" exists when OLD or NEW
          // is seen.
          for (; tk.getStart() <= frag.getLastToken().getStart() &&
            tk.getNextCodeToken(2) != null;
            tk = tk.getNextCodeToken())
          {
            if (tk.matches("OLD") && tk.getNextCodeToken().matches("AS"))
            {
              tk = tk.getNextCodeToken().getNextCodeToken();
              // A reserved word after AS is not taken as an alias, so the value stays null;
              // otherwise the provider's internal form of the name is stored.
              if (!PlSqlToken.isReservedWord(tk))
              {
                refOldAs = getProvider().getInternalName(tk.getSource());
              }
            }
            else
              if (tk.matches("NEW") && tk.getNextCodeToken().matches("AS"))
              {
                tk = tk.getNextCodeToken().getNextCodeToken();
                if (!PlSqlToken.isReservedWord(tk))
                {
                  refNewAs = getProvider().getInternalName(tk.getSource());
                }
              }
          }
          break;

        case TRIGGER_ROW_LEVEL:
          statementLevel = false;
          break;

        case TRIGGER_WHEN:
          // Defaults to the fragment's full source.
          whenClause = frag.getSource();
          /*
			     * Strip ( & ) if databasetype is Oracle
			     */

          if ( getProvider().getDescriptor().getDatabaseType().equals("Oracle Database") )
          {
        	  PlSqlToken first = frag.getFirstToken();
        	  PlSqlToken last = frag.getLastToken();
        	  // For "(NEW.x > 0)" the outer parentheses are dropped, giving "NEW.x > 0"; an empty
        	  // "()" is kept as is because the token after "(" is already the last one.
        	  if ( first.matches("(") && last.matches(")") && first.getNextCodeToken() != last )
        	  {
        		  first = first.getNextCodeToken();
        		  last = last.getPrevCodeToken();
        		  whenClause = first.getSource(false,last);
        	  }
          }
          break;

        case PLSQL_BLOCK:
          // The body is everything from the block's first token to the end of the trigger source,
          // with surrounding whitespace trimmed.
          code = trigger.getSource().substring(frag.getFirstToken().getStart());
          if (code != null) code = code.trim();
          break;

        default:
          break;
      }
    }

    // All seven values are written even when null, so anything not found in this parse is cleared
    // on the trigger.
    trigger.setCode(code);
    trigger.setEvents(events.toArray(new String[events.size()]));
    trigger.setReferencingOldAs(refOldAs);
    trigger.setReferencingNewAs(refNewAs);
    trigger.setStatementLevel(statementLevel);
    trigger.setTiming(timing);
    trigger.setWhenClause(whenClause);

    // triggers contain references only
    super.buildTypeSpecificProps();
  }

  /**
   * Create references to the object to which a trigger applies and the
   * columns of that object that are referred to in the context of the trigger.
   * @param trigger
   * @throws oracle.javatools.db.validators.ValidationException
   * @throws oracle.javatools.db.CancelledException
   */
  private void extractReferences(Trigger trigger)
    throws ValidationException, CancelledException
  {
    PlSqlInterrogator pi = PlSqlInterrogatorFactory.getInterrogator(trigger);
    Trigger.BaseType baseType = null;
    Schema baseSchema = null;
    DBObjectID baseObjectID = null;
    List<DBObjectID> columnIDs = new ArrayList<DBObjectID>();

    // discover derived properties
    List frags = getFragList(pi.getRoot());
    String tableName = null;
    Relation rel = null;
    List<String> names = new ArrayList<String>();
    // Kept so that an unresolved base object can be typed VIEW for an INSTEAD OF trigger; this
    // relies on the timing fragment coming before the table fragment in the list.
    PlSqlFragment timingFrag = null;

    for (int i = 0; i < frags.size(); i++)
    {
      PlSqlFragment frag = (PlSqlFragment) frags.get(i);
      if (frag.getFragmentType() == PlSqlFragment.Type.TRIGGER_TIMING)
        timingFrag = frag;
      else
        if (frag.getFragmentType() == PlSqlFragment.Type.TRIGGER_TABLE)
        {
          // Each TRIGGER_TABLE fragment starts its base type afresh.
          baseType = null;
          PlSqlToken tk = frag.getFirstToken();
          String nestedTableToCheck = null;
          // For "NESTED TABLE col OF tbl", two steps reach the column name, and two more reach the
          // table name that the rest of the code resolves.
          if(tk.matches("NESTED"))
          {
            tk = tk.getNextCodeToken(2);
            nestedTableToCheck = getProvider().getInternalName(tk.getSource());
            tk = tk.getNextCodeToken(2);
          }
          //handle schema qualified name
          if(tk.getNextCodeToken() != null && tk.getNextCodeToken().matches("."))
          {
           String name = getProvider().getInternalName(tk.getSource());
            try
            {
              baseSchema = getProvider().getSchema(name);
            }
            catch (DBException e)
            {
              //swallow exception -- may be a temporary ID
            }
            // When the provider has no such schema, a placeholder Schema with its own ReferenceID
            // stands in, so names and baseObjectID still have a schema.
            if(baseSchema == null)
            {
              baseSchema = new Schema(name);
              baseSchema.setID( new ReferenceID(baseSchema));
            }

            // names collects the schema name and then the table name; buildReference receives them
            // together with the token's source span.
            names.add(baseSchema.getName());
            tk = tk.getNextCodeToken(2);
          }
          else
          {
            baseSchema = trigger.getSchema();
          }

          // ON SCHEMA uses the schema's ID as the base object; ON DATABASE has no base object.
          if(tk.matches("SCHEMA"))
          {
            baseType = Trigger.BaseType.SCHEMA;
            baseObjectID = baseSchema == null ? null : baseSchema.getID();
            buildReference(trigger,names,tk.getStart(),tk.getEnd());
          }
          else if(tk.matches("DATABASE"))
          {
            baseType = Trigger.BaseType.DATABASE;
            baseObjectID = null;
          }
          else
          {
            tableName = getProvider().getInternalName(tk.getSource());
            // can't be sure that the table or view actually exists in
            // in the schema at the time this trigger is built, so try every
            // which way to resolve it.
            try
            {
              // Tries TABLE and then VIEW; a DBException leaves rel null for the fallbacks below.
              rel = (Relation) getProvider().getObject("TABLE", baseSchema,
                tableName);

              if (rel == null)
              {
                rel = (Relation) getProvider().getObject("VIEW", baseSchema,
                  tableName);
              }
            }
            catch (DBException e)
            {}
            // may be temporary base object ID
            if (rel == null && trigger.getBaseObjectID() instanceof TemporaryObjectID)
            {
              DBObject obj = null;
              try
              {
                obj = trigger.getBaseObjectID().resolveID();
                if (obj != null && obj.getName().equals(tableName) &&
                  ("TABLE".equals(obj.getType()) || "VIEW".equals(obj.getType())))
                {
                  rel = (Relation) obj;
                }
              }
              catch (DBException e)
              {
                // swallow it
              }

            }

            // Still unresolved: an INSTEAD OF trigger is taken to be on a view, any other trigger
            // on a table, with a placeholder ReferenceID for the base object.
            if (rel == null)
            {
              // can't find actual table or view
              String type;
              if (timingFrag != null && timingFrag.getFirstToken().matches("INSTEAD"))
              {
                baseType = Trigger.BaseType.VIEW;
                type = "VIEW";
              }
              else
              {
                baseType = Trigger.BaseType.TABLE;
                type = "TABLE";
              }

              baseObjectID = new ReferenceID(type, baseSchema, tableName);
            }
            else
            {
              baseObjectID = rel.getID();

              // A resolved relation counts as TABLE only when it is a Table; any other relation
              // counts as VIEW.
              if (rel instanceof Table)
              {
                baseType = Trigger.BaseType.TABLE;
              }
              else
              {
                baseType = Trigger.BaseType.VIEW;
              }
            }
            names.add(tableName);
            buildReference(trigger,names,tk.getStart(),tk.getEnd());
          }
        }
    }

    // Runs as a second pass so that rel and baseObjectID are settled before the columns are
    // resolved.
    for (int i = 0; i < frags.size(); i++)
    {
      PlSqlFragment frag = (PlSqlFragment) frags.get(i);
      if (frag.getFragmentType() == PlSqlFragment.Type.TRIGGER_COLUMNS)
      {
        // Starting with "," makes the first token a column name; after that, a token is a column
        // only when the token before it was a comma, so "a , b" yields a and b.
        String lastColToken = ",";
        PlSqlToken tk = frag.getFirstToken();

        for (; tk.getStart() <= frag.getLastToken().getStart();
          tk = tk.getNextCodeToken())
        {
          if (lastColToken.equals(","))
          {
            String colName = getProvider().getInternalName(tk.getSource());
            DBObjectID colID = null;
            if (rel != null)
            {
              // Only a resolved relation is searched. A found column replaces names with [table,
              // column] and gets a reference built over its token span.
              Column col = (Column) DBUtil.findChildByName(rel, "columns",
                colName, getProvider());
              if (col != null)
              {
                colID = col.getID();
                names.clear();
                names.add(tableName);
                names.add(col.getName());
                buildReference(trigger,names,tk.getStart(),tk.getEnd());
              }
            }
            if (colID == null)
            {
              // An unmatched column gets a placeholder COLUMN ReferenceID under baseObjectID,
              // which is null for a DATABASE trigger.
              colID = new ReferenceID("COLUMN", baseObjectID, colName, null,
                null);
            }
            columnIDs.add(colID);
          }

          lastColToken = tk.getSource();
        }
      }
    }
    // Set after both passes, so a lookup failure still leaves placeholder IDs on the trigger
    // rather than old values.
    trigger.setBaseType(baseType);
    trigger.setBaseObjectID(baseObjectID);
    trigger.setColumnIDs( columnIDs.toArray(new DBObjectID[
      columnIDs.size()]));
  }

  /**
   * Builds an arraylist of PlSqlFragment objects by flatenning the tree into a
   * simple list.
   *
   * @param frg PlSqlFragment that will serve as the root of the tree
   * @return a list of PlSqlFragment objects
   */
  private ArrayList getFragList(PlSqlFragment frg)
  {
    // Pre-order flattening that does not descend into PLSQL_BLOCK fragments, so the trigger body's
    // inner fragments are left out; a null root gives an empty list.
    ArrayList retVal = new ArrayList();
    if (frg != null)
    {
      retVal.add(frg);
      if (frg.getFragmentType() != PlSqlFragment.Type.PLSQL_BLOCK)
      {
        for (int i = 0; i < frg.getChildren().length; i++)
        {
          ArrayList children = getFragList( frg.getChildren()[i]);
          for (int j = 0; j < children.size(); j++)
          {
            retVal.add(children.get(j));
          }
        }
      }
    }

    return retVal;
  }
}
