package oracle.javatools.db.datatypes;

import oracle.javatools.db.Schema;

/**
 * Represents object types (eg, oracle opaque type).
 */
@Deprecated
public class ObjectType extends ComplexType
{

  /**
   * It adds no state and behaves as a ComplexType.
   */
  public ObjectType()
  {
    super();
  }

  public ObjectType(String name, Schema schema)
  {
    super(name, schema);
  }

}
