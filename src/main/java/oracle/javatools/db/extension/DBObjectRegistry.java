package oracle.javatools.db.extension;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.validators.DBObjectValidator;

/**
 * Registry of the object types that extensions add to a kind of database, each with the
 * validator class for the type. The registry is active once an extension has registered a type;
 * database descriptors then add the registered validators to their own.
 */
public final class DBObjectRegistry
{
  private static final DBObjectRegistry s_instance = new DBObjectRegistry();

  /**
   * Copy-on-write, so the static lookups can iterate while an extension registers, without
   * ConcurrentModificationException.
   */
  private final List<Registration> m_registrations = new CopyOnWriteArrayList<Registration>();

  private DBObjectRegistry()
  {
  }

  /**
   * @return the registry
   */
  public static DBObjectRegistry getInstance()
  {
    return s_instance;
  }

  /**
   * @return true if any extension object type has been registered
   */
  public static boolean isActive()
  {
    // Nothing is ever removed, so once this is true it stays true.
    return !s_instance.m_registrations.isEmpty();
  }

  /**
   * Registers an extension object type for a kind of database.
   * @param objectType the object type, e.g. "MY_OBJECT"
   * @param databaseType the database type, e.g. "Oracle Database"
   * @param minVersion the lowest database version that has the type
   * @param validatorClass the validator for the type; it needs a public constructor taking the
   *        DBObjectProvider
   */
  public void registerObjectType(String objectType, String databaseType, int minVersion,
                                 Class<? extends DBObjectValidator> validatorClass)
  {
    // Duplicates are kept. For the same object type and database type, getValidators uses the one
    // registered last.
    m_registrations.add(new Registration(objectType, databaseType, minVersion, validatorClass));
  }

  /**
   * @param objectType an object type
   * @param databaseType a database type
   * @param version a database version
   * @return true if an extension registered the type for that database type at that version
   */
  public static boolean isExtensionType(String objectType, String databaseType, int version)
  {
    for (Registration r : s_instance.m_registrations)
    {
      // Compares the type exactly, case included.
      if (r.appliesTo(databaseType, version) && r.m_objectType.equals(objectType))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Creates the validators of the extension types registered for a database type and version.
   * @param databaseType the database type
   * @param version the database version
   * @param provider the provider the validators work for
   * @return a new, modifiable map of the validators by object type
   * @throws IllegalStateException if a registered validator class cannot be instantiated
   */
  public Map<String, DBObjectValidator> getValidators(String databaseType, int version,
                                                      DBObjectProvider provider)
  {
    Map<String, DBObjectValidator> validators = new HashMap<String, DBObjectValidator>();
    for (Registration r : m_registrations)
    {
      if (r.appliesTo(databaseType, version))
      {
        // A new validator is made on every call. A later registration of the same object type
        // replaces an earlier one in the map.
        validators.put(r.m_objectType, r.createValidator(provider));
      }
    }
    return validators;
  }

  private static final class Registration
  {
    private final String m_objectType;
    private final String m_databaseType;
    private final int m_minVersion;
    private final Class<? extends DBObjectValidator> m_validatorClass;

    Registration(String objectType, String databaseType, int minVersion,
                 Class<? extends DBObjectValidator> validatorClass)
    {
      m_objectType = objectType;
      m_databaseType = databaseType;
      m_minVersion = minVersion;
      m_validatorClass = validatorClass;
    }

    boolean appliesTo(String databaseType, int version)
    {
      // minVersion is inclusive: a type registered at 12 applies to 12, 13 and 14. The database
      // type must match exactly, case included.
      return m_databaseType.equals(databaseType) && version >= m_minVersion;
    }

    DBObjectValidator createValidator(DBObjectProvider provider)
    {
      try
      {
        // getConstructor finds public constructors only, and the parameter type must be
        // DBObjectProvider itself, not a subtype. A missing constructor, an abstract class or a
        // constructor that throws all end up as IllegalStateException.
        return m_validatorClass.getConstructor(DBObjectProvider.class).newInstance(provider);
      }
      catch (ReflectiveOperationException e)
      {
        throw new IllegalStateException("Cannot create validator " + m_validatorClass.getName(), e);
      }
    }
  }
}
