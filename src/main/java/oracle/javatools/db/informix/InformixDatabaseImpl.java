package oracle.javatools.db.informix;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Collection;

import oracle.javatools.db.Table;
import oracle.javatools.db.jdbc.JdbcDDLDatabase;
import oracle.javatools.db.jdbc.JdbcTableBuilder;
import oracle.javatools.db.jdbc.JdbcViewBuilder;

/**
 * An Informix database, version 0 in DBCoreImpl: the base of the Informix Dynamic Server
 * databases, whose descriptor registers the Informix data types the later versions build on.
 * Objects are listed through the driver's metadata, schemas being the owners it reports. This
 * class reads tables and views as generic JDBC does; subclasses register the Informix builders.
 */
public class InformixDatabaseImpl extends JdbcDDLDatabase implements InformixDatabase
{
  /** The object types the database has builders for. */
  private static final Collection<String> BUILDER_TYPES = Arrays.asList("TABLE", "VIEW", "SYNONYM");

  /**
   * @param name the name of the connection
   * @param user the user the connection is logged in as
   * @param connection the connection
   */
  protected InformixDatabaseImpl(String name, String user, Connection connection)
  {
    super(name, user, connection);
  }

  /**
   * Registers the builders of tables, views and synonyms, reading from the connection's catalog
   * (the Informix database).
   */
  @Override
  protected void registerBuilders()
  {
    // In Informix the database is the connection's catalog, so the catalog is passed where the
    // builders take a schema.
    registerBuilders(BUILDER_TYPES, getCatalog());
  }

  /**
   * Registers the builders of the named object types this class can build: tables and views,
   * from the driver's metadata.
   * @param builders the object types to register builders for
   * @param schema the catalog the builders read from
   */
  protected void registerBuilders(Collection<String> builders, String schema)
  {
    // Only TABLE and VIEW are handled here. Any other type named in builders, SYNONYM included,
    // gets no builder from this method and is left for an override.
    if (builders.contains("TABLE"))
      registerBuilder("TABLE", new JdbcTableBuilder<Table>(this, schema));
    if (builders.contains("VIEW"))
      registerBuilder("VIEW", new JdbcViewBuilder(this, schema));
  }
}
