package oracle.javatools.db.ora.owb;

import oracle.javatools.db.View;

/**
 * Maps the properties of a view to OMB properties: its query, restriction and comment.
 */
class OMBViewPropsBuilder extends OMBPropsStatementBuilder<View>
{
    public OMBViewPropsBuilder(Object contextObject)
    {
        super((View)contextObject);
        registerPropertyMappings();
        buildSetProperties();
    }

    public void registerPropertyMappings()
    {
        registerPropertyMapping("SQLQuery", "VIEW_QUERY");
        // If the restriction is an enum constant, its underscores become spaces. A null
        // restriction leaves RESTRICTION out.
        registerPropertyMapping("restriction", "RESTRICTION");
        registerPropertyMapping("properties/Comment", "DESCRIPTION");
    }
}
