package oracle.javatools.db.ora.sql;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.parser.ParseNode;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ReferenceID;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.ora.sxml.SQLFragmentSXMLGenerator;
import oracle.javatools.db.plsql.PlSqlToken;
import oracle.javatools.db.plsql.PlSqlTokenizer;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.BuiltInFunction;
import oracle.javatools.db.sql.ExpressionList;
import oracle.javatools.db.sql.FromObject;
import oracle.javatools.db.sql.Function;
import oracle.javatools.db.sql.FunctionUsage;
import oracle.javatools.db.sql.GroupByExpression;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.sql.SQLQueryException;
import oracle.javatools.db.sql.SelectObject;
import oracle.javatools.db.token.Token;

/**
 * Per-expression parsing state handed to each ExpressionFactory: the builder, query, provider,
 * default schema, helper, query context and the fragment whose arguments are being parsed. All
 * fields are fixed at construction.
 */
public final class ExpressionContext implements Keywords, ParserRules
  {
    private final DBObjectProvider  m_provider;
    private final OracleSQLQueryBuilder          m_queryBuilder;
    private final SQLQuery                  m_query;
    private final Object                    m_queryContext;

    /**
     * The fragment whose argument list is being parsed. This may be
     * <CODE>null</CODE>.
     */
    private final SQLFragment               m_creating;
    private final Schema                    m_defaultSchema;
    private final OracleSQLQueryBuilderHelper    m_helper;

    ExpressionContext(OracleSQLQueryBuilder queryBuilder, SQLQuery query, 
        DBObjectProvider provider, Schema defaultSchema, 
        OracleSQLQueryBuilderHelper helper, Object queryContext,
        SQLFragment creating)
      {
        m_queryBuilder = queryBuilder;
        m_query = query;
        m_provider = provider;
        m_defaultSchema = defaultSchema;
        m_helper = helper;
        m_queryContext = queryContext;
        m_creating = creating;
      }

    public Object getQueryContext()
      {
        return m_queryContext;
      }

    public SQLFragment getCreating()
      {
        return m_creating;
      }
    
    public OracleSQLQueryBuilderHelper getHelper()
      {
        return m_helper;
      }

    public SQLQuery getQuery()
      {
        return m_query;
      }

    public OracleSQLQueryBuilder getQueryBuilder()
      {
        return m_queryBuilder;
      }

    public DBObjectProvider getProvider()
      {
        return m_provider;
      }

    public Schema getDefaultSchema()
      {
        return m_defaultSchema;
      }

    public String getDefaultSchemaName()
      {
        return m_defaultSchema == null ? null : m_defaultSchema.getName();
      }

    /**
     * Finds a FromObject with the given, non-internal, name in the current
     * from clause or in a from clause provided by an ancestor query.
     * 
     * @param name a logical name of a from item, for example "emp", "scott.emp", "dual",
     * "x", where x is the alias of a subquery in a with clause, and so on
     * @param owner passed to the current builder's lookup
     * @return the from object found, or <CODE>null</CODE>
     */
    public FromObject findFromObject(String name, FromObject owner)
      {
        // The current builder is searched first, with the owner. Ancestor builders are then
        // searched by name alone, nearest first, and the first match wins.
        FromObject ret = m_queryBuilder.getFromObject(name, owner);
        if (ret == null)
          {
            OracleSQLQueryBuilder parent = (OracleSQLQueryBuilder)m_queryBuilder.getParentBuilder();
            while (parent != null && ret == null)
              {
                ret = parent.getFromObject(name);
                parent = (OracleSQLQueryBuilder)parent.getParentBuilder();
              }
          }
        return ret;
      }

    public SQLFragment[] getArgList(Object parent, ParseNode rule) throws SQLQueryException
      {
        List<ParseNode> children = m_helper.getOrderedChildren(rule);

        // With no "(", begin is -1, so the range starts at index 0. For children "(", a, ",", b,
        // ")" the range is indexes 1 to 4 (exclusive).
        int begin = m_helper.getKeywordIndex(children, "(");
        int end = m_helper.getKeywordIndex(children, ")");
        if (end == -1)
          {
            // no closing parenthesis: take everything up to the end
            end = children.size();
          }

        return getArgList(parent, children, begin + 1, end);
      }

    /**
     * Strips a leading DISTINCT/ALL, a TRIM-style LEADING/TRAILING/BOTH [expr] FROM, or an "expr
     * FROM" prefix. Any expression taken from such a prefix is appended after the remaining
     * arguments. DISTINCT/ALL is skipped and not recorded.
     */
    public SQLFragment[] getArgList(Object parent, List<ParseNode> children, int begin,
        int end) throws SQLQueryException
      {
        SQLFragment trim = null;
        int fromIndex = m_helper.getKeywordIndex(children, "FROM");
        // Only the first FROM among the children is checked, and it counts only if it lies before
        // end.
        boolean hasFrom = fromIndex != -1 && fromIndex < end;
        if (m_helper.isKeyword(children.get(begin), "DISTINCT", "ALL"))
          {
            begin++;
          }
        else if (m_helper.isKeyword(children.get(begin), "LEADING", "TRAILING",
          "BOTH"))
          {
            // Skips the LEADING/TRAILING/BOTH keyword. If the next node is not FROM, it is the
            // trim expression. The final increment then skips FROM.
            begin++;
            if (!m_helper.isKeyword(children.get(begin), "FROM"))
              {
                trim = createFragment(children.get(begin), m_creating, parent);
                begin++;
              }
            begin++;
          }
        else if (hasFrom)
          {
            /*
             * The expression before FROM is kept and added after the
             * remaining arguments.
             */
            trim = createFragment(children.get(begin), m_creating, parent);
            // Skips the expression and then the FROM keyword.
            begin++;
            begin++;
          }

        List<List<ParseNode>> ret = m_helper.getCommaSeparatedList(children
            .subList(begin, end));
        
        // grouping sets e.g., group by grouping sets((a, b), (b, c),...)
        boolean isGroupingSets = (end == begin + 1) && 
                                 parent instanceof GroupByExpression &&
                                 GroupByExpression.GroupingType.GROUPING_SETS
                           .equals(((GroupByExpression) parent).getGroupByType());
        if(isGroupingSets) {
          ret = m_helper.getCommaSeparatedList(children.get(begin));
        }
            
        List<SQLFragment> retVector = new ArrayList<SQLFragment>();
        for (List<ParseNode> arg : ret)
          {
            // Only arguments made of exactly one parse node become fragments; other arguments are
            // skipped.
            if (arg != null && arg.size() == 1)
              {
                retVector.add(createFragment(arg.get(0), m_creating, parent));
              }
          }

        if (trim != null)
          {
            retVector.add(trim);
          }

        return retVector.toArray(new SQLFragment[retVector.size()]);
      }

    /**
     * Search a schema or container object for the dotted name starting at
     * the given token, recursing into the found object for each ".".
     * @param parent The current schema or other container object (package, type, etc.)
     * @param firstChildToken The first child of the dotted identifier.
     * @return Object if found, null otherwise.
     * @see #findIdForFunctionString(String)
     */
    private DBObjectID findObjectID(DBObject parent, PlSqlToken firstChildToken)
      {
        // Kinds are tried in this order, and the first kind with a match decides the result. A
        // DBException counts as not found.
        final String[] kindsToCheck = new String[]
          { "FUNCTION", "PACKAGE", "TYPE" };
        String childName =
            m_provider.getInternalName(firstChildToken.getSource(true));
        if (parent instanceof Schema)
          {
            for (String targetKind : kindsToCheck)
              {
                SchemaObject result = null;
                try
                  {
                    result =
                        m_provider.getObject(targetKind, (Schema) parent,
                            childName);
                  }
                catch (DBException e)
                  {
                    result = null;
                  }
                if (result != null)
                  {
                    // If the name ends here, this object's ID is returned. A "." means the search
                    // recurses into this object with the token after the dot. Any other token
                    // gives null without trying the remaining kinds.
                    if (firstChildToken.getNextCodeToken()
                        .getType() == Token.Type.END_MARKER)
                      {
                        return result.getID();
                      }
                    if (firstChildToken.getNextCodeToken()
                        .matches("."))
                      {
                        return findObjectID(result,
                            firstChildToken.getNextCodeToken(2));
                      }
                    else
                      {
                        return null;
                      }
                  }
              }
          }
        else
          if (parent != null)
            {
              // Owned objects are matched by exact equality with the internal form of the token.
              for (DBObject subObject : parent.getOwnedObjects())
                {
                  if (subObject.getName() != null
                      && subObject.getName().equals(childName))
                    {
                      if (firstChildToken.getNextCodeToken()
                          .getType() == Token.Type.END_MARKER)
                        {
                          return subObject.getID();
                        }
                      else
                        {
                          if (firstChildToken.getNextCodeToken()
                              .matches("."))
                            {
                              return findObjectID(subObject,
                                  firstChildToken
                                      .getNextCodeToken(2));
                            }
                          else
                            {
                              return null;
                            }
                        }
                    }
                }
            }
        return null;
      }

    /**
     * Attempt to get an ID from the given string. As we know this is a function with
     * the given string as its name, we should be able to find something better than
     * just a ReferenceID.
     *
     * @param name the string
     * @return the ID of the object found, otherwise a ReferenceID built from the
     * dotted parts of the name
     */
    public DBObjectID findIdForFunctionString(String name)
      {
        DBObjectID functionID = null;
        PlSqlToken token = PlSqlTokenizer.tokenize(name);
        PlSqlToken token2 = token;
        while (token2.getType() != Token.Type.END_MARKER)
          token2 = token2.getNextToken();
        final PlSqlToken end = token2.getPrevCodeToken();

        // The whole dotted name is first resolved from the default schema, for example "pkg.fn" as
        // package pkg in that schema.
        functionID = findObjectID(m_defaultSchema, token);
        if (functionID == null)
          {
            try
              {
                // Next, the first part is treated as a schema name, as in "scott.pkg.fn". A lookup
                // DBException is only logged at fine level.
                final Schema qualificationSchema =
                    m_provider.getSchema(
                        m_provider.getInternalName(token.getSource(true)));
                if (qualificationSchema != null
                    && token.getNextCodeToken().matches("."))
                  functionID = findObjectID(qualificationSchema,
                      token.getNextCodeToken(2));
              }
            catch (DBException e)
              {
                DBLog.getLogger(this).fine(e.getMessage());
              }
          }

        if (functionID == null)
          {
            // Fallback: a chain of ReferenceIDs, one per dotted part, each parented by the
            // previous one. Only the first part carries the default schema. "pkg.fn" gives
            // ReferenceID(pkg, default schema) as parent of ReferenceID(fn, no schema), and the fn
            // ID is returned.
            String[] qualifications = name.split("\\.");
            ReferenceID parent = null;
            ReferenceID tmp = null;
            Schema qualifiedSchema = null;

            for (String element : qualifications)
              {
                qualifiedSchema =
                    (parent == null) ? m_defaultSchema : null;
                tmp = new ReferenceID("UNSPECIFIED_TYPE",
                    qualifiedSchema, element);
                tmp.setProvider(m_provider);
                tmp.setParent(parent);
                parent = tmp;
              }

            functionID = parent;
          }

        return functionID;
      }

    public SQLFragment createFunction(String funcName, BuiltInFunction func, String prefix,
        boolean distinct, SQLFragment[] args)
        throws SQLQueryException
      {
        SQLFragment f = null;
        // Functions in the compound-expression group are built by the query builder and carry the
        // DISTINCT flag and prefix text. Any other function becomes a FunctionUsage bound to a
        // resolved ID, and distinct, prefix and funcName go unused.
        if(SQLFragmentSXMLGenerator.isInCompoundExpressionGroup(func.getName())){
          f = m_queryBuilder.createFunction(func.getName(), args, funcName);
          if (f == null)
            {
              m_queryBuilder.throwException(new SQLQueryException(APIBundle.format(
                  "SQL_UNKNOWN_FUNC", new Object[]
                    { func })));
            }
          ((Function) f).setDistinct(distinct);
          ((Function) f).setDistinctSource(prefix);
        } else {
          f = new FunctionUsage();
          ((FunctionUsage)f).setObjectID(findIdForFunctionString(func.getName()));
          ((FunctionUsage)f).setArguments(args);
        }
        return f;
      }

    public List<List<ParseNode>> getCompoundExpression(List<ParseNode> children,
        int childIndex)
      {
        ParseNode expressionRule = children.get(childIndex);
        final List<ParseNode> exprs = m_helper.getOrderedChildren(expressionRule);
        // The arguments lie between the first "(" and the first ")" of the node at childIndex,
        // split on commas.
        List<ParseNode> exprsTokens = exprs.subList(m_helper.getKeywordIndex(exprs, "(") + 1, m_helper.getKeywordIndex(exprs, ")"));
        return m_helper.getCommaSeparatedList(exprsTokens);
      }

    public ExpressionList createExpressionList(List<List<ParseNode>> list,
        SQLFragment parent)
        throws SQLQueryException
      {
        SelectObject[] selectObjs = new SelectObject[list.size()];
        int index = 0;
        for (List<ParseNode> expression : list)
          {
            // The first node of each entry is the expression. A second node, if it is a leaf, is
            // the alias, and any further nodes are ignored. The fragment is created with parent as
            // its context and no parent object.
            SQLFragment expr = createFragment(expression.get(0), parent);
            String alias = null;
            if (expression.size() > 1 && m_helper.isLeaf(expression.get(1)))
              {
                alias = m_helper.getContent(expression.get(1));
              }
            selectObjs[index++] = new SelectObject(expr, alias);
          }
        return new ExpressionList(selectObjs);
      }

    /**
     * Convenience method for creating a fragment with a <CODE>null</CODE>
     * parent. Given a parse tree node and a query fragment (as context
     * information), create a query fragment for the parse tree.
     * 
     * @param expressionNode a parse tree node for an expression
     * @param ctxt the enclosing query
     * @return a fragment that represents the parsed tree
     * 
     * @throws SQLQueryException if a problem occurs creating the fragment
     */
    public SQLFragment createFragment(ParseNode expressionNode, SQLFragment ctxt)
        throws SQLQueryException
      {
        return createFragment(expressionNode, ctxt, null);
      }

    /**
     * Given a parse tree node and a query fragment (as context information),
     * create a query fragment for the parse tree.
     * 
     * @param expressionNode a parse tree node for an expression
     * @param ctxt the enclosing query
     * @param parent the parent fragment for the fragment to be created
     * @return a fragment that represents the parsed tree
     * 
     * @throws SQLQueryException if a problem occurs creating the fragment
     */
    public SQLFragment createFragment(ParseNode expressionNode, SQLFragment ctxt, Object parent)
        throws SQLQueryException
      {
        // The helper is passed along so nested fragments share this context's helper.
        return m_queryBuilder.createFragment(expressionNode, ctxt, 
            parent, m_helper);
      }
  }
