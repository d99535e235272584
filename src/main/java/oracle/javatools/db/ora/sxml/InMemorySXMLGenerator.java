/*
 * Writes and reads a table's per-column in-memory settings as an IM_COL_LIST in SXML. populateNode
 * goes from the in-memory properties up to the owning table and reads its column property array.
 * For each column that resolves, it writes one item with the column's name and a compression
 * value, NONE or NO INMEMORY. readNode parses those items back into one column-properties object
 * per named column and sets the array on the table the parent reader is building.
 */
package oracle.javatools.db.ora.sxml;

import java.util.ArrayList;
import java.util.Collection;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.ora.OracleInMemoryColumnProperties;
import oracle.javatools.db.ora.OracleInMemoryProperties;
import oracle.javatools.util.ModelUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InMemorySXMLGenerator extends SXMLFragmentGenerator
{
  /**
   * NO INMEMORY and NONE are special COMPRESSION values; any other value is the text of a
   * compression enum constant.
   */
  private static final String NO_INMEMORY = "NO INMEMORY";
  private static final String NONE = "NONE";
  private static final String IM_COL_LIST = "IM_COL_LIST";
  private static final String IM_COL_LIST_ITEM = "IM_COL_LIST_ITEM";
  private static final String COLUMN_NAME = "COLUMN_NAME";
  private static final String COMPRESSION = "COMPRESSION";
    
  public InMemorySXMLGenerator()
  {
    super();
  }
  
  @Override
  protected void populateNode(Node node, Document doc, Object obj)
  {
    final OracleInMemoryProperties inmem = (OracleInMemoryProperties)obj;
    final Table table = DBUtil.findParentOfType(inmem, Table.class);
    // With no owning table or no property array, nothing is written.
    final OracleInMemoryColumnProperties pcols[] = table == null? null :(OracleInMemoryColumnProperties[])table.getProperty("OracleInMemoryColumnProperties");
    if(pcols!=null) {
      Node cl = null;
      for(final OracleInMemoryColumnProperties pcol : pcols) {
        final DBObjectID cids[] = pcol.getColumnIDs();
        for(final DBObjectID cid : cids) {
          // Column IDs that don't resolve in the table are skipped, and IM_COL_LIST is created
          // only at the first resolved column, so an empty list is never written.
          final Column column = (Column)table.findOwnedObject(cid);
          if(column!=null) {
            if(cl==null) {
              cl = findOrCreateNode(doc,node,IM_COL_LIST);
            }
            String value;
            // Columns not in memory give NO INMEMORY; columns in memory with no compression give
            // NONE; otherwise the compression's toString is used.
            if(pcol.isInMemory()) {
              final OracleInMemoryProperties.InMemoryCompression compr = pcol.getInMemoryCompression();
              value = compr==null? NONE:compr.toString();
            } else {
              value = NO_INMEMORY;
            }
            final Node item = createNode(doc, cl, IM_COL_LIST_ITEM);
            createNode(doc, item, COLUMN_NAME).setTextContent(column.getName());
            createNode(doc, item, COMPRESSION).setTextContent(value);
          }
        }
      }
    }

  }

  @Override
  protected void readNode(Node node, Object obj) throws SXMLReaderException
  {
    // The target table comes from the parent reader's current object, not from obj; for any other
    // kind of object nothing is read.
    final SystemObject parentObject = ((SXMLReader) getParentGenerator()).getCurrentObject();
    if(parentObject instanceof Table) {
      final Node cl = findNode(node,IM_COL_LIST);
      if(cl!=null) {
        final NodeList nodes = cl.getChildNodes();
        if(nodes!=null) {
          final Collection<OracleInMemoryColumnProperties> pcols = new ArrayList<OracleInMemoryColumnProperties>();
          // IDs are name based and relative to the table; each entry gets a single column ID and
          // its own ID named after the column.
          final NameBasedID tparent = new NameBasedID(parentObject,(DBObjectID)null);
          for(int i=0; i<nodes.getLength(); ++i) {
            final Node subNode = nodes.item(i);
            // Children other than IM_COL_LIST_ITEM elements, such as whitespace text nodes, fail
            // this name test and are skipped.
            if(IM_COL_LIST_ITEM.equals(subNode.getLocalName())) {
              final Node nameNode = findNode(subNode,COLUMN_NAME);
              if(nameNode!=null) {
                final String name = nameNode.getTextContent();
                if(ModelUtil.hasLength(name)) {
                  final OracleInMemoryColumnProperties pcol = new OracleInMemoryColumnProperties();
                  pcols.add(pcol);
                  final NameBasedID id = new NameBasedID("COLUMN", name, tparent);
                  pcol.setColumnIDs(new DBObjectID[]{id});
                  pcol.setID(new NameBasedID("OracleInMemoryColumnProperties",name, tparent));
                  final Node compNode = findNode(subNode,COMPRESSION);
                  if(compNode!=null) {
                    final String compValue = compNode.getTextContent();
                    // NONE keeps the new object's defaults, NO INMEMORY switches in-memory off,
                    // and any other text is looked up as a compression enum value.
                    if(!NONE.equals(compValue)) {
                      if(NO_INMEMORY.equals(compValue)) {
                        pcol.setInMemory(false);
                      } else {
                        pcol.setInMemoryCompression((OracleInMemoryProperties.InMemoryCompression)DBUtil.findEnumFromString(compValue, OracleInMemoryProperties.InMemoryCompression.class));
                      }
                    }
                  }
                }
              }
            }
          }
          // The property is replaced even when no items were read, in which case it becomes an
          // empty array.
          parentObject.setProperty("OracleInMemoryColumnProperties", pcols.toArray(new OracleInMemoryColumnProperties[pcols.size()]));
        }
      }
    }
  }
}
