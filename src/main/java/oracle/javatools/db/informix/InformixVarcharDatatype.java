package oracle.javatools.db.informix;

import oracle.javatools.db.datatypes.DataTypeAttribute;
import oracle.javatools.db.datatypes.PredefinedDataType;

/**
 * A predefined data type which supports attributes.
 */
public class InformixVarcharDatatype extends PredefinedDataType {
  /**
   * Empty constructor required for externalization.
   */
  public InformixVarcharDatatype() {
  }

  /**
   * Constructs a {@code InformixVarcharDatatype} instance for the specified domain and name.
   *
   * @param domain    the JDBC domain {@link java.sql.Types} for this data type
   * @param name      the name for this data type.
   */
  public InformixVarcharDatatype(int domain, String name) {
    // For domain 2 the size is optional in the template, and the last attribute argument below
    // marks it as not required.
    super(domain, name, (domain == 2) ? name + "[(<size>[, <reserve>])]" : name + "(<size>[, <reserve>])", null);

      // The size ranges from 1 to 255 and defaults to 1. It must sit at index 0 so that it comes
      // before reserve.
      addAttribute(new DataTypeAttribute("size", "DATATYPE_ATTRIBUTE_LABEL_MAX", 1L,
                                          Long.valueOf(255L), Long.valueOf(1L), domain != 2), 0);
     // Reserve has a minimum of 0, no maximum and a default of 0.
     addAttribute(new DataTypeAttribute("reserve", "DATATYPE_ATTRIBUTE_LABEL_RESERVE", 0L,
                                         null, Long.valueOf(0L), false), 1);
  }
}
