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
   * Schemas are compared by name.
   */
  @Override
  protected boolean equalsImpl(AbstractDBObject other)
  {
    Schema os = ((AbstractSchemaObject) other).m_schema;
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_schema == null ? null : m_schema.getName(), os == null ? null : os.getName());
  }

  @Override
  public String toString()
  {
    return getType() + " " + ((m_schema == null) ? "" : m_schema.getName() + ".") + getName();
  }
}
