package oracle.javatools.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import oracle.javatools.db.DatabaseRegistry.DatabaseVersion;
import oracle.javatools.db.DatabaseRegistry.Registration;
import oracle.javatools.db.extension.ConnectionMatcher;

/**
 * Makes the {@link Database} for a JDBC connection and the {@link DatabaseDescriptor} for a
 * Database class. For a connection it asks, in registration order, the creator of each database
 * type registered with the {@link DatabaseRegistry} whose {@link ConnectionMatcher} accepts the
 * connection's metadata; the types registered without a matcher (the generic JDBC one) are asked
 * last. Creator classes are loaded by name when first needed.
 */
public final class DatabaseFactory
{
  /**
   * Makes the Databases and descriptors of one or more registered database types. Subclasses are
   * registered by class name with the {@link DatabaseRegistry} and need a public no-argument
   * constructor.
   */
  public abstract static class DatabaseCreator
  {
    /**
     * Creates the Database for a connection.
     * @param connectionName the name of the connection
     * @param userName the user the connection is logged in as
     * @param connection the connection
     * @return the Database, or null if the connection is not to a database this creator makes
     * @throws DBException if the Database cannot be created
     */
    protected abstract Database createDatabaseImpl(String connectionName, String userName,
                                                   Connection connection) throws DBException;

    /**
     * Creates the descriptor for a Database class.
     * @param databaseClass the Database class
     * @return the descriptor, or null if this creator does not describe the class
     */
    protected abstract DatabaseDescriptor getDatabaseDescriptorImpl(Class<? extends Database> databaseClass);

    /**
     * Creates the descriptor for a version of a database type. This implementation loads the
     * Database class registered for the version and asks {@link #getDatabaseDescriptorImpl(Class)}.
     * @param databaseType the database type
     * @param version the version
     * @return the descriptor, or null if the version is not registered or its class cannot be
     *         loaded
     */
    protected DatabaseDescriptor getDatabaseDescriptorImpl(String databaseType, int version)
    {
      // An unregistered type or a version number with no exact match gives null without touching
      // any class loader.
      DatabaseDescriptor descriptor = null;
      Registration reg = DatabaseRegistry.getInstance().getRegistration(databaseType);
      DatabaseVersion dv = (reg == null) ? null : reg.getVersion(version);
      if (dv != null)
      {
        try
        {
          // The class is loaded and initialised through the registration's loader, which is the
          // registered one or else this registry's own. asSubclass rejects a class that is not a
          // Database with a ClassCastException, which is caught below.
          Class<? extends Database> cls =
              Class.forName(dv.getClassName(), true, reg.getLoader()).asSubclass(Database.class);
          descriptor = getDatabaseDescriptorImpl(cls);
        }
        catch (ClassNotFoundException | ClassCastException | LinkageError e)
        {
          // A class that cannot be loaded is logged and yields a null descriptor rather than an
          // exception.
          DBLog.getLogger(this).log(Level.WARNING, "Cannot load database class " + dv.getClassName(), e);
        }
      }
      return descriptor;
    }

    /**
     * Creates the descriptor for a Database. This implementation describes the Database's class.
     * @param database the Database
     * @return the descriptor, or null if this creator does not describe the Database
     */
    protected DatabaseDescriptor getDatabaseDescriptorImpl(Database database)
    {
      // The runtime class is described, so a subclass instance gets the subclass's descriptor.
      return getDatabaseDescriptorImpl(database.getClass());
    }
  }

  private DatabaseFactory()
  {
  }

  /**
   * Creates the Database for a JDBC connection, made by the creator of the first registered
   * database type that recognises the connection.
   * @param connectionName the name of the connection
   * @param connection the connection
   * @return the Database
   * @throws DBException if the metadata cannot be read, or no registered creator makes a
   *         Database for the connection
   */
  public static Database createDatabase(String connectionName, Connection connection) throws DBException
  {
    try
    {
      DatabaseMetaData md = connection.getMetaData();
      String userName = md.getUserName();
      // Types without a matcher are held back so that the fallback type never wins over a matching
      // type, even when it was registered first.
      List<Registration> unmatched = new ArrayList<Registration>();
      for (Registration reg : DatabaseRegistry.getInstance().getRegistrations())
      {
        ConnectionMatcher matcher = reg.getMatcher();
        if (matcher == null)
        {
          unmatched.add(reg);
        }
        else if (matcher.matches(md))
        {
          // A matching type whose creator is unavailable or returns null does not end the search;
          // later registrations are still tried.
          Database db = create(reg, connectionName, userName, connection);
          if (db != null)
          {
            return db;
          }
        }
      }
      // fall back to the types that recognise no connection of their own (generic JDBC)
      for (Registration reg : unmatched)
      {
        Database db = create(reg, connectionName, userName, connection);
        if (db != null)
        {
          return db;
        }
      }
      // Reached only when every creator declined. The metadata calls here can also throw
      // SQLException, which the catch below wraps.
      throw new DBException(null, "No registered database type can be created for connection " +
                                  connectionName + " (" + md.getDatabaseProductName() + ", " +
                                  md.getDriverName() + ")");
    }
    catch (SQLException e)
    {
      // Only SQLException is wrapped. A DBException thrown by a creator passes through unchanged
      // and stops the search.
      throw new DBException(e);
    }
  }

  /**
   * Creates a Database for a connection of its own, e.g. a duplicate of another Database's
   * connection. The Database is made as by {@link #createDatabase}; it shares nothing with other
   * Databases and the caller is responsible for its connection.
   * @param connectionName the name of the connection
   * @param connection the connection
   * @return the Database
   * @throws DBException if no Database can be created for the connection
   */
  public static Database createStandaloneDatabase(String connectionName, Connection connection)
      throws DBException
  {
    return createDatabase(connectionName, connection);
  }

  /**
   * Returns the descriptor for a Database class, made by the creator of the database type that
   * has a version implemented by the class (or by its closest registered superclass).
   * @param databaseClass the Database class
   * @return the descriptor, or null if the class is not registered or its creator is not available
   */
  public static DatabaseDescriptor getDatabaseDescriptor(Class<? extends Database> databaseClass)
  {
    DatabaseRegistry registry = DatabaseRegistry.getInstance();
    // The walk goes up the superclass chain, so an unregistered subclass of a registered Database
    // class still finds that class's type. The nearest registered class decides.
    for (Class<?> cls = databaseClass; cls != null && cls != Object.class; cls = cls.getSuperclass())
    {
      Registration reg = registry.findRegistrationForClass(cls.getName());
      if (reg != null)
      {
        DatabaseCreator creator = reg.getCreator();
        // The descriptor is asked for the class passed in, not the registered superclass. An
        // unavailable creator gives null, with no further superclasses tried.
        return (creator == null) ? null : creator.getDatabaseDescriptorImpl(databaseClass);
      }
    }
    return null;
  }

  private static Database create(Registration reg, String connectionName, String userName,
                                 Connection connection) throws DBException
  {
    DatabaseCreator creator = reg.getCreator();
    // A creator that cannot be made counts the same as one that does not recognise the connection.
    return (creator == null) ? null : creator.createDatabaseImpl(connectionName, userName, connection);
  }
}
