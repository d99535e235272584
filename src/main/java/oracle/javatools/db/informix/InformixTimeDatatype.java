package oracle.javatools.db.informix;

import oracle.javatools.db.datatypes.DataTypeAttribute;
import oracle.javatools.db.datatypes.PredefinedDataType;

/**
 * A predefined data type which supports attributes.
 */
public class InformixTimeDatatype extends PredefinedDataType {
  /**
   * Empty constructor required for externalization.
   */
  public InformixTimeDatatype() {
  }

  /**
   * Constructs a {@code InformixTimeDatatype} instance for the specified domain and name.
   *
   * @param domain    the JDBC domain {@link java.sql.Types} for this data type
   * @param name      the name for this data type.
   */
  public InformixTimeDatatype(int domain, String name) {
    // The name picks the usage template, and any name other than "DATETIME" gets the INTERVAL
    // template.
    super(domain, name, name.equals("DATETIME") ? "DATETIME <from> TO <to>[(<scale>)]" : "INTERVAL <from>[(<precision>)] TO <to>[(<scale>)]", null);

      // idx keeps the attribute positions in template order: from, [precision], to, scale.
      int idx = 0;
      addAttribute(new DataTypeAttribute("from", "DATATYPE_ATTRIBUTE_LABEL_FROM",
                                          InformixDataTypeUsageValidator.TIME_UNITS, null, false,true), idx++);

      // Only INTERVAL has a leading precision, so for DATETIME "to" takes index 1 and scale takes
      // index 2.
      if (name.equals("INTERVAL")) {
        addAttribute(new DataTypeAttribute("precision", "DATATYPE_ATTRIBUTE_LABEL_PRECISION",
                                            1L, Long.valueOf(9L), Long.valueOf(4L), false), idx++);
      }

     addAttribute(new DataTypeAttribute("to", "DATATYPE_ATTRIBUTE_LABEL_TO",
                                         InformixDataTypeUsageValidator.TIME_UNITS, null, false,true), idx++);
     // The fractional scale ranges from 1 to 5 and defaults to 3.
     addAttribute(new DataTypeAttribute("scale", "DATATYPE_ATTRIBUTE_LABEL_FRACTIONAL_PRECISION",
                                         1L, Long.valueOf(5L), Long.valueOf(3L), false), idx++);

  }
}
