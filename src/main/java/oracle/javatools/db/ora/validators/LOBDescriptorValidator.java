package oracle.javatools.db.ora.validators;

import java.math.BigInteger;
import java.util.Collection;

import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Table;
import oracle.javatools.db.ora.LOBDescriptor;
import oracle.javatools.db.ora.OracleColumnProperties;
import oracle.javatools.db.ora.OracleIndexOrganizedTableProperties;
import oracle.javatools.db.ora.OracleStorageProperties;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.validators.AbstractChildDBObjectValidator;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;

/**
 * LOBDescriptorValidator
 * Validator for LOBDescriptor objects.
 */
public class LOBDescriptorValidator extends AbstractChildDBObjectValidator<LOBDescriptor>
{
    public LOBDescriptorValidator( DBObjectProvider provider)
    {
        super(provider);
    }
    
    @Override
    protected boolean canHaveEmptyName()
    {
        return true;
    }
    
    @Override
    protected Collection<String> listAlwaysValidProperties()
    {
        Collection<String>  valids = super.listAlwaysValidProperties();
        // LOBCache is always treated as valid at the property level; its real rule is checked by
        // validateCache.
        valids.add("LOBCache");
        return valids;
    }

    /**
     * Validate review of a 'storageInRow' property.
     * @param original - original LOBDescriptor object
     * @param updated - updated LOBDescriptor object
     * 
     * @throws ValidationException - validation exception if any.
     */
    @DBObjectValidator.PropertyValidator( value = "storageInRow", level = ValidationLevel.FULL)
    public void validateStorageEnabledInRow(LOBDescriptor original, LOBDescriptor updated)
        throws ValidationException
    {
        //  IN ROW storage is not allowed in an index-organized table without overflow
        if(  Boolean.TRUE.equals(updated.getStorageInRow()))
        {
            // Only a table ancestor that is index-organized and has no overflow rejects in-row
            // storage; with no table or no IOT properties the setting passes.
            Table table = DBUtil.findParentOfType( updated, Table.class);
            if( table != null)
            {
                OracleIndexOrganizedTableProperties  iotProps = 
                    (OracleIndexOrganizedTableProperties) table.getProperty("OracleIndexOrganizedTableProperties");
                if(   (iotProps != null)
                   && (!iotProps.isOverflowable())
                  )
                {
                    throw new ValidationException( updated,
                                    APIBundle.get("TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_STORAGE_IN_IOT")
                    );
                }
            }
                    
        }        
    }

    /**
     * Validate review of a 'LOBCache' property.
     * @param original - original LOBDescriptor object
     * @param updated - updated LOBDescriptor object
     * 
     * @throws ValidationException - validation exception if any.
     */
    @DBObjectValidator.PropertyValidator( value = "LOBCache", level = ValidationLevel.FULL)
    public void validateCache(LOBDescriptor original, LOBDescriptor updated)
        throws ValidationException
    {
        if( updated.getLOBCache() == LOBDescriptor.LOBCache.CACHE)
        {
            OracleStorageProperties storageProps = updated.getStorage();
            // CACHE is rejected only when logging is explicitly FALSE; a null logging value or no
            // storage at all is accepted.
            if(   (storageProps != null)
               && (Boolean.FALSE.equals(storageProps.getLogging()))
              )
            {
                throw new ValidationException( updated,
                                APIBundle.get("TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_CACHE")
                );
            }
        }
    }   

    /**
     * Validate review of a 'chunk' property.
     * @param original - original LOBDescriptor object
     * @param updated - updated LOBDescriptor object
     * 
     * @throws ValidationException - validation exception if any.
     */
    @DBObjectValidator.PropertyValidator( value = "chunk", level = ValidationLevel.FULL)
    public void validateChunk( LOBDescriptor original, LOBDescriptor updated)
        throws ValidationException
    {
        Integer chunk = updated.getChunk();
        if( chunk != null)
        {
            //  CHUNK must be within correct boundaries
            if(   (chunk.intValue() < 1)
               || (chunk.intValue() > 32768)
              )
            {
                throw new ValidationException( updated,
                                APIBundle.get("TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_INVALID_CHUNK1")
                );
            }
            //  CHUNK must be smaller or equals to NEXT_EXTENT value if NEXT_EXTENT is specified
            OracleStorageProperties storageProps = updated.getStorage();
            if(   (storageProps != null)
               && (storageProps.getNextExtent() != null)
               && (storageProps.getNextExtent().compareTo(BigInteger.valueOf(chunk)) < 0)
              )
            {
                throw new ValidationException( updated,
                                APIBundle.format("TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_INVALID_CHUNK2",
                                                 new Object[] {storageProps.getNextExtent()})
                );
            }
        }
        // Runs even when chunk is null, so clearing a value that had been set is still checked.
        validateNonNullableProperty( original, updated, "chunk");                
    }

    /**
     * Validate review of a 'freepools' property.
     * @param original - original LOBDescriptor object
     * @param updated - updated LOBDescriptor object
     * 
     * @throws ValidationException - validation exception if any.
     */
    @DBObjectValidator.PropertyValidator( value = "freepools", level = ValidationLevel.FULL)
    public void validateFreepools( LOBDescriptor original, LOBDescriptor updated)
        throws ValidationException
    {
        Integer freepools = updated.getFreepools();
        if( freepools != null)
        {
            //  FREEPOOLS must not be negative
            if( freepools.intValue() < 0)
            {
                throw new ValidationException( updated,
                                APIBundle.get("TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_INVALID_FREEPOOLS")
                );
            }
            //  Both FREEPOOLS and FREELISTGROUPS specified. Reporting exception.
            OracleStorageProperties storageProps = updated.getStorage();
            // FREEPOOLS and FREELIST GROUPS are mutually exclusive, so any non-null freelist group
            // value fails, even if freepools is 0.
            if(   (storageProps != null)
               && (storageProps.getFreelistGroups() != null)
              )
            {
                throw new ValidationException( updated,
                                APIBundle.get("TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_INVALID_FREEPOOLS_AND_FREELIST_GROUPS")
                );
            }
        }
        //  NULL value error check
        validateNonNullableProperty(original, updated, "freepools");                
    }

    /**
     * Validate review of a 'pctVersion' property.
     * @param original - original LOBDescriptor object
     * @param updated - updated LOBDescriptor object
     * 
     * @throws ValidationException - validation exception if any.
     */
    @DBObjectValidator.PropertyValidator( value = "pctVersion", level = ValidationLevel.FULL)
    public void validatePctVersion( LOBDescriptor original, LOBDescriptor updated)
        throws ValidationException
    {
        Integer pctVersion = updated.getPctVersion();
        // Range is 0 to 100 inclusive, being a percentage.
        if(    (pctVersion != null)
            && (   (pctVersion.intValue() < 0)
                || (pctVersion.intValue() > 100)
               )
          )
        {
                throw new ValidationException( updated,
                                APIBundle.get("TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_INVALID_PCTVERSION")
                );
        }
        //  NULL value error check
        validateNonNullableProperty(original, updated, "pctVersion");                
    }

    /**
     * Validate review of a 'retention' property.
     * @param original - original LOBDescriptor object
     * @param updated - updated LOBDescriptor object
     * 
     * @throws ValidationException - validation exception if any.
     */
    @DBObjectValidator.PropertyValidator( value = "retention", level = ValidationLevel.FULL)
    @DBObjectValidator.PropertyDependency( "pctVersion")
    public void validateRetention( LOBDescriptor original, LOBDescriptor updated)
        throws ValidationException
    {
        Integer pctVersion = updated.getPctVersion();
        // RETENTION and PCTVERSION cannot be used together; this validator is tied to pctVersion
        // so it runs again when that property changes.
        if(    updated.isRetention()
            && (pctVersion != null)
          )
        {
                throw new ValidationException( updated,
                                APIBundle.get("TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_INVALID_PCTVERSION_AND_RETENTION")
                );
        }
    }
    
    /**
     * Validate review of 'columns' property.
     * @param original - original LOBDescriptor object
     * @param updated - updated LOBDescriptor object
     * 
     * @throws ValidationException - validation exception if any.
     */
    @DBObjectValidator.PropertyValidator( value = {"columns", "LOBSegName"}, level = ValidationLevel.FULL)
    public void validateColumns( LOBDescriptor original, LOBDescriptor updated)
        throws ValidationException
    {
        // Validate LOB columns specification. It is allowed to specify single 'column' if NOT in ColumnProperties
        // object, and only one varray column for LOBSEFNAME.
        DBObjectID[]    lobColumns = updated.getColumns();
        //columns must be specified if not specified through parent column
        boolean inColumn = (updated.getParent() instanceof OracleColumnProperties);
        // A descriptor held by column properties takes its column from the parent and may list
        // none; elsewhere at least one column is required.
        if( !inColumn && (lobColumns.length < 1))
        {
            throw new ValidationException( updated,
                            APIBundle.get("TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_INCOMPLETE")
            );
        }
        String  lobSegName = updated.getLOBSegName();
        // LOBSEGNAME has specified - only one lob column allowed.
        if( (lobSegName != null) && (lobColumns.length > 1))
        {
            throw new ValidationException( updated,
                        APIBundle.get("TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_TOO_MANY_COLUMNS")
                      );
        }
        for( int idx = 0 ; idx < lobColumns.length ; idx++)
        {
            boolean lobColumn = 
                LOBDescriptor.isLOBColumn(lobColumns[idx], updated);
            boolean nestedTable = 
                LOBDescriptor.isVARRAYColumn(lobColumns[idx], updated);
            // Columns MUST be LOB or VARRAY
            if( !(lobColumn || nestedTable)
                // Only one VARRAY column can be specified
                || (nestedTable && (idx > 0))
               )
            {
                throw new ValidationException( updated,
                                APIBundle.get("TABLE_PARTITION_LOB_DESCRIPTOR_ERROR_INCOMPLETE")
                );
            }
            // LOBSEGNAME must be specified for VARRAY columns. 
            if(    nestedTable
                && (lobSegName == null)
              )
            {
                // A VARRAY column always requires a LOB segment name.
                throw new ValidationException( updated,
                                APIBundle.get("TABLE_PARTITION_STORAGE_ERROR_MISSING_LOB_SEGNAME")
                );
            }
        }
    }
}
