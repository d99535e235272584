package oracle.javatools.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.javatools.db.DatabaseFactory.DatabaseCreator;
import oracle.javatools.db.extension.ConnectionMatcher;
import oracle.javatools.db.internal.ClassThunk;

/**
 * The registry of the kinds of database the layer knows. Each database type (e.g. "MySQL") is
 * registered with the class name of its {@link DatabaseCreator}, an optional class loader, an
 * optional {@link ConnectionMatcher} that recognises connections to it, and its versions, each
 * naming the Database class that implements it. Classes are registered by name and are loaded
 * only when a creator or a descriptor is asked for.
 */
public final class DatabaseRegistry
{
  /**
   * One version of a database type: its number, a label for people and the name of the Database
   * class that implements it.
   */
  public static final class DatabaseVersion
  {
    private final int m_version;
    private final String m_label;
    private final String m_className;

    /**
     * @param version the version number, e.g. 50 for MySQL 5
     * @param label a short description for people, may be null
     * @param className the fully qualified name of the Database class
     */
    public DatabaseVersion(int version, String label, String className)
    {
      m_version = version;
      m_label = label;
      m_className = className;
    }

    /** @return the version number */
    public int getVersion()
    {
      return m_version;
    }

    /** @return the description for people, may be null */
    public String getLabel()
    {
      return m_label;
    }

    /** @return the fully qualified name of the Database class */
    public String getClassName()
    {
      return m_className;
    }

    @Override
    public String toString()
    {
      return m_version + " " + m_className;
    }
  }

  /** Everything registered for one database type. */
  static final class Registration
  {
    private final String m_type;
    private final List<DatabaseVersion> m_versions = new ArrayList<DatabaseVersion>();
    private ClassThunk<DatabaseCreator> m_creatorClass;
    private ClassLoader m_loader;
    private ConnectionMatcher m_matcher;
    private DatabaseCreator m_creator;
    /** True once the creator could not be made, so the failure is reported only once. */
    private boolean m_creatorFailed;

    Registration(String type)
    {
      m_type = type;
    }

    String getType()
    {
      return m_type;
    }

    ConnectionMatcher getMatcher()
    {
      return m_matcher;
    }

    ClassLoader getLoader()
    {
      // A null registered loader falls back to the loader of this registry.
      return (m_loader != null) ? m_loader : DatabaseRegistry.class.getClassLoader();
    }

    synchronized List<DatabaseVersion> getVersions()
    {
      // This is a copy, so callers can iterate outside the lock while versions are added.
      return new ArrayList<DatabaseVersion>(m_versions);
    }

    synchronized DatabaseVersion getVersion(int version)
    {
      for (DatabaseVersion v : m_versions)
      {
        if (v.getVersion() == version)
        {
          return v;
        }
      }
      return null;
    }

    synchronized boolean hasClass(String className)
    {
      for (DatabaseVersion v : m_versions)
      {
        if (className.equals(v.getClassName()))
        {
          return true;
        }
      }
      return false;
    }

    synchronized void setCreator(String creatorClassName, ClassLoader loader)
    {
      // Re-registering the same creator name with the same loader keeps the creator already made,
      // and its failure flag. The loader is compared by identity.
      if (m_creatorClass == null || !m_creatorClass.getClassName().equals(creatorClassName) ||
          m_loader != loader)
      {
        m_creatorClass = new ClassThunk<DatabaseCreator>(creatorClassName, loader, DatabaseCreator.class);
        m_loader = loader;
        // Clearing the instance and the failure flag makes the next getCreator load the new class.
        // It also keeps an earlier failure from suppressing it.
        m_creator = null;
        m_creatorFailed = false;
      }
    }

    synchronized void setMatcher(ConnectionMatcher matcher)
    {
      m_matcher = matcher;
    }

    synchronized void addVersion(DatabaseVersion version)
    {
      // A version number that is already present is replaced in place. The list stays sorted
      // because the number does not change.
      for (int i = 0; i < m_versions.size(); i++)
      {
        if (m_versions.get(i).getVersion() == version.getVersion())
        {
          m_versions.set(i, version);
          return;
        }
      }
      m_versions.add(version);
      // The list is kept in ascending order, so getVersions returns the lowest version first. For
      // example, adding 40 to [50, 55] gives [40, 50, 55].
      Collections.sort(m_versions, new Comparator<DatabaseVersion>()
      {
        public int compare(DatabaseVersion a, DatabaseVersion b)
        {
          // Integer.compare avoids the overflow that subtracting large version numbers could
          // cause.
          return Integer.compare(a.getVersion(), b.getVersion());
        }
      });
    }

    /**
     * Returns the creator, loading and instantiating its class on first use.
     * @return the creator, or null if its class cannot be loaded or instantiated (logged the
     *         first time)
     */
    synchronized DatabaseCreator getCreator()
    {
      // After one failure, later calls return null at once without retrying or logging again. That
      // lasts until setCreator changes the class name or the loader.
      if (m_creator == null && m_creatorClass != null && !m_creatorFailed)
      {
        try
        {
          // Creation runs under this registration's lock, so concurrent first calls make only one
          // creator.
          m_creator = m_creatorClass.newInstance();
        }
        catch (ReflectiveOperationException | ClassCastException | LinkageError e)
        {
          m_creatorFailed = true;
          DBLog.getLogger(DatabaseRegistry.class).log(Level.WARNING,
              "Cannot create the database creator " + m_creatorClass + " for " + m_type, e);
        }
      }
      return m_creator;
    }

    @Override
    public String toString()
    {
      return m_type + " " + m_versions;
    }
  }

  /**
   * The instance is created when the class is initialised, so getInstance needs no locking.
   */
  private static final DatabaseRegistry s_instance = new DatabaseRegistry();

  /** The registrations by database type, in the order the types were first registered. */
  private final Map<String, Registration> m_registrations = new LinkedHashMap<String, Registration>();

  private DatabaseRegistry()
  {
  }

  /**
   * @return the registry
   */
  public static DatabaseRegistry getInstance()
  {
    return s_instance;
  }

  /**
   * Registers a database type with its creator, matcher and versions. Registering a type again
   * replaces its creator and matcher, and adds the versions (replacing those with the same
   * number).
   * @param databaseType the database type, e.g. "MySQL"
   * @param creatorClassName the name of the type's {@link DatabaseCreator} class
   * @param loader the class loader for the creator and database classes, null for the loader of
   *        this class
   * @param matcher recognises connections to the type, null if none are recognised by metadata
   *        (such a type is used for connections no matcher accepts)
   * @param versions the versions of the type
   */
  public void registerDatabases(String databaseType, String creatorClassName, ClassLoader loader,
                                ConnectionMatcher matcher, DatabaseVersion... versions)
  {
    // Registering a type again with a null matcher clears any earlier matcher. The type then
    // becomes a fallback tried only after all matching types.
    Registration reg = getOrCreateRegistration(databaseType);
    reg.setCreator(creatorClassName, loader);
    reg.setMatcher(matcher);
    for (DatabaseVersion v : versions)
    {
      reg.addVersion(v);
    }
  }

  /**
   * Registers one version of a database type. A matcher registered before for the type is kept.
   * @param databaseType the database type
   * @param version the version number
   * @param label a description for people, may be null
   * @param databaseClassName the name of the Database class of the version
   * @param creatorClassName the name of the type's {@link DatabaseCreator} class
   * @param loader the class loader for the creator and database classes, null for the loader of
   *        this class
   */
  public void registerDatabase(String databaseType, int version, String label, String databaseClassName,
                               String creatorClassName, ClassLoader loader)
  {
    Registration reg = getOrCreateRegistration(databaseType);
    reg.setCreator(creatorClassName, loader);
    // The matcher is left untouched here. A type first registered through this method has none and
    // acts as a fallback.
    reg.addVersion(new DatabaseVersion(version, label, databaseClassName));
  }

  /**
   * @return the registered database types, in the order they were first registered
   */
  public Collection<String> getDatabaseTypes()
  {
    // This is a copy taken under the map's lock, so later registrations do not disturb callers
    // iterating it.
    synchronized (m_registrations)
    {
      return new ArrayList<String>(m_registrations.keySet());
    }
  }

  /**
   * @param databaseType a database type
   * @return the registered versions of the type, lowest first; empty if the type is not registered
   */
  public List<DatabaseVersion> getDatabaseVersions(String databaseType)
  {
    Registration reg = getRegistration(databaseType);
    return (reg == null) ? Collections.<DatabaseVersion>emptyList() : reg.getVersions();
  }

  /**
   * Returns a descriptor for a version of a database type, made by the type's creator.
   * @param databaseType the database type, e.g. "MySQL"
   * @param version the version, e.g. 50
   * @return the descriptor, or null if the type is not registered, its creator is not available
   *         or it knows no such version
   */
  public DatabaseDescriptor getDatabaseDescriptor(String databaseType, int version)
  {
    Registration reg = getRegistration(databaseType);
    DatabaseCreator creator = (reg == null) ? null : reg.getCreator();
    // The creator receives the type name as well, because one creator class may serve several
    // types.
    return (creator == null) ? null : creator.getDatabaseDescriptorImpl(databaseType, version);
  }

  /**
   * @param databaseType a database type
   * @return its registration, or null
   */
  Registration getRegistration(String databaseType)
  {
    synchronized (m_registrations)
    {
      return m_registrations.get(databaseType);
    }
  }

  /**
   * @return the registrations, in the order the types were first registered
   */
  List<Registration> getRegistrations()
  {
    synchronized (m_registrations)
    {
      return new ArrayList<Registration>(m_registrations.values());
    }
  }

  /**
   * @param databaseClassName the name of a Database class
   * @return the registration of the type that has a version implemented by the class, or null
   */
  Registration findRegistrationForClass(String databaseClassName)
  {
    // The search runs over a copy, so no registration lock is taken while the map's lock is held.
    // If several types name the same class, the first registered type wins.
    for (Registration reg : getRegistrations())
    {
      if (reg.hasClass(databaseClassName))
      {
        return reg;
      }
    }
    return null;
  }

  private Registration getOrCreateRegistration(String databaseType)
  {
    synchronized (m_registrations)
    {
      // The lookup and the insert share one lock, so concurrent first registrations of a type end
      // up with a single Registration. The type keeps its first position in the map.
      Registration reg = m_registrations.get(databaseType);
      if (reg == null)
      {
        reg = new Registration(databaseType);
        m_registrations.put(databaseType, reg);
      }
      return reg;
    }
  }
}
