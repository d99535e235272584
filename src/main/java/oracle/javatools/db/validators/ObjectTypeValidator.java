/*
 * Checks object types with only the inherited PlSqlValidator rules and the given provider.
 */
package oracle.javatools.db.validators;

import oracle.javatools.db.DBObjectProvider;

/** Adds no validation beyond PlSqlValidator. */
@Deprecated
public class ObjectTypeValidator extends PlSqlValidator
{
  public ObjectTypeValidator(DBObjectProvider provider)
  {
    super(provider);
  }


}
