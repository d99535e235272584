package oracle.javatools.db.plsql;

import java.util.ArrayList;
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
import oracle.javatools.db.property.Metadata;
import oracle.javatools.util.ModelUtil;

final class PlSqlReferenceResolver
{
  /**
   * Find the real object or objects that this reference points to.
   * The typical case is that the reference ID has only one name component,
   * and it is found to point to an actual PL/SQL object whose ID is returned.
   * but the full cross-component algorithm is manifest here.
   * @param nameList - a list of names from the source of the reference
   * @param pro - the object provider
   * @param context - the object containing the reference
   * @return a list of one or more reference IDs
   */
  static List<DBObjectID> findReferences(List<String> nameList, DBObjectProvider pro, DBObject context)
  {
    // The caller's list is copied because the helpers below consume names from the front of this
    // working list.
    List<DBObjectID> retval = new ArrayList<DBObjectID>();
    List<String> names = new ArrayList<String>();
    names.addAll(nameList);
    // special case - we need to preserve the signature
    // e.g. foo(bar)
    // split that into [foo,(bar)] this is the minumum that
    // we need to know to resolve the reference. The rest will
    // be filled in below.
    String paramName = null;
    // Example: [pkg, proc, (p_id), p_id] becomes [pkg, proc, (p_id)] with paramName "p_id"; the
    // signature element must contain the final name for this split to apply.
    if (names.size() > 2 && names.get(names.size() - 2).startsWith("(") &&
      names.get(names.size() - 2).contains(names.get(names.size() - 1)))
    {
      paramName = names.get(names.size() - 1);
      names.remove(names.size() - 1);
    }
    // On return, names holds only the components not yet matched; it is empty when the first name
    // or a whole signature matched.
    DBObject first = findFirstNameInScope(context,names);
    // we may find a local variable or other alias
    if (first != null)
    {
      DBObject refObject;
      // use first object if we found an alias
      if (names.size() == 0)
      {
        refObject = first;
      }
      else
      {
        // OK, we should have the first objects involved. Now there may be others nested deeper. Let's try
        // to find them.
        refObject = findNamesInContext(first, names);
      }
      // if we found a sub-program and there was a signature found, we resolve to a parameter
      if (refObject instanceof PlSqlSubProgram && paramName != null)
      {
        PlSqlParameter param = ((PlSqlSubProgram) refObject).getParameter(paramName);
        if (param != null)
        {
          refObject = param;
        }
      }
      // refObject can be null only when a matching parameter replaced nothing and the lookup
      // itself returned null; a non-null result is always recorded first.
      if(refObject != null)
      {
        // if we have an actual object, we also try to add the datatype
        retval.add(refObject.getID());
        // Leftover names mean the walk stopped at a variable, so the rest are looked up inside the
        // variable's %ROWTYPE target or declared data type.
        if (names.size() > 0)
        {
          if (refObject instanceof PlSqlDatum)
          {
            PlSqlDatum var = (PlSqlDatum) refObject;
            DBObjectID newParentID;
            if (var.getDataTypeReference().
              getReferenceType() == PlSqlReference.ReferenceType.PCT_ROWTYPE)
            {
              newParentID = var.getDataTypeReference().getReferenceID();
            }
            else
            {
              DataTypeUsage dataTypeUsage = var.getDataTypeReference().getDataTypeUsage();
              if (dataTypeUsage != null)
              {
                newParentID = dataTypeUsage.getDataTypeID();
              }
              else
              {
                newParentID = null;
              }
            }
            if (newParentID != null)
            {
              try
              {
                DBObject parent = newParentID.resolveID();
                if (parent != null)
                {
                  refObject = findNamesInContext(parent,names);
                  if(refObject != null)
                  {
                    // Both the variable and the member found through its type are returned, so the
                    // caller sees every link in the chain.
                    retval.add(refObject.getID());
                  }
                }
              }
              catch (DBException dbe)
              {
                // ignore
              }
            }
          }
        }
      }
    }
    // That's the end of object resolution. There are some extra steps for packages
    // in order to complete them -- we need to get aliases to both the spec and
    // the body.
    if (retval.size() > 0)
    {
      // Companion IDs go into a separate list because adding to retval while iterating over it
      // would fail.
      List<DBObjectID> extras = new ArrayList<DBObjectID>();
      // first, are we looking at a subprogram?
      for (DBObjectID id : retval)
      {
        try
        {
          String idType = id.getType();
          if (Metadata.getInstance().isTypeOf(DBObjectPlSqlFragment.class,idType))
          {
            // Only fragments whose top-level owner is a PL/SQL spec or body have a companion to
            // search.
            DBObjectID topID = DBUtil.getUppermostParent(id);
            String topType = topID.getType();
            if (Metadata.getInstance().isTypeOf(PlSqlSchemaObjectSpec.class,topType) ||
              Metadata.getInstance().isTypeOf(PlSqlSchemaObjectBody.class,topType))
            {
              DBObject top = topID.resolveID();
              DBObject other = PlSqlUtil.getCompanionObject((PlSqlSchemaObject) top, pro);
              if (other != null)
              {
                List<String> nameInOther = new ArrayList<String>();
                DBObject ref = id.resolveID();
                if (ref != null)
                {
                  // Builds the path of names from below the top object down to the fragment, e.g.
                  // [proc, v_count], so the same path can be followed in the companion.
                  while (ref.getParent() != null)
                  {
                    String n = ref.getName();
                    if (n == null)
                    {
                      // A nameless link makes the path unusable; the cleared list makes the lookup
                      // return the companion itself.
                      nameInOther.clear();
                      break;
                    }
                    nameInOther.add(0, n);
                    ref = ref.getParent();
                  }
                  // OK, find in the other.
                  DBObject refObject = findNamesInContext(other, nameInOther);
                  if (refObject != null)
                  {
                    extras.add(refObject.getID());
                  }
                }
              }
            }
          }
        }
        catch (DBException e)
        {
          // don't worry about it
        }
      }
      // Every entry of extras is a companion counterpart of an ID already found, so resolved
      // objects come first.
      retval.addAll(extras);
    }
    else
    {
      // did not find a reference, so we'll create a base reference for further resolution.
      DBObjectID id = createUnspecifiedTypeID(nameList,pro,context);
      retval.add(id);
    }
    return retval;
  }

  /**
   * Since the Schema is the parent of an SQL object, we don't automatically check it.
   * That's what makes this method different from {@link oracle.javatools.db.DBUtil#findChildByName(oracle.javatools.db.DBObject,String,String,oracle.javatools.db.DBObjectProvider) }
   * @param context - the object containing the reference
   * @param names - the rest of the names for the reference
   * @return The referenced object
   */
  private static DBObject findFirstNameInScope(DBObject context,List<String> names)
  {
    DBObject retval = null;
    // recursion out
    if (context != null && names != null && names.size() != 0 && !(context instanceof Schema))
    {
      String name = names.get(0);
      // If we find an alias that is of the name name, we're off to the races
      for (DBObject child : context.getOwnedObjects())
      {
        // Only the first name is compared here; a match consumes it and leaves the deeper names
        // for findNamesInContext.
        if (isNameEqual(child, name))
        {
          names.remove(0);
          return child;
        }
      }
      // Maybe we're looking at a signature of a sub-program
      DBObject sigObject = findSignatureInContext(context, names);
      if (sigObject != null)
      {
        // A signature match covers every remaining name, so none are left for a deeper walk.
        names.clear();
        return sigObject;
      }
      // Let's look higher!
      Object spec;
      // A body's enclosing scope for name lookup is its spec rather than its schema parent, so
      // declarations in the spec are visible from the body.
      if (context instanceof PlSqlSchemaObjectBody)
      {
        spec = getSpec((PlSqlSchemaObjectBody) context);
      }
      else
      {
        spec = context.getParent();
      }
      return findFirstNameInScope((DBObject) spec,
        names);
    }
    return retval;
  }

  /**
   * After we've found the first object, we know to look nest by nest into further
   * contexts.
   * @param context - where to look
   * @param names - the names being skipped over
   * @return the new referenced context.
   */
  private static DBObject findNamesInContext(DBObject context, List<String> names)
  {
    // With no names left, or when the next name matches no owned object, the current context is
    // returned as the deepest match.
    if (names.size() != 0)
    {
      // Signature? Always the first element
      // This will either add a signature to the
      // nested items, or get it from the context.
      DBObject sigObject = findSignatureInContext(context, names);
      if (sigObject != null)
      {
        names.clear();
        return sigObject;
      }

      // go down until we can't find the next name
      for (DBObject kid : context.getOwnedObjects())
      {
        if (isNameEqual(kid, names.get(0)))
        {
          names.remove(0);
          return findNamesInContext(kid, names);
        }
      }
    }
    // we stop at the last object
    return context;
  }

  /**
   * Might as well figure out whether the object has an original object.
   * The method is static for convenience
   * @param obj the object whose name (or its original's name) is compared
   * @param name the name to compare against
   * @return true if they are equal
   */
  private static boolean isNameEqual(DBObject obj, String name)
  {
    String objName;
    // Temporary copies are compared by the name of the object they were copied from when one is
    // found.
    DBObject orig = TemporaryObjectID.findOriginalObject(obj);
    if (orig == null)
    {
      objName = obj.getName();
    }
    else
    {
      objName = orig.getName();
    }
    return ModelUtil.areEqual(name, objName);
  }

  /**
   * Find a method in the package signature. The first name is the name of theg method, the rest is
   * context to find the correct sub-program to return.
   * @param context the block to search
   * @param names the name and signature being looked for
   * @return the matching variable or sub-program, or null
   */
  private static DBObject findSignatureInContext(DBObject context, List<String> names)
  {
    // Signature? Always the first element
    // If the first element of the name starts with (, we have a signature.
    // It is possible tht we are looking for a variable of this type.
    DBObject retval = null;
    // A list starting with a signature element has no name to look up, and only blocks declare
    // variables and subprograms.
    if (names.size() > 0 && !names.get(0).startsWith("(") && context instanceof PlSqlBlock)
    {
      // The exact shape [name, (?)] may be a reference to a variable, so variables are checked
      // before subprograms.
      if(names.size() == 2 && names.get(1).equals("(?)") )
      {
        PlSqlVariable var = ((PlSqlBlock)context).getVariable(names.get(0));
        if(var != null)
        {
          retval = var;
        }
      }
      if (retval == null)
      {
        PlSqlSubProgram prog = PlSqlUtil.findPlSqlSubProgram(names,
          (PlSqlBlock) context);
        if (prog != null)
        {
          retval = prog;
        }
      }
    }
    return retval;
  }

  /**
   * get a spec from a body -- returns null if none exists
   * @param body
   * @return null or the counterpart to this body
   */
  private static PlSqlSchemaObjectSpec getSpec(PlSqlSchemaObjectBody body)
  {
    PlSqlSchemaObjectSpec retval = null;
    DBObjectID specID = body.getSpecID();
    try
    {
      // A resolved object that is not a spec would raise ClassCastException here, which this catch
      // does not handle.
      retval = (PlSqlSchemaObjectSpec) (specID != null ? specID.resolveID() : null);
    }
    catch (DBException e)
    {
      retval = null;
    }
    return retval;
  }

  /**
   * Returns a ReferenceID object for an unspecified type.
   * @param names A list of context properties
   * @param pro DBObjectProvider used to resolve DBObjectIDs
   * @return  UNSPECIFIED_TYPE (or one or more actual types) object ID
   */
  private static DBObjectID createUnspecifiedTypeID(List<String> names, DBObjectProvider pro, DBObject context)
  {
    DBObjectID retval = null;
    int size = names.size();
    String schemaName;
    // let's find the actual schema
    DBObject top = DBUtil.getUppermostParent(context);
    // Only the outermost ReferenceID carries the schema name; schemaName is cleared after the
    // first loop pass.
    if(top instanceof SchemaObject && ((SchemaObject)top).getSchema() != null)
    {
      schemaName = ((SchemaObject)top).getSchema().getName();
    }
    else
    {
      schemaName = null;
    }
    for (int i = 0; i < size; i++)
    {
      //starting at the offset, assign properties in the right order
      String name = names.get(i);

      if (i < size - 1)
      {
        // A signature element is joined to the name before it, so [pkg, proc, (x)] yields the IDs
        // pkg then proc(x), each parented on the previous one.
        if (names.get(i + 1).startsWith("("))
        {
          name = name + names.get(++i);
        }
      }
      ReferenceID id = new ReferenceID("UNSPECIFIED_TYPE", schemaName, name);

      id.setParent(retval);
      id.setProvider(pro);
      schemaName = null;
      retval = id;
    }
    return retval;
  }
}
