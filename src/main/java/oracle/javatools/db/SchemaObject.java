package oracle.javatools.db;

/**
 * A top-level object that lives in a schema.
 */
public interface SchemaObject extends SystemObject
{
  /**
   * Returns the schema of the object, or null.
   */
  Schema getSchema();

  /**
   * Sets the schema of the object.
   */
  void setSchema(Schema schema);
}
