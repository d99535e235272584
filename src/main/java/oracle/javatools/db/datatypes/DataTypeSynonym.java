package oracle.javatools.db.datatypes;

import java.util.Map;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.IDPolicy;
import oracle.javatools.db.property.Transient;
import oracle.javatools.util.ModelUtil;

/**
 * Another name for a data type, such as INT for INTEGER or CHARACTER VARYING for VARCHAR. It has
 * the attributes and rules of its base type; usages made through it refer to the synonym, so that
 * their declarations keep the name they were written with.
 */
public class DataTypeSynonym extends AbstractDBObject implements DataType
{
  /**
   * Every type method except the name and ID delegates to this, so the base type must be set
   * before any of them is called.
   */
  private DataType m_baseType;

  /**
   * Creates a synonym without a name, for reflection.
   */
  public DataTypeSynonym()
  {
    super();
  }

  /**
   * @param name the synonym's name
   * @param baseType the type it stands for
   */
  public DataTypeSynonym(String name, DataType baseType)
  {
    super(name);
    m_baseType = baseType;
  }

  @Override
  public String getType()
  {
    return DataTypeID.TYPE;
  }

  @Override
  @Transient
  public DBObjectID getID()
  {
    DBObjectID id = super.getID();
    // Built lazily from the synonym itself, so usages made through it resolve to the synonym.
    // There is no ID while there is no name.
    if (id == null && getName() != null)
    {
      id = new DataTypeID(this);
      setID(id);
    }
    return id;
  }

  /**
   * @return the type this synonym stands for
   */
  public DataType getBaseType()
  {
    return m_baseType;
  }

  public void setBaseType(DataType baseType)
  {
    m_baseType = baseType;
  }

  @Override
  public Integer getSQLType()
  {
    return m_baseType.getSQLType();
  }

  @Override
  public DataTypeAttribute[] getDataTypeAttributes()
  {
    return m_baseType.getDataTypeAttributes();
  }

  @Override
  public DataTypeAttribute getDataTypeAttribute(String name)
  {
    return m_baseType.getDataTypeAttribute(name);
  }

  @Override
  public boolean hasDataTypeAttribute(String name)
  {
    return m_baseType.hasDataTypeAttribute(name);
  }

  @Override
  public DataTypeUsage createDefaultUsage()
  {
    return own(m_baseType.createDefaultUsage());
  }

  @Override
  public DataTypeUsage createUsage(Map<String, Object> attributeValues)
  {
    return own(m_baseType.createUsage(attributeValues));
  }

  /**
   * Reads a declaration written with the synonym's name, e.g. "CHARACTER VARYING(20)".
   */
  @Override
  public DataTypeUsage createUsage(String declaration)
  {
    if (declaration == null)
    {
      return createDefaultUsage();
    }
    String decl = declaration.trim();
    String name = getName();
    // A case-insensitive prefix match swaps in the base name, e.g. "int(5)" with base INTEGER
    // becomes "INTEGER(5)". Other declarations are passed to the base type unchanged.
    if (name != null && decl.regionMatches(true, 0, name, 0, name.length()))
    {
      decl = m_baseType.getName() + decl.substring(name.length());
    }
    return own(m_baseType.createUsage(decl));
  }

  private DataTypeUsage own(DataTypeUsage usage)
  {
    if (usage != null)
    {
      // Replaces the base type's ID that the usage was given, so the usage refers to the synonym.
      usage.setDataTypeID(getID());
    }
    return usage;
  }

  /**
   * Writes the declaration with the synonym's name in place of the base type's.
   */
  @Override
  public String getDDL(DataTypeUsage usage)
  {
    String ddl = m_baseType.getDDL(usage);
    String base = m_baseType.getName();
    // The reverse of createUsage: "VARCHAR(20)" from base VARCHAR is written as "CHARACTER
    // VARYING(20)".
    if (ddl != null && base != null && ddl.regionMatches(true, 0, base, 0, base.length()))
    {
      ddl = getName() + ddl.substring(base.length());
    }
    return ddl;
  }

  @Override
  public void validateUsage(DataTypeUsage usage, DBObject context) throws DataTypeValidationException
  {
    m_baseType.validateUsage(usage, context);
  }

  @Override
  public void validateDefaultValue(Object value, DataTypeUsage usage, DBObject context)
      throws DefaultValueValidationException
  {
    m_baseType.validateDefaultValue(value, usage, context);
  }

  @Override
  protected void copyToImpl(AbstractDBObject target, DBObject parent, IDPolicy policy)
  {
    // The base type is shared with the copy, not copied.
    super.copyToImpl(target, parent, policy);
    ((DataTypeSynonym) target).m_baseType = m_baseType;
  }

  @Override
  protected boolean equalsImpl(AbstractDBObject other)
  {
    return super.equalsImpl(other) && ModelUtil.areEqual(m_baseType, ((DataTypeSynonym) other).m_baseType);
  }

  @Override
  public String toString()
  {
    return getName();
  }
}
