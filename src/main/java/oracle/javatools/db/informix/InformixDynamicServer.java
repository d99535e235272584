package oracle.javatools.db.informix;

/**
 * An Informix Dynamic Server database, version 10 or later.
 * <p>
 * IMPLEMENTATION NOTE: implementors: InformixDynamicServerImpl and its subclasses.
 */
public interface InformixDynamicServer extends InformixDatabase
{
}
