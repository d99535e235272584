package oracle.javatools.db.sybase;

import java.sql.Connection;

/**
 * A Sybase Adaptive Server Enterprise 12 database. Tables and views are read from JDBC metadata
 * with their unique keys, check constraints, foreign keys, primary key names and view text read
 * from the system tables, by {@link AdaptiveServerEnterpriseTableBuilder} and
 * {@link AdaptiveServerEnterpriseViewBuilder}.
 */
public class AdaptiveServerEnterpriseDatabaseImpl extends AdaptiveServerDatabaseImpl
  implements AdaptiveServerEnterpriseDatabase
{
  /**
   * @param connectionName the name of the connection
   * @param userName the user the connection is logged in as
   * @param connection the connection
   */
  public AdaptiveServerEnterpriseDatabaseImpl(String connectionName, String userName, Connection connection)
  {
    super(connectionName, userName, connection);
  }

  @Override
  protected void registerBuilders()
  {
    // The catalog is read once and given to both builders, so tables and views are looked up in
    // the same catalog.
    String catalog = getCatalog();
    registerBuilder("TABLE", new AdaptiveServerEnterpriseTableBuilder(this, catalog));
    registerBuilder("VIEW", new AdaptiveServerEnterpriseViewBuilder(this, catalog));
  }
}
