package oracle.javatools.db.plsql;

import java.util.Collection;
import java.util.Map;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.util.ModelUtil;

/**
 * A data type declared in PL/SQL with TYPE or SUBTYPE: its structure, the size limit of a VARRAY
 * and the type it is based on.
 */
public class PlSqlDatatype extends PlSqlCodeFragment
{
  /** Type string for this class */
  public static final String TYPE = "PlSqlDatatype";

  /**
   * The kinds of declared type, named after the word that follows IS.
   */
  public enum Structure
  {
    /** A subtype or other type based on one other type. */
    SCALAR,
    /**
     * A record type: RECORD (...).
     */
    RECORD,
    /** A nested table or associative array: TABLE OF ... */
    TABLE,
    VARRAY
  }

  /**
   * False by default, so a new data type is a TYPE until setSubType(true) is called.
   */
  private boolean m_subType;

  private Structure m_structure;

  /**
   * Null when no limit was read, such as for every structure but VARRAY.
   */
  private Integer m_limit;

  private DBObjectID m_baseTypeID;

  /**
   * The offset lets the base type's name be found in the source; null when it is not known.
   */
  private Integer m_baseTypeOffset;

  public PlSqlDatatype()
  {
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  /**
   * @return true for a SUBTYPE, false for a TYPE
   */
  public boolean isSubType()
  {
    return m_subType;
  }

  public void setSubType(boolean subType)
  {
    m_subType = subType;
  }

  public Structure getStructure()
  {
    return m_structure;
  }

  public void setStructure(Structure structure)
  {
    m_structure = structure;
  }

  /**
   * @return the size limit of a VARRAY, or null
   */
  public Integer getLimit()
  {
    return m_limit;
  }

  public void setLimit(Integer limit)
  {
    m_limit = limit;
  }

  /**
   * @return the ID of the type this one is based on, or null
   */
  public DBObjectID getBaseTypeID()
  {
    return m_baseTypeID;
  }

  public void setBaseTypeID(DBObjectID baseTypeID)
  {
    m_baseTypeID = baseTypeID;
  }

  /**
   * @return the offset in the source where the base type is named, or null
   */
  public Integer getBaseTypeOffset()
  {
    return m_baseTypeOffset;
  }

  public void setBaseTypeOffset(Integer baseTypeOffset)
  {
    m_baseTypeOffset = baseTypeOffset;
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    PlSqlDatatype copy = (PlSqlDatatype) target;
    copy.m_subType = m_subType;
    copy.m_structure = m_structure;
    copy.m_limit = m_limit;
    copy.m_baseTypeID = m_baseTypeID;
    // The copy shares the same base type ID object, which is assigned, not duplicated.
    copy.m_baseTypeOffset = m_baseTypeOffset;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject other)
  {
    PlSqlDatatype o = (PlSqlDatatype) other;
    // Structure is an enum, so identity comparison is enough. The nullable fields go through
    // ModelUtil.areEqual.
    return super.equalsImpl(other) && m_subType == o.m_subType && m_structure == o.m_structure &&
      ModelUtil.areEqual(m_limit, o.m_limit) && ModelUtil.areEqual(m_baseTypeID, o.m_baseTypeID) &&
      ModelUtil.areEqual(m_baseTypeOffset, o.m_baseTypeOffset);
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    // The base type ID is reported with the inherited IDs, so code that walks references sees the
    // dependency on the base type.
    super.getReferenceIDsImpl(ids);
    if (m_baseTypeID != null)
    {
      ids.add(m_baseTypeID);
    }
  }

  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> replacements)
  {
    boolean replaced = super.replaceReferenceIDs(replacements);
    // containsKey, not a null check on get, so a mapping to null clears the base type ID and still
    // counts as a replacement.
    if (m_baseTypeID != null && replacements.containsKey(m_baseTypeID))
    {
      m_baseTypeID = replacements.get(m_baseTypeID);
      replaced = true;
    }
    return replaced;
  }
}
