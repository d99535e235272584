package oracle.javatools.db.ddl;

/**
 * The kind of a generated DDL statement. Kinds are ordered: a generator puts the statements of
 * its DDL in the order of their kinds (statements of the same kind keep the order they were made
 * in), so that for example drops come before creates and a table is created before the
 * constraints that refer to it. Each kind says how a statement of that kind ends in a script.
 *
 * @param <T> the class of the statement kinds of one generator
 */
public abstract class DDLType<T extends DDLType<T>> implements Comparable<T>
{
  /**
   * @return the text that ends a statement of this kind in a script, e.g. ";"
   */
  public abstract String getTerminator();
}
