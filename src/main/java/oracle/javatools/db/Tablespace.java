package oracle.javatools.db;

import oracle.javatools.util.ModelUtil;

/**
 * A tablespace: a storage area of the database made of data files, each described by an owned
 * {@link FileSpecification}. The kind of tablespace is kept in the "TablespaceType" property as a
 * {@link TablespaceType}.
 */
public class Tablespace extends AbstractBuildableObject implements SystemObject
{
  /** Type string for tablespaces. */
  public static final String TYPE = "TABLESPACE";

  /** The property that holds the file specifications. */
  private static final String FILE_SPECIFICATIONS = "fileSpecifications";

  /**
   * How the tablespace's data is held in files.
   */
  public enum FileType
  {
    /** A single, possibly very large, file. */
    BIGFILE,
    /** One or more files of ordinary size. */
    SMALLFILE
  }

  /**
   * The kinds of tablespace, kept in the "TablespaceType" property.
   */
  public enum TablespaceType
  {
    /** Holds permanent objects. */
    PERMANENT,
    /** Holds temporary data for the length of a session. */
    TEMPORARY,
    /** Holds undo data. */
    UNDO
  }

  /**
   * A field, not a property, so copyToImpl and equalsImpl must carry it by hand; null when not
   * given.
   */
  private FileType m_fileType;

  /**
   * Creates a tablespace without a name, for reflection.
   */
  public Tablespace()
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
    // Only the file type is copied here; any new field needs the same line here and in equalsImpl.
    super.copyToImpl(target, parent, policy);
    ((Tablespace) target).m_fileType = m_fileType;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    // Tablespaces that differ only in file type, null against a value included, are not equal.
    return super.equalsImpl(object) &&
      ModelUtil.areEqual(m_fileType, ((Tablespace) object).m_fileType);
  }

  /**
   * @return how the data is held in files, or null when not given
   */
  public FileType getFileType()
  {
    checkInit();
    return m_fileType;
  }

  /**
   * @param fileType how the data is held in files
   */
  public void setFileType(FileType fileType)
  {
    checkInit();
    m_fileType = fileType;
  }

  /**
   * Returns the specifications of the tablespace's files, in order.
   * @return the file specifications, never null
   */
  public FileSpecification[] getFileSpecifications()
  {
    checkInit();
    // File specifications are children kept under the "fileSpecifications" key, returned in list
    // order.
    return getChildSupport(FILE_SPECIFICATIONS).getChildArray(FileSpecification.class);
  }

  /**
   * Replaces the file specifications; each becomes owned by the tablespace. Null removes them
   * all.
   * @param specs the file specifications
   */
  public void setFileSpecifications(FileSpecification[] specs)
  {
    checkInit();
    // Replaces the whole list at once; there is no method here to add or remove one specification.
    getChildSupport(FILE_SPECIFICATIONS).setChildArray(specs);
  }
}
