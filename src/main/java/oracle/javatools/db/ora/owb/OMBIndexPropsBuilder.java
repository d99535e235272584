/*
 * Maps an index's properties to OMB settings, on top of the storage mappings the parent builder
 * registers for the OracleStorageProperties path. Which mappings are registered depends on the
 * index itself: parallel degree only outside materialized views, and column expressions only for
 * indexes that are neither bitmap nor unique. Two inner resolvers compute values straight from the
 * index: the comma-joined column expressions, and whether its partitioning is local. The
 * constructor registers all mappings and then builds the set-properties.
 */
package oracle.javatools.db.ora.owb;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.javatools.db.Index;
import oracle.javatools.db.ora.MaterializedView;
import oracle.javatools.db.ora.OracleIndexPartitions;
import oracle.javatools.db.property.Property;
import oracle.javatools.db.property.PropertyHelper;
import oracle.javatools.db.sql.IndexObject;

class OMBIndexPropsBuilder  extends OMBStoragePropsBuilder<Index>
{

    public OMBIndexPropsBuilder(Object contextObject)
    {
        // The context object must be an Index. The storage properties are read from the
        // properties/OracleStorageProperties path.
        super((Index)contextObject,Property.createPath("properties","OracleStorageProperties"));
        registerPropertyMappings();
        buildSetProperties();
    }
    public void registerPropertyMappings()
    {
        // The parent's storage mappings are registered before the index-specific ones.
        super.registerPropertyMappings();
        
        Index index = getContextObject();
        
        //register parallelDegree
        boolean isMatView = index.getParent() instanceof MaterializedView;
        // Indexes whose parent is a materialized view get no parallel settings.
        if (!isMatView)
        {
            registerPropertyMapping("parallelDegree", 
                                    new String[] 
                                    { "PARALLEL_ACCESS_MODE", 
                                        "PARALLEL_DEGREE" });
            Map<String, String> mappings = new HashMap<String, String>(1);
            // A $DEFAULT$ value for the access mode is written as PARALLEL.
            mappings.put("$DEFAULT$", "PARALLEL");
            registerSubstitutionValues("PARALLEL_ACCESS_MODE", mappings);
        }
        
        //register keyCompression
        registerPropertyMapping("keyCompression", 
                                new String[] 
                                { "KEYCOMPRESS", "KEYCOMPRESSPREFIXLENGTH" });
        Map<String, String> mappings = new HashMap<String, String>(1);
        // Likewise, a $DEFAULT$ key compression value is written as COMPRESS.
        mappings.put("$DEFAULT$", "COMPRESS");
        registerSubstitutionValues("KEYCOMPRESS", mappings);
        
        //register columnExpressions
        if (index.getIndexType() != Index.IndexType.BITMAP && 
            index.getIndexType() != Index.IndexType.UNIQUE)
            registerPropertyMapping("columnExpressions", 
                                    new OMBColExpressionPropResolver());
        
        //register indextype
        registerPropertyMapping("indexType", 1,"INDEX_TYPE");
        mappings = new HashMap<String, String>(1);
        // A NORMAL index type is written to INDEX_TYPE as FUNCTION-BASED; other types have no
        // substitution here.
        mappings.put("NORMAL", "FUNCTION-BASED");
        registerSubstitutionValues("INDEX_TYPE", mappings);
        
        //register local index property
        String propertyName =
            Property.createPath("properties", "OracleIndexPartitions");
        // The resolver is given the full property path so that it can read the partitions object
        // itself.
        registerPropertyMapping(propertyName, 
                                new OMBIsLocalIndxPropResolver(propertyName));
    }
    public final class OMBColExpressionPropResolver  implements OMBSinglePropertyResolver
    {
        final String COMMA = ",";
        public String resolvePropertyValue()
        {
            Index index = getContextObject();
            // Expressions are joined with commas in their stored order, and " DESC" is added only
            // after a descending one. For example, [DEPT_ID ascending, UPPER(NAME) descending]
            // gives "DEPT_ID,UPPER(NAME) DESC", and no expressions give an empty string.
            Iterator<IndexObject> iterator = java.util.Arrays.asList(index.getColumnExpressions()).iterator();
            StringBuffer sb = new StringBuffer();
            boolean firstTime = true;
            while(iterator.hasNext())
            {
                if(!firstTime)
                {
                    sb.append(COMMA);
                }
                IndexObject io = iterator.next();
                
                sb.append(io.getExpressionSource());
                if(IndexObject.OrderType.DESC.equals(io.getOrderType()))
                    sb.append(" DESC");
                firstTime = false;
            }
            return sb.toString();
        }
        public String resolvePropertyName()
        {
            return "COLUMN_EXPRESSION";
        }
     
    }
    public final class OMBIsLocalIndxPropResolver
        implements OMBSinglePropertyResolver
    {
        final String m_prop;
        OMBIsLocalIndxPropResolver(String propName)
        {
            m_prop = propName;
        }
        public String resolvePropertyValue()
        {
            PropertyHelper ph = new PropertyHelper();
            Object obj = ph.getPropertyValue(getContextObject(), m_prop);
            // Only the LOCAL_HASH, LOCAL_COMP and LOCAL_OTHER partition types give "true". A
            // missing partitions object, or any other partition type, gives "false".
            if (obj != null && obj instanceof OracleIndexPartitions)
            {
                OracleIndexPartitions oip = (OracleIndexPartitions)obj;
                if (oip.getPartitionType().equals(OracleIndexPartitions.PartitionType.LOCAL_HASH) || 
                        oip.getPartitionType().equals(OracleIndexPartitions.PartitionType.LOCAL_COMP) ||
                        oip.getPartitionType().equals(OracleIndexPartitions.PartitionType.LOCAL_OTHER))
                    return "true";
            }
            return "false";
        }
        public String resolvePropertyName()
        {
            return "LOCAL_INDEX";
        }

    }

 
}
