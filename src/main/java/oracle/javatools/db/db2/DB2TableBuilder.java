package oracle.javatools.db.db2;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.Table;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.jdbc.JdbcDDLDatabase;
import oracle.javatools.db.jdbc.JdbcTableBuilder;

/**
 * Builds DB2 tables from the driver's metadata, adding the unique keys and check constraints,
 * which the metadata does not give, from the SYSCAT catalog views.
 */
public class DB2TableBuilder extends JdbcTableBuilder<Table>
{
  /** The unique keys of a table and their columns in key order, by schema and table name. */
  private static final String UNIQUE_KEYS_QUERY =
    "SELECT c.constname, k.colname FROM syscat.tabconst c" +
    " JOIN syscat.keycoluse k ON k.constname = c.constname AND k.tabschema = c.tabschema AND k.tabname = c.tabname" +
    " WHERE c.type = 'U' AND strip(c.tabschema,T) = ? AND c.tabname = ?" +
    " ORDER BY c.constname, k.colseq";

  /** The check constraints of a table and their conditions, by schema and table name. */
  private static final String CHECKS_QUERY =
    "SELECT constname, text FROM syscat.checks" +
    " WHERE type = 'C' AND strip(tabschema,T) = ? AND tabname = ? ORDER BY constname";

  /**
   * @param database the database
   * @param catalog the catalog passed to the metadata calls, or null
   */
  public DB2TableBuilder(JdbcDatabase database, String catalog)
  {
    super(database, catalog);
  }

  @Override
  protected void buildUKs(Table table) throws DBException
  {
    // Rows are ordered by constraint name, then column sequence, so each key's columns come
    // together and in key order. The join also matches schema and table, so same-named constraints
    // of other tables are not mixed in.
    JdbcDDLDatabase.buildUniqueKeys(getDatabase(), UNIQUE_KEYS_QUERY, table);
  }

  @Override
  protected void buildCCs(final Table table) throws DBException
  {
    // The schema and the table bind the two parameters in that order.
    new QueryWrapper(getDatabase(), CHECKS_QUERY, table.getSchema(), table).executeQuery(
      new QueryWrapper.QueryRunnable()
      {
        @Override
        public void processResultSet(ResultSet rs) throws SQLException
        {
          // Each row is one check constraint. Type 'C' limits the rows to check constraints.
          while (rs.next())
          {
            CheckConstraint cc = new CheckConstraint(rs.getString(1));
            cc.setCheckCondition(rs.getString(2));
            // The ID is the constraint's name within its table.
            cc.setID(new NameBasedID(cc, table.getID()));
            table.addConstraint(cc);
          }
        }
      });
  }
}
