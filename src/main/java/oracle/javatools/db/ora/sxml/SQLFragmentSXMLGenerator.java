/*
 * Converts database objects and the parsed SQL fragment trees they hold into XML DOM nodes, and
 * reads query text, check conditions and index column lists back from such nodes. populateNode is
 * the entry point. For a view-like query owner, an index or a check constraint it first records
 * the owner's schema name and the parent generator's parsed-SQL flag, then calls a per-owner
 * writer that may write a parsed tree before writing the raw SQL text. For a fragment it first
 * tries a generic element whose name comes from the XSD, then a type-specific method, and nested
 * fragments are written by calling populateNode again. Fragment calls depend on the instance state
 * left by the owner call, so an owner must be processed before its fragments on the same instance.
 * Static maps are built once from a bundled XSD and shared by every instance; an unsupported
 * fragment throws UnsupportedTypeForSXMLException, which the owner writers catch so they can fall
 * back to raw text.
 */
package oracle.javatools.db.ora.sxml;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.Index;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.View;
import oracle.javatools.db.View.Restriction;
import oracle.javatools.db.ora.sxml.SXMLMappings.Mapping;
import oracle.javatools.db.plsql.PlSqlToken;
import oracle.javatools.db.plsql.PlSqlTokenizer;
import oracle.javatools.db.sql.AbstractFromObjectUsage;
import oracle.javatools.db.sql.ArithmeticOperation;
import oracle.javatools.db.sql.ArithmeticOperation.ArithmeticOperator;
import oracle.javatools.db.sql.CaseStatement;
import oracle.javatools.db.sql.CaseStatement.WhenThen;
import oracle.javatools.db.sql.ColumnKeywordUsage;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.Comparison;
import oracle.javatools.db.sql.Comparison.Comparator;
import oracle.javatools.db.sql.DataMiningFunction;
import oracle.javatools.db.sql.ExpressionList;
import oracle.javatools.db.sql.FromObject;
import oracle.javatools.db.sql.Function;
import oracle.javatools.db.sql.FunctionUsage;
import oracle.javatools.db.sql.GroupByExpression;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.IndexObject.OrderType;
import oracle.javatools.db.sql.JoinObject;
import oracle.javatools.db.sql.OnJoinCondition;
import oracle.javatools.db.sql.Operation;
import oracle.javatools.db.sql.OrderByObject;
import oracle.javatools.db.sql.RelationUsage;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.sql.SQLQueryOwner;
import oracle.javatools.db.sql.SelectObject;
import oracle.javatools.db.sql.SelectObjectUsage;
import oracle.javatools.db.sql.SetOperation;
import oracle.javatools.db.sql.SetOperation.Operator;
import oracle.javatools.db.sql.SimpleSQLFragment;
import oracle.javatools.db.sql.UsingJoinCondition;
import oracle.javatools.db.sql.WhereObject;
import oracle.javatools.db.sql.WindowFunction;
import oracle.javatools.db.sql.WindowFunction.BoundType;
import oracle.javatools.db.sql.WindowFunction.ClauseType;
import oracle.javatools.db.sql.WindowFunction.WindowFunctionBound;
import oracle.javatools.db.token.Token.Type;
import oracle.javatools.util.ModelUtil;
import oracle.xml.parser.v2.DOMParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Generates and reads XML fragments for SQL objects.
 * 
 */

public class SQLFragmentSXMLGenerator 
  extends SXMLFragmentGenerator
{
  
  /**
   * Creates a new instance.
   */
  public SQLFragmentSXMLGenerator()
  {
    // buildMaps is static, synchronized and guarded by a null check, so only the first
    // construction loads the XSD and later instances reuse the same static maps.
    buildMaps();
  }
  
  /**
   * {@inheritDoc}
   * <p>This implementation adds nodes representing the {@code object}'s SQL text
   * to {@code node} as appropriate.</p>
   */
  @SuppressWarnings("unchecked")
  @Override
  protected void populateNode( Node node, Document document, Object object )
  {
    // Non-fragment objects are the roots of a write: only this branch sets m_schemaName and
    // m_buildParsedSQL, which every later fragment call on this instance reads.
    if ( !(object instanceof SQLFragment )) {
      // The schema name is later compared against referenced schemas so that a SCHEMA element can
      // be left out when it matches the owner's own schema.
      m_schemaName = getSchemaName( object );
      // When the parent is not an SXMLGenerator the flag keeps its previous value, which starts as
      // false.
      if ( getParentGenerator() instanceof SXMLGenerator ) {
        m_buildParsedSQL = ((SXMLGenerator)getParentGenerator()).isBuildParsedSQL();
      }
        
      if ( object instanceof SQLQueryOwner ) {
        processSQLQueryOwner( node, document, (SQLQueryOwner)object );
      } else if ( object instanceof Index ) {
        processIndex( node, document, (Index)object );
      } else if ( object instanceof CheckConstraint ) {
        processCheckConstraint( node, document, (CheckConstraint)object );
      } else if ( !( object instanceof Constraint )) {
        throw new IllegalArgumentException( "SQLFragmentSXMLGenerator called with object of unexpected class: "
                                              + object.getClass().getCanonicalName() );
      }
      // Owner objects never fall through to the fragment dispatch below.
      return;
    }
    SQLFragment fragment = (SQLFragment)object;
    
    // The generic, schema-driven element gets the first try; the specific handlers run only when
    // it declines.
    boolean handled = processSQLFragment( node, document, fragment );
    if ( !handled ) {
      // Order matters where one type extends another: WindowFunction is a Function
      // (processWindowFunction passes it to processFunction), so its check has to come before the
      // Function check or window clauses would be lost.
      if ( object instanceof SimpleSQLFragment )
        handled = processSimpleSQLFragment( node, document, (SimpleSQLFragment)object );
      else if ( object instanceof SQLQuery )
        handled = processSQLQuery( node, document, (SQLQuery)object );
      else if ( object instanceof SelectObject )
        handled = processSelectObject( node, document, (SelectObject)object );
      else if ( object instanceof FromObject )
        handled = processFromObject( node, document, (FromObject)object );
      else if ( object instanceof WhereObject )
        handled = processWhereObject( node, document, (WhereObject)object );
      else if ( object instanceof RelationUsage )
        handled = processRelationUsage( node, document, (RelationUsage)object );
      else if ( object instanceof JoinObject )
        handled = processJoinObject( node, document, (JoinObject)object );
      else if ( object instanceof AbstractFromObjectUsage )
        handled = processAbstractFromObjectUsage( node, document, (AbstractFromObjectUsage)object );
      else if ( object instanceof WindowFunction )
        handled = processWindowFunction( node, document, (WindowFunction)object );
      else if ( object instanceof WindowFunctionBound )
        handled = processWindowFunctionBound( node, document, (WindowFunctionBound)object );
      else if ( object instanceof Function )
        handled = processFunction( node, document, (Function)object );
      else if ( object instanceof FunctionUsage )
        handled = processFunctionUsage( node, document, (FunctionUsage)object );
      else if ( object instanceof OrderByObject )
        handled = processOrderByObject( node, document, (OrderByObject)object );
      else if ( object instanceof SetOperation )
        handled = processSetOperation( node, document, (SetOperation)object );
      else if ( object instanceof ExpressionList )
        handled = processExpressionList( node, document, (ExpressionList)object );
      else if ( object instanceof GroupByExpression )
        handled = processGroupByExpression( node, document, (GroupByExpression)object );
      else if ( object instanceof oracle.javatools.db.sql.CaseStatement )
        handled = processCaseStatement( node, document, (oracle.javatools.db.sql.CaseStatement)object );
      else if ( object instanceof WhenThen )
        handled = processCaseStatementWhenThen( node, document, (WhenThen)object );
      else if ( object instanceof DataMiningFunction )
        throw new UnsupportedTypeForSXMLException( "No support for DataMiningFunction yet..." );
    }
    // Reached when no handler matched the type or the matching handler returned false, for example
    // a simple fragment that is neither a quoted string nor a number.
    if ( !handled ) {
      throw new UnsupportedTypeForSXMLException( fragment.getSQLText()
                                                   + " not supported ("
                                                   + object.getClass().getCanonicalName() + ")" );
    }
  }
  
  /**
   * Writes a query owner's SQL. When the query is null nothing is added.
   */
  private void processSQLQueryOwner( Node node, Document document, SQLQueryOwner queryOwner )
  {
    SQLQuery query = queryOwner.getSQLQuery();
    if ( query != null ) {
      
      // Handle parsed SQL
      Node subqueryNode = null;
      // A parsed tree is attempted only when parsed output is enabled and the query is
      // declarative.
      if (m_buildParsedSQL && query.isDeclarative()) {
        // The parsed form goes under PARSED_SUBQUERY; as a SQLQuery it takes the fragment path of
        // populateNode and produces a QUERY element.
        Node parsedNode = findOrCreateNodeBefore(document, node, "PARSED_SUBQUERY", "CUSTOMER_AREA");
        try {
          populateNode(parsedNode, document, query);
          // After a successful parse the raw text moves to
          // CUSTOMER_AREA/ODB_PROPERTY_LIST/SUBQUERY, which is the location readNode checks first.
          subqueryNode = createNode(document, findOrCreateNode(document, node, "CUSTOMER_AREA/ODB_PROPERTY_LIST"), "SUBQUERY");
        }
        catch (UnsupportedTypeForSXMLException e) {
          // Remove this node, and just write the raw SQL text
          node.removeChild(parsedNode);
        }
      }
      // Used when parsing was off, the query was not declarative, or the parse failed and its node
      // was removed.
      if (subqueryNode == null) {
        subqueryNode = findOrCreateNodeBefore(document, node, "SUBQUERY", "CUSTOMER_AREA");
      }
      // The raw SQL text is added in every case, so the query can be read back even when no parsed
      // tree was written.
      subqueryNode.appendChild(document.createTextNode(query.getSQLText()));
            
    }
  }
  
  /**
   * Writes the index's column list, first optionally as parsed expressions and then as plain text
   * items, each with a DESC flag.
   */
  private void processIndex( Node node, Document document, Index index )
  {
    // TABLE_INDEX and its COL_LIST are found or created; in parsed mode this COL_LIST receives the
    // parsed items, otherwise the text items.
    Node tableIndexNode = findOrCreateNodeAfter(document, node, "TABLE_INDEX", "NAME");
    Node colListNode = findOrCreateNodeAfter(document, tableIndexNode, "COL_LIST", "ON_TABLE");
    
    // Receives the text items in the second pass; its location depends on whether the parsed pass
    // ran and succeeded.
    Node parsedColListNode = null;
    if (m_buildParsedSQL) {
      
      // Build using the parsed model
      try {
        // Each column expression becomes a COL_LIST_ITEM holding the parsed expression and a DESC
        // flag.
        for (IndexObject indexObject : index.getColumnExpressions()) {
          Node childNode = createNode(document, colListNode, "COL_LIST_ITEM");
          processMapping(childNode, document, indexObject, "COLUMN_EXPRESSION", "expression");
          processMapping(childNode, document, indexObject, "DESC", "orderType", new ValueCheckingConverter(OrderType.DESC));
        }
        // After a successful parse the text items go to a separate COL_LIST in the customer area,
        // which readNode checks first.
        parsedColListNode = createNode(document, findOrCreateNode(document, node, "CUSTOMER_AREA/ODB_PROPERTY_LIST"), "COL_LIST");
      }
      catch (UnsupportedTypeForSXMLException e) {
        // Remove the parsed COL_LIST, and just write the raw SQL text in a new one under the
        // TABLE_INDEX, which keeps ON_TABLE. Any COL_LIST_ITEM nodes added before the failure went
        // away with the removed list.
        tableIndexNode.removeChild(colListNode);
        // Recreated empty under TABLE_INDEX, so the text items take over the regular location.
        parsedColListNode = findOrCreateNodeAfter(document, tableIndexNode, "COL_LIST", "ON_TABLE");
      }
    }
    else {
      // With parsing off there is only one list, and the text items go straight into it.
      parsedColListNode = colListNode;
    }
    
    // This time, build using the String representation of each expression
    for (IndexObject indexObject : index.getColumnExpressions()) {
      Node childNode = createNode(document, parsedColListNode, "COL_LIST_ITEM");
      Node nameNode = createNode(document, childNode, "NAME");
      String exprString = indexObject.getExpressionSource();
      
      // If there's a SQLFragment, build from that
      SQLFragment exprFragment = indexObject.getExpression();
      // The source text is kept only for a plain ascending column; a DESC column or any other
      // expression is rebuilt from its fragment, so a column usage in a DESC item is written with
      // forced quoting.
      if (exprFragment != null && 
          (!(exprFragment instanceof ColumnUsage) || 
             indexObject.getOrderType() == OrderType.DESC)) {
        // Quoting is marked on the result of copyTo(null) rather than on the index's own fragment.
        exprFragment = (SQLFragment)exprFragment.copyTo(null);
        markColumnUsages(exprFragment);
        exprString = exprFragment.getSQLText();
      }
      
      nameNode.appendChild(document.createTextNode(exprString));
      // ValueCheckingConverter(DESC) turns the order type into a flag that is true only for DESC.
      processMapping(childNode, document, indexObject, "DESC", "orderType", new ValueCheckingConverter(OrderType.DESC));
    }
  }
  
  /**
   * Writes a check constraint's condition, optionally with a parsed tree under PARSED_CONDITION,
   * and always with the raw condition text.
   */
  private void processCheckConstraint( Node node, Document document, oracle.javatools.db.CheckConstraint constraint )
  {
    Node parsedConditionNode = null;
    
    //If we are going to also write out parsed query details, do that here too
    if (m_buildParsedSQL) {
      SQLFragment fragment = constraint.getCheckConditionFragment();
      // A SimpleSQLFragment carries only its text, so it goes straight to the raw CONDITION below
      // without a parsed tree.
      if ( !(fragment instanceof SimpleSQLFragment) ) { 
        // placing a simple fragment can be handled by the code below, so only place 
        // complex fragments in the parsed XML 
        parsedConditionNode = findOrCreateNodeAfter(document, node, "PARSED_CONDITION", "NAME");
        try {
          populateNode(parsedConditionNode, document, fragment);
          // After a successful parse the raw condition moves to
          // CUSTOMER_AREA/ODB_PROPERTY_LIST/CONDITION, the location readNode prefers.
          parsedConditionNode = createNode(document, findOrCreateNode(document, node, 
                                                                      "CUSTOMER_AREA/ODB_PROPERTY_LIST"), 
                                                                      "CONDITION");
        }
        catch (UnsupportedTypeForSXMLException e) {
          // Remove this node, and just write the raw SQL text
          node.removeChild(parsedConditionNode);
          // The failed parse is discarded, and the raw text returns to the regular CONDITION
          // location.
          parsedConditionNode = findOrCreateNodeAfter(document, node, "CONDITION", "NAME");
        }
      }

    }
    // Covers parsing switched off and simple fragments.
    if (parsedConditionNode == null) {
      parsedConditionNode = findOrCreateNodeAfter(document, node, "CONDITION", "NAME");
    }
    parsedConditionNode.appendChild(document.createTextNode(constraint.getCheckCondition()));
    
  }
  
  /**
   * Generic path: succeeds only for fragments whose element name (from getElementName) is declared
   * in the XSD with nothing but generic types.
   */
  private boolean processSQLFragment( Node node, Document document, SQLFragment fragment )
  {
    boolean result = false;
    
    // Add an element named after the fragment only if the schema defines
    // that element with nothing but generic types
    String elementName = getElementName( fragment );
    // A null name is never a key, because addElementsToTypeMap only stores non-null names. If a
    // name was declared with several types, every one of them must be in s_genericXsdTypes; one
    // specific type makes this return false.
    if ( s_elementTypeMap.containsKey( elementName )) {
      result = true;
      for ( String typeName : s_elementTypeMap.get( elementName )) {
        if ( !s_genericXsdTypes.contains( typeName )) {
          result = false;
          break;
        }
      }
    }
    
    if ( result ) {
      Node childNode = createNode( document, node, elementName );
      // Only owned objects of type SQLFragment are written, each as a nested child of the new
      // element, in the order getOwnedObjects returns them.
      for ( DBObject child : fragment.getOwnedObjects( new String[]{ "SQLFragment" } )) {
        populateNode( childNode, document, child );
      }
    }

    // Returning false hands the fragment to the type-specific dispatch in populateNode.
    return result;
  }
  
  /**
   * Places a text-only fragment according to its parent: as a character-set operand of TRANSLATE,
   * as a string or numeric literal, or as the DUAL table. Anything else returns false.
   */
  private boolean processSimpleSQLFragment( Node node, Document document, SimpleSQLFragment fragment )
  {
    String textValue = fragment.getSQLText();
    
    // Map simple fragments onto the specific XML nodes that represent them
    
    if ( fragment.getParent() instanceof Function
         && "TRANSLATE".equals( ((Function)fragment.getParent()).getFunction() )
         && !",".equals( ((Function)fragment.getParent()).getSeparator().trim() )) {
      // A TRANSLATE call whose separator is not a comma, for example one that uses USING, has its
      // text written as USING_CS.
      processMapping( node, document, fragment, "USING_CS", "SQLText" );
    } else if ( textValue != null && (
        fragment.getParent() instanceof SelectObject
        || fragment.getParent() instanceof Operation
        || fragment.getParent() instanceof OrderByObject )) {
      
      // Slightly fudgy check on whether this is a string or number
      // Use the tokenizer to distinguish them properly, in case the string contained
      // e.g. hex digits
      String valueString = textValue.trim();
      // Tokenizing tells a quoted string from other text; the literal counts as a string only when
      // it is exactly one single-quoted token followed directly by the end marker.
      PlSqlToken token = PlSqlTokenizer.tokenize(valueString, new String[0]);
      Node valueNode = null;
      // For example, 'a' || 'b' has more tokens after the first string, so it is not written as
      // STRING.
      if (token.getNextCodeToken().getType() == Type.END_MARKER && 
          token.getType() == Type.SINGLE_QUOTED_STRING) {
        valueNode = createNode( document, node, "STRING" );
        // The outer quotes are stripped and doubled quotes are unescaped, so 'it''s' is written as
        // it's.
        valueString = valueString.substring(1, valueString.length()-1).replaceAll("''", "'");
      }
      else {
        // Text that Float accepts, such as 42 or 3.5, is written as LITERAL; anything else leaves
        // valueNode null and the method returns false.
        try {
          // The below call will throw an exception if it isn't a number
          new Float(valueString);
          valueNode = createNode( document, node, "LITERAL" );
        }
        catch (NumberFormatException e) {
          valueNode = null;
        }
      }
      if (valueNode == null)
        return false;
      valueNode.appendChild( document.createTextNode( valueString ) );
    } else if ( fragment.getParent() instanceof FromObject
                && textValue.toUpperCase().equals( "DUAL" ) ) {
      // DUAL is matched regardless of case and always written in upper case.
      createNode( document, node, "TABLE" ).appendChild( document.createTextNode( "DUAL" ));
    } else {
      return false;
    }
    return true;
  }
  
  /**
   * Writes a query as a QUERY element with select, from, where, group by, having and order by
   * parts, each filled from the named bean property through processMapping. It always returns
   * true.
   */
  private boolean processSQLQuery( Node node, Document document, SQLQuery query )
  {
    Node queryNode = createNode( document, node, "QUERY" );
    
    processMapping( queryNode, document, query, "SELECT/SELECT_LIST//SELECT_LIST_ITEM", "selectObjects" );
    processMapping( queryNode, document, query, "FROM//FROM_ITEM", "fromObjects" );
    processMapping( queryNode, document, query, "WHERE", "whereObject" );
    processMapping( queryNode, document, query, "GROUP_BY/EXPRESSION_LIST//EXPRESSION_LIST_ITEM", "groupByObject/expressions" );
    processMapping( queryNode, document, query, "HAVING", "groupByObject/having" );
    processMapping( queryNode, document, query, "ORDER_BY/ORDER_BY_LIST//ORDER_BY_LIST_ITEM", "orderByObjects/expression" );
    
    return true;
  }
  
  /**
   * The empty path writes the select expression directly into node, next to its alias.
   */
  private boolean processSelectObject( Node node, Document document, SelectObject selectObject )
  {
    processMapping( node, document, selectObject, "", "expression" );
    // The alias converter keeps a quoted alias's exact case and upper-cases an unquoted one.
    processMapping( node, document, selectObject, "COLUMN_ALIAS", "alias", new InternaliseAliasConverter() );
    return true;
  }
  
  /**
   * Same shape as a select item: the expression goes directly into node, the alias into
   * TABLE_ALIAS.
   */
  private boolean processFromObject( Node node, Document document, FromObject fromObject )
  {
    processMapping( node, document, fromObject, "", "expression" );
    processMapping( node, document, fromObject, "TABLE_ALIAS", "alias", new InternaliseAliasConverter() );
    return true;
  }
  
  private boolean processWhereObject( Node node, Document document, WhereObject whereObject )
  {
    Node myNode = node;
    
    // Introduce an element for the extra logical layer between a
    // table and its ON clause if this join has one
    if ( (Object)whereObject instanceof OnJoinCondition ) {
      // A join condition gets an extra ON wrapper between the join and its operator element.
      myNode = createNode( document, myNode, "ON" );
    }
    
    // A single argument needs no operator element
    if ( whereObject.getArgumentCount() != 1 ) {
      // With zero or several arguments, an element named after the operator text wraps them. A
      // single argument is written directly into the current node.
      myNode = createNode( document, myNode, whereObject.getOperatorText() );
    }
    
    processMapping( myNode, document, whereObject, "//", "arguments" );
    return true;
  }
  
  /**
   * Writes a table reference; for an owner in schema HR, a reference to HR.EMP gives only TABLE
   * EMP, while SCOTT.DEPT also gives SCHEMA SCOTT.
   */
  private boolean processRelationUsage( Node node, Document document, RelationUsage relationUsage )
  {
    processMapping( node, document, relationUsage, "SCHEMA", "objectID/schema/name", new OnlyIfDifferentConverter( m_schemaName ) );
    processMapping( node, document, relationUsage, "TABLE", "objectID/name" );
    return true;
  }
  
  private boolean processJoinObject( Node node, Document document, JoinObject joinObject )
  {
    Node myNode = createNode( document, node, "JOIN" );
    
    // A natural join that is not an outer join is written only as NATURAL_INNER. The nested check
    // just below writes NATURAL for a natural outer join, alongside its outer join type.
    if ( joinObject.isNatural() && !joinObject.isOuterJoin() ){
      // Checked before the other flags, so a natural inner join is never also written with INNER.
      processMapping( myNode, document, joinObject, "NATURAL_INNER", "joinType", 
                      new ValueCheckingConverter( "INNER" ));
    } else {
      if ( joinObject.isNatural() ) {
        processMapping( myNode, document, joinObject, "NATURAL", "natural" );
      } 
      // All five mappings test the same joinType, each against one value, so at most one of them
      // sees a match.
      processMapping( myNode, document, joinObject, "INNER", "joinType", 
                      new ValueCheckingConverter( "INNER" ));
      processMapping( myNode, document, joinObject, "CROSS", "joinType", 
          new ValueCheckingConverter( "CROSS" ));            
      processMapping( myNode, document, joinObject, "LEFT_OUTER_JOIN", "joinType", 
                      new ValueCheckingConverter( "LEFT" ));
      processMapping( myNode, document, joinObject, "FULL_OUTER_JOIN", "joinType", 
                      new ValueCheckingConverter( "FULL" ));
      processMapping( myNode, document, joinObject, "RIGHT_OUTER_JOIN", "joinType", 
                      new ValueCheckingConverter( "RIGHT" ));
    }
    processMapping( myNode, document, joinObject, "JOIN_TABLE_1", "leftExpression" );
    processMapping( myNode, document, joinObject, "JOIN_TABLE_2", "rightExpression" );
    
    // Only non-natural inner joins and outer joins carry a condition
    if (("INNER".equals(joinObject.getJoinType()) && !joinObject.isNatural() ) || joinObject.isOuterJoin()) {
      // An ON condition is written through populateNode via processWhereObject; a USING condition
      // becomes one COLUMN per column name.
      if ( joinObject.getCondition() instanceof OnJoinCondition ) {
        processMapping( myNode, document, joinObject, "", "condition" );
      } else if ( joinObject.getCondition() instanceof UsingJoinCondition ) {
        processMapping( myNode, document, joinObject, "USING//COLUMN", "condition/columns/objectID/name" );
      }
    }
    return true;
  }
  
  /**
   * Writes a column reference with its schema, table and column names and an outer-join flag.
   */
  private boolean processAbstractFromObjectUsage( Node node, Document document, AbstractFromObjectUsage fromUsage )
  {
    Node myNode = createNode( document, node, "COLUMN_REF" );
    
    // The schema and table come from the parent of the column's object ID, and the schema is
    // dropped when it matches the owner's schema.
    processMapping( myNode, document, fromUsage, "SCHEMA", "objectID/parent/schemaName", new OnlyIfDifferentConverter( m_schemaName ) );
    processMapping( myNode, document, fromUsage, "TABLE", "objectID/parent/name" );
    
    // Special case for SelectObjectUsages: use the resolved select object's name, or
    // fall back to the name in the select object ID
    if ( (Object)fromUsage instanceof SelectObjectUsage selectUsage ) {
      // A resolved select object gives its name; the alias converter strips quotes or upper-cases
      // the name.
      SelectObject selectObject = selectUsage.resolveSelectObject();
      if ( selectObject != null )
        processMapping( myNode, document, selectObject, "COLUMN", "name", new InternaliseAliasConverter() );
      else if ( selectUsage.getSelectObjectID() instanceof BaseObjectID ) {
        // When the select object can't be resolved, the name stored in the ID is written as it is,
        // without case conversion.
        String name = ((BaseObjectID)selectUsage.getSelectObjectID()).getName();
        createNode( document, myNode, "COLUMN" ).appendChild( document.createTextNode( name ));
      }
    } else {
      processMapping( myNode, document, fromUsage, "COLUMN", "columnName" );
    }
    
    // The outerJoin property is written as OUTER_JOIN_OP.
    processMapping( myNode, document, fromUsage, "OUTER_JOIN_OP", "outerJoin" );
    
    return true;
  }
  
  private boolean processOrderByObject( Node node, Document document, OrderByObject orderByObject )
  {
    Node myNode = node;
    
    // ASC NULLS FIRST and DESC NULLS LAST get combined elements, and DESC with any other null
    // ordering gets plain DESC. Any other ordering, such as ASC or ASC NULLS LAST, adds no
    // wrapper, and the expression goes directly into node.
    if ( "ASC".equals( orderByObject.getOrder() ) && "NULLS FIRST".equals( orderByObject.getNullOrdering() )) {
      myNode = createNode( document, node, "ASC_NULLS_FIRST" );
    } else if ( "DESC".equals( orderByObject.getOrder() ) && "NULLS LAST".equals( orderByObject.getNullOrdering() )) {
      myNode = createNode( document, node, "DESC_NULLS_LAST" );
    } else if ( "DESC".equals( orderByObject.getOrder() )) {
      myNode = createNode( document, node, "DESC" );
    }
    
    populateNode( myNode, document, orderByObject.getExpression() );
    return true;
  }
  
  private boolean processSetOperation( Node node, Document document, SetOperation setOperation )
  {
    Operator op = setOperation.getOperator();
    Node opNode;
    Node childOpNode;
    
    // With exactly two arguments and a subquery second, x IN (subquery) becomes EQ(x, ANY(query))
    // and x NOT IN (subquery) becomes NE(x, ALL(query)).
    if ( setOperation.getArgumentCount() == 2 && setOperation.getArguments()[1] instanceof SQLQuery ) {
      if ( op == Operator.IN ) {
        opNode = createNode( document, node, "EQ" );
        populateNode( opNode, document, setOperation.getArguments()[0] );
        populateNode( createNode( document, opNode, "ANY" ), document, setOperation.getArguments()[1] );
      } else if ( op == Operator.NOT_IN ) {
        opNode = createNode( document, node, "NE" );
        populateNode( opNode, document, setOperation.getArguments()[0] );
        populateNode( createNode( document, opNode, "ALL" ), document, setOperation.getArguments()[1] );
      }
    } else if ( op == Operator.IN ) {
      // A list IN expands to an OR of equalities, writing the left operand again for each value: x
      // IN (1,2,3) becomes OR(EQ(x,1), EQ(x,2), EQ(x,3)).
      opNode = createNode( document, node, "OR" );
      for ( int i = 1; i < setOperation.getArgumentCount(); ++i ) {
        childOpNode = createNode( document, opNode, "EQ" );
        populateNode( childOpNode, document, setOperation.getArguments()[0] );
        populateNode( childOpNode, document, setOperation.getArguments()[i] );
      }
    } else if ( op == Operator.NOT_IN ) {
      // A NOT IN list becomes an AND of inequalities: x NOT IN (1,2) becomes AND(NE(x,1),
      // NE(x,2)).
      opNode = createNode( document, node, "AND" );
      for ( int i = 1; i < setOperation.getArgumentCount(); ++i ) {
        childOpNode = createNode( document, opNode, "NE" );
        populateNode( childOpNode, document, setOperation.getArguments()[0] );
        populateNode( childOpNode, document, setOperation.getArguments()[i] );
      }
    } else if ( op == Operator.BETWEEN ) {
      // x BETWEEN a AND b uses arguments 0, 1 and 2 as AND(GE(x,a), LE(x,b)).
      opNode = createNode( document, node, "AND" );
      childOpNode = createNode( document, opNode, "GE" );
      populateNode( childOpNode, document, setOperation.getArguments()[0] );
      populateNode( childOpNode, document, setOperation.getArguments()[1] );
      childOpNode = createNode( document, opNode, "LE" );
      populateNode( childOpNode, document, setOperation.getArguments()[0] );
      populateNode( childOpNode, document, setOperation.getArguments()[2] );
    } else if ( op == Operator.NOT_BETWEEN ) {
      // x NOT BETWEEN a AND b becomes OR(LT(x,a), GT(x,b)).
      opNode = createNode( document, node, "OR" );
      childOpNode = createNode( document, opNode, "LT" );
      populateNode( childOpNode, document, setOperation.getArguments()[0] );
      populateNode( childOpNode, document, setOperation.getArguments()[1] );
      childOpNode = createNode( document, opNode, "GT" );
      populateNode( childOpNode, document, setOperation.getArguments()[0] );
      populateNode( childOpNode, document, setOperation.getArguments()[2] );
    }  else if ( op == Operator.EQUALS_ANY ) {
      // EQUALS_ANY with a value list expands like IN, into an OR of EQ elements.
      opNode = createNode( document, node, "OR" );
      for ( int i = 1; i < setOperation.getArgumentCount(); ++i ) {
        childOpNode = createNode( document, opNode, "EQ" );
        populateNode( childOpNode, document, setOperation.getArguments()[0] );
        populateNode( childOpNode, document, setOperation.getArguments()[i] );
      }
    }
    return true;
  }
  
  private boolean processCaseStatement( Node node, Document document, CaseStatement caseStatement )
  {
    Node myNode = createNode( document, node, "CASE" );
    
    // Each WhenThen is written into its own WHEN element by processCaseStatementWhenThen; an ELSE
    // expression, if present, goes to ELSE.
    processMapping( myNode, document, caseStatement, "//WHEN", "whenThens" );
    processMapping( myNode, document, caseStatement, "ELSE", "elseExpression" );
    
    return true;
  }
  
  private boolean processCaseStatementWhenThen( Node node, Document document, WhenThen whenThen )
  {
    // The condition goes directly into the WHEN element, with its result in THEN beside it.
    processMapping( node, document, whenThen, "", "whenExpression" );
    processMapping( node, document, whenThen, "THEN", "thenExpression" );
    
    return true;
  }
  
  private boolean processExpressionList( Node node, Document document, ExpressionList expressionList )
  {
    Node myNode = createNode( document, node, "EXPRESSION_LIST" );
    
    // Each argument becomes an EXPRESSION_LIST_ITEM under EXPRESSION_LIST.
    processMapping( myNode, document, expressionList, "//EXPRESSION_LIST_ITEM", "arguments" );
    
    return true;
  }
  
  /**
   * Handles only COUNT, CAST and TRIM, which the generic path does not cover; any other function
   * name returns false and leads populateNode to throw.
   */
  private boolean processFunction( Node node, Document document, Function function )
  {
    boolean handled = false;
    
    if ( "COUNT".equals( function.getFunction() )) {
      
      Node myNode = createNode( document, node, "COUNT" );
      // For COUNT(DISTINCT x) the arguments are nested under COUNT/DISTINCT rather than directly
      // under COUNT.
      if ( function.isDistinct() ) {
        myNode = createNode( document, myNode, "DISTINCT" );
      }
      
      boolean starCount = false;
      // COUNT(*) is written as an empty COUNT element: the single * keyword argument is not
      // written.
      if ( function.getArgumentCount() == 1 &&
           function.getArguments()[0] instanceof ColumnKeywordUsage &&
           "*".equals( ((ColumnKeywordUsage)function.getArguments()[0]).getColumnName() )) {
        starCount = true;
      }
      if ( !starCount ) {
        processMapping( myNode, document, function, "//", "arguments" );
      }
      handled = true;
      
    } else if ( "CAST".equals( function.getFunction() )) {
      // The first argument is the value being cast, and the second is a data type written by
      // DataTypeSXMLGenerator under AS_TYPE.
      Node myNode = createNode( document, node, "CAST" );
      populateNode( myNode, document, function.getArguments()[0] );
      
      myNode = createNode( document, myNode, "AS_TYPE" );
      // The helper gets this generator's parent so that it sees the same parent generator.
      DataTypeSXMLGenerator dtGen = new DataTypeSXMLGenerator();
      dtGen.setParentGenerator(getParentGenerator());
      dtGen.populateNode( myNode, document, function.getArguments()[1] );
      handled = true;
      
    } else if ( "TRIM".equals( function.getFunction() )) {
      String functionElementName = "TRIM";
      
      // A LEADING trim becomes LTRIM and a TRAILING trim becomes RTRIM; no leader, or any other
      // leader text, stays TRIM.
      if ( function.getTrimLeader() != null ) {
        if ( function.getTrimLeader().trim().startsWith( "LEADING" )) {
          functionElementName = "LTRIM";
        } else if ( function.getTrimLeader().trim().startsWith( "TRAILING" )) {
          functionElementName = "RTRIM";
        }
      }
      
      Node myNode = createNode( document, node, functionElementName );
      // Arguments are written last to first; with two arguments, index 1 is written before index
      // 0.
      for ( int i = function.getArgumentCount(); i > 0; --i ) {
        populateNode( myNode, document, function.getArguments()[i - 1] );
      }
      
      handled = true;
    }
    
    return handled;
  }
  
  private boolean processFunctionUsage( Node node, Document document, FunctionUsage functionUsage )
  {
    // Writes a call to a named function as FUNCTION_EXPR holding FUNCTION_REF and the argument
    // list; when the object ID is not a BaseObjectID nothing is written, yet the method still
    // returns true.
    if ( functionUsage.getObjectID() instanceof BaseObjectID ) {
      BaseObjectID objectID = (BaseObjectID)functionUsage.getObjectID();
      String schemaName = objectID.getSchemaName();
      String typeName = null;
      String packageName = null;
      
      // When the function sits inside another object, the schema comes from that parent, and the
      // parent's type and name describe the container.
      if ( objectID.getParent() instanceof BaseObjectID ) {
        BaseObjectID parent = (BaseObjectID)objectID.getParent();
        schemaName = parent.getSchemaName();
        typeName = parent.getType();
        packageName = parent.getName();
      }
      
      // make the tree
      Node exprNode = createNode( document, node, "FUNCTION_EXPR" );
      // The reference parts go under FUNCTION_REF, while the arguments are added to FUNCTION_EXPR.
      Node myNode = createNode( document, exprNode, "FUNCTION_REF" );
      // The schema element is left out when it matches the owner's schema.
      if ( schemaName != null && !schemaName.equals( m_schemaName )) {
        createNode( document, myNode, "SCHEMA" ).appendChild( document.createTextNode( schemaName ));
      }
      // The container is written as an element named by the parent's type string, with the
      // parent's name as its text, unless the type is UNSPECIFIED_TYPE.
      if ( typeName != null && !"UNSPECIFIED_TYPE".equals( typeName )) {
        createNode( document, myNode, typeName ).appendChild( document.createTextNode( packageName ));
      }
      // The arguments are written as ARG_LIST items on FUNCTION_EXPR, beside FUNCTION_REF rather
      // than inside it.
      processMapping( myNode, document, functionUsage, "FUNCTION", "objectID/name" );
      
      // go back to the FUNCTION_EXPR node to fill in the args
      processMapping( exprNode, document, functionUsage, "ARG_LIST//ARG_LIST_ITEM", "arguments" );
    }
    
    return true;
  }
  
  private boolean processGroupByExpression( Node node, Document document, GroupByExpression groupByExpression )
  {
    // The element name is the group-by type's toString value, and its arguments become the
    // expression list inside it.
    Node myNode = createNode( document, node, groupByExpression.getGroupByType().toString() );
    
    processMapping( myNode, document, groupByExpression, "EXPRESSION_LIST//EXPRESSION_LIST_ITEM", "arguments" );
    
    return true;
  }
  
  private boolean processWindowFunction( Node node, Document document, WindowFunction windowFunction )
  {
    // The function name is both the element name and the first step of every OVER path below.
    String functionName = windowFunction.getFunction();
    
    // use the regular Function write-out code for COUNT
    if ( "COUNT".equals( functionName )) {
      // COUNT goes through processFunction so that DISTINCT and * are handled the same way as for
      // a plain COUNT.
      processFunction( node, document, windowFunction );
    } else {
      // Other window functions get an element named after the function, holding each argument in
      // order.
      Node functionNode = createNode( document, node, functionName );
      for (SQLFragment fragment : windowFunction.getArguments()) {
        populateNode( functionNode, document, fragment );
      }
    }

    // The partition and order items are placed under the function's element through the
    // functionName/OVER path.
    processMapping( node, document, windowFunction, 
                    functionName + "/OVER/PARTITION_BY//PARTITION_BY_ITEM", 
                    "partitionBy" );
    processMapping( node, document, windowFunction, 
                    functionName + "/OVER/ORDER_BY/ORDER_BY_LIST//ORDER_BY_LIST_ITEM", 
                    "orderBy" );
    
    // The frame element is RANGE unless the clause type is ROWS.
    String clause = "RANGE";
    if (windowFunction.getClauseType() == ClauseType.ROWS)
      clause = "ROWS";
    SQLFragment[] bounds = windowFunction.getBounds();
    
    // A single bound implies CURRENT ROW as the second one: temporarily set two bounds
    // so that both BETWEEN items are written out.
    SQLFragment[] savedBounds = null;
    // A frame with a single bound, such as ROWS 2 PRECEDING, is written in the BETWEEN form with
    // CURRENT ROW as its second bound.
    if (bounds != null && bounds.length == 1) {
      savedBounds = new SQLFragment[2];
      // The first bound in the temporary array is a copy made with copyTo(null), while the restore
      // step puts back the original array.
      savedBounds[0] = (SQLFragment)(bounds[0].copyTo(null));
      WindowFunctionBound newBound = new WindowFunctionBound();
      newBound.setBoundType(BoundType.CURRENT_ROW);
      savedBounds[1] = newBound;
      windowFunction.setBounds(savedBounds);
    }
    
    // Each bound, real or temporary, is written as a BETWEEN_ITEM through
    // processWindowFunctionBound.
    processMapping( node, document, windowFunction, 
                   functionName + "/OVER/ORDER_BY/" + clause + "/BETWEEN//BETWEEN_ITEM", 
                   "bounds" );
    
    // Set the bounds back to what they were
    if (savedBounds != null)
      windowFunction.setBounds(bounds);
    
    // The original bounds are put back before returning, so writing the window function leaves its
    // bound array as it was.
    return true;
  }
  
  private boolean processWindowFunctionBound( Node node, Document document,
                                              WindowFunctionBound windowFunctionBound )
  {
    // With no expression, an UNBOUNDED marker comes first, except for CURRENT_ROW.
    if ( windowFunctionBound.getBoundExpr() == null
         || windowFunctionBound.getBoundExpr().length == 0 ) {
      
      // A bound without an expression is UNBOUNDED, unless it is CURRENT ROW
      if ( !"CURRENT_ROW".equals( windowFunctionBound.getBoundType().toString() )) {
        // Then the bound-type element follows, so an unbounded bound gives UNBOUNDED plus its
        // type, and CURRENT ROW gives only its type.
        createNode( document, node, "UNBOUNDED" );
      }
    } else {
      // An expression bound writes its expressions first and then the type element.
      processMapping( node, document, windowFunctionBound, "//", "boundExpr" );
    }
    
    // The bound-type element is written in every case, after the marker or expression.
    createNode( document, node, windowFunctionBound.getBoundType().toString() );
    return true;
  }
  
  /**
   * Derives the element name used by the generic path; a null result makes processSQLFragment
   * decline.
   */
  private String getElementName( SQLFragment fragment )
  {
    String fragmentElementName = null;
    // Window functions return null here so that processWindowFunction writes their OVER clause.
    if ( fragment instanceof Function && !( fragment instanceof WindowFunction )) {
      fragmentElementName = ((Function)fragment).getFunction();
      
      // special element names for some functions; TRIM is handled in processFunction
      if ( "TABLE".equals( fragmentElementName )) {
        // TABLE becomes TABLE_FUNCTION and || becomes CONCAT; TRIM returns null so that
        // processFunction can choose TRIM, LTRIM or RTRIM.
        fragmentElementName = "TABLE_FUNCTION";
      } else if ( "TRIM".equals( fragmentElementName )) {
        fragmentElementName = null;
      } else if ( "||".equals( fragmentElementName )) {
        fragmentElementName = "CONCAT";
      }
      
    } else if ( fragment instanceof Comparison ) {
      // The six basic comparators map to short names; others fall back to their operator text.
      fragmentElementName = s_comparisonMap.get( ((Comparison)fragment).getComparator() );
      if ( fragmentElementName == null ) {
        fragmentElementName = ((Comparison)fragment).getOperatorText();
        // Spaces become underscores, so an operator text such as NOT LIKE gives NOT_LIKE.
        if ( fragmentElementName.contains( " " )) {
          fragmentElementName = fragmentElementName.replaceAll( " ", "_" );
        }
      }
    } else if ( fragment instanceof ArithmeticOperation ) {
      // Arithmetic works the same way: the five basic operators map to short names, and others use
      // their text with spaces replaced by underscores.
      fragmentElementName = s_arithOpsMap.get( ((ArithmeticOperation)fragment).getArithmeticOperator() );
      if ( fragmentElementName == null ) {
        fragmentElementName = ((ArithmeticOperation)fragment).getArithmeticOperator().getText();
        if ( fragmentElementName.contains( " " )) {
          fragmentElementName = fragmentElementName.replaceAll( " ", "_" );
        }
      }
    }
    
    return fragmentElementName;
  }
  
  private static synchronized void buildMaps()
  {
    // The null check on s_elementTypeMap makes later calls, whether from constructors or from
    // isInCompoundExpressionGroup, return without reloading anything.
    if ( s_elementTypeMap == null ) {
      DOMParser parser = new DOMParser();
      // The XSD is loaded from the class's own package path,
      // oracle/javatools/db/ora/sxml/xsd/kusparse.xsd, through the class loader.
      String resourcePath = SQLFragmentSXMLGenerator.class.getPackage().getName().replaceAll( "\\.", "/" )
                              + "/xsd/kusparse.xsd";
      URL xsdResource = SQLFragmentSXMLGenerator.class.getClassLoader().getResource( resourcePath );
      
      // A parse exception is caught and ignored here.
      try {
        parser.parse( xsdResource );
      } catch ( Exception e ) {
      }
      
      Element root = parser.getDocument().getDocumentElement();
      
      s_elementTypeMap = new HashMap<String,List<String>>();
      s_compoundExpressionGroup = new ArrayList<String>();
      // Walks the whole schema tree, filling both the type map and the compound-expression list.
      addElementsToTypeMap( root );
      
      // Maps each basic comparator to its element name, for use by getElementName.
      s_comparisonMap = new HashMap<Comparator,String>();
      s_comparisonMap.put( Comparator.EQUAL, "EQ" );
      s_comparisonMap.put( Comparator.LESS, "LT" );
      s_comparisonMap.put( Comparator.GREATER, "GT" );
      s_comparisonMap.put( Comparator.GREATER_EQUAL, "GE" );
      s_comparisonMap.put( Comparator.LESS_EQUAL, "LE" );
      s_comparisonMap.put( Comparator.NOT_EQUAL, "NE" );
      
      // Maps each basic arithmetic operator to its element name.
      s_arithOpsMap = new HashMap<ArithmeticOperator,String>();
      s_arithOpsMap.put( ArithmeticOperator.NEGATE, "NEG" );
      s_arithOpsMap.put( ArithmeticOperator.ADD, "ADD" );
      s_arithOpsMap.put( ArithmeticOperator.SUBTRACT, "SUB" );
      s_arithOpsMap.put( ArithmeticOperator.MULTIPLY, "MUL" );
      s_arithOpsMap.put( ArithmeticOperator.DIVIDE, "DIV" );
      
      // the xsd:element types we treat as generic
      s_genericXsdTypes = new ArrayList<String>();
      // NONE is the marker that addElementsToTypeMap records for an xsd:element declared without a
      // type attribute.
      s_genericXsdTypes.add( "NONE" );
      s_genericXsdTypes.add( "ku:EmptyType" );
      s_genericXsdTypes.add( "ku:intElementWithValue1" );
      s_genericXsdTypes.add( "ku:PrsUnaryExprOpType" );
      s_genericXsdTypes.add( "ku:PrsBinaryExprOpType" );
      s_genericXsdTypes.add( "ku:PrsNAryExprOpType" );
      s_genericXsdTypes.add( "ku:PrsUnaryLogicalOpType" );
      s_genericXsdTypes.add( "ku:PrsAnaryLogicalOpType" );
      s_genericXsdTypes.add( "ku:PrsBinaryOpType" );
      s_genericXsdTypes.add( "ku:PrsLikeOpType" );
      s_genericXsdTypes.add( "ku:PrsExpressionType" );
      s_genericXsdTypes.add( "ku:PrsColExpressionType" );
      s_genericXsdTypes.add( "ku:PrsROLLUPType" );
      s_genericXsdTypes.add( "ku:PrsTRANSLATEType" );
      s_genericXsdTypes.add( "ku:PrsAVGType" );
    }
  }
  
  /**
   * Recursively visits every descendant of node and records each named xsd:element with every
   * distinct type it is declared with.
   */
  private static void addElementsToTypeMap( Node node )
  {
    NodeList children = node.getChildNodes();
    for ( int i = 0; i < children.getLength(); ++i ) {
      Node childNode = children.item( i );
      
      // Only nodes named xsd:element with that exact prefix are matched.
      if ( "xsd:element".equals( childNode.getNodeName() )) {
        String elementName = null;
        String elementType = null;
        
        Node nameItem = childNode.getAttributes().getNamedItem( "name" );
        if ( nameItem != null ) {
          elementName = nameItem.getTextContent();
        }
        
        // A missing type attribute is recorded as NONE, which is in the generic list, so an
        // element declared that way can still pass the generic check.
        Node typeItem = childNode.getAttributes().getNamedItem( "type" );
        if ( typeItem != null ) {
          elementType = typeItem.getTextContent();
        } else {
          elementType = "NONE";
        }
        
        // Declarations without a name attribute, such as references, are not recorded.
        if ( elementName != null ) {
          List<String> types = s_elementTypeMap.get( elementName );
          if ( types == null ) {
            types = new ArrayList<String>();
            s_elementTypeMap.put( elementName, types );
          }
          // Each name keeps a list of types without duplicates, so one specific type among them is
          // enough to make processSQLFragment reject the name.
          if ( !types.contains( elementType )) {
            types.add( elementType );
          }
          // A name can be added to this list more than once, which contains() tolerates.
          if ( isNodeInCompoundExpressionGroup( childNode ) )
            s_compoundExpressionGroup.add(elementName);
        }
      }
      
      // The recursion also runs into xsd:element nodes, so elements declared inside complex types
      // are recorded too.
      addElementsToTypeMap( childNode );
    }
  }
  
  private static boolean isNodeInCompoundExpressionGroup(Node node)
  {
    // An element belongs to the group when the node two levels above it has the name attribute
    // PrsCompoundExpressionGroup.
    Node parent = node.getParentNode();
    if (parent != null) {
      parent = parent.getParentNode();
      if (parent != null) {
        Node nameItem = parent.getAttributes().getNamedItem("name");
        if (nameItem != null && "PrsCompoundExpressionGroup".equals(nameItem.getTextContent()))
          return true;
      }
    }
    return false;
  }
  
  private void processMapping( Node node, Document document, SQLFragment fragment, String path, String propertyName )
  {
    // Convenience form that passes no value converter.
    processMapping( node, document, fragment, path, propertyName, null );
  }
  
  private void processMapping( Node node, Document document, SQLFragment fragment, String path, String propertyName,
                               SXMLValueConverter converter )
  {
    // Wraps the path, the property name and the converter in a Mapping and delegates to
    // processPropertyMapping.
    processPropertyMapping( node, document, fragment, new Mapping( path, propertyName, converter ) );
  }
  
  private String getSchemaName( Object object )
  {
    // Walks up the parent chain to the nearest SchemaObject. It returns that object's schema name,
    // or null when there is no DBObject, no such ancestor, or no schema.
    DBObject dbObj = null;
    
    if ( object instanceof DBObject ) {
      dbObj = (DBObject)object;
      while ( dbObj != null && !( dbObj instanceof SchemaObject )) {
        dbObj = dbObj.getParent();
      }
    }
    
    // With a null result, every non-null referenced schema differs from it, so SCHEMA elements are
    // written for all of them.
    return ( dbObj instanceof SchemaObject && ((SchemaObject)dbObj).getSchema() != null )
        ? ((SchemaObject)dbObj).getSchema().getName() : null;
  }
  
  /**
   * Marks the {@link ColumnUsage}s in {@code fragment} and its children as "always quote".
   * This is used when building an index columnExpression string from the index column expression
   * object.
   */
  private void markColumnUsages(SQLFragment fragment)
  {
    // Recurses through all owned objects and sets the quote flag on every ColumnUsage at any
    // depth.
    if (fragment instanceof ColumnUsage)
      ((ColumnUsage)fragment).setAlwaysQuote(true);
    for (DBObject child : fragment.getOwnedObjects()) {
      if (child instanceof SQLFragment)
        markColumnUsages((SQLFragment)child);
    }
  }
  
  /**
   * {@inheritDoc}
   * <p> This implementation supports SQLQueryOwner, CheckConstraint and Index.</p>
   */
  @Override
  protected void readNode( Node node, Object object )
  {
    // Each branch mirrors a writer above: the customer-area copy is read first, because after a
    // successful parse the writers put the raw text there.
    if ( object instanceof SQLQueryOwner ) {
      Node myNode = node;
      
      // the subquery in the customer area takes precedence over the regular subquery
      if ( nodeExists( node, "CUSTOMER_AREA/ODB_PROPERTY_LIST/SUBQUERY" )) {
        myNode = findNode( node, "CUSTOMER_AREA/ODB_PROPERTY_LIST" );
      }
      
      // Only the text of SUBQUERY is read; the PARSED_SUBQUERY tree is not turned back into a
      // model.
      String queryText = nodeText( myNode, "SUBQUERY" );
      // A missing or empty SUBQUERY leaves the owner's query as it was.
      if  ( queryText != null  &&  queryText.length() > 0 ) {
        // for view, trim the "WITH READ ONLY", "WITH CHECK OPTION" from query text.
        if ( object instanceof View ) {
          
          // Only a trailing restriction is stripped, at its last occurrence, and recorded: SELECT
          // * FROM t WITH READ ONLY becomes SELECT * FROM t with Restriction.READ_ONLY.
          if ( queryText.trim().endsWith( "WITH READ ONLY" )) {
            queryText = queryText.substring( 0, queryText.lastIndexOf( "WITH READ ONLY" )).trim();
            ((View)object).setRestriction( Restriction.READ_ONLY );
          }
          else if ( queryText.trim().endsWith( "WITH CHECK OPTION" )) {
            queryText = queryText.substring( 0, queryText.lastIndexOf( "WITH CHECK OPTION" )).trim();
            ((View)object).setRestriction( Restriction.CHECK_OPTION );
          }
        }
        ((SQLQueryOwner)object).setSQLQuery( new SQLQuery( queryText ) );
      }
      
    } else if ( object instanceof CheckConstraint ) {
      // The condition text is set even when the element is missing, in which case nodeText's
      // result is passed on as it is.
      Node myNode = node;
      
      // the condition in the customer area takes precedence over the regular condition
      if ( nodeExists( node, "CUSTOMER_AREA/ODB_PROPERTY_LIST/CONDITION" )) {
        myNode = findNode( node, "CUSTOMER_AREA/ODB_PROPERTY_LIST" );
      }
      
      ((CheckConstraint)object).setCheckCondition( nodeText( myNode, "CONDITION" ));
    }
    else if ( object instanceof Index ) {
      SXMLReader parentGenerator = (SXMLReader)getParentGenerator();

      Index parsedIndex = (Index)object;
      ArrayList<IndexObject> indexObjects = new ArrayList<IndexObject>();

      // The customer-area list holds the text items when parsed output was written; otherwise
      // TABLE_INDEX/COL_LIST holds them.
      Node indexNode = findNode(node, "CUSTOMER_AREA/ODB_PROPERTY_LIST/COL_LIST");
      if (indexNode == null)
        indexNode = findNode(node, "TABLE_INDEX/COL_LIST");
      // Each child element of the chosen list becomes one IndexObject.
      Iterator indexNodeIterator = new childXMLElementIterator( indexNode );
      while( indexNodeIterator.hasNext() ) {
        Node colListItemNode = (Node)indexNodeIterator.next();
        
        IndexObject indexObject = new IndexObject();
        // Only the NAME text and the DESC flag are read back; a parsed COLUMN_EXPRESSION is
        // ignored.
        String indexExprString = nodeText( colListItemNode, "NAME" );
        indexObject.setExpressionSource(indexExprString);
        // The DESC element only has to be present; its content is not read.
        if ( nodeExists( colListItemNode, "DESC" ))
          indexObject.setOrderType( OrderType.DESC );
        indexObjects.add( indexObject );
      }
      // The index's column expressions are replaced as a whole, in document order.
      parsedIndex.setColumnExpressions( indexObjects.toArray( new IndexObject[ indexObjects.size() ]) );
    }
  }
  
  /**
   * Converts an alias or name into its stored form for writing; getBeanValue returns null, so
   * nothing is converted back.
   */
  class InternaliseAliasConverter
    implements SXMLValueConverter
  {
    
    @Override
    public Object getXMLValue( Object object, Object xmlValue )
    {
      if ( xmlValue instanceof String ) {
        String value = ((String)xmlValue).trim();
        // A quoted alias loses its quotes and keeps its case ("Total" becomes Total), while an
        // unquoted one is upper-cased (total becomes TOTAL).
        if ( value.startsWith( "\"" ) && value.endsWith( "\"" )) {
          return value.substring( 1, value.length() - 1 );
        } else {
          return value.toUpperCase();
        }
      }
      return null;
    }
    
    @Override
    public Object getBeanValue( Object object, Object beanValue )
    {
      return null;
    }
    
  }
  
  /**
   * Calls buildMaps itself, so it works before any instance has been created.
   */
  public static final boolean isInCompoundExpressionGroup(String elementName)
  {
    buildMaps();
    return s_compoundExpressionGroup.contains(elementName);
  }
  
  // Converts a property value to a flag that is true when the value equals one of the
  // given values. Reading back a set flag (or a non-boolean) gives the first value.
  class ValueCheckingConverter
    implements SXMLValueConverter
  {
    
    /**
     * The values to match; the first one is also what getBeanValue returns.
     */
    private Object[] m_values;
    
    ValueCheckingConverter( Object ... values )
    {
      m_values = values;
    }
    
    @Override
    public Object getXMLValue( Object object, Object value )
    {
      // For example, with ValueCheckingConverter("LEFT") a joinType of LEFT gives true and INNER
      // gives false.
      for( Object val : m_values ) {
        if ( ModelUtil.areEqual( value, val )) {
          return true;
        }
      }
      return false;
    }
    
    @Override
    public Object getBeanValue( Object object, Object value )
    {
      // A false flag reads back as null rather than as the first value.
      if ( value instanceof Boolean ) {
        return ((Boolean)value).booleanValue()
            ? m_values[0] : null;
      } else {
        return m_values[0];
      }
    }
    
  }
  
  // Get the xml value only if it's different from the given object's value.
  class OnlyIfDifferentConverter
    implements SXMLValueConverter
  {
    
    /**
     * The value to suppress, which is the owner's schema name where this converter is used.
     */
    private Object m_value;
    
    OnlyIfDifferentConverter( Object value )
    {
      m_value = value;
    }
    
    /**
     * {@inheritDoc}
     * <p>This implementation returns {@code xmlValue}, or {@code null} if the value is the
     * same as the value passed into {@link #OnlyIfDifferentConverter(Object)}
     */
    @Override
    public Object getXMLValue( Object object, Object xmlValue )
    {
      // With an owner schema HR, an xmlValue of HR returns null and SCOTT is returned unchanged.
      if ( ModelUtil.areEqual( xmlValue, m_value ) ) {
        return null;
      }
      return xmlValue;
    }
    
    @Override
    public Object getBeanValue( Object object, Object dbValue )
    {
      // Never supplies a value when reading.
      return null;
    }
    
  }
  
  /**
   * Whether owner writers attempt parsed trees; set from the parent SXMLGenerator on each
   * non-fragment call.
   */
  private boolean m_buildParsedSQL = false;
  /**
   * Schema of the object currently being written, used to leave out matching SCHEMA elements.
   */
  private String m_schemaName;
  
  /**
   * Filled once from the XSD by buildMaps; processSQLFragment uses it to decide whether a generic
   * element may be written.
   */
  private static Map<String, List<String>> s_elementTypeMap; // Key: xsd:element name
  // Value: List of xsd:element type
  private static Map<Comparator, String> s_comparisonMap;
  /**
   * Holds the five basic arithmetic operators; other operators fall back to their text in
   * getElementName.
   */
  private static Map<ArithmeticOperator, String> s_arithOpsMap;
  /**
   * Type names that count as generic in processSQLFragment's check.
   */
  private static List<String> s_genericXsdTypes;
  /**
   * Names of the elements declared directly under PrsCompoundExpressionGroup, queried through
   * isInCompoundExpressionGroup.
   */
  private static List<String> s_compoundExpressionGroup;
}
