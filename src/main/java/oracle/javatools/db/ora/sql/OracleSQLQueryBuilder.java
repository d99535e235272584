package oracle.javatools.db.ora.sql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.parser.ParseNode;
import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectFactory;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseDescriptor;
import oracle.javatools.db.Relation;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Synonym;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.ViewColumn;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.datatypes.DataTypeID;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.property.DerivedPropertyBuilder;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.AbstractSQLFragment;
import oracle.javatools.db.sql.AbstractSQLQueryBuilder;
import oracle.javatools.db.sql.AbstractSchemaObjectUsage;
import oracle.javatools.db.sql.AliasFragment;
import oracle.javatools.db.sql.BuiltInFunction;
import oracle.javatools.db.sql.ColumnKeywordUsage;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.ConnectByRoot;
import oracle.javatools.db.sql.DBObjectUsage;
import oracle.javatools.db.sql.ExpressionList;
import oracle.javatools.db.sql.FromObject;
import oracle.javatools.db.sql.FromObjectUsage;
import oracle.javatools.db.sql.Function;
import oracle.javatools.db.sql.FunctionUsage;
import oracle.javatools.db.sql.GroupByObject;
import oracle.javatools.db.sql.HierarchicalQueryObject;
import oracle.javatools.db.sql.InvalidAliasException;
import oracle.javatools.db.sql.JoinObject;
import oracle.javatools.db.sql.ModelObject;
import oracle.javatools.db.sql.OnJoinCondition;
import oracle.javatools.db.sql.OrderByObject;
import oracle.javatools.db.sql.RelationUsage;
import oracle.javatools.db.sql.SQLCallable;
import oracle.javatools.db.sql.SQLDerivedPropertySupport;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLFragmentWithDatatype;
import oracle.javatools.db.sql.SQLParseException;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.sql.SQLQueryCancelledException;
import oracle.javatools.db.sql.SQLQueryClauseException;
import oracle.javatools.db.sql.SQLQueryException;
import oracle.javatools.db.sql.SQLQueryOwner;
import oracle.javatools.db.sql.SelectObject;
import oracle.javatools.db.sql.SetOperator;
import oracle.javatools.db.sql.SimpleSQLFragment;
import oracle.javatools.db.sql.SynonymUsage;
import oracle.javatools.db.sql.UsingJoinCondition;
import oracle.javatools.db.sql.WhereObject;
import oracle.javatools.db.sql.WithClauseUsage;
import oracle.javatools.db.sql.XMLFunctionUsage;
import oracle.javatools.util.Holder;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.Tuple;

/**
 * A @<code>SQLQueryBuilder</code> for Oracle SQL queries using LL-based
 * grammar from Raptor. The builder relies on SQLQueryBuilderHelper and
 * delegates its core parsing to a series of specific @<code>ExpressionFactory</code>s.
 * 
 */
public class OracleSQLQueryBuilder extends AbstractSQLQueryBuilder implements Keywords, ParserRules
{
  private static final String DUAL = "DUAL";
  private static final String SELECT_ = "SELECT ";
  private static final String ORDER_BY_ = "ORDER BY ";
  private static final Collection<String> s_joinKeywords = Arrays.asList("FULL","LEFT","RIGHT","INNER","CROSS","NATURAL","JOIN","OUTER"); 

  private final OracleSQLQueryBuilder m_parentBuilder;
  
  private final List<Tuple<String,DataTypeUsage>> m_columnInfos = new ArrayList<Tuple<String,DataTypeUsage>>();
  
  /**
   * Use a Holder to wrap the helper and prevent it from escaping
   */
  private final Holder<OracleSQLQueryBuilderHelper> m_helper = new Holder<OracleSQLQueryBuilderHelper>();

  private final List<ExpressionFactory> m_expressionFactories = new ArrayList<ExpressionFactory>();

  public OracleSQLQueryBuilder(DBObjectProvider provider, Schema defaultSchema)
  {
    this(provider,defaultSchema,(OracleSQLQueryBuilderHelper)null,null);
  }
  
  /**
   * Child builders get the parent's helper and a back reference. Column lookup and cancellation
   * then reach the enclosing query, and nested builds don't start a second parse.
   */
  private OracleSQLQueryBuilder(DBObjectProvider provider, Schema defaultSchema, OracleSQLQueryBuilderHelper helper, OracleSQLQueryBuilder parentBuilder)
  {
    super(provider, defaultSchema);
    m_helper.set(helper);
    m_parentBuilder = parentBuilder;
    
    // Add expression factories in the order in which they should parse
    
    m_expressionFactories.add(new LiteralBuilder());
    m_expressionFactories.add(new ColumnBuilder());
    m_expressionFactories.add(new ConditionBuilder());
    m_expressionFactories.add(new ArithmeticOperationBuilder());
    m_expressionFactories.add(new DataMiningFunctionBuilder());
    m_expressionFactories.add(new WindowFunctionBuilder());
    m_expressionFactories.add(new BuiltInFunctionBuilder());
    m_expressionFactories.add(new UserFunctionBuilder());
    m_expressionFactories.add(new GroupByExpressionBuilder());
    m_expressionFactories.add(new CaseBuilder());
    
    m_expressionFactories.add(new QueryBlockBuilder());
    m_expressionFactories.add(new RelationalPropertiesBuilder());
    m_expressionFactories.add(new WhereObjectBuilder());
    m_expressionFactories.add(new PartitionByBuilder());
    m_expressionFactories.add(new OrderByBuilder());
    
    m_expressionFactories.add(new SetOperationBuilder());
    
    m_expressionFactories.add(new ModelBuilder());
    m_expressionFactories.add(new SingleColumnForLoopBuilder());
    m_expressionFactories.add(new MultiColumnForLoopBuilder());
    m_expressionFactories.add(new ModelExpressionBuilder());
  
    m_expressionFactories.add(new CompoundExpressionBuilder());
    m_expressionFactories.add(new ParenthesisBuilder());
  }
  
  @Override
  public boolean matchesProvider()
  {
    return ModelUtil.areEqual(getProvider().getDescriptor().getDatabaseType(), "Oracle Database");
  }

  private OracleSQLQueryBuilderHelper getHelper() {
    OracleSQLQueryBuilderHelper helper = m_helper.get();
    if(helper==null) {
      throw new IllegalStateException("Cannot get helper outside of a call to the parseSQL method");
    }
    return helper;
  }
  
  /**
   * At most one helper may be active per builder. The helper is set for the duration of the
   * callback and always cleared in the finally block, even on failure. A nested call on the same
   * builder throws instead of overwriting the active helper.
   */
  private <T,E extends Exception> T parseSQL(String sql, HelperCallable<T,E> callable) throws E
  {
    // Locking on the holder serialises parses on this builder. Child builders share the parent's
    // helper through the constructor instead of calling parseSQL again.
    synchronized (m_helper) {
      if(m_helper.get()!=null) {
        throw new IllegalStateException("Already have a helper");
      }
      try {
        OracleSQLQueryBuilderHelper h = OracleSQLQueryBuilderHelper.getHelper(sql);
        m_helper.set(h);
        return callable.process(h);
      } 
      finally {
        m_helper.set(null);
      }
    }
  }

  protected void buildQueryImpl(final String queryText, final SQLQuery parentQuery, final SQLQueryOwner queryOwner) throws SQLQueryException
  {
    if (ModelUtil.hasLength(queryText)) {
      final String sql = fixEmptySelectClause(queryText);
      // The fix only ever adds characters, so a longer string means an empty select list was
      // filled in with "*".
      final boolean fixed = (sql.length() > queryText.length());

      parseSQL(sql, new HelperCallable<Object, SQLQueryException>() {

        @Override
        public Object process(OracleSQLQueryBuilderHelper helper) throws SQLQueryException
        {
          if (helper.getLexerTokens().size() > 0) {
            ParseNode root = helper.getRaptorRoot();
            helper.checkErrors(root, sql);
            buildQuery(root, parentQuery, queryOwner);
            // When the "*" was inserted, it is removed again and the empty select list is reported
            // as an error, so the user still sees the real problem.
            if (fixed) {
              // It's a very specific thing that we are trying to discover: that we've got a single select item, whose output
              // name is "*", wherein *all* is entirely selected, it's not "T.*"
              if (parentQuery.getSelectObjects().length == 1) {
                if ("*".equals(parentQuery.getSelectObjects()[0].getUsableAlias())) {
                  parentQuery.removeSelectObject(parentQuery.getSelectObjects()[0]);
                }
                else {
                  getLogger().warning("Expected a single select object \"*\".");
                }
                throwException(new SQLQueryClauseException(parentQuery, APIBundle.get("SQL_EMPTY_SELECT")));
              }
            }
          }
          return null;
        }
      });
    }
  }
  
  private void buildQuery(ParseNode ruleTree, SQLQuery query, DBObject parent) throws SQLQueryException 
  {
    // When built from assertQuery, parent is a SQLQueryOwner
    // When built from assertExpression, parent is a SQLQuery
 
    if (parent != null && !(parent instanceof SQLQueryOwner) && !(parent instanceof SQLQuery))
      throw new IllegalArgumentException("The parent of a SQLQuery must be a SQLQuery or SQLQueryOwner");

    if (getSQLQuery() == null)
      setSQLQuery(query);

    query.setParent(parent == null ? getDefaultSchema() : parent);
    
    checkCancelled();

    OracleSQLQueryBuilderHelper oacc = getHelper();
    
    if (oacc.isRule(ruleTree, "query_block")) {
      buildQueryBlock(ruleTree, query, parent);
    } 
    else if (oacc.isRule(ruleTree, "subquery")) {
      try {
        buildSubQuery(ruleTree, query, parent);
      }
      catch (UnrecognizedFragmentException e) {
        throwException( new SQLQueryException(APIBundle.get("SQL_CANT_BUILD_SUBQUERY")));
      }
    }
    else {
      throwException(new UnrecognizedFragmentException(oacc.getSourceFragment(ruleTree)));
    }
    
    query.setDeclarative(true);
  }
  
  /**
   * Handles a subquery: plain blocks, optional ORDER BY, binary set operations, and WITH clauses.
   * If no branch builds anything it throws UnrecognizedFragmentException, which buildQuery turns
   * into a generic subquery error.
   */
  public void buildSubQuery(ParseNode root, SQLQuery subquery, DBObject parent) throws SQLQueryException
  {
    boolean exe = false;
    AbstractDBObjectProvider provider = getProvider();
    Schema defaultSchema = getDefaultSchema();
    boolean orderSiblings = false;
    OrderByObject[] orderByObjects = null;
    SetOperator.Operator op = null;
    OracleSQLQueryBuilderHelper oacc = getHelper();
    List<ParseNode> subContext = oacc.getOrderedChildren(root);
    if(!oacc.isRule(subContext.get(0), "subquery_factoring_clause")) { 
      // Not a with clause
      if(oacc.isRule(root, "query_block")) {
        subContext = new ArrayList<ParseNode>();
        subContext.add(root);
      }

      int i = 0;
      while(i < subContext.size()) {
        if (oacc.isKeyword(subContext.get(i), "(")) {
          i++;
        }

        OracleSQLQueryBuilder builder = new OracleSQLQueryBuilder(provider, defaultSchema, oacc, this);  
        ParseNode subNode = subContext.get(i);
        i++;
        // The last remaining node is the whole query, so it is built straight into the target.
        if(i == subContext.size()) {
          builder.buildQuery(subNode, subquery, parent);
          exe = true;
          break;
        }
        if(!oacc.isRule(subContext.get(i), "SET_OPER") && !oacc.isLeaf(subContext.get(i))) {
          if (oacc.isRule(subContext.get(i), "order_by_clause")) {
            builder.buildQuery(subNode, subquery, parent);
            // xxx.Order By
            ParseNode orderByNode = subContext.get(i);
            List<ParseNode> orderByClauseNodes = oacc.getOrderedChildren(orderByNode); 
            
            // siblings is always the 2nd node
            orderSiblings = oacc.isKeyword(orderByClauseNodes.get(1), "SIBLINGS" );
            ExpressionList orderByExpr = (ExpressionList) builder.createFragment(orderByNode, subquery, null);
            
            SQLFragment[] l_orderBy = orderByExpr.getArguments();
            OrderByObject[] orderBys = new OrderByObject[l_orderBy.length];
            for(int j=0; j<l_orderBy.length; j++)
              orderBys[j] = (OrderByObject) l_orderBy[j];
            exe = true;
            subquery.setOrderByObjects(orderBys);
            subquery.setOrderSiblings(orderSiblings);
          }
          break;
        }
        // Might be 0, 1 or 2 ')' at i position
        if (oacc.isKeyword(subContext.get(i), ")")) {
          builder.buildQuery(subNode, subquery, parent);
          exe = true;
          i++;
          continue;
        }
        // Any other node is skipped without moving i. The loop relies on a later branch to advance
        // past it.
        if (!oacc.isKeyword(subContext.get(i), new String[] { "UNION", "ALL", "INTERSECT", "MINUS" }) && !oacc.isRule(subContext.get(i), "SET_OPER")) {
          continue;
        }
        // set operation
        if(oacc.isRule(subContext.get(i), "SET_OPER")) {
          List<ParseNode> setOpNodes = oacc.getOrderedChildren(subContext.get(i));
          if(isUnionAll(setOpNodes, 0)) {
            op = SetOperator.Operator.UNION_ALL;
          } else {
            op = SetOperator.getSetOperator(oacc.getContent(setOpNodes.get(0)));
          }
        }
        else {
          // UNION ALL comes as two keyword tokens. The index is moved past ALL so that i+1 below
          // is the right operand.
          if(isUnionAll(subContext, i)) {
            i++; // set up index to move passed Union 'All'
            op = SetOperator.Operator.UNION_ALL;
          } else {
            op = SetOperator.getSetOperator(oacc.getContent(subContext.get(i)));
          }
        }
        if(op == null)
          throw new SQLQueryException(APIBundle.get("SQL_UNION_SUPPORT"));
        // Set Operation query
        SQLQuery submainQuery = new SQLQuery();
        builder.buildQuery(subNode, submainQuery, parent);
        builder = new OracleSQLQueryBuilder(provider, defaultSchema, oacc, this);
        SQLQuery subSubQuery = new SQLQuery();
        builder.buildQuery(subContext.get(i+1), subSubQuery, parent);
        // An ORDER BY parsed with the right operand belongs to the whole set operation. It is
        // moved from the operand onto the outer query.
        orderByObjects = subSubQuery.getOrderByObjects();
        orderSiblings = subSubQuery.isOrderSiblings();
        subSubQuery.setOrderByObjects(null);
        subSubQuery.setOrderSiblings(false);
        // Skips the operator and the right operand. The next loop pass may meet a '(' that starts
        // another operand.
        i+=2; // Set main index to last index(might be '(')
        SetOperator so = new SetOperator(op, new SQLFragment[] {submainQuery , subSubQuery});
        exe = true;
        subquery.setSetOperator(so);
        if (orderByObjects != null) {
          // Order by for the whole query
          subquery.setOrderByObjects(orderByObjects);
          subquery.setOrderSiblings(orderSiblings);
        }
      }
    }
    else {
      List<ParseNode> subNodes = oacc.getOrderedChildren(subContext.get(0));
      // we must have four nodes per sub queries.
      if(subNodes.size() % 4 == 0) {
        int loop = subNodes.size() / 4;
        for(int i=0; i<loop; i++) {
          String queryName = oacc.getContent(subNodes.get(i*4 + 1));
          List<ParseNode> with = oacc.getOrderedChildren(subNodes.get(i*4 + 3));
          SQLQuery subQuery = new SQLQuery();
          OracleSQLQueryBuilder builder = new OracleSQLQueryBuilder(provider, defaultSchema, oacc, this); 
          // The WITH query is parented to the query being built, so references resolve within it.
          builder.buildQuery(with.get(1), subQuery, subquery); //can't use parent
          FromObject fromObj = new FromObject(subQuery, queryName);
          fromObj.setWith(true);
          // WITH entries are registered as FROM objects marked as WITH, so later table names that
          // match them become WithClauseUsage rather than catalogue lookups.
          addFromObject(fromObj);
        }
        OracleSQLQueryBuilder builder = new OracleSQLQueryBuilder(provider, defaultSchema, oacc, this);  
        builder.buildSubQuery(subContext.get(1), subquery, parent);
        
        // Process With Query.
        exe = true;
      }
    }
    
    if(!exe)
      throw new UnrecognizedFragmentException(oacc.getSourceFragment(root));
  }
  
  /**
   * True only when the token at index is UNION and the one after it is ALL. The size check keeps
   * index+1 within the list.
   */
  private boolean isUnionAll(List<ParseNode> setOpNodes, int index) {
    OracleSQLQueryBuilderHelper oacc = getHelper();
    return setOpNodes.size() > index+1 && oacc.isKeyword(setOpNodes.get(index), "UNION") && oacc.isKeyword(setOpNodes.get(index+1), "ALL");
  }
  
  /**
   * Errors from the FROM, SELECT and restriction parts are chained and thrown together at the end,
   * so one pass reports every bad clause. Cancellation is always rethrown at once.
   */
  private void buildQueryBlock(ParseNode root, SQLQuery query, DBObject parent) throws SQLQueryException 
  {
    OracleSQLQueryBuilderHelper oacc = getHelper();

    // Its a query block. Select Items, From Items, etc..
    List<ParseNode> queryClauses = oacc.getOrderedChildren(root);
        
    // A block written as "( select ... )" is unwrapped to its inner select.
    if (queryClauses.size() == 3 && oacc.isKeyword(queryClauses.get(0), "("))
    {// An implicit query
      root = queryClauses.get(1);
      queryClauses = oacc.getOrderedChildren(root);
    }
    if (!oacc.isRule(root, "select", "query_block"))
      throw new SQLQueryException(APIBundle.get("SQL_SELECT_EXPECTED"));

    ParseNode from = oacc.getRuleNode(queryClauses, "from_clause");
    if ( from == null )
      throw new SQLQueryException(buildErrorMessage(
                                                    queryClauses.get(queryClauses.size() - 1),
                                                    APIBundle.get("SQL_RQB_INVALID_FROM_CLAUSE") ));

    SQLQueryException exception = null;
    
    // Process from clause

    List<ParseNode> flattenList = oacc.getOrderedChildren(from);
    int index = 0;

    try
    {
      // Index 1 skips the FROM keyword.
      Object fromObject = flattenList.get(index + 1);

      if ( oacc.isRule((ParseNode)fromObject, "cartesian_product", "join_clause") )
      {// join or cartesian
        buildFrom(((ParseNode)fromObject), query, parent);
      } 
      else
      {
        // query tables
        flattenList = flattenList.subList(index + 1, flattenList.size());

        if ( !oacc.isRule(flattenList.get(0), "table_reference") ) 
        {
          addFromObject(createFromx(flattenList));          
        } 
        else 
        {
          // Reduce into clause of three tokens
          for ( ParseNode token : flattenList )
          {
            if ( !oacc.isKeyword(token, "," ))
            {
              addFromObject(createFromx(token));          
            }
          }
        }
      }
    }
    catch(SQLQueryCancelledException e) {
      throw e;
    }
    catch(SQLQueryException e)
    {// Absorb bad from clauses?
      exception = e;
    }
    
    // Process select clause
    ParseNode select = oacc.getRuleNode(queryClauses, "select_clause");
    // If the select clause is missing, the FROM errors gathered so far are thrown together with
    // the new error.
    if(select==null)
    {// This can't happen since we would reject this input but just to be safe
      SQLQueryException e2 = new SQLQueryException(buildErrorMessage(select, APIBundle.get("SQL_RQB_SELECT_LIST_OR_STAR_EXPECTED")));
      if(exception==null)
        exception = e2;
      else
        exception.setNextException(e2);
      throw exception;
    }
    
    try
    {
      flattenList = oacc.getOrderedChildren(select);
      int distinctIndex = oacc.getKeywordIndex(flattenList, new String[]{"DISTINCT","UNIQUE","ALL"});
      // check "distinct","unique"
      if (distinctIndex>0) {
        query.setDistinctSource(oacc.getContent(flattenList.get(distinctIndex))); //to track this is "ALL" or "DISTINCT"/"UNIQUE" explicitly
        if (!oacc.isKeyword(flattenList.get(distinctIndex), "ALL")) {
          query.setDistinct(true); //true for "DISTINCT"/"UNIQUE" 
        }
      }

      ParseNode selectList = oacc.getRuleNode(flattenList, "select_list");
      buildSelectList(selectList, parent);
    }
    catch(SQLQueryCancelledException e) {
      throw e;
    }
    catch(SQLQueryException e)
    {// Absorb bad select clause?
      if(exception==null)
        exception = e;
      else
        exception.setNextException(e);
    }

    ParseNode where = null;
    ParseNode startWith = null;
    ParseNode groupByNode = null;
    ParseNode having = null;
    ParseNode model = null;
    
    // Look for a restrictions rule before looking at the individual nodes in the where, group by etc. sections
    ParseNode restrictions = oacc.getRuleNode(queryClauses, "restrictions");
    if(restrictions==null) 
    {// Process from, where, group by, having, connect by
      where = oacc.getRuleNode(queryClauses, "where_clause");
      startWith = oacc.getRuleNode(queryClauses, "hierarchical_query_clause");
      groupByNode = oacc.getRuleNode(queryClauses, "group_by_clause");
      having = oacc.getRuleNode(queryClauses, "having_clause");
      model = oacc.getRuleNode(queryClauses, "model_clause");
    } 
    else if (oacc.isRule(restrictions, "where_clause")) 
    {//Contains where clause only
      where = restrictions;
    } 
    else if (oacc.isRule(restrictions, "hierarchical_query_clause")) 
    {
      startWith = restrictions;
    } 
    else if (oacc.isRule(restrictions, "group_by_clause")) 
    {
      groupByNode = restrictions;
    } 
    else if (oacc.isRule(restrictions, "having_clause")) 
    {
      having = restrictions;
    } 
    else if (oacc.isRule(restrictions, "model_clause")) 
    {
      model = restrictions;
    } 
    else 
    {//Contains where, connect by, having, group by
      List<ParseNode> restrictFlattenList = oacc.getOrderedChildren(restrictions);
      where = oacc.getRuleNode(restrictFlattenList, "where_clause");
      groupByNode = oacc.getRuleNode(restrictFlattenList, "group_by_clause");
      having = oacc.getRuleNode(restrictFlattenList, "having_clause");
      model = oacc.getRuleNode(restrictFlattenList, "model_clause");
      startWith = oacc.getRuleNode(restrictFlattenList, "hierarchical_query_clause");
    }
   
    try
    {
      if (where != null) 
      {// Process where clause        
        WhereObject whereObject = createWhere(where);
        ensureID(whereObject);
        setWhereObject(whereObject);
      }
      if (startWith!=null) 
      {// Process connect by
        setHierarchicalQueryObject(createHierarchicalQuery(startWith));
      }
      if (groupByNode!=null) 
      {// Process group by
        GroupByObject groupBy = createGroupBy(groupByNode);
        setGroupByObject(groupBy);
        // HAVING is only applied when there is a GROUP BY. On its own it is ignored here.
        if(having != null) 
        {// Process having
          groupBy.setHaving(createWhere(oacc.getRuleNode(oacc.getOrderedChildren(having), "condition")));
        }
      }
      if (model!=null) 
      {// Process model
        ModelObject modelObject = createModel(model);
        query.setModelObject(modelObject);
      }
    }
    catch(SQLQueryException e)
    {
      if(exception!=null)
        exception.setNextException(e);
      else
        exception = e;
    }
    
    if (exception!=null)
    {
      throw exception;
    }
  }

  /**
   * Comma cartesian products recurse into each side, so each side becomes its own FROM object.
   * Other join shapes go through createFrom.
   */
  private void buildFrom(ParseNode fromRoot, SQLQuery query, DBObject parent) throws SQLQueryException 
  {
    SQLQueryException tableExs = null;
     List<List<ParseNode>> from = null;
     List<ParseNode> fromCondition = new ArrayList<ParseNode>();
     OracleSQLQueryBuilderHelper oacc = getHelper();
     List<ParseNode> cartesianChildren = oacc.getOrderedChildren(fromRoot);
     if(oacc.isRule(fromRoot, "xmltable")) { // Case for from xmltable consisting of xmltable rule and left and right parentheses children
       List<ParseNode> xmltableRoot = new ArrayList<ParseNode>();
       xmltableRoot.add(fromRoot);
       addFromObject(createXMLTable(xmltableRoot));
     } 
     else if(oacc.isRule(fromRoot, "table_reference")) {
       addFromObject(createFromx(fromRoot));
     } 
     else if(oacc.isRule(fromRoot, "cartesian_product") && cartesianChildren.size() == 3 && oacc.isKeyword(cartesianChildren.get(1), ",")) { // Case for cartesian products with comma
       buildFrom(cartesianChildren.get(0), query, parent);
       buildFrom(cartesianChildren.get(2), query, parent);
     } 
     else {
       from = new ArrayList<List<ParseNode>>();
       fromCondition.add(fromRoot);
       from.add(fromCondition);
     }
    
    if(from!=null && from.size()>0)
    {   
      for(List<ParseNode> dbObject : from)
      {
         try 
         {       
           FromObject newFrom = createFrom(fromRoot, dbObject);   
          checkForCircularView(parent, newFrom);
          addFromObject(newFrom);
         }
        catch(SQLQueryCancelledException ex)
        {
          throw ex;
        }
         catch(SQLQueryException ex)
         {
           if(tableExs==null)
             tableExs = ex;
           else
             tableExs.setNextException(ex);
         }
      }
     
     // On failure, temporary IDs given out while the FROM objects were built are cleared before
     // the chained error is thrown.
     if(tableExs!=null)
     {
       removeTemporaryObjectIDs(query);
       throw tableExs;
     }
    }
  }
  
  @SuppressWarnings("unchecked")
  private void checkForCircularView(DBObject parent, FromObject fromObj) throws SQLQueryException {
    if (parent instanceof Relation) {
      for (RelationUsage relationUsage: (Collection<RelationUsage>) (Collection) DBUtil.findChildren(fromObj, RelationUsage.class)) {
        checkCancelled();
        DBObjectID objectID = relationUsage.getObjectID();
        if(objectID!=null) {
          DBObject reln = null;
          try {
            reln = objectID.resolveID();
          } catch (DBException ex) {
            getLogger().fine(ex.getMessage());
          }
          if(reln!=null && DBUtil.areNamesAndTypesEqual(parent, reln)) { // Circular view reference
            throwException(new SQLQueryClauseException(relationUsage, APIBundle.get("SQL_CIRCULAR_VIEW")));
          }
        }
      }
    }
  }
  
  private void buildSelectList(ParseNode selectListRoot, DBObject parent) throws SQLQueryException 
  {
    List<ParseNode> selects = null;
    SQLQueryException errors = null;
    OracleSQLQueryBuilderHelper oacc = getHelper();

    // Select all
    if (oacc.isKeyword(selectListRoot, "*"))
    {
      ColumnKeywordUsage cu = new ColumnKeywordUsage("*",null);
      SelectObject so = new SelectObject();
      so.setExpression(cu);
      addSelectObject(so);
      selects = Collections.emptyList();
    } // Single column select
    else if (oacc.isRule(selectListRoot, "select_term"))
    { 
      selects = new ArrayList<ParseNode>();
      selects.add(selectListRoot);
    } else
    {// Process select list
      selects = oacc.flattenListTree("select_list", selectListRoot);
    }
        
    // Handle Columns
    for(int lsv=0; lsv < selects.size(); lsv++)
    {
      ParseNode col = selects.get(lsv);
      try
      {
        if (oacc.isRule(col,"select_term"))
        {
          buildSelectListItem(lsv, col, parent);
        }
      }
      catch(SQLQueryCancelledException e) {
        throw e;
      }
      catch(SQLQueryException e)
      {
        if (errors == null)
          errors = e;
        else
          errors.setNextException(e);
      }
    }
    
    if (errors != null)
    {
      throw errors;
    }
  }
  
  /**
   * Splits an optional alias off the select term. A two-child alias holds AS, so the name is at
   * index 1 and useAs is set.
   */
  private void buildSelectListItem(int columnIndex, ParseNode selectItem, DBObject parent) throws SQLQueryException
  {
    OracleSQLQueryBuilderHelper oacc = getHelper();
    List<ParseNode> p_flattenList = oacc.getOrderedChildren(selectItem);    
    ParseNode p_selectItem;
    SQLQueryException explosion = null;
    String aliasName = null;
    boolean useAs = false;    

    // Process alias
    // (expr) AS alias
    if (p_flattenList.size() == 2 && oacc.isRule(p_flattenList.get(1), "as_alias"))
    {
      List<ParseNode> alias = oacc.getOrderedChildren(p_flattenList.get(1));
      useAs = (alias.size() == 2);
      aliasName = oacc.getContent(alias.get(useAs?1:0));
      selectItem = p_flattenList.get(0);
      p_flattenList = oacc.getOrderedChildren(selectItem);
    }
    
    boolean connectByRoot = false;
    int offset = 0;
    // A CONNECT_BY_ROOT prefix moves the expression one child to the right. The built fragment is
    // wrapped in ConnectByRoot afterwards.
    if (oacc.isRule(p_flattenList.get(0), "'CONNECT_BY_ROOT'")) {
      connectByRoot = true;
      offset = 1;
    }
    
    if (p_flattenList.size() == offset + 2 && oacc.isLeaf(p_flattenList.get(offset + 1)))
    {// Handle [.] identifier
      if (oacc.isRule(selectItem,"expr"))
        p_selectItem = selectItem;
      else
      {
        p_selectItem = p_flattenList.get(offset);
      }
    }
    else if (connectByRoot)
    {// Single token
      p_selectItem = p_flattenList.get(1);
    }
    else
    {// Piece of arithmetic
      p_selectItem = selectItem;
    }
    SelectObject selectObject = new SelectObject();
    selectObject.setAlias(aliasName);
    selectObject.setUseAs(useAs);

    SQLFragment expr = null;
    try
    {
      expr = createFragment(p_selectItem, selectObject, null);
    }
    catch(SQLQueryCancelledException e) {
      throw e;
    }
    catch(SQLQueryException e)
    {
      explosion = e;
      // Inside a table or view, a select item that fails to build still gets a column. The item is
      // named from its last dotted part, or "<column n>" with n counted from 1, and given a "null"
      // expression. The error is passed on after the column is added.
      if(parent instanceof Relation)
      {// We tolerate broken fragments in a table
        if(!ModelUtil.hasLength(selectObject.getAlias()))
        {
          String alias = null;
          String fragment = oacc.getContent(p_selectItem);
          String[] cols = fragment.split("\\.");
          if(cols.length>0)
          {
            alias = cols[cols.length-1];
          }
          if(!ModelUtil.hasLength(alias))
          {// For a final fallback name
            alias = "\"<column "+(columnIndex+1)+">\"";
          }
          // Names that aren't quoted are upper-cased to match normal identifier folding.
          if(!alias.startsWith("\"")) alias = alias.toUpperCase();
          selectObject.setAlias(alias);
        }
        expr = new SimpleSQLFragment("null");
        selectObject.setExpression(expr);
        addSelectObject(selectObject);
        throwException(e);
      }
    }
    if(expr!=null)
    {
      if (connectByRoot)
      {
        expr = new ConnectByRoot(expr);
      }
      selectObject.setExpression(expr);
      addSelectObject(selectObject);
      checkAlias(selectObject, aliasName);
    }
    else if(explosion!=null)
    {// An unresolvable expression that we can't save from
      throw explosion;
    }
    else
    {// Keep original text
      String fragment = oacc.getContent(p_flattenList.get(0));
      throw new SQLQueryException(APIBundle.format("SQL_CANT_CREATE_SELECT_ITEM",new Object[]{fragment}));
    }
  }

  protected SQLFragment parseFromExpression(String fragment, FromObject from) throws SQLQueryException
  {
    checkLength(fragment);
    // The text is only split at the first dot, with a schema assumed only when the dot comes after
    // the first character. "A.B" gives schema A and relation B.
    int dot = fragment.indexOf(".");
    String schemaName=null;
    String relName;
    if(dot>0)
    {// Possible Schema.Relation
      schemaName = fragment.substring(0,dot);
      relName = fragment.substring(dot+1);
    }
    else
    {// Possible Relation
      relName = fragment;
    }
    DBObjectUsage expr = createRelationUsage(schemaName,relName,null);
    if(expr==null)
    {
      throwException(new SQLQueryException(APIBundle.format("SQL_CANT_FIND_REL",new Object[]{fragment})));
    }
    return (SQLFragment) expr;
  }

  protected boolean containsAsterisk() throws SQLQueryException
  {
    boolean foundAsterisk = false;
    String sql = getQuery().getSQLText();
    if (sql != null) {      
      foundAsterisk = parseSQL(sql, new HelperCallable<Boolean,SQLQueryException>() {

        @Override
        public Boolean process(OracleSQLQueryBuilderHelper helper) throws SQLQueryException
        {
          boolean foundAsterisk = false;
          List<ParseNode> rootKids = helper.getQueryRootKids();
          List<ParseNode> selectItemNodes = helper.getSelectItemNodes(rootKids);
          for(ParseNode temp : selectItemNodes)
          {
            if(helper.isKeyword(temp, "*"))
            {// Found '*' in select
              foundAsterisk = true;
              break;
            }
            else if(helper.isDotSeperatedList(temp))
            {
              List<ParseNode> dotChildren =  helper.getLeftAndRight(temp);
              ParseNode lastDotChildren = dotChildren.get(dotChildren.size()-1);
              if(helper.isKeyword(lastDotChildren, "*"))
              {// Found "." for something.* in select
                foundAsterisk = true;
                break;
              }
            }
          }

          return foundAsterisk;
        }
      });
    }
    return foundAsterisk;
  }

  protected DerivedPropertyBuilder getDTUBuilder(int columnIndex)
  {
    return new SQLDerivedPropertySupport.SQLQueryViewColumnDTUBuilder(this.getProvider(),getQuery(),columnIndex,m_columnInfos);
  }

  protected SQLFragment parseSelectExpression(String fragment, final SelectObject creating) throws SQLQueryException
  {
    checkLength(fragment);
    return checkExpression(SELECT_, fragment, " FROM DUMMY", new HelperCallable<SQLFragment,SQLQueryException>() {

      @Override
      public SQLFragment process(OracleSQLQueryBuilderHelper helper) throws SQLQueryException
      {
        List<ParseNode> children = helper.getOrderedChildren(helper.getRaptorRoot());
        ParseNode selectClauseRoot = helper.getRuleNode(children, "select_clause");
        List<ParseNode> flattenList = helper.getOrderedChildren(selectClauseRoot);
        return createFragment(flattenList.get(1), creating, null, helper);
      }
    });
  }
  
  /**
   * The offset is only shifted when it lies beyond the prefix. Errors inside the prefix itself
   * keep their offset.
   */
  private void adjustErrorOffset(SQLParseException ex, String prefix) {
    if(ModelUtil.hasLength(prefix)) 
    { // If prefix is multi-lined, then need to handle offset conversion by not changing it.
      int offset = ex.getOffset();
      if(prefix.length() < offset) { 
        ex.adjustOffset(prefix.length());
      }
    } 
  }
  
  /**
   * Wraps a fragment in a prefix and postfix to make a full statement, parses it, and maps error
   * offsets back to the fragment. Newlines in the prefix and postfix become spaces so their
   * lengths stay the same.
   */
  private <T> T checkExpression(String prefix, String fragment, String postfix, final HelperCallable<T,SQLQueryException> run) throws SQLQueryException  
  {
    prefix = prefix.replace('\n', ' '); // Replace reserved character for processing of multi-line strings. 
    
    final String postfixFixed = postfix.replace('\n', ' '); // need to handle enter key being changed to spaces to keep sources and dependent objects intact
    String sql = prefix + fragment + postfixFixed;
    
    HelperCallable<T,SQLQueryException> callable = new HelperCallable<T,SQLQueryException>() {

      @Override
      public T process(OracleSQLQueryBuilderHelper helper) throws SQLQueryException
      {
        // The postfix is passed to checkErrors together with the tree.
        helper.checkErrors(helper.getRaptorRoot(), postfixFixed);
        return run.process(helper);
      }
      
    };
    
    try {
      return parseSQL(sql, callable);
    } catch (SQLParseException ex) {
      adjustErrorOffset(ex, prefix); // prefix must be fixed to adjust properly
      throw ex;
    } 
  }
  
  public SQLFragment parseOrderByExpression(String fragment, final OrderByObject orderby) throws SQLQueryException
  {
    checkLength(fragment);
    // The fragment is parsed as the ORDER BY of a dummy query. The order-by clause is root child
    // 1.
    return checkExpression("SELECT "+" 1 FROM DUMMY", " "+ORDER_BY_, fragment, new HelperCallable<SQLFragment,SQLQueryException>() {

      @Override
      public SQLFragment process(OracleSQLQueryBuilderHelper helper) throws SQLQueryException
      {
        List<ParseNode> children = helper.getOrderedChildren(helper.getRaptorRoot());
        return createFragment(children.get(1), orderby, null, helper);
      }
    });
  }
  
  public SQLFragment parseWhereExpression(String fragment, final WhereObject where) throws SQLQueryException
  {
    checkLength(fragment);
    return checkExpression("SELECT "+" '1' FROM DUAL WHERE"," ", fragment, new HelperCallable<SQLFragment,SQLQueryException>() {

      @Override
      public SQLFragment process(OracleSQLQueryBuilderHelper helper) throws SQLQueryException
      {
        List<ParseNode> children = helper.getOrderedChildren(helper.getRaptorRoot());
        ParseNode whereClauseRoot = helper.getRuleNode(children, "where_clause");
        List<ParseNode> flattenList = helper.getOrderedChildren(whereClauseRoot);
        return createFragment(flattenList.get(1), where, null, helper);
      }
    });
  }
  
  public OnJoinCondition parseOnExpression(String fragment, final JoinObject join) throws SQLQueryException
  {
    checkLength(fragment);
    // The join's own SQL is used as the FROM, so the ON fragment can resolve columns of both
    // sides.
    return checkExpression("SELECT "+" '1' FROM " + join.getSQLText()," ON ", fragment, new HelperCallable<OnJoinCondition,SQLQueryException>() {

      @Override
      public OnJoinCondition process(OracleSQLQueryBuilderHelper helper) throws SQLQueryException
      {
        List<ParseNode> children = helper.getOrderedChildren(helper.getRaptorRoot());
        ParseNode fromClauseRoot = helper.getRuleNode(children, "from_clause");
        List<ParseNode> fromList = helper.getOrderedChildren(fromClauseRoot);
        ParseNode fromJoin = helper.getRuleNode(fromList, "join_clause");
        fromList = helper.getOrderedChildren(fromJoin);
        ParseNode joinOnforUsingRoot = fromList.get(1);
        joinOnforUsingRoot = helper.getRuleNode(helper.getOrderedChildren(joinOnforUsingRoot), "on_using_condition");
        fromList = helper.getOrderedChildren(joinOnforUsingRoot);
        if(fromList.size() > 0) {
          ParseNode whereClause = fromList.get(1);
          SQLFragment expr = createFragment(whereClause, join, null, helper);
          if (expr instanceof WhereObject) {
            return ((OnJoinCondition) expr.copyTo(new OnJoinCondition()));
          } else {
          return new OnJoinCondition(expr);
          }
        }
        throw new SQLQueryException(APIBundle.get("SQL_QUERY_PARSE_NONE"));
      }
    });
  }
  
  public boolean supportsConnectBy()
  {
    return true;
  }
  
  public boolean supportsGroupBy()
  {
    return true;
  }
  
  public boolean supportsOrderBy()
  {
    return true;
  }

  @Override
  public Collection<String> clearDerivedProperties(SQLQuery query, String sql, DBObjectChange objChange)
  {
    Collection<String> cleared = super.clearDerivedProperties(query, sql, objChange);
    // The cached column info is only dropped when the superclass cleared something.
    if(!cleared.isEmpty()) {
      m_columnInfos.clear();
    }
    return cleared;
  }
  
  @SuppressWarnings("unchecked")
  protected Column[] getColumnsFromResultSet() throws DBException
  {
    List<Tuple<String,DataTypeUsage>> columnInfos = SQLDerivedPropertySupport.SQLQueryViewColumnDTUBuilder.getColumnInfo((Database)getProvider(), getSQLQuery().getQueryString());
    int count = (columnInfos==null) ? 0 : columnInfos.size();
    Column[] columns = new Column[count];
    if(count > 0) {
      DBObjectFactory factory = getProvider().getObjectFactory();
      for(int i=0; i<count; i++) {
        columns[i] = factory.newObject(Column.class);
        columns[i].setName(columnInfos.get(i).getFirst());
        columns[i].setDataTypeUsage(columnInfos.get(i).getSecond());
      }
    }
    return columns;
  }
  
  private FromObject createFrom(ParseNode node, List<ParseNode> flattenList) throws SQLQueryException
   {
     OracleSQLQueryBuilderHelper oacc = getHelper();
     FromObject result = null;
     if((oacc.isRule(node, "pivot_clause", "unpivot_clause"))) {
       result = createPivotFromTableReference (node, null);
     } else if(flattenList.size()==1 && oacc.isRule(flattenList.get(0), "join_clause")) {

     List<ParseNode> rootKids = oacc.getOrderedChildren(flattenList.get(0));
     result = createAnsiJoin( rootKids );
     } else if((flattenList.size() > 1 && 
           (oacc.isRule(node, "join_clause") || oacc.isRule(flattenList.get(1),"outer_join_clause") ||
            oacc.isRule(flattenList.get(1), "\"inner_cross_join_clause\"")||
            oacc.isRule(flattenList.get(1), "inner_cross_join_clause")))){
       result = createAnsiJoin( flattenList );
     } else {

       if((flattenList.size() == 2) && (oacc.isRule(flattenList.get(1), "pivot_clause") ||
           oacc.isRule(flattenList.get(1), "unpivot_clause"))) { //first part is already parsed
         result = createPivotFromClauseNode(flattenList, (String)null);
         
       } else if ((oacc.isRule(node, "pivot_clause") || oacc.isRule(node, "unpivot_clause"))) {
         result = createPivotFromTableReference(node, null);
       } else {
         result = createFromx(flattenList);
       }
     }
     result.setStartOffset(oacc.getNodeStartOffset(flattenList.get(0)));
     
     return result;
   }
   
  /**
   * The left side is built first, either by unwrapping "( join )" or from child 0. Then each join
   * clause folds it into a new JoinObject, from left to right.
   */
  private FromObject createAnsiJoin(List<ParseNode> flattenList) throws SQLQueryException {

    int rootChildIndex = 1;
    FromObject join = null;
    OracleSQLQueryBuilderHelper oacc = getHelper();
    
    if(flattenList.size() == 3 && oacc.isKeyword(flattenList.get(0), "(") ) {
      rootChildIndex += 2;
      join = createAnsiJoin( oacc.getOrderedChildren(flattenList.get(1)) );
    }  else { 
      if(oacc.isRule(flattenList.get(0), "join_clause")) {
        join = createAnsiJoin( oacc.getOrderedChildren(flattenList.get(0)) );
      } else {
        join = createFromx(flattenList.get(0));
      }
    }
      
    for(ParseNode joinRoot : flattenList.subList(rootChildIndex, flattenList.size()) ) {
      boolean outerJoin = oacc.isRule(joinRoot, "outer_join_clause"); 
      if(oacc.isRule(joinRoot, "\"inner_cross_join_clause\"") || 
         oacc.isRule(joinRoot, "inner_cross_join_clause") ||
         oacc.isRule(joinRoot, "outer_join_clause")) {
        join = processJoin(joinRoot, join, outerJoin);
      }
    }
    
    return join;
  }
  
  private FromObject processJoin(ParseNode joinRoot, FromObject left, boolean outerJoin) throws SQLQueryException
  {  
    List<String> joinKeywords = new ArrayList<String>();
    FromObject is = new FromObject();
    JoinObject join = new JoinObject();
    join.setLeftExpression(left);
    
    OracleSQLQueryBuilderHelper oacc = getHelper();
    // get LL tree for join
    List<ParseNode> joinChildren = oacc.getOrderedChildren(joinRoot);
    int i = 0;
    Object leftTable = null;
    if(oacc.isRule(joinChildren.get(i), "query_partition_clause")) {
      ParseNode leftPartitionByRoot = joinChildren.get(i++);
      leftTable = left;
      ExpressionList expr = (ExpressionList) this.createFragment(leftPartitionByRoot, join, leftTable);
      join.setLeftPartitionBy(expr);
    }
    
    List<String> outer_join_type = new ArrayList<String>();
    outer_join_type.add("outer_join_type");
    i = addKeywords(joinChildren, i, joinKeywords, outer_join_type);
    
    FromObject right;
    leftTable = null;
    if ( oacc.isRule(joinChildren.get(i), "join_clause") ) {
      List<ParseNode> joinClause = oacc.getOrderedChildren(joinChildren.get(i));
      right = createFrom(joinChildren.get(i), joinClause);
    } else {
      right = createFromx(joinChildren.get(i));
    }
    i++;
    join.setRightExpression(right);
    leftTable = null;
    if (i < joinChildren.size() && oacc.isRule(joinChildren.get(i), "query_partition_clause")) {
      ParseNode rightPartitionByRoot = joinChildren.get(i++);
      leftTable = right;
      ExpressionList expr = (ExpressionList) this.createFragment(rightPartitionByRoot, join, leftTable);
      join.setRightPartitionBy(expr);
    }
    // In an outer join with no FULL, LEFT or RIGHT token, the type stays null.
    String type = null;
    if(outerJoin) {
      if(this.hasToken(joinKeywords, "FULL", null))
        type = "FULL";
      else if(this.hasToken(joinKeywords, "LEFT", null)) 
        type = "LEFT";
      else if(this.hasToken(joinKeywords, "RIGHT", null)) 
        type = "RIGHT";      
    } else {
      if(this.hasToken(joinKeywords, "CROSS", null)) {
        type = "CROSS";
      } else {
        type = "INNER";
      }
    }

    join.setJoinType(type);
    join.setNatural(this.hasToken(joinKeywords, "NATURAL", null));
    // An explicit INNER is only noted when it comes before JOIN. hasToken stops its search at the
    // beginWith word.
    if(type.equals("INNER")) {
      join.setIncludeJoinKeyword(this.hasToken(joinKeywords, type, "JOIN"));
    } else if(join.isOuterJoin()){
      join.setIncludeJoinKeyword(this.hasToken(joinKeywords, "OUTER", "JOIN"));
    }
    
    is.setExpression(join);
    
    if(i < joinChildren.size() && oacc.isRule(joinChildren.get(i), "on_using_condition"))
      processOnUsingCondition(joinChildren.get(i), is);
    
    return is;
  }
  
  private void processOnUsingCondition(ParseNode onUsingCondition, FromObject joinParent) throws SQLQueryException {
    OracleSQLQueryBuilderHelper oacc = getHelper();
    JoinObject join = (JoinObject) joinParent.getExpression();
    List<ParseNode> onUsingChildren = oacc.getOrderedChildren(onUsingCondition);
    if(oacc.isKeyword(onUsingChildren.get(0), "ON")) {
      WhereObject condition = createWhere(onUsingChildren.get(1), joinParent);
      if (condition != null) {
        join.setCondition((OnJoinCondition) condition.copyTo(new OnJoinCondition()));
      }
    } else {
      processJoinUsingClause(onUsingChildren, 1, join, join.getLeftExpression(), join.getRightExpression(), joinParent);
    }
  }
  
  private void processJoinUsingClause(List<ParseNode> flattenList, int index, JoinObject join, FromObject finProcess, FromObject inProcess, FromObject parent) throws SQLQueryException {
    // skip the USING keyword
    index++;
    int indEndOffset = flattenList.size();
    OracleSQLQueryBuilderHelper oacc = getHelper();
    if(oacc.isKeyword(flattenList.get(index),"(")) {
      index++;
      indEndOffset = oacc.getKeywordIndex(flattenList, new String[]{")"});
    }
    List<List<ParseNode>> commaSeparatedList = oacc.getCommaSeparatedList(flattenList.subList(index, indEndOffset));
    UsingJoinCondition joinUsing = new UsingJoinCondition();
    join.setCondition(joinUsing);
    for(List<ParseNode> colTable : commaSeparatedList) {
      FromObjectUsage fou = this.findColumnInFromObjects(oacc.getContent(colTable.get(0)), true, new FromObject[] {finProcess, inProcess}, true,
          true, parent);
      // Columns that can't be found on either side are dropped without an error.
      if(fou != null)
        joinUsing.addColumn(fou);
    }
  }

  /**
   * Collects join keywords from leading leaves, descending into outer_join_type rules. It returns
   * the index of the first leaf that isn't a join keyword, or of the first other rule, which is
   * where the right-hand table begins.
   */
  private int addKeywords(List<ParseNode> flattenList, int index, List<String> keywords, List<String> rootNo) {
    OracleSQLQueryBuilderHelper oacc = getHelper();
    
    for(; index < flattenList.size() && (oacc.isLeaf(flattenList.get(index)) ||
                                         oacc.isRule(flattenList.get(index), rootNo)); index++) {
      if(oacc.isLeaf(flattenList.get(index))) {
        String keyword = oacc.getContent(flattenList.get(index));
        if(s_joinKeywords.contains(keyword.toUpperCase())) {
          keywords.add(keyword);
        } else {
          return index;
        }
      } else if(oacc.isRule(flattenList.get(index), rootNo)) {
        List<ParseNode> rootChildren = oacc.getOrderedChildren(flattenList.get(index));
        this.addKeywords(rootChildren, 0, keywords, rootNo);
      } else {
        return index;
      }
    }
    return index;
  }
   
  /**
   * True if key appears before any beginWith token. Both are compared ignoring case.
   */
  private boolean hasToken(List<String> keywords, String key, String beginWith) {
    boolean result = false;
    for(String value : keywords) {
      if(beginWith != null && value.equalsIgnoreCase(beginWith))
        break;
      if(value.equalsIgnoreCase(key)) {
        result = true;
        break;
      }
    }
    return result;
  }
    
  private FromObject createFromx(ParseNode parent) throws SQLQueryException
  {
    ParseNode original = parent;
    OracleSQLQueryBuilderHelper oacc = getHelper();
    List<ParseNode> rootChildren = oacc.getOrderedChildren(original);
    List<ParseNode> flatList = rootChildren;
    if( oacc.isRule(original, "query_table_expression", "table_collection_expression")) {
      parent = original;
      if(rootChildren.size() ==3 && oacc.isKeyword(rootChildren.get(0), "(")) {
        parent = rootChildren.get(1);
      }
      flatList = new ArrayList<ParseNode>();
      flatList.add(parent);
    }
    FromObject fo = this.createFromx(flatList);
    fo.setStartOffset(oacc.getNodeStartOffset(original));
    return fo;
  }
  private FromObject createXMLTable(List<ParseNode> flatList) throws SQLQueryException {
    String alias = this.getTableAlias(flatList);

    SQLFragment expr = createFragment(flatList.get(0),null,null);
    FromObject from = new FromObject(expr,alias);

    checkAlias(from, alias);

    return from;
  }
  
  @Override
  public List<QueryColumnInfo> getQueryColumnInfos() throws SQLQueryException
  {
    final SQLQuery query = getQuery();
    List<QueryColumnInfo> columns = null;
    if(query != null) {
      String sql = query.getSQLText();
      if(sql != null) {
        columns = parseSQL(sql, new HelperCallable<List<QueryColumnInfo>,SQLQueryException>() {

          @Override
          public List<QueryColumnInfo> process(OracleSQLQueryBuilderHelper helper) throws SQLQueryException
          {
            return getQueryColumnInfosImpl(helper);
          }
        });
      }
    }
    
    return columns == null ? Collections.<QueryColumnInfo>emptyList() : columns;
  }

  private List<QueryColumnInfo> getQueryColumnInfosImpl(OracleSQLQueryBuilderHelper helper) throws SQLQueryException
  {
    List<AbstractSQLQueryBuilder.QueryColumnInfo> columns;
    columns = new ArrayList<AbstractSQLQueryBuilder.QueryColumnInfo>();
    List<ParseNode> rootKids = helper.getQueryRootKids();
    
    List<ParseNode> selectItemNodes = helper.getSelectItemNodes(rootKids);
    for(int i = 0; i<selectItemNodes.size(); i++)
    {
      ParseNode selectItem = selectItemNodes.get(i);
      boolean isSelectTerm = helper.isRule(selectItem, "select_term");
      boolean isExpr = helper.isRule(selectItem, "expr");
      String name = null;
      if(isSelectTerm) {
        List<ParseNode> selectTermKids = helper.getOrderedChildren(selectItem);
        int len = selectTermKids.size();
        boolean okToUse = false;
        if(isExpr || len <= 1) {
          okToUse = len%2 == 1;
          for(int l = 1; okToUse && l < len; l += 2) {
            if( ! helper.isKeyword(selectTermKids.get(l), ".")) {
              okToUse = false;
            }
          }
        } else {
          okToUse = true;
        }
        if(okToUse) {
          List<ParseNode> nameKids = helper.getOrderedChildren(selectTermKids.get(len - 1)); // "AS alias" names alias
          name = helper.getContent(nameKids.get(nameKids.size() - 1));
          if(name != null)
            name = getInternalName(name);
        }
      }
      String alias = helper.isRule(selectItem) ? name : helper.getContent(selectItem);
      QueryColumnInfo info = new QueryColumnInfo(alias, helper.getContent(selectItem));
      columns.add(info);
    }
    return columns;
  }
   private class LinkSchemaTableAndAlias {
     private String m_link=null;
     private String m_schema=null;
     private String m_table=null;
     private String m_alias=null;

     LinkSchemaTableAndAlias() {
     }
     LinkSchemaTableAndAlias(String link, String schema, String table, String alias) {
       m_link = link;
       m_schema = schema;
       m_table = table;
       m_alias = alias;
     }
     private String getLink() {
       return m_link;
     }
     private void setSchema(String schema) {
       m_schema = schema;
     }
     private String getSchema() {
       return m_schema;
     }
     private void setTable(String table) {
       m_table = table;
     }
     private String getTable() {
       return m_table;
     }
     private void setAlias(String alias) {
       m_alias = alias;
     }
     private String getAlias() {
       return m_alias;
     }
   }    
    private String getDblink(ParseNode dblinkcontext) {
      OracleSQLQueryBuilderHelper oacc = getHelper();
      return oacc.getContent(dblinkcontext);
    }

    /**
     * "s . t @ link alias": a dot at index 1 gives the schema and table. '@' puts the link after
     * it. The alias is only taken when exactly one token remains.
     */
    private LinkSchemaTableAndAlias getTableAndAlias(List<ParseNode> flattenList) { 
      LinkSchemaTableAndAlias result = new LinkSchemaTableAndAlias();

      OracleSQLQueryBuilderHelper oacc = getHelper();
      
      int point = oacc.getKeywordIndex(flattenList, new String[]{"."});
      int index;
      if(point==1) {
        result.setSchema( oacc.getContent(flattenList.get(0)) );
        result.setTable( oacc.getContent(flattenList.get(2)) );
        index = 3;
      } else {
        result.setTable( oacc.getContent(flattenList.get(0)) );
        index = 1;
      }
      
      int snap = oacc.getKeywordIndex(flattenList, new String[]{"@"});
      if(snap > 0) {
        result.m_link = this.getDblink(flattenList.get(snap + 1));
        index = snap + 2;
      }
      
      if(flattenList.size()==index+1) {
        result.setAlias( oacc.getContent(flattenList.get(index)) );
      }
      return result;
    }
    
    private String getTableAlias(List<ParseNode> flattenList) {
      String alias = null;
      OracleSQLQueryBuilderHelper oacc = getHelper();
      if(flattenList.size() > 1 && oacc.isLeaf(flattenList.get(1))) {
        alias = oacc.getContent(flattenList.get(1));
      }
      return alias;
    }

    private LinkSchemaTableAndAlias getSchemaAndTable(ParseNode p_dotSeparated) {  
      OracleSQLQueryBuilderHelper oacc = getHelper();
      List<ParseNode> flattenList = oacc.getOrderedChildren(p_dotSeparated);
      return getTableAndAlias(flattenList);
    }
    
    /*SELECT * FROM (SELECT 1 FROM dual) pivot (Sum(1 )
             FOR empno IN (1) )
        SELECT deptno, job, Sum(sal) FROM emp
        pivot ( Sum(sal) AS sum_sal
        FOR deptno IN (10, 20) )
        GROUP BY deptno, job*/
    private FromObject createPivotFromClauseNode(List<ParseNode> flattenList, String alias) throws SQLQueryException {
      OracleSQLQueryBuilderHelper oacc = getHelper();
      FromObject result = this.createFromx(flattenList.get(0));
      result.setAlias(alias);
      List<ParseNode> pivotChildren = oacc.getOrderedChildren(flattenList.get(1));
      createPivot( pivotChildren, 0, result );
      return result;
    }
    /* SELECT * FROM (SELECT 1 FROM dual) pivot (Sum(1 ) 
             FOR empno IN (1) ) */
    private FromObject createPivotFromTableReference(ParseNode root, String alias) throws SQLQueryException {
      OracleSQLQueryBuilderHelper oacc = getHelper();
      List<ParseNode> allTableRef = oacc.getOrderedChildren(root);
      FromObject result = this.createFromx(allTableRef.get(0));
      result.setAlias(alias);
      createPivot( allTableRef, 1, result );
      return result;
    }
    
    /**
     * The PIVOT or UNPIVOT text is kept as raw source from its keyword through the closing ')'. It
     * is stored without being parsed.
     */
    private void createPivot( List<ParseNode> allTableRef, int startPivotClauseIndex, FromObject result ) throws SQLQueryException {
      ParseNode firstToken = allTableRef.get( startPivotClauseIndex );
      OracleSQLQueryBuilderHelper oacc = getHelper();

      if( !oacc.isKeyword(firstToken, "PIVOT", "UNPIVOT")) throw new SQLQueryException(APIBundle.get("SQL_UNRECOGNISED_PIVOT_CLAUSE"));
      
      ParseNode lastToken = allTableRef.get( allTableRef.size()-1 );
      if( !oacc.isKeyword(lastToken, ")")) throw new SQLQueryException(APIBundle.get("SQL_PIVOT_CLAUSE_NOT_CLOSED"));

      String rawSrc = oacc.getSourceFragment(oacc.getNodeStartOffset(firstToken), oacc.getNodeEndOffset(lastToken));
      SimpleSQLFragment sqlFragment = new SimpleSQLFragment(rawSrc);
      result.setPivotExpression(sqlFragment);
    }
       
   /**
    * Turns table reference children into a FROM object: a plain table, a dblink or
    * schema-qualified table, DUAL, a WITH name, a pivot, XMLTABLE, a TABLE() collection, or a
    * subquery. Throws if nothing matches.
    */
   private FromObject createFromx(List<ParseNode> flattenList) throws SQLQueryException
   {
     String schema = null;
     String table = null;
     String link = null;
     String alias = null;
     ParseNode subquery = null;
     FromObject from = null;
     OracleSQLQueryBuilderHelper oacc = getHelper();     
     
     if(flattenList.size()==2 && oacc.isLeaf(flattenList.get(1))) {
       alias = oacc.getContent(flattenList.get(1));
     }
     
     ParseNode tableRoot = flattenList.get(0);
     if(flattenList.size()==1) {
       if(oacc.isLeaf(tableRoot)) {
         table = oacc.getContent(tableRoot);
         FromObject withFrom = getFromObject(table);
         if(withFrom != null && withFrom.isWith()) {
           from = new FromObject();
           WithClauseUsage withClauseUsage = new WithClauseUsage();
           withClauseUsage.setFromObjectID(withFrom.getID());
           from.setExpression(withClauseUsage);
         }
       } else if (oacc.isRule(tableRoot, "pivot_clause", "unpivot_clause")) {
         from = createPivotFromTableReference (tableRoot, alias);
       } else if (oacc.isRule(tableRoot, "xmltable")) {
         from = createXMLTable(flattenList);
       } else if(oacc.isRule(tableRoot, "table_reference")) {
         LinkSchemaTableAndAlias rt = new LinkSchemaTableAndAlias();
         List<ParseNode> tableChildRoot = oacc.getOrderedChildren(tableRoot);
         if(oacc.isRule(tableRoot, "table_collection_expression")){
           subquery = tableRoot;
         } else if(oacc.isRule(tableRoot, "query_table_expression")) {
           if (tableChildRoot.size() > 2 && oacc.isKeyword(tableChildRoot.get(0), "(")) {
             subquery = tableChildRoot.get(1);
           } else {
             rt = this.getSchemaAndTable(tableRoot);
           }
         } else if(oacc.isRule(tableChildRoot.get(0), "table_collection_expression")){
           subquery = tableChildRoot.get(0);
           rt.setAlias(getTableAlias(tableChildRoot));
         } else if(oacc.isRule(tableChildRoot.get(0), "xmltable")){
           from = createXMLTable(tableChildRoot);
         } else if(oacc.isRule(tableChildRoot.get(0), "query_table_expression")&&!oacc.isLeaf(tableChildRoot.get(0))){
           List<ParseNode> queryTableFragmentCTC = oacc.getOrderedChildren(tableChildRoot.get(0));
           if (oacc.isKeyword(queryTableFragmentCTC.get(0), "(")) {
             subquery = queryTableFragmentCTC.get(1);
           } else if (queryTableFragmentCTC.size() == 3 && oacc.isKeyword(queryTableFragmentCTC.get(1), "@")) {
             rt.setTable(oacc.getContent(queryTableFragmentCTC.get(0)));
             rt.m_link = oacc.getContent(queryTableFragmentCTC.get(2));
           } else if (queryTableFragmentCTC.size() == 5 && oacc.isKeyword(queryTableFragmentCTC.get(1),".") && oacc.isKeyword(queryTableFragmentCTC.get(3),"@")) {
             rt.setSchema(oacc.getContent(queryTableFragmentCTC.get(0)));
             rt.setTable(oacc.getContent(queryTableFragmentCTC.get(2)));
             rt.m_link = oacc.getContent(queryTableFragmentCTC.get(4));
           } else {
             rt = this.getSchemaAndTable(tableChildRoot.get(0));
           }
           rt.setAlias(getTableAlias(tableChildRoot));
         } else {
           rt = this.getTableAndAlias(tableChildRoot);
         }
         link   = rt.getLink();
         schema = rt.getSchema();
         table  = rt.getTable();
         alias  = rt.getAlias();
       } else if(oacc.isRule(tableRoot, "subquery", "table_collection_expression")) {
         subquery = tableRoot;
       }
     } else if(flattenList.size()==2) {
       if(oacc.isRule(flattenList.get(1), "pivot_clause", "unpivot_clause")) {
         from = createPivotFromClauseNode(flattenList,null);
       } else if(oacc.isRule(tableRoot, "pivot_clause", "unpivot_clause")) {
         alias = oacc.getContent(flattenList.get(1));
         from = createPivotFromTableReference(tableRoot, alias);
       }
       if ( oacc.isRule(tableRoot, "table_collection_expression") )
       {
         subquery = tableRoot;
       } 
       else if ( oacc.isRule(tableRoot, "xmltable") )
       {
         from = createXMLTable(flattenList);
       }
       else
       {
         List<ParseNode> dotSeparatedList = oacc.getDotSeparatedList( tableRoot );
         List<ParseNode> flattenList2 = new ArrayList<ParseNode>();
         if(dotSeparatedList.size() == 1) {
           flattenList2 = oacc.getOrderedChildren(dotSeparatedList.get(0));
         }
         if(dotSeparatedList.size() == 1 && oacc.isLeaf(dotSeparatedList.get(0))) {
           table = oacc.getContent(dotSeparatedList.get(0));
         } 
         if(dotSeparatedList.size() == 1 && flattenList2.size()==3 && oacc.isKeyword(flattenList2.get(1), "@")) {
           table = oacc.getContent(flattenList2.get(0));
           link = oacc.getContent(flattenList2.get(2));
         } else if(dotSeparatedList.size()==4 && oacc.isKeyword(dotSeparatedList.get(2), "@")) {
           schema = oacc.getContent(dotSeparatedList.get(0));
           table = oacc.getContent(dotSeparatedList.get(1));
           link = oacc.getContent(dotSeparatedList.get(3));
         } else if(dotSeparatedList.size()==1 && flattenList2.size()==3 && oacc.isKeyword(flattenList2.get(0), "(")) {
           subquery = flattenList2.get(1);
         } else if(dotSeparatedList.size() == 2 && oacc.isLeaf( dotSeparatedList.get(0) ) && oacc.isLeaf( dotSeparatedList.get(1) ) ) {
           schema = oacc.getContent(dotSeparatedList.get(0));
           table = oacc.getContent(dotSeparatedList.get(1));          
         } else if(flattenList.size()==3 && oacc.isKeyword(tableRoot, "(") && oacc.isRule(flattenList.get(1), "subquery")) {
           subquery = flattenList.get(1);
         }
       }
     } else if(flattenList.size()==3 && oacc.isKeyword(tableRoot, "(")) {
       subquery = flattenList.get(1);
     } else {
       LinkSchemaTableAndAlias rt = this.getTableAndAlias(flattenList);
       link   = rt.getLink();
       schema = rt.getSchema();
       table  = rt.getTable();
       alias  = rt.getAlias();
     }
     
     if ( subquery == null && from == null ) {
       from = new FromObject();
       from.setAlias(alias);
       checkAlias(from, alias);
       // DUAL is kept as plain text and never looked up in the catalogue.
       if(ModelUtil.hasLength(table) && table.equalsIgnoreCase(DUAL)) {
         from.setExpression(new SimpleSQLFragment(table));
       } else {
         FromObject withFrom = getFromObject(table);
         if(withFrom != null && withFrom.isWith()) {
           WithClauseUsage withClauseUsage = new WithClauseUsage();
           withClauseUsage.setFromObjectID(withFrom.getID());
           from.setExpression(withClauseUsage);
         } else {
           DBObjectUsage expr = createRelationUsage(schema, table, link);
           if(expr==null) {
             throwException(new SQLQueryException(APIBundle.format("SQL_CANT_FIND_REL",new Object[]{table})));
           }
           int offset = oacc.getNodeStartOffset(tableRoot);
           ((AbstractSQLFragment)expr).setStartOffset(offset);
           from.setExpression((SQLFragment)expr);
         }
       }
       ensureID(from);
     } else if ( from == null ) {
       List<ParseNode> allTableRef = oacc.getOrderedChildren(subquery);
       if ( oacc.isRule(subquery, "query_table_expression") && allTableRef.size() == 3 && oacc.isKeyword(allTableRef.get(0), "(") ) {
         subquery = allTableRef.get(1);
       }

       if(oacc.isRule(subquery, "subquery")){
       from = this.createSubquery(subquery, alias);
       } else if(oacc.isRule(subquery, "join_clause")) {
        List<ParseNode> rootKids = oacc.getOrderedChildren(subquery);
        from = createAnsiJoin( rootKids );
       } else if(oacc.isRule(subquery, "table_collection_expression")){
         List<ParseNode> children = oacc.getOrderedChildren(subquery);
         // For a TABLE(...) collection the inner expression is child 2, after TABLE and '('.
         Function newRoot = createFunction("TABLE", new SQLFragment[] {
                                           this.createFragment(children.get(2), from, null) }, "TABLE");
         from = new FromObject(newRoot, alias);
       } else
         throwException(new SQLQueryException(APIBundle.get("SQL_CANT_BUILD_SUBQUERY")));
     }
     if(from!=null)
     {
       from.setStartOffset(oacc.getNodeStartOffset(flattenList.get(0)));
     }
     else
     {
       throw new SQLQueryException(APIBundle.format("SQL_CANT_FIND_FROM", alias == null ? "" : alias));
     }
     return from;
   } 
   
  private void checkAlias(AliasFragment from, String alias) throws InvalidAliasException {
    if (ModelUtil.hasLength(alias)) {
      validateAlias(from, "COLUMN", alias);
    }
  }

  private FromObject createSubquery(ParseNode subquery, String alias) throws InvalidAliasException, SQLQueryException {
    FromObject from;
    OracleSQLQueryBuilder builder = new OracleSQLQueryBuilder(getProvider(), getDefaultSchema(), getHelper(), this);
    SQLQuery query = new SQLQuery();
    builder.buildQuery(subquery, query, getSQLQuery());
    from = new FromObject(query, alias);
    checkAlias(from, alias);
    return from;
  }

  /**
   * Names are converted to internal form before the lookup. A qualified name marks the usage as
   * qualified. A lookup that finds nothing throws, while an empty relation name returns null.
   */
  private DBObjectUsage createRelationUsage(String schemaName, String relName, String link) throws SQLQueryException
  {
    DBObjectUsage relationUsage=null;
    if(ModelUtil.hasLength(relName))
    {
      AbstractDBObjectProvider provider = getProvider();
      String internalSchemaName = schemaName==null?null:getInternalName(schemaName);
      String internalLink = link==null ? null : getInternalName(link);
      String internalRelationName = getInternalName(relName);
    
      try {
        SchemaObject refObj = getObjectForFrom(internalSchemaName, internalRelationName, internalLink);
        if(refObj instanceof Relation) {
          relationUsage = new RelationUsage(refObj.getID());
        } else if (refObj instanceof Synonym) {
          relationUsage = new SynonymUsage(refObj.getID());
        }
        if(relationUsage!=null && ModelUtil.hasLength(internalSchemaName))
            ((AbstractSchemaObjectUsage)relationUsage).setQualified(true);
      }
      catch(SQLQueryCancelledException e) {
        throw e;
      }
      catch(DBException e) {
        checkCancelled();
        getLogger().warning("Could not create usage: "+e.getMessage());
      }
      if(relationUsage==null)
        throw new SQLQueryException(APIBundle.format("SQL_CANT_FIND_REL",new Object[]{internalRelationName}));
      relationUsage.setProvider(provider);
    }
    return relationUsage;
  }
  
  public AbstractSQLQueryBuilder getParentBuilder() {
    return m_parentBuilder;
  }
    
  /**
   * When creating from objects, double check for subqueries that need to be
   * replaced with aliases
   */
  protected void replaceWithAliases(FromObject[] fromObjects)
  {
    SQLQuery parent = null;
    if(getParentBuilder()!=null)
      parent = getParentBuilder().getSQLQuery();
    if(parent!=null) {
      for(int i=0; i<fromObjects.length; i++) {
        if(fromObjects[i]!=null && ModelUtil.hasLength(fromObjects[i].getAlias()) && fromObjects[i].getExpression()==null ) {
          String as = fromObjects[i].getAlias();
          for(FromObject fo : parent.getFromObjects()) {
            if(as.equalsIgnoreCase(fo.getAlias()) ) {
              fromObjects[i] = fo;
              break;
            }
          }
        }
      }
    }
  }
  
  public SQLFragment createFragment(ParseNode root, SQLFragment rootContext, Object associated) throws SQLQueryException {
    return createFragment(root,rootContext,associated,getHelper());
  }
  
  /**
   * A fragment may only be built with the helper of the parse now in progress. Nodes from another
   * parse tree would resolve against the wrong source text and offsets.
   */
  SQLFragment createFragment(ParseNode root, SQLFragment rootContext, Object associated, OracleSQLQueryBuilderHelper helper) throws SQLQueryException {

    OracleSQLQueryBuilderHelper current = m_helper.get();
    if(current==null) {
      throw new IllegalStateException("Cannot call createFragment outside of a parseSQL operation");
    }
    if(helper!=current ) {
      throw new IllegalStateException("Must use the current helper");
    }
    ExpressionContext context = new ExpressionContext(this,getSQLQuery(),getProvider(),getDefaultSchema(),helper,associated,rootContext);
    
    SQLFragment builtFragment = null;
    SQLQueryException mainException = null;

    // Factories are tried in the order they were registered. The first non-null result wins.
    // Exceptions are chained and the next factory is tried, so the error is only raised if no
    // factory succeeds.
    for(ExpressionFactory builder : m_expressionFactories) {
      checkCancelled();
      try {
        builtFragment = builder.createFragment(context, root);
        if(builtFragment==null) {
          continue;
        }
      }
      catch(SQLQueryCancelledException e) {
        throw e;
      }
      catch(SQLQueryException e) {
        if(mainException==null)
          mainException = e;
        else
          mainException.setNextException(e);
        continue;
      }
      break;
    }
    // An unmatched leaf is treated as an identifier and resolved through the factory, before the
    // build is declared a failure.
    if(builtFragment==null && helper.isLeaf(root)) {
      // A potential identifier. If it isn't it is an unknown leaf which we can safely treat as an identifier
      checkCancelled();
      String content = helper.getContent(root);
      builtFragment = createFromFactory(rootContext,content,helper.getNodeStartOffset(root));
    }
    if(builtFragment==null) {
      // If nothing could build the node then throw the error
      String fragmentText = helper.getSourceFragment(root);
      Logger log = getLogger();
      Level logLevel = Level.FINEST;
      if(log.isLoggable(logLevel)) {
        log.log(logLevel, "OracleSQLQueryBuilder: Node cannot be built - Unrecognized SQL fragment\n"+
                          " Rules: "+root.toString()+"\n Source fragment: "+fragmentText);     }
      // When no factory threw, a generic unrecognised-fragment error is raised instead, so the
      // text of the node still reaches the user.
      if(mainException==null)
        mainException = new UnrecognizedFragmentException(fragmentText);
      throwException(mainException);
    } else {
      ((AbstractSQLFragment)builtFragment).setStartOffset(helper.getNodeStartOffset(root));
    }
    return builtFragment;
  }
  
  /**
   * A child builder also sees cancellation of any ancestor, so a long nested build stops as soon
   * as the outer query is cancelled.
   */
  @Override
  protected void checkCancelled() throws SQLQueryCancelledException
  {
    super.checkCancelled();
    OracleSQLQueryBuilder parent = m_parentBuilder;
    if(parent!=null) {
      parent.checkCancelled();
    }
  }
  
  @SuppressWarnings("unchecked")
  @Override
  public FromObjectUsage findColumnInFromExpression(String columnName,
      boolean nameIsExternal, SQLFragment fromExpression,
      boolean resolveToType, FromObject parent, SQLFragment fragment)
      throws SQLQueryException
  {
      FromObjectUsage fou = super.findColumnInFromExpression(columnName, nameIsExternal, fromExpression, resolveToType, parent, fragment);
      // When no real column matches an XMLTABLE source, the name is checked against the XMLTABLE
      // column names declared in its parse tree.
      if(fou == null && fromExpression instanceof XMLFunctionUsage && "XMLTABLE".equals(((XMLFunctionUsage)fromExpression).getFunction())) {
          //not a column, check whether it names one of the XMLTABLE columns
          OracleSQLQueryBuilderHelper oacc = getHelper();
          List<String> aliasOrdinalityList = new ArrayList<String>();
          ParseNode root = oacc.getNodeAtOffset(fromExpression.getStartOffset());
          if(root!=null){
              for (ParseNode child: (List<ParseNode>) (List) root.descendants()){
                  if(oacc.isRule(child, "XML_table_column")){
                      List<ParseNode> list1 = oacc.getOrderedChildren(child);
                      if(list1!=null && list1.size()>0){
                          ParseNode orParse = list1.get(0);
                          aliasOrdinalityList.add(oacc.getContent(orParse));
                      }
                  }
              }
          }
          DatabaseDescriptor dd = getProvider().getDescriptor();
          String normalizedColumn = nameIsExternal ? columnName : dd.getExternalName(columnName, "COLUMN");
  
          for (String al : aliasOrdinalityList) {
              if(dd.areNamesEqual(normalizedColumn, al, "COLUMN", true)){
                  fou = new ColumnKeywordUsage( columnName, parent );
                  break;
              }
          }
      }
      return fou;
  }

  /**
   * Unresolved columns are looked up in the enclosing builders' FROM objects, which is how
   * correlated subqueries resolve outer columns.
   */
  @Override
  public FromObjectUsage findColumnInFromObjects(String columnName, boolean nameIsExternal, SQLFragment fragment, FromObject... fromObjects) throws SQLQueryException
  {
    FromObjectUsage fou = super.findColumnInFromObjects(columnName, nameIsExternal, fragment, fromObjects);
    if(fou==null) {
      OracleSQLQueryBuilder parent = m_parentBuilder;
      if(parent!=null) {
        fou = parent.findColumnInFromObjects(columnName, nameIsExternal, fragment);
      }
    }
    return fou;
  }

  private WhereObject createWhere(ParseNode conditionRoot) throws SQLQueryException {
    return createWhere(conditionRoot, null);
  }

  private WhereObject createWhere(ParseNode clause, SQLFragment context) throws SQLQueryException {
    WhereObject where;
    OracleSQLQueryBuilderHelper oacc = getHelper();
    if(oacc.isRule(clause, "where_clause")) {
      List<ParseNode> whereChildren = oacc.getOrderedChildren(clause);
      clause = whereChildren.get(1);
      where = new WhereObject(createFragment(clause,context,null));
    } else {
      where = new WhereObject(createFragment(clause,context,null));
    }
    
    return where;
  }
  
  private HierarchicalQueryObject createHierarchicalQuery(ParseNode clause) throws SQLQueryException
  {
    SQLFragment  connectBy;
    SQLFragment startWith;
    OracleSQLQueryBuilderHelper oacc = getHelper();
    List<ParseNode> connectByOpts = oacc.getOrderedChildren(clause);
    // isStartWithFirst is true only when START is the first token. NOCYCLE anywhere in the clause
    // sets nocycle.
    boolean isStartWithFirst = oacc.getKeywordIndex(connectByOpts, new String[]{"START"})==0;
    boolean nocycle = oacc.getKeywordIndex(connectByOpts, new String[]{"NOCYCLE"})!=-1;
    HierarchicalQueryObject connect = new HierarchicalQueryObject(null, null, isStartWithFirst, nocycle);
    
    boolean inConnectBy = false;
    startWith=null;
    connectBy=null;
    List<SQLFragment> all = new ArrayList<SQLFragment>();
    for(ParseNode child : connectByOpts) {
      if(oacc.isKeyword(child, "CONNECT")) {
          inConnectBy = true;
      }
      if(oacc.isKeyword(child, "START")) {
        inConnectBy = false;
        continue;
      }
      if(oacc.isRule(child, "condition"))
      {
        if(inConnectBy) {
          all.add(createFragment(child,connect,null));
        } else {
          startWith = createFragment(child,connect,null);
        }
      }
    }
    
    // Several CONNECT BY conditions are joined with AND. A single one is used as it is.
    if (all.size() > 1) {
      connectBy = new WhereObject(all.toArray(new SQLFragment[all.size()]), WhereObject.WhereOperator.AND);
    } else if(all.size()==1) {
      connectBy = all.get(0);
    } else {
      connectBy = null;
    }
    
    connect.setConnectBy(connectBy);
    connect.setStartWith(startWith);
 
    return connect;
  }
   
  private List<List<ParseNode>> getGroupByCommaSeparatedList(List<ParseNode> flattenList) 
  {
    OracleSQLQueryBuilderHelper oacc = getHelper();
    if ( (flattenList.size() == 1) && oacc.isRule(flattenList.get(0), "parenthesized_group_by_list") && !oacc.isRule(flattenList.get(0), "group_by_col") ) {
      flattenList = oacc.getOrderedChildren(flattenList.get(0));
      if ( flattenList.size() == 3 && oacc.isRule(flattenList.get(1), "group_by_list") ) {
        flattenList = oacc.getOrderedChildren(flattenList.get(1));
      }
    }
    return oacc.getCommaSeparatedList(flattenList);
  }
   
  private GroupByObject createGroupBy(ParseNode clause) throws SQLQueryException
  {
    ParseNode having = null;
    OracleSQLQueryBuilderHelper oacc = getHelper();
       
    List<ParseNode> groupHavGrouping = oacc.getOrderedChildren(clause);
    int havInd = -1;
    // Group items run from index 2, after GROUP BY, up to HAVING when present.
    int endInd = (havInd = oacc.getKeywordIndex(groupHavGrouping, new String[]{"HAVING"}))==-1?groupHavGrouping.size():havInd;

    if ( havInd != -1 )
      having = groupHavGrouping.get(havInd+1);
    
    List<List<ParseNode>> groupBy = this.getGroupByCommaSeparatedList(groupHavGrouping.subList(2, endInd));
    
    GroupByObject groupByObject = new GroupByObject();
    SQLFragment[] groupByExprs = new SQLFragment[groupBy.size()];
    for( int i=0; i < groupBy.size(); i++) {
      SQLFragment groupById = createFragment(groupBy.get(i).get(0), groupByObject, null);
      if(groupById != null)
        groupByExprs[i] = groupById;
      else
       throwException(new SQLQueryException( APIBundle.get("SQL_GROUPBY_EXPRESSION_UNKNOWN")) );
    }
    groupByObject.setExpressions(groupByExprs);
    if(having != null) {
      groupByObject.setHaving(this.createWhere(having));
    }

    return groupByObject;
  }
  
  private ModelObject createModel(ParseNode clause) throws SQLQueryException
  {
    SQLFragment expr = createFragment(clause, null, null);
    
    return (ModelObject) expr;
  }
      
  private void checkLength(String fragment) throws SQLQueryException
  {
    if(!ModelUtil.hasLength(fragment))
    {
      throwException(new SQLQueryException(APIBundle.get("SQL_EMPTY_EXP")));
    }
  }

  @Override
  public FromObjectUsage findColumnInRelation(String columnName, boolean nameIsExternal, Relation relation) throws SQLQueryException 
  {
    // ROWID is a pseudo-column and becomes a keyword usage without a lookup in the relation.
    if(getProvider().getDescriptor().areNamesEqual(columnName, "ROWID", "COLUMN", nameIsExternal))
    {// Keyword
      ColumnKeywordUsage keyword = new ColumnKeywordUsage();
      keyword.setColumnName(columnName);
      return keyword;
    }
    return super.findColumnInRelation(columnName, nameIsExternal, relation);
  }
  
  @Override
  public void ensureQueryNonDeclarative(final SQLQueryOwner owner)
  {
    final SQLQuery query = owner.getSQLQuery();
    if(query!=null)
    {
      final String origtext = query.getSQLText();
      parseSQL(origtext,new HelperCallable<Object,RuntimeException>(){

        @SuppressWarnings("unchecked")
        @Override
        public Object process(OracleSQLQueryBuilderHelper helper)
        {
          String newtext = origtext;
          try 
          {
            if(owner instanceof Relation) 
            {
              List<ParseNode> rootKids = helper.getQueryRootKids();
              List<ParseNode> selects = helper.getSelectItemNodes(rootKids);
              List<AbstractSQLQueryBuilder.QueryColumnInfo> infos = getQueryColumnInfosImpl(helper);
              Column[] cols = ((Relation) owner).getColumns();
              // A relation with no columns gets names COL1..COLn, one for each select item.
              if(cols.length==0){
                cols = new Column[selects.size()];
                for(int i=0; i<selects.size(); i++) {
                  cols[i] = new Column("COL"+(i+1));
                }
              }
              StringBuilder sb = new StringBuilder(origtext);
              int sbOffset = 0;

              // Aliases are only added when the number of select items matches the number of
              // columns, so item i pairs with column i.
              if(selects!=null && selects.size()==cols.length) 
              {
                for(int i=0; i<selects.size(); i++)
                {
                  ParseNode child = selects.get(i);
                  boolean hasColumLabel = infos.get(i).getName()!=null;
                  if(hasColumLabel==false) 
                  {
                    int endOffset = -1;
                    // If there is no label then we can assume that 
                    // this may be a select term, or we don't care
                    // because it is spread across multiple lines
                    // therefore possibly an upper function etc.
                    if(i < selects.size()-1) 
                    {
                      int start = helper.getNodeStartOffset(selects.get(i+1));
                      // An item ends at the last comma before the next item starts. The last item
                      // ends where the FROM clause starts.
                      endOffset = origtext.lastIndexOf(",", start);
                    } else {
                      List<ParseNode> from = helper.getOrderedChildren(helper.getRuleNode(rootKids, "from_clause"));
                      endOffset = helper.getNodeStartOffset(from.get(0));
                    }
                    String selectItem = origtext.substring(helper.getNodeStartOffset(child), endOffset).trim();
                    
                    String colName = cols[i].getName();
                    // An alias is only added to items that have no label, no "*", don't already
                    // end in ".col", and aren't a plain valid name.
                    if(endOffset > 0 && // End offset
                         !selectItem.contains("*") &&
                         !selectItem.toUpperCase().endsWith("."+colName.toUpperCase()) && // *.column
                         !getProvider().isValidName("COLUMN", selectItem)) //We can't be sure the select item isn't just a name
                         { 
                      String alias = " "+colName+" ";
                      sb.insert(sbOffset + endOffset, " "+colName+" ");
                      getLogger().log(Level.INFO, APIBundle.format("VIEW_COLUMN_HACK",
                                        new Object[] {alias, selectItem, owner.getType(), owner.getName()} ));
                      // Each insertion moves later original offsets to the right by the alias
                      // length.
                      sbOffset+=alias.length(); // increment the offset
                    }
                  }
                }
              }
              newtext = sb.toString();
            }
          }
          catch(DBException ex)
          {
            getLogger().log(Level.WARNING, APIBundle.format("WARNING_ERROR_PROCESSING_VIEW", 
                                                            new Object[] {owner.getType(),owner.getName(),origtext,ex.getMessage()}));
          }
          catch(Exception e)
          {
            getLogger().log(DBLog.getExceptionLogLevel(), "Error processing view", e);
          }
          
          // The query is always marked non-declarative with the text as adjusted so far, even if
          // processing failed.
          query.setQueryString(newtext);
          query.setDeclarative(false);
          if(owner instanceof Relation) {
            removeViewColumns((Relation) owner);
          }
          return null;
        }});
    }
  }
  
  private void removeViewColumns(Relation relation)
  {
    Object colsObj = DBUtil.getFrozenProperties(relation).get("columns");
    if(colsObj instanceof Column[]) {
      Column[] cols = (Column[]) colsObj;
      for(Column col : cols) {
        if(col instanceof ViewColumn) {
          relation.setColumns(null); //clear hacked columns and reset columns list.
          break;
        }
      }
    }
  }
  
  public String buildErrorMessage(ParseNode errorRoot, String error) {
    OracleSQLQueryBuilderHelper oacc = getHelper();
    String from = oacc.getSourceFragment(errorRoot);
    return APIBundle.format("SQL_RQB_ERROR", new Object[] { error, from } );
  }
  
  private void removeTemporaryObjectIDs(SQLFragment fragment) {
    if(fragment!=null) {
      DBObjectID id = fragment.getID();
      if(id instanceof TemporaryObjectID) {
        fragment.setID(null);
      }
      DBObject[] ownedObjects = fragment.getOwnedObjects();
      if(ownedObjects!=null) {
        for(DBObject o:ownedObjects) {
          if(o instanceof SQLFragment) {
            removeTemporaryObjectIDs((SQLFragment)o);
          }
        }
      }
    }
  }
  

  public void addSetOperatorObject(SetOperator oSetOperator) throws SQLQueryException
  {
  }
    
  protected Function createFunction(String functionName, SQLFragment[] arguments, String modifier) throws SQLQueryException
  {
    Function result;
    if(ModelUtil.hasLength(functionName))
    {
      if(functionName.equals("CAST")) {
        // CAST needs exactly two arguments. A subquery as its first argument is wrapped in
        // MULTISET.
        if(arguments.length != 2) {
          throwException(new SQLQueryClauseException(arguments[0],"usage: CAST( expr, type )"));
        }
        if(arguments[0] instanceof SQLQuery) {
          arguments[0] = new Function("MULTISET", new SQLFragment[]{arguments[0]});
          setFunctionReturnTypeID((Function)arguments[0]);
        }
        result =  new Function(functionName, arguments, " AS ");
        setFunctionReturnTypeID(result);
      }

      else if(functionName.equals("CONCAT")) {
        if((modifier != null) && modifier.equals("||")) {
          result = new Function( modifier, arguments);
          setFunctionReturnTypeID(result);
        } 
        else {
          result = buildFunction(functionName, arguments, modifier);
        }
      }

      else if(functionName.equals("TRANSLATE") && arguments.length == 2) {
        result = new Function(functionName, arguments, " USING ");
        setFunctionReturnTypeID(result);
      }

      else if(functionName.equals("LTRIM") && ("LEADING".equals(modifier)) ||
              functionName.equals("RTRIM") && ("TRAILING".equals(modifier)) ||
              functionName.equals("TRIM")  && ("BOTH".equals(modifier))
             )
      {
        String inModifier = modifier; 
        if(arguments.length == 2) {
           swapFirstTwoArgs(arguments);
        } else {
           inModifier = modifier+" FROM";
        }
        result =  new Function("TRIM",arguments," FROM ");
        setFunctionReturnTypeID(result);
        result.setTrimLeader(inModifier);
      }
      else if(functionName.equals("TRIM") && arguments.length == 2)
      {
        swapFirstTwoArgs(arguments);
        result =  new Function(functionName,arguments," FROM ");
        setFunctionReturnTypeID(result);
      }
      else // Not a special function.
      {
        result = buildFunction(functionName, arguments, modifier);
      }
    }
    else
    {
      result = null;
    }

    return result;
  }

  private void swapFirstTwoArgs( SQLFragment[] arguments )
  {
    SQLFragment temp = arguments[1];
    arguments[1] = arguments[0];
    arguments[0] = temp;
  }

  @SuppressWarnings("unchecked")
  private Function buildFunction(String functionName, SQLFragment[] arguments,
      String modifier) throws SQLQueryException
  {
    boolean isAggregate = false;
    List<BuiltInFunction> daFunctions = (List<BuiltInFunction>) (List) getProvider().getDescriptor().listBuiltInFunctions( functionName );
    for( BuiltInFunction builtInFunction : daFunctions )
    {
      if( builtInFunction.isAggregate() )
      {
        isAggregate = true;
        break;
      }
    }
    Function result =  new Function(functionName,arguments,isAggregate);
    setFunctionReturnTypeID(result);
    return result;
  }

    /**
     * Inserts " *" after SELECT when nothing but whitespace separates SELECT from the first
     * standalone FROM, so that the parser accepts the statement. Example: "SELECT FROM T" becomes
     * "SELECT * FROM T". The input is only ever lengthened, and the caller relies on that to
     * detect a fix by comparing lengths.
     */
    public static String fixEmptySelectClause(String queryText) {
      String goodQuery = queryText;
      try {
        String queryTextUpper = goodQuery.toUpperCase();
        int selectIndex = queryTextUpper.indexOf( "SELECT" );
        int fromIndex = queryTextUpper.indexOf( "FROM" );
        int fromLen = "FROM".length();
        // FROM at index 0 ends the loop unchanged, because a standalone FROM needs a preceding
        // whitespace character.
        for ( ; fromIndex > 0; ) {
          char prevFromChar = queryTextUpper.charAt(fromIndex-1);
          // Past the end of the text the next character is taken as 0, which is not whitespace, so
          // a trailing "FROM" never counts as the keyword.
          char nextFromChar = fromIndex < queryTextUpper.length() - fromLen ? queryTextUpper.charAt(fromIndex+fromLen) : 0;
          // A match needs whitespace on both sides, so identifiers such as FROMDATE or XFROM are
          // skipped and the search moves to the next occurrence.
          if (Character.isWhitespace(prevFromChar) && Character.isWhitespace(nextFromChar)) {
            int selectLen = "SELECT".length();
            String selectItem = queryTextUpper.substring(selectIndex+selectLen, fromIndex).trim();
            if ( selectItem.length() == 0 ) {
              // The " *" is spliced into the original-case text, using offsets taken from the
              // upper-cased copy, so the user's casing is kept.
              goodQuery = goodQuery.substring(0, selectIndex+selectLen) + " *" + goodQuery.substring(selectIndex+selectLen);
            }
            break;
          }
          fromIndex = queryTextUpper.indexOf( "FROM", fromIndex + 1 );
        }
        return goodQuery;
      } catch ( Exception e ) {
        DBLog.logStackTrace("Could not fix query", e);
      }
      return goodQuery;
    }
  
    @SuppressWarnings("unchecked")
    void setFunctionReturnTypeID(Function function) throws SQLQueryException
    {
      DBObjectProvider provider = getProvider();
      DBObjectID returnDTID = null;
      BuiltInFunction f = null;
      if(provider != null)
      {
        DatabaseDescriptor desc = provider.getDescriptor();
        List <BuiltInFunction> fA = (List<BuiltInFunction>) (List) desc.listBuiltInFunctions( function.getFunction());
        for( BuiltInFunction bif : fA )
        {
          if( f == null )
          {
            f = bif;
          }
          else if( (f.isAggregate() != function.isGrouping()) && (bif.isAggregate() == function.isGrouping()) )
          {
            f = bif;
          }
          else
          {
            int ac = function.getArgumentCount();
            if( (bif.getMinArgs() <= ac) && (bif.getMaxArgs() >= ac) &&
                ((f.getMinArgs() > ac) || (f.getMaxArgs() < ac))
              )
            {
              f = bif;
            }
          }
        }
      }
      if( f != null )
      {
        Integer argDefiningRT = f.getArgumentDefiningReturnType();
        // argDefiningRT counts from 1. The return type is taken from that argument, resolving a
        // column to its declared type.
        if(argDefiningRT != null && argDefiningRT <= function.getArgumentCount() && function.getArguments()[argDefiningRT-1] instanceof SQLFragmentWithDatatype ) {
          SQLFragmentWithDatatype ag = (SQLFragmentWithDatatype) function.getArguments()[argDefiningRT-1];
          if( ag instanceof ColumnUsage) {
            DBObject dbObject = this.resolveID(((ColumnUsage) ag).getObjectID());
              if(dbObject instanceof Column) {
                DataTypeUsage dt = ((Column) dbObject).getDataTypeUsage();
                if(dt != null) {
                  returnDTID = dt.getDataTypeID();
                }
              }
          } else
            returnDTID = ag.getDataTypeID();
        }
        else { //datatype is hard coded
          returnDTID = f.getReturnTypeID();
        }
        if(returnDTID instanceof DataTypeID) {
          ((DataTypeID)returnDTID).ensureProvider(provider);
        }
        else if(returnDTID instanceof BaseObjectID) {
          ((BaseObjectID)returnDTID).setProvider(provider);
        }
      } else if ("TABLE".equals(function.getFunction())) {// special case where the return type is defined in the argument
        SQLFragment[] arguments = function.getArguments();
        if (arguments.length > 0) {
          SQLFragment last = arguments[arguments.length - 1];
          if (last instanceof FunctionUsage) {
            DBObject callable = resolveID(((FunctionUsage)last).getObjectID());
            if (callable instanceof SQLCallable) {
              returnDTID = ((SQLCallable)callable).getReturnTypeID();
            }
          } else if (last instanceof ColumnUsage) {
            DBObject lastColumn = resolveID(((ColumnUsage)last).getObjectID());
            if (lastColumn instanceof Column) {
              returnDTID = ((Column)lastColumn).getDataTypeUsage().getDataTypeID();
            }
          } else if (last instanceof Function && "CAST".equals(((Function)last).getFunction())) {
            SQLFragment[] castArgs = ((Function)last).getArguments();
            if (castArgs.length > 0) {
              SQLFragment castLast = castArgs[castArgs.length - 1];
              returnDTID = DataTypeHelper.findIDForTypeString(getProvider(), getDefaultSchema(), castLast.getSQLText());
            }
          }
        }
      }
      function.setDataTypeID( returnDTID );
    }
 
  
  private static abstract class HelperCallable<T,E extends Exception> {
    public abstract T process(OracleSQLQueryBuilderHelper helper) throws E;
  }
  
}
