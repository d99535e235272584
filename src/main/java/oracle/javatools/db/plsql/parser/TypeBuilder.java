/*
 * Builds the model of a PL/SQL TYPE from parsed tokens by filling in a Type object's properties.
 * buildObjectProperties first classifies the declaration as an object or a collection type from
 * the kind keyword after IS, AS or UNDER. It then reads the declaration's own properties, and
 * finally replays every ALTER TYPE statement clause by clause, so later alterations override what
 * the declaration set. While this runs, m_selfSearch holds a pattern for references to the type
 * itself, which getSelfSearch hands out. Attribute and method declarations, whether from the body
 * or from ALTER clauses, are parsed into fragments by the same helpers.
 */
package oracle.javatools.db.plsql.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.CancelledException;
import oracle.javatools.db.plsql.PlSqlAttribute;
import oracle.javatools.db.plsql.PlSqlMethod;
import oracle.javatools.db.plsql.PlSqlSearch;
import oracle.javatools.db.plsql.PlSqlToken;
import oracle.javatools.db.plsql.PlSqlTokenPattern;
import oracle.javatools.db.plsql.Type;
import oracle.javatools.util.Tuple;

/**
 * Builder for TYPE objects. addChildren does nothing, so everything the type holds is set on the
 * object itself in buildObjectProperties.
 */
public class TypeBuilder extends PlSqlSpecAndBodyBuilder<Type> {
    /**
     * Upper-case constants are keywords compared against tokens; the others name the groups
     * written as <group ...> in the search patterns below, so each must spell its group exactly as
     * the pattern does, e.g. typ is "type" for <type ...>.
     */
    private static final String INSTANTIABLE = "INSTANTIABLE";
    private static final String methodType = "methodType";
    private static final String UNDER = "UNDER";
    private static final String javaname = "javaname";
    private static final String isAsUnder = "isAsUnder";
    private static final String over = "over";
    private static final String limit = "limit";
    private static final String datatype = "datatype";
    private static final String typ = "type";
    private static final String start = "start";
    private static final String cname = "cname";
    private static final String final_ = "final";
    private static final String FINAL = "FINAL";
    private static final String what = "what";
    private static final String notInst = "notInst";
    private static final String inst = "inst";
    private static final String OPAQUE = "OPAQUE";
    private static final String PRAGMA = "PRAGMA";
    private static final String authid = "authid";
    private static final String fname = "fname";
    private static final String pname = "pname";
    private static final String action = "action";
    private static final String using = "using";
    private static final String extname = "extname";
    private static final String extvarname = "extvarname";
    private static final String oid = "oid";
    private static final String under = "under";
    private static final String ADD = "ADD";
    private static final String DROP = "DROP";
    private static final String ATTRIBUTE = "ATTRIBUTE";
    private static final String notFinal = "notFinal";
    private static final String CURRENT_USER = "CURRENT_USER";
    private static final String SQLData = "SQLData";
    private static final String OraData = "OraData";
    private static final String CustomDatum = "CustomDatum";
    private static final String name = "name";
    private static final String NOT = "NOT";
    private static final String ccontext = "ccontext";
    private static final String clibname = "clibname";
    /**
     * Matches a reference to this type, with optional REF and optional schema prefix, or SELF AS
     * RESULT. It is built at the start of buildObjectProperties and reset to null at its end, so
     * it is non-null only while a build is running.
     */
    private PlSqlTokenPattern m_selfSearch;
    /**
     * Passes the provider and the keyword TYPE on to the superclass.
     */
    public TypeBuilder(AbstractDBObjectProvider provider) {
        super(provider, "TYPE");
    }
    @Override
    protected void addChildren(Object parseTreeObject, Type childObject, PlSqlParser parser)
                throws CancelledException {
        // Do nothing since Type does not have children
    }

    @Override
    protected void buildObjectProperties(Type type, PlSqlParser parser) throws CancelledException {
        PlSqlToken typeToken=parser.getTypeToken();
        String typeCode = null;
        String collectionType = null;
        // The group isAsUnder captures IS, AS or UNDER, and the optional group type captures the
        // kind keyword that follows, if there is one.
        PlSqlSearch akind=new PlSqlSearch("[create [or replace]] TYPE ?. [FORCE] [OID ?] [AUTHID ?] <isAsUnder {IS|AS|UNDER}> <type [{OPAQUE|OBJECT|TABLE OF|VARRAY|VARYING ARRAY}]>");
        if(akind.matches(typeToken))
        {
            PlSqlToken isAsToken=akind.getNamedMatchStartToken(isAsUnder);
            // A subtype declared with UNDER always extends an object type, so it is classified as
            // OBJECT without looking at a kind keyword.
            if( isAsToken.matches(UNDER))
            {
                typeCode = "OBJECT";
            }
            else
            {
                // This is null when no recognised kind keyword follows IS or AS. Both typeCode and
                // collectionType then stay null.
                PlSqlToken typeTypeToken=akind.getNamedMatchStartToken(typ);
                if(typeTypeToken!=null)
                {
                    // OPAQUE types are modelled as object types.
                    if( typeTypeToken.matches("OBJECT") ||typeTypeToken.matches(OPAQUE))
                    {
                        typeCode = "OBJECT";
                    }
                    else
                    {
                        typeCode = "COLLECTION";
                        // TABLE OF is identified by its first token alone. VARRAY and VARYING
                        // ARRAY both map to the collection type "VARYING ARRAY".
                        if( typeTypeToken.matches("TABLE"))
                        {
                            // We can ignore the "of" portion.
                            collectionType = "TABLE";
                        }
                        else
                        {
                            collectionType = "VARYING ARRAY";
                        }
                    }
                }
            }
        }
        // If the declaration pattern did not match, both values are set to null.
        type.setTypeCode(typeCode);
        type.setCollectionType(collectionType);

        // For schema HR and type POINT the pattern becomes "{<ref [REF]> [HR .]POINT|SELF AS
        // RESULT}"; without a schema the bracketed prefix is left out.
        StringBuffer searchExpression=new StringBuffer("{<ref [REF]> ");
        if(type.getSchema()!=null)
        {
            searchExpression.append("[").append(type.getSchema().getName()).append(" .]");
        }
        searchExpression.append(type.getName()).append("|SELF AS RESULT}");
        m_selfSearch=new PlSqlTokenPattern(searchExpression.toString());
        //Determine properties that are derived from the type declaration.
        if ("OBJECT".equals(typeCode)) {
            // Any typeCode other than OBJECT, including null, takes the collection path. Its own
            // stricter pattern then decides whether anything is set.
            deriveObjectProperties(type, parser);
        } else {
            {
                deriveCollectionProperties(type, parser);
            }
        }

        //Apply all alter type statements to the type.
        for (Iterator<Tuple<PlSqlToken, PlSqlToken>> list =parser.getAlterStatements().iterator();list.hasNext();) {
            for (Iterator<Tuple<PlSqlToken, PlSqlToken>> it = getAlterClauses(list.next()).iterator();it.hasNext();) {
                processAlterClause(type, it.next(),parser);
            }
        }
        // Cleared so that the pattern does not outlive this build.
        m_selfSearch=null;
    }

    /**
     * Returns the self-reference pattern built in buildObjectProperties; outside that method it is
     * null.
     */
    @Override
    protected PlSqlTokenPattern getSelfSearch() {
        return m_selfSearch;
    }

    /**
     * Returns a list of tokens representing each alter clause for the specified alter type statement.
     * Clauses are separated by commas that are not nested within parentheses.
     *
     * @param pair - The alter type statement to obtain clauses for, as a token pair
     *
     * @return A list of token pairs where each pair represents the start and end of an alter clause
     */
    private List<Tuple<PlSqlToken, PlSqlToken>> getAlterClauses(Tuple<PlSqlToken, PlSqlToken> pair) {
        PlSqlSearch alterTypeStatement=new PlSqlSearch("alter type ?. <start ?>");
        List<Tuple<PlSqlToken, PlSqlToken>> list =new ArrayList<Tuple<PlSqlToken,PlSqlToken>>();
        // The walk below stops at this offset, so it never runs into the statement that follows.
        int endOffset=pair.getSecond().getEnd();
        if(alterTypeStatement.matches(pair.getFirst(), pair.getSecond()))
        {
            // Depth counter, so that commas inside parentheses, e.g. in ADD ATTRIBUTE (a NUMBER, b
            // DATE), do not split a clause. Only commas at depth 0 separate clauses.
            int parenthesisNestingLevel=0;
            PlSqlToken startToken = alterTypeStatement.getNamedMatchStartToken(start);
            PlSqlToken t = startToken;
            while (!t.isEndMarker() && t.getStart()<endOffset) {
                if (t.matches("(")) {
                    parenthesisNestingLevel++;
                } else if (t.matches(")")) {
                    parenthesisNestingLevel--;
                } else if (parenthesisNestingLevel==0 && t.matches(",")) {
                    // The clause ends at the code token before the comma, and the next one begins
                    // right after it.
                    list.add(new Tuple<PlSqlToken, PlSqlToken>(startToken,t.getPrevCodeToken()));
                    startToken = t.getNextCodeToken();
                }
                t = t.getNextCodeToken();
            }
            // If the walk ran into the end marker or past the end offset, the last clause ends at
            // the code token before it rather than at that token itself.
            if(t.isEndMarker() || t.getStart()>=endOffset)
            {
                t=t.getPrevCodeToken();
            }
            list.add(new Tuple<PlSqlToken, PlSqlToken>(startToken, t));
        }
        // The list is empty when the token pair is not an ALTER TYPE statement.
        return list;
    }

    /**
     * Determine property values derived from a type declaration of an object type.
     *
     * @param type - The object type to analyse
     * @throws CancelledException
     */
    private void deriveObjectProperties(Type type, PlSqlParser parser) throws CancelledException {
        // Both flags default to true and are cleared only when a matching NOT is found.
        boolean finalFlag = true;
        boolean instantiableFlag = true;
        PlSqlSearch typeDeclaration = new PlSqlSearch("TYPE ?. [FORCE] [OID <oid ?>] [AUTHID <authid ?>] " +
                    "{{IS|AS}OBJECT|UNDER <under ?.>|{IS|AS}OPAQUE VARYING (*) USING LIBRARY ?} " +
                    "[EXTERNAL NAME <extname ?> LANGUAGE JAVA USING <using ?>]");
        PlSqlToken typeToken=parser.getTypeToken();
        if (typeDeclaration.matches(typeToken))
        {
            type.setOID(typeDeclaration.getNamedMatch(oid));
            // True only for CURRENT_USER in any case. A missing AUTHID gives a null match, which
            // equalsIgnoreCase treats as false.
            type.setAuthidCurrentUser(CURRENT_USER.equalsIgnoreCase(typeDeclaration.getNamedMatch(authid)));
            // The supertype reference is resolved only for UNDER declarations.
            if (typeDeclaration.getNamedMatch(under) != null) {
                PlSqlToken underStart=typeDeclaration.getNamedMatchStartToken(under);
                PlSqlToken underEnd=typeDeclaration.getNamedMatchEndToken(under);
                type.setUnderTypeReference(findDataTypeReference(underStart, underEnd, "underTypeReference", parser));
            }
            type.setSqljExternalName(getNameSearchStripQuotes(typeDeclaration, extname));
            // The USING kind is read only when an EXTERNAL NAME was given. An unrecognised or
            // missing value leaves it null.
            if (type.getSqljExternalName() != null) {
                Type.SQLJUsingType usingType = null;
                String u = typeDeclaration.getNamedMatch(using);
                if (SQLData.equalsIgnoreCase(u)) {
                    usingType = Type.SQLJUsingType.SQLData;
                } else if (OraData.equalsIgnoreCase(u)) {
                    usingType = Type.SQLJUsingType.OraData;
                }
                if (CustomDatum.equalsIgnoreCase(u)) {
                    usingType = Type.SQLJUsingType.CustomDatum;
                }
                type.setSqljUsing(usingType);
            }
            // Starts at the token at the object's end offset and steps back over non-code tokens,
            // semicolons and slashes to reach the last real token of the declaration.
            PlSqlToken t=parser.getTokenAtOffset(parser.getEndOffsetOfObject());
            while(!t.isCode() || t.matches(";") || t.matches("/"))
            {
                t=t.getPrevCodeToken();
            }
            // Trailing modifiers are read right to left, so a trailing [NOT] INSTANTIABLE is taken
            // before [NOT] FINAL, and one that comes before FINAL in the text after it.
            if(t.matches(INSTANTIABLE))
            {
                t=t.getPrevCodeToken();
                if(t.matches(NOT))
                {
                    instantiableFlag = false;
                    t=t.getPrevCodeToken();
                }
            }
            if(t.matches(FINAL))
            {
                t=t.getPrevCodeToken();
                if(t.matches(NOT))
                {
                    finalFlag = false;
                    t=t.getPrevCodeToken();
                }
            }
            // Only checks for a NOT INSTANTIABLE written before FINAL. For "... NOT INSTANTIABLE
            // NOT FINAL", t is at FINAL first, so finalFlag becomes false and t moves to
            // INSTANTIABLE. This check then finds NOT before it and clears instantiableFlag.
            if(t.matches(INSTANTIABLE) && t.getPrevCodeToken().matches(NOT))
            {
                instantiableFlag = false;
            }
            type.setFinal(finalFlag);
            type.setInstantiable(instantiableFlag);
            // The parser supplies one node per attribute. Each is parsed from the token at its
            // start offset, with no end token given, and nodes that do not match are skipped.
            Object[] attributeNodes=parser.getPropertyNodes(type, "attributes");
            for( Object n:attributeNodes)
            {
                t=parser.getTokenAtOffset(parser.getStartOffset(n));
                PlSqlAttribute attr=getAttribute(type, t, null,parser);
                if (attr != null) {
                    type.addAttribute(attr);
                }
            }
            // Methods are parsed the same way, starting from each node's first token.
            Object[] methodNodes=parser.getPropertyNodes(type, "methods");
            for( Object n:methodNodes)
            {
                t=parser.getTokenAtOffset(parser.getStartOffset(n));
                PlSqlMethod method = getMethod(type,t,parser);
                if (method!=null) {
                    type.addMethod(method);
                }
            }
        }
    }

    /**
     * Determine properties derived from the type declaration of a collection type
     *
     * @param type - The collection type to analyse
     * @throws CancelledException
     */
    private void deriveCollectionProperties(Type type, PlSqlParser parser) throws CancelledException {
        // Accepts VARRAY(n) or VARYING ARRAY(n) with a limit group, or TABLE with no limit,
        // followed by OF and the element datatype.
        PlSqlSearch typeDeclaration = new PlSqlSearch("TYPE ?. [FORCE] [OID <oid ?>] {IS|AS} " +
                    "{ {VARRAY | VARYING ARRAY} ( <limit ?> ) | " + "  TABLE } OF <datatype ?%> [NOT NULL]");
        // The type token comes from getParser(type) here, not from the parser argument.
        if (typeDeclaration.matches(getParser(type).getTypeToken())) {
            type.setOID(typeDeclaration.getNamedMatch(oid));
            // For TABLE types, or when the limit is not a plain integer, the limit is set to null.
            type.setLimit(getIntegerNamedMatch(typeDeclaration, limit));
            type.setOfTypeUsageReference(findDataTypeReference(typeDeclaration.getNamedMatchStartToken(datatype),
                    typeDeclaration.getNamedMatchEndToken(datatype), "ofTypeUsageReference", parser));
        }
    }

    /**
     * Applies one ALTER TYPE clause to the type. The clause is either ADD, DROP or MODIFY of
     * attributes or methods, MODIFY of a collection's limit or element type, or a sequence of
     * FINAL and INSTANTIABLE modifiers.
     */
    private void processAlterClause(Type type, Tuple<PlSqlToken, PlSqlToken> tokens, PlSqlParser parser) throws CancelledException {
        PlSqlToken alterClauseStart = tokens.getFirst();
        PlSqlToken alterClauseEnd = tokens.getSecond();
        // Exclude a trailing INVALIDATE or CASCADE option from the clause
        {
            PlSqlSearch pattern = new PlSqlSearch("{INVALIDATE|CASCADE}");
            // If INVALIDATE or CASCADE appears anywhere in the clause, the clause is cut to end
            // just before it.
            if (pattern.isWithin(alterClauseStart, alterClauseEnd)) {
                alterClauseEnd = pattern.getStartToken().getPrevCodeToken();
            }
        }
        // The group action captures the verb and the group what captures the token after it, e.g.
        // ATTRIBUTE, MEMBER or LIMIT.
        PlSqlSearch addModifyDropAlter = new PlSqlSearch("<action {ADD|DROP|MODIFY}> <what ?>");
        if (addModifyDropAlter.matches(alterClauseStart)) {
            final PlSqlToken actionStartToken = addModifyDropAlter.getNamedMatchStartToken(action);
            final PlSqlToken whatStartToken = addModifyDropAlter.getNamedMatchStartToken(what);
            // The token after ATTRIBUTE is where the first attribute, or the "(" before it,
            // begins.
            PlSqlToken t = whatStartToken.getNextCodeToken();
            if (whatStartToken.matches(ATTRIBUTE)) {
                boolean isMultiple = true;
                //Multiple add / drop / modify attributes may be present.
                while (isMultiple) {
                    // Skips the opening parenthesis before the first attribute, or the comma
                    // before each further one.
                    if (t.matches("(") || t.matches(",")) {
                        t = t.getNextCodeToken();
                    }
                    PlSqlSearch attribute;
                    if (actionStartToken.matches(DROP)) {
                        // DROP needs only the attribute name; ADD and MODIFY need the full
                        // declaration.
                        attribute = new PlSqlSearch("<name ?>");
                    } else {
                        attribute = new PlSqlSearch("<name ?> <datatype ?%> [EXTERNAL NAME <extname ?>]");
                    }
                    // The loop repeats only if a match is followed by a comma that lies inside
                    // this clause.
                    isMultiple = false;
                    if (attribute.matches(t)) {
                        PlSqlToken attrEnd = attribute.getEndToken();
                        processAlterAttributeClause(type, addModifyDropAlter.getNamedMatch(action), t, attrEnd,parser);
                        t = attrEnd.getNextCodeToken();
                        // For "ADD ATTRIBUTE (a NUMBER, b DATE)", the first pass matches a NUMBER
                        // and stops on ","; the next pass skips it and matches b DATE; then t is
                        // ")", so the loop ends.
                        isMultiple = (t.matches(",") && t.getStart() < alterClauseEnd.getStart());
                    }
                }
            } else if (actionStartToken.matches(ADD)) {
                // For a method, the token after ADD starts the method spec, e.g. MEMBER
                // FUNCTION..., which getMethod parses in full.
                PlSqlMethod method = getMethod(type,whatStartToken,parser);
                if (method != null) {
                    type.addMethod(method);
                }
            } else if (actionStartToken.matches(DROP)) {
                processDropMethodClause(type, whatStartToken,parser);
            } else {
                // MODIFY {LIMIT .. | ELEMENT TYPE .. } of a collection type
                PlSqlSearch modifyAttributePattern = new PlSqlSearch("MODIFY {LIMIT <limit ?>|ELEMENT TYPE <datatype ?%>}");
                if (modifyAttributePattern.matches(alterClauseStart, alterClauseEnd)) {
                    // A matched ELEMENT TYPE replaces the element datatype; otherwise the LIMIT
                    // branch matched and the limit is replaced.
                    if (modifyAttributePattern.getNamedMatch(datatype) != null) {
                        type.setOfTypeUsageReference(findDataTypeReference(modifyAttributePattern.getNamedMatchStartToken(datatype),
                            modifyAttributePattern.getNamedMatchEndToken(datatype), "ofTypeUsageReference", parser));
                    } else {
                        type.setLimit(getIntegerNamedMatch(modifyAttributePattern, limit));
                    }
                }
            }
        } else {
            //Alter INSTANTIABLE and FINAL clauses
            PlSqlSearch pattern = new PlSqlSearch(" { <notInst NOT INSTANTIABLE>|" + "   <inst INSTANTIABLE>|" + "   <notFinal NOT FINAL>|" +
                        "   <final FINAL>}...");
            if (pattern.matches(alterClauseStart, alterClauseEnd)) {
                if (pattern.getNamedMatch(notInst) != null) {
                    type.setInstantiable(false);
                } else if (pattern.getNamedMatch(inst) != null) {
                    type.setInstantiable(true);
                }
                if (pattern.getNamedMatch(notFinal) != null) {
                    type.setFinal(false);
                } else if (pattern.getNamedMatch(final_) != null) {
                    type.setFinal(true);
                }
            }
        }
    }

    /**
     * Parses one attribute declaration, "name datatype [EXTERNAL NAME x]", into a fragment
     * parented to the type. It returns null when the tokens do not match.
     */
    private PlSqlAttribute getAttribute(Type type, PlSqlToken start, PlSqlToken end, PlSqlParser parser) throws CancelledException {
        PlSqlAttribute attr = null;
        PlSqlSearch attribute = new PlSqlSearch("<name ?> <datatype ?%> [EXTERNAL NAME <extname ?>]");
        if (attribute.matches(start, end)) {
            PlSqlToken attrNameStart = attribute.getNamedMatchStartToken(name);
            // The attribute is keyed by the provider's internal form of its name token's text;
            // processAlterAttributeClause looks names up the same way.
            String attrInternalName = getProvider().getInternalName(attrNameStart.getSource());
            attr = createFragment(PlSqlAttribute.class);
            attr.setParent(type);
            // The fragment's span runs from the first to the last matched token.
            setCommon(parser, attr, attribute.getStartToken().getStart(), attribute.getEndToken().getEnd(), attrInternalName, attrNameStart);
            PlSqlToken dataTypeStartToken = attribute.getNamedMatchStartToken(datatype);
            PlSqlToken dataTypeEndToken = attribute.getNamedMatchEndToken(datatype);
            attr.setDataTypeReference(findDataTypeReference(dataTypeStartToken, dataTypeEndToken, "dataTypeReference", parser));
            attr.setSqljExternalName(getNameSearchStripQuotes(attribute, extname));
        }
        return attr;
    }

    /**
     * Parses a method spec into a fragment parented to the type, or returns null when the tokens
     * do not match.
     */
    private PlSqlMethod getMethod(Type type, PlSqlToken startToken, PlSqlParser parser) throws CancelledException {
        PlSqlMethod method=null;
        // Leading modifiers may repeat in any order, but only FINAL, OVERRIDING and NOT
        // INSTANTIABLE are captured. An optional Java or C call spec, an EXTERNAL name and
        // DETERMINISTIC, PIPELINED or RESULT_CACHE may follow.
        PlSqlSearch representation=new PlSqlSearch(
                "[ { NOT FINAL | <final FINAL> | "
                + "    NOT OVERRIDING | <over OVERRIDING> | "
                + "    <notInst  NOT INSTANTIABLE> | INSTANTIABLE }...] "
                + "<methodType {MEMBER|STATIC|CONSTRUCTOR|MAP MEMBER|ORDER MEMBER}> "
                + "{ PROCEDURE <pname ?> <pparams [(...)]> | "
                + "  FUNCTION <fname ?> <fparams [(...)]> RETURN <datatype {SELF AS RESULT|?%}> } "
                + "[EXTERNAL {NAME <extname ?> | VARIABLE NAME <extvarname ?> } ]"
                + "[{DETERMINISTIC|PIPELINED|RESULT_CACHE}...]"
                + "[ {IS|AS} LANGUAGE "
                + "    { JAVA NAME <javaname ?> "
                + "    | C [NAME <cname ?>] LIBRARY <clibname ?.> "
                + "      [AGENT IN ({^)}...) ] "
                + "      [WITH <ccontext CONTEXT>] "
                + "      [PARAMETERS ({^)}...) ] "
                + "    } ]"
        );
        if(representation.matches(startToken))
        {
            method=createFragment(PlSqlMethod.class);
            method.setParent(type);
            int start=representation.getStartToken().getStart();
            method.setStartOffset(start);
            method.setEndOffset(representation.getEndToken().getEnd());
            // A procedure sets pname and a function sets fname; exactly one of them is present
            // after a match.
            PlSqlToken nameToken=representation.getNamedMatchStartToken(pname);
            if(nameToken==null)
            {
                nameToken=representation.getNamedMatchStartToken(fname);
            }
            method.setName(getSubProgramName(nameToken,method));
            setCommon(parser, method, start, method.getEndOffset(), method.getName(), nameToken);
            // Uncaptured modifiers leave the defaults: not final, not overriding, instantiable.
            method.setFinal(representation.getNamedMatch(final_) != null);
            method.setOverriding(representation.getNamedMatch(over) != null);
            method.setInstantiable(representation.getNamedMatch(notInst) == null);
            String methodTypeString= representation.getNamedMatch(methodType);
            // Multi-word kinds become enum-style names, e.g. "MAP MEMBER" becomes MAP_MEMBER,
            // before valueOf.
            methodTypeString=methodTypeString.replace(" ", "_");
            // A name the enum does not contain falls back to MEMBER instead of failing the whole
            // parse.
            try {
                method.setMethodType(PlSqlMethod.MethodType.valueOf(methodTypeString));
            }
            catch(Exception exp)
            {
                method.setMethodType(PlSqlMethod.MethodType.MEMBER);
            }
            // Determine the call specification (Java or C)
            String javaSigName = getNameSearchStripQuotes(representation, javaname);
            String cSigName = getNameSearchStripQuotes(representation, clibname);
            if (javaSigName != null) {
                method.setCallSpecLanguage(PlSqlMethod.CallSpecLanguage.JAVA);
                method.setCallSpecName(javaSigName);
            } else if (cSigName != null) {
                method.setCallSpecLanguage(PlSqlMethod.CallSpecLanguage.C);
                method.setCallSpecName(getNameSearchStripQuotes(representation, cname));
                method.setCallSpecLibName(cSigName);
                method.setCallSpecWithContext(representation.getNamedMatch(ccontext) != null);
            }
            // EXTERNAL NAME is stored in preference to EXTERNAL VARIABLE NAME; only one of the two
            // is set.
            String sqljSigName = getNameSearchStripQuotes(representation, extname);
            String sqljSigVarName = getNameSearchStripQuotes(representation, extvarname);
            if (sqljSigName != null) {
                method.setSqljSigName(sqljSigName);
            } else if (sqljSigVarName != null) {
                method.setSqljSigVarName(sqljSigVarName);
            }
        }
        return method;
    }


    /**
     * Applies one attribute of an ALTER ... ATTRIBUTE clause. action is the matched verb text,
     * compared without regard to case, and start and end bound that attribute.
     */
    private void processAlterAttributeClause(Type type, String action, PlSqlToken start, PlSqlToken end, PlSqlParser parser) throws CancelledException {
        if (DROP.equalsIgnoreCase(action)) {
            // DROP matches the attribute by its internal name; if none has that name, nothing
            // happens.
            String name = getProvider().getInternalName(start.getSource());
            PlSqlAttribute attr = type.getAttribute(name);
            if (attr != null) {
                type.removeAttribute(attr);
            }
        } else {
            // ADD and MODIFY both parse the full declaration; nothing changes if it does not
            // match.
            PlSqlAttribute newAttr = getAttribute(type, start, end, parser);
            if (newAttr != null) {
                if (ADD.equalsIgnoreCase(action)) {
                    type.addAttribute(newAttr);
                } else {
                    // MODIFY copies the new definition onto the existing attribute with the same
                    // internal name.
                    PlSqlAttribute oldAttr = type.getAttribute(newAttr.getName());
                    newAttr.copyTo(oldAttr);
                }
            }
        }
    }

    /**
     * Parses the dropped method's spec, builds its signature and removes the first existing method
     * with an equal signature. If parsing fails or no method matches, nothing changes.
     */
    private void processDropMethodClause(Type type, PlSqlToken startToken, PlSqlParser parser) throws CancelledException {
        PlSqlMethod method = getMethod(type,startToken,parser);
        if (method == null) {
            return;
        }
        String signature = method.getSignature();
        PlSqlMethod matchedMethod = null;
        for (PlSqlMethod subProgram : type.getMethods()) {
            if (signature.equals(subProgram.getSignature())) {
                matchedMethod = subProgram;
                break;
            }
        }
        if (matchedMethod != null) {
            type.removeMethod(matchedMethod);
        }
    }

    /**
     * Returns null when the group is absent or is not a decimal int, e.g. "100" gives 100 but
     * "1e3" gives null.
     */
    private Integer getIntegerNamedMatch(PlSqlSearch search, String groupID) {
        Integer intLimit = null;
        String limitStr = search.getNamedMatch(groupID);
        if (limitStr != null) {
            try {
                intLimit = Integer.valueOf(limitStr);
            } catch (NumberFormatException exc) {
                intLimit = null;
            }
        }
        return intLimit;
    }

    /**
     * Removes one pair of enclosing quotes when both ends carry the same kind, single or double,
     * e.g. 'a.B' becomes a.B; any other value, or null, is returned unchanged.
     */
    private String getNameSearchStripQuotes(PlSqlSearch search, String groupID) {
        String name = search.getNamedMatch(groupID);
        if (name != null && (name.startsWith("\'") && name.endsWith("\'") || name.startsWith("\"") && name.endsWith("\""))) {
            name = name.substring(1, name.length() - 1);
        }
        return name;
    }

}
