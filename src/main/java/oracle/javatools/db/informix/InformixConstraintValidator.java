package oracle.javatools.db.informix;

import java.util.Arrays;
import java.util.Collection;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.validators.ConstraintValidator;

/**
 * Informix rules for constraints: columns of the large object types cannot be in a primary,
 * unique or foreign key. Foreign key columns are matched with the referenced columns by the type
 * compatibilities of {@link InformixDynamicServerDescriptor} (e.g. INT with SERIAL).
 */
public class InformixConstraintValidator extends ConstraintValidator
{
  /** The types whose columns cannot be in a key. */
  private static final Collection<String> INVALID_KEY_TYPES = Arrays.asList("BYTE", "TEXT", "BLOB", "CLOB");

  public InformixConstraintValidator(DBObjectProvider provider)
  {
    super(provider);
  }

  @Override
  protected boolean isValidConstraintDatatype(String dataType, DataTypeUsage dataTypeUsage)
  {
    // The match is exact and case-sensitive, so only the four names as written here are kept out
    // of keys.
    return !INVALID_KEY_TYPES.contains(dataType);
  }
}
