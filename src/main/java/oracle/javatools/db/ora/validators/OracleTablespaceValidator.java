/*
 * Validates Tablespace objects themselves. The one rule is that a BIGFILE tablespace may carry at
 * most one file specification. The tablespace type and file type are listed as always valid; they
 * are constrained indirectly, through this rule and through the property validator that reads them
 * from the parent tablespace.
 */
package oracle.javatools.db.ora.validators;

import java.util.Collection;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Tablespace;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.ValidationException;
import oracle.javatools.db.validators.ValidationLevel;

public class OracleTablespaceValidator  extends DBObjectValidator<Tablespace>
{
  public OracleTablespaceValidator(DBObjectProvider dbObjectProvider)
  {
    super(dbObjectProvider);
  }

  /**
   * The rule reads fileType, so that property is declared as a dependency of the
   * fileSpecifications check.
   */
  @PropertyValidator(value = "fileSpecifications", level = ValidationLevel.FULL)
  @PropertyDependency("fileType")
  public void validateFileSpecifications(Tablespace oldTablespace, Tablespace newTablespace) throws ValidationException
  {
    // A null array or a single specification passes; two specifications on a BIGFILE tablespace
    // fail, while a smallfile tablespace may have any number.
    if (newTablespace.getFileType() == Tablespace.FileType.BIGFILE && newTablespace.getFileSpecifications() != null && newTablespace.getFileSpecifications().length > 1)
    {
      // BIGFILE can only be specified with one datafile specification
      throw new ValidationException(newTablespace, APIBundle.get("TABLESPACE_ERROR_FILE_TYPE"));
    }
  }

  @Override
  public NamespaceType getNamespaceType()
  {
    return NamespaceType.TYPE;
  }

  @Override
  protected Collection<String> listAlwaysValidProperties()
  {
    Collection<String> list=super.listAlwaysValidProperties();
    // Neither of these properties has a validator method here, so listing them keeps them from
    // being reported as unvalidated.
    list.add("TablespaceType");
    list.add("fileType");
    return list;
  }
}
