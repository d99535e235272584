package oracle.javatools.db.plsql.parser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.SwingUtilities;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.CancelledException;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.Schema;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.plsql.DBObjectPlSqlFragment;
import oracle.javatools.db.plsql.PlSqlBlock;
import oracle.javatools.db.plsql.PlSqlCodeFragment;
import oracle.javatools.db.plsql.PlSqlComment;
import oracle.javatools.db.plsql.PlSqlDatatype;
import oracle.javatools.db.plsql.PlSqlDatum;
import oracle.javatools.db.plsql.PlSqlMethod;
import oracle.javatools.db.plsql.PlSqlParameter;
import oracle.javatools.db.plsql.PlSqlReference;
import oracle.javatools.db.plsql.PlSqlSearch;
import oracle.javatools.db.plsql.PlSqlSourceObject;
import oracle.javatools.db.plsql.PlSqlStatement;
import oracle.javatools.db.plsql.PlSqlSubProgram;
import oracle.javatools.db.plsql.PlSqlToken;
import oracle.javatools.db.plsql.PlSqlTokenPattern;
import oracle.javatools.db.plsql.PlSqlVariable;
import oracle.javatools.db.plsql.Procedure;
import oracle.javatools.db.plsql.Trigger;
import oracle.javatools.db.plsql.TypeBody;
import oracle.javatools.db.property.DerivedPropertyBuilder;
import oracle.javatools.db.sql.SqlAliasExpander;
import oracle.javatools.db.token.Token;
import oracle.javatools.db.token.TokenPattern;
import oracle.javatools.util.ModelUtil;

/**
 * Defines an abstract object builder for all PL/SQL code objects and fragments
 * 
 * @param <T>
 */
public abstract class AbstractPlSqlBuilder<T extends PlSqlCodeFragment>
	extends DerivedPropertyBuilder<T>
{
	private static final String LPAREN = "(";
	private static final String RPAREN = ")";
	private final SqlAliasExpander m_sqlAliasExpander;

	/**
	 * Constructor
	 * @param source 
	 * @param propertyName 
	 */
	public AbstractPlSqlBuilder (AbstractDBObjectProvider source,
		String propertyName)
	{
		super(source, propertyName);
		// If the default schema cannot be read, the alias expander is built with a null schema.
		Schema deflt = null;
		try
		{
			deflt = source.getDefaultSchema();
		}
		catch(DBException e) {}
		m_sqlAliasExpander = source.getDescriptor().getSqlAliasExpander(source, deflt);
	}

	/**
	 * @return a new parser instance of the code object for the given fragment
	 * @param fragment 
	 * @throws CancelledException 
	 */
	public abstract PlSqlParser getParser(T fragment) throws CancelledException;

	/**
	 * Determines references made by the given fragment
	 * @param plfrag the PlSqlFragment to build references for. Cannot be null.
	 * @return true
	 * @throws DBException 
	 */
	@AbstractDBObjectBuilder.PropertyBuilder(value="references", depends="propertyReferences")
	public boolean buildObjectReferences(T plfrag) throws DBException
	{
		checkInterruptOrCancel(plfrag);
		final PlSqlParser parser = getParser(plfrag);
		// Only datums inside a statement and the statement types handled below get references. For
		// anything else the pointers stay null and the method just returns true.
		PlSqlToken tokenPtr = null;
		PlSqlToken endToken = null;
		PlSqlStatement currentStatement = null;

		if (parser != null && plfrag.getStartOffset() != null)
		{
			if (plfrag instanceof PlSqlDatum
				&& plfrag.getParent() instanceof PlSqlStatement)
			{
				currentStatement = (PlSqlStatement) plfrag.getParent();

				// The first token of the datum is skipped, so the scan starts at the code token
				// after its start offset.
				tokenPtr = parser.getTokenAtOffset(plfrag.getStartOffset())
						.getNextCodeToken();
				endToken = parser.getTokenAtOffset(plfrag.getEndOffset());
			}
			else if(plfrag instanceof PlSqlStatement)
			{
				currentStatement = (PlSqlStatement) plfrag;

				PlSqlStatement.Type type = currentStatement.getStatementType();

				if (type == PlSqlStatement.Type.STATEMENT)
				{
					tokenPtr = parser.getTokenAtOffset(currentStatement.getStartOffset());
					endToken = parser.getTokenAtOffset(currentStatement.getEndOffset());
				}
				else if (type == PlSqlStatement.Type.IF || type == PlSqlStatement.Type.ELSIF || type == PlSqlStatement.Type.EX_WHEN)
				{
					// Only the condition is scanned, from the token after IF/ELSIF/WHEN to the
					// last token before THEN.
					tokenPtr = parser.getTokenAtOffset(currentStatement.getStartOffset()).getNextCodeToken();
					endToken = tokenPtr;
					PlSqlToken conditionToken = endToken.getNextCodeToken();
					while(conditionToken.isCode() && !conditionToken.matches("THEN"))
					{
						endToken = conditionToken;
						conditionToken = conditionToken.getNextCodeToken();
					}
				}
				else
				if( type == PlSqlStatement.Type.FOR_LOOP || type == PlSqlStatement.Type.WHILE_LOOP)
				{
					// Skip the loop header before the scanned expression. "FOR i IN 1..n LOOP"
					// skips FOR, i and IN, so the scan starts at "1". WHILE skips only its
					// keyword. If LOOP comes straight after, endToken stays null and nothing is
					// scanned.
					int numInitParts;
					if(type==PlSqlStatement.Type.FOR_LOOP)
					{
						numInitParts = 3;
					}					
					else
					{
						numInitParts = 1;
					}
					tokenPtr = parser.getTokenAtOffset(currentStatement.getStartOffset()).getNextCodeToken(numInitParts);
					PlSqlToken loopToken = tokenPtr;
					while(loopToken.isCode() && !loopToken.matches("LOOP"))
					{
						endToken = loopToken;
						loopToken = loopToken.getNextCodeToken();
					}
				}				
			}
			// proceed through the code and build references for it
			while(tokenPtr !=null && endToken !=null && tokenPtr.getStart()<=endToken.getStart())
			{
				checkInterruptOrCancel(plfrag);
				tokenPtr = buildReferences(tokenPtr, endToken, currentStatement, parser);
			}			
		}

		return true;
	}

	/**
	 * Recursively adds children to the given current fragment
	 *
	 * @param parseNode
	 * @param currentFragment
	 * @param parser
	 * @throws CancelledException
	 */
	@SuppressWarnings("unchecked")
	protected void addChildren(Object parseNode, T currentFragment, PlSqlParser parser)
		throws CancelledException
	{
		if (parseNode == null || currentFragment == null)
		{
			return;
		}

		// Iterate over each child to add
		for (Object child : parser.getChildParseNodes(currentFragment, parseNode))
		{
			checkInterruptOrCancel(currentFragment);

			// Create a fragment for the child and parent to the current
			DBObjectPlSqlFragment childPlSql = parser.createFragment(currentFragment, parseNode, child);

			if (childPlSql != null)
			{
				// Set the child on the parent
				PlSqlToken nameToken = null;

				if (childPlSql instanceof PlSqlParameter
					&& currentFragment instanceof PlSqlSubProgram)
				{
					((PlSqlSubProgram) currentFragment).addParameter((PlSqlParameter) childPlSql);
				}
				else if (childPlSql instanceof PlSqlVariable
					&& currentFragment instanceof PlSqlBlock)
				{
					((PlSqlBlock) currentFragment).addVariable((PlSqlVariable) childPlSql);
				}
				else if (childPlSql instanceof PlSqlVariable)
				{
					int unused = 0;
				}
				else if (childPlSql instanceof PlSqlDatatype
					&& currentFragment instanceof PlSqlBlock)
				{
					((PlSqlBlock) currentFragment).addDatatype((PlSqlDatatype) childPlSql);
				}
				else if (childPlSql instanceof PlSqlSubProgram
					&& currentFragment instanceof PlSqlBlock)
				{
					((PlSqlBlock) currentFragment).addSubProgram((PlSqlSubProgram) childPlSql);
					// The subprogram name includes the parameter list, so overloads get distinct
					// names.
					nameToken = getNameToken(parser, childPlSql);
					childPlSql.setName(getSubProgramName(nameToken, (PlSqlSubProgram) childPlSql));
				}
				else if (childPlSql instanceof PlSqlStatement
					&& currentFragment instanceof PlSqlStatement)
				{
					((PlSqlStatement) currentFragment).addStatement((PlSqlStatement) childPlSql);
					nameToken = getNameToken(parser, childPlSql);

					// An unlabelled nested statement is named by its 1-based position, counted
					// after addStatement. The first child is "1".
					if (nameToken == null)
					{
						childPlSql.setName(
							String.valueOf(
								((PlSqlStatement) currentFragment).getStatements().length));
					}
				}

				// setCommon picks a name-based or temporary ID from the child's parent, so the
				// child must already be attached to currentFragment before this call.
				setCommon(parser, childPlSql, parser.getStartOffset(child), parser.getEndOffset(child),
					childPlSql.getName(), nameToken);
			}
			else
			{
				// no need to add this fragment; just add its children
				if (currentFragment instanceof PlSqlStatement)
				{
					addChildren(child, currentFragment, parser);
				}
			}
		}
	}

	/**
	 * Calls buildReference(parser, fragment, names, startOffset, endOffset, false)
	 * @throws CancelledException 
	 */
	protected final void buildReference(PlSqlParser parser, PlSqlCodeFragment fragment,
		List<String> names, int startOffset, int endOffset)
		throws CancelledException 
	{
		buildReference(parser, fragment, names, startOffset, endOffset, false);
	}
	/**
	 * Builds a code reference on the given fragment from the given name pieces covering the indicated offsets.
	 * @param parser The PlSqlParser for the current procedure
	 * @param fragment The PlSqlCodeFragment to add the name to
	 * @param names The name components of the object
	 * @param startOffset The start offset of the usage in whole text of the fragment
	 * @param endOffset The end offset of the usage in whole text of the fragment
	 * @param forProperty Whether this is a property reference.
	 * @throws CancelledException 
	 */
	protected final void buildReference(PlSqlParser parser, PlSqlCodeFragment fragment,
		List<String> names,int startOffset, int endOffset, boolean forProperty)
		throws CancelledException
	{
		// An empty name list builds no reference.
		if(names.size()>0)
		{
			PlSqlReference newReference = createFragment(PlSqlReference.class);
			String[] referenceNames = names.toArray(new String[names.size()]);
			newReference.setReferenceNames(referenceNames);
			if (forProperty) 
			{
				fragment.addPropertyReference(newReference);
				// Reference names use the count after adding, so the first one is
				// "propertyReferences.1" or "references.1".
				setCommon(parser, newReference, startOffset, endOffset,
					"propertyReferences." + fragment.getPropertyReferences().length, null);
			}
			else
			{
				fragment.addReference(newReference);
				setCommon(parser, newReference, startOffset, endOffset,
					"references." + fragment.getReferences().length, null);
			}
		}
	}
	
	/**
	 * Sets the properties common to all plsql fragments on the given new plSqlFrag
	 *
	 * @param parser 
	 * @param plSqlFrag
	 * @param startOffset 
	 * @param endOffset 
	 * @param name 
	 * @param nameToken
	 * @throws CancelledException 
	 */
	@SuppressWarnings("unchecked")
	protected final void setCommon(PlSqlParser parser, DBObjectPlSqlFragment plSqlFrag, int startOffset, int endOffset,
		String name, PlSqlToken nameToken)
		throws CancelledException
	{
		// The parent is read first because it decides the ID type below.
		DBObject parentFrag = plSqlFrag.getParent();
		plSqlFrag.setStartOffset(startOffset);
		plSqlFrag.setEndOffset(endOffset);
		
		// find the name token if none was given
		if (nameToken == null)
		{
			nameToken = getNameToken(parser, plSqlFrag);
		}

		// we try to get the name of the object by interning the source of the name token
		if (name == null && nameToken != null)
		{
			name = getProvider().getInternalName(nameToken.getSource());
		}
		plSqlFrag.setName(name);

		// only children of an object with a base object ID get a name based ID; all others get a temporary object ID.
		if (parentFrag == null || !(parentFrag.getID() instanceof BaseObjectID))
		{
			plSqlFrag.setID(TemporaryObjectID.createID(plSqlFrag));
		}
		else
		{
			plSqlFrag.setID(new NameBasedID(plSqlFrag, getProvider()));
		}

		// for code fragments with a name token we add a property reference on the declaration name.
		if (nameToken != null && plSqlFrag instanceof PlSqlCodeFragment)
		{
			// getNameToken returns null for a PlSqlReference, so the setCommon call made for the
			// new reference adds no further reference; without that rule this call would recurse
			// without end.
			buildReference(parser, (PlSqlCodeFragment) plSqlFrag, Collections.singletonList(name),
				nameToken.getStart(), nameToken.getEnd(),true);
		}

		// finally, make sure a derived property builder is registered for the fragment.
		getProvider().getObjectFactory().ensureDerivedPropertyBuilder(plSqlFrag);
	}

	/**
	 * Finds a reference to a data type starting from the given startToken
	 * to the given endToken
	 *
	 * @param startToken 
	 * @param endToken 
	 * @param columnName 
	 * @param parser 
	 * @return a PlSqlReference or null
	 * @throws CancelledException 
	 */
	protected final PlSqlReference findDataTypeReference(PlSqlToken startToken, PlSqlToken endToken,
		String columnName, PlSqlParser parser)
		throws CancelledException
	{
		PlSqlReference columnReference = createFragment(PlSqlReference.class);

		// Need to determine reference type
		PlSqlReference.ReferenceType refType = PlSqlReference.ReferenceType.DIRECT;

		// "ref" is the REF keyword only when no "." follows; "ref.x" is a qualified name.
		if (startToken.matches("ref") && !startToken.getNextCodeToken().matches("."))
		{
			startToken = startToken.getNextCodeToken();
			refType = PlSqlReference.ReferenceType.REF;
		}

		List<PlSqlToken> nameTokens = new ArrayList<PlSqlToken>();
		List<String> names = new ArrayList<String>();
		buildNameAndTokenLists(startToken, endToken, false, nameTokens, names, parser);

		// determine reference type
		if (names.size() > 0 && refType != PlSqlReference.ReferenceType.REF) //only look at %TYPE and %ROWTYPE if it's not a REF
		{
			PlSqlToken nameTok = nameTokens.get(nameTokens.size() - 1);

			if (nameTok.getNextCodeToken() != null && nameTok.getNextCodeToken().matches("%"))
			{
				nameTok = nameTok.getNextCodeToken();

				if (nameTok.getNextCodeToken() != null
					&& nameTok.getNextCodeToken().matches("type"))
				{
					refType = PlSqlReference.ReferenceType.PCT_TYPE;
				}
				else if (nameTok.getNextCodeToken() != null
					&& nameTok.getNextCodeToken().matches("rowtype"))
				{
					refType = PlSqlReference.ReferenceType.PCT_ROWTYPE;
				}
			}
		}

		columnReference.setReferenceType(refType);

		// handle the scenario where a name reference maps to itself
		PlSqlTokenPattern selfSearch = getSelfSearch();
		TokenPattern.PatternResult selfResult = selfSearch == null ? null : selfSearch.getResult(startToken, endToken);

		// A name that matches the self search refers to the root object itself, so the reference
		// holds the root's ID instead of names.
		if ((refType == PlSqlReference.ReferenceType.DIRECT || refType == PlSqlReference.ReferenceType.REF) && selfResult != null)
		{
			DBObject parent = parser.getRoot();

			DBObjectID objRef = parent == null ? null : parent.getID();
			columnReference.setReferences(new DBObjectID[]{objRef});
		}
		else
		{
			if (refType == PlSqlReference.ReferenceType.DIRECT)
			{
				// The raw datatype text is kept only for direct type usages.
				columnReference.setDataTypeUsageSource(startToken.getSource(true, endToken));
			}

			columnReference.setReferenceNames(names.toArray(new String[names.size()]));
		}

		setCommon(parser, columnReference, startToken.getStart(), endToken.getEnd(), columnName,
			null);

		return columnReference;
	}

	/**
	 * Subclasses can optionally override this method to returns a token pattern representation
	 * that can then be checked with another object with which it shares a name.
	 *
	 * @return a PlSqlTokenPattern or null 
	 */
	protected PlSqlTokenPattern getSelfSearch()
	{
		return null;
	}

	/**
	 * Builds parameters for all fragments that are PlSqlSubPrograms; uses a plsql search pattern to
	 * find this information.
	 *
	 * @param plfrag
	 * @return true
	 * @throws DBException 
	 */
	@AbstractDBObjectBuilder.PropertyBuilder("parameters")
	@SuppressWarnings("unchecked")
	public boolean buildParameters(T plfrag) throws DBException
	{
		checkInterruptOrCancel(plfrag);

		if (plfrag instanceof PlSqlSubProgram)
		{
			PlSqlSubProgram outerPlSqlSubProgram =(PlSqlSubProgram)plfrag;
			PlSqlParser parser = getParser(plfrag);

			if (parser == null)
			{
				// A null parser is treated as a cancelled build.
				throw new CancelledException();
			}

			PlSqlSearch parameterUsage;

			if (outerPlSqlSubProgram instanceof PlSqlMethod)
			{
				parameterUsage = new PlSqlSearch("[ { NOT FINAL | <final FINAL> |     NOT OVERRIDING | <over OVERRIDING> |     <notInst  NOT INSTANTIABLE> | INSTANTIABLE }...] <methodType {MEMBER|STATIC|CONSTRUCTOR|MAP MEMBER|ORDER MEMBER}> { PROCEDURE <pname ?> <pparams [(...)]> |   FUNCTION <fname ?> <fparams [(...)]> RETURN <datatype {SELF AS RESULT|?%}> } [EXTERNAL {NAME <extname ?> | VARIABLE NAME <extvarname ?> } ][{DETERMINISTIC|PIPELINED|RESULT_CACHE}...][ {IS|AS} LANGUAGE     { JAVA NAME <javaname ?>     | C [NAME <cname ?>] LIBRARY <clibname ?.>       [AGENT IN ({^)}...) ]       [WITH <ccontext CONTEXT>]       [PARAMETERS ({^)}...) ]     } ]");
			}
			else
			{
				parameterUsage = new PlSqlSearch("{PROCEDURE <pname ?> <pparams [(...)]>|FUNCTION <fname ?> <fparams [(...)]> RETURN <datatype ?%>}");
			}

			Integer start = outerPlSqlSubProgram.getStartOffset();
			PlSqlToken startToken = null;

			// for a top level procedure, skip an optional CREATE [OR REPLACE] prefix
			// to find the start token.
			if (plfrag instanceof Procedure)
			{
				// A missing start offset is read as 0, so a top-level procedure is matched from
				// the start of the text.
				int ptrOffset = start == null ? 0 : start;
				startToken = parser.getTokenAtOffset(ptrOffset);
				PlSqlSearch createProcedure = new PlSqlSearch("[CREATE [OR REPLACE]] <start {PROCEDURE|FUNCTION}>");

				// The optional CREATE [OR REPLACE] prefix is skipped so that the search below
				// starts at PROCEDURE/FUNCTION.
				if (startToken != null && createProcedure.matches(startToken))
				{
					startToken = createProcedure.getNamedMatchStartToken("start");
				}
			}
			// all other cases build off of this scheme
			else if (start != null)
			{
				startToken = parser.getTokenAtOffset(start);
			}

			if (startToken != null && parameterUsage.matches(startToken))
			{
				// Get the procedure identifier
				PlSqlToken ptokStart = parameterUsage.getNamedMatchStartToken("pname");
				PlSqlToken ftokStart = parameterUsage.getNamedMatchStartToken("fname");
				PlSqlToken nameToFind = ptokStart != null ? ptokStart : ftokStart;
				String endName = nameToFind.getSource(true);
				// The parameters are cleared first, so rebuilding does not add them twice.
				outerPlSqlSubProgram.setParameters(new PlSqlParameter[0]);

				for (Object parProps : parser.getPropertyNodes(outerPlSqlSubProgram, "parameters"))
				{
					checkInterruptOrCancel(plfrag);

					PlSqlParameter p = createFragment(PlSqlParameter.class);

					p.setStartOffset(parser.getStartOffset(parProps));
					p.setEndOffset(parser.getEndOffset(parProps));
					outerPlSqlSubProgram.addParameter(p);

					// When getName() returns null, setCommon takes the parameter's name from its
					// first token.
					setCommon(parser, p, p.getStartOffset(), p.getEndOffset(), p.getName(), null);
				}

				String outerProcName = getSubProgramName(nameToFind, outerPlSqlSubProgram);

				// Handle final END <procName> token
				PlSqlToken smiliePtr = parser.getTokenAtOffset(outerPlSqlSubProgram.getEndOffset());
				PlSqlToken endNameTok = smiliePtr.getPrevCodeToken();
				PlSqlToken endTok = endNameTok.getPrevCodeToken();

				if (endTok.matches("END") && endNameTok.matches(endName)
					&& smiliePtr.matches(";") && outerPlSqlSubProgram.getParent() instanceof DBObjectPlSqlFragment)
				{
					List<String> refNames = new ArrayList<String>();
					refNames.add(outerProcName);
					buildReference(parser, outerPlSqlSubProgram, refNames, endNameTok.getStart(), endNameTok.getEnd(), true);
				}

				PlSqlReference returnTypeRef = null;

				// Only a FUNCTION has a return type. A PROCEDURE, or a function whose datatype did
				// not match, has its return type reference set to null.
				if (ftokStart != null)
				{
					PlSqlToken startDatatypeSearch = parameterUsage.getNamedMatchStartToken("datatype");
					PlSqlToken endDatatypeSearch = parameterUsage.getNamedMatchEndToken("datatype");

					if (startDatatypeSearch != null)
					{
						returnTypeRef =
							findDataTypeReference(startDatatypeSearch, endDatatypeSearch, "returnTypeReference", parser);
					}
				}
				outerPlSqlSubProgram.setReturnTypeReference(returnTypeRef);
			}
		}

		return true;
	}

	/**
	 * Builds the reference for the closing END name and the return type reference
	 * of the given subprogram.
	 *
	 * @param currentPlSqlSubProgram 
	 * @param parser 
	 * @throws CancelledException 
	 */
	protected final void buildPlSqlSubProgram(PlSqlSubProgram currentPlSqlSubProgram, PlSqlParser parser) throws CancelledException
	{
		PlSqlSearch parameterUsage;

		if (currentPlSqlSubProgram instanceof PlSqlMethod)
		{
			parameterUsage = new PlSqlSearch("[ { NOT FINAL | <final FINAL> |     NOT OVERRIDING | <over OVERRIDING> |     <notInst  NOT INSTANTIABLE> | INSTANTIABLE }...] <methodType {MEMBER|STATIC|CONSTRUCTOR|MAP MEMBER|ORDER MEMBER}> { PROCEDURE <pname ?> <pparams [(...)]> |   FUNCTION <fname ?> <fparams [(...)]> RETURN <datatype {SELF AS RESULT|?%}> } [EXTERNAL {NAME <extname ?> | VARIABLE NAME <extvarname ?> } ][{DETERMINISTIC|PIPELINED|RESULT_CACHE}...][ {IS|AS} LANGUAGE     { JAVA NAME <javaname ?>     | C [NAME <cname ?>] LIBRARY <clibname ?.>       [AGENT IN ({^)}...) ]       [WITH <ccontext CONTEXT>]       [PARAMETERS ({^)}...) ]     } ]");
		}
		else
		{
			parameterUsage = new PlSqlSearch("{PROCEDURE <pname ?> <pparams [(...)]>|FUNCTION <fname ?> <fparams [(...)]> RETURN <datatype ?%>}");
		}

		// Same match as buildParameters without the CREATE prefix, so the start offset must be on
		// PROCEDURE/FUNCTION. Parameters are not rebuilt here.
		if (parameterUsage.matches(parser.getTokenAtOffset(currentPlSqlSubProgram.getStartOffset())))
		{
			// Get the procedure identifier
			PlSqlToken ptokStart = parameterUsage.getNamedMatchStartToken("pname");
			PlSqlToken ftokStart = parameterUsage.getNamedMatchStartToken("fname");
			PlSqlToken nameToFind = ptokStart != null ? ptokStart : ftokStart;
			String endName = nameToFind.getSource(true);

			String procName = getSubProgramName(nameToFind, currentPlSqlSubProgram);

			// Handle final END <procName> token
			PlSqlToken smiliePtr = parser.getTokenAtOffset(currentPlSqlSubProgram.getEndOffset());
			PlSqlToken endNameTok = smiliePtr.getPrevCodeToken();
			PlSqlToken endTok = endNameTok.getPrevCodeToken();

			if (endTok.matches("END") && endNameTok.matches(endName)
				&& smiliePtr.matches(";") && currentPlSqlSubProgram.getParent() instanceof DBObjectPlSqlFragment)
			{
				List<String> refNames = new ArrayList<String>();
				refNames.add(procName);
				buildReference(parser, currentPlSqlSubProgram, refNames, endNameTok.getStart(), endNameTok.getEnd(), true);
			}

			PlSqlReference returnTypeRef = null;

			if (ftokStart != null)
			{
				PlSqlToken startDatatypeSearch = parameterUsage.getNamedMatchStartToken("datatype");
				PlSqlToken endDatatypeSearch = parameterUsage.getNamedMatchEndToken("datatype");

				if (startDatatypeSearch != null)
				{
					returnTypeRef =
						findDataTypeReference(startDatatypeSearch, endDatatypeSearch, "returnTypeReference", parser);
				}
			}

			currentPlSqlSubProgram.setReturnTypeReference(returnTypeRef);
		}
	}

	/**
	 * Handles setting/building data type and other information for a plsql parameter
	 *
	 * @param cursorParameterFragment 
	 * @param parser 
	 * @throws CancelledException 
	 */
	protected final void buildPlSqlParameter(PlSqlParameter cursorParameterFragment, PlSqlParser parser)
		throws CancelledException
	{
		// If the text does not match, mode, default, NOCOPY and data type are all left as they
		// were.
		PlSqlSearch search =
			new PlSqlSearch("<param ?> [<mode {IN OUT|OUT|IN}>] [<nocopy NOCOPY>] <datatype ?%> [{DEFAULT|:=} <default ?.[(...)]>]");
		// The mode defaults to IN; an explicit "IN" leaves it unchanged.
		PlSqlParameter.Mode mode = PlSqlParameter.Mode.IN;

		if (search.matches(parser.getTokenAtOffset(cursorParameterFragment.getStartOffset())))
		{
			String modeStr = search.getNamedMatch("mode");

			if (modeStr != null)
			{
				if (modeStr.equals("OUT"))
				{
					mode = PlSqlParameter.Mode.OUT;
				}
				else if (modeStr.equals("IN OUT"))
				{
					mode = PlSqlParameter.Mode.INOUT;
				}
			}

			cursorParameterFragment.setMode(mode);

			String dflt = search.getNamedMatch("default");

			if (dflt != null)
			{
				cursorParameterFragment.setDefaultValue(dflt);
			}

			cursorParameterFragment.setNoCopy(search.getNamedMatch("nocopy") != null);

			// check for datatype
			PlSqlReference dataType = findDataTypeReference(search.getNamedMatchStartToken("datatype"),
					search.getNamedMatchEndToken("datatype"), "dataTypeReference", parser);
			cursorParameterFragment.setDataTypeReference(dataType);
		}
	}

	/**
	 * Builds references for the plsql code starting at the plsqlToken
	 * and ending at the indicated offset; returns the next token to visit
	 * in the loop.
	 *
	 * @param plToken
	 * @param endToken
	 * @param currentFragment 
	 * @param parser 
	 * @return the next PlSqlToken 
	 * @throws CancelledException 
	 */
	protected final PlSqlToken buildReferences(PlSqlToken plToken, PlSqlToken endToken, DBObjectPlSqlFragment currentFragment, PlSqlParser parser)
		throws CancelledException
	{
		// create a pointer to the current code fragment
		DBObject ptr = currentFragment;

		// References are attached to the nearest enclosing code fragment. If there is none,
		// codeFragment is null and name references are skipped.
		while (ptr != null && !(ptr instanceof PlSqlCodeFragment))
		{
			ptr = ptr.getParent();
		}

		PlSqlCodeFragment codeFragment = (PlSqlCodeFragment)ptr;
		PlSqlToken nextToken = null;
		PlSqlToken startToken = plToken;
		PlSqlToken sqlEndToken = endToken;
		// A trailing ";" is not part of the SQL given to the alias expander.
		if( sqlEndToken.matches(";"))
		{
			sqlEndToken = sqlEndToken.getPrevCodeToken();
		}
		if (startToken.matches("select"))
		{	
			
			// if in parentheses, just search ahead for a matching paren
			if(plToken.getPrevCodeToken().matches("("))
			{
				PlSqlToken searchToken = plToken;
				int parenCount = 1;
				while(parenCount>0)
				{
					if(searchToken.matches("("))
					{
						parenCount++;
					}
					else if(searchToken.matches(")"))
					{
						parenCount--;
					}
					searchToken = searchToken.getNextCodeToken();
				}
				sqlEndToken =searchToken.getPrevCodeToken().getPrevCodeToken();
			}
			else
			{
				// select into is a little complicated because we must only build references
				// for the things that are assigned to variables and not that that are being selected.
				// handle this here.
				PlSqlSearch selectInto = new PlSqlSearch("select {^{into|from}}... into <intoClause {^from}...>");

				if (selectInto.matches(plToken, endToken))
				{
					PlSqlToken intoClauseBegin = selectInto.getNamedMatchStartToken("intoClause");
					PlSqlToken intoClauseEnd = selectInto.getNamedMatchEndToken("intoClause");
					
					for(PlSqlToken tokenPtr = intoClauseBegin; tokenPtr.isCode() && 
							tokenPtr.getStart()<intoClauseEnd.getEnd(); 
							tokenPtr = buildReferences(tokenPtr, intoClauseEnd, currentFragment, parser).getNextCodeToken());
				}
			}	
			nextToken = buildReferencesInSQL(startToken, sqlEndToken, codeFragment, parser);
		}
		else if(startToken.matches("insert"))
		{ // handle insert
			nextToken = buildReferencesInSQL(startToken, sqlEndToken, codeFragment, parser);
		}
		else if (startToken.matches("update"))
		{ // handle update
			nextToken = buildReferencesInSQL(startToken, sqlEndToken, codeFragment, parser);
		}
		else if (startToken.matches("delete"))
		{ // handle delete
			nextToken = buildReferencesInSQL(startToken, sqlEndToken, codeFragment, parser);
		}
		else
		{
			if ((startToken.getType() == Token.Type.ALPHANUMERIC 
				|| startToken.getType() == Token.Type.DOUBLE_QUOTED_STRING || startToken.matches(":" )))
			{
				// check to see if it is a named parameter
				if(startToken.getNextCodeToken().matches("=>"))
				{
					nextToken = startToken.getNextCodeToken(2);
				}
				else
				{
					List<PlSqlToken> nameTokens = new ArrayList<PlSqlToken>();
					List<String> names = new ArrayList<String>();
					nextToken = buildNameAndTokenLists(plToken, endToken, true, nameTokens, names, parser);
					
					if (names.size() > 0 && codeFragment != null)
					{
						// The "(...)" entry has no token of its own, and the argument tokens come
						// after the name tokens. Its index in names, minus one, is therefore the
						// last name token. For pkg.proc(a => x), names is [pkg, proc, "(a)"], and
						// the reference spans pkg..proc.
						int refEnd = nameTokens.size() - 1;
						boolean hasArgs = false;
	
						if (names.get(names.size() - 1).startsWith(LPAREN))
						{
							refEnd = names.size() - 2; // don't include the arg things
							hasArgs = true;
						}
	
						buildReference(parser, codeFragment, names, nameTokens.get(0).getStart(), nameTokens.get(refEnd).getEnd());
	
						if (hasArgs)
						{ // build references from the args
							// Each named argument gets its own reference: the full name list plus
							// the argument name, covering only that token. Positional arguments
							// have null tokens and are skipped.
							int i = refEnd + 1;
	
							while (i < nameTokens.size())
							{
								if (nameTokens.get(i) != null)
								{
									List<String> bigListWitArgAdded = new ArrayList<String>();
									bigListWitArgAdded.addAll(names);
									bigListWitArgAdded.add(nameTokens.get(i).getSource(true));
									buildReference(parser, codeFragment, bigListWitArgAdded, nameTokens.get(i).getStart(),
										nameTokens.get(i).getEnd());
								}
	
								i++;
							}
						}
					}
				}
			}
			else
			{ // skip this token
				nextToken = startToken.getNextCodeToken();
			}
		}

		return nextToken;
	}
	
	/**
	 * Handles getting references in SQL statement 
	 * @param plToken
	 * @param endToken
	 * @param codeFragment
	 * @param parser
	 * @return next PlSqlToken to visit after expand name references.
	 */
	private PlSqlToken buildReferencesInSQL(PlSqlToken plToken, PlSqlToken endToken, PlSqlCodeFragment codeFragment, PlSqlParser parser) throws CancelledException
	{
		// Table and column usages inside SQL are resolved by the alias expander, which uses the
		// default schema read in the constructor.
		Collection<SqlAliasExpander.Usage> usages = m_sqlAliasExpander.getUsages(plToken, endToken);
		for(SqlAliasExpander.Usage usage: usages)
		{
			List<String> names= usage.getTokens();
			if(names.size()>0 && parser.getRoot() instanceof Trigger)
			{
				PlSqlToken startToken;
				// Walk back over "a." prefixes from the usage start to find a leading ":". For
				// ":new.col", the usage starts at "col", and the walk back lands on ":".
				PlSqlToken startSearchToken= plToken.getTokenAt(usage.getStartOffset());
				startToken = startSearchToken.getPrevCodeToken();
				while(startToken.matches("."))
				{	
					startToken=startToken.getPrevCodeToken().getPrevCodeToken();
				}
				// In a trigger, the NEW/OLD correlation name is replaced in place by the name of
				// the trigger's base object. For example, [NEW, COL] becomes [<base object>, COL].
				if(isTriggerColonNewOrOld(startToken,parser))
				{
					names.remove(0);
					Trigger trigger = (Trigger)parser.getRoot();
					names.add(0, DBUtil.getDBObjectName(trigger.getBaseObjectID()));
				}
			}

			buildReference(parser, codeFragment, names, usage.getStartOffset(), usage.getEndOffset());
		}
		// SQL is handled as a whole; scanning resumes after its last token.
		return endToken.getNextCodeToken();
	}

	/**
	 * Builds a name string for the code token pattern covered by the token list;
	 * Also appends '(...)' if this name is a procedure call.
	 * 
	 * @param plToken
	 * @param endToken the last token to look at
	 * @param collectArgs
	 * @param nameTokens
	 * @param names the name components collected so far
	 * @param parser
	 * @return the next token to visit
	 */
	protected PlSqlToken buildNameAndTokenLists(PlSqlToken plToken, PlSqlToken endToken, boolean collectArgs, List<PlSqlToken> nameTokens, List<String> names, PlSqlParser parser)
	{
		PlSqlToken startToken= plToken;
		// first make sure we are at a code token
		if(!startToken.isCode())
		{
			startToken= startToken.getNextCodeToken();
		}
		// next find all the names that match a possible reference.
		String name=null;
		// ":NEW"/":OLD" is only recognised as the first part of a name. The token after the colon
		// is taken with getNextToken, so a colon followed by a comment or space is not accepted.
		if(names.size()==0 && isTriggerColonNewOrOld(startToken,parser))
		{ // handle :new and :old
			startToken=startToken.getNextToken();
			Trigger trigger = (Trigger)parser.getRoot();
			name = DBUtil.getDBObjectName(trigger.getBaseObjectID());
		}
		else if (startToken.getType()==Token.Type.ALPHANUMERIC)
		{
			try
			{
				// Numeric literals are ALPHANUMERIC tokens too. Anything Float can parse is
				// treated as a number and yields no name.
				Float.valueOf(startToken.getSource());
			}
			catch(NumberFormatException nfe)
			{ // this is not a numeric, so we have a valid name
				name = startToken.getSource(true);
			}
		}
		else 
		if(startToken.getType()==Token.Type.DOUBLE_QUOTED_STRING)
		{
			String quoted = startToken.getSource(false);
			// The surrounding double quotes are removed, and the text inside is kept as it is.
			name=quoted.substring(1,quoted.length()-1);
		}
		PlSqlToken nextToken = null;
		if(name !=null)
		{ // try to look ahead to contiguously recur
			nameTokens.add(startToken);
			names.add(name);
			nextToken = startToken.getNextCodeToken();
			// look at next token to determine what to do next
			if(nextToken.getStart()<=endToken.getEnd())
			{	
				if (nextToken.matches("."))
				{
					// The returned token stays at "(" for a call, so the caller's loop still
					// visits the argument expressions as ordinary code.
					nextToken = buildNameAndTokenLists(nextToken.getNextCodeToken(), endToken, collectArgs, nameTokens, names, parser);
				}
				else
				{
					// check to see if it is a method call
					if (nextToken.matches("(") && collectArgs)
					{
						String argSep="(";
						StringBuilder argString = new StringBuilder();
						PlSqlToken argTokenPtr = nextToken.getNextCodeToken();
						int parenCount = 1;
						if(argTokenPtr.matches(")"))
						{
							parenCount--;
						}
						boolean mayBeArg=true;
						while(parenCount>0)
						{
							if(parenCount==1 && mayBeArg)
							{
								argString.append(argSep);
								argSep=",";
								if (argTokenPtr.getNextCodeToken().matches("=>"))
								{
									argString.append(argTokenPtr.getSource(true));
									nameTokens.add(argTokenPtr);
									argTokenPtr = argTokenPtr.getNextCodeToken(2);
								}
								else
								{ // qmark representing nontoken
									argString.append("?");
									nameTokens.add(null);
								}
								mayBeArg = argTokenPtr.matches(",");
							}
							else if(parenCount==1 && argTokenPtr.matches(","))
							{
								mayBeArg=true;
							}
							else if(argTokenPtr.matches("("))
							{
								parenCount++;
							}
							if(argTokenPtr.matches(")"))
							{
								parenCount--;
								if(parenCount==0)
								{ // end of last arg
									argString.append(RPAREN);
									names.add(argString.toString());
								}
							}						
							argTokenPtr = argTokenPtr.getNextCodeToken();
							// If the range ends before the closing paren, the argument string is
							// closed here so that names still gets one "(...)" entry.
							if(argTokenPtr.isEndMarker() || argTokenPtr.getStart()>endToken.getEnd())
							{ // exhausted all tokens, so add the arg
								if(parenCount>0)
								{
									argString.append(RPAREN);
									names.add(argString.toString());
								}
								break;
							}
						}

					}
				}	
			}
		}
		else
		{
			nextToken = startToken.getNextCodeToken();
		}

		return nextToken;
	}

	/**
	 * Returns the name of the subprogram, e.g. for name (arg1 TYPE, arg2 TYPE)
	 *
	 * @param nameToken 
	 * @param currentPlSqlSubProgram 
	 * @return the subprogram name including its parameters
	 */
	protected String getSubProgramName(PlSqlToken nameToken, PlSqlSubProgram currentPlSqlSubProgram)
	{

		// the parameter names and types are only added for subprograms that are not
		// top level source objects.
		StringBuffer subProgramName = new StringBuffer();
		subProgramName.append(getProvider().getInternalName(nameToken.getSource(true)));

		// build the name of the parameters
		if (!(currentPlSqlSubProgram instanceof PlSqlSourceObject))
		{
			String delim = LPAREN;
			PlSqlSearch search = new PlSqlSearch("? (...)");

			if (search.matches(nameToken))
			{
				PlSqlToken endSearch = search.getEndToken();
				int end = endSearch.getStart();
				int depth = 0;
				boolean matching = false;

				// Tokens are scanned up to, but not including, the closing ")". For "f(a IN
				// NUMBER, b VARCHAR2 DEFAULT 'x')", the result is f(a NUMBER,b VARCHAR2), each
				// piece passed through getInternalName.
				for (PlSqlToken nextToken = nameToken.getNextCodeToken(); nextToken.getStart() < end; nextToken = nextToken.getNextCodeToken())
				{
					// Commas inside a type's parentheses have depth > 0, so they do not start a
					// new parameter.
					if (nextToken.matches(delim) && depth == 0)
					{
						subProgramName.append(delim);
						nextToken = nextToken.getNextCodeToken();
						subProgramName.append(getProvider().getInternalName(nextToken.getSource(true)));
						matching = true;

						// skip the IN, OUT and NOCOPY keywords of the argument
						if (nextToken.getNextCodeToken().matches("IN")) //NOI18N
						{
							nextToken = nextToken.getNextCodeToken();
						}

						if (nextToken.getNextCodeToken().matches("OUT")) //NOI18N
						{
							nextToken = nextToken.getNextCodeToken();
						}

						if (nextToken.getNextCodeToken().matches("NOCOPY")) //NOI18N
						{
							nextToken = nextToken.getNextCodeToken();
						}

						delim = ",";
					}
					else if (matching)
					{
						// stop collecting the type at the start of a default value
						if (nextToken.matches("DEFAULT") || nextToken.matches(":="))
						{
							matching = false;
						}
						else
						{
							if (nextToken.matches(LPAREN))
							{
								depth++;
							}
							else if (nextToken.matches(RPAREN))
							{
								depth--;
							}

							if (nextToken.getType() != Token.Type.PUNCTUATION)
							{
								subProgramName.append(" ");
							}

							subProgramName.append(getProvider().getInternalName(nextToken.getSource(true)));
						}
					}
				}

				subProgramName.append(RPAREN);
			}
		}

		return subProgramName.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean isSourcePropertyValueEqual(T current, T other, String propertyName)
	{
		if ("source".equals(propertyName) //NOI18N
			&& !(current instanceof PlSqlSourceObject))
		{
			return Objects.equals(current.getStartOffset(), other.getStartOffset())
				&& Objects.equals(current.getEndOffset(), other.getEndOffset());
		}
		else
		{
			return super.isSourcePropertyValueEqual(current, other, propertyName);
		}
	}

	/**
	 * @return a NameToken for the name of a given PlSql fragment
	 *
	 * @param parser
	 * @param plSqlFragment
	 * @throws CancelledException 
	 */
	private PlSqlToken getNameToken(PlSqlParser parser, DBObjectPlSqlFragment plSqlFragment)
		throws CancelledException
	{
		PlSqlToken nameToken = null;

		if (plSqlFragment == null 
			|| plSqlFragment instanceof PlSqlComment
			|| plSqlFragment instanceof PlSqlReference)
		{
			// if its null, no token; if its a comment, it has no name;
			// if it is a reference, it does not need a name.
		}
		else
		{
			String fragType = plSqlFragment.getType();
			PlSqlToken startToken = parser.getTokenAtOffset(plSqlFragment.getStartOffset());

			if (plSqlFragment instanceof PlSqlSubProgram || plSqlFragment instanceof PlSqlDatatype)
			{
				// a method starts at its MEMBER, STATIC ... keywords; its name follows PROCEDURE or FUNCTION
				while (plSqlFragment instanceof PlSqlMethod && !startToken.isEndMarker()
					&& !startToken.matches("PROCEDURE") && !startToken.matches("FUNCTION"))
				{
					startToken = startToken.getNextCodeToken();
				}
				// looking for a subprogram/datatype name, which starts AFTER this token
				nameToken = startToken.getNextCodeToken();
			}
			else if ("STATEMENT".equals(fragType) || "BLOCK".equals(fragType))
			{
				PlSqlToken prevToken = startToken.getPrevCodeToken();
				nameToken = null;
				// picks up the label of '<<loc>> BEGIN'
				prevToken = prevToken.matches(">>")
					? prevToken.getPrevCodeToken()
					: null;

				if (prevToken != null)
				{
					if (prevToken.getPrevCodeToken().matches("<<"))
					{
						nameToken = prevToken;
					}
				}
			}
			else
			{
				// always return the start token for unnamed children
				nameToken = startToken;
			}
		}

		return nameToken;
	}

	/**
	 * @param nameToken
	 * @param parser
	 * @return True if the token is a : before a :NEW. or a :OLD. token in a trigger
	 */
	private boolean isTriggerColonNewOrOld(PlSqlToken nameToken, PlSqlParser parser)
	{
		PlSqlSourceObject sourceObject = parser.getRoot();
		if(nameToken.matches(":") && sourceObject instanceof Trigger)
		{
			// A trigger's REFERENCING NEW AS / OLD AS aliases replace NEW and OLD; without an
			// alias the defaults are used.
			String referencingNewAs = ((Trigger)sourceObject).getReferencingNewAs();
			if (!ModelUtil.hasLength(referencingNewAs))
			{
				referencingNewAs = "NEW"; //NOI18N
			}
			String referencingOldAs = ((Trigger)sourceObject).getReferencingOldAs();
			if (!ModelUtil.hasLength(referencingOldAs))
			{
				referencingOldAs = "OLD"; //NOI18N
			}

			PlSqlToken nextToken = nameToken.getNextCodeToken();
			if( nextToken!=null && ( nextToken.matches(referencingNewAs) || nextToken.matches(referencingOldAs)))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * creates a PL/SQL fragment of the indicated type
	 * @param <T>
	 * @param fragType 
	 * @return a plsql sql fragment of the indicated type
	 */
	protected static final <T extends DBObjectPlSqlFragment> T createFragment(Class <T> fragType)
	{
		// Building on the EDT is only logged, and the fragment is still created.
		if(SwingUtilities.isEventDispatchThread())
		{
			DBLog.logIllegalState("Building PL/SQL derived properties on EDT");
		}

		try
		{
			T pfrag = null;
			// The fragment class needs an accessible no-argument constructor. Reflection failures
			// are rethrown as IllegalStateException.
			pfrag = fragType.newInstance();
			return pfrag;
		}
		catch(Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns a new PlSqlSubProgram
	 * @param parent 
	 * @return a PlSqlSubProgram
	 */
	protected static final PlSqlSubProgram createPlSqlSubProgram(PlSqlSourceObject parent)
	{
		// Subprograms in a type body are PlSqlMethods, so the method search pattern is used for
		// them.
		if(parent instanceof TypeBody)
		{
			return createFragment(PlSqlMethod.class);
		}
		else
		{
			return createFragment(PlSqlSubProgram.class);
		}
	}
}
