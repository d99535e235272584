package oracle.javatools.db.ora.owb;

import oracle.javatools.db.Column;

/**
 * Maps the properties of a column to OMB properties: its data type with the size, precision and
 * scale of its usage, NOT NULL, default and comment.
 */
class OMBColumnPropsBuilder extends OMBPropsStatementBuilder<Column>
{
    public OMBColumnPropsBuilder(Object contextObject)
    {
        // A context object that is not a Column throws ClassCastException. The mappings are
        // registered before the properties are built from them.
        super((Column)contextObject);
        registerPropertyMappings();
        buildSetProperties();
    }

    public void registerPropertyMappings()
    {
        // Size, precision and scale come from the attribute values of the column's data type
        // usage, not from the data type itself.
        registerPropertyMapping("dataTypeUsage/dataTypeID", "DATATYPE");
        registerPropertyMapping("dataTypeUsage/attributeValues/size", "LENGTH");
        registerPropertyMapping("dataTypeUsage/attributeValues/precision", "PRECISION");
        registerPropertyMapping("dataTypeUsage/attributeValues/scale", "SCALE");
        registerPropertyMapping("notNull", "NOT_NULL");
        registerPropertyMapping("default", "DEFAULT_VALUE");
        registerPropertyMapping("properties/Comment", "DESCRIPTION");
    }
}
