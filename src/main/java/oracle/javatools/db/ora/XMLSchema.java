package oracle.javatools.db.ora;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.AbstractSchemaObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.SourceObject;
import oracle.javatools.util.ModelUtil;

/**
 * An XML schema registered in the database. Its name is the schema URL and its source is the
 * schema document.
 */
public class XMLSchema extends AbstractSchemaObject implements SourceObject
{
  /** Type string for XML schemas. */
  public static final String TYPE = "XML SCHEMA";

  /** The property that holds the elements. */
  private static final String ELEMENTS = "elements";

  /**
   * Each field below must be copied in copyToImpl and compared in equalsImpl. The elements are
   * child objects and are not among these fields.
   */
  private String m_source;
  private String m_internalName;
  /**
   * False until set, so a new schema counts as local to its owner.
   */
  private boolean m_global;
  private String m_qualifiedURL;

  /**
   * Creates an XML schema without a name, for reflection.
   */
  public XMLSchema()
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
    XMLSchema copy = (XMLSchema) target;
    // Strings are immutable, so sharing them between copy and original is enough.
    copy.m_source = m_source;
    copy.m_internalName = m_internalName;
    copy.m_global = m_global;
    copy.m_qualifiedURL = m_qualifiedURL;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    XMLSchema other = (XMLSchema) object;
    // Schemas with the same name but different documents or internal names are not equal.
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_source, other.m_source) &&
      ModelUtil.areEqual(m_internalName, other.m_internalName) &&
      m_global == other.m_global &&
      ModelUtil.areEqual(m_qualifiedURL, other.m_qualifiedURL);
  }

  /**
   * @return the schema document, or null if it is not known
   */
  @Override
  public String getSource()
  {
    checkInit();
    return m_source;
  }

  /**
   * @param source the schema document
   */
  @Override
  public void setSource(String source)
  {
    checkInit();
    m_source = source;
  }

  /**
   * @return the name the database uses internally for the schema, or null
   */
  public String getInternalName()
  {
    checkInit();
    return m_internalName;
  }

  /**
   * @param internalName the name the database uses internally for the schema
   */
  public void setInternalName(String internalName)
  {
    checkInit();
    m_internalName = internalName;
  }

  /**
   * @return true if the schema is visible to every user rather than local to its owner
   */
  public boolean isGlobal()
  {
    checkInit();
    return m_global;
  }

  /**
   * @param global true if the schema is visible to every user
   */
  public void setGlobal(boolean global)
  {
    checkInit();
    m_global = global;
  }

  /**
   * @return the fully qualified URL of the schema, or null
   */
  public String getQualifiedURL()
  {
    checkInit();
    return m_qualifiedURL;
  }

  /**
   * @param qualifiedURL the fully qualified URL of the schema
   */
  public void setQualifiedURL(String qualifiedURL)
  {
    checkInit();
    m_qualifiedURL = qualifiedURL;
  }

  /**
   * @return the top level elements the schema declares, in order, never null
   */
  public XMLSchemaElement[] getElements()
  {
    checkInit();
    // The elements are children held under the "elements" property, so the schema owns them and
    // returns them in the order they were set.
    return getChildSupport(ELEMENTS).getChildArray(XMLSchemaElement.class);
  }

  /**
   * @param elements the top level elements the schema declares, each owned by the schema; null
   *   for none
   */
  public void setElements(XMLSchemaElement[] elements)
  {
    checkInit();
    getChildSupport(ELEMENTS).setChildArray(elements);
  }
}
