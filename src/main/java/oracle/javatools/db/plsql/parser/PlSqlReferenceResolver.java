/*
 * Resolves a PL/SQL name path, as written at some point in the source, to the IDs of the objects
 * it names. findReferences first climbs to the enclosing statement. It then finds the first name
 * by searching outward through enclosing scopes, and follows the remaining names down through
 * owned objects. A trailing signature and a datum's data type can carry the match further. Any
 * spec or body fragment it finds also adds the matching fragment of the companion object. The
 * helpers remove names from the shared localPath list as they match them. When nothing resolves, a
 * chain of unspecified-type ReferenceIDs built from the path is returned instead.
 */
package oracle.javatools.db.plsql.parser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.ReferenceID;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.plsql.DBObjectPlSqlFragment;
import oracle.javatools.db.plsql.PlSqlBlock;
import oracle.javatools.db.plsql.PlSqlDatum;
import oracle.javatools.db.plsql.PlSqlReference;
import oracle.javatools.db.plsql.PlSqlSchemaObject;
import oracle.javatools.db.plsql.PlSqlSchemaObjectBody;
import oracle.javatools.db.plsql.PlSqlSchemaObjectSpec;
import oracle.javatools.db.plsql.PlSqlStatement;
import oracle.javatools.db.plsql.PlSqlSubProgram;
import oracle.javatools.db.plsql.PlSqlUtil;
import oracle.javatools.db.plsql.PlSqlVariable;
import oracle.javatools.db.property.Metadata;
import oracle.javatools.util.ModelUtil;

public final class PlSqlReferenceResolver {

  public static List<DBObjectID> findReferences(final List<String> path,
                                                final DBObjectProvider provider,
                                                DBObject referenceContext
                                              ) throws DBException
  {
    // Walks up the parents until a PlSqlStatement is reached; if there is none, the loop stops at
    // the topmost object.
    while (!(referenceContext instanceof PlSqlStatement)) {
      DBObject parent = referenceContext.getParent();
      if (parent == null)
        break;
      referenceContext = parent;
    }

    List<DBObjectID> result = new ArrayList<DBObjectID>();
    // A copy is needed because the helpers consume localPath; the untouched path is still needed
    // by createUnspecifiedTypeID.
    List<String> localPath = new ArrayList<String>();
    localPath.addAll(path);

    String signature = null;
    // Example: the path ["foo", "(x)", "x"] has a second-to-last element that starts with "(" and
    // contains "x". So signature becomes "x" and localPath becomes ["foo", "(x)"]. The check is a
    // substring test.
    if (localPath.size() > 2 &&
        localPath.get(localPath.size() - 2).startsWith("(") &&
        localPath.get(localPath.size() - 2).contains(localPath.get(localPath.size() - 1))) {
      signature = localPath.get(localPath.size() - 1);
      localPath.remove(localPath.size() - 1);
    }

    // On a name match, the matched first name is removed from localPath. On a signature match,
    // localPath is cleared.
    DBObject startObject = findFirstNameInScope(referenceContext, localPath, provider);

    if (startObject != null) {
      DBObject referencedObject;
      // An empty localPath means the scope lookup already consumed every name.
      if (localPath.size() == 0)
        referencedObject = startObject;
      else
        referencedObject = findNamesInContext(startObject, localPath);
      // The signature is looked up as a parameter name of the subprogram; if it is found, the
      // parameter replaces the subprogram as the result.
      if (referencedObject instanceof PlSqlSubProgram && signature != null) {
        DBObject paramOrVar = ((PlSqlSubProgram)referencedObject).getParameter(signature);
        if (paramOrVar != null) {
          referencedObject = paramOrVar;
        }
      }
      if (referencedObject != null) {
        result.add(referencedObject.getID());
        // Names that are still left did not match inside the datum itself, so they are tried
        // against its data type. A %ROWTYPE reference gives its referenced ID; any other reference
        // gives the ID of its data type usage.
        if (localPath.size() > 0 && referencedObject instanceof PlSqlDatum) {
          PlSqlReference dataTypeReference = ((PlSqlDatum)referencedObject).getDataTypeReference();
          if (dataTypeReference != null) {
            DBObjectID typeID;
            if(dataTypeReference.getReferenceType() == PlSqlReference.ReferenceType.PCT_ROWTYPE)
                typeID = ((PlSqlDatum)referencedObject).getDataTypeReference().getReferenceID();
            else{
                DataTypeUsage usage = dataTypeReference.getDataTypeUsage();
                if(usage != null)
                    typeID = usage.getDataTypeID();
                else
                    typeID = null;
            }
            
            if (typeID != null) {
              DBObject typeObject = typeID.resolveID();
              if (typeObject != null) {
                // findNamesInContext returns the deepest object matched, or typeObject itself when
                // the first name does not match.
                DBObject referencedType = findNamesInContext(typeObject, localPath);
                if (referencedType != null) {
                  result.add(referencedType.getID());
                }
              }
            }
          }
        }
      }
    }            

    if (result.size()> 0) {
      // Companion IDs are collected apart from result because result is being iterated.
      List<DBObjectID> externallyTypedObjects = new ArrayList<DBObjectID>();
      for (DBObjectID objectID : result) {
        String idType = objectID.getType();
        if (Metadata.getInstance().isTypeOf(DBObjectPlSqlFragment.class, idType)) {
          // Only fragments whose uppermost parent is a spec or a body have a companion to mirror.
          DBObjectID sourceObjectID = DBUtil.getUppermostParent(objectID);
          String sourceType = sourceObjectID.getType();
          if (Metadata.getInstance().isTypeOf(PlSqlSchemaObjectSpec.class, sourceType) ||
              Metadata.getInstance().isTypeOf(PlSqlSchemaObjectBody.class, sourceType)) {
            PlSqlSchemaObject sourceObject = (PlSqlSchemaObject)sourceObjectID.resolveID();
            PlSqlSchemaObject companionObject = PlSqlUtil.getCompanionObject(sourceObject, provider);
            if (companionObject != null) {
              List<String> fragmentPath = new ArrayList<String>();
              DBObject fragmentObject = objectID.resolveID();
              if (fragmentObject != null) {
                // Collects the names from the fragment up to, but not including, the top object.
                // If any ancestor has no name, the path is emptied, so the companion object itself
                // is added.
                while (fragmentObject.getParent() != null) {
                  String fragmentName = fragmentObject.getName();
                  if (fragmentName == null) {
                    fragmentPath.clear();
                    break;
                  }
                  fragmentPath.add(0, fragmentName);
                  fragmentObject = fragmentObject.getParent(); 
                }
                DBObject externagObject = findNamesInContext(companionObject, fragmentPath);
                if (externagObject != null) {
                  externallyTypedObjects.add(externagObject.getID());
                }
              }
            }
          }
        }
      }
      result.addAll(externallyTypedObjects);
    }
    else {
      // Nothing resolved, so the caller still receives one placeholder ID describing the original
      // path.
      result.add(createUnspecifiedTypeID(path, provider, referenceContext));
    }
    
    return result;
  }

  private static DBObject findFirstNameInScope(DBObject context,
                                               List<String> localPath,
                                               DBObjectProvider provider
                                               ) throws DBException 
  {
    // The scope search stops at a schema or when there is no parent left, so schema-level names
    // are never matched here.
    if (context == null || localPath == null || localPath.size() == 0 || context instanceof Schema) {
      return null;
    }

    String name = localPath.get(0);
    // Only the objects directly owned by this scope are checked; the first one whose name is equal
    // wins.
    for (DBObject owned : DBUtil.getExistingOwnedObjects(context)) {
      if (isNameEqual(owned, name)) {
        localPath.remove(0);
        return owned;
      }
    }
    
    DBObject signatureBasedObject = findSignatureInContext(context, localPath);
    if (signatureBasedObject != null) {
      localPath.clear();
      return signatureBasedObject;
    }
        
    DBObject nextContext = null;
    // From a body the search continues in its companion object, so that the companion's
    // declarations are visible; every other scope continues with its parent.
    if (context instanceof PlSqlSchemaObjectBody) {
      nextContext = PlSqlUtil.getCompanionObject((PlSqlSchemaObjectBody)context, provider);
    }
    else {
      nextContext = context.getParent();
    }
    
    return findFirstNameInScope(nextContext, localPath, provider);
  }
  
  private static DBObject findNamesInContext(DBObject context, List<String> localPath) {
    // An empty path returns the context unchanged.
    if (localPath.size() != 0) {
      DBObject signatureBasedObject = findSignatureInContext(context, localPath);
      if (signatureBasedObject != null) {
        localPath.clear();
        return signatureBasedObject;
      }
      
      // Descends one level for each matched name and stops at the first unmatched name, returning
      // the deepest object reached.
      for (DBObject owned : DBUtil.getExistingOwnedObjects(context)) {
        if (isNameEqual(owned, localPath.get(0))) {
          localPath.remove(0);
          return findNamesInContext(owned, localPath);
        }
      }
    }
    
    return context;
  }
  
  private static boolean isNameEqual(DBObject object, String name) {
    String objectName;
    // A temporary object is compared by the name of its original object, when one is found.
    DBObject tempObject = TemporaryObjectID.findOriginalObject(object);
    if (tempObject == null)
      objectName = object.getName();
    else
      objectName = tempObject.getName();
    
    return ModelUtil.areEqual(name, objectName);
  }
  
  private static DBObject findSignatureInContext(DBObject context, List<String> localPath) {
    if (localPath.size() > 0 && !localPath.get(0).startsWith("(") && context instanceof PlSqlBlock) {
      // A name followed by the signature "(?)" may refer to a variable of the block.
      if (localPath.size() == 2 && localPath.get(1).equals("(?)")) {
        PlSqlVariable var = ((PlSqlBlock)context).getVariable(localPath.get(0));
        if (var != null) {
          return var;
        }
      }
      // Otherwise the whole remaining path, signature included, is matched against the block's
      // subprograms.
      PlSqlSubProgram sub = PlSqlUtil.findPlSqlSubProgram(localPath, (PlSqlBlock)context);
      if (sub != null) {
        return sub;
      }
    }
    
    return null;
  }
  
  private static DBObjectID createUnspecifiedTypeID(final List<String> path,
                                                    final DBObjectProvider provider,
                                                    final DBObject referenceContext
                                                   )
  {
    ReferenceID result = null;
    String unspecifiedType="UNSPECIFIED_TYPE";
    int pathSize = path.size();
    String schemaName = null;
    // The schema name comes from the topmost object and is given only to the outermost reference.
    DBObject objectContext = DBUtil.getUppermostParent(referenceContext);
    if (objectContext instanceof SchemaObject) {
      if (((SchemaObject) objectContext).getSchema() != null) {
          schemaName =((SchemaObject) objectContext).getSchema().getName();
      }
    }
    // A following "(...)" element is merged into the preceding name. Example: ["pkg", "proc",
    // "(a,b)"] gives "pkg" in the schema, then "proc(a,b)" as its child, and the innermost ID is
    // returned. An empty path returns null.
    for (int i = 0; i < pathSize; i++) {
      String refName = path.get(i);
      if (i < pathSize - 1) {
        if (path.get(i+1).startsWith("(")) {
          refName = refName + path.get(++i);
        }

      }
      ReferenceID ref = new ReferenceID(unspecifiedType, schemaName, refName);
      // Inner references carry no schema; they are qualified through their parent.
      schemaName = null;
      ref.setParent(result);
      ref.setProvider(provider);
      result = ref;
    
    }
    return result;
  }

}
