package oracle.javatools.db.plsql;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;

import oracle.javatools.db.CancelledException;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.DatabaseDescriptor;
import oracle.javatools.db.GlobalSettings;
import oracle.javatools.db.Index;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.ReferenceID;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SourceObject;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.ddl.DDLOptions;
import oracle.javatools.db.plsql.parser.AbstractPlSqlBuilder;
import oracle.javatools.db.plsql.parser.PlSqlParser;
import oracle.javatools.db.plsql.parser.PlSqlReferenceResolver;
import oracle.javatools.db.property.DerivedPropertyBuilder;
import oracle.javatools.db.property.Metadata;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.token.Token;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.Tuple;

public final class PlSqlUtil extends PlSqlUtilCore
{

  public static final String TYPE_NAME_SEARCH =
      "[create [or replace]] <type {package [body]|type [body]|?}> <name ?.>";

  public static final String FUNCTION_SEARCH =
      "[create [or replace]] FUNCTION <signature {^{RETURN|AS|IS|;}}... [RETURN <datatype ?%>]>";

  public static final String TYPECODE_SEARCH =
          "[create [or replace]] TYPE ?. [FORCE] [OID ?] [AUTHID ?] <isAsUnder {IS|AS|UNDER}> <type [{OPAQUE|OBJECT|TABLE OF|VARRAY|VARYING ARRAY}]>";

  public static final String SUBPROGRAM_SEARCH =
      "{PROCEDURE <pname ?> <pparams [(...)]>|" +
      "FUNCTION <fname ?> <fparams [(...)]> RETURN <datatype ?%>}";

  public static final String METHOD_SEARCH =
      "[ { NOT FINAL | <final FINAL> |" +
      "     NOT OVERRIDING | <over OVERRIDING> |" +
      "     <notInst  NOT INSTANTIABLE> | INSTANTIABLE }...]" +
      " <methodType {MEMBER|STATIC|CONSTRUCTOR|MAP MEMBER|ORDER MEMBER}>" +
      " { PROCEDURE <pname ?> <pparams [(...)]> |" +
      "   FUNCTION <fname ?> <fparams [(...)]> RETURN <datatype {SELF AS RESULT|?%}> }" +
      " [EXTERNAL {NAME <extname ?> | VARIABLE NAME <extvarname ?> } ]" +
      "[{DETERMINISTIC|PIPELINED|RESULT_CACHE}...]" +
      "[ {IS|AS} LANGUAGE" +
      "     { JAVA NAME <javaname ?>" +
      "     | C [NAME <cname ?>] LIBRARY <clibname ?.>" +
      "       [AGENT IN ({^)}...) ]" +
      "       [WITH <ccontext CONTEXT>]" +
      "       [PARAMETERS ({^)}...) ]" +
      "     } ]";

  public static final String PARAMETER_SEARCH =
      "<param ?> [<mode {IN OUT|OUT|IN}>] " +
      "[<nocopy NOCOPY>] <datatype ?%> [{DEFAULT|:=} <default ?.[(...)]>]";

  public static final String DATATYPE_SEARCH =
      "<type {TYPE|SUBTYPE}> <name ?> IS <structure ?>";


  public static final String VARIABLE_SEARCH =
      "<var ?> [CONSTANT] <datatype ?%>";

  public static final String INTO_SEARCH =
      "select {^{into|from}}... into <intoClause {^from}...>";

  public static final String ALTER_TYPE_SEARCH =
      "alter type ?. <action {ADD|DROP|MODIFY}> <what ?>";

  // static Strings used for building default PLSQL source
  private static final String SP = " ";
  private static final String SP2 = "  ";
  private static final String SP4 = "    ";
  private static final String NEWLINE = "\n";
  private static final String SEMICOLON = ";";
  private static final String AS = "AS";
  private static final String IS = "IS";
  private static final String BEGIN = "BEGIN";
  private static final String CREATE_OR_REPLACE = "CREATE OR REPLACE";
  private static final String BODY = "BODY";
  private static final String END = "END";
  private static final String NULL = "NULL";
  private static final String RETURN = "RETURN";
  private static final String SELECT = "SELECT * FROM DUAL;";

  private PlSqlUtil()
  {
  }


  @Override
  protected PlSqlSubProgram findPlSqlSubProgramImpl(String query, PlSqlBlock perspective)
  {
    List<String> qList = new ArrayList<String>();
    // insert a period before the parameter list so it becomes a separate element
    String[] qArr = query.replace("(", ".(").split("\\.");
    for (String qn : qArr)
    {
      qList.add(qn);
    }
    return findPlSqlSubProgram(qList, perspective);
  }

  @Override
  protected List<DBObject> getPlSqlFragmentReferersImpl(PlSqlSourceObject source, DBObjectID id, DBObjectProvider provider)
      throws CancelledException
  {
    List<DBObject> refs = new ArrayList<DBObject>();

    if(id != null) {
        String name = DBUtil.getDBObjectName(id);
        String t = id.getType();
        Class<? extends DBObject> clazz = Metadata.getInstance().getObjectClass(t);
        // Only schema objects other than indexes, PL/SQL fragments and columns are searched; for
        // any other type the result is empty.
        boolean allowed = (((SchemaObject.class.isAssignableFrom(clazz))&&(clazz != Index.class)) || DBObjectPlSqlFragment.class.isAssignableFrom(clazz) || Column.class == clazz);

        if (name != null  &&  allowed)
        {
          if (source.getSource() != null)
          {
            PlSqlParser parser = findOrCreateParser(source, provider);
            if (parser != null)
            {
              // For a name like "f(x)" only "f" is looked up among the parser's locations.
              String testname = name.contains("(") ? name.substring(0,name.indexOf("(")) : name;
              List<Integer> offsets = parser.getLocationOffsets(testname);
              for (Integer offset : offsets)
              {
                DBObjectPlSqlFragment referedObject = source.getReferenceAtOffset(offset);
                if (referedObject != null)
                {
                	addRefs(referedObject, id, refs);
                }
              }
            }
          }
        }
    }
    return refs;
  }

  @Override
  protected String getTypeFromSourceImpl(String source)
  {
    return getTypeAndNameFromSource(source, null).getType();
  }

  @Override
  protected String getNameFromSourceImpl(String source)
  {
    return getTypeAndNameFromSource(source, null).getName();
  }

  @Override
  protected PlSqlParser findOrCreateParserImpl(PlSqlSourceObject srcObj, DBObjectProvider provider)
      throws CancelledException
  {
    PlSqlParser parser = null;
    if (srcObj instanceof DBObjectPlSqlFragment && provider != null)
    {
      DBObjectPlSqlFragment frag = (DBObjectPlSqlFragment) srcObj;
      DerivedPropertyBuilder builder = provider.getObjectFactory().ensureDerivedPropertyBuilder(frag, false);
      if (builder instanceof AbstractPlSqlBuilder)
      {
        parser = ((AbstractPlSqlBuilder)builder).getParser((PlSqlCodeFragment) srcObj);
      }
      else
      {
        DBLog.getLogger(this).log(Level.SEVERE, "Unexpected derived property builder");
      }
    }
    return parser;
  }

  /**
   * Register this class as the concrete implementation of {@code PlSqlUtilCore}
   */
  public static void registerPlSqlUtil()
  {
    setInstance(new PlSqlUtil());
  }

  /**
   * Tries and finds method reference based on query
   * @param queryList : split method name, represented as {^ {packageName} . } ^ { methodName '(' parameterName {',' parameterName}* ')' }
   * @param perspective : block whose subprograms are searched
   * @return the best matching subprogram, the first subprogram with a matching name if none
   *         fits the parameters, or null if the query is not a single subprogram name
   */
  public static PlSqlSubProgram findPlSqlSubProgram(List<String> queryList, PlSqlBlock perspective)
  {
    // Only a bare name, or a name followed by a parameter list, can be resolved inside one block;
    // qualified paths return null.
    if (queryList.size() > 2 || (queryList.size() == 2 && !queryList.get(1).startsWith("(")))
    {
      return null;
    }
    List<PlSqlSubProgram> localNameResolves = new ArrayList<PlSqlSubProgram>();
    // collect the subprograms matching the name and the named parameters
    String query;
    PlSqlSubProgram fallBack = null;
    List<String> parms = new ArrayList<String>();
    if (queryList.get(queryList.size() - 1).startsWith("("))
    {
      query = queryList.get(queryList.size() - 2);
      // With "(a,?,b)" the list becomes a, ?, b; "?" stands for a positional argument and any
      // other token for a named one.
      StringTokenizer strTok = new StringTokenizer(queryList.get(queryList.size() - 1), "(),", false);

      while (strTok.hasMoreTokens())
      {
        parms.add(strTok.nextToken());
      }
    }
    else
    {
      query = queryList.get(queryList.size() - 1);
    }

    for (PlSqlSubProgram subPr : perspective.getSubPrograms())
    {
      String mName = subPr.getName() == null ? null : subPr.getName().split("[\\( ]")[0];
      if (query.equals(mName))
      {
        // The first subprogram with the right name is kept as the fallback even if its parameters
        // do not fit.
        fallBack = fallBack == null ? subPr : fallBack;
        if (parms.size() > subPr.getParameters().length)
        {
          continue;
        }
        boolean reject = false;
        for (String p : parms)
        {
          if (!("?".equals(p)) && subPr.getParameter(p) == null)
          {
            reject = true;
            break;
          }
        }
        if (reject)
        {
          continue;
        }
        localNameResolves.add(subPr);
      }
    }
    // no candidate fits the parameters, so fall back to the name match
    if (localNameResolves.size() == 0)
    {
      return fallBack;
    }
    else
    {
      // check in reverse order
      for (int i = localNameResolves.size() - 1; i >= 0; --i)
      {
        List<PlSqlParameter> pcandList = new ArrayList<PlSqlParameter>();
        boolean reject = false;
        for (PlSqlParameter pc : localNameResolves.get(i).getParameters())
        {
          pcandList.add(pc);
        }
        // parameter has to have default, or...
        boolean encounteredPartial = false; // ... positional parameters may not follow named ones
        for (int j = 0; j < parms.size(); ++j)
        {
          // A positional argument after a named one makes the candidate invalid.
          if (encounteredPartial && "?".equals(parms.get(j)))
          {
            reject = true;
            break;
          }
          // mark named parameters as supplied, positional ones by their index
          if (!"?".equals(parms.get(j)))
          {
            for (int k = 0; k < pcandList.size(); ++k)
            {
              if (pcandList.get(k) != null && parms.get(j).equals(pcandList.get(k).getName()))
              {
                pcandList.set(k, null);
                break;
              }
            }
            encounteredPartial = true;
          }
          else
          {
            // Positional argument j fills parameter j; this expects no more arguments than
            // parameters, which the earlier length check ensures.
            pcandList.set(j, null);
          }
        }
        for (int k = 0; k < pcandList.size(); ++k)
        {
          if (pcandList.get(k) != null)
          {
            // Any parameter still unset must be IN and have a default, or the call could not omit
            // it.
            if (pcandList.get(k).getMode() == PlSqlParameter.Mode.OUT || pcandList.get(k).getMode() == PlSqlParameter.Mode.INOUT ||
                pcandList.get(k).getDefaultValue() == null)
            {
              reject = true;
              break;
            }
          }
        }
        if (reject)
        {
          localNameResolves.remove(i);
        }
      }
      if (localNameResolves.size() < 2)
      {
        return localNameResolves.size() == 0 ? fallBack : localNameResolves.get(0);
      }
      else
      {
        // When several candidates remain, the first in declaration order is returned.
        return localNameResolves.get(0);
      }
    }
  }

  private static void addRefs(DBObject obj, DBObjectID id, List<DBObject> result)
  {
    DBObjectID[] refIds;
    if(obj instanceof PlSqlReference)
    {
      refIds = ((PlSqlReference) obj).getReferences();
    }
    else
    {
      refIds = obj.getReferenceIDs();
    }
    for (DBObjectID refId : refIds)
    {
      // An object is added at most once, on the first of its references that equals or is below
      // id; owned objects are then searched recursively whether or not it matched.
      if(DBUtil.isSameOrChildOf(refId, id, false))
      {
        result.add(obj);
        break;
      }
    }
    DBObject[] objs = obj.getOwnedObjects();
    for (DBObject o : objs)
    {
      addRefs(o, id, result);
    }
  }

  /**
   * @deprecated use updateSourceForRefactor with the property's current value as the original value.
   */
  @Deprecated
  public static boolean updateSoureForPropertyChange(PlSqlSourceObject source, DBObjectProvider provider, DBObject obj,
      String property, Object newValue)
  {
    try
    {
      return updateSourceForRefactor(source, provider, obj, property, obj.getProperty(property), newValue);
    }
    catch (CancelledException e)
    {
      DBLog.getLogger(PlSqlUtil.class).info(e.getMessage());
    }
    return false;
  }

  private static String getName(String property, Object value)
  {
    if("schema".equals(property))
    {
      return ((Schema) value).getName();
    }
    else
    {
      if(((String) value).contains("(")){
        return ((String) value).substring(0, ((String) value).indexOf("("));
      }else{
        return (String) value;
      }
    }
  }
  /**
   * Utility method for updating sources based on refactor of a imported DBObject
   * @param source - Original source object
   * @param provider - DBObjectProvider for re-parse when necessary
   * @param obj - Updated DBObject
   * @param property - Name of property that changed
   * @param originalValue - value before refactor
   * @param newValue - value after refactor occurred
   * @throws CancelledException
   * @return whether the source was changed
   */
  public static boolean updateSourceForRefactor(PlSqlSourceObject source, DBObjectProvider provider,
      DBObject obj, String property, Object originalValue, Object newValue) throws CancelledException
  {
    boolean success = false;
    if (source != null && ModelUtil.hasLength(source.getSource()))
    {
      if ("name".equals(property) && obj == source)
      {
        TypeAndNameInfo ti = PlSqlUtil.getTypeAndNameFromSource(source,
                                                           provider.getDescriptor());
        String sourceName = ti.getName();
        // The source header names neither the old nor the new name, so a rename of this object
        // does not concern this source.
        if (ModelUtil.areDifferent(originalValue, sourceName) && ModelUtil.areDifferent(newValue, sourceName))
        {
          return false;
        }
      }
      if("name".equals(property) || "schema".equals(property))
      {

        DBObjectID oldId = obj.getID();
        String newName = getName(property, newValue);
        PlSqlParser parser = findOrCreateParser(source, provider);
        if (parser != null)
        {
          String oldName = getName(property,originalValue);
          List<Integer> offsetList = parser.getLocationOffsets(oldName);
          PlSqlToken nametoken = parser.getNameToken();
          // The parser's offsets only find the old name; a top level object whose header name
          // differs (for example quoted or cased differently) still needs its own name token
          // rewritten.
          if(source == obj && nametoken != null && !nametoken.matches(oldName)){
            //add the name for top level objects if the names are different
            offsetList.add(nametoken.getStart());
          }
          // The offsets are sorted ascending so refs follow source order; the reverse loop below
          // depends on this to splice from the end toward the start.
          Integer [] offsets = offsetList.toArray(new Integer[offsetList.size()]);
          Arrays.sort(offsets);
          List<PlSqlReference> refs = new ArrayList<PlSqlReference>();
          for (Integer offset : offsets)
          {
            DBObjectPlSqlFragment frag = source.getReferenceAtOffset(offset);
            if (frag instanceof PlSqlReference)
            {
              refs.add((PlSqlReference) frag);
            }
            else if (frag != null && oldId.equals(frag.getID(), false))
            {
              // Add references to this fragment
              PlSqlReference ref = new PlSqlReference();
              ref.setReferences(new DBObjectID[]{frag.getID()});
              // For a sub program the start offset is that of its leading keyword,
              // so the name is the next code token
              if(obj instanceof PlSqlSubProgram)
              {
                PlSqlToken origToken = parser.getTokenAtOffset(frag.getStartOffset());
                PlSqlToken replaceToken = origToken.getNextCodeToken();
                ref.setStartOffset(replaceToken.getStart());
                ref.setEndOffset(replaceToken.getEnd());
              }
              else
              {
                ref.setStartOffset(frag.getStartOffset());
                ref.setEndOffset(frag.getEndOffset());
              }
              refs.add(ref);
            }
          }
          // StringBuilder for new source
          StringBuilder newSrcBuilder = new StringBuilder();
          String oldSource = source.getSource(); // Original source object
          int lastOffset = oldSource.length(); // last offset from the previous reference
          boolean updated = false;
          // Rebuild the source back to front, so each replacement is spliced before the text
          // already collected and lastOffset stays valid in the original source as it moves toward
          // the start.
          for (int i = refs.size() - 1; i >= 0; --i)
          {
            PlSqlReference ref = refs.get(i);
            DBObjectID[] currRefIds = ref.getReferences();
            for (DBObjectID curId : currRefIds)
            {
              DBObjectID currentId = curId;

              // currentObject -> current Object children
              // curId -> IDs of the current IDs whose names will change
              PlSqlToken start = parser.getTokenAtOffset(ref.getStartOffset()), end = parser.getTokenAtOffset(ref.getEndOffset());
              PlSqlToken rtok = start;
              if(ref.getReferenceType() == PlSqlReference.ReferenceType.PCT_TYPE || ref.getReferenceType() == PlSqlReference.ReferenceType.PCT_ROWTYPE)
              {
                // For a %TYPE or %ROWTYPE reference the end token is the attribute keyword;
                // stepping back twice skips it and the '%' so end lands on the name.
                end = end.getPrevToken(); end = end.getPrevToken();
              }
              else if(oldId.equals(curId, false) && (obj instanceof PlSqlParameter))
              {
                // A reference to the parameter itself is just its first token, so only that token
                // is renamed.
                end = start;
              }
              while (currentId != null)
              {
                boolean currentMatches = false;
                if (currentId instanceof TemporaryObjectID)
                {
                  currentMatches = obj == ((TemporaryObjectID) currentId).getDBObject();
                }
                else
                {
                  if (obj == source)
                  {
                    if ("UNSPECIFIED_TYPE".equals(currentId.getType()) && ModelUtil.areEqual(source.getName(), newName) &&
                        currentId instanceof ReferenceID)
                    {
                      String refName = ((ReferenceID) currentId).getName();
                      if (refName != null)
                      {
                        int fncIndex = refName.indexOf("(");
                        if(fncIndex > 0) {
                          refName = refName.substring(0, fncIndex);
                        }
                        currentMatches = refName.equals(newName) ||  refName.equals(oldName);
                      }
                    }
                  }
                }
                // a name of unknown type is resolved through its provider to the object it names
                if (currentMatches || oldId.equals(currentId, "UNSPECIFIED_TYPE".equals(currentId.getType())))
                {
                  // A match means the last token of the remaining path is the name of the changed
                  // object, so that token is replaced.
                  rtok = end;
                  break;
                }
                //traverse towards the root and see if these match
                currentId = currentId.getParent();
                if(currentId == null){
                  break;
                }
                // Walk up one level only while the reference is dotted and still longer than one
                // token; when the path runs out, currentId is cleared so nothing is replaced.
                if(end.getEnd() != start.getEnd() && end.getPrevToken().matches(".")){
                  //strip the dot
                  end = end.getPrevToken().getPrevToken();
                }else{
                  currentId = null;
                  break;
                }
              }
              if (currentId != null)
              {
                updated = true;
                // Copy the untouched text between the end of the replaced token and the previously
                // handled position; rtok.getEnd() is inclusive, hence the +1.
                String currentText = oldSource.substring(rtok.getEnd() + 1, lastOffset);
                newSrcBuilder.insert(0, currentText);
                lastOffset = rtok.getStart();
                if("schema".equals(property)) {
                	// keep the object name
                    newSrcBuilder.insert(0, rtok.getSource());
                    // check if there is no dot before the named object
                    if(!rtok.getPrevCodeToken().matches(".")){
                    	newSrcBuilder.insert(0,".");
                    }else{
                    	// move to the schema name before the dot
                    	rtok = rtok.getPrevCodeToken().getPrevCodeToken();
                    	lastOffset = rtok.getStart();
                    	if(!source.getSchema().getName().equals(newName)){
                        	newSrcBuilder.insert(0,".");
                        }else{
                        	// the new schema is the source's own schema, so drop the prefix
                        	continue;
                        }
                    	
                    }
                }
                // The external name is used when it differs from the internal one, such as when
                // quoting is needed; otherwise the old token's quoting or lowercase is kept.
                String refactoredName = provider.getExternalName(newName);
                String rSource = rtok.getSource();
                if (!newName.equals(refactoredName))
                {
                  newSrcBuilder.insert(0, refactoredName);
                }
                else if (rtok.getType() == Token.Type.DOUBLE_QUOTED_STRING
                         && !provider.getExternalName(provider.getInternalName(rSource))
                                     .equals(rSource))
                {
                  newSrcBuilder.insert(0, "\"" + newName + "\"");
                }
                else if (rSource.toLowerCase().equals(rSource))
                {
                  // use the same casing as the old name
                  newSrcBuilder.insert(0, newName.toLowerCase());
                }
                else
                {
                  newSrcBuilder.insert(0, newName);
                }
                break;
              }
            }
          }
          if (updated)
          {
            success = true;
            // The text before the first replaced token is added last, since lastOffset now points
            // at that token's start.
            newSrcBuilder.insert(0, oldSource.substring(0, lastOffset));
            source.setSource(newSrcBuilder.toString());
          }
        }
      }
    }
    return success;
  }

  /**
   * Returns {@code true} if and only if {@code potentialBody} is a body of
   * specObject.  This method will take into account the type of specObject and potentialBody.
   *
   * @param specObject
   * @param potentialBody
   */
  public static boolean isBodyOf(DBObject specObject, DBObject potentialBody)
  {
    boolean result = false;
    if(specObject instanceof PlSqlSchemaObjectSpec &&
       potentialBody instanceof PlSqlSchemaObjectBody){
      DBObjectID specIdFromBody = ((PlSqlSchemaObjectBody) potentialBody).getSpecID();
      if(specIdFromBody != null)
        result = specIdFromBody.equals(specObject.getID(), false) ||
          specIdFromBody.equals(new NameBasedID(specObject, (DBObjectID) null));
    }
    return result;
  }

  /**
   * Regenerates the source of a trigger, or the parameter section of a procedure,
   * from the object's properties
   * @param provider - DBObjectProvider to use when re-parsing
   * @param obj - Object to update
   */
  public static void rebuildSource(DBObjectProvider provider, PlSqlSourceObject obj) throws CancelledException
  {
    // Only applies to procedures and triggers
    if (obj instanceof Procedure || obj instanceof Trigger)
    {

      PlSqlParser parser = findOrCreateParser(obj, provider);
      PlSqlToken nameToken = null;
      if (parser != null)
      {
        // Need to find "type" keyword, to test for upper- or lowercaseness
        for (nameToken = parser.getTypeToken(); nameToken.getType() != Token.Type.ALPHANUMERIC &&
                                                nameToken.getType() != Token.Type.END_MARKER;
             nameToken = nameToken.getNextToken())
        {
          // Do nothing--just locate the next alpha-numeric token
        }

        boolean lowercase = false;
        if (nameToken.getType() == Token.Type.ALPHANUMERIC)
        {
          String token = nameToken.getSource();
          lowercase = token.equals(token.toLowerCase());
        }

        /*
         * Work on a copy without source, so that the default source is
         * generated from the object's properties.
         */
        PlSqlSourceObject objClone = null;
        if (obj instanceof Procedure)
        {
          // the copy builds nothing without a source, so the parameters are built before it is made
          for (PlSqlParameter param : ((Procedure) obj).getParameters())
          {
            param.getMode();
          }
        }
        try
        {
          // The copy has no source, so getDefaultSource builds its DDL only from the properties;
          // if the copy fails, objClone stays null.
          objClone = obj.getClass().newInstance();
          objClone = (PlSqlSourceObject) obj.copyTo(objClone);
          objClone.setSource(null);
        }
        catch (IllegalAccessException e)
        {
          DBLog.getLogger(PlSqlUtil.class).warning("Failed to create copy: " + e.getMessage());
        }
        catch (InstantiationException e)
        {
          DBLog.getLogger(PlSqlUtil.class).warning("Failed to create copy: " + e.getMessage());
        }

        StringBuilder newSource = new StringBuilder(
            getDefaultSource(provider, objClone, lowercase)); // Work with copy to retrieve generated source

        // Leading non-code tokens, such as comments before the header, are kept at the front of
        // the regenerated source.
        PlSqlToken sourceStart = nameToken.getTokenAt(0);
        if (!sourceStart.isCode())
        {
          PlSqlToken firstTokenAfter = sourceStart.getNextCodeToken();
          newSource.insert(0, sourceStart.getSource(false, firstTokenAfter.getPrevToken()));
        }

        /*
         * For procedures keep the original source and replace only the parameter section with the generated one.
         */
        if (obj instanceof Procedure)
        {
          objClone.setSource(newSource.toString());
          PlSqlParser parserClone = findOrCreateParser(objClone, provider);
          if (parserClone != null)
          {
            // determine the offsets of the parameters in the real and in the clone source
            Tuple<PlSqlToken, PlSqlToken> offset = getParameterLimits(parser.getTypeToken());
            Tuple<PlSqlToken, PlSqlToken> offset_clone = getParameterLimits(parserClone.getTypeToken());

            PlSqlToken start = offset.getFirst();
            PlSqlToken end = offset.getSecond();
            PlSqlToken start_clone = offset_clone.getFirst();
            PlSqlToken end_clone = offset_clone.getSecond();

            if ((start != null) && (end != null) && (start_clone != null) && (end_clone != null))
            {
              // parameter limits were found in both sources
              newSource = new StringBuilder();

              // append the real source up to the parameter start token
              newSource.append(obj.getSource().substring(0, start.getStart()));

              // append the clone source from the parameter start token to the end token
              newSource.append(objClone.getSource().substring(start_clone.getStart(), end_clone.getStart()));

              // append the real source, starting from the parameter end token
              newSource.append(obj.getSource().substring(end.getStart()));
            }
          }
        }
        obj.setSource(newSource.toString());
      }
    }
  }

  public static String getDefaultSource(DBObjectProvider provider, PlSqlSourceObject obj)
  {
    boolean lowercase = false;
    GlobalSettings settings = GlobalSettings.getInstance();
    if (settings != null)
    {
      // GlobalSettings may be unavailable
      lowercase = settings.isNewPlSqlLowerCase();
    }
    return getDefaultSource(provider, obj, lowercase);
  }

  /**
   * @deprecated use getDefaultSource(DBObjectProvider, PlSqlSourceObject) instead
   */
  @Deprecated
  public static String getDefaultSource(DBObjectProvider provider, PlSqlSourceObject obj, DDLGenerator ddlGenerator)
  {
    return getDefaultSource(provider, obj);
  }

  private static String getDefaultSource(DBObjectProvider provider, PlSqlSourceObject obj, boolean lowercase)
  {
    DefaultSourceOptions options = provider.getDescriptor().getDefaultSourceOptions();
    boolean restoreTriggerState = false;
    if (obj instanceof Trigger)
    {
      Trigger trigger = (Trigger) obj;
      // An empty WHEN clause is changed to null so the generator does not emit an empty clause.
      if ("".equals(trigger.getWhenClause()))
      {
        trigger.setWhenClause(null);
      }
      // If default source settings have triggers enabled then temporarily enable the trigger,
      // otherwise keep the enabled state of the model object
      if (!trigger.isEnabled() && options.isEnableTriggers())
      {
        restoreTriggerState = true;
        trigger.setEnabled(true);
      }
    }
    DDLGenerator ddlGenerator = provider.getDDLGenerator();
    DDLOptions ddlOptions = new DDLOptions(options.isUseCreateOrReplace(), false);
    String oldSrc = ddlGenerator.getCreateDDL(ddlOptions, new DBObject[]{obj}).toString(options.isIncludeTerminators());
    String newSrc = oldSrc;
    if (lowercase)
    {
      StringBuilder sb = new StringBuilder();
      PlSqlToken start = PlSqlTokenizer.tokenize(oldSrc);
      // tokenize may return a token anywhere in the chain; moving back to the END_MARKER and one
      // step forward finds the first token.
      while (start.getType() != Token.Type.END_MARKER)
      {
        start = start.getPrevToken();
      }
      start = start.getNextToken();
      while (start.getType() != Token.Type.END_MARKER)
      {
        // Double-quoted identifiers keep their case because it is significant in them.
        if (start.isCode() && !start.getSource().startsWith("\""))
        {
          sb.append(start.getSource().toLowerCase());
        }
        else
        {
          sb.append(start.getSource());
        }
        start = start.getNextToken();
      }
      newSrc = sb.toString();
    }
    // Undo the temporary enabling so the model object keeps its original state.
    if (restoreTriggerState)
    {
      ((Trigger) obj).setEnabled(false);
    }
    return newSrc;
  }

  /**
   * @deprecated this method does nothing.
   */
  @Deprecated
  public static void setSource(PlSqlSourceObject source, String newSource, boolean lowercase)
  {

  }

  /**
   * @deprecated this method does nothing.
   */
  @Deprecated
  public static void clearDerivedProperties(SourceObject source)
  {

  }

  /**
   * @deprecated this method always returns {@code false}
   */
  @Deprecated
  public static boolean isDerivedPropsBuilt(DBObjectPlSqlFragment frag)
  {
    return false;
  }

  /**
   * Return the location of the parameter section in a PlSql subprogram header
   * @param objToken head token of the subprogram in question
   * @return an object pair containing the start and end of the parameter section
   */
  private static Tuple<PlSqlToken, PlSqlToken> getParameterLimits(PlSqlToken objToken){

    PlSqlToken paramStart = null, paramEnd = null;
    final PlSqlSearch startParamSearch = new PlSqlSearch("{procedure|function} ?.");
    final PlSqlSearch endParamSearch = new PlSqlSearch("[return ?%] {is|as}");
    if(startParamSearch.isWithin(objToken)){
      // paramStart is the token just after the subprogram name, the start of the parameter
      // section.
      paramStart = startParamSearch.getEndToken().getNextToken();

      PlSqlToken endStart = paramStart.getNextCodeToken();
      if(endStart.matches("(")){
        // skip the parameter list
        int parenCount = 1;
        endStart = endStart.getNextCodeToken();
        while(parenCount > 0 && endStart.getType() != Token.Type.END_MARKER){
          if(endStart.matches("(")){
            parenCount++;
          }else if(endStart.matches(")")){
            parenCount--;
          }
          endStart = endStart.getNextToken();
        }
      }
      if(endParamSearch.isWithin(endStart)){
        // paramEnd is the token just before IS/AS, so a RETURN clause stays in the parameter
        // section.
        paramEnd = endParamSearch.getEndToken().getPrevToken();
      }
    }
    return new Tuple<PlSqlToken, PlSqlToken>(paramStart, paramEnd);
  }

  public static TypeAndNameInfo getTypeAndNameFromSource(PlSqlSourceObject source, DatabaseDescriptor descriptor)
  {
    return getTypeAndNameFromSource(source == null ? null : source.getSource(), descriptor);
  }

  public static TypeAndNameInfo getTypeAndNameFromSource(String srcStr, DatabaseDescriptor descriptor)
  {
    TypeAndNameInfo ti = new TypeAndNameInfo();
    PlSqlSearch srch = new PlSqlSearch(TYPE_NAME_SEARCH);
    if (srcStr != null)
    {
      // The tokenizer is given a limit of 10, which is enough to cover the search pattern's
      // leading header tokens.
      PlSqlToken token = PlSqlTokenizer.tokenize(new StringReader(srcStr), Integer.valueOf(10));
      if (srch.matches(token))
      {
        ti.m_type = srch.getNamedMatch("type", true);
        ti.m_typeStart = srch.getNamedMatchStartToken("type").getStart();
        ti.m_typeEnd = srch.getNamedMatchEndToken("type").getEnd();
        if (descriptor == null)
        {
          // Without a descriptor the raw name token source is kept as it is, with no internal-name
          // conversion.
          ti.m_name = srch.getNamedMatchEndToken("name").getSource(true);
        }
        else
        {
          ti.m_name = descriptor.getInternalName(srch.getNamedMatchEndToken("name").getSource(), ti.m_type);
        }
        ti.m_nameStart = srch.getNamedMatchStartToken("name").getStart();
        ti.m_nameEnd = srch.getNamedMatchEndToken("name").getEnd();
      }
    }
    return ti;
  }

  /**
   * @deprecated this method always returns {@code false}
   */
  @Deprecated
  public static boolean containsUnResolvedReferences(PlSqlSourceObject obj, DBObjectProvider provider)
  {
    return false;
  }

  /**
   * Builds a default PL/SQL body from a PL/SQL Spec obj, naming the body spName.
   *
   * @param obj
   * @param spName
   * @param provider
   * @throws CancelledException
   */
  public static String getDefaultBodyForSpec(PlSqlSourceObject obj, String spName, DBObjectProvider provider)
      throws CancelledException
  {
    StringBuilder defaultBody = new StringBuilder();
    if (obj != null)
    {
      PlSqlParser parser = findOrCreateParser(obj, provider);
      if (parser != null)
      {
        // Create body header
        defaultBody.append(getDefaultBodyHeaderForSpec(obj, spName));

        String search = "not instantiable"; // used to find abstract methods
        PlSqlSubProgram method = null;
        PlSqlSearch plsql = new PlSqlSearch(search);

        // An identity map so that cursors are skipped in the second pass even if two subprograms
        // are equal().
        Map<PlSqlSubProgram, Object> cursors = new IdentityHashMap<PlSqlSubProgram, Object>();

        // Add cursors
        for (PlSqlSubProgram subPgm : obj.getSubPrograms())
        {
          method = subPgm;
          if (parser.getTokenAtOffset(method.getStartOffset()).matches("cursor"))
          {
            defaultBody.append(getDefaultImplementation(obj, method, provider));
            cursors.put(subPgm, null);
          }
        }
        // Add other sub programs
        for (PlSqlSubProgram subPgm : obj.getSubPrograms())
        {
          method = subPgm;
          // Subprograms whose declaration contains NOT INSTANTIABLE have no body and are skipped.
          if (!cursors.containsKey(subPgm) && !plsql.isWithin(parser.getTokenAtOffset(method.getStartOffset()), parser
              .getTokenAtOffset(method.getEndOffset())))
          {
            defaultBody.append(getDefaultImplementation(obj, method, provider));
          }
        }

        // Create body footer
        defaultBody.append(getDefaultBodyFooterForSpec(obj, spName));
      }
    }
    return defaultBody.toString();
  }

  /**
   * Creates the inital snippet of the body of a PLSQL spec
   *
   * @param obj
   * @param spName - name of obj (or the Type/Package)
   */
  private static String getDefaultBodyHeaderForSpec(PlSqlSourceObject obj, String spName)
  {
    StringBuilder astr = new StringBuilder();
    if (obj != null)
    {
      astr.append(CREATE_OR_REPLACE).append(NEWLINE);
      astr.append(obj.getType()).append(SP).append(BODY).append(SP).append(spName).append(SP).append(AS).append(NEWLINE).append(
          NEWLINE);
    }
    return toLowerIfNeeded(astr.toString());
  }

  /**
   * Creates the footer for the body of a PLSQL spec
   *
   * @param obj
   * @param spName - name of obj (or the Type/Package
   */
  private static String getDefaultBodyFooterForSpec(PlSqlSourceObject obj, String spName)
  {
    StringBuilder sb = new StringBuilder();
    if (obj != null)
    {
      sb.append(END);
      // Type bodies end without the name
      if (!(obj instanceof Type))
      {
        sb.append(SP).append(spName);
      }
      sb.append(SEMICOLON);
    }
    return toLowerIfNeeded(sb.toString());
  }

  /**
   * Creates an implementation for the obj-> method
   *
   * @param obj       Must not be null
   * @param method    subprogram of obj to implement
   * @param provider  DBObjectProvider to use for parsing obj
   * @throws CancelledException in case parser is cancelled
   */
  public static String getDefaultImplementation(PlSqlSourceObject obj, PlSqlSubProgram method, DBObjectProvider provider)
      throws CancelledException
  {
    StringBuilder astr = new StringBuilder();
    PlSqlParser parser = findOrCreateParser(obj, provider);
    if (parser != null)
    {
      PlSqlToken methodToken = parser.getTokenAtOffset(method.getStartOffset());
      PlSqlToken typeToken = methodToken;
      // Skip modifiers such as MEMBER or STATIC to reach the keyword; the declaration must contain
      // FUNCTION, PROCEDURE or CURSOR, or the loop runs past its end.
      while (!typeToken.matches("FUNCTION") && !typeToken.matches("PROCEDURE") && !typeToken.matches("CURSOR"))
      {
        typeToken = typeToken.getNextCodeToken();
      }
      String type = typeToken.getSource();
      String name = typeToken.getNextCodeToken().getSource();
      if ("CURSOR".equalsIgnoreCase(type))
      {
        astr.append(SP2);
        PlSqlToken head = methodToken;
        PlSqlToken tail = parser.getTokenAtOffset(method.getEndOffset());
        // A cursor stub is written only when its declaration ends in ';'; otherwise only blank
        // lines are added.
        if (tail.matches(SEMICOLON))
        {
          astr.append(head.getSource(false, tail.getPrevCodeToken())).append(SP).append(IS);
          astr.append(NEWLINE).append(SP4).append(
              APIBundle.format("NEW_SOURCE_TODO_IMPLEMENTATION_REQD", new Object[]{type, obj.getName(), name}));
          astr.append(NEWLINE).append(SP4).append(SELECT);
        }
        astr.append(NEWLINE).append(NEWLINE);
      }
      else
      {
        String methodSource = obj.getSource().substring(method.getStartOffset().intValue(),
                                                        method.getEndOffset().intValue() + 1);
        int semiIdx = methodSource.length();
        // If type is PACKAGE, ignore everything after the last semicolon
        if (obj.getType().equals("PACKAGE"))
        {
          int tmp = methodSource.lastIndexOf(";");
          if (tmp > 0)
          {
            semiIdx = tmp;
          }
        }
        if (semiIdx > 0)
        {
          astr.append(SP2);
          // Append the declaration
          astr.append(methodSource.substring(0, semiIdx)).append(SP).append(AS);
          astr.append(NEWLINE).append(SP2).append(BEGIN);
          astr.append(NEWLINE).append(SP4).append(
              APIBundle.format("NEW_SOURCE_TODO_IMPLEMENTATION_REQD", new Object[]{type, obj.getName(), name}));
          astr.append(NEWLINE).append(SP4);

          if (method.getReturnTypeReference() != null)
          {
            astr.append(RETURN).append(SP);
          }
          astr.append(NULL).append(SEMICOLON);
          astr.append(NEWLINE).append(SP2).append(END).append(SP).append(name).append(SEMICOLON);
          astr.append(NEWLINE).append(NEWLINE);
        }
      }
    }
    return toLowerIfNeeded(astr.toString());
  }

  /**
   * Return string after checking lowercase usage
   *
   * @param test - String to be checked for lowecase usage.
   */
  public static String toLowerIfNeeded(String test)
  {
    GlobalSettings settings = GlobalSettings.getInstance();
    boolean lowercase = false;
    // GlobalSettings may be unavailable
    if (settings != null)
    {
      lowercase = settings.isNewPlSqlLowerCase();
    }
    String ret = test;
    if (test != null && lowercase)
    {
      StringBuilder sb = new StringBuilder();

      PlSqlToken start = PlSqlTokenizer.tokenize(test);
      while (!start.isEndMarker())
      {
        start = start.getPrevToken();
      }
      start = start.getNextToken();
      while (start.getType() != Token.Type.END_MARKER)
      {
        if (start.isCode(true) && !start.getSource().startsWith("\""))
        {
          sb.append(start.getSource().toLowerCase());
        }
        else
        {
          sb.append(start.getSource());
        }
        start = start.getNextToken();
      }
      ret = sb.toString();
    }
    return ret;
  }

  /**
   * Returns the body of a spec object, or the spec of a body object.
   */
  public static PlSqlSchemaObject getCompanionObject(PlSqlSchemaObject obj, DBObjectProvider provider)
      throws DBException
  {

    PlSqlSchemaObject companion = null;
    if (obj != null)
    {
      DBObjectID companionID = null;
      if (obj instanceof PlSqlSchemaObjectSpec && !DBUtil.needsBuilding(obj, "bodyID"))
      {
        companionID = ((PlSqlSchemaObjectSpec) obj).getBodyID();
      }
      else if (obj instanceof PlSqlSchemaObjectBody &&
               !DBUtil.needsBuilding(obj, "specID"))
      {
        companionID = ((PlSqlSchemaObjectBody) obj).getSpecID();
      }
      if (companionID != null)
      {
        // An ID that no longer resolves falls back to a lookup by name below.
        companion = (PlSqlSchemaObject) companionID.resolveID();
      }
      if (companion == null)
      {
        String name = obj.getName();
        String compType = PlSqlUtil.getCompanionObjectType(obj);
        boolean doLookup = true;
        if (companionID == null)
        {
          // We really don't know if the companion exists or not so do the lookup
          doLookup = true;
        }
        else
        {
          String companionName = getNameFromID(companionID);
          if (companionName == null)
          {
            // If we can't get the name then we don't force the lookup
            doLookup = false;
          }
          else
          {
            // A lookup by name runs only when the stored companion ID names a different object
            // than obj's own name.
            doLookup = !provider.getDescriptor().areNamesEqual(name, companionName, compType, false);
          }
        }

        if (doLookup)
        {
          companion = (PlSqlSchemaObject) provider.getObject(compType, obj.getSchema(), name);
        }
      }
    }
    return companion;
  }

  private static String getNameFromID(DBObjectID id)
  {
    String name = null;
    if (id instanceof TemporaryObjectID)
    {
      name = ((TemporaryObjectID) id).getDBObject().getName();
    }
    else if (id instanceof NameBasedID)
    {
      name = ((NameBasedID) id).getName();
    }
    return name;
  }


  public static String getCompanionObjectType(PlSqlSchemaObject obj)
  {
    return getCompanionObjectType(obj.getType());
  }

  /**
   * Returns the companion object type from the given schema objects type, or
   * null if type is not a spec or body.
   */
  public static String getCompanionObjectType(String objType)
  {
    String compType = null;
    if ("PACKAGE".equals(objType))
    {
      compType = "PACKAGE BODY";
    }
    else if ("TYPE".equals(objType))
    {
      compType = "TYPE BODY";
    }
    else if ("PACKAGE BODY".equals(objType))
    {
      compType = "PACKAGE";
    }
    else if ("TYPE BODY".equals(objType))
    {
      compType = "TYPE";
    }
    return compType;
  }

  /**
   * Returns the top level methods or cursors in obj paired with the method
   * of the same signature in freshObj.  I.e., the first component of the
   * "Tuple" is obj's method while the second is freshObj's method, or null
   * if freshObj is null or has no such method.
   * <p/>
   * Forward declarations in bodies are ignored. If either object is wrapped
   * or cannot be parsed, an empty list is returned.
   *
   * @param freshObj - fresh object to be paired with obj.  Used to find
   *                 the new implementations of methods that may have been changed in the buffer.
   * @param obj      - Object used to get the top level methods and cursor members
   * @throws CancelledException
   */
  public static List<Tuple<PlSqlSubProgram, PlSqlSubProgram>> getTopLevelPlSqlFragments(DBObjectProvider provider,
      PlSqlSchemaObject obj, PlSqlSchemaObject freshObj) throws oracle.javatools.db.CancelledException
  {
    if (obj == null)
    {
      throw new IllegalArgumentException("obj is null");
    }
    List<Tuple<PlSqlSubProgram, PlSqlSubProgram>> ret = new ArrayList<Tuple<PlSqlSubProgram, PlSqlSubProgram>>();
    Map<String, PlSqlSubProgram> freshSigs = new HashMap<String, PlSqlSubProgram>();
    boolean isWrapped = false;

    PlSqlParser parser = findOrCreateParser(obj, provider);
    // For wrapped or unparseable sources the result is an empty list, since the subprograms are
    // not reliable.
    if (parser == null || parser.isWrapped())
    {
      return ret;
    }
    if (freshObj != null)
    {
      parser = findOrCreateParser(freshObj, provider);
      isWrapped = (parser == null || parser.isWrapped());
      if (isWrapped)
      {
        return ret;
      }
      else
      {

        for (PlSqlSubProgram freshMethod : freshObj.getSubPrograms())
        {
          CancelledException.checkInterrupt();
          PlSqlStatement.Type freshType = freshMethod.getStatementType();
          if (freshObj instanceof PlSqlSchemaObjectBody &&
              (freshType == PlSqlStatement.Type.FUNCTION_FD || freshType == PlSqlStatement.Type.PROCEDURE_FD))
          {
            // Ignore forward declarations
            continue;
          }
          String sig = freshMethod.getSignature(false);
          if (sig != null)
          {
            // If two fresh subprograms have the same signature, the later one replaces the
            // earlier.
            freshSigs.put(sig, freshMethod);
          }
        }
      }
    }
    for (PlSqlSubProgram method : obj.getSubPrograms())
    {
      PlSqlStatement.Type type = method.getStatementType();
      if (obj instanceof PlSqlSchemaObjectBody && (type == PlSqlStatement.Type.FUNCTION_FD || type == PlSqlStatement.Type.PROCEDURE_FD))
      {
        // Ignore forward declarations
        continue;
      }
      PlSqlSubProgram freshMethod;
      String sig = method.getSignature(false);
      if (sig != null)
      {
        freshMethod = freshSigs.get(sig);
        // Subprograms with a null signature are left out; a missing fresh match gives a pair with
        // null as the second element.
        ret.add(new Tuple<PlSqlSubProgram, PlSqlSubProgram>(method, freshMethod));
      }
    }
    return ret;
  }

  /**
   * Find DBObject Id's for a basic identifier path
   * @param path - Identifier path ({@code OTHER_SCHEMA.PACKAGE.METHOD.VARIABLE} f.ex)
   * @param provider - DBObjectProvider to use for resolving ids
   * @param context - object that initiated the request
   * @return the IDs of the objects the path refers to
   * @throws DBException
   */
  public static List<DBObjectID> findReferences(List<String> path,
                                                 DBObjectProvider provider,
                                                 DBObject context) throws DBException
  {
    return PlSqlReferenceResolver.findReferences(path, provider, context);
  }

  public static class TypeAndNameInfo
  {
    private String m_type;
    private int m_typeStart;
    private int m_typeEnd;
    private String m_name;
    private int m_nameStart;
    private int m_nameEnd;

    public TypeAndNameInfo()
    {
    }

    public String getType()
    {
      return m_type;
    }

    public int getTypeStart()
    {
      return m_typeStart;
    }

    public int getTypeEnd()
    {
      return m_typeEnd;
    }

    public String getName()
    {
      return m_name;
    }

    public int getNameStart()
    {
      return m_nameStart;
    }

    public int getNameEnd()
    {
      return m_nameEnd;
    }
  }
}
