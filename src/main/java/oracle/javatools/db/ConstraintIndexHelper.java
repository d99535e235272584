package oracle.javatools.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.diff.DefaultResultSetFilter;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.diff.DifferenceFilter;
import oracle.javatools.db.diff.GenericDiffEngine;
import oracle.javatools.db.property.Property;
import oracle.javatools.db.property.PropertyHelper;
import oracle.javatools.db.property.PropertyManager;
import oracle.javatools.db.refactoring.DBObjectTransaction;
import oracle.javatools.db.refactoring.UpdateProcessor;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.validators.ValidationContext;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;
import oracle.javatools.util.ModelUtil;

public class ConstraintIndexHelper
{
  private final DBObjectProvider m_pro;
  private final Table m_table;
  /*
   * indexes removed from the table while ensuring indexes are collected here so they can be reused later
   */
  private final Collection<Index> m_deletedIndexes;
  
  private final boolean m_supported;
  
  public ConstraintIndexHelper(DBObjectProvider pro, Table table)
  {
        m_pro = pro;
        m_table = table;
        m_deletedIndexes = new ArrayList<Index>();
        m_supported = m_pro.getPropertyManager().canCreateProperty(m_table, Property.createPath(new String[]{"constraints","indexID"}));
  }
  
  public boolean isSupported()
  {
    return m_supported;
  }
  
  /**
   * @return the name of the original table if this table is a temporary copy, otherwise its current name
   */
  private String getOriginalTableName()
  {
    String name = m_table.getName();
    DBObjectID id = m_table.getID();
    if(id instanceof TemporaryObjectID)
    {
        DBObject orig = TemporaryObjectID.findOriginalObject((TemporaryObjectID)id);
        if(orig != null)
            name = orig.getName();
    }
    return name;
  }
  
  public void ensureAndValidateIndexes(UniqueConstraint uk, ValidationLevel level) throws ValidationException
  {
    if(isSupported())
    {
        /*
         * clear the index ID if it doesn't point at a valid index for this constraint
         */
        clearIndexIDIfInvalid(uk, m_pro);
        // The ID is saved after invalid IDs are cleared but before defaulting. This tells the
        // catch block whether the ID in force at failure was chosen by ensureIndexes.
        DBObjectID savID = uk.getIndexID();
        Index []savIndexes = m_table.getIndexes();
        ensureIndexes(uk);
        String origName = m_table.getName();
        String newName = getOriginalTableName();
        try
        {
            /*
             * validate the indexes using the original table name
             */
            m_table.setName(newName);
            ((AbstractDBObjectProvider)m_pro).validate(new ValidationContext(null,m_table,level,new String[]{"indexes"}));
        }
        catch(ValidationException ve)
        {
            // Only an index ID that was null before ensureIndexes and set by it was chosen
            // here. The ID is cleared before rethrowing, and the index is removed only if it was
            // not in the table before, so a failed validation leaves the model as it was. An ID
            // set by the caller is left alone.
            DBObjectID resID = uk.getIndexID();
            if(savID == null && resID != null)
            {
                /*
                 * that index was defaulted, can't keep it
                 */
                DBObject o = m_table.findOwnedObject(resID);
                boolean existed = false;
                for(Index savIndex : savIndexes)
                {
                    if(savIndex == o)
                        existed = true;
                }
                if(o != null && !existed)
                    m_table.removeIndex((Index)o);
                uk.setIndexID(null);
            }
            throw ve;
        }
        finally
        {
            m_table.setName(origName);
        }
    }
  }
  
  /**
   * Ensure that the index ID of the given unique constraint is valid for this table.
   * @param uk the constraint to work on
   */
  public void ensureIndexes(UniqueConstraint uk)
  {
     ensureIndexes(m_pro,m_table,uk, m_deletedIndexes);
  }
  
  /**
   * Clear each new and system generated Index that has no clients from the Table.
   * @param table what to work on
   */
  public void clearNewUnusedIndexes(Table table)
  {
     clearNewUnusedIndexes(table,m_deletedIndexes);
  }
  
  /**
   * Clear each new and system generated Index that has no clients from the Table.
   * @param table what to work on
   * @param deletedIndexes collection of Index objects that we got rid of from this sweep.
   */
  private static void clearNewUnusedIndexes(Table table, Collection<Index> deletedIndexes)
  {
    List<Index> clearList = new ArrayList<Index>();
    Index []indexes = table.getIndexes();
    for(Index index:indexes)
    {
        // An index is swept only if all three hold: it is system generated, it does not exist in
        // the original model, and no unique key points at it. An index from the original model is
        // never removed here.
        if(isSystemGenerated(index) && isNew(index) && !isForAConstraint(index))
            clearList.add(index);
    }
    // Removal happens in a second pass because the first pass reads the table's index array.
    for(Index clearIndex: clearList)
    {
        deletedIndexes.add(clearIndex);
        table.removeIndex(clearIndex);
    }
  }
  
  /**
   * An UpdateProcessor to manage the indexes of unique constraints on Oracle tables
   */
  static public class Processor extends UpdateProcessor
  {
    @Override  
    public void processUpdate(DBObjectTransaction transaction, Difference d)
    {
      DBObjectProvider pro = transaction.getProvider();
      boolean ouracle = ModelUtil.areEqual("Oracle Database", pro.getDescriptor().getDatabaseType()) && ((d.getUpdatedObject() instanceof Table));
      if(ouracle)
      {
        PropertyHelper func = new PropertyHelper();
        Table origT = (Table)d.getOriginalObject();
        /*
         * when the updated table derives from the original table, it only needs processing
         * if its constraints or indexes have changed
         */
        boolean check = true;
        // An updated table that is a temporary copy of this difference's original only needs work
        // when constraints or indexes changed. Any other table, or a new one, is always checked.
        if((origT != null) && (TemporaryObjectID.findOriginalObject((Table)d.getUpdatedObject()) == origT))
        {
        	check = (d.getChildDifference("constraints", true) != null) || (d.getChildDifference("indexes", true) != null);
        }
  
        if(check)
        {
        		boolean actionTaken = false;
          
        		Table table = (Table)transaction.getDiffUpdatedObject(d);
        		boolean foundNoSystemGen = false;
        		/*
        		 * for each new UK that is not indexed, then just force in a new index
        		 */
        		if(origT == null)
        	    {
        			Constraint []constraints = table.getConstraints();
        			for(Constraint constraint:constraints)
        			{
        				if(constraint instanceof UniqueConstraint)
        		        {
        					// The deleted collection is new and empty for each constraint, so no
        					// index is reused from one key to the next.
        					Collection<Index> goners = new ArrayList<Index>();
        					// call ensureIndexes here instead of clear so that defaulted indexes will be ensured.
        					boolean outcome = ensureIndexes(pro,table, (UniqueConstraint)constraint, null, goners);
        					if(outcome)
        						actionTaken = true;
        		        }
        			}
        	    }
        	    // iterate over each changed constraint of the difference
        	  	else
        	  	{
        	  		Difference diff = d.getChildDifference("constraints", true);
        	        if((diff != null))
        	        {
        	  	        // The raw cast is needed because getChildren is not typed as a collection
        	  	        // of Difference.
        	  	        for(Difference child:(Collection<Difference>)(Collection)diff.getChildren())
        	  	        {
        	  	        	/*
        	  	        	 * if these objects are the same, then we don't care
        	  	        	 * this prevents the update of unrelated constraints
        	  	        	 */
        	  	        	if(!child.isSame())
        	  	        	{
        	  	        		DBObject updObj = (DBObject)child.getUpdatedObject();
        	  	        		DBObject origObj = (DBObject)child.getOriginalObject();
        	  	        		if((origObj instanceof UniqueConstraint) || (updObj instanceof UniqueConstraint))
        	  	        		{
        	  	        			Collection<Index> deletedIndexes = new ArrayList<Index>();
        	  	        			// At least one of updObj and origObj is a UniqueConstraint
        	  	        			// here, since a difference with both null would not be a
        	  	        			// child. A dropped key arrives with updObj null, which
        	  	        			// ensureIndexes accepts.
        	  	        			boolean outcome = ensureIndexes(pro,table, (UniqueConstraint)updObj, (UniqueConstraint)origObj, deletedIndexes);
        	  	        			if(outcome)
        	  	        				actionTaken = true;
        	  	        		}
    	        			}
        	  	        }
        	  	    }
        	  	}
        		/*
        		 * indexes marked system generated that no constraint uses are no longer system generated.
        		 * indexes without the systemGenerated property are filled in below if anything changed
        		 */
        		Index []indexes = table.getIndexes();
        		for(Index index:indexes)
        		{
        			Boolean b= index.getSystemGenerated();
        			if(b == null)
        			{
        				foundNoSystemGen = true;
        			}
        			else
        			{
        				if(b)
        				{
        					if(!isForAConstraint(index))
        					{
        						index.setSystemGenerated(false);
        						actionTaken = true;
        					}
        				}
        			}
        		}
        		// Missing systemGenerated flags are filled in only when the table is being changed
        		// anyway. An unchanged table is never put into the transaction just to set these
        		// flags.
        		if(foundNoSystemGen && (!d.isSame() || actionTaken))
        		{
        			indexes = table.getIndexes();
        			for(Index index:indexes)
        			{
        				if(index.getSystemGenerated() == null)
        				{
        					index.setSystemGenerated(isSystemGenerated(index));
        					actionTaken = true;
        				}
        			}
        		}
        		if(actionTaken)
        			transaction.includeUpdate(table);
        }
      }
    }
  }
  
  public static UniqueConstraint forConstraint(Index index)
  {
	  UniqueConstraint res = null;
	  if((index != null) && (index.getTable() != null))
	  {
		  Constraint []constraints = index.getTable().getConstraints();
	      for(Constraint c:constraints)
	      {
	    	  if(c instanceof UniqueConstraint)
	    	  {
	    		  // An index with no ID never matches, even when a constraint's index ID is null
	    		  // too.
	    		  if((index.getID() != null) && (index.getID().equals(((UniqueConstraint)c).getIndexID())))
	    			  return (UniqueConstraint)c;
	    	  }
	      }
	  }
	  return res;
  }
  
  /*
   * return true if this index is used by any of the unique key constraints for it's table
   */
  public static boolean isForAConstraint(Index index)
  {
	  if(forConstraint(index) != null)
		  return true;
	  return false;
  }
  
  public static boolean isSystemGenerated(Index index)
  {
    Boolean b = index.getSystemGenerated();
    // An index with no stored flag counts as system generated only when a unique key uses it and
    // it looks exactly like that key's default index.
    if(b == null)
    {
        b = Boolean.FALSE;
        UniqueConstraint uk = forConstraint(index);
        if(uk != null)
        {
            if(indexDefaultForConstraint(index,uk))
                b = Boolean.TRUE;
        }
    }
    return b;
  }  
  
  public static boolean ensureIndexes(DBObjectProvider pro, Table table, UniqueConstraint updUK)
  {
    return ensureIndexes(pro,table,updUK,new ArrayList<Index>());
  }
  
  public static boolean ensureIndexes(DBObjectProvider pro, Table table, UniqueConstraint updUK, Collection<Index> deletedIndexes)
  {
	// A null result means updUK has no original object and is treated as a new constraint.
	UniqueConstraint origUK = (UniqueConstraint)TemporaryObjectID.getOriginalObject(updUK);
	return ensureIndexes(pro, table, updUK, origUK, deletedIndexes);
  }
  
  public static boolean ensureIndexes(DBObjectProvider pro, Table table, UniqueConstraint updUK, UniqueConstraint origUK, Collection<Index> deletedIndexes)
  {
	return ensureIndexes(pro,table,updUK,origUK,deletedIndexes,null); 
  }
  
  /**
   * Ensure the index of a unique constraint for Oracle tables.
   * 
   * If the original UK used a system generated index that is still in the table, that index is
   * removed (and added to deletedIndexes) when the UK is dropped, emptied or disabled and the index is unique,
   * or when the UK has changed in more than its name, enabled state and index.
   * 
   * Then the updated UK gets an index: a previously deleted index that is valid for it, else a valid index
   * of the table, else a new default index which is added to the table.
   * 
   * @param pro the provider, must not be null
   * @param table table to work against
   * @param updUK new unique key, or null. Must be supplied if origUK isn't 
   * @param origUK original unique key, or null. Must be supplied if updUK isn't
   * @param deletedIndexes the collection of any Index objects that we removed from this model
   * @param usedNames names already in use; the name of an added default index is added to it
   * @return true if anything happened
   */
  public static boolean ensureIndexes(DBObjectProvider pro, Table table, UniqueConstraint updUK, UniqueConstraint origUK, Collection<Index> deletedIndexes, Set<String> usedNames)
  {
    boolean actionTaken = false;
    Collection<Index> origDeletedIndexes = new ArrayList<Index>();
    
    /*
     * copy the incoming collection because deletedIndexes is modified below
     */
    origDeletedIndexes.addAll(deletedIndexes);
    if(pro == null)
        throw new IllegalArgumentException("pro should not be null");
    Boolean ouracle = ModelUtil.areEqual("Oracle Database", pro.getDescriptor().getDatabaseType());
    if(!ouracle)
        return actionTaken;
    if((updUK == null) && (origUK == null))
    	throw new IllegalArgumentException("updUK or origUK should not be null");
    /*
     * If there is an original UK that points at a system generated index, that index
     * may have to be removed from the table
     */
    Table origTable = null;
    
    if(origUK == null)
    {
      /*
       * if this is a new Constraint, there is no original index to remove
       */
    }
    else
    {
        origTable = (Table)origUK.getParent();
        DBObjectID origIndexID = origUK.getIndexID();
        if(origIndexID != null)
        {
          /*
           * find the table's copy of the original index
           */
          Index oldIndex = (Index)origTable.findOwnedObject(origIndexID);
          if(oldIndex != null)
          {
              Index index2Remove = null;
              Index []indexes = table.getIndexes();
              for(Index temp:indexes)
              {
                  // The updated table holds temporary copies, so the old index is found by
                  // matching each copy's original object by identity, not by name.
                  Index orig = (Index)TemporaryObjectID.getOriginalObject(temp);
                  if(orig == oldIndex)
                  {
                    index2Remove = temp;
                    break;
                  } 
              }
              if(index2Remove != null)
              {
                  if(isSystemGenerated(index2Remove))
                  {
                    boolean remove = false;
                    boolean clearIndexID = false;
                    // Dropped, empty or disabled keys need no index, but only a unique index is
                    // removed. A normal index can stay in the table after its constraint goes. The
                    // ID is cleared only when there is still a key to clear it on.
                    if(updUK == null || updUK.getColumnIDs().length == 0 || !updUK.isEnabled())
                    {
                    	/*
                    	 * the UK is dropped, has no columns or is disabled: only a unique index is removed
                    	 */
                    	remove = (index2Remove.getIndexType() == Index.IndexType.UNIQUE);
                    	clearIndexID = (updUK != null);
                    }
                    else
                    {
                        if(pro != null)
                        {
                            if((updUK != null) && (updUK.getColumnIDs().length > 0))
                            {
                        		Difference diff = pro.getDiffEngine().difference(origUK, updUK);
                        		/*
                        		 * may have been a name change so filter that out.
                        		 * also filter the index id if it is unset or still refers to the original index
                        		 */
                        		DefaultResultSetFilter filter = new DefaultResultSetFilter();
                        		filter.addFilteredProps("name");
                        		filter.addFilteredProps("enabled");
                        		// If the updated key still points at the original index through a
                        		// temporary ID, or has no index ID at all, the index ID does not
                        		// count as a change. Otherwise it would look like a change and
                        		// force the index out.
                        		DBObjectID origUKIndexID = origUK.getIndexID();
                        		DBObjectID updUKIndexID = updUK.getIndexID();
                        		if(origUKIndexID != null)
                        		{
                        			if(updUKIndexID == null)
                        				filter.addFilteredProps("indexID");
                        			else if(updUKIndexID instanceof TemporaryObjectID)
                        			{
                        				DBObject obj = TemporaryObjectID.findOriginalObject((TemporaryObjectID)updUKIndexID);
                        				if((obj != null) && (obj.getID().equals(origUKIndexID)))
                        					filter.addFilteredProps("indexID");
                        			}
                        		}
                        		diff = diff.getFilteredDifference(new DifferenceFilter[]{filter});
                        		// Any change left after filtering, such as columns or
                        		// deferrability, means the old default index may no longer fit. It
                        		// is dropped and the key will get a freshly chosen index.
                        		if(!diff.isSame())
                        		{
                        			remove = true;
                        			clearIndexID = true;
                        		}
                            }
                        }
                    }
                    if(remove)
                    {
                        deletedIndexes.add(index2Remove);
                        table.removeIndex(index2Remove);
                        actionTaken = true;
                    }
                    if(clearIndexID)
                    {
                        updUK.setIndexID(null);
                        actionTaken = true;
                    }
                  }
              }
          }
        }
    }
    if(updUK != null)
    {
        /*
         * clear any new system generated index that is no longer used
         */
        clearNewUnusedIndexes(table,deletedIndexes);
        // An index ID that is already set is kept as long as the key is enabled. A disabled key
        // loses it, which matches the removal rule above.
        if(updUK.getIndexID() != null)
        {
            if(!updUK.isEnabled())
            {
                updUK.setIndexID(null);
                actionTaken = true;
            }
        }
        else
        {
            /*
             * reuse a deleted index if possible, then an existing index, else add a default index
             */
            if(updUK.getColumnIDs().length != 0 && updUK.isEnabled())
            {
                Index selIndex = null;
                // This loop walks the copy made on entry, so indexes deleted earlier in this same
                // call are never reused here. deletedIndexes may be changed inside the loop
                // without disturbing it.
                for(Index tempIndex:origDeletedIndexes)
                {
                	// A candidate is put back in the table before it is checked because validation
                	// requires index.getTable() to be the constraint's table. A candidate that
                	// fails is taken out again, so only the chosen index stays.
                	table.addIndex(tempIndex);
                	/*
                	 * the index must have the correct columns and types, not just the same name
                	 */
                	if(indexValidForConstraint(tempIndex, updUK, pro))
                	{
                    	selIndex = tempIndex;
                		break;
                	}
                    else
                    	table.removeIndex(tempIndex);
                }
                if(selIndex != null)
                {
                	// The reused index is back in the table, so it must leave deletedIndexes, or
                	// later callers would treat it as removed and could reuse it a second time.
                	deletedIndexes.remove(selIndex);
                	updUK.setIndexID(selIndex.getID());
                	return true;
                }
                // An existing index is taken only if no other unique constraint already uses it,
                // because the check runs with crossConstraint false.
                for(Index testIndex:table.getIndexes())
                {
                	if(indexValidForConstraint(testIndex, updUK, pro))
                	{
                		updUK.setIndexID(testIndex.getID());
                		return true;
                	}
                }
                Index index = getDefaultIndex(pro, table,updUK);
                /*
                 * keep the default name if a deleted index has the same name
                 */
                boolean add = true;
                // A default name that matches an index deleted in this call is kept as it is,
                // because that name is free again; renaming it would only add a number suffix for
                // no reason.
                for(Index chkindex:deletedIndexes)
                {
                	if(index.getName().equals(chkindex.getName()))
                	{
                		add = false;
                		break;
                	}
                }
                if(add)
                {
                	/*
                	 * make the name unique, using the usedNames set if there is one
                	 */
                	if(usedNames != null)
                	{
                		String origName = index.getName();
                		String newName = origName;
                		int i = 2;
                		while(usedNames.contains(newName))
                		{
                			// Each retry appends the counter to the base name, not to the last
                			// attempt: with "PK_T" taken the next try is "PK_T2", then "PK_T3",
                			// never "PK_T22". The name that is chosen is added to usedNames so
                			// later calls skip it.
                			newName = index.getName() + i;
                    		i++;
                		}
                		usedNames.add(newName);
                		index.setName(newName);
                	}
                	else if(pro != null)
                		index.setName(pro.getUniqueName("INDEX",table.getSchema(),index.getName()));
                }
                table.addIndex(index);
                
                DBObjectID id = null;
                /*
                 * create the index as if it is the original index for this name.
                 * if it doesn't exist in the original model, then ok, since this is a new index
                 */
                Index origIndex = null;
                if(origTable != null)
                	origIndex = origTable.getIndex(index.getName());
                // The new ID is tied to the original model's index of the same name when there is
                // one. A diff then sees an unchanged index instead of one dropped and one created.
                id = TemporaryObjectID.createID(index, origIndex);
                index.setID(id);
                updUK.setIndexID(id);
                actionTaken = true;
        	}
      	}
    }
    return actionTaken;
  }
  
  /**
   * Throws a ValidationException if the specified index cannot be used for the specified Constraint.
   * @param index the index to check
   * @param uk the constraint to check against
   * @param pro used to get internal column names, may be null
   * @param crossConstraint if false, the index must not be used by another unique constraint of the table
   * @throws ValidationException
   */
  static public void validateIndexForConstraint(Index index, UniqueConstraint uk, DBObjectProvider pro, boolean crossConstraint) throws ValidationException
  {
	// Both null checks are joined with the length test, so a null index or key fails with an error
	// instead of a NullPointerException.
	IndexObject []indexObjects = (index == null) ? null : index.getColumnExpressions();
    if((index == null) || (indexObjects.length == 0))
        throw new ValidationException(uk, APIBundle.get("CONIDX_NULL_INDEX_ERR"));
    DBObjectID[] cids = (uk == null) ? null : uk.getColumnIDs();
    if((uk == null) || (cids.length == 0))
    	throw new ValidationException(uk,APIBundle.get("CONIDX_NULL_CONSTAINT_ERR"));
    Table table = index.getTable();
    if(uk.getParent() != table)
    	throw new ValidationException(uk,APIBundle.get("CONIDX_DIFFERENT_TABLE_ERR"));
    Index.IndexType ityp = index.getIndexType();
    /*
     * only normal and unique indexes can be used for a unique key
     */
    if((ityp != Index.IndexType.NORMAL) && (ityp != Index.IndexType.UNIQUE))
        throw new ValidationException(uk, APIBundle.get("CONIDX_INDEX_TYPE_ERR"));
    /*
     * a deferrable constraint cannot use a unique index
     */
    if((uk.getDeferrableState() != null) && (ityp == Index.IndexType.UNIQUE))
        throw new ValidationException(uk, APIBundle.get("CONIDX_DEFERRABLE_UNIQUE_ERR"));
    /*
     * a unique index must have exactly as many columns as the constraint,
     * a normal index must have at least as many
     */
    boolean elig = true;
    // For example, a 2-column key fits a unique index on exactly 2 columns, or a normal index on 3
    // columns. It does not fit a unique index on 3 columns or a normal index on 1.
    if(ityp == Index.IndexType.UNIQUE)
    {
    	if(indexObjects.length != cids.length)
    		elig = false;
    }
    else if(ityp == Index.IndexType.NORMAL)
    {
        if(indexObjects.length < cids.length)
            elig = false;
    }
    if(elig)
    {
        /*
         * the leading index columns must be ascending columns of the table
         */
    	List<DBObjectID> ids = new ArrayList<DBObjectID>();
        // Only the first cids.length index columns are checked, in any order. For key (A,B), a
        // normal index (B,A,C) fits, but a normal index (A,C,B) does not, because C is among the
        // leading two.
        for(int i = 0; i < cids.length; i++)
        {
        	IndexObject io = indexObjects[i];
        	String expr = io.getExpressionSource();
        	// The expression is mapped to the provider's internal name so the column lookup
        	// matches. With no provider the raw source text is used.
        	if(pro != null)
        		expr = pro.getInternalName(expr);
        	Column col = table.getColumn(expr);
        	if((col == null) || IndexObject.OrderType.DESC.equals(io.getOrderType()))
        	{
        		elig = false;
        		break;
        	}
            ids.add(col.getID());
        }
        /*
         * now check each column of the constraint and make sure there is an index column
         */
        for(DBObjectID id:cids)
        {
        	if(!ids.contains(id))
        	{
        		elig = false;
        		break;
        	}
        }
    }
    if(!elig)
        throw new ValidationException(uk, APIBundle.format("CONIDX_MISMATCH_ERR",new Object[]{index.getName(),uk.getName()}));
    if(!crossConstraint)
    {
        Constraint []constraints = ((Table)uk.getParent()).getConstraints(); 
	    for(Constraint constraint:constraints)
	    {
	    	if(constraint instanceof UniqueConstraint)
	    	{
	    		if(constraint != uk)
	    		{
	    			UniqueConstraint ouk = (UniqueConstraint)constraint;
	    			if((ouk.getIndexID() != null) && (ouk.getIndexID().equals(index.getID())))
	    				throw new ValidationException(uk, APIBundle.format("CONIDX_INDEX_USED_ERR", new Object[]{index.getName(),uk.getName()}));
	    		}
	    	}
	    }
    }
  }
  
  static public boolean indexValidForConstraint(Index index, UniqueConstraint uk, DBObjectProvider pro)
  {
	  boolean res = true;
	  try
	  {
		  validateIndexForConstraint(index, uk, pro,false);
	  }
	  catch(ValidationException ve)
	  {
		  res = false;
	  }
	  return res;
  }
 
  
  /**
   * Clear the given constraint's index ID if it points at an index of the constraint's table
   * that is not valid for the constraint.
   * @param constraint
   * @param pro
   * @return true if the index ID was cleared.
   */
  static public boolean clearIndexIDIfInvalid(UniqueConstraint constraint, DBObjectProvider pro)
  {
	  boolean res = false;
	  DBObjectID id = constraint.getIndexID();
	  if(id != null)
	  {
		  Table table = (Table)constraint.getParent();
		  if(table != null)
		  {
			  Index index = (Index)table.findOwnedObject(id);
			  if((index != null) && !indexValidForConstraint(index, constraint,pro))
			  {
				  constraint.setIndexID(null);
				  res = true;
			  }
		  }
	  }
	  return res;
  }
  
  /**
   * Return true if this index appears to be system generated for this Constraint.
   * @param index
   * @param constraint
   * @return true if the index is suitable as a default index
   */
  static public boolean indexDefaultForConstraint(Index index, UniqueConstraint constraint)
  {
    return indexDefaultForConstraint(index,constraint,null);
  }
  
  static public boolean indexDefaultForConstraint(Index index, UniqueConstraint constraint, DBObjectProvider pro)
  {
	  boolean res = true;
	  if((index == null) || (constraint == null))
		  res = false;
	  else
	  {
		  // This compares against the Boolean.FALSE instance, so a null flag is still allowed to
		  // pass.
		  if(index.getSystemGenerated() == Boolean.FALSE)
		  {
		      res = false;
		  }
		  else if(!index.getName().equals(constraint.getName()))
		  {
			  res = false;
		  }
		  else if((index.getColumnExpressions().length == 0) || (index.getColumnExpressions().length != constraint.getColumnIDs().length))
		  {
			  res = false;
		  }
		  else if(!indexValidForConstraint(index, constraint, pro))
		  {
			  res = false;
		  }
		  else
		  {
			  /*
			   * compare the index to the default index for the constraint, ignoring properties
			   * that can't be created in DDL or that hold their implicit default value
			   */
			  Index testIndex = getDefaultIndex(null, index.getTable(), constraint);
			  // The reference index is built without a provider, so its column expressions may
			  // differ only in the text they produce. Because of this, column expressions are
			  // compared below by source text instead of by the diff.
			  Difference diff = GenericDiffEngine.getDiffEngine(false).difference(index, testIndex);
			  DifferenceFilter filter = new MyDifferenceFilter(pro,testIndex);
			  diff = diff.getFilteredDifference(new DifferenceFilter[]{filter});
			  if(!diff.isSame())
			  {
				  DefaultResultSetFilter expcolExcluder = new DefaultResultSetFilter();
			      expcolExcluder.addFilteredProps("columnExpressions");
			      Difference nodiff = diff.getFilteredDifference(new DifferenceFilter[]{expcolExcluder});
			      /*
			       * if more than the column expressions differ, this is not the default index.
			       * otherwise compare each expression's order and source
			       */
			      if(!nodiff.isSame())
			      {
			    	  res = false;
			      }
			      else
			      {
			    	  IndexObject []orig = index.getColumnExpressions();
			    	  IndexObject []defload = testIndex.getColumnExpressions(); 
			    	  // The lengths were checked as equal above, so defload is safe to index with
			    	  // i.
			    	  for(int i = 0; i < orig.length; i++)
			    	  {
			    		  if(IndexObject.OrderType.DESC.equals(orig[i].getOrderType()))
			    		  {
			    			  res =  false;
			    			  break;
			    		  }
			    		  if(ModelUtil.areDifferent(orig[i].getExpressionSource(), defload[i].getExpressionSource()))
			    		  {
			    			  res = false;
			    			  break;
			    		  }
			    	  }
			      }
			  }
		  }
	  }
	  return res;
  }
  
  private static class MyDifferenceFilter implements DifferenceFilter
  {
	private final DBObjectProvider m_pro;
	private final Index m_index;
	private final DDLGenerator m_ddlGen;
	private final PropertyManager m_propMgr;
	public MyDifferenceFilter(DBObjectProvider pro, Index index)
	{
		m_pro = pro;
		m_index = index;
	    m_ddlGen = (m_pro == null) ? null : m_pro.getDDLGenerator();
	    m_propMgr = (m_pro == null) ? null : m_pro.getPropertyManager();
	} 
	public boolean isFilteredProperty(Difference diff, String propName)
	{
		String path = diff.getPropertyPath();
        if(diff.isLeaf())
        {
            // Schema differences are ignored because the default index is built with no schema.
            if("schema".equals(propName))
            {
                return true;
            }
            else if((m_ddlGen != null) && !m_ddlGen.canCreateProperty(m_index,path))
            {
                return true;
            }
            /*
             * if the input for an Oracle index does not have a reverse property and the 
             * default index is false - then we say that this input index may still be default
             */
            else if((m_pro instanceof Database) && "reverse".equals(propName)
                    && (diff.getUpdatedObject() == null) && Boolean.FALSE.equals(diff.getOriginalObject()))
            {
                return true;
            }
            else if((m_propMgr != null) && (diff.getUpdatedObject() == null))
            {
                if(ModelUtil.areEqual(m_propMgr.getImplicitDefaultValue(m_index, path), diff.getOriginalObject()))
                    return true;
            }
        }
        return false;
	}
  }
  
  private static Index getDefaultIndex(DBObjectProvider pro, Table table, UniqueConstraint constraint)
  {
	  Index index = new Index();
      index.setName(constraint.getName());
      Index.IndexType indexType;
      /*
       * the primary key of an Index Organized Table always gets a unique index
       */
      if(Table.TableType.INDEX_ORGANIZED == table.getProperty("TableType") 
              && (constraint instanceof PKConstraint))
      {
          indexType = Index.IndexType.UNIQUE;
      }
      else if(constraint.getDeferrableState() == null)
        indexType = Index.IndexType.UNIQUE;
      else
        indexType = Index.IndexType.NORMAL;
      index.setIndexType(indexType);
      index.setSystemGenerated(true);
      DBObjectID[]cols = constraint.getColumnIDs();
      int zdx = 0;
      IndexObject []cu = new IndexObject[cols.length];
      for(DBObjectID id: cols)
      {
        ColumnUsage cu1 = new ColumnUsage(id);
        cu1.setProvider(pro);
        cu1.setQualified(false);
        IndexObject io = new IndexObject();
        io.setExpression(cu1);
        io.setOrderType(IndexObject.OrderType.ASC);
        cu[zdx++] = io;
      }
      index.setColumnExpressions(cu);
      // The reverse flag is set to false only for a Database provider, which matches the reverse
      // rule in MyDifferenceFilter.
      if(pro instanceof Database)
          index.setReverse(false);
	return index;
  }
  
  private static boolean isNew(DBObject dbObject)
  {
    if(dbObject.getID() instanceof TemporaryObjectID)
    {
       // A temporary ID with no original object marks an object created in this edit, not a copy
       // of an existing one.
       if(((TemporaryObjectID)dbObject.getID()).getOriginalObject() == null)
           return true;
    }
    return false;
  }
  
}
