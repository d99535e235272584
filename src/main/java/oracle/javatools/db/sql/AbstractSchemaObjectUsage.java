package oracle.javatools.db.sql;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.util.ModelUtil;

/**
 * A usage of a schema-level object (a table, view, synonym ...). It is written as the object's
 * name, prefixed with the schema name when the usage is qualified.
 */
public abstract class AbstractSchemaObjectUsage extends DBObjectUsage
{
  /**
   * When true, the name is written with its schema prefix, but only if a schema name can be found.
   */
  private boolean m_qualified;

  protected AbstractSchemaObjectUsage()
  {
  }

  protected AbstractSchemaObjectUsage(DBObjectID objectID)
  {
    super(objectID);
  }

  /**
   * @return true if the object's name is written with its schema name
   */
  public boolean isQualified()
  {
    return m_qualified;
  }

  /**
   * @param qualified whether the object's name is written with its schema name
   */
  public void setQualified(boolean qualified)
  {
    m_qualified = qualified;
  }

  /**
   * Returns the name of the used object's schema: from the object ID where it carries one, else
   * from the resolved object.
   */
  protected String getSchemaName()
  {
    DBObjectID id = getObjectID();
    String schemaName = null;
    if (id instanceof BaseObjectID)
    {
      schemaName = ((BaseObjectID) id).getSchemaName();
    }
    // The object is resolved only when the ID carries no schema name, so an ID that names its
    // schema never causes a lookup.
    if (schemaName == null)
    {
      DBObject obj = resolveObject();
      if (obj instanceof SchemaObject)
      {
        Schema schema = ((SchemaObject) obj).getSchema();
        // A schema object with no schema gives null here, and the usage is then written
        // unqualified.
        schemaName = schema == null ? null : schema.getName();
      }
    }
    return schemaName;
  }

  /**
   * Writes the object's name in its external form, qualified by the schema when the usage is
   * qualified and the schema is known.
   */
  @Override
  public String getSQLText()
  {
    String name = toExternalName(getObjectName());
    if (m_qualified)
    {
      String schemaName = getSchemaName();
      // A null or empty schema name leaves the name unqualified even when the usage is qualified,
      // so the text never starts with a bare dot.
      if (ModelUtil.hasLength(schemaName))
      {
        return toExternalName(schemaName) + "." + name;
      }
    }
    return name;
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    ((AbstractSchemaObjectUsage) target).m_qualified = m_qualified;
  }

  /**
   * The qualified flag takes part in equality, so two usages of the same object differ when only
   * one of them is qualified.
   */
  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    return super.equalsImpl(object) && m_qualified == ((AbstractSchemaObjectUsage) object).m_qualified;
  }
}
