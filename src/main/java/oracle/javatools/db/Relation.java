package oracle.javatools.db;

/**
 * A schema object made of columns, such as a table or a view. A relation owns its columns and
 * its constraints; both are kept in order and found by name.
 */
public abstract class Relation extends AbstractSchemaObject
{
  /** The property that holds the columns. */
  private static final String COLUMNS = "columns";
  /** The property that holds the constraints. */
  private static final String CONSTRAINTS = "constraints";

  /**
   * Creates a relation without a name, for reflection.
   */
  protected Relation()
  {
  }

  /**
   * Creates a relation with the given name in the given schema.
   */
  protected Relation(String name, Schema schema)
  {
    super(name, schema);
  }

  /**
   * Returns the columns of this relation, in order. Where the columns are derived (for example
   * from a view's query) they are built first.
   * @return the columns, never null
   */
  public Column[] getColumns()
  {
    // Every accessor calls checkInit first, for reads and writes alike.
    checkInit();
    // Columns may be derived, so they are built before they are read; constraints are never built
    // this way.
    checkBuilt(COLUMNS);
    return getChildSupport(COLUMNS).getChildArray(Column.class);
  }

  /**
   * Replaces the columns of this relation; each becomes owned by this relation. Null removes
   * every column.
   * @param columns the new columns
   */
  public void setColumns(Column[] columns)
  {
    checkInit();
    getChildSupport(COLUMNS).setChildArray(columns);
  }

  /**
   * Adds a column at the end of the column list; it becomes owned by this relation.
   * @param column the column to add
   */
  public void addColumn(Column column)
  {
    checkInit();
    // The order of addition is the order getColumns returns.
    getChildSupport(COLUMNS).addChild(column);
  }

  /**
   * Returns the column with the given name.
   * @param name the column name
   * @return the column, or null if this relation has no such column
   */
  public Column getColumn(String name)
  {
    checkInit();
    checkBuilt(COLUMNS);
    // Built first here too, so a lookup on a derived relation sees the derived columns.
    return (Column) getChildSupport(COLUMNS).findChild(name);
  }

  /**
   * Removes the given column from this relation.
   * @param column the column to remove
   */
  public void removeColumn(Column column)
  {
    checkInit();
    getChildSupport(COLUMNS).removeChild(column);
  }

  /**
   * Returns the constraints of this relation, in order.
   * @return the constraints, never null
   */
  public Constraint[] getConstraints()
  {
    checkInit();
    // Unlike getColumns there is no checkBuilt call: constraints are returned as stored.
    return getChildSupport(CONSTRAINTS).getChildArray(Constraint.class);
  }

  /**
   * Replaces the constraints of this relation; each becomes owned by this relation. Null
   * removes every constraint.
   * @param constraints the new constraints
   */
  public void setConstraints(Constraint[] constraints)
  {
    checkInit();
    getChildSupport(CONSTRAINTS).setChildArray(constraints);
  }

  /**
   * Adds a constraint at the end of the constraint list; it becomes owned by this relation.
   * @param constraint the constraint to add
   */
  public void addConstraint(Constraint constraint)
  {
    checkInit();
    getChildSupport(CONSTRAINTS).addChild(constraint);
  }

  /**
   * Returns the constraint with the given name.
   * @param name the constraint name
   * @return the constraint, or null if this relation has no such constraint
   */
  public Constraint getConstraint(String name)
  {
    checkInit();
    // No build step, as in getConstraints.
    return (Constraint) getChildSupport(CONSTRAINTS).findChild(name);
  }

  /**
   * Removes the given constraint from this relation.
   * @param constraint the constraint to remove
   */
  public void removeConstraint(Constraint constraint)
  {
    checkInit();
    getChildSupport(CONSTRAINTS).removeChild(constraint);
  }
}
