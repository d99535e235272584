package oracle.javatools.db;

import oracle.javatools.util.ModelUtil;

/**
 * Base implementation of a {@link SchemaObject}: an object that lives in a schema.
 */
public abstract class AbstractSchemaObject extends AbstractBuildableObject implements SchemaObject
{
  private Schema m_schema;

  protected AbstractSchemaObject()
  {
  }

  protected AbstractSchemaObject(String name, Schema schema)
  {
    super(name);
    m_schema = schema;
  }

  @Override
  public Schema getSchema()
  {
    return m_schema;
  }

  @Override
  public void setSchema(Schema schema)
  {
    // The schema is only referred to, so setting it changes no parent or owner.
    m_schema = schema;
  }

  /**
   * The copy gets the same schema object: the schema is referred to, not owned.
   */
  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    ((AbstractSchemaObject) target).m_schema = m_schema;
  }

  /**
   * Schemas are compared by name, as {@link #getSchema()} gives them (a subclass may take the
   * schema from its parent).
   */
  @Override
  protected boolean equalsImpl(AbstractDBObject other)
  {
    // getSchema() is used rather than the field, so a schema a subclass takes from its parent is
    // compared. A schema whose name is null counts as equal to having no schema.
    Schema ms = getSchema();
    Schema os = ((AbstractSchemaObject) other).getSchema();
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(ms == null ? null : ms.getName(), os == null ? null : os.getName());
  }

  @Override
  public String toString()
  {
    // Gives the type, a space, then the schema name and a dot when a schema is held, then the
    // name.
    return getType() + " " + ((m_schema == null) ? "" : m_schema.getName() + ".") + getName();
  }
}
