/*
 * Deprecated static helper that asks PlSqlUtil for a default package body. The body is generated
 * from a PL/SQL spec under a new name, using the provider reached through the spec's object ID.
 */
package oracle.javatools.db.ora.ddlgen;

import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.CancelledException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.SourceObject;
import oracle.javatools.db.plsql.PlSqlSourceObject;
import oracle.javatools.db.plsql.PlSqlUtil;

@Deprecated
public class OracleSourceDDLGenerator
{
    /**
     * Returns default body for spec, or null if none could be produced.
     */
    @Deprecated
    public static String defaultBodyForSpec(SourceObject sspecObject,
                                            String newName)
    {
        String source = null;
        // The result stays null unless the object is a PlSqlSourceObject whose ID is a
        // BaseObjectID carrying a non-null provider.
        if(sspecObject instanceof PlSqlSourceObject)
        {
            PlSqlSourceObject plsSpec = (PlSqlSourceObject)sspecObject;
            DBObjectID oid = sspecObject.getID();
            if (oid instanceof BaseObjectID)
            {
                DBObjectProvider provider = ((BaseObjectID)oid).getProvider();
                if(provider != null)
                {
                    try
                    {
                        source = 
                            PlSqlUtil.getDefaultBodyForSpec(plsSpec, 
                                                            newName, 
                                                            provider);
                    }
                    catch (CancelledException ce)
                    {
                        //If the operation is cancelled, don't provide a body.
                        DBLog dbLog = 
                            DBLog.getLogger(OracleSourceDDLGenerator.class);
                        // The cancellation is logged as a warning and not rethrown, so the caller
                        // simply receives null as if no body could be produced.
                        dbLog.warning(ce.getMessage());
                    }
                }
            }
        }
        return source;
    }
}
