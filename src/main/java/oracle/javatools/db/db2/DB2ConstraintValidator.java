/*
 * Validates DB2 constraint columns: after the shared parent checks, a unique constraint is
 * rejected with a ValidationException as soon as one of its columns allows nulls, naming that
 * column in the message.
 */
package oracle.javatools.db.db2;

import oracle.javatools.db.Column;
import oracle.javatools.db.ColumnConstraint;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.validators.ConstraintValidator;
import oracle.javatools.db.validators.ValidationException;

public class DB2ConstraintValidator extends ConstraintValidator {
  public DB2ConstraintValidator(DBObjectProvider prov) {
    super(prov);
  }

  @Override
  protected void validateConstraintColumns(ColumnConstraint con, Column[] conCols)
      throws ValidationException {
    // The parent checks run first, so their failures are reported before the not-null rule.
    super.validateConstraintColumns(con, conCols);

    if (con instanceof UniqueConstraint) {
      for (Column col : conCols) {
        if (!col.isNotNull())
          throw new ValidationException(con,
              APIBundle.format("UK_ERROR_NOT_NULL_COL", new Object[] { col.getName() }));
      }
    }
  }
}
