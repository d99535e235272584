package oracle.javatools.db.sybase.anywhere;

import oracle.javatools.db.Database;
import oracle.javatools.db.datatypes.DataTypeCache;
import oracle.javatools.db.jdbc.JdbcDatabaseDescriptor;

/**
 * Describes Sybase Adaptive Server Anywhere: the SybaseAnywhere database type (version 0, its
 * only registered version) with the data types of generic JDBC and those Sybase adds (see
 * {@link AdaptiveServerAnywhereDatabase}). Validators and DDL are those of generic JDBC.
 */
public class AdaptiveServerAnywhereDescriptor extends JdbcDatabaseDescriptor
{
  /**
   * @param databaseClass the class of the described database
   */
  public AdaptiveServerAnywhereDescriptor(Class<? extends Database> databaseClass)
  {
    super(databaseClass);
  }

  @Override
  public String getDatabaseType()
  {
    return AdaptiveServerAnywhereDatabase.SYBASE_ANYWHERE_DATABASE_TYPE;
  }

  /**
   * Registers the Sybase data types on top of those of generic JDBC.
   */
  @Override
  protected void registerDataTypes(DataTypeCache cache)
  {
    super.registerDataTypes(cache);
    cache.registerDataType(AdaptiveServerAnywhereDatabase.SYBASE_LONG_VARCHAR);
    cache.registerDataType(AdaptiveServerAnywhereDatabase.SYBASE_LONG_BINARY);
    cache.registerDataType(AdaptiveServerAnywhereDatabase.SYBASE_XML);
    cache.registerDataType(AdaptiveServerAnywhereDatabase.SYBASE_UNIQUEIDENTIFIER);
    cache.registerDataType(AdaptiveServerAnywhereDatabase.SYBASE_UNIQUEIDENTIFIERSTR);
  }
}
