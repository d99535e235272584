package oracle.javatools.db.hive;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * A name/value pair of a Hive table's TBLPROPERTIES or of the SERDEPROPERTIES of its storage,
 * owned by the table ("TBLPROPERTIES") or by its {@link HiveStorageProperties}
 * ("serDeProperties"). The name is the property key.
 */
public class TblProperty extends AbstractChildDBObject
{
  /** Type string for table properties. */
  public static final String TYPE = "TblProperty";

  static
  {
    HivePropertyMetadata.registerProperties();
  }

  /**
   * The key is the object's name and is set through the base class. Only the value is held here.
   */
  private String m_value;

  /**
   * Creates a property without a key, for reflection.
   */
  public TblProperty()
  {
  }

  /**
   * @param name the property key
   * @param value the property value
   */
  public TblProperty(String name, String value)
  {
    super(name);
    m_value = value;
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    // The key is carried over by the base class, so only the value is copied here.
    super.copyToImpl(target, parent, policy);
    ((TblProperty) target).m_value = m_value;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    // The base fields, which include the key, are compared first. The value is compared only when
    // they match.
    return super.equalsImpl(object) && ModelUtil.areEqual(m_value, ((TblProperty) object).m_value);
  }

  /**
   * @return the property value
   */
  public String getValue()
  {
    checkInit();
    return m_value;
  }

  /**
   * @param value the property value
   */
  public void setValue(String value)
  {
    checkInit();
    m_value = value;
  }
}
