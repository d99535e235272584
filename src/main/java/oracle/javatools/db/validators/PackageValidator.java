/*
 * Checks packages with only the inherited PlSqlValidator rules and the given provider.
 */
package oracle.javatools.db.validators;

import oracle.javatools.db.DBObjectProvider;

/** Adds no validation beyond PlSqlValidator. */
@Deprecated
public class PackageValidator extends PlSqlValidator
{
  public PackageValidator(DBObjectProvider provider)
  {
    super(provider);
  }

}
