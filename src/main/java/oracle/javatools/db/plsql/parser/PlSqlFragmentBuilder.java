/*
 * Rebuilds the derived children of a PL/SQL code fragment by finding the PL/SQL source object that
 * owns it, getting or creating a parser for that source, and reading the tokens between the
 * fragment's start and end offsets. buildChildObjectProperties is the entry point. It first fills
 * in details for subprogram, parameter, variable or datatype fragments. It then adds child
 * fragments from the parse node, but only when a derived array-of-fragments property still needs
 * building. Property work runs on the executor obtained for the source object when that source is
 * buildable.
 */
package oracle.javatools.db.plsql.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import oracle.javatools.db.AbstractBuildableObject;
import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.CancelledException;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.plsql.DBObjectPlSqlFragment;
import oracle.javatools.db.plsql.PlSqlCodeFragment;
import oracle.javatools.db.plsql.PlSqlDatatype;
import oracle.javatools.db.plsql.PlSqlParameter;
import oracle.javatools.db.plsql.PlSqlReference;
import oracle.javatools.db.plsql.PlSqlSearch;
import oracle.javatools.db.plsql.PlSqlSourceObject;
import oracle.javatools.db.plsql.PlSqlStatement;
import oracle.javatools.db.plsql.PlSqlSubProgram;
import oracle.javatools.db.plsql.PlSqlToken;
import oracle.javatools.db.plsql.PlSqlUtil;
import oracle.javatools.db.plsql.PlSqlVariable;
import oracle.javatools.db.property.PropertyHelper;
import oracle.javatools.db.property.PropertyInfo;
import oracle.javatools.db.token.Token;

/**
 * Builds/rebuilds children of PL/SQL code fragments from the fragment source.
 */
public class PlSqlFragmentBuilder <T extends PlSqlCodeFragment> extends AbstractPlSqlBuilder<T>
{

  public PlSqlFragmentBuilder(final AbstractDBObjectProvider  provider,final String id)
  {
    super(provider, id);
  }

  @Override
  public PlSqlParser getParser(final T fragment) throws CancelledException
  {
    // Stays null when the fragment has no PL/SQL source object as its schema object; callers take
    // null to mean there is nothing to parse.
    PlSqlParser parser = null;
    PlSqlSourceObject source = getSourceObject(fragment);
    if ( source != null )
    {
      parser = PlSqlUtil.findOrCreateParser(source,getProvider());
    }

    return parser;
  }

 
  /**
   * Use the executor of the source object when it is buildable.
   */
  @Override
  protected Executor getPropertyExecutor(final T fragment)
  {
     PlSqlSourceObject source = getSourceObject(fragment);
     // A null source fails the instanceof test, so fragments without a buildable source fall back
     // to the inherited executor.
     return (source instanceof AbstractBuildableObject) ? getPropertyExecutorForObject((AbstractBuildableObject)source) : super.getPropertyExecutor(fragment);
  }

  /**
   * Build or rebuild children dynamically.
   *
   * @param fragment
   */
  @AbstractDBObjectBuilder.PropertyBuilder(value="source",derived=true)
  public boolean buildChildObjectProperties(final T fragment) throws DBException
  {
    // Never changes, so the method returns true whether or not anything was built.
    boolean rebuild = true;
    PlSqlParser parser = getParser(fragment);
    // Fragments without a start offset are skipped, because every token lookup below is
    // offset-based.
    if ( parser != null && fragment.getStartOffset()!=null )
    {
      // The first matching kind wins and only one detail builder runs; other fragment kinds go
      // straight to the child check.
      if (fragment instanceof PlSqlSubProgram)
      {
        buildPlSqlSubProgram((PlSqlSubProgram)fragment,parser);
      }
      else if (fragment instanceof PlSqlParameter)
      {
        buildPlSqlParameter((PlSqlParameter)fragment,parser);
      }
      else if (fragment instanceof PlSqlVariable)
      {
        buildPlSqlVariable((PlSqlVariable)fragment,parser);
      }
      else if (fragment instanceof PlSqlDatatype)
      {
        buildPlSqlDatatype((PlSqlDatatype)fragment,parser);
      }

      // dont add children if it will just result in bare statements.  The parent program unit
      // should contain those
      boolean addChildren = false;
      Class modelClass = fragment.getClass();
      // The cast is reached only when the type string is "STATEMENT", so such fragments are
      // assumed to be PlSqlStatement instances.
      if ( "STATEMENT".equals(fragment.getType()) && PlSqlStatement.Type.STATEMENT.equals(((PlSqlStatement)fragment).getStatementType()))
      {
        addChildren = false;
      }
      else
      {
        // Only derived properties whose type is an array of DBObjectPlSqlFragment count, and the
        // loop stops at the first one that still needs building; unknown or non-derived names are
        // ignored.
        for ( String name : getBuiltProperties("propertyReferences") )
        {
          PropertyInfo refInfo = PropertyHelper.findPropertyInfo(modelClass,name,(DBObjectProvider)null);
          if ( refInfo!=null && refInfo.isDerived() )
          {
            Class propertyType = refInfo.getPropertyClass();
            if ( propertyType.isArray() && DBObjectPlSqlFragment.class.isAssignableFrom(propertyType.getComponentType()) &&  DBUtil.needsBuilding(fragment, name) )
            {
              addChildren = true;
              break;
            }
          }
        }
      }

      if ( addChildren )
      {
        // Checked here so that a cancelled build stops before the parse node is fetched and
        // children are added.
        checkInterruptOrCancel(fragment);
        Object parseNode = parser.getParseNode(fragment);
        if ( parseNode != null )
        {
          addChildren(parseNode, fragment, parser);
        }
      }
    }

   
    return rebuild;
  }

  /**
   * Build the datatype reference and any anchor reference of a variable
   * @param fragment
   * @param parser
   * @throws CancelledException
   */
  private void buildPlSqlVariable(PlSqlVariable fragment, PlSqlParser parser) throws CancelledException
  {
    PlSqlToken firstToken = parser.getTokenAtOffset(fragment.getStartOffset());
    PlSqlToken lastToken = parser.getTokenAtOffset(fragment.getEndOffset());

    // The named groups "var" and "datatype" are read back after a match; a declaration that does
    // not fit this pattern leaves the fragment unchanged.
    PlSqlSearch search = new PlSqlSearch("<var ?> [CONSTANT] <datatype ?%>");
    if ( search.matches(firstToken,lastToken) )
    {
      PlSqlToken dataTypeFirst = search.getNamedMatchStartToken("datatype");
      PlSqlToken dataTypeLast = search.getNamedMatchEndToken("datatype");
      PlSqlReference dataTypeRef = findDataTypeReference(dataTypeFirst,dataTypeLast,"1",parser);
      fragment.setDataTypeReference(dataTypeRef);

      // if more code follows the datatype, build a reference from it
      PlSqlToken anchorToken = dataTypeLast.getNextCodeToken();
      // When the datatype ends the declaration, the next code token starts at or past the fragment
      // end, and no anchor reference is built.
      if ( anchorToken.getStart() < fragment.getEndOffset() )
      {
        PlSqlToken endToken = parser.getTokenAtOffset(fragment.getEndOffset());
        List<PlSqlToken> nameTokens = new ArrayList<PlSqlToken>();
        List<String> anchorTokens = new ArrayList<String>();
        buildNameAndTokenLists(anchorToken, endToken,true,nameTokens,anchorTokens,parser);
        if ( !nameTokens.isEmpty() )
        {
          // The reference spans from the start of the first name token to the end of the last,
          // inclusive.
          final int last = nameTokens.size()-1;
          final boolean inclusive = true;
          buildReference(parser,fragment,anchorTokens,nameTokens.get(0).getStart(),nameTokens.get(last).getEnd(),inclusive);
        }
      }
    }
  }

  /**
   * Build datatype information
   * @param fragment
   * @param parser
   */
  private void buildPlSqlDatatype(PlSqlDatatype fragment, PlSqlParser parser) throws CancelledException
  {
    // A match requires TYPE or SUBTYPE, a name, IS and one more token, which is taken as the
    // structure keyword.
    PlSqlSearch search = new PlSqlSearch("<type {TYPE|SUBTYPE}> <name ?> IS <structure ?>");
    PlSqlToken firstToken = parser.getTokenAtOffset(fragment.getStartOffset());
    if ( search.matches(firstToken) )
    {
      fragment.setSubType(search.getNamedMatch("type").equals("SUBTYPE"));
      getProvider().getInternalName(search.getNamedMatch("name"));
      PlSqlDatatype.Structure structure;
      try
      {
        // valueOf throws for any text that is not an enum constant name. For example, "SUBTYPE s
        // IS NUMBER" yields "NUMBER", which falls back to SCALAR.
        structure = PlSqlDatatype.Structure.valueOf(search.getNamedMatch("structure"));
      }
      catch ( Exception ignore )
      {
        structure = PlSqlDatatype.Structure.SCALAR;
      }
      fragment.setStructure(structure);

      // set type reference to base type, and limit if sized
      PlSqlToken seperatorToken = null; // either name of first table type or next token after scalar type
      // This is the name token that follows TYPE or SUBTYPE.
      PlSqlToken nextToken = firstToken.getNextCodeToken();
      if ( structure != PlSqlDatatype.Structure.RECORD )
      {
        // For non-record structures, the separator starts at IS; for scalars, the base type is the
        // token after it.
        seperatorToken = nextToken.getNextCodeToken();
        if ( structure == PlSqlDatatype.Structure.TABLE )
        {
          // In "IS TABLE OF x", two code tokens past IS is OF, so the reference begins at x.
          seperatorToken = seperatorToken.getNextCodeToken(2);
        }
        else if ( structure == PlSqlDatatype.Structure.VARRAY )
        {
          // In "IS VARRAY(10) OF x", three tokens past IS is "10", and two past that is OF.
          PlSqlToken limitToken = seperatorToken.getNextCodeToken(3);
          Integer limit = null;
          try
          {
            // A limit that is not a plain integer leaves the limit null.
            limit = Integer.valueOf(limitToken.getSource());
          }
          catch ( NumberFormatException ignore ){}
          fragment.setLimit(limit);
          seperatorToken = limitToken.getNextCodeToken(2);
        }

        // beginning of datatype reference, but we get the end of the reference by searching backwards past trailing punctuation
        PlSqlToken datatypeRef = seperatorToken.getNextCodeToken();
        PlSqlToken endToken = parser.getTokenAtOffset(fragment.getEndOffset());
        // Backs up over trailing punctuation such as ";" but stops at ")" or at the reference
        // start. For example, "SUBTYPE s IS VARCHAR2(10);" keeps "VARCHAR2(10)".
        while ( endToken!=datatypeRef && endToken.getType() == Token.Type.PUNCTUATION && !endToken.matches(")" ) )
        {
          endToken = endToken.getPrevCodeToken();
        }

        PlSqlReference baseType = findDataTypeReference(datatypeRef,endToken,"baseTypeOffset",parser);
        fragment.addPropertyReference(baseType);
        // The offset is taken from the reference that was just built, so it marks where the base
        // type begins.
        fragment.setBaseTypeOffset(baseType.getStartOffset());
      }
    }
  }

  
  /**
   * Get source object for the fragment or null
   * @param fragment
   * @return
   */
  private PlSqlSourceObject getSourceObject(final DBObjectPlSqlFragment fragment)
  {
    PlSqlSourceObject source = null;
    // The nearest schema object counts as the source only when it is PL/SQL source; otherwise null
    // is returned.
    SchemaObject parent = DBUtil.getSchemaObject(fragment);
    if ( parent instanceof PlSqlSourceObject )
    {
      source = (PlSqlSourceObject)parent;
    }

    return source;
  }

}
