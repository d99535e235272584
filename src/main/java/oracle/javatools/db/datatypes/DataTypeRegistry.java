package oracle.javatools.db.datatypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.javatools.db.Database;

/**
 * Holds the data types of database classes. A database class registers a {@link Registerer},
 * which registers its types the first time they are looked up. Types registered for a class are
 * also found for its subclasses, and the types of the generic JDBC database class are found for
 * every class. A type can be registered as the equivalent of ANSI types, so that it is found
 * under their names too.
 */
public class DataTypeRegistry
{
  /**
   * Registers the data types of a database class.
   */
  public abstract static class Registerer
  {
    /**
     * Registers the types with {@link DataTypeRegistry#registerDataType}.
     *
     * @param dtr the registry
     */
    public abstract void registerDataTypes(DataTypeRegistry dtr);
  }

  private static final DataTypeRegistry s_instance = new DataTypeRegistry();

  /**
   * Volatile because the static setter and getter run without the registry lock.
   */
  private static volatile String s_genericJdbcClass;

  /** Registerers not run yet, by database class name. */
  private final Map<String, Registerer> m_pending = new HashMap<String, Registerer>();

  /** Types by upper case name, by database class name. */
  private final Map<String, Map<String, DataType>> m_types = new HashMap<String, Map<String, DataType>>();

  /** Types by upper case ANSI name, by database class name. */
  private final Map<String, Map<String, DataType>> m_ansiTypes = new HashMap<String, Map<String, DataType>>();

  /**
   * @return the registry
   */
  public static DataTypeRegistry getInstance()
  {
    return s_instance;
  }

  /**
   * Names the database class whose types serve every database.
   *
   * @param className the class name of the generic JDBC database
   */
  public static void registerGenericJdbcClass(String className)
  {
    s_genericJdbcClass = className;
  }

  /**
   * @return the class name of the generic JDBC database, or null
   */
  public static String getGenericJdbcClass()
  {
    return s_genericJdbcClass;
  }

  /**
   * Records the registerer of a database class; it runs when the class's types are first
   * looked up.
   *
   * @param reg the registerer
   * @param databaseClass the database class
   */
  public synchronized void registerProvider(Registerer reg, Class<? extends Database> databaseClass)
  {
    // If a class's registerer has already run, a new one runs at the next lookup and adds its
    // types to those already registered.
    m_pending.put(databaseClass.getName(), reg);
  }

  /**
   * Registers a data type of a database class.
   *
   * @param dataType the type
   * @param databaseClass the database class
   * @param ansiNames the ANSI types the type is the equivalent of
   */
  public synchronized void registerDataType(DataType dataType, Class<?> databaseClass, String... ansiNames)
  {
    String cls = databaseClass.getName();
    // Keys are trimmed and upper-cased, so a later type whose name differs only in case or spacing
    // replaces the earlier one.
    map(m_types, cls).put(key(dataType.getName()), dataType);
    if (ansiNames != null)
    {
      for (String ansi : ansiNames)
      {
        if (ansi != null)
        {
          map(m_ansiTypes, cls).put(key(ansi), dataType);
        }
      }
    }
  }

  /**
   * Finds a data type by name: among the types of the database class and its superclasses, then
   * of the generic JDBC database, first by name and then by ANSI name.
   *
   * @param name the type name, any case
   * @param databaseClass the database class; null for the generic types only
   * @return the type, or null
   */
  public synchronized DataType findDataType(String name, Class<?> databaseClass)
  {
    if (name == null)
    {
      return null;
    }
    String k = key(name);
    List<String> classes = getClassNames(databaseClass);
    // Plain names in every class are tried before any ANSI name, so a generic type named X wins
    // over a subclass type that is the ANSI equivalent of X.
    for (Map<String, Map<String, DataType>> source : List.of(m_types, m_ansiTypes))
    {
      for (String cls : classes)
      {
        Map<String, DataType> types = source.get(cls);
        DataType dt = types == null ? null : types.get(k);
        if (dt != null)
        {
          return dt;
        }
      }
    }
    return null;
  }

  /** The class names to search, most specific first, with their registerers run. */
  private List<String> getClassNames(Class<?> databaseClass)
  {
    List<String> names = new ArrayList<String>();
    // Most specific class first, stopping before Object. A null class contributes nothing, which
    // leaves only the generic class.
    for (Class<?> c = databaseClass; c != null && c != Object.class; c = c.getSuperclass())
    {
      names.add(c.getName());
    }
    String generic = s_genericJdbcClass;
    // Skips the generic class if it is already in the hierarchy, so it is not listed twice.
    if (generic != null && !names.contains(generic))
    {
      names.add(generic);
    }
    for (String n : names)
    {
      // Removed before running, so each registerer runs only once. The lock is reentrant, so the
      // registerer's own registerDataType calls work from inside this method.
      Registerer reg = m_pending.remove(n);
      if (reg != null)
      {
        reg.registerDataTypes(this);
      }
    }
    return names;
  }

  private static Map<String, DataType> map(Map<String, Map<String, DataType>> maps, String cls)
  {
    // Keeps registration order.
    return maps.computeIfAbsent(cls, c -> new LinkedHashMap<String, DataType>());
  }

  private static String key(String name)
  {
    return name == null ? null : name.trim().toUpperCase();
  }
}
