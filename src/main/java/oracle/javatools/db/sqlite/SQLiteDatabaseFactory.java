package oracle.javatools.db.sqlite;

import java.sql.Connection;

import oracle.javatools.db.BaseDatabaseCreator;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseDescriptor;

/**
 * Creates the Database for the connections DBCoreImpl's SQLite matcher accepts (database product
 * name "SQLite"), and the descriptor of SQLite databases.
 */
public class SQLiteDatabaseFactory extends BaseDatabaseCreator
{
  @Override
  protected Database createDatabaseImpl(String connectionName, String userName,
                                        Connection connection)
  {
    return new SQLiteDatabaseImpl(connectionName, userName, connection);
  }

  @Override
  protected DatabaseDescriptor getDatabaseDescriptorImpl(Class<? extends Database> databaseClass)
  {
    // Any class that is or extends SQLiteDatabase gets the SQLite descriptor, which is given that
    // exact class; any other class gives null.
    return SQLiteDatabase.class.isAssignableFrom(databaseClass) ?
      new SQLiteDatabaseDescriptor(databaseClass) : null;
  }
}
