package oracle.javatools.db.sql;

/**
 * A fragment that can be given an alias in a query, such as a select item or a FROM object.
 */
public interface AliasFragment extends SQLFragment
{
  /**
   * @return the alias, or null if none is given
   */
  String getAlias();

  /**
   * @param alias the alias, as it is written in SQL; null for none
   */
  void setAlias(String alias);
}
