package oracle.javatools.db.sql;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.Relation;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.property.DerivedPropertyBuilder;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.Tuple;

/**
 * The base of query builders. A builder works on one query at a time ({@link #getSQLQuery()}):
 * it builds it from text ({@link #buildQueryImpl}, which subclasses implement with their
 * database's parser), parses expressions in the context of the query's FROM objects, and works out
 * the columns the query yields. It is also the derived property builder of queries.
 */
public abstract class AbstractSQLQueryBuilder extends DerivedPropertyBuilder<SQLQuery> implements SQLQueryBuilder
{
  /**
   * The name and expression of one column of a query's result, as written in the query.
   */
  public static class QueryColumnInfo
  {
    private final String m_name;
    private final String m_expression;

    /**
     * @param name the (internal) column name, or null when the select item gives no name
     * @param expression the SQL text of the select item's expression
     */
    public QueryColumnInfo(String name, String expression)
    {
      m_name = name;
      m_expression = expression;
    }

    /**
     * @return the (internal) column name, or null when the select item gives no name
     */
    public String getName()
    {
      return m_name;
    }

    /**
     * @return the SQL text of the select item's expression
     */
    public String getExpression()
    {
      return m_expression;
    }
  }

  private final Schema m_defaultSchema;
  private SQLQuery m_query;
  /** Column names and types read from the database for the query, shared by the column builders. */
  private final List<Tuple<String, DataTypeUsage>> m_resultColumnInfos = new ArrayList<Tuple<String, DataTypeUsage>>();
  /** Errors of single clauses met while a query is built, reported once it is built. */
  private SQLQueryException m_clauseExceptions;

  /** The object types a FROM clause name can stand for, in the order they are looked up. */
  private static final String[] FROM_TYPES = { "TABLE", "VIEW", "MATERIALIZED VIEW", "SYNONYM" };

  /**
   * @param provider the provider whose objects the query's names resolve to
   * @param defaultSchema the schema of unqualified names, may be null
   */
  protected AbstractSQLQueryBuilder(DBObjectProvider provider, Schema defaultSchema)
  {
    // The provider must be an AbstractDBObjectProvider; any other provider fails with
    // ClassCastException.
    super((AbstractDBObjectProvider) provider, SQLFragment.TYPE);
    m_defaultSchema = defaultSchema;
  }

  /**
   * @return the schema of unqualified names, may be null
   */
  public Schema getDefaultSchema()
  {
    return m_defaultSchema;
  }

  @Override
  public SQLQuery getSQLQuery()
  {
    return m_query;
  }

  /**
   * Sets the query this builder works on.
   */
  protected void setSQLQuery(SQLQuery query)
  {
    // The result column infos belong to one query and are shared by that query's column builders.
    // Keeping them across a change of query would give the new query's columns the old query's
    // names and types.
    if (query != m_query)
    {
      m_resultColumnInfos.clear();
    }
    m_query = query;
  }

  /**
   * Builds a new query from the text. The new query keeps the text as its query string and is
   * filled in by {@link #buildQueryImpl}.
   */
  @Override
  public void buildQuery(String sql) throws SQLQueryException
  {
    SQLQuery query = new SQLQuery(sql);
    setSQLQuery(query);
    // This clears errors left by an earlier build, so only the clauses of this text are reported.
    m_clauseExceptions = null;
    buildQueryImpl(sql, query, null);
    reportClauseExceptions();
  }

  /**
   * Builds a new query from the given query's SQL text, with the given query's owner as owner.
   */
  @Override
  public void buildQuery(SQLQuery query) throws SQLQueryException
  {
    String sql = query.getSQLText();
    // A new query is built from the text. The given query is only read for its text and owner, and
    // the builder then works on the new one.
    SQLQuery built = new SQLQuery(sql);
    setSQLQuery(built);
    // The owner is passed only when the query's parent is an SQLQueryOwner; any other parent gives
    // null.
    SQLQueryOwner owner = query.getParent() instanceof SQLQueryOwner ? (SQLQueryOwner) query.getParent() : null;
    m_clauseExceptions = null;
    buildQueryImpl(sql, built, owner);
    reportClauseExceptions();
  }

  /**
   * Records the error of a single clause: the query is still built, and the errors recorded are
   * thrown, chained, when it is.
   * @param e the error
   */
  public void addClauseException(SQLQueryClauseException e)
  {
    if (m_clauseExceptions == null)
    {
      m_clauseExceptions = e;
    }
    else
    {
      // Later errors go to the first one's setNextException, so the first recorded error is the
      // one thrown.
      m_clauseExceptions.setNextException(e);
    }
  }

  private void reportClauseExceptions() throws SQLQueryException
  {
    SQLQueryException errors = m_clauseExceptions;
    // The field is cleared before throwing, so a later build never throws these errors again.
    m_clauseExceptions = null;
    if (errors != null)
    {
      throw errors;
    }
  }

  /**
   * Throws an error met while building; builders report their errors through this method.
   * @param e the error
   * @throws SQLQueryException always, the given error
   */
  public void throwException(SQLQueryException e) throws SQLQueryException
  {
    throw e;
  }

  /**
   * @return the query this builder works on, the same as {@link #getSQLQuery()}
   */
  protected SQLQuery getQuery()
  {
    return getSQLQuery();
  }

  /**
   * Converts a name as written in SQL to the name stored in the model.
   * @param name the name as written
   * @return the stored name
   */
  public String getInternalName(String name)
  {
    return getProvider().getInternalName(name);
  }

  /**
   * Gives an object a temporary ID if it has none, so that fragments can refer to it.
   * @param obj the object
   * @return its ID, or null for no object
   */
  public DBObjectID ensureID(DBObject obj)
  {
    return AbstractSQLFragment.ensureID(obj);
  }

  /**
   * Resolves an ID.
   * @param id the ID, may be null
   * @return the object, or null if there is no ID or it does not resolve
   */
  public DBObject resolveID(DBObjectID id)
  {
    try
    {
      // A lookup error gives null, just as a missing ID does.
      return id == null ? null : id.resolveID();
    }
    catch (DBException e)
    {
      return null;
    }
  }

  /**
   * Adds a FROM object (or an entry of the WITH clause) to the current query, giving it an ID so
   * that usages can refer to it.
   */
  public void addFromObject(FromObject fromObject)
  {
    // The ID is set before the object is added, so usages can refer to it as soon as it is in the
    // query.
    ensureID(fromObject);
    getSQLQuery().addFromObject(fromObject);
  }

  /**
   * Adds an item at the end of the current query's select list.
   */
  public void addSelectObject(SelectObject selectObject)
  {
    getSQLQuery().addSelectObject(selectObject);
  }

  /**
   * Sets the WHERE condition of the current query.
   */
  public void setWhereObject(WhereObject whereObject)
  {
    getSQLQuery().setWhereObject(whereObject);
  }

  /**
   * Sets the GROUP BY clause of the current query.
   */
  public void setGroupByObject(GroupByObject groupByObject)
  {
    getSQLQuery().setGroupByObject(groupByObject);
  }

  /**
   * Sets the hierarchical query clause of the current query.
   */
  public void setHierarchicalQueryObject(HierarchicalQueryObject hierarchicalQueryObject)
  {
    getSQLQuery().setHierarchicalQueryObject(hierarchicalQueryObject);
  }

  /**
   * Checks that an alias given to a select item or FROM object is a valid name of the given
   * type.
   * @param fragment the aliased fragment
   * @param type the object type the alias names, e.g. COLUMN
   * @param alias the alias as written
   * @throws InvalidAliasException if it is not a valid name
   */
  public void validateAlias(AliasFragment fragment, String type, String alias) throws InvalidAliasException
  {
    try
    {
      getProvider().validateName(type, alias);
    }
    catch (InvalidNameException e)
    {
      // The message of the name error is kept in the alias error.
      throw new InvalidAliasException(alias, e.getMessage());
    }
  }

  /**
   * Finds the schema object a FROM clause names: a table, view, materialized view or synonym of
   * the schema (or, without a schema, of the default schema, then a public synonym).
   * @param schemaName the stored schema name, or null
   * @param relName the stored object name
   * @param link the database link, or null
   * @return the object, or null if none is found (always for a name over a database link, which
   *   cannot be looked up here)
   * @throws DBException if the provider cannot be read
   */
  public SchemaObject getObjectForFrom(String schemaName, String relName, String link) throws DBException
  {
    // A name over a database link is never looked up and always gives null.
    if (link != null)
    {
      return null;
    }
    AbstractDBObjectProvider provider = getProvider();
    // The schema is chosen in this order: the named schema, then this builder's default schema,
    // then the provider's default schema.
    Schema schema = schemaName != null ? provider.getSchema(schemaName) :
      (getDefaultSchema() != null ? getDefaultSchema() : provider.getDefaultSchema());
    SchemaObject found = findInSchema(schema, relName);
    // PUBLIC is tried only for unqualified names. A schema-qualified name that is not found stays
    // unfound.
    if (found == null && schemaName == null)
    {
      found = findInSchema(provider.getSchema("PUBLIC"), relName);
    }
    return found;
  }

  private SchemaObject findInSchema(Schema schema, String name) throws DBException
  {
    if (schema == null)
    {
      return null;
    }
    // Types are tried in FROM_TYPES order, so a table shadows a view of the same name and a
    // synonym is found last.
    for (String type : FROM_TYPES)
    {
      checkCancelled();
      SchemaObject obj = lookUp(type, schema, name);
      if (obj != null)
      {
        return obj;
      }
    }
    return null;
  }

  /** An object of the schema, or null if there is none or the provider has no objects of the type. */
  private SchemaObject lookUp(String type, Schema schema, String name)
  {
    try
    {
      return getProvider().getObject(type, schema, name);
    }
    catch (DBException e)
    {
      // A provider error counts as "not found", so the next type is still tried.
      return null;
    }
  }

  /**
   * Finds the FROM object a name (an alias, or the name of an unaliased relation, possibly schema
   * qualified) refers to in the current query.
   * @param name the name as written
   * @return the FROM object, or null
   */
  public FromObject getFromObject(String name)
  {
    return getFromObject(name, null);
  }

  /**
   * Finds the FROM object a name refers to: among the FROM objects joined in the given owner
   * (a FROM object being built), then among those of the current query (joined ones included),
   * then among the entries of its WITH clause.
   * @param name the name as written
   * @param owner a FROM object not yet in the query, or null
   * @return the FROM object, or null
   */
  public FromObject getFromObject(String name, FromObject owner)
  {
    // A null or empty name names no FROM object.
    if (!ModelUtil.hasLength(name))
    {
      return null;
    }
    // The FROM objects joined in the owner are searched first, so a name inside a join being built
    // resolves to that join's own objects before the query's.
    FromObject found = owner == null ? null : findFromObject(name, owner);
    SQLQuery query = getSQLQuery();
    if (found == null && query != null)
    {
      // Non-WITH objects are all searched before any WITH entry. A FROM object and a WITH entry
      // with the same name therefore resolve to the FROM object.
      for (FromObject fo : query.getFromObjects())
      {
        if (found == null && !fo.isWith())
        {
          found = findFromObject(name, fo);
        }
      }
      for (FromObject fo : query.getFromObjects())
      {
        // WITH entries match only by their own name; joins are not searched among them.
        if (found == null && fo.isWith() && namesFromObject(name, fo))
        {
          found = fo;
        }
      }
    }
    return found;
  }

  /** The FROM object named, among the object and, for a join, the objects it joins. */
  private FromObject findFromObject(String name, FromObject fo)
  {
    if (fo.getExpression() instanceof JoinObject)
    {
      JoinObject join = (JoinObject) fo.getExpression();
      FromObject found = join.getLeftExpression() == null ? null : findFromObject(name, join.getLeftExpression());
      // The right side is searched only when the left side has no match, so the left object wins a
      // name both sides have.
      return found != null || join.getRightExpression() == null ? found : findFromObject(name, join.getRightExpression());
    }
    return namesFromObject(name, fo) ? fo : null;
  }

  /** True if the name is the FROM object's alias or, without one, the name of what it uses. */
  private boolean namesFromObject(String name, FromObject fo)
  {
    String internal = internalDotted(name);
    // With an alias, only the alias matches. The name of the relation behind it no longer refers
    // to this FROM object.
    if (ModelUtil.hasLength(fo.getAlias()))
    {
      return internalDotted(fo.getAlias()).equals(internal);
    }
    SQLFragment expr = fo.getExpression();
    if (expr instanceof AbstractSchemaObjectUsage)
    {
      DBObjectID id = ((AbstractSchemaObjectUsage) expr).getObjectID();
      String objName = oracle.javatools.db.DBUtil.getDBObjectName(id);
      String schemaName = ((AbstractSchemaObjectUsage) expr).getSchemaName();
      // Names are compared in stored form, as either the object name alone or schema plus object.
      // For example, "SCOTT.EMP" matches a usage of EMP in schema SCOTT.
      return internal.equals(objName) || (schemaName != null && internal.equals(schemaName + "." + objName));
    }
    if (expr instanceof WithClauseUsage)
    {
      FromObject with = ((WithClauseUsage) expr).resolveFromObject();
      // An unaliased use of a WITH entry is named by that entry's alias.
      return with != null && ModelUtil.hasLength(with.getAlias()) && internalDotted(with.getAlias()).equals(internal);
    }
    if (expr instanceof SimpleSQLFragment)
    {
      return internal.equals(internalDotted(expr.getSQLText()));
    }
    return false;
  }

  /** The stored form of a (dotted) name: each part converted. */
  private String internalDotted(String name)
  {
    StringBuilder sb = new StringBuilder();
    for (String part : splitName(name))
    {
      if (sb.length() > 0)
      {
        sb.append('.');
      }
      sb.append(getInternalName(part));
    }
    return sb.toString();
  }

  /** Splits a dotted name at the dots outside double quotes. */
  private static List<String> splitName(String name)
  {
    List<String> parts = new ArrayList<String>();
    StringBuilder part = new StringBuilder();
    boolean quoted = false;
    // Dots inside double quotes do not split the name, and quote characters stay in the parts. For
    // example, "A.B".C splits into "A.B" (quotes kept) and C. A name without dots gives one part,
    // and a trailing dot gives an empty last part.
    for (char c : name.toCharArray())
    {
      if (c == '"')
      {
        quoted = !quoted;
      }
      if (c == '.' && !quoted)
      {
        parts.add(part.toString().trim());
        part.setLength(0);
      }
      else
      {
        part.append(c);
      }
    }
    parts.add(part.toString().trim());
    return parts;
  }

  /**
   * Finds the column a name refers to among the given FROM objects (such as a join being built)
   * and the FROM objects of the current query.
   * @param columnName the column name
   * @param nameIsExternal true if the name is as written in SQL
   * @param fragment the fragment the column is used in, may be null
   * @param fromObjects FROM objects not yet in the query to search first; null entries are skipped
   * @return the usage of the column, unqualified, or null if no FROM object has it
   * @throws SQLQueryException if the FROM objects cannot be read
   */
  public FromObjectUsage findColumnInFromObjects(String columnName, boolean nameIsExternal, SQLFragment fragment,
                                                 FromObject... fromObjects) throws SQLQueryException
  {
    List<FromObject> search = new ArrayList<FromObject>();
    if (fromObjects != null)
    {
      for (FromObject fo : fromObjects)
      {
        if (fo != null)
        {
          search.add(fo);
        }
      }
    }
    SQLQuery query = getSQLQuery();
    if (query != null)
    {
      for (FromObject fo : query.getFromObjects())
      {
        if (!fo.isWith() && !search.contains(fo))
        {
          search.add(fo);
        }
      }
    }
    // Columns are not resolved through subquery items here; joins are searched and no parent is
    // given.
    return findColumnInFromObjects(columnName, nameIsExternal, search.toArray(new FromObject[search.size()]),
                                   false, true, null, fragment);
  }

  /**
   * Finds the column a name refers to among the given FROM objects only.
   * @param columnName the column name
   * @param nameIsExternal true if the name is as written in SQL
   * @param fromObjects the FROM objects, in the order they are searched; null entries are skipped
   * @param resolveToType true to have a column of a subquery item that uses a column of a relation
   *   resolve to that column (see {@link #findColumnInFromExpression})
   * @param searchJoins true to search the FROM objects a join joins, false to skip joins
   * @param parent the FROM object the fragment belongs to, or null
   * @return the usage of the column, or null if none of the FROM objects has it
   * @throws SQLQueryException if the FROM objects cannot be read
   */
  public FromObjectUsage findColumnInFromObjects(String columnName, boolean nameIsExternal, FromObject[] fromObjects,
                                                 boolean resolveToType, boolean searchJoins, FromObject parent)
    throws SQLQueryException
  {
    return findColumnInFromObjects(columnName, nameIsExternal, fromObjects, resolveToType, searchJoins, parent, parent);
  }

  private FromObjectUsage findColumnInFromObjects(String columnName, boolean nameIsExternal, FromObject[] fromObjects,
                                                  boolean resolveToType, boolean searchJoins, FromObject parent,
                                                  SQLFragment fragment)
    throws SQLQueryException
  {
    for (FromObject fo : fromObjects)
    {
      checkCancelled();
      FromObjectUsage usage = null;
      if (fo == null)
      {
        continue;
      }
      // With searchJoins off, a join entry yields nothing and the search moves on to the next
      // entry.
      if (fo.getExpression() instanceof JoinObject)
      {
        if (searchJoins)
        {
          JoinObject join = (JoinObject) fo.getExpression();
          usage = findColumnInFromObjects(columnName, nameIsExternal,
                                          new FromObject[] { join.getLeftExpression(), join.getRightExpression() },
                                          resolveToType, true, parent, fragment);
        }
      }
      else
      {
        // The FROM object itself is passed as parent, so the usage found refers to it.
        usage = findColumnInFromExpression(columnName, nameIsExternal, fo.getExpression(), resolveToType, fo, fragment);
      }
      if (usage != null)
      {
        return usage;
      }
    }
    return null;
  }

  /**
   * Finds a column in what a FROM object uses: a relation (directly or through a synonym), a
   * subquery or a query of the WITH clause (by its select items' names, and through a "*"), or
   * the objects of a join.
   * @param columnName the column name
   * @param nameIsExternal true if the name is as written in SQL
   * @param fromExpression the FROM object's expression
   * @param resolveToType true to have a subquery item that is a column of a relation give a usage
   *   of that column (through the FROM object) rather than of the item
   * @param parent the FROM object
   * @param fragment the fragment the column is used in, may be null
   * @return the usage, referring to the FROM object, or null if it has no such column
   * @throws SQLQueryException if the FROM object cannot be read
   */
  public FromObjectUsage findColumnInFromExpression(String columnName, boolean nameIsExternal, SQLFragment fromExpression,
                                                    boolean resolveToType, FromObject parent, SQLFragment fragment)
    throws SQLQueryException
  {
    FromObjectUsage usage = null;
    SQLFragment expr = fromExpression;
    // A use of a WITH entry is searched through the entry's expression. An entry that does not
    // resolve gives no expression and so no usage.
    if (expr instanceof WithClauseUsage)
    {
      FromObject with = ((WithClauseUsage) expr).resolveFromObject();
      expr = with == null ? null : with.getExpression();
    }
    if (expr instanceof RelationUsage)
    {
      usage = findColumnInRelation(columnName, nameIsExternal, ((RelationUsage) expr).getRelation());
    }
    else if (expr instanceof SynonymUsage)
    {
      SchemaObject target = ((SynonymUsage) expr).getReferencedObject();
      usage = target instanceof Relation ? findColumnInRelation(columnName, nameIsExternal, (Relation) target) : null;
    }
    else if (expr instanceof SQLQuery)
    {
      usage = findColumnInSubQuery(columnName, nameIsExternal, (SQLQuery) expr);
      // With resolveToType set, a subquery item that is a plain column becomes a new usage of that
      // column. It is then tied to the subquery's FROM object below.
      if (usage instanceof SelectObjectUsage && resolveToType)
      {
        SelectObject so = ((SelectObjectUsage) usage).resolveSelectObject();
        if (so != null && so.getExpression() instanceof ColumnUsage)
        {
          ColumnUsage column = new ColumnUsage(((ColumnUsage) so.getExpression()).getObjectID());
          column.setProvider(getProvider());
          usage = column;
        }
      }
      // Star items are searched only when no named item matches, and only when the FROM object is
      // known.
      if (usage == null && parent != null)
      {
        usage = findColumnInStarSubQuery(columnName, nameIsExternal, parent);
      }
    }
    else if (expr instanceof JoinObject)
    {
      JoinObject join = (JoinObject) expr;
      usage = findColumnInFromObjects(columnName, nameIsExternal,
                                      new FromObject[] { join.getLeftExpression(), join.getRightExpression() },
                                      resolveToType, true, parent, fragment);
      // A join returns at once, so the usage keeps the FROM object of the joined object that has
      // the column rather than the join's.
      return usage;
    }
    if (usage != null && parent != null)
    {
      // The usage always refers to the FROM object searched, replacing any FROM object set by the
      // inner search.
      usage.setFromObjectID(ensureID(parent));
    }
    return usage;
  }

  /**
   * Finds a column of a relation.
   * @param columnName the column name
   * @param nameIsExternal true if the name is as written in SQL
   * @param relation the relation, may be null
   * @return a usage of the column, or null if the relation has no such column
   * @throws SQLQueryException if the relation cannot be read
   */
  public FromObjectUsage findColumnInRelation(String columnName, boolean nameIsExternal, Relation relation)
    throws SQLQueryException
  {
    // A null relation or null column name finds nothing.
    if (relation == null || columnName == null)
    {
      return null;
    }
    String name = nameIsExternal ? getInternalName(columnName) : columnName;
    // the columns of a view are derived from its query
    getProvider().getObjectFactory().ensureDerivedPropertyBuilder(relation, false);
    Column col = relation.getColumn(name);
    if (col == null)
    {
      return null;
    }
    // The column gets an ID if it has none, because the usage refers to it by ID.
    ColumnUsage usage = new ColumnUsage(ensureID(col));
    usage.setProvider(getProvider());
    return usage;
  }

  /**
   * Finds a column of the relation a relation usage uses; the usage found refers to the FROM
   * object that holds the relation usage.
   * @param columnName the column name
   * @param nameIsExternal true if the name is as written in SQL
   * @param relationUsage the relation usage
   * @return a usage of the column, or null if the relation has no such column
   * @throws SQLQueryException if the relation cannot be read
   */
  public FromObjectUsage findColumnInRelation(String columnName, boolean nameIsExternal, RelationUsage relationUsage)
    throws SQLQueryException
  {
    FromObjectUsage usage = findColumnInRelation(columnName, nameIsExternal, relationUsage.getRelation());
    if (usage != null && relationUsage.getParent() instanceof FromObject)
    {
      usage.setFromObjectID(ensureID(relationUsage.getParent()));
    }
    return usage;
  }

  /**
   * Finds the select item of a subquery that a column name refers to, by the item's name.
   * @param columnName the column name
   * @param nameIsExternal true if the name is as written in SQL
   * @param query the subquery
   * @return a usage of the select item through the subquery's FROM object, or null
   * @throws SQLQueryException if the subquery cannot be read
   */
  public FromObjectUsage findColumnInSubQuery(String columnName, boolean nameIsExternal, SQLQuery query)
    throws SQLQueryException
  {
    for (SelectObject so : SQLFragmentUtils.getSelectObjects(query))
    {
      checkCancelled();
      String alias = so.getUsableAlias();
      // Star items are skipped. The column name is compared in external form, so an internal name
      // is converted first.
      if (alias != null && !"*".equals(alias) &&
          getProvider().getDescriptor().areNamesEqual(nameIsExternal ? columnName : getProvider().getExternalName(columnName),
                                                     alias, "COLUMN", true))
      {
        // The usage refers to a FROM object only when the subquery is the direct expression of
        // one; otherwise it refers to none.
        FromObject from = query.getParent() instanceof FromObject ? (FromObject) query.getParent() : null;
        return new SelectObjectUsage(so, from);
      }
    }
    return null;
  }

  /**
   * Finds a column that a subquery selects through "*" (or "T.*"): a column of one of the FROM
   * objects the star stands for.
   * @param columnName the column name
   * @param nameIsExternal true if the name is as written in SQL
   * @param fromObject the FROM object of the subquery (or of a WITH clause query)
   * @return a usage of the column through that FROM object, or null
   * @throws SQLQueryException if the subquery cannot be read
   */
  public FromObjectUsage findColumnInStarSubQuery(String columnName, boolean nameIsExternal, FromObject fromObject)
    throws SQLQueryException
  {
    SQLFragment expr = fromObject.getExpression();
    if (expr instanceof WithClauseUsage)
    {
      FromObject with = ((WithClauseUsage) expr).resolveFromObject();
      expr = with == null ? null : with.getExpression();
    }
    if (!(expr instanceof SQLQuery))
    {
      return null;
    }
    SQLQuery query = (SQLQuery) expr;
    for (SelectObject so : SQLFragmentUtils.getSelectObjects(query))
    {
      // Only items whose column keyword is "*" are searched. For "T.*" the star resolves to T and
      // only T is searched; a bare "*" searches all non-WITH FROM objects.
      if (so.getExpression() instanceof ColumnKeywordUsage &&
          "*".equals(((ColumnKeywordUsage) so.getExpression()).getColumnName()))
      {
        FromObject starFrom = ((ColumnKeywordUsage) so.getExpression()).resolveFromObject();
        List<FromObject> sources = new ArrayList<FromObject>();
        if (starFrom != null)
        {
          sources.add(starFrom);
        }
        else
        {
          for (FromObject fo : query.getFromObjects())
          {
            if (!fo.isWith())
            {
              sources.add(fo);
            }
          }
        }
        FromObjectUsage inner = findColumnInFromObjects(columnName, nameIsExternal,
                                                        sources.toArray(new FromObject[sources.size()]),
                                                        false, true, null, null);
        FromObjectUsage usage = null;
        // New usages are made so that the result refers to the outer FROM object rather than to
        // the one inside the subquery.
        if (inner instanceof ColumnUsage)
        {
          usage = new ColumnUsage(((ColumnUsage) inner).getObjectID());
          ((ColumnUsage) usage).setProvider(getProvider());
        }
        else if (inner instanceof SelectObjectUsage)
        {
          usage = new SelectObjectUsage(((SelectObjectUsage) inner).resolveSelectObject(), null);
        }
        // The first star item that gives the column wins.
        if (usage != null)
        {
          usage.setFromObjectID(ensureID(fromObject));
          return usage;
        }
      }
    }
    return null;
  }

  /**
   * Makes a fragment of a name that is no column of the query: a use of a member of a package or
   * type (such as a package constant), looked up by its dotted name from the default schema or
   * from the schema it starts with.
   * @param creating the fragment being built, may be null
   * @param text the name as written
   * @param offset the offset of the name in the parsed text
   * @return the usage, or null if the name names no such object
   */
  public SQLFragment createFromFactory(SQLFragment creating, String text, int offset)
  {
    List<String> parts = splitName(text);
    // A name without a dot is never taken to be a member.
    if (parts.size() < 2)
    {
      return null;
    }
    DBObject found = null;
    try
    {
      Schema schema = getDefaultSchema();
      // The whole name is tried first from the default schema, as in PKG.C, and then with its
      // first part as a schema, as in S.PKG.C. The second try needs at least three parts.
      found = findMember(schema, parts);
      if (found == null && parts.size() > 2)
      {
        schema = getProvider().getSchema(getInternalName(parts.get(0)));
        found = findMember(schema, parts.subList(1, parts.size()));
      }
    }
    catch (DBException e)
    {
      found = null;
    }
    // A member without an ID is dropped, because the usage refers to what it uses only by ID.
    if (found == null || found.getID() == null)
    {
      return null;
    }
    PlSqlUsage usage = new PlSqlUsage(found.getID());
    usage.setProvider(getProvider());
    usage.setStartOffset(offset);
    return usage;
  }

  /** The member a dotted name leads to from a package or type of the schema, or null. */
  private DBObject findMember(Schema schema, List<String> parts) throws DBException
  {
    if (schema == null)
    {
      return null;
    }
    DBObject current = null;
    // A package is looked up before a type with the same name.
    for (String type : new String[] { "PACKAGE", "TYPE" })
    {
      if (current == null)
      {
        current = lookUp(type, schema, getInternalName(parts.get(0)));
      }
    }
    // Each further part must name an owned object exactly in stored form. A part with no match
    // ends the walk with null.
    for (int i = 1; current != null && i < parts.size(); i++)
    {
      String name = getInternalName(parts.get(i));
      DBObject next = null;
      for (DBObject owned : current.getOwnedObjects())
      {
        if (next == null && name.equals(owned.getName()))
        {
          next = owned;
        }
      }
      current = next;
    }
    return current;
  }

  /**
   * Fills in a query from SQL text.
   * @param queryText the SQL text
   * @param query the query to fill in
   * @param owner the object that will own the query, or null
   * @throws SQLQueryException if the text cannot be built into a query
   */
  protected abstract void buildQueryImpl(String queryText, SQLQuery query, SQLQueryOwner owner)
    throws SQLQueryException;

  /**
   * Parses an expression as a select item of the current query, so that its names resolve to the
   * query's FROM objects.
   * @param fragment the expression text
   * @param creating the select item the expression is for
   * @return the expression, or null if this builder cannot parse expressions
   * @throws SQLQueryException if the text is not a valid expression
   */
  protected abstract SQLFragment parseSelectExpression(String fragment, SelectObject creating)
    throws SQLQueryException;

  /**
   * Parses a condition as the WHERE condition of the current query, so that its names resolve to
   * the query's FROM objects.
   * @param fragment the condition text
   * @param where the condition object the expression is for
   * @return the condition, or null if this builder cannot parse conditions
   * @throws SQLQueryException if the text is not a valid condition
   */
  protected abstract SQLFragment parseWhereExpression(String fragment, WhereObject where)
    throws SQLQueryException;

  /**
   * Makes a declarative query non-declarative: its current SQL text becomes its query string.
   */
  @Override
  public void ensureQueryNonDeclarative(SQLQueryOwner owner)
  {
    SQLQuery query = owner.getSQLQuery();
    // Only declarative queries change. The text is read while the query is still declarative,
    // before the flag is cleared.
    if (query != null && query.isDeclarative())
    {
      query.setQueryString(query.getSQLText());
      query.setDeclarative(false);
    }
  }

  /**
   * Throws if the building thread has been interrupted.
   * @throws SQLQueryCancelledException if the thread is interrupted
   */
  protected void checkCancelled() throws SQLQueryCancelledException
  {
    // isInterrupted leaves the flag set, so every later check in the same build also throws.
    if (Thread.currentThread().isInterrupted())
    {
      throw new SQLQueryCancelledException();
    }
  }

  /**
   * Returns the columns the current query yields. For a declarative query there is a column for
   * each select item (each column of a "*" counted), named by the item's alias or column name
   * (null for an unnamed expression), whose data type is built by {@link #getDTUBuilder(int)}.
   * For a query held as text, the columns come from the database when the provider is one,
   * otherwise from the declarative query built from the text when this builder parses the
   * provider's SQL, else (or when the text does not build) from {@link #getQueryColumnInfos()}.
   * @return the columns, not owned by any relation yet
   * @throws SQLQueryException if the query cannot be read
   * @throws DBException if the database cannot describe the query's result
   */
  public Column[] getColumns() throws DBException
  {
    SQLQuery query = getSQLQuery();
    List<Column> columns = new ArrayList<Column>();
    if (query != null)
    {
      checkCancelled();
      if (query.isDeclarative())
      {
        // Stars are expanded so that index i counts the same columns as the index passed to
        // getDTUBuilder. For example, "*" over a three-column table followed by one expression
        // gives indexes 0 to 3.
        List<SelectObject> selectObjects = SQLFragmentUtils.expandStarColumns(query);
        for (int i = 0; i < selectObjects.size(); i++)
        {
          checkCancelled();
          String alias = selectObjects.get(i).getUsableAlias();
          // A select item with no usable alias gives a column with a null name.
          Column col = new Column(alias == null ? null : getProvider().getInternalName(alias));
          DerivedPropertyBuilder dtuBuilder = getDTUBuilder(i);
          col.setDerivedPropertyBuilder(dtuBuilder);
          columns.add(col);
        }
      }
      else if (getProvider() instanceof Database)
      {
        // For a database provider, the database describes the result, and the names and types come
        // from it.
        return getColumnsFromResultSet();
      }
      else if (matchesProvider() && buildsDeclaratively(query))
      {
        // This call cannot recurse again: buildsDeclaratively has just made a declarative query
        // the current one, so the repeated call takes the declarative branch.
        return getColumns();
      }
      else
      {
        // Here the columns get only their names, and no data types.
        for (QueryColumnInfo info : getQueryColumnInfos())
        {
          columns.add(new Column(info.getName()));
        }
      }
    }
    return columns.toArray(new Column[columns.size()]);
  }

  /**
   * Builds a declarative query from a query held as text, which this builder then works on.
   * @return true if it was built; false if the text is not a query this builder can build, whose
   *   columns are then only named from the text
   * @throws SQLQueryCancelledException if the building is cancelled
   */
  private boolean buildsDeclaratively(SQLQuery query) throws SQLQueryCancelledException
  {
    try
    {
      buildQuery(query);
      // A build that succeeds but gives a query that is not declarative returns false and leaves
      // that built query as the current one.
      return getSQLQuery() != null && getSQLQuery().isDeclarative();
    }
    catch (SQLQueryCancelledException e)
    {
      throw e;
    }
    catch (SQLQueryException e)
    {
      // The given query becomes current again after a failed build. Because it differs from the
      // failed one, this also clears the shared result column infos.
      setSQLQuery(query);
      return false;
    }
  }

  /**
   * Returns the builder of the data type of the query's column at the given index (counted over
   * the select items with "*" expanded).
   * @param columnIndex the column index
   * @return the builder of the column's "dataTypeUsage"
   */
  protected DerivedPropertyBuilder getDTUBuilder(int columnIndex)
  {
    // Every column builder gets the same list, which is emptied when the query changes.
    return new SQLDerivedPropertySupport.SQLQueryViewColumnDTUBuilder(getProvider(), getSQLQuery(), columnIndex,
                                                                      m_resultColumnInfos);
  }

  /**
   * Returns the columns of the current query's result, with their data types, as the database
   * describes them.
   * @throws DBException if the query cannot be run
   */
  protected Column[] getColumnsFromResultSet() throws DBException
  {
    // The database describes the result once for all columns. The first element of each pair is
    // the name and the second the data type.
    List<Tuple<String, DataTypeUsage>> infos =
      SQLDerivedPropertySupport.SQLQueryViewColumnDTUBuilder.getColumnInfo((Database) getProvider(),
                                                                           getSQLQuery().getSQLText());
    Column[] columns = new Column[infos.size()];
    for (int i = 0; i < columns.length; i++)
    {
      columns[i] = new Column(infos.get(i).getFirst());
      columns[i].setDataTypeUsage(infos.get(i).getSecond());
    }
    return columns;
  }

  /**
   * Returns the name and expression of each select item of the current query. The base works
   * from the clauses of a declarative query; for a query held only as text it knows no items.
   * @return the infos, in select list order
   * @throws SQLQueryException if the query cannot be read
   */
  public List<QueryColumnInfo> getQueryColumnInfos() throws SQLQueryException
  {
    List<QueryColumnInfo> infos = new ArrayList<QueryColumnInfo>();
    SQLQuery query = getSQLQuery();
    if (query != null && query.isDeclarative())
    {
      for (SelectObject so : SQLFragmentUtils.getSelectObjects(query))
      {
        checkCancelled();
        String alias = so.getUsableAlias();
        // The name is in stored form, or null for an unnamed item. The expression is the item's
        // SQL text.
        infos.add(new QueryColumnInfo(alias == null ? null : getProvider().getInternalName(alias),
                                      AbstractSQLFragment.textOf(so.getExpression())));
      }
    }
    return infos;
  }
}
