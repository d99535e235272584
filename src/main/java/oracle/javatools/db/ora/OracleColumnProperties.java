package oracle.javatools.db.ora;

import java.util.Collection;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * The storage properties of a table column that depend on its data type: the LOB storage of a
 * LOB column, the storage of a VARRAY column, the storage table of a nested table column and the
 * XMLType storage of an XMLType column. A column holds it in its "OracleColumnProperties"
 * property, and it owns the properties it holds.
 */
public class OracleColumnProperties extends AbstractChildDBObject
{
  /** Type string for column properties. */
  public static final String TYPE = "OracleColumnProperties";

  /**
   * All four are owned children. Each setter moves the parent through changeParent, copyToImpl
   * copies them with the copy as parent, and getOwnedObjectsImpl lists them.
   */
  private LOBDescriptor m_LOBProperties;
  /**
   * VARRAY storage reuses the LOB descriptor type.
   */
  private LOBDescriptor m_VAProperties;
  private OracleNestedTableProperties m_nestedTableProperties;
  private XMLTypeColumnProperties m_XMLTypeColumnProperties;

  /**
   * Creates column properties with nothing given.
   */
  public OracleColumnProperties()
  {
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    OracleColumnProperties copy = (OracleColumnProperties) target;
    // Each child is copied with the copy as its parent rather than shared, so the copied
    // properties own their own children.
    copy.m_LOBProperties = (LOBDescriptor) copyObject(m_LOBProperties, copy, policy);
    copy.m_VAProperties = (LOBDescriptor) copyObject(m_VAProperties, copy, policy);
    copy.m_nestedTableProperties =
      (OracleNestedTableProperties) copyObject(m_nestedTableProperties, copy, policy);
    copy.m_XMLTypeColumnProperties =
      (XMLTypeColumnProperties) copyObject(m_XMLTypeColumnProperties, copy, policy);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    OracleColumnProperties other = (OracleColumnProperties) object;
    // A new child property must be compared here, copied in copyToImpl and listed in
    // getOwnedObjectsImpl.
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_LOBProperties, other.m_LOBProperties) &&
      ModelUtil.areEqual(m_VAProperties, other.m_VAProperties) &&
      ModelUtil.areEqual(m_nestedTableProperties, other.m_nestedTableProperties) &&
      ModelUtil.areEqual(m_XMLTypeColumnProperties, other.m_XMLTypeColumnProperties);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> objects, String... types)
  {
    super.getOwnedObjectsImpl(objects, types);
    includeOwnedObject(objects, m_LOBProperties, types);
    includeOwnedObject(objects, m_VAProperties, types);
    includeOwnedObject(objects, m_nestedTableProperties, types);
    includeOwnedObject(objects, m_XMLTypeColumnProperties, types);
  }

  /**
   * @return the LOB storage of a LOB column, or null
   */
  public LOBDescriptor getLOBProperties()
  {
    checkInit();
    return m_LOBProperties;
  }

  /**
   * @param props the LOB storage of a LOB column, owned by these properties; null for none
   */
  public void setLOBProperties(LOBDescriptor props)
  {
    checkInit();
    // changeParent has to see the old value before the field is overwritten. Assigning first would
    // pass the new object as both old and new. The same order holds in the other three setters.
    changeParent(m_LOBProperties, props);
    m_LOBProperties = props;
  }

  /**
   * @return the storage of a VARRAY column stored as a LOB, or null
   */
  public LOBDescriptor getVAProperties()
  {
    checkInit();
    return m_VAProperties;
  }

  /**
   * @param props the storage of a VARRAY column, owned by these properties; null for none
   */
  public void setVAProperties(LOBDescriptor props)
  {
    checkInit();
    changeParent(m_VAProperties, props);
    m_VAProperties = props;
  }

  /**
   * @return the storage table of a nested table column, or null
   */
  public OracleNestedTableProperties getNestedTableProperties()
  {
    checkInit();
    return m_nestedTableProperties;
  }

  /**
   * @param props the storage table of a nested table column, owned by these properties; null
   *   for none
   */
  public void setNestedTableProperties(OracleNestedTableProperties props)
  {
    checkInit();
    changeParent(m_nestedTableProperties, props);
    m_nestedTableProperties = props;
  }

  /**
   * @return the XMLType storage of an XMLType column, or null
   */
  public XMLTypeColumnProperties getXMLTypeColumnProperties()
  {
    checkInit();
    return m_XMLTypeColumnProperties;
  }

  /**
   * @param props the XMLType storage of an XMLType column, owned by these properties; null for
   *   none
   */
  public void setXMLTypeColumnProperties(XMLTypeColumnProperties props)
  {
    checkInit();
    changeParent(m_XMLTypeColumnProperties, props);
    m_XMLTypeColumnProperties = props;
  }
}
