package oracle.javatools.db.ora.owb;

import oracle.javatools.db.plsql.PlSqlSubProgram;

/**
 * Maps the properties of a PL/SQL subprogram to OMB properties: the return type of a function.
 * A procedure gives no statement.
 */
class OMBPlsSubProgPropsBuilder extends OMBPropsStatementBuilder<PlSqlSubProgram>
{
    public OMBPlsSubProgPropsBuilder(Object contextObject)
    {
        super((PlSqlSubProgram)contextObject);
        registerPropertyMappings();
        buildSetProperties();
    }

    public void registerPropertyMappings()
    {
        // A null return type, as for a procedure, leaves RETURN_TYPE out, so
        // getPropertiesStatement gives null.
        registerPropertyMapping("returnTypeReference", "RETURN_TYPE");
    }
}
