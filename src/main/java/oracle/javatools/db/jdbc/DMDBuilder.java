package oracle.javatools.db.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.Schema;

/**
 * Base of the builders that read objects from the JDBC DatabaseMetaData of a
 * {@link JdbcDatabase}'s connection, in the catalog the builder is made for.
 */
public abstract class DMDBuilder<T extends DBObject> extends AbstractDBObjectBuilder<T>
{
  private final String m_catalog;

  /**
   * @param database the database
   * @param catalog the catalog passed to the metadata calls, or null for none
   * @param type the type of the objects built
   */
  protected DMDBuilder(JdbcDatabase database, String catalog, String type)
  {
    // The database must also be an AbstractDBObjectProvider, or construction throws
    // ClassCastException.
    super((AbstractDBObjectProvider) database, type);
    m_catalog = catalog;
  }

  /**
   * @return the database the objects are read from
   */
  protected JdbcDatabase getDatabase()
  {
    return (JdbcDatabase) getProvider();
  }

  /**
   * @return the connection of the database
   */
  protected Connection getConnection()
  {
    return getDatabase().getConnection();
  }

  /**
   * @return the catalog passed to the metadata calls, or null
   */
  protected String getCatalog()
  {
    return m_catalog;
  }

  /**
   * @param name an object name
   * @return the name as the driver's metadata calls expect it
   */
  protected String getNameForDriver(String name)
  {
    return getDatabase().getNameForDriver(name);
  }

  /**
   * @return true if the database's objects are grouped in schemas
   */
  protected boolean isUseSchema()
  {
    return getDatabase().isUseSchema();
  }

  /**
   * Returns the catalog and schema arguments of the metadata calls for objects of a schema: for
   * a database whose driver reports schemas as catalogs the schema name is the catalog; for a
   * database without schemas there is no schema argument.
   * @param schema the schema, or null
   * @return the catalog and the schema name, either may be null
   */
  protected String[] getCatalogAndSchema(Schema schema)
  {
    String schemaName = (schema == null) ? null : getNameForDriver(schema.getName());
    if (getDatabase().catalogIsSchema())
    {
      // The driver's catalog slot carries the schema name and m_catalog is not used. For example,
      // schema "S" gives { "S", null }.
      return new String[] { schemaName, null };
    }
    // A null schema argument tells DatabaseMetaData not to narrow the search by schema. For
    // example, with no schemas in use this gives { catalog, null }.
    return new String[] { m_catalog, isUseSchema() ? schemaName : null };
  }

  /**
   * Deals with an SQL error of a metadata call: an operation the driver does not support is
   * logged and the object goes without that part; any other error is thrown.
   * @param obj the object being built
   * @param e the error
   * @throws DBException for an error other than an unsupported operation
   */
  protected void checkUnsupportedOperation(DBObject obj, SQLException e) throws DBException
  {
    if (getDatabase().isUnsupportedOperation(e))
    {
      // The error is logged only at FINE and building goes on, so the object is left without the
      // part that call would have read.
      getLogger().log(Level.FINE, "Driver does not support reading part of " + obj.getName(), e);
    }
    else
    {
      throw new DBException(obj, e);
    }
  }

  /**
   * Closes a result set, logging any error.
   * @param rs the result set, may be null
   */
  protected void close(ResultSet rs)
  {
    if (rs != null)
    {
      try
      {
        rs.close();
      }
      catch (SQLException e)
      {
        // A failed close is only logged, so it never hides the caller's result or earlier
        // exception.
        getLogger().log(Level.FINE, "Cannot close result set", e);
      }
    }
  }
}
