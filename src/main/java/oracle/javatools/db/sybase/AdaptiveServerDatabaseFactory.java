package oracle.javatools.db.sybase;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import oracle.javatools.db.BaseDatabaseCreator;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseDescriptor;
import oracle.javatools.db.sybase.anywhere.AdaptiveServerAnywhereDatabase;
import oracle.javatools.db.sybase.anywhere.AdaptiveServerAnywhereDatabaseImpl;
import oracle.javatools.db.sybase.anywhere.AdaptiveServerAnywhereDescriptor;

/**
 * Creates the Database for the connections DBCoreImpl's Sybase matcher accepts (a driver name
 * holding "Sybase", or database product name "Adaptive Server Enterprise"). DBCoreImpl registers
 * this class for both SybaseAnywhere and Sybase with the same matcher, so the database is told
 * from the metadata whichever registration asks: a product name holding "Anywhere" gives an
 * AdaptiveServerAnywhereDatabaseImpl, any other an Enterprise database, of version 15 from major
 * version 15 on and of version 12 below. Makes the descriptors of both.
 */
public class AdaptiveServerDatabaseFactory extends BaseDatabaseCreator
{
  @Override
  protected Database createDatabaseImpl(String connectionName, String userName,
                                        Connection connection) throws DBException
  {
    String product;
    int major;
    try
    {
      DatabaseMetaData md = connection.getMetaData();
      product = md.getDatabaseProductName();
      // Both values are read before any database is made, so unreadable metadata fails here
      // whichever kind the connection turns out to be.
      major = md.getDatabaseMajorVersion();
    }
    catch (SQLException e)
    {
      // Wrapped so callers see one exception type, and no database is created.
      throw new DBException(e);
    }
    // Anywhere is tested first because one factory serves both registrations. A null product name
    // counts as Enterprise.
    if (product != null && product.contains("Anywhere"))
    {
      return new AdaptiveServerAnywhereDatabaseImpl(connectionName, userName, connection);
    }
    // A major version of 15 or more, e.g. 16, gives the 15 implementation. 12, or any lower major
    // version, gives the 12 one.
    return major >= 15 ? new AdaptiveServerEnterprise15DatabaseImpl(connectionName, userName, connection) :
      new AdaptiveServerEnterpriseDatabaseImpl(connectionName, userName, connection);
  }

  /**
   * @return the Enterprise descriptor for Enterprise databases, the Anywhere descriptor for
   *         Anywhere databases, null for others
   */
  @Override
  protected DatabaseDescriptor getDatabaseDescriptorImpl(Class<? extends Database> databaseClass)
  {
    // The 15 implementation passes this test too, since it extends the Enterprise one.
    if (AdaptiveServerEnterpriseDatabase.class.isAssignableFrom(databaseClass))
    {
      return new AdaptiveServerEnterpriseDescriptor(databaseClass.asSubclass(AdaptiveServerEnterpriseDatabase.class));
    }
    if (AdaptiveServerAnywhereDatabase.class.isAssignableFrom(databaseClass))
    {
      return new AdaptiveServerAnywhereDescriptor(databaseClass);
    }
    return null;
  }
}
