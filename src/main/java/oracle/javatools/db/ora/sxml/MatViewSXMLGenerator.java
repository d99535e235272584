package oracle.javatools.db.ora.sxml;

import oracle.javatools.db.ora.MaterializedView;
import oracle.javatools.util.ModelUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/** Builds an SXML fragment from a model MaterializedView, stores model content into an existing MaterializedView */
class MatViewSXMLGenerator extends SXMLFragmentGenerator
{
  @Override
  protected void populateNode(Node thisNode, Document doc, Object dbObj)
  {
    // dbObj must be a MaterializedView; any other type throws ClassCastException.
    MaterializedView mv = (MaterializedView) dbObj;
    
    String rollbackSegmentName = mv.getRollbackSegmentName();
    MaterializedView.RollbackSegmentType rollbackSegmentType = mv.getRollbackSegmentType();
    
    // Set up the rollback segment name if there is one
    // There could be no refresh tag added if there's no rb_seg entry
    String rollbackPath = null;
    // Any other rollback segment type, including null, writes no REFRESH rollback node.
    if(rollbackSegmentType == MaterializedView.RollbackSegmentType.LOCAL)
    {
      rollbackPath = "REFRESH/LOCAL_ROLLBACK_SEGMENT";
    }
    else if(rollbackSegmentType == MaterializedView.RollbackSegmentType.MASTER)
    {
      rollbackPath = "REFRESH/MASTER_ROLLBACK_SEGMENT";
    }
    
    // Only add the RB seg if there should be one
    if(rollbackPath != null)
    {
      // The rollback node is placed before CONSTRAINTS.
      findOrCreateNodeBefore(doc, thisNode, rollbackPath, "CONSTRAINTS");
      
      // If there's a name, write it out
      if(ModelUtil.hasLength(rollbackSegmentName))
      {
        Node rbSegName = findOrCreateNode(doc, thisNode, rollbackPath + "/NAME");
        rbSegName.appendChild(doc.createTextNode(rollbackSegmentName));
      }
      else
      {
        // If there's no name, must have a default one
        findOrCreateNode(doc, thisNode, rollbackPath + "/DEFAULT");
      }
    }
  }

  @Override
  protected void readNode(Node root, Object dbObj)
  {
    SXMLReader parentReader = (SXMLReader) getParentGenerator();
    
    MaterializedView mv = (MaterializedView)dbObj;
    
    // LOCAL is checked first, so if both nodes are present the local segment wins.
    if(nodeExists(root, "REFRESH/LOCAL_ROLLBACK_SEGMENT"))
    {
      mv.setRollbackSegmentType(MaterializedView.RollbackSegmentType.LOCAL);
      mv.setRollbackSegmentName(nodeText(root, "REFRESH/LOCAL_ROLLBACK_SEGMENT/NAME"));
    }
    else if(nodeExists(root, "REFRESH/MASTER_ROLLBACK_SEGMENT"))
    {
      mv.setRollbackSegmentType(MaterializedView.RollbackSegmentType.MASTER);
      mv.setRollbackSegmentName(nodeText(root, "REFRESH/MASTER_ROLLBACK_SEGMENT/NAME"));
    }
  }
}
