package oracle.javatools.db.db2;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.DBException;
import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.Schema;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.jdbc.DMDBuilder;

/**
 * Builds DB2 schemas: their comment comes from the REMARKS of SYSCAT.SCHEMATA.
 */
public class DB2SchemaBuilder extends DMDBuilder<Schema>
{
  /** The remarks of a schema, by name. */
  private static final String REMARKS_QUERY =
    "SELECT remarks FROM syscat.schemata WHERE strip(schemaname,T) = ?";

  /**
   * @param database the database
   * @param catalog the catalog of the database, or null
   */
  public DB2SchemaBuilder(JdbcDatabase database, String catalog)
  {
    super(database, catalog, "SCHEMA");
  }

  /**
   * Sets the "Comment" property of a schema to its remarks; a schema without remarks gets none.
   * @param schema the schema
   * @throws DBException if the catalog cannot be read
   */
  @AbstractDBObjectBuilder.PropertyBuilder("Comment")
  public void buildComment(final Schema schema) throws DBException
  {
    // The schema is given for the query's one parameter, its name, which is compared with trailing
    // blanks stripped.
    new QueryWrapper(getDatabase(), REMARKS_QUERY, schema).executeQuery(new QueryWrapper.QueryRunnable()
    {
      @Override
      public void processResultSet(ResultSet rs) throws SQLException
      {
        // With no row and with NULL remarks alike, the property is set to null, so an earlier
        // comment is cleared rather than kept. Only the first row is read.
        schema.setProperty("Comment", rs.next() ? rs.getString(1) : null);
      }
    });
  }
}
