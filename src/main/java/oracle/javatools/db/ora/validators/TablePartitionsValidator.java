/*
 * Checks an Oracle table's partitioning definition, one property at a time, and throws a
 * ValidationException with a bundle message at the first rule broken. Each annotated handler reads
 * the updated OracleTablePartitions and checks one property: partition columns, reference
 * constraint, hash quantity, partitions, subpartition model, partition type or object type. Checks
 * that resolve columns, constraints or referenced tables run when the context level is FULL. The
 * subpartition-model handler first checks the template's own type and contents, then calls
 * validateAll to cross-check every partition against that template. getCascadeProperties extends
 * the base class's set with three property names.
 */
package oracle.javatools.db.ora.validators;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.javatools.db.Column;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.NameInUseException;
import oracle.javatools.db.Table;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.ora.LOBDescriptor;
import oracle.javatools.db.ora.OracleTablePartitions;
import oracle.javatools.db.ora.ReferencePartitionHelper;
import oracle.javatools.db.ora.TablePartition;
import oracle.javatools.db.plsql.Type;
import oracle.javatools.db.property.Property;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.validators.AbstractChildDBObjectValidator;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.ValidationContext;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;

/**
 * Validates OracleTablePartitions for structural integrities.
 */
public class TablePartitionsValidator extends AbstractChildDBObjectValidator<OracleTablePartitions> {
	
	/** 
	 * Construct a Validator which uses the given provider to validate objects
	 * @param provider The object provider
	 */
  public TablePartitionsValidator(DBObjectProvider provider) {
		super(provider);
	}
	
	/**
	 * Returning true tells the base validator that an empty name is acceptable for a partitions
	 * object.
	 */
	protected boolean canHaveEmptyName() {
		return true;
	}
	
  @Override
  public Set<String> getCascadeProperties() {
      // The set returned by the base class is added to in place and handed back, so the base
      // result must be a mutable set.
      Set<String> props=super.getCascadeProperties();
      props.add("partitions");
      props.add("hashQuantity");
      props.add("subpartitionModel");
      return props;
  }

	
  /*******************************************************************************/
  /*
  /* Internal Utility methods
  /* 
  /*******************************************************************************/

  /**
   * Perform complex validation checks
   * 
   * @param newCM
   * @throws ValidationException
   */
  private void validateAll(OracleTablePartitions newCM) throws ValidationException {
    
    // With no subpartition template there is nothing to cross-check, so this method does nothing.
    OracleTablePartitions subpartitionTemplate = newCM.getSubpartitionModel();
    
    if (subpartitionTemplate != null) {
      for (TablePartition nextPartition : newCM.getPartitions()) {
        OracleTablePartitions smlSubpartition = nextPartition.getPartitionLevelSubpartitions();
        
        // A partition cannot give its own subpartition quantity while a HASH subpartition template
        // with individual subpartitions is in force; any non-null hash quantity on the
        // partition-level subpartitions is then rejected.
        if (smlSubpartition != null &&
            smlSubpartition.getHashQuantity() != null &&
            subpartitionTemplate.getPartitionType() == OracleTablePartitions.PartitionType.HASH &&
            subpartitionTemplate.getPartitions().length > 0 &&
            subpartitionTemplate.getObjectType() == OracleTablePartitions.ObjectType.SUBPARTITION_TEMPLATE) {
          throw new ValidationException(newCM, APIBundle.get("TABLE_PARTITION_ERROR_INVALID_PLS_QUANTITY"));
        }
        
        // A partition with no name counts as length 0, so only the subpartition name and the
        // separator are measured.
        int partLength = (nextPartition.getName() != null) ? nextPartition.getName().length() : 0;
        
        // Names are generated from the template only when the template has subpartitions and the
        // partition lists none of its own. For example, partition SALES_Q1 (8) with template
        // subpartition EAST (4) gives 8 + 4 + 1 = 13 characters, which fails if the provider's
        // limit for TablePartition is below 13.
        if (subpartitionTemplate.getPartitions().length > 0 && (smlSubpartition == null || 
        		smlSubpartition.getPartitions().length == 0)) {
          for (TablePartition nextSubpartition : subpartitionTemplate.getPartitions()) {
            // generated subpartition name is <partition>_<subpartition>, limited to the longest name
            if (partLength + nextSubpartition.getName().length() + 1 > getProvider().getDescriptor().getMaxNameLength(TablePartition.TYPE)) {
              // The message gets the generated name, then the partition name, then the template
              // subpartition name.
              throw new ValidationException (newCM, 
                  APIBundle.format("TABLE_SUBPARTITION_ERROR_NAME_TOO_LONG",
                      new Object [] {nextPartition.getName() + "_" + nextSubpartition.getName(), 
                                     nextPartition.getName(), nextSubpartition.getName()}));            		
            }
          }
        }       
        
      }
    }
  }

  /*******************************************************************************/
  /*
  /* Handlers for validating individual properties
  /* 
  /*******************************************************************************/
  
  @DBObjectValidator.PropertyValidator(value = "partitionColumns")
  public void validateColumns(ValidationContext<OracleTablePartitions> context) throws ValidationException {
  	OracleTablePartitions newCM = context.getUpdatedObject();
  	ValidationLevel level = context.getLevel();
    
    OracleTablePartitions.PartitionType partType = newCM.getPartitionType();
    OracleTablePartitions.ObjectType objType = newCM.getObjectType();
    DBObjectID[] partColumns = newCM.getPartitionColumns();
    
    // Partition-level subpartitions and partition-set-level subpartition templates must list no
    // columns at all; a single column is rejected.
    if (objType == OracleTablePartitions.ObjectType.PARTITION_LEVEL_SUBPARTITION || 
        objType == OracleTablePartitions.ObjectType.PARTITIONSET_LEVEL_SUBPARTITION_TEMPLATE) {
      if (partColumns.length > 0) {
        throw new ValidationException (newCM, 
                APIBundle.get("TABLE_PARTITION_LEVEL_SUBPARTITION_ERROR_INVALID_COLUMN_COUNT"));
      }
    }
    else {
      if (partType == OracleTablePartitions.PartitionType.LIST) {
        // LIST needs exactly one column at every level, so two columns always fail. At FULL, a
        // single column is also rejected when it is a LOB column.
        if (partColumns.length != 1 ||
            (level == ValidationLevel.FULL && 
            partColumns.length == 1 &&
            LOBDescriptor.isLOBColumn(partColumns[0], newCM))) {
          throw new ValidationException (newCM, 
                  APIBundle.get("TABLE_LIST_PARTITION_ERROR_INVALID_COLUMN_COUNT"));
        }
      } else if (partType != OracleTablePartitions.PartitionType.REFERENCE) {
        // REFERENCE partitioning has no column-count rule here. Every other type needs at least
        // one column.
        if (partColumns.length < 1) {
          throw new ValidationException (newCM, 
                  APIBundle.get("TABLE_PARTITION_ERROR_INVALID_COLUMN_COUNT"));
        }
        // The 16-column cap for HASH is applied only at FULL; 17 columns fails there but passes at
        // lower levels.
        if (level == ValidationLevel.FULL && partType == OracleTablePartitions.PartitionType.HASH &&
            partColumns.length > 16) {
          throw new ValidationException (newCM, 
                  APIBundle.get("TABLE_HASH_PARTITION_ERROR_TOO_MANY_COLUMNS"));
        }
      }
    
      // Each column is resolved and its data type checked in turn; the first disallowed type stops
      // validation.
      if (level == ValidationLevel.FULL) {
        for (DBObjectID nextColId : partColumns) {
          if (isInvalidColumn(nextColId)) {
            throw new ValidationException (newCM, 
                    APIBundle.get("TABLE_PARTITION_ERROR_INVALID_COLUMN_TYPE"));
          }
        }
      }
    }
  }
  
  @DBObjectValidator.PropertyValidator(value = "referenceConstraintID")
  public void validateReferenceConstraint(ValidationContext<OracleTablePartitions> context) throws ValidationException {
  	OracleTablePartitions newCM = context.getUpdatedObject();
  	ValidationLevel level = context.getLevel();
    
    // Nothing is checked unless the type is REFERENCE. The constraint ID is required at every
    // level, and the deeper checks run only at FULL.
    if (newCM.getPartitionType() == OracleTablePartitions.PartitionType.REFERENCE) {
      DBObjectID refID = newCM.getReferenceConstraintID();
      if (refID == null) {
        throw new ValidationException (newCM, 
                APIBundle.get("TABLE_PARTITION_ERROR_NO_REF_ID"));
      }

      // At FULL the referenced constraint must be an enabled foreign key that is not deferrable.
      // It must not use ON DELETE SET NULL, and all its columns must be NOT NULL. It must point at
      // a unique constraint on a different table, and that table must be partitioned. The checks
      // run in that order, and the first one that fails decides the message.
      if (level == ValidationLevel.FULL) {
        Constraint refCon = ReferencePartitionHelper.resolveReferenceConstraintID(newCM);
        // The owning table is needed for the log message and for the self-reference comparison
        // further down.
        Table parentTab = (Table)newCM.getParent();
        
        if (!(refCon instanceof FKConstraint)) {
          throw new ValidationException (newCM, 
                  APIBundle.get("TABLE_PARTITION_ERROR_REF_NOT_FK"));
        }
        
        FKConstraint fkConst = (FKConstraint)refCon;
        if (!fkConst.isEnabled()) {
          throw new ValidationException (newCM, 
                  APIBundle.get("TABLE_PARTITION_ERROR_REF_NOT_ENABLED"));
        }
        // Any non-null deferrable state is rejected, whatever its value.
        if (fkConst.getDeferrableState() != null) {
          throw new ValidationException (newCM, 
                  APIBundle.get("TABLE_PARTITION_ERROR_REF_NOT_NON_DEFERRABLE"));
        }

        if (fkConst.getOnDeleteAction() == FKConstraint.ReferentialAction.SET_NULL) {
          throw new ValidationException (newCM, 
                  APIBundle.get("TABLE_PARTITION_ERROR_REF_ON_DELETE_SET"));
        }
        for (Column nextColumn : fkConst.getColumns()) {
          if (!nextColumn.isNotNull()) {
            throw new ValidationException (newCM, 
                    APIBundle.get("TABLE_PARTITION_ERROR_ALL_COLS_NOT_NULL"));
          }
        }

        // If resolving the referenced constraint fails, a warning is logged and the constraint
        // stays null. That case then gets the same REF_NOT_PK error as a constraint that is not
        // unique.
        Constraint referencedCon = null;
        try {
          referencedCon = (Constraint)fkConst.getReferenceID().resolveID();
        }
        catch (DBException ex) {
          getLogger().warning("Error resolving referenced constraint for Reference Partitions on table " + parentTab.getName());
        }
        if (referencedCon == null) {
          throw new ValidationException (newCM, 
                  APIBundle.get("TABLE_PARTITION_ERROR_REF_NOT_PK"));       
        }
        else {
          if (!(referencedCon instanceof UniqueConstraint)) {
            throw new ValidationException (newCM, 
                    APIBundle.get("TABLE_PARTITION_ERROR_REF_NOT_PK"));
          }
          
          Table refTab = (Table)referencedCon.getParent();
          // Tables are compared by identity. A referenced table without the PARTITIONED TABLE
          // property counts as not partitioned.
          if (refTab == parentTab) {
            throw new ValidationException (newCM, 
                    APIBundle.get("TABLE_PARTITION_ERROR_REF_SELF_REF"));
          }
          else if (refTab.getProperty("PARTITIONED TABLE") == null) {
            throw new ValidationException (newCM, 
                    APIBundle.get("TABLE_PARTITION_ERROR_REF_NOT_PARTITIONED"));
          }
        }
      }
    }
  }

	@DBObjectValidator.PropertyValidator(value = "hashQuantity")
	public void validateHashQuantity(OracleTablePartitions orig, OracleTablePartitions newCM) 
	throws ValidationException {
		OracleTablePartitions.PartitionType partType = newCM.getPartitionType();
    OracleTablePartitions.ObjectType objType = newCM.getObjectType();
    TablePartition[] partitions = newCM.getPartitions();
    Integer hashQuantity = newCM.getHashQuantity();
    DBObjectID[] hashQuantityTablespaceIds = newCM.getHashQuantityTablespaceIds();
    
    if (partType == OracleTablePartitions.PartitionType.HASH) {
      // A HASH definition may list partitions or give a quantity, not both; 4 listed partitions
      // plus a quantity of 8 fails.
      if (partitions.length != 0 && hashQuantity != null ) {
        throw new ValidationException (newCM, 
                APIBundle.get("TABLE_HASH_PARTITION_ERROR_INVALID_COMBINATION"));
      }
      // A HASH subpartition template must give either partitions or a quantity.
      if (objType == OracleTablePartitions.ObjectType.SUBPARTITION_TEMPLATE && 
          partitions.length == 0 && hashQuantity == null)  {
        throw new ValidationException (newCM, 
                APIBundle.get("TABLE_HASH_SUBPARTITION_TEMPLATE_ERROR_MISSING_DEFINITION"));
      }
    } else {
      // A non-HASH type may have neither a quantity nor quantity tablespaces.
      if (hashQuantity != null || hashQuantityTablespaceIds.length != 0) {
        throw new ValidationException (newCM, 
                APIBundle.get("TABLE_PARTITION_ERROR_INVALID_PROPERTIES"));
      }
    }

    // Tablespaces for a hash quantity are only meaningful with a quantity; for non-HASH types the
    // check above has already thrown.
    if (hashQuantity == null && hashQuantityTablespaceIds.length != 0) {
      throw new ValidationException (newCM, 
              APIBundle.get("TABLE_HASH_PARTITION_ERROR_INVALID_TABLESPACES"));
    }
 	}
	
 	@DBObjectValidator.PropertyValidator(value = "partitions")
	public void validatePartitions(ValidationContext<OracleTablePartitions> context) throws ValidationException {
  	OracleTablePartitions newCM = context.getUpdatedObject();
  	OracleTablePartitions.PartitionType partType = newCM.getPartitionType();
    OracleTablePartitions.ObjectType objType = newCM.getObjectType();
    TablePartition[] partitions = newCM.getPartitions();
    
    // Only top-level PARTITION objects are held to this rule, and HASH, REFERENCE and
    // CONSISTENT_HASH are exempt because they can have no listed partitions. The message is
    // formatted with the partition type.
    if (partType != OracleTablePartitions.PartitionType.HASH &&
        partType != OracleTablePartitions.PartitionType.REFERENCE &&
        partType != OracleTablePartitions.PartitionType.CONSISTENT_HASH &&
        objType == OracleTablePartitions.ObjectType.PARTITION &&
        partitions.length < 1) {
      throw new ValidationException (newCM, 
              APIBundle.format("TABLE_PARTITION_ERROR_INVALID_PARTITION_COUNT", //$NON-NLS-1$
                                new Object [] {partType}));
    }
    else if (partType == OracleTablePartitions.PartitionType.LIST &&
             (objType == OracleTablePartitions.ObjectType.SUBPARTITION_TEMPLATE ||
               objType == OracleTablePartitions.ObjectType.PARTITION_LEVEL_SUBPARTITION) &&
			        partitions.length < 1) {
      // LIST subpartition templates and partition-level LIST subpartitions need at least one
      // subpartition.
      throw new ValidationException (newCM, 
              APIBundle.get("TABLE_LIST_SUBPARTITION_ERROR_MISSING_SUBPARTITIONS"));
    }  
      
    ValidationLevel level = context.getLevel();
    // For REFERENCE with listed partitions at FULL, the count must equal the referenced table's
    // partition count. If the referenced table resolves to null, the check is skipped; a parent
    // with 4 partitions and a child listing 3 fails.
    if (level == ValidationLevel.FULL &&
    		partType == OracleTablePartitions.PartitionType.REFERENCE && 
        newCM.getPartitions().length > 0) {
      Table refTable = ReferencePartitionHelper.getReferencedTable(newCM);
      if (refTable != null && ReferencePartitionHelper.getReferencedTablePartitionsCount(refTable) != newCM.getPartitions().length) {
        throw new ValidationException (newCM, 
                APIBundle.get("TABLE_PARTITION_ERROR_REF_PARTS_NOT_MATCH"));
      }
    }
    
    // At FULL every partition must match the table's partition type and is validated fully.
    // Subpartition names must be unique across all partitions, not just within one.
    if (level == ValidationLevel.FULL) {
    	// Maps each subpartition name seen so far to its first subpartition, across every
    	// partition of this object.
    	Map<String, TablePartition> origPartitions = new HashMap<String, TablePartition>();

    	for (TablePartition nextPart : partitions) {
    		if (nextPart.getPartitionType() != partType) {
    			throw new ValidationException (newCM, 
    					APIBundle.format("TABLE_PARTITION_ERROR_INVALID_PARTITION_TYPES", 
    																new Object[] {partType}));
    		}
    		// Partitions are validated one at a time, each right after its type check, so a type
    		// mismatch is reported before any error inside a partition.
    		this.validateOwnedObjects(ValidationLevel.FULL, new DBObject[] {nextPart});
    		
    		OracleTablePartitions subparts = nextPart.getPartitionLevelSubpartitions();
    		if (subparts != null && subparts.getPartitions() != null) {
    			for (TablePartition nextSubpart : subparts.getPartitions()) {
    				String partName = nextSubpart.getName();

    				// If partitions P1 and P2 both contain SP_A, the second SP_A raises
    				// NameInUseException naming both subpartitions.
    				if (origPartitions.get(partName) != null) {
    					throw new NameInUseException (nextSubpart,
    							origPartitions.get(partName));
    				}
    				origPartitions.put(partName, nextSubpart);
    			}
    		}
    	}
    } else {
    	// Below FULL, all partitions go to the base validator at the given level, without the type
    	// or name checks.
    	this.validateOwnedObjects(level, partitions);
    }
  }

 	@DBObjectValidator.PropertyValidator(value = "subpartitionModel")
	public void validateSubpartitionModel(ValidationContext<OracleTablePartitions> context) throws ValidationException {
  	// The original object is null for a newly created object, and then a null original parent is
  	// passed to the property manager.
  	OracleTablePartitions orig = context.getOriginalObject();
  	OracleTablePartitions newCM = context.getUpdatedObject();

    OracleTablePartitions subpartitionModel = newCM.getSubpartitionModel();
    
    if (subpartitionModel != null) {
      OracleTablePartitions.PartitionType partType = subpartitionModel.getPartitionType();

      // The allowed subpartition types are asked for the table's path to its subpartition model; a
      // null result means no type is allowed.
      Collection<?> allowedPartitionTypes = getProvider().getPropertyManager().getAllowedPropertyValues(
      						(orig == null) ? null : orig.getParent(), newCM.getParent(),
              			Property.createPath("OracleTablePartitions", "subpartitionModel", "partitionType")); //$NON-NLS-1$
      // The message reports the table-level partition type, not the rejected subpartition type.
      if (allowedPartitionTypes == null || !allowedPartitionTypes.contains(partType)) {
        throw new ValidationException (newCM, 
        								APIBundle.format("TABLE_PARTITION_ERROR_INVALID_SUBPARTITIONS", //$NON-NLS-1$
                                          new Object [] {newCM.getPartitionType()}));     
      }
      
      // The template is validated as an owned object before validateAll cross-checks every
      // partition against it.
      this.validateOwnedObjects(context.getLevel(), new DBObject[] {subpartitionModel});
      validateAll(newCM);
    }
  }

 	@DBObjectValidator.PropertyValidator(value = "partitionType")
  public void validatePartitionType(OracleTablePartitions orig, OracleTablePartitions newCM) 
  throws ValidationException {  
    if (newCM.getPartitionType() == null) {
      throw new ValidationException (newCM,
      		APIBundle.get("TABLE_PARTITION_ERROR_MISSING_PARTITION_TYPE"));
    }
  }

 	@DBObjectValidator.PropertyValidator(value = "objectType")
	public void validateObjectType(OracleTablePartitions orig, OracleTablePartitions newCM) 
	throws ValidationException {  
    if (newCM.getObjectType() == null) {
      throw new ValidationException (newCM, 
      		APIBundle.get("TABLE_PARTITION_ERROR_MISSING_OBJECT_TYPE"));
    }
  }

 	/**
 	 * Returns true for a PL/SQL Type and for the eight listed type names, compared
 	 * case-insensitively. An unresolved column, a null data type or a DBException all return
 	 * false, so such columns pass.
 	 */
 	private boolean isInvalidColumn(DBObjectID colID) throws ValidationException {
    try {
    	Column partCol = (Column)colID.resolveID();
      if (partCol == null)
        return false;
      
      DataType dt = DataTypeHelper.getDataType(partCol.getDataTypeUsage());
      if (dt instanceof Type)
        return true;
      
      if (dt == null)
        return false;
      else {
      	String dtName = dt.getName();
        return "LONG".equalsIgnoreCase(dtName) || //$NON-NLS-1$ 
               "LONG RAW".equalsIgnoreCase(dtName) || //$NON-NLS-1$ 
               "ROWID".equalsIgnoreCase(dtName) || //$NON-NLS-1$ 
               "UROWID".equalsIgnoreCase(dtName) || //$NON-NLS-1$ 
               "BLOB".equalsIgnoreCase(dtName) || //$NON-NLS-1$ 
               "CLOB".equalsIgnoreCase(dtName) || //$NON-NLS-1$ 
               "NCLOB".equalsIgnoreCase(dtName) || //$NON-NLS-1$ 
               "BFILE".equalsIgnoreCase(dtName); //$NON-NLS-1$ 
      }
    }
    catch (DBException ex) {
			// A resolution failure is logged at FINE only and falls through to false.
			logException(ex, Level.FINE);
    }
    return false;
  }

}
