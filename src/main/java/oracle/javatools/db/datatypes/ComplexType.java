/*
 * Models a database object or collection type as a PL/SQL spec object that also acts as its own
 * DataType, so columns and attributes can use it through ObjectTypeUsage. It holds the typecode,
 * the collection kind, finality, instantiability, the invoker-rights flag, the element usage, a
 * supertype reference, the OID and the SQLJ settings. The copy, equality, owned-object and
 * reference-ID hooks cover these fields, so copies, comparisons and ID rewriting keep them. Most
 * accessors call checkInit first. getDDL renders a usage as a name with an optional REF prefix, an
 * optional schema qualifier and an optional SCOPE IS clause.
 */
package oracle.javatools.db.datatypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SpecPlSql;
import oracle.javatools.db.plsql.PlSqlSearch;
import oracle.javatools.db.property.Transient;
import oracle.javatools.util.ModelUtil;

/**
 * Represents complex types such as object and collection types.
 */
@Deprecated
public class ComplexType extends SpecPlSql implements DataType
{

  /**
   * Value returned by getType for every instance.
   */
  public static final String TYPE = "TYPE";

  /**
   * One of the two general typecodes that setTypeCode accepts.
   */
  public static final String OBJECT_TYPECODE = "OBJECT";

  public static final String COLLECTION_TYPECODE = "COLLECTION";

  public static final String BODY_TYPE = "TYPE BODY";

  public static final String TABLE_TYPE = "TABLE";

  /**
   * Together with TABLE_TYPE, the only non-empty collection kinds that setCollectionType accepts.
   */
  public static final String VARRAY_TYPE = "VARYING ARRAY";

  public enum SQLJUsingType
  {
    SQLData, CustomDatum, OraData
  }

  private String m_typeCode = OBJECT_TYPECODE;

  /**
   * An empty string means no collection kind; setCollectionType turns null into this empty value.
   */
  private String m_collType = ""; //$NON-NLS-1$

  private boolean m_final = true;

  private boolean m_instantiable = true;

  /**
   * Owned child: reparented by setOfTypeUsage, deep-copied in copyToImpl and reported by
   * getOwnedObjectsImpl.
   */
  private DataTypeUsage m_ofTypeUsage;

  /**
   * The supertype is held only by ID, not owned; copies share the same ID, and replaceReferenceIDs
   * can rewrite it.
   */
  private DBObjectID m_underTypeID;

  private boolean m_authidCurrentUser;

  /**
   * Nullable; setLimit stores it without calling checkInit.
   */
  private Integer m_limit;

  private String m_OID;

  private String m_sqljExtenalName;

  private SQLJUsingType m_sqljUsing;

  /**
   * Not copied or compared, and setSource resets it to false.
   */
  private boolean m_madeDeclarative = false;

  /**
   * Always empty, and the same array instance is returned to every caller of
   * getDataTypeAttributes.
   */
  private final DataTypeAttribute[] m_dataTypeAttributes = new DataTypeAttribute[]
  { };

  public ComplexType()
  {
    super();
  }

  public ComplexType(String name, Schema schema)
  {
    super(name, schema);
  }

  public String getType()
  {
    return TYPE;
  }

  /**
   * Null means this type reports no SQL type code.
   */
  public Integer getSQLType()
  {
    return null;
  }

  /**
   * Assigns scalar fields and the supertype ID directly, so a copy refers to the same supertype;
   * only the element usage is copied as an object; the made-declarative flag and declarator errors
   * are not carried over.
   */
  protected void copyToImpl(AbstractDBObject o, DBObject parent, IDPolicy copyDeps)
  {
    super.copyToImpl(o, parent, copyDeps);
    ComplexType oType = (ComplexType)o;
    oType.m_typeCode = this.m_typeCode;
    oType.m_collType = this.m_collType;
    oType.m_final = this.m_final;
    oType.m_instantiable = this.m_instantiable;
    oType.m_authidCurrentUser = this.m_authidCurrentUser;
    oType.m_limit = this.m_limit;
    // copyObject makes oType the parent of the copied usage and applies the same ID policy as the
    // rest of the copy.
    oType.m_ofTypeUsage = (DataTypeUsage) copyObject(m_ofTypeUsage, oType, copyDeps);
    oType.m_underTypeID = this.m_underTypeID;
    oType.m_OID = this.m_OID;
    oType.m_sqljExtenalName = this.m_sqljExtenalName;
    oType.m_sqljUsing = this.m_sqljUsing;
  }

  /**
   * The cast assumes o is a ComplexType; the made-declarative flag and declarator errors play no
   * part in equality.
   */
  protected boolean equalsImpl(AbstractDBObject o)
  {
    ComplexType oType = (ComplexType)o;
    return super.equalsImpl(oType) && ModelUtil.areEqual(this.m_typeCode, oType.m_typeCode)
        && ModelUtil.areEqual(this.m_collType, oType.m_collType)
        && ModelUtil.areEqual(this.m_ofTypeUsage, oType.m_ofTypeUsage)
        && ModelUtil.areEqual(this.m_underTypeID, oType.m_underTypeID)
        && ModelUtil.areEqual(this.m_limit, oType.m_limit)
        && ModelUtil.areEqual(this.m_OID, oType.m_OID)
        && ModelUtil.areEqual(this.m_sqljExtenalName, oType.m_sqljExtenalName)
        && ModelUtil.areEqual(this.m_sqljUsing, oType.m_sqljUsing)
        && this.m_final == oType.m_final
        && this.m_instantiable == oType.m_instantiable
        && this.m_authidCurrentUser == oType.m_authidCurrentUser;
  }

  protected void getOwnedObjectsImpl(Collection<DBObject> objects, String... types)
  {
    super.getOwnedObjectsImpl(objects, types);
    // Adds the element usage as an owned child, subject to the same type filter as the superclass
    // objects.
    includeOwnedObject(objects, m_ofTypeUsage, types);
  }

  protected void getReferenceIDsImpl(Collection<DBObjectID> theRefs)
  {
    super.getReferenceIDsImpl(theRefs);
    // A null supertype adds nothing, so only real references reach the collection.
    if (m_underTypeID != null) theRefs.add(m_underTypeID);
  }

  @Override
  public boolean replaceReferenceIDs(Map< ? extends DBObjectID, ? extends DBObjectID> replacements)
  {
    boolean didReplace = super.replaceReferenceIDs(replacements);
    // The result is true if either the superclass or this supertype check made a replacement.
    if (replacements.containsKey(m_underTypeID))
    {
      m_underTypeID = replacements.get(m_underTypeID);
      didReplace = true;
    }
    return didReplace;
  }

  public boolean isFinal()
  {
    checkInit();
    return m_final;
  }

  public void setFinal(boolean isFinal)
  {
    checkInit();
    m_final = isFinal;
  }

  public boolean isInstantiable()
  {
    checkInit();
    return m_instantiable;
  }

  public void setInstantiable(boolean isInstantiable)
  {
    checkInit();
    m_instantiable = isInstantiable;
  }

  public String getTypeCode()
  {
    checkInit();
    return m_typeCode;
  }

  public void setTypeCode(String typeCode)
  {
    // A null or empty typecode is stored without validation and clears the "dataTypeAttributes"
    // child list.
    if ((typeCode == null || typeCode.equals(""))) //$NON-NLS-1$
    {
      m_typeCode = typeCode;
      getChildSupport("dataTypeAttributes").clearChildren(); //$NON-NLS-1$
    }
    // SYS types may use their own name as the typecode
    else if (!OBJECT_TYPECODE.equals(typeCode) && !COLLECTION_TYPECODE.equals(typeCode)
        && !("SYS".equals(getSchema() == null ? null : getSchema().getName()) && getName().equals(typeCode))) //$NON-NLS-1$
    {
      // Example: a type named FOO in schema SYS may use typecode FOO, but the same typecode on a
      // type in any other schema throws here.
      throw new IllegalArgumentException("ComplexType: Invalid typecode " + typeCode); //$NON-NLS-1$
    }
    else
    {
      m_typeCode = typeCode;
    }
  }

  public String getCollectionType()
  {
    checkInit();
    return m_collType;
  }

  public void setCollectionType(String collType)
  {
    // Accepts empty, null, TABLE or VARYING ARRAY, and stores null as "".
    if ((collType == null || collType.equals("")) || TABLE_TYPE.equals(collType) //$NON-NLS-1$
        || VARRAY_TYPE.equals(collType))
    {
      m_collType = collType == null ? "" : collType; //$NON-NLS-1$
    }
    else if (collType == null || collType.equals("")) //$NON-NLS-1$
      ;
    else
    {
      // Any other value, such as "NESTED", is rejected.
      throw new IllegalArgumentException("ComplexType: Invalid collType " + collType); //$NON-NLS-1$
    }
  }

  public void setAuthidCurrentUser(boolean auth_current_user)
  {
    checkInit();
    m_authidCurrentUser = auth_current_user;
  }

  public boolean isAuthidCurrentUser()
  {
    checkInit();
    return m_authidCurrentUser;
  }

  public void setLimit(Integer size)
  {
    m_limit = size;
  }

  public Integer getLimit()
  {
    checkInit();
    return m_limit;
  }

  public void setOfTypeUsage(DataTypeUsage ofTypeUsage)
  {
    checkInit();
    // Moves parent ownership from the old usage to the new one before the field is replaced.
    changeParent(m_ofTypeUsage, ofTypeUsage);
    m_ofTypeUsage = ofTypeUsage;
  }

  public DataTypeUsage getOfTypeUsage()
  {
    checkInit();
    return m_ofTypeUsage;
  }

  public void setUnderTypeID(DBObjectID underTypeID)
  {
    checkInit();
    m_underTypeID = underTypeID;
  }

  public DBObjectID getUnderTypeID()
  {
    checkInit();
    return m_underTypeID;
  }

  /**
   * Example: with a "ref" attribute, a "ref_scope" ID S.TAB and this type S.ADDR, the result is
   * "REF S.ADDR SCOPE IS S.TAB", with each name first mapped through the provider when one is
   * found.
   */
  public String getDDL(DataTypeUsage usage)
  {
    StringBuffer buffer = new StringBuffer();

    if (usage.hasAttributeValue("ref")) //$NON-NLS-1$
    {
      buffer.append("REF ");//$NON-NLS-1$
    }
    DBObjectProvider provider = null;
    // The provider is only available from a BaseObjectID; with any other ID, names are used
    // unchanged.
    if (getID() instanceof BaseObjectID)
    {
      provider = ((BaseObjectID)getID()).getProvider();
    }

    Schema complexTypeSchema = getSchema();
    if (complexTypeSchema != null)
    {
      String complexName = complexTypeSchema.getName();
      // The schema prefix and dot are added only when the schema name is non-empty.
      if (ModelUtil.hasLength(complexName))
      {
        if (provider != null)
        {
          complexName = provider.getExternalName(complexName);
        }
        buffer.append(complexName).append(".");//$NON-NLS-1$
      }
    }
    String qualifiedName = getName();
    if (qualifiedName != null && provider != null)
    {
      qualifiedName = provider.getExternalName(qualifiedName);
    }
    buffer.append(qualifiedName);

    Object scopeValue = usage.getAttributeValue("ref_scope"); //$NON-NLS-1$
    // The scope clause is written only when the attribute holds a BaseObjectID; other values are
    // ignored.
    if (scopeValue instanceof BaseObjectID)
    {
      buffer.append(" SCOPE IS ");//$NON-NLS-1$
      String scopeSchemaName = ((BaseObjectID)scopeValue).getSchemaName();
      if (ModelUtil.hasLength(scopeSchemaName))
      {
        if (provider != null)
        {
          scopeSchemaName = provider.getExternalName(scopeSchemaName);
        }
        buffer.append(scopeSchemaName).append(".");//$NON-NLS-1$
      }
      String scopeQualifiedName = ((BaseObjectID)scopeValue).getName();
      if (scopeQualifiedName != null && provider != null)
      {
        scopeQualifiedName = provider.getExternalName(scopeQualifiedName);
      }
      buffer.append(scopeQualifiedName);
    }

    return buffer.toString();
  }

  /**
   * Accepts every usage; this type adds no validation.
   */
  public void validateUsage(DataTypeUsage usage, DBObject context) throws DataTypeValidationException
  {
    // none by default
  }

  public void validateDefaultValue(Object value, DataTypeUsage usage, DBObject context)
      throws DefaultValueValidationException
  {
    // none by default
  }

  public void setOID(String OID)
  {
    checkInit();
    m_OID = OID;
  }

  public String getOID()
  {
    checkInit();
    return m_OID;
  }

  public void setSqljExternalName(String sqljExternalName)
  {
    checkInit();
    m_sqljExtenalName = sqljExternalName;
  }

  public String getSqljExternalName()
  {
    checkInit();
    return m_sqljExtenalName;
  }

  public void setSqljUsing(SQLJUsingType sqljUsing)
  {
    checkInit();
    m_sqljUsing = sqljUsing;
  }

  public SQLJUsingType getSqljUsing()
  {
    checkInit();
    return m_sqljUsing;
  }

  /**
   * Mark this type as having been 'made declarative'. Reset whenever the source is set.
   * 
   * @param madeDeclarative True if this type has been made declarative
   */
  @Transient
  public final void setMadeDeclarative(boolean madeDeclarative)
  {
    m_madeDeclarative = madeDeclarative;
  }

  /**
   * @return True if this type was previously 'made declarative' -- see
   * {@link #setMadeDeclarative(boolean)}
   */
  @Transient
  public final boolean isMadeDeclarative()
  {
    return m_madeDeclarative;
  }

  public void setSource(String src)
  {
    super.setSource(src);
    // Replaces the list instead of clearing it, so a list returned earlier by getDeclaratorErrors
    // keeps the old errors.
    m_madeDeclarative = false;
    m_declaratorErrors = new ArrayList<String>();
  }

  public boolean matches(String search)
  {
    // For a type named Emp the pattern is [? .] {"Emp" |EMP}, which offers the quoted name and the
    // upper-cased name as alternatives; if PlSqlSearch rejects the pattern with
    // IllegalArgumentException, the method returns false.
    StringBuffer searchSrc = new StringBuffer("[? .] {");//$NON-NLS-1$
    searchSrc.append("\"").append(getName()).append("\" |");//$NON-NLS-1$ //$NON-NLS-2$
    searchSrc.append(getName().toUpperCase()).append("}");//$NON-NLS-1$
    PlSqlSearch search2 = null;
    try
    {
      search2 = new PlSqlSearch(searchSrc.toString());
      return search2.matches(search);
    }
    catch (IllegalArgumentException ex)
    {
      return false;
    }
  }

  /**
   * The initialization string is ignored; each createUsage variant returns a new ObjectTypeUsage
   * bound to this type.
   */
  public DataTypeUsage createUsage(String initializationString)
  {
    DataTypeUsage dataTypeUsage;
    dataTypeUsage = new ObjectTypeUsage(this);
    return dataTypeUsage;

  }

  /**
   * @return array of internal data type attributes
   */
  public DataTypeAttribute[] getDataTypeAttributes()
  {
    return m_dataTypeAttributes;
  }

  /**
   * Complex types have no data type attributes.
   * 
   * @return always false
   */
  public boolean hasDataTypeAttribute(String name)
  {
    return false;
  }

  /**
   * Complex types have no data type attributes.
   * 
   * @return always null
   */
  public DataTypeAttribute getDataTypeAttribute(String name)
  {
    return null;
  }

  public DataTypeUsage createUsage(Map<String, Object> attributeValues)
  {
    // The attribute values are ignored, as this type has no data type attributes.
    return new ObjectTypeUsage(this);
  }

  public DataTypeUsage createDefaultUsage()
  {
    return new ObjectTypeUsage(this);
  }

  /**
   * Replaced with a fresh list by setSource.
   */
  private ArrayList<String> m_declaratorErrors = new ArrayList<String>();

  @Transient
  public void addDeclaratorError(String error)
  {
    m_declaratorErrors.add(error);
  }

  @Transient
  public List<String> getDeclaratorErrors()
  {
    // Returns the live list, so changes made through addDeclaratorError show in it until setSource
    // replaces it.
    return m_declaratorErrors;
  }
}
