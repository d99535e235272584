/*
 * Date-time data type whose constructors each set the value type to TIMESTAMP; the two-argument
 * form delegates with a null label and an empty attribute array.
 */
package oracle.javatools.db.datatypes;

public class TimeStampTZDataType extends BaseDateTimeDataType
{
  public TimeStampTZDataType()
  {
    setValueType(ValueType.TIMESTAMP);
  }
  
  public TimeStampTZDataType(int sqlType, String name)
  {
    this(sqlType, name, null);
  }

  public TimeStampTZDataType(int sqlType, String name, String label,
      DataTypeAttribute... dataTypeAttributes)
  {
    super(sqlType, name, label, dataTypeAttributes);
    setValueType(ValueType.TIMESTAMP);
  }
}
