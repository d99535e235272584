package oracle.javatools.db.ddl;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;

/**
 * Generates the DDL that creates database objects for one kind of database. A generator is made
 * by the database's descriptor for a provider (see DatabaseDescriptor.getDDLGenerator).
 */
public abstract class DDLGenerator
{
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
   * Tells whether the DDL that creates an object can set one of its properties.
   * @param object the object
   * @param propertyPath the path of the property, e.g. "reverse"
   * @return true if the property can be set when the object is created
   */
  public abstract boolean canCreateProperty(DBObject object, String propertyPath);
}
