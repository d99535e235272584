package oracle.javatools.db.marshal;

import oracle.javatools.db.internal.DBCore;

/**
 * Base type of the handlers that write database objects to a format and read them back. Handlers
 * are registered with {@link DBCore} under this type, keyed by the name of their format (e.g.
 * "xml"), and their classes are loaded only when a handler for the format is first asked for.
 */
public abstract class DBObjectHandler
{
  /**
   * Creates the handler registered for a format.
   * @param format the format key, e.g. "xml"
   * @return a new handler, or null if none is registered for the format or it cannot be created
   */
  public static DBObjectHandler getHandler(String format)
  {
    return DBCore.getInstance().getFactory(DBObjectHandler.class, format);
  }
}
