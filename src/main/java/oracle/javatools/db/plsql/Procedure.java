/*
 * Models a stored procedure as a subprogram that also holds its own schema and source text.
 * Setting the source passes the old and new text to sourceChanged. Copying and equality extend the
 * inherited versions with the schema and source.
 */
package oracle.javatools.db.plsql;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.Schema;
import oracle.javatools.db.property.Transient;

/**
 * A stored procedure: a subprogram that is a schema object of its own, defined by its source.
 */
public class Procedure extends PlSqlSubProgram implements PlSqlSourceObject
{
  /** Type string for this class */
  public static final String TYPE = "PROCEDURE";

  private Schema m_schema;

  private String m_source;

  public Procedure()
  {
  }

  @Override
  public String getType()
  {
    return TYPE;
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
    // The old text is kept so that sourceChanged gets both the old and the new source.
    String old = m_source;
    m_source = source;
    sourceChanged(old, source);
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    Procedure copy = (Procedure) target;
    // The copy refers to the same Schema object as this procedure.
    copy.m_schema = m_schema;
    copy.m_source = m_source;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject other)
  {
    Procedure o = (Procedure) other;
    // The source and schema are compared only once the inherited checks have passed.
    return super.equalsImpl(other) && PlSqlSchemaObject.sameSource(m_source, m_schema, o.m_source, o.m_schema);
  }

  @Override
  public String toString()
  {
    return PlSqlSchemaObject.describe(this);
  }
}
