package oracle.javatools.db.plsql;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.datatypes.DataTypeReference;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.property.Transient;
import oracle.javatools.util.ModelUtil;

/**
 * A use of a name in PL/SQL source: the name as written (its dotted parts) and the IDs of the
 * objects it was found to refer to. A reference that declares a data type also keeps the text of
 * the type and the data type usage read from it.
 */
public class PlSqlReference extends DBObjectPlSqlFragment implements DataTypeReference
{
  /** Type string for this class */
  public static final String TYPE = "PlSqlReference";

  /**
   * How a data type is referred to.
   */
  public enum ReferenceType
  {
    /** The name itself, such as VARCHAR2(10) or emp_rec. */
    DIRECT,
    /** REF name */
    REF,
    /** name%TYPE */
    PCT_TYPE,
    /** name%ROWTYPE */
    PCT_ROWTYPE
  }

  /**
   * A zero-length array has nothing to change, so this one instance is handed to every caller when
   * there are no references.
   */
  private static final DBObjectID[] NO_IDS = new DBObjectID[0];

  private ReferenceType m_referenceType;

  private String[] m_referenceNames;

  private DBObjectID[] m_references;

  private String m_dataTypeUsageSource;

  private DataTypeUsage m_dataTypeUsage;

  public PlSqlReference()
  {
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  public ReferenceType getReferenceType()
  {
    return m_referenceType;
  }

  public void setReferenceType(ReferenceType referenceType)
  {
    m_referenceType = referenceType;
  }

  /**
   * @return the parts of the name as written, such as [SCOTT, EMP, SAL]; an argument list of a
   *         call is a part of its own, such as "(a,?)"
   */
  public String[] getReferenceNames()
  {
    return m_referenceNames;
  }

  public void setReferenceNames(String[] referenceNames)
  {
    m_referenceNames = referenceNames;
  }

  /**
   * @return the IDs of the objects the name refers to; never null
   */
  public DBObjectID[] getReferences()
  {
    checkBuilt("references");
    // A clone is returned so callers cannot alter the stored IDs. A stored null reads back as the
    // empty array.
    return m_references == null ? NO_IDS : m_references.clone();
  }

  public void setReferences(DBObjectID[] references)
  {
    // The caller's array is cloned, so its later changes do not reach this object and
    // replaceReferenceIDs never writes into it.
    m_references = references == null ? null : references.clone();
  }

  /**
   * @return the first object referred to, or null
   */
  @Override
  @Transient
  public DBObjectID getReferenceID()
  {
    // This goes through getReferences, so checkBuilt("references") runs first.
    DBObjectID[] refs = getReferences();
    return refs.length == 0 ? null : refs[0];
  }

  /**
   * @return the text of the data type declared, such as "VARCHAR2(10)", or null
   */
  public String getDataTypeUsageSource()
  {
    return m_dataTypeUsageSource;
  }

  public void setDataTypeUsageSource(String dataTypeUsageSource)
  {
    m_dataTypeUsageSource = dataTypeUsageSource;
  }

  /**
   * @return the data type usage read from the data type text, or null
   */
  @Override
  public DataTypeUsage getDataTypeUsage()
  {
    checkBuilt("dataTypeUsage");
    return m_dataTypeUsage;
  }

  /**
   * Sets the data type usage; the reference becomes its owner.
   */
  public void setDataTypeUsage(DataTypeUsage dataTypeUsage)
  {
    // changeParent is given the old usage before the field is overwritten, while it can still be
    // reached here.
    changeParent(m_dataTypeUsage, dataTypeUsage);
    m_dataTypeUsage = dataTypeUsage;
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    PlSqlReference copy = (PlSqlReference) target;
    copy.m_referenceType = m_referenceType;
    // Both arrays are cloned, so changes to the copy's names or IDs leave the original alone.
    copy.m_referenceNames = m_referenceNames == null ? null : m_referenceNames.clone();
    copy.m_references = m_references == null ? null : m_references.clone();
    copy.m_dataTypeUsageSource = m_dataTypeUsageSource;
    // The usage is owned, so it is copied with the copy as its parent rather than shared.
    copy.m_dataTypeUsage = (DataTypeUsage) copyObject(m_dataTypeUsage, copy, policy);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject other)
  {
    PlSqlReference o = (PlSqlReference) other;
    // Arrays.equals compares element by element and in order; a null array equals only another
    // null array.
    return super.equalsImpl(other) && m_referenceType == o.m_referenceType &&
      Arrays.equals(m_referenceNames, o.m_referenceNames) && Arrays.equals(m_references, o.m_references) &&
      ModelUtil.areEqual(m_dataTypeUsageSource, o.m_dataTypeUsageSource) &&
      ModelUtil.areEqual(m_dataTypeUsage, o.m_dataTypeUsage);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> objects, String... types)
  {
    super.getOwnedObjectsImpl(objects, types);
    // Only the usage is owned here. The referenced IDs belong to other objects and are reported by
    // getReferenceIDsImpl.
    includeOwnedObject(objects, m_dataTypeUsage, types);
  }

  @Override
  protected void getReferenceIDsImpl(Collection<DBObjectID> ids)
  {
    super.getReferenceIDsImpl(ids);
    if (m_references != null)
    {
      for (DBObjectID id : m_references)
      {
        // The array may hold null entries; they are skipped here and in replaceReferenceIDs.
        if (id != null)
        {
          ids.add(id);
        }
      }
    }
  }

  @Override
  public boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> replacements)
  {
    boolean replaced = super.replaceReferenceIDs(replacements);
    if (m_references != null)
    {
      for (int i = 0; i < m_references.length; i++)
      {
        if (m_references[i] != null && replacements.containsKey(m_references[i]))
        {
          m_references[i] = replacements.get(m_references[i]);
          replaced = true;
        }
      }
    }
    return replaced;
  }
}
