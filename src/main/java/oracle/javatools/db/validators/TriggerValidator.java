package oracle.javatools.db.validators;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.Column;
import oracle.javatools.db.ColumnSequenceProcessor;
import oracle.javatools.db.ColumnSequenceProcessor.ColumnInfo;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.ReferenceID;
import oracle.javatools.db.Table;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.plsql.Trigger;
import oracle.javatools.db.refactoring.CascadeAction;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.util.ModelUtil;

/**
 * Generic validator for a <code>Trigger</code>.
 **/

public class TriggerValidator extends PlSqlValidator<Trigger> {

  /**
   * Constructs a trigger validator instance.
   * @param provider
   *   the provider the validated triggers belong to
   */
  public TriggerValidator(final DBObjectProvider provider) {
    super(provider);
  }

  /**
   * Validates the base type.
   * An exception is raised,
   * if the base type is missing.
   * @param oldValue
   *   the previous value of the property
   * @param newValue
   *   the new value of the property
   * @throws ValidationException
   *   The object does not have a value for the base type
   *   property.
   **/

  @PropertyValidator("baseType")
  public void validateBaseType(
    final Trigger oldValue, final Trigger newValue
  )
              throws ValidationException {
    // A trigger that fails the syntax check is not checked further, so only a parsed trigger can
    // report a missing base type.
    if (isSyntaxOK(newValue)) {
      if (newValue.getBaseType() == null) {
        throw new ValidationException(
          newValue, APIBundle.get("TRIGGER_BASE_TYPE_INVALID")
        );
      }
    }
  }

  /**
   * Validates the base object.
   * An exception is raised,
   * if the base object does not fit
   * for the base type.
   * @param oldValue
   *   the previous value of the property
   * @param newValue
   *   the new value of the property
   * @throws ValidationException
   *   The base object does not fit the
   *   trigger type.
   **/

  @PropertyValidator(value="baseObjectID", level=ValidationLevel.FULL)
  @PropertyDependency("baseType")
  public void validateBaseObjectID(
    final Trigger oldValue, final Trigger newValue
  )
              throws ValidationException {
    // The base object is compared with the base type; a trigger without a base type always passes
    // here.
    if (isSyntaxOK(newValue) && ! isBaseObjectIDOK(newValue)) {
      throw new ValidationException(
        newValue, "baseObjectID",
        APIBundle.get("TRIGGER_TABLE_OR_VIEW_INVALID")
      );
    }
  }

  /**
   * Validates the references to the referenced columns.
   * Column IDs that are still unresolved references
   * are reported as invalid.
   * @param oldValue
   *   the previous value of the property
   * @param newValue
   *   the new value of the property
   * @throws ValidationException
   *   One or more columns are not valid.
   **/

  @PropertyValidator("columnIDs")
  @PropertyDependency("baseObjectID")
  public void validateColumnIDs(final Trigger oldValue, Trigger newValue)
  throws ValidationException {
    // Column references are only meaningful once the base object fits the base type, so a failing
    // base object is reported by its own validator and not repeated here.
    if (! isSyntaxOK(newValue) || ! isBaseObjectIDOK(newValue)) {
      return;
    }
    String baseObjectName =
      DBUtil.getDBObjectName(newValue.getBaseObjectID());
    ValidationException exception = null;
    DBObjectID[] columnIDs = newValue.getColumnIDs();
    for (int i = 0; i < columnIDs.length; ++ i) {
      final DBObjectID columnID = columnIDs[i];
      // A column ID that is still a ReferenceID did not resolve to a column of the base object, so
      // it is reported as invalid.
      if (columnID instanceof ReferenceID) {
        final String columnDBObjectName =
          DBUtil.getDBObjectName(columnID);
        // Every unresolved column is collected into one exception, so a trigger with three bad
        // columns reports all three at once rather than only the first.
        exception = (ValidationException)ValidationException.append(
          exception,
          new ValidationException(
            newValue, "columnIDs", APIBundle.format(
              "TRIGGER_COLUMN_INVALID", new Object[] {
                columnDBObjectName, baseObjectName
              }
            )
          )
        );
      }
    }
    if (exception != null) {
      throw exception;
    }
  }

  /**
   * Checks whether the base object for this trigger
   * fits the trigger type.
   * @param trigger
   *   the current trigger
   * @return whether the base object is OK
   *         for this trigger
   **/

  private boolean isBaseObjectIDOK(final Trigger trigger) {
    boolean isOK = true;
    // Without a base type there is nothing to compare, and the base object is treated as fitting.
    if (trigger.getBaseType() != null) {
      String baseType;
      if (trigger.getBaseType() == Trigger.BaseType.TABLE) {
        baseType = "TABLE";
      } else if (trigger.getBaseType() == Trigger.BaseType.VIEW) {
        baseType = "VIEW";
      } else if (trigger.getBaseType() == Trigger.BaseType.SCHEMA) {
        baseType = "SCHEMA";
      } else {
        // Any base type other than TABLE, VIEW or SCHEMA maps to null, which then only matches a
        // missing base object type.
        baseType = null;
      }
      DBObjectID baseObject = trigger.getBaseObjectID();
      String baseObjectType;
      if (baseObject == null) {
        baseObjectType = null;
      } else if (baseObject instanceof BaseObjectID == false) {
        // A temporary ID carries its object, so the type comes from that object; a temporary ID
        // with no object yields a null type.
        if (baseObject instanceof TemporaryObjectID) {
          DBObject temporaryBaseObject =
            ((TemporaryObjectID)baseObject).getDBObject();
          baseObjectType =
            temporaryBaseObject == null
            ? null
            : temporaryBaseObject.getType();
        } else {
          baseObjectType = null;
        }
      } else if (baseObject instanceof ReferenceID
                 && (trigger.getID() instanceof TemporaryObjectID)
                    == false) {
        // For non-temporary objects,
        // references do not have a type.
        baseObjectType = "UNSPECIFIED_TYPE";
      } else {
        baseObjectType = baseObject.getType();
      }
      // Two null types count as equal here, so a trigger with an unrecognised base type and no
      // base object passes.
      if (ModelUtil.areDifferent(baseType, baseObjectType)) {
        isOK = false;
      }
    }
    return isOK;
  }

  /**
   * Validates the timing,
   * and throws an exception for
   * invalid timings.
   * @param oldValue
   *   the previous value of the property
   * @param newValue
   *   the new value of the property
   * @throws ValidationException
   *   No events are available for the timing
   *   and base type.
   **/

  @PropertyValidator("timing")
  public void validateTiming(
    final Trigger oldValue, final Trigger newValue
  )
              throws ValidationException {
    // A base type and timing combination with no available events cannot hold any trigger, so the
    // timing itself is reported as invalid.
    if (
      isSyntaxOK(newValue)
      && Trigger.getEvents(newValue.getBaseType(), newValue.getTiming())
         .size() == 0
    ) {
      throw new ValidationException(
        newValue, APIBundle.get("TRIGGER_TIMING_INVALID")
      );
    }
  }

  /**
   * Validates the triggering events.
   * At least one event is required,
   * and on full validation each event has to be
   * available for the base type and timing.
   * @param context
   *   the validation context
   * @throws ValidationException
   *   There are no events, or an event is not valid.
   **/

  @DBObjectValidator.PropertyValidator("events")
  @PropertyDependency({"baseType", "timing"})
  public void validateEvents(ValidationContext<Trigger> context)
  throws ValidationException {
    Trigger newValue = context.getUpdatedObject();
    if (! isSyntaxOK(newValue)) {
      return;
    }
    String[] events = newValue.getEvents();
    // At least one event is required on every validation level, not only on full validation.
    if (events == null || events.length == 0) {
      throw new ValidationException(
        newValue, APIBundle.get("TRIGGER_NO_EVENTS_ERROR")
      );
    }
    if (context.getLevel() == ValidationLevel.FULL) {
      List availableEvents = Trigger.getEvents(
        newValue.getBaseType(), newValue.getTiming()
      );
      // When the base type and timing offer no events, the events are not checked one by one; the
      // timing validator already reports that case.
      if (availableEvents.size() > 0) {
        for (int i = 0; i < events.length; ++ i) {
          String event = events[i];
          // Validation stops at the first event that is not available, so only one such event is
          // reported.
          if (availableEvents.contains(event) == false) {
            throw new ValidationException(
              newValue,
              APIBundle.format(
                "TRIGGER_EVENT_INVALID", new Object[] { event }
              )
            );
          }
        }
      }
    }
  }

  /**
   * Validates that the old and new aliases are different.
   * @param oldValue
   *   the previous value of the property
   * @param newValue
   *   the new value of the property
   * @throws ValidationException
   *   The old and new aliases are equal.
   **/

  @PropertyValidator(
    value={"referencingNewAs", "referencingOldAs"}, path=false,
    level=ValidationLevel.FULL
  )
  public void validateReferencingAs(
    final Trigger oldValue, final Trigger newValue
  )
              throws ValidationException {
    if (newValue == null || ! isSyntaxOK(newValue)) {
      return;
    }
    String referencingNewAs = newValue.getReferencingNewAs();
    // An unset alias stands for the default NEW or OLD, so setting only the old alias to NEW still
    // collides with the default new alias.
    if (referencingNewAs == null) {
      referencingNewAs = "NEW";
    }
    String referencingOldAs = newValue.getReferencingOldAs();
    if (referencingOldAs == null) {
      referencingOldAs = "OLD";
    }
    if (referencingOldAs.equals(referencingNewAs)) {
      throw new ValidationException(
        newValue,
        APIBundle.format(
          "TRIGGER_DUPLICATE_REFERENCING",
          new Object[] {referencingNewAs}
        )
      );
    }
  }

  /**
   * Validates the source code.
   * It is tested,
   * whether the columns handled by a sequence
   * col_seq_expander clause
   * matches the declared columns.
   * @param oldValue
   *   the previous value of the property
   * @param newValue
   *   the new value of the property
   * @throws ValidationException
   *   The source is not valid, or the column sequence
   *   handling does not match the columns.
   **/

  @Override
  @PropertyValidator(value="source", level=ValidationLevel.FULL)
  public void validateSource(
    final Trigger oldValue, final Trigger newValue
  ) throws ValidationException {
    // The general source checks run first and throw on their own; the column sequence checks below
    // only run when they pass.
    super.validateSource(oldValue, newValue);
    ValidationException exception = null;
    if (newValue.getBaseType() == Trigger.BaseType.TABLE
        && newValue.getBaseObjectID() != null) {
      Table baseTable = null;
      try {
        // A base object that cannot be resolved is logged and skips the column sequence checks
        // instead of failing validation.
        baseTable = (Table)newValue.getBaseObjectID().resolveID();
      } catch (DBException e) {
        logException(e, Level.WARNING);
      }
      if (baseTable != null) {
        final List columnsWithGeneratedSequences = new ArrayList();
        final List columnsHandledBySequences = new ArrayList();
        final DBObjectID triggerID = newValue.getID();
        Column[] columns = baseTable.getColumns();
        for (int i = 0; i < columns.length; i++) {
          Column column = columns[i];
          // Only columns whose generated sequence trigger is this trigger are expected to be
          // filled by it.
          if (sameID(triggerID,
              (DBObjectID) column.getProperty("AUTO_GENERATED_SEQUENCE_TRIGGER"))) {
            columnsWithGeneratedSequences.add(column);
          }
        }
        List columnInfos = ColumnSequenceProcessor.getColumnInfos(
            newValue.getSource(), getProvider());
        // The checks apply when the source fills any column from a sequence or when any column
        // expects this trigger to fill it.
        if (columnInfos.size() > 0 || columnsWithGeneratedSequences.size() > 0) {
          // Filling a column from a sequence needs a row-level trigger; these messages flag the
          // start of the source, at position 0.
          if (newValue.isStatementLevel()) {
            exception = addColSeqException(exception, newValue, 0, 0,
            APIBundle.get("COLSEQ_TRIGGER_VALIDATION_ROW_LEVEL"));
          }
          String[] events = newValue.getEvents();
          boolean hasInsert = false;
          for (int i = 0; i < events.length; i++) {
            String event = events[i];
            if ("INSERT".equals(event)) {
              hasInsert = true;
              break;
            }
          }
          if (! hasInsert) {
            exception = addColSeqException(exception, newValue, 0, 0,
            APIBundle.get("COLSEQ_TRIGGER_VALIDATION_INSERT"));
          }
          // Each column expecting this trigger must be set in the source; matched columns are kept
          // for the sequence and null check comparisons below.
          for (Iterator iter = columnsWithGeneratedSequences.iterator(); iter
              .hasNext();) {
            Column column = (Column)iter.next();
            ColumnInfo columnInfo = null;
            for (Iterator infoiter = columnInfos.iterator(); infoiter.hasNext();) {
              ColumnInfo info = (ColumnInfo)infoiter.next();
              if (column.getName().equals(info.getColumnName())) {
                columnInfo = info;
                break;
              }
            }
            if (columnInfo == null) {
              exception = addColSeqException(exception, newValue, 0, 0,
                APIBundle.format(
                  "COLSEQ_TRIGGER_VALIDATION_COLUMN_NOT_SET",
                  new Object[] { column.getName() }
                )
              );
            }
            else {
              columnsHandledBySequences.add(column);
            }
          }
          // The reverse check: a column set from a sequence in the source must be one that expects
          // this trigger, and the error flags that column in the source.
          for (Iterator iter = columnInfos.iterator(); iter.hasNext();) {
            ColumnInfo info = (ColumnInfo)iter.next();
            final Column columnWithGeneratedSequence;
            Column tempColumnWithGeneratedSequence = null;
            for (Iterator colIter = columnsWithGeneratedSequences.iterator(); colIter
                .hasNext();) {
              Column colTemp = (Column)colIter.next();
              if (colTemp.getName().equals(info.getColumnName())) {
                tempColumnWithGeneratedSequence = colTemp;
                break;
              }
            }
            columnWithGeneratedSequence = tempColumnWithGeneratedSequence;
            if (columnWithGeneratedSequence == null) {
              exception = addColSeqException(
                exception, newValue, info.getColumnStart(), info.getColumnEnd(),
                APIBundle.format(
                  "COLSEQ_TRIGGER_VALIDATION_COLUMN_SET",
                  new Object[] { info.getColumnName() }
                )
              );
            }
          }
          // Each column here was matched to a column info above, so the lookup below always finds
          // one and the column info is never null.
          for (Iterator iter = columnsHandledBySequences.iterator(); iter
              .hasNext();) {
            Column column = (Column)iter.next();
            DBObjectID sequenceObjectID = (DBObjectID)column
                .getProperty("AUTO_GENERATED_SEQUENCE");
            boolean useNullCheck = Boolean.TRUE.equals(column
                .getProperty("ColumnSequenceExpander.TriggerNullCheck"));
            ColumnInfo columnInfoTemp = null;
            for (Iterator colIter = columnInfos.iterator(); colIter.hasNext();) {
              ColumnInfo info = (ColumnInfo)colIter.next();
              if (column.getName().equals(info.getColumnName())) {
                columnInfoTemp = info;
                break;
              }
            }
            final ColumnInfo columnInfo = columnInfoTemp;
            // The null check in the source must agree with the column's TriggerNullCheck flag; a
            // missing flag counts as false.
            if (useNullCheck != columnInfo.isCheckForNull()) {
              exception = addColSeqException(
                exception, newValue, columnInfo.getNullCheckStart(),
                columnInfo.getNullCheckEnd(),
                APIBundle.format(
                  "COLSEQ_TRIGGER_VALIDATION_NULL_CHECK_MISMATCH",
                  new Object[] { column.getName() }
                )
              );
            }
            // The sequence named in the source must equal the name of the column's generated
            // sequence.
            if (! columnInfo.getSequenceName().equals(
              DBUtil.getDBObjectName(sequenceObjectID)
            )) {
              exception = addColSeqException(
                exception, newValue, columnInfo.getSequenceStart(),
                columnInfo.getSequenceEnd(),
                APIBundle.format(
                  "COLSEQ_TRIGGER_VALIDATION_SEQUENCE_MISMATCH",
                  new Object[] { column.getName() }
                )
              );
            }
          }
        }
      }
    }
    if (exception != null) {
      throw exception;
    }
  }

  /**
   * Adds an exception to a previous exception,
   * or creates a new one for the column sequence expander.
   * @param exception
   *   the previous exception, if any, or <code>null</code>
   * @param trigger
   *   the trigger to be validated
   * @param startPos
   *   the start position of the error flag
   * @param endPos
   *   the end position of the error flag
   * @param message
   *   the message to be reported in the exception
   * @return the resulting exception joining the previous and
   *         the new exception, if both are not
   *         <code>null</code>, or the new exception if
   *         the previous exception was <code>null</code>
   **/

  private ValidationException addColSeqException(
    ValidationException exception,
    final Trigger trigger,
    final int startPos, final int endPos,
    final String message
  ) {
    // The exception is marked as a column sequence error, so the start and end positions flag that
    // part of the source.
    return addException(
      exception, trigger,
      SourceValidationException.ErrorType.COLSEQ,
      startPos, endPos, message
    );
  }
  
  @Override
  public CascadeAction cascadeDelete(
    DBObject droppedObject, final Trigger trigger
  ) 
    throws DBException {
    DBObjectID referenceID = droppedObject.getID();
    final CascadeAction action;
    if (droppedObject instanceof Column) {
      boolean foundColumn = false;
      final DBObjectID[] columnIDs = trigger.getColumnIDs();
      for (int i = 0; i < columnIDs.length; ++ i) {
        DBObjectID columnID = columnIDs[i];
        // Columns are compared with the second argument set to true, unlike the plain equals used
        // for the base object below.
        if (columnID.equals(droppedObject.getID(), true)) {
          foundColumn = true;
          break;
        }
      }
      action =
        foundColumn
        ? cascadeDelete(
            referenceID, trigger, trigger
          )
        : super.cascadeDelete(droppedObject, trigger);
    }
    else if (
      ModelUtil.areEqual(
        referenceID, trigger.getBaseObjectID()
      )
    ) {
      // Dropping the base object deletes the trigger with it.
      action = CascadeAction.DELETE;
    }

    else {
      action =
        super.cascadeDelete(droppedObject, trigger);
    }
    return action;
  }
  
  @Override
  public NamespaceType getNamespaceType() {
    return NamespaceType.TYPE;
  }
  
  @Override
  public Collection<String> listAlwaysValidProperties() {
    // The inherited collection is copied before adding, so the set returned by the superclass is
    // left unchanged.
    Collection<String> properties =
      new HashSet<String>(super.listAlwaysValidProperties());
    properties.add("enabled");
    properties.add("statementLevel");
    properties.add("referencingOldAs");
    properties.add("referencingNewAs");
    properties.add("whenClause");
    return properties;
  }
  
}
