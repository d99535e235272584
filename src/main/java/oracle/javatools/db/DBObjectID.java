package oracle.javatools.db;

import oracle.javatools.util.Copyable;

/**
 * Identifies a database object. An ID can be kept in place of the object itself (for example as
 * a reference from one object to another) and resolved to the object when it is needed.
 *
 * @param <T> the kind of object the ID identifies
 */
public interface DBObjectID<T extends DBObject> extends Copyable
{
  /**
   * Returns the type of the identified object, e.g. "TABLE".
   */
  String getType();

  /**
   * Returns the ID of the identified object's parent, or null for a top-level object.
   */
  DBObjectID getParent();

  /**
   * Finds the object this ID identifies.
   * @return the object, or null if it cannot be found
   * @throws DBException if the lookup fails
   */
  T resolveID() throws DBException;

  /**
   * Compares this ID with another.
   * @param id the other ID
   * @param resolve true to also count IDs of different kinds as equal when both resolve to the
   *   same object
   * @return true if the IDs are equal, or with resolve, identify the same object
   */
  default boolean equals(DBObjectID id, boolean resolve)
  {
    if (id == null)
    {
      return false;
    }
    // Plain equality first; resolving is tried only when that fails and resolve is true.
    if (equals((Object) id))
    {
      return true;
    }
    if (!resolve)
    {
      return false;
    }
    try
    {
      DBObject mine = resolveID();
      // An ID that does not resolve never counts as equal, even to another ID that also does not
      // resolve; a failed lookup gives false too.
      return mine != null && mine == id.resolveID();
    }
    catch (DBException e)
    {
      return false;
    }
  }
}
