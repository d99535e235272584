package oracle.javatools.db;

import java.util.Collection;

import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.property.Transient;
import oracle.javatools.util.ModelUtil;

/**
 * Encapsulates the parameters passed into/out of a stored program.
 */

@Deprecated
public class PlSqlParameter extends AbstractChildDBObject 
{

  /**
   * Parameter mode
   */
  public enum Mode
  {
    /**
     * toString gives the SQL keyword form. For INOUT it is "IN OUT" with a space, so it differs
     * from name().
     */
    IN("IN"),    
    OUT("OUT"),    
    INOUT("IN OUT");
    
    private String _value;
    Mode(String value)
    {
      _value = value;      
    }
    
    @Override
    public String toString()
    {
      return _value;
    }
  }
  
  /**
   * Holds only the ID of the data type; getDataType resolves it on each call.
   */
  private DBObjectID  m_dataTypeID;
  private Mode        m_mode;
  private String      m_default;  
  private boolean     m_noCopy;
  
  /** Type string for this class */
  public static final String TYPE = "PlSqlParameter";
  
  /**
   * Create a Parameter for reflection.
   */
  public PlSqlParameter()
  {
    super();
  }

  /**
   * Create a parameter with the name provided.
   * @param name
   */
  public PlSqlParameter(String name)
  {
    super(name);
  }

  /**
   * Construct a PlSqlParameter with a data type.
   * @param name
   * @param dataType
   */
  public PlSqlParameter(String name, DataType dataType)
  {
    super(name);
    // A null data type leaves the ID null rather than failing.
    if ( dataType != null )
      m_dataTypeID = dataType.getID();
  }

  @Override
  protected void copyToImpl(AbstractDBObject clientObject, DBObject source, IDPolicy policy)
  {
    super.copyToImpl(clientObject,source, policy);
    PlSqlParameter client = (PlSqlParameter)clientObject;

    // The copy gets the same ID reference; the ID policy is not applied to it.
    client.m_dataTypeID = m_dataTypeID;
    client.m_mode = m_mode;
    client.m_default = m_default;
    client.m_noCopy = m_noCopy;
  }
  
  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    PlSqlParameter other = (PlSqlParameter)object;
    return super.equalsImpl(other) && 
      ModelUtil.areEqual(m_dataTypeID,other.m_dataTypeID) &&
      ModelUtil.areEqual(m_mode,other.m_mode) &&
      ModelUtil.areEqual(m_default,other.m_default) &&
      (m_noCopy==other.m_noCopy);
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    super.getReferenceIDsImpl(ids);
    // A null ID is skipped, so this never adds null to ids.
    if ( m_dataTypeID != null )
      ids.add(m_dataTypeID);
  }

  @Transient
  public DeclarativePlSql getPlSql()
  {
    return (DeclarativePlSql)getParent();
  }
  
  /**
   * Get the data type ID of this parameter
   * @return dataTypeID
   */
  public DBObjectID getDataTypeID()
  {
    return m_dataTypeID;
  }
  
  /**
   * Set the data type ID of this parameter
   * @param dataTypeID
   */
  public void setDataTypeID(DBObjectID dataTypeID)
  {
    m_dataTypeID = dataTypeID;
  }
  
  /**
   * Get the parameter mode
   * @return parameter mode
   * @see Mode
   */
  public Mode getMode()
  {
    return m_mode;
  }

  /**
   * Set parameter mode
   * @param mode
   * @see Mode
   */
  public void setMode(Mode mode)
  {
    m_mode = mode;
  }

  /**
   * Get the default value of this parameter
   * @return defaultValue
   */
  public String getDefaultValue()
  {
    return m_default;
  }

  /**
   * Set the default value of this parameter
   * @param defaultValue
   */
  public void setDefaultValue(String defaultValue)
  {
    m_default = defaultValue;
  }

  /**
   * Set whether the generation processor should have the "nocopy" hint
   * for this parameter
   * @param noCopy
   */
  public void setNoCopy(boolean noCopy)
  {
    m_noCopy = noCopy;
  }

  /**
   * Test if this parameter has the "nocopy" hint
   * @return if nocopy hint is set
   */
  public boolean isNoCopy()
  {
    return m_noCopy;
  }
  
  /**
   * Set the parent PlSql of this PlSqlParameter
   * @param part
   */
  @Transient
  public void setPlSql(DeclarativePlSql part)
  {
    // An argument that is not a DBObject, including null, is ignored and the parent is left
    // unchanged.
    if ( part instanceof DBObject )
    {
      setParent((DBObject) part);      
    }
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  /**
   * Return the resolved data type associated with an ID. Will return
   * null if the ID cannot be resolved to an object in the
   * database. 
   * @return Model DataType for associated ID
   */
  @Transient
  @Deprecated
  public DataType getDataType()
  {
    DataType dataType = null;
    try {
      // The ID must be set first. A DBException during resolution is swallowed, and null is
      // returned.
      dataType = (DataType)m_dataTypeID.resolveID();
    }
    catch (DBException ex) {
    }

    return dataType;
  }
  
  /**
   * Set the data type ID for this parameter
   * @param dataType
   */
  @Transient
  @Deprecated
  public void getDataType( DataType dataType )
  {
    // Despite its name, this sets the ID. A null argument throws NullPointerException, unlike the
    // two-argument constructor.
    m_dataTypeID = dataType.getID();
  }
}
