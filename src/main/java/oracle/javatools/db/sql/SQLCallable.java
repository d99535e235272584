package oracle.javatools.db.sql;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;

/**
 * An object that a query can call as a function, such as a stored function or a method of an
 * object type.
 */
public interface SQLCallable extends DBObject
{
  /**
   * @return the ID of the data type the call returns, or null if it returns none
   */
  DBObjectID getReturnTypeID();
}
