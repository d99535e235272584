package oracle.javatools.db.sql;

import oracle.javatools.db.property.Transient;

/**
 * A fragment that can be given an alias in a query, such as a select item or a FROM object.
 */
public interface AliasFragment extends SQLFragment
{
  /**
   * @return the alias as written in SQL, or null if none is given; this is the fragment's name
   */
  @Transient
  default String getAlias()
  {
    // The alias and the name are one value, so renaming the fragment also changes its alias.
    return getName();
  }

  /**
   * @param alias the alias, as it is written in SQL; null for none
   */
  @Transient
  default void setAlias(String alias)
  {
    setName(alias);
  }
}
