package oracle.javatools.db;

/**
 * A database schema: the namespace that holds the schema objects (tables, views, sequences
 * ...). Schema objects refer to their schema, they are not owned by it.
 */
public class Schema extends AbstractBuildableObject implements SystemObject
{
  /** Type string for schemas. */
  public static final String TYPE = "SCHEMA";

  /**
   * Creates a schema without a name, for reflection.
   */
  public Schema()
  {
  }

  /**
   * Creates a schema with the given name.
   * @param name the schema name
   */
  public Schema(String name)
  {
    // The name is held by the superclass; this class adds no state of its own.
    super(name);
  }

  @Override
  public String getType()
  {
    // Every schema reports the same type string, so only the name tells schemas apart.
    return TYPE;
  }
}
