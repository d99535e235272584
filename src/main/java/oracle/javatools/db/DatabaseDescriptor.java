package oracle.javatools.db;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.javatools.db.DatabaseRegistry.DatabaseVersion;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeCache;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.internal.ClassThunk;
import oracle.javatools.db.plsql.DefaultSourceOptions;
import oracle.javatools.db.plsql.parser.PlSqlParserFactory;
import oracle.javatools.db.property.DerivedPropertyBuilder;
import oracle.javatools.db.property.PropertyInitializer;
import oracle.javatools.db.refactoring.UpdateProcessor;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.sql.BuiltInFunction;
import oracle.javatools.db.sql.SQLQueryBuilderFactory;
import oracle.javatools.db.sql.SqlAliasExpander;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.util.ModelUtil;

/**
 * Describes one version of a kind of database, independently of any connection: its type and
 * version, how names are written and checked, its data types, its built-in objects and
 * functions, and the validators, builders and generators that work on its objects.
 * <p>
 * A descriptor is made either for a Database class (subclasses then describe that database), or
 * on top of another descriptor (its base descriptor), to which every method of this class then
 * defers; a subclass of the second kind overrides what it changes.
 */
public abstract class DatabaseDescriptor
{
  /** Case policy: unquoted names are stored in upper case. */
  public static final int CASE_UPPER = 0;
  /** Case policy: unquoted names are stored in lower case. */
  public static final int CASE_LOWER = 1;
  /** Case policy: names are stored as written and compared without regard to case. */
  public static final int CASE_MIXED = 2;
  /** Case policy: names are stored as written and compared with regard to case. */
  public static final int CASE_SENSITIVE = 3;

  /** The reserved words of standard SQL (SQL:2003). */
  private static final Set<String> SQL_RESERVED_WORDS = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
      "ADD", "ALL", "ALLOCATE", "ALTER", "AND", "ANY", "ARE", "ARRAY", "AS", "ASENSITIVE", "ASYMMETRIC",
      "AT", "ATOMIC", "AUTHORIZATION", "BEGIN", "BETWEEN", "BIGINT", "BINARY", "BLOB", "BOOLEAN", "BOTH",
      "BY", "CALL", "CALLED", "CASCADED", "CASE", "CAST", "CHAR", "CHARACTER", "CHECK", "CLOB", "CLOSE",
      "COLLATE", "COLUMN", "COMMIT", "CONDITION", "CONNECT", "CONSTRAINT", "CONTINUE", "CORRESPONDING",
      "CREATE", "CROSS", "CUBE", "CURRENT", "CURRENT_DATE", "CURRENT_DEFAULT_TRANSFORM_GROUP",
      "CURRENT_PATH", "CURRENT_ROLE", "CURRENT_TIME", "CURRENT_TIMESTAMP",
      "CURRENT_TRANSFORM_GROUP_FOR_TYPE", "CURRENT_USER", "CURSOR", "CYCLE", "DATE", "DAY", "DEALLOCATE",
      "DEC", "DECIMAL", "DECLARE", "DEFAULT", "DELETE", "DEREF", "DESCRIBE", "DETERMINISTIC",
      "DISCONNECT", "DISTINCT", "DO", "DOUBLE", "DROP", "DYNAMIC", "EACH", "ELEMENT", "ELSE", "ELSEIF",
      "END", "ESCAPE", "EXCEPT", "EXEC", "EXECUTE", "EXISTS", "EXIT", "EXTERNAL", "FALSE", "FETCH",
      "FILTER", "FLOAT", "FOR", "FOREIGN", "FREE", "FROM", "FULL", "FUNCTION", "GET", "GLOBAL", "GRANT",
      "GROUP", "GROUPING", "HANDLER", "HAVING", "HOLD", "HOUR", "IDENTITY", "IF", "IMMEDIATE", "IN",
      "INDICATOR", "INNER", "INOUT", "INPUT", "INSENSITIVE", "INSERT", "INT", "INTEGER", "INTERSECT",
      "INTERVAL", "INTO", "IS", "ITERATE", "JOIN", "LANGUAGE", "LARGE", "LATERAL", "LEADING", "LEAVE",
      "LEFT", "LIKE", "LOCAL", "LOCALTIME", "LOCALTIMESTAMP", "LOOP", "MATCH", "MEMBER", "MERGE",
      "METHOD", "MINUTE", "MODIFIES", "MODULE", "MONTH", "MULTISET", "NATIONAL", "NATURAL", "NCHAR",
      "NCLOB", "NEW", "NO", "NONE", "NOT", "NULL", "NUMERIC", "OF", "OLD", "ON", "ONLY", "OPEN", "OR",
      "ORDER", "OUT", "OUTER", "OUTPUT", "OVER", "OVERLAPS", "PARAMETER", "PARTITION", "PRECISION",
      "PREPARE", "PRIMARY", "PROCEDURE", "RANGE", "READS", "REAL", "RECURSIVE", "REF", "REFERENCES",
      "REFERENCING", "RELEASE", "REPEAT", "RESIGNAL", "RESULT", "RETURN", "RETURNS", "REVOKE", "RIGHT",
      "ROLLBACK", "ROLLUP", "ROW", "ROWS", "SAVEPOINT", "SCOPE", "SCROLL", "SEARCH", "SECOND", "SELECT",
      "SENSITIVE", "SESSION_USER", "SET", "SIGNAL", "SIMILAR", "SMALLINT", "SOME", "SPECIFIC",
      "SPECIFICTYPE", "SQL", "SQLEXCEPTION", "SQLSTATE", "SQLWARNING", "START", "STATIC", "SUBMULTISET",
      "SYMMETRIC", "SYSTEM", "SYSTEM_USER", "TABLE", "TABLESAMPLE", "THEN", "TIME", "TIMESTAMP",
      "TIMEZONE_HOUR", "TIMEZONE_MINUTE", "TO", "TRAILING", "TRANSLATION", "TREAT", "TRIGGER", "TRUE",
      "UNDO", "UNION", "UNIQUE", "UNKNOWN", "UNNEST", "UNTIL", "UPDATE", "USER", "USING", "VALUE",
      "VALUES", "VARCHAR", "VARYING", "WHEN", "WHENEVER", "WHERE", "WHILE", "WINDOW", "WITH", "WITHIN",
      "WITHOUT", "YEAR")));

  /** The longest name allowed by standard SQL. */
  private static final int SQL_MAX_NAME_LENGTH = 128;

  /** The class that creates PL/SQL parsers; it is loaded when a parser factory is first needed. */
  private static final ClassThunk<PlSqlParserFactory> PLSQL_PARSER_FACTORY =
      new ClassThunk<PlSqlParserFactory>("oracle.javatools.db.plsql.parser.PlSqlParserFactoryImpl", null,
                                         PlSqlParserFactory.class);

  /** The described Database class; null when there is a base descriptor. */
  private final Class<? extends Database> m_databaseClass;

  /** The descriptor this one defers to, or null. */
  private final DatabaseDescriptor m_base;

  /** The data types, filled on first use. */
  private DataTypeCache m_dataTypes;

  /** The built-in objects, filled on first use. */
  private List<SystemObject> m_builtInObjects;

  /** The built-in functions, filled on first use. */
  private List<BuiltInFunction> m_builtInFunctions;

  /** The query builder factory, made on first use. */
  private SQLQueryBuilderFactory m_queryBuilderFactory;

  /** The options for the default source of new PL/SQL objects. */
  private final DefaultSourceOptions m_defaultSourceOptions = new DefaultSourceOptions();

  /**
   * Creates a descriptor for a Database class.
   * @param databaseClass the class of the described database
   */
  protected DatabaseDescriptor(Class<? extends Database> databaseClass)
  {
    // Exactly one of the class and the base is set: a root descriptor has the class, a deferring
    // one only its base.
    m_databaseClass = databaseClass;
    m_base = null;
  }

  /**
   * Creates a descriptor that defers to another one.
   * @param base the descriptor to defer to
   */
  protected DatabaseDescriptor(DatabaseDescriptor base)
  {
    m_databaseClass = null;
    m_base = base;
  }

  /**
   * @return the descriptor this one defers to, or null
   */
  protected DatabaseDescriptor getBaseDescriptor()
  {
    return m_base;
  }

  /**
   * @return the class of the described database, typed as the caller takes it (e.g. as the class
   *   of a vendor's database interface, which the caller knows the described class implements)
   */
  @SuppressWarnings("unchecked")
  public <T extends Database> Class<T> getDatabaseClass()
  {
    // Follows bases to the root's class. The cast is unchecked, so a wrong T shows only where the
    // class is used.
    return (Class<T>) ((m_base != null) ? m_base.getDatabaseClass() : m_databaseClass);
  }

  /**
   * @return the type of the database, as registered with the DatabaseRegistry, e.g. "MySQL"
   */
  public abstract String getDatabaseType();

  /**
   * @return the version of the database, as registered with the DatabaseRegistry, e.g. 50
   */
  public abstract int getDatabaseVersion();

  // ----------------------------------------------------------------------- names

  /**
   * @return how the database stores the case of names: {@link #CASE_UPPER} (the default),
   *         {@link #CASE_LOWER}, {@link #CASE_MIXED} or {@link #CASE_SENSITIVE}
   */
  public int getCasePolicy()
  {
    return (m_base != null) ? m_base.getCasePolicy() : CASE_UPPER;
  }

  /**
   * @return the string that quotes names, '"' by default as in standard SQL
   */
  public String getIdentifierQuoteString()
  {
    return (m_base != null) ? m_base.getIdentifierQuoteString() : "\"";
  }

  /**
   * @param type an object type, e.g. TABLE
   * @return the longest name allowed for objects of the type, 128 by default as in standard SQL
   */
  public int getMaxNameLength(String type)
  {
    return (m_base != null) ? m_base.getMaxNameLength(type) : SQL_MAX_NAME_LENGTH;
  }

  /**
   * @return the words that cannot be used as unquoted names; by default those of standard SQL
   */
  public Collection<String> getReservedWords()
  {
    return (m_base != null) ? m_base.getReservedWords() : SQL_RESERVED_WORDS;
  }

  /**
   * Checks that a name is valid for an object type. By default a name is valid when it is quoted,
   * or when it starts with a letter, holds only letters, digits and underscores and is not a
   * reserved word; either way it must not be longer than the type allows.
   * @param type the object type
   * @param name the name, as written in SQL
   * @throws InvalidNameException if the name is not valid
   */
  public void validateName(String type, String name) throws InvalidNameException
  {
    // Once deferring, the whole check runs in the base with the base's own getters. Overriding
    // getMaxNameLength, getReservedWords or getCasePolicy in a deferring descriptor does not
    // change it; only an override of validateName does. The same holds for getInternalName,
    // getExternalName and areNamesEqual.
    if (m_base != null)
    {
      m_base.validateName(type, name);
    }
    else
    {
      // The reserved words are copied into a new set on each call, so the collection
      // getReservedWords returns is not changed here. Only the first character of the quote string
      // is used, underscore is the one extra character, and unquoted names must start with a
      // letter.
      validateIdentifier(name, getQuoteChar(), getMaxNameLength(type), "_", true,
                         new HashSet<String>(getReservedWords()), getCasePolicy(),
                         allowSurrogatesInIdentifierValidation());
    }
  }

  /**
   * @return true if names may hold characters outside the Basic Multilingual Plane (written as
   *         surrogate pairs in Java strings); false by default
   */
  protected boolean allowSurrogatesInIdentifierValidation()
  {
    return (m_base != null) && m_base.allowSurrogatesInIdentifierValidation();
  }

  /**
   * Checks an identifier. A quoted identifier (one that starts with the quote character) must
   * end with it, must not be empty or hold the quote character inside, and must not be too long.
   * An unquoted one must not be too long, may start with a letter only if required, may hold
   * only letters, digits and the additional characters, and must not be a reserved word (in any
   * case).
   * @param identifier the identifier
   * @param quote the quote character
   * @param maxLength the longest identifier allowed, in characters (quotes not counted)
   * @param additionalChars the characters allowed in unquoted identifiers besides letters and
   *        digits
   * @param requireAlphaStart true if an unquoted identifier must start with a letter
   * @param reservedWords the reserved words, in upper case; may be null
   * @param casePolicy the case policy of the database; reserved words are matched in any case
   *        whatever the policy
   * @param allowSurrogates true to allow characters outside the Basic Multilingual Plane
   * @throws InvalidNameException if the identifier is not valid
   */
  protected void validateIdentifier(String identifier, char quote, int maxLength, String additionalChars,
                                    boolean requireAlphaStart, Set<String> reservedWords, int casePolicy,
                                    boolean allowSurrogates)
    throws InvalidNameException
  {
    // Null, empty, and quotes with nothing between them all give the same no-name message.
    if (identifier == null || identifier.length() == 0)
    {
      throw new InvalidNameException(null, APIBundle.get("INVALID_IDENTIFIER_NO_NAME"));
    }
    if (identifier.charAt(0) == quote)
    {
      // The length test keeps a name made of one quote character, which both starts and ends with
      // the quote, from counting as closed. Two quote characters pass here and then fail as empty.
      if (identifier.length() < 2 || identifier.charAt(identifier.length() - 1) != quote)
      {
        throw new InvalidNameException(null, DBArb.format(DBArb.INVALID_IDENTIFIER_MISSING_CLOSING_QUOTE,
                                                          identifier));
      }
      String inner = identifier.substring(1, identifier.length() - 1);
      if (inner.length() == 0)
      {
        throw new InvalidNameException(null, APIBundle.get("INVALID_IDENTIFIER_NO_NAME"));
      }
      // Any quote inside is rejected, doubled or not.
      if (inner.indexOf(quote) >= 0 || (!allowSurrogates && hasSupplementaryChars(inner)))
      {
        throw new InvalidNameException(null, APIBundle.format("INVALID_IDENTIFIER_ILLEGAL_CHARACTER", identifier));
      }
      // Length is counted in code points of the inner text, without the quotes. With the default
      // of 128, a quoted name that is 130 characters long including its quotes still passes.
      if (inner.codePointCount(0, inner.length()) > maxLength)
      {
        throw new InvalidNameException(null, APIBundle.format("INVALID_IDENTIFIER_TOO_LONG", identifier));
      }
      return;
    }
    // Length is tested before the characters, so an overlong name with illegal characters is
    // reported as too long.
    if (identifier.codePointCount(0, identifier.length()) > maxLength)
    {
      throw new InvalidNameException(null, APIBundle.format("INVALID_IDENTIFIER_TOO_LONG", identifier));
    }
    // A letter outside the Basic Multilingual Plane counts as a letter start here; the loop below
    // still rejects it unless surrogates are allowed.
    if (requireAlphaStart && !Character.isLetter(identifier.codePointAt(0)))
    {
      throw new InvalidNameException(null, DBArb.format(DBArb.INVALID_IDENTIFIER_NON_ALPHA_START, identifier));
    }
    // The loop steps by whole code points, so a surrogate pair is tested as one character. A lone
    // surrogate is taken as its own code point, is neither letter nor digit, and is rejected.
    for (int i = 0; i < identifier.length(); )
    {
      int cp = identifier.codePointAt(i);
      boolean allowed = Character.isLetterOrDigit(cp) ||
        (additionalChars != null && additionalChars.indexOf(cp) >= 0);
      if (!allowed || (!allowSurrogates && Character.isSupplementaryCodePoint(cp)))
      {
        throw new InvalidNameException(null, APIBundle.format("INVALID_IDENTIFIER_ILLEGAL_CHARACTER", identifier));
      }
      i += Character.charCount(cp);
    }
    if (reservedWords != null &&
        (reservedWords.contains(identifier) || reservedWords.contains(identifier.toUpperCase(Locale.ROOT))))
    {
      throw new InvalidNameException(null, APIBundle.format("INVALID_IDENTIFIER_RESERVED_WORD", identifier));
    }
  }

  /**
   * Converts a name as written in SQL to the name the database stores, as
   * {@link #getInternalName(String, String)} does for an object of no particular type.
   * @param name the name as written in SQL
   * @return the stored name
   */
  public String getInternalName(String name)
  {
    return getInternalName(name, null);
  }

  /**
   * Converts a stored name to the name to write in SQL, as
   * {@link #getExternalName(String, String)} does for an object of no particular type.
   * @param name the stored name
   * @return the name to write in SQL
   */
  public String getExternalName(String name)
  {
    return getExternalName(name, null);
  }

  /**
   * Converts a name as written in SQL to the name the database stores: a quoted name loses its
   * quotes, an unquoted one is folded to the case the database stores it in.
   * @param name the name as written in SQL
   * @param type the object type, may be null
   * @return the stored name
   */
  public String getInternalName(String name, String type)
  {
    if (m_base != null)
    {
      return m_base.getInternalName(name, type);
    }
    if (name == null)
    {
      return null;
    }
    String quote = getIdentifierQuoteString();
    // A name counts as quoted only when it is at least two quote strings long, so a lone quote
    // character is folded like any other name rather than cut to nothing. Inside, doubled quotes
    // are undoubled: quoted My""Tab gives My"Tab. Unquoted emp gives EMP under CASE_UPPER.
    if (ModelUtil.hasLength(quote) && name.length() >= 2 * quote.length() && name.startsWith(quote) &&
        name.endsWith(quote))
    {
      return name.substring(quote.length(), name.length() - quote.length()).replace(quote + quote, quote);
    }
    return foldCase(name);
  }

  /**
   * Converts a stored name to the name to write in SQL: it is quoted when written unquoted it
   * would not be valid or would be stored differently.
   * @param name the stored name
   * @param type the object type, may be null
   * @return the name to write in SQL
   */
  public String getExternalName(String name, String type)
  {
    if (m_base != null)
    {
      return m_base.getExternalName(name, type);
    }
    if (name == null)
    {
      return null;
    }
    String quote = getIdentifierQuoteString();
    // A stored name is quoted when folding would change it (under CASE_UPPER, Emp written bare
    // would be stored as EMP) or when it starts with the quote. Otherwise it is quoted only when
    // it fails validateName, e.g. SELECT as a reserved word or MY-TAB for its hyphen. Under
    // CASE_MIXED and CASE_SENSITIVE folding changes nothing, so validation alone decides.
    boolean quoted = !name.equals(foldCase(name)) || (ModelUtil.hasLength(quote) && name.startsWith(quote));
    if (!quoted)
    {
      try
      {
        validateName(type, name);
      }
      catch (InvalidNameException e)
      {
        quoted = true;
      }
    }
    // Inner quotes are doubled, the reverse of getInternalName, so passing the result back to
    // getInternalName gives the stored name again.
    return quoted ? quote + name.replace(quote, quote + quote) + quote : name;
  }

  /**
   * Tells whether two names name the same object.
   * @param name1 a name
   * @param name2 another name
   * @param type the object type, may be null
   * @param external true if the names are as written in SQL (they are converted to stored names
   *        first), false if they are stored names
   * @return true if the names are the same; case is ignored under {@link #CASE_MIXED}
   */
  public boolean areNamesEqual(String name1, String name2, String type, boolean external)
  {
    if (m_base != null)
    {
      return m_base.areNamesEqual(name1, name2, type, external);
    }
    // External names are converted first, so under CASE_UPPER emp and EMP are equal as written in
    // SQL. As stored names they differ unless the policy is CASE_MIXED.
    String n1 = external ? getInternalName(name1, type) : name1;
    String n2 = external ? getInternalName(name2, type) : name2;
    if (n1 == null || n2 == null)
    {
      // Two nulls are equal; a null and a name are not.
      return n1 == n2;
    }
    return (getCasePolicy() == CASE_MIXED) ? n1.equalsIgnoreCase(n2) : n1.equals(n2);
  }

  /**
   * Tells whether two objects have the same (stored) name, as {@link #areNamesEqual(String,
   * String, String, boolean)} does for names of the first object's type.
   * @param obj1 an object
   * @param obj2 another object
   * @return true if the names are the same
   */
  public boolean areNamesEqual(DBObject obj1, DBObject obj2)
  {
    // Neither object may be null. The first object's type is used, and the names are compared as
    // stored.
    return areNamesEqual(obj1.getName(), obj2.getName(), obj1.getType(), false);
  }

  // ----------------------------------------------------------------------- data types

  /**
   * @param name a data type name, any case
   * @return the database's data type of that name, or null
   */
  public DataType getDataType(String name)
  {
    return (m_base != null) ? m_base.getDataType(name) : getDataTypeCache().getDataType(name);
  }

  /**
   * @return the database's data types (and data type synonyms), in registration order
   */
  public Collection<DataType> listSupportedDataTypes()
  {
    return (m_base != null) ? m_base.listSupportedDataTypes() :
      Collections.unmodifiableList(Arrays.asList(getDataTypeCache().listDataTypes()));
  }

  /**
   * @return the usage of the data type new columns get: a default usage of VARCHAR, or of the
   *         first data type when the database has no VARCHAR
   */
  public DataTypeUsage createDefaultTypeUsage()
  {
    if (m_base != null)
    {
      return m_base.createDefaultTypeUsage();
    }
    DataType dt = getDataType("VARCHAR");
    if (dt == null)
    {
      // With no VARCHAR, the first registered type serves; with no types at all the usage is a
      // bare new DataTypeUsage.
      DataType[] all = getDataTypeCache().listDataTypes();
      dt = (all.length == 0) ? null : all[0];
    }
    return (dt == null) ? new DataTypeUsage() : dt.createDefaultUsage();
  }

  /**
   * Tells whether a foreign key column of one data type may reference a key column of another.
   * @param fkDataType the data type of the foreign key column, may be null if unknown
   * @param pkDataType the data type of the referenced column, may be null if unknown
   * @return false if either type is unknown, else the answer of {@link #isValidFKDataTypeImpl}
   */
  public boolean isValidFKDataType(DataType fkDataType, DataType pkDataType)
  {
    if (m_base != null)
    {
      return m_base.isValidFKDataType(fkDataType, pkDataType);
    }
    // An unknown type on either side is never valid, so isValidFKDataTypeImpl only ever gets two
    // non-null types.
    return fkDataType != null && pkDataType != null && isValidFKDataTypeImpl(fkDataType, pkDataType);
  }

  /**
   * Tells whether a foreign key column of one (known) data type may reference a key column of
   * another. By default the types must be the same.
   * @param fkDataType the data type of the foreign key column
   * @param pkDataType the data type of the referenced column
   * @return true if the types are compatible
   */
  protected boolean isValidFKDataTypeImpl(DataType fkDataType, DataType pkDataType)
  {
    return fkDataType.equals(pkDataType) || ModelUtil.areEqual(fkDataType.getName(), pkDataType.getName());
  }

  /**
   * Registers the database's data types in the cache, by name. It is called once, when the data
   * types are first needed; the descriptors of the lower registered versions of the same database
   * type register theirs in the same cache first, so a version only registers what it adds. By
   * default nothing is registered.
   * @param cache the cache
   */
  protected void registerDataTypes(DataTypeCache cache)
  {
  }

  /**
   * @return the cache of the database's data types, filled on first use
   */
  private synchronized DataTypeCache getDataTypeCache()
  {
    // Filled once under this object's lock and assigned only after every registration returns, so
    // a registration that throws leaves the cache unset and the next call starts over.
    // registerDataTypes must not reach getDataType or listSupportedDataTypes on this descriptor:
    // the lock is reentrant and the field is still null, so the fill would begin again without
    // end.
    if (m_dataTypes == null)
    {
      DataTypeCache cache = new DataTypeCache(getDatabaseClass());
      String type = getDatabaseType();
      int version = getDatabaseVersion();
      DatabaseRegistry registry = DatabaseRegistry.getInstance();
      // Lower versions register first, in the order the registry lists them, and this version
      // registers last, so a later registration can build on or replace an earlier one. For
      // example, with 40, 41 and 50 registered, the cache of 50 gets the types of 40, then 41,
      // then 50, while the cache of 40 gets only its own.
      for (DatabaseVersion dv : registry.getDatabaseVersions(type))
      {
        if (dv.getVersion() < version)
        {
          DatabaseDescriptor lower = registry.getDatabaseDescriptor(type, dv.getVersion());
          // The found descriptor is also tested by its own version, so only a descriptor whose
          // version really is lower contributes, and this descriptor never registers twice.
          if (lower != null && lower.getDatabaseVersion() < version)
          {
            lower.registerDataTypes(cache);
          }
        }
      }
      registerDataTypes(cache);
      m_dataTypes = cache;
    }
    return m_dataTypes;
  }

  // ----------------------------------------------------------------------- built-in content

  /**
   * Lists the objects that every database of this kind has (e.g. system schemas and their
   * types).
   * @param criteria selects the objects
   * @return the built-in objects the criteria select
   */
  @SuppressWarnings("unchecked")
  public <T extends SystemObject> Collection<T> listBuiltInObjects(DBObjectCriteria<T> criteria)
  {
    if (m_base != null)
    {
      return m_base.listBuiltInObjects(criteria);
    }
    List<T> found = new ArrayList<T>();
    // A new list on each call. The unchecked cast relies on the criteria allowing only objects of
    // T.
    for (SystemObject obj : getBuiltInObjects())
    {
      if (criteria.isAllowedObject(obj))
      {
        found.add((T) obj);
      }
    }
    return found;
  }

  /**
   * Adds the objects every database of this kind has: its built-in schemas and the objects in
   * them. It is called once, when the built-in objects are first needed. By default there are
   * none.
   * @param objects the collection to add to
   */
  protected void registerBuiltInObjects(Collection<SystemObject> objects)
  {
  }

  /**
   * Filled once under the lock and assigned only after registration returns, so a throw leaves the
   * list unset to be retried. registerBuiltInObjects must not list this descriptor's built-in
   * objects.
   */
  private synchronized List<SystemObject> getBuiltInObjects()
  {
    if (m_builtInObjects == null)
    {
      List<SystemObject> objects = new ArrayList<SystemObject>();
      registerBuiltInObjects(objects);
      m_builtInObjects = objects;
    }
    return m_builtInObjects;
  }

  /**
   * @return the database's built-in SQL functions
   */
  public List<BuiltInFunction> listBuiltInFunctions()
  {
    // The cached list is handed out read-only, so callers cannot change what later calls see.
    return (m_base != null) ? m_base.listBuiltInFunctions() : Collections.unmodifiableList(getBuiltInFunctions());
  }

  /**
   * @param name a function name, any case
   * @return the built-in functions of that name (one per overload)
   */
  public List<BuiltInFunction> listBuiltInFunctions(String name)
  {
    if (m_base != null)
    {
      return m_base.listBuiltInFunctions(name);
    }
    List<BuiltInFunction> found = new ArrayList<BuiltInFunction>();
    for (BuiltInFunction f : getBuiltInFunctions())
    {
      // Names match ignoring case. Functions without a name never match, and a null name finds
      // nothing.
      if (f.getName() != null && f.getName().equalsIgnoreCase(name))
      {
        found.add(f);
      }
    }
    return found;
  }

  /**
   * Adds the database's built-in SQL functions. It is called once, when the functions are first
   * needed. By default there are none.
   * @param functions the list to add to
   */
  protected void registerBuiltInFunctions(List<BuiltInFunction> functions)
  {
  }

  /**
   * Same pattern as the built-in objects: filled once, assigned after registration returns.
   * registerBuiltInFunctions must not list this descriptor's functions.
   */
  private synchronized List<BuiltInFunction> getBuiltInFunctions()
  {
    if (m_builtInFunctions == null)
    {
      List<BuiltInFunction> functions = new ArrayList<BuiltInFunction>();
      registerBuiltInFunctions(functions);
      m_builtInFunctions = functions;
    }
    return m_builtInFunctions;
  }

  // ----------------------------------------------------------------------- workers

  /**
   * Returns the validators of the database's object types.
   * @param provider the provider the validators work for
   * @return a new, modifiable map of validators by object type; empty by default
   */
  public Map<String, DBObjectValidator> getValidators(DBObjectProvider provider)
  {
    // A new map on each call, so a subclass or caller may add to it without affecting other calls.
    return (m_base != null) ? m_base.getValidators(provider) : new HashMap<String, DBObjectValidator>();
  }

  /**
   * Lists the object types that share one namespace per schema: no two objects of these types
   * in a schema may have the same name.
   * @param provider the provider whose validators tell the namespaces
   * @return the types whose validators put them in the schema namespace
   */
  public Collection<String> listSchemaNamespaceTypes(DBObjectProvider provider)
  {
    if (m_base != null)
    {
      return m_base.listSchemaNamespaceTypes(provider);
    }
    List<String> types = new ArrayList<String>();
    // This descriptor's own getValidators is used, so a subclass override decides the namespaces.
    // Entries with no validator are skipped.
    for (Map.Entry<String, DBObjectValidator> ent : getValidators(provider).entrySet())
    {
      if (ent.getValue() != null &&
          ent.getValue().getNamespaceType() == DBObjectValidator.NamespaceType.SCHEMA)
      {
        types.add(ent.getKey());
      }
    }
    // Sorted so that the result does not depend on the map's order.
    Collections.sort(types);
    return types;
  }

  /**
   * @param provider the provider the initializers work for
   * @return the initializers that give new objects their initial property values; none by
   *         default
   */
  public List<PropertyInitializer> getPropertyInitializers(DBObjectProvider provider)
  {
    return (m_base != null) ? m_base.getPropertyInitializers(provider) : new ArrayList<PropertyInitializer>();
  }

  /**
   * @return a new, modifiable list of the processors that take part in committing changes; none
   *         by default
   */
  public List<UpdateProcessor> getUpdateProcessors()
  {
    return (m_base != null) ? m_base.getUpdateProcessors() : new ArrayList<UpdateProcessor>();
  }

  /**
   * @param provider the provider the lister works for
   * @return the lister that finds triggers, or null (the default) if the provider lists them
   *         like any other object
   */
  public DBObjectLister getTriggerLister(DBObjectProvider provider)
  {
    return (m_base != null) ? m_base.getTriggerLister(provider) : null;
  }

  /**
   * Returns the builder of the derived properties of a class of objects.
   * @param cls the object class
   * @param provider the provider the builder works for
   * @return the builder, or null (the default) if the class has none
   */
  public DerivedPropertyBuilder getDerivedPropertyBuilder(Class<? extends AbstractBuildableObject> cls,
                                                          DBObjectProvider provider)
  {
    return (m_base != null) ? m_base.getDerivedPropertyBuilder(cls, provider) : null;
  }

  /**
   * @return the factory of the database's SQL query builders; by default one whose builders keep
   *         query text without parsing it
   */
  public synchronized SQLQueryBuilderFactory getSQLQueryBuilderFactory()
  {
    if (m_base != null)
    {
      return m_base.getSQLQueryBuilderFactory();
    }
    if (m_queryBuilderFactory == null)
    {
      // Made once under the lock, so all callers share one factory per root descriptor.
      m_queryBuilderFactory = new SQLQueryBuilderFactory();
    }
    return m_queryBuilderFactory;
  }

  /**
   * @param provider the provider the expander works for
   * @param schema the schema of unqualified names
   * @return the expander of SQL aliases, or null (the default) if the database has none
   */
  public SqlAliasExpander getSqlAliasExpander(DBObjectProvider provider, Schema schema)
  {
    return (m_base != null) ? m_base.getSqlAliasExpander(provider, schema) : null;
  }

  /**
   * @param provider the provider the generator works for
   * @return the generator of the database's DDL, or null (the default) if it has none
   */
  public DDLGenerator getDDLGenerator(DBObjectProvider provider)
  {
    return (m_base != null) ? m_base.getDDLGenerator(provider) : null;
  }

  /**
   * Returns the factory of PL/SQL parsers for a provider. The parser factory class is loaded when
   * it is first needed.
   * @param provider the provider the parsers work for
   * @return the factory, or null if the parser classes are not available (logged)
   */
  public PlSqlParserFactory getPlSqlParserFactory(DBObjectProvider provider)
  {
    if (m_base != null)
    {
      return m_base.getPlSqlParserFactory(provider);
    }
    try
    {
      // A new factory is made on each call, through a public constructor that takes a
      // DBObjectProvider.
      Constructor<? extends PlSqlParserFactory> ctor =
        PLSQL_PARSER_FACTORY.getLoadedClass().getConstructor(DBObjectProvider.class);
      return ctor.newInstance(provider);
    }
    catch (ReflectiveOperationException | ClassCastException | LinkageError e)
    {
      DBLog.getLogger(this).log(Level.WARNING, "No PL/SQL parser factory " + PLSQL_PARSER_FACTORY, e);
      return null;
    }
  }

  /**
   * @return the options for the default source of new PL/SQL objects; changes to them apply to
   *         this descriptor from then on
   */
  public DefaultSourceOptions getDefaultSourceOptions()
  {
    // Deferring descriptors share the base's options, so a change made through any of them applies
    // to all of them.
    return (m_base != null) ? m_base.getDefaultSourceOptions() : m_defaultSourceOptions;
  }

  // ----------------------------------------------------------------------- helpers

  private char getQuoteChar()
  {
    String quote = getIdentifierQuoteString();
    // Only the first character of a longer quote string is used. A quote string with no length
    // falls back to the double quote.
    return ModelUtil.hasLength(quote) ? quote.charAt(0) : '"';
  }

  private String foldCase(String name)
  {
    switch (getCasePolicy())
    {
      case CASE_UPPER:
        // The root locale keeps folding the same under every default locale.
        return name.toUpperCase(Locale.ROOT);
      case CASE_LOWER:
        return name.toLowerCase(Locale.ROOT);
      // CASE_MIXED and CASE_SENSITIVE keep the name as written.
      default:
        return name;
    }
  }

  private static boolean hasSupplementaryChars(String s)
  {
    // Each character outside the Basic Multilingual Plane takes two chars but only one code point,
    // so the counts differ exactly when there is one. A lone surrogate counts as one code point
    // and is not detected.
    return s.codePointCount(0, s.length()) != s.length();
  }

  @Override
  public String toString()
  {
    // For example MySQL 50.
    return getDatabaseType() + " " + getDatabaseVersion();
  }
}
