package oracle.javatools.db.ora;

/**
 * An Oracle Database Express Edition. It has no Java in the database.
 */
public interface OracleDatabaseXE extends OracleDatabase
{
}
