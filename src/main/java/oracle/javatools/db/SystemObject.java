package oracle.javatools.db;

/**
 * A top-level object that a provider lists and stores on its own, such as a schema or a table.
 */
public interface SystemObject extends DBObject
{
}
