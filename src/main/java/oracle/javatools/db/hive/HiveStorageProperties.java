package oracle.javatools.db.hive;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.property.Transient;
import oracle.javatools.util.ModelUtil;

/**
 * How a Hive table or partition is stored, held as its "HiveStorageProperties" property: the row
 * format (a SerDe class with its SERDEPROPERTIES, or the delimiters of ROW FORMAT DELIMITED),
 * the file format (a predefined one, or input and output format classes), or a storage handler
 * class (STORED BY) in their place, and the location of the data.
 */
public class HiveStorageProperties extends AbstractChildDBObject
{
  /** Type string, and the name of the property holding these properties. */
  public static final String TYPE = "HiveStorageProperties";

  /** The property that holds the SerDe properties. */
  private static final String SERDE_PROPERTIES = "serDeProperties";

  /**
   * The file formats of STORED AS.
   */
  public enum PredefinedFileFormat
  {
    /** Plain text files. */
    TEXTFILE,
    /** Hadoop sequence files. */
    SEQUENCEFILE,
    /** Record columnar files. */
    RCFILE,
    /** Optimized row columnar files. */
    ORC,
    /** Avro files, from version 14 on. */
    AVRO
  }

  static
  {
    // Runs the shared Hive property registration as soon as this class is loaded, before any
    // instance is created or read.
    HivePropertyMetadata.registerProperties();
  }

  /**
   * The fields are independent. Nothing here stops a predefined format, format classes and a
   * storage handler from being set together, so choosing between them is left to the callers.
   */
  private String m_hdfsLocation;
  private PredefinedFileFormat m_predefinedFileFormat;
  private String m_inputFormatClass;
  private String m_outputFormatClass;
  private String m_serDeClass;
  private String m_storageHandlerClass;
  /**
   * The delimiters and the null format are stored as written in a SQL string literal, not as the
   * characters they stand for.
   */
  private String m_fieldDelim;
  private String m_escapeDelim;
  private String m_collectionDelim;
  private String m_mapKeyDelim;
  private String m_lineDelim;
  private String m_nullFormat;

  /**
   * Creates storage properties, for a table or partition to hold.
   */
  public HiveStorageProperties()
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
    HiveStorageProperties copy = (HiveStorageProperties) target;
    // Each field must be carried over here and also compared in equalsImpl. A field left out of
    // either would be lost on copy or ignored by equality. The SerDe properties are children under
    // SERDE_PROPERTIES, so they are not set here.
    copy.m_hdfsLocation = m_hdfsLocation;
    copy.m_predefinedFileFormat = m_predefinedFileFormat;
    copy.m_inputFormatClass = m_inputFormatClass;
    copy.m_outputFormatClass = m_outputFormatClass;
    copy.m_serDeClass = m_serDeClass;
    copy.m_storageHandlerClass = m_storageHandlerClass;
    copy.m_fieldDelim = m_fieldDelim;
    copy.m_escapeDelim = m_escapeDelim;
    copy.m_collectionDelim = m_collectionDelim;
    copy.m_mapKeyDelim = m_mapKeyDelim;
    copy.m_lineDelim = m_lineDelim;
    copy.m_nullFormat = m_nullFormat;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    HiveStorageProperties other = (HiveStorageProperties) object;
    // Every field takes part in the comparison. Two objects differing only in a field left out
    // here would count as equal.
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_hdfsLocation, other.m_hdfsLocation) &&
      ModelUtil.areEqual(m_predefinedFileFormat, other.m_predefinedFileFormat) &&
      ModelUtil.areEqual(m_inputFormatClass, other.m_inputFormatClass) &&
      ModelUtil.areEqual(m_outputFormatClass, other.m_outputFormatClass) &&
      ModelUtil.areEqual(m_serDeClass, other.m_serDeClass) &&
      ModelUtil.areEqual(m_storageHandlerClass, other.m_storageHandlerClass) &&
      ModelUtil.areEqual(m_fieldDelim, other.m_fieldDelim) &&
      ModelUtil.areEqual(m_escapeDelim, other.m_escapeDelim) &&
      ModelUtil.areEqual(m_collectionDelim, other.m_collectionDelim) &&
      ModelUtil.areEqual(m_mapKeyDelim, other.m_mapKeyDelim) &&
      ModelUtil.areEqual(m_lineDelim, other.m_lineDelim) &&
      ModelUtil.areEqual(m_nullFormat, other.m_nullFormat);
  }

  /**
   * @return the location of the data (LOCATION), or null when not given
   */
  public String getHdfsLocation()
  {
    checkInit();
    return m_hdfsLocation;
  }

  /**
   * @param hdfsLocation the location of the data
   */
  public void setHdfsLocation(String hdfsLocation)
  {
    checkInit();
    m_hdfsLocation = hdfsLocation;
  }

  /**
   * @return the predefined file format (STORED AS), or null when the format classes give it
   */
  public PredefinedFileFormat getPredefinedFileFormat()
  {
    checkInit();
    return m_predefinedFileFormat;
  }

  /**
   * @param predefinedFileFormat the predefined file format, null for none
   */
  public void setPredefinedFileFormat(PredefinedFileFormat predefinedFileFormat)
  {
    checkInit();
    m_predefinedFileFormat = predefinedFileFormat;
  }

  /**
   * @return the input format class (STORED AS INPUTFORMAT), or null when not given
   */
  public String getInputFormatClass()
  {
    checkInit();
    return m_inputFormatClass;
  }

  /**
   * @param inputFormatClass the fully qualified name of the input format class
   */
  public void setInputFormatClass(String inputFormatClass)
  {
    checkInit();
    m_inputFormatClass = inputFormatClass;
  }

  /**
   * @return the output format class (OUTPUTFORMAT), or null when not given
   */
  public String getOutputFormatClass()
  {
    checkInit();
    return m_outputFormatClass;
  }

  /**
   * @param outputFormatClass the fully qualified name of the output format class
   */
  public void setOutputFormatClass(String outputFormatClass)
  {
    checkInit();
    m_outputFormatClass = outputFormatClass;
  }

  /**
   * @return the SerDe class (ROW FORMAT SERDE), or null when not given
   */
  public String getSerDeClass()
  {
    checkInit();
    return m_serDeClass;
  }

  /**
   * @param serDeClass the fully qualified name of the SerDe class
   */
  public void setSerDeClass(String serDeClass)
  {
    checkInit();
    m_serDeClass = serDeClass;
  }

  /**
   * @return the SerDe properties (WITH SERDEPROPERTIES), never null
   */
  public TblProperty[] getSerDeProperties()
  {
    checkInit();
    // Read from the children under SERDE_PROPERTIES. These are TblProperty objects, separate from
    // the table's own TBLPROPERTIES.
    return getChildSupport(SERDE_PROPERTIES).getChildArray(TblProperty.class);
  }

  /**
   * Replaces the SerDe properties; each becomes owned by these properties. Null removes them all.
   * @param serDeProperties the SerDe properties
   */
  public void setSerDeProperties(TblProperty[] serDeProperties)
  {
    checkInit();
    // Replaces the whole set. To add one property, read the current array, extend it and set it
    // back.
    getChildSupport(SERDE_PROPERTIES).setChildArray(serDeProperties);
  }

  /**
   * @return the storage handler class (STORED BY), or null when not given
   */
  public String getStorageHandlerClass()
  {
    checkInit();
    return m_storageHandlerClass;
  }

  /**
   * @param storageHandlerClass the fully qualified name of the storage handler class
   */
  public void setStorageHandlerClass(String storageHandlerClass)
  {
    checkInit();
    m_storageHandlerClass = storageHandlerClass;
  }

  /**
   * @return the character that ends a field (FIELDS TERMINATED BY), or null when not given
   */
  public String getFieldDelim()
  {
    checkInit();
    return m_fieldDelim;
  }

  /**
   * @param fieldDelim the character that ends a field, as written in a SQL string literal
   */
  public void setFieldDelim(String fieldDelim)
  {
    checkInit();
    m_fieldDelim = fieldDelim;
  }

  /**
   * @return the escape character of fields (ESCAPED BY), or null when not given
   */
  public String getEscapeDelim()
  {
    checkInit();
    return m_escapeDelim;
  }

  /**
   * @param escapeDelim the escape character of fields, as written in a SQL string literal
   */
  public void setEscapeDelim(String escapeDelim)
  {
    checkInit();
    m_escapeDelim = escapeDelim;
  }

  /**
   * @return the character that ends a collection item (COLLECTION ITEMS TERMINATED BY), or null
   *         when not given
   */
  public String getCollectionDelim()
  {
    checkInit();
    return m_collectionDelim;
  }

  /**
   * @param collectionDelim the character that ends a collection item, as written in a SQL string
   *        literal
   */
  public void setCollectionDelim(String collectionDelim)
  {
    checkInit();
    m_collectionDelim = collectionDelim;
  }

  /**
   * @return the character that ends a map key (MAP KEYS TERMINATED BY), or null when not given
   */
  public String getMapKeyDelim()
  {
    checkInit();
    return m_mapKeyDelim;
  }

  /**
   * @param mapKeyDelim the character that ends a map key, as written in a SQL string literal
   */
  public void setMapKeyDelim(String mapKeyDelim)
  {
    checkInit();
    m_mapKeyDelim = mapKeyDelim;
  }

  /**
   * @return the character that ends a line (LINES TERMINATED BY), or null when not given
   */
  public String getLineDelim()
  {
    checkInit();
    return m_lineDelim;
  }

  /**
   * @param lineDelim the character that ends a line, as written in a SQL string literal
   */
  public void setLineDelim(String lineDelim)
  {
    checkInit();
    m_lineDelim = lineDelim;
  }

  /**
   * @return the text that stands for null (NULL DEFINED AS, from version 13 on), or null when not
   *         given
   */
  public String getNullFormat()
  {
    checkInit();
    return m_nullFormat;
  }

  /**
   * @param nullFormat the text that stands for null, as written in a SQL string literal
   */
  public void setNullFormat(String nullFormat)
  {
    checkInit();
    m_nullFormat = nullFormat;
  }

  /**
   * @return true if one of the delimiters of ROW FORMAT DELIMITED, or the null format, is given
   */
  @Transient
  public boolean isDelimited()
  {
    // Looks the properties up by name through getProperty, so the names listed by
    // HivePropertyMetadata must match the property names of this class. For example, only a line
    // delimiter being set is enough to return true.
    for (String prop : HivePropertyMetadata.getDelimitedProperties())
    {
      // Only null counts as not given. Any other value, whatever its content, makes the storage
      // delimited.
      if (getProperty(prop) != null)
      {
        return true;
      }
    }
    return false;
  }
}
