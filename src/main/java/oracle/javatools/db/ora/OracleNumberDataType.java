/*
 * Models Oracle's NUMBER type with optional precision and scale attributes and a floating min/max
 * range, and renders a column's usage of it back into DDL text.
 */
package oracle.javatools.db.ora;

import oracle.javatools.db.datatypes.DataTypeAttribute;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.datatypes.NumericDataType;

/**
 * Class representing a scalar numeric data type, one of many built-in data types in Oracle.
 */
public class OracleNumberDataType extends NumericDataType
{
    private static final MinMaxValue MIN_MAX_FLOAT = new MinMaxValue("1.0e-130", "9.9999999999999999999999999999999999999e+125", MinMaxValue.FLOAT);
    
	public OracleNumberDataType() {
		this(65535);
	}

	/**
	 * @param sqlType
	 */
	public OracleNumberDataType(int sqlType) {
		super(sqlType, "NUMBER", "NUMBER[(<precision>[, <scale>])]", 
		      new DataTypeAttribute[] {
                new DataTypeAttribute("precision", "DATATYPE_ATTRIBUTE_LABEL_PRECISION",null,null, true, false),
                new DataTypeAttribute("scale", "DATATYPE_ATTRIBUTE_LABEL_SCALE",-84L, 127L, 0L, false)
		      }, MIN_MAX_FLOAT );
		// Runs after the superclass constructor, so whatever sqlType was passed in, the type ends
		// up reporting java.sql.Types.NUMERIC.
		this.setSQLType(java.sql.Types.NUMERIC);
	}
 
	public String getDDL(DataTypeUsage dataTypeUsage) {
		String global = getName();
		String precision = DataTypeHelper.getStringAttributeValue(dataTypeUsage, "precision");
		Long scale = DataTypeHelper.getLongAttributeValue(dataTypeUsage, "scale");
		// Precision "10" with scale 2 gives NUMBER(10, 2); precision alone gives NUMBER(10); scale
		// 2 without precision gives NUMBER(*, 2); neither gives plain NUMBER.
		if(precision != null) {
			global += "(" + precision + (scale == null ? "" : ", " + scale ) + ")";
		} else {
			if(scale != null) {
				global += "(*, " + scale + ")";
			}
		}
		return global;
	}

}
