package oracle.javatools.db.plsql;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.property.Transient;
import oracle.javatools.util.ModelUtil;

/**
 * An attribute of an object type.
 */
public class PlSqlAttribute extends PlSqlVariable
{
  /** Type string for this class */
  public static final String TYPE = "TypeAttribute";

  /**
   * This field is held apart from the data type reference, so it is copied and compared separately
   * below.
   */
  private String m_sqljExternalName;

  public PlSqlAttribute()
  {
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  /**
   * @return the name of the Java field the attribute maps to (EXTERNAL NAME), or null
   */
  public String getSqljExternalName()
  {
    return m_sqljExternalName;
  }

  public void setSqljExternalName(String sqljExternalName)
  {
    m_sqljExternalName = sqljExternalName;
  }

  /**
   * @return the data type usage of the attribute, as read from its data type reference, or null
   */
  @Transient
  public DataTypeUsage getDataTypeUsage()
  {
    // Read through the reference on each call and never stored, so it is neither copied nor
    // compared.
    PlSqlReference ref = getDataTypeReference();
    return ref == null ? null : ref.getDataTypeUsage();
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    // The external name is copied after the superclass has copied the variable's own state.
    super.copyToImpl(target, parent, policy);
    ((PlSqlAttribute) target).m_sqljExternalName = m_sqljExternalName;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject other)
  {
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_sqljExternalName, ((PlSqlAttribute) other).m_sqljExternalName);
  }
}
