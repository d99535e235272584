package oracle.javatools.db;

import oracle.javatools.db.property.Transient;

/**
 * Base implementation of a {@link ChildDBObject}: an object owned by a parent object.
 */
public abstract class AbstractChildDBObject extends AbstractBuildableObject implements ChildDBObject
{
  protected AbstractChildDBObject()
  {
  }

  protected AbstractChildDBObject(String name)
  {
    super(name);
  }

  /**
   * Widens the protected base setter to public, as the ChildDBObject interface requires.
   */
  @Override
  @Transient
  public void setParent(DBObject parent)
  {
    super.setParent(parent);
  }
}
