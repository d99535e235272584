package oracle.javatools.db.ora.validators;

import java.util.Collection;
import java.util.logging.Level;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.NameInUseException;
import oracle.javatools.db.Table;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.ora.MaterializedView;
import oracle.javatools.db.refactoring.CascadeAction;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.Function;
import oracle.javatools.db.sql.JoinObject;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.sql.SelectObject;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;
import oracle.javatools.db.validators.ViewValidator;

public class MaterializedViewValidator extends
		OracleTableValidator<MaterializedView> {

	/**
	 * Creates an instance of the MaterializedViewValidator for the given type.
	 * @param provider The DBObjectProvider to use.
	 */
	public MaterializedViewValidator(DBObjectProvider provider) {
		super(provider);
	}

	/**
	 * Validate the view name.  If the PrebuiltType is set and not NONE, then
	 * the name is checked in the type namespace.
	 * @param newInstance The MaterializedView to validate.
	 * @throws NameInUseException
	 */
	@Override
	protected void validateNameInUse(MaterializedView newInstance)
			throws NameInUseException {
		MaterializedView.PrebuiltType prebuilt = newInstance.getOnPrebuilt();
		// A null prebuilt type is treated the same as NONE and uses the default namespace check. A
		// prebuilt view shares its name with the existing table, so it is checked in the TYPE
		// namespace.
		if (prebuilt != null && prebuilt != MaterializedView.PrebuiltType.NONE) {
			super.validateNameInUse(newInstance, DBObjectValidator.NamespaceType.TYPE);
		} else {
			super.validateNameInUse(newInstance);
		}
	}

	@DBObjectValidator.PropertyValidator(value="SQLQuery", level=ValidationLevel.FULL)
	public void validateQuery(MaterializedView oldInstance, MaterializedView newInstance) throws ValidationException {
		ViewValidator.validateQuery(newInstance, getProvider());
	}
	
	/**
	 * Validate the key type of this ViewBase.  If the key type is ROWID, then
	 * the query must satisfy these conditions:
	 * 
	 * <ul>
	 * <li> There must be exactly one table listed in the FROM clause.
	 * <li> That table must not be a JOIN.
	 * <li> All select expressions must not be DISTINCT or GROUPING functions.
	 * <li> There must not be a GROUP BY clause.
	 * <li> There must not be a hierarchical query or a set operator.
	 * </ul>
	 * 
	 * @param newInstance The MaterializedView to validate.
	 * @throws ValidationException
	 */
	@DBObjectValidator.PropertyValidator(value="keyType", level=ValidationLevel.FULL)
	public void validateKeyType(MaterializedView oldInstance, MaterializedView newInstance) throws ValidationException {
		if (MaterializedView.RefreshWith.ROWID.equals(newInstance.getKeyType())) {
			// If the 'from' clause is incomplete, then so is our validation.
			SQLQuery query = newInstance.getSQLQuery();
			// When the query or its FROM list is missing or empty, the ROWID rules are skipped and
			// nothing is thrown.
			if (null != query && query.getFromObjects().length > 0) {
				boolean validRewrite = true;
				// Must have exactly one table
				validRewrite = validRewrite
						&& (1 == query.getFromObjects().length);
				// That table must not be a JOIN
				validRewrite = validRewrite
						&& !(query.getFromObjects()[0].getExpression() instanceof JoinObject);
				// There must not be a GROUP BY clause
				validRewrite = validRewrite && (null == query.getGroupByObject());
				// There must not be a hierarchical query
				validRewrite = validRewrite
						&& (null == query.getHierarchicalQueryObject());
				// There must be no set operator
				validRewrite = validRewrite && (null == query.getSetOperator());
				// There must not be DISTINCT or GROUPING envolved
				if (validRewrite) {
					// Only top-level select expressions that are a Function are inspected.
					// DISTINCT or GROUPING nested inside other expressions is not seen.
					for (SelectObject selectObject : query.getSelectObjects()) {
						if (selectObject.getExpression() instanceof Function) {
							if (((Function)selectObject.getExpression()).isDistinct() 
									|| ((Function)selectObject.getExpression()).isGrouping()) {
								validRewrite = false;
								break;
							}
						}
					}
				}

				if (!validRewrite) {
					throw new ValidationException(newInstance,
							APIBundle.get("MVIEW_ERROR_INVALID_KEY_TYPE_ROWID"));
				}
			}
		}
	}

	/**
	 * If this MaterializedView is built on a prebuilt table, validate the 
	 * objects:
	 * <ul>
	 * <li> A Table (not view) must exist in the same schema with same name (different types of objects cannot share names).
	 * <li> Check that all columns exist.
	 * </ul>
	 * @param newInstance The MaterializedView to validate.
	 * @throws ValidationException 
	 */
	@DBObjectValidator.PropertyValidator(value="onPrebuilt", level=ValidationLevel.FULL)
	public void validateOnPrebuilt(MaterializedView oldInstance, MaterializedView newInstance) throws ValidationException {
		// This runs only when the view is first created (no old instance). Changing onPrebuilt on
		// an existing view is not checked here.
		if ( null != newInstance.getOnPrebuilt() && null == oldInstance ) {
			if (MaterializedView.PrebuiltType.NONE == newInstance.getOnPrebuilt() ) return;
			
			// A partitioned view cannot use a prebuilt table, and this is checked before any
			// provider lookup is made.
			if (Boolean.TRUE.equals(newInstance.getProperty("PARTITIONED TABLE")))
				throw new ValidationException(newInstance,
						APIBundle.get("MVIEW_ERROR_PARTITIONS_AND_PREBUILT"));
			
			// The lookup accepts both TABLE and MATERIALIZED VIEW types, and anything other than
			// exactly one match in the view's own schema is rejected. Zero matches and several
			// matches fail alike.
			DBObjectCriteria criteria = new DBObjectCriteria(Table.class, new String[]{"TABLE", "MATERIALIZED VIEW"});
			criteria.setSchema(DBUtil.getSchema(newInstance));
			criteria.setName(newInstance.getName());
			Collection<Table> objects = null; 
			try {
				objects = getProvider().listObjects(criteria);
			} catch ( DBException e ) {
				// A provider failure is only logged, so objects stays null and the check below
				// reports a missing prebuilt table rather than the database error.
				logException(e, Level.FINE);
			}
			if( objects == null || objects.size() != 1) {
				throw new ValidationException(newInstance, 
						APIBundle.get("MVIEW_ERROR_NO_PREBUILT_TABLE"));
			}
			Table object = objects.iterator().next();
			// Only the view's columns must exist on the prebuilt table, matched by name. Extra
			// table columns are allowed. The first missing name ends validation.
			for ( Column mViewColumn : newInstance.getColumns()) {
				if (null == object.getColumn(mViewColumn.getName())) {
					throw new ValidationException(newInstance, 
							APIBundle.format("MVIEW_ERROR_NO_MATCHING_COLUMN", mViewColumn.getName()));
				}
			}
		}
	}

	/**
	 * buildType, cache, interval, firstRefresh, lastRefreshDate, nextRefreshDate, 
	 * refreshMethod, refreshMode, queryRewrite, rollbackSegmentType, rollbackSegmentName, 
	 * staleness, defaultIndex, usingConstraints properties are added.
	 */
	@Override
	protected Collection<String> listAlwaysValidProperties() {
		// These properties are added to the parent's list, so the parent's entries stay valid as
		// well.
		Collection<String> list = super.listAlwaysValidProperties();
		list.add("buildType");
		list.add("cache");
		list.add("interval");
		list.add("firstRefresh");
		list.add("lastRefreshDate");
		list.add("nextRefreshDate");
		list.add("refreshMethod");
		list.add("refreshMode");
		list.add("queryRewrite");
		list.add("rollbackSegmentType");
		list.add("rollbackSegmentName");
		list.add("staleness");
		list.add("defaultIndex");
		list.add("usingConstraints");
		return list;
	}

	/**
	 * Returns DELETE when the object's schema is being deleted, otherwise
	 * defers to the view cascade rules.
	 */
	@Override
	public CascadeAction cascadeDelete(DBObject object, MaterializedView parent)
	{
		CascadeAction cascadeAction = CascadeAction.NONE;
		
		// When the whole schema is being deleted, the view is deleted too and the view cascade
		// rules are not consulted.
		if ( !checkSchemaDelete(object, parent) ) {			
			cascadeAction = ViewValidator.cascadeDelete(object, parent, getProvider());
		} else {
			cascadeAction = CascadeAction.DELETE;
		}			
		return cascadeAction;
	}

	/**
	 * Support cascade update for the declarative query string if it has been changed.
	 */
	@Override
	public CascadeAction cascadeUpdate(Difference difference,
			MaterializedView parent) throws DBException {
		CascadeAction action = super.cascadeUpdate(difference, parent);
		// Only an UPDATE result resets the declarative query string, so that it is rebuilt from
		// the changed objects. Other actions leave it as it is.
		if (action == CascadeAction.UPDATE) {
			ViewValidator.resetDeclarativeQueryString(parent);
		}
		return action;
	}

}
