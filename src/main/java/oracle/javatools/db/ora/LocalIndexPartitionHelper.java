/*
 * Maps between locally partitioned index models and the table partition models they mirror.
 * getLocalIndexPartitionModels and isPartitionedLocally pick out index partition models of a LOCAL
 * type. createLocalIndexPartition builds a new index partition whose subpartitions follow a table
 * partition. getBaseTablePartition goes the other way, matching an index partition to a table
 * partition by position through getCorrespondingTablePartition and
 * getCorrespondingTablePartitions. areTableAndIndexPartitionsSameShape compares partition and
 * subpartition counts, and cascadeTablePartitions diffs two table partition models, marks some
 * renamed partitions as same, and hands the result to the table validator.
 */
package oracle.javatools.db.ora;

import java.util.ArrayList;
import java.util.Collection;

import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Database;
import oracle.javatools.db.Index;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.util.ModelUtil;

/**
 * Helpers for locally partitioned indexes and the table partitions they are based on.
 */
public class LocalIndexPartitionHelper {

    /**
     * Returns the partition models of the table's indexes that are partitioned locally.
     */
    public static Collection<OracleIndexPartitions> getLocalIndexPartitionModels(Table table)
    {
        Index[] indexes = table.getIndexes();
        Collection<OracleIndexPartitions> ret = new ArrayList<OracleIndexPartitions>();

        for (Index idx : indexes)
        {
            // Indexes without this property yield null, which isPartitionedLocally rejects, so
            // they are skipped.
            OracleIndexPartitions ip = (OracleIndexPartitions) idx.getProperty("OracleIndexPartitions");
            
            if (isPartitionedLocally(ip))
            {
                ret.add(ip);
            }
        }
        return ret;
    }
    
    /**
     * True only for LOCAL_COMP, LOCAL_HASH or LOCAL_OTHER; a null model returns false.
     */
    public static boolean isPartitionedLocally(OracleIndexPartitions ip)
    {
        return (ip!=null) && ( (ip.getPartitionType()==OracleIndexPartitions.PartitionType.LOCAL_COMP) || (ip.getPartitionType()==OracleIndexPartitions.PartitionType.LOCAL_HASH) || (ip.getPartitionType()==OracleIndexPartitions.PartitionType.LOCAL_OTHER) );
    }
    
    /**
     * With a null table partition the result is a plain partition named ipName, which is how the
     * recursive calls below build each subpartition.
     */
    public static IndexPartition createLocalIndexPartition(TablePartition currentPartition, String ipName)
    {
        IndexPartition idxPartition = new IndexPartition();
       
        idxPartition.setName(ipName);
        
        if(currentPartition!=null)
        {
            // The table model's subpartition template; when it is null the table has no
            // subpartitioning and the new index partition gets no subpartition model.
            OracleTablePartitions tablePartitioning =
                ((OracleTablePartitions) currentPartition.getParent()).getSubpartitionModel();
           
            OracleIndexPartitions newIndexPartitions =
                new OracleIndexPartitions(OracleIndexPartitions.PartitionType.SUBPARTITION);
            
            // Subpartitions declared on this partition alone take precedence; the template is used
            // only when these are absent.
            OracleTablePartitions tablePartitionLevelSubpartitions = currentPartition.getPartitionLevelSubpartitions();
           
            int intSubpartitions = 0;
           
            if (tablePartitioning != null)
            {
                if (tablePartitionLevelSubpartitions==null)
                {
                    tablePartitionLevelSubpartitions = tablePartitioning;
                }
               
                /***********************************************************************************************/
                /*  If a list of named subpartitions exists at the partition level use that name              */
                /***********************************************************************************************/
               
                TablePartition [] tablePartitions = tablePartitionLevelSubpartitions.getPartitions();
           
                // With nothing explicit, one subpartition is generated, or the hash quantity for
                // hash subpartitioning; for example ipName "P1" with a quantity of 4 gives
                // P1_SUBPARTITION1 through P1_SUBPARTITION4.
                if (tablePartitions.length==0) // no explicit subpartitions: generate them
                {
                    intSubpartitions=1;
               
                    /***************************************************************************************/
                    /* For hash subpartitioning use the hash quantity, falling back to the template's      */
                    /***************************************************************************************/
                    if( tablePartitionLevelSubpartitions.getPartitionType() == OracleTablePartitions.PartitionType.HASH )
                    {
                        Integer hash_quantity = tablePartitionLevelSubpartitions.getHashQuantity();
                   
                        if(hash_quantity==null)
                        {
                            // The partition's own hash quantity wins; the template's is used only
                            // when the partition leaves it unset, and a null or non-positive value
                            // keeps the count at 1.
                            hash_quantity = tablePartitioning.getHashQuantity();
                        }
                        if((hash_quantity!=null) && (hash_quantity>0))
                        {
                            intSubpartitions = hash_quantity;
                        }
                    }
                }
                else
                {
                    for (TablePartition tp : tablePartitions)
                    {
                        // Template subpartitions are prefixed with the index partition name, so
                        // "P1" and "S1" give "P1_S1"; partition-level subpartitions keep their own
                        // name.
                        String newName = idxPartition.getName()+"_"+tp.getName(); //Assume LOCAL !
                       
                        if (tp.getObjectType() == OracleTablePartitions.ObjectType.PARTITION_LEVEL_SUBPARTITION)
                        {
                            newName = tp.getName();
                        }
                       
                        IndexPartition newPartition = createLocalIndexPartition(null, newName);
                       
                        newIndexPartitions.addPartition(newPartition);
                    }
                }
               
                // intSubpartitions stays 0 when explicit subpartitions were copied, so generated
                // names are added only when none were listed.
                if (intSubpartitions>0)
                {
                    for (int i=1;i<=intSubpartitions;i++)
                    {
                        String newName = ipName + "_SUBPARTITION" + i;
                        IndexPartition newPartition = createLocalIndexPartition(null, newName);
                           
                        newIndexPartitions.addPartition(newPartition);
                    }
                }
                // Set only when the table has a subpartition template; otherwise the partition is
                // returned without subpartitions.
                idxPartition.setSubpartitions(newIndexPartitions);
            }
        }
        return idxPartition;
    }

    /**
     * Obtain base TablePartition from IndexPartition
     */
    public static TablePartition getBaseTablePartition(IndexPartition ip)
    {
        TablePartition tp = null;
        OracleIndexPartitions ips=(OracleIndexPartitions)ip.getParent();
        DBObject ipo=ips.getParent();
        TablePartition ptp = null;
        // A top-level index partition's model belongs directly to the index, so it is matched
        // against the table's own partitions, with ptp still null.
        if (ipo instanceof Index)
        {
            Index ix=(Index)ipo;
            tp=getCorrespondingTablePartition(ip,ix,ptp);
        }
        else
        {
            // Otherwise ip is a subpartition: its parent index partition is first matched to a
            // table partition ptp, then ip is matched by position among ptp's subpartitions.
            Index parentIndex =
                DBUtil.findParentOfType(ip, Index.class);
            if (parentIndex!=null)
            {
                 ptp =
                   getCorrespondingTablePartition(
                       (IndexPartition) ip.getParent().getParent(),
                       parentIndex,
                       ptp);
            tp = getCorrespondingTablePartition(ip,parentIndex,ptp);

            // A template subpartition is shared by all partitions, so a copy is returned with the
            // parent table partition's name prefixed, e.g. "P1" and "S1" give "P1_S1", leaving the
            // template unchanged.
            if(
                (tp!=null) &&
                (tp.getObjectType()==OracleTablePartitions.ObjectType.SUBPARTITION_TEMPLATE)
                )
                {
                //Need to get full name for local composite
                    TablePartition newTP = new TablePartition();
                    tp.copyTo(newTP);
                    newTP.setName(ptp.getName()+"_"+tp.getName());
                    tp = newTP;
                }
            }
        }
        
       return tp;
    }

    /**
     * Utility that maps TablePartitions onto IndexPartitions by position.
     */
    private static TablePartition getCorrespondingTablePartition(IndexPartition ip, Index ix, TablePartition ptp)
    {
        TablePartition rtp=null;
        OracleIndexPartitions ips=(OracleIndexPartitions)ip.getParent();
        IndexPartition[] ipl = ips.getPartitions();
        // Integer.MIN_VALUE marks that no sibling has ip's name; the first match by name wins.
        int idx= Integer.MIN_VALUE;
        for (int i=0;i<ipl.length;i++)
        {
            IndexPartition ii = ipl[i];
            if (ModelUtil.areEqual(ip.getName(),ii.getName()))
            {
                idx=i;
                break;
            }
        }
        if (idx!=Integer.MIN_VALUE)
        {
            TablePartition [] tpl = getCorrespondingTablePartitions(ptp,ix);
            // The index partition's position selects the table partition at the same position,
            // e.g. the third index partition maps to tpl[2]; null is returned when the table side
            // is shorter or ip was not found.
            if (idx < tpl.length)
            {
                rtp= tpl[idx];
            }
        }
        return rtp;
    }

    /**
     * With a null tp returns the partitions of the index's table; otherwise tp's partition-level
     * subpartitions, or the template when those are absent; an empty array when there are none.
     */
    private static TablePartition [] getCorrespondingTablePartitions(TablePartition tp,Index ix)
    {
        TablePartition[] tplarr = new TablePartition[0];
       
        if (tp == null)
        {
            Table t =
                    DBUtil.findParentOfType(ix, Table.class);
            OracleTablePartitions tparts =
                    (OracleTablePartitions) t.getProperty("OracleTablePartitions");
            if (tparts != null)
            {
                tplarr= tparts.getPartitions();
            }
        }
        else
        {
            OracleTablePartitions parent_tp = (OracleTablePartitions)tp.getParent();
            OracleTablePartitions tparts =
                parent_tp.getSubpartitionModel();

            OracleTablePartitions tparts_inner =
                            tp.getPartitionLevelSubpartitions();
            
            if (tparts != null)
            {
                if (tparts_inner==null)
                {
                    tparts_inner = tparts;
                }
                tplarr =  tparts_inner.getPartitions();
            }

        }
        return tplarr;
    }

    /**
     * Checks whether the index partitions have the same shape (partition and
     * subpartition counts) as the table partitions.
     */
    public static boolean areTableAndIndexPartitionsSameShape(
        OracleTablePartitions tableParts,
        OracleIndexPartitions idextableParts )
    {
        boolean ret=true;
       
        TablePartition[] parentPartitions = tableParts.getPartitions();
       
        IndexPartition[] localPartitions = idextableParts.getPartitions();
       
        // For a hash-partitioned table with no listed partitions, the expected count is the hash
        // quantity, or 1 when unset; e.g. a quantity of 8 needs 8 index partitions. Subpartition
        // counts are not compared in this branch.
        if( tableParts.getPartitionType() == OracleTablePartitions.PartitionType.HASH )
        {
            int n;
            if( (n = parentPartitions.length) ==0 )
            {
                Integer i = tableParts.getHashQuantity();
                if(i!=null)
                {
                    n = i.intValue();
                }
                else
                {
                    n = 1;
                }
            }
            if( n != localPartitions.length )
            {
                ret=false;
            }
        }
       else 
       if( parentPartitions.length != localPartitions.length )
       {
          ret=false;
        }
        else
        {
            // Partitions are paired by position, and the first subpartition count mismatch ends
            // the loop with false.
            for( int i = 0; i < parentPartitions.length; i++ )
            {
                TablePartition tp=parentPartitions[i];
                IndexPartition lp=localPartitions[i];
                int nsub = ReferencePartitionHelper.getSubPartitionsCount( tp );
                int nlocalsub = 0;
               
                // An index partition without a subpartition model counts as having zero
                // subpartitions.
                OracleIndexPartitions lop = lp.getSubpartitions();
               
                if( lop != null )
                {
                    IndexPartition[] l = lop.getPartitions();
                    nlocalsub = l.length;
                }
               
                if( nsub != nlocalsub )
                {
                    ret=false;
                    break;
                }
            }
       }
       return ret;
    }

    public static void cascadeTablePartitions(SystemObject schob,OracleTablePartitions ltp, OracleTablePartitions mtp,Database con)
    throws DBException
    {
        AbstractDBObjectProvider adbop = (AbstractDBObjectProvider) con;
       
        DBObjectValidator dbov = adbop.getValidatorForType("TABLE");
       
        // ltp is diffed as the original model and mtp as the updated one.
        Difference d = con.getDiffEngine().difference(ltp,mtp);
        
        // Subpartition differences are examined only when the updated model has a subpartition
        // template.
        OracleTablePartitions tpp = mtp.getSubpartitionModel();
       
        boolean hasSubpartitions = false;
       
        if( tpp != null )
        {
            hasSubpartitions = true;
        }
       
        // Forces the top-level difference to count as changed before it is passed to
        // cascadeUpdate.
        d.setSame(false);
       
        Difference partitionsDiff = d.getChildDifference("partitions");
       
        if(partitionsDiff != null)
        {
            for(Difference partitionDiff : partitionsDiff.getChildren())
            {
                int off = partitionDiff.getIndexOfOriginalObject();
               
                int oru = partitionDiff.getIndexOfUpdatedObject();
               
                TablePartition tpu = (TablePartition)partitionDiff.getUpdatedObject();
                
                // Only changed partitions that kept the same position in both models are
                // considered.
                if( (partitionDiff.isSame()==false) && (off == oru) )
                {
                    // A name change on a partition that maps back to an original object is marked
                    // same; renames of new partitions stay as differences.
                    Difference nameDiff = partitionDiff.getChildDifference("name", true);
                    if( nameDiff != null )
                    {
                        Object updatedObj = TemporaryObjectID.getOriginalObject(tpu);
                       
                        if (updatedObj != null)
                        {
                            partitionDiff.setSame(true);
                        }
                    }
                    else if( hasSubpartitions )
                    {
                        // Partitions without a name change have their partition-level
                        // subpartitions checked with the same rule, position by position.
                        Difference subPartsDiff = partitionDiff.getChildDifference("partitionLevelSubpartitions");
                       
                        if( subPartsDiff != null )
                        {
                            subPartsDiff = subPartsDiff.getChildDifference("partitions");
                           
                            if(subPartsDiff != null && !subPartsDiff.isSame())
                            {
                                for(Difference subpartDiff : subPartsDiff.getChildren())
                                {
                                    int suboff = subpartDiff.getIndexOfOriginalObject();
                                   
                                    int suboru = subpartDiff.getIndexOfUpdatedObject();
                                   
                                    TablePartition subparttpu = (TablePartition)subpartDiff.getUpdatedObject();
                                   
                                    if( (suboff == suboru) && (subpartDiff.isSame() == false))
                                    {
                                        Difference subnameDiff = subpartDiff.getChildDifference("name", true);
                                        if( subnameDiff!= null )
                                        {
                                            Object o = TemporaryObjectID.getOriginalObject(subparttpu);
                                            if( o != null)
                                            {
                                                subpartDiff.setSame(true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The adjusted difference goes to the validator registered for "TABLE", with schob as the
        // object the update cascades to.
        dbov.cascadeUpdate(d, schob);
    }
}
