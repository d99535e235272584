package oracle.javatools.db;

import oracle.javatools.db.property.Transient;
import oracle.javatools.util.ModelUtil;

/**
 * The common base of the IDs that carry the type, schema name and name of the object they
 * identify, the ID of its parent and the provider that resolves them.
 *
 * @param <T> the kind of object the ID identifies
 */
public abstract class BaseObjectID<T extends DBObject> implements DBObjectID<T>
{
  private String m_type;
  private String m_schemaName;
  private String m_name;
  private DBObjectID m_parent;
  private DBObjectProvider m_provider;

  protected BaseObjectID()
  {
  }

  protected BaseObjectID(String type, String schemaName, String name, DBObjectID parent,
                         DBObjectProvider provider)
  {
    m_type = type;
    m_schemaName = schemaName;
    m_name = name;
    m_parent = parent;
    m_provider = provider;
  }

  @Override
  public String getType()
  {
    return m_type;
  }

  public void setType(String type)
  {
    m_type = type;
  }

  /**
   * Returns the name of the schema of the identified object. A child object's ID takes the schema
   * name from its parent's ID when it has none of its own.
   */
  public String getSchemaName()
  {
    // An explicit schema name wins. Otherwise the lookup walks up the parents as long as each is a
    // BaseObjectID, and any other kind of parent ends it.
    if (m_schemaName == null && m_parent instanceof BaseObjectID)
    {
      return ((BaseObjectID) m_parent).getSchemaName();
    }
    return m_schemaName;
  }

  public void setSchemaName(String schemaName)
  {
    m_schemaName = schemaName;
  }

  /**
   * @return a schema of the name {@link #getSchemaName()} gives, or null if there is none
   */
  @Transient
  public Schema getSchema()
  {
    String name = getSchemaName();
    // A new Schema is made on every call, so two calls never give the same object.
    return (name == null) ? null : new Schema(name);
  }

  /**
   * Sets the schema name from the given schema; null clears it.
   */
  @Transient
  public void setSchema(Schema schema)
  {
    // Only this ID's own name is set. After clearing it, getSchemaName may still give the parent's
    // name.
    m_schemaName = (schema == null) ? null : schema.getName();
  }

  public String getName()
  {
    return m_name;
  }

  public void setName(String name)
  {
    m_name = name;
  }

  @Override
  public DBObjectID getParent()
  {
    return m_parent;
  }

  public void setParent(DBObjectID parent)
  {
    m_parent = parent;
  }

  /**
   * Returns the provider this ID resolves in. An ID without a provider of its own uses its
   * parent's.
   */
  @Transient
  public DBObjectProvider getProvider()
  {
    // The provider falls back up the parent chain the same way the schema name does.
    if (m_provider == null && m_parent instanceof BaseObjectID)
    {
      return ((BaseObjectID) m_parent).getProvider();
    }
    return m_provider;
  }

  @Transient
  public void setProvider(DBObjectProvider provider)
  {
    m_provider = provider;
  }

  /**
   * Resolves the ID: first through the provider's own lookup, then, if that finds nothing, by
   * {@link #resolveInProvider(DBObjectProvider)}.
   */
  @Override
  @SuppressWarnings("unchecked")
  public T resolveID() throws DBException
  {
    DBObjectProvider pro = getProvider();
    DBObject obj = null;
    // Only an AbstractDBObjectProvider has a lookup of its own. Any other provider, or none, goes
    // straight to resolveInProvider.
    if (pro instanceof AbstractDBObjectProvider)
    {
      obj = ((AbstractDBObjectProvider) pro).resolveID(this);
    }
    if (obj == null)
    {
      // The provider may be null here.
      obj = resolveInProvider(pro);
    }
    return (T) obj;
  }

  /**
   * Finds the object when the provider's lookup did not. By default a child object is looked
   * for among the owned objects of its resolved parent; subclasses add their own ways.
   * @param provider the provider to look in, may be null
   */
  protected DBObject resolveInProvider(DBObjectProvider provider) throws DBException
  {
    if (m_parent != null)
    {
      // Resolving the parent recurses up the chain of IDs and may throw DBException.
      DBObject parent = m_parent.resolveID();
      if (parent != null)
      {
        return findInParent(parent);
      }
    }
    return null;
  }

  /**
   * Finds the object this ID identifies among the owned objects of the given resolved parent.
   */
  protected DBObject findInParent(DBObject parent)
  {
    return parent.findOwnedObject(this);
  }

  /**
   * Copies the fields of this ID into the given ID.
   */
  protected void copyFields(BaseObjectID<T> copy)
  {
    copy.m_type = m_type;
    copy.m_schemaName = m_schemaName;
    copy.m_name = m_name;
    // The parent is replaced by the result of its own copyTo, while the provider is shared.
    copy.m_parent = (m_parent == null) ? null : (DBObjectID) m_parent.copyTo(null);
    copy.m_provider = m_provider;
  }

  /**
   * Compares the type, schema name, name and parent of two IDs of the same class.
   */
  @Override
  public boolean equals(Object o)
  {
    if (o == this)
    {
      return true;
    }
    // The classes must match exactly, so an ID of a subclass never equals one of its superclass,
    // even with the same fields.
    if (o == null || o.getClass() != getClass())
    {
      return false;
    }
    BaseObjectID other = (BaseObjectID) o;
    // The provider is not compared. The schema name is the inherited one, so an ID without its own
    // schema name can equal one that names its parent's schema.
    return ModelUtil.areEqual(m_type, other.m_type) &&
      ModelUtil.areEqual(getSchemaName(), other.getSchemaName()) &&
      ModelUtil.areEqual(m_name, other.m_name) &&
      ModelUtil.areEqual(m_parent, other.m_parent);
  }

  @Override
  public int hashCode()
  {
    // The parent is left out, which stays consistent with equals. For a type, name and schema name
    // that are all null, the result is 0.
    int h = (m_type == null) ? 0 : m_type.hashCode();
    h = 31 * h + ((m_name == null) ? 0 : m_name.hashCode());
    String sch = getSchemaName();
    h = 31 * h + ((sch == null) ? 0 : sch.hashCode());
    return h;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(m_type).append(':');
    // When there is a parent, the schema is not printed, because the parent's text carries it.
    // Without a parent, type X, schema S and name N give X:S.N; a null type prints as null.
    if (m_parent != null)
    {
      sb.append(m_parent).append('/');
    }
    else if (getSchemaName() != null)
    {
      sb.append(getSchemaName()).append('.');
    }
    sb.append(m_name);
    return sb.toString();
  }
}
