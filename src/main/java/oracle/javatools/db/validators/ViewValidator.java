package oracle.javatools.db.validators;

import java.util.Collection;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.View;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.refactoring.CascadeAction;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.OrderByObject;
import oracle.javatools.db.sql.SQLParseException;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.sql.SQLQueryBuilder;
import oracle.javatools.db.sql.SQLQueryBuilderFactory;
import oracle.javatools.db.sql.SQLQueryException;
import oracle.javatools.db.sql.SQLQueryOwner;

/**
 * Generic validator for a <code>View</code>.
 **/

public class ViewValidator
extends RelationValidator<View> {

  /**
   * Constructs a view validator instance.
   * @param provider
   *   the provider the validated views belong to
   */
  public ViewValidator(final DBObjectProvider provider) {
    super(provider);
  }
  
  /**
   * Adds <code>forceOnCreate</code> to the properties
   * that are always valid.
   */
  @Override
  protected Collection<String> listAlwaysValidProperties() {
    // The superclass collection is changed in place, so it must be modifiable.
    Collection<String> properties = super.listAlwaysValidProperties();
    properties.add("forceOnCreate");
    return properties;
  }

  /**
   * Validates the view by building the <code>SQLQuery</code>
   * and checking for errors.
   * @param oldValue
   *   the previous value of the property
   * @param newValue
   *   the new value of the property
   * @throws ValidationException
   *   The view definition is not valid.
   **/

  @PropertyValidator(
    value={"SQLQuery", "queryString"}, path=true,
    level=ValidationLevel.FULL
  )
  public void validateView(
    final View oldValue, final View newValue
  )
              throws ValidationException {
    validateQuery(newValue, getProvider());
  }

  /**
   * Validates the restriction.
   * If a restriction is specified on a declarative view,
   * its query must not have an <code>ORDER BY</code> clause.
   * @param oldValue
   *   the previous value of the property
   * @param newValue
   *   the new value of the property
   * @throws ValidationException
   *   If an <code>ORDER BY</code> clause was
   *   specified with a restriction.
   **/

  @PropertyValidator(value="restriction", level=ValidationLevel.FULL)
  public void validateQueryRestriction(
    final View oldValue, final View newValue
  )
              throws ValidationException {
    final View.Restriction restriction = newValue.getRestriction();
    // The ORDER BY check only applies to declarative views, whose query is held as an SQLQuery.
    if (
      restriction != null
      && newValue.isDeclarative()
    ) {
      final OrderByObject[] orderBy =
        newValue.getSQLQuery().getOrderByObjects();
      if (orderBy != null && orderBy.length > 0) {
        throw new ValidationException(
          newValue, APIBundle.format(
            "VIEW_ORDER_BY_RESTRICTION", new Object[] {
              restriction
            }
          )
        );
      }
    }
  }

  @Override
  public CascadeAction cascadeDelete(
    DBObject droppedObject, View view
  ) {
    return
      checkSchemaDelete(droppedObject, view)
      ? CascadeAction.DELETE
      : cascadeDelete(droppedObject, view, getProvider());
  }
  
  /**
   * Checks whether a deleted object may lead to cascaded
   * actions in the query owner's context.
   * If the declarative query uses the deleted object,
   * the query is made non-declarative.
   * @param deletedDBObject
   *   the deleted object
   * @param dependent
   *   the affected query owner
   * @param provider
   *   the provider used to create the query builder
   * @return the cascade action recommended for the dependent
   *   affected
   */
  public static CascadeAction cascadeDelete(
    DBObject deletedDBObject, SQLQueryOwner dependent, DBObjectProvider provider
  ) {
    CascadeAction action = CascadeAction.NONE;
    final SQLQuery query = dependent.getSQLQuery();
    // Only a declarative query can still use the dropped object in its structure; a
    // non-declarative query is left as it is.
    if (query != null && query.isDeclarative()) {
      final Collection usageCollection =
        DBUtil.findUsagesIn(
          deletedDBObject, query
        );
      if (usageCollection != null && usageCollection.isEmpty() == false) {
        final SQLQueryBuilder queryBuilder =
          SQLQueryBuilderFactory.createBuilder(provider);
        // Without a query builder for the provider, nothing is changed and the action stays NONE.
        if (queryBuilder != null) {
          action = CascadeAction.UPDATE;
          DBObjectID originalID = DBUtil.getOriginalID(dependent);
          // For a copy of an existing object, the original is made non-declarative; otherwise the
          // dependent itself is.
          if (originalID == null) {
            queryBuilder.ensureQueryNonDeclarative(dependent);
          } else {
            try {
              SQLQueryOwner dependentOriginal =
                (SQLQueryOwner)originalID.resolveID();
              if (dependentOriginal != null) {
                queryBuilder.ensureQueryNonDeclarative(dependentOriginal);
              }
            } catch (DBException e) {
              DBLog.getLogger(ViewValidator.class)
                .warning(
                  "Couldn't resolve dependent view's ID: "
                  + e.getMessage()
                );
            }
          }
        }
      }
    }
    return action;
  }
  
  @Override
  public CascadeAction cascadeUpdate(Difference diff, View view)
      throws DBException {
    CascadeAction action = super.cascadeUpdate(diff, view);
    // After an update the declarative query string is out of date, so it is dropped for the query
    // to be rebuilt from its structure.
    if (action == CascadeAction.UPDATE) {
      resetDeclarativeQueryString(view);
    }
    return action;
  }
  
  /**
   * Drops the query's <code>queryString</code>, if it is
   * declarative.
   * @param queryOwner
   *   the query owner
   */
  
  public static void resetDeclarativeQueryString(SQLQueryOwner queryOwner) {
    SQLQuery query = queryOwner.getSQLQuery();
    if (query.isDeclarative()) {
      query.setQueryString(null);
    }
  }
  
  /**
   * Builds the SQL query from the query string, if the query
   * is not declarative, and resets the query string, if the
   * query is declarative.
   * The query builder is related to the provider.
   * @param queryOwner
   *   the object owning the query
   * @param provider
   *   the change-requesting provider
   */
  
  public static void buildAndResetQueryString(
    SQLQueryOwner queryOwner, DBObjectProvider provider
  ) {
    SQLQuery query = queryOwner.getSQLQuery();
    if (query != null) {
      if (query.isDeclarative() == false) {
        DBObject queryOwnerDBObject = null;
        DBObjectID queryOwnerID = queryOwner.getID();
        // For a temporary copy, the schema of the original object is used, so unqualified names in
        // the query resolve as in the original.
        if (queryOwnerID instanceof TemporaryObjectID) {
          queryOwnerDBObject =
            TemporaryObjectID.findOriginalObject(
              (TemporaryObjectID)queryOwnerID
            );
        }
        SQLQueryBuilder builder =
          SQLQueryBuilderFactory.createBuilder(
            provider,
            queryOwnerDBObject == null
            ? DBUtil.getSchema(queryOwner)
            : DBUtil.getSchema(queryOwnerDBObject)
          );
        try {
          if (builder != null) {
            builder.buildQuery(query.getQueryString());
            queryOwner.setSQLQuery(builder.getSQLQuery());
          }
        } catch (SQLQueryException e) {
          DBLog.getLogger(ViewValidator.class).fine(
            "Couldn't build query for " + queryOwner.getName()
          );
        }
      }
      // Runs after a rebuild as well, so a query string parsed into a declarative query is dropped
      // in favour of its structure.
      resetDeclarativeQueryString(queryOwner);
    }
  }
  

  /**
   * Validates an SQLQueryOwner's query.
   * @param queryOwner
   *   the object whose query is to be validated
   * @param provider
   *   for declarative queries,
   *   the provider is used to gain access to required
   *   dependent objects
   */
  
  public static void validateQuery(
    SQLQueryOwner queryOwner,
    DBObjectProvider provider
  ) throws ValidationException {
    final SQLQuery query = queryOwner.getSQLQuery();
    if (query == null) {
      throw new ValidationException(
        queryOwner, APIBundle.get("VIEW_ERROR_MISSING_QUERY")
      );
    }
    final SQLQueryBuilder builder = 
      SQLQueryBuilderFactory.findOrCreateBuilder(query, provider);
    try {
      builder.buildQuery(query);
    } catch (SQLQueryException e) {
      // Errors of a non-declarative query count only when the builder matches the provider and the
      // error is a parse error; other failures are ignored.
      if (
        query.isDeclarative()
        || (builder.matchesProvider() && e instanceof SQLParseException)
      ) {
        throw new ValidationException(queryOwner, e.getMessage());
      }
    }
  }
}
