package oracle.javatools.db;

/**
 * An object that is owned by another object, its parent.
 */
public interface ChildDBObject extends DBObject
{
  /**
   * Sets the object that owns this one.
   */
  void setParent(DBObject parent);
}
