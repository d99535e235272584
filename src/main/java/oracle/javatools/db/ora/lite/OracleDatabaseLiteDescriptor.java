/*
 * Describes Oracle Lite databases. It ties version numbers to Lite database classes, reports the
 * type name, hands out the Lite DDL generator, and registers the Lite data type names for version
 * 101.
 */
package oracle.javatools.db.ora.lite;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.datatypes.DataTypeCache;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.ora.OracleDatabaseDescriptor;
import oracle.javatools.db.ora.OracleLite;
import oracle.javatools.db.ora.OracleLite10gR3;
import oracle.javatools.db.ora.ddl.OracleLiteDDLGenerator;

public class OracleDatabaseLiteDescriptor extends OracleDatabaseDescriptor
{
    public OracleDatabaseLiteDescriptor(int version)
    {
        // Version 103 selects OracleLite10gR3 and any other number selects OracleLite. The number
        // itself is passed on unchanged, so new OracleDatabaseLiteDescriptor(102) gives the
        // OracleLite class with version 102.
        super(version == 103 ? OracleLite10gR3.class : OracleLite.class, version);
    }

    public OracleDatabaseLiteDescriptor(Class<? extends OracleDatabaseLite> dbClass)
    {
        // This is the reverse mapping: OracleLite10gR3 or any subclass of it gives version 103,
        // and every other Lite class gives 101.
        super(dbClass, 
              OracleLite10gR3.class.isAssignableFrom(dbClass) ? 103 : 101);
    }

    @Override
    public String getDatabaseType()
    {
        return "Oracle Lite";
    }
    
    @Override
    public DDLGenerator getDDLGenerator(DBObjectProvider provider)
    {
        // The generator is built for this descriptor's database class, so each non-empty script it
        // finishes ends with COMMIT.
        return new OracleLiteDDLGenerator(getDatabaseClass(), provider);
    }

    @Override
    protected void registerDataTypes(DataTypeCache cache)
    {
        // Names are registered only when the type is exactly "Oracle Lite" and the version is 101.
        // A 103 descriptor, or a subclass that overrides getDatabaseType, registers nothing here.
        if (!"Oracle Lite".equals(getDatabaseType()) || 
            getDatabaseVersion() != 101)
            return;
        cache.registerDataType("BIGINT");
        cache.registerDataType("BINARY");
        cache.registerDataType("BIT");
        cache.registerDataType("BLOB");
        cache.registerDataType("CHAR");
        cache.registerDataType("CLOB");
        cache.registerDataType("DATE");
        cache.registerDataType("DECIMAL");
        cache.registerDataType("DOUBLE PRECISION");
        cache.registerDataType("FLOAT");
        cache.registerDataType("INTEGER");
        cache.registerDataType("LONG RAW");
        cache.registerDataType("LONG VARBINARY");
        cache.registerDataType("LONG VARCHAR");
        cache.registerDataType("LONG");
        cache.registerDataType("NUMBER");
        cache.registerDataType("NUMERIC");
        cache.registerDataType("RAW");
        cache.registerDataType("REAL");
        cache.registerDataType("ROWID");
        cache.registerDataType("SMALLINT");
        cache.registerDataType("TIME");
        cache.registerDataType("TIMESTAMP");
        cache.registerDataType("TINYINT");
        cache.registerDataType("VARBINARY");
        cache.registerDataType("VARCHAR");
        cache.registerDataType("VARCHAR2");
    } 
}
