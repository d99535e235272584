package oracle.javatools.db;

import oracle.javatools.util.ModelUtil;

/**
 * An ID that identifies an object by its type, schema name and name, or for a child object by
 * its type, name and the ID of its parent.
 */
@SuppressWarnings("rawtypes")
public class NameBasedID extends BaseObjectID
{
  /**
   * Creates an empty ID, for reflection.
   */
  public NameBasedID()
  {
  }

  /**
   * Creates an ID for a top-level object.
   * @param type the object type, e.g. "TABLE"
   * @param schemaName the schema name, null for an object outside any schema
   * @param name the object name
   */
  public NameBasedID(String type, String schemaName, String name)
  {
    super(type, schemaName, name, null, null);
  }

  /**
   * Creates an ID for a top-level object that resolves in the given provider.
   */
  public NameBasedID(String type, String schemaName, String name, DBObjectProvider provider)
  {
    super(type, schemaName, name, null, provider);
  }

  /**
   * Creates an ID for a child object.
   * @param type the object type, e.g. "COLUMN"
   * @param name the object name
   * @param parent the ID of the parent object
   */
  public NameBasedID(String type, String name, DBObjectID parent)
  {
    super(type, null, name, parent, null);
  }

  /**
   * Creates an ID for the given object as a child of the given parent ID; with no parent ID, an
   * ID for a top-level object, which records the schema name of a schema object.
   */
  public NameBasedID(DBObject obj, DBObjectID parent)
  {
    // The schema name is kept only for a top-level ID; a child is found through its parent's ID,
    // so its own schema name stays null.
    super(obj.getType(), null, obj.getName(), parent, null);
    if (parent == null)
    {
      setSchemaName(getSchemaNameOf(obj));
    }
  }

  /**
   * Creates an ID for the given object that resolves in the given provider. The object's parents,
   * if any, get name based IDs in the parent chain; a schema object records its schema name.
   */
  public NameBasedID(DBObject obj, DBObjectProvider provider)
  {
    // Builds the parent chain recursively, with every level bound to the same provider, so there
    // is one ID for each ancestor.
    super(obj.getType(), null, obj.getName(),
          (obj.getParent() == null) ? null : new NameBasedID(obj.getParent(), provider), provider);
    if (obj.getParent() == null)
    {
      setSchemaName(getSchemaNameOf(obj));
    }
  }

  private static String getSchemaNameOf(DBObject obj)
  {
    if (obj instanceof SchemaObject)
    {
      Schema schema = ((SchemaObject) obj).getSchema();
      // A schema object with no schema gives a null schema name, the same as an object outside any
      // schema.
      return (schema == null) ? null : schema.getName();
    }
    return null;
  }

  /**
   * A top-level object is looked up by type, schema and name (a schema by name); a child object
   * among its parent's owned objects by type and name.
   */
  @Override
  protected DBObject resolveInProvider(DBObjectProvider provider) throws DBException
  {
    DBObject obj = super.resolveInProvider(provider);
    // Name lookup is a fallback, tried only when the base lookup found nothing and there is a
    // provider and a top-level name.
    if (obj == null && getParent() == null && provider != null && getName() != null)
    {
      if ("SCHEMA".equals(getType()))
      {
        obj = provider.getSchema(getName());
      }
      else
      {
        Schema schema = null;
        String schemaName = getSchemaName();
        if (schemaName != null)
        {
          schema = provider.getSchema(schemaName);
          if (schema == null)
          {
            // A schema the provider does not list is still passed as a detached Schema of that
            // name, so getObject receives the name rather than null.
            schema = new Schema(schemaName);
          }
        }
        obj = provider.getObject(getType(), schema, getName());
      }
    }
    return obj;
  }

  @Override
  protected DBObject findInParent(DBObject parent)
  {
    DBObject obj = super.findInParent(parent);
    if (obj == null)
    {
      // The first child with an equal name wins; null names match each other, and a null type
      // matches any child type.
      for (DBObject child : parent.getOwnedObjects())
      {
        if (ModelUtil.areEqual(getName(), child.getName()) &&
            (getType() == null || getType().equals(child.getType())))
        {
          obj = child;
          break;
        }
      }
    }
    return obj;
  }

  @Override
  public Object copyTo(Object target)
  {
    // Only the base fields exist here; a target of another class fails the cast with
    // ClassCastException.
    NameBasedID copy = (target == null) ? new NameBasedID() : (NameBasedID) target;
    copyFields(copy);
    return copy;
  }
}
