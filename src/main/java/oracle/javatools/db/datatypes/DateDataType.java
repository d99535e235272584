/*
 * Date data type whose constructors each set the value type to DATE after the superclass has been
 * set up.
 */
package oracle.javatools.db.datatypes;

public class DateDataType extends BaseDateTimeDataType
{
  public DateDataType() 
  {
    setValueType(ValueType.DATE);
  }
  
  public DateDataType(int sqlType, String name)
  {
    super(sqlType, name);
    setValueType(ValueType.DATE);
  }
}
