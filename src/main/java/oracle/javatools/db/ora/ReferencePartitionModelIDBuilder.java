/*
 * Derives the referencePartitionModelID property of a reference-partitioned table's partitions. It
 * resolves the parent table named by the foreign key through ReferencePartitionHelper and stores
 * the ID of that table's OracleTablePartitions property.
 */
package oracle.javatools.db.ora;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Table;
import oracle.javatools.db.property.DerivedPropertyBuilder;

/**
 * Builder for referencePartitionModelID
 * 
 */
public class ReferencePartitionModelIDBuilder extends DerivedPropertyBuilder<OracleTablePartitions> {

    public ReferencePartitionModelIDBuilder(AbstractDBObjectProvider provider) {
        super(provider, "PARTITION MODEL");
    }
    
    @AbstractDBObjectBuilder.PropertyBuilder("referencePartitionModelID")
    public void buildReferencePartitionModelID(OracleTablePartitions oraclePartitions) throws DBException {
        
        Table refTable = ReferencePartitionHelper.getReferencedTable(oraclePartitions);
        // If no referenced table resolves, the existing ID is left untouched rather than cleared.
        // A resolved table with no OracleTablePartitions property sets the ID to null.
        if(refTable != null) {
            OracleTablePartitions refOraclePart = (OracleTablePartitions) refTable
                .getProperty("OracleTablePartitions");
            oraclePartitions.setReferencePartitionModelID(refOraclePart == null ? null : refOraclePart.getID());
        }
    }

}
