package oracle.javatools.db.dictionary;

import java.sql.Connection;

import oracle.javatools.db.AbstractBuildableObject;
import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SystemObject;

/**
 * Base of the builders that read objects from the data dictionary of a
 * {@link DictionaryDatabase}.
 */
public abstract class DictionaryDBObjectBuilder<T extends AbstractBuildableObject> extends AbstractDBObjectBuilder<T>
{
  /**
   * @param database the database
   * @param builtType the type of the objects built
   */
  protected DictionaryDBObjectBuilder(DictionaryDatabase database, String builtType)
  {
    super(database, builtType);
  }

  /**
   * @return the database the objects are read from
   */
  protected DictionaryDatabase getDatabase()
  {
    // The constructor only takes a DictionaryDatabase, so the provider given to it can be cast
    // back.
    return (DictionaryDatabase) getProvider();
  }

  /**
   * @return the connection of the database
   */
  protected Connection getConnection()
  {
    return getDatabase().getConnection();
  }

  /**
   * @param name a schema name, may be null
   * @return the database's schema of the name, or null for no name
   */
  protected Schema getSchema(String name)
  {
    return getDatabase().findSchema(name);
  }

  /**
   * @param type the object type
   * @param schema the schema, or null
   * @param name the name
   * @return the object the database has cached, or null
   */
  protected SystemObject findObjectInProviderCache(String type, Schema schema, String name)
  {
    return getDatabase().findObject(type, schema, name);
  }

  /**
   * @param id an ID
   * @return the object with the ID the database has cached, or null
   */
  protected SystemObject findObjectInProviderCache(DBObjectID id)
  {
    return getDatabase().findObject(id);
  }

  /**
   * Caches a built object in the database, in place of a cached object of the same name.
   * @param obj the object
   */
  protected void registerObject(SystemObject obj)
  {
    getDatabase().registerObject(obj);
  }

  /**
   * Records on an object the last DDL time the database reports for it, so the database can tell
   * later whether its cached copy is current.
   * @param obj the object
   * @param refine true to adjust the time for the objects it depends on
   * @throws DBException if the time cannot be read
   */
  protected void updateTimestamp(T obj, boolean refine) throws DBException
  {
    // Objects that are not SystemObjects carry no timestamp and are left as they are.
    if (obj instanceof SystemObject)
    {
      SystemObject so = (SystemObject) obj;
      DictionaryDatabase db = getDatabase();
      Long time = db.getExternalTimestamp(so);
      // Only a time that was read is refined; a null time stays null.
      if (time != null && refine)
      {
        time = db.getRefinedTimestamp(so, time);
      }
      // A null time is stored too, replacing any older one; a timestamp check then never finds the
      // object current, since it needs an equal, non-null time.
      so.setProperty(DictionaryDatabase.TIMESTAMP, time);
    }
  }
}
