package oracle.javatools.db.validators;

import java.util.logging.Level;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.refactoring.CascadeAction;
import oracle.javatools.util.ModelUtil;

/**
 * A validator of objects that live in a schema. Their names share the schema's namespace, they
 * are deleted with their schema and they follow it when it is renamed.
 *
 * @param <T> the type of the validated objects
 */
public class SchemaObjectValidator<T extends SchemaObject> extends DBObjectValidator<T>
{
  /**
   * @param provider the provider the validated objects belong to
   */
  public SchemaObjectValidator(DBObjectProvider provider)
  {
    super(provider);
  }

  @Override
  public NamespaceType getNamespaceType()
  {
    return NamespaceType.SCHEMA;
  }

  /**
   * Validates the schema of an object: a schema given must be one of the provider's. It is not
   * marked as a validator here; subclasses that check the schema mark their override of it.
   *
   * @param original the original object, null for a new one
   * @param updated the updated object
   * @throws ValidationException if the provider has no such schema
   */
  public void validateSchema(T original, T updated) throws ValidationException
  {
    Schema schema = updated.getSchema();
    // Without a schema or a provider there is nothing to check against, so the object passes.
    if (schema != null && getProvider() != null)
    {
      Schema known = null;
      try
      {
        known = getProvider().getSchema(schema.getName());
      }
      catch (DBException e)
      {
        // A failed lookup is only logged at FINE and the schema is accepted, so validation never
        // fails because the provider could not be queried.
        logException(e, Level.FINE);
        return;
      }
      if (known == null)
      {
        // The error names the "schema" property of the updated object.
        throw new ValidationException(updated, "schema", "Schema " + schema.getName() + " does not exist.");
      }
    }
  }

  /**
   * @param deleted a deleted object
   * @param obj a schema object
   * @return true if the deleted object is the schema of the object, which must go with it
   */
  protected boolean checkSchemaDelete(DBObject deleted, T obj)
  {
    // The schema's deletion takes precedence over any other cascade for this object.
    return deleted instanceof Schema && obj != null && isSameSchema((Schema) deleted, obj.getSchema());
  }

  /**
   * Moves the object to the renamed schema when the difference is the rename of its schema.
   *
   * @param diff the difference of a changed object
   * @param propname the changed property
   * @param obj a schema object (a copy that may be changed)
   * @return true if the object was moved to the renamed schema
   */
  protected boolean checkSchemaRename(Difference diff, String propname, T obj)
  {
    // This applies only when the changed property is "name" on a schema that matches the object's
    // own schema.
    if ("name".equals(propname) && diff.getOriginalObject() instanceof Schema
        && diff.getUpdatedObject() instanceof Schema && obj != null
        && isSameSchema((Schema) diff.getOriginalObject(), obj.getSchema()))
    {
      obj.setSchema((Schema) diff.getUpdatedObject());
      return true;
    }
    return false;
  }

  private static boolean isSameSchema(Schema schema, Schema objSchema)
  {
    if (objSchema == null)
    {
      return false;
    }
    // Identity, or a match through TemporaryObjectID, is checked before falling back to names.
    if (objSchema == schema || TemporaryObjectID.findOriginalObject(objSchema) == schema)
    {
      return true;
    }
    // IDs are compared only when both schemas have one, so a schema without an ID matches on name
    // alone.
    return ModelUtil.areEqual(schema.getName(), objSchema.getName())
        && (schema.getID() == null || objSchema.getID() == null || schema.getID().equals(objSchema.getID()));
  }

  /**
   * Deletes the object with its schema; otherwise removes its references to the deleted object.
   */
  @Override
  public CascadeAction cascadeDelete(DBObject deleted, T dependent) throws DBException
  {
    if (checkSchemaDelete(deleted, dependent))
    {
      return CascadeAction.DELETE;
    }
    return super.cascadeDelete(deleted, dependent);
  }

  /**
   * Also moves the object to its renamed schema.
   */
  @Override
  protected CascadeAction cascadePropertyChange(Difference diff, String propname, Object oldval, Object newval,
                                                T updated) throws DBException
  {
    // The superclass runs first, and a schema rename then replaces its result with UPDATE.
    CascadeAction rval = super.cascadePropertyChange(diff, propname, oldval, newval, updated);
    if (checkSchemaRename(diff, propname, updated))
    {
      rval = CascadeAction.UPDATE;
    }
    return rval;
  }
}
