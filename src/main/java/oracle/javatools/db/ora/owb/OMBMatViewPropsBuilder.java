package oracle.javatools.db.ora.owb;

import java.util.HashMap;
import java.util.Map;

import oracle.javatools.db.ora.MaterializedView;
import oracle.javatools.db.property.Property;

/**
 * Maps the properties of a materialized view to OMB properties: its query, build and refresh
 * settings, query rewrite, storage and comment.
 */
class OMBMatViewPropsBuilder extends OMBStoragePropsBuilder<MaterializedView>
{
    public OMBMatViewPropsBuilder(Object contextObject)
    {
        // The storage properties sit under properties/OracleStorageProperties of the materialized
        // view.
        super((MaterializedView)contextObject, Property.createPath("properties", "OracleStorageProperties"));
        registerPropertyMappings();
        buildSetProperties();
    }

    public void registerPropertyMappings()
    {
        registerPropertyMapping("SQLQuery", "VIEW_QUERY");
        registerPropertyMapping("buildType", "BUILD");
        registerPropertyMapping("refreshMethod", "REFRESH");
        // NA is the method of a materialized view that cannot be refreshed: nothing to set
        Map<String, String> mappings = new HashMap<String, String>(1);
        mappings.put("NA", IGNORE);
        registerSubstitutionValues("REFRESH", mappings);
        registerPropertyMapping("refreshMode", "REFRESH_ON");
        // SPECIFY stands for the START WITH and NEXT times, which are set of their own
        mappings = new HashMap<String, String>(1);
        mappings.put("SPECIFY", IGNORE);
        registerSubstitutionValues("REFRESH_ON", mappings);
        registerPropertyMapping("keyType", "REFRESH_WITH");
        registerPropertyMapping("firstRefresh", "START_WITH");
        registerPropertyMapping("interval", "NEXT_DATE");
        registerPropertyMapping("queryRewrite", "QUERY_REWRITE");
        mappings = new HashMap<String, String>(2);
        // The Boolean is written as text, so the keys are "true" and "false". Any other text is
        // written as it is.
        mappings.put("true", "ENABLE");
        mappings.put("false", "DISABLE");
        registerSubstitutionValues("QUERY_REWRITE", mappings);
        // Storage mappings are registered here so they are written after QUERY_REWRITE and before
        // DESCRIPTION.
        super.registerPropertyMappings();
        registerPropertyMapping("properties/Comment", "DESCRIPTION");
    }
}
