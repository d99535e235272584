package oracle.javatools.db.datatypes;

/**
 * Object for encapsulating a database object type.
 */
@Deprecated
public class ObjectTypeUsage extends DataTypeUsage
{
  public ObjectTypeUsage()
  {
    super();
  }

  /**
   * ComplexType's createUsage methods always build this class around the type.
   */
  public ObjectTypeUsage(ComplexType type)
  {
    super(type);
  }

}
