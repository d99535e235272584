package oracle.javatools.db.datatypes;

import java.text.SimpleDateFormat;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBObject;

/**
 * Acts as a generic super class for date and datetime data types.
 */
public class BaseDateTimeDataType extends PredefinedDataType {

    /** Default constructor for BaseDateTimeDataType. */
    public BaseDateTimeDataType() {
        super();
    }

    /**
     * Create a DateTimeDataType
     *
     * @param sqlTypeCode
     *            The SQL type code that this datatype is based on.
     * @param name
     *            The name of the management type.
     */
    public BaseDateTimeDataType(int sqlTypeCode, String name) {
        super(sqlTypeCode, name);
    }

    /**
     * Create a DateTimeDataType
     *
     * @param sqlTypeCode
     *            The SQL type code that this datatype is based on
     * @param name
     *            The name of the management type
     * @param description
     *            The description of the management type
     * @param attributes
     */
    public BaseDateTimeDataType(int sqlTypeCode, String name, String description,
                                DataTypeAttribute[] attributes) {
        super(sqlTypeCode, name, description, attributes);
    }

    /**
     * Validates a date-time string against a format
     *
     * @param col
     *            Column to validate
     * @param sdf
     *            Format to validate against
     * @param type
     *            Type
     * @return always null; no validation is performed
     * @deprecated */
    @Deprecated
    public String validateDateTime(Column col, SimpleDateFormat sdf, String type) {
        // Kept only for compatibility; callers must treat null as "no error" because nothing is
        // checked.
        return null;
    }

    /**
     * Validates a date-time string against a format
     *
     * @param dateTimeString
     *            The dateTime string
     * @param sdf
     *            Simple date format to validate against
     * @param type
     *            Type
     * @param obj
     *            Obj
     * @return always null; no validation is performed
     * @deprecated
     */
    @Deprecated
    public String validateDateTime(final Object dateTimeString, final SimpleDateFormat sdf,
                                   String type, DBObject obj) {
        // Kept only for compatibility; returns null for any input, including a null string or
        // format.
        return null;
        
    }
}
