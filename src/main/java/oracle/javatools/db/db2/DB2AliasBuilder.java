package oracle.javatools.db.db2;

import oracle.javatools.db.jdbc.JdbcSynonymBuilder;
import oracle.javatools.db.property.Metadata;

/**
 * Builds DB2 aliases ({@link DB2Alias}): the object an alias stands for is read from the BASE_
 * columns of its row in SYSCAT.TABLES.
 */
public class DB2AliasBuilder extends JdbcSynonymBuilder
{
  /**
   * This runs when the class loads, before any alias is built.
   */
  static
  {
    // the builder makes the objects of its type through the class registered for it
    Metadata.getInstance().registerObjectClass(DB2Alias.class);
  }

  /** The name and schema of the object an alias stands for, by the alias's schema and name. */
  private static final String REFERENCE_QUERY =
    "SELECT base_tabname, base_tabschema FROM syscat.tables" +
    " WHERE type = 'A' AND strip(tabschema,T) = ? AND tabname = ?";

  /**
   * @param database the database whose aliases are built
   */
  public DB2AliasBuilder(DB2v9UniversalDatabaseImpl database)
  {
    super(database, database.getCatalog(), false);
  }

  /**
   * @return the query of the object an alias stands for, taking the alias's schema and name
   */
  @Override
  protected String getDictionaryQuery()
  {
    // The two parameters are bound as alias schema, then alias name. strip(..., T) removes
    // trailing blanks the catalog may pad schema names with.
    return REFERENCE_QUERY;
  }
}
