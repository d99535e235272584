package oracle.javatools.db.ora.sxml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Table;
import oracle.javatools.db.ora.MaterializedViewLog;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/** Builds an SXML fragment from a model MaterializedViewLog, stores model content into an existing MaterializedViewLog */
public class MatViewLogSXMLGenerator extends SXMLFragmentGenerator
{
  @Override
  protected void populateNode(Node tagNode, Document doc, Object dbObj)
  {
    // Other object types are ignored and leave the fragment unchanged.
    if(dbObj instanceof MaterializedViewLog)
    {
      MaterializedViewLog mvl = (MaterializedViewLog) dbObj;
      
      // Create the outer RECORDS node
      Node recordsNode = findOrCreateNodeAfter(doc, tagNode, "RECORDS", "PARALLEL");

      // Add columns if there are any      
      DBObjectID[] colIDs = mvl.getColumnIDs();
      // A null or empty column array writes no COL_LIST at all.
      if(colIDs != null && colIDs.length > 0)
      {
        Node colList = findOrCreateNode(doc, recordsNode, "COL_LIST");
        for(DBObjectID colID : colIDs)
        {
          String colName = DBUtil.getDBObjectName(colID);
          // createNode adds a fresh COL_LIST_ITEM per column, so each column gets its own item
          // while the single COL_LIST is reused.
          Node colNameNode = createNode(doc, colList, "COL_LIST_ITEM/NAME");
          colNameNode.appendChild(doc.createTextNode(colName));        
        }
      }
    }
  }

  @Override
  protected void readNode(Node root, Object dbObj)
  {
    if(dbObj instanceof MaterializedViewLog)
    {
      MaterializedViewLog mvl = (MaterializedViewLog)dbObj;
      
      // Without a COL_LIST the list stays empty and the log's column IDs are replaced by an empty
      // array.
      List<DBObjectID> columnIDs = new ArrayList<DBObjectID>();
      Node posNode = findNode(root, "RECORDS/COL_LIST");
      
      // Create the column list
      if(posNode != null)
      {
        Iterator<Node> iter = new childXMLElementIterator(posNode);
        while(iter.hasNext())
        {
          Node curChild = iter.next();
          String colName = nodeText(curChild, "NAME");
          // Column IDs are named relative to the master table's ID, so they resolve against the
          // master table.
          NameBasedID cid = new NameBasedID("COLUMN", colName, mvl.getMasterTableID());
          columnIDs.add(cid);
        }
      }
      
      // With the primary key logged, the master table's PK columns are removed from the column list
      if(mvl.getPrimaryKeyLogged() == Boolean.TRUE)
      {
        addOrRemovePKCOls(mvl, columnIDs, false);
      }
      
      mvl.setColumnIDs(columnIDs.toArray(new DBObjectID[columnIDs.size()]));
    }
  }

  /** @param add true means add PK cols to columnIDs, false means remove PK cols from columnIDs */
  private void addOrRemovePKCOls(MaterializedViewLog mvl, List<DBObjectID> columnIDs, boolean add)
  {
    // Only removal is supported; asking to add throws.
    if(add)
    {
      throw new UnsupportedOperationException("Should not be adding PK cols to MVL Filter cols");
    }
    else
    {
      Table masterTable = getMasterTable(mvl);
      if(masterTable != null)
      {        
        for(Constraint c : masterTable.getConstraints())
        {
          if(c instanceof PKConstraint)
          {
            DBObjectID[] pkColIDs = ((PKConstraint) c).getColumnIDs();
            // Columns are matched by name, and only the first entry with that name is removed, so
            // a duplicated name leaves one copy behind.
            for(DBObjectID pkColID : pkColIDs)
            {
              if(add == false)
              {
                // Remove the list entry with the PK column's name, if there is one
                DBObjectID aColID = null;
                String pkColName = DBUtil.getDBObjectName(pkColID);
                for(DBObjectID curColID : columnIDs)
                {
                  if(DBUtil.getDBObjectName(curColID).equals(pkColName))
                  {
                    aColID = curColID;
                    break;
                  }
                }
                if(aColID != null)
                {
                  columnIDs.remove(aColID);
                }
              }
              else
              {
                columnIDs.add(pkColID);
              }
            }
            // Only the first PKConstraint of the master table is used.
            break;
          }
        }
      }
    }
  }

  /** May return null on a failure */
  private Table getMasterTable(MaterializedViewLog mvl)
  {
    // A null master table ID returns null without trying either lookup.
    DBObjectID masterTableID = mvl.getMasterTableID();
    Table masterTable = null;
    
    // 1. try resolving the master table via the MVL's master table ID
    if(masterTableID != null)
    {
      try
      {
        // A resolved object that is not a Table throws ClassCastException, which is not caught
        // here.
        masterTable = (Table) masterTableID.resolveID();
      }
      catch(DBException e)
      {
        // The first failure is silent; only the second attempt logs a warning.
        masterTable = null;
      }
      
      // 2. If that failed, try adding provider and schema to the master table's ID properties, then resolve
      if(masterTable == null)
      {
        DBObjectID newMasterTableID = (DBObjectID) masterTableID.copyTo(null);
        // Provider and schema are set only on a BaseObjectID; any other ID is resolved again as
        // is.
        if(newMasterTableID instanceof BaseObjectID)
        {
          ((BaseObjectID) newMasterTableID).setProvider(getProvider(mvl));
          ((BaseObjectID) newMasterTableID).setSchemaName(getSchemaName(mvl));
        }
        try
        {
          masterTable = (Table) newMasterTableID.resolveID();
        }
        catch(DBException e)
        {
          DBLog.getLogger(this).warning(e.getMessage());
        }    
      }
    }
    return masterTable;
  }

  private DBObjectProvider getProvider(MaterializedViewLog mvl)
  {
    DBObjectProvider provider = null;
    // The log's own ID provider wins; otherwise the parent SXMLReader's provider is used, and null
    // if neither applies.
    if(mvl.getID() instanceof BaseObjectID && ((BaseObjectID) mvl.getID()).getProvider() != null)
    {
      provider = ((BaseObjectID) mvl.getID()).getProvider();
    }
    else if(getParentGenerator() instanceof SXMLReader)
    {
      provider = ((SXMLReader) getParentGenerator()).getProvider();
    }
    return provider;
  }

  private String getSchemaName(MaterializedViewLog mvl)
  {
    // The log must have a schema, or this throws NullPointerException.
    return mvl.getSchema().getName();
  }
}
