/*
 * Writes a trigger's firing event, its REFERENCING names and its row level into SXML, and reads
 * them back; populateNode and readNode mirror each other. Each top-level element is placed after
 * the one written before it, so the elements stay in order: the event node after TRIGGER_TYPE,
 * REFERENCING after the event node, and FOR_EACH_ROW after whichever of those came last. When
 * reading, the base object ID is built before the event list, because the column IDs read from the
 * list take it as their parent.
 */
package oracle.javatools.db.ora.sxml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.Table;
import oracle.javatools.db.View;
import oracle.javatools.db.plsql.Trigger;
import oracle.javatools.util.ModelUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Writes and reads what fires a trigger, after its TRIGGER_TYPE: for a trigger on a table or
 * view a DML_EVENT with the events (an UPDATE with the columns it is limited to) and the schema
 * and name of the table or view, for a trigger on a schema or the database a SYSTEM_EVENT with
 * the events and either the schema or DATABASE; then REFERENCING with the names the old and new
 * rows are referred to by, and FOR_EACH_ROW for a row trigger.
 */
class TriggerSXMLGenerator extends SXMLFragmentGenerator
{
  private static final String DML_EVENT = "DML_EVENT";
  private static final String SYSTEM_EVENT = "SYSTEM_EVENT";
  private static final String UPDATE = "UPDATE";

  @Override
  protected void populateNode(Node domNode, Document doc, Object object)
  {
    Trigger trigger = (Trigger) object;
    Trigger.BaseType baseType = trigger.getBaseType();
    // With no base type, no event, REFERENCING or FOR_EACH_ROW element is written, so on reading
    // back the base type, events and columns stay unset.
    if (baseType == null)
    {
      return;
    }
    boolean dml = (baseType == Trigger.BaseType.TABLE || baseType == Trigger.BaseType.VIEW);
    Node eventNode = findOrCreateNodeAfter(doc, domNode, dml ? DML_EVENT : SYSTEM_EVENT, "TRIGGER_TYPE");
    Node eventList = findOrCreateNode(doc, eventNode, "EVENT_LIST");
    for (String event : trigger.getEvents())
    {
      Node item = createNode(doc, eventList, "EVENT_LIST_ITEM");
      createNode(doc, item, "EVENT").appendChild(doc.createTextNode(event));
      if (UPDATE.equals(event))
      {
        // The trigger's column IDs are written only under the UPDATE item. For the events INSERT
        // and UPDATE, the INSERT item gets no COL_LIST.
        DBObjectID[] columns = trigger.getColumnIDs();
        if (columns.length > 0)
        {
          Node colList = createNode(doc, item, "COL_LIST");
          for (DBObjectID column : columns)
          {
            createNode(doc, colList, "COL_LIST_ITEM/NAME").appendChild(doc.createTextNode(DBUtil.getDBObjectName(column)));
          }
        }
      }
    }
    DBObjectID baseID = trigger.getBaseObjectID();
    if (baseType == Trigger.BaseType.DATABASE)
    {
      createNode(doc, eventNode, "DATABASE");
    }
    else if (baseID != null)
    {
      // Only a BaseObjectID gives a schema name. Any other ID kind writes no SCHEMA element unless
      // this is a schema trigger.
      String schemaName = (baseID instanceof BaseObjectID) ? ((BaseObjectID) baseID).getSchemaName() : null;
      if (baseType == Trigger.BaseType.SCHEMA)
      {
        // For a schema trigger the base ID names the schema itself, so its own name becomes the
        // SCHEMA text.
        schemaName = DBUtil.getDBObjectName(baseID);
      }
      if (schemaName != null)
      {
        createNode(doc, eventNode, "SCHEMA").appendChild(doc.createTextNode(schemaName));
      }
      if (dml)
      {
        createNode(doc, eventNode, "NAME").appendChild(doc.createTextNode(DBUtil.getDBObjectName(baseID)));
        if (baseType == Trigger.BaseType.VIEW)
        {
          // VIEW is an empty marker element. readNode tells a view trigger from a table trigger
          // only by whether it is present.
          createNode(doc, eventNode, "VIEW");
        }
      }
    }
    // Tracks the last element written, so FOR_EACH_ROW follows REFERENCING when there is one and
    // the event node otherwise.
    Node after = eventNode;
    if (trigger.getReferencingOldAs() != null || trigger.getReferencingNewAs() != null)
    {
      after = findOrCreateNodeAfter(doc, domNode, "REFERENCING", eventNode.getNodeName());
      if (trigger.getReferencingOldAs() != null)
      {
        createNode(doc, after, "OLD").appendChild(doc.createTextNode(trigger.getReferencingOldAs()));
      }
      if (trigger.getReferencingNewAs() != null)
      {
        createNode(doc, after, "NEW").appendChild(doc.createTextNode(trigger.getReferencingNewAs()));
      }
    }
    if (!trigger.isStatementLevel())
    {
      findOrCreateNodeAfter(doc, domNode, "FOR_EACH_ROW", after.getNodeName());
    }
  }

  @Override
  protected void readNode(Node domNode, Object target)
  {
    Trigger trigger = (Trigger) target;
    // Only when DML_EVENT is present is this read as a table or view trigger; otherwise
    // SYSTEM_EVENT is tried.
    Node eventNode = findNode(domNode, DML_EVENT);
    boolean dml = (eventNode != null);
    if (!dml)
    {
      eventNode = findNode(domNode, SYSTEM_EVENT);
    }
    if (eventNode != null)
    {
      String schemaName = nodeText(eventNode, "SCHEMA");
      DBObjectID baseID = null;
      if (dml)
      {
        boolean view = nodeExists(eventNode, "VIEW");
        trigger.setBaseType(view ? Trigger.BaseType.VIEW : Trigger.BaseType.TABLE);
        // Built before the event list is read, so each column ID gets the table or view as its
        // parent. For a DATABASE trigger baseID stays null.
        baseID = new NameBasedID(view ? View.TYPE : Table.TYPE, schemaName, nodeText(eventNode, "NAME"));
      }
      else if (nodeExists(eventNode, "DATABASE"))
      {
        trigger.setBaseType(Trigger.BaseType.DATABASE);
      }
      else
      {
        trigger.setBaseType(Trigger.BaseType.SCHEMA);
        // This mirrors the write side, where the schema's name was written as the SCHEMA text.
        baseID = new NameBasedID("SCHEMA", null, schemaName);
      }
      trigger.setBaseObjectID(baseID);

      List<String> events = new ArrayList<String>();
      List<DBObjectID> columns = new ArrayList<DBObjectID>();
      Node eventList = findNode(eventNode, "EVENT_LIST");
      if (eventList != null)
      {
        Iterator<Node> items = new childXMLElementIterator(eventList);
        while (items.hasNext())
        {
          Node item = items.next();
          events.add(nodeText(item, "EVENT"));
          Node colList = findNode(item, "COL_LIST");
          if (colList != null)
          {
            Iterator<Node> cols = new childXMLElementIterator(colList);
            while (cols.hasNext())
            {
              // Columns from every event item go into one list, since the trigger keeps a single
              // column array.
              columns.add(new NameBasedID(Column.TYPE, nodeText(cols.next(), "NAME"), baseID));
            }
          }
        }
      }
      trigger.setEvents(events.toArray(new String[events.size()]));
      // An empty column list is stored as null, not as an empty array.
      trigger.setColumnIDs(columns.isEmpty() ? null : columns.toArray(new DBObjectID[columns.size()]));
    }
    String oldAs = nodeText(domNode, "REFERENCING/OLD");
    String newAs = nodeText(domNode, "REFERENCING/NEW");
    // A missing or empty name leaves the trigger's current value unchanged rather than clearing
    // it.
    if (ModelUtil.hasLength(oldAs))
    {
      trigger.setReferencingOldAs(oldAs);
    }
    if (ModelUtil.hasLength(newAs))
    {
      trigger.setReferencingNewAs(newAs);
    }
    // Set even when no event node was found. A missing FOR_EACH_ROW means statement level.
    trigger.setStatementLevel(!nodeExists(domNode, "FOR_EACH_ROW"));
  }
}
