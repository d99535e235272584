package oracle.javatools.db.datatypes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * A use of a data type by its owner (a column, a parameter, an attribute ...): the ID of the
 * type and the values given for the type's attributes, such as the size of a VARCHAR2 or the
 * precision and scale of a NUMBER. Attribute values are kept by attribute name; an attribute
 * value may itself be an ID (such as the scope of a REF), which then counts as a reference.
 */
public class DataTypeUsage extends AbstractChildDBObject
{
  /** The object type of data type usages. */
  public static final String TYPE = "DataTypeUsage";

  private DBObjectID m_dataTypeID;

  /**
   * Insertion-ordered. putAttributeValue never stores null, but the live map returned by
   * getAttributeValues can.
   */
  private final Map<String, Object> m_attributeValues = new LinkedHashMap<String, Object>();

  /**
   * Creates a usage of no type yet.
   */
  public DataTypeUsage()
  {
    super();
  }

  /**
   * Creates a usage of the given type, without attribute values.
   *
   * @param type the data type
   */
  public DataTypeUsage(DataType type)
  {
    this();
    m_dataTypeID = type == null ? null : type.getID();
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  /**
   * @return the ID of the used data type
   */
  public DBObjectID getDataTypeID()
  {
    return m_dataTypeID;
  }

  /**
   * Sets the ID of the used data type.
   */
  public void setDataTypeID(DBObjectID dataTypeID)
  {
    m_dataTypeID = dataTypeID;
  }

  /**
   * @return the live map of attribute values, by attribute name
   */
  public Map<String, Object> getAttributeValues()
  {
    return m_attributeValues;
  }

  /**
   * Replaces all attribute values; null values are left out.
   *
   * @param values the new values by attribute name, may be null
   */
  public void setAttributeValues(Map<String, Object> values)
  {
    // Copied before clearing, so passing this usage's own live map does not empty the values
    // before they are read.
    Map<String, Object> copy = values == null ? null : new LinkedHashMap<String, Object>(values);
    m_attributeValues.clear();
    if (copy != null)
    {
      for (Map.Entry<String, Object> ent : copy.entrySet())
      {
        putAttributeValue(ent.getKey(), ent.getValue());
      }
    }
  }

  /**
   * @param name an attribute name
   * @return the value given for the attribute, or null
   */
  public Object getAttributeValue(String name)
  {
    return m_attributeValues.get(name);
  }

  /**
   * @param name an attribute name
   * @return true if a value is given for the attribute
   */
  public boolean hasAttributeValue(String name)
  {
    // A name mapped to null counts as having no value.
    return m_attributeValues.get(name) != null;
  }

  /**
   * Gives a value for an attribute; null removes the value.
   */
  public void putAttributeValue(String name, Object value)
  {
    if (value == null)
    {
      m_attributeValues.remove(name);
    }
    else
    {
      m_attributeValues.put(name, value);
    }
  }

  /**
   * Removes the value of an attribute.
   */
  public void deleteAttributeValue(String name)
  {
    m_attributeValues.remove(name);
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    DataTypeUsage copy = (DataTypeUsage) target;
    // The type ID and any ID-valued attributes are copied with copyTo rather than shared with the
    // source usage.
    copy.m_dataTypeID = m_dataTypeID == null ? null : (DBObjectID) m_dataTypeID.copyTo(null);
    copy.m_attributeValues.clear();
    for (Map.Entry<String, Object> ent : m_attributeValues.entrySet())
    {
      Object value = ent.getValue();
      if (value instanceof DBObjectID)
      {
        value = ((DBObjectID) value).copyTo(null);
      }
      copy.m_attributeValues.put(ent.getKey(), value);
    }
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject other)
  {
    DataTypeUsage o = (DataTypeUsage) other;
    // Map equality ignores insertion order.
    return super.equalsImpl(other) && ModelUtil.areEqual(m_dataTypeID, o.m_dataTypeID)
        && m_attributeValues.equals(o.m_attributeValues);
  }

  @Override
  public int hashCode()
  {
    // Attribute values are left out of the hash. Equal usages still hash equal; usages that differ
    // only in values collide.
    return 31 * super.hashCode() + (m_dataTypeID == null ? 0 : m_dataTypeID.hashCode());
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    super.getReferenceIDsImpl(ids);
    // Reports the type ID and every ID-valued attribute, such as the scope of a REF.
    if (m_dataTypeID != null)
    {
      ids.add(m_dataTypeID);
    }
    for (Object value : m_attributeValues.values())
    {
      if (value instanceof DBObjectID)
      {
        ids.add((DBObjectID) value);
      }
    }
  }

  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> replacements)
  {
    boolean replaced = super.replaceReferenceIDs(replacements);
    if (m_dataTypeID != null && replacements.containsKey(m_dataTypeID))
    {
      m_dataTypeID = replacements.get(m_dataTypeID);
      replaced = true;
    }
    for (Map.Entry<String, Object> ent : m_attributeValues.entrySet())
    {
      if (ent.getValue() instanceof DBObjectID && replacements.containsKey(ent.getValue()))
      {
        // Entry.setValue is not a structural change, so replacing during iteration is allowed.
        ent.setValue(replacements.get(ent.getValue()));
        replaced = true;
      }
    }
    return replaced;
  }

  @Override
  public String toString()
  {
    String ddl = DataTypeHelper.getDDL(this);
    // Used when the type gives no DDL.
    return ddl != null ? ddl : TYPE + " " + m_dataTypeID;
  }
}
