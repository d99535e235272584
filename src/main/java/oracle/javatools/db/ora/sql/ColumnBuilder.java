/*
 * Turns a parsed column reference into a SQL fragment; the reference may be a single name, a
 * dotted name, or a column with an outer-join marker. createFragment calls createColumnUsage,
 * which resolves up to two leading parts as a FROM-clause qualifier and then finds the column in
 * that FROM object's expression. When no qualifier matches, createColumnUsage instead tries the
 * whole name as a callable or as a sequence NEXTVAL/CURRVAL. If column resolution fails outside
 * the "MAKE_REF" context, createFragment tries a function lookup and then a FROM factory. The
 * first error is rethrown only when both of those yield nothing. getBits flattens nested dotted
 * lists into plain name parts for these lookups.
 */
package oracle.javatools.db.ora.sql;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.parser.ParseNode;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DatabaseDescriptor;
import oracle.javatools.db.ReferenceID;
import oracle.javatools.db.Relation;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Sequence;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.ColumnKeywordUsage;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.FromObject;
import oracle.javatools.db.sql.FromObjectUsage;
import oracle.javatools.db.sql.FunctionUsage;
import oracle.javatools.db.sql.OrderByObject;
import oracle.javatools.db.sql.RelationUsage;
import oracle.javatools.db.sql.SQLCallable;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.sql.SQLQueryCancelledException;
import oracle.javatools.db.sql.SQLQueryException;
import oracle.javatools.db.sql.SelectObject;
import oracle.javatools.db.sql.SelectObjectUsage;
import oracle.javatools.db.sql.SequenceUsage;
import oracle.javatools.db.sql.SynonymUsage;
import oracle.javatools.db.sql.WithClauseUsage;
import oracle.javatools.util.ModelUtil;

/**
 * This fragment handles all column usages. This fragment also handles reference to an object that looks like a 
 * column reference. 
 *
 */
public class ColumnBuilder extends ExpressionFactory{
  public SQLFragment createFragment(ExpressionContext context, ParseNode node) throws SQLQueryException {
    SQLQueryException savedException = null;
    SQLFragment fragment = null;
    OracleSQLQueryBuilderHelper helper= context.getHelper();
    // Nodes of any other shape skip all branches and return null, leaving them to other factories.
    if(helper.isLeaf(node)||helper.isDotSeperatedList(node)||helper.isRule(node, "column","col_oj")){
      Object queryContext=context.getQueryContext();
      // In the MAKE_REF context, column resolution errors propagate directly and no fallback is
      // tried.
      if(queryContext instanceof String && "MAKE_REF".equalsIgnoreCase(((String)queryContext))){
        fragment= createColumnUsage(node, context);
      }else{
        try{
          fragment= createColumnUsage(node, context);
        }catch (SQLQueryCancelledException qce) {
          throw qce; //Keep cancel exceptions
        }catch(SQLQueryException qe){
          // The first error is kept so it can be rethrown if neither fallback below produces a
          // fragment.
          savedException=qe;
          fragment=createFunctionUsageFromSqlColdef(node, context);
          if(fragment==null){
            // Rejoins the dotted parts with '.', so parts a, b and c give "a.b.c", and asks the
            // query builder for a fragment for that text at the node's start offset.
            List dotS=helper.getDotSeparatedList(node);
            StringBuilder allNodes=new StringBuilder();
            for(Object o: dotS){
              if(allNodes.length()!=0)
                allNodes.append(".");
              allNodes.append(helper.getContent((ParseNode) o));
            }
            fragment=context.getQueryBuilder().createFromFactory(context.getCreating(), allNodes.toString(),helper.getNodeStartOffset(node));
          }
        }
      }
    }
    // A saved error is only present when both fallbacks were tried, so this throws only when both
    // returned null.
    if(savedException!=null &&fragment==null)
      throw savedException;
    return fragment;
  }

  /**
   * Reads an all-leaf dotted name as [schema.][package.]function[.members], looks up the joined
   * name, and wraps the ID in a FunctionUsage; it returns null for non-leaf parts, unknown names
   * or ReferenceID results.
   */
  private FunctionUsage createFunctionUsageFromSqlColdef(ParseNode node, ExpressionContext context) {
    FunctionUsage functionUsage=null;
    OracleSQLQueryBuilderHelper helper=context.getHelper();
    List dotSep=helper.getDotSeparatedList(node);
    String schemaName=null, packageName=null, functionName=null;
    boolean allLeaves=true;
    for (Object o : dotSep) {
      ParseNode pn = (ParseNode) o;
      if(!helper.isLeaf(pn)){
        allLeaves=false;
        break;
      }
    }
    if(allLeaves){
      // Parts are taken from the front by count: A.B.C.D gives schema A, package B, function C and
      // remainder D, while a lone F gives function F only.
      if(dotSep.size()>=3){
        schemaName=helper.getContent((ParseNode) dotSep.get(0));
        dotSep.remove(0);
      }
      if(dotSep.size()>=2){
        packageName=helper.getContent((ParseNode) dotSep.get(0));
        dotSep.remove(0);
      }
      if(dotSep.size()>=1){
        functionName=helper.getContent((ParseNode)dotSep.get(0));
        dotSep.remove(0);
      }
      //This manages nested types like PKG.TYPE.MEMBER()
      List<String> remainder=new ArrayList<String>();
      for(Object o: dotSep){
        ParseNode pn=(ParseNode) o;
        remainder.add(helper.getContent(pn));
      }
      StringBuilder name=new StringBuilder();
      if(ModelUtil.hasLength(schemaName))
        name.append(".").append(schemaName);
      if(ModelUtil.hasLength(packageName))
        name.append(".").append(packageName);
      if(ModelUtil.hasLength(functionName)){
        name.append(".").append(functionName);
        for(String s: remainder)
          name.append(".").append(s);
      }
      // substring(1) drops the '.' that was put before the first non-empty part.
      DBObjectID id=context.findIdForFunctionString(name.substring(1));
      // ReferenceID results are rejected, so only other ID kinds produce a FunctionUsage.
      if(id!=null && !(id instanceof ReferenceID)){
        functionUsage=new FunctionUsage();
        functionUsage.setObjectID(id);
      }
    }
    return functionUsage;
  }

  /**
   * Resolves any qualifier first, then the column; parts left after the column name become
   * attributes on a ColumnUsage.
   */
  private SQLFragment createColumnUsage(ParseNode node, ExpressionContext context)throws SQLQueryException{
    FromObject fromObject=null;
    SQLFragment ret=null;
    OracleSQLQueryBuilderHelper helper=context.getHelper();
    OracleSQLQueryBuilder builder=context.getQueryBuilder();
    boolean outerjoin=false;
    SQLFragment creating=context.getCreating();
    // For col_oj the first child holds the column itself; the outer-join flag is set on the
    // resulting ColumnUsage at the end.
    if(helper.isRule(node, "col_oj")){
      outerjoin=true;
      List children = helper.getOrderedChildren(node);
      node = (ParseNode) children.get(0);
    }
    List bits =getBits(node, context);
    // allFields keeps every part, because bits loses the qualifier and column parts as they are
    // consumed.
    List allFields=new ArrayList(bits);
    
    int qualifiers=0;
    String from=null;

    //First deal with From clause
    FromObject creatingFrom;
    // Only a FromObject being built is passed as context to the FROM lookups.
    if(creating instanceof FromObject)
      creatingFrom=(FromObject) creating;
    else
      creatingFrom=null;
    // With more than one part, the first part is tried as a FROM object and then the first two
    // parts joined. For S.T.C this tries "S" and then "S.T", leaving C as the column.
    if(bits.size()>1){
      qualifiers++;
      from = (String) bits.remove(0); //this is the from clause
      fromObject=context.findFromObject(from, creatingFrom);
      if(fromObject==null && bits.size()>0){
        from=from + '.' + (String) bits.get(0);
        fromObject=context.findFromObject(from, creatingFrom);
        if(fromObject!=null){
          qualifiers++;
          bits.remove(0); //we found more of the from clause
        }
      }
      // No FROM object matched, so the whole name is tried as a direct object reference instead.
      if(fromObject==null){
        String schema=context.getDefaultSchemaName(); 
        ReferenceID tempID=null;
        ReferenceID last = null;
        //Chain the fields into nested reference ids, only the outermost gets the default schema
        for(Object o: allFields){
          String fieldName=(String)o;
          DBObjectProvider provider = context.getProvider();
          last=new ReferenceID("UNSPECIFIED_TYPE", schema, provider.getInternalName(fieldName));
          last.setParent(tempID);
          last.setProvider(provider);
          schema=null;
          tempID=last;
        }
        if(last!=null){
          DBObject object1=null;
          try{
            // A resolution failure is treated the same as not found.
            object1 = last.resolveID();
          }catch(DBException dbe){
            object1=null;
          }
          if(object1 instanceof SQLCallable){//Try to see if function()
            FunctionUsage functionUsage=new FunctionUsage();
            functionUsage.setObjectID(object1.getID());
            ret=functionUsage;
          }else{ //try to do pkg seq.nextval
            String function=last.getName();
            // For X.NEXTVAL or X.CURRVAL the parent reference X is resolved. If it is a Sequence,
            // the mode is the enum constant named by the last part; the name check is
            // case-sensitive.
            if(object1==null && allFields.size()>=2){
              if("NEXTVAL".equals(function) || "CURRVAL".equals(function)){
                try{
                  Object l=last.getParent().resolveID();
                  if(l instanceof Sequence){
                    SequenceUsage seqUsage=new SequenceUsage();
                    seqUsage.setObjectID(((Sequence) l).getID());
                    seqUsage.setMode(SequenceUsage.Mode.valueOf(function));
                    ret=seqUsage;
                  }
                }catch(DBException dbe){
                  //not a sequence, reported below
                }
              }
            }
          }
        }
      }
      // The message names the last qualifier text tried, which may be two parts joined.
      if(fromObject==null && ret==null)//No fromObject found
          builder.throwException(new SQLQueryException(APIBundle.format("SQL_CANT_FIND_FROM",new Object[]{from})));
    }
    // Runs for unqualified names and for qualified names whose qualifier matched a FROM object.
    if(ret==null){
      //Resolved the from clause if it existed, now deal with the column
      String name=(String)bits.remove(0);
      FromObjectUsage usage=null;
      // A star gives a keyword usage whether or not a FROM object was found, so both T.* and a
      // bare * take this path.
      if("*".equals(name))
        usage=new ColumnKeywordUsage(name,fromObject);
      else if(fromObject!=null)//We have a fromobject, so resolve usage
      {
        builder.ensureID(fromObject);
        SQLFragment expr = fromObject.getExpression();
        boolean isWithClause=false;
        // For a WITH-clause reference the column is searched in the named subquery's expression,
        // and the usage found there is then re-pointed to this FROM object's ID.
        if(expr instanceof WithClauseUsage){
         isWithClause=true;
         expr=((WithClauseUsage) expr).resolveFromObject().getExpression();
        }
        if(expr instanceof RelationUsage){
          usage=builder.findColumnInRelation(name, true, (RelationUsage) expr);
          if(usage==null)
            builder.throwException(new SQLQueryException(APIBundle.format("SQL_NO_COL_ON_REL",new Object[]{name,from})));
        }
        else if(expr instanceof SQLQuery){
          // If the subquery lookup by name fails, a second lookup through findColumnInStarSubQuery
          // on the FROM object is tried before reporting an error.
          usage=builder.findColumnInSubQuery(name, true, (SQLQuery) expr);
          if(usage==null){
            usage=builder.findColumnInStarSubQuery(name,true,fromObject);
          }
          if(usage==null)
            builder.throwException(new SQLQueryException(APIBundle.format("SQL_NO_COL_IN_QUERY",new Object[]{name})));
          else if (isWithClause){
            usage.setFromObjectID(fromObject.getID());
          }
        }
        else if(expr instanceof SynonymUsage){
          // Only a synonym whose target is a Relation can supply columns; any other target ends in
          // the SQL_NO_COL_ON_SYN error.
          SchemaObject resolvedSyn=((SynonymUsage)expr).getReferencedObject();
          if(resolvedSyn instanceof Relation){
            usage=builder.findColumnInRelation(name, true, (Relation) resolvedSyn);
          }
          if(usage==null){
            builder.throwException(new SQLQueryException(APIBundle.format("SQL_NO_COL_ON_SYN",new Object[]{name,from})));
          }else
            usage.setFromObjectID(fromObject.getID());
        }
        else{
          usage=builder.findColumnInFromExpression(name, true, expr, false, fromObject, creating);
          if(usage==null)
            builder.throwException(new SQLQueryException(APIBundle.format("SQL_MISSING_COL",new Object[]{name,from})));
        }
      }
      else{//No from, so match the field to columns in the sql 
          // Without a qualifier, the name is matched against the FROM objects of the fragment
          // being built.
          usage=builder.findColumnInFromObjects(name, true,creating, creatingFrom);
          if(usage==null){
            // In ORDER BY, a name may also be a select-list alias, compared with the descriptor's
            // column-name rules. The first matching select object is used.
            if(creating instanceof OrderByObject){//If in an order by statement
              DatabaseDescriptor dbDesc=context.getProvider().getDescriptor();
              SQLQuery query=context.getQuery();
              for(SelectObject oy: query.getSelectObjects()){
                String alias = oy.getUsableAlias();
                if(alias!=null && dbDesc.areNamesEqual(name, alias, "COLUMN", true)){
                  builder.ensureID(oy);
                  usage=new SelectObjectUsage(oy,null);
                  break;
                }
              }
            }
            if(usage==null)
              builder.throwException(new SQLQueryException(APIBundle.format("SQL_CANT_RESOLVE_COL",new Object[]{name})));
          }
      }
      // The usage counts as qualified when at least one leading part was consumed as a FROM
      // qualifier, so T.C gives true and C gives false.
      usage.setQualified(qualifiers>0);
      if(usage instanceof ColumnUsage){//Some additional info for columns
        // Parts left after the column, such as D in T.C.D, are stored as attributes.
        if(bits.size()>0)
          ((ColumnUsage)usage).setAttributes((String[]) bits.toArray(new String[bits.size()]));
        if(outerjoin)
          ((ColumnUsage)usage).setOuterJoin(true);
      }
      ret=usage;
    }
    return ret;
  }

  /**
   * collects the components in a particular column name with a schema.pkg.type.member etc etc etc
   * @throws oracle.javatools.db.sql.SQLQueryException
   */
  private List<String> getBits(ParseNode node, ExpressionContext context)throws SQLQueryException {
    // Recurses into nested dotted lists so the result is a flat list of names in source order. Any
    // other node shape is logged at fine level and raises UnrecognizedFragmentException.
    List<String> bits=new ArrayList<String>();
    OracleSQLQueryBuilderHelper helper=context.getHelper();
    if(helper.isLeaf(node))
      bits.add(helper.getContent(node));
    else if (helper.isDotSeperatedList(node))
    {
      for(Object o: helper.getDotSeparatedList(node)){
        ParseNode child=(ParseNode)o;
        if(helper.isLeaf(child))
          bits.add(helper.getContent(child));
        else
          bits.addAll(getBits(child, context));
      }
    }
    else{
      String rule=node.toString();
      String property=helper.getSourceFragment(node);
      DBLog.getLogger(this).fine("OracleSQLQueryBuilder: Node cannot be built - Unrecognized SQL fragment\n Rules: "+rule+"\n Source fragment: "+property);              
      throw new UnrecognizedFragmentException(helper.getSourceFragment(node));                     
    }
    return bits;
  }
}
