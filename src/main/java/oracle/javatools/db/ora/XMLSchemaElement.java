package oracle.javatools.db.ora;

import oracle.javatools.db.AbstractChildDBObject;

/**
 * A top level element declared by a registered XML schema, which owns it. XMLType columns name
 * the element their documents must conform to.
 */
public class XMLSchemaElement extends AbstractChildDBObject
{
  /** Type string for XML schema elements. */
  public static final String TYPE = "XMLSchemaElement";

  /**
   * Creates an element without a name.
   */
  public XMLSchemaElement()
  {
  }

  @Override
  public String getType()
  {
    // The element adds no fields, so copying and comparing are left to the base class.
    return TYPE;
  }
}
