package oracle.javatools.db.informix;

import oracle.javatools.db.JdbcDatabase;

/**
 * An Informix database, read through the Informix JDBC driver and the Informix system catalog.
 * <p>
 * IMPLEMENTATION NOTE: implementors: InformixDatabaseImpl and its subclasses.
 */
public interface InformixDatabase extends JdbcDatabase
{
}
