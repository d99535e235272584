package oracle.javatools.db.ora.owb;

import oracle.javatools.db.plsql.PlSqlAttribute;

/**
 * Maps the properties of an attribute of an object type to OMB properties: its data type.
 */
class OMBPlsAttributePropsBuilder extends OMBPropsStatementBuilder<PlSqlAttribute>
{
    public OMBPlsAttributePropsBuilder(Object contextObject)
    {
        super((PlSqlAttribute)contextObject);
        registerPropertyMappings();
        buildSetProperties();
    }

    public void registerPropertyMappings()
    {
        // A PL/SQL reference is written as the data type text it declares, falling back to its
        // source.
        registerPropertyMapping("dataTypeReference", "DATATYPE");
    }
}
