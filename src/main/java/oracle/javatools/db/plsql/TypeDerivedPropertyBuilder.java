/*
 * Fills a PL/SQL Type object with properties derived from its parsed source text.
 * buildTypeSpecificProps parses the CREATE TYPE fragment, as an object type or as a collection
 * type, and then replays any later ALTER TYPE fragments in order. Attributes, methods, limits and
 * the final/instantiable flags are changed in place on that Type. Each step matches token ranges
 * against a PlSqlSearch pattern built lazily on first use and cached in a field. The named groups
 * of the last match are read back right after the match.
 */
package oracle.javatools.db.plsql;

import java.util.ArrayList;
import java.util.logging.Level;

import oracle.javatools.db.CancelledException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObjectProvider;

class TypeDerivedPropertyBuilder  extends PlSqlDerivedPropertyBuilderImpl{

	/**
	 * The Type being filled, assigned at the start of buildTypeSpecificProps; every helper below
	 * writes into it and assumes it is already set.
	 */
	private Type m_type;
	/**
	 * Each PlSqlSearch field is null until its getter first builds it, then reused; a search keeps
	 * the state of its last match, so getNamedMatch calls must follow the matching matches call.
	 */
	private PlSqlSearch m_collTypeSearch;
	private PlSqlSearch m_objTypeSearch;
	
	private PlSqlSearch m_attributeSearch;
	private PlSqlSearch m_methodSearch;
	private PlSqlSearch m_paramSearch;

	private PlSqlSearch m_dependantHandlingSearch;	
	private PlSqlSearch  m_alterCollectionSearch;
	private PlSqlSearch  m_alterFinalInstantiableSearch;
	
	protected TypeDerivedPropertyBuilder(PlSqlSourceObject sourceObject, DBObjectProvider provider) {
		super(sourceObject, provider);
	}


	@Override
	protected void buildTypeSpecificProps() throws CancelledException {
		
		if(getPlSqlSourceObject() instanceof Type) {
			m_type = (Type)getPlSqlSourceObject();
					
			// The interrogator supplies the parse tree plus the type code and collection kind;
			// wrapped source or a missing tree leaves the Type untouched.
			PlSqlInterrogator pi = PlSqlInterrogatorFactory.getInterrogator(m_type);
			PlSqlFragment root = pi.getRoot();
			if(!pi.isWrapped() && root!=null) {
				// For an evolved type, child 0 of the root is the original declaration and
				// children 1..n are the ALTER statements, applied in the loop below.
				if(pi.isEvolvedType()) root = root.getChildren()[0];
				m_type.setTypeCode(pi.getTypeCode());
				m_type.setCollectionType(pi.getCollectionType());
								
				// Builds the pattern stored in m_selfSearch: an optional REF, optional schema
				// qualifier and this type's name, or SELF AS RESULT. For a type SCOTT.POINT the
				// pattern reads {<ref [REF]> [SCOTT .]POINT|SELF AS RESULT}.
				StringBuffer sb = new StringBuffer("{<ref [REF]> ");
				if(m_type.getSchema()!=null) sb.append("[").append(m_type.getSchema().getName()).append(" .]");
				sb.append(m_type.getName()).append("|SELF AS RESULT}");
				m_selfSearch = new PlSqlSearch(sb.toString());
				
				// Any type code other than OBJECT is handled as a collection.
				if("OBJECT".equals(pi.getTypeCode())) {
					deriveObjectProperties(root);
				}else {
					deriveCollectionProperties(root);
				}
				if(pi.isEvolvedType()) {
					// Reads the children from pi.getRoot() again because the local root was moved
					// to child 0 above; starting at 1 skips the CREATE part.
					for(int i = 1; i < pi.getRoot().getChildren().length; i++) {
						PlSqlFragment alterFrag = pi.getRoot().getChildren()[i];
						
						processAlterFragment(alterFrag);
					}
				}
				
			}
			
		}
		
	}

	/**
	 * Both flags default to true and only change when a trailing NOT FINAL or NOT INSTANTIABLE is
	 * found.
	 */
	private void deriveObjectProperties(PlSqlFragment root) throws CancelledException{
		boolean isFinal = true;
		boolean isInstantiable = true;
		 
		if(getObjTypeSearch().matches(root.getFirstToken())) {
			m_type.setOID(getObjTypeSearch().getNamedMatch("oid")); 
			boolean authidCurrentUser = "CURRENT_USER".equalsIgnoreCase(getObjTypeSearch().getNamedMatch("authid"));
			m_type.setAuthidCurrentUser(authidCurrentUser);
			// A supertype is recorded only for the UNDER form; the token span of the named group
			// is resolved into a data type reference.
			if(getObjTypeSearch().getNamedMatch("under") != null) {
				PlSqlToken start = getObjTypeSearch().getNamedMatchStartToken("under");
				PlSqlToken end = getObjTypeSearch().getNamedMatchEndToken("under");
				PlSqlReference ref = findDataTypeReference(start, end, m_type);
				m_type.setUnderTypeReference(ref);	
			}
			// The USING value is read only when an EXTERNAL NAME clause is present; any other
			// value leaves sqljUsing null.
			m_type.setSqljExternalName(getNameSearchStripQuotes(getObjTypeSearch(), "extname"));
			if(m_type.getSqljExternalName() != null) {
				Type.SQLJUsingType sqljUsing = null;
				String using = getObjTypeSearch().getNamedMatch("using");
				if ("SQLData".equalsIgnoreCase(using)) sqljUsing =  Type.SQLJUsingType.SQLData;
				else if ("OraData".equalsIgnoreCase(using)) sqljUsing = Type.SQLJUsingType.OraData;
				if ("CustomDatum".equalsIgnoreCase(using)) sqljUsing = Type.SQLJUsingType.CustomDatum;
				m_type.setSqljUsing(sqljUsing);
			}
			
			// Walks backward from the end of the statement, skipping non-code tokens and the ';'
			// or '/' terminators, to reach the last modifier keyword.
			PlSqlToken tk = root.getLastToken();
			while(!tk.isCode() || tk.matches(";") || tk.matches("/")) tk = tk.getPrevCodeToken();
			// INSTANTIABLE is checked before FINAL because the walk runs backward. For "... ) NOT
			// FINAL NOT INSTANTIABLE;" the first step clears isInstantiable and the step past NOT
			// lands on FINAL, whose preceding NOT clears isFinal.
			if(tk.matches("INSTANTIABLE")) {
				tk = tk.getPrevCodeToken();
				if(tk.matches("NOT")) {
					isInstantiable = false;
					tk = tk.getPrevCodeToken();
				}
			}
			if(tk.matches("FINAL")) {
				tk = tk.getPrevCodeToken();
				if(tk.matches("NOT")) isFinal = false;
			}
			m_type.setFinal(isFinal);
			m_type.setInstantiable(isInstantiable);
			
			PlSqlFragment typeSpecFrag = root.findChild(PlSqlFragment.Type.TYPE_SPEC, true);
			if(typeSpecFrag != null) {
				// Only direct children of the type spec are looked at: declarations become
				// attributes, and procedure or function declarations become methods. Other
				// fragment kinds are ignored.
				for(PlSqlFragment f : typeSpecFrag.getChildren()) {
					if(f.getFragmentType().equals(PlSqlFragment.Type.DECLARATION)) {
						processAttributeFragment(f);
					}else if(f.getFragmentType().equals(PlSqlFragment.Type.PROCEDURE_FD) || f.getFragmentType().equals(PlSqlFragment.Type.FUNCTION_FD) ) {
						processMethodFragment(f);
					}
				}
			}
		}
	}
	
	private void deriveCollectionProperties(PlSqlFragment root) throws CancelledException{
		if(getCollTypeSearch().matches(root.getFirstToken())) {
			m_type.setOID(getCollTypeSearch().getNamedMatch("oid"));
			// For the TABLE form the limit group never matches, so the limit is set to null.
			m_type.setLimit(getIntegerNamedMatch(getCollTypeSearch(), "limit"));
			

			PlSqlToken start = getCollTypeSearch().getNamedMatchStartToken("datatype");
			PlSqlToken end = getCollTypeSearch().getNamedMatchEndToken("datatype");
			PlSqlReference ref = findDataTypeReference(start, end, m_type);
			
			m_type.setOfTypeUsageReference(ref);
		}
	}

	private  void processAlterFragment(PlSqlFragment alterFrag) throws CancelledException{
		PlSqlFragment.AlterSubType action = null;	 
		// A fragment with children but no alter subtype only groups other fragments, so it is
		// walked recursively until leaf fragments are reached.
		if(alterFrag.getChildren() != null && alterFrag.getChildren().length > 0 && alterFrag.getAlterSubType()==null) {
			for(PlSqlFragment childFrag : alterFrag.getChildren()) {
				processAlterFragment(childFrag);
			}
		}else {
			PlSqlToken tk = alterFrag.getFirstToken(); 
			PlSqlToken endToken = alterFrag.getLastToken();
			// stop before a trailing INVALIDATE / CASCADE clause
			if(getDependantHandlingSearch().isWithin(tk, endToken)) {
				// The end of the range is pulled back to the token before INVALIDATE or CASCADE,
				// so the patterns below do not see that clause.
				endToken = getDependantHandlingSearch().getStartToken().getPrevCodeToken();
			}
			
			
			// A fragment the parser has already classified is dispatched on its subtype.
			// Unclassified fragments are tried against the collection pattern first and then
			// against the FINAL/INSTANTIABLE pattern.
			if(alterFrag.getAlterSubType()!=null) {
				action = alterFrag.getAlterSubType();
				switch(action) {
					case ADD_ATTRIBUTE:
					case MODIFY_ATTRIBUTE:
					case DROP_ATTRIBUTE:
						processAlterAttributeFragment(action, tk, endToken);
						break;
					case ADD_METHOD:
						processMethodFragment(alterFrag);
						break;
					case DROP_METHOD:
						processDropMethodFragment(alterFrag);
						break;
					default:
						break;
				}
			}
			else if(getAlterCollectionSearch().matches(tk, endToken)){
				String datatype =  getAlterCollectionSearch().getNamedMatch("datatype");
				// MODIFY ELEMENT TYPE and MODIFY LIMIT are alternatives in the pattern, so a null
				// datatype group means the LIMIT form matched.
				if(datatype != null) {
					PlSqlToken start = getAlterCollectionSearch().getNamedMatchStartToken("datatype");
					PlSqlToken end = getAlterCollectionSearch().getNamedMatchEndToken("datatype");
					PlSqlReference ref = findDataTypeReference(start, end, m_type);
					m_type.setOfTypeUsageReference(ref);
				}else {
					m_type.setLimit(getIntegerNamedMatch(getAlterCollectionSearch(), "limit"));
				}
			}
			else if(getAlterFinalInstantiableSearch().matches(tk, endToken)){
				// Only the keywords that are present change a flag. "ALTER TYPE t NOT FINAL" sets
				// final to false and leaves instantiable as it was.
				if(getAlterFinalInstantiableSearch().getNamedMatch("notInst") != null) m_type.setInstantiable(false);
				else if(getAlterFinalInstantiableSearch().getNamedMatch("inst") != null) m_type.setInstantiable(true);
				
				if(getAlterFinalInstantiableSearch().getNamedMatch("notFinal") != null) m_type.setFinal(false);
				else if(getAlterFinalInstantiableSearch().getNamedMatch("final") != null) m_type.setFinal(true);
			}

		}
	}
	
	/**
	 * Returns null when the range does not start with "name datatype". The parent is set before
	 * the data type is resolved because that lookup is passed attr.getParent() as its context.
	 */
	private PlSqlAttribute getAttribute(PlSqlToken startToken, PlSqlToken endToken) throws CancelledException{
		PlSqlAttribute attr = null;
		if(getAttributeSearch().matches(startToken, endToken)) {
			PlSqlToken nameTk = getAttributeSearch().getNamedMatchStartToken("name");
			String name = getProvider().getInternalName(nameTk.getSource());
			attr = new PlSqlAttribute();
			attr.setParent(m_type);
			setCommon(attr, name, nameTk.getStart(), nameTk.getEnd(), nameTk);
			PlSqlToken startTk = getAttributeSearch().getNamedMatchStartToken("datatype");
			PlSqlToken endTk = getAttributeSearch().getNamedMatchEndToken("datatype");
			PlSqlReference ref = findDataTypeReference(startTk, endTk, attr.getParent());
			attr.setDataTypeReference(ref);
			attr.setSqljExternalName(getNameSearchStripQuotes(getAttributeSearch(), "extname"));
		}
		return attr;
	}
	
	private void processAttributeFragment(PlSqlFragment attrFrag) throws CancelledException{
		PlSqlAttribute attr = null;
		if(!attrFrag.getFirstToken().matches("PRAGMA")) {
			attr = getAttribute(attrFrag.getFirstToken(), null);

			if(attr!=null) {
				m_type.addVariable(attr);
			}
		}
	}
	
	/**
	 * Builds a PlSqlMethod from a method declaration, or returns null when the pattern does not
	 * match. Absent modifiers give final false, overriding false and instantiable true.
	 */
	private PlSqlMethod getMethod(PlSqlFragment methodFrag) throws CancelledException{
		PlSqlMethod method = null;
		if(getMethodSearch().matches(methodFrag.getFirstToken(), methodFrag.getLastToken())) {
			method = new PlSqlMethod();
			method.setFinal(getMethodSearch().getNamedMatch("final") != null);
			method.setOverriding(getMethodSearch().getNamedMatch("over") != null);
			method.setInstantiable(getMethodSearch().getNamedMatch("notInst") == null);

			String methodTypeStr = getMethodSearch().getNamedMatch("methodType");
			// Two-word kinds are turned into enum constant names, e.g. "MAP MEMBER" becomes
			// MAP_MEMBER. An unknown name makes valueOf throw, and the catch falls back to MEMBER.
			methodTypeStr = methodTypeStr.replace(" ", "_");// MAP_MEMBER 
			try {
				method.setMethodType(PlSqlMethod.MethodType.valueOf(methodTypeStr));
			}catch(Exception e) {
				method.setMethodType(PlSqlMethod.MethodType.MEMBER);
			}
 
			
			PlSqlToken sigStartTk = getMethodSearch().getNamedMatchStartToken("signature");
			PlSqlToken sigEndTk = getMethodSearch().getNamedMatchEndToken("signature");
			//try to subtract out the "RETURN <datatype>"
			PlSqlToken dtTk = getMethodSearch().getNamedMatchStartToken("datatype");
			// When a RETURN clause exists, the signature end is moved two code tokens back from
			// the datatype start, past RETURN, to the token before it. For "FUNCTION area(s
			// NUMBER) RETURN NUMBER" the signature is "area(s NUMBER)".
			if(dtTk != null) {
				sigEndTk = dtTk;
				sigEndTk = sigEndTk.getPrevCodeToken();//'RETURN'
				sigEndTk = sigEndTk.getPrevCodeToken();
			}
			String signature = sigStartTk.getSource(true, sigEndTk);
		
			setCommon(method, signature, methodFrag.getStartOffset(), methodFrag.getEndOffset(), sigStartTk);
			if(dtTk != null) {
				PlSqlToken endTk = getMethodSearch().getNamedMatchEndToken("datatype");
				PlSqlReference ref = findDataTypeReference(dtTk, endTk, method.getParent());
				method.setReturnTypeReference(ref);	
			}
	
			String javaName = getNameSearchStripQuotes(getMethodSearch(), "javaname");
			String cLibName = getNameSearchStripQuotes(getMethodSearch(), "clibname");
			// A JAVA call spec takes precedence over a C one. For C the NAME part is optional, so
			// the call spec name may be null while the library name is set.
			if(javaName != null) {
				method.setCallSpecLanguage(PlSqlMethod.CallSpecLanguage.JAVA);
				method.setCallSpecName(javaName);
			}else if(cLibName != null) {
				method.setCallSpecLanguage(PlSqlMethod.CallSpecLanguage.C);
				method.setCallSpecName(getNameSearchStripQuotes(getMethodSearch(), "cname"));
				method.setCallSpecLibName(cLibName);
				method.setCallSpecWithContext(getMethodSearch().getNamedMatch("ccontext")!=null);
			}
			
			String extname = getNameSearchStripQuotes(getMethodSearch(), "extname");
			String extvarname = getNameSearchStripQuotes(getMethodSearch(), "extvarname");
			// EXTERNAL NAME and EXTERNAL VARIABLE NAME are alternatives in the pattern, so at most
			// one of these is set.
			if(extname!=null) method.setSqljSigName(extname);
			else if(extvarname!=null) method.setSqljSigVarName(extvarname);
		
			ArrayList<PlSqlParameter> params = new ArrayList<PlSqlParameter>();

			PlSqlFragment paramListFrag = methodFrag.findChild(PlSqlFragment.Type.PARAMETER_LIST, false);
			// Parameters are set only when a parameter list child exists. A method without
			// parentheses keeps whatever default its parameters have.
			if(paramListFrag!=null) {
				for(PlSqlFragment paramFrag : paramListFrag.getChildren()) {
					PlSqlParameter param = new PlSqlParameter();
					buildParameter(param,paramFrag);
					params.add(param);
				}
				method.setParameters(params.toArray(new PlSqlParameter[params.size()]));
			}
		}
		return method;
	}
	
	private void processMethodFragment(PlSqlFragment methodFrag) throws CancelledException {
		PlSqlMethod method = getMethod(methodFrag);
		if(method!=null) m_type.addSubProgram(method);	
	}


	/**
	 * Handles either one attribute or a parenthesized, comma-separated list. A leading "("
	 * switches the loop to list mode, which ends when the token after an item is not a comma.
	 */
	private void processAlterAttributeFragment(PlSqlFragment.AlterSubType action, PlSqlToken startTk, PlSqlToken endToken) throws CancelledException {
		PlSqlToken startToken = startTk;
		boolean last = true;
		if( startToken.matches("(")) {
			last = false;
			startToken = startToken.getNextCodeToken();
		}
		do { 
			if(action==PlSqlFragment.AlterSubType.DROP_ATTRIBUTE) {
				// A DROP item is a single name token, so it is looked up by its internal name and
				// removed only if the type already has it.
				PlSqlAttribute oldAttr = m_type.getAttribute(getProvider().getInternalName(startToken.getSource()));
				if(oldAttr!=null) m_type.removeAttribute(oldAttr);
			}else {
				PlSqlAttribute attr = getAttribute(startToken, endToken);
				if(attr!=null) {
					if(action==PlSqlFragment.AlterSubType.ADD_ATTRIBUTE) {
						m_type.addVariable(attr);
					}else {
						// MODIFY keeps the existing attribute object and copies the newly parsed
						// values onto it, looked up by name.
						PlSqlAttribute oldAttr = m_type.getAttribute(attr.getName());
						attr.copyTo(oldAttr);
					}
				}
				
			}
			if(!last) {
				// To reach the next item, ADD and MODIFY jump to the end of the attribute match,
				// while DROP moves one token past the name. For "(a NUMBER, b DATE)" the token
				// after NUMBER is ",", so b is processed, and the token after DATE is ")", which
				// ends the loop.
				if(action!=PlSqlFragment.AlterSubType.DROP_ATTRIBUTE) startToken = getAttributeSearch().getEndToken();
				startToken = startToken.getNextCodeToken();
				if(startToken.matches(",")) startToken = startToken.getNextCodeToken();
				else last = true;
			}
		}while(!last);
		
	}

	private void processDropMethodFragment(PlSqlFragment methodFrag) throws CancelledException {
		// The DROP METHOD text is parsed with the same method pattern, so its signature string is
		// built exactly as the stored ones were. The first method whose signature is equal is
		// removed.
		PlSqlMethod method = getMethod(methodFrag);
		if(method!=null) {
			String sig = method.getSignature();
			PlSqlMethod delMethod = null;
			for(PlSqlMethod m : m_type.getMethods()) {
				if(sig.equals(m.getSignature())){
					delMethod = m;
					break;
				}
			}
			if(delMethod != null) m_type.removeMethod(delMethod);
		}	
	}
	
//  =========== private utils & PlSqlSearches ===============================
	
	private Integer getIntegerNamedMatch(PlSqlSearch search, String name) {
		Integer retval = null;
		// Returns null when the group did not match or is not an integer: "100" gives 100, while a
		// bind name gives null.
		String strVal = search.getNamedMatch(name);
		if(strVal!=null) {
			try {
				retval = Integer.valueOf(strVal);
			}catch(NumberFormatException  e) {
				retval = null;
			}
		}
		return retval;
	}
	private String  getNameSearchStripQuotes(PlSqlSearch search, String name) {
		String retval = search.getNamedMatch(name);
		if(retval!=null) {
			// Strips one matching pair of single or double quotes, e.g. 'java.lang.Math' becomes
			// java.lang.Math. Unquoted or mismatched values are returned unchanged.
			if((retval.startsWith("'") && retval.endsWith("'"))
			  || (retval.startsWith("\"") && retval.endsWith("\""))) {
				retval = retval.substring(1, retval.length()-1);
			}
		}
		return retval;
	}


	private final PlSqlSearch getCollTypeSearch() {
		// A pattern that fails to build is logged and the field stays null, so construction is
		// tried again on the next call.
		if(m_collTypeSearch==null) {
			try {
				// Matches the collection header and captures oid, the VARRAY limit, and the
				// element datatype span after OF.
				m_collTypeSearch = new PlSqlSearch(
									  "TYPE ?. [FORCE] [OID <oid ?>] {IS|AS}"
									+ " { {VARRAY | VARYING ARRAY} ( <limit ?> ) | "
									+ "  TABLE } OF <datatype ?%> [NOT NULL]");
			} catch (IllegalArgumentException e) {
				DBLog.getLogger().log(Level.SEVERE, "failed to contruct PlSqlSearch: " + e.getMessage());
			}
		}
		return m_collTypeSearch;
	}

	private final PlSqlSearch getObjTypeSearch() {
		if(m_objTypeSearch==null) {
			try {
				// Captures oid, authid, the UNDER supertype span, and the Java EXTERNAL NAME/USING
				// pair. OBJECT, UNDER and OPAQUE are the three accepted forms.
				m_objTypeSearch = new PlSqlSearch(
									  "TYPE ?. [FORCE] [OID <oid ?>]"
									+ " [AUTHID <authid ?>]"
									+ 	" {"
									+ 		"{IS|AS}OBJECT|"
									+ 		"UNDER <under ?.>"
									+ 			"|{IS|AS}OPAQUE VARYING (*) USING LIBRARY ?"
									+ 	"}"
									+ " [EXTERNAL NAME <extname ?> LANGUAGE JAVA USING <using ?>]"
									
									);
			
			} catch (IllegalArgumentException e) {
				DBLog.getLogger().log(Level.SEVERE, "failed to contruct PlSqlSearch: " + e.getMessage());
			}
		}
		return m_objTypeSearch;
	}
	
	private final PlSqlSearch getAttributeSearch() {
		if(m_attributeSearch==null) {
			try {
				m_attributeSearch = new PlSqlSearch(
							  "<name ?>"
							+ " <datatype ?%>" 
							+ " [EXTERNAL NAME <extname ?>]"//for JAVA
							);
			} catch (IllegalArgumentException e) {
				DBLog.getLogger().log(Level.SEVERE, "failed to contruct PlSqlSearch: " + e.getMessage());
			}
		}
		return m_attributeSearch;
	}
	
	private final PlSqlSearch getMethodSearch() {
		if(m_methodSearch==null) {
			try {
				// The modifier list may repeat in any order, and only FINAL, OVERRIDING and NOT
				// INSTANTIABLE are captured. The signature group runs until RETURN, AS, IS or ';',
				// and also takes in the RETURN clause, which getMethod trims off.
				m_methodSearch = new PlSqlSearch(
									   "["
									+ " { NOT FINAL | <final FINAL> |"
									+ "     NOT OVERRIDING | <over OVERRIDING> |"
									+ "     <notInst  NOT INSTANTIABLE> | INSTANTIABLE }"
									+ "...] "
									+ "<methodType {MEMBER|STATIC|CONSTRUCTOR|MAP MEMBER|ORDER MEMBER}>"
									+ " {FUNCTION|PROCEDURE} "
									+ "<signature {^{RETURN|AS|IS|;}}... [RETURN <datatype {SELF AS RESULT|?%}>]>"
									+ " [EXTERNAL {NAME <extname ?> | VARIABLE NAME <extvarname ?> } ]" 
									+ "[{DETERMINISTIC|PIPELINED|RESULT_CACHE}...]" +
									"[ {IS|AS} LANGUAGE " +
									"    { JAVA NAME <javaname ?> " +
									"    | C [NAME <cname ?>] LIBRARY <clibname ?.> " + 
									"      [AGENT IN ({^)}...) ] " +
									"      [WITH <ccontext CONTEXT>] " +
									"      [PARAMETERS ({^)}...) ] " +
									"    } ]"

								);
			
			} catch (IllegalArgumentException e) {
				DBLog.getLogger().log(Level.SEVERE, "failed to contruct PlSqlSearch: " + e.getMessage());
			}		
		}
		return m_methodSearch;
	}

	private final PlSqlSearch getParamSearch() {
		if(m_paramSearch==null) {
			try {
				// Captures a parameter's name, optional mode and NOCOPY, datatype, and default
				// value given by DEFAULT or :=.
				m_paramSearch = new PlSqlSearch(
									  "<param ?>"
									+ " [<mode {IN OUT|OUT|IN}>]"
									+ " [<nocopy NOCOPY>]"
									+ " <datatype ?%>"
									+ " [{DEFAULT|:=} <default ?>]");
			} catch (IllegalArgumentException e) {
				DBLog.getLogger().log(Level.SEVERE, "failed to contruct PlSqlSearch: " + e.getMessage());
			}
		}
		return m_paramSearch;
	}

	private final PlSqlSearch getDependantHandlingSearch() {
		if(m_dependantHandlingSearch==null) {
			try {
				// Used only to locate the trailing INVALIDATE or CASCADE clause of an ALTER
				// statement.
				m_dependantHandlingSearch = new PlSqlSearch("{INVALIDATE|CASCADE}");
			} catch (IllegalArgumentException e) {
				DBLog.getLogger().log(Level.SEVERE, "failed to contruct PlSqlSearch: " + e.getMessage());
			}
		}
		return m_dependantHandlingSearch;
	}

	private final PlSqlSearch getAlterCollectionSearch() {
		if(m_alterCollectionSearch==null) {
			try {
				m_alterCollectionSearch = new PlSqlSearch("ALTER TYPE ?. MODIFY {LIMIT <limit ?>|ELEMENT TYPE <datatype ?%>}");
			} catch (IllegalArgumentException e) {
				DBLog.getLogger().log(Level.SEVERE, "failed to contruct PlSqlSearch: " + e.getMessage());
			}
		}
		return m_alterCollectionSearch;
	}

	private final PlSqlSearch getAlterFinalInstantiableSearch() {
		if(m_alterFinalInstantiableSearch==null) {
			try {
				// The keyword group may repeat, so one statement can set both flags, e.g. "ALTER
				// TYPE t NOT FINAL INSTANTIABLE".
				m_alterFinalInstantiableSearch = new PlSqlSearch("ALTER TYPE ?. "  
				+  " { <notInst NOT INSTANTIABLE>|"
				+  "   <inst INSTANTIABLE>|"
				+  "   <notFinal NOT FINAL>|"
				+  "   <final FINAL>}...");
			} catch (IllegalArgumentException e) {
				DBLog.getLogger().log(Level.SEVERE, "failed to contruct PlSqlSearch: " + e.getMessage());
			}
		}
		return m_alterFinalInstantiableSearch;
	}
	

}
