package oracle.javatools.db.ora.validators;

import java.util.Collection;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Table;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.ora.MaterializedView;
import oracle.javatools.db.ora.MaterializedViewLog;
import oracle.javatools.db.refactoring.CascadeAction;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.SchemaObjectValidator;
import oracle.javatools.db.validators.ValidationContext;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;
import oracle.javatools.util.ModelUtil;

/**
 * MaterializedViewLogValidator
 * MaterializedViewLogValidator is a DBObject validator for MaterializedViewLog objects. 
 */
public class MaterializedViewLogValidator extends SchemaObjectValidator<MaterializedViewLog>
{
    public MaterializedViewLogValidator( DBObjectProvider provider)
    {
        super(provider);
    }
    
    @Override
    protected Collection<String> listAlwaysValidProperties()
    {
        Collection<String>  valids = super.listAlwaysValidProperties();
        // These properties need no checks of their own and are always treated as valid.
        valids.add("cache");
        valids.add("columnIDs");
        valids.add("newValues");
        valids.add("parallelDegree");
        valids.add("primaryKeyLogged");
        valids.add("rowidLogged");
        valids.add("sequenceLogged");
        return valids;
    }

    /**
     * Validate review of 'masterTableID' property.
     * Controls:<br>
     * - if masterTableID is NULL (didn't specified);<br>
     * - if MaterializedViewLog name corresponds to name of master table;<br>
     * - if there isn't other materialized view log with specified name;<br>
     * - if master table is not temporary;<br>
     * - if master table has primary key<br>
     * @param context - validation context
     * 
     * @throws ValidationException - if any errors found during validation.
     */
    @DBObjectValidator.PropertyValidator( value = "masterTableID")
    public void validateMasterTableID( ValidationContext<MaterializedViewLog> context)
        throws ValidationException
    {
        MaterializedViewLog original = context.getOriginalObject();
        MaterializedViewLog updated  = context.getUpdatedObject();
        DBObjectID masterTableID = updated.getMasterTableID();
        if( masterTableID == null)
        {
            throw new ValidationException( updated, 
                            APIBundle.format("MVIEW_LOG_MISSING_MASTER", updated.getName())
            );
        }      
        else if( ModelUtil.areDifferent(updated.getName(), DBUtil.getDBObjectName(masterTableID)))
        {
            throw new ValidationException( updated, 
                            APIBundle.format("MVIEW_LOG_NAME_MASTER_MISMATCH",
                                             new Object[] {updated.getName(), 
                                                            DBUtil.getDBObjectName(masterTableID)
                                                          }
                            )
            );
        }
        // Validate according to FULL level of validation
        if( context.getLevel() == ValidationLevel.FULL) 
        {
            try
            {
                DBObject master = masterTableID.resolveID();
                if( master instanceof Table)
                {
                    Table table = (Table) master;
                    Table.TableType  tableType  = (Table.TableType) table.getProperty("TableType");
                    String mvLogName = updated.getName();
                    // The provider is asked for a log with this name in the master's schema.
                    // Finding the object being edited, before or after the change, is not a
                    // conflict.
                    MaterializedViewLog mvLog = 
                        (MaterializedViewLog) getProvider().getObject("MATERIALIZED VIEW LOG",
                                                                      table.getSchema(),
                                                                      mvLogName
                                                                     );
                    if(   (mvLog != null)
                       && (mvLog != original)
                       && (mvLog != updated)
                      )
                    {
                        throw new ValidationException( updated, 
                                        APIBundle.format("MVIEW_LOG_MASTER_ALREADY_HAS_MVL",
                                                         new Object[] {mvLogName}
                                        )
                        );
                    }
                    else if(    (tableType == Table.TableType.SESSION_TEMP)
                             || (tableType == Table.TableType.TRANSACTION_TEMP) 
                           )
                    {
                        throw new ValidationException( updated, 
                                        APIBundle.format("MVIEW_LOG_TEMP_MASTER_UNSUPPORTED",
                                                         new Object[] {mvLogName}
                                        )
                        );
                    }
                    else if( table instanceof MaterializedView)
                    {
                        MaterializedView mv = (MaterializedView) table;
                        if( mv.getKeyType() != MaterializedView.RefreshWith.PRIMARY_KEY)
                        {
                            throw new ValidationException( updated, 
                                            APIBundle.format("MVIEW_LOG_NO_PK_MASTER_MV_UNSUPPORTED",
                                                             new Object[] {mvLogName}
                                            )
                            );                        
                        }
                    }
                    else if( PKConstraint.getPrimaryKey(table) == null)
                    {
                        throw new ValidationException( updated, 
                                        APIBundle.format("MVIEW_LOG_NO_PK_MASTER_UNSUPPORTED",
                                                         new Object[] {mvLogName}
                                        )
                        );
                    }
                }
            }
            catch( DBException e)
            {
                // Any failure to resolve the master or look up objects is reported as a validation
                // error on the log, using the original message.
                throw new ValidationException( updated, 
                               e.getMessage()
                );
            }
        }// Validating according to FULL level of validation
    }

    /**
     * Get root namespace type of managed DBObject.
     * @return NamespaceType Type of root namespace in which DBObject is placed.
     */
    public DBObjectValidator.NamespaceType getNamespaceType()
    {
        return DBObjectValidator.NamespaceType.TYPE;
    }

    /**
     * Cascadde changes, specific for MaterializedViewLog object, such as change of master table name.
     * @param difference - Difference object which describes modification of the original object.
     * @param propertyName - application property, described by difference 
     * @param originalValue - value of application property before modification
     * @param updatedValue - value of application property after modification
     * @param originalLogObject - original MaterializedViewLog object to upgrade with modified changes.
     * @return CascadeAction Action that cascading of changes have been performed upon the object.
     * @throws DBException if exception occured during the cascading of the change associated with specified Difference object.
     */
    @Override
    protected CascadeAction cascadePropertyChange( Difference difference, String propertyName, Object originalValue, 
                                                      Object updatedValue, MaterializedViewLog originalLogObject)
        throws DBException
    {
        // Note whether change have reflected master table?
        DBObject    original = (DBObject) difference.getOriginalObject();
        // Computed before the super call, because that call may change the log's master ID and the
        // comparison must use the value before the change.
        Boolean masterAffected = ModelUtil.areEqual( originalLogObject.getMasterTableID(), original.getID());
        // Cascade property values 
        CascadeAction  action = super.cascadePropertyChange(difference, propertyName, originalValue, updatedValue, originalLogObject);
        // If change has been reflected both master table and current MaterialiazedViewLog object - perform name upgrade.
        if(         masterAffected 
                && (action == CascadeAction.UPDATE)
          )
        {
            // Because the log name has to equal the master name, renaming the master renames the
            // log, and a schema move carries it along too.
            if( "name".equals(propertyName))
            {
                originalLogObject.setName((String) updatedValue);
            }
            else if( "schema".equals(propertyName))
            {
                originalLogObject.setSchema((Schema) updatedValue);
            }
        }
        return action;
    }    
}
