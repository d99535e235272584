package oracle.javatools.db.datatypes;

import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;

/**
 * The ID of a predefined data type: the type "DATATYPE" and the type's name. It resolves
 * through its provider's {@link DBObjectProvider#getDataType(String)}; an ID made for a type
 * object resolves to that object when it has no provider (or the provider does not know the
 * name). Two IDs are equal when they name the same type.
 */
public class DataTypeID extends BaseObjectID<DataType>
{
  /** The object type of data types. */
  public static final String TYPE = "DATATYPE";

  /**
   * Not serialized, so a deserialized ID resolves only by its name.
   */
  private transient DataType m_dataType;

  /**
   * Creates an empty ID, for reflection.
   */
  public DataTypeID()
  {
    setType(TYPE);
  }

  /**
   * @param name the data type name
   * @param provider the provider that resolves the ID, may be null
   */
  public DataTypeID(String name, DBObjectProvider provider)
  {
    super(TYPE, null, name, null, provider);
  }

  /**
   * Creates the ID of a data type object.
   *
   * @param dataType the type
   */
  public DataTypeID(DataType dataType)
  {
    super(TYPE, null, dataType.getName(), null, null);
    m_dataType = dataType;
  }

  /**
   * Gives the ID a provider to resolve in if it has none yet.
   *
   * @param provider the provider
   */
  public void ensureProvider(DBObjectProvider provider)
  {
    if (getProvider() == null)
    {
      setProvider(provider);
    }
  }

  @Override
  protected DBObject resolveInProvider(DBObjectProvider provider) throws DBException
  {
    DataType dt = null;
    // Resolution order: the provider by name, then the type object the ID was made for, then the
    // registry's generic types.
    if (provider != null && getName() != null)
    {
      dt = provider.getDataType(getName());
    }
    if (dt == null && m_dataType != null)
    {
      dt = m_dataType;
    }
    // The registry is asked only when there is no provider; if a provider does not know the name,
    // the result is null unless the ID holds a type object.
    if (dt == null && provider == null && getName() != null)
    {
      dt = DataTypeRegistry.getInstance().findDataType(getName(), null);
    }
    return dt;
  }

  @Override
  public Object copyTo(Object target)
  {
    DataTypeID copy = (target == null) ? new DataTypeID() : (DataTypeID) target;
    copyFields(copy);
    // The type object is shared with the copy, not copied.
    copy.m_dataType = m_dataType;
    return copy;
  }
}
