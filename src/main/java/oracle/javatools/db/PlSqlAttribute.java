package oracle.javatools.db;

import java.util.Collection;
import java.util.Map;

import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.property.Transient;
import oracle.javatools.util.ModelUtil;

/**
 * A PL/SQL Attribute Object Model
*/

@Deprecated
public class PlSqlAttribute extends AbstractChildDBObject
{
  /**
   * Owned child; may stay null when built by name only. setDataTypeUsage moves ownership to this
   * attribute.
   */
  private DataTypeUsage  m_dataTypeUsage;
  private String        m_sqljExternalName;
  
  /** Type string for this class */
  public static final String TYPE = "TypeAttribute";
  
  /**
   * Create a PlSqlAttribute for reflection
   */
  public PlSqlAttribute()
  {
    super();
  }
  
  /**
   * Create a PlSqlAttribute with the given name
   * @param name
   */
  public PlSqlAttribute(String name)
  {
    super(name);  
  }

  /**
   * Create a PlSqlAttribute with the given name and data type usage
   * @param name
   * @param dataTypeUsage
   */
  public PlSqlAttribute(String name, DataTypeUsage dataTypeUsage)
  {
    super(name);
    m_dataTypeUsage = dataTypeUsage;    
  }
  
  /**
   * Create a PlSqlAttribute with the given name and data type
   * @param name
   * @param dataType
   * @deprecated use {@link #PlSqlAttribute(String, DataTypeUsage)} instead
   */
  @Deprecated
  public PlSqlAttribute(String name, DataType dataType)
  {
    super(name);
    // dataType must be non-null here, or createDefaultUsage throws NullPointerException.
    m_dataTypeUsage = dataType.createDefaultUsage();   
  }
  
  @Override
  protected void copyToImpl(AbstractDBObject clientObject, DBObject source, IDPolicy policy)
  {
    super.copyToImpl(clientObject,source, policy);
    PlSqlAttribute client = (PlSqlAttribute)clientObject;
    // The usage goes through copyObject with the client and ID policy. The name string is simply
    // assigned.
    client.m_dataTypeUsage = (DataTypeUsage)copyObject(m_dataTypeUsage, client, policy);
    client.m_sqljExternalName = m_sqljExternalName;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    PlSqlAttribute other = (PlSqlAttribute)object;
    return super.equalsImpl(other) && ModelUtil.areEqual(m_dataTypeUsage, other.m_dataTypeUsage) 
      && ModelUtil.areEqual(m_sqljExternalName, other.m_sqljExternalName);
  }

  @Transient
  public SpecPlSql getSpecPlSql()
  {
    // Throws ClassCastException if the parent is set but is not a SpecPlSql.
    return (SpecPlSql)getParent();
  }
  
  @Transient
  public void setSpecPlSql(SpecPlSql specPlSql)
  {
    setParent(specPlSql);
  }    
  
  @Override
  public String getType()
  {
    return TYPE;
  }
  
  /**
   * Set the SQLJ external name for this PL/SQL attribute
   * @param sqljExternalName
   */
  public void setSqljExternalName(String sqljExternalName)
  {
    m_sqljExternalName = sqljExternalName;
  }
  
  /**
   * Get the SQLJ external name for this PL/SQL attribute
   * @return sqljExternalName
   */
  public String getSqljExternalName()
  {
    return m_sqljExternalName;
  }

  /**
   * Set this PlSqlAttribute's data type usage. Ownership of the usage is transferred to 
   * this PlSqlAttribute.
   * @param dataTypeUsage
   */
  public void setDataTypeUsage(DataTypeUsage dataTypeUsage)
  {
    // Must run before the assignment, because it needs the old usage still held in the field to
    // detach it.
    changeParent(m_dataTypeUsage, dataTypeUsage);
    m_dataTypeUsage = dataTypeUsage;
  }
  
  /**
   * Get this PlSqlAttribute's data type usage
   * @return reference to this PlSqlAttribute's data type usage
   */
  public DataTypeUsage getDataTypeUsage()
  {
    return m_dataTypeUsage;
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> owned, String... parts)
  {
    super.getOwnedObjectsImpl(owned, parts);
    // Reports the usage so walks over owned objects reach it; a null usage is passed as is.
    includeOwnedObject(owned, m_dataTypeUsage, parts);
  }
  
  /**
   * {@inheritDoc}
   * <p>
   * Overridden to replace the data type reference ID of the data type usage
   */
  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID,? extends DBObjectID> idMap)
  {
    boolean changed = super.replaceReferenceIDs(idMap);
    // With no usage, the result is whatever the superclass reported.
    if (m_dataTypeUsage != null)
    {
      DBObjectID id = m_dataTypeUsage.getDataTypeID();
      // containsKey is used rather than a null get, so a key mapped to null still replaces the ID
      // with null.
      if (id != null && idMap.containsKey(id))
      {
        DBObjectID newID = idMap.get(id);
        m_dataTypeUsage.setDataTypeID(newID);
        changed = true;
      }
    }
    return changed;
  }
}
