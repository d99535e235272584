/*
 * Checks the Oracle-specific properties of a tablespace, one method per property, and throws
 * ValidationException with a bundled message when a value breaks a rule. Each method reads the new
 * properties object; only the extent-management check also reads the old one. Most rules depend on
 * the owning tablespace's "TablespaceType" or file type, so they apply only when the properties'
 * parent is a Tablespace, while pure range checks and rules between sibling properties run for any
 * parent. Several rules are enforced from both sides, such as minExtent against extent management
 * and autoAllocate.
 */
package oracle.javatools.db.ora.validators;

import java.math.BigInteger;
import java.util.Collection;

import oracle.javatools.db.AutoExtendProperties;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Tablespace;
import oracle.javatools.db.ora.OracleTableProperties;
import oracle.javatools.db.ora.OracleTablespaceProperties;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.validators.AbstractChildDBObjectValidator;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;

/**
 * Validator for OracleTablespaceProperties
 */
public class OracleTablespacePropertiesValidator extends AbstractChildDBObjectValidator<OracleTablespaceProperties>
{
  public OracleTablespacePropertiesValidator(DBObjectProvider dbObjectProvider)
  {
    super(dbObjectProvider);
  }

  /**
   * Returning true tells the base validator that these properties are acceptable without a name.
   */
  protected boolean canHaveEmptyName()
  {
    return true;
  }

  @Override
  protected Collection<String> listAlwaysValidProperties()
  {
    // The base collection is extended rather than replaced, so every property the base class
    // already treats as always valid stays in the list.
    Collection<String> list=super.listAlwaysValidProperties();
    list.add("logging");    // No actual validation for this property 
    list.add("onlineStatus");    // No actual validation for this property 
    return list;
  }

  @PropertyValidator(value = "minExtent", level = ValidationLevel.FULL)
  public void validateMinExtent(OracleTablespaceProperties oldTablespaceProperties, OracleTablespaceProperties newTablespaceProperties) throws ValidationException
  {
    // A null minExtent means the value is unset, and it skips both checks below.
    Integer minExtent = newTablespaceProperties.getMinExtent();
    // For example, a minExtent of 0 fails here, with 1 given as the lower bound in the message.
    if (minExtent != null && minExtent < 1)
    {
      // MINEXTENT size '  lower bound is  '
      throw new ValidationException(newTablespaceProperties, APIBundle.format("STORAGE_PROPERTY_ERROR_TOO_SMALL", "MINEXTENT", (Integer)1));
    }
    OracleTablespaceProperties.ExtentManagementType extentManagementType = newTablespaceProperties.getExtentManagementType();
    // Any set extent management other than DICTIONARY, such as LOCAL, rejects a set minExtent,
    // while a null extent management lets it through.
    if (minExtent != null &&  extentManagementType != null && extentManagementType != OracleTablespaceProperties.ExtentManagementType.DICTIONARY)
    {
      // MINEXTENT not allowed for locally managed tablespace 
      throw new ValidationException(newTablespaceProperties, APIBundle.get("TABLESPACE_ERROR_MIN_EXTENT_NOT_DICT"));
    }
    // The base non-nullable check runs only after both of the rules above have passed.
    validateNonNullableProperty(oldTablespaceProperties, newTablespaceProperties, "minExtent");
  }

  @PropertyValidator(value = "blockSize", level = ValidationLevel.FULL)
  public void validateBlockSize(OracleTablespaceProperties oldTablespaceProperties, OracleTablespaceProperties newTablespaceProperties) throws ValidationException
  {
    Integer blockSize = newTablespaceProperties.getBlockSize();
    // Only a lower bound is enforced, and null passes; unlike minExtent, there is no non-nullable
    // check.
    if (blockSize != null && blockSize < 1)
    {
      // BLOCK SIZE '  lower bound is  '
      throw new ValidationException(newTablespaceProperties, APIBundle.format("STORAGE_PROPERTY_ERROR_TOO_SMALL", "BLOCKSIZE", (Integer)1));
    }    
  }

  @PropertyValidator(value = "forceLogging", level = ValidationLevel.FULL)
  public void validateForceLogging(OracleTablespaceProperties oldTablespaceProperties, OracleTablespaceProperties newTablespaceProperties) throws ValidationException
  {
    boolean forceLogging = newTablespaceProperties.isForceLogging();
    // When forceLogging is false, nothing is checked.
    if (newTablespaceProperties.getParent() instanceof Tablespace && forceLogging)
    {
      // The comparison is by reference against PERMANENT, so a tablespace whose "TablespaceType"
      // is unset (null) is also rejected when forceLogging is true.
      if (((Tablespace)newTablespaceProperties.getParent()).getProperty("TablespaceType") != Tablespace.TablespaceType.PERMANENT)
      {
        //FORCE LOGGING  can only be specified table space contents is a permanently  
        throw new ValidationException(newTablespaceProperties, APIBundle.get("TABLESPACE_ERROR_FORCE_LOG_NON_PERM"));
      }
    }
  }

  @PropertyValidator(value = "defaultTableCompression", level = ValidationLevel.FULL)
  public void validateDefaultTableCompression(OracleTablespaceProperties oldTablespaceProperties, OracleTablespaceProperties newTablespaceProperties) throws ValidationException
  {
    OracleTableProperties.OracleTableCompression defaultTableCompression = newTablespaceProperties.getDefaultTableCompression();
    // The temporary-tablespace rule needs a Tablespace parent, but the dictionary rule below runs
    // whatever the parent is.
    if (newTablespaceProperties.getParent() instanceof Tablespace && defaultTableCompression != null)
    {
      if (((Tablespace)newTablespaceProperties.getParent()).getProperty("TablespaceType") == Tablespace.TablespaceType.TEMPORARY)
      {
        // Default table compression is not allowed for temporary tablespaces
        throw new ValidationException(newTablespaceProperties, APIBundle.get("TABLESPACE_ERROR_DEF_COMPRESS_FOR_TEMP"));
      }
    }
    OracleTablespaceProperties.ExtentManagementType extentManagement = newTablespaceProperties.getExtentManagementType();
    // COMPRESS is the one setting accepted under DICTIONARY extent management; any other non-null
    // compression there is rejected, and a null extent management passes any compression.
    if (defaultTableCompression != null && defaultTableCompression != OracleTableProperties.OracleTableCompression.COMPRESS
        && extentManagement == OracleTablespaceProperties.ExtentManagementType.DICTIONARY)
    {
      // Dictionary managed tablespaces only allow COMPRESS as default table compression
      throw new ValidationException(newTablespaceProperties, APIBundle.get("TABLESPACE_ERROR_DEF_COMPRESS_NON_DICT"));
    }
  }

  @PropertyValidator(value = "autoAllocate", level = ValidationLevel.FULL)
  public void validateAutoAllocate(OracleTablespaceProperties oldTablespaceProperties, OracleTablespaceProperties newTablespaceProperties) throws ValidationException
  {
    boolean autoAllocate = newTablespaceProperties.isAutoAllocate();
    Integer minExtent = newTablespaceProperties.getMinExtent();
    // This mirrors the extent-management rule in validateMinExtent: a set minExtent is refused
    // once AUTOALLOCATE is on, whatever the parent.
    if (autoAllocate && minExtent != null)
    {
      // MIN EXTENT cannot be specified when  AUTOALLOCATE is specified  
      throw new ValidationException(newTablespaceProperties, APIBundle.get("TABLESPACE_ERROR_MIN_EXTENT_AUTOALLOCATE"));
    }
    if (newTablespaceProperties.getParent() instanceof Tablespace && autoAllocate)
    {
      if (((Tablespace)newTablespaceProperties.getParent()).getProperty("TablespaceType") == Tablespace.TablespaceType.TEMPORARY)
      {
        // AUTOALLOCATE is not allowed for temporary tablespaces
        throw new ValidationException(newTablespaceProperties, APIBundle.get("TABLESPACE_ERROR_AUTOALLOCATE_TEMP"));
      }
    }
  }

  @PropertyValidator(value = "uniformSize", level = ValidationLevel.FULL)
  public void validateUniformSize(OracleTablespaceProperties oldTablespaceProperties, OracleTablespaceProperties newTablespaceProperties) throws ValidationException
  {
    BigInteger uniformSize = newTablespaceProperties.getUniformSize();
    // compareTo below ONE catches zero and negative sizes, so a size of 0 is rejected and a size
    // of 1 passes.
    if (uniformSize != null && uniformSize.compareTo(BigInteger.ONE) < 0)
    {
      // UNIFORM size  lower bound is
      throw new ValidationException(newTablespaceProperties, APIBundle.format("STORAGE_PROPERTY_ERROR_TOO_SMALL", "UNIFORM SIZE", (Integer)1));
    }
    if (newTablespaceProperties.getParent() instanceof Tablespace && uniformSize != null)
    {
      // The check is made only for a Tablespace parent whose type is UNDO; a temporary or
      // permanent tablespace may still set a uniform size.
      if (((Tablespace)newTablespaceProperties.getParent()).getProperty("TablespaceType") == Tablespace.TablespaceType.UNDO)
      {
        // UNIFORM is not allowed for undo tablespaces
        throw new ValidationException(newTablespaceProperties, APIBundle.get("TABLESPACE_ERROR_UNIFORM_UNDO"));
      }
    }
  }

  @PropertyValidator(value = "extentManagementType", level = ValidationLevel.FULL)
  public void validateExtentManagement(OracleTablespaceProperties oldTablespaceProperties, OracleTablespaceProperties newTablespaceProperties) throws ValidationException
  {
    OracleTablespaceProperties.ExtentManagementType extentManagementType = newTablespaceProperties.getExtentManagementType();
    if (newTablespaceProperties.getParent() instanceof Tablespace && extentManagementType != null)
    {
      Tablespace tablespace = (Tablespace)newTablespaceProperties.getParent();
      Tablespace.TablespaceType tablespaceType = (Tablespace.TablespaceType) tablespace.getProperty("TablespaceType");
      // With no old object the change check is skipped. Otherwise any difference fails, including
      // going from an unset (null) value to LOCAL.
      if (oldTablespaceProperties != null && extentManagementType != oldTablespaceProperties.getExtentManagementType())
      {
        // EXTENT MANAGEMENT cannot be changed
        throw new ValidationException(newTablespaceProperties, APIBundle.get("TABLESPACE_ERROR_EXT_MGMNT_UPD"));
      }
      // Only DICTIONARY carries further restrictions, checked in order, so a dictionary-managed
      // temporary BIGFILE tablespace reports the temporary error first.
      if (extentManagementType == OracleTablespaceProperties.ExtentManagementType.DICTIONARY)
      {
        if (tablespaceType == Tablespace.TablespaceType.TEMPORARY)
        {
          //Only locally managed temporary tablespaces are allowed.
          throw new ValidationException(newTablespaceProperties, APIBundle.get("TABLESPACE_ERROR_TEMP_DICT"));
        }
        if (tablespaceType == Tablespace.TablespaceType.UNDO)
        {
          //The UNDO tablespace type requires EXTENT MANAGEMENT LOCAL.
          throw new ValidationException(newTablespaceProperties, APIBundle.get("TABLESPACE_ERROR_UNDO_DICT"));
        }
        if (tablespace.getFileType() == Tablespace.FileType.BIGFILE)
        {
          //BIGFILE is not allowed when using dictionary managed tablespace
          throw new ValidationException(newTablespaceProperties, APIBundle.get("TABLESPACE_ERROR_BIG_FILE_DICT"));
        }
      }
   }
  }

  @PropertyValidator(value = "segmentManagement", level = ValidationLevel.FULL)
  public void validateSegmentManagement(OracleTablespaceProperties oldTablespaceProperties, OracleTablespaceProperties newTablespaceProperties) throws ValidationException
  {
    OracleTablespaceProperties.SegmentManagement segmentManagement = newTablespaceProperties.getSegmentManagement();
    OracleTablespaceProperties.ExtentManagementType extentManagementType = newTablespaceProperties.getExtentManagementType();
    if (newTablespaceProperties.getParent() instanceof Tablespace)
    {
      Tablespace tablespace = (Tablespace)newTablespaceProperties.getParent();
      // Only MANUAL segment management with a set extent management is examined; AUTO or a null
      // extent management always passes.
      if (segmentManagement == OracleTablespaceProperties.SegmentManagement.MANUAL && extentManagementType != null)
      {
        Tablespace.TablespaceType tablespaceType = (Tablespace.TablespaceType) tablespace.getProperty("TablespaceType");
        // For example, a permanent BIGFILE tablespace fails, a temporary dictionary-managed one
        // fails, and a temporary locally managed smallfile one passes. A null tablespace type
        // counts as non-permanent here.
        if ((tablespaceType != Tablespace.TablespaceType.PERMANENT && extentManagementType != OracleTablespaceProperties.ExtentManagementType.LOCAL) ||
             tablespace.getFileType() == Tablespace.FileType.BIGFILE)
        {
          // MANUAL segment management is rejected for BIGFILE tablespaces and for non-permanent tablespaces that are not locally managed.
          throw new ValidationException(newTablespaceProperties, APIBundle.get("TABLESPACE_ERROR_MAN_SEG_MGMNT"));
        }
      }
    }
  }
  
  @PropertyValidator(value = "tablespaceGroup", level = ValidationLevel.FULL)
  public void validateTablespaceGroup(OracleTablespaceProperties oldTablespaceProperties, OracleTablespaceProperties newTablespaceProperties) throws ValidationException
  {
    String tablespaceGroup = newTablespaceProperties.getTablespaceGroup();
    if (newTablespaceProperties.getParent() instanceof Tablespace && tablespaceGroup != null)
    {
      // An unset (null) tablespace type is also rejected when a group name is given.
      if (((Tablespace)newTablespaceProperties.getParent()).getProperty("TablespaceType") != Tablespace.TablespaceType.TEMPORARY)
      {
        // TABLESPACE GROUP is only allowed for temporary tablespaces
        throw new ValidationException(newTablespaceProperties, APIBundle.get("TABLESPACE_ERROR_TBSP_GRP_NON_TEMP"));
      }
    }
  }
  
  @PropertyValidator(value = "retention", level = ValidationLevel.FULL)
  public void validateRetention(OracleTablespaceProperties oldTablespaceProperties, OracleTablespaceProperties newTablespaceProperties) throws ValidationException
  {
    OracleTablespaceProperties.RetentionType retention = newTablespaceProperties.getRetention();
    if (newTablespaceProperties.getParent() instanceof Tablespace && retention != null)
    {
      // As with the group rule, an unset (null) tablespace type fails this check when a retention
      // is set.
      if (((Tablespace)newTablespaceProperties.getParent()).getProperty("TablespaceType") != Tablespace.TablespaceType.UNDO)
      {
        // RETENTION is only allowed for undo tablespaces
        throw new ValidationException(newTablespaceProperties, APIBundle.get("TABLESPACE_ERROR_RETENT_NON_UNDO"));
      }
    }
  }
  
  @PropertyValidator(value = "autoExtendProperties", level = ValidationLevel.FULL)
  public void validateAutoExtend(OracleTablespaceProperties oldTablespaceProperties, OracleTablespaceProperties newTablespaceProperties) throws ValidationException
  {
    AutoExtendProperties autoExtendProperties = newTablespaceProperties.getAutoExtendProperties();
    if (newTablespaceProperties.getParent() instanceof Tablespace && autoExtendProperties != null)
    {
      // Any file type other than BIGFILE, including an unset (null) one, rejects auto-extend
      // properties.
      if (((Tablespace)newTablespaceProperties.getParent()).getFileType() != Tablespace.FileType.BIGFILE)
      {
        //  AUTOEXTEND can only be specified when tablespace is BigFile
        throw new ValidationException(newTablespaceProperties, APIBundle.get("TABLESPACE_ERROR_AUTOEXTEND_SMALLFILE"));
      }
    }
  }
}
