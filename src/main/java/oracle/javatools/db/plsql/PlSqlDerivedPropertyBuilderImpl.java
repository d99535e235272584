package oracle.javatools.db.plsql;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import oracle.javatools.db.CancelledException;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.PredefinedDataType;
import oracle.javatools.db.sql.SqlAliasExpander;
import oracle.javatools.util.ModelUtil;

/**
 * A base implementation class to be used by building derived properties on PL/SQL sources. By default, populates 
 * common PL/SQL constructs (blocks, subprograms, parameters, variables, datatypes and references), but it can be 
 * extended to populate property values for other types.
 * It also creates and populates comments, which do not otherwise come from the db.
 */
class PlSqlDerivedPropertyBuilderImpl
{
  
  private final Set<String> m_predfinedDataTypes = new HashSet<String>();
  
  /**
   * The object provider for this object.
   */
  private final DBObjectProvider m_provider;

  /**
   * The source object to populate derived properties on. 
   */
  private final PlSqlSourceObject m_sourceObject;
  private final DBObjectPlSqlFragment m_sourceAsFrag;
  
  /**
   * The search pattern used to split a parameter declaration into its name, mode, NOCOPY flag, datatype and default value.
   */
  private final PlSqlSearch m_paramSearch;

  /**
   * The search pattern used to match a datatype declaration.
   */
  private final PlSqlSearch m_datatypeSearch;

  /**
   * The search pattern used to split a variable declaration into its name and datatype.
   */
  private final PlSqlSearch m_variableSearch;
  
  /**
   * Finds the usages of names and aliases within embedded SQL statements.
   */
  private final SqlAliasExpander m_sqlAliasExpander;
  
  /**
   * The search pattern that's matched to declare a subprogram's signature
   */
  private PlSqlSearch m_subProgramSearch;
  
  /**
   * An optional search pattern that can be matched in parameter datatype declarations and 
   * variable declarations to list a reference that simply references the block 
   * at the root of the current interrogator tree. 
   * For example, in the case of types, could use something like
   * <code>create [or replace] type <name ?> as?</code>
   */
  protected PlSqlSearch m_selfSearch;
  
  /**
   * Holds onto the "new" table or column reference name of a trigger.
   */
  private String m_triggerNew = "";

  /**
   * Holds onto the "old" table or column reference name of a trigger.
   */
  private String m_triggerOld = "";
  
  private PlSqlDerivedPropertySupport.PlSqlDerivedPropertyBuilder m_dpb;
  
  protected PlSqlDerivedPropertyBuilderImpl(PlSqlSourceObject sourceObject, DBObjectProvider provider) {
    if (provider == null)
      throw new IllegalArgumentException("provider should not be null");
    if (sourceObject == null)
      throw new IllegalArgumentException("sourceObject should not be null");
    
    m_provider = provider;
    m_sourceObject = sourceObject;
    if (sourceObject instanceof DBObjectPlSqlFragment) {
      m_sourceAsFrag = (DBObjectPlSqlFragment)sourceObject;
    }
    else {
      m_sourceAsFrag = null;
    }
    m_subProgramSearch = new PlSqlSearch("<type {PROCEDURE|FUNCTION}> <signature {^{RETURN|AS|IS|;}}... [RETURN <datatype ?%>]>");
    m_paramSearch = new PlSqlSearch("<param ?> [<mode {IN OUT|OUT|IN}>] [<nocopy NOCOPY>] <datatype ?%> [{DEFAULT|:=} <default ?.[(...)]>]");
    m_datatypeSearch = new PlSqlSearch("<type {TYPE|SUBTYPE}> <name ?> {IS|AS} [<structure {RECORD|TABLE|VARRAY}>]");
    m_variableSearch = new PlSqlSearch("<var ?> [CONSTANT] <datatype ?%>");
    m_selfSearch = null;
    m_sqlAliasExpander = m_provider.getDescriptor().getSqlAliasExpander(m_provider, m_sourceObject.getSchema());
    
    // Put in a table with all the predefined types 
    List<DataType> ds = new ArrayList<DataType>();
    ds.addAll(getProvider().getDescriptor().listSupportedDataTypes());
    for (DataType d: ds)
    {
      if (d instanceof PredefinedDataType)
        m_predfinedDataTypes.add(d.getName());
    }
  }

  protected final void buildProperties(PlSqlDerivedPropertySupport.PlSqlDerivedPropertyBuilder dpb) throws CancelledException
  {
    m_dpb = dpb;
    PlSqlInterrogator pi = PlSqlInterrogatorFactory.getInterrogator(m_sourceObject,dpb.getInterrogator());
    if (pi != null) {
      if (pi.isCurrentBuildCancelled() || Thread.interrupted()) 
        throw new CancelledException();
      if (pi.getRoot() != null) {
        if (m_sourceAsFrag != null) {
          // The fragment spans the whole source, so the end offset is inclusive: a 10-character
          // source gets offsets 0 to 9.
          m_sourceAsFrag.setStartOffset(0);
          m_sourceAsFrag.setEndOffset(m_sourceObject.getSource().length()-1);
        }

        // Populate the internal name
        String name = getProvider().getInternalName(pi.getName());
        // A name that has already been set is kept; the parsed name is only used to fill in one
        // that is missing.
        if (ModelUtil.hasLength(name) && !ModelUtil.hasLength(m_sourceObject.getName()))
        {
          m_sourceObject.setName(name);
        }

        // Populate a PL/SQL block
        if (m_sourceObject instanceof PlSqlBlock) {
          PlSqlBlock block = (PlSqlBlock)m_sourceObject;
          // Populate a Type Body
          if (block instanceof TypeBody) {
            m_subProgramSearch = new PlSqlSearch("[overriding] [{map|order}] {member|static} [[final][instantiable]constructor] <type {PROCEDURE|FUNCTION}> <signature {^{RETURN|AS|IS|;}}... [RETURN <datatype {SELF AS RESULT|?%}>]>");
          }
          // Get the opposite body/spec object
          if (block instanceof PlSqlSchemaObject) {
            String otherType = getCompanionObjectType((PlSqlSchemaObject)block);
            if (otherType != null) {
              PlSqlSchemaObject other = null;
              try {
                other = (PlSqlSchemaObject) getProvider().getObject(otherType, m_sourceObject.getSchema(), m_sourceObject.getName());
              }
              catch (DBException e) {
                DBLog.getLogger().log(Level.WARNING, "failed to find spec for " + m_sourceObject.getName() + " body");
              }
              // A spec gets its body's ID and a body gets its spec's ID. A failed or missing
              // lookup leaves both IDs unset.
              if (other instanceof PlSqlSchemaObjectSpec) {
                ((PlSqlSchemaObjectBody)block).setSpecID(other.getID()); 
              }
              else if (other instanceof PlSqlSchemaObjectBody) {
                ((PlSqlSchemaObjectSpec)block).setBodyID(other.getID());
              }
            }
            // The derived lists are cleared before rebuilding, so running the build again does not
            // duplicate children or reference numbers.
            block.setBlocks(null);
            block.setComments(null);
            block.setDatatypes(null);
            block.setReferences(null);
            block.setSubPrograms(null);
            block.setVariables(null);
          }
          // Wrapped source cannot be parsed, so only the name and companion links are filled in.
          if (pi.isWrapped()) 
            return;

          // Make sure we have a record of what "NEW" and "OLD" get renamed to in this case, if we're building out a trigger. 
          // If there is a WHEN clause, we might, for example, discover a reference from somewhere in the WHEN clause
          // to :NEW or :OLD which we can still be confident gets renamed to the names in the ref_name_clause.
          if (m_sourceObject instanceof Trigger) {
            Trigger trig = (Trigger)m_sourceObject;
            m_triggerNew = trig.getReferencingNewAs();
            if (!ModelUtil.hasLength(m_triggerNew))
              m_triggerNew = "NEW";
            m_triggerOld = trig.getReferencingOldAs();
            if (!ModelUtil.hasLength(m_triggerOld))
              m_triggerOld = "OLD";
            // Note, no need to deal with the WHEN clause. Those are automatically included as references since the algorithm associated with
            // Trigger will treat it as code. 
          }

          List<String> names = new ArrayList<String>();
          names.add(block.getName());
          // find the name token in the header and add it as a code reference

          PlSqlSearch search = new PlSqlSearch("[create [or replace]] ? [body] <name ?.>");
          if (search.matches(pi.getRoot().getFirstToken())) {
            PlSqlToken nameTk = search.getEndToken();
            buildReference(block, names, nameTk.getStart(), nameTk.getEnd());
          }

          if (m_sourceObject instanceof Function) {
            // This assumes the root's first child is the function header fragment.
            buildReturnType((Function)m_sourceObject, pi.getRoot().getChildren()[0]);
          }

          // Populate Subprograms, Parameters, Declarations, Child Classes, etc., and blocks
          buildTypeSpecificProps();

          // add a reference for the name after the final END, if present.
          PlSqlToken tk = pi.getRoot().getLastToken();
          // A Procedure's trailing name is attached to its first nested block, where the procedure
          // body lives; if there is none, the reference is left out.
          if (tk.getPrevCodeToken().matches(block.getName())) {
           tk = tk.getPrevCodeToken();
            if (block instanceof Procedure) {
              if (block.getBlocks().length > 0)
                buildReference(block.getBlocks()[0], names, tk.getStart(), tk.getEnd());
            }
            else
              buildReference(block, names, tk.getStart(), tk.getEnd());
          }

          // Now strip off comments and capture their offsets and text at the block level
          tk = pi.getRoot().getFirstToken().getTokenAt(0);
          while (tk != null && tk.getType() != PlSqlToken.Type.END_MARKER) {
            Integer start = null;
            Integer end = null;
            if (tk.getType() == PlSqlToken.Type.MULTI_LINE_COMMENT) {
              start = tk.getStart();
              end = tk.getEnd();
            }
            else if (tk.getType() == PlSqlToken.Type.SINGLE_LINE_COMMENT) {
              start = tk.getStart();
              end = tk.getEnd();
              // look for subsequent single line comments and add them to the one found.
              PlSqlToken tk2 = tk.getNextToken();
              // Single-line comments on consecutive lines are merged into one comment, and
              // whitespace between them is skipped. A blank line or code breaks the run.
              int line = pi.getLineNumber(end);
              while (true) {
                if (tk2.getType() == PlSqlToken.Type.SINGLE_LINE_COMMENT) {
                  int line2 = pi.getLineNumber(tk2.getEnd());
                  if (line2 == line+1) {
                    end = tk2.getEnd();
                    tk = tk2;
                    line = line2;
                  }
                  else
                    break;
                }
                else if (tk2.getType() != PlSqlToken.Type.WHITESPACE)
                  break;
                tk2 = tk2.getNextToken();
              }
            }

            if (start != null) {
              PlSqlComment comment = new PlSqlComment();
              block.addComment(comment);
              // Comments are named by their position, starting at 1, because the count is read
              // after adding.
              String cname = String.valueOf(block.getComments().length);
              setCommon(comment, cname, start, end, null);
              // The substring end is one past the end offset, because token end offsets are
              // inclusive.
              comment.setText(m_sourceObject.getSource().substring(start.intValue(),end.intValue()+1));
            }
            tk = tk.getNextToken();
          }
        }
      }

     
      
    }
  }

  /**
   * Override to populate subprograms, parameter, variable definitions, custom type definitions, and other block within a block. 
   * The default implementation will override and populate blocks, subprograms, and variables as common pl/sql constructs.
   * @throws CancelledException If dpb has been cancelled.
   */
  protected void buildTypeSpecificProps() throws CancelledException
  {
    PlSqlInterrogator pi = PlSqlInterrogatorFactory.getInterrogator(m_sourceObject);
    PlSqlFragment root = pi.getRoot();
    if (root != null) {
      buildProperties(root,(DBObjectPlSqlFragment)m_sourceObject,true);
    }
  }

  private void buildProperties(PlSqlFragment plsqlFrag,DBObjectPlSqlFragment dboFrag,boolean deep) throws CancelledException
  {
		// Go through the parse tree and translate to the derived properties objects.
    PlSqlToken token = plsqlFrag.getFirstToken();
    // The initial end token sits before the first token, so the reference loop below does nothing
    // unless one of the cases that follow moves it forward; fragments with no children and no
    // statement type contribute no references of their own.
    PlSqlToken endToken = token.getPrevToken(); // catch all the tokens between there
		if (plsqlFrag.getFragmentType() == PlSqlFragment.Type.STATEMENT) {
			// statement fragment we only want to go through it owns tokens
			endToken = plsqlFrag.getLastToken();
		}
		else if (plsqlFrag.getChildren().length > 0) {
			// look for the tokens that this fragment owns by looking where it's children 
      // start and using that as the end marker this is for case statements, loop, 
      // when clause, else clause,etc
			PlSqlToken firstTokenOfChild = plsqlFrag.getChildren()[0].getFirstToken();
      if (firstTokenOfChild.getStart() > token.getStart()) {
        switch (plsqlFrag.getFragmentType()) {
          case LOOP:
          case CASE:
          case CASE_WHEN:
          case CASE_ELSE:
            // Backing up one code token from the first child drops the keyword that opens the
            // body, such as LOOP or THEN, so it is not scanned as a name.
            endToken = firstTokenOfChild.getPrevCodeToken(); // back up just a token to get before "loop begin" "else" etc.
            break;
          case FOR_LOOP:
          case WHILE_LOOP:
          case IF:
          case ELSIF:
          case EX_WHEN:
            // skip the leading keyword and back up the end token, 
            // this gets rid of when|then|elseif|elsif|while|for|if token
						token = token.getNextCodeToken();
            // Two tokens are dropped here, the keyword before the body and the one before that,
            // and the leading keyword was skipped above, so only the condition or range is scanned
            // for references.
            endToken = firstTokenOfChild.getPrevCodeToken().getPrevCodeToken(); 
            break;
        }
      }
		}

    while (token != null && token.getStart() <= endToken.getStart()) token = buildReferences(token,endToken,dboFrag);
    for (PlSqlFragment childPlSqlFrag: plsqlFrag.getChildren()) {
      // go through the parse tree children and build the derived propery object based on there statement type
      DBObjectPlSqlFragment childDboFrag = null;

      PlSqlFragment.Type fragType = childPlSqlFrag.getFragmentType();
      // If we are unfortunate enough to find a PLSQL_BLOCK inside a procedure or function, we have to deal with the fact that 
      // the tokens live at the parent level, not the block level. So treat it like a PLSQL_BLOCK.
      if (fragType == PlSqlFragment.Type.BEGIN &&
          (childPlSqlFrag.getParent().getFragmentType() == PlSqlFragment.Type.PROCEDURE ||
           childPlSqlFrag.getParent().getFragmentType() == PlSqlFragment.Type.FUNCTION))
        fragType = PlSqlFragment.Type.PLSQL_BLOCK; 

      switch (fragType) {
        case PLSQL_BLOCK:
        case FOR_LOOP:
          childDboFrag = new PlSqlBlock();
          if (dboFrag instanceof PlSqlBlock) {
            ((PlSqlBlock)dboFrag).addBlock((PlSqlBlock)childDboFrag);
            buildBlock((PlSqlBlock)childDboFrag,childPlSqlFrag);
          }
          break;
        case PROCEDURE:
        case FUNCTION:
        case PROCEDURE_FD:
        case FUNCTION_FD:
          // Subprograms directly under the root are the source object itself, already covered by
          // the header handling, so they are not added as nested subprograms.
          if (plsqlFrag.getFragmentType() != PlSqlFragment.Type.ROOT) {
            childDboFrag = new PlSqlSubProgram();
            if (dboFrag instanceof PlSqlBlock) {
              ((PlSqlBlock)dboFrag).addSubProgram((PlSqlSubProgram)childDboFrag);
              buildSubProgram((PlSqlSubProgram)childDboFrag,childPlSqlFrag);
            }
          }
            break;
        case DECLARATION:
          // A declaration starting with TYPE or SUBTYPE becomes a datatype; every other
          // declaration, including exceptions and constants, is treated as a variable.
          if (childPlSqlFrag.getFirstToken().matches("TYPE") || childPlSqlFrag.getFirstToken().matches("SUBTYPE")) {
            childDboFrag = new PlSqlDatatype();
            if (dboFrag instanceof PlSqlBlock) {
              ((PlSqlBlock)dboFrag).addDatatype((PlSqlDatatype)childDboFrag);
              buildDatatype((PlSqlDatatype)childDboFrag,childPlSqlFrag);
            }
          }
          else {
            childDboFrag = new PlSqlVariable();
            if (dboFrag instanceof PlSqlBlock) {
              ((PlSqlBlock)dboFrag).addVariable((PlSqlVariable)childDboFrag);
              buildVariable((PlSqlVariable)childDboFrag,childPlSqlFrag);
            }
          }
          break;
        case PARAMETER:
          childDboFrag = new PlSqlParameter();
          if (dboFrag instanceof PlSqlSubProgram) {
            ((PlSqlSubProgram)dboFrag).addParameter((PlSqlParameter)childDboFrag);
            buildParameter((PlSqlParameter)childDboFrag,childPlSqlFrag);
          }
          break;
        case CURSOR:
          childDboFrag = new PlSqlSubProgram();
          if (dboFrag instanceof PlSqlBlock) {
            ((PlSqlBlock)dboFrag).addSubProgram((PlSqlSubProgram)childDboFrag);
            buildCursor((PlSqlSubProgram)childDboFrag,childPlSqlFrag);
          }
          break;
      }

      // not all fragment types result in a new object, in these cases of a dboFrag
      // must be passed along to the children
      if (childDboFrag == null) {
        childDboFrag = dboFrag;
			}
      else {
        // Only capture starts and ends if we are at a block and not something inside
        // of a block, where it won't make sense
        if (childDboFrag.getStartOffset() == null) 
          childDboFrag.setStartOffset(childPlSqlFrag.getStartOffset());
        if (childDboFrag.getEndOffset() == null) 
          childDboFrag.setEndOffset(childPlSqlFrag.getEndOffset());
      }

      // When not deep, recursion still continues through fragments that produced no object of
      // their own, so declarations nested in wrapper fragments are still reached.
      if (deep || childDboFrag == dboFrag) {
        // continue adding info to the derived property object
        buildProperties(childPlSqlFrag,childDboFrag,deep);
      }
    }
  }

  private PlSqlToken buildReferences(PlSqlToken startToken, PlSqlToken endToken, DBObjectPlSqlFragment dboFrag) throws CancelledException
  {
    PlSqlToken tk = startToken;
    PlSqlToken endTk = endToken;
    
    if (endTk.matches(";")) {
      endTk = endTk.getPrevCodeToken();
    }

    if (tk.matches("select")) {
      /* so lets attempt to handle a into clause it might look like this:
       select alias.* into x
       or 
       select name, ownername, tablespace.blocksize into x, y, z
       */
      // Special case: if the select statement is enclosed in parentheses, then this can't
      // be a select into, so bypass this whole thing.
      if (startToken.getPrevCodeToken().matches("(")) {
        // A parenthesized select is a subquery and cannot have an INTO clause. The loop walks
        // forward from the select counting parentheses; starting at 1 accounts for the open paren
        // before the select, and it stops one token past the matching close paren.
        endTk = startToken;
        int parens = 1;
        while (parens > 0) {
          if (endTk.matches("(")) ++parens;
          else if (endTk.matches(")")) --parens;
          endTk = endTk.getNextCodeToken();
        }
        // Stepping back twice leaves the end token on the last token before the closing paren, so
        // the SQL scan stays within the subquery.
        endTk = endTk.getPrevCodeToken(); // one for the close paren
        endTk = endTk.getPrevCodeToken(); // and one for the one we just passed.
      }
      else {
        PlSqlSearch intoSearch = new PlSqlSearch("select {^{into|from}}... into <intoClause {^from}...>");
        if (intoSearch.matches(startToken,endToken)) {
          PlSqlToken intoStartTK = intoSearch.getNamedMatchStartToken("intoClause");
          PlSqlToken intoEndTK = intoSearch.getNamedMatchEndToken("intoClause");
          PlSqlToken intoItemStart = intoStartTK;
          // Each INTO target is scanned as a name on its own; the extra step past the returned
          // token skips the comma between targets.
          while (intoItemStart.isCode() && intoItemStart.getStart() < intoEndTK.getEnd()) {
            intoItemStart = buildReferences(intoItemStart,intoEndTK, dboFrag);
            intoItemStart = intoItemStart.getNextCodeToken();
          }
        }
      }
      // The cast assumes SQL statements only occur under a block; any other kind of owning
      // fragment would throw ClassCastException here.
      tk = buildReferencesInSQL(tk, endTk, (PlSqlBlock)dboFrag);
    }
    else if (tk.matches("insert")) {
      tk = buildReferencesInSQL(tk, endTk,(PlSqlBlock)dboFrag);
    }
    else if (tk.matches("update")) {
      tk = buildReferencesInSQL(tk, endTk,(PlSqlBlock)dboFrag);
    }
    else if (tk.matches("delete")) {
      tk = buildReferencesInSQL(tk, endTk,(PlSqlBlock)dboFrag);
    }
    else if (tk.getType() == PlSqlToken.Type.ALPHANUMERIC || tk.getType()==PlSqlToken.Type.DOUBLE_QUOTED_STRING || tk.matches(":")) {
      // Look for possible method calls, etc. 
      if (tk.getNextCodeToken().matches("=>")) {
        // It's a named parameter placeholder. 
        tk = tk.getNextCodeToken(2);
      }
      else {
        List<PlSqlToken> tokens = new ArrayList<PlSqlToken>();
        List<String> names = new ArrayList<String>();
        tk = buildNameAndTokenLists(tk, endToken,true, tokens, names);
        if (names.size() > 0 && dboFrag instanceof PlSqlBlock) {
          int end = tokens.size()-1;
          boolean addNames = false;
          // A trailing entry that starts with "(" is the argument list recorded by
          // buildNameAndTokenLists. The main reference then ends at the last real name token, and
          // each named argument becomes its own reference with the argument name appended. For
          // example, "pkg.proc(a => 1, 2)" gives names [pkg, proc, "(a,?)"], one reference over
          // "pkg.proc", and one more over "a" with names [pkg, proc, "(a,?)", a].
          if (names.get(names.size()-1).startsWith("(")) {
            end = names.size()-2;
            addNames = true;
          }
          if (tokens == null || tokens.size() == 0 || tokens.size() < (end+1) || tokens.get(0) == null || tokens.get(end) == null) {
            int debug=0;
          }
          buildReference((PlSqlBlock)dboFrag, names, tokens.get(0).getStart(), tokens.get(end).getEnd());
          if (addNames) {
            for (int i=end+1; i<tokens.size(); i++) {
              if (tokens.get(i) != null) {
                List<String> names2 = new ArrayList<String>();
                names2.addAll(names);
                names2.add(tokens.get(i).getSource(true));
                buildReference((PlSqlBlock)dboFrag, names2, tokens.get(i).getStart(), tokens.get(i).getEnd());
              }
            }
          }
        }
      }
    }
    else {
      tk = tk.getNextCodeToken();
    }
    return tk;
  }
	
  /**
	 * This function is used to identify names in a token list starting with startToken. 
	 * It is used for finding references within java/pl/sql code and also to
	 * find references to datatypes. As such, it needs to be able to handle almost any Java/PL/SQL expression 
	 * objects in the form name[.name]* and also names of parameters to methods.
	 * @param startToken the token to start at
	 * @param endToken the last token that may be part of the name
	 * @param includeParens if true, an argument list following a name is also recorded as a name entry such as "(?,x)"
	 * @param tokens receives the tokens of the name parts found
	 * @param names receives the name parts found
	 * @return the token after the name
	 */
  private PlSqlToken buildNameAndTokenLists(PlSqlToken startToken, PlSqlToken endToken, boolean includeParens, List<PlSqlToken> tokens, List<String> names)
  {
    PlSqlToken tk = startToken;
    if (!tk.isCode()) tk = tk.getNextCodeToken();
    String name = null;
    // We treat :NEW.x and :OLD.x in triggers as references to columns of the trigger's base objects. 
    // This check is put here so that it comes before and overrides the normal :x bind variable handling .
    if (names.size() == 0 && m_sourceObject instanceof Trigger && tk.matches(":") && (tk.getNextToken().matches(m_triggerNew) || tk.getNextToken().matches(m_triggerOld))) { 
      tk = tk.getNextToken();
      name = DBUtil.getDBObjectName(((Trigger)m_sourceObject).getBaseObjectID());
    }
    else if (tk.getType() == PlSqlToken.Type.ALPHANUMERIC) {
      // ignore numeric tokens
      try {
        // A token that parses as a float is a numeric literal and is not recorded as a name.
        Float.valueOf(tk.getSource());
      }
      catch (NumberFormatException nfe) {
        name = tk.getSource(true);
      }
    }
    else if (tk.getType() == PlSqlToken.Type.DOUBLE_QUOTED_STRING) {
      name = tk.getSource(false); // strip the quotes from the name
      name = name.substring(1,name.length()-1);
    }
    if (name != null) {
      // The tokens and names lists grow together, so index i of one matches index i of the other
      // until an argument list adds its extra entries.
      tokens.add(tk);
      names.add(name);
      tk = tk.getNextCodeToken();
      if (tk.getStart() <= endToken.getEnd()) {
        if (tk.matches(".")) {
          // if followed by a . then it's another part of the name.
          tk = tk.getNextCodeToken();
          tk = buildNameAndTokenLists(tk,endToken,includeParens,tokens,names);
        }
        else if (tk.matches("(") && includeParens) {
          String sep = "(";
          StringBuilder sb = new StringBuilder();
          int parens = 1;
          PlSqlToken tk2 = tk.getNextCodeToken();
          // Handles an empty argument list "()": the count drops to zero right away, the loop body
          // is skipped, and no argument-list name is added.
          if (tk2.matches(")")) --parens;
          boolean newArg = true;
          while (parens > 0) {
						if (parens == 1 && newArg) {
							// might be N =>
							sb.append(sep);
							sep = ",";
							// Only named arguments contribute their name; positional ones are
							// written as "?" and a null placeholder is added to tokens so that the
							// argument positions still match.
							if (tk2.getNextCodeToken().matches("=>")) {
								// that toke is lower case which is incorrect and is only one way from case insensitive search
								sb.append(tk2.getSource(true));
                tokens.add(tk2);
								tk2 = tk2.getNextCodeToken(2);
							}
							else {
								sb.append("?");
								tokens.add(null);
							}
							// An argument is open right after "(" or ","; when the next token is
							// already a comma the argument was empty, so the following position
							// starts a new argument at once.
							newArg = tk2.matches(",");
						}
						else if (parens == 1 && tk2.matches(",")) {
              newArg = true;
            }
						else if (tk2.matches("(")) {
              ++parens;
            }

						if (tk2.matches(")") && --parens == 0) {
              sb.append(")");
              names.add(sb.toString());
            }

						tk2 = tk2.getNextCodeToken();
	          // If the list runs past the end token or the end of source without closing, it is
	          // closed artificially so that the names list still ends with a complete "(...)"
	          // entry.
	          if (tk2.isEndMarker() || tk2.getStart() > endToken.getEnd()) {
              if (parens > 0) {
                sb.append(")");
                names.add(sb.toString());
              }
              break;
            }
					}
        }
      }
    }
    else {
      tk = tk.getNextCodeToken();
    }
    return tk;
  }

  /**
   * Checks is the provided token is a word that should be ignored when creating the list of references. 
   * Checks for keywords and data types, by default. 
   * @param token The token to check
   * @return  True if the token should be ignored, false if not.
   */
  protected boolean ignoreToken(String token)
  {
    return PlSqlToken.isKeyWord(token) || m_predfinedDataTypes.contains(token);
  }

  /**
   * This method will step through a pl/sql statement that is an out of line SQL statement and
   * find all the aliases used it it and create a reference for each alias.
   * @param startToken the first token of the statement
   * @param endToken the last token of the statement
   * @param block The block to find the aliases in
   * @return the next token after endToken
   * @throws CancelledException if the operation was cancelled
   */
  private PlSqlToken buildReferencesInSQL(PlSqlToken startToken, PlSqlToken endToken, PlSqlBlock block) throws CancelledException
  {
    for (SqlAliasExpander.Usage u: m_sqlAliasExpander.getUsages(startToken, endToken)) {
      List<String> names = u.getTokens();
      // We treat :NEW.x and :OLD.x in triggers as references to columns of the trigger's base object. 
      // The user can thereby find usages of individual columns elsewhere in the PL/SQL code.
      if (names.size() > 0 && m_sourceObject instanceof Trigger) {
        PlSqlToken tk = startToken.getTokenAt(u.getStartOffset());
        // The loop walks back over ".name" pairs to the first part of the qualified name, so a
        // ":NEW" or ":OLD" prefix is found even for a usage such as ":NEW.col".
        for (tk = tk.getPrevCodeToken(); tk.matches("."); tk = tk.getPrevCodeToken(), tk = tk.getPrevCodeToken()); // skip back two at a time as necessary
        if (tk.matches(":") && (tk.getNextToken().matches(m_triggerNew) || tk.getNextToken().matches(m_triggerOld))) {
          // The leading NEW or OLD correlation name is swapped for the base object name, so
          // trigger column uses resolve like ordinary column references.
          names.remove(0);
          names.add(0, DBUtil.getDBObjectName(((Trigger)m_sourceObject).getBaseObjectID()));
        }
      }
      buildReference(block, names, u.getStartOffset(), u.getEndOffset());
    }
    return endToken.getNextCodeToken();

  }
  
  /**
   * Builds out a subprogram object
   * @param subProg the subprogram to build  
   * @param frag the fragment containing the sub program 
   * @throws CancelledException is the operation was canceled by the user
   */
  private void buildSubProgram(PlSqlSubProgram subProg, PlSqlFragment frag) throws CancelledException
  {
    if (!m_subProgramSearch.matches(frag.getFirstToken())) {
      setCommon(subProg, null, frag.getStartOffset(), frag.getEndOffset(), null);
    }
    else {
      PlSqlToken sigStartTk = m_subProgramSearch.getNamedMatchStartToken("signature");
      String name = sigStartTk.getSource(true);
      PlSqlFragment fragKids[] = frag.getChildren();
      StringBuilder sb = null;
      if (fragKids != null && fragKids.length > 0) {
        sb = new StringBuilder(name);
        PlSqlFragment child = fragKids[0];
        String sep = "(";
        if (child.getFragmentType() == PlSqlFragment.Type.PARAMETER_LIST) {
          for (PlSqlFragment pfrag: child.getChildren()) {
            sb.append(sep);
            sep = ",";
            PlSqlParameter p = new PlSqlParameter();
            buildParameter(p, pfrag);
            sb.append(p.getName());
            PlSqlParameter.Mode mode = p.getMode();
            // A parameter declared without a mode defaults to IN in the signature, which keeps
            // overloads comparable. For example, "p1 NUMBER" becomes "(p1 IN NUMBER".
            if (mode == null) mode = PlSqlParameter.Mode.IN;
            sb.append(" ");
            sb.append(mode.toString());
            sb.append(" ");
            PlSqlReference ref = p.getDataTypeReference();
            if (ref != null)
              sb.append(ref.getDataTypeUsageSource());

          }
          // The separator changes to "," only after at least one parameter has been appended, so
          // an empty parameter list never gets a closing paren.
          if (",".equals(sep)) {
            sb.append(")");
          }
        }
      }
      String signature = null;
      if (sb != null) {
        signature = sb.toString();
      }
      else {
        // With no child fragments, the signature is the raw source text. When there is a RETURN
        // clause, the end is moved back past the datatype and the RETURN keyword, so only the name
        // and parameters remain.
        PlSqlToken sigEndTk = m_subProgramSearch.getNamedMatchEndToken("signature");
        PlSqlToken dtTk = m_subProgramSearch.getNamedMatchStartToken("datatype");
        if (dtTk != null) {
          sigEndTk = dtTk;
          sigEndTk = sigEndTk.getPrevCodeToken();
          sigEndTk = sigEndTk.getPrevCodeToken();
        }
        signature = sigStartTk.getSource(true, sigEndTk);
      }
      setCommon(subProg, signature, frag.getStartOffset(), frag.getEndOffset(), sigStartTk);
      checkForEndLabel(subProg, frag, name, signature);
      buildReturnType(subProg, frag);
	  }
  }

  /**
   * Adds a return type reference to the provided method
   * @param subProg the subprogram to set the return type on
   * @param frag the fragment containing the sub program
   * @throws CancelledException in interrupted 
   */
  private void buildReturnType(PlSqlSubProgram subProg, PlSqlFragment frag) throws CancelledException
  {
    // Only a FUNCTION with a matched RETURN datatype gets a return type; the search has to be
    // re-run here because buildSubProgram may have left the shared pattern on another token.
    if (m_subProgramSearch.matches(frag.getFirstToken()) && "FUNCTION".equals(m_subProgramSearch.getNamedMatch("type",true)) && m_subProgramSearch.getNamedMatchStartToken("datatype") != null) {
      PlSqlToken startTk = m_subProgramSearch.getNamedMatchStartToken("datatype");
      PlSqlToken endTk = m_subProgramSearch.getNamedMatchEndToken("datatype");
      PlSqlReference ref = findDataTypeReference(startTk, endTk, subProg.getParent());
      subProg.setReturnTypeReference(ref);
    }
  }
  
  
  /**
   * Adds the label to the end of the sub program as a reference.
   * It simply back up two tokens and takes the token as long as it matches the name
   * @param dboFrag the subprogram
   * @param frag the fragment containing the sub program
   * @param name the subprogram name
   * @param signature the subprogram signature used as the reference name
   * @throws CancelledException if the operation was cancelled
   */
  private void checkForEndLabel(PlSqlSubProgram dboFrag, PlSqlFragment frag, String name, String signature) throws CancelledException
  {
    PlSqlToken n = frag.getLastToken();
    PlSqlToken nMinus1 = n.getPrevCodeToken();
    PlSqlToken nMinus2 = nMinus1.getPrevCodeToken();
    // An end label is only recognized in the exact form "END name;", where the name matches the
    // one in the header.
    if (nMinus2.matches("END") && nMinus1.matches(name) && n.matches(";")) {
      // it is a procedure or function
      if (dboFrag.getParent() instanceof DBObjectPlSqlFragment) {
        List<String> names = new ArrayList<String>();
        names.add(signature);
        buildReference((PlSqlBlock)dboFrag.getParent(), names, nMinus1.getStart(), nMinus1.getEnd());
      }
    }
  }
  
  /**
   * Builds out a cursor object
   * @param subProg the subprogram to build  
   * @param frag the fragment containing the sub program 
   * @throws CancelledException is the operation was canceled by the user
   */
  private void buildCursor(PlSqlSubProgram subProg, PlSqlFragment frag) throws CancelledException
  {
    PlSqlToken nameToken = frag.getFirstToken().getNextCodeToken();
    String name = nameToken.getSource(true);
    setCommon(subProg, name, frag.getStartOffset(), frag.getEndOffset(), nameToken);
    PlSqlToken tk = frag.getFirstToken();
    boolean inSelectList = false;
    while (tk.getEnd() <= frag.getEndOffset()) {
      if (tk.matches("select")) {
        inSelectList = true;
      }
      else if (tk.matches("from")) {
        break;
      }
      else if (inSelectList && (tk.getNextCodeToken().matches(",") || tk.getNextCodeToken().matches("from"))) {
        PlSqlVariable v = new PlSqlVariable();
        subProg.addVariable(v);
        setCommon(v, tk.getSource(true), tk.getStart(), tk.getEnd(), tk);
      }
      tk = tk.getNextCodeToken();
    }
  }

  /**
   * Builds out a block object
   * @param block the block to build 
   * @param frag the fragment containing the sub program 
   * @throws CancelledException is the operation was canceled by the user
   */
  private void buildBlock(PlSqlBlock block,PlSqlFragment frag) throws CancelledException
  {
    // If we have a block label, we use that as the block name. If not, we use '1', '2', etc., based on where in the
    // hierarchy the block is located. 
    int blockCount = 0;
    String blockLabel = null;
    PlSqlFragment parentFrag = frag.getParent();
    PlSqlToken nameToken = null;
    for (PlSqlFragment child: parentFrag.getChildren()) {
      if (child.getFragmentType() == PlSqlFragment.Type.LABEL) {
        nameToken = child.getFirstToken().getNextCodeToken();
        blockLabel = nameToken.getSource(true);
      }
      else if (child.getFragmentType() == PlSqlFragment.Type.PLSQL_BLOCK || 
               child.getFragmentType() == PlSqlFragment.Type.BEGIN) {
        // Note, we have to check for BEGIN nodes in a certain case, since if we find a PLSQL_BLOCK under a procedure
        // or function, the parser passes PlSqlFragment.Type.BEGIN to us even though it really is
        // a PLSQL_BLOCK. 
        ++blockCount;
        if (child == frag) {
          // The numbering counts PLSQL_BLOCK and BEGIN siblings from 1. A label counts only when
          // the block comes right after it; any other sibling in between clears it.
          if (blockLabel == null)
            blockLabel = String.valueOf(blockCount);
          break;
        }
        else {
          blockLabel = null;
        }
      }
      else {
        blockLabel = null;
      }
    }
    setCommon(block, blockLabel, frag.getStartOffset(), frag.getEndOffset(), nameToken);
		// make sure fragment of for loop has a variable
    if (frag.getFragmentType() == PlSqlFragment.Type.FOR_LOOP) {
      PlSqlToken varTk = frag.getFirstToken().getNextCodeToken();
			if (varTk != null) {
				PlSqlVariable var = new PlSqlVariable();
				block.addVariable(var);
				PlSqlToken nextTk = varTk.getNextCodeToken();
				PlSqlReference ref = new PlSqlReference();
				ref.setReferenceType(PlSqlReference.ReferenceType.DIRECT);
				ref.setStartOffset(nextTk.getStart());
				// The reference for the loop variable's type is an empty, zero-width marker just
				// after the variable name, since a FOR loop index has no declared datatype.
				ref.setEndOffset(nextTk.getStart());
				var.setDataTypeReference(ref);
				setCommon(var, varTk.getSource(true), varTk.getStart(), varTk.getEnd(), varTk);
			}
    }
  }

  /**
   * Fills in the name, mode, name, datatype reference, and defalt value for a parameter
   * @param param the parameter to populate
   * @param frag the parameter's parse frag
   * @throws CancelledException if the operation was cancelled
   */
  protected void buildParameter(PlSqlParameter param,PlSqlFragment frag) throws CancelledException
  {
    PlSqlParameter.Mode mode = PlSqlParameter.Mode.IN;
    if (!m_paramSearch.matches(frag.getFirstToken()))
      setCommon(param,null,frag.getFirstToken().getStart(),frag.getLastToken().getEnd(),null);
    else {
      String name = getProvider().getInternalName(m_paramSearch.getNamedMatch("param"));
			setCommon(param, name, frag.getFirstToken().getStart(), frag.getLastToken().getEnd(), m_paramSearch.getNamedMatchStartToken("param"));
      String modeStr = m_paramSearch.getNamedMatch("mode");
      if (modeStr != null) {
        if (modeStr.equals("OUT"))
          mode = PlSqlParameter.Mode.OUT;
        else if (modeStr.equals("IN OUT"))
          mode = PlSqlParameter.Mode.INOUT;
      }
      param.setMode(mode);
      String defVal = m_paramSearch.getNamedMatch("default");
      if (defVal != null) {
        param.setDefaultValue(defVal);
        // The references in the default value are attached to the owner of the parameter; the cast
        // fails if the parameter has not yet been added to a parent.
        buildReferences(m_paramSearch.getNamedMatchStartToken("default"),m_paramSearch.getNamedMatchEndToken("default"), (DBObjectPlSqlFragment)param.getParent());
      }
      param.setNoCopy(m_paramSearch.getNamedMatch("nocopy") != null);
      PlSqlToken startTk = m_paramSearch.getNamedMatchStartToken("datatype");
      PlSqlToken endTk = m_paramSearch.getNamedMatchEndToken("datatype");
      PlSqlReference ref = findDataTypeReference(startTk, endTk, param.getParent());
      param.setDataTypeReference(ref);
      // lets get all the calls in default value
      startTk = endTk.getNextCodeToken();
      endTk = frag.getLastToken();
      while (startTk.getStart() < endTk.getStart()) startTk = buildReferences(startTk,endTk,(DBObjectPlSqlFragment)param.getParent());
    }
  }

  /**
   * Fills in the name, datatype reference, and references in the default value for a variable
   * @param variable the variable to populate
   * @param frag the variable's parse frag
   * @throws CancelledException if the operation was cancelled
   */
  private void buildVariable(PlSqlVariable variable, PlSqlFragment frag) throws CancelledException
  {
    PlSqlToken startTk = frag.getFirstToken();
    PlSqlToken endTk = frag.getLastToken();
    if (!m_variableSearch.matches(startTk,endTk)) 
      setCommon(variable,null,frag.getFirstToken().getStart(),frag.getFirstToken().getEnd(),null);
    else {
      String name = getProvider().getInternalName(m_variableSearch.getNamedMatch("var"));
			setCommon(variable, name, frag.getFirstToken().getStart(), frag.getFirstToken().getEnd(), m_variableSearch.getNamedMatchStartToken("var"));
      startTk = m_variableSearch.getNamedMatchStartToken("datatype");
      endTk = m_variableSearch.getNamedMatchEndToken("datatype");
      PlSqlReference ref = findDataTypeReference(startTk, endTk, variable.getParent());
      variable.setDataTypeReference(ref);
      // lets get all the calls in default value
      startTk = endTk.getNextCodeToken();
      endTk = frag.getLastToken();
      while (startTk.getStart() < endTk.getStart()) startTk = buildReferences(startTk,endTk,(DBObjectPlSqlFragment)variable.getParent());
    }
  }

  /**
   * Fills in the name, subtype flag, structure, limit and base type reference for a datatype
   * @param datatype the datatype to populate
   * @param frag the datatype's parse frag
   * @throws CancelledException if the operation was cancelled
   */
  private void buildDatatype(PlSqlDatatype datatype, PlSqlFragment frag) throws CancelledException
  {
    PlSqlToken tk = frag.getFirstToken();
    if (!m_datatypeSearch.matches(frag.getFirstToken())) {
      setCommon(datatype,null,frag.getFirstToken().getStart(),frag.getFirstToken().getNextCodeToken().getEnd(),null);
    }
    else {
      // This relies on the shared pattern defining "type", "name" and "structure" groups. An
      // unknown or missing structure falls back to SCALAR through the catch below.
      datatype.setSubType(m_datatypeSearch.getNamedMatch("type").equals("SUBTYPE"));
      String name = getProvider().getInternalName(m_datatypeSearch.getNamedMatch("name"));
      PlSqlDatatype.Structure struct;
      try {
        struct = PlSqlDatatype.Structure.valueOf(m_datatypeSearch.getNamedMatch("structure"));
      }
      catch (Exception e) {
        struct = PlSqlDatatype.Structure.SCALAR;
      }
      datatype.setStructure(struct);
			setCommon(datatype, name, frag.getFirstToken().getStart(), frag.getFirstToken().getNextCodeToken().getEnd(), m_datatypeSearch.getNamedMatchStartToken("name"));
      tk = frag.getFirstToken().getNextCodeToken();
      if (struct != PlSqlDatatype.Structure.RECORD) {
        // lets go to "is" or "as "
        tk = tk.getNextCodeToken();
        if (struct == PlSqlDatatype.Structure.TABLE) 
          tk = tk.getNextCodeToken(2);
        else if (struct == PlSqlDatatype.Structure.VARRAY) {
          // For a VARRAY, the size limit token is three tokens ahead. A limit that is not an
          // integer is stored as null, and the two tokens after it lead up to the element type.
          tk = tk.getNextCodeToken(3);
          Integer limit = null;
          try {
            limit = Integer.valueOf(tk.getSource()); 
          }
          catch (NumberFormatException nfe) {}
          datatype.setLimit(limit);
          tk = tk.getNextCodeToken(2);
        }
        // scalar or varray
        tk = tk.getNextCodeToken();
        // find the end base type token
        PlSqlToken endTk = frag.getLastToken();
        // Trailing punctuation such as ";" is trimmed from the base type, but ")" is kept so that
        // a size or precision like "(10)" stays in the type text.
        while (endTk != tk && endTk.getType()==PlSqlToken.Type.PUNCTUATION && !endTk.matches(")")) {
          endTk = endTk.getPrevCodeToken(); // get rid of last token
        }
        PlSqlReference ref = findDataTypeReference(tk, endTk, datatype.getParent());
        if (ref != null) {
          DBObject par = datatype;
          while (par != null && !(par instanceof PlSqlBlock)) par = par.getParent();
          if (par instanceof PlSqlBlock) {
            ((PlSqlBlock)par).addReference(ref);
            datatype.setBaseTypeID(ref.getReferenceID());
          }
        }
      }
    }
  }

  /**
   * Sets all the common properties of a fragment to the model object.
   * 
   * @param dboFrag the model object to populate
   * @param name the name to set
   * @param start the start offset
   * @param end the end offset
   * @param nameToken the token holding the name, or null if no reference to the name should be added
   * @throws CancelledException if the operation was cancelled
   */
  protected void setCommon(DBObjectPlSqlFragment dboFrag,String name,int start,int end, PlSqlToken nameToken) throws CancelledException {
    // Every fragment passes through here, so this is where a cancel or interrupt stops the build.
    // The cast assumes the source object is a PlSqlBlock.
    m_dpb.checkInterruptOrCancel((PlSqlBlock)m_sourceObject);
    dboFrag.setID(TemporaryObjectID.createID(dboFrag));
    dboFrag.setName(name);
    dboFrag.setStartOffset(start);
    dboFrag.setEndOffset(end);
    // References are skipped here, otherwise building a reference would call back in and add a
    // reference for the reference itself.
    if (dboFrag.getParent() instanceof PlSqlBlock && !(dboFrag instanceof PlSqlReference)) {
      // Add a reference for the name token of the declared object to its parent block.
      if (nameToken != null)
        buildReference((PlSqlBlock)dboFrag.getParent(), Collections.singletonList(name), nameToken.getStart(), nameToken.getEnd() );
    }
  }

  /**
   * Creates a reference to something if there are some names and adds it to the block
   * @param block the block to associate the reference to
   * @param names the reference names
   * @param start the start of the reference
   * @param end the end of the reference
   * @throws CancelledException if the operation was cancelled
   */
  protected void buildReference(PlSqlBlock block, List<String> names, int start, int end) throws CancelledException
  {
    int size = names.size();
    if (size > 0) {
      // References are named by their position in the block, "0", "1" and so on, which keeps names
      // unique within the block as long as references are only ever added.
      String name = String.valueOf(block.getReferences() == null ? 0 : block.getReferences().length);
      PlSqlReference ref = new PlSqlReference();
      ref.setReferenceNames(names.toArray(new String[names.size()]));
      setCommon(ref, name, start, end, null);
      block.addReference(ref);
    }
  }

  /**
   * Returns the DBObjectProvider that this derived property builder impl may be using. 
   */
  protected final DBObjectProvider getProvider()
  {
    return m_provider;
  }
  
  /**
	 * This function is used to derive an PlSqlReference object from the start and end tokens passed in. 
	 * @param start the first token of the datatype
	 * @param end the last token of the datatype
	 * @param dbo the object owning the datatype usage
	 * @return the datatype reference
   * @throws CancelledException if the operation was cancelled.
	 */
  protected PlSqlReference findDataTypeReference(PlSqlToken start, PlSqlToken end,DBObject dbo) throws CancelledException
  {
    PlSqlReference retval = new PlSqlReference();
    
    // Handle REF datatypes
    PlSqlReference.ReferenceType refType = PlSqlReference.ReferenceType.DIRECT;
    // "ref" counts as the REF modifier only when no dot follows it, so a schema or package
    // actually named ref is still read as a qualified name.
    if (start.matches("ref") && !start.getNextCodeToken().matches(".")) {
      start = start.getNextCodeToken();
      refType = PlSqlReference.ReferenceType.REF;
    }
    
    // Handle a sequence of names separated by periods. 
    List<PlSqlToken> tokens = new ArrayList<PlSqlToken>();
    List<String> names = new ArrayList<String>();
    buildNameAndTokenLists(start,end, false, tokens, names);
		// %TYPE and %ROWTYPE are looked for only after the last name part, and a REF reference is
		// never promoted to either of them.
		if (names.size() > 0 && refType != PlSqlReference.ReferenceType.REF) {
      PlSqlToken lastTk = tokens.get(tokens.size()-1);
      if (lastTk.getNextCodeToken() != null && lastTk.getNextCodeToken().matches("%")) {
        lastTk = lastTk.getNextCodeToken();
        if (lastTk.getNextCodeToken() != null && lastTk.getNextCodeToken().matches("type")) {
          refType = PlSqlReference.ReferenceType.PCT_TYPE;
        }
        else if (lastTk.getNextCodeToken() != null && lastTk.getNextCodeToken().matches("rowtype")) {
          refType = PlSqlReference.ReferenceType.PCT_ROWTYPE;
        }
      }
    }
    retval.setReferenceType(refType);
    
    // A datatype that matches the self pattern refers to the object being built, so it points
    // straight to its ID instead of storing names to resolve later.
    if ((refType == PlSqlReference.ReferenceType.DIRECT || refType == PlSqlReference.ReferenceType.REF) && m_selfSearch != null && m_selfSearch.matches(start,end)) {
      // The references are all referencing the current object
      retval.setReferences(new DBObjectID[]{m_sourceObject.getID()});
    }
    else {
      // The references are all referencing some other object. 
      if (refType == PlSqlReference.ReferenceType.DIRECT)
        retval.setDataTypeUsageSource(start.getSource(true, end));
      retval.setReferenceNames(names.toArray(new String[names.size()]));
    }
    setCommon(retval, "DataType", start.getStart(), end.getEnd(), null);
    return retval;
  }
  
  /**
   * Returns the PlSqlSourceObject that's attached to this builder.
   */
  protected final PlSqlSourceObject getPlSqlSourceObject()
  {
    return m_sourceObject;
  }
  
  private String getCompanionObjectType(PlSqlSchemaObject obj)
  {
    String otherType;
    if (obj instanceof Package)
      otherType = "PACKAGE BODY";
    else if (obj instanceof Type)
      otherType = "TYPE BODY";
    else if (obj instanceof PackageBody)
      otherType = "PACKAGE";
    else if (obj instanceof TypeBody)
      otherType = "TYPE";
    else 
      otherType = null;
    return otherType;
  }
}
