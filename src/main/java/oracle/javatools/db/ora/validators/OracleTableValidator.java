/*
 * Validates table definitions for the OracleDatabase model and keeps dependent partition models in
 * step when a table's partitioning is edited. The validators are tagged with the property names
 * they check. They read TableType from the updated table to reject combinations such as
 * partitioned external or temporary tables. They also pass owned property objects, such as
 * external, in-memory, partition and IOT settings, to their own validators at the context's level.
 * During refactoring, cascadePropertyChange reacts to changes of partitions, subpartitionModel,
 * hashQuantity or partitionType and routes them to private helpers that rewrite this table's
 * reference partitions and each local index's partition list. The helpers walk the Difference
 * children in order, take elements from an array snapshot made before editing, collect moves in a
 * map iterated from the highest position down, apply those moves after the walk, and return
 * CascadeAction.UPDATE when their guard admits the change.
 */
package oracle.javatools.db.ora.validators;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import oracle.javatools.db.Column;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.Index;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Table;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.ora.IndexPartition;
import oracle.javatools.db.ora.LocalIndexPartitionHelper;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.javatools.db.ora.OracleExternalTableProperties;
import oracle.javatools.db.ora.OracleIndexOrganizedTableProperties;
import oracle.javatools.db.ora.OracleIndexPartitions;
import oracle.javatools.db.ora.OracleTablePartitions;
import oracle.javatools.db.ora.ReferencePartitionHelper;
import oracle.javatools.db.ora.TablePartition;
import oracle.javatools.db.property.Property;
import oracle.javatools.db.refactoring.CascadeAction;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.MissingValidatorException;
import oracle.javatools.db.validators.TableValidator;
import oracle.javatools.db.validators.ValidationContext;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;

/**
 * Generic in the table subtype T so subclasses keep typed access to the original and updated
 * tables. The methods tagged with PropertyValidator check table-type rules, while the overrides of
 * TableValidator hooks narrow or extend the base rules.
 */
public class OracleTableValidator<T extends Table> extends TableValidator<T>
{
  /**
   * The provider is held by the base class; getProvider() later decides whether edits target a
   * live OracleDatabase and supplies validators for owned property objects.
   */
  public OracleTableValidator(DBObjectProvider provider)
  {
    super(provider);
  }

  @Override
  protected boolean isColumnRenameCascadableToVirtualExpression()
  {
    // We want to do this if we are editing an OracleDatabase, since not only
    // can we then rename the column in the virtual columns expression,
    // the cascading also happens for the ALTER TABLE rename column
    // statement that is also accepted. However, if we are to run this on
    // the CreateTableHelper, namely an OracleColumn as the provider, this
    // is in fact wrong. We should do this ONLY when we are trying to edit an
    // existing Oracle Table, otherwise the virtual expression remains
    // unchanged.
    return getProvider() instanceof OracleDatabase;
  }

  /**
   * Runs only for INDEX_ORGANIZED tables that carry an OracleIndexOrganizedTableProperties object;
   * a null object or any other table type passes without checks.
   */
  @DBObjectValidator.PropertyValidator("OracleIndexOrganizedTableProperties")
  public void validateIOTProperties(T originalTable, T updatedTable)
    throws ValidationException
  {
    Table.TableType tableType =
      (Table.TableType)updatedTable.getProperty("TableType");
    // TableType is read as a raw property and compared by identity with the enum constant, so an
    // absent type matches no branch and nothing is checked.
    if (tableType == Table.TableType.INDEX_ORGANIZED)
    {
      OracleIndexOrganizedTableProperties props =
        (OracleIndexOrganizedTableProperties)updatedTable.getProperty("OracleIndexOrganizedTableProperties");
      if (props != null)
      {
        try
        {
          getProvider().validateObject(props);
        }
        catch (MissingValidatorException mvex)
        {
          // A provider with no validator for the IOT properties type raises
          // MissingValidatorException, which is reported here as a ValidationException on the
          // table saying those properties are not supported.
          throw new ValidationException(updatedTable,
                                        APIBundle.get("IOT_PROPERTY_NOT_SUPPORTED"));
        }
      }
    }
  }
  
  @DBObjectValidator.PropertyValidator("OracleExternalTableProperties")
  public void validateExternalTableProperties(
    ValidationContext<T> context)
    throws ValidationException
  {
    // Takes the context form so the owned external properties can be validated at the same
    // ValidationLevel as the table.
    Table updatedTable = (Table) context.getUpdatedObject();
    Table.TableType tableType =
      (Table.TableType)updatedTable.getProperty("TableType");
    if (tableType == Table.TableType.EXTERNAL)
    {
      OracleExternalTableProperties props =
        (OracleExternalTableProperties)
          updatedTable.getProperty("OracleExternalTableProperties");
      // A missing properties object counts as both required fields missing. One exception points
      // at the default directory path and a chained one at the location specifiers path, so both
      // fields can be flagged together.
      if (props == null)
      {
        ValidationException ex = new ValidationException(updatedTable,
                                                         Property.createPath(new String[] { "OracleExternalTableProperties", "defaultDirectory" }),
                                                         APIBundle.get("EXTERNAL_TABLE_PROPERTY_MISSING_DEFAULT_DIR"));
        ex.setNextException(new ValidationException(updatedTable,
                                                    Property.createPath(new String[] { "OracleExternalTableProperties", "locationSpecifiers" }),
                                                    APIBundle.get("EXTERNAL_TABLE_PROPERTY_MISSING_LOCATION")));
        throw ex;
      }
      else
      {
        // Present properties are validated by their own validator as an object owned by the table,
        // at the context's level.
        validateOwnedObjects(context.getLevel(),
                             new DBObject[]{props});
      }
    }
  }
  
  /**
   * The in-memory settings are validated with the validators of their types, which a version
   * without an in-memory column store does not have.
   */
  @DBObjectValidator.PropertyValidator({ "OracleInMemoryProperties", "OracleInMemoryColumnProperties" })
  public void validateInMemory(ValidationContext<T> context) throws ValidationException
  {
    Table table = context.getUpdatedObject();
    // The general in-memory object is wrapped in a one-element array, while the column settings
    // property is already an array and is passed through as it is.
    validateOwnedObjects(context.getLevel(), new DBObject[] { (DBObject) table.getProperty("OracleInMemoryProperties") });
    validateOwnedObjects(context.getLevel(), (DBObject[]) table.getProperty("OracleInMemoryColumnProperties"));
  }

  @DBObjectValidator.PropertyValidator(value = "NESTED TABLE",
                     level  = ValidationLevel.FULL)
  public void validateNested(T originalTable,
                             T updatedTable)
    throws ValidationException
  {
  	// Registered at FULL level only. Only Boolean.TRUE counts, so a null or FALSE flag skips the
  	// check; a nested table that is also EXTERNAL is reported as an invalid combination.
  	if (Boolean.TRUE.equals(updatedTable.getProperty("NESTED TABLE")))
  	{
      Table.TableType tableType =
        (Table.TableType)updatedTable.getProperty("TableType");
  		if (tableType == Table.TableType.EXTERNAL)
  		{
  			throw new ValidationException(updatedTable,
  	                                    APIBundle.format("TABLE_PROPERTY_ERROR_INVALID_COMBINATION",
  	                                                     APIBundle.get("TABLE_TYPE_EXTERNAL"),
  	                                                     APIBundle.get("TABLE_PROPERTY_NESTED")));
  		}
  	}
  }
  
  @DBObjectValidator.PropertyValidator(value = "PARTITIONED TABLE",
                     level  = ValidationLevel.FULL)
  public void validatePartitioned(T originalTable,
                                  T updatedTable)
    throws ValidationException
  {
    if (Boolean.TRUE.equals(updatedTable.getProperty("PARTITIONED TABLE")))
    {
      Table.TableType tableType =
        (Table.TableType)updatedTable.getProperty("TableType");
      // Partitioning is rejected for session and transaction temporary tables as an invalid
      // property of a temporary table, and for EXTERNAL tables as an invalid combination; other
      // types, including a null type, pass.
      if (tableType == Table.TableType.SESSION_TEMP ||
          tableType == Table.TableType.TRANSACTION_TEMP)
      {
        throw new ValidationException(updatedTable,
                                      APIBundle.format("TABLE_PROPERTY_ERROR_INVALID_PROPERTY",
                                                       APIBundle.get("TABLE_TYPE_TEMPORARY"),
                                                       APIBundle.get("TABLE_PROPERTY_PARTITIONS")));
      }
      else if (tableType == Table.TableType.EXTERNAL)
      {
        throw new ValidationException(updatedTable,
                                      APIBundle.format("TABLE_PROPERTY_ERROR_INVALID_COMBINATION",
                                                       APIBundle.get("TABLE_TYPE_EXTERNAL"),
                                                       APIBundle.get("TABLE_PROPERTY_PARTITIONED")));
      }
    }
  }
  
  @DBObjectValidator.PropertyValidator("OracleTablePartitions")
  public void validatePartitions(ValidationContext<T> context)
    throws ValidationException
  {
    Table table = (Table) context.getUpdatedObject();
    // The partition model is validated only when the table is flagged partitioned and actually
    // holds an OracleTablePartitions object; a model present on an unflagged table is not checked
    // here.
    if (Boolean.TRUE.equals(table.getProperty("PARTITIONED TABLE")))
    {
      OracleTablePartitions partitions = (OracleTablePartitions)
        table.getProperty("OracleTablePartitions");
      if (partitions != null)
      {
        try
        {
          validateOwnedObjects(context.getLevel(), new DBObject[] { partitions });
        }
        catch (MissingValidatorException mvex)
        {
          // A provider that lacks a validator for the partition model has its
          // MissingValidatorException turned into the TABLE_PARTITION_NOT_SUPPORTED error on the
          // table.
          throw new ValidationException(table, 
                                        APIBundle.get("TABLE_PARTITION_NOT_SUPPORTED"));
        }
      }
    }
  }
  
  @Override
  @DBObjectValidator.PropertyValidator(value = "Comment", level = ValidationLevel.FULL)
  public void validateComment(T originalTable, T updatedTable)
    throws ValidationException
  {
    // External tables reject any non-null comment, and the error is attached to the Comment
    // property; every other case falls back to the base comment validation.
    if (updatedTable.getProperty("Comment") != null &&
        updatedTable.getProperty("TableType") ==
          Table.TableType.EXTERNAL)
    {
      throw new ValidationException(updatedTable, "Comment",
                                    APIBundle.format("TABLE_PROPERTY_ERROR_INVALID_PROPERTY",
                                                     APIBundle.get("TABLE_TYPE_EXTERNAL"),
                                                     APIBundle.get("TABLE_PROPERTY_COMMENTS")));
    }
    else
      super.validateComment(originalTable, updatedTable);
  }
  
  @Override
  protected boolean supportsOtherTableTypes()
  {
    // Returns true to the base hook of the same name; the type-specific rules for EXTERNAL,
    // temporary and INDEX_ORGANIZED tables are kept by the validators in this class.
    return true;    
  }

  @Override
  @DBObjectValidator.PropertyValidator("columns")
  public void validateColumns(ValidationContext<T> context)
    throws ValidationException
  {
    T table = context.getUpdatedObject();
    // The real-column rule runs only at FULL level, so lighter levels accept tables made only of
    // virtual columns.
    if (context.getLevel() == ValidationLevel.FULL)
    {
      // Make sure that there is at least one real (non-virtual) column
      Column[] columns = table.getColumns();
      // Counts at most one real column, since the loop stops at the first column without a virtual
      // expression and one is enough. Example: columns [V virtual, A, B] give 1 after A; [V1, V2]
      // or an empty or null array leave 0 and fail.
      int realColumnCount = 0;
      if (columns != null && columns.length > 0)
      {
        for (Column col : columns)
        {
          if (col.getVirtualExpressionSource() == null)
          {
            realColumnCount++;
            break;
          } 
        }
      }
      if (realColumnCount == 0)
      {
        throw new ValidationException(table,
                                      APIBundle.format("COLUMN_ERROR_NEED_REAL_COLUMN",
                                      table.getName()));
      }
    }
    // Finish off by calling super method
    super.validateColumns(context);
  }

  /**
   * The result is true only when the base class requires a column and either the provider's
   * database version is 120 or lower or the table is not EXTERNAL. Example: version 121 with an
   * EXTERNAL table gives false even when the base gives true.
   */
  @Override
  protected boolean enforceOneColumnExists(ValidationContext<T> context)
  {
  	// Above version 120, external tables are exempt from this check
    return super.enforceOneColumnExists(context) &&
      (getProvider().getDescriptor().getDatabaseVersion() <= 120 ||
      (context.getUpdatedObject().getProperty("TableType") !=
      Table.TableType.EXTERNAL));
  }

  @Override
  @DBObjectValidator.PropertyValidator("constraints")
  public void validateConstraints(ValidationContext<T> context)
    throws ValidationException
  {
    // Base constraint checks run first at every level; the table-type rules below apply only at
    // FULL level.
    super.validateConstraints(context);
    if (context.getLevel() == ValidationLevel.FULL)
    {
      Table table = (Table) context.getUpdatedObject();
      Constraint[] constraints = table.getConstraints();
      Table.TableType tableType =
        (Table.TableType)table.getProperty("TableType");
      if (tableType == Table.TableType.INDEX_ORGANIZED)
      {
        // An index-organized table needs a primary key, found among its constraints by
        // PKConstraint.getPrimaryKey; without one, the error is attached to the constraints
        // property.
        PKConstraint pk = PKConstraint.getPrimaryKey(table);
        if (pk == null)
        {
          throw new ValidationException(table, "constraints",
                                        APIBundle.get("IOT_PROPERTY_ERROR_MISSING_PRIMARY_KEY"));
        }
      }
      else if (tableType == Table.TableType.SESSION_TEMP ||
               tableType == Table.TableType.TRANSACTION_TEMP)
      {
        // Temporary tables, session or transaction, may keep other constraint kinds but not
        // foreign keys; the first FKConstraint found throws.
        for (Constraint con : constraints)
        {
          if (con instanceof FKConstraint)
          {
            throw new ValidationException(table,
                                          APIBundle.format("TABLE_PROPERTY_ERROR_INVALID_PROPERTY",
                                                           APIBundle.get("TABLE_TYPE_TEMPORARY"),
                                                           APIBundle.get("TABLE_PROPERTY_FKS")));
          }
        }
      }
      else if (tableType == Table.TableType.EXTERNAL &&
               constraints.length != 0)
      {
        // External tables may hold no constraints of any kind, so any non-empty array fails.
        throw new ValidationException(table, "constraints",
                                      APIBundle.format("TABLE_PROPERTY_ERROR_INVALID_PROPERTY",
                                                       APIBundle.get("TABLE_TYPE_EXTERNAL"),
                                                       APIBundle.get("TABLE_PROPERTY_CONSTRAINTS")));
      }
    }
  }
  
  @DBObjectValidator.PropertyValidator("indexes")
  public void validateIndexes(ValidationContext<T> context)
    throws ValidationException
  {
  	T table = context.getUpdatedObject();
    // The EXTERNAL-table rule applies only at FULL level, but the owned indexes are validated
    // afterwards at whatever level the context carries.
    Index[] indexes = table.getIndexes();
    if (context.getLevel() == ValidationLevel.FULL &&
        (table.getProperty("TableType") ==
          Table.TableType.EXTERNAL) &&
        indexes.length != 0)
    {
      throw new ValidationException(table,
                                    "indexes",
                                    APIBundle.format("TABLE_PROPERTY_ERROR_INVALID_PROPERTY",
                                                     APIBundle.get("TABLE_TYPE_EXTERNAL"),
                                                     APIBundle.get("TABLE_PROPERTY_INDEXES")));                                     		
    }
  	validateOwnedObjects(context.getLevel(), indexes);
  }
  
  /**
   * Cascades changes to the partitions, the subpartition template, the hash
   * quantity or the partition type of the Oracle table to its reference
   * partitions and to the partitions of its local indexes.
   */
  @Override
  protected CascadeAction cascadePropertyChange(Difference                 change,  
                                                      String              property,
                                                      Object           oldProperty,
                                                      Object           newProperty,
                                                      T                     object)
    throws DBException
  {
    // The base cascade runs first and its action is the starting result; the partition branches
    // below can only replace it, in practice with CascadeAction.UPDATE.
    CascadeAction propertyAction = super.cascadePropertyChange(change, property, oldProperty, newProperty, object);
    // Only these four property names trigger partition cascades. The branches below are mutually
    // exclusive, because property equals at most one of them.
    if ("partitions".equals(property) || 
        "subpartitionModel".equals(property) ||
        "hashQuantity".equals(property) ||
        "partitionType".equals(property))
    {
      // Both models are read from the table being cascaded to, object, not from the Difference,
      // which describes the changed partition model, possibly of another table.
      OracleTablePartitions oracleTablePartitions =
        (OracleTablePartitions)object.getProperty("OracleTablePartitions");
      Collection<OracleIndexPartitions> localIndexPartitionModels =
        LocalIndexPartitionHelper.getLocalIndexPartitionModels(object);
      // find if we have reference partition descendents of the changed table
      Difference diff = change;
      // The parent of the changed object shows whether the edit came from this table itself. The
      // updated object is used, or the original when the updated one is null, as on a removal. If
      // that parent has this table's ID, changedTableIsnotParent is false; a null parent counts as
      // another table.
      DBObject p = (DBObject)diff.getUpdatedObject();
      p = (p == null) ? ((DBObject)diff.getOriginalObject()) : p;
      p = p.getParent();
      boolean changedTableIsnotParent = (p!= null) ? !(p.getID().equals(object.getID(), false)) : true;
      // Reference-partition cascading needs all three: a provider that is not a Database, a table
      // whose own partition type is REFERENCE, and a change that came from another table.
      // Otherwise only the local index cascades can run.
      boolean hasReferencePartitionDescendents =
        (!(getProvider() instanceof Database) && oracleTablePartitions != null) &&
        (oracleTablePartitions.getPartitionType() == OracleTablePartitions.PartitionType.REFERENCE) &&
        changedTableIsnotParent;
      boolean isPartitionChanged = "partitions".equals(property);
      boolean isSubpartitionChanged = "subpartitionModel".equals(property);
      boolean isHashQuantityChanged = "hashQuantity".equals(property);
      boolean isPartitionTypeChanged = "partitionType".equals(property);
      if (isPartitionChanged)
      {
        // Reference partitions are rewritten before local index partitions; the local index helper
        // runs whatever hasReferencePartitionDescendents is.
        if (hasReferencePartitionDescendents)
        {
          propertyAction =
              cascadePartitionChangesToReferencePartitions(propertyAction, change, object);
        }
        propertyAction =
            cascadePartitionChangesToLocalIndexPartitions(propertyAction, change, object);
      }
      else if (isSubpartitionChanged)
      {
        if (hasReferencePartitionDescendents)
        {
          propertyAction =
              cascadeSubpartitionTemplateChangesToReferencePartitions(propertyAction, change, object);
        }
        // Each local index keeps its own partition model, so the template change is applied to
        // each in turn, threading the action through.
        for (OracleIndexPartitions localIndexPartitionModel : localIndexPartitionModels)
        {
          propertyAction =
              cascadeSubpartitionTemplateChangesToLocalIndexPartitions(propertyAction, change, localIndexPartitionModel);
        }
      }
      else if (isHashQuantityChanged)
      {
        // A missing hash quantity counts as 0. Example: a change from null to 4 gives old 0 and
        // new 4, which adds PARTITION1 to PARTITION4 to targets that already have partitions.
        Integer oldQuantity = oldProperty == null ? 0 : (Integer)oldProperty;
        Integer newQuantity = newProperty == null ? 0 : (Integer)newProperty;
        if (hasReferencePartitionDescendents)
        {
          propertyAction =
              cascadeHashQuantityChangesToReferencePartitions(propertyAction, oldQuantity, newQuantity, object);
        }
        propertyAction =
            cascadeHashQuantityChangesToLocalIndexPartitions(propertyAction, oldQuantity, newQuantity, object);
      }
      else if (isPartitionTypeChanged)
      {
        if (hasReferencePartitionDescendents)
        {
          // Any partition type change, or a type cleared to null, empties the reference partition
          // list. The comparison is by reference, which for enum constants gives the same result
          // as equality.
          if (newProperty == null || oldProperty != newProperty)
          {
            // wipe out the entire collection
            TablePartition[] partitions = oracleTablePartitions.getPartitions();
            // Iterates the array fetched before the loop, so removing elements from the model does
            // not disturb the iteration.
            for (TablePartition tablePartition : partitions)
            {
              oracleTablePartitions.removePartition(tablePartition);
            }
            propertyAction = CascadeAction.UPDATE;
          }
        }
      }
    }
    return propertyAction;
  }
  
  /**
   * Inserts quantity reference partitions named prefix plus a running number beginning at start,
   * at consecutive positions from cursor. Example: prefix P1_SUBPARTITION, start 3, quantity 2,
   * cursor 10 inserts P1_SUBPARTITION3 at 10 and P1_SUBPARTITION4 at 11. cursor is a parameter
   * copy, so the caller's cursor does not move.
   */
  private void addReferencePartitions(OracleTablePartitions oracleTablePartitions, 
                                      String prefix,
                                      int start, int quantity, int cursor)
  {
    for (int q = start; q < start + quantity; q++)
    {
      TablePartition referencePartion = createReferencePartition(prefix + q);
      oracleTablePartitions.addPartition(cursor, referencePartion);
      cursor++;
    }        
  }
  
  /**
   * Each entry this helper creates for a reference-partitioned table is a PARTITION-level object
   * of REFERENCE type that carries only a name.
   */
  private TablePartition createReferencePartition(String name)
  {
    return new TablePartition(name, 
                              OracleTablePartitions.PartitionType.REFERENCE, 
                              OracleTablePartitions.ObjectType.PARTITION);    
  }
  
  /**
   * Builds a local index partition named indexPartName. For a table partition with subpartitions
   * it also gets a SUBPARTITION collection of the same size, named indexPartName_SUBPARTITION1 up
   * to the count. Example: a table partition with 3 subpartitions and the name I1 yields
   * I1_SUBPARTITION1 to I1_SUBPARTITION3. A null table partition or a zero count leaves it plain.
   */
  private IndexPartition createLocalIndexPartition(TablePartition tblPartition, String indexPartName)
  {
    IndexPartition indexPartition = new IndexPartition();
    indexPartition.setName(indexPartName);
    if (tblPartition != null)
    {
      int subPartsCount =
        ReferencePartitionHelper.getSubPartitionsCount(tblPartition);
      if (subPartsCount > 0)
      {
        OracleIndexPartitions subPartitionLocalIndexPartitionCollection =
          new OracleIndexPartitions(OracleIndexPartitions.PartitionType.SUBPARTITION);
        for (int i = 1; i <= subPartsCount; i++)
        {
          IndexPartition localIndexSubPartition =
            LocalIndexPartitionHelper.createLocalIndexPartition(null,
                                                                indexPartName +
                                                                "_SUBPARTITION"
                                                                + i);
          subPartitionLocalIndexPartitionCollection.addPartition(localIndexSubPartition);
        }
        indexPartition.setSubpartitions(subPartitionLocalIndexPartitionCollection);
      }
    }
    return indexPartition;
  }
  /**
   * Appends subpartitions named after the table partition for the numbers start through quantity
   * inclusive, so the last argument is an upper bound, not a count. Example: start 3 and quantity
   * 5 for P2 append P2_SUBPARTITION3, 4 and 5 at the end. When start exceeds quantity, nothing is
   * added.
   */
  private void addLocalIndexSubpartitions(OracleIndexPartitions partitions, 
                                      TablePartition tablePartition,
                                      int start, int quantity)
  {
    for (int q = start; q <= quantity; q++)
    {
      IndexPartition indexSubPartition = createLocalIndexPartition(null,
                                                                   tablePartition.getName()
                                                                   + "_SUBPARTITION"
                                                                   + q);
      partitions.addPartition(indexSubPartition);
    }  
  }

  /**
   * The upper bound is the table partition's subpartition count from ReferencePartitionHelper, so
   * start 1 rebuilds the full set. Example: a count of 4 appends _SUBPARTITION1 to _SUBPARTITION4.
   */
  private void addLocalIndexSubpartitions(OracleIndexPartitions partitions, 
                                      TablePartition tablePartition,
                                      int start)
  {
    addLocalIndexSubpartitions(partitions, tablePartition, start, 
      ReferencePartitionHelper.getSubPartitionsCount(tablePartition));
  }

  /**
   * Mirrors changes to the partitions of a referenced table in this table's flat list of reference
   * partitions. Without subpartitions, each parent partition maps to one reference partition at
   * the same index. With a subpartition model, each parent maps to a run of entries, one per
   * subpartition, and cursor tracks the start of the current run. Elements read from
   * tablePartitions come from the snapshot taken before any edit, while insert positions refer to
   * the live list.
   */
  private CascadeAction
    cascadePartitionChangesToReferencePartitions(CascadeAction           propertyAction,
                                                 Difference              diff,
                                                 T                       object)
  {
    OracleTablePartitions originalOracleTablePartitions = (OracleTablePartitions)diff.getOriginalObject();
    OracleTablePartitions updatedOracleTablePartitions = (OracleTablePartitions)diff.getUpdatedObject();
    // Composite layout is decided by the updated model alone: whether it has a subpartition model
    // at all.
    boolean hasSubPartitions =
        (updatedOracleTablePartitions.getSubpartitionModel() != null);
    Difference partitionsDiff = diff.getChildDifference("partitions");
    OracleTablePartitions tableTablePartitions = (OracleTablePartitions)object.getProperty("OracleTablePartitions");
    TablePartition[] tablePartitions = tableTablePartitions.getPartitions();
    // removedIndexes stops moves into positions that were deleted. movedPartitions maps an updated
    // position to its original position and, through the reverse comparator, is iterated from the
    // highest updated position down.
    Collection<Integer> removedIndexes = new TreeSet<Integer>();
    Map<Integer, Integer> movedPartitions = new TreeMap<Integer, Integer>(Collections.reverseOrder());

    // The number of reference partitions the original parent partitions would produce, used by the
    // guard to check that this table still has that shape.
    int originalOracleTablePartitionRefPartitionCount =
      ReferencePartitionHelper.getReferencedTablePartitionsCount(originalOracleTablePartitions);

    // deal with reference partitions only if we have some
    if (tableTablePartitions.getPartitionType() == OracleTablePartitions.PartitionType.REFERENCE &&
        tablePartitions.length > 0 &&
        (originalOracleTablePartitions == null ||
        originalOracleTablePartitionRefPartitionCount == tablePartitions.length))
      {
        // Reached only when this table is reference-partitioned, already has partitions, and
        // either there is no original parent model or its derived count equals this table's
        // partition count; otherwise the action is returned unchanged. cursor moves forward only
        // for unchanged children and in the equal-quantity branch.
        int cursor = 0;
        for (final Difference child : partitionsDiff.getChildren())
        {
          // Positions of the child in the original and updated arrays. The tests below treat a
          // null updated object as a removal and a null original as an addition.
          int origIndex = child.getIndexOfOriginalObject();
          int updatedIndex = child.getIndexOfUpdatedObject();
          TablePartition originalTablePartition =
            (TablePartition)((child.getOriginalObject() == null) ? null : child.getOriginalObject());
          TablePartition updatedTablePartition =
            (TablePartition)child.getUpdatedObject();
          if (!child.isSame())
          {
            if (updatedTablePartition == null)
            {
              // Removed parent partition: with subpartitions, its whole run is deleted from the
              // last entry back to cursor. Example: cursor 4 and 3 subpartitions remove snapshot
              // entries 6, 5 and 4. Without subpartitions, only the entry at origIndex goes.
              if (hasSubPartitions)
              {
                int subpartCount =
                  ReferencePartitionHelper.getSubPartitionsCount(originalTablePartition);
                for (int idx = (cursor + subpartCount - 1);
                     idx > ((cursor + subpartCount - 1) - subpartCount);
                     idx--)
                {
                  tableTablePartitions.removePartition(tablePartitions[idx]);
                }
              }
              else
              {
                tableTablePartitions.removePartition(tablePartitions[origIndex]);
              }
              // The move pass after the loop skips any updated position found in this set.
              removedIndexes.add(origIndex);
            }
            else if (originalTablePartition == null)
            {
              // New parent partition with subpartitions: one entry per subpartition, named with
              // _SUBPARTITION and a running number, is appended at the end of the list.
              if (hasSubPartitions)
              {
                int subpartCount =
                  ReferencePartitionHelper.getSubPartitionsCount(updatedTablePartition);
                for (int q = 1; q <= subpartCount; q++)
                {
                  tableTablePartitions.addPartition(createReferencePartition(updatedTablePartition.getName() +
                                                                             "_SUBPARTITION"
                                                                             + q));
                }
              }
              else
              {
                // Without subpartitions, a new entry with the same name is appended, except for a
                // HASH partition at updated index 0, which gets none.
                OracleTablePartitions.PartitionType type = updatedTablePartition.getPartitionType();
                if ((type != OracleTablePartitions.PartitionType.HASH) ||
                    (type == OracleTablePartitions.PartitionType.HASH &&
                    updatedIndex > 0))
                {
                  TablePartition referencedTablePartition = createReferencePartition(updatedTablePartition.getName());
                  tableTablePartitions.addPartition(referencedTablePartition);
                }
              }
            }
            else if ((origIndex == updatedIndex))
            {
              // Same position but changed: a name difference renames the matching reference
              // entries; otherwise the subpartition-level differences are examined.
              Difference updatedDiff = child.getChildDifference("name", true);
              if (updatedDiff != null)
              {
                String originalName = (originalTablePartition == null) ?
                  null : originalTablePartition.getName();
                String updatedName = (updatedTablePartition == null) ?
                  null : updatedTablePartition.getName();
                if (hasSubPartitions)
                {
                  int subpartCount =
                    ReferencePartitionHelper.getSubPartitionsCount(updatedTablePartition);
                  for (int q = cursor;
                       q < (cursor + subpartCount);
                       q++)
                  {
                    // With subpartitions, each entry in the current run whose name starts with the
                    // old parent name has that part replaced. Example: P1 renamed to Q1 turns
                    // P1_SUBPARTITION2 into Q1_SUBPARTITION2. replaceFirst treats the old name as
                    // a regular expression.
                    TablePartition subTabPartition = tablePartitions[q];
                    String subtabPartitionName = subTabPartition == null ? null : subTabPartition.getName();
                    if (originalName != null && 
                        updatedName != null &&
                        subtabPartitionName != null &&
                        subtabPartitionName.startsWith(originalName))
                      subTabPartition.setName(subtabPartitionName.replaceFirst(originalName, updatedName));
                  }
                }
                else
                {
                  // Without subpartitions, only the entry at the same index is renamed, and only
                  // when its current name still equals the old parent name.
                  TablePartition tbl = tablePartitions[updatedIndex];
                  String curName = (tbl == null) ? null : tbl.getName();
                  if (originalName != null && 
                      curName != null &&
                      curName.equals(originalName))
                    tbl.setName(updatedName);                  
                }
              }
              else if (hasSubPartitions)
              {
                Difference childDiff = child.getChildDifference("partitionLevelSubpartitions");
                // A null updated partition-level subpartition model means the partition's own
                // subpartitions were dropped. Its old run is removed back to cursor, and a fresh
                // run, sized by ReferencePartitionHelper for the updated partition, is inserted at
                // cursor.
                if (childDiff.getUpdatedObject() == null)
                {
                  int subpartCount =
                    ReferencePartitionHelper.getSubPartitionsCount(originalTablePartition);
                  for (int q = (cursor + subpartCount - 1);
                       q >= (cursor);
                       q--)
                  {
                    tableTablePartitions.removePartition(tablePartitions[q]);
                  }
                  subpartCount =
                    ReferencePartitionHelper.getSubPartitionsCount(updatedTablePartition);
                  addReferencePartitions(tableTablePartitions,
                                         updatedTablePartition.getName() + 
                                         "_SUBPARTITION", 
                                         1,
                                         subpartCount,
                                         cursor);
                }
                else // range,hash ... etc.
                {
                  Difference hashQuantityDiff = childDiff.getChildDifference("hashQuantity");
                  if (hashQuantityDiff != null &&
                      !hashQuantityDiff.isSame())
                  {
                    Integer oldHashQuantity = (hashQuantityDiff.getOriginalObject() == null) ?
                      0 : (Integer)hashQuantityDiff.getOriginalObject();
                    Integer newHashQuantity = (hashQuantityDiff.getUpdatedObject() == null) ?
                      0 : (Integer)hashQuantityDiff.getUpdatedObject();
                    // For a partition-level hash quantity change, null counts as 0, and pos is
                    // where entries past the new count begin.
                    int pos = cursor + newHashQuantity; 
                    if (oldHashQuantity < newHashQuantity)
                    {
                      // Growing from 0 first clears the run built for the original partition; then
                      // the numbers old+1 to new are inserted after the kept entries. Example:
                      // cursor 6, old 2, new 5 inserts _SUBPARTITION3, 4 and 5 at 8, 9 and 10.
                      if (oldHashQuantity == 0)
                      {
                        int subpartCount = ReferencePartitionHelper.getSubPartitionsCount(originalTablePartition);
                        for (int q = cursor + subpartCount - 1; q >= cursor; q--)
                        {
                          tableTablePartitions.removePartition(tablePartitions[q]);
                        }
                      }
                      addReferencePartitions(tableTablePartitions,
                                             updatedTablePartition.getName()
                                             + "_SUBPARTITION",
                                             oldHashQuantity + 1,
                                             newHashQuantity-oldHashQuantity,
                                             cursor + oldHashQuantity);
                    }
                    else if (newHashQuantity < oldHashQuantity)
                    {
                      // Shrinking removes from the end of the run down to pos. Example: cursor 6,
                      // old 5, new 2 removes snapshot entries 10, 9 and 8. Dropping to 0 refills
                      // the run from the updated partition's count, beginning with _SUBPARTITION1.
                      for (int idx = cursor + oldHashQuantity - 1; idx >= pos; idx-- )
                      {
                        tableTablePartitions.removePartition(tablePartitions[idx]);                      
                      }
                      if (newHashQuantity == 0)
                      {
                        int subpartCount =
                          ReferencePartitionHelper.getSubPartitionsCount(updatedTablePartition);
                        addReferencePartitions(tableTablePartitions,
                                               updatedTablePartition.getName() +
                                               "_SUBPARTITION",
                                               1,
                                               subpartCount,
                                               cursor);
                      }
                    }
                    else
                    {
                      // Old and new can be equal here only when one side was null and read as 0;
                      // the run is kept and cursor skips past it.
                      cursor += ReferencePartitionHelper.getSubPartitionsCount((TablePartition)child.getUpdatedObject());
                    }

                  }
                  else
                  {
                    Difference subpartDiff = childDiff.getChildDifference("partitions");
                    if (subpartDiff != null &&
                        !subpartDiff.isSame())
                    {
                      // An explicit subpartition list changed. savedCursor fixes the run start for
                      // renames and moves, and removedIndexes is cleared so only this run's
                      // deletions count.
                      int savedCursor = cursor;
                      removedIndexes.clear();
                      for (final Difference subchild : subpartDiff.getChildren())
                      {
                        int subOrigIndex = subchild.getIndexOfOriginalObject();
                        int subUpdatedIndex = subchild.getIndexOfUpdatedObject();
                        TablePartition originalSubTablePartition =
                          (TablePartition)((subchild.getOriginalObject() == null) ? null : subchild.getOriginalObject());
                        TablePartition updatedSubTablePartition =
                          (TablePartition)subchild.getUpdatedObject();
                        String originalSubTabPartitionName = (originalSubTablePartition == null) ? null : originalSubTablePartition.getName();
                        String updatedSubTabPartitionName = (updatedSubTablePartition == null) ? null : updatedSubTablePartition.getName();
                        if ((subOrigIndex == subUpdatedIndex) && !(subchild.isSame()))
                        {
                          // In-place change: the entry at the same offset in the run is renamed
                          // when its current name equals the old subpartition name.
                          TablePartition tbl = tablePartitions[savedCursor + subUpdatedIndex];
                          String curName = (tbl == null) ? null : tbl.getName();
                          if (curName != null &&
                              originalSubTabPartitionName != null &&
                              updatedSubTabPartitionName != null &&
                              curName.equals(originalSubTabPartitionName))
                            tbl.setName(updatedSubTabPartitionName);
                        }
                        else if (subUpdatedIndex < 0)
                        {
                          // Deleted subpartition: the snapshot entry at its original offset from
                          // cursor is removed.
                          tableTablePartitions.removePartition(tablePartitions[cursor + subOrigIndex]);
                          removedIndexes.add(origIndex);
                        }
                        else if (subOrigIndex < 0)
                        {
                          // Added subpartition: a reference entry with its name is inserted at its
                          // updated offset from cursor.
                          tableTablePartitions.addPartition(cursor + subUpdatedIndex,
                                                            createReferencePartition(updatedSubTablePartition.getName()));
                        }
                        else if ((subOrigIndex != subUpdatedIndex) &&
                                 !(removedIndexes.contains(subUpdatedIndex)))
                        {
                          // Moved subpartition: the snapshot element is taken out and reinserted
                          // at its new offset, unless that offset was recorded as removed.
                          TablePartition tbl = tablePartitions[savedCursor + subOrigIndex];
                          tableTablePartitions.removePartition(tbl);
                          tableTablePartitions.addPartition(savedCursor + subUpdatedIndex, tbl);
                        }
                      }
                      TablePartition[] originalTablePartitions = (TablePartition[])subpartDiff.getOriginalObject();
                      TablePartition[] children = (TablePartition[])subpartDiff.getUpdatedObject(); 
                      // After the walk, an updated list that is now empty falls back to the count
                      // from ReferencePartitionHelper, inserted at cursor. An original list that
                      // was null or empty had entries derived from that count, and that run is
                      // removed from cursor up.
                      if (children.length == 0)
                      {
                        int subpartCount =
                          ReferencePartitionHelper.getSubPartitionsCount(updatedTablePartition);
                        addReferencePartitions(tableTablePartitions,
                                               updatedTablePartition.getName() +
                                               "_SUBPARTITION",
                                               1,
                                               subpartCount,
                                               cursor);                    
                      }
                      else if (originalTablePartitions == null ||
                               originalTablePartitions.length == 0)
                      {
                        int subpartCount =
                          ReferencePartitionHelper.getSubPartitionsCount(originalTablePartition);
                        for (int idx = (cursor + subpartCount - 1);
                             idx >= cursor;
                             idx--)
                        {
                          tableTablePartitions.removePartition(tablePartitions[idx]);
                        }
                      }
                    }

                  }
                }
              }
            }
          }
          else
          {
            // if moved, move the partition definition across as well
            if (origIndex != updatedIndex)
            {
              // Unchanged but moved: the move is only recorded, and applied after the loop once
              // all insertions and removals are done.
              movedPartitions.put(updatedIndex,origIndex);
            }
            // Only in composite layout does an unchanged partition move cursor, by its number of
            // subpartitions; the flat-layout branches use origIndex and updatedIndex instead.
            cursor += hasSubPartitions ? ReferencePartitionHelper.getSubPartitionsCount((TablePartition)child.getUpdatedObject()) : 0;
          }
        }
        // put in the correct shape of the references partitions post
        // a subpartition map reordering.
        if (!movedPartitions.isEmpty())
        {
          // Moves run from the highest updated position down, skipping positions that received a
          // removal.
          for (Map.Entry<Integer, Integer> swappedElements : movedPartitions.entrySet())
          {
            Integer updatedPosition = swappedElements.getKey();
            if (!(removedIndexes.contains(updatedPosition)))
            {
              Integer prevPosition = swappedElements.getValue();
              TablePartition tbl = tablePartitions[prevPosition];
              if (hasSubPartitions)
              {
                // make sure we use the updated table partitions expression
                // and subpartition template since we have a rename
                TablePartition tmptbl = updatedOracleTablePartitions.getPartitions()[updatedPosition];
                int subpartCount =
                  ReferencePartitionHelper.getSubPartitionsCount(tmptbl);
                TablePartition[] prevTblPartitions = originalOracleTablePartitions.getPartitions();
                TablePartition[] newTblPartitions = updatedOracleTablePartitions.getPartitions();
                Collection<TablePartition> referencePartitionsToBeMoved = new ArrayList<TablePartition>();
                // newPos sums the subpartition counts of the updated partitions ahead of the
                // target, and oldPos those of the original partitions ahead of the source, giving
                // the start of each run in the flat list.
                int newPos = 0;
                int oldPos = 0; 
                if (updatedPosition > 0)
                {
                  for (int pos = 0; pos < updatedPosition; pos++)
                  {
                    TablePartition partition = newTblPartitions[pos];
                    newPos += ReferencePartitionHelper.getSubPartitionsCount(partition);
                  }
                }
                // where to insert the new reference partition
                newPos += (updatedPosition > prevPosition) ? subpartCount : 0;
                // where to look for the old subpartition.
                if (prevPosition > 0)
                {
                  for (int pos = 0; pos < prevPosition; pos++)
                  {
                    TablePartition partition = prevTblPartitions[pos];
                    oldPos += ReferencePartitionHelper.getSubPartitionsCount(partition);
                  }
                }
                // move all the reference partitions up or down as per the move for 
                // the composite subpartitioned partition (parent)
                for (int idx = oldPos; idx < oldPos + subpartCount; idx++)
                {
                  // Copies are inserted before the originals are removed, so a downward move adds
                  // subpartCount to newPos for the originals still above it. Example: runs
                  // A1,A2,B1,B2 with A and B swapped. A, going from 0 to 1, is handled first:
                  // newPos = 2 + 2 = 4, its copies land at 4 and 5, and removing the originals
                  // leaves B1,B2,A1,A2. B, going from 1 to 0, then has oldPos 2 and newPos 0.
                  TablePartition referencePartition = tablePartitions[idx];
                  TablePartition tmpReferencePartition  = createReferencePartition(referencePartition.getName());
                  referencePartitionsToBeMoved.add(referencePartition);
                  tableTablePartitions.addPartition(newPos, tmpReferencePartition);
                  newPos++;
                }
                for (TablePartition referencePartitionToBeMoved : referencePartitionsToBeMoved)
                {
                  tableTablePartitions.removePartition(referencePartitionToBeMoved);
                }
              }
              else
              {
                // Flat layout: the snapshot element at the old position is removed and reinserted
                // at the updated position.
                tableTablePartitions.removePartition(tbl);
                tableTablePartitions.addPartition(updatedPosition, tbl);
              }
            }
          }
        }
        // UPDATE is returned whenever the guard passed, whether or not any entry changed.
        propertyAction = CascadeAction.UPDATE;
      }
    return propertyAction;
  }

  private CascadeAction
    cascadeHashQuantityChangesToReferencePartitions(CascadeAction           propertyAction,
                                                    Integer                 oldQuantity,
                                                    Integer                 newQuantity,
                                                    T                       object)
  {
    // Applies a top-level hash quantity change of the referenced table to this table's reference
    // partitions. When this table has no partitions yet, nothing happens and the action passes
    // through.
    OracleTablePartitions tableTablePartitions = (OracleTablePartitions)object.getProperty("OracleTablePartitions");
    // deal with reference partitions only if we have some
    if (tableTablePartitions.getPartitions().length > 0)
    {
      // Growing appends PARTITION followed by each new number. Example: 2 to 4 appends PARTITION3
      // and PARTITION4.
      if (oldQuantity < newQuantity)
      {
        for (int idx = oldQuantity + 1; idx <= newQuantity; idx++)
        {
          tableTablePartitions.addPartition(createReferencePartition("PARTITION" + idx));
        }
      }
      else
      {
        // Shrinking removes from the end and re-reads the live array each time, so each index is
        // still valid after the previous removal. Example: 5 to 3 removes index 4 and then index
        // 3. Equal counts run the loop zero times, yet UPDATE is still returned.
        for (int idx = oldQuantity - 1; idx >= ((int)newQuantity); idx--)
        {
          tableTablePartitions.removePartition(tableTablePartitions.getPartitions()[idx]);
        }
      }
      propertyAction = CascadeAction.UPDATE;
    }
    return propertyAction;
  }

 private CascadeAction
    cascadeHashQuantityChangesToLocalIndexPartitions(CascadeAction           action,
                                                    Integer                 oldQuantity,
                                                    Integer                 newQuantity,
                                                    T                       object)
  {
    // Same rule for each local index. Only indexes that already have partitions are changed;
    // growth appends plain index partitions named PARTITION plus the number, and shrinking drops
    // from the end. The action becomes UPDATE if any index had partitions.
    for (OracleIndexPartitions partitions : LocalIndexPartitionHelper.getLocalIndexPartitionModels(object))
    {
      if (partitions.getPartitions().length > 0)
      {
        if (oldQuantity < newQuantity)
        {
          for (int idx = oldQuantity + 1; idx <= newQuantity; idx++)
          {
            partitions.addPartition(createLocalIndexPartition(null,
                                                              "PARTITION" + idx));
          }
        }
        else
        {
          for (int idx = oldQuantity-1; idx >= ((int)newQuantity); idx--)
          {
            partitions.removePartition(partitions.getPartitions()[idx]);
          }
        }
        action = CascadeAction.UPDATE;
      }
    }
    return action;
  }

  /**
   * Applies a change of the referenced table's subpartition template to this table's reference
   * partitions. It walks the updated parent partitions in order and keeps cursor at the start of
   * each parent's run.
   */
  private CascadeAction
    cascadeSubpartitionTemplateChangesToReferencePartitions(CascadeAction           propertyAction,
                                                            Difference              diff,
                                                            T                       object)
  {
    OracleTablePartitions tableTablePartitions = (OracleTablePartitions)object.getProperty("OracleTablePartitions");
    OracleTablePartitions updatedOracleTablePartitions = (OracleTablePartitions)diff.getUpdatedObject();
    Set<Integer> removedIndexes = new TreeSet<Integer>();
    Difference subpartitionTemplateModelDiff = diff.getChildDifference("subpartitionModel");
    OracleTablePartitions subpartitionTemplate = (OracleTablePartitions)subpartitionTemplateModelDiff.getUpdatedObject();
    Difference subpartitionQuantityDiff = subpartitionTemplateModelDiff.getChildDifference("hashQuantity");
    Integer oldHashQuantity = null; 
    Integer newHashQuantity = null;
    if (!subpartitionQuantityDiff.isSame())
    {
      // A template hash quantity change reads a null side as 1, unlike the partition-level cases,
      // which read null as 0. Both values stay null when the quantity did not change.
      oldHashQuantity = (subpartitionQuantityDiff.getOriginalObject() == null) ?
        1 : (Integer)subpartitionQuantityDiff.getOriginalObject();
      newHashQuantity = (subpartitionQuantityDiff.getUpdatedObject() == null) ?
        1 : (Integer)subpartitionQuantityDiff.getUpdatedObject();      
    }
    int cursor = 0;
    TablePartition[] tablePartitions = tableTablePartitions.getPartitions();
    TablePartition[] updatedPartitions = updatedOracleTablePartitions.getPartitions();
    // deal with reference partitions only if we have some
    if (tablePartitions.length > 0)
    {
      for (final TablePartition partition : updatedPartitions)
      {
        // savedCursor marks the start of this parent's run for moves, and removedIndexes is reset
        // for each parent.
        int savedCursor = cursor;
        removedIndexes.clear();
        OracleTablePartitions templateProperties =
          partition.getPartitionLevelSubpartitions();
        // A parent with its own subpartition list or hash quantity is not governed by the
        // template, so its whole run is skipped.
        if (templateProperties != null &&
            (templateProperties.getPartitions().length != 0 ||
             templateProperties.getHashQuantity() != null))
        {
          // bypass changes
          cursor+=ReferencePartitionHelper.getSubPartitionsCount(partition);
        }
        else if (!subpartitionQuantityDiff.isSame())
        {
          // Template quantity change for a parent that follows the template. Growing inserts the
          // numbers old+1 to new after the existing entries and moves cursor past the new run.
          // Example: cursor 0, old 2, new 4 for parent P1 inserts P1_SUBPARTITION3 at 2 and
          // P1_SUBPARTITION4 at 3, and cursor becomes 4.
          int pos = cursor + newHashQuantity;
          // only the subpartition quantity changed
          if (oldHashQuantity < newHashQuantity)
          {
            addReferencePartitions(tableTablePartitions,
                                   partition.getName() + "_SUBPARTITION",
                                   oldHashQuantity + 1,
                                   newHashQuantity-oldHashQuantity,
                                   cursor + oldHashQuantity);
            cursor+= newHashQuantity;
          }
          else if (newHashQuantity < oldHashQuantity)
          {
            // Shrinking removes snapshot entries from the end of the run down to cursor plus the
            // new count, and cursor moves by the old count, the run's width in the snapshot. If
            // both sides read the same after the null default, neither branch runs.
            for (int idx = cursor + oldHashQuantity - 1; idx >= pos; idx--)
            {
              tableTablePartitions.removePartition(tablePartitions[idx]);
            }
            cursor+= oldHashQuantity;
          }
        }
        else 
        {
          Difference partdiff = subpartitionTemplateModelDiff.getChildDifference("partitions");
          // Otherwise the template's partition list changed. Each template child corresponds to
          // one entry in this parent's run, and cursor advances by one per child.
          for (final Difference child : partdiff.getChildren())
          {
            int origIndex = child.getIndexOfOriginalObject();
            int updatedIndex = child.getIndexOfUpdatedObject();
            TablePartition updatedTablePartition =
              (TablePartition)child.getUpdatedObject();
            TablePartition originalTablePartition =
              (TablePartition)child.getOriginalObject();
            String originalTabPartitionName = (originalTablePartition == null) ? null : originalTablePartition.getName();
            // An added template subpartition is named from the parent name, an underscore and the
            // template subpartition name; for example, P1 and S2 give P1_S2. It is inserted at
            // cursor when the template holds more than one entry and the updated index is not 0;
            // otherwise the live entry at cursor is renamed instead.
            String updatedTabPartitionName = (updatedTablePartition == null) ? null : updatedTablePartition.getName();

            if (updatedIndex < 0)
            {
              // A removed template subpartition deletes the snapshot entry at cursor, but only
              // while the updated template still has entries.
              if (subpartitionTemplate.getPartitions().length > 0)
              {
                tableTablePartitions.removePartition(tablePartitions[cursor]);
                removedIndexes.add(origIndex);
              }
            }
            else if (origIndex < 0)
            {
              // re-create name with new name.
              String newPartitionName = partition.getName() + "_" + updatedTabPartitionName;
              // insert new name
              if (subpartitionTemplate.getPartitions().length > 1 &&
                  updatedIndex != 0)
                tableTablePartitions.addPartition(cursor, createReferencePartition(newPartitionName));
              else
                tableTablePartitions.getPartitions()[cursor].setName(newPartitionName);
            }
            else if ((origIndex == updatedIndex))
            {
              Difference updated_partitiondiff = child.getChildDifference("name", true);
              if (updated_partitiondiff != null)
              {
                // A renamed template subpartition renames the live entry at cursor when that name
                // ends with the old template name, replacing its first occurrence.
                TablePartition tbl = tableTablePartitions.getPartitions()[cursor];
                String curName = (tbl == null) ? null : tbl.getName();  
                if (curName.endsWith(originalTabPartitionName)) 
                  tbl.setName(curName.replaceFirst(originalTabPartitionName, updatedTabPartitionName));
              }
            }
            else if ((origIndex != updatedIndex) &&
                     !(removedIndexes.contains(updatedIndex)))
            {
              // A moved template subpartition moves the snapshot element from its original to its
              // updated offset within this parent's run, unless the target offset was removed.
              TablePartition tbl = tablePartitions[savedCursor + origIndex];
              tableTablePartitions.removePartition(tbl);
              tableTablePartitions.addPartition(savedCursor + updatedIndex, tbl);
            }
            cursor++;
          }
        }
      }
      // UPDATE is set whenever this table had partitions, whether or not an entry changed.
      propertyAction = CascadeAction.UPDATE;
    }
    return propertyAction;
  }

 private CascadeAction
    cascadeSubpartitionTemplateChangesToLocalIndexPartitions(CascadeAction           propertyAction,
                                                             Difference              diff,
                                                             OracleIndexPartitions   indexPartitions)
  {
    // Applies the same template change to one local index. Index partition cursor is paired with
    // table partition cursor, and each index partition's own subpartition collection is edited in
    // place.
    OracleTablePartitions updatedOracleTablePartitions = (OracleTablePartitions)diff.getUpdatedObject();
    Set<Integer> removedIndexes = new TreeSet<Integer>();
    Difference subpartitionTemplateDiff = diff.getChildDifference("subpartitionModel");
    OracleTablePartitions subpartitionTemplate = (OracleTablePartitions)subpartitionTemplateDiff.getUpdatedObject();
    Difference subpartitionQuantityDiff = subpartitionTemplateDiff.getChildDifference("hashQuantity");
    Integer oldHashQuantity = null; 
    Integer newHashQuantity = null;
    
    if (!subpartitionQuantityDiff.isSame())
    {
      oldHashQuantity = (subpartitionQuantityDiff.getOriginalObject() == null) ?
        1 : (Integer)subpartitionQuantityDiff.getOriginalObject();
      newHashQuantity = (subpartitionQuantityDiff.getUpdatedObject() == null) ?
        1 : (Integer)subpartitionQuantityDiff.getUpdatedObject();      
    }

    int cursor = 0;
    IndexPartition[] indexParts = indexPartitions.getPartitions();
    TablePartition[] prevTableParts = updatedOracleTablePartitions.getPartitions();
    // Moves are collected per table partition and applied after that partition's walk, highest
    // updated position first.
    Map<Integer, Integer> movedPartitions = new TreeMap<Integer, Integer>(Collections.reverseOrder());
    // deal with index partitions only if we have some
    if (indexParts.length > 0)
    {
      for (final TablePartition partition : prevTableParts)
      {
        removedIndexes.clear();
        OracleTablePartitions templateProperties =
          partition.getPartitionLevelSubpartitions();
        OracleIndexPartitions subPartitions = indexPartitions.getPartitions()[cursor].getSubpartitions();
        IndexPartition[] subPartitionIndexes = subPartitions.getPartitions();
        // Only table partitions that follow the template are changed; those with their own
        // subpartition list or hash quantity are left as they are.
        if (templateProperties == null ||
            (templateProperties.getPartitions().length == 0 &&
            templateProperties.getHashQuantity() == null))
        {
          if (!subpartitionQuantityDiff.isSame())
          {
            // only the subpartition quantity changed
            int pos = newHashQuantity;
            if (oldHashQuantity < newHashQuantity)
            {
              // Growing appends names ending in _SUBPARTITION plus the numbers old+1 through new,
              // since the four-argument helper takes new as an inclusive upper bound. Example: old
              // 2, new 4 for P1 append P1_SUBPARTITION3 and P1_SUBPARTITION4.
              addLocalIndexSubpartitions(subPartitions,
                                         partition,
                                         oldHashQuantity + 1,
                                        newHashQuantity);
            }
            else if (newHashQuantity < oldHashQuantity)
            {
              // Shrinking removes snapshot entries from old-1 down to new. Example: old 5, new 3
              // removes entries 4 and 3.
              for (int idx = oldHashQuantity - 1; idx >= pos; idx--) 
              {
                subPartitions.removePartition(subPartitionIndexes[idx]);
              }
            }
          }
          else
          {
            Difference partdiff = subpartitionTemplateDiff.getChildDifference("partitions");
            for (final Difference child : partdiff.getChildren())
            {
              int origIndex = child.getIndexOfOriginalObject();
              int updatedIndex = child.getIndexOfUpdatedObject();
              TablePartition updatedTablePartition =
                (TablePartition)child.getUpdatedObject();
              TablePartition originalTablePartition =
                (TablePartition)child.getOriginalObject();
              String originalTabPartitionName = (originalTablePartition == null) ? null : originalTablePartition.getName();
              // An added template subpartition becomes the parent name, an underscore and the
              // template name, as P1 and S2 give P1_S2. The insert test groups as (more than one
              // template entry and updated index not 0) or an empty collection, because && binds
              // tighter than ||; otherwise the entry at the updated index is renamed.
              String updatedTabPartitionName = (updatedTablePartition == null) ? null : updatedTablePartition.getName();

              if (updatedIndex < 0)
              {
                if (subpartitionTemplate.getPartitions().length > 0)
                {
                  // A template removal drops the snapshot subpartition at its original index,
                  // provided the updated template still has entries.
                  subPartitions.removePartition(subPartitionIndexes[origIndex]);
                  removedIndexes.add(origIndex);
                } 
              }
              else if (origIndex < 0)
              {
                // re-create name with new name.
                String newPartitionName = partition.getName() + "_" + updatedTabPartitionName;
                // insert new name
                if (subpartitionTemplate.getPartitions().length > 1 &&
                    updatedIndex != 0 ||
                    subPartitions.getPartitions().length == 0)
                  subPartitions.addPartition(updatedIndex, createLocalIndexPartition(null, newPartitionName));
                else
                {
                  subPartitions.getPartitions()[updatedIndex].setName(newPartitionName);
                }
              }
              else if ((origIndex == updatedIndex))
              {
                Difference updated_partitiondiff = child.getChildDifference("name", true);
                if (updated_partitiondiff != null)
                {
                  // A renamed template entry renames the live subpartition at the same index when
                  // its name ends with the old name.
                  IndexPartition indexp = subPartitions.getPartitions()[updatedIndex];
                  String curName = (indexp == null) ? null : indexp.getName();  
                  if (curName.endsWith(originalTabPartitionName)) 
                  indexp.setName(curName.replaceFirst(originalTabPartitionName, updatedTabPartitionName));
                }
              }
              else if ((origIndex != updatedIndex) &&
                       !(removedIndexes.contains(updatedIndex)))
              {
                // move name
                movedPartitions.put(updatedIndex,origIndex);
              }
            }
          }
          // Recorded moves are replayed from the highest updated position down using snapshot
          // elements, and the map is then cleared for the next table partition.
          if (!movedPartitions.isEmpty())
          {
            for (Map.Entry<Integer, Integer> swappedElements : movedPartitions.entrySet())
            {
              Integer updatedPosition = swappedElements.getKey();
              Integer prevPosition = swappedElements.getValue();
              if (subPartitions != null)
              {
                IndexPartition part = subPartitionIndexes[prevPosition];
                subPartitions.removePartition(part);
                subPartitions.addPartition(updatedPosition, part);
              }
            }
            movedPartitions.clear();
          }
        }
        // cursor advances once per table partition, keeping the pairing with index partitions.
        cursor++;
      }
      // UPDATE is set whenever the index had partitions.
      propertyAction = CascadeAction.UPDATE;
    }
    return propertyAction;
  }

  
  private CascadeAction
    cascadePartitionChangesToLocalIndexPartitions(CascadeAction           propertyAction,
                                                  Difference              diff,
                                                  T                       object)
  {
    // Each local index model of the table is adjusted on its own. The action is threaded through,
    // so once any index returns UPDATE the result stays UPDATE.
    for (OracleIndexPartitions partitions : LocalIndexPartitionHelper.getLocalIndexPartitionModels(object))
      propertyAction =
          cascadeToLocalIndexPartitions(propertyAction, diff, partitions);
    return propertyAction;
  }

  
  /**
   * Updates the partition definitions of an Oracle local index
   * as per the changes made to the partitions in the Oracle table,
   * applying the updates/inserts/renames/deletions found in the difference tree.
   */
  private CascadeAction
    cascadeToLocalIndexPartitions(CascadeAction           propertyAction,
                                  Difference              diff,
                                  OracleIndexPartitions   indexPartitions)
  {
    OracleTablePartitions originalOracleTablePartitions = (OracleTablePartitions)diff.getOriginalObject();
    OracleTablePartitions updatedOracleTablePartitions = (OracleTablePartitions)diff.getUpdatedObject();
    // Composite layout is decided by the updated table model.
    boolean hasSubPartitions =
      (updatedOracleTablePartitions.getSubpartitionModel() != null);
    Difference partitionsDiff = diff.getChildDifference("partitions");
    IndexPartition[] indexParts = indexPartitions.getPartitions();
    // removedIndexes and movedPartitions play the same roles as in the reference-partition
    // cascade. movedPartitions also collects subpartition moves, which are applied and cleared
    // inside the loop.
    Collection<Integer> removedIndexes = new TreeSet<Integer>();
    Map<Integer, Integer> movedPartitions = new TreeMap<Integer, Integer>(Collections.reverseOrder());
    // only adjust when the index partitions have the shape of the original table partitions
    if (indexParts.length >0 &&
        LocalIndexPartitionHelper.areTableAndIndexPartitionsSameShape(originalOracleTablePartitions, indexPartitions))
    {
      // Reached only when the index has partitions and LocalIndexPartitionHelper finds it shaped
      // like the original table partitions; otherwise the action is returned unchanged. Each table
      // partition maps to the index partition at the same index, so no cursor is needed.
      for (final Difference child : partitionsDiff.getChildren())
      {
        int origIndex = child.getIndexOfOriginalObject();
        int updatedIndex = child.getIndexOfUpdatedObject();
        TablePartition originalTablePartition =
          (TablePartition)((child.getOriginalObject() == null) ? null : child.getOriginalObject());
        TablePartition updatedTablePartition =
          (TablePartition)child.getUpdatedObject();
        if (!child.isSame())
        {
          if (updatedTablePartition == null)
          {
            // not using the hasSubPartitions. If a partition is removed from
            // the description (regardless of subpartitions), the local index
            // descriptor is adjusted accordingly.
            indexPartitions.removePartition(indexParts[origIndex]);
            // The removed position is skipped by the final move pass.
            removedIndexes.add(origIndex);
          }
          else if (originalTablePartition == null)
          {
            // A new table partition gets a local index partition appended at the end, built by
            // LocalIndexPartitionHelper from that table partition; a HASH partition at updated
            // index 0 gets none.
            OracleTablePartitions.PartitionType type = updatedTablePartition.getPartitionType();
            if ((type != OracleTablePartitions.PartitionType.HASH) ||
                (type == OracleTablePartitions.PartitionType.HASH &&
                updatedIndex > 0))
            {
              indexPartitions.addPartition(LocalIndexPartitionHelper.createLocalIndexPartition(updatedTablePartition,
                                                                                               updatedTablePartition.getName()));
            }
          }
          else if ((origIndex == updatedIndex))
          {
            Difference updatedDiff = child.getChildDifference("name", true);
            if (updatedDiff != null)
            {
              String originalName = (originalTablePartition == null) ?
                null : originalTablePartition.getName();
              String updatedName = (updatedTablePartition == null) ?
                null : updatedTablePartition.getName();
              // Only the index partition at the same index is renamed, and only when its current
              // name equals the old table partition name.
              IndexPartition tbl = indexParts[updatedIndex];
              String curName = (tbl == null) ? null : tbl.getName();
              if (originalName != null && 
                  curName != null &&
                  curName.equals(originalName))
                tbl.setName(updatedName);                  
            }
            else if (hasSubPartitions)
            {
              Difference childDiff = child.getChildDifference("partitionLevelSubpartitions");
              // The subpartition collection is taken from the live index partition at origIndex;
              // each edit below checks it for null first.
              OracleIndexPartitions subPartitions = indexPartitions.getPartitions()[origIndex].getSubpartitions();
              if (childDiff.getUpdatedObject() == null)
              {
                if (subPartitions != null)
                {
                  // Partition-level subpartitions dropped: the collection is emptied and rebuilt
                  // from 1 to the count ReferencePartitionHelper reports for the updated
                  // partition.
                  subPartitions.setPartitions(null);
                  addLocalIndexSubpartitions(subPartitions,
                                             updatedTablePartition,
                                             1);
                }
              }
              else
              {
                Difference hashQuantityDiff = childDiff.getChildDifference("hashQuantity");
                if (hashQuantityDiff != null &&
                    !hashQuantityDiff.isSame())
                {
                  Integer oldHashQuantity = (hashQuantityDiff.getOriginalObject() == null) ? 
                    0 : (Integer)hashQuantityDiff.getOriginalObject();
                  Integer newHashQuantity = (hashQuantityDiff.getUpdatedObject() == null) ? 
                    0 : (Integer)hashQuantityDiff.getUpdatedObject();
                  // Partition-level hash change, with null read as 0. Growing from 0 empties the
                  // collection first, and the append runs from old+1 up to the updated partition's
                  // count from ReferencePartitionHelper, not to newHashQuantity. Example: old 2
                  // and a count of 4 append _SUBPARTITION3 and _SUBPARTITION4.
                  if (oldHashQuantity < newHashQuantity)
                  {
                    if (oldHashQuantity == 0 && subPartitions != null)
                    {
                      subPartitions.setPartitions(null);
                    }
                    if (subPartitions != null)
                      addLocalIndexSubpartitions(subPartitions,
                                                 updatedTablePartition,
                                                 oldHashQuantity + 1);
                    
                  }
                  else if (newHashQuantity < oldHashQuantity)
                  {
                    if (subPartitions != null)
                    {
                      IndexPartition[] partitions = subPartitions.getPartitions();
                      // Shrinking removes snapshot entries from old-1 down to new; reaching 0
                      // refills the collection from 1 to the updated partition's count.
                      for (int idx = oldHashQuantity - 1; idx >= newHashQuantity; idx--)
                        subPartitions.removePartition(partitions[idx]);                      
                      if (newHashQuantity == 0)
                      {
                        addLocalIndexSubpartitions(subPartitions,
                                                   updatedTablePartition,
                                                   1);                    
                      }
                    }
                  }
                  // Unlike the other branches, this one sets UPDATE itself, even when
                  // subPartitions was null and nothing was edited.
                  propertyAction = CascadeAction.UPDATE;
                }
                else // range,hash ... etc.
                {
                  Difference subpartDiff = childDiff.getChildDifference("partitions");
                  if (subpartDiff != null &&
                      !subpartDiff.isSame())
                  {
                    // Explicit subpartition list changed. removedIndexes is reset, and partitions
                    // snapshots the current subpartitions so deletions and moves pick elements by
                    // their index before the edits.
                    removedIndexes.clear();
                    IndexPartition[] partitions = (subPartitions == null) ? null : subPartitions.getPartitions();
                    for (final Difference subchild : subpartDiff.getChildren())
                    {
                      int subOrigIndex = subchild.getIndexOfOriginalObject();
                      int subUpdatedIndex = subchild.getIndexOfUpdatedObject();
                      TablePartition originalSubTablePartition =
                        (TablePartition)((subchild.getOriginalObject() == null) ? null : subchild.getOriginalObject());
                      TablePartition updatedSubTablePartition =
                        (TablePartition)subchild.getUpdatedObject();
                      String originalSubTabPartitionName = (originalSubTablePartition == null) ? null : originalSubTablePartition.getName();
                      String updatedSubTabPartitionName = (updatedSubTablePartition == null) ? null : updatedSubTablePartition.getName();
                      if ((subOrigIndex == subUpdatedIndex) && !(subchild.isSame()))
                      {
                        
                        if (subPartitions != null)
                        {
                          // An in-place change renames the live subpartition at that index when
                          // its name still equals the old subpartition name.
                          IndexPartition tbl = subPartitions.getPartitions()[subUpdatedIndex];
                          String curName = (tbl == null) ? null : tbl.getName();
                          if (curName != null &&
                              originalSubTabPartitionName != null &&
                              updatedSubTabPartitionName != null &&
                              curName.equals(originalSubTabPartitionName))
                            tbl.setName(updatedSubTabPartitionName);
                        }
                      }
                      else if (subUpdatedIndex < 0)
                      {
                        if (subPartitions != null)
                        {
                          subPartitions.removePartition(partitions[subOrigIndex]);
                          removedIndexes.add(origIndex);
                        }
                      }
                      else if (subOrigIndex < 0)
                      {
                        if (subPartitions != null)
                        {
                          TablePartition[] origTablePartitions = (TablePartition[])subpartDiff.getOriginalObject();
                          // Added subpartition: a null original list empties the collection first,
                          // and an empty original list empties it only for the insertion at index
                          // 0, so earlier entries are dropped once before the first explicit one.
                          // The new index subpartition is appended at the end, not at its updated
                          // index.
                          if (origTablePartitions == null)
                            subPartitions.setPartitions(null);
                          else if (origTablePartitions.length == 0)
                          {
                            if (subUpdatedIndex == 0)
                              subPartitions.setPartitions(null);
                          }
                          subPartitions.addPartition(createLocalIndexPartition(null, updatedSubTablePartition.getName()));
                        }
                      }
                      else if ((subOrigIndex != subUpdatedIndex) &&
                               !(removedIndexes.contains(updatedIndex)))
                      {
                        // record the move; it is applied after the loop
                        movedPartitions.put(subUpdatedIndex,subOrigIndex);
                      }                        
                    }                  
                    // A collection left empty after the walk is refilled from 1 to the count
                    // ReferencePartitionHelper gives for the updated partition.
                    if (subPartitions != null && subPartitions.getPartitions().length == 0){
                      addLocalIndexSubpartitions(subPartitions, 
                                                 updatedTablePartition, 
                                                 1);
                    }
                    // Subpartition moves are replayed highest position first from the snapshot,
                    // and the map is then cleared, so the pass after the outer loop sees only
                    // top-level moves recorded later.
                    if (!movedPartitions.isEmpty() &&
                        !(removedIndexes.contains(updatedIndex)))
                    {
                      for (Map.Entry<Integer, Integer> swappedElements : movedPartitions.entrySet())
                      {
                        Integer updatedPosition = swappedElements.getKey();
                        Integer prevPosition = swappedElements.getValue();
                        if (subPartitions != null)
                        {
                          IndexPartition part = partitions[prevPosition];
                          subPartitions.removePartition(part);
                          subPartitions.addPartition(updatedPosition, part);
                        }
                      }
                      movedPartitions.clear();
                    }
                  }
                }
              }
            }
          }
        }
        else
        {
          // if moved, move the partition definition across as well
          if (origIndex != updatedIndex)
          {
            movedPartitions.put(updatedIndex,origIndex);
          }
        }
      }
      // Top-level moves replay from the highest updated position down, skip positions recorded as
      // removed, and take their elements from the indexParts snapshot.
      if (!movedPartitions.isEmpty())
      {
        for (Map.Entry<Integer, Integer> swappedElements : movedPartitions.entrySet())
        {
          Integer updatedPosition = swappedElements.getKey();
          if (!removedIndexes.contains(updatedPosition))
          {
            Integer prevPosition = swappedElements.getValue();
            IndexPartition part = indexParts[prevPosition];
            indexPartitions.removePartition(part);
            indexPartitions.addPartition(updatedPosition, part);
          }
        }
      }
      // UPDATE is set whenever the guard passed, whether or not any index partition changed.
      propertyAction = CascadeAction.UPDATE;
    }
    return propertyAction;
  }
}
