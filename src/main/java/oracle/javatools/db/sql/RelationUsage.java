package oracle.javatools.db.sql;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Relation;

/**
 * A usage of a relation (table or view), typically the expression of a FROM object.
 */
public class RelationUsage extends AbstractSchemaObjectUsage
{
  public RelationUsage()
  {
  }

  /**
   * @param relationID the ID of the used relation
   */
  public RelationUsage(DBObjectID relationID)
  {
    super(relationID);
  }

  /**
   * @return the used relation, or null if its ID does not resolve to one
   */
  public Relation getRelation()
  {
    DBObject obj = resolveObject();
    // An ID that resolves to some other kind of object also gives null instead of a cast failure.
    return obj instanceof Relation ? (Relation) obj : null;
  }
}
