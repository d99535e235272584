package oracle.javatools.db.ora.owb;

import java.util.HashMap;
import java.util.Map;

import oracle.javatools.db.Table;
import oracle.javatools.db.property.Property;

/**
 * Maps the properties of a table to OMB properties: its storage, compression, parallel degree
 * and comment.
 */
class OMBTablePropsBuilder extends OMBStoragePropsBuilder<Table>
{
    public OMBTablePropsBuilder(Object contextObject)
    {
        super((Table)contextObject, Property.createPath("properties", "OracleStorageProperties"));
        registerPropertyMappings();
        buildSetProperties();
    }

    public void registerPropertyMappings()
    {
        // Storage comes first, then compression, the parallel settings and the comment, in this
        // order in the clause.
        super.registerPropertyMappings();
        registerPropertyMapping("properties/OracleTableProperties/tableCompression", "DATA_SEGMENT_COMPRESSION");
        // a parallel degree gives the PARALLEL access mode along with the degree
        registerPropertyMapping("properties/OracleTableProperties/parallelDegree",
                                new String[] { "PARALLEL_ACCESS_MODE", "PARALLEL_DEGREE" });
        Map<String, String> mappings = new HashMap<String, String>(1);
        // DEFAULT maps any degree text to PARALLEL. PARALLEL_DEGREE has no substitutions and gets
        // the degree as it is. A null degree leaves both out.
        mappings.put(DEFAULT, "PARALLEL");
        registerSubstitutionValues("PARALLEL_ACCESS_MODE", mappings);
        registerPropertyMapping("properties/Comment", "DESCRIPTION");
    }
}
