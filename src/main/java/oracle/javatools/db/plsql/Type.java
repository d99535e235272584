package oracle.javatools.db.plsql;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeAttribute;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.property.Transient;
import oracle.javatools.util.ModelUtil;

/**
 * An object or collection type: the specification of a user-defined type, which can be used as
 * the data type of columns and PL/SQL data. An object type has attributes (its variables) and
 * methods (its subprograms); a collection type has an element type and, for a VARRAY, a size
 * limit.
 */
public class Type extends PlSqlSchemaObjectSpec implements DataType
{
  /** Type string for this class */
  public static final String TYPE = "TYPE";

  /**
   * The interfaces a Java class mapped to the type (EXTERNAL NAME ... USING) can implement.
   */
  public enum SQLJUsingType
  {
    SQLData, CustomDatum, OraData
  }

  private static final DataTypeAttribute[] NO_ATTRIBUTES = new DataTypeAttribute[0];

  private String m_typeCode;

  private String m_collectionType;

  /**
   * A new type counts as FINAL and INSTANTIABLE until set otherwise.
   */
  private boolean m_final = true;

  private boolean m_instantiable = true;

  private boolean m_authidCurrentUser;

  private Integer m_limit;

  private String m_OID;

  private String m_sqljExternalName;

  private SQLJUsingType m_sqljUsing;

  private PlSqlReference m_ofTypeUsageReference;

  private PlSqlReference m_underTypeReference;

  public Type()
  {
  }

  @Override
  public String getType()
  {
    return TYPE;
  }

  /**
   * @return "OBJECT" or "COLLECTION", or null if not known
   */
  public String getTypeCode()
  {
    checkBuilt("source");
    return m_typeCode;
  }

  public void setTypeCode(String typeCode)
  {
    m_typeCode = typeCode;
  }

  /**
   * @return "TABLE" or "VARYING ARRAY" for a collection type, else null
   */
  public String getCollectionType()
  {
    checkBuilt("source");
    return m_collectionType;
  }

  public void setCollectionType(String collectionType)
  {
    m_collectionType = collectionType;
  }

  /**
   * @return false for a NOT FINAL type, which can have subtypes
   */
  public boolean isFinal()
  {
    checkBuilt("source");
    return m_final;
  }

  public void setFinal(boolean isFinal)
  {
    m_final = isFinal;
  }

  /**
   * @return false for a NOT INSTANTIABLE type
   */
  public boolean isInstantiable()
  {
    checkBuilt("source");
    return m_instantiable;
  }

  public void setInstantiable(boolean instantiable)
  {
    m_instantiable = instantiable;
  }

  /**
   * @return true for AUTHID CURRENT_USER
   */
  public boolean isAuthidCurrentUser()
  {
    checkBuilt("source");
    return m_authidCurrentUser;
  }

  public void setAuthidCurrentUser(boolean authidCurrentUser)
  {
    m_authidCurrentUser = authidCurrentUser;
  }

  /**
   * @return the size limit of a VARRAY, or null
   */
  public Integer getLimit()
  {
    checkBuilt("source");
    return m_limit;
  }

  public void setLimit(Integer limit)
  {
    m_limit = limit;
  }

  /**
   * @return the object identifier given with OID, or null
   */
  public String getOID()
  {
    checkBuilt("source");
    return m_OID;
  }

  public void setOID(String oid)
  {
    m_OID = oid;
  }

  /**
   * @return the Java class the type maps to (EXTERNAL NAME), or null
   */
  public String getSqljExternalName()
  {
    checkBuilt("source");
    return m_sqljExternalName;
  }

  public void setSqljExternalName(String sqljExternalName)
  {
    m_sqljExternalName = sqljExternalName;
  }

  /**
   * @return the interface the mapped Java class implements, or null
   */
  public SQLJUsingType getSqljUsing()
  {
    checkBuilt("source");
    return m_sqljUsing;
  }

  public void setSqljUsing(SQLJUsingType sqljUsing)
  {
    m_sqljUsing = sqljUsing;
  }

  /**
   * @return the reference to the element type of a collection type, or null
   */
  public PlSqlReference getOfTypeUsageReference()
  {
    checkBuilt("source");
    return m_ofTypeUsageReference;
  }

  /**
   * Sets the reference to the element type; the type becomes its owner.
   */
  public void setOfTypeUsageReference(PlSqlReference ofTypeUsageReference)
  {
    // The old reference is passed while it is still in the field, so the change of owner sees both
    // the old and the new reference.
    changeParent(m_ofTypeUsageReference, ofTypeUsageReference);
    m_ofTypeUsageReference = ofTypeUsageReference;
  }

  /**
   * @return the reference to the supertype of a subtype (UNDER), or null
   */
  public PlSqlReference getUnderTypeReference()
  {
    checkBuilt("source");
    return m_underTypeReference;
  }

  /**
   * Sets the reference to the supertype; the type becomes its owner.
   */
  public void setUnderTypeReference(PlSqlReference underTypeReference)
  {
    changeParent(m_underTypeReference, underTypeReference);
    m_underTypeReference = underTypeReference;
  }

  /**
   * @return the attributes of an object type: those of its variables that are attributes
   */
  @Transient
  public PlSqlAttribute[] getAttributes()
  {
    List<PlSqlAttribute> attributes = new ArrayList<PlSqlAttribute>();
    // Attributes are stored as variables. Variables that are not PlSqlAttributes are left out, and
    // the order is that of getVariables.
    for (PlSqlVariable v : getVariables())
    {
      if (v instanceof PlSqlAttribute)
      {
        attributes.add((PlSqlAttribute) v);
      }
    }
    return attributes.toArray(new PlSqlAttribute[attributes.size()]);
  }

  /**
   * @param name an attribute name
   * @return the attribute of that name, or null
   */
  public PlSqlAttribute getAttribute(String name)
  {
    PlSqlVariable v = getVariable(name);
    // A variable of that name that is not an attribute gives null.
    return v instanceof PlSqlAttribute ? (PlSqlAttribute) v : null;
  }

  /**
   * Adds an attribute at the end; it is kept among the type's variables.
   */
  public void addAttribute(PlSqlAttribute attribute)
  {
    addVariable(attribute);
  }

  public void removeAttribute(PlSqlAttribute attribute)
  {
    // Removal goes through the "variables" children because addAttribute stores the attribute
    // there.
    getChildSupport("variables").removeChild(attribute);
  }

  /**
   * @return the methods of an object type: those of its subprograms that are methods
   */
  @Transient
  public PlSqlMethod[] getMethods()
  {
    List<PlSqlMethod> methods = new ArrayList<PlSqlMethod>();
    for (PlSqlSubProgram s : getSubPrograms())
    {
      if (s instanceof PlSqlMethod)
      {
        methods.add((PlSqlMethod) s);
      }
    }
    return methods.toArray(new PlSqlMethod[methods.size()]);
  }

  /**
   * Adds a method at the end; it is kept among the type's subprograms.
   */
  public void addMethod(PlSqlMethod method)
  {
    addSubProgram(method);
  }

  public void removeMethod(PlSqlMethod method)
  {
    // Methods are stored as subprograms, so they are removed from the "subPrograms" children.
    getChildSupport("subPrograms").removeChild(method);
  }

  // ------------------------------------------------------------------ DataType

  /**
   * @return STRUCT for an object type, ARRAY for a collection type, else null
   */
  @Override
  @Transient
  public Integer getSQLType()
  {
    // A type code that is null or is neither of the two known codes gives null.
    String typeCode = getTypeCode();
    return "OBJECT".equals(typeCode) ? Integer.valueOf(Types.STRUCT)
           : "COLLECTION".equals(typeCode) ? Integer.valueOf(Types.ARRAY) : null;
  }

  /**
   * A usage of a type has no attributes of the kind a predefined type has.
   */
  @Override
  @Transient
  public DataTypeAttribute[] getDataTypeAttributes()
  {
    return NO_ATTRIBUTES;
  }

  @Override
  public DataTypeAttribute getDataTypeAttribute(String name)
  {
    return null;
  }

  @Override
  public boolean hasDataTypeAttribute(String name)
  {
    return false;
  }

  @Override
  public DataTypeUsage createDefaultUsage()
  {
    return new DataTypeUsage(this);
  }

  /**
   * Creates a usage of the type; the values (such as "ref" for a REF to the type) are kept in
   * the usage.
   */
  @Override
  public DataTypeUsage createUsage(Map<String, Object> attributeValues)
  {
    DataTypeUsage usage = new DataTypeUsage(this);
    // A null map gives the same plain usage as createDefaultUsage. The entries are copied one by
    // one, so later changes to the map do not reach the usage.
    if (attributeValues != null)
    {
      for (Map.Entry<String, Object> ent : attributeValues.entrySet())
      {
        usage.putAttributeValue(ent.getKey(), ent.getValue());
      }
    }
    return usage;
  }

  /**
   * A usage of a type is the type's name alone, so the declaration adds nothing to the usage.
   */
  @Override
  public DataTypeUsage createUsage(String declaration)
  {
    // The declaration text is ignored.
    return new DataTypeUsage(this);
  }

  /**
   * Gives the type as written in DDL: its qualified name, after REF for a usage with "ref" set.
   */
  @Override
  public String getDDL(DataTypeUsage usage)
  {
    // Names pass through the provider's getExternalName only when the ID is a BaseObjectID;
    // otherwise they are used as stored.
    DBObjectProvider provider = getID() instanceof BaseObjectID ? ((BaseObjectID) getID()).getProvider() : null;
    StringBuilder sb = new StringBuilder();
    // For schema HR, name EMP_T and a usage with "ref", the result is "REF " + HR + "." + EMP_T,
    // with each name passed through the provider.
    if (usage != null && usage.hasAttributeValue("ref"))
    {
      sb.append("REF ");
    }
    // The schema prefix is left out when there is no schema or its name is empty.
    if (getSchema() != null && ModelUtil.hasLength(getSchema().getName()))
    {
      sb.append(externalName(provider, getSchema().getName())).append('.');
    }
    sb.append(externalName(provider, getName()));
    return sb.toString();
  }

  private static String externalName(DBObjectProvider provider, String name)
  {
    // A null name is returned as null without calling the provider.
    return provider == null || name == null ? name : provider.getExternalName(name);
  }

  /**
   * Any usage of a type is valid: it has no attributes to check.
   */
  @Override
  public void validateUsage(DataTypeUsage usage, DBObject context)
  {
  }

  /**
   * A default value of a type is an expression (a constructor call), which is not checked here.
   */
  @Override
  public void validateDefaultValue(Object value, DataTypeUsage usage, DBObject context)
  {
  }

  // ------------------------------------------------------------------ model

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    super.copyToImpl(target, parent, policy);
    oracle.javatools.db.plsql.Type copy = (oracle.javatools.db.plsql.Type) target;
    copy.m_typeCode = m_typeCode;
    copy.m_collectionType = m_collectionType;
    copy.m_final = m_final;
    copy.m_instantiable = m_instantiable;
    copy.m_authidCurrentUser = m_authidCurrentUser;
    copy.m_limit = m_limit;
    copy.m_OID = m_OID;
    copy.m_sqljExternalName = m_sqljExternalName;
    copy.m_sqljUsing = m_sqljUsing;
    // The references are owned children, so the copy gets its own copies with the new type as
    // parent instead of sharing them.
    copy.m_ofTypeUsageReference = (PlSqlReference) copyObject(m_ofTypeUsageReference, copy, policy);
    copy.m_underTypeReference = (PlSqlReference) copyObject(m_underTypeReference, copy, policy);
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject other)
  {
    oracle.javatools.db.plsql.Type o = (oracle.javatools.db.plsql.Type) other;
    return super.equalsImpl(other) && ModelUtil.areEqual(m_typeCode, o.m_typeCode) &&
      ModelUtil.areEqual(m_collectionType, o.m_collectionType) && m_final == o.m_final &&
      m_instantiable == o.m_instantiable && m_authidCurrentUser == o.m_authidCurrentUser &&
      ModelUtil.areEqual(m_limit, o.m_limit) && ModelUtil.areEqual(m_OID, o.m_OID) &&
      ModelUtil.areEqual(m_sqljExternalName, o.m_sqljExternalName) && m_sqljUsing == o.m_sqljUsing &&
      ModelUtil.areEqual(m_ofTypeUsageReference, o.m_ofTypeUsageReference) &&
      ModelUtil.areEqual(m_underTypeReference, o.m_underTypeReference);
  }

  @Override
  protected void getOwnedObjectsImpl(Collection<DBObject> objects, String... types)
  {
    super.getOwnedObjectsImpl(objects, types);
    // The two references are reported as owned objects because their setters make this type their
    // owner.
    includeOwnedObject(objects, m_ofTypeUsageReference, types);
    includeOwnedObject(objects, m_underTypeReference, types);
  }
}
