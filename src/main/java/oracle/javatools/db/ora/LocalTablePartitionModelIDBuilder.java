/*
 * Derived property builder that records, on a locally partitioned index's partition model, the ID
 * of its table's partition model. buildReferencePartitionModelID fills the
 * "localTablePartitionModelID" property. Models of type SUBPARTITION are left untouched; otherwise
 * the ID comes from the table's "OracleTablePartitions" property, and it is cleared when there is
 * no table, the index is not partitioned locally, or the table has no partition model.
 */
package oracle.javatools.db.ora;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Table;
import oracle.javatools.db.property.DerivedPropertyBuilder;

/**
 * Derives the ID of the table partition model a local index partition model is based on.
 */
public class LocalTablePartitionModelIDBuilder extends
        DerivedPropertyBuilder<OracleIndexPartitions>
{
    public LocalTablePartitionModelIDBuilder(AbstractDBObjectProvider adb)
    {
        super(adb,"PARTITION MODEL");
    }

    @AbstractDBObjectBuilder.PropertyBuilder("localTablePartitionModelID")
    public void buildReferencePartitionModelID(OracleIndexPartitions obj)
        throws DBException
    {
        if ( obj.getPartitionType()!=OracleIndexPartitions.PartitionType.SUBPARTITION)
        {
            // The model's parent is the index, whose parent is taken as the table.
            Table t = (Table)obj.getParent().getParent();
            
            if (t!=null && LocalIndexPartitionHelper.isPartitionedLocally(obj))
            {
                OracleTablePartitions otp = (OracleTablePartitions) t.getProperty("OracleTablePartitions");
                obj.setLocalTablePartitionModelID((otp==null) ? null : otp.getID());
            }
            else
            {
                obj.setLocalTablePartitionModelID(null);
            }
        }
    }
}
