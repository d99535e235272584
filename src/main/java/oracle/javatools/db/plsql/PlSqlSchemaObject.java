package oracle.javatools.db.plsql;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.Schema;
import oracle.javatools.db.property.Transient;
import oracle.javatools.util.ModelUtil;

/**
 * A package or object type: the spec or the body of a PL/SQL unit that has both.
 */
public abstract class PlSqlSchemaObject extends PlSqlBlock implements PlSqlSourceObject
{
  private Schema m_schema;

  private String m_source;

  protected PlSqlSchemaObject()
  {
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

  @Override
  @Transient(false)
  public String getSource()
  {
    checkInit();
    return m_source;
  }

  @Override
  public void setSource(String source)
  {
    checkInit();
    String old = m_source;
    m_source = source;
    // The old source is kept so that sourceChanged gets both the old and the new value.
    sourceChanged(old, source);
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    PlSqlSchemaObject copy = (PlSqlSchemaObject) target;
    // The Schema object is shared with the copy, not copied.
    copy.m_schema = m_schema;
    copy.m_source = m_source;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject other)
  {
    PlSqlSchemaObject o = (PlSqlSchemaObject) other;
    // Schemas are compared by name only, so objects under different Schema instances of the same
    // name can be equal.
    return super.equalsImpl(other) && sameSource(m_source, m_schema, o.m_source, o.m_schema);
  }

  @Override
  public String toString()
  {
    return describe(this);
  }

  /**
   * True if two PL/SQL source objects have the same source and schemas of the same name.
   */
  static boolean sameSource(String source, Schema schema, String otherSource, Schema otherSchema)
  {
    // A null schema counts as a null name, so two objects without a schema match.
    return ModelUtil.areEqual(source, otherSource) &&
      ModelUtil.areEqual(schema == null ? null : schema.getName(), otherSchema == null ? null : otherSchema.getName());
  }

  /**
   * @return the type of a PL/SQL source object and its name, qualified by its schema's
   */
  static String describe(PlSqlSourceObject obj)
  {
    Schema schema = obj.getSchema();
    // With type T, schema HR and name P this gives "T HR.P"; without a schema it gives "T P".
    return obj.getType() + " " + (schema == null ? "" : schema.getName() + ".") + obj.getName();
  }
}
