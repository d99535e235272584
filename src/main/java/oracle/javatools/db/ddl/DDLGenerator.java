package oracle.javatools.db.ddl;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.diff.Difference;

/**
 * Generates the DDL that creates database objects for one kind of database. A generator is made
 * by the database's descriptor for a provider (see DatabaseDescriptor.getDDLGenerator).
 */
public abstract class DDLGenerator
{
  /**
   * Both the class and the provider are fixed at construction. A generator works for one database
   * class and one provider for its whole life.
   */
  private final Class<? extends Database> m_databaseClass;
  private final DBObjectProvider m_provider;

  /**
   * @param databaseClass the Database class the DDL is for
   * @param provider the provider whose objects the DDL is for, may be null
   */
  protected DDLGenerator(Class<? extends Database> databaseClass, DBObjectProvider provider)
  {
    m_databaseClass = databaseClass;
    m_provider = provider;
  }

  /**
   * @return the Database class the DDL is for
   */
  public Class<? extends Database> getDatabaseClass()
  {
    return m_databaseClass;
  }

  /**
   * @return the provider whose objects the DDL is for, or null
   */
  public DBObjectProvider getProvider()
  {
    // Subclasses must allow for null here; TokenContext then writes names as stored.
    return m_provider;
  }

  /**
   * Generates the DDL that creates objects.
   * @param options the options
   * @param objects the objects to create
   * @return the DDL
   */
  public abstract DDL<?> getCreateDDL(DDLOptions options, DBObject... objects);

  /**
   * Generates the DDL that drops objects.
   * @param options the options
   * @param objects the objects to drop
   * @return the DDL
   */
  public abstract DDL<?> getDropDDL(DDLOptions options, DBObject... objects);

  /**
   * Generates the DDL that turns objects into their updated versions: it creates the objects
   * that were added, drops those that were removed and alters the others.
   * @param options the options
   * @param difference the difference between the original and the updated objects (of two
   *   objects, or of two arrays of objects), as a {@link oracle.javatools.db.diff.DiffEngine}
   *   gives it
   * @return the DDL
   */
  public abstract DDL<?> getAlterDDL(DDLOptions options, Difference difference);

  /**
   * Tells whether the generated DDL can set one of an object's properties.
   * @param object the object
   * @param propertyPath the path of the property, e.g. "reverse"
   * @return true if the property can be set when the object is created
   */
  public abstract boolean canCreateProperty(SystemObject object, String propertyPath);

  /**
   * Tells whether the generator handles a property of objects of a class at all, when creating
   * or altering them.
   * @param objectClass the class of the objects
   * @param propertyPath the path of the property
   * @return true if the DDL can set or change the property
   */
  public abstract boolean supportsProperty(Class<? extends DBObject> objectClass, String propertyPath);
}
