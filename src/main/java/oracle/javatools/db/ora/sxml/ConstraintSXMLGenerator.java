/*
 * Translates a Table's constraints to and from SXML. populateNode writes each check, primary-key,
 * unique and foreign-key constraint as an item in one of four lists under RELATIONAL_TABLE.
 * readNode rebuilds the table's constraint array from those lists. Fields shared by all
 * constraints are handled by the parent generator, which must be an SXMLReader when reading; this
 * class adds only deferrability, the unique-key index and foreign-key references. The element
 * names written here are the ones read back, so both sides must change together.
 */
package oracle.javatools.db.ora.sxml;

import java.util.ArrayList;
import java.util.Iterator;

import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.Column;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.Constraint.DeferrableState;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.Index;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.ReferenceID;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.UniqueConstraint;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Handles the constraint lists of a RELATIONAL_TABLE node.
 */
class ConstraintSXMLGenerator extends SXMLFragmentGenerator
  {
  /**
   * Element names of the four constraint lists; processConstraint appends _ITEM to each to form
   * the entry element, e.g. CHECK_CONSTRAINT_LIST_ITEM.
   */
  private static final String CKS = "CHECK_CONSTRAINT_LIST";
  private static final String PKS = "PRIMARY_KEY_CONSTRAINT_LIST";
  private static final String UKS = "UNIQUE_KEY_CONSTRAINT_LIST";
  private static final String FKS = "FOREIGN_KEY_CONSTRAINT_LIST";
    
    
    /**
     * Constructor
     */
    ConstraintSXMLGenerator()
    {
      //Empty
    }


    protected void populateNode(Node parentNode, Document doc, Object object)
    {
    Node tableNode = findOrCreateNode(doc,parentNode,"RELATIONAL_TABLE");
    // Each list is placed after the previous one, starting after COL_LIST, so the output order is
    // check, primary, unique, foreign. All four lists are created up front, and any that stay
    // empty are removed at the end.
    Node ckList = findOrCreateNodeAfter(doc, tableNode, CKS, "COL_LIST");
    Node pkList = findOrCreateNodeAfter(doc, tableNode, PKS, CKS);
    Node ukList = findOrCreateNodeAfter(doc, tableNode, UKS, PKS);
    Node fkList = findOrCreateNodeAfter(doc, tableNode, FKS, UKS);

    Constraint[] constraints = ((Table)object).getConstraints();
    for (int i = 0; i < constraints.length; i++) {
      // The else-if chain sends each constraint to the first type it matches, so the primary-key
      // test runs before the unique test. A constraint of none of the four types is skipped.
      if (constraints[i] instanceof PKConstraint) processConstraint(doc,parentNode,constraints[i], PKS, pkList);
      else if (constraints[i] instanceof FKConstraint) {
        Node node = processConstraint(doc,parentNode,constraints[i], FKS, fkList);
        //Handle references
        FKConstraint fk = (FKConstraint)constraints[i];
        DBObjectID refID = fk.getReferenceID();
        String refSchema = null;
        String refTable = null;
        String[] refCols = new String[0];
        // The referenced table and columns come from one of two sources. A ReferenceID carries the
        // schema and table in its parent ID and the column names directly. Any other ID is
        // resolved and used only if it yields a unique constraint.
        if (refID instanceof ReferenceID)
          {
          ReferenceID ref = (ReferenceID)refID;
          DBObjectID parent = ref.getParent();
          if (parent instanceof BaseObjectID) {
            refSchema = ((BaseObjectID)parent).getSchemaName();
            refTable = ((BaseObjectID)parent).getName();
            refCols = ref.getChildObjectNames();
            }
          }
         else
          {
          //Only handle unique constraints
          DBObject ref = null;
          try {
            // A failed resolve leaves ref null, so the instanceof test below is false and schema,
            // table and columns keep their null and empty defaults.
            ref = refID.resolveID();
            }
          catch (DBException e) {
            //Not resolvable
            }
          if (ref instanceof UniqueConstraint)
            {
            UniqueConstraint unique = (UniqueConstraint)ref;
            SchemaObject parent = (SchemaObject)unique.getParent();
            refSchema = parent.getSchema().getName();
            refTable = parent.getName();
            refCols = new String[unique.getColumnIDs().length];
            int j = 0;
            DBObjectID[] refColumnIDs = unique.getColumnIDs();
            //Get the columns names
            for (DBObjectID id: refColumnIDs)
              {
              // Name-based column IDs give the name without a lookup; any other ID is resolved to
              // its Column.
              if (id instanceof BaseObjectID) refCols[j++] = ((BaseObjectID)id).getName();
              else try {
                Column col = (Column)id.resolveID();
                refCols[j++] = col.getName();
                }
              catch (DBException e)
                {
                //Not expected
                }
              }
            }
          }
          //Store the reference node
          Node referencesNode = findOrCreateNodeAfter(doc, node, "REFERENCES", "COL_LIST");
          // REFERENCES is placed after the item's COL_LIST. The SCHEMA, NAME and COL_LIST written
          // beneath it are exactly what addConstraints reads back.
          findOrCreateNode(doc, referencesNode, "SCHEMA").appendChild(doc.createTextNode(refSchema));
          findOrCreateNode(doc, referencesNode, "NAME").appendChild(doc.createTextNode(refTable));
          Node refCols2 = findOrCreateNode(doc,referencesNode,"COL_LIST");
          for (String column: refCols)
            {
              createNode(doc,refCols2,"COL_LIST_ITEM/NAME").appendChild(doc.createTextNode(column));
            }
          FKConstraint.ReferentialAction delAction = fk.getOnDeleteAction();
          // Only CASCADE and SET_NULL are written. Any other delete action produces no ON_DELETE
          // element, which addConstraints reads back as NO_ACTION.
          if (delAction==FKConstraint.ReferentialAction.CASCADE ||
              delAction==FKConstraint.ReferentialAction.SET_NULL)
            {
            Node onDelNode = findOrCreateNode(doc,referencesNode,"ON_DELETE"); 
            onDelNode.appendChild(doc.createTextNode(delAction.name()));
            }
        }
      else if (constraints[i] instanceof CheckConstraint) {
        processConstraint(doc,parentNode,constraints[i], CKS, ckList);
      }
      else if (constraints[i] instanceof UniqueConstraint) {
        processConstraint(doc,parentNode,constraints[i], UKS, ukList);
      }
    }
    
    //If a node list does not have any children, delete the node
    if (pkList.getChildNodes().getLength()==0) tableNode.removeChild(pkList);
    if (ukList.getChildNodes().getLength()==0) tableNode.removeChild(ukList);
    if (ckList.getChildNodes().getLength()==0) tableNode.removeChild(ckList);
    if (fkList.getChildNodes().getLength()==0) tableNode.removeChild(fkList);
    }        
    
    /**
     * Creates the item element for one constraint in the given list and lets the parent generator
     * fill the shared constraint fields. It then adds deferrability and, for unique constraints,
     * the index. The item is returned so the foreign-key path can attach REFERENCES to it.
     */
    private Node processConstraint(Document doc, Node parentNode, Constraint c, String listName, Node list)
    {
      Node node = createNode(doc, list, listName+"_ITEM");
      getParentGenerator().populateNode(node,doc,c);
      
      DeferrableState ds = c.getDeferrableState();
      // A null deferrable state writes nothing. DEFER_INIT_DEFERRED writes both DEFERRABLE and
      // INITIALLY_DEFERRED; any other non-null state writes DEFERRABLE alone.
      if (ds!=null) {
        Node defNode = findOrCreateNodeAfter(doc, node, "DEFERRABLE", "COL_LIST");
        if (c.getDeferrableState() == DeferrableState.DEFER_INIT_DEFERRED) {
          findOrCreateNodeAfter(doc, node, "INITIALLY_DEFERRED", "DEFERRABLE");
        }
      }
      if (c instanceof UniqueConstraint && ((UniqueConstraint)c).getIndexID()!=null) {
        Table t = (Table)c.getParent();
        // The index is looked up among the owning table's objects. If it is not found there, no
        // USING_INDEX is written even though an index ID is set.
        Index index = (Index)t.findOwnedObject(((UniqueConstraint)c).getIndexID());
        if (index!=null) {
          Node using = findOrCreateNodeAfter(doc, node, "USING_INDEX", "CUSTOMER_AREA");
          // The schema written is the table's, because the index was found within that table.
          createNode(doc, using, "SCHEMA").appendChild(doc.createTextNode(t.getSchema().getName()));
          createNode(doc, using, "NAME").appendChild(doc.createTextNode(index.getName()));
        }
      }

      return node;
    }


    /**
     * Reads the lists in the same order they are written, appending to one list, so the
     * constraints end up grouped as check, primary, unique, foreign. The table's constraints are
     * then replaced in a single setConstraints call.
     */
    protected void readNode(Node sourceNode, Object object)
    {
    SXMLReader reader = (SXMLReader)getParentGenerator();
    Table table = (Table)object;
    ArrayList<Constraint> constraints = new ArrayList<Constraint>();
    //Process check constraints
    addConstraints(reader,findNode(sourceNode,"RELATIONAL_TABLE/"+CKS),constraints,CheckConstraint.class,table);
    
    //Process primary keys
    addConstraints(reader,findNode(sourceNode,"RELATIONAL_TABLE/"+PKS),constraints,PKConstraint.class,table);
    
    //Process unique keys
    addConstraints(reader,findNode(sourceNode,"RELATIONAL_TABLE/"+UKS),constraints,UniqueConstraint.class,table);
    
    //Process foreign keys
    addConstraints(reader,findNode(sourceNode,"RELATIONAL_TABLE/"+FKS),constraints,FKConstraint.class,table);
    
    //Set all the constraints once the list is complete 
    table.setConstraints(constraints.toArray(new Constraint[constraints.size()]));
    }


  /**
   * Builds one constraint of class c for each child element of the list node, so c needs an
   * accessible no-argument constructor. The reader fills the shared fields, then this method sets
   * the attributes that processConstraint added. A missing list node adds nothing.
   */
  private void addConstraints(SXMLReader reader, Node sourceNode, ArrayList<Constraint> constraints, Class<? extends Constraint> c, Table t)
    {
    if (sourceNode==null) return;
    Iterator i = new childXMLElementIterator(sourceNode);
    while (i.hasNext())
      {
      Node sibling = (Node)i.next();
      Constraint constraint=null;
      try {
        constraint = (Constraint)c.newInstance();
        reader.fillInObject(constraint,sibling,null);
        constraints.add(constraint);
        }
      catch (InstantiationException e)
        {
        }
      catch (java.lang.IllegalAccessException e)
        {
        }

 
      
      //Handle deferrable attributes
      if (nodeExists(sibling,"DEFERRABLE"))
        {
        // This mirrors processConstraint. DEFERRABLE with INITIALLY_DEFERRED gives
        // DEFER_INIT_DEFERRED, DEFERRABLE alone gives DEFER_INIT_IMMEDIATE, and no DEFERRABLE
        // gives null.
        if (nodeExists(sibling,"INITIALLY_DEFERRED")) constraint.setDeferrableState(DeferrableState.DEFER_INIT_DEFERRED);
        else constraint.setDeferrableState(DeferrableState.DEFER_INIT_IMMEDIATE); 
        }
      else constraint.setDeferrableState(null); 
        
        
      if (constraint instanceof UniqueConstraint)
        {
        if (nodeExists(sibling,"USING_INDEX"))
          {
          //Index ID is scoped by its parent table, resolved in the reader's provider
          NameBasedID tableID = new NameBasedID(t.getType(), t.getSchema().getName(), t.getName(), reader.getProvider());
          // The index ID is name-based and takes the table's ID as its parent; e.g. index I1
          // written under table S.T becomes INDEX I1 scoped to S.T in the reader's provider.
          NameBasedID indexID = new NameBasedID("INDEX", nodeText(sibling,"USING_INDEX/NAME"),tableID);
          ((UniqueConstraint)constraint).setIndexID(indexID);
          }
        }
      else if (constraint instanceof FKConstraint)
        {
        //parse/set reference information
        String schemaName = nodeText(sibling,"REFERENCES/SCHEMA");
        // schemaName and tableName come from REFERENCES/SCHEMA and REFERENCES/NAME, which
        // populateNode fills even when the reference could not be resolved.
        Schema schema = new Schema(schemaName);
        String tableName = nodeText(sibling,"REFERENCES/NAME");
        ArrayList<String> refCols = new ArrayList<String>();
        Node colList = findNode(sibling, "REFERENCES/COL_LIST");
        if (colList!=null)
          {
          // Each COL_LIST_ITEM contributes its NAME text, keeping document order, so the
          // referenced columns line up with the order populateNode wrote them.
          Iterator j = new childXMLElementIterator(colList);
          while (j.hasNext())
            {
            Node colItem = (Node)j.next();
            String colName = nodeText(colItem, "NAME");
            refCols.add(colName);
            }
          }
        // The reference ID is rebuilt from the schema, table name and column list read above, with
        // the parent ID typed as TABLE.
        NameBasedID refTableID = new NameBasedID("TABLE", schemaName, tableName);
        ReferenceID refID = new ReferenceID("CONSTRAINT", refTableID, null, "FKConstraint", refCols.toArray(new String[refCols.size()]));
        ReferenceID orig = (ReferenceID)((FKConstraint)constraint).getReferenceID();
        // If the constraint already holds a reference ID, its name is copied onto the replacement
        // before it is set.
        if (orig!=null)
          {
          refID.setName(orig.getName());
          }
        ((FKConstraint)constraint).setReferenceID(refID);
        
        String delAction = nodeText(sibling,"REFERENCES/ON_DELETE");
        FKConstraint.ReferentialAction action;
        // Only the two names populateNode writes are recognised; a missing or any other ON_DELETE
        // value gives NO_ACTION.
        if ("SET_NULL".equals(delAction)) action = FKConstraint.ReferentialAction.SET_NULL;
        else if ("CASCADE".equals(delAction)) action = FKConstraint.ReferentialAction.CASCADE;
        else action = FKConstraint.ReferentialAction.NO_ACTION;
        ((FKConstraint)constraint).setOnDeleteAction(action);
        }
      } 
    }
  }
