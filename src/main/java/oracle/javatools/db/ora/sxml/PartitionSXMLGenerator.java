package oracle.javatools.db.ora.sxml;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.Table;
import oracle.javatools.db.ora.MaterializedView;
import oracle.javatools.db.ora.OracleTablePartitions;
import oracle.javatools.db.ora.TablePartition;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/** Builds an SXML fragment from a model TablePartition, stores model content into an existing TablePartition */
class PartitionSXMLGenerator extends SXMLFragmentGenerator
{
  /**
   * These keys are passed to the parent generator on both write and read, so a partition list item
   * is written and read with the same mapping.
   */
  static final String SUBPART_TYPE = "PARTITION_SUB";
  static final String HASHPART_TYPE = "PARTITION_HASH";
  
  @Override
  protected void populateNode(Node partitionContainerNode, Document doc, Object obj)
  {
    DBObject dbObj = (DBObject) obj;
    
    if(dbObj instanceof TablePartition)
    {
      // Create subpartition list for a partition
      OracleTablePartitions subModel = ((TablePartition) dbObj).getPartitionLevelSubpartitions();
      // A partition without partition-level subpartitions writes no SUBPARTITION_LIST.
      if(subModel != null)
      {
        String[] path = new String[] { "SUBPARTITION_LIST" };
        createSubpartitionList(subModel, doc, partitionContainerNode, path[path.length - 1]);
      }
    }
    else if(dbObj instanceof OracleTablePartitions)
    {
      // object type is OracleTablePartitions: either an actual partition/subpartition object, or a model to be used for subpartitioning
      OracleTablePartitions subModel = ((OracleTablePartitions) dbObj).getSubpartitionModel();
      
      // Create subpartition model (eg the bit that goes HASH_SUBPARTITIONING..)
      if(subModel != null)
      {
        OracleTablePartitions.PartitionType subPartType = subModel.getPartitionType();
        // The reader looks for RANGE_, LIST_ and HASH_SUBPARTITIONING, so the type's string form
        // must match those names.
        String subpartitionPath = subPartType + "_SUBPARTITIONING";
        // The subpartitioning node is placed after COL_LIST.
        Node subpartNode = findOrCreateNodeAfter(doc, partitionContainerNode, subpartitionPath, "COL_LIST");
        
        // 1. column list
        processPropertyMapping(subpartNode, doc, subModel, "COL_LIST//COL_LIST_ITEM/NAME", "partitionColumns");
        
        // 2. what goes in the SUBPARTITION_LIST/SUBPARTITION_COUNT node varies depending on whether this is hash subpartitions
        Integer hashQuant = subModel.getHashQuantity();
        // Writes just SUBPARTITION_COUNT, e.g. "4" for a quantity of 4; the reader picks it up
        // from the same node. A null or zero quantity falls through to the template list.
        if(subPartType == OracleTablePartitions.PartitionType.HASH && hashQuant != null && hashQuant.intValue() > 0)
        {
          // user partitions by quantity of N partitions: need a SUBPARTITION_COUNT node with N in it and nothing else
          Node subpartQuantNode = findOrCreateNode(doc, subpartNode, "SUBPARTITION_COUNT");
          subpartQuantNode.appendChild(doc.createTextNode(hashQuant.toString()));
        }
        else
        {
          // anything else: make the SUBPARTITION_TEMPLATE/SUBPARTITION_LIST
          String[] path = new String[] { "SUBPARTITION_TEMPLATE",  "SUBPARTITION_LIST" };
          createSubpartitionList(subModel, doc, subpartNode, path[0] + "/" + path[1]);
        }
      }
    }
    else
    {
      // otherwise it's a table or MV
      OracleTablePartitions partObj = (OracleTablePartitions) dbObj.getProperty("OracleTablePartitions");
      if(partObj != null)
      {
        Node partNode;
        OracleTablePartitions.PartitionType partType = partObj.getPartitionType();
        
        // Find or create the partition node - go to another node for MV!
        if(obj instanceof MaterializedView)
        {
          // For the matview case, find the tag before which to place the partition node:
          // the first child whose name is not in this set of names handled elsewhere in MV processing
          String partitionPath = partType + "_PARTITIONING";
          // For a view the partitioning node goes before the first child not in this set; if every
          // child is in the set, the sibling name stays null.
          Set<String> notTheseNames = new HashSet<String>();
          notTheseNames.add("SCHEMA");
          notTheseNames.add("NAME");
          notTheseNames.add("OF_TYPE");
          notTheseNames.add("SCOPE_CONSTRAINT_LIST");
          notTheseNames.add("ON_PREBUILT_TABLE");
          notTheseNames.add("PHYSICAL_PROPERTIES");
          notTheseNames.add("COLUMN_PROPERTIES");
          String nextSiblingNode = null;
          // Only direct children are checked, in document order.
          for(int i=0; i < partitionContainerNode.getChildNodes().getLength(); i++)
          {
            if(!notTheseNames.contains(partitionContainerNode.getChildNodes().item(i).getNodeName()))
            {
              nextSiblingNode = partitionContainerNode.getChildNodes().item(i).getNodeName();
              break;
            }
          }
          partNode = findOrCreateNodeBefore(doc, partitionContainerNode, partitionPath, nextSiblingNode);          
        }
        else
        {
          String[] path = new String[] { "RELATIONAL_TABLE", "TABLE_PROPERTIES", partType + "_PARTITIONING" };
          // For a table the partitioning node sits under RELATIONAL_TABLE/TABLE_PROPERTIES, before
          // PARALLEL.
          partNode = findOrCreateNodeBefore(doc, partitionContainerNode, path[0] + "/" + path[1] + "/" + path[2] , "PARALLEL");          
        }
        
        // Generate partition type-specific stuff
        if(partType == OracleTablePartitions.PartitionType.HASH)
        {
          // Handle hash specially: colList
          processPropertyMapping(partNode, doc, partObj, "COL_LIST//COL_LIST_ITEM/NAME", "partitionColumns");
          
          Integer hashQuant = partObj.getHashQuantity();
          // A positive quantity writes PARTITIONS_BY_QUANTITY, which the reader checks before
          // PARTITION_LIST; a null or zero quantity writes the partitions one by one.
          if(hashQuant != null && hashQuant.intValue() > 0)
          {
            // Handle partitions by > 0 quantity
            Node hashQuantityNode = findOrCreateNode(doc, partNode, "PARTITIONS_BY_QUANTITY/QUANTITY");
            hashQuantityNode.appendChild(doc.createTextNode(hashQuant.toString()));
            
            // If we're hashing by quantity, there may be tablespaces
            DBObjectID[] hashTS = partObj.getHashQuantityTablespaceIds();
            // Tablespaces are written only in the by-quantity form.
            if(hashTS != null && hashTS.length > 0)
            {
              Node tsList = findOrCreateNode(doc, partNode, "PARTITIONS_BY_QUANTITY/TABLESPACE_LIST");
              for(int i=0; i<hashTS.length; i++)
              {
                String tsName = DBUtil.getDBObjectName(hashTS[i]);
                Node curTS = createNode(doc, tsList, "TABLESPACE");
                curTS.appendChild(doc.createTextNode(tsName));
              }
            }
          }
          else
          {
            // Partitions are defined by hand
            Node plchn = findOrCreateNode(doc, partNode, "PARTITION_LIST");
            TablePartition[] hashParts = partObj.getPartitions();
            for(int i=0; i<hashParts.length; i++)
            {
              Node plin = createNode(doc, plchn, "PARTITION_LIST_ITEM");
              ((SXMLGenerator)getParentGenerator()).populateNodeImpl(plin, doc, hashParts[i], HASHPART_TYPE);
            }
          }                
        }
        else
        {
          // Range, list and reference partitioning is written by the parent generator from the
          // partition model itself.
          getParentGenerator().populateNode(partNode, doc, partObj);
        }
      }
    }
  }

  /** Creates and fills in the subpartition list into a given list-to-be node within an OTP */
  private void createSubpartitionList(OracleTablePartitions subModel, Document doc, Node partitionContainerNode, String listNodeName)
  {
    // The list container is reused if present, and one SUBPARTITION_LIST_ITEM is added per
    // subpartition.
    Node subListContainerNode = findOrCreateNode(doc, partitionContainerNode, listNodeName);
    TablePartition[] subParts = subModel.getPartitions();
    
    for(int i=0; i<subParts.length; i++)
    {
      Node curSubpNode = createNode(doc, subListContainerNode, "SUBPARTITION_LIST_ITEM");
      ((SXMLGenerator)getParentGenerator()).populateNodeImpl(curSubpNode, doc, subParts[i], SUBPART_TYPE);
    }
  }

  @Override
  protected void readNode(Node root, Object dbObj) throws SXMLReaderException
  {
    SXMLReader parentReader = (SXMLReader) getParentGenerator();
    
    int const_noPartition = 0, const_partition = 1;
    // The Table branch is tested first, so a MaterializedView is handled here as well.
    if(dbObj instanceof Table)
    {
      Table tvb = (Table) dbObj;

      // for tables and materialized views, indicate where to find the right node type for finding the partitioning node
      NameBasedID tid = new NameBasedID("TABLE", tvb.getSchema().getName(), tvb.getName());
 
      // Find the table/mv partition subtree, or abort if there is none there
      Node partNode = root;
      
      // Find the partition node, it's only under TablePropertiesTag if this is not a matview
      if(!(dbObj instanceof MaterializedView))
      {
        // Without this node the table is left unchanged, including any existing partition
        // property.
        partNode = findNode(root, "RELATIONAL_TABLE/TABLE_PROPERTIES"); // note RELATIONAL_TABLE/TABLE_PROPERTIES tag only present if table is relational type
        if(partNode == null)
        {
          return;
        }
      }
          
      // check for absence of partitions
      int partType = const_noPartition;
      OracleTablePartitions.PartitionType rangePartType = null;

      OracleTablePartitions newPartitionModel = new OracleTablePartitions();
      newPartitionModel.setObjectType(OracleTablePartitions.ObjectType.PARTITION);
      
      // Only the first matching partitioning type is read, in the order range, list, hash,
      // reference.
      if(nodeExists(partNode, "RANGE_PARTITIONING"))
      {
        partType = const_partition;
        rangePartType = OracleTablePartitions.PartitionType.RANGE;
        newPartitionModel.setPartitionType(rangePartType);
        partNode = findNode(partNode, "RANGE_PARTITIONING");
      }
      else if(nodeExists(partNode, "LIST_PARTITIONING"))
      {
        partType = const_partition;
        rangePartType = OracleTablePartitions.PartitionType.LIST;
        newPartitionModel.setPartitionType(rangePartType);
        partNode = findNode(partNode, "LIST_PARTITIONING");
      }
      else if(nodeExists(partNode, "HASH_PARTITIONING"))
      {
        partType = const_partition;
        rangePartType = OracleTablePartitions.PartitionType.HASH;
        newPartitionModel.setPartitionType(rangePartType);
        partNode = findNode(partNode, "HASH_PARTITIONING");
      }
      else if(nodeExists(partNode, "REFERENCE_PARTITIONING"))
      {
        partType = const_partition;
        rangePartType = OracleTablePartitions.PartitionType.REFERENCE;
        newPartitionModel.setPartitionType(rangePartType);
        partNode = findNode(partNode, "REFERENCE_PARTITIONING");
      }
      
      // Read the partition
      if(partType == const_partition)
      {
        // Have a partition: create it and parse the subtree
        tvb.setProperty("OracleTablePartitions", newPartitionModel);
        
        // HASH partition - get qtys, column list, partition list
        if(rangePartType == OracleTablePartitions.PartitionType.HASH)
        {
          // Read column list: it's is a list of NAME elements: make a list of Column IDs with the Column type and TVB ID
          Node colListNode = findNode(partNode, "COL_LIST");
          // A missing COL_LIST still sets an empty column array.
          List<DBObjectID> colIDList = new ArrayList<DBObjectID>();
          if(colListNode != null)
          {
            Iterator curCLI = new childXMLElementIterator(colListNode);
            while(curCLI.hasNext())
            {
              Node curColNameNode = (Node) curCLI.next();
              String colName = nodeText(curColNameNode, "NAME");
              NameBasedID cid = new NameBasedID("COLUMN", colName, tid);
              colIDList.add(cid);
            }
          }
          newPartitionModel.setPartitionColumns(colIDList.toArray(new DBObjectID[colIDList.size()]));
          
          // either a QUANTITY node or a PARTITION_LIST
          if(nodeExists(partNode, "PARTITIONS_BY_QUANTITY/QUANTITY"))
          {
            // Partitions by quantity: read the quantity node
            newPartitionModel.setHashQuantity(Integer.valueOf(nodeText(partNode, "PARTITIONS_BY_QUANTITY/QUANTITY")));
            
            Node tsListNode = findNode(partNode, "PARTITIONS_BY_QUANTITY/TABLESPACE_LIST");
            if(tsListNode != null)
            {
              List<DBObjectID> hashQuantityTablespaces = new ArrayList<DBObjectID>();
              Iterator tsListIterator = new childXMLElementIterator(tsListNode);
              while(tsListIterator.hasNext())
              {
                Node curChild = (Node) tsListIterator.next();
                // The tablespace name is the element's whole text content, unlike the column
                // lists, which read a NAME child.
                String tsName = curChild.getTextContent();
                NameBasedID tsID = new NameBasedID("TABLESPACE", null, tsName);
                hashQuantityTablespaces.add(tsID);
              }
              newPartitionModel.setHashQuantityTablespaceIds(hashQuantityTablespaces.toArray(new DBObjectID[hashQuantityTablespaces.size()]));
            }
          }
          else
          {
            // Partitions by individual partition defs: attempt to read them in
            Node partListNode = findNode(partNode, "PARTITION_LIST");
            if(partListNode != null)
            {
              List<TablePartition> hashRefParts = new ArrayList<TablePartition>();
              Iterator partListIterator = new childXMLElementIterator(partListNode);
              while(partListIterator.hasNext())
              {
                Node childPartNode = (Node) partListIterator.next();
                TablePartition newPart = new TablePartition();
                ((SXMLReader) getParentGenerator()).fillInObject(newPart, childPartNode, null, PartitionSXMLGenerator.HASHPART_TYPE);
                hashRefParts.add(newPart);
              }
              newPartitionModel.setPartitions(hashRefParts.toArray(new TablePartition[hashRefParts.size()]));
            }
          }
        }
        else
        {
          // Handle RANGE/LIST/REF partitions - make them and let them parse their own subtrees
          parentReader.fillInObject(newPartitionModel, partNode, null);                
        }
      }
    }
    else if(dbObj instanceof TablePartition)
    {
      TablePartition parentPartition = (TablePartition) dbObj;
      
      // Read partition level subpartitions if there are any
      Node plspNode = findNode(root, "SUBPARTITION_LIST");
      if(plspNode != null)
      {
        OracleTablePartitions ptp = new OracleTablePartitions();
        parentPartition.setPartitionLevelSubpartitions(ptp);
        ptp.setObjectType(OracleTablePartitions.ObjectType.PARTITION_LEVEL_SUBPARTITION);
        readSubpartitionList(plspNode, ptp);
      }
    }
    else if(dbObj instanceof OracleTablePartitions)
    {
      // Read subpartition model if there is one: an OracleTablePartitions pointed to the parent partition's subpartition mode
      Node partNode = null;
      int partType = const_noPartition;
      OracleTablePartitions parentPartitions = (OracleTablePartitions) dbObj;

      OracleTablePartitions subpartitionModel = new OracleTablePartitions();
      subpartitionModel.setObjectType(OracleTablePartitions.ObjectType.SUBPARTITION_TEMPLATE);

      OracleTablePartitions.PartitionType subPartType = null;
      // Only the first matching subpartitioning type is read, in the order range, list, hash.
      if(nodeExists(root, "RANGE_SUBPARTITIONING"))
      {
        subPartType = OracleTablePartitions.PartitionType.RANGE;
        subpartitionModel.setPartitionType(subPartType);
        partType = const_partition;
        partNode = findNode(root, "RANGE_SUBPARTITIONING");
      }
      else if(nodeExists(root, "LIST_SUBPARTITIONING"))
      {
        subPartType = OracleTablePartitions.PartitionType.LIST;
        subpartitionModel.setPartitionType(subPartType);
        partType = const_partition;
        partNode = findNode(root, "LIST_SUBPARTITIONING");
      }
      else if(nodeExists(root, "HASH_SUBPARTITIONING"))
      {
        subPartType = OracleTablePartitions.PartitionType.HASH;
        subpartitionModel.setPartitionType(subPartType);
        partType = const_partition;
        partNode = findNode(root, "HASH_SUBPARTITIONING");
        String subCnt = nodeText(partNode, "SUBPARTITION_COUNT");
        // Without SUBPARTITION_COUNT the hash quantity is left unset.
        if(subCnt != null)
        {
          subpartitionModel.setHashQuantity(Integer.valueOf(subCnt));
        }
      }
      
      // With no subpartitioning node the parent's subpartition model is left unchanged.
      if(partType == const_partition)
      {
        parentPartitions.setSubpartitionModel(subpartitionModel);
        
        // read column list: make a NameBasedID Column, using the name of the table above the subpartition object
        Table parentTable = (Table) parentPartitions.getParent();
        NameBasedID parentTableID = new NameBasedID("TABLE", parentTable.getSchema().getName(), parentTable.getName());
        Node colListNode = findNode(partNode, "COL_LIST");
        
        // Read column list, the actual column names
        if(colListNode != null)
        {
          List<DBObjectID> colIDList = new ArrayList<DBObjectID>();
          Iterator curCLI = new childXMLElementIterator(colListNode);
          while(curCLI.hasNext())
          {
            Node curColNameNode = (Node) curCLI.next();
            String colName = nodeText(curColNameNode, "NAME");
            NameBasedID cid = new NameBasedID("COLUMN", colName, parentTableID);
            colIDList.add(cid);
          }
          subpartitionModel.setPartitionColumns(colIDList.toArray(new DBObjectID[colIDList.size()]));
        }
        
        // Read subpartitions defined by hand
        Node subPartListNode = findNode(partNode, "SUBPARTITION_TEMPLATE/SUBPARTITION_LIST");
        // The template list is read only when present; the by-count form has none.
        if(subPartListNode != null)
        {
          readSubpartitionList(subPartListNode, subpartitionModel);
        }
      }
    }
  }

  private void readSubpartitionList(Node subPartListNode, OracleTablePartitions subpartitionTemplate) throws SXMLReaderException
  {
    List<TablePartition> subParts = new ArrayList<TablePartition>();
    Iterator partListIterator = new childXMLElementIterator(subPartListNode);
    while(partListIterator.hasNext())
    {
      Node childPartNode = (Node) partListIterator.next();
      TablePartition newPart = new TablePartition();
      ((SXMLReader) getParentGenerator()).fillInObject(newPart, childPartNode, null, PartitionSXMLGenerator.SUBPART_TYPE);
      subParts.add(newPart);
    }
    // An empty list element yields an empty, non-null partition array.
    subpartitionTemplate.setPartitions(subParts.toArray(new TablePartition[subParts.size()]));
  }
}
