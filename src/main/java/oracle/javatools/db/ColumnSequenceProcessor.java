package oracle.javatools.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.plsql.PlSqlSearch;
import oracle.javatools.db.plsql.PlSqlToken;
import oracle.javatools.db.plsql.PlSqlTokenizer;
import oracle.javatools.db.plsql.PlSqlUtil;
import oracle.javatools.db.plsql.parser.PlSqlParser;
import oracle.javatools.db.property.Metadata;
import oracle.javatools.db.property.Nullable;
import oracle.javatools.db.property.PropertyDefinition;
import oracle.javatools.db.refactoring.DBObjectTransaction;
import oracle.javatools.db.refactoring.UpdateProcessor;
import oracle.javatools.util.Holder;
import oracle.javatools.util.ModelUtil;

/**
 * A processor that detects updates to Tables where sequence options have been
 * specified, and generates the matching trigger code.
 */
public class ColumnSequenceProcessor extends UpdateProcessor {

	// useful constants

	private static final String COLSEQ_SEARCH = "<<COLUMN_SEQUENCES>> BEGIN {^END COLUMN_SEQUENCES}... END COLUMN_SEQUENCES;";
	/**
	 * Named matches "if", "seq" and "col" are read back by getColumnInfos; the three code tokens
	 * before "col" are the colon, the alias and the dot.
	 */
	private static final String COLSEQ_STATEMENT_SEARCH = "<if [IF {^{THEN}}... THEN]> "
			+ "SELECT <seq ?.> INTO : ? .<col ?> FROM [SYS.]DUAL";
	private static final String EMPTY_CODE_SEARCH = "BEGIN <null NULL;> END;";

	private static final String COLSEQ_HEADER = "  <<COLUMN_SEQUENCES>>\n"
			+ "  BEGIN\n";
	private static final String COLSEQ_FOOTER = "  END COLUMN_SEQUENCES;\n";
	/**
	 * The NULL; statement keeps the block valid PL/SQL when no column uses the trigger.
	 */
	private static final String EMPTY_COLSEQ_BLOCK =
	 COLSEQ_HEADER
			+ "    NULL;\n"
			+ COLSEQ_FOOTER;
	/**
	 * The two trailing spaces make the following SELECT_INTO line indent deeper than the IF.
	 */
	private static final String IF_INSERTING = "    IF INSERTING THEN\n  ";
	private static final String IF_INSERTING_AND_NULL = "    IF INSERTING AND :<NEW>.<COLUMN> IS NULL THEN\n  ";
	private static final String END_IF = "    END IF;\n";
	private static final String SELECT_INTO = "    SELECT <SEQUENCE>.NEXTVAL INTO :<NEW>.<COLUMN> FROM SYS.DUAL;\n";

	private static final String NEW_TOKEN = "<NEW>";
	private static final String COLUMN_TOKEN = "<COLUMN>";
	private static final String SEQUENCE_TOKEN = "<SEQUENCE>";

	// after trailing object name component

	private static final String TRIGGER_SUFFIX = "_TRG";
	private static final String SEQUENCE_SUFFIX = "_SEQ";

	private static final String END = "END";
	private static final String NEW = "NEW";
	private static final String NEXTVAL = "NEXTVAL";

	private static final Set<String> s_props = new HashSet<String>();

	/**
	   * Public Constructor.
	   */
	public ColumnSequenceProcessor() {
		// ensure meta-data is initialised
		getColumnSequenceProps();
	}

	/**
	 * Process a Table update.
	 * 
	 * @param transaction
	 *          the DBObjectTransaction for this refactoring
	 * @param item
	 *          the Difference delta for this Table
	 */
	public void processUpdate(DBObjectTransaction transaction, Difference item) {
		// The updated side of the delta is used, so a dropped table (null updated object) is not
		// processed here.
		SystemObject updatedObject = transaction.getDiffUpdatedObject(item);
		if (updatedObject instanceof Table) {
			Table table = (Table) updatedObject;
			// External tables get no triggers, so any sequence settings on their columns are
			// stripped instead of generating code.
			if (ModelUtil.areEqual(Table.TableType.EXTERNAL, table
					.getProperty("TableType"))) {
				// remove column sequence meta-data (column properties)
				// from the columns of an external table
				for (Column column : table.getColumns()) {
					// remove column sequence meta-data if present
					if (hasColumnSequenceProps(column)) {
						clearColumnSequenceProps(column);
					}
				}
			} else {
				// if the Schema for this Table is changing, we don't process
				Schema updSchema = table.getSchema();
				// The copy for update stands for the schema as it was before this transaction, so
				// comparing names detects a schema move; when either side is null the table is
				// still processed.
				Schema origSchema = (Schema) transaction.getCopyForUpdate(updSchema);
				if (updSchema == null || origSchema == null
						|| updSchema.getName().equals(origSchema.getName())) {

					// find all column deltas, and find all column sequence props
					// in deltas, and the trigger properties
					List<Difference> elimCols = new ArrayList<Difference>();
					List<Difference> addCols = new ArrayList<Difference>();
					List<Difference> propDiffs = new ArrayList<Difference>();
					// The three lists are filled by getColumnSequenceDiffs: columns dropped,
					// columns added, and property-level deltas of altered columns.
					getColumnSequenceDiffs(item, elimCols, addCols, propDiffs);

					// first, clear out all triggers associated with removed columns
					Set<DBObjectID> triggers = new HashSet<DBObjectID>();
					// A dropped column's trigger is only known from the original object, because
					// the updated column is null.
					for (Difference delta : elimCols) {
						Column removedColumn = (Column) delta.getOriginalObject();
						DBObjectID triggerId = (DBObjectID) removedColumn
								.getProperty(AUTO_GENERATED_SEQUENCE_TRIGGER);
						if (triggerId != null) {
							triggers.add(triggerId);
						}
					}
					// When the trigger property itself changes, the old trigger loses its column
					// sequence code; the new one is picked up again further down.
					for (Difference delta : propDiffs) {
						// where the trigger property has changed, the code of
						// the original trigger is cleared too
						if (AUTO_GENERATED_SEQUENCE_TRIGGER.equals(delta
								.getPropertyName()) && delta.getOriginalObject() != null) {
							DBObjectID triggerID = (DBObjectID) delta.getOriginalObject();
							if (triggerID != null) {
								triggers.add(triggerID);
							}
						}
					}
					// if any triggers are to be completely dropped,
					// we just zero out their code
					for (DBObjectID triggerId : triggers) {
						// Clearing rewrites the block to a NULL-only block rather than dropping
						// the trigger, so other code in the trigger survives.
						setEmptyColSeqCode(triggerId, transaction);
					}
					// The set is reused for the triggers to regenerate, so a trigger cleared above
					// and still in use is rebuilt from all its current columns.
					Set<DBObjectID> inUse = new HashSet<DBObjectID>();
					for (Column column : table.getColumns()) {
						inUse.add((DBObjectID) column.getProperty(AUTO_GENERATED_SEQUENCE_TRIGGER));
					}
					triggers.retainAll(inUse);

					// look for triggers to be generated; for a new table
					// this is every trigger referenced by its columns
					if (item.getOriginalObject() == null) {
						for (Column column : table.getColumns()) {
							DBObjectID triggerID = (DBObjectID) column
									.getProperty(AUTO_GENERATED_SEQUENCE_TRIGGER);
							if (triggerID != null) {
								triggers.add(triggerID);
							}
						}
					}

					// and add added columns
					for (Difference delta : addCols) {
						Column addedColumn = (Column) delta.getUpdatedObject();
						DBObjectID triggerId = (DBObjectID) addedColumn
								.getProperty(AUTO_GENERATED_SEQUENCE_TRIGGER);
						if (triggerId != null) {
							triggers.add(triggerId);
						}
					}
					// and also capture those columns with specific changes to
					// column sequence reference properties
					for (Difference delta : propDiffs) {
						// A null updated object means the property was removed, so there is no
						// trigger to regenerate for that delta.
						if (delta.getUpdatedObject() != null) {
							// to get to the column, we must navigate 2 levels up,
							// as the properties reside in the properties delta node,
							// which is a child of the column ...
							Column alteredColumn = (Column) delta.getParent()
									.getParent().getUpdatedObject();
							DBObjectID triggerId = (DBObjectID) alteredColumn
									.getProperty(AUTO_GENERATED_SEQUENCE_TRIGGER);
							if (triggerId != null) {
								triggers.add(triggerId);
							}
						}
					}
					// for each trigger, append it's new code to the trigger
					// and replace any code that may previously have been put
					// there
					Holder bRefUpdate = new Holder();
					// Set to TRUE by generateColSeqCode when it rewrites column properties, which
					// makes the table itself part of the update.
					bRefUpdate.value = Boolean.FALSE;
					for (DBObjectID triggerId : triggers) {
						generateColSeqCode(table, triggerId, transaction, bRefUpdate);
					}
					if ((Boolean) bRefUpdate.value) {
						// The updated object is included only once, even when several triggers
						// changed column properties.
						transaction.includeUpdate(updatedObject);
					}
				}
			}
		}
	}

	/**
	 * Set/replace the column sequence code block for a trigger.
	 * 
	 * @param ownerTrigger
	 *          the trigger object whose source is to be updated with new code
	 * @param colSeqBlock
	 *          the column sequence code block (including leading and trailing
	 *          whitespace)
	 * 
	 * @param transaction
	 *          the transaction for generating updates
	 */
	private void setColSeqBlock(oracle.javatools.db.plsql.Trigger ownerTrigger,
			String colSeqBlock,
	     DBObjectTransaction transaction) throws CancelledException {
		// obtain safe copy for modification
		oracle.javatools.db.plsql.Trigger triggerCopy = (oracle.javatools.db.plsql.Trigger) transaction
				.getCopyForUpdate(ownerTrigger);
		if (triggerCopy != null) {

			int blockStart = -1;
			int blockEnd = -1;

			DBObjectProvider provider = transaction.getProvider();

			// if trigger source is not yet generated, do it now, so we can
			// then append column sequence generation code to it ...
			if (triggerCopy.getSource() == null) {
				triggerCopy
						.setSource(PlSqlUtil.getDefaultSource(provider, triggerCopy));
			}

			// obtain the new parser for modification
			PlSqlParser parser = PlSqlUtil.findOrCreateParser(triggerCopy,
					provider);

			if (parser != null) {
				// search for column sequence block, or empty block code per
				// template
				PlSqlSearch blockSearch = new PlSqlSearch(COLSEQ_SEARCH);
				PlSqlSearch emptySearch = new PlSqlSearch(EMPTY_CODE_SEARCH);
				// The tagged block is tried first, so an existing COLUMN_SEQUENCES block is
				// replaced rather than a second one being added.
				if (blockSearch.isWithin(parser.getTokenAtOffset(0))) {
					// found - locate extent of entire block (including leading
					// and trailing whitespace)
					blockStart = blockSearch.getStartToken().getStart();
					// End offsets are inclusive, so one is added to get the exclusive bound that
					// substring needs.
					blockEnd = blockSearch.getEndToken().getEnd() + 1;
				} else if (emptySearch.isWithin(parser.getTokenAtOffset(0))) {
					// a blank block "template" is found, simply wipe out the
					// "NULL;" code, leaving the block to be populated later
					blockStart = emptySearch.getNamedMatchStartToken("null")
							.getStart();
					// Only the NULL; statement is replaced, keeping the surrounding BEGIN and END
					// of the default body.
					blockEnd = emptySearch.getNamedMatchEndToken("null").getEnd() + 1;
				} else {
					// otherwise locate the last END.
					// first, get first code token which is on or before the source
					// length
					PlSqlToken t = parser.getTokenAtOffset(triggerCopy.getSource()
							.length() - 1);
					// The offset at the very end of the source may land on whitespace or a
					// comment, so it steps back to real code first.
					if (!t.isCode()) {
						t = t.getPrevCodeToken();
					}
					// now get previous END if possible
					while ((!t.matches(END)) && t.getStart() >= 10) {
						t = t.getPrevCodeToken();
					}
					// if ok, use END as block start and end point for generating col
					// seq code
					if (t.matches(END)) {
						// Start equal to end marks an insertion just before the final END, leaving
						// that END in place after the new block.
						blockStart = t.getStart();
						blockEnd = blockStart;
					}
				}

				// having located the block to populate, replace it if possible;
				// if start and end are equal, then we just insert the new code
				if (blockStart > -1 && blockEnd >= blockStart) {
					StringBuilder sb = new StringBuilder();
					sb.append(triggerCopy.getSource().substring(0, blockStart));
					// An insertion keeps the block's own leading indent and trailing newline; a
					// replacement trims them because the old block's surrounding whitespace stays
					// in the source.
					if (blockEnd == blockStart) {
						// inserting
						sb.append(colSeqBlock);
					} else {
						// replacing
						sb.append(colSeqBlock.trim());
					}
					sb.append(triggerCopy.getSource().substring(blockEnd));
					triggerCopy.setSource(sb.toString());
				}
				// mark trigger as modified
				transaction.includeUpdate(triggerCopy);
			}
		}
	}

	/**
	 * Helper, to set a trigger's code to be empty.
	 * 
	 * @param triggerID
	 *          the trigger ID whose code is to be cleared
	 * @param transaction
	 *          the transaction for updates
	 */
	private void setEmptyColSeqCode(DBObjectID triggerID,
			DBObjectTransaction transaction) {
		try {
			// obtain object for ID
			DBObject triggerObject = triggerID.resolveID();

			// add to transaction for update
			setColSeqBlock((oracle.javatools.db.plsql.Trigger) triggerObject,
					EMPTY_COLSEQ_BLOCK, transaction);
		} catch (DBException x) {
			// A trigger ID that cannot be resolved is logged and skipped, so the rest of the
			// update still runs.
			DBLog.getLogger(this).warning(x.getMessage());
		}

	}

	/**
	 * Helper, to generate column sequence code inside a trigger item.
	 * 
	 * @param table
	 *          the owner table
	 * @param ddlTriggerID
	 *          the trigger ID whose code is to be populated
	 * @param transaction
	 *          the transaction for updates
	 * @param bRefUpdate
	 *          a holder that is set to Boolean.TRUE if column properties of the
	 *          table were changed, so the table must be included in the
	 *          transaction too
	 */
	private void generateColSeqCode(Table table, DBObjectID ddlTriggerID,
	     DBObjectTransaction transaction, Holder<Boolean> bRefUpdate) {
		try {

			DBObjectProvider provider = transaction.getProvider();

			// obtain object for trigger ID, or create a new instance if needed
			oracle.javatools.db.plsql.Trigger triggerObject = (oracle.javatools.db.plsql.Trigger) ddlTriggerID
					.resolveID();
			// An unresolved ID with a name means the trigger must be created; the name is made
			// unique within the table's schema first.
			if (triggerObject == null && ddlTriggerID instanceof BaseObjectID) {
				String triggerName = getNameToUse(provider,
						"TRIGGER", ((BaseObjectID) ddlTriggerID)
								.getName(), table);
				triggerObject = provider
						.getObjectFactory().newObject(oracle.javatools.db.plsql.Trigger.class,
								table.getSchema(), triggerName);
				initialiseTrigger(triggerObject,
						provider, table, triggerName);
				transaction.includeUpdate(null, triggerObject);
			}

			// now we add the code
			String schemaName = triggerObject.getSchema().getName();
			String newAlias = triggerObject
					.getReferencingNewAs();
			// Without a REFERENCING NEW AS clause the default correlation name NEW is used in the
			// generated code.
			if (newAlias == null) {
				newAlias = NEW;
			}

			StringBuilder sb = new StringBuilder();

			// lead code prefix - a dummy block
			sb.append(COLSEQ_HEADER);

			// now for each column in the current table that uses this trigger,
			// add in its code to the trigger
			for (Column column : table.getColumns()) {
				DBObjectID trigId = (DBObjectID) column
						.getProperty(AUTO_GENERATED_SEQUENCE_TRIGGER);
				// include column in current trigger code?
				if (ddlTriggerID.equals(trigId)) {
					// a reference ID is replaced by the trigger's own ID, which
					// means the table has to be updated too
					if (ddlTriggerID instanceof ReferenceID) {
						// The reference is swapped for the real trigger's ID so later passes
						// resolve it directly instead of creating another trigger.
						column.setProperty(AUTO_GENERATED_SEQUENCE_TRIGGER,
								triggerObject.getID());
						bRefUpdate.value = Boolean.TRUE;
					}

					// add column code - open with conditional "if statement"
					String columnName = provider.getExternalName(column.getName());
					// obtain sequence name & schema name (both for qualified naming)
					String seqName = "";
					String seqSchemaName = "";
					// obtain sequence name
					DBObjectID sequenceID = (DBObjectID) column
							.getProperty(AUTO_GENERATED_SEQUENCE);
					// A reference ID means the sequence does not exist yet; a new sequence is
					// created with a temporary ID and the column is pointed at it.
					if (sequenceID instanceof ReferenceID) {
						seqName = getNameToUse(provider, "SEQUENCE",
								((ReferenceID) sequenceID).getName(), table);
						Schema curSchema = table.getSchema();
						seqSchemaName = curSchema.getName();
						// use the schema of the reference, unless the table
						// was created from a template
						if (table.getProperty("TemplateObject") == null) {
							String xSchemaName = ((ReferenceID) sequenceID).getSchemaName();
							if (xSchemaName != null) {
								seqSchemaName = xSchemaName;
								curSchema = provider.getSchema(xSchemaName);
							}
						}

						Sequence sequence = provider.getObjectFactory()
								.newObject(Sequence.class, curSchema, seqName);
						TemporaryObjectID tempSeqId = (TemporaryObjectID) TemporaryObjectID
								.createID(sequence);
						sequence.setID(tempSeqId);

						// record the sequence within work area
						column.setProperty(AUTO_GENERATED_SEQUENCE, tempSeqId);
						bRefUpdate.value = Boolean.TRUE;

						transaction.includeUpdate(null, sequence);
					} else if (sequenceID instanceof BaseObjectID) {
						seqName = DBUtil.getDBObjectName(sequenceID);
						String s = DBUtil.getSchemaName(sequenceID);
						if (s != null) {
							seqSchemaName = s;
						}
					} else {
						seqName = DBUtil.getDBObjectName(sequenceID);
					}

					seqName = provider.getExternalName(seqName);
					// The sequence is schema-qualified only when its schema differs from the
					// trigger's, e.g. HR.EMP_SEQ from a trigger in schema APP, but plain EMP_SEQ
					// inside HR.
					if (ModelUtil.hasLength(seqSchemaName)
							&& !seqSchemaName.equals(schemaName)) {
						seqName = provider.getExternalName(seqSchemaName) + "." + seqName;
					}

					// by default, we create code for an unconditional insert

					// however if user has requested else, we populate "if" statement
					// accordingly

					Object bCheckNull = column
							.getProperty(TRIGGER_NULL_CHECK);
					// Only Boolean.TRUE enables the null check; null or FALSE gives the
					// unconditional form.
					if (Boolean.TRUE.equals(bCheckNull)) {
						// create code that only fires on insert when new column is
						// null - NO coalesce
						sb.append(IF_INSERTING_AND_NULL.replace(NEW_TOKEN, newAlias)
								.replace(COLUMN_TOKEN, columnName));
					} else {
						// create code that fires on any insert, EVEN when new column
						// is NOT null - NO coalesce
						sb.append(IF_INSERTING);
					}
					// With alias NEW, column ID and sequence EMP_SEQ this yields "SELECT
					// EMP_SEQ.NEXTVAL INTO :NEW.ID FROM SYS.DUAL;".
					sb.append(SELECT_INTO.replace(SEQUENCE_TOKEN, seqName)
							.replace(NEW_TOKEN, newAlias).replace(COLUMN_TOKEN,
									columnName));

					// close off with END IF
					sb.append(END_IF);
				}
			}

			// add trailing block sufix and trigger to transaction
			sb.append(COLSEQ_FOOTER);
			setColSeqBlock(triggerObject,
					sb.toString(), transaction);

		} catch (DBException x) {
			// Any DBException drops the code generation for this trigger only, after logging.
			DBLog.getLogger(this).warning(x.getMessage());
		}
	}

	/**
	 * Searches a Difference hierarchy to find deltas for columns that refer to
	 * column sequences. The method actually checks for added/removed columns, and
	 * then checks for differences in various column properties related to column
	 * sequences.
	 * 
	 * @param item
	 *          the Difference hierarchy to search within
	 * @param elimCols
	 *          a list to populate with Difference instances that relate to column
	 *          sequence columns that are being removed
	 * @param addCols
	 *          a list to populate with Difference instances that relate to column
	 *          sequence columns that are being added
	 * @param propDiffs
	 *          a list to populate with Difference instances (actually the property
	 *          node instance) that relate to column sequences properties being
	 *          altered, such as the sequence trigger
	 */
	private void getColumnSequenceDiffs(Difference item,
			List<Difference> elimCols, List<Difference> addCols,
	     List<Difference> propDiffs) {
		// look for column deltas
		Difference colDiff = item.getChildDifference("columns", true);
		if (colDiff != null) {
			// for each column do
			for (Difference columnItem : (Collection<Difference>) (Collection) colDiff.getChildren()) {
				// if column is different, look for differences in
				// column_sequences or add/remove columns
				if (!columnItem.isSame()) {
					// A column with only an original object was dropped, one with only an updated
					// object was added, and one with both was altered.
					if (columnItem.getOriginalObject() != null
							&& columnItem.getUpdatedObject() == null) {
						// column has been dropped, hopefully we have column seq info
						// in
						// the original column
						if (hasColumnSequenceProps((Column) columnItem
								.getOriginalObject())) {
							elimCols.add(columnItem);
						}
					} else if (columnItem.getOriginalObject() == null
							&& columnItem.getUpdatedObject() != null) {
						// column has been added, hopefully we have column seq info in
						// the new column
						if (hasColumnSequenceProps((Column) columnItem
								.getUpdatedObject())) {
							addCols.add(columnItem);
						}
					} else {
						// column has been updated - extract a propdiffs item
						// for each column property version too ...
						Difference propsItem = columnItem.getChildDifference(
								"properties", true);
						if (propsItem != null) {
							// Only properties from the column sequence set are collected; other
							// property changes do not cause trigger regeneration.
							for (String propName : getColumnSequenceProps()) {
								Difference delta = propsItem.getChildDifference(propName,
										true);
								if (delta != null) {
									propDiffs.add(delta);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Helper, to generate a unique name, where a name derived from a template
	 * table's name is replaced by one derived from the given table's name.
	 * 
	 * @param provider
	 *          the DBObjectProvider to use for name selection
	 * @param objectType
	 *          the type of object for the new name to generate
	 * @param orginalName
	 *          the original name to potentially append a suffix to, to guarantee
	 *          a safe name
	 * @param table
	 *          the table whose schema is used for naming/scoping uniqueness
	 * @return a string guaranteed to be unique within the context of object type
	 *         and object parent scope
	 */
	private String getNameToUse(DBObjectProvider provider, String objectType,
			String orginalName, Table table) {
		DBObjectID srcTableId = (DBObjectID) table
				.getProperty("TemplateObject");
		if (srcTableId != null) {
			// if our original name matches same suffix for the source
			// table, but for our table, then append another suffix
			String srcTableName = DBUtil.getDBObjectName(srcTableId);
			String suffix;
			if ("TRIGGER".equals(objectType)) {
				suffix = srcTableName + TRIGGER_SUFFIX;
			} else {
				suffix = srcTableName + SEQUENCE_SUFFIX;
			}
			// Example: for template EMP, the name EMP_TRG becomes DEPT_TRG on table DEPT, then is
			// made unique; other names are kept and only made unique.
			if (suffix.equals(orginalName)) {
				// replace suffix with one that matches our table name
				String tableName = table.getName();
				if ("TRIGGER".equals(objectType)) {
					orginalName = tableName + TRIGGER_SUFFIX;
				} else {
					orginalName = tableName + SEQUENCE_SUFFIX;
				}
			}
		}

		return provider.getUniqueName(objectType,
				table.getSchema(), orginalName);
	}

	/**
	 * Indicates the processor can only process primary updates.
	 * 
	 * @return <code>true</code>
	 */
	@Override
	public boolean onlyProcessesPrimaryUpdates() {
		return true;
	}

	// SPI - TemplateExpander.Initialiser

	private static class TemplateInitialiser implements
	     TemplateExpander.Initialiser {
		/**
		 * Obtains the source Table's column sequence properties and sets the target
		 * table's columns to point to triggers and sequences with predictable
		 * names (~TABLENAME~_TRG, ~TABLENAME~_SEQ) based on the source table.
		 * 
		 * @param sourceObject
		 *          the original template object
		 * @param newObject
		 *          a new object owned by the target schema
		 */
		public void initialiseObject(DBObject sourceObject, DBObject newObject) {

			if ("TABLE".equals(sourceObject.getType())) {

				// for column sequences on template table, we now set the matching
				// column sequence
				// references on our new table.
				Table table = (Table) sourceObject;
				Table targetTable = (Table) newObject;
				String oldTableName = table.getName();
				for (Column column : table.getColumns()) {
					DBObjectID sourceTriggerId = (DBObjectID) column
							.getProperty(AUTO_GENERATED_SEQUENCE_TRIGGER);

					if (sourceTriggerId != null) {
						// only if we are supposed to allocate new trigger objects,
						// modify our item
						Column targetColumn = targetTable.getColumn(column
								.getName());
						String schemaName = table.getSchema().getName();
						// Names are built from the template table's name; getNameToUse later
						// rewrites them to the target table's name.
						String triggerName = oldTableName + TRIGGER_SUFFIX;
						String seqName = oldTableName + SEQUENCE_SUFFIX;

						// point at the trigger name
						targetColumn.setProperty(AUTO_GENERATED_SEQUENCE_TRIGGER,
								new ReferenceID("TRIGGER",
										schemaName, triggerName));
						// and point at the sequence name, unless the sequence is
						// shared with another column
						boolean bShareSequence = Boolean.TRUE.equals(column
								.getProperty(REUSE_SEQUENCE));
						// A column that shares another column's sequence keeps the copied sequence
						// property instead of getting a new reference.
						if (!bShareSequence) {
							targetColumn.setProperty(ColumnSequenceProcessor.AUTO_GENERATED_SEQUENCE,
									new ReferenceID("SEQUENCE",
											schemaName, seqName));
						}

					}
				}
			}
		}
	}

	/**
	 * Initialise a newly created Trigger to our default settings for column
	 * sequence usage.
	 * 
	 * @param trigger
	 *          the trigger for which we perform the default initialisation
	 * @param provider
	 *          the owning provider
	 * @param table
	 *          the Table that is using the new trigger
	 * @param triggerName
	 *          the name to ascribe to the new trigger
	 */
	public static void initialiseTrigger(
			oracle.javatools.db.plsql.Trigger trigger, DBObjectProvider provider,
			Table table, String triggerName) {
		trigger.setSchema(table.getSchema());
		trigger.setName(triggerName);
		trigger.setBaseType(oracle.javatools.db.plsql.Trigger.BaseType.TABLE);
		trigger.setBaseObjectID(table.getID());
		trigger.setTiming(oracle.javatools.db.plsql.Trigger.Timing.BEFORE);
		trigger.setEvents(new String[] { "INSERT" });
		// Row level is required because the generated code assigns to the :NEW column of each
		// inserted row.
		trigger.setStatementLevel(false);

		// no source yet, the code is generated later
		trigger.setSource(null);

		// the new trigger gets a temporary object id
		trigger.setID((TemporaryObjectID) TemporaryObjectID.createID(trigger));
	}

	/**
	 * Check whether the given Column contains any property that specifies a
	 * column sequence process.
	 * 
	 * @param column
	 *          the column for which we check it's column sequence
	 *          mapping&properties
	 * @return <code>true</code> if & only if any column sequence property is
	 *         set on the column.
	 */
	public static boolean hasColumnSequenceProps(Column column) {
		for (String propertyName : getColumnSequenceProps()) {
			if (column.getProperty(propertyName) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears the property values for any column sequence settings.
	 * 
	 * @param column
	 *          the column for which we check we wish to clear properties
	 */
	public static void clearColumnSequenceProps(Column column) {
		// remove column sequence meta-data (column properties) if any.
		Map<String, Object> props = column.getProperties();
		if (props != null) {
			for (String propertyName : getColumnSequenceProps()) {
				props.remove(propertyName);
			}
		}
	}

	/**
	 * Indicates if the given property belongs to the set of properties that relate
	 * to column sequence behaviour.
	 * 
	 * @param propertyName
	 *          the property name to check
	 * @return <code>true</code> if & only if the property name refers to a column
	 *         sequence property
	 */
	public static boolean isColumnSequenceProp(String propertyName) {
		return getColumnSequenceProps().contains(propertyName);
	}

	/**
	 * Internal helper, to obtain a set of the property names used for column
	 * sequences.
	 * 
	 * @return a collection of property names used by the column sequence
	 *         generation process
	 */
	private static Collection<String> getColumnSequenceProps() {
		// The set is empty only on the first call, so the template initialiser is registered once;
		// the lock keeps concurrent first calls from registering twice.
		synchronized (s_props) {
			// initialise if needed
			if (s_props.isEmpty()) {
				// register the initialiser with the template expansion
				// process, once together with the property names
				TemplateExpander.registerInitialiser(new TemplateInitialiser());

				// add the property names
				s_props.add(ColumnSequenceProcessor.AUTO_GENERATED_SEQUENCE_TRIGGER);
				s_props.add(ColumnSequenceProcessor.AUTO_GENERATED_SEQUENCE);
				s_props.add(ColumnSequenceProcessor.TRIGGER_NULL_CHECK);
				s_props.add(ColumnSequenceProcessor.REUSE_SEQUENCE);
			}
		}
		// The returned set is the shared instance, so callers iterate it but must not change it.
		return s_props;
	}

	/**
	 * Call this method to ensure that a (temporary) column has been assigned
	 * appropriate temporary ID references for column sequence properties.
	 * 
	 * @param column
	 *          the column whose properties are to be checked
	 */
	public static void refreshColumnSequenceProps(Column column) {
		// if column is a temporary one, then it may need id's updating
		DBObjectID objId = column.getID();
		// Only temporary columns copy the props, and only when their original column can still be
		// found; other columns are left unchanged.
		if (objId instanceof TemporaryObjectID) {
			// then if we can find the original column, simply set the
			// column sequence props on the new item to reference
			// temporary objects modelled by the old column
			Column original = (Column) TemporaryObjectID
					.findOriginalObject((TemporaryObjectID) objId);
			if (original != null) {
				for (String propName : getColumnSequenceProps()) {
					column.setProperty(propName, original.getProperty(propName));
				}
			}
		}
	}

	/**
	 * Return a list of objects that describe the column's associated with a
	 * sequence in the given code.
	 * 
	 * @param code
	 *          the trigger code to search
	 * @param pi
	 *          the provider used to obtain internal names
	 * @return a list of column_sequence_infos (which might be the empty list)
	 */
	public static List<ColumnInfo> getColumnInfos(String code,
			DBObjectProvider pi) {
		final List<ColumnInfo> infos = new ArrayList<ColumnInfo>();
		final PlSqlSearch tagged_block = new PlSqlSearch(COLSEQ_SEARCH);
		final PlSqlSearch tagged_statement = new PlSqlSearch(
				COLSEQ_STATEMENT_SEARCH);
		final PlSqlToken token = PlSqlTokenizer.tokenize(code, new String[0]);
		if (tagged_block.isWithin(token)) {
			PlSqlToken blockStart = tagged_block.getStartToken();
			final PlSqlToken blockEnd = tagged_block.getEndToken();
			// Each match advances the search start to the end of that statement, so every SELECT
			// in the block is visited once, in order.
			while (tagged_statement.isWithin(blockStart, blockEnd)) {
				final PlSqlToken columnStart = tagged_statement
						.getNamedMatchStartToken("col");
				// This is the colon token before the alias, so the column range spans from ":"
				// through the column name.
				final PlSqlToken tableChoiceStart = columnStart
						.getPrevCodeToken().getPrevCodeToken().getPrevCodeToken();
				final String name = pi.getInternalName(columnStart.getSource());
				final PlSqlToken ifStart = tagged_statement
						.getNamedMatchStartToken("if");
				final PlSqlToken ifEnd = tagged_statement.getNamedMatchEndToken("if");
				int null_check_start;
				int null_check_end;
				boolean check_for_null = false;
				if (ifStart != null) {
					final PlSqlSearch check_null = new PlSqlSearch(tableChoiceStart
							.getSource(true, columnStart) + " IS NULL");
					// The null check looks for the exact ":alias.column IS NULL" text inside the
					// IF condition; any other condition leaves the check flag false.
					if (check_null.isWithin(ifStart, ifEnd)) {
						check_for_null = true;
						null_check_start = check_null.getStartToken().getStart();
						null_check_end = check_null.getEndToken().getEnd();
					} else {
						// Without a recognised null check, the range covers just the IF token;
						// with no IF at all it covers the statement's first token.
						null_check_start = ifStart.getStart();
						null_check_end = ifStart.getEnd();
					}
				} else {
					final PlSqlToken statementStart = tagged_statement.getStartToken();
					null_check_start = statementStart.getStart();
					null_check_end = statementStart.getEnd();
				}
				final PlSqlToken seqStart = tagged_statement
						.getNamedMatchStartToken("seq");
				final PlSqlToken seqEnd = tagged_statement
						.getNamedMatchEndToken("seq");
				final String[] schemaSeq = tagged_statement.getNamedMatch("seq")
						.split("\\.");
				// Only seq.NEXTVAL or schema.seq.NEXTVAL are accepted, e.g. "HR.EMP_SEQ.NEXTVAL"
				// splits into three parts giving schema HR and sequence EMP_SEQ; other forms are
				// skipped.
				if (schemaSeq.length > 1 && schemaSeq.length < 4
						&& NEXTVAL.equalsIgnoreCase(schemaSeq[schemaSeq.length - 1])) {
					String schema = null;
					String sequence = pi.getInternalName(schemaSeq[0]);
					if (schemaSeq.length == 3) {
						schema = sequence;
						sequence = pi.getInternalName(schemaSeq[1]);
					}
					infos.add(new ColumnInfo(name, tableChoiceStart.getStart(),
							columnStart.getEnd(), schema, sequence, seqStart.getStart(),
							seqEnd.getEnd(), check_for_null, null_check_start, null_check_end));
				}
				blockStart = tagged_statement.getEndToken();
			}
		}
		return infos;
	}

	/**
	 * Formerly generated a unique name for a DBObject.
	 * 
	 * @param provider
	 *          the provider
	 * @param objectType
	 *          the object type
	 * @param schema
	 *          the schema
	 * @param proposeName
	 *          the proposed name to form part of the name generation
	 * @return always <code>null</code>
	 * @deprecated Use {@link DBObjectProvider#getUniqueName} instead
	 */
	@Deprecated
	public static String getUniqueName(DBObjectProvider provider,
			String objectType, Schema schema, String proposeName) {
		// Always returns null; callers must not rely on a name from this method.
		return null;
	}

	/**
	 * The class to hold column info in getColumnInfos.
	 */
	public static class ColumnInfo {

		private final String m_columnName;
		private final String m_sequenceSchemaName;
		private final String m_sequenceName;
		private final boolean m_nullCheck;
		private final int m_columnStart;
		private final int m_columnEnd;
		private final int m_sequenceStart;
		private final int m_sequenceEnd;
		private final int m_nullCheckStart;
		private final int m_nullCheckEnd;

		/**
		 * Create the object
		 */
		private ColumnInfo(String columnName, int columnStart, int columnEnd,
				String sequenceSchemaName, String sequenceName, int sequenceStart,
				int sequenceEnd, boolean nullCheck, int nullCheckStart, int nullCheckEnd) {
			m_columnName = columnName;
			m_sequenceSchemaName = sequenceSchemaName;
			m_sequenceName = sequenceName;
			m_nullCheck = nullCheck;
			m_columnStart = columnStart;
			m_columnEnd = columnEnd;
			m_sequenceStart = sequenceStart;
			m_sequenceEnd = sequenceEnd;
			m_nullCheckStart = nullCheckStart;
			m_nullCheckEnd = nullCheckEnd;
		}

		/**
		 * @return the column name
		 */
		public String getColumnName() {
			return m_columnName;
		}

		/**
		 * @return the sequenceSchemaName (can be null)
		 */
		public String getSequenceSchemaName() {
			return m_sequenceSchemaName;
		}

		/**
		 * @return the sequenceName
		 */
		public String getSequenceName() {
			return m_sequenceName;
		}

		/**
		 * @return the nullCheck
		 */
		public boolean isCheckForNull() {
			return m_nullCheck;
		}

		/**
		 * @return the columnStart
		 */
		public int getColumnStart() {
			return m_columnStart;
		}

		/**
		 * @return the columnEnd
		 */
		public int getColumnEnd() {
			return m_columnEnd;
		}

		/**
		 * @return the sequenceStart
		 */
		public int getSequenceStart() {
			return m_sequenceStart;
		}

		/**
		 * @return the sequenceEnd
		 */
		public int getSequenceEnd() {
			return m_sequenceEnd;
		}

		/**
		 * @return the nullCheckStart
		 */
		public int getNullCheckStart() {
			return m_nullCheckStart;
		}

		/**
		 * @return the nullCheckEnd
		 */
		public int getNullCheckEnd() {
			return m_nullCheckEnd;
		}
	}

	public static void registerProcessorProperties(
			Class<? extends DBObjectProvider> providerClass) {

		Metadata instance = Metadata.getInstance();

		PropertyDefinition reuseSequenceDef = new PropertyDefinition(REUSE_SEQUENCE,
				Boolean.class, (Class) providerClass, new Class[] { Column.class });
		// An unset property reads as FALSE, matching the Boolean.TRUE checks used when generating
		// code.
		reuseSequenceDef.setNullBehaviour(Nullable.NullBehaviour.NULL_MEANS_FALSE);
		instance.registerProperty(reuseSequenceDef);

		PropertyDefinition triggerNullCheckDef = new PropertyDefinition(TRIGGER_NULL_CHECK,
				Boolean.class, (Class) providerClass, new Class[] { Column.class });
		triggerNullCheckDef.setNullBehaviour(Nullable.NullBehaviour.NULL_MEANS_FALSE);
		instance.registerProperty(triggerNullCheckDef);

		// Registered as ID properties so sequence and trigger IDs on columns are handled as object
		// references.
		instance.registerIDProperty(AUTO_GENERATED_SEQUENCE, false,
				Sequence.class, null, providerClass, new Class[] { Column.class });

		instance.registerIDProperty(AUTO_GENERATED_SEQUENCE_TRIGGER, false,
				oracle.javatools.db.plsql.Trigger.class, null, providerClass, new Class[] { Column.class });
	}

	/**
	 * A column property marking it to use a sequence for value generation on
	 * INSERT. The value of this property is the ID of the sequence, which may
	 * be a {@link oracle.javatools.db.TemporaryObjectID} for a sequence that is
	 * still to be created.
	 * 
	 * @see ColumnSequenceProcessor#initialiseTrigger(oracle.javatools.db.plsql.Trigger,
	 *      DBObjectProvider, Table, String)
	 */
	public static final String AUTO_GENERATED_SEQUENCE = "AUTO_GENERATED_SEQUENCE";

	/**
	 * A column property that, when <code>TRUE</code>, makes the trigger assign
	 * the sequence value only if the new column value is <code>NULL</code>.
	 */
	public static final String TRIGGER_NULL_CHECK = "ColumnSequenceExpander.TriggerNullCheck";

	/**
	 * A column property for marking a column sequence as being shared with another
	 * column.
	 */
	public static final String REUSE_SEQUENCE = "ColumnSequenceExpander.ReuseSequence";

	/**
	 * A column property name for a new sequence name.
	 */
	@Deprecated
	public static final String NEW_SEQUENCE_NAME = "ColumnSequenceExpander.NewSequenceName";

	/**
	 * A column property name for a new trigger name.
	 */
	@Deprecated
	public static final String NEW_TRIGGER_NAME = "ColumnSequenceExpander.NewTriggerName";

	/**
	 * A column property holding the ID of the trigger that assigns the column's
	 * sequence values on insert.
	 */
	public static final String AUTO_GENERATED_SEQUENCE_TRIGGER = "AUTO_GENERATED_SEQUENCE_TRIGGER";

}
