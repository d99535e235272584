package oracle.javatools.db.datatypes;

import java.math.BigDecimal;

/**
 * Represents simple numeric data types.
 */
public class NumericDataType extends PredefinedDataType
{

  /**
   * This is an optional flag attribute whose DDL keyword is UNSIGNED.
   */
  public static final DataTypeAttribute UNSIGNED = new DataTypeAttribute("unsigned", //$NON-NLS-1$
      "DATATYPE_ATTRIBUTE_LABEL_UNSIGNED", new String[]
      { "UNSIGNED" }, null, false, false);//$NON-NLS-1$

  // CREATE TABLE test2 (col1 BIGINT, col2 BIGINT SIGNED, col3 BIGINT UNSIGNED );
  public static final MinMaxValue MIN_MAX_BIGINT = new MinMaxValue("-9223372036854775808", //$NON-NLS-1$
      "9223372036854775807", MinMaxValue.SIGNED_INT);//$NON-NLS-1$

  // CREATE TABLE test1 (col1 INTEGER, col2 INTEGER SIGNED, col3 UNSIGNED INTEGER, col4 UNSIGNED
  // INT);
  public static final MinMaxValue MIN_MAX_INT = new MinMaxValue("-2147483648", "2147483647",//$NON-NLS-1$//$NON-NLS-2$
      MinMaxValue.SIGNED_INT);

  /**
   * The 24-bit signed range: -2^23 to 2^23-1.
   */
  public static final MinMaxValue MIN_MAX_MEDIUMINT = new MinMaxValue("-8388608", "8388607",//$NON-NLS-1$//$NON-NLS-2$
      MinMaxValue.SIGNED_INT);

  /**
   * The 16-bit signed range: -2^15 to 2^15-1.
   */
  public static final MinMaxValue MIN_MAX_SMALLINT = new MinMaxValue("-32768", "32767",//$NON-NLS-1$//$NON-NLS-2$
      MinMaxValue.SIGNED_INT);

  // CREATE TABLE test4(col7 TINYINT,col8 TINYINT SIGNED,col9 TINYINT UNSIGNED)
  public static final MinMaxValue MIN_MAX_SIGNED_TINYINT = new MinMaxValue("-128", "127",//$NON-NLS-1$//$NON-NLS-2$
      MinMaxValue.SIGNED_INT);

  /**
   * The 8-bit unsigned range: 0 to 2^8-1.
   */
  public static final MinMaxValue MIN_MAX_UNSIGNED_TINYINT = new MinMaxValue("0", "255",//$NON-NLS-1$//$NON-NLS-2$
      MinMaxValue.UNSIGNED_INT);

  /**
   * This is the 64-bit range scaled by four decimal places, e.g. 9223372036854775807 / 10^4 =
   * 922337203685477.5807.
   */
  public static final MinMaxValue MIN_MAX_MONEY = new MinMaxValue("-922337203685477.5808",//$NON-NLS-1$
      "922337203685477.5807", MinMaxValue.SIGNED_INT);//$NON-NLS-1$

  /**
   * This is the 32-bit range scaled by four decimal places, e.g. 2147483647 / 10^4 = 214748.3647.
   */
  public static final MinMaxValue MIN_MAX_SMALLMONEY = new MinMaxValue("-214748.3648", //$NON-NLS-1$
      "214748.3647", MinMaxValue.SIGNED_INT);//$NON-NLS-1$

  public static final MinMaxValue MIN_MAX_BIT = new MinMaxValue("0", "1",//$NON-NLS-1$//$NON-NLS-2$
      MinMaxValue.UNSIGNED_INT);

  /**
   * Simple no-argument constructor
   */
  public NumericDataType()
  {
    super();
  }

  /**
   * Basic constructor
   */
  public NumericDataType(int sqlType, String name, MinMaxValue minMax)
  {
    super(sqlType, name);
    setMinMaxValues(minMax);
  }

  /**
   * Constructor with data type attributes and min/max values
   * 
   * @param dataTypeAttributes - List of implicitly supported data type attributes (i.e. "UNSIGNED"
   * for "TINYINT"))
   */
  public NumericDataType(int sqlType, String name, String label,
      DataTypeAttribute[] dataTypeAttributes, MinMaxValue minMax)
  {
    super(sqlType, name, label, dataTypeAttributes);
    setMinMaxValues(minMax);
  }

  /**
   * Constructor for datatypes with precision attribute
   * 
   * @param defaultPrecision - default precision (or null)
   * @param optional - true if can elide precision, false if precision is required
   * @param dataTypeAttributes - List of implicitly supported data type attributes (i.e. "UNSIGNED"
   * for "TINYINT"))
   */
  public NumericDataType(int sqlType, String name, String label, long minPrecision,
      long maxPrecision, Long defaultPrecision, boolean optional,
      DataTypeAttribute[] dataTypeAttributes, MinMaxValue minMax)
  {
    super(sqlType, name, label, dataTypeAttributes);
    setMinMaxValues(minMax);
    // Precision is added at position 0, ahead of the implicit attributes passed in.
    addAttribute(new DataTypeAttribute("precision", "DATATYPE_ATTRIBUTE_LABEL_PRECISION", //$NON-NLS-1$ //$NON-NLS-2$
        minPrecision, maxPrecision, defaultPrecision, optional), 0);
  }

  /**
   * Constructor for datatypes with precision and scale attributes
   * 
   * @param defaultPrecision - default precision (or null)
   * @param precisionOptional - true if can elide precision, false if precision is required
   * @param defaultScale - default scale (or null)
   * @param scaleOptional - true if can elide scale, false if scale is required
   * @param dataTypeAttributes - List of implicitly supported data type attributes (i.e. "UNSIGNED"
   * for "TINYINT"))
   */
  public NumericDataType(int sqlType, String name, String label, long minPrecision,
      long maxPrecision, Long defaultPrecision, boolean precisionOptional, long minScale,
      Long maxScale, Long defaultScale, boolean scaleOptional,
      DataTypeAttribute[] dataTypeAttributes, MinMaxValue minMax)
  {
    super(sqlType, name, label, dataTypeAttributes);
    setMinMaxValues(minMax);
    // Precision at 0 and scale at 1 keep them in the order (precision, scale).
    addAttribute(new DataTypeAttribute("precision", "DATATYPE_ATTRIBUTE_LABEL_PRECISION", //$NON-NLS-1$ //$NON-NLS-2$
        minPrecision, maxPrecision, defaultPrecision, precisionOptional), 0);
    addAttribute(new DataTypeAttribute("scale", "DATATYPE_ATTRIBUTE_LABEL_SCALE", //$NON-NLS-1$ //$NON-NLS-2$
        minScale, maxScale, defaultScale, scaleOptional), 1);
  }

  /**
   * Set min and max values
   */
  private void setMinMaxValues(MinMaxValue minMax)
  {
    // A null range leaves the value type and bounds as the superclass set them.
    if (minMax != null)
    {
      setValueType(minMax.getValueType());
      setMinValue(minMax.getMinValue());
      setMaxValue(minMax.getMaxValue());
    }
  }

  //
  // Utility class for min and max values and valueType
  //
  public static class MinMaxValue
  {
    public static final ValueType SIGNED_INT = ValueType.SIGNED_INT;

    public static final ValueType UNSIGNED_INT = ValueType.UNSIGNED_INT;

    public static final ValueType FLOAT = ValueType.FLOAT;

    private BigDecimal m_minValue;

    private BigDecimal m_maxValue;

    private ValueType m_valueType;

    /**
     * All fields stay null.
     */
    public MinMaxValue()
    { }

    public MinMaxValue(String strMinValue, String strMaxValue, ValueType valueType)
    {
      // Bounds are parsed from strings, so decimal limits such as the money ranges stay exact.
      // Malformed text throws NumberFormatException.
      m_minValue = new BigDecimal(strMinValue);
      m_maxValue = new BigDecimal(strMaxValue);
      m_valueType = valueType;
      // This check runs only when assertions are enabled.
      assert (m_valueType == FLOAT || m_valueType == SIGNED_INT || m_valueType == UNSIGNED_INT);
    }

    /**
     * @return the minValue
     */
    public BigDecimal getMinValue()
    {
      return m_minValue;
    }

    /**
     * @return the maxValue
     */
    public BigDecimal getMaxValue()
    {
      return m_maxValue;
    }

    /**
     * @return the valueType
     */
    public ValueType getValueType()
    {
      return m_valueType;
    }

  }

}
