package oracle.javatools.db.datatypes;

import java.sql.Types;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.hive.HiveDatabase;

/**
 * The data types of one kind of database, by name and by ID, in the order they were registered.
 * A database descriptor fills its cache by type name: a name is taken from the
 * {@link DataTypeRegistry} types of the database class when it has one there, otherwise it gets
 * the standard definition of that SQL type name (the attributes of CHAR, VARCHAR, DECIMAL,
 * TIMESTAMP, VARBINARY ...; the complex types of Hive, e.g. ARRAY&lt;STRING&gt;; a name it does not
 * know becomes a type without attributes). Synonyms give a registered type another name.
 */
public class DataTypeCache
{
  private static final String SIZE = "size";

  private static final String PRECISION = "precision";

  private static final String SCALE = "scale";

  private final Class<?> m_databaseClass;

  /**
   * Keeps registration order for listDataTypes. Keys are trimmed upper-case names, so every lookup
   * ignores case and surrounding blanks.
   */
  private final Map<String, DataType> m_types = new LinkedHashMap<String, DataType>();

  private ResourceBundle m_bundle;

  /**
   * @param databaseClass the database class whose registry types are used, may be null
   */
  public DataTypeCache(Class<?> databaseClass)
  {
    m_databaseClass = databaseClass;
  }

  /**
   * Sets the bundle the labels of attributes of types registered from now on are read from
   * (before the API bundle). An attribute is labelled by the bundle's key DTA_ and its name in
   * capitals (e.g. DTA_PRECISION) where the bundle has it, as the Hive bundle has.
   */
  public void setResourceBundle(ResourceBundle bundle)
  {
    m_bundle = bundle;
  }

  /**
   * Registers the type of the given name (see the class comment). A name registered before keeps
   * its type.
   *
   * @param name the type name
   * @return the registered type
   */
  public synchronized DataType registerDataType(String name)
  {
    DataType dt = m_types.get(key(name));
    if (dt == null)
    {
      dt = DataTypeRegistry.getInstance().findDataType(name, m_databaseClass);
      // A registry type is taken only if its own name matches the requested one, ignoring case and
      // surrounding blanks. Otherwise the standard definition is used, so that no entry is stored
      // under another type's name.
      if (dt == null || !key(dt.getName()).equals(key(name)))
      {
        dt = createStandardType(name.trim());
      }
      // The entry is keyed by the requested name, so a later lookup of the same name in any case
      // finds it.
      m_types.put(key(name), dt);
    }
    return dt;
  }

  /**
   * Registers a type; it replaces a type of the same name.
   *
   * @param dataType the type
   * @return the type
   */
  public synchronized DataType registerDataType(DataType dataType)
  {
    m_types.put(key(dataType.getName()), dataType);
    return dataType;
  }

  /**
   * Registers another name for a registered type.
   *
   * @param synonym the other name
   * @param baseName the name of the registered type
   * @return the synonym
   * @throws IllegalArgumentException if no type of the base name is registered
   */
  public synchronized DataTypeSynonym registerDataTypeSynonym(String synonym, String baseName)
  {
    // The base must already be registered. A synonym is stored in the same map, so it can itself
    // serve as the base of another synonym.
    DataType base = m_types.get(key(baseName));
    if (base == null)
    {
      throw new IllegalArgumentException("No data type " + baseName + " for synonym " + synonym);
    }
    DataTypeSynonym syn = new DataTypeSynonym(synonym, base);
    // A synonym replaces any type or synonym already registered under that name.
    m_types.put(key(synonym), syn);
    return syn;
  }

  /**
   * @param name a type name, any case
   * @return the registered type (or synonym) of that name, or null
   */
  public synchronized DataType getDataType(String name)
  {
    return name == null ? null : m_types.get(key(name));
  }

  /**
   * @param id the ID of a type
   * @return the registered type the ID names, or null
   */
  public synchronized DataType findDataType(DBObjectID id)
  {
    if (id instanceof BaseObjectID && DataTypeID.TYPE.equals(id.getType()))
    {
      return getDataType(((BaseObjectID) id).getName());
    }
    return null;
  }

  /**
   * @return the registered types and synonyms, in registration order
   */
  public synchronized DataType[] listDataTypes()
  {
    return m_types.values().toArray(new DataType[m_types.size()]);
  }

  private static String key(String name)
  {
    return name.trim().toUpperCase();
  }

  // ---------------------------------------------------------------- standard definitions

  private DataTypeAttribute number(String name, String label, long min, Long max, Long dflt, boolean mandatory)
  {
    DataTypeAttribute a = new DataTypeAttribute(name, label(name, label), min, max, dflt, mandatory);
    // The bundle is taken at creation, so a later setResourceBundle call does not affect
    // attributes made before it.
    a.setResourceBundle(m_bundle);
    return a;
  }

  /** The key of an attribute's label: the bundle's DTA_ key of the attribute, else the given key. */
  private String label(String name, String key)
  {
    String dta = "DTA_" + name.toUpperCase();
    // The DTA_ key is used only where the bundle holds it. Otherwise the given key is used;
    // complex types pass null, so their label falls back to the attribute name.
    return m_bundle != null && m_bundle.containsKey(dta) ? dta : key;
  }

  /**
   * A type whose mandatory attributes are texts, e.g. the element types of a Hive ARRAY; for
   * another database, a type of the name without attributes.
   */
  private DataType complexType(String name, String description, String... attributes)
  {
    // For a null database class or a database that is not Hive, the name gets a plain type with no
    // attributes.
    if (m_databaseClass == null || !HiveDatabase.class.isAssignableFrom(m_databaseClass))
    {
      return new PredefinedDataType(Types.OTHER, name);
    }
    DataTypeAttribute[] a = new DataTypeAttribute[attributes.length];
    for (int i = 0; i < a.length; i++)
    {
      // Any text, no default, not extensible, mandatory and declarable.
      a[i] = new DataTypeAttribute(attributes[i], label(attributes[i], null), null, null, false, true);
      a[i].setResourceBundle(m_bundle);
    }
    return new PredefinedDataType(Types.OTHER, name, description, a);
  }

  private DataTypeAttribute size(boolean mandatory)
  {
    // A mandatory size has no default; an optional size defaults to 1. The least size is 1 and
    // there is no upper limit.
    return number(SIZE, "DATATYPE_ATTRIBUTE_LABEL_SIZE", 1, null, mandatory ? null : 1L, mandatory);
  }

  private DataTypeAttribute precision(long min, Long max)
  {
    return number(PRECISION, "DATATYPE_ATTRIBUTE_LABEL_PRECISION", min, max, null, false);
  }

  private DataType createStandardType(String name)
  {
    // The switch compares the upper-case name, but the type keeps the name as given, so "varchar2"
    // keeps its case.
    String n = name.toUpperCase();
    switch (n)
    {
      case "CHAR":
      case "CHARACTER":
      case "NCHAR":
      case "NATIONAL CHAR":
      case "NATIONAL CHARACTER":
      case "UNICHAR":
        return new CharacterDataType(Types.CHAR, name, name + "[(<size>)]", size(false));
      case "VARCHAR":
      case "VARCHAR2":
      case "NVARCHAR":
      case "NVARCHAR2":
      case "CHAR VARYING":
      case "CHARACTER VARYING":
      case "NCHAR VARYING":
      case "NATIONAL CHAR VARYING":
      case "NATIONAL CHARACTER VARYING":
      case "LVARCHAR":
      case "UNIVARCHAR":
        // The VARCHAR family must give a size ("(<size>)"), while the CHAR family may leave it out
        // ("[(<size>)]", defaulting to 1).
        return new CharacterDataType(Types.VARCHAR, name, name + "(<size>)", size(true));
      case "CLOB":
      case "NCLOB":
      case "TEXT":
      case "NTEXT":
      case "LONG":
      case "LONG VARCHAR":
      case "STRING":
        return new CharacterDataType(Types.CLOB, name);
      case "DECIMAL":
      case "DEC":
      case "NUMERIC":
      case "NUMBER":
      {
        // Precision is 1 to 38 and scale starts at 0 with no upper limit; neither is mandatory.
        // The FLOAT value type lets values have a fraction.
        NumericDataType dt = new NumericDataType(Types.DECIMAL, name, name + "[(<precision>[, <scale>])]",
            new DataTypeAttribute[] { precision(1, 38L),
                number(SCALE, "DATATYPE_ATTRIBUTE_LABEL_SCALE", 0, null, null, false) }, null);
        dt.setValueType(PredefinedDataType.ValueType.FLOAT);
        return dt;
      }
      case "FLOAT":
      {
        NumericDataType dt = new NumericDataType(Types.FLOAT, name, name + "[(<precision>)]",
            new DataTypeAttribute[] { precision(1, null) }, null);
        dt.setValueType(PredefinedDataType.ValueType.FLOAT);
        return dt;
      }
      case "REAL":
      case "DOUBLE":
      case "DOUBLE PRECISION":
      case "SMALLFLOAT":
      {
        NumericDataType dt = new NumericDataType(Types.DOUBLE, name, null);
        dt.setValueType(PredefinedDataType.ValueType.FLOAT);
        return dt;
      }
      case "INT":
      case "INTEGER":
      case "SERIAL":
        return new NumericDataType(Types.INTEGER, name, NumericDataType.MIN_MAX_INT);
      case "SMALLINT":
        return new NumericDataType(Types.SMALLINT, name, NumericDataType.MIN_MAX_SMALLINT);
      case "TINYINT":
        return new NumericDataType(Types.TINYINT, name, NumericDataType.MIN_MAX_SIGNED_TINYINT);
      case "MEDIUMINT":
        return new NumericDataType(Types.INTEGER, name, NumericDataType.MIN_MAX_MEDIUMINT);
      case "BIGINT":
      case "INT8":
      case "SERIAL8":
        return new NumericDataType(Types.BIGINT, name, NumericDataType.MIN_MAX_BIGINT);
      case "MONEY":
        return new NumericDataType(Types.DECIMAL, name, NumericDataType.MIN_MAX_MONEY);
      case "SMALLMONEY":
        return new NumericDataType(Types.DECIMAL, name, NumericDataType.MIN_MAX_SMALLMONEY);
      case "BIT":
        return new NumericDataType(Types.BIT, name, NumericDataType.MIN_MAX_BIT);
      case "DATE":
        return new DateDataType(Types.DATE, name);
      case "DATETIME":
      case "SMALLDATETIME":
      {
        BaseDateTimeDataType dt = new BaseDateTimeDataType(Types.TIMESTAMP, name);
        dt.setValueType(PredefinedDataType.ValueType.TIMESTAMP);
        return dt;
      }
      case "TIMESTAMP":
      {
        // Fractional second precision is 0 to 9.
        BaseDateTimeDataType dt = new BaseDateTimeDataType(Types.TIMESTAMP, name, name + "[(<precision>)]",
            new DataTypeAttribute[] { precision(0, 9L) });
        dt.setValueType(PredefinedDataType.ValueType.TIMESTAMP);
        return dt;
      }
      case "BINARY":
        return new BinaryDataType(Types.BINARY, name, name + "[(<size>)]", size(false));
      case "VARBINARY":
      case "RAW":
        return new BinaryDataType(Types.VARBINARY, name, name + "(<size>)", size(true));
      case "BLOB":
      case "IMAGE":
      case "BYTE":
      case "LONG RAW":
      case "LONG VARBINARY":
        return new BinaryDataType(Types.BLOB, name);
      case "ARRAY":
        return complexType(name, name + "<<datatype ?...>>", "datatype");
      case "MAP":
        return complexType(name, name + "<<primitive_type ?%>,<datatype ?...>>", "primitive_type", "datatype");
      case "STRUCT":
        return complexType(name, name + "<<column_list ?...>>", "column_list");
      case "UNIONTYPE":
        return complexType(name, name + "<<datatype_list ?...>>", "datatype_list");
      default:
        // An unknown name gets a type without attributes rather than null, so registerDataType
        // always returns a type.
        return new PredefinedDataType(Types.OTHER, name);
    }
  }
}
