/*
 * Converts index partitioning between the model and SXML. populateNode writes an Index's
 * OracleIndexPartitions as global range, global hash or local partitioning, and writes an
 * IndexPartition's subpartitions as a list; readNode reverses both. On write, the partition type
 * picks the element path. On read, the path found picks the type, checked in the order global
 * range, global hash, local. Apart from the column list, the hash quantity and the local kind, the
 * contents are filled by the parent generator or the SXMLReader.
 */
package oracle.javatools.db.ora.sxml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Index;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.Table;
import oracle.javatools.db.ora.IndexPartition;
import oracle.javatools.db.ora.OracleIndexPartitions;
import oracle.javatools.db.ora.OracleIndexPartitions.PartitionType;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Writes and reads the partitioning of an index and the subpartitions of its partitions. A
 * global partitioning is written as TABLE_INDEX/GLOBAL_PARTITIONING with a RANGE_PARTITIONING or
 * HASH_PARTITIONING holding the partition columns and either the partition list or, for a hash
 * partitioning by quantity, PARTITIONS_BY_QUANTITY. A local partitioning is written as
 * TABLE_INDEX/LOCAL_PARTITIONING with its partition list; which kind of table partitioning it
 * follows is kept in the customer area. An index partition's subpartitions are written as its
 * SUBPARTITION_LIST.
 */
class IndexPartitionSXMLGenerator extends SXMLFragmentGenerator
{
  private static final String PARTITIONS = "OracleIndexPartitions";
  private static final String LOCAL = "TABLE_INDEX/LOCAL_PARTITIONING";
  private static final String GLOBAL_RANGE = "TABLE_INDEX/GLOBAL_PARTITIONING/RANGE_PARTITIONING";
  private static final String GLOBAL_HASH = "TABLE_INDEX/GLOBAL_PARTITIONING/HASH_PARTITIONING";
  private static final String LOCAL_KIND = "CUSTOMER_AREA/ODB_PROPERTY_LIST/LOCAL_PARTITIONING";
  private static final String QUANTITY = "PARTITIONS_BY_QUANTITY/QUANTITY";
  private static final String SUBPARTITION_LIST = "SUBPARTITION_LIST";

  @Override
  protected void populateNode(Node domNode, Document doc, Object object)
  {
    if (object instanceof Index)
    {
      OracleIndexPartitions model = (OracleIndexPartitions) ((Index) object).getProperty(PARTITIONS);
      // A missing model or a model with no type means the index is not partitioned, so nothing is
      // written.
      if (model == null || model.getPartitionType() == null)
      {
        return;
      }
      Node partNode;
      switch (model.getPartitionType())
      {
        case GLOBAL_RANGE:
        case GLOBAL_HASH:
          // Both global kinds share this branch; only the element path differs, and only hash may
          // add a quantity.
          partNode = findOrCreateNode(doc, domNode,
                                      model.getPartitionType() == PartitionType.GLOBAL_RANGE ? GLOBAL_RANGE : GLOBAL_HASH);
          processPropertyMapping(partNode, doc, model, "COL_LIST//COL_LIST_ITEM/NAME", "globalPartitionColumns");
          Integer quantity = model.getGlobalHashQuantity();
          // The quantity is written only when it is positive. For example, 4 gives
          // PARTITIONS_BY_QUANTITY/QUANTITY with text "4", while null or 0 leaves the element out.
          if (model.getPartitionType() == PartitionType.GLOBAL_HASH && quantity != null && quantity > 0)
          {
            findOrCreateNode(doc, partNode, QUANTITY).appendChild(doc.createTextNode(quantity.toString()));
          }
          break;
        // SUBPARTITION is the type readNode gives an index partition's subpartitions. On an index
        // it writes nothing, and the parent generator is not called either.
        case SUBPARTITION:
          return;
        default:
          // Every other type is written as local partitioning, and its enum name is stored in the
          // customer area so readNode can restore the exact type.
          partNode = findOrCreateNode(doc, domNode, LOCAL);
          findOrCreateNode(doc, domNode, LOCAL_KIND).appendChild(doc.createTextNode(model.getPartitionType().name()));
          break;
      }
      // The parent generator fills the rest of whichever partitioning node was chosen above.
      getParentGenerator().populateNode(partNode, doc, model);
    }
    else if (object instanceof IndexPartition)
    {
      OracleIndexPartitions subpartitions = ((IndexPartition) object).getSubpartitions();
      // Only a non-empty subpartition set produces a SUBPARTITION_LIST.
      if (subpartitions != null && subpartitions.getPartitions().length > 0)
      {
        Node list = findOrCreateNode(doc, domNode, SUBPARTITION_LIST);
        for (IndexPartition sub : subpartitions.getPartitions())
        {
          getParentGenerator().populateNode(createNode(doc, list, "SUBPARTITION_LIST_ITEM"), doc, sub);
        }
      }
    }
  }

  @Override
  protected void readNode(Node domNode, Object target) throws SXMLReaderException
  {
    SXMLReader reader = (SXMLReader) getParentGenerator();
    if (target instanceof Index)
    {
      Index index = (Index) target;
      PartitionType type;
      // If several partitioning elements are present, the first found in this order decides the
      // type and the others are ignored.
      Node partNode = findNode(domNode, GLOBAL_RANGE);
      if (partNode != null)
      {
        type = PartitionType.GLOBAL_RANGE;
      }
      else if ((partNode = findNode(domNode, GLOBAL_HASH)) != null)
      {
        type = PartitionType.GLOBAL_HASH;
      }
      else if ((partNode = findNode(domNode, LOCAL)) != null)
      {
        String kind = nodeText(domNode, LOCAL_KIND);
        // A missing kind falls back to LOCAL_OTHER; a name that is not a PartitionType constant
        // makes valueOf throw IllegalArgumentException.
        type = (kind == null) ? PartitionType.LOCAL_OTHER : PartitionType.valueOf(kind);
      }
      else
      {
        return;
      }
      OracleIndexPartitions model = new OracleIndexPartitions(type);
      // The model is attached to the index before the reader fills it, so the index holds the same
      // object that is being filled.
      index.setProperty(PARTITIONS, model);
      reader.fillInObject(model, partNode, null);
      if (type == PartitionType.GLOBAL_RANGE || type == PartitionType.GLOBAL_HASH)
      {
        Table table = index.getTable();
        // Column IDs hang from a name-based table ID built from the index's table, using a null
        // schema name when the table has no schema.
        NameBasedID tableID = new NameBasedID(Table.TYPE, table.getSchema() == null ? null : table.getSchema().getName(),
                                              table.getName());
        List<DBObjectID> columns = new ArrayList<DBObjectID>();
        Node colList = findNode(partNode, "COL_LIST");
        if (colList != null)
        {
          Iterator<Node> items = new childXMLElementIterator(colList);
          while (items.hasNext())
          {
            columns.add(new NameBasedID(Column.TYPE, nodeText(items.next(), "NAME"), tableID));
          }
        }
        // Set after the reader has filled the model, from the NAME texts in COL_LIST; with no
        // COL_LIST this is an empty array.
        model.setGlobalPartitionColumns(columns.toArray(new DBObjectID[columns.size()]));
        String quantity = nodeText(partNode, QUANTITY);
        if (quantity != null)
        {
          // Integer.valueOf throws NumberFormatException if the QUANTITY text is not a whole
          // number.
          model.setGlobalHashQuantity(Integer.valueOf(quantity));
        }
      }
    }
    else if (target instanceof IndexPartition)
    {
      Node list = findNode(domNode, SUBPARTITION_LIST);
      if (list != null)
      {
        // The subpartitions read back get the SUBPARTITION type, matching the case populateNode
        // skips on an index; each list item becomes a new IndexPartition in document order.
        OracleIndexPartitions subpartitions = new OracleIndexPartitions(PartitionType.SUBPARTITION);
        List<IndexPartition> parts = new ArrayList<IndexPartition>();
        Iterator<Node> items = new childXMLElementIterator(list);
        while (items.hasNext())
        {
          IndexPartition sub = new IndexPartition();
          reader.fillInObject(sub, items.next(), null);
          parts.add(sub);
        }
        subpartitions.setPartitions(parts.toArray(new IndexPartition[parts.size()]));
        ((IndexPartition) target).setSubpartitions(subpartitions);
      }
    }
  }
}
