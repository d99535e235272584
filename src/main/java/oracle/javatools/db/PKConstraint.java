package oracle.javatools.db;

/**
 * A primary key: the unique key that identifies the rows of its relation. A relation has at most
 * one.
 */
public class PKConstraint extends UniqueConstraint
{
  /** Constraint type string for primary keys. */
  public static final String CONSTRAINT_TYPE = "PKConstraint";

  /**
   * Creates a primary key without a name, for reflection.
   */
  public PKConstraint()
  {
  }

  /**
   * Creates a primary key with the given name.
   * @param name the constraint name
   */
  public PKConstraint(String name)
  {
    super(name);
  }

  /**
   * Creates a primary key with the given name whose parent is the given relation. The
   * constraint is not added to the relation's constraints.
   * @param name the constraint name
   * @param relation the relation of the constraint
   */
  public PKConstraint(String name, Relation relation)
  {
    super(name, relation);
  }

  @Override
  public String getConstraintType()
  {
    // Lets code that holds only a Constraint tell a primary key apart from other unique
    // constraints.
    return CONSTRAINT_TYPE;
  }

  /**
   * Returns the primary key of the given relation.
   * @param relation the relation, may be null
   * @return the first primary key among the relation's constraints, or null if it has none
   */
  public static PKConstraint getPrimaryKey(Relation relation)
  {
    // A null relation gives null. Otherwise the first match is returned; the one-per-relation rule
    // is not checked, so a second PKConstraint in the list is never seen.
    if (relation != null)
    {
      for (Constraint con : relation.getConstraints())
      {
        if (con instanceof PKConstraint)
        {
          return (PKConstraint) con;
        }
      }
    }
    return null;
  }
}
