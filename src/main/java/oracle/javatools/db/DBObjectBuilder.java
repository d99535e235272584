package oracle.javatools.db;

/**
 * Fills in the objects of one type for a provider: a provider creates an
 * object with just its name, schema and ID, and marks it to be built by the
 * builder registered for its type when its state is first needed.
 *
 * @param <T> the class of the objects built
 */
public interface DBObjectBuilder<T extends DBObject> {

  /**
   * @return the type of the objects built, e.g. TABLE
   */
  String getObjectType();

  /**
   * Fills in the state of an object.
   * @param obj the object
   * @throws DBException if the state cannot be read
   */
  void buildObject(T obj) throws DBException;
}
