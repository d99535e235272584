package oracle.javatools.db.ora;

import oracle.javatools.db.AbstractSchemaObject;
import oracle.javatools.db.Schema;

/**
 * An index type: the implementation of a kind of domain index, named by the domain indexes that
 * use it.
 */
public class Indextype extends AbstractSchemaObject
{
  /** Type string for index types. */
  public static final String TYPE = "INDEXTYPE";

  /**
   * Creates an index type without a name, for reflection.
   */
  public Indextype()
  {
  }

  /**
   * Creates an index type with the given name in the given schema.
   * @param name the index type name
   * @param schema the schema
   */
  public Indextype(String name, Schema schema)
  {
    // Name and schema are held by the superclass. An index type adds no state of its own, so
    // copying and equality are the inherited ones.
    super(name, schema);
  }

  @Override
  public String getType()
  {
    return TYPE;
  }
}
