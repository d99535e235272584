/*
 * Oracle Lite DDL generation on top of the Oracle generator. It narrows the choices offered for a
 * table's TableType and an index's indexType to three values each, and passes every other property
 * query to the parent. It also ends each non-empty DDL script with a COMMIT statement.
 */
package oracle.javatools.db.ora.ddl;

import java.util.ArrayList;
import java.util.Collection;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Index;
import oracle.javatools.db.Table;
import oracle.javatools.db.ddl.DDL;
import oracle.javatools.db.ddl.DDLOptions;
import oracle.javatools.db.ora.lite.OracleDatabaseLite;

public class OracleLiteDDLGenerator extends OracleDDLGenerator
{
    public OracleLiteDDLGenerator(Class<? extends OracleDatabaseLite> dbClass,
                                  DBObjectProvider provider)
    {
        super(dbClass, provider);
    }

    public Collection getAllowedPropertyValues(DBObject contextObject,
                                               DBObject originalObject,
                                               String propertyName)
    {
        Collection valueColl = null;
        Collection coll = null;
        // Only these two property names are narrowed. The lists are built fresh on each call, so a
        // caller may change the returned collection without affecting later calls.
        if (originalObject instanceof Table && propertyName.equals("TableType"))
        {
            coll = new ArrayList();
            coll.add(Table.TableType.NORMAL);
            coll.add(Table.TableType.SESSION_TEMP);
            coll.add(Table.TableType.TRANSACTION_TEMP);
        }
        else if (originalObject instanceof Index && 
                "indexType".equals(propertyName))
        {
            coll = new ArrayList();
            coll.add(Index.IndexType.NORMAL);
            coll.add(Index.IndexType.UNIQUE);
            coll.add(Index.IndexType.BITMAP);
        }
        else
            coll = super.getAllowedPropertyValues(contextObject, originalObject, propertyName);

        return coll;        
        
    }
    
    protected DDL<OracleDDLType> finish(DDLOptions options,
                                            DDL<OracleDDLType> ddl)
    {
        DDL<OracleDDLType> ddlSuper = super.finish(options, ddl);
        // A null or empty result from the parent is returned as is, so a script with nothing to
        // run gets no COMMIT. Otherwise the COMMIT, wrapped in its own DDL of the COMMIT statement
        // type, is appended after all the statements the parent produced.
        if (ddlSuper != null && ddlSuper.size() > 0)
        {
            DDL<OracleDDLType> ddl2 = new DDL<OracleDDLType>();
            ddl2.append(OracleDDLType.getDDLType(OracleStatementType.COMMIT), "COMMIT");
            ddlSuper.append(ddl2);
        }
        return ddlSuper;
    }    
    
}
