package oracle.javatools.db.informix;

import java.util.Arrays;
import java.util.List;

import oracle.javatools.db.DBArb;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.resource.APIBundle;
import oracle.javatools.db.validators.DataTypeUsageValidator;
import oracle.javatools.db.validators.ValidationException;

/**
 * Checks uses of the Informix data types on top of the attribute checks of the base validator:
 * the qualifiers of DATETIME and INTERVAL ({@link InformixTimeDatatype}) and the reserve of
 * VARCHAR and NVARCHAR ({@link InformixVarcharDatatype}).
 */
public class InformixDataTypeUsageValidator extends DataTypeUsageValidator
{
  /**
   * The time units of DATETIME and INTERVAL qualifiers, from the largest to the smallest.
   */
  public static final String[] TIME_UNITS = { "YEAR", "MONTH", "DAY", "HOUR", "MINUTE", "SECOND", "FRACTION" };

  /** The time units as a list, to find a unit's place. */
  private static final List<String> UNIT_ORDER = Arrays.asList(TIME_UNITS);

  /** The place of MONTH: an INTERVAL starting at YEAR or MONTH must end by it. */
  private static final int MONTH = UNIT_ORDER.indexOf("MONTH");

  public InformixDataTypeUsageValidator(DBObjectProvider provider)
  {
    super(provider);
  }

  @Override
  protected void validateAttributes(DataTypeUsage usage, DataType type) throws ValidationException
  {
    super.validateAttributes(usage, type);
    if (DataTypeHelper.isTypeOf(type, InformixTimeDatatype.class))
    {
      validateQualifiers(usage, type.getName());
    }
    else if (DataTypeHelper.isTypeOf(type, InformixVarcharDatatype.class))
    {
      validateReserve(usage, type);
    }
  }

  /**
   * The TO unit of a DATETIME or INTERVAL is not larger than its FROM unit; a fraction's scale
   * goes only with a TO unit of FRACTION; and an INTERVAL from YEAR or MONTH ends at YEAR or
   * MONTH. Both units are mandatory attributes, which the base validator has checked; they are
   * matched in any case.
   */
  private void validateQualifiers(DataTypeUsage usage, String typeName) throws ValidationException
  {
    String to = unit(usage, "to");
    // Checked before the unit order. For example, DATETIME YEAR TO DAY with a scale fails here,
    // whatever its units.
    if (usage.hasAttributeValue("scale") && !"FRACTION".equals(to))
    {
      throwAttributeValueInvalid(usage, "scale",
          DBArb.format(DBArb.DATATYPE_ERROR_INVALID_INFORMIX_INVALID_FRACTION, new Object[0]));
    }
    // indexOf gives -1 for a name not in TIME_UNITS, so an unknown unit counts as larger than
    // YEAR.
    int fromIdx = UNIT_ORDER.indexOf(unit(usage, "from"));
    int toIdx = UNIT_ORDER.indexOf(to);
    // Places run from YEAR 0 to FRACTION 6. For example, DATETIME HOUR TO YEAR has from 3 and to
    // 0, so it fails.
    if (toIdx < fromIdx)
    {
      throwAttributeValueInvalid(usage, "to",
          DBArb.format(DBArb.DATATYPE_ERROR_INVALID_INFORMIX_INVALID_QUALIFIERS, new Object[0]));
    }
    // MONTH has place 1. For example, INTERVAL YEAR TO DAY has from 0 and to 2, so it fails, while
    // INTERVAL DAY TO SECOND passes.
    if ("INTERVAL".equals(typeName) && fromIdx <= MONTH && toIdx > MONTH)
    {
      throwAttributeValueInvalid(usage, "to",
          DBArb.format(DBArb.DATATYPE_ERROR_INVALID_INFORMIX_INVALID_INTERVAL_QUALIFIERS, new Object[0]));
    }
  }

  /**
   * The reserve of a VARCHAR or NVARCHAR is not larger than its size.
   */
  private void validateReserve(DataTypeUsage usage, DataType type) throws ValidationException
  {
    Long size = DataTypeHelper.getLongAttributeValue(usage, "size");
    Long reserve = DataTypeHelper.getLongAttributeValue(usage, "reserve");
    // Checked only when both values are set. For example, size 10 with reserve 20 fails, while
    // reserve 10 with size 10 passes.
    if (size != null && reserve != null && reserve > size)
    {
      throwAttributeValueInvalid(usage, "reserve", APIBundle.format("DATATYPE_ERROR_INVALID_NUMERIC_VALUE2",
          type.getDataTypeAttribute("reserve").getNLSLabel(), size));
    }
  }

  /**
   * @return the unit an attribute names, in upper case
   */
  private static String unit(DataTypeUsage usage, String attribute)
  {
    // Trimmed and upper-cased so that " day" matches DAY in TIME_UNITS.
    return DataTypeHelper.toString(usage.getAttributeValue(attribute)).trim().toUpperCase();
  }
}
