package oracle.javatools.db.ora;

import java.util.Collection;
import java.util.Map;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.db.property.Reference;

/**
 * The storage of an XMLType column: how documents are stored, the element of a registered XML
 * schema they must conform to (its ID has the XML schema's ID as parent), and whether documents
 * of any schema, or of no schema, are allowed.
 */
public class XMLTypeColumnProperties extends AbstractChildDBObject
{
  /** Type string for XMLType column properties. */
  public static final String TYPE = "XMLTypeColumnProperties";

  /** The name of the XMLType data type. */
  private static final String XMLTYPE = "XMLTYPE";

  /**
   * How the documents of the column are stored.
   */
  public enum StoreAs
  {
    /** As text in a CLOB. */
    CLOB,
    /** In the binary XML format. */
    BINARY_XML,
    /** Shredded into objects and tables following the XML schema. */
    OBJECT_RELATIONAL
  }

  /**
   * Null when not given. Both flags are false until set, so neither ALLOW ANYSCHEMA nor ALLOW
   * NONSCHEMA is on by default.
   */
  private StoreAs m_storeAs;
  private DBObjectID m_elementID;
  private boolean m_allowAnySchema;
  private boolean m_allowNonSchema;

  /**
   * Creates XMLType column properties with nothing given.
   */
  public XMLTypeColumnProperties()
  {
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  /**
   * @param dataType a data type, may be null
   * @return true if it is the XMLType type (of any schema)
   */
  public static boolean isXMLType(DataType dataType)
  {
    // Matches the name in any case, so "xmltype" counts, and the schema of the type is not
    // checked. A type with a null name gives false, as equalsIgnoreCase(null) does.
    return dataType != null && XMLTYPE.equalsIgnoreCase(dataType.getName());
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    XMLTypeColumnProperties copy = (XMLTypeColumnProperties) target;
    copy.m_storeAs = m_storeAs;
    // The ID is shared, not copied: copy and original hold the same reference.
    copy.m_elementID = m_elementID;
    copy.m_allowAnySchema = m_allowAnySchema;
    copy.m_allowNonSchema = m_allowNonSchema;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject object)
  {
    XMLTypeColumnProperties other = (XMLTypeColumnProperties) object;
    return super.equalsImpl(other) &&
      ModelUtil.areEqual(m_storeAs, other.m_storeAs) &&
      ModelUtil.areEqual(m_elementID, other.m_elementID) &&
      m_allowAnySchema == other.m_allowAnySchema &&
      m_allowNonSchema == other.m_allowNonSchema;
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    super.getReferenceIDsImpl(ids);
    // No element set means no reference to report.
    if (m_elementID != null)
    {
      ids.add(m_elementID);
    }
  }

  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> replacements)
  {
    boolean replaced = super.replaceReferenceIDs(replacements);
    // The null check keeps null out of containsKey, which some Map implementations reject; a key
    // mapped to null clears the element.
    if (m_elementID != null && replacements.containsKey(m_elementID))
    {
      m_elementID = replacements.get(m_elementID);
      // This counts as replaced even when the map gives back an equal ID.
      replaced = true;
    }
    // True if the base class or the element ID replaced something.
    return replaced;
  }

  /**
   * @return how the documents are stored, or null when not given
   */
  public StoreAs getStoreAs()
  {
    checkInit();
    return m_storeAs;
  }

  /**
   * @param storeAs how the documents are stored
   */
  public void setStoreAs(StoreAs storeAs)
  {
    checkInit();
    m_storeAs = storeAs;
  }

  /**
   * @return the ID of the XML schema element documents must conform to, or null
   */
  @Reference(XMLSchemaElement.class)
  public DBObjectID getElementID()
  {
    checkInit();
    return m_elementID;
  }

  /**
   * @param elementID the ID of the XML schema element, whose parent is the XML schema's ID
   */
  public void setElementID(DBObjectID elementID)
  {
    checkInit();
    m_elementID = elementID;
  }

  /**
   * @return true if documents of any registered XML schema are allowed (ALLOW ANYSCHEMA)
   */
  public boolean isAllowAnySchema()
  {
    checkInit();
    return m_allowAnySchema;
  }

  /**
   * @param allowAnySchema true to allow documents of any registered XML schema
   */
  public void setAllowAnySchema(boolean allowAnySchema)
  {
    checkInit();
    m_allowAnySchema = allowAnySchema;
  }

  /**
   * @return true if documents of no XML schema are allowed (ALLOW NONSCHEMA)
   */
  public boolean isAllowNonSchema()
  {
    checkInit();
    return m_allowNonSchema;
  }

  /**
   * @param allowNonSchema true to allow documents of no XML schema
   */
  public void setAllowNonSchema(boolean allowNonSchema)
  {
    checkInit();
    m_allowNonSchema = allowNonSchema;
  }
}
