package oracle.javatools.db.ora;

import java.util.Collection;
import java.util.Map;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.db.property.Reference;

/**
 * The properties of an external table: its access driver and access parameters, the default
 * directory, the locations of its data files (owned {@link LocationSpecifier}s), its reject limit
 * and which columns are projected. A table holds it in its "OracleExternalTableProperties"
 * property. A reject limit of -1 means UNLIMITED.
 */
public class OracleExternalTableProperties extends AbstractChildDBObject
{
  /** Type string for external table properties. */
  public static final String TYPE = "EXTERNAL TABLE PROPERTIES";

  /** The property that holds the location specifiers. */
  private static final String LOCATION_SPECIFIERS = "locationSpecifiers";

  /**
   * Which columns the access driver reads (PROJECT COLUMN).
   */
  public enum ProjectColumn
  {
    /** Every column. */
    ALL,
    /** Only the columns a query refers to. */
    REFERENCED
  }

  /**
   * A location of an external table's data: a file (or other specifier) in a directory.
   */
  public static class LocationSpecifier extends AbstractChildDBObject
  {
    /** Type string for location specifiers. */
    public static final String TYPE = "LOCATION_SPECIFIER";

    /**
     * Null means the table's default directory, so it is then left out of the reference IDs.
     */
    private DBObjectID m_directory;
    private String m_specifier;

    /**
     * Creates a location with nothing given.
     */
    public LocationSpecifier()
    {
    }

    /**
     * Creates a location.
     * @param directory the ID of the directory, null for the default directory
     * @param specifier the file name or other specifier
     */
    public LocationSpecifier(DBObjectID directory, String specifier)
    {
      m_directory = directory;
      m_specifier = specifier;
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
      // The directory is a reference, not an owned object, so its ID is copied as it is.
      LocationSpecifier copy = (LocationSpecifier) target;
      copy.m_directory = m_directory;
      copy.m_specifier = m_specifier;
    }

    @Override
    protected boolean equalsImpl(AbstractDBObject object)
    {
      LocationSpecifier other = (LocationSpecifier) object;
      return super.equalsImpl(other) &&
        ModelUtil.areEqual(m_directory, other.m_directory) &&
        ModelUtil.areEqual(m_specifier, other.m_specifier);
    }

    @Override
    protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
    {
      super.getReferenceIDsImpl(ids);
      // A null directory stands for the default directory and is not a reference.
      if (m_directory != null)
      {
        ids.add(m_directory);
      }
    }

    @Override
    public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> replacements)
    {
      boolean replaced = super.replaceReferenceIDs(replacements);
      // Only a directory ID that is a key of the map is swapped. The result is ORed with the
      // superclass's, so a replacement made in either place is reported.
      if (m_directory != null && replacements.containsKey(m_directory))
      {
        m_directory = replacements.get(m_directory);
        replaced = true;
      }
      return replaced;
    }

    /**
     * @return the ID of the directory, or null for the table's default directory
     */
    @Reference(Directory.class)
    public DBObjectID getDirectory()
    {
      checkInit();
      return m_directory;
    }

    /**
     * @param directory the ID of the directory, null for the default directory
     */
    public void setDirectory(DBObjectID directory)
    {
      checkInit();
      m_directory = directory;
    }

    /**
     * @return the file name or other specifier
     */
    public String getSpecifier()
    {
      checkInit();
      return m_specifier;
    }

    /**
     * @param specifier the file name or other specifier
     */
    public void setSpecifier(String specifier)
    {
      checkInit();
      m_specifier = specifier;
    }
  }

  /**
   * Null means the default access driver.
   */
  private String m_accessDriverType;
  private String m_accessParameters;
  /**
   * This is owned by these properties and built from m_accessParameters. It is a view of that
   * text, so equalsImpl leaves it out.
   */
  private SQLFragment m_accessParametersFragment;
  private boolean m_accessUsingClob;
  /**
   * This is a reference to a Directory. Location specifiers with a null directory fall back to it.
   */
  private DBObjectID m_defaultDirectory;
  /**
   * An Integer, so null can mean not given; -1 means UNLIMITED and any other value is a row count.
   */
  private Integer m_rejectLimit;
  /**
   * Null means no PROJECT COLUMN clause was given.
   */
  private ProjectColumn m_projectColumn;

  /**
   * Creates external table properties with nothing given.
   */
  public OracleExternalTableProperties()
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
    OracleExternalTableProperties copy = (OracleExternalTableProperties) target;
    copy.m_accessDriverType = m_accessDriverType;
    copy.m_accessParameters = m_accessParameters;
    // The fragment is owned, so it is deep-copied with the copy as its parent. The other fields
    // are immutable values or IDs of referenced objects and are shared.
    copy.m_accessParametersFragment =
      (SQLFragment) copyObject(m_accessParametersFragment, copy, policy);
    copy.m_accessUsingClob = m_accessUsingClob;
    copy.m_defaultDirectory = m_defaultDirectory;
    copy.m_rejectLimit = m_rejectLimit;
    copy.m_projectColumn = m_projectColumn;
  }

  /**
   * The access parameters fragment is built from their text, so only the text is compared.
   */
  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    OracleExternalTableProperties other = (OracleExternalTableProperties) object;
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_accessDriverType, other.m_accessDriverType) &&
      ModelUtil.areEqual(m_accessParameters, other.m_accessParameters) &&
      m_accessUsingClob == other.m_accessUsingClob &&
      ModelUtil.areEqual(m_defaultDirectory, other.m_defaultDirectory) &&
      ModelUtil.areEqual(m_rejectLimit, other.m_rejectLimit) &&
      ModelUtil.areEqual(m_projectColumn, other.m_projectColumn);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> objects, String... types)
  {
    super.getOwnedObjectsImpl(objects, types);
    // Only the fragment is added here. The default directory is a reference and is reported by
    // getReferenceIDsImpl instead.
    includeOwnedObject(objects, m_accessParametersFragment, types);
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    super.getReferenceIDsImpl(ids);
    if (m_defaultDirectory != null)
    {
      ids.add(m_defaultDirectory);
    }
  }

  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> replacements)
  {
    boolean replaced = super.replaceReferenceIDs(replacements);
    // This follows the same rule as in LocationSpecifier: only a mapped ID is swapped, and the
    // superclass's result is kept.
    if (m_defaultDirectory != null && replacements.containsKey(m_defaultDirectory))
    {
      m_defaultDirectory = replacements.get(m_defaultDirectory);
      replaced = true;
    }
    return replaced;
  }

  /**
   * @return the access driver, e.g. ORACLE_LOADER, or null for the default
   */
  public String getAccessDriverType()
  {
    checkInit();
    return m_accessDriverType;
  }

  /**
   * @param type the access driver
   */
  public void setAccessDriverType(String type)
  {
    checkInit();
    m_accessDriverType = type;
  }

  /**
   * @return the text of the access parameters (or of the subquery giving them when they are
   *   read using a CLOB), or null
   */
  public String getAccessParameters()
  {
    checkInit();
    return m_accessParameters;
  }

  /**
   * @param parameters the text of the access parameters
   */
  public void setAccessParameters(String parameters)
  {
    checkInit();
    m_accessParameters = parameters;
  }

  /**
   * Returns the access parameters read into a fragment, built from their text when a builder is
   * set.
   * @return the fragment, or null
   */
  public SQLFragment getAccessParametersFragment()
  {
    checkInit();
    // checkBuilt runs before the field is read, so a fragment still to be built from the text is
    // there when it is returned.
    checkBuilt("accessParametersFragment");
    return m_accessParametersFragment;
  }

  /**
   * @param fragment the access parameters read into a fragment, owned by these properties
   */
  public void setAccessParametersFragment(SQLFragment fragment)
  {
    checkInit();
    // changeParent detaches the old fragment and makes these properties the parent of the new one.
    // This keeps each fragment owned by one object; without it a fragment set here would keep its
    // old parent.
    changeParent(m_accessParametersFragment, fragment);
    m_accessParametersFragment = fragment;
  }

  /**
   * @return true if the access parameters are the result of a subquery (USING CLOB)
   */
  public boolean isAccessUsingClob()
  {
    checkInit();
    return m_accessUsingClob;
  }

  /**
   * @param usingClob true if the access parameters are the result of a subquery
   */
  public void setAccessUsingClob(boolean usingClob)
  {
    checkInit();
    // This flag changes what getAccessParameters holds: the parameters themselves, or the subquery
    // that yields them.
    m_accessUsingClob = usingClob;
  }

  /**
   * @return the ID of the default directory, or null
   */
  @Reference(Directory.class)
  public DBObjectID getDefaultDirectory()
  {
    checkInit();
    return m_defaultDirectory;
  }

  /**
   * @param directory the ID of the default directory
   */
  public void setDefaultDirectory(DBObjectID directory)
  {
    checkInit();
    m_defaultDirectory = directory;
  }

  /**
   * @return the number of rejected rows after which a query fails, -1 for UNLIMITED, or null
   */
  public Integer getRejectLimit()
  {
    checkInit();
    return m_rejectLimit;
  }

  /**
   * @param rejectLimit the number of rejected rows after which a query fails, -1 for UNLIMITED
   */
  public void setRejectLimit(Integer rejectLimit)
  {
    checkInit();
    m_rejectLimit = rejectLimit;
  }

  /**
   * @return which columns the access driver reads, or null when not given
   */
  public ProjectColumn getProjectColumn()
  {
    checkInit();
    return m_projectColumn;
  }

  /**
   * @param projectColumn which columns the access driver reads
   */
  public void setProjectColumn(ProjectColumn projectColumn)
  {
    checkInit();
    m_projectColumn = projectColumn;
  }

  /**
   * @return the locations of the data, in order, never null
   */
  public LocationSpecifier[] getLocationSpecifiers()
  {
    checkInit();
    // Locations are held as children under LOCATION_SPECIFIERS, so they are owned and kept in the
    // order they were set or added.
    return getChildSupport(LOCATION_SPECIFIERS).getChildArray(LocationSpecifier.class);
  }

  /**
   * @param specifiers the locations of the data, each owned by these properties; null for none
   */
  public void setLocationSpecifiers(LocationSpecifier[] specifiers)
  {
    checkInit();
    // This replaces every location at once; the given specifiers become children of these
    // properties.
    getChildSupport(LOCATION_SPECIFIERS).setChildArray(specifiers);
  }

  /**
   * Adds a location at the end.
   * @param directory the ID of the directory, null for the default directory
   * @param specifier the file name or other specifier
   */
  public void addLocationSpecifier(DBObjectID directory, String specifier)
  {
    checkInit();
    // The new specifier goes after the existing ones. Order matters because the locations are read
    // in order.
    getChildSupport(LOCATION_SPECIFIERS).addChild(new LocationSpecifier(directory, specifier));
  }
}
