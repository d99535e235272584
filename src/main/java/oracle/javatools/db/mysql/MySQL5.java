package oracle.javatools.db.mysql;

import java.sql.Connection;

/**
 * A MySQL 5 (or later) database: as MySQL 4, with views, built by {@link MySQLViewBuilder} from
 * information_schema. Its table builder reads keys and comments from information_schema too.
 */
public class MySQL5 extends MySQLDatabaseImpl
{
  /** The version MySQL 5 is registered with in DBCoreImpl. */
  static final int VERSION = 50;

  /**
   * @param connectionName the name of the connection
   * @param userName the user the connection is logged in as
   * @param connection the connection
   */
  public MySQL5(String connectionName, String userName, Connection connection)
  {
    // Passes 50 so this database is registered as MySQL 5, the same version the descriptor reports
    // for MySQL5 and its subclasses.
    super(connectionName, userName, connection, VERSION);
  }

  @Override
  protected void registerBuilders()
  {
    // Keeps the table builder of MySQL 4; the view builder is added next to it under its own type.
    super.registerBuilders();
    registerBuilder("VIEW", new MySQLViewBuilder(this, getCatalog()));
  }
}
