package oracle.javatools.db.sql;

import oracle.javatools.db.DBObject;

/**
 * An object defined by a SQL query, such as a view.
 */
public interface SQLQueryOwner extends DBObject
{
  /**
   * @return the query, or null if none is set
   */
  SQLQuery getSQLQuery();

  /**
   * Sets the query, which becomes owned by this object.
   * @param query the query
   */
  void setSQLQuery(SQLQuery query);
}
