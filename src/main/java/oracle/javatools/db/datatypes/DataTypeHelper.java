package oracle.javatools.db.datatypes;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.db.BaseObjectID;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.Schema;
import oracle.javatools.db.plsql.PlSqlReference;
import oracle.javatools.db.plsql.Type;
import oracle.javatools.db.token.Token;
import oracle.javatools.db.token.Tokenizer;
import oracle.javatools.util.ModelUtil;

/**
 * Static helpers for data types and their usages: reading a usage from its declaration, finding
 * a usage's type, reading attribute values and telling what kind of type a type is.
 */
public final class DataTypeHelper
{
  private DataTypeHelper()
  {
  }

  // ---------------------------------------------------------------- finding types

  /**
   * Finds the type of a usage, with a synonym taken to its base type.
   *
   * @param usage the usage, may be null
   * @return the type, or null if the usage has none or it cannot be found
   * @throws DBException if the type's ID cannot be resolved
   */
  public static DataType getDataType(DataTypeUsage usage) throws DBException
  {
    return getDataType(usage, true);
  }

  /**
   * Finds the type of a usage.
   *
   * @param usage the usage, may be null
   * @param resolveSynonym true to give the base type of a synonym, false to give the synonym
   * @return the type, or null if the usage has none or it cannot be found
   * @throws DBException if the type's ID cannot be resolved
   */
  public static DataType getDataType(DataTypeUsage usage, boolean resolveSynonym) throws DBException
  {
    DBObjectID id = usage == null ? null : usage.getDataTypeID();
    if (id == null)
    {
      return null;
    }
    DBObject obj = id.resolveID();
    DataType dt = obj instanceof DataType ? (DataType) obj : null;
    // Follows a chain of synonyms down to a type that is not a synonym. An ID that resolves to
    // something other than a data type gives null.
    while (resolveSynonym && dt instanceof DataTypeSynonym)
    {
      dt = ((DataTypeSynonym) dt).getBaseType();
    }
    return dt;
  }

  /**
   * Gives the type as the given class: the type itself, or the base type of a synonym.
   *
   * @param dataType a type, may be null
   * @param cls the class wanted
   * @return the type as that class, or null if it is not one
   */
  public static <T> T unwrapDataType(DataType dataType, Class<T> cls)
  {
    DataType dt = dataType;
    while (dt != null)
    {
      if (cls.isInstance(dt))
      {
        return cls.cast(dt);
      }
      // Stops at the first type that is neither an instance of the class nor a synonym.
      dt = dt instanceof DataTypeSynonym ? ((DataTypeSynonym) dt).getBaseType() : null;
    }
    return null;
  }

  /**
   * @return true if the type, or the base type of a synonym, is of the given class
   */
  public static boolean isTypeOf(DataType dataType, Class<?> cls)
  {
    return unwrapDataType(dataType, cls) != null;
  }

  /**
   * @return the value type of a predefined type (or a synonym of one), or null
   */
  public static PredefinedDataType.ValueType getValueType(DataType dataType)
  {
    PredefinedDataType pt = unwrapDataType(dataType, PredefinedDataType.class);
    return pt == null ? null : pt.getValueType();
  }

  /**
   * @return true if the type holds numbers
   */
  public static boolean isNumericType(DataType dataType)
  {
    return PredefinedDataType.ValueType.isNumericType(getValueType(dataType));
  }

  /**
   * @return true if the type is a nested table type (a collection type of the TABLE kind)
   */
  public static boolean isTableType(DataType dataType)
  {
    ComplexType ct = unwrapDataType(dataType, ComplexType.class);
    if (ct != null)
    {
      return ComplexType.TABLE_TYPE.equals(ct.getCollectionType());
    }
    // A type that is not a ComplexType is still checked as a PL/SQL Type, which has its own
    // collection type.
    Type t = unwrapDataType(dataType, Type.class);
    return t != null && ComplexType.TABLE_TYPE.equals(t.getCollectionType());
  }

  // ---------------------------------------------------------------- reading declarations

  /**
   * Reads a usage from its declaration, such as "NUMBER(10, 2)", "VARCHAR2(20 CHAR)",
   * "TIMESTAMP(6) WITH TIME ZONE" or, for a user defined type, "HR.ADDRESS_T". The type is the
   * data type of the provider named by the longest run of the declaration's words that reads
   * the whole declaration; a declaration that names no data type but is a (dotted) name is taken
   * as a user defined type of that name, in the given schema if it has no schema of its own.
   *
   * @param provider the provider whose data types are used; null for the generic types
   * @param schema the schema of user defined types named without one, may be null
   * @param declaration the declaration
   * @return the usage, or null if the declaration is neither a data type nor a name
   */
  public static DataTypeUsage getDataTypeUsageForString(DBObjectProvider provider, Schema schema,
                                                        String declaration)
  {
    if (declaration == null || declaration.trim().isEmpty())
    {
      return null;
    }
    List<Token> code = codeTokens(declaration);
    // the words outside brackets, in order
    List<String> words = new ArrayList<String>();
    // Words inside brackets are skipped. "NUMBER(10, 2)" gives [NUMBER], and "TIMESTAMP(6) WITH
    // TIME ZONE" gives [TIMESTAMP, WITH, TIME, ZONE].
    int depth = 0;
    for (Token t : code)
    {
      if (t.matches("("))
      {
        depth++;
      }
      else if (t.matches(")"))
      {
        depth--;
      }
      else if (depth == 0 && t.getType() == Token.Type.ALPHANUMERIC)
      {
        words.add(t.getSource());
      }
    }
    DataType fallback = null;
    // Longest runs are tried first, leftmost first within one length, so "TIMESTAMP WITH TIME
    // ZONE" is tried before "TIMESTAMP". Four words take at most 4 + 3 + 2 + 1 = 10 lookups.
    for (int len = words.size(); len > 0; len--)
    {
      for (int start = 0; start + len <= words.size(); start++)
      {
        DataType dt = findType(provider, String.join(" ", words.subList(start, start + len)));
        if (dt != null)
        {
          // The type reads the whole declaration. A null result means this type cannot read it,
          // and shorter runs are then tried.
          DataTypeUsage usage = dt.createUsage(declaration.trim());
          if (usage != null)
          {
            ensureProvider(usage, provider);
            return usage;
          }
          // Keeps the first type found, from the longest matching run, whose usage could not be
          // read. It is used with its default usage only if no type reads the declaration.
          if (fallback == null)
          {
            fallback = dt;
          }
        }
      }
    }
    if (fallback != null)
    {
      DataTypeUsage usage = fallback.createDefaultUsage();
      ensureProvider(usage, provider);
      return usage;
    }
    // Reached only when no run of words names a type.
    return createUserTypeUsage(provider, schema, code);
  }

  /**
   * Makes the usage of a data type from JDBC metadata: the type name and its size, precision and
   * scale (zero or less for a size or precision that is not given).
   *
   * @param provider the provider whose data types are used
   * @param schema the schema of a user defined type, may be null
   * @param typeName the type name
   * @param size the column size
   * @param precision the precision
   * @param scale the scale
   * @return the usage, or null if the name is neither a data type nor a name
   */
  public static DataTypeUsage getDataTypeUsage(DBObjectProvider provider, Schema schema, String typeName,
                                               int size, int precision, int scale)
  {
    DataTypeUsage usage = getDataTypeUsageForString(provider, schema, typeName);
    DataType dt = null;
    try
    {
      dt = getDataType(usage, false);
    }
    catch (DBException e)
    {
      // the usage is kept as read from the name
    }
    if (dt != null && usage != null)
    {
      // A size or precision of zero or less leaves the value read from the name. Scale is set only
      // together with a positive precision, so a scale of 0 is written then.
      if (size > 0)
      {
        usage.putAttributeValue("size", getAttributeValue((long) size, dt, "size"));
      }
      if (precision > 0)
      {
        usage.putAttributeValue("precision", getAttributeValue((long) precision, dt, "precision"));
        usage.putAttributeValue("scale", getAttributeValue((long) scale, dt, "scale"));
      }
    }
    return usage;
  }

  private static DataType findType(DBObjectProvider provider, String name)
  {
    if (provider != null)
    {
      return provider.getDataType(name);
    }
    return DataTypeRegistry.getInstance().findDataType(name, null);
  }

  private static void ensureProvider(DataTypeUsage usage, DBObjectProvider provider)
  {
    if (provider != null && usage.getDataTypeID() instanceof DataTypeID)
    {
      DataTypeID id = (DataTypeID) ((DataTypeID) usage.getDataTypeID()).copyTo(null);
      id.ensureProvider(provider);
      usage.setDataTypeID(id);
    }
  }

  /**
   * Finds the ID of the data type a declaration names, as {@link #getDataTypeUsageForString}
   * reads it: a type of the provider or a user defined type.
   *
   * @param provider the provider whose data types are used
   * @param schema the schema of a user defined type named without one, may be null
   * @param typeString the declaration, e.g. "NUMBER(10)" or "HR.ADDRESS_T"
   * @return the ID, or null if the declaration names no type
   */
  public static DBObjectID findIDForTypeString(DBObjectProvider provider, Schema schema, String typeString)
  {
    DataTypeUsage usage = getDataTypeUsageForString(provider, schema, typeString);
    return usage == null ? null : usage.getDataTypeID();
  }

  /**
   * Makes the ID of the user defined type a name names.
   *
   * @param provider the provider of the type
   * @param schema the schema of the type when the name gives none, may be null
   * @param typeString the name of the type, e.g. HR.ADDRESS_T or ADDRESS_T, as written in SQL
   * @return the ID, or null if the text is not such a name
   */
  public static DBObjectID createReferenceIDForTypeString(DBObjectProvider provider, Schema schema,
                                                          String typeString)
  {
    DataTypeUsage usage = (typeString == null) ? null :
      createUserTypeUsage(provider, schema, codeTokens(typeString));
    return (usage == null) ? null : usage.getDataTypeID();
  }

  /** The code tokens of a text, in order. */
  private static List<Token> codeTokens(String text)
  {
    List<Token> code = new ArrayList<Token>();
    for (Token t = Tokenizer.tokenize(text).getNextCodeToken(); t != null && !t.isEndMarker();
         t = t.getNextCodeToken())
    {
      code.add(t);
    }
    return code;
  }

  /** A usage of the user defined type named by the tokens, if they are a dotted name. */
  private static DataTypeUsage createUserTypeUsage(DBObjectProvider provider, Schema schema, List<Token> code)
  {
    List<String> parts = new ArrayList<String>();
    for (int i = 0; i < code.size(); i++)
    {
      Token t = code.get(i);
      boolean name = t.getType() == Token.Type.ALPHANUMERIC || t.getType() == Token.Type.DOUBLE_QUOTED_STRING;
      // Even positions must be names, plain or double-quoted, and odd positions must be dots.
      // "HR.ADDRESS_T" is HR, ".", ADDRESS_T.
      if (i % 2 == 0 ? !name : !t.matches("."))
      {
        return null;
      }
      if (name)
      {
        String part = t.getSource();
        // With a provider, each part is turned into the provider's internal name.
        parts.add(provider == null ? part : provider.getInternalName(part));
      }
    }
    // Rejects an empty text, more than two parts (as in "A.B.C"), and a trailing dot (as in
    // "HR."), which leaves an even token count.
    if (parts.isEmpty() || parts.size() > 2 || code.size() % 2 == 0)
    {
      return null;
    }
    String typeName = parts.get(parts.size() - 1);
    // The schema written in the name comes first, then the given schema, else none.
    String schemaName = parts.size() == 2 ? parts.get(0) : (schema == null ? null : schema.getName());
    NameBasedID id = new NameBasedID(ComplexType.TYPE, schemaName, typeName);
    id.setProvider(provider);
    DataTypeUsage usage = new DataTypeUsage();
    usage.setDataTypeID(id);
    return usage;
  }

  // ---------------------------------------------------------------- writing declarations

  /**
   * @param usage a usage
   * @return its declaration: the DDL its type writes, or for a type that cannot be found the
   *         (schema qualified) name in its ID; null if neither is known
   */
  public static String getDDL(DataTypeUsage usage)
  {
    DataType dt = null;
    try
    {
      dt = getDataType(usage, false);
    }
    catch (DBException e)
    {
      // written from the ID below
    }
    if (dt != null)
    {
      return dt.getDDL(usage);
    }
    DBObjectID id = usage == null ? null : usage.getDataTypeID();
    if (id instanceof BaseObjectID)
    {
      BaseObjectID bid = (BaseObjectID) id;
      String schema = bid.getSchemaName();
      // An unresolved type is written from its ID as "SCHEMA.NAME", or as "NAME" without a schema.
      return ModelUtil.hasLength(schema) ? schema + "." + bid.getName() : bid.getName();
    }
    return null;
  }

  /**
   * Gives the type text of a PL/SQL data type reference: the declaration of the usage it
   * declares (user defined types of the given schema without their schema name), otherwise the
   * reference as written.
   *
   * @param ref the reference
   * @param schema the schema of the object the reference is in, may be null
   * @param provider the provider used to write names, may be null
   * @return the type text
   */
  public static String getTypeStringFromRef(PlSqlReference ref, Schema schema, DBObjectProvider provider)
  {
    DataTypeUsage usage = ref.getDataTypeUsage();
    String text = usage == null ? null : getTypeStringFromUsage(usage, schema, provider);
    if (text != null)
    {
      return text;
    }
    // When the usage gives no text, the usage source as written is tried, then the reference names
    // joined with dots.
    String src = ref.getDataTypeUsageSource();
    if (src != null)
    {
      return src;
    }
    String[] names = ref.getReferenceNames();
    return names == null ? null : String.join(".", names);
  }

  /**
   * Gives the type text of a usage: the declaration of a predefined type (or synonym), otherwise
   * the name of the type in its ID, with its schema name unless it is the given schema.
   *
   * @param usage the usage
   * @param schema the schema of the object the usage is in, may be null
   * @param provider the provider used to write names, may be null
   * @return the type text, or null if the usage names no type
   */
  public static String getTypeStringFromUsage(DataTypeUsage usage, Schema schema, DBObjectProvider provider)
  {
    DBObjectID id = usage.getDataTypeID();
    DataType dt = null;
    try
    {
      dt = getDataType(usage, false);
    }
    catch (DBException e)
    {
      // written from the ID below
    }
    // Predefined types and synonyms write their own DDL. Other types are written by name so that
    // the schema can be left out.
    if (dt instanceof PredefinedDataType || dt instanceof DataTypeSynonym)
    {
      return dt.getDDL(usage);
    }
    if (id instanceof BaseObjectID)
    {
      BaseObjectID bid = (BaseObjectID) id;
      String name = external(provider, bid.getName());
      String schemaName = bid.getSchemaName();
      // The schema is left out only when it equals the given schema's name exactly (case counts).
      if (ModelUtil.hasLength(schemaName) && (schema == null || !schemaName.equals(schema.getName())))
      {
        name = external(provider, schemaName) + "." + name;
      }
      return name;
    }
    return null;
  }

  private static String external(DBObjectProvider provider, String name)
  {
    return provider == null ? name : provider.getExternalName(name);
  }

  // ---------------------------------------------------------------- attribute values

  /**
   * Converts a number read from metadata to the value of an attribute of a type.
   *
   * @param value the number, may be null
   * @param dataType the type, may be null
   * @param attributeName the attribute name
   * @return the value the attribute takes, the number itself when the type is not known, or null
   *         when the type has no such declarable attribute
   */
  public static Object getAttributeValue(Long value, DataType dataType, String attributeName)
  {
    // With an unknown type the number is returned unchanged. An attribute the type lacks, or one
    // it fixes (not declarable), gives null, so a fixed size is not written into the usage.
    if (value == null || dataType == null)
    {
      return value;
    }
    DataTypeAttribute a = dataType.getDataTypeAttribute(attributeName);
    if (a == null || !a.isDeclarable())
    {
      return null;
    }
    return a.toAttributeValue(value);
  }

  /**
   * @return the value of an attribute of a usage as a Long, or null if it has none or it is not a
   *         whole number
   */
  public static Long getLongAttributeValue(DataTypeUsage usage, String name)
  {
    return usage == null ? null : toLong(usage.getAttributeValue(name));
  }

  /**
   * @return the value of an attribute of a usage as text, or null if it has none
   */
  public static String getStringAttributeValue(DataTypeUsage usage, String name)
  {
    return usage == null ? null : toString(usage.getAttributeValue(name));
  }

  /**
   * @param value a number or its text
   * @return the whole number, or null if the value is null or not a whole number
   */
  public static Long toLong(Object value)
  {
    if (value instanceof Long)
    {
      return (Long) value;
    }
    if (value instanceof Number)
    {
      // Any Number other than a Long is cut to its whole part, so 2.9 gives 2.
      return ((Number) value).longValue();
    }
    if (value != null)
    {
      try
      {
        // Text is trimmed, so " 12 " gives 12, while "12.5" and "abc" give null.
        return Long.valueOf(value.toString().trim());
      }
      catch (NumberFormatException e)
      {
        return null;
      }
    }
    return null;
  }

  /**
   * @return the text of a value, or null for null
   */
  public static String toString(Object value)
  {
    return value == null ? null : value.toString();
  }
}
