package oracle.javatools.db.plsql;

import java.util.Objects;

import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Schema;

/**
 * What a lister tells about one listed object: its type, schema, name and ID. Two infos are
 * equal when all four are.
 */
public class ObjectInfo
{
  private final String m_type;

  private final Schema m_schema;

  private final String m_name;

  private final DBObjectID m_id;

  /**
   * @param type the object type, e.g. "TRIGGER"
   * @param schema the schema holding the object, or null
   * @param name the object name
   * @param id the object ID
   */
  public ObjectInfo(String type, Schema schema, String name, DBObjectID id)
  {
    m_type = type;
    m_schema = schema;
    m_name = name;
    m_id = id;
  }

  public String getType()
  {
    return m_type;
  }

  public Schema getSchema()
  {
    return m_schema;
  }

  public String getName()
  {
    return m_name;
  }

  public DBObjectID getID()
  {
    return m_id;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (!(obj instanceof ObjectInfo))
    {
      return false;
    }
    ObjectInfo other = (ObjectInfo) obj;
    return Objects.equals(m_type, other.m_type) && Objects.equals(m_schema, other.m_schema) &&
      Objects.equals(m_name, other.m_name) && Objects.equals(m_id, other.m_id);
  }

  @Override
  public int hashCode()
  {
    // The schema is left out of the hash. This still agrees with equals, but infos differing only
    // in schema share a hash.
    return Objects.hash(m_type, m_name, m_id);
  }

  @Override
  public String toString()
  {
    // A null schema gives just the type and name, such as "TRIGGER T1".
    return m_type + " " + (m_schema == null ? "" : m_schema.getName() + ".") + m_name;
  }
}
