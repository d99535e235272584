package oracle.javatools.db;

import java.util.Collection;
import java.util.List;

import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.diff.DiffEngine;
import oracle.javatools.db.property.PropertyManager;
import oracle.javatools.db.validators.MissingValidatorException;
import oracle.javatools.db.validators.ValidationException;

/**
 * A source of database objects: it lists, looks up, creates, updates and
 * deletes the objects of one database (online or offline) and describes that
 * database through its {@link DatabaseDescriptor}.
 */
public interface DBObjectProvider {

  /**
   * @return the kind of provider, e.g. "dummy" for the offline provider
   */
  String getProviderType();

  /**
   * @return an object that identifies this provider among the providers of its type
   */
  Object getProviderIdentifier();

  /**
   * @return the name of the provider
   */
  String getName();

  /**
   * @return the descriptor of the database this provider holds objects for
   */
  DatabaseDescriptor getDescriptor();

  /**
   * @return the diff engine that compares this provider's objects
   */
  DiffEngine getDiffEngine();

  /**
   * @return the DDL generator for this provider's database
   */
  DDLGenerator getDDLGenerator();

  /**
   * @return the property manager that tells which properties this provider supports
   */
  PropertyManager getPropertyManager();

  /**
   * @return the factory that creates new objects for this provider
   */
  DBObjectFactory getObjectFactory();

  /**
   * @return the manager that finds the objects referring to an object
   */
  CascadeManager getCascadeManager();

  /**
   * @return the types of system object this provider lists
   */
  String[] listObjectTypes();

  /**
   * @param type an object type, e.g. TABLE
   * @return true if this provider holds objects of the type
   */
  boolean supportsObjectType(String type);

  /**
   * @return the schema objects are created in when none is given; null if there
   * are no schemas
   * @throws DBException if the schemas cannot be listed
   */
  Schema getDefaultSchema() throws DBException;

  /**
   * Looks up a schema by its name.
   * @param name the schema name
   * @return the schema, or null if there is none of that name
   * @throws DBException if the lookup fails
   */
  Schema getSchema(String name) throws DBException;

  /**
   * @return all the schemas of the provider
   * @throws DBException if the schemas cannot be listed
   */
  Schema[] listSchemas() throws DBException;

  /**
   * Lists the schemas.
   * @param userOnly true to leave out the built in schemas
   * @return the schemas
   * @throws DBException if the schemas cannot be listed
   */
  Schema[] listSchemas(boolean userOnly) throws DBException;

  /**
   * Lists the objects that match a criteria.
   * @param criteria the criteria
   * @return the matching objects
   * @throws DBException if the objects cannot be listed
   */
  <T extends SystemObject> Collection<T> listObjects(DBObjectCriteria<T> criteria) throws DBException;

  /**
   * Lists the names of the objects of a type in a schema.
   * @param type the object type
   * @param schema the schema, null for objects that have none
   * @return the names
   * @throws DBException if the objects cannot be listed
   */
  List<String> listObjects(String type, Schema schema) throws DBException;

  /**
   * Lists the names of the objects of a type in a schema whose names match a
   * LIKE pattern.
   * @param type the object type
   * @param schema the schema, null for objects that have none
   * @param nameLike the pattern, null for any name
   * @return the names
   * @throws DBException if the objects cannot be listed
   */
  List<String> listObjects(String type, Schema schema, String nameLike) throws DBException;

  /**
   * Looks up an object by type, schema and name.
   * @param type the object type
   * @param schema the schema, null for objects that have none
   * @param name the object name
   * @return the object, or null if there is none; of the class the caller expects for the type
   * @throws DBException if the lookup fails
   */
  <T extends SystemObject> T getObject(String type, Schema schema, String name) throws DBException;

  /**
   * Creates an object.
   * @param obj the new object
   * @param replace true to replace an existing object of the same name
   * @throws DBException if the object cannot be created
   */
  void createObject(SystemObject obj, boolean replace) throws DBException;

  /**
   * Creates objects together.
   * @param objs the new objects
   * @param replace true to replace existing objects of the same names
   * @throws DBException if the objects cannot be created
   */
  void createObjects(SystemObject[] objs, boolean replace) throws DBException;

  /**
   * Updates an object.
   * @param orig the object as it is in the provider
   * @param upd the object as it should become
   * @throws DBException if the object cannot be updated
   */
  void updateObject(SystemObject orig, SystemObject upd) throws DBException;

  /**
   * Deletes an object.
   * @param obj the object
   * @param cascade true to carry the deletion to the objects that depend on it
   * @throws DBException if the object cannot be deleted
   */
  void deleteObject(SystemObject obj, boolean cascade) throws DBException;

  /**
   * Deletes objects together.
   * @param objs the objects
   * @param cascade true to carry the deletion to the objects that depend on them
   * @throws DBException if the objects cannot be deleted
   */
  void deleteObjects(SystemObject[] objs, boolean cascade) throws DBException;

  /**
   * Restores a deleted object.
   * @param obj the object
   * @throws DBException if the object cannot be restored
   */
  void undeleteObject(SchemaObject obj) throws DBException;

  /**
   * Restores deleted objects.
   * @param objs the objects
   * @throws DBException if the objects cannot be restored
   */
  void undeleteObjects(SchemaObject[] objs) throws DBException;

  /**
   * @param obj an object
   * @param editing true if the object already exists and is being edited
   * @return true if the object may be created
   */
  boolean canCreate(SystemObject obj, boolean editing);

  /**
   * @param obj an object
   * @param sys true if system objects may be deleted
   * @return true if the object may be deleted
   */
  boolean canDelete(SystemObject obj, boolean sys);

  /**
   * @param sch a schema
   * @param keepContent true if the schema's objects are kept
   * @return true if the schema may be deleted
   */
  boolean canDelete(Schema sch, boolean keepContent);

  /**
   * Creates a schema.
   * @param sch the schema
   * @param replace true to replace an existing schema of the same name
   * @throws DBException if the schema cannot be created
   */
  void createSchema(Schema sch, boolean replace) throws DBException;

  /**
   * Updates a schema.
   * @param sch the schema as it is in the provider
   * @param modSch the schema as it should become
   * @throws DBException if the schema cannot be updated
   */
  void updateSchema(Schema sch, Schema modSch) throws DBException;

  /**
   * Deletes a schema.
   * @param sch the schema
   * @param cascade true to carry the deletion to the objects that depend on it
   * @throws DBException if the schema cannot be deleted
   */
  void deleteSchema(Schema sch, boolean cascade) throws DBException;

  /**
   * Converts a name as written in SQL to the name the provider stores.
   * @param name the external name, quoted or not
   * @return the internal name
   */
  String getInternalName(String name);

  /**
   * Converts a stored name to the name to write in SQL, quoted if needed.
   * @param name the internal name
   * @return the external name
   */
  String getExternalName(String name);

  /**
   * Converts a stored name of an object of a type to the name to write in SQL.
   * @param name the internal name
   * @param type the object type
   * @return the external name
   */
  String getExternalName(String name, String type);

  /**
   * Checks that a name is valid for an object type.
   * @param type the object type
   * @param name the name
   * @throws InvalidNameException if it is not valid
   */
  void validateName(String type, String name) throws InvalidNameException;

  /**
   * Returns a name for an object of a type that no other object in the same
   * scope uses: the proposed name, or that name with a number added.
   * @param type the object type
   * @param ownerHint the schema (or parent object) that scopes the name
   * @param prefix the proposed name
   * @return the unique name
   */
  String getUniqueName(String type, DBObject ownerHint, String prefix);

  /**
   * Validates an updated object with the validator registered for its type.
   * @param orig the object before the change, null for a new object
   * @param upd the object after the change
   * @throws ValidationException if the object is not valid
   */
  <T extends DBObject> void validateObject(T orig, T upd) throws ValidationException;

  /**
   * Validates an object as a new object, with the validator registered for its type.
   * @param obj the object
   * @throws MissingValidatorException if no validator is registered for the object's type
   * @throws ValidationException if the object is not valid
   */
  <T extends DBObject> void validateObject(T obj) throws ValidationException;

  /**
   * Validates one property of an object, as it is checked when only that property changes.
   * @param obj the object
   * @param property the property name or path
   * @throws ValidationException if the property's value is not valid
   */
  void validateObjectProperty(DBObject obj, String property) throws ValidationException;

  /**
   * Looks up one of the database's data types by name.
   * @param name the data type name
   * @return the data type, or null if the database has none of that name
   */
  DataType getDataType(String name);
}
