package oracle.javatools.db;

/**
 * A column of a query owner that is deduced from its query rather than defined on its own.
 */
public class ViewColumn extends Column
{
  /**
   * Creates a view column without a name, for reflection.
   */
  public ViewColumn()
  {
  }

  /**
   * Creates a view column with the given name.
   * @param name the column name
   */
  public ViewColumn(String name)
  {
    // Adds no state; the class alone marks the column as deduced from a query.
    super(name);
  }
}
