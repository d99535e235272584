/*
 * Converts column storage properties between the object model and SXML DOM nodes in both
 * directions. populateNode writes a table's per-column OracleColumnProperties or a partition's LOB
 * descriptors, and readNode rebuilds them from the same element layout. This class builds only the
 * list and item structure and the column-name links. The parent generator fills the property
 * contents when writing, and the SXMLReader does so when reading. Reading a partition's LOB
 * columns depends on the reader's current object being the table that the column IDs hang from.
 */
package oracle.javatools.db.ora.sxml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.ora.LOBDescriptor;
import oracle.javatools.db.ora.OracleColumnProperties;
import oracle.javatools.db.ora.TablePartition;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Writes and reads the storage properties of columns. For a table these are the Oracle column
 * properties of its columns (LOB, VARRAY, nested table and XMLType storage), one
 * COL_LIST_ITEM per column under RELATIONAL_TABLE/TABLE_PROPERTIES/COLUMN_PROPERTIES/COL_LIST
 * naming the column; for a partition or subpartition they are its LOB descriptors, one
 * LOB_LIST_ITEM per descriptor under LOB_LIST, listing its columns in a COL_LIST.
 */
class ColumnSXMLGenerator extends SXMLFragmentGenerator
{
  private static final String TABLE_COL_LIST = "RELATIONAL_TABLE/TABLE_PROPERTIES/COLUMN_PROPERTIES/COL_LIST";
  private static final String COLUMN_PROPERTIES = "OracleColumnProperties";
  private static final String LOB_LIST = "LOB_LIST";

  @Override
  protected void populateNode(Node domNode, Document doc, Object object)
  {
    if (object instanceof Table)
    {
      // The list is created lazily on the first column that has properties, so a table whose
      // columns have none gets no COL_LIST at all.
      Node list = null;
      for (Column column : ((Table) object).getColumns())
      {
        OracleColumnProperties props = (OracleColumnProperties) column.getProperty(COLUMN_PROPERTIES);
        if (props != null)
        {
          if (list == null)
          {
            // Inserted ahead of a PARALLEL node rather than appended, so the list keeps its place
            // among the table's property elements.
            list = findOrCreateNodeBefore(doc, domNode, TABLE_COL_LIST, "PARALLEL");
          }
          Node item = createNode(doc, list, "COL_LIST_ITEM");
          // NAME is written first and links the item to its column; readNode looks the column up
          // by exactly this text.
          createNode(doc, item, "NAME").appendChild(doc.createTextNode(column.getName()));
          getParentGenerator().populateNode(item, doc, props);
        }
      }
    }
    else if (object instanceof TablePartition)
    {
      LOBDescriptor[] lobs = ((TablePartition) object).getLOBDescriptors();
      if (lobs != null && lobs.length > 0)
      {
        Node list = findOrCreateNode(doc, domNode, LOB_LIST);
        for (LOBDescriptor lob : lobs)
        {
          Node item = createNode(doc, list, "LOB_LIST_ITEM");
          // The descriptor's columns property becomes NAME nodes under COL_LIST items, the same
          // layout readNode parses back into column IDs.
          processPropertyMapping(item, doc, lob, "COL_LIST//COL_LIST_ITEM/NAME", "columns");
          getParentGenerator().populateNode(item, doc, lob);
        }
      }
    }
  }

  @Override
  protected void readNode(Node domNode, Object target) throws SXMLReaderException
  {
    SXMLReader reader = (SXMLReader) getParentGenerator();
    if (target instanceof Table)
    {
      Table table = (Table) target;
      Node list = findNode(domNode, TABLE_COL_LIST);
      if (list != null)
      {
        Iterator<Node> items = new childXMLElementIterator(list);
        while (items.hasNext())
        {
          Node item = items.next();
          String name = nodeText(item, "NAME");
          // An item naming a column the table lacks stops the whole read with an exception instead
          // of being skipped.
          Column column = table.getColumn(name);
          if (column == null)
          {
            throw new SXMLReaderException("Column properties for column " + name + " that is not in table " +
                                          table.getName());
          }
          // A new properties object replaces any the column already had, and is attached before
          // the reader fills it from the item.
          OracleColumnProperties props = new OracleColumnProperties();
          column.setProperty(COLUMN_PROPERTIES, props);
          reader.fillInObject(props, item, null);
        }
      }
    }
    else if (target instanceof TablePartition)
    {
      Node list = findNode(domNode, LOB_LIST);
      if (list != null)
      {
        // The partition's columns are named relative to the object the reader is currently
        // building, which is taken as the table, with no parent ID.
        SystemObject table = reader.getCurrentObject();
        NameBasedID tableID = new NameBasedID(table, (DBObjectID) null);
        List<LOBDescriptor> lobs = new ArrayList<LOBDescriptor>();
        Iterator<Node> items = new childXMLElementIterator(list);
        while (items.hasNext())
        {
          Node item = items.next();
          LOBDescriptor lob = new LOBDescriptor();
          reader.fillInObject(lob, item, null);
          List<DBObjectID> columns = new ArrayList<DBObjectID>();
          Node colList = findNode(item, "COL_LIST");
          if (colList != null)
          {
            Iterator<Node> cols = new childXMLElementIterator(colList);
            while (cols.hasNext())
            {
              // Each COL_LIST_ITEM contributes one column ID built from its NAME text, in document
              // order.
              columns.add(new NameBasedID(Column.TYPE, nodeText(cols.next(), "NAME"), tableID));
            }
          }
          // An item without a COL_LIST gets an empty column array, not null.
          lob.setColumns(columns.toArray(new DBObjectID[columns.size()]));
          lobs.add(lob);
        }
        ((TablePartition) target).setLOBDescriptors(lobs.toArray(new LOBDescriptor[lobs.size()]));
      }
    }
  }
}
