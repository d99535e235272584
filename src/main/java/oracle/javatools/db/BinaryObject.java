package oracle.javatools.db;

import java.util.Arrays;

import oracle.javatools.util.ModelUtil;

/**
 * A schema object stored as binary content, such as a Java class or a Java resource. The kind of
 * object is given when it is created.
 */
public class BinaryObject extends AbstractSchemaObject
{
  /** Type string for Java classes. */
  public static final String JAVA_CLASS_TYPE = "JAVA CLASS";
  /** Type string for Java resources. */
  public static final String JAVA_RESOURCE_TYPE = "JAVA RESOURCE";

  /**
   * The type is held per object rather than fixed. It stays null from the no-argument constructor
   * until setType is called.
   */
  private String m_type;
  private byte[] m_bytes;

  /**
   * Creates a binary object without a name or a type, for reflection.
   */
  public BinaryObject()
  {
  }

  /**
   * Creates a binary object of the given type with the given name in the given schema.
   * @param type the object type, e.g. {@link #JAVA_CLASS_TYPE}
   * @param name the object name
   * @param schema the schema of the object
   */
  public BinaryObject(String type, String name, Schema schema)
  {
    super(name, schema);
    m_type = type;
  }

  @Override
  public String getType()
  {
    return m_type;
  }

  /**
   * Sets the type of the object, for an object created without one.
   * @param type the object type
   */
  public void setType(String type)
  {
    m_type = type;
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    BinaryObject copy = (BinaryObject) target;
    copy.m_type = m_type;
    // The content is cloned, so changing one byte array leaves the other object unchanged.
    copy.m_bytes = (m_bytes == null) ? null : m_bytes.clone();
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    BinaryObject other = (BinaryObject) object;
    // Arrays.equals compares the content: two null arrays are equal, but a null array and an empty
    // one are not.
    return super.equalsImpl(other) && ModelUtil.areEqual(m_type, other.m_type) &&
      Arrays.equals(m_bytes, other.m_bytes);
  }

  /**
   * @return the binary content, or null if it is not known
   */
  public byte[] getBytes()
  {
    checkInit();
    // The held array itself is returned, so the caller's changes to it show in this object.
    return m_bytes;
  }

  /**
   * @param bytes the binary content
   */
  public void setBytes(byte[] bytes)
  {
    checkInit();
    // The caller's array is kept as given, not copied.
    m_bytes = bytes;
  }
}
