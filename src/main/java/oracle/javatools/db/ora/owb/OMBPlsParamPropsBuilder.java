package oracle.javatools.db.ora.owb;

import java.util.HashMap;
import java.util.Map;

import oracle.javatools.db.plsql.PlSqlParameter;

/**
 * Maps the properties of a PL/SQL parameter to OMB properties: its data type, mode (IN, OUT or
 * IN OUT), default value and, when it has one, the NOCOPY hint.
 */
class OMBPlsParamPropsBuilder extends OMBPropsStatementBuilder<PlSqlParameter>
{
    public OMBPlsParamPropsBuilder(Object contextObject)
    {
        super((PlSqlParameter)contextObject);
        registerPropertyMappings();
        buildSetProperties();
    }

    public void registerPropertyMappings()
    {
        registerPropertyMapping("dataTypeReference", "DATATYPE");
        // If mode is an enum constant, its underscores become spaces, e.g. IN_OUT gives "IN OUT".
        registerPropertyMapping("mode", "IN_OUT");
        registerPropertyMapping("defaultValue", "DEFAULT_VALUE");
        registerPropertyMapping("noCopy", "NOCOPY");
        Map<String, String> mappings = new HashMap<String, String>(1);
        // Only a true flag writes NOCOPY. False leaves the property out instead of writing
        // 'false'.
        mappings.put("false", IGNORE);
        registerSubstitutionValues("NOCOPY", mappings);
    }
}
