package oracle.javatools.db;

import java.math.BigInteger;
import java.util.Collection;

import oracle.javatools.util.ModelUtil;

/**
 * The specification of a data file of a tablespace: its name and directory, its size, and how it
 * grows.
 */
public class FileSpecification extends AbstractChildDBObject
{
  /** Type string for file specifications. */
  public static final String TYPE = "FILE_SPECIFICATION";

  /**
   * Every field is null when not given.
   */
  private String m_directory;
  private BigInteger m_fileSize;
  private Boolean m_reuse;
  private AutoExtendProperties m_autoExtendProperties;

  /**
   * Creates a file specification without a name, for reflection.
   */
  public FileSpecification()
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
    FileSpecification copy = (FileSpecification) target;
    copy.m_directory = m_directory;
    // String, BigInteger and Boolean are immutable, so the copy can share these values with the
    // source.
    copy.m_fileSize = m_fileSize;
    copy.m_reuse = m_reuse;
    // The growth properties are owned, so they are copied as a child of the new copy under the
    // same ID policy, not shared.
    copy.m_autoExtendProperties = (AutoExtendProperties) copyObject(m_autoExtendProperties, copy, policy);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    FileSpecification other = (FileSpecification) object;
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_directory, other.m_directory) &&
      ModelUtil.areEqual(m_fileSize, other.m_fileSize) &&
      ModelUtil.areEqual(m_reuse, other.m_reuse) &&
      ModelUtil.areEqual(m_autoExtendProperties, other.m_autoExtendProperties);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> objects, String... types)
  {
    super.getOwnedObjectsImpl(objects, types);
    // This reports the owned growth properties, so a walk over owned objects reaches them.
    includeOwnedObject(objects, m_autoExtendProperties, types);
  }

  /**
   * @return the directory of the file, or null when not given
   */
  public String getDirectory()
  {
    checkInit();
    return m_directory;
  }

  /**
   * @param directory the directory of the file
   */
  public void setDirectory(String directory)
  {
    checkInit();
    m_directory = directory;
  }

  /**
   * @return the size of the file in bytes, or null when not given
   */
  public BigInteger getFileSize()
  {
    checkInit();
    return m_fileSize;
  }

  /**
   * @param fileSize the size of the file in bytes
   */
  public void setFileSize(BigInteger fileSize)
  {
    checkInit();
    m_fileSize = fileSize;
  }

  /**
   * @return whether an existing file is reused, or null when not given
   */
  public Boolean getReuse()
  {
    checkInit();
    return m_reuse;
  }

  /**
   * @param reuse whether an existing file is reused
   */
  public void setReuse(Boolean reuse)
  {
    checkInit();
    m_reuse = reuse;
  }

  /**
   * @return how the file grows, or null when it does not grow by itself
   */
  public AutoExtendProperties getAutoExtendProperties()
  {
    checkInit();
    return m_autoExtendProperties;
  }

  /**
   * Sets how the file grows; the properties become owned by the file specification.
   * @param props the growth properties, null when the file does not grow by itself
   */
  public void setAutoExtendProperties(AutoExtendProperties props)
  {
    checkInit();
    // The parent change is made before the field is overwritten, while the old properties are
    // still known.
    changeParent(m_autoExtendProperties, props);
    m_autoExtendProperties = props;
  }
}
