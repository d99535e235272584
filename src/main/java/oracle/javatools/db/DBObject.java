package oracle.javatools.db;

import java.util.Map;

import oracle.javatools.util.Copyable;

/**
 * An object of the database model: it has a name, a type, an ID, a parent (for an object owned
 * by another), owned child objects, references to other objects by ID and generic properties.
 */
public interface DBObject extends Copyable
{
  /**
   * Returns the object's name.
   */
  String getName();

  /**
   * Sets the object's name.
   */
  void setName(String name);

  /**
   * Returns the object's type, e.g. "TABLE".
   */
  String getType();

  /**
   * Returns the object's ID, or null if it has none.
   */
  DBObjectID getID();

  /**
   * Sets the object's ID.
   */
  void setID(DBObjectID id);

  /**
   * Returns the object that owns this one, or null.
   */
  DBObject getParent();

  /**
   * Returns the objects this object owns directly.
   * @param types the types to return; none returns every owned object
   */
  DBObject[] getOwnedObjects(String... types);

  /**
   * Finds the owned object, at any depth, whose ID equals the given ID.
   * @param <T> the class the caller takes the object as
   * @return the object or null
   */
  <T extends DBObject> T findOwnedObject(DBObjectID id);

  /**
   * Finds the owned object whose ID equals the given ID.
   * @param id the ID to look for
   * @param deep true to look at every depth, false for directly owned objects only
   * @return the object or null
   */
  DBObject findOwnedObject(DBObjectID id, boolean deep);

  /**
   * Finds an owned object by name.
   * @param name the name to look for
   * @param deep true to look at every depth, false for directly owned objects only
   * @return the first object with that name, or null
   */
  DBObject findOwnedObject(String name, boolean deep);

  /**
   * Returns the IDs of the objects this object refers to (not including those of its owned
   * objects).
   */
  DBObjectID[] getReferenceIDs();

  /**
   * Replaces the IDs this object refers to (not those of its owned objects) by the IDs they map
   * to.
   * @return true if anything was replaced
   */
  boolean replaceReferenceIDs(Map<? extends DBObjectID, ? extends DBObjectID> replacements);

  /**
   * Returns the value of a property: a bean property of the object or an extra property stored
   * on it.
   */
  Object getProperty(String name);

  /**
   * Sets the value of a property: a bean property of the object or an extra property stored on
   * it. Setting an extra property to null removes it.
   */
  void setProperty(String name, Object value);

  /**
   * Returns the live map of the object's extra properties (those that are not bean properties).
   */
  Map<String, Object> getProperties();

  /**
   * Copies this object into the target, or into a new object when the target is null; the copy
   * keeps the IDs of this object and its owned objects.
   * @return the copy
   */
  @Override
  Object copyTo(Object target);

  /**
   * Copies this object into the target, or into a new object when the target is null.
   * @param copyIDs true for the copy to keep the IDs, false for a copy without IDs
   * @return the copy
   */
  DBObject copyTo(DBObject target, boolean copyIDs);

  /**
   * Copies this object into the target, or into a new object when the target is null; the copy's
   * parent is the target's own parent, or for a new copy the parent of this object.
   * @param policy decides the IDs of the copy and of its owned objects
   * @return the copy
   */
  DBObject copyTo(DBObject target, IDPolicy policy);

  /**
   * Copies this object into the target, or into a new object when the target is null.
   * @param target the object to copy into, may be null
   * @param parent the parent of the copy
   * @param policy decides the IDs of the copy and of its owned objects
   * @return the copy
   */
  DBObject copyTo(DBObject target, DBObject parent, IDPolicy policy);
}
